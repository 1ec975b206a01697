/*
 * Runs the launch screen: it records whether this is the first start of the installed version
 * name, asks for storage, phone-state and camera permissions, then loads user info and the
 * server's init config. From that config it may show one randomly picked launch image with a skip
 * countdown, and then checks the server's version info, offering an update dialog before moving on
 * to MainActivity. Every screen change and countdown tick is a mHandler message, so removing
 * pending messages cancels a transition that is already scheduled. mjson holds the latest init
 * response and is set before the countdown or the skip label can reach checkVieson.
 */
package com.aldano.gamefy.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_Init;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.gamefy.server.net.ServerAddressManager;
import com.aldano.gamefy.utils.DeviceInfoUtil;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.gamefy.utils.PrefsStore;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.gamefy.utils.permission.PermissionCallback;
import com.aldano.gamefy.utils.permission.PermissionUtil;
import com.aldano.library.base.BaseActivity;
import com.aldano.library.dialog.UpdataDialog;
import com.aldano.library.log.DLOG;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.runtime.event.EventListener;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.util.PackageUtil;
import com.ixvavel.sdk.NsLive;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 启动界面
 */
public class SplashActivity extends BaseActivity {

    /**
     * Codes for mHandler messages; each matches one case in handleMessage, and removeMessages with
     * a code drops that pending step.
     */
    private static final int MESSAGE_WHAT_GOTO_MAINACTIVITY = 1; // 促发进入首页Activity
    private static final int MESSAGE_WHAT_GOTO_GUIDEACTIVITY = 2;// 促发进入导航页Activity
    private static final int MESSAGE_WHAT_GOTO_SPECIAL = 3; // 促发进入特殊页Activity
    private static final int MESSAGE_WHAT_LOAD_IMG = 4; // 促发显示加载屏
    private static final int MESSAGE_WHAT_LOAD_IMG_FAILD = 5; // 促发显示加载屏
    private static final int MESSAGE_WHAT_LOAD_IMG_SUCCESS = 6; // 促发显示加载屏成功的回调
    private static final int MESSAGE_CLICK_TO_H5_SUCCESS = 7; // 点击启动页跳入H5
    private static final String TAG = "SplashActivity";
    /** 版本号key **/
    private static final String preference_key = "SplashActivity";

    /**
     * Null until initServerInfo gets errno 200 with a body; the skip label only becomes visible
     * after that, so checkVieson never sees null from it.
     */
    private JSONObject mjson;
    /**
     * True on a fresh install, where the stored value is the empty default, and after an upgrade,
     * where it is an older version name.
     */
    private boolean isFrist = false;
    private TextView timer;
    private int currentPosition = 0;
    private ImageView iv_advert;
    /**
     * Seconds left in the countdown, shown on the skip label and lowered by one per tick until it
     * reaches 0.
     */
    private int timerS;//倒计时时间
    /**
     * Taken from the chosen image's jump_type and read by onClick; it stays 0 until an image has
     * loaded.
     */
    private int jumpType;
    private String jumpH5;//点击跳转到h5
    /**
     * Countdown length in seconds: 3 when jump_type is 0, 6 for any other value.
     */
    private int mills;
    /**
     * All four are requested in one call; a denial finishes the activity.
     */
    String[] mPermissionList = new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA };

    @Override
    protected void onBeforeSetContentLayout() {
        super.onBeforeSetContentLayout();
    }

    @Override
    protected int getLayoutId() {
        return com.aldano.gamefy.R.layout.activity_splash;
    }

    @Override
    protected void setStatusBar() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.aldano.gamefy.R.id.timer:
                // Stop the countdown first so a later tick cannot run checkVieson a second time
                // after the skip.
                mHandler.removeMessages(MESSAGE_WHAT_LOAD_IMG_SUCCESS);
                checkVieson(mjson);
                break;
            case com.aldano.gamefy.R.id.iv_advert:
                // jumpType 1 opens the H5 link in MainActivity after 100 ms; pending ticks and any
                // queued H5 message are dropped first, so repeated taps send only one transition.
                if (jumpType == 1) {
                    iv_advert.setEnabled(true);
                    mHandler.removeMessages(MESSAGE_WHAT_LOAD_IMG_SUCCESS);
                    mHandler.removeMessages(MESSAGE_CLICK_TO_H5_SUCCESS);
                    Message msg = Message.obtain();
                    msg.what = MESSAGE_CLICK_TO_H5_SUCCESS;
                    msg.obj = jumpH5;
                    mHandler.sendMessageDelayed(msg, 100);
                } else if (jumpType == 2) {
                    iv_advert.setEnabled(true);
                } else {
                    iv_advert.setEnabled(false);
                    UserManager.ins().loadUserInfo(new UserManager.LoadCallBack() {
                        @Override
                        public void onComlpete() {
                            initServerInfo();
                        }
                    });
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void initView() {
        timer = (TextView) findViewById(com.aldano.gamefy.R.id.timer);
        // The skip label stays hidden and the image untappable until a launch image has loaded;
        // swipe-back is off so the splash cannot be swiped away.
        timer.setVisibility(View.GONE);
        iv_advert = (ImageView) findViewById(com.aldano.gamefy.R.id.iv_advert);
        iv_advert.setOnClickListener(this);
        timer.setOnClickListener(this);
        iv_advert.setEnabled(false);
        setSwipeBackEnable(false);
    }

    @Override
    public void initData() {
        // Compares the stored version name with the current one; when they differ, the current
        // name is written and committed, so isFrist is true only on the first start of each
        // version.
        String data = PrefsStore.getInstance().getString2(preference_key, "");
        if (DeviceInfoUtil.getVersionName(this).equals(data)) {
            isFrist = false;
        } else {
            isFrist = true;
            PrefsStore.getInstance().putString(preference_key, DeviceInfoUtil.getVersionName(SplashActivity.this));
            PrefsStore.getInstance().commit();
        }
        // Startup goes on only once all permissions are granted; after a 1 s delay
        // MESSAGE_WHAT_LOAD_IMG loads user info and then calls initServerInfo.
        PermissionUtil.requestPermissions(this, mPermissionList, new PermissionCallback() {
            @Override
            public void onGranted() {
                GamefyApp.clearCacheDirs();
                // The user cache is cleared only on the first start of this version; the cache
                // dirs are cleared on every start.
                if (isFrist) {
                    UserManager.ins().cleanCache();
                }
                NsLive.initSdk(getApplication());
                GamefyApp.startChatService();
                mHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_LOAD_IMG, 1000);
            }

            @Override
            public void onDenied() {
                SplashActivity.this.finish();
            }
        });

        // Event 65553 reruns the user-info and init load, 65554 cancels every pending handler
        // step; both are removed again in onDestroy.
        EventManager.ins().registListener(65553, listener);
        EventManager.ins().registListener(65554, listener);
    }

    EventListener listener = new EventListener() {
        @Override
        public void handleMessage(int code, int arg1, int arg2, Object data) {
            switch (code) {
                case 65553: {
                    UserManager.ins().loadUserInfo(new UserManager.LoadCallBack() {
                        @Override
                        public void onComlpete() {
                            initServerInfo();
                        }
                    });
                }
                break;
                // Clears all seven message codes, so no queued countdown tick or screen change
                // runs after this event.
                case 65554: {
                    mHandler.removeMessages(MESSAGE_WHAT_GOTO_MAINACTIVITY);
                    mHandler.removeMessages(MESSAGE_WHAT_GOTO_GUIDEACTIVITY);
                    mHandler.removeMessages(MESSAGE_WHAT_GOTO_SPECIAL);
                    mHandler.removeMessages(MESSAGE_WHAT_LOAD_IMG);
                    mHandler.removeMessages(MESSAGE_WHAT_LOAD_IMG_FAILD);
                    mHandler.removeMessages(MESSAGE_WHAT_LOAD_IMG_SUCCESS);
                    mHandler.removeMessages(MESSAGE_CLICK_TO_H5_SUCCESS);
                }
                break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventManager.ins().removeListener(65553, listener);
        EventManager.ins().removeListener(65554, listener);
        // Cancels requests sent with TAG, the tag initServerInfo uses for the init call.
        HttpUtils.ins().cancelTag(TAG);
        if (mHandler != null) {
            // Drops every pending message so no delayed tick or transition starts MainActivity
            // after the splash is destroyed.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        DLOG.e("splash onPause");
    }

    boolean isPauseFor_Downlaod = false;

    /**
     * Created without a Looper argument, so it uses the looper of the thread that builds the
     * activity, the main thread, and every case may touch views.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                case MESSAGE_WHAT_GOTO_MAINACTIVITY:
                    // Each of the three MainActivity launches uses the same flag value and then
                    // finishes the splash.
                    Intent intent2 = new Intent(SplashActivity.this, MainActivity.class);
                    // 标志位
                    intent2.addFlags(4325376);
                    startActivity(intent2);
                    finish();
                    break;

                case MESSAGE_WHAT_GOTO_SPECIAL:
                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                    intent.addFlags(4325376);
                    // enterMain passes the launching intent's push_extra, which is null when the
                    // intent has none, so the extra is only added when present.
                    if (msg.obj != null) {
                        intent.putExtra("push_extra", msg.obj.toString());
                    }
                    startActivity(intent);
                    finish();
                    break;
                case MESSAGE_WHAT_LOAD_IMG:
                    UserManager.ins().loadUserInfo(new UserManager.LoadCallBack() {
                        @Override
                        public void onComlpete() {
                            initServerInfo();
                        }
                    });
                    break;
                case MESSAGE_WHAT_LOAD_IMG_SUCCESS:
                    // Each tick lowers timerS and schedules the next one; at 0 it resets timerS,
                    // runs the version check and removes the tick just scheduled. With mills 3 the
                    // label shows 3, then 2, 1 and 0 one second apart, and checkVieson runs on the
                    // tick that shows 0.
                    timerS--;
                    timer.setText("跳过 " + timerS);
                    mHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_LOAD_IMG_SUCCESS, 1000);
                    if (timerS == 0) {
                        timerS = mills;
                        checkVieson(mjson);
                        mHandler.removeMessages(MESSAGE_WHAT_LOAD_IMG_SUCCESS);
                    }
                    break;
                case MESSAGE_CLICK_TO_H5_SUCCESS:
                    Intent intent3 = new Intent(SplashActivity.this, MainActivity.class);
                    // 标志位
                    intent3.addFlags(4325376);
                    // msg.obj is jumpH5, read with optString, so a missing jump_value gives an
                    // empty string, not null.
                    intent3.putExtra("jump_h5", msg.obj.toString());
                    startActivity(intent3);
                    finish();
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Applies the init config: a non-empty infoShare replaces the H5 info address, then
     * version.newest is compared with the installed version code. A newer value shows the update
     * dialog; no version object, or a value that is not newer, goes straight to enterMain.
     */
    private void checkVieson(JSONObject json) {
        boolean isfz = false;
        int id = 0;
        String infoShare = json.optString("infoShare");
        if (!TextUtils.isEmpty(infoShare)) {
            ServerAddressManager.H5_INFORMATION_SERVICE = infoShare;
        }
        JSONObject version = json.optJSONObject("version");
        if (null != version) {
            isfz = version.optInt("forcibly", 0 /* default */) == 1;
            String newest = version.optString("newest");
            final String notice = version.optString("notice");
            final String upload = version.optString("upload");
            final String newName = version.optString("newname");
            id = version.optInt("newid", 0 /* default */);
            // A newest that is not an integer, such as "" or "1.2", becomes "0", so no update is
            // offered for it.
            try {
                Integer.parseInt(newest);
            } catch (Exception e) {
                newest = "0";
            }
            // For example, installed code 12 with newest "15" shows the dialog; newest "12" goes
            // to enterMain.
            if (PackageUtil.getVersionCode(SplashActivity.this) < Integer.parseInt(newest)) {
                UpdataDialog dialog = new UpdataDialog(SplashActivity.this);
                // The dialog cannot be closed by an outside touch or by back, so only its two
                // buttons move the flow on.
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.setTextVerson(newName);
                dialog.setTextDes(notice);
                final boolean isForced = isfz;
                dialog.setButton1(getString(com.aldano.gamefy.R.string.action_ok), new UpdataDialog.DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View view, UpdataDialog dialog) {
                        dialog.dismiss();
                        if (!TextUtils.isEmpty(upload)) {
                            String publishVideoUrl = upload;
                            if (!publishVideoUrl.startsWith("http://") && !publishVideoUrl.startsWith("https://")) {
                                publishVideoUrl = "http://" + publishVideoUrl.toString();
                            }
                            Uri uri = Uri.parse(publishVideoUrl);
                            Intent it = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(it);
                        }
                        // A forced update closes the app after opening the download. Otherwise the
                        // splash stays where it is, or goes on when there was nothing to open.
                        if (isForced) {
                            finish();
                        } else {
                            onPause();
                            isPauseFor_Downlaod = true;
                            if (TextUtils.isEmpty(upload)) {
                                enterMain();
                            }
                        }
                    }
                });
                // Cancel finishes the app on a forced update; otherwise startup goes on to
                // MainActivity.
                final boolean final_isjz = isfz;
                dialog.setButton2(getString(com.aldano.gamefy.R.string.action_cancel), new UpdataDialog.DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View view, UpdataDialog dialog) {
                        dialog.dismiss();
                        if (final_isjz) {
                            finish();
                        } else {
                            enterMain();
                        }
                    }
                });
                dialog.show();
            } else {
                enterMain();
            }
        } else {
            enterMain();
        }
    }

    private void enterMain() {
        // For an activity started by an intent getIntent is not null, so the usual path sends
        // MESSAGE_WHAT_GOTO_SPECIAL with the intent's push_extra, which may be null; the other
        // branch clears any pending main message before queuing one so only one launch is sent.
        if (getIntent() == null) {
            mHandler.removeMessages(MESSAGE_WHAT_GOTO_MAINACTIVITY);
            mHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_GOTO_MAINACTIVITY, 1);
        } else {
            String push_extra = getIntent().getStringExtra("push_extra");
            Message msg = Message.obtain();
            msg.what = MESSAGE_WHAT_GOTO_SPECIAL;
            msg.obj = push_extra;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * 初始化服务器数据动态配置，进入首页
     */
    public void initServerInfo() {

        // On errno 200 with a body it stores mjson and shows a random launch image; with no
        // images, no app_pic, a failed load or a thrown exception it goes straight to checkVieson.
        // On any other result it shows the retry toast only when errmsg is empty, and enables the
        // image so a tap retries through onClick.
        API_Init.ins().initData(TAG, new JsonResponseCallback() {

            @Override
            public boolean onJsonResponse(final JSONObject json, int errno, String errmsg, int id, boolean succeed) {
                if (errno == 200 && null != json) {
                    mjson = json;
                    DLOG.e(json.toString());
                    JSONArray jsonArray = json.optJSONArray("launchImage");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        // Random index in [0, length): with 3 images nextInt(3) picks 0, 1 or 2.
                        final JSONObject launchImage = (JSONObject) jsonArray.opt(new Random().nextInt(jsonArray.length()));
                        // Kept untappable until onResourceReady decides by jump_type.
                        iv_advert.setEnabled(false);
                        if (!TextUtils.isEmpty(launchImage.optString("app_pic"))) {
                            try {
                                ImageLoader.getInstance().load(SplashActivity.this, launchImage.optString("app_pic"), iv_advert, new RequestListener<BitmapDrawable>() {
                                    @Override
                                    public boolean onResourceReady(BitmapDrawable resource, Object model, Target<BitmapDrawable> target, DataSource dataSource, boolean isFirstResource) {
                                        DLOG.e("加载成功");
                                        jumpH5 = launchImage.optString("jump_value");
                                        jumpType = launchImage.optInt("jump_type");
                                        // jump_type 0 keeps the image untappable with a 3 s
                                        // countdown; any other value enables taps and gives 6 s,
                                        // leaving time to tap through.
                                        if (jumpType == 0) {
                                            iv_advert.setEnabled(false);
                                            mills = 3;
                                        } else {
                                            mills = 6;
                                            iv_advert.setEnabled(true);
                                        }
                                        timerS = mills;
                                        timer.setVisibility(View.VISIBLE);
                                        timer.setText("跳过 " + timerS);
                                        // The first tick comes one second after the label appears
                                        // and starts the MESSAGE_WHAT_LOAD_IMG_SUCCESS loop.
                                        mHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_LOAD_IMG_SUCCESS, 1000);
                                        return false;
                                    }

                                    @Override
                                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                                        DLOG.e("加载失败");
                                        // A failed image skips the countdown and runs the version
                                        // check at once.
                                        checkVieson(json);
                                        return false;
                                    }
                                });
                            } catch (Exception e) {
                                DLOG.e("加载异常" + e.getMessage());
                                checkVieson(json);
                            }
                        } else {
                            checkVieson(json);
                        }
                    } else {
                        checkVieson(json);
                    }
                } else {
                    if (TextUtils.isEmpty(errmsg)) {
                        ToastUtils.showCenterToast("网络出问题了,点击屏幕重试~");
                    }
                    iv_advert.setEnabled(true);

                }
                return false;
            }
        });
    }
}
