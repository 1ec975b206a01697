package com.aldano.game;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.aldano.gamefy.GamefyApp;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * App-wide holder of the application context, cache folder, shared typeface and screen metrics
 * that the esports screens read.
 */
public class ScreenUtil {

    public static Application application = currentApplication();
    public static Application app = application;
    public static Context context = application;
    /** Folder (ending with a separator) for temporary files such as the picture being uploaded. */
    public static String cachePath = initCachePath();
    /** Set when an action changed the user's data and the screens should reload it. */
    public static boolean needRefresh = false;
    /** True while a video detail screen is open. */
    public static boolean inVideoDetail = false;

    private static ScreenUtil instance;
    private static Typeface typeface;
    private static DisplayMetrics metrics;

    private ScreenUtil() {
    }

    public static ScreenUtil ins() {
        if (instance == null) {
            instance = new ScreenUtil();
        }
        return instance;
    }

    /**
     * Binds the holder to {@link #application}, set by the application before this call.
     */
    public void init() {
        if (application != null) {
            app = application;
            context = application.getApplicationContext();
            cachePath = initCachePath();
            metrics = null;
        }
    }

    /**
     * The program's application once it has started; before that (or under a host that starts
     * another Application class) the process' current application.
     */
    private static Application currentApplication() {
        if (GamefyApp.application != null) {
            return GamefyApp.application;
        }
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    private static String initCachePath() {
        if (application == null) {
            return "";
        }
        File dir = application.getExternalCacheDir();
        if (dir == null) {
            dir = application.getCacheDir();
        }
        return dir.getAbsolutePath() + File.separator;
    }

    private static DisplayMetrics metrics() {
        if (metrics == null) {
            metrics = context.getResources().getDisplayMetrics();
        }
        return metrics;
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static float getDensity() {
        return metrics().density;
    }

    public static float getScaleDensity() {
        return metrics().scaledDensity;
    }

    public static String getString(int resId) {
        return context.getString(resId);
    }

    public static String getString(int resId, Object... formatArgs) {
        return context.getString(resId, formatArgs);
    }

    public static String getResString(int resId) {
        return context.getResources().getString(resId);
    }

    public static String getFormattedString(int resId, Object[] formatArgs) {
        return String.format(context.getResources().getString(resId), formatArgs);
    }

    /**
     * The one typeface shared by FontTextView and FontButton.
     */
    public static Typeface getTypeface() {
        if (typeface == null) {
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
        }
        return typeface;
    }

    /**
     * Formats a time in seconds (a number, as the server sends it) as yyyy-MM-dd HH:mm; any other
     * text is returned as it is.
     */
    public static String formatTime(String time) {
        if (time == null) {
            return "";
        }
        try {
            long seconds = Long.parseLong(time.trim());
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(seconds * 1000));
        } catch (NumberFormatException e) {
            return time;
        }
    }

    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * Lets the activity draw under a transparent status bar.
     */
    public static void setStatusBarTranslucent(Activity activity) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public static void initStatusBar(Activity activity) {
        setStatusBarTranslucent(activity);
    }

    public static void setStatusBar(Activity activity) {
        setStatusBarTranslucent(activity);
    }

    /**
     * Keeps the screen on and the layout under the status bar for the full-screen channel pages.
     */
    public static void setupScreen(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setStatusBarTranslucent(activity);
    }
}
