/*
 * Maps each AppBarLayout offset to one of three states and passes only changes on to the
 * subclass's onStateChanged.
 */
package com.ixvavel.sixninexiu.common;

import android.support.design.widget.AppBarLayout;

/**
 * AppBarLayout 展开、收起、中间三种状态的变化，只在状态改变时回调
 */
public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

    public enum State {
        EXPANDED, COLLAPSED, IDLE
    }

    /**
     * Starts as IDLE, so a first offset that is only partly scrolled produces no callback.
     */
    private State currentState = State.IDLE;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        State state;
        // Example with a scroll range of 300: an offset of 0 gives EXPANDED, -150 gives IDLE, and
        // -300 or beyond gives COLLAPSED.
        if (verticalOffset == 0) {
            state = State.EXPANDED;
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            state = State.COLLAPSED;
        } else {
            state = State.IDLE;
        }
        if (state != currentState) {
            currentState = state;
            onStateChanged(appBarLayout, state);
        }
    }

    public abstract void onStateChanged(AppBarLayout appBarLayout, State state);
}
