/*
 * Keeps one process-wide list of distinct, non-empty string ids in the order they were first
 * added, shared through a lazily created singleton, and can render the list as a comma-separated
 * string.
 */
package com.aldano.gamefy.utils;

import android.text.TextUtils;

import java.util.ArrayList;

public class IdSelectionList {

    private static IdSelectionList instance;
    private ArrayList<String> items = new ArrayList<>();

    private IdSelectionList() {

    }

    public static IdSelectionList getInstance() {
        if (instance == null) {
            instance = new IdSelectionList();
        }
        return instance;
    }

    public void addItem(String item) {
        // Null or empty ids are ignored and duplicates are skipped, so each id appears once, at
        // the position where it was first added.
        if (!TextUtils.isEmpty(item) && !items.contains(item)) {
            items.add(item);
        }
    }

    public void removeItem(String item) {
        if (!TextUtils.isEmpty(item) && items.contains(item)) {
            items.remove(item);
        }
    }

    public void clear() {
        if (items != null) {
            items.clear();
        }
    }

    public boolean isEmpty() {
        return items == null || items.size() == 0;
    }

    public boolean contains(String item) {
        return TextUtils.isEmpty(item) ? false : items.contains(item);
    }

    /**
     * Joins the ids with commas and no trailing separator, e.g. ["a","b","c"] gives "a,b,c"; an
     * empty list gives "".
     */
    public String join() {
        String selects = "";
        if (items != null && items.size() != 0) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < items.size(); i++) {
                if (i != items.size() - 1) {
                    builder.append(items.get(i) + ",");
                } else {
                    builder.append("" + items.get(i));
                }
            }
            selects = builder.toString();
        }
        return selects;
    }
}
