package com.aldano.gamefy.ui.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.aldano.gamefy.R;
import com.aldano.gamefy.chat.ChatMessage;
import com.aldano.gamefy.chat.DanmuMessage;
import com.aldano.gamefy.chat.FirstSendFreeGiftMessage;
import com.aldano.gamefy.chat.GiftMessage;
import com.aldano.gamefy.chat.SystemGroupMessage;
import com.aldano.gamefy.chat.SystemMessage;
import com.aldano.gamefy.chat.SystemSingleMessage;
import com.aldano.gamefy.chat.listener.OnChatNickNameClickListener;
import com.aldano.gamefy.chat.listener.OnDanmuNickNameClickListener;
import com.aldano.gamefy.chat.listener.OnFirstSendClickListener;
import com.aldano.gamefy.chat.listener.OnGiftNickNameClickListener;
import com.aldano.gamefy.chat.listener.OnGroupNickNameClickListener;
import com.aldano.gamefy.chat.listener.OnNewsMessageJoinListener;
import com.aldano.gamefy.chat.listener.OnSingleNickNameClickListener;
import com.aldano.gamefy.ui.cell.ChatDanmuCell;
import com.aldano.gamefy.ui.cell.ChatFirstSendFreeGiftCell;
import com.aldano.gamefy.ui.cell.ChatGiftCell;
import com.aldano.gamefy.ui.cell.ChatSystemGroupNotifyCell;
import com.aldano.gamefy.ui.cell.ChatSystemNotifyCell;
import com.aldano.gamefy.ui.cell.ChatSystemSingleNotifyCell;
import com.aldano.gamefy.ui.cell.ChatTextCell;
import com.aldano.gamefy.utils.AnimationHelper;
import com.aldano.library.base.LSAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for a chat list that mixes several message classes. Each row's layout is picked from the
 * msgType in the message body, not from the Java class.
 */
public class ChatAdapter2 extends LSAdapter<Object> {
    private static final String TAG = ChatAdapter2.class.getSimpleName();
    private List<Object> data;
    LayoutInflater inflater;
    ChatTextCell textCell;
    ChatSystemNotifyCell systemNotifyCell;
    ChatSystemSingleNotifyCell systemSingleNotifyCell;
    ChatSystemGroupNotifyCell systemGroupNotifyCell;
    ChatGiftCell giftCell;
    ChatFirstSendFreeGiftCell firstSendFreeGiftCell;
    ChatDanmuCell danmuCell;
    private OnNewsMessageJoinListener newsMessageJoinListener;
    private OnChatNickNameClickListener chatNickNameClickListener;
    private OnDanmuNickNameClickListener danmuNickNameClickListener;
    private OnSingleNickNameClickListener singleNickNameClickListener;
    protected OnGroupNickNameClickListener groupNickNameClickListener;
    protected OnGiftNickNameClickListener giftNickNameClickListener;
    protected OnFirstSendClickListener firstSendClickListener;
    boolean hasNewItem = false;
    public int lastVisiblePosition = 0;
    private int unreadCount = 0;
    private int unseenCount = 0;
    private boolean offsetApplied = false;
    private ListView listView;
    Handler handler = new Handler(Looper.getMainLooper());
    private int maxDataSize = 500;
    private int trimCount = 100;

    public ChatAdapter2(Activity activity) {
        super();
        this.activity = activity;

        inflater = LayoutInflater.from(activity);
    }

    public void setNewsMessageJoinListener(OnNewsMessageJoinListener newsMessageJoinListener) {
        this.newsMessageJoinListener = newsMessageJoinListener;
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    public void setFirstSendClickListener(OnFirstSendClickListener firstSendClickListener) {
        this.firstSendClickListener = firstSendClickListener;
    }

    public void setChatNickNameClickListener(OnChatNickNameClickListener chatNickNameClickListener) {
        this.chatNickNameClickListener = chatNickNameClickListener;
    }

    public void setDanmuNickNameClickListener(OnDanmuNickNameClickListener danmuNickNameClickListener) {
        this.danmuNickNameClickListener = danmuNickNameClickListener;
    }

    public void setSingleNickNameClickListener(OnSingleNickNameClickListener singleNickNameClickListener) {
        this.singleNickNameClickListener = singleNickNameClickListener;
    }

    public void setGroupNickNameClickListener(OnGroupNickNameClickListener groupNickNameClickListener) {
        this.groupNickNameClickListener = groupNickNameClickListener;
    }

    public void setGiftNickNameClickListener(OnGiftNickNameClickListener giftNickNameClickListener) {
        this.giftNickNameClickListener = giftNickNameClickListener;
    }

    public void setLastVisiblePosition(int lastVisiblePosition) {
        this.lastVisiblePosition = lastVisiblePosition;
    }

    /**
     * When lastVisiblePosition is 0, it is read from listView, so setListView must have been
     * called first. It is reset to 0 after every add, so a value from setLastVisiblePosition
     * applies to one message only.
     */
    public void addMessage(Object message) {
        if (data == null) {
            data = new ArrayList<>();
        }
        hasNewItem = true;
        if (lastVisiblePosition == 0) {
            lastVisiblePosition = listView.getLastVisiblePosition();
        }
        boolean unseenFlag = true;
        // With fewer than 13 items, or the last visible row within one of the end, the message
        // counts as seen. Example: size 40 and last visible 39 gives 1, so it is seen. Size 40 and
        // last visible 30 gives 10, so unreadCount goes up by one.
        if (data.size() < 13 || data.size() - (lastVisiblePosition) < 2) {
            unseenFlag = true;
        } else {
            unreadCount++;
            unseenFlag = false;
        }
        lastVisiblePosition = 0;
        data.add(message);
        setData(data);
        // A seen message clears the unread count and starts the scroll and trim loop in
        // scheduleTrim.
        if (unseenFlag) {
            unreadCount = 0;
            scheduleTrim();
        }
        if (offsetApplied) {
            newsMessageJoinListener.OnNewsMessageJoinListener(unreadCount - 1);
        } else {
            newsMessageJoinListener.OnNewsMessageJoinListener(unreadCount);
        }
    }

    public void clearUnread() {
        scheduleTrim();
        unreadCount = 0;
        newsMessageJoinListener.OnNewsMessageJoinListener(unreadCount);
    }

    /**
     * Needs data and listView to be set. Example: size 40 and last visible 30 give unseenCount 10.
     * If unreadCount is 4, it stays 4. If unreadCount is 12, it drops to 10 and offsetApplied is
     * set.
     */
    public void updateUnseen() {
        // The user is at the bottom (or nothing is unread), so every counter and the offset flag
        // are reset.
        if (unreadCount == 0 || data.size() - listView.getLastVisiblePosition() < 2) {
            unreadCount = 0;
            unseenCount = 0;
            offsetApplied = false;
            newsMessageJoinListener.OnNewsMessageJoinListener(unreadCount);
            return;
        }
        unseenCount = data.size() - listView.getLastVisiblePosition();
        if (unseenCount > unreadCount) {
            if (offsetApplied) {
                newsMessageJoinListener.OnNewsMessageJoinListener(unreadCount - 1);
            } else {
                newsMessageJoinListener.OnNewsMessageJoinListener(unreadCount);
            }
        } else {
            // While offsetApplied is true, the reported count is one less than unreadCount. Only
            // the reset branch above clears the flag.
            offsetApplied = true;
            unreadCount = unseenCount;
            newsMessageJoinListener.OnNewsMessageJoinListener(unreadCount - 1);
        }
    }

    private Activity activity;

    private final int scrollStep = 100;
    private int scrollTimes = 0;

    /**
     * Each run passes the measured height plus 100 per earlier run to smoothScrollByOffset. The
     * third run adds 200. Each run then calls scheduleTrim, which posts the next run.
     */
    Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            listView.smoothScrollByOffset(listView.getMeasuredHeight() + scrollTimes * scrollStep);
            scrollTimes++;
            scheduleTrim();
        }
    };

    /**
     * Reposts scrollRunnable every 50 ms until scrollTimes passes 10, which takes 11 runs. The
     * next call resets the counter and may trim. Every caller shares scrollTimes, so overlapping
     * chains all stop at the same point.
     */
    public void scheduleTrim() {
        if (scrollTimes > 10) {
            scrollTimes = 0;
            // Trimming needs data to be non-null. Only when the size is over 500 are the oldest
            // 100 messages removed, for example 520 becomes 420.
            if (data.size() > maxDataSize) {
                for (int i = 0; i < trimCount; i++) {
                    data.remove(0);
                }
                setData(data);
            }
        } else {
            handler.postDelayed(scrollRunnable, 50);

        }

    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public int getViewTypeCount() {
        return 8;//几个布局
    }

    /**
     * Each inflate helper reuses convertView only if its root id matches that layout. A recycled
     * row may hold another message type's layout, and the cast in getView depends on this match.
     */
    private View inflateFirstSendGiftCell(View v) {
        if (v == null || v.getId() != R.id.first_send_gift_layout) {
            v = inflater.inflate(R.layout.cell_chat_first_send_gift, null);
        }
        return v;
    }

    private View inflateTextCell(View v) {
        if (v == null || v.getId() != R.id.cell_artist_live_chat_layout) {
            v = inflater.inflate(R.layout.cell_chat_text, null);
        }
        return v;
    }

    private View inflateDanmuCell(View v) {
        if (v == null || v.getId() != R.id.cell_artist_live_danmu_layout) {
            v = inflater.inflate(R.layout.cell_chat_danmu_text, null);
        }
        return v;
    }

    private View inflateSystemSingleCell(View v) {
        if (v == null || v.getId() != R.id.cell_artist_live_single_layout) {
            v = inflater.inflate(R.layout.cell_chat_system_single_notify, null);
        }
        return v;
    }

    private View inflateSystemCell(View v) {
        if (v == null || v.getId() != R.id.cell_system) {
            v = inflater.inflate(R.layout.cell_chat_system_notify, null);
        }
        return v;
    }

    private View inflateSystemGroupCell(View v) {
        if (v == null || v.getId() != R.id.cell_artist_live_group_layout) {
            v = inflater.inflate(R.layout.cell_chat_system_group_notify, null);
        }
        return v;
    }

    private View inflateGiftCell(View v) {
        if (v == null || v.getId() != R.id.cell_artist_live_gift_layout) {
            v = inflater.inflate(R.layout.cell_chat_gift, null);
        }
        return v;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // msgType stays 0 for an object of none of these classes. A type not listed in the switch
        // leaves convertView as it was passed in, which may be null.
        int msgType = 0;
        if (getItem(position) instanceof ChatMessage) {
            msgType = ((ChatMessage) getItem(position)).getBody().getMsgType();

        } else if (getItem(position) instanceof DanmuMessage) {
            msgType = ((DanmuMessage) getItem(position)).getBody().getMsgType();

        } else if (getItem(position) instanceof SystemMessage) {
            msgType = ((SystemMessage) getItem(position)).getBody().getMsgType();


        } else if (getItem(position) instanceof SystemSingleMessage) {
            msgType = ((SystemSingleMessage) getItem(position)).getBody().getMsgType();

        } else if (getItem(position) instanceof SystemGroupMessage) {
            msgType = ((SystemGroupMessage) getItem(position)).getBody().getMsgType();


        } else if (getItem(position) instanceof GiftMessage) {
            msgType = ((GiftMessage) getItem(position)).getBody().getMsgType();


        } else if (getItem(position) instanceof FirstSendFreeGiftMessage) {
            msgType = ((FirstSendFreeGiftMessage) getItem(position)).getBody().getMsgType();

        }

        switch (msgType) {
            case 393236: { // chat text
                convertView = this.inflateTextCell(convertView);
                textCell = (ChatTextCell) convertView;
                textCell.setOnChatNickNameClickListener(chatNickNameClickListener).bind(data.get(position), position, this);
                break;
            }
            case 393248: { // gift
                convertView = this.inflateGiftCell(convertView);
                giftCell = (ChatGiftCell) convertView;
                giftCell.setOnNickNameClickListener(giftNickNameClickListener).bind(data.get(position), position, this);
                break;
            }
            case 393250: { // first free gift
                convertView = this.inflateFirstSendGiftCell(convertView);
                firstSendFreeGiftCell = (ChatFirstSendFreeGiftCell) convertView;
                firstSendFreeGiftCell.setOnFirstSendClickListener(firstSendClickListener).bind(data.get(position), position, this);
                break;
            }
            case 393264: { // system notice
                convertView = this.inflateSystemCell(convertView);
                systemNotifyCell = (ChatSystemNotifyCell) convertView;
                systemNotifyCell.bind(data.get(position), position, this);
                break;
            }
            case 393305: { // danmu
                convertView = this.inflateDanmuCell(convertView);
                danmuCell = (ChatDanmuCell) convertView;
                danmuCell.setOnNickNameClickListener(danmuNickNameClickListener).bind(data.get(position), position, this);
                break;
            }
            case 393265: { // system notice for a single user
                convertView = this.inflateSystemSingleCell(convertView);
                systemSingleNotifyCell = (ChatSystemSingleNotifyCell) convertView;
                systemSingleNotifyCell.setOnSingleNickNameClickListener(singleNickNameClickListener).bind(data.get(position), position, this);
                break;
            }
            case 393266: { // system notice for a group
                convertView = this.inflateSystemGroupCell(convertView);
                systemGroupNotifyCell = (ChatSystemGroupNotifyCell) convertView;
                systemGroupNotifyCell.setOnGroupNickNameClickListener(groupNickNameClickListener).bind(data.get(position), position, this);
                break;
            }

        }

        // Only the last row pulses, and only on the first bind after addMessage. The flag is
        // cleared so later rebinds of that row do not pulse again.
        if (position == data.size() - 1 && hasNewItem) {
            AnimationHelper.getInstance().pulse(convertView, 1.01F);
            hasNewItem = false;
        }

        return convertView;
    }

}
