/*
 * Shows a transparent-background recharge guide AlertDialog over an Activity. The close and guide
 * buttons both just dismiss it, and each dismissal, including a touch outside, calls the
 * DismissCallback.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.nineshow.nineshowsdk.R;

/**
 * 充值引导对话框
 */
public class RechargeGuideDialog {

    private Activity activity;
    private AlertDialog dialog;

    public RechargeGuideDialog(Activity activity) {
        this.activity = activity;
    }

    public void showDialog(final DismissCallback callback) {
        // A null or finishing Activity shows nothing, and the callback is not called.
        if (activity == null || (activity != null && activity.isFinishing())) {
            return;
        }
        dialog = new AlertDialog.Builder(activity, R.style.CustomBgTransparentDialog).create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        View mFloatLayout = LayoutInflater.from(activity).inflate(R.layout.ns_recharge_guide_dialog, null);
        // The window content is replaced after show, so the inflated layout takes the place of the
        // dialog's default content.
        window.setContentView(mFloatLayout);
        mFloatLayout.findViewById(R.id.charge_guide_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        mFloatLayout.findViewById(R.id.charge_guide_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Runs on every dismissal path, so callback must not be null.
                callback.onDismissed();
            }
        });
    }

    public interface DismissCallback {
        void onDismissed();
    }
}
