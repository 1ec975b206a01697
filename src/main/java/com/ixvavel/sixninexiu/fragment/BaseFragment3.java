/*
 * Gives subclasses an optional event-bus subscription tied to onCreate and onDestroy and keyed by
 * a per-instance tag. It also gives a name-based fragment tag.
 */
package com.ixvavel.sixninexiu.fragment;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ixvavel.sixninexiu.broadcast.EventBus;

/**
 * SDK 页面片段的基类。registerReceiver 返回 true 时，在 onCreate 以 setBroadcastFilter
 * 填入的 action 注册 SDK 广播，onDestroy 注销。
 */
public class BaseFragment3 extends Fragment implements EventBus.Receiver {

    /**
     * Class name plus identity hash, so separate instances normally get separate registrations.
     */
    private final String receiverTag = getClass().getName() + "@" + System.identityHashCode(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (registerReceiver()) {
            IntentFilter filter = new IntentFilter();
            setBroadcastFilter(filter);
            EventBus.getInstance().getRegistry().register(receiverTag, filter, this);
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getInstance().getRegistry().unregister(receiverTag);
        super.onDestroy();
    }

    public boolean registerReceiver() {
        return false;
    }

    public void setBroadcastFilter(IntentFilter intentFilter) {
    }

    @Override
    public void onReceive(String action, int type, Bundle extra) {
    }

    public String getFragmentTag() {
        // Uses only the simple class name, so every instance of one class returns the same tag.
        return getClass().getSimpleName();
    }
}
