/*
 * Renders a user chat message as one line: optional noble, anchor and manager badges, a level
 * icon, the sender's name with a colon, and the content. bind reads these values from the message
 * body, and renderChatMessage builds a string with placeholder words at each badge's position,
 * then covers each word with a centred image span. The name, with its colon and the spaces around
 * it, is a click span that passes the cell's current message to the listener, and the content gets
 * a colour span.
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
import com.aldano.gamefy.chat.ChatMessage;
import com.aldano.gamefy.chat.listener.OnChatNickNameClickListener;
import com.aldano.gamefy.ui.widget.CenteredImageSpan;
import com.aldano.gamefy.utils.NobleResUtil;

public class ChatTextCell extends LinearLayout implements ChatCellBinder{

    private TextView messageView;
    /**
     * Current message; TextNickNameSpan reads this field when tapped rather than keeping its own
     * copy.
     */
    ChatMessage message;

    /**
     * Must be set through setOnChatNickNameClickListener before a name is tapped, since onClick
     * calls it without a null check.
     */
    OnChatNickNameClickListener nickNameListener;

    public ChatTextCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        messageView = (TextView) findViewById(R.id.tv_content);
    }

    public ChatTextCell setOnChatNickNameClickListener(OnChatNickNameClickListener listener){
        this.nickNameListener = listener;
        return this;
    }

    @Override
    public void bind(Object data, int position, BaseAdapter adapter) {
        if(data != null && data instanceof ChatMessage){
            message = (ChatMessage) data;

            String uname = message.getBody().getUname();
            String content = message.getBody().getChatContent();
            // Grade 0 becomes 1 because the grade forms drawable names such as "ic_level_1".
            int grade = message.getBody().getGrade() == 0 ? 1 : message.getBody().getGrade();
            int type = message.getBody().getType();
            // With an empty uname nothing is rendered, and the row's previous text is cleared. The
            // colon becomes part of the clickable name.
            if(!TextUtils.isEmpty(uname)){
                renderChatMessage(message.getBody().getNoble(), type, grade, message.getBody().getIsAdmin(), uname+":", content, R.color.chat_content_color);
            }else{
                messageView.setText(null);
            }


        }
    }

    /**
     * Example with no badges: fromUname "Ann:" and content "hi" build "level Ann: hi"; the level
     * icon covers 0 to 5, the name span 5 to 11 and the colour span 11 to the end.
     */
    public void renderChatMessage(String nobleType, int level, int grade, int isManager, String fromUname, String content, int color){
        StringBuilder builder = new StringBuilder();
        int start1 = 0;
        int end1 = 0;
        int start2 = 0;
        int end2 = 0;
        int start3 = 0;
        int end3 = 0;
        int start4 = 0;
        int end4 = 0;
        int start5 = 0;



        if(!TextUtils.isEmpty(nobleType)){
            start1 = builder.length();
            builder.append("noble");
            end1 = builder.length();
            // No space follows the noble badge, unlike the anchor and manager badges.
            builder.append("");

        }

        if(level == 1){//anchor
            start2 = builder.length();
            builder.append("anchor");
            end2 = builder.length();
            builder.append(" ");
        }

        if(isManager == 1){//1 means admin
            start3 = builder.length();
            builder.append("manager");
            end3 = builder.length();
            builder.append(" ");
        }

        // The level placeholder is always added, so every message shows a level icon.
        start4 = builder.length();
        builder.append("level");
        end4 = builder.length();

        builder.append(" ").append(fromUname).append(" ");
        start5 = builder.length();
        builder.append(content);


        SpannableString spannableStr = new SpannableString(builder.append("").toString());

        if(!TextUtils.isEmpty(nobleType)){
            // NobleResUtil maps the noble value to the label drawable shown in place of "noble".
            Drawable drawable = ContextCompat.getDrawable(getContext(), NobleResUtil.getNobleLabelRes(nobleType));
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            spannableStr.setSpan(new CenteredImageSpan(drawable,CenteredImageSpan.CENTER_ALIGN), start1, end1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        if(isManager == 1){
            // The badge is found by resource name at runtime rather than through a generated R
            // field.
            Drawable drawable = ContextCompat.getDrawable(getContext(), getResources().getIdentifier("ic_flag_manager", "drawable", getContext().getPackageName()));
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            spannableStr.setSpan(new CenteredImageSpan(drawable,CenteredImageSpan.CENTER_ALIGN), start3, end3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        // Anchors get the anchor badge and an anchor level icon; others get a plain level icon.
        // Example: grade 5 looks up "ic_anchor_level_5" for an anchor and "ic_level_5" otherwise.
        if(level == 1){
            Drawable drawable = ContextCompat.getDrawable(getContext(), getResources().getIdentifier("ic_flag_anchor", "drawable", getContext().getPackageName()));
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            spannableStr.setSpan(new CenteredImageSpan(drawable,CenteredImageSpan.CENTER_ALIGN), start2, end2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);


            Drawable drawable1 = ContextCompat.getDrawable(getContext(), getResources().getIdentifier("ic_anchor_level_"+grade, "drawable", getContext().getPackageName()));
            drawable1.setBounds(0, 0, drawable1.getIntrinsicWidth(), drawable1.getIntrinsicHeight());
            spannableStr.setSpan(new CenteredImageSpan(drawable1,CenteredImageSpan.CENTER_ALIGN), start4, end4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }else{
            Drawable drawable = ContextCompat.getDrawable(getContext(), getResources().getIdentifier("ic_level_"+grade, "drawable", getContext().getPackageName()));
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            spannableStr.setSpan(new CenteredImageSpan(drawable,CenteredImageSpan.CENTER_ALIGN), start4, end4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }







        // The click range runs from the end of the level icon to the start of the content, so the
        // spaces around the name are tappable too.
        spannableStr.setSpan(new TextNickNameSpan(), end4, start5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStr.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), color)), start5, spannableStr.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        messageView.setText(spannableStr);
        // Without LinkMovementMethod a tap would not reach TextNickNameSpan.onClick.
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Click span with no state of its own; it depends on the enclosing cell's fields.
     */
    private class TextNickNameSpan extends ClickableSpan {

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getResources().getColor(R.color.chat_nickname_color));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            // Reads the outer message field at tap time, so after a rebind it reports the newly
            // bound message.
            nickNameListener.OnChatMessageClickResult(message);
        }
    }

}
