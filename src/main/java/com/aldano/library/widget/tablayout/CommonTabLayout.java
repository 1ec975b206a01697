/*
 * Fills the inherited TabStripBase with tabs built from CustomTabEntity items, each a horizontal
 * LinearLayout holding an optional icon and then the title. setTabData copies the list and passes
 * its size to the inherited buildTabs; the createTab and titleOf overrides build one tab and find
 * its title. updateTabStyles adds the selected or unselected icon on top of the base styling.
 */
package com.aldano.library.widget.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldano.library.widget.tablayout.listener.CustomTabEntity;

import java.util.ArrayList;

/**
 * <p>等分的图标加文字标签条，数据来自 CustomTabEntity</p>
 */
public class CommonTabLayout extends TabStripBase {

    /**
     * A private copy: later changes to the caller's list show up only after setTabData is called
     * again.
     */
    protected final ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTabData(ArrayList<CustomTabEntity> tabEntities) {
        this.tabEntities.clear();
        // A null list clears the data, leaving no tabs.
        if (tabEntities != null) {
            this.tabEntities.addAll(tabEntities);
        }
        notifyDataSetChanged();
    }

    /** 按当前数据重建标签 */
    public void notifyDataSetChanged() {
        // Only the count is passed; each entity is read back by position in createTab.
        buildTabs(tabEntities.size());
    }

    @Override
    protected View createTab(int position) {
        CustomTabEntity entity = tabEntities.get(position);
        LinearLayout tab = new LinearLayout(getContext());
        tab.setOrientation(LinearLayout.HORIZONTAL);
        tab.setGravity(Gravity.CENTER);
        // An icon view exists only if either icon resource is non-zero; a tab built without one
        // gains an icon only through a rebuild.
        if (entity.getTabUnselectedIcon() != 0 || entity.getTabSelectedIcon() != 0) {
            ImageView icon = new ImageView(getContext());
            tab.addView(icon);
        }
        // The title is always the last child, which titleOf relies on with or without an icon.
        tab.addView(newTitle(entity.getTabTitle()));
        return tab;
    }

    @Override
    protected TextView titleOf(View tab) {
        LinearLayout layout = (LinearLayout) tab;
        return (TextView) layout.getChildAt(layout.getChildCount() - 1);
    }

    @Override
    protected void updateTabStyles() {
        super.updateTabStyles();
        // Bounded by both the child count and the entity count, so a mismatch between them never
        // indexes past either.
        for (int i = 0; i < getChildCount() && i < tabEntities.size(); i++) {
            LinearLayout tab = (LinearLayout) getChildAt(i);
            // A tab without an icon view is skipped.
            if (tab.getChildAt(0) instanceof ImageView) {
                CustomTabEntity entity = tabEntities.get(i);
                // A 0 resource hides the icon: with only an unselected icon set, the icon
                // disappears while its tab is selected.
                int res = i == currentTab ? entity.getTabSelectedIcon() : entity.getTabUnselectedIcon();
                ImageView icon = (ImageView) tab.getChildAt(0);
                if (res != 0) {
                    icon.setImageResource(res);
                    icon.setVisibility(VISIBLE);
                } else {
                    icon.setVisibility(GONE);
                }
            }
        }
    }
}
