/*
 * Process-wide singleton that drives recharging. It supplies a fixed list of diamond packages,
 * asks the server for an order and pay URL, and hands that URL to PayHelper. When the payment
 * result comes back, it either refreshes the diamond balance or cancels the stored order. goToPay
 * records orderid, which a failed result then cancels through cancelPay, so a result belongs to
 * the goToPay before it. One static LoadingDialog is shared by every caller; showDialog and
 * createDialog replace it, and server replies dismiss it.
 */
package com.aldano.game.chat.data;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.aldano.game.R;
import com.aldano.game.ScreenUtil;
import com.aldano.game.pay.PayHelper;
import com.aldano.game.server.api.API_Center;
import com.aldano.game.server.api.API_PAY;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.utils.ToastUtil;
import com.aldano.library.dialog.LoadingDialog;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.net.StringResponseCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RandomData implements Serializable {

    private static RandomData mRandomData = null;
    /**
     * Upper limits, in yuan, for a single payment by each method.
     */
    public static final int PAY_MAX_UNIONPAY = 2000;//单位元
    public static final int PAY_MAX_WECHATPAY = 5000;//单位元
    public static final int PAY_MAX_ALIPAY = 2000;//单位元

    private RandomData() {
    }

    /**
     * Creates the single instance lazily on the first call and returns the same one afterwards.
     */
    public static RandomData ins() {
        if (mRandomData == null) {
            mRandomData = new RandomData();
        }
        return mRandomData;
    }

    /**
     * Builds a fresh list of six packages on each call, all at 100 diamonds per yuan. For example,
     * 5 yuan gives 500 diamonds with ware id 13, and 10 yuan gives 1000 with id 2. Ids 2 to 6
     * follow price order, while the smallest package uses 13.
     */
    public List<RechargeBean> getTempRechargeData() {
        List<RechargeBean> list = new ArrayList<>();
        list.add(new RechargeBean().setDiamond(500).setMoney(5).setWaresid(13));
        list.add(new RechargeBean().setDiamond(1000).setMoney(10).setWaresid(2));
        list.add(new RechargeBean().setDiamond(5000).setMoney(50).setWaresid(3));
        list.add(new RechargeBean().setDiamond(10000).setMoney(100).setWaresid(4));
        list.add(new RechargeBean().setDiamond(20000).setMoney(200).setWaresid(5));
        list.add(new RechargeBean().setDiamond(50000).setMoney(500).setWaresid(6));
        return list;
    }

    public RechargeBean getRechargeBean() {
        return new RechargeBean();
    }


    /**
     * Inner, non-static class, so each bean is tied to a RandomData instance; every setter returns
     * this, so a package can be built in one chained expression.
     */
    public class RechargeBean implements Serializable {
        public int waresid;
        public long diamond;//钻石
        public long money;//价钱
        /**
         * Keeps this default unless setName is called.
         */
        public String name = "diamond";

        public int getWaresid() {
            return waresid;
        }

        public RechargeBean setWaresid(int waresid) {
            this.waresid = waresid;
            return this;
        }

        public RechargeBean setDiamond(long diamond) {
            this.diamond = diamond;
            return this;
        }

        public RechargeBean setMoney(long money) {
            this.money = money;
            return this;
        }

        public RechargeBean setName(String name) {
            this.name = name;
            return this;
        }

        public long getMoney() {
            return money;
        }
    }


    private String random_TAG = getClass().getName();
    /**
     * Static, so one dialog reference is shared by all callers, and disMissDialog reaches only the
     * most recently created dialog.
     */
    private static LoadingDialog progressDialog = null;

    /**
     * Order id from the latest successful getPayInfo reply; it is null until then, and it is the
     * id cancelPay sends.
     */
    private String orderid;

    public interface OnDiamondChanged {
        void onChanged(String diamond);
    }

    public interface OnPayDesResult {
        void onResult(String payDes);
    }

    public void goToPay(final String tag, final Context context, int payType, RechargeBean rechargeBean) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        if (activeNetwork == null || !activeNetwork.isConnected()) {
            ToastUtil.show("请检查网络配置");
        } else {
            showDialog("进度提示", "支付安全环境扫描", context);
        }
        // The amount goes in fen, which is the yuan price times 100, so the 50-yuan package sends
        // 5000. The description joins the diamond count with the coins-name string resource, and
        // the ware id is sent as text.
        API_PAY.ins().getPayInfo(tag, UserManager.ins().getUid(),
                rechargeBean.getMoney() * 100L, rechargeBean.diamond + ScreenUtil.getString(R.string.personal_coins_name), String.valueOf(rechargeBean.getWaresid()), "", "CNY", new JsonResponseCallback() {
                    @Override
                    public boolean onJsonResponse(JSONObject details, int code, String extraMsg, int class_code, boolean isJsonNull) {
                        // Dismissed before the reply is checked, so the dialog closes on failure
                        // as well as on success.
                        disMissDialog();
                        if (code == 200 && details != null) {
                            orderid = details.optString("orderId");
                            String tn = details.optString("payUrl");
                            // Casts the context to Activity, so goToPay needs an activity context
                            // here; payUrl goes to PayHelper together with the chosen pay type.
                            PayHelper.ins().pay((Activity) context, tn, payType);
                        }
                        return false;
                    }
                });
    }

    private void cancelPay() {
        String userId = UserManager.ins().getUid();

        if (TextUtils.isEmpty(userId)) {
            userId = "164";
        } else {
            userId = UserManager.ins().getUid();
        }
        // Cancels the order recorded by the last goToPay; the reply is ignored.
        API_PAY.ins().cancelRecharge(random_TAG, userId, orderid, new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String details, int code, String extraMsg, int class_code, boolean isJsonNull) {
                return false;
            }
        });
    }

    /**
     * Handles the payment outcome: success reloads the balance for the listener, and failure
     * cancels the stored order.
     */
    public void onIpaynowTransResult(String tag, OnDiamondChanged listener, boolean isSucc, Context context) {
        if (isSucc) {
            getDiamond(tag, listener, context);
        } else {

            cancelPay();

        }
    }

    /**
     * Shows a new loading dialog and returns it at once, before the reply arrives. The reply
     * dismisses it and passes data.balance as a string to the listener, but only on code 200 with
     * a data object present.
     */
    public LoadingDialog getDiamond(String tag, final OnDiamondChanged listener, Context context) {
        createDialog(ScreenUtil.getString(R.string.recharge_dialog_hint), ScreenUtil.getString(R.string.recharge_dialog_loading), context);
        API_Center.ins().getMyBalance(tag, new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String details, int code, String extraMsg, int class_code, boolean isJsonNull) {
                disMissDialog();
                if (details != null) {
                    if (code == 200) {
                        try {
                            JSONObject jObject = new JSONObject(details);
                            JSONObject object = jObject.optJSONObject("data");
                            if (object != null) {
                                // optString yields an empty string when balance is missing, so the
                                // listener can receive "".
                                listener.onChanged(object.optString("balance"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                return false;
            }
        });
        return progressDialog;
    }

    /**
     * Parses the reply the same way as getDiamond but shows no dialog; desResult is called only on
     * code 200 with a data object, otherwise never.
     */
    public void getPayDes(String tag, final OnPayDesResult desResult) {
        API_PAY.ins().getPayDes(tag, new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String details, int code, String extraMsg, int class_code, boolean isJsonNull) {
                if (details != null) {
                    if (code == 200) {
                        try {
                            JSONObject jObject = new JSONObject(details);
                            JSONObject object = jObject.optJSONObject("data");
                            if (object != null) {
                                desResult.onResult(object.optString("payProblem"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                return false;
            }
        });
    }

    /**
     * Dismisses any dialog still tracked before creating the replacement, so the old one does not
     * stay on screen after the field is overwritten.
     */
    public void showDialog(String title, String msg, Context context) {
        if (progressDialog == null) {
            createDialog(title, msg, context);
        } else {
            progressDialog.dismiss();
            createDialog(title, msg, context);
        }
    }

    /**
     * Makes a new non-cancelable dialog on each call and overwrites the static field without
     * dismissing the previous dialog; showDialog is the path that closes the old one first.
     */
    public void createDialog(String title, String msg, Context context) {
        progressDialog = new LoadingDialog(context);
        progressDialog.setTitle(title);
        progressDialog.setContent(msg);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Dismisses the dialog but keeps the reference, so after the first dialog progressDialog stays
     * non-null and showDialog takes its dismiss branch from then on.
     */
    public void disMissDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
