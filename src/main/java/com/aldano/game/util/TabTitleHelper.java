package com.aldano.game.util;

import android.support.design.widget.TabLayout;

/**
 * Numbers the tabs of a TabLayout ("1", "2", ...) and sets their text size in px.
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

    public void setupTabs(int count, TabLayout tabLayout, int textSize) {
        tabLayout.removeAllTabs();
        for (int i = 0; i < count; i++) {
            android.widget.TextView view = new android.widget.TextView(tabLayout.getContext());
            view.setText(getTitle(i));
            view.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, textSize);
            view.setGravity(android.view.Gravity.CENTER);
            tabLayout.addTab(tabLayout.newTab().setCustomView(view));
        }
    }
}
