/*
 * Shows a centered dialog for choosing a payment method for one purchase. The constructor stores
 * the item, price and order fields, sizes the window for the current orientation, then wires the
 * close button and three method rows to onClick. Choosing a row calls pay. pay sends the stored
 * order data to API_SDK.getPayInfo under this dialog's TAG and shows a shared loading dialog while
 * the request runs. On success it keeps the returned orderId and payUrl; otherwise it toasts the
 * server message. Dismissing cancels any request still pending under that tag.
 */
package com.aldano.gamefy.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.PayCallback;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_SDK;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.dialog.LoadingDialog;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.util.PhoneUtil;

import org.json.JSONObject;

/**
 * 充值列表对话框
 *
 */
public class RechargeDialog extends Dialog implements View.OnClickListener {

    private static final String TAG="RechargeDialog";
    private Context mContext;
    private LoadingDialog progressDialog;
    private PayCallback payCallback;

    private ImageButton ib_sdk_close;
    private TextView tv_sdk_money;
    private TextView tv_sdk_name;
    private LinearLayout ll_alipay;
    private LinearLayout ll_wechat;
    private LinearLayout ll_union;

    private long good_id = -1;
    private String good_name;
    private double money = 0;
    private String orderNum;
    private int sid;
    private String optional;

    /**
     * Filled only by a successful getPayInfo response. Both stay null until then, and a later
     * successful response overwrites them.
     */
    private String orderId;
    private String payUrl;

    public RechargeDialog(Context context, long good_id, String good_name,double money,
                          String orderNum, int sid, String optional, PayCallback payCallback) {
        super(context, R.style.NormalDialog);
        this.mContext = context;
        this.good_id = good_id;
        this.good_name = good_name;
        this.money = money;
        this.orderNum = orderNum;
        this.sid = sid;
        this.optional = optional;
        this.payCallback = payCallback;

        // A touch outside the window does not close the dialog, so the close button or a cancel is
        // needed.
        setCanceledOnTouchOutside(false);
        if (context instanceof Activity)
            setOwnerActivity((Activity) context);
        setContentView(R.layout.sdk_dialog_recharge);
        // initSize writes width and height into the window's attribute object. The setAttributes
        // call a few lines down is what applies them, together with y and gravity, so initSize
        // must run before it.
        initSize();
        getWindow().getAttributes().y = 0;
        getWindow().setGravity(Gravity.CENTER);
        // Passing the same edited attributes object back is what pushes the size, offset and
        // gravity changes to the window.
        getWindow().setAttributes(getWindow().getAttributes());
        initView();
    }

    @Override
    public void onClick(View v) {
        // Each method row maps to a fixed payType: 401 for ll_alipay, 403 for ll_wechat and 4 for
        // ll_union.
        if(v.getId()==R.id.ib_sdk_close){
            dismiss();
        }else if(v.getId()==R.id.ll_alipay){
            pay(401);
        }else if(v.getId()==R.id.ll_wechat){
            pay(403);
        }else if(v.getId()==R.id.ll_union){
            pay(4);
        }
    }

    @Override
    public void dismiss() {
        // pay tags its request with TAG, so this drops a pending getPayInfo call before the dialog
        // goes away and keeps its callback from updating a closed dialog.
        HttpUtils.ins().cancelTag(TAG);
        super.dismiss();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        ib_sdk_close = (ImageButton) findViewById(R.id.ib_sdk_close);
        tv_sdk_money= (TextView) findViewById(R.id.tv_sdk_money);
        tv_sdk_name = (TextView) findViewById(R.id.tv_sdk_name);
        ll_alipay= (LinearLayout) findViewById(R.id.ll_alipay);
        ll_wechat= (LinearLayout) findViewById(R.id.ll_wechat);
        ll_union= (LinearLayout) findViewById(R.id.ll_union);
        ib_sdk_close.setOnClickListener(this);
        ll_alipay.setOnClickListener(this);
        ll_wechat.setOnClickListener(this);
        ll_union.setOnClickListener(this);
        // money is a double, so a price of 6 is shown as "6.0" followed by the unit string.
        tv_sdk_money.setText(money+mContext.getString(R.string.sdk_recharge_unit));
        tv_sdk_name.setText(TextUtils.isEmpty(good_name)?"":good_name);
    }

    /**
     * 初始化大小，横竖屏
     */
    private void initSize() {
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Integer math, multiplying before dividing. For example, a 1080 px wide screen gives
            // 1080*58/75 = 835 px. Height follows the content.
            getWindow().getAttributes().width = PhoneUtil.getScreenWidth(mContext) * 58 / 75;
            getWindow().getAttributes().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // For example, on a 1920x1080 landscape screen, width is 1920*279/640 = 837 px and
            // height is 1080*3/4 = 810 px. For any other orientation value, neither branch runs
            // and the layout's own size stays.
            getWindow().getAttributes().width = PhoneUtil.getScreenWidth(mContext) * 279 / 640;
            getWindow().getAttributes().height = PhoneUtil.getScreenHeight(mContext) * 3 / 4;
        }
    }

    /**
     * 显示loading 对话框
     */
    private void showLoadingDialog() {
        // Created lazily on the first request and reused by every later pay call, so repeated taps
        // share one loading dialog.
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(mContext);
            progressDialog.setContent(mContext.getResources().getString(R.string.action_procressing));
        }
        progressDialog.show();
    }

    /**
     * 隐藏loading 对话框
     */
    private void hideLoadingDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * 获取充值信息
     */
    private void pay(int payType) {
        // The amount is sent as money*100 truncated to an int and turned into a string. For
        // example, 12.5 becomes "1250".
        API_SDK.ins().getPayInfo(TAG, UserManager.ins().getUid(),
                String.valueOf((int) (money*100)), String.valueOf(good_id), orderNum, sid, optional,
                new JsonResponseCallback(){
                    @Override
                    public boolean onPreRequest() {
                        // Shown just before the request starts. The response handler hides it
                        // first, whatever the result.
                        showLoadingDialog();
                        return super.onPreRequest();
                    }

                    @Override
                    public boolean onJsonResponse(JSONObject response, int code, String message, int tag, boolean isCache) {
                        hideLoadingDialog();
                        if(code== 200 && response!=null){
                            // optString gives an empty string, not null, when the server omits a
                            // key.
                            orderId=response.optString("orderId");
                            payUrl=response.optString("payUrl");
                            if(payCallback!=null){
                            }
                        }else{
                            ToastUtils.showToast(message);
                        }
                        return false;
                    }
                });
    }
}
