/*
 * Receives the pager callbacks relayed by CommonNavigator; an implementation that is also a View
 * is drawn beneath the titles.
 */
package com.aldano.gamefy.utils.magicindicator.buildins.commonnavigator.abs;

/**
 * 指示器（一般是 View），随 ViewPager 滑动
 */
public interface IPagerIndicator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
