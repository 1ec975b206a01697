package com.aldano.game.ui.fragment;

import com.aldano.game.server.api.API_Circle;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.library.net.JsonResponseCallback;
import com.lzy.okgo.cache.CacheMode;

/**
 * Topics the user replied to: the topic list of MyTopicFragment, from another request.
 */
public class PersonalReplyFragment extends MyTopicFragment {

    private static final String TAG = "PersonalReplyFragment";

    @Override
    protected void request(JsonResponseCallback callback) {
        API_Circle.ins().getMyPostCircleList(TAG, UserManager.ins().getUid(), 0, PAGE_SIZE, CacheMode.NO_CACHE, callback);
    }
}
