/*
 * Bottom-sheet dialog that lets the user pick a payment channel for one recharge package. The
 * constructor inflates the layout, writes the package's diamond and money amounts into the title,
 * logs an analytics event and then shows itself, so callers only need to construct it. Tapping a
 * channel forwards that button's view id and the package to the hosting PayRootActivity, then
 * closes the dialog.
 */
package com.aldano.game.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.aldano.game.R;
import com.aldano.game.chat.data.RandomData;
import com.aldano.game.third.AnalyticsHelper;
import com.aldano.game.third.UMConstant;
import com.aldano.game.ui.activity.PayRootActivity;
import com.aldano.gamefy.utils.ToastUtil;

import java.util.HashMap;

public class PayChooseDialog extends Dialog implements View.OnClickListener {
    Context context;
    TextView titleView;
    RandomData.RechargeBean rechargeBean;

    public PayChooseDialog(Context context,RandomData.RechargeBean rechargeBean) {
        super(context, R.style.dialogPay);
        this.rechargeBean = rechargeBean;
        // This must be set before initViews, because bindRechargeInfo reads context to load the
        // title format string.
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.activity_pay_choose_layout, null);
        initViews(view);
        setContentView(view);
        setCanceledOnTouchOutside(true);

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        // The context must be an Activity here, or the cast throws ClassCastException. The dialog
        // is made as wide as that Activity's default display.
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = display.getWidth();
        window.setWindowAnimations(R.style.pay_dialog_in_out_anim);
        getWindow().setAttributes(params);
        this.show();
    }

    public void initViews(View rootView) {
        titleView = (TextView) rootView.findViewById(R.id.recharge_pay_top_title);
        rootView.findViewById(R.id.pay_choose_alipay).setOnClickListener(this);
        rootView.findViewById(R.id.pay_choose_wechat).setOnClickListener(this);
        rootView.findViewById(R.id.pay_choose_unionpay).setOnClickListener(this);
        bindRechargeInfo();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pay_choose_alipay:
                payWithChannel(R.id.pay_choose_alipay);
                break;
            case R.id.pay_choose_wechat:
                payWithChannel(R.id.pay_choose_wechat);
                break;
            case R.id.pay_choose_unionpay:
                payWithChannel(R.id.pay_choose_unionpay);
                break;
        }
    }
    public void payWithChannel(int viewId){
        // The else pairs with the inner instanceof check, so a null context skips both branches.
        // The dismiss below runs in every case.
        if(context!=null)
        if(context instanceof PayRootActivity){
            ((PayRootActivity)context).choosePayChannel(viewId,rechargeBean);
        }else{
            ToastUtil.show("未识别类型的支付渠道");
        }
        dismiss();
    }
    private void bindRechargeInfo() {
        // With no package, the title keeps its layout text and no analytics event is sent.
        if (rechargeBean != null) {
            // Both amounts are turned into strings before formatting, so diamond 100 and money 10
            // fill the two placeholders with "100" and "10".
            String payTitleStr = String.format(context.getResources().getString(R.string
                    .recharge_num_to_money_str), "" + rechargeBean.diamond, rechargeBean.money +
                    "");
            titleView.setText(payTitleStr);
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("coin",String.valueOf(rechargeBean.diamond));
            map.put("rmb",String.valueOf(rechargeBean.money));
            AnalyticsHelper.onEvent(getContext(),UMConstant.recharge,map);
        }
    }


}
