/*
 * Confirmation popup for sending a gift, which turns into a recharge prompt when the user's coin
 * balance is too low. The constructor inflates and centers the layout. initView then picks the
 * mode once from UserManager's coin count and stores it in isRecharge. The OK button later acts on
 * that stored mode. It either opens PayActionActivity or notifies the RewardListener registered
 * through setOnRewardListener, and both paths close the dialog.
 */
package com.aldano.gamefy.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.ui.activity.PayActionActivity;
import com.aldano.library.util.PhoneUtil;
import com.aldano.library.widget.shape.RoundTextView;

/**
 * 赠送礼物的时候弹框
 *
 */
public class RewardDialog extends Dialog implements View.OnClickListener {

    private static final String TAG = "RewardDialog";
    private Context mContext;
    private RewardListener rewardListener;

    private RelativeLayout rl_container;
    private TextView tv_title;
    private TextView tv_diamond;
    private LinearLayout ll_content;
    private RoundTextView btn_cancel;
    private RoundTextView btn_ok;


    /**
     * 默认，false：送礼物，true：充值
     */
    private boolean isRecharge = false;

    public RewardDialog(Context context) {
        super(context, R.style.RewardDialogStyle);
        this.mContext = context;

        // Touching outside does not close the popup, so the user has to answer with OK or cancel.
        setCanceledOnTouchOutside(false);
        if (context instanceof Activity)
            setOwnerActivity((Activity) context);
        setContentView(R.layout.dialog_reward);
        getWindow().getAttributes().y = 0;
        getWindow().setGravity(Gravity.CENTER);
        // Passing the edited attributes object back applies the zero y offset and the center
        // gravity.
        getWindow().setAttributes(getWindow().getAttributes());
        initView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                okClick();
                break;
            case R.id.btn_cancel:
                dismiss();
                break;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * 初始化控件
     */
    private void initView() {

        rl_container = (RelativeLayout) findViewById(R.id.rl_container);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_diamond = (TextView) findViewById(R.id.tv_diamond);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        btn_cancel = (RoundTextView) findViewById(R.id.btn_cancel);
        btn_ok = (RoundTextView) findViewById(R.id.btn_ok);

        // The container is the screen width less 120dp. For example, a 1080 px screen at density 3
        // gives 1080 - 360 = 720 px.
        rl_container.getLayoutParams().width = GamefyApp.getScreenWidth() - PhoneUtil.dip2px(mContext, 120);
        btn_cancel.setOnClickListener(this);
        btn_ok.setOnClickListener(this);

        // The balance is checked only here, at construction. 100 coins or more shows the gift
        // content. 99 hides it and turns OK into a recharge action. A balance change while the
        // popup is open does not switch the mode.
        if (UserManager.ins().getCoins() >= 100) {
            tv_title.setText(mContext.getString(R.string.tv_presenter_reward_dialog_title));
            ll_content.setVisibility(View.VISIBLE);
            isRecharge = false;
        } else {
            tv_title.setText(mContext.getString(R.string.tv_presenter_reward_dialog_recharge_title));
            ll_content.setVisibility(View.GONE);
            isRecharge = true;
        }
    }



    /**
     * 点击确定
     */
    private void okClick() {
        if (isRecharge) {   //充值
            // Opens the payment screen from the context the dialog was built with, then closes the
            // prompt.
            mContext.startActivity(new Intent(mContext, PayActionActivity.class));
            dismiss();
        } else {
            // The listener is optional. Without one, OK in gift mode just closes the dialog.
            if(rewardListener!=null){
                rewardListener.onReward();
            }
            dismiss();
        }
    }

    /**
     * Can be called any time before OK is clicked, because the listener is read only in okClick.
     */
    public void setOnRewardListener(RewardListener rewardListener) {
        this.rewardListener = rewardListener;
    }

    public interface RewardListener {
        void onReward();
    }
}
