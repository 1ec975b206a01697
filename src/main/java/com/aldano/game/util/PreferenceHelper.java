/*
 * Keeps one process-wide wrapper around the private "esports_pref" file. Reads go straight to
 * SharedPreferences. putLong stages values in a lazily made editor, and only commit writes them
 * and then drops that editor.
 */
package com.aldano.game.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.aldano.game.ScreenUtil;

/**
 * The esports screens' shared preferences. Writes collect in one editor until {@link #commit()}.
 */
public class PreferenceHelper {

    private static final String PREF_NAME = "esports_pref";
    private static PreferenceHelper instance;

    private final SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    private PreferenceHelper(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized PreferenceHelper ins() {
        if (instance == null) {
            // ScreenUtil.context must already be set when ins() is first called, since the wrapper
            // is built once from it.
            instance = new PreferenceHelper(ScreenUtil.context);
        }
        return instance;
    }

    /**
     * Created on the first put and reused until commit, so several puts go out in one write.
     */
    private SharedPreferences.Editor editor() {
        if (editor == null) {
            editor = preferences.edit();
        }
        return editor;
    }

    public boolean getBooleanShareData(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public String getStringShareData(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        // The value is not visible to getLong until commit runs.
        editor().putLong(key, value);
    }

    public boolean commit() {
        // Nothing staged counts as success.
        if (editor == null) {
            return true;
        }
        boolean done = editor.commit();
        // Dropped so that the next put starts a fresh editor.
        editor = null;
        return done;
    }
}
