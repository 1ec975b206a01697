/*
 * Converts dp and sp to pixels from the display metrics of the given context, and reads the screen
 * size and status bar height.
 */
package com.aldano.library.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * <p>屏幕尺寸与单位换算</p>
 */
public class PhoneUtil {

    /**
     * dp 转 px
     */
    public static int dipToPixel(float dip, Context context) {
        // Adding 0.5 before the cast rounds to the nearest pixel: at density 2.75, 10 dp gives
        // 27.5 plus 0.5, which is 28.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        return dipToPixel(dp, context);
    }

    public static int dp2px(Resources resources, float dp) {
        // The cast truncates applyDimension's result, so the same 10 dp at density 2.75 gives 27
        // here, one less than dipToPixel.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

    /**
     * 转盘用的 dp 转 px
     */
    public static int dp2pxLuckyPan(Context context, float dp) {
        return dp2px(context.getResources(), dp);
    }

    /**
     * sp 转 px
     */
    public static int sp2px(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * 状态栏高度
     */
    public static int getStatusHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        // Falls back to 25 dp when the framework dimension is not found.
        return dipToPixel(25, context);
    }
}
