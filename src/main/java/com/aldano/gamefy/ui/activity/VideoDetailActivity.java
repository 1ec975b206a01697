/*
 * Shows one video, chosen by id, with a 16:9 player strip at the top and, in a sliding panel, a
 * header with the video's details above a comment list that refreshes on pull and loads more on
 * its own. initView wires the views and listeners and reads the id; initData then builds the list
 * adapter and sends two requests. detailCallback stores the Video, starts playback and reports a
 * play, while refreshCallback and moreCallback replace or extend the shared commentList. New
 * comments and replies are sent from an input bar, and their success is announced through the
 * EventManager singleton, whose codes make this screen reload its list. On destroy, playback
 * progress is written to the local video store and every listener registered in initView is
 * removed.
 */
package com.aldano.gamefy.ui.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.db.dao.DaoFactory;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_Comment;
import com.aldano.gamefy.server.api.API_Video;
import com.aldano.gamefy.server.entry.Comment;
import com.aldano.gamefy.server.entry.Video;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.gamefy.server.net.ServerAddressManager;
import com.aldano.gamefy.ui.adapter.VideoCommentAdapter;
import com.aldano.gamefy.ui.fragment.VideoDetailFragment;
import com.aldano.gamefy.ui.view.PlayerView;
import com.aldano.gamefy.ui.view.VideoDetailHeadView;
import com.aldano.gamefy.umeng.CustomShareBoard;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.gamefy.utils.PrefsStore;
import com.aldano.gamefy.utils.SoftInputUtils;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.base.BaseActivity;
import com.aldano.library.log.DLOG;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.runtime.WeakHandler;
import com.aldano.library.runtime.event.EventListener;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.util.AndroidBug5497Workaround;
import com.aldano.library.util.ClickUtil;
import com.aldano.library.util.PhoneUtil;
import com.aldano.library.util.StringUtil;
import com.aldano.library.util.ViewUtil;
import com.aldano.library.widget.RatioImageView;
import com.aldano.library.widget.SimpleAnimationListener;
import com.aldano.library.widget.loadmore.LoadMoreContainer;
import com.aldano.library.widget.loadmore.LoadMoreHandler;
import com.aldano.library.widget.loadmore.LoadMoreRecycleViewContainer;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import com.aldano.library.widget.recycle.WrapRecyclerView;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import com.aldano.library.widget.refresh.header.HomeFrameHeader;
import com.makeramen.roundedimageview.RoundedImageView;
import com.aldano.library.widget.slidinguppanel.ScrollableViewHelper;
import com.aldano.library.widget.slidinguppanel.SlidingUpPanelLayout;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the listener for its own clicks, pull-to-refresh, load-more, keyboard callbacks and
 * header-view callbacks, so all of those widgets report back to methods on this one object, and
 * the fields below hold the state they share.
 */
public class VideoDetailActivity extends BaseActivity implements
        VideoDetailHeadView.InfoClickListener,
        VideoDetailHeadView.ShareClickListener,
        AndroidBug5497Workaround.OnKeyboardToggleListener, LoadMoreHandler,
        BaseRecyclerAdapter.OnItemClickListener, PtrHandler {

    public static final String TAG = "VideoDetailActivity";

    /**
     * Passes the id as the "vid" extra. initView reads it back with a default of 0, and initData
     * does nothing for 0, so an id of 0 leaves the screen without details or comments.
     */
    public static void start(Context context, int vid) {
        Intent intent = new Intent(context, VideoDetailActivity.class);
        intent.putExtra("vid", vid);
        context.startActivity(intent);
    }

    private WeakHandler mWeakHandler = new WeakHandler();
    private FrameLayout fl_video;
    private SlidingUpPanelLayout sliding_layout;
    private ImageButton ib_h5_back;
    private ImageButton ib_temp_play;
    private PlayerView playerView;
    private RelativeLayout rl_detail;
    private RelativeLayout rl_temp_input;
    private PtrClassicFrameLayout refresh_layout;
    private WrapRecyclerView rv_comment;
    private LoadMoreRecycleViewContainer load_more;
    private ImageButton ib_input_close;
    private Button btn_send;
    private EditText et_input;
    private LinearLayout ll_input;
    private RoundedImageView iv_avatar;
    private FrameLayout fl_content;

    private RatioImageView iv_cover;

    private VideoDetailHeadView headView;

    private int vid;

    /**
     * Play URL copied from the fetched Video; playback is started only when it is non-empty.
     */
    private String video_url = "";
    /**
     * Offset sent with each comment request: reset to 0 for a refresh and set to the current list
     * size before loading more, so each page starts after the rows already shown.
     */
    private int page_start = 0;
    /**
     * mIndex is the adapter position moveToPosition is heading for, and move is set when that
     * position lay below the visible rows; the scroll listener uses both on the next scroll to
     * finish the move with an animation.
     */
    private int mIndex;
    private boolean move;
    private LinearLayoutManager layoutManager;//布局管理器
    private VideoCommentAdapter commentAdapter;//评论适配器
    private List<Comment> commentList;

    private Video video;

    /**
     * Kept current by the keyboard callbacks of AndroidBug5497Workaround; touch and back handling
     * close the keyboard first while this is true.
     */
    private boolean isShowSoft = false;
    /**
     * True while the input bar targets a comment or a reply instead of the video. Events 12297 and
     * 12307 set it; hideCommentInput clears it.
     */
    private boolean isReply = false;
    /**
     * Set after a new top-level comment succeeds, so that the next refreshCallback scrolls to
     * position 1 and then clears the flag.
     */
    private boolean isAddComment = false;
    /**
     * Reply targets. The 12297 handler sets curComment and nulls curReply for a Comment, or sets
     * only curReply for a reply entity; sendComment prefers curReply whenever it is non-null.
     */
    private Comment curComment;
    private Comment.CommentReplyListEntity curReply;

    private VideoDetailFragment detailFragment;

    /**
     * Player position taken from GSYVideoManager when back reaches the player, and sent with event
     * 12290 in onDestroy; it stays 0 if the screen is closed any other way.
     */
    private int currentPosition =  0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_detail;
    }

    @Override
    protected void setStatusBar() {
    }

    @Override
    public void initView() {
        // Keeps the display awake while the video screen is open; onDestroy clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        fl_video = (FrameLayout) findViewById(R.id.fl_video);
        fl_content = (FrameLayout) findViewById(R.id.fl_content);
        sliding_layout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        ib_h5_back = (ImageButton) findViewById(R.id.ib_h5_back);
        ib_temp_play = (ImageButton) findViewById(R.id.ib_temp_play);
        iv_cover = (RatioImageView) findViewById(R.id.iv_cover);
        playerView = (PlayerView) findViewById(R.id.playerView);
        rl_detail = (RelativeLayout) findViewById(R.id.rl_detail);
        rl_temp_input = (RelativeLayout) findViewById(R.id.rl_temp_input);
        ll_input = (LinearLayout) findViewById(R.id.ll_input);
        iv_avatar = (RoundedImageView) findViewById(R.id.iv_avatar);
        ib_input_close = (ImageButton) findViewById(R.id.ib_input_close);
        btn_send = (Button) findViewById(R.id.btn_send);
        et_input = (EditText) findViewById(R.id.et_input);
        refresh_layout = (PtrClassicFrameLayout) findViewById(R.id.refresh_layout);
        load_more = (LoadMoreRecycleViewContainer) findViewById(R.id.load_more);
        rv_comment = (WrapRecyclerView) findViewById(R.id.rv_comment);

        // Inflated without a parent and added as a list header, so the details scroll together
        // with the comments; its share and info taps come back to shareClick, commentClick and
        // infoClick.
        headView = (VideoDetailHeadView) LayoutInflater.from(this).inflate(R.layout.view_video_detail_head, null);
        headView.setOnShareClickListener(this);
        headView.setOnInfoClickListener(this);
        rv_comment.addHeaderView(headView);
        rv_comment.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Registers this activity for the onKeyboardShown and onKeyboardClosed callbacks that keep
        // isShowSoft current.
        AndroidBug5497Workaround.assistActivity(this,this);

        // Sets the player's layout mode before the container height is fixed below.
        playerView.updateLayoutForMode(this, 3);
        //设置控件高度
        int videoHeight =  GamefyApp.getScreenWidth() * 9 / 16;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, videoHeight);
        fl_video.setLayoutParams(params);

        // Custom pull header pushed down by 15 dp and also added as a UI handler, so it can follow
        // the pull progress; this activity decides whether to refresh and runs the refresh.
        HomeFrameHeader header = new HomeFrameHeader(this);
        header.setHeadOffset(PhoneUtil.dipToPixel(15.0f, this));
        refresh_layout.setHeaderView(header);
        refresh_layout.addPtrUIHandler(header);
        refresh_layout.setPtrHandler(this);

        // The footer is hidden, and reaching the end of the list calls onLoadMore without a tap.
        load_more.useDefaultFooter(View.GONE);
        load_more.setAutoLoadMore(true);
        load_more.setLoadMoreHandler(this);

        ib_h5_back.setOnClickListener(this);
        ib_temp_play.setOnClickListener(this);
        rl_temp_input.setOnClickListener(this);
        ib_input_close.setOnClickListener(this);
        btn_send.setOnClickListener(this);

        // Read here; initData loads nothing while it is 0.
        vid = getIntent().getIntExtra("vid", 0);

        // Second half of moveToPosition. When the target was off screen, scrollToPosition brings
        // it into view, and the next onScrolled measures the target row's top and animates the
        // rest. n is the target's index among the visible children, and the bounds check skips the
        // animation when that row is not among them.
        load_more.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int firstItem = layoutManager.findFirstVisibleItemPosition();
                if(move){
                    move = false;
                    int n = mIndex - firstItem ;
                    if(n >= 0 && n < rv_comment.getChildCount()){
                        int top = rv_comment.getChildAt(n).getTop();
                        scrollAnim(top);
                    }
                }
            }
        });

        sliding_layout.setScrollableViewHelper(new ScrollableViewHelper());
        // Collapsing the panel is what actually hides the detail fragment and brings back the
        // input placeholder; hideVideoDetailFragment only asks the panel to collapse.
        sliding_layout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {

            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                if(newState == SlidingUpPanelLayout.PanelState.EXPANDED){
                }else if(newState == SlidingUpPanelLayout.PanelState.COLLAPSED){
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    // The transaction is committed only when the fragment exists and reports
                    // itself visible, so collapsing with no fragment shown changes nothing but the
                    // two views below.
                    if(detailFragment != null && detailFragment.isVisible(VideoDetailActivity.this)){
                        transaction.hide(detailFragment).commitAllowingStateLoss();
                    }
                    fl_content.setVisibility(View.GONE);
                    rl_temp_input.setVisibility(View.VISIBLE);
                }
            }
        });

        // The avatar is shown only for a logged-in user; event 4099 loads it again later.
        if(UserManager.ins().isLogin()){
            ImageLoader.getInstance().displayImage(this, UserManager.ins().getAvatar(),R.drawable.ic_def_avatar_small,iv_avatar);
        }

        // Each code registered here is removed again in onDestroy. Code 12289 is handled apart
        // from these, registered in onResume and removed in onPause.
        EventManager.ins().registListener(4099, eventListener);
        EventManager.ins().registListener(12295, eventListener);
        EventManager.ins().registListener(12296, eventListener);

        EventManager.ins().registListener(12294, eventListener);
        EventManager.ins().registListener(12297, eventListener);
        EventManager.ins().registListener(12307, eventListener);
        EventManager.ins().registListener(12306, eventListener);
        EventManager.ins().registListener(12304, eventListener);//回复评论
    }

    @Override
    public void initData() {
        // Runs only for a real id. Sets up the empty view, layout manager and adapter, then asks
        // for the first page of comments and for the video details.
        if (vid != 0) {
            if (commentList == null) {
                commentList = new ArrayList<>();
            }

            // Given explicit RecyclerView layout params because it is inflated without a parent.
            View view2 = LayoutInflater.from(this).inflate(
                    R.layout.view_comment_empty, null);
            view2.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            rv_comment.setEmptyView(view2);

            layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rv_comment.setLayoutManager(layoutManager);
            // The adapter holds the same commentList instance that the callbacks clear and fill,
            // so after changing it they only need notifyDataSetChanged.
            commentAdapter = new VideoCommentAdapter(VideoDetailActivity.this, commentList);
            commentAdapter.setOnItemClickListener(this);
            rv_comment.setAdapter(commentAdapter);

            //获取评论列表
            API_Comment.ins().getCommentList(TAG, UserManager.ins().getUid(), vid + "", 1, 0, PAGE_SIZE, refreshCallback);

            //获取视频详情
            API_Video.ins().getVideoDetail(TAG, vid, UserManager.ins().getUid(), detailCallback);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-applies title and cover from a video that is already loaded or restored, so returning
        // to the screen shows them without a new request.
        if(playerView != null){
            playerView.onResume();
            if(video != null){
                playerView.setTitle(video.getTitle());
                playerView.setCoverImage(video.getHarPic());
            }
        }
        EventManager.ins().registListener(12289, eventListener);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(video != null){
            // Stored so that onRestoreInstanceState can bring the Video back; the restored field
            // is null when nothing was saved under "video_object".
            outState.putSerializable("video_object",video);
        }

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        video = (Video) savedInstanceState.getSerializable("video_object");
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(playerView != null){
            // The player keeps running in the background when the "danmu_houtai" preference is
            // true, and is paused otherwise.
            if(!PrefsStore.getInstance().getBoolean2("danmu_houtai", false)){
                playerView.onPause();
            }
        }
        EventManager.ins().removeListener(12289, eventListener);
        // Event 12292 is sent on every pause, whatever the player did.
        EventManager.ins().sendEvent(12292, 0, 0, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the requests this screen started, all of which are tagged with TAG.
        HttpUtils.ins().cancelTag(TAG);
        if(video != null){
            // Progress is read from the player before release() below runs: the save time, current
            // position, the duration divided by 1000 (so 125000 becomes 125) and the fraction, all
            // stored through the video DAO.
            video.setTime(System.currentTimeMillis());
            video.setPosition(playerView.getCurrentPosition2());
            video.setDuration(playerView.getDuration() / 1000);
            video.setFraction(playerView.getFraction());
            DaoFactory.getVideoDao().saveVideo(video);
        }

        if(playerView != null){
            playerView.release();
        }
        // Sends the position saved on back press, or 0, along with event 12290.
        EventManager.ins().sendEvent(12290, 0, 0, currentPosition);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        EventManager.ins().removeListener(4099, eventListener);
        EventManager.ins().removeListener(12295, eventListener);
        EventManager.ins().removeListener(12296, eventListener);
        EventManager.ins().removeListener(12294, eventListener);
        EventManager.ins().removeListener(12297, eventListener);
        EventManager.ins().removeListener(12306, eventListener);
        EventManager.ins().removeListener(12307, eventListener);
        EventManager.ins().removeListener(12304, eventListener);
        // Drops any callbacks still queued on the handler.
        if (mWeakHandler != null) {
            mWeakHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on to UMShareAPI, so share flows started from shareClick receive them.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A press outside the input bar is consumed. If the keyboard is up it only closes;
        // otherwise an open bar is hidden. Presses inside the bar, or when neither is open, go
        // through as usual.
        if(ev.getAction() == MotionEvent.ACTION_DOWN){
            if(!ViewUtil.isInsideView(ev, ll_input)){
                if (isShowSoft) {
                    SoftInputUtils.hideSoftInput(et_input);
                    return true;
                } else if(ll_input.getVisibility() == View.VISIBLE){
                    hideCommentInput();
                    return true;
                }
            }

        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes whatever is open, in this order: the keyboard, the input bar, then the
        // detail panel. Only after that does it reach the player, with the position stored first.
        // A fast repeated press goes to the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {// 返回键且是第一次按下
            if (isShowSoft) {
                SoftInputUtils.hideSoftInput(et_input);
                return true;
            } else if(ll_input.getVisibility() == View.VISIBLE){
                hideCommentInput();
                return true;
            }else if(detailFragment != null && detailFragment.isVisible(this)){
                hideVideoDetailFragment();
                return true;
            } else if (!ClickUtil.isFastDoubleClick()) {
                if(playerView != null){
                    currentPosition = (int) GSYVideoManager.instance().getCurrentPosition();
                    playerView.goBack();
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A logged-in user gets the real input bar, focused and with the keyboard up; anyone
            // else is sent to login. The 12297 handler reaches this branch through performClick
            // after setting the reply hint.
            case R.id.rl_temp_input:
                if (UserManager.ins().isLogin()) {
                    ll_input.setVisibility(View.VISIBLE);
                    if(isReply){
                    }
                    et_input.requestFocus();
                    SoftInputUtils.showSoftInput2(et_input);
                } else {
                    LoginActivity.start(VideoDetailActivity.this);
                }
                break;
            case R.id.ib_temp_play:
                if(video != null){
                    WebLoadActivity.start(this, video);
                }
                break;
            case R.id.ib_h5_back:
                if(playerView != null){
                    playerView.goBack();
                }
                break;
            case R.id.ib_input_close:
                SoftInputUtils.hideSoftInput(et_input);
                // The bar is hidden 500 ms after the keyboard is closed, the same delay that
                // sendComment and fullScreen use.
                ib_input_close.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideCommentInput();
                    }
                }, 500);
                break;
            case R.id.btn_send:
                // A fast repeated tap is ignored, so one press sends the trimmed text only once.
                if(!ClickUtil.isFastDoubleClick()){
                    sendComment(et_input.getText().toString().trim());
                }
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Checks the current orientation: landscape turns off swipe-back and goes full screen, and
        // portrait undoes both before the player gets the new config.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setSwipeBackEnable(false);
            fullScreen(true);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setSwipeBackEnable(true);
            fullScreen(false);
        }
        if(playerView != null){
            playerView.onConfigurationChanged(newConfig);
        }
        super.onConfigurationChanged(newConfig);
    }


    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Allows a pull only when the comment list is scrolled to its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, rv_comment, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Refresh binds the header to the cached video again without a new detail request, then
        // reloads the first page from offset 0.
        if(headView != null && video != null){
            headView.bindVideo(video, false);
        }
        page_start = 0;
        API_Comment.ins().getCommentList(TAG, UserManager.ins().getUid(), vid + "", 1, page_start, PAGE_SIZE, refreshCallback);
    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        // The next offset equals the rows already loaded; for example, after two full pages of 20
        // the request starts at 40.
        page_start = commentList.size();
        API_Comment.ins().getCommentList(TAG, UserManager.ins().getUid(), vid + "", 1, page_start, PAGE_SIZE, moreCallback);
    }

    @Override
    public void onItemClick(View view, int position, long itemId) {

    }


    @Override
    public void onKeyboardShown(int keyboardHeight) {
        isShowSoft = true;
    }

    @Override
    public void onKeyboardClosed() {
        isShowSoft = false;
    }

    @Override
    public void shareClick() {
        if(video != null){
            CustomShareBoard shareBoard = new CustomShareBoard(this, CustomShareBoard.ShareFrom.DETAIL, video.getVideoId());
            String showUrl = video.getTitle() + "@" + getString(R.string.share_prefix_sina) + ServerAddressManager.getVideoShareUrl(video.getVid(), 1);
            shareBoard.setContentWithImages(video.getTitle(), video.getVdesc(), showUrl,
                    video.getHarPic(), video.getHarPic(), ServerAddressManager.getVideoShareUrl(video.getVid(), 1));
            shareBoard.setTargetId(1, String.valueOf(video.getVid()));
            shareBoard.showPopup();
        }
    }

    @Override
    public void commentClick() {
        moveToPosition(1);
    }

    @Override
    public void infoClick(Video video) {
        if(!ClickUtil.isFastDoubleClick()){
            showVideoDetailFragment(video);
        }
    }

    /**
     * Size of a normal page, and also the count that decides whether more pages may exist.
     */
    private static final int PAGE_SIZE = 20;

    EventListener eventListener = new EventListener() {
        @Override
        public void handleMessage(int code, int arg1, int arg2, Object obj) {
            switch (code) {
                case 4099://登录成功
                    ImageLoader.getInstance().displayImage(VideoDetailActivity.this, UserManager.ins().getAvatar(),R.drawable.ic_def_avatar_small,iv_avatar);//刷新登录后的头像显示
                    break;
                case 12294://添加评论成功
                    page_start = 0;
                    // Reloads from offset 0 with room for everything shown plus the new comment,
                    // so the list keeps its length instead of dropping back to one page. For
                    // example, 35 loaded rows ask for 36, while an empty list asks for 20. It
                    // reads video.getVid(), so it depends on the details having loaded.
                    API_Comment.ins().getCommentList(TAG, UserManager.ins().getUid(), video.getVid() + "", 1, page_start, commentList.size() != 0 ? (commentList.size() + 1) : PAGE_SIZE, refreshCallback);
                    break;
                case 12295://video fragment 关闭
                    hideVideoDetailFragment();
                    break;
                case 12297://回复评论
                    isReply = true;
                    // Aims the input at the tapped item and puts its nickname in the hint.
                    if(obj instanceof Comment) {
                        curReply = null;
                        curComment = (Comment) obj;
                        et_input.setHint(getString(R.string.video_reply_input_hint, curComment.getNickname()));
                    }else if(obj instanceof Comment.CommentReplyListEntity){
                        curReply = (Comment.CommentReplyListEntity) obj;
                        et_input.setHint(getString(R.string.video_reply_input_hint, curReply.getNickname()));
                    }
                    // Goes through onClick, so the login check applies before the bar opens.
                    rl_temp_input.performClick();
                    break;
                case 12306://评论输入关闭
                    rl_temp_input.setVisibility(View.VISIBLE);
                    break;
                case 12307://回复评论
                    isReply = true;
                    break;
                case 12304://回复评论成功
                    page_start = 0;
                    // The same reload as 12294, but with the current size and no extra slot; for
                    // example, 35 loaded rows ask for 35.
                    API_Comment.ins().getCommentList(TAG, UserManager.ins().getUid(), video.getVid() + "", 1, page_start, commentList.size() != 0 ? commentList.size() : PAGE_SIZE, refreshCallback);
                    break;
            }
        }
    };

    /**
     * Handles the detail response, parsing the whole object with Gson.
     */
    JsonResponseCallback detailCallback = new JsonResponseCallback() {

        @Override
        public boolean onPreRequest() {
            return super.onPreRequest();
        }

        @Override
        public boolean onJsonResponse(JSONObject response, int code,
                                      String msg, int requestCode, boolean isCache) {
            hideLoadingDialog();
            if(code == 200 && response != null){
                video = new Gson().fromJson(response.toString(), Video.class);
                video_url = video.getPlayUrl();
                // Playback starts only with a non-empty URL, but the play count and the header
                // binding below happen either way.
                if (!TextUtils.isEmpty(video_url)) {
                    refreshVideoDetail();
                }
                addPlayerCount();
                headView.bindVideo(video, false);
            }
            return false;
        }

    };

    /**
     * Replaces the list with a fresh first page. initData, pull-to-refresh and the two reload
     * events all use it.
     */
    JsonResponseCallback refreshCallback = new JsonResponseCallback() {

        @Override
        public boolean onJsonResponse(JSONObject response, int code,
                                      String msg, int requestCode, boolean isCache) {
            // The refresh indicator stops on any result; a failure leaves the list unchanged.
            refresh_layout.refreshComplete();
            if (code == 200 && response != null) {
                if (commentList != null) {
                    commentList.clear();
                }
                JSONArray test = response.optJSONArray("list");
                if(test != null && test.length() > 0){
                    for(int i = 0;i<test.length(); i++){
                        Comment comment = new Gson().fromJson(test.optJSONObject(i).toString(), Comment.class);
                        commentList.add(comment);
                    }
                }

                commentAdapter.notifyDataSetChanged();
                // The first argument is true only when the refresh returned no comments. The
                // second is true when at least a full page was returned.
                if (commentList.size() == 0) {
                    load_more.loadMoreFinish(true, false);
                } else{
                    // For example, 20 rows keep auto-loading on and 19 turn it off; a 36-row
                    // reload after event 12294 also counts as a full page.
                    load_more.loadMoreFinish(false, commentList.size() >= PAGE_SIZE);
                }

                // After a new comment, scrolls to position 1 once the reloaded rows are in place.
                if(isAddComment){
                    isAddComment = false;
                    moveToPosition(1);
                }
            }
            return false;
        }
    };

    /**
     * Appends the next page to commentList and updates the load-more state.
     */
    JsonResponseCallback moreCallback = new JsonResponseCallback() {

        @Override
        public boolean onJsonResponse(JSONObject response, int code,
                                      String msg, int requestCode, boolean isCache) {
            refresh_layout.refreshComplete();
            if (code == 200 && response != null) {
                JSONArray test = response.optJSONArray("list");
                if(test != null && test.length() > 0){
                    for(int i = 0;i<test.length(); i++){
                        Comment comment = new Gson().fromJson(test.optJSONObject(i).toString(), Comment.class);
                        commentList.add(comment);
                    }
                    //设置底部加载完成后的一些状态
                    if(test.length() == PAGE_SIZE){
                        // A page of exactly 20 means more may follow; a short one, for example 7
                        // rows, ends loading.
                        load_more.loadMoreFinish(false, true);
                    }else{
                        load_more.loadMoreFinish(false, false);
                    }
                }else{
                    load_more.loadMoreFinish(false, false);
                }

                commentAdapter.notifyDataSetChanged();
            } else {
                // On failure the list is left as it is and "more available" stays true.
                load_more.loadMoreFinish(false, true);
            }
            return false;
        }
    };

    /**
     * Last animated value that scrollAnim applied. Each update scrolls by the difference from it,
     * and onAnimationEnd sets it back to 0 for the next animation.
     */
    int scrollY = 0;

    /**
     * Landscape hides the panel and the input placeholder, closes the keyboard and, 500 ms later,
     * the input bar, and lets the video fill its parent. Portrait shows them again and restores
     * the 16:9 height.
     */
    public void fullScreen(boolean enable) {
        if (enable) {
            sliding_layout.setVisibility(View.GONE);
            rl_temp_input.setVisibility(View.GONE);
            SoftInputUtils.hideSoftInput(et_input);
            ib_input_close.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideCommentInput();
                }
            }, 500);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            fl_video.setLayoutParams(params);

        } else {
            sliding_layout.setVisibility(View.VISIBLE);
            rl_temp_input.setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, GamefyApp.getScreenWidth() * 9/16);
            fl_video.setLayoutParams(params);
        }
    }

    /**
     * 刷新视频详情
     */
    private void refreshVideoDetail(){
        // Hides the back and play buttons and the static cover, then plays from
        // video.getPosition().
        ib_h5_back.setVisibility(View.GONE);
        ib_temp_play.setVisibility(View.GONE);
        iv_cover.setVisibility(View.GONE);
        playerView.setTitle(video.getTitle());
        playerView.setCoverImage(video.getHarPic());
        playerView.playFromPosition(video_url, video.getPosition());
        DLOG.d("video_url="+video_url);
    }

    /**
     * 显示视频详情
     */
    private void showVideoDetailFragment(Video video){
        // Builds the fragment once and reuses it, repeating replace only if it is no longer added.
        // A later call with another Video reuses the fragment built from the first one. It then
        // gets the panel, which is expanded; the COLLAPSED handler hides it again.
        rl_temp_input.setVisibility(View.GONE);
        fl_content.setVisibility(View.VISIBLE);
        if(detailFragment == null){
            detailFragment = VideoDetailFragment.newInstance(video);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fl_content, detailFragment);
            transaction.commitAllowingStateLoss();
        }else{
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if(!detailFragment.isAdded()){
                transaction.replace(R.id.fl_content, detailFragment);
            }
            transaction.show(detailFragment).commitAllowingStateLoss();
        }
        detailFragment.setSlidingPanel(sliding_layout);
        sliding_layout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
    }

    /**
     * 隐藏视频详情
     */
    private void hideVideoDetailFragment(){
        rl_temp_input.setVisibility(View.VISIBLE);
        sliding_layout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
    }

    /**
     * Puts the bar back into plain-comment mode: clears the text, restores the default hint and
     * sets curReply to null. curComment is left as it is.
     */
    private void hideCommentInput(){
        isReply = false;
        ll_input.setVisibility(View.GONE);
        et_input.setText("");
        et_input.setHint(getString(R.string.video_comment_input_hint));
        curReply = null;
        // Refreshes the list and invalidates the window after the bar is gone.
        commentAdapter.notifyDataSetChanged();
        getWindow().getDecorView().postInvalidate();
    }


    /**
     * Empty text only shows a toast that fits the mode; the caller has already trimmed it, so
     * whitespace alone counts as empty. Otherwise the keyboard closes and the request goes out 500
     * ms later, which is why the flags are read inside the Runnable.
     */
    private void sendComment(String content) {
        if(TextUtils.isEmpty(content)){
            if(!isReply) {
                ToastUtils.showToast(getString(R.string.video_comment_empty));
            }else{
                ToastUtils.showToast(getString(R.string.video_reply_empty));
            }
            return;
        }
        SoftInputUtils.hideSoftInput(et_input);
        ib_input_close.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(isReply){
                    //回复评论
                    showLoadingDialog();
                    if(curReply != null){
                        // replyId and commentId are read before hideCommentInput, because that
                        // call sets curReply to null.
                        String replyId = curReply.getUid();
                        String commentId = String.valueOf(curReply.getCommentId());
                        hideCommentInput();
                        API_Comment.ins().commentReply(TAG, UserManager.ins().getUid(), replyId, commentId, content, new JsonResponseCallback() {
                            @Override
                            public boolean onJsonResponse(JSONObject response, int code, String msg, int requestCode, boolean isCache) {
                                hideLoadingDialog();
                                if(code == 200){
                                    // Success is announced as event 12304, which this screen's own
                                    // listener turns into a reload.
                                    EventManager.ins().sendEvent(12304, 0, 0, null);
                                }
                                return false;
                            }
                        });
                    }else{
                        // Runs when the target is a top-level comment; hideCommentInput does not
                        // clear curComment, so it can be read after the hide.
                        hideCommentInput();
                        API_Comment.ins().commentReply(TAG, UserManager.ins().getUid(), curComment.getUid(), String.valueOf(curComment.getCommentId()), content, new JsonResponseCallback() {
                            @Override
                            public boolean onJsonResponse(JSONObject response, int code, String msg, int requestCode, boolean isCache) {
                                hideLoadingDialog();
                                if(code == 200){
                                    EventManager.ins().sendEvent(12304, 0, 0, null);
                                }
                                return false;
                            }
                        });
                    }
                    isReply = false;
                }else{
                    hideCommentInput();
                    showLoadingDialog();
                    API_Comment.ins().addComment(TAG, UserManager.ins().getUid(), video.getVid() + "", 1, content, 0, new JsonResponseCallback() {
                        @Override
                        public boolean onJsonResponse(JSONObject response, int code, String msg, int requestCode, boolean isCache) {
                            hideLoadingDialog();
                            if (code == 200) {
                                // On success the local count goes up by one, isAddComment is set
                                // so that the reload scrolls to the new row, event 12294 starts
                                // that reload, and the header's count is reformatted.
                                video.setCommentNum(video.getCommentNum() + 1);
                                isAddComment = true;
                                EventManager.ins().sendEvent(12294, 0, 0, null);
                                if(headView != null){
                                    headView.getCommentView().setText(StringUtil.formatNumber(VideoDetailActivity.this, video.getCommentNum()));
                                }
                            }

                            return false;
                        }
                    });
                }
            }
        }, 500);
    }

    /**
     * 增加播放量
     */
    private void addPlayerCount() {
        // Reports one play for the loaded video; the response is ignored.
        if(video != null){
            API_Video.ins().addVideoPlayCount(TAG, video.getVid(), new JsonResponseCallback() {
                @Override
                public boolean onJsonResponse(JSONObject response, int code, String msg, int requestCode, boolean isCache) {
                    return false;
                }
            });
        }
    }

    /**
     * 移动到指定位置
     */
    private void moveToPosition(int index){
        // Three cases, for example: with rows 3–9 visible, index 1 jumps straight there; with rows
        // 0–6 visible, it animates by the row's top; with rows 0–6 visible, index 12 scrolls first
        // and sets move so the scroll listener finishes the job.
        mIndex = index;
        int firstItem = layoutManager.findFirstVisibleItemPosition();
        int lastItem = layoutManager.findLastVisibleItemPosition();
        System.out.println(firstItem+"  "+ lastItem);
        if(index <= firstItem){
            rv_comment.scrollToPosition(index);
        }else if(index <= lastItem){
            int n = index - firstItem;
            int top = rv_comment.getChildAt(n).getTop();
            scrollAnim(top);
        }else{
            rv_comment.scrollToPosition(index);
            move = true;
        }
    }

    private void scrollAnim(int top) {
        int value;
        // A positive top leaves a 30 dp gap above the target. For example, top 400 at a density of
        // 3 gives 400 - 90 = 310 px; a top of 0 or less is used as it is.
        if(top > 0){
            value = top - PhoneUtil.dipToPixel(30.0f, VideoDetailActivity.this);
        }else{
            value = top;
        }
        // With one int given, the animator runs from 0 to value over 500 ms, and each frame
        // scrolls by the change since the last one.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(value);
        valueAnimator.setDuration(500);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int y = (int) animation.getAnimatedValue();
                rv_comment.scrollBy(0, y - scrollY);
                scrollY = y;
            }
        });
        valueAnimator.start();

        // Added after start, but still in time, because the end is reported on a later frame;
        // resetting scrollY keeps the next animation's differences starting from 0.
        valueAnimator.addListener(new SimpleAnimationListener(){
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                scrollY = 0;
            }
        });
    }

}
