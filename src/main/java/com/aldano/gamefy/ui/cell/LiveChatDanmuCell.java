/*
 * Renders one live-chat danmu (bullet-comment) message as a single line of styled text in a list
 * cell. bind pulls the sender name, message text, grade, user type, admin flag, noble label and
 * danmu colour type from a DanmuMessage, then hands them to buildContent. buildContent lays out
 * placeholder words for each badge, the level, the clickable name and the message, and covers them
 * with image, clickable and colour spans. The last bound message is kept in a field so the name
 * span can report it when tapped. bind relies on onFinishInflate having already found the
 * TextView.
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

public class LiveChatDanmuCell extends LinearLayout implements ChatCellBinder {

    /**
     * contentView is only resolved once the layout's children exist, so bind and buildContent must
     * not run before inflation finishes.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        contentView = (TextView) findViewById(R.id.tv_content);
    }

    public LiveChatDanmuCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private TextView contentView;
    private boolean cameraLive;
    public void setCameraLive(boolean cameraLive) {
        this.cameraLive = cameraLive;
    }

    public LiveChatDanmuCell setNickNameClickListener(OnDanmuNickNameClickListener listener) {
        this.nickNameClickListener = listener;
        return this;
    }

    /**
     * Read when the name span is tapped, not when it is created, so the listener set at that
     * moment is the one called.
     */
    OnDanmuNickNameClickListener nickNameClickListener;

    /**
     * Objects that are null or not a DanmuMessage are ignored and leave the cell showing whatever
     * it held before.
     */
    @Override
    public void bind(Object mdl, int position, BaseAdapter adapter) {
        if(mdl != null && mdl instanceof DanmuMessage) {
            message = (DanmuMessage)mdl;
            String name = message.getBody().getUname();
            String nameContent = message.getBody().getMsg();
            int grade =  message.getBody().getGrade();
            // Grade 0 is shown as level 1, so the level icon is looked up as, for example,
            // "ic_level_1" rather than "ic_level_0".
            if (grade == 0){
                grade = 1;
            }
            int type = message.getBody().getType();
            // Red, yellow and blue danmu types map to their colour resources. Any other type
            // leaves textColor at 0, which is passed as is to both setTextColor and the message
            // span.
            int textColor=0;
            if(message.getBody().getDanmuType() == Danmu.DANMU_COLOR_RED){
                textColor= ContextCompat.getColor(getContext(), R.color.chat_danmu_red_color);
            }
            else if(message.getBody().getDanmuType() == Danmu.DANMU_COLOR_YELLOW){
                textColor= ContextCompat.getColor(getContext(), R.color.chat_danmu_yellow_color);
            }
            else if(message.getBody().getDanmuType() == Danmu.DANMU_COLOR_BLUE){
                textColor= ContextCompat.getColor(getContext(), R.color.chat_danmu_blue_color);
            }
            contentView.setTextColor(textColor);
            // With an empty user name the text is not rebuilt, so only the colour set just above
            // changes on this bind. The colon is appended here and so falls inside the clickable
            // name range.
            if (!TextUtils.isEmpty(name)) {
                buildContent(message.getBody().getNoble(), type, message.getBody().isAdmin(), grade, name + ":", nameContent, textColor);
            }
        }
    }

    /**
     * The most recently bound message, read by DanmuNickSpan when the name is tapped.
     */
    DanmuMessage message;

    /**
     * 构造内容
     */
    public void buildContent(String noble, int type, boolean admin, int grade, String name, String nameContent, int textColor) {
        // Each badge gets a placeholder word whose start and end offsets are recorded so a span
        // can cover exactly those characters later. Example with no noble, type 1, not admin, name
        // "Ann:" and message "hi": "anchor" spans 0 to 6, a space follows, "level" spans 7 to 12,
        // " Ann: " ends at 18, and "hi" runs from 18 to 20.
        StringBuilder htmlBuilder = new StringBuilder();
        int nobleStart = 0;
        int nobleEnd = 0;
        int anchorStart = 0;
        int anchorEnd = 0;
        int manageStart = 0;
        int manageEnd = 0;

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

        int levelStart = htmlBuilder.length();
        htmlBuilder.append("level");
        int levelEnd = htmlBuilder.length();
        // The spaces on both sides of the name fall between levelEnd and nickSpanEnd, so they are
        // part of the clickable area too.
        htmlBuilder.append(" ").append(name).append(" ");
        int nickSpanEnd = htmlBuilder.length();
        htmlBuilder.append(nameContent);
        // The offsets recorded above index into this string, so the appends before this line must
        // not change once they have been measured.
        SpannableString ss = new SpannableString(htmlBuilder.toString());
        if(!TextUtils.isEmpty(noble)) {
            Drawable dra = ContextCompat.getDrawable(getContext(), NobleResUtil.getNobleLabelRes(noble));
            dra.setBounds(0, 0, dra.getIntrinsicWidth(), dra.getIntrinsicHeight());
            ss.setSpan(new CenteredImageSpan(dra, CenteredImageSpan.CENTER_ALIGN), nobleStart, nobleEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        if (admin){
            // The manager and anchor flags, and the level icons below, are found by drawable
            // resource name at run time rather than by R constants.
            Drawable dra = ContextCompat.getDrawable(getContext(), getResources().getIdentifier("ic_flag_manager", "drawable", getContext().getPackageName()));
            dra.setBounds(0, 0, dra.getIntrinsicWidth(), dra.getIntrinsicHeight());
            ss.setSpan(new CenteredImageSpan(dra, CenteredImageSpan.CENTER_ALIGN), manageStart, manageEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        if (type ==1){
            Drawable dra = ContextCompat.getDrawable(getContext(), getResources().getIdentifier("ic_flag_anchor", "drawable", getContext().getPackageName()));
            dra.setBounds(0, 0, dra.getIntrinsicWidth(), dra.getIntrinsicHeight());
            ss.setSpan(new CenteredImageSpan(dra, CenteredImageSpan.CENTER_ALIGN), anchorStart, anchorEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        Drawable drawable ;
        // Anchors (type 1) use the "ic_anchor_level_" icon set and everyone else uses "ic_level_",
        // both suffixed with the grade.
        if (type ==1){
            drawable = ContextCompat.getDrawable(getContext(), getResources().getIdentifier("ic_anchor_level_" + grade, "drawable", getContext().getPackageName()));
        }else{
            drawable = ContextCompat.getDrawable(getContext(), getResources().getIdentifier("ic_level_" + grade, "drawable", getContext().getPackageName()));
        }
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        ss.setSpan(new CenteredImageSpan(drawable, CenteredImageSpan.CENTER_ALIGN), levelStart, levelEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // The name span runs from the end of the level placeholder to nickSpanEnd. Everything
        // after it, which is the message text, gets the danmu colour.
        ss.setSpan(new DanmuNickSpan(), levelEnd, nickSpanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(textColor), nickSpanEnd, ss.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        contentView.setText(ss);
        // A ClickableSpan only receives taps when the TextView has LinkMovementMethod set.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Draws the name in the nickname colour with no underline and passes the last bound message to
     * the listener on tap.
     */
    private class DanmuNickSpan extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getResources().getColor(R.color.live_chat_nickname_color));
            ds.setUnderlineText(false);
        }
        @Override
        public void onClick(View widget) {
            nickNameClickListener.OnDanmuMessageClickResult(message);
        }
    }

}
