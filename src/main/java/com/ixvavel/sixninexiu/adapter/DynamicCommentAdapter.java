/*
 * Binds CommentData rows, each with an avatar, sender name, content and time, plus a divider shown
 * only under the last row. A sender with a nonzero guard gift id or the owner flag gets a
 * management-level icon span after the name. In displayMode 0 the row shows plain content with a
 * fallback line and a time taken from addtime. In mode 1, replies are formatted through a string
 * resource that marks and colours the receiver part before EmojiHelper adds its spans.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.CommentData;
import com.ixvavel.sixninexiu.common.util.EmojiHelper;
import com.ixvavel.sixninexiu.common.util.TimeFormatUtils;
import com.ixvavel.sixninexiu.common.util.CommonUtil2;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;
import com.ixvavel.sixninexiu.view.EmojiSpan;

import java.util.List;

public class DynamicCommentAdapter extends BaseAdapter {
    private EmojiHelper textFormatter;
    private Context context;
    private List<CommentData> comments;
    private String manageLevelTag="[managelevel]";
    /**
     * This is the placeholder that applyLevelSpan looks for in the formatted reply text; its
     * length, 15, marks the end of the range that is removed or covered.
     */
    private String toManageLevelTag="[tomanagelevel]";
    private int manageTagLength=manageLevelTag.length();
    private int toManageTagLength=toManageLevelTag.length();


    class DynamicCommentViewHolder {
        CircularImageView avatarView;
        TextView senderView;
        TextView timeView;
        TextView contentView;
        View dividerView;
    }

    @Override
    public Object getItem(int position) {
        return getComment(position);
    }

    public DynamicCommentAdapter(Context context, List<CommentData> loves, EmojiHelper textFormatter,int displayMode) {
        this.textFormatter=textFormatter;
        this.context = context;
        this.comments = loves;
        this.displayMode = displayMode;
    }

    @Override
    public int getCount() {
        return comments != null ? comments.size() : 0;
    }

    public CommentData getComment(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    /**
     * A value of 0 or 1 selects how content and time are bound in getView; the constructor sets
     * it.
     */
    private int displayMode=0;
    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DynamicCommentViewHolder holder;
        if (convertView == null) {
            holder = new DynamicCommentViewHolder();
            convertView = View.inflate(context, R.layout.anchor_dynamic_love_list_item,
                    null);
            holder.avatarView = (CircularImageView) convertView.findViewById(R.id.iv_header);
            holder.senderView  =(TextView) convertView.findViewById(R.id.send_name);
            holder.contentView = (TextView) convertView.findViewById(R.id.send_content);
            holder.timeView = (TextView) convertView.findViewById(R.id.receive_time);
            holder.dividerView = convertView.findViewById(R.id.line);
            convertView.setTag(holder);
        } else {
            holder = (DynamicCommentViewHolder) convertView.getTag();
        }
        CommentData data=comments.get(position);
        NineShowApplication.loadImage(holder.avatarView, data.getHeadimage());

        // Level 0 means a plain nickname; otherwise three spaces are appended and the icon span
        // covers only the third. For the nickname "Ann" the text is "Ann   " and the span covers
        // index 5 to 6.
        int senderLevel=getSenderLevel(data);
        if(senderLevel==0){
            holder.senderView.setText(data.getNickname());
        }else{
            SpannableStringBuilder senderSpannable=new SpannableStringBuilder(data.getNickname()+"   ");
            int level=CommonUtil2.getManageLevelIcon(senderLevel);
            EmojiSpan senderSpan = new EmojiSpan(context,level, 0);
            senderSpannable.setSpan(senderSpan, data.getNickname().length()+2, data.getNickname().length()+3,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            holder.senderView.setText(senderSpannable);
        }

        if(displayMode==0){
            if (!TextUtils.isEmpty(data.getContent())) {
                holder.contentView.setText(data.getContent());
            } else {
                holder.contentView.setText("喜欢了这条动态");
            }
            // In this mode addtime must parse as a long, because Long.parseLong throws
            // NumberFormatException otherwise.
            holder.timeView.setText(TimeFormatUtils.getChatTimeLabel(Long.parseLong(data.getAddtime())));
        }else if(displayMode==1){
            bindContent(data,holder.contentView);
            holder.timeView.setText(data.getAddtime()+"");
            holder.timeView.setText(TimeFormatUtils.getChatTimeLabel(data.getCurtime()));
        }
        
        // Only the final row shows the divider; every other row hides it, so recycled views do not
        // carry it over.
        if(comments!=null&&position==comments.size()-1){
            holder.dividerView.setVisibility(View.VISIBLE);
        }else{
            holder.dividerView.setVisibility(View.GONE);
        }
        
        return convertView;
    }
    private void bindContent(CommentData data,TextView tv){

        SpannableStringBuilder styled;
        // A touid of 0 means there is no reply target, so the raw content is shown. Otherwise
        // dynamic_comment_03 is filled with the receiver nickname and the content, and the text
        // from index 2 up to the index applyLevelSpan returns is coloured.
        if (data.getTouid() == 0) {
            styled= new SpannableStringBuilder(data.getContent());
        } else {
            String format = context.getString(R.string.dynamic_comment_03, data.getTonickname(), data.getContent());
            styled = new SpannableStringBuilder(format);
            int start= applyLevelSpan(format,data,styled);
            styled.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_color_title_2))
                            , 2, start, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        }
        tv.setText(textFormatter.spanLiveFacesByResId(styled));
    }
    /**
     * Locates the receiver placeholder and returns where colouring should stop. With no receiver
     * level, the placeholder is deleted and its start index is returned; with a level, it is
     * covered by an icon span and end+2 is returned. For example, a tag at index 5 spans 5 to 20,
     * giving 22 with a level or 5 without.
     */
    public  int applyLevelSpan(String message,CommentData data,SpannableStringBuilder styled){
        int start = message.indexOf(toManageLevelTag) ;
        int end = start+ toManageTagLength;
        EmojiSpan senderSpan;
        if(getReceiverLevel(data)==0){
            styled.replace(start, end, "");
        }else{
            int level=CommonUtil2.getManageLevelIcon(getReceiverLevel(data));
            senderSpan = new EmojiSpan(context,level, 0);
            styled.setSpan(senderSpan, start, end,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            start=end+2;
        }
        return start;
    }
    /**
     * Guard takes priority: a nonzero guardgid yields 1 even when isowner is 1, isowner 1 alone
     * yields 2, and anything else yields 0, which getView treats as no icon.
     */
    private int getSenderLevel(CommentData data){
        if(data.getGuardgid()!=0||data.getIsowner() == 1){
            if(data.getGuardgid()!=0)
                return 1;
            if(data.getIsowner() == 1)
                return 2;
        }
        return 0;
    }
    /**
     * Uses the same precedence as getSenderLevel, read from the receiver's toguardgid and
     * toisowner fields.
     */
    private int getReceiverLevel(CommentData data){
        if(data.getToguardgid()!=0||data.getToisowner() == 1){
            if(data.getToguardgid()!=0)
                return 1;
            if(data.getToisowner() == 1)
                return 2;
        }
        return 0;
    }
    
    
}
