/*
 * Adds nothing to UMeng's Weibo share callback activity; it only gives that behavior a class name
 * in this package.
 */
package com.aldano.gamefy;

import com.umeng.socialize.media.WBShareCallBackActivity;


public class WBShareActivity extends WBShareCallBackActivity {


}
