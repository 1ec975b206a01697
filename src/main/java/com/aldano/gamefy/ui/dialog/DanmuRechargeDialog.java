/*
 * Shows a centered, wrap-content dialog that offers a recharge for a colored danmu. The type
 * passed in picks the background and button styling. The recharge button opens PayActionActivity
 * and closes the dialog; the close button only closes it.
 */
package com.aldano.gamefy.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.Danmu;
import com.aldano.gamefy.ui.activity.PayActionActivity;

public class DanmuRechargeDialog extends Dialog implements View.OnClickListener {


    private static final String TAG = "DanmuRechargeDialog";
    private Context mContext;
    /**
     * Compared with the Danmu color constants in initView to choose the styling.
     */
    private int danmuType ; //弹幕类型
    /**********view**********/
    private RelativeLayout rl_content;
    private Button btn_recharge;
    private ImageButton ib_close;


    public DanmuRechargeDialog(Context context, int type) {
        super(context, R.style.UserCardDialog);
        this.mContext = context;
        this.danmuType = type;
        // Ties the dialog to its activity only when the context is an Activity.
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
        setContentView(R.layout.dialog_danmu_recharge);
        // The window attributes are edited in place and then passed back through setAttributes so
        // the new size and position take effect.
        this.getWindow().getAttributes().y = 0;
        this.getWindow().getAttributes().width = WindowManager.LayoutParams.WRAP_CONTENT;
        this.getWindow().getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;
        this.getWindow().setGravity(Gravity.CENTER);
        this.getWindow().setAttributes(this.getWindow().getAttributes());
        // Runs after setContentView, because initView finds its views in that layout.
        initView();
    }




    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_close:
                dismiss();
                break;
            case R.id.btn_recharge:
                // Opens the payment screen with the dialog's context, then closes the dialog.
                mContext.startActivity(new Intent(mContext, PayActionActivity.class));
                dismiss();
                break;
        }
    }


    @Override
    public void dismiss() {
        super.dismiss();
    }


    private void initView() {
        rl_content = (RelativeLayout)findViewById(R.id.rl_content);
        btn_recharge = (Button) findViewById(R.id.btn_recharge);
        ib_close = (ImageButton) findViewById(R.id.ib_close);
        btn_recharge.setOnClickListener(this);
        ib_close.setOnClickListener(this);

        // A type matching none of the three colors keeps the layout's own backgrounds.
        if(danmuType == Danmu.DANMU_COLOR_RED){
            rl_content.setBackgroundResource(R.drawable.bg_danmu_red_dialog);
            btn_recharge.setBackgroundResource(R.drawable.bg_danmu_red_shape);
        }else if(danmuType == Danmu.DANMU_COLOR_YELLOW){
            rl_content.setBackgroundResource(R.drawable.bg_danmu_yellow_dialog);
            btn_recharge.setBackgroundResource(R.drawable.bg_danmu_yellow_shape);
        }else if(danmuType == Danmu.DANMU_COLOR_BLUE){
            rl_content.setBackgroundResource(R.drawable.bg_danmu_blue_dialog);
            btn_recharge.setBackgroundResource(R.drawable.bg_danmu_blue_shape);
        }



    }



}
