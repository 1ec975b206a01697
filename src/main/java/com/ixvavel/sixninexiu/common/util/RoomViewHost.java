/*
 * Declares the calls a room screen offers to helpers built outside it. The shown popups use only
 * two of them: getActivity2 supplies the context for inflating layouts, starting activities and
 * showing dialogs, and getContentView is the view each popup is shown against.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.fragment.LiveChatFragment;

import java.util.ArrayList;

public interface RoomViewHost {
    /**
     * The popups cast this to Activity to hide the keyboard and show loading dialogs, so it has to
     * be a running activity.
     */
    Activity getActivity2();

    int getMode();

    void setMode(int mode);

    boolean isOwner();

    boolean isLoggedIn();

    String getRoomId();

    View getContentView();

    GameSocketManager getRoomState();

    LiveChatFragment getRoomService();

    ArrayList<UserBase> getUserList();

    RoomInfo getRoomInfo();

    ViewPager getFacePager();

    LiveGiftPanel getPanelHolder();

    ViewStub getEmptyStub();

    void showEmptyView();

    void hideKeyboard();

    void openKeyboard();

    void showLoading();

    void hideLoading();

    void showUserCard(UserBase user);

    UserBase getGuest();


    void setFaceVisible(boolean visible);

    void setHint(String hint);

    void setTitle(String title);

    void setEnabled(boolean enabled);

    void setCount(int count);

    TalkUtil getChatPanel();

    void scrollToBottom();

    void startTimer();

    void stopTimer();

    void resetState();

    void clearState();

    UserBase getCurrentUser();

    void muteUser(UserBase user);

    void kickUser(UserBase user);

    void setAdmin(UserBase user);

    void followUser(UserBase user);

    boolean isActive();

    void refresh();

    UserBase getChatTarget();

    boolean isMulticast();

    boolean isInputActive();

    ViewGroup getRootLayout();

    void onInputClosed();

    void showGiftPanel();
}
