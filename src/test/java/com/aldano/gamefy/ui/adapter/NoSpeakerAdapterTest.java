/*
 * Drives two screens under Robolectric: the manager centre, opened signed in as uid 88 with its
 * muted list answered by the BackendStub, and a ProgramTabAdapter given nine programmes. The first
 * test climbs from a shown name to the list holding it, scrolls to the second room, opens that
 * row's confirm popup and checks that a request made after the confirm tap carries that room's
 * user and room. The second test lays out position 8 of a horizontal tab strip and reads its
 * title. logOut clears the saved user after each test.
 */
package com.aldano.gamefy.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.aldano.backend.TestBackend.find;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aldano.backend.BackendStub;
import com.aldano.backend.TestBackend;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.entry.Programme;
import com.aldano.gamefy.server.entry.User;
import com.aldano.gamefy.ui.activity.ManagerCenterAvtivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.RecordedRequest;

/**
 * The manager centre's muted users, listed room by room: unmuting a user frees that user in that
 * room. Also the programme tab strip, which must take more programmes than it has colours.
 */
@RunWith(RobolectricTestRunner.class)
public class NoSpeakerAdapterTest {
    /**
     * Runs after every test so the user saved as 88 does not stay signed in for the tests that
     * follow.
     */
    @After
    public void logOut() {
        UserManager.ins().saveUserInfo(null);
    }

    @Test
    public void unmutingAUserOfTheSecondRoomFreesThatUser() throws Exception {
        BackendStub backend = TestBackend.get();
        // This user's muted list (settingUser/getBanned/uid=88) holds two rooms of one user each.
        UserManager.ins().saveUserInfo(User.formatUser("{\"uid\":\"88\"}"));
        final ManagerCenterAvtivity centre = Robolectric.buildActivity(ManagerCenterAvtivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ManagerCenterAvtivity.class)).setup().get();
        final View screen = centre.getWindow().getDecorView();
        TestBackend.await(() -> find(screen, "Muted Max") != null);
        View rooms = find(screen, "Muted Max");
        // Climbs one parent at a time from the text view until the enclosing RecyclerView is
        // reached; that list is what can be scrolled to the second room.
        while (!(rooms instanceof RecyclerView)) {
            rooms = (View) rooms.getParent();
        }
        // the user scrolls down to the second room
        ((RecyclerView) rooms).scrollToPosition(1);
        TestBackend.await(() -> find(screen, "Muted Zed") != null);
        TextView name = find(screen, "Muted Zed");
        assertNotNull("the second room's muted user is listed", name);

        ((View) name.getParent()).findViewById(R.id.item_oper_rel).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("the confirm sheet opens", popup != null && popup.isShowing());
        // Counting the requests before the confirm tap lets the loop below look only at requests
        // sent by this unmute.
        int before = backend.getRequests().size();
        popup.getContentView().findViewById(R.id.yes).performClick();

        TestBackend.await(() -> false);
        String body = null;
        // Keeps the body of the last matching request; clone() reads a copy of the Okio buffer, so
        // the recorded body is not consumed.
        for (RecordedRequest request : backend.getRequests().subList(before, backend.getRequests().size())) {
            if (request.getPath().startsWith("/settingUser/delBanntUserById")) {
                body = request.getBody().clone().readUtf8();
            }
        }
        assertNotNull("the unmute is sent", body);
        // The body is the assertion message, so a failure shows exactly what was sent.
        assertTrue(body, body.contains("uid=701") && body.contains("roomId=8802"));
    }

    @Test
    public void aNinthProgrammeGetsItsTab() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Programme> programmes = new ArrayList<>();
        for (int i = 1; i <= 9; i++) {
            Programme programme = new Programme();
            programme.setName("Show " + i);
            programmes.add(programme);
        }
        // Marks the first programme as the selected tab, as a strip has one when it opens.
        programmes.get(0).setChecked(true);
        RecyclerView tabs = new RecyclerView(activity);
        tabs.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        tabs.setAdapter(new ProgramTabAdapter(activity, programmes));
        activity.setContentView(tabs);
        // Index 8 is the ninth programme; idling the main looper runs the pending scroll and
        // layout so findViewByPosition can return its view.
        tabs.scrollToPosition(8);
        shadowOf(Looper.getMainLooper()).idle();

        View ninth = tabs.getLayoutManager().findViewByPosition(8);
        assertNotNull("the ninth tab is shown", ninth);
        assertEquals("Show 9", ((TextView) ninth.findViewById(R.id.tv_tab_title)).getText().toString());
    }
}
