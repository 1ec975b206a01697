/*
 * Holds the gesture enum that chart gesture callbacks use to report the last gesture performed.
 */
package com.aldano.gamefy.github.charting.listener;

/**
 * Gestures a chart recognises.
 */
public class ChartTouchListener {

    public enum ChartGesture {
        NONE, DRAG, X_ZOOM, Y_ZOOM, PINCH_ZOOM, ROTATE, SINGLE_TAP, DOUBLE_TAP, LONG_PRESS, FLING
    }
}
