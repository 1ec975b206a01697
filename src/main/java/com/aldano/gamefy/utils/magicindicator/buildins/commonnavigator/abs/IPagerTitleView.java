/*
 * CommonNavigator calls onSelected or onDeselected on each selection, and onLeave and onEnter both
 * while scrolling (leftToRight true) and at selection with percent 1 and leftToRight false.
 */
package com.aldano.gamefy.utils.magicindicator.buildins.commonnavigator.abs;

/**
 * 标题视图：随页面选中和滑动改变样式
 */
public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    /** 离开的标题，leavePercent 从 0 到 1 */
    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    /** 进入的标题，enterPercent 从 0 到 1 */
    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
