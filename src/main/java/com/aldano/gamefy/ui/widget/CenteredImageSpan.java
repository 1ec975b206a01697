/*
 * Centres an inline drawable on its text line when built with CENTER_ALIGN: getSize widens the
 * line's font metrics so the drawable fits around the text's centre, and draw paints it midway
 * between the line's top and bottom. Any other alignment is handed to ImageSpan unchanged.
 */
package com.aldano.gamefy.ui.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * ImageSpan that, with CENTER_ALIGN, centres its drawable on the text line instead of sitting on
 * the baseline.
 */
public class CenteredImageSpan extends ImageSpan {

    public static final int CENTER_ALIGN = 2;

    private final int align;

    public CenteredImageSpan(Drawable drawable, int verticalAlignment) {
        super(drawable, verticalAlignment == CENTER_ALIGN ? ALIGN_BOTTOM : verticalAlignment);
        this.align = verticalAlignment;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (align != CENTER_ALIGN) {
            return super.getSize(paint, text, start, end, fm);
        }
        Drawable d = getDrawable();
        android.graphics.Rect rect = d.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
            // Example: ascent -20 and descent 5 give centerY -8, so a 40px drawable widens the
            // line to ascent -28 and descent 12, while a 10px one leaves the text's metrics as
            // they are.
            int fontHeight = pfm.descent - pfm.ascent;
            int drHeight = rect.bottom - rect.top;
            int centerY = pfm.ascent + fontHeight / 2;
            fm.ascent = Math.min(pfm.ascent, centerY - drHeight / 2);
            fm.top = fm.ascent;
            fm.descent = Math.max(pfm.descent, centerY + drHeight / 2);
            fm.bottom = fm.descent;
        }
        // The width is the bounds' right edge, which is the drawable's width when its bounds start
        // at 0.
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        if (align != CENTER_ALIGN) {
            super.draw(canvas, text, start, end, x, top, y, bottom, paint);
            return;
        }
        Drawable d = getDrawable();
        canvas.save();
        // Centres the drawable between the line's top and bottom, e.g. top 0, bottom 40 and a
        // drawable 30px high draw from y 5.
        int transY = top + (bottom - top - d.getBounds().height()) / 2;
        canvas.translate(x, transY);
        d.draw(canvas);
        canvas.restore();
    }
}
