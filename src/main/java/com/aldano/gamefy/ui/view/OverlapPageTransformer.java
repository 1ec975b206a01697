/*
 * Fades each ViewPager page by its distance from centre, cancels the sideways scroll, and slides
 * pages vertically instead, so they overlap in place.
 */
package com.aldano.gamefy.ui.view;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 覆盖动画
 */

public class OverlapPageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        // Pages one width or more away stay invisible.
        page.setAlpha(0);

        if (0<= position && position <= 1) { //在后面的页向左滑，透明度++
            page.setAlpha(1 - position);
        }
        else if (-1<position && position < 0) { //在后面的页向右滑，透明度--
            page.setAlpha(position + 1);
        }

        page.setTranslationX(page.getWidth() * -position);
        page.setTranslationY(page.getHeight() * position);
    }
}
