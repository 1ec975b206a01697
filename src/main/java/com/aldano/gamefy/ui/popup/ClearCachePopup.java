/*
 * Shows a full-width confirmation sheet at the bottom of the screen with a clear button and a
 * cancel button, and dims the host activity window while it is open. show() places the popup and
 * lowers the window alpha, and the overridden dismiss() raises it again. Both buttons close the
 * sheet through dismiss(). Only the clear button notifies the registered listener before closing.
 */
package com.aldano.gamefy.ui.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;

public class ClearCachePopup extends PopupWindow implements View.OnClickListener {
    private Button clearButton;
    private Button cancelButton;
    private Context context;
    private View contentView;
    private ClearCacheListener listener;

    public View getPopupView() {
        return contentView;
    }

    public ClearCachePopup(Context context) {
        super(context);
        this.context = context;
        setWidth(GamefyApp.getScreenWidth());
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A background drawable is set together with outside-touchable so that a tap outside the
        // sheet can close it.
        setBackgroundDrawable(new ColorDrawable());
        contentView = LayoutInflater.from(context).inflate(R.layout.pop_clear_cache, null);
        setContentView(contentView);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        clearButton = (Button) contentView.findViewById(R.id.btn_clear);
        cancelButton = (Button) contentView.findViewById(R.id.btn_cancel);
        clearButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.btn_clear:
                // With no listener registered, confirming only closes the sheet.
                if (listener != null) {
                    listener.onClearConfirmed();
                }
                dismiss();
                break;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        setWindowAlpha(1.0f);
    }

    public void show(View anchor) {
        // The guard stops a second showAtLocation call while the popup is already visible, so the
        // window is not dimmed twice.
        if (!isShowing()) {
            showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
            setWindowAlpha(0.5f);
        }
    }

    /**
     * The constructor's context must be an Activity, or this cast throws ClassCastException. An
     * alpha of 0.5 dims the whole activity window behind the popup, and 1.0 restores it.
     */
    public void setWindowAlpha(float value) {
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.alpha = value;
        ((Activity) context).getWindow().setAttributes(lp);
    }

    public void setListener(ClearCacheListener listener) {
        this.listener = listener;
    }

    public interface ClearCacheListener {
        void onClearConfirmed();
    }
}
