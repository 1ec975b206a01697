/*
 * Renders a single-user system notice as one line: optional badge images, a level icon, a tappable
 * name and trailing text. bind picks the view's text colour, a trailing-text colour and, for some
 * biz_type and cat_type pairs, a bubble background, then splits the message template on "%s" into
 * the text before and after the name. renderSingleMessage appends placeholder words where badges
 * go, records their offsets and covers each with a centred image span, the name with
 * SingleNickNameSpan and the tail with a colour span. Tapping the name passes the bound message to
 * the listener.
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
import com.aldano.gamefy.chat.SystemSingleMessage;
import com.aldano.gamefy.chat.listener.OnSingleNickNameClickListener;
import com.aldano.gamefy.ui.widget.CenteredImageSpan;
import com.aldano.gamefy.utils.NobleResUtil;

public class ChatSystemSingleNotifyCell extends LinearLayout implements ChatCellBinder{

    private TextView messageView;
    /**
     * Message from the last bind; SingleNickNameSpan reads it both when drawn and when clicked.
     */
    SystemSingleMessage message;


    /**
     * Must be set through setOnSingleNickNameClickListener before a name is tapped, since onClick
     * calls it without a null check.
     */
    OnSingleNickNameClickListener nickNameListener;

    public ChatSystemSingleNotifyCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        messageView = (TextView) findViewById(R.id.tv_system_msg_single);
    }

    public ChatSystemSingleNotifyCell setOnSingleNickNameClickListener(OnSingleNickNameClickListener listener){
        this.nickNameListener = listener;
        return this;
    }

    @Override
    public void bind(Object data, int position, BaseAdapter adapter) {
        // Applies only to the trailing text; the colour of the whole view is set separately in the
        // branches below.
        int color = R.color.chat_content_color;
        int grade = 1;
        if(data != null && data instanceof SystemSingleMessage){
            message = (SystemSingleMessage) data;

            // Clears any bubble left from an earlier bind, so only the cases below show one.
            messageView.setBackgroundResource(0);

            if(message.getBiz_type() == 2){

                // A noble value picks that noble's bubble; otherwise grade 25 or more picks the
                // join shape, e.g. grade 30 without noble gets it and grade 24 gets none. Cat_type
                // 2 follows the same rule.
                if(message.getCat_type() == 4) {
                    messageView.setTextColor(getResources().getColor(R.color.chat_content_color));
                    if(!TextUtils.isEmpty(message.getBody().getNoble())){
                        messageView.setBackgroundResource(NobleResUtil.getNobleBubbleRes(message.getBody().getNoble()));
                    }else if(message.getBody().getGrade() >= 25){
                        messageView.setBackgroundResource(R.drawable.chat_message_join_bg_shape);
                    }
                }else if(message.getCat_type() == 2) {
                    messageView.setTextColor(getResources().getColor(R.color.chat_content_color));
                    if(!TextUtils.isEmpty(message.getBody().getNoble())){
                        messageView.setBackgroundResource(NobleResUtil.getNobleBubbleRes(message.getBody().getNoble()));
                    }else if(message.getBody().getGrade() >= 25){
                        messageView.setBackgroundResource(R.drawable.chat_message_join_bg_shape);
                    }
                }else if(message.getCat_type() == 1){
                    messageView.setTextColor(getResources().getColor(R.color.chat_content_color));
                }else{
                    messageView.setTextColor(getResources().getColor(R.color.chat_content_color));
                }
            }else if(message.getBiz_type() == 4){
                // Cat_type 3 and 5 use the description colour for both the view and the trailing
                // text; cat_type 1 keeps the content colour for the view but turns the trailing
                // text yellow.
                if(message.getCat_type() == 3 || message.getCat_type() == 5) {
                    messageView.setTextColor(getResources().getColor(R.color.live_desc_color));
                    color = R.color.live_desc_color;
                }else if(message.getCat_type() == 1){
                    messageView.setTextColor(getResources().getColor(R.color.chat_content_color));
                    color = R.color.live_yellow_color;
                }else{
                    messageView.setTextColor(getResources().getColor(R.color.chat_content_color));
                }
            }else if(message.getBiz_type() == 3){
                messageView.setTextColor(getResources().getColor(R.color.chat_content_color));
            }else if(message.getBiz_type() == 5){
                messageView.setTextColor(getResources().getColor(R.color.chat_content_color));
            }else if(message.getBiz_type() == 7){
                if(message.getCat_type() == 1) {
                    messageView.setTextColor(getResources().getColor(R.color.chat_content_color));
                }else{
                    messageView.setTextColor(getResources().getColor(R.color.chat_content_color));
                }
            }else{
                messageView.setTextColor(getResources().getColor(R.color.chat_content_color));
            }

            SystemSingleMessage.Item body = message.getBody();
            String msgFmt = body.getMsg();
            // With an empty template the previous text is cleared, but the colour and background
            // above have already been applied.
            if(!TextUtils.isEmpty(msgFmt)){
                // Only the text before the first marker and the text between the first and second
                // are used. Example: "Welcome%s to the room" gives gh "Welcome" and ly " to the
                // room".
                String[] arrStr = msgFmt.split("%s");
                String gh = "";
                String ly = "";
                if(arrStr.length > 1){
                    gh = TextUtils.isEmpty(arrStr[0]) ? "" : arrStr[0];
                    ly = TextUtils.isEmpty(arrStr[1]) ? "" : arrStr[1];
                }else if(arrStr.length == 1){
                    gh = TextUtils.isEmpty(arrStr[0]) ? "" : arrStr[0];
                }
                // Grade 0 is shown as 1, because the grade becomes part of a drawable name looked
                // up while rendering.
                grade =  message.getBody().getGrade() == 0 ? 1 : message.getBody().getGrade();
                // The body's type is passed as level, where 1 marks an anchor, and getIsAdmin as
                // isManager.
                renderSingleMessage(message, message.getBody().getNoble(), message.getBody().getType(), message.getBody().getIsAdmin(), grade, gh, body.getUname(), ly, color);
            }else{
                messageView.setText(null);
            }

        }
    }

    /**
     * Each start/end pair records where one placeholder word sits, and that word is later drawn as
     * an image. Example with no badges: notice "Welcome", name "Ann", ly "joined" gives "Welcome
     * level Ann joined"; the level icon covers 8 to 13, the name span 13 to 18 and the colour span
     * 18 to the end.
     */
    public void renderSingleMessage(SystemSingleMessage message, String nobleType, int level, int isManager, int grade, String notice, String name, String ly, int color){

        StringBuilder builder = new StringBuilder();
        int start2 = 0;
        int end2 = 0;
        int start3 = 0;
        int end3 = 0;
        int start4 = 0;
        int end4 = 0;
        int start5 = 0;
        int end5 = 0;
        int start6 = 0;

        // The leading space is added only for nobles in cat_type 2 or 4, the same cases that get a
        // noble bubble in bind and a bold name in SingleNickNameSpan.
        if(!TextUtils.isEmpty(message.getBody().getNoble()) && (message.getCat_type() == 2 || message.getCat_type() == 4)){
            builder.append(" ");
        }

        if(!TextUtils.isEmpty(notice)){
            builder.append(notice +" ");
        }

        if(!TextUtils.isEmpty(nobleType)){
            start2 = builder.length();
            builder.append("noble");
            end2 = builder.length();
            builder.append("");

        }

        if(level == 1){//anchor
            start3 = builder.length();
            builder.append("anchor");
            end3 = builder.length();
            builder.append(" ");
        }

        if(isManager == 1){//1 means admin
            start4 = builder.length();
            // The manager range includes its own trailing space, so the image covers "manager "
            // and one more space follows it.
            builder.append("manager"+" ");
            end4 = builder.length();
            builder.append(" ");
        }

        // The level placeholder is always added, so every line shows a level icon.
        start5 = builder.length();
        builder.append("level");
        end5 = builder.length();

        // start6 is taken after the name's trailing space, so the name span from end5 to start6
        // takes in the spaces on both sides.
        builder.append(" ").append(name).append(" ");
        start6 = builder.length();
        builder.append(ly);


        SpannableString spannableStr = new SpannableString(builder.append("").toString());

        if(!TextUtils.isEmpty(nobleType)){
            // NobleResUtil maps the noble value to the label drawable shown in place of "noble".
            Drawable drawable = ContextCompat.getDrawable(getContext(), NobleResUtil.getNobleLabelRes(nobleType));
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            spannableStr.setSpan(new CenteredImageSpan(drawable,CenteredImageSpan.CENTER_ALIGN), start2, end2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        if(isManager == 1){
            // The badge is found by resource name at runtime rather than through a generated R
            // field.
            Drawable drawable = ContextCompat.getDrawable(getContext(), getResources().getIdentifier("ic_flag_manager", "drawable", getContext().getPackageName()));
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            spannableStr.setSpan(new CenteredImageSpan(drawable,CenteredImageSpan.CENTER_ALIGN), start4, end4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        // Anchors get the anchor badge and an anchor level icon; others get a plain level icon.
        // Example: grade 5 looks up "ic_anchor_level_5" for an anchor and "ic_level_5" otherwise.
        if(level == 1){
            Drawable drawable = ContextCompat.getDrawable(getContext(), getResources().getIdentifier("ic_flag_anchor", "drawable", getContext().getPackageName()));
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            spannableStr.setSpan(new CenteredImageSpan(drawable,CenteredImageSpan.CENTER_ALIGN), start3, end3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);


            Drawable drawable1 = ContextCompat.getDrawable(getContext(), getResources().getIdentifier("ic_anchor_level_"+grade, "drawable", getContext().getPackageName()));
            drawable1.setBounds(0, 0, drawable1.getIntrinsicWidth(), drawable1.getIntrinsicHeight());
            spannableStr.setSpan(new CenteredImageSpan(drawable1,CenteredImageSpan.CENTER_ALIGN), start5, end5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }else{
            Drawable drawable = ContextCompat.getDrawable(getContext(), getResources().getIdentifier("ic_level_"+grade, "drawable", getContext().getPackageName()));
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            spannableStr.setSpan(new CenteredImageSpan(drawable,CenteredImageSpan.CENTER_ALIGN), start5, end5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }




        // The span takes the message field, not the message parameter; bind sets the field before
        // calling here, so the two match on that path.
        spannableStr.setSpan(new SingleNickNameSpan(this.message), end5, start6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStr.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), color)), start6, spannableStr.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        messageView.setText(spannableStr);
        // Without LinkMovementMethod a tap would not reach SingleNickNameSpan.onClick.
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Click span over the name; stores the message as Object and checks or casts its type where
     * used.
     */
    private class SingleNickNameSpan extends ClickableSpan {

        Object message;

        public SingleNickNameSpan(Object message) {
            this.message = message;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            if(message instanceof SystemSingleMessage){
                // Nobles in cat_type 2 or 4 get black bold text to match their bubble; other
                // messages use the nickname colour. Anything that is not a SystemSingleMessage
                // keeps the paint's colour and only loses the underline.
                if(!TextUtils.isEmpty(((SystemSingleMessage) message).getBody().getNoble()) && (((SystemSingleMessage) message).getCat_type() == 2 || ((SystemSingleMessage) message).getCat_type() == 4)){
                    ds.setColor(getResources().getColor(R.color.live_black_color));
                    ds.setFakeBoldText(true);
                }else {
                    ds.setColor(getResources().getColor(R.color.chat_nickname_color));
                }
            }
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            // The cast expects a SystemSingleMessage, which is what renderSingleMessage passes in.
            SystemSingleMessage message1 = (SystemSingleMessage) message;
            nickNameListener.OnSingleNickNameClicked(message1);
        }
    }
}
