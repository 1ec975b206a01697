/*
 * Hosts the app's five bottom tabs in a FragmentTabHost and moves the shared player view between
 * its place in a page and a full-screen container. initView wires the views and registers three
 * event listeners that last until onDestroy. initData then builds the tabs from the fragment,
 * title and icon arrays, starts push work and requests user-center data. onResume registers two
 * more listeners that onPause removes, so the full-screen events are handled only while this
 * activity is resumed. The listener and balanceCallback keep UserManager's login state, coins and
 * credits current, and a static pending tab index from startAtTab is applied and cleared on the
 * next resume.
 */
package com.aldano.game.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.aldano.game.EsportsApplication;
import com.aldano.game.R;
import com.aldano.game.ScreenUtil;
import com.aldano.game.player.manager.PlayerViewManager;
import com.aldano.game.screen.ScreenManager;
import com.aldano.game.server.api.API_Center;
import com.aldano.game.server.logic.UserManager;
import com.aldano.game.server.net.NetworkHost;
import com.aldano.game.ui.fragment.HotFragment;
import com.aldano.game.ui.fragment.VideoFragment;
import com.aldano.game.ui.fragment.MatchFragment;
import com.aldano.game.ui.fragment.CircleFragment;
import com.aldano.game.ui.fragment.UserFragment;
import com.aldano.game.ui.view.PlayerView;
import com.aldano.game.util.ToastUtil;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.runtime.ActivityManager;
import com.aldano.library.runtime.event.EventListener;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.util.SmoothSwitchScreenUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.json.JSONObject;

public class MainActivity extends BaseActivity {
    private static final String TAG = "MainActivity";

    private FragmentTabHost tabHost;
    /**
     * Time in ms of the last back press that showed the exit toast; starting at 0 means the first
     * press always shows the toast.
     */
    private long lastBackPressTime = 0;
    /**播放器*/
    private PlayerView playerView;
    /**
     * Full-screen player container; while it is shown in landscape, back leaves full screen
     * instead of counting toward exit.
     */
    private FrameLayout videoContainer;
    /**播放器的父布局*/
    private FrameLayout playerParent;

    /**主页图标*/
    private ImageView homeIcon;

    /**启动后要切换到的Tab，-1表示不切换*/
    private static int pendingTabIndex = -1;

    /**
     * 启动页面
     */
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, MainActivity.class);
        context.startActivity(intent);
    }

    /**
     * 启动到指定Tab页面
     * @param context
     * @param tabIndex
     */
    public static void startAtTab(Context context, int tabIndex) {
        // Static, so the value is still there when onResume runs on the started instance; it is
        // set before startActivity so it is in place by then.
        pendingTabIndex = tabIndex;
        Intent intent = new Intent();
        intent.setClass(context, MainActivity.class);
        context.startActivity(intent);
    }


    /** 底部导航栏对应的Fragment*/
    private Class tabFragments[] = {HotFragment.class, VideoFragment.class,
            MatchFragment.class, CircleFragment.class, UserFragment.class};
    /** tab标题 */
    private String[] tabTitles;

    /** tab图标 */
    private int[] tabIcons = {R.drawable.tab_hot_selector,
            R.drawable.tab_video_selector,
            R.drawable.tab_match_selector,
            R.drawable.tab_circle_selector,
            R.drawable.tab_user_selector};
    @Override
    protected void beforeSetContent() {
        super.beforeSetContent();
        // The same switch is applied again in onResume and when the 4112 handler leaves full
        // screen, while the 4105 handler applies the reverse.
        SmoothSwitchScreenUtil.smoothSwitchScreen(this);

    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initView() {
        tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // setup must run before initData calls addTab; tab fragments are placed into
        // R.id.realtabcontent.
        tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        // The titles also serve as tab ids in initData, and tabTitles[i] is read for each of the
        // five fragments, so this array needs at least five entries.
        tabTitles = this.getResources().getStringArray(R.array.tab_titles);

        videoContainer = (FrameLayout) findViewById(R.id.fl_video);
        homeIcon = (ImageView) findViewById(R.id.iv_home);
        // Fetched again on every resume, so the field holds whatever the manager returns at that
        // point.
        playerView = PlayerViewManager.getInstance().getPlayerView(this, 1);
        // These three listeners stay registered until onDestroy, unlike the two added in onResume.
        EventManager.ins().registListener(4097, eventListener);
        EventManager.ins().registListener(4098, eventListener);
        EventManager.ins().registListener(4113, eventListener);
        ScreenUtil.getInstance().updateLoginState(this,UserManager.ins().isLogin());


        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // Tab ids are the titles passed to newTabSpec, so this matches only the tab whose
                // title equals main_tab_title_3; every other tab restores the normal home icon.
                if(TextUtils.equals(tabId,getString(R.string.main_tab_title_3))){
                    homeIcon.setImageResource(R.drawable.ic_home_tab_center_sel);
                }else{
                    homeIcon.setImageResource(R.drawable.ic_home_tab_center_nor);
                }

            }
        });
        ScreenManager.getInstance().attach(this);
    }

    /**
     * Runs after initView, which must already have called tabHost.setup and loaded tabTitles. It
     * adds one tab per fragment class with an indicator from createTabView, hides the dividers,
     * starts push work and asks for user-center data, which balanceCallback stores.
     */
    @Override
    public void initData() {
        // 对TabHost第一次进行初始化，插入5个tab进去
        for (int i = 0, j= tabFragments.length; i < j; i++) {
            // 创建一个tab选项卡设置标题
            TabHost.TabSpec tabSpec = tabHost.newTabSpec(tabTitles[i]).setIndicator(createTabView(i));
            // String清单文件中的Fragment名字数据 ，  Bundle额外传递的数据
            tabHost.addTab(tabSpec, tabFragments[i], null);
         }

        // 去除tab之间的分割线
        tabHost.getTabWidget().setDividerDrawable(R.color.transparent);
        //百度推送 初始化
        if(ScreenUtil.networkHost== NetworkHost.PUBLISH)
            PushManager.startWork(this.getApplicationContext(),0,
                    "YOUR_BAIDU_PUSH_API_KEY");
        else
            PushManager.startWork(this.getApplicationContext(),0,
                    "YOUR_BAIDU_PUSH_API_KEY");
        //获取用户中心数据
        API_Center.ins().getUserCenterData(TAG, balanceCallback);//用户数据
    }

    @Override
    protected void onResume() {
        super.onResume();
        SmoothSwitchScreenUtil.smoothSwitchScreen(this);

        playerView = PlayerViewManager.getInstance().getPlayerView(this, 1);
        // Handled only while resumed; onPause removes both, so these events are ignored while
        // another activity is in front.
        EventManager.ins().registListener(4105, eventListener);
        EventManager.ins().registListener(4112, eventListener);
         // Consumed once and reset to -1, so later resumes do not jump again; for example,
         // startAtTab(ctx, 2) selects the third tab on the next resume.
         if(pendingTabIndex != -1) {
            tabHost.setCurrentTab(pendingTabIndex);
            pendingTabIndex = -1;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removes exactly the two listeners that onResume added.
        EventManager.ins().removeListener(4105, eventListener);
        EventManager.ins().removeListener(4112, eventListener);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onDestroy() {
        EventManager.ins().removeListener(4097, eventListener);
        EventManager.ins().removeListener(4098, eventListener);
        EventManager.ins().removeListener(4113, eventListener);
        // Releases the player fetched from the manager before the activity is torn down.
        if (playerView != null){
            playerView.release();

        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results so the share SDK can finish the auth or share flows it started from
        // this activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {

        // isShown is true only when the container and all its ancestors are visible, so it
        // reflects the state set by the 4105 and 4112 handlers.
        boolean isShowVideo = videoContainer.isShown();
        int orientation = getResources().getConfiguration().orientation;
        if (isShowVideo
                && orientation == Configuration.ORIENTATION_LANDSCAPE
                && playerView != null) {
            playerView.exitFullScreen();
        } else {
            // Double press to exit: a press more than 2000 ms after the last toasted press shows
            // the toast and restarts the window. Presses at t=10000 and t=11500 exit, but presses
            // at t=10000 and t=12500 only show the toast again.
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastBackPressTime > 2000) {
                ToastUtil.show(getString(R.string.app_exit));
                lastBackPressTime = currentTime;
            } else {
                // Tells the analytics agent the process is ending before ActivityManager.AppExit
                // closes the app.
                MobclickAgent.onKillProcess(this);
                ActivityManager.ins().AppExit(this);
            }
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The player receives the new configuration before super handles it.
        if (playerView != null)
            playerView.onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    /**
     * One listener serves all five registered event types; it dispatches only on eventType and
     * ignores status, token and msg.
     */
    EventListener eventListener = new EventListener() {

        @Override
        public void handleMessage(int eventType, int status, int token, Object msg) {
            switch (eventType) {
                case 4097:
                    // Refreshes login-dependent state and the balance. After 1000 ms it passes
                    // extra event 1 to the activity the application reports as current, and that
                    // activity must be a BaseActivity for the cast to hold.
                    ScreenUtil.getInstance().updateLoginState(MainActivity.this, UserManager.ins().isLogin());
                    UserManager.ins().refreshMyBalance();//刷新余额
                            tabHost.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Activity activity = ((EsportsApplication) ScreenUtil.appContext).getCurrentActivity();
                                    if (activity != null ) {

                                        ((BaseActivity)activity).onExtraEvent(1);

                                    }
                                }
                            }, 1000);
                    // Repeats the initData request so balanceCallback stores fresh coins and
                    // credits.
                    API_Center.ins().getUserCenterData(TAG, balanceCallback);//用户数据
                    break;
                case 4098:
                    ScreenUtil.getInstance().updateLoginState(MainActivity.this, UserManager.ins().isLogin());
                    // 若为第三方登陆，则需要解绑。
                    if (UserManager.ins().isLogin() && UserManager.ins().getLoginType() > 1) {
                        SHARE_MEDIA share_media = null;
                        if (UserManager.ins().getLoginType() == 2) {
                            share_media = SHARE_MEDIA.QQ;
                        } else if (UserManager.ins().getLoginType() == 4) {
                            share_media = SHARE_MEDIA.SINA;
                        } else if (UserManager.ins().getLoginType() == 3) {
                            share_media = SHARE_MEDIA.WEIXIN;
                        }

                        // All four callbacks are empty, so the result of the deauthorization is
                        // not used.
                        UMShareAPI.get(MainActivity.this).deleteOauth(MainActivity.this, share_media, new UMAuthListener() {
                            /**
                             * @param share_media 平台名称
                             * @desc 授权开始的回调
                             */
                            @Override
                            public void onStart(SHARE_MEDIA share_media) {

                            }

                            /**
                             * @param share_media 平台名称
                             * @param i 行为序号
                             * @param map 用户资料返回
                             * @desc 授权成功的回调
                             */
                            @Override
                            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {

                            }

                            /**
                             * @param share_media 平台名称
                             * @param i 行为序号
                             * @param throwable 错误原因
                             * @desc 授权失败的回调
                             */
                            @Override
                            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

                            }

                            /**
                             * @param share_media 平台名称
                             * @param i 行为序号
                             * @desc 授权取消的回调
                             */
                            @Override
                            public void onCancel(SHARE_MEDIA share_media, int i) {

                            }
                        });
                    }
                    break;
                case 4113:
                    // Only refetches user-center data.
                    API_Center.ins().getUserCenterData(TAG, balanceCallback);//用户数据
                    break;
                case 4105: {
                    //进入全屏
                    SmoothSwitchScreenUtil.reverseSmoothSwitchScreen(MainActivity.this);
                    // The player cannot be released while it is detached and moved; the 4112
                    // branch allows release again only after putting it back.
                    playerView.setCanRelease(false);
                    //把播放器从原父布局中移除
                    playerParent = (FrameLayout) playerView.getParent();
                    if (playerParent != null && playerParent.getChildCount() > 0) {
                        playerParent.removeAllViews();
                    }
                    if (videoContainer != null && playerView != null) {
                        //启用Activity全屏播放
                        videoContainer.setVisibility(View.VISIBLE);
                        // Cleared first because a view can have only one parent and the container
                        // should hold only the player.
                        videoContainer.removeAllViews();
                        videoContainer.addView(playerView);
                    }
                }
                break;
                case 4112: {
                    //退出全屏
                    SmoothSwitchScreenUtil.smoothSwitchScreen(MainActivity.this);
                    playerView.setCanRelease(false);
                    if (videoContainer != null) {
                        videoContainer.setVisibility(View.GONE);
                        videoContainer.removeAllViews();
                    }
                    // Puts the player back into the parent saved by the 4105 branch, and only then
                    // allows release again.
                    if (playerParent != null && playerView != null) {
                        playerParent.removeAllViews();
                        playerParent.addView(playerView);
                        playerView.setCanRelease(true);
                    }
                }
                break;
                default:
                    break;
            }
        }
    };

    /**
     * 获取用户平台币和积分
     */
    JsonResponseCallback balanceCallback = new JsonResponseCallback() {

        @Override
        public boolean onJsonResponse(JSONObject json, int statusCode, String desc, int errorCode, boolean continued) {
            // optLong defaults to 0, so a 200 reply missing coins or credits stores 0 for that
            // value. A non-200 reply or a null body leaves the stored values unchanged.
            if (statusCode == 200 && json != null) {
                long coins = json.optLong("coins", 0);
                long credits = json.optLong("credits", 0);
                UserManager.ins().saveBalance(coins);
                UserManager.ins().saveScore(credits);
            }
            return false;
        }
    };


    /**
     * Builds one indicator per tab. position indexes both tabTitles and tabIcons, so it must be
     * from 0 to 4 for the five icons; the layout is inflated with no parent.
     */
    public View createTabView(int position){

        View  view= LayoutInflater.from(this).inflate(R.layout.tab_item_view,null);
        TextView tv_title=(TextView)view.findViewById(R.id.tv_title);
        ImageView iv_tab_icon=(ImageView)view.findViewById(R.id.iv_tab_icon);
        tv_title.setText(tabTitles[position]);
        iv_tab_icon.setImageResource(tabIcons[position]);

        return  view;

    }

}
