/*
 * Runs LoginApi and the SDK start-up against the test backend, after setUp has initialised GameSdk
 * with an app id and key on a fresh activity. callback records only the outcome and its code, and
 * each test waits until one is set. The account test checks the success code, the stored token, a
 * signed login form without the plain password, and the follow-up user info request that carries
 * the token. The third-party login is expected to fail. The init test expects the result listener
 * to get code 100002.
 */
package com.aldano.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.aldano.backend.BackendStub;
import com.aldano.backend.TestBackend;
import com.aldano.sdk.config.InitParams;
import com.aldano.sdk.user.UserSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginApiTest {
    private BackendStub backend;
    /**
     * AtomicReference makes a value set on a callback's thread visible to the waiting test.
     */
    private final AtomicReference<String> result = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.get();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InitParams params = new InitParams();
        params.setAppId("1001");
        params.setAppKey("key");
        // init runs before each test, so the API calls below use this app id and key.
        GameSdk.getInstance().init(activity, params);
    }

    private LoginCallback callback() {
        return new LoginCallback() {
            @Override
            public void success(int code, String message) {
                result.set("success " + code);
            }

            @Override
            public void fail(int code, String message) {
                result.set("fail " + code);
            }
        };
    }

    @Test
    public void accountLoginStoresTheTokenAndLoadsTheUser() throws Exception {
        LoginApi.loginWithAccount("player1", "secret", callback());
        TestBackend.await(() -> result.get() != null);

        assertEquals("success 200", result.get());
        assertEquals("tok-42", UserSession.getValue("aldano_key_token"));
        RecordedRequest login = null;
        RecordedRequest info = null;
        // If several requests match a prefix, the last one recorded is kept.
        for (RecordedRequest request : backend.getRequests()) {
            if (request.getPath().startsWith("/login/account")) login = request;
            if (request.getPath().startsWith("/user/login_info")) info = request;
        }
        String form = login.getBody().readUtf8();
        assertTrue(form.contains("account=player1"));
        assertTrue(form.contains("sign="));
        // The form must carry a sign field and must not contain the password as typed.
        assertFalse("the password goes encrypted", form.contains("password=secret"));
        // The user info request must carry the token from the login answer, so it can only be sent
        // after the login reply.
        assertTrue(info.getBody().readUtf8().contains("token=tok-42"));
    }

    @Test
    public void aMissingReplyFailsTheLogin() throws Exception {
        LoginApi.loginWithThirdParty("union", "token", "wx", callback());
        TestBackend.await(() -> result.get() != null);

        assertTrue(result.get(), result.get().startsWith("fail"));
    }

    @Test
    public void aFailedInitRequestTellsTheGameInitFailed() throws Exception {
        // backend/init holds no config.json, so the init request gets 404
        GameSdk.getInstance().addResultListener((code, message) -> result.compareAndSet(null, "init " + code));
        // The listener is added before initAndReport so the outcome is not missed; compareAndSet
        // keeps only the first result reported.
        SdkInitializer.getInstance().initAndReport();
        TestBackend.await(() -> result.get() != null);

        assertEquals("init 100002", result.get());
    }
}
