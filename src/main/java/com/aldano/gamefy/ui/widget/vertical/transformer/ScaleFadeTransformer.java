/*
 * Vertical page transformer that works like AlphaSlideTransformer. It also shrinks the page above
 * the current one, down to 90% of its size, as that page slides up and fades.
 */
package com.aldano.gamefy.ui.widget.vertical.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ScaleFadeTransformer implements ViewPager.PageTransformer {
    /**
     * Lower bound of the scale used for pages between -1 and 0.
     */
    private static final float MIN_SCALE = 0.9f;

    @Override
    public void transformPage(View view, float position) {

        float alpha = 0;

        int pageWidth = view.getWidth();
        int pageHeight = view.getHeight();

        // Current and incoming pages keep full size. Their alpha falls from 1 at position 0 to 0
        // at position 1.
        if (0 <= position && position <= 1) {
            alpha = 1 - position;
            view.setScaleX(1);
            view.setScaleY(1);
        } else if (-1 < position && position < 0) {
            // Position -0.05 gives scale 0.95. From -0.1 down to -1 the scale stays at 0.9.
            float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
            float vertMargin = pageHeight * (1 - scaleFactor) / 2;
            float horzMargin = pageWidth * (1 - scaleFactor) / 2;
            if (position < 0) {
                view.setTranslationX(horzMargin - vertMargin / 2);
            } else {
                view.setTranslationX(-horzMargin + vertMargin / 2);
            }
            // Scale is only written in the range -1 to 1, so a page keeps its last scale after it
            // leaves that range.
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);
            alpha = position + 1;
        }
        view.setAlpha(alpha);
        // These run after the branch, so the translations are set for every position. That
        // includes positions outside -1 to 1, where alpha stays 0.
        view.setTranslationX(view.getWidth() * -position);
        view.setTranslationY(view.getHeight() * position);
    }

}
