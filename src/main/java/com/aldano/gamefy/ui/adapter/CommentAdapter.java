/*
 * Binds a list of Comment objects into rating-and-comment rows of a RecyclerView, each with
 * avatar, score, praise toggle and an inline list of replies. Edit and delete controls appear only
 * on the current user's own rated comment in the first row, and clicks on them go to an
 * OnCommentActionListener. A praise tap sends a praise or cancel request through API_Comment. The
 * pendingPraise set blocks a second request for the same comment while one is in flight, and a
 * view tag makes sure a reply from the server only redraws a holder that still shows that comment.
 * Clicks on the comment body or on a reply set the shared selectedReply field and post event
 * 12297. A "more" row fetches the rest of the replies and appends them both to the holder and to
 * the comment's own reply list.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_Comment;
import com.aldano.gamefy.server.entry.Comment;
import com.aldano.gamefy.ui.activity.LoginActivity;
import com.aldano.gamefy.ui.view.ExpandableTextView;
import com.aldano.gamefy.ui.view.StartProgressView;
import com.aldano.gamefy.utils.DensityUtil;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.util.StringUtil;
import com.aldano.library.util.TimeUtil;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends BaseRecyclerAdapter, which keeps the comment list given to the constructor; bindComment
 * reads its size through getDataList().
 */
public class CommentAdapter extends BaseRecyclerAdapter {
    /**
     * Sent as the request tag of the reply-list call.
     */
    private static final String TAG = "CommentFragmentAdapter";
    private int replyPreviewLimit = 5;
    /**
     * When false, the reply area is hidden and no reply rows are inflated at all.
     */
    private boolean showReplies = true;
    private Context context;
    /**
     * Holds the reply clicked last. A click on the comment body resets it to null, so the posted
     * event then refers to the whole comment.
     */
    private Comment.CommentReplyListEntity selectedReply;
    private OnCommentActionListener listener;
    /**
     * Comments whose praise or cancel request has not answered yet. Set.add returns false for a
     * comment already present, so repeated taps are dropped until the callback removes it. This
     * depends on how Comment defines equality.
     */
    private final Set<Comment> pendingPraise = new HashSet<>();


    /**
     * May stay null; every click handler checks for null before calling it.
     */
    public void setOnCommentActionListener(OnCommentActionListener listener) {
        this.listener = listener;
    }

    /**
     * Shows replies by default.
     */
    public CommentAdapter(Context context, List<Comment> commentList) {
        this(context, commentList, true);
    }

    public CommentAdapter(Context context, List<Comment> commentList, boolean showReplies) {
        super(commentList);
        this.context = context;
        this.showReplies = showReplies;
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for correct layout params but not attached; the RecyclerView
        // attaches it itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_game_comment, parent, false);
        return new CommentViewHolder(v);
    }

    @Override
    public void onBindViewHolder(BaseRecyclerAdapter.BaseRecyclerViewHolder holder, int position, Object data) {
        // The adapter's data items must be Comment instances, or this cast throws.
        bindComment((CommentViewHolder) holder, position, (Comment) data);
    }

    /**
     * Recycled holders keep whatever an earlier comment left in them, so every view here is set in
     * both branches and every listener is replaced. A null comment leaves the holder unchanged.
     */
    public void bindComment(final CommentViewHolder holder, int position, final Comment comment) {
        if (comment != null) {
            holder.topLayout.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            // Own-comment controls need all three conditions: first position, matching uid and a
            // nonzero score. The current user's comment at position 3, or one with score 0, shows
            // none of them.
            if (position == 0 && TextUtils.equals(comment.getUid(), UserManager.ins().getUid())
                    && comment.getScore() != 0) {
                holder.myCommentText.setVisibility(View.VISIBLE);
                holder.editText.setVisibility(View.VISIBLE);
                holder.deleteText.setVisibility(View.VISIBLE);
                // The listener is created fresh on each bind so it captures this comment and not
                // one the holder showed earlier.
                holder.deleteText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) listener.onDelete(comment);
                    }
                });
                holder.editText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) listener.onEdit(comment);
                    }
                });
                holder.meLine.setVisibility(View.VISIBLE);
                holder.lineView.setVisibility(View.GONE);
            } else {
                // Hiding these is needed because a holder last used at position 0 would still show
                // the edit and delete controls.
                holder.myCommentText.setVisibility(View.GONE);
                holder.editText.setVisibility(View.GONE);
                holder.deleteText.setVisibility(View.GONE);
                holder.meLine.setVisibility(View.GONE);
                if (position == getDataList().size() - 1) {
                    holder.lineView.setVisibility(View.VISIBLE);
                } else {
                    holder.lineView.setVisibility(View.VISIBLE);
                }
            }

            // A count of zero is shown as the literal "0"; any other count goes through
            // StringUtil.formatNumber.
            holder.commentCountText.setText(comment.getReplyNum() == 0 ? "0" : StringUtil.formatNumber(context, comment.getReplyNum()));
            holder.commentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 12297: reply event
                    EventManager.ins().sendEvent(12297, 0, 0, comment);
                }
            });
            holder.scoreView.setStarSize(9, 3);
            holder.scoreView.setScore(comment.getScore());
            if (TextUtils.isEmpty(comment.getPhoneModels())) {
                holder.phoneModelText.setVisibility(View.GONE);
            } else {
                holder.phoneModelText.setVisibility(View.VISIBLE);
                holder.phoneModelText.setText(comment.getPhoneModels());
            }
            ImageLoader.getInstance().loadImage(context, comment.getHeadpic(), R.drawable.ic_def_avatar_small, holder.avatarImage);
            holder.usernameText.setText(comment.getNickname());
            holder.contentText.setText(comment.getContent());
            // ctime is taken as seconds and turned into milliseconds. The 1000L literal forces
            // long arithmetic, because 1,500,000,000 × 1000 overflows an int.
            holder.timeText.setText(TimeUtil.formatInformationPostTime(context, comment.getCtime() * 1000L));
            // The comment is stored on the praise image under R.id.img_praise. The praise
            // callbacks compare that tag to their own comment to learn whether the holder has
            // since been rebound.
            holder.praiseImage.setTag(R.id.img_praise, comment);
            if (comment.isPraise()) {
                holder.praiseImage.setImageResource(R.drawable.img_dianzan_ok);
            } else {
                holder.praiseImage.setImageResource(R.drawable.img_dianzan_no);
            }
            // Zero or negative counts are both shown as "0".
            if (comment.getGoodNum() > 0) {
                holder.praiseCountText.setText(comment.getGoodNum() + "");
            } else {
                holder.praiseCountText.setText("0");
            }
            holder.praiseLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A user who is not logged in is sent to the login screen and no request is
                    // made.
                    if (!UserManager.ins().isLogin()) {
                        LoginActivity.start(context);
                    } else if (pendingPraise.add(comment)) {
                        if (comment.isPraise()) {
                            cancelPraiseComment(holder.praiseImage, holder.praiseCountText, comment);
                        } else {
                            praiseComment(holder.praiseImage, holder.praiseCountText, comment);
                        }
                    }
                }
            });
            holder.parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the selection first makes the event refer to the comment itself and
                    // not to a reply picked earlier.
                    selectedReply = null;
                    EventManager.ins().sendEvent(12297, 0, 0, comment);
                }
            });
            if (showReplies) {
                // Without this, reply rows from an earlier bind of the recycled holder would pile
                // up in the layout.
                holder.replyLayout.removeAllViews();
                if (comment.getCommentReplyList() != null && comment.getCommentReplyList().size() > 0) {
                    final int size = comment.getCommentReplyList().size();
                    holder.replyLayout.setVisibility(View.VISIBLE);
                    // tempView appears only when no replies are drawn, so exactly one of the two
                    // is visible.
                    holder.tempView.setVisibility(View.GONE);
                    for (int i = 0; i < size; i++) {
                        View replyView = LayoutInflater.from(context).inflate(R.layout.cell_comment_reply, null);
                        TextView replyText = (TextView) replyView.findViewById(R.id.tv_reply);
                        final Comment.CommentReplyListEntity reply = comment.getCommentReplyList().get(i);
                        String text;
                        String asName;
                        // A reply aimed at the comment's author shows only the sender's nickname,
                        // with an empty prefix when it is null or empty. Any other reply shows
                        // sender, separator and target nickname. For example, comment uid "7",
                        // reply toUid "7", nickname "Ann" and content "hi" give "Ann: hi".
                        if (TextUtils.equals(comment.getUid(), reply.getToUid()))
                        {
                            asName = TextUtils.isEmpty(reply.getNickname()) ? "" : reply.getNickname();
                            text = asName + ": " + reply.getContent();
                        }
                        else
                        {
                            asName = reply.getNickname() + " 回复 " + reply.getToNickname();
                            text = asName + ": " + reply.getContent();
                        }

                        SpannableString ss = new SpannableString(text);
                        // The colour covers only the name prefix, chars 0 to asName.length(). In
                        // the "Ann: hi" case that is 0–3. An empty prefix gives a zero-length
                        // span.
                        ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.black_50)),
                                0, asName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                        replyText.setText(ss);
                        replyView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The clicked reply is remembered and also sent as the event
                                // payload.
                                selectedReply = reply;
                                EventManager.ins().sendEvent(12297, 0, 0, selectedReply);
                            }
                        });
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // Rows are spaced by a 10dp bottom margin, except the last one.
                        if (i != size - 1)
                            params.bottomMargin = DensityUtil.dip2px(10, context);
                        holder.replyLayout.addView(replyView, params);
                    }
                    // The "more" row appears only when the total reply count is above 2 and above
                    // the replies already held, and it is always the last child added.
                    if (comment.getReplyNum() > 2 && comment.getReplyNum() > size) {
                        // Inflated with no parent, so addView gives it default layout params. The
                        // cast on the next lines needs the layout's root to be a TextView.
                        final View more = LayoutInflater.from(context).inflate(R.layout.cell_comment_reply_more, null);
                        holder.replyLayout.addView(more);
                        TextView moreText = (TextView) more;
                        // The label shows the total reply count, not the number still hidden.
                        moreText.setText(GamefyApp.getFormattedString(R.string.video_comment_reply_more, new Object[]{comment.getReplyNum()}));

                        more.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Disabled so taps cannot start more requests while this one runs.
                                // On success the row is removed; only a failure enables it again.
                                v.setEnabled(false);
                                // Sends the comment id, the number of replies already held and the
                                // total reply count.
                                API_Comment.ins().getReplyList(TAG, String.valueOf(comment.getCommentId()), comment.getCommentReplyList().size(), comment.getReplyNum(), new JsonResponseCallback() {
                                    @Override
                                    public boolean onJsonResponse(JSONObject jsonObject, int statusCode, String eMsg, int eCode, boolean isCache) {
                                        // Success needs status 200 and a body. Each element of
                                        // "list" is parsed with Gson into a reply entity. A
                                        // missing or empty list still removes the "more" row but
                                        // adds nothing.
                                        if (statusCode == 200 && jsonObject != null) {
                                            List<Comment.CommentReplyListEntity> commentList = new ArrayList<>();
                                            JSONArray jsonArray = jsonObject.optJSONArray("list");
                                            if (jsonArray != null && jsonArray.length() > 0) {
                                                for (int i = 0; i < jsonArray.length(); i++) {
                                                    Comment.CommentReplyListEntity loadedReply = new Gson().fromJson(jsonArray.optJSONObject(i).toString(), Comment.CommentReplyListEntity.class);
                                                    commentList.add(loadedReply);
                                                }
                                            }
                                            // Removes the "more" row and draws the loaded replies
                                            // only while that row is still shown in this holder.
                                            boolean attached = more.getParent() == holder.replyLayout;
                                            holder.replyLayout.removeView(more);
                                            // Because attached is part of the loop condition, no
                                            // rows are drawn into a holder that now shows another
                                            // comment.
                                            for (int i = 0; attached && i < commentList.size(); i++) {
                                                View replyView = LayoutInflater.from(context).inflate(R.layout.cell_comment_reply, null);
                                                TextView replyText = (TextView) replyView.findViewById(R.id.tv_reply);
                                                final Comment.CommentReplyListEntity reply = commentList.get(i);
                                                String text;
                                                String asName;
                                                if (TextUtils.equals(comment.getUid(), reply.getToUid()))
                                                {
                                                    asName = TextUtils.isEmpty(reply.getNickname()) ? "" : reply.getNickname();
                                                    text = asName + ": " + reply.getContent();
                                                }
                                                else
                                                {
                                                    asName = reply.getNickname() + " 回复 " + reply.getToNickname();
                                                    text = asName + ": " + reply.getContent();
                                                }
                                                SpannableString ss = new SpannableString(text);
                                                ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.black_50)),
                                                        0, asName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                                                replyText.setText(ss);
                                                replyView.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        selectedReply = reply;
                                                        EventManager.ins().sendEvent(12297, 0, 0, selectedReply);
                                                    }
                                                });
                                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                                if (i != commentList.size() - 1)
                                                    params.bottomMargin = DensityUtil.dip2px(10, context);
                                                // The first loaded row gets a 10dp top margin,
                                                // because the last preloaded row was added without a
                                                // bottom margin.
                                                if (i == 0) {
                                                    params.topMargin = DensityUtil.dip2px(10, context);
                                                }

                                                holder.replyLayout.addView(replyView, params);
                                            }
                                            // The loaded replies go into the model even when they
                                            // were not drawn, so the next bind shows them. For
                                            // example, with 2 held, replyNum 10 and 8 loaded, the
                                            // list grows to 10, and at the next bind 10 > 10 is
                                            // false, so no "more" row appears.
                                            comment.getCommentReplyList().addAll(commentList);
                                        } else {
                                            // After a failed or empty-bodied response the row can
                                            // be tapped again to retry.
                                            more.setEnabled(true);
                                        }
                                        return false;
                                    }
                                });
                            }
                        });
                    }
                } else {
                    holder.replyLayout.setVisibility(View.GONE);
                    holder.tempView.setVisibility(View.VISIBLE);
                }
            } else {
                holder.replyLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sends a praise for the current user. On status 200 it marks the model praised, raises its
     * count by one, and then redraws only if the holder still shows this comment.
     */
    private void praiseComment(final ImageView praiseImage, final TextView praiseCountText, final Comment comment) {
        API_Comment.ins().commentPraise("http", UserManager.ins().getUid(), String.valueOf(comment.getCommentId()), new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject jsonObject, int statusCode, String eMsg, int eCode, boolean isCache) {
                // The pending mark is cleared on every response, success or not, so a failed
                // request can be retried with another tap.
                pendingPraise.remove(comment);
                if (statusCode == 200) {
                    comment.setGoodStatus(1);
                    comment.setGoodNum(comment.getGoodNum() + 1);
                    // Tag mismatch means the holder was rebound. The model is already updated, so
                    // the next bind of this comment shows the new state.
                    if (praiseImage.getTag(R.id.img_praise) != comment) return false;
                    praiseImage.setImageResource(R.drawable.img_dianzan_ok);
                    praiseCountText.setText(comment.getGoodNum() + "");
                }
                return false;
            }
        });
    }

    /**
     * Mirrors praiseComment: on status 200 it clears the praised state, lowers the count by one,
     * and redraws only a holder still tagged with this comment.
     */
    private void cancelPraiseComment(final ImageView praiseImage, final TextView praiseCountText, final Comment comment) {
        API_Comment.ins().commentCancelPraise("http", UserManager.ins().getUid(), String.valueOf(comment.getCommentId()), new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject jsonObject, int statusCode, String eMsg, int eCode, boolean isCache) {
                pendingPraise.remove(comment);
                if (statusCode == 200) {
                    comment.setGoodStatus(0);
                    comment.setGoodNum(comment.getGoodNum() - 1);
                    if (praiseImage.getTag(R.id.img_praise) != comment) return false;
                    praiseImage.setImageResource(R.drawable.img_dianzan_no);
                    praiseCountText.setText((comment.getGoodNum() - 1) + "");
                    // The count that stays on screen is the model count, or "0" if it dropped to
                    // zero or below.
                    if (comment.getGoodNum() > 0) {
                        praiseCountText.setText(comment.getGoodNum() + "");
                    } else {
                        praiseCountText.setText("0");
                    }
                }
                return false;
            }
        });
    }

    /**
     * Looks up every child view once per inflated cell so that binding does not repeat
     * findViewById calls.
     */
    static class CommentViewHolder extends BaseRecyclerAdapter.BaseRecyclerViewHolder {
        View topLayout;
        ImageView praiseImage;
        ImageView commentImage;
        LinearLayout praiseLayout;
        LinearLayout commentLayout;
        RelativeLayout parentLayout;
        TextView phoneModelText;
        TextView commentCountText;
        StartProgressView scoreView;
        View lineView;
        View meLine;
        View tempView;

        RoundedImageView avatarImage;
        TextView usernameText;
        TextView timeText;
        TextView praiseCountText;
        ExpandableTextView contentText;
        LinearLayout replyLayout;
        TextView editText;
        TextView deleteText;
        TextView myCommentText;


        public CommentViewHolder(View convertView) {
            super(convertView);
            topLayout = convertView.findViewById(R.id.top_layout);
            praiseImage = (ImageView) convertView.findViewById(R.id.img_praise);
            commentImage = (ImageView) convertView.findViewById(R.id.img_comment);
            praiseLayout = (LinearLayout) convertView.findViewById(R.id.ll_praise);
            commentLayout = (LinearLayout) convertView.findViewById(R.id.ll_comment);
            parentLayout = (RelativeLayout) convertView.findViewById(R.id.rl_parent);
            phoneModelText = (TextView) convertView.findViewById(R.id.tv_phone_modle);
            commentCountText = (TextView) convertView.findViewById(R.id.tv_comment);
            scoreView = (StartProgressView) convertView.findViewById(R.id.game_score);
            lineView = convertView.findViewById(R.id.line_view);
            meLine = convertView.findViewById(R.id.line_me);
            tempView = convertView.findViewById(R.id.temp_view);

            avatarImage = (RoundedImageView) convertView.findViewById(R.id.iv_avatar);
            usernameText = (TextView) convertView.findViewById(R.id.tv_username);
            timeText = (TextView) convertView.findViewById(R.id.tv_time);
            praiseCountText = (TextView) convertView.findViewById(R.id.tv_praise);
            contentText = (ExpandableTextView) convertView.findViewById(R.id.tv_content);
            // The container that bindComment empties and refills with reply rows and the optional
            // "more" row.
            replyLayout = (LinearLayout) convertView.findViewById(R.id.ll_reply);
            deleteText = (TextView) convertView.findViewById(R.id.txt_comment_delete);
            editText = (TextView) convertView.findViewById(R.id.txt_comment_edit);
            myCommentText = (TextView) convertView.findViewById(R.id.txt_comment_me);
        }
    }


    /**
     * Gets the delete and edit taps, which only appear on the current user's own rated comment in
     * the first row.
     */
    public interface OnCommentActionListener {
        void onDelete(Comment comment);

        void onEdit(Comment comment);
    }

}
