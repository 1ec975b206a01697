/*
 * Keeps a process-wide, lazily created stack of activities in the order they were added. Callers
 * maintain it through addActivity and finishActivity, can query it for the entry under the top,
 * and can finish all entries at once.
 */
package com.aldano.library.runtime;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Stack;

/**
 * <p>Activity 栈管理</p>
 */
public class ActivityManager {

    private static ActivityManager instance;

    private final Stack<Activity> activityStack = new Stack<>();

    private ActivityManager() {
    }

    public static synchronized ActivityManager ins() {
        if (instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        // There is no duplicate check: adding the same activity twice leaves two entries, and
        // finishActivity removes only the first.
        activityStack.add(activity);
    }

    /**
     * 从栈中移除指定 Activity，还没有结束（也没有销毁）时结束它
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                activity.finish();
            }
        }
    }

    /**
     * 当前 Activity 之下的那个 Activity，没有时返回 null
     */
    public Activity previousActivity() {
        int size = activityStack.size();
        if (size < 2) {
            return null;
        }
        // The top of the stack is the last added entry, so with three entries this returns the
        // second one added.
        return activityStack.get(size - 2);
    }

    private void finishAllActivity() {
        // Iterates over a copy so the stack can change during the loop, then clears it; activities
        // already finishing are skipped.
        for (Activity activity : new ArrayList<>(activityStack)) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        activityStack.clear();
    }

    /**
     * 退出应用
     */
    public void AppExit(Context context) {
        finishAllActivity();
    }
}
