/*
 * Keeps the room's audience in memory and shows it through AudienceListAdapter. Join, leave and
 * kick messages add or remove users by uid, and loadUsers rebuilds the list from the RoomViewHost
 * set by setHost. Each call that changes the list then calls notifyChanged, which does nothing
 * until the view exists.
 */
package com.ixvavel.sixninexiu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ixvavel.sixninexiu.adapter.AudienceListAdapter;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.util.RoomViewHost;

import java.util.ArrayList;

/**
 * 房间观众列表：进房加入、离开或被踢移除；loadUsers 取房间当前的观众
 */
public class UserListFragment extends BaseFragment3 {

    private final ArrayList<UserBase> users = new ArrayList<UserBase>();
    private RoomViewHost host;
    private AudienceListAdapter adapter;

    public void setHost(RoomViewHost host) {
        this.host = host;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        adapter = new AudienceListAdapter(getActivity(), users);
        listView.setAdapter(adapter);
        return listView;
    }

    /**
     * Linear scan by uid. Returns -1 when the uid is absent.
     */
    private int indexOf(long uid) {
        for (int i = 0; i < users.size(); i++) {
            if (users.get(i).getUid() == uid) {
                return i;
            }
        }
        return -1;
    }

    public void addUser(ChatMessage message) {
        // Skips a uid that is already present, so a repeated join adds no duplicate row.
        if (indexOf(message.getUid()) < 0) {
            users.add(new UserBase(message.getUid(), message.getNickname()));
            notifyChanged();
        }
    }

    public void removeUser(ChatMessage message) {
        int index = indexOf(message.getUid());
        // An unknown uid is ignored.
        if (index >= 0) {
            users.remove(index);
            notifyChanged();
        }
    }

    public void onUserKicked(ChatMessage message) {
        removeUser(message);
    }

    /** 以房间已知的观众重建列表 */
    public void loadUsers() {
        users.clear();
        // With no host, or no list from the host, the rebuilt list is empty.
        if (host != null && host.getUserList() != null) {
            users.addAll(host.getUserList());
        }
        notifyChanged();
    }

    private void notifyChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
