/*
 * Shows a tapped comment as "nickname: content" in a full-width popup with reply and cancel
 * buttons. Both buttons go to onClick, which passes the comment to the ReplyListener only for
 * reply and closes the popup in either case.
 */
package com.aldano.game.ui.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aldano.game.R;
import com.sohu.cyan.android.sdk.entity.Comment;

/**
 * Bottom popup on a tapped comment: shows it and offers to reply to it.
 */
public class CommentReplyPopup extends PopupWindow implements View.OnClickListener {

    public interface ReplyListener {
        void onReply(Comment comment);
    }

    private final Comment comment;
    private ReplyListener replyListener;

    public CommentReplyPopup(Context context, Comment comment) {
        super(context);
        this.comment = comment;
        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_comment_reply, null);
        TextView contentText = (TextView) contentView.findViewById(R.id.tv_comment_content);
        // A comment without passport shows as ": content".
        String nickname = comment.passport == null ? "" : comment.passport.nickname;
        contentText.setText(nickname + ": " + comment.content);
        contentView.findViewById(R.id.tv_reply).setOnClickListener(this);
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focus, outside touch and a background together let a tap outside close the popup; the
        // background is fully transparent.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
    }

    public void setReplyListener(ReplyListener listener) {
        this.replyListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Without a listener, reply just closes the popup.
        if (v.getId() == R.id.tv_reply && replyListener != null) {
            replyListener.onReply(comment);
        }
        dismiss();
    }
}
