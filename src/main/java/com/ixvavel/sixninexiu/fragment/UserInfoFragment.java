package com.ixvavel.sixninexiu.fragment;

import org.json.JSONObject;

/**
 * 用户资料：参数 uid 的用户信息项
 */
public class UserInfoFragment extends TextListFragment {

    @Override
    protected String getListUrl() {
        return "http://api.live.example/v2/room_userlist/getUserInfo";
    }

    @Override
    protected String formatItem(JSONObject item) {
        return item.optString("title") + "  " + item.optString("value");
    }
}
