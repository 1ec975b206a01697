package com.aldano.backend;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * One backend stand-in for the whole test run, fed from src/test/resources/backend; the program's
 * setting "gamefy.server" points every host at it.
 */
public final class TestBackend {
    private static BackendStub backend;

    public static synchronized BackendStub get() throws Exception {
        if (backend == null) {
            backend = new BackendStub(new File("src/test/resources/backend"));
            System.setProperty("gamefy.server", backend.start());
        }
        return backend;
    }

    /** Runs the main looper until the condition holds, for at most five seconds. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The first text view under the given view that shows exactly this text, or null. */
    public static TextView find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
