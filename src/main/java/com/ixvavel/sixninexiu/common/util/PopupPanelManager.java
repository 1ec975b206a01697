/*
 * Shows one floating panel at a time as a fragment inside a container that replaces the ViewStub
 * on first use. The type number picks the fragment class, the caller's bundle becomes its
 * arguments with the room id added, and each show replaces whatever fragment the container held.
 * The hide method removes the current fragment and hides the container.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.ixvavel.sixninexiu.fragment.ActiveFansFragment;
import com.ixvavel.sixninexiu.fragment.GuardListFragment;
import com.ixvavel.sixninexiu.fragment.RankFragment;
import com.ixvavel.sixninexiu.fragment.UserInfoFragment;
import com.ixvavel.sixninexiu.fragment.UserListFragment;

/**
 * 直播间上浮的面板：1 观众列表，2 守护列表，3 房间用户信息，4 贡献榜，5 真爱粉丝，6 主播信息。
 * 面板片段放在 ViewStub 展开出的容器里，参数为 show 的 bundle。
 */
public class PopupPanelManager {

    private final Activity activity;
    private final ViewStub stub;
    private final RoomViewHost host;
    private final FragmentManager fragmentManager;
    private FrameLayout container;
    /**
     * The fragment last shown, kept so hide can remove it.
     */
    private Fragment current;

    public PopupPanelManager(Activity activity, ViewStub stub, RoomViewHost host, FragmentManager fragmentManager) {
        this.activity = activity;
        this.stub = stub;
        this.host = host;
        this.fragmentManager = fragmentManager;
    }

    /**
     * On the first call the stub must still have a parent, because it is cast and used without a
     * null check.
     */
    private void ensureContainer() {
        if (container != null) {
            return;
        }
        container = new FrameLayout(activity);
        // The generated id gives replace a container id to target.
        container.setId(View.generateViewId());
        ViewGroup parent = (ViewGroup) stub.getParent();
        int index = parent.indexOfChild(stub);
        parent.removeViewInLayout(stub);
        parent.addView(container, index, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private Fragment create(int type) {
        switch (type) {
            // Type 1 starts loading users before the fragment is attached. Types 3 and 6 build the
            // same class and differ only by their bundle, and an unknown type yields null.
            case 1:
                UserListFragment users = new UserListFragment();
                users.setHost(host);
                users.loadUsers();
                return users;
            case 2:
                return new GuardListFragment();
            case 3:
            case 6:
                return new UserInfoFragment();
            case 4:
                return new RankFragment();
            case 5:
                ActiveFansFragment fans = new ActiveFansFragment();
                fans.setRoomId(host.getRoomId());
                return fans;
            default:
                return null;
        }
    }

    public void show(int type, Bundle bundle) {
        Fragment fragment = create(type);
        if (fragment == null) {
            return;
        }
        // The caller's own Bundle is used and may gain "rid", while a rid the caller already set
        // is kept. Example: a null bundle with room id "88" becomes {rid: "88"}.
        Bundle args = bundle == null ? new Bundle() : bundle;
        if (host.getRoomId() != null && !args.containsKey("rid")) {
            args.putString("rid", host.getRoomId());
        }
        fragment.setArguments(args);
        ensureContainer();
        container.setVisibility(View.VISIBLE);
        // commitAllowingStateLoss avoids an exception after the activity saved its state, at the
        // cost of possibly losing the change on restore.
        fragmentManager.beginTransaction().replace(container.getId(), fragment).commitAllowingStateLoss();
        current = fragment;
    }

    public void hide() {
        if (current != null) {
            fragmentManager.beginTransaction().remove(current).commitAllowingStateLoss();
            current = null;
        }
        // The container is hidden even when no fragment was showing.
        if (container != null) {
            container.setVisibility(View.GONE);
        }
    }
}
