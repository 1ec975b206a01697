/*
 * Extends the GSY standard player into a match video view that overlays a danmaku layer, gift
 * animations and buttons for follow, collect, comment, share, mute and colored danmaku. The inline
 * player and its landscape fullscreen copy are two instances of this class: startWindowFullscreen
 * pushes the video, helper, mute, danmaku and gift state into the copy, and resolveNormalVideoShow
 * pulls that state back and releases the copy's danmaku view. Player callbacks drive the danmaku
 * view (prepare in onPrepared, pause, resume, seek, release on completion), and a pending seek
 * position covers the time before that view is prepared. The changeUiTo* overrides keep the extra
 * buttons in step with the base controls. Server calls for collecting, following and replay
 * danmaku change the shared Video and the icons only when errCode is 200.
 */
package com.aldano.gamefy.ui.widget.video;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.DanmakuManager;
import com.aldano.gamefy.logic.LiveManager;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_Collect;
import com.aldano.gamefy.server.api.API_User;
import com.aldano.gamefy.server.api.API_Video;
import com.aldano.gamefy.server.entry.Danmu;
import com.aldano.gamefy.server.entry.MatchDanMu;
import com.aldano.gamefy.server.entry.Video;
import com.aldano.gamefy.ui.fragment.GiftVideoLandFragment;
import com.aldano.gamefy.ui.activity.LoginActivity;
import com.aldano.gamefy.ui.dialog.DanmuRechargeDialog;
import com.aldano.gamefy.ui.popup.DanmuColorPopup;
import com.aldano.gamefy.ui.view.GiftAnimListView;
import com.aldano.gamefy.ui.view.GiftAnimView;
import com.aldano.gamefy.ui.view.GiftMarqueeView;
import com.aldano.gamefy.ui.widget.heart.PeriscopeVideoLayout;
import com.aldano.gamefy.utils.MatchVideoGiftHelper;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.gamefy.utils.PrefsStore;
import com.aldano.gamefy.utils.SoftInputUtils;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.log.DLOG;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.net.StringResponseCallback;
import com.aldano.library.runtime.WeakHandler;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.util.AndroidBug5497Workaround;
import com.aldano.library.util.ClickUtil;
import com.aldano.library.util.PhoneUtil;
import com.aldano.library.util.StringUtil;
import com.aldano.library.util.ViewUtil;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.ui.widget.DanmakuView;

import org.json.JSONObject;

/**
 * Implements DanmakuManager.DanmakuCallback so danmakuPrepared runs once the danmaku view can take
 * seeks, and DanmuColorPopup.ColorSelectListener so picks made in the landscape color popup reach
 * the same selection methods as the inline color buttons.
 */
public class VideoDetailMatchVideoView extends StandardGSYVideoPlayer implements DanmakuManager.DanmakuCallback, DanmuColorPopup.ColorSelectListener {
    /**
     * Static, so the value set in startWindowFullscreen is visible to the fullscreen instance that
     * super.startWindowFullscreen creates. That instance reads it in getLayoutId to choose its
     * landscape layout. It is true when the video's tag equals "直播".
     */
    private static boolean isLiveMode = false;
    private android.widget.RelativeLayout maskLayout;
    private android.widget.LinearLayout danmakuInputLayout, seekLayout;
    private RelativeLayout landDanmuInputLayout, shareLayout, danmuLayout, collectLayout, commentLayout;
    private ImageButton muteButton, refreshButton, giftShieldButton, normalDanmuButton, yellowDanmuButton, blueDanmuButton, redDanmuButton, landDanmuButton;
    private ImageView followButton, shareButton, coverView, landGiftButton, startCenterView, fullscreenView;
    private ImageView collectButton, commentButton;
    private Button sendButton;
    private Context appContext;
    private EditText danmakuEdit;
    private TextView commentCountView, lookNumView;
    private GiftAnimView giftAnimView;
    private GiftAnimListView giftAnimListView;
    private FrameLayout landGiftContainer, giftVideoLandLayout;
    private View statusView;
    private GiftMarqueeView giftMarqueeView;
    private DanmakuView danmakuView;
    private DanmuColorPopup danmuPopup;
    protected ImageView danmuButton;
    private LinearLayout liveLayout;
    private RelativeLayout topLayout;

    private ImageView matchIconView;
    private TextView matchTitleView;
    private TextView matchTypeView;

    private SeekBar progressBar;
    private TextView currentTimeView, totalTimeView;
    private ImageView collectIconView;
    private TextView collectCountView;
    private android.widget.LinearLayout navigationLayout;
    private TextView danmuCountView;
    private android.widget.LinearLayout rightLayout;
    protected ImageView danmuIconView;
    private LinearLayout extraLayout;
    /**
     * Request tag passed as the first argument of API_Video.sendDanmu in sendDanmaku.
     */
    String tag="VideoDetailMatchVideoView";
    private TextView titleView, danmuTypeView;
    private FrameLayout landGiftLayout;
    private PeriscopeVideoLayout periscopeLayout;
    private DanmakuManager danmakuManager;
    /**
     * Danmaku position in milliseconds to seek to once the danmaku view reports it is prepared. -1
     * means no seek is pending. danmakuPrepared applies it and then resets it to -1.
     */
    private long danmakuStartSeekPosition = -1;
    private boolean giftShow = true;
    protected boolean danmakuShow = true;
    /**
     * Set by showLandscapeBars and cleared by hideLandscapeBars. While it is true,
     * dispatchTouchEvent takes down-touches outside the bottom container, and hideAllWidget plus
     * the three *Clear transitions return early so the controls stay on screen.
     */
    private boolean maskShown = false;
    /**
     * Gates hideSystemUI inside hideAllWidget. startWindowFullscreen resets it to false on the
     * source player and sets it to true on the fullscreen copy.
     */
    private boolean canHideSystem = false;
    /**
     * Only the (Context, boolean) constructor sets this. Instances built through the other
     * constructors keep false, so hideAllWidget returns at once for them and the fullscreen button
     * is left alone in the changeUiTo* overrides.
     */
    private boolean fullscreenControl;
    private GiftVideoLandFragment danmuStyleManager;
    /**
     * Selected danmaku color: 0 is normal text, and the other values are the Danmu color constants
     * set by the select*Danmu methods. sendDanmaku sends to the server only when this is 0; any
     * positive value routes the text to onDanmuText instead.
     */
    private int danmuColorType = 0;
    /**
     * Status bar height in pixels, measured in init and used as the height of statusView.
     */
    private int statusBarHeight = 0;
    /**
     * Navigation bar height in pixels. init measures it, and most later readers reload it from the
     * "navigation_height" preference, which init writes only when it runs in fullscreen with a
     * height above 0.
     */
    private int navigationHeight = 0;
    /**
     * Character limit enforced by the TextWatcher on danmakuEdit, and the number shown in the
     * over-limit toast.
     */
    private int maxDanmuLength = 30;

    private Video video;
    private VideoActionListener actionListener;
    private MatchVideoGiftHelper matchHelper;
    private boolean voiceOn = true;
    /**
     * True while the portrait danmaku input row replaces the seek row, set by the ib_video_comment
     * toggle. hideAllWidget returns early while it is true, so auto-hide cannot remove the row the
     * user is typing in.
     */
    boolean inputShown = false;

    public VideoDetailMatchVideoView(Context context) {
        super(context);
    }

    public VideoDetailMatchVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes a boxed Boolean and passes it to the base constructor. A primitive true or false
     * argument binds to the boolean overload below instead, so the two overloads behave
     * differently.
     */
    public VideoDetailMatchVideoView(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    /**
     * Only constructor that records fullscreenControl. It calls the single-argument base
     * constructor, so init has already run by the time the field is assigned.
     */
    public VideoDetailMatchVideoView(Context context, boolean fullscreenControl) {
        super(context);
        this.fullscreenControl = fullscreenControl;
    }

    public boolean isVoiceOn() {
        return voiceOn;
    }

    public void setVoice(boolean voiceOn) {
        this.voiceOn = voiceOn;
    }

    /**
     * Fullscreen instances inflate the landscape match layout, or the live landscape layout when
     * the static isLiveMode is true. All other instances use the inline match layout. Because many
     * widgets exist in only some of these layouts, most findViewById results in init may be null.
     */
    @Override
    public int getLayoutId() {
        if (mIfCurrentIsFullscreen) {
            DLOG.e("islive", "isLive()=" + isLiveMode + ", getLayoutId");
            return !isLiveMode ? R.layout.view_video_detail_match_land : R.layout.view_video_live_land;
        } else {
            return R.layout.view_video_detail_match;
        }
    }

    /**
     * After the base seek, sends event code 36868 through EventManager with zero arguments and no
     * payload.
     */
    @Override
    public void seekTo(long time) {
        super.seekTo(time);
        EventManager.ins().sendEvent(36868, 0, 0, null);
    }

    /**
     * Runs from the base constructor after getLayoutId picks the layout. It binds every widget,
     * resets the landscape color picker to normal, sizes the status bar and gift areas, wires
     * clicks to this view's onClick, and installs the input listeners. It creates the
     * DanmakuManager last, so getParser, getDanmakuContext and getDanmakuManager depend on init
     * having finished.
     */
    @Override
    protected void init(Context context) {
        super.init(context);
        appContext = context;
        fullscreenView = (ImageView) findViewById(R.id.fullscreen);
        refreshButton = (ImageButton) findViewById(R.id.ib_refresh);
        giftVideoLandLayout = (FrameLayout) findViewById(R.id.id_gift_video_land_layout);
        liveLayout = (LinearLayout) findViewById(R.id.isZhiBo_ll);
        matchTitleView = (TextView) findViewById(R.id.match_title);
        muteButton = (ImageButton) findViewById(R.id.ib_mute);
        matchIconView = (ImageView) findViewById(R.id.match_icon);
        matchTypeView = (TextView) findViewById(R.id.match_type);
        progressBar = (SeekBar) findViewById(R.id.progress);
        currentTimeView = (TextView) findViewById(R.id.current);
        totalTimeView = (TextView) findViewById(R.id.total);
        topLayout = (RelativeLayout) findViewById(R.id.layout_top2);
        titleView = (TextView) findViewById(R.id.title);
        periscopeLayout = (PeriscopeVideoLayout) findViewById(R.id.heart_layout);
        followButton = (ImageView) findViewById(R.id.ib_video_follow);
        commentButton = (ImageView) findViewById(R.id.ib_video_comment);
        collectButton = (ImageView) findViewById(R.id.ib_video_collect);
        danmuButton = (ImageView) findViewById(R.id.ib_danmu);
        shareButton = (ImageView) findViewById(R.id.ib_share);
        commentLayout = (android.widget.RelativeLayout) findViewById(R.id.rl_video_detail_comment);
        commentCountView = (TextView) findViewById(R.id.tv_video_detail_comment);
        maskLayout = (android.widget.RelativeLayout) findViewById(R.id.rl_mask);
        statusView = findViewById(R.id.status_view);
        navigationLayout = (android.widget.LinearLayout) findViewById(R.id.navigation_view);
        coverView = (ImageView) findViewById(R.id.iv_cover);
        danmakuView = (DanmakuView) findViewById(R.id.danmaku_view);
        danmuLayout = (android.widget.RelativeLayout) findViewById(R.id.rl_video_detail_danmu);
        danmuIconView = (ImageView) findViewById(R.id.iv_video_detail_danmu);
        danmuCountView = (TextView) findViewById(R.id.tv_video_detail_danmu);
        collectLayout = (android.widget.RelativeLayout) findViewById(R.id.rl_video_detail_collect);
        collectIconView = (ImageView) findViewById(R.id.iv_video_detail_collect);
        collectCountView = (TextView) findViewById(R.id.tv_video_detail_collect);
        shareLayout = (android.widget.RelativeLayout) findViewById(R.id.rl_video_detail_share);
        giftShieldButton = (ImageButton) findViewById(R.id.ib_gift_shield);
        rightLayout = (android.widget.LinearLayout) findViewById(R.id.layout_right);
        //弹幕输入
        danmakuInputLayout = (android.widget.LinearLayout) findViewById(R.id.ll_danmaku_input);
        seekLayout = (android.widget.LinearLayout) findViewById(R.id.ll_seek);
        danmakuEdit = (EditText) findViewById(R.id.et_danmaku);
        sendButton = (Button) findViewById(R.id.btn_danmaku_send);
        giftAnimListView = (GiftAnimListView) findViewById(R.id.gift_land_anim_view);
        giftAnimView = (GiftAnimView) findViewById(R.id.gift_land_anim_view1);
        landGiftLayout = (FrameLayout) findViewById(R.id.fl_land_gift);

        landGiftButton = (ImageView) findViewById(R.id.ib_land_gift);

        landDanmuButton = (ImageButton) findViewById(R.id.ib_land_danmu);

        giftMarqueeView = (GiftMarqueeView) findViewById(R.id.marquee_land_view);
        //弹幕输入框
        landDanmuInputLayout = (RelativeLayout) findViewById(R.id.rl_input_danmu_land);

        normalDanmuButton = (ImageButton) findViewById(R.id.ib_danmu_normal_land);
        yellowDanmuButton = (ImageButton) findViewById(R.id.ib_danmu_yellow_land);
        blueDanmuButton = (ImageButton) findViewById(R.id.ib_danmu_blue_land);
        redDanmuButton = (ImageButton) findViewById(R.id.ib_danmu_red_land);
        danmuTypeView = (TextView) findViewById(R.id.tv_danmu_type_land);
        lookNumView = (TextView) findViewById(R.id.look_num);

        // Each instance starts with the landscape input panel hidden and the normal color selected
        // (type 0, chat_danmu_0 label, only the normal button selected), matching the value of
        // danmuColorType.
        if (landDanmuInputLayout != null) {
            landDanmuInputLayout.setVisibility(GONE);
        }
        danmuColorType = 0;
        if (danmuTypeView != null) {
            danmuTypeView.setText(appContext.getString(R.string.chat_danmu_0));
        }
        if (normalDanmuButton != null) {
            normalDanmuButton.setSelected(true);
        }
        if (yellowDanmuButton != null) {
            yellowDanmuButton.setSelected(false);
        }
        if (blueDanmuButton != null) {
            blueDanmuButton.setSelected(false);
        }
        if (redDanmuButton != null) {
            redDanmuButton.setSelected(false);
        }

        if (giftMarqueeView != null) {
            giftMarqueeView.setOrientation(false);
        }
        startCenterView = (ImageView) findViewById(R.id.start_center);

        // The center button restarts playback only after auto-complete. Taps in any other state
        // are ignored here, though the view stays visible until updateStartImage or onPrepared
        // hides it.
        if (startCenterView != null) {
            startCenterView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 播放完成后点击重新播放
                    if (mCurrentState == CURRENT_STATE_AUTO_COMPLETE) {
                        startCenterView.setVisibility(GONE);
                        startPlayLogic();
                    }
                }
            });
        }

        // Gives statusView a full-width height equal to the status bar, so landscape controls sit
        // below it. This replaces whatever layout params the XML declared.
        statusBarHeight = ViewUtil.getStatusBarHeight(appContext.getApplicationContext());
        if (statusView != null) {
            statusView.setLayoutParams(new android.widget.RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight));
        }

        //礼物动画
        if (landGiftLayout != null) {
            // The gift area takes 3/5 of the screen width when fullscreen and 4/5 otherwise. On a
            // 1080-pixel-wide screen that is 648 or 864 pixels. The changed params object is
            // modified in place and is not set again with setLayoutParams.
            android.widget.RelativeLayout.LayoutParams lap = (android.widget.RelativeLayout.LayoutParams) landGiftLayout.getLayoutParams();
            if (getCurrentPlayer().isIfCurrentIsFullscreen()) {
                lap.width = GamefyApp.getScreenWidth() * 3 / 5;
            } else {
                lap.width = GamefyApp.getScreenWidth() * 4 / 5;
            }
            lap.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        //底部导航栏隐藏
        navigationHeight = AndroidBug5497Workaround.getNavigationBarHeight(appContext.getApplicationContext());
        DLOG.d("navigation_height = " + navigationHeight);
        // The height is saved to preferences only when the bar exists and this is a fullscreen
        // instance, and navigationLayout then becomes as wide as the bar. Everywhere else the
        // placeholder is hidden. The first branch assumes navigationLayout is present in the
        // fullscreen layout.
        if (navigationHeight > 0 && mIfCurrentIsFullscreen) {
            PrefsStore.getInstance().putInt("navigation_height", navigationHeight);
            PrefsStore.getInstance().commit();
            android.widget.RelativeLayout.LayoutParams nlp = (android.widget.RelativeLayout.LayoutParams) navigationLayout.getLayoutParams();
            nlp.width = navigationHeight;
        } else if (navigationLayout != null) {
            navigationLayout.setVisibility(GONE);
        }

        // Starts in the inline arrangement. startWindowFullscreen later calls
        // setControlsVisible(true) on the fullscreen copy.
        setControlsVisible(false);

        if (refreshButton != null) {
            refreshButton.setOnClickListener(this);
        }

        if (danmuIconView != null) {
            danmuIconView.setOnClickListener(this);
        }
        if (followButton != null) {
            followButton.setOnClickListener(this);
        }
        if (commentButton != null) {
            commentButton.setOnClickListener(this);
        }
        if (danmuLayout != null) {
            danmuLayout.setOnClickListener(this);
        }
        if (danmuButton != null) {
            danmuButton.setOnClickListener(this);
        }
        if (commentLayout != null) {
            commentLayout.setOnClickListener(this);
        }
        if (shareLayout != null) {
            shareLayout.setOnClickListener(this);
        }
        if (shareButton != null) {
            shareButton.setOnClickListener(this);
        }
        if (sendButton != null) {
            sendButton.setOnClickListener(this);
        }
        if (giftShieldButton != null) {
            giftShieldButton.setOnClickListener(this);
        }
        if (landGiftButton != null) {
            landGiftButton.setOnClickListener(this);
        }
        if (landDanmuButton != null) {
            landDanmuButton.setOnClickListener(this);
        }
        if (normalDanmuButton != null) {
            normalDanmuButton.setOnClickListener(this);
        }
        if (yellowDanmuButton != null) {
            yellowDanmuButton.setOnClickListener(this);
        }
        if (blueDanmuButton != null) {
            blueDanmuButton.setOnClickListener(this);
        }
        if (redDanmuButton != null) {
            redDanmuButton.setOnClickListener(this);
        }
        if (collectLayout != null) {
            collectLayout.setOnClickListener(this);
        }
        if (collectButton != null) {
            collectButton.setOnClickListener(this);
        }
        if (muteButton != null) {
            muteButton.setOnClickListener(this);
        }

        // Uses the purple and white colors for the seek dialog's progress highlight and normal
        // state, and custom drawables for the volume and progress dialog bars.
        setDialogVolumeProgressBar(ContextCompat.getDrawable(context, R.drawable.video_volume_progress));
        setDialogProgressBar(ContextCompat.getDrawable(context, R.drawable.video_dialog_progress));
        this.mDialogProgressHighLightColor = ContextCompat.getColor(context, R.color.def_purple_color);
        this.mDialogProgressNormalColor = ContextCompat.getColor(context, R.color.white);

        this.setDialogProgressColor(ContextCompat.getColor(context, R.color.def_purple_color), ContextCompat.getColor(context, R.color.white));

        if (danmakuEdit != null) {
            // Only the IME send action sends. The listener returns true for every action, so other
            // editor actions are consumed and not handled further.
            danmakuEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    switch (actionId) {
                        case EditorInfo.IME_ACTION_SEND:
                            sendDanmaku();
                            break;
                        default:
                            break;
                    }
                    return true;
                }
            });
        }

        if (danmakuEdit != null) {
            // A guest touching the input opens login, and the touch is consumed so the field does
            // not gain focus. Logged-in touches return false and reach the EditText normally.
            danmakuEdit.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    boolean ret = false;
                    if (!UserManager.ins().isLogin()) {
                        openLogin();
                        ret = true;
                    }
                    return ret;
                }
            });
        }

        if (danmakuEdit != null) {
            // Enforces maxDanmuLength after each edit. oldChars keeps the CharSequence handed to
            // beforeTextChanged, and its length is read in afterTextChanged. leftLen is
            // maxDanmuLength minus that length, so it is negative once the limit is passed.
            danmakuEdit.addTextChangedListener(new TextWatcher() {
                int lastEditCursor;
                CharSequence oldChars;
                int end;

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    oldChars = s;
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Selection start and end are read after the edit. With no selection both
                    // equal the cursor position.
                    lastEditCursor = danmakuEdit.getSelectionStart();
                    end = danmakuEdit.getSelectionEnd();
                    // 最大长度剩余字符数
                    int leftLen = maxDanmuLength - oldChars.length();
                    // 超出最大长度时删除新输入的字符
                    if (oldChars.length() > maxDanmuLength) {
                        // When the selection starts at 0 nothing is deleted. Otherwise the range
                        // from one character before the selection start up to the selection end is
                        // removed. For example, with the cursor at 31 and no selection, characters
                        // 30..31 are deleted, the cursor is placed again and a toast showing the
                        // limit of 30 appears.
                        if (lastEditCursor != 0 && end != 0) {
                            // A selection wider than leftLen + 1 characters has its end pulled
                            // back to lastEditCursor + leftLen, which shortens the range passed to
                            // delete.
                            if (end - lastEditCursor > 0 && (end - lastEditCursor) > (leftLen + 1)) {
                                end = leftLen + lastEditCursor;
                            }
                            s.delete(lastEditCursor - 1, end);
                            danmakuEdit.setSelection(lastEditCursor);
                            ToastUtils.showToast(GamefyApp.getFormattedString(R.string.input_danmu_max_toast, maxDanmuLength));
                        }
                    }

                }
            });
        }

        // Consumes every touch on the top container so it never reaches the player surface below
        // and cannot trigger the base tap or gesture handling.
        getTopContainer().setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //屏蔽顶部view的点击事件
                return true;
            }
        });

        // DanmakuManager gets the danmaku view found above and reports back to danmakuPrepared
        // through this view.
        danmuStyleManager = GiftVideoLandFragment.newInstance();
        danmakuManager = new DanmakuManager(appContext, danmakuView);
        danmakuManager.setDanmakuCallback(this);
    }

    /**
     * Adds one to the comment count on the shared Video and shows the raw number. setVideo shows
     * the formatted number instead. Needs video to be set whenever commentCountView exists.
     */
    public void updateCommentCount() {
        if (commentCountView != null) {
            video.setCommentNum(video.getCommentNum() + 1);
            commentCountView.setText(String.valueOf(video.getCommentNum()));
        }
    }

    /**
     * While the mask is raised, a down-touch outside the bottom container hides the keyboard and
     * is consumed. Fifty milliseconds later, if the danmaku input row is still on screen, it is
     * swapped back for the seek row. The delay lets the keyboard hide first.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if ((event.getAction() == MotionEvent.ACTION_DOWN) && maskShown && !ViewUtil.isInsideView(event, mBottomContainer)) {
            SoftInputUtils.hideSoftInput(danmakuEdit);
            WeakHandler weakHandler = new WeakHandler();
            weakHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (danmakuInputLayout.isShown()) {
                        danmakuInputLayout.setVisibility(GONE);
                        seekLayout.setVisibility(VISIBLE);
                    }
                }
            }, 50L);
            return true;
        }
        // Any down-touch outside the landscape gift area asks the helper to hide its gift panel.
        // The touch is still passed to super, so it goes on to the view it landed on.
        if (landGiftLayout != null) {
            //礼物面板显示隐藏
            if ((event.getAction() == MotionEvent.ACTION_DOWN) && !ViewUtil.isInsideView(event, landGiftLayout)) {
                // 点在了外边
                if (matchHelper != null) {
                    matchHelper.hideLandGiftPanel();
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Returns whatever hideLandGiftPanel reports, or false when no helper is set. Callers can use
     * this to decide whether a back press was used to close the panel.
     */
    public boolean dismissMatchPanel() {
        boolean ret = false;
        if (matchHelper != null) {
            ret = matchHelper.hideLandGiftPanel();
        }
        return ret;
    }

    /**
     * Touches on the color buttons, send, gift, gift-shield and refresh buttons return false
     * without reaching the base handler, so they cannot start seek, volume or brightness gestures.
     * All other views reset the hide-key flag and get the base touch handling.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean ret = false;
        int id = v.getId();
        if (id != R.id.ib_danmu_normal_land && id != R.id.ib_danmu_yellow_land
                && id != R.id.ib_danmu_blue_land && id != R.id.ib_danmu_red_land
                && id != R.id.btn_danmaku_send && id != R.id.ib_land_gift
                && id != R.id.ib_gift_shield && id != R.id.ib_refresh) {
            setHideKey(false);
            ret = super.onTouch(v, event);
        }
        return ret;
    }

    /**
     * Empty override, so a double tap runs none of the base class's double-tap handling.
     */
    @Override
    protected void touchDoubleUp() {

    }

    /**
     * Toggles the lock flag and its icon. Locking also calls hideAllWidget, which may return early
     * (fullscreenControl false, input shown, mask or popup open), so the controls can stay visible
     * after locking.
     */
    @Override
    protected void lockTouchLogic() {
        if (mLockCurScreen) {
            mLockScreen.setImageResource(R.drawable.ic_lock_off);
            mLockCurScreen = false;
        } else {
            mLockScreen.setImageResource(R.drawable.ic_lock_on);
            mLockCurScreen = true;
            hideAllWidget();
        }
    }

    /**
     * In landscape, shows the system bars, the playing controls and the lock button together. In
     * portrait it does nothing.
     */
    public void restoreLandscapeUi() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            showSystemUI();
            changeUiToPlayingShow();
            setViewShowState(mLockScreen, VISIBLE);
        }
    }

    /**
     * In landscape the system bars follow the controls: they are hidden when the top container was
     * visible and shown otherwise, before the base toggle runs. In portrait topLayout copies the
     * bottom container's visibility after the toggle.
     */
    @Override
    protected void onClickUiToggle() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (mTopContainer.getVisibility() == VISIBLE) {
                hideSystemUI();
                super.onClickUiToggle();
            } else {
                showSystemUI();
                super.onClickUiToggle();
            }
        } else {
            super.onClickUiToggle();
            if (getBottomContainer().getVisibility() == View.VISIBLE) {
                if (topLayout != null) {
                    topLayout.setVisibility(View.VISIBLE);
                }
            } else {
                if (topLayout != null) {
                    topLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Returns without hiding anything when fullscreenControl is false or the portrait input is
     * shown. In landscape it also stops while the mask or color popup is open, hides the system
     * bars only when canHideSystem is set, and makes the gift button INVISIBLE rather than GONE,
     * so its space is kept.
     */
    @Override
    protected void hideAllWidget() {
        DLOG.d("hideAllWidget");
        if (!fullscreenControl || inputShown) {
            return;
        }
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (maskShown || (danmuPopup != null && danmuPopup.isShowing())) {
                return;
            }

            if (canHideSystem) {
                hideSystemUI();
            }

            super.hideAllWidget();

            if (rightLayout != null) {
                rightLayout.setVisibility(View.GONE);
            }

            if (landGiftButton != null) {
                landGiftButton.setVisibility(View.INVISIBLE);
            }
            if (danmuButton != null) {
                danmuButton.setVisibility(View.GONE);
            }
            if (commentButton != null) {
                commentButton.setVisibility(View.GONE);
            }

        } else {
            super.hideAllWidget();
            // While preparing, the top container stays visible after the base hide, without its
            // back button.
            if (mCurrentState == CURRENT_STATE_PREPAREING) {
                setViewShowState(mTopContainer, VISIBLE);
                setViewShowState(mBackButton, GONE);
            }

            if (muteButton != null) {
                muteButton.setVisibility(View.GONE);
            }
            if (rightLayout != null) {
                rightLayout.setVisibility(View.GONE);
            }
            if (isIfCurrentIsFullscreen()) {
                if (landGiftButton != null) {
                    landGiftButton.setVisibility(View.GONE);
                }
                if (danmuButton != null) {
                    danmuButton.setVisibility(View.GONE);
                }
                if (commentButton != null) {
                    commentButton.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Restores the landscape gift, danmaku and comment buttons in fullscreen, and always hides the
     * right-hand column. The fullscreen button is removed when fullscreenControl is set.
     */
    @Override
    protected void changeUiToNormal() {
        super.changeUiToNormal();
        DLOG.d("changeUiToNormal");
        if (fullscreenControl) {
            setViewShowState(mFullscreenButton, GONE);
        }
        if (isIfCurrentIsFullscreen()) {
            if (landGiftButton != null) {
                landGiftButton.setVisibility(View.VISIBLE);
            }
            if (danmuButton != null) {
                danmuButton.setVisibility(View.VISIBLE);
            }
            if (commentButton != null) {
                commentButton.setVisibility(View.VISIBLE);
            }
        }
        if (rightLayout != null) {
            rightLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Skipped while the mask or color popup is open, which keeps the controls in place during
     * input. Otherwise the base clear also hides the right column and, in fullscreen, the gift,
     * danmaku and comment buttons.
     */
    @Override
    protected void changeUiToClear() {
        DLOG.d("changeUiToClear");
        if (maskShown || (danmuPopup != null && danmuPopup.isShowing())) {
            return;
        }
        if (fullscreenControl) {
            setViewShowState(mFullscreenButton, GONE);
        }
        super.changeUiToClear();

        if (rightLayout != null) {
            rightLayout.setVisibility(View.GONE);
        }
        if (isIfCurrentIsFullscreen()) {
            if (landGiftButton != null) {
                landGiftButton.setVisibility(View.GONE);
            }
            if (danmuButton != null) {
                danmuButton.setVisibility(View.GONE);
            }
            if (commentButton != null) {
                commentButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the start button and loading spinner while preparing, hides the right column and, in
     * fullscreen, the gift, danmaku and comment buttons.
     */
    @Override
    protected void changeUiToPreparingShow() {
        super.changeUiToPreparingShow();
        DLOG.d("changeUiToPreparingShow");
        if (fullscreenControl) {
            setViewShowState(mFullscreenButton, GONE);
        }
        setViewShowState(mStartButton, VISIBLE);
        if (fullscreenControl) {
            setViewShowState(mFullscreenButton, GONE);
        }
        setViewShowState(mLoadingProgressBar, VISIBLE);
        if (rightLayout != null) {
            rightLayout.setVisibility(View.GONE);
        }
        if (isIfCurrentIsFullscreen()) {
            if (landGiftButton != null) {
                landGiftButton.setVisibility(View.GONE);
            }
            if (danmuButton != null) {
                danmuButton.setVisibility(View.GONE);
            }
            if (commentButton != null) {
                commentButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void changeUiToPrepareingClear() {
        super.changeUiToPrepareingClear();
        DLOG.d("changeUiToPrepareingClear");
    }

    /**
     * Shows the fullscreen action buttons and the mute button while playing. The right column
     * stays hidden in every state that these overrides handle.
     */
    @Override
    public void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();
        DLOG.d("changeUiToPlayingShow");
        if (fullscreenControl) {
            setViewShowState(mFullscreenButton, GONE);
        }
        if (rightLayout != null) {
            rightLayout.setVisibility(View.GONE);
        }
        if (isIfCurrentIsFullscreen()) {
            if (landGiftButton != null) {
                landGiftButton.setVisibility(View.VISIBLE);
            }
            if (danmuButton != null) {
                danmuButton.setVisibility(View.VISIBLE);
            }
            if (commentButton != null) {
                commentButton.setVisibility(View.VISIBLE);
            }
        }

        if (muteButton != null) {
            muteButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Like changeUiToClear, and also hides the mute button. The same guard on maskShown and the
     * popup applies.
     */
    @Override
    protected void changeUiToPlayingClear() {
        DLOG.d("changeUiToPlayingClear");
        if (maskShown || (danmuPopup != null && danmuPopup.isShowing())) {
            return;
        }
        if (fullscreenControl) {
            setViewShowState(mFullscreenButton, GONE);
        }
        super.changeUiToPlayingClear();

        if (rightLayout != null) {
            rightLayout.setVisibility(View.GONE);
        }
        if (muteButton != null) {
            muteButton.setVisibility(View.GONE);
        }
        if (isIfCurrentIsFullscreen()) {
            if (landGiftButton != null) {
                landGiftButton.setVisibility(View.GONE);
            }
            if (danmuButton != null) {
                danmuButton.setVisibility(View.GONE);
            }
            if (commentButton != null) {
                commentButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Paused with controls showing: the fullscreen action buttons come back and the right column
     * stays hidden.
     */
    @Override
    protected void changeUiToPauseShow() {
        super.changeUiToPauseShow();
        DLOG.d("changeUiToPauseShow");
        if (fullscreenControl) {
            setViewShowState(mFullscreenButton, GONE);
        }
        if (rightLayout != null) {
            rightLayout.setVisibility(View.GONE);
        }
        if (isIfCurrentIsFullscreen()) {
            if (landGiftButton != null) {
                landGiftButton.setVisibility(View.VISIBLE);
            }
            if (danmuButton != null) {
                danmuButton.setVisibility(View.VISIBLE);
            }
            if (commentButton != null) {
                commentButton.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Same guard as the other *Clear transitions, then hides the right column and the fullscreen
     * action buttons.
     */
    @Override
    protected void changeUiToPauseClear() {
        DLOG.d("changeUiToPauseClear");
        if (maskShown || (danmuPopup != null && danmuPopup.isShowing())) {
            return;
        }
        if (fullscreenControl) {
            setViewShowState(mFullscreenButton, GONE);
        }
        super.changeUiToPauseClear();

        if (rightLayout != null) {
            rightLayout.setVisibility(View.GONE);
        }
        if (isIfCurrentIsFullscreen()) {
            if (landGiftButton != null) {
                landGiftButton.setVisibility(View.GONE);
            }
            if (danmuButton != null) {
                danmuButton.setVisibility(View.GONE);
            }
            if (commentButton != null) {
                commentButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Keeps the start button visible while buffering during playback.
     */
    @Override
    protected void changeUiToPlayingBufferingShow() {
        super.changeUiToPlayingBufferingShow();
        DLOG.d("changeUiToPlayingBufferingShow");
        if (fullscreenControl) {
            setViewShowState(mFullscreenButton, GONE);
        }
        mStartButton.setVisibility(View.VISIBLE);
        if (fullscreenControl) {
            setViewShowState(mFullscreenButton, GONE);
        }
    }

    /**
     * Closes any of the seek, volume or brightness gesture dialogs still open when playback ends.
     */
    @Override
    protected void changeUiToCompleteShow() {
        super.changeUiToCompleteShow();
        DLOG.d("changeUiToCompleteShow");
        if (fullscreenControl) {
            setViewShowState(mFullscreenButton, GONE);
        }
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        if (mVolumeDialog != null && mVolumeDialog.isShowing()) {
            mVolumeDialog.dismiss();
        }
        if (mBrightnessDialog != null && mBrightnessDialog.isShowing()) {
            mBrightnessDialog.dismiss();
        }
    }

    @Override
    protected void changeUiToCompleteClear() {
        super.changeUiToCompleteClear();
        DLOG.d("changeUiToCompleteClear");

    }

    /**
     * The error state shows both containers and the start button, with no spinner, thumbnail or
     * back button, so the user can retry from the start button.
     */
    @Override
    protected void changeUiToError() {
        super.changeUiToError();
        DLOG.d("changeUiToError");
        if (fullscreenControl) {
            setViewShowState(mFullscreenButton, GONE);
        }
        setViewShowState(mTopContainer, VISIBLE);
        setViewShowState(mBottomContainer, VISIBLE);
        setViewShowState(mStartButton, VISIBLE);
        setViewShowState(mLoadingProgressBar, GONE);
        setViewShowState(mThumbImageViewLayout, GONE);
        setViewShowState(mBackButton, GONE);
    }

    /**
     * Applies the same error layout as changeUiToError on request, without waiting for the player
     * state to change.
     */
    public void showErrorState() {
        DLOG.d("changeUiToError");
        super.changeUiToError();
        if (fullscreenControl) {
            setViewShowState(mFullscreenButton, GONE);
        }
        setViewShowState(mTopContainer, VISIBLE);
        setViewShowState(mBottomContainer, VISIBLE);
        setViewShowState(mStartButton, VISIBLE);
        setViewShowState(mLoadingProgressBar, GONE);
        setViewShowState(mThumbImageViewLayout, GONE);
        setViewShowState(mBackButton, GONE);
    }

    /**
     * Playing shows a pause icon that depends on orientation. Any other state shows a play icon,
     * or match_play_btn when the tag is "回看". On auto-complete the replay button and the cover
     * thumbnail are also shown.
     */
    @Override
    protected void updateStartImage() {
        super.updateStartImage();
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            if (isIfCurrentIsFullscreen()) {
                ((ImageView) mStartButton).setImageResource(R.drawable.video_pause_land_selector);
            } else {
                ((ImageView) mStartButton).setImageResource(R.drawable.video_pause_selector);
            }
        } else {
            if (mCurrentState == CURRENT_STATE_AUTO_COMPLETE && startCenterView != null) {
                startCenterView.setVisibility(VISIBLE);
                startCenterView.setImageResource(R.drawable.ic_video_replay_list);
                if (video != null) {
                    setViewShowState(mThumbImageViewLayout, VISIBLE);
                    ImageLoader.getInstance().display(getContext().getApplicationContext(), video.getHarPic(), R.drawable.ic_def_cover, coverView);
                }
            }
            if (isIfCurrentIsFullscreen()) {
                if (video != null && TextUtils.equals("回看", video.getTags())) {
                    ((ImageView) mStartButton).setImageResource(R.drawable.match_play_btn);
                } else {
                    ((ImageView) mStartButton).setImageResource(R.drawable.video_play_land_selector);
                }
            } else {
                if (video != null && TextUtils.equals("回看", video.getTags())) {
                    ((ImageView) mStartButton).setImageResource(R.drawable.match_play_btn);
                } else {
                    ((ImageView) mStartButton).setImageResource(R.drawable.ic_video_play_nor);
                }
            }
        }
    }

    /**
     * Always false here, so onPrepared always hides the thumbnail and prepares the danmaku. It is
     * protected so a subclass can return true to skip that.
     */
    protected boolean getSkip() {
        return false;
    }

    /**
     * Hides the cover, prepares the danmaku view if it is not yet prepared, and clears the replay
     * button, which updateStartImage may have shown on auto-complete.
     */
    @Override
    public void onPrepared() {
        super.onPrepared();
        //设置弹幕相关属性
        if (!getSkip()) {
            setViewShowState(mThumbImageViewLayout, GONE);
            prepareDanmaku(this);//准备弹幕
            if (startCenterView != null && startCenterView.getVisibility() == VISIBLE) {
                startCenterView.setVisibility(GONE);
            }
        }
    }

    @Override
    public void onVideoPause() {
        super.onVideoPause();
        if (danmakuManager != null) {
            danmakuManager.pause();
        }
    }

    @Override
    public void onVideoResume() {
        super.onVideoResume();
        if (danmakuManager != null) {
            danmakuManager.resume();
        }
    }

    /**
     * Releases the danmaku view at the end. A later replay goes through onPrepared again, where
     * prepareDanmaku prepares it once more if it no longer reports prepared.
     */
    @Override
    public void onCompletion() {
        super.onCompletion();
        releaseDanmakuView(this);
    }

    @Override
    public void onSeekComplete() {
        super.onSeekComplete();
        if (mProgressBar != null) {
            // Maps the 0-100 progress bar back to milliseconds. For example, progress 50 on a
            // 120000 ms video gives 60000 ms.
            int time = mProgressBar.getProgress() * getDuration() / 100;
            // A prepared danmaku view seeks now. An unprepared one stores the time as a pending
            // seek that danmakuPrepared applies later. Nothing happens before the first play
            // (mHadPlay false).
            if (mHadPlay && this.getDanmakuView() != null && this.getDanmakuView().isPrepared()) {
                seekDanmakuView(this, time);
            } else if (mHadPlay && this.getDanmakuView() != null && !this.getDanmakuView().isPrepared()) {
                this.setDanmakuStartSeekPosition(time);
            }
            //重置礼物动画横向的
            if (((VideoDetailMatchVideoView) getCurrentPlayer()).getGiftAnimListView() != null) {
                ((VideoDetailMatchVideoView) getCurrentPlayer()).getGiftAnimListView().clearQueue();
            }
            //点赞
            if (((VideoDetailMatchVideoView) getCurrentPlayer()).getPeriscopeLayout() != null) {
                ((VideoDetailMatchVideoView) getCurrentPlayer()).getPeriscopeLayout().start();
            }
        }
    }

    /**
     * Applies a pending seek only once and resets it to -1, so a later prepare does not jump back
     * again. It then reapplies the show or hide choice, because a newly prepared view does not yet
     * reflect danmakuShow.
     */
    @Override
    public void danmakuPrepared() {
        if (getDanmakuStartSeekPosition() != -1) {
            seekDanmakuView(this, getDanmakuStartSeekPosition());
            setDanmakuStartSeekPosition(-1);
        }
        updateDanmakuVisibility();
    }

    /**
     * Guests go to login. Otherwise it selects the free normal color, type 0, with no coin check,
     * and dereferences the landscape color widgets, which the layout must contain.
     */
    public void selectNormalDanmu() {
        if (!UserManager.ins().isLogin()) {
            openLogin();

        } else {
            danmuColorType = 0;
            danmuTypeView.setText(appContext.getString(R.string.chat_danmu_0));
            normalDanmuButton.setSelected(true);
            yellowDanmuButton.setSelected(false);
            blueDanmuButton.setSelected(false);
            redDanmuButton.setSelected(false);
        }
    }

    public void selectYellowDanmu() {
        if (!UserManager.ins().isLogin()) {
            openLogin();
        } else {
            // Yellow needs at least 300 coins. Below that a recharge dialog for yellow opens and
            // the current selection is kept.
            if (UserManager.ins().getCoins() < 300) {
                //金币不足，充值
                new DanmuRechargeDialog(appContext, Danmu.DANMU_COLOR_YELLOW).show();
            } else {
                danmuTypeView.setText(appContext.getString(R.string.chat_danmu_1));
                danmuColorType = Danmu.DANMU_COLOR_YELLOW;
                normalDanmuButton.setSelected(false);
                yellowDanmuButton.setSelected(true);
                blueDanmuButton.setSelected(false);
                redDanmuButton.setSelected(false);
                ToastUtils.showCenterToast(GamefyApp.getFormattedString(R.string.danmu_yellow_toast));
            }
        }
    }

    public void selectBlueDanmu() {
        if (!UserManager.ins().isLogin()) {
            openLogin();
        } else {
            // Blue needs at least 100 coins, otherwise a recharge dialog for blue opens and the
            // selection does not change.
            if (UserManager.ins().getCoins() < 100) {
                //金币不足，充值
                new DanmuRechargeDialog(appContext, Danmu.DANMU_COLOR_BLUE).show();
            } else {
                danmuTypeView.setText(appContext.getString(R.string.chat_danmu_2));
                danmuColorType = Danmu.DANMU_COLOR_BLUE;
                normalDanmuButton.setSelected(false);
                yellowDanmuButton.setSelected(false);
                blueDanmuButton.setSelected(true);
                redDanmuButton.setSelected(false);
                ToastUtils.showCenterToast(GamefyApp.getFormattedString(R.string.danmu_blue_toast));
            }
        }
    }

    public void selectRedDanmu() {
        if (!UserManager.ins().isLogin()) {
            openLogin();
        } else {
            // Red needs at least 500 coins, otherwise a recharge dialog for red opens and the
            // selection does not change.
            if (UserManager.ins().getCoins() < 500) {
                //金币不足，充值
                new DanmuRechargeDialog(appContext, Danmu.DANMU_COLOR_RED).show();
            } else {
                danmuTypeView.setText(appContext.getString(R.string.chat_danmu_3));
                danmuColorType = Danmu.DANMU_COLOR_RED;
                normalDanmuButton.setSelected(false);
                yellowDanmuButton.setSelected(false);
                blueDanmuButton.setSelected(false);
                redDanmuButton.setSelected(true);
                ToastUtils.showCenterToast(GamefyApp.getFormattedString(R.string.danmu_red_toast));
            }
        }
    }


    /**
     * Maps the popup index to a color: 0 is normal, 1 blue, 2 yellow, 3 red. Any other index is
     * ignored. The chosen method still does its own login and coin checks.
     */
    @Override
    public void onColorSelected(int type) {
        if (type == 0) {
            selectNormalDanmu();
        } else if (type == 1) {
            selectBlueDanmu();
        } else if (type == 2) {
            selectYellowDanmu();
        } else if (type == 3) {
            selectRedDanmu();
        }
    }

    /**
     * Every id handled here also passes through the base onClick after the switch, unless a case
     * returns early (fast double click, login redirect, or no video when collecting).
     */
    @Override
    public void onClick(View v) {
        // Drops clicks that ClickUtil judges too fast after the previous one. Neither the local
        // handling nor the base onClick runs for them.
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_video_detail_danmu:
            case R.id.rl_video_detail_danmu:
            case R.id.ib_danmu:
                // All three danmaku toggles flip the same flag, so the inline icon and the
                // landscape button always agree.
                danmakuShow = !danmakuShow;
                updateDanmakuVisibility();
                break;

            case R.id.ib_video_follow:
                if (!UserManager.ins().isLogin()) {
                    openLogin();
                    return;
                }
                // A focus status of 1 means followed. Clicking then unfollows, and any other value
                // follows. Needs video to be set.
                if (video.getFocusStatus() == 1) {
                    cancelFollow();
                } else {
                    followUser();
                }
                break;
            case R.id.ib_video_comment:
                if (!UserManager.ins().isLogin()) {
                    openLogin();
                    return;
                }
                // Switches between the seek row and the danmaku input row. Showing input focuses
                // the field, opens the keyboard and sets inputShown, which keeps hideAllWidget
                // from hiding the row.
                if (seekLayout.getVisibility() == View.VISIBLE) {
                    danmakuInputLayout.setVisibility(VISIBLE);
                    seekLayout.setVisibility(GONE);
                    danmakuEdit.requestFocus();
                    SoftInputUtils.showSoftInput2(danmakuEdit);
                    inputShown = true;
                } else {
                    danmakuInputLayout.setVisibility(GONE);
                    seekLayout.setVisibility(VISIBLE);
                    inputShown = false;
                }
                break;
            case R.id.rl_video_detail_comment:
                if (actionListener != null) {
                    actionListener.onCommentClick();
                }
                break;
            case R.id.rl_video_detail_collect:
            case R.id.ib_video_collect:
                DLOG.e("ib_video_collect");
                if (!UserManager.ins().isLogin()) {
                    openLogin();
                    return;
                }
                // Collect status 1 means collected, so the click cancels. With no video the method
                // returns and the base onClick is skipped.
                if (video != null) {
                    if (video.getCollectStatus() == 1) {
                        //取消收藏
                        cancelCollect();
                    } else {
                        //收藏
                        addCollect();
                    }
                } else {
                    return;
                }
                break;
            case R.id.rl_video_detail_share:
            case R.id.ib_share:
                if (matchHelper != null) {
                    matchHelper.share();
                }
                break;
            case R.id.ib_land_gift: {
                if (!UserManager.ins().isLogin()) {
                    openLogin();
                    return;
                }

                // Toggles the controls first. The gift panel opens only when the tag is not "直播",
                // as the comment below says.
                onClickUiToggle();
                //直播界面没有送礼功能
                if (!TextUtils.equals(video.getTags(), "直播")) {
                    if (matchHelper != null) {
                        matchHelper.showGift();
                    }
                }
                break;
            }
            case R.id.ib_land_danmu:
                if (danmuPopup == null) {
                    danmuPopup = new DanmuColorPopup(appContext);
                    danmuPopup.setListener(this);
                }
                // Reloads the saved navigation bar height so the popup sits to the left of the
                // bar. Its x offset is that height plus PhoneUtil.dip2px of 90, and its y offset
                // is PhoneUtil.dip2px of 50, from the bottom-right corner of the activity's decor
                // view.
                navigationHeight = PrefsStore.getInstance().getInt2("navigation_height", 0);
                danmuPopup.showAtLocation(((Activity) appContext).getWindow().getDecorView(), Gravity.BOTTOM | Gravity.RIGHT, navigationHeight + PhoneUtil.dip2px(appContext, 90), PhoneUtil.dip2px(appContext, 50));
                break;

            case R.id.ib_danmu_normal_land:
                selectNormalDanmu();
                break;
            case R.id.ib_danmu_yellow_land:
                selectYellowDanmu();
                break;
            case R.id.ib_danmu_blue_land:
                selectBlueDanmu();
                break;
            case R.id.ib_danmu_red_land:
                selectRedDanmu();
                break;
            case R.id.ib_gift_shield: {
                giftShow = !giftShow;
                updateGiftShieldState(giftShieldButton);
                break;
            }
            // Unlike sendDanmaku, a guest tapping send gets no login screen here. The click
            // returns silently.
            case R.id.btn_danmaku_send:
                if (!UserManager.ins().isLogin()) {
                    return;
                }
                sendDanmaku();
                break;
            case R.id.ib_mute:
                // Flips the local flag, swaps the icon and applies mute to the shared
                // GSYVideoManager, so the setting also applies to other players using that
                // manager.
                voiceOn = !voiceOn;
                if (muteButton != null) {
                    muteButton.setImageResource(voiceOn ? R.drawable.img_voice_dakai : R.drawable.img_voice_guanbi);
                }
                GSYVideoManager.instance().setNeedMute(!voiceOn);
                break;
            case R.id.ib_refresh:
                startPlayLogic();
                break;
            default:
                break;
        }
        // Resets the hide-key flag before the base click handling, matching what onTouch does for
        // forwarded touches.
        setHideKey(false);
        super.onClick(v);
    }

    /**
     * Sets the static layout flag from the video tag before super builds the fullscreen copy,
     * because the copy's getLayoutId reads it during construction. Then it copies this player's
     * video, helper, follow, mute, collect, gift and danmaku state into the copy. video must be
     * non-null here.
     */
    @Override
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        DLOG.d("startWindowFullscreen");
        canHideSystem = false;
        super.setHideKey(false);
        if (TextUtils.equals("直播", video.getTags())) {
            isLiveMode = true;
        } else {
            isLiveMode = false;
        }
        DLOG.e(video.getTags());
        // The returned player is a separate instance. Changes after this point are made on
        // videoPlayer, except for the soft-input mode and the landGiftContainer field on this
        // instance.
        final GSYBaseVideoPlayer gsyBaseVideoPlayer = super.startWindowFullscreen(context, actionBar, statusBar);
        if (gsyBaseVideoPlayer != null) {
            VideoDetailMatchVideoView videoPlayer = (VideoDetailMatchVideoView) gsyBaseVideoPlayer;
            ((Activity) appContext).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

            videoPlayer.setControlsVisible(true);
            videoPlayer.setCanHideSystem(true);
            //显示底部条
            navigationHeight = PrefsStore.getInstance().getInt2("navigation_height", 0);
            if (navigationHeight > 0) {
                final View navigationView = videoPlayer.findViewById(R.id.navigation_view);
                navigationView.setVisibility(VISIBLE);
            }
            // The copy's gift layout is emptied and given a new FrameLayout with the gift
            // container id. The view is built on this instance but added to the copy's layout.
            videoPlayer.getLandGiftLayout().removeAllViews();
            landGiftContainer = new FrameLayout(appContext);
            landGiftContainer.setId(R.id.id_gift_video_land_layout);
            videoPlayer.getLandGiftLayout().addView(landGiftContainer);
            // The copy's gift flag comes from LiveManager, which updateGiftShieldState keeps in
            // step, rather than from this instance's giftShow.
            videoPlayer.setGiftShow(LiveManager.ins().isShowGiftEffect());
            videoPlayer.setMatchHelper(getVideoMatchHelper());
            videoPlayer.setVideo(getVideo());
            videoPlayer.updateFollowUi();
            videoPlayer.setVoice(isVoiceOn());
            videoPlayer.updateMuteIcon((ImageButton) videoPlayer.findViewById(R.id.ib_mute));
            videoPlayer.updateCollectUi();
           /*************弹幕************/
            // The fullscreen copy's danmaku starts at the current playback time. The position is
            // stored as a pending seek and applied in danmakuPrepared once the copy's danmaku view
            // reports it is prepared.
            videoPlayer.setDanmakuStartSeekPosition(getCurrentPositionWhenPlaying());
            videoPlayer.setDanmaKuShow(getDanmaKuShow());
            if (videoPlayer.getDanmakuView() != null && !videoPlayer.getDanmakuView().isPrepared() && danmakuManager != null) {
                videoPlayer.getDanmakuView().prepare(videoPlayer.getParser(), videoPlayer.getDanmakuContext());
            }

            // Any exception from the gift-shield update or from hiding ll_loading is swallowed, so
            // a landscape layout without these views does not break entering fullscreen.
            try {
                videoPlayer.updateGiftShieldState((ImageButton) videoPlayer.findViewById(R.id.ib_gift_shield));
                videoPlayer.findViewById(R.id.ll_loading).setVisibility(GONE);
            } catch (Exception e) {
            }
            // Live videos open fullscreen with the danmaku input row already visible.
            if (TextUtils.equals("直播", video.getTags())) {
                videoPlayer.findViewById(R.id.ll_danmaku_input).setVisibility(View.VISIBLE);
            }

        }
        return gsyBaseVideoPlayer;
    }

    /**
     * Reads the mute state from GSYVideoManager rather than the local voiceOn flag, so the icon
     * matches the actual output. A null button is skipped.
     */
    private void updateMuteIcon(ImageView muteBtn) {
        if (!GSYVideoManager.instance().isNeedMute()) {
            if (muteBtn != null) {
                muteBtn.setImageResource(R.drawable.img_voice_dakai);
            }
        } else {
            if (muteBtn != null) {
                muteBtn.setImageResource(R.drawable.img_voice_guanbi);
            }
        }
    }

    /**
     * Runs on the inline player when leaving fullscreen. gsyVideoPlayer is the fullscreen copy
     * being discarded, and its video, danmaku flag, helper and gift flag are copied back here.
     */
    @Override
    protected void resolveNormalVideoShow(View oldF, ViewGroup vp, GSYVideoPlayer gsyVideoPlayer) {
        DLOG.d("resolveNormalVideoShow");
        super.resolveNormalVideoShow(oldF, vp, gsyVideoPlayer);
        if (gsyVideoPlayer != null) {
            DLOG.d("resolveNormalVideoShow");
            final VideoDetailMatchVideoView player = (VideoDetailMatchVideoView) gsyVideoPlayer;
            ((Activity) appContext).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            navigationHeight = PrefsStore.getInstance().getInt2("navigation_height", 0);
            if (navigationHeight > 0) {
                final View navigationView = ((VideoDetailMatchVideoView) gsyVideoPlayer).findViewById(R.id.navigation_view);
                navigationView.setVisibility(GONE);
            }
            player.getLandGiftLayout().removeAllViews();
            setVideo(player.getVideo());
            setDanmaKuShow(player.getDanmaKuShow());
            setMatchHelper(player.getVideoMatchHelper());
            // hideAllWidget is called before setGiftShow and the mute icon refresh. It does
            // nothing unless fullscreenControl is set and no input is shown.
            hideAllWidget();
            setGiftShow(player.isGiftShow());
            updateMuteIcon((ImageView) muteButton);
            // If the copy's danmaku was running, the inline danmaku jumps to the copy's position,
            // its visibility is reapplied and the copy's view is released. When the copy's view
            // was never prepared, the inline danmaku position is left as it was.
            if (player.getDanmakuView() != null && player.getDanmakuView().isPrepared()) {
                seekDanmakuView(this, player.getCurrentPositionWhenPlaying());
                updateDanmakuVisibility();
                releaseDanmakuView(player);
            }

        }
    }

    /**
     * true gives the fullscreen arrangement: status spacer, lock button and action buttons shown,
     * input row and list gift animation hidden. false gives the inline arrangement, where the
     * navigation placeholder, status spacer, input row and fullscreen-only buttons are hidden.
     */
    public void setControlsVisible(boolean visible) {
        if (visible) {
            if (danmakuInputLayout != null) {
                danmakuInputLayout.setVisibility(View.GONE);
            }
            if (giftAnimView != null) {
                giftAnimView.setVisibility(View.GONE);
            }

            if (danmuButton != null) {
                danmuButton.setVisibility(View.VISIBLE);
            }
            if (commentButton != null) {
                commentButton.setVisibility(View.VISIBLE);
            }
            if (landGiftButton != null) {
                landGiftButton.setVisibility(View.VISIBLE);
            }
            if (statusView != null) {
                statusView.setVisibility(View.VISIBLE);
            }
            if (mLockScreen != null) {
                mLockScreen.setVisibility(View.VISIBLE);
            }
            if (giftMarqueeView != null) {
                giftMarqueeView.setOrientation(false);
            }
        } else {
            if (navigationLayout != null) {
                navigationLayout.setVisibility(View.GONE);
            }
            if (statusView != null) {
                statusView.setVisibility(View.GONE);
            }
            if (danmakuInputLayout != null) {
                danmakuInputLayout.setVisibility(View.GONE);
            }

            if (giftAnimView != null) {
                giftAnimView.setVisibility(GONE);
            }

            if (landGiftButton != null) {
                landGiftButton.setVisibility(GONE);
            }
            if (danmuButton != null) {
                danmuButton.setVisibility(View.GONE);
            }
            if (commentButton != null) {
                commentButton.setVisibility(GONE);
            }
        }
    }

    /**
     * Sizes the navigation placeholder to the saved bar height, or hides it when none was saved
     * (the default is 0). navigationLayout must exist in the inflated layout.
     */
    private void updateNavigationLayout() {
        navigationHeight = PrefsStore.getInstance().getInt2("navigation_height", 0);
        if (navigationHeight > 0) {
            android.widget.RelativeLayout.LayoutParams nlp = (android.widget.RelativeLayout.LayoutParams) navigationLayout.getLayoutParams();
            nlp.width = navigationHeight;
            navigationLayout.setVisibility(View.VISIBLE);
        } else {
            navigationLayout.setVisibility(View.GONE);
        }
    }

    public void loadCoverImage(String url) {
        ImageLoader.getInstance().display(getContext().getApplicationContext(), url, R.drawable.ic_def_cover, coverView);
    }

    /**
     * 发送弹幕
     */
    public void sendDanmaku() {
        // Guests are sent to login. Sends that ClickUtil judges too close to the last one are
        // refused with a toast. Blank text after trimming only shows the empty-text toast.
        if (!UserManager.ins().isLogin()) {
            openLogin();
            return;
        }

        if (ClickUtil.isFastChatSend()) {
            ToastUtils.showToast(appContext.getString(R.string.chat_danmu_fast));
            return;
        }
        final String content = danmakuEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showToast(appContext.getString(R.string.chat_danmu_empty));
        } else {
            // Colored danmaku go to onDanmuText. Only type 0 reaches the listener and the server
            // call below. The input field is cleared only on this normal path.
            if (danmuColorType > 0) {
                onDanmuText(content);
            } else {
                //发送文本弹幕
                if (actionListener != null) {
                    // The listener hears about every normal send, whatever the tag.
                    actionListener.onSendDanmu(content);
                }
                // Only replay videos post the danmaku to the server. The playback time is sent in
                // whole seconds, so 125400 ms becomes 125.
                if (TextUtils.equals("回看", video.getTags())) {
                    //回看要进入网络请求
                    API_Video.ins().sendDanmu(tag, UserManager.ins().getUid(),
                            video.getVid(), 7, "1111111111",
                            0, 25, getCurrentPositionWhenPlaying() / 1000, content, new JsonResponseCallback() {

                                @Override
                                public boolean onJsonResponse(JSONObject data, int errCode, String errMsg, int resultId, boolean cache) {
                                    DLOG.e("errCode=" + errCode);
                                    // Only a 200 reply adds the text to the local danmaku layer,
                                    // marked as the user's own, with the uid and name from
                                    // UserManager.
                                    if (errCode == 200) {
                                        //显示弹幕
                                        Danmu d = new Danmu();
                                        d.setType(Danmu.DANMU_TYPE_TEXT);
                                        d.setUid(UserManager.ins().getUid());
                                        d.setNickname(UserManager.ins().getName());
                                        d.setSelf(true);
                                        d.setLive(true);
                                        d.setContent(content);
                                        danmakuManager.addDanmaku(d);
                                    }
                                    return false;
                                }
                            });
                }
                // Clears the field and hides the keyboard straight away, without waiting for the
                // server reply.
                if (danmakuEdit != null) {
                    danmakuEdit.setText("");
                    SoftInputUtils.hideSoftInput(danmakuEdit);
                }
            }
        }

    }

    public void setCanHideSystem(boolean canHide) {
        canHideSystem = canHide;
    }

    public ViewGroup getTopContainer() {
        return mTopContainer;
    }

    public ViewGroup getBottomContainer() {
        return mBottomContainer;
    }

    public GiftAnimView getGiftAnimListView() {
        return giftAnimView;
    }

    public FrameLayout getLandGiftLayout() {
        return landGiftLayout;
    }

    /**
     * Each gesture dialog sets the app-wide GamefyApp.connected flag to true. setShowDialog and
     * isDialogShowing write and read the same static flag.
     */
    @Override
    protected void showProgressDialog(float deltaX, String seekTime, int seekTimePosition, String totalTime, int totalTimeDuration) {
        super.showProgressDialog(deltaX, seekTime, seekTimePosition, totalTime, totalTimeDuration);
        GamefyApp.connected = true;
    }

    @Override
    protected void showVolumeDialog(float deltaY, int volumePercent) {
        super.showVolumeDialog(deltaY, volumePercent);
        GamefyApp.connected = true;
    }

    @Override
    protected void showBrightnessDialog(float percent) {
        super.showBrightnessDialog(percent);
        GamefyApp.connected = true;
    }

    /**
     * Writes the shared flag directly. The value is seen by every player instance, because it is
     * static on GamefyApp.
     */
    public void setShowDialog(boolean isShowingHideKey) {
        GamefyApp.connected = isShowingHideKey;
    }

    public boolean isDialogShowing() {
        return GamefyApp.connected;
    }

    /**
     * Posted so it runs on the UI thread after the current frame. The shield button's selected
     * state is the reverse of giftShow. Each branch sends its own EventManager code (28690 when
     * shown, 28689 when hidden) and stores the choice in LiveManager, which startWindowFullscreen
     * later reads.
     */
    private void updateGiftShieldState(final ImageButton giftShieldBtn) {
        post(new Runnable() {
            @Override
            public void run() {
                if (giftShow) {
                    if (isIfCurrentIsFullscreen()) {
                    }

                    if (giftShieldBtn != null) {
                        giftShieldBtn.setSelected(false);
                    }
                    EventManager.ins().sendEvent(28690, 0, 0, null);
                    LiveManager.ins().setGiftEffectShow(true);

                } else {
                    if (isIfCurrentIsFullscreen()) {
                    }
                    if (giftShieldBtn != null) {
                        giftShieldBtn.setSelected(true);
                    }
                    EventManager.ins().sendEvent(28689, 0, 0, null);
                    LiveManager.ins().setGiftEffectShow(false);
                }
            }
        });
    }

    /**
     * Layouts with the detail icon show the collected icon and the formatted count. Otherwise the
     * landscape collect button gets its own icon pair. collectCountView is assumed to exist
     * whenever collectIconView does.
     */
    private void updateCollectUi() {
        if (video != null) {
            if (collectIconView != null) {
                if (video.getCollectStatus() == 1) {
                    collectIconView.setImageResource(R.drawable.img_video_detail_collected);
                } else {
                    collectIconView.setImageResource(R.drawable.img_video_detail_collect);
                }
                collectCountView.setText(StringUtil.formatNumber(getContext(), video.getCollectNum()));
            } else if (collectButton != null) {
                if (video.getCollectStatus() == 1) {
                    collectButton.setImageResource(R.drawable.img_shoucang_4);
                } else {
                    collectButton.setImageResource(R.drawable.img_shoucang_guanbi);
                }
            }
        }
    }

    /**
     * A focus status of 1 shows the followed icon, and any other value shows the not-followed
     * icon. It does nothing while video is null.
     */
    private void updateFollowUi() {
        if (video != null) {
            if (followButton != null) {
                if (video.getFocusStatus() == 1) {
                    followButton.setImageResource(R.drawable.ic_collect_yes2);
                } else {
                    followButton.setImageResource(R.drawable.ic_collect_no2);
                }
            }
        }
    }

    /**
     * Posted so the change runs after pending layout. Hiding also clears danmaku already on
     * screen. Showing does not restore them, so only new danmaku appear. The selected state of
     * danmuButton is the reverse of danmakuShow.
     */
    protected void updateDanmakuVisibility() {
        post(new Runnable() {
            @Override
            public void run() {
                if (danmakuShow) {
                    if (!getDanmakuView().isShown()) {
                        getDanmakuView().show();
                    }
                    if (danmuIconView != null) {
                        danmuIconView.setImageResource(R.drawable.img_danmu_dakai);
                    }
                    if (danmuButton != null) {
                        danmuButton.setSelected(false);
                    }
                } else {
                    if (getDanmakuView().isShown()) {
                        getDanmakuView().hide();
                        getDanmakuView().clearDanmakusOnScreen();
                    }
                    if (danmuIconView != null) {
                        danmuIconView.setImageResource(R.drawable.img_danmu_guanbi);
                    }
                    if (danmuButton != null) {
                        danmuButton.setSelected(true);
                    }
                }
            }
        });
    }

    /**
     * Skips a null player or view, a view already prepared, or an instance whose DanmakuManager
     * has not been created, so calling it twice does not prepare twice.
     */
    private void prepareDanmaku(VideoDetailMatchVideoView sampleVideo) {
        if (sampleVideo != null && sampleVideo.getDanmakuView() != null &&
                !sampleVideo.getDanmakuView().isPrepared() && danmakuManager != null) {
            sampleVideo.getDanmakuView().prepare(sampleVideo.getParser(),
                    sampleVideo.getDanmakuContext());
        }
    }

    private void seekDanmakuView(VideoDetailMatchVideoView player, long time) {
        // The mHadPlay check reads this instance's flag, not player's, so before the first play
        // nothing seeks.
        if (mHadPlay && player.getDanmakuView() != null && player.getDanmakuView().isPrepared()) {
            player.getDanmakuView().seekTo(time);
        }
    }

    /**
     * Releases the given player's danmaku view.
     */
    public void releaseDanmakuView(VideoDetailMatchVideoView videoPlayer) {
        if (videoPlayer != null && videoPlayer.getDanmakuView() != null) {
            videoPlayer.getDanmakuView().release();
        }
    }

    public Video getVideo() {
        return video;
    }

    /**
     * video must be non-null, since it is dereferenced at once. It fills the titles, counts and
     * tag label, switches the progress widgets by tag, refreshes the mute icon and, inline, the
     * play icon. updateDanmakuVisibility is posted and runs after these updates.
     */
    public void setVideo(Video video) {
        this.video = video;
        updateDanmakuVisibility();
        if (titleView != null) {
            titleView.setText(video.getTitle());
        }

        if (commentCountView != null) {
            commentCountView.setText(StringUtil.formatNumber(getContext(), video.getCommentNum()));
        }
        if (matchTitleView != null) {
            matchTitleView.setText(video.getTitle());
        }
        if (lookNumView != null) {
            lookNumView.setText(video.getPlayNum() + "");
        }
        // "回看" shows the grey badge, the live row and the fullscreen button. Any other tag shows
        // the blue badge and hides both. The label text is then replaced with the tag itself,
        // which shows "null" when there is no tag.
        if (matchTypeView != null) {
            if (TextUtils.equals("回看", video.getTags())) {
                matchTypeView.setText("回看");
                matchIconView.setBackgroundResource(R.drawable.match_tip_grey);
                if (liveLayout != null) {
                    liveLayout.setVisibility(View.VISIBLE);
                }
                fullscreenView.setVisibility(VISIBLE);
            } else {
                matchTypeView.setText("直播");
                matchIconView.setBackgroundResource(R.drawable.match_tip_blue);
                if (liveLayout != null) {
                    liveLayout.setVisibility(View.GONE);
                }
                fullscreenView.setVisibility(GONE);
            }
            matchTypeView.setText(video.getTags() + "");
        }
        // Live streams have no position to show, so the seek bar and both time labels become
        // INVISIBLE. INVISIBLE keeps their space in the row.
        if (TextUtils.equals(video.getTags(), "直播")) {
            if (progressBar != null) {
                progressBar.setVisibility(INVISIBLE);
            }
            if (currentTimeView != null) {
                currentTimeView.setVisibility(INVISIBLE);
            }
            if (totalTimeView != null) {
                totalTimeView.setVisibility(INVISIBLE);
            }
        } else {
            if (progressBar != null) {
                progressBar.setVisibility(VISIBLE);
            }
            if (currentTimeView != null) {
                currentTimeView.setVisibility(VISIBLE);
            }
            if (totalTimeView != null) {
                totalTimeView.setVisibility(VISIBLE);
            }
        }
        refreshMuteIcon();
        // Only the inline player sets the play icon here. Fullscreen icons are set by
        // updateStartImage.
        if (!isIfCurrentIsFullscreen()) {
            if (TextUtils.equals("回看", video.getTags())) {
                ((ImageView) mStartButton).setImageResource(R.drawable.match_play_btn);
            } else ((ImageView) mStartButton).setImageResource(R.drawable.ic_video_play_nor);
        }
    }

    /**
     * Same logic as updateMuteIcon, applied to this instance's own mute button.
     */
    public void refreshMuteIcon() {
        if (!GSYVideoManager.instance().isNeedMute()) {
            if (muteButton != null) {
                muteButton.setImageResource(R.drawable.img_voice_dakai);
            }
        } else {
            if (muteButton != null) {
                muteButton.setImageResource(R.drawable.img_voice_guanbi);
            }
        }
    }

    /**************************************弹幕相关**************************************/

    public BaseDanmakuParser getParser() {
        // Depends on init having created danmakuManager. Calling it earlier throws a
        // NullPointerException.
        return danmakuManager.getParser();
    }

    public DanmakuContext getDanmakuContext() {
        return danmakuManager.getDanmakuContext();
    }

    public IDanmakuView getDanmakuView() {
        return danmakuView;
    }

    public long getDanmakuStartSeekPosition() {
        return danmakuStartSeekPosition;
    }

    public void setDanmakuStartSeekPosition(long position) {
        danmakuStartSeekPosition = position;
    }

    public void setDanmaKuShow(boolean danmaKuShow) {
        danmakuShow = danmaKuShow;
    }

    public boolean getDanmaKuShow() {
        return danmakuShow;
    }

    public boolean isGiftShow() {
        return giftShow;
    }

    public void setGiftShow(boolean giftShow) {
        this.giftShow = giftShow;
    }

    public DanmakuManager getDanmakuManager() {
        return danmakuManager;
    }

    public GiftMarqueeView getGiftMarqueeView() {
        return giftMarqueeView;
    }

    public PeriscopeVideoLayout getPeriscopeLayout() {
        return periscopeLayout;
    }


    /**
     * Called in fullscreen with the height to clear, for example the keyboard height. The mask
     * moves up by that much (600 gives translationY -600) and maskShown is set, which makes the
     * hide methods and dispatchTouchEvent treat input as open. The landscape input panel is hidden
     * each time.
     */
    public void showLandscapeBars(int currentHeight) {
        if (isIfCurrentIsFullscreen() && navigationHeight > 0) {
            navigationLayout.setVisibility(View.VISIBLE);
        }
        //隐藏弹幕输入面板
        if (isIfCurrentIsFullscreen()) {
            landDanmuInputLayout.setVisibility(GONE);
        }
        if (isIfCurrentIsFullscreen() && !maskShown && maskLayout != null) {
            maskShown = true;
            maskLayout.setTranslationY(-1 * currentHeight);
        }
    }

    /**
     * Undoes showLandscapeBars: hides the navigation placeholder, clears maskShown and returns the
     * mask to translationY 0. It acts only in fullscreen.
     */
    public void hideLandscapeBars() {
        if (isIfCurrentIsFullscreen() && navigationHeight > 0) {
            navigationLayout.setVisibility(View.GONE);
        }
        //隐藏弹幕输入面板
        if (isIfCurrentIsFullscreen()) {
            landDanmuInputLayout.setVisibility(GONE);
        }
        if (isIfCurrentIsFullscreen() && maskShown && maskLayout != null) {
            maskShown = false;
            maskLayout.setTranslationY(0);
        }
    }

    public void setOnActionClickListener(VideoActionListener listener) {
        actionListener = listener;
    }

    //隐藏系统ui
    public void hideSystemUI() {
        // Portrait does nothing. In landscape the status and navigation bars are hidden while
        // layout stays laid out as full screen.
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            return;
        }
        DLOG.d("hideSystemUI");
        // API 19 and above use IMMERSIVE, so bars swiped in stay until hidden again. Older
        // versions fall back to LOW_PROFILE.
        int oldUiOption = (Build.VERSION.SDK_INT >= 19 ? View.SYSTEM_UI_FLAG_IMMERSIVE : View.SYSTEM_UI_FLAG_LOW_PROFILE);
        ((Activity) appContext).getWindow().getDecorView().setSystemUiVisibility(oldUiOption |
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    //显示系统ui
    public void showSystemUI() {
        // Drops the hide flags but keeps the stable and full-screen layout flags, so the video
        // area keeps its size when the bars come back.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            DLOG.d("showSystemUI");
            ((Activity) appContext).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    private void onDanmuText(String data) {
    }

    //收藏
    private void addCollect() {
        // Sends a collect request for this video's id with type 7. On 200 it raises the count,
        // marks the video collected, updates whichever collect widgets exist and sends event code
        // 12323. Other codes only show the server message.
        API_Collect.ins().addCollect("VideoDetailActivity", UserManager.ins().getUid(), video.getVid(), 7, new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String data, int errCode, String errMsg, int resultId, boolean cache) {
                if (errCode == 200) {
                    video.setCollectNum(video.getCollectNum() + 1);
                    video.setCollectStatus(1);
                    if (collectIconView != null) {
                        collectIconView.setImageResource(R.drawable.img_video_detail_collected);
                    }
                    if (collectCountView != null) {
                        collectCountView.setText(StringUtil.formatNumber(getContext(), video.getCollectNum()));
                    }
                    if (collectButton != null) {
                        collectButton.setImageResource(R.drawable.img_shoucang_4);
                    }
                    ToastUtils.showToast(GamefyApp.getFormattedString(R.string.video_collect_success));
                    EventManager.ins().sendEvent(12323, 0, 0, null);
                } else {
                    ToastUtils.showToast(errMsg);
                }
                return false;
            }
        });
    }

    //取消收藏
    private void cancelCollect() {
        API_Collect.ins().cancelCollect("VideoDetailActivity", UserManager.ins().getUid(), video.getVid(), 7, new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String data, int errCode, String errMsg, int resultId, boolean cache) {
                if (errCode == 200) {
                    // The count never goes below 0. Cancelling at 0 keeps it at 0 instead of -1.
                    video.setCollectNum((video.getCollectNum() == 0) ? 0 : (video.getCollectNum() - 1));
                    if (collectCountView != null) {
                        collectCountView.setText(StringUtil.formatNumber(getContext(), video.getCollectNum()));
                    }
                    if (collectIconView != null) {
                        collectIconView.setImageResource(R.drawable.img_video_detail_collect);
                    }
                    if (collectButton != null) {
                        collectButton.setImageResource(R.drawable.img_shoucang_guanbi);
                    }
                    video.setCollectStatus(0);
                    ToastUtils.showToast(GamefyApp.getFormattedString(R.string.video_collect_cancel));
                    EventManager.ins().sendEvent(12323, 0, 0, null);
                } else {
                    ToastUtils.showToast(errMsg);
                }

                return false;
            }
        });
    }

    //关注
    private void followUser() {
        // On 200 it sets the focus status to 1, swaps the follow icon and sends event code 12328.
        // followButton must exist whenever this runs, and it does whenever the follow click can
        // reach this method.
        API_User.ins().followUser("http", UserManager.ins().getUid(), video.getUid(), new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject data, int errCode, String errMsg, int resultId, boolean cache) {
                if (errCode == 200) {
                    video.setFocusStatus(1);
                    followButton.setImageResource(R.drawable.ic_collect_yes2);
                    ToastUtils.showToast(GamefyApp.getFormattedString(R.string.follow_success));
                    EventManager.ins().sendEvent(12328, 0, 0, null);
                } else {
                    ToastUtils.showToast(errMsg);
                }
                return false;
            }
        });
    }

    //取消关注
    private void cancelFollow() {
        // Mirrors followUser: on 200 the focus status becomes 0, the icon reverts and event code
        // 12328 is sent.
        API_User.ins().cancelFollow("http", UserManager.ins().getUid(), video.getUid(), new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject data, int errCode, String errMsg, int resultId, boolean cache) {
                if (errCode == 200) {
                    video.setFocusStatus(0);
                    followButton.setImageResource(R.drawable.ic_collect_no2);
                    ToastUtils.showToast(GamefyApp.getFormattedString(R.string.follow_cancel));
                    EventManager.ins().sendEvent(12328, 0, 0, null);
                } else {
                    ToastUtils.showToast(errMsg);
                }
                return false;
            }
        });
    }

    /**
     * Every login prompt in this view starts LoginActivity with the context given to init.
     */
    private void openLogin() {
        LoginActivity.start(appContext);
    }

    /**
     * Callbacks to the hosting screen. onSendDanmu and onCommentClick are called from onClick and
     * sendDanmaku here.
     */
    public static interface VideoActionListener {

        public void onSendDanmu(String content);

        public void onGiftClick();

        public void onCommentClick();

        public void onBackClick();
    }

    /**
     * Parses a JSON payload with Gson into MatchDanMu and copies the watched video's id, owner,
     * collect and focus status into the current Video, then updates the landscape collect button
     * and the follow icon. video must already be set, and the payload must contain a watch video
     * detail.
     */
    public void setVideoMessage(String data) {
        com.aldano.gamefy.server.entry.MatchDanMu matchDanMu = new Gson().fromJson(data, MatchDanMu.class);
        video.setVid(matchDanMu.getWatchVideoDetail().getVid());
        video.setUid(matchDanMu.getWatchVideoDetail().getUid());
        video.setCollectStatus(matchDanMu.getWatchVideoDetail().getCollectStatus());
        video.setFocusStatus(matchDanMu.getWatchVideoDetail().getFocusStatus());
        if (collectButton != null) {
            if (matchDanMu.getWatchVideoDetail().getCollectStatus() == 1) {
                collectButton.setImageResource(R.drawable.img_shoucang_4);
            } else {
                collectButton.setImageResource(R.drawable.img_shoucang_guanbi);
            }
        }
        if (followButton != null) {


            if (matchDanMu.getWatchVideoDetail().getFocusStatus() == 1) {
                followButton.setImageResource(R.drawable.ic_collect_yes2);
            } else {
                followButton.setImageResource(R.drawable.ic_collect_no2);
            }
        }
    }


    /**
     * Adds a danmaku received from outside, such as a live message, to this instance's danmaku
     * layer. Before init it does nothing.
     */
    public void setDanmuKu(Danmu danmu) {
        if (danmakuManager != null) {
            danmakuManager.addDanmaku(danmu);
        }
    }

    /**
     * Public access to onClickUiToggle, so the host can show or hide the controls with the same
     * orientation rules.
     */
    public void toggleUi() {
        onClickUiToggle();
    }

    /**
     * The helper is shared between the inline and fullscreen instances through
     * startWindowFullscreen and resolveNormalVideoShow. Share, gift and panel dismissal do nothing
     * while it is null.
     */
    public void setMatchHelper(MatchVideoGiftHelper matchHelper) {
        this.matchHelper = matchHelper;
    }

    public MatchVideoGiftHelper getVideoMatchHelper() {
        return matchHelper;
    }
}
