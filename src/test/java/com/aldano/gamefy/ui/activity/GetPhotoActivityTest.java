/*
 * Checks that GetPhotoActivity copes when the camera reports success but no photo file can be
 * read. Each test starts the activity with the take-photo action and takes back the camera Intent
 * it launched. It then answers that Intent with RESULT_OK and an empty Intent, and drains the main
 * looper so the activity's queued handling runs before the asserts.
 */
package com.aldano.gamefy.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.aldano.gamefy.R;
import com.aldano.library.runtime.event.EventListener;
import com.aldano.library.runtime.event.EventManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Taking a photo for the user centre: the camera's answer comes back to the screen that asked. */
@RunWith(RobolectricTestRunner.class)
public class GetPhotoActivityTest {

    @Test
    public void aCaptureWithNoFileToReadShowsNoPhotoInsteadOfCrashing() {
        // As ImagePickerManager.takePhoto starts it; no camera app here, so no output file is named.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GetPhotoActivity.class)
                .setAction(GetPhotoActivity.ACTION_TAKE_PHOTO);
        // setup() runs create, start and resume; the camera request goes out during these.
        GetPhotoActivity activity = Robolectric.buildActivity(GetPhotoActivity.class, intent).setup().get();
        // receiveResult matches the answer to a request by its Intent, so it must be the exact
        // Intent the activity started.
        Intent camera = shadowOf(activity).getNextStartedActivity();
        // An empty result Intent carries no data, so there is no file to read.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        // The toast uses a custom view, so its text is read from the view's R.id.toast child.
        assertEquals(activity.getString(R.string.photo_empty),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast)).getText().toString());
    }

    @Test
    public void aCaptureWithNoFileClosesAndAnswersTheCallerAsACancel() {
        // A one-element array lets the lambda write the value back; -1 means the event never
        // arrived.
        final int[] answer = {-1};
        EventListener caller = (what, arg1, arg2, obj) -> answer[0] = arg1;
        // Registered before the activity is built, so an event sent while the result is handled is
        // caught.
        EventManager.ins().registListener(4100, caller);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GetPhotoActivity.class)
                .setAction(GetPhotoActivity.ACTION_TAKE_PHOTO);
        GetPhotoActivity activity = Robolectric.buildActivity(GetPhotoActivity.class, intent).setup().get();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        // EventManager.ins() is shared across tests, so the listener is removed before the asserts
        // can fail and skip this line.
        EventManager.ins().removeListener(4100, caller);
        assertTrue(activity.isFinishing());
        // The event must have fired with arg1 set to 1.
        assertEquals(1, answer[0]);
    }
}
