/*
 * Plays a room's video stream above tabbed panels for chat, anchor, noble, ranking, match data and
 * comments, in one of three modes chosen by intent flags: ordinary live room, match live room or
 * match replay. A match replay (isMatch true, isMatchLive false) uses video_match_view and every
 * other mode uses video_view, and getCurPlay returns whichever is active, preferring its
 * full-window copy. initView sizes views and registers lifetime events, and initData builds the
 * tabs and then either enters the room or shows match details. The player is built only once a
 * stream URL is known. onNewIntent tears the room down and pushRefresh rebuilds it.
 */
package com.aldano.gamefy.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.google.gson.Gson;
import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.chat.GiftMessage;
import com.aldano.gamefy.chat.NobleMessage;
import com.aldano.gamefy.chat.OrdinaryMessage;
import com.aldano.gamefy.chat.SystemSingleMessage;
import com.aldano.gamefy.gift.GiftEffectFragment;
import com.aldano.gamefy.gift.GiftEffectView;
import com.aldano.gamefy.logic.LiveManager;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_Live;
import com.aldano.gamefy.server.entry.Anchor;
import com.aldano.gamefy.server.entry.Danmu;
import com.aldano.gamefy.server.entry.Gift;
import com.aldano.gamefy.server.entry.Live;
import com.aldano.gamefy.server.entry.MatchVideo;
import com.aldano.gamefy.server.entry.User;
import com.aldano.gamefy.server.entry.VideoMatchResult;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.gamefy.server.net.ServerAddressManager;
import com.aldano.gamefy.ui.fragment.AnchorFragment;
import com.aldano.gamefy.ui.fragment.ChatFragment;
import com.aldano.gamefy.ui.fragment.GiftFragment;
import com.aldano.gamefy.ui.fragment.GiftLandFragment;
import com.aldano.gamefy.ui.fragment.GiftVideoFragment;
import com.aldano.gamefy.ui.fragment.GiftVideoLandFragment;
import com.aldano.gamefy.ui.fragment.InfoMathNewsFragment;
import com.aldano.gamefy.ui.fragment.LiveNobleFragment;
import com.aldano.gamefy.ui.fragment.LiveRankFragment;
import com.aldano.gamefy.ui.fragment.ProgramInfoFragment;
import com.aldano.gamefy.ui.fragment.RankInfoFragment;
import com.aldano.gamefy.ui.match.MatchBettingFragment;
import com.aldano.gamefy.ui.match.MatchDataFragment;
import com.aldano.gamefy.ui.match.MatchLiveCommentFragment;
import com.aldano.gamefy.ui.match.MatchWonderfulFragment;
import com.aldano.gamefy.ui.adapter.TabPagerAdapter;
import com.aldano.gamefy.ui.view.CircularImageView;
import com.aldano.gamefy.ui.view.LiveInputView;
import com.aldano.gamefy.ui.widget.video.LiveVideoMatchView;
import com.aldano.gamefy.ui.widget.video.LiveVideoView;
import com.aldano.gamefy.umeng.CustomShareBoard;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.gamefy.utils.floatUtil.FloatWindowUtil;
import com.aldano.gamefy.utils.PrefsStore;
import com.aldano.gamefy.utils.SoftInputUtils;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.gamefy.utils.DensityUtil;
import com.aldano.library.base.BaseActivity;
import com.aldano.library.dialog.NormalDialog;
import com.aldano.library.log.DLOG;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.net.StringResponseCallback;
import com.aldano.library.runtime.WeakHandler;
import com.aldano.library.runtime.event.EventListener;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.util.AndroidBug5497Workaround;
import com.aldano.library.util.ClickUtil;
import com.aldano.library.util.NetUtils;
import com.aldano.library.util.PhoneUtil;
import com.aldano.library.util.SystemBarHelper;
import com.aldano.library.util.ViewUtil;
import com.aldano.library.widget.tablayout.SlidingTabLayout;
import com.aldano.socketlibrary.SocketUtil;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

/**
 * The activity is itself the pager, player-action, keyboard and player callback listener, so every
 * hook below is a method of this class; most player callbacks are empty, and only start error,
 * completion, fullscreen enter and quit, and play error do anything.
 */
public class LiveActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
        AndroidFragmentApplication.Callbacks, LiveVideoMatchView.ActionClickListener, LiveVideoView.LiveVideoActionListener, AndroidBug5497Workaround.OnKeyboardToggleListener, VideoAllCallBack {
    /**
     * Also used as the request tag for HTTP calls, so cancelTag(TAG) in onDestroy drops pending
     * replies; exitRoom passes the tag "http" instead, so its request is not cancelled by that
     * call.
     */
    public static final String TAG = "LiveActivity";
    private boolean isTV = false;
    private boolean isMatchLive = false;
    private boolean isMatch = false;
    /**
     * Set true by event 393217 and false by event 393216; onPlayError reads it to show the
     * player's complete state instead of leaving the error as is.
     */
    private boolean isEndLive = false;
    /**
     * True once exitRoom has sent its requests; cleared only after a socket enter message goes out
     * on a successful room reply, so exit runs at most once per entry.
     */
    private boolean hasExitRoom = false;
    /**
     * Set when the socket join notice is sent and never cleared in this class, so that notice goes
     * out at most once per activity instance.
     */
    private boolean hasInnerRoom = false;
    /**
     * Set in onPause only when the whole app went to the background, then read and cleared in
     * onResume to decide whether playback had been kept running.
     */
    private boolean isBackground = false;
    /**
     * Taken from roomAdminStatus in the room reply; it is written into the socket join notice and
     * passed to the chat tab.
     */
    private boolean isAdmin = false;
    /**
     * Count shown after the noble tab title; updated from the room reply, event 28706 and enter or
     * leave messages, and the leave path keeps it from going below 0.
     */
    private int nobleNum = 0;
    /**
     * Filled by event 28691; shareClick returns without doing anything while it is still null.
     */
    private Anchor anchor;
    NormalDialog warnDialog;
    private String[] tabTitles;
    private Live video;
    private SlidingTabLayout tab_layout;
    private ViewPager vp_live;
    private TabPagerAdapter pagerAdapter;
    private GiftFragment giftFragment;
    private GiftLandFragment giftLandFragment;
    private ChatFragment chatFragment;
    private AnchorFragment anchorFragment;
    private ProgramInfoFragment programInfoFragment;
    private LiveNobleFragment nobleFragment;
    private RankInfoFragment rankingFragment;
    private MatchWonderfulFragment wonderfullFragment;
    private MatchDataFragment dataFragment;
    private MatchBettingFragment bettingFragment;
    private MatchLiveCommentFragment commentFragment;
    private List<Fragment> fragmentList;
    private FrameLayout fl_gift;
    private FrameLayout fl_gift1;
    private LiveInputView input_view;
    private LinearLayout input_view_comment;
    private RelativeLayout rl_content;
    private RelativeLayout rl_video;
    private LiveVideoView video_view;
    private LiveVideoMatchView video_match_view;

    private String gid, aTeamId, bTeamId, seasonId;
    private OrientationUtils orientationUtils;
    private InfoMathNewsFragment infoNewsFragment;

    private GiftVideoFragment giftVideoFragment;
    private GiftVideoLandFragment giftVideoLandFragment;
    private GiftEffectFragment effectFragment;

    private LinearLayout ll_last_video;
    private TextView tv_last_live_time;
    private RelativeLayout rl_last_video_cover;
    private ImageView iv_last_video_cover;
    private int lastVid = 0;

    private RelativeLayout detail_all;
    private ImageButton detail_back;
    private ImageView detail_bg;
    private TextView detail_title, detail_time;
    private ImageView detail_recent_left, detail_recent_right;
    private TextView detail_dec;
    private CircularImageView detail_icon_left, detail_icon_right;
    private TextView detail_name_left, detail_name_right;
    private TextView detail_rank_left, detail_rank_right;
    private TextView detail_look;// 直播中、回放

    //输入框
    private EditText comment_et_input;
    private TextView comment_send;

    private LinearLayout sendGiftLl;
    private RelativeLayout sendGiftRelTop;
    private RelativeLayout sendGiftRelBottom;

    /**
     * The fast double-click guard keeps a quick second tap from opening two screens; the Live
     * object travels as the serializable extra "live_object" that initData and pushRefresh read
     * back, and missing flags default to false there.
     */
    public static void start(Context context, Live video) {
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        Intent intent = new Intent(context, LiveActivity.class);
        intent.putExtra("live_object", video);
        context.startActivity(intent);
    }

    /**
     * isTV switches the tab titles to the TV set and adds the program info tab between anchor and
     * noble tabs.
     */
    public static void start(Context context, Live video, boolean isTV) {
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        Intent intent = new Intent(context, LiveActivity.class);
        intent.putExtra("live_object", video);
        intent.putExtra("isTV", isTV);
        context.startActivity(intent);
    }

    /**
     * isMatch and isMatchLive pick the match mode; the team and season ids feed MatchDataFragment,
     * and searchNews seeds the news tab, which is built only in replay mode.
     */
    public static void start(Context context, Live video, boolean isMatch, boolean isMatchLive, String gid, String aTeamId, String bTeamId, String seasonId, String searchNews) {
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        Intent intent = new Intent(context, LiveActivity.class);
        intent.putExtra("live_object", video);
        intent.putExtra("isMatch", isMatch);
        intent.putExtra("isMatchLive", isMatchLive);
        intent.putExtra("gid", gid);
        intent.putExtra("aTeamId", aTeamId);
        intent.putExtra("bTeamId", bTeamId);
        intent.putExtra("seasonId", seasonId);
        intent.putExtra("searchNews", searchNews);
        context.startActivity(intent);
    }

    /**
     * Same as the previous overload plus "news", which initData hands to MatchLiveCommentFragment
     * when the screen opens as a match replay.
     */
    public static void start(Context context, Live video, boolean isMatch, boolean isMatchLive, String gid, String aTeamId, String bTeamId, String seasonId, String searchNews, String news) {
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        Intent intent = new Intent(context, LiveActivity.class);
        intent.putExtra("live_object", video);
        intent.putExtra("isMatch", isMatch);
        intent.putExtra("isMatchLive", isMatchLive);
        intent.putExtra("gid", gid);
        intent.putExtra("aTeamId", aTeamId);
        intent.putExtra("bTeamId", bTeamId);
        intent.putExtra("seasonId", seasonId);
        intent.putExtra("searchNews", searchNews);
        intent.putExtra("news", news);
        context.startActivity(intent);
    }

    /**
     * With turnToLive the flags NEW_TASK and SINGLE_TOP are added, so a caller without an activity
     * context can launch it, and when this activity is already on top Android delivers the intent
     * to onNewIntent instead of creating a second copy.
     */
    public static void start(Context context, Live video, boolean isMatch, boolean isMatchLive, String gid, boolean turnToLive) {
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        Intent intent = new Intent(context, LiveActivity.class);
        intent.putExtra("live_object", video);
        intent.putExtra("isMatch", isMatch);
        intent.putExtra("isMatchLive", isMatchLive);
        intent.putExtra("gid", gid);
        if (turnToLive) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_live;
    }

    /**
     * Empty on purpose here: the status bar tint is set only by full() when the player enters or
     * leaves fullscreen.
     */
    @Override
    protected void setStatusBar() {
    }

    @Override
    public void initView() {

        // Created up front so the match player and onBackPressed can reference the landscape gift
        // panel before getLandView is ever called.
        giftVideoLandFragment = GiftVideoLandFragment.newInstance();

        sendGiftLl = findViewById(R.id.ll);
        // Heights scale from a 375-unit-wide design by the real screen width with integer
        // division; on a 1080 px screen the panel gets 1080*194/375 = 558 px, the top row 89 px
        // and the bottom row 290 px.
        sendGiftLl.getLayoutParams().height = ((GamefyApp.getScreenWidth() * 194) / 375);
        sendGiftRelTop = findViewById(R.id.rel);
        sendGiftRelBottom = findViewById(R.id.rel1);
        sendGiftRelTop.getLayoutParams().height = ((GamefyApp.getScreenWidth() * 31) / 375);
        sendGiftRelBottom.getLayoutParams().height = ((GamefyApp.getScreenWidth() * 101) / 375);

        detail_all = findViewById(R.id.detail_all);
        detail_all.setVisibility(View.GONE);
        detail_bg = findViewById(R.id.detail_bg);
        detail_back = findViewById(R.id.detail_back);
        detail_title = findViewById(R.id.detail_title);
        detail_time = findViewById(R.id.detail_time);
        detail_recent_left = findViewById(R.id.detail_recent_left);
        detail_recent_right = findViewById(R.id.detail_recent_right);
        detail_dec = findViewById(R.id.detail_dec);
        detail_icon_left = findViewById(R.id.detail_icon_left);
        detail_icon_right = findViewById(R.id.detail_icon_right);
        detail_name_left = findViewById(R.id.detail_name_left);
        detail_name_right = findViewById(R.id.detail_name_right);
        detail_rank_left = findViewById(R.id.detail_rank_left);
        detail_rank_right = findViewById(R.id.detail_rank_right);
        detail_look = findViewById(R.id.detail_look);

        rl_video = findViewById(R.id.rl_video);
        rl_content = findViewById(R.id.rl_content);
        video_view = findViewById(R.id.video_view);
        video_match_view = findViewById(R.id.video_match_view);
        ll_last_video = findViewById(R.id.ll_last_video);
        tv_last_live_time = findViewById(R.id.tv_last_live_time);
        rl_last_video_cover = findViewById(R.id.rl_last_video_cover);
        iv_last_video_cover = findViewById(R.id.iv_last_video_cover);
        tab_layout = findViewById(R.id.tab_layout);
        vp_live = findViewById(R.id.vp_live);
        fl_gift = findViewById(R.id.fl_gift);
        fl_gift1 = findViewById(R.id.fl_gift1);
        input_view = findViewById(R.id.input_view);
        input_view_comment = findViewById(R.id.input_view_comment);
        comment_et_input = findViewById(R.id.comment_et_input);
        // Routed through onBackPressed so open gift panels and fullscreen are closed before the
        // screen is left.
        video_view.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // A logged-out touch opens login and consumes the event; when logged in, the touch is
        // consumed (so the field cannot take focus) while the match player's position is 0,
        // meaning playback has not started, and passed on otherwise.
        comment_et_input.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!UserManager.ins().isLogin()) {
                    LoginActivity.start(LiveActivity.this);
                    return true;
                } else if (null != video_match_view) {
                    if (video_match_view.getCurrentPlayer().getCurrentPositionWhenPlaying() != 0) {
                        return false;
                    } else {
                        return true;
                    }
                }
                return false;
            }
        });
        comment_send = findViewById(R.id.comment_send);
        // Sending needs a login, a comment tab and non-empty trimmed text; the comment is stamped
        // with the play position in whole seconds, e.g. 65432 ms becomes 65, and at position 0 a
        // toast shows and the text is kept.
        comment_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DLOG.e("comment_send1");
                if (UserManager.ins().isLogin()) {
                    if (commentFragment != null && !TextUtils.isEmpty(comment_et_input.getText().toString().trim())) {
                        if (video_match_view.getCurrentPlayer().getCurrentPositionWhenPlaying() != 0) {
                            commentFragment.sendComment(video_match_view.getCurrentPlayer().getCurrentPositionWhenPlaying() / 1000, comment_et_input.getText().toString().trim());
                            comment_et_input.setText("");
                        } else {
                            ToastUtils.showYuyueToast(LiveActivity.this, GamefyApp.getResString(R.string.video_not_start));
                            return;
                        }
                    }
                } else {
                    LoginActivity.start(LiveActivity.this);
                }

            }
        });
        // The effect fragment comes from the layout rather than being created here; gift events
        // 28676 and 28677 play through it and onDestroy stops it.
        effectFragment = (GiftEffectFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_effect);

        // The workaround reports keyboard height changes back through onKeyboardShown and
        // onKeyboardClosed below.
        AndroidBug5497Workaround.assistActivity(this, this);
        setSwipeBackEnable(false);
        video_view.setOnActionClickListener(this);
        video_match_view.setOnActionClickListener(this);
        // Cover clicks land in onClick, which opens the last video by lastVid.
        rl_last_video_cover.setOnClickListener(this);

        int width = GamefyApp.getScreenWidth();
        // Both players get a 16:9 box; a 1080 px wide screen gives 1080*9/16 = 607 px after
        // truncation.
        int height = width * 9 / 16;

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) video_view.getLayoutParams();
        layoutParams.height = height;
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) video_match_view.getLayoutParams();
        layoutParams1.height = height;

        RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) fl_gift.getLayoutParams();
        layoutParams3.width = GamefyApp.getScreenWidth();
        // The portrait gift container spans the screen width and is half as tall plus 41 dp, e.g.
        // 540 px + 41 dp on a 1080 px screen.
        layoutParams3.height = GamefyApp.getScreenWidth() / 2 + PhoneUtil.dipToPixel(41f, this);

        // These ten ids stay registered for the whole life of the activity and are removed in
        // onDestroy, with 393304 also removed early in onBackPressed; the other ids are registered
        // only between onResume and onPause.
        EventManager.ins().registListener(4097, eventListener);
        EventManager.ins().registListener(393280, eventListener);
        EventManager.ins().registListener(28704, eventListener);
        EventManager.ins().registListener(393314, eventListener);
        EventManager.ins().registListener(393315, eventListener);
        EventManager.ins().registListener(28706, eventListener);
        EventManager.ins().registListener(32784, eventListener);
        EventManager.ins().registListener(32785, eventListener);
        EventManager.ins().registListener(393219, eventListener);
        EventManager.ins().registListener(393304, eventListener);
    }

    @Override
    public void initData() {
        // Reads the same extras as pushRefresh; it relies on initView having already bound every
        // view it touches.
        video = (Live) getIntent().getSerializableExtra("live_object");
        isTV = getIntent().getBooleanExtra("isTV", false);
        isMatchLive = getIntent().getBooleanExtra("isMatchLive", false);
        isMatch = getIntent().getBooleanExtra("isMatch", false);
        // Only match replay swaps players here; the other modes keep the live player that the
        // layout shows.
        if (isMatch && !isMatchLive) {
            video_match_view.setVisibility(View.VISIBLE);
            video_view.setVisibility(View.GONE);
        }
        // With no Live extra nothing more is built: no tabs, no room entry and no player.
        if (null != video) {
            if (!isMatch) {
                if (isTV) {
                    tabTitles = getResources().getStringArray(R.array.live_tab_tv_titles);
                } else {
                    tabTitles = getResources().getStringArray(R.array.live_tab_titles);
                }
            } else {
                tabTitles = getResources().getStringArray(R.array.match_live_tab_titles);
            }

            // The portrait gift panel is added hidden into fl_gift before the tabs exist, so
            // showing it later is only a show transaction.
            initGiftFragment();
            fragmentList = new ArrayList<>();
            // Non-match tab order is chat, anchor, program info (TV only), noble, ranking, which
            // puts the noble tab at index 2, or 3 for TV, the positions passed to updateTabNum.
            if (!isMatch) {
                input_view.setVisibility(View.VISIBLE);
                chatFragment = ChatFragment.newInstance(video);
                chatFragment.setInputView(input_view);
                // The cast holds because outside match replay getCurPlay works from video_view;
                // the chat tab draws its danmaku through that player's manager.
                chatFragment.setDanmakuManager(((LiveVideoView) getCurPlay()).getDanmakuManager());
                fragmentList.add(chatFragment);
                anchorFragment = new AnchorFragment();
                fragmentList.add(anchorFragment);
                if (isTV) {
                    programInfoFragment = new ProgramInfoFragment();
                    fragmentList.add(programInfoFragment);
                }
                nobleFragment = LiveNobleFragment.newInstance(video.getRoomid(), false);
                fragmentList.add(nobleFragment);
                fragmentList.add(LiveRankFragment.newInstance(video.getRoomid()));
            } else {
                // Match tabs use a blue indicator and selected text with grey unselected text,
                // given as ARGB values.
                tab_layout.setIndicatorColor(0xff52baff);
                tab_layout.setTextSelectColor(0xff52baff);
                tab_layout.setTextUnselectColor(0xff999999);
                // Match live puts chat first with the live input bar, while replay puts the timed
                // comment tab first, bound to the match player and its danmaku so comments follow
                // the play position.
                if (isMatchLive) {
                    input_view.setVisibility(View.VISIBLE);
                    chatFragment = ChatFragment.newInstance(video);
                    chatFragment.setInputView(input_view);
                    chatFragment.setDanmakuManager(((LiveVideoView) getCurPlay()).getDanmakuManager());
                    fragmentList.add(chatFragment);
                    tabTitles = getResources().getStringArray(R.array.match_live_tab_titles);
                } else {
                    input_view_comment.setVisibility(View.VISIBLE);
                    commentFragment = MatchLiveCommentFragment.newInstance(video.getRoomid(), getIntent().getStringExtra("news"));
                    if (commentFragment != null) {
                        commentFragment.bindPlayer(video_match_view, video_match_view.getDanmakuManager());
                    }
                    fragmentList.add(commentFragment);
                    tabTitles = getResources().getStringArray(R.array.match_live_tab_titles_comment);
                }

                gid = getIntent().getStringExtra("gid");

                // The match result id is turned into a string for the highlights tab.
                wonderfullFragment = MatchWonderfulFragment.newInstance("" + video.getResultid());
                aTeamId = getIntent().getStringExtra("aTeamId");
                bTeamId = getIntent().getStringExtra("bTeamId");
                seasonId = getIntent().getStringExtra("seasonId");
                dataFragment = MatchDataFragment.newInstance(aTeamId, bTeamId, seasonId);
                bettingFragment = MatchBettingFragment.newInstance();
                rankingFragment = RankInfoFragment.newInstance(0);
                fragmentList.add(wonderfullFragment);
                fragmentList.add(dataFragment);
                if (isMatchLive) {
                }
                // The news tab exists only in replay mode and receives an empty string when no
                // searchNews extra was passed.
                if (!isMatchLive) {
                    infoNewsFragment = new InfoMathNewsFragment(TextUtils.isEmpty(getIntent().getStringExtra("searchNews")) ? "" : getIntent().getStringExtra("searchNews"));
                    fragmentList.add(infoNewsFragment);
                }

            }
            pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragmentList, tabTitles);
            vp_live.setAdapter(pagerAdapter);
            vp_live.addOnPageChangeListener(this);
            // Keeps up to five pages on each side alive; with at most five tabs built here, no tab
            // fragment is destroyed while swiping.
            vp_live.setOffscreenPageLimit(5);
            tab_layout.setViewPager(vp_live);
            vp_live.setCurrentItem(0);
            // Non-match rooms are entered over HTTP and the reply builds the player, while match
            // modes fill the detail overlay and then fetch a URL or start playback in initBg.
            if (!isMatch) {
                innerRoom();
            } else {
                initBg();
            }
        }
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        boolean isFull = false;
        // A landscape screen is first returned to portrait and out of the full window, and isFull
        // remembers this so the rebuild waits below.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (orientationUtils != null) {
                orientationUtils.backToProtVideo();
            }
            GSYVideoManager.backFromWindowFull(this);
            isFull = true;
        }
        // The old room is left before video and the flags are replaced, since exitRoom reads the
        // current video's room id.
        exitRoom();
        // The old tabs are emptied and the adapter given the empty list so the pager drops them
        // before pushRefresh adds the new set into the same list.
        if (fragmentList != null) {
            fragmentList.clear();
        }
        if (this.tabTitles != null) {
            this.tabTitles = new String[0];
        }
        if (this.pagerAdapter != null) {
            this.pagerAdapter.updateData(fragmentList, this.tabTitles);
        }
        // Nulling these references makes event handlers and keyboard hooks skip them until
        // pushRefresh creates fresh fragments.
        this.giftFragment = null;
        this.giftLandFragment = null;
        this.chatFragment = null;
        this.anchorFragment = null;
        this.programInfoFragment = null;
        this.nobleFragment = null;
        this.rankingFragment = null;
        this.wonderfullFragment = null;
        this.dataFragment = null;
        if (null != intent) {
            if (isFull) {
                // After leaving fullscreen, release of the current player and the rebuild wait 200
                // ms so they run after the full-window exit posted above.
                new WeakHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getCurPlay() != null) {
                            getCurPlay().release();
                        }
                        pushRefresh(intent);
                    }
                }, 200);
            } else {
                // A portrait screen is rebuilt at once without releasing the player here.
                pushRefresh(intent);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from the background with danmu_houtai on means onPause never paused
        // playback, so nothing is restarted; with it off, playback restarts as on a normal resume.
        if (isBackground) {
            isBackground = false;
            if (!PrefsStore.getInstance().getBoolean2("danmu_houtai", false) && null != video && !TextUtils.isEmpty(video.getRtmpPlayUrl()) && getCurPlay() != null) {
                // Replay continues from its position via onVideoResume, while a live stream is
                // restarted from scratch by startPlayLogic.
                if (isMatch && !isMatchLive) {
                    getCurPlay().onVideoResume();
                } else {
                    getCurPlay().startPlayLogic();
                }
            }
        } else {
            // The URL stays empty until the room or match reply sets it, so a resume before that
            // reply leaves the player untouched.
            if (null != video && !TextUtils.isEmpty(video.getRtmpPlayUrl()) && getCurPlay() != null) {
                if (isMatch && !isMatchLive) {
                    getCurPlay().onVideoResume();
                } else {
                    getCurPlay().startPlayLogic();
                }
            }
        }
        // Resumed-only listeners: gift, chat, count and network events sent while the screen is
        // paused are not handled by this activity, and onPause removes the same 27 ids.
        EventManager.ins().registListener(28705, eventListener);
        EventManager.ins().registListener(28696, eventListener);
        EventManager.ins().registListener(32776, eventListener);
        EventManager.ins().registListener(32775, eventListener);
        EventManager.ins().registListener(28673, eventListener);
        EventManager.ins().registListener(28674, eventListener);
        EventManager.ins().registListener(28675, eventListener);
        EventManager.ins().registListener(28679, eventListener);
        EventManager.ins().registListener(28681, eventListener);
        EventManager.ins().registListener(28688, eventListener);
        EventManager.ins().registListener(28677, eventListener);
        EventManager.ins().registListener(28676, eventListener);
        EventManager.ins().registListener(28690, eventListener);
        EventManager.ins().registListener(28689, eventListener);
        EventManager.ins().registListener(393233, eventListener);
        EventManager.ins().registListener(393217, eventListener);
        EventManager.ins().registListener(393216, eventListener);
        EventManager.ins().registListener(393302, eventListener);
        EventManager.ins().registListener(393296, eventListener);
        EventManager.ins().registListener(393297, eventListener);
        EventManager.ins().registListener(28692, eventListener);
        EventManager.ins().registListener(28693, eventListener);
        EventManager.ins().registListener(28691, eventListener);
        EventManager.ins().registListener(8195, eventListener);
        EventManager.ins().registListener(8196, eventListener);
        EventManager.ins().registListener(4101, eventListener);
        EventManager.ins().registListener(32771, eventListener);

    }

    @Override
    protected void onPause() {
        super.onPause();
        SoftInputUtils.hideSoftInput(comment_et_input);
        // Playback keeps running only when the whole app is in the background and danmu_houtai is
        // on; leaving for another screen of this app always pauses.
        if (DensityUtil.isAppInBackground(GamefyApp.application)) {
            isBackground = true;
            if (PrefsStore.getInstance().getBoolean2("danmu_houtai", false)) {
            } else {
                if (getCurPlay() != null) {
                    getCurPlay().onVideoPause();
                }
            }
        } else {
            if (getCurPlay() != null) {
                getCurPlay().onVideoPause();
            }
        }
        // Mirrors the registrations in onResume id for id.
        EventManager.ins().removeListener(28705, eventListener);
        EventManager.ins().removeListener(28696, eventListener);
        EventManager.ins().removeListener(32775, eventListener);
        EventManager.ins().removeListener(32776, eventListener);
        EventManager.ins().removeListener(28673, eventListener);
        EventManager.ins().removeListener(28674, eventListener);
        EventManager.ins().removeListener(28675, eventListener);
        EventManager.ins().removeListener(28679, eventListener);
        EventManager.ins().removeListener(28681, eventListener);
        EventManager.ins().removeListener(28688, eventListener);
        EventManager.ins().removeListener(28677, eventListener);
        EventManager.ins().removeListener(28676, eventListener);
        EventManager.ins().removeListener(28690, eventListener);
        EventManager.ins().removeListener(28689, eventListener);
        EventManager.ins().removeListener(393233, eventListener);
        EventManager.ins().removeListener(393217, eventListener);
        EventManager.ins().removeListener(393216, eventListener);
        EventManager.ins().removeListener(393302, eventListener);
        EventManager.ins().removeListener(393296, eventListener);
        EventManager.ins().removeListener(393297, eventListener);
        EventManager.ins().removeListener(28692, eventListener);
        EventManager.ins().removeListener(28693, eventListener);
        EventManager.ins().removeListener(28691, eventListener);
        EventManager.ins().removeListener(8195, eventListener);
        EventManager.ins().removeListener(8196, eventListener);
        EventManager.ins().removeListener(4101, eventListener);
        EventManager.ins().removeListener(32771, eventListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_last_video_cover:
                // Opens the last video by lastVid with the mode value 3.
                VideoFinal2Activity.start(this, lastVid, 3);
                break;

        }
    }

    @Override
    public void shareClick() {
        // Sharing needs both the video and the loaded anchor, whose nickname and head picture fill
        // the title, text and images.
        if (video == null || anchor == null) {
            return;
        }
        CustomShareBoard shareBoard = new CustomShareBoard(this, CustomShareBoard.ShareFrom.DETAIL, video.getRoomid());
        String title = this.getString(R.string.share_live_room_title, anchor.getNickName());
        String desc = this.getString(R.string.share_live_room_desc, anchor.getNickName());
        // Match live rooms share with type 0 and target 4, other rooms with type 1 and target 3;
        // the type goes into the share URL built from the room id.
        int shareType = isMatchLive ? 0 : 1;
        shareBoard.setContentWithImages(title, desc, "", anchor
                .getHeadPic(), anchor.getHeadPic(), ServerAddressManager.getLiveShareUrl(video.getRoomid(),
                shareType));
        if (isMatchLive) {
            shareBoard.setTargetId(4, video.getRoomid());
        } else {
            shareBoard.setTargetId(3, video.getRoomid());
        }
        shareBoard.showPopup();
        shareBoard.setShareSuccessListener(new CustomShareBoard.ShareSuccessListener() {
            @Override
            public void onShareSuccess() {
                // A successful share is reported for the current user and room, and the reply is
                // ignored.
                API_Live.ins().liveShare(TAG, UserManager.ins().getUid(), video.getRoomid(), new JsonResponseCallback() {
                    @Override
                    public boolean onJsonResponse(JSONObject jsonObject, int error, String errMsg, int id, boolean isCache) {
                        return false;
                    }
                });
            }
        });
    }

    @Override
    public void giftClick() {
    }

    @Override
    public void danmakuSend(String danmaku) {
        if (isMatch && !isMatchLive) {
            DLOG.e("comment_send2");
            if (UserManager.ins().isLogin()) {
                if (commentFragment != null && !TextUtils.isEmpty(danmaku)) {
                    if (video_match_view.getCurrentPlayer().getCurrentPositionWhenPlaying() != 0) {
                        commentFragment.sendComment(video_match_view.getCurrentPlayer().getCurrentPositionWhenPlaying() / 1000, danmaku);
                        comment_et_input.setText("");
                    } else {
                        ToastUtils.showYuyueToast(this, GamefyApp.getResString(R.string.video_not_start));
                    }
                }
            } else {
                LoginActivity.start(this);
            }
        } else {
            if (chatFragment != null) {
                chatFragment.sendMessage(0, danmaku);
            }
        }
    }

    @Override
    public void onKeyboardShown(int keyboardHeight) {
        // 直播间逻辑
        if (getCurPlay().isIfCurrentIsFullscreen()) {
            // Only a fullscreen player reacts: replay enters its input mode at the keyboard
            // height, the live player shifts its own views, and the chat and program tabs adjust
            // their input in every case.
            if (isMatch && !isMatchLive) {
                ((LiveVideoMatchView) getCurPlay()).enterInputMode(keyboardHeight);
            } else {
                ((LiveVideoView) getCurPlay()).onKeyboardShown(keyboardHeight);
            }
        }
        if (chatFragment != null) {
            chatFragment.setInputMode(keyboardHeight);
        }
        if (programInfoFragment != null) {
            programInfoFragment.scrollToInput(keyboardHeight);
        }

    }

    @Override
    public void onKeyboardClosed() {
        // 直播间逻辑
        if (getCurPlay().isIfCurrentIsFullscreen()) {
            // Mirrors onKeyboardShown, except that the program info tab is not told the keyboard
            // closed.
            if (isMatch && !isMatchLive) {
                ((LiveVideoMatchView) getCurPlay()).exitInputMode();
            } else {
                ((LiveVideoView) getCurPlay()).onKeyboardHidden();
            }
        }
        if (chatFragment != null) {
            chatFragment.clearInput();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Timers are cancelled if they were started and pending TAG requests are dropped before
        // the player is released.
        if (timer != null) {
            timer.cancel();
        }
        if (timer1 != null) {
            timer1.cancel();
        }
        HttpUtils.ins().cancelTag(TAG);
        // The gift effect flag lives in the shared LiveManager, so it is set back to true for
        // whichever screen shows gifts next.
        LiveManager.ins().setGiftEffectShow(true);
        // Danmaku is released on both players before getCurPlay is released, so the full-window
        // copy is released if one is open.
        video_view.releaseDanmaku(video_view);
        video_match_view.releaseDanmaku(video_match_view);
        getCurPlay().release();
        video_view.clearReferences();
        video_match_view.releaseListener();
        if (orientationUtils != null)
            orientationUtils.releaseListener();
        effectFragment.stop();
        // Removes the ten lifetime ids registered in initView.
        EventManager.ins().removeListener(4097, eventListener);
        EventManager.ins().removeListener(393280, eventListener);
        EventManager.ins().removeListener(28704, eventListener);
        EventManager.ins().removeListener(393314, eventListener);
        EventManager.ins().removeListener(393315, eventListener);
        EventManager.ins().removeListener(28706, eventListener);
        EventManager.ins().removeListener(32784, eventListener);
        EventManager.ins().removeListener(32785, eventListener);
        EventManager.ins().removeListener(393219, eventListener);
        EventManager.ins().removeListener(393304, eventListener);
    }

    @Override
    public void exit() {

    }

    @Override
    public void onBackPressed() {

        // Each press closes at most one thing, in this order: landscape match gift, portrait match
        // gift, portrait gift, landscape gift, then the input badge panel.
        if (giftVideoLandFragment != null && giftVideoLandFragment.isVisible(this)) {
            video_match_view.setLandGiftGone(giftVideoLandFragment);
            return;
        } else if (giftVideoFragment != null && giftVideoFragment.isVisible(this)) {
            hideGiftVideoFragment();
            return;
        } else if (giftFragment != null && giftFragment.isVisible(this)) {
            hideGiftFragment();
            return;
        } else if (giftLandFragment != null && giftLandFragment.isVisible(this)) {
            hideGiftFragment();
            return;
        } else if (input_view != null && input_view.closeBadgePanel()) {
            return;
        }
        // Returns rotation to portrait; if a full-window player was open backFromWindowFull
        // returns true and the press ends there.
        if (orientationUtils != null)
            orientationUtils.backToProtVideo();
        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        // 393304 is removed before leaving so a late trigger cannot send a join notice during
        // exit; then the room is left and the screen finishes.
        EventManager.ins().removeListener(393304, eventListener);
        exitRoom();
        super.onBackPressed();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every press first lets the chat and program inputs close if the touch is outside them; a
        // touch outside an open gift panel closes it and consumes the down event so the tap does
        // not also reach the view underneath.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (chatFragment != null && chatFragment.isAdded()) {
                chatFragment.hideInputOnTouch(event);
            }
            if (programInfoFragment != null && programInfoFragment.isAdded()) {
                programInfoFragment.hideInputIfOutside(event);
            }
            if (giftFragment != null && giftFragment.isVisible(this) && !ViewUtil.isInsideView(event, fl_gift)) {
                hideGiftFragment();
                return true;
            }
            if (giftLandFragment != null && giftLandFragment.isVisible(this) && !ViewUtil.isInsideView(event, ((LiveVideoView) getCurPlay()).getLandGiftLayout())) {
                hideGiftFragment();
                // After 500 ms the navigation view is shown again when a navigation_height was
                // stored, undoing the hiding done by showGiftFragment.
                new WeakHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (PrefsStore.getInstance().getInt2("navigation_height", 0) > 0) {
                            ((LiveVideoView) getCurPlay()).findViewById(R.id.navigation_view).setVisibility(View.VISIBLE);
                        }
                    }
                }, 500);
                return true;
            }
            if (giftVideoFragment != null && giftVideoFragment.isVisible(this) && !ViewUtil.isInsideView(event, fl_gift1)) {
                hideGiftVideoFragment();
                return true;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share SDK needs the activity result for its share callbacks to fire.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Gift display waits for 3000 ms across a rotation, after which the flag in LiveManager is
        // cleared again.
        LiveManager.ins().setGiftWait(true);
        getCurPlay().postDelayed(new Runnable() {
            @Override
            public void run() {
                LiveManager.ins().setGiftWait(false);
            }
        }, 3000);
        // The action listener and back button are bound again because after a rotation getCurPlay
        // may be a different, full-window player.
        if (isMatch && !isMatchLive) {
            video_match_view.onConfigurationChanged(this, newConfig, null);
            ((LiveVideoMatchView) getCurPlay()).setOnActionClickListener(this);
        } else {
            video_view.onConfigurationChanged(this, newConfig, null);
            ((LiveVideoView) getCurPlay()).setOnActionClickListener(this);
        }
        getCurPlay().getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // In landscape danmaku, gift animations and the marquee move to the fullscreen live
        // player: the chat tab's animation list is paused, flushed with showNext(0) and hidden,
        // and the player's own list resumes.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (isMatch && !isMatchLive) {
                if (commentFragment != null) {
                    commentFragment.bindPlayer(video_match_view, ((LiveVideoMatchView) getCurPlay()).getDanmakuManager());
                }
            } else {
                if (chatFragment != null) {
                    chatFragment.setDanmakuManager(((LiveVideoView) getCurPlay()).getDanmakuManager());
                    ((LiveVideoView) getCurPlay()).refreshGiftEffect();
                    chatFragment.setLandscapeGiftAnimView(((LiveVideoView) getCurPlay()).getGiftAnimListView());
                    chatFragment.setLandscapeMarqueeView(((LiveVideoView) getCurPlay()).getGiftMarqueeView());
                    chatFragment.startLandscapeMarquee();
                    chatFragment.stopPortraitMarquee();
                }
                if (chatFragment != null && chatFragment.getGiftAnimListView() != null) {
                    chatFragment.getGiftAnimListView().pause();
                    chatFragment.getGiftAnimListView().showNext(0L);
                    chatFragment.getGiftAnimListView().setVisibility(View.GONE);
                }
                if (((LiveVideoView) getCurPlay()).getGiftAnimListView() != null) {
                    ((LiveVideoView) getCurPlay()).getGiftAnimListView().resume();
                }
            }
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (isMatch && !isMatchLive) {
                if (commentFragment != null) {
                    commentFragment.bindPlayer(video_match_view, video_match_view.getDanmakuManager());
                }
            } else {
                if (chatFragment != null) {
                    chatFragment.setDanmakuManager(video_view.getDanmakuManager());
                    chatFragment.updateGiftEffectVisibility();
                    chatFragment.startPortraitMarquee();
                    chatFragment.stopLandscapeMarquee();
                }
                if (chatFragment != null && chatFragment.getGiftAnimListView() != null) {
                    chatFragment.getGiftAnimListView().setVisibility(View.VISIBLE);
                    chatFragment.getGiftAnimListView().resume();
                }
            }
        }
    }

    /**
     * 处理全屏和竖屏样式
     *
     * @param fullScreen
     */
    @SuppressLint("NewApi")
    private void full(boolean fullScreen) {
        // Entering fullscreen lays content out under the status and navigation bars and tints the
        // status bar transparent on KitKat and later; leaving tints it black, and on MIUI 6, Flyme
        // 4 or Android M and later the dark status-bar mode is also turned off first.
        if (fullScreen) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (SystemBarHelper.isMIUI6Later() || SystemBarHelper.isFlyme4Later()
                        || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    SystemBarHelper.setStatusBarDarkMode(this, false);
                    SystemBarHelper.tintStatusBar(this, ContextCompat.getColor(this, R.color.transparent), 0f);
                } else {
                    SystemBarHelper.tintStatusBar(this, ContextCompat.getColor(this, R.color.transparent), 0f);
                }
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (SystemBarHelper.isMIUI6Later() || SystemBarHelper.isFlyme4Later()
                        || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    SystemBarHelper.setStatusBarDarkMode(this, false);
                    SystemBarHelper.tintStatusBar(this, ContextCompat.getColor(this, R.color.black), 0f);
                } else {
                    SystemBarHelper.tintStatusBar(this, ContextCompat.getColor(this, R.color.black), 0f);
                }
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Only the first tab shows an input bar, the live input or the replay comment input by
        // mode; any other tab hides the keyboard, the badge panel and both bars.
        if (position == 0) {
            if (!isMatch) {
                input_view.setVisibility(View.VISIBLE);
            } else {
                if (isMatchLive) {
                    input_view.setVisibility(View.VISIBLE);
                } else {
                    input_view_comment.setVisibility(View.VISIBLE);
                }
            }
        } else {
            input_view.hideKeyboardAndBadgePanel();
            input_view.setVisibility(View.GONE);
            input_view_comment.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onStartPrepared(String url, Object... objects) {

    }

    @Override
    public void onPrepared(String url, Object... objects) {

    }

    @Override
    public void onClickStartIcon(String url, Object... objects) {

    }

    @Override
    public void onClickStartError(String url, Object... objects) {
        DLOG.e("onClickStartError");
    }

    @Override
    public void onClickStop(String url, Object... objects) {

    }

    @Override
    public void onClickStopFullscreen(String url, Object... objects) {

    }

    @Override
    public void onClickResume(String url, Object... objects) {

    }

    @Override
    public void onClickResumeFullscreen(String url, Object... objects) {
    }

    @Override
    public void onClickSeekbar(String url, Object... objects) {

    }

    @Override
    public void onClickSeekbarFullscreen(String url, Object... objects) {

    }

    @Override
    public void onAutoComplete(String url, Object... objects) {
        DLOG.d("onAutoComplete");
    }

    @Override
    public void onEnterFullscreen(String url, Object... objects) {
        DLOG.d("onEnterFullscreen");
        // Fullscreen entry only changes the status bar; the rotation was requested by the
        // fullscreen button handler in initVideo.
        full(true);
    }

    @Override
    public void onQuitFullscreen(String url, Object... objects) {
        DLOG.d("onQuitFullscreen");
        // Rotation returns to portrait and, when a navigation height was stored, the player's
        // navigation view is hidden before the status bar turns black again.
        if (orientationUtils != null)
            orientationUtils.backToProtVideo();
        if (PrefsStore.getInstance().getInt2("navigation_height", 0) > 0) {
            if (isMatch && !isMatchLive) {
                getCurPlay().findViewById(R.id.navigation_view).setVisibility(View.GONE);
            } else {
                ((LiveVideoView) getCurPlay()).findViewById(R.id.navigation_view).setVisibility(View.GONE);
            }
        }
        full(false);
    }

    @Override
    public void onQuitSmallWidget(String url, Object... objects) {

    }

    @Override
    public void onEnterSmallWidget(String url, Object... objects) {

    }

    @Override
    public void onTouchScreenSeekVolume(String url, Object... objects) {

    }

    @Override
    public void onTouchScreenSeekPosition(String url, Object... objects) {

    }

    @Override
    public void onTouchScreenSeekLight(String url, Object... objects) {

    }

    @Override
    public void onPlayError(String url, Object... objects) {
        DLOG.e("onPlayError = " + objects.toString());
        // Errors after the room has ended show the live player's complete state; the cast assumes
        // a live room, which is where event 393217 is handled.
        if (isEndLive) {
            ((LiveVideoView) getCurPlay()).showCompleteState();
        }
    }

    @Override
    public void onClickStartThumb(String url, Object... objects) {

    }

    @Override
    public void onClickBlank(String url, Object... objects) {

    }

    @Override
    public void onClickBlankFullscreen(String url, Object... objects) {

    }

    private void initVideo() {
        // Nothing is built while the URL is empty, so callers set the URL first; each call creates
        // a new OrientationUtils for the active player.
        if (!TextUtils.isEmpty(video.getRtmpPlayUrl())) {
            GSYVideoOptionBuilder gsyVideoOption = new GSYVideoOptionBuilder();
            if (isMatch && !isMatchLive) {
                gsyVideoOption.setEnlargeImageRes(R.drawable.ic_video_tofullscreen);
                gsyVideoOption.setShrinkImageRes(R.drawable.ic_video_toembedd);
                //外部辅助的旋转，帮助全屏
                orientationUtils = new OrientationUtils(this, video_match_view);
            } else {
                gsyVideoOption.setEnlargeImageRes(R.drawable.video_tofullscreen_selector);
                gsyVideoOption.setShrinkImageRes(R.drawable.ic_video_toembedd);
                //外部辅助的旋转，帮助全屏
                orientationUtils = new OrientationUtils(this, video_view);
            }
            // Automatic rotation is off; the screen turns only through the fullscreen button, and
            // the lock button toggles the helper below.
            orientationUtils.setEnable(false);
            orientationUtils.setRotateWithSystem(false);
            //初始化不打开外部的旋转
            gsyVideoOption.setUrl(video.getRtmpPlayUrl()).
                    setCacheWithPlay(false).
                    setVideoTitle(video.getTitle()).
                    setIsTouchWiget(PrefsStore.getInstance().getBoolean2("danmu_shoushi", true)).
                    setIsTouchWigetFull(PrefsStore.getInstance().getBoolean2("danmu_shoushi", true)).
                    setRotateViewAuto(false).
                    setLockLand(false).
                    setShowFullAnimation(false).
                    setNeedLockFull(true).
                    setHideKey(false)
                    .setDismissControlTime(6000)
                    .setVideoAllCallBack(LiveActivity.this);
            if (isMatch && !isMatchLive) {
                gsyVideoOption.build(video_match_view);
                // On mobile data playback does not start by itself; the traffic dialog lets the
                // user choose.
                if (NetUtils.isMobile(this)) {
                    showTrafficWarnDialog();
                } else {
                    video_match_view.startPlayLogic();
                }
                video_match_view.loadCover(video.getCoverImage());
                video_match_view.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Rotation is requested first and then the player opens its full window,
                        // which getCurPlay returns from then on.
                        orientationUtils.resolveByClick();
                        video_match_view.startWindowFullscreen(LiveActivity.this, true, false);
                    }
                });
                video_match_view.getBackButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
                // Locking the player disables the rotation helper and unlocking enables it again.
                video_match_view.setLockClickListener(new LockClickListener() {
                    @Override
                    public void onClick(View view, boolean lock) {
                        if (orientationUtils != null) {
                            orientationUtils.setEnable(!lock);
                        }
                    }
                });
            } else {
                gsyVideoOption.build(video_view);
                if (NetUtils.isMobile(this)) {
                    showTrafficWarnDialog();
                } else {
                    video_view.startPlayLogic();
                }
                video_view.loadCover(video.getCoverImage());
                video_view.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        orientationUtils.resolveByClick();
                        video_view.startWindowFullscreen(LiveActivity.this, true, false);
                    }
                });
                video_view.getBackButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
            }

            try {
                System.gc();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private GSYVideoPlayer getCurPlay() {
        // The mode flags, not view visibility, pick the player; while a full window is open its
        // copy is returned so calls reach the player on screen.
        if (isMatch && !isMatchLive) {
            if (video_match_view.getFullWindowPlayer() != null) {
                return video_match_view.getFullWindowPlayer();
            }
            return video_match_view;
        } else {
            if (video_view.getFullWindowPlayer() != null) {
                return video_view.getFullWindowPlayer();
            }
            return video_view;
        }
    }

    private void initGiftFragment() {
        // Created once and added hidden once; commitAllowingStateLoss lets the transaction run
        // even after state was saved, with loss of that step if the activity is recreated.
        if (giftFragment == null) {
            giftFragment = GiftFragment.newInstance(video);
        }
        if (!giftFragment.isAdded()) {
            FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.bottom_to_current, R.anim.current_to_bottom);
            fragmentTransaction.add(R.id.fl_gift, giftFragment);
            fragmentTransaction.hide(giftFragment);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }


    private void visiableMatchGiftFragment() {
        // Landscape hands the panel to the match player's own layout; portrait adds the fragment
        // into fl_gift1 on first use and shows it.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            video_match_view.setLandGift(giftVideoLandFragment);
        } else {
            if (giftVideoFragment == null) {
                giftVideoFragment = GiftVideoFragment.newInstance();
            }
            FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.bottom_to_current, R.anim.current_to_bottom);
            if (!giftVideoFragment.isAdded()) {
                fragmentTransaction.add(R.id.fl_gift1, giftVideoFragment);
            }
            fragmentTransaction.show(giftVideoFragment).commitAllowingStateLoss();
            fl_gift1.setVisibility(View.VISIBLE);
        }

    }

    private void showGiftFragment() {
        // Landscape opens the gift panel inside the live player, hiding its navigation view when a
        // navigation height was stored, and adds the landscape fragment on first use; portrait
        // shows the panel in fl_gift.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ((LiveVideoView) getCurPlay()).getLandGiftLayout().setVisibility(View.VISIBLE);
            if (PrefsStore.getInstance().getInt2("navigation_height", 0) > 0) {
                ((LiveVideoView) getCurPlay()).findViewById(R.id.navigation_view).setVisibility(View.GONE);
            }
            if (giftLandFragment == null) {
                giftLandFragment = GiftLandFragment.newInstance(video);
            }
            FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_right_out);
            if (!giftLandFragment.isAdded()) {
                fragmentTransaction.add(R.id.id_gift_land_layout, giftLandFragment);
            }
            fragmentTransaction.show(giftLandFragment).commitAllowingStateLoss();
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            fl_gift.setVisibility(View.VISIBLE);
            FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.bottom_to_current, R.anim.current_to_bottom);
            if (!giftFragment.isAdded()) {
                fragmentTransaction.add(R.id.fl_gift, giftFragment);
            }
            fragmentTransaction.show(giftFragment).commitAllowingStateLoss();
        }
    }

    private boolean hideGiftFragment() {
        // Landscape removes the fragment, so the next show adds it again, while portrait only
        // hides it; returns false when something was closed and true when nothing was visible, and
        // callers here ignore the result.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
            if (giftLandFragment.isVisible(this)) {
                fragmentTransaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_right_out);
                fragmentTransaction.remove(giftLandFragment).commitAllowingStateLoss();
                return false;
            }
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
            if (giftFragment.isVisible(this)) {
                fragmentTransaction.setCustomAnimations(R.anim.bottom_to_current, R.anim.current_to_bottom);
                fragmentTransaction.hide(giftFragment).commitAllowingStateLoss();
                return false;
            }
        }
        return true;
    }

    private void sendInnerRommMessage() {
        // Needs a login and runs once; the user's socket JSON carries the admin flag and is sent
        // through the shared socket channel.
        if (UserManager.ins().isLogin() && !hasInnerRoom) {
            hasInnerRoom = true;
            User user = UserManager.ins().loginUser;
            SocketUtil.getSocketUtil().innerRoomMessage(GamefyApp.getChannel(), video.getRoomid(), UserManager.ins().getUid(), getSocketExtra(user.toSocketJson(isAdmin, false)));
        }
    }

    private String getSocketExtra(JSONObject object) {
        // Wraps the user JSON as "body" in a room notice envelope and adds the join text to it;
        // the return inside finally hands back the string even if a put throws, in which case it
        // holds only the fields set so far.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msg_type", "room_notice");
            jsonObject.put("biz_type", 2);
            jsonObject.put("cat_type", 2);
            object.put("msg", GamefyApp.getResString(R.string.chat_inner_room_msg));
            jsonObject.put("body", object);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            return jsonObject.toString();
        }
    }

    private void innerRoom() {
        if (null != video) {
            // Joins the room over HTTP with type 2; the reply supplies online count, noble count,
            // admin state, anchor id, title and stream URL, which drive the rest of the setup.
            API_Live.ins().innerRoom(TAG, video.getRoomid(), GamefyApp.getToken(), 2, new JsonResponseCallback() {
                @Override
                public boolean onJsonResponse(JSONObject json, int error, String errMsg, int id, boolean isCache) {
                    if (error == 200 && null != json) {
                        int onlinenum = json.optInt("onlineNum", 0);
                        nobleNum = json.optInt("nobleNum", 0);
                        isAdmin = json.optBoolean("roomAdminStatus");
                        String uid = json.optString("anchorid");
                        String title = json.optString("title");
                        String url = json.optString("rtmpPlayUrl");

                        // Noble tab index is 2 for a normal room and 3 for TV, because the program
                        // info tab sits before it.
                        if (!isMatch) {
                            if (isTV) {
                                updateTabNum(3, nobleNum);
                            } else {
                                updateTabNum(2, nobleNum);
                            }
                        }

                        // The URL is stored before initVideo, which reads it from video.
                        video.setRtmpPlayUrl(url);
                        video.setUid(uid);
                        video.setOnlinenum(onlinenum);
                        initVideo();
                        if (chatFragment != null) {
                            chatFragment.setAppointed(isAdmin);
                        }
                        if (anchorFragment != null) {
                            anchorFragment.loadAnchor(video.getRoomid(), uid, title);
                        }
                        if (isMatch && !isMatchLive) {
                            video_match_view.setLive(video);
                        } else {
                            video_view.setLive(video);
                        }
                        // The socket enter message goes out only while the app is in the
                        // foreground with a token and channel, and only then is hasExitRoom
                        // cleared so a later exitRoom runs again.
                        if (GamefyApp.foreground && !TextUtils.isEmpty(GamefyApp.getToken()) && GamefyApp.getChannel() != null) {
                            SocketUtil.getSocketUtil().enterRoomMessage(GamefyApp.getChannel(), video.getRoomid(), GamefyApp.getToken(), GamefyApp.getToken());
                            hasExitRoom = false;
                        }
                    } else if (error == 3004) {
                        finish();
                        ToastUtils.showToast(errMsg);
                    } else {
                        ToastUtils.showToast(errMsg);
                    }
                    return false;
                }
            });
        }
    }

    public void exitRoom() {
        // Public so other code can leave the room; the HTTP exit is fire-and-forget, the socket
        // exit needs foreground, token and channel, and the flag is set even when the socket part
        // was skipped.
        if (null != video && !hasExitRoom) {
            API_Live.ins().exitRoom("http", video.getRoomid(), GamefyApp.getToken(), new StringResponseCallback() {
                @Override
                public boolean onStringResponse(String json, int error, String errMsg, int id, boolean isCache) {
                    return false;
                }
            });
            if (!TextUtils.isEmpty(GamefyApp.getToken()) && GamefyApp.getChannel() != null && GamefyApp.foreground) {
                SocketUtil.getSocketUtil().exitRoomMessage(GamefyApp.getChannel(), video.getRoomid(), GamefyApp.getToken());
            }
            hasExitRoom = true;
        }
    }

    private void showFloatVideo() {
        // Below Android M nothing happens; without overlay permission the settings page opens, and
        // with it the screen closes through the base back handling, skipping exitRoom, and event
        // 28694 carries the video.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!FloatWindowUtil.hasOverlayPermission(this)) {
                requestAlertWindowPermission();
            } else {
                super.onBackPressed();
                EventManager.ins().sendEvent(28694, 0, 0, video);
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void requestAlertWindowPermission() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        // The package URI opens this app's own overlay setting; the result arrives in
        // onActivityResult with request code 1.
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, 1);
    }

    private void showTrafficWarnDialog() {
        // A new dialog is made only when none is showing, so repeated network changes do not stack
        // dialogs; stop pauses and play starts the current player.
        if (warnDialog == null || !warnDialog.isShowing()) {
            NormalDialog dialog = new NormalDialog(this);
            warnDialog = dialog;
            dialog.setPromptTitle(getString(R.string.dialog_net_traffic_title));
            dialog.setTextDes(getString(R.string.dialog_net_traffic_desc));
            dialog.setButton1(getString(R.string.dialog_net_traffic_stop), new NormalDialog.DialogButtonOnClickListener() {
                @Override
                public void onClick(View v, NormalDialog dialog) {
                    if (getCurPlay() != null) {
                        getCurPlay().onVideoPause();
                    }
                    dialog.dismiss();
                }
            });
            dialog.setButton2(getString(R.string.dialog_net_traffic_play), new NormalDialog.DialogButtonOnClickListener() {
                @Override
                public void onClick(View v, NormalDialog dialog) {
                    if (getCurPlay() != null) {
                        getCurPlay().startPlayLogic();
                    }
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    // 贵族数大于0时在标签后显示带颜色的数量
    private void updateTabNum(int position, int num) {
        // With a count of 3 the title becomes the label plus "(3)", and both spans start at the
        // label's length, so only "(3)" is blue and 10 sp; zero or below restores the plain label.
        if (num <= 0) {
            tab_layout.getTitleView(position).setText(getString(R.string.live_tab_5));
        } else {
            String text = getString(R.string.live_tab_5) + "(" + num + ")";
            SpannableString spannable = new SpannableString(text);
            spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.live_blue_color)),
                    getString(R.string.live_tab_5).length(), text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new AbsoluteSizeSpan(PhoneUtil.sp2px(this, 10f)), getString(R.string.live_tab_5).length(),
                    text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tab_layout.getTitleView(position).setText(spannable);
        }
    }

    private void hideGiftVideoFragment() {
        // Landscape hides the panel inside the match player; portrait hides the fragment only if
        // it is visible.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            video_match_view.setLandGiftGone(giftVideoLandFragment);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
            if (giftVideoFragment != null && giftVideoFragment.isVisible(this)) {
                fragmentTransaction.setCustomAnimations(R.anim.bottom_to_current, R.anim.current_to_bottom);
                fragmentTransaction.hide(giftVideoFragment).commitAllowingStateLoss();
            }
        }
    }

    /**
     * On a 200 reply only the stream URL is stored and the player built; other errors are ignored.
     */
    JsonResponseCallback urlCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject result, int error, String errMsg, int id, boolean isCache) {
            if (error == 200 && result != null) {
                String url = result.optString("rtmpPlayUrl");
                video.setRtmpPlayUrl(url);
                initVideo();
            }
            return false;
        }
    };
    /**
     * Match live counterpart of innerRoom, called with the match result id: it stores the URL,
     * builds the player, fetches the anchor and sends the socket enter message.
     */
    JsonResponseCallback urlCallbackMatch = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject result, int error, String errMsg, int id, boolean isCache) {
            if (error == 200 && result != null) {
                int onlinenum = result.optInt("onlineNum", 0);
                nobleNum = result.optInt("nobleNum", 0);
                boolean isAdmin = result.optBoolean("roomAdminStatus");
                final String uid = result.optString("anchorid");
                String title = result.optString("title");
                String url = result.optString("rtmpPlayUrl");

                if (!isMatch) {
                    if (isTV) {
                        updateTabNum(3, nobleNum);
                    } else {
                        updateTabNum(2, nobleNum);
                    }
                }

                video.setRtmpPlayUrl(url);
                initVideo();
                if (chatFragment != null) {
                    chatFragment.setAppointed(isAdmin);
                }

                // The anchor is parsed with Gson, given the anchor id, and posted as event 28691
                // so the event handler stores it for sharing.
                API_Live.ins().getAnthorInfo(TAG, UserManager.ins().getUid(), uid, new JsonResponseCallback() {
                    @Override
                    public boolean onJsonResponse(JSONObject json, int error, String errMsg, int id, boolean isCache) {
                        if (error == 200 && json != null) {
                            Gson gson = new Gson();
                            anchor = gson.fromJson(json.toString(), Anchor.class);

                            anchor.setUid(uid);
                            EventManager.ins().sendEvent(28691, 0, 0, anchor);
                        }
                        return false;
                    }
                });
                video.setUid(uid);
                video.setOnlinenum(onlinenum);
                if (isMatch && !isMatchLive) {
                    video_match_view.setLive(video);
                } else {
                    video_view.setLive(video);
                }
                if (GamefyApp.foreground && !TextUtils.isEmpty(GamefyApp.getToken()) && GamefyApp.getChannel() != null) {
                    SocketUtil.getSocketUtil().enterRoomMessage(GamefyApp.getChannel(), video.getRoomid(), GamefyApp.getToken(), GamefyApp.getToken());
                    hasExitRoom = false;
                }
            } else if (error == 3004) {
                finish();
                ToastUtils.showToast(errMsg);
            } else {
                ToastUtils.showToast(errMsg);
            }
            return false;
        }
    };

    EventListener eventListener = new EventListener() {
        @Override
        public void handleMessage(int eventType, int param0, int param1, Object param2) {
            // One listener serves every registered id; cases that cast param2 expect the sender to
            // pass that exact type.
            switch (eventType) {
                case 4097:
                    exitRoom();
                    break;
                case 4101:
                    // 网络变化
                    if (NetUtils.getNetWorkType(LiveActivity.this) == 0) {
                        getCurPlay().onVideoPause();
                    } else {
                        if (getCurPlay() != null) {
                            if (isMatch && !isMatchLive) {
                                ((LiveVideoMatchView) getCurPlay()).hideLoading();
                            } else {
                                ((LiveVideoView) getCurPlay()).hideLoading();
                                ((LiveVideoView) getCurPlay()).showNetworkError();
                            }
                        }
                        // On mobile data playback pauses and the traffic dialog decides; on other
                        // networks playback restarts.
                        if (NetUtils.isMobile(LiveActivity.this)) {
                            if (getCurPlay() != null) {
                                if (isMatch && !isMatchLive) {
                                    ((LiveVideoMatchView) getCurPlay()).hideLoading();
                                } else {
                                    ((LiveVideoView) getCurPlay()).hideLoading();
                                }
                                getCurPlay().onVideoPause();
                            }
                            showTrafficWarnDialog();
                        } else {
                            if (getCurPlay() != null) {
                                getCurPlay().startPlayLogic();
                            }
                        }
                    }
                    break;
                case 28674:
                    if (chatFragment != null) {
                        // The next queued gift animation starts after 2300 ms for the fire type
                        // and at once for water and frame, on the fullscreen player's list in
                        // landscape or the chat tab's list in portrait.
                        GiftEffectView.GiftAnimType line = (GiftEffectView.GiftAnimType) param2;
                        if (line == GiftEffectView.GiftAnimType.ANIMATION_TYPE_FIRE) {
                            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                ((LiveVideoView) getCurPlay()).getGiftAnimListView().showNext(2300L);
                            } else {
                                chatFragment.getGiftAnimListView().showNext(2300L);
                            }
                        } else if (line == GiftEffectView.GiftAnimType.ANIMATION_TYPE_WATER) {
                            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                ((LiveVideoView) getCurPlay()).getGiftAnimListView().showNext(0L);
                            } else {
                                chatFragment.getGiftAnimListView().showNext(0L);
                            }
                        } else if (line == GiftEffectView.GiftAnimType.ANIMATION_TYPE_FRAME) {
                            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                ((LiveVideoView) getCurPlay()).getGiftAnimListView().showNext(0L);
                            } else {
                                chatFragment.getGiftAnimListView().showNext(0L);
                            }
                        }
                    }
                    break;
                case 28675:
                    hideGiftFragment();
                    break;
                case 28676:
                case 28677: {
                    // Both ids play the given gift through the effect fragment; a null gift is
                    // skipped.
                    Gift gift = (Gift) param2;
                    if (gift != null) {
                        DLOG.d(gift.logToString());
                        effectFragment.playGift(gift);
                    }
                    break;
                }
                case 28679:
                    // When a physics gift animation ends the next queued one is started on the
                    // list that matches the orientation.
                    DLOG.d("box2d anim finish");
                    if (chatFragment != null) {
                        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            ((LiveVideoView) getCurPlay()).getGiftAnimListView().showNext(0L);
                        } else {
                            chatFragment.getGiftAnimListView().showNext(0L);
                        }
                    }
                    break;
                case 28681:
                    showGiftFragment();
                    break;
                case 28688:
                    hideGiftFragment();
                    break;
                case 28689:
                    // Hides every gift effect: the effect fragment, the player's list in landscape
                    // and the chat tab's list.
                    effectFragment.setVisible(false);
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        if (isMatch && !isMatchLive) {
                            ((LiveVideoMatchView) getCurPlay()).getGiftAnimListView().setVisibility(View.GONE);
                        } else {
                            ((LiveVideoView) getCurPlay()).getGiftAnimListView().setVisibility(View.GONE);
                        }
                    }
                    if (chatFragment != null && chatFragment.getGiftAnimListView() != null) {
                        chatFragment.getGiftAnimListView().setVisibility(View.GONE);
                    }
                    break;
                case 28690:
                    // Shows the same gift effects that 28689 hides.
                    effectFragment.setVisible(true);
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        if (isMatch && !isMatchLive) {
                            ((LiveVideoMatchView) getCurPlay()).getGiftAnimListView().setVisibility(View.VISIBLE);
                        } else {
                            ((LiveVideoView) getCurPlay()).getGiftAnimListView().setVisibility(View.VISIBLE);
                        }
                    }
                    if (chatFragment != null && chatFragment.getGiftAnimListView() != null) {
                        chatFragment.getGiftAnimListView().setVisibility(View.VISIBLE);
                    }
                    break;
                case 28691:
                    // The anchor is stored in every mode, but only live rooms pass it to the
                    // player and the noble tab.
                    if (param2 != null && param2 instanceof Anchor) {
                        anchor = (Anchor) param2;
                        if (isMatch && !isMatchLive) {

                        } else {
                            video_view.setAnchor(anchor);
                            if (nobleFragment != null) {
                                nobleFragment.setAnchor(anchor);
                            }
                        }
                    }
                    break;
                case 28692:
                    // Follow and unfollow update the anchor tab's button and the chat tab's anchor
                    // area together.
                    if (anchorFragment != null) {
                        anchorFragment.setFollowState(true);
                    }
                    if (chatFragment != null) {
                        chatFragment.setAnchorExpanded(true);
                    }
                    break;
                case 28693:
                    if (anchorFragment != null) {
                        anchorFragment.setFollowState(false);
                    }
                    if (chatFragment != null) {
                        chatFragment.setAnchorExpanded(false);
                    }
                    break;
                case 28696:
                    hideGiftVideoFragment();
                    break;
                case 28704:
                case 28705:
                    // Both ids set the match player's gift count and expect an Integer.
                    video_match_view.setGiftNum((Integer) param2);
                    break;
                case 28706:
                    if (param2 != null) {
                        // Updates the noble count and the noble tab in non-match rooms.
                        nobleNum = (Integer) param2;
                        if (!isMatch) {
                            if (isTV) {
                                updateTabNum(3, nobleNum);
                            } else {
                                updateTabNum(2, nobleNum);
                            }
                        }
                    }
                    break;
                case 32771: {
                    ArrayList list = (ArrayList) param2;
                    break;
                }
                case 32775:
                    visiableMatchGiftFragment();
                    break;
                case 32776:
                    visiableMatchGiftFragment();
                    break;
                case 32784: {
                    // 切换比赛视频
                    if (detail_all.getVisibility() == View.VISIBLE) {
                        // Both players' danmaku and the current player are released and the new
                        // video id and URL are stored; if the detail overlay is showing, clicking
                        // detail_look hides it and starts the new video, otherwise the overlay is
                        // shown so the user starts it.
                        video_view.releaseDanmaku(video_view);
                        video_match_view.releaseDanmaku(video_match_view);
                        getCurPlay().release();
                        VideoMatchResult.MSCountEntity entity = (VideoMatchResult.MSCountEntity) param2;
                        video.setBuid("" + entity.getVid());
                        video.setRtmpPlayUrl(entity.getPlayUrl());
                        if (commentFragment != null) {
                            commentFragment.setVid("" + entity.getVid());
                        }
                        detail_look.performClick();
                    } else {
                        video_view.releaseDanmaku(video_view);
                        video_match_view.releaseDanmaku(video_match_view);
                        getCurPlay().release();
                        VideoMatchResult.MSCountEntity entity = (VideoMatchResult.MSCountEntity) param2;
                        video.setBuid("" + entity.getVid());
                        video.setRtmpPlayUrl(entity.getPlayUrl());
                        detail_all.setVisibility(View.VISIBLE);
                        if (commentFragment != null) {
                            commentFragment.setVid("" + entity.getVid());
                        }
                    }
                    break;
                }
                case 32785:
                    if (video_match_view != null) {
                        // Forwards the text to the match player.
                        video_match_view.setVideoMessage((String) param2);
                    }
                    break;
                case 393216:
                    isEndLive = false;
                    break;
                case 393217:
                    isEndLive = true;
                    break;
                case 393219: {
                    int fansCount = (Integer) param2;
                    if (anchorFragment != null) {
                        anchorFragment.setAnchorGrade(fansCount);
                    }
                    break;
                }
                case 393233:
                    if (param2 != null) {
                        OrdinaryMessage message = (OrdinaryMessage) param2;
                        if (message != null && message.getBody() != null) {
                            // The online count from the message is written into video and the
                            // active player is refreshed.
                            int onlineNum = (int) message.getBody().getOnlineNum();
                            video.setOnlinenum(onlineNum);
                            if (isMatch && !isMatchLive) {
                                video_match_view.setLive(video);
                            } else {
                                video_view.setLive(video);
                            }
                        }
                    }
                    break;
                case 393280:
                    // A refresh fetches the match URL for match live or joins the room again for
                    // other rooms; replay does nothing.
                    if (isMatch) {
                        if (isMatchLive) {
                            API_Live.ins().getMatchRtmpPlayUrl(TAG, String.valueOf(video.getResultid()), urlCallbackMatch);
                        }
                    } else {
                        innerRoom();
                    }
                    break;
                case 393302:
                    finish();
                    break;
                case 393304:
                    sendInnerRommMessage();
                    break;
                case 393314:
                    if (param2 != null) {
                        SystemSingleMessage message = (SystemSingleMessage) param2;
                        // Someone else joined: the count goes up by one and, if they hold a noble
                        // title, the noble count too; the user's own join and a missing body are
                        // ignored.
                        if (message.getBody() == null || TextUtils.equals(message.getBody().getUid(), UserManager.ins().getUid())) {
                            return;
                        }
                        video.setOnlinenum(video.getOnlinenum() + 1);
                        video_view.setLive(video);
                        if (!TextUtils.isEmpty(message.getBody().getNoble())) {
                            nobleNum++;
                            if (!isMatch) {
                                if (isTV) {
                                    updateTabNum(3, nobleNum);
                                } else {
                                    updateTabNum(2, nobleNum);
                                }
                            }
                        }
                    }
                    break;
                case 393315:
                    if (param2 != null) {
                        SystemSingleMessage message = (SystemSingleMessage) param2;
                        if (message.getBody() == null) {
                            return;
                        }
                        // Someone left: both counts drop by one but stay at 0, so a count of 0
                        // remains 0.
                        video.setOnlinenum(video.getOnlinenum() == 0 ? 0 : (video.getOnlinenum() - 1));
                        video_view.setLive(video);
                        if (!TextUtils.isEmpty(message.getBody().getNoble())) {
                            nobleNum = nobleNum == 0 ? 0 : nobleNum - 1;
                            if (!isMatch) {
                                if (isTV) {
                                    updateTabNum(3, nobleNum);
                                } else {
                                    updateTabNum(2, nobleNum);
                                }
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public GiftVideoLandFragment getLandView() {
        // Created on first request if initView has not already made it, so callers share one
        // instance.
        if (giftVideoLandFragment == null) {
            giftVideoLandFragment = GiftVideoLandFragment.newInstance();
        }
        return giftVideoLandFragment;
    }

    private void initBg() {
        // Reads the "videoModel" extra to fill the detail overlay; without it the overlay keeps
        // its layout defaults.
        MatchVideo matchVideo = (MatchVideo) getIntent().getSerializableExtra("videoModel");
        if (matchVideo != null) {
            ImageLoader.getInstance().loadImage(this, matchVideo.getVideoBg(), R.drawable.ic_def_game, detail_bg);
            ImageLoader.getInstance().loadImage(this, matchVideo.getVideoLogoLeft(), R.drawable.ic_def_game, detail_icon_left);
            ImageLoader.getInstance().loadImage(this, matchVideo.getVideoLogoRight(), R.drawable.ic_def_game, detail_icon_right);

            // Score images are looked up by name, e.g. a score of 2 finds match_count_white_2; a
            // missing name gives id 0, which clears the background.
            int id = getResources().getIdentifier("match_count_white_" + matchVideo.getVideoScoreLeft(), "drawable", getPackageName());
            detail_recent_left.setBackgroundResource(id);
            int id2 = getResources().getIdentifier("match_count_white_" + matchVideo.getVideoScoreRight(), "drawable", getPackageName());
            detail_recent_right.setBackgroundResource(id2);

            detail_name_left.setText(matchVideo.getVideoNameLeft());
            detail_name_right.setText(matchVideo.getVideoNameRight());
            detail_title.setText(matchVideo.getVideoTitle());
            detail_time.setText(matchVideo.getVideoTime());

            detail_rank_left.setText(GamefyApp.getFormattedString(R.string.match_war_value, new Object[]{matchVideo.getVideoRankLeft()}));
            detail_rank_right.setText(GamefyApp.getFormattedString(R.string.match_war_value, new Object[]{matchVideo.getVideoRankRight()}));

            // Live matches show the playing text with a blue button, finished ones the replay text
            // with a grey button.
            if (matchVideo.isVideoLive()) {
                detail_dec.setText(GamefyApp.getResString(R.string.match_playing));
                detail_look.setText(GamefyApp.getResString(R.string.match_living));
                detail_look.setBackgroundResource(R.drawable.shape_52baff);
            } else {
                detail_dec.setText(GamefyApp.getResString(R.string.match_stop));
                detail_look.setText(GamefyApp.getResString(R.string.match_play_back));
                detail_look.setBackgroundResource(R.drawable.shape_4c4c4c);
            }
        }
        // The overlay stays hidden at first: match live fetches the stream URL, and replay builds
        // the player right away.
        detail_all.setVisibility(View.GONE);
        if (isMatchLive) {
            API_Live.ins().getMatchRtmpPlayUrl(TAG, String.valueOf(video.getResultid()), urlCallbackMatch);
        } else {
            initVideo();
        }
        detail_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // detail_look hides the overlay and builds the player from the current URL, which event
        // 32784 uses to switch videos.
        detail_look.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detail_all.setVisibility(View.GONE);
                initVideo();
            }
        });
    }

    private void pushRefresh(Intent intent) {
        // Same build as initData, driven by the new intent after onNewIntent emptied everything.
        video = (Live) intent.getSerializableExtra("live_object");
        isTV = intent.getBooleanExtra("isTV", false);
        isMatchLive = intent.getBooleanExtra("isMatchLive", false);
        isMatch = intent.getBooleanExtra("isMatch", false);
        // The screen may come from the other mode, so each player and input is set again.
        if (isMatch && !isMatchLive) {
            video_match_view.setVisibility(View.VISIBLE);
            video_view.setVisibility(View.GONE);
            input_view.setVisibility(View.GONE);
        } else {
            video_match_view.setVisibility(View.GONE);
            video_view.setVisibility(View.VISIBLE);
            input_view_comment.setVisibility(View.GONE);
        }
        if (null != video) {
            if (!isMatch) {
                if (isTV) {
                    tabTitles = getResources().getStringArray(R.array.live_tab_tv_titles);
                } else {
                    tabTitles = getResources().getStringArray(R.array.live_tab_titles);
                }
            } else {
                tabTitles = getResources().getStringArray(R.array.match_live_tab_titles);
            }

            initGiftFragment();
            // Reuses the list that onNewIntent emptied, which the adapter also holds.
            if (fragmentList == null) {
                fragmentList = new ArrayList<>();
            }
            if (!isMatch) {
                input_view.setVisibility(View.VISIBLE);
                chatFragment = ChatFragment.newInstance(video);
                chatFragment.setInputView(input_view);
                chatFragment.setDanmakuManager(((LiveVideoView) getCurPlay()).getDanmakuManager());
                fragmentList.add(chatFragment);
                anchorFragment = new AnchorFragment();
                fragmentList.add(anchorFragment);
                if (isTV) {
                    programInfoFragment = new ProgramInfoFragment();
                    fragmentList.add(programInfoFragment);
                }
                nobleFragment = LiveNobleFragment.newInstance(video.getRoomid(), false);
                fragmentList.add(nobleFragment);
                fragmentList.add(LiveRankFragment.newInstance(video.getRoomid()));
            } else {
                tab_layout.setIndicatorColor(0xff52baff);
                tab_layout.setTextSelectColor(0xff52baff);
                tab_layout.setTextUnselectColor(0xff999999);
                if (isMatchLive) {
                    input_view.setVisibility(View.VISIBLE);
                    chatFragment = ChatFragment.newInstance(video);
                    chatFragment.setInputView(input_view);
                    chatFragment.setDanmakuManager(((LiveVideoView) getCurPlay()).getDanmakuManager());
                    fragmentList.add(chatFragment);
                    tabTitles = getResources().getStringArray(R.array.match_live_tab_titles);
                } else {
                    input_view_comment.setVisibility(View.VISIBLE);
                    commentFragment = MatchLiveCommentFragment.newInstance(video.getRoomid(), intent.getStringExtra("news"));
                    if (commentFragment != null) {
                        commentFragment.bindPlayer(video_match_view, video_match_view.getDanmakuManager());
                    }
                    fragmentList.add(commentFragment);
                    tabTitles = getResources().getStringArray(R.array.match_live_tab_titles_comment);
                }

                gid = intent.getStringExtra("gid");
                aTeamId = intent.getStringExtra("aTeamId");
                bTeamId = intent.getStringExtra("bTeamId");
                seasonId = intent.getStringExtra("seasonId");
                wonderfullFragment = MatchWonderfulFragment.newInstance("" + video.getResultid());
                dataFragment = MatchDataFragment.newInstance(aTeamId, bTeamId, seasonId);
                bettingFragment = MatchBettingFragment.newInstance();
                rankingFragment = RankInfoFragment.newInstance(0);
                fragmentList.add(wonderfullFragment);
                fragmentList.add(dataFragment);
                if (!isMatchLive) {
                    infoNewsFragment = new InfoMathNewsFragment(TextUtils.isEmpty(intent.getStringExtra("searchNews")) ? "" : intent.getStringExtra("searchNews"));
                    fragmentList.add(infoNewsFragment);
                }

            }
            // A new adapter replaces the one cleared by onNewIntent; the offscreen page limit set
            // in initData stays on the same pager.
            pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragmentList, tabTitles);
            vp_live.setAdapter(pagerAdapter);
            vp_live.addOnPageChangeListener(this);
            tab_layout.setViewPager(vp_live);
            vp_live.setCurrentItem(0);
            if (!isMatch) {
                innerRoom();
            } else {
                initBg();
            }
        }
    }

    /**
     * Cancelled in onDestroy if it was started.
     */
    CountDownTimer timer;

    private void testDanmaku() {

        final String[] nobles = {"baron", "viscount", "earl", "marquis", "duke", "king", "emperor"};
        // Every 500 ms for up to 1000 s adds a random danmaku to the live player; type is 1 to 4
        // with 2 mapped to 1, so type 1 comes up half the time.
        timer = new CountDownTimer(1000000, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
                Danmu danmu = new Danmu();
                int type = new Random().nextInt(4) + 1;
                danmu.setType(type == 2 ? 1 : type);
                // A noble name is chosen only when the type matches the noble danmaku type.
                if (danmu.getType() == Danmu.DANMU_TYPE_NOBLE) {
                    danmu.setNoble(nobles[new Random().nextInt(7)]);
                }
                danmu.setUid("12344");
                danmu.setNickname("猜猜猜");
                danmu.setLive(true);
                danmu.setGiftId(new Random().nextInt(8) + 1);
                danmu.setGiftName("游轮");
                danmu.setGiftNum(1314);
                danmu.setContent("这是一条弹幕");
                danmu.setColorType(new Random().nextInt(3) + 1);
                ((LiveVideoView) getCurPlay()).getDanmakuManager().addDanmaku(danmu);
            }

            @Override
            public void onFinish() {

            }
        };
        timer.start();
    }

    CountDownTimer timer1;

    private void testGiftAnimation() {

        // Every 2000 ms posts a fake gift message as event 393248 for the current room and user.
        timer1 = new CountDownTimer(1000000, 2000) {
            @Override
            public void onTick(long millisUntilFinished) {
                GiftMessage message = new GiftMessage();
                message.setMsg_type("room_notice");
                message.setBiz_type(6);
                message.setCat_type(1);
                message.setRoomId(video.getRoomid());
                GiftMessage.Item item = new GiftMessage.Item();
                item.setUid(UserManager.ins().getUid());
                item.setGiftid(new Random().nextInt(8) + 1);
                item.setGiftname("跑车");
                // Gift ids are 1 to 8; ids 7 and 8 are sent one at a time, others with one of the
                // first five counts in GiftNumArray.
                if (item.getGiftid() > 6) {
                    item.setGiftnum(1);
                } else {
                    item.setGiftnum(GamefyApp.application.getResources().getIntArray(R.array.GiftNumArray)[new Random().nextInt(5)]);
                }
                item.setUname("小明");
                item.setGrade(1);
                item.setMsg("%s赠送给主播%s");
                item.setHeadpic("http://p3.wmpic.me/article/2016/03/11/1457686853_IqhOTmCK_215x185.jpg");
                message.setBody(item);
                EventManager.ins().sendEvent(393248, 0, 0, message);
                if (millisUntilFinished % 5 == 0) {
                    testOpenNoble();
                }
            }

            @Override
            public void onFinish() {

            }
        };
        timer1.start();
    }

    private void testOpenNoble() {
        // Builds a noble-opening notice for the current room and posts it as event 393312.
        NobleMessage message = new NobleMessage();
        message.setMsg_type("notice");
        message.setBiz_type(13);
        message.setCat_type(1);
        message.setRoomId(video.getRoomid());
        NobleMessage.Item item = new NobleMessage.Item();
        item.setNoble("emperor");
        item.setNoblename("天子");
        item.setUsername("王者之剑");
        item.setAnchorname("测试主播");
        message.setBody(item);
        EventManager.ins().sendEvent(393312, 0, 0, message);
    }
}
