/*
 * Shows a full-screen splash, works out whether this app version is starting for the first time,
 * and on that first start asks for storage permission. Once the user manager has loaded user info,
 * it posts an init request. The reply updates server domains and the game switch. For a logged-in
 * user it also refreshes user info and balance, and on a first start it sets up push. A version
 * block in the reply may raise an update dialog; otherwise, or once that dialog is answered, a
 * delayed handler message opens MainActivity and finishes this screen.
 */
package com.aldano.game.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lzy.okgo.cache.CacheMode;
import com.aldano.game.R;
import com.aldano.game.ScreenUtil;
import com.aldano.game.server.api.API_Init;
import com.aldano.game.server.logic.UserManager;
import com.aldano.game.server.net.HttpMethod;
import com.aldano.game.server.net.HttpUtils;
import com.aldano.game.server.net.ServerAddressManager;
import com.aldano.game.ui.dialog.TipDialog;
import com.aldano.game.util.AppInfo;
import com.aldano.game.util.PreferenceHelper;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.net.StringResponseCallback;
import com.aldano.library.util.ChannelUtil;
import com.aldano.library.util.PackageUtil;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class SplashActivity extends BaseActivity {
    private static final String TAG = "SplashActivity";
    private static final int MSG_START_MAIN = 1;
    private static final int MSG_RETRY = 2;
    private ImageView splashImage;
    /**
     * Wait in milliseconds between scheduling the jump and opening MainActivity.
     */
    private static int splashDelay = 500;
    /**
     * Set in initData and read again in the init reply to decide whether push setup runs.
     */
    private boolean isFirstLaunch = false;

    Handler delayHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Only MSG_START_MAIN is acted on; any other message falls through with no effect.
            switch (msg.what){
                case MSG_START_MAIN:
                    Intent intent = new Intent(SplashActivity.this,MainActivity.class);
                    // REORDER_TO_FRONT brings an existing MainActivity forward instead of stacking
                    // a new one, and finish() takes the splash off the back stack so Back cannot
                    // return to it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                    // The zoom animation takes effect because it is set right after startActivity.
                    overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void beforeSetContent() {
        super.beforeSetContent();
        // Window features must be requested before content is set, which is why this runs in
        // beforeSetContent; requesting later throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    /**
     * Empty, so no status-bar styling is done for this full-screen screen.
     */
    @Override
    protected void setStatusBarStyle() {
    }

    @Override
    public void initView() {
        splashImage = (ImageView) findViewById(R.id.iv_splash);
        splashImage.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The last seen version tag is kept under the key TAG. It counts as a first launch
        // whenever the stored tag differs from the current one, which includes a fresh install
        // where nothing is stored yet.
        String verPk = PreferenceHelper.getInstance().getString(TAG, "");
        if(AppInfo.getVersionTag(this).equals(verPk)){
            isFirstLaunch = false;
        }else{
            isFirstLaunch = true;
            // The current tag is saved right away, so the next start of the same version is not
            // treated as first.
            PreferenceHelper.getInstance().putString(TAG, AppInfo.getVersionTag(this));
            PreferenceHelper.getInstance().apply();
        }
        // ask for storage permission the first time this version starts
        if(isFirstLaunch) {
            // Rationale requests show the library's own dialog. The outcome arrives in the
            // listener below and does not hold up the rest of initData.
            AndPermission.with(this).requestCode(201).permission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                    .rationale(new RationaleListener() {
                        @Override
                        public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                            AndPermission.rationaleDialog(SplashActivity.this, rationale).show();
                        }
                    })
                    .callback(new PermissionListener() {
                        @Override
                        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                            if (AndPermission.hasPermission(SplashActivity.this, new String[]{})) {
                                UserManager.ins().cleanCache();
                            } else {
                                AndPermission.defaultSettingDialog((Context) SplashActivity.this).show();
                            }
                        }

                        @Override
                        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                            // The settings dialog only appears when a permission was denied for
                            // good; an ordinary denial does nothing and startup goes on.
                            if (AndPermission.hasAlwaysDeniedPermission(SplashActivity.this, deniedPermissions)) {
                                AndPermission.defaultSettingDialog((Context) SplashActivity.this).show();
                            }
                        }
                    }).start();
        }
        // requestInitData is started only from this completion callback, so the login check in the
        // init reply runs after user info has been loaded.
        UserManager.ins().loadUserInfo(new UserManager.LoadCallBack() {
            @Override
            public void onComlpete() {
                requestInitData();
                //请求更新信息
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
        }
    }

    /**
     * Every route to MainActivity passes through here. The message is cleared in onDestroy, so a
     * splash that is already gone does not launch anything.
     */
    private void scheduleMainJump(){
        delayHandler.sendEmptyMessageDelayed(MSG_START_MAIN, splashDelay);
    }

    /**
     * Set when an optional update opened a download link. The jump to MainActivity then waits
     * until the user comes back to this screen.
     */
    boolean pendingJumpOnResume = false;

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared after scheduling, so later resumes do not queue the jump again.
        if(pendingJumpOnResume){
            scheduleMainJump();
            pendingJumpOnResume = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests tagged with TAG, such as the push setup call, and drops any pending
        // MSG_START_MAIN.
        HttpUtils.ins().cancelTag(TAG);
        if(delayHandler!=null){
            delayHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 其他初始化数据
     */
    public void requestInitData() {
        HashMap<String,Object> params = new HashMap<>();
        params.put("","2");
        // The local version code and channel name go to the server together with the request.
        params.put("version", PackageUtil.getVersionCode(this));
        params.put("channel", ChannelUtil.getChannelName(this, ""));
        HttpUtils.ins().connected(HttpMethod.POST, "init/init_data", "http", params, CacheMode.DEFAULT, false, new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject json, int statusCode, String msg, int tag, boolean cache) {
                // A status other than 200, or an empty body, skips all server and version handling
                // and goes straight to the delayed jump.
                if (statusCode == 200&&json!=null) {
                    JSONObject serverJson = json.optJSONObject("server");
                    if(serverJson != null){
                        String picServer = serverJson.optString("pic_service");
                        String service = serverJson.optString("service_ip");
                        String us = serverJson.optString("user_service_ip");
                        boolean isShow = serverJson.optBoolean("game_is_show");
                        UserManager.ins().saveGameSwitch(isShow);
                        // Domains are updated before the refresh calls below, so those calls are
                        // made after the new addresses are set.
                        ServerAddressManager.updateDomain(service,us,picServer);
                        if(UserManager.ins().isLogin()){
                            UserManager.ins().refreshUserInfo();
                            UserManager.ins().refreshMyBalance();
                            // Push setup runs only on the first start of this version, and only
                            // for a logged-in user.
                            if(isFirstLaunch){
                                API_Init.ins().initPush(TAG, new StringResponseCallback() {
                                    @Override
                                    public boolean onStringResponse(String response, int statusCode, String msg, int tag, boolean cache) {
                                        return false;
                                    }
                                });
                            }
                        }
                    }
                    JSONObject versionJson = json.optJSONObject("version");
                    if(versionJson != null){
                        // A missing "forcibly" defaults to 0, which makes the update optional.
                        final boolean forceVision = versionJson.optInt("forcibly", 0) == 1;//是否强制更新
                        String newVersion = versionJson.optString("newest");
                        String content = versionJson.optString("notice");
                        final String download = versionJson.optString("upload");
                        String name = versionJson.optString("newname");
                        int newId = versionJson.optInt("newid",0);
                        // The dialog appears only when the server id is higher. For example, local
                        // 12 and newid 13 show it, while a missing newid reads as 0 and goes
                        // straight to the jump.
                        if(PackageUtil.getVersionCode(SplashActivity.this)<newId){
                            TipDialog tipDialog = new TipDialog(SplashActivity.this);
                            // The dialog cannot be dismissed by touch or Back, so the user has to
                            // choose one of its buttons.
                            tipDialog.setCanceledOnTouchOutside(false);
                            tipDialog.setCancelable(false);
                            tipDialog.showTitle(getString(R.string.app_udpate_title));
                            tipDialog.setMessage(content);
                            tipDialog.setConfirmButton(getString(R.string.action_enter), new TipDialog.OnTipClickListener() {
                                @Override
                                public void onClick(View v, TipDialog dialog) {
                                    dialog.dismiss();
                                    if(!TextUtils.isEmpty(download)){
                                        String http = download;
                                        if(!http.startsWith("http://") && !http.startsWith("https://")){
                                            http = "http://" + download;
                                        }
                                        Uri uri = Uri.parse(http);
                                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                        startActivity(intent);
                                    }
                                    // A forced update closes the splash without opening
                                    // MainActivity. For an optional one, the jump happens now if
                                    // there was no link, or in onResume after the user returns
                                    // from the browser.
                                    if (forceVision) {
                                        finish();
                                    } else {
                                        onPause();
                                        if (TextUtils.isEmpty(download)) {
                                            scheduleMainJump();
                                        } else {
                                            pendingJumpOnResume = true;
                                        }

                                    }
                                }
                            });
                            tipDialog.setCancelButton(getString(R.string.action_back), new TipDialog.OnTipClickListener() {
                                @Override
                                public void onClick(View v, TipDialog dialog) {
                                    dialog.dismiss();
                                    // Declining a forced update closes the splash; declining an
                                    // optional one carries on to MainActivity.
                                    if (forceVision) {
                                        finish();
                                    } else {
                                        scheduleMainJump();
                                    }
                                }
                            });
                            tipDialog.show();
                        }else {
                            // The installed version is current, so no dialog is needed.
                            scheduleMainJump();
                        }
                    }else {
                        // A reply with no version block goes on to MainActivity as usual.
                        scheduleMainJump();
                    }
                }else{
                    scheduleMainJump();
                }
                return false;
            }
        });
    }

}
