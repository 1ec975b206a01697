/*
 * Each instance registers itself on the EventBus registry when it is constructed. It uses a tag
 * made from its class name and identity hash, with an IntentFilter filled by three overridable
 * hooks in order. release and close always remove that registration, while unregister removes it
 * only when shouldDismissOnClose allows it.
 */
package com.ixvavel.sixninexiu.common.util;

import android.content.IntentFilter;
import android.os.Bundle;

import com.ixvavel.sixninexiu.broadcast.EventBus;

/**
 * 接收 SDK 广播的面板基类：创建时以 tag 注册 addActions/registerActions 填入的 action，
 * 子类在 release/close/unregister 里注销。
 */
public class BaseReceiverDialog implements EventBus.Receiver {

    /**
     * The identity hash distinguishes instances of one class, so releasing one leaves another's
     * registration alone.
     */
    protected final String tag = getClass().getName() + "@" + System.identityHashCode(this);

    /**
     * The three hooks run from this constructor before any subclass field initializers, so
     * overrides must not read subclass fields.
     */
    public BaseReceiverDialog() {
        IntentFilter filter = new IntentFilter();
        addActions(filter);
        registerActions(filter);
        addReceiverActions(filter);
        EventBus.getInstance().getRegistry().register(tag, filter, this);
    }

    @Override
    public void onReceive(String action, int type, Bundle extra) {
    }

    public void addActions(IntentFilter filter) {
    }

    public void registerActions(IntentFilter filter) {
    }

    public void addReceiverActions(IntentFilter filter) {
    }

    public boolean isEnabled() {
        return false;
    }

    public boolean isCloseable() {
        return false;
    }

    public boolean shouldDismissOnClose() {
        return false;
    }

    public void release() {
        EventBus.getInstance().getRegistry().unregister(tag);
    }

    public void close() {
        EventBus.getInstance().getRegistry().unregister(tag);
    }

    public void unregister() {
        // The base shouldDismissOnClose returns false, so this does nothing unless a subclass
        // overrides it.
        if (shouldDismissOnClose()) {
            EventBus.getInstance().getRegistry().unregister(tag);
        }
    }
}
