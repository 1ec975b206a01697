/*
 * Binds VideoCommentEntry objects into cell_video_detail_item rows, filling the avatar, nickname,
 * content and post time on each bind. The holder also finds like views, which bindItem leaves as
 * the layout defines them. Two helpers send a praise or cancel request for a Comment and, on a 200
 * response, change its status and count and set the given icon and count views directly.
 */
package com.aldano.gamefy.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_Comment;
import com.aldano.gamefy.server.entry.Comment;
import com.aldano.gamefy.server.entry.VideoCommentEntry;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.util.StringUtil;
import com.aldano.library.util.TimeUtil;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

import org.json.JSONObject;

/**
 * 视频详情  评论列表  adapter
 */
public class VideoDetailCommentAdapter extends BaseRecyclerAdapter {

    private static final String TAG = "VideoDetailCommentAdapter";
    private Context context;

    public VideoDetailCommentAdapter(Context context, List<VideoCommentEntry> dataList) {
        super(dataList);
        this.context = context;
    }

    @Override
    public VideoDetailCommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_video_detail_item, null);
        VideoDetailCommentViewHolder commentViewHolder = new VideoDetailCommentViewHolder(contentView);
        return commentViewHolder;
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position, Object data) {
        // Items must be VideoCommentEntry objects, since each is cast before binding.
        bindItem((VideoDetailCommentViewHolder) holder, position, (VideoCommentEntry) data);
    }

    public void bindItem(final VideoDetailCommentViewHolder holder, int position, final VideoCommentEntry entry){
        // A null entry returns early, leaving the recycled holder showing whatever it was bound to
        // before.
        if (entry == null){
            return;
        }
        ImageLoader.getInstance().loadImage(context, entry.getHeadpic(), R.drawable.ic_def_avatar, holder.avatarImage);
        // The nickname is followed by a full-width colon, so "Ann" displays as "Ann：".
        holder.nameText.setText(entry.getNickName() + "：");                  // 用户昵称
        holder.contentText.setText(entry.getContent());                 // 评论内容
        // getCtime() is passed to the formatter unscaled, unlike the Comment rows, which multiply
        // by 1000L.
        holder.timeText.setText(TimeUtil.formatInformationPostTime(context, entry.getCtime()));     // 评论时间
    }

    /**
     * Caches the row's child views once per inflated row; the casts fail at construction if the
     * layout ids point to other view types.
     */
    static class VideoDetailCommentViewHolder extends BaseRecyclerViewHolder {
        LinearLayout likeLayout;
        RoundedImageView avatarImage;
        TextView nameText;
        TextView contentText;
        TextView timeText;
        ImageView likeImage;
        TextView likeCountText;
        View lineView;

        public VideoDetailCommentViewHolder(View itemView) {
            super(itemView);
            likeLayout = (LinearLayout) itemView.findViewById(R.id.ll_video_detail_comment_item_like);
            avatarImage = (RoundedImageView) itemView.findViewById(R.id.ri_video_detail_comment_item_avatar);
            nameText = (TextView) itemView.findViewById(R.id.tv_video_detail_comment_item_name);
            contentText = (TextView) itemView.findViewById(R.id.tv_video_detail_comment_item_content);
            timeText = (TextView) itemView.findViewById(R.id.tv_video_detail_comment_item_time);
            likeImage = (ImageView) itemView.findViewById(R.id.iv_video_detail_comment_item_like);
            likeCountText = (TextView) itemView.findViewById(R.id.tv_video_detail_comment_item_like);
            lineView = itemView.findViewById(R.id.view_video_detail_comment_item_line);
        }
    }

    /**
     * 评论点赞
     */
    private void praiseComment(final ImageView praiseImage, final TextView praiseCountText, final Comment comment) {
        String techUrl = "http";
        // Sends the current user's uid and the comment id; nothing changes unless the response
        // code is 200.
        API_Comment.ins().commentPraise(techUrl, UserManager.ins().getUid(), String.valueOf(comment.getCommentId()),
                new JsonResponseCallback() {
                    @Override
                    public boolean onJsonResponse(JSONObject response, int code, String errMsg, int requestId, boolean netError) {
                        if (code == 200) {
                            //1:已点赞；0:未点赞
                            comment.setGoodStatus(1);
                            // On 200 the model is marked praised, the count goes up by one, and
                            // the passed views are updated without checking which comment they
                            // show now.
                            comment.setGoodNum(comment.getGoodNum() + 1);
                            praiseImage.setImageResource(R.drawable.img_like_selected);
                            praiseCountText.setText(StringUtil.formatNumber(context,comment.getGoodNum()));
                        }
                        return false;
                    }
                });
    }

    /**
     * 取消评论点赞
     */
    private void cancelPraiseComment(final ImageView praiseImage, final TextView praiseCountText, final Comment comment) {
        String techUrl = "http";
        API_Comment.ins().commentCancelPraise(techUrl, UserManager.ins().getUid(), String.valueOf(comment.getCommentId()),
                new JsonResponseCallback() {
                    @Override
                    public boolean onJsonResponse(JSONObject response, int code, String errMsg, int requestId, boolean netError) {
                        if (code == 200) {
                            //1:已点赞；0:未点赞
                            comment.setGoodStatus(0);
                            // On 200 the model is marked not praised and the count goes down by
                            // one, e.g. 3 becomes 2.
                            comment.setGoodNum(comment.getGoodNum() - 1);
                            praiseImage.setImageResource(R.drawable.img_like_select);
                            praiseCountText.setText(StringUtil.formatNumber(context,comment.getGoodNum()));
                            // The formatted text set just above is replaced at once, so the plain
                            // count is what shows, clamped to "0" when not positive.
                            if (comment.getGoodNum() > 0) {
                                praiseCountText.setText(""+comment.getGoodNum());
                            } else {
                                praiseCountText.setText("0");
                            }
                        }
                        return false;
                    }
                });
    }
}
