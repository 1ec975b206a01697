/*
 * Sends and receives in-process broadcasts through LocalBroadcastManager. Each send builds an
 * Intent for the action, always writes the int type under EXTRA_TYPE and adds the Bundle under
 * EXTRA_DATA only when one is given. Receivers register under a string tag in the shared Registry,
 * which wraps each Receiver in a BroadcastReceiver that unpacks the same two extras.
 */
package com.ixvavel.sixninexiu.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.ixvavel.sixninexiu.application.NineShowApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK 内的广播：action 加一个类型码和附带的 Bundle，经 LocalBroadcastManager 发给按 tag 注册的接收者。
 */
public class EventBus {

    public static final String EXTRA_TYPE = "ns_event_type";
    public static final String EXTRA_DATA = "ns_event_data";
    /** 没有指定类型时的类型码 */
    public static final int DEFAULT_TYPE = 1048581;

    public interface Receiver {
        void onReceive(String action, int type, Bundle extra);
    }

    private static EventBus instance;
    private static Context context;

    private final Registry registry = new Registry();

    public static void init(Context ctx) {
        // Keeps the application context rather than the one passed in, so the static field does
        // not hold on to an Activity.
        context = ctx.getApplicationContext();
    }

    public static EventBus getInstance() {
        // Created lazily on the first call; all callers share this one instance and therefore one
        // Registry and one tag map.
        if (instance == null) {
            instance = new EventBus();
        }
        return instance;
    }

    private static LocalBroadcastManager manager() {
        // The context from init takes priority and NineShowApplication.appContext is the fallback;
        // if both are null, every send and register does nothing.
        Context ctx = context != null ? context : NineShowApplication.appContext;
        return ctx == null ? null : LocalBroadcastManager.getInstance(ctx);
    }

    public void send(String action, int type, Bundle extra) {
        LocalBroadcastManager lbm = manager();
        // Returns silently when there is no manager or no action, so the caller gets no sign that
        // nothing was sent.
        if (lbm == null || action == null) {
            return;
        }
        Intent intent = new Intent(action);
        intent.putExtra(EXTRA_TYPE, type);
        if (extra != null) {
            intent.putExtra(EXTRA_DATA, extra);
        }
        lbm.sendBroadcast(intent);
    }

    /**
     * sendBroadcast, sendMessage, dispatch, post and postEvent all pass their arguments straight
     * to send; the one-argument forms send DEFAULT_TYPE with no Bundle.
     */
    public void sendBroadcast(String action, int type, Bundle extra) {
        send(action, type, extra);
    }

    public void sendMessage(String action, int type, Bundle extra) {
        send(action, type, extra);
    }

    public void dispatch(String action, int type, Bundle extra) {
        send(action, type, extra);
    }

    public void post(String action, int type, Bundle extra) {
        send(action, type, extra);
    }

    public void postEvent(String action, int type, Bundle extra) {
        send(action, type, extra);
    }

    public void post(String action) {
        send(action, DEFAULT_TYPE, null);
    }

    public void sendAction(String action) {
        send(action, DEFAULT_TYPE, null);
    }

    public void sendEvent(String action) {
        send(action, DEFAULT_TYPE, null);
    }

    public Registry getRegistry() {
        return registry;
    }

    /**
     * Returns the same Registry object as getRegistry.
     */
    public Registry getReceiverManager() {
        return registry;
    }

    /**
     * 按 tag 记下的接收者
     */
    public static class Registry {

        private final Map<String, BroadcastReceiver> receivers = new HashMap<String, BroadcastReceiver>();

        public void register(String tag, IntentFilter filter, final Receiver receiver) {
            // Any receiver already held under this tag is unregistered first, even if the new
            // registration is then skipped, so a tag never has more than one receiver.
            unregister(tag);
            LocalBroadcastManager lbm = manager();
            // A filter with no actions is not registered, and nothing is stored under the tag.
            if (lbm == null || filter.countActions() == 0) {
                return;
            }
            BroadcastReceiver br = new BroadcastReceiver() {
                @Override
                public void onReceive(Context ctx, Intent intent) {
                    // A missing type extra is read as DEFAULT_TYPE, and a missing Bundle reaches
                    // the receiver as null.
                    receiver.onReceive(intent.getAction(), intent.getIntExtra(EXTRA_TYPE, DEFAULT_TYPE),
                            intent.getBundleExtra(EXTRA_DATA));
                }
            };
            receivers.put(tag, br);
            lbm.registerReceiver(br, filter);
        }

        public void unregister(String tag) {
            // The entry is removed from the map first, so unregistering the same tag a second time
            // does nothing.
            BroadcastReceiver br = receivers.remove(tag);
            LocalBroadcastManager lbm = manager();
            if (br != null && lbm != null) {
                lbm.unregisterReceiver(br);
            }
        }

        public void remove(String tag) {
            unregister(tag);
        }
    }
}
