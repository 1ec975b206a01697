/*
 * Hosts the app's four bottom tabs in a fragment tab host and ties the rest of the app to this
 * screen. initView initializes the gift data and game SDK, registers tab-click, event-bus and
 * volume listeners, starts push, and auto-logs in a saved user. initData then builds the tabs and
 * handles push or web-link extras from the launching intent. Auto-login chains three callbacks
 * that end by broadcasting refresh events. onDestroy removes every listener and releases the
 * shared players, so the two lifecycle halves must stay in step. Back presses go first to the
 * selected fragment, then to full-screen live video, then to a double-press exit.
 */
package com.aldano.gamefy.ui.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.aldano.game.ui.activity.GeneralWebActivity;
import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.GiftManager;
import com.aldano.gamefy.logic.LiveTVManager;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.receiver.VolumeObserver;
import com.aldano.gamefy.server.api.API_SDK;
import com.aldano.gamefy.server.api.API_User;
import com.aldano.gamefy.server.entry.Live;
import com.aldano.gamefy.server.entry.User;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.gamefy.ui.fragment.HomeInformationNewFragment;
import com.aldano.gamefy.ui.fragment.HomeVideoSetFragment;
import com.aldano.gamefy.ui.fragment.UserCenterFragment;
import com.aldano.gamefy.ui.match.MatchFragment;
import com.aldano.game.future.main.widget.MyFragmentTabHost;
import com.aldano.gamefy.utils.IdSelectionList;
import com.aldano.gamefy.utils.PrefsStore;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.gamefy.utils.UserHistoryCache;
import com.aldano.gamefy.utils.floatUtil.FloatWindowHelper;
import com.aldano.library.base.BackHandlerInterface;
import com.aldano.library.base.BaseActivity;
import com.aldano.library.base.BaseFragment;
import com.aldano.library.log.DLOG;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.net.ResponseCallback;
import com.aldano.library.net.StringResponseCallback;
import com.aldano.library.runtime.event.EventListener;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.util.NetUtils;
import com.aldano.library.util.SystemBarHelper;
import com.aldano.sdk.config.InitParams;
import com.aldano.sdk.core.GameSdk;
import com.aldano.sdk.user.UserSession;
import com.ixvavel.sdk.InsActionListener;
import com.ixvavel.sdk.NSShareEntry;
import com.ixvavel.sdk.NsLive;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主界面
 */
public class MainActivity extends BaseActivity implements BackHandlerInterface {
    private static final String TAG = "MainActivity";
    private MyFragmentTabHost mTabHost;
    /**
     * The tab order is set by position, and tabIcons and the tab_titles resource array are indexed
     * by the same positions, so all three must change together.
     */
    private Class mFragmentArray[] = {
            HomeInformationNewFragment.class,
            HomeVideoSetFragment.class,
            MatchFragment.class,
            UserCenterFragment.class
    };
    private int tabIcons[] = {
            R.drawable.tab_home_selector,
            R.drawable.tab_video_selector,
            R.drawable.tab_match_selector,
            R.drawable.tab_user_selector,
    };
    private String[] tabTitles;
    private long last_back_time = 0;
    private VolumeObserver mSettingsContentObserver;
    private BaseFragment selectedFragment;
    /**
     * Static, so it is shared by every instance; start(Context, int) writes it before the launch
     * and onResume reads it once and resets it to -1, meaning "no tab requested".
     */
    private static int toFragmentIndex = -1;
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, MainActivity.class);
        context.startActivity(intent);
    }

    /**
     * Stores the wanted tab index statically rather than in the intent, so it also takes effect
     * when an existing MainActivity instance is resumed.
     */
    public static void start(Context context, int toFramentIndex) {
        toFragmentIndex = toFramentIndex;
        Intent intent = new Intent();
        intent.setClass(context, MainActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DLOG.e("main onCreate");
    }

    @Override
    protected void onBeforeSetContentLayout() {
        super.onBeforeSetContentLayout();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initView() {
        //初始化礼物数据
        GiftManager.ins();
        /**
         * 初始化sdk
         */
        InitParams params = new InitParams();
        params.setAppId("YOUR_APP_ID");
        params.setAppKey("YOUR_APP_KEY");
        params.setDebugMode(true);
        params.setChannelId(1);
        // The SDK is initialized only when a network connection exists at this moment; offline,
        // this activity instance never retries it.
        if (NetUtils.isConnection(this))
            GameSdk.getInstance().init(this, params);
        mTabHost = (MyFragmentTabHost) findViewById(android.R.id.tabhost);
        mTabHost.setup(this, getSupportFragmentManager(), R.id.rl_content);
        // Callbacks from the custom tab host: only a click or double click on tab 0 is broadcast,
        // and each kind sends its own event id.
        mTabHost.setTabClickListener(new MyFragmentTabHost.TabClickListener() {
            @Override
            public void onTabClick(int index) {
                DLOG.d("onSameClick");
                if (index == 0) {
                    EventManager.ins().sendEvent(12312, 0, 0, null);
                }

            }

            @Override
            public void onTabDoubleClick(int index) {
                DLOG.d("onSameDoubleClick");
                if (index == 0) {
                    EventManager.ins().sendEvent(12313, 0, 0, null);
                }
            }

            @Override
            public void onTabChanged(int index) {
                DLOG.d("onClick");

                // Clearing selectedFragment on the first tab means onBackPressed skips fragment
                // handling there until a fragment registers itself again through
                // setSelectedFragment.
                if (index == 0 || index == 4) {
                    selectedFragment = null;
                }
                // Tab 3 gets a fixed light status bar color; every other tab returns to the app's
                // accent status bar.
                if (index == 3) {

                    GamefyApp.setStatusBarColor2(MainActivity.this, R.color.cF7F7F7);
                } else {
                    GamefyApp.applyAccentStatusBar(MainActivity.this);
                }

                EventManager.ins().sendEvent(4118, 0, 0, null);
            }
        });
        // Filled here because initData and getTabView index it by tab position; it must have at
        // least as many entries as mFragmentArray.
        tabTitles = getResources().getStringArray(R.array.tab_titles);
        setSwipeBackEnable(false);
        //事件注册
        EventManager.ins().registListener(4097, eventListener);
        EventManager.ins().registListener(4098, eventListener);
        EventManager.ins().registListener(28694, eventListener);
        EventManager.ins().registListener(65552, eventListener);

        //音量键监听
        registerVolumeChangeReceiver();

        //友盟推送
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.onAppStart();

        //自动登录
        if (UserManager.ins().isLogin()) {
            // Resends the saved SDK account and token; on success responseCallBack takes the chain
            // on to the app login.
            API_SDK.ins().autoLogin(UserSession.loadUser().getAccount(), UserSession.loadUser().getToken(), responseCallBack);
        }

        // Receives requests from the live SDK to open app screens; setInsActionListener below
        // hands it over.
        InsActionListener actionListener = new InsActionListener() {
            @Override
            public void startShareActivity(Context context, NSShareEntry nsShareEntry) {
                // A share request is ignored unless both the context and the share entry are
                // present.
                if (nsShareEntry != null && context != null) {
                    NineShareActivity.start(context, nsShareEntry
                            .getShareTitle(), nsShareEntry.getShareContent(), nsShareEntry.getShareLogoUrl(), nsShareEntry.getShareUrl());
                }
            }

            @Override
            public void startLoginActivity(Context context) {
                // Opens login from this activity rather than from the context the SDK passes in.
                LoginActivity.start(MainActivity.this);
            }

            @Override
            public void startPayActivity(Context context) {
                // The flag is committed before the pay screen starts, so that screen can read that
                // the request came through this path.
                PrefsStore.getInstance().putBoolean("from_ixvavel", true);
                PrefsStore.getInstance().commit();
                Intent i = new Intent(MainActivity.this, PayActionActivity.class);
                startActivity(i);
            }
        };
        // Turned off while this activity exists; onDestroy sets it back to true.
        GamefyApp.autoPlay = false;
        NsLive.setInsActionListener(actionListener);

    }

    @Override
    public void initData() {
        // Each TabSpec is keyed by its title string, which is why the tab-change listener below
        // compares tabId against tabTitles entries.
        int count = mFragmentArray.length;
        for (int i = 0; i < count; i++) {
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(tabTitles[i])
                    .setIndicator(getTabView(i));
            mTabHost.addTab(tabSpec, mFragmentArray[i], null);
        }
        mTabHost.getTabWidget().setDividerDrawable(R.color.transparent);
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
                                             @Override
                                             public void onTabChanged(String tabId) {
                                                 // Both checks fire on every change to any tab other
                                                 // than the named one, not only when leaving it; for
                                                 // example switching from tab 0 to tab 3 sends 32769
                                                 // and also pauses and hides the live video.
                                                 if (!TextUtils.equals(tabId, tabTitles[1])) {
                                                     EventManager.ins().sendEvent(32769, 0, 0, null);
                                                 }
                                                 if (!TextUtils.equals(tabId, tabTitles[2])) {
                                                     LiveTVManager.ins(MainActivity.this).pauseVideo();
                                                     LiveTVManager.ins(MainActivity.this).hideSmallVideo();
                                                     EventManager.ins().sendEvent(4117, 0, 0, null);
                                                 }
                                             }
                                         }

        );
        // A push payload in the launch intent is parsed and routed by handlePushMessage; a jump_h5
        // extra opens a web page with an empty title. If both are present, both are started.
        if (getIntent() != null && getIntent().getStringExtra("push_extra") != null) {
            handlePushMessage(getIntent().getStringExtra("push_extra"));
        }
        if (getIntent() != null && getIntent().getStringExtra("jump_h5") != null) {
            GeneralWebActivity.start(this, "", getIntent().getStringExtra("jump_h5"));
        }

    }


    @Override
    protected void onResume() {
        super.onResume();

        // Consumes a tab index requested through start(Context, int); resetting it to -1 stops
        // later resumes from switching tabs again.
        if (toFragmentIndex != -1) {
            mTabHost.setCurrentTab(toFragmentIndex);
            toFragmentIndex = -1;
            return;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Builds one tab indicator from cell_tab; the tab at position 2 gets the
     * def_tab_text_color_nor text color instead of the layout's own.
     */
    public View getTabView(int position) {
        View view = LayoutInflater.from(this).inflate(R.layout.cell_tab, null);
        TextView tv_title = view.findViewById(R.id.tv_title);
        ImageView imageView = view.findViewById(R.id.iv_tab_icon);
        if (position == 2) {
            tv_title.setTextColor(ContextCompat.getColor(this, R.color.def_tab_text_color_nor));
        }
        tv_title.setText(tabTitles[position]);
        imageView.setImageResource(tabIcons[position]);
        return view;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the autoPlay change made in initView.
        GamefyApp.autoPlay = true;
        removeHandler();
        EventManager.ins().removeListener(4097, eventListener);
        EventManager.ins().removeListener(4098, eventListener);
        EventManager.ins().removeListener(28694, eventListener);
        EventManager.ins().removeListener(65552, eventListener);
        unregisterVolumeChangeReceiver();
        // Cancels pending requests tagged with TAG; the followAll, synHis and appLogin calls use
        // the same "MainActivity" tag, so their callbacks stop here.
        HttpUtils.ins().cancelTag(TAG);
        LiveTVManager.ins(this).destory();
        GSYVideoManager.instance().releaseMediaPlayer();
        FloatWindowHelper.release();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1001 from any child screen triggers a broadcast; every result is also handed
        // to the share SDK so its login and share callbacks complete.
        if (resultCode == 1001) {
            EventManager.ins().sendEvent(36882, 0, 0, null);
        }
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    //连续点击两次退出
    @Override
    public void onBackPressed() {
        // A fragment that returns true from onBackPressed has used the press, and nothing else
        // runs.
        if (selectedFragment != null) {
            if (selectedFragment.onBackPressed()) return;
        }
        if (LiveTVManager.ins(this).backFromWindowFull()) {
            return;
        }
        long c_bacTime = System.currentTimeMillis();
        // last_back_time starts at 0, so the first press always shows the exit toast. A press at
        // t=5000 ms stores 5000; another at 6500 ms (1500 ms later) exits, while one at 7500 ms
        // (2500 ms later) shows the toast again and restarts the window.
        if (c_bacTime - last_back_time > 2000) {
            ToastUtils.showToast(getString(R.string.app_exit));
            last_back_time = c_bacTime;
        } else {
            // Reports process exit to the analytics SDK before finishing.
            MobclickAgent.onKillProcess(this);
            finish();
        }
    }

    @Override
    public void setSelectedFragment(BaseFragment selectedFragment) {
        this.selectedFragment = selectedFragment;
    }


    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setStatusDarkColor(boolean isDark) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        if (SystemBarHelper.isMIUI6Later() || SystemBarHelper.isFlyme4Later() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            SystemBarHelper.setStatusBarDarkMode(this, isDark);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int statusBarColor = isDark ?
                        ((View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                        )) :
                        ((View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
                        );
                getWindow().getDecorView().setSystemUiVisibility(statusBarColor);
            } else {
                SystemBarHelper.immersiveStatusBar(this, 0f);
            }
        }

    }

    private void setStatuseBar(BaseActivity baseActivity, int colorId) {
        // The color is written only on API levels above LOLLIPOP, that is from 22 up, and only
        // when it differs from the current status bar color.
        if (baseActivity != null && Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            if (baseActivity.getWindow().getStatusBarColor() != baseActivity.getResources().getColor(colorId)) {
                baseActivity.getWindow().setStatusBarColor(baseActivity.getResources().getColor(colorId));
            }
        }
    }

    /**
     * From LOLLIPOP up, content is laid out behind a transparent status bar the window draws
     * itself. On KITKAT the translucent status flag is set instead; below KITKAT nothing changes.
     */
    private void fullScreen(BaseActivity activity) {
        int currentVersion = android.os.Build.VERSION.SDK_INT;
        if (currentVersion >= Build.VERSION_CODES.KITKAT) {
            if (currentVersion >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                //两个 flag 要结合使用，表示让应用的主体内容占用系统状态栏的空间
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);

            } else {

                Window window = activity.getWindow();

                WindowManager.LayoutParams attributes = window.getAttributes();

                int flagTranslucentStatus = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;

                attributes.flags |= flagTranslucentStatus;

                window.setAttributes(attributes);
            }
        }
    }

    private void registerVolumeChangeReceiver() {
        // Watches all of Settings.System, including child URIs, on the application context's
        // resolver; the field is kept so onDestroy can unregister the same observer.
        mSettingsContentObserver = new VolumeObserver(this, new Handler());
        getApplicationContext().getContentResolver().registerContentObserver(
                android.provider.Settings.System.CONTENT_URI, true,
                mSettingsContentObserver);
    }

    private void unregisterVolumeChangeReceiver() {
        getApplicationContext().getContentResolver().unregisterContentObserver(mSettingsContentObserver);
    }

    private void centerAnim() {
    }

    /**
     * handler处理 推送消息
     * id消息Id
     * type 1 资讯 2 直播 3网页链接
     */
    private void handlePushMessage(String pushMessage) {
        // Push payload keys: type selects the screen (0 if missing), newsId is the target id or
        // URL, and gid is passed only to the live screen.
        if (TextUtils.isEmpty(pushMessage)) return;
        try {
            JSONObject jsonObject = new JSONObject(pushMessage);
            int type = jsonObject.optInt("type", 0);
            String gid = jsonObject.optString("gid");
            String id = jsonObject.optString("newsId");
            if (type == 1) {
                // Screens are started from the application context, not from this activity.
                GameInformationDetailActivity.start(getApplication(),
                        Integer.parseInt(id), true);
            } else if (type == 2) {

                // For {"type":2,"newsId":"15","gid":"g"} this builds a Live with result id 15 and
                // room id "15". A non-numeric newsId throws NumberFormatException, which is caught
                // below so nothing opens.
                Live live = new Live();
                live.setResultid(Integer.parseInt(id));
                live.setRoomid(id);
                LiveActivity.start(getApplication(), live, true, true, gid, true);
            } else if (type == 3) {
                // For type 3, newsId is passed as the page address.
                GeneralWebActivity.start(getApplication(), id, true);
            }
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
    }


    /**
     * Handles three of the four registered ids; 28694 matches no case and is ignored.
     */
    EventListener eventListener = new EventListener() {
        @Override
        public void handleMessage(int eventType, int msgType, int param, Object object) {
            SHARE_MEDIA share_media = null;
            switch (eventType) {
                case 4097:
                    // userinfoCallback sends 4097 with true, so this branch returns early for the
                    // auto-login refresh; a null or false payload refreshes and, if any ids are
                    // queued, sends a follow for all of them.
                    if (object != null && (Boolean) object) {
                        return;
                    }
                    EventManager.ins().sendEvent(4104, 0, 0, null);
                    EventManager.ins().sendEvent(4103, 0, 0, null);
                    if (!IdSelectionList.getInstance().isEmpty()) {
                        API_User.ins().followAll("MainActivity", IdSelectionList.getInstance().join(), followCallBack);
                    }
                    break;
                case 4098:
                    if (UserManager.ins().isLogin()) {
                        // Third-party logins map type 2 to QQ, 3 to WeChat and 4 to Sina, and
                        // their stored authorization is removed with callbacks that do nothing.
                        if (UserManager.ins().getLoginType() > 1) {
                            if (UserManager.ins().getLoginType() == 2) {
                                share_media = SHARE_MEDIA.QQ;
                            } else if (UserManager.ins().getLoginType() == 4) {
                                share_media = SHARE_MEDIA.SINA;
                            } else if (UserManager.ins().getLoginType() == 3) {
                                share_media = SHARE_MEDIA.WEIXIN;
                            }

                            UMShareAPI.get(MainActivity.this).
                                    deleteOauth(MainActivity.this, share_media, new UMAuthListener() {
                                        @Override
                                        public void onStart(SHARE_MEDIA share_media) {

                                        }

                                        @Override
                                        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {

                                        }

                                        @Override
                                        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

                                        }

                                        @Override
                                        public void onCancel(SHARE_MEDIA share_media, int i) {

                                        }
                                    });
                        }
                    }
                    break;
                case 65552:
                    // Builds "type,id,time" entries ending in "@" for history sync, 2 for
                    // information and 1 for videos. Info id 5 at time 100 and video id 7 at time
                    // 200 give "2,5,100@1,7,200@", and the trailing "@" is cut before sending.
                    StringBuilder sb = new StringBuilder();
                    if (UserHistoryCache.getHistoryInfoIds().size() != 0) {
                        for (int i = 0; i < UserHistoryCache.getHistoryInfoIds().size(); i++) {
                            sb.append("2," + UserHistoryCache.getHistoryInfoIds().get(i) + "," + UserHistoryCache.getInfoTime(UserHistoryCache.getHistoryInfoIds().get(i)) + "@");
                        }
                    }
                    if (UserHistoryCache.getHistoryVideoIds().size() != 0) {
                        for (int i = 0; i < UserHistoryCache.getHistoryVideoIds().size(); i++) {
                            sb.append("1," + UserHistoryCache.getHistoryVideoIds().get(i) + "," + UserHistoryCache.getVideoTime(UserHistoryCache.getHistoryVideoIds().get(i)) + "@");
                        }
                    }
                    if (!TextUtils.isEmpty(sb.toString())) {
                        API_User.ins().synHis("MainActivity", sb.toString().substring(0, sb.toString().length() - 1), new JsonResponseCallback() {
                            @Override
                            public boolean onJsonResponse(JSONObject jsonObject, int state, String msg, int id, boolean isCache) {
                                if (state == 200) {
                                    // The local history is cleared only after the server answers
                                    // 200, so a failed sync keeps it for the next attempt.
                                    UserHistoryCache.clearHistory();
                                }
                                return false;
                            }
                        });
                    }
                    break;
            }
        }
    };

    StringResponseCallback followCallBack = new StringResponseCallback() {

        @Override
        public boolean onStringResponse(String response, int state, String errmsg, int id, boolean isCache) {
            if (state == 200) {
                // The queued ids are cleared only on success, so after a failure they are sent
                // again on the next refresh.
                IdSelectionList.getInstance().clear();
            }
            return false;
        }
    };
    ResponseCallback responseCallBack = new ResponseCallback() {

        @Override
        public boolean onResponse(Object response, int state, String errmsg, int id, boolean isCache) {
            // After SDK auto-login succeeds, its account and token are copied into UserManager and
            // the app login is run with that token.
            if (state == 200) {
                String token = UserSession.loadUser().getToken();
                UserManager.ins().saveAccount(UserSession.loadUser().getAccount());
                UserManager.ins().saveToken(token);
                API_User.ins().appLogin("MainActivity", UserManager.ins().getToken(), "", userinfoCallback);
            }
            return false;
        }
    };

    JsonResponseCallback userinfoCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject response, int state, String errmsg, int id, boolean isCache) {
            // The loading dialog is hidden whatever the outcome; on failure only the server
            // message is shown.
            hideLoadingDialog();
            if (state == 200 && response != null) {
                DLOG.e(response.toString());
                User user = User.formatUser(response.toString());
                UserManager.ins().saveUserInfo(user);
                //更新组件信息
                EventManager.ins().sendEvent(4097, 0, 0, true);
                EventManager.ins().sendEvent(36883, 0, 0, 1);
                EventManager.ins().sendEvent(32773, 0, 0, null);
            } else {
                ToastUtils.showToast(errmsg);
            }
            return false;
        }
    };
}
