/*
 * Tinker delegate that does the app's real startup. When the base context is attached it installs
 * MultiDex and then Bugly's Tinker support. In onCreate, only the main process initializes
 * GamefyApp, Bugly hotfix with a logging patch listener, Bugly crash reporting with the Walle
 * channel, UMeng analytics and sharing, streaming and the X5 web environment. UMeng push setup
 * runs in every process. Custom push actions are routed by their "type" and "newsId" extras to a
 * detail, live or web screen, or to SplashActivity when GamefyApp.autoPlay is set. Device token
 * registration ends with an UPDATE_STATUS_ACTION broadcast whether it succeeds or fails.
 */
package com.aldano.gamefy;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.meituan.android.walle.WalleChannelReader;
import com.aldano.gamefy.server.entry.Live;
import com.aldano.gamefy.ui.activity.GameInformationDetailActivity;
import com.aldano.game.ui.activity.GeneralWebActivity;
import com.aldano.gamefy.ui.activity.LiveActivity;
import com.aldano.gamefy.ui.activity.SplashActivity;
import com.aldano.gamefy.utils.PrefsStore;
import com.aldano.library.log.DLOG;
import com.qiniu.pili.droid.streaming.StreamingEnv;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.interfaces.BetaPatchListener;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.tinker.loader.app.DefaultApplicationLike;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengCallback;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class GameVideoApplicationLike extends DefaultApplicationLike {

    /**
     * Keep this parameter list as is: the Tinker loader builds this delegate by reflection from
     * the class name passed in GameVideoApplication.
     */
    public GameVideoApplicationLike(Application application, int tinkerFlags,
                                    boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime,
                                    long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag,
                applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Secondary processes skip all of this SDK setup.
        if(isAppMainProcess()){
            GamefyApp.getInstance().init2(getApplication());
            // Patches are downloaded and applied automatically, and the user is not asked to
            // restart.
            Beta.enableHotfix = true;
            Beta.canAutoDownloadPatch = true;
            Beta.canAutoPatch = true;
            Beta.canNotifyUserRestart = false;
            Beta.betaPatchListener = new BetaPatchListener() {
                @Override
                public void onPatchReceived(String s) {
                    DLOG.d("补丁下载地址" + s);
                }

                @Override
                public void onDownloadReceived(long l, long max) {
                    // Progress is an integer percentage, with max of 0 guarded to avoid division
                    // by zero. For example, l=512 and max=2048 gives 25%.
                    DLOG.d(String.format(Locale.getDefault(), "%s %d%%",
                            Beta.strNotificationDownloading,
                            max == 0 ? 0 : (int) (l * 100 / max)));
                }

                @Override
                public void onDownloadSuccess(String s) {
                    DLOG.d("补丁下载成功");
                }

                @Override
                public void onDownloadFailure(String s) {
                    DLOG.d("补丁下载失败");
                }

                @Override
                public void onApplySuccess(String s) {
                    DLOG.d("补丁应用成功");
                }

                @Override
                public void onApplyFailure(String s) {
                    DLOG.d("补丁应用失败");
                }

                @Override
                public void onPatchRollback() {

                }
            };
            // Follows BuildConfig.DEBUG, which is false in this build.
            Bugly.setIsDevelopmentDevice(getApplication(), BuildConfig.DEBUG);
            String channel = WalleChannelReader.getChannel(getApplication());
            Bugly.setAppChannel(getApplication(), channel);
            // The hotfix flags, listener, development flag and channel are all set above so they
            // are in place before Bugly.init.
            Bugly.init(getApplication(), "YOUR_BUGLY_APP_ID", false);

            initUMengSDK();
            StreamingEnv.init(getApplication());
            QbSdk.allowThirdPartyAppDownload(true);
            // Both X5 callbacks are empty, so startup does not wait on or react to the web core.
            QbSdk.initX5Environment(getApplication(), QbSdk.WebviewInitType.FIRSTUSE_AND_PRELOAD, new QbSdk.PreInitCallback() {
                @Override
                public void onViewInitFinished(boolean b) {

                }

                @Override
                public void onCoreInitFinished() {
                }
            });
        }
        // Runs outside the main-process check, so every process registers the push handlers.
        initUpush();
    }

    /**
     * Broadcast after push registration, on both success and failure, so receivers can refresh
     * state either way.
     */
    public static final String UPDATE_STATUS_ACTION = "com.umeng.message.example.action.UPDATE_STATUS";
    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        // MultiDex goes first so classes in secondary dex files can be loaded before Tinker is
        // installed.
        MultiDex.install(base);
        Beta.installTinker(this);
    }

    /**
     * The delegate is not itself an Application, so callers register lifecycle callbacks through
     * this forwarder.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void registerActivityLifecycleCallback(Application.ActivityLifecycleCallbacks callbacks) {
        getApplication().registerActivityLifecycleCallbacks(callbacks);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        Beta.unInit();
    }

    private void initUMengSDK() {
        // The Walle channel is read again here so UMeng statistics get the same channel as Bugly.
        String channel = WalleChannelReader.getChannel(getApplication());
        UMConfigure.init(getApplication(),"YOUR_UMENG_APP_KEY",channel,UMConfigure.DEVICE_TYPE_PHONE,"YOUR_UMENG_MESSAGE_SECRET");
        UMShareAPI.get(getApplication());
        Config.isJumptoAppStore = true;
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        // Turns off UMeng's automatic per-activity duration tracking.
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.setScenarioType(getApplication(), MobclickAgent.EScenarioType.E_UM_NORMAL);
    }

    /**
     * This is compared with the running process name. It equals BuildConfig.APPLICATION_ID, not
     * the Java package com.aldano.gamefy, and must change along with it.
     */
    private static final String PROCESS_NAME="com.aldano.game";
    /**
     * Defaults to true: if the lookup throws or returns an empty name, the process is treated as
     * main and the full startup runs. The name is compared without regard to case.
     */
    public boolean isAppMainProcess(){
        boolean isMain = true ;
        try {
            int pid = android.os.Process.myPid() ;
            String process = getAppNameByPID(getApplication(), pid) ;
            if(!TextUtils.isEmpty(process)) {
                isMain = PROCESS_NAME.equalsIgnoreCase(process) ;
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return isMain;
    }


    /**
     * Returns "" when no running process has this pid. A null process list would throw here;
     * isAppMainProcess catches that.
     */
    public String getAppNameByPID(Context context, int pid){
        ActivityManager  mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo processInfo : mActivityManager.getRunningAppProcesses()) {
            if (processInfo.pid == pid) {
                return processInfo.processName;
            }
        }
        return "";
    }


    private void initUpush() {
        final PushAgent mPushAgent = PushAgent.getInstance(getApplication());
        mPushAgent.setDisplayNotificationNumber(0);
        mPushAgent.setNotificationPlaySound(0);
        mPushAgent.setNotificationPlayLights(0);
        mPushAgent.setNotificationPlayVibrate(0);
        mPushAgent.setMessageHandler(new UmengMessageHandler() {

            @Override
            public void dealWithNotificationMessage(Context context, UMessage msg) {
                // Logs the display type and ticker, then leaves display to the default handling.
                DLOG.i("getNotification:push -->>"+msg.display_type+"----"+msg.ticker);
                super.dealWithNotificationMessage(context, msg);
            }

            @Override
            public void dealWithCustomMessage(final Context context, final UMessage msg) {

            }

            @Override
            public Notification getNotification(Context context, UMessage msg) {
                switch (msg.builder_id) {
                    case 1:
                        break;
                    default:
                        break;
                }
                return super.getNotification(context, msg);
            }
        });
        mPushAgent.setNotificationClickHandler(new UmengNotificationClickHandler() {

            @Override
            public void launchApp(Context context, UMessage msg) {
                super.launchApp(context, msg);
            }

            @Override
            public void openUrl(Context context, UMessage msg) {
                super.openUrl(context, msg);
            }

            @Override
            public void openActivity(Context context, UMessage msg) {
                super.openActivity(context, msg);
            }

            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                // Only messages with a non-empty extras map are handled. A non-numeric "type" or
                // "newsId" makes Integer.parseInt throw out of this handler.
                if(msg != null && msg.extra != null && msg.extra.size()>0) {
                    // Stays 0 when no "type" key is present, and then no screen is opened in the
                    // direct branch below.
                    int type = 0 ;
                    String content = "";
                    Set<Map.Entry<String, String>> entrySet = msg.extra.entrySet();
                    Iterator<Map.Entry<String, String>> it = entrySet.iterator();
                    while (it.hasNext()) {
                        Map.Entry<String, String> entry = it.next();
                        String key = entry.getKey().toString();
                        String value = entry.getValue().toString();
                        if (TextUtils.equals(key, "type")) {
                            type = Integer.parseInt(value);
                        }
                        if (TextUtils.equals(key, "newsId")) {
                            content = value.toString();
                        }
                    }
                    // Without autoPlay the target opens directly from the application context. For
                    // example, {type:"2", newsId:"88"} builds a Live with result id 88 and room id
                    // "88". Type 1 opens the detail screen for that id, type 3 hands newsId to
                    // GeneralWebActivity, and other types do nothing.
                    if (!GamefyApp.autoPlay) {
                        if (type == 1) {
                            GameInformationDetailActivity.start(getApplication(), Integer.parseInt(content), true);
                        } else if (type == 2) {
                            Live live = new Live();
                            live.setResultid(Integer.parseInt(content));
                            live.setRoomid(content);
                            LiveActivity.start(getApplication(), live,
                                    true, true,"",true);
                        } else if (type == 3) {
                            GeneralWebActivity.start(getApplication(), content, true);
                        }
                    } else {
                        // With autoPlay set, all the extras go to SplashActivity as JSON under
                        // "push_extra". NEW_TASK is needed because the start comes from the
                        // application context.
                        Intent intent = new Intent(getApplication(),SplashActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("push_extra",new Gson().toJson(msg.extra));
                        getApplication().startActivity(intent);
                    }
                }
            }

        });
        // This is the Java package name, not the application id com.aldano.game; the two differ in
        // this app.
        mPushAgent.setResourcePackageName("com.aldano.gamefy");
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                DLOG.i("device token: " + deviceToken);
                // Saved under "deviceToken" for other parts of the app to read from PrefsStore.
                PrefsStore.getInstance().putString("deviceToken",deviceToken);
                PrefsStore.getInstance().commit();
                getApplication().sendBroadcast(new Intent(UPDATE_STATUS_ACTION));
            }
            @Override
            public void onFailure(String s, String s1) {
                getApplication().sendBroadcast(new Intent(UPDATE_STATUS_ACTION));
            }
        });
    }

    /**
     * Enables and disables push with empty callbacks, so callers get no result back.
     */
    public void openPush() {
        PushAgent.getInstance(getApplication()).enable(new IUmengCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure(String s, String s1) {

            }
        });
    }

    public void closePush() {
        PushAgent.getInstance(getApplication()).disable(new IUmengCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure(String s, String s1) {

            }
        });
    }

}
