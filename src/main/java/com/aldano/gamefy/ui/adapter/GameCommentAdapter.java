/*
 * Binds Comment objects to item_game_comment rows in a RecyclerView. The constructor keeps the
 * caller's list by reference, so later changes to that list appear only after the caller notifies
 * the adapter. getItemCount decides how many rows exist, either every comment or a capped preview,
 * and onBindViewHolder fills one row per position from that range.
 */
package com.aldano.gamefy.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.Comment;
import com.aldano.gamefy.ui.imageselector.ImageSelectorHelper;
import com.aldano.gamefy.utils.ImageLoader;

import java.util.List;

/**
 * Players' comments on a game: avatar, name, score, text and date. In preview mode (showAll false)
 * at most three comments are shown.
 */
public class GameCommentAdapter extends RecyclerView.Adapter<GameCommentAdapter.CommentViewHolder> {

    /**
     * This limit applies only when showAll is false. It trims the visible count, but the list
     * itself is never changed.
     */
    private static final int PREVIEW_COUNT = 3;

    private final Context context;
    private final List<Comment> comments;
    private final boolean showAll;

    public GameCommentAdapter(Context context, List<Comment> comments, boolean showAll) {
        this.context = context;
        this.comments = comments;
        this.showAll = showAll;
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CommentViewHolder(LayoutInflater.from(context).inflate(R.layout.item_game_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(CommentViewHolder holder, int position) {
        // The position always lies below getItemCount, which never exceeds comments.size(), so
        // this get stays in range. When comments is null the count is 0 and no bind happens.
        Comment comment = comments.get(position);
        holder.nameText.setText(comment.getNickname());
        holder.contentText.setText(comment.getContent());
        holder.scoreText.setText(String.valueOf(comment.getScore()));
        // ctime is passed unchanged to the shared time formatter, so its unit must match what
        // formatTime expects.
        holder.timeText.setText(ImageSelectorHelper.TimeFormatter.formatTime(comment.getCtime()));
        // ic_def_avatar is the placeholder shown when the comment has no usable head picture.
        ImageLoader.getInstance().loadImage(context, comment.getHeadpic(), R.drawable.ic_def_avatar, holder.avatarImage);
    }

    @Override
    public int getItemCount() {
        if (comments == null) {
            return 0;
        }
        // Example: with 5 comments, preview mode gives min(3, 5) = 3 rows and showAll gives 5.
        // With 2 comments, both modes give 2.
        return showAll ? comments.size() : Math.min(PREVIEW_COUNT, comments.size());
    }

    static class CommentViewHolder extends RecyclerView.ViewHolder {
        final ImageView avatarImage;
        final TextView nameText;
        final TextView scoreText;
        final TextView contentText;
        final TextView timeText;

        CommentViewHolder(View itemView) {
            super(itemView);
            avatarImage = (ImageView) itemView.findViewById(R.id.iv_avatar);
            nameText = (TextView) itemView.findViewById(R.id.tv_nick);
            scoreText = (TextView) itemView.findViewById(R.id.tv_score);
            contentText = (TextView) itemView.findViewById(R.id.tv_content);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }
}
