/*
 * Boots the real application and follows its start. startStandIns() picks a backend: the shared
 * test one, or one fed from the folder in start.data whose address is set as the gamefy.server
 * property. It also starts a chat server on start.chatPort. The test advances the main looper with
 * runFor() until SplashActivity starts its next screen, then builds MainActivity from that Intent.
 * It prints the main screen's visible texts and the backend's recorded requests, and saves a PNG
 * of the window. Only with the default data does it also check a known news headline.
 */
package com.aldano.gamefy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldano.backend.BackendStub;
import com.aldano.backend.ChatServerStub;
import com.aldano.backend.TestBackend;
import com.aldano.gamefy.ui.activity.MainActivity;
import com.aldano.gamefy.ui.activity.SplashActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The program's start, as the README runs it: the real GameVideoApplication boots, the launcher
 * SplashActivity runs against the backend stand-in fed from a data folder (-Dstart.data; the tests'
 * own folder when none is given) and the chat server stand-in (-Dstart.chatPort, default 19601), and
 * hands on to MainActivity, whose texts are printed and whose screenshot goes to
 * target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgramStartTest {
    private static BackendStub backend;
    private static ChatServerStub chatServer;

    @BeforeClass
    public static void startStandIns() throws Exception {
        String data = System.getProperty("start.data");
        if (data == null) {
            backend = TestBackend.get();
        } else {
            backend = new BackendStub(new File(data));
            // start() returns the server's address. It is set before any screen is built, so it is
            // already in place when the splash runs.
            System.setProperty("gamefy.server", backend.start());
        }
        chatServer = new ChatServerStub("gamefy");
        // Port 19601 is used unless start.chatPort names another. parseInt throws on a non-number,
        // which fails the class setup.
        chatServer.start(Integer.parseInt(System.getProperty("start.chatPort", "19601")));
    }

    @AfterClass
    public static void stopStandIns() throws Exception {
        chatServer.stop();
    }

    /**
     * Advances the main looper's clock in 100 ms steps and sleeps 5 ms of real time between steps,
     * so background threads can post their results back. A 200 ms duration makes two steps, 50 ms
     * still makes one, and zero makes none.
     */
    static void runFor(Duration duration) {
        for (long ms = 0; ms < duration.toMillis(); ms += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the caller can still see it, while the loop
                // carries on.
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Adds the non-empty texts of visible TextViews, depth first, and stops descending at any view
     * that is not VISIBLE.
     */
    static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // A window that has not been laid out has width or height 0, and createBitmap rejects zero
        // sizes, so each dimension is raised to at least 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Creates the parent folder first so the output stream can open the file.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void splashHandsOnToTheMainScreen() throws Exception {
        android.app.Application application = org.robolectric.RuntimeEnvironment.getApplication();
        // The running application must be the program's own class, so its startup code has run.
        assertTrue(application instanceof GameVideoApplication);
        // The user grants what the program asks for at its start.
        shadowOf(application).grantPermissions(application.getPackageManager()
                .getPackageInfo(application.getPackageName(), android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions);
        // setup() takes the splash to resumed. The splash then starts MainActivity by itself once
        // enough looper time has passed.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = null;
        // Polls up to 100 times with 200 ms of looper time each, which gives the splash up to 20 s
        // of simulated time. If nothing is started, next stays null and the component lookup below
        // throws.
        for (int i = 0; i < 100 && next == null; i++) {
            runFor(Duration.ofMillis(200));
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // MainActivity is built from the splash's own Intent, so any extras the splash passed
        // reach it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Three seconds of looper time lets the main screen's first loads arrive and bind.
        runFor(Duration.ofSeconds(3));
        List<String> texts = new ArrayList<>();
        collectTexts(main.getWindow().getDecorView(), texts);
        System.out.println("== The main screen shows:");
        for (String text : texts) {
            System.out.println(text);
        }
        screenshot(main, new File("target/start-screen.png"));
        System.out.println("== Requests to the backend: ");
        for (okhttp3.mockwebserver.RecordedRequest request : backend.getRequests()) {
            System.out.println(request.getMethod() + " " + request.getPath());
        }
        // With outside data the texts are unknown, so only a non-empty screen is required.
        assertTrue(texts.size() > 0);
        if (System.getProperty("start.data") == null) {
            // The tests' own data: the information tab lists the news item it serves.
            assertTrue(texts.contains("Test news: a made-up headline"));
        }
    }
}
