/*
 * Exercises the recharge screen's order flow for both pay channels. Each test picks the first
 * package, opens the pay chooser popup, picks a channel and confirms. It then inspects the dialog
 * or toast that is shown and the requests the backend recorded after the screen was built. The
 * Alipay case expects a failure dialog, an order for amount 6 and no balance refresh. The WeChat
 * case expects the server's refusal as a toast and an order for amount 600.
 */
package com.aldano.gamefy.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.aldano.backend.BackendStub;
import com.aldano.backend.TestBackend;
import com.aldano.gamefy.R;
import com.aldano.library.dialog.NormalDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.RecordedRequest;

/**
 * The recharge screen's Alipay path: a package, the pay chooser, the order from the backend, then
 * Alipay (whose stand-in answers unpaid).
 */
@RunWith(RobolectricTestRunner.class)
public class PayActionActivityTest {
    /**
     * The test backend, read only for the requests it has received.
     */
    private BackendStub backend;

    @Before
    public void setUp() throws Exception {
        // Every permission the app's manifest requests is granted before each test, so the screens
        // run as if the user had allowed them all.
        backend = TestBackend.get();
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(application.getPackageManager()
                .getPackageInfo(application.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
    }

    @Test
    public void alipayRechargeThatIsNotPaidShowsPaymentFailed() throws Exception {
        PayActionActivity activity = Robolectric.buildActivity(PayActionActivity.class).setup().get();
        // Slicing the request list from this index leaves out the requests made while the screen
        // was being built.
        int before = backend.getRequests().size();

        // Selects the first package; button10 then opens the pay chooser. Both are plain clicks
        // that run at once on the main thread.
        activity.findViewById(R.id.btn_select_1).performClick();
        activity.findViewById(R.id.button10).performClick();
        // Robolectric keeps the last popup window the application showed, and that is the chooser
        // just opened.
        final PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("the pay chooser opens", popup);
        assertEquals("价格：￥6", ((TextView) popup.getContentView().findViewById(R.id.txt_jiage)).getText().toString());
        // Alipay is the preselected row: confirm.
        popup.getContentView().findViewById(R.id.btn_send).performClick();

        // The wait ends only when the latest dialog is a NormalDialog that is showing, so other
        // dialogs shown along the way do not end it.
        TestBackend.await(() -> ShadowDialog.getLatestDialog() instanceof NormalDialog
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("the program reports the payment's outcome", dialog instanceof NormalDialog && dialog.isShowing());
        assertEquals("支付失败", ((TextView) dialog.findViewById(R.id.tv_dialog_des)).getText().toString());

        RecordedRequest order = null;
        // Only requests after 'before' are scanned. The last one whose path starts with
        // /pay/alipay is kept, so if the order were sent twice the later one is checked.
        for (RecordedRequest request : backend.getRequests().subList(before, backend.getRequests().size())) {
            if (request.getPath().startsWith("/pay/alipay")) {
                order = request;
            }
        }
        assertNotNull("the order is requested from the backend", order);
        // Body and path are joined so amount=6 is found whether it went in the form body or the
        // query string. (?s) lets .* run across line breaks, and the word boundaries keep
        // amount=60 or amount=600 from matching.
        String body = order.getBody().readUtf8() + order.getPath();
        assertTrue("the 6 yuan package is ordered as 6: " + body, body.matches("(?s).*\\bamount=6\\b.*"));
        // Not paid: the balances are not refreshed.
        for (RecordedRequest request : backend.getRequests().subList(before, backend.getRequests().size())) {
            // Any /user/fresh_cash request after 'before' fails the test, because an unpaid order
            // must leave the balances alone.
            assertTrue(!request.getPath().startsWith("/user/fresh_cash"));
        }
    }

    @Test
    public void wechatOrderIsSentInCentsAndARefusedOrderIsToldWithTheServersMessage() throws Exception {
        PayActionActivity activity = Robolectric.buildActivity(PayActionActivity.class).setup().get();
        int before = backend.getRequests().size();

        activity.findViewById(R.id.btn_select_1).performClick();
        activity.findViewById(R.id.button10).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Picks the WeChat row before confirming, instead of keeping the row that is preselected.
        popup.getContentView().findViewById(R.id.cl_weixin).performClick();
        popup.getContentView().findViewById(R.id.btn_send).performClick();

        TestBackend.await(() -> ShadowToast.getLatestToast() != null);
        Toast toast = ShadowToast.getLatestToast();
        assertNotNull("the refusal is told", toast);
        // The text comes from the toast's own R.id.toast view, which carries the backend's refusal
        // message.
        assertEquals("order refused", ((TextView) toast.getView().findViewById(R.id.toast)).getText().toString());
        // No NormalDialog is the latest dialog, so the payment outcome step was never reached.
        assertTrue("no payment is started", !(ShadowDialog.getLatestDialog() instanceof NormalDialog));

        RecordedRequest order = null;
        for (RecordedRequest request : backend.getRequests().subList(before, backend.getRequests().size())) {
            if (request.getPath().startsWith("/pay/wechat")) {
                order = request;
            }
        }
        assertNotNull("the order is requested from the backend", order);
        String body = order.getBody().readUtf8() + order.getPath();
        // The same 6 yuan package goes out as 600, in hundredths of a yuan. An amount=6 body fails
        // here, because the pattern needs the digits 600 followed by a word boundary.
        assertTrue("the 6 yuan package is ordered as 600 fen: " + body, body.matches("(?s).*\\bamount=600\\b.*"));
    }
}
