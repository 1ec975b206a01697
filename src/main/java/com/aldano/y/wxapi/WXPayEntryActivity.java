/*
 * Receives WeChat payment results and shows a dialog for success, failure or cancellation; on
 * success, the dialog's button starts a server refresh of the user's balances. onCreate and
 * onNewIntent pass each intent to the WeChat API, which calls back into onResp. checkOrder shows a
 * loading dialog, requests balances, stores enable_coins and gold in UserManager, saves them,
 * sends two events and then finishes the activity. The two loading-dialog helpers share one lazily
 * created instance.
 */
package com.aldano.y.wxapi;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.aldano.game.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_User;
import com.aldano.library.dialog.LoadingDialog;
import com.aldano.library.dialog.NormalDialog;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.runtime.event.EventManager;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

/**
 * 微信支付回调。 这个类的名字必须是WXPayEntryActivity，否则回调不到这里
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "WXPayEntryActivity";
    /**
     * Created in onCreate with the app id from UserManager, so onNewIntent relies on onCreate
     * having run first.
     */
    private IWXAPI api;
    /**
     * Created lazily by showLoadingDialog and reused across calls.
     */
    private LoadingDialog mLoadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_result);
        api = WXAPIFactory.createWXAPI(this, UserManager.ins().getAppId());
        // Passing this as the handler routes the decoded result to onResp or onReq.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent consistent when a reused instance receives a
        // new result.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }


    @Override
    public void onResp(BaseResp resp) {
        Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
        // Responses of other types are ignored, as are pay results whose code is not 0, -1 or -2.
        // In those cases no dialog appears and the activity stays open.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            NormalDialog mDialog = null;
            if (resp.errCode == 0) {//成功
                mDialog = new NormalDialog(this);
                mDialog.setNoPomptTitle();
                mDialog.setTextDes("支付成功");
                // Cancelling the success dialog closes the activity without calling checkOrder, so
                // balances are not refreshed on that path.
                mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                });
                mDialog.setButtonOnly("确定", new NormalDialog.DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View viewId, NormalDialog dialog) {
                        dialog.dismiss();
                        // Only this button starts the balance refresh. The activity is finished
                        // later, inside the request callback, not here.
                        checkOrder();
                    }
                });
                mDialog.show();
            } else if (resp.errCode == -1) {//错误
                mDialog = new NormalDialog(this);
                mDialog.setNoPomptTitle();
                mDialog.setTextDes("支付失败");
                mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                });
                mDialog.setButtonOnly("确定", new NormalDialog.DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View viewId, NormalDialog dialog) {
                        dialog.dismiss();
                        finish();
                    }
                });
                mDialog.show();
            } else if (resp.errCode == -2) {//取消
                mDialog = new NormalDialog(this);
                mDialog.setNoPomptTitle();
                mDialog.setTextDes("取消支付");
                mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                });
                mDialog.setButtonOnly("确定", new NormalDialog.DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View viewId, NormalDialog dialog) {
                        dialog.dismiss();
                        finish();
                    }
                });
                mDialog.show();
            }
        }
    }
    private  void checkOrder(){
        showLoadingDialog("更新资产");
        API_User.ins().payFreshCash("WXPayEntryActivity",UserManager.ins().getUid(), new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject result, int status, String error, int count, boolean fromCache) {
                hideLoadingDialog();
                // Balances are applied only on status 200. optLong returns 0 for a missing key, so
                // an absent field sets that balance to zero.
                if (status == 200) {
                   long  amount = result.optLong("enable_coins");
                    long  account = result.optLong("gold");
                    UserManager.ins().setEnalbe_coins(amount);
                    UserManager.ins().setGold(account);
                    // Saving after both setters persists the updated coins and gold together.
                    UserManager.ins().saveUserInfo(UserManager.ins().loginUser);
                    /**
                     * client 刷新用户资产
                     */
                    EventManager.ins().sendEvent(36888,0,0,null);
                    EventManager.ins().sendEvent(36898,0,0,null);
                 }
                // This runs whatever the status, so a failed refresh still closes the activity
                // without any message.
                finish();
                return false;
            }
        });
    }

    protected void showLoadingDialog(String msg) {
        if (mLoadingDialog == null)
            mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.setContent(msg);
        // Calling again while the dialog is visible only updates its text instead of showing it a
        // second time.
        if (!mLoadingDialog.isShowing()){
            mLoadingDialog.show();
        }
    }
    protected void hideLoadingDialog() {
        // Does nothing if no loading dialog was ever created or if it is already hidden.
        if (mLoadingDialog != null&&mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }
}
