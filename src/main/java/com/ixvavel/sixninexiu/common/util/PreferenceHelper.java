package com.ixvavel.sixninexiu.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * 存储sharePreference
 * 支持存在多个sharepreference while each marked with specific name
 */
public class PreferenceHelper {

    /**
     * Bound by init() to the file named prefName in private mode. Every read and write below goes
     * through it.
     */
    private SharedPreferences prefs;
    private Context context;
    private String prefName;

    public static final String MOBILE_PREF_NAME = "mobile";
    public static final String DISCOVER_PREF_NAME = "sharepreference_discoverapp";

    /**
     * Wrapping the Android SharedPreference Class
     *
     * @param ctx
     *            - android context
     * @param prefName
     *            - preference file name
     */
    public PreferenceHelper(Context ctx, String prefName) {
        this.context = ctx;
        this.prefName = prefName;
        init();
    }

    /**
     * Public, so the handle can be fetched again for the same name. The constructor already calls
     * it, so prefs is set once construction finishes.
     */
    public void init() {
        this.prefs = this.context.getSharedPreferences(this.prefName,
                Context.MODE_PRIVATE);
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    /**
     * get the boolean value associated with the key.
     *
     * @param key
     *            - the key
     * @param defaultValue
     *            - the default value to return if no such value saved before
     * @return the boolean value
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        // Returns defaultValue only when the key is absent. A key stored with another type makes
        // the platform throw ClassCastException instead.
        return prefs.getBoolean(key, defaultValue);
    }

    /**
     * get the float value associated with the key.
     *
     * @param key
     *            - the key
     * @param defaultValue
     *            - the default value to return if no such value saved before
     * @return the float value
     */
    public float getFloat(String key, float defaultValue) {
        return prefs.getFloat(key, defaultValue);
    }

    /**
     * get the int value associated with the key.
     *
     * @param key
     *            - the key
     * @param defaultValue
     *            - the default value to return if no such value saved before
     * @return the int value
     */
    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    /**
     * synchronize save the boolean value to the shared preference
     *
     * @param key
     *            - the key
     * @param value
     *            - the value to be saved
     */
    public boolean putBoolean2(String key, boolean value) {
        // The "2" methods use commit(), which writes on the calling thread. They return whether
        // the write reached storage, so the caller is blocked until it does.
        return prefs.edit().putBoolean(key, value).commit();
    }

    /**
     * synchronize save the string value to the shared preference
     *
     * @param key
     *            - the key
     * @param value
     *            - the value to be saved
     */
    public boolean putString2(String key, String value) {
        return prefs.edit().putString(key, value).commit();
    }

    /**
     * synchronize save the float value to the shared preference
     *
     * @param key
     *            - the key
     * @param value
     *            - the value to be saved
     */
    public boolean putFloat2(String key, float value) {
        return prefs.edit().putFloat(key, value).commit();
    }

    /**
     * synchronize save the long value to the shared preference
     *
     * @param key
     *            - the key
     * @param value
     *            - the value to be saved
     */
    public boolean putLong2(String key, long value) {
        return prefs.edit().putLong(key, value).commit();
    }

    /**
     * synchronize save the int value to the shared preference
     *
     * @param key
     *            - the key
     * @param value
     *            - the value to be saved
     */
    public boolean putInt2(String key, int value) {
        return prefs.edit().putInt(key, value).commit();
    }

    /**
     * The map comes straight from SharedPreferences, and each value keeps the type its key was
     * stored with.
     */
    public Map getAll() {
        return prefs.getAll();
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }

    public boolean remove2(String key) {
        return prefs.edit().remove(key).commit();
    }

    public boolean clear2() {
        // clear() drops every key in this file only. Other names passed to the constructor are
        // separate files.
        return prefs.edit().clear().commit();
    }

}
