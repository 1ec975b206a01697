package com.aldano.gamefy.ui.widget.heart;

import android.content.Context;
import android.util.AttributeSet;

import com.aldano.gamefy.server.entry.DanMuEntry;

/**
 * Heart layout over a video: each gift entry of the video's danmaku (field m is "name,number")
 * floats hearts, one per gift up to five.
 */
public class PeriscopeVideoLayout extends PeriscopeLayout {

    private static final int MAX_HEARTS = 5;

    public PeriscopeVideoLayout(Context context) {
        super(context);
    }

    public PeriscopeVideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PeriscopeVideoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Starts the hearts afresh, e.g. after the video was seeked: the hearts still on their way go, and
     * the gift entries from the new position float new ones.
     */
    public void start() {
        clearHearts();
    }

    public void addHeart(DanMuEntry entry) {
        int count = 1;
        if (entry != null && entry.getM() != null) {
            String[] parts = entry.getM().split(",");
            if (parts.length > 1) {
                try {
                    count = Math.max(1, Math.min(MAX_HEARTS, Integer.parseInt(parts[1].trim())));
                } catch (NumberFormatException e) {
                    count = 1;
                }
            }
        }
        for (int i = 0; i < count; i++) {
            addHeart();
        }
    }
}
