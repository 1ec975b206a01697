/*
 * Chat line view that shows a sender name followed by the message text in one TextView, with the
 * name part clickable. setContent first marks the name with a URLSpan, then rebuilds the text so
 * each such range carries a NickNameSpan instead. Tapping the name hands the message field to the
 * listener set through setNickNameClickListener, so a listener must be set before a name can be
 * tapped.
 */
package com.aldano.game.ui.cell;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldano.game.R;
import com.aldano.game.chat.ChatMessage;
import com.aldano.game.chat.listener.OnChatNickNameClickListener;

/**
 * 聊天文本内容控件
 */
public class ChatTextCell extends LinearLayout implements BindableCell {
    private TextView contentView;
    /**
     * 设置监听回调
     */
    OnChatNickNameClickListener clickListener;
    /**
     * 此类回调的对象
     */
    ChatMessage message;

    public ChatTextCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        contentView = (TextView) findViewById(R.id.tv_content);
    }

    /**
     * Returns this so the call can be chained.
     */
    public ChatTextCell setNickNameClickListener(OnChatNickNameClickListener listener) {
        this.clickListener = listener;
        return this;
    }


    /**
     * 设置聊天内容，分别为姓名，内容，姓名字体颜色
     *
     * @param name
     * @param desc
     * @param userIdColor
     */
    public void setContent(String name, String desc, int userIdColor) {


        StringBuilder builder = new StringBuilder();
        // The single space after the name falls inside the name spans: for name "Tom" and text
        // "hi" the string is "Tom hi", and both spans cover indexes 0 to 4.
        builder.append(name).append(" ").append(desc);

        //对TextView设置不同样式
        SpannableString spannableString = new SpannableString(builder.toString());
        URLSpan urlSpan = new URLSpan("http://www.chatlink.example");
        //对指定位置文字设置点击事件
        spannableString.setSpan(urlSpan, 0, name.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //对指定位置文字设置样式
        spannableString.setSpan(new ForegroundColorSpan(userIdColor), 0, name.length() + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        //显示TextView
        contentView.setText(spannableString);
        //对TextView显示效果进行设置
        contentView.setMovementMethod(LinkMovementMethod.getInstance());

        CharSequence charSequence = contentView.getText();
        if (charSequence instanceof Spannable) {
            Spannable spannable = (Spannable) contentView.getText();

            // Only URLSpans overlapping the name range are collected, which picks up the span set
            // above.
            URLSpan[] spans = spannable.getSpans(0, name.length(), URLSpan.class);
            SpannableStringBuilder spanBuilder = new SpannableStringBuilder(charSequence);
            // clearSpans removes every span in the copy, the color span included, so the rebuilt
            // text holds only the NickNameSpans added next, over the ranges read from the original
            // spannable.
            spanBuilder.clearSpans();
            for (URLSpan url : spans) {
                spanBuilder.setSpan(new NickNameSpan(), spannable.getSpanStart(url), spannable.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            contentView.setText(spanBuilder);
        }
    }

    @Override
    public void bind(Object data, int position, BaseAdapter adapter) {

    }

    private class NickNameSpan extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            // No call to super(). Don't want to apply the linked text color
            ds.setColor(getResources().getColor(R.color.text_yellow));
            // Got to hide the underline...
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View view) {
            clickListener.OnChatMessageClickResult(message);
        }


    }
}
