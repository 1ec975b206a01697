/*
 * Tests three screen behaviours under Robolectric against the test backend, each through the view
 * tree the way a user would see it. A game page's failed banner request must leave a retry button
 * and no loading text. A match's bet options must report the server's refusal and survive an
 * accepted bet whose reply carries no data. The camera live set-up's bitrate wheel must keep its
 * shown bitrate when confirmed unturned. Every test stores the one screen it opens in the shared
 * field so the teardown can close it.
 */
package com.aldano.gamefy.ui.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.aldano.backend.TestBackend;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.ui.activity.CameraLiveSetupActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * A game's match page whose banner request fails, a match's refused bet, and the camera live set-up's bitrate wheel.
 */
@RunWith(RobolectricTestRunner.class)
public class MatchPageAndLiveSetupTest {
    /**
     * The one screen the running test opened; closeScreen drives it through pause, stop and
     * destroy, and it stays null if the test fails before opening one.
     */
    private ActivityController<?> controller;

    @Before
    public void startBackend() throws Exception {
        // The returned backend is dropped; the call is made for its effect, before any screen is
        // built.
        TestBackend.get();
        Application application = RuntimeEnvironment.getApplication();
        // Grants each permission the package's manifest requests, read with GET_PERMISSIONS, so
        // the screens run as if every request were accepted.
        shadowOf(application).grantPermissions(application.getPackageManager()
                .getPackageInfo(application.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
    }

    @After
    public void closeScreen() {
        // Null when no screen was opened, so there is nothing to tear down.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** The visible view under root that shows exactly this text, or null. */
    private static View shown(View root, String text) {
        // TestBackend.find gives a TextView or null, and isShown is true only when the view and
        // every ancestor are visible and attached.
        TextView view = TestBackend.find(root, text);
        return view != null && view.isShown() ? view : null;
    }

    @Test
    public void aGamePageWhoseBannerFailsStopsLoadingAndOffersARetry() throws Exception {
        // backend/watch/getNearWatch/type=99.json: the banner of game 99 answers status 500.
        ActivityController<FragmentActivity> page = Robolectric.buildActivity(FragmentActivity.class).setup();
        controller = page;
        // A bare FragmentActivity hosts the fragment in a FrameLayout with a generated id, so the
        // transaction has a container to add into.
        FrameLayout content = new FrameLayout(page.get());
        content.setId(View.generateViewId());
        page.get().setContentView(content);
        // commitNow adds the page synchronously, so its views exist before the wait below starts
        // polling.
        page.get().getSupportFragmentManager().beginTransaction()
                .add(content.getId(), MatchInfoFragment2.newInstance(99, 0)).commitNow();
        final View root = page.get().getWindow().getDecorView();
        final String retry = page.get().getString(R.string.def_empty_button_retry);
        // Waits for the retry button; the next two lines then check it is shown and that the
        // loading text is gone.
        TestBackend.await(() -> shown(root, retry) != null);
        assertNotNull(shown(root, retry));
        assertEquals(null, shown(root, page.get().getString(R.string.def_loading_text)));
    }

    /** A logged-in user's tap on the option of the match's first bet. */
    private void bet(final String option) throws Exception {
        // The uid is set before the fragment is built so the tap counts as a logged-in user's;
        // each caller resets it to null afterwards, since UserManager's state outlives the test.
        UserManager.ins().loginUser.setUid("9001");
        ActivityController<FragmentActivity> page = Robolectric.buildActivity(FragmentActivity.class).setup();
        controller = page;
        FrameLayout content = new FrameLayout(page.get());
        content.setId(View.generateViewId());
        page.get().setContentView(content);
        page.get().getSupportFragmentManager().beginTransaction()
                .add(content.getId(), MatchLiveGuessFragment.newInstance("31", "3")).commitNow();
        final View root = page.get().getWindow().getDecorView();
        // Waits for the option's text, then clicks its parent view rather than the TextView
        // itself.
        TestBackend.await(() -> shown(root, option) != null);
        ((View) shown(root, option).getParent()).performClick();
    }

    @Test
    public void aRefusedBetTellsTheServersMessage() throws Exception {
        // backend/g_match/gMatchBet.json refuses the bet
        bet("Test Tigers胜");
        // Waits for any toast; the uid is cleared before the assertions so a failing one does not
        // leave it set for later tests.
        TestBackend.await(() -> ShadowToast.getLatestToast() != null);
        UserManager.ins().loginUser.setUid(null);
        assertNotNull("the refusal is told", ShadowToast.getLatestToast());
        // Reads the toast's custom view and its R.id.toast text rather than the toast's plain
        // text.
        assertEquals("Not enough coins", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast)).getText().toString());
    }

    /**
     * Counts the requests already recorded, so the wait below uses skip(asked) to look only at
     * those this bet sends.
     */
    @Test
    public void aTakenBetWhoseReplyHasNoDataKeepsThePageUp() throws Exception {
        // backend/g_match/gMatchBet/teamId=22.json takes the bet and sends no data
        int asked = TestBackend.get().getRequests().size();
        bet("Test Wolves胜");
        TestBackend.await(() -> TestBackend.get().getRequests().stream().skip(asked).anyMatch(r -> r.getPath().equals("/g_match/gMatchBet")));
        // Lets 200 ms of real time pass for the reply to arrive, then runs everything queued on
        // the main looper, so any reaction to the empty reply has run before the page is checked.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        UserManager.ins().loginUser.setUid(null);
        assertNotNull(shown(controller.get().getWindow().getDecorView(), "Test Wolves胜"));
    }

    @Test
    public void okOnTheBitrateWheelWithoutTurningItKeepsTheShownBitrate() throws Exception {
        // The set-up screen is started with a roomid extra, as a caller of CameraLiveSetupActivity
        // would pass it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraLiveSetupActivity.class).putExtra("roomid", "1001");
        ActivityController<CameraLiveSetupActivity> setup = Robolectric.buildActivity(CameraLiveSetupActivity.class, intent).setup();
        controller = setup;
        TextView bitrate = setup.get().findViewById(R.id.tv_bitrate);
        String before = bitrate.getText().toString();
        // Tapping the bitrate row opens the wheel as a popup window, which is then fetched from
        // the application's shadow.
        setup.get().findViewById(R.id.rl_bitrate).performClick();
        View wheel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        wheel.findViewById(R.id.btn_ok).performClick();
        // Guards the equality below from passing only because both texts are empty.
        assertTrue(before.length() > 0);
        assertEquals(before, bitrate.getText().toString());
    }
}
