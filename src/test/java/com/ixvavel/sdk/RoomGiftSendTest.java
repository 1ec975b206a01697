package com.ixvavel.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aldano.backend.TestBackend;
import com.nineshow.nineshowsdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Sending gifts from the room's gift panel (LiveGiftManager), in the room NsLiveTest enters, whose
 * anchor is the gift's default receiver.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomGiftSendTest {

    /** A tap after the room's 500 ms double-tap guard. */
    private static void tap(View view) throws Exception {
        Thread.sleep(600);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first grid of the gift panel's tab. */
    private static GridView grid(View panel, int tab) {
        ViewPager tabs = panel.findViewById(R.id.mblive_room_gift_viewpager);
        ViewPager pages = tabs.getChildAt(tab).findViewById(R.id.mblive_viewpager);
        return (GridView) pages.getChildAt(0);
    }

    /** The grid's first gift as shown, or as its adapter makes it while the grid is not laid out. */
    private static View cell(GridView grid) {
        return grid.getChildCount() > 0 ? grid.getChildAt(0) : grid.getAdapter().getView(0, null, grid);
    }

    @Test
    public void aStockGiftSentFromTheBackpackLowersItsCount() throws Exception {
        View room = NsLiveTest.roomFragment(NsLiveTest.enterRoom()).getView();
        tap(room.findViewById(R.id.iv_mb_liveroom_gift));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View panel = popup.getContentView();
        ViewPager tabs = panel.findViewById(R.id.mblive_room_gift_viewpager);
        NsLiveTest.await(() -> tabs.getChildCount() > 5);

        // backend/send/userGift.json: three Lilies in the backpack
        tap(panel.findViewById(R.id.mblive_room_gift_tab_store));
        NsLiveTest.await(() -> grid(panel, 5) != null && grid(panel, 5).getAdapter().getCount() > 0
                && "Lily".contentEquals(((TextView) cell(grid(panel, 5)).findViewById(R.id.gift_name)).getText()));
        GridView stock = grid(panel, 5);
        View lily = cell(stock);
        TextView count = lily.findViewById(R.id.gift_num);
        assertEquals("x3", count.getText().toString());
        stock.performItemClick(lily, 0, 0);
        tap(panel.findViewById(R.id.tv_send_gift));

        // backend/send/gift.json accepts the one Lily sent from stock
        NsLiveTest.await(() -> TestBackend.get().getRequests().stream().anyMatch(r -> "/send/gift".equals(r.getRequestUrl().encodedPath())
                && "601".equals(r.getRequestUrl().queryParameter("gid")) && "1".equals(r.getRequestUrl().queryParameter("isstock"))));
        NsLiveTest.await(() -> "x2".contentEquals(count.getText()));
        assertEquals("x2", count.getText().toString());
    }
}
