/*
 * Checks that an article liked while signed out reaches the server once a phone-code sign-in
 * succeeds. The main screen is built first, and then the like is stored through UserHistoryCache.
 * A bare activity calls PhoneCodeActivity.start, and the Intent it records is used to build the
 * real code screen. Entering the code and finishing must close that screen and produce exactly one
 * /user/insert_good_log request. logOut tears down both screens and clears the user.
 */
package com.aldano.gamefy.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;

import com.aldano.backend.BackendStub;
import com.aldano.backend.TestBackend;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.entry.InforDetail;
import com.aldano.gamefy.utils.UserHistoryCache;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.RecordedRequest;

/** Signing in with a phone code, as LoginActivity opens the code screen (data: src/test/resources/backend). */
@RunWith(RobolectricTestRunner.class)
public class PhoneCodeActivityTest {
    /**
     * These are fields so that logOut can destroy the screens the test built. Either controller
     * may still be null if the test stopped early.
     */
    private BackendStub backend;
    private ActivityController<MainActivity> main;
    private ActivityController<PhoneCodeActivity> controller;

    @Before
    public void grant() throws Exception {
        backend = TestBackend.get();
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(application.getPackageManager()
                .getPackageInfo(application.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
    }

    @After
    public void logOut() {
        // The code screen is destroyed before the main screen. Null controllers are skipped
        // because a failure can end the test before either one is built.
        for (ActivityController<?> screen : new ActivityController<?>[]{controller, main}) {
            if (screen != null) {
                screen.pause().stop().destroy();
            }
        }
        UserManager.ins().saveUserInfo(null);
    }

    /**
     * Returns, in the order they were received, the UTF-8 bodies of the recorded requests whose
     * path starts with the given prefix.
     */
    private List<String> bodies(String path) {
        List<String> bodies = new ArrayList<>();
        // Iterates over a copy of the request list, so requests recorded during the loop do not
        // change the list being walked.
        for (RecordedRequest request : new ArrayList<>(backend.getRequests())) {
            if (request.getPath().startsWith(path)) {
                // Reading an Okio buffer consumes it, so a clone is read and the body stays
                // readable for the later calls to bodies() in the same test.
                bodies.add(request.getBody().clone().readUtf8());
            }
        }
        return bodies;
    }

    @Test
    public void anArticleLikedBeforeSigningInReachesTheServerAfterIt() throws Exception {
        // the main screen as SplashActivity starts it, which sets up the account SDK
        main = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .addFlags(4325376)).setup();
        // liked while signed out, with nothing read yet
        UserHistoryCache.likeInfo(new Gson().fromJson("{\"aid\":301}", InforDetail.class));
        // With no read history, an article id that later reaches the server can only have come
        // from the like.
        assertTrue(UserHistoryCache.getHistoryInfoIds().isEmpty());

        // A bare Activity is the caller. start() records its Intent, which getNextStartedActivity
        // then hands over to build the code screen.
        Activity login = Robolectric.buildActivity(Activity.class).setup().get();
        PhoneCodeActivity.start(login, "13800000000", 2, true);
        controller = Robolectric.buildActivity(PhoneCodeActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        PhoneCodeActivity code = controller.get();
        ((EditText) code.findViewById(R.id.et_code)).setText("123456");
        code.findViewById(R.id.btn_finish).performClick();
        // Finishing the code screen marks a successful sign-in; the assertion after the wait fails
        // if it never happened.
        TestBackend.await(code::isFinishing);
        assertTrue(code.isFinishing());
        TestBackend.await(() -> !bodies("/user/insert_good_log").isEmpty());

        // Exactly one like request is expected, so a like that was sent twice would fail here.
        assertEquals(1, bodies("/user/insert_good_log").size());
        // msg=2%2C301 is the form-encoded "2,301", which carries the liked article's aid 301.
        assertTrue(bodies("/user/insert_good_log").get(0), bodies("/user/insert_good_log").get(0).contains("msg=2%2C301"));
    }
}
