/*
 * Robolectric test that starts PhotoShareActivity with an intent holding two photo paths under
 * "uploadPathList". It checks the grid's adapter count, then clicks the face icon and checks that
 * the face panel shows and its pager has pages.
 */
package com.ixvavel.sixninexiu.view.photowings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.ixvavel.sdk.NsLive;
import com.ixvavel.sixninexiu.view.FaceViewPager;
import com.nineshow.nineshowsdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PhotoShareActivityTest {

    /** Started as PhtotoWingsActivity hands on the picked photos: they show with an add cell, and the face button opens the face pages. */
    @Test
    public void showsThePickedPhotosAndOpensTheFacePages() {
        NsLive.initSdk(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoShareActivity.class);
        intent.putStringArrayListExtra("uploadPathList", new ArrayList<>(Arrays.asList("/sdcard/DCIM/a.jpg", "/sdcard/DCIM/b.jpg")));
        // setup() takes the activity through create, start and resume, so its views are laid out
        // before they are looked up.
        PhotoShareActivity activity = Robolectric.buildActivity(PhotoShareActivity.class, intent).setup().get();
        // Two paths give a count of 3, one more than the photos, for the add cell.
        assertEquals(3, ((GridView) activity.findViewById(R.id.gridview)).getAdapter().getCount());
        // The click runs synchronously on Robolectric's main looper, so the visibility can be
        // checked right after.
        activity.findViewById(R.id.live_face_icon).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_faceView).getVisibility());
        FaceViewPager faces = (FaceViewPager) activity.findViewById(R.id.face_viewpager);
        // The face pager has to have at least one page once the panel opens.
        assertTrue(faces.getAdapter().getCount() > 0);
    }
}
