/*
 * Tests game install prompts against Robolectric's package manager, and the zodiac history popup.
 * Each test signs in a tester and starts a bare room Activity, and the user is cleared afterwards.
 * install puts a package of a chosen version into the shadow package manager, and game builds a
 * Version through Gson with the server's field names. The prompts are read back from the latest
 * dialog's title. The history test opens ZodiacActivity and then feeds a game result through
 * GameSocketManager's private handler.
 */
package com.ixvavel.sixninexiu.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aldano.backend.TestBackend;
import com.google.gson.Gson;
import com.ixvavel.sdk.RoomScreensTest;
import com.ixvavel.sixninexiu.activity.ZodiacActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.common.util.GameSocketManager;
import com.nineshow.nineshowsdk.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/** Installing and updating the room's games, and the zodiac game's history popup. */
@RunWith(RobolectricTestRunner.class)
public class GameInstallAndZodiacHistoryTest {
    /**
     * The bare activity gives each test a Context and package manager, and starts the zodiac
     * screen.
     */
    private Activity room;

    @Before
    public void signIn() throws Exception {
        RoomScreensTest.signInTester();
        room = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void signOut() {
        NineShowApplication.setUser(null);
    }

    /**
     * Packages go into Robolectric's shadow package manager, which doType and GameCenterHelper
     * read.
     */
    private void install(String packageName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        shadowOf(room.getPackageManager()).installPackage(info);
    }

    /**
     * forceUpdate 1 marks a forced update and 0 an optional one, and the download URL is built
     * from the name.
     */
    private static Version game(String name, String packageName, int versionCode, int forceUpdate) {
        return new Gson().fromJson("{\"game_name\":\"" + name + "\",\"package_name\":\"" + packageName + "\",\"version_code\":"
                + versionCode + ",\"is_force_update\":" + forceUpdate + ",\"app_download_url\":\"http://x/" + name + ".apk\"}", Version.class);
    }

    /**
     * The latest dialog is the prompt that was shown last, and its title names the game it offers.
     */
    private static String shownGame() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void gameWhosePackageEndsWithAnInstalledOnesIsNotInstalled() {
        // The installed "poker" is a suffix of "com.example.poker", but only an exact package name
        // counts as installed.
        install("poker", 3);
        assertEquals(GameFileUtil.UNINSTALLED, GameFileUtil.doType(room.getPackageManager(), "com.example.poker", 3));
    }

    @Test
    public void declinedOptionalUpdateLeavesOtherGamesInstallAndForcedUpdate() {
        install("com.example.cards", 1);
        install("com.example.dice", 1);
        // Cards is installed at version 1 and offered at 2 as optional. Cancelling declines that
        // update only.
        GameCenterHelper.isPluginApkInstalled(room, game("Cards", "com.example.cards", 2, 0), 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        // an uninstalled game still offers its install
        GameCenterHelper.isPluginApkInstalled(room, game("Chess", "com.example.chess", 1, 0), 0);
        assertEquals("Chess", shownGame());
        // a forced update is offered, and the old version is not started
        assertFalse(GameCenterHelper.isPluginApkInstalled(room, game("Dice", "com.example.dice", 2, 1), 0));
        assertEquals("Dice", shownGame());
    }

    @Test
    public void historyOpenedEmptyShowsTheNextResult() throws Exception {
        room.startActivity(new Intent(room, ZodiacActivity.class));
        // The activity is built from the intent the room tried to start, so it gets the same
        // extras.
        Activity zodiac = Robolectric.buildActivity(ZodiacActivity.class, shadowOf(room).getNextStartedActivity()).setup().get();
        TestBackend.await(() -> false);
        zodiac.findViewById(R.id.zodiac_history).performClick();
        PopupWindow history = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The singleton's handler is private, so reflection reaches it to inject a result message
        // with msgid 104.
        Field handler = GameSocketManager.class.getDeclaredField("handler");
        handler.setAccessible(true);
        ((Handler) handler.get(GameSocketManager.getInstance())).obtainMessage(GameSocketManager.MSG_GAME,
                "{\"msghead\":{\"msgid\":104},\"msgbody\":{\"time\":\"20:00\",\"inner_id\":1,\"inner_name\":\"A\","
                        + "\"outer_id\":2,\"outer_name\":\"B\",\"users\":[]}}").sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = history.getContentView().findViewById(R.id.zodiac_history_lv);
        assertEquals(View.VISIBLE, list.getVisibility());
        // The popup opened empty, and after the message its list shows exactly one result.
        assertEquals(1, list.getAdapter().getCount());
    }
}
