/*
 * Binds each CommentNewBean to a row with avatar and badges, nickname, content, relative time, an
 * optional sub-comment and reply count, and turns a tap into a reply. reply sends signed-out users
 * to LoginActivity; otherwise it reuses one CommentInputPop, points its callback at the tapped
 * comment, and on submit checks network and text, posts through API_User.issueComment with the
 * comment's id, and on code 200 raises the local reply count before sending the event.
 */
package com.aldano.game.future.video.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldano.game.R;
import com.aldano.game.future.usercenter.view.RoundedAuthImageView;
import com.aldano.game.future.video.pop.CommentInputPop;
import com.aldano.game.server.entry.CommentNewBean;
import com.aldano.game.utils.BitmapLoader;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_User;
import com.aldano.gamefy.ui.activity.LoginActivity;
import com.aldano.gamefy.utils.ToastUtil;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.util.NetUtils;
import com.aldano.library.util.TimeUtil;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Comments of a detail page. A tap on a comment opens the comment bar over parentView to reply
 * to it; a sent reply is announced with event 12294 (arg2 the comment's position, the object
 * the reply's text), which the page uses to update that comment.
 */
public class CommentAdapter extends BaseRecyclerAdapter<CommentNewBean, CommentAdapter.CommentHolder> {

    private static final String TAG = "CommentAdapter";
    private Context context;
    private View parentView;
    private String vid;
    /** Whether the first comment carries the "all comments" title. */
    private boolean hasHeader;
    /**
     * Made on the first reply and then kept; each tap replaces its callback, so submits always go
     * to the most recently tapped comment.
     */
    private CommentInputPop replyPop;

    public CommentAdapter(Context context, ArrayList<CommentNewBean> list, View parentView, String vid, boolean hasHeader) {
        super(list);
        this.context = context;
        this.parentView = parentView;
        this.vid = vid;
        this.hasHeader = hasHeader;
    }

    /**
     * Rebinds every row, because which row shows the title depends on this flag.
     */
    public void setHasHeader(boolean hasHeader) {
        this.hasHeader = hasHeader;
        notifyDataSetChanged();
    }

    @Override
    public CommentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CommentHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_switch_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(CommentHolder holder, final int position, final CommentNewBean item) {
        // A null item leaves the holder showing whatever it was last bound to.
        if (item == null) {
            return;
        }
        // Only position 0 shows the title, and only when hasHeader is set; every other row hides
        // it so a recycled holder does not keep it.
        holder.titleText.setVisibility(hasHeader && position == 0 ? View.VISIBLE : View.GONE);
        BitmapLoader.ins().loadImage(context, item.getHeaderimage_bz(), holder.icon.getIv_avatar());
        // The badge flags arrive as text; toInt turns a missing or non-numeric value into 0.
        holder.icon.setAuthBadgeSmall(toInt(item.getFirm_finish()), toInt(item.getIdcard_finish()));
        holder.nicknameText.setText(item.getNickname());
        holder.contentText.setText(item.getContent());
        // comment_time is read as seconds; when missing or not a number, 0 is passed to the
        // formatter.
        long seconds = 0;
        try {
            seconds = Long.parseLong(item.getComment_time());
        } catch (Exception e) {
        }
        holder.timeText.setText(TimeUtil.formatInfoPostTime(seconds));
        if (TextUtils.isEmpty(item.getSub_comment())) {
            holder.subCommentText.setVisibility(View.GONE);
        } else {
            holder.subCommentText.setVisibility(View.VISIBLE);
            holder.subCommentText.setText(item.getSub_comment());
        }
        // A count of 0 or less shows blank instead of "0"; a count of 3 shows "3".
        holder.replyCountText.setText(item.getComment_count() > 0 ? item.getComment_count() + "" : "");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reply(position, item);
            }
        });
    }

    private void reply(final int position, final CommentNewBean comment) {
        // Signed-out users are sent to log in and no comment bar opens.
        if (!UserManager.ins().isLogin()) {
            LoginActivity.start(context);
            return;
        }
        if (replyPop == null) {
            replyPop = new CommentInputPop(context);
        }
        // Set on every tap, since the pop is shared and this submit must reply to this comment and
        // report this position.
        replyPop.setCallback(new CommentInputPop.CommentInputCallback() {
            @Override
            public void onSubmit(final String content) {
                // A network or empty-text failure only shows a toast; the bar stays open and
                // nothing is sent.
                if (!NetUtils.isConnection(context)) {
                    ToastUtil.showBottomToast(context.getString(R.string.net_error));
                    return;
                }
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.showBottomToast(context.getString(R.string.video_comment_empty));
                    return;
                }
                // The tapped comment's id is sent with the text, and vid is the value given to the
                // constructor.
                API_User.ins().issueComment(TAG, vid, content, comment.getComment_id(), new JsonResponseCallback() {
                    @Override
                    public boolean onJsonResponse(JSONObject json, int code, String msg, int total, boolean isCache) {
                        // Dismissed on every answer, success or not, which also hides the
                        // keyboard.
                        replyPop.dismiss();
                        if (code == 200) {
                            // The local count rises by one so the row shows it at its next bind
                            // without reloading, for example 4 becomes 5.
                            comment.setComment_count(comment.getComment_count() + 1);
                            // The event text is the signed-in user's nickname, a full-width colon
                            // and the reply, for example "nick：nice".
                            EventManager.ins().sendEvent(12294, 0, position, UserManager.ins().getNickname() + "：" + content);
                        } else if (!TextUtils.isEmpty(msg)) {
                            ToastUtil.showToast(msg);
                        }
                        return false;
                    }
                });
            }
        });
        replyPop.show(parentView);
    }

    /**
     * Parses a badge flag; "1" gives 1, while null, "" or any non-numeric text gives 0.
     */
    private static int toInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return 0;
        }
    }

    public static class CommentHolder extends BaseRecyclerAdapter.BaseRecyclerViewHolder {
        TextView titleText;
        RoundedAuthImageView icon;
        TextView nicknameText;
        TextView timeText;
        TextView contentText;
        TextView subCommentText;
        TextView replyCountText;

        public CommentHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tv_comment_title);
            icon = itemView.findViewById(R.id.icon);
            nicknameText = itemView.findViewById(R.id.tv_nickname);
            timeText = itemView.findViewById(R.id.tv_time);
            contentText = itemView.findViewById(R.id.tv_content);
            subCommentText = itemView.findViewById(R.id.tv_sub_comment);
            replyCountText = itemView.findViewById(R.id.tv_reply_count);
        }
    }
}
