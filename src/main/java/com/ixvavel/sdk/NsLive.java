/*
 * Static entry point for a host app. initSdk hands the Application to NineShowApplication, and the
 * host registers an InsActionListener that can be read back through getInsActionListener. The host
 * reports login, pay and share results through the onXxxSuccess methods, which do no work
 * themselves: each builds a Message and queues it on a main-looper Handler, so the triggered work
 * runs later on the UI thread whichever thread called. Room entry, the exchange screen and logout
 * pass straight through to CommonUtil2.
 */
package com.ixvavel.sdk;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.common.util.CommonUtil2;
import com.ixvavel.sixninexiu.common.util.ShareHelper;
import com.ixvavel.sixninexiu.login.LoginHelper;

/**
 * SDK api 接口，供第三方调用
 * 外部回调通过主线程的 sHandler 分发
 */
public final class NsLive {
    public static final int NORMAL_SHARE_REQCODE = 233;

    /**
     * Bound to the main looper when the class loads, so handleMessage runs on the UI thread even
     * when the success callbacks are invoked from a background thread.
     */
    @SuppressLint("HandlerLeak")
    private static Handler sHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_LOGIN:
                    // The Bundle is built in onLoginSuccess; the "unid" and "accessToken" keys
                    // read here must match the ones written there.
                    final Bundle data = (Bundle) msg.obj;
                    LoginHelper.loginWithCredentials(data.getString("unid"), data.getString("accessToken"));
                    break;
                case MSG_SHARE:
                    ShareHelper.reportShare();
                    break;
            }
        }
    };
    /**
     * Used as msg.what and switched on in handleMessage, so the values must stay distinct.
     */
    private static final int MSG_LOGIN = 0;
    private static final int MSG_SHARE = 2;
    private static final int MSG_PAY = 1;

    /**
     * Null until setInsActionListener is called; a later call replaces the earlier listener.
     */
    private static InsActionListener mInsActionListener = null;

    public static void initSdk(Application application) {

        NineShowApplication.getInstance().init(application);

    }

    public static void setInsActionListener(InsActionListener listener) {
        mInsActionListener = listener;
    }

    public static InsActionListener getInsActionListener() {
        return mInsActionListener;
    }

    /**
     * 进入房间
     *
     * @param context  上下文相关
     * @param roomId   房间号
     * @param userId   主播id
     * @param userBase 主播信息
     */
    public static void enterRoom(Context context, String roomId, String userId, AnchorInfo userBase) {
        CommonUtil2.enterLiveRoom(context, roomId, userId, userBase);
    }

    /**
     * 进入兑换界面
     */
    public static void startExchangeActivity(Context context) {
        CommonUtil2.startExchangeActivity(context);
    }

    /**
     * 登录成功后由外部去触发
     *
     * @param unid
     * @param accessToken
     */
    public static void onLoginSuccess(String unid, String accessToken) {
        if (null != sHandler) {
            Message msg = sHandler.obtainMessage();
            msg.what = MSG_LOGIN;
            Bundle data = new Bundle();
            data.putString("unid", unid);
            data.putString("accessToken", accessToken);
            msg.obj = data;
            // Sending only queues the message, so the credential login happens after this method
            // has returned.
            sHandler.sendMessage(msg);
        }
    }

    /**
     * 支付成功后由外部触发
     */
    public static void onPaySuccess() {
        if (null != sHandler) {
            Message msg = sHandler.obtainMessage();
            msg.what = MSG_PAY;
            sHandler.sendMessage(msg);
        }
    }

    /**
     * 分享成功后由外部触发
     */
    public static void onShareSuccess() {
        if (null != sHandler) {
            Message msg = sHandler.obtainMessage();
            msg.what = MSG_SHARE;
            sHandler.sendMessage(msg);
        }
    }

    public static void logoutIxvaVel() {
        CommonUtil2.logout();
    }

}
