/*
 * Shows a short text message in a small centred popup that closes itself a few seconds later.
 * Callers build it once and call showIntegral with each new message. One Handler per instance
 * holds the pending auto-dismiss, so repeated calls replace the timer rather than stack timers.
 */
package com.aldano.game.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.aldano.game.R;
import com.aldano.game.ScreenUtil;

public class IntegralDialog extends Dialog {

    TextView signContentView;

    private Context context;

    /**
     * Bound to the main looper, so the delayed dismiss runs on the UI thread no matter which
     * thread calls showIntegral.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 显示结果内容
     * @param content
     */
    public void showIntegral(String content){
        // Does nothing if the view or context is missing. Otherwise it shows the dialog and
        // dismisses it 3000 ms later on the main thread, and each call restarts that timer.
        if (signContentView != null && context != null){
            signContentView.setText(content);
            show();
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                public void run() {
                    dismiss();
                }
            }, 3000);
        }
    }

    public IntegralDialog(Context context) {
        super(context, R.style.dialogPay);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_integral, null);
        initViews(view);
        setContentView(view);
        setCanceledOnTouchOutside(true);

        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The width is 250 times ScreenUtil.getScaleDensity(), so a factor of 3.0 gives 750
        // pixels. The height is left at the window's existing setting.
        params.width = (int) (250 * ScreenUtil.getScaleDensity());
        window.setWindowAnimations(R.style.VideoMenuPopAnimationStyle);
        getWindow().setAttributes(params);
    }

    public void initViews(View rootView) {
        signContentView = (TextView) rootView.findViewById(R.id.sign_content);

    }

}
