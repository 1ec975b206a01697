/*
 * Receives WeChat pay results and reports each one to the user in a one-button dialog. onCreate
 * and onNewIntent both pass the delivered intent to the IWXAPI, which calls back onResp, and only
 * pay-type responses are acted on. On success the confirm button runs checkOrder, which shows a
 * loading dialog while the server is asked for the user's fresh balances, stores them in
 * UserManager, sends two events and then finishes the activity. Failure, cancellation or
 * cancelling any dialog just finishes the activity.
 */
package com.aldano.game.wxapi;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.aldano.game.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_User;
import com.aldano.gamefy.utils.PrefsStore;
import com.aldano.library.dialog.LoadingDialog;
import com.aldano.library.dialog.NormalDialog;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.runtime.event.EventManager;
import com.ixvavel.sdk.NsLive;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

/**
 * Implements IWXAPIEventHandler so that handleIntent can dispatch WeChat requests and responses
 * into onReq and onResp.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "WXPayEntryActivity";

    /**
     * Built in onCreate with the app id from UserManager; onNewIntent uses it and relies on
     * onCreate having already set it.
     */
    private IWXAPI api;
    /**
     * Created lazily by showLoadingDialog and reused for every later show and hide.
     */
    private LoadingDialog mLoadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_result);
        api = WXAPIFactory.createWXAPI(this, UserManager.ins().getAppId());
        // handleIntent parses the launching intent and calls back onReq or onResp on this
        // activity.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent in step with the result being handled when
        // the running activity is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    /**
     * Requests from WeChat are ignored; this screen reacts only to responses.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
        // Responses of any other type fall through with no dialog.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Only errCode 0, -1 and -2 are handled; any other code leaves the activity open with
            // nothing shown.
            if (resp.errCode == 0) {
                NormalDialog dialog = new NormalDialog(this);
                dialog.setNoPomptTitle();
                dialog.setTextDes("支付成功");
                // Cancelling the dialog finishes without calling checkOrder, so balances are
                // refreshed only when the button is pressed.
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                });
                dialog.setButtonOnly("确定", new NormalDialog.DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v, NormalDialog dialog) {
                        // The dialog is dismissed before checkOrder so that the loading dialog is
                        // the only one left on screen; finishing happens later, in the network
                        // callback.
                        dialog.dismiss();
                        checkOrder();
                    }
                });
                dialog.show();
            } else if (resp.errCode == -1) {
                // The failure and cancel branches differ only in their message; in both, the
                // button and cancelling just finish.
                NormalDialog dialog = new NormalDialog(this);
                dialog.setNoPomptTitle();
                dialog.setTextDes("支付失败");
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                });
                dialog.setButtonOnly("确定", new NormalDialog.DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v, NormalDialog dialog) {
                        dialog.dismiss();
                        finish();
                    }
                });
                dialog.show();
            } else if (resp.errCode == -2) {
                NormalDialog dialog = new NormalDialog(this);
                dialog.setNoPomptTitle();
                dialog.setTextDes("取消支付");
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                });
                dialog.setButtonOnly("确定", new NormalDialog.DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v, NormalDialog dialog) {
                        dialog.dismiss();
                        finish();
                    }
                });
                dialog.show();
            }
        }
    }

    /**
     * 检测订单
     */
    private void checkOrder() {
        // The loading dialog covers the server round trip and is hidden as soon as any response
        // arrives.
        showLoadingDialog("更新资产");
        API_User.ins().payFreshCash(TAG, UserManager.ins().getUid(), new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject response, int errno, String errmsg, int retcode, boolean isMock) {
                hideLoadingDialog();
                // Any errno other than 200 skips the update, but the activity still finishes
                // below.
                if (errno == 200) {
                    long enCoins = response.optLong("enable_coins");
                    long gold = response.optLong("gold");
                    UserManager.ins().setEnalbe_coins(enCoins);
                    UserManager.ins().setGold(gold);
                    // Saves the login user only after both fields are set, so the saved record
                    // holds both new values.
                    UserManager.ins().saveUserInfo(UserManager.ins().loginUser);


                    // Sent after the save, with zero arguments and no payload.
                    EventManager.ins().sendEvent(36888, 0, 0, null);
                    EventManager.ins().sendEvent(36898, 0, 0, null);


                    // Calls NsLive only when the stored from_ixvavel flag is true; the flag counts
                    // as false when it is absent.
                    if(PrefsStore.getInstance().getBoolean2("from_ixvavel",false)) {
                        NsLive.onPaySuccess();
                    }
                }
                // Finishing here closes the activity after both successful and failed responses.
                finish();
                return false;
            }
        });
    }


    /**
     * Reuses one dialog: the text is updated on every call, and the dialog is shown only if it is
     * not already visible, so repeated calls don't stack dialogs.
     */
    protected void showLoadingDialog(String message) {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(WXPayEntryActivity.this);
        }
        mLoadingDialog.setContent(message);
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    protected void hideLoadingDialog() {
        // Does nothing if the dialog was never created or is already hidden.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }
}
