/*
 * Tests photo publishing and two network tasks. share initialises the SDK and opens
 * PhotoShareActivity with the given photo paths under "uploadPathList". posts counts the
 * addDynamic requests in the backend's record, which spans earlier tests, so each test compares
 * against a starting count. The task test builds a CollectionRecordTask and a PicsQueryTask with
 * empty id arrays and waits until both callbacks report errors.
 */
package com.ixvavel.sixninexiu.view.photowings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.aldano.backend.TestBackend;
import com.google.gson.JsonObject;
import com.ixvavel.sdk.NsLive;
import com.nineshow.nineshowsdk.R;
import com.sylario.sdk.net.callback.ICallBack;
import com.sylario.sdk.net.callback.IPicsCallBack;
import com.sylario.sdk.net.client.ApiClient;
import com.sylario.sdk.net.request.CollectionRecordTask;
import com.sylario.sdk.net.request.PicsQueryTask;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs on Robolectric so the activity and its views can be built on the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoPublishAndSylarioTasksTest {

    private PhotoShareActivity share(String... photos) {
        NsLive.initSdk(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoShareActivity.class);
        intent.putStringArrayListExtra("uploadPathList", new ArrayList<>(Arrays.asList(photos)));
        return Robolectric.buildActivity(PhotoShareActivity.class, intent).setup().get();
    }

    /**
     * A request counts when its path starts with the addDynamic path, whatever its query.
     */
    private static int posts() throws Exception {
        int n = 0;
        for (RecordedRequest request : TestBackend.get().getRequests()) {
            n += request.getPath().startsWith("/dynamic/dynamic/addDynamic") ? 1 : 0;
        }
        return n;
    }

    /** A taken photo whose real path can't be resolved is reported, not a crash. */
    @Test
    public void takenPhotoWithoutRealPathDoesNotCrash() {
        PhotoShareActivity activity = share("/sdcard/DCIM/a.jpg");
        // Request code 2 with a "camera:" URI is a result that carries no file path.
        activity.onActivityResult(2, Activity.RESULT_OK, new Intent().setData(Uri.parse("camera:shot")));
        assertFalse(activity.isFinishing());
    }

    /** The post fails (the backend has no addDynamic), a photo is deleted, and publish posts again. */
    @Test
    public void publishAgainAfterFailedPostAndDeletedPhoto() throws Exception {
        final int before = posts();
        // Real temp files are used so the photo paths exist.
        PhotoShareActivity activity = share(File.createTempFile("photo", ".jpg").getPath(), File.createTempFile("photo", ".jpg").getPath());
        ((EditText) activity.findViewById(R.id.et_photo_dynamic)).setText("hello");
        final View publish = activity.findViewById(R.id.right_btn);
        publish.performClick();
        // The second tap needs publish to be clickable again, so the wait covers both the recorded
        // post and the button.
        TestBackend.await(() -> posts() == before + 1 && publish.isClickable());
        // Edit mode makes each cell's select control act on its photo; the first cell's control is
        // tapped next.
        activity.findViewById(R.id.tv_edit).performClick();
        GridView grid = (GridView) activity.findViewById(R.id.gridview);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.id_item_select).performClick();
        publish.performClick();
        // Only two posts are expected, one for each tap.
        TestBackend.await(() -> posts() == before + 2 && publish.isClickable());
        assertEquals(before + 2, posts());
    }

    /** An empty id array reaches the callbacks' onError instead of killing the worker thread. */
    @Test
    public void emptyIdsReportAnError() throws Exception {
        ApiClient client = ApiClient.create("mac", "ticket", "app", "secret");
        final List<Throwable> errors = new ArrayList<>();
        // Constructing a task is all the test does with it. Its error arrives later through the
        // callback.
        new CollectionRecordTask(new int[0], client, new ICallBack() {
            public void onSuccess() { }
            public void onError(Throwable error, int errorCode) { errors.add(error); }
        });
        new PicsQueryTask(new int[0], client, new IPicsCallBack() {
            public void onSuccess(List<JsonObject> pics) { }
            public void onNoData() { }
            public void onError(Throwable error, int errorCode) { errors.add(error); }
        });
        // Both errors arrive off the test thread, so the test polls until both are in.
        TestBackend.await(() -> errors.size() == 2);
        assertEquals(2, errors.size());
    }
}
