/*
 * Holds the SDK's process-wide state in static fields: contexts, the signed-in user, login flags,
 * device identifiers, screen size, network type and a configured Universal Image Loader. A host
 * calls getInstance().init(application) once. init sets the contexts, then reads screen size,
 * device ids and network type, and sets up the image loader last. The preference helpers and image
 * display methods depend on that setup. setUser and setLoginState change login state and then
 * notify listeners registered with the UserStateManager.
 */
package com.ixvavel.sixninexiu.application;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageView;

import com.aldano.gamefy.server.net.ServerAddressManager;
import com.ixvavel.sixninexiu.bean.AnchorNotification;
import com.ixvavel.sixninexiu.bean.EggImageResultInfo;
import com.ixvavel.sixninexiu.game.Version;
import com.ixvavel.sixninexiu.bean.RoomSystemMessage;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.net.NetworkHelper;
import com.ixvavel.sixninexiu.common.util.AppConfig;
import com.ixvavel.sixninexiu.common.util.ImageLoadUtils;
import com.ixvavel.sixninexiu.login.UserStateListener;
import com.ixvavel.sixninexiu.login.UserStateManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 九秀 SDK 的全局状态：宿主 Application 由 {@link #init(Application)} 交进来，
 * 登录用户、设备信息、图片加载器等都挂在这里的静态成员上。
 */
public class NineShowApplication {

    public enum NetType {
        WIFI, MOBILE, NONET
    }

    /**
     * Name of the private SharedPreferences file that prefs() opens.
     */
    private static final String PREFS = "nineshow_sdk";

    /**
     * Created by the first getInstance call and returned on later calls; only init and the
     * listener methods need it, since all data is static.
     */
    private static NineShowApplication instance;

    /**
     * These three receive the application context in init and stay null before it; prefs() needs
     * appContext.
     */
    public static Context appContext;
    public static Context applicationContext;
    public static Context currentContext;
    /** 宿主 Application，非空即 SDK 已初始化 */
    public static Application hostApplication;

    /** 当前登录用户，下列各名字指向同一个对象，由 {@link #setUser(UserBase)} 一起设置 */
    public static UserBase currentUser;
    /**
     * These names share one object only because setUser writes each of them; assigning one
     * directly leaves the others and the UserStateManager unchanged.
     */
    public static UserBase userBase;
    public static UserBase userInfo;
    public static UserBase loginUser;
    public static UserBase mUserInfo;
    public static UserBase signedInUser;
    public static UserBase userBaseBean;

    /** 登录状态，下列各名字指向同一个对象 */
    public static AppConfig appConfig = new AppConfig();
    /**
     * Each alias copies the reference once at class load, so reassigning appConfig or any alias
     * later does not move the others.
     */
    public static AppConfig accountManager = appConfig;
    public static AppConfig accountState = appConfig;
    public static AppConfig appState = appConfig;
    public static AppConfig loginHelper = appConfig;
    public static AppConfig loginManager = appConfig;
    public static AppConfig userManager = appConfig;
    public static AppConfig userStore = appConfig;

    public static ImageLoader imageLoader;
    public static ImageLoadUtils imageHelper = new ImageLoadUtils();

    /**
     * Empty strings rather than null until init replaces them, and init again uses empty when a
     * value cannot be read.
     */
    public static String imei = "";
    public static String macAddress = "";
    /** 与 macAddress 相同 */
    public static String n = "";
    public static String shuMeiDeviceId = "";
    /**
     * Pixel size captured once in init; getScreenWidth and getScreenHeight read a context's
     * current metrics instead.
     */
    public static int screenWidth;
    public static int screenHeight;
    /**
     * Reports WIFI until init asks NetworkHelper for the actual type.
     */
    public static NetType netType = NetType.WIFI;
    public static int shareType;

    public static int isBlack;
    public static boolean isWatchingLive;
    public static boolean chargeGuideForced = true;
    public static boolean signDataExpired;
    public static boolean sylarioEnabled = true;
    public static boolean cityChanged;
    public static boolean isCityChosen;
    public static String cityName;
    public static String chosenCityName;
    public static Dialog currentDialog;
    /**
     * Created empty at class load and never replaced in this class, so references taken from them
     * stay valid.
     */
    public static Map<Integer, Integer> collectedEmojis = new HashMap<Integer, Integer>();
    public static List<AnchorNotification> notificationList = new ArrayList<AnchorNotification>();
    public static int notificationCount;
    public static EggImageResultInfo.EggImageResultInfoData eggImageData;
    public static Version luckDrawGame;
    public static Version luckDrawInfo;

    /**
     * Final and returned directly by the getters below, so every caller sees and changes the same
     * list and map.
     */
    private static final ArrayList<RoomSystemMessage> systemMessages = new ArrayList<RoomSystemMessage>();
    private static final UserStateManager userStateManager = new UserStateManager();
    private static final Map<String, String> userNameAndUrl = new HashMap<String, String>();

    public static NineShowApplication getInstance() {
        if (instance == null) {
            instance = new NineShowApplication();
        }
        return instance;
    }

    public void init(Application application) {
        // appContext is set before the device id, MAC and network lookups that take it, and the
        // image loader is configured last.
        hostApplication = application;
        appContext = application.getApplicationContext();
        applicationContext = appContext;
        currentContext = appContext;
        DisplayMetrics dm = application.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // Holds Settings.Secure.ANDROID_ID, not a telephony IMEI; shuMeiDeviceId gets the same
        // value below.
        imei = getDeviceId(appContext);
        macAddress = getMacAddress(appContext);
        n = macAddress;
        shuMeiDeviceId = imei;
        netType = NetworkHelper.getCurrentNetType(appContext);
        initImageLoader(appContext);
    }

    private static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null ANDROID_ID becomes an empty string, so the field is never null.
        return id == null ? "" : id;
    }

    private static String getMacAddress(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            if (info != null && info.getMacAddress() != null) {
                return info.getMacAddress();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private static void initImageLoader(Context context) {
        // If the host already initialized ImageLoader, its configuration stays and
        // HostImageDownloader is not installed; the options and downloader below apply only when
        // this method performs the init.
        if (ImageLoader.getInstance().isInited()) {
            imageLoader = ImageLoader.getInstance();
            return;
        }
        // Caches in memory and on disk, scales to the exact target size, and decodes as RGB_565,
        // which uses two bytes per pixel instead of four but has no alpha channel.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .defaultDisplayImageOptions(options)
                .imageDownloader(new HostImageDownloader(context))
                .build();
        ImageLoader.getInstance().init(config);
        imageLoader = ImageLoader.getInstance();
    }

    /**
     * 网络图片的地址经 {@link ServerAddressManager#getRequestUrl(String)} 发往设置的服务。
     */
    private static class HostImageDownloader extends BaseImageDownloader {
        HostImageDownloader(Context context) {
            super(context);
        }

        @Override
        protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
            // BaseImageDownloader routes only http and https URIs here, so file, content, assets
            // and drawable URIs load without the getRequestUrl rewrite.
            return super.getStreamFromNetwork(ServerAddressManager.getRequestUrl(imageUri), extra);
        }
    }

    /** 设置当前登录用户，null 为退出 */
    public static void setUser(UserBase user) {
        // Every alias gets the reference before the manager is told, so listeners reading any of
        // them see the new user; null clears all of them.
        currentUser = user;
        userBase = user;
        userInfo = user;
        loginUser = user;
        mUserInfo = user;
        signedInUser = user;
        userBaseBean = user;
        userStateManager.setUser(user);
        userStateManager.notifyUserStateChanged();
    }

    public static ImageLoader getImageLoader() {
        // Falls back to the library singleton when init has not run; Universal Image Loader
        // refuses to display anything until some configuration has been set.
        if (imageLoader == null) {
            imageLoader = ImageLoader.getInstance();
        }
        return imageLoader;
    }

    public static void displayImage(ImageView view, String url) {
        getImageLoader().displayImage(url, view);
    }

    public static void displayImage(ImageView view, String url, DisplayImageOptions options) {
        getImageLoader().displayImage(url, view, options);
    }

    public static void displayImage(ImageView view, String url, ImageLoadingListener listener) {
        getImageLoader().displayImage(url, view, listener);
    }

    /**
     * loadImage and loadHeadImage behave exactly like the two-argument displayImage.
     */
    public static void loadImage(ImageView view, String url) {
        getImageLoader().displayImage(url, view);
    }

    public static void loadHeadImage(ImageView view, String url) {
        getImageLoader().displayImage(url, view);
    }

    public static int getScreenWidth(Context context) {
        // Reads the given context's metrics on each call, so the result can differ from the
        // screenWidth captured in init, for example after a rotation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        // Looks up the platform dimension by name; an id of 0 means the resource is absent, and
        // the height is then 0.
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static int getNavigationBarHeight(Context context) {
        Resources res = context.getResources();
        // Same lookup as the status bar; a present resource reports its size whether or not a
        // navigation bar is showing.
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /** 两列封面的宽 */
    public static int getCoverWidth(Context context) {
        // Integer half of the current width: 1080 gives 540, and an odd 1081 also gives 540.
        return getScreenWidth(context) / 2;
    }

    public static ArrayList<RoomSystemMessage> getSystemMessages() {
        return systemMessages;
    }

    public static Map<String, String> getUserNameAndUrl() {
        return userNameAndUrl;
    }

    /** 记下本机注册过的用户名与头像地址 */
    public static void addUserNameAndUrl(String userName, String avatarUrl) {
        // A repeated user name replaces its earlier avatar URL, so the map keeps one entry per
        // name.
        userNameAndUrl.put(userName, avatarUrl);
    }

    public static UserStateManager getUserStateManager() {
        return userStateManager;
    }

    public void addUserStateListener(UserStateListener listener) {
        userStateManager.addListener(listener);
    }

    public void removeUserStateListener(UserStateListener listener) {
        userStateManager.removeListener(listener);
    }

    private static SharedPreferences prefs() {
        // Needs appContext; the public preference methods check it first, so calls made before
        // init never reach here.
        return appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean isShowGuide() {
        // Before init this returns false; after init a missing key reads as true, so the guide
        // shows until setShowGuide(false) has been stored.
        return appContext != null && prefs().getBoolean("show_guide", true);
    }

    public static void setShowGuide(boolean show) {
        if (appContext != null) {
            // apply() updates the in-memory values at once and writes to disk in the background;
            // before init the call does nothing.
            prefs().edit().putBoolean("show_guide", show).apply();
        }
    }

    public static void setLoginState(boolean loggedIn) {
        // AppConfig.loggedIn is a static field shared by every AppConfig alias above; the write
        // comes first so listeners see the new value.
        AppConfig.loggedIn = loggedIn;
        userStateManager.notifyUserStateChanged();
    }

    public static void setLoggedIn(boolean loggedIn) {
        // setLoggedIn and setLoginFlag are plain aliases of setLoginState.
        setLoginState(loggedIn);
    }

    public static void setLoginFlag(boolean loggedIn) {
        setLoginState(loggedIn);
    }
}
