/*
 * Backs a chat ListView with mixed message kinds (text, gift, danmu, system and single system
 * notices) kept in one growing list. addMessage appends a message and decides from the scroll
 * position whether to count it as unseen or to follow the bottom; the count goes to the
 * OnNewsMessageJoinListener. Following the bottom runs as a chain of delayed scrollRunnable posts
 * on the main thread that ends in trimMessages dropping the oldest messages once the list is
 * large. setListView and setNewsMessageJoinListener must be called before the first addMessage,
 * because both are used without null checks.
 */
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
import com.aldano.gamefy.chat.GiftMessage;
import com.aldano.gamefy.chat.SystemMessage;
import com.aldano.gamefy.chat.SystemSingleMessage;
import com.aldano.gamefy.chat.listener.OnChatNickNameClickListener;
import com.aldano.gamefy.chat.listener.OnDanmuNickNameClickListener;
import com.aldano.gamefy.chat.listener.OnGiftNickNameClickListener;
import com.aldano.gamefy.chat.listener.OnNewsMessageJoinListener;
import com.aldano.gamefy.chat.listener.OnSingleNickNameClickListener;
import com.aldano.gamefy.ui.cell.LiveChatDanmuCell;
import com.aldano.gamefy.ui.cell.LiveChatGiftCell;
import com.aldano.gamefy.ui.cell.LiveChatSystemNotifyCell;
import com.aldano.gamefy.ui.cell.LiveChatSystemSingleNotifyCell;
import com.aldano.gamefy.ui.cell.LiveChatTextCell;
import com.aldano.gamefy.utils.AnimationHelper;
import com.aldano.library.base.LSAdapter;

import java.util.ArrayList;
import java.util.List;

public class ChatAdapter extends LSAdapter<Object> {
    /**
     * View type codes compared against the msgType that getItemViewType reads from each message
     * body; all of them are below getViewTypeCount().
     */
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_GIFT = 2;
    public static final int TYPE_DANMU = 3;
    public static final int TYPE_SYSTEM = 4;
    public static final int TYPE_SYSTEM_SINGLE = 5;

    private static final String TAG = ChatAdapter.class.getSimpleName();
    /**
     * Created by the first addMessage; until then getCount reports 0.
     */
    private List<Object> messages;

    private OnChatNickNameClickListener chatNickNameClickListener;
    private OnDanmuNickNameClickListener danmuNickNameClickListener;
    private OnSingleNickNameClickListener singleNickNameClickListener;
    protected OnGiftNickNameClickListener giftNickNameClickListener;

    /**
     * Set by addMessage and cleared by getView after the last row is pulsed, so each new message
     * animates at most once.
     */
    boolean animateLastItem = false;


    /**
     * Last visible row used by addMessage to judge whether the user has scrolled up; 0 means "read
     * it from the ListView", and addMessage resets it to 0 after each use.
     */
    public int scrollPosition = 0;

    /**
     * Messages that arrived while the user was reading older rows; reported to the listener, less
     * one while overflowed is set.
     */
    private int newMessageCount = 0;
    private int unseenCount = 0;
    /**
     * Set by updateUnseenState when the rows below the viewport are no more than newMessageCount;
     * cleared whenever the count is reset.
     */
    private boolean overflowed = false;

    /**
     * Posting through the main looper keeps scrollRunnable on the UI thread.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Above 500 held messages a trim removes the oldest 100 in one batch, e.g. 501 becomes 401.
     */
    private int maxMessageCount = 500;
    private int trimBatchSize = 100;

    private final int scrollStep = 100;
    /**
     * Counts scrollRunnable runs in the current chain; each run adds scrollStep to the scroll
     * offset, and trimMessages resets it once it passes 10.
     */
    private int scrollTicks = 0;

    private Activity activity;

    private ListView listView;

    private boolean compact;

    LayoutInflater inflater;

    private OnNewsMessageJoinListener newsMessageJoinListener;

    public ChatAdapter(Activity activity, boolean compact) {
        this.activity = activity;
        this.compact = compact;
        inflater = LayoutInflater.from(this.activity);
    }

    public void setNewsMessageJoinListener(OnNewsMessageJoinListener newsMessageJoinListener) {
        this.newsMessageJoinListener = newsMessageJoinListener;
    }

    public void setListView(ListView listView) {
        this.listView = listView;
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

    public void setGiftNickNameClickListener(OnGiftNickNameClickListener giftNickNameClickListener) {
        this.giftNickNameClickListener = giftNickNameClickListener;
    }

    public void setScrollPosition(int scrollPosition) {
        this.scrollPosition = scrollPosition;
    }

    public void addMessage(Object message) {
        if (messages == null) {
            messages = new ArrayList<Object>();
        }
        animateLastItem = true;

        // A value given through setScrollPosition wins; otherwise the ListView's last visible row
        // is used.
        if (scrollPosition == 0)
            scrollPosition = listView.getLastVisiblePosition();
        boolean trim = true;
        // With 13 or more messages and at least two rows below the last visible one, the user is
        // reading history. E.g. 20 messages with row 15 visible leaves 5, so the message is
        // counted as new and no scroll starts; shorter lists always follow the bottom.
        if (messages.size() >= 13) {
            if (messages.size() - scrollPosition >= 2) {
                newMessageCount++;
                trim = false;
            }
        }
        // Cleared so the next call reads the ListView again unless setScrollPosition is used
        // first.
        scrollPosition = 0;
        messages.add(message);
        setData(messages);
        // Following the bottom: unseen counters are cleared and trimMessages starts the
        // scroll-and-trim chain.
        if (trim) {
            newMessageCount = 0;
            overflowed = false;
            trimMessages();
        }
        // Reports the unseen count, one lower after updateUnseenState has capped it.
        if (overflowed) {
            newsMessageJoinListener.OnNewsMessageJoinListener(newMessageCount - 1);
        } else {
            newsMessageJoinListener.OnNewsMessageJoinListener(newMessageCount);
        }

    }

    /**
     * Returns to live chat: starts a scroll-and-trim chain, clears the counters and reports 0.
     */
    public void resetNewMessageCount() {
        trimMessages();
        newMessageCount = 0;
        overflowed = false;
        newsMessageJoinListener.OnNewsMessageJoinListener(newMessageCount);
    }

    public void updateUnseenState() {
        // Recounts after the user scrolls. E.g. 30 messages with row 27 last visible leaves 3
        // unseen; with newMessageCount at 5 the count drops to 3, overflowed is set and 2 is
        // reported. Within one row of the end, or with nothing new, all counters reset and 0 is
        // reported.
        if (newMessageCount != 0 && messages.size() - listView.getLastVisiblePosition() >= 2) {
            unseenCount = messages.size() - listView.getLastVisiblePosition();
            if (unseenCount > newMessageCount) {
                if (overflowed) {
                    newsMessageJoinListener.OnNewsMessageJoinListener(newMessageCount - 1);
                } else {
                    newsMessageJoinListener.OnNewsMessageJoinListener(newMessageCount);
                }
            } else {
                overflowed = true;
                newMessageCount = unseenCount;
                newsMessageJoinListener.OnNewsMessageJoinListener(unseenCount - 1);
            }
        } else {
            newMessageCount = 0;
            unseenCount = 0;
            overflowed = false;
            newsMessageJoinListener.OnNewsMessageJoinListener(newMessageCount);
        }
    }

    public void trimMessages() {
        // Once more than ten ticks have passed, the chain ends: the counter resets and, above
        // maxMessageCount, the oldest trimBatchSize messages go. Before that, each call posts
        // scrollRunnable 50 ms later, so a chain takes eleven runs, about 550 ms.
        if (scrollTicks > 10) {
            scrollTicks = 0;
            if (messages.size() > maxMessageCount) {
                for (int i = 0; i < trimBatchSize; i++) {
                    messages.remove(0);
                }
                setData(messages);
            }
        } else {
            // Keep scrolling to the bottom; trimming happens after enough ticks
            mainHandler.postDelayed(scrollRunnable, 50);
        }
    }

    /**
     * Scrolls by the list's measured height plus scrollStep per tick so far (height + 300 on the
     * fourth run), counts the tick, then lets trimMessages post it again or end the chain.
     */
    Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            listView.smoothScrollByOffset(listView.getMeasuredHeight() + scrollTicks * scrollStep);
            scrollTicks++;
            trimMessages();
        }
    };

    @Override
    public int getCount() {
        if (messages == null) {
            return 0;
        }

        return messages.size();
    }

    @Override
    public int getViewTypeCount() {
        // Six slots cover type 0, used for unknown messages, through TYPE_SYSTEM_SINGLE (5);
        // ListView needs every getItemViewType result below this count.
        return 6;
    }

    @Override
    public int getItemViewType(int position) {
        // Message classes not listed here fall back to 0, which getView inflates as a text cell.
        int type = 0;
        if (getItem(position) instanceof ChatMessage) {
            type = ((ChatMessage) getItem(position)).getBody().getMsgType();
        } else if (getItem(position) instanceof DanmuMessage) {
            type = ((DanmuMessage) getItem(position)).getBody().getMsgType();
        } else if (getItem(position) instanceof SystemMessage) {
            type = ((SystemMessage) getItem(position)).getBody().getMsgType();
        } else if (getItem(position) instanceof SystemSingleMessage) {
            type = ((SystemSingleMessage) getItem(position)).getBody().getMsgType();
        } else if (getItem(position) instanceof GiftMessage) {
            type = ((GiftMessage) getItem(position)).getBody().getMsgType();
        }
        return type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // A recycled convertView comes from a row of the same view type, so the layout is chosen
        // only on first inflation.
        if (v == null) {
            int type = getItemViewType(position);
            int layout = R.layout.cell_live_chat_text;
            switch (type) {
                case TYPE_GIFT:
                    layout = R.layout.cell_live_chat_gift;
                    break;
                case TYPE_TEXT:
                    layout = R.layout.cell_live_chat_text;
                    break;
                case TYPE_DANMU:
                    layout = R.layout.cell_live_chat_danmu_text;
                    break;
                case TYPE_SYSTEM:
                    layout = R.layout.cell_live_chat_system_notify;
                    break;
                case TYPE_SYSTEM_SINGLE:
                    layout = R.layout.cell_live_chat_system_single_notify;
                    break;
            }
            v = LayoutInflater.from(parent.getContext()).inflate(layout, null);
        }
        // Binding dispatches on the inflated cell's class rather than the type code; each cell
        // gets its nickname listener (system notices take none) and this adapter.
        if (v instanceof LiveChatTextCell) {
            ((LiveChatTextCell) v).setNickNameClickListener(chatNickNameClickListener).bind(messages.get(position), position, this);
        }
        if (v instanceof LiveChatDanmuCell) {
            ((LiveChatDanmuCell) v).setNickNameClickListener(danmuNickNameClickListener).bind(messages.get(position), position, this);
        }
        if (v instanceof LiveChatSystemNotifyCell) {
            ((LiveChatSystemNotifyCell) v).bind(messages.get(position), position, this);
        }
        if (v instanceof LiveChatSystemSingleNotifyCell) {
            ((LiveChatSystemSingleNotifyCell) v).setNickNameClickListener(singleNickNameClickListener).bind(messages.get(position), position, this);
        }

        if (v instanceof LiveChatGiftCell) {
            ((LiveChatGiftCell) v).setNickNameClickListener(giftNickNameClickListener).bind(messages.get(position), position, this);
        }

        // Only the newest row is pulsed, and only right after addMessage; clearing the flag keeps
        // rebinds from pulsing it again.
        if (position == messages.size() - 1 && animateLastItem) {
            AnimationHelper.getInstance().pulse(v, 1.01f);
            animateLastItem = false;
        }


        return v;
    }
}
