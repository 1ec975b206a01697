/*
 * Shows the user-center screen: a login prompt or the profile, coin balances, follow, fan and feed
 * counts, an unread-message badge, a seven-day sign-in strip and links to other screens. The view
 * tree is inflated once and kept in rootView. initViews wires the click handlers, registers the
 * event listener and loads sign-in data, and onResume refreshes the login-dependent parts through
 * refreshState. Most taps check UserManager's login state first and send logged-out users to
 * LoginActivity. Third-party login goes through ThirdPartyAuthHelper, then loginWithSdk, then
 * loginCallback, which stores the user, broadcasts events and redraws the screen.
 */
package com.aldano.gamefy.ui.fragment;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_Information;
import com.aldano.gamefy.server.api.API_SDK;
import com.aldano.gamefy.server.api.API_User;
import com.aldano.gamefy.server.api.API_UserCenter;
import com.aldano.gamefy.server.entry.CollectUnReader;
import com.aldano.gamefy.server.entry.MyManagerCenter;
import com.aldano.gamefy.server.entry.User;
import com.aldano.gamefy.server.entry.UserSign;
import com.aldano.gamefy.server.net.ServerAddressManager;
import com.aldano.gamefy.ui.activity.AnchorInfoActivity;
import com.aldano.gamefy.ui.activity.CameraLiveConfigActivity;
import com.aldano.gamefy.ui.activity.GameLivePrepareActivity;
import com.aldano.gamefy.ui.activity.GamesCenterActivity;
import com.aldano.game.ui.activity.GeneralWebActivity;
import com.aldano.gamefy.ui.activity.HistoryActivity;
import com.aldano.gamefy.ui.activity.LiveEventActivity;
import com.aldano.gamefy.ui.activity.LoginActivity;
import com.aldano.gamefy.ui.activity.ManagerCenterAvtivity;
import com.aldano.gamefy.ui.activity.MessageActivity;
import com.aldano.gamefy.ui.activity.PayCenterActivity;
import com.aldano.gamefy.ui.activity.PersonActionDetailActivity;
import com.aldano.gamefy.ui.activity.SettingActivity;
import com.aldano.gamefy.ui.activity.UserCenterCollectActivity;
import com.aldano.gamefy.ui.activity.UserCenterFollowActivity;
import com.aldano.gamefy.ui.activity.UserServicerActivity;
import com.aldano.gamefy.ui.activity.UserSettingActivity;
import com.aldano.gamefy.ui.popup.LiveMenuPopup;
import com.aldano.gamefy.ui.popup.SignPopup;
import com.aldano.gamefy.ui.popup.SignSuccessPopup;
import com.aldano.gamefy.ui.view.FilterImageView;
import com.aldano.gamefy.ui.view.ProgressView;
import com.aldano.gamefy.umeng.ShareInfoCallback;
import com.aldano.gamefy.umeng.UMAnalytics;
import com.aldano.gamefy.umeng.UMConstant;
import com.aldano.gamefy.umeng.ThirdPartyAuthHelper;
import com.aldano.gamefy.utils.ArrowAnimUtil;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.gamefy.utils.UserHistoryCache;
import com.aldano.library.base.BaseActivity;
import com.aldano.library.base.BaseFragment;
import com.aldano.library.log.DLOG;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.net.ResponseCallback;
import com.aldano.library.runtime.event.EventListener;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.util.PhoneUtil;
import com.aldano.library.util.StringUtil;
import com.makeramen.roundedimageview.RoundedImageView;
import com.aldano.sdk.user.UserSession;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.lang.reflect.Field;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

// 我的 ， 用户中心
public class UserCenterFragment extends BaseFragment implements View.OnClickListener, LiveMenuPopup.OnLiveMenuListener {

    private final String TAG = "UserCenterFragment";
    int state = 0;
    private View rootView;
    private RelativeLayout backRel, historyRel, settingRel, collectRel, followRel, badgeRel, activityRel, managerRel, taskCenterBtnLayout;
    private LinearLayout accountLayout, guessLayout, infoLayout, authLayout,moneyLayout;
    private TextView followCountText, fansCountText, feedCountText, userNameText, levelText, signInText, goldText, diamondText, taskCenterBtn, redPointText;
    private RoundedImageView avatarView;
    private ImageView taskCenterArrow, zoneArrow;
    private RelativeLayout gameRel, zoneRel, zoneDynamicRel, taskCenterRel, nobleRel, enrollRel, activeRel, serviceRel, loginPromptRel;
    private LinearLayout taskCenterLayout;
    private RelativeLayout redPointLayout;
    private RelativeLayout messageRel;
    /**
     * Set by unreadCallback from the collect-unread response. unreadCountCallback adds its count
     * to the message count, and that request is only sent after this field is assigned.
     */
    private CollectUnReader unreadInfo;
    /**
     * Created on the first tap of the sign-in text and reused for later taps. rewardPopup, by
     * contrast, is rebuilt for every successful sign-in.
     */
    private SignPopup signInPopup;
    private SignSuccessPopup rewardPopup;
    private ObjectAnimator animator;
    /**
     * Screen width minus 73 dp, converted to pixels at the start of initViews.
     */
    private int contentWidth;
    private ProgressView signProgress;
    /**
     * The three login images start phone, WeChat or QQ login. liveImage opens the live menu popup
     * and also anchors it.
     */
    private FilterImageView qqLoginImage, weixinLoginImage, phoneLoginImage, liveImage;

    /**
     * Created once per inflation in onCreateView. It is used only by the WeChat and QQ login taps,
     * which pass it callbacks that lead into loginWithSdk.
     */
    private ThirdPartyAuthHelper shareHelper;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflation, initViews and listener registration run only while rootView is null. A
        // recreated view for the same fragment instance gets the same tree back. onDestroy clears
        // rootView, so the next creation starts over. updateTaskArrow must come after initViews
        // because it reads taskCenterLayout.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.activity_user_center_new, null);
            initViews();
            updateTaskArrow();
            initShareHelper();
        }
        return rootView;
    }

    private void initShareHelper() {
        shareHelper = new ThirdPartyAuthHelper(getActivity());
    }

    /**
     * Shows the pull-up icon while the task list is VISIBLE and the pull-down icon while it is
     * GONE. An INVISIBLE list leaves the current icon unchanged.
     */
    public void updateTaskArrow() {
        if (taskCenterLayout.getVisibility() == View.VISIBLE) {
            taskCenterArrow.setImageResource(R.drawable.btn_pullup);
        } else if (taskCenterLayout.getVisibility() == View.GONE) {
            taskCenterArrow.setImageResource(R.drawable.btn_pulldown);
        }
    }

    /**
     * Does nothing when logged out, so earlier values stay on screen. When logged in, two image
     * requests target the same avatar view: one from getAvatar, and one from getHeadpic with a
     * size of 90. Name, formatted gold and diamond counts, and grade are then filled in from
     * UserManager.
     */
    public void refreshUserInfo() {
        if (UserManager.ins().isLogin()) {
            ImageLoader.getInstance().loadAvatar(getContext(), UserManager.ins().getAvatar(), R.drawable.btn_head_portrait, avatarView);
            ImageLoader.getInstance().loadAvatarSized(getActivity(), UserManager.ins().getHeadpic(),
                    R.drawable.btn_head_portrait, avatarView, 90);
            userNameText.setText(UserManager.ins().getNickname());
            goldText.setText(StringUtil.formatNumber(getContext(), UserManager.ins().getGold()));
            diamondText.setText(StringUtil.formatNumber(getContext(), UserManager.ins().getEnable_coins()));
            levelText.setText(UserManager.ins().getGrade() + "");
        }
    }


    public void initViews() {
        // Reads screen width and density from the app and context, so initViews needs an attached
        // fragment.
        contentWidth = GamefyApp.getScreenWidth() - PhoneUtil.dipToPixel(73.0F, getContext());
        backRel = (RelativeLayout) rootView.findViewById(R.id.user_back);
        backRel.setOnClickListener(this);
        // The back button appears only when arguments exist and their boolean "from" is true.
        // Missing arguments or a false value hide it.
        if (getArguments() != null) {
            if (getArguments().getBoolean("from", false)) {
                backRel.setVisibility(View.VISIBLE);
            } else {
                backRel.setVisibility(View.GONE);
            }
        } else {
            backRel.setVisibility(View.GONE);
        }



        LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.ll);
        // The multiply happens before the integer divide. For example, a 1080 px screen with 44 dp
        // equal to 132 px gives 948 * 6 = 5688, and 5688 / 7 = 812 px.
        linearLayout.getLayoutParams().width = (GamefyApp.getScreenWidth() - PhoneUtil.dip2px(getActivity(),44.0F)) * 6/7;
        signProgress = (ProgressView) rootView.findViewById(R.id.prt);
        // loadSignInfo later sets the progress to signNum - 1. With seven days fully signed, that
        // value is 6, which equals this maximum.
        signProgress.setMaxCount(6.0F);

        feedCountText = (TextView) rootView.findViewById(R.id.user_dongtai);
        followCountText = (TextView) rootView.findViewById(R.id.user_guanzhu);
        fansCountText = (TextView) rootView.findViewById(R.id.user_fensi);
        redPointText = (TextView) rootView.findViewById(R.id.red_point_text);
        redPointLayout = (RelativeLayout) rootView.findViewById(R.id.red_point);
        // Stays hidden until unreadCountCallback gets a non-zero total.
        redPointLayout.setVisibility(View.GONE);

        signInText = (TextView) rootView.findViewById(R.id.user_task_qiandao);
        signInText.setOnClickListener(this);

        loginPromptRel = (RelativeLayout) rootView.findViewById(R.id.usercenter_info_no_login);
        loginPromptRel.setOnClickListener(this);

        gameRel = (RelativeLayout) rootView.findViewById(R.id.user_center_game_rel);
        gameRel.setOnClickListener(this);
        zoneRel = (RelativeLayout) rootView.findViewById(R.id.user_center_zone_rel);
        zoneDynamicRel = (RelativeLayout) rootView.findViewById(R.id.user_center_zone_rel_dt);
        zoneRel.setOnClickListener(this);
        zoneDynamicRel.setOnClickListener(this);

        nobleRel = (RelativeLayout) rootView.findViewById(R.id.rl_noble);
        nobleRel.setOnClickListener(this);

        zoneArrow = (ImageView) rootView.findViewById(R.id.user_center_zone_arrow);
        taskCenterLayout = (LinearLayout) rootView.findViewById(R.id.user_task_center_ll);
        taskCenterRel = (RelativeLayout) rootView.findViewById(R.id.user_task_center_rel);
        taskCenterRel.setOnClickListener(this);
        taskCenterArrow = (ImageView) rootView.findViewById(R.id.user_task_center_arrow);
        infoLayout = (LinearLayout) rootView.findViewById(R.id.usercenter_info);
        infoLayout.setOnClickListener(this);
        messageRel = (RelativeLayout) rootView.findViewById(R.id.user_message);
        messageRel.setOnClickListener(this);

        avatarView = (RoundedImageView) rootView.findViewById(R.id.user_icon);
        userNameText = (TextView) rootView.findViewById(R.id.user_name);
        levelText = (TextView) rootView.findViewById(R.id.user_lv);
        diamondText = (TextView) rootView.findViewById(R.id.user_zuan);
        goldText = (TextView) rootView.findViewById(R.id.user_bi);

        phoneLoginImage = (FilterImageView) rootView.findViewById(R.id.user_login_phone);
        weixinLoginImage = (FilterImageView) rootView.findViewById(R.id.user_login_weixin);
        qqLoginImage = (FilterImageView) rootView.findViewById(R.id.user_login_qq);
        phoneLoginImage.setOnClickListener(this);
        weixinLoginImage.setOnClickListener(this);
        qqLoginImage.setOnClickListener(this);


        historyRel = (RelativeLayout) rootView.findViewById(R.id.user_history);
        settingRel = (RelativeLayout) rootView.findViewById(R.id.user_setting);
        historyRel.setOnClickListener(this);
        settingRel.setOnClickListener(this);

        taskCenterBtnLayout = (RelativeLayout) rootView.findViewById(R.id.user_task_center_btn_ll);
        taskCenterBtn = (TextView) rootView.findViewById(R.id.user_task_center_btn);
        taskCenterBtnLayout.setOnClickListener(this);

        managerRel = (RelativeLayout) rootView.findViewById(R.id.user_center_manager_rel);
        managerRel.setOnClickListener(this);
        badgeRel = (RelativeLayout) rootView.findViewById(R.id.user_center_badge_rel);
        badgeRel.setOnClickListener(this);
        collectRel = (RelativeLayout) rootView.findViewById(R.id.user_center_collect_rel);
        followRel = (RelativeLayout) rootView.findViewById(R.id.user_center_follow_rel);
        activityRel = (RelativeLayout) rootView.findViewById(R.id.user_center_huodong_rel);
        liveImage = (FilterImageView) rootView.findViewById(R.id.iv_live);
        collectRel.setOnClickListener(this);
        followRel.setOnClickListener(this);
        activityRel.setOnClickListener(this);
        liveImage.setOnClickListener(this);


        enrollRel = (RelativeLayout) rootView.findViewById(R.id.myGEnroll);
        enrollRel.setOnClickListener(this);
        activeRel = (RelativeLayout) rootView.findViewById(R.id.myActive);
        activeRel.setOnClickListener(this);
        moneyLayout = (LinearLayout) rootView.findViewById(R.id.myMoney);
        moneyLayout.setOnClickListener(this);

        guessLayout = (LinearLayout) rootView.findViewById(R.id.myGuess);
        // Only shows a "stay tuned" toast. Unlike most entries, it does not check login.
        guessLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.showYuyueToast(getActivity(), "敬请期待");
            }
        });
        serviceRel = (RelativeLayout) rootView.findViewById(R.id.setting_service);
        // Logged-out users are sent to LoginActivity directly rather than through promptLogin, so
        // the "未登录" log line is skipped.
        serviceRel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserManager.ins().isLogin()) {
                    UserServicerActivity.start(getActivity());
                } else {
                    LoginActivity.start(getActivity());
                }
            }
        });

        accountLayout = (LinearLayout) rootView.findViewById(R.id.myAccount);
        authLayout = (LinearLayout) rootView.findViewById(R.id.myAuth);
        authLayout.setOnClickListener(this);


        // Opens the pay center only when logged in; otherwise the tap goes to promptLogin.
        accountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UserManager.ins().isLogin()) {
                    promptLogin();
                } else {
                    startActivity(new Intent(getContext(), PayCenterActivity.class));
                }
            }
        });

        // Registers the same listener for five event ids, and onDestroy removes the same five.
        // handleMessage acts only on 32773, 32774 and 36888; 36882 and 36883 reach it but match no
        // case.
        EventManager.ins().registListener(32773, eventListener);
        EventManager.ins().registListener(32774, eventListener);
        EventManager.ins().registListener(36882, eventListener);
        EventManager.ins().registListener(36883, eventListener);
        EventManager.ins().registListener(36888, eventListener);

        // Loads the sign-in strip only if a user is already logged in. Otherwise the strip keeps
        // its layout defaults until a reload event arrives.
        reloadData();
    }

    @Override
    public void onDestroy() {
        // Removing the listeners here stops later events from calling methods on the views nulled
        // below. Clearing rootView makes the next onCreateView inflate the layout and register
        // again.
        super.onDestroy();
        EventManager.ins().removeListener(32773, eventListener);
        EventManager.ins().removeListener(36882, eventListener);
        EventManager.ins().removeListener(36883, eventListener);
        EventManager.ins().removeListener(32774, eventListener);
        EventManager.ins().removeListener(36888, eventListener);
        rootView = null;
        messageRel = null;
        infoLayout = null;
        zoneDynamicRel = null;
        zoneRel = null;
        taskCenterRel = null;
        nobleRel = null;
        taskCenterLayout = null;
        taskCenterArrow = null;
        zoneArrow = null;
        backRel = null;
        avatarView = null;
        historyRel = null;
        settingRel = null;
        loginPromptRel = null;
        taskCenterBtnLayout = null;
        taskCenterBtn = null;
        managerRel = null;
        collectRel = null;
        followRel = null;
        badgeRel = null;
        activityRel = null;
        userNameText = null;
        levelText = null;
        goldText = null;
        diamondText = null;
        accountLayout = null;
        guessLayout = null;
        animator = null;
        signInText = null;
        signInPopup = null;
        rewardPopup = null;
        signProgress = null;
    }

    /**
     * Creates the popup lazily, then anchors it below the view with id R.id.view. Each call after
     * the first reuses the same popup.
     */
    private void showSignInPopup() {
        if (signInPopup == null) {
            signInPopup = new SignPopup(getActivity());
        }
        signInPopup.showAsDropDown(rootView.findViewById(R.id.view));
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. Settings, history, game center, the task-list
        // toggle, the sign-in popup, the live menu and the phone login work in any login state.
        // Most other entries open their screen only when logged in and call promptLogin otherwise.
        switch (v.getId()) {
            case R.id.user_back:
                getActivity().finish();
                break;
            case R.id.user_setting:
                SettingActivity.startActivity(getContext());
                break;
            // No else branch here: refreshState hides this layout when logged out and shows the
            // login prompt instead.
            case R.id.usercenter_info:
                if (UserManager.ins().isLogin()) {
                    UserSettingActivity.startActivity(getContext());
                }
                break;
            case R.id.usercenter_info_no_login:
                promptLogin();
                break;
            case R.id.user_center_game_rel:
                GamesCenterActivity.startActivity(getActivity());
                break;
            case R.id.user_message:
                if (UserManager.ins().isLogin()) {
                    MessageActivity.startActivity(getContext());
                } else {
                    promptLogin();
                }
                break;
            case R.id.user_center_zone_rel:
            case R.id.user_center_zone_rel_dt:
                if (UserManager.ins().isLogin()) {
                    PersonActionDetailActivity.start(getContext(), UserManager.ins().getUid());
                } else {
                    promptLogin();
                }
                break;
            case R.id.user_center_manager_rel:
                if (UserManager.ins().isLogin()) {
                    // The room-type answer goes to managerCallback, which opens the manager center
                    // with the parsed response.
                    API_UserCenter.ins().getRoomType("UserCenterFragment",
                            UserManager.ins().getUid(), managerCallback);
                } else {
                    promptLogin();
                }
                break;
            case R.id.user_center_collect_rel:
                if (UserManager.ins().isLogin()) {
                    UserCenterCollectActivity.startActivity(getContext());
                } else {
                    promptLogin();
                }
                break;
            case R.id.user_center_follow_rel:
                if (UserManager.ins().isLogin()) {
                    UserCenterFollowActivity.startActivity(getContext());
                } else {
                    promptLogin();
                }
                break;
            case R.id.user_center_badge_rel:
                if (UserManager.ins().isLogin()) {
                    AnchorInfoActivity.startActivity(getActivity(), "主播相关");
                } else {
                    promptLogin();
                }
                break;
            case R.id.myActive:
            case R.id.user_center_huodong_rel:
                if (UserManager.ins().isLogin()) {
                    LiveEventActivity.start(getContext());
                } else {
                    promptLogin();
                }
                break;
            case R.id.user_task_center_rel:
                // Builds a fresh ArrowAnimUtil on each tap to toggle the task list and animate its
                // arrow, passing 164 along with them.
                ArrowAnimUtil.create(getContext(), taskCenterLayout, taskCenterArrow, 164).toggle();
                break;
            case R.id.myMoney:
                if (UserManager.ins().isLogin()) {
                    AnchorInfoActivity.startActivity(getActivity(), "我的收益");
                } else {
                    promptLogin();
                }
                break;
            case R.id.myGEnroll:
                if (UserManager.ins().isLogin()) {
                    GeneralWebActivity.start(getActivity(), "G联赛报名", ServerAddressManager.getGlsUrl());
                } else {
                    promptLogin();
                }
                break;
            case R.id.user_task_qiandao:
                showSignInPopup();
                break;
            case R.id.user_history:
                HistoryActivity.startActivity(getContext());
                break;
            case R.id.user_task_center_btn_ll:
                // Prompts login when logged out; a logged-in tap signs in, and signInCallback shows
                // the reward and reloads the days.
                if (!UserManager.ins().isLogin()) {
                    promptLogin();
                } else {
                    API_Information.ins().userSign("UserCenterFragment", UserManager.ins().getUid(), signInCallback);
                }
                break;
            case R.id.iv_live://直播图标
                // A new popup is built on every tap, anchored on the live icon and shown at the
                // bottom right of the window's decor view. Its callbacks, onGameClick and
                // onCameraClick, come back to this fragment through setListener.
                LiveMenuPopup liveMenuPopup = new LiveMenuPopup(getActivity(), liveImage);
                liveMenuPopup.setListener(this);
                liveMenuPopup.showAtBottomRight(getActivity().getWindow().getDecorView());
                break;
            case R.id.myAuth:
                if (UserManager.ins().isLogin()) {
                    GeneralWebActivity.start(getActivity(), "我的认证", ServerAddressManager.getAuthUrl(UserManager.ins().getUid()));
                } else {
                    promptLogin();
                }
                break;
            case R.id.user_login_phone:
                LoginActivity.start(getContext(), 1);
                break;
            case R.id.user_login_weixin:
                // Saves login type 3 before authorizing, the same code passed to loginWithSdk
                // below, which maps 3 to "weixin".
                UserManager.ins().saveLoginType(3);
                shareHelper.share(SHARE_MEDIA.WEIXIN, new ShareInfoCallback() {
                    @Override
                    public void onLoginToken(String token) {
                        hideLoadingDialog();
                        ToastUtils.showToast(GamefyApp.getResString(R.string.error_login_wx));
                    }

                    @Override
                    public void onUserInfo(String unionId, String nickname, String avatar, String sex, String token) {
                        DLOG.e("unionid=" + unionId + ", name=" + nickname + ",avatar=" + avatar + ", sex=" + sex);
                        // The first argument, 1, is loginWithSdk's code parameter. The 3 selects
                        // net_type "weixin".
                        loginWithSdk(1, unionId, 3, token, avatar, sex);
                    }
                });
                break;
            case R.id.user_login_qq:
                // QQ uses login type 2, which loginWithSdk maps to net_type "qq".
                UserManager.ins().saveLoginType(2);
                shareHelper.share(SHARE_MEDIA.QQ, new ShareInfoCallback() {
                    @Override
                    public void onLoginToken(String token) {
                        hideLoadingDialog();
                        // Replaces any open dialog with the login loading dialog while QQ user
                        // info is still on its way. loginCallback hides it once the app login
                        // answers.
                        showLoadingDialog(R.string.loading_login);
                    }

                    @Override
                    public void onUserInfo(String unionId, String nickname, String avatar, String sex, String token) {
                        loginWithSdk(1, unionId, 2, token, avatar, sex);
                    }
                });
                break;
        }
    }

    //开播活动
    @Override
    public void onGameClick() {
        // Logged-out users go to login. Otherwise the room type decides the target. Type 1 opens
        // phone live preparation, but only on Android 5.0 (API 21) or later, and older systems get
        // a "version too low" toast. Any other type opens the anchor authentication web page. A
        // non-200 answer or a null body shows the server's message.
        if (!UserManager.ins().isLogin()) {
            LoginActivity.start(getActivity());
        } else {
            API_UserCenter.ins().getRoomType("UserCenterFragment",
                    UserManager.ins().getUid(), new JsonResponseCallback() {
                        @Override
                        public boolean onJsonResponse(JSONObject jsonObject, int errCode, String errMsg, int id, boolean fromCache) {
                            if (errCode == 200 && jsonObject != null) {
                                DLOG.e("UserCenterFragment", jsonObject.toString());
                                MyManagerCenter myManagerCenter = new Gson().fromJson(jsonObject.toString(), MyManagerCenter.class);
                                if (myManagerCenter.getMap().getType() == 1) {
                                    //手机直播
                                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        GameLivePrepareActivity.start(getActivity());
                                    } else {
                                        ToastUtils.showToast(getString(R.string.app_sdk_low));
                                    }
                                } else {
                                    //主播认证
                                    GeneralWebActivity.start(getActivity(), "主播认证", ServerAddressManager.getAnchorAuthUrl());
                                }
                            } else {
                                ToastUtils.showYuyueToast(getActivity(), errMsg);
                            }
                            return false;
                        }
                    });
        }

    }

    @Override
    public void onCameraClick() {
        // Uses the same room-type check as onGameClick. Type 1 opens the camera live configuration
        // with no API-level check, and any other type goes to anchor authentication.
        if (!UserManager.ins().isLogin()) {
            LoginActivity.start(getActivity());
        } else {
            API_UserCenter.ins().getRoomType("UserCenterFragment",
                    UserManager.ins().getUid(), new JsonResponseCallback() {
                        @Override
                        public boolean onJsonResponse(JSONObject jsonObject, int errCode, String errMsg, int id, boolean fromCache) {
                            if (errCode == 200 && jsonObject != null) {
                                DLOG.e("UserCenterFragment", jsonObject.toString());
                                MyManagerCenter myManagerCenter = new Gson().fromJson(jsonObject.toString(), MyManagerCenter.class);
                                if (myManagerCenter.getMap().getType() == 1) {
                                    //直播设置
                                    CameraLiveConfigActivity.start(getActivity());
                                } else {
                                    //主播认证
                                    GeneralWebActivity.start(getActivity(), "主播认证", ServerAddressManager.getAnchorAuthUrl());
                                }
                            } else {
                                ToastUtils.showYuyueToast(getActivity(), errMsg);
                            }
                            return false;
                        }
                    });
        }
    }

    /**
     * Receives the five ids registered in initViews and acts on three of them.
     */
    private EventListener eventListener = new EventListener() {
        @Override
        public void handleMessage(int event, int arg1, int arg2, Object obj) {
            switch (event) {
                // Both ids reload the sign-in strip, which reloadData only does when logged in.
                case 32773:
                case 32774:
                    reloadData();
                    break;
                case 36888:
                    // Rewrites only the gold and diamond balances from UserManager. Name, level
                    // and counts are left for refreshState.
                    goldText.setText(StringUtil.formatNumber(getContext(), UserManager.ins().getGold()));
                    diamondText.setText(StringUtil.formatNumber(getContext(), UserManager.ins().getEnable_coins()));
                    break;
            }
        }
    };

    /**
     * Redraws everything that depends on login state. It runs on each onResume and after a
     * successful login in loginCallback.
     */
    private void refreshState() {
        // Sets the status bar color each time, so returning from another screen restores this
        // screen's color.
        GamefyApp.setStatusBarColor2((BaseActivity) getActivity(), R.color.cF7F7F7);
        // Counts are written even when logged out, showing whatever UserManager currently holds.
        followCountText.setText(UserManager.ins().getFouce() + "");
        fansCountText.setText(UserManager.ins().getFans() + "");
        feedCountText.setText(UserManager.ins().getTopCount() + "");

        if (!UserManager.ins().isLogin()) {
            loginPromptRel.setVisibility(View.VISIBLE);
            infoLayout.setVisibility(View.GONE);
            // Logged out, the button falls back to "签到" (sign in). Logged in, loadSignInfo writes
            // the streak text instead.
            taskCenterBtn.setText("签到");
        } else {
            loginPromptRel.setVisibility(View.GONE);
            infoLayout.setVisibility(View.VISIBLE);
            // Starts a two-request chain: unreadCallback stores this answer, then asks for the
            // message count that unreadCountCallback turns into the badge.
            API_UserCenter.ins().collectUnRead("UserCenterFragment", UserManager.ins().getUid(), unreadCallback);
        }

        if (UserManager.ins() != null && UserManager.ins().isLogin()) {
            ImageLoader.getInstance().loadAvatar(getContext(), UserManager.ins().getHeadpic(), R.drawable.btn_head_portrait, avatarView);
            userNameText.setText(UserManager.ins().getNickname());
            goldText.setText(StringUtil.formatNumber(getContext(), UserManager.ins().getGold()));
            diamondText.setText(StringUtil.formatNumber(getContext(), UserManager.ins().getEnable_coins()));
            levelText.setText(UserManager.ins().getGrade() + "");
        }

        if (UserManager.ins().isLogin()) {
            // The badge entry is visible only for a logged-in user whose user type is 1. All other
            // cases hide it.
            if (UserManager.ins().getUserType() == 1) {
                badgeRel.setVisibility(View.VISIBLE);
            } else {
                badgeRel.setVisibility(View.GONE);
            }
        } else {
            badgeRel.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Running on every resume means a login or logout finished in another activity shows up
        // here on return.
        refreshState();
    }

    private void promptLogin() {
        DLOG.e("未登录");
        LoginActivity.start(getContext());
    }

    /**
     * loadSignInfo sends the user's uid, so it is only called when logged in.
     */
    private void reloadData() {
        if (UserManager.ins().isLogin()) {
            loadSignInfo();
        }
    }


    /**
     * Logs the response fields, then on a 200 answer with a body opens the manager center with the
     * parsed MyManagerCenter. Otherwise it toasts the server message.
     */
    JsonResponseCallback managerCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject jsonObject, int errCode, String errMsg, int id, boolean fromCache) {
            DLOG.e("UserCenterFragment", "获取个人中心信息");
            DLOG.e("UserCenterFragment", "errCode=" + errCode);
            DLOG.e("UserCenterFragment", "errMsg=" + errMsg);
            DLOG.e("UserCenterFragment", "id=" + id);
            if (errCode == 200 && jsonObject != null) {
                DLOG.e("UserCenterFragment", jsonObject.toString());
                MyManagerCenter myManagerCenter = new Gson().fromJson(jsonObject.toString(), MyManagerCenter.class);
                ManagerCenterAvtivity.startActivity(getActivity(), myManagerCenter);
            } else {
                ToastUtils.showYuyueToast(getActivity(), errMsg);
            }
            return true;
        }
    };

    /**
     * On a non-200 answer the chain stops here, so the badge keeps its previous state.
     */
    JsonResponseCallback unreadCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject jsonObject, int errCode, String errMsg, int id, boolean fromCache) {
            if (errCode == 200) {
                unreadInfo = new Gson().fromJson(jsonObject.toString(), CollectUnReader.class);
                API_UserCenter.ins().myUnReadMsg("UserCenterFragment", UserManager.ins().getUid(), unreadCountCallback);
            }
            return false;
        }
    };

    JsonResponseCallback unreadCountCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject jsonObject, int errCode, String errMsg, int id, boolean fromCache) {
            try {
                if (errCode == 200 && jsonObject != null) {
                    // Adds the server's MSCount to the stored collect-unread count. For example,
                    // MSCount 3 plus a stored count of 2 shows 5 and makes the badge visible. A
                    // total of 0 hides it, though the text is still set to "0".
                    int msgCount = jsonObject.getInt("MSCount") + unreadInfo.getList().getUnreadCount().getConunt();
                    if (msgCount == 0) {
                        redPointLayout.setVisibility(View.GONE);
                    } else {
                        redPointLayout.setVisibility(View.VISIBLE);
                    }
                    redPointText.setText(msgCount + "");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                redPointLayout.setVisibility(View.GONE);
            }
            return true;
        }
    };

    /**
     * Adds 0.5 away from zero before the int cast, so the result rounds instead of truncating. For
     * example, 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0, so 5 px; -3 dp gives -5 px.
     */
    private int dpToPx(int dp) {
        float scale = getResources().getDisplayMetrics().density;
        return (int) ((dp >= 0 ? 1 : -1) * 0.5f + dp * scale);
    }

    /**
     * Looks up a static int field by name through reflection, for example "sign_num_1" in R.id,
     * and returns its value. Any failure, such as an unknown name, is printed and returns -1.
     */
    public int getResourceId(String str, Class<?> cls) {
        int i = -1;
        try {
            Field field = cls.getDeclaredField(str);
            // The field is static, so Field.getInt ignores the object argument passed here.
            i = field.getInt(field);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return i;
    }

    /**
     * The index is zero-based, while the layout ids are numbered from 1. Index 0 updates
     * sign_num_1.
     */
    private void setSignNum(int index, String num) {
        TextView textView = (TextView) rootView.findViewById(getResourceId("sign_num_" + (index + 1), R.id.class));
        textView.setText(num + "");
    }

    /**
     * Marks one day as signed: a gold star, a check mark in place of the day number, and gold text
     * for the reward.
     */
    private void setSignDone(int index) {
        ImageView imageView = (ImageView) rootView.findViewById(getResourceId("sign_star_" + (index + 1), R.id.class));
        imageView.setBackgroundResource(R.drawable.icon_star);
        TextView textView = (TextView) rootView.findViewById(getResourceId("sign_tx_" + (index + 1), R.id.class));
        textView.setText("√");
        TextView textView2 = (TextView) rootView.findViewById(getResourceId("sign_num_" + (index + 1), R.id.class));
        textView2.setTextColor(Color.parseColor("#F4BD1A"));
    }

    /**
     * Resets one day to unsigned: a gray star, the one-based day number, and gray reward text.
     */
    private void setSignPending(int index) {
        ImageView imageView = (ImageView) rootView.findViewById(getResourceId("sign_star_" + (index + 1), R.id.class));
        imageView.setBackgroundResource(R.drawable.icon_graystar);
        TextView textView = (TextView) rootView.findViewById(getResourceId("sign_tx_" + (index + 1), R.id.class));
        textView.setText("" + (index + 1));
        TextView textView2 = (TextView) rootView.findViewById(getResourceId("sign_num_" + (index + 1), R.id.class));
        textView2.setTextColor(Color.parseColor("#A4A6A6"));
    }

    /**
     * Fetches the sign-in list and redraws the whole strip from it. Each entry is one day with a
     * status and a name, and the name is shown as that day's reward text.
     */
    private void loadSignInfo() {
        API_Information.ins().userSignInfo("UserCenterFragment", UserManager.ins().getUid(),
                new JsonResponseCallback() {
                    @Override
                    public boolean onJsonResponse(JSONObject jsonObject, int errCode, String errMsg, int id, boolean fromCache) {
                        DLOG.e("errCode=" + errCode);
                        if (errCode == 200) {
                            DLOG.e(jsonObject.toString());
                            try {
                                UserSign userSign = new Gson().fromJson(jsonObject.toString(), UserSign.class);
                                if (userSign != null) {
                                    // Every day is reset to pending first, so done marks from an
                                    // earlier response do not survive a newer one.
                                    for (int i = 0; i < userSign.getSignList().size(); i++) {
                                        setSignPending(i);
                                    }

                                    // signNum ends as the index of the first entry with status 0.
                                    // If there is none, it is 7 for a non-empty list and 0 for an
                                    // empty one. For example, statuses 1,1,1,0,0,0,0 give 3.
                                    int signNum = userSign.getSignList().size() != 0 ? 7 : 0;
                                    for (int i = 0; i < userSign.getSignList().size(); i++) {
                                        if (userSign.getSignList().get(i).getStatus() == 0) {
                                            signNum = i;
                                            break;
                                        }
                                    }
                                    // With signNum 3, days at indexes 0 to 2 are marked done.
                                    for (int i = 0; i < signNum; i++) {
                                        setSignDone(i);
                                    }

                                    for (int i = 0; i < userSign.getSignList().size(); i++) {
                                        setSignNum(i, "" + userSign.getSignList().get(i).getName());
                                    }
                                    // The progress is zero-based, so signNum 3 sets 2 and a full
                                    // week sets 6. An empty list sets -1.
                                    signProgress.setCurrentCount(signNum - 1);

                                    // The button reads "signed in N days in a row" using signNum.
                                    taskCenterBtn.setText("已连续签到" + (signNum) + "天");
                                }
                            } catch (Exception e) {
                                DLOG.e(e.getMessage());
                            }
                        }
                        return true;
                    }
                });
    }

    /**
     * Handles the answer to a sign-in request. On 200 it shows the reward popup and adds the
     * reward to the local gold balance.
     */
    JsonResponseCallback signInCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject jsonObject, int errCode, String errMsg, int id, boolean fromCache) {
            DLOG.e("errCode=" + errCode);
            if (errCode == 200) {
                DLOG.e(jsonObject.toString());
                try {
                    JSONObject json = new JSONObject(jsonObject.toString());
                    // The popup is built for each answer, so it shows this sign-in's reward and day.
                    rewardPopup = new SignSuccessPopup(getActivity(), json.getString("reward"), json.getInt("day"));
                    rewardPopup.showAsDropDown(rootView.findViewById(R.id.view));
                    // The reward arrives as a string and is parsed to an int before being added.
                    // For example, gold 100 with reward "20" becomes 120 and is shown immediately.
                    UserManager.ins().setGold(UserManager.ins().getGold() + Integer.parseInt(json.getString("reward")));
                    goldText.setText(StringUtil.formatNumber(getContext(), UserManager.ins().getGold()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Reloads the strip whatever the answer was, so it always reflects the server's view
            // of the week.
            loadSignInfo();
            return false;
        }
    };

    /**
     * Final step of third-party login. It stores the app user, syncs pending likes, notifies other
     * listeners and redraws this screen.
     */
    JsonResponseCallback loginCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject jsonObject, int errCode, String errMsg, int id, boolean fromCache) {
            hideLoadingDialog();
            if (errCode == 200 && jsonObject != null) {
                DLOG.e(jsonObject.toString());
                User user = User.formatUser(jsonObject.toString());
                // The token comes from UserSession, where the SDK login step stored it, not from
                // this response.
                UserManager.ins().saveToken(UserSession.loadUser().getToken());
                UserManager.ins().saveUserInfo(user);
                // Syncs only when liked ids exist. Likes are cleared only when the sync returns
                // 200.
                String likedInfoIds = UserHistoryCache.drainLikedInfoIds();
                if (!TextUtils.isEmpty(likedInfoIds)) {
                    API_User.ins().SyncGoodLog("UserCenterFragment", UserManager.ins().loginUser.getUid(), likedInfoIds, new JsonResponseCallback() {
                        @Override
                        public boolean onJsonResponse(JSONObject jsonObject, int errCode, String errMsg, int id, boolean fromCache) {
                            if (errCode == 200) {
                                UserHistoryCache.clearAllLikes();
                            }
                            return false;
                        }
                    });
                }
                // Broadcasts four numeric events. 32773 is also registered by this fragment, so
                // its own listener reloads the sign-in strip.
                EventManager.ins().sendEvent(4097, 0, 0, null);
                EventManager.ins().sendEvent(36883, 0, 0, 1);
                EventManager.ins().sendEvent(32773, 0, 0, null);
                EventManager.ins().sendEvent(65552, 0, 0, null);
                // Redraws the login-dependent views immediately instead of waiting for the next
                // onResume.
                refreshState();
            } else {
                ToastUtils.showToast(errMsg);
            }
            return false;
        }
    };

    /**
     * Hold the avatar URL, login type ("qq" or "wx") and gender recorded by the last loginWithSdk
     * call.
     */
    String avatarUrl;
    String loginType;
    String gender;

    /**
     * Runs in two steps: an SDK login with the platform unionId and token, then an app login with
     * the token the SDK saved, answered by loginCallback. The int loginType parameter shadows the
     * String field of the same name.
     */
    private void loginWithSdk(int code, final String unionId, final int loginType, String token, String avatarUrl, String gender) {
        String net_type = "";
        // Type 2 maps to "qq" and type 3 to "weixin". Any other type sends an empty net_type and
        // leaves the loginType field unchanged.
        if (loginType == 2) {
            net_type = "qq";
            this.loginType = "qq";
        } else if (loginType == 3) {
            net_type = "weixin";
            this.loginType = "wx";
        }
        this.avatarUrl = avatarUrl;
        this.gender = gender;
        API_SDK.ins().appLogin(unionId, token, net_type, new ResponseCallback() {
            @Override
            public boolean onResponse(Object object, int errCode, String errMsg, int id, boolean fromCache) {
                if (errCode == 200 && object != null) {
                    try {
                        // The account from the SDK answer is used only for the analytics sign-in
                        // reports below.
                        String account = new JSONObject((String) object).optString("account");
                        HashMap<String, String> param = new HashMap<String, String>();
                        if (loginType == 2) {
                            param.put("type", "qq");
                            MobclickAgent.onProfileSignIn("qq", account);
                        } else if (loginType == 3) {
                            param.put("type", "weixin");
                            MobclickAgent.onProfileSignIn("weixin", account);
                        } else if (loginType == 4) {
                            param.put("type", "sina");
                            MobclickAgent.onProfileSignIn("sina", account);
                        }
                        UMAnalytics.onEvent(getActivity(), UMConstant.login, param);
                        // Reads the token the SDK stored after its login succeeded, then saves it
                        // with the account and unionId before the app login.
                        String token = UserSession.loadUser().getToken();
                        UserManager.ins().saveToken(token);
                        UserManager.ins().saveAccount(UserSession.loadUser().getAccount());
                        UserManager.ins().saveUnionid(unionId);
                        // Passes the saved token with an empty third argument. loginCallback
                        // finishes the flow.
                        API_User.ins().appLogin("UserCenterFragment", token, "", loginCallback);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    DLOG.e(errMsg);
                    ToastUtils.showYuyueToast(getActivity(), "" + errMsg);
                }
                return false;
            }
        });
    }

}
