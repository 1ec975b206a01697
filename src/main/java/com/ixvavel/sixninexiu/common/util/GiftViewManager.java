/*
 * Shows gift notices in two text slots, fed from a shared queue. A show message (3910 or 3911)
 * makes slot 1 or slot 2 poll the queue, display the next message and schedule its own hide 3
 * seconds later. The views are built on first use by replacing the ViewStub. When slot 1 hides, it
 * goes straight on to the next queued message. When slot 2 hides, it calls the onSecondSlotHidden
 * hook for subclasses instead. All of this runs on the main looper.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.bean.RoomInfo;

import java.util.LinkedList;

/**
 * 送礼提示的两个展示位：送礼消息进队列，消息 3910/3911 让 1/2 号位取下一条显示 3 秒。
 */
public class GiftViewManager {

    /**
     * Public codes for callers of sendMessage. The hide codes stay private and are posted only by
     * showNext.
     */
    public static final int MSG_SHOW_FIRST = 3910;
    public static final int MSG_SHOW_SECOND = 3911;
    private static final int MSG_HIDE_FIRST = 3920;
    private static final int MSG_HIDE_SECOND = 3921;
    private static final long SHOW_MILLIS = 3000;

    /**
     * 待显示的送礼消息；同一人送同一礼物的消息 key 相同
     */
    public static class GiftQueue {
        /**
         * The methods are synchronized, so add may run on another thread while the main thread
         * polls.
         */
        private final LinkedList<ChatMessage> messages = new LinkedList<ChatMessage>();

        public synchronized void add(ChatMessage message) {
            messages.add(message);
        }

        public synchronized ChatMessage poll() {
            return messages.poll();
        }

        public synchronized boolean isEmpty() {
            return messages.isEmpty();
        }

        /**
         * Example: uid 5 and gid 12 give "5_12", which is the value stored in currentGiftKey while
         * slot 1 shows that message.
         */
        public String getKey(ChatMessage message) {
            return message.getUid() + "_" + message.getGid();
        }
    }

    /**
     * Public flags: set in showNext and cleared when the matching hide message arrives.
     */
    public boolean firstShowing;
    public boolean secondShowing;
    public String currentGiftKey;

    private final GiftQueue queue = new GiftQueue();
    private final ViewStub stub;
    private final Activity activity;
    private TextView firstSlot;
    private TextView secondSlot;
    /**
     * Bound to the main looper, so every view change happens on the UI thread whatever thread
     * posts.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_FIRST:
                    showNext(true);
                    break;
                case MSG_SHOW_SECOND:
                    showNext(false);
                    break;
                case MSG_HIDE_FIRST:
                    firstShowing = false;
                    currentGiftKey = null;
                    firstSlot.setVisibility(View.INVISIBLE);
                    // Only slot 1 chains to the next message. Slot 2 waits for another
                    // MSG_SHOW_SECOND.
                    if (!queue.isEmpty()) {
                        showNext(true);
                    }
                    break;
                case MSG_HIDE_SECOND:
                    secondShowing = false;
                    secondSlot.setVisibility(View.INVISIBLE);
                    onSecondSlotHidden();
                    break;
            }
        }
    };

    public GiftViewManager(Activity activity, ViewStub stub, RoomInfo roomInfo) {
        this.activity = activity;
        this.stub = stub;
    }

    public GiftQueue getGiftQueue() {
        return queue;
    }

    /**
     * The key travels as obj. The base handler ignores it, but a subclass override can record it.
     */
    public void sendMessage(int what, String key) {
        handler.obtainMessage(what, key).sendToTarget();
    }

    /**
     * Built once, and a non-null firstSlot ends later calls early. The layout takes the stub's
     * index and layout params; if the stub has no parent, the slots exist but are not attached.
     */
    private void ensureViews() {
        if (firstSlot != null) {
            return;
        }
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        firstSlot = slot();
        secondSlot = slot();
        layout.addView(firstSlot);
        layout.addView(secondSlot);
        ViewGroup parent = (ViewGroup) stub.getParent();
        if (parent != null) {
            int index = parent.indexOfChild(stub);
            parent.removeViewInLayout(stub);
            parent.addView(layout, index, stub.getLayoutParams());
        }
    }

    private TextView slot() {
        TextView text = new TextView(activity);
        text.setTextColor(Color.WHITE);
        text.setBackgroundColor(Color.parseColor("#88000000"));
        text.setVisibility(View.INVISIBLE);
        return text;
    }

    private void showNext(boolean first) {
        ChatMessage message = queue.poll();
        if (message == null) {
            // With an empty queue and slot 2 idle, the hook still runs so subclass state is reset.
            if (!first && !secondShowing) {
                onSecondSlotHidden();
            }
            return;
        }
        ensureViews();
        TextView slot = first ? firstSlot : secondSlot;
        slot.setText(message.getNickname() + " 送 " + message.getGiftName() + " x" + message.getGiftCount());
        slot.setVisibility(View.VISIBLE);
        if (first) {
            firstShowing = true;
            currentGiftKey = queue.getKey(message);
        } else {
            secondShowing = true;
        }
        // Each display schedules its own hide SHOW_MILLIS (3000 ms) later.
        handler.sendEmptyMessageDelayed(first ? MSG_HIDE_FIRST : MSG_HIDE_SECOND, SHOW_MILLIS);
    }

    /** 2 号位的提示消失后 */
    protected void onSecondSlotHidden() {
    }

    public void release() {
        // Drops pending show and hide messages. The views keep whatever state they are in.
        handler.removeCallbacksAndMessages(null);
    }
}
