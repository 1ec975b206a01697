/*
 * Shows a full-width popup with a single change-background action. The caller builds it, registers
 * a listener with setListener and opens it with showAtCenter. Tapping the action closes the popup
 * and then notifies the listener. A touch that reaches the content view, or one outside the
 * window, only closes it.
 */
package com.aldano.gamefy.ui.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;

public class BackgroundPopup extends PopupWindow implements View.OnClickListener {

    private Context context;
    private OnBackgroundChangeListener listener;
    private View contentView;
    private TextView changeBackgroundText;

    public View getPopupView() {
        return contentView;
    }

    public BackgroundPopup(Context context) {
        super(context);
        this.context = context;
        setWidth(GamefyApp.getScreenWidth());
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // The default ColorDrawable is transparent. Together with the outside-touchable flag, it
        // lets a touch outside the window close the popup.
        setBackgroundDrawable(new ColorDrawable());

        contentView = LayoutInflater.from(context).inflate(R.layout.pop_per_background, null);
        setContentView(contentView);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        changeBackgroundText = contentView.findViewById(R.id.tv_change_background);

        changeBackgroundText.setOnClickListener(this);

        // Returning false leaves the touch unconsumed, so the popup closes on a touch that reaches
        // the content view without swallowing that event.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return false;
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Dismisses before calling the listener, so the listener runs after the popup has been
            // closed; with no listener set, the tap only closes it.
            case R.id.tv_change_background:
                dismiss();
                if (listener != null) {
                    listener.onChangeBackground();
                }
                break;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void showAtCenter(View parent) {
        // Guard so that a second call while the popup is visible does not show the window again.
        if (isShowing()) {
            return;
        }
        showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    public void setListener(OnBackgroundChangeListener listener) {
        this.listener = listener;
    }

    public interface OnBackgroundChangeListener {
        void onChangeBackground();
    }
}
