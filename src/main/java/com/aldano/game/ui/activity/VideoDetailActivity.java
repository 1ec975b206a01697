/*
 * Plays one video and shows its comment thread, which is loaded from and posted to the Cyan
 * comment SDK. The video arrives as a Serializable extra under "video_object". initView wires the
 * views and listeners, and initData then starts playback or the cover, and resolves the comment
 * topic. That topic gives a numeric topicId, which every later page, refresh and submit needs.
 * Comment paging shares pageIndex between refresh, load-more and post-submit reloads. A small
 * input bar and a full input panel swap places, driven by scrolling, touches, the back key and
 * keyboard state.
 */
package com.aldano.game.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.aldano.game.R;
import com.aldano.game.ScreenUtil;
import com.aldano.game.helper.share.ShareUrlBuilder;
import com.aldano.game.db.dao.DaoFactory;
import com.aldano.game.server.api.API_Video;
import com.aldano.game.server.entry.Video;
import com.aldano.game.server.logic.UserManager;
import com.aldano.game.server.net.ServerAddressManager;
import com.aldano.game.share.CustomShareBoard;
import com.aldano.game.ui.activity.setting.PhoneLoginActivity;
import com.aldano.game.ui.adapter.CommentAdapter;
import com.aldano.game.ui.dialog.TipDialog;
import com.aldano.game.ui.fragment.VideoDetailFragment;
import com.aldano.game.ui.popup.CommentReplyPopup;
import com.aldano.game.ui.view.PlayerView;
import com.aldano.game.ui.view.VideoDetailHeadView;
import com.aldano.game.util.ImageLoader;
import com.aldano.game.util.KeyboardUtil;
import com.aldano.game.util.ToastUtil;
import com.aldano.library.log.DLOG;
import com.aldano.library.net.ResponseCallback;
import com.aldano.library.net.StringResponseCallback;
import com.aldano.library.runtime.WeakHandler;
import com.aldano.library.runtime.event.EventListener;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.util.AndroidBug5497Workaround;
import com.aldano.library.util.ClickUtil;
import com.aldano.library.util.NetUtils;
import com.aldano.library.util.PhoneUtil;
import com.aldano.library.util.ViewUtil;
import com.aldano.library.widget.RatioImageView;
import com.aldano.library.widget.loadmore.LoadMoreContainer;
import com.aldano.library.widget.loadmore.LoadMoreHandler;
import com.aldano.library.widget.loadmore.LoadMoreRecycleViewContainer;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import com.aldano.library.widget.recycle.WrapRecyclerView;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import com.makeramen.roundedimageview.RoundedImageView;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.SubmitResp;
import com.sohu.cyan.android.sdk.http.response.TopicCommentsResp;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the listener for the player, the header view, the comment adapter, pull-to-refresh,
 * load-more and keyboard toggles, so most callbacks land on this one instance.
 */
public class VideoDetailActivity extends BaseActivity implements CommentAdapter.CommentItemClickListener, PlayerView.CollectClickListener, VideoDetailHeadView.OnInfoClickListener, VideoDetailHeadView.OnShareClickListener, AndroidBug5497Workaround.OnKeyboardToggleListener, LoadMoreHandler, BaseRecyclerAdapter.OnItemClickListener, PtrHandler {
    public static final String TAG = "VideoDetailActivity";
    /**
     * Number of comments asked for per page; a reply of exactly this many is treated as a full
     * page when setting the load-more state.
     */
    private static final int pageSize = 5;
    /**
     * Its pending callbacks are cleared in onDestroy.
     */
    private WeakHandler handler = new WeakHandler();
    private VideoDetailFragment videoFragment;
    private FrameLayout videoContainer;
    private FrameLayout contentContainer;
    private ImageButton backButton;
    private ImageButton tempPlayButton;
    private PlayerView playerView;
    private RelativeLayout detailLayout;
    private RelativeLayout tempInputLayout;
    private LinearLayout inputLayout;
    private RoundedImageView avatarView;
    private ImageButton inputCloseButton;
    private Button sendButton;
    private EditText inputEdit;
    private PtrClassicFrameLayout refreshLayout;
    private LoadMoreRecycleViewContainer loadMoreContainer;
    private WrapRecyclerView commentList;
    private CommentAdapter commentAdapter;
    private RatioImageView coverView;
    private VideoDetailHeadView headView;
    private View shareMaskView;
    /**
     * Empty until a video with a stream URL is seen; event 12289 uses that emptiness to decide
     * whether to set up the player.
     */
    private String streamUrl = "";

    private Video video;

    /**
     * True while the hide animation of the small input bar runs, so scrolling does not restart it.
     */
    private boolean animating = false;

    /**
     * Zero until loadTopic2 succeeds; initData checks this value to decide between loading
     * comments directly and resolving the topic first.
     */
    private long topicId;
    /**
     * Replaced in initData by "v" plus the video's object id, for example object id 37 gives
     * "v37".
     */
    private String topicKey = "storenews_21";
    private CyanSdk cyanSdk;
    private List<Comment> comments;
    private List<Comment> commentCache;
    /**
     * Last index reported by ScreenUtil.bindComments; after a submit, an unchanged index is taken
     * as no new comment showing.
     */
    private int selectedIndex = 0;
    /**
     * Null means the next submit posts a top-level comment, otherwise it replies to this comment;
     * resetInput clears it.
     */
    private Comment replyComment;
    /**
     * One-based page number for the comment list; refresh and post-submit reload set it back to 1
     * before loading.
     */
    private int pageIndex = 1;

    /**
     * Stores the video under the same "video_object" key that initView and the saved-state methods
     * read.
     */
    public static void start2(Context context, Video video) {
        Intent it = new Intent(context, VideoDetailActivity.class);
        it.putExtra("video_object", video);
        context.startActivity(it);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_detail;
    }

    @Override
    protected void setStatusBarStyle() {

    }

    @Override
    public void initView() {
        // Keeps the screen on while playing; onDestroy clears the flag again.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        videoContainer = findViewById(R.id.fl_video);
        contentContainer = findViewById(R.id.fl_content);
        backButton = findViewById(R.id.ib_h5_back);
        tempPlayButton = findViewById(R.id.ib_temp_play);
        detailLayout = findViewById(R.id.rl_detail);
        tempInputLayout = findViewById(R.id.rl_temp_input);
        inputLayout = findViewById(R.id.ll_input);
        avatarView = findViewById(R.id.iv_avatar);
        inputCloseButton = findViewById(R.id.ib_input_close);
        sendButton = findViewById(R.id.btn_send);
        inputEdit = findViewById(R.id.et_input);
        refreshLayout = findViewById(R.id.refresh_layout);
        loadMoreContainer = findViewById(R.id.load_more);
        commentList = findViewById(R.id.rv_comment);
        coverView = findViewById(R.id.iv_cover);
        playerView = findViewById(R.id.playerView);
        shareMaskView = findViewById(R.id.share_mask_view);
        // The header is inflated with no parent and added as a list header, so it scrolls together
        // with the comments.
        headView = (VideoDetailHeadView) LayoutInflater.from(this).inflate(R.layout.view_video_detail_head, null);
        headView.setOnShareClickListener(this);
        headView.setOnInfoClickListener(this);
        commentList.addHeaderView(headView);
        commentList.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Registers this activity for keyboard shown and closed callbacks, which keep keyShown up
        // to date for touch and back-key handling.
        AndroidBug5497Workaround.assistActivity(this, this);

        cyanSdk = CyanSdk.getInstance(this);
        playerView.init(this, 3);
        // Sizes the player area to 16:9 from the screen width, for example 1080 px wide gives 1080
        // * 9 / 16 = 607 px high after integer division.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenUtil.getScreenWidth() * 9 / 16);
        videoContainer.setLayoutParams(params);
        playerView.setOnCollectClickListener(this);

        refreshLayout.setPtrHandler(this);
        // The header must already be attached, because the footer and load-more setup work on the
        // same list.
        loadMoreContainer.useDefaultFooter(8);
        loadMoreContainer.setAutoLoadMore(true);
        loadMoreContainer.setLoadMoreHandler(this);
        backButton.setOnClickListener(this);
        tempPlayButton.setOnClickListener(this);
        tempInputLayout.setOnClickListener(this);

        inputCloseButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        // Guarded so an existing list is kept rather than replaced if initView runs on an instance
        // that already has one.
        if (comments == null) {
            comments = new ArrayList<>();
        }
        video = (Video) getIntent().getSerializableExtra("video_object");
        loadMoreContainer.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Positive dy means the content moved up; the bar is hidden only when it is
                // showing and no hide animation is already running, and any upward scroll of the
                // content brings it back.
                if (dy > 0 && !animating && tempInputLayout.getVisibility() == View.VISIBLE) {
                    hideInputBar();
                } else if (dy < 0) {
                    showInputBar();
                }
            }
        });
        // Shows the avatar only for a logged-in user; event 4099 loads it again later.
        if (UserManager.ins().isLogin()) {
            ImageLoader.getInstance().display(UserManager.ins().getAvatar(), R.drawable.ic_def_avatar_small, avatarView);
        }
        // These two listeners stay for the whole lifetime and are removed in onDestroy, unlike
        // 12289, which is tied to onResume and onPause.
        EventManager.ins().registListener(4099, eventListener);
        EventManager.ins().registListener(12294, eventListener);

    }

    @Override
    public void initData() {
        // A null video skips all loading, so the page stays empty and no topic or comments are
        // fetched.
        if (video != null) {
            streamUrl = video.getStnUrl();

            // Without a stream URL the player is not set up here; event 12289 can set it up later
            // once a video with a URL arrives.
            if (!TextUtils.isEmpty(streamUrl)) {
                setupPlayer();
            }
            headView.setData(video);
            topicKey = "v" + video.getObjId();

            // topicId is still 0 on a first load, so the topic is resolved first and loadTopic2
            // then loads the comments itself.
            if (topicId != 0) {
                loadComments();
            } else {
                loadTopic2(topicKey);
            }
            if (headView != null) {
                // Binds the header's comment view to the topic key and records which index it
                // reports; handleSubmit compares against this value.
                ScreenUtil.bindComments(this, topicKey, headView.getCommentView(), new ScreenUtil.CommentSelectListener() {
                    @Override
                    public void onCommentSelected(int i) {
                        selectedIndex = i;
                    }
                });
            }
            // Reports a play count; the reply is ignored, because returning false does nothing
            // with it.
            API_Video.ins().addVideoPlayCount(TAG, video.getObjId(), new ResponseCallback() {
                @Override
                public boolean onResponse(Object o, int i, String s, int pageIndex, boolean b) {
                    return false;
                }
            });
            if (commentCache == null) {
                commentCache = new ArrayList<>();
            }
            // The empty view is given match-parent width and wrap-content height so it fills the
            // list row when there are no comments.
            View emptyView = LayoutInflater.from(this).inflate(R.layout.comment_empty_view, null);
            emptyView.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
            commentList.setEmptyView(emptyView);

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Video mode 2 shows a cover and opens playback in another activity instead of using
        // playerView, so that mode has nothing to resume.
        if (video != null && video.getUrlMode() != 2 && playerView != null) {
            playerView.resume();
            if (video != null) {
                playerView.setTitle(video.getTitle());
            }
        }
        // Listens for 12289 only while in the foreground; onPause removes it again.
        EventManager.ins().registListener(12289, eventListener);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (video != null) {
            // Saves the video under the intent key so onRestoreInstanceState can put it back after
            // the activity is recreated.
            outState.putSerializable("video_object", video);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        if (video != null) {
            outState.putSerializable("video_object", video);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Expects the bundle written by onSaveInstanceState; it reads null if no video had been
        // saved.
        video = (Video) savedInstanceState.getSerializable("video_object");
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (playerView != null) {
            playerView.pause();
        }
        // Stops listening for 12289 while paused and sends event 12292 with empty arguments.
        EventManager.ins().removeListener(12289, eventListener);
        EventManager.ins().sendEvent(12292, 0, 0, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Playback position, duration and fraction are read and saved before release below, since
        // after release the player can no longer report them.
        if (video != null && playerView != null) {
            video.setTime(System.currentTimeMillis());
            video.setPosition(playerView.getCurrentPosition());
            video.setDuration(playerView.getDuration());
            video.setFraction(playerView.getFraction());
            DaoFactory.getVideoDao().save(video);
        }
        if (playerView != null) {
            playerView.release();
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        EventManager.ins().removeListener(4099, eventListener);
        EventManager.ins().removeListener(12294, eventListener);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on to the share SDK so that share flows started from the share
        // board can complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Only a press that starts outside the input panel is intercepted; taps inside it
            // reach the edit box and send button as usual.
            if (!ViewUtil.isInsideView(ev, inputLayout)) {
                if (keyShown) {
                    KeyboardUtil.hideKeyboard(inputEdit);
                    // Returning true consumes the touch, so the first outside tap only closes the
                    // keyboard and a second tap closes the panel.
                    return true;
                }

                if (inputLayout.getVisibility() == View.VISIBLE) {
                    resetInput();
                    showInputBar();
                    return true;
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled in layers, and each press undoes only one: the keyboard, then the input
        // panel, then the info fragment, then the player's own back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (keyShown) {
                KeyboardUtil.hideKeyboard(inputEdit);
                return true;
            }
            if (inputLayout.getVisibility() == View.VISIBLE) {
                resetInput();
                showInputBar();
                return true;
            }
            if (videoFragment != null && videoFragment.isVisible(this)) {
                hideVideoFragment();
                return true;
            }
            // A fast repeated press skips the player and falls through to the default back
            // handling.
            if (!ClickUtil.isFastDoubleClick()) {
                if (playerView != null) {
                    playerView.handleBack();
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_temp_input:
                // Logged-out users are sent to phone login instead of getting the input panel.
                if (UserManager.ins().isLogin()) {
                    tempInputLayout.setVisibility(View.GONE);
                    inputLayout.setVisibility(View.VISIBLE);
                    inputEdit.requestFocus();
                    KeyboardUtil.showKeyboard(inputEdit);
                } else {
                    PhoneLoginActivity.launch(this);
                }
                break;
            case R.id.ib_input_close:
                KeyboardUtil.hideKeyboard(inputEdit);
                resetInput();
                tempInputLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_send:
                if (!ClickUtil.isFastDoubleClick()) {
                    // Fast double taps are ignored, so one tap submits at most one comment.
                    submitComment(inputEdit.getText().toString().trim());
                }
                break;
            case R.id.ib_h5_back:
                if (playerView != null) {
                    playerView.handleBack();
                }
                break;
            case R.id.ib_temp_play:
                if (video != null) {
                    // For mode 2 videos playback happens in WebLoadActivity rather than in
                    // playerView.
                    onExtraEvent(5);
                    WebLoadActivity.start(this, video);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCollectClick(ImageButton view) {
        if (video != null) {
            // Chooses between collect and uncollect from the locally cached flag, which the server
            // callbacks update only after a 200 reply.
            if (video.isCollect()) {
                cancelCollect(view);
            } else {
                collectVideo2(view);
            }
        }
    }

    @Override
    public void onShareClick() {
        if (video != null) {
            CustomShareBoard shareBoard = new CustomShareBoard(this, CustomShareBoard.ShareFrom.DOMAND);
            String url = ShareUrlBuilder.getInstance().buildUrl(1, video.getObjId());
            // Adds the tag name in hashes, for example tag "Game" gives " #Game# ", and adds
            // nothing when there is no tag.
            String shareTag = !TextUtils.isEmpty(video.getTagsName()) ? ("" + " #" + video.getTagsName() + "# ") : "";
            String sinaText = getString(R.string.share_prefix_sina) + shareTag + video.getShareTag() + video.getTitle() + url;
            // Falls back to the default logo when the video has no cover image and to a stock
            // description when it has no description.
            String img = TextUtils.isEmpty(video.getCoverImg()) ? ServerAddressManager.SHARE_DEFAULT_LOGO_URL : video.getCoverImg();
            String desc = !TextUtils.isEmpty(video.getDesc()) ? video.getDesc() : ScreenUtil.getString(R.string.share_desc_info);
            shareBoard.prepareShare(video.getTitle(), desc, sinaText, img, img, url);
            shareBoard.showWithDim(false);
            // The mask stays up while the board is open and is hidden again by the dismiss
            // listener below.
            shareMaskView.setVisibility(View.VISIBLE);
            shareBoard.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    shareMaskView.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public void onInfoClick(Video v) {
        if (!ClickUtil.isFastDoubleClick()) {
            showVideoFragment(v);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Checks the current resources orientation and not newConfig; landscape goes full screen
        // and portrait restores the detail layout.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {  //切换成横屏
            setFullscreen(true);

        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {  //切换成竖屏
            setFullscreen(false);
        }
        if (playerView != null) {
            playerView.onConfigurationChanged(newConfig);
        }
        // The layout and the player are updated before the framework call.
        super.onConfigurationChanged(newConfig);
    }

    public void setFullscreen(boolean full) {
        if (full) {  //切换成横屏
            detailLayout.setVisibility(View.GONE);
            tempInputLayout.setVisibility(View.GONE);
            // Clears any half-typed comment and reply target, since the input panel is hidden in
            // full screen.
            resetInput();
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            videoContainer.setLayoutParams(params);

        } else {  //切换成竖屏
            detailLayout.setVisibility(View.VISIBLE);
            tempInputLayout.setVisibility(View.VISIBLE);
            // Portrait restores the same 16:9 height that initView sets.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenUtil.getScreenWidth() * 9 / 16);
            videoContainer.setLayoutParams(params);
        }
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View contentView, View header) {
        // Checks the comment list rather than the contentView argument, so a pull starts a refresh
        // only when the list is scrolled to its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, commentList, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        if (video != null) {
            // A refresh always starts again from page 1, and loadComments then replaces the list
            // instead of appending.
            pageIndex = 1;
            loadComments();
            headView.setData(video);
        }
    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        // Moves on to the next page; loadMoreComments moves back if the request fails.
        loadMoreComments();
    }

    EventListener eventListener = new EventListener() {
        @Override
        public void handleMessage(int event, int arg1, int arg2, Object obj) {
            switch (event) {
                case 4099:
                    // Loads the current user's avatar again.
                    ImageLoader.getInstance().display(UserManager.ins().getAvatar(), R.drawable.ic_def_avatar_small, avatarView);
                    break;
                case 12289:
                    video = (Video) obj;
                    // Replaces the video from the event, but sets up the player only if no stream
                    // URL was known yet, so a video that is already playing is not restarted.
                    if (video != null && TextUtils.isEmpty(streamUrl)) {
                        streamUrl = video.getStnUrl();
                        setupPlayer();
                    }
                    break;
                case 12294:
                    // Closes the info fragment when it is showing.
                    hideVideoFragment();
                    break;
            }
        }
    };


    private void showVideoFragment(Video video) {
        contentContainer.setVisibility(View.VISIBLE);
        // The fragment is created only once, with the first video passed in; later calls show that
        // same instance again and ignore their argument.
        if (videoFragment == null) {
            videoFragment = VideoDetailFragment.newInstance(video);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.bottom_to_current, R.anim.current_to_bottom);
            transaction.add(R.id.fl_content, videoFragment);
            transaction.addToBackStack(null);
            transaction.commitAllowingStateLoss();
        } else {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.bottom_to_current, R.anim.current_to_bottom);
            // Adds the fragment again if it was detached, for example after the back stack popped
            // it, before showing it.
            if (!videoFragment.isAdded()) {
                transaction.add(R.id.fl_content, videoFragment);
                transaction.addToBackStack(null);
            }
            transaction.show(videoFragment).commitAllowingStateLoss();
        }
    }

    private void hideVideoFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (videoFragment != null && videoFragment.isVisible(this)) {
            transaction.setCustomAnimations(R.anim.bottom_to_current, R.anim.current_to_bottom);
            transaction.hide(videoFragment)
                    .commitAllowingStateLoss();
            // Waits 200 ms before hiding the container so the hide transition has time to play.
            new WeakHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    contentContainer.setVisibility(View.GONE);
                }
            }, 200);
        }
    }

    private void setupPlayer() {
        // Mode 2 shows the cover, a back button and a play button, and counts the play at once;
        // other modes hand the stream URL to playerView.
        if (video.getUrlMode() == 2) {
            backButton.setVisibility(View.VISIBLE);
            tempPlayButton.setVisibility(View.VISIBLE);
            coverView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().display(video.getImg1(), R.drawable.ic_def_cover, coverView);
            reportPlay();
        } else {
            backButton.setVisibility(View.GONE);
            tempPlayButton.setVisibility(View.GONE);
            coverView.setVisibility(View.GONE);
            playerView.setTitle(video.getTitle());
            playerView.setStreamUrl(streamUrl);
            DLOG.d("video_url=" + streamUrl);
            // After 3 seconds of setup, onExtraEvent(5) is sent, the same event sent before
            // opening WebLoadActivity.
            videoContainer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onExtraEvent(5);
                }
            }, 3000);
        }
    }


    private void reportPlay() {
        if (video != null) {
            // Counts the play on the server; the reply is not used.
            API_Video.ins().playVideo(TAG, video.getObjId(), new StringResponseCallback() {
                @Override
                public boolean onStringResponse(String s, int i, String s1, int pageIndex, boolean b) {
                    return false;
                }
            });
        }
    }

    private void reportShare() {
        if (video != null) {
            // Sends the share count for this video; the reply is not used.
            API_Video.ins().shareVideo(TAG, video.getObjId(), new StringResponseCallback() {
                @Override
                public boolean onStringResponse(String s, int i, String s1, int pageIndex, boolean b) {
                    return false;
                }
            });
        }
    }

    private void hideInputBar() {
        if (Build.VERSION.SDK_INT >= 14) {
            // Slides the small input bar down by 48 dp over 200 ms and sets it to GONE only at the
            // end, so it stays visible while it moves.
            ViewCompat.animate(tempInputLayout).
                    translationY(PhoneUtil.dipToPixel(48f, this))
                    .setDuration(200).setInterpolator(new FastOutSlowInInterpolator()).withLayer()
                    .setListener(new ViewPropertyAnimatorListener() {
                        @Override
                        public void onAnimationStart(View view) {
                            animating = true;
                        }

                        @Override
                        public void onAnimationCancel(View view) {
                            animating = false;
                        }

                        @Override
                        public void onAnimationEnd(View view) {
                            animating = false;
                            view.setVisibility(View.GONE);
                        }
                    }).start();
        }
    }

    private void showInputBar() {
        // Made visible before animating, because the hide animation left it GONE.
        tempInputLayout.setVisibility(View.VISIBLE);
        if (Build.VERSION.SDK_INT >= 14) {
            ViewCompat.animate(tempInputLayout)
                    .translationY(0)
                    .setDuration(200)
                    .setInterpolator(new FastOutSlowInInterpolator()).withLayer()
                    .setListener(null)
                    .start();
        }
    }

    private void collectVideo2(final ImageButton view) {
        // The icon and cached flag change only on a 200 reply; any other code shows the server's
        // message instead.
        API_Video.ins().collectVideo(TAG, video.getObjId(), UserManager.ins().getUid(), new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String s, int code, String msg, int pageIndex, boolean b) {
                if (code == 200) {
                    if (view != null) {
                        view.setImageResource(R.drawable.ic_video_collection_yes);
                    }
                    video.setCollect(true);
                    ToastUtil.showSuccess(ScreenUtil.getString(R.string.collectSuccess));
                } else {
                    ToastUtil.showSuccess(msg);
                }
                return false;
            }
        });
    }

    private void cancelCollect(final ImageButton view) {
        // Mirrors collectVideo2, clearing the flag and setting the empty icon only after a 200
        // reply.
        API_Video.ins().cancelCollectVideo(TAG, video.getObjId(), UserManager.ins().getUid(), new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String s, int code, String msg, int pageIndex, boolean b) {
                if (code == 200) {
                    if (view != null) {
                        view.setImageResource(R.drawable.ic_video_collection_no);
                    }
                    video.setCollect(false);
                    ToastUtil.showSuccess(ScreenUtil.getString(R.string.cancelCollectSuccess));
                } else {
                    ToastUtil.showSuccess(msg);
                }
                return false;
            }
        });
    }

    private boolean checkMobileNetwork() {
        boolean res = false;
        // Returns true and shows a confirm dialog only on a mobile network; cancel dismisses the
        // dialog and runs the player's back handling.
        if (NetUtils.isMobile(this)) {
            TipDialog dialog = new TipDialog(this);
            res = true;
            dialog.setMessage(ScreenUtil.getString(R.string.live_back_mobile_dialog_text));
            dialog.setConfirmButton(ScreenUtil.getString(R.string.live_mobile_dialog_ok_text), new TipDialog.OnTipClickListener() {
                @Override
                public void onClick(View view, TipDialog dialog) {
                    dialog.dismiss();
                }
            });
            dialog.setCancelButton(ScreenUtil.getString(R.string.live_mobile_dialog_cancel), new TipDialog.OnTipClickListener() {
                @Override
                public void onClick(View view, TipDialog dialog) {
                    dialog.dismiss();
                    if (playerView != null) {
                        playerView.handleBack();
                    }
                }
            });
            dialog.show();
        }

        return res;
    }

    @Override
    public void onCommentClick(Comment comment) {
        if (!ClickUtil.isFastDoubleClick()) {
            // Replies need a login, so logged-out users are sent to phone login instead.
            if (!UserManager.ins().isLogin()) {
                PhoneLoginActivity.launch(this);
            } else {
                showReplyPopup(comment);
            }
        }
    }

    @Override
    public void onItemClick(View view, int position, long itemId) {
        if (!ClickUtil.isFastDoubleClick()) {
            if (!UserManager.ins().isLogin()) {
                PhoneLoginActivity.launch(this);
            } else {
                // Takes the comment at the adapter position from the same list that the adapter
                // was built with.
                showReplyPopup(comments.get(position));
            }
        }
    }

    private void loadTopic2(String client_id) {
        CyanSdk sdk = CyanSdk.getInstance(this);
        // Resolves the topic by its client key; on success the topic id is stored before
        // loadComments runs, since every comment request needs it.
        sdk.loadTopic(client_id, "",
                "", null, 0, 0, "", "", 0, 0, new CyanRequestListener() {
                    @Override
                    public void onRequestSucceeded(Object resp) {
                        TopicLoadResp topicLoadResp = (TopicLoadResp) resp;
                        handleTopicLoaded(topicLoadResp);
                    }

                    private void handleTopicLoaded(TopicLoadResp topicLoadResp) {
                        topicId = topicLoadResp.topic_id;
                        loadComments();
                    }

                    @Override
                    public void onRequestFailed(CyanException e) {
                        // On failure topicId stays 0, and the SDK's error message is shown.
                        Toast.makeText(VideoDetailActivity.this, e.error_msg, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void loadComments() {
        String fmt = "indent";
        CyanSdk cyanSdk = CyanSdk.getInstance(VideoDetailActivity.this);
        // Requests the page at pageIndex, which callers set to 1 beforehand, and replaces the
        // current list with it.
        cyanSdk.getTopicComments(topicId, pageSize, pageIndex, fmt, CyanSdk.config.ui.order, 1, 200, new CyanRequestListener() {
            @Override
            public void onRequestSucceeded(Object resp) {
                TopicCommentsResp topicCommentsResp = (TopicCommentsResp) resp;
                handleComments(topicCommentsResp);
            }

            private void handleComments(TopicCommentsResp resp) {
                refreshLayout.refreshComplete();
                // A reply of exactly 5 comments is reported differently from a short page, which
                // also gets a second loadMoreFinish call below.
                if (resp.comments.size() == pageSize) {
                    loadMoreContainer.loadMoreFinish(false, true);
                } else {
                    loadMoreContainer.loadMoreFinish(false, false);
                }
                comments.clear();
                for (Comment comment : resp.comments) {
                    comments.add(comment);
                }
                // A new layout manager and adapter are built on every load, so the adapter always
                // holds the list that was just filled.
                LinearLayoutManager layoutManager = new LinearLayoutManager(VideoDetailActivity.this);
                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                commentList.setLayoutManager(layoutManager);
                commentAdapter = new CommentAdapter(VideoDetailActivity.this, comments, topicId);
                commentList.setAdapter(commentAdapter);
                commentAdapter.setOnItemClickListener(VideoDetailActivity.this);
                commentAdapter.setCommentItemClickListener(VideoDetailActivity.this);
                if (comments.size() < pageSize) {
                    loadMoreContainer.loadMoreFinish(true, false);
                }
            }

            @Override
            public void onRequestFailed(CyanException e) {
                // Ends the refresh spinner on failure too, so it does not keep spinning.
                refreshLayout.refreshComplete();
            }
        });

    }

    /**
     * 加载更多的评论
     */
    private void loadMoreComments() {
        // Advances the page before the request; for example page 1 becomes 2, and a failure sets
        // it back to 1 so the next attempt asks for page 2 again.
        pageIndex++;
        cyanSdk.getTopicComments(topicId, pageSize, pageIndex, "indent", CyanSdk.config.ui.order, 1, 1000, new CyanRequestListener() {
            @Override
            public void onRequestSucceeded(Object resp) {
                TopicCommentsResp topicCommentsResp = (TopicCommentsResp) resp;
                handleMoreComments(topicCommentsResp);
            }

            private void handleMoreComments(TopicCommentsResp resp) {
                if (resp.comments.size() == pageSize) {
                    loadMoreContainer.loadMoreFinish(false, true);
                } else {
                    loadMoreContainer.loadMoreFinish(false, false);
                }
                // Appends to the existing list, which relies on loadComments having already built
                // commentAdapter.
                for (Comment comment : resp.comments) {
                    comments.add(comment);
                }
                commentAdapter.updateData(comments);
            }

            @Override
            public void onRequestFailed(CyanException e) {
                pageIndex--;
                loadMoreContainer.loadMoreFinish(false, true);
                ToastUtil.showMessage(e.error_msg);
            }
        });
    }

    /**
     * Hides the panel and clears the text, the reply hint and the reply target, so the next submit
     * is a top-level comment.
     */
    private void resetInput() {
        inputLayout.setVisibility(View.GONE);
        inputEdit.setText("");
        inputEdit.setHint(getString(R.string.video_comment_input_hint));
        replyComment = null;
    }

    private void submitComment(String text) {
        // Text is already trimmed, so input made only of spaces is rejected with a message.
        if (TextUtils.isEmpty(text)) {
            ToastUtil.showMessage(getString(R.string.video_comment_empty));
        } else {
            KeyboardUtil.hideKeyboard(inputEdit);
            try {
                showLoading();
                if (replyComment == null) {
                    // A parent id of 0 posts a top-level comment; the reply branch passes the
                    // target comment's id instead.
                    cyanSdk.submitComment(topicId, text, 0, "", 42, 0, "metadata", submitListener);
                } else {
                    cyanSdk.submitComment(topicId, text, replyComment.comment_id, "", 42, 0, "metadata", submitListener);
                }
                // The input is cleared and the bar hidden right after the request is sent, before
                // any reply arrives; the result comes through submitListener.
                resetInput();
                hideInputBar();
            } catch (CyanException e) {
                dismissLoading();
                ToastUtil.showMessage(e.error_msg);
            }
        }
    }

    private CyanRequestListener<SubmitResp> submitListener = new CyanRequestListener<SubmitResp>() {
        @Override
        public void onRequestSucceeded(SubmitResp resp) {
            handleSubmit(resp);
        }

        public void handleSubmit(SubmitResp resp) {
            dismissLoading();
            if (headView != null) {
                // After posting, the header comment view is bound again; an unchanged index is
                // treated as too quick and the list is not reloaded.
                ScreenUtil.bindComments(VideoDetailActivity.this, topicKey, headView.getCommentView(), new ScreenUtil.CommentSelectListener() {
                    @Override
                    public void onCommentSelected(int i) {
                        if (selectedIndex == i) {
                            ToastUtil.showMessage(getString(R.string.video_comment_quick));
                        } else {
                            selectedIndex = i;
                            ToastUtil.showMessage(getString(R.string.video_comment_success));
                            // A new index reloads page 1, so the new comment appears in a list
                            // rebuilt from scratch.
                            pageIndex = 1;
                            loadComments();
                        }
                    }
                });
            }
        }

        @Override
        public void onRequestFailed(CyanException e) {
            dismissLoading();
            ToastUtil.showMessage(e.error_msg);
        }
    };

    private void showReplyPopup(Comment comment) {
        KeyboardUtil.hideKeyboard(inputEdit);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Dims the activity window to 40 percent while the popup is open; the dismiss listener
        // sets it back to full opacity.
        lp.alpha = 0.4f;
        getWindow().setAttributes(lp);
        CommentReplyPopup popup = new CommentReplyPopup(this, comment);
        popup.setReplyListener(new CommentReplyPopup.ReplyListener() {
            @Override
            public void onReply(Comment comment) {
                replyComment = comment;
                // Shows the reply target's nickname in the hint and opens the full input panel
                // with the keyboard.
                inputEdit.setHint("回复:@" + replyComment.passport.nickname);
                tempInputLayout.setVisibility(View.GONE);
                inputLayout.setVisibility(View.VISIBLE);
                inputEdit.requestFocus();
                KeyboardUtil.showKeyboard(inputEdit);
            }
        });
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });
        popup.showAtLocation(findViewById(R.id.rl_parent), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Set only by the keyboard callbacks below, and read by the touch and back-key handling to
     * close the keyboard first.
     */
    private boolean keyShown = false;

    @Override
    public void onKeyboardShown(int keyboardHeight) {
        keyShown = true;
    }

    @Override
    public void onKeyboardClosed() {
        keyShown = false;
    }
}
