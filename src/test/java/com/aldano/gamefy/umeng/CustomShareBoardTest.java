/*
 * Drives the video detail screen and the live share sheet under Robolectric to check two share
 * paths. The first test opens the screen for video 7 and waits for the head view's title to fill.
 * It then clicks the share button, takes the latest popup as the board and clicks its rl_qq entry,
 * expecting a toast with the share_failed text and the board closed. The second test builds a
 * LiveSharePop directly and swaps its private shareHelper for a recorder, then checks which URL a
 * click reaches. find walks the view tree to reach the head view.
 */
package com.aldano.gamefy.umeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.aldano.backend.TestBackend;
import com.aldano.gamefy.R;
import com.aldano.gamefy.ui.activity.VideoDetailActivity;
import com.aldano.gamefy.ui.popup.LiveSharePop;
import com.aldano.gamefy.ui.view.VideoDetailHeadView;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The share board as the video detail screen opens it (the head's share button), sharing to QQ
 * through Umeng, whose stand-in reports an error; and the live room's share sheet.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomShareBoardTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.get();
        Application application = RuntimeEnvironment.getApplication();
        // Grants every permission the app's manifest requests, read back through PackageManager,
        // so permission checks made by the screens succeed.
        shadowOf(application).grantPermissions(application.getPackageManager()
                .getPackageInfo(application.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
    }

    @Test
    public void aFailedShareIsToldToTheUserAndClosesTheBoard() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class).putExtra("vid", 7);
        // setup() takes the activity through create, start and resume, so the layout exists before
        // the head view is searched for.
        VideoDetailActivity activity = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();
        final VideoDetailHeadView head = find(activity.getWindow().getDecorView(), VideoDetailHeadView.class);
        // The board shares the video the backend described, so wait for it.
        TestBackend.await(() -> ((TextView) head.findViewById(R.id.tv_title)).getText().length() > 0);

        head.findViewById(R.id.ib_share).performClick();
        // Robolectric records popups shown in the application; the latest one is the board only if
        // the click showed no other popup after it.
        final PopupWindow board = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("the share board opens", board instanceof CustomShareBoard && board.isShowing());

        board.getContentView().findViewById(R.id.rl_qq).performClick();
        // The closing and the toast are both awaited because they come after the click only
        // through a later callback; checking at once would still see the board open.
        TestBackend.await(() -> !board.isShowing() && ShadowToast.getLatestToast() != null);

        Toast toast = ShadowToast.getLatestToast();
        assertNotNull("the failure is told", toast);
        // The toast carries its own view, so its text is read from the R.id.toast TextView inside
        // it.
        assertEquals(activity.getString(R.string.share_failed),
                ((TextView) toast.getView().findViewById(R.id.toast)).getText().toString());
        assertFalse("the board closes", board.isShowing());
    }

    @Test
    public void aLiveSheetSharesTheVideoItWasGiven() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LiveSharePop pop = new LiveSharePop(activity, LiveSharePop.ShareFrom.SCREEN_LIVE, "Share");
        final String[] sent = new String[1];
        // shareHelper is private, so reflection replaces it with an anonymous subclass that
        // records the URL instead of sharing.
        java.lang.reflect.Field helper = LiveSharePop.class.getDeclaredField("shareHelper");
        helper.setAccessible(true);
        helper.set(pop, new ShareHelper(activity, null) {
            @Override
            public void shareVideo(SHARE_MEDIA target, String title, String desc, String videoUrl) {
                sent[0] = videoUrl;
            }
        });
        // The video is handed over before the click, so the click has a URL to pass on.
        pop.shareVideo("Clip", "A clip", "http://example.com/clip.mp4");
        pop.getContentView().findViewById(R.id.iv_qq).performClick();
        assertEquals("http://example.com/clip.mp4", sent[0]);
    }

    /**
     * Depth-first search that checks the view itself before its children, in child order, and
     * returns the first view of the given type, or null if none matches.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
