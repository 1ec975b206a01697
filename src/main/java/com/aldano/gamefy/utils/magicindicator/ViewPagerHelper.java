/*
 * Connects a ViewPager to a MagicIndicator by adding a page change listener that relays each
 * callback unchanged, then syncs the indicator to the pager's current page.
 */
package com.aldano.gamefy.utils.magicindicator;

import android.support.v4.view.ViewPager;

/**
 * 让 MagicIndicator 跟随 ViewPager 滑动和选中
 */
public class ViewPagerHelper {

    public static void bind(final MagicIndicator magicIndicator, ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);
            }
        });
        // The listener only fires on later changes, so without this call the navigator would keep
        // its own index, 0 by default, until the first page change.
        magicIndicator.onPageSelected(viewPager.getCurrentItem());
    }
}
