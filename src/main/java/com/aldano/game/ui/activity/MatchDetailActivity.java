/*
 * Shows one match's detail screen: a collapsing header with the two teams, the score or "VS", a
 * state button and a cover image; a ViewPager with up to three tabs; a comment input bar; and a
 * shared video player. The match passed in the intent is shown first. initData then requests the
 * full summary, and its callback replaces gameMatch and builds the tabs through refreshMatchUi.
 * While scrolling, the app bar offset listener cross-fades two sets of back and share buttons and
 * slides and shrinks the team logos, unless the replay player has taken over the header
 * (inFullscreen). EventManager events move the player between the small and big containers,
 * refresh the header or the subscribe state, and toggle the share mask. Comments typed into
 * inputLayout go through the Cyan SDK to the chat fragment's topic, as a reply when
 * chatFragment.replyComment is set.
 */
package com.aldano.game.ui.activity;

import com.aldano.gamefy.ui.activity.MainActivity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldano.game.R;
import com.aldano.game.biz.manager.PlayerViewFactory;
import com.aldano.game.helper.share.ShareUrlBuilder;
import com.aldano.game.ScreenUtil;
import com.aldano.game.server.api.API_Match;
import com.aldano.game.server.entry.CorpsInfoList;
import com.aldano.game.server.entry.GameMatch;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.net.ServerAddressManager;
import com.aldano.game.share.CustomShareBoard;
import com.aldano.game.ui.activity.setting.PhoneLoginActivity;
import com.aldano.gamefy.ui.adapter.FragmentTabAdapter;
import com.aldano.game.ui.dialog.TipDialog;
import com.aldano.game.ui.fragment.MatchChatFragment;
import com.aldano.game.ui.fragment.MatchGuessFragment;
import com.aldano.game.ui.fragment.MatchOutsFragment;
import com.aldano.game.ui.popup.CommentReplyPopup;
import com.aldano.game.ui.view.PlayerView;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.game.util.AppInfo;
import com.aldano.game.util.KeyboardUtil;
import com.aldano.game.util.TabTitleHelper;
import com.aldano.gamefy.utils.ToastUtil;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.runtime.event.EventListener;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.util.AndroidBug5497Workaround;
import com.aldano.library.util.ClickUtil;
import com.aldano.library.util.NetUtils;
import com.aldano.library.util.PhoneUtil;
import com.aldano.library.util.StringUtil;
import com.aldano.library.util.TimeUtil;
import com.aldano.library.util.ViewUtil;
import com.aldano.library.widget.RatioImageView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.aldano.library.widget.smarttab.SmartTabLayout;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.SubmitResp;
import com.umeng.socialize.UMShareAPI;

import org.json.JSONObject;

/**
 * The activity is its own listener for pager scrolling, the player's close and share buttons,
 * keyboard show and hide callbacks, and, through the onClick override, every button in the layout
 * that is registered with setOnClickListener(this).
 */
public class MatchDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener, PlayerView.CloseClickListener,PlayerView.ShareClickListener, AndroidBug5497Workaround.OnKeyboardToggleListener {
    public static final String TAG = "MatchDetailActivity";
    private View coordinatorLayout;
    private AppBarLayout appBar;
    private Toolbar toolbar;

    private RelativeLayout titleLayout;
    private RelativeLayout matchInfoLayout;
    private RelativeLayout corpsLayout;

    private RelativeLayout corpsLeftLayout;
    private RelativeLayout corpsRightLayout;

    private FrameLayout smallVideoLayout;
    private FrameLayout bigVideoLayout;

    private ImageButton backButton;
    private ImageButton shareButton;
    private ImageButton infoBackButton;
    private ImageButton infoShareButton;

    private View titleLine;
    private RatioImageView coverImage;

    private RoundedImageView corpsLeftLogo;
    private RoundedImageView corpsRightLogo;

    private TextView infoTitle;
    private TextView matchName;
    private TextView matchTime;
    private TextView scoreOrVs;
    private TextView guessState;
    private TextView corpsLeftName;
    private TextView corpsRightName;

    private SmartTabLayout tabLayout;
    private ViewPager viewPager;
    private FragmentTabAdapter pagerAdapter;

    private RelativeLayout tempInputLayout;
    private LinearLayout inputLayout;
    private RoundedImageView avatarView;
    private ImageButton inputCloseButton;
    private Button sendButton;
    private EditText inputEdit;

    private PlayerView playerView;
    /**
     * Starts as the serialized match from the intent. The server copy replaces it in both summary
     * callbacks, and event 24577 also replaces it; every header update reads from it.
     */
    private GameMatch gameMatch;
    /**
     * Parsed summary response; its info field becomes gameMatch, and the whole object is handed to
     * the outs tab.
     */
    private CorpsInfoList corpsInfo;

    private int titleBarHeight;
    /**
     * Horizontal distance in pixels that each team block travels toward the centre when the header
     * is fully collapsed; the left block moves by +offset and the right by -offset.
     */
    private int corpsSlideOffset;
    /**
     * Collapse distance in pixels at which the logos start to move: the 16:9 header height minus
     * 160 dip. At 1080 px wide and 3 px per dip this is 1080*9/16 = 607, minus 480, giving 127.
     */
    private int collapseOffset;

    /**
     * Copied from gameMatch in refreshMatchUi and played when the state button is tapped on a
     * finished match.
     */
    private String playerUrl = "";
    /**
     * True while the replay player fills the header. In that state the offset listener returns at
     * once, so the header layout is not animated.
     */
    private boolean inFullscreen = false;

    private boolean isFromPush = false;

    private boolean hasPlayed = false;
    /**
     * Kept current by onKeyboardShown and onKeyboardClosed. dispatchTouchEvent and onKeyDown use
     * it to close the keyboard before anything else happens.
     */
    private boolean keyboardShown = false;
    private View shareMaskView;
    private MatchChatFragment chatFragment;
    public int pageIndex = 0;
    TipDialog tipDialog;

    /**
     * The match travels as a Serializable extra under "match_object", and initView reads it back
     * under the same key.
     */
    public static void start(Context context, GameMatch match, boolean isFromPush) {
        Intent intent = new Intent(context, MatchDetailActivity.class);
        intent.putExtra("match_object", match);
        intent.putExtra("isFromPush", isFromPush);
        // Push launches add NEW_TASK. onKeyDown reads the same isFromPush extra to open
        // MainActivity when back is pressed.
        if (isFromPush) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void setStatusBarStyle() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_match_detail;
    }

    @Override
    public void initView() {
        // The screen stays on for the life of the activity, and onDestroy clears the flag.
        // ADJUST_RESIZE works together with the keyboard workaround registered below.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        coordinatorLayout = findViewById(R.id.coordinator_layout);
        appBar = (AppBarLayout) findViewById(R.id.appbar);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleLayout = (RelativeLayout) findViewById(R.id.rl_title);
        matchInfoLayout = (RelativeLayout) findViewById(R.id.rl_match_info);
        corpsLayout = (RelativeLayout) findViewById(R.id.rl_corps);

        corpsLeftLayout = (RelativeLayout) findViewById(R.id.rl_corps_left);
        corpsRightLayout = (RelativeLayout) findViewById(R.id.rl_corps_right);
        smallVideoLayout = (FrameLayout) findViewById(R.id.fl_small_video);
        bigVideoLayout = (FrameLayout) findViewById(R.id.fl_big_video);
        backButton = (ImageButton) findViewById(R.id.ib_back);
        shareButton = (ImageButton) findViewById(R.id.ib_share);
        infoBackButton = (ImageButton) findViewById(R.id.ib_info_back);
        infoShareButton = (ImageButton) findViewById(R.id.ib_info_share);
        titleLine = findViewById(R.id.title_line);

        coverImage = (RatioImageView) findViewById(R.id.iv_match_cover);
        corpsLeftLogo = (RoundedImageView) findViewById(R.id.iv_corps_left);
        corpsRightLogo = (RoundedImageView) findViewById(R.id.iv_corps_right);

        infoTitle = (TextView) findViewById(R.id.tv_info_title);
        matchName = (TextView) findViewById(R.id.tv_match_name);
        matchTime = (TextView) findViewById(R.id.tv_time);

        scoreOrVs = (TextView) findViewById(R.id.tv_corps_weight);
        corpsLeftName = (TextView) findViewById(R.id.tv_corps_left);
        corpsRightName = (TextView) findViewById(R.id.tv_corps_right);

        guessState = (TextView) findViewById(R.id.tv_guess_state);

        tabLayout = (SmartTabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.vp_match);

        tempInputLayout = (RelativeLayout) findViewById(R.id.rl_temp_input);
        inputLayout = (LinearLayout) findViewById(R.id.ll_input);
        avatarView = (RoundedImageView) findViewById(R.id.iv_avatar);
        inputCloseButton = (ImageButton) findViewById(R.id.ib_input_close);
        sendButton = (Button) findViewById(R.id.btn_send);
        inputEdit = (EditText) findViewById(R.id.et_input);
        // The player comes from a shared factory and is not inflated from this layout. onResume
        // fetches it again with the same arguments, and the event handlers attach it to one of the
        // two video containers.
        playerView= PlayerViewFactory.getInstance().getPlayerView(this,5);
        shareMaskView = findViewById(R.id.share_mask_view);

        // Registers this activity for keyboard toggle callbacks, which keep keyboardShown up to
        // date.
        AndroidBug5497Workaround.assistActivity(this, this);
        playerView.setOnShareClickListener(this);
        playerView.setOnCloseClickListener(this);
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        infoBackButton.setOnClickListener(this);
        infoShareButton.setOnClickListener(this);
        guessState.setOnClickListener(this);

        viewPager.addOnPageChangeListener(this);

        tempInputLayout.setOnClickListener(this);
        inputCloseButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        emptyImage = (ImageView) findViewById(R.id.iv_empty);
        // Tapping the empty-state image sends the summary request again, with the loading
        // indicator shown; matchSummaryCallback hides the indicator and the empty view when the
        // request succeeds.
        emptyImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoading();
                API_Match.ins().getMatchSummayAll(TAG, gameMatch.getId() + "", matchSummaryCallback);
            }
        });
        // The empty view is decided only once here, from the connection state at creation time; a
        // later successful summary hides it.
        if(!NetUtils.isConnection(MatchDetailActivity.this)){
            findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
        }else {
            findViewById(R.id.empty_view).setVisibility(View.GONE);
        }
        // Event 4097 is registered here and removed in onDestroy, so it is handled even while the
        // activity is paused, unlike the events registered in onResume.
        EventManager.ins().registListener(4097,matchEventListener);
        // The avatar is loaded only for a logged-in user; event 4097 loads it again later.
        if (UserManager.ins().isLogin()) {
            ImageLoader.getInstance().loadImage(UserManager.ins().getAvatar(), R.drawable.ic_def_avatar_small, avatarView);
        }
        // Read after the views are bound. initData dereferences gameMatch.getId(), so the extra
        // must be present.
        gameMatch = (GameMatch) getIntent().getSerializableExtra("match_object");
        isFromPush = getIntent().getBooleanExtra("isFromPush", false);
        titleBarHeight = PhoneUtil.dipToPixel(110, this);

        // Half the width left over beside a 125 dip centre area, minus 7/9 of a 50 dip logo and a
        // 30 dip margin. At 1080 px and 3 px per dip: (1080-375)/2 = 352, 150*7/9 = 116,
        // 352-116-90 = 146 px.
        corpsSlideOffset = (ScreenUtil.getScreenWidth() - PhoneUtil.dipToPixel(125, this)) / 2 - PhoneUtil.dipToPixel(50, this) * 7 / 9 - PhoneUtil.dipToPixel(30, this);


        collapseOffset = ScreenUtil.getScreenWidth() * 9 / 16 - PhoneUtil.dipToPixel(160, this);
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // While the player fills the header, the title buttons and logos are frozen in
                // whatever state they were in.
                if (inFullscreen) {
                    return;
                }
                int height = appBarLayout.getTotalScrollRange();
                // value is the collapsed fraction, from 0 when expanded to 1 when collapsed. Above
                // one half, the compact toolbar buttons and title show with alpha value; otherwise
                // the large header buttons show with alpha 1-value.
                float value = Math.abs(verticalOffset) / (float) height;
                if (value > 0.5f) {
                    infoBackButton.setVisibility(View.GONE);
                    infoShareButton.setVisibility(View.GONE);
                    infoTitle.setVisibility(View.VISIBLE);
                    titleLine.setVisibility(View.VISIBLE);
                    backButton.setVisibility(View.VISIBLE);
                    shareButton.setVisibility(View.VISIBLE);
                    backButton.setAlpha(value);
                    shareButton.setAlpha(value);
                    titleLine.setAlpha(value);
                } else {
                    backButton.setVisibility(View.GONE);
                    shareButton.setVisibility(View.GONE);
                    titleLine.setVisibility(View.GONE);
                    infoTitle.setVisibility(View.GONE);
                    infoBackButton.setVisibility(View.VISIBLE);
                    infoShareButton.setVisibility(View.VISIBLE);

                    infoBackButton.setAlpha(1 - value);
                    infoShareButton.setAlpha(1 - value);
                }
                // The match name fades out steadily over the whole collapse, independent of the
                // one-half switch above.
                matchName.setAlpha(1 - value);
                // Slide and shrink the team logos once the collapse passes collapseOffset; reset when fully expanded
                if (verticalOffset == 0 || Math.abs(verticalOffset) >= collapseOffset) {
                    // Between 0 and collapseOffset nothing is updated, so the logos keep their
                    // last transform. Example: range 400, offset -300, collapseOffset 127 gives
                    // (300-127)/400 = 0.4325, so the left block moves 146*0.4325 ≈ 63 px.
                    float translateValue = verticalOffset == 0 ? 0 : (Math.abs(verticalOffset) - collapseOffset) / (float) height;
                    corpsLeftLayout.setTranslationX(corpsSlideOffset * translateValue);
                    corpsRightLayout.setTranslationX(-corpsSlideOffset * translateValue);
                    // At translateValue 1 the scale is 1 - 2/9 = 7/9, the same 7/9 factor applied
                    // to the logo width in corpsSlideOffset. In the example above, sc ≈ 1 -
                    // 0.222*0.4325 ≈ 0.904.
                    final float ratio = 2/9f;
                    float sc = 1 - ratio * translateValue;
                    corpsLeftLayout.setScaleX(sc);
                    corpsLeftLayout.setScaleY(sc);
                    corpsLeftLogo.setScaleX(sc);
                    corpsLeftLogo.setScaleY(sc);

                    corpsRightLayout.setScaleX(sc);
                    corpsRightLayout.setScaleY(sc);
                    corpsRightLogo.setScaleX(sc);
                    corpsRightLogo.setScaleY(sc);
                }
            }
        });

    }

    @Override
    public void initData() {
        // Loads the full match summary; the result is handled in matchSummaryCallback, which
        // builds the tabs.
        API_Match.ins().getMatchSummayAll(TAG, gameMatch.getId() + "", matchSummaryCallback);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The player is fetched from the factory again and resumed, and its title is set from the
        // current match, because the player is shared and is not owned by this activity alone.
        playerView=PlayerViewFactory.getInstance().getPlayerView(this,5);
        if (playerView != null) {
            playerView.resume();
            if(gameMatch!=null) {
                playerView.setTitle(gameMatch.getTitle());
            }
        }
        // These events are handled only between onResume and onPause, and each one is removed
        // again in onPause with the same listener.
        EventManager.ins().registListener(327697,matchEventListener);
        EventManager.ins().registListener(4101,matchEventListener);
        EventManager.ins().registListener(4112,matchEventListener);
        EventManager.ins().registListener(4105,matchEventListener);
        EventManager.ins().registListener(24577,matchEventListener);
        EventManager.ins().registListener(24579,matchEventListener);
        EventManager.ins().registListener(24580,matchEventListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (playerView != null) {
            playerView.pause();
        }
        EventManager.ins().removeListener(327697,matchEventListener);
        EventManager.ins().removeListener(4101,matchEventListener);
        EventManager.ins().removeListener(4112,matchEventListener);
        EventManager.ins().removeListener(4105,matchEventListener);
        EventManager.ins().removeListener(24577,matchEventListener);
        EventManager.ins().removeListener(24579,matchEventListener);
        EventManager.ins().removeListener(24580,matchEventListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (playerView != null) {
            playerView.release();
        }
        // Matches the FLAG_KEEP_SCREEN_ON added in initView.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        releaseResources();
        EventManager.ins().removeListener(4097,matchEventListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Share results from the share board come back as activity results, and UMShareAPI needs
        // them forwarded in order to finish the share flow.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A touch that starts outside the input bar is consumed and first closes the keyboard; a
        // second such touch closes the input bar itself. Only after both are closed do touches
        // reach the views beneath.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && !ViewUtil.isInsideView(ev, inputLayout)) {
            if (keyboardShown) {
                KeyboardUtil.hideKeyboard(inputEdit);
                return true;
            } else if (inputLayout.getVisibility() == View.VISIBLE) {
                hideCommentInput();
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back uses the same two-step close as touches. After that it goes to the player's
        // handleBack, and the key is consumed unless it repeats or comes as a fast double press.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (keyboardShown) {
                KeyboardUtil.hideKeyboard(inputEdit);
                return true;
            } else if (inputLayout.getVisibility() == View.VISIBLE) {
                hideCommentInput();
                return true;
            } else if (!ClickUtil.isFastDoubleClick()) {
                if (playerView != null) {
                    playerView.handleBack();
                }
                return true;
            }
        }

        // This is reached only when the block above did not consume the key, that is, for a
        // repeated or fast double back press. For push launches it then brings MainActivity to the
        // top before the default back handling runs.
        if (isFromPush && keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(MatchDetailActivity.this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onKeyboardShown(int i) {
        keyboardShown = true;
    }

    @Override
    public void onKeyboardClosed() {
        keyboardShown = false;
    }

    @Override
    public void onClick(View v) {
        // The small and large header variants of back and share share one handler, so the
        // cross-fade in the offset listener never changes the behaviour.
        switch (v.getId()) {
            case R.id.ib_back:
            case R.id.ib_info_back:
                if (playerView != null) {
                    playerView.handleBack();
                }
                break;
            case R.id.ib_share:
            case R.id.ib_info_share:
                onShareClick();
                break;
            case R.id.rl_temp_input:
                // Guests are sent to phone login instead of the input bar. A logged-in user sees
                // the placeholder bar swapped for the real input with the keyboard raised.
                if (UserManager.ins().isLogin()) {
                    tempInputLayout.setVisibility(View.GONE);
                    inputLayout.setVisibility(View.VISIBLE);
                    inputEdit.requestFocus();
                    KeyboardUtil.showKeyboard(inputEdit);
                } else {
                    PhoneLoginActivity.launch(this);
                }
                break;
            // Closing clears the text and any reply target through hideCommentInput, then shows
            // the placeholder bar again.
            case R.id.ib_input_close:
                KeyboardUtil.hideKeyboard(inputEdit);
                hideCommentInput();
                tempInputLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_send:
                // Fast repeated taps are dropped so that one comment is not submitted twice.
                if (!ClickUtil.isFastDoubleClick()) {
                    submitComment2(inputEdit.getText().toString().trim());
                }
                break;
            case R.id.tv_guess_state:
                if(gameMatch!=null) {
                    // Status 0 (not started) toggles the subscription from isSubscribe, and needs
                    // a logged-in user first.
                    if (gameMatch.getBattleStaus() == 0) {
                        if(!UserManager.ins().isLogin()){
                            PhoneLoginActivity.launch(MatchDetailActivity.this);
                        }else {
                            if (gameMatch.isSubscribe()) {
                                cancelReserveMatch();
                            } else {
                                reserveMatch();
                            }
                        }
                    } else if (gameMatch.getBattleStaus() == 2) {
                        if(!TextUtils.isEmpty(gameMatch.getPlayerUrl())){
                            matchInfoLayout.setVisibility(View.GONE);
                            corpsLayout.setVisibility(View.GONE);
                            CollapsingToolbarLayout.LayoutParams lp = (CollapsingToolbarLayout.LayoutParams) toolbar.getLayoutParams();
                            lp.height = ScreenUtil.getScreenWidth() * 9 / 16;
                            // Set before expanding, so the offset callbacks caused by setExpanded
                            // leave the buttons and logos alone.
                            inFullscreen = true;
                            appBar.setExpanded(true, true);
                            // A view can have only one parent, so the player is removed from any
                            // container it sits in before it is added to smallVideoLayout.
                            FrameLayout parent = (FrameLayout) playerView.getParent();
                            if (null != parent && parent.getChildCount() > 0) {
                                parent.removeAllViews();
                            }
                            smallVideoLayout.removeAllViews();
                            smallVideoLayout.addView(playerView);
                            playerView.play(playerUrl);
                        }
                    }
                }

                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (playerView != null) {
            playerView.onConfigurationChanged(newConfig);
        }
        super.onConfigurationChanged(newConfig);
    }



    @Override
    public void onCloseClick() {
        // Only in portrait does closing the player bring back the match info and team rows,
        // restore the 48 dip toolbar height and detach and reset the player; in landscape nothing
        // changes here.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            inFullscreen = false;
            matchInfoLayout.setVisibility(View.VISIBLE);
            corpsLayout.setVisibility(View.VISIBLE);
            CollapsingToolbarLayout.LayoutParams lp = (CollapsingToolbarLayout.LayoutParams) toolbar.getLayoutParams();
            lp.height = PhoneUtil.dipToPixel(48, this);
            if (null != smallVideoLayout) {
                if (null != playerView) {
                    smallVideoLayout.removeAllViews();
                    playerView.reset();
                }
            }
        }
    }

    @Override
    public void onShareClick() {
        if(gameMatch!=null) {
            // The title joins the match title and the two team names around "VS" with the space
            // string resource, e.g. "Final: A VS B" when that resource is a single space.
            String shareTitle = gameMatch.getTitle() + ": " + gameMatch.getLeftName() + getString(R.string.space) + "VS" + getString(R.string.space)
                    + gameMatch.getRightName();
            String shareUrl = ShareUrlBuilder.getInstance().buildShareUrl(3, gameMatch.getId());

            // Each team name is wrapped in '#' marks, followed by the title and then the URL, all
            // placed after the share prefix resource.
            String shareContent = getString(R.string.share_prefix_sina) + "#" + gameMatch.getLeftName() + "#" + getString(R.string.space) + "#" + gameMatch.getRightName() + "#"
                    + getString(R.string.space) + shareTitle + shareUrl;

            // The game logo is used as the share image when present; otherwise the server's
            // default share logo is used.
            String shareImage = TextUtils.isEmpty(gameMatch.getGameLogo()) ? ServerAddressManager.SHARE_DEFAULT_LOGO_URL : gameMatch.getGameLogo();
            CustomShareBoard shareBoard = new CustomShareBoard(this, CustomShareBoard.ShareFrom.MATCH);
            shareBoard.prepareShare(shareTitle, getString(R.string.share_desc_match),shareContent,shareImage,gameMatch.getCoverImg(),shareUrl);
            // The board is shown without its own dimming; shareMaskView covers the screen instead
            // and is hidden again by the dismiss listener.
            shareBoard.showWithDim(false);
            shareMaskView.setVisibility(View.VISIBLE);
            shareBoard.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    shareMaskView.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Offsets outside [0, 1) are ignored. The input bar is fully visible only while the chat
        // page is settled. From the page before it, alpha rises with the offset; from the chat
        // page, it falls.
        // Example: chat on page 1, position 0, offset 0.3 gives alpha 0.3, with the input expanded.
        if (positionOffset >= 1 || positionOffset < 0) {
            return;
        }
        // chatPageIndex is valid only after refreshMatchUi has added the chat tab, so scrolling
        // does nothing to the input bar until then.
        if (hasChatRoom) {
            if (position == chatPageIndex - 1) {
                tempInputLayout.setAlpha(positionOffset);
                // A value below 0.005 counts as fully off the chat page, and the bar shrinks to
                // one pixel instead of staying at a nearly invisible full height.
                if (positionOffset < 0.005f) {
                    setInputExpanded(false);
                } else {
                    setInputExpanded(true);
                }
            } else if (position == chatPageIndex) {
                float alpha = 1 - positionOffset;
                tempInputLayout.setAlpha(alpha);
                if (alpha < 0.005f) {
                    setInputExpanded(false);
                } else {
                    setInputExpanded(true);
                }
            }
        }
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public boolean isAppBarExpanded() {
        // The bar's top is 0 when fully expanded and negative once it scrolls up, so only the
        // fully expanded state returns true.
        return appBar != null && appBar.getTop() >= 0;
    }

    /**
     * With hasSummary true, the tab pager is rebuilt from the server flags as well. With false,
     * only the header is updated, which is how event 24577 and failed summary requests call it.
     */
    private void refreshMatchUi(boolean hasSummary){
        if(hasSummary) {
            // A new adapter is created on each call with tabs in a fixed order: outs, chat, then
            // guess. Each tab is added only when its status flag equals 1.
            pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager());
            if (gameMatch.getOpenMarkStatus() == 1) {
                pagerAdapter.addFragment(MatchOutsFragment.newInstance(corpsInfo), getString(R.string.match_detail_tab_outs));
            }
            if (gameMatch.getOpenMsgStatus() == 1) {
                // The chat tab's index is the number of tabs before it: 0 without the outs tab, 1
                // with it. onPageScrolled uses this index.
                chatPageIndex = pagerAdapter.getCount();
                chatFragment = MatchChatFragment.newInstance(gameMatch);
                pagerAdapter.addFragment(chatFragment, getString(R.string.match_detail_tab_chat_room));
                hasChatRoom = true;
                // The input bar is shown only when a chat room exists.
                inputLayout.setVisibility(View.VISIBLE);
            }
            if (gameMatch.getOpenGamingStatus() == 1) {
                MatchGuessFragment guessFragment = MatchGuessFragment.newInstance(gameMatch);
                pagerAdapter.addFragment(guessFragment, getString(R.string.match_detail_tab_guess));
            }
            int count = pagerAdapter.getCount();
            TabTitleHelper.getInstance().setupTabs(count, tabLayout, 28);
            // The limit equals the tab count, so every tab fragment stays alive while the user
            // switches between them.
            viewPager.setOffscreenPageLimit(count);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(0);
            tabLayout.setViewPager(viewPager);
        }
        if(gameMatch!=null) {
            playerUrl = gameMatch.getPlayerUrl();
            // Each image view's tag holds the URL it last loaded, so repeated refreshes with the
            // same URL skip the reload.
            if (coverImage.getTag() == null || !gameMatch.getCoverImg().equals(coverImage.getTag())) {
                coverImage.setTag(gameMatch.getCoverImg());
                ImageLoader.getInstance().loadImage(gameMatch.getCoverImg(), R.drawable.ic_def_cover, coverImage);
            }

            if (corpsLeftLogo.getTag() == null || !gameMatch.getLeftLogo().equals(corpsLeftLogo.getTag())) {
                corpsLeftLogo.setTag(gameMatch.getLeftLogo());
                ImageLoader.getInstance().loadImage(gameMatch.getLeftLogo(), R.drawable.ic_def_game, corpsLeftLogo);
            }

            if (corpsRightLogo.getTag() == null || !gameMatch.getRightLogo().equals(corpsRightLogo.getTag())) {
                corpsRightLogo.setTag(gameMatch.getRightLogo());
                ImageLoader.getInstance().loadImage(gameMatch.getRightLogo(), R.drawable.ic_def_game, corpsRightLogo);
            }

            infoTitle.setText(gameMatch.getTitle());
            matchName.setText(gameMatch.getTitle());
            matchTime.setText(TimeUtil.formatMatchTime(this, gameMatch.getStartTime()));

            corpsLeftName.setText(gameMatch.getLeftName());
            corpsRightName.setText(gameMatch.getRightName());
            StringUtil.setupMatchTypeFace(this, scoreOrVs);
            // Default colours are reset first. Statuses 1 and 2 keep them, while 0 and 3 may
            // override the background or colour.
            guessState.setTextColor(getResources().getColor(R.color.black_90));
            guessState.setBackgroundResource(R.drawable.bg_state_round_white_shape);
            switch (gameMatch.getBattleStaus()) {
                case 0: // 未开始
                    if (gameMatch.isSubscribe()) {
                        guessState.setText(getString(R.string.match_state_has_subscribe));
                        guessState.setTextColor(getResources().getColor(R.color.def_text_yellow_color));
                        guessState.setBackgroundResource(R.drawable.bg_match_state_yellow);
                        scoreOrVs.setText("VS");
                    } else {
                        guessState.setText(getString(R.string.match_state_subscribe));
                        guessState.setTextColor(getResources().getColor(R.color.black_90));
                        guessState.setBackgroundResource(R.drawable.bg_state_round_white_shape);
                        scoreOrVs.setText("VS");
                    }
                    break;
                case 1: // 进行中
                    // While the match is in progress, the label depends on whether a live URL
                    // exists; the score is shown either way as "left : right", e.g. "2 : 1".
                    if(TextUtils.isEmpty(gameMatch.getLiveUrl())){
                        guessState.setText(getString(R.string.match_state_starting));
                        scoreOrVs.setText(gameMatch.getLeftScore() + " : " + gameMatch.getRightScore());
                    }else {
                        guessState.setText(getString(R.string.match_state_live));
                        scoreOrVs.setText(gameMatch.getLeftScore() + " : " + gameMatch.getRightScore());
                    }
                    break;
                case 2: // 结束
                    if(TextUtils.isEmpty(gameMatch.getPlayerUrl())){
                        guessState.setText(getString(R.string.match_state_finish));
                        scoreOrVs.setText(gameMatch.getLeftScore() + " : " + gameMatch.getRightScore());
                    }else {
                        guessState.setText(getString(R.string.match_state_playback));
                        scoreOrVs.setText(gameMatch.getLeftScore() + " : " + gameMatch.getRightScore());
                    }

                    break;
                case 3: // 取消
                    guessState.setText(getString(R.string.match_state_cancel));
                    guessState.setBackgroundResource(R.drawable.bg_match_state_white);
                    scoreOrVs.setText("VS");
                    break;
            }
        }
    }

    private void prepareVideo() {
    }

    private void releaseResources() {

    }

    /**
     * Asks for confirmation only on a mobile connection. It builds a new dialog on every call,
     * separate from the tipDialog field used by showNetworkDialog.
     */
    private void showMobileNetworkDialog() {
        if (NetUtils.isMobile(this)) {
            TipDialog tipDialog = new TipDialog(this);
            tipDialog.setMessage(ScreenUtil.getString(R.string.live_back_mobile_dialog_text));
            tipDialog.setConfirmButton(ScreenUtil.getString(R.string.live_mobile_dialog_ok_text), new TipDialog.OnTipClickListener() {
                @Override
                public void onClick(View v, TipDialog dialog) {
                    dialog.dismiss();
                }
            });
            tipDialog.setCancelButton(ScreenUtil.getString(R.string.live_mobile_dialog_cancel_text), new TipDialog.OnTipClickListener() {
                @Override
                public void onClick(View v, TipDialog dialog) {
                    dialog.dismiss();
                }
            });

            tipDialog.show();
        }
    }

    /**
     * One listener is shared by every registered event ID. The event ID picks the branch, and obj
     * carries the payload for 24577.
     */
    EventListener matchEventListener = new EventListener() {
        @Override
        public void handleMessage(int eventID, int errCode, int what, Object obj) {
            switch (eventID) {
                case 4097:
                    // Runs, for example, after a login state change. For a match that has not
                    // started, the summary is fetched again quietly to update the subscribe
                    // button, and the avatar is reloaded.
                    if(gameMatch.getBattleStaus() == 0){
                        API_Match.ins().getMatchSummayAll(TAG, gameMatch.getId() + "", matchSummaryRefreshCallback);
                    }
                    ImageLoader.getInstance().loadImage(UserManager.ins().getAvatar(), R.drawable.ic_def_avatar_small, avatarView);
                    break;
                case 4105:
                    // Moves the player from the small header container into the big container,
                    // clearing each one so the player has a single parent.
                    if(smallVideoLayout!=null){
                        smallVideoLayout.setVisibility(View.GONE);
                        smallVideoLayout.removeAllViews();
                    }
                    if(bigVideoLayout!=null&&playerView!=null){
                        bigVideoLayout.setVisibility(View.VISIBLE);
                        bigVideoLayout.removeAllViews();
                        bigVideoLayout.addView(playerView);
                    }
                    break;
                case 4112:
                    // The reverse move: the big container is cleared and hidden, its height is
                    // reset to WRAP_CONTENT on the existing params object, and the player goes
                    // back into the small container.
                    if(bigVideoLayout!=null){
                        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) bigVideoLayout.getLayoutParams();
                        params.height = CoordinatorLayout.LayoutParams.WRAP_CONTENT;
                        bigVideoLayout.setVisibility(View.GONE);
                        bigVideoLayout.removeAllViews();
                    }
                    if(smallVideoLayout!=null&&playerView!=null){
                        smallVideoLayout.setVisibility(View.VISIBLE);
                        smallVideoLayout.removeAllViews();
                        smallVideoLayout.addView(playerView);
                    }
                    break;
                case 24577:
                    // The payload must be a GameMatch; only the header is refreshed, and the tabs
                    // stay as they are.
                    gameMatch = (GameMatch) obj;
                    refreshMatchUi(false);
                    break;
                case 24579:
                    // 24579 and 24580 show and hide the same mask that onShareClick uses for its
                    // own board.
                    shareMaskView.setVisibility(View.VISIBLE);
                    break;
                case 24580:
                    shareMaskView.setVisibility(View.GONE);
                    break;
            }
        }
    };
    private ImageView emptyImage;
    boolean hasChatRoom = false;
    /**
     * Default index before the summary arrives; refreshMatchUi overwrites it when it adds the chat
     * tab.
     */
    private int chatPageIndex = 1;
    /**
     * Handles the first load and the empty-view retry, and hides the loading indicator in both
     * outcomes.
     */
    JsonResponseCallback matchSummaryCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject data, int errCode, String errMsg, int offset, boolean hasMore) {
            dismissLoading();
            // Success needs code 200 and a body. The body is parsed with Gson into CorpsInfoList,
            // whose info becomes the current match before the tabs are built.
            if (errCode ==200&&data!=null) {
                findViewById(R.id.empty_view).setVisibility(View.GONE);
                Gson mGson = new Gson();
                corpsInfo = mGson.fromJson(data.toString(), CorpsInfoList.class);
                gameMatch = corpsInfo.info;
                refreshMatchUi(true);
            } else {
                ToastUtil.showMessage(errMsg);
                // On failure an error toast is shown. Unless the launch came from a push, the
                // header is still filled from the intent's match, without tabs.
                if(!isFromPush){
                    refreshMatchUi(false);
                }
            }
            return false;
        }
    };

    /**
     * Quiet refresh used by event 4092's sibling 4097. It shows no loading, so it hides none, and
     * it updates only the subscribe button for a match that has not started.
     */
    JsonResponseCallback matchSummaryRefreshCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject data, int errCode, String errMsg, int offset, boolean hasMore) {
            if (errCode ==200&&data!=null) {
                Gson mGson = new Gson();
                corpsInfo = mGson.fromJson(data.toString(), CorpsInfoList.class);
                gameMatch = corpsInfo.info;
                if(gameMatch!=null){
                    switch (gameMatch.getBattleStaus()) {
                        case 0: // 未开始
                            if (gameMatch.isSubscribe()) {
                                guessState.setText(getString(R.string.match_state_has_subscribe));
                                scoreOrVs.setText("VS");
                                guessState.setTextColor(getResources().getColor(R.color.def_text_yellow_color));
                                guessState.setBackgroundResource(R.drawable.bg_match_state_yellow);
                            } else {
                                guessState.setText(getString(R.string.match_state_subscribe));
                                scoreOrVs.setText("VS");
                                guessState.setTextColor(getResources().getColor(R.color.black_90));
                                guessState.setBackgroundResource(R.drawable.bg_state_round_white_shape);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
            return false;
        }
    };

    /**
     * The bar's height switches between WRAP_CONTENT and 1 pixel, not between visibilities, so the
     * VISIBLE checks in dispatchTouchEvent, onKeyDown and hideCommentInput are unaffected by page
     * scrolling.
     */
    public void setInputExpanded(boolean flag) {
        if (flag) {
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) inputLayout.getLayoutParams();
            params.height = CoordinatorLayout.LayoutParams.WRAP_CONTENT;
            inputLayout.setLayoutParams(params);
        } else {
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) inputLayout.getLayoutParams();
            params.height = 1;
            inputLayout.setLayoutParams(params);
        }
    }

    /**
     * Subscribes to the match. On code 200 the local flag and the state button are updated and
     * event 24578 is sent with the match id and 1; any other code shows the server message.
     */
    public void reserveMatch() {
        if (gameMatch != null) {
            API_Match.ins().matchReserve("http", gameMatch.getId(), new JsonResponseCallback() {
                @Override
                public boolean onJsonResponse(JSONObject data, int errCode, String errMsg, int offset, boolean hasMore) {
                    if (errCode == 200) {
                        gameMatch.setIsReserve(1);
                        // The arguments are the match id and the new subscription flag, 1 here and
                        // 0 in cancelReserveMatch.
                        EventManager.ins().sendEvent(24578, gameMatch.getId(), 1, null);
                        guessState.setText(getString(R.string.match_state_has_subscribe));
                        guessState.setTextColor(getResources().getColor(R.color.def_text_yellow_color));
                        guessState.setBackgroundResource(R.drawable.bg_match_state_yellow);
                        ToastUtil.showToast(ScreenUtil.getString(R.string.orderSuceess));
                    } else {
                        ToastUtil.showToast(errMsg);
                    }
                    return false;
                }
            });
            // Runs right after the request is sent, without waiting for the response.
            showNetworkDialog();
        }
    }
    /**
     * Shows a prompt only when AppInfo.isSettingEnabled returns false; the cancel-side button also
     * opens settings through AppInfo.openSettings.
     */
    public void showNetworkDialog() {
        if (!AppInfo.isSettingEnabled(this)) {
            // The dialog is built once and kept in the field, so later calls show the same
            // instance again.
            if (tipDialog == null) {
                tipDialog = new TipDialog(this);
                tipDialog.setMessage(getString(R.string.tipDialogTitle));
                tipDialog.setConfirmButton(ScreenUtil.getString(R.string.tipDialogLeftButtonText), new TipDialog.OnTipClickListener() {
                    @Override
                    public void onClick(View v, TipDialog dialog) {
                        tipDialog.dismiss();
                    }
                });
                tipDialog.setCancelButton(ScreenUtil.getString(R.string.tipDialogRighrButtonText), new TipDialog.OnTipClickListener() {
                    @Override
                    public void onClick(View v, TipDialog dialog) {
                        tipDialog.dismiss();
                        AppInfo.openSettings(MatchDetailActivity.this);
                    }
                });
            }
            tipDialog.show();
        }
    }

    /**
     * Mirror of reserveMatch: on success it stores 0 locally, sends event 24578 with 0 and
     * restores the default subscribe button style.
     */
    public void cancelReserveMatch() {
        if (gameMatch != null) {
            API_Match.ins().cancelReserve("http", gameMatch.getId(), new JsonResponseCallback() {
                @Override
                public boolean onJsonResponse(JSONObject data, int errCode, String errMsg, int offset, boolean hasMore) {
                    if (errCode == 200) {
                        gameMatch.setIsReserve(0);
                        EventManager.ins().sendEvent(24578, gameMatch.getId(), 0, null);
                        guessState.setText(getString(R.string.match_state_subscribe));
                        guessState.setTextColor(getResources().getColor(R.color.black_90));
                        guessState.setBackgroundResource(R.drawable.bg_state_round_white_shape);
                        ToastUtil.showToast(ScreenUtil.getString(R.string.cancelOrderSucess));
                    } else {
                        ToastUtil.showToast(errMsg);
                    }
                    return false;
                }
            });
        }
    }

    ////////////////////////回复点赞相关//////////
    CyanRequestListener<SubmitResp> commentSubmitListener = new CyanRequestListener<SubmitResp>() {
        @Override
        public void onRequestSucceeded(SubmitResp submitResp) {
            handleSubmitSuccess(submitResp);
        }

        @Override
        public void onRequestFailed(CyanException e) {
            // Failure hides the same loading indicator that submitComment2 showed and reports the
            // SDK's error message.
            dismissLoading();
            ToastUtil.showMessage(e.error_msg);
        }

        // Success hides the loading indicator, then resets the chat fragment to its first page and
        // refreshes it, so the new comment appears in the list.
        public void handleSubmitSuccess(SubmitResp res) {
            dismissLoading();
            ToastUtil.showMessage(getString(R.string.video_comment_success));
            chatFragment.page = 1;
            chatFragment.refresh();
        }
    };

    /**
     * Resets the real input bar completely: it is hidden, its text and hint are cleared, the reply
     * target is dropped and the placeholder bar comes back. The next comment is therefore a
     * top-level one unless a reply is chosen again.
     */
    private void hideCommentInput() {
        inputLayout.setVisibility(View.GONE);
        inputEdit.setText("");
        inputEdit.setHint(getString(R.string.video_comment_input_hint));
        chatFragment.replyComment = null;
        tempInputLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Empty or whitespace-only input only shows a toast. Otherwise the keyboard is closed, loading
     * is shown and the comment is submitted to the chat fragment's topic.
     */
    private void submitComment2(String content) {
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showMessage(getString(R.string.video_comment_empty));
        } else {
            KeyboardUtil.hideKeyboard(inputEdit);
            try {
                showLoading();
                // With no reply target the parent id passed is 0L; otherwise it is the chosen
                // comment's comment_id, so the comment becomes a reply.
                if (chatFragment.replyComment == null) {
                    CyanSdk.getInstance(this).submitComment(chatFragment.topicId, content, 0L, "", 42, 0.0F, "metadata", commentSubmitListener);
                } else {
                    CyanSdk.getInstance(this).submitComment(chatFragment.topicId, content, chatFragment.replyComment.comment_id, "", 42, 0.0F, "metadata", commentSubmitListener);
                }
                // The input is reset as soon as the request is sent, before the result comes in;
                // commentSubmitListener then hides the loading and refreshes the chat.
                hideCommentInput();
            } catch (CyanException e) {
                dismissLoading();
                ToastUtil.showMessage(e.error_msg);
            }
        }
    }

    public void showReplyPopup(Comment comment) {
        KeyboardUtil.hideKeyboard(inputEdit);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = .4f;
        getWindow().setAttributes(params);
        CommentReplyPopup replyPopup = new CommentReplyPopup(this, comment);
        replyPopup.setReplyListener(new CommentReplyPopup.ReplyListener() {
            @Override
            public void onReply(Comment comment) {
                chatFragment.replyComment = comment;
                // The hint shows the target's nickname after the reply prefix. hideCommentInput
                // later restores the normal hint.
                inputEdit.setHint("回复:@" + chatFragment.replyComment.passport.nickname);
                tempInputLayout.setVisibility(View.GONE);
                inputLayout.setVisibility(View.VISIBLE);
                inputEdit.requestFocus();
                KeyboardUtil.showKeyboard(inputEdit);
            }
        });
        replyPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });

        replyPopup.showAtLocation((View) findViewById(R.id.rl_parent), Gravity.BOTTOM, 0, 0);
    }
}
