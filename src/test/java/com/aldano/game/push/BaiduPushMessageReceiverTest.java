/*
 * Checks that tapping a push notification starts SplashActivity and passes the notification's
 * custom content unchanged as the "push_extra" string extra. @Config swaps in a plain Application,
 * so the program's own application class does not run in this test.
 */
package com.aldano.game.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.aldano.gamefy.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaiduPushMessageReceiverTest {

    @Test
    public void aTappedNotificationHandsItsPushJsonToTheStart() {
        Application app = RuntimeEnvironment.getApplication();
        // A JSON payload like the ones real pushes carry; it is compared as a whole string, not
        // parsed.
        String content = "{\"type\":1,\"newsId\":\"42\"}";
        new BaiduPushMessageReceiver().onNotificationClicked(app, "title", "text", content);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), started.getComponent().getClassName());
        // The content must arrive exactly as given, with nothing decoded or rebuilt along the way.
        assertEquals(content, started.getStringExtra("push_extra"));
    }
}
