/*
 * Debug logging that forwards to android.util.Log under the default tag DLOG or a given tag. One
 * static switch gates all output; it starts on and changes only through init. Messages become text
 * with String.valueOf, so a null message logs as the word null.
 */
package com.aldano.library.log;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>调试日志，init(false) 后不再输出</p>
 */
public class DLOG {

    private static final String TAG = "DLOG";

    private static boolean debug = true;

    public static void init(boolean isDebug) {
        debug = isDebug;
    }

    public static void v(Object msg) {
        v(TAG, msg);
    }

    private static void v(String tag, Object msg) {
        if (debug) Log.v(tag, String.valueOf(msg));
    }

    public static void d(Object msg) {
        d(TAG, msg);
    }

    public static void d(String tag, Object msg) {
        if (debug) Log.d(tag, String.valueOf(msg));
    }

    public static void i(Object msg) {
        i(TAG, msg);
    }

    public static void i(String tag, Object msg) {
        if (debug) Log.i(tag, String.valueOf(msg));
    }

    public static void e(Object msg) {
        e(TAG, msg);
    }

    /**
     * A Throwable is logged with its message and stack trace; any other object, including null, is
     * logged as its string form.
     */
    public static void e(String tag, Object msg) {
        if (!debug) return;
        if (msg instanceof Throwable) {
            Log.e(tag, ((Throwable) msg).getMessage(), (Throwable) msg);
        } else {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void a(Object msg) {
        a(TAG, msg);
    }

    /**
     * Logs at the assert level through Log.wtf.
     */
    private static void a(String tag, Object msg) {
        if (debug) Log.wtf(tag, String.valueOf(msg));
    }

    /**
     * Same as d with the default tag.
     */
    public static void log(Object msg) {
        d(TAG, msg);
    }

    public static void json(String json) {
        json(TAG, json);
    }

    /**
     * 格式化输出 JSON
     */
    public static void json(String tag, String json) {
        if (!debug) return;
        if (json == null) {
            Log.d(tag, "null");
            return;
        }
        // Text starting with a brace is reindented as an object, and text starting with a bracket
        // as an array, four spaces per level; for example {"a":1} is logged over three lines with
        // the a entry indented four spaces. Text that fails to parse, or starts with anything
        // else, is logged trimmed but otherwise unchanged.
        String text = json.trim();
        try {
            if (text.startsWith("{")) {
                text = new JSONObject(text).toString(4);
            } else if (text.startsWith("[")) {
                text = new JSONArray(text).toString(4);
            }
        } catch (JSONException e) {
            // 不是合法 JSON 时原样输出
        }
        Log.d(tag, text);
    }
}
