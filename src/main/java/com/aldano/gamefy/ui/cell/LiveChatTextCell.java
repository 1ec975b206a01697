/*
 * Renders one live chat message as a single styled line: optional noble, anchor and manager
 * badges, a level badge, a tappable nickname and the message text. bind pulls the fields out of a
 * ChatMessage and hands them to renderBadges. renderBadges writes placeholder words into a buffer,
 * records their offsets, and then lays icon spans over those ranges. The bound message is kept in
 * mChatMessage. The nickname span reads it when tapped and passes it to the listener set through
 * setNickNameClickListener.
 */
package com.aldano.gamefy.ui.cell;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldano.gamefy.R;
import com.aldano.gamefy.chat.ChatMessage;
import com.aldano.gamefy.chat.listener.OnChatNickNameClickListener;
import com.aldano.gamefy.ui.widget.CenteredImageSpan;
import com.aldano.gamefy.utils.NobleResUtil;

/**
 * 文字聊天列表条目
 */
public class LiveChatTextCell extends LinearLayout implements ChatCellBinder {
    /**
     * The single text view that shows the whole rendered line; it is found once the layout has
     * inflated.
     */
    private TextView tvContent;
    private boolean isCamerlive;
    /**
     * Receives the tapped message; it must be set before a nickname can be tapped.
     */
    OnChatNickNameClickListener mNickNameClickListener;
    /**
     * The message from the latest bind. The nickname span reports this one, so a reused cell
     * reports the message it currently shows.
     */
    ChatMessage mChatMessage;

    public LiveChatTextCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // bind and renderBadges both write to tvContent, so inflation must have finished before
        // either runs.
        tvContent = (TextView) findViewById(R.id.tv_content);
    }

    public void setCameraLive(boolean isCamerlive){
        this.isCamerlive=isCamerlive;
    }

    /**
     * Returns this so the call can be chained after the cell is inflated.
     */
    public LiveChatTextCell setNickNameClickListener(OnChatNickNameClickListener listener) {
        mNickNameClickListener = listener;
        return this;
    }

    @Override
    public void bind(Object obj, int position, BaseAdapter adapter) {
        // Items that are not a ChatMessage are ignored and leave the cell's previous text in
        // place.
        if (obj != null && obj instanceof ChatMessage) {
            mChatMessage = (ChatMessage) obj;
            String nickname = mChatMessage.getBody().getUname();//昵称
            String content = mChatMessage.getBody().getChatContent();//聊天内容
            int grade = mChatMessage.getBody().getGrade();//用户等级 
            int ltype = mChatMessage.getBody().getType();//用户类型 1-主播

            // A message with an empty nickname is not rendered at all, and the previous text is
            // cleared.
            if (!TextUtils.isEmpty(nickname)) {
                // 会话列表，需要显示昵称、聊天内容
                if (grade == 0) {
                    // Level 0 is drawn as level 1, so the drawable name built in renderBadges ends
                    // in _1 rather than _0.
                    grade = 1;
                }
                // The colon is appended to the nickname here, so the tappable span covers it too.
                // The content text is tinted with live_chat_content_color.
                renderBadges(mChatMessage.getBody().getNoble(), ltype, grade, mChatMessage.getBody().getIsAdmin(),nickname + ":", content, R.color.live_chat_content_color);
            } else {
                tvContent.setText(null);
            }
        }
    }
    /**
     * nickColor tints the content text, not the nickname, whose color comes from NicknameSpan.
     * Example: no noble, type 1, isAdmin 0, nickname "ab:" and content "hi" build "anchor level
     * ab: hi". The anchor icon covers 0–6, the level icon 7–12, the nickname span 12–17 and the
     * content 17–19.
     */
    public void renderBadges(String noble, int type, int grade,int isAdmin, String nickname, String content, int nickColor) {
        SpannableString message;
        StringBuilder sb = new StringBuilder();
        // Offsets stay 0 when a badge is absent. Their spans are set only under the same condition
        // that wrote the placeholder.
        int nobleStart = 0, nobleEnd = 0;
        int anchorStart = 0, anchorEnd = 0;

        int managerStart = 0, managerEnd = 0;
        // The level placeholder is written on every path, so levelStart, levelEnd and msgStart are
        // always assigned before use.
        int levelStart, levelEnd, msgStart;

        if (!TextUtils.isEmpty(noble)) {
            // noble
            nobleStart = sb.length();
            // Placeholder characters; the noble icon span is set over exactly this range below.
            sb.append("noble");
            nobleEnd = sb.length();
            sb.append("");
        }
        if (type == 1) { // 主播
            anchorStart = sb.length();
            sb.append("anchor");
            anchorEnd = sb.length();
            sb.append(" ");
        }
        if (isAdmin == 1){ //1-房管 0-非房管
            managerStart = sb.length();
            sb.append("manager");
            managerEnd = sb.length();
            sb.append(" ");
        }
        {
            // level
            levelStart = sb.length();
            sb.append("level");
            levelEnd = sb.length();
            sb.append(" ");
        }
        {
            // nick name
            sb.append(nickname).append(" ");
        }
        {
            // msg
            msgStart = sb.length();
            sb.append(content);
        }
        // Spans need fixed offsets, so the full text is built before any span is attached.
        message = new SpannableString(sb.toString());
        if (!TextUtils.isEmpty(noble)) {
            // noble
            int nobleRes = NobleResUtil.getNobleLabelRes(noble);
            Drawable nobleIcon = ContextCompat.getDrawable(getContext(), nobleRes);
            // Bounds are set to the icon's own size; a drawable without bounds has zero size when
            // drawn in a span.
            nobleIcon.setBounds(0, 0, nobleIcon.getIntrinsicWidth(), nobleIcon.getIntrinsicHeight());
            CenteredImageSpan nobleSpan = new CenteredImageSpan(nobleIcon, CenteredImageSpan.CENTER_ALIGN);
            message.setSpan(nobleSpan, nobleStart, nobleEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        if (isAdmin == 1){
            // manager
            int res = getResources().getIdentifier("ic_flag_manager", "drawable", getContext().getPackageName());
            Drawable managerIcon = ContextCompat.getDrawable(getContext(),res);
            managerIcon.setBounds(0, 0, managerIcon.getIntrinsicWidth(), managerIcon.getIntrinsicHeight());
            CenteredImageSpan managerSpan = new CenteredImageSpan(managerIcon, CenteredImageSpan.CENTER_ALIGN);
            message.setSpan(managerSpan, managerStart, managerEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        if (type == 1) { // 主播
            // anchor
            int res = getResources().getIdentifier("ic_flag_anchor", "drawable", getContext().getPackageName());
            Drawable anchorIcon = ContextCompat.getDrawable(getContext(), res);
            anchorIcon.setBounds(0, 0, anchorIcon.getIntrinsicWidth(), anchorIcon.getIntrinsicHeight());
            CenteredImageSpan anchorSpan = new CenteredImageSpan(anchorIcon, CenteredImageSpan.CENTER_ALIGN);
            message.setSpan(anchorSpan, anchorStart, anchorEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // Anchors use the ic_anchor_level_ set, so grade 3 resolves ic_anchor_level_3; other
            // users get ic_level_3 in the else branch.
            int levId = getResources().getIdentifier("ic_anchor_level_"+grade, "drawable", getContext().getPackageName());
            Drawable levelIcon = ContextCompat.getDrawable(getContext(),levId);
            // level
            levelIcon.setBounds(0, 0, levelIcon.getIntrinsicWidth(), levelIcon.getIntrinsicHeight());
            CenteredImageSpan levelSpan = new CenteredImageSpan(levelIcon, CenteredImageSpan.CENTER_ALIGN);
            message.setSpan(levelSpan, levelStart, levelEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            int levId = getResources().getIdentifier("ic_level_"+grade, "drawable", getContext().getPackageName());
            Drawable levelIcon = ContextCompat.getDrawable(getContext(),levId);
            // level
            levelIcon.setBounds(0, 0, levelIcon.getIntrinsicWidth(), levelIcon.getIntrinsicHeight());
            CenteredImageSpan levelSpan = new CenteredImageSpan(levelIcon, CenteredImageSpan.CENTER_ALIGN);
            message.setSpan(levelSpan, levelStart, levelEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }


        // nickname
        message.setSpan(new NicknameSpan(), levelEnd, msgStart, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // content
        message.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), nickColor)), msgStart, message.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // The nickname span above runs from levelEnd to msgStart, so it also covers the spaces on
        // both sides of the nickname.
        tvContent.setText(message);
        // LinkMovementMethod routes touches on the text to ClickableSpans; without it
        // NicknameSpan.onClick never runs.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 昵称高亮，同时是一个特殊的ClickSpan，点击则触发事件
     */
    private class NicknameSpan extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            // Replaces the default link look with the nickname color from resources and no
            // underline.
            ds.setColor(getResources().getColor(R.color.live_chat_nickname_color));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            // Reports mChatMessage, the message bound last, rather than one captured when the span
            // was built.
            mNickNameClickListener.OnChatMessageClickResult(mChatMessage);
        }
    }

}
