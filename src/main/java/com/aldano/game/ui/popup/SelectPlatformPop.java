/*
 * Full-width bottom popup, with a slide animation style, that offers QQ or WeChat as the target
 * platform. Selection reacts to RippleView's completion callback, so the choice is reported after
 * the ripple finishes rather than on touch. It dims the host activity's window while shown and
 * restores full opacity in dismiss.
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
import android.widget.PopupWindow;

import com.aldano.game.R;
import com.aldano.game.ui.view.RippleView;

public class SelectPlatformPop extends PopupWindow implements RippleView.OnRippleCompleteListener {

    private Context context;
    private RippleView qqButton;
    private RippleView wechatButton;
    private OnPlatformSelectListener selectListener;
    private int platform; //1微信 2qq

    public SelectPlatformPop(final Context context) {
        super();
        this.context = context;
        // PopupWindow的宽度
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // PopupWindow的高度
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);

        ColorDrawable dw = new ColorDrawable();
        setBackgroundDrawable(dw);
        setAnimationStyle(R.style.ButtomPopAnimationStyle);
        // Input method mode and adjust-resize let the popup work alongside a visible soft
        // keyboard.
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        View view = LayoutInflater.from(context).inflate(R.layout.pop_select_platform, null);
        setContentView(view);
        qqButton = (RippleView) view.findViewById(R.id.ripple_qq);
        wechatButton = (RippleView) view.findViewById(R.id.ripple_wechat);
        qqButton.setOnRippleCompleteListener(this);
        wechatButton.setOnRippleCompleteListener(this);

    }


    @Override
    public void onRippleComplete(RippleView rippleView) {
        // QQ reports 2 and WeChat reports 1; the popup closes only when a listener is set, so
        // without one a tap leaves it open.
        switch (rippleView.getId()) {
            case R.id.ripple_qq:
                if (selectListener != null) {
                    selectListener.onPlatformSelected(2);  //qq
                    dismiss();
                }
                break;
            case R.id.ripple_wechat:
                if (selectListener != null) {
                    selectListener.onPlatformSelected(1); //微信
                    dismiss();
                }
                break;

        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        this.setBackgroundAlpha(1.0f);
    }

    public void show(View v) {

        // Does nothing if the popup is already showing.
        if (this.isShowing()) {
            return;
        }
        this.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        this.setBackgroundAlpha(0.5f);
    }

    public void setBackgroundAlpha(float value) {
        // Casts the context to Activity, so the popup must be created from an Activity.
        WindowManager.LayoutParams wl = ((Activity) context).getWindow().getAttributes();
        wl.alpha = value;
        ((Activity) context).getWindow().setAttributes(wl);
    }

    public void setOnPlatformSelectListener(OnPlatformSelectListener listener) {
        this.selectListener = listener;
    }

    public interface OnPlatformSelectListener {
        public void onPlatformSelected(int platform);
    }
}
