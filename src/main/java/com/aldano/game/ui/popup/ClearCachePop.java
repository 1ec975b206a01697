/*
 * Bottom popup the width of the screen that asks the user to confirm clearing the cache. While it
 * is shown it dims the host activity's window to half opacity, and the dismiss override restores
 * full opacity, so both buttons and any other call to dismiss undo the dimming. The clear button
 * notifies the registered listener before closing; cancel only closes.
 */
package com.aldano.game.ui.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.aldano.game.R;
import com.aldano.game.ScreenUtil;

public class ClearCachePop extends PopupWindow implements View.OnClickListener {
    private View contentView;

    public View getView() {
        return contentView;
    }

    private Button clearButton;
    private Button cancelButton;
    private Context context; //上下文对象
    private OnClearListener clearListener;

    public ClearCachePop(final Context context) {
        super(context);
        this.context = context;
        // PopupWindow的宽度
        setWidth(ScreenUtil.getScreenWidth());
        // PopupWindow的高度
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A transparent background drawable together with outside-touchable lets taps outside the
        // popup close it.
        setBackgroundDrawable(new ColorDrawable());
        contentView = LayoutInflater.from(context).inflate(R.layout.pop_clear_cache, null);
        setContentView(contentView);
        clearButton = (Button) contentView.findViewById(R.id.btn_clear);
        cancelButton = (Button) contentView.findViewById(R.id.btn_cancel);
        clearButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_clear:
                if (clearListener != null) {
                    clearListener.onClear();
                }
                dismiss();
                break;
            case R.id.btn_cancel:
                dismiss();
                break;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        this.setBackgroundAlpha(1.0f);
    }

    public void show(View v) {
        // A second call while the popup is showing does nothing.
        if (this.isShowing()) {
            return;
        }
        this.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        this.setBackgroundAlpha(0.5f);
    }

    public void setBackgroundAlpha(float value) {
        // The context is cast to Activity, so the popup must be built with an Activity context;
        // the alpha change applies to that whole window.
        WindowManager.LayoutParams wl = ((Activity) context).getWindow().getAttributes();
        wl.alpha = value;
        ((Activity) context).getWindow().setAttributes(wl);
    }

    public void setOnClearListener(OnClearListener clearListener) {
        // Replaces any earlier listener; if none is set, clear just closes the popup.
        this.clearListener = clearListener;
    }

    public interface OnClearListener {
        public void onClear();
    }

}
