/*
 * Shows a guide view full-screen in a translucent dialog with page1 visible. The first tap
 * switches to page2, and the next tap dismisses the dialog and notifies the optional listener.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * 直播间新手引导：全屏显示第一页，点一下换第二页，再点关闭
 */
public class GuideOverlay {

    public interface OnGuideDismissListener {
        void onDismiss();
    }

    public static void show(Activity activity, View guideView, final View page1, final View page2,
                            final OnGuideDismissListener listener) {
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        // A View can have only one parent, so setContentView would throw IllegalStateException if
        // the view were still attached.
        if (guideView.getParent() instanceof ViewGroup) {
            ((ViewGroup) guideView.getParent()).removeView(guideView);
        }
        dialog.setContentView(guideView);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        page1.setVisibility(View.VISIBLE);
        page2.setVisibility(View.GONE);
        // Taps anywhere on the guide view count, and page1's visibility alone tracks which page is
        // shown.
        guideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (page1.getVisibility() == View.VISIBLE) {
                    page1.setVisibility(View.GONE);
                    page2.setVisibility(View.VISIBLE);
                } else {
                    dialog.dismiss();
                    // The listener may be null, and dismissal happens either way.
                    if (listener != null) {
                        listener.onDismiss();
                    }
                }
            }
        });
        dialog.show();
    }
}
