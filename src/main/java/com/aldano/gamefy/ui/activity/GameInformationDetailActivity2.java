/*
 * Shows one article as a scrolling list and lets the viewer comment, reply, like, dislike,
 * collect, share, report and follow the author. The article id arrives as the "iid" extra.
 * initData starts a chain of requests: detailCallback, then gameCallback, getRelationList,
 * getHotComment and finally refreshCallback, each callback starting the next, so the adapter fills
 * in stages. inforEntryList feeds the adapter with the article's content entries, one empty spacer
 * entry and then the comments, while commentList holds just those comments so its size marks where
 * the comment tail begins. Event codes registered in initView and removed in onDestroy let posts,
 * replies and follow changes trigger reloads here.
 */
package com.aldano.gamefy.ui.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.aldano.gamefy.GameVideoApplication;
import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_Collect;
import com.aldano.gamefy.server.api.API_Comment;
import com.aldano.gamefy.server.api.API_Game;
import com.aldano.gamefy.server.api.API_Information;
import com.aldano.gamefy.server.api.API_User;
import com.aldano.gamefy.server.entry.Comment;
import com.aldano.gamefy.server.entry.Game;
import com.aldano.gamefy.server.entry.InforDetail;
import com.aldano.gamefy.server.entry.InforEntry;
import com.aldano.gamefy.server.entry.Information;
import com.aldano.gamefy.server.entry.Items;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.gamefy.server.net.ServerAddressManager;
import com.aldano.gamefy.ui.fragment.CommentReplyFragment;
import com.aldano.gamefy.ui.adapter.InformationAdapter4;
import com.aldano.gamefy.ui.popup.ReportPopup3;
import com.aldano.gamefy.umeng.CustomShareBoard;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.gamefy.utils.UserHistoryCache;
import com.aldano.gamefy.utils.SoftInputUtils;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.base.BaseActivity;
import com.aldano.library.dialog.LoadingDialog;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.net.StringResponseCallback;
import com.aldano.library.runtime.event.EventListener;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.util.AndroidBug5497Workaround;
import com.aldano.library.util.ClickUtil;
import com.aldano.library.util.NetUtils;
import com.aldano.library.util.PhoneUtil;
import com.aldano.library.util.StringUtil;
import com.aldano.library.util.SystemBarHelper;
import com.aldano.library.util.TimeUtil;
import com.aldano.library.util.ViewUtil;
import com.aldano.library.widget.EmptyLayout;
import com.aldano.library.widget.SimpleAnimationListener;
import com.aldano.library.widget.loadmore.LoadMoreContainer;
import com.aldano.library.widget.loadmore.LoadMoreHandler;
import com.aldano.library.widget.loadmore.LoadMoreRecycleViewContainer;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import com.aldano.library.widget.recycle.WrapRecyclerView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.aldano.library.widget.slidinguppanel.SlidingUpPanelLayout;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 资讯详情
 */
public class GameInformationDetailActivity2 extends BaseActivity implements AndroidBug5497Workaround.OnKeyboardToggleListener, LoadMoreHandler, BaseRecyclerAdapter.OnItemClickListener {
    public static final String TAG = "GameInformationDetailActivity2";
    private RoundedImageView iv_avatar;
    private ImageButton ib_more;//更多
    private TextView tv_nick, tv_nick2;
    private TextView tv_post_time;
    private ImageView img_collect;
    private Button btn_follow, btn_follow2;//关注按钮
    private RoundedImageView iv_avatar2;
    /**
     * Created in initData over inforEntryList. The callbacks then hand it the article, the linked
     * game, related articles and hot comments through its setters, and call notifyDataSetChanged
     * to redraw.
     */
    private InformationAdapter4 commentAdapter;
    /**
     * Holds the comments now shown, in the same order as the last commentList.size() entries of
     * inforEntryList. refreshCallback and the rl_comment click both count on that to find where
     * the comment tail starts.
     */
    private List<Comment> commentList;
    /**
     * Adapter rows below the head view: one entry per article content item, then one empty spacer
     * entry, then one entry per comment. detailCallback rebuilds the first part, and the comment
     * callbacks append to or replace the tail.
     */
    private List<InforEntry> inforEntryList = new ArrayList<>();
    private EmptyLayout emptyLayout;
    /**
     * Set by detailCallback from the server reply or restored from saved state, and null until
     * then. Most click paths check it for null before acting on it.
     */
    private InforDetail inforDetail;//资讯内容
    private View headView;
    private TextView txt_comment_num, tv_input;
    private EditText et_input;

    private LoadMoreRecycleViewContainer load_more;
    private WrapRecyclerView rv_comment;
    private RoundedImageView iv_user_avatar;
    private ImageButton ib_input_close, ib_back;

    /**
     * Article id read from the "iid" extra. 0 means no id was passed, and initData then loads
     * nothing.
     */
    private int iid;
    /**
     * Page length for comment requests, and the threshold at or above which the load-more footer
     * keeps offering more.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Passed unchanged as the type argument of every getCommentList and addComment call in this
     * class.
     */
    private int type = 2;
    /**
     * Follows the keyboard through onKeyboardShown and onKeyboardClosed. onBackPressed and
     * dispatchTouchEvent read it to close the keyboard before anything else.
     */
    private boolean isShowSoft = false;
    /**
     * True while the input box targets an existing comment or reply rather than the article. Event
     * 12297 sets it, and hideCommentInput and sendComment clear it.
     */
    private boolean isReply = false;
    private boolean isAddReply = false;
    private boolean isAddComment = false;
    private boolean isDestroy = false;
    private LoadingDialog mLoadingDialog;
    private Button btn_send;
    private Game game;
    private TextView txt_title;
    /**
     * Comment being replied to. Set by event 12297 when it carries a Comment, and not cleared by
     * hideCommentInput, so it keeps its value between replies.
     */
    private Comment curComment;
    /**
     * Reply being answered when event 12297 carries a reply entity. When set, it takes precedence
     * over curComment in sendComment. hideCommentInput resets it to null.
     */
    private Comment.CommentReplyListEntity curReply;
    private View bg_half;
    private LinearLayout ll_input;
    /**
     * Offset of the first comment in the next getCommentList request. onLoadMore sets it to the
     * number already loaded, and every refresh path sets it back to 0.
     */
    private int page_start = 0;
    private SlidingUpPanelLayout sliding_layout;
    private FrameLayout fl_content;
    private RelativeLayout rl_temp_input, rl_title_wrap;
    private CommentReplyFragment replyFragment;
    /**
     * Last visible adapter position, refreshed on every scroll callback of load_more.
     */
    private int lastVisiblePosition;
    private LinearLayoutManager layoutManager;
    private boolean move;
    private int mIndex;
    /**
     * Number of non-comment entries in inforEntryList, including the spacer, as counted right
     * after detailCallback builds them.
     */
    private int contentNums;
    /**
     * Reused buffer for getLocationOnScreen in the scroll listener, so each scroll event fills it
     * instead of allocating a new array.
     */
    private int[] locations = new int[2];
    /**
     * Screen position whose y value at index 1 checkMethod compares with the screen height.
     */
    private int[] locationAction = new int[2];
    /**
     * Set once the read-done request has been sent, so checkMethod sends it at most once per
     * activity instance. onNewIntent does not reset it.
     */
    private boolean isReadDonw = false;


    @Override
    protected void showLoadingDialog() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this, false);
        }
        mLoadingDialog.show();
    }


    @Override
    protected void hideLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing())
            mLoadingDialog.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // On KitKat and later the status and navigation bars become translucent.
        // GSYVideoManager.releaseAllVideos releases any video still held by the shared player
        // manager before this screen is built.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        GSYVideoManager.releaseAllVideos();
        super.onCreate(savedInstanceState);
    }

    /**
     * Refuses to open the screen when there is no network, showing a toast instead. The id travels
     * under the "iid" key that initView and onNewIntent read.
     */
    public static void start(Context context, int iid) {

        if (!NetUtils.isConnection(context)) {
            ToastUtils.showToast("网络连接失败");
            return;
        }
        Intent intent = new Intent(context, GameInformationDetailActivity2.class);
        intent.putExtra("iid", iid);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_information_detail;
    }

    private synchronized void checkMethod() {
        // Sends the read-done report only when the article is loaded, no report has been sent yet,
        // and locationAction's y value lies above the screen height. The flag is set before the
        // request goes out, so a second call before the reply still does nothing. The response is
        // ignored.
        if (inforDetail != null && !isReadDonw && locationAction[1] < GamefyApp.getScreenHeight()) {
            isReadDonw = true;
            API_Information.ins().addArticleReadDone("GameInformationDetailActivity2", (int) inforDetail.getAid(), new JsonResponseCallback() {
                @Override
                public boolean onJsonResponse(JSONObject response, int error, String message, int what, boolean isCache) {

                    return false;
                }
            });
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The network check comes before anything is cleared, so when offline the current article
        // stays on screen untouched.
        if (!NetUtils.isConnection(this)) {
            ToastUtils.showToast("网络连接失败");
            return;
        }
        iid = intent.getIntExtra("iid", 0);
        // Depends on commentList and commentAdapter already existing, which initData only creates
        // when the first intent carried a non-zero iid. Both lists are emptied and the detail
        // chain runs again from the top, which rebuilds content, game, related articles and
        // comments.
        commentList.clear();
        inforEntryList.clear();
        commentAdapter.notifyDataSetChanged();
        rv_comment.smoothScrollToPosition(0);
        showLoadingDialog();
        emptyLayout.showLoading();
        API_Information.ins().getArticleDetail("GameInformationDetailActivity2", UserManager.ins().getUid(), iid, detailCallback);
    }

    @Override
    public void initView() {
        // The head view is inflated without a parent and added as the list header below. This is
        // why its child views are looked up through headView while the rest come from the activity
        // layout.
        headView = LayoutInflater.from(this).inflate(R.layout.head_gameinformation_title, null);//头布局
        tv_input = (TextView) findViewById(R.id.tv_input);
        txt_title = (TextView) headView.findViewById(R.id.txt_title);
        iv_avatar = (RoundedImageView) headView.findViewById(R.id.iv_avatar);
        tv_nick = (TextView) headView.findViewById(R.id.tv_nick);
        tv_nick2 = (TextView) findViewById(R.id.tv_nick2);
        tv_post_time = (TextView) headView.findViewById(R.id.tv_post_time);
        btn_follow = (Button) headView.findViewById(R.id.btn_follow);
        btn_follow2 = (Button) findViewById(R.id.btn_follow2);
        iv_avatar2 = (RoundedImageView) findViewById(R.id.iv_avatar2);
        sliding_layout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        ib_more = (ImageButton) findViewById(R.id.ib_more);
        fl_content = (FrameLayout) findViewById(R.id.fl_content);

        ib_back = (ImageButton) findViewById(R.id.ib_back);
        rl_temp_input = (RelativeLayout) findViewById(R.id.rl_temp_input);
        iv_user_avatar = (RoundedImageView) findViewById(R.id.iv_user_avatar);
        iv_user_avatar.setOnClickListener(this);
        btn_send = (Button) findViewById(R.id.btn_send);
        load_more = (LoadMoreRecycleViewContainer) findViewById(R.id.load_more);
        rv_comment = (WrapRecyclerView) findViewById(R.id.rv_comment);
        ll_input = (LinearLayout) findViewById(R.id.ll_input);
        bg_half = findViewById(R.id.bg_half);
        txt_comment_num = (TextView) findViewById(R.id.txt_comment_nums);
        ib_input_close = (ImageButton) findViewById(R.id.ib_input_close);
        et_input = (EditText) findViewById(R.id.et_input);
        rl_title_wrap = (RelativeLayout) findViewById(R.id.rl_title_wrap);
        img_collect = (ImageView) findViewById(R.id.img_collect);

        findViewById(R.id.rl_comment).setOnClickListener(this);
        findViewById(R.id.img_share).setOnClickListener(this);
        img_collect.setOnClickListener(this);
        findViewById(R.id.rl_comment).setOnClickListener(this);
        rv_comment.addHeaderView(headView);
        // A missing extra yields 0, which makes initData skip all loading.
        iid = getIntent().getIntExtra("iid", 0);

        // Wires keyboard show and hide notifications to onKeyboardShown and onKeyboardClosed on
        // this activity.
        AndroidBug5497Workaround.assistActivity(this, this);
        // Color value 0 is fully transparent, so the window draws no background of its own behind
        // the layout.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        load_more.useDefaultFooter(8, "被你看光了/(ㄒoㄒ)/");
        load_more.setAutoLoadMore(true);
        load_more.setLoadMoreHandler(this);
        ib_more.setOnClickListener(this);
        iv_avatar.setOnClickListener(this);
        iv_avatar2.setOnClickListener(this);
        btn_follow.setOnClickListener(this);
        btn_follow2.setOnClickListener(this);
        ib_back.setOnClickListener(this);
        rl_temp_input.setOnClickListener(this);
        btn_send.setOnClickListener(this);
        ib_input_close.setOnClickListener(this);
        // These three pixel values are computed once here and captured by the scroll listener, so
        // scrolling does no unit conversion.
        final int titleHeightPx = PhoneUtil.dipToPixel(50, this);
        final int collapseOffsetPx = PhoneUtil.dipToPixel(34, this);
        final int statusHeight = PhoneUtil.getStatusHeight(this);
        rv_comment.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                iv_avatar.getLocationOnScreen(locations);
                // The compact title bar appears once the header avatar has scrolled up to the
                // title area. For example, at 2 px per dp with a 48 px status bar the limit is 100
                // + 48 - 68 = 80, so the bar shows while the avatar's top is at y 80 or above, and
                // hides otherwise.
                if (locations[1] <= titleHeightPx + statusHeight - collapseOffsetPx) {
                    rl_title_wrap.setVisibility(View.VISIBLE);
                } else {
                    rl_title_wrap.setVisibility(View.GONE);
                }
            }
        });


        sliding_layout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                // On expand the status bar is tinted dark. On MIUI 6+, Flyme 4+ or API 23+ the
                // dark-icon mode is turned off first, so the icons stay readable on the dark tint.
                // Other KitKat+ systems only get the tint.
                if (newState == SlidingUpPanelLayout.PanelState.EXPANDED) {
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        if (SystemBarHelper.isMIUI6Later() || SystemBarHelper.isFlyme4Later() || android.os.Build.VERSION.SDK_INT >= 23) {
                            SystemBarHelper.setStatusBarDarkMode(GameInformationDetailActivity2.this, false);
                            SystemBarHelper.tintStatusBar(GameInformationDetailActivity2.this, ContextCompat.getColor(GameInformationDetailActivity2.this, R.color.status_bar_dark), 0);
                        } else {
                            SystemBarHelper.tintStatusBar(GameInformationDetailActivity2.this, ContextCompat.getColor(GameInformationDetailActivity2.this, R.color.status_bar_dark), 0);
                        }
                    }
                } else if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    // On collapse the reply fragment is hidden if shown, and the content frame is
                    // removed. commitAllowingStateLoss lets this run even after the state has been
                    // saved, where a plain commit would throw.
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    if (replyFragment != null && replyFragment.isVisible(GameInformationDetailActivity2.this)) {
                        ft.hide(replyFragment).commitAllowingStateLoss();

                    }
                    fl_content.setVisibility(View.GONE);
                    setStatusBar();
                }
            }
        });
        // Registers one listener for ten event codes. onDestroy must remove the same list, and a
        // code only has an effect if handleMessage has a case for it; 20481, 12296 and 36873 reach
        // none and fall through the switch.
        EventManager.ins().registListener(4099, eventListener);
        EventManager.ins().registListener(20481, eventListener);
        EventManager.ins().registListener(12296, eventListener);
        EventManager.ins().registListener(12294, eventListener);
        EventManager.ins().registListener(12297, eventListener);
        EventManager.ins().registListener(20482, eventListener);
        EventManager.ins().registListener(12304, eventListener);
        EventManager.ins().registListener(36883, eventListener);
        EventManager.ins().registListener(36873, eventListener);
        EventManager.ins().registListener(36887, eventListener);
    }

    @Override
    public void initData() {
        // All list, adapter and empty-layout setup sits inside this check. With iid 0 those fields
        // stay null and nothing is requested.
        if (iid != 0) {
            if (UserManager.ins().isLogin()) {
                ImageLoader.ins().loadAvatar(GameInformationDetailActivity2.this, UserManager.ins().getAvatar(), R.drawable.ic_def_avatar_small, iv_user_avatar);
            }
            // Created only when still null, so an existing list object is kept.
            if (commentList == null) {
                commentList = new ArrayList<>();
            }
            View emptyView = LayoutInflater.from(this).inflate(R.layout.view_comment_empty, null);
            RecyclerView.LayoutParams emptyParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            emptyView.setLayoutParams(emptyParams);
            rv_comment.setEmptyView(emptyView);
            layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rv_comment.setLayoutManager(layoutManager);
            // When scrolling goes idle the listener calls pauseImageLoader, and while dragging or
            // settling it calls resumeImageLoader. onScrolled also records the last visible
            // position.
            load_more.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    switch (newState) {
                        case RecyclerView.SCROLL_STATE_IDLE:
                            //屏幕停止滚动
                            GameVideoApplication.instance.pauseImageLoader(GameInformationDetailActivity2.this);
                            break;

                        case RecyclerView.SCROLL_STATE_DRAGGING:
                            //屏幕正被拖着跑
                        case RecyclerView.SCROLL_STATE_SETTLING:
                            //屏幕在惯性跑
                            GameVideoApplication.instance.resumeImageLoader(GameInformationDetailActivity2.this);
                            break;
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                }
            });
            // The adapter receives the inforEntryList object that exists at this moment.
            // refreshCallback later hands it a replacement through updateData.
            commentAdapter = new InformationAdapter4(this, inforEntryList);
            commentAdapter.setOnItemClickListener(this);
            rv_comment.setAdapter(commentAdapter);
            // The empty layout covers load_more. Its button shows loading again and repeats the
            // detail request, restarting the whole chain.
            emptyLayout = new EmptyLayout(GameInformationDetailActivity2.this, findViewById(R.id.load_more));
            emptyLayout.setBackgroundColor(ContextCompat.getColor(GameInformationDetailActivity2.this, R.color.white));
            emptyLayout.showLoading();
            emptyLayout.setEmptyButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (emptyLayout != null) {
                        emptyLayout.showLoading();
                    }
                    API_Information.ins().getArticleDetail("GameInformationDetailActivity2", UserManager.ins().getUid(), iid, detailCallback);
                }
            });
            // The dialog opened here is closed by refreshCallback at the end of the chain, or by
            // the failure branches of detailCallback.
            showLoadingDialog();
            API_Information.ins().getArticleDetail("GameInformationDetailActivity2", UserManager.ins().getUid(), iid, detailCallback);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the loaded article under "community_obj". onRestoreInstanceState reads the same
        // key and gets null when nothing was stored; it restores only the field and does not
        // redraw any views.
        if (inforDetail != null) {
            outState.putSerializable("community_obj", inforDetail);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        inforDetail = (InforDetail) savedInstanceState.getSerializable("community_obj");
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses Glide loads while the screen is not in front. Any exception Glide throws here is
        // swallowed, so onPause always completes.
        try {
            Glide.with(this).pauseRequests();
        } catch (Exception e) {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts image loading, then queues the status bar recolor on headView. It therefore
        // runs on a later pass of the main thread rather than inside onResume itself.
        GameVideoApplication.instance.resumeImageLoader(this);
        if (headView != null) {
            headView.post(new Runnable() {
                @Override
                public void run() {
                    GamefyApp.setStatusBarColor2(GameInformationDetailActivity2.this, R.color.white);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests sent with this tag, which covers the detail, game, relation and comment
        // calls. Like, dislike and follow use the "http" tag and collect uses
        // "VideoDetailActivity", so those are not matched by it. The listener list removed here
        // must mirror the one registered in initView.
        isDestroy = true;
        HttpUtils.ins().cancelTag("GameInformationDetailActivity2");
        EventManager.ins().removeListener(4099, eventListener);
        EventManager.ins().removeListener(20481, eventListener);
        EventManager.ins().removeListener(12296, eventListener);
        EventManager.ins().removeListener(12294, eventListener);
        EventManager.ins().removeListener(12297, eventListener);
        EventManager.ins().removeListener(20482, eventListener);
        EventManager.ins().removeListener(12304, eventListener);
        EventManager.ins().removeListener(36883, eventListener);
        EventManager.ins().removeListener(36873, eventListener);
        EventManager.ins().removeListener(36887, eventListener);
    }

    @Override
    public void onBackPressed() {
        // Back closes things in order: first the keyboard, then the input panel, and only then the
        // screen. While the reply fragment is visible, back does nothing here.
        if (isShowSoft) {
            SoftInputUtils.hideSoftInput(et_input);
        } else if (ll_input.getVisibility() == View.VISIBLE) {
            hideCommentInput();
        } else if (replyFragment == null || !replyFragment.isVisible(this)) {
            super.onBackPressed();
        }
    }

    private void showReport() {
        // A logged-out user is sent to login instead. The popup gets the viewer id, the article id
        // as text and the fixed value 2, and is shown over the window's decor view. It expects
        // inforDetail to be loaded.
        if (!UserManager.ins().isLogin()) {
            LoginActivity.start(this);
            return;
        }
        ReportPopup3 mReportPopup = new ReportPopup3(this, UserManager.ins().getUid(), String.valueOf(inforDetail.getAid()), 2);
        mReportPopup.setAnchorView((View) null);
        mReportPopup.show(getWindow().getDecorView(), true);
    }

    public void shareClick() {
        // Builds the share content only when the article has loaded. The text falls back to
        // share_desc when the title is empty, and a second variant appends "@" plus
        // share_prefix_sina. The cover image is headpic1, or "" when that is null, and is passed
        // as both image arguments. The target URL comes from the article id.
        if (inforDetail != null) {
            CustomShareBoard shareBoard = new CustomShareBoard(this, CustomShareBoard.ShareFrom.DETAIL, (int) inforDetail.getAid());
            String title = getString(R.string.app_name);
            String content = TextUtils.isEmpty(inforDetail.getTitle()) ? getString(R.string.share_desc) : inforDetail.getTitle();
            String content2 = content + "@" + getString(R.string.share_prefix_sina);
            String image = "";
            if (inforDetail.getHeadpic1() != null) {
                image = inforDetail.getHeadpic1();
            }
            String targetUrl = ServerAddressManager.getInforShareUrl((int) inforDetail.getAid());
            shareBoard.setShareContent(title, content, content2, image, image, targetUrl);
            shareBoard.setShareItem(2, String.valueOf(inforDetail.getAid()));
            shareBoard.setMaskView(findViewById(R.id.mask));
            shareBoard.show(false);
        }
    }

    @Override
    public void onClick(View v) {
        // One fast-double-click check guards every case, so a second tap arriving too soon is
        // dropped whichever view it hits.
        if (!ClickUtil.isFastDoubleClick()) {
            switch (v.getId()) {
                case R.id.ib_back:
                    onBackPressed();
                    break;
                case R.id.iv_avatar:
                case R.id.iv_avatar2:
                    // Both avatars open the author's profile using inforDetail's uid, without a
                    // null check of their own.
                    PersonActionDetailActivity.start(this, String.valueOf(inforDetail.getUid()));
                    break;
                case R.id.rl_temp_input:
                    if (UserManager.ins().isLogin()) {
                        // Opens the input panel only once the article has loaded. It focuses the
                        // edit field and raises the keyboard, which in turn triggers
                        // onKeyboardShown.
                        if (inforDetail != null) {
                            ll_input.setVisibility(View.VISIBLE);
                            bg_half.setVisibility(View.VISIBLE);
                            et_input.requestFocus();
                            SoftInputUtils.showSoftInput2(et_input);
                        }
                    } else {
                        LoginActivity.start(this);
                    }
                    break;
                case R.id.rl_comment:
                    // Scrolls to the first comment. For example, with 6 non-comment entries and 3
                    // comments, inforEntryList has 9 items and the target is 9 - 3 + 1 = 7; the
                    // extra 1 matches the single head view added in initView. With no comments it
                    // scrolls to inforEntryList.size(), here 6.
                    if (commentList != null && commentList.size() != 0) {
                        rv_comment.scrollToPosition((inforEntryList.size() - commentList.size()) + 1);
                    } else {
                        rv_comment.scrollToPosition(inforEntryList.size());
                    }
                    break;
                case R.id.iv_user_avatar:
                    if (UserManager.ins().isLogin()) {
                        PersonActionDetailActivity.start(this, String.valueOf(UserManager.ins().getUid()));
                    } else {
                        LoginActivity.start(this);
                    }
                    break;
                case R.id.ib_input_close:
                    SoftInputUtils.hideSoftInput(et_input);
                    hideCommentInput();
                    break;
                case R.id.btn_send:
                    if (!UserManager.ins().isLogin()) {
                        LoginActivity.start(this);
                        return;
                    }
                    if (!ClickUtil.isFastDoubleClick()) {
                        sendComment(et_input.getText().toString().trim());
                    }
                    break;
                case R.id.ib_more://分享
                    if (!UserManager.ins().isLogin()) {
                        LoginActivity.start(this);
                        return;
                    }
                    shareClick();
                    break;
                case R.id.btn_follow:
                case R.id.btn_follow2:
                    if (!UserManager.ins().isLogin()) {
                        LoginActivity.start(this);
                        return;
                    }
                    if (inforDetail != null) {
                        // Toggles following: a focus status of 1 means already following, so the
                        // tap unfollows. Any other value follows.
                        if (inforDetail.getFocusStatus() == 1) {
                            cancelFollow();
                        } else {
                            follow();
                        }
                    }
                    break;
                case R.id.img_share:
                case R.id.ll_share:
                    if (inforDetail != null) {
                        if (!UserManager.ins().isLogin()) {
                            LoginActivity.start(this);
                            return;
                        } else {
                            shareClick();
                        }
                    }
                    break;
                case R.id.img_collect:
                case R.id.ll_collect:
                    if (!UserManager.ins().isLogin()) {
                        LoginActivity.start(this);
                        return;
                    }
                    if (inforDetail != null) {
                        // Toggles the collect state by the same rule, where a collect status of 1
                        // means already collected.
                        if (inforDetail.getCollectStatus() == 1) {
                            cancelCollectVideo();
                        } else {
                            collectVideo();
                        }
                    }
                    break;
                case R.id.game_enter:
                    // Taps are ignored until gameCallback has stored a game with a non-zero id.
                    if (game == null || game.getGid() == 0) {
                        return;
                    }
                    GameDetailActivity2.start(this, game.getGid(), 0);
                    break;
                case R.id.ll_praise_no:
                    if (!UserManager.ins().isLogin()) {
                        LoginActivity.start(this);
                        return;
                    }
                    if (inforDetail != null) {
                        // Toggles the dislike state: a no-good status of 1 cancels it, and any
                        // other value adds it.
                        if (inforDetail.getNogoodStatus() == 1) {
                            cancelNoPraiseVideo();
                        } else {
                            nopraiseVideo();
                        }
                    }
                    break;
            }
        }
    }

    public void clickPraise() {

        // A logged-out viewer's like is only recorded locally in UserHistoryCache and on the
        // loaded article, with no request sent. The count never drops below 0, so 0 stays 0 and 5
        // becomes 4. This branch uses inforDetail without a null check.
        if (!UserManager.ins().isLogin()) {
            if (inforDetail.getGoodStatus() == 1) {
                UserHistoryCache.unlikeInfo(inforDetail);
                inforDetail.setGoodStatus(0);
                inforDetail.setGoodNum(inforDetail.getGoodNum() - 1 >= 0 ? inforDetail.getGoodNum() - 1 : 0);
                commentAdapter.setInforDetail(inforDetail);
                commentAdapter.notifyDataSetChanged();
            } else {
                UserHistoryCache.likeInfo(inforDetail);
                inforDetail.setGoodStatus(1);
                inforDetail.setGoodNum(inforDetail.getGoodNum() + 1);
                commentAdapter.setInforDetail(inforDetail);
                commentAdapter.notifyDataSetChanged();
            }
            return;
        }
        // A logged-in viewer's like goes to the server, and the local state changes only once the
        // reply reports success.
        if (inforDetail != null) {
            if (inforDetail.getGoodStatus() == 1) {
                cancelPraiseVideo();
            } else {
                praiseVideo();
            }
        }

    }

    public void clickCollect() {
        if (!UserManager.ins().isLogin()) {
            LoginActivity.start(this);
            return;
        }
        if (inforDetail != null) {
            if (inforDetail.getCollectStatus() == 1) {
                cancelCollectVideo();
            } else {
                collectVideo();
            }
        }
    }

    private void praiseVideo() {
        if (inforDetail != null) {
            API_Collect.ins().addGood("http", UserManager.ins().getUid(), (int) inforDetail.getAid(), 2, new JsonResponseCallback() {
                @Override
                public boolean onJsonResponse(JSONObject response, int error, String message, int what, boolean isCache) {
                    // Only a 200 result marks the article as liked and adds 1 to its count.
                    // Otherwise the server message is shown and nothing changes locally.
                    if (error == 200) {
                        inforDetail.setGoodStatus(1);
                        inforDetail.setGoodNum(inforDetail.getGoodNum() + 1);
                        commentAdapter.setInforDetail(inforDetail);
                        commentAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.showToast(message);
                    }
                    return false;
                }
            });
        }
    }

    private void cancelPraiseVideo() {
        if (inforDetail != null) {
            API_Collect.ins().cancelGood("http", UserManager.ins().getUid(), (int) inforDetail.getAid(), 2, new JsonResponseCallback() {
                @Override
                public boolean onJsonResponse(JSONObject response, int error, String message, int what, boolean isCache) {
                    if (error == 200) {
                        inforDetail.setGoodStatus(0);
                        // The like count is clamped at 0, so a count of 0 stays 0 instead of going
                        // negative.
                        inforDetail.setGoodNum(inforDetail.getGoodNum() - 1 >= 0 ? inforDetail.getGoodNum() - 1 : 0);
                        commentAdapter.setInforDetail(inforDetail);
                        commentAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.showToast(message);
                    }
                    return false;
                }
            });
        }
    }

    private void nopraiseVideo() {
        if (inforDetail != null) {
            API_Collect.ins().addNoGood("http", UserManager.ins().getUid(), (int) inforDetail.getAid(), 2, new JsonResponseCallback() {
                @Override
                public boolean onJsonResponse(JSONObject response, int error, String message, int what, boolean isCache) {
                    if (error == 200) {
                        inforDetail.setNogoodStatus(1);
                        inforDetail.setNogoodNum(inforDetail.getNogoodNum() + 1);
                        // Dislike has no view to update here. The event is caught by this
                        // activity's own listener under code 20482, which re-fetches the comment
                        // list.
                        EventManager.ins().sendEvent(20482, 0, 0, null);
                    } else {
                        ToastUtils.showToast(message);
                    }
                    return false;
                }
            });
        }
    }

    private void cancelNoPraiseVideo() {
        if (inforDetail != null) {
            API_Collect.ins().cancelNoGood("http", UserManager.ins().getUid(), (int) inforDetail.getAid(), 2, new JsonResponseCallback() {
                @Override
                public boolean onJsonResponse(JSONObject response, int error, String message, int what, boolean isCache) {
                    if (error == 200) {
                        inforDetail.setNogoodStatus(0);
                        // Clamped at 0 like the like count. A successful cancel also sends 20482,
                        // so the comments reload the same way.
                        inforDetail.setNogoodNum(inforDetail.getNogoodNum() - 1 >= 0 ? inforDetail.getNogoodNum() - 1 : 0);
                        EventManager.ins().sendEvent(20482, 0, 0, null);
                    } else {
                        ToastUtils.showToast(message);
                    }
                    return false;
                }
            });
        }
    }

    private void collectVideo() {
        // Unlike praiseVideo, this does not check inforDetail itself; callers do that. On success
        // the collect icon, count and status change together and a toast confirms.
        API_Collect.ins().addCollect("VideoDetailActivity", UserManager.ins().getUid(), (int) inforDetail.getAid(), 2, new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String response, int error, String message, int what, boolean isCache) {
                if (error == 200) {
                    img_collect.setImageResource(R.drawable.img_shoucang_yes);
                    inforDetail.setCollectNum(inforDetail.getCollectNum() + 1);
                    inforDetail.setCollectStatus(1);
                    commentAdapter.setInforDetail(inforDetail);
                    commentAdapter.notifyDataSetChanged();
                    ToastUtils.showToast(GamefyApp.getResString(R.string.video_collect_success));
                } else
                    ToastUtils.showToast(message);
                return false;
            }
        });
    }

    private void cancelCollectVideo() {
        API_Collect.ins().cancelCollect("VideoDetailActivity", UserManager.ins().getUid(), (int) inforDetail.getAid(), 2, new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String response, int error, String message, int what, boolean isCache) {
                if (error == 200) {
                    img_collect.setImageResource(R.drawable.img_shoucang2);
                    // On success the count drops by 1 and the icon and status return to the
                    // not-collected state.
                    inforDetail.setCollectNum(inforDetail.getCollectNum() - 1);
                    inforDetail.setCollectStatus(0);
                    commentAdapter.setInforDetail(inforDetail);
                    commentAdapter.notifyDataSetChanged();
                    ToastUtils.showToast(GamefyApp.getResString(R.string.video_collect_cancel));
                } else
                    ToastUtils.showToast(message);
                return false;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the share SDK, which needs them to finish share flows
        // started from shareClick.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A press outside the input panel first closes the keyboard, or else closes the panel.
        // That press is consumed, so it does not reach the view beneath.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && !ViewUtil.isInsideView(ev, ll_input)) {
            if (isShowSoft) {
                SoftInputUtils.hideSoftInput(et_input);
                return true;
            }
            if (ll_input.getVisibility() == View.VISIBLE) {
                hideCommentInput();
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        // The next page starts after the comments already loaded. For example, with 20 comments
        // shown it asks for 20 more starting at offset 20, and moreCallback appends them.
        page_start = commentList.size();
        API_Comment.ins().getCommentList("GameInformationDetailActivity2", UserManager.ins().getUid(), String.valueOf(inforDetail.getAid()), type, page_start,
                PAGE_SIZE, moreCallback);

    }

    @Override
    public void onItemClick(View view, int position, long itemId) {

    }

    EventListener eventListener = new EventListener() {
        @Override
        public void handleMessage(int code, int state, int errorCode, Object obj) {
            switch (code) {
                case 4099:
                case 36883:
                    // Reloads the viewer's small avatar beside the input box from the current user
                    // data.
                    ImageLoader.ins().loadAvatar(GameInformationDetailActivity2.this, UserManager.ins().getAvatar(), R.drawable.ic_def_avatar_small, iv_user_avatar);
                    break;

                case 20482:
                    page_start = 0;
                    // Reloads from offset 0 with room for everything already shown plus one. For
                    // example, 40 loaded comments give a request for 41, so a newly posted comment
                    // does not push an older one out of the list. An empty list asks for one page
                    // of 20.
                    API_Comment.ins().getCommentList("GameInformationDetailActivity2", UserManager.ins().getUid(), String.valueOf(inforDetail.getAid()), type, page_start,
                            commentList.size() != 0 ? commentList.size() + 1 : PAGE_SIZE, refreshCallback);
                    break;
                case 12294:
                    page_start = 0;
                    API_Comment.ins().getCommentList("GameInformationDetailActivity2", UserManager.ins().getUid(), String.valueOf(inforDetail.getAid()), type, page_start,
                            commentList.size() != 0 ? commentList.size() + 1 : PAGE_SIZE, refreshCallback);
                    break;
                case 12304:
                    // A new reply reloads from the hot comments onward, and getHotComment then
                    // fetches the comment list again.
                    page_start = 0;
                    getHotComment(iid);
                    break;
                case 12297:
                    isReply = true;
                    // A Comment target clears any reply target. A reply entity keeps the current
                    // curComment but takes precedence over it in sendComment. Either way the hint
                    // shows the target's nickname.
                    if (obj instanceof Comment) {
                        curReply = null;
                        curComment = (Comment) obj;
                        et_input.setHint(getString(R.string.video_reply_input_hint, curComment.getNickname()));
                    } else if (obj instanceof Comment.CommentReplyListEntity) {
                        curReply = (Comment.CommentReplyListEntity) obj;
                        et_input.setHint(getString(R.string.video_reply_input_hint, curReply.getNickname()));
                    }
                    // Goes through onClick as a real tap would, so the login check, the
                    // loaded-article check and the fast-double-click guard all apply before the
                    // panel opens.
                    rl_temp_input.performClick();
                    break;
                case 36887:
                    //本地刷新关注状态
                    String uid = (String) obj;
                    if (TextUtils.equals(uid, String.valueOf(inforDetail.getUid()))) {
                        inforDetail.setFocusStatus(state);
                        refreshFollow();
                    }
                    break;
            }
        }
    };

    @Override
    public void onKeyboardShown(int height) {
        isShowSoft = true;
    }

    @Override
    public void onKeyboardClosed() {
        // Closing the keyboard also closes the input panel, which clears the reply target.
        isShowSoft = false;
        hideCommentInput();
    }

    private void hideCommentInput() {
        // Ends reply mode and drops any reply target, but leaves curComment as it is.
        isReply = false;
        ll_input.setVisibility(View.GONE);
        bg_half.setVisibility(View.GONE);
        // The placeholder mirrors the unsent draft, so closing the panel keeps the text visible.
        // Because sendComment clears the field before calling this, the default prompt comes back
        // after a send.
        tv_input.setText(TextUtils.isEmpty(et_input.getText()) ? "我也说一句" : et_input.getText().toString().trim());
        curReply = null;
    }

    private void sendComment(String content) {

        // Blank input is rejected with a message that depends on whether a comment or a reply was
        // being written. trim in onClick makes whitespace-only input count as blank.
        if (TextUtils.isEmpty(content)) {
            if (!isReply) {
                ToastUtils.showToast(getString(R.string.video_comment_empty));
            } else {
                ToastUtils.showToast(getString(R.string.video_reply_empty));
            }
        } else {
            SoftInputUtils.hideSoftInput(et_input);
            if (isReply) {
                showLoadingDialog();
                if (curReply != null) {
                    // The target's uid and comment id are read before hideCommentInput nulls
                    // curReply. Moving them after that call would leave nothing to reply to.
                    String replyUid = curReply.getUid();
                    String commentId = String.valueOf(curReply.getCommentId());
                    et_input.setText("");
                    et_input.setHint(getString(R.string.video_comment_input_hint));
                    hideCommentInput();
                    API_Comment.ins().commentReply("GameInformationDetailActivity2", UserManager.ins().getUid(), replyUid, commentId, content, new JsonResponseCallback() {
                        @Override
                        public boolean onJsonResponse(JSONObject response, int error, String message, int what, boolean isCache) {
                            hideLoadingDialog();
                            if (error == 200) {
                                //刷新最新评论
                                EventManager.ins().sendEvent(12304, 0, 0, null);
                            }
                            return false;
                        }
                    });
                } else {
                    et_input.setText("");
                    et_input.setHint(getString(R.string.video_comment_input_hint));
                    hideCommentInput();
                    // With no reply target the answer goes to curComment, which must have been set
                    // by event 12297.
                    API_Comment.ins().commentReply("GameInformationDetailActivity2", UserManager.ins().getUid(), curComment.getUid(),
                            String.valueOf(curComment.getCommentId()), content, new JsonResponseCallback() {
                                @Override
                                public boolean onJsonResponse(JSONObject response, int error, String message, int what, boolean isCache) {
                                    hideLoadingDialog();
                                    if (error == 200) {
                                        EventManager.ins().sendEvent(12304, 0, 0, null);
                                    }
                                    return false;
                                }
                            });
                }
                // Cleared here as well as in hideCommentInput, so the next send posts a top-level
                // comment unless 12297 sets a new target.
                isReply = false;
            } else {
                et_input.setText("");
                et_input.setHint(getString(R.string.video_comment_input_hint));
                hideCommentInput();
                showLoadingDialog();
                API_Comment.ins().addComment("GameInformationDetailActivity2", UserManager.ins().getUid(), String.valueOf(inforDetail.getAid()), type, content, 0,
                        new JsonResponseCallback() {
                            @Override
                            public boolean onJsonResponse(JSONObject response, int error, String message, int what, boolean isCache) {
                                hideLoadingDialog();
                                if (error == 200) {
                                    isAddComment = true;
                                    // The badge is updated locally from the incremented count,
                                    // with no refetch of the article. Event 12294 then reloads the
                                    // comment list, and 36873 carries the article id.
                                    inforDetail.setCommentNum(inforDetail.getCommentNum() + 1);
                                    if (inforDetail.getCommentNum() != 0) {
                                        txt_comment_num.setVisibility(View.VISIBLE);
                                        txt_comment_num.setText(StringUtil.formatNumberScore(GameInformationDetailActivity2.this, inforDetail.getCommentNum()));
                                    } else {
                                        txt_comment_num.setVisibility(View.GONE);
                                    }
                                    EventManager.ins().sendEvent(12294, 0, 0, null);
                                    EventManager.ins().sendEvent(36873, 0, 0, inforDetail.getAid());

                                } else {
                                    ToastUtils.showToast(message);
                                }
                                return false;
                            }
                        });
            }
        }
    }

    JsonResponseCallback detailCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject response, int error, String message, int what, boolean isCache) {
            // Cleared before the result is checked, so a retry or a new intent never leaves
            // duplicate content entries behind.
            inforEntryList.clear();

            if (error == 200 && response != null) {
                inforDetail = new Gson().fromJson(response.toString(), InforDetail.class);
                commentAdapter.setInforDetail(inforDetail);
                List<String> listImage = new ArrayList<>();

                if (!TextUtils.isEmpty(inforDetail.getContentApp())) {
                    // contentApp is itself a JSON string, parsed into Items. Each item becomes one
                    // entry, and items whose type is 2 with non-empty content also add that
                    // content to the list given to setImageUrls.
                    Items items = new Gson().fromJson(inforDetail.getContentApp(), Items.class);
                    if (items != null && items.getItems() != null && items.getItems().size() != 0) {
                        for (Items.Pentry entry : items.getItems()) {
                            InforEntry entry1 = new InforEntry();
                            entry1.setPentry(entry);
                            inforEntryList.add(entry1);
                            if (entry.getType() == 2 && !TextUtils.isEmpty(entry.getContent())) {
                                listImage.add(entry.getContent());
                            }
                        }
                    }
                    commentAdapter.setImageUrls(listImage);
                }
                // One empty entry is always appended after the content, even when contentApp is
                // empty. It becomes the boundary between the article body and the comments.
                InforEntry entry1 = new InforEntry();
                inforEntryList.add(entry1);
                // For example, 4 content items plus the spacer give a contentNums of 5.
                contentNums = inforEntryList.size();
                refreshData();

                if (inforDetail.getCommentNum() != 0) {
                    txt_comment_num.setVisibility(View.VISIBLE);
                    txt_comment_num.setText(StringUtil.formatNumberScore(GameInformationDetailActivity2.this, inforDetail.getCommentNum()));
                } else {
                    txt_comment_num.setVisibility(View.GONE);
                }
                // The loading dialog stays open on success; refreshCallback closes it once the
                // comment list arrives.
                emptyLayout.showContent();
            } else if (error == 200 && response == null) {
                hideLoadingDialog();
                emptyLayout.showEmpty();
            } else if (error == -1) {
                ToastUtils.showToast("数据异常");
                finish();
            } else {
                emptyLayout.showEmptyOrError(error);
                hideLoadingDialog();
            }
            // Runs after every branch above. If no article has been loaded, the screen closes with
            // a network message when offline or a load-failure message otherwise. A loaded article
            // continues the chain.
            if (inforDetail == null && !NetUtils.isConnection(GameInformationDetailActivity2.this)) {
                ToastUtils.showToast("网络连接失败");
                finish();
            } else if (inforDetail == null) {
                ToastUtils.showToast("内容获取失败");
                finish();
            } else if (!TextUtils.isEmpty(inforDetail.getGameids())) {
                // Only the first id of the comma-separated list is used. For example, "12,34"
                // fetches game 12.
                API_Game.ins().getGameDetail("GameInformationDetailActivity2", UserManager.ins().getUid(), Integer.valueOf(inforDetail.getGameids().split(",")[0]), gameCallback);
            } else {
                getRelationList(iid);
            }
            return false;
        }

    };
    JsonResponseCallback gameCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject response, int error, String message, int what, boolean isCache) {
            if (error == 200 && response != null) {
                game = new Gson().fromJson(response.toString(), Game.class);
                if (game != null) {
                    commentAdapter.setGame(game);
                }
            }
            // The chain moves on to related articles whether or not the game request succeeded, so
            // a missing game never blocks the comments.
            getRelationList(iid);
            return false;
        }
    };

    JsonResponseCallback refreshCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject response, int error, String message, int what, boolean isCache) {
            // The dialog closes for any result. A failed reply leaves the list and footer as they
            // were.
            hideLoadingDialog();
            boolean isRemove = false;
            if (error == 200 && response != null) {
                if (commentList != null && commentList.size() != 0) {
                    // Cuts the old comment tail off using commentList's size, for example 9
                    // entries minus 3 comments leaves 6. subList returns a view backed by the
                    // previous list, and the field now points at that view.
                    inforEntryList = inforEntryList.subList(0, inforEntryList.size() - commentList.size());//移除评论部分
                    isRemove = true;
                }
                if (commentList != null) {
                    commentList.clear();
                }
                JSONArray jsonArray = response.optJSONArray("list");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Comment comment = new Gson().fromJson(jsonArray.optJSONObject(i).toString(), Comment.class);
                        // Each comment is added to both lists in the same order, which keeps
                        // commentList equal to the tail of inforEntryList.
                        commentList.add(comment);

                        InforEntry comment2 = new InforEntry();
                        comment2.setComment(comment);
                        inforEntryList.add(comment2);
                    }
                }
                if (isRemove) {
                    // The field now refers to a different list object than the adapter was given,
                    // so updateData passes the trimmed list on before the redraw.
                    commentAdapter.updateData(inforEntryList);
                }
                commentAdapter.notifyDataSetChanged();
                if (commentList.size() == 0) {
                    // An empty result ends loading. Otherwise a full page or more means more may
                    // follow, and a later onLoadMore fetches them.
                    load_more.loadMoreFinish(true, false);
                } else {
                    load_more.loadMoreFinish(false, commentList.size() >= PAGE_SIZE);
                }
            }
            return false;
        }
    };

    JsonResponseCallback moreCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject response, int error, String message, int what, boolean isCache) {
            hideLoadingDialog();
            if (error == 200 && response != null) {
                JSONArray jsonArray = response.optJSONArray("list");

                if (jsonArray != null && jsonArray.length() > 0) {

                    for (int i = 0; i < jsonArray.length(); i++) {
                        Comment comment = new Gson().fromJson(jsonArray.optJSONObject(i).toString(), Comment.class);
                        InforEntry comment2 = new InforEntry();
                        comment2.setComment(comment);
                        inforEntryList.add(comment2);
                        commentList.add(comment);
                    }
                    // Exactly one full page keeps load-more enabled. For example, 20 returned
                    // leaves more available, while 7 ends it.
                    if (jsonArray.length() == PAGE_SIZE) {
                        load_more.loadMoreFinish(false, true);
                    } else {
                        load_more.loadMoreFinish(false, false);
                    }
                } else {
                    load_more.loadMoreFinish(false, false);
                }
                commentAdapter.notifyDataSetChanged();
            } else {
                // A failed request keeps load-more enabled, so the next scroll to the bottom tries
                // that page again.
                load_more.loadMoreFinish(false, true);
            }
            return false;
        }
    };


    private void cancelFollow() {
        if (inforDetail != null) {
            API_User.ins().cancelFollow("http", UserManager.ins().getUid(), String.valueOf(inforDetail.getUid()), new JsonResponseCallback() {
                @Override
                public boolean onJsonResponse(JSONObject response, int error, String message, int what, boolean isCache) {
                    if (error == 200) {
                        // The follow state changes only after the server confirms. Event 12328 is
                        // sent, and the button is redrawn through refreshFollow.
                        inforDetail.setFocusStatus(0);
                        Toast.makeText(GameInformationDetailActivity2.this, "取消关注成功", Toast.LENGTH_SHORT).show();
                        EventManager.ins().sendEvent(12328, 0, 0, null);
                        refreshFollow();
                    } else {
                        ToastUtils.showToast(message);
                    }
                    return false;
                }
            });
        }
    }

    private void follow() {
        if (inforDetail != null) {
            API_User.ins().followUser("http", UserManager.ins().getUid(), String.valueOf(inforDetail.getUid()), new JsonResponseCallback() {
                @Override
                public boolean onJsonResponse(JSONObject response, int error, String message, int what, boolean isCache) {
                    if (error == 200) {
                        // Same flow as cancelFollow, but it sets the focus status to 1.
                        inforDetail.setFocusStatus(1);
                        Toast.makeText(GameInformationDetailActivity2.this, "关注成功", Toast.LENGTH_SHORT).show();
                        EventManager.ins().sendEvent(12328, 0, 0, null);
                        refreshFollow();
                    } else {
                        ToastUtils.showToast(message);
                    }
                    return false;
                }
            });
        }
    }

    private void refreshFollow() {
        // User ids are compared as strings. The author viewing their own article gets no follow
        // button in the header, and btn_follow2's visibility is left unchanged.
        if (!TextUtils.equals(String.valueOf(inforDetail.getUid()), UserManager.ins().getUid())) {
            btn_follow.setVisibility(View.VISIBLE);
            // Both buttons share the same styling. btn_follow2 lives in the activity layout and is
            // null-checked before use.
            if (inforDetail.getFocusStatus() == 1) {
                btn_follow.setText(getString(R.string.follow_ok));
                btn_follow.setBackgroundResource(R.drawable.bg_news_follow_yes);
                btn_follow.setTextColor(ContextCompat.getColor(GameInformationDetailActivity2.this, R.color.c666666));
                if (btn_follow2 != null) {
                    btn_follow2.setText(getString(R.string.follow_ok));
                    btn_follow2.setBackgroundResource(R.drawable.bg_news_follow_yes);
                    btn_follow2.setTextColor(ContextCompat.getColor(GameInformationDetailActivity2.this, R.color.c666666));
                }
            } else {
                btn_follow.setText("+关注");
                btn_follow.setBackgroundResource(R.drawable.bg_news_follow_no);
                btn_follow.setTextColor(ContextCompat.getColor(GameInformationDetailActivity2.this, R.color.white));
                if (btn_follow2 != null) {
                    btn_follow2.setText("+关注");
                    btn_follow2.setBackgroundResource(R.drawable.bg_news_follow_no);
                    btn_follow2.setTextColor(ContextCompat.getColor(GameInformationDetailActivity2.this, R.color.white));
                }
            }
        } else {
            btn_follow.setVisibility(View.GONE);
        }
    }

    //增加阅读数
    private void addPlayerCount() {
        // Sends a view-count increment for the loaded article and ignores the reply.
        if (inforDetail != null) {
            API_Information.ins().addArticleViewCount("GameInformationDetailActivity2", (int) inforDetail.getAid(), new JsonResponseCallback() {
                @Override
                public boolean onJsonResponse(JSONObject response, int error, String message, int what, boolean isCache) {

                    return false;
                }
            });
        }
    }

    private void refreshData() {

        // Copies the loaded article into the header views and the collect icon. The follow-button
        // block matches refreshFollow.
        txt_title.setText(inforDetail.getTitle());
        tv_nick.setText(inforDetail.getNickname());
        if (tv_nick2 != null) {
            tv_nick2.setText(inforDetail.getNickname());
        }
        ImageLoader.ins().loadHeadpic(this, inforDetail.getHeadpic(), R.drawable.ic_def_avatar_small, iv_avatar);
        if (iv_avatar2 != null) {
            ImageLoader.ins().loadHeadpic(this, inforDetail.getHeadpic(), R.drawable.ic_def_avatar_small, iv_avatar2);
        }
        if (inforDetail.getGoodStatus() == 1) {
        }
        if (inforDetail.getNogoodStatus() == 1) {

        }
        if (inforDetail.getCollectStatus() == 1) {
            img_collect.setImageResource(R.drawable.img_shoucang_yes);
        } else {
            img_collect.setImageResource(R.drawable.img_shoucang2);
        }
        if (!TextUtils.equals(String.valueOf(inforDetail.getUid()), UserManager.ins().getUid())) {
            btn_follow.setVisibility(View.VISIBLE);
            if (inforDetail.getFocusStatus() == 1) {
                btn_follow.setText(getString(R.string.follow_ok));
                btn_follow.setBackgroundResource(R.drawable.bg_news_follow_yes);
                btn_follow.setTextColor(ContextCompat.getColor(GameInformationDetailActivity2.this, R.color.c666666));
                if (btn_follow2 != null) {
                    btn_follow2.setText(getString(R.string.follow_ok));
                    btn_follow2.setBackgroundResource(R.drawable.bg_news_follow_yes);
                    btn_follow2.setTextColor(ContextCompat.getColor(GameInformationDetailActivity2.this, R.color.c666666));
                }
            } else {
                btn_follow.setText("+关注");
                btn_follow.setBackgroundResource(R.drawable.bg_news_follow_no);
                btn_follow.setTextColor(ContextCompat.getColor(GameInformationDetailActivity2.this, R.color.white));
                if (btn_follow2 != null) {
                    btn_follow2.setText("+关注");
                    btn_follow2.setBackgroundResource(R.drawable.bg_news_follow_no);
                    btn_follow2.setTextColor(ContextCompat.getColor(GameInformationDetailActivity2.this, R.color.white));
                }
            }
        } else {
            btn_follow.setVisibility(View.GONE);
        }
        tv_nick.setText(inforDetail.getNickname());
        // The L suffix keeps the multiplication in long arithmetic. For example, a ctime of
        // 3,000,000 becomes 3,000,000,000 ms instead of wrapping past the int limit.
        tv_post_time.setText(TimeUtil.formatDate(this, inforDetail.getCtime() * 1000L));
    }

    /**
     * 获取相关资讯
     */
    private void getRelationList(int aid) {
        // The aid parameter receives iid. The related list is set only on success, but
        // getHotComment runs either way, so the comments still load.
        API_Information.ins().getArticleDetailRelation("GameInformationDetailActivity2", aid, new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject response, int error, String message, int what, boolean isCache) {
                if (error == 200 && response != null) {
                    List<Information> list2 = new ArrayList<>();
                    JSONArray jsonArray = response.optJSONArray("list");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Information information = new Gson().fromJson(jsonArray.optJSONObject(i).toString(), Information.class);
                            list2.add(information);
                        }
                    }
                    commentAdapter.setRelationList(list2);
                }
                getHotComment(aid);
                return false;
            }
        });
    }

    private void getHotComment(int aid) {
        // A logged-out viewer sends an empty uid. Hot comments are set only on success, while the
        // redraw and the comment-list request always follow.
        API_Comment.ins().HotCommentList("GameInformationDetailActivity2", UserManager.ins().isLogin() ? UserManager.ins().getUid() : "", aid, new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject response, int error, String message, int what, boolean isCache) {
                if (error == 200 && response != null) {
                    List<Comment> list = new ArrayList<>();
                    JSONArray jsonArray = response.optJSONArray("list");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Comment comment = new Gson().fromJson(jsonArray.optJSONObject(i).toString(), Comment.class);
                            list.add(comment);
                        }
                    }
                    commentAdapter.setComments(list);
                }
                commentAdapter.notifyDataSetChanged();
                // page_start is reset to 0 here, so this always reloads comments from the start.
                page_start = 0;
                API_Comment.ins().getCommentList("GameInformationDetailActivity2", UserManager.ins().getUid(), String.valueOf(iid), type, page_start,
                        PAGE_SIZE, refreshCallback);
                return false;
            }
        });
    }

    private void moveToPosition(int n) {
        // There are three cases. A target at or above the first visible row is jumped to directly.
        // A target within the visible rows is scrolled smoothly to its child's top; for example,
        // with rows 3 to 8 visible and n 5, child 2's top is used. A target beyond the last row is
        // jumped to and flags move.
        mIndex = n;

        int firstItem = layoutManager.findFirstVisibleItemPosition();
        int lastItem = layoutManager.findLastVisibleItemPosition();
        System.out.println(firstItem + "  " + lastItem);
        if (n <= firstItem) {
            rv_comment.scrollToPosition(n);
        } else if (n <= lastItem) {
            int top = rv_comment.getChildAt(n - firstItem).getTop();
            scrollAnim(top);
        } else {
            rv_comment.scrollToPosition(n);
            move = true;
        }
    }

    /**
     * Running total of how far the current scrollAnim animation has already scrolled. Each update
     * scrolls only the difference.
     */
    int scrollY = 0;

    private void scrollAnim(int top) {

        // Animates from 0 to the target offset, stopping 30 dp short when the target is below the
        // top. For example, a top of 400 px at 2 px per dp scrolls 340 px over 500 ms.
        ValueAnimator animator = ValueAnimator.ofInt(top > 0 ? top - PhoneUtil.dipToPixel(30, this) : top);
        animator.setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int x = (int) animation.getAnimatedValue();
                // Scrolls by the change since the last frame. For example, with values 0, 120 and
                // 340 it scrolls 120 and then 220.
                rv_comment.scrollBy(0, x - scrollY);
                scrollY = x;

            }
        });
        animator.start();
        animator.addListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Resetting at the end lets the next animation start counting from 0.
                scrollY = 0;
            }
        });
    }
}
