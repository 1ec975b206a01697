/*
 * Renders one danmu chat message as a single styled line in a TextView. bind reads the sender
 * name, text, grade, role type, admin flag and noble label from a DanmuMessage, then hands them to
 * buildSpannedText. That method lays out placeholder words and covers them with badge images. The
 * nickname becomes a clickable span whose click passes the last bound message to the listener from
 * setOnNickNameClickListener. contentView is looked up in onFinishInflate, so bind only works on
 * an inflated cell.
 */
package com.aldano.gamefy.ui.cell;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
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
import com.aldano.gamefy.chat.DanmuMessage;
import com.aldano.gamefy.chat.listener.OnDanmuNickNameClickListener;
import com.aldano.gamefy.server.entry.Danmu;
import com.aldano.gamefy.ui.widget.CenteredImageSpan;
import com.aldano.gamefy.utils.NobleResUtil;

public class ChatDanmuCell extends LinearLayout implements ChatCellBinder {
    private TextView contentView;
    /**
     * Read only when the nickname span is tapped, so it can be set after bind but must be in place
     * before the user taps.
     */
    OnDanmuNickNameClickListener nickNameListener;

    /**
     * Returns this so the listener can be attached in a chain right after inflation.
     */
    public ChatDanmuCell setOnNickNameClickListener(OnDanmuNickNameClickListener listener){
        this.nickNameListener=listener;
        return this;
    }
    public ChatDanmuCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        contentView = (TextView) findViewById(R.id.tv_content);
    }

    @Override
    public void bind(Object data, int position, BaseAdapter adapter) {
        // Null data, or data of another type, returns without touching contentView, so a recycled
        // cell keeps whatever text it showed before.
        if (data == null) {
            return;
        }
        if (data instanceof DanmuMessage) {
            message = (DanmuMessage) data;
            String uname = message.getBody().getUname();
            String msg = message.getBody().getMsg();
            int grade = message.getBody().getGrade();
            // A grade of 0 is drawn with the level-1 badge, e.g. grade 0 looks up ic_level_1 (or
            // ic_anchor_level_1 for type 1).
            if (grade == 0)
                grade = 1;
            int type = message.getBody().getType();
            // Stays 0, the ARGB int for fully transparent, when the danmu type matches none of the
            // three color constants.
            int nameColor = 0;
            if (message.getBody().getDanmuType() == Danmu.DANMU_COLOR_RED)
                nameColor = ContextCompat.getColor(getContext(), R.color.chat_danmu_red_color);
            else if (message.getBody().getDanmuType() == Danmu.DANMU_COLOR_YELLOW)
                nameColor = ContextCompat.getColor(getContext(), R.color.chat_danmu_yellow_color);
            else if (message.getBody().getDanmuType() == Danmu.DANMU_COLOR_BLUE)
                nameColor = ContextCompat.getColor(getContext(), R.color.chat_danmu_blue_color);
            // Sets the base color of the whole view; the spans built later override it for the
            // nickname and restate it for the message body.
            contentView.setTextColor(nameColor);
            // With an empty name nothing is rebuilt, so only the text color changes. The name gets
            // a trailing colon, e.g. "Tom" becomes "Tom:".
            if (!TextUtils.isEmpty(uname)) {
                buildSpannedText(message.getBody().getNoble(), type,message.getBody().isAdmin(), grade, uname + ":", msg, nameColor);
            }
        }
    }
/**
 * Last bound message. NicknameSpan.onClick reads it, so a click always reports the message
 * currently shown in this cell.
 */
DanmuMessage message;

    /**
     * Builds the plain text first, recording start and end offsets for each section in the order
     * noble, anchor, manager, level, nickname, content, then lays spans over those offsets.
     * Example: no noble, type 1, not admin, nickname "Tom:", content "hi" gives "anchor level Tom:
     * hi": anchor badge 0-6, level badge 7-12, clickable name 12-18, colored content from 18.
     */
    public void buildSpannedText(String noble, int type, boolean isAdmin, int level, String nickname, String content, int nameColor) {
        StringBuilder stringBuilder = new StringBuilder();
        // Offsets of skipped sections stay 0; each one is used only under the same condition that
        // appended its placeholder.
        int nobleStart = 0, nobleEnd = 0,
                anchorStart = 0, anchorEnd = 0,
                adminStart = 0, adminEnd = 0,
                levelStart = 0, levelEnd = 0,
                nicknameEnd = 0;
        if(!TextUtils.isEmpty(noble)) {
            nobleStart = stringBuilder.length();
            stringBuilder.append("noble");
            nobleEnd = stringBuilder.length();
            stringBuilder.append("");
        }

        if(type==1){
            anchorStart = stringBuilder.length();
            stringBuilder.append("anchor");
            anchorEnd = stringBuilder.length();
            stringBuilder.append(" ");
        }
        if (isAdmin) {
            adminStart = stringBuilder.length();
            stringBuilder.append("manager");
            adminEnd = stringBuilder.length();
            stringBuilder.append(" ");
        }
        // The level placeholder is appended unconditionally, so every line carries a level badge.
        levelStart = stringBuilder.length();
        stringBuilder.append("level");
        levelEnd = stringBuilder.length();
        // The spaces on both sides of the nickname fall inside the range levelEnd..nicknameEnd and
        // so belong to the clickable span.
        stringBuilder.append(" ").append(nickname).append(" ");
        nicknameEnd = stringBuilder.length();
        stringBuilder.append(content);
        SpannableString spannedText = new SpannableString(stringBuilder.toString());
        if(!TextUtils.isEmpty(noble)) {
            // The drawable id comes from NobleResUtil, based on the noble string.
            Drawable nobleBackDrawable = ContextCompat.getDrawable(getContext(), NobleResUtil.getNobleLabelRes(noble));
            nobleBackDrawable.setBounds(0, 0, nobleBackDrawable.getIntrinsicWidth(), nobleBackDrawable.getIntrinsicHeight());//不设置不显示
            CenteredImageSpan imageSpan = new CenteredImageSpan(nobleBackDrawable, CenteredImageSpan.CENTER_ALIGN);
            spannedText.setSpan(imageSpan, nobleStart, nobleEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//不设置不显示
        }

        if (isAdmin) {
            // The badge is looked up by resource name at run time in the app's own package.
            Drawable managerDrawable = ContextCompat.getDrawable(getContext(), getResources().getIdentifier("ic_flag_manager", "drawable", getContext().getPackageName()));
            managerDrawable.setBounds(0, 0, managerDrawable.getIntrinsicWidth(), managerDrawable.getIntrinsicHeight());//不设置不显示
            CenteredImageSpan imageSpan = new CenteredImageSpan(managerDrawable, CenteredImageSpan.CENTER_ALIGN);
            spannedText.setSpan(imageSpan, adminStart, adminEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//不设置不显示
        }
        // Type 1 adds the anchor flag and takes level art from the ic_anchor_level_N set. Other
        // types use ic_level_N, e.g. type 1 with level 5 gives ic_anchor_level_5.
        if(type==1) {
            Drawable anchorFlag = ContextCompat.getDrawable(getContext(), getResources().getIdentifier("ic_flag_anchor", "drawable", getContext().getPackageName()));
            anchorFlag.setBounds(0, 0, anchorFlag.getIntrinsicWidth(), anchorFlag.getIntrinsicHeight());//不设置不显示
            CenteredImageSpan imageSpan = new CenteredImageSpan(anchorFlag, CenteredImageSpan.CENTER_ALIGN);
            spannedText.setSpan(imageSpan, anchorStart, anchorEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//不设置不显示

            Drawable levelDrawable = ContextCompat.getDrawable(getContext(), getResources().getIdentifier("ic_anchor_level_" + level, "drawable", this.getContext().getPackageName()));
            levelDrawable.setBounds(0, 0, levelDrawable.getIntrinsicWidth(), levelDrawable.getIntrinsicHeight());//不设置不显示
            CenteredImageSpan span = new CenteredImageSpan(levelDrawable, CenteredImageSpan.CENTER_ALIGN);
            spannedText.setSpan(span, levelStart, levelEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//不设置不显示
        }else {
            Drawable levelDrawable = ContextCompat.getDrawable(getContext(), getResources().getIdentifier("ic_level_" + level, "drawable", this.getContext().getPackageName()));
            levelDrawable.setBounds(0, 0, levelDrawable.getIntrinsicWidth(), levelDrawable.getIntrinsicHeight());//不设置不显示
            CenteredImageSpan span = new CenteredImageSpan(levelDrawable, CenteredImageSpan.CENTER_ALIGN);
            spannedText.setSpan(span, levelStart, levelEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//不设置不显示
        }
        // Makes the name and its surrounding spaces clickable; the color comes from
        // NicknameSpan.updateDrawState.
        spannedText.setSpan(new NicknameSpan(), levelEnd, nicknameEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Colors everything after the nickname. EXCLUSIVE_INCLUSIVE makes the span stretch over
        // text appended at the end.
        spannedText.setSpan(new ForegroundColorSpan(nameColor), nicknameEnd, spannedText.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        contentView.setText(spannedText);
        // Without LinkMovementMethod, taps on the TextView never reach a ClickableSpan's onClick.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());

    }

    /**
     * Draws the nickname in chat_nickname_color with no underline, and on click passes the cell's
     * current message to nickNameListener.
     */
    private class NicknameSpan extends ClickableSpan {

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getResources().getColor(R.color.chat_nickname_color));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View view) {
            nickNameListener.OnDanmuMessageClickResult(message);
        }
    }
}
