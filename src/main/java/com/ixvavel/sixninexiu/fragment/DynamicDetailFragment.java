/*
 * Lists comments through TextListFragment, with each row showing the nickname, a full-width colon,
 * then the content.
 */
package com.ixvavel.sixninexiu.fragment;

import org.json.JSONObject;

/**
 * 动态详情：动态（参数 id、type、uid）下的评论
 */
public class DynamicDetailFragment extends TextListFragment {

    @Override
    protected String getListUrl() {
        return "http://api.streamhub.example/dynamic/comment/getList";
    }

    @Override
    protected String formatItem(JSONObject item) {
        return item.optString("nickname") + "：" + item.optString("content");
    }
}
