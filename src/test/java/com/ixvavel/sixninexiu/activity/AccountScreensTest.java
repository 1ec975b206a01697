/*
 * Signs a user without a password in before each test: the test backend is fetched, every
 * permission the manifest requests is granted, the SDK is initialised and the user is set;
 * afterwards the user and UserManager2's account and password are cleared. Each test builds one
 * screen with Robolectric from the Intent its opener uses, drives its controls, waits on
 * TestBackend.await for answers, and checks a toast, a dialog or a request path the backend
 * recorded. lastRequest returns the most recent recorded path with a given prefix, so the order of
 * requests decides what a test sees.
 */
package com.ixvavel.sixninexiu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.aldano.backend.TestBackend;
import com.google.gson.Gson;
import com.ixvavel.sdk.NsLive;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.UserManager2;
import com.nineshow.nineshowsdk.R;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The SDK's account screens (exchange, newcomer tasks, phone binding), each started as its opener
 * starts it, for a signed-in user who has set no password yet; answers come from backend/.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    @Before
    public void signIn() throws Exception {
        // Fetched before initSdk, so the backend exists before the SDK makes any request.
        TestBackend.get();
        Application application = RuntimeEnvironment.getApplication();
        // Granting everything the manifest asks for keeps permission prompts from stopping the
        // screens.
        shadowOf(application).grantPermissions(application.getPackageManager()
                .getPackageInfo(application.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        NsLive.initSdk(application);
        // The JSON sets no password, giving the user without one that the binding test needs.
        NineShowApplication.setUser(new Gson().fromJson(
                "{\"uid\":90001,\"nickname\":\"Tester\",\"token\":\"user-token-90001\"}", UserBase.class));
    }

    @After
    public void signOut() {
        NineShowApplication.setUser(null);
        // The exchange test sets the account and password; clearing them keeps the next test from
        // starting with them.
        UserManager2.getInstance().setAccount(null);
        UserManager2.getInstance().setPassword(null);
    }

    private static String lastRequest(String path) throws Exception {
        // Stays null when no path matches, which is why callers wait until the result is non-null.
        String found = null;
        for (RecordedRequest request : TestBackend.get().getRequests()) {
            if (request.getPath().startsWith(path)) {
                // Overwritten on each match, so the last matching request wins; with two claims
                // recorded, the later one is returned.
                found = request.getPath();
            }
        }
        return found;
    }

    @Test
    public void exchangingATileWorthMoreDiamondsThanTheBalanceAsksForARecharge() throws Exception {
        // backend/api/gamefy/getUserCoins.json: 50 diamonds; the first tile is 100 diamonds
        UserManager2.getInstance().setAccount("90001");
        // Set only for this test and cleared again in signOut.
        UserManager2.getInstance().setPassword("sign-90001");
        NsLive.startExchangeActivity(RuntimeEnvironment.getApplication());
        // Under Robolectric the start is only recorded; building the activity from that Intent
        // runs the screen with the extras the SDK gave it.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        final ExchangeActivity exchange = Robolectric.buildActivity(ExchangeActivity.class, opened).setup().get();
        // Waiting for the shown balance of 50 makes sure the click below acts on the loaded
        // balance, not on an empty one.
        TestBackend.await(() -> "50".contentEquals(((TextView) exchange.findViewById(R.id.tv_post_balance)).getText()));

        exchange.findViewById(R.id.bt_cash_left).performClick();
        assertEquals("钻石不足，请先充值！", ShadowToast.getTextOfLatestToast());
        // A tile of 100 against a balance of 50 stops at the toast: no dialog opened during the
        // test.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void refreshingTheCaptchaKeepsTheTaskBeingClaimed() throws Exception {
        // backend/user/getusertask.json: two finished tasks, 101 and 102, waiting to be claimed
        final NewerTaskActivity tasks = Robolectric.buildActivity(NewerTaskActivity.class).setup().get();
        final ListView list = tasks.findViewById(R.id.tasklist);
        TestBackend.await(() -> list.getChildCount() > 0);
        list.getChildAt(0).findViewById(R.id.taskbtn).performClick();
        // The condition never holds, so the call just waits out its time and lets pending answers
        // and posted work finish.
        TestBackend.await(() -> false);
        // This dialog object is kept and used again after the second claim, so the test expects
        // the screen to reuse the same captcha dialog.
        Dialog captcha = ShadowDialog.getLatestDialog();
        assertTrue(captcha.isShowing());
        captcha.dismiss();

        // the user scrolls to the second task and claims it instead, asks for another captcha and confirms it
        list.setSelection(1);
        // After scrolling one row, the first visible child is task 102, so child 0 below is the
        // second task.
        TestBackend.await(() -> list.getFirstVisiblePosition() == 1);
        list.getChildAt(0).findViewById(R.id.taskbtn).performClick();
        TestBackend.await(() -> false);
        // The refresh must not change which task the confirm claims; the request must still carry
        // task 102.
        captcha.findViewById(R.id.refresh).performClick();
        TestBackend.await(() -> false);
        ((EditText) captcha.findViewById(R.id.edittext)).setText("ab12");
        captcha.findViewById(R.id.confirm).performClick();
        TestBackend.await(() -> lastRequest("/user/new_finishtask") != null);
        assertTrue(lastRequest("/user/new_finishtask"), lastRequest("/user/new_finishtask").contains("taskid=102"));
    }

    @Test
    public void bindingAPhoneSendsThePasswordTheUserTyped() throws Exception {
        // a user with no password binds a phone, so the password typed with it becomes the account's
        Intent bind = new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class).putExtra("type", 3);
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, bind).setup().get();
        ((EditText) register.findViewById(R.id.regist_account)).setText("13812345678");
        ((EditText) register.findViewById(R.id.regist_verifyCode)).setText("123456");
        ((EditText) register.findViewById(R.id.regist_password)).setText("secret12");
        // One click sends the mobile, the code and the password together in the bindingMobile
        // request.
        register.findViewById(R.id.register_regist_btn).performClick();
        TestBackend.await(() -> lastRequest("/user/bindingMobile") != null);
        String sent = lastRequest("/user/bindingMobile");
        assertTrue(sent, sent.contains("mobile=13812345678") && sent.contains("pwd=secret12"));
        // The typed password is expected to be stored on the signed-in user as well as sent.
        assertEquals("secret12", NineShowApplication.currentUser.getPassword());
    }
}
