package com.ixvavel.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.aldano.backend.RoomServerStub;
import com.ixvavel.sixninexiu.activity.MBLiveRoomActivity;
import com.nineshow.nineshowsdk.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The live-show room, entered as the program enters it (NsLiveTest.enterRoom), on the default
 * screen: its chat list, chat button and input lie inside the window, and a line sent from the
 * input comes back from the room server into the chat list.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomChatOnScreenTest {
    private static RoomServerStub roomServer;

    @BeforeClass
    public static void startRoomServer() throws Exception {
        roomServer = new RoomServerStub();
        roomServer.start(NsLiveTest.ROOM_PORT);
    }

    @AfterClass
    public static void stopRoomServer() {
        roomServer.stop();
    }

    /** The view is shown, has size, and lies wholly within the window. */
    private static void assertOnScreen(View view, View window) {
        Rect seen = new Rect();
        assertTrue(view + " is not shown", view.isShown() && view.getGlobalVisibleRect(seen));
        assertTrue(view + " has no size", view.getWidth() > 0 && view.getHeight() > 0);
        assertTrue(view + " at " + seen + " leaves the window",
                seen.width() == view.getWidth() && seen.height() == view.getHeight()
                        && seen.bottom <= window.getHeight() && seen.right <= window.getWidth());
    }

    @Test
    public void roomsChatAndInputAreOnScreenAndASentLineComesBack() throws Exception {
        MBLiveRoomActivity activity = NsLiveTest.enterRoom();
        // the drawer's hint opens and closes again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View window = activity.getWindow().getDecorView();
        View room = NsLiveTest.roomFragment(activity).getView();
        ListView chatList = room.findViewById(R.id.lv_chat_list);
        View chatButton = room.findViewById(R.id.iv_mb_liveroom_chat);
        assertOnScreen(chatList, window);
        assertOnScreen(chatButton, window);

        chatButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EditText input = room.findViewById(R.id.live_chat_input);
        assertOnScreen(input, window);
        input.setText("on screen line");
        shadowOf(Looper.getMainLooper()).idle();
        View send = room.findViewById(R.id.live_chat_send);
        assertOnScreen(send, window);
        send.performClick();

        NsLiveTest.await(() -> NsLiveTest.chatContents(chatList).toString().contains("Tester：on screen line"));
        assertTrue(NsLiveTest.chatContents(chatList).toString(),
                NsLiveTest.chatContents(chatList).toString().contains("Tester：on screen line"));
    }
}
