/*
 * Watches global layout of the activity's content view. Whenever the bottom of the visible window
 * area changes, it resizes that view to the visible height and reports the keyboard shown or
 * hidden to an optional listener. assistActivity is the only entry point; the instance it creates
 * stays reachable through the layout listener it registers. The last height seen and whether the
 * keyboard is shown persist between layout passes.
 */
package com.aldano.library.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * <p>全屏/沉浸模式下 adjustResize 不起作用（Android bug 5497）的处理：
 * 软键盘弹出时把内容区高度缩到可见区域，并通知键盘显示与隐藏</p>
 */
public class AndroidBug5497Workaround {

    public interface OnKeyboardToggleListener {
        void onKeyboardShown(int keyboardHeight);

        void onKeyboardClosed();
    }

    private final View mChildOfContent;
    private final FrameLayout.LayoutParams frameLayoutParams;
    private final OnKeyboardToggleListener listener;
    private int usableHeightPrevious;
    private boolean keyboardShown;

    public static void assistActivity(Activity activity, OnKeyboardToggleListener listener) {
        new AndroidBug5497Workaround(activity, listener);
    }

    /**
     * Must run after the activity's content view is set: the first child of android.R.id.content
     * is the view that gets resized, and without one the constructor throws.
     */
    private AndroidBug5497Workaround(Activity activity, OnKeyboardToggleListener listener) {
        this.listener = listener;
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        // usableHeightPrevious starts at 0, so the first layout pass always runs this block.
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // The keyboard counts as shown when more than a quarter of the root view height lies
            // below the visible frame. For example, with a root height of 2000 and a visible
            // bottom of 1200 the difference is 800, which is above 500, so the content height
            // becomes 1200 and onKeyboardShown receives 800. A bottom of 1900 gives 100 and
            // restores the full 2000. The reported height is everything below the visible frame,
            // not only the keyboard.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // 键盘弹出
                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
                keyboardShown = true;
                if (listener != null) {
                    listener.onKeyboardShown(heightDifference);
                }
            } else {
                // 键盘收起
                frameLayoutParams.height = usableHeightSansKeyboard;
                // Closing is reported only after a shown state, so a first layout pass with no
                // keyboard does not call onKeyboardClosed.
                if (keyboardShown && listener != null) {
                    listener.onKeyboardClosed();
                }
                keyboardShown = false;
            }
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        return r.bottom;
    }

    /**
     * 导航栏高度，没有时为 0
     */
    public static int getNavigationBarHeight(Context context) {
        // getIdentifier returns 0 when the framework resource does not exist, so a missing
        // dimension, a missing flag or a false flag all give 0.
        int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        int showId = context.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        if (resourceId > 0 && showId > 0 && context.getResources().getBoolean(showId)) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }
}
