/*
 * Blends the title colour by scroll progress instead of switching it. onLeave fades from selected
 * to normal, onEnter fades from normal to selected, and onSelected and onDeselected do nothing. A
 * selection still lands on the right colour because CommonNavigator's select also calls onEnter
 * and onLeave with percent 1.
 */
package com.aldano.gamefy.utils.magicindicator.view;

import android.animation.ArgbEvaluator;
import android.content.Context;

import com.aldano.gamefy.utils.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * 滑动时文字颜色在 normalColor 与 selectedColor 之间渐变
 */
public class ColorTransitionPagerTitleView extends SimplePagerTitleView {

    /**
     * One evaluator shared by all instances; it interpolates each ARGB channel separately, so at
     * 0.5 every channel lies halfway between the two colours.
     */
    private static final ArgbEvaluator EVALUATOR = new ArgbEvaluator();

    public ColorTransitionPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        setTextColor((Integer) EVALUATOR.evaluate(leavePercent, mSelectedColor, mNormalColor));
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        setTextColor((Integer) EVALUATOR.evaluate(enterPercent, mNormalColor, mSelectedColor));
    }

    @Override
    public void onSelected(int index, int totalCount) {
    }

    @Override
    public void onDeselected(int index, int totalCount) {
    }
}
