/*
 * Hosts the app's main five-tab screen in a MyFragmentTabHost and handles app-level work around
 * it. initView may first open an ad target and sets up the tab host and its status-bar colours. It
 * also starts auto-login for a stored session, registers event listeners and caches share settings
 * in PreferenceHelper. initData then adds the tabs and routes a push-notification Intent to its
 * detail page. Logout (outToken) runs on a failed auto-login or on event 4371, and event 4097
 * triggers a user-info refresh whose result is broadcast as event 21796.
 */
package com.aldano.game.future.main.activity;

import android.content.Intent;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.transition.Explode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.aldano.game.GameVideoApplication;
import com.aldano.game.R;
import com.aldano.game.ScreenUtil;
import com.aldano.game.future.information.fragment.InformationFragment;
import com.aldano.game.future.main.widget.MyFragmentTabHost;
import com.aldano.game.future.match.fragment.MatchFragment;
import com.aldano.game.future.task.fragment.TaskFragment;
import com.aldano.game.future.rest.activity.GameInformationDetailActivity;
import com.aldano.game.future.rest.activity.GeneralWebActivity;
import com.aldano.game.future.usercenter.share.callback.ShareCallbackProvider;
import com.aldano.game.future.usercenter.fragment.UserCenterFragment;
import com.aldano.game.future.video.activity.SwitchDetailActivity;
import com.aldano.game.future.video.fragment.VideoFragment;
import com.aldano.game.server.api.API_Stting;
import com.aldano.game.server.api.API_User;
import com.aldano.game.server.entry.ADBean;
import com.aldano.game.server.entry.User;
import com.aldano.game.util.PreferenceHelper;
import com.aldano.game.utils.ToastUtil;
import com.aldano.game.utils.logic.UserManager;
import com.aldano.game.utils.umeng.UMLoginUtil;
import com.aldano.library.base.BaseActivity;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.net.StringResponseCallback;
import com.aldano.library.runtime.event.EventListener;
import com.aldano.library.runtime.event.EventManager;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity  implements ShareCallbackProvider {
    private String TAG = "MainActivity";
    /**
     * mFragmentArray, tabIcons and tabTitles are parallel arrays indexed by tab position.
     * R.array.tab_titles must hold at least five entries, or getTabView goes out of bounds.
     */
    private Class[] mFragmentArray = {InformationFragment.class,
            VideoFragment.class, MatchFragment.class,
            TaskFragment.class, UserCenterFragment.class};
    private int[] tabIcons = {R.drawable.tab_home_selector, R.drawable.tab_video_selector,
            R.drawable.tab_match_selector, R.drawable.tab_task_selector, R.drawable.tab_user_selector};
    private MyFragmentTabHost mTabHost;
    private String[] tabTitles; //创建标签数组
    /**
     * Tab indices used by onTabChanged: 4 is UserCenterFragment and 2 is MatchFragment.
     */
    private final int PAGER_FOUR = 4;
    private final int PAGER_THREE = 3;
    private final int PAGER_TWO = 2;

    @Override
    protected void onBeforeSetContentLayout() {
        super.onBeforeSetContentLayout();
        // requestFeature has to be called before the content view is added, or Android throws.
        // That is why the transitions are set up in this hook.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
            getWindow().setEnterTransition(new Explode());
            getWindow().setExitTransition(new Explode());
        }
    }

    @Override
    public void initView() {
        GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_DEFAULT);
        // An ADBean extra opens its target before the tabs are built, so the detail page shows on
        // top of the main screen.
        Serializable serializable = getIntent().getSerializableExtra("ADBean");
        if (serializable != null)
            startADPage(serializable);
        mTabHost = (MyFragmentTabHost) findViewById(android.R.id.tabhost);
        mTabHost.setup(this, getSupportFragmentManager(), R.id.rl_content);
        mTabHost.setTabClickListener(new MyFragmentTabHost.TabClickListener() {
            @Override
            public void onTabClick(int index) {

            }

            @Override
            public void onTabChanged(int index) {
                // The status-bar colour is only changed on API 23 and above. Tabs 4 and 0/1/3
                // clear the player's play tag and tab 2 keeps it. Each tab group gets its own
                // colour resource.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (index == PAGER_FOUR) {
                        GSYVideoManager.instance().setPlayTag(""); //网络视频切换第五个tab的时候，关闭小窗口页面
                        getWindow().setStatusBarColor(ContextCompat.getColor(MainActivity.this, R.color.cF7F7F7));

                    } else if (index == PAGER_TWO) {
                        getWindow().setStatusBarColor(ContextCompat.getColor(MainActivity.this, R.color.c181D43));

                    } else {
                        GSYVideoManager.instance().setPlayTag("");
                        getWindow().setStatusBarColor(ContextCompat.getColor(MainActivity.this, R.color.transparent));

                    }
                }
            }

            @Override
            public void onTabDoubleClick(int index) {

            }
        });
        tabTitles = getResources().getStringArray(R.array.tab_titles);
        setSwipeBackEnable(false);
        // On a stored session, any non-null response is saved and followed by a full getUserInfo
        // call. A null response shows the message and logs out through outToken. errorCode is not
        // checked here.
        if (UserManager.ins().isLogin()) {
            API_User.ins().autoLogin(TAG, new JsonResponseCallback() {
                @Override
                public boolean onJsonResponse(JSONObject response, int errorCode, String msg, int totoal_count, boolean onCache) {
                    if (response != null) {
                        User user = User.formatUser(response.toString());
                        UserManager.ins().saveUserInfo(user);
                        API_User.ins().getUserInfo(TAG, getuserinfo);
                    } else {
                        ToastUtil.showCenterToast("自动登录失败：" + msg);
                        outToken();
                    }
                    return false;
                }
            });
        }
        // One listener serves all three codes; handleMessage acts on 4371 (logout) and 4097
        // (refresh user info).
        EventManager.ins().registListener(4097, eventListener);
        EventManager.ins().registListener(4371, eventListener);
        EventManager.ins().registListener(21795, eventListener);
        API_Stting.ins().getShareUrl(TAG, new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject response, int errorCode, String msg, int totoal_count, boolean onCache) {
                if (response != null) {
                    // When showHint is "1", show_info is stored as the notice; otherwise a single
                    // space is stored. optString returns "" for a missing key, so the share
                    // templates below are stored as empty strings rather than null.
                    if ("1".equals(response.optString("showHint"))) {
                        PreferenceHelper.ins().storeShareStringData("copyright_notice", response.optString("show_info"));
                    } else {//不显示顶部提示
                        PreferenceHelper.ins().storeShareStringData("copyright_notice", " ");
                    }
                    PreferenceHelper.ins().storeShareStringData("share_video", response.optString("video_share"));
                    PreferenceHelper.ins().storeShareStringData("share_news", response.optString("txt_share"));
                    PreferenceHelper.ins().storeShareStringData("share_dynamic", response.optString("dynamic_share"));
                    // A single commit writes the notice and the three share templates together.
                    PreferenceHelper.ins().commit();
                }
                return false;
            }
        });
        PreferenceHelper.ins().storeBooleanShareData("wifi_is_remind", true);
        PreferenceHelper.ins().commit();
    }

    /**
     * url_type 1 opens a web page with the ad's title and url, 2 opens news detail, 3 opens video
     * detail with "-1". Any other value does nothing. The cast expects the extra to be an ADBean.
     */
    private void startADPage(Serializable serializable) {
        ADBean adBean = (ADBean) serializable;
        switch (adBean.getUrl_type()) {
            case 1:
                GeneralWebActivity.start(this, adBean.getTitle(), adBean.getUrl());
                break;
            case 2:
                GameInformationDetailActivity.start(this, adBean.getNews_id());
                break;
            case 3:
                SwitchDetailActivity.startTActivity(this, adBean.getNews_id(), "-1");
                break;
            default:
                break;
        }
    }

    /**
     * 获取用户信息事件处理
     */
    StringResponseCallback getuserinfo = new StringResponseCallback() {
        @Override
        public boolean onStringResponse(String response, int errorCode, String msg, int totoal_count, boolean onCache) {
            // Only a 200 answer is parsed. The user is read from the "userinfo" object, saved, and
            // event 21796 is sent so other screens can refresh. A body that is not valid JSON is
            // logged and dropped.
            if (errorCode == 200) {
                try {
                    JSONObject jsonResult = new JSONObject(response);
                    JSONObject object = jsonResult.optJSONObject("userinfo");
                    User user = User.formatUser(object.toString());
                    UserManager.ins().saveUserInfo(user);
                    EventManager.ins().sendEvent(21796, 0, 0, null);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return false;
        }
    };

    private EventListener eventListener = new EventListener() {
        @Override
        public void handleMessage(int eventCode, int param1, int param2, Object obj) {
            if (eventCode == 4371) {
                outToken();
            } else if (eventCode == 4097) {
                API_User.ins().getUserInfo(TAG, getuserinfo);
            }
        }
    };

    @Override
    public void initData() {
        //得到fragment的个数
        int count = mFragmentArray.length;
        // Each tab gets its title as tag, an indicator from getTabView, and a fragment class from
        // the same index.
        for (int i = 0; i < count; i++) {
            //为的每一个Tab按钮设置图标、文字和内容
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(tabTitles[i]).setIndicator(getTabView(i));
            //将tab装入到tabhost中
            mTabHost.addTab(tabSpec, mFragmentArray[i], null);
        }
        mTabHost.getTabWidget().setDividerDrawable(R.color.transparent);
        // Any tab switch pauses and releases every video, so playback never carries over to
        // another tab.
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                GSYVideoManager.onPause();
                GSYVideoManager.releaseAllVideos();
            }
        });
        PreferenceHelper.ins().storeBooleanShareData("wifi_is_remind", true);
        PreferenceHelper.ins().commit();
        checkIsNotify();
    }


    /**
     * 检查是否是通知
     */
    private void checkIsNotify() {
        // TextUtils.isEmpty also catches a missing extra, which keeps null out of the string
        // switch, where it would throw. Cases "2" to "4" also skip when their link or id extra is
        // empty, and other msgType values do nothing. The video case passes "1" where the ad path
        // passes "-1".
        if (!TextUtils.isEmpty(getIntent().getStringExtra("msgType"))) {
            switch (getIntent().getStringExtra("msgType")) {
                case "1": //无动作

                    break;
                case "2": //跳转h5页面
                    if (!TextUtils.isEmpty(getIntent().getStringExtra("linkUrl")))
                        GeneralWebActivity.start(this, "", getIntent().getStringExtra("linkUrl"));
                    break;
                case "3": //跳转资讯详情页
                    if (!TextUtils.isEmpty(getIntent().getStringExtra("newId")))
                        GameInformationDetailActivity.start(this, getIntent().getStringExtra("newId"));
                    break;
                case "4": //跳转视频详情页面
                    if (!TextUtils.isEmpty(getIntent().getStringExtra("newId")))
                        SwitchDetailActivity.startTActivity(this, getIntent().getStringExtra("newId"), "1");
                    break;
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Video is paused on stop unless isHome is set.
        if (!isHome)
            GSYVideoManager.onPause();
    }


    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 给Tab按钮设置图标和文字
     */
    public View getTabView(int position) {
        // The inflated cell takes its title and icon from the same position in tabTitles and
        // tabIcons.
        View view = LayoutInflater.from(this).inflate(R.layout.cell_tab, null);
        TextView tvContent = (TextView) view.findViewById(R.id.tv_title);
        ImageView ivIcon = (ImageView) view.findViewById(R.id.iv_tab_icon);
        tvContent.setText(tabTitles[position]);
        ivIcon.setImageResource(tabIcons[position]);
        return view;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Besides flagging the exit and clearing app-wide state, this removes all three listeners
        // registered in initView and releases any video.
        ScreenUtil.mainExited = true;
        removeHandler();
        GameVideoApplication.allUser.clear();
        EventManager.ins().removeListener(4097, eventListener);
        EventManager.ins().removeListener(4371, eventListener);
        EventManager.ins().removeListener(21795, eventListener);
        GSYVideoManager.releaseAllVideos();
    }

    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always shows the toast.
     */
    private long last_back_time = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {//按返回键
            //全屏退出全屏不弹提示框
            if(GSYVideoManager.backFromWindowFull(MainActivity.this)){
                return true;
            }
            long now_back_time = System.currentTimeMillis();
            // A second press within 2000 ms exits. For example, presses at 10000 and 11500 ms
            // differ by 1500 and finish the app. A press at 12500 ms after one at 10000 differs by
            // 2500, so it only shows the toast again.
            if ((now_back_time - last_back_time) > 2000) {
                ToastUtil.showToast(getString(R.string.app_exit));
                last_back_time = now_back_time;
            } else {
                //退出APP
                MobclickAgent.onKillProcess(this);
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed to UMShareAPI so share and login flows started from this screen or
        // its fragments get their results.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

    }

    /**
     * 退出登录
     */
    private void outToken() {
        // Clears the third-party login auth, sends event 32774 so listeners can react, then logs
        // out through UserManager.
        new UMLoginUtil(this).deleteAuth();
        EventManager.ins().sendEvent(32774, 0, 0, null);
        UserManager.ins().logout(this);
    }

    @Override
    public View sharacallback() {
        // Gives the share callback the view from this layout's def_view_bg_color id.
        return findViewById(R.id.def_view_bg_color);
    }

    public void setTad(int index, int scrollTop) {
        // Switches tabs first, then sends event 21793 with scrollTop as its first int argument for
        // the newly shown tab to use.
        mTabHost.setCurrentTab(index);
        EventManager.ins().sendEvent(21793, scrollTop, 0, null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }
}
