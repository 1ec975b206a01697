/*
 * Sends a WeChat payment request. pay parses the order string as JSON, copies its fields into a
 * PayReq and passes that to an IWXAPI built from the context stored by init. init only stores the
 * context, and the sandbox flag is not used. The callback is never invoked here, and malformed
 * JSON only prints a stack trace.
 */
package com.aldano.gamefy.ui.pay.wechat;

import android.content.Context;
import android.util.Log;

import com.aldano.gamefy.ui.activity.BasePayActivity;
import com.aldano.gamefy.ui.pay.PayHandler;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WechatPayHandler extends PayHandler {
    private IWXAPI api;
    private Context context;

    @Override
    public void init(Context context, boolean IS_SANDBOX) {
        this.context = context;

    }

    @Override
    public void pay(String order, BasePayActivity.PayCallback2 callback) {
        try {
            // A new IWXAPI is created and registered on every pay call from the stored context, so
            // init must have run first.
            api = WXAPIFactory.createWXAPI(context, "");
            api.registerApp("");
            JSONObject json = new JSONObject(order);

            PayReq req = new PayReq();
            // optString does not throw on a missing key, so only unparseable JSON reaches the
            // catch block.
            req.appId = json.optString("appid");
            req.partnerId = json.optString("partnerid");
            req.prepayId = json.optString("prepayid");
            req.packageValue = json.optString("package");
            req.nonceStr = json.optString("noncestr");
            req.timeStamp = json.optString("timestamp");
            req.sign = json.optString("sign");

            // Collects six request fields as name-value pairs in alphabetical key order; sign is
            // not among them.
            List<NameValuePair> signParams = new LinkedList<NameValuePair>();
            signParams.add(new NameValuePair("appid", req.appId));
            signParams.add(new NameValuePair("noncestr", req.nonceStr));
            signParams.add(new NameValuePair("package", req.packageValue));
            signParams.add(new NameValuePair("partnerid", req.partnerId));
            signParams.add(new NameValuePair("prepayid", req.prepayId));
            signParams.add(new NameValuePair("timestamp", req.timeStamp));
            Log.e("sing2", req.sign);
            // Hands the request to the WeChat app; the outcome is not reported back to this
            // method.
            api.sendReq(req);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Mutable name-value holder. It is an inner class, so each instance keeps a reference to its
     * WechatPayHandler.
     */
    public class NameValuePair {

        private String name;
        private String value;

        public NameValuePair(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
