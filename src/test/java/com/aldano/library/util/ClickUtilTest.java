package com.aldano.library.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ClickUtilTest {

    @Test
    public void oneClickMayCheckTwiceButASecondTapIsDropped() throws Exception {
        // A send button's click checks once on entry and once more before sending.
        assertFalse(ClickUtil.isFastDoubleClick());
        Thread.sleep(5);
        assertFalse(ClickUtil.isFastDoubleClick());
        shadowOf(Looper.getMainLooper()).idle();
        // the next tap within 500 ms
        assertTrue(ClickUtil.isFastDoubleClick());
    }
}
