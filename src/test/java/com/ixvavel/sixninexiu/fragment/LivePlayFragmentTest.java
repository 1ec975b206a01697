package com.ixvavel.sixninexiu.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixvavel.sdk.NsLiveTest;
import com.ixvavel.sixninexiu.activity.MBLiveRoomActivity;
import com.ixvavel.sixninexiu.bean.EnterRoomResultInfo;
import com.nineshow.nineshowsdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;

/**
 * The rules the room screen applies to an enter-room reply, once the room is entered (see
 * NsLiveTest): a room whose status is not 1 shows the end screen, an error code ends the entry with
 * the code's message.
 */
@RunWith(RobolectricTestRunner.class)
public class LivePlayFragmentTest {

    /** Hands a reply to the room as the enter-room request's handler does: Gson into EnterRoomResultInfo. */
    private static void reply(LivePlayFragment fragment, String json) throws Exception {
        Method handle = LivePlayFragment.class.getDeclaredMethod("handleEnterResult", EnterRoomResultInfo.class);
        handle.setAccessible(true);
        handle.invoke(fragment, new Gson().fromJson(json, EnterRoomResultInfo.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private static LivePlayFragment enteredRoom() throws Exception {
        MBLiveRoomActivity activity = NsLiveTest.enterRoom();
        return (LivePlayFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void roomNotLiveShowsTheEndScreenWithItsAnchor() throws Exception {
        LivePlayFragment fragment = enteredRoom();
        reply(fragment, "{\"code\":200,\"data\":{\"rid\":52001,\"artistuid\":7001,\"nickname\":\"Anchor Lin\","
                + "\"status\":0,\"fans_count\":5,\"video_domain\":\"rtmp://127.0.0.1/live/\",\"video_flow\":\"52001\"}}");

        Dialog end = ShadowDialog.getLatestDialog();
        assertNotNull(end);
        assertTrue(end.isShowing());
        assertEquals("Anchor Lin", ((TextView) end.findViewById(R.id.anchor_name)).getText().toString());
        // The player shows the "not playing" state.
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.ll_mblive_play_status).getVisibility());
    }

    @Test
    public void errorCodesEndTheEntryWithTheirMessage() throws Exception {
        LivePlayFragment fragment = enteredRoom();
        reply(fragment, "{\"code\":4401,\"message\":\"\"}");
        assertEquals("已在黑名单", ShadowToast.getTextOfLatestToast());

        // An unknown code shows the server's message with the code, or a fallback without one.
        reply(fragment, "{\"code\":5003,\"message\":\"room closed\"}");
        assertEquals("room closed 错误码：5003", ShadowToast.getTextOfLatestToast());
        reply(fragment, "{\"code\":5003,\"message\":\"\"}");
        assertEquals("初始化信息失败，请重试 错误码：5003", ShadowToast.getTextOfLatestToast());
    }
}
