/*
 * Routes integer event ids to registered listeners through one lazily created shared instance.
 * Listeners are kept per id in a map that every access locks. sendEvent delivers at once when
 * called on the main thread and otherwise posts the delivery to the main looper, so handleMessage
 * always runs on the main thread. Dispatch copies the id's list under the lock and calls listeners
 * outside it, so a listener may register or remove listeners during a callback without changing
 * the delivery in progress.
 */
package com.aldano.library.runtime.event;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>全局事件总线：按事件编号注册监听，sendEvent 在主线程分发给该编号的所有监听</p>
 */
public class EventManager {

    private static EventManager instance;

    private final Map<Integer, List<EventListener>> listeners = new HashMap<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private EventManager() {
    }

    public static synchronized EventManager ins() {
        if (instance == null) {
            instance = new EventManager();
        }
        return instance;
    }

    /**
     * 注册监听，同一编号下同一监听只注册一次
     */
    public void registListener(int eventId, EventListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (listeners) {
            List<EventListener> list = listeners.get(eventId);
            if (list == null) {
                list = new ArrayList<>();
                listeners.put(eventId, list);
            }
            // Duplicates are found with equals, so registering an equal listener again for the
            // same id is ignored.
            if (!list.contains(listener)) {
                list.add(listener);
            }
        }
    }

    public void removeListener(int eventId, EventListener listener) {
        synchronized (listeners) {
            List<EventListener> list = listeners.get(eventId);
            if (list != null) {
                list.remove(listener);
                // Drops the id's entry once its last listener is removed, so the map holds no
                // empty lists.
                if (list.isEmpty()) {
                    listeners.remove(eventId);
                }
            }
        }
    }

    /**
     * 发送事件。在主线程调用时立即分发，其它线程发送的事件投递到主线程分发。
     */
    public void sendEvent(final int eventId, final int arg1, final int arg2, final Object obj) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dispatch(eventId, arg1, arg2, obj);
        } else {
            // Posted deliveries run later, in the order they were posted, and reach the listeners
            // registered at delivery time rather than at send time.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatch(eventId, arg1, arg2, obj);
                }
            });
        }
    }

    private void dispatch(int eventId, int arg1, int arg2, Object obj) {
        List<EventListener> copy;
        synchronized (listeners) {
            List<EventListener> list = listeners.get(eventId);
            if (list == null || list.isEmpty()) {
                return;
            }
            copy = new ArrayList<>(list);
        }
        for (EventListener listener : copy) {
            // An exception from one listener propagates out of dispatch, and the remaining
            // listeners in the copy are not called.
            listener.handleMessage(eventId, arg1, arg2, obj);
        }
    }
}
