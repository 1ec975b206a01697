/*
 * Shows the detail screen for one game, identified by the "gid" intent extra. It renders the video
 * or cover, metadata, tags, screenshots, articles, related and same-type game rows, a one-comment
 * preview and a pageable comment list. gameCallback stores the Game and, after a score-detail
 * round trip, calls refreshGame, which renders the game and starts the secondary requests.
 * commentCallback feeds the preview through refreshComment. Comment posting and the comment
 * fragments talk to this screen through integer event codes on the shared EventManager, and
 * downloads are OkDownload tasks keyed by the gid string. Most click handlers dereference game, so
 * they rely on gameCallback having already filled it.
 */
package com.aldano.gamefy.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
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
import android.widget.ScrollView;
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
import com.aldano.gamefy.server.api.API_Information;
import com.aldano.gamefy.server.entry.Comment;
import com.aldano.gamefy.server.entry.Game;
import com.aldano.gamefy.server.entry.Games;
import com.aldano.gamefy.server.entry.Information;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.gamefy.ui.adapter.CommentListAdapter;
import com.aldano.gamefy.ui.adapter.GameRelationAdapter;
import com.aldano.gamefy.ui.adapter.InformationAdapter;
import com.aldano.gamefy.ui.adapter.VideoPreviewAdapter;
import com.aldano.gamefy.ui.fragment.CommentListFragment;
import com.aldano.gamefy.ui.fragment.CommentReplyFragment;
import com.aldano.gamefy.ui.popup.ReportPopup3;
import com.aldano.gamefy.ui.view.ExpandableTextView;
import com.aldano.gamefy.ui.view.FullyLinearLayoutManager;
import com.aldano.gamefy.ui.view.MyGridLayout;
import com.aldano.gamefy.ui.view.PlayerView;
import com.aldano.gamefy.ui.view.ProgressLoadButton;
import com.aldano.gamefy.ui.view.StartProgressView;
import com.aldano.gamefy.ui.view.StartScoreView;
import com.aldano.gamefy.ui.widget.imagepick.ApkInstaller;
import com.aldano.gamefy.ui.widget.video.SuperVideoView;
import com.aldano.gamefy.utils.DensityUtil;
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
import com.aldano.library.util.PhoneUtil;
import com.aldano.library.util.StringUtil;
import com.aldano.library.util.TimeUtil;
import com.aldano.library.util.ViewUtil;
import com.aldano.library.widget.EmptyLayout;
import com.aldano.library.widget.RatioImageView;
import com.aldano.library.widget.loadmore.LoadMoreContainer;
import com.aldano.library.widget.loadmore.LoadMoreHandler;
import com.aldano.library.widget.loadmore.LoadMoreRecycleViewContainer;
import com.aldano.library.widget.recycle.WrapRecyclerView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.aldano.library.widget.slidinguppanel.ScrollableViewHelper;
import com.aldano.library.widget.slidinguppanel.SlidingUpPanelLayout;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 描述：游戏详情
 */
public class GameDetailActivity extends BaseActivity implements SuperVideoView.ActionClickListener,
        SuperVideoView.OnFullChangeListener,
        AndroidBug5497Workaround.OnKeyboardToggleListener,LoadMoreHandler {

    /**
     * Used both as the request tag passed to most API calls and as the key that onDestroy cancels
     * through HttpUtils, so requests tagged otherwise (the "http" and "VideoDetailActivity" tags)
     * are not cancelled there.
     */
    private static final String TAG = "GameDetailActivity";
    /**
     * Page length for the comment tab; refreshCallback and moreCallback compare the received count
     * with it to decide whether the footer keeps offering another page.
     */
    private int PAGE_SIZE = 20;
    /**
     * Offset of the next comment page: reset to 0 on a full reload and set to the current list
     * size by onLoadMore.
     */
    private int page_start = 0;
    private SlidingUpPanelLayout sliding_layout;
    private CommentListFragment commentListFragment;
    private CommentReplyFragment replyFragment;
    private FrameLayout ll_player;
    private LinearLayout ll_content;
    private View rl_comment;
    private FrameLayout fl_content;
    private EditText et_input;
    private LinearLayout ll_input;
    private RelativeLayout rl_temp_input;
    private ImageButton ib_input_close;
    private Button btn_send;
    private TextView rl_empty_comment,txt_more_comment;
    private RelativeLayout rl_more_comment;
    private LoadMoreRecycleViewContainer load_more;
    private WrapRecyclerView rv_comment;
    private CommentListAdapter communityAdapter;
    private EmptyLayout emptyLayout;
    private StartScoreView startScoreView;
    private LinearLayoutManager layoutManager;
    private RelativeLayout rl_title;
    private View rl_title_back;
    /**
     * Backing list shared with communityAdapter; callbacks mutate it in place (clear, add) and
     * then notify the adapter, so it must not be replaced by a new list.
     */
    private List<Comment> commentList;
    private LinearLayout ll_score,ll_reply;
    private RoundedImageView ic_current_avatar,iv_avatar;
    private TextView tv_current_name,tv_username,tv_time,tv_praise,tv_phone_modle;
    private ExpandableTextView tv_content;
    private StartScoreView startScore;
    private TextView tab_comment,tab_content,tv_comment;
    private RatioImageView iv_cover;
    private ImageButton ib_h5_back;
    private ImageButton ib_pick_up;
    private ImageButton ib_temp_play;
    /**
     * Null until gameCallback parses a response, or until onRestoreInstanceState puts back the
     * saved copy; handlers such as onClick and showReport read it without a null check.
     */
    private Game game;
    /**
     * Both fields are bound to the same R.id.game_level view in initView, so writing either one
     * changes the same widget.
     */
    private StartProgressView commentLevel,comment_level;
    /**
     * Snapshot of installed packages taken in initView; initDownload scans it by package name, so
     * the installed state reflects the moment initView ran.
     */
    List<PackageInfo> allPcks; //已安装应用列表
    private ProgressLoadButton game_download;
    private RecyclerView recyclerViewRelation;//相关游戏
    private RecyclerView recyclerViewOther;//同类型其他游戏
    private GameRelationAdapter recyclerRelationAdapter;//相关游戏adapter
    private GameRelationAdapter recyclerOtherAdapter;//同类型其他游戏adapter
    private MyGridLayout myGridLayoutRelation;
    private MyGridLayout myGridLayoutOther;
    private RelativeLayout rl_game_relation;//相关游戏
    private RelativeLayout rl_game_other;//同类型其他游戏
    private LinearLayout left_content;//默认内容
    private String video_url;
    /**
     * Playback position in milliseconds, captured from GSYVideoManager when back is pressed and
     * sent as the event object with code 12290 in onDestroy.
     */
    private int currentPosition = 0;
    private ImageView game_icon;
    private TextView game_name;
    private TextView tv_game_size;
    private TextView tv_game_version;
    private TextView game_factory;
    private TextView game_score;
    private RelativeLayout game_like;
    private RelativeLayout game_comment;
    private RelativeLayout game_collect;
    private TextView txt_game_like;
    private TextView txt_game_comment;
    private TextView txt_game_collect;
    private ExpandableTextView expandableLeft;
    private ExpandableTextView expandableRight;
    private PlayerView playerView;
    /**
     * Selects reply mode over new-comment mode: onClick hides the star rating when it is set, and
     * sendComment routes the text to commentReply instead of addComment.
     */
    private boolean isReply = false;
    /**
     * First comment of the preview request, shown by refreshComment; null makes refreshComment
     * show the empty-comment prompt instead.
     */
    private Comment comment;
    private TextView txt_remark;
    private Button btn_gift;
    private RelativeLayout rl_gift;
    private LinearLayout ll_prepic;
    private LinearLayout ll_infor;
    private WrapRecyclerView rv_information;
    private LinearLayout ll_tabs,hr_tags;
    private WrapRecyclerView rv_prepic;
    private VideoPreviewAdapter picAdapter;
    private View temp_view;

    /**
     * Receives the event codes registered in initView; each case reacts to one code with a view
     * change, a refetch or a switch into reply mode.
     */
    EventListener eventListener = new EventListener() {
        @Override
        public void handleMessage(int what, int arg1, int arg2, Object obj) {
            switch (what) {
                case 12305:
                    hideCommentListFragment();
                    break;
                case 12306:
                    rl_temp_input.setVisibility(View.VISIBLE);
                    break;
                // Codes 12294 and 12304 are what sendComment raises after a successful comment or
                // reply; the local count rises by one first so that refreshComment shows the new
                // total when the refetched preview arrives.
                case 12294:
                case 12304:
                    game.setCommentNum(game.getCommentNum()+1);
                    // Refetches the preview: offset 0 and a count of 2, the same request initView
                    // makes.
                    API_Comment.ins().getCommentList(TAG,UserManager.ins().getUid(),String.valueOf(game.getGid()),5,0,2,commentCallback);   /**获取评论列表*/
                    break;
                // The event object chooses the reply target: a Comment replies to that comment and
                // clears curReply, a reply entity replies to that reply; any other object only
                // sets isReply. performClick then opens the input, where isReply hides the star
                // rating.
                case 12297:
                    isReply = true;
                    if(obj instanceof Comment){
                        curReply = null;
                        replyComment = (Comment) obj;
                        et_input.setHint(getString(R.string.video_reply_input_hint,replyComment.getNickname()));
                    }else if(obj instanceof Comment.CommentReplyListEntity){
                        curReply = (Comment.CommentReplyListEntity) obj;
                        et_input.setHint(getString(R.string.video_reply_input_hint,curReply.getNickname()));
                    }
                    rl_temp_input.performClick();
                    break;
                // Only switches into reply mode; the input hint and reply targets stay as they
                // were.
                case 12307:
                    isReply = true;
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Handles the two-item preview request. Only the first entry is parsed into comment; the flag
     * passed on is true only when exactly one entry came back, e.g. 2 entries give false. An empty
     * or missing "list" clears comment so the empty prompt shows; a non-200 response leaves
     * comment and the views untouched.
     */
    JsonResponseCallback commentCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject jsonObject, int errno, String errmsg, int requestTag, boolean isCacheData) {
            if (errno == 200 && jsonObject != null) {
                JSONArray jsonArray = jsonObject.optJSONArray("list");
                if(jsonArray != null && jsonArray.length() > 0){
                    Gson gson = new Gson();
                    comment = gson.fromJson(jsonArray.optJSONObject(0).toString(), Comment.class);
                    refreshComment(jsonArray.length() == 1 ? true:false);
                }else {
                    comment = null;
                    refreshComment(false);
                }
            }
            return false;
        }
    };

    /**
     * Parses the whole response object into game, then requests the score detail and calls
     * refreshGame from that second callback whatever its errno, without reading its payload. On a
     * non-200 game response nothing is rendered and game keeps its previous value.
     */
    JsonResponseCallback gameCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject jsonObject, int errno, String errmsg, int requestTag, boolean isCacheData) {
            if (errno == 200 && jsonObject != null) {
                Gson gson = new Gson();
                game =gson.fromJson(jsonObject.toString(),Game.class);
                API_Comment.ins().getGameScoreDetail(TAG,UserManager.ins().getUid(),String.valueOf(game.getGid()), new JsonResponseCallback() {
                    @Override
                    public boolean onJsonResponse(JSONObject jsonObject, int errno, String errmsg, int requestTag, boolean isCacheData) {
                        refreshGame();
                        return false;
                    }
                });
            }
            return false;
        }
    };
    /**
     * Replaces the comment tab contents with page 0: the list is cleared, refilled from "list" and
     * the adapter notified, so an empty response leaves an empty list. The loading layout is
     * switched to content only on a 200 response.
     */
    JsonResponseCallback refreshCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject jsonObject, int errno, String errmsg, int requestTag, boolean isCacheData) {
            if (errno == 200 && jsonObject != null) {
                if (commentList != null) {
                    commentList.clear();
                }
                JSONArray jsonArray = jsonObject.optJSONArray("list");
                if(jsonArray != null && jsonArray.length() > 0){
                    for(int i = 0 ;i <jsonArray.length();i++){
                        Gson gson = new Gson();
                        Comment comment = gson.fromJson(jsonArray.optJSONObject(i).toString(), Comment.class);
                        commentList.add(comment);
                    }
                }
                // Footer state from the page size: exactly PAGE_SIZE (20) comments keeps load-more
                // enabled, 0 marks the list empty, anything else such as 13 marks the end without
                // an empty state.
                communityAdapter.notifyDataSetChanged();
                //评论List对象的个数 ==每页数量  就不隐藏
                if (commentList.size() == PAGE_SIZE) {
                    //正在加载时底部显示“正在加载”
                    load_more.loadMoreFinish(false, true);
                } else if (commentList.size() == 0) {
                    //没有数据时显示“暂无更多数据”
                    load_more.loadMoreFinish(true, false);
                } else {
                    load_more.loadMoreFinish(false, false);
                }
                emptyLayout.showContent();
            }
            return false;
        }
    };

    /**
     * Appends the next page to commentList. A full page of PAGE_SIZE keeps load-more on, a shorter
     * non-empty page ends it, an empty page leaves the footer as it was, and a failed request
     * re-enables load-more so scrolling can retry.
     */
    JsonResponseCallback moreCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject jsonObject, int errno, String errmsg, int requestTag, boolean isCacheData) {
            if (errno == 200 && jsonObject != null) {
                JSONArray jsonArray = jsonObject.optJSONArray("list");
                if(jsonArray != null && jsonArray.length() > 0){
                    for(int i = 0 ;i <jsonArray.length();i++){
                        Gson gson = new Gson();
                        Comment comment = gson.fromJson(jsonArray.optJSONObject(i).toString(), Comment.class);
                        commentList.add(comment);
                    }
                    if (jsonArray.length() == PAGE_SIZE) {
                        //正在加载时底部显示“正在加载”
                        load_more.loadMoreFinish(false, true);
                    } else {
                        //没有数据时显示“暂无更多数据”
                        load_more.loadMoreFinish(false, false);
                    }
                }
                communityAdapter.notifyDataSetChanged();
            } else {
                load_more.loadMoreFinish(false, true);
            }
            return false;
        }
    };

    /**
     * Launches this screen with the game id and a playback position; initView calls finish() when
     * the id extra is missing or 0, and refreshGame copies the position into the loaded Game.
     */
    public static void start(Context context, int gid,int currentPosition) {
        Intent intent = new Intent(context, GameDetailActivity.class);
        intent.putExtra("gid", gid);
        intent.putExtra("position", currentPosition);
        context.startActivity(intent);
    }

    /**
     * Replaces the stored intent before calling initView, because initView and the tab handler
     * read "gid" from getIntent(); this rebinds views and fires the game and preview requests
     * again for the new id.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        initView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_game_detail;
    }

    /**
     * Binds every view, configures layouts, adapters, panel and scroll listeners, registers the
     * event codes, and finally fires the game and preview requests. Each call repeats all of this,
     * including creating a new EmptyLayout and adapter around the same commentList.
     */
    @Override
    public void initView() {
        // A missing intent or a "gid" of 0 calls finish().
        if(getIntent() == null || getIntent().getIntExtra("gid",0) == 0){
            finish();
        }
        // Keeps the screen awake while this screen exists; onDestroy clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        allPcks = getPackageManager().getInstalledPackages(0);
        left_content = (LinearLayout) findViewById(R.id.left_content);
        load_more = (LoadMoreRecycleViewContainer) findViewById(R.id.load_more);
        rv_comment = (WrapRecyclerView) findViewById(R.id.rv_comment);
        tab_comment = (TextView) findViewById(R.id.tab_comment);
        tab_content = (TextView) findViewById(R.id.tab_content);
        ll_infor = (LinearLayout) findViewById(R.id.ll_infor);
        ll_prepic = (LinearLayout) findViewById(R.id.ll_prepic);
        tv_phone_modle = (TextView) findViewById(R.id.tv_phone_modle);
        tv_comment = (TextView) findViewById(R.id.tv_comment);
        comment_level = (StartProgressView) findViewById(R.id.game_level);
        txt_remark = (TextView) findViewById(R.id.txt_remark);
        rv_prepic = (WrapRecyclerView) findViewById(R.id.rv_prepic);
        hr_tags = (LinearLayout) findViewById(R.id.hr_tabs);
        ll_tabs = (LinearLayout) findViewById(R.id.ll_tabs);
        rl_gift = (RelativeLayout) findViewById(R.id.rl_acquire_gift);
        btn_gift = (Button) findViewById(R.id.btn_acquire_gift);
        commentLevel = (StartProgressView) findViewById(R.id.game_level);
        ll_score = (LinearLayout) findViewById(R.id.ll_score);
        ic_current_avatar = (RoundedImageView) findViewById(R.id.iv_current_avatar);
        tv_current_name = (TextView) findViewById(R.id.tv_current_name);
        startScore = (StartScoreView) findViewById(R.id.cs_start_score);
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        rl_title_back = findViewById(R.id.rl_title_back);
        startScoreView = (StartScoreView) findViewById(R.id.start_score);
        sliding_layout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        ll_player = (FrameLayout) findViewById(R.id.ll_player);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        rl_comment = findViewById(R.id.rl_comment);
        fl_content = (FrameLayout) findViewById(R.id.fl_content);
        rl_temp_input = (RelativeLayout) findViewById(R.id.rl_temp_input);
        rl_game_relation = (RelativeLayout) findViewById(R.id.rl_game_relation);
        rl_game_other = (RelativeLayout) findViewById(R.id.rl_game_other);
        btn_send = (Button) findViewById(R.id.btn_send);
        rl_more_comment = (RelativeLayout) findViewById(R.id.rl_more_comment);
        et_input = (EditText) findViewById(R.id.et_input);
        ib_input_close = (ImageButton) findViewById(R.id.ib_input_close);
        ll_input = (LinearLayout) findViewById(R.id.ll_input);
        rl_empty_comment = (TextView) findViewById(R.id.rl_empty_comment);
        iv_cover = (RatioImageView) findViewById(R.id.iv_cover);
        playerView = (PlayerView) findViewById(R.id.playerView);
        playerView.setHideFullStatusBar(true);
        playerView.setHideBackButton(true);
        ib_h5_back = (ImageButton) findViewById(R.id.ib_h5_back);
        ib_pick_up = (ImageButton) findViewById(R.id.ib_pick_up);
        ib_temp_play = (ImageButton) findViewById(R.id.ib_temp_play);
        game_icon = (ImageView) findViewById(R.id.game_icon);
        game_name = (TextView) findViewById(R.id.game_name);
        game_factory = (TextView) findViewById(R.id.game_factory);
        tv_game_size = (TextView) findViewById(R.id.game_size);
        tv_game_version = (TextView) findViewById(R.id.game_version);
        game_score = (TextView) findViewById(R.id.game_score);
        game_download = (ProgressLoadButton) findViewById(R.id.game_download);
        recyclerViewOther = (RecyclerView) findViewById(R.id.rlv_game_other);
        recyclerViewRelation = (RecyclerView) findViewById(R.id.rlv_game_relation);
        game_like = (RelativeLayout) findViewById(R.id.game_like);
        game_comment = (RelativeLayout) findViewById(R.id.game_comment);
        game_collect = (RelativeLayout) findViewById(R.id.game_collect);
        txt_game_like = (TextView) findViewById(R.id.txt_game_like);
        txt_game_comment = (TextView) findViewById(R.id.txt_game_comment);
        rv_information = (WrapRecyclerView) findViewById(R.id.rv_information);
        txt_game_collect = (TextView) findViewById(R.id.txt_game_collect);
        expandableLeft = (ExpandableTextView) findViewById(R.id.expandable_left);
        expandableRight = (ExpandableTextView) findViewById(R.id.expandable_right);
        iv_avatar = (RoundedImageView) findViewById(R.id.iv_avatar);
        tv_username = (TextView) findViewById(R.id.tv_username);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_praise = (TextView) findViewById(R.id.tv_praise);
        tv_content = (ExpandableTextView) findViewById(R.id.tv_content);
        ll_reply = (LinearLayout) findViewById(R.id.ll_reply);
        temp_view = findViewById(R.id.temp_view);
        txt_more_comment = (TextView) findViewById(R.id.txt_more_comment);
        AndroidBug5497Workaround.assistActivity(this, this);

        // 16:9 player height from the screen width, with integer division: a width of 1080 gives
        // 1080 * 9 / 16 = 607.
        int hightScreen = GamefyApp.getScreenWidth() * 9 / 16;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, hightScreen);
        findViewById(R.id.ll_player).setLayoutParams(layoutParams);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerViewRelation.setLayoutManager(linearLayoutManager);
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(this);
        linearLayoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerViewOther.setLayoutManager(linearLayoutManager1);
        FullyLinearLayoutManager fullyLayoutManager1 = new FullyLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rv_prepic.setLayoutManager(fullyLayoutManager1);
        rv_prepic.setHasFixedSize(true);
        rv_prepic.setNestedScrollingEnabled(false);
        FullyLinearLayoutManager fullyLayoutManager2 = new FullyLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rv_information.setLayoutManager(fullyLayoutManager2);
        rv_information.setHasFixedSize(true);
        rv_information.setNestedScrollingEnabled(false);

        // Created only once, so a rerun of initView from onNewIntent hands the new adapter the
        // same list with its old contents.
        if (commentList == null) {//适配器
            commentList = new ArrayList<>();
        }

        // Wraps the comment list with loading/empty states and starts in loading; the retry button
        // resets the offset and reloads page 0, but only once game is known, since it needs the
        // gid.
        emptyLayout = new EmptyLayout(this, rv_comment);
        emptyLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        emptyLayout.showLoading();
        emptyLayout.setEmptyButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (emptyLayout != null) {
                    emptyLayout.showLoading();
                }
                page_start = 0;
                if(game != null){
                    API_Comment.ins().getCommentList(TAG, UserManager.ins().getUid(),String.valueOf(game.getGid()),5,page_start,PAGE_SIZE,refreshCallback);   /**获取评论列表*/
                }
            }
        });
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_comment.setLayoutManager(layoutManager);
        communityAdapter = new CommentListAdapter(this, commentList);
        rv_comment.setAdapter(communityAdapter);
        sliding_layout.setScrollableViewHelper(new ScrollableViewHelper());
        // Fragments are hidden here, on the COLLAPSED transition, rather than in
        // hideCommentListFragment, so the hide happens after the panel finishes sliding. The
        // comment list is hidden only if its panel is allowed; otherwise a visible reply fragment
        // is hidden and its container removed.
        sliding_layout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
            }
            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                if (newState == SlidingUpPanelLayout.PanelState.EXPANDED) {
                } else if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    if ((commentListFragment != null) && commentListFragment.isVisible(GameDetailActivity.this) && commentListFragment.isPanelAllowed()) {
                        fragmentTransaction.hide(commentListFragment).commitAllowingStateLoss();
                    } else if ((replyFragment != null && replyFragment.isVisible(GameDetailActivity.this))) {
                        fragmentTransaction.hide(replyFragment).commitAllowingStateLoss();
                        fl_content.setVisibility(View.GONE);
                    }
                }
            }
        });
        // The title background fades in over the first 40dp of scroll: with a threshold of 120px,
        // scrollY 60 gives alpha 0.5, and anything past 120 pins it at 1.
        // View.setOnScrollChangeListener exists only from API 23, so older devices keep the
        // initial alpha.
        final int threshold = PhoneUtil.dipToPixel(40,this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ScrollView scrollView = (ScrollView) findViewById(R.id.scroll_view);
            scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    float alpha = 0;
                    if(scrollY <= threshold){
                        alpha = (float)scrollY/threshold;
                        if(alpha < 0){
                            alpha = 0;
                        }
                        rl_title_back.setAlpha(alpha);
                    }else {
                        if(rl_title_back.getAlpha() < 1.0f)
                        rl_title_back.setAlpha(1.0f);
                    }
                }
            });
        }
        // The default footer is created hidden, automatic loading is on, and onLoadMore below is
        // called when the list reaches its end.
        load_more.useDefaultFooter(View.GONE);
        load_more.setAutoLoadMore(true);
        load_more.setLoadMoreHandler(this);
        // The meaning of mode 3 lives in PlayerView; it is applied once here before the listeners
        // are attached.
        playerView.updateLayoutForMode(this, 3);
        playerView.setOnActionClickListener(this);
        playerView.setOnFullChangeListener(this);
        tab_content.setOnClickListener(this);
        tab_comment.setOnClickListener(this);
        ib_h5_back.setOnClickListener(this);
        ib_pick_up.setOnClickListener(this);
        ib_temp_play.setOnClickListener(this);
        ib_input_close.setOnClickListener(this);
        rl_temp_input.setOnClickListener(this);
        btn_send.setOnClickListener(this);
        txt_more_comment.setOnClickListener(this);
        findViewById(R.id.txt_game_relation).setOnClickListener(this);
        findViewById(R.id.txt_game_other).setOnClickListener(this);
        // Each code registered here has a matching removeListener in onDestroy; a code that has no
        // case in the listener falls to its default branch and does nothing.
        EventManager.ins().registListener(12305, eventListener);
        EventManager.ins().registListener(12296, eventListener);
        EventManager.ins().registListener(12294, eventListener);
        EventManager.ins().registListener(12297, eventListener);
        EventManager.ins().registListener(12304, eventListener);
        EventManager.ins().registListener(12307, eventListener);
        EventManager.ins().registListener(12306, eventListener);
        // The game and preview requests run in parallel and may return in either order, which is
        // why refreshGame re-renders an already-loaded comment and refreshComment checks game
        // before writing the count.
        API_Game.ins().getGameDetail(TAG, UserManager.ins().getUid(),getIntent().getIntExtra("gid",0),gameCallback);
        // Uses the gid from the intent because game is still null at this point.
        API_Comment.ins().getCommentList(TAG,UserManager.ins().getUid(),String.valueOf(getIntent().getIntExtra("gid",0)),5,0,2,commentCallback);   /**获取评论列表*/
    }

    /**
     * Hides the back, report and comment-bar overlays while the player is full screen and restores
     * them when it leaves.
     */
    @Override
    public void onFull(boolean full) {
        if(full){
            ib_pick_up.setVisibility(View.GONE);
            ib_h5_back.setVisibility(View.GONE);
            rl_temp_input.setVisibility(View.GONE);
        }else {
            ib_pick_up.setVisibility(View.VISIBLE);
            ib_h5_back.setVisibility(View.VISIBLE);
            rl_temp_input.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void menuClick() {

    }

    @Override
    public void takeupClick() {
        showReport();
    }

    @Override
    public void shareClick() {

    }

    /**
     * Needs a logged-in user and a loaded game, since the popup is built with the game id and the
     * constant 5 passed to the report API.
     */
    private void showReport() {
        if(!UserManager.ins().isLogin()){
            LoginActivity.start(GameDetailActivity.this);
        }else {
            ReportPopup3 reportPopup = new ReportPopup3(this,UserManager.ins().getUid(),String.valueOf(game.getGid()),5);
            reportPopup.setAnchorView((View) null);
            reportPopup.show(getWindow().getDecorView(),true);
        }
    }

    @Override
    public void initData() {

    }

    /**
     * Called through the AndroidBug5497Workaround registered in initView; the flag lets touch and
     * back handling close the keyboard before anything else.
     */
    @Override
    public void onKeyboardShown(int keyboardHeight) {
        isShowSoft = true;
    }

    @Override
    public void onKeyboardClosed() {
        isShowSoft = false;
    }

    private boolean isShowSoft = false;

    /**
     * A touch starting outside the input bar is swallowed in two stages: the first closes the
     * keyboard if it is up, the next hides the input bar; only when neither applies does the touch
     * reach the views below.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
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

    /**
     * Back is handled in priority order: keyboard, input bar, then the comment list when its panel
     * allows it. Otherwise, unless it is a fast repeat, the playback position is saved and the
     * player handles back; a fast repeat falls through to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (isShowSoft) {
                SoftInputUtils.hideSoftInput(et_input);
                return true;//不再执行后续操作
            } else if (ll_input.getVisibility() == View.VISIBLE) {
                hideCommentInput();
                return true;
            } else if ((commentListFragment != null) && commentListFragment.isVisible(GameDetailActivity.this) && commentListFragment.isPanelAllowed()) {
                hideCommentListFragment();
                return true;
            } else if(!ClickUtil.isFastDoubleClick()){
                if(playerView != null) {
                    currentPosition = (int) GSYVideoManager.instance().getCurrentPosition();
                    playerView.goBack();
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Mirrors the onKeyDown order; when the comment list is visible but its panel is not allowed,
     * the press does nothing at all rather than finishing the screen.
     */
    @Override
    public void onBackPressed() {
        if (isShowSoft) {
            SoftInputUtils.hideSoftInput(et_input);
        } else if (ll_input.getVisibility() == View.VISIBLE) {
            hideCommentInput();
        } else if (commentListFragment != null && commentListFragment.isVisible(GameDetailActivity.this)) {
            if (commentListFragment.isPanelAllowed()) {
                hideCommentListFragment();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Reply targets set by event 12297: curReply is a reply inside a thread and takes precedence
     * in sendComment; replyComment is a top-level comment and is not cleared by hideCommentInput.
     */
    private Comment.CommentReplyListEntity curReply;
    private Comment replyComment;
    /**
     * Returns the input bar to new-comment mode: hides it, clears text, restores the default hint
     * and drops the reply-to-reply target.
     */
    private void hideCommentInput(){
        isReply = false;
        ll_input.setVisibility(View.GONE);
        et_input.setText("");
        et_input.setHint(getString(R.string.video_comment_input_hint));
        curReply = null;
    }

    /**
     * Single handler for every view registered with this; each case keys on the view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opening the input requires login; the star rating only makes sense for a new
            // comment, so reply mode hides it.
            case R.id.rl_temp_input:
                if (UserManager.ins().isLogin()) {
                    ll_input.setVisibility(View.VISIBLE);
                    if(isReply){
                        startScoreView.setVisibility(View.GONE);
                    }else {
                        startScoreView.setVisibility(View.VISIBLE);
                    }
                    et_input.requestFocus();
                    SoftInputUtils.showSoftInput2(et_input);
                } else {
                    LoginActivity.start(this);
                }
                break;
            // Online status 2 subscribes to the game; on success the local status becomes 1 and
            // initDownload redraws the button in its subscribed state.
            case R.id.game_download:
                if (game.getOnlineStatus() == 2) {//未上线
                    API_Game.ins().subscribeGame(GameDetailActivity.this,TAG, UserManager.ins().getUid(), String.valueOf(game.getGid()), new JsonResponseCallback() {
                        @Override
                        public boolean onJsonResponse(JSONObject jsonObject, int errno, String errmsg, int requestTag, boolean isCacheData) {
                            if(errno == 200&&jsonObject!=null){
                                game.setSubscribeStatus(1);
                                initDownload();
                            }
                            return false;
                        }
                    });
                } else {
                    // Button state 0 (download) first asks for storage permission, then counts the
                    // download and starts it; state 1 opens the installed app by package name;
                    // other states do nothing here.
                    if (game_download.getState() == 0) {//下载
                        PermissionUtil.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionCallback() {
                            @Override
                            public void onGranted() {
                                addPlayerCount(game);
                                downloadVideo(game);
                            }

                            @Override
                            public void onDenied() {

                            }
                        });
                    } else if (game_download.getState() == 1) {
                        ApkInstaller.openApp(game.getPackageName(), GameDetailActivity.this);
                    }
                }
                break;
            // Toggles the like on the server and changes local state only after a 200 response;
            // cancelling clamps the count at 0, so a count of 0 stays 0.
            case R.id.game_like:
                if(game.getGoodStatus() == 0){
                    API_Collect.ins().addGood("http", UserManager.ins().getUid(), game.getGid(),5, new JsonResponseCallback() {
                        @Override
                        public boolean onJsonResponse(JSONObject jsonObject, int errno, String errmsg, int requestTag, boolean isCacheData) {
                            if (errno == 200) {
                                game.setGoodStatus(1);
                                game.setGoodNum(game.getGoodNum() + 1);
                                refreshStateInfo();

                            } else {
                                ToastUtils.showToast(errmsg);
                            }
                            return false;
                        }
                    });
                }else{
                    API_Collect.ins().cancelGood("http", UserManager.ins().getUid(), game.getGid(),5, new JsonResponseCallback() {
                        @Override
                        public boolean onJsonResponse(JSONObject jsonObject, int errno, String errmsg, int requestTag, boolean isCacheData) {
                            if (errno == 200) {
                                game.setGoodStatus(0);
                                game.setGoodNum(game.getGoodNum() - 1 < 0 ? 0 : game.getGoodNum() - 1);
                                refreshStateInfo();
                            } else {
                                ToastUtils.showToast(errmsg);
                            }
                            return false;
                        }
                    });
                }
                break;
            // Same toggle pattern as likes, with a toast on success; the decrement is clamped at 0
            // in the same way.
            case R.id.game_collect:
                if(game.getCollectionStatus() == 0){
                    API_Collect.ins().addCollect("VideoDetailActivity", UserManager.ins().getUid(), game.getGid(),5, new StringResponseCallback() {
                        @Override
                        public boolean onStringResponse(String response, int errno, String errmsg, int requestTag, boolean isCacheData) {
                            if (errno == 200) {
                                game.setCollectionStatus(1);
                                game.setCollectNum(game.getCollectNum() + 1);
                                ToastUtils.showToast(GamefyApp.getResString(R.string.video_collect_success));
                                refreshStateInfo();

                            } else {
                                ToastUtils.showToast(errmsg);
                            }
                            return false;
                        }
                    });
                }else{
                    API_Collect.ins().cancelCollect("VideoDetailActivity", UserManager.ins().getUid(), game.getGid(),5, new StringResponseCallback() {
                        @Override
                        public boolean onStringResponse(String response, int errno, String errmsg, int requestTag, boolean isCacheData) {
                            if (errno == 200) {
                                game.setCollectionStatus(0);
                                game.setCollectNum(game.getCollectNum() - 1 < 0 ? 0 : game.getCollectNum() - 1);
                                ToastUtils.showToast(GamefyApp.getResString(R.string.video_collect_cancel));
                                refreshStateInfo();
                            } else {
                                ToastUtils.showToast(errmsg);
                            }
                            return false;
                        }
                    });
                }
                break;
            // The content tab shows the description column and hides the comment list; the comment
            // tab does the reverse and always reloads page 0 from offset 0.
            case R.id.tab_content:
                load_more.setVisibility(View.GONE);
                left_content.setVisibility(View.VISIBLE);
                break;
            case R.id.tab_comment:
                load_more.setVisibility(View.VISIBLE);
                left_content.setVisibility(View.GONE);
                page_start = 0;
                API_Comment.ins().getCommentList(TAG,UserManager.ins().getUid(),String.valueOf(getIntent().getIntExtra("gid",0)),5,page_start,PAGE_SIZE,refreshCallback);   /**获取评论列表*/
                break;
            // Both the "all comments" link and the preview's comment button open the sliding
            // comment list.
            case R.id.txt_more_comment:
            case R.id.tv_comment:
                showCommentListFragment();
                break;
            case R.id.txt_game_relation:
            case R.id.txt_game_other:
                startActivity(new Intent(GameDetailActivity.this,DownloadListActivity.class));
                break;
            case R.id.ib_h5_back:
                if (playerView != null) {
                    playerView.goBack();
                }
                break;
            // The report entry needs login; showReport checks it again before building the popup.
            case R.id.ib_pick_up:
                if(!UserManager.ins().isLogin()){
                    LoginActivity.start(GameDetailActivity.this);
                }else {
                    showReport();
                }
                break;
            case R.id.ib_input_close:
                SoftInputUtils.hideSoftInput(et_input);
                hideCommentInput();
                break;
            // Fast repeated taps are ignored so one press sends one comment; the text is trimmed,
            // so whitespace-only input counts as empty in sendComment.
            case R.id.btn_send:
                if(!UserManager.ins().isLogin()){
                    LoginActivity.start(GameDetailActivity.this);
                }else {
                    if(!ClickUtil.isFastDoubleClick()){
                        String content = et_input.getText().toString().trim();
                        sendComment(content);
                    }
                }
                break;
            // The praise listener is attached only when refreshComment has a comment, so comment
            // is set here; the toggle follows the comment's current praise flag.
            case R.id.tv_praise:
                if(UserManager.ins().isLogin()){
                    if(comment.isPraise()){
                        cancelPraise(comment);
                    }else {
                        praise(comment);
                    }
                }else {
                    LoginActivity.start(GameDetailActivity.this);
                }
                break;
        }
    }

    /**
     * The offset is the number of comments already shown: after one full page of 20, the next
     * request starts at 20.
     */
    @Override
    public void onLoadMore(LoadMoreContainer container) {
        page_start = commentList.size();
        API_Comment.ins().getCommentList(TAG, UserManager.ins().getUid(),String.valueOf(game.getGid()),5,page_start,PAGE_SIZE,moreCallback);   /**获取评论列表*/
    }

    /**
     * Renders the like, comment and collect counts and picks each icon from the 0/non-zero status;
     * every toggle callback calls it after changing game.
     */
    private void refreshStateInfo() {
        txt_game_like.setText(StringUtil.formatNumber(GameDetailActivity.this, game.getGoodNum()));
        txt_game_comment.setText(StringUtil.formatNumber(GameDetailActivity.this, game.getCommentNum()));
        txt_game_collect.setText(StringUtil.formatNumber(GameDetailActivity.this, game.getCollectNum()));
        if (game.getGoodStatus() == 0) {
            txt_game_like.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_ding_down, 0, 0);
        } else {
            txt_game_like.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_ding_up, 0, 0);
        }
        if (game.getCollectionStatus() == 0) {
            txt_game_collect.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_comment_down, 0, 0);
        } else {
            txt_game_collect.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_comment_up, 0, 0);
        }
    }

    /**
     * Reports a download to the server; the response is ignored and a null game sends nothing.
     */
    private void addPlayerCount(Game game) {
        if (game != null)
            API_Game.ins().addGameDownloadCount(TAG, game.getGid(), new JsonResponseCallback() {
                @Override
                public boolean onJsonResponse(JSONObject jsonObject, int errno, String errmsg, int requestTag, boolean isCacheData) {
                    return false;
                }
            });
    }

    /**
     * Renders everything that depends on game, then starts the article, related-game and same-type
     * requests, all bound to its gid.
     */
    private void refreshGame() {
        if(game != null){
            // The preview may have arrived before the game; redrawing it now fills in the comment
            // count that refreshComment skipped while game was null.
            if (comment != null) {
                refreshComment(false);
            }
            // A non-empty play URL starts the player with the cover as its poster; otherwise the
            // static cover image is shown and the player hidden.
            video_url = game.getPlayUrl();
            if (!TextUtils.isEmpty(video_url)) {
                ib_temp_play.setVisibility(View.GONE);
                iv_cover.setVisibility(View.GONE);
                playerView.setVisibility(View.VISIBLE);
                playerView.setTitle(game.getTitle());
                playerView.setCoverImage(game.getPic());
                // Copies the position passed to start() into the game before playback begins.
                game.setPosition(getIntent().getIntExtra("position", 0));
                playerView.play(video_url);
            } else {
                iv_cover.setVisibility(View.VISIBLE);
                playerView.setVisibility(View.GONE);
                ImageLoader.getInstance().displayImage(GameDetailActivity.this, game.getPic(), R.drawable.ic_def_cover, iv_cover);
            }
            game_icon.setImageResource(R.drawable.icon_02);
            game_name.setText(game.getName());
            game_factory.setText("厂商:"+game.getFromCompany());
            tv_game_size.setText("大小:"+game.getSize());
            tv_game_version.setText("版本"+game.getVersion());
            if(!TextUtils.isEmpty(game.getGiftCode())){
                rl_gift.setVisibility(View.GONE);
            }else {
                rl_gift.setVisibility(View.GONE);
            }
            // Rebuilds the tag row from scratch each time; a missing or empty tag list hides the
            // whole row.
            if(game.getTagsList()!=null &&game.getTagsList().size() != 0){
                ll_tabs.setVisibility(View.VISIBLE);
                hr_tags.removeAllViews();
                for(final Game.Tag tag:game.getTagsList()){
                    TextView textView = new TextView(this);
                    textView.setText(tag.getName());
                    textView.setGravity(Gravity.CENTER);
                    textView.setBackgroundResource(R.drawable.bg_tag_game);
                    // Padding is in raw pixels, while the margins below are converted from 10dp.
                    textView.setTextColor(Color.parseColor("#3697f9"));
                    textView.setPadding(5,3,5,3);
                    LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);//定义子View布局参数
                    textParams.gravity = Gravity.CENTER_VERTICAL;
                    textParams.leftMargin = DensityUtil.dip2px(10.0F,this);
                    textParams.rightMargin = DensityUtil.dip2px(10.0F,this);
                    hr_tags.addView(textView,textParams);
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Toast.makeText(GameDetailActivity.this,tag.getTagId()+"",Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }else {
                ll_tabs.setVisibility(View.GONE);
            }
            game_score.setText(game.getScore()+"");
            refreshStateInfo();
            game_like.setOnClickListener(this);
            game_comment.setOnClickListener(this);
            game_collect.setOnClickListener(this);
            txt_remark.setText(game.getRemark());
            expandableLeft.setText("期开测的游戏小编已经试玩过不少了，但总体感觉一般，并没有出现太大的亮点。直到《武魂》开测才着实让小编兴奋了一下。从游戏界面、");
            expandableRight.setText("近期开测的游戏小编已经试玩过不少了，但总体感觉一般，并没有出现太大的亮点。直到《武魂》开测才着实让小编兴奋了一下。从游戏界面、画面、特效、音效、剧情等方面都有比较特殊的亮点，尤其在剧情方面是最让小编满意的了。初期人物就开始各种刺激的战斗，BOSS对决之类的，确实是几双刺激。游戏的技能特效也没话说，很给力。唯独打击感似乎薄弱了点，不过在精美的画面支持下，这点也可以忽略了。");
            // Must run after game is set, since it reads online, subscribe and package state from
            // it.
            initDownload();//初始化下载按钮
            // This list is newly created and never filled, so the check below hides the article
            // section until the article request fills it.
            List<Information> list = new ArrayList<>();
            if(game.getCoverList()!=null && game.getCoverList().size()!= 0){
                ll_prepic.setVisibility(View.VISIBLE);
                picAdapter = new VideoPreviewAdapter(this, game.getCoverList(),game.getGameModel());
                rv_prepic.setAdapter(picAdapter);
            }else {
                ll_prepic.setVisibility(View.GONE);
            }

            if(list!=null && list.size()!=0){
                ll_infor.setVisibility(View.VISIBLE);
                InformationAdapter adapter = new InformationAdapter(this,list);
                rv_information.setAdapter(adapter);
            }else {
                ll_infor.setVisibility(View.GONE);
            }

            // Requests the first 20 articles, offset 0; the section is shown only when at least
            // one parses, and a failed request leaves the visibility set above.
            API_Information.ins().getGameArticleList(TAG, UserManager.ins().getUid(), game.getGid(), 0, 20,  new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject jsonObject, int errno, String errmsg, int requestTag, boolean isCacheData) {
                if (errno == 200 && jsonObject != null) {
                     List<Information> list = new ArrayList<>();
                    JSONArray jsonArray = jsonObject.optJSONArray("list");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Gson gson = new Gson();
                            list.add(gson.fromJson(jsonArray.optJSONObject(i).toString(), Information.class));
                        }
                    }
                    if(list!=null && list.size()!=0){
                        ll_infor.setVisibility(View.VISIBLE);
                        InformationAdapter adapter = new InformationAdapter(GameDetailActivity.this,list);
                        rv_information.setAdapter(adapter);
                    }else {
                        ll_infor.setVisibility(View.GONE);
                    }
                }
                return false;
            }
        });

            // Loads up to 20 related games; an empty list or a failed request hides both the
            // header and the row.
            API_Game.ins().getGameRelation(TAG, UserManager.ins().getUid(), game.getGid(), 0, 20, new JsonResponseCallback() {
                @Override
                public boolean onJsonResponse(JSONObject jsonObject, int errno, String errmsg, int requestTag, boolean isCacheData) {
                    if (errno == 200 && jsonObject != null) {
                        List<Game> list = new ArrayList<>();
                        JSONArray jsonArray = jsonObject.optJSONArray("list");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                Gson gson = new Gson();
                                list.add(gson.fromJson(jsonArray.optJSONObject(i).toString(), Game.class));
                            }
                        }
                        if (list.size() == 0) {
                            rl_game_relation.setVisibility(View.GONE);
                            recyclerViewRelation.setVisibility(View.GONE);
                        } else {
                            rl_game_relation.setVisibility(View.VISIBLE);
                            recyclerViewRelation.setVisibility(View.VISIBLE);

                            // Pairs games two per Games entry: 5 games give entries (0,1), (2,3)
                            // and a final entry holding only game 4.
                            List<Games> gamesList = new ArrayList<>();
                            for (int i = 0; i < list.size() / 2; i++) {
                                Games games = new Games();
                                games.setOne(list.get(2 * i));
                                games.setTwo(list.get(2 * i + 1));
                                gamesList.add(games);
                            }
                            // An odd count leaves one game without a partner, added alone as the
                            // last entry.
                            if (list.size() % 2 != 0) {
                                Games games = new Games();
                                games.setOne(list.get(list.size() - 1));
                                gamesList.add(games);
                            }
                            recyclerRelationAdapter = new GameRelationAdapter(GameDetailActivity.this, list);
                            recyclerViewRelation.setAdapter(recyclerRelationAdapter);
                        }
                    } else {
                        rl_game_relation.setVisibility(View.GONE);
                        recyclerViewRelation.setVisibility(View.GONE);
                    }
                    return false;
                }
            });

            // Same layout as the related row, but the request is filtered by the game's type id.
            API_Game.ins().getGameOther(TAG, UserManager.ins().getUid(), game.getGid(), game.getTypeId(), 0, 20, new JsonResponseCallback() {
                @Override
                public boolean onJsonResponse(JSONObject jsonObject, int errno, String errmsg, int requestTag, boolean isCacheData) {
                    if (errno == 200 && jsonObject != null) {
                        List<Game> list = new ArrayList<>();
                        JSONArray jsonArray = jsonObject.optJSONArray("list");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                Gson gson = new Gson();
                                list.add(gson.fromJson(jsonArray.optJSONObject(i).toString(), Game.class));
                            }
                        }
                        if (list.size() == 0) {
                            rl_game_other.setVisibility(View.GONE);
                            recyclerViewOther.setVisibility(View.GONE);
                        } else {
                            rl_game_other.setVisibility(View.VISIBLE);
                            recyclerViewOther.setVisibility(View.VISIBLE);

                            List<Games> gamesList = new ArrayList<>();
                            for (int i = 0; i < list.size() / 2; i++) {
                                Games games = new Games();
                                games.setOne(list.get(2 * i));
                                games.setTwo(list.get(2 * i + 1));
                                gamesList.add(games);
                            }
                            if (list.size() % 2 != 0) {
                                Games games = new Games();
                                games.setOne(list.get(list.size() - 1));
                                gamesList.add(games);
                            }
                            recyclerOtherAdapter = new GameRelationAdapter(GameDetailActivity.this, list);
                            recyclerViewOther.setAdapter(recyclerOtherAdapter);
                        }
                    } else {
                        rl_game_other.setVisibility(View.GONE);
                        recyclerViewOther.setVisibility(View.GONE);
                    }
                    return false;
                }
            });
        }


    }
    /**
     * Sets the button state code that onClick reads back: 0 download, 1 installed, 3 subscribe, 4
     * subscribed.
     */
    private void initDownload(){
        int current_view = 0;
        game_download.setVisibility(View.VISIBLE);
        // Online status 1 offers download or open; any other status offers subscribing.
        if (game.getOnlineStatus() == 1) {
            if (TextUtils.isEmpty(game.getPackageName())) {
                game_download.setVisibility(View.INVISIBLE);
            } else {
                boolean isInstall = false;//是否安装
                // Linear match of the game's package name against the installed snapshot; a hit
                // switches the state to 1.
                if (allPcks != null) {
                    for (int i = 0; i < allPcks.size(); i++) {
                        if (TextUtils.equals(allPcks.get(i).packageName, game.getPackageName())) {
                            isInstall = true;
                            break;
                        }
                    }
                }

                if (isInstall) {//已安装
                    current_view = 1;
                }

                game_download.setCurrentState(current_view);
                if (current_view == 0) {//下载
                    game_download.setOnClickListener(this);
                } else {
                    game_download.setOnClickListener(this);
                }
            }
        } else {
            // Subscribed games get a suffix on the displayed name and lose the click listener, so
            // the button can't be pressed again.
            if (game.getSubscribeStatus() == 0) {//预约
                game_download.setCurrentState(3);
                game_download.setOnClickListener(this);
            } else {//已预约
                // Appends to the text already shown, so each call in this branch adds one more
                // suffix.
                game_name.setText(game_name.getText()+"(已预约)");
                game_download.setCurrentState(4);
                game_download.setOnClickListener(null);
            }
        }
    }

    /**
     * One task per gid: when OkDownload already holds a task for this id nothing happens, so a
     * second tap neither restarts nor re-registers. An empty URL shows a toast instead of creating
     * a task.
     */
    private void downloadVideo(Game game) {
        if (!OkDownload.getInstance().hasTask(String.valueOf(game.getGid()))) {
            if (TextUtils.isEmpty(game.getDownloadUrl())) {
                ToastUtils.showToast(getResources().getString(R.string.empty_download_url));
                return;
            }
            GetRequest<File> request = OkGo.<File>get(game.getDownloadUrl());
            DownloadTask task = OkDownload.request(String.valueOf(game.getGid()), request);
            // The saved file is named after the publish time, and the Game is attached as extra
            // data on the task.
            task.fileName(String.valueOf(game.getPublishTime()));
            task.extra1(game);
            // The task record is saved before it starts; the listener is registered under the gid
            // tag that GameDownloadListener compares with.
            task.save();
            task.start();
            task.register(new GameDownloadListener(String.valueOf(game.getGid())));
            ToastUtils.showSystemToast("开始下载");
        }
    }

    /**
     * Draws the comment preview from comment. Null shows only the empty prompt; otherwise the
     * author, text, time, score, praise and replies are filled in. The boolean argument is not
     * read.
     */
    private void refreshComment(boolean isShow) {
        if (comment == null) {
            rl_comment.setVisibility(View.GONE);
            rl_more_comment.setVisibility(View.GONE);
            rl_empty_comment.setVisibility(View.VISIBLE);
            rl_empty_comment.setOnClickListener(this);
        } else {
            // The total comes from game, so it is left untouched while the game hasn't loaded.
            txt_more_comment.setVisibility(View.VISIBLE);
            txt_more_comment.setOnClickListener(this);
            if (game != null) {
                txt_more_comment.setText("查看所有评论("+game.getCommentNum()+")");
            }
            // A score of 0 hides the star bar.
            if(comment.getScore() != 0){
                commentLevel.setVisibility(View.VISIBLE);
                commentLevel.setScore(comment.getScore());
            }else {
                commentLevel.setVisibility(View.GONE);
            }

            rl_comment.setVisibility(View.VISIBLE);
            rl_comment.setOnClickListener(this);
            rl_more_comment.setVisibility(View.VISIBLE);
            rl_empty_comment.setVisibility(View.GONE);
            ImageLoader.getInstance().displayAvatar(this, comment.getHeadpic(), R.drawable.ic_def_avatar_small, iv_avatar);
            tv_username.setText(comment.getNickname());
            tv_content.setText(comment.getContent());
            // Server time is in seconds; multiplying by 1000L keeps it in long, since an int
            // product overflows once the value passes 2,147,483.
            tv_time.setText(TimeUtil.formatCommentTime(this, comment.getCtime() * 1000L));
            if(comment.isPraise()){
                tv_praise.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_dianzan_ok,0,0,0);
            }else {
                tv_praise.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_dianzan_no,0,0,0);
            }
            if(comment.getGoodNum()>0){
                tv_praise.setText(comment.getGoodNum()+"");
            }else {
                tv_praise.setText(getString(R.string.video_comment_praise));
            }
            if(TextUtils.isEmpty(comment.getPhoneModels())){
                tv_phone_modle.setVisibility(View.GONE);
            }else {
                tv_phone_modle.setVisibility(View.VISIBLE);
                tv_phone_modle.setText(comment.getPhoneModels());
            }
            comment_level.setScore(comment.getScore());
            tv_comment.setOnClickListener(this);
            tv_praise.setOnClickListener(this);

            // Cleared first so repeated refreshes don't stack reply rows; with no replies the
            // spacer view shows instead.
            ll_reply.removeAllViews();
            if (comment.getCommentReplyList() != null && comment.getCommentReplyList().size() > 0) {
                int size = comment.getCommentReplyList().size();
                ll_reply.setVisibility(View.VISIBLE);
                temp_view.setVisibility(View.GONE);
                for (int i = 0; i < size; i++) {
                    View view_item = LayoutInflater.from(this).inflate(R.layout.cell_comment_reply, null);
                    TextView tv_reply = (TextView)view_item.findViewById(R.id.tv_reply);
                    Comment.CommentReplyListEntity replyListEntity = comment.getCommentReplyList().get(i);
                    String prefix="",suffix="";

                    // A reply to the comment's own author shows only the sender; any other target
                    // adds the reply connector and the target's nickname.
                    if(TextUtils.equals(comment.getUid(),replyListEntity.getToUid())){
                        prefix = replyListEntity.getNickname();
                        suffix = ": "+replyListEntity.getContent();
                    }else {
                        prefix = replyListEntity.getNickname()+" 回复 "+replyListEntity.getToNickname();
                        suffix = ": "+replyListEntity.getContent();
                    }
                    String text = prefix+suffix;
                    SpannableString ss = new SpannableString(text);
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.black_50));
                    // Only the prefix gets the colour span: for a prefix of 3 characters,
                    // characters 0 to 3 are tinted and the ": content" suffix keeps the default
                    // colour.
                    ss.setSpan(colorSpan, 0, prefix.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    tv_reply.setText(ss);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    ll_reply.addView(view_item, layoutParams);
                }
            } else {
                ll_reply.setVisibility(View.GONE);
                temp_view.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Reads the orientation from the current resources, not from newConfig: landscape turns off
     * swipe-back and goes full screen, portrait restores both, and the player is then told about
     * the change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setSwipeBackEnable(false);
            //设置为横屏并且是全屏模式时的代码
            fullScreen(true);
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setSwipeBackEnable(true);
            //设置为竖屏并且恢复成普通模式界面的代码
            fullScreen(false);
        }
        if (playerView != null) {
            playerView.onConfigurationChanged(newConfig);
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Resumes the player and, once game is known, sets its title and cover again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (playerView != null) {
            playerView.onResume();
            if (game != null) {
                playerView.setTitle(game.getTitle());
                playerView.setCoverImage(game.getPic());
            }
        }
    }

    /**
     * Only the Game is saved; comments, lists and view state are rebuilt by requests.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (game != null) {
            outState.putSerializable("game_obj", game);
        }
    }

    /**
     * Puts the saved Game back into the field; it is null when none was saved.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        game = (Game) savedInstanceState.getSerializable("game_obj");
    }

    /**
     * Pauses playback when the screen leaves the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (playerView != null) {
            playerView.onPause();
        }
    }

    /**
     * Cancels TAG-tagged requests, releases the player, sends code 12290 with the last saved
     * position and unregisters every code added in initView.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        HttpUtils.ins().cancelTag(TAG);
        if (playerView != null) {
            playerView.release();
        }
        // currentPosition is only updated by the back-key path in onKeyDown, and is 0 otherwise.
        EventManager.ins().sendEvent(12290,0,0,currentPosition);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        EventManager.ins().removeListener(12305, eventListener);
        EventManager.ins().removeListener(12296, eventListener);
        EventManager.ins().removeListener(12294, eventListener);
        EventManager.ins().removeListener(12297, eventListener);
        EventManager.ins().removeListener(12304, eventListener);
        EventManager.ins().removeListener(12307, eventListener);
        EventManager.ins().removeListener(12306, eventListener);
    }

    /**
     * Full screen hides the content column and the comment bar, closes any open input and makes
     * the player as tall as the screen; leaving it restores the 16:9 height computed from the
     * screen width.
     */
    public void fullScreen(boolean enable) {
        if (enable) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            //隐藏评论组件
            rl_temp_input.setVisibility(View.GONE);
            ll_content.setVisibility(View.GONE);
            SoftInputUtils.hideSoftInput(et_input);
            hideCommentInput();
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, GamefyApp.getScreenHeight());
            ll_player.setLayoutParams(layoutParams);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ll_content.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,GamefyApp.getScreenWidth() * 9 / 16);
            ll_player.setLayoutParams(layoutParams);
        }
    }

    /**
     * Creates a new fragment each time and replaces whatever was in fl_content, then expands the
     * panel; it reads the gid from game, so game must be loaded.
     */
    private void showCommentListFragment() {
        rl_title.setVisibility(View.GONE);
        fl_content.setVisibility(View.VISIBLE);
        commentListFragment = CommentListFragment.newInstance(game.getGid(),5);
        commentListFragment.setSlidingPanel(sliding_layout);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fl_content, commentListFragment);
        fragmentTransaction.commitAllowingStateLoss();
        // Expanding only slides the panel; the fragment is hidden later by the panel listener on
        // collapse.
        sliding_layout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
    }

    /**
     * Restores the title bar and comment bar and collapses the panel; the panel listener then
     * hides the fragment once the collapse completes.
     */
    private void hideCommentListFragment() {
        rl_title.setVisibility(View.VISIBLE);
        rl_title_back.setVisibility(View.GONE);
        rl_temp_input.setVisibility(View.VISIBLE);
        sliding_layout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
    }

    /**
     * Empty text only shows a toast matching the mode. Otherwise the keyboard closes and the text
     * goes either to commentReply or to addComment with the star score. Success raises 12304 or
     * 12294, which the event listener turns into a count bump and a preview refetch.
     */
    private void sendComment(String content) {
        if(TextUtils.isEmpty(content)){
            if(!isReply){
                ToastUtils.showToast(getString(R.string.video_comment_empty));
            }else {
                ToastUtils.showToast(getString(R.string.video_reply_empty));
            }
        }else {
            SoftInputUtils.hideSoftInput(et_input);
            if(isReply){
                showLoadingDialog();
                // A reply inside a thread wins over a reply to the top-level comment.
                if(curReply != null){
                    // The target uid and id are read before hideCommentInput, because that call
                    // clears curReply.
                    String toUid = curReply.getUid();
                    String commentId =String.valueOf(curReply.getCommentId());
                    hideCommentInput();
                    API_Comment.ins().commentReply(TAG, UserManager.ins().getUid(), toUid, commentId, content, new JsonResponseCallback() {
                        @Override
                        public boolean onJsonResponse(JSONObject jsonObject, int errno, String errmsg, int requestTag, boolean isCacheData) {
                            hideLoadingDialog();
                            if(errno == 200){
                                EventManager.ins().sendEvent(12304,0,0,null);
                            }
                            return false;
                        }
                    });
                }else {
                    // Replies to the top-level comment set by event 12297; replyComment keeps its
                    // value after hideCommentInput.
                    hideCommentInput();
                    API_Comment.ins().commentReply(TAG, UserManager.ins().getUid(), replyComment.getUid(), String.valueOf(replyComment.getCommentId()), content, new JsonResponseCallback() {
                        @Override
                        public boolean onJsonResponse(JSONObject jsonObject, int errno, String errmsg, int requestTag, boolean isCacheData) {
                            hideLoadingDialog();
                            if(errno == 200){
                                EventManager.ins().sendEvent(12304,0,0,null);
                            }
                            return false;
                        }
                    });
                }
                // Cleared after the request is sent; the hint and input were already reset by
                // hideCommentInput.
                isReply = false;
            }else {
                // The bar is hidden before the request, so the text is gone even if posting fails.
                hideCommentInput();
                showLoadingDialog();
                // The score comes from the star rating, which onClick shows only for new comments.
                API_Comment.ins().addComment(TAG, UserManager.ins().getUid(), String.valueOf(game.getGid()),5, content, startScoreView.getScore(), new JsonResponseCallback() {
                    @Override
                    public boolean onJsonResponse(JSONObject jsonObject, int errno, String errmsg, int requestTag, boolean isCacheData) {
                        hideLoadingDialog();
                        if(errno == 200){
                            EventManager.ins().sendEvent(12294,0,0,null);
                        }
                        return false;
                    }
                });
            }
        }
    }

    /**
     * Marks the comment as praised and bumps its count only after a 200 response, then redraws the
     * praise icon and count.
     */
    private void praise(final Comment target){
        API_Comment.ins().commentPraise("http", UserManager.ins().getUid(), String.valueOf(target.getCommentId()), new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject jsonObject, int errno, String errmsg, int requestTag, boolean isCacheData) {
                if(errno == 200){
                    target.setGoodStatus(1);
                    target.setGoodNum(target.getGoodNum()+1);
                    tv_praise.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_dianzan_ok,0,0,0);
                    tv_praise.setText(target.getGoodNum()+"");
                }
                return false;
            }
        });
    }

    /**
     * On success lowers the count by one and redraws; a count that reaches 0 or below shows the
     * default praise label.
     */
    private void cancelPraise(final Comment target){
        API_Comment.ins().commentCancelPraise("http",UserManager.ins().getUid(), String.valueOf(target.getCommentId()), new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject jsonObject, int errno, String errmsg, int requestTag, boolean isCacheData) {
                if(errno == 200){
                    target.setGoodStatus(0);
                    target.setGoodNum(target.getGoodNum()-1);
                    tv_praise.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_dianzan_no,0,0,0);
                    tv_praise.setText((target.getGoodNum()-1)+"");
                    if(target.getGoodNum()>0){
                        tv_praise.setText(target.getGoodNum()+"");
                    }else {
                        tv_praise.setText(getString(R.string.video_comment_praise));
                    }
                }
                return false;
            }
        });
    }

    /**
     * 下载处理
     */
    private class GameDownloadListener extends DownloadListener {

        /**
         * The tag is the gid string used when the task was created.
         */
        public GameDownloadListener(String tag) {
            super(tag);
        }

        @Override
        public void onStart(Progress progress) {
            Log.e("progress_start", (progress.currentSize) + "");
        }

        /**
         * The tag check confines button updates to the game on screen; progress for another gid is
         * only logged. State 2 shows the progress bar with the current and total bytes.
         */
        @Override
        public void onProgress(Progress progress) {
            Log.e("progress", (progress.currentSize) + "");
            if (tag.toString().equals(String.valueOf(game.getGid()))) {
                Log.e("progress2", (progress.currentSize) + "");
                game_download.setCurrent(progress.currentSize);
                game_download.setMax(progress.totalSize);
                game_download.setCurrentState(2);
            }
        }

        /**
         * A failed download removes its task together with its file, so the next tap creates a
         * fresh task, then resets the button to the download state when it belongs to this game.
         */
        @Override
        public void onError(Progress progress) {
            progress.exception.printStackTrace();
            Log.e("progress_error", (progress.currentSize) + "");
            // The task is fetched by tag again because the listener holds no task reference.
            DownloadTask task = OkDownload.getInstance().getTask(tag.toString());
            if (task != null) {
                task.remove(true);
            }
            if (tag.toString().equals(String.valueOf(game.getGid()))) {
                game_download.setCurrentState(0);
            }
            ToastUtils.showSystemToast("下载失败");
        }

        /**
         * On completion for this game the button switches to the installed state and the installer
         * is launched with the downloaded file.
         */
        @Override
        public void onFinish(File file, Progress progress) {
            Log.e("progress_finish", (progress.currentSize) + "");
            if (tag.toString().equals(String.valueOf(game.getGid()))) {
                game_download.setCurrentState(1);
                ApkInstaller.install(file, GameDetailActivity.this);
            }
        }

        @Override
        public void onRemove(Progress progress) {
            Log.e("progress_remove", (progress.currentSize) + "");
        }
    }
}
