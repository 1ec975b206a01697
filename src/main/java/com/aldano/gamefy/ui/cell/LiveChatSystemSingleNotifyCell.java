/*
 * Renders a system notice that names one user, such as an event message built from a "%s"
 * template, as one styled line. bind first picks the background bubble and text colour from the
 * message's biz_type and cat_type. It then splits the template into the text before and after "%s"
 * and passes these, with the user's badges and grade, to buildContent. buildContent lays out the
 * before text, badges, level icon, clickable name and after text, and covers them with spans. The
 * name span holds the message it was built for and decides its own colour from the noble label and
 * cat_type.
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

public class LiveChatSystemSingleNotifyCell extends LinearLayout implements ChatCellBinder {

    private TextView contentView;
    private boolean cameraLive;

    public LiveChatSystemSingleNotifyCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public void setCameraLive(boolean cameraLive) {
        this.cameraLive = cameraLive;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        contentView = (TextView) findViewById(R.id.tv_system_msg_single);
    }

    public LiveChatSystemSingleNotifyCell setNickNameClickListener(OnSingleNickNameClickListener listener) {
        this.nickNameClickListener = listener;
        return this;
    }

    /**
     * Called from SystemSingleNickSpan.onClick with the message the span was built for.
     */
    OnSingleNickNameClickListener nickNameClickListener;

    @Override
    public void bind(Object mdl, int position, BaseAdapter adapter) {
        // Despite its name, this colour is applied to the text after the user name. It stays
        // live_chat_content_color except for biz_type 4 with cat_type 1.
        int nickNameColor = R.color.live_chat_content_color;
        if(mdl != null && mdl instanceof SystemSingleMessage) {
            message = (SystemSingleMessage)mdl;
            // The background is reset to the dark shape on every bind, so a recycled cell does not
            // keep a noble bubble from an earlier message.
            contentView.setBackgroundResource(R.drawable.bg_chat_dark_shape);
            // For biz_type 2 with cat_type 4 or 2, a non-empty noble label swaps the background
            // for that noble's bubble. Every biz_type 2 case uses the content text colour.
            if (message.getBiz_type() == 2){
                if (message.getCat_type() == 4){
                    contentView.setTextColor(getResources().getColor(R.color.live_chat_content_color));
                    //背景贵族的背景色
                    if (!TextUtils.isEmpty(message.getBody().getNoble())){
                        contentView.setBackgroundResource(NobleResUtil.getNobleBubbleRes(message.getBody().getNoble()));
                    }
                }else if (message.getCat_type() == 2){
                    contentView.setTextColor(getResources().getColor(R.color.live_chat_content_color));
                    if (!TextUtils.isEmpty(message.getBody().getNoble())){
                        contentView.setBackgroundResource(NobleResUtil.getNobleBubbleRes(message.getBody().getNoble()));
                    }else{
                        contentView.setBackgroundResource(R.drawable.bg_chat_dark_shape);
                    }
                }else if (message.getCat_type() == 1){
                    contentView.setTextColor(getResources().getColor(R.color.live_chat_content_color));
                }else {
                    contentView.setTextColor(getResources().getColor(R.color.live_chat_content_color));
                }
            }
            else if (message.getBiz_type() == 4){
                // Within biz_type 4, cat_type 3 and 5 are the only cases in this method that set
                // the whole text in the system colour.
                if (message.getCat_type() == 3 || message.getCat_type() == 5){
                    contentView.setTextColor(getResources().getColor(R.color.live_chat_system_color));
                }else if (message.getCat_type() == 1) {
                    contentView.setTextColor(getResources().getColor(R.color.live_chat_content_color));
                    nickNameColor = R.color.live_chat_system_color;
                }else {
                    contentView.setTextColor(getResources().getColor(R.color.live_chat_content_color));
                }
            }
            else if (message.getBiz_type() == 3){
                // biz_type 3, 5, 7 and any other value all end with the content text colour; only
                // the background choice above differs.
                contentView.setTextColor(getResources().getColor(R.color.live_chat_content_color));
            }else if (message.getBiz_type() == 5) {
                contentView.setTextColor(getResources().getColor(R.color.live_chat_content_color));
            }else if (message.getBiz_type() == 7) {
                if (message.getCat_type() == 1){
                    contentView.setTextColor(getResources().getColor(R.color.live_chat_content_color));
                }else{
                    contentView.setTextColor(getResources().getColor(R.color.live_chat_content_color));
                }
            } else {
                contentView.setTextColor(getResources().getColor(R.color.live_chat_content_color));
            }

            SystemSingleMessage.Item item =  message.getBody();
            String content = item.getMsg();
            // Returning here keeps the background and color just set and clears the previous text.
            if (TextUtils.isEmpty(content)){
                contentView.setText("");
                return;
            }
            // The split is on the literal "%s". For "Welcome %s to the room" the result is
            // ["Welcome ", " to the room"], giving before "Welcome " and after " to the room".
            // Anything after a second "%s" is dropped.
            String[]   fullText= content.split("%s");
            String before = "";
            String after = "";
            // A message with no "%s" gives one piece, used as before, with the name still appended
            // after it. A message that is exactly "%s" splits to an empty array, leaving both
            // strings empty.
            if (fullText.length > 1 ){
                before = TextUtils.isEmpty(fullText[0]) ? "" : fullText[0];
                after = TextUtils.isEmpty(fullText[1]) ? "" : fullText[1];
            }else if (fullText.length == 1){
                before = TextUtils.isEmpty(fullText[0]) ? "" : fullText[0];
            }
            // Grade 0 is shown as level 1 when choosing the level icon.
            int grade =  message.getBody().getGrade();
            if (grade == 0){
                grade = 1;
            }
            // before, the user name and after become the three text parts of the line, and
            // nickNameColor colours the after part.
            buildContent(message, message.getBody().getNoble(), message.getBody().getType(),
                            message.getBody().getIsAdmin(), grade, before,
                            item.getUname(), after, nickNameColor);

        }
    }


    /**
     * The most recently bound message; buildContent passes this field, not its message parameter,
     * to the name span.
     */
    SystemSingleMessage message;

    /**
     * 构造内容
     */
    public void buildContent(SystemSingleMessage message, String noble, int type, int admin, int grade, String before, String name, String nameContent, int nickNameColor) {
        // Offsets are measured while appending, so the before text shifts every later range.
        // Example with before "Welcome", no badges, name "Ann" and after " to the room": "Welcome
        // " 0 to 8, "level" 8 to 13, " Ann " 13 to 18, then the after text from 18.
        StringBuilder htmlBuilder = new StringBuilder();
        int nobleStart = 0;
        int nobleEnd = 0;
        int anchorStart = 0;
        int anchorEnd = 0;
        int manageStart = 0;
        int manageEnd = 0;

        // A space is added after the before text only when there is one, so a message starting
        // with "%s" begins directly with the badges.
        if (!TextUtils.isEmpty(before)){
            htmlBuilder.append(before + " ");
        }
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

        // The admin flag is an int here, and only the value 1 adds the manager badge.
        if (admin == 1){
            manageStart = htmlBuilder.length();
            htmlBuilder.append("manager ");
            manageEnd = htmlBuilder.length();
            htmlBuilder.append(" ");
        }

        int levelStart = htmlBuilder.length();
        htmlBuilder.append("level");
        int levelEnd = htmlBuilder.length();
        // The spaces around the name lie between levelEnd and nickSpanEnd and are part of the
        // clickable range.
        htmlBuilder.append(" ").append(name).append(" ");
        int nickSpanEnd = htmlBuilder.length();
        htmlBuilder.append(nameContent);
        SpannableString ss = new SpannableString(htmlBuilder.toString());

        if(!TextUtils.isEmpty(noble)) {
            Drawable dra = ContextCompat.getDrawable(getContext(), NobleResUtil.getNobleLabelRes(noble));
            dra.setBounds(0, 0, dra.getIntrinsicWidth(), dra.getIntrinsicHeight());
            ss.setSpan(new CenteredImageSpan(dra, CenteredImageSpan.CENTER_ALIGN), nobleStart, nobleEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        if (admin == 1){
            Drawable dra = ContextCompat.getDrawable(getContext(), getResources().getIdentifier("ic_flag_manager", "drawable", getContext().getPackageName()));
            dra.setBounds(0, 0, dra.getIntrinsicWidth(), dra.getIntrinsicHeight());
            ss.setSpan(new CenteredImageSpan(dra, CenteredImageSpan.CENTER_ALIGN), manageStart, manageEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        Drawable drawable ;
        if (type == 1){
            Drawable dra = ContextCompat.getDrawable(getContext(), getResources().getIdentifier("ic_flag_anchor", "drawable", getContext().getPackageName()));
            dra.setBounds(0, 0, dra.getIntrinsicWidth(), dra.getIntrinsicHeight());
            ss.setSpan(new CenteredImageSpan(dra, CenteredImageSpan.CENTER_ALIGN), anchorStart, anchorEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            drawable = ContextCompat.getDrawable(getContext(), getResources().getIdentifier("ic_anchor_level_" + grade, "drawable", getContext().getPackageName()));
        }else{
            drawable = ContextCompat.getDrawable(getContext(), getResources().getIdentifier("ic_level_" + grade, "drawable", getContext().getPackageName()));
        }
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        ss.setSpan(new CenteredImageSpan(drawable, CenteredImageSpan.CENTER_ALIGN), levelStart, levelEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // The name span is given the field message, so its colour and click report follow the
        // message set by the last bind.
        ss.setSpan(new SystemSingleNickSpan(this.message), levelEnd, nickSpanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Everything after the name, which is the after text, is coloured with the resource chosen
        // in bind.
        ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(),nickNameColor)), nickSpanEnd, ss.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        contentView.setText(ss);
        // Needed so taps reach the name's ClickableSpan.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Holds the message it was created for rather than reading the outer field at tap time.
     */
    private class SystemSingleNickSpan extends ClickableSpan {
       Object message;
       public SystemSingleNickSpan(Object  message){
           this.message = message;
       }
        @Override
        public void updateDrawState(TextPaint ds) {
            // A noble user in a cat_type 2 or 4 notice, the cases that get a noble bubble
            // background in bind, has the name drawn white and bold. All other cases use the
            // normal nickname colour.
            if (message instanceof SystemSingleMessage){
                if (TextUtils.isEmpty(((SystemSingleMessage) message).getBody().getNoble())
                        || (((SystemSingleMessage) message).getCat_type() != 2 && ((SystemSingleMessage) message).getCat_type() != 4)){
                    ds.setColor(getResources().getColor(R.color.live_chat_nickname_color));
                }else{
                    ds.setColor(getResources().getColor(R.color.white));
                    ds.setFakeBoldText(true);
                }
            }
            ds.setUnderlineText(false);
        }
        @Override
        public void onClick(View widget) {
            // The cast holds because buildContent always constructs this span with a
            // SystemSingleMessage.
            SystemSingleMessage message = (SystemSingleMessage)this.message;
            nickNameClickListener.OnSingleNickNameClicked(message);
        }
    }
}
