/*
 * Binds VideoCommentEntry objects into item_video_final_comment rows showing avatar, nickname,
 * content and post time. Each row is inflated once, its four views cached by the holder, and
 * filled again on every bind.
 */
package com.aldano.gamefy.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.VideoCommentEntry;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.library.util.TimeUtil;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

/**
 * 视频详情  评论列表  adapter
 */
public class VideoFinalCommentAdapter extends BaseRecyclerAdapter {

    private final Context context;

    public VideoFinalCommentAdapter(Context context, List<VideoCommentEntry> dataList) {
        super(dataList);
        this.context = context;
    }

    @Override
    public VideoFinalCommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_final_comment, null);
        VideoFinalCommentViewHolder commentViewHolder = new VideoFinalCommentViewHolder(contentView);
        return commentViewHolder;
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position, Object data) {
        // Items must be VideoCommentEntry objects, since each is cast before binding.
        bindItem((VideoFinalCommentViewHolder) holder, position, (VideoCommentEntry) data);
    }

    public void bindItem(final VideoFinalCommentViewHolder holder, int position, final VideoCommentEntry entry){
        // The entry must not be null; with no guard, a null fails at the first getter call.
        ImageLoader.getInstance().loadImage(context, entry.getHeadpic(), R.drawable.ic_def_avatar, holder.avatarImage);
        holder.nameText.setText(entry.getNickName());                  // 用户昵称
        holder.contentText.setText(entry.getContent());                 // 评论内容
        // getCtime() is passed to the formatter as is, with no scaling.
        holder.timeText.setText(TimeUtil.formatInformationPostTime(context, entry.getCtime()));     // 评论时间
    }

    /**
     * Caches the four views by id; the casts fail at construction if the layout ids point to other
     * view types.
     */
    class VideoFinalCommentViewHolder extends BaseRecyclerViewHolder {
        RoundedImageView avatarImage;
        TextView nameText;
        TextView timeText;
        TextView contentText;

        public VideoFinalCommentViewHolder(View itemView) {
            super(itemView);
            avatarImage = (RoundedImageView) itemView.findViewById(R.id.roundedImageView3);
            nameText = (TextView) itemView.findViewById(R.id.textView31);
            timeText = (TextView) itemView.findViewById(R.id.textView32);
            contentText = (TextView) itemView.findViewById(R.id.textView33);
        }
    }
}
