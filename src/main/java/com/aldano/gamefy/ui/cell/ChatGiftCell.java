/*
 * Renders a gift chat notice as one line: optional noble, anchor and manager badges, a level
 * badge, the sender name, a piece of the message text, the gift name, the gift icon and the gift
 * count. bind first builds a plain string of placeholder words and records each section's offsets.
 * It then lays image, color and click spans over those offsets. The nickname span passes the bound
 * message to the listener from setOnNickNameClickListener. contentView is found in
 * onFinishInflate, so bind must come after inflation.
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
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldano.gamefy.R;
import com.aldano.gamefy.chat.GiftMessage;
import com.aldano.gamefy.chat.listener.OnGiftNickNameClickListener;
import com.aldano.gamefy.ui.widget.CenteredImageSpan;
import com.aldano.gamefy.utils.GiftIconLoader;
import com.aldano.gamefy.utils.NobleResUtil;
import com.aldano.library.util.PhoneUtil;

public class ChatGiftCell extends LinearLayout implements ChatCellBinder {
    private TextView contentView;
    OnGiftNickNameClickListener nickNameListener;

    public ChatGiftCell setOnNickNameClickListener(OnGiftNickNameClickListener listener) {
        this.nickNameListener = listener;
        return this;
    }


    public ChatGiftCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        contentView = (TextView) findViewById(R.id.tv_chat_gift);
    }

    @Override
    public void bind(Object data, int position, BaseAdapter adapter) {
        if (data == null) {
            return;
        }
        if (data instanceof GiftMessage) {
            message = (GiftMessage) data;
            // A message with no body returns before any text is built, leaving the previous text
            // in place.
            GiftMessage.Item item=message.getBody();
            if (item!=null) {
                int grade = message.getBody().getGrade();
                // A grade of 0 is drawn with the level-1 badge art.
                if (grade == 0)
                    grade = 1;
                int type = message.getBody().getType();
                boolean isAdmin=message.getBody().isAdmin();
                String noble=message.getBody().getNoble();
                // Offsets of skipped sections stay 0 and are read only under the same flag that
                // appended them.
                int nobleStart=0,nobleEnd=0,managerStart=0,managerEnd=0,anchorStart=0,anchorEnd=0,levelStart=0,levelEnd=0,nicknameStart=0,nicknameEnd=0;

                // Only the second element of this split is used; it is placed between the nickname
                // and the gift name.
                String msg[] = item.getMsg().split("");

                StringBuilder stringBuilder = new StringBuilder();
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
                    managerStart = stringBuilder.length();
                    stringBuilder.append("manager");
                    managerEnd = stringBuilder.length();
                    stringBuilder.append(" ");
                }

                levelStart = stringBuilder.length();
                stringBuilder.append("level");
                levelEnd = stringBuilder.length();
                // nicknameStart equals levelEnd, so the leading space before the name is part of
                // the clickable range.
                nicknameStart = stringBuilder.length();
                String nickname = item.getUname();
                stringBuilder.append(" " + nickname + " ");
                nicknameEnd = stringBuilder.length();
                // Example: no noble, type 0, not admin, name "Tom", msg[1] "sent", gift "Rose",
                // count 3 gives "level Tom sent Rose icon 3". The level badge covers 0-5, the name
                // 5-10, the gift name 15-19 and the icon 20-24, and the count starts at 25.
                stringBuilder.append(msg[1] + " ");
                int giftnameStart = stringBuilder.length();
                stringBuilder.append(item.getGiftname());
                int giftnameEnd = stringBuilder.length();
                stringBuilder.append(" ");
                int iconStart = stringBuilder.length();
                stringBuilder.append("icon");
                int iconEnd = stringBuilder.length();
                stringBuilder.append(" ");
                stringBuilder.append(item.getGiftnum() + "");
                ImageSpan imageSpan = null;
                // The icon is fetched only for a nonzero gift id. Its bounds are fixed at 24x20 dp
                // converted to pixels, so every gift icon fills the same box whatever its
                // intrinsic size.
                if (item.getGiftid() != 0) {
                Drawable giftDrawable = GiftIconLoader.getInstance().getGiftIcon(getContext(), item.getGiftid());
                giftDrawable.setBounds(0, 0, PhoneUtil.dip2px(getContext(),24), PhoneUtil.dip2px(getContext(),20));
                    imageSpan = new ImageSpan(giftDrawable);
                }


                SpannableString contentString = new SpannableString(stringBuilder.toString());
                if(!TextUtils.isEmpty(noble)) {
                    Drawable nobleBackDrawable = ContextCompat.getDrawable(getContext(), NobleResUtil.getNobleLabelRes(noble));
                    nobleBackDrawable.setBounds(0, 0, nobleBackDrawable.getIntrinsicWidth(), nobleBackDrawable.getIntrinsicHeight());//不设置不显示
                    CenteredImageSpan imageSpan2 = new CenteredImageSpan(nobleBackDrawable, CenteredImageSpan.CENTER_ALIGN);
                    contentString.setSpan(imageSpan2, nobleStart, nobleEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//不设置不显示
                }
                if (isAdmin) {
                    Drawable managerDrawable = ContextCompat.getDrawable(getContext(), getResources().getIdentifier("ic_flag_manager", "drawable", getContext().getPackageName()));
                    managerDrawable.setBounds(0, 0, managerDrawable.getIntrinsicWidth(), managerDrawable.getIntrinsicHeight());//不设置不显示
                    CenteredImageSpan imageSpan2 = new CenteredImageSpan(managerDrawable, CenteredImageSpan.CENTER_ALIGN);
                    contentString.setSpan(imageSpan2, managerStart, managerEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//不设置不显示
                }

                // Type 1 adds the anchor flag and uses the ic_anchor_level_N art; other types use
                // ic_level_N.
                if(type==1) {
                    Drawable anchorFlag = ContextCompat.getDrawable(getContext(), getResources().getIdentifier("ic_flag_anchor", "drawable", getContext().getPackageName()));
                    anchorFlag.setBounds(0, 0, anchorFlag.getIntrinsicWidth(), anchorFlag.getIntrinsicHeight());//不设置不显示
                    CenteredImageSpan imageSpan2 = new CenteredImageSpan(anchorFlag, CenteredImageSpan.CENTER_ALIGN);
                    contentString.setSpan(imageSpan2, anchorStart, anchorEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//不设置不显示

                    Drawable levelDrawable = ContextCompat.getDrawable(getContext(), getResources().getIdentifier("ic_anchor_level_" + grade, "drawable", this.getContext().getPackageName()));
                    levelDrawable.setBounds(0, 0, levelDrawable.getIntrinsicWidth(), levelDrawable.getIntrinsicHeight());//不设置不显示
                    CenteredImageSpan span = new CenteredImageSpan(levelDrawable, CenteredImageSpan.CENTER_ALIGN);
                    contentString.setSpan(span, levelStart, levelEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//不设置不显示
                }else {
                    Drawable levelDrawable = ContextCompat.getDrawable(getContext(), getResources().getIdentifier("ic_level_" + grade, "drawable", this.getContext().getPackageName()));
                    levelDrawable.setBounds(0, 0, levelDrawable.getIntrinsicWidth(), levelDrawable.getIntrinsicHeight());//不设置不显示
                    CenteredImageSpan span = new CenteredImageSpan(levelDrawable, CenteredImageSpan.CENTER_ALIGN);
                    contentString.setSpan(span, levelStart, levelEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//不设置不显示
                }
                // The name gets its yellow color and click handling from NicknameSpan.
                contentString.setSpan(new NicknameSpan(), nicknameStart, nicknameEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                // The gift name is drawn in live_yellow_color.
                contentString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.live_yellow_color)), giftnameStart, giftnameEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                contentString.setSpan(imageSpan, iconStart, iconEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                // Colors everything from the end of the icon to the end of the text, which is the
                // space and the gift count.
                contentString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.live_yellow_color)), iconEnd, stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                contentView.setText(contentString);
                contentView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }
    /**
     * Last bound message, read by NicknameSpan.onClick.
     */
    GiftMessage message;
    /**
     * Yellow, non-underlined span whose click does nothing.
     */
    private class PlainSpan extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getResources().getColor(R.color.live_yellow_color));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View view) {
        }
    }
    /**
     * Yellow, non-underlined name whose click passes the cell's current message to
     * nickNameListener.
     */
    private class NicknameSpan extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getResources().getColor(R.color.live_yellow_color));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View view) {
            nickNameListener.OnGiftMessageClickResult(message);
        }
    }
}
