/*
 * Each test signs the tester in through RoomScreensTest.signInTester, builds the screen that shows
 * an adapter's list from the Intent its opener would send, waits for TestBackend's answers and
 * checks rows the adapter produces. Rows are taken from the adapter's getView rather than from the
 * list's children, so they can be checked whether or not the list has laid them out. started
 * builds whichever activity the last recorded Intent names, and findGrid finds the first grid in a
 * view tree; both assume what they look for exists and fail with an exception when it does not.
 */
package com.ixvavel.sixninexiu.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.aldano.backend.TestBackend;
import com.google.gson.Gson;
import com.ixvavel.sdk.RoomScreensTest;
import com.ixvavel.sixninexiu.activity.AnchorVideoInfoActivity;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.AnchorVideo;
import com.ixvavel.sixninexiu.fragment.AnchorVideoInfoFragment;
import com.ixvavel.sixninexiu.fragment.VideoHotRankFragment;
import com.ixvavel.sixninexiu.interfg.PersonalCenterFragmentNew;
import com.nineshow.nineshowsdk.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Lists drawn by the adapters of com.ixvavel.sixninexiu.adapter, on the screens that show them,
 * for the user signed in as in RoomScreensTest.
 */
@RunWith(RobolectricTestRunner.class)
public class AdapterScreensTest {
    private Application application;

    @Before
    public void signIn() throws Exception {
        // Starts the backend, grants the requested permissions, initialises the SDK and sets the
        // user with uid 90001.
        RoomScreensTest.signInTester();
        application = RuntimeEnvironment.getApplication();
    }

    @After
    public void signOut() {
        // Only the user is cleared; these tests set no UserManager2 account or password.
        NineShowApplication.setUser(null);
    }

    @Test
    public void hotRankNumbersTheRowsAfterTheMedalsFromFour() throws Exception {
        // AnchorVideoAdapter: a tapped video opens its page, whose rank tab lists the video's fans
        // (backend/dynamic/video/getHotRank/videoid=7301.json, five fans)
        AnchorVideo video = new Gson().fromJson("{\"id\":7301,\"video_title\":\"clip\"}", AnchorVideo.class);
        Bundle bundle = new Bundle();
        // The video goes in a Bundle under "videoInfo", and that Bundle in the Intent under
        // "bundle".
        bundle.putSerializable("videoInfo", video);
        Intent intent = new Intent(application, AnchorVideoInfoActivity.class)
                .putExtra("CLASSFRAMENT", AnchorVideoInfoFragment.class).putExtra("bundle", bundle);
        FragmentActivity page = Robolectric.buildActivity(AnchorVideoInfoActivity.class, intent).setup().get();
        // The page's main fragment sits in the container; the rank list is one of its child
        // fragments.
        Fragment info = page.getSupportFragmentManager().findFragmentById(R.id.container);
        VideoHotRankFragment rank = null;
        // The last VideoHotRankFragment found wins; if there is none, rank stays null and the
        // lookup below throws.
        for (Fragment child : info.getChildFragmentManager().getFragments()) {
            if (child instanceof VideoHotRankFragment) {
                rank = (VideoHotRankFragment) child;
            }
        }
        final ListView list = (ListView) rank.getView().findViewById(R.id.listview);
        // Five rows, one per fan in the answer.
        TestBackend.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
        ListAdapter adapter = list.getAdapter();
        // the first three rows carry medals; the fourth and fifth fans read 4 and 5
        assertEquals("4", ((TextView) adapter.getView(3, null, list).findViewById(R.id.tv_index)).getText().toString());
        assertEquals("5", ((TextView) adapter.getView(4, null, list).findViewById(R.id.tv_index)).getText().toString());
    }

    @Test
    public void signCalendarOpensForAUserWithNoSignedDayThisMonth() throws Exception {
        // PersonalCenterFragmentNew: 每日签到 asks for the month's sign data (backend/sign/signInfo.json:
        // 31 days, two reward boxes, no day signed yet so no day list) and opens the calendar
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        room.startActivity(new Intent(room, SubPageActivity.class).putExtra("CLASSFRAMENT", PersonalCenterFragmentNew.class));
        Activity centre = started(room);
        // TestBackend.find gives the view showing the word.
        View sign = TestBackend.find(centre.getWindow().getDecorView(), "每日签到");
        // Climbs from the word's own view to the first ancestor with a click listener, since the
        // word itself may not be the control.
        while (!sign.hasOnClickListeners()) {
            sign = (View) sign.getParent();
        }
        sign.performClick();
        // The calendar starts only after the sign data answers, so the wait is for an Intent to be
        // recorded, peeked without taking it.
        TestBackend.await(() -> shadowOf(centre).peekNextStartedActivity() != null);
        Activity calendar = started(centre);
        GridView grid = findGrid(calendar.getWindow().getDecorView());
        // One cell per day of the 31-day month in the answer.
        assertEquals(31, grid.getAdapter().getCount());
        // a day without a reward shows the sign-in reward, uncovered
        View first = grid.getAdapter().getView(0, null, grid);
        assertEquals(View.GONE, first.findViewById(R.id.iv_sign_gv_item_cover).getVisibility());
        // Checks the resource the coin drawable was created from, which identifies the sign-in
        // reward icon.
        assertEquals(R.drawable.sign_100exp_icon, shadowOf(((android.widget.ImageView) first.findViewById(R.id.iv_sign_gv_item_coin)).getDrawable()).getCreatedFromResId());
    }

    private static GridView findGrid(View view) {
        // Depth-first in child order, so the first grid met is returned; null when the tree holds
        // none.
        if (view instanceof GridView) {
            return (GridView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            GridView found = findGrid(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Opens the screen that the given one started last. */
    private static Activity started(Activity from) throws Exception {
        // Taking the Intent removes it, so each started activity is opened once; with none
        // recorded, next is null and the lookup throws.
        Intent next = shadowOf(from).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        // The condition never holds, so this waits out its time and lets the new screen's first
        // answers arrive before it is returned.
        TestBackend.await(() -> false);
        return screen;
    }
}
