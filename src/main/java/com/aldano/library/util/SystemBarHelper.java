/*
 * Colors the status bar, makes it immersive and switches its icons dark. Tinting and immersion set
 * the bar color directly on Lollipop and later. On KitKat they use a translucent status bar, and
 * tinting adds a tagged view the height of the status bar to the decor view. Colors pass through
 * mixtureColor, which darkens them by the given black ratio. Dark icons use vendor reflection,
 * detected from build properties or the display string, plus the standard light-status-bar flag on
 * Marshmallow and later.
 */
package com.aldano.library.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Properties;

/**
 * <p>状态栏着色、沉浸与深色图标</p>
 */
public class SystemBarHelper {

    /**
     * Default black ratio for immersiveStatusBar: 0.2 on Lollipop and later, 0.3 below.
     */
    private static final float DEFAULT_ALPHA = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? 0.2f : 0.3f;

    /**
     * Boxed to an Integer and used as a view tag. findViewWithTag compares tags with equals, so
     * later tint calls find the view added earlier.
     */
    private static final int TAG_KEY_FAKE_STATUS_BAR = 0x7f0affff;

    /**
     * 给状态栏着色
     *
     * @param color        状态栏颜色
     * @param alpha        叠加在颜色上的黑色透明度 0~1
     */
    public static void tintStatusBar(Activity activity, int color, float alpha) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        Window window = activity.getWindow();
        int mixed = mixtureColor(color, alpha);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Clears the translucent flag and enables drawing system bar backgrounds, which
            // setStatusBarColor needs to take effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(mixed);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup decorView = (ViewGroup) window.getDecorView();
            // The placeholder view is created once and only recolored on later calls.
            View fakeView = decorView.findViewWithTag(TAG_KEY_FAKE_STATUS_BAR);
            if (fakeView == null) {
                fakeView = new View(activity);
                fakeView.setTag(TAG_KEY_FAKE_STATUS_BAR);
                decorView.addView(fakeView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        PhoneUtil.getStatusHeight(activity)));
            }
            fakeView.setBackgroundColor(mixed);
        }
    }

    /**
     * 沉浸式状态栏：内容延伸到状态栏下，状态栏透明
     */
    public static void immersiveStatusBar(Activity activity) {
        immersiveStatusBar(activity, DEFAULT_ALPHA);
    }

    /**
     * 沉浸式状态栏
     *
     * @param alpha 状态栏上黑色的透明度 0~1
     */
    public static void immersiveStatusBar(Activity activity, float alpha) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            View decorView = window.getDecorView();
            // Adds layout-fullscreen and layout-stable to the existing flags, so the content
            // extends under the status bar and the flags already set stay.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            // Transparent has alpha 0, so mixtureColor returns black at the given ratio: 0.2 gives
            // alpha 51.
            window.setStatusBarColor(mixtureColor(Color.TRANSPARENT, alpha));
        } else {
            // On KitKat only the translucent flag is set, and alpha is not used.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 状态栏深色图标（MIUI6+、Flyme4+、Android 6.0+）
     */
    public static void setStatusBarDarkMode(Activity activity, boolean darkMode) {
        // At most one vendor method runs, with MIUI taking precedence; the standard flag below is
        // applied in addition on Marshmallow and later.
        if (isMIUI6Later()) {
            setMIUIStatusBarDarkMode(activity, darkMode);
        } else if (isFlyme4Later()) {
            setFlymeStatusBarDarkMode(activity, darkMode);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            int flags = decorView.getSystemUiVisibility();
            if (darkMode) {
                // The light-status-bar flag makes the system draw dark icons; other flags are
                // kept.
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(flags);
        }
    }

    private static void setMIUIStatusBarDarkMode(Activity activity, boolean darkMode) {
        Class<? extends Window> clazz = activity.getWindow().getClass();
        try {
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            // The dark-mode bit is always passed as the second argument, and the first is that bit
            // or 0 depending on darkMode. Any reflection failure, such as a missing class or
            // method, is caught, so the call does nothing.
            extraFlagField.invoke(activity.getWindow(), darkMode ? darkModeFlag : 0, darkModeFlag);
        } catch (Exception e) {
            // 非 MIUI 窗口
        }
    }

    private static void setFlymeStatusBarDarkMode(Activity activity, boolean darkMode) {
        try {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            if (darkMode) {
                value |= bit;
            } else {
                value &= ~bit;
            }
            meizuFlags.setInt(lp, value);
            // Changing the attributes object alone has no effect; setAttributes applies it to the
            // window.
            activity.getWindow().setAttributes(lp);
        } catch (Exception e) {
            // 非 Flyme 窗口
        }
    }

    /**
     * 是否 MIUI6 及以后
     */
    public static boolean isMIUI6Later() {
        String versionName = getSystemProperty("ro.miui.ui.version.name");
        if (TextUtils.isEmpty(versionName) || !versionName.startsWith("V")) {
            return false;
        }
        try {
            // The name must be V followed by an integer: V6 and V12 pass, V5 fails, and a
            // non-integer remainder such as V9.5 gives false.
            return Integer.parseInt(versionName.substring(1)) >= 6;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * 是否 Flyme4 及以后
     */
    public static boolean isFlyme4Later() {
        String display = Build.DISPLAY;
        if (display == null || !display.toLowerCase().contains("flyme")) {
            return false;
        }
        String digits = display.replaceAll("[^0-9.]", " ").trim();
        if (digits.isEmpty()) {
            return false;
        }
        try {
            return Integer.parseInt(digits.split("[ .]")[0]) >= 4;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static String getSystemProperty(String key) {
        Properties properties = new Properties();
        FileInputStream in = null;
        try {
            in = new FileInputStream("/system/build.prop");
            properties.load(in);
            // Reads the build properties file directly. An unreadable file gives null, which
            // isMIUI6Later treats as not MIUI.
            return properties.getProperty(key);
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** 在颜色上叠加 alpha 比例的黑色 */
    private static int mixtureColor(int color, float alpha) {
        int a = Color.alpha(color);
        // Clamps alpha into 0 to 1 and keeps the rest of that range of each channel. With alpha
        // 0.2, opaque red 200, green 100 and blue 50 become 160, 80 and 40, and the original alpha
        // is kept.
        float keep = 1 - Math.max(0, Math.min(1, alpha));
        int r = (int) (Color.red(color) * keep);
        int g = (int) (Color.green(color) * keep);
        int b = (int) (Color.blue(color) * keep);
        if (a == 0) {
            // A fully transparent input instead yields black with alpha scaled from the ratio, so
            // a transparent bar gets a translucent black shade.
            return Color.argb((int) (alpha * 255), 0, 0, 0);
        }
        return Color.argb(a, r, g, b);
    }
}
