/*
 * A full-width bottom menu with share and cancel buttons. The anchor view passed to the
 * constructor is made visible when the menu is first shown and hidden on every dismissal: cancel,
 * share and outside touches. Share closes the menu before calling the ShareListener, so the
 * listener runs with the popup already gone.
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

public class TopicMenuPopup extends PopupWindow implements View.OnClickListener {
    private View contentView;
    private Button shareButton;
    private Context context;
    private Button cancelButton;
    private View anchorView;
    private ShareListener shareListener;

    /**
     * Returns the inflated root so callers can reach other views in the layout.
     */
    public View getMenuView() {
        return contentView;
    }

    public TopicMenuPopup(Context context, View anchorView) {
        super(context);
        this.context = context;
        this.anchorView = anchorView;
        setWidth(GamefyApp.getScreenWidth());
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable());
        contentView = LayoutInflater.from(context).inflate(R.layout.pop_topic_menu, null);
        setContentView(contentView);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        shareButton = (Button) contentView.findViewById(R.id.btn_share);
        cancelButton = (Button) contentView.findViewById(R.id.btn_cancel);
        shareButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.btn_share:
                // Dismissing first hides the anchor before shareClick runs; with no listener set,
                // the tap only closes the menu.
                dismiss();
                if (shareListener != null) {
                    shareListener.shareClick();
                }
                break;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (anchorView != null) {
            anchorView.setVisibility(View.GONE);
        }
    }

    public void show(View root) {
        // Calls made while the menu is showing neither show it again nor touch the anchor.
        if (!isShowing()) {
            showAtLocation(root, Gravity.BOTTOM, 0, 0);
            if (anchorView != null) {
                anchorView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The cast throws unless the context is an Activity; show and dismiss here leave the window
     * alpha unchanged.
     */
    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
        params.alpha = alpha;
        ((Activity) context).getWindow().setAttributes(params);
    }

    public void setShareListener(ShareListener shareListener) {
        this.shareListener = shareListener;
    }

    public interface ShareListener {
        public void shareClick();
    }
}
