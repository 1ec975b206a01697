package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 根据自身高度变化判断软键盘弹出与收起。两种监听（新旧写法）都可设置。
 */
public class ResizeLayout extends RelativeLayout {

    public interface OnKeyboardShowListener {
        void onKeyboardShow(int keyboardHeight);

        void onKeyboardHide();

        void onLayoutChanged();
    }

    public interface KeyboardListener {
        void onKeyboardShow();

        void onKeyboardHeightChanged(int height);

        void onKeyboardHide();
    }

    private OnKeyboardShowListener showListener;
    private KeyboardListener keyboardListener;

    public ResizeLayout(Context context) {
        super(context);
    }

    public ResizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnKeyboardShowListener(OnKeyboardShowListener listener) {
        showListener = listener;
    }

    public void setOnKeyboardShowListener(KeyboardListener listener) {
        keyboardListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (oldh == 0) {
            return;
        }
        int diff = oldh - h;
        int threshold = (int) (100 * getResources().getDisplayMetrics().density);
        if (diff > threshold) {
            if (showListener != null) {
                showListener.onKeyboardShow(diff);
            }
            if (keyboardListener != null) {
                keyboardListener.onKeyboardShow();
                keyboardListener.onKeyboardHeightChanged(diff);
            }
        } else if (-diff > threshold) {
            if (showListener != null) {
                showListener.onKeyboardHide();
            }
            if (keyboardListener != null) {
                keyboardListener.onKeyboardHide();
            }
        } else if (showListener != null) {
            showListener.onLayoutChanged();
        }
    }
}
