/*
 * Renders an article detail screen as one RecyclerView list of InforEntry rows, choosing the row
 * kind from which part of the entry is set. An entry with a pentry becomes an article block:
 * bold-aware text, a width-fitted image, an animated GIF or a divider. An entry with a comment
 * becomes a comment row with inline, pageable replies, and an entry with neither becomes the
 * closing bottom row. The host stores the game, related articles, hot comments and article detail
 * through the setters, and the bottom row reads them when it is bound; setImageUrls supplies the
 * list that image taps open. Reply taps send event 12297 with the comment or reply as payload,
 * praise and reply paging call the comment API and patch model and views, and bottom-row taps cast
 * the context to GameInformationDetailActivity2.
 */
package com.aldano.gamefy.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.chrisbanes.photoview.PhotoView;
import com.google.gson.Gson;
import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_Collect;
import com.aldano.gamefy.server.api.API_Comment;
import com.aldano.gamefy.server.api.API_Information;
import com.aldano.gamefy.server.entry.Comment;
import com.aldano.gamefy.server.entry.Game;
import com.aldano.gamefy.server.entry.ImageInfo;
import com.aldano.gamefy.server.entry.InforDetail;
import com.aldano.gamefy.server.entry.InforEntry;
import com.aldano.gamefy.server.entry.Information;
import com.aldano.gamefy.ui.activity.GameDetailActivity2;
import com.aldano.gamefy.ui.activity.GameInformationDetailActivity2;
import com.aldano.gamefy.ui.activity.JuBaoActivity;
import com.aldano.gamefy.ui.activity.LoginActivity;
import com.aldano.gamefy.ui.activity.PersonActionDetailActivity;
import com.aldano.gamefy.ui.activity.PicPreviewActivity;
import com.aldano.gamefy.ui.popup.CommentActionPop;
import com.aldano.gamefy.ui.view.ExpandableTextView;
import com.aldano.gamefy.ui.view.StartProgressView;
import com.aldano.gamefy.utils.DensityUtil;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.runtime.WeakHandler;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.util.ClickUtil;
import com.aldano.library.util.NetUtils;
import com.aldano.library.util.PhoneUtil;
import com.aldano.library.util.StringUtil;
import com.aldano.library.util.TimeUtil;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One holder class serves all three layouts, and bindItem switches on getItemViewType so that it
 * only touches views the inflated layout contains.
 */
public class InformationAdapter4 extends BaseRecyclerAdapter {
    /**
     * Passed as the request tag to the reply-list and read-report calls.
     */
    private static final String TAG = "InforRecycAdapter";
    /**
     * Rebuilt from relationList on every bind of the bottom row.
     */
    private InformationAdapter3 relationAdapter;
    /**
     * Row kinds returned by getItemViewType and matched again in onCreateViewHolder and bindItem.
     */
    private static final int TYPE_INFO = 0;
    private static final int TYPE_COMMENT = 1;
    private static final int TYPE_BOTTOM = 2;
    private Context context;
    /**
     * Reply row tapped most recently; it is set just before event 12297 is sent with it, and reset
     * to null whenever the comment itself becomes the reply target.
     */
    private Comment.CommentReplyListEntity selectedReply;
    /**
     * Every image URL of the article in order; a tapped image opens the preview at its own index
     * in this list, so it has to be set before an image row can be tapped.
     */
    private List<String> imageUrls;
    /**
     * Computed once here and subtracted from window Y coordinates, so the preview receives the
     * image position measured below the status bar.
     */
    private int statusBarHeight  ;
    /**
     * Non-greedy, so "<b>a</b> x <b>c</b>" yields two runs instead of one covering " x "; without
     * DOTALL, a run that contains a line break does not match and its tags stay in the text.
     */
    private final  String boldRegex = "<b>(.*?)</b>";
    /**
     * Scan cursor into the current text block: the end of the previous bold match, from which the
     * next plain run is copied.
     */
    private int lastMatchEnd = 0;

    /**
     * The casts require that every list element is an InforEntry and every holder came from
     * onCreateViewHolder.
     */
    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position, Object data) {
        bindItem((InforViewHolder) holder, position, (InforEntry) data);
    }

    public InformationAdapter4(Context context, List<InforEntry> list) {
        super(list);
        this.context = context;
        // Read once here because only image taps need it and the value does not change per row.
        statusBarHeight = PhoneUtil.getStatusHeight(context);
    }

    /**
     * Only stores the list; image taps read it when they happen.
     */
    public void setImageUrls(List<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    /**
     * Replaces the row data through the base adapter.
     */
    public void updateData(List<InforEntry> list) {
        setmDataList(list);
    }

    /**
     * The setters here only store the value; the bottom row picks it up when it is next bound.
     */
    public void setComments(List<Comment> commentList) {
        this.hotComments = commentList;
    }

    /**
     * Also supplies the article id for the read report, the comment report screen and the article
     * praise calls; while null, the bottom row leaves its counters and buttons unbound.
     */
    public void setInforDetail(InforDetail inforDetail) {
        this.inforDetail = inforDetail;
    }

    /**
     * A null or empty list hides the related-articles section.
     */
    public void setRelationList(List<Information> relationList) {
        this.relationList = relationList;
    }

    /**
     * A null game hides the whole game section of the bottom row.
     */
    public void setGame(Game game) {
        this.game = game;
    }

    @Override
    public InforViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null root drops the layout_ attributes of each layout's root view, so
        // the RecyclerView supplies default params when it attaches the row.
        View view = null;
        if (viewType == TYPE_INFO) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_info_recyc, null);
        } else if (viewType == TYPE_COMMENT) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_video_comment, null);
        } else if (viewType == TYPE_BOTTOM) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_information_bottom, null);
        }
        InforViewHolder viewHolder = new InforViewHolder(view);
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // The checks run in order, so an entry with both parts set counts as an article block and
        // an entry with neither is the bottom row; an empty list falls back to the base adapter's
        // type.
        if (getDataList() != null && getDataList().size() != 0) {
            if (((InforEntry) getDataList().get(position)).getPentry() != null) {
                return TYPE_INFO;
            } else if (((InforEntry) getDataList().get(position)).getComment() != null) {
                return TYPE_COMMENT;
            } else if (((InforEntry) getDataList().get(position)).getComment() == null && ((InforEntry) getDataList().get(position)).getPentry() == null) {
                return TYPE_BOTTOM;
            }
        }
        return super.getItemViewType(position);
    }

    /**
     * Looks up the views of all three layouts at once; ids missing from the inflated layout leave
     * their fields null, so only the fields for the row's own type may be used.
     */
    static class InforViewHolder extends BaseRecyclerAdapter.BaseRecyclerViewHolder {
        View line;
        ImageView image;
        TextView textview;
        PhotoView photoView;
        TextView descriptionText;
        View topLayout;
        TextView replyText;
        LinearLayout praiseLayout;
        ImageView praiseImage;
        View lineView;
        View tempView;
        //comment
        RoundedImageView avatar;
        TextView usernameText;
        TextView timeText;
        TextView praiseText;
        ExpandableTextView contentText;
        LinearLayout replyLayout;
        //bottom
        ImageView collectImage;
        ImageView praiseIcon;
        TextView sourceText;
        LinearLayout actionLayout;
        LinearLayout gamePartLayout;

        LinearLayout relationLayout;
        RecyclerView relationRecycler;
        LinearLayout hotLayout;
        RecyclerView hotRecycler;
        TextView factoryText;
        StartProgressView scoreView;
        RelativeLayout gameLayout;
        RoundedImageView gameIcon;
        TextView gameName;
        TextView gameEnter;

        TextView praiseNoCountText;
        TextView collectCountText;
        RelativeLayout praiseNoLayout;
        RelativeLayout praiserLayout;
        RelativeLayout collectLayout;
        RelativeLayout shareLayout;
        TextView praiseTotalText;
        TextView emptyText;

        public InforViewHolder(View itemView) {
            super(itemView);
            line = itemView.findViewById(R.id.line);
            image = (ImageView) itemView.findViewById(R.id.image);
            textview = (TextView) itemView.findViewById(R.id.textview);
            photoView = (PhotoView) itemView.findViewById(R.id.photoview);
            descriptionText = (TextView) itemView.findViewById(R.id.textDes);
            topLayout = itemView.findViewById(R.id.top_layout);
            replyText = (TextView) itemView.findViewById(R.id.txt_huifu);
            praiseLayout = (LinearLayout) itemView.findViewById(R.id.ll_praise);
            praiseImage = (ImageView) itemView.findViewById(R.id.img_praise);
            lineView = itemView.findViewById(R.id.line_view);
            tempView = itemView.findViewById(R.id.temp_view);
            //comment
            avatar = (RoundedImageView) itemView.findViewById(R.id.iv_avatar);
            usernameText = (TextView) itemView.findViewById(R.id.tv_username);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            praiseText = (TextView) itemView.findViewById(R.id.tv_praise);
            contentText = (ExpandableTextView) itemView.findViewById(R.id.tv_content);
            replyLayout = (LinearLayout) itemView.findViewById(R.id.ll_reply);
            //bottom
            collectImage = (ImageView) itemView.findViewById(R.id.img_collect);
            // Same id as praiseImage above: the comment layout uses praiseImage, the bottom layout
            // uses this field.
            praiseIcon = (ImageView) itemView.findViewById(R.id.img_praise);
            sourceText = (TextView) itemView.findViewById(R.id.id_source_textview);
            actionLayout = (LinearLayout) itemView.findViewById(R.id.ll_action);
            gamePartLayout = (LinearLayout) itemView.findViewById(R.id.ll_game_part);

            relationLayout = (LinearLayout) itemView.findViewById(R.id.ll_relation);
            relationRecycler = (RecyclerView) itemView.findViewById(R.id.rl_relation);
            hotLayout = (LinearLayout) itemView.findViewById(R.id.ll_hot);
            hotRecycler = (RecyclerView) itemView.findViewById(R.id.rl_hot);
            factoryText = (TextView) itemView.findViewById(R.id.txt_factory);
            scoreView = (StartProgressView) itemView.findViewById(R.id.game_fenshu);
            gameLayout = (RelativeLayout) itemView.findViewById(R.id.ll_game);
            gameIcon = (RoundedImageView) itemView.findViewById(R.id.game_icon);
            gameName = (TextView) itemView.findViewById(R.id.game_name);
            gameEnter = (TextView) itemView.findViewById(R.id.game_enter);

            praiseNoCountText = (TextView) itemView.findViewById(R.id.tv_praise_no_count);
            collectCountText = (TextView) itemView.findViewById(R.id.tv_collect_count);
            praiseNoLayout = (RelativeLayout) itemView.findViewById(R.id.ll_praise_no);
            praiserLayout = (RelativeLayout) itemView.findViewById(R.id.ll_praiser);
            collectLayout = (RelativeLayout) itemView.findViewById(R.id.ll_collect);
            shareLayout = (RelativeLayout) itemView.findViewById(R.id.ll_share);
            praiseTotalText = (TextView) itemView.findViewById(R.id.tv_praise_count);
            emptyText = (TextView) itemView.findViewById(R.id.txt_empty);
        }
    }

    /**
     * Fills one recycled holder. Holders are reused across rows, so most views are set on both
     * sides of each condition rather than relying on what the previous row left. A null entry
     * leaves the holder untouched.
     */
    public void bindItem(final InforViewHolder holder, final int position, final InforEntry entry) {
        if (entry != null) {
            if (getItemViewType(position) == TYPE_COMMENT) {
                holder.topLayout.setVisibility(View.GONE);
                // The divider under a comment is hidden only on the last row of the list.
                if (position == getDataList().size() - 1) {
                    holder.lineView.setVisibility(View.GONE);
                } else {
                    holder.lineView.setVisibility(View.VISIBLE);
                }
                ImageLoader.getInstance().display(context, entry.getComment().getHeadpic(), R.drawable.ic_def_avatar_small, holder.avatar);
                holder.avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PersonActionDetailActivity.start(context, entry.getComment().getUid());
                    }
                });
                holder.usernameText.setText(entry.getComment().getNickname());
                holder.contentText.setText(entry.getComment().getContent());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the comment row, its source text or its reply button makes the
                        // comment itself the reply target, so any stale reply selection is cleared
                        // before event 12297 carries the comment.
                        selectedReply = null;
                        EventManager.ins().sendEvent(12297, 0, 0, entry.getComment());
                    }
                });
                holder.sourceText.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // The popup receives the source text and is anchored to the content view.
                        // Index 0 acts like a tap and starts a reply to the comment; index 2 sends
                        // a guest to login, and otherwise opens the report screen with 2 and the
                        // article id; other indexes do nothing.
                        CommentActionPop pop = new CommentActionPop(holder.sourceText.getText().toString(), context);
                        pop.show(holder.contentText);
                        pop.setOnActionClickListener(new CommentActionPop.ActionClickListener() {
                            @Override
                            public void onClick(int index) {
                                switch (index) {
                                    case 0:
                                        selectedReply = null;
                                        EventManager.ins().sendEvent(12297, 0, 0, entry.getComment());
                                        break;

                                    case 2:
                                        if(!UserManager.ins().isLogin())
                                            LoginActivity.start(context);
                                        else
                                            JuBaoActivity.start(context, 2,(int)inforDetail.getAid());
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                        // Returning true consumes the long press, so the click listener does not
                        // also fire when the finger lifts.
                        return true;
                    }
                });
                holder.sourceText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectedReply = null;
                        EventManager.ins().sendEvent(12297, 0, 0, entry.getComment());
                    }
                });
                // The creation time is multiplied into milliseconds as a long before formatting.
                holder.timeText.setText(TimeUtil.formatInformationPostTime(context, entry.getComment().getCtime() * 1000L));
                if (entry.getComment().isPraise()) {
                    holder.praiseImage.setImageResource(R.drawable.img_dianzan_ok);
                } else {
                    holder.praiseImage.setImageResource(R.drawable.img_dianzan_no);
                }
                // A zero or negative count is shown as "0".
                if (entry.getComment().getGoodNum() > 0) {
                    holder.praiseText.setText(entry.getComment().getGoodNum() + "");
                } else {
                    holder.praiseText.setText("0");
                }

                holder.praiseLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Guests go to login; otherwise the comment's current praise state picks
                        // which call to make, and the callback updates this holder's icon and
                        // count directly.
                        if (UserManager.ins().isLogin()) {
                            if (entry.getComment().isPraise()) {
                                cancelPraiseComment(holder.praiseImage, holder.praiseText, entry.getComment());
                            } else {
                                praiseComment(holder.praiseImage, holder.praiseText, entry.getComment());
                            }
                        } else {
                            LoginActivity.start(context);
                        }
                    }
                });
                holder.replyText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectedReply = null;
                        EventManager.ins().sendEvent(12297, 0, 0, entry.getComment());
                    }
                });
                // Clears the reply rows left by whichever comment this holder showed before;
                // without it replies would pile up across rebinds.
                holder.replyLayout.removeAllViews();
                // With replies, the spacer tempView is hidden; without them, the reply box is
                // hidden and the spacer shown instead.
                if (entry.getComment().getCommentReplyList() != null && entry.getComment().getCommentReplyList().size() > 0) {
                    int length = entry.getComment().getCommentReplyList().size();
                    holder.replyLayout.setVisibility(View.VISIBLE);
                    holder.tempView.setVisibility(View.GONE);
                    for (int i = 0; i < length; i++) {
                        View view = LayoutInflater.from(context).inflate(R.layout.cell_comment_reply, null);
                        final TextView textView = (TextView) view.findViewById(R.id.tv_reply);
                        final Comment.CommentReplyListEntity entity = entry.getComment().getCommentReplyList().get(i);
                        // Example: nickname "Ann" and toNickname "Bo" give name "Ann 回复 Bo" of
                        // length 9 with the separator at index 3, so [0,3) "Ann" and [7,9) "Bo"
                        // are bolded at 15dp and the ": content" tail keeps the default style. The
                        // separator is four characters long, hence index + 4.
                        String name = entity.getNickname() + " 回复 " + entity.getToNickname();
                        String content = ": " + entity.getContent();
                        String reply = name + content;
                        int size = 0;
                        SpannableString spannableString = new SpannableString(reply);
                        int index = name.indexOf(" 回复 ");
                        if (index > 0) {
                            spannableString.setSpan(new AbsoluteSizeSpan(DensityUtil.dpToPx(15.0F, context)), size, index, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            spannableString.setSpan(new StyleSpan(Typeface.BOLD), size, index, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            spannableString.setSpan(new AbsoluteSizeSpan(DensityUtil.dpToPx(15.0F, context)), index + 4, name.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            spannableString.setSpan(new StyleSpan(Typeface.BOLD), index + 4, name.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        } else if (index == 0) {
                            spannableString.setSpan(new AbsoluteSizeSpan(DensityUtil.dpToPx(15.0F, context)), index + 2, name.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            spannableString.setSpan(new StyleSpan(Typeface.BOLD), index + 2, name.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        } else if (index == -1) {
                            spannableString.setSpan(new AbsoluteSizeSpan(DensityUtil.dpToPx(15.0F, context)), size, name.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            spannableString.setSpan(new StyleSpan(Typeface.BOLD), size, name.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                        textView.setText(spannableString);
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Tapping a reply row makes that reply the target, and it is sent
                                // as the event payload in place of the comment.
                                selectedReply = entity;
                                EventManager.ins().sendEvent(12297, 0, 0, selectedReply);
                            }
                        });
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // Each row except the last gets a 10dp bottom margin to separate it from
                        // the next.
                        if (i != length - 1) {
                            params.bottomMargin = DensityUtil.dpToPx(10.0F, context);
                        }
                        holder.replyLayout.addView(view, params);
                    }
                    // With more than two replies in total, a "more" row is appended as the last
                    // child of the reply box, and tapping it loads further replies.
                    if (entry.getComment().getReplyNum() > 2) {
                        View lookMoreView = LayoutInflater.from(context).inflate(R.layout.cell_comment_reply_more, null);
                        holder.replyLayout.addView(lookMoreView);
                        lookMoreView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View v) {
                                final API_Comment api_comment = API_Comment.ins();
                                Gson gson = new Gson();
                                // Passes the comment id, the number of replies already held and
                                // the total reply count; fetched replies are added to the held
                                // list, so a later request sends the larger number.
                                api_comment.getReplyList(TAG, String.valueOf(entry.getComment().getCommentId()), entry.getComment().getCommentReplyList().size(), entry.getComment().getReplyNum(), new JsonResponseCallback() {
                                    @Override
                                    public boolean onJsonResponse(JSONObject resp, int errorCode, String msg, int count, boolean isPullDownRefresh) {
                                        // The "more" view is detached by removeAllViews when the
                                        // holder is rebound, so checking its parent drops a
                                        // response that would otherwise land in another comment's
                                        // reply box.
                                        if (errorCode == 200 && resp != null && v.getParent() == holder.replyLayout) {
                                            List<Comment.CommentReplyListEntity> newList = new ArrayList<>();
                                            JSONArray array = resp.optJSONArray("list");
                                            if (array != null && array.length() > 0) {
                                                for (int i = 0; i < array.length(); i++) {
                                                    // Each array element is parsed into a reply entity
                                                    // with Gson from its JSON text; a missing or empty
                                                    // list still removes the "more" row and adds
                                                    // nothing.
                                                    Comment.CommentReplyListEntity entity = gson.fromJson(array.optJSONObject(i).toString(), Comment.CommentReplyListEntity.class);
                                                    newList.add(entity);
                                                }
                                            }
                                            // The last child is the "more" row, which is removed
                                            // before the fetched rows are appended in its place.
                                            View view = holder.replyLayout.getChildAt(holder.replyLayout.getChildCount() - 1);
                                            holder.replyLayout.removeView(view);
                                            for (int i = 0; i < newList.size(); i++) {
                                                View replyView = LayoutInflater.from(context).inflate(R.layout.cell_comment_reply, null);
                                                final TextView textView = (TextView) replyView.findViewById(R.id.tv_reply);
                                                final Comment.CommentReplyListEntity entity = newList.get(i);
                                                String replyName = "";
                                                String replyContent = "";
                                                // A reply addressed to the comment's author shows
                                                // only the sender name; any other reply shows
                                                // "sender 回复 receiver" as in the first pass.
                                                if (TextUtils.equals(entry.getComment().getUid(), entity.getToUid())) {
                                                    replyName = TextUtils.isEmpty(entity.getNickname()) ? "" : entity.getNickname();
                                                    replyContent = ": " + entity.getContent();
                                                } else {
                                                    replyName = entity.getNickname() + " 回复 " + entity.getToNickname();
                                                    replyContent = ": " + entity.getContent();
                                                }
                                                String namePoint = replyName + replyContent;
                                                int spanStart = 0;
                                                SpannableString spannableString = new SpannableString(namePoint);
                                                int index = replyName.indexOf(" 回复 ");
                                                if (index > 0) {
                                                    spannableString.setSpan(new AbsoluteSizeSpan(DensityUtil.dpToPx(15.0F, context)), spanStart, index, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                                    spannableString.setSpan(new StyleSpan(Typeface.BOLD), spanStart, index, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                                    spannableString.setSpan(new AbsoluteSizeSpan(DensityUtil.dpToPx(15.0F, context)), index + 4, replyName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                                    spannableString.setSpan(new StyleSpan(Typeface.BOLD), index + 4, replyName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                                } else if (index == 0) {
                                                    spannableString.setSpan(new AbsoluteSizeSpan(DensityUtil.dpToPx(15.0F, context)), index + 2, replyName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                                    spannableString.setSpan(new StyleSpan(Typeface.BOLD), index + 2, replyName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                                } else if (index == -1) {
                                                    spannableString.setSpan(new AbsoluteSizeSpan(DensityUtil.dpToPx(15.0F, context)), spanStart, replyName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                                    spannableString.setSpan(new StyleSpan(Typeface.BOLD), spanStart, replyName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                                }
                                                textView.setText(spannableString);
                                                replyView.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        selectedReply = entity;
                                                        EventManager.ins().sendEvent(12297, 0, 0, selectedReply);
                                                    }
                                                });
                                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                                if (i != newList.size() - 1) {
                                                    params.bottomMargin = DensityUtil.dpToPx(10.0F, context);
                                                }
                                                // The first new row gets a top margin because the
                                                // row above it was the last original row and
                                                // therefore has no bottom margin.
                                                if (i == 0) {
                                                    params.topMargin = DensityUtil.dpToPx(10.0F, context);
                                                }
                                                holder.replyLayout.addView(replyView, params);
                                            }
                                            // Appending to the model lets a later bind draw these
                                            // replies inline and count them as already loaded.
                                            entry.getComment().getCommentReplyList().addAll(newList);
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


            } else if (getItemViewType(position) == TYPE_INFO) {
                // Block types: 2 shows the URL in content as a sized image, 1 shows content as
                // formatted text, 4 shows it as a GIF, 3 shows only a divider, and any other value
                // hides all body views.
                if (entry.getPentry().getType() == 2) {
                    holder.textview.setVisibility(View.GONE);
                    holder.photoView.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(entry.getPentry().getRemark())) {
                        holder.descriptionText.setVisibility(View.VISIBLE);
                        holder.descriptionText.setText(entry.getPentry().getRemark());
                    } else {
                        holder.descriptionText.setVisibility(View.GONE);
                    }
                    holder.image.setVisibility(View.VISIBLE);
                    holder.line.setVisibility(View.GONE);
                    // The image view's tag holds the URL it was last sized for; a rebind with the
                    // same URL skips the download, the layout change and the listener setup.
                    if (holder.image.getTag(R.id.image) == null || !entry.getPentry().getContent().equals(holder.image.getTag(R.id.image))) {
                        holder.image.setTag(R.id.image, entry.getPentry().getContent());
                        final int screenWidth = GamefyApp.getScreenWidth();
                        // Learning the image size needs network access, so it runs on a new
                        // thread; decoding with inJustDecodeBounds fills outWidth and outHeight
                        // without allocating pixels.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    URL url = new URL(entry.getPentry().getContent());
                                    final HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                                    conn.connect();
                                    BitmapFactory.Options opts = new BitmapFactory.Options();
                                    opts.inJustDecodeBounds = true;
                                    InputStream in = null;
                                    try {
                                        in = conn.getInputStream();
                                        BitmapFactory.decodeStream(in, null, opts);
                                    } finally {
                                        if (in != null) {
                                            in.close();
                                        }
                                        conn.disconnect();
                                    }
                                    // The height is scaled so the image fills the screen width: a
                                    // 540x300 image on a 1080-pixel-wide screen gives scale 2.0
                                    // and height 600.
                                    double scale = DensityUtil.getScreenWidth(context) * 1.0 / opts.outWidth;
                                    final int finalValueInt = (int) (opts.outHeight * scale);
                                    // Views may only be changed on the main thread, so the
                                    // measured height is posted to the main looper.
                                    WeakHandler handler = new WeakHandler(Looper.getMainLooper());
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The tag check drops the result if the holder has
                                            // since been bound to a different image.
                                            if (context != null && entry.getPentry().getContent().equals(holder.image.getTag(R.id.image))) {
                                                final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.image.getLayoutParams();
                                                layoutParams.width = DensityUtil.getScreenWidth(context);
                                                layoutParams.height = finalValueInt;
                                                layoutParams.addRule(RelativeLayout.RIGHT_OF);
                                                float marginDp = 15.0F;
                                                // Every image row gets 15dp on top; only the last
                                                // row also gets a 25dp bottom margin.
                                                if (position == getDataList().size() - 1) {
                                                    float margin = 25.0F;
                                                    layoutParams.bottomMargin = DensityUtil.dpToPx(margin, context);
                                                }
                                                layoutParams.topMargin = DensityUtil.dpToPx(marginDp, context);
                                                int width = screenWidth;
                                                int height = finalValueInt;
                                                // The requested size is a fraction of the slot,
                                                // using the app's screen width: 40/60 normally and
                                                // 40/100 on a mobile network. A 1080x600 slot asks
                                                // for 720x400, or 432x240 on mobile, passed as a
                                                // query suffix on the image URL.
                                                double value = 40.0 / 60.0;
                                                if(NetUtils.isMobile(context)){
                                                    value = 40.0 / 100.0;
                                                }
                                                width = (int) (width * value);
                                                height = (int) (height * value);
                                                holder.image.setLayoutParams(layoutParams);
                                                // No load starts once the hosting activity is
                                                // finishing; a context that is not an activity
                                                // always loads.
                                                if (context instanceof Activity) {
                                                    if (!((Activity) context).isFinishing()) {
                                                        ImageLoader.getInstance().display(context, entry.getPentry().getContent() + "?imageView2/1/w/" + width + "/h/" + height, R.drawable.ic_def_cover, holder.image);
                                                    }
                                                } else {
                                                    ImageLoader.getInstance().display(context, entry.getPentry().getContent() + "?imageView2/1/w/" + width + "/h/" + height, R.drawable.ic_def_cover, holder.image);
                                                }
                                            }
                                        }
                                    });
                                } catch (MalformedURLException e) {
                                    e.printStackTrace();
                                    // On failure the tag is cleared, on the main thread and only
                                    // if it still holds this URL, so the next bind retries the
                                    // download.
                                    clearImageTag(holder.image, entry.getPentry().getContent());
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    clearImageTag(holder.image, entry.getPentry().getContent());
                                }
                            }
                        }).start();
                        // Attached only when the URL changes; the listener reads the entry's URL,
                        // which matches the tag it was set with.
                        holder.image.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!ClickUtil.isFastDoubleClick()) {
                                    ArrayList<ImageInfo> imageInfoList = new ArrayList<>();
                                    // Each preview entry gets the tapped view's size and window
                                    // position, so every page of the preview receives this image's
                                    // bounds.
                                    for (String url : imageUrls) {
                                        ImageInfo imageInfo = new ImageInfo();
                                        imageInfo.setBigImageUrl(url);
                                        imageInfo.imageViewWidth = v.getWidth();
                                        imageInfo.imageViewHeight = v.getHeight();

                                        int[] points = new int[2];
                                        v.getLocationInWindow(points);
                                        imageInfo.imageViewX = points[0];
                                        imageInfo.imageViewY = points[1] - statusBarHeight;
                                        imageInfoList.add(imageInfo);
                                    }
                                    Intent mIntent = new Intent(context, PicPreviewActivity.class);
                                    Bundle mBundle = new Bundle();
                                    mBundle.putSerializable("IMAGE_INFO", imageInfoList);
                                    // indexOf gives -1 when this URL is missing from imageUrls.
                                    mBundle.putInt("CURRENT_ITEM", imageUrls.indexOf(entry.getPentry().getContent()));
                                    mIntent.putExtras(mBundle);
                                    // The transition override needs the context to be an Activity;
                                    // 0, 0 turns off the open animation.
                                    context.startActivity(mIntent);
                                    ((Activity) context).overridePendingTransition(0, 0);
                                }
                            }
                        });
                    }
                } else if (entry.getPentry().getType() == 1) {
                    if (!TextUtils.isEmpty(entry.getPentry().getContent())) {
                       // decodeHtml runs first, so escaped "&lt;b&gt;" and <strong> tags also
                       // become <b> before the bold scan, and every break-tag form becomes a blank
                       // line.
                       String htmlStr = decodeHtml(entry.getPentry().getContent().trim())
                                        .replaceAll("</br>","\n\n")
                                        .replaceAll("<br/>","\n\n")
                                        .replaceAll("<br>","\n\n");


                        // Maps each bold run's stored start to its end in sb; spans are applied
                        // only after the plain text is complete, because the builder is created
                        // from the finished string.
                        StringBuffer sb = new StringBuffer();
                        Map<Integer, Integer> boldMap = new HashMap<>();
                        Pattern boldPattern = Pattern.compile(boldRegex);
                        Matcher matcher = boldPattern.matcher(htmlStr);
                        // each paragraph is scanned from its own start
                        lastMatchEnd = 0;
                        while (matcher.find()) {
                            String normalStr = htmlStr.substring(lastMatchEnd, matcher.start());
                            if (!TextUtils.isEmpty(normalStr)) {
                                sb.append(normalStr);
                            }
                            // The start is stored one past the run's real start, and the span loop
                            // subtracts the one back. Example: "ab<b>cd</b>e" appends "ab", stores
                            // 3 to 4 for "cd", appends "e", and the span covers [2,4) of "abcde".
                            int startPoint = sb.length() + 1;
                            // Offsets 3 and 4 strip the "<b>" and "</b>" tags from the match.
                            String boldStr = htmlStr.substring(matcher.start() + 3, matcher.end() - 4);
                            sb.append(boldStr);
                            int endPoint = sb.length();
                            boldMap.put(startPoint, endPoint);
                            lastMatchEnd = matcher.end();
                        }
                        // Text after the last match, or the whole block when nothing matched.
                        String lastPart = htmlStr.substring(lastMatchEnd);
                        if (!TextUtils.isEmpty(lastPart)) {
                            sb.append(lastPart);
                        }
                        SpannableStringBuilder html = new SpannableStringBuilder(sb.toString());
                        for (Map.Entry<Integer, Integer> mapEntry : boldMap.entrySet()) {
                            html.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), mapEntry.getKey()-1,
                                    mapEntry.getValue(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        holder.textview.setVisibility(View.VISIBLE);
                        holder.textview.setText(html);
                    } else {
                        holder.textview.setVisibility(View.GONE);
                    }
                    holder.descriptionText.setVisibility(View.GONE);
                    holder.photoView.setVisibility(View.GONE);
                    holder.image.setVisibility(View.GONE);
                    holder.line.setVisibility(View.GONE);
                } else if (entry.getPentry().getType() == 4) {
                    holder.textview.setVisibility(View.GONE);
                    holder.descriptionText.setVisibility(View.GONE);
                    holder.photoView.setVisibility(View.VISIBLE);
                    holder.image.setVisibility(View.GONE);
                    holder.line.setVisibility(View.GONE);
                    // The GIF is drawn 100dp narrower than the screen and centered, with 15dp
                    // above it and an extra 25dp below when it is the last row.
                    LinearLayout.LayoutParams linlp = new LinearLayout.LayoutParams(
                            GamefyApp.getScreenWidth() - DensityUtil.dpToPx(100.0F, context), ViewGroup.LayoutParams.WRAP_CONTENT);
                    linlp.gravity = Gravity.CENTER_HORIZONTAL;
                    linlp.topMargin = DensityUtil.dpToPx(15.0F, context);
                    if (position == getDataList().size() - 1) {
                        linlp.bottomMargin = DensityUtil.dpToPx(25.0F, context);
                    }
                    holder.photoView.setLayoutParams(linlp);
                    // The placeholder is set only when the view is empty, so a recycled view keeps
                    // its previous frame until the new GIF arrives.
                    if (holder.photoView.getDrawable() == null) {
                        holder.photoView.setImageResource(R.drawable.ic_def_cover);
                    }
                    if (context != null) {
                        // The target receives a GifDrawable, which has to be started explicitly to
                        // animate.
                        ImageLoader.getInstance().loadGif(context, entry.getPentry().getContent(), R.drawable.ic_def_cover, new com.bumptech.glide.request.target.SimpleTarget<com.bumptech.glide.load.resource.gif.GifDrawable>() {
                            @Override
                            public void onResourceReady(com.bumptech.glide.load.resource.gif.GifDrawable gifDrawable, com.bumptech.glide.request.transition.Transition<? super com.bumptech.glide.load.resource.gif.GifDrawable> transition) {
                                if (gifDrawable != null) {
                                    holder.photoView.setImageDrawable(gifDrawable);
                                    gifDrawable.start();
                                }
                            }
                        });
                    }
                } else if (entry.getPentry().getType() == 3) {
                    holder.descriptionText.setVisibility(View.GONE);
                    holder.line.setVisibility(View.VISIBLE);
                    holder.textview.setVisibility(View.GONE);
                    holder.photoView.setVisibility(View.GONE);
                    holder.image.setVisibility(View.GONE);
                } else {
                    holder.descriptionText.setVisibility(View.GONE);
                    holder.line.setVisibility(View.GONE);
                    holder.textview.setVisibility(View.GONE);
                    holder.photoView.setVisibility(View.GONE);
                    holder.image.setVisibility(View.GONE);
                }
            } else if (getItemViewType(position) == TYPE_BOTTOM) {

                // The game card, related articles, hot comments and article counters each appear
                // only when their data has been set.
                if (game != null) {
                    holder.gamePartLayout.setVisibility(View.VISIBLE);
                    holder.gameLayout.setVisibility(View.VISIBLE);
                    holder.gameName.setText(game.getName());
                    ImageLoader.getInstance().displayImage(context, game.getIcon(), R.drawable.ic_def_game, holder.gameIcon);
                    holder.factoryText.setText("厂商:" + game.getFromPublisher());
                    holder.scoreView.setStarSize(10, 3);
                    holder.scoreView.setScore(game.getScore());
                    holder.gameEnter.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Fast repeated taps are ignored.
                            if (!ClickUtil.isFastDoubleClick())
                                GameDetailActivity2.start(context, game.getGid(), 0);
                        }
                    });
                } else {
                    holder.gamePartLayout.setVisibility(View.GONE);
                }

                if (relationList == null || relationList.size() == 0) {
                    holder.relationLayout.setVisibility(View.GONE);
                } else {
                    holder.relationLayout.setVisibility(View.VISIBLE);
                    // A new layout manager and adapter are set on every bind, so the nested list
                    // always reflects the current relationList.
                    LinearLayoutManager manager = new LinearLayoutManager(context);
                    manager.setOrientation(LinearLayoutManager.VERTICAL);
                    holder.relationRecycler.setLayoutManager(manager);
                    relationAdapter = new InformationAdapter3(context, relationList);
                    holder.relationRecycler.setAdapter(relationAdapter);
                }
                // A null or empty hot-comment list hides the section; otherwise it gets a new
                // nested adapter on each bind, like the related list.
                if (hotComments == null || hotComments.size() == 0) {
                    holder.hotLayout.setVisibility(View.GONE);
                } else {
                    holder.hotLayout.setVisibility(View.VISIBLE);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
                    linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    holder.hotRecycler.setLayoutManager(linearLayoutManager);
                    VideoCommentAdapter commentAdapter = new VideoCommentAdapter(context, hotComments, true);
                    holder.hotRecycler.setAdapter(commentAdapter);
                }
                if (inforDetail != null) {
                    // Negative counts are shown as 0 before formatting.
                    holder.praiseTotalText.setText(StringUtil.formatNumber(context, inforDetail.getGoodNum() < 0 ? 0L : inforDetail.getGoodNum()));
                    holder.praiseNoCountText.setText(StringUtil.formatNumber(context, inforDetail.getNogoodNum() < 0 ? 0L : inforDetail.getNogoodNum()));
                    holder.collectCountText.setText(StringUtil.formatNumber(context, inforDetail.getCollectNum() < 0 ? 0L : inforDetail.getCollectNum()));
                    // Only a status of exactly 1 selects the active icon; any other value shows
                    // the inactive one, and the same rule holds for dislike and collect.
                    if (inforDetail.getGoodStatus() == 1) {
                        holder.praiseIcon.setImageResource(R.drawable.img_zan_icon);
                    } else {
                        holder.praiseIcon.setImageResource(R.drawable.img_zan_no_icon);
                    }
                    if (inforDetail.getNogoodStatus() == 1) {
                        holder.praiseNoCountText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_cai_up, 0, 0);
                    } else {
                        holder.praiseNoCountText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_cai_down, 0, 0);
                    }
                    if (inforDetail.getCollectStatus() == 1) {
                        holder.collectImage.setImageResource(R.drawable.img_shoucang_yes);
                    } else {
                        holder.collectImage.setImageResource(R.drawable.img_shoucang2);
                    }
                    // These taps cast the context to GameInformationDetailActivity2, so the
                    // adapter must have been created with that activity as its context.
                    holder.praiserLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((GameInformationDetailActivity2) context).clickPraise();
                        }
                    });
                    holder.collectLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((GameInformationDetailActivity2) context).clickCollect();
                        }
                    });
                    holder.shareLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((GameInformationDetailActivity2) context).shareClick();
                        }
                    });
                    // readReported lives on the adapter, so the read report is sent once per
                    // adapter, on the first bind of the bottom row with inforDetail set; the
                    // response is ignored.
                    if (!readReported) {
                        readReported = true;
                        API_Information.ins().addArticleReadDone(TAG, (int) inforDetail.getAid(), new JsonResponseCallback() {
                            @Override
                            public boolean onJsonResponse(JSONObject resp, int errorCode, String msg, int count, boolean isPullDownRefresh) {
                                return false;
                            }
                        });
                    }
                }
                // The empty-text view appears only when the bottom row is the last row.
                if (position == getDataList().size() - 1) {
                    holder.emptyText.setVisibility(View.VISIBLE);
                } else {
                    holder.emptyText.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Replacement order matters. &amp; is turned into & last. A "&nbsp;&nbsp;" pair becomes a
     * tab, which the later "\t" removal deletes, so a pair disappears while a single &nbsp;
     * becomes a space. <strong> is rewritten to <b> so the bold parser also handles it.
     */
    private String decodeHtml(String htmlStr) {
        // replaceAll treats each pattern as a regex, but none of these patterns contains a special
        // character, so each matches literally; dropping "\r" turns CRLF line endings into single
        // newlines.
        return htmlStr.replaceAll("&quot;", "\"")
                .replaceAll("&nbsp;&nbsp;", "\t")
                .replaceAll("&nbsp;", " ")
                .replaceAll("&lt;", "<")
                .replaceAll("&gt;", ">")
                .replaceAll("&mdash;", "-")
                .replaceAll("&amp;", "&")
                .replaceAll("\r", "")
                .replaceAll("\t", "")
                .replaceAll("<strong>", "<b>")
                .replaceAll("</strong>", "</b>");
    }

    /**
     * Does nothing while inforDetail is null. On success it sets the article's praise flag, raises
     * the local count by one and sends event 20482; on failure it toasts the server message.
     */
    private void likeArticle() {
        if (inforDetail != null) {
            API_Collect.ins().addGood("http", UserManager.ins().getUid(),
                    (int) inforDetail.getAid(), 2, new JsonResponseCallback() {
                        @Override
                        public boolean onJsonResponse(JSONObject resp, int errorCode, String msg, int count, boolean isPullDownRefresh) {
                            if (errorCode == 200) {
                                inforDetail.setGoodStatus(1);
                                inforDetail.setGoodNum(inforDetail.getGoodNum() + 1);

                                EventManager.ins().sendEvent(20482, 0, 0, null);
                            } else {
                                ToastUtils.showToast(msg);
                            }
                            return false;
                        }
                    });
        }
    }

    /**
     * Posts to the main thread so it does not race with binds that write the same tag; the URL
     * check keeps it from clearing a tag that a newer bind has written.
     */
    private void clearImageTag(final ImageView image, final String url) {
        new WeakHandler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (url.equals(image.getTag(R.id.image))) {
                    image.setTag(R.id.image, null);
                }
            }
        });
    }

    /**
     * Mirrors likeArticle: on success it clears the flag and lowers the local count, keeping it at
     * 0 or above, then sends event 20482.
     */
    private void cancelLikeArticle() {
        if (inforDetail != null) {
            API_Collect.ins().cancelGood("http", UserManager.ins().getUid(),
                    (int) inforDetail.getAid(), 2, new JsonResponseCallback() {
                        @Override
                        public boolean onJsonResponse(JSONObject resp, int errorCode, String msg, int count, boolean isPullDownRefresh) {
                            if (errorCode == 200) {
                                inforDetail.setGoodStatus(0);
                                inforDetail.setGoodNum(inforDetail.getGoodNum() - 1 < 0 ? 0 : inforDetail.getGoodNum() - 1);
                                EventManager.ins().sendEvent(20482, 0, 0, null);
                            } else {
                                ToastUtils.showToast(msg);
                            }
                            return false;
                        }
                    });
        }
    }

    /**
     * On success the comment's status and count are raised, and the passed icon and text are
     * updated at once; a failed call changes nothing and shows no message.
     */
    private void praiseComment(final ImageView imgPraise, final TextView tvPraise, final Comment comment) {
        API_Comment.ins().commentPraise("http", UserManager.ins().getUid(),
                String.valueOf(comment.getCommentId()), new JsonResponseCallback() {
                    @Override
                    public boolean onJsonResponse(JSONObject resp, int errorCode, String msg, int count, boolean isPullDownRefresh) {
                        if (errorCode == 200) {
                            comment.setGoodStatus(1);
                            comment.setGoodNum(comment.getGoodNum() + 1);
                            imgPraise.setImageResource(R.drawable.img_dianzan_ok);
                            tvPraise.setText(comment.getGoodNum() + "");
                        }
                        return false;
                    }
                });
    }

    /**
     * The stored count is decremented with no floor, while the displayed text is clamped to "0"
     * when the result is not positive, replacing the text set just before it.
     */
    private void cancelPraiseComment(final ImageView imgPraise, final TextView tvPraise, final Comment comment) {
        API_Comment.ins().commentCancelPraise("http",
                UserManager.ins().getUid(), String.valueOf(comment.getCommentId()),
                new JsonResponseCallback() {
                    @Override
                    public boolean onJsonResponse(JSONObject resp, int errorCode, String msg, int count, boolean isPullDownRefresh) {
                        if (errorCode == 200) {
                            comment.setGoodStatus(0);
                            comment.setGoodNum(comment.getGoodNum() - 1);
                            imgPraise.setImageResource(R.drawable.img_dianzan_no);
                            tvPraise.setText(comment.getGoodNum() - 1 + "");
                            if (comment.getGoodNum() > 0) {
                                tvPraise.setText(comment.getGoodNum() + "");
                            } else {
                                tvPraise.setText("0");
                            }
                        }
                        return false;
                    }
                });
    }

    //相关
    private List<Information> relationList = new ArrayList<>();
    //热评
    private List<Comment> hotComments = new ArrayList<>();
    /**
     * Game linked to the article; null hides the game section of the bottom row.
     */
    private Game game;
    /**
     * Set by the first read report, so later binds of the bottom row do not send it again.
     */
    private boolean readReported = false;
    private int pageSize = 5;
    /**
     * Article detail shared by the bottom row's counters, the comment report action and the
     * article praise calls.
     */
    private InforDetail inforDetail;

}
