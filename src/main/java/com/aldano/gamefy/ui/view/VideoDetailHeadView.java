/*
 * Shows the header of a video detail screen: title, play and comment counts, an author row,
 * praise, dislike, collect and share controls, and a horizontal row of related videos. bindVideo
 * paints the state it is given, then fires a detail request and a related-video request; their
 * callbacks repaint the counts, author and follow button, and fill the recommend list. Clicks go
 * through one onClick, which sends logged-out users to login and otherwise calls an add or cancel
 * helper chosen by the current video's status flags. Each helper calls the server and, on code
 * 200, updates the shared video object and the matching view, then broadcasts an EventManager
 * event.
 */
package com.aldano.gamefy.ui.view;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_Collect;
import com.aldano.gamefy.server.api.API_User;
import com.aldano.gamefy.server.api.API_Video;
import com.aldano.gamefy.server.entry.User;
import com.aldano.gamefy.server.entry.Video;
import com.aldano.gamefy.server.net.ServerAddressManager;
import com.aldano.gamefy.ui.activity.LoginActivity;
import com.aldano.gamefy.ui.adapter.RecommendAdapter;
import com.aldano.gamefy.umeng.CustomShareBoard;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.dialog.LoadingDialog;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.net.StringResponseCallback;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.util.ClickUtil;
import com.aldano.library.util.StringUtil;
import com.aldano.library.util.TimeUtil;
import com.aldano.library.widget.recycle.WrapRecyclerView;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * des:视频详情页 listView header
 */
public class VideoDetailHeadView extends LinearLayout implements View.OnClickListener {

    /**
     * Passed after a 0 to getRelateVideo in bindVideo; the recommend row itself shows every entry
     * of the reply's list, whatever its length.
     */
    private static final int RECOMMEND_COUNT=4;

    /**
     * Image-button controls that onClick routes to togglePraise, toggleCollect, the share listener
     * and the info listener; the detail reply sets the collect and praise button images from
     * isCollect and isPraise.
     */
    private ImageButton arrowButton, collectButton, praiseButton, shareButton;

    /**
     * Icon and layout controls for the same actions; these are driven by the numeric goodStatus,
     * nogoodStatus and collectStatus flags rather than the boolean ones.
     */
    private ImageView praiseIcon,collectIcon,shareIcon;
    private RelativeLayout praiseLayout, dislikeLayout, collectLayout, shareLayout;
    private TextView titleView, commentCountView, playCountView,  authorNameView, postTimeView;
    private TextView praiseCountView, dislikeCountView, collectCountView, shareCountView;
    private RoundedImageView authorAvatar;

    private RelativeLayout infoTitleLayout, authorLayout;
    private Button  followButton;

    /**
     * Created on the first showLoading call and reused afterwards; hideLoading dismisses it but
     * keeps the instance.
     */
    private LoadingDialog loadingDialog;
    private WrapRecyclerView recommendList;
    /**
     * Backing list for recommendAdapter; recommendCallback clears and refills it in place and then
     * notifies the adapter, so this field should keep pointing at the list handed to the adapter.
     */
    private List<Video> recommendVideos;
    private RecommendAdapter recommendAdapter;
    private LinearLayout recommendLayout;

    private LinearLayout infoLayout;

    private String emptyText = "";

    /**
     * Receives both share-button and comment-count clicks; while it is null, those clicks do
     * nothing.
     */
    private ShareClickListener shareClickListener;

    private InfoClickListener infoClickListener;

    /**
     * Null until bindVideo runs; the detail reply then replaces it with a freshly parsed object,
     * so later toggles read the reply's flags. Every action checks it for null first.
     */
    private Video video;


    /**
     * Two-argument constructor used when the view is inflated from XML; child views are only
     * looked up later, in onFinishInflate.
     */
    public VideoDetailHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        // Runs once the children are inflated, so every findViewById below resolves against this
        // layout; each cast throws ClassCastException if an id points to a different view type.
        super.onFinishInflate();

        collectIcon = (ImageView) findViewById(R.id.img_collect);
        praiseIcon = (ImageView) findViewById(R.id.img_praise);
        shareIcon = (ImageView) findViewById(R.id.img_share);
        praiseCountView = (TextView) findViewById(R.id.tv_praise_count);
        dislikeCountView = (TextView) findViewById(R.id.tv_praise_no_count);
        collectCountView = (TextView) findViewById(R.id.tv_collect_count);
        shareCountView = (TextView) findViewById(R.id.tv_share_count);


        infoTitleLayout = (RelativeLayout) findViewById(R.id.rl_info_title);
        authorLayout = (RelativeLayout) findViewById(R.id.rl_author);
        titleView = (TextView) findViewById(R.id.tv_title);
        commentCountView = (TextView) findViewById(R.id.tv_comment_count);
        playCountView = (TextView) findViewById(R.id.tv_play_count);
        arrowButton = (ImageButton) findViewById(R.id.ib_arrow);
        collectButton = (ImageButton) findViewById(R.id.ib_collection);
        praiseButton = (ImageButton) findViewById(R.id.ib_praise);
        shareButton = (ImageButton) findViewById(R.id.ib_share);

        recommendList = (WrapRecyclerView) findViewById(R.id.rv_recommend);
        recommendLayout = (LinearLayout) findViewById(R.id.ll_recommend);

        infoLayout = (LinearLayout) findViewById(R.id.ll_info);

        authorAvatar = (RoundedImageView) findViewById(R.id.iv_author);
        authorNameView = (TextView) findViewById(R.id.tv_author);
        postTimeView = (TextView) findViewById(R.id.tv_post_time);
        followButton = (Button) findViewById(R.id.btn_follow);

        praiseLayout = (RelativeLayout) findViewById(R.id.ll_praise);
        collectLayout = (RelativeLayout) findViewById(R.id.ll_collect);
        shareLayout = (RelativeLayout) findViewById(R.id.ll_share);
        dislikeLayout = (RelativeLayout) findViewById(R.id.ll_praise_no);

        // Every clickable child shares this view as its listener; onClick tells them apart by id.
        infoTitleLayout.setOnClickListener(this);
        authorLayout.setOnClickListener(this);
        arrowButton.setOnClickListener(this);
        commentCountView.setOnClickListener(this);
        collectButton.setOnClickListener(this);
        praiseButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        followButton.setOnClickListener(this);

        praiseLayout.setOnClickListener(this);
        collectLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        dislikeLayout.setOnClickListener(this);


        // isInEditMode is true in the IDE layout preview, which skips this block, so app-level
        // calls such as GamefyApp.getScreenWidth run only on a device.
        if (!isInEditMode()) {
            LinearLayout.LayoutParams layoutParams = (LayoutParams) infoLayout.getLayoutParams();
            // Widens the info block to the full screen width by changing the existing LayoutParams
            // object.
            layoutParams.width = GamefyApp.getScreenWidth();

            //recommend List
            if (recommendVideos == null) {
                // Keeps an existing list if one was already created; on the first inflate the
                // field is null, so a new empty list is made.
                recommendVideos = new ArrayList<Video>();
            }
            // Horizontal and not reversed, so related videos scroll sideways; nested scrolling is
            // turned off so the row does not take part in the enclosing list's nested scroll.
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            recommendList.setLayoutManager(layoutManager);
            recommendList.setNestedScrollingEnabled(false);
            // The adapter receives recommendVideos here; recommendCallback later fills that same
            // field's list before calling notifyDataSetChanged.
            recommendAdapter = new RecommendAdapter(getContext(), recommendVideos);
            recommendList.setAdapter(recommendAdapter);

        }
    }

    @Override
    public void onClick(View view) {
        // ClickUtil decides what counts as a fast repeat; when it reports one, the whole click is
        // dropped before any branch runs.
        if (ClickUtil.isFastDoubleClick())
            return;

        switch (view.getId()) {
            case R.id.ll_praise:
                // Praise row: logged-out users go to login. Otherwise goodStatus 1 means already
                // praised, so the click cancels, and any other value adds. Example: goodStatus 0
                // calls addPraise, which on success sets it to 1, so the next click cancels.
                if (!UserManager.ins().isLogin()) {
                    LoginActivity.start(getContext());
                } else if (video != null) {
                    if (video.getGoodStatus() == 1)
                        cancelPraise();
                    else
                        addPraise();
                }
                break;

            // The dislike row follows the same pattern, using nogoodStatus.
            case R.id.ll_praise_no:
                if (!UserManager.ins().isLogin()) {
                    LoginActivity.start(getContext());
                } else if (video != null) {
                    if (video.getNogoodStatus() == 1)
                        cancelDislike();
                    else
                        addDislike();
                }
                break;

            // The collect row decides by collectStatus, whereas the collect image button goes
            // through toggleCollect, which decides by isCollect.
            case R.id.ll_collect:
                if (!UserManager.ins().isLogin()) {
                    LoginActivity.start(getContext());
                } else if (video != null) {
                    if (video.getCollectStatus() == 1)
                        cancelCollect();
                    else
                        addCollect();
                }
                break;

            // Sharing needs no login, only a bound video.
            case R.id.ll_share:
                if (video != null) {
                    share();
                }
                break;

            // The praise button goes through togglePraise, which applies its own login and null
            // checks and decides by isPraise.
            case R.id.ib_praise:
                // 点赞
                togglePraise();
                break;
            // The share button hands off to the host listener instead of opening the share board
            // that the share row uses.
            case R.id.ib_share:
                if (shareClickListener != null) {
                    shareClickListener.shareClick();
                }
                break;

            case R.id.ib_collection:
                // 收藏
                toggleCollect();
                break;

            // toggleFollow applies its own login check and reads the follow state from isFollow.
            case R.id.btn_follow:
                // 关注作者
                toggleFollow();
                break;

            // The title row and the arrow both hand the current video to the info listener;
            // nothing happens until both the listener and the video are set.
            case R.id.rl_info_title:
            case R.id.ib_arrow:
                if (infoClickListener != null && video != null) {
                    infoClickListener.infoClick(video);
                }
                break;

            // Tapping the comment count calls the share listener's commentClick, so that listener
            // also handles comments.
            case R.id.tv_comment_count:
                if (shareClickListener != null) {
                    shareClickListener.commentClick();
                }
                break;

            case R.id.rl_author:
                if (video != null) {
                    User user = new User();
                    user.setUid(video.getUid());
                    user.setNickname(video.getNickname());
                }

                break;
        }
    }

    /**
     * Opens the share board for the bound video. The context is cast to Activity, so this view
     * must sit in an Activity context or the cast throws.
     */
    private void share() {
        if (video != null) {
            CustomShareBoard shareBoard = new CustomShareBoard((Activity) getContext(), CustomShareBoard.ShareFrom.DETAIL, video.getVideoId());
            String title = getContext().getString(R.string.app_name);
            // Falls back to the share_desc string when the title is null or empty; the Sina text
            // is that same content followed by "@" and the share_prefix_sina string.
            String content = TextUtils.isEmpty(video.getTitle()) ? getContext().getString(R.string.share_desc) : video.getTitle();
            String sinaContent = content + "@" + getContext().getString(R.string.share_prefix_sina);
            // An empty string replaces a null harPic so the board gets a non-null image URL, which
            // is passed twice, once for each image argument.
            String avatar = "";
            if (video.getHarPic() != null) {
                avatar = video.getHarPic();
            }
            // The link is built from getVid, while the board itself was created with getVideoId.
            String url = ServerAddressManager.getTopicShareUrl(video.getVid());
            shareBoard.setContentWithImages(title, content, sinaContent, avatar, avatar, url);
            shareBoard.setTargetId(1, String.valueOf(video.getVid()));
            shareBoard.showPopup();
        }
    }

    /**
     * 初始化视频信息
     *
     * @param video     一个短视频
     * @param showLoading 是否显示加载框
     */
    public void bindVideo(Video video, boolean showLoading) {
        // A null video is ignored and leaves the header unchanged. The given video is painted at
        // once, so the header shows content before the two requests reply; their callbacks may
        // then overwrite the title, the collect button and other fields.
        if (video != null) {
            this.video = video;
            titleView.setText(video.getTitle());

            if (video.isCollect()) {
                collectButton.setImageResource(R.drawable.ic_collect_yes);
            } else {
                collectButton.setImageResource(R.drawable.ic_collect_no);
            }

            // When showLoading is true, the dialog stays up until the detail reply arrives; when
            // it is false, hideLoading in that reply finds nothing showing and does nothing.
            if (showLoading) {
                showLoading();
            }
            // The detail reply fills the counts, author and follow state, and dismisses the dialog.
            API_Video.ins().getVideoDetail("VideoDetailActivity", video.getVid(), UserManager.ins().getUid(), videoDetailCallback);
            // Related videos are requested separately; their reply only touches the recommend row.
            API_Video.ins().getRelateVideo("VideoDetailActivity", video.getVid(), UserManager.ins().getUid(), 0, RECOMMEND_COUNT, recommendCallback);

            //初始化点赞、踩、收藏
            if (video.getGoodStatus() == 1) {
                praiseIcon.setImageResource(R.drawable.img_dianzan_ok);
            } else {
                praiseIcon.setImageResource(R.drawable.img_dianzan_no);
            }

            if (video.getNogoodStatus() == 1) {
                dislikeCountView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_cai_up, 0, 0);
            } else {
                dislikeCountView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_cai_down, 0, 0);
            }

            if (video.getCollectStatus() == 1) {
                collectIcon.setImageResource(R.drawable.img_shoucang_yes);
            } else {
                collectIcon.setImageResource(R.drawable.img_shoucang);
            }
            // StringUtil.formatNumber turns the raw counts into display text.
            praiseCountView.setText(StringUtil.formatNumber(getContext(), video.getGoodNum()));
            dislikeCountView.setText(StringUtil.formatNumber(getContext(), video.getNogoodNum()));
            collectCountView.setText(StringUtil.formatNumber(getContext(), video.getCollectNum()));


        }
    }

    /**
     * Returns the comment count view, the same view whose clicks go to commentClick.
     */
    public TextView getCommentView() {
        return commentCountView;
    }

    /**
     * Created along with the view, so the same callback instance serves every bindVideo call.
     */
    JsonResponseCallback videoDetailCallback = new JsonResponseCallback() {
        @Override
        public boolean onPreRequest() {
            // Defers entirely to the base class.
            return super.onPreRequest();
        }

        @Override
        public boolean onJsonResponse(JSONObject object, int errorCode, String message, int requestId, boolean isCache) {
            // Dismisses the dialog first, whatever the code, so a failed request still clears it.
            hideLoading();
            if (errorCode == 200) {
                if (object != null) {
                    // The whole reply object is parsed as a Video and replaces the field, so
                    // isCollect, isPraise and isFollow now come from the reply rather than from
                    // the object passed to bindVideo.
                    Gson gson = new Gson();
                    Video video = gson.fromJson(object.toString(), Video.class);
                    VideoDetailHeadView.this.video = video;

                    // The play count is formatted and inserted into the video_play_count string.
                    playCountView.setText(getResources().getString(R.string.video_play_count,
                            StringUtil.formatNumber(getContext(), video.getPlayNum())));
                    commentCountView.setText(StringUtil.formatNumber(getContext(), video.getCommentNum()));
                    // An empty title in the reply keeps the title that bindVideo already showed.
                    if (!TextUtils.isEmpty(video.getTitle())) {
                        titleView.setText(video.getTitle());
                    }

                    if (video.isCollect()) {
                        collectButton.setImageResource(R.drawable.ic_collect_yes);
                    } else {
                        collectButton.setImageResource(R.drawable.ic_collect_no);
                    }

                    if (video.isPraise()) {
                        praiseButton.setImageResource(R.drawable.ic_praise_yes);
                    } else {
                        praiseButton.setImageResource(R.drawable.ic_praise_no);
                    }

                    // Followed shows follow_ok on a gray background with purple text; not followed
                    // shows personal_follow_add on purple with white text. followUser and
                    // cancelFollow apply the same two styles.
                    if (video.isFollow()) {
                        followButton.setText(getContext().getString(R.string.follow_ok));
                        followButton.setBackgroundResource(R.drawable.bg_btn_round_gray);
                        followButton.setTextColor(ContextCompat.getColor(getContext(),R.color.def_purple_color));
                    } else {
                        followButton.setText(getContext().getString(R.string.personal_follow_add));
                        followButton.setBackgroundResource(R.drawable.bg_btn_round_purple);
                        followButton.setTextColor(ContextCompat.getColor(getContext(),R.color.white));
                    }

                    // video info
                    authorNameView.setText(video.getNickname());
                    // ctime is multiplied by 1000L to get milliseconds as a long, e.g. 90 seconds
                    // becomes 90000; TimeUtil then formats the result into the video_post string.
                    postTimeView.setText(getContext().getString(R.string.video_post,
                            TimeUtil.formatVideoPostTime(getContext(), video.getCtime() * 1000L)));
                    ImageLoader.getInstance().displayImage(getContext(), video.getHeadpic(), R.drawable.ic_def_avatar_small, authorAvatar);
                    // Broadcasts the parsed video through EventManager so other listeners receive
                    // the fresh detail.
                    EventManager.ins().sendEvent(12289, 0, 0, video);
                }

            }
            return false;
        }
    };

    JsonResponseCallback recommendCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject object, int errorCode, String message, int requestId, boolean isCache) {
            // Any code other than 200, a null object, or a missing or empty "list" array hides the
            // whole recommend section.
            if (errorCode == 200) {
                if (object != null) {
                    if (recommendVideos != null) {
                        // The list is emptied before parsing, so each reply replaces the previous
                        // set rather than adding to it.
                        recommendVideos.clear();
                    }
                    JSONArray jsonArray = object.optJSONArray("list");

                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject sectionObj = jsonArray.optJSONObject(i);
                            Gson gson = new Gson();
                            // Each array entry is parsed by Gson into a Video and appended in
                            // array order.
                            Video video = gson.fromJson(sectionObj.toString(), Video.class);
                            recommendVideos.add(video);
                        }
                        if (recommendAdapter != null) {
                            recommendAdapter.notifyDataSetChanged();
                        }

                        // Shown only when at least one video was added.
                        recommendLayout.setVisibility(View.VISIBLE);
                    } else {
                        recommendLayout.setVisibility(View.GONE);
                    }
                } else {
                    recommendLayout.setVisibility(View.GONE);
                }
            } else {
                recommendLayout.setVisibility(View.GONE);
            }

            return false;
        }
    };

    /**
     * Rotates the arrow from 0 to 180 degrees over 200 ms; collapseArrow plays the reverse, from
     * 180 back to 0.
     */
    private void expandArrow() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(arrowButton, "rotation", 0f, 180f);
        animator.setDuration(200);
        animator.start();
    }

    private void collapseArrow() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(arrowButton, "rotation", 180f, 0f);
        animator.setDuration(200);
        animator.start();
    }

    /**
     * Public entry point for collecting. It checks the fast-click throttle itself, then login and
     * the video, and chooses by isCollect.
     */
    public void toggleCollect() {
        if (ClickUtil.isFastDoubleClick())
            return;

        if (!UserManager.ins().isLogin()) {
            LoginActivity.start(getContext());
        } else if (video != null) {
            if (video.isCollect()) {
                cancelCollect();
            } else {
                addCollect();
            }
        }
    }

    /**
     * Same flow as toggleCollect, applied to praise and choosing by isPraise.
     */
    public void togglePraise() {
        if (ClickUtil.isFastDoubleClick())
            return;
        if (!UserManager.ins().isLogin()) {
            LoginActivity.start(getContext());
        } else if (video != null) {
            if (video.isPraise()) {
                cancelPraise();
            } else {
                addPraise();
            }
        }
    }

    /**
     * Has no throttle check; it chooses between followUser and cancelFollow by isFollow.
     */
    public void toggleFollow() {
        if (!UserManager.ins().isLogin()) {
            LoginActivity.start(getContext());
        } else if (video != null) {
            if (video.isFollow()) {
                cancelFollow();
            } else {
                followUser();
            }
        }
    }

    /**
     * Precondition: video is non-null, and both callers check this before calling. No loading
     * dialog is shown.
     */
    private void addCollect() {

        API_Collect.ins().addCollect("VideoDetailActivity",
                UserManager.ins().getUid(), video.getVid(), 1, new StringResponseCallback() {
                    @Override
                    public boolean onStringResponse(String data, int errorCode, String message, int requestId, boolean isCache) {
                        // On code 200 only collectIcon and collectStatus change; collectCountView
                        // and the collect image button keep their values. On failure the server's
                        // message is shown.
                        if (errorCode == 200) {
                            collectIcon.setImageResource(R.drawable.img_shoucang_yes);
                            video.setCollectStatus(1);
                            ToastUtils.showToast(GamefyApp.getResString(R.string.video_collect_success));
                            // addCollect and cancelCollect send the same event code, so listeners
                            // learn that the collect state changed, not in which direction.
                            EventManager.ins().sendEvent(12323, 0, 0, null);
                        } else {
                            ToastUtils.showToast(message);
                        }
                        return false;
                    }
                });
    }

    /**
     * Same precondition as addCollect; on code 200 it resets collectStatus to 0 and the icon to
     * its unfilled image.
     */
    private void cancelCollect() {
        API_Collect.ins().cancelCollect("VideoDetailActivity",
                UserManager.ins().getUid(), video.getVid(), 1,
                new StringResponseCallback() {
                    @Override
                    public boolean onStringResponse(String data, int errorCode, String message, int requestId, boolean isCache) {
                        if (errorCode == 200) {
                            collectIcon.setImageResource(R.drawable.img_shoucang);
                            video.setCollectStatus(0);
                            ToastUtils.showToast(GamefyApp.getResString(R.string.video_collect_cancel));
                            EventManager.ins().sendEvent(12323, 0, 0, null);
                        } else {
                            ToastUtils.showToast(message);
                        }
                        return false;
                    }
                });
    }

    /**
     * Shows the dialog for the request and hides it in the callback after either branch.
     */
    private void addPraise() {
        if (video != null) {
            showLoading();
            API_Collect.ins().addGood("http", UserManager.ins().getUid(), video.getVid(), 1, new JsonResponseCallback() {
                @Override
                public boolean onJsonResponse(JSONObject object, int errorCode, String message, int requestId, boolean isCache) {
                    if (errorCode == 200) {
                        video.setGoodStatus(1);
                        // The count is raised locally instead of fetched again, e.g. goodNum 7
                        // becomes 8 and is shown formatted.
                        video.setGoodNum(video.getGoodNum() + 1);
                        praiseIcon.setImageResource(R.drawable.img_dianzan_ok);
                        praiseCountView.setText(StringUtil.formatNumber(getContext(), video.getGoodNum()));
                        // 广播赞踩变化事件
                        EventManager.ins().sendEvent(20482, 0, 0, null);
                    } else {
                        ToastUtils.showToast(message);
                    }

                    hideLoading();
                    return false;
                }
            });
        }
    }

    private void cancelPraise() {
        if (video != null) {
            showLoading();
            API_Collect.ins().cancelGood("http",
                    UserManager.ins().getUid(), video.getVid(), 1,
                    new JsonResponseCallback() {
                        @Override
                        public boolean onJsonResponse(JSONObject object, int errorCode, String message, int requestId, boolean isCache) {
                            if (errorCode == 200) {
                                video.setGoodStatus(0);
                                // The decrement stops at zero: goodNum 3 becomes 2, but 0 stays 0
                                // instead of becoming -1.
                                video.setGoodNum(video.getGoodNum() - 1 < 0 ? 0 : video.getGoodNum() - 1);
                                praiseIcon.setImageResource(R.drawable.img_dianzan_no);
                                praiseCountView.setText(StringUtil.formatNumber(getContext(), video.getGoodNum()));
                                // 广播赞踩变化事件
                                EventManager.ins().sendEvent(20482, 0, 0, null);
                            } else {
                                ToastUtils.showToast(message);
                            }
                            hideLoading();
                            return false;
                        }
                    });
        }
    }

    /**
     * Mirrors addPraise with the nogood fields; the dislike count view's top drawable takes the
     * place of an icon.
     */
    private void addDislike() {
        if (video != null) {
            showLoading();
            API_Collect.ins().addNoGood("http", UserManager.ins().getUid(), video.getVid(), 1, new JsonResponseCallback() {
                @Override
                public boolean onJsonResponse(JSONObject object, int errorCode, String message, int requestId, boolean isCache) {
                    if (errorCode == 200) {
                        video.setNogoodStatus(1);
                        video.setNogoodNum(video.getNogoodNum() + 1);
                        // The top compound drawable switches to ic_cai_up; the other three sides
                        // are 0, meaning no drawable.
                        dislikeCountView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_cai_up, 0, 0);
                        dislikeCountView.setText(StringUtil.formatNumber(getContext(), video.getNogoodNum()));
                        // 广播赞踩变化事件
                        EventManager.ins().sendEvent(20482, 0, 0, null);
                    } else {
                        ToastUtils.showToast(message);
                    }

                    hideLoading();
                    return false;
                }
            });
        }
    }

    private void cancelDislike() {
        if (video != null) {
            showLoading();
            API_Collect.ins().cancelNoGood("http", UserManager.ins().getUid(), video.getVid(), 1, new JsonResponseCallback() {
                @Override
                public boolean onJsonResponse(JSONObject object, int errorCode, String message, int requestId, boolean isCache) {
                    if (errorCode == 200) {
                        video.setNogoodStatus(0);
                        // Same zero floor as cancelPraise: nogoodNum 1 becomes 0, and 0 stays 0.
                        video.setNogoodNum(video.getNogoodNum() - 1 < 0 ? 0 : video.getNogoodNum() - 1);
                        dislikeCountView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_cai_down, 0, 0);
                        dislikeCountView.setText(StringUtil.formatNumber(getContext(), video.getNogoodNum()));
                        // 广播赞踩变化事件
                        EventManager.ins().sendEvent(20482, 0, 0, null);
                    } else {
                        ToastUtils.showToast(message);
                    }
                    hideLoading();
                    return false;
                }
            });
        }
    }

    /**
     * Follows the video's author as the current user. No loading dialog is shown, and the button
     * changes only on code 200.
     */
    private void followUser() {
        if (video != null) {
            API_User.ins().followUser("http", UserManager.ins().getUid(), video.getUid(), new JsonResponseCallback() {
                @Override
                public boolean onJsonResponse(JSONObject object, int errorCode, String message, int requestId, boolean isCache) {
                    if (errorCode == 200) {
                        // Sets focusStatus, while toggleFollow reads isFollow.
                        video.setFocusStatus(1);
                        followButton.setText(getContext().getString(R.string.follow_ok));
                        followButton.setBackgroundResource(R.drawable.bg_btn_round_gray);
                        followButton.setTextColor(ContextCompat.getColor(getContext(),R.color.def_purple_color));
                        // cancelFollow sends the same event code.
                        EventManager.ins().sendEvent(12328, 0, 0, null);
                    } else {
                        ToastUtils.showToast(message);
                    }
                    return false;

                }
            });
        }
    }

    /**
     * Reverse of followUser: on code 200 it clears focusStatus and restores the purple follow-add
     * style.
     */
    private void cancelFollow() {
        if (video != null) {
            API_User.ins().cancelFollow("http", UserManager.ins().getUid(), video.getUid(), new JsonResponseCallback() {
                @Override
                public boolean onJsonResponse(JSONObject object, int errorCode, String message, int requestId, boolean isCache) {
                    if (errorCode == 200) {
                        video.setFocusStatus(0);
                        followButton.setText(getContext().getString(R.string.personal_follow_add));
                        followButton.setBackgroundResource(R.drawable.bg_btn_round_purple);
                        followButton.setTextColor(ContextCompat.getColor(getContext(),R.color.white));
                        EventManager.ins().sendEvent(12328, 0, 0, null);
                    } else {
                        ToastUtils.showToast(message);
                    }
                    return false;

                }
            });
        }
    }

    /**
     * Builds a single dialog on first use and shows that same dialog again on later calls.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getContext());
        }
        loadingDialog.show();
    }

    private void hideLoading() {
        // Does nothing when no dialog exists or it is not showing, so callers may call it without
        // checking first.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * A later call replaces the previous listener; passing null turns off share-button and comment
     * clicks.
     */
    public void setOnShareClickListener(ShareClickListener shareClickListener) {
        this.shareClickListener = shareClickListener;
    }

    public void setOnInfoClickListener(InfoClickListener infoClickListener) {
        this.infoClickListener = infoClickListener;
    }

    /**
     * Callback for the share button and the comment count, supplied by the host.
     */
    public interface ShareClickListener {
        void shareClick();
        void commentClick();

    }

    /**
     * Called with the current video when the title row or the arrow is tapped.
     */
    public interface InfoClickListener {
        void infoClick(Video video);
    }
}
