/*
 * Shows a first-free-gift chat notice as a level number on a badge plus a name line whose username
 * can be clicked. bind pulls a second name token out of the message text by splitting it twice. It
 * picks the badge background by type and passes the username and that token to bindName. bindName
 * builds styled text, then rebuilds it so the only spans left are NicknameSpans, placed where
 * URLSpans were set. Clicking one passes the bound message to the OnFirstSendClickListener.
 */
package com.aldano.gamefy.ui.cell;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldano.gamefy.R;
import com.aldano.gamefy.chat.FirstSendFreeGiftMessage;
import com.aldano.gamefy.chat.listener.OnFirstSendClickListener;

public class ChatFirstSendFreeGiftCell extends LinearLayout implements ChatCellBinder {
    private TextView nameView;
    private TextView levelView;

    OnFirstSendClickListener nickNameListener;

    public ChatFirstSendFreeGiftCell setOnFirstSendClickListener(OnFirstSendClickListener listener) {
        this.nickNameListener = listener;
        return this;
    }

    public ChatFirstSendFreeGiftCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both views are resolved here once inflation finishes; bind and bindName use them.
        nameView = (TextView) findViewById(R.id.first_send_layout_btn_username);
        levelView = (TextView) findViewById(R.id.first_send_layout_btn_level_normal_user);
    }

    @Override
    public void bind(Object data, int position, BaseAdapter adapter) {
        if (data == null) {
            return;
        }
        if (data instanceof FirstSendFreeGiftMessage) {
            message = (FirstSendFreeGiftMessage) data;
            String msg = message.getBody().getMsg();
            if (!TextUtils.isEmpty(msg)) {
                // Only the second piece of the first split is used, and the first piece of its own
                // split becomes nickname. When any check fails, nickname keeps its value from an
                // earlier bind of this cell, because it is a field.
                String[] msgs = msg.split("");
                if(msgs!=null && msgs.length>1){
                    String nB = msgs[1];
                    if(!TextUtils.isEmpty(nB) && nB.contains("")){
                        String[] nsB = nB.split("");
                        if(nsB!=null){
                            nickname = nsB[0];
                        }
                    }
                }
            }


            String uname = message.getBody().getUsername();
            int grade = message.getBody().getGrade();
            int type = message.getBody().getType();
            // Type 0 gets the grade_num_fangdi background and other types get grade_num_yuandi.
            // Both branches pass the same name arguments.
            if(type==0){
                levelView.setBackgroundResource(R.drawable.grade_num_fangdi);
                bindName(uname,nickname,"",R.color.black_50);
            }else {
                levelView.setBackgroundResource(R.drawable.grade_num_yuandi);
                bindName(uname,nickname,"",R.color.black_50);
            }
            // The grade is shown as plain digits on the badge.
            levelView.setText(grade + "");
        }
    }

    /**
     * Character index where addHeartIcon places the heart image; that image covers two characters
     * starting here.
     */
    int heartIndex;
    String nickname;
    FirstSendFreeGiftMessage message;
    /**
     * Lays out "name number". The first name.length()+1 characters (the name plus the space) get a
     * URLSpan and text_color, and the rest gets black_80. Example: "Ann" and "12" give "Ann 12",
     * with the name span over 0-4 and the rest over 4-6.
     */
    public void bindName(String name,String number,String icon,int text_color) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(name).append(" ").append(number);
        SpannableString spannableString = new SpannableString(stringBuilder.toString());
        spannableString.setSpan(new URLSpan(""), 0,name.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(text_color), 0, name.length() + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.black_80)), name.length() + 1, stringBuilder.toString().length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        nameView.setText(spannableString);
        nameView.setMovementMethod(LinkMovementMethod.getInstance());

        // Reads the text back from the TextView, copies it into a builder and clears every span,
        // both color spans included. It then places one NicknameSpan at each URLSpan range found
        // within the name. The final text therefore keeps only NicknameSpan styling.
        CharSequence text = nameView.getText();
        if (text instanceof Spannable) {
            Spannable spannableText = (Spannable) nameView.getText();

            URLSpan[] span = spannableText.getSpans(0, name.length() , URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            //循环把链接发过去
            style.clearSpans();
            for (URLSpan urlSpan : span) {
                NicknameSpan nicknameSpan = new NicknameSpan();
                style.setSpan(nicknameSpan, spannableText.getSpanStart(urlSpan), spannableText.getSpanEnd(urlSpan), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            nameView.setText(style);
        }
    }

    private void addHeartIcon(SpannableString contentString) {
        Drawable heartImg = getResources().getDrawable(R.drawable.ic_live_heart);
        heartImg.setBounds(0, 0, heartImg.getIntrinsicWidth(), heartImg.getIntrinsicHeight());
        ImageSpan imageSpan = new ImageSpan(heartImg, DynamicDrawableSpan.ALIGN_BASELINE);
        contentString.setSpan(imageSpan, heartIndex, heartIndex + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }


    /**
     * Shows the name in def_purple_color with no underline, and on click passes the bound message
     * to nickNameListener.
     */
    private class NicknameSpan extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getResources().getColor(R.color.def_purple_color));

            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View view) {
            nickNameListener.OnFirstSendClicked(message);
        }
    }
}
