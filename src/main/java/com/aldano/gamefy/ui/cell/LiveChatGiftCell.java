/*
 * Renders one live-chat gift message as a single styled line: badges, level icon, clickable sender
 * name, an action phrase, the gift name, the gift icon and the count. bind reads everything from
 * the GiftMessage body and builds the text inline. It appends placeholder words, records their
 * offsets, and then covers each range with an image, clickable or colour span. The action phrase
 * comes from the message template split on "%s". The bound message is kept in a field so the name
 * span can report it when tapped.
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

public class LiveChatGiftCell extends LinearLayout implements ChatCellBinder {

    private TextView contentView;
    private boolean cameraLive;

    public LiveChatGiftCell setNickNameClickListener(OnGiftNickNameClickListener nickNameClickListener) {
        this.nickNameClickListener = nickNameClickListener;
        return this;
    }

    /**
     * Read at tap time by GiftNickSpan.
     */
    OnGiftNickNameClickListener nickNameClickListener;

    public void setCameraLive(boolean cameraLive) {
        this.cameraLive = cameraLive;
    }

    public LiveChatGiftCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The gift TextView is looked up only after inflation; bind assumes this has happened.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        contentView = (TextView) findViewById(R.id.tv_chat_gift);
    }

    @Override
    public void bind(Object mdl, int position, BaseAdapter adapter) {

        // Input that is not a GiftMessage, or a message with a null body, leaves the cell
        // unchanged.
        if(mdl != null && mdl instanceof GiftMessage) {
            message = (GiftMessage)mdl;
            GiftMessage.Item item =  message.getBody();
            if (item != null){
                int grade =  message.getBody().getGrade();
                // Grade 0 is treated as level 1 when choosing the level icon.
                if (grade == 0){
                    grade = 1;
                }
                int type = message.getBody().getType();
                boolean admin = message.getBody().isAdmin();
                String noble = message.getBody().getNoble();

                int nobleStart = 0;
                int nobleEnd = 0;
                int anchorStart = 0;
                int anchorEnd = 0;
                int manageStart = 0;
                int manageEnd = 0;

                // The template is split on the literal "%s", and only the piece after the first
                // "%s" is used, as the action phrase between name and gift. For "%s sent %s" the
                // split gives ["", " sent "], so the phrase is " sent ".
                String[]   fullText= item.getMsg().split("%s");
                StringBuilder htmlBuilder =new  StringBuilder();

                if(!TextUtils.isEmpty(noble)) {
                    nobleStart = htmlBuilder.length();
                    htmlBuilder.append("noble");
                    nobleEnd = htmlBuilder.length();
                    htmlBuilder.append("");
                }

                if (type == 1){
                    anchorStart = htmlBuilder.length();
                    htmlBuilder.append("anchor");
                    anchorEnd = htmlBuilder.length();
                    htmlBuilder.append(" ");
                }

                if (admin){
                    manageStart = htmlBuilder.length();
                    htmlBuilder.append("manager");
                    manageEnd = htmlBuilder.length();
                    htmlBuilder.append(" ");
                }

                // giftBeginStart equals levelEnd, so the clickable name range starts right after
                // the level icon and includes the spaces around the name.
                int levelStart = htmlBuilder.length();
                htmlBuilder.append("level");
                int levelEnd = htmlBuilder.length();
                int giftBeginStart = htmlBuilder.length();
                htmlBuilder.append(" " + item.getUname() + " ");
                int giftBeginEnd = htmlBuilder.length();
                // Worked layout with no badges, name "Ann", template "%s sent %s", gift "Rose" and
                // count 3: "level" 0 to 5, " Ann " 5 to 10, " sent  " to 17, "Rose" 17 to 21, a
                // space, "icon" 22 to 26, " x3" 26 to 29.
                htmlBuilder.append( fullText[1] + " ");
                int giftNameStart = htmlBuilder.length();
                htmlBuilder.append(item.getGiftname());
                int giftNameEnd = htmlBuilder.length();
                htmlBuilder.append(" ");
                int giftStart = htmlBuilder.length();
                htmlBuilder.append("icon");
                int giftEnd = htmlBuilder.length();
                htmlBuilder.append(" ");
                htmlBuilder.append("x" + item.getGiftnum());

                ImageSpan giftImg = null;
                // The gift icon is loaded by gift id and drawn at a fixed 24 by 20 dp box rather
                // than its own size. A gift id of 0 skips loading and leaves giftImg null.
                if (item.getGiftid() != 0){
                    Drawable image = GiftIconLoader.getInstance().loadDrawable(getContext(), item.getGiftid());
                    image.setBounds(0, 0, PhoneUtil.dip2px(getContext(), 24.0F), PhoneUtil.dip2px(getContext(), 20.0F));
                    giftImg = new ImageSpan(image);
                }

                // All offsets were measured on htmlBuilder before this copy, so the spans below
                // line up with the placeholders.
                SpannableString ss = new SpannableString(htmlBuilder.toString());

                if(!TextUtils.isEmpty(noble)) {
                    Drawable dra = ContextCompat.getDrawable(getContext(), NobleResUtil.getNobleLabelRes(noble));
                    dra.setBounds(0, 0, dra.getIntrinsicWidth(), dra.getIntrinsicHeight());
                    ss.setSpan(new CenteredImageSpan(dra, CenteredImageSpan.CENTER_ALIGN), nobleStart, nobleEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }

                if (admin){
                    Drawable dra = ContextCompat.getDrawable(getContext(), getResources().getIdentifier("ic_flag_manager", "drawable", getContext().getPackageName()));
                    dra.setBounds(0, 0, dra.getIntrinsicWidth(), dra.getIntrinsicHeight());
                    ss.setSpan(new CenteredImageSpan(dra, CenteredImageSpan.CENTER_ALIGN), manageStart, manageEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }

                Drawable drawable ;
                // In this branch the anchor flag span is placed and the anchor level icon set is
                // chosen together. Other users get the ordinary "ic_level_" icons.
                if (type ==1){
                    Drawable dra = ContextCompat.getDrawable(getContext(), getResources().getIdentifier("ic_flag_anchor", "drawable", getContext().getPackageName()));
                    dra.setBounds(0, 0, dra.getIntrinsicWidth(), dra.getIntrinsicHeight());
                    ss.setSpan(new CenteredImageSpan(dra, CenteredImageSpan.CENTER_ALIGN), anchorStart, anchorEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    drawable = ContextCompat.getDrawable(getContext(), getResources().getIdentifier("ic_anchor_level_" + grade, "drawable", getContext().getPackageName()));
                }else{
                    drawable = ContextCompat.getDrawable(getContext(), getResources().getIdentifier("ic_level_" + grade, "drawable", getContext().getPackageName()));
                }
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                ss.setSpan(new CenteredImageSpan(drawable, CenteredImageSpan.CENTER_ALIGN), levelStart, levelEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                // The clickable range covers " name " so a tap on the name or its surrounding
                // spaces reports the message.
                ss.setSpan(new GiftNickSpan(), giftBeginStart, giftBeginEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                // The gift name and everything after the gift icon (the " xN" count) are drawn in
                // the live yellow colour. The action phrase keeps the TextView's default colour.
                ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(),R.color.live_yellow_color)), giftNameStart, giftNameEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                ss.setSpan(giftImg, giftStart, giftEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(),R.color.live_yellow_color)), giftEnd, htmlBuilder.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                contentView.setText(ss);
                // Needed so the ClickableSpan on the name receives taps.
                contentView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }


    /**
     * The most recently bound gift message, read by GiftNickSpan on tap.
     */
    GiftMessage message;

    /**
     * Draws the name in the system chat colour without an underline and passes the last bound
     * message to the gift listener.
     */
    private class GiftNickSpan extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getResources().getColor(R.color.live_chat_system_color));
            ds.setUnderlineText(false);
        }
        @Override
        public void onClick(View widget) {
            nickNameClickListener.OnGiftMessageClickResult(message);
        }
    }

    private class GiftNoopSpan extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getResources().getColor(R.color.live_chat_system_color));
            ds.setUnderlineText(false);
        }
        @Override
        public void onClick(View widget) {
        }
    }
}
