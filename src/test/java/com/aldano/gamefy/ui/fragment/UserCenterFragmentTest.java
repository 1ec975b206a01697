/*
 * Robolectric tests that start MainActivity on its user tab and drive it as a user would: they tap
 * shown words or views, open each screen the tap starts, and check the views, the stored user and
 * the requests the test backend records. find and tapWord locate a view by its exact shown text or
 * EditText hint, then climb to a clickable ancestor. open and tapAndOpen take the intent the last
 * tap started from the shadow activity and build that screen. sent reads a recorded request body.
 * grant runs before each test and logOut after it. Tests that need a logged-in user save one
 * through UserManager before calling startOnUserTab.
 */
package com.aldano.gamefy.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.aldano.backend.BackendStub;
import com.aldano.backend.TestBackend;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.entry.InforDetail;

import com.aldano.gamefy.server.entry.User;
import com.aldano.gamefy.ui.activity.AnchorConverMoneyActivity;
import com.aldano.gamefy.ui.activity.AnchorConverNumActivity;
import com.aldano.gamefy.ui.activity.AnchorConverOverActivity;
import com.aldano.gamefy.ui.activity.AnchorInfoActivity;
import com.aldano.gamefy.ui.activity.CameraLiveConfigActivity;
import com.aldano.gamefy.ui.activity.CustomHistoryActivity;
import com.aldano.gamefy.ui.activity.GameLivePrepareActivity;
import com.aldano.gamefy.ui.activity.HistoryActivity;
import com.aldano.gamefy.ui.activity.LoginActivity;
import com.aldano.gamefy.ui.activity.MainActivity;
import com.aldano.gamefy.ui.activity.ManagerCenterAvtivity;
import com.aldano.gamefy.ui.activity.PayCenterActivity;
import com.aldano.gamefy.ui.activity.PersonActionDetailActivity;
import com.aldano.gamefy.ui.activity.PicSelectActionActivity;
import com.aldano.gamefy.ui.activity.PublishActionActivity;
import com.aldano.gamefy.ui.activity.PublishActivity;
import com.aldano.gamefy.ui.activity.PublishBoxActivity;
import com.aldano.gamefy.ui.activity.PublishPreActivity;
import com.aldano.gamefy.ui.activity.PublishTagActivity;
import com.aldano.gamefy.ui.activity.RegisterActivity;
import com.aldano.gamefy.ui.activity.UserSettingActivity;
import com.aldano.gamefy.ui.activity.VideoPublishActivityTest;
import com.aldano.gamefy.ui.imageselector.entry.Image;
import com.aldano.gamefy.ui.popup.SignSuccessPopup;
import com.aldano.gamefy.ui.view.DateDialog;
import com.aldano.gamefy.ui.widget.imagepick.bean.ImageItem;
import com.aldano.gamefy.utils.PrefsStore;
import com.aldano.gamefy.utils.UserHistoryCache;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.sdk.user.UserSession;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLDecoder;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import okhttp3.mockwebserver.RecordedRequest;

/** The user tab and the screens a user opens from it (data: src/test/resources/backend). */
@RunWith(RobolectricTestRunner.class)
public class UserCenterFragmentTest {
    /**
     * Kept so tests can resume the main screen after a screen it opened finishes; tapAndOpen
     * pauses it first.
     */
    private ActivityController<MainActivity> controller;
    /**
     * The main screen built by startOnUserTab; null until a test calls it.
     */
    private MainActivity main;

    /**
     * Runs before every test, before any activity is built.
     */
    @Before
    public void grant() throws Exception {
        // Gets the shared backend first, so it is up before the first screen sends a request.
        TestBackend.get();
        Application application = RuntimeEnvironment.getApplication();
        // Grants every permission the app's package info lists as requested, so no screen stops at
        // a permission check.
        shadowOf(application).grantPermissions(application.getPackageManager()
                .getPackageInfo(application.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
    }

    /**
     * Clears the saved user after each test so the next test starts logged out, whatever user this
     * one left behind.
     */
    @After
    public void logOut() {
        UserManager.ins().saveUserInfo(null);
    }

    /** The main screen as SplashActivity starts it, on the user tab. */
    private void startOnUserTab() throws Exception {
        // Built as SplashActivity builds it, with the same flags, so MainActivity sees the same
        // start.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.addFlags(4325376);
        // setup() takes the activity through create, start and resume, so the tabs exist before
        // one is picked.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        main = controller.get();
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        // The condition is always false, so this call returns by await's own stopping rule rather
        // than by a state of the screen; it gives the user tab's loads time to land.
        TestBackend.await(() -> false);
    }

    /**
     * Walks the tree depth-first and appends every non-empty text in tree order, duplicates
     * included. A view that is not VISIBLE is skipped with its whole subtree, so hidden panels add
     * nothing.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * All visible texts of the activity's window, read from the decor view so dialogs and popups
     * are not included.
     */
    private static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    /**
     * Returns the first visible match in depth-first order, or null. The text must equal the word
     * exactly, so "  房管设置  " must be passed with its spaces. An EditText also matches by its hint,
     * so an empty field such as "请输入正文..." can be found.
     */
    private static View find(View view, String word) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // && binds tighter than ||: any TextView matches by its text, but only an EditText matches
        // by its hint.
        if (view instanceof TextView && (word.equals(((TextView) view).getText().toString())
                || view instanceof EditText && ((TextView) view).getHint() != null && word.equals(((TextView) view).getHint().toString()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), word);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps a shown word as a finger does: the touch goes to the clickable view that holds it. */
    private static void tapWord(Activity activity, String word) throws Exception {
        tapWord(activity.getWindow().getDecorView(), word);
    }

    /**
     * A shown word usually sits in a TextView inside a clickable row or button; the loop walks up
     * to that view so the click reaches the same handler a touch would.
     */
    private static void tapWord(View root, String word) throws Exception {
        // Fails with the word in the message when nothing visible shows it.
        View view = find(root, word);
        assertNotNull(word + " is shown", view);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        Thread.sleep(550); // ClickUtil's debounce
        view.performClick();
    }

    /** Taps a view that shows only a picture: it must show one. */
    private static void tapImage(View view) throws Exception {
        // The view is cast to ImageView before its drawable is read, so only an ImageView can
        // pass; the background is checked only when the drawable is null.
        assertTrue(view.isShown() && (((ImageView) view).getDrawable() != null || view.getBackground() != null));
        Thread.sleep(550); // ClickUtil's debounce
        view.performClick();
    }

    /** Opens the screen that the last tap started from the given one. */
    private static <T extends Activity> T open(Activity from, Class<T> expected) throws Exception {
        // peek leaves the intent in place while waiting; getNextStartedActivity then takes it, so
        // the same intent is never opened twice.
        TestBackend.await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // Unlike tapAndOpen, the starting screen is not paused here.
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** The view shows whole within the window. */
    private static void assertOnScreen(View view) {
        // getGlobalVisibleRect gives only the visible part, so equal sizes mean nothing is
        // clipped: a 100×40 view with half scrolled out gives 100×20 and fails. A zero height
        // fails too, even when the view counts as shown.
        Rect shown = new Rect();
        assertTrue(view + " lies in the window", view.isShown() && view.getHeight() > 0 && view.getGlobalVisibleRect(shown)
                && shown.width() == view.getWidth() && shown.height() == view.getHeight());
    }

    /**
     * The popup most recently shown anywhere in the app; tests read it right after the tap that
     * opens it.
     */
    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The body of the first request to the path made after the given count of requests. */
    private static String sent(BackendStub backend, int after, String path) throws Exception {
        // Lets requests still in flight reach the backend before the list is read.
        TestBackend.await(() -> false);
        // after is the request count taken before the action, so only requests made since then are
        // searched.
        for (RecordedRequest request : backend.getRequests().subList(after, backend.getRequests().size())) {
            // A prefix match, so a path with a query string still matches.
            if (request.getPath().startsWith(path)) {
                // The body is cloned before it is read, so the recorded body stays whole for any
                // later read.
                return request.getBody().clone().readUtf8();
            }
        }
        // Callers either assert non-null or wrap the result in String.valueOf, so a missing
        // request fails with a message rather than an exception.
        return null;
    }

    /** Taps the view and opens the screen it starts, with the main screen behind it. */
    private Activity tapAndOpen(Activity from, int id, Class<? extends Activity> expected) throws Exception {
        Thread.sleep(550); // ClickUtil's debounce
        // Clicks by id instead of by word, for views that show no text.
        from.findViewById(id).performClick();
        TestBackend.await(() -> false);
        // No wait for a started activity here; the await above must have let the click's start
        // happen.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // Puts the main screen into the paused state it would have behind the new screen, so a
        // later controller.resume() runs its resume steps and refreshes the tab, as after login or
        // logout.
        controller.pause();
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** The live icon's menu, as the tab opens it; the word picked there starts the next screen. */
    private Intent pickFromLiveMenu(String word) throws Exception {
        Thread.sleep(550); // ClickUtil's debounce
        // The live icon is not clicked through tapWord, so the debounce sleep comes just before.
        main.findViewById(R.id.iv_live).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // its rows slide up
        // find returns the word's TextView; its parent is the menu row that must lie whole in the
        // window.
        View row = (View) find(menu.getContentView(), word).getParent();
        Rect seen = new Rect();
        assertTrue(word + " lies whole within the menu", row.getGlobalVisibleRect(seen)
                && seen.height() == row.getHeight() && seen.width() == row.getWidth());
        // Taps inside the popup's own tree; the popup is not part of the activity's decor view.
        tapWord(menu.getContentView(), word);
        TestBackend.await(() -> shadowOf(main).peekNextStartedActivity() != null);
        // Takes the intent, so a second call returns the screen started by its own tap and not the
        // first one.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void theLiveMenuOpensCameraLiveAndGameLiveByTheirWords() throws Exception {
        // A user with only a uid counts as logged in for the tab.
        UserManager.ins().saveUserInfo(User.formatUser("{\"uid\":\"42\"}"));
        startOnUserTab();
        Intent camera = pickFromLiveMenu("摄像头直播");
        assertEquals(CameraLiveConfigActivity.class.getName(), camera.getComponent().getClassName());
        Intent game = pickFromLiveMenu("游戏直播");
        assertEquals(GameLivePrepareActivity.class.getName(), game.getComponent().getClassName());
        // Each setup screen's title and notice fields say what to type in them.
        for (Activity setup : new Activity[]{Robolectric.buildActivity(CameraLiveConfigActivity.class, camera).setup().get(),
                Robolectric.buildActivity(GameLivePrepareActivity.class, game).setup().get()}) {
            EditText title = setup.findViewById(R.id.et_title);
            EditText notice = setup.findViewById(R.id.et_notice);
            // A positive height means the fields are laid out, not only marked visible.
            assertTrue(title.isShown() && title.getHeight() > 0 && notice.isShown() && notice.getHeight() > 0);
            // Both hints are joined into one string so one assertion checks both, in order.
            assertEquals("请输入直播标题 请输入直播公告", title.getHint() + " " + notice.getHint());
        }
    }

    @Test
    public void logInShowsTheUserAndLogOutShowsTheLoggedOutState() throws Exception {
        startOnUserTab();
        Activity login = tapAndOpen(main, R.id.user_login_phone, LoginActivity.class);
        // The phone button opens the phone form alone; back shows the first panel, whose 手机号登录 opens the form again.
        for (int id : new int[]{R.id.et_phone, R.id.btn_login, R.id.pwd_edit, R.id.pwd_login}) {
            assertOnScreen(login.findViewById(id)); // the code button shows its image
        }
        // The first panel's login images stay hidden while the phone form is open.
        assertFalse(login.findViewById(R.id.iv_weixin).isShown());
        tapImage(login.findViewById(R.id.ib_back));
        assertOnScreen(login.findViewById(R.id.iv_weixin)); // WeChat and QQ show their images
        assertOnScreen(login.findViewById(R.id.iv_qq));
        assertFalse(login.findViewById(R.id.et_phone).isShown());
        // The word is looked up only among visible views, so it is found on the first panel the
        // back tap brought up.
        tapWord(login, "手机号登录");
        ((EditText) login.findViewById(R.id.et_phone)).setText("13800000000");
        ((EditText) login.findViewById(R.id.pwd_edit)).setText("secret");
        Thread.sleep(550);
        // Clicked by id after its own debounce sleep; the password login button shows no word to
        // tap.
        login.findViewById(R.id.pwd_login).performClick();
        // The login screen finishes only once the login answer has come back.
        TestBackend.await(login::isFinishing);
        // The main screen was paused by tapAndOpen; resuming it makes the tab redraw with the
        // logged-in user.
        controller.resume();

        List<String> shown = texts(main);
        assertTrue(shown.toString(), shown.contains("Test player"));
        // The three numbers come from the backend's login answer; contains is checked on each
        // separately, so their order on screen does not matter.
        assertTrue("grade, diamonds, gold: " + shown, shown.contains("7") && shown.contains("35") && shown.contains("120"));

        Activity settings = tapAndOpen(main, R.id.usercenter_info, UserSettingActivity.class);
        View logout = settings.findViewById(R.id.user_logout);
        // Asks the enclosing scrolling parent to bring the whole button into view, as a user
        // scrolling down would.
        logout.requestRectangleOnScreen(new Rect(0, 0, logout.getWidth(), logout.getHeight()), true); // the user scrolls to it
        assertOnScreen(logout);
        tapWord(settings, "退出登录");
        // Back on the main screen after logout; resume lets the tab show the logged-out state.
        controller.resume();

        shown = texts(main);
        // Neither the name nor the gold may remain anywhere on the visible tab.
        assertFalse(shown.toString(), shown.contains("Test player") || shown.contains("120"));
        // The panel for a logged-out user must now be on screen.
        assertTrue(main.findViewById(R.id.usercenter_info_no_login).isShown());
    }

    @Test
    public void registeringANewNumberLogsInSendsEarlierLikesAndLeavesThePasswordOutOfTheStoredSettings() throws Exception {
        // No user is saved, so the tab starts logged out.
        startOnUserTab();
        Activity login = tapAndOpen(main, R.id.user_login_phone, LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_phone)).setText("13900000000");
        Thread.sleep(550); // ClickUtil's debounce
        // The code button: for a number with no account, the answer to the code request starts the
        // registration screen.
        login.findViewById(R.id.btn_login).performClick();
        // The code request answers that the number has no account: the registration screen opens.
        RegisterActivity register = open(login, RegisterActivity.class);
        ((EditText) register.findViewById(R.id.phone_code)).setText("123456");
        ((EditText) register.findViewById(R.id.phone_pwd)).setText("secret12");
        // an article liked while signed out, with nothing read
        UserHistoryCache.likeInfo(new Gson().fromJson("{\"aid\":301}", InforDetail.class));
        // Counted just before the register click, so sent only sees requests made by registering.
        int before = TestBackend.get().getRequests().size();
        register.findViewById(R.id.btn_register).performClick();
        // The register screen finishes once registering and logging in are done.
        TestBackend.await(register::isFinishing);

        // The uid comes from the backend's answer, not from the typed number.
        assertEquals("42", UserManager.ins().loginUser.getUid());
        // Everything in the stored prefs, read as a map so any key holding the password would show
        // up.
        Map<String, ?> stored = PrefsStore.getInstance().getPrefs().getAll();
        assertEquals("13900000000", stored.get("key_phone"));
        // Checked against the values, so the password fails the test under any key.
        assertFalse(stored.toString(), stored.containsValue("secret12"));
        // String.valueOf turns a missing request into "null", so the assertion fails showing it
        // instead of throwing.
        String liked = String.valueOf(sent(TestBackend.get(), before, "/user/insert_good_log"));
        // %2C is a form-encoded comma; the body must carry 2,301, ending in aid 301 of the article
        // liked above.
        assertTrue(liked, liked.contains("msg=2%2C301"));
    }

    @Test
    public void aBirthdayPickedInTheSettingsReachesTheServerAndTheScreen() throws Exception {
        UserManager.ins().saveUserInfo(User.formatUser("{\"uid\":\"42\"}"));
        startOnUserTab();
        Activity settings = tapAndOpen(main, R.id.usercenter_info, UserSettingActivity.class);
        // Two dates in turn, so the second pass shows that a changed birthday also reaches the
        // server and the screen.
        for (String day : new String[]{"1996-03-08", "1996-11-23"}) {
            Calendar date = Calendar.getInstance();
            // Parsed in the default time zone, so the date is local midnight of that day.
            date.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(day));
            // Clicked directly; nothing else was tapped since tapAndOpen's own debounce sleep.
            settings.findViewById(R.id.user_setting_bri).performClick();
            DateDialog dialog = (DateDialog) ShadowDialog.getLatestDialog();
            // Calendar's months count from 0, as DatePicker's do, so the month is passed on as it
            // is.
            dialog.getDatePicker().updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The birthday is compared in whole seconds since the epoch: the millisecond value
            // divided by 1000.
            long seconds = date.getTimeInMillis() / 1000;
            TestBackend.await(() -> UserManager.ins().getBirthday() == seconds);
            assertEquals(day, ((TextView) settings.findViewById(R.id.user_bri)).getText().toString());
            assertEquals(seconds, UserManager.ins().getBirthday());
            // reduce((a, b) -> b) keeps the last matching request, so each pass reads the request
            // it just caused.
            String sent = TestBackend.get().getRequests().stream().filter(r -> r.getPath().startsWith("/settingUser/up_Info"))
                    .reduce((a, b) -> b).get().getBody().clone().readUtf8();
            // The seconds must be sent under objName.
            assertTrue(sent, sent.contains("objName=" + seconds));
        }
    }

    @Test
    public void theUsersSpaceListsTheirPosts() throws Exception {
        UserManager.ins().saveUserInfo(User.formatUser("{\"uid\":\"42\"}"));
        startOnUserTab();
        Activity space = tapAndOpen(main, R.id.user_center_zone_rel, PersonActionDetailActivity.class);
        // The posts load after the screen opens, so the test waits for the post title before
        // asserting.
        TestBackend.await(() -> texts(space).contains("My second post"));
        // Both the owner's name and a post must be on the screen.
        assertTrue(texts(space).toString(), texts(space).contains("Zone owner Zed") && texts(space).contains("My second post"));
    }

    @Test
    public void myIncomeListsTheGiftsReceived() throws Exception {
        UserManager.ins().saveUserInfo(User.formatUser("{\"uid\":\"42\"}"));
        startOnUserTab();
        Activity income = tapAndOpen(main, R.id.myMoney, AnchorInfoActivity.class);
        // The gift rows load after the screen opens.
        TestBackend.await(() -> texts(income).contains("Rose*3"));
        assertTrue(texts(income).toString(), texts(income).contains("Rose*3"));
    }

    @Test
    public void aReusedMonthRowShowsItsOwnMonth() throws Exception {
        UserManager.ins().saveUserInfo(User.formatUser("{\"uid\":\"42\"}"));
        startOnUserTab();
        Activity income = tapAndOpen(main, R.id.myMoney, AnchorInfoActivity.class);
        TestBackend.await(() -> texts(income).contains("Rose*3"));
        // The month selector shows the current month in this form; tapping it opens the month list
        // as a popup.
        tapWord(income, new SimpleDateFormat("yyyy年MM月").format(new Date()));
        // Lets the popup's list lay out its rows before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView months = latestPopup().getContentView().findViewById(R.id.listview);
        // The month text the adapter bound to the second row on its own.
        String second = ((TextView) months.getChildAt(1).findViewById(R.id.source)).getText().toString();
        // a scrolling list hands the row of another month back for the second month
        View reused = months.getAdapter().getView(1, months.getChildAt(0), months);
        // Reusing row 0 for position 1 must show position 1's month, not the month left in the
        // reused row.
        assertEquals(second, ((TextView) reused.findViewById(R.id.source)).getText().toString());
    }

    @Test
    public void theWalletWordOpensTheWallet() throws Exception {
        UserManager.ins().saveUserInfo(User.formatUser("{\"uid\":\"42\"}"));
        startOnUserTab();
        tapWord(main, "我的钱包");
        // Only the started screen's class is checked; the wallet is not opened.
        assertEquals(PayCenterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theMessageCountLeavesWithTheUserWhoLogsOut() throws Exception {
        UserManager.ins().saveUserInfo(User.formatUser("{\"uid\":\"42\"}"));
        startOnUserTab();
        TextView count = main.findViewById(R.id.red_point_text);
        // The red count shows the sum of the unread messages and comments from the backend: 2 + 3
        // = 5.
        assertTrue("unread messages and comments: 2 + 3", count.isShown() && "5".equals(count.getText().toString()));

        Activity settings = tapAndOpen(main, R.id.usercenter_info, UserSettingActivity.class);
        // Clicked by id right after tapAndOpen, whose debounce sleep came just before.
        settings.findViewById(R.id.user_logout).performClick();
        controller.resume();
        // The same TextView is checked after the tab refreshed for a logged-out user.
        assertFalse(count.isShown());
    }

    @Test
    public void cashOutGoesFromTheIncomeThroughTheCodeToItsResult() throws Exception {
        BackendStub backend = TestBackend.get();
        UserManager.ins().saveUserInfo(User.formatUser("{\"uid\":\"42\"}"));
        startOnUserTab();
        // Puts the phone into UserSession before the cash-out steps start.
        UserSession.putValue("aldano_key_phone", "13800000000");
        tapWord(main, "我的收益");
        Activity income = open(main, AnchorInfoActivity.class);
        // The income total loads after the screen opens; the tap on 提现 waits for it.
        TestBackend.await(() -> texts(income).contains("总收益：1500钻石"));
        tapWord(income, "提现");
        Activity code = open(income, AnchorConverNumActivity.class);
        ((EditText) code.findViewById(R.id.edit)).setText("1234");
        // No tap follows the code: after the four digits are typed, the code screen starts the
        // next one by itself once this time has passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Activity money = open(code, AnchorConverMoneyActivity.class);
        ((EditText) money.findViewById(R.id.edit_diamonds)).setText("100");
        // Counted before the apply tap, so only its requests are searched.
        int before = backend.getRequests().size();
        tapWord(money, "申请提现");
        // The typed diamonds are sent as they are.
        assertTrue(sent(backend, before, "/user/withdraw_apply").contains("diamonds=100"));
        Activity result = open(money, AnchorConverOverActivity.class);
        // The result screen fills in after opening; both values come from the backend's answer.
        TestBackend.await(() -> texts(result).contains("100.00元"));
        assertTrue(texts(result).toString(), texts(result).contains("100.00元") && texts(result).contains("20240001"));
    }

    @Test
    public void aMutedUserIsFreedInTheManagerCentre() throws Exception {
        BackendStub backend = TestBackend.get();
        UserManager.ins().saveUserInfo(User.formatUser("{\"uid\":\"42\"}"));
        startOnUserTab();
        tapWord(main, "管理中心");
        Activity centre = open(main, ManagerCenterAvtivity.class);
        TestBackend.await(() -> texts(centre).contains("Muted Max"));
        // Opens the confirm popup; no request is expected yet.
        tapWord(centre, "解除禁言");
        // Counted after the first tap, so the search covers only what the confirm tap sends.
        int before = backend.getRequests().size();
        tapWord(latestPopup().getContentView(), "确定");
        // 601 is the muted user's uid from the backend's muted list.
        assertTrue(sent(backend, before, "/settingUser/delBanntUserById").contains("uid=601"));
        assertFalse("the popup closes", latestPopup().isShowing());
        // A second request after the same count shows the list is fetched again after the release.
        assertNotNull("the muted list is reloaded", sent(backend, before, "/settingUser/getBanned"));
    }

    @Test
    public void aRoomManagerIsRevokedInTheManagerCentre() throws Exception {
        BackendStub backend = TestBackend.get();
        UserManager.ins().saveUserInfo(User.formatUser("{\"uid\":\"42\"}"));
        startOnUserTab();
        tapWord(main, "管理中心");
        Activity centre = open(main, ManagerCenterAvtivity.class);
        // The tab's word carries spaces on both sides, and find matches it only exactly.
        tapWord(centre, "  房管设置  ");
        TestBackend.await(() -> texts(centre).contains("Keeper Kim"));
        tapWord(centre, "撤销房管");
        int before = backend.getRequests().size();
        tapWord(latestPopup().getContentView(), "确定");
        // 501 is the manager's id from the backend list; it is sent as buid.
        assertTrue(sent(backend, before, "/live/cancel_manager").contains("buid=501"));
    }

    @Test
    public void theUsersSpaceOpensATextUpdate() throws Exception {
        UserManager.ins().saveUserInfo(User.formatUser("{\"uid\":\"42\"}"));
        startOnUserTab();
        tapWord(main, "我的空间");
        Activity space = open(main, PersonActionDetailActivity.class);
        // The add button shows only an image.
        tapImage(space.findViewById(R.id.fab));
        tapWord(latestPopup().getContentView(), "发动态");
        // open fails when a different screen starts; the returned screen is not needed.
        open(space, PublishActionActivity.class);
    }

    @Test
    public void aDraftOpensInTheEditorFromItsMenu() throws Exception {
        UserManager.ins().saveUserInfo(User.formatUser("{\"uid\":\"42\"}"));
        startOnUserTab();
        tapWord(main, "我的空间");
        Activity space = open(main, PersonActionDetailActivity.class);
        TestBackend.await(() -> texts(space).contains("Zone owner Zed"));
        // The draft box opens from this image button.
        tapImage(space.findViewById(R.id.iv_guanzhu));
        Activity box = open(space, PublishBoxActivity.class);
        // The draft box's two tab words.
        for (int tab : new int[]{R.id.txt_publish, R.id.txt_box}) { // the code colours them white and white_60
            View bar = (View) box.findViewById(tab).getParent();
            // The bar is each word's parent; its colour must be a solid one other than white.
            assertTrue("the draft box's tab words sit on a coloured bar", bar.getBackground() instanceof ColorDrawable
                    && ((ColorDrawable) bar.getBackground()).getColor() != Color.WHITE);
        }
        TestBackend.await(() -> texts(box).contains("Draft about dragons"));
        // Tapping a draft opens its preview.
        tapWord(box, "Draft about dragons"); // its body is in the editor's form
        Activity preview = open(box, PublishPreActivity.class);
        // The draft's body text shows whole in the preview's body.
        assertOnScreen(find(preview.findViewById(R.id.textimageLayout), "They sleep under the ice"));
        Rect back = new Rect(), title = new Rect(), body = new Rect(); // a page: back in the top bar, then the title, then the body
        assertOnScreen(preview.findViewById(R.id.img_back));
        preview.findViewById(R.id.img_back).getGlobalVisibleRect(back);
        preview.findViewById(R.id.txt_title).getGlobalVisibleRect(title);
        preview.findViewById(R.id.textimageLayout).getGlobalVisibleRect(body);
        // Screen rectangles: each part must end at or above the top of the next one.
        assertTrue("back above the title above the body", back.bottom <= title.top && title.bottom <= body.top);
        // The box stays built after the preview opened, so its menu button is still reachable.
        tapImage(box.findViewById(R.id.img_more));
        // The menu's content may fill in after it is shown.
        TestBackend.await(() -> find(latestPopup().getContentView(), "编辑") != null);
        tapWord(latestPopup().getContentView(), "编辑");
        Activity editor = open(box, PublishActivity.class);
        // The editor starts filled with the draft's title and body.
        assertEquals("Draft about dragons", ((EditText) editor.findViewById(R.id.edt_title)).getText().toString());
        assertNotNull(find(editor.findViewById(R.id.ll_content), "They sleep under the ice"));
    }

    @Test
    public void theTaskCentreShowsItsSevenDaysAndSignInAddsTheRewardAndReloadsThem() throws Exception {
        BackendStub backend = TestBackend.get();
        // The user starts with 120 gold, so the reward can be checked by sum.
        UserManager.ins().saveUserInfo(User.formatUser("{\"uid\":\"42\",\"gold\":120}"));
        startOnUserTab();
        // The tab loads the days of a logged-in user: the button counts those signed.
        assertEquals("已连续签到3天", ((TextView) main.findViewById(R.id.user_task_center_btn)).getText().toString());

        tapWord(main, "任务中心");
        // Lets the task centre panel expand before its size is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        View centre = main.findViewById(R.id.user_task_center_ll);
        // The panel's height is 164dp in pixels: at density 1.5 that is Math.round(246.0) = 246.
        assertEquals(Math.round(164 * main.getResources().getDisplayMetrics().density), centre.getHeight());
        // Scrolls the whole panel into view before the slots are checked.
        centre.requestRectangleOnScreen(new Rect(0, 0, centre.getWidth(), centre.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        // Slot ids are looked up by name, sign_star_1 through sign_num_7: three slots for each of
        // the seven days, 21 views.
        for (String slot : new String[]{"sign_star_", "sign_tx_", "sign_num_"}) {
            for (int day = 1; day <= 7; day++) {
                assertOnScreen(main.findViewById(main.getResources().getIdentifier(slot + day, "id", main.getPackageName())));
            }
        }
        assertOnScreen(main.findViewById(R.id.prt));
        assertOnScreen(main.findViewById(R.id.user_task_center_btn_ll));
        // Day 3 is marked as signed, matching the three days on the button.
        assertEquals("√", ((TextView) main.findViewById(R.id.sign_tx_3)).getText().toString());
        // Day 4, the next to sign, shows its number and its reward.
        assertEquals("4", ((TextView) main.findViewById(R.id.sign_tx_4)).getText().toString());
        assertEquals("+60", ((TextView) main.findViewById(R.id.sign_num_4)).getText().toString());

        // Counted before the sign-in tap, so the path list covers only what it causes.
        int before = backend.getRequests().size();
        tapWord(main, "已连续签到3天");
        assertNotNull("the days reload", sent(backend, before, "/user/signed_list"));
        // The paths of the new requests, in the order they reached the backend.
        List<String> paths = backend.getRequests().subList(before, backend.getRequests().size()).stream()
                .map(RecordedRequest::getPath).collect(Collectors.toList());
        // An exact match, so a /user/signed_list entry is never taken for the sign-in.
        int signed = paths.indexOf("/user/signed");
        // The day list must be fetched again after the sign-in, not only before it.
        assertTrue("sign-in, then the days reload: " + paths, signed >= 0 && paths.subList(signed, paths.size()).contains("/user/signed_list"));
        // The index within the new requests plus the count before them gives the sign-in request's
        // place in the full list.
        assertTrue(backend.getRequests().get(before + signed).getBody().clone().readUtf8().contains("uid=42"));
        assertTrue(latestPopup() instanceof SignSuccessPopup && latestPopup().isShowing());
        // The popup shows the reward from the sign-in answer.
        assertEquals("+50", ((TextView) latestPopup().getContentView().findViewById(R.id.qiandao_count)).getText().toString());
        // The gold shown on the tab is the old 120 plus the reward 50.
        assertEquals("170", ((TextView) main.findViewById(R.id.user_bi)).getText().toString());
        assertEquals(170, UserManager.ins().getGold());

        // Another user signs in on the same tab; the server answers +24 and day 5, and the popup says so.
        // The stand-in answers by path, so that answer stands in the data folder for this one tap.
        latestPopup().dismiss();
        // Saved as another user, with no gold given.
        UserManager.ins().saveUserInfo(User.formatUser("{\"uid\":\"43\"}"));
        // A path relative to the process's working directory, pointing at the backend's answer for
        // this path.
        Path answer = Paths.get("src/test/resources/backend/user/signed.json");
        // The original answer is kept so it can be written back.
        byte[] first = Files.readAllBytes(answer);
        Files.write(answer, "{\"status\": 200, \"data\": {\"reward\": \"24\", \"day\": 5}}".getBytes(StandardCharsets.UTF_8));
        // finally writes the original answer back even if the tap or the wait fails, so later
        // tests read it unchanged.
        try {
            tapWord(main, "已连续签到3天");
            // Waits until the reward from the new answer is added and the user's gold reads 24.
            TestBackend.await(() -> UserManager.ins().getGold() == 24);
        } finally {
            Files.write(answer, first);
        }
        View popup = latestPopup().getContentView();
        // The reward and the day count both come from the changed answer, in one string.
        assertEquals("+24 已连续签到5天", ((TextView) popup.findViewById(R.id.qiandao_count)).getText() + " "
                + ((TextView) popup.findViewById(R.id.qiandao_days)).getText());
    }

    @Test
    public void aLoggedInHistoryRowShowsItsTitleBesideItsCover() throws Exception {
        UserManager.ins().saveUserInfo(User.formatUser("{\"uid\":\"42\"}"));
        startOnUserTab();
        tapWord(main, "历史记录");
        Activity history = open(main, HistoryActivity.class);
        View window = history.getWindow().getDecorView();
        // The history rows load after the screen opens.
        TestBackend.await(() -> find(window, "Dragon raid in the frozen north") != null);
        View row = find(window, "Dragon raid in the frozen north");
        // Climbs from the title to the direct child of the RecyclerView, which is the whole row.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        // The title, the duration and the author label must all show whole within the row.
        for (String word : new String[]{"Dragon raid in the frozen north", "2:05", "视频博主"}) {
            assertOnScreen(find(row, word));
        }
        assertOnScreen(row.findViewById(R.id.tv_post_time));
        Rect cover = new Rect(), title = new Rect();
        row.findViewById(R.id.iv_pic).getGlobalVisibleRect(cover);
        find(row, "Dragon raid in the frozen north").getGlobalVisibleRect(title);
        // The cover's right edge may not pass the title's left edge, and the cover must have some
        // width.
        assertTrue("the cover lies beside the title", cover.width() > 0 && cover.right <= title.left);
    }

    /** Opens the records' tab by its word and checks that its page shows each word, in the window. */
    private static void assertTabShows(Activity history, String tab, String... words) throws Exception {
        // The tab word switches the pager's page.
        tapWord(history, tab);
        ViewPager pager = history.findViewById(R.id.tabs_viewpager);
        // The fragment for the current page, looked up through the adapter; its view holds the
        // rows.
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
        // Waits only for the first word; the rest are checked after the scrolling frames.
        TestBackend.await(() -> find(page, words[0]) != null);
        for (int frame = 0; frame < 60; frame++) { // the pager scrolls as frames are drawn; Robolectric draws none
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            pager.computeScroll();
        }
        for (String word : words) {
            View shown = find(page, word);
            assertNotNull(tab + " shows " + word, shown);
            // getGlobalVisibleRect is true when any part is visible, so a row cut off by the
            // window edge still passes.
            assertTrue(tab + ": " + word + " lies in the window", shown.getGlobalVisibleRect(new Rect()));
        }
    }

    @Test
    public void theRecordsShowTheShopAndGuessRows() throws Exception {
        UserManager.ins().saveUserInfo(User.formatUser("{\"uid\":\"42\"}"));
        startOnUserTab();
        tapWord(main, "我的钱包");
        Activity wallet = open(main, PayCenterActivity.class);
        tapWord(wallet, "消费记录");
        // The record screen is started by the tap; the test waits for it before building it.
        TestBackend.await(() -> shadowOf(wallet).peekNextStartedActivity() != null);
        // The controller is kept so the screen can be torn down at the end.
        ActivityController<CustomHistoryActivity> records = Robolectric.buildActivity(CustomHistoryActivity.class,
                shadowOf(wallet).getNextStartedActivity()).setup();
        Activity history = records.get();
        // The rows' time is in seconds, as in the other records: 2024-01-02 12:00 UTC.
        String shopDate = new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA).format(new Date(1704196800000L));
        // The shop tab shows both rows' name, count and cost, and the shop row's time with its
        // receiver.
        assertTabShows(history, "商城", "Hero skin", "*1", "-600钻石", shopDate + " 赠送给 Shop", "Lucky guess", "*3", "-90钻石");
        assertTabShows(history, "竞猜", "Hero skin", "-600钻石", "Lucky guess", "-90钻石");
        // Takes the screen through pause, stop and destroy before logOut clears the user.
        records.pause().stop().destroy(); // its pages' rows read the user, who logs out after the test
    }

    @Test
    public void aTextArticlesBodyReachesTheServerAsADraft() throws Exception {
        BackendStub backend = TestBackend.get();
        Activity editor = openArticleEditor();
        ((EditText) editor.findViewById(R.id.edt_title)).setText("Dragons of the north");
        ((EditText) find(editor.findViewById(R.id.ll_content), "请输入正文...")).setText("They sleep under the ice" + "\nand wake".repeat(13));
        // Lets the layout settle before positions are checked.
        shadowOf(Looper.getMainLooper()).idle();
        // A long body scrolls under the header: back, the title and 下一步 stay in the window.
        assertEquals(editor.findViewById(R.id.sv_parent), editor.findViewById(R.id.ll_content).getParent());
        assertOnScreen(editor.findViewById(R.id.img_back));
        assertOnScreen(editor.findViewById(R.id.edt_title));
        assertOnScreen(find(editor.getWindow().getDecorView(), "下一步"));
        int before = backend.getRequests().size();
        // Back asks whether to save; the dialog appears in its own window.
        tapImage(editor.findViewById(R.id.img_back));
        // "是" is found in the dialog's own decor view, not the editor's.
        tapWord(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "是");
        TestBackend.await(editor::isFinishing);
        // The form body is URL-decoded before the title and text are searched.
        String draft = URLDecoder.decode(sent(backend, before, "/article/add_article"), "UTF-8");
        assertTrue(draft, draft.contains("title=Dragons of the north") && draft.contains("They sleep under the ice"));
        // Saving must also close the editor.
        assertTrue("the saved editor closes", editor.isFinishing());
    }

    /** The device's pictures: the one file that {@link #picture} names. */
    public static class Pictures extends VideoPublishActivityTest.Media {
        /**
         * Set by the test before the provider is registered; the one row names this path.
         */
        static String picture;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The columns are the ones asked for; the row holds four values in that order, so the
            // projection must have four columns.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{picture, "dragon.png", 0, 0});
            return cursor;
        }
    }

    @Test
    public void aPicturePickedForAnArticleShowsInTheEditor() throws Exception {
        // A real file, so the picker can decode it.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dragon.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 170×100 bitmap saved as PNG at full quality.
            Bitmap.createBitmap(170, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Pictures.picture = file.getAbsolutePath();
        // Registers Pictures under MediaStore.AUTHORITY, so the picker's media queries get its
        // single row.
        Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
        // Marks external storage as mounted before the picker looks for pictures.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity editor = openArticleEditor();
        tapImage(editor.findViewById(R.id.img_local_pic));
        Activity picker = open(editor, PicSelectActionActivity.class);
        RecyclerView grid = picker.findViewById(R.id.recyclerview);
        TestBackend.await(() -> grid.getChildCount() > 1); // the camera tile, then the picture
        // The tile's image loads after the tile appears.
        TestBackend.await(() -> ((ImageView) grid.getChildAt(1).findViewById(R.id.iv_image)).getDrawable() != null);
        assertTrue(grid.getChildAt(1).isShown());
        // Selects the picture tile.
        grid.getChildAt(1).performClick();
        // Saving returns the picture to the editor.
        tapWord(picker, "保存");
        shadowOf(Looper.getMainLooper()).idle();
        ImageView picture = editor.findViewById(R.id.img_pic);
        // Scrolls to the picture, as the user does, before checking it lies whole in the window.
        picture.requestRectangleOnScreen(new Rect(0, 0, picture.getWidth(), picture.getHeight()), true); // the user scrolls up to it
        assertOnScreen(picture);
        assertNotNull(picture.getDrawable());
        // The picture's delete button shows with it.
        assertOnScreen(editor.findViewById(R.id.img_delete));
    }

    /** Puts a picture into the editor's body, as PicSelectActionActivity reports it, and waits for its upload. */
    private static File addPicture(Activity editor) throws Exception {
        // The same 170×100 PNG as in the picker test, saved in the editor's cache dir.
        File picture = new File(editor.getCacheDir(), "dragon.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(170, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Sends the picked list as an event, the way the picker reports a pick, without opening
        // the picker.
        EventManager.ins().sendEvent(36870, 0, 0, new ArrayList<Image>(List.of(new Image(picture.getAbsolutePath(), 0, "dragon.png", 0))));
        // The upload label hides once the upload is done; the caller gets the local file.
        TestBackend.await(() -> !editor.findViewById(R.id.txt_upload_pic).isShown());
        return picture;
    }

    @Test
    public void theNextStepPanelTakesACoverAndPublishesTheArticle() throws Exception {
        BackendStub backend = TestBackend.get();
        Activity editor = openArticleEditor();
        ((EditText) editor.findViewById(R.id.edt_title)).setText("Dragons of the north");
        // The picture in the body is what the cover dialog offers later.
        File picture = addPicture(editor);
        tapWord(editor, "下一步");
        // The next-step panel that 下一步 brings up.
        View panel = editor.findViewById(R.id.fl_content);
        shadowOf(Looper.getMainLooper()).idle();
        for (String word : new String[]{"选择分类", "单图", "保存", "预览", "发布"}) {
            // Each of the panel's words must lie whole in the window.
            assertOnScreen(find(panel, word));
        }
        assertOnScreen(panel.findViewById(R.id.pic_single_one));
        assertOnScreen(panel.findViewById(R.id.img_back));
        tapImage(panel.findViewById(R.id.img_back));
        // After back, the panel is no longer shown.
        assertFalse("back closes the panel", panel.isShown());
        // Opens the panel again for the rest of the steps.
        tapWord(editor, "下一步");

        tapWord(panel, "选择分类");
        // The category screen opens from the editor.
        Activity tags = open(editor, PublishTagActivity.class);
        TestBackend.await(() -> find(tags.getWindow().getDecorView(), "攻略") != null);
        // Tapping the category returns to the editor with it picked.
        tapWord(tags, "攻略");
        // The single-cover slot opens the cover dialog as a popup.
        tapImage(panel.findViewById(R.id.pic_single_one));
        View covers = latestPopup().getContentView();
        RecyclerView grid = covers.findViewById(R.id.recycleView);
        // The dialog's grid loads the body's pictures after it opens.
        TestBackend.await(() -> grid.getChildCount() > 0);
        ImageView cover = grid.getChildAt(0).findViewById(R.id.ri_cover);
        assertTrue("the body's picture is offered", cover.isShown() && cover.getDrawable() != null && cover.getWidth() > 0);
        // Picks the first picture, then confirms.
        grid.getChildAt(0).performClick();
        tapWord(covers, "确定");
        // The crop screen gets the picked picture and hands back its crop (it can't fetch the stand-in's address).
        ShadowActivity.IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
        // The crop screen is handed the uploaded picture's address, not the local file.
        assertEquals("[http://cover.test/covers/c1.png]", crop.intent.getStringArrayListExtra("image_pick_path").toString());
        ImageItem cropped = new ImageItem();
        cropped.path = picture.getAbsolutePath();
        int before = backend.getRequests().size();
        // Answers the crop with the local picture, using the request code the crop screen was
        // started with.
        shadowOf(editor).receiveResult(crop.intent, 1004, new Intent().putExtra("extra_result_items", new ArrayList<ImageItem>(List.of(cropped))));
        // The panel shows 封面 once the cropped cover is back.
        TestBackend.await(() -> find(panel, "封面") != null);
        tapWord(panel, "发布");
        String sent = URLDecoder.decode(sent(backend, before, "/article/add_article"), "UTF-8");
        // The article is sent with its type, the picked category and the cover's uploaded address.
        assertTrue(sent, sent.contains("type=1") && sent.contains("naviId=7") && sent.contains("headpic1=http://cover.test/covers/c1.png"));
        // Publishing also closes the editor.
        assertTrue("the published editor closes", editor.isFinishing());
    }

    @Test
    public void thePreviewShowsTheArticlesTitleBodyAndPicture() throws Exception {
        Activity editor = openArticleEditor();
        ((EditText) editor.findViewById(R.id.edt_title)).setText("Dragons of the north");
        ((EditText) find(editor.findViewById(R.id.ll_content), "请输入正文...")).setText("They sleep under the ice\nand wake in spring");
        // Adds the picture after the text, then waits for its upload.
        addPicture(editor);
        tapWord(editor, "下一步");
        shadowOf(Looper.getMainLooper()).idle();
        // 预览 is tapped inside the panel.
        tapWord(editor.findViewById(R.id.fl_content), "预览");
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup body = editor.findViewById(R.id.textimageLayout);
        // The preview page holding the title and the body.
        View preview = (View) body.getParent();
        assertOnScreen(find(preview, "Dragons of the north"));
        assertOnScreen(find(body, "They sleep under the ice\nand wake in spring"));
        // The picture is the body's first child.
        ImageView shownPicture = (ImageView) body.getChildAt(0);
        assertOnScreen(shownPicture);
        assertNotNull(shownPicture.getDrawable());
        // The preview is a page over the 下一步 panel: opaque, taking the taps, its buttons in the window, the title above the body.
        View page = ((ViewGroup) editor.findViewById(R.id.fl_content)).getChildAt(1);
        assertTrue("the preview covers the panel", page.isClickable() && page.getBackground() != null
                && page.getBackground().getOpacity() == PixelFormat.OPAQUE);
        assertOnScreen(find(page, "完成"));
        assertOnScreen(find(page, "发布"));
        // The title's bottom may not pass the top of the body.
        assertTrue("the title lies above the body", find(preview, "Dragons of the north").getBottom() <= body.getTop());
    }

    /** A logged-in user opens the article editor: 我的空间 → the add button → 发文章. */
    private Activity openArticleEditor() throws Exception {
        // Each caller gets a logged-in user and a fresh main screen.
        UserManager.ins().saveUserInfo(User.formatUser("{\"uid\":\"42\"}"));
        startOnUserTab();
        tapWord(main, "我的空间");
        Activity space = open(main, PersonActionDetailActivity.class);
        tapImage(space.findViewById(R.id.fab));
        tapWord(latestPopup().getContentView(), "发文章");
        // Returns the editor built from the intent the 发文章 tap started.
        return open(space, PublishActivity.class);
    }
}
