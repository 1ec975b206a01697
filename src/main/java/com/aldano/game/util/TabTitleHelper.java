package com.aldano.game.util;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Tab titles numbered "1", "2", ... and the text size (px) of a tab strip's titles.
 */
public class TabTitleHelper {

    private static TabTitleHelper instance;

    public static TabTitleHelper getInstance() {
        if (instance == null) {
            instance = new TabTitleHelper();
        }
        return instance;
    }

    public String getTitle(int index) {
        return String.valueOf(index + 1);
    }

    /**
     * Sets the text size of the tab titles once the strip has laid out its count tabs.
     */
    public void setupTabs(final int count, final ViewGroup tabLayout, final int textSizePx) {
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                applyTextSize(tabLayout, textSizePx);
            }
        });
    }

    private void applyTextSize(View view, int textSizePx) {
        if (view instanceof TextView) {
            ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyTextSize(group.getChildAt(i), textSizePx);
            }
        }
    }
}
