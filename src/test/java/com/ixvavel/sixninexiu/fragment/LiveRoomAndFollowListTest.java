/*
 * Drives the entered live room and the follow list with real views and the recorded backend.
 * enteredRoom enters through NsLiveTest and runs two seconds of main-looper work before returning
 * the LivePlayFragment. tapMoreEntry builds a drawer cell straight from the grid's adapter and
 * passes its clickable view to onLayoutClick. The room's private handler and the list fragment's
 * private request method are reached by reflection. Follow-list requests are read back from the
 * backend's record with followListPages, counted from a starting point because the record holds
 * earlier tests' requests too.
 */
package com.ixvavel.sixninexiu.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.aldano.backend.TestBackend;
import com.ixvavel.sdk.NsLive;
import com.ixvavel.sdk.NsLiveTest;
import com.ixvavel.sixninexiu.activity.FeedbackActivity;
import com.ixvavel.sixninexiu.activity.MBLiveRoomActivity;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.broadcast.EventBus;
import com.nineshow.nineshowsdk.R;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The live room's more drawer, follow button and audio switch, and the follow list's paging, each on the stored room and list data. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomAndFollowListTest {

    /**
     * The two idle seconds let delayed room-setup messages run before a test touches the views.
     */
    private static LivePlayFragment enteredRoom() throws Exception {
        MBLiveRoomActivity activity = NsLiveTest.enterRoom();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return (LivePlayFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Taps the more drawer's entry at index (as its cell reports a tap) and waits for it to act. */
    private static void tapMoreEntry(LivePlayFragment play, int index) {
        GridView entries = play.getView().findViewById(R.id.gridview_bottom);
        // Asking the adapter for the cell avoids a grid layout pass; the cell's more_item view is
        // what a tap would hand to onLayoutClick.
        View cell = entries.getAdapter().getView(index, null, entries);
        play.onLayoutClick(cell.findViewById(R.id.more_item));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void networkCheckOpensFeedbackForAVideoAddressWithoutPort() throws Exception {
        LivePlayFragment play = enteredRoom();
        // the room's video_domain is rtmp://127.0.0.1/live/ (backend/v2/room_live/enterRoom.json)
        tapMoreEntry(play, 8);
        // The network check for this port-less address must start FeedbackActivity.
        Intent next = shadowOf(play.getActivity()).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void followSuccessHidesTheHeadersFollowButton() throws Exception {
        LivePlayFragment play = enteredRoom();
        View follow = play.getRoomFragment().getView().findViewById(R.id.tv_add_attention);
        // idle then delivers the follow-success event to the room header.
        EventBus.getInstance().send("action_attention_success", EventBus.DEFAULT_TYPE, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, follow.getVisibility());
    }

    @Test
    public void audioSwitchAfterTheAnchorLeftKeepsTheRoom() throws Exception {
        LivePlayFragment play = enteredRoom();
        // the room socket's message that the anchor (artistuid 7001) ended the broadcast
        Field handler = LivePlayFragment.class.getDeclaredField("handler");
        handler.setAccessible(true);
        Message.obtain((Handler) handler.get(play), 80000,
                "{\"msghead\":{\"msgid\":2,\"rid\":\"52001\",\"uid\":7001},\"msgbody\":{\"roomcount\":2}}").sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        // Entry 5 is the switch the test name calls the audio switch. After the anchor's leave
        // message it must not put the room into audio-only mode.
        tapMoreEntry(play, 5);
        assertFalse(play.audioOnly);
    }

    @Test
    public void loadMoreAfterARefreshAsksForTheSecondPage() throws Exception {
        // The backend is fetched and the SDK initialised before the follow list is opened.
        TestBackend.get();
        NsLive.initSdk(RuntimeEnvironment.getApplication());
        // Requests from earlier tests are counted first, so only this list's pages are compared.
        int before = followListPages().size();
        Activity follows = Robolectric.buildActivity(SubPageActivity.class, new Intent()
                .putExtra("CLASSFRAMENT", FollowListFragment.class).putExtra("uid", "90001")).setup().get();
        ListView list = follows.findViewById(R.id.attention_list);
        // the pages asked for until the list fills the screen have all come in
        NsLiveTest.await(() -> list.getAdapter().getCount() == 2 * (followListPages().size() - before)
                && list.getLastVisiblePosition() < list.getAdapter().getCount() - 1);
        int asked = followListPages().size();
        // the user pulls the list: its refresh handler asks for page 0, the load-more after it for page 1
        Method refresh = UserAttentionAnchorFragment.class.getDeclaredMethod("requestFollowList", boolean.class, int.class);
        refresh.setAccessible(true);
        // Calling requestFollowList(true, 0) stands in for the pull, which is expected to request
        // page 0 and then page 1 in that order.
        refresh.invoke(((SubPageActivity) follows).getSupportFragmentManager().findFragmentById(R.id.container), true, 0);
        NsLiveTest.await(() -> followListPages().size() >= asked + 2);
        assertEquals(List.of("0", "1"), followListPages().subList(asked, asked + 2));
    }

    /** The page of each follow-list request so far. */
    private static List<String> followListPages() throws Exception {
        List<String> pages = new ArrayList<>();
        for (RecordedRequest request : TestBackend.get().getRequests()) {
            // Only requests to the follow-list path are kept, and their page query parameter is
            // collected in request order.
            if ("/dynamic/videoshort/followList".equals(request.getRequestUrl().encodedPath())) {
                pages.add(request.getRequestUrl().queryParameter("page"));
            }
        }
        return pages;
    }
}
