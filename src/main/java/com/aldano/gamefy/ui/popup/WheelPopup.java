/*
 * Shows a bottom picker with a WheelView over a list of strings. The wheel starts at defaultIndex,
 * and the popup records the value reported when a scroll ends, then passes that value to a
 * WheelListener when OK is tapped. Cancel only closes the picker. Dimming applied by showDimmed or
 * by showAtBottom is undone in dismiss. The context must be an Activity for the alpha changes.
 */
package com.aldano.gamefy.ui.popup;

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

import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.library.widget.WheelView;

import java.util.List;

public class WheelPopup extends PopupWindow implements View.OnClickListener {

    private Context context;

    private List<String> items;
    /**
     * Passed to the wheel unchecked, but it seeds selectedValue only when it is a valid index into
     * items.
     */
    private int defaultIndex;
    private Button cancelButton;
    private Button okButton;
    private WheelView wheelView;
    private WheelListener listener;
    /**
     * Holds the last text reported by the wheel's endSelect callback. It starts as the default
     * item's text, and whatever it holds is what OK passes on.
     */
    private String selectedValue;

    public WheelPopup(Context context, List<String> items, int defaultIndex) {
        this.context = context;
        this.items = items;
        this.defaultIndex = defaultIndex;
        setWidth(GamefyApp.getScreenWidth());
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable());
        setAnimationStyle(R.style.popupwindow_anim_style);
        View view = LayoutInflater.from(context).inflate(R.layout.pop_pick_wheel, null);
        setContentView(view);
        bindViews(view);
        setupWheel();
    }

    private void bindViews(View view) {
        cancelButton = view.findViewById(R.id.btn_cancel);
        okButton = view.findViewById(R.id.btn_ok);
        wheelView = view.findViewById(R.id.wheel_view);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    private void setupWheel() {
        // The data must be set before setDefault so the default index refers to the new items.
        wheelView.setData(items);
        wheelView.setDefault(defaultIndex);
        // Out-of-range input, for example defaultIndex 5 with 3 items or a null list, leaves
        // selectedValue null until the first endSelect, so an immediate OK would pass null.
        if (items != null && defaultIndex >= 0 && defaultIndex < items.size()) {
            selectedValue = items.get(defaultIndex);
        }
        wheelView.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void endSelect(int id, String text) {
                // Only the end of a scroll updates the value; the in-progress selecting callback
                // is ignored.
                selectedValue = text;
            }

            @Override
            public void selecting(int id, String text) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok: {
                if (listener != null) {
                    // With no scrolling, this passes the default item's text seeded in setupWheel.
                    listener.onValueConfirmed(selectedValue);
                }
                this.dismiss();
                break;
            }
            case R.id.btn_cancel: {
                this.dismiss();
                break;
            }
        }
    }


    @Override
    public void dismiss() {
        super.dismiss();
        // Alpha is reset on every dismissal, so the host screen is never left dimmed after OK,
        // cancel or an outside touch.
        this.setWindowAlpha(1.0f);
    }

    public void setWheelListener(WheelListener listener) {
        this.listener = listener;
    }

    public void showDimmed(View anchor) {
        if (!isShowing()) {
            showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
            this.setWindowAlpha(0.5f);
        }
    }

    public void showAtBottom(View anchor, boolean isDimmed) {
        if (!isShowing()) {
            showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
            // With isDimmed false the window alpha is left unchanged; dismiss still sets it to
            // 1.0.
            if (isDimmed) {
                this.setWindowAlpha(0.5f);
            }
        }
    }


    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha 屏幕透明度0.0-1.0 1表示完全不透明
     */
    public void setWindowAlpha(float bgAlpha) {
        // The cast throws ClassCastException if the context is not an Activity.
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.alpha = bgAlpha;
        ((Activity) context).getWindow().setAttributes(lp);
    }


    public interface WheelListener {
        public void onValueConfirmed(String text);
    }
}
