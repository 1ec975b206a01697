/*
 * Lets the user buy one of six fixed recharge packages and pay by one of two pay types. Each
 * button maps to a fixed index in rechargeList and opens a PayPopup; confirming stores the chosen
 * type and package and requests an order from payAliOrder or payWechatOrder. payCallback reads the
 * stored payType to decide how to hand the reply to the matching PayHandler through pay(). For
 * type 0 a dialog reports the result, and confirming the success dialog runs refreshBalance, which
 * reloads the balances, saves the user and broadcasts events.
 */
package com.aldano.gamefy.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_User;
import com.aldano.gamefy.server.entry.Recharge;
import com.aldano.gamefy.ui.activity.BasePayActivity;
import com.aldano.gamefy.ui.pay.PayHandler;
import com.aldano.gamefy.ui.pay.PayManager;
import com.aldano.gamefy.ui.popup.PayPopup;
import com.aldano.gamefy.utils.PrefsStore;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.base.BaseFragment;
import com.aldano.library.dialog.NormalDialog;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.runtime.event.EventManager;
import com.ixvavel.sdk.NsLive;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值
 */
public class PayGoldFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Tag passed with every request issued from this fragment.
     */
    String TAG = "PayGoldFragment";
    private View rootView;

    private TextView rechargeButton1;
    private TextView rechargeButton2;
    private TextView rechargeButton3;
    private TextView rechargeButton4;
    private TextView rechargeButton5;
    private TextView rechargeButton6;

    private List<Recharge> rechargeList = new ArrayList<>();

    /**
     * payType and selectedRecharge are written when the popup is confirmed and read by payCallback
     * when the order reply arrives.
     */
    int payType;
    Recharge selectedRecharge;
    /**
     * Created on the first pay call and reused afterwards.
     */
    protected PayManager payManager;

    public static PayGoldFragment newInstance() {
        return new PayGoldFragment();
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            // The view and its buttons are built once and the cached view is returned on later
            // calls.
            rootView = inflater.inflate(R.layout.fragment_paygold, null);
            // Cleared before filling so the list holds exactly six packages; indexes 0 to 5 match
            // buttons chongzhi1 to chongzhi6 in onClick.
            rechargeList.clear();
            rechargeList.add(new Recharge(12, "", 6, 60L));
            rechargeList.add(new Recharge(12, "", 12, 120L));
            rechargeList.add(new Recharge(12, "", 30, 300L));
            rechargeList.add(new Recharge(12, "", 50, 500L));
            rechargeList.add(new Recharge(12, "", 128, 1280L));
            rechargeList.add(new Recharge(12, "", 618, 6180L));
            rechargeButton1 = rootView.findViewById(R.id.chongzhi1);
            rechargeButton2 = rootView.findViewById(R.id.chongzhi2);
            rechargeButton3 = rootView.findViewById(R.id.chongzhi3);
            rechargeButton4 = rootView.findViewById(R.id.chongzhi4);
            rechargeButton5 = rootView.findViewById(R.id.chongzhi5);
            rechargeButton6 = rootView.findViewById(R.id.chongzhi6);
            rechargeButton1.setOnClickListener(PayGoldFragment.this);
            rechargeButton2.setOnClickListener(PayGoldFragment.this);
            rechargeButton3.setOnClickListener(PayGoldFragment.this);
            rechargeButton4.setOnClickListener(PayGoldFragment.this);
            rechargeButton5.setOnClickListener(PayGoldFragment.this);
            rechargeButton6.setOnClickListener(PayGoldFragment.this);
        }
        return rootView;
    }

    @Override
    public void onClick(View view) {
        // Each button id selects a fixed list index; any other id is ignored.
        switch (view.getId()) {
            case R.id.chongzhi1:
                showRechargePopup(rechargeList.get(0));
                break;
            case R.id.chongzhi2:
                showRechargePopup(rechargeList.get(1));
                break;
            case R.id.chongzhi3:
                showRechargePopup(rechargeList.get(2));
                break;
            case R.id.chongzhi4:
                showRechargePopup(rechargeList.get(3));
                break;
            case R.id.chongzhi5:
                showRechargePopup(rechargeList.get(4));
                break;
            case R.id.chongzhi6:
                showRechargePopup(rechargeList.get(5));
                break;
            default:
                break;
        }
    }

    private void showRechargePopup(Recharge recharge) {
        // The popup is shown dimmed over the activity_pay view, and confirming it reports the
        // chosen pay type and package to the listener set below.
        PayPopup popup = new PayPopup(getActivity(), 0,recharge);
        popup.showDimmed(rootView.findViewById(R.id.activity_pay));
        popup.setPayListener(new PayPopup.PayListener() {
            @Override
            public void onPayConfirmed(int payType, Recharge recharge) {
                // Stored in fields because payCallback reads them later; a second confirmation
                // before the first reply arrives overwrites them.
                PayGoldFragment.this.payType = payType;
                selectedRecharge = recharge;
                if(PayGoldFragment.this.payType == 0){
                    // Type 0 sends getMoney() unchanged and type 1 sends it times 100, so the
                    // package of 6 goes out as 6 or as 600; any other type sends no request.
                    API_User.ins().payAliOrder(TAG, UserManager.ins().getUid(), selectedRecharge.getMoney(), 0, payCallback);
                }else if(PayGoldFragment.this.payType ==1){
                    API_User.ins().payWechatOrder(TAG,UserManager.ins().getUid(),selectedRecharge.getMoney()*100,0,payCallback);
                }
            }
        });
    }

    JsonResponseCallback payCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject jsonObject, int errCode, String msg, int extra, boolean isCache) {
            // Any errCode other than 200 only shows a toast with the server message, or a fallback
            // text when the message is empty.
            if (errCode == 200) {
                if (payType == 0) {
                    // The "info" string is passed unchanged to handler 0, whose callback shows the
                    // success or failure dialog.
                    String data = jsonObject.optString("info");
                    pay(0, data, false, new BasePayActivity.PayCallback2() {
                        @Override
                        public void onSuccess() {
                            // Confirming the success dialog runs refreshBalance before the dialog
                            // closes.
                            NormalDialog dialog = new NormalDialog(getActivity());
                            dialog.setNoPomptTitle();
                            dialog.setTextDes("支付成功");
                            dialog.setButtonOnly("确定", new NormalDialog.DialogButtonOnClickListener() {
                                @Override
                                public void onClick(View view, NormalDialog dialog) {
                                    refreshBalance();
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                        }

                        @Override
                        public void onFailure(String error) {
                            NormalDialog dialog = new NormalDialog(getActivity());
                            dialog.setNoPomptTitle();
                            // The failure dialog shows the handler's error text, or a fallback
                            // text when it is empty.
                            dialog.setTextDes(TextUtils.isEmpty(error) ? "支付失败" : error);
                            dialog.setButtonOnly("确定", new NormalDialog.DialogButtonOnClickListener() {
                                @Override
                                public void onClick(View view, NormalDialog dialog) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                        }
                    });
                } else if (payType == 1) {
                    //直接调起微信支付
                    JSONObject json = new JSONObject();
                    try {
                        // The appid is also stored on UserManager; the payload copies seven fields
                        // from the reply, with the timestamp read and put as a number.
                        UserManager.ins().setAppId(jsonObject.optString("appid"));
                        json.put("appid", jsonObject.optString("appid"));
                        json.put("partnerid", jsonObject.optString("partnerid"));
                        json.put("prepayid", jsonObject.optString("prepayid"));
                        json.put("package", jsonObject.optString("package"));
                        json.put("noncestr", jsonObject.optString("noncestr"));
                        json.put("timestamp", jsonObject.optLong("timestamp"));
                        json.put("sign", jsonObject.optString("sign"));
                        // No callback is passed here, so the result dialogs above appear only for
                        // type 0.
                        pay(1, json.toString(), false, null);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A JSONException from building the payload ends in a toast and no
                        // payment.
                        ToastUtils.showToast("服务器解析数据异常");
                    }
                }
            } else {
                ToastUtils.showToast(TextUtils.isEmpty(msg) ? "服务器数据异常" : msg);
            }
            return false;
        }
    };

    protected void pay(int methodId, String data, boolean isOrderNoEmpty, BasePayActivity.PayCallback2 callback) {
        // The manager is created on first use, so repeated payments share one instance.
        if (payManager == null) {
            payManager = new PayManager();
        }
        // The handler is chosen by methodId; when the lookup yields null the call does nothing.
        final PayHandler handler = payManager.handlers.get(methodId);
        if (handler != null) {
            // The handler is initialised with the current activity before every payment.
            handler.init(getActivity(), isOrderNoEmpty);
            handler.pay(data, callback);
        }
    }

    public interface PayResultListener {
        void onPaySuccess();

        void onPayFailed(String error);
    }

    private void refreshBalance() {
        API_User.ins().payFreshCash(TAG, UserManager.ins().getUid(), new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject jsonObject, int errCode, String msg, int extra, boolean isCache) {
                // The loading dialog is hidden for every reply, successful or not.
                hideLoadingDialog();
                if (errCode == 200) {
                    // optLong gives 0 for a missing field, so an incomplete reply stores zero
                    // balances.
                    long couponGold = jsonObject.optLong("enable_coins");
                    long availableBalance = jsonObject.optLong("gold");
                    UserManager.ins().setEnalbe_coins(couponGold);
                    UserManager.ins().setGold(availableBalance);
                    // The user is saved before the two events are sent, so the updated balances
                    // are already stored when the events go out.
                    UserManager.ins().saveUserInfo(UserManager.ins().loginUser);
                    EventManager.ins().sendEvent(36888, 0, 0, null);
                    EventManager.ins().sendEvent(36898, 0, 0, null);
                    // NsLive is told about the payment only when the from_ixvavel preference is
                    // set.
                    if (PrefsStore.getInstance().getBoolean2("from_ixvavel", false)) {
                        NsLive.onPaySuccess();
                    }
                }
                return false;
            }
        });
    }
}
