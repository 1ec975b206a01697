/*
 * Wraps android.util.Log and tags every message with the calling class, method and line through
 * callerTag. Most levels log only when GameSdk reports debug mode; error and e always log. debug,
 * info and error with a plain message split it into 3500-character pieces through splitMessage.
 * Loading the class also starts a background thread that empties the log folder once it holds
 * MAX_LOG_FILES or more files.
 */
package com.aldano.sdk.util;

import android.text.TextUtils;
import android.util.Log;

import com.aldano.sdk.core.GameSdk;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LogUtils {
    public static final int MAX_LOG_FILES = 10;
    /**
     * Public and mutable; when it is empty, callerTag drops the prefix and returns only the
     * position label.
     */
    public static String logTag = "aldano_log";
    /**
     * Assigned on the first getLogFilePath call and reused for the rest of the process.
     */
    private static String currentLogFile;

    private static final int MAX_SEGMENT_LENGTH = 3500;

    static {
        // Runs when the class is first used, so the first log call triggers the folder check,
        // which resolves the storage root through FileUtils.
        startLogCleanup();
    }

    /**
     * stack[0] is this method, stack[1] the LogUtils method and stack[2] its caller. Calling this
     * through one more helper would shift the index. Output looks like
     * "aldano_log:MainActivity.onCreate(L:42)".
     */
    private static String callerTag() {
        StackTraceElement[] stack = (new Throwable()).getStackTrace();
        StackTraceElement caller = stack[2];
        String callerClazzName = caller.getClassName();
        String posLabel = String.format("%s.%s(L:%d)", callerClazzName.substring(callerClazzName.lastIndexOf(".") + 1), caller.getMethodName(),
                caller.getLineNumber());
        return TextUtils.isEmpty(logTag) ? posLabel : logTag + ":" + posLabel;
    }

    /**
     * Every segment gets the same tag, so a long message appears as consecutive lines with
     * identical caller info.
     */
    public static void debug(String msg) {
        if (GameSdk.getInstance().isDebugMode()) {
            String tag = callerTag();
            for (String seg : splitMessage(msg)) {
                Log.d(tag, seg);
            }
        }
    }

    public static void debug(String msg, Throwable tr) {
        if (GameSdk.getInstance().isDebugMode()) {
            Log.d(callerTag(), msg, tr);
        }
    }

    public static void warn(Throwable tr) {
        if (GameSdk.getInstance().isDebugMode()) {
            Log.w(callerTag(), tr);
        }
    }

    private static String getLogFilePath() {
        if (StringUtils.isEmpty(currentLogFile)) {
            // The name is the current time in milliseconds, e.g. ".../log/<millis>.cr", and stays
            // fixed after the first call.
            currentLogFile = FileUtils.getSubDir(FileUtils.LOG_DIR_NAME) + File.separator + (System.currentTimeMillis()) + FileUtils.LOG_FILE_EXTENSION;

        }
        return currentLogFile;
    }

    /**
     * Not gated by debug mode, unlike debug, info, verbose, warn and wtf.
     */
    public static void error(String msg) {
        String tag = callerTag();
        for (String seg : splitMessage(msg)) {
            Log.e(tag, seg);
        }
    }

    public static void error(String msg, Throwable tr) {
        Log.e(callerTag(), msg, tr);
    }

    /**
     * Logs exactly like error(String, Throwable), also with no debug-mode check.
     */
    public static void e(String msg, Throwable tr) {
        Log.e(callerTag(), msg, tr);
    }

    public static void wtf(Throwable tr) {
        if (GameSdk.getInstance().isDebugMode()) {
            Log.wtf(callerTag(), tr);
        }
    }

    // Deletes all log files once MAX_LOG_FILES or more have piled up
    private static void startLogCleanup() {
        Thread task = new Thread() {
            @Override
            public void run() {
                try {
                    // getSubDir creates the log folder first, so on first run the listing is
                    // empty.
                    List<File> files = FileUtils.listFiles(FileUtils.getSubDir(FileUtils.LOG_DIR_NAME));
                    // Removes every file rather than only the oldest: with 9 files nothing is
                    // deleted, and with 10 all 10 are.
                    if (files.size() >= MAX_LOG_FILES) {
                        for (File f : files) {
                            f.delete();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };
        task.start();
    }

    public static void info(String msg) {
        if (GameSdk.getInstance().isDebugMode()) {
            String tag = callerTag();
            for (String seg : splitMessage(msg)) {
                Log.i(tag, seg);
            }
        }
    }

    public static void info(String msg, Throwable tr) {
        if (GameSdk.getInstance().isDebugMode()) {
            Log.i(callerTag(), msg, tr);
        }
    }

    /**
     * Unlike debug, info and error, the verbose, warn and wtf methods pass the whole message to
     * Log without splitting.
     */
    public static void verbose(String msg) {
        if (GameSdk.getInstance().isDebugMode()) {
            Log.v(callerTag(), msg);
        }
    }

    public static void verbose(String msg, Throwable tr) {
        if (GameSdk.getInstance().isDebugMode()) {
            Log.v(callerTag(), msg, tr);
        }
    }

    public static void warn(String msg) {
        if (GameSdk.getInstance().isDebugMode()) {
            Log.w(callerTag(), msg);
        }
    }

    public static void warn(String msg, Throwable tr) {
        if (GameSdk.getInstance().isDebugMode()) {
            Log.w(callerTag(), msg, tr);
        }
    }

    public static void wtf(String msg) {
        if (GameSdk.getInstance().isDebugMode()) {
            Log.wtf(callerTag(), msg);
        }
    }

    public static void wtf(String msg, Throwable tr) {
        if (GameSdk.getInstance().isDebugMode()) {
            Log.wtf(callerTag(), msg, tr);
        }
    }

    /**
     * A message shorter than 3500 characters, or one StringUtils.isEmpty reports empty, comes back
     * as a single unchanged element. A longer one is cut into ceil(length/3500) pieces: 7200
     * characters gives 7200/3500 = 2, and since 2*3500 < 7200 one more is added, giving [0,3500),
     * [3500,7000) and [7000,7200). Exactly 3500 characters gives one piece.
     */
    private static ArrayList<String> splitMessage(String msg) {
        ArrayList<String> segments = new ArrayList<String>();
        if (!StringUtils.isEmpty(msg) && msg.length() >= MAX_SEGMENT_LENGTH) {
            int segCount = msg.length() / MAX_SEGMENT_LENGTH;
            if (segCount * MAX_SEGMENT_LENGTH < msg.length())
                segCount += 1;
            for (int i = 0; i < segCount; i++) {
                int start = i * MAX_SEGMENT_LENGTH;
                int end = (i + 1) * MAX_SEGMENT_LENGTH;
                if (end > msg.length())
                    end = msg.length();
                segments.add(msg.substring(start, end));
            }
        } else {
            segments.add(msg);

        }
        return segments;
    }
}
