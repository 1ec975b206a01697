/*
 * An immutable chart point whose x and y are final; the two-argument constructor leaves the icon
 * null.
 */
package com.aldano.gamefy.github.charting.data;

import android.graphics.drawable.Drawable;

/**
 * One point of a chart: x, y and an optional icon.
 */
public class Entry {

    private final float x;
    private final float y;
    private final Drawable icon;

    public Entry(float x, float y) {
        this(x, y, null);
    }

    public Entry(float x, float y, Drawable icon) {
        this.x = x;
        this.y = y;
        this.icon = icon;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public Drawable getIcon() {
        return icon;
    }

    @Override
    public String toString() {
        return "Entry, x: " + x + " y: " + y;
    }
}
