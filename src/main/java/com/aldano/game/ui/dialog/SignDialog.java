/*
 * Sign-in popup that shows itself on construction and sends a sign-in request when its button area
 * is tapped. On success it notifies the optional OnSignListener, sets ScreenUtil.needRefresh,
 * swaps the button for a reward message and dismisses three seconds later. On any other code it
 * closes at once and shows the server's info text as a toast.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldano.game.R;
import com.aldano.game.ScreenUtil;
import com.aldano.game.server.api.API_Center;
import com.aldano.gamefy.utils.ToastUtil;
import com.aldano.library.net.StringResponseCallback;

public class SignDialog extends Dialog implements View.OnClickListener {

    LinearLayout signLayout;
    TextView contentView;

    /**
     * Optional and may stay null, in which case success is shown only inside the dialog.
     */
    private OnSignListener listener;

    private Context context;
    public interface OnSignListener{
        public void onSignSuccess();
    }

    public SignDialog(Context context) {
        super(context, R.style.dialogPay);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.sign_layout, null);
        initViews(view);
        setContentView(view);
        setCanceledOnTouchOutside(true);

        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = (int) (250 * ScreenUtil.getScaleDensity());
        window.setWindowAnimations(R.style.VideoMenuPopAnimationStyle);
        getWindow().setAttributes(params);
        // Because the dialog shows itself here, setSignListener is called on a dialog that is
        // already visible. It only has to be set before the reply arrives.
        this.show();
    }

    public void initViews(View rootView) {
        contentView = (TextView) rootView.findViewById(R.id.sign_content);
        signLayout = (LinearLayout) rootView.findViewById(R.id.sign_bnt_layout);
        signLayout.setOnClickListener(this);
    }

    public void setSignListener(OnSignListener listener){
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sign_bnt_layout:{
                // Disabled before the request so repeated taps cannot send duplicate sign-in calls
                // while one is pending. It is never re-enabled, since success hides the layout and
                // failure closes the dialog.
                signLayout.setEnabled(false);
                API_Center.ins().userSign("PersonalCenterActivity", new StringResponseCallback() {
                    @Override
                    public boolean onStringResponse(String reason, int errCode, String info, int pager, boolean append) {
                        // Only code 200 counts as success; every other code takes the
                        // dismiss-and-toast path.
                        if(errCode == 200){// 签到成功
                            if (listener != null)
                                listener.onSignSuccess();
                            ScreenUtil.needRefresh = true;// 刷新 界面信息
                            showSignSuccess();
                        }else{
                            dismiss();
                            ToastUtil.show(info);
                        }
                        return false;
                    }
                });
            }
            break;
        }
    }
    private void showSignSuccess(){
        signLayout.setVisibility(View.GONE);
        contentView.setText("已签到成功\n送您200金豆");

        // Posted to the main looper, so the dismiss runs on the UI thread 3000 ms after the
        // success text appears.
        Handler handler=new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            public void run() {
                dismiss();
            }
        }, 3000);
    }
}
