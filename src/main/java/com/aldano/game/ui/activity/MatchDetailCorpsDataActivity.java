/*
 * Shows one match's detail page: a collapsing header with the cover, two corps logos and names, a
 * status button and score, then a tab pager with one CorpsDataFragment per entry of a corps list.
 * start stores that list in a static field before launching, and initView reads it once, along
 * with the match from the Intent, and wires the header animation; initData then fills the header
 * from the match. The shared player view is moved between a small header container and a big
 * container by clicks and by bus events, and inFullscreen stops the header animation while it
 * plays. A bus event can refetch the match, and the reply replaces match and redraws the subscribe
 * button.
 */
package com.aldano.game.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldano.game.R;
import com.aldano.game.ScreenUtil;
import com.aldano.game.helper.share.ShareUrlBuilder;
import com.aldano.game.biz.manager.PlayerViewFactory;
import com.aldano.game.server.api.API_Match;
import com.aldano.game.server.entry.CorpsInfoList;
import com.aldano.game.server.entry.GameMatch;
import com.aldano.gamefy.server.net.ServerAddressManager;
import com.aldano.game.share.CustomShareBoard;
import com.aldano.gamefy.ui.adapter.FragmentTabAdapter;
import com.aldano.game.ui.dialog.TipDialog;
import com.aldano.game.ui.fragment.CorpsDataFragment;
import com.aldano.game.ui.view.PlayerView;
import com.aldano.game.util.AppInfo;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.game.util.TabTitleHelper;
import com.aldano.gamefy.utils.ToastUtil;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.runtime.event.EventListener;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.util.ClickUtil;
import com.aldano.library.util.PhoneUtil;
import com.aldano.library.util.StringUtil;
import com.aldano.library.util.TimeUtil;
import com.aldano.library.widget.RatioImageView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.aldano.library.widget.smarttab.SmartTabLayout;
import com.umeng.socialize.UMShareAPI;

import org.json.JSONObject;

/**
 * Click handling for the five header views comes through onClick with setOnClickListener(this), so
 * View.OnClickListener reaches this class through BaseActivity; the pager callbacks are
 * implemented with empty bodies.
 */
public class MatchDetailCorpsDataActivity extends BaseActivity implements ViewPager.OnPageChangeListener, PlayerView.CloseClickListener, PlayerView.ShareClickListener {

    /**
     * Used as the request tag when the match summary is fetched on event 4097.
     */
    public static final String TAG20 = "MatchDetailCorpsDataActivity";

    /**
     * Read from the Intent in initView and replaced in responseCallback when the server returns a
     * match; onClick, the event listener and the subscribe callbacks dereference it.
     */
    private GameMatch match;

    private Toolbar appToolbar;
    private AppBarLayout appBarLayout;
    private CoordinatorLayout coordinatorLayout;
    private CollapsingToolbarLayout collapsingLayout;

    private RelativeLayout titleLayout;
    private RelativeLayout matchInfoLayout;
    private RelativeLayout corpsLayout;
    private RelativeLayout leftCorpsLayout;
    private RelativeLayout rightCorpsLayout;

    private FrameLayout smallVideoContainer;
    private FrameLayout bigVideoContainer;
    private ImageButton backButton;
    private ImageButton shareButton;
    private ImageButton infoBackButton;
    private ImageButton infoShareButton;
    private View titleLine;
    private LinearLayout leftCorpsContainer;
    private LinearLayout rightCorpsContainer;
    private RatioImageView coverImage;
    private RoundedImageView leftLogoImage;
    private RoundedImageView rightLogoImage;

    private TextView infoTitleText;
    private TextView matchNameText;
    private TextView timeText;
    private TextView weightText;
    private TextView leftCorpsText;
    private TextView rightCorpsText;
    private TextView guessStateText;
    /**
     * Static, so it is shared by every instance of this activity; only start writes it and only
     * initView reads it.
     */
    private static CorpsInfoList corpsInfoList;

    private PlayerView playerView;
    private FragmentTabAdapter pagerAdapter;
    private SmartTabLayout tabLayout;
    private ViewPager viewPager;
    private View shareMaskView;

    /**
     * Stays empty when the Intent carries no match; it is copied once in initView and is not
     * updated when responseCallback swaps the match.
     */
    private String playerUrl = "";
    /**
     * True while the video is expanded from the status button; the offset listener returns at once
     * while it is set, so header fades and corps moves stop during playback.
     */
    private boolean inFullscreen = false;
    private boolean dataLoaded = false;
    private int smallVideoSize;
    /**
     * Pixel distance each corps block slides toward the centre, scaled by moveOffset in the offset
     * listener.
     */
    private int leftShift;
    /**
     * Collapse distance in pixels that must be passed before the corps blocks start to move and
     * shrink.
     */
    private int scrollThreshold;

    /**
     * The list is handed over through a static field rather than the Intent, so this must run
     * before the activity starts, or initView finds no list and shows no tabs. A second call
     * overwrites it for any instance that has not yet run initView.
     */
    public static void start(Context context, CorpsInfoList info, GameMatch match) {
        corpsInfoList = info;
        Intent intent = new Intent(context, MatchDetailCorpsDataActivity.class);
        // Read back with getSerializableExtra under the same key in initView; only the match
        // travels in the Intent.
        intent.putExtra("match_object", match);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_match_corps_detail;
    }

    /**
     * Overridden with an empty body, so whatever the base implementation does for the status bar
     * is skipped for this screen.
     */
    @Override
    protected void setStatusBarStyle() {
    }

    @Override
    public void initView() {
        // Kept on for the whole life of the activity and cleared in onDestroy.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        coordinatorLayout = findViewById(R.id.coordinator_layout);
        appBarLayout = findViewById(R.id.appbar);
        appToolbar = findViewById(R.id.toolbar);
        collapsingLayout = findViewById(R.id.collapsing_layout);

        titleLayout = findViewById(R.id.rl_title);
        matchInfoLayout = findViewById(R.id.rl_match_info);
        corpsLayout = findViewById(R.id.rl_corps);
        leftCorpsLayout = findViewById(R.id.rl_corps_left);
        rightCorpsLayout = findViewById(R.id.rl_corps_right);

        smallVideoContainer = findViewById(R.id.fl_small_video);
        bigVideoContainer = findViewById(R.id.fl_big_video);
        backButton = findViewById(R.id.ib_back);
        shareButton = findViewById(R.id.ib_share);
        infoBackButton = findViewById(R.id.ib_info_back);
        infoShareButton = findViewById(R.id.ib_info_share);
        titleLine = findViewById(R.id.title_line);
        leftCorpsContainer = findViewById(R.id.ll_corps_left);
        rightCorpsContainer = findViewById(R.id.ll_corps_right);
        coverImage = findViewById(R.id.iv_match_cover);
        leftLogoImage = findViewById(R.id.iv_corps_left);
        rightLogoImage = findViewById(R.id.iv_corps_right);

        infoTitleText = findViewById(R.id.tv_info_title);
        matchNameText = findViewById(R.id.tv_match_name);
        timeText = findViewById(R.id.tv_time);
        weightText = findViewById(R.id.tv_corps_weight);
        leftCorpsText = findViewById(R.id.tv_corps_left);
        rightCorpsText = findViewById(R.id.tv_corps_right);
        guessStateText = findViewById(R.id.tv_guess_state);
        viewPager = findViewById(R.id.vp_match);
        shareMaskView = findViewById(R.id.share_mask_view);

        // 初始化播放器视图
        playerView = PlayerViewFactory.getInstance().getPlayerView(this, 5);
        playerView.setOnShareClickListener(this);
        playerView.setOnCloseClickListener(this);

        // All five views dispatch to onClick, which branches on the view id.
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        infoBackButton.setOnClickListener(this);
        infoShareButton.setOnClickListener(this);
        guessStateText.setOnClickListener(this);

        // If the extra is missing, match stays null, playerUrl stays empty and initData leaves the
        // header unfilled.
        match = (GameMatch) getIntent().getSerializableExtra("match_object");
        if (match != null) {
            playerUrl = match.getPlayerUrl();
        }

        tabLayout = (SmartTabLayout)findViewById(R.id.tab_layout);
        pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager());
        // One fragment per list entry, titled by its index; a list of three entries gives tabs
        // titled getTitle(0), getTitle(1) and getTitle(2).
        if(corpsInfoList != null && corpsInfoList.list.size()>0){
            for(int i=0;i<corpsInfoList.list.size();i++){
                pagerAdapter.addFragment(CorpsDataFragment.newInstance(corpsInfoList.list.get(i)), TabTitleHelper.getInstance().getTitle(i));
            }
        }
        // The count passed here equals the number of fragments just added, with 0 for a null list,
        // so tab titles and pages line up.
        TabTitleHelper.getInstance().setupTabs(corpsInfoList == null ? 0 : corpsInfoList.list.size(),tabLayout, 42);

        int pageCount = pagerAdapter.getCount();
        // A limit equal to the page count keeps every tab's fragment alive; ViewPager raises
        // values below 1, including an empty list, to its default of 1.
        viewPager.setOffscreenPageLimit(pageCount);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        tabLayout.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(this);

        // Unlike the four listeners added in onResume, this one stays registered while the
        // activity is paused and is removed only in onDestroy.
        EventManager.ins().registListener(4097, eventListener);
        smallVideoSize = PhoneUtil.dipToPixel(110, this);
        // Integer math runs left to right, so the 50dp value is multiplied by 7 before dividing by
        // 9. At 1080px width and density 3: (1080 - 375) / 2 = 352, minus 1050 / 9 = 116, minus
        // 90, gives 146px.
        leftShift = (ScreenUtil.getScreenWidth() - PhoneUtil.dipToPixel(125, this)) / 2
                        - PhoneUtil.dipToPixel(50, this) * 7/9 - PhoneUtil.dipToPixel(30, this);
        // Height of a 16:9 header minus 160dp; at 1080px and density 3 that is 607 - 480 = 127px.
        scrollThreshold = ScreenUtil.getScreenWidth() * 9 / 16 - PhoneUtil.dipToPixel(160, this);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (inFullscreen) return;
                int totalScrollRange = appBarLayout.getTotalScrollRange();
                // verticalOffset runs from 0 when expanded to -totalScrollRange when collapsed, so
                // percentage runs from 0 to 1.
                float percentage = (float) Math.abs(verticalOffset) / totalScrollRange;
                // Past half collapse the compact title bar shows and fades in, otherwise the
                // overlay buttons on the cover show and fade out. With offset -300 of a 400 range,
                // percentage is 0.75, so back, share and the line get alpha 0.75.
                if (percentage > 0.5f) {
                    infoBackButton.setVisibility(View.GONE);
                    infoShareButton.setVisibility(View.GONE);
                    titleLine.setVisibility(View.VISIBLE);
                    infoTitleText.setVisibility(View.VISIBLE);
                    backButton.setVisibility(View.VISIBLE);
                    shareButton.setVisibility(View.VISIBLE);
                    backButton.setAlpha(percentage);
                    shareButton.setAlpha(percentage);
                    titleLine.setAlpha(percentage);
                } else {
                    backButton.setVisibility(View.GONE);
                    shareButton.setVisibility(View.GONE);
                    titleLine.setVisibility(View.GONE);
                    infoTitleText.setVisibility(View.GONE);
                    infoBackButton.setVisibility(View.VISIBLE);
                    infoShareButton.setVisibility(View.VISIBLE);
                    infoBackButton.setAlpha(1 - percentage);
                    infoShareButton.setAlpha(1 - percentage);
                }
                matchNameText.setAlpha(1 - percentage);
                // 调整约束
                if (verticalOffset != 0 && Math.abs(verticalOffset) < scrollThreshold) return;
                // With range 400, threshold 127 and full collapse at -400, moveOffset = 273 / 400
                // = 0.6825, so a 146px leftShift moves each block about 99.6px and scale = 1 -
                // 0.6825 * 40 / 180, about 0.848.
                float moveOffset = verticalOffset == 0 ? 0 : (float) (Math.abs(verticalOffset) - scrollThreshold) / totalScrollRange;
                leftCorpsLayout.setTranslationX(leftShift * moveOffset);
                // Mirrored so the two blocks move toward each other.
                rightCorpsLayout.setTranslationX(- leftShift * moveOffset);
                float scale = 1 - moveOffset * 40f / 180;
                leftCorpsLayout.setScaleX(scale);
                leftCorpsLayout.setScaleY(scale);
                leftLogoImage.setScaleX(scale);
                leftLogoImage.setScaleY(scale);
                rightCorpsLayout.setScaleX(scale);
                rightCorpsLayout.setScaleY(scale);
                rightLogoImage.setScaleX(scale);
                rightLogoImage.setScaleY(scale);
            }
        });
    }

    /**
     * Reads match as set by initView, so it draws nothing if it runs first or if the Intent had no
     * match.
     */
    @Override
    public void initData() {

        if (match != null) {
            ImageLoader.getInstance().displayImage(match.getCoverImg(), R.drawable.ic_def_cover, coverImage);

            ImageLoader.getInstance().displayImage(match.getLeftLogo(), R.drawable.ic_def_game, leftLogoImage);
            ImageLoader.getInstance().displayImage(match.getRightLogo(), R.drawable.ic_def_game, rightLogoImage);

            infoTitleText.setText(match.getTitle());
            matchNameText.setText(match.getTitle());
            timeText.setText(TimeUtil.formatMatchTime(this, match.getStartTime()));
            leftCorpsText.setText(match.getLeftName());
            rightCorpsText.setText(match.getRightName());

            StringUtil.setupMatchTypeFace(this, weightText);

            // Status 0 shows the subscribe toggle with "VS"; 1 and 2 show the score with a label
            // picked by whether a live or playback URL exists; 3 shows the cancelled label with
            // "VS". Any other value leaves the button and score text as in the layout.
            switch (match.getBattleStaus()){
                case 0:
                    if (match.isSubscribe()) {
                        guessStateText.setText(getString(R.string.match_state_has_subscribe));
                        guessStateText.setTextColor(getResources().getColor(R.color.def_text_yellow_color));
                        guessStateText.setBackgroundResource(R.drawable.bg_match_state_yellow);
                        weightText.setText("VS");
                    } else {
                        guessStateText.setText(getString(R.string.match_state_subscribe));
                        guessStateText.setTextColor(getResources().getColor(R.color.black_90));
                        guessStateText.setBackgroundResource(R.drawable.bg_state_round_white_shape);
                        weightText.setText("VS");
                    }
                    break;
                case 2:
                    // The playback label appears only when a player URL exists, the same test
                    // onClick uses to allow playback.
                    if (TextUtils.isEmpty(match.getPlayerUrl())) {
                        guessStateText.setText(getString(R.string.match_state_finish));
                        weightText.setText(match.getLeftScore() + " : " + match.getRightScore());
                    } else {
                        guessStateText.setText(getString(R.string.match_state_playback));
                        weightText.setText(match.getLeftScore() + " : " + match.getRightScore());
                    }
                    break;
                case 1:
                    if (TextUtils.isEmpty(match.getLiveUrl())) {
                        guessStateText.setText(getString(R.string.match_state_starting));
                        weightText.setText(match.getLeftScore() + " : " + match.getRightScore());
                    } else {
                        guessStateText.setText(getString(R.string.match_state_live));
                        weightText.setText(match.getLeftScore() + " : " + match.getRightScore());
                    }
                    break;
                case 3:
                    guessStateText.setText(getString(R.string.match_state_cancel));
                    // Only the background changes here, so the text color stays as the layout set
                    // it.
                    guessStateText.setBackgroundResource(R.drawable.bg_match_state_white);
                    weightText.setText("VS");
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The field is replaced with what the factory returns for the same arguments as in
        // initView, and onPause and onDestroy act on that instance.
        playerView = PlayerViewFactory.getInstance().getPlayerView(this, 5);
        if (playerView != null) {
            playerView.resume();
            if (match != null) {
                playerView.setTitle(match.getTitle());
            }
        }
        // These four registrations last only while the activity is resumed; each has a matching
        // removal in onPause.
        EventManager.ins().registListener(327697, eventListener);
        EventManager.ins().registListener(4101, eventListener);
        EventManager.ins().registListener(4112, eventListener);
        EventManager.ins().registListener(4105, eventListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (playerView != null) {
            playerView.pause();
        }
        EventManager.ins().removeListener(327697, eventListener);
        EventManager.ins().removeListener(4101, eventListener);
        EventManager.ins().removeListener(4112, eventListener);
        EventManager.ins().removeListener(4105, eventListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The player is released and the keep-on flag and the lifetime listener for 4097 are
        // removed, matching what initView set up.
        super.onDestroy();
        if (playerView != null) {
            playerView.release();
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        EventManager.ins().removeListener(4097, eventListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the Umeng share SDK so share flows started from CustomShareBoard
        // receive their callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press that is not a key repeat and not a fast double click goes to the
        // player and is consumed here. Repeats and fast double clicks fall through to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0
                && !ClickUtil.isFastDoubleClick()) {
            if (playerView != null) {
                playerView.handleBack();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // The two back buttons and the two share buttons share handling; the title bar pair and
        // the cover overlay pair are swapped by the offset listener.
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
            case R.id.tv_guess_state:
                // For status 0 the button toggles: a subscribed match is cancelled, otherwise it
                // is subscribed.
                if(match.getBattleStaus() == 0){
                    if(match.isSubscribe()){
                        cancelSubscribe();
                    }else{
                        subscribeMatch();
                    }
                }else if(match.getBattleStaus() == 1){

                }else if(match.getBattleStaus() == 2 && !TextUtils.isEmpty(match.getPlayerUrl())){
                    // 展开到全屏
                    matchInfoLayout.setVisibility(View.GONE);
                    corpsLayout.setVisibility(View.GONE);
                    // The toolbar's height becomes 16:9 of the screen width, 607px at 1080px wide,
                    // so the collapsed app bar keeps room for the video.
                    CollapsingToolbarLayout.LayoutParams params = (CollapsingToolbarLayout.LayoutParams) appToolbar.getLayoutParams();
                    params.height = ScreenUtil.getScreenWidth() * 9 / 16;
                    // Set before expanding, so the offset callbacks fired by the expansion return
                    // early and do not fade or move the hidden header views.
                    inFullscreen = true;
                    appBarLayout.setExpanded(true, true);
                    // A view can have only one parent, and addView throws if the player is still
                    // attached elsewhere, so it is detached from its current FrameLayout first;
                    // the parent is null when it is not attached.
                    FrameLayout tempLayout = (FrameLayout) playerView.getParent();
                    if (tempLayout != null && tempLayout.getChildCount() > 0) {
                        tempLayout.removeAllViews();
                    }
                    smallVideoContainer.removeAllViews();
                    smallVideoContainer.addView(playerView);
                    // Plays the URL copied in initView, not one from a match fetched later.
                    playerView.play(playerUrl);
                }
                break;
        }
    }

    @Override
    public void onCloseClick() {
        // In landscape a close does nothing here; in portrait it reverses the expansion from
        // onClick, restoring the 48dp toolbar, showing the header blocks and detaching and
        // resetting the player.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            inFullscreen = false;
            matchInfoLayout.setVisibility(View.VISIBLE);
            corpsLayout.setVisibility(View.VISIBLE);
            CollapsingToolbarLayout.LayoutParams params = (CollapsingToolbarLayout.LayoutParams) appToolbar.getLayoutParams();
            params.height = PhoneUtil.dipToPixel(48, this);
            if(smallVideoContainer!=null && playerView!=null){
                smallVideoContainer.removeAllViews();
                playerView.reset();
            }
        }
    }

    @Override
    public void onShareClick() {
        if (match != null) {
            // Title "Final" with corps "A" and "B" gives "Final: AVSB", with no spaces around VS.
            String shareTitle = match.getTitle() + ": " + match.getLeftName() + "VS" + match.getRightName();
            String shareUrl = ShareUrlBuilder.getInstance().buildShareUrl(3, match.getId());
            // The text is the prefix, both corps names wrapped in hashes and separated by the
            // space string, then the title and the link.
            String shareContent = getString(R.string.share_prefix_sina) + "#" + match.getLeftName() + "#" +
                    getString(R.string.space) + "#" + match.getRightName() + "#" +
                    getString(R.string.space) + shareTitle + shareUrl;
            // An empty game logo falls back to the default share logo URL.
            String shareImage = TextUtils.isEmpty(match.getGameLogo()) ? ServerAddressManager.SHARE_DEFAULT_LOGO_URL : match.getGameLogo();
            CustomShareBoard shareDialog = new CustomShareBoard(this, CustomShareBoard.ShareFrom.MATCH);
            shareDialog.prepareShare(shareTitle, getString(R.string.share_desc_match), shareContent, shareImage, match.getCoverImg(), shareUrl);
            // The board is shown without its own dim, and shareMaskView covers the page instead
            // until the dismiss listener hides it.
            shareDialog.showWithDim(false);
            shareMaskView.setVisibility(View.VISIBLE);
            shareDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    shareMaskView.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The player is told about the new configuration before super runs.
        if (playerView != null) {
            // 控制播放窗口的大小
            playerView.onConfigurationChanged(newConfig);
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 4097 refetches the match summary only while the status is 0; 4105 moves the player from the
     * small container to the big one and 4112 moves it back. Action codes with no case here do
     * nothing.
     */
    EventListener eventListener = new EventListener() {
        @Override
        public void handleMessage(int action, int arg1, int arg2, Object obj) {
            switch (action) {
                case 4097:
                    if(match.getBattleStaus() == 0){
                        API_Match.ins().getMatchSummayAll(TAG20,
                                String.valueOf(match.getId()), responseCallback);
                    }
                    break;
                case 4105:
                    // The small container is emptied first so the player has no parent when added
                    // to the big one.
                    if (smallVideoContainer != null) {
                        smallVideoContainer.setVisibility(View.GONE);
                        smallVideoContainer.removeAllViews();
                    }
                    if (bigVideoContainer != null && playerView != null) {
                        bigVideoContainer.setVisibility(View.VISIBLE);
                        bigVideoContainer.removeAllViews();
                        bigVideoContainer.addView(playerView);
                    }
                    break;
                case 4112:
                    if (bigVideoContainer != null) {
                        // The big container's height is reset to WRAP_CONTENT before it is hidden,
                        // so its next use starts from content size.
                        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) bigVideoContainer.getLayoutParams();
                        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        bigVideoContainer.setVisibility(View.GONE);
                        bigVideoContainer.removeAllViews();
                    }
                    if (smallVideoContainer != null && playerView != null) {
                        smallVideoContainer.setVisibility(View.VISIBLE);
                        smallVideoContainer.removeAllViews();
                        smallVideoContainer.addView(playerView);
                    }
                    break;
            }
        }
    };

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageSelected(int position) {  }

    @Override
    public void onPageScrollStateChanged(int state) {}

    /**
     * False when the app bar is not yet bound; otherwise true only while its top is at or below
     * the parent's top edge.
     */
    public boolean isAppBarExpanded() {
        return appBarLayout != null && appBarLayout.getTop() >= 0;
    }

    public void subscribeMatch(){
        if(match!=null){
            // On 200 the match is marked reserved, 24578 is broadcast with the match id and 1, and
            // the button is redrawn as subscribed; any other code shows the server message.
            API_Match.ins().matchReserve("http",match.getId(), new JsonResponseCallback() {
                @Override
                public boolean onJsonResponse(JSONObject jsonObject, int code, String msg, int requestId, boolean isMock) {
                    if (code == 200) {
                        match.setIsReserve(1);
                        EventManager.ins().sendEvent(24578, match.getId(), 1, null);
                        // 预约
                        guessStateText.setText(getString(R.string.match_state_has_subscribe));
                        guessStateText.setTextColor(getResources().getColor(R.color.def_text_yellow_color));
                        guessStateText.setBackgroundResource(R.drawable.bg_match_state_yellow);

                        ToastUtil.show(ScreenUtil.getString(R.string.orderSuceess));
                    } else {
                        ToastUtil.show(msg);
                    }
                    return false;
                }
            });
            // Runs right after the request is sent, not after the reply, so the tip can show
            // whatever the outcome.
            showNetworkTip();
        }
    }

    /**
     * Created once and reused on later calls; both buttons dismiss it, and only the cancel button
     * also opens the app's settings.
     */
    TipDialog tipDialog;
    public void showNetworkTip(){
        // The dialog shows only when AppInfo.isAllowed is false for this activity.
        if (!AppInfo.isAllowed((Context) this)) {
            if (tipDialog == null) {
                tipDialog = new TipDialog(this);
                tipDialog.setMessage(getString(R.string.tipDialogTitle));
                tipDialog.setConfirmButton(ScreenUtil.getString(R.string.tipDialogLeftButtonText), new TipDialog.OnTipClickListener() {
                    @Override
                    public void onClick(View view, TipDialog dialog) {
                        tipDialog.dismiss();
                    }
                });
                tipDialog.setCancelButton(ScreenUtil.getString(R.string.tipDialogRighrButtonText), new TipDialog.OnTipClickListener() {
                    @Override
                    public void onClick(View view, TipDialog dialog) {
                        tipDialog.dismiss();
                        AppInfo.openSettings(MatchDetailCorpsDataActivity.this);
                    }
                });
            }
            tipDialog.show();
        }
    }

    public void cancelSubscribe(){
        if(match!=null){
            // Reverses subscribeMatch: on 200 it marks the match not reserved, broadcasts 24578
            // with the id and 0, and restores the subscribe look; unlike subscribeMatch it shows
            // no network tip.
            API_Match.ins().cancelReserve("http", match.getId(), new JsonResponseCallback() {
                @Override
                public boolean onJsonResponse(JSONObject jsonObject, int code, String msg, int requestId, boolean isMock) {
                    if (code == 200) {
                        match.setIsReserve(0);
                        EventManager.ins().sendEvent(24578, match.getId(), 0, null);
                        guessStateText.setText(getString(R.string.match_state_subscribe));
                        guessStateText.setTextColor(getResources().getColor(R.color.black_90));
                        guessStateText.setBackgroundResource(R.drawable.bg_state_round_white_shape);
                        ToastUtil.show(ScreenUtil.getString(R.string.cancelOrderSucess));
                    } else {
                        ToastUtil.show(msg);
                    }
                    return false;
                }
            });
        }

    }
    /**
     * Handles the summary fetched on event 4097; a non-200 code or a null body changes nothing.
     * Only the match inside the parsed result is used, so the tabs keep the list initView built.
     */
    JsonResponseCallback responseCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject jsonObject, int code, String msg, int requestId, boolean isMock) {
            if (code == 200 && jsonObject!=null) {
                CorpsInfoList info = new Gson().fromJson(jsonObject.toString(), CorpsInfoList.class);
                // The match is replaced by the server copy, and a null info keeps the current one. Only
                // status 0 redraws the subscribe button, and other statuses update no views.
                if (info.info != null) match = info.info;
                if(match!=null){
                    switch (match.getBattleStaus()){
                        case 0:
                            if (match.isSubscribe()) {
                                guessStateText.setText(getString(R.string.match_state_has_subscribe));
                                guessStateText.setTextColor(getResources().getColor(R.color.def_text_yellow_color));
                                guessStateText.setBackgroundResource(R.drawable.bg_match_state_yellow);
                                weightText.setText("VS");
                            } else {
                                guessStateText.setText(getString(R.string.match_state_subscribe));
                                guessStateText.setTextColor(getResources().getColor(R.color.black_90));
                                guessStateText.setBackgroundResource(R.drawable.bg_state_round_white_shape);
                                weightText.setText("VS");
                            }
                            break;
                    }
                }
            }

            return false;
        }
    };
}
