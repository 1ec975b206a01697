/*
 * Builds one handler per payment type in a public map keyed by TYPE_ALIPAY (0) and TYPE_WECHAT
 * (1). The handlers are created uninitialized, so init still has to run on each one before pay.
 */
package com.aldano.gamefy.ui.pay;

import com.aldano.gamefy.ui.pay.alipay.AlipayHandler;
import com.aldano.gamefy.ui.pay.wechat.WechatPayHandler;

import java.util.HashMap;
import java.util.Map;

public class PayManager {
    public Map<Integer, PayHandler> handlers = new HashMap<>();

    public static final int TYPE_ALIPAY = 0;
    public static final int TYPE_WECHAT = 1;

    public PayManager() {
        handlers.put(TYPE_ALIPAY, new AlipayHandler());
        handlers.put(TYPE_WECHAT, new WechatPayHandler());
    }
}
