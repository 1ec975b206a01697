/*
 * Turns a horizontal ViewPager into a vertical one. Each page's sideways scroll is cancelled, the
 * page moves vertically by its position, and it fades out as it leaves the centre.
 */
package com.aldano.gamefy.ui.widget.vertical.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

public class AlphaSlideTransformer implements  ViewPager.PageTransformer{
 
  @Override
  public void transformPage(View page, float position) {
    float alpha = 0;
    if (0 <= position && position <= 1) {
        alpha = 1 - position;
    } else if (-1 < position && position < 0) {
        alpha = position + 1;
    }
    page.setAlpha(alpha);
    // Width times -position cancels the pager's own sideways offset. For example, position 0.25
    // gives alpha 0.75, X of -0.25 width and Y of +0.25 height.
    page.setTranslationX(page.getWidth() * -position);
    page.setTranslationY(page.getHeight() * position);
  }
}
