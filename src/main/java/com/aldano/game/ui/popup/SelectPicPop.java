/*
 * Bottom popup for choosing a picture source: camera, photo library or cancel. It dims the host
 * activity's window to half opacity while shown and restores it in dismiss. Choosing a source
 * calls the listener with 0 for the camera or 1 for a photo, then closes; cancel only closes. The
 * camera option is hidden on devices whose model string contains HM NOTE.
 */
package com.aldano.game.ui.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.aldano.game.R;
import com.aldano.game.ScreenUtil;

public class SelectPicPop extends PopupWindow implements View.OnClickListener {
    private View contentView;

    public View getView() {
        return contentView;
    }

    private Button cameraButton;
    private Button photoButton;
    private Button cancelButton;

    private Context context;
    private OnPicSourceListener sourceListener;

    public SelectPicPop(final Context context) {
        super(context);
        this.context = context;
        setWidth(ScreenUtil.getScreenWidth());
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);// 设置高度
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable());
        contentView = LayoutInflater.from(context).inflate(R.layout.pop_select_pic, null);
        setContentView(contentView);
        cameraButton = (Button) contentView.findViewById(R.id.btn_camera);
        photoButton = (Button) contentView.findViewById(R.id.btn_photo);
        cancelButton = (Button) contentView.findViewById(R.id.btn_cancel);
        photoButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // Build.MODEL is matched by substring, so any model name containing HM NOTE loses the
        // camera choice, and the popup then offers only photo and cancel.
        if (Build.MODEL.contains("HM NOTE")) {
            cameraButton.setVisibility(View.GONE);
        } else {
            cameraButton.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_camera:
                // The listener is optional; without one the popup still closes.
                if (sourceListener != null) {
                    sourceListener.onSourceSelected(0);
                }
                dismiss();
                break;
            case R.id.btn_photo:
                if (sourceListener != null) {
                    sourceListener.onSourceSelected(1);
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
        if (this.isShowing()) {
            return;
        }
        // Anchored to the bottom of the window that holds v, then dims the activity behind it.
        this.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        this.setBackgroundAlpha(0.5f);
    }

    public void setBackgroundAlpha(float value) {
        // Needs an Activity context; any other context type fails at this cast.
        WindowManager.LayoutParams wl = ((Activity) context).getWindow().getAttributes();
        wl.alpha = value;
        ((Activity) context).getWindow().setAttributes(wl);
    }


    /**
     * Replaces any earlier listener; only one listener receives the source code.
     */
    public void setOnSourceListener(OnPicSourceListener sourceListener) {
        this.sourceListener = sourceListener;
    }

    public interface OnPicSourceListener {
        public void onSourceSelected(int source);
    }


}
