/*
 * Draws a level badge inline in text: a background bitmap chosen by the count, a label on its left
 * part and the count in a square slot after it. The constructor picks pixel sizes for a large or a
 * small variant, loads the bitmap and builds the paint. getSize reserves the badge width on the
 * line. draw paints the bitmap stretched to the badge rectangle, then both strings in white, each
 * centred in its slot.
 */
package com.aldano.gamefy.ui.widget.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;
import android.util.TypedValue;

import com.aldano.gamefy.R;
import com.aldano.library.util.BitmapUtil;
import com.aldano.library.util.PhoneUtil;

public class LevelBadgeSpan extends ReplacementSpan {

    private Context context;
    private int count;
    private int badgeHeight, badgeWidth;
    private int badgeResId;
    private Bitmap badgeBitmap;
    private boolean isLarge = false;
    private float textSize = 0;

    private float labelWidth = 0;
    private float countWidth = 0;
    private int labelSlotWidth;
    private TextPaint textPaint;
    /**
     * Height of the label row used to centre the label vertically; the count is centred in a
     * square of countSlotWidthInt instead.
     */
    private int rowHeight;
    private float countGap;
    private String label;
    private int countSlotWidthInt;
    private int labelPaddingTop;
    private int countPaddingTop;


    public LevelBadgeSpan(Context context, String label, int count, boolean isLarge) {
        this.context = context;
        this.label = label;
        this.count = count;
        this.isLarge = isLarge;
        if (isLarge) {
            textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8, context.getResources().getDisplayMetrics());
            badgeWidth = PhoneUtil.dip2px(context, 50);
            badgeHeight = PhoneUtil.dip2px(context, 22);
            labelSlotWidth = PhoneUtil.dip2px(context, 32);
            rowHeight = PhoneUtil.dip2px(context, 14);
            labelPaddingTop = PhoneUtil.dip2px(context, 2);
            countPaddingTop = PhoneUtil.dip2px(context, 2);
            countGap = PhoneUtil.dip2px(context, 2.5f);
            countSlotWidthInt = PhoneUtil.dip2px(context, 13);
        } else {
            textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 9, context.getResources().getDisplayMetrics());
            badgeWidth = PhoneUtil.dip2px(context, 54);
            badgeHeight = PhoneUtil.dip2px(context, 24);
            labelSlotWidth = PhoneUtil.dip2px(context, 35);
            rowHeight = PhoneUtil.dip2px(context, 15);
            labelPaddingTop = PhoneUtil.dip2px(context, 2.5f);
            countPaddingTop = PhoneUtil.dip2px(context, 2);
            countGap = PhoneUtil.dip2px(context, 2.5f);
            countSlotWidthInt = PhoneUtil.dip2px(context, 13);
        }
        loadBadgeBitmap(count);
        initPaint();
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        // Returns the badge width again, matching badgeWidth for each variant; fm is left
        // untouched, so the span does not change the line's height even though it draws
        // badgeHeight tall from top.
        return isLarge ? PhoneUtil.dip2px(context, 50) : PhoneUtil.dip2px(context, 54);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, @NonNull Paint paint) {
        RectF rectF = new RectF();

        rectF.set(x, top, x + badgeWidth, top + badgeHeight);
        // A null source rect draws the whole bitmap scaled into rectF.
        canvas.drawBitmap(badgeBitmap, null, rectF, paint);

        // The paint is rebuilt on every draw, which also re-measures both strings.
        initPaint();
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float textH = metrics.bottom - metrics.top;
        // Label is centered in its slot on the left, count in a square slot right after it
        float labelX = (labelSlotWidth - labelWidth) / 2;
        // metrics.top is negative, so subtracting it turns the top of the text box into a
        // baseline. Example: a 70 px slot and a 20 px wide label give labelX 25.
        float labelY = (rowHeight - textH) / 2 + labelPaddingTop;
        canvas.drawText(label, labelX + x, labelY + top - metrics.top, textPaint);

        float countX = (countSlotWidthInt - countWidth) / 2.0f;
        float countY = (countSlotWidthInt - textH) / 2.0f + countPaddingTop;
        // The count's x is the badge start plus the label slot plus countGap plus its own centring
        // offset.
        canvas.drawText(String.valueOf(count), x + labelSlotWidth + countGap + countX, countY + top - metrics.top, textPaint);
    }

    private void loadBadgeBitmap(int count) {
        // Bands: up to 5 gives bg_badge_1, 6 to 10 bg_badge_2, 11 to 15 bg_badge_3, 16 to 20
        // bg_badge_4, 21 to 25 bg_badge_5, 26 to 29 bg_badge_6 and 30 or more bg_badge_7; zero and
        // negative counts fall into the first band. Example: count 12 gives bg_badge_3.
        if (count <= 5) {
            this.badgeResId = R.drawable.bg_badge_1;
        } else if (count > 5 && count <= 10) {
            this.badgeResId = R.drawable.bg_badge_2;
        } else if (count > 10 && count <= 15) {
            this.badgeResId = R.drawable.bg_badge_3;
        } else if (count > 15 && count <= 20) {
            this.badgeResId = R.drawable.bg_badge_4;
        } else if (count > 20 && count <= 25) {
            this.badgeResId = R.drawable.bg_badge_5;
        } else if (count > 25 && count <= 29) {
            this.badgeResId = R.drawable.bg_badge_6;
        } else if (count >= 30) {
            this.badgeResId = R.drawable.bg_badge_7;
        }
        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), badgeResId);
            // Only the large variant is scaled here; the small one keeps its decoded size until
            // draw stretches it to the badge rectangle.
            badgeBitmap = isLarge ? BitmapUtil.scaleImageTo(bmp, badgeWidth,
                badgeHeight):bmp;
    }

    private void initPaint() {
        textPaint = new TextPaint();
        textPaint.setColor(context.getResources().getColor(R.color.white));
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.LEFT);
        labelWidth = textPaint.measureText(label);
        countWidth = textPaint.measureText(String.valueOf(count));
    }
}
