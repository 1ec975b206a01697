/*
 * Keeps process-wide app state in static fields and starts the app's shared libraries through a
 * lazily created singleton. A static initializer runs when the class first loads: it makes sure
 * the external storage root folder exists, then derives the cache, image, gift, log and download
 * paths from it. init2 must be called once with the Application before any helper that reads
 * application, such as the string, screen, service and channel-name lookups. init2 stores the
 * Application first, then sets up logging, the HTTP client, the video player, the user info load
 * and the broadcast receiver in that order. The token, session and netty Channel are plain static
 * fields with unsynchronized getters and setters.
 */
package com.aldano.gamefy;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cookie.CookieJarImpl;
import com.lzy.okgo.cookie.store.SPCookieStore;
import com.aldano.gamefy.constants.Constants;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.receiver.LSReceiver;
import com.aldano.gamefy.server.net.NetworkHost;
import com.aldano.gamefy.service.ChatService;
import com.aldano.gamefy.utils.FileUtil;
import com.aldano.library.base.BaseActivity;
import com.aldano.library.log.DLOG;
import com.aldano.library.util.ChannelUtil;
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;

import io.netty.channel.Channel;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * @Description App入口管理
 */
public class GamefyApp {

    public final static String LOG_TAG = "RT";

    /**
     * Passed to DLOG.init in init2; as a compile-time constant it fixes the logging mode at build
     * time.
     */
    public static final boolean DEBUG = false;

    /**
     * Created on the first getInstance call and never reset.
     */
    private static GamefyApp instance = null;

    /**
     * Null until init2 runs, so every helper below that reads it throws NullPointerException if
     * called earlier.
     */
    public static Application application = null;

    /**
     * Final, so the server host can only change by editing this line.
     */
    public static final NetworkHost host = NetworkHost.PUBLISH;

    /**
     * Public mutable status flags with no synchronization; this class only declares them, and
     * other code reads and writes them.
     */
    public static boolean connected = false;
    public static long lastActiveTime = 0;
    public static boolean foreground = false;
    public static boolean paused = false;

    public static boolean screenOn = false;
    public static boolean autoPlay = true;
    /**
     * Starts at -1 until other code stores a network type.
     */
    public static int networkType = -1;
    /**
     * init2 sets this after its setup steps even when one of them threw, so a failed setup is not
     * retried.
     */
    public static boolean initialized = false;

    /**
     * Held only in this static field, so the value is lost when the process ends.
     */
    private static String token;
    private static String session;

    /**
     * Netty channel stored for other code; this class never opens or closes it.
     */
    private static Channel channel;

    //----------------------------------------------------------------
    // 文件路径
    //----------------------------------------------------------------

    public static String externalRoot = Environment.getExternalStorageDirectory().getAbsolutePath();

    public static String folderName = "gamefy";

    /**
     * Computed once at class load from externalRoot; for example, /storage/emulated/0 becomes
     * /storage/emulated/0/gamefy. The static block below may reassign it.
     */
    public static String rootDir = externalRoot + "/" + folderName;
    /**
     * Filled by the static block below from the final value of rootDir.
     */
    public static String cacheDir;
    public static String imageDir;
    public static String giftDir;
    public static String logDir;
    public static String downloadDir;

    static {
        // The filesystem is touched only when the root folder is missing. The try keeps a storage
        // error from failing class loading, so the subfolder paths below are still set.
        try {
            File root = new File(rootDir.endsWith("/") ? rootDir : rootDir + "/");
            if (!root.exists()) {
                String fallbackPath = externalRoot + "/" + folderName;
                File dir = new File(fallbackPath);

                if (dir.exists()) {
                    if (!dir.renameTo(root)) {
                        rootDir = fallbackPath;
                    }
                } else {
                    // mkdirs also creates any missing parent folders; when it fails, rootDir is
                    // reassigned only if the external root is writable.
                    if (!root.mkdirs()) {
                        if (canWriteStorage()) {
                            rootDir = externalRoot + "/" + folderName;
                        }
                    }
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        // Each subpath ends in a slash, so callers can append a file name directly, for example
        // cacheDir + "a.tmp".
        cacheDir = rootDir + "/cache/";
        imageDir = rootDir + "/images/";
        giftDir = rootDir + "/gifts/";
        logDir = rootDir + "/logs/";
        downloadDir = rootDir + "/download/";
    }

    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private GamefyApp() {}

    /**
     * synchronized so that two threads calling it for the first time at once still get the same
     * object.
     */
    public static synchronized GamefyApp getInstance() {
        if (instance == null) {
            instance = new GamefyApp();
        }
        return instance;
    }

    public void init2(Application application) {
        // Locking on the singleton and checking initialized together make repeat or concurrent
        // calls run the setup only once.
        synchronized (this) {
            if (!initialized) {
                try {
                    // Assigned before the other steps because initNetwork and
                    // registerScreenReceiver read this static field.
                    GamefyApp.application = application;
                    boolean debug = GamefyApp.DEBUG;
                    DLOG.init(debug);
                    initNetwork();
                    initVideoPlayer();
                    UserManager.ins().loadUserInfo(null);
                    registerScreenReceiver();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                initialized = true;
            }
        }
    }

    /**
     * Builds one OkHttpClient for OkGo with shared timeouts and with cookies kept through
     * SPCookieStore on the Application.
     */
    private void initNetwork() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.readTimeout(Constants.TIMEOUT_MS, TimeUnit.MILLISECONDS);
        builder.writeTimeout(Constants.TIMEOUT_MS, TimeUnit.MILLISECONDS);
        builder.connectTimeout(Constants.TIMEOUT_MS, TimeUnit.MILLISECONDS);
        // This second writeTimeout replaces the one above, so writes get 2 * 30000 = 60000 ms
        // while reads and connects keep 30000 ms.
        builder.writeTimeout(2 * Constants.TIMEOUT_MS, TimeUnit.MILLISECONDS);
        builder.cookieJar(new CookieJarImpl(new SPCookieStore(application)));

        // Every later OkGo request uses the client built here.
        OkGo.getInstance().init(application).setOkHttpClient(builder.build());
    }

    private void initVideoPlayer() {
        // Turns on MediaCodec decoding and texture rendering in GSYVideoPlayer, then selects the
        // ijk-based player manager.
        GSYVideoType.enableMediaCodec();
        GSYVideoType.enableMediaCodecTexture();

        PlayerFactory.setPlayManager(IjkPlayerManager.class);

        IjkPlayerManager.setLogLevel(5);
    }

    /**
     * Kept on the instance so the receiver is built and registered only once.
     */
    private IntentFilter receiverFilter;
    private LSReceiver screenReceiver;

    private void registerScreenReceiver() {
        // The null check prevents a second registration of the same receiver.
        if (screenReceiver == null) {
            receiverFilter = new IntentFilter();
            // 网络切换
            receiverFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            receiverFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            receiverFilter.addAction(Intent.ACTION_BOOT_COMPLETED);
            receiverFilter.addAction(Intent.ACTION_SHUTDOWN);
            // 屏幕解锁与锁屏广播
            receiverFilter.addAction(Intent.ACTION_SCREEN_OFF);
            receiverFilter.addAction(Intent.ACTION_SCREEN_ON);
            receiverFilter.addAction(Intent.ACTION_USER_PRESENT);

            // The highest priority puts this receiver first among receivers of ordered broadcasts
            // for these actions.
            receiverFilter.setPriority(Integer.MAX_VALUE);

            screenReceiver = new LSReceiver();
            // Registered on the Application context, so it stays registered for the life of the
            // process rather than of one Activity.
            application.registerReceiver(screenReceiver, receiverFilter);
        }
    }

    /**
     * 清理获取的缓存
     */
    public static void clearCacheDirs() {
        // Clears the five derived folders; imageDir is also Glide's disk cache folder in
        // GlideConfig, so cached images are removed too.
        FileUtil.clearDir(GamefyApp.imageDir);
        FileUtil.clearDir(GamefyApp.cacheDir);
        FileUtil.clearDir(GamefyApp.giftDir);
        FileUtil.clearDir(GamefyApp.logDir);
        FileUtil.clearDir(GamefyApp.downloadDir);
    }

    /**
     * 启动ChatService
     */
    public static void startChatService() {
        // Enables the ChatService component first, with DONT_KILL_APP, so a previously disabled
        // service can start without the app restarting. Both calls need application to have been
        // set by init2.
        ComponentName name = new ComponentName(GamefyApp.application, ChatService.class);
        GamefyApp.application.getPackageManager().setComponentEnabledSetting(name, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        GamefyApp.application.startService(new Intent(GamefyApp.application, ChatService.class));
    }

    /***
     * 停止ChatService
     */
    public static void stopChatService() {
        // Stopping the service does not disable the component that startChatService enabled.
        Intent serviceIntent = new Intent(application, ChatService.class);
        GamefyApp.application.stopService(serviceIntent);
    }

    /**
     * 获取token
     */
    public static String getToken() {
        return token;
    }

    /**
     * 设置token
     */
    public static void setToken(String token) {
        // No validation is done; null is stored as given.
        GamefyApp.token = token;
    }

    /**
     * 设置session
     */
    public static void setSession(String session) { GamefyApp.session = session; }

    /**
     * 获取session
     */
    public static String getSession() {
        return session;
    }

    /**
     * 设置channel
     */
    public static void setChannel(Channel channel) {
        GamefyApp.channel = channel;
    }

    /**
     * 获取channel
     */
    public static Channel getChannel() { return channel; }

    /**
     * 获取字符串资源
     */
    public static String getResString(int resId) {
        // Resolved against the Application's resources, so the current locale applies.
        return GamefyApp.application.getString(resId);
    }

    /**
     * 获取字符串资源
     */
    public static String getFormattedString(int resId, Object... args) {
        // args fill the format placeholders of the resource string; for example, a resource "%1$d
        // items" with 3 gives "3 items".
        return GamefyApp.application.getResources().getString(resId, args);
    }

    /**
     * 可否写文件
     */
    public static boolean canWriteStorage() {
        // Checks only the external storage root, not rootDir itself.
        File dir = new File(externalRoot);
        return dir.canWrite();
    }

    public static int getScreenWidth() {
        // Reads the current display metrics, so width and height follow the present orientation.
        return GamefyApp.application.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return GamefyApp.application.getResources().getDisplayMetrics().heightPixels;
    }

    public static float getScreenDensity() {
        return GamefyApp.application.getResources().getDisplayMetrics().density;
    }

    /**
     * 错误码注释
     */
    public static String getSocketErrorMessage(int errorCode) {
        // Each listed code maps to its own string resource, and any other value, for example 6 or
        // -1, falls through to net_error. Needs application to have been set by init2.
        return errorCode == 0 ? getResString(R.string.socket_error_0) :
                1 == errorCode ? getResString(R.string.socket_error_1) :
                2 == errorCode ? getResString(R.string.socket_error_2) :
                3 == errorCode ? getResString(R.string.socket_error_3) :
                4 == errorCode ? getResString(R.string.socket_error_4) :
                5 == errorCode ? getResString(R.string.socket_error_5) :
                21 == errorCode ? getResString(R.string.socket_error_21) :
                5000 == errorCode ? getResString(R.string.socket_error_5000) :
                5001 == errorCode ? getResString(R.string.socket_error_5001) :
                5002 == errorCode ? getResString(R.string.socket_error_5002) :
                5201 == errorCode ? getResString(R.string.socket_error_5201) :
                5202 == errorCode ? getResString(R.string.socket_error_5202) :
                5701 == errorCode ? getResString(R.string.socket_error_5701) :
                5800 == errorCode ? getResString(R.string.socket_error_5800) :
                5801 == errorCode ? getResString(R.string.socket_error_5801) :
                5802 == errorCode ? getResString(R.string.socket_error_5802) :
                5901 == errorCode ? getResString(R.string.socket_error_5901) :
                5902 == errorCode ? getResString(R.string.socket_error_5902) :
                7000 == errorCode ? getResString(R.string.socket_error_7000) : getResString(R.string.net_error);
    }

    /**
     * 应用全局持有色状态栏
     */
    public static void applyAccentStatusBar(BaseActivity act) {
        // A null activity is ignored.
        if (act != null) {
            GamefyApp.setStatusBarColor2(act, R.color.colorAccent);
            // Runs after setStatusBarColor2 and replaces its flags with LAYOUT_FULLSCREEN alone,
            // so the light status bar flag that call may have set is cleared.
            act.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    /**
     * backgroundColor is a color resource id resolved with getColor. The method acts only on API
     * 22 and above, because the check is > 21, and only when the bar's color differs, so an
     * unchanged color leaves the system UI flags alone.
     */
    public static void setStatusBarColor2(BaseActivity act, int backgroundColor) {
        //  设置状态栏颜色
        if (act != null && Build.VERSION.SDK_INT > 21) {
            int color = act.getWindow().getStatusBarColor();
            if (color != act.getResources().getColor(backgroundColor)) {
                act.getWindow().setStatusBarColor(act.getResources().getColor(backgroundColor));
                act.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

                // The light status bar flag asks for dark icons over the new color, and layout
                // fullscreen lets content extend under the bar.
                act.getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }
    }

    /**
     * Same steps as setStatusBarColor2, but it takes a color value such as 0xFF000000 instead of a
     * resource id.
     */
    public static void setStatusBarColorValue(BaseActivity act, int backgroundColor) {
        //  设置状态栏颜色
        if (act != null && Build.VERSION.SDK_INT > 21) {
            int color = act.getWindow().getStatusBarColor();
            if (color != backgroundColor) {
                act.getWindow().setStatusBarColor(backgroundColor);
                act.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

                act.getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }
    }

    /**
     * Same steps with black, but without the light status bar flag, so the icons stay light
     * against black.
     */
    public static void setStatusBarBlack(BaseActivity act) {
        //  设置状态栏颜色
        if (act != null && Build.VERSION.SDK_INT > 21) {
            int color = act.getWindow().getStatusBarColor();
            if (color != act.getResources().getColor(android.R.color.black)) {
                act.getWindow().setStatusBarColor(act.getResources().getColor(android.R.color.black));
                act.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

                act.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }
    }

    /**
     * 渠道信息
     */
    public static class ChannelInfo {
        public static String channelName = "";

        static {
            // Runs once, when ChannelInfo is first used, and reads application, so that first use
            // must come after init2; later changes to the channel are not picked up.
            channelName = ChannelUtil.getChannelName(application, "");
        }
    }
}
