/*
 * Shows a single row of user or anchor info through TextListFragment. When the arguments carry a
 * roomInfo, its uid is copied into the arguments before super.onCreateView starts the request.
 * load then forwards the uid, and getListUrl sees the uid key and picks the user-info endpoint.
 */
package com.ixvavel.sixninexiu.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixvavel.sixninexiu.bean.RoomInfo;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户资料：参数带 roomInfo 时为其 uid 在房间 rid 的用户信息（MBUserInfo），否则为房间 rid 的主播信息（DynamicAnchorInfo）；
 * data 为一个对象，一行昵称与 uid
 */
public class UserInfoFragment extends TextListFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RoomInfo roomInfo = (RoomInfo) getArguments().getSerializable("roomInfo");
        if (roomInfo != null) {
            // Stored as a String because load forwards only String and Number values.
            getArguments().putString("uid", "" + roomInfo.getUid());
        }
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // 只占它的行，贴在房间底部，其余地方照常点得到房间
        view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        return view;
    }

    @Override
    protected String getListUrl() {
        if (getArguments().containsKey("uid")) {
            return "http://api.live.example/v2/room_userlist/getUserInfo";
        }
        return "http://api.live.example/v2/room_userlist/getAnchorInfo";
    }

    @Override
    protected JSONArray items(JSONObject answer) {
        // The reply's data is a single object, so it is wrapped in a one-element array for the
        // base class's loop.
        return new JSONArray().put(answer.optJSONObject("data"));
    }

    @Override
    protected String formatItem(JSONObject item) {
        return item.optString("nickname") + "  " + item.optString("uid");
    }
}
