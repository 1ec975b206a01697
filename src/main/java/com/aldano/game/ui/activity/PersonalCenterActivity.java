/*
 * Shows the logged-in user's profile page: avatar, name, coin balance, credits and game ID, plus a
 * set of ripple entries that each open another screen. Values come from three places: the cache in
 * UserManager read by initData, a server refresh of coins and credits on each onResume, and events
 * 4099 and 4113 while the activity lives. The header bar's background alpha follows the scroll
 * position when the content is taller than the screen height plus 200 px, and the spring pull
 * offset when it is not. After a release, a fade driven by the main-thread handler returns the bar
 * to transparent. onDestroy clears pending fade ticks and unregisters both events.
 */
package com.aldano.game.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldano.game.R;
import com.aldano.game.ScreenUtil;
import com.aldano.game.server.api.API_Center;
import com.aldano.game.server.api.API_Team;
import com.aldano.game.server.entry.Corps;
import com.aldano.game.server.entry.Member;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.game.third.UMConstant;
import com.aldano.game.third.AnalyticsHelper;
import com.aldano.gamefy.ui.activity.SettingActivity;
import com.aldano.game.ui.popup.GameIdPopup;
import com.aldano.game.ui.view.ObservableScrollView;
import com.aldano.game.ui.view.RippleView;
import com.aldano.game.ui.view.spring.SpringView;
import com.aldano.game.ui.view.spring.SpringHeaderFooter;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.runtime.event.EventListener;
import com.aldano.library.runtime.event.EventManager;
import com.makeramen.roundedimageview.RoundedImageView;

import org.json.JSONObject;

/**
 * 个人中心
 */
public class PersonalCenterActivity extends BaseActivity implements RippleView.OnRippleCompleteListener {
    /**
     * Besides naming the screen, this is the request tag passed to getUserCenterData in onResume.
     */
    public static final String TAG = "PersonalCenterActivity";
    private ObservableScrollView scrollView;
    private RippleView backView, settingView, collectionView, messageView, topicView,
            redPacketView, subscribeView, coinsInfoView, guessView, rechargeView, addressView,
            integralTaskView, exchangeRecordView,coinsShopView,corpsView;
    private RoundedImageView avatarImage;
    private TextView usernameText, coinsText, integralText, gameIdText;
    private SpringView springView;
    private View lineView;
    private RelativeLayout topLayout;

    /**
     * Bound to the main looper, so fade ticks run on the UI thread where they touch topLayout.
     * onDestroy removes every pending tick.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * fadeStep is the per-tick step of the fade and tickOffset is the offset after the latest
     * tick.
     */
    private int fadeStep = 0, tickOffset;
    /**
     * fadeOffset is the current animated offset (starting at most -200) and alphaPerPixel is the
     * alpha-per-pixel ratio.
     */
    private float fadeOffset = -200, alphaPerPixel = 0;
    /**
     * Delay in milliseconds between two fade ticks and before the first one.
     */
    private int fadeTickDelay = 60;
    private boolean isFirstSpring = false;

    /**
     * CLEAR_TOP brings back an existing instance and drops the activities above it instead of
     * stacking a second copy. The slide transition is set on the caller, which is cast to
     * Activity.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, PersonalCenterActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }


    /**
     * Left empty, so this screen applies no status bar style through this hook.
     */
    @Override
    protected void setStatusBarStyle() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_center;
    }

    /**
     * Runs each time the screen becomes visible, but only for a logged-in user. The response is
     * handled in userCenterCallback, which redraws coins and credits.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (UserManager.ins().loginUser != null) {
            API_Center.ins().getUserCenterData(TAG, userCenterCallback);
        }
    }

    @Override
    public void initView() {

        topLayout = (RelativeLayout) findViewById(R.id.top_rl);
        lineView = findViewById(R.id.line_view);
        scrollView = (ObservableScrollView) findViewById(R.id.scroll_view);
        // Drives the header colour from the scroll position. When the content is short, the spring
        // listener below does this instead.
        scrollView.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged2(ObservableScrollView view, int x, int y, int oldx, int oldy) {
                // 内容不超过一屏时由下拉逻辑控制标题栏颜色
                if(scrollView.getChildAt(0).getHeight()<=ScreenUtil.getScreenHeight()+200){
                    return;
                }

                // Inside the first 200 px, alpha is y * 1.275, so 0 to 200 px maps onto 0 to 255.
                // For example, y = 100 gives alpha 127, hex "7f", colour "#7fffffff". Past 200 px
                // the bar is opaque white and the divider line appears.
                if(y<200) {
                    String colorStr;
                    if (y < 0) {
                        colorStr = "#00ffffff";
                    } else {
                        int alpha = (int) (y * 1.275f);
                        if (alpha < 255) {
                            String alphaStr = Integer.toHexString(alpha);
                            // Alpha 0 to 15 gives one hex digit. It gets a leading zero so the
                            // string keeps the #AARRGGBB form, for example y = 10 gives 12, "c",
                            // "#0cffffff". Alpha 0 from y = 0 is written as fully transparent
                            // instead.
                            if (alphaStr.length() < 2) {
                                if (y <= 0) {
                                    colorStr = "#00ffffff";
                                } else {
                                    alphaStr = "0" + alphaStr;
                                    colorStr = "#" + alphaStr + "ffffff";
                                }
                            } else {
                                colorStr = "#" + alphaStr + "ffffff";
                            }
                        } else {
                            colorStr = "#ffffff";
                        }
                    }
                    topLayout.setBackgroundColor(Color.parseColor(colorStr));
                    lineView.setVisibility(View.GONE);
                }else {
                    lineView.setVisibility(View.VISIBLE);
                    topLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                }
            }
        });
        springView = (SpringView) findViewById(R.id.spring_view);
        springView.setGive(SpringView.Give.NONE);
        // Spring callbacks colour the header only when the content fits within the screen height
        // plus 200 px. In that case scrolling never changes the colour, so pulling does.
        springView.setOnPushListener(new SpringView.OnPushListener() {
            @Override
            public void onRelease(float offsetY) {
                if(scrollView.getChildAt(0).getHeight()<=ScreenUtil.getScreenHeight()+200) {
                    // A release beyond -200 is clamped to -200. That gives step -20 and ratio 255
                    // / -200 = -1.275, so scheduleFade runs 10 ticks. The sign of the ratio does
                    // not matter because each tick takes the absolute value.
                    if (offsetY < -200) {//最大值
                        fadeOffset = -200;

                        fadeStep = (int) (fadeOffset / 10);//每次增长的高度
                        alphaPerPixel = 255 / fadeOffset;//y=a*x :  a=宽的高变化比

                        scheduleFade();
                    } else if (offsetY < 0) {
                        // A smaller release starts from its own offset. Math.min keeps the step at
                        // -1 or lower, so a tiny pull still ends: -5 gives (int) -0.5 = 0, which
                        // becomes -1, for five ticks. A pull of -100 gives step -10, also ten
                        // ticks.
                        fadeOffset = offsetY;

                        fadeStep = Math.min(-1, (int) (fadeOffset / 10));
                        alphaPerPixel = 1.275f;
                        scheduleFade();
                    }
                }
            }

            @Override
            public void onPull(float offsetY) {
                // Applies the same 1.275 mapping to the absolute pull offset. At -100 alpha is
                // 127, "#7fffffff". At -200 or beyond the bar is fully white, and positive offsets
                // leave it transparent.
                if(scrollView.getChildAt(0).getHeight()<=ScreenUtil.getScreenHeight()+200) {
                    if (!(offsetY > -200)) {
                        setHeaderColor("#ffffff");
                    } else {
                        String colorStr;
                        if (offsetY > 0) {
                            colorStr = "#00ffffff";
                        } else {
                            int alpha = (int) Math.abs(1.275f * offsetY);
                            if (alpha < 255) {
                                String alphaStr = Integer.toHexString(alpha);
                                // In this branch offsetY is never positive, so an alpha below 16
                                // resolves to fully transparent rather than to a zero-padded
                                // value.
                                if (alphaStr.length() < 2) {
                                    if (offsetY <= 0) {
                                        colorStr = "#00ffffff";
                                    } else {
                                        alphaStr = "0" + alphaStr;
                                        colorStr = "#" + alphaStr + "ffffff";
                                    }
                                } else {
                                    colorStr = "#" + alphaStr + "ffffff";
                                }
                            } else {
                                colorStr = "#ffffff";
                            }
                        }
                        setHeaderColor(colorStr);
                    }
                }

            }
        });
        springView.setHeader(new SpringHeaderFooter(this, 0));
        springView.setFooter(new SpringHeaderFooter(this, 0));

        backView = (RippleView) findViewById(R.id.rv_back);
        settingView = (RippleView) findViewById(R.id.rv_my_setting);
        redPacketView = (RippleView) findViewById(R.id.rv_red_packet);
        gameIdText = (TextView) findViewById(R.id.tv_gameid);
        coinsText = (TextView) findViewById(R.id.tv_my_coins);
        integralText = (TextView) findViewById(R.id.tv_my_integral);
        coinsInfoView = (RippleView) findViewById(R.id.rv_my_coins_info);
        guessView = (RippleView) findViewById(R.id.rv_my_guess);
        subscribeView = (RippleView) findViewById(R.id.rv_my_subscribe);
        rechargeView = (RippleView) findViewById(R.id.rp_my_recharge);
        collectionView = (RippleView) findViewById(R.id.rv_my_collection);
        messageView = (RippleView) findViewById(R.id.rv_my_message);
        topicView = (RippleView) findViewById(R.id.rv_my_topic);
        addressView = (RippleView) findViewById(R.id.rv_my_address);
        integralTaskView = (RippleView) findViewById(R.id.rv_integral_task);//积分任务
        exchangeRecordView = (RippleView) findViewById(R.id.rv_exchange_record);//兑换记录
        corpsView = (RippleView) findViewById(R.id.rv_my_corps);//我的战队
        coinsShopView = (RippleView) findViewById(R.id.coins_shop);
        avatarImage = (RoundedImageView) findViewById(R.id.iv_avatar);
        usernameText = (TextView) findViewById(R.id.tv_username);
        backView.setOnRippleCompleteListener(this);
        settingView.setOnRippleCompleteListener(this);
        collectionView.setOnRippleCompleteListener(this);
        messageView.setOnRippleCompleteListener(this);
        topicView.setOnRippleCompleteListener(this);
        redPacketView.setOnRippleCompleteListener(this);
        coinsInfoView.setOnRippleCompleteListener(this);
        guessView.setOnRippleCompleteListener(this);
        subscribeView.setOnRippleCompleteListener(this);
        rechargeView.setOnRippleCompleteListener(this);
        addressView.setOnRippleCompleteListener(this);
        exchangeRecordView.setOnRippleCompleteListener(this);
        integralTaskView.setOnRippleCompleteListener(this);
        coinsShopView.setOnRippleCompleteListener(this);
        corpsView.setOnRippleCompleteListener(this);
        // The game ID text uses plain click handling, routed to onClick below rather than the
        // ripple callback.
        gameIdText.setOnClickListener(this);
        // 4099 refreshes name and avatar, and 4113 refreshes balance and credits, both through
        // eventListener. Both registrations must be removed again in onDestroy.
        EventManager.ins().registListener(4099, eventListener);
        EventManager.ins().registListener(4113, eventListener);
    }

    /**
     * Fades the header back out after a release. Each tick moves fadeOffset one step toward 0 and
     * repeats every fadeTickDelay (60) ms. From -200 with step -20 the sequence is -180, -160, …, -20,
     * 0, which is 10 ticks, about 600 ms. At 0 the state is reset and the bar becomes fully
     * transparent.
     */
    private void scheduleFade() {
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // fadeStep is negative, so subtracting it moves the offset toward 0, for example
                // -200 - (-20) = -180. Storing it back in fadeOffset lets the next tick continue
                // from here.
                tickOffset = (int) (fadeOffset-fadeStep);
                fadeOffset = tickOffset;
                if(tickOffset<0) {

                    // Example: tickOffset = -180 with ratio -1.275 gives |229.5|, so alpha 229. The
                    // value is capped at 255 so the hex string is at most two digits.
                    int alpha = (int) Math.abs(tickOffset * alphaPerPixel);
                    if (alpha <= 255) {
                    } else {
                        alpha = 255;
                    }
                    String alphaStr = Integer.toHexString(alpha);


                    String colorStr;
                    // tickOffset is negative in this branch, so a single-digit alpha resolves to
                    // fully transparent.
                    if(alphaStr.length()<2) {
                        if (tickOffset <= 0) {
                            colorStr = "#00ffffff";
                        } else {
                            alphaStr = "0" + alphaStr;
                            colorStr = "#" + alphaStr + "ffffff";
                        }
                    }else {
                        colorStr = "#" + alphaStr + "ffffff";
                    }
                    setHeaderColor(colorStr);
                    // Each tick posts the next one, so the chain continues until the offset
                    // reaches 0 or onDestroy clears the handler.
                    scheduleFade();
                }else {
                    // Step and ratio go back to 0, so nothing from this fade carries over into the
                    // next release, which sets both again.
                    tickOffset = 0;
                    fadeStep = 0;
                    alphaPerPixel = 0;
                    setHeaderColor("#00ffffff");
                }
            }
        }, fadeTickDelay);
    }

    /**
     * Color.parseColor accepts #RRGGBB and #AARRGGBB; every string built above takes one of these
     * two forms.
     */
    private void setHeaderColor(String color){
        topLayout.setBackgroundColor(Color.parseColor(color));
    }

    @Override
    public void initData() {
        // Fills avatar, name, coins and credits from values already cached in UserManager. Nothing
        // is shown from here for a visitor who is not logged in.
        if (UserManager.ins().loginUser != null) {
            ImageLoader.getInstance().displayImage(UserManager.ins().getAvatar(), R.drawable.ic_def_avatar_big, avatarImage);
            usernameText.setText(UserManager.ins().getName());
            coinsText.setText(getString(R.string.personal_coins, String.valueOf(UserManager.ins().getBalance())));
            integralText.setText(getString(R.string.personal_integral, String.valueOf(UserManager.ins().loginUser.getCredits())));
        }

        // The player info request answers through its callback. Until then, the lines below show
        // the cached game ID, or the empty text when none is cached, and a successful response
        // overwrites it.
        loadPlayerInfo();
        if (UserManager.ins().getPlayerInfo() != null) {
            gameIdText.setText(getString(R.string.gameid_prefix, UserManager.ins().getPlayerInfo().getName()));
        } else {
            gameIdText.setText(getString(R.string.gameid_empty));
        }
    }

    /**
     * Only errno 200 with a body is applied. Coins and credits default to 0 when missing, are
     * stored in loginUser and UserManager, and the texts are redrawn from those stored values. The
     * callback returns false in every case.
     */
    JsonResponseCallback userCenterCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject response, int errno, String reason, int server_time, boolean isCache) {
            if (errno == 200 && null != response) {
                long coins = response.optLong("coins", 0);
                long credits = response.optLong("credits", 0);
                UserManager.ins().loginUser.setCredits(credits);
                UserManager.ins().saveBalance(coins);
                UserManager.ins().saveScore(credits);
                coinsText.setText(getString(R.string.personal_coins, String.valueOf(UserManager.ins().getBalance())));
                integralText.setText(getString(R.string.personal_integral, String.valueOf(UserManager.ins().loginUser.getCredits())));
            }
            return false;
        }
    };


    /**
     * 余额、积分与个人资料更新通知
     */
    EventListener eventListener = new EventListener() {
        @Override
        public void handleMessage(int what, int arg0, int arg1, Object msg) {
            // Both cases reread UserManager rather than the message arguments, so any sender only
            // needs to update the stored values before posting. The avatar placeholder here is the
            // smaller ic_def_avatar drawable.
            switch (what) {
                case 4113:
                    coinsText.setText(getString(R.string.personal_coins, String.valueOf(UserManager.ins().getBalance())));
                    integralText.setText(getString(R.string.personal_integral, String.valueOf(UserManager.ins().loginUser.getCredits())));
                    break;
                case 4099:
                    usernameText.setText(UserManager.ins().getName());
                    ImageLoader.getInstance().displayImage(UserManager.ins().getAvatar(), R.drawable.ic_def_avatar, avatarImage);
                    break;

            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing callbacks with a null token drops every pending fade tick, so none touches
        // views after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        EventManager.ins().removeListener(4113, eventListener);
        EventManager.ins().removeListener(4099, eventListener);
    }

    @Override
    public void onBackPressed() {
        // Plays the reverse slide of the one used by start.
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    @Override
    public void onRippleComplete(RippleView rippleView) {
        switch (rippleView.getId()) {
            case R.id.rv_back://退出
                onBackPressed();
                break;
            case R.id.rv_integral_task://积分任务
                IntegralTaskActivity.start(this);
                break;
            case R.id.rv_my_setting://设置
                startActivity(new Intent(this, SettingActivity.class));
                break;
            case R.id.rv_red_packet://红包
                MyRedPacketsActivity.start(this);
                break;
            case R.id.rv_my_coins_info://购币历史
                startActivity(new Intent(this, CoinsDetailActivity.class));
                break;
            case R.id.coins_shop://商城
                ShopActivity.start(this);
                break;
            case R.id.rv_my_guess://我的竞猜
                startActivity(new Intent(this, MyGuessActivity.class));
                break;
            case R.id.rv_my_subscribe://我的订单
                startActivity(new Intent(this, MyOrderActivity.class));
                break;
            case R.id.rp_my_recharge://我的充值
                PayRootActivity.start(this);
                break;
            case R.id.rv_my_collection://我的收藏
                startActivity(new Intent(this, MyCollectionActivity.class));
                break;
            case R.id.rv_my_message://我的消息
                startActivity(new Intent(this, MyMessageActivity.class));
                break;
            case R.id.rv_my_topic://我的话题
                startActivity(new Intent(this, MyTopicActivity.class));
                break;
            case R.id.rv_my_address://我的地址
                MyAddressActivity.start(this);
                break;
            case R.id.rv_my_corps://我的团队
                // Logs the analytics event first, then branches on player info. A team id above 0
                // opens that team's detail page with a Corps holding only the id. No player info
                // opens the game ID popup. Player info with no team opens MyCorpsActivity.
                AnalyticsHelper.onEvent(this, UMConstant.my_corps);
                if(UserManager.ins().getPlayerInfo()!=null&&UserManager.ins().getPlayerInfo().getTid()>0){
                    Corps corps = new Corps();
                    corps.setId(UserManager.ins().getPlayerInfo().getTid());
                    CorpsDetailActivity.start(this, corps);
                }else {
                    if (UserManager.ins().getPlayerInfo()==null){//游戏ID未设置
                        GameIdPopup popup = new GameIdPopup(this, UserManager.ins().getPlayerInfo());
                        popup.show(getWindow().getDecorView());
                        popup.setCallback(new GameIdPopup.GameIdCallback() {
                            @Override
                            public void onGameIdSet(String gameid) {
                                // Shows the chosen game ID at once, then reloads player info from
                                // the server so the cache matches.
                                gameIdText.setText(getString(R.string.gameid_prefix, gameid));
                                loadPlayerInfo();
                            }
                        });
                    }else {
                        startActivity(new Intent(this, MyCorpsActivity.class));
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_gameid:
                // The popup receives the current player info, which is null when no game ID was
                // set. When an ID is set, the text updates at once and loadPlayerInfo then
                // replaces it with the server's value.
                GameIdPopup popup = new GameIdPopup(this, UserManager.ins().getPlayerInfo());
                popup.show(getWindow().getDecorView());
                popup.setCallback(new GameIdPopup.GameIdCallback() {
                    @Override
                    public void onGameIdSet(String gameid) {
                        gameIdText.setText(getString(R.string.gameid_prefix, gameid));
                        loadPlayerInfo();
                    }
                });
                break;
        }
    }


    /**
     * Fetches the player record and parses the whole JSON response into a Member with Gson. It
     * caches the record through savePlayerInfo and shows its name as the game ID. Responses other
     * than errno 200 with a body leave the cache and text unchanged, and the callback always
     * returns false.
     */
    private void loadPlayerInfo() {
        API_Team.ins().getPlayerInfo("http", 1, new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject response, int errno, String reason, int server_time, boolean isCache) {
                if (errno == 200 && null != response) {
                    Gson gson = new Gson();
                    Member playerInfo = gson.fromJson(response.toString(), Member.class);
                    UserManager.ins().savePlayerInfo(playerInfo);
                    gameIdText.setText(getString(R.string.gameid_prefix, playerInfo.getName()));
                }
                return false;
            }
        });
    }

}
