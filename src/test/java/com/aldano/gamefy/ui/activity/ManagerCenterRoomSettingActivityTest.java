/*
 * Drives the room-manager screen against the test backend with user 42 signed in. The first test
 * reads the managers list through its adapter, clicks a row's remove button, and checks both the
 * recorded delete request and that the adapter shrinks. The second test starts a pull-down refresh
 * and checks that the rooms list's item count stays the same afterwards. Each test saves the user
 * before building the activity, and logOut clears it so the next test starts with no user.
 */
package com.aldano.gamefy.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.aldano.backend.BackendStub;
import com.aldano.backend.TestBackend;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.entry.User;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.RecordedRequest;

/** The anchor's room managers (settingUser/myRoomSetting), each with a button that removes it. */
@RunWith(RobolectricTestRunner.class)
public class ManagerCenterRoomSettingActivityTest {
    /**
     * JUnit runs this after every test, even one that failed, so a signed-in user never carries
     * over into the next test.
     */
    @After
    public void logOut() {
        UserManager.ins().saveUserInfo(null);
    }

    @Test
    public void listsTheManagersAndRemovesOne() throws Exception {
        BackendStub backend = TestBackend.get();
        // Signs in a user parsed from JSON that holds only uid 42, before the activity is built
        // and so before its first requests go out.
        UserManager.ins().saveUserInfo(User.formatUser("{\"uid\":\"42\"}"));
        // As ManagerCenterRoomSettingActivity.startActivity builds it.
        ManagerCenterRoomSettingActivity activity = Robolectric.buildActivity(ManagerCenterRoomSettingActivity.class,
                new android.content.Intent(RuntimeEnvironment.getApplication(), ManagerCenterRoomSettingActivity.class)).setup().get();
        // The header list is not there straight after setup(), so the test polls by id until the
        // reply has been handled and the view exists.
        TestBackend.await(() -> activity.findViewById(R.id.room_header_listview) != null);
        ListView managers = activity.findViewById(R.id.room_header_listview);
        assertNotNull("the managers' header is shown", managers);
        // The served data holds two managers. Row 0 is built straight from the adapter, so it can
        // be read and clicked without being laid out on screen.
        assertEquals(2, managers.getAdapter().getCount());
        View row = managers.getAdapter().getView(0, null, managers);
        assertEquals("Keeper Kim", ((TextView) row.findViewById(R.id.nickname)).getText().toString());

        // The request count before the click lets the wait below see when the remove request has
        // gone out; the newest recorded request is then taken as that remove.
        int before = backend.getRequests().size();
        row.findViewById(R.id.manageButton).performClick();
        TestBackend.await(() -> backend.getRequests().size() > before);
        RecordedRequest delete = backend.getRequests().get(backend.getRequests().size() - 1);
        // The regex cuts off any query string so only the path is compared; the ids are checked in
        // the form body on the next lines.
        assertEquals("/settingUser/delmyRoomSetting", delete.getPath().replaceAll("\\?.*", ""));
        String body = delete.getBody().readUtf8();
        assertTrue(body, body.contains("uid=501") && body.contains("roomId=8801"));
        // The same adapter object now counts one row, so the removed manager has been dropped from
        // what the list shows.
        assertEquals("the row is gone", 1, managers.getAdapter().getCount());
    }

    @Test
    public void aPullDownShowsTheManagersOnce() throws Exception {
        TestBackend.get();
        UserManager.ins().saveUserInfo(User.formatUser("{\"uid\":\"42\"}"));
        ManagerCenterRoomSettingActivity activity = Robolectric.buildActivity(ManagerCenterRoomSettingActivity.class,
                new android.content.Intent(RuntimeEnvironment.getApplication(), ManagerCenterRoomSettingActivity.class)).setup().get();
        TestBackend.await(() -> activity.findViewById(R.id.room_header_listview) != null);
        ListView first = activity.findViewById(R.id.room_header_listview);
        RecyclerView rooms = activity.findViewById(R.id.rv_community);
        // The rooms count before the refresh. The assertion below treats an unchanged count as the
        // managers' header appearing once, so a refresh that added a second header would raise it.
        int rows = rooms.getAdapter().getItemCount();
        // the user pulls the list down: the rooms, then the managers, are asked for again
        activity.onRefreshBegin(activity.findViewById(R.id.refresh_layout));
        // The refresh is done when the view found by this id is a different object from the first,
        // which means a new header was built.
        TestBackend.await(() -> activity.findViewById(R.id.room_header_listview) != first);
        assertEquals("one managers' header", rows, rooms.getAdapter().getItemCount());
    }
}
