/*
 * Lists the rank through TextListFragment, with each row showing the nickname and the totalprice
 * field separated by two spaces.
 */
package com.ixvavel.sixninexiu.fragment;

import org.json.JSONObject;

/**
 * 排行榜：昵称与贡献值（房间内时参数带 rid）
 */
public class RankFragment extends TextListFragment {

    @Override
    protected String getListUrl() {
        return "http://api.liveroom.example/v2/room_live/rank";
    }

    @Override
    protected String formatItem(JSONObject item) {
        return item.optString("nickname") + "  " + item.optString("totalprice");
    }
}
