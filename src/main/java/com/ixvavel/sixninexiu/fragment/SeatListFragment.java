/*
 * Lists seats through TextListFragment, with each row showing the nickname and the name field
 * separated by two spaces.
 */
package com.ixvavel.sixninexiu.fragment;

import org.json.JSONObject;

/**
 * 麦序与座驾列表，参数 toPage 为页签
 */
public class SeatListFragment extends TextListFragment {

    @Override
    protected String getListUrl() {
        return "http://api.liveshow.example/seat/list";
    }

    @Override
    protected String formatItem(JSONObject item) {
        return item.optString("nickname") + "  " + item.optString("name");
    }
}
