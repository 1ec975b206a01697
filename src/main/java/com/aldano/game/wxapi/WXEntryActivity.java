/*
 * Inherits all WeChat callback handling from the Umeng WXCallbackActivity base and adds nothing.
 */
package com.aldano.game.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
	
}
