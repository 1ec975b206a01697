package com.ixvavel.sdk;

import android.content.Context;

/**
 * nineshowsdk监听接口，用于通知外部的一些操作，不使用可空实现
 */
public interface InsActionListener {

    /**
     * 登录处打开第三方登录界面
     */
    void startLoginActivity(Context context);

    /**
     * 支付处打开第三方支付方式界面
     */
    void startPayActivity(Context context);

    /**
     * 分享处打开第三方分享界面
     */
    void startShareActivity(Context context, NSShareEntry entry);


}
