package com.aldano.backend;

import android.os.Looper;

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
}
