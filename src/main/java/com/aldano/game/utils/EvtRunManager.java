package com.aldano.game.utils;

import com.aldano.library.runtime.event.EventListener;
import com.aldano.library.runtime.event.EventManager;

/**
 * Registers a screen's listener for the app events the later screens follow: a comment count
 * (12337), an article collected (20483), refresh notices (12290, 36899) and collection changes
 * (4385, 4386).
 */
public class EvtRunManager {

    public static final Companion Companion = new Companion();

    public static final class Companion {

        private static final int[] EVENTS = {12337, 20483, 36899, 12290, 4385, 4386};

        private Companion() {
        }

        public void startEvent(EventListener listener) {
            for (int event : EVENTS) {
                EventManager.ins().registListener(event, listener);
            }
        }

        public void delect(EventListener listener) {
            for (int event : EVENTS) {
                EventManager.ins().removeListener(event, listener);
            }
        }
    }
}
