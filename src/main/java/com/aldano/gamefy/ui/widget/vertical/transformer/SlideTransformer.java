/*
 * Vertical page transformer without fading: the earlier page slides up off the top while the
 * current and later pages stay in place.
 */
package com.aldano.gamefy.ui.widget.vertical.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

public class SlideTransformer implements  ViewPager.PageTransformer{

    @Override
    public void transformPage(View page, float position) {
        page.setTranslationX(page.getWidth() * -position);
        // Only negative positions move vertically; for example, -0.5 lifts the page by half its
        // height.
        page.setTranslationY(position < 0 ? page.getHeight() * position : 0);
    }
    
}
