/*
 * Opens a game's detail screen against the BackendStub and exercises its comment tab. openGame
 * grants every permission the app requests, sets the login uid to 78 and opens game 63; open
 * drives the activity's lifecycle by hand and returns once the given description text is found.
 * One test reopens on game 163, whose comment list fails, and expects the no-data text together
 * with a reload text. The other deletes the reader's review, destroys the screen before the reply
 * and keeps the main looper running so late callbacks reach the destroyed screen. signOut destroys
 * whichever screen is still open and clears the uid.
 */
package com.aldano.gamefy.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.aldano.backend.TestBackend.find;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.aldano.backend.BackendStub;
import com.aldano.backend.TestBackend;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.ui.activity.GameDetailActivity2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import okhttp3.mockwebserver.RecordedRequest;

/**
 * The comment tab of a game's detail, opened with the Intent GameDetailActivity2.start builds
 * against the backend stand-in (src/test/resources/backend, game 63 with the reader's own review).
 */
@RunWith(RobolectricTestRunner.class)
public class CommentFragmentTest {
    /**
     * Read by asked, which searches every request the stub has recorded.
     */
    private BackendStub backend;
    /**
     * The first test replaces this controller with a second game's; signOut closes whichever one
     * is current.
     */
    private ActivityController<GameDetailActivity2> detail;

    @Before
    public void openGame() throws Exception {
        backend = TestBackend.get();
        Application application = RuntimeEnvironment.getApplication();
        // Grants each permission the manifest requests, so permission checks in the detail screen
        // pass without a prompt.
        shadowOf(application).grantPermissions(application.getPackageManager()
                .getPackageInfo(application.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        // Sets the uid on the existing login user instead of saving a new one; signOut puts it
        // back to null.
        UserManager.ins().loginUser.setUid("78");
        detail = open(63, "Gamma is a test game");
    }

    private static ActivityController<GameDetailActivity2> open(int gid, String description) throws Exception {
        Intent next = new Intent(RuntimeEnvironment.getApplication(), GameDetailActivity2.class).putExtra("gid", gid).putExtra("position", 0);
        // As in GamesCenterActivityTest: the detail's first frame (which builds its pager's pages)
        // is drawn before the stand-in's answers are read.
        ActivityController<GameDetailActivity2> detail = Robolectric.buildActivity(GameDetailActivity2.class, next).create().start().postCreate(null).resume();
        // mDecor is set first because makeVisible attaches the decor view held in that field;
        // doTraversal on the decor's parent then runs measure, layout and draw at once.
        ReflectionHelpers.setField(detail.get(), "mDecor", detail.get().getWindow().getDecorView());
        ReflectionHelpers.callInstanceMethod(detail.get(), "makeVisible");
        ReflectionHelpers.callInstanceMethod(detail.get().getWindow().getDecorView().getParent(), "doTraversal");
        detail.visible();
        // The description shows only after the game's detail answer is bound, so returning here
        // means the screen has its data.
        TestBackend.await(() -> find(detail.get().getWindow().getDecorView(), description) != null);
        return detail;
    }

    @After
    public void signOut() {
        // The isDestroyed check skips a second destroy for a test that already closed the screen
        // itself.
        if (detail != null && !detail.get().isDestroyed()) {
            detail.pause().stop().destroy();
        }
        UserManager.ins().loginUser.setUid(null);
    }

    private boolean asked(String path, String param) {
        for (RecordedRequest request : backend.getRequests()) {
            // Matches on a path prefix and a substring of the form body; clone() reads a copy so
            // the same request can be searched again.
            if (request.getPath().startsWith(path) && request.getBody().clone().readUtf8().contains(param)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aFailedCommentListOffersARetryInsteadOfLoadingForever() throws Exception {
        // Closes the game 63 screen opened in setup before the controller is replaced.
        detail.pause().stop().destroy();
        // backend/comment/comment_list/gid=163.json answers status 500; while connected it reads as no data.
        detail = open(163, "Delta is a test game whose comments fail");
        ((ViewPager) detail.get().findViewById(R.id.tabs_viewpager)).setCurrentItem(1);
        // Pager item 1 is the comment tab; its fragment is read through reflection from the
        // activity's commentFragment field.
        View tab = ((CommentFragment) ReflectionHelpers.getField(detail.get(), "commentFragment")).getView();
        // Both the no-data text and the reload text must be shown, not just present in the tree.
        TestBackend.await(() -> find(tab, "暂无数据").isShown());
        assertTrue(find(tab, "暂无数据").isShown() && find(tab, "重新加载").isShown());
    }

    @Test
    public void leavingBeforeTheServerConfirmsADeletedReviewClosesTheGameCleanly() throws Exception {
        ((ViewPager) detail.get().findViewById(R.id.tabs_viewpager)).setCurrentItem(1);
        // The fragment is read by reflection from the activity's commentFragment field, the same
        // as in the failing-list test.
        CommentFragment tab = ReflectionHelpers.getField(detail.get(), "commentFragment");
        RecyclerView comments = tab.getView().findViewById(R.id.rv_comment);
        // the header, the review and the load-more footer
        TestBackend.await(() -> comments.getAdapter().getItemCount() == 3);
        // Position 1 is the review; scrolling lays out its row so its delete control can be found.
        comments.scrollToPosition(1);
        TestBackend.await(() -> find(comments, "My made-up review of Gamma") != null);
        View delete = comments.findViewById(R.id.txt_comment_delete);
        assertTrue(delete != null && delete.isShown());

        delete.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm != null && confirm.isShowing());
        // The dialog's confirm button is found by its text in the dialog's own window.
        find(confirm.getWindow().getDecorView(), "是").performClick();
        // The reader leaves the game at once, before the deletion's answer comes.
        detail.pause().stop().destroy();
        // Waits until the delete request for comment 631 is recorded, showing it was sent although
        // the screen is already gone.
        TestBackend.await(() -> asked("/comment/delete_comment", "commentId=631"));
        assertTrue(asked("/comment/delete_comment", "commentId=631"));
        // Idles the main looper twenty times with 50 ms sleeps, about a second, so the deletion's
        // reply is handled after destroy; an exception raised by those callbacks fails the test.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
