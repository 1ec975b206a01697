/*
 * Binds LeaveMessage rows in a RecyclerView through BaseRecyclerAdapter, which passes each row's
 * object into onBindViewHolder. A row shows the avatar, a formatted time, the nickname coloured in
 * front of the message text, and a praise icon and count coloured by whether the message is
 * already praised. Tapping the praise area sends a praise request when a user is logged in, and
 * opens the login screen otherwise. On a 200 response the adapter updates the LeaveMessage object
 * and also the row's icon and count in place, without rebinding the row.
 */
package com.aldano.gamefy.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_Comment;
import com.aldano.gamefy.server.api.API_TV;
import com.aldano.gamefy.server.entry.Comment;
import com.aldano.gamefy.server.entry.LeaveMessage;
import com.aldano.gamefy.ui.activity.LoginActivity;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.util.StringUtil;
import com.aldano.library.util.TimeUtil;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

import org.json.JSONObject;

public class MessageAdapter extends BaseRecyclerAdapter {
    private Context context;

    public MessageAdapter(Context context, List<LeaveMessage> messages) {
        super(messages);
        this.context = context;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the root's XML layout params, which is why
        // bindMessage sets RecyclerView params on every bind.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_presenter_message, null);
        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position, Object object) {
        // The bound object must be a LeaveMessage; a null object leaves the recycled row exactly
        // as it was last bound.
        bindMessage((MessageViewHolder) holder, position, (LeaveMessage) object);
    }

    public void bindMessage(final MessageViewHolder holder, final int position, final LeaveMessage message) {
        if (message != null) {
            // Rows fill the list's width and wrap their height, replacing the params lost during
            // inflation.
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            holder.itemView.setLayoutParams(params);
            ImageLoader.getInstance().display(context, message.getHeadpic(), R.drawable.ic_def_avatar, holder.avatar);
            // The time is scaled by 1000 in long arithmetic, so a value such as 3,000,000 becomes
            // 3,000,000,000 without overflowing int.
            holder.messageTimeText.setText(TimeUtil.formatInformationPostTime(context,message.getCtime()*1000L));
            holder.messageTimeText.setText(TimeUtil.formatDate4(context,message.getCtime()*1000L));

            if (message.isPraise()) {
                holder.praiseIcon.setImageResource(R.drawable.ic_msg_praise_yes);
                holder.praiseCountText.setTextColor(ContextCompat.getColor(context,R.color.tv_presenter_praise_yes_color));
            } else {
                holder.praiseIcon.setImageResource(R.drawable.ic_msg_praise_no);
                holder.praiseCountText.setTextColor(ContextCompat.getColor(context,R.color.tv_presenter_praise_no_color));
            }
            // A count of zero or below is shown as a plain "0"; only positive counts go through
            // the number formatter.
            if(message.getGoodCount()>0){
                holder.praiseCountText.setText(""+ StringUtil.formatNumber(context,message.getGoodCount()));
            }else{
                holder.praiseCountText.setText("0");
            }
            // The nickname prefix ends in a full-width colon; for the nickname "Ann" the prefix is
            // four characters long, so the span colours characters 0 to 3.
            String head = message.getNickName() + "：";
            String contend = head + message.getContent();
            SpannableString spannableString = new SpannableString(contend);
            ForegroundColorSpan textSpan = new ForegroundColorSpan(ContextCompat.getColor(context,R.color.tv_presenter_message_nick_color));
            // With INCLUSIVE_EXCLUSIVE, text inserted at the start of the span takes the nickname
            // colour, while text inserted at its end does not.
            spannableString.setSpan(textSpan, 0, head.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.messageText.setText(spannableString);
            holder.praiseLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A logged-in user who has already praised gets no action at all, so one
                    // message can be praised only once from this row.
                    if (UserManager.ins().isLogin()) {
                        if (!message.isPraise())
                        praiseMessage(holder.praiseIcon, holder.praiseCountText, message);
                    } else {
                        LoginActivity.start(context);
                    }
                }
            });
        }
    }

    /**
     * 留言点赞
     */
    private void praiseMessage(final ImageView img, final TextView tv, final LeaveMessage message) {
        // The holder's icon and count views are captured here, so a response writes to whatever
        // row those views show when it arrives.
        API_TV.ins().commentPraise("http",message.getId(), UserManager.ins().getUid(),
                new JsonResponseCallback() {
                    @Override
                    public boolean onJsonResponse(JSONObject jsonObject, int clientCode, String msg, int serverCode, boolean isCache) {
                        // Only client code 200 changes anything; any other result leaves the model
                        // and the row untouched, so the user can tap again.
                        if (clientCode == 200) {
                            // The model object is changed as well as the views, so a later bind of
                            // the same object shows the raised count.
                            message.setApprovalStatus(1);
                            message.setGoodCount(message.getGoodCount()+1);
                            img.setImageResource(R.drawable.ic_msg_praise_yes);
                            tv.setTextColor(ContextCompat.getColor(context,R.color.tv_presenter_praise_yes_color));
                            // The new count is written as a raw number here, while bindMessage
                            // formats it through StringUtil.formatNumber.
                            tv.setText(""+message.getGoodCount());
                        }
                        return false;
                    }
                });
    }

    //取消点赞
    private void cancelPraiseComment(final ImageView img, final TextView tv, final Comment comment) {
        API_Comment.ins().commentCancelPraise("http",
                UserManager.ins().getUid(),
                String.valueOf(comment.getCommentId()),
                new JsonResponseCallback() {
                    @Override
                    public boolean onJsonResponse(JSONObject jsonObject, int clientCode, String msg, int serverCode, boolean isCache) {
                        if (clientCode == 200) {
                            comment.setGoodStatus(0);
                            comment.setGoodNum(comment.getGoodNum()-1);
                            img.setImageResource(R.drawable.ic_msg_praise_no);
                            tv.setText(""+(comment.getGoodNum()-1));
                            if(comment.getGoodNum()>0){
                                tv.setText(""+ comment.getGoodNum());
                            }else{
                                tv.setText("0");
                            }
                        }
                        return false;
                    }
                });
    }

    /**
     * Caches the row's child views once per inflated row, so binds reuse them without searching
     * the view tree again.
     */
    static class MessageViewHolder extends BaseRecyclerViewHolder {
        RoundedImageView avatar;
        TextView praiseCountText;
        LinearLayout praiseLayout;
        TextView messageText;
        TextView messageTimeText;
        ImageView praiseIcon;

        public MessageViewHolder(View itemView) {
            super(itemView);
            avatar = (RoundedImageView) itemView.findViewById(R.id.iv_avatar);
            praiseCountText = (TextView) itemView.findViewById(R.id.tv_praise_count);
            praiseLayout = (LinearLayout) itemView.findViewById(R.id.ll_praise);
            messageText = (TextView) itemView.findViewById(R.id.tv_message);
            messageTimeText = (TextView) itemView.findViewById(R.id.tv_message_time);
            praiseIcon = (ImageView) itemView.findViewById(R.id.iv_praise);
        }
    }
}
