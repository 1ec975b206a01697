/*
 * Renders a group system notice in one TextView as text with two tappable ranges. bind splits the
 * message template on "%s" markers, buildGroupMessage takes its first three pieces, and
 * renderSpannedText places them around the body's username and group name. It first marks the two
 * ranges with URL spans, then copies the text, strips every span and puts click spans on the same
 * ranges, so the shown text carries only those two spans. Both click spans pass the same message
 * to the listener and differ only in the clickedUid flag they set on its body first.
 */
package com.aldano.gamefy.ui.cell;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldano.gamefy.R;
import com.aldano.gamefy.chat.SystemGroupMessage;
import com.aldano.gamefy.chat.listener.OnGroupNickNameClickListener;

public class ChatSystemGroupNotifyCell extends LinearLayout implements ChatCellBinder{

    private TextView messageView;
    /**
     * Message from the last successful bind; renderSpannedText hands it to both click spans.
     */
    SystemGroupMessage message;

    /**
     * Must be set through setOnGroupNickNameClickListener before any range is tapped, because both
     * spans call it without a null check.
     */
    OnGroupNickNameClickListener nickNameListener;

    public ChatSystemGroupNotifyCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Looks up the child TextView once the inflated children exist; bind and renderSpannedText
        // rely on it being set.
        messageView = (TextView) findViewById(R.id.group_layout_system_msg_group);
    }

    /**
     * Returns this so the call can be chained right after the cell is created.
     */
    public ChatSystemGroupNotifyCell setOnGroupNickNameClickListener(OnGroupNickNameClickListener listener){
        this.nickNameListener = listener;
        return this;
    }

    @Override
    public void bind(Object data, int position, BaseAdapter adapter) {
        // Data of any other type is ignored, so the view keeps whatever it showed before.
        if(data != null && data instanceof SystemGroupMessage){
            message = (SystemGroupMessage) data;
            messageView.setTextColor(getResources().getColor(R.color.black));
            SystemGroupMessage.Item body = message.getBody();
            // split drops trailing empty pieces, so "A%s" gives one piece and a template made only
            // of "%s" gives none. Example: "Hi%s joined%s!" gives "Hi", " joined", "!".
            String[] arr = body.getMsg().split("%s");

            buildGroupMessage(body, arr);
        }
    }


    private void buildGroupMessage(SystemGroupMessage.Item body, String[] arr){
        String notice = "";
        String username = "";
        String notice2 = "";

        // Missing pieces stay empty strings; with four or more pieces only the first three are
        // used, exactly as with three.
        switch (arr.length){
            case 0:
                break;
            case 1:
                notice = TextUtils.isEmpty(arr[0]) ? "" : arr[0];
                break;
            case 2:
                notice = TextUtils.isEmpty(arr[0]) ? "" : arr[0];
                username = TextUtils.isEmpty(arr[1]) ? "" : arr[1];
                break;
            case 3:
                notice = TextUtils.isEmpty(arr[0]) ? "" : arr[0];
                username = TextUtils.isEmpty(arr[1]) ? "" : arr[1];
                notice2 = TextUtils.isEmpty(arr[2]) ? "" : arr[2];
                break;
            default:
                notice = TextUtils.isEmpty(arr[0]) ? "" : arr[0];
                username = TextUtils.isEmpty(arr[1]) ? "" : arr[1];
                notice2 = TextUtils.isEmpty(arr[2]) ? "" : arr[2];
                break;
        }
        // For biz_type 2 with cat_type 3 the middle piece loses its first character, e.g. "
        // joined" becomes "joined".
        if(message.getBiz_type() == 2 && message.getCat_type() == 3 && !TextUtils.isEmpty(username)){
            username = username.substring(1, username.length());
        }

        // The body's username fills the first marker and the body's group name the second; the
        // colour argument is later dropped with the cleared spans.
        renderSpannedText(notice, body.getUsername(), username, body.getBname(), notice2, R.color.chat_content_color);


    }

    /**
     * end1 marks the end of guanBo, end2 the end of name, and end3 the end of Group plus one
     * trailing space. Example: notice "Hi", guanBo "Ann", name " joined ", Group "G1", notice2 "!"
     * gives end1 6, end2 14, end3 18, so the first range is 3 to 6 ("Ann") and the second 15 to 17
     * ("G1").
     */
    public void renderSpannedText(String notice, String guanBo, String name, String Group, String notice2, int color){
        StringBuilder builder = new StringBuilder();
        int end1 = 0;
        int end2 = 0;
        int end3 = 0;


        if(TextUtils.isEmpty(notice)){
            builder.append(guanBo);
        }else{
            builder.append(notice).append(" ").append(guanBo);
        }
        end1 = builder.toString().length();

        builder.append(name);
        end2 = builder.toString().length();


        builder.append(" ").append(Group).append(" ");
        end3 = builder.toString().length();



        SpannableString spannableStr = new SpannableString(builder.append(notice2).toString());


        // placeholder links, replaced below by clickable spans
        spannableStr.setSpan(new URLSpan("http://www.chat-link.example"), TextUtils.isEmpty(notice)?0:notice.length()+1, end1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The first range starts after notice and its space, or at 0 when there is no notice, so
        // it covers exactly guanBo.
        spannableStr.setSpan(new ForegroundColorSpan(color), TextUtils.isEmpty(notice)?0:notice.length()+1,end1,Spanned.SPAN_EXCLUSIVE_INCLUSIVE);


        // end2+1 skips the space before Group and end3-1 stops before the space after it.
        spannableStr.setSpan(new URLSpan("http://www.chat-link.example"), end2+1, end3-1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStr.setSpan(new ForegroundColorSpan(color), end2+1,end3-1,Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        messageView.setText(spannableStr);
        // Without LinkMovementMethod, taps on the click spans set below would not reach their
        // onClick.
        messageView.setMovementMethod(LinkMovementMethod.getInstance());

        // Reads back the text the TextView now holds so the URL spans set above can be located in
        // it.
        CharSequence text = messageView.getText();
        if (text instanceof Spannable) {
            final Spannable spanText = (Spannable) messageView.getText();

            // The query ranges are only used to find the spans; the exact bounds used below come
            // from each found span.
            URLSpan[] smilies1 = spanText.getSpans(notice.length(), end1, URLSpan.class);
            URLSpan[] smilies2= spanText.getSpans(end2, end3, URLSpan.class);

            SpannableStringBuilder span = new SpannableStringBuilder(text);
            // clearSpans also removes the colour spans, so both ranges end up coloured by the
            // click spans' updateDrawState.
            span.clearSpans();
            for (URLSpan span1 : smilies1) {
                // The guanBo range gets GroupMessageSpan, which sets clickedUid to true on click.
                span.setSpan(new GroupMessageSpan(message), spanText.getSpanStart(span1), spanText.getSpanEnd(span1),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }



            // The group name range gets GroupNickNameSpan, which sets clickedUid to false on
            // click.
            for (URLSpan span2 : smilies2) {
                span.setSpan(new GroupNickNameSpan(message), spanText.getSpanStart(span2), spanText.getSpanEnd(span2),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // After this only the two click spans remain on the shown text.
            messageView.setText(span);
        }

    }


    /**
     * Click span over the group name; keeps the message it was created with, not the cell's later
     * field value.
     */
    private class GroupNickNameSpan extends ClickableSpan {

        SystemGroupMessage message;

        public GroupNickNameSpan(SystemGroupMessage message) {
            this.message = message;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getResources().getColor(R.color.chat_nickname_color));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            // The flag is set before the callback so the listener receives the message already
            // marked for the group name.
            message.getBody().setClickedUid(false);
            nickNameListener.OnGroupNickNameClicked(message);
        }
    }

    /**
     * Click span over the body username; holds the message as Object and casts it back on click,
     * so it must be given a SystemGroupMessage.
     */
    private class GroupMessageSpan extends ClickableSpan {

        Object message;

        public GroupMessageSpan(Object message) {
            this.message = message;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getResources().getColor(R.color.chat_nickname_color));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            SystemGroupMessage message1 = (SystemGroupMessage) message;
            // true marks a tap on the username range, where GroupNickNameSpan sets false.
            message1.getBody().setClickedUid(true);
            nickNameListener.OnGroupNickNameClicked(message1);
        }
    }

}
