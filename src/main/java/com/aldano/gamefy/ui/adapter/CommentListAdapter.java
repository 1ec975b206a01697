/*
 * Binds each Comment into a game-comment cell: header, score stars, avatar, nickname, content,
 * time, phone model, praise state and an optional inline list of replies. Taps on the comment
 * body, the comment-count area and each reply row post event 12297 through EventManager. The event
 * carries either the Comment or the tapped reply, and selectedReply records which reply was last
 * chosen. Praise taps go through praise or cancelPraise, which change the Comment and the cell
 * only after the server answers with errno 200. When the reply total exceeds two, a trailing
 * "more" row fetches further replies, replaces itself with them and appends them to the Comment's
 * own reply list so later binds show them.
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
import com.aldano.gamefy.ui.activity.PersonActionDetailActivity;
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 评论列表adapter
 */
public class CommentListAdapter extends BaseRecyclerAdapter {

    /**
     * Also passed as the request tag for the reply-list fetch.
     */
    private static final String TAG = "CommentListAdapter";
    private Context context;
    private int replyPreviewCount = 5;
    /**
     * When false, the reply area is hidden whatever the comment holds, and tempView is left as the
     * layout set it.
     */
    private boolean showReplies = true;//显示评论回复
    /**
     * Set by a tap on any reply row and cleared by a tap on the comment body; a tap on the
     * comment-count area leaves it unchanged.
     */
    private Comment.CommentReplyListEntity selectedReply;//选中的讨论回复，根据这个区分是回复的主评论还是回复

    /**
     * The comment list goes to the base adapter, which backs getDataList.
     */
    public CommentListAdapter(Context context, List<Comment> commentList, boolean isShowReplies) {
        super(commentList);
        this.context = context;
        this.showReplies = isShowReplies;
    }

    /**
     * Defaults to showing replies.
     */
    public CommentListAdapter(Context context, List<Comment> commentList) {
        this(context, commentList, true);
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated with no parent, so the cell root's layout_ attributes from XML are not applied.
        View holderView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cell_game_comment, null);
        return new CommentViewHolder(holderView);
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder baseRecyclerViewHolder, int position, Object item) {
        bindComment((CommentViewHolder) baseRecyclerViewHolder, position, (Comment) item);
    }

    /**
     * Returns without touching the views when entry is null.
     */
    public void bindComment(final CommentViewHolder holder, int position, final Comment entry) {
        if (entry == null) {
            return;
        }
        // Only the first row hides its top block; the last row, at size minus 1, hides its divider
        // below. For a list of 3, rows 1 and 2 show top blocks and rows 0 and 1 show dividers.
        holder.topLayout.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        // Zero is shown literally as "0"; other counts are formatted by StringUtil.formatNumber.
        holder.commentCountText.setText(entry.getReplyNum() == 0 ? "0" : StringUtil.formatNumber(context, entry.getReplyNum()));
        // 点击进入评论
        holder.commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventManager.ins().sendEvent(12297, 0, 0, entry);
            }
        });
        holder.scoreView.setStarSize(9, 3);
        holder.scoreView.setScore(entry.getScore());
        if (position != getDataList().size() - 1) {
            holder.lineView.setVisibility(View.VISIBLE);
        } else {
            holder.lineView.setVisibility(View.GONE);
        }

        // The phone-model text is hidden for null or empty strings, as TextUtils.isEmpty treats
        // both the same.
        if (TextUtils.isEmpty(entry.getPhoneModels())) {
            holder.phoneModelText.setVisibility(View.GONE);
        } else {
            holder.phoneModelText.setVisibility(View.VISIBLE);
            holder.phoneModelText.setText(entry.getPhoneModels());
        }
        ImageLoader.ins().displayImage(context, entry.getHeadpic(), R.drawable.ic_def_avatar_small, holder.avatarImage);
        holder.avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonActionDetailActivity.start(context, entry.getUid());
            }
        });
        holder.usernameText.setText(entry.getNickname());
        holder.contentText.setText(entry.getContent());

        // Clearing selectedReply before sending the comment means a reply chosen earlier no longer
        // counts as selected.
        holder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedReply = null;
                EventManager.ins().sendEvent(12297, 0, 0, entry);
            }
        });
        // ctime is in seconds and is widened to milliseconds as a long. For example, 1500000000
        // becomes 1500000000000, which an int multiply would overflow.
        holder.timeText.setText(TimeUtil.formatInformationPostTime(context, entry.getCtime() * 1000L));

        if (entry.isPraise()) {//已经点赞
            holder.praiseImage.setImageResource(R.drawable.img_dianzan_ok);
        } else {
            holder.praiseImage.setImageResource(R.drawable.img_dianzan_no);
        }
        // Counts of zero or below display as "0".
        if (entry.getGoodNum() > 0) {
            holder.praiseCountText.setText(entry.getGoodNum() + "");
        } else {
            holder.praiseCountText.setText("0");
        }
        // Listeners are recreated on every bind so they capture this bind's entry and holder.
        // Logged-out users are sent to the login screen instead of making a request.
        holder.praiseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserManager.ins().isLogin()) {
                    if (entry.isPraise()) {
                        cancelPraise(holder.praiseImage, holder.praiseCountText, entry);
                    } else {
                        praise(holder.praiseImage, holder.praiseCountText, entry);
                    }
                } else {
                    LoginActivity.start(context);
                }
            }
        });
        if (showReplies) {//显示评论回复
            // Removes rows left in this recycled holder by a previous bind before adding this
            // comment's replies.
            holder.replyLayout.removeAllViews();
            if (entry.getCommentReplyList() != null && entry.getCommentReplyList().size() > 0) {
                int count = entry.getCommentReplyList().size();
                holder.replyLayout.setVisibility(View.VISIBLE);

                // tempView is visible only when the comment has no replies to show.
                holder.tempView.setVisibility(View.GONE);

                // Every reply currently in the comment's list gets a row; replyPreviewCount does
                // not cap them.
                for (int i = 0; i < count; i++) {
                    View view = LayoutInflater.from(context).inflate(R.layout.cell_comment_reply, null);
                    TextView textView = (TextView) view.findViewById(R.id.tv_reply);
                    final Comment.CommentReplyListEntity replyEntry = entry.getCommentReplyList().get(i);
                    // Example: nickname "A", target "B" and content "hi" give "A 回复 B: hi". The
                    // span covers indices 0 to 6, so "A 回复 B" takes the black_50 color and ": hi"
                    // keeps the row's default color.
                    String name = replyEntry.getNickname() + " 回复 " + replyEntry.getToNickname();
                    String contentStr = ": " + replyEntry.getContent();
                    String temp = name + contentStr;
                    SpannableString spContent = new SpannableString(temp);
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.black_50));
                    spContent.setSpan(colorSpan, 0, name.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    textView.setText(spContent);

                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectedReply = replyEntry;
                            EventManager.ins().sendEvent(12297, 0, 0, selectedReply);
                        }
                    });
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // All rows but the last get a 10dp bottom margin, so the gap falls only
                    // between rows.
                    if (i != count - 1) {
                        layoutParams.bottomMargin = DensityUtil.dip2px(10, context);
                    }
                    holder.replyLayout.addView(view, layoutParams);
                }

                // The "more" row appears whenever the reply total exceeds two, however many
                // replies the list already holds.
                if (entry.getReplyNum() > 2) {
                    View view = LayoutInflater.from(context).inflate(R.layout.cell_comment_reply_more, null);
                    holder.replyLayout.addView(view);
                    TextView textView = ((TextView) view);
                    textView.setText(GamefyApp.getFormattedString(R.string.video_comment_reply_more, entry.getReplyNum()));
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {

                            // Sends the number of replies already held and the comment's reply
                            // total. The callback can arrive after this holder has been rebound.
                            API_Comment.ins().getReplyList(TAG, String.valueOf(entry.getCommentId()), entry.getCommentReplyList().size(), entry.getReplyNum(), new JsonResponseCallback() {
                                @Override
                                public boolean onJsonResponse(JSONObject response, int errno, String errmsg, int status, boolean cache) {
                                    // The parent check applies the result only if this "more" row
                                    // is still inside replyLayout. A rebind calls removeAllViews,
                                    // which detaches it, so results for a recycled holder are
                                    // dropped.
                                    if (errno == 200 && response != null && v.getParent() == holder.replyLayout) {
                                        List<Comment.CommentReplyListEntity> list = new ArrayList<>();
                                        JSONArray array = response.optJSONArray("list");
                                        if (array != null && array.length() > 0) {
                                            for (int i = 0; i < array.length(); i++) {
                                                // Each JSON item is parsed into a reply entity with
                                                // Gson. The list stays empty when "list" is missing
                                                // or empty.
                                                list.add(new Gson().fromJson(array.optJSONObject(i).toString(), Comment.CommentReplyListEntity.class));
                                            }
                                        }
                                        // The last child is the "more" row, since it was added
                                        // after all reply rows. Removing it leaves room for the
                                        // new rows, and the row does not come back until the next
                                        // bind.
                                        View view = holder.replyLayout.getChildAt(holder.replyLayout.getChildCount() - 1);
                                        holder.replyLayout.removeView(view);
                                        for (int i = 0; i < list.size(); i++) {
                                            View view2 = LayoutInflater.from(context).inflate(R.layout.cell_comment_reply, null);
                                            TextView textView2 = (TextView) view2.findViewById(R.id.tv_reply);
                                            final Comment.CommentReplyListEntity replyEntry = list.get(i);
                                            String temp;
                                            String name;
                                            String contentStr;

                                            // A reply aimed at the comment's author shows only the
                                            // sender's nickname, and a null or empty nickname
                                            // becomes "". In that case the colored span has length
                                            // 0.
                                            if (TextUtils.equals(entry.getUid(), replyEntry.getToUid())) {
                                                name = TextUtils.isEmpty(replyEntry.getNickname())?"":replyEntry.getNickname();
                                                contentStr = ": " + replyEntry.getContent();
                                                temp = name + contentStr;
                                            } else {
                                                name = replyEntry.getNickname() + " 回复 " + replyEntry.getToNickname();
                                                contentStr = ": " + replyEntry.getContent();
                                                temp = name + contentStr;
                                            }

                                            SpannableString spContent = new SpannableString(temp);
                                            ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.black_50));
                                            spContent.setSpan(colorSpan, 0, name.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                            textView2.setText(spContent);

                                            view2.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    selectedReply = replyEntry;
                                                    EventManager.ins().sendEvent(12297, 0, 0, selectedReply);
                                                }
                                            });
                                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                            if (i != list.size() - 1) {
                                                layoutParams.bottomMargin = DensityUtil.dip2px(10, context);
                                            }
                                            // The first appended row gets a 10dp top margin
                                            // because the last preview row had no bottom margin.
                                            if (i == 0) {
                                                layoutParams.topMargin = DensityUtil.dip2px(10, context);
                                            }
                                            holder.replyLayout.addView(view2, layoutParams);
                                        }

                                        // Appending to the comment's own list keeps the loaded
                                        // replies across rebinds, and the next "more" request
                                        // sends the larger size.
                                        entry.getCommentReplyList().addAll(list);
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
    /**
     * Sends a praise request. Only errno 200 marks the comment praised, adds one to goodNum and
     * refreshes the icon and count; any other result leaves the cell unchanged.
     */
    private void praise(final ImageView image, final TextView tView, final Comment entry) {
        API_Comment.ins().commentPraise("http", UserManager.ins().getUid(), String.valueOf(entry.getCommentId()), new JsonResponseCallback() {

            @Override
            public boolean onJsonResponse(JSONObject arg0, int errno, String errmsg, int arg3, boolean arg4) {
                if (errno == 200) {
                    entry.setGoodStatus(1);
                    entry.setGoodNum(entry.getGoodNum() + 1);
                    image.setImageResource(R.drawable.img_dianzan_ok);
                    tView.setText(entry.getGoodNum() + "");

                }
                return false;
            }
        });
    }


    /**
     * Counterpart of praise: on errno 200 it clears the praise flag, lowers goodNum by one and
     * shows the empty icon.
     */
    private void cancelPraise(final ImageView image, final TextView tView, final Comment entry) {
        API_Comment.ins().commentCancelPraise("http", UserManager.ins().getUid(), String.valueOf(entry.getCommentId()), new JsonResponseCallback() {

            @Override
            public boolean onJsonResponse(JSONObject arg0, int errno, String errmsg, int arg3, boolean arg4) {
                if (errno == 200) {
                    entry.setGoodStatus(0);
                    entry.setGoodNum(entry.getGoodNum() - 1);
                    image.setImageResource(R.drawable.img_dianzan_no);
                    tView.setText((entry.getGoodNum() - 1) + "");

                    // A count at zero or below is shown as "0"; for example, goodNum 1 drops to 0
                    // and displays "0".
                    if (entry.getGoodNum() > 0) {
                        tView.setText(entry.getGoodNum() + "");
                    } else {
                        tView.setText("0");
                    }

                }
                return false;
            }
        });
    }


    /**
     * Looks up each cell's child views once at inflation so binds reuse the references.
     */
    static class CommentViewHolder extends BaseRecyclerViewHolder {
        View topLayout;
        ImageView praiseImage, commentImage;
        LinearLayout praiseLayout, commentLayout;
        RelativeLayout parentLayout;
        TextView phoneModelText, commentCountText;
        StartProgressView scoreView;
        View lineView;
        View tempView;
        RoundedImageView avatarImage;
        TextView usernameText, timeText, praiseCountText;
        ExpandableTextView contentText;
        LinearLayout replyLayout;

        public CommentViewHolder(View holderView) {
            super(holderView);
            topLayout = holderView.findViewById(R.id.top_layout);
            praiseImage = (ImageView) holderView.findViewById(R.id.img_praise);
            commentImage = (ImageView) holderView.findViewById(R.id.img_comment);
            praiseLayout = (LinearLayout) holderView.findViewById(R.id.ll_praise);
            commentLayout = (LinearLayout) holderView.findViewById(R.id.ll_comment);
            parentLayout = (RelativeLayout) holderView.findViewById(R.id.rl_parent);
            phoneModelText = (TextView) holderView.findViewById(R.id.tv_phone_modle);
            commentCountText = (TextView) holderView.findViewById(R.id.tv_comment);
            scoreView = (StartProgressView) holderView.findViewById(R.id.game_score);
            lineView = holderView.findViewById(R.id.line_view);
            tempView = holderView.findViewById(R.id.temp_view);
            avatarImage = (RoundedImageView) holderView.findViewById(R.id.iv_avatar);
            usernameText = (TextView) holderView.findViewById(R.id.tv_username);
            timeText = (TextView) holderView.findViewById(R.id.tv_time);
            praiseCountText = (TextView) holderView.findViewById(R.id.tv_praise);
            contentText = (ExpandableTextView) holderView.findViewById(R.id.tv_content);
            replyLayout = (LinearLayout) holderView.findViewById(R.id.ll_reply);
        }
    }
}
