/*
 * Small View helpers: a hit test of a touch against a view in screen coordinates, and a status-bar
 * height lookup passed on to PhoneUtil.
 */
package com.aldano.library.util;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

/**
 * <p>View 工具</p>
 */
public class ViewUtil {

    /**
     * 触摸点是否落在 view 内（屏幕坐标）
     */
    public static boolean isInsideView(MotionEvent event, View view) {
        // Null or non-visible views never count as hit.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        float x = event.getRawX();
        float y = event.getRawY();
        // Raw event coordinates are screen-based, matching getLocationOnScreen; the edges are
        // inclusive.
        return x >= location[0] && x <= location[0] + view.getWidth()
                && y >= location[1] && y <= location[1] + view.getHeight();
    }

    public static int getStatusBarHeight(Context context) {
        return PhoneUtil.getStatusHeight(context);
    }
}
