/*
 * Shows one article's detail page, with a header view bound to the fetched article above a paged
 * comment list and an input bar for new comments and replies. initData starts two requests at
 * once: the article detail goes to detailCallback and the first comment page goes to
 * refreshCallback, and either may answer first. Pull-to-refresh, load-more and app-wide events
 * re-query the list later; refreshCallback replaces its contents and moreCallback appends to them.
 * Sending a comment or reply posts it and then broadcasts an event that this same activity listens
 * for, which reloads the list. Fields such as inforDetail, commentList, page_start, isReply,
 * curComment and curReply carry state between these callbacks, and onDestroy removes every
 * listener registered in initView.
 */
package com.aldano.gamefy.ui.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldano.gamefy.GameVideoApplication;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_Comment;
import com.aldano.gamefy.server.api.API_Information;
import com.aldano.gamefy.server.api.API_User;
import com.aldano.gamefy.server.entry.Comment;
import com.aldano.gamefy.server.entry.InforDetail;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.gamefy.server.net.ServerAddressManager;
import com.aldano.gamefy.ui.fragment.CommentReplyFragment;
import com.aldano.gamefy.ui.adapter.VideoCommentAdapter;
import com.aldano.gamefy.ui.popup.ReportPopup3;
import com.aldano.gamefy.ui.view.InformationDetailHeadView;
import com.aldano.gamefy.umeng.CustomShareBoard;
import com.aldano.gamefy.utils.ImageLoadUtils;
import com.aldano.gamefy.utils.SoftInputUtils;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.base.BaseActivity;
import com.aldano.library.dialog.LoadingDialog;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.runtime.event.EventListener;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.util.AndroidBug5497Workaround;
import com.aldano.library.util.ClickUtil;
import com.aldano.library.util.PhoneUtil;
import com.aldano.library.util.StringUtil;
import com.aldano.library.util.SystemBarHelper;
import com.aldano.library.util.ViewUtil;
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
import com.makeramen.roundedimageview.RoundedImageView;
import com.aldano.library.widget.slidinguppanel.SlidingUpPanelLayout;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is itself the keyboard-toggle listener, the load-more handler, the item-click
 * listener and the pull-to-refresh handler, so initView passes `this` to each of those widgets.
 */
public class InformationDetailActivity extends BaseActivity implements AndroidBug5497Workaround.OnKeyboardToggleListener,
        LoadMoreHandler,
        BaseRecyclerAdapter.OnItemClickListener,
        PtrHandler {

    /**
     * Used as the request tag for the article, comment and view-count calls, so onDestroy can
     * cancel them as one group through HttpUtils.cancelTag.
     */
    public static final String TAG = "InformationDetailActivity";

    /**
     * Created lazily by the first showLoadingDialog call and reused after that.
     */
    private LoadingDialog mLoadingDialog;

    @Override
    protected void showLoadingDialog() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
        }
        mLoadingDialog.show();
    }

    @Override
    protected void hideLoadingDialog() {
        // The guard makes a hide before any show, or a second hide in a row, do nothing.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {//4.4以上开启透明状态栏和导航栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        super.onCreate(savedInstanceState);
    }

    private SlidingUpPanelLayout sliding_layout;
    private WrapRecyclerView rv_comment;
    private FrameLayout fl_content;
    private PtrClassicFrameLayout refresh_layout;
    private LoadMoreRecycleViewContainer load_more;
    private RoundedImageView iv_user_avatar;
    private Button btn_send;
    private RelativeLayout rl_input_touch;
    private ImageButton ib_input_close;
    private EditText et_input;
    private LinearLayout ll_input;
    private RelativeLayout rl_title_wrap;
    private LinearLayoutManager layoutManager;
    private VideoCommentAdapter commentAdapter;
    private InformationDetailHeadView headView;
    private TextView txt_comment_num;
    private CommentReplyFragment replyFragment;
    private ImageButton ib_back, ib_more;
    private boolean isShowSoft = false; //键盘是否展开
    private boolean isReply = false;  //是否是回复评论（首次评论为false）
    private boolean isAddReply = false;
    private boolean isAddComment = false;  //刚发表评论，刷新后滚动到评论
    private boolean isDestroy = false;  //是否已销毁
    private int lastVisiblePosition;
    /**
     * The adapter holds this same list instance. refreshCallback clears and refills it,
     * moreCallback appends to it, and its size is the offset for the next page.
     */
    private List<Comment> commentList;
    /**
     * Offset of the first comment to request. It is reset to 0 before every full reload and set to
     * commentList.size() before loading more.
     */
    private int page_start = 0;
    /**
     * Page length. A response of at least this many comments tells the load-more container that
     * more may exist.
     */
    private static final int PAGE_SIZE = 20;
    private int mIndex;
    private InforDetail inforDetail;
    private int type = 2;              //评论类型
    /**
     * Article id taken from the launch intent, defaulting to 0. It is used until inforDetail
     * arrives; after that, inforDetail.getAid() is used.
     */
    private int iid;
    /**
     * When non-null, sendComment takes the second-level reply path. hideCommentInput clears it,
     * but it leaves curComment untouched.
     */
    private Comment.CommentReplyListEntity curReply;  //二级回复
    private Comment curComment;  //一级回复

    /**
     * Stores the article id under the "iid" extra, which initView reads back.
     */
    public static void start(Context context, int iid) {
        Intent intent = new Intent(context, InformationDetailActivity.class);
        intent.putExtra("iid", iid);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_information_detail;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The loaded article is saved under "community_obj" so a recreated activity can get it
        // back in onRestoreInstanceState.
        if (inforDetail != null)
            outState.putSerializable("community_obj", inforDetail);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // When nothing was saved, getSerializable returns null, so inforDetail stays null and a
        // later pull-to-refresh fetches the detail again by iid.
        inforDetail = (InforDetail) savedInstanceState.getSerializable("community_obj");
    }

    @Override
    public void initView() {
        sliding_layout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        ib_more = (ImageButton) findViewById(R.id.ib_more);
        fl_content = (FrameLayout) findViewById(R.id.fl_content);
        ib_back = (ImageButton) findViewById(R.id.ib_back);
        rl_input_touch = (RelativeLayout) findViewById(R.id.rl_input_touch);
        iv_user_avatar = (RoundedImageView) findViewById(R.id.iv_user_avatar);
        btn_send = (Button) findViewById(R.id.btn_send);
        txt_comment_num = (TextView) findViewById(R.id.txt_comment_nums);
        refresh_layout = (PtrClassicFrameLayout) findViewById(R.id.refresh_layout);
        load_more = (LoadMoreRecycleViewContainer) findViewById(R.id.load_more);
        rv_comment = (WrapRecyclerView) findViewById(R.id.rv_comment);
        ll_input = (LinearLayout) findViewById(R.id.ll_input);
        ib_input_close = (ImageButton) findViewById(R.id.ib_input_close);
        et_input = (EditText) findViewById(R.id.et_input);
        rl_title_wrap = (RelativeLayout) findViewById(R.id.rl_title_wrap);
        // Inflated with no parent and added as a list header. Scrolls that aim at the first
        // comment therefore use position 1, just past it.
        headView = (InformationDetailHeadView) LayoutInflater.from(this).inflate(R.layout.view_informationdetail_head, null);
        // The title-bar avatar, nickname, follow button and the bottom collect/share images belong
        // to the activity layout, not the header layout, so they are handed to headView to bind
        // together with its own views.
        headView.setIv_avatar2((RoundedImageView) findViewById(R.id.iv_avatar2));
        headView.setTv_nick2((TextView) findViewById(R.id.tv_nick2));
        headView.setBtn_follow2((Button) findViewById(R.id.btn_follow2));
        headView.setImg_collect((ImageView) findViewById(R.id.img_collect));
        headView.setImg_share((ImageView) findViewById(R.id.img_share));
        findViewById(R.id.img_comment).setOnClickListener(this);
        rv_comment.addHeaderView(headView);
        // Read here, before initData uses it for the first requests.
        iid = getIntent().getIntExtra("iid", 0);
        // Registers this activity for keyboard show/hide callbacks, which keep isShowSoft current.
        AndroidBug5497Workaround.assistActivity(this, this);

        // A ColorDrawable with color 0 is fully transparent, so nothing is painted behind the
        // window content.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        refresh_layout.setPtrHandler(this);
        // The footer is hidden and loading starts on its own when the list reaches the end, which
        // calls onLoadMore.
        load_more.useDefaultFooter(View.GONE);
        load_more.setAutoLoadMore(true);
        load_more.setLoadMoreHandler(this);
        ib_more.setOnClickListener(this);
        ib_back.setOnClickListener(this);
        rl_input_touch.setOnClickListener(this);
        btn_send.setOnClickListener(this);
        ib_input_close.setOnClickListener(this);
        // Pixel sizes are computed once, outside the scroll listener, so they are not recalculated
        // on every scroll.
        final int titleHeight = PhoneUtil.dipToPixel(50, this);
        final int avatarHeight = PhoneUtil.dipToPixel(34, this);
        final int statusHeight = PhoneUtil.getStatusHeight(this);
        rv_comment.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 头部头像滚到标题栏下方时显示标题栏中的作者信息
                headView.getIv_avatar().getLocationOnScreen(locations);
                // Example at density 3 with a 75 px status bar: the threshold is 150 + 75 - 102 =
                // 123 px, so the title author block shows once the header avatar's top is at or
                // above y = 123 on screen.
                if (locations[1] <= titleHeight + statusHeight - avatarHeight) {
                    rl_title_wrap.setVisibility(View.VISIBLE);
                } else {
                    rl_title_wrap.setVisibility(View.GONE);
                }
            }
        });
        // When the panel expands, the status bar is tinted dark. When it collapses, the reply
        // fragment is hidden, the content frame is removed and setStatusBar restores the normal
        // bar.
        sliding_layout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {

            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                if (newState == SlidingUpPanelLayout.PanelState.EXPANDED) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        // On MIUI 6+, Flyme 4+ or API 23+, dark status-bar icons are switched off
                        // before tinting. Other systems get only the tint.
                        if (SystemBarHelper.isMIUI6Later() || SystemBarHelper.isFlyme4Later() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            SystemBarHelper.setStatusBarDarkMode(InformationDetailActivity.this, false);
                            SystemBarHelper.tintStatusBar(InformationDetailActivity.this, ContextCompat.getColor(InformationDetailActivity.this, R.color.status_bar_dark), 0);
                        } else {
                            SystemBarHelper.tintStatusBar(InformationDetailActivity.this, ContextCompat.getColor(InformationDetailActivity.this, R.color.status_bar_dark), 0);
                        }
                    }
                } else if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    if (replyFragment != null && replyFragment.isVisible(InformationDetailActivity.this)) {
                        // commitAllowingStateLoss lets the hide go through even after the activity
                        // state has been saved, where a plain commit would throw.
                        transaction.hide(replyFragment).commitAllowingStateLoss();
                    }
                    fl_content.setVisibility(View.GONE);
                    setStatusBar();
                }
            }
        });
        // One listener handles all seven codes. onDestroy removes the same seven, so a code added
        // here must be removed there as well.
        EventManager.ins().registListener(4099, eventListener);
        EventManager.ins().registListener(20481, eventListener);
        EventManager.ins().registListener(12296, eventListener);
        EventManager.ins().registListener(12294, eventListener); //评论成功刷新列表
        EventManager.ins().registListener(12297, eventListener); //回复评论
        EventManager.ins().registListener(20482, eventListener); //刷新评论列表
        EventManager.ins().registListener(12304, eventListener); //回复成功刷新列表

    }

    @Override
    public void initData() {
        // Logged-out users keep whatever avatar the layout shows by default.
        if (UserManager.ins().isLogin())
            ImageLoadUtils.ins().loadImage(this, UserManager.ins().getAvatar(), R.drawable.ic_def_avatar_small, iv_user_avatar);
        // An existing list is kept, so the adapter and the callbacks share one instance.
        if (commentList == null) commentList = new ArrayList<>();
        // The view is inflated with a null parent, which leaves it without layout params, so
        // full-width, wrap-height params are set explicitly.
        View emptyView = LayoutInflater.from(this).inflate(R.layout.view_comment_empty, null);
        emptyView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        rv_comment.setEmptyView(emptyView);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_comment.setLayoutManager(layoutManager);
        // Image loading is paused while the list is dragged or settling and resumed when it goes
        // idle, so image loads do not run during flings.
        load_more.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        GameVideoApplication.instance.resumeImageLoader(InformationDetailActivity.this);
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        GameVideoApplication.instance.pauseImageLoader(InformationDetailActivity.this);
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
        // The adapter reads commentList directly; the callbacks change the list and then call
        // notifyDataSetChanged.
        commentAdapter = new VideoCommentAdapter(this, commentList);
        commentAdapter.setOnItemClickListener(this);
        rv_comment.setAdapter(commentAdapter);
        // The dialog is hidden when the detail request fails, or through the click listener handed
        // to headView.bindDetail.
        showLoadingDialog();
        // Both requests use iid because inforDetail is not loaded yet. They run concurrently.
        API_Information.ins().getArticleDetail(TAG, UserManager.ins().getUid(), iid, detailCallback);
        API_Comment.ins().getCommentList(TAG, UserManager.ins().getUid(), String.valueOf(iid), type, page_start, PAGE_SIZE, refreshCallback);
    }


    /**
     * 事件监听
     */
    EventListener eventListener = new EventListener() {
        @Override
        public void handleMessage(int what, int arg1, int arg2, Object obj) {
            switch (what) {
                case 4099:
                    // Reloads the input-bar avatar from UserManager.
                    ImageLoadUtils.ins().loadImage(InformationDetailActivity.this, UserManager.ins().getAvatar(), R.drawable.ic_def_avatar_small, iv_user_avatar);
                    break;
                case 12294:    //发布成功刷新列表
                    page_start = 0;
                    // This reload keeps the list length plus one from offset 0. With 20 comments
                    // shown it asks for 21, and with an empty list it asks for PAGE_SIZE. It
                    // relies on inforDetail being loaded.
                    API_Comment.ins().getCommentList(TAG, UserManager.ins().getUid(), String.valueOf(inforDetail.getAid()), type, page_start, commentList.size() != 0 ? commentList.size() + 1 : PAGE_SIZE, refreshCallback);
                    break;
                case 12297: //回复评论
                    isReply = true;
                    isAddReply = true;
                    // A Comment object opens a reply to a top-level comment. A reply entity opens
                    // a reply to a reply and keeps curComment from before.
                    if (obj instanceof Comment) {
                        curReply = null;
                        curComment = (Comment) obj;
                        et_input.setHint(getString(R.string.video_reply_input_hint, curComment.getNickname()));
                    } else if (obj instanceof Comment.CommentReplyListEntity) {
                        curReply = (Comment.CommentReplyListEntity) obj;
                        et_input.setHint(getString(R.string.video_reply_input_hint, curReply.getNickname()));
                    }
                    // Clicks rl_input_touch through onClick to open the input bar and keyboard, or
                    // to open login for a logged-out user.
                    rl_input_touch.performClick();
                    break;
                case 12304: //回复成功刷新列表
                    page_start = 0;
                    // A reply nests under an existing top-level comment, so the current count is
                    // requested without adding one.
                    API_Comment.ins().getCommentList(TAG, UserManager.ins().getUid(), String.valueOf(inforDetail.getAid()), type, page_start, commentList.size() != 0 ? commentList.size() : PAGE_SIZE, refreshCallback);
                    break;
                case 20482:    //刷新评论列表
                    page_start = 0;
                    API_Comment.ins().getCommentList(TAG, UserManager.ins().getUid(), String.valueOf(inforDetail.getAid()), type, page_start, PAGE_SIZE, refreshCallback);
                    break;
            }
        }
    };

    JsonResponseCallback detailCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject jsonObject, int code, String message, int resultCode, boolean fromCache) {
            if (code == 200 && jsonObject != null) {
                // The whole JSON object is mapped onto InforDetail with Gson.
                inforDetail = new Gson().fromJson(jsonObject.toString(), InforDetail.class);
                // The view-count request is sent once for each successful detail load, including
                // reloads from pull-to-refresh.
                addPlayerCount();
                headView.bindDetail(inforDetail, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideLoadingDialog();
                    }
                });
                // The badge is hidden at zero comments and shows the formatted count otherwise.
                if (inforDetail.getCommentNum() != 0) {
                    txt_comment_num.setVisibility(View.VISIBLE);
                    txt_comment_num.setText(StringUtil.formatNumberScore(InformationDetailActivity.this, inforDetail.getCommentNum()));
                } else {
                    txt_comment_num.setVisibility(View.GONE);
                }
            } else {
                hideLoadingDialog();
            }
            return false;
        }
    };

    /**
     * 加载评论列表回调接口
     */
    JsonResponseCallback refreshCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject response, int errorNo, String errorMsg, int resultLen, boolean isCache) {
            // Stops the pull-to-refresh indicator whatever the outcome, including reloads started
            // by events rather than by a pull.
            refresh_layout.refreshComplete();
            if (errorNo == 200 && response != null) {
                // A refresh replaces the list rather than appending to it. On failure the old list
                // is left as it was.
                if (commentList != null) commentList.clear();
                JSONArray jArray = response.optJSONArray("list");
                if (null != jArray && jArray.length() > 0) {
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject object = jArray.optJSONObject(i);
                        Comment mComment = new Gson().fromJson(object.toString(), Comment.class);
                        commentList.add(mComment);
                    }
                }
                commentAdapter.notifyDataSetChanged();
                // An empty result is reported as empty with no more pages. Otherwise more may
                // exist when the size is at least 20: 20 comments keep load-more on, and 13 turn
                // it off.
                if (commentList.size() == 0)
                    load_more.loadMoreFinish(true, false);
                else
                    load_more.loadMoreFinish(false, commentList.size() >= PAGE_SIZE);
                // isAddComment is set only after a new comment was posted. The reload then scrolls
                // to position 1, the first item after the header.
                if (isAddComment) {
                    isAddComment = false;
                    moveToPosition(1);
                }
            }
            return false;
        }
    };

    JsonResponseCallback moreCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject response, int errorNo, String errorMsg, int resultLen, boolean isCache) {
            // Load-more results never replace the list; new comments are appended after the
            // existing ones.
            refresh_layout.refreshComplete();
            if (errorNo == 200 && response != null) {
                JSONArray jArray = response.optJSONArray("list");
                if (null != jArray && jArray.length() > 0) {
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject object = jArray.optJSONObject(i);
                        Comment mComment = new Gson().fromJson(object.toString(), Comment.class);
                        commentList.add(mComment);
                    }
                    // A page of exactly 20 means another may follow. A shorter or empty page ends
                    // loading.
                    if (jArray.length() == PAGE_SIZE)
                        load_more.loadMoreFinish(false, true);
                    else
                        load_more.loadMoreFinish(false, false);
                } else {
                    load_more.loadMoreFinish(false, false);
                }
                commentAdapter.notifyDataSetChanged();
            } else {
                // On failure, more pages are still reported, so the next scroll to the end tries
                // again.
                load_more.loadMoreFinish(false, true);
            }
            return false;
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDestroy = true;
        // Drops pending tagged requests so their callbacks do not touch views of a destroyed
        // activity.
        HttpUtils.ins().cancelTag(TAG);
        EventManager.ins().removeListener(4099, eventListener);
        EventManager.ins().removeListener(20481, eventListener);
        EventManager.ins().removeListener(12296, eventListener);
        EventManager.ins().removeListener(12294, eventListener);
        EventManager.ins().removeListener(12297, eventListener);
        EventManager.ins().removeListener(20482, eventListener);
        EventManager.ins().removeListener(12304, eventListener);
    }


    @Override
    public void onBackPressed() {
        // Back works in layers: first it closes the keyboard, then the input bar, and only then
        // leaves. While the reply fragment is visible, it does nothing here.
        if (isShowSoft) {
            SoftInputUtils.hideSoftInput(et_input);
        } else if (ll_input.getVisibility() == View.VISIBLE) {
            hideCommentInput();
        } else {
            if (replyFragment == null || !replyFragment.isVisible(this))
                super.onBackPressed();
        }
    }

    private void showReport() {
        if (!UserManager.ins().isLogin()) {
            LoginActivity.start(this); //登录接入界面
        } else {
            // Needs inforDetail to be loaded, since it reads the article id. The final 2 is passed
            // to the popup unchanged.
            ReportPopup3 popup = new ReportPopup3(this, UserManager.ins().getUid(), String.valueOf(inforDetail.getAid()), 2);
            popup.setAnchorView(null);
            popup.show(getWindow().getDecorView(), true);
        }
    }

    private void shareClick() {
        // Nothing is shared until the article detail has arrived.
        if (inforDetail == null) return;
        CustomShareBoard shareBoard = new CustomShareBoard(this, CustomShareBoard.ShareFrom.DETAIL, (int) inforDetail.getAid());
        String title = getString(R.string.app_name);
        // appId holds the article title, or the default share text when the title is empty. alert
        // appends "@" and the Sina prefix string to it.
        String appId = TextUtils.isEmpty(inforDetail.getTitle()) ? getString(R.string.share_desc) : inforDetail.getTitle();
        String alert = appId + "@" + getString(R.string.share_prefix_sina);
        // Stays an empty string when the article has no head picture.
        String imageUrl = "";
        if (inforDetail.getHeadpic1() != null) {
            imageUrl = inforDetail.getHeadpic1();
        }
        shareBoard.setShareContent(title, appId, alert, imageUrl, imageUrl, ServerAddressManager.getTopicShareUrl((int) inforDetail.getAid()));
        shareBoard.setShareSource(2, String.valueOf(inforDetail.getAid()));
        shareBoard.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                onBackPressed();
                break;
            case R.id.ib_input_close:
                SoftInputUtils.hideSoftInput(et_input);
                hideCommentInput();
                break;
            case R.id.btn_send:
                if (!UserManager.ins().isLogin()) {
                    LoginActivity.start(this); //登录接入界面
                } else {
                    // The fast-double-click check drops a second tap. The input is trimmed, so
                    // text made only of spaces counts as empty.
                    if (!ClickUtil.isFastDoubleClick())
                        sendComment(et_input.getText().toString().trim());
                }
                break;
            case R.id.img_comment:
                // Position 1 is the first comment, just below the header.
                rv_comment.scrollToPosition(1);
                break;
            case R.id.ib_more:
                if (!UserManager.ins().isLogin()) {
                    LoginActivity.start(this); //登录接入界面
                } else {
                    shareClick();
                }
                break;
            case R.id.rl_input_touch:
                if (UserManager.ins().isLogin()) {
                    ll_input.setVisibility(View.VISIBLE);
                    et_input.requestFocus();
                    SoftInputUtils.showSoftInput2(et_input);
                } else {
                    LoginActivity.start(this); //登录接入界面
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to UMShareAPI so the share flow receives its results.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A touch-down outside the input bar is consumed. For example, when tapping the list while
        // typing, the first tap only closes the keyboard, the second hides the bar, and the third
        // reaches the list.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && ViewUtil.isInsideView(ev, ll_input) == false) {
            if (isShowSoft) {
                SoftInputUtils.hideSoftInput(et_input);
                return true;
            } else if (ll_input.getVisibility() == View.VISIBLE) {
                hideCommentInput();
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Allows a pull only when the comment list is already scrolled to its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, rv_comment, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // With the article loaded, only the comments are reloaded. Otherwise both the detail and
        // the first page are requested again by iid.
        if (inforDetail != null) {
            page_start = 0;
            API_Comment.ins().getCommentList(TAG, UserManager.ins().getUid(), String.valueOf(inforDetail.getAid()), type, page_start, PAGE_SIZE, refreshCallback);
        } else {
            page_start = 0;
            API_Information.ins().getArticleDetail(TAG, UserManager.ins().getUid(), iid, detailCallback);
            API_Comment.ins().getCommentList(TAG, UserManager.ins().getUid(), String.valueOf(iid), type, page_start, PAGE_SIZE, refreshCallback);
        }
    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        // The offset is the number already shown. With 40 loaded, the request asks for comments 40
        // to 59.
        page_start = commentList.size();
        API_Comment.ins().getCommentList(TAG, UserManager.ins().getUid(), String.valueOf(inforDetail.getAid()), type, page_start, PAGE_SIZE, moreCallback);
    }

    @Override
    public void onItemClick(View view, int position, long id) {
    }

    /**
     * 键盘展开
     *
     * @param keyboardHeight 键盘高度
     */
    @Override
    public void onKeyboardShown(int keyboardHeight) {
        // Read by onBackPressed and dispatchTouchEvent to decide whether the keyboard must be
        // closed first.
        isShowSoft = true;
    }

    /**
     * 键盘关闭
     */
    @Override
    public void onKeyboardClosed() {
        isShowSoft = false;
    }

    /**
     * Last value applied by scrollAnim's animator, so each update scrolls only by the difference.
     * It returns to 0 when the animation ends.
     */
    int scrollY = 0;
    /**
     * Reused buffer for getLocationOnScreen in the title scroll listener, so no array is allocated
     * on each scroll.
     */
    private int[] locations = new int[2];

    /**
     * 获取recycleview的滚动距离
     * 注意：每个item大小都一样
     */
    public int getScollYDistance() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) rv_comment.getLayoutManager();
        int position = layoutManager.findFirstVisibleItemPosition();
        View firstVisibleChildView = layoutManager.findViewByPosition(position);
        // Returns 0 when the first visible position has no laid-out view.
        if (firstVisibleChildView == null) return 0;
        int itemHeight = firstVisibleChildView.getHeight();
        // Example: first visible position 3, item height 200 px and top -50 give 3 * 200 + 50 =
        // 650 px.
        return (position) * itemHeight - firstVisibleChildView.getTop();
    }

    /**
     * 透明度动画
     *
     * @param view
     * @param start
     * @param end
     */
    public void animAlpha(final View view, float start, float end) {
        view.clearAnimation();
        // Fades the view's alpha from start to end over 200 ms.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", start, end);
        alpha.setDuration(200);
        alpha.start();
    }

    //隐藏评论输入框
    private void hideCommentInput() {
        // Leaves reply mode and restores the plain comment hint. The keyboard is not closed here,
        // so callers that need that close it themselves.
        isReply = false;
        ll_input.setVisibility(View.GONE);
        et_input.setText("");
        et_input.setHint(getString(R.string.video_comment_input_hint));
        curReply = null;
    }

    //发送评论
    private void sendComment(String content) {
        // The empty-input toast wording depends on whether a reply or a new comment is being
        // written.
        if (TextUtils.isEmpty(content)) {
            if (!isReply) {
                ToastUtils.showToast(getString(R.string.video_comment_empty));
            } else {
                ToastUtils.showToast(getString(R.string.video_reply_empty));
            }
            return;
        }
        SoftInputUtils.hideSoftInput(et_input);
        if (isReply) {
            showLoadingDialog();
            if (curReply != null) { //二级回复
                // Both ids are read before hideCommentInput runs, because that call sets curReply
                // to null.
                String toEventId = curReply.getUid();
                String commentId = String.valueOf(curReply.getCommentId());
                hideCommentInput();
                API_Comment.ins().commentReply(TAG, UserManager.ins().getUid(), toEventId, commentId, content, new JsonResponseCallback() {
                    @Override
                    public boolean onJsonResponse(JSONObject response, int errorNo, String errorMsg, int resultLen, boolean isCache) {
                        hideLoadingDialog();
                        if (errorNo == 200) {
                            // A successful reply broadcasts 12304, which this activity handles by
                            // reloading the comment list.
                            EventManager.ins().sendEvent(12304, 0, 0, null);
                        }
                        return false;
                    }
                });
            } else {  //一级回复
                // curComment is not cleared by hideCommentInput, so it can still be read in the
                // request below.
                hideCommentInput();
                API_Comment.ins().commentReply(TAG, UserManager.ins().getUid(), curComment.getUid(), String.valueOf(curComment.getCommentId()), content, new JsonResponseCallback() {
                    @Override
                    public boolean onJsonResponse(JSONObject response, int errorNo, String errorMsg, int resultLen, boolean isCache) {
                        hideLoadingDialog();
                        if (errorNo == 200) {
                            EventManager.ins().sendEvent(12304, 0, 0, null);
                        }
                        return false;
                    }
                });
            }
            isReply = false;
        } else {
            // A new comment needs the loaded article's id.
            if (inforDetail == null) return;
            hideCommentInput();
            showLoadingDialog();
            API_Comment.ins().addComment(TAG, UserManager.ins().getUid(), String.valueOf(inforDetail.getAid()), type, content, 0, new JsonResponseCallback() {
                @Override
                public boolean onJsonResponse(JSONObject response, int errorNo, String errorMsg, int resultLen, boolean isCache) {
                    hideLoadingDialog();
                    if (errorNo == 200) {
                        isAddComment = true;
                        // The count is raised locally instead of reloading the detail, and the
                        // badge is updated to match.
                        inforDetail.setCommentNum(inforDetail.getCommentNum() + 1);
                        if (inforDetail.getCommentNum() != 0) {
                            txt_comment_num.setVisibility(View.VISIBLE);
                            txt_comment_num.setText(StringUtil.formatNumberScore(InformationDetailActivity.this, inforDetail.getCommentNum()));
                        } else {
                            txt_comment_num.setVisibility(View.GONE);
                        }
                        // Broadcasts 12294. This activity reloads the list on it, and
                        // refreshCallback then sees isAddComment and scrolls to the first comment.
                        EventManager.ins().sendEvent(12294, 0, 0, null);
                    }
                    return false;
                }
            });
        }
    }

    private void cancelFollow() {
        if (inforDetail != null) {
            // Uses the tag "http" rather than TAG, so this request is not in the group that
            // onDestroy cancels.
            API_User.ins().cancelFollow("http", UserManager.ins().getUid(),
                    String.valueOf(inforDetail.getUid()), new JsonResponseCallback() {
                        @Override
                        public boolean onJsonResponse(JSONObject response, int errorNo, String errorMsg, int resultLen, boolean isCache) {
                            if (errorNo == 200) {
                                // On success the local follow status is set to 0, and 12328 is
                                // broadcast to other listeners.
                                inforDetail.setFocusStatus(0);
                                ToastUtils.showToast("取消关注成功");
                                EventManager.ins().sendEvent(12328, 0, 0, null);
                            } else
                                ToastUtils.showToast(errorMsg);
                            return false;
                        }
                    });
        }
    }

    private void follow() {
        if (inforDetail != null) {
            API_User.ins().followUser("http", UserManager.ins().getUid(),
                    String.valueOf(inforDetail.getUid()), new JsonResponseCallback() {
                        @Override
                        public boolean onJsonResponse(JSONObject response, int errorNo, String errorMsg, int resultLen, boolean isCache) {
                            if (errorNo == 200) {
                                // On success the local follow status is set to 1, and 12328 is
                                // broadcast to other listeners.
                                inforDetail.setFocusStatus(1);
                                ToastUtils.showToast("关注成功");
                                EventManager.ins().sendEvent(12328, 0, 0, null);
                            } else
                                ToastUtils.showToast(errorMsg);
                            return false;
                        }
                    });
        }
    }

    private void addPlayerCount() {
        if (inforDetail != null) {
            // The response is ignored; only the request itself matters.
            API_Information.ins().addArticleViewCount(TAG, (int) inforDetail.getAid(), new JsonResponseCallback() {
                @Override
                public boolean onJsonResponse(JSONObject response, int errorNo, String message, int resultLen, boolean isCache) {
                    return false;
                }
            });
        }
    }


    /**
     * 滑动到RecyclerView的指定位置
     * 目标项已在屏幕上时，用scrollBy（）动画滑动到它的顶部
     *
     * @param n
     */
    private void moveToPosition(int n) {
        // Example: visible positions 0 to 5 and n = 1, so child 1's top (say 400 px) is passed to
        // scrollAnim. A target before the first or after the last visible item is jumped to
        // instead.
        mIndex = n;
        //先从RecyclerView的LayoutManager中获取第一项和最后一项的Position
        int firstItem = layoutManager.findFirstVisibleItemPosition();
        int lastItem = layoutManager.findLastVisibleItemPosition();
        System.out.println(firstItem + "  " + lastItem);
        //然后区分情况
        if (n <= firstItem) {
            //当要置顶的项在当前显示的第一个项的前面时
            rv_comment.scrollToPosition(n);
        } else if (n <= lastItem) {
            //当要置顶的项已经在屏幕上显示时
            int top = rv_comment.getChildAt(n - firstItem).getTop();
            scrollAnim(top);
        } else {
            rv_comment.scrollToPosition(n);
        }
    }

    /**
     * 滚动动画
     *
     * @param y
     */
    private void scrollAnim(int y) {
        // A positive distance is cut by 30 dp so the item stops just below the top. At density 2,
        // a top of 400 px becomes 340 px.
        if (y > 0)
            y = y - PhoneUtil.dipToPixel(30, this);
        // With a single value, the animator runs from 0 to y over 500 ms.
        ValueAnimator animator = ValueAnimator.ofInt(y);
        animator.setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (int) animation.getAnimatedValue();
                // Scrolls only by the change since the last update, so the total scroll equals y.
                rv_comment.scrollBy(0, animatedValue - scrollY);
                scrollY = animatedValue;
            }
        });
        animator.start();
        animator.addListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Reset so the next animation starts counting from 0.
                scrollY = 0;
            }
        });
    }
}
