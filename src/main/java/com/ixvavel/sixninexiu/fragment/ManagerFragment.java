/*
 * Lists managed rooms through TextListFragment, with each row showing the nickname and the rid
 * field separated by two spaces.
 */
package com.ixvavel.sixninexiu.fragment;

import org.json.JSONObject;

/**
 * 我管理的房间与房间管理员
 */
public class ManagerFragment extends TextListFragment {

    @Override
    protected String getListUrl() {
        return "http://api.liveshow.example/manager/list";
    }

    @Override
    protected String formatItem(JSONObject item) {
        return item.optString("nickname") + "  " + item.optString("rid");
    }
}
