/*
 * Shows a single-line input bar at the bottom of the screen for entering gift text, screen-wide
 * and 46 dp tall, optionally prefilled. Each edit is reported to the listener through
 * onInputChanged. The keyboard's send action calls submit(), which hands the whole text to
 * onSubmit and closes the bar. show() places the popup and then opens the soft keyboard after a
 * short delay. The overridden dismiss() hides the keyboard before closing.
 */
package com.aldano.gamefy.ui.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.utils.DensityUtil;
import com.aldano.gamefy.utils.SoftInputUtils;

public class GiftInputPopup extends PopupWindow {
    private Context context;
    GiftInputListener listener;
    private EditText inputField;

    /**
     * Prefilling happens inside the constructor, before setListener can be called, so this initial
     * text is never reported through onInputChanged.
     */
    public GiftInputPopup(Context context, String text) {
        super();
        this.context = context;
        setWidth(GamefyApp.getScreenWidth());
        setHeight(DensityUtil.dipToPx(46.0F, context));
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable());
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_video_gift_input, null);
        setContentView(contentView);
        initViews(contentView);
        setInitialText(text);
    }

    private void initViews(View contentView) {
        inputField = contentView.findViewById(R.id.tv_gift_input);
        inputField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // Only IME_ACTION_SEND submits, but returning true for every action also marks
                // other editor actions as handled.
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEND:
                        GiftInputPopup.this.submit();
                        break;
                }
                return true;
            }
        });
        inputField.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handled = false;
                // Only the key-up of back closes the popup; the key-down returns false and is left
                // to the system.
                if (keyCode == KeyEvent.KEYCODE_BACK &&
                        event.getAction() == KeyEvent.ACTION_UP) {
                    GiftInputPopup.this.dismiss();
                    handled = true;
                }
                return handled;
            }
        });
        inputField.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            public void afterTextChanged(Editable s) {
                if (listener != null) {
                    // Null or empty text is reported as an empty string, never as null.
                    listener.onInputChanged(TextUtils.isEmpty(s) ? "" : s.toString());
                }
            }
        });
    }

    private void setInitialText(String text) {
        // A null or empty text leaves the field blank. Otherwise the cursor is placed after the
        // last character, so typing continues at the end.
        if (!TextUtils.isEmpty(text)) {
            inputField.setText(text);
            inputField.setSelection(text.length());
        }
    }

    @Override
    public void dismiss() {
        SoftInputUtils.hideSoftInput(inputField);
        super.dismiss();
    }

    public void show(View anchor) {
        // The keyboard request below runs even when the popup is already visible, so calling show
        // again reopens the keyboard.
        if (!isShowing())
            showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        //延迟显示键盘
        inputField.postDelayed(new Runnable() {
            @Override
            public void run() {
                SoftInputUtils.showSoftInput2(inputField);
            }
        }, 50);
    }

    /**
     * There is no emptiness check, so an empty string still reaches onSubmit. The popup closes
     * whether or not a listener is set.
     */
    public void submit() {
        String content = inputField.getText().toString();
        SoftInputUtils.hideSoftInput(inputField);
        if (listener != null) {
            listener.onSubmit(content);
        }
        dismiss();
    }

    public void setListener(GiftInputListener listener) {
        this.listener = listener;
    }

    public interface GiftInputListener {
        void onSubmit(String text);

        void onInputChanged(String text);
    }
}
