/*
 * Footer row that shows an online count for each of seven noble ranks. onFinishInflate binds seven
 * NobleFooterItemView children by id and gives each its fixed rank icon and count background.
 * Callers then push counts one rank at a time through setNobleOnlineNum, switch the text colour of
 * every item with setScreenLive, and toggle the inner ll_footer layout with show and hide. Every
 * one of these methods needs inflation to have finished, since the fields are null before that.
 */
package com.aldano.gamefy.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.aldano.gamefy.R;

/**
 * 各贵族在线人数展示View
 */

public class NobleFooterView extends LinearLayout {
    /**
     * The inner layout toggled by show and hide; this view itself keeps its own visibility.
     */
    private LinearLayout footerLayout;
    private NobleFooterItemView baronItem;
    private NobleFooterItemView viscountItem;
    private NobleFooterItemView earlItem;
    private NobleFooterItemView marquisItem;
    private NobleFooterItemView dukeItem;
    private NobleFooterItemView kingItem;
    private NobleFooterItemView emperorItem;
    /**
     * Stored only to forward to the items; nothing here reads it back.
     */
    private boolean screenLive;

    public NobleFooterView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        footerLayout = (LinearLayout) findViewById(R.id.ll_footer);
        baronItem = (NobleFooterItemView) findViewById(R.id.item_view_1);
        viscountItem = (NobleFooterItemView) findViewById(R.id.item_view_2);
        earlItem = (NobleFooterItemView) findViewById(R.id.item_view_3);
        marquisItem = (NobleFooterItemView) findViewById(R.id.item_view_4);
        dukeItem = (NobleFooterItemView) findViewById(R.id.item_view_5);
        kingItem = (NobleFooterItemView) findViewById(R.id.item_view_6);
        emperorItem = (NobleFooterItemView) findViewById(R.id.item_view_7);

        // The ids item_view_1 to item_view_7 map in rank order from baron to emperor, and each
        // gets icon and background number 1 to 7 to match; only counts and text colour change
        // after this.
        baronItem.setNobleResId(R.drawable.ic_noble_small_1);
        viscountItem.setNobleResId(R.drawable.ic_noble_small_2);
        earlItem.setNobleResId(R.drawable.ic_noble_small_3);
        marquisItem.setNobleResId(R.drawable.ic_noble_small_4);
        dukeItem.setNobleResId(R.drawable.ic_noble_small_5);
        kingItem.setNobleResId(R.drawable.ic_noble_small_6);
        emperorItem.setNobleResId(R.drawable.ic_noble_small_7);

        baronItem.setOnlineBgColor(R.color.noble_bg_color_1);
        viscountItem.setOnlineBgColor(R.color.noble_bg_color_2);
        earlItem.setOnlineBgColor(R.color.noble_bg_color_3);
        marquisItem.setOnlineBgColor(R.color.noble_bg_color_4);
        dukeItem.setOnlineBgColor(R.color.noble_bg_color_5);
        kingItem.setOnlineBgColor(R.color.noble_bg_color_6);
        emperorItem.setOnlineBgColor(R.color.noble_bg_color_7);
    }

    /**
     * Keys match exactly and case-sensitively; a null, unknown or capitalised key matches no
     * branch and changes nothing. Example: ("earl", 12) makes item_view_3 show "12", while
     * ("Earl", 12) is ignored.
     */
    public void setNobleOnlineNum(String key, int num) {
        if (TextUtils.equals("baron", key)) {
            baronItem.setOnlineNum(num);
        } else if (TextUtils.equals("viscount", key)) {
            viscountItem.setOnlineNum(num);
        } else if (TextUtils.equals("earl", key)) {
            earlItem.setOnlineNum(num);
        } else if (TextUtils.equals("marquis", key)) {
            marquisItem.setOnlineNum(num);
        } else if (TextUtils.equals("duke", key)) {
            dukeItem.setOnlineNum(num);
        } else if (TextUtils.equals("king", key)) {
            kingItem.setOnlineNum(num);
        } else if (TextUtils.equals("emperor", key)) {
            emperorItem.setOnlineNum(num);
        }
    }

    /**
     * Applies the same flag to all seven items, so their count text colours stay consistent.
     */
    public void setScreenLive(boolean isScreenLive) {
        this.screenLive = isScreenLive;
        baronItem.setScreenLive(screenLive);
        viscountItem.setScreenLive(screenLive);
        earlItem.setScreenLive(screenLive);
        marquisItem.setScreenLive(screenLive);
        dukeItem.setScreenLive(screenLive);
        kingItem.setScreenLive(screenLive);
        emperorItem.setScreenLive(screenLive);
    }

    public void show() {
        footerLayout.setVisibility(VISIBLE);
    }

    /**
     * GONE also frees the footer's layout space, unlike INVISIBLE.
     */
    public void hide() {
        footerLayout.setVisibility(GONE);
    }
}
