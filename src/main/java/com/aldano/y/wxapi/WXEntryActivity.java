/*
 * Declares an empty activity whose behavior comes entirely from WXCallbackActivity.
 */
package com.aldano.y.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity  extends WXCallbackActivity {
}
