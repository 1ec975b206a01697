/*
 * Shows one game's detail page: a header with video or cover, rating, collect action and a
 * download or reservation button, above a three-tab ViewPager with a comment fab and a slide-up
 * comment list. The gid extra drives an API_Game request; gameCallback parses the Game,
 * refreshGame fills the header, initDownload sets button states and listeners, and the tab
 * fragments receive the game. Comment input state is shared by onClick, eventListener and
 * sendComment through isReply, isUpdate, replyComment, curReply and updateComment. App bar offsets
 * decide the pinned tab row and video pausing, and OkDownload tasks keyed by gid report through
 * GameDetailDownloadListener.
 */
package com.aldano.gamefy.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadListener;
import com.lzy.okserver.download.DownloadTask;
import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_Collect;
import com.aldano.gamefy.server.api.API_Comment;
import com.aldano.gamefy.server.api.API_Game;
import com.aldano.gamefy.server.entry.Comment;
import com.aldano.gamefy.server.entry.Game;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.gamefy.server.net.ServerAddressManager;
import com.aldano.gamefy.ui.fragment.CommentReplyFragment;
import com.aldano.gamefy.ui.fragment.CommentFragment;
import com.aldano.gamefy.ui.fragment.CommentListFragment;
import com.aldano.gamefy.ui.fragment.GameDetailFragment;
import com.aldano.gamefy.ui.fragment.GameInfoRecommendFragment;
import com.aldano.gamefy.ui.adapter.FragmentTabAdapter;
import com.aldano.gamefy.ui.view.PlayerView;
import com.aldano.gamefy.ui.view.ProgressLoadButton;
import com.aldano.gamefy.ui.view.StartProgressView;
import com.aldano.gamefy.ui.view.StartScoreView;
import com.aldano.gamefy.ui.widget.imagepick.ApkInstaller;
import com.aldano.gamefy.ui.widget.video.SuperVideoView;
import com.aldano.gamefy.umeng.CustomShareBoard;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.gamefy.utils.SoftInputUtils;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.gamefy.utils.permission.PermissionCallback;
import com.aldano.gamefy.utils.permission.PermissionUtil;
import com.aldano.library.base.BaseActivity;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.net.StringResponseCallback;
import com.aldano.library.runtime.event.EventListener;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.util.AndroidBug5497Workaround;
import com.aldano.library.util.ClickUtil;
import com.aldano.library.util.NetUtils;
import com.aldano.library.util.PhoneUtil;
import com.aldano.library.util.StringUtil;
import com.aldano.library.util.ViewUtil;
import com.aldano.library.widget.slidinguppanel.ScrollableViewHelper;
import com.aldano.library.widget.slidinguppanel.SlidingUpPanelLayout;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

/**
 * 游戏详情
 */

public class GameDetailActivity2 extends BaseActivity implements SuperVideoView.ActionClickListener, SuperVideoView.OnFullChangeListener, AndroidBug5497Workaround.OnKeyboardToggleListener {
    /**
     * Used as the HTTP request tag, so onDestroy can cancel every request sent with it, and as the
     * prefix of each download listener tag, e.g. gid 123 gives the listener tag
     * GameDetailActivity2123.
     */
    private final static String TAG = "GameDetailActivity2";
    /**
     * Installed packages, read in initView and again before opening a game; initDownload scans it
     * to decide whether the game's package is installed, and contentFragment receives it through
     * bindGame.
     */
    List<PackageInfo> allPcks;//系统安装的应用列表
    private String[] commonTabTitles = {"详情", "评论", "资讯"};
    /**
     * Null until gameCallback parses a successful response or onRestoreInstanceState restores it;
     * click handlers and initDownload read it directly, so they expect the detail request to have
     * finished first.
     */
    private Game game;

    private FragmentTabAdapter fragmentPagerAdapter;
    private TextView txt_shoucang, txt_live, txt_comment_num, txt_comment_num2, txt_tab_1, txt_tab_2, txt_tab_3, txt_tab_11, txt_tab_22, txt_tab_33, txt_title;
    private View img_tab_1, img_tab_2, img_tab_3, img_tab_11, img_tab_22, img_tab_33;
    private StartProgressView game_fenshu;
    private TextView game_pingfen_num;
    private TextView game_score;
    private ProgressLoadButton game_download;
    private ProgressLoadButton game_download2;
    private ImageView game_icon;
    private LinearLayout ll_game_collect, ll_game_comment;
    private ImageView img_comment;
    private TextView game_des1, game_des2;
    private CoordinatorLayout coordinatorLayout;
    private FloatingActionButton fab;
    private RelativeLayout tabsLayout;
    private RelativeLayout tabsLayout2;
    private AppBarLayout scroll_view;
    /**
     * Scratch array filled by getLocationOnScreen on every app bar offset change; index 1 holds
     * the tab row's top in screen pixels.
     */
    private int[] location = new int[2];
    /**
     * Tracks the soft keyboard as reported by onKeyboardShown and onKeyboardClosed; touch and back
     * handling close the keyboard first while it is true.
     */
    private boolean isShowSoft = false;
    /**
     * Playback position captured when back is handled in onKeyDown and sent as the data of event
     * 12290 in onDestroy; stays 0 if that path never ran.
     */
    private int currentPosition = 0;
    /**
     * Together with isUpdate this picks the sendComment branch: isReply wins and posts a reply;
     * otherwise isUpdate edits updateComment; with both false a new comment and score is added.
     */
    private boolean isReply = false;//是否回复状态
    private boolean isUpdate = false;//是否编辑状态
    private LinearLayout ll_parent;//输入键盘父布局
    private SlidingUpPanelLayout sliding_layout;
    private FrameLayout ll_player;//播放器的布局
    private ImageView ivCover;//封面图。
    private StartScoreView startScoreView;//输入框部分
    private ImageButton ib_input_close;
    private Button btn_send;
    private EditText et_input;
    private RelativeLayout ib_pick_up;
    private ImageButton ib_h5_back;
    /**
     * Top-level comment a reply targets when curReply is null; set from event 12297 data and not
     * cleared by hideCommentInput.
     */
    private Comment replyComment;//经过筛选后，需要回复的对象
    /**
     * When non-null, sendComment replies to this entry's uid and comment id instead of
     * replyComment; hideCommentInput resets it to null.
     */
    private Comment.CommentReplyListEntity curReply;//二级回复的对象
    private LinearLayout ll_content;
    private FrameLayout fl_content;
    private Comment updateComment;
    private LinearLayout ll_input;
    private CommentReplyFragment replyFragment;//二级评论
    private CommentListFragment commentListFragment;//一级评论

    public ViewPager fragmentViewPager;

    public CommentFragment commentFragment;
    private GameDetailFragment contentFragment;
    private GameInfoRecommendFragment informationFragment;
    /**
     * True while the pinned tab row is hidden; on non-first tabs onRecyclerScroll then just keeps
     * the fab shown, while false lets scrolling hide or show it by direction.
     */
    private boolean awaylsShowFab = true;//是否始终显示Fab
    //播放相关
    private int video_height;
    private ImageView playerIcon;//开始播放按钮图
    //GSY视频播放器
    private PlayerView playerView;
    private String video_url;//视频地址
    /**
     * Starts true and is flipped by the app bar offset listener when the player scrolls out of or
     * back into view; onResume and event 12308 only keep playback running while it is true.
     */
    private boolean isVideoPlaying = true;//是否正在前台播放
    /**
     * Position saved in onPause so that event 12308 can restart the video from there.
     */
    private long playDuration;//当前播放进度
    private ImageView img_close_voice;
    /**
     * Set for the duration of animateOut so repeated downward scrolls do not start the exit
     * animation again.
     */
    private boolean mIsAnimatingOut = false;

    /**
     * Launches the detail screen for a game id and list position, or only shows a network failure
     * toast when offline. initView finishes the activity if the gid extra is missing or 0, and
     * refreshGame copies the position into the loaded game.
     */
    public static void start(Context context, int gid, int position) {
        if (!NetUtils.isConnection(context)) {
            ToastUtils.showToast("网络连接失败");
        } else {
            Intent intent = new Intent(context, GameDetailActivity2.class);
            intent.putExtra("gid", gid);
            intent.putExtra("position", position);
            context.startActivity(intent);
        }
    }

    /**
     * Reuses this instance for a new gid: when online, the detail fragment is cleared, the app bar
     * is expanded with animation, and a new detail request goes to the same gameCallback, which
     * replaces game and redraws the header.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (!NetUtils.isConnection(this)) {
            ToastUtils.showToast("网络连接失败");
        } else {
            contentFragment.hideAll();
            scroll_view.setExpanded(true, true);
            API_Game.ins().getGameDetail(TAG, UserManager.ins().getUid(), intent.getIntExtra("gid", 0),
                    gameCallback);
        }
    }

    /**
     * The translucent status and navigation bar flags are added before super.onCreate on KitKat
     * and later; releaseAllVideos stops any GSY player still running before this screen sets up
     * its own.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //适配底部导航栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        super.onCreate(savedInstanceState);
        GSYVideoManager.releaseAllVideos();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_game_detail2;
    }

    // 标题更变
    private void initTitleBar(int position) {
        // Both tab rows, the in-page tabsLayout and the pinned tabsLayout2, are styled identically
        // so they never disagree. The selected position 0, 1 or 2 gets the accent color and fake
        // bold; e.g. position 1 highlights txt_tab_2 and txt_tab_22 and greys the other four.
        txt_tab_1.setTextColor(position == 0 ? getResources().getColor(R.color.c0091f9) : getResources().getColor(R.color.c8d8d8d));
        txt_tab_1.getPaint().setFakeBoldText(position == 0);
        txt_tab_11.setTextColor(position == 0 ? getResources().getColor(R.color.c0091f9) : getResources().getColor(R.color.c8d8d8d));
        txt_tab_11.getPaint().setFakeBoldText(position == 0);
        txt_tab_2.setTextColor(position == 1 ? getResources().getColor(R.color.c0091f9) : getResources().getColor(R.color.c8d8d8d));
        txt_tab_2.getPaint().setFakeBoldText(position == 1);
        txt_tab_22.setTextColor(position == 1 ? getResources().getColor(R.color.c0091f9) : getResources().getColor(R.color.c8d8d8d));
        txt_tab_22.getPaint().setFakeBoldText(position == 1);
        txt_tab_3.setTextColor(position == 2 ? getResources().getColor(R.color.c0091f9) : getResources().getColor(R.color.c8d8d8d));
        txt_tab_3.getPaint().setFakeBoldText(position == 2);
        txt_tab_33.setTextColor(position == 2 ? getResources().getColor(R.color.c0091f9) : getResources().getColor(R.color.c8d8d8d));
        txt_tab_33.getPaint().setFakeBoldText(position == 2);

        // Only the underline views of the selected position stay; the rest become GONE so they
        // take no space.
        img_tab_1.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        img_tab_11.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        img_tab_2.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
        img_tab_22.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
        img_tab_3.setVisibility(position == 2 ? View.VISIBLE : View.GONE);
        img_tab_33.setVisibility(position == 2 ? View.VISIBLE : View.GONE);
    }

    /**
     * Binds all views, builds the three-page pager, wires the panel, app bar and player listeners,
     * registers the event listener and finally requests the game detail; the header stays empty
     * until gameCallback runs.
     */
    @Override
    public void initView() {
        // A missing intent or a gid of 0 leaves nothing to load, so the activity is finished.
        if (null == getIntent() || getIntent().getIntExtra("gid", 0) == 0) {
            finish();
        }
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//打开时不会息屏
        // Flags 0 asks the package manager for the basic PackageInfo of each installed app, enough
        // for the packageName comparisons made later.
        allPcks = getPackageManager().getInstalledPackages(0);//系统中拥有的app包名集合
        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(this);
        fab.hide();

        // Posted to the fab so the white status bar color is applied once the view hierarchy has
        // been attached.
        fab.post(new Runnable() {
            @Override
            public void run() {
                //设置状态栏颜色
                GamefyApp.setStatusBarColor2(GameDetailActivity2.this, R.color.white);
            }
        });

        //播放相关
        playerIcon = (ImageView) findViewById(R.id.playerIcon);
        ivCover = (ImageView) findViewById(R.id.iv_cover);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        txt_shoucang = (TextView) findViewById(R.id.img_shoucang);
        txt_live = (TextView) findViewById(R.id.txt_live);


        txt_comment_num = (TextView) findViewById(R.id.txt_comment_nums);
        txt_comment_num2 = (TextView) findViewById(R.id.txt_comment_nums2);

        txt_tab_1 = ((TextView) findViewById(R.id.txt_tab_1));
        txt_tab_2 = ((TextView) findViewById(R.id.txt_tab_2));
        txt_tab_3 = ((TextView) findViewById(R.id.txt_tab_3));
        txt_tab_11 = ((TextView) findViewById(R.id.txt_tab_11));
        txt_tab_22 = ((TextView) findViewById(R.id.txt_tab_22));
        rl_tab_2 = (RelativeLayout) findViewById(R.id.txt_tab_2_out);
        rl_tab_22 = (RelativeLayout) findViewById(R.id.txt_tab_22_out);
        txt_tab_33 = ((TextView) findViewById(R.id.txt_tab_33));

        img_tab_1 = findViewById(R.id.img_tab_1);
        img_tab_2 = findViewById(R.id.img_tab_2);
        img_tab_3 = findViewById(R.id.img_tab_3);

        img_tab_11 = findViewById(R.id.img_tab_11);
        img_tab_22 = findViewById(R.id.img_tab_22);
        img_tab_33 = findViewById(R.id.img_tab_33);

        game_fenshu = ((StartProgressView) findViewById(R.id.game_fenshu));
        game_pingfen_num = ((TextView) findViewById(R.id.game_pingfen_num));
        ll_game_collect = (LinearLayout) findViewById(R.id.ll_game_collect);
        ll_game_comment = (LinearLayout) findViewById(R.id.ll_game_comment);
        game_des1 = ((TextView) findViewById(R.id.game_des1));
        img_comment = ((ImageView) findViewById(R.id.img_comment));
        game_des2 = ((TextView) findViewById(R.id.game_des2));
        txt_title = ((TextView) findViewById(R.id.txt_title));

        scroll_view = ((AppBarLayout) findViewById(R.id.scroll_view));
        tabsLayout = ((RelativeLayout) findViewById(R.id.tabs_layout));
        tabsLayout2 = ((RelativeLayout) findViewById(R.id.tabs_layout2));
        fragmentViewPager = (ViewPager) findViewById(R.id.tabs_viewpager);

        // Fragment order fixes the tab indexes used everywhere else: 0 details, 1 comments, 2
        // information.
        fragmentPagerAdapter = new FragmentTabAdapter(getSupportFragmentManager());

        contentFragment = new GameDetailFragment();
        commentFragment = new CommentFragment();
        informationFragment = new GameInfoRecommendFragment();
        fragmentPagerAdapter.addFragment(contentFragment, "contentFragment");
        fragmentPagerAdapter.addFragment(commentFragment, "commentFragment");

        fragmentPagerAdapter.addFragment(informationFragment, "informationFragment");
        fragmentViewPager.setAdapter(fragmentPagerAdapter);


        // With three pages, a limit of 3 keeps every page fragment attached, so switching tabs
        // does not recreate them and the refresh calls on commentFragment, contentFragment and
        // informationFragment reach existing views.
        fragmentViewPager.setOffscreenPageLimit(3);
        fragmentViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The fab that opens the comment input is shown only on the comments tab.
                if (position == 1) fab.show();
                else fab.hide();
                initTitleBar(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        fragmentViewPager.setCurrentItem(0);
        // Styles the tab rows for page 0 directly instead of waiting for a page selection
        // callback.
        initTitleBar(0);

        txt_tab_1.setOnClickListener(this);
        txt_tab_11.setOnClickListener(this);
        rl_tab_2.setOnClickListener(this);
        rl_tab_22.setOnClickListener(this);
        txt_tab_3.setOnClickListener(this);
        txt_tab_33.setOnClickListener(this);
        txt_live.setOnClickListener(this);
        playerIcon.setOnClickListener(this);


        startScoreView = (StartScoreView) findViewById(R.id.start_score);
        sliding_layout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        //播放器布局
        ll_player = (FrameLayout) findViewById(R.id.ll_player);
        img_close_voice = (ImageView) ll_player.findViewById(R.id.img_close_voice);
        img_close_voice.setVisibility(View.GONE);
        img_close_voice.setOnClickListener(this);
        //输入框布局
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        fl_content = (FrameLayout) findViewById(R.id.fl_content);//动态加载fragment的地方
        btn_send = (Button) findViewById(R.id.btn_send);
        et_input = (EditText) findViewById(R.id.et_input);
        ib_input_close = (ImageButton) findViewById(R.id.ib_input_close);
        ll_input = (LinearLayout) findViewById(R.id.ll_input);
        playerView = (PlayerView) findViewById(R.id.playerView);
        playerView.setHideFullStatusBar(true);
        playerView.setHideBackButton(true);


        playerView.hideBackView();
        ib_h5_back = (ImageButton) findViewById(R.id.ib_h5_back);//返回
        ib_pick_up = (RelativeLayout) findViewById(R.id.ib_pick_up);
        game_icon = (ImageView) findViewById(R.id.game_icon);
        game_score = (TextView) findViewById(R.id.game_score);
        game_download = (ProgressLoadButton) findViewById(R.id.game_download);
        game_download2 = (ProgressLoadButton) findViewById(R.id.game_download2);

        //键盘弹出收起监听
        AndroidBug5497Workaround.assistActivity(this, this);

        // The player box is 0.552 of the screen width tall; e.g. a 1080 px wide screen gives (int)
        // 596.16 = 596 px. video_height is also added to the pause threshold in the offset
        // listener.
        video_height = (int) (GamefyApp.getScreenWidth() * 0.552);
        findViewById(R.id.ll_player).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, video_height));
        sliding_layout.setScrollableViewHelper(new ScrollableViewHelper());
        sliding_layout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                // Only the COLLAPSED state acts: a visible, panel-allowed comment list is hidden,
                // otherwise a visible reply fragment is hidden and its fl_content container
                // removed from layout. commitAllowingStateLoss lets these transactions run even
                // after the state has been saved.
                if (newState != SlidingUpPanelLayout.PanelState.EXPANDED) {
                    if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {//滑动到底了，恢复原来状态，如果是一级评论，则隐藏
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        if (commentListFragment != null && commentListFragment.isVisible(GameDetailActivity2.this)
                                && commentListFragment.isPanelAllowed()) { //一级评论
                            transaction.hide(commentListFragment).commitAllowingStateLoss();
                        } else if (replyFragment != null && replyFragment.isVisible(GameDetailActivity2.this)) {
                            transaction.hide(replyFragment).commitAllowingStateLoss();
                            fl_content.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
        // 44 dp converted to pixels plus the status bar height gives the screen y threshold used
        // below; e.g. 44 dp at density 3 is 132 px, and with a 72 px status bar the threshold is
        // 204.
        int dipHeight = PhoneUtil.dipToPixel(44, this);
        int statusHeight = PhoneUtil.getStatusHeight(this);
        //控制barLayout锁头
        scroll_view.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Each offset change re-measures the tab row's screen position instead of using
                // verticalOffset, so the decisions below are made in absolute screen pixels.
                tabsLayout.getLocationOnScreen(location);
                Log.e("vertical", location[1] + "+" + (dipHeight + statusHeight));
                // Once the tab row's top reaches the threshold the pinned copy tabsLayout2 appears
                // and awaylsShowFab turns false; moving back below restores both. The visibility
                // checks make each switch happen once per crossing.
                if (location[1] <= dipHeight + statusHeight) {
                    if (tabsLayout2.getVisibility() == View.GONE) {
                        tabsLayout2.setVisibility(View.VISIBLE);
                        awaylsShowFab = false;
                    }
                } else {
                    if (tabsLayout2.getVisibility() == View.VISIBLE) {
                        tabsLayout2.setVisibility(View.GONE);
                        awaylsShowFab = true;
                    }
                }
                // The video pauses when the tab row is within video_height of the threshold, i.e.
                // the player has scrolled up out of view; with 204 px and a 596 px player, any y
                // at or under 800 pauses and anything larger resumes. isVideoPlaying stops
                // repeated pause and resume calls.
                if (location[1] <= dipHeight + statusHeight + video_height) {
                    if (playerView != null && isVideoPlaying) {
                        isVideoPlaying = false;
                        playerView.onPause();
                    }
                } else {
                    if (playerView != null && !isVideoPlaying) {
                        isVideoPlaying = true;
                        playerView.onResume();
                    }
                }
            }
        });
//////////////// 视频播放器控件设置参数 /////////////////////

        playerView.updateLayoutForMode(this, 3);
        playerView.setOnActionClickListener(this);
        playerView.setOnFullChangeListener(this);


        playerView.hideBackView();


        ib_h5_back.setOnClickListener(this);
        ib_pick_up.setOnClickListener(this);
        ib_input_close.setOnClickListener(this);
        btn_send.setOnClickListener(this);
        ll_game_collect.setOnClickListener(this);
        ll_game_comment.setOnClickListener(this);
        //初始化监听.

        EventManager.ins().registListener(12305, eventListener);
        // Ten event ids are registered on the shared eventListener here, and onDestroy removes the
        // same ten; a new id has to be added in both places.
        EventManager.ins().registListener(12296, eventListener);
        EventManager.ins().registListener(12294, eventListener);
        EventManager.ins().registListener(12297, eventListener);
        EventManager.ins().registListener(12304, eventListener);
        EventManager.ins().registListener(12307, eventListener);
        EventManager.ins().registListener(12306, eventListener);
        EventManager.ins().registListener(12308, eventListener);
        EventManager.ins().registListener(12309, eventListener);
        EventManager.ins().registListener(12320, eventListener);
        game_fenshu.setStarSize(20, 2);

        // Tagged with TAG so onDestroy can cancel it if the screen closes before gameCallback
        // runs.
        API_Game.ins().getGameDetail(TAG, UserManager.ins().getUid(), getIntent().getIntExtra("gid", 0),
                gameCallback);
    }

///////////////////////////////// Fab控制 //////////////////////////////////

    public void onRecyclerScroll(int dy) {
        // Takes a vertical scroll delta, positive when scrolling down. The details tab never shows
        // the fab; on other tabs it stays visible while the pinned tab row is hidden, and
        // otherwise dy > 0 slides it out and dy < 0 slides it back in.
        if (fragmentViewPager.getCurrentItem() == 0) {
            if (fab.isShown()) {
                fab.hide();
            }
        } else {
            if (awaylsShowFab) {
                if (!fab.isShown()) animateIn(fab);
            } else {
                if (dy > 0 && !mIsAnimatingOut) {
                    animateOut(fab);
                } else if (dy < 0) {
                    animateIn(fab);
                }
            }
        }
    }

    /**
     * Interpolator用于控制变换率
     */
    private static final Interpolator INTERPOLATOR = new FastOutSlowInInterpolator();

    /**
     * Slides the fab down by its height plus its bottom margin, e.g. 168 px + 48 px = 216 px, so
     * it leaves the screen entirely, and sets it GONE at the end; a cancelled animation only
     * clears the flag. Nothing runs below ICE_CREAM_SANDWICH.
     */
    private void animateOut(final FloatingActionButton twitterFab) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            ViewCompat.animate(twitterFab).translationY(twitterFab.getHeight() + getMarginBottom(twitterFab))
                    .setInterpolator(INTERPOLATOR).withLayer().setListener(new ViewPropertyAnimatorListener() {
                public void onAnimationStart(View view) {
                    mIsAnimatingOut = true;
                }

                public void onAnimationCancel(View view) {
                    mIsAnimatingOut = false;
                }

                public void onAnimationEnd(View view) {
                    mIsAnimatingOut = false;
                    view.setVisibility(View.GONE);
                }
            }).start();
        }
    }

    /**
     * Makes the fab visible first, then animates translationY back to 0; clearing the listener
     * means a still-running exit animation's end callback no longer sets it GONE.
     */
    private void animateIn(FloatingActionButton twitterFab) {
        twitterFab.setVisibility(View.VISIBLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            ViewCompat.animate(twitterFab).translationY(0)
                    .setInterpolator(INTERPOLATOR).withLayer().setListener(null)
                    .start();
        }
    }

    /**
     * Returns 0 when the view's layout params carry no margins.
     */
    private int getMarginBottom(View v) {
        int marginBottom = 0;
        final ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            marginBottom = ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin;
        }
        return marginBottom;
    }


///////////////////////////////// 视频播放相关－－操作部分 //////////////////////////////////

    private RelativeLayout rl_tab_22;
    private RelativeLayout rl_tab_2;

    /**
     * 全屏切换
     *
     * @param fullscreen
     */
    @Override
    public void onFull(boolean fullscreen) {
        // Full screen hides the pick-up and back buttons and the fab; leaving it restores the
        // buttons and shows the fab again on any tab except details.
        if (fullscreen) {
            ib_pick_up.setVisibility(View.GONE);
            ib_h5_back.setVisibility(View.GONE);
            fab.hide();
        } else {
            ib_pick_up.setVisibility(View.VISIBLE);
            ib_h5_back.setVisibility(View.VISIBLE);
            fab.hide();
            if (!(fragmentViewPager.getCurrentItem() == 0)) fab.show();
        }
    }

    @Override
    public void menuClick() {
        ToastUtils.showToast("menu");
    }

    /**
     * Shares directly, without the login check that shareClick performs.
     */
    @Override
    public void takeupClick() {
        onShare();
    }

    /**
     * Shows a "share" toast, then sends logged-out users to LoginActivity instead of sharing.
     */
    @Override
    public void shareClick() {
        ToastUtils.showToast("share");
        if (!UserManager.ins().isLogin()) {
            LoginActivity.start(this);
        } else {
            onShare();
        }
    }

    /**
     * Does nothing until game is loaded. The share title is the game title, or R.string.share_desc
     * when that is empty; the body is that text plus "@" and the share_prefix_sina string; the
     * game picture serves as both image URLs, "" when null, and the link comes from
     * ServerAddressManager for the gid.
     */
    private void onShare() {
        if (game != null) {
            CustomShareBoard shareBoard = new CustomShareBoard(GameDetailActivity2.this, CustomShareBoard.ShareFrom.DETAIL, game.getGid());
            String appName = getString(R.string.app_name);

            String shareContent = TextUtils.isEmpty(game.getTitle()) ? getString(R.string.share_desc) : game.getTitle();
            String title = shareContent;
            shareContent += "@" + getString(R.string.share_prefix_sina);
            String iconUrl = game.getPic() == null ? "" : game.getPic();
            shareBoard.setContentWithImages(appName, title, shareContent, iconUrl, iconUrl, ServerAddressManager.getTopicShareUrl(game.getGid()));
            shareBoard.setTargetId(5, String.valueOf(game.getGid()));
            shareBoard.showPopup();
        }
    }

    @Override
    public void initData() {
    }

    @Override
    public void onKeyboardShown(int keyboardHeight) {
        isShowSoft = true;
    }

    /**
     * Closing the keyboard also closes the comment input; 200 ms later the fragment of the current
     * tab is refreshed: comments, information or details for index 1, 2 or 0.
     */
    @Override
    public void onKeyboardClosed() {
        isShowSoft = false;
        hideCommentInput();
        fab.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (commentFragment != null && fragmentViewPager.getCurrentItem() == 1) {
                    commentFragment.refreshView();
                } else if (informationFragment != null && fragmentViewPager.getCurrentItem() == 2) {
                    informationFragment.invalidateView();
                } else if (contentFragment != null && fragmentViewPager.getCurrentItem() == 0) {
                    contentFragment.refreshView();
                }
            }
        }, 200);
    }

    /**
     * A press outside ll_input is consumed in two stages: the first only hides the keyboard; once
     * it is gone, the next one hides the input bar. Presses inside the input, and all other
     * actions, pass through normally.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN && !ViewUtil.isInsideView(ev, ll_input)) {//隐藏输入框
            if (isShowSoft) {
                SoftInputUtils.hideSoftInput(et_input);
                return true;
            } else {
                if (ll_input.getVisibility() == View.VISIBLE) {
                    hideCommentInput();
                    return true;
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Back key, first press only: closes the keyboard, then the input bar, then a panel-allowed
     * comment list. Otherwise, unless it is a fast repeat, it stores the player position for
     * onDestroy and hands over to playerView.goBack, consuming the key; a fast repeat falls
     * through to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (isShowSoft) {
                SoftInputUtils.hideSoftInput(et_input);
                return true;
            } else {
                if (ll_input.getVisibility() == View.VISIBLE) {
                    hideCommentInput();
                    return true;
                } else if (commentListFragment != null && commentListFragment.isVisible(this)
                        && commentListFragment.isPanelAllowed()) {
                    hideCommentListFragment();
                    return true;
                } else if (!ClickUtil.isFastDoubleClick() && playerView != null) {
                    currentPosition = (int) GSYVideoManager.instance().getCurrentPosition();
                    playerView.goBack();
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Same order as onKeyDown for keyboard and input. A visible comment list that is not
     * panel-allowed swallows back without doing anything; only with no visible list does the
     * activity handle back itself.
     */
    @Override
    public void onBackPressed() {
        if (isShowSoft) {
            SoftInputUtils.hideSoftInput(et_input);
        } else if (ll_input.getVisibility() == View.VISIBLE) {
            hideCommentInput();
        } else {
            if (commentListFragment != null && commentListFragment.isVisible(this)) {
                if (commentListFragment.isPanelAllowed()) {
                    hideCommentListFragment();
                }
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Opens the input in new-comment mode with the score bar enabled at the given score and the
     * keyboard raised.
     */
    public void showCommentInput(int score) {
        //显示输入框 和评分
        isUpdate = false;
        isReply = false;
        ll_input.setVisibility(View.VISIBLE);
        startScoreView.setVisibility(View.VISIBLE);
        startScoreView.setEnabled(true);
        startScoreView.setCurrentScore(score);
        et_input.requestFocus();
        SoftInputUtils.showSoftInput2(et_input);
    }

    /**
     * Opens the input in edit mode: the comment's score and text are preloaded and the cursor
     * placed at the end of the text; sendComment then calls editComment with updateComment's id.
     */
    public void showEditCommentInput(Comment comment) {
        isUpdate = true;
        isReply = false;
        updateComment = comment;
        ll_input.setVisibility(View.VISIBLE);
        startScoreView.setVisibility(View.VISIBLE);
        startScoreView.setCurrentScore(comment.getScore());
        et_input.requestFocus();
        et_input.setText(comment.getContent());
        et_input.setSelection(comment.getContent().length());
        SoftInputUtils.showSoftInput2(et_input);

    }

    /**
     * 隐藏评论输入框的时候的收尾工作
     */
    private void hideCommentInput() {
        // Hides and empties the input bar, restores the default hint and drops curReply;
        // replyComment, isReply and isUpdate are left as they are.
        ll_input.setVisibility(View.GONE);
        et_input.setText("");
        et_input.setHint(getString(R.string.video_comment_input_hint));
        curReply = null;
        // The same tab refresh as onKeyboardClosed, posted on the decor view 200 ms later.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (commentFragment != null && fragmentViewPager.getCurrentItem() == 1) {
                    commentFragment.refreshView();
                } else if (informationFragment != null && fragmentViewPager.getCurrentItem() == 2) {
                    informationFragment.invalidateView();
                } else if (contentFragment != null && fragmentViewPager.getCurrentItem() == 0) {
                    contentFragment.refreshView();
                }
            }
        }, 200);
    }

    /**
     * Every click listener set to this lands here; ClickUtil.isFastDoubleClick drops clicks that
     * come too soon after the previous one. Download buttons in some states get their own
     * listeners from initDownload and then bypass this method.
     */
    @Override
    public void onClick(final View view) {
        if (!ClickUtil.isFastDoubleClick()) {
            switch (view.getId()) {
                case R.id.txt_tab_1:
                case R.id.txt_tab_11:
                    fragmentViewPager.setCurrentItem(0);
                    break;
                case R.id.txt_tab_3://资讯
                case R.id.txt_tab_33:
                    fragmentViewPager.setCurrentItem(2);
                    break;
                case R.id.game_download2:
                case R.id.game_download:
                    // For onlineStatus 2 the button reserves: logged-in users call subscribeGame,
                    // and on success the game is marked subscribed, initDownload redraws the
                    // buttons and event 36880 reports the gid with value 1.
                    if (game.getOnlineStatus() == 2) {//预约 subscribe
                        if (!UserManager.ins().isLogin()) {
                            LoginActivity.start(this);
                        } else {
                            API_Game.ins().subscribeGame(GameDetailActivity2.this, TAG, UserManager.ins().getUid(), String.valueOf(game.getGid()), new JsonResponseCallback() {
                                @Override
                                public boolean onJsonResponse(JSONObject response, int dataState, String error, int nextPage, boolean fromCache) {
                                    if (dataState == 200) {
                                        game.setSubscribeStatus(1);
                                        ToastUtils.showToast(getResources().getString(R.string.done_subscribe));
                                        initDownload();
                                        EventManager.ins().sendEvent(36880, 2, 1, game.getGid());
                                    }
                                    return false;
                                }
                            });
                        }
                    } else {
                        // State 0 starts a download once storage write permission is granted; a
                        // denial does nothing. State 1 with a package name opens the game if that
                        // package is among the freshly listed installed apps.
                        if (game_download.getState() == 0) {//下载
                            PermissionUtil.requestPermission(GameDetailActivity2.this, "android.permission.WRITE_EXTERNAL_STORAGE",
                                    new PermissionCallback() {
                                        @Override
                                        public void onGranted() {
                                            GameDetailActivity2.this.downloadVideo(game);
                                        }

                                        @Override
                                        public void onDenied() {
                                        }
                                    });
                        } else if (game_download.getState() == 1 && !TextUtils.isEmpty(game.getPackageName())) {
                            // Reloaded here so an app installed since the screen opened is found.
                            allPcks = getPackageManager().getInstalledPackages(0);
                            // 已安装游戏的列表
                            if (allPcks != null) {
                                for (int i = 0; i < allPcks.size(); i++) {
                                    if (TextUtils.equals(allPcks.get(i).packageName, game.getPackageName())) {
                                        ApkInstaller.openApp(game.getPackageName(), this);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    break;
                case R.id.game_like://赞
                    if (UserManager.ins().isLogin()) {
                        // Like toggles on goodStatus; the count only changes after a 200 response,
                        // and cancelling clamps it at 0, e.g. 0 stays 0 rather than becoming -1.
                        if (game.getGoodStatus() == 0) {
                            API_Collect.ins().addGood("http", UserManager.ins().getUid(), game.getGid(), 5, new JsonResponseCallback() {
                                @Override
                                public boolean onJsonResponse(JSONObject response, int dataState, String error, int nextPage, boolean fromCache) {
                                    if (dataState == 200) {
                                        game.setGoodStatus(1);
                                        game.setGoodNum(game.getGoodNum() + 1);
                                        refreshStateInfo();
                                    } else {
                                        ToastUtils.showToast(error);
                                    }
                                    return false;
                                }
                            });
                        } else {
                            API_Collect.ins().cancelGood("http", UserManager.ins().getUid(), game.getGid(), 5, new JsonResponseCallback() {
                                @Override
                                public boolean onJsonResponse(JSONObject response, int dataState, String error, int nextPage, boolean fromCache) {
                                    if (dataState == 200) {
                                        game.setGoodStatus(0);
                                        game.setGoodNum((game.getGoodNum() - 1) < 0 ? 0 : (game.getGoodNum() - 1));
                                        refreshStateInfo();
                                    } else {
                                        ToastUtils.showToast(error);
                                    }
                                    return false;
                                }
                            });
                        }
                    } else {
                        LoginActivity.start(this);
                    }
                    break;
                case R.id.txt_more_comment://更多评论 //一级评论
                case R.id.tv_comment:
                    showCommentListFragment();
                    break;
                case R.id.ib_h5_back://返回
                    if (playerView != null) {
                        playerView.goBack();
                    }
                    break;
                case R.id.ib_input_close: //点击关闭输入框
                    SoftInputUtils.hideSoftInput(et_input);
                    hideCommentInput();
                    break;
                case R.id.btn_send:
                    //点击发送
                    if (!UserManager.ins().isLogin()) {
                        LoginActivity.start(this);
                    } else {
                        String content = et_input.getText().toString().trim();
                        sendComment(content);
                    }
                    break;
                case R.id.playerIcon:
                    if (!TextUtils.isEmpty(video_url)) {
                        playerIcon.setVisibility(View.GONE);
                        playerView.play(video_url);
                        img_close_voice.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.txt_live: Toast.makeText(this, "直播",
                        Toast.LENGTH_SHORT).show();
                    break;
                case R.id.ll_game_collect://收藏，取消收藏
                    if (UserManager.ins().isLogin()) {
                        // Collect toggles the same way: a 200 response flips collectionStatus,
                        // adjusts collectNum without going below 0, updates icon and label and
                        // sends event 12323; any other response shows the server's error text.
                        if (game.getCollectionStatus() == 0) {
                            API_Collect.ins().addCollect("VideoDetailActivity", UserManager.ins().getUid(), game.getGid(), 5, new StringResponseCallback() {
                                @Override
                                public boolean onStringResponse(String response, int dataState, String error, int nextPage, boolean fromCache) {
                                    if (dataState == 200) {
                                        game.setCollectionStatus(1);
                                        game.setCollectNum(game.getCollectNum() + 1);
                                        img_comment.setImageResource(R.drawable.img_shoucang_yes);
                                        txt_shoucang.setText("已收藏");
                                        ToastUtils.showToast(GamefyApp.getResString(R.string.video_collect_success));
                                        refreshStateInfo();
                                        EventManager.ins().sendEvent(12323, 0, 0, null);

                                    } else {
                                        ToastUtils.showToast(error);
                                    }
                                    return false;
                                }
                            });
                        } else {
                            API_Collect.ins().cancelCollect("VideoDetailActivity", UserManager.ins().getUid(), game.getGid(), 5, new StringResponseCallback() {
                                @Override
                                public boolean onStringResponse(String response, int dataState, String error, int nextPage, boolean fromCache) {
                                    if (dataState == 200) {
                                        game.setCollectionStatus(0);
                                        game.setCollectNum((game.getCollectNum() - 1) < 0 ? 0 : (game.getCollectNum() - 1));
                                        ToastUtils.showToast(GamefyApp.getResString(R.string.video_collect_cancel));
                                        img_comment.setImageResource(R.drawable.img_game_shoucang);
                                        txt_shoucang.setText("收藏");
                                        refreshStateInfo();
                                        EventManager.ins().sendEvent(12323, 0, 0, null);
                                    } else {
                                        ToastUtils.showToast(error);
                                    }
                                    return false;
                                }
                            });
                        }
                    } else {
                        LoginActivity.start(this);
                    }
                    break;

                case R.id.ll_game_comment://评论
                    startComment();


                    break;
                case R.id.txt_tab_2_out://评论
                case R.id.txt_tab_22_out:
                    fragmentViewPager.setCurrentItem(1);
                    break;
                case R.id.fab://评论
                    // Opens the input like startComment, except that the score bar starts at 0
                    // instead of 10 when it is shown; in reply mode the score bar is hidden.
                    if (UserManager.ins().isLogin()) {
                        ll_input.setVisibility(View.VISIBLE);

                        if (isReply) {//回复状态的话，隐藏评分
                            startScoreView.setVisibility(View.GONE);
                        } else {
                            // A non-null score from commentFragment is taken as an earlier rating,
                            // so the bar is hidden.
                            if (commentFragment.getScore() != null) {//如果评论过,则评分不显示
                                startScoreView.setScoreEnable(true);
                                startScoreView.setVisibility(View.GONE);
                                startScoreView.setCurrentScore(0);
                            } else {
                                startScoreView.setVisibility(View.VISIBLE);
                                startScoreView.setScoreEnable(true);
                                startScoreView.setCurrentScore(0);
                            }
                        }
                        et_input.requestFocus();
                        SoftInputUtils.showSoftInput2(et_input);
                    } else {
                        LoginActivity.start(this);
                    }
                    break;
                case R.id.img_close_voice:
                    // Flips mute for both the GSY manager and playerView; e.g. from false the icon
                    // becomes the closed one, the manager is muted and isMute becomes true.
                    if (!isMute) {
                        img_close_voice.setImageResource(R.drawable.img_voice_close);
                        GSYVideoManager.instance().setNeedMute(true);
                        isMute = isMute ? false : true;
                    } else {
                        img_close_voice.setImageResource(R.drawable.img_voice_open);
                        GSYVideoManager.instance().setNeedMute(false);
                        isMute = isMute ? false : true;
                    }
                    playerView.setMute(isMute);
                    break;
            }
        }
    }


    //开始评论
    private void startComment() {
        // Shared by the comment button and event 12297; logged-out users go to LoginActivity. In
        // reply mode no score is asked; a user with an earlier score gets a hidden bar at 0;
        // otherwise the bar starts at 10.
        if (UserManager.ins().isLogin()) {
            ll_input.setVisibility(View.VISIBLE);

            if (isReply) {//回复状态的话，隐藏评分
                startScoreView.setVisibility(View.GONE);
            } else {
                if (commentFragment.getScore() != null) {//如果评论过,则评分不显示
                    startScoreView.setScoreEnable(true);
                    startScoreView.setVisibility(View.GONE);
                    startScoreView.setCurrentScore(0);
                } else {
                    startScoreView.setVisibility(View.VISIBLE);
                    startScoreView.setScoreEnable(true);
                    startScoreView.setCurrentScore(10);
                }
            }
            et_input.requestFocus();
            SoftInputUtils.showSoftInput2(et_input);
        } else {
            LoginActivity.start(this);
        }
    }

    /**
     * 刷新游戏收藏信息
     */
    private void refreshStateInfo() {
        // Drives only the collect icon and label from collectionStatus.
        if (game.getCollectionStatus() == 0) {
            img_comment.setImageResource(R.drawable.img_game_shoucang);
            txt_shoucang.setText("收藏");
        } else {
            img_comment.setImageResource(R.drawable.img_shoucang_yes);
            txt_shoucang.setText("已收藏");
        }
    }

    /**
     * 增加下载次数
     *
     * @param game
     */
    private void addPlayerCount(Game game) {
        // The server call is made for its effect only; the response is ignored.
        if (null != game) {
            API_Game.ins().addGameDownloadCount(TAG, game.getGid(), new JsonResponseCallback() {
                @Override
                public boolean onJsonResponse(JSONObject response, int dataState, String error, int nextPage, boolean fromCache) {
                    return false;
                }
            });
        }
    }

    /**
     * Redraws the whole header from game. showType 2 shows the player with its play icon and sets
     * its URL; any other value shows a cover image instead. It then fills texts and rating, calls
     * initDownload, and hands the game to the detail and information fragments.
     */
    private void refreshGame() {
        if (game != null) {
            video_url = game.getPlayUrl();
            if (game.getShowType() == 2) {//视频
                ivCover.setVisibility(View.GONE);
                playerIcon.setVisibility(View.VISIBLE);//开始播放按钮显示
                playerView.setVisibility(View.VISIBLE);
                playerView.setTitle(game.getTitle());
                playerView.setCoverImage(game.getPic());
                // Copies the position extra from the launching intent into the game object.
                game.setPosition(getIntent().getIntExtra("position", 0));

                playerView.hideBackView();
                playerView.setUrl(video_url);
            } else {//图文
                ivCover.setVisibility(View.VISIBLE);
                playerView.setVisibility(View.GONE);
                playerIcon.setVisibility(View.GONE);
                // Cover size for image games: height is width / 16 * 9 with integer division, then
                // scaled by 0.4 on mobile data and 2/3 otherwise. For width 1080: 1080 / 16 = 67,
                // height 603; mobile gives 432 x 241, other networks 720 x 402, appended as w and
                // h values to the picture URL.
                int picW = GamefyApp.getScreenWidth();
                int picH = picW / 16 * 9;
                int imgW, imgH;
                if (NetUtils.isMobile(this)) {
                    imgW = (int) (picW * 0.4);
                    imgH = (int) (picH * 0.4);
                    ImageLoader.getInstance().loadImage(this, game.getPic() + "?imageView2/1/w/" + imgW + "/h/" + imgH, R.drawable.ic_def_cover, ivCover);
                } else {
                    imgW = (int) (picW * 0.6666666666666666);
                    imgH = (int) (picH * 0.6666666666666666);
                    ImageLoader.getInstance().loadImage(this, game.getPic() + "?imageView2/1/w/" + imgW + "/h/" + imgH, R.drawable.ic_def_cover, ivCover);
                }
            }
            // When roomStatus is not 1 the live label is made INVISIBLE rather than GONE, so its
            // space in the layout stays.
            if (game.getRoomStatus() == 1) {
                txt_live.setVisibility(View.VISIBLE);
            } else {
                txt_live.setVisibility(View.INVISIBLE);
            }
            game_des1.setText(game.getName());
            game_des2.setText(game.getSlogn());
            // Below minScore ratings the stars drop to 0 and the text reads "too few ratings";
            // otherwise the score is shown, exactly 10 as "10" and anything else through
            // StringUtil.formatScore, followed by the formatted rating count.
            if (game.getScoreSum() < game.getMinScore()) {//小于最低评分则显示评分过少
                game_fenshu.setScore(0.0);
                game_fenshu.setStarSize(20, 2);
                game_score.setVisibility(View.GONE);
                game_pingfen_num.setText("评分过少");
            } else {
                game_fenshu.setScore(game.getScore());
                game_fenshu.setStarSize(20, 2);
                game_score.setVisibility(View.VISIBLE);
                if (game.getScore() == 10) {
                    game_score.setText("10");
                } else {
                    game_score.setText(StringUtil.formatScore(game.getScore()));
                }
                game_pingfen_num.setText(StringUtil.formatNumber2(this, game.getScoreSum()) + "个评分");
            }
            ImageLoader.getInstance().loadIcon(this, game.getIcon(), R.drawable.ic_def_game, game_icon);
            txt_title.setText(game.getName());
            refreshStateInfo();
            // Runs after txt_title is set, because initDownload may append the reserved suffix to
            // it.
            initDownload();
            contentFragment.bindGame(game, allPcks);
            if (!TextUtils.isEmpty(game.getSize())) {
                findViewById(R.id.game_des3).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.game_des3)).setText("大小：" + game.getSize());
            } else {
                findViewById(R.id.game_des3).setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(game.getFromCompany())) {
                findViewById(R.id.game_des4).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.game_des4)).setText("厂商：" + game.getFromCompany());
            } else {
                findViewById(R.id.game_des4).setVisibility(View.GONE);
            }
            ((TextView) findViewById(R.id.txt_download_num)).setText(game.getDownloadNum() + "次下载");
            informationFragment.loadForGame(game);
        }
    }

    /**
     * 初始化游戏下载键
     */
    private void initDownload() {
        // Picks the download buttons' states and listeners. A game that is neither reservable nor
        // has a package name gets toast-only listeners. With no OkDownload task for the gid,
        // onlineStatus 1 gives state 1 if the package is installed, else 0; other statuses give 3
        // (not reserved) or 4 (reserved, click cancels). With a task, game_download's state
        // selects resume, pause or just reattaching a listener.
        if (game.getOnlineStatus() == 2 || !TextUtils.isEmpty(game.getPackageName())) {
            if (!OkDownload.getInstance().hasTask(String.valueOf(game.getGid()))) {
                if (game.getOnlineStatus() == 1) {
                    // Becomes 1 when any installed package name matches; both branches below
                    // attach this activity as listener, so onClick's download case decides what a
                    // click does.
                    int intsatll = 0;
                    if (allPcks != null) {
                        for (int i = 0; i < allPcks.size(); i++) {
                            String p = allPcks.get(i).packageName;
                            if (game.getPackageName().equals(p)) {
                                intsatll = 1;
                            }
                        }
                    }
                    game_download.setCurrentState(intsatll);
                    game_download2.setCurrentState(intsatll);
                    if (intsatll == 0) {
                        game_download.setOnClickListener(this);
                        game_download2.setOnClickListener(this);
                    } else {
                        game_download.setOnClickListener(this);
                        game_download2.setOnClickListener(this);
                    }

                } else {
                    if (game.getSubscribeStatus() == 0) {
                        game_download.setCurrentState(3);
                        game_download.setOnClickListener(this);
                        game_download2.setCurrentState(3);
                        game_download2.setOnClickListener(this);
                    } else {
                        // Appends the five-character suffix "(已预约)", marking the game reserved;
                        // the cancel callbacks strip exactly five characters off the end to remove
                        // it, e.g. "Game(已预约)" back to "Game".
                        txt_title.setText(txt_title.getText() + "(已预约)");
                        game_download.setCurrentState(4);
                        game_download.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (UserManager.ins().isLogin()) {
                                    API_Game.ins().cancelSubscribe(TAG, String.valueOf(game.getGid()), UserManager.ins().getUid(), new JsonResponseCallback() {
                                        @Override
                                        public boolean onJsonResponse(JSONObject response, int dataState, String error, int nextPage, boolean fromCache) {
                                            if (dataState == 200) {
                                                game.setSubscribeStatus(0);
                                                ToastUtils.showToast(getResources().getString(R.string.cancel_subscribe));
                                                // Cancellation succeeded: the suffix is cut, then
                                                // initDownload runs with subscribeStatus 0 and shows
                                                // state 3 again; event 36880 reports value 0 for the
                                                // gid.
                                                txt_title.setText(txt_title.getText().toString().substring(0, txt_title.getText().toString().length() - 5));
                                                initDownload();
                                                EventManager.ins().sendEvent(36880, 2, 0, game.getGid());
                                            }
                                            return false;
                                        }
                                    });
                                }
                            }
                        });
                        game_download2.setCurrentState(4);
                        game_download2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (UserManager.ins().isLogin()) {
                                    API_Game.ins().cancelSubscribe(TAG, String.valueOf(game.getGid()), UserManager.ins().getUid(), new JsonResponseCallback() {
                                        @Override
                                        public boolean onJsonResponse(JSONObject response, int dataState, String error, int nextPage, boolean fromCache) {
                                            if (dataState == 200) {
                                                game.setSubscribeStatus(0);
                                                ToastUtils.showToast(getResources().getString(R.string.cancel_subscribe));
                                                txt_title.setText(txt_title.getText().toString().substring(0, txt_title.getText().toString().length() - 5));
                                                initDownload();
                                                EventManager.ins().sendEvent(36880, 2, 0, game.getGid());
                                            }
                                            return false;
                                        }
                                    });
                                }
                            }
                        });

                    }
                }
            } else {
                // State 5: a click attaches a listener, sets state 2, restarts the task and reruns
                // initDownload so the state 2 listeners below replace this one.
                if (game_download.getState() == 5) {
                    game_download.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            DownloadTask task = OkDownload.getInstance().getTask(String.valueOf(game.getGid()));
                            if (task != null) {
                                task.register(new GameDetailDownloadListener(String.valueOf(game.getGid())));
                                game_download.setCurrentState(2);
                                task.start();
                                initDownload();
                            }
                        }
                    });
                    game_download2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            DownloadTask task = OkDownload.getInstance().getTask(String.valueOf(game.getGid()));
                            if (task != null) {
                                task.register(new GameDetailDownloadListener(String.valueOf(game.getGid())));
                                game_download2.setCurrentState(2);
                                task.start();
                                initDownload();
                            }
                        }
                    });


                } else if (game_download.getState() == 2) {
                    // State 2: a click pauses the task, sets state 5 and reruns initDownload to
                    // install the resume listeners.
                    game_download.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            DownloadTask task = OkDownload.getInstance().getTask(String.valueOf(game.getGid()));
                            if (task != null) {
                                task.register(new GameDetailDownloadListener(String.valueOf(game.getGid())));
                                task.pause();
                                game_download.setCurrentState(5);
                                initDownload();
                            }
                        }
                    });
                    game_download2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            DownloadTask task = OkDownload.getInstance().getTask(String.valueOf(game.getGid()));
                            if (task != null) {
                                task.register(new GameDetailDownloadListener(String.valueOf(game.getGid())));
                                task.pause();
                                game_download2.setCurrentState(5);
                                initDownload();
                            }
                        }
                    });
                } else {
                    // Any other state with an existing task, e.g. after reopening the screen
                    // mid-download: a listener is attached so progress keeps updating the buttons.
                    DownloadTask task = OkDownload.getInstance().getTask(String.valueOf(game.getGid()));
                    task.register(new GameDetailDownloadListener(String.valueOf(game.getGid())));
                }
            }
        } else {//没有下载地址
            game_download.setVisibility(View.VISIBLE);
            game_download2.setVisibility(View.VISIBLE);
            game_download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ToastUtils.showToast(getResources().getString(R.string.empty_download_url));
                }
            });
            game_download2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ToastUtils.showToast(getResources().getString(R.string.empty_download_url));
                }
            });
        }
    }


    /**
     * Download callbacks for one gid, each registered under the tag TAG + gid, which onDestroy
     * uses to unregister it. Progress, error and finish only touch the buttons while that tag
     * still matches the current game, so callbacks for an earlier game after onNewIntent are
     * ignored.
     */
    private class GameDetailDownloadListener extends DownloadListener {
        public GameDetailDownloadListener(String tag) {
            super(TAG + tag);
        }

        @Override
        public void onStart(Progress progress) {
            Log.e("progress_start", progress.currentSize + "");
        }

        @Override
        public void onProgress(Progress progress) {
            Log.e("progress", progress.currentSize + "");
            if (tag.toString().equals(TAG + String.valueOf(game.getGid()))) {
                Log.e("progress2", progress.currentSize + "");

                // Both buttons mirror the byte counts from Progress and stay in state 2 while data
                // arrives.
                game_download.setCurrent(progress.currentSize);
                game_download.setMax(progress.totalSize);
                game_download.setCurrentState(2);

                game_download2.setCurrent(progress.currentSize);
                game_download2.setMax(progress.totalSize);
                game_download2.setCurrentState(2);
            }
        }

        @Override
        public void onError(Progress progress) {
            progress.exception.printStackTrace();
            Log.e("progress_error", progress.currentSize + "");
            // A failed download shows state 5, so the next click resumes through the listeners
            // initDownload installs, and a toast reports the failure.
            if (tag.toString().equals(TAG + String.valueOf(game.getGid()))) {
                game_download.setCurrentState(5);
                game_download2.setCurrentState(5);
                initDownload();
                ToastUtils.showToast("下载失败");
            }
        }

        @Override
        public void onFinish(File file, Progress progress) {
            Log.e("progress_finish", progress.currentSize + "");
            if (tag.toString().equals(TAG + String.valueOf(game.getGid()))) {
                // A finished file is handed to ApkInstaller unless the button was left paused at
                // state 5; both buttons switch to state 1.
                if (game_download.getState() != 5) {
                    game_download.setCurrentState(1);
                    game_download2.setCurrentState(1);
                    ApkInstaller.install(file, GameDetailActivity2.this);
                }
            }
        }

        @Override
        public void onRemove(Progress progress) {
            Log.e("progress_remove", progress.currentSize + "");
        }
    }

    /**
     * 游戏下载
     */
    private void downloadVideo(Game game) {
        // Starts a new task keyed by the gid string or toggles an existing one. A new task needs a
        // download URL; it is named after the publish time, carries the game as extra1, is saved,
        // started and given a listener, and the server download count is increased with the
        // response ignored.
        if (!OkDownload.getInstance().hasTask(String.valueOf(game.getGid()))) {//如果不包含
            if (TextUtils.isEmpty(game.getDownloadUrl())) {
                ToastUtils.showToast(getResources().getString(R.string.empty_download_url));
            } else {
                GetRequest<File> request = OkGo.<File>get(game.getDownloadUrl());
                DownloadTask task = OkDownload.request(String.valueOf(game.getGid()), request);
                task.fileName(String.valueOf(game.getPublishTime()));
                task.extra1(game);//绑定数据
                task.save();
                task.start();
                task.register(new GameDetailDownloadListener(String.valueOf(game.getGid())));
                ToastUtils.showSystemToast("开始下载");
                API_Game.ins().addGameDownloadCount(TAG, GameDetailActivity2.this.game.getGid(), new JsonResponseCallback() {
                    @Override
                    public boolean onJsonResponse(JSONObject response, int dataState, String error, int nextPage, boolean fromCache) {
                        return false;
                    }
                });
            }
        } else {//已存在下载任务
            // Existing task: unless its progress status is 3, it is paused and both buttons show
            // state 5.
            DownloadTask task = OkDownload.getInstance().getTask(String.valueOf(game.getGid()));
            task.register(new GameDetailDownloadListener(String.valueOf(game.getGid())));
            if (task != null) {
                if (task.progress.status != 3) {
                    task.pause();
                    game_download.setCurrentState(5);
                    game_download2.setCurrentState(5);
                    initDownload();
                }
            }
        }
    }

///////////////////////////////// 视频播放相关－－基础部分 //////////////////////////////////


    /**
     * 横竖屏旋转变化时调用
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Reads the orientation from the activity's current resources; landscape disables
        // swipe-back and enters full screen, portrait reverses both. The player receives the new
        // configuration before the base class does.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setSwipeBackEnable(false);
            fullScreen(true);
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setSwipeBackEnable(true);
            fullScreen(false);
        }
        if (playerView != null) {
            playerView.onConfigurationChanged(newConfig);
        }

        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes only while the player has not been scrolled out of view, and reapplies title and
        // cover once game is loaded.
        if (playerView != null && isVideoPlaying) {
            playerView.onResume();
            if (game != null) {
                playerView.setTitle(game.getTitle());
                playerView.setCoverImage(game.getPic());
            }
        }
    }

    /**
     * 保存游戏数据
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The game is stored as a Serializable under game_obj; onRestoreInstanceState reads it
        // back, which gives null when nothing was saved.
        super.onSaveInstanceState(outState);
        if (game != null) {
            outState.putSerializable("game_obj", game);
        }
    }

    /**
     * 恢复游戏数据
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        game = (Game) savedInstanceState.getSerializable("game_obj");
    }

    /**
     * Saves the GSY manager's current position into playDuration before pausing, for event 12308.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (playerView != null) {
            playDuration = GSYVideoManager.instance().getCurrentPosition();
            playerView.onPause();
        }
    }

    /**
     * 释放播放器
     */
    @Override
    protected void onDestroy() {
        // Cancels requests tagged TAG, unregisters only this screen's download listener and not
        // the task, releases the player and sends event 12290 with currentPosition. Event 12308 is
        // sent after this activity's own ten registrations are removed, so it reaches the
        // remaining listeners of that id but no longer this one.
        super.onDestroy();
        HttpUtils.ins().cancelTag(TAG);// 取消网络请求
        if (game != null) {
            DownloadTask downloadTask = OkDownload.getInstance().getTask(String.valueOf(game.getGid()));
            if (downloadTask != null) {
                downloadTask.unRegister(TAG + String.valueOf(game.getGid()));
            }
        }
        if (playerView != null) {
            playerView.release();
        }
        EventManager.ins().sendEvent(12290, 0, 0, currentPosition);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        EventManager.ins().removeListener(12305, eventListener);
        EventManager.ins().removeListener(12296, eventListener);
        EventManager.ins().removeListener(12294, eventListener);
        EventManager.ins().removeListener(12297, eventListener);
        EventManager.ins().removeListener(12304, eventListener);
        EventManager.ins().removeListener(12307, eventListener);
        EventManager.ins().removeListener(12306, eventListener);
        EventManager.ins().removeListener(12308, eventListener);
        EventManager.ins().removeListener(12309, eventListener);
        EventManager.ins().removeListener(12320, eventListener);
        EventManager.ins().sendEvent(12308, 0, 0, null);
    }

    /**
     * 全屏切换
     *
     * @param fullscreen
     */
    public void fullScreen(boolean fullscreen) {
        // Full screen hides every page element except the player, stops app bar scrolling by
        // clearing the first child's scroll flags, and stretches the player to the screen height.
        // Leaving restores flags and views and sets the player height to width * 9 / 16, e.g. 1080
        // gives 607 px, not the 596 px set in initView.
        if (fullscreen) {//全屏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            fab.hide();
            playerView.showBackView();
            img_close_voice.setVisibility(View.GONE);
            ll_content.setVisibility(View.GONE);
            tabsLayout.setVisibility(View.GONE);
            tabsLayout2.setVisibility(View.GONE);
            ((AppBarLayout.LayoutParams) (scroll_view.getChildAt(0).getLayoutParams())).setScrollFlags(0);
            fragmentViewPager.setVisibility(View.GONE);//底部不需要显示
            findViewById(R.id.rl_title).setVisibility(View.GONE);
            //隐藏输入框
            SoftInputUtils.hideSoftInput(et_input);
            hideCommentInput();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, GamefyApp.getScreenHeight());
            ll_player.setLayoutParams(params);//动态改布局
        } else {
            playerView.hideBackView();//隐藏返回按钮
            img_close_voice.setVisibility(View.VISIBLE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ll_content.setVisibility(View.VISIBLE);
            findViewById(R.id.rl_title).setVisibility(View.VISIBLE);
            tabsLayout.setVisibility(View.VISIBLE);
            tabsLayout2.setVisibility(View.GONE);
            ((AppBarLayout.LayoutParams) (scroll_view.getChildAt(0).getLayoutParams())).setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
            fragmentViewPager.setVisibility(View.VISIBLE);
            if (fragmentViewPager.getCurrentItem() == 0) {

                fab.hide();
            } else {

                fab.show();
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, GamefyApp.getScreenWidth() * 9 / 16);
            ll_player.setLayoutParams(params);//动态改布局
        }
    }

    /**
     * Current mute state flipped by img_close_voice clicks; starts unmuted.
     */
    private boolean isMute = false;

    /**
     * Handles the events registered in initView. After a comment or reply (12294, 12304) the
     * comment tab and the detail comments reload; 12297 enters reply mode toward a comment or a
     * second-level reply; 12305 collapses the comment panel; 12306 shows the fab; 12307 only sets
     * reply mode; 12308 resumes video; 12309 updates the rating count.
     */
    EventListener eventListener = new EventListener() {
        @Override
        public void handleMessage(int eventID, int key1, int key2, Object data) {
            switch (eventID) {
                case 12294://评论后
                    commentFragment.loadGame(game);
                    contentFragment.reloadComments();
                    break;
                case 12297:
                    isReply = true;
                    isUpdate = false;
                    // A Comment sets replyComment and clears curReply; a reply entity only sets
                    // curReply and keeps the previous replyComment. The hint names the target's
                    // nickname.
                    if (data instanceof Comment) {//二级评论或者一级评论
                        curReply = null;
                        replyComment = (Comment) data;
                        et_input.setHint(getString(R.string.video_reply_input_hint, replyComment.getNickname()));
                    } else if (data instanceof Comment.CommentReplyListEntity) {//评论列表中二级评论
                        curReply = (Comment.CommentReplyListEntity) data;
                        et_input.setHint(getString(R.string.video_reply_input_hint, curReply.getNickname()));
                    }

                    startComment();
                    break;
                case 12304://二级回复返回
                    commentFragment.loadGame(game);
                    contentFragment.reloadComments();
                    break;
                case 12305://二级回复返回
                    hideCommentListFragment();
                    break;
                case 12306:
                    fab.show();
                    break;
                case 12307:
                    isReply = true;
                    break;
                case 12308://从记录的进度继续播放
                    // Only .mp4 URLs restart from playDuration; if the player is scrolled out of
                    // view it is paused again right away.
                    if (playerView != null && !TextUtils.isEmpty(video_url) && video_url.endsWith(".mp4")) {
                        playerView.playFromPosition(video_url, (int) playDuration);
                        if (!isVideoPlaying) {
                            playerView.onPause();
                        }
                    }
                    break;
                case 12309://更新评分
                    // data has to be an Integer rating count; only scoreSum is updated, and the
                    // display repeats refreshGame's rating rules with the existing score.
                    int scoreNum = (int) data;
                    if (game != null) {//刷新评分
                        game.setScoreSum(scoreNum);
                        if (scoreNum < game.getMinScore()) {//小于最低评分则显示评分过少
                            game_fenshu.setScore(0.0);
                            game_fenshu.setStarSize(20, 2);
                            game_score.setVisibility(View.GONE);
                            game_pingfen_num.setText("评分过少");
                        } else {
                            game_fenshu.setScore(game.getScore());
                            game_fenshu.setStarSize(20, 2);
                            game_score.setVisibility(View.VISIBLE);
                            if (game.getScore() == 10) {
                                game_score.setText("10");
                            } else {
                                game_score.setText(StringUtil.formatScore(game.getScore()));
                            }
                            game_pingfen_num.setText(StringUtil.formatNumber2(GameDetailActivity2.this, scoreNum) + "个评分");
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    //游戏详情请求回调
    JsonResponseCallback gameCallback = new JsonResponseCallback() {
        // On a 200 response with a body, Gson parses the JSON into a new Game that replaces any
        // previous one, scoreSum is recomputed, the header redrawn, the comment tab loaded and
        // both comment count labels updated; any other response changes nothing.
        @Override
        public boolean onJsonResponse(JSONObject response, int dataState, String error, int nextPage, boolean fromCache) {
            if (dataState == 200 && response != null) {
                game = new Gson().fromJson(response.toString(), Game.class);
                // scoreSum counts ratings from scoreList entries with a non-zero score; e.g.
                // entries (score 0, num 3), (8, 5), (10, 2) give 5 + 2 = 7.
                int score = 0;
                if (game.getScoreList() != null && game.getScoreList().size() > 0) {
                    for (Comment.ScoreComment sc : game.getScoreList()) {
                        if (sc.getScore() != 0) score += sc.getNum();
                    }
                }
                game.setScoreSum(score);
                refreshGame();
                commentFragment.loadGame(game);
                // A zero comment count hides both labels instead of showing 0.
                if (game.getCommentNum() != 0) {
                    txt_comment_num.setVisibility(View.VISIBLE);
                    txt_comment_num2.setVisibility(View.VISIBLE);

                    txt_comment_num.setText(StringUtil.formatNumberScore(GameDetailActivity2.this, game.getCommentNum()));
                    txt_comment_num2.setText(StringUtil.formatNumberScore(GameDetailActivity2.this, game.getCommentNum()));
                } else {
                    txt_comment_num.setVisibility(View.GONE);
                    txt_comment_num2.setVisibility(View.GONE);
                }
            }

            return false;
        }
    };

    /**
     * 显示评论列表fragment
     */
    private void showCommentListFragment() {
        // A new CommentListFragment for the gid replaces whatever fl_content held and the panel is
        // expanded; the panel's COLLAPSED callback hides the list again.
        fl_content.setVisibility(View.VISIBLE);
        commentListFragment = CommentListFragment.newInstance(game.getGid(), 5);
        commentListFragment.setSlidingPanel(sliding_layout);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_content, commentListFragment);
        transaction.commitAllowingStateLoss();
        sliding_layout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
    }

    /**
     * 隐藏评论列表
     */
    private void hideCommentListFragment() {
        // Collapsing the panel lets the slide listener hide the list fragment.
        fab.show();
        sliding_layout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
    }

    /**
     * isall true keeps the count and only refreshes the labels; false lowers it by one first, e.g.
     * 3 becomes 2, and a result of 0 hides the labels.
     */
    public void deleteComment(boolean isall) {
        if (!isall)
            game.setCommentNum(game.getCommentNum() - 1);
        if (game.getCommentNum() != 0) {
            txt_comment_num.setVisibility(View.VISIBLE);
            txt_comment_num2.setVisibility(View.VISIBLE);

            txt_comment_num.setText(StringUtil.formatNumberScore(GameDetailActivity2.this, game.getCommentNum()));
            txt_comment_num2.setText(StringUtil.formatNumberScore(GameDetailActivity2.this, game.getCommentNum()));
        } else {
            txt_comment_num.setVisibility(View.GONE);
            txt_comment_num2.setVisibility(View.GONE);
        }
    }

    /**
     * Empty content is refused for replies and, for new comments, when an earlier score exists; an
     * edit, or a first comment with only a score, may be empty. The keyboard is then hidden and
     * the request chosen by isReply, curReply and isUpdate.
     */
    private void sendComment(String content) {
        //1.空校验
        if (TextUtils.isEmpty(content)) {//内容为空时
            if (isReply) {//回复
                ToastUtils.showToast(getString(R.string.video_reply_empty));
                return;
            } else {
                if (!isUpdate) {
                    if (commentFragment.getScore() != null) {//已经评分过
                        ToastUtils.showToast(getString(R.string.video_comment_empty));
                        return;
                    }
                }
            }
        }
        SoftInputUtils.hideSoftInput(et_input);
        if (isReply) {//回复状态
            showLoadingDialog();
            if (curReply != null) {//二级评论回复
                // Target uid and comment id are read before hideCommentInput, which sets curReply
                // to null.
                String toUid = curReply.getUid();
                String commentId = String.valueOf(curReply.getCommentId());
                hideCommentInput();
                API_Comment.ins().commentReply(TAG, UserManager.ins().getUid(), toUid, commentId, content, new JsonResponseCallback() {
                    @Override
                    public boolean onJsonResponse(JSONObject response, int dataState, String error, int nextPage, boolean fromCache) {
                        hideLoadingDialog();
                        if (dataState == 200) {
                            EventManager.ins().sendEvent(12304, 0, 0, null);//回复评论成功
                            ToastUtils.showTipToastAuto("回复成功", R.drawable.ic_ding_up);
                        } else {
                            ToastUtils.showTipToastAuto("回复失败", R.drawable.ic_ding_down);
                        }
                        return false;
                    }
                });
            } else {//一级评论回复
                // replyComment survives hideCommentInput, so it can still be read after it.
                hideCommentInput();
                API_Comment.ins().commentReply(TAG, UserManager.ins().getUid(), replyComment.getUid(), String.valueOf(replyComment.getCommentId()), content, new JsonResponseCallback() {
                    @Override
                    public boolean onJsonResponse(JSONObject response, int dataState, String error, int nextPage, boolean fromCache) {
                        hideLoadingDialog();

                        if (dataState == 200) {
                            EventManager.ins().sendEvent(12304, 0, 0, null);//回复评论成功
                            ToastUtils.showTipToastAuto("回复成功", R.drawable.ic_ding_up);

                        } else {
                            ToastUtils.showTipToastAuto("回复失败", R.drawable.ic_ding_down);
                        }
                        return false;
                    }
                });
            }
            // Reply mode ends as soon as a reply request is sent, whatever its result.
            isReply = false;
        } else {//评论状态
            hideCommentInput();
            showLoadingDialog();
            // The edit sends the score view's current score with the text; success sends 12294 so
            // the comment views reload.
            if (isUpdate) {//已经评论过，这次是修改
                API_Comment.ins().editComment(TAG, game.getGid(), String.valueOf(updateComment.getCommentId()), 5, content, startScoreView.getScore(), new JsonResponseCallback() {
                    @Override
                    public boolean onJsonResponse(JSONObject response, int dataState, String error, int nextPage, boolean fromCache) {
                        hideLoadingDialog();
                        if (dataState == 200) {
                            EventManager.ins().sendEvent(12294, 0, 0, null);//提交评论成功
                            ToastUtils.showTipToastAuto("评论成功", R.drawable.ic_ding_up);
                        } else {
                            ToastUtils.showTipToastAuto("评论失败", R.drawable.ic_ding_down);
                        }
                        return false;
                    }
                });
            } else {//评论和评分//提交游戏的评论
                // With the score bar shown at 0 and no text there is nothing to submit; the
                // loading dialog opened above is closed and edit state cleared before returning.
                if (startScoreView.getVisibility() == View.VISIBLE && startScoreView.getScore() == 0 && TextUtils.isEmpty(content)) {//评分和内容都为空
                    ToastUtils.showToast("请输入评分或内容");
                    hideLoadingDialog();
                    isUpdate = false;
                    updateComment = null;
                    return;
                }
                API_Comment.ins().addComment(TAG, UserManager.ins().getUid(), String.valueOf(game.getGid()), 5, content, startScoreView.getScore(), new JsonResponseCallback() {
                    @Override
                    public boolean onJsonResponse(JSONObject response, int dataState, String error, int nextPage, boolean fromCache) {
                        hideLoadingDialog();
                        if (dataState == 200) {
                            // The count grows when text was sent or commentFragment already holds
                            // a score; a score-only first comment leaves it unchanged.
                            if (commentFragment.getScore() != null || !TextUtils.isEmpty(content))//有评论或者有评分，评论数+1
                                game.setCommentNum(game.getCommentNum() + 1);
                            if (game.getCommentNum() != 0) {
                                txt_comment_num.setVisibility(View.VISIBLE);
                                txt_comment_num2.setVisibility(View.VISIBLE);

                                txt_comment_num.setText(StringUtil.formatNumberScore(GameDetailActivity2.this, game.getCommentNum()));
                                txt_comment_num2.setText(StringUtil.formatNumberScore(GameDetailActivity2.this, game.getCommentNum()));
                            } else {
                                txt_comment_num.setVisibility(View.GONE);
                                txt_comment_num2.setVisibility(View.GONE);
                            }
                            EventManager.ins().sendEvent(12294, 0, 0, null);//提交评论成功
                            ToastUtils.showTipToastAuto("评论成功", R.drawable.ic_ding_up);
                        } else {
                            ToastUtils.showTipToastAuto("评论失败", R.drawable.ic_ding_down);
                        }

                        return false;
                    }
                });
            }
            // Edit state is cleared as soon as the request is sent, before its response arrives.
            isUpdate = false;
            updateComment = null;
        }
    }

}
