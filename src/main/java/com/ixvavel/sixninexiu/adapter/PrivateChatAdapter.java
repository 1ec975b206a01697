/*
 * Shows a private chat with one peer as a list of messages in two layouts. Messages whose uid
 * equals the logged-in user's uid use the outgoing layout, and all others use the incoming layout.
 * getItemViewType picks the layout, and createItemView inflates it and records its type in the
 * holder. getView reuses a recycled view only when that recorded type matches. Avatars are cached
 * by URL in the avatar's tag so an unchanged image is not reloaded, and content is shown either as
 * a colorbar token or as text with emoji spans.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.util.CommonUtil2;
import com.ixvavel.sixninexiu.common.util.EmojiHelper;
import com.ixvavel.sixninexiu.common.util.LogUtil;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import java.util.List;

/**
 * Desc:私聊适配器
 */
public class PrivateChatAdapter extends BaseAdapter {

    private final String TAG = "MBLPrivateChatAdapter";

    /**
     * These two values must stay 0 and 1, because view types have to lie below the count returned
     * by getViewTypeCount.
     */
    private final int VIEW_TYPE_FROM = 0;   // private message sent from peer
    private final int VIEW_TYPE_TO = 1;     // private message sent to peer

    private Context context;
    private EmojiHelper emoticonParser;
    private List<ChatMessage> messages;
    private UserBase peer;

    public static class ChatViewHolder {
        /**
         * The type the holder's view was inflated for, compared in getView against the type needed
         * for the position.
         */
        int viewType;

        CircularImageView avatar;
        TextView content;
    }

    public PrivateChatAdapter(Context context, UserBase peer, List<ChatMessage> messages, EmojiHelper emoticonParser) {
        this.emoticonParser = emoticonParser;
        this.context = context;
        this.messages = messages;
        this.peer = peer;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        ChatMessage message = messages.get(position);
        // Compares the logged-in user's uid from NineShowApplication.userInfo with the message's
        // uid; equal means the current user sent it (VIEW_TYPE_TO).
        return NineShowApplication.userInfo.getUid() == message.getUid() ? VIEW_TYPE_TO : VIEW_TYPE_FROM;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        ChatViewHolder viewHolder = null;

        int viewType = getItemViewType(position);

        if (convertView != null) {
            viewHolder = (ChatViewHolder) convertView.getTag();
            // Each holder is tied to a view type. On a mismatch, a fresh view of the right type is
            // inflated and the same holder object is rebound to it, so the recycled view is
            // dropped.
            if (viewHolder.viewType != viewType) {
                Log.e(TAG, "复用错误的view");
                view = createItemView(viewType, viewHolder);
            }
        } else {
            viewHolder = new ChatViewHolder();
            view = createItemView(viewType, viewHolder);
        }

        ChatMessage message = null;
        try {
            message = messages.get(position);
        } catch (IndexOutOfBoundsException e) {
            LogUtil.log("MBLivePrivateChatAdapter", "e.getMessage()=" + e.getMessage() + ";捕捉到IndexOutOfBoundsException");
            // Notifies observers so the list re-reads its count after the message list changed
            // size.
            notifyDataSetChanged();
        }

        // 头像
        if (viewType == VIEW_TYPE_TO) {
            // The own avatar URL is compared with the URL stored in the tag; if they are equal,
            // the image is already shown and no reload is made.
            if (!NineShowApplication.userInfo.getAvatarUrl120().equals(viewHolder.avatar.getTag())) {
                NineShowApplication.displayImage(viewHolder.avatar, NineShowApplication.userInfo.getAvatarUrl120());
                viewHolder.avatar.setTag(NineShowApplication.userInfo.getAvatarUrl120());
            }
        } else {
            if (!peer.getHeadimage120().equals(viewHolder.avatar.getTag())) {
                // A peer with stealth card value 1 gets the mystery head drawable. The tag still
                // records the real URL, so later binds for the same peer skip this block and the
                // drawable stays.
                if (peer.getStealthCard() == 1) {
                    NineShowApplication.displayImage(viewHolder.avatar, "");
                    viewHolder.avatar.setImageResource(R.drawable.mystery_head_icon);
                } else {
                    NineShowApplication.displayImage(viewHolder.avatar, peer.getHeadimage120());
                }
                viewHolder.avatar.setTag(peer.getHeadimage120());
            }
        }

        // Content holding "<img style=" becomes a colorbar token built from the text between the
        // last '_' and the first ".gif". For "..._12.gif" the token is " [#colorbar12#] ". If the
        // last '_' does not come before ".gif", the content is shown as plain text.
        if (message.getContent().indexOf("<img style=") != -1
                && message.getContent().indexOf(".gif") > message.getContent().lastIndexOf("_")) {
            int lastIndexOf = message.getContent().lastIndexOf("_");
            int indexOf = message.getContent().indexOf(".gif");

            String strText = " [#colorbar" + message.getContent().substring((lastIndexOf + 1), indexOf) + "#] ";
            SpannableStringBuilder ss = CommonUtil2.toSpannable(context, strText, "\\[#\\w+#\\]");
            viewHolder.content.setText(ss);
        } else {
            String sss = message.getContent();
            SpannableStringBuilder ss = new SpannableStringBuilder(sss);
            viewHolder.content.setText(emoticonParser.spanLiveFaces(ss));
        }

        return view;
    }

    private View createItemView(int viewType, ChatViewHolder viewHolder) {

        View view = null;
        // getItemViewType returns only VIEW_TYPE_FROM or VIEW_TYPE_TO, so one of these cases
        // always matches.
        switch (viewType) {
            case VIEW_TYPE_FROM:
                view = View.inflate(context, R.layout.privatechat_from_item, null);
                break;
            case VIEW_TYPE_TO:
                view = View.inflate(context, R.layout.privatechat_to_item, null);
                break;
        }

        viewHolder.avatar = (CircularImageView) view.findViewById(R.id.iv_user_image);
        viewHolder.content = (TextView) view.findViewById(R.id.tv_content);
        // Recorded here so that getView can detect, on reuse, a view inflated for the other
        // message direction.
        viewHolder.viewType = viewType;

        view.setTag(viewHolder);

        return view;
    }
}
