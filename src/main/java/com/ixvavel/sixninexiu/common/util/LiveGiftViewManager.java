/*
 * Records slot 2's state in its own fields. The fields are set when a MSG_SHOW_SECOND message is
 * sent and cleared by the hook when slot 2 hides or finds the queue empty while idle.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.view.ViewStub;

import com.ixvavel.sixninexiu.bean.RoomInfo;

/**
 * 手机直播间的送礼提示。2 号展示位的状态另有名字：secondSlotShown、secondSlotKey；
 * dismissing 为 2 号位正在消失。
 */
public class LiveGiftViewManager extends GiftViewManager {

    public boolean secondSlotShown;
    public String secondSlotKey;
    public boolean dismissing;

    public LiveGiftViewManager(Activity activity, ViewStub stub, RoomInfo roomInfo) {
        super(activity, stub, roomInfo);
    }

    @Override
    protected void onSecondSlotHidden() {
        // In the shown code, dismissing is only ever cleared, here.
        secondSlotShown = false;
        secondSlotKey = null;
        dismissing = false;
    }

    @Override
    public void sendMessage(int what, String key) {
        // Recorded before posting, so secondSlotShown is already true while the show message is
        // still pending.
        if (what == MSG_SHOW_SECOND) {
            secondSlotShown = true;
            secondSlotKey = key;
        }
        super.sendMessage(what, key);
    }
}
