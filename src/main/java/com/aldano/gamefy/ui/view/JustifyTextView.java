/*
 * Draws a TextView's text by hand over at most two lines instead of through the platform layout.
 * onDraw lets the superclass draw single-line layouts. For longer ones it derives a line step from
 * the paint's font metrics and the layout's spacing, then calls drawJustified. That method draws
 * the whole text if it fits the width; otherwise fitPrefix picks the first line and ellipsize
 * trims the rest to one line ending in "...". Nothing is drawn while getLayout() is null.
 */
package com.aldano.gamefy.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class JustifyTextView extends TextView {

    public JustifyTextView(Context context) {
        super(context);
    }

    public JustifyTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public JustifyTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Layout layout = getLayout();
        if (layout != null) {
            if (layout.getLineCount() < 2) {
                super.onDraw(canvas);
            } else {
                Paint p = (getPaint());
                Paint.FontMetrics metrics = p.getFontMetrics();
                // The ascent-to-descent span is rounded up to whole pixels before the multiplier
                // is applied. A span of 20.3 with multiplier 1.2 gives 21 * 1.2 = 25.2, and adding
                // spacing 4 gives a step of 29 after truncation.
                float height = (int) Math.ceil(metrics.descent - metrics.ascent) * layout.getSpacingMultiplier();
                float line = height + layout.getSpacingAdd();
                int lineHeight = (int) line;
                drawJustified(getMeasuredWidth(), getText(), lineHeight, canvas);
            }
        }
    }

    public void drawJustified(final int width, final CharSequence text, final int lineHeight,
                              final Canvas canvas) {
        final TextPaint paint = getPaint();
        paint.setColor(this.getCurrentTextColor());
        paint.drawableState = getDrawableState();
        final float textWidth = StaticLayout.getDesiredWidth(text, paint);
        final int tl = text.length();
        float x = 0.0f;
        // The text size serves as the first baseline, so the first line's glyphs sit roughly at
        // the top of the view; the second line is drawn one lineHeight lower.
        final float y = paint.getTextSize();
        if (textWidth < width) {
            canvas.drawText(text, 0, tl, x, y, paint);
        } else {
            final CharSequence line = fitPrefix(width, text, paint);
            final int len = line.length();
            canvas.drawText(line, 0, len, x, y, paint);
            if (len < tl) {
                CharSequence tail = text.subSequence(len, tl);
                tail = ellipsize(width, tail, paint);
                canvas.drawText(tail, 0, tail.length(), x, y + lineHeight, paint);
            }
        }
    }

    public CharSequence ellipsize(final int width, CharSequence tail, final TextPaint paint) {
        final int tailLen = tail.length();
        float tailWidth = StaticLayout.getDesiredWidth("...", paint);
        for (int i = 0; i < tailLen; i++) {
            // Each step measures a longer prefix plus the ellipsis. The loop stops at the first i
            // whose prefix plus "..." exceeds width, and the result keeps one character fewer than
            // that prefix. If no prefix overflows, tail comes back unchanged and without an
            // ellipsis.
            final float w = StaticLayout.getDesiredWidth(tail.subSequence(0, i), paint) + tailWidth;
            if (w > width) {
                tail = tail.subSequence(0, i - 1) + "...";
                break;
            }
        }

        return tail;
    }

    public CharSequence fitPrefix(final int w, final CharSequence text, final TextPaint paint) {
        final int tl = text.length();

        CharSequence prefix = null;

        float minus;
        for (int i = 0; i < tl; i++) {
            prefix = text.subSequence(0, i);
            final float prefixWidth = StaticLayout.getDesiredWidth(prefix, paint);
            // At the first prefix that reaches w, the overflow is compared with the width of that
            // prefix's last character. With w 100, a 104-wide prefix and a 10-wide last character,
            // the overflow of 4 is smaller, so that character is dropped.
            if (prefixWidth >= w) {
                minus = prefixWidth - w;
                float lastWidth = StaticLayout.getDesiredWidth(text.subSequence(i - 1, i), paint);
                if (minus < lastWidth) {
                    prefix = text.subSequence(0, i - 1);
                }

                break;
            }
        }

        return prefix;
    }
}
