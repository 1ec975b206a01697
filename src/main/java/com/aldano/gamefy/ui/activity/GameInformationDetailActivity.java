/*
 * Displays one article with its comment thread: a header view rendered from the article detail, a
 * paged comment list under it, and a bottom input bar for new comments and replies. The article id
 * comes in as the "iid" extra. initView finds the views and registers one event listener, and
 * initData, which needs those views, builds the adapter and sends the detail request and the first
 * comment-page request. detailCallback fills the header, refreshCallback replaces the shared
 * commentList, and moreCallback appends to it. Sending a comment or reply fires events that this
 * same listener receives, which triggers a reload; onDestroy unregisters the listener.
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
import android.text.Html;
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
import com.aldano.gamefy.server.api.API_Comment;
import com.aldano.gamefy.server.api.API_Information;
import com.aldano.gamefy.server.api.API_User;
import com.aldano.gamefy.server.entry.Comment;
import com.aldano.gamefy.server.entry.ImageInfo;
import com.aldano.gamefy.server.entry.InforDetail;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.gamefy.server.net.ServerAddressManager;
import com.aldano.gamefy.ui.fragment.CommentReplyFragment;
import com.aldano.gamefy.ui.adapter.VideoCommentAdapter;
import com.aldano.gamefy.ui.popup.ReportPopup3;
import com.aldano.gamefy.ui.view.GameInformationDetailHeadView;
import com.aldano.gamefy.umeng.CustomShareBoard;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.gamefy.utils.SoftInputUtils;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.base.BaseActivity;
import com.aldano.library.dialog.LoadingDialog;
import com.aldano.library.log.DLOG;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.runtime.event.EventListener;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.util.AndroidBug5497Workaround;
import com.aldano.library.util.ClickUtil;
import com.aldano.library.util.NetUtils;
import com.aldano.library.util.PhoneUtil;
import com.aldano.library.util.StringUtil;
import com.aldano.library.util.SystemBarHelper;
import com.aldano.library.util.ViewUtil;
import com.aldano.library.widget.EmptyLayout;
import com.aldano.library.widget.SimpleAnimationListener;
import com.aldano.library.widget.loadmore.LoadMoreContainer;
import com.aldano.library.widget.loadmore.LoadMoreHandler;
import com.aldano.library.widget.loadmore.LoadMoreRecycleViewContainer;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import com.aldano.library.widget.recycle.WrapRecyclerView;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import com.makeramen.roundedimageview.RoundedImageView;
import com.aldano.library.widget.slidinguppanel.SlidingUpPanelLayout;
import com.umeng.socialize.UMShareAPI;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own keyboard-toggle listener, load-more handler, item-click listener and
 * pull-to-refresh handler, so those widgets call straight back into the methods below.
 */
public class GameInformationDetailActivity extends BaseActivity implements AndroidBug5497Workaround.OnKeyboardToggleListener, LoadMoreHandler, BaseRecyclerAdapter.OnItemClickListener, PtrHandler {
    public static final String TAG = "GameInformationDetailActivity";
    /**
     * Both the number of comments asked for per request and the test for whether another page may
     * exist: a full page of 20 suggests there is more.
     */
    private static final int PAGE_SIZE = 20;
    private LoadingDialog mLoadingDialog;
    private View bg_half;
    private SlidingUpPanelLayout sliding_layout;
    private ImageButton ib_input_close;
    private ImageButton ib_more;
    private ImageButton ib_back;
    private EditText et_input;
    private RelativeLayout rl_input_touch;
    private RoundedImageView iv_user_avatar;
    private Button btn_send;
    private LinearLayout ll_input;
    private WrapRecyclerView rv_comment;
    private TextView txt_comment_num;
    private LoadMoreRecycleViewContainer load_more;
    private RelativeLayout rl_title_wrap;
    /**
     * Updated on every scroll by the listener set up in initData.
     */
    private int lastVisiblePosition;

    private GameInformationDetailHeadView headView;
    private LinearLayoutManager layoutManager;
    private VideoCommentAdapter commentAdapter;

    /**
     * Set and cleared only by onKeyboardShown and onKeyboardClosed; onBackPressed and
     * dispatchTouchEvent read it to decide whether to hide the keyboard first.
     */
    private boolean isShowSoft = false;
    private List<Comment> commentList;
    /**
     * Reply target: sendComment uses curReply when it is non-null, otherwise curComment, and only
     * while isReply is true.
     */
    private Comment curComment;
    private Comment.CommentReplyListEntity curReply;
    private boolean isReply = false;
    private boolean isAddReply = false;

    /**
     * Set after a new comment is accepted and cleared by refreshCallback, which then scrolls to
     * the first comment.
     */
    private boolean isAddComment = false;
    private boolean isDestroy = false;

    /**
     * Offset for comment requests: reset to 0 on every refresh and set to the list size for
     * load-more, so after 40 comments the next request starts at 40.
     */
    private int page_start = 0;
    private RelativeLayout rl_temp_input;
    /**
     * Passed unchanged to every comment list and add call in this class.
     */
    private int type = 2;

    /**
     * Read from the "iid" extra with a default of 0; initData sets up nothing when it is 0.
     */
    private int iid;
    private InforDetail inforDetail;
    private EmptyLayout emptyLayout;
    private CommentReplyFragment replyFragment;
    private FrameLayout fl_content;

    /**
     * Written by moveToPosition; move becomes true only when the target lies below the visible
     * range.
     */
    private int mIndex = 0;
    private boolean move = false;
    /**
     * Reused buffers for getLocationOnScreen in the scroll listener, so each scroll event
     * allocates nothing; locationAction is also what checkMethod reads.
     */
    private int[] locations = new int[2];
    private int[] locationAction = new int[2];
    /**
     * Set just before the read-done request goes out, so the report is sent at most once while it
     * stays true.
     */
    private boolean isReadDonw = false;

    @Override
    protected void showLoadingDialog() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
        }
        mLoadingDialog.show();
    }

    @Override
    protected void hideLoadingDialog() {
        // Guarded so that calling hide when nothing was ever shown, or when the dialog is already
        // closed, does nothing.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both translucent flags are added before super.onCreate, ahead of anything the base class
        // does with the window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        super.onCreate(savedInstanceState);
        GamefyApp.setStatusBarColor2(this,R.color.white);
    }

    /**
     * urls is one comma-separated string. For "a.jpg,b.jpg" with position 1 it builds two
     * ImageInfo entries and opens the preview on the second one. Casting the list to Serializable
     * works because ArrayList is Serializable, and overridePendingTransition(0, 0) turns off the
     * transition animation.
     */
    public void seeImage(String urls, int position) {
        String[] urlss = urls.split(",");
        List<ImageInfo> infoList = new ArrayList<>();
        for (int i = 0; i < urlss.length; i++) {
            ImageInfo info = new ImageInfo();
            info.bigImageUrl = urlss[i];
            infoList.add(info);
        }
        Intent intent = new Intent(this, PicPreviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("IMAGE_INFO", (Serializable) infoList);
        bundle.putInt("CURRENT_ITEM", position);
        intent.putExtras(bundle);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    /**
     * Checks connectivity first; when offline it shows a toast and returns without launching
     * anything.
     */
    public static void start(Context context, int iid) {
        if (!NetUtils.isConnection(context)) {
            ToastUtils.showToast("网络连接失败");
            return;
        }
        Intent intent = new Intent(context, GameInformationDetailActivity.class);
        intent.putExtra("iid", iid);
        context.startActivity(intent);
    }

    /**
     * Same as the two-argument start, but can add FLAG_ACTIVITY_NEW_TASK, which Android requires
     * when the context is not an Activity.
     */
    public static void start(Context context, int iid,boolean newTask) {
        if (!NetUtils.isConnection(context)) {
            ToastUtils.showToast("网络连接失败");
            return;
        }
        Intent intent = new Intent(context, GameInformationDetailActivity.class);
        intent.putExtra("iid", iid);
        if (newTask) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }



    @Override
    protected int getLayoutId() {
        return R.layout.activity_information_detail;
    }

    /**
     * Reports the article as read once the action row's screen top, which the scroll listener
     * stores in locationAction[1], is above the bottom of the screen, meaning the end of the
     * article has been reached. It needs the detail to be loaded first. The flag is set before the
     * request, so a failed request is not retried, and the response is ignored.
     */
    private synchronized void checkMethod() {
        if (inforDetail != null) {
            if (!isReadDonw) {
                if (locationAction[1] < GamefyApp.getScreenHeight()) {
                    isReadDonw = true;
                    API_Information.ins().addArticleReadDone(TAG, (int) inforDetail.getAid(), new JsonResponseCallback() {
                        @Override
                        public boolean onJsonResponse(JSONObject result, int errorId, String errorMessage, int requestId, boolean outOfDate) {
                            return false;
                        }
                    });
                }
            }
        }
    }

    /**
     * Reuses this instance for another article. It resets the page offset, list and header,
     * scrolls to the top, shows both loading indicators, then requests the detail and the first
     * page again with the new iid.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        iid = intent.getIntExtra("iid", 0);
        page_start = 0;
        commentList.clear();
        headView.clearContent();
        showLoadingDialog();
        layoutManager.scrollToPosition(0);
        emptyLayout.showLoading();
        API_Information.ins().getArticleDetail(TAG, UserManager.ins().getUid(), iid, detailCallback);
        API_Comment.ins().getCommentList(TAG, UserManager.ins().getUid(), iid + "", type, page_start, PAGE_SIZE, refreshCallback);
    }

    @Override
    public void initView() {
        bg_half = findViewById(R.id.bg_half);
        sliding_layout = findViewById(R.id.sliding_layout);
        ib_more = findViewById(R.id.ib_more);
        fl_content = findViewById(R.id.fl_content);
        ib_back = findViewById(R.id.ib_back);
        rl_temp_input = findViewById(R.id.rl_temp_input);
        rl_input_touch = findViewById(R.id.rl_input_touch);
        iv_user_avatar = findViewById(R.id.iv_user_avatar);
        iv_user_avatar.setOnClickListener(this);
        btn_send = findViewById(R.id.btn_send);
        load_more = findViewById(R.id.load_more);
        rv_comment = findViewById(R.id.rv_comment);
        ll_input = findViewById(R.id.ll_input);

        txt_comment_num = findViewById(R.id.txt_comment_nums);
        ib_input_close = findViewById(R.id.ib_input_close);
        et_input = findViewById(R.id.et_input);
        rl_title_wrap = findViewById(R.id.rl_title_wrap);

        //============headView
        headView = (GameInformationDetailHeadView) LayoutInflater.from(this).inflate(R.layout.view_gameinformationdetail_head, null);
        headView.setIv_avatar2((RoundedImageView) findViewById(R.id.iv_avatar2));
        headView.setTv_nick2((TextView) findViewById(R.id.tv_nick2));
        headView.setBtn_follow2((Button) findViewById(R.id.btn_follow2));
        headView.setImg_collect((ImageView) findViewById(R.id.img_collect));
        headView.setImg_share((ImageView) findViewById(R.id.img_share));

        findViewById(R.id.rl_comment).setOnClickListener(this);

        // As a header, this view takes adapter position 0, so the first comment is at position 1;
        // the comment button and moveToPosition(1) both rely on this.
        rv_comment.addHeaderView(headView);
        iid = getIntent().getIntExtra("iid", 0);

        // Makes keyboard show and hide events arrive at onKeyboardShown and onKeyboardClosed.
        AndroidBug5497Workaround.assistActivity(this, this);

        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // The footer stays hidden by default and shows this text once no more pages remain.
        load_more.useDefaultFooter(View.GONE, "被你看光了/(ㄒoㄒ)/");
        //开启自动加载功能（非必须）
        load_more.setAutoLoadMore(true);
        load_more.setLoadMoreHandler(this);//上拉加载更多


        ib_more.setOnClickListener(this);
        ib_back.setOnClickListener(this);
        rl_input_touch.setOnClickListener(this);
        btn_send.setOnClickListener(this);
        ib_input_close.setOnClickListener(this);


        //=========title
        final int topHeight = PhoneUtil.dipToPixel(50, this);
        final int minHeight = PhoneUtil.dipToPixel(34, this);
        final int statusHeight = PhoneUtil.getStatusHeight(this);
        rv_comment.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                headView.getIv_avatar().getLocationOnScreen(locations);
                // Records the action row's position here so that checkMethod can compare it with
                // the screen height.
                headView.getLlAction().getLocationOnScreen(locationAction);
                if (locations[1] <= topHeight + statusHeight - minHeight) {
                    rl_title_wrap.setVisibility(View.VISIBLE);
                } else {
                    rl_title_wrap.setVisibility(View.GONE);
                }

                //==============================
                if (!isReadDonw) {
                    checkMethod();
                }


            }
        });

        // When the panel expands, the status bar is tinted dark. On ROMs that fall outside the
        // MIUI6+, Flyme4+ and API 23+ checks it is only tinted; otherwise dark mode is turned off
        // first and then it is tinted.
        sliding_layout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                if (newState == SlidingUpPanelLayout.PanelState.EXPANDED) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        if (!SystemBarHelper.isMIUI6Later() && !SystemBarHelper.isFlyme4Later() && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                            SystemBarHelper.tintStatusBar(GameInformationDetailActivity.this, ContextCompat.getColor(GameInformationDetailActivity.this, R.color.status_bar_dark), 0);
                        } else {
                            SystemBarHelper.setStatusBarDarkMode(GameInformationDetailActivity.this, false);
                            SystemBarHelper.tintStatusBar(GameInformationDetailActivity.this, ContextCompat.getColor(GameInformationDetailActivity.this, R.color.status_bar_dark), 0);
                        }
                    }
                } else if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    // On collapse, the reply fragment is hidden with commitAllowingStateLoss,
                    // which does not throw if the state has already been saved. Then its container
                    // is hidden and setStatusBar is called.
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    if (replyFragment != null && replyFragment.isVisible(GameInformationDetailActivity.this)) {
                        ft.hide(replyFragment).commitAllowingStateLoss();
                    }
                    fl_content.setVisibility(View.GONE);
                    setStatusBar();
                }
            }
        });
        // The same listener is registered for ten event ids, and onDestroy removes the same ten.
        // Both lists must change together, or the listener stays registered after the activity is
        // gone.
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
        // With an iid of 0 nothing is set up and nothing is requested.
        if (iid != 0) {
            if (UserManager.ins().isLogin()) {
                // The input bar's avatar is loaded only for a logged-in user; the listener's
                // avatar events reload it later.
                ImageLoader.getInstance().display(this, UserManager.ins().getAvatar(), R.drawable.ic_def_avatar_small, iv_user_avatar);
            }

            // The adapter is built on this same list instance. The callbacks change the list and
            // then call notifyDataSetChanged, so this instance must never be replaced.
            if (commentList == null) {
                commentList = new ArrayList<>();
            }
            // WrapRecyclerView shows this view when there are no comments; it is sized to the list
            // width and wrapped to its content height.
            View emptyView = LayoutInflater.from(this).inflate(R.layout.view_comment_empty, null);
            emptyView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            rv_comment.setEmptyView(emptyView);
            layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rv_comment.setLayoutManager(layoutManager);
            // Pauses the application's image loader while the list is being dragged or is
            // settling, and resumes it when the list goes idle.
            load_more.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    switch (newState) {
                        case RecyclerView.SCROLL_STATE_IDLE:
                            GameVideoApplication.instance.resumeImageLoader(GameInformationDetailActivity.this);
                            break;

                        case RecyclerView.SCROLL_STATE_DRAGGING:
                            GameVideoApplication.instance.pauseImageLoader(GameInformationDetailActivity.this);
                            break;

                        case RecyclerView.SCROLL_STATE_SETTLING:
                            GameVideoApplication.instance.pauseImageLoader(GameInformationDetailActivity.this);
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                }
            });
            commentAdapter = new VideoCommentAdapter(this, commentList);
            commentAdapter.setOnItemClickListener(this);
            rv_comment.setAdapter(commentAdapter);

            // Wraps the refresh layout and stays in the loading state until detailCallback
            // switches it to content, empty or error.
            emptyLayout = new EmptyLayout(this, findViewById(R.id.refresh_layout));
            emptyLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
            emptyLayout.showLoading();
            // The retry button sends both requests again with the current page_start.
            emptyLayout.setEmptyButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (emptyLayout != null) {
                        emptyLayout.showLoading();
                    }
                    API_Information.ins().getArticleDetail(TAG, UserManager.ins().getUid(), iid, detailCallback);
                    API_Comment.ins().getCommentList(TAG, UserManager.ins().getUid(), iid + "", type, page_start, PAGE_SIZE, refreshCallback);
                }
            });
            // This dialog is dismissed by the header's ready callback on success, or directly in
            // detailCallback on empty or error.
            showLoadingDialog();
            API_Information.ins().getArticleDetail(TAG, UserManager.ins().getUid(), iid, detailCallback);
            API_Comment.ins().getCommentList(TAG, UserManager.ins().getUid(), iid + "", type, page_start, PAGE_SIZE, refreshCallback);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The detail is saved only when it has loaded; on restore, the missing key yields null,
        // which leaves inforDetail unset.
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
        // Glide pause failures are swallowed. onResume calls the application's resumeImageLoader
        // rather than Glide directly.
        try {
            Glide.with(this).pauseRequests();
        } catch (Exception e) {
            //ignore
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        GameVideoApplication.instance.resumeImageLoader(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDestroy = true;
        headView.destroyWebView();
        // Cancels requests sent with TAG. The follow calls use the tag "http" and are not covered
        // by this.
        HttpUtils.ins().cancelTag(TAG);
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

    /**
     * Handles the detail request. errorId 200 with a body means success: the body is parsed into
     * inforDetail, a view is counted, and the header is rendered from both the raw JSON and the
     * parsed object. The loading dialog closes only when the header calls back. A 200 without a
     * body shows the empty state; any other code goes to showEmptyOrError.
     */
    JsonResponseCallback detailCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject result, int errorId, String errorMessage, int requestId, boolean outOfDate) {
            if (errorId == 200 && result != null) {
                inforDetail = new Gson().fromJson(result.toString(), InforDetail.class);
                addPlayerCount();

                DLOG.i("webviewtest", "开始时间=" + System.currentTimeMillis());
                headView.setData(result.toString(), inforDetail, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideLoadingDialog();
                    }
                });
                // The comment count label is shown only when the count is non-zero;
                // formatNumberScore formats the number.
                if (inforDetail.getCommentNum() != 0) {
                    txt_comment_num.setVisibility(View.VISIBLE);
                    txt_comment_num.setText(StringUtil.formatNumberScore(GameInformationDetailActivity.this, inforDetail.getCommentNum()));
                } else {
                    txt_comment_num.setVisibility(View.GONE);
                }

                emptyLayout.showContent();

            } else if (errorId == 200 && result == null) {
                hideLoadingDialog();
                emptyLayout.showEmpty();
            } else {
                emptyLayout.showEmptyOrError(errorId);
                hideLoadingDialog();
            }
            return false;
        }
    };
    /**
     * Replaces the whole list with the response's "list" array. Missing or empty arrays leave it
     * empty. Failures change nothing, not even the load-more state.
     */
    JsonResponseCallback refreshCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject result, int errorId, String errorMessage, int requestId, boolean outOfDate) {
            if (errorId == 200 && result != null) {
                if (commentList != null) {
                    commentList.clear();
                }
                JSONArray jsonArray = result.optJSONArray("list");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Comment comment = new Gson().fromJson(jsonArray.optJSONObject(i).toString(), Comment.class);
                        commentList.add(comment);
                    }
                }
                commentAdapter.notifyDataSetChanged();
                // The first argument is true only when the result is empty. The second is whether
                // another page may exist: 20 items gives true and 7 gives false. Event-driven
                // refreshes may return more than 20, which is why the test is >=.
                if (commentList.size() == 0) {
                    load_more.loadMoreFinish(true, false);
                } else {
                    load_more.loadMoreFinish(false, commentList.size() >= PAGE_SIZE);
                }
                // Consumes the flag that sendComment sets, and scrolls to adapter position 1, just
                // below the header.
                if (isAddComment) {
                    isAddComment = false;
                    moveToPosition(1);
                }
            }
            return false;
        }
    };

    /**
     * Appends one page. More is reported only when exactly PAGE_SIZE items arrived. A failed
     * request finishes with "more" still true, so the user can trigger the load again.
     */
    JsonResponseCallback moreCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject result, int errorId, String errorMessage, int requestId, boolean outOfDate) {
            if (errorId == 200 && result != null) {
                JSONArray jsonArray = result.optJSONArray("list");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Comment comment = new Gson().fromJson(jsonArray.optJSONObject(i).toString(), Comment.class);
                        commentList.add(comment);
                    }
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
                load_more.loadMoreFinish(false, true);
            }
            return false;
        }
    };

    @Override
    public void onBackPressed() {
        // Back is handled in layers: hide the keyboard, then close the input bar, then swallow it
        // while the reply panel is visible; only after that does the activity close.
        if (isShowSoft) {
            SoftInputUtils.hideSoftInput(et_input);
        } else if (ll_input.getVisibility() == View.VISIBLE) {
            hideCommentInput();
        } else if (replyFragment != null && replyFragment.isVisible(GameInformationDetailActivity.this)) {
            // back is consumed while the reply panel is showing
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Without a login it opens the login screen; otherwise it shows the report popup for this
     * article, with type 2, anchored to the decor view.
     */
    private void showReport() {
        if (!UserManager.ins().isLogin()) {
            LoginActivity.start(this);
        } else {
            ReportPopup3 p3 = new ReportPopup3(this, UserManager.ins().getUid(), String.valueOf(inforDetail.getAid()), 2);
            p3.setAnchorView(null);
            p3.show(getWindow().getDecorView(), true);
        }
    }

    /**
     * Builds the share text from the first "items" entry of type 1 in the article's contentApp
     * JSON, defaulting to the fixed text. Any parse failure keeps the default. The same headpic1
     * URL serves as both image arguments, and it is an empty string when the article has none.
     */
    private void shareClick() {
        if (inforDetail != null) {
            CustomShareBoard shareBoard = new CustomShareBoard(GameInformationDetailActivity.this, CustomShareBoard.ShareFrom.DETAIL, (int) inforDetail.getAid());
            String title = inforDetail.getTitle() + " - " + getString(R.string.app_name);
            String sinaContent = "为竞技而生@" + getString(R.string.share_prefix_sina);
            String iconUrl = "";
            if (inforDetail.getHeadpic1() != null) {
                iconUrl = inforDetail.getHeadpic1();
            }
            String content = "为竞技而生";
            try {
                JSONObject contentObj = new JSONObject(inforDetail.getContentApp());
                JSONArray itemsArray = contentObj.getJSONArray("items");
                for (int i = 0; i < itemsArray.length(); i++) {
                    JSONObject item = (JSONObject) itemsArray.get(i);
                    if (item.optInt("type") == 1) {
                        content = item.optString("content");
                        break;
                    }
                }
            } catch (Exception ex) {
            }
            // Strips tags and decodes entities; for example, "<b>A&amp;B</b>" becomes "A&B".
            content = Html.fromHtml(content).toString();
            shareBoard.setContentWithImages(title, content, sinaContent, iconUrl, iconUrl, ServerAddressManager.getInforShareUrl((int) inforDetail.getAid()));
            shareBoard.setTargetId(2, String.valueOf(inforDetail.getAid()));
            shareBoard.setLoadingView(findViewById(R.id.mask));
            shareBoard.showPopupWithDim(false);
        }
    }

    @Override
    public void onClick(View v) {
        // A second tap within the fast-click window is dropped, so a single tap never triggers two
        // actions.
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.ib_back:
                onBackPressed();
                break;
            case R.id.rl_comment://评论区按钮
                // Position 1 is the first comment, because the header occupies position 0.
                rv_comment.scrollToPosition(1);
                break;
            case R.id.iv_user_avatar://输入框的 头像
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
                } else {
                    if (!ClickUtil.isFastDoubleClick()) {
                        sendComment(et_input.getText().toString().trim());
                    }
                }
                break;
            case R.id.ib_more:
                shareClick();
                break;
            case R.id.rl_input_touch:
                if (UserManager.ins().isLogin()) {
                    // The input bar opens only once the detail has loaded, because sending a new
                    // comment needs its aid.
                    if (inforDetail != null) {
                        bg_half.setVisibility(View.VISIBLE);
                        ll_input.setVisibility(View.VISIBLE);
                        et_input.requestFocus();
                        SoftInputUtils.showSoftInput2(et_input);
                    }
                } else {
                    LoginActivity.start(this);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result to the share SDK so that it can finish the flows it started.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A tap that starts outside the input bar first closes the keyboard, or, with no keyboard,
        // closes the bar. It returns true so that the same tap does not also reach the views
        // beneath.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (!ViewUtil.isInsideView(ev, ll_input)) {
                if (isShowSoft) {
                    SoftInputUtils.hideSoftInput(et_input);
                    return true;
                } else if (ll_input.getVisibility() == View.VISIBLE) {
                    hideCommentInput();
                    return true;
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Pull-to-refresh is allowed only while the comment list is scrolled to its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, rv_comment, header);
    }

    /**
     * Refreshes from offset 0, using the loaded article's aid rather than iid.
     */
    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        page_start = 0;
        API_Comment.ins().getCommentList(TAG, UserManager.ins().getUid(), inforDetail.getAid() + "", type, page_start, PAGE_SIZE, refreshCallback);
    }

    @Override
    public void onKeyboardShown(int keyboardHeight) {
        isShowSoft = true;
    }

    @Override
    public void onKeyboardClosed() {
        // Closing the keyboard also closes the input bar. A back press that hides the keyboard
        // therefore ends the whole input session through this callback.
        isShowSoft = false;
        hideCommentInput();
    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        // The next offset is the number of comments already held. After two pages of 20, the
        // request asks for 20 starting at 40.
        if (commentList != null && inforDetail != null) {
            page_start = commentList.size();
            API_Comment.ins().getCommentList(TAG, UserManager.ins().getUid(), inforDetail.getAid() + "", type, page_start, PAGE_SIZE, moreCallback);
        }
    }

    @Override
    public void onItemClick(View v, int position, long itemId) {

    }

    /**
     * The cases for 12294 and 20482 refresh the hot comments and reload from offset 0, asking for
     * one more comment than are shown, or for PAGE_SIZE when the list is empty: with 20 shown,
     * that is 21 from 0. 12304 asks for exactly the current size. 4099 and 36883 reload the input
     * bar's avatar.
     */
    EventListener eventListener = new EventListener() {
        @Override
        public void handleMessage(int event, int arg1, int arg2, Object obj) {
            switch (event) {
                case 4099:
                    ImageLoader.getInstance().display(GameInformationDetailActivity.this, UserManager.ins().getAvatar(), R.drawable.ic_def_avatar_small, iv_user_avatar);
                    break;
                case 12294:
                    page_start = 0;
                    headView.loadHotComments((int) inforDetail.getAid());
                    API_Comment.ins().getCommentList(TAG, UserManager.ins().getUid(), inforDetail.getAid() + "", type, page_start, commentList.size() != 0 ? commentList.size() + 1 : PAGE_SIZE, refreshCallback);
                    break;
                case 12297:
                    // Enters reply mode. A Comment target clears curReply so that curComment is
                    // used; a reply entity only sets curReply. The hint names the target, and
                    // performClick opens the input bar through onClick's login and detail checks.
                    isReply = true;
                    if (obj instanceof Comment) {
                        curReply = null;
                        curComment = (Comment) obj;
                        et_input.setHint(getString(R.string.video_reply_input_hint, curComment.getNickname()));
                    } else if (obj instanceof Comment.CommentReplyListEntity) {
                        curReply = (Comment.CommentReplyListEntity) obj;
                        et_input.setHint(getString(R.string.video_reply_input_hint, curReply.getNickname()));
                    }
                    rl_input_touch.performClick();

                    break;
                case 12304:
                    headView.loadHotComments((int) inforDetail.getAid());
                    page_start = 0;
                    API_Comment.ins().getCommentList(TAG, UserManager.ins().getUid(), inforDetail.getAid() + "", type, page_start, commentList.size() != 0 ? commentList.size() : PAGE_SIZE, refreshCallback);
                    break;
                case 20482:
                    page_start = 0;
                    headView.loadHotComments((int) inforDetail.getAid());
                    API_Comment.ins().getCommentList(TAG, UserManager.ins().getUid(), inforDetail.getAid() + "", type, page_start, commentList.size() != 0 ? commentList.size() + 1 : PAGE_SIZE, refreshCallback);
                    break;
                case 36883:
                    ImageLoader.getInstance().display(GameInformationDetailActivity.this, UserManager.ins().getAvatar(), R.drawable.ic_def_avatar_small, iv_user_avatar);
                    break;
                case 36873:
                    // The count may arrive as a Long or an Integer; both are handed to the header
                    // as a Long.
                    if (obj instanceof Long) {
                        headView.incrementCommentCount((Long) obj);
                    } else if (obj instanceof Integer) {
                        headView.incrementCommentCount(Long.valueOf("" + (Integer) obj));
                    }
                    break;
                case 36887:
                    // Updates the follow state only when the event's user id, compared as a
                    // string, matches the article author's uid.
                    if (inforDetail != null && TextUtils.equals((String) obj, String.valueOf(inforDetail.getUid()))) {
                        inforDetail.setFocusStatus(arg1);
                        headView.updateFollowState(inforDetail);
                    }
                    break;
            }
        }
    };

    /**
     * The previous animated value, so that each animation frame scrolls only by the difference; it
     * is reset to 0 when an animation ends.
     */
    int scrollY = 0;


    /**
     * Leaves reply mode and restores the default hint. curComment is left unchanged; sendComment
     * reads it only in reply mode, after an event has set it.
     */
    private void hideCommentInput() {
        isReply = false;
        bg_half.setVisibility(View.GONE);
        ll_input.setVisibility(View.GONE);
        et_input.setText("");
        et_input.setHint(getString(R.string.video_comment_input_hint));
        curReply = null;
    }

    /**
     * 发送评论
     */
    private void sendComment(String comment) {
        // Blank input (already trimmed by the caller) only shows a toast; the message depends on
        // whether this is a reply.
        if (TextUtils.isEmpty(comment)) {
            if (!isReply) {
                ToastUtils.showToast(getString(R.string.video_comment_empty));
            } else {
                ToastUtils.showToast(getString(R.string.video_reply_empty));
            }
            return;
        }
        SoftInputUtils.hideSoftInput(et_input);
        // In reply mode, the target is read before hideCommentInput runs, because that call sets
        // curReply to null. Each successful reply sends 12304, which this activity handles by
        // reloading the list.
        if (isReply) {
            showLoadingDialog();
            if (curReply != null) {
                String toUid = curReply.getUid();
                String replyId = String.valueOf(curReply.getCommentId());
                hideCommentInput();

                API_Comment.ins().commentReply(TAG, UserManager.ins().getUid(), toUid, replyId, comment, new JsonResponseCallback() {
                    @Override
                    public boolean onJsonResponse(JSONObject result, int errorId, String errorMessage, int requestId, boolean outOfDate) {
                        hideLoadingDialog();
                        if (errorId == 200) {
                            EventManager.ins().sendEvent(12304, 0, 0, null);
                        }
                        return false;
                    }
                });
            } else {
                hideCommentInput();

                API_Comment.ins().commentReply(TAG, UserManager.ins().getUid(), curComment.getUid(),
                        String.valueOf(curComment.getCommentId()), comment, new JsonResponseCallback() {
                            @Override
                            public boolean onJsonResponse(JSONObject result, int errorId, String errorMessage, int requestId, boolean outOfDate) {
                                hideLoadingDialog();
                                if (errorId == 200) {
                                    EventManager.ins().sendEvent(12304, 0, 0, null);
                                }
                                return false;
                            }
                        });
            }
            isReply = false;
        } else {
            // A new comment needs inforDetail. On success it sets isAddComment before sending
            // 12294, so the reload that event starts scrolls to the first comment. It also
            // increments the local count, refreshes the label, and sends 36873 with the aid.
            hideCommentInput();
            showLoadingDialog();
            API_Comment.ins().addComment(TAG, UserManager.ins().getUid(), String.valueOf(inforDetail.getAid()), type, comment, 0, new JsonResponseCallback() {
                @Override
                public boolean onJsonResponse(JSONObject result, int errorId, String errorMessage, int requestId, boolean outOfDate) {
                    hideLoadingDialog();
                    if (errorId == 200) {
                        isAddComment = true;
                        inforDetail.setCommentNum(inforDetail.getCommentNum() + 1);
                        if (inforDetail.getCommentNum() != 0) {
                            txt_comment_num.setVisibility(View.VISIBLE);
                            txt_comment_num.setText(StringUtil.formatNumberScore(GameInformationDetailActivity.this, inforDetail.getCommentNum()));
                        } else {
                            txt_comment_num.setVisibility(View.GONE);
                        }
                        EventManager.ins().sendEvent(12294, 0, 0, null);
                        EventManager.ins().sendEvent(36873, 0, 0, inforDetail.getAid());

                    }
                    return false;
                }
            });
        }

    }

    /**
     * On success, sets the focus status to 0, shows a toast, and sends event 12328; a failure
     * shows the server's message.
     */
    private void cancelFollow() {
        if (inforDetail != null) {
            API_User.ins().cancelFollow("http", UserManager.ins().getUid(), String.valueOf(inforDetail.getUid()),
                    new JsonResponseCallback() {
                        @Override
                        public boolean onJsonResponse(JSONObject result, int errorId,
                                                      String errorMessage, int requestId, boolean outOfDate) {
                            if (errorId == 200) {
                                inforDetail.setFocusStatus(0);
                                Toast.makeText(GameInformationDetailActivity.this, "取消关注成功", Toast.LENGTH_SHORT).show();
                                EventManager.ins().sendEvent(12328, 0, 0, null);
                            } else {
                                ToastUtils.showToast(errorMessage);
                            }
                            return false;
                        }
                    });
        }
    }

    /**
     * Mirrors cancelFollow, but sets the focus status to 1 on success.
     */
    private void follow() {
        if (inforDetail != null) {
            API_User.ins().followUser("http", UserManager.ins().getUid(), String.valueOf(inforDetail.getUid()),
                    new JsonResponseCallback() {
                        @Override
                        public boolean onJsonResponse(JSONObject result, int errorId,
                                                      String errorMessage, int requestId, boolean outOfDate) {
                            if (errorId == 200) {
                                inforDetail.setFocusStatus(1);
                                Toast.makeText(GameInformationDetailActivity.this, "关注成功", Toast.LENGTH_SHORT).show();
                                EventManager.ins().sendEvent(12328, 0, 0, null);
                            } else {
                                ToastUtils.showToast(errorMessage);
                            }
                            return false;
                        }
                    });
        }
    }

    /**
     * Called after each successful detail load; the response is ignored.
     */
    private void addPlayerCount() {
        if (inforDetail != null) {
            API_Information.ins().addArticleViewCount(TAG, (int) inforDetail.getAid(), new JsonResponseCallback() {
                @Override
                public boolean onJsonResponse(JSONObject result, int errorId, String errorMessage, int requestId, boolean outOfDate) {
                    return false;
                }
            });
        }
    }

    /**
     * Brings adapter position i into view in one of three ways. At or above the first visible item
     * it jumps there. Within the visible range it animates by the child's top offset. Below the
     * range it jumps and sets move. For example, with items 0 to 3 visible and i = 1, it animates
     * using the top of child 1 - 0 = 1.
     */
    private void moveToPosition(int i) {
        mIndex = i;
        int firstItem = layoutManager.findFirstVisibleItemPosition();
        int lastItem = layoutManager.findLastVisibleItemPosition();
        System.out.println(firstItem + "  " + lastItem);
        if (i <= firstItem) {
            rv_comment.scrollToPosition(i);
        } else if (i <= lastItem) {
            // Visible children are indexed from the first visible item, so subtracting firstItem
            // turns the adapter position into a child index.
            int top = rv_comment.getChildAt(i - firstItem).getTop();
            scrollAnim(top);
        } else {
            rv_comment.scrollToPosition(i);
            move = true;
        }
    }

    private void scrollAnim(int dy) {
        // A positive distance is shortened by 30 dp so that the target stops below the top edge:
        // at a density of 2, 300 px becomes 240 px.
        if (dy > 0) {
            dy = dy - PhoneUtil.dipToPixel(30, this);
        }
        // Animates up to dy over 500 ms. Each update scrolls the list by the change since the
        // previous value, so the total scroll adds up to dy.
        ValueAnimator animator = ValueAnimator.ofInt(dy);
        animator.setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                rv_comment.scrollBy(0, value - scrollY);
                scrollY = value;
            }
        });
        animator.start();
        // Added after start, which still works because the end callback fires later. Resetting
        // scrollY makes the next animation's first difference start from 0.
        animator.addListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                scrollY = 0;
            }
        });
    }
}
