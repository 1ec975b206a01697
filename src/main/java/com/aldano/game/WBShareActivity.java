/*
 * Empty subclass of the Weibo share callback activity; it inherits all of that activity's
 * behaviour.
 */
package com.aldano.game;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}
