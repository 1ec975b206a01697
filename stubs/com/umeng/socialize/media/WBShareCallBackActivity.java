// Stand-in for Umeng share (com.umeng.umsdk:share-core 6.x, which no registry serves): the activity Weibo returns to after a share. No Weibo client answers here, so it closes at once.
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
