/*
 * Drives the live room under Robolectric: each test enters a room through NsLiveTest (the one set
 * up before each test, or the voice room 52008 entered again), taps or touches a control, lets the
 * main looper run, then checks the texts of the panel, popup or dialog that opened, or a request
 * the test backend recorded. Taps wait past the room's click guard and then idle the main looper,
 * so work the click posts has run before anything is looked up. The info-panel tests read rows
 * from whichever UserInfoFragment the room's activity holds, polling until it has any.
 */
package com.ixvavel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aldano.backend.TestBackend;
import com.ixvavel.sixninexiu.fragment.UserInfoFragment;
import com.nineshow.nineshowsdk.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * The panels a user opens from the buttons of the SDK's room, entered as NsLiveTest enters it:
 * the sofa's seat panel, the gift panel with its custom count, the activity banner's poster, the
 * user and anchor info panels.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomPanelsTest {
    /**
     * The default room's fragment view, entered afresh before each test; the voice-room tests
     * enter their own room and leave this one unused.
     */
    private View room;

    @Before
    public void enter() throws Exception {
        // enterRoom with no id enters the default room, and roomFragment gives its fragment, whose
        // view holds every control these tests look up.
        room = NsLiveTest.roomFragment(NsLiveTest.enterRoom()).getView();
    }

    /** A tap after the room's 500 ms double-tap guard. */
    private static void tap(View view) throws Exception {
        // 600 ms is 100 ms past the guard, so taps made back to back by different steps are not
        // dropped as a double tap.
        Thread.sleep(600);
        view.performClick();
        // Idling runs what the click posted, such as showing a popup, before the caller looks for
        // it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static PopupWindow latestPopup() {
        // The popup shown last in the whole application, so it must be read right after the tap
        // that opens it; a later popup replaces the answer.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The rows of the room's info panel (UserInfoFragment), once it shows any. */
    private static List<String> infoPanelRows(View room) throws Exception {
        // Looked up on every call, because the fragment may be added, or its view created, only
        // after the tap; a fragment without a view counts as no rows.
        Callable<List<String>> rows = () -> ((FragmentActivity) room.getContext()).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof UserInfoFragment && f.getView() != null).findFirst()
                .map(f -> NsLiveTest.texts(f.getView())).orElse(List.of());
        // Waits for the first non-empty read, then reads again so the returned rows are taken
        // after the wait.
        NsLiveTest.await(() -> !rows.call().isEmpty());
        return rows.call();
    }

    @Test
    public void aViewersAvatarOpensTheRoomsUserInfo() throws Exception {
        // The viewer list's first child is the group holding the avatars.
        ViewGroup viewers = (ViewGroup) ((ViewGroup) room.findViewById(R.id.hlv_viewer_list)).getChildAt(0);
        NsLiveTest.await(() -> viewers.getChildCount() == 2);
        Thread.sleep(600);
        // The touch goes through the root view's dispatchTouchEvent, so the avatar gets it by the
        // real touch path rather than through performClick.
        NsLiveTest.touch(room.getRootView()::dispatchTouchEvent, viewers.getChildAt(1));
        // getUserInfo for the room info's uid and rid: backend/v2/room_userlist/getUserInfo/uid=90001.json
        assertEquals(List.of("Tester  90001"), infoPanelRows(room));
    }

    @Test
    public void aVoiceRoomsAnchorButtonShowsTheAnchorAndLeavesTheRoomTappable() throws Exception {
        // The voice room has its own layout, so it is entered by id instead of using the room from
        // enter().
        View voice = NsLiveTest.roomFragment(NsLiveTest.enterRoom("52008")).getView();
        tap(voice.findViewById(R.id.fl_souds_anchor_info));
        // backend/v2/room_userlist/getAnchorInfo/rid=52008.json
        assertEquals(List.of("Voice Mei  7008"), infoPanelRows(voice));
        // The anchor button was just tapped, so the next touch must also wait out the guard.
        Thread.sleep(600);
        NsLiveTest.touch(voice.getRootView()::dispatchTouchEvent, voice.findViewById(R.id.tv_liveroom_anchor_name));
        // Idling lets the anchor's card dialog show before the latest dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        // the panel takes only its rows: the anchor's name above it still opens the anchor's card
        assertTrue(NsLiveTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("房间号：52008"));
    }

    @Test
    public void aVoiceRoomsFollowWordShowsAndATapFollowsTheAnchor() throws Exception {
        View voice = NsLiveTest.roomFragment(NsLiveTest.enterRoom("52008")).getView();
        TextView follow = voice.findViewById(R.id.iv_sounds_attention);
        // isShown and a positive width require the word to be visible and laid out, not merely set
        // on the view.
        assertTrue(follow.isShown() && follow.getWidth() > 0 && "关注".contentEquals(follow.getText()));
        Thread.sleep(600);
        NsLiveTest.touch(voice.getRootView()::dispatchTouchEvent, follow);
        // voiceMicInfo.micUid of backend/v2/room_live/enterRoom/rid=52008.json
        Callable<Boolean> followed = () -> TestBackend.get().getRequests().stream().anyMatch(r -> "/user/subscribeFollow".equals(r.getRequestUrl().encodedPath())
                && "7008".equals(r.getRequestUrl().queryParameter("followuid")));
        NsLiveTest.await(followed);
        // Asserting again after the wait makes the test fail if the follow request never arrives,
        // whatever the wait does when its time runs out.
        assertTrue(followed.call());
    }

    @Test
    public void sofaOpensTheSeatPanelWithItsHolders() throws Exception {
        tap(room.findViewById(R.id.iv_mb_liveroom_sofa));
        // The seat panel is part of the room's own view, not a popup, so it is found in room.
        View seats = room.findViewById(R.id.ll_seat);
        // Waiting for the last holder's name means the seat list has loaded before the six entries
        // are compared.
        NsLiveTest.await(() -> NsLiveTest.texts(seats).contains("Seat Bo"));
        assertTrue(seats.isShown());
        // backend/room/getSeatUser.json holds seats 1 and 3; the free seats show no name.
        assertEquals(List.of("Seat Ann", "抢座", "抢座", "Seat Bo", "抢座", "抢座"), NsLiveTest.texts(seats));
    }

    @Test
    public void giftPanelListsTheGiftsAndTakesACustomCount() throws Exception {
        tap(room.findViewById(R.id.iv_mb_liveroom_gift));
        // Kept in panel because the count list opened below becomes the latest popup.
        View panel = latestPopup().getContentView();
        ViewPager tabs = panel.findViewById(R.id.mblive_room_gift_viewpager);
        // The tab pages appear only once the gift list has loaded.
        NsLiveTest.await(() -> tabs.getChildCount() > 0);
        ViewPager hot = tabs.getChildAt(0).findViewById(R.id.mblive_viewpager);
        assertEquals(List.of("Rose", "10九币", "Heart", "50九币"), NsLiveTest.texts(hot));

        // The count list's first entry opens the custom count input.
        tap(panel.findViewById(R.id.ll_gift_num));
        // The count list is a new popup, so latestPopup now returns it rather than the gift panel.
        ListView counts = latestPopup().getContentView().findViewById(R.id.chat_list);
        // The row comes from the adapter because the popup's list may not be laid out; position 0
        // is the custom-count entry.
        counts.performItemClick(counts.getAdapter().getView(0, null, counts), 0, 0);
        // The custom count input sits in the room's view, not in either popup.
        EditText custom = room.findViewById(R.id.et_gift_othernum);
        assertTrue(custom.isShown());
        custom.setText("7");
        // Clicked without tap's wait and idle; the assertion right after expects the count to be
        // set during the click itself.
        room.findViewById(R.id.btn_giftnum_confirm).performClick();
        assertEquals("7", ((TextView) panel.findViewById(R.id.tv_gift_num)).getText().toString());

        // A listed count is taken as it stands.
        tap(panel.findViewById(R.id.ll_gift_num));
        counts = latestPopup().getContentView().findViewById(R.id.chat_list);
        // Position 2 of the count list is the entry whose count, 10, the panel then shows.
        counts.performItemClick(counts.getAdapter().getView(2, null, counts), 2, 0);
        assertEquals("10", ((TextView) panel.findViewById(R.id.tv_gift_num)).getText().toString());
    }

    @Test
    public void activityBannerOpensItsPoster() throws Exception {
        ViewPager banner = room.findViewById(R.id.ad_pager);
        // The indicator reads the shown page over the page count: the first of two.
        assertEquals("1/2", ((TextView) room.findViewById(R.id.ad_plan)).getText().toString());
        tap(banner.getChildAt(0));
        WebView poster = room.findViewById(R.id.webview_activity);
        assertTrue(poster.isShown());
        // The loaded URL is the failure message, so a wrong poster shows what was loaded instead.
        assertTrue(shadowOf(poster).getLastLoadedUrl(), shadowOf(poster).getLastLoadedUrl().endsWith("/poster31.html"));

        // A tap on the touch-intercepting layer closes the poster.
        tap(room.findViewById(R.id.interception_touch));
        assertFalse(poster.isShown());
    }
}
