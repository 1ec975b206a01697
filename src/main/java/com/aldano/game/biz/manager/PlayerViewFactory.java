/*
 * Keeps one process-wide map from each Context to the PlayerView made for it, and creates and
 * initializes a player only when that Context has none still reachable; key and player are both
 * held weakly, so an entry lapses once neither is referenced elsewhere.
 */
package com.aldano.game.biz.manager;

import android.content.Context;

import com.aldano.game.ui.view.PlayerView;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * Hands out one PlayerView per screen: the same screen asking again gets the same player back.
 */
public class PlayerViewFactory {

    private static PlayerViewFactory instance;

    private final WeakHashMap<Context, WeakReference<PlayerView>> playerViews = new WeakHashMap<>();

    public static synchronized PlayerViewFactory getInstance() {
        if (instance == null) {
            instance = new PlayerViewFactory();
        }
        return instance;
    }

    /**
     * displayMode is used only when a new player is built; a cached player keeps the mode it was
     * first initialized with.
     */
    public PlayerView getPlayerView(Context context, int displayMode) {
        WeakReference<PlayerView> ref = playerViews.get(context);
        PlayerView playerView = ref == null ? null : ref.get();
        if (playerView == null) {
            playerView = new PlayerView(context);
            playerView.init(context, displayMode);
            playerViews.put(context, new WeakReference<>(playerView));
        }
        return playerView;
    }
}
