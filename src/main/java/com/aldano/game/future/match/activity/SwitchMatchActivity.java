/*
 * Shows the detail screen for one match video: a player at the top, and below it a list whose
 * header is the video-info view and whose rows are the video's comments, fetched one page at a
 * time starting at page 1. initView, or onNewIntent when the screen is reused, reads the video id
 * and flags from the intent, starts the loading overlay and sends two requests at once: the
 * comment page, answered in commentCallback, and the video detail, answered in callback. callback
 * fills videoModel, which the like, collect and comment-input handlers need before they act.
 * commentCallback adds pages to mData, the list CommentAdapter renders, and hides the overlay; an
 * event listener, registered in initView and removed in onDestroy, updates a row's sub-comment.
 */
package com.aldano.game.future.match.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldano.game.R;
import com.aldano.game.ScreenUtil;
import com.aldano.gamefy.ui.activity.LoginActivity;
import com.aldano.game.future.usercenter.view.RoundedAuthImageView;
import com.aldano.game.future.video.adapter.CommentAdapter;
import com.aldano.game.future.video.pop.CommentInputPop;
import com.aldano.game.future.video.util.VideoPlayHelper;
import com.aldano.game.future.video.entry.MathVideoModel;
import com.aldano.game.future.video.entry.VideoModel;
import com.aldano.game.future.video.player.SampleCoverVideo;
import com.aldano.game.future.video.view.OffsetLinearLayoutManager;
import com.aldano.game.future.video.view.VideoMathHeadView;
import com.aldano.gamefy.server.api.API_User;
import com.aldano.gamefy.server.api.API_Video;
import com.aldano.game.server.entry.CommentNewBean;
import com.aldano.game.utils.BitmapLoader;
import com.aldano.library.util.GsonUtils;
import com.aldano.game.util.PreferenceHelper;
import com.aldano.gamefy.utils.ToastUtil;
import com.aldano.game.future.utils.Utils;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.library.base.BaseActivity;
import com.aldano.library.log.DLOG;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.net.StringResponseCallback;
import com.aldano.library.runtime.event.EventListener;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.util.NetUtils;
import com.aldano.library.util.PhoneUtil;
import com.aldano.library.util.SystemBarHelper;
import com.aldano.library.widget.loadmore.LoadMoreContainer;
import com.aldano.library.widget.loadmore.LoadMoreHandler;
import com.aldano.library.widget.loadmore.LoadMoreRecycleViewContainer;
import com.aldano.library.widget.recycle.WrapRecyclerView;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing LoadMoreHandler lets load_more call onLoadMore when auto-load fires near the end of
 * the list.
 */
public class SwitchMatchActivity extends BaseActivity implements LoadMoreHandler {
    /**
     * Request tag for every API call here except the like request, which uses "http" instead.
     */
    String TAG = "SwitchDetailActivity";
    /**
     * Current comment page number; initView and onNewIntent reset it to 1, and onLoadMore raises
     * it before each next-page request.
     */
    public int comment = 1;//评论
    private static final String OPTION_VIEW = "view";
    private SampleCoverVideo detailPlayer;
    private ImageView iv_loading, ic_back;
    ImageView lines;
    private AnimationDrawable loading_anim;
    private RelativeLayout rl_input_touch, video_rel;
    ImageView img_share, img_zan, img_collect;
    RelativeLayout img_comment;
    TextView comment_count;
    private RoundedAuthImageView icon;
    TextView guanzhu;
    private TextView name, fans;

    /**
     * Taken from the URL extra and normalised to "" in initView; when non-empty, callback starts
     * playback itself, and when empty, initData plays and resets the player with no URL before the
     * detail arrives.
     */
    String isNextUi;
    /**
     * Stays null until callback parses the detail response, so the like, collect and comment-input
     * handlers return early before then.
     */
    private MathVideoModel videoModel;
    public final static String URL = "url";
    private WrapRecyclerView recycler;
    private CommentAdapter adapter;
    private View footView;
    private LoadMoreRecycleViewContainer load_more;
    private String vid;
    private View my_title_bar;
    private CommentInputPop inputPop;
    private VideoMathHeadView headView;
    OffsetLinearLayoutManager linearLayoutManager;
    /**
     * Handed to every CommentAdapter built here and changed in place, followed by
     * notifyDataSetChanged, so the adapter sees each update.
     */
    private ArrayList<CommentNewBean> mData = new ArrayList<>();
    /**
     * When true, each header height change scrolls the list down by that height so comments show
     * first.
     */
    boolean isComment;
    /**
     * Defaults to true when the extra is absent, so only callers that pass false can trigger the
     * autostart check in initView.
     */
    boolean isPlay;

    public interface HeadScrollListener {
        public void onHeadScroll(int h);
    }

    /*******************************************************************************************************
     * 设置loading_video的动画
     */
    private void startAnimation() {

        // Null checks keep this harmless if called before initView has looked up the overlay
        // views.
        if (loading_anim != null) {
            loading_anim.start();
        }
        if (video_rel != null) {
            video_rel.setVisibility(View.VISIBLE);
        }
    }

    private void stopAnimation() {
        // Hides the overlay 1000 ms after the comment response rather than at once; both branches
        // of commentCallback call it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (loading_anim != null) {
                    loading_anim.stop();
                }
                if (video_rel != null) {
                    video_rel.setVisibility(View.GONE);
                }
            }
        }, 1000);
    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        // The page is raised even when nothing is sent, and a request goes out only once mData
        // holds rows; after the first page, comment goes from 1 to 2 and page 2 is asked for.
        comment++;
        if (mData != null && mData.size() > 0) {
            API_User.ins().getCommentListHom(TAG, vid, comment, commentCallback);
        }
    }

    /**
     * The only starter that passes URL and adds FLAG_ACTIVITY_NEW_TASK, so it works from a
     * non-activity Context; isPlay falls back to true and isComment to false.
     */
    public static void startTActivity(Context context, String vid, String nextUi) {
        Intent intent = new Intent(context, SwitchMatchActivity.class);
        intent.putExtra("", vid);
        intent.putExtra(URL, nextUi);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    /**
     * Leaves isComment unset, so the screen opens at the top of the header.
     */
    public static void startTActivity(Context context, String vid, boolean play) {
        Intent intent = new Intent(context, SwitchMatchActivity.class);
        intent.putExtra("isPlay", play);
        intent.putExtra("", vid);
        context.startActivity(intent);
    }
    /**
     * Sets both flags; passing true for comment makes the list scroll past the header once it
     * measures.
     */
    public static void startTActivity(Context context, String vid, boolean comment, boolean play) {
        Intent intent = new Intent(context, SwitchMatchActivity.class);
        intent.putExtra("isComment", comment);
        intent.putExtra("", vid);
        intent.putExtra("isPlay", play);
        context.startActivity(intent);
    }



    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        startAnimation();
        // Re-reads every extra; isNextUi may become null here, which TextUtils.isEmpty treats the
        // same as "".
        vid = intent.getStringExtra("");
        isNextUi = intent.getStringExtra(URL);
        isComment = intent.getBooleanExtra("isComment", false);
        isPlay = intent.getBooleanExtra("isPlay", true);
        // Clearing rows and resetting the page before the new requests keeps the previous video's
        // comments out of the new list.
        mData.clear();
        comment = 1;
        API_User.ins().getCommentListHom(TAG, vid, comment, commentCallback);
        API_Video.ins().getMathVideoDetail(TAG, vid, callback);

        adapter.setHasHeader(true);
        // vid must be a decimal integer string here, or parseInt throws NumberFormatException.
        headView.setNewDetail(Integer.parseInt(vid));
    }

    @Override
    public void initView() {

        // The video id is read under the same extra key the starters and onNewIntent use.
        vid = getIntent().getStringExtra("");
        isComment = getIntent().getBooleanExtra("isComment", false);
        isPlay = getIntent().getBooleanExtra("isPlay", true);
        if (!TextUtils.isEmpty(getIntent().getStringExtra(URL))) {
            isNextUi = getIntent().getStringExtra(URL);
        } else {
            isNextUi = "";
        }

        ScreenUtil.initStatusBar(this);

        SystemBarHelper.setStatusBarDarkMode(this, false);
        my_title_bar = findViewById(R.id.my_title_bar);
        // Sizes the custom title bar to the status bar height, so content starts below the status
        // bar.
        my_title_bar.getLayoutParams().height
                = ScreenUtil.getStatusBarHeight(this);
        ic_back = (ImageView) findViewById(R.id.ic_back);
        video_rel = (RelativeLayout) findViewById(R.id.video_rel);
        iv_loading = (ImageView) findViewById(R.id.iv_loading);
        detailPlayer = (SampleCoverVideo) findViewById(R.id.detail_player);
        // Gives the player a 16:9 height from the screen width; for a width of 1080 this is
        // 1080*9/16 = 607 after integer division.
        detailPlayer.getLayoutParams().height = ScreenUtil.getScreenWidth() * 9 / 16;
        detailPlayer.setNewsId(vid);
        lines = (ImageView) findViewById(R.id.lines);
        guanzhu = (TextView) findViewById(R.id.guanzhu);
        guanzhu.setVisibility(View.GONE);
        icon = (RoundedAuthImageView) findViewById(R.id.icon);
        name = (TextView) findViewById(R.id.name);
        fans = (TextView) findViewById(R.id.fans);
        findViewById(R.id.rl_title).setVisibility(View.GONE);
        load_more = (LoadMoreRecycleViewContainer) findViewById(R.id.load_more);
        rl_input_touch = (RelativeLayout) findViewById(R.id.rl_input_touch);
        img_share = (ImageView) findViewById(R.id.img_share);
        img_zan = (ImageView) findViewById(R.id.img_zan);
        img_collect = (ImageView) findViewById(R.id.img_collect);
        img_comment = (RelativeLayout) findViewById(R.id.img_comment);
        comment_count = (TextView) findViewById(R.id.comment_count);

        ic_back.setOnClickListener(this);
        icon.setOnClickListener(this);
        rl_input_touch.setOnClickListener(this);
        img_share.setOnClickListener(this);
        findViewById(R.id.rl_img_collect).setOnClickListener(this);
        findViewById(R.id.rl_img_zan).setOnClickListener(this);
        img_zan.setOnClickListener(this);
        img_collect.setOnClickListener(this);
        img_comment.setOnClickListener(this);
        guanzhu.setOnClickListener(this);

        load_more.useDefaultFooter(0);
        load_more.setAutoLoadMore(true);
        load_more.setLoadMoreHandler(this);
        detailPlayer.setVideoType("VIDEO_COMPETITION");

        // The iv_loading background must be an AnimationDrawable, or this cast throws
        // ClassCastException.
        loading_anim = (AnimationDrawable) iv_loading.getBackground();
        startAnimation();

        //如果是非wifi就不做播放视频处理
        if (!isPlay && !NetUtils.isMobile(this)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    detailPlayer.startPlayLogic();
                }
            }, 20);
        }
        //设置返回键
        detailPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //先返回正常状态
                if (GSYVideoManager.backFromWindowFull(SwitchMatchActivity.this)) {
                    return;
                }
                finish();
            }
        });
        //评论
        footView = View.inflate(this, R.layout.cell_comment_foot, null);
        recycler = (WrapRecyclerView) findViewById(R.id.recycler);
        linearLayoutManager = new OffsetLinearLayoutManager(this);
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        recycler.setLayoutManager(linearLayoutManager);
        //头布局(视频详情)
        headView = new VideoMathHeadView(this, vid, new VideoMathHeadView.HeightListener() {
            @Override
            public void onHeightChanged(final int h) {

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isComment) {
                            recycler.scrollBy(0, h);
                        }
                    }
                }, 50);
            }
        });
        headView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // The header takes adapter position 0, so the first comment is at position 1; the scroll
        // code in onClick and issureComment relies on this.
        recycler.addHeaderView(headView);

        adapter = new CommentAdapter(this, mData, findViewById(R.id.rl_body), vid, true);

        recycler.setAdapter(adapter);
        // Both requests go out together with no ordering, so commentCallback and callback may
        // arrive in either order.
        comment = 1;
        API_User.ins().getCommentListHom(TAG, vid, comment, commentCallback);
        API_Video.ins().getMathVideoDetail(TAG, vid, callback);
        // Listens for event 12294 and hands it to upDateConmentItem; onDestroy removes the same
        // listener.
        EventManager.ins().registListener(12294, eventListener);
        setSwipeBackEnable(false);
    }

    @Override
    public void initData() {
        detailPlayer.getBackButton().setVisibility(View.GONE);
        // Shows the lines divider whenever the list can still scroll up, meaning the header top
        // has left the screen.
        recycler.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                recycler.canScrollVertically(1);
                if (recycler.canScrollVertically(-1)) {
                    lines.setVisibility(View.VISIBLE);
                } else {
                    lines.setVisibility(View.INVISIBLE);
                }

            }
        });

        // With no isNextUi the player is set up with an empty URL and reset; callback later
        // supplies the real play URL.
        if (TextUtils.isEmpty(isNextUi)) {
            VideoPlayHelper.play(detailPlayer, "", true, "", "");
            VideoPlayHelper.reset(detailPlayer);
        }

        // Touch gestures on the player follow the "video_switch" preference, which defaults to
        // true.
        detailPlayer.setIsTouchWiget(PreferenceHelper.ins().getBooleanShareData("video_switch", true));

        detailPlayer.initPlayerUi();
        ViewCompat.setTransitionName(detailPlayer, OPTION_VIEW);

        /********************************版本判断******************************************/
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            handler.sendEmptyMessageDelayed(1, 200);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The Back key exits full-screen playback first and only closes the screen on a later
            // press.
            if (GSYVideoManager.backFromWindowFull(this)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // Pauses before super.onPause, then sends event 65559 with the player as its payload.
        if (detailPlayer.isInPlayingState()) {
            detailPlayer.getCurrentPlayer().onVideoPause();
        }
        super.onPause();
        EventManager.ins().sendEvent(65559, 0, 0, detailPlayer);

    }

    @Override
    protected void onResume() {
        detailPlayer.getCurrentPlayer().onVideoResume(false);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Gives the manager back its previous listener and clears the saved one before pausing and
        // releasing all videos, then stops listening for event 12294.
        super.onDestroy();
        ScreenUtil.inVideoDetail = false;

        detailPlayer.getGSYVideoManager().setListener(detailPlayer.getGSYVideoManager().lastListener());
        detailPlayer.getGSYVideoManager().setLastListener(null);
        GSYVideoManager.onPause();
        GSYVideoManager.releaseAllVideos();
        EventManager.ins().removeListener(12294, eventListener);

        VideoPlayHelper.release();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_back:
                finish();
                break;
            case R.id.rl_input_touch:
                // The input opens only when is_ban_comment equals "0"; any other value shows a
                // toast, and a missing detail ignores the tap.
                if (videoModel == null) return;
                if (TextUtils.equals(videoModel.getIs_ban_comment(), "0")) {
                    issureComment();
                } else {
                    ToastUtil.showToast("当前视频没有开启评论");
                }
                break;
            case R.id.rl_img_collect:
            case R.id.img_collect:
                // Checks run in this order: login, then connection, then loaded detail; each
                // failure returns without a request.
                if (!UserManager.ins().isLogin()) {
                    LoginActivity.start(this);
                    return;
                }
                if (!NetUtils.isConnection(this)) {//没网
                    ToastUtil.showBottomToast(getString(R.string.net_error));
                    return;
                }

                if (videoModel == null) return;
                // Anything but "0" counts as collected: is_collect "1" gives 1, and on success the
                // model flips to "0" and shows the cancel toast. is_collect must not be null here.
                final int collectState = !videoModel.getIs_collect().equals("0") ? 1 : 0;
                API_User.ins().addCollect(TAG, vid, collectState, new StringResponseCallback() {
                    @Override
                    public boolean onStringResponse(String s, int i, String s1, int i1, boolean b) {
                        if (i == 200) {
                            if (collectState == 0) {
                                videoModel.setIs_collect("1");
                                ToastUtil.showToast("");
                            } else {
                                videoModel.setIs_collect("0");
                                ToastUtil.showToast("取消收藏成功");
                            }
                            // The icon follows the updated flag: "0" gives
                            // ic_video_detail_collect, and any other value gives the _normal
                            // drawable.
                            img_collect.setBackgroundResource(videoModel.getIs_collect()
                                    .equals("0") ? R.drawable.ic_video_detail_collect : R.drawable.ic_video_detail_collect_normal);
                        } else {
                            ToastUtil.showToast(s1);
                        }
                        return false;
                    }
                });
                break;
            case R.id.img_share:
                ToastUtil.showCenterToast("因版权问题，本视频无法分享");
                break;
            case R.id.img_zan:
            case R.id.rl_img_zan:
                if (!UserManager.ins().isLogin()) {
                    LoginActivity.start(this);
                    return;
                }
                if (!NetUtils.isConnection(this)) {//没网
                    ToastUtil.showBottomToast(getString(R.string.net_error));
                    return;
                }
                if (videoModel == null) return;
                // Liking works one way only: once is_hitlike is "1", a tap only shows a toast and
                // sends no request.
                if (videoModel.getIs_hitlike().equals("1")) {
                    ToastUtil.showToast(getString(R.string.zan_ok));
                    return;
                }
                API_User.ins().addGood("http", vid, new JsonResponseCallback() {
                    @Override
                    public boolean onJsonResponse(JSONObject jsonObject, int i, String s, int i1, boolean b) {
                        if (i == 200) {
                            videoModel.setIs_hitlike("1");
                            img_zan.setBackgroundResource(videoModel.getIs_hitlike()
                                    .equals("0") ? R.drawable.ic_video_detail_zan : R.drawable.ic_video_detail_zan_normal);

                            ToastUtil.showToast("");
                        } else {
                            ToastUtil.showToast(s);
                        }
                        return false;
                    }
                });
                break;
            case R.id.img_comment:
                // When the header is the first visible item, the list scrolls by the header height
                // left on screen; for a header of 800 px with 300 px scrolled, it moves 500 px. If
                // nothing is left, or a comment row is first, the list jumps back to the top.
                if (linearLayoutManager.findFirstVisibleItemPosition() == 0) {
                    if (headView.getViewHeight() - linearLayoutManager.getOffset() == 0) {
                        recycler.scrollToPosition(0);
                    } else {
                        recycler.scrollBy(0, headView.getViewHeight() - linearLayoutManager.getOffset());
                    }
                } else {
                    recycler.scrollToPosition(0);
                }
                break;
        }
    }

    /**
     * Login is checked first. The popup is created once and reused, but its callback is replaced
     * on every call, so a submit always acts on the current screen.
     */
    private void issureComment() {
        if (!UserManager.ins().isLogin()) {
            LoginActivity.start(this);
            return;
        }
        if (inputPop == null) {
            inputPop = new CommentInputPop(this);
        }
        inputPop.setCallback(new CommentInputPop.CommentInputCallback() {
            @Override
            public void onSubmit(final String s) {
                // A submit is dropped, with a toast, when offline or when the text is empty; the
                // popup stays open in both cases.
                if (!NetUtils.isConnection(SwitchMatchActivity.this)) {// 检测网络
                    ToastUtil.showBottomToast(getResources().getString(R.string.net_error));
                    return;
                }

                if (TextUtils.isEmpty(s)) {
                    ToastUtil.showBottomToast("");
                    return;
                }
                API_User.ins().issueComment(TAG, String.valueOf(vid), s, "", new JsonResponseCallback() {
                    @Override
                    public boolean onJsonResponse(JSONObject jsonObject, int i, String s1, int i1, boolean b) {
                        // The popup closes on every response, success or failure.
                        inputPop.dismiss();
                        if (i == 200) {
                            // Event 21795 is sent before the parsing below, so it fires even when
                            // comment_id is missing and the JSONException skips the rest.
                            EventManager.ins().sendEvent(21795, 0, 0, null);
                            try {
                                // Builds the new row locally from the current user's profile, the
                                // server's comment_id and the submitted text, with the time in
                                // epoch seconds as a string, and puts it at index 0 so it shows
                                // first without a reload.
                                CommentNewBean videoReply = new CommentNewBean();
                                videoReply.setComment_id(jsonObject.getString("comment_id"));
                                videoReply.setHeaderimage_bz(UserManager.ins().getHeaderimage());
                                videoReply.setNickname(UserManager.ins().getNickname());
                                videoReply.setContent(s);
                                videoReply.setComment_count(0);
                                videoReply.setComment_time(System.currentTimeMillis() / 1000 + "");
                                videoReply.setFirm_finish(UserManager.ins().getFirm_finish());//是否红v
                                videoReply.setIdcard_finish(UserManager.ins().getIdcard_finish());//是否大v
                                mData.add(0, videoReply);
                                comment_count.setVisibility(View.VISIBLE);
                                // The comment count is kept as a string, so it is parsed, raised
                                // by one and turned back into a string: "7" becomes "8". A
                                // non-numeric value throws NumberFormatException.
                                videoModel.setComment_count(Integer.parseInt(videoModel.getComment_count()) + 1 + "");
                                comment_count.setText(videoModel.getComment_count() + "");
                                // Event 12337 carries the news id as arg1 and the new count string
                                // as payload.
                                EventManager.ins().sendEvent(12337,
                                        Integer.parseInt(videoModel.getNews_id()), 0, videoModel.getComment_count());
                                // Drops the no-comment footer and ends load-more with no more
                                // pages, since the list now has a row.
                                recycler.removeFootView();
                                load_more.loadMoreFinish(false, false);


                                String note = jsonObject.optString("note");
                                if (TextUtils.isEmpty(note)) {
                                    ToastUtil.showToast("");
                                } else {
                                    ToastUtil.showCenterToast(note + "");
                                }
                                adapter.notifyDataSetChanged();
                                // Brings the new comment to the top: with the header still visible
                                // the list scrolls past what remains of it; otherwise it jumps to
                                // position 1 and, 10 ms later, scrolls back 30 dp.
                                if (linearLayoutManager.findFirstVisibleItemPosition() == 0) {
                                    recycler.scrollBy(0, headView.getViewHeight() - linearLayoutManager.getOffset());
                                } else {
                                    recycler.scrollToPosition(1);
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            recycler.scrollBy(0, -PhoneUtil.dip2px(SwitchMatchActivity.this, 30));
                                        }
                                    }, 10);
                                }
                                EventManager.ins().sendEvent(65559, 0, 0, null);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            if (!TextUtils.isEmpty(s1)) {
                                ToastUtil.showToast(s1);
                            } else {
                                ToastUtil.showToast("");
                            }
                        }


                        return false;
                    }
                });


            }
        });
        // Opens the input popup over the window's decor view.
        inputPop.show(getWindow().getDecorView());

    }


    /**
     * Created on the main thread with the activity, so handleMessage runs there; only message 1 is
     * used, to re-run initPlayerUi.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                detailPlayer.initPlayerUi();
            }

        }
    };


    StringResponseCallback commentCallback = new StringResponseCallback() {
        @Override
        public boolean onStringResponse(String jsonObject, int code, String msg, int extra, boolean refreshData) {
            // && binds tighter than ||, so once mData holds rows any response takes this branch;
            // with no rows it needs a 200 code and a body of at least 4 characters.
            if (!TextUtils.isEmpty(jsonObject) && jsonObject.length() >= 4 && code == 200 || mData.size() > 0) {
                recycler.removeFootView();
                ArrayList<CommentNewBean> tomb_lists = GsonUtils.jsonToList(jsonObject, CommentNewBean.class);
                // If no adapter exists, one is built on mData; otherwise new rows are added,
                // passed through Utils.removeDuplicateUser, and copied back into the same list so
                // the adapter's reference stays valid.
                if (adapter == null) {
                    mData.addAll(tomb_lists);
                    adapter = new CommentAdapter(SwitchMatchActivity.this, mData, findViewById(R.id.rl_body), vid, true);
                    recycler.setAdapter(adapter);
                } else {
                    mData.addAll(tomb_lists);
                    ArrayList<CommentNewBean> datas = Utils.removeDuplicateUser(mData);
                    mData.clear();
                    mData.addAll(datas);
                    adapter.notifyDataSetChanged();
                }
                // A page of 20 or more rows means more may follow and keeps load-more on; 13 rows,
                // for example, ends paging.
                if (tomb_lists.size() >= 20) {
                    load_more.loadMoreFinish(true, true);//Enable load more     Have more data
                } else {
                    load_more.loadMoreFinish(false, false);

                }
                stopAnimation();
            } else {
                // With no comments at all, the footer view is shown and a fresh adapter is set on
                // the still-empty mData.
                recycler.addFootView(footView);
                adapter = new CommentAdapter(SwitchMatchActivity.this, mData, findViewById(R.id.rl_body), vid, true);
                recycler.setAdapter(adapter);
                load_more.loadMoreFinish(true, false);
                stopAnimation();
            }
            return false;
        }
    };

    /*
    * 视频的视频信息
    *请求
    * */
    JsonResponseCallback callback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject json, int i, String s, int i1, boolean b) {
            if (i == 200 && json != null) {
                DLOG.e(json.toString());
                // The whole response object is mapped onto MathVideoModel; the UI is filled only
                // if that mapping gives a non-null model.
                videoModel = GsonUtils.json2Bean(json.toString(), MathVideoModel.class);
                if (videoModel != null) {
                    BitmapLoader.ins().loadImage(SwitchMatchActivity.this, videoModel.getChannel_icon(), icon.getIv_avatar());
                    name.setText(videoModel.getChannel_name());
                    fans.setVisibility(View.GONE);
                    guanzhu.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(videoModel.getHar_pic())) {
                        detailPlayer.setVideoCover(videoModel.getHar_pic());
                    }
                    // "0" gives the active like and collect drawables, and any other value gives
                    // the _normal ones, matching the click handlers.
                    img_zan.setBackgroundResource(videoModel.getIs_hitlike().equals("0") ? R.drawable.ic_video_detail_zan : R.drawable.ic_video_detail_zan_normal);
                    img_collect.setBackgroundResource(videoModel.getIs_collect().equals("0") ? R.drawable.ic_video_detail_collect : R.drawable.ic_video_detail_collect_normal);

                    // comment_count must parse as an int; for 0 or less the badge turns INVISIBLE,
                    // so it keeps its layout space.
                    int cmCount = Integer.parseInt(videoModel.getComment_count());
                    if (cmCount > 0) {
                        comment_count.setText(videoModel.getComment_count() + "");
                        comment_count.setVisibility(View.VISIBLE);
                    } else {
                        comment_count.setVisibility(View.INVISIBLE);
                    }
                    headView.setVideoInfo(videoModel);
                    // Both branches hand the player the same URL, title and quality; only a
                    // non-empty isNextUi also starts playback 20 ms later.
                    if (!TextUtils.isEmpty(isNextUi)) {
                        VideoPlayHelper.play(detailPlayer,
                                videoModel.getPlay_url(), true,
                                videoModel.getTitle(),
                                videoModel.getQuality());

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                detailPlayer.startPlayLogic();
                            }
                        }, 20);
                    } else {
                        VideoPlayHelper.play(detailPlayer,
                                videoModel.getPlay_url(), true,
                                videoModel.getTitle(),
                                videoModel.getQuality());
                    }


                    // Gives the player a summary model: news id, title, cover, channel name as
                    // nickname, and the cover as a one-item picture list.
                    VideoModel videoBean = new VideoModel();
                    videoBean.setNews_id(videoModel.getNews_id());
                    videoBean.setTitle(videoModel.getTitle());
                    videoBean.setHar_pic(videoModel.getHar_pic());
                    videoBean.setNickname(videoModel.getChannel_name());

                    ArrayList<String> list = new ArrayList<>();
                    list.add(videoModel.getHar_pic());
                    videoBean.setPic(list);
                    detailPlayer.setVideoModel(videoBean);


                    // On a mobile connection the player shows its data-use tip unless the
                    // "wifi_is_remind" preference, true by default, is off.
                    if (NetUtils.isMobile(SwitchMatchActivity.this)
                            && PreferenceHelper.ins().getBooleanShareData("wifi_is_remind", true)) {
                        detailPlayer.showMobileNetworkTip();
                    }

                }
            }
            return false;
        }
    };

    EventListener eventListener = new EventListener() {
        @Override
        public void handleMessage(int eventId, int arg1, int arg2, Object obj) {
            // Only event 12294 is handled; arg2 is a row index in mData, and obj must be a String
            // holding the sub-comment.
            switch (eventId) {
                case 12294:
                    upDateConmentItem(arg2, (String) obj);
                    break;
            }
        }
    };

    /**
     * 更新评论条目的子评论
     */
    private void upDateConmentItem(int arg2, String obj) {
        // arg2 must be a valid index into both mData and the adapter list. Both branches store obj
        // as that row's sub-comment in each list, refresh the adapter and send event 12337 with
        // the news id and the video's parsed comment count, so videoModel must already be loaded.
        if (mData.get(arg2).getComment_count() == 1) {
            mData.get(arg2).setSub_comment(obj);
            adapter.getDataList().get(arg2).setSub_comment(obj);
            adapter.getDataList().get(arg2).setComment_count(1);
            adapter.notifyDataSetChanged();
            EventManager.ins().sendEvent(12337,
                    Integer.parseInt(videoModel.getNews_id()), Integer.parseInt(videoModel.getComment_count()), Integer.parseInt(videoModel.getComment_count()));
        } else {

            mData.get(arg2).setSub_comment(obj);
            adapter.getDataList().get(arg2).setSub_comment(obj);
            adapter.getDataList().get(arg2).setComment_count(adapter.getDataList().get(arg2).getComment_count());
            adapter.notifyDataSetChanged();
            EventManager.ins().sendEvent(12337,
                    Integer.parseInt(videoModel.getNews_id()), Integer.parseInt(videoModel.getComment_count()), Integer.parseInt(videoModel.getComment_count()));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Passes activity results on to UMShareAPI after the normal handling.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected int getLayoutId() {
        // BaseActivity inflates this layout; every findViewById in initView expects its ids.
        return R.layout.switch_activity_detail_player;
    }
}
