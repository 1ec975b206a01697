/*
 * Shows the detail screen for one online match, received in the launching Intent and refreshed
 * from the server. initView binds the views and listeners and registers for event 4097. initData
 * reads the match, wires the battle and team adapters to lists it owns, shows the match's basic
 * fields and then requests the league detail. The response callback clears those shared lists in
 * place, refills them and redraws the schedule steps, countdown, team strip and top-three rewards.
 * Clicks lead to sharing, sign-up, the prize page and the battle or team detail screens, and a
 * login screen is shown first when the user is not logged in.
 */
package com.aldano.game.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldano.game.R;
import com.aldano.game.helper.share.ShareUrlBuilder;
import com.aldano.game.ScreenUtil;
import com.aldano.game.server.api.API_Team;
import com.aldano.game.server.entry.Against;
import com.aldano.game.server.entry.Corps;
import com.aldano.game.server.entry.OnlineMatch;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.game.share.CustomShareBoard;
import com.aldano.game.third.UMConstant;
import com.aldano.game.third.AnalyticsHelper;
import com.aldano.game.ui.activity.setting.PhoneLoginActivity;
import com.aldano.game.ui.adapter.AgainstAdapter;
import com.aldano.game.ui.adapter.CorpsAdapter;
import com.aldano.game.ui.view.RippleView;
import com.aldano.game.ui.widget.CountDownTextView;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.gamefy.utils.ToastUtil;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.runtime.event.EventListener;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.util.PhoneUtil;
import com.aldano.library.util.TimeUtil;
import com.aldano.library.widget.pullzoom.PullZoomView;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import com.aldano.library.widget.recycle.WrapRecyclerView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.aldano.library.widget.step.CustomStepView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Besides the two interfaces declared here, it also receives the header and action-button clicks
 * through its onClick override, since initView passes this activity as their click listener.
 */
public class OnlineMatchDetailActivity extends BaseActivity implements RippleView.OnRippleCompleteListener, BaseRecyclerAdapter.OnItemClickListener {
    /**
     * Also used as the request tag for every API call made here, so onDestroy can cancel all
     * pending requests of this screen with one call.
     */
    private static final String TAG = "OnlineMatchDetailActivity";

    private RelativeLayout titleBar;

    private PullZoomView pullZoomView;
    private ImageButton backButton;
    private ImageButton backWhiteButton;
    private ImageButton shareButton;
    private ImageButton shareWhiteButton;
    private ImageView coverImage;
    private ImageView platformImage;
    private RoundedImageView skinImage1;
    private RoundedImageView skinImage2;
    private RoundedImageView skinImage3;
    private TextView infoTitleText;
    private TextView matchTitleText;
    private TextView bonusText;
    private TextView checkRewardText;

    private TextView firstText;
    private TextView firstNameText;
    private TextView secondText;
    private TextView secondNameText;
    private TextView thirdText;
    private TextView thirdNameText;

    private CustomStepView stepView;

    private LinearLayout rankLayout;
    private LinearLayout rankLayout1;
    private LinearLayout rankLayout2;
    private LinearLayout rankLayout3;
    private Button actionButton;
    private LinearLayout againstLayout;
    private WrapRecyclerView againstRecycler;
    private WrapRecyclerView corpsRecycler;
    private TextView expandText;
    private TextView corpsCountText;
    private TextView ruleText;
    private LinearLayout countdownLayout;
    private CountDownTextView countdownText;
    private LinearLayout corpsLayout;
    private RippleView expandRipple;
    private RippleView ruleMoreRipple;
    private View titleLine;
    private View againstLine;

    /**
     * These two adapters wrap the lists below by reference, so refilling the lists and calling
     * notifyDataSetChanged is how new data reaches the screen.
     */
    private CorpsAdapter corpsAdapter;
    private AgainstAdapter againstAdapter;

    /**
     * Team list shown in the horizontal strip; it is cleared and refilled on each successful
     * detail response.
     */
    private List<Corps> corpsList;
    /**
     * Every battle in response order, with a title row inserted before each new schedule group;
     * the expanded battle list uses it.
     */
    private List<Against> allAgainsts;
    /**
     * Only the first schedule group (its title row plus its battles); the collapsed battle list,
     * which is the default, uses it.
     */
    private List<Against> shownAgainsts;
    /**
     * Step labels for the step view, kept at the same index as scheduleTimes; index 0 is always
     * the sign-up-end step.
     */
    private List<String> scheduleNames;
    private List<String> scheduleTimes;

    private boolean hasLoaded = false;
    /**
     * True while the battle loop is still in the first schedule group; after the loop it stays
     * true only when all battles share one schedule name.
     */
    private boolean inFirstSchedule = false;
    /**
     * Schedule name of the group currently being built, with null or empty names stored as "" so
     * they compare equal.
     */
    private String lastScheduleName = "";

    /**
     * Starts as the object from the Intent and is replaced by the parsed league_info on each
     * successful detail response.
     */
    private OnlineMatch match;
    private String defaultCoverUrl = "http://images.example/game_img/d4913c20e98067c13791567b3dd8e582.png";
    /**
     * Team id sent with the detail request; it stays 0, or at its last value, when no player info
     * is available.
     */
    private int playerTid = 0;

    /**
     * Puts the match into the Intent under "match_object", the key initData reads back with
     * getSerializableExtra.
     */
    public static void start(Context context, OnlineMatch match) {
        Intent intent = new Intent(context, OnlineMatchDetailActivity.class);
        intent.putExtra("match_object", match);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_online_match_detail;
    }

    /**
     * Empty body, so this screen sets no status bar style of its own here.
     */
    @Override
    protected void setStatusBarStyle() {
    }

    /**
     * Binds all views, sizes the three reward columns, attaches click, ripple and scroll listeners
     * and subscribes to event 4097.
     */
    @Override
    public void initView() {
        titleBar = (RelativeLayout) findViewById(R.id.rl_title);
        pullZoomView = (PullZoomView) findViewById(R.id.pull_zoom_view);
        backButton = (ImageButton) findViewById(R.id.ib_back);
        backWhiteButton = (ImageButton) findViewById(R.id.ib_back_white);
        shareButton = (ImageButton) findViewById(R.id.ib_share);
        shareWhiteButton = (ImageButton) findViewById(R.id.ib_share_white);
        coverImage = (ImageView) findViewById(R.id.iv_match_cover);
        platformImage = (ImageView) findViewById(R.id.iv_platform);
        infoTitleText = (TextView) findViewById(R.id.tv_info_title);
        matchTitleText = (TextView) findViewById(R.id.tv_match_title);
        bonusText = (TextView) findViewById(R.id.tv_bonus);
        checkRewardText = (TextView) findViewById(R.id.tv_check_reward);
        corpsLayout = (LinearLayout) findViewById(R.id.ll_corps);
        countdownLayout = (LinearLayout) findViewById(R.id.ll_countdown);
        countdownText = (CountDownTextView) findViewById(R.id.tv_countdown);
        expandText = (TextView) findViewById(R.id.tv_expand);
        corpsCountText = (TextView) findViewById(R.id.tv_corps_count);
        ruleText = (TextView) findViewById(R.id.tv_rule);
        titleLine = findViewById(R.id.title_line);
        againstLine = findViewById(R.id.against_line);

        stepView = (CustomStepView) findViewById(R.id.step_view);
        actionButton = (Button) findViewById(R.id.btn_action);
        againstLayout = (LinearLayout) findViewById(R.id.ll_against);
        againstRecycler = (WrapRecyclerView) findViewById(R.id.rv_against);
        corpsRecycler = (WrapRecyclerView) findViewById(R.id.rv_corps);
        expandRipple = (RippleView) findViewById(R.id.ripple_expand);
        ruleMoreRipple = (RippleView) findViewById(R.id.ripple_rule_more);
        skinImage1 = (RoundedImageView) findViewById(R.id.iv_skin_1);
        skinImage2 = (RoundedImageView) findViewById(R.id.iv_skin_2);
        skinImage3 = (RoundedImageView) findViewById(R.id.iv_skin_3);
        firstText = (TextView) findViewById(R.id.tv_first);
        secondText = (TextView) findViewById(R.id.tv_second);
        thirdText = (TextView) findViewById(R.id.tv_third);
        firstNameText = (TextView) findViewById(R.id.tv_first_name);
        secondNameText = (TextView) findViewById(R.id.tv_second_name);
        thirdNameText = (TextView) findViewById(R.id.tv_third_name);
        rankLayout = (LinearLayout) findViewById(R.id.ll_rank);
        rankLayout1 = (LinearLayout) findViewById(R.id.ll_rank_1);
        rankLayout2 = (LinearLayout) findViewById(R.id.ll_rank_2);
        rankLayout3 = (LinearLayout) findViewById(R.id.ll_rank_3);
        // Splits the screen width minus 26dp into thirds, and the first column also gets the 6dp
        // gap; for example, at 1080px wide and 3px per dp: 1080 - 78 = 1002, each column 334px,
        // first column 334 + 18 = 352px.
        int marginBetween = 6;
        int totalMargin = 26;
        int totalWidth = ScreenUtil.getScreenWidth() - PhoneUtil.dipToPixel(totalMargin, this);
        int itemWidth = totalWidth / 3;
        ((LinearLayout.LayoutParams) rankLayout1.getLayoutParams()).width = itemWidth + PhoneUtil.dipToPixel(marginBetween, this);
        ((LinearLayout.LayoutParams) rankLayout2.getLayoutParams()).width = itemWidth;
        ((LinearLayout.LayoutParams) rankLayout3.getLayoutParams()).width = itemWidth;

        // The battle list does not take part in nested scrolling, so it moves together with the
        // enclosing pull-zoom container.
        againstRecycler.setNestedScrollingEnabled(false);

        backButton.setOnClickListener(this);
        backWhiteButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        shareWhiteButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        checkRewardText.setOnClickListener(this);
        rankLayout.setOnClickListener(this);

        expandRipple.setOnRippleCompleteListener(this);
        ruleMoreRipple.setOnRippleCompleteListener(this);
        pullZoomView.setOnScrollListener(new PullZoomView.OnScrollListener() {
            @Override
            public void onScroll(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

            }

            // Fades the title bar in five times faster than the header scrolls and clamps at 1;
            // for example, maxY 500 and currentY -60 give ratio 0.12 and alpha 0.6, so the bar
            // background alpha is 153.
            @Override
            public void onHeaderScroll(int currentY, int maxY) {
                float ratio = (float) Math.abs(currentY) / maxY;
                float alpha = ratio * 5 > 1 ? 1 : ratio * 5;
                titleBar.setBackgroundColor(Color.argb((int) (255 * alpha), 255, 255, 255));
                // Past half opacity the dark back/share icons, divider and small title replace the
                // white icons; at alpha 0.5 or below the white icons show, fading as 1 - alpha.
                if (alpha > 0.5f) {
                    backWhiteButton.setVisibility(View.GONE);
                    shareWhiteButton.setVisibility(View.GONE);
                    titleLine.setVisibility(View.VISIBLE);
                    backButton.setVisibility(View.VISIBLE);
                    shareButton.setVisibility(View.VISIBLE);
                    backButton.setAlpha(alpha);
                    shareButton.setAlpha(alpha);
                    titleLine.setAlpha(alpha);
                    infoTitleText.setAlpha(alpha);
                    infoTitleText.setVisibility(View.VISIBLE);
                } else {
                    backButton.setVisibility(View.GONE);
                    shareButton.setVisibility(View.GONE);
                    titleLine.setVisibility(View.GONE);
                    infoTitleText.setVisibility(View.GONE);
                    backWhiteButton.setVisibility(View.VISIBLE);
                    shareWhiteButton.setVisibility(View.VISIBLE);
                    backWhiteButton.setAlpha(1 - alpha);
                    shareWhiteButton.setAlpha(1 - alpha);
                }
                // The large title in the header fades out at the same rate the bar fades in.
                matchTitleText.setAlpha(1 - alpha);
            }

            @Override
            public void onContentScroll(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

            }
        });

        // Must be matched by removeListener with the same id in onDestroy, or the listener keeps
        // the finished activity reachable.
        EventManager.ins().registListener(4097, refreshListener);
    }

    /**
     * On event 4097, reloads the player info first, and reloads the league detail only once that
     * finishes, so the request carries the current team id.
     */
    EventListener refreshListener = new EventListener() {
        @Override
        public void handleMessage(int messageId, int param1, int param2, Object obj) {
            switch (messageId) {
                case 4097:
                    UserManager.ins().refreshPlayerInfo(new UserManager.LoadCallBack() {
                        @Override
                        public void onComlpete() {
                            loadLeagueDetail();
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void initData() {
        // Without a match object, the method returns before the adapters are created and before
        // any request is sent.
        match = (OnlineMatch) getIntent().getSerializableExtra("match_object");
        if (match == null) {
            return;
        }
        // These guards keep the existing list instances if initData runs again; the adapters hold
        // these exact instances, so the lists must not be swapped out.
        if (scheduleNames == null) {
            scheduleNames = new ArrayList<>();
        }
        if (scheduleTimes == null) {
            scheduleTimes = new ArrayList<>();
        }
        if (corpsList == null) {
            corpsList = new ArrayList<>();
        }
        if (allAgainsts == null) {
            allAgainsts = new ArrayList<>();
        }
        if (shownAgainsts == null) {
            shownAgainsts = new ArrayList<>();
        }
        // The shown code only loads this fixed default image into the cover; the match picture is
        // used only for sharing.
        ImageLoader.ins().displayImage(defaultCoverUrl, R.drawable.ic_def_cover_square, coverImage);

        LinearLayoutManager againstManager = new LinearLayoutManager(this);
        againstManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Auto-measure lets the vertical battle list measure its full content height while it sits
        // inside the scrolling container.
        againstManager.setAutoMeasureEnabled(true);
        againstRecycler.setLayoutManager(againstManager);
        againstRecycler.setHasFixedSize(true);
        // The collapsed list is the default; the expand ripple later swaps in an adapter over
        // allAgainsts.
        againstAdapter = new AgainstAdapter(this, shownAgainsts);
        againstAdapter.setOnItemClickListener(this);
        againstRecycler.setAdapter(againstAdapter);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        corpsRecycler.setLayoutManager(linearLayoutManager);
        corpsRecycler.setHasFixedSize(true);
        corpsAdapter = new CorpsAdapter(this, corpsList);
        corpsRecycler.setAdapter(corpsAdapter);
        // Team taps open the team detail for the tapped entry; positions index corpsList directly.
        corpsAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, long itemId) {
                Corps corps = corpsList.get(position);
                if (corps != null) {
                    CorpsDetailActivity.start(OnlineMatchDetailActivity.this, corps);
                }
            }
        });
        // Shows the data carried in the Intent right away, then requests fresh detail, which calls
        // bindMatchInfo again with the server copy.
        bindMatchInfo();
        loadLeagueDetail();
    }

    /**
     * Maps the match type to a platform icon and the status to the action button label; both the
     * button and the countdown are hidden first, so any status from 1 to 7 not shown the button
     * leaves it hidden.
     */
    private void bindMatchInfo() {
        // Only types 1 and 2 set an icon; any other type keeps whatever image the layout or a
        // previous bind left.
        if (match.getType() == 2) {
            platformImage.setImageResource(R.drawable.ic_platform_qq);
        } else if (match.getType() == 1) {
            platformImage.setImageResource(R.drawable.ic_platform_wechat);
        }
        infoTitleText.setText(match.getName());
        matchTitleText.setText(match.getName());
        bonusText.setText(getString(R.string.online_match_bonus, match.getBonus()));
        // Shows signed-up teams over team slots, for example 5 of 16 as "5/16".
        corpsCountText.setText(match.getSignNum() + "/" + match.getTeamNum());
        countdownLayout.setVisibility(View.GONE);
        actionButton.setVisibility(View.GONE);
        // Only statuses 1 and 2 do something when tapped (see onActionClick); the other labels are
        // informational.
        if (match.getStatus() == 1) {
            actionButton.setText(getString(R.string.online_match_btn_enter));
            actionButton.setVisibility(View.VISIBLE);
        } else if (match.getStatus() == 2) {
            actionButton.setText(getString(R.string.online_match_btn_join_match));
            actionButton.setVisibility(View.VISIBLE);
        } else if (match.getStatus() == 3) {
            actionButton.setText(getString(R.string.online_match_btn_stop));
            actionButton.setVisibility(View.VISIBLE);
        } else if (match.getStatus() == 4) {
            actionButton.setText(getString(R.string.online_match_btn_prepare));
            actionButton.setVisibility(View.VISIBLE);
        } else if (match.getStatus() == 5) {
            actionButton.setText(getString(R.string.online_match_btn_has_sign));
            actionButton.setVisibility(View.VISIBLE);
        } else if (match.getStatus() == 6) {
            // Status 6 shows neither the button nor the countdown.
            actionButton.setVisibility(View.GONE);
            countdownLayout.setVisibility(View.GONE);
        } else if (match.getStatus() == 7) {
            actionButton.setText(getString(R.string.online_match_btn_has_out));
            actionButton.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Stops the countdown, drops pending requests tagged with TAG and unsubscribes from event 4097
     * so no callback touches this screen after it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        countdownText.cancelCountDown();
        HttpUtils.ins().cancelTag(TAG);
        EventManager.ins().removeListener(4097, refreshListener);
    }

    /**
     * The white and dark variants of back and share share one case each, since only one variant is
     * visible at a time.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
            case R.id.ib_back_white:
                onBackPressed();
                break;
            case R.id.ib_share:
            case R.id.ib_share_white:
                if (match != null) {
                    CustomShareBoard board = new CustomShareBoard(this, CustomShareBoard.ShareFrom.ONLINEMATCH);
                    String url = ShareUrlBuilder.ins().getMatchShareUrl(match.getLeagueId());
                    // The title wraps the match name in quotes; the share text is the description
                    // with the share URL appended, and the match picture is passed for both image
                    // arguments.
                    board.prepareShare(getString(R.string.online_match_share_title, "\"" + match.getName() + "\""), getString(R.string.online_match_share_desc), getString(R.string.online_match_share_desc) + url, match.getPic(), match.getPic(), url);
                    board.showWithDim(true);
                }
                break;
            case R.id.btn_action:
                onActionClick();
                break;
            case R.id.tv_check_reward:
            case R.id.ll_rank:
                if (match != null) {
                    MatchPrizeActivity.start(this, match);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The expand label's text is the only record of the current state, so the text must stay in
     * sync with the adapter that is set.
     */
    @Override
    public void onRippleComplete(RippleView rippleView) {
        switch (rippleView.getId()) {
            case R.id.ripple_expand:
                String label = expandText.getText().toString().trim();
                if (label.equals(getString(R.string.online_match_expand))) {
                    // Expanding sets a new layout manager and a new adapter over every battle,
                    // including later schedule groups.
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(OnlineMatchDetailActivity.this);
                    linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    againstRecycler.setLayoutManager(linearLayoutManager);
                    againstAdapter = new AgainstAdapter(OnlineMatchDetailActivity.this, allAgainsts);
                    againstAdapter.setOnItemClickListener(this);
                    againstRecycler.setAdapter(againstAdapter);
                    expandText.setText(getString(R.string.online_match_collapse));
                } else if (label.equals(getString(R.string.online_match_collapse))) {
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(OnlineMatchDetailActivity.this);
                    linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    againstRecycler.setLayoutManager(linearLayoutManager);
                    againstAdapter = new AgainstAdapter(OnlineMatchDetailActivity.this, shownAgainsts);
                    againstAdapter.setOnItemClickListener(this);
                    againstRecycler.setAdapter(againstAdapter);
                    expandText.setText(getString(R.string.online_match_expand));
                    // After collapsing, the container scrolls to the cover's measured height so
                    // the shortened list stays in view.
                    pullZoomView.smoothScrollTo(0, coverImage.getMeasuredHeight());
                }
                break;
        }
    }

    /**
     * The tapped position is used as an index into allAgainsts; rows with team id -1 on either
     * side open nothing, otherwise the battle detail opens in mode 2 with that battle's id.
     */
    @Override
    public void onItemClick(View view, int position, long itemId) {
        Against against = allAgainsts.get(position);
        if (against == null || against.getLeftTeam() == -1 || against.getRightTeam() == -1) {
            return;
        }
        AgainstDetailActivity.start(this, 2, against.getBattleId(), match);
    }

    /**
     * Sends users who are not logged in to phone login first; status 1 signs the team up and
     * status 2 opens the battle screen in mode 1 with battle id 0; other statuses do nothing.
     */
    private void onActionClick() {
        if (!UserManager.ins().isLogin()) {
            PhoneLoginActivity.launch(this);
            return;
        }
        if (match.getStatus() == 1) {
            AnalyticsHelper.onEvent(this, UMConstant.match_sign_up);
            // The toast shows the server message whether or not sign-up succeeded; only code 200
            // triggers a reload so the new status and button label appear.
            API_Team.ins().teamSign(TAG, match.getLeagueId(), 1, new JsonResponseCallback() {
                @Override
                public boolean onPreRequest() {
                    showLoading();
                    return super.onPreRequest();
                }

                @Override
                public boolean onJsonResponse(JSONObject response, int code, String message, int cost, boolean fromCache) {
                    dismissLoading();
                    if (code == 200) {
                        loadLeagueDetail();
                    }
                    ToastUtil.show(message);
                    return false;
                }
            });
        } else if (match.getStatus() == 2) {
            AnalyticsHelper.onEvent(this, UMConstant.match_against);
            AgainstDetailActivity.start(this, 1, 0, match);
        }
    }

    /**
     * Fetches the league detail for the current match and team id, then rebuilds every data-driven
     * part of the screen from the response.
     */
    private void loadLeagueDetail() {
        if (UserManager.ins().getPlayerInfo() != null) {
            playerTid = UserManager.ins().getPlayerInfo().getTid();
        }
        API_Team.ins().getLeagueDetail(TAG, match.getLeagueId(), playerTid, new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject response, int code, String message, int cost, boolean fromCache) {
                // A non-200 code or null body leaves the screen and lists unchanged; otherwise all
                // five shared lists are cleared first so the refill does not duplicate entries.
                if (code == 200 && response != null) {
                    if (scheduleNames != null) {
                        scheduleNames.clear();
                    }
                    if (scheduleTimes != null) {
                        scheduleTimes.clear();
                    }
                    if (allAgainsts != null) {
                        allAgainsts.clear();
                    }
                    if (shownAgainsts != null) {
                        shownAgainsts.clear();
                    }
                    if (corpsList != null) {
                        corpsList.clear();
                    }
                    // Server time, not the device clock, drives the countdown and the step
                    // position below.
                    long serverTime = response.optLong("server_time");
                    // 赛事基本信息
                    JSONObject leagueJson = response.optJSONObject("league_info");
                    if (leagueJson != null) {
                        // Replaces the match with the server copy, so later clicks and sharing use
                        // the updated status and fields.
                        match = new Gson().fromJson(leagueJson.toString(), OnlineMatch.class);
                        String rule = leagueJson.optString("rule");
                        ruleText.setText(rule);
                        bindMatchInfo();
                        if (match.getStatus() == 2) {
                            // Within 30 minutes of the start time (treated as milliseconds), the
                            // countdown shows the time left; for example, start 1,000,000 and
                            // server time 1,600,000 give 600,000 elapsed and a 1,200,000 ms (20
                            // minute) countdown.
                            if (serverTime - match.getStartTime() >= 30 * 60 * 1000) {
                                countdownLayout.setVisibility(View.GONE);
                            } else {
                                countdownLayout.setVisibility(View.VISIBLE);
                                countdownText.setDuration(30 * 60 * 1000 - serverTime + match.getStartTime());
                                countdownText.startCountDown();
                                // When the countdown ends, only its layout is hidden; the match
                                // status is not reloaded.
                                countdownText.setOnCountDownListener(new CountDownTextView.CountDownListener() {
                                    @Override
                                    public void onCountDownFinished() {
                                        countdownLayout.setVisibility(View.GONE);
                                    }
                                });
                            }
                        }
                    }
                    // 对战信息
                    JSONArray battleArray = response.optJSONArray("battle_list");
                    if (battleArray != null && battleArray.length() > 0) {
                        // 每次加载重新分组，首条对战前总要有赛程标题
                        lastScheduleName = "";
                        // For schedule names A, A, B, B this builds allAgainsts as [title A, a1,
                        // a2, title B, b1, b2] and shownAgainsts as [title A, a1, a2], leaving
                        // inFirstSchedule false.
                        for (int i = 0; i < battleArray.length(); i++) {
                            JSONObject baJson = battleArray.optJSONObject(i);
                            Against against = new Gson().fromJson(baJson.toString(), Against.class);

                            // A title row is inserted for the first battle and whenever the
                            // normalized schedule name changes, and only the first title row goes
                            // into the collapsed list.
                            if (i == 0 || !lastScheduleName.equals(TextUtils.isEmpty(against.getScheduleName()) ? "" : against.getScheduleName())) {
                                lastScheduleName = TextUtils.isEmpty(against.getScheduleName()) ? "" : against.getScheduleName();
                                Against titleAgainst = new Against();
                                titleAgainst.setType(Against.TYPE_TITLE);
                                titleAgainst.setScheduleName(lastScheduleName);
                                allAgainsts.add(titleAgainst);
                                if (i == 0) {
                                    inFirstSchedule = true;
                                    shownAgainsts.add(titleAgainst);
                                } else {
                                    inFirstSchedule = false;
                                }
                            }
                            against.setType(Against.TYPE_AGAINST);
                            allAgainsts.add(against);
                            if (inFirstSchedule) {
                                shownAgainsts.add(against);
                            }
                        }
                        // Notifies whichever adapter is currently set, which may be the expanded
                        // one over allAgainsts.
                        againstAdapter.notifyDataSetChanged();
                        againstLayout.setVisibility(View.VISIBLE);
                        // The expand control and its divider show only when there is more than one
                        // schedule group, since otherwise both lists hold the same rows.
                        if (inFirstSchedule) {
                            expandRipple.setVisibility(View.GONE);
                            againstLine.setVisibility(View.GONE);
                        } else {
                            expandRipple.setVisibility(View.VISIBLE);
                            againstLine.setVisibility(View.VISIBLE);
                        }
                    } else {
                        againstLayout.setVisibility(View.GONE);
                    }
                    // 赛程信息
                    JSONArray signJArray = response.optJSONArray("schedule_list");
                    if (signJArray != null) {
                        // The first step is always sign-up end, using the match's sign-end time.
                        scheduleNames.add(getString(R.string.online_match_state_sign_end));
                        scheduleTimes.add(TimeUtil.formatCircleTime(match.getSignEndTime()));
                        // Position counts steps reached; for 3 schedules with sign-up over and the
                        // first two started, it goes from 1 to 2 then 3, with max 4; once the
                        // match end time has passed, it is set to 5.
                        int position = 1;
                        if (serverTime > match.getSignEndTime()) {
                            position = scheduleNames.size();
                            if (serverTime > match.getEndTime()) {
                                position = signJArray.length() + 1;
                            }
                        }
                        // Each schedule adds a step, and a started schedule moves the position to
                        // that step's 1-based index.
                        for (int i = 0; i < signJArray.length(); i++) {
                            JSONObject sJson = signJArray.optJSONObject(i);
                            long startTime = sJson.optLong("startTime");
                            scheduleNames.add(sJson.optString("name"));
                            scheduleTimes.add(TimeUtil.formatCircleTime(startTime));
                            if (serverTime > startTime) {
                                position = scheduleNames.size();
                                if (serverTime > match.getEndTime()) {
                                    position = signJArray.length() + 2;
                                }
                            }
                        }
                        // The total counts the sign-up-end step plus one step per schedule.
                        int max = signJArray.length() + 1;
                        stepView.setProgress(position, max, scheduleNames, scheduleTimes);
                    }
                    // 战队信息
                    JSONArray corpsArray = response.optJSONArray("team_list");
                    // An empty or missing team list hides the whole team section.
                    if (corpsArray != null && corpsArray.length() > 0) {
                        for (int i = 0; i < corpsArray.length(); i++) {
                            JSONObject cJson = corpsArray.optJSONObject(i);
                            Corps corps = new Gson().fromJson(cJson.toString(), Corps.class);
                            corpsList.add(corps);
                        }
                        corpsAdapter.notifyDataSetChanged();
                        corpsLayout.setVisibility(View.VISIBLE);
                    } else {
                        corpsLayout.setVisibility(View.GONE);
                    }
                    // 赛事前3名奖励展示
                    JSONArray rewardArray = response.optJSONArray("bonus_list");
                    // Only the first three entries are shown, in response order; type 2 shows the
                    // coin prefix plus the coin amount with a fixed diamond icon, and any other
                    // type shows the description and loads the prize image from its URL.
                    if (rewardArray != null && rewardArray.length() > 0) {
                        for (int i = 0; i < rewardArray.length(); i++) {
                            JSONObject bJson = rewardArray.optJSONObject(i);
                            int bType = bJson.optInt("type");
                            String rankName = bJson.optString("rankName");
                            String bPic = bJson.optString("bonusPic");
                            String bName = bJson.optString("bonusDesc");
                            String bonusCoin = bJson.optString("bonusCoins");

                            // Each branch sets one rank column, and entries after the third are
                            // read but not shown.
                            if (i == 0) {
                                firstText.setText(rankName);
                                if (bType == 2) {
                                    firstNameText.setText(getString(R.string.shop_unit_coin) + bonusCoin);
                                    skinImage1.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                    skinImage1.setImageResource(R.drawable.ic_prize_diamond);
                                } else {
                                    firstNameText.setText(bName);
                                    ImageLoader.ins().displayImage(bPic, R.drawable.ic_def_game, skinImage1);
                                }
                            } else if (i == 1) {
                                secondText.setText(rankName);
                                if (bType == 2) {
                                    secondNameText.setText(getString(R.string.shop_unit_coin) + bonusCoin);
                                    skinImage2.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                    skinImage2.setImageResource(R.drawable.ic_prize_diamond);
                                } else {
                                    secondNameText.setText(bName);
                                    ImageLoader.ins().displayImage(bPic, R.drawable.ic_def_game, skinImage2);
                                }
                            } else if (i == 2) {
                                thirdText.setText(rankName);
                                if (bType == 2) {
                                    thirdNameText.setText(getString(R.string.shop_unit_coin) + bonusCoin);
                                    skinImage3.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                    skinImage3.setImageResource(R.drawable.ic_prize_diamond);
                                } else {
                                    thirdNameText.setText(bName);
                                    ImageLoader.ins().displayImage(bPic, R.drawable.ic_def_game, skinImage3);
                                }
                            }
                        }
                    }
                }
                return false;
            }
        });
    }
}
