/*
 * Checks EventManager's listener registry and how it delivers events, always through the ins()
 * singleton. The listener records each event as an eventId:arg1:arg2:obj string, along with the
 * thread it ran on. Registrations live in the singleton, so each test removes its listener again.
 */
package com.aldano.library.runtime.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EventManagerTest {

    /**
     * Only this id is registered; EVENT + 1 is sent to show that other ids do not reach the
     * listener.
     */
    private static final int EVENT = 0x7e57;

    private final List<String> received = new ArrayList<>();
    private final List<Thread> threads = new ArrayList<>();

    private final EventListener listener = new EventListener() {
        @Override
        public void handleMessage(int eventId, int arg1, int arg2, Object obj) {
            received.add(eventId + ":" + arg1 + ":" + arg2 + ":" + obj);
            threads.add(Thread.currentThread());
        }
    };

    @Test
    public void registeredListenerGetsEventsOnceUntilRemoved() {
        EventManager.ins().registListener(EVENT, listener);
        // Registering the same listener a second time must not lead to a second delivery.
        EventManager.ins().registListener(EVENT, listener);
        EventManager.ins().sendEvent(EVENT + 1, 0, 0, null);
        EventManager.ins().sendEvent(EVENT, 1, 2, "x");
        // The count is checked without idling the looper, so a send from the main thread delivers
        // within sendEvent itself.
        assertEquals(1, received.size());
        assertEquals(EVENT + ":1:2:x", received.get(0));

        EventManager.ins().removeListener(EVENT, listener);
        EventManager.ins().sendEvent(EVENT, 3, 4, null);
        assertEquals(1, received.size());
    }

    @Test
    public void eventSentFromAnotherThreadIsDeliveredOnTheMainThread() throws Exception {
        EventManager.ins().registListener(EVENT, listener);
        try {
            Thread sender = new Thread(new Runnable() {
                @Override
                public void run() {
                    EventManager.ins().sendEvent(EVENT, 5, 6, null);
                }
            });
            sender.start();
            // join makes sure the send has finished; the count is still zero because delivery
            // waits on the main looper.
            sender.join();
            assertEquals(0, received.size());
            // Runs the delivery queued on the main looper, on the looper's own thread.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, received.size());
            assertSame(Looper.getMainLooper().getThread(), threads.get(0));
        } finally {
            EventManager.ins().removeListener(EVENT, listener);
        }
    }
}
