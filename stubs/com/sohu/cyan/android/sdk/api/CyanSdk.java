// Stand-in for the Sohu Cyan (Changyan) comments SDK, which no registry serves: its entry point. The Changyan server can't be reached from here, so every request reports a network
// error to its CyanRequestListener (on the main thread); nothing is loaded or posted.
package com.sohu.cyan.android.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.SubmitResp;
import com.sohu.cyan.android.sdk.http.response.TopicCommentsResp;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

public class CyanSdk {
    public static class Config {
        public static class Ui {
            public String order = "time_desc";
        }

        public Ui ui = new Ui();
    }

    public static Config config = new Config();

    private static CyanSdk instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private CyanSdk(Context context) {
    }

    public static synchronized CyanSdk getInstance(Context context) {
        if (instance == null) {
            instance = new CyanSdk(context);
        }
        return instance;
    }

    public void loadTopic(String topicSourceId, String topicUrl, String topicTitle, String topicCategoryId,
            int pageSize, int hotSize, String orderBy, String style, int depth, int subSize,
            CyanRequestListener<TopicLoadResp> listener) {
        // Every argument but the listener is ignored, so the topic id, page size and order passed
        // make no difference to the outcome.
        fail(listener);
    }

    public void getTopicComments(long topicId, int pageSize, int pageNo, String style, String orderBy, int depth,
            int subSize, CyanRequestListener<TopicCommentsResp> listener) {
        fail(listener);
    }

    public void submitComment(long topicId, String content, long replyId, String attachments, int from,
            float score, String metadata, CyanRequestListener<SubmitResp> listener) throws CyanException {
        fail(listener);
    }

    private void fail(final CyanRequestListener<?> listener) {
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onRequestFailed(new CyanException(CyanException.NETWORK_ERROR, "comment server unreachable"));
            }
        });
    }
}
