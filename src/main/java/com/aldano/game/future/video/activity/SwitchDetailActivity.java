/*
 * Shows one video's detail screen: a player, the publisher's follow bar, an action bar for share,
 * like, collect and comment, and a list with a video-info header above paged comments. Launch or
 * reuse reads the id and flags from the intent and starts two requests: video detail, handled by
 * callback, which fills the header and loads the player, and page 1 of comments, handled by
 * commentCallback, which fills mData and the load-more footer. Scrolling to the bottom asks for
 * the next comment page. Follow, like, collect and new comments change videoModel in place, update
 * the views and post events through EventManager. onDestroy releases the shared video manager and
 * removes the event listener.
 */
package com.aldano.game.future.video.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldano.gamefy.GameVideoApplication;
import com.aldano.game.R;
import com.aldano.game.ScreenUtil;
import com.aldano.gamefy.ui.activity.LoginActivity;
import com.aldano.gamefy.ui.activity.PersonActionDetailActivity;
import com.aldano.game.future.usercenter.view.RoundedAuthImageView;
import com.aldano.game.future.video.adapter.CommentAdapter;
import com.aldano.game.future.video.pop.CommentInputPop;
import com.aldano.game.future.video.util.VideoPlayHelper;
import com.aldano.game.future.video.entry.VideoModel;
import com.aldano.game.future.video.player.SampleCoverVideo;
import com.aldano.game.future.video.view.OffsetLinearLayoutManager;
import com.aldano.game.future.video.view.VideoFinalHeadView;
import com.aldano.gamefy.server.api.API_User;
import com.aldano.gamefy.server.api.API_Video;
import com.aldano.game.server.entry.CommentNewBean;
import com.aldano.gamefy.server.net.ServerAddressManager;
import com.aldano.game.utils.BitmapLoader;
import com.aldano.library.util.GsonUtils;
import com.aldano.game.util.PreferenceHelper;
import com.aldano.gamefy.utils.ToastUtil;
import com.aldano.game.future.utils.Utils;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.umeng.CustomShareBoard;
import com.aldano.library.base.BaseActivity;
import com.aldano.library.log.DLOG;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.net.StringResponseCallback;
import com.aldano.library.runtime.event.EventListener;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.util.NetUtils;
import com.aldano.library.util.PhoneUtil;
import com.aldano.library.util.StringUtil;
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

public class SwitchDetailActivity extends BaseActivity implements LoadMoreHandler {

    /**
     * Request tag passed with every API call made here.
     */
    String TAG = "SwitchDetailActivity";

    private SampleCoverVideo detailPlayer;
    /**
     * Frame animation taken from iv_loading's background in initView; it plays while video_rel
     * covers the screen during loading.
     */
    private AnimationDrawable loading_anim;
    private RelativeLayout video_rel;
    private ImageView iv_loading;
    //Id
    private String vid;
    //数据
    private VideoModel videoModel;
    //头部
    private ImageView ic_back;
    ImageView lines;
    TextView guanzhu;
    private RoundedAuthImageView icon;
    private TextView name;
    private TextView fans;
    //尾部评论
    private CommentAdapter adapter;//适配器
    /**
     * Comment page number, reset to 1 on each fresh load and raised by onLoadMore.
     */
    public int comment = 1;
    /**
     * Comment list passed to each CommentAdapter made here; refills add to it, and a comment the
     * user posts goes in at index 0.
     */
    private ArrayList<CommentNewBean> mData = new ArrayList<>();
    private WrapRecyclerView recycler;
    private View footView;
    private View my_title_bar;

    private RelativeLayout rl_input_touch;
    ImageView img_share;
    ImageView img_zan;
    ImageView img_collect;
    RelativeLayout img_comment;
    TextView comment_count;
    private CommentInputPop inputPop;
    private VideoFinalHeadView headView;
    private LoadMoreRecycleViewContainer load_more;
    /**
     * Shared-element transition name put on the player in initData.
     */
    private static final String OPTION_VIEW = "view";
    /**
     * Intent extra key; when its value is not empty, callback also calls startPlayLogic after
     * loading the video.
     */
    public static final String URL = "url";
    /**
     * Its findFirstVisibleItemPosition and getOffset drive the jumps to the comment area.
     */
    OffsetLinearLayoutManager linearLayoutManager;
    /**
     * Holds the URL extra; initView turns a missing value into an empty string, while onNewIntent
     * stores whatever getStringExtra returns.
     */
    String isNextUi;
    /**
     * When true, the header's height callback scrolls the list past the header so the comments
     * show first.
     */
    boolean isComment;
    /**
     * Read with a default of true; initView only starts playback at once when it is false.
     */
    boolean isPlay;
    /**
     * Shows the loading overlay and starts its animation; both null checks let it run safely
     * before initView has found the views.
     */
    private void startAnimation() {
        if (loading_anim != null) {
            loading_anim.start();
        }
        if (video_rel != null) {
            video_rel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the overlay one second after the call, not at once, so it stays up a little after a
     * comment response arrives; the Handler is made on the calling thread.
     */
    private void stopAnimation() {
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
    public void onLoadMore(LoadMoreContainer container) {
        comment++;
        if (mData != null && mData.size() > 0) {
            API_User.ins().getCommentListHom(TAG,vid, comment, commentCallback);
        }
    }

    /**
     * The only launcher that adds FLAG_ACTIVITY_NEW_TASK, so it can start the screen from a
     * Context that is not an Activity, and the only one that sets the URL extra, which turns on
     * the extra startPlayLogic call in callback.
     */
    public static void startTActivity(Context context, String vid,String url) {
        Intent intent = new Intent(context, SwitchDetailActivity.class);
        intent.putExtra("", vid);
        intent.putExtra(URL, url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Leaves isPlay unset, so the screen reads it as true and initView does not start playback
     * itself.
     */
    public static void startTActivity(Context context, String vid,boolean isComment) {
        Intent intent = new Intent(context, SwitchDetailActivity.class);
        intent.putExtra("isComment", isComment);
        intent.putExtra("", vid);
        context.startActivity(intent);
    }

    public static void startTActivity(Context context, String vid, boolean isComment, boolean isPlay) {
        Intent intent = new Intent(context, SwitchDetailActivity.class);
        intent.putExtra("isComment", isComment);
        intent.putExtra("", vid);
        intent.putExtra("isPlay", isPlay);
        context.startActivity(intent);
    }
    /**
     * Message 1, sent with a 200 ms delay from initData on SDK levels below 24, calls initPlayerUi
     * again after the screen has settled.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1){
                detailPlayer.initPlayerUi();
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.switch_activity_detail_player;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        startAnimation();

        vid = intent.getStringExtra("");//id

        isNextUi = intent.getStringExtra(URL);

        isComment = intent.getBooleanExtra("isComment",false);//评论失去焦点去发表评论

        isPlay = intent.getBooleanExtra("isPlay",true);//是否播放

        mData.clear();

        comment = 1;
        //获取评论列表
        API_User.ins().getCommentListHom(TAG,vid, comment, commentCallback);
        //获取视频详情
        API_Video.ins().getVideoDetail(TAG,vid, callback);
        adapter.setHasHeader(true);
        //初始化头部数据
        headView.setNewDetail(Integer.parseInt(vid));
    }

    @Override
    public void initView() {
        vid = getIntent().getStringExtra("");//id
        isComment = getIntent().getBooleanExtra("isComment",false);//评论失去焦点去发表评论
        isPlay = getIntent().getBooleanExtra("isPlay",true);//是否播放

        if (!TextUtils.isEmpty(getIntent().getStringExtra(URL))){
            isNextUi = getIntent().getStringExtra(URL);
        } else {
            isNextUi = "";
        }
        //状态栏工具类
        ScreenUtil.setStatusBarTranslucent(this);
        SystemBarHelper.setStatusBarDarkMode(this,false);
        my_title_bar = findViewById(R.id.my_title_bar);
        // Gives the spacer view the status-bar height so content drawn under the translucent bar
        // is not hidden.
        my_title_bar.getLayoutParams().height = ScreenUtil.getStatusBarHeight(this);

        ic_back = findViewById(R.id.ic_back);

        video_rel = findViewById(R.id.video_rel);
        iv_loading = findViewById(R.id.iv_loading);

        detailPlayer = (SampleCoverVideo) findViewById(R.id.detail_player);
        // Keeps the player at a 16:9 ratio of the screen width; with a 1080-pixel width, 1080 * 9
        // / 16 = 607 after integer division.
        detailPlayer.getLayoutParams().height = ScreenUtil.getScreenWidth() * 9 / 16;
        detailPlayer.setNewsId(vid);

        lines = findViewById(R.id.lines);

        guanzhu = findViewById(R.id.guanzhu);


        icon = findViewById(R.id.icon);

        name = findViewById(R.id.name);

        fans = findViewById(R.id.fans);

        load_more = findViewById(R.id.load_more);

        rl_input_touch = findViewById(R.id.rl_input_touch);

        img_share = findViewById(R.id.img_share);
        img_zan = findViewById(R.id.img_zan);
        img_collect = findViewById(R.id.img_collect);
        img_comment = findViewById(R.id.img_comment);
        comment_count = findViewById(R.id.comment_count);



        ic_back.setOnClickListener(this);
        icon.setOnClickListener(this);
        rl_input_touch.setOnClickListener(this);
        img_share.setOnClickListener(this);
        img_zan.setOnClickListener(this);
        img_collect.setOnClickListener(this);
        img_comment.setOnClickListener(this);
        guanzhu.setOnClickListener(this);


        // Auto-loading footer that calls onLoadMore when the list reaches its end.
        load_more.useDefaultFooter(0);
        load_more.setAutoLoadMore(true);
        load_more.setLoadMoreHandler(this);
        detailPlayer.setVideoType("VIDEO_DETAIL");
        loading_anim = (AnimationDrawable) iv_loading.getBackground();
        startAnimation();

        // Starts playback 20 ms later only when the isPlay extra is false and the device is not on
        // a mobile network; NetUtils.isMobile decides the network part.
        if (!isPlay && !NetUtils.isMobile(this)){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    detailPlayer.startPlayLogic();
                }
            },20);
        }




        detailPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // backFromWindowFull returns true when it has left fullscreen; only when it
                // returns false is the screen closed.
                if (GSYVideoManager.backFromWindowFull(SwitchDetailActivity.this)) {
                    return;
                } else {
                    finish();
                }
            }
        });


        //列表部分
        footView = View.inflate(this, R.layout.cell_comment_foot, null);
        recycler = findViewById(R.id.recycler);
        linearLayoutManager = new OffsetLinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(linearLayoutManager);
        // The header reports its height once laid out; 50 ms later, if isComment is set, the list
        // scrolls down by that height so the first comment sits at the top.
        headView = new VideoFinalHeadView(this, vid, new VideoFinalHeadView.HeightCallback() {
            @Override
            public void onHeightChanged(final int height) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isComment){
                            recycler.scrollBy(0,height);
                        }
                    }
                },50);

            }
        });
        headView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        recycler.addHeaderView(headView);
        //评论区

        adapter = new CommentAdapter(this, mData, findViewById(R.id.rl_input_touch), vid,true);
        recycler.setAdapter(adapter);


        comment = 1;
        //获取评论列表
        API_User.ins().getCommentListHom(TAG,vid, comment, commentCallback);
        //获取视频详情
        API_Video.ins().getVideoDetail(TAG,vid, callback);

        // Event 12294 brings a sub-comment back from elsewhere; it is removed in onDestroy so the
        // listener does not outlive the screen.
        EventManager.ins().registListener(12294,eventListener);
    }

    @Override
    public void initData() {
        detailPlayer.getBackButton().setVisibility(View.GONE);
        //设置滑动监听
        recycler.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                recycler.canScrollVertically(1);//false 为底部
                // canScrollVertically(-1) is true when the list can still scroll up, so the
                // divider shows only once the list has left its top.
                if (recycler.canScrollVertically(-1)) {//false 为顶部
                    lines.setVisibility(View.VISIBLE);
                } else {
                    lines.setVisibility(View.INVISIBLE);
                }

            }
        });

        // With no URL extra the player gets an empty source and a reset; callback later calls play
        // again with the real URL once the detail arrives.
        if (TextUtils.isEmpty(isNextUi)){
            //清空网络播放
            VideoPlayHelper.play(detailPlayer, "", true, "", "");
            VideoPlayHelper.reset(detailPlayer);
        }

        //是否支持全屏滑动插件
        detailPlayer.setIsTouchWiget(PreferenceHelper.ins().getBooleanShareData("video_switch", true));
        detailPlayer.initPlayerUi();

        //进入详情界面延迟执行动画
        ViewCompat.setTransitionName(detailPlayer, OPTION_VIEW);//动画
        if (Build.VERSION.SDK_INT < 24) {
            handler.sendEmptyMessageDelayed(1, 200);
        }


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //监听返回键
        if (keyCode == KeyEvent.KEYCODE_BACK && GSYVideoManager.backFromWindowFull(this)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        if (detailPlayer.isInPlayingState()) {
            detailPlayer.getCurrentPlayer().onVideoPause();
        }
        super.onPause();
        EventManager.ins().sendEvent(65559,0,0,detailPlayer);
    }

    @Override
    protected void onResume() {
        // Resumes playback each time the screen returns; false is passed through to onVideoResume.
        detailPlayer.getCurrentPlayer().onVideoResume(false);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //将退出标志位重置
        detailPlayer.getGSYVideoManager().setListener(detailPlayer.getGSYVideoManager().lastListener());
        detailPlayer.getGSYVideoManager().setLastListener(null);
        GSYVideoManager.onPause();
        GSYVideoManager.releaseAllVideos();
        EventManager.ins().removeListener(12294,eventListener);
        VideoPlayHelper.release();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_back:
                finish();
                break;
            case R.id.guanzhu:  //关注
                // Follow needs a login, a network connection and loaded detail, checked in that
                // order.
                if (!UserManager.ins().isLogin()) {
                    LoginActivity.start(SwitchDetailActivity.this);
                    return;
                }
                if (!NetUtils.isConnection(this)) {
                    ToastUtil.showBottomToast(getString(R.string.net_error));
                    return;
                }

                if (videoModel == null) {
                    return;
                }

                // is_follow "1" sends an unfollow and "0" a follow; any other value sends nothing.
                if (videoModel.getIs_follow().equals("1")) {
                    //取消关注
                    API_User.ins().canaelAttentionList("http", videoModel.getIssuer(), new JsonResponseCallback() {

                        @Override
                        public boolean onJsonResponse(JSONObject json, int code, String desc, int requestCode, boolean isCache) {
                            // On success the follower count string is parsed as a long and lowered
                            // by one, for example "120" becomes 119, which is shown formatted and
                            // saved back into videoModel.
                            if (code == 200) {
                                //保存数量变化
                                GameVideoApplication.addFollowCount(videoModel.getIssuer());
                                videoModel.setIs_follow("0");
                                guanzhu.setBackgroundResource(R.drawable.shape_guanzhu_normal);
                                guanzhu.setTextColor(getResources().getColor(R.color.white));
                                guanzhu.setText("");
                                //发送广播更新关注列表
                                EventManager.ins().sendEvent(36887,0,0,null);
                                //刷新关注数量
                                fans.setText(StringUtil.formatCountPay(Long.parseLong(videoModel.getFans_count()) - 1) + "");
                                videoModel.setFans_count((Long.parseLong(videoModel.getFans_count()) - 1) + "");




                                //发送广播去更新视频列表
                                EventManager.ins().sendEvent(12338,
                                        Integer.parseInt(videoModel.getIssuer()),
                                        0,
                                        videoModel.getIs_follow());

                            } else {
                                ToastUtil.showToast(desc);
                            }

                            return false;
                        }
                    });
                } else if (videoModel.getIs_follow().equals("0")) {
                    //添加关注
                    API_User.ins().addsAttentionList("http", videoModel.getIssuer(), new JsonResponseCallback() {
                        @Override
                        public boolean onJsonResponse(JSONObject json, int code, String desc, int requestCode, boolean isCache) {
                            // Mirrors the unfollow branch: state set to "1", followed style, fans
                            // count raised by one, for example "120" becomes 121, and the same two
                            // events.
                            if (code == 200) {
                                //保存数量变化
                                GameVideoApplication.addFollowCount(videoModel.getIssuer());
                                videoModel.setIs_follow("1");
                                guanzhu.setBackgroundResource(R.drawable.shape_guanzhu_success);
                                guanzhu.setTextColor(getResources().getColor(R.color.c999999));
                                guanzhu.setText("");
                                //发送广播更新关注列表
                                EventManager.ins().sendEvent(36887,0,0,null);
                                //刷新关注数量
                                fans.setText(StringUtil.formatCountPay(Long.parseLong(videoModel.getFans_count()) + 1) + "");
                                videoModel.setFans_count((Long.parseLong(videoModel.getFans_count()) + 1) + "");


                                //发送广播去更新视频列表
                                EventManager.ins().sendEvent(12338,
                                        Integer.parseInt(videoModel.getIssuer()),
                                        0,
                                        videoModel.getIs_follow());

                            } else {
                                ToastUtil.showToast(desc);
                            }
                            return false;
                        }
                    });
                }
                break;
            case R.id.icon:
                if (videoModel == null) {
                    return;
                }
                // Opens the publisher's page using the issuer id from the loaded detail.
                PersonActionDetailActivity.start(SwitchDetailActivity.this, videoModel.getIssuer());

                break;
            case R.id.rl_input_touch:
                if (videoModel == null) {
                    return;
                }
                // Only is_ban_comment "0" opens the comment input; any other value, including
                // null, shows the comments-off toast.
                if (TextUtils.equals(videoModel.getIs_ban_comment(), "0")){
                    issureComment();
                }else {
                    ToastUtil.showToast("\u5f53\u524d\u89c6\u9891\u6ca1\u6709\u5f00\u542f\u8bc4\u8bba");
                }

                break;
            case R.id.img_share:    //分享
                if (videoModel == null) {
                    return;
                }
                CustomShareBoard board = new CustomShareBoard(this, CustomShareBoard.ShareFrom.DETAIL, vid);
                String shareImgUrl = "";
                // The catch covers a pic list that is null or empty, leaving shareImgUrl at its
                // initial value so sharing still goes on.
                try {
                    shareImgUrl = videoModel.getPic().get(0);
                } catch (Exception e) {
                }
                // The share link is built from the numeric video id, so Integer.parseInt(vid) must
                // succeed here as well.
                board.setShareContent(videoModel.getTitle(), videoModel.getNickname() + " - " + getString(R.string.app_name), "", shareImgUrl, shareImgUrl, ServerAddressManager.getVideoShareUrl(Integer.parseInt(vid)));
                board.setReportInfo(1, String.valueOf("videoid"));
                board.showPopup();
                break;
            case R.id.img_zan:    //喜欢
                if (!UserManager.ins().isLogin()) {
                    LoginActivity.start(SwitchDetailActivity.this);
                    return;
                }
                if (!NetUtils.isConnection(this)) {
                    ToastUtil.showBottomToast(getString(R.string.net_error));
                    return;
                }
                if (videoModel == null) {
                    return;
                }
                // An existing like only shows a toast; the request is sent when is_hitlike is
                // anything other than "1".
                if (videoModel.getIs_hitlike().equals("1")) {
                    ToastUtil.showToast(getString(R.string.zan_ok));
                } else {
                    API_User.ins().addGood("http", vid, new JsonResponseCallback() {
                        @Override
                        public boolean onJsonResponse(JSONObject json, int code, String desc, int requestCode, boolean isCache) {
                            if (code == 200) {
                                //刷新是否已经点赞隐藏点赞
                                videoModel.setIs_hitlike("1");
                                // is_hitlike was just set to "1", so this always picks the normal
                                // drawable.
                                img_zan.setBackgroundResource(videoModel.getIs_hitlike().equals("0") ? R.drawable.ic_video_detail_zan : R.drawable.ic_video_detail_zan_normal);
                                ToastUtil.showToast("");


                            } else {
                                ToastUtil.showToast(desc);
                            }
                            return false;
                        }
                    });
                }


                break;
            case R.id.img_collect:    //收藏
                if (!UserManager.ins().isLogin()) {
                    LoginActivity.start(SwitchDetailActivity.this);
                    return;
                }
                if (!NetUtils.isConnection(this)) {
                    ToastUtil.showBottomToast(getString(R.string.net_error));
                    return;
                }

                if (videoModel == null) {
                    return;
                }

                // 0 asks to collect and 1 to cancel; kept final so the reply is judged against the
                // state at click time even if videoModel changes before the response arrives.
                final int collectAction = videoModel.getIs_collect().equals("0") ? 0 : 1;

                API_User.ins().addCollect(TAG,vid, collectAction, new StringResponseCallback() {
                    @Override
                    public boolean onStringResponse(String json, int code, String id, int requestCode, boolean isCache) {
                        if (code == 200) {

                            // On success the flag is flipped to match the request: action 0 stores
                            // "1" and action 1 stores "0", then the icon is redrawn from the new
                            // flag.
                            if (collectAction == 0){
                                videoModel.setIs_collect("1");
                                ToastUtil.showToast("");
                            } else {
                                videoModel.setIs_collect("0");
                                ToastUtil.showToast("\u53d6\u6d88\u6536\u85cf\u6210\u529f");
                            }

                            //刷新是否已经收藏隐藏
                            img_collect.setBackgroundResource(videoModel.getIs_collect().equals("0") ? R.drawable.ic_video_detail_collect : R.drawable.ic_video_detail_collect_normal);
                        } else {
                            // On failure this callback's third argument is shown as the message.
                            ToastUtil.showToast(id);
                        }


                        return false;
                    }
                });
                break;
            case R.id.img_comment:
                //定位评论区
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
            default:
                break;
        }
    }


    /**
     * Login is checked before the popup opens; the popup is made once and reused, but its callback
     * is replaced on every call so it always posts for this screen's video.
     */
    private void issureComment() {
        if (!UserManager.ins().isLogin()) {
            LoginActivity.start(SwitchDetailActivity.this);
            return;
        }
        if (inputPop == null) {
            inputPop = new CommentInputPop(this);
        }
        inputPop.setCallback(new CommentInputPop.CommentInputCallback() {
            @Override
            public void onSubmit(final String content) {
                if (!NetUtils.isConnection(SwitchDetailActivity.this)) {
                    ToastUtil.showBottomToast(getResources().getString(R.string.net_error));
                    return;
                }


                // Empty text is refused before any request is sent.
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.showBottomToast("");
                    return;
                }
                API_User.ins().issueComment(TAG,String.valueOf(vid), content, "", new JsonResponseCallback() {
                    @Override
                    public boolean onJsonResponse(JSONObject json, int code, String desc, int requestCode, boolean isCache) {
                        // The popup closes whether the post succeeded or failed.
                        inputPop.dismiss();
                        if (code == 200) {
                            EventManager.ins().sendEvent(21795, 0, 0, null);

                            try {
                                // A local entry is built from the response's comment_id and the
                                // user's own profile so the new comment shows without refetching;
                                // json.getString throws JSONException when comment_id is missing,
                                // and the catch then skips every step below.
                                CommentNewBean bean = new CommentNewBean();
                                bean.setComment_id(json.getString("comment_id"));
                                bean.setHeaderimage_bz(UserManager.ins().getHeaderimage());
                                bean.setNickname(UserManager.ins().getNickname());
                                bean.setContent(content);
                                bean.setComment_count(0);
                                // Comment time is stored in seconds since the epoch, as a string.
                                bean.setComment_time(System.currentTimeMillis() / 1000 + "");
                                bean.setFirm_finish(UserManager.ins().getFirm_finish());
                                bean.setIdcard_finish(UserManager.ins().getIdcard_finish());

                                mData.add(0, bean);
                                //评论数刷新
                                    comment_count.setVisibility(View.VISIBLE);
                                    // The count string is parsed, raised by one, for example "9"
                                    // becomes 10, saved back, shown, and sent with event 12337
                                    // together with the numeric news id.
                                    videoModel.setComment_count(Integer.parseInt(videoModel.getComment_count()) + 1 + "");
                                    comment_count.setText(videoModel.getComment_count() + "");
                                    EventManager.ins().sendEvent(12337,Integer.parseInt(videoModel.getNews_id()),0,videoModel.getComment_count());
                                recycler.removeFootView();
                                // Drops the no-comments footer and stops load-more, since the list
                                // now has at least one entry.
                                load_more.loadMoreFinish(false, false);

                                  // A note field from the server, when present, is shown in a
                                  // centered toast instead of the default one.
                                  String note = json.optString("note");
                                  if (TextUtils.isEmpty(note)){
                                      ToastUtil.showToast("");
                                  } else {
                                      ToastUtil.showCenterToast(note+"");
                                  }
                                adapter.notifyDataSetChanged();


                                // Shows the new first comment: with the header visible it scrolls
                                // past the rest of the header; otherwise it jumps to position 1
                                // and 10 ms later moves back up 30 dp so the entry is not pressed
                                // against the top edge.
                                if (linearLayoutManager.findFirstVisibleItemPosition() == 0) {
                                    recycler.scrollBy(0, headView.getViewHeight() - linearLayoutManager.getOffset());
                                } else {
                                    recycler.scrollToPosition(1);
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            recycler.scrollBy(0, -PhoneUtil.dip2px(SwitchDetailActivity.this, 30));
                                        }
                                    },10);

                                }

                                EventManager.ins().sendEvent(65559, 0, 0, null);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else {
                            // Failures show the server's description when it has one.
                            if (!TextUtils.isEmpty(desc)){
                                ToastUtil.showToast(desc);
                            } else {
                                ToastUtil.showToast("");

                            }

                        }

                        return false;
                    }
                });
            }
        });

        inputPop.show(getWindow().getDecorView());
    }



    /**
     * Handles the video detail response: it parses VideoModel, fills the follow bar, cover, like,
     * collect and comment count, hands the model to the header and player, and starts the source.
     * A non-200 code, a null body or a failed parse leaves the screen as it was.
     */
    JsonResponseCallback callback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject json, int code, String desc, int requestCode, boolean isCache) {
            if (code == 200) {
                if (json != null) {
                    DLOG.e(json.toString());
                    videoModel = GsonUtils.json2Bean(json.toString(), VideoModel.class);

                    if (videoModel != null) {

                        BitmapLoader.ins().loadImage(SwitchDetailActivity.this, videoModel.getHeaderimage(), icon.getIv_avatar());
                        icon.setAuthBadgeSmall(videoModel.getFirm_finish(), videoModel.getIdcard_finish());
                        name.setText(videoModel.getNickname());
                        // getFans_count must be a numeric string; Long.parseLong throws otherwise.
                        fans.setText(StringUtil.formatCountPay(Long.parseLong(videoModel.getFans_count())) + "");

                        if (videoModel.getIs_follow().equals("0")) {
                            guanzhu.setBackgroundResource(R.drawable.shape_guanzhu_normal);
                            guanzhu.setTextColor(getResources().getColor(R.color.white));
                            guanzhu.setText("");
                        } else {
                            guanzhu.setBackgroundResource(R.drawable.shape_guanzhu_success);
                            guanzhu.setTextColor(getResources().getColor(R.color.c999999));
                            guanzhu.setText("");
                        }

                        //判断自己如果查看自己页面关注
                        if (UserManager.ins().isLogin()){
                            // Hides the follow button when the logged-in user published this
                            // video, so users cannot follow themselves.
                            if (videoModel.getIssuer().equals(UserManager.ins().getUid())){
                                guanzhu.setVisibility(View.GONE);
                            }
                        }


                        //封面 缩略图
                        if (videoModel.getPic() != null && videoModel.getPic().size() != 0) {
                            detailPlayer.setVideoCover(videoModel.getPic().get(0));
                        }


                        //点赞
                        img_zan.setBackgroundResource(videoModel.getIs_hitlike().equals("0") ? R.drawable.ic_video_detail_zan : R.drawable.ic_video_detail_zan_normal);
                        //收藏
                        img_collect.setBackgroundResource(videoModel.getIs_collect().equals("0") ? R.drawable.ic_video_detail_collect : R.drawable.ic_video_detail_collect_normal);
                        //评论数
                        if (Integer.parseInt(videoModel.getComment_count()) > 0) {
                                comment_count.setText(videoModel.getComment_count() + "");
                                comment_count.setVisibility(View.VISIBLE);
                        } else {
                                comment_count.setVisibility(View.INVISIBLE);
                        }


                        headView.setVideoInfo(videoModel);


                        // Both branches load the same source; when the URL extra is present,
                        // playback is also started 20 ms later, while other launches wait for the
                        // user or for initView's own start.
                        if (!TextUtils.isEmpty(isNextUi)){
                            //进入自动播放
                            VideoPlayHelper.play(detailPlayer, videoModel.getPlay_url(), true, videoModel.getTitle(),videoModel.getQuality());
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    detailPlayer.startPlayLogic();
                                }
                            },20);
                        } else {
                            //外联进入
                            VideoPlayHelper.play(detailPlayer, videoModel.getPlay_url(), true, videoModel.getTitle(),videoModel.getQuality());
                        }


                        detailPlayer.setVideoModel(videoModel);
                        // On a mobile network the player shows its data warning unless preference
                        // "wifi_is_remind" has been set to false; its default is true.
                        if (NetUtils.isMobile(SwitchDetailActivity.this) && PreferenceHelper.ins().getBooleanShareData("wifi_is_remind", true)){
                            detailPlayer.showMobileNetworkTip();
                        }
                    }

                }
            }
            return false;
        }
    };



    /**
     * Handles each comment page: on a usable reply, or whenever comments are already listed, the
     * parsed page is added to mData, duplicates are removed through Utils.removeDuplicateUser and
     * the footer is set from the page size; otherwise the empty footer and a fresh adapter are
     * shown. Both paths hide the loading overlay.
     */
    StringResponseCallback commentCallback = new StringResponseCallback() {

        @Override
        public boolean onStringResponse(String json, int code, String desc, int requestCode, boolean isCache) {
            // 已有评论时即使请求失败也按追加数据处理
            if (!TextUtils.isEmpty(json) && json.length() >= 4 && code == 200 || mData.size() > 0) {
                recycler.removeFootView();
                ArrayList<CommentNewBean> temp = GsonUtils.jsonToList(json, CommentNewBean.class);


                if (adapter == null) {
                    mData.addAll(temp);

                    adapter = new CommentAdapter(SwitchDetailActivity.this, mData, findViewById(R.id.rl_input_touch), vid,true);
                    recycler.setAdapter(adapter);



                } else {
                    mData.addAll(temp);
                    //整合数据源去重
                    ArrayList<CommentNewBean> dataList = Utils.removeDuplicateUser(mData);
                    mData.clear();
                    mData.addAll(dataList);


                    adapter.notifyDataSetChanged();

                }

                // A page of 20 or more tells the container that more may follow; a shorter page
                // ends loading, for example 20 keeps load-more on and 7 stops it.
                if (temp.size() >= 20) {
                    load_more.loadMoreFinish(true, true);
                } else {
                    load_more.loadMoreFinish(false, false);
                }
                stopAnimation();
                return false;
            }

            // Empty-result path: shows the no-comments footer view and rebuilds the adapter over
            // the current mData.
            recycler.addFootView(footView);
            adapter = new CommentAdapter(SwitchDetailActivity.this, mData, findViewById(R.id.rl_input_touch), vid,true);
            recycler.setAdapter(adapter);


            load_more.loadMoreFinish(true, false);
            stopAnimation();
            return false;
        }
    };


    /**
     * Receives event 12294; arg2 is the index of the parent comment in mData and msg is the
     * sub-comment text, cast to String.
     */
    EventListener eventListener = new EventListener() {
        @Override
        public void handleMessage(int what, int arg1, int arg2, Object msg) {
            if (what == 12294) {
                upDateConmentItem(arg2, (String) msg);
            }
        }
    };

    /**
     * index must be inside mData and the adapter's list, or get throws IndexOutOfBoundsException;
     * videoModel must be loaded, since its news id and comment count are parsed for the event
     * 12337 that both branches send.
     */
    private void upDateConmentItem(int index, String msg) {
        //更新列表中的子评论并刷新评论数

        if (mData.get(index).getComment_count() == 1) {
            //更新全部数据
            mData.get(index).setSub_comment(msg);

            adapter.getDataList().get(index).setSub_comment(msg);
            adapter.getDataList().get(index).setComment_count(1);

            adapter.notifyDataSetChanged();

            //评论数刷新
            EventManager.ins().sendEvent(12337,Integer.parseInt(videoModel.getNews_id()),Integer.parseInt(videoModel.getComment_count()),Integer.parseInt(videoModel.getComment_count()));

        } else {
            //更新子数据
            mData.get(index).setSub_comment(msg);
            adapter.getDataList().get(index).setSub_comment(msg);
            adapter.getDataList().get(index).setComment_count(adapter.getDataList().get(index).getComment_count());
            adapter.notifyDataSetChanged();

            //评论数刷新
            EventManager.ins().sendEvent(12337,Integer.parseInt(videoModel.getNews_id()),Integer.parseInt(videoModel.getComment_count()),Integer.parseInt(videoModel.getComment_count()));
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //友盟授权回调，需要添加
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


}
