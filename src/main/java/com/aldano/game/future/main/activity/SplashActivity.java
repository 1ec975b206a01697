/*
 * Runs the app's launch screen: it asks for storage and phone-state permissions, loads user info,
 * checks the server for a newer version, then shows a promotional image with a skip countdown
 * before opening MainActivity. After permission is granted, MESSAGE_WHAT_GOTO is posted; the
 * handler loads user info, whose callback calls update(). The version check either shows an update
 * dialog or calls initAD(), which takes the ad list from the server or from JSON cached in
 * preferences and hands the first entry to showAD(). Most paths end by posting
 * MESSAGE_WHAT_LOAD_IMG, which starts MainActivity with forwarded push extras and finishes, unless
 * an ad click set isStrtat first. Event 65553 re-runs the user-info and update chain, event 65554
 * cancels pending navigation, and onDestroy removes both the listener and all handler messages.
 */
package com.aldano.game.future.main.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.google.gson.Gson;
import com.aldano.game.GameVideoApplication;
import com.aldano.game.R;
import com.aldano.game.ScreenUtil;
import com.aldano.game.future.rest.activity.GeneralWebActivity;
import com.aldano.game.server.api.API_AD;
import com.aldano.game.server.api.API_Stting;
import com.aldano.game.server.entry.ADBean;
import com.aldano.game.server.entry.UpdataBean;
import com.aldano.game.utils.BitmapLoader;
import com.aldano.game.util.PreferenceHelper;
import com.aldano.game.utils.ToastUtil;
import com.aldano.game.utils.logic.UserManager;
import com.aldano.game.utils.permission.OnPermissionListener;
import com.aldano.game.utils.permission.PermissionUtil;
import com.aldano.library.dialog.UpdataDialog;
import com.aldano.library.log.DLOG;
import com.aldano.library.net.StringResponseCallback;
import com.aldano.library.runtime.event.EventListener;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.util.GsonUtils;
import com.aldano.library.util.PackageUtil;
import com.umeng.message.UmengNotifyClickActivity;

import java.util.ArrayList;

/**
 * 启动页
 *
 */

public class SplashActivity extends UmengNotifyClickActivity implements View.OnClickListener {
    /**
     * Passed as the first argument to every API request made here.
     */
    private String TAG = "SplashActivity";
    private ImageView iv_advert;
    private TextView timer_num;

    private ADBean mADBean;

    /**
     * Requested together in initData; if the request reports denial, the activity finishes without
     * reaching MainActivity.
     */
    private String[] mPermissionList = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
    };

    /**
     * Handled by starting MainActivity and finishing; it is removed before every re-post, so only
     * one navigation is pending at a time.
     */
    private final int MESSAGE_WHAT_LOAD_IMG = 1001;
    /**
     * Handled by loading user info and then running the version check.
     */
    private final int MESSAGE_WHAT_GOTO = 1002;
    /**
     * Seconds to show the ad, replaced by the ad's showtime in showAD; fallback delays use timerS
     * * 1000, so 3 gives 3000 ms.
     */
    private int timerS = 3;  //启动时间
    /**
     * Replaced by the ad's type in showAD; while it still holds the default 4, no ad has been
     * shown, so the click handler never reads a null mADBean.
     */
    private int showType = 4;  //广告类型，为 4 时点击广告无响应
    /**
     * Set when the ad is clicked; the handler then ignores MESSAGE_WHAT_LOAD_IMG so the countdown
     * cannot start a second MainActivity.
     */
    private boolean isStrtat = false;
    /**
     * Set after the update button opened the download link, so onResume continues to the ad once
     * the user comes back.
     */
    private boolean isClickCheckVersion = false;  //点击更新按钮，判断是否退回应用。

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Views are looked up before initData starts the flow, because showAD later writes to
        // iv_advert and timer_num.
        initView();
        initData();
    }

    /**
     * 初始化布局
     */
    public void initView() {

        // Sets ScreenUtil's debug flag from the manifest before ScreenUtil is initialised with the
        // application instance.
        if (isApkInDebug(this)) {
            ScreenUtil.debug = true;
        } else {
            ScreenUtil.debug = false;
        }
        ScreenUtil.ins().init(GameVideoApplication.instance);
        iv_advert = (ImageView) findViewById(R.id.iv_advert);
        timer_num = (TextView) findViewById(R.id.timer);
        timer_num.setOnClickListener(this);
        iv_advert.setOnClickListener(this);

    }

    /**
     * 是否是Debug版本
     */
    public boolean isApkInDebug(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            // Tests the FLAG_DEBUGGABLE bit; any exception while reading the flags is treated as a
            // release build.
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            return false;
        }
    }

    public void initData() {
        // Registered before permissions are requested so the events can arrive at any point in the
        // launch flow; removed in onDestroy with the same id.
        EventManager.ins().registListener(65553, listener);
        PermissionUtil.requestPermission(this, mPermissionList, new OnPermissionListener() {
            @Override
            public void onGranted() {
                ScreenUtil.initAfterPermission();
                // Waits one second before loading user info and checking for updates.
                mHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_GOTO, 1000);
            }

            @Override
            public void onDenied() {
                finish();
            }
        });
    }

    private void update() {
        API_Stting.ins().Updata(TAG, new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String result, int statusCode, String msg, int id, boolean isCache) {
                // Only status 200 with a body leads to the version check; an empty body or any
                // other status goes straight to the ad, the latter with a network toast.
                if (statusCode == 200) {
                    if (TextUtils.isEmpty(result)) {
                        initAD();
                        return false;
                    } else {
                        Gson gson = new Gson();
                        UpdataBean bean = gson.fromJson(result, UpdataBean.class);
                        checkVieson(bean);
                    }
                } else {
                    initAD();
                    ToastUtil.showToast("网络出现问题");
                }
                return false;
            }
        });
    }


    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        // Logs the push message's "body" extra; nothing else is done with it.
        final String messageBody = intent.getStringExtra("body");
        DLOG.e(messageBody);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventManager.ins().removeListener(65553, listener);
        // Drops any delayed navigation or user-info load so neither runs after the activity is
        // gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 按钮点击
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.timer:
                // Skip: replaces any pending navigation with one that runs at once.
                mHandler.removeMessages(MESSAGE_WHAT_LOAD_IMG);
                mHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_LOAD_IMG, 0);
                break;
            case R.id.iv_advert:
                if (showType == 4) {
                    return;
                }
                // Marks the click before cancelling navigation so a message already in the queue
                // also stops.
                isStrtat = true;
                mHandler.removeMessages(MESSAGE_WHAT_LOAD_IMG);
                // Opens the ad's page and MainActivity, which receives the whole ADBean as an
                // extra, then closes the splash.
                GeneralWebActivity.start(SplashActivity.this, mADBean.getTitle(), mADBean.getUrl());
                Intent ADIntent = new Intent(this, MainActivity.class);
                ADIntent.putExtra("ADBean", mADBean);
                startActivity(ADIntent);
                finish();
                break;
        }
    }

    EventListener listener = new EventListener() {
        @Override
        public void handleMessage(int what, int param0, int param1, Object obj) {
            switch (what) {
                // Event 65553 repeats the MESSAGE_WHAT_GOTO chain; 65554 only cancels the pending
                // move to MainActivity.
                case 65553:
                    UserManager.ins().loadUserInfo(new UserManager.LoadCallBack() {
                        @Override
                        public void onComlpete() {
                            update();
                        }
                    });
                    break;
                case 65554:
                    mHandler.removeMessages(MESSAGE_WHAT_LOAD_IMG);
                    break;
            }
        }
    };


    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_WHAT_GOTO:
                    UserManager.ins().loadUserInfo(new UserManager.LoadCallBack() {
                        @Override
                        public void onComlpete() {
                            update();
                        }
                    });
                    break;
                case MESSAGE_WHAT_LOAD_IMG:
                    if (isStrtat) {
                        return;
                    }
                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                    // Brings an existing MainActivity to the front instead of stacking a new copy
                    // on top.
                    intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    // Forwards msgType, linkUrl and newId from the launch intent, each only when
                    // it is non-empty.
                    if (!TextUtils.isEmpty(getIntent().getStringExtra("msgType"))) {
                        intent.putExtra("msgType", getIntent().getStringExtra("msgType"));
                    }
                    if (!TextUtils.isEmpty(getIntent().getStringExtra("linkUrl"))) {
                        intent.putExtra("linkUrl", getIntent().getStringExtra("linkUrl"));
                    }
                    if (!TextUtils.isEmpty(getIntent().getStringExtra("newId"))) {
                        intent.putExtra("newId", getIntent().getStringExtra("newId"));
                    }
                    startActivity(intent);
                    finish();
                    break;
            }
        }
    };

    /**
     * Caches the raw response under "ad_select" only on status 200 with a non-empty body;
     * otherwise the stored value is left as it was.
     */
    private void getSelectAD() {
        API_AD.ins().getSelectAD(TAG, new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String result, int statusCode, String msg, int id, boolean isCache) {
                if (statusCode == 200) {
                    if (!TextUtils.isEmpty(result)) {
                        PreferenceHelper.ins().storeShareStringData("ad_select", result);
                    }
                }
                return false;
            }
        });
    }

    /**
     * 检查版本更新
     */
    private void checkVieson(UpdataBean bean) {
        if (bean != null) {
            Integer id = bean.getForce_update();
            boolean canceledOnTouchOutside = false;
            // A force_update of 1 makes both dialog buttons finish the activity instead of
            // continuing.
            if (id == 1) {
                canceledOnTouchOutside = true;
            }
            String versionStr = bean.getVersion();
            final String intro = bean.getIntro();
            final String downloadUrl = bean.getDownload_url();
            // A non-numeric version becomes "0"; since no installed version code is below 0, "1.2"
            // shows no dialog.
            try {
                Integer.parseInt(versionStr);
            } catch (Exception e) {
                versionStr = "0";
            }
            DLOG.a("打印当前版本" + PackageUtil.getVersionCode(this) + "打印最新版本" + Integer.parseInt(versionStr));
            // For example installed code 5 and server version "6" shows the dialog; equal or
            // higher codes go to the ad.
            if ((PackageUtil.getVersionCode(this) < Integer.parseInt(versionStr))) {
                final UpdataDialog updataDialog = new UpdataDialog(this);
                // The dialog can only be closed with one of its two buttons.
                updataDialog.setCanceledOnTouchOutside(false);
                updataDialog.setCancelable(false);
                updataDialog.setTextDes(intro);
                final boolean finalCanceledOnTouchOutside = canceledOnTouchOutside;
                updataDialog.setButton1(getString(R.string.action_ok), new UpdataDialog.DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v, UpdataDialog dialog) {
                        dialog.dismiss();
                        // Opens the download link in a viewer and records this so onResume resumes
                        // the flow when the user returns.
                        if (!TextUtils.isEmpty(downloadUrl)) {
                            Uri uri = Uri.parse(downloadUrl);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                            isClickCheckVersion = true;//点击更新按钮，判断是否退回应用。
                        }
                        // Forced update closes the app; otherwise, with a link the ad waits for
                        // onResume, and without one it loads now.
                        if (finalCanceledOnTouchOutside) {//强制更新情况，退出应用
                            finish();
                        } else {//不是强制更新情况，直接跳过版本检测
                            onPause();
                            if (TextUtils.isEmpty(downloadUrl)) {
                                initAD();
                            }
                        }
                    }
                });
                updataDialog.setButton2(getString(R.string.action_cancel), new UpdataDialog.DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v, UpdataDialog dialog) {
                        dialog.dismiss();
                        // Cancelling a forced update closes the app; an optional one continues to
                        // the ad.
                        if (finalCanceledOnTouchOutside) {
                            finish();
                        } else {
                            initAD();
                        }
                    }
                });
                updataDialog.show();
            } else {
                initAD();
            }
        } else {
            initAD();
        }

    }

    /**
     * 初始化广告
     */
    private void initAD() {
        // On 200 with a non-empty list, the raw JSON is cached under "AD_HOM" and the first ad
        // shown; any other outcome falls back to the cached copy.
        API_AD.ins().getSpreadAD(TAG, 2, new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String result, int statusCode, String msg, int id, boolean isCache) {
                if (statusCode == 200) {
                    if (TextUtils.isEmpty(result)) {
                        isExistAD();
                    } else {
                        ArrayList<ADBean> adBeenList = GsonUtils.jsonToList(result, ADBean.class);
                        if (adBeenList == null || adBeenList.size() <= 0) {
                            isExistAD();
                        } else {
                            PreferenceHelper.ins().storeShareStringData("AD_HOM", result);
                            showAD(adBeenList.get(0));
                        }
                    }
                } else//没网络时判定广告是否存在
                {
                    isExistAD();
                }
                return false;
            }
        });
        // Sent right after the spread-ad request without waiting for its reply.
        getSelectAD();
    }

    /**
     * 没网络时判定广告是否存在
     */
    private void isExistAD() {
        // With no cached ads, MainActivity opens after 3000 ms without showing anything.
        String result = PreferenceHelper.ins().getStringShareData("AD_HOM", "");
        if (TextUtils.isEmpty(result)) {
            mHandler.removeMessages(MESSAGE_WHAT_LOAD_IMG);
            mHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_LOAD_IMG, 3000);
        } else {
            ArrayList<ADBean> adBeenList = GsonUtils.jsonToList(result, ADBean.class);
            if (adBeenList == null || adBeenList.size() <= 0) {
                isExistAD();
            } else {
                showAD(adBeenList.get(0));
            }
        }
    }

    private void showAD(ADBean adBean) {
        // Stores the clicked ad and its type, and takes the display time, so showtime 5 gives a
        // five-second countdown.
        mADBean = adBean;
        showType = adBean.getType();
        timerS = adBean.getShowtime();
        try {
            BitmapLoader.ins().loadImage1(this, adBean.getPic_url(), iv_advert, new RequestListener<BitmapDrawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<BitmapDrawable> target, boolean b) {
                    // If the image fails, the screen still waits the ad's display time before
                    // moving on, with no countdown shown.
                    mHandler.removeMessages(MESSAGE_WHAT_LOAD_IMG);
                    mHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_LOAD_IMG, timerS * 1000);
                    return false;
                }

                @Override
                public boolean onResourceReady(BitmapDrawable bitmapDrawable, Object o, Target<BitmapDrawable> target, DataSource dataSource, boolean b) {
                    timer_num.setVisibility(View.VISIBLE);
                    timer_num.setText("跳过 " + timerS);


                    // Counts timerS seconds with one-second ticks; for 3 the label reads 3 at
                    // about 2999 ms left (2999 / 1000 + 1) and 2 at about 1999 ms.
                    new CountDownTimer(timerS * 1000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            timer_num.setText("跳过 " + String.valueOf(millisUntilFinished / 1000 + 1));
                        }

                        @Override
                        public void onFinish() {

                            timer_num.setText("跳过 " + 1);
                            // Navigation is skipped if the activity is already finishing, e.g.
                            // after skip or an ad click.
                            if (!isFinishing()) {
                                mHandler.removeMessages(MESSAGE_WHAT_LOAD_IMG);
                                mHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_LOAD_IMG, 0);
                            }
                        }
                    }.start();
                    return false;
                }
            });
        } catch (Exception e) {
            // Any exception from starting the load falls back to the same delayed navigation as a
            // failed image.
            mHandler.removeMessages(MESSAGE_WHAT_LOAD_IMG);
            mHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_LOAD_IMG, timerS * 1000);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        DLOG.e("onResume");
        if (isClickCheckVersion) {
            // Cleared first so only the first return after opening the download link loads the ad.
            isClickCheckVersion = false;
            initAD();
        }

    }

}
