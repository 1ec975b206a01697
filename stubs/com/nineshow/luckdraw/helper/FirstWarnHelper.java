// Stand-in for the live room's lucky-draw widgets (com.nineshow.luckdraw, a vendor library no registry serves): remembers (in SharedPreferences) whether the first-time hint was shown.
package com.nineshow.luckdraw.helper;

import android.content.Context;
import android.content.SharedPreferences;

public class FirstWarnHelper {
    private static final String PREFS = "luckdraw_first_warn";
    private static final String KEY_SHOWN = "shown";

    private final SharedPreferences prefs;

    public FirstWarnHelper(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean isFirstShow() {
        return !prefs.getBoolean(KEY_SHOWN, false);
    }

    public void markShown() {
        prefs.edit().putBoolean(KEY_SHOWN, true).apply();
    }
}
