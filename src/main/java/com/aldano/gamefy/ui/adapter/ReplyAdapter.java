/*
 * Renders each reply to a comment as one line of text, "name: content", with the name part tinted
 * black_50. A reply addressed to its own author, or to the user set through setCurrentUid, shows
 * only the replier's nickname. Any other reply names both the replier and the user replied to.
 */
package com.aldano.gamefy.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.Comment;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;

import java.util.List;

public class ReplyAdapter extends BaseRecyclerAdapter {


    private Context context;

    public ReplyAdapter(Context context, List<Comment.CommentReplyListEntity> dataList) {
        super(dataList);
        this.context = context;
    }


    @Override
    public ReplyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The null parent means the layout root's own layout params are dropped.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_comment_reply, null);
        return new ReplyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position, Object obj) {
        ReplyViewHolder itemHolder = (ReplyViewHolder) holder;
        Comment.CommentReplyListEntity item=(Comment.CommentReplyListEntity)obj;
        bindItem(itemHolder,position,item);
    }

    public void bindItem(ReplyViewHolder holder, int position, Comment.CommentReplyListEntity reply){
        if(reply!=null){
            String name;
            String content;
            // TextUtils.equals treats two nulls as equal. So while currentUid is unset, a reply
            // with no target uid also takes the short form.
            if(TextUtils.equals(reply.getUid(),reply.getToUid())
                    ||TextUtils.equals(reply.getToUid(),currentUid)){
                name=reply.getNickname();
                content=": "+reply.getContent();
            }else{
                // With nickname A replying to B with content hi, the text is "A 回复 B: hi". The
                // tinted range is "A 回复 B", the first 6 characters.
                name=reply.getNickname()+" 回复 "+reply.getToNickname();
                content=": "+reply.getContent();
            }
            String replyStr=name+content;
            SpannableString spnString = new SpannableString(replyStr);
            // The span ends at name.length(), so the colon and the content keep the TextView's own
            // color.
            spnString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,R.color.black_50)), 0, name.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.replyText.setText(spnString);
        }

    }


    /**
     * Only rows bound after this call use the new uid; rows already on screen keep their text
     * until they are bound again.
     */
    public void setCurrentUid(String currentUid){
        this.currentUid=currentUid;
    }

    private String currentUid;



    static class ReplyViewHolder extends BaseRecyclerAdapter.BaseRecyclerViewHolder {

        TextView replyText;

        public ReplyViewHolder(View itemView) {
            super(itemView);
            replyText=(TextView)itemView.findViewById(R.id.tv_reply);
        }


    }

}
