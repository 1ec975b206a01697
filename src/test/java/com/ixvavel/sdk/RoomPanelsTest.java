package com.ixvavel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nineshow.nineshowsdk.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The panels a user opens from the buttons of the SDK's room, entered as NsLiveTest enters it:
 * the sofa's seat panel, the gift panel with its custom count, the activity banner's poster.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomPanelsTest {
    private View room;

    @Before
    public void enter() throws Exception {
        room = NsLiveTest.roomFragment(NsLiveTest.enterRoom()).getView();
    }

    /** A tap after the room's 500 ms double-tap guard. */
    private static void tap(View view) throws Exception {
        Thread.sleep(600);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void sofaOpensTheSeatPanelWithItsHolders() throws Exception {
        tap(room.findViewById(R.id.iv_mb_liveroom_sofa));
        View seats = room.findViewById(R.id.ll_seat);
        NsLiveTest.await(() -> NsLiveTest.texts(seats).contains("Seat Bo"));
        assertTrue(seats.isShown());
        // backend/room/getSeatUser.json holds seats 1 and 3; the free seats show no name.
        assertEquals(List.of("Seat Ann", "抢座", "抢座", "Seat Bo", "抢座", "抢座"), NsLiveTest.texts(seats));
    }

    @Test
    public void giftPanelListsTheGiftsAndTakesACustomCount() throws Exception {
        tap(room.findViewById(R.id.iv_mb_liveroom_gift));
        View panel = latestPopup().getContentView();
        ViewPager tabs = panel.findViewById(R.id.mblive_room_gift_viewpager);
        NsLiveTest.await(() -> tabs.getChildCount() > 0);
        ViewPager hot = tabs.getChildAt(0).findViewById(R.id.mblive_viewpager);
        assertEquals(List.of("Rose", "10九币", "Heart", "50九币"), NsLiveTest.texts(hot));

        // The count list's first entry opens the custom count input.
        tap(panel.findViewById(R.id.ll_gift_num));
        ListView counts = latestPopup().getContentView().findViewById(R.id.chat_list);
        counts.performItemClick(counts.getAdapter().getView(0, null, counts), 0, 0);
        EditText custom = room.findViewById(R.id.et_gift_othernum);
        assertTrue(custom.isShown());
        custom.setText("7");
        room.findViewById(R.id.btn_giftnum_confirm).performClick();
        assertEquals("7", ((TextView) panel.findViewById(R.id.tv_gift_num)).getText().toString());

        // A listed count is taken as it stands.
        tap(panel.findViewById(R.id.ll_gift_num));
        counts = latestPopup().getContentView().findViewById(R.id.chat_list);
        counts.performItemClick(counts.getAdapter().getView(2, null, counts), 2, 0);
        assertEquals("10", ((TextView) panel.findViewById(R.id.tv_gift_num)).getText().toString());
    }

    @Test
    public void activityBannerOpensItsPoster() throws Exception {
        ViewPager banner = room.findViewById(R.id.ad_pager);
        assertEquals("1/2", ((TextView) room.findViewById(R.id.ad_plan)).getText().toString());
        tap(banner.getChildAt(0));
        WebView poster = room.findViewById(R.id.webview_activity);
        assertTrue(poster.isShown());
        assertTrue(shadowOf(poster).getLastLoadedUrl(), shadowOf(poster).getLastLoadedUrl().endsWith("/poster31.html"));

        tap(room.findViewById(R.id.interception_touch));
        assertFalse(poster.isShown());
    }
}
