/*
 * Converts density-independent pixels to whole pixels, rounding to the nearest by adding 0.5.
 */
package com.aldano.gamefy.utils;

import android.content.Context;

public class DisplayUtil {

    public static int dpToPx(float dp, Context context) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
