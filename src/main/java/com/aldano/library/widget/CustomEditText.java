/*
 * Reports the back key to a listener while the soft keyboard is up; the keyboard would otherwise
 * consume that press to hide itself.
 */
package com.aldano.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * <p>输入框显示软键盘时按返回键会先收起键盘，这里把这次返回键通知出去</p>
 */
public class CustomEditText extends EditText {

    public interface OnBackEventListener {
        void backEvent();
    }

    private OnBackEventListener onBackEventListener;

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnBackEventListener(OnBackEventListener listener) {
        this.onBackEventListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // onKeyPreIme sees keys before the input method does. Only the release is reported, so
        // each press notifies once, and the call still goes to super so the keyboard closes as
        // usual.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && onBackEventListener != null) {
            onBackEventListener.backEvent();
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
