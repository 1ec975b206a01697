/*
 * A view that draws a number as a row of bitmap glyphs: first a multiplication-sign image, then
 * one image per decimal digit. The digit value and the colour scheme come from XML attributes or
 * from the setters. On each draw the colour type picks a drawable name prefix, and every glyph is
 * looked up by name and decoded. Its measured width grows with the digit count and its height
 * falls back to a fixed default, so the setters ask for a new layout as well as a redraw.
 */
package com.aldano.game.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.aldano.game.R;
import com.aldano.library.util.PhoneUtil;

public class CustomGiftNumView extends View {
    public static final int COLOR_YELLOW = 1;
    public static final int COLOR_BLUE = 2;
    private int number = 0;
    /**
     * The fallback height of 26dp is used when the parent does not fix the height.
     */
    private int defaultHeight = PhoneUtil.dipToPixel(26, getContext());
    private int colorType = COLOR_BLUE;
    private String drawablePrefix = "gift_num_blue_";

    public CustomGiftNumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomGiftNumView);
        // Attribute index 0 holds the number and index 1 holds the colour type, which defaults to
        // blue.
        number = a.getInt(0, 0);
        colorType = a.getInteger(1, COLOR_BLUE);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measureWidth = measureWidth(widthMeasureSpec);
        int measureHeight = measureHeight(heightMeasureSpec);
        setMeasuredDimension(measureWidth, measureHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A colour type other than the two constants keeps the prefix picked on the previous draw.
        if (colorType == COLOR_YELLOW) {
            drawablePrefix = "gift_num_yellow_";
        } else if (colorType == COLOR_BLUE) {
            drawablePrefix = "gift_num_blue_";
        }
        // Glyphs are looked up by name at runtime, for example gift_num_blue_x and
        // gift_num_blue_7. A missing drawable gives id 0 and is skipped, not drawn.
        int xIcon = getContext().getResources().getIdentifier(drawablePrefix + "x", "drawable", getContext().getPackageName());
        if (xIcon > 0) {
            Bitmap bitmapBg = BitmapFactory.decodeResource(getResources(), xIcon);
            canvas.drawBitmap(bitmapBg, getPaddingLeft(), getPaddingTop(), new Paint());
        }
        String numStr = String.valueOf(number);
        for (int i = 0; i < numStr.length(); i++) {
            int num = Integer.parseInt(numStr.substring(i, i + 1));
            int resId = getContext().getResources().getIdentifier(drawablePrefix + num, "drawable", getContext().getPackageName());
            if (resId > 0) {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
                // Digit i goes in slot i+1 because slot 0 holds the multiplication sign. Each slot
                // is as wide as the digit bitmap, so for 25 the digits start one and two glyph
                // widths from the left padding.
                canvas.drawBitmap(bitmap, getPaddingLeft() + (i + 1) * bitmap.getWidth(), getPaddingTop(), new Paint());
            }
        }
    }

    public void setNumber(int num) {
        this.number = num;
        // The measured width depends on the digit count, so a new layout is needed as well as a
        // redraw.
        requestLayout();
        postInvalidate();
    }

    public void setNumberColor(int colorType) {
        this.colorType = colorType;
        requestLayout();
        postInvalidate();
    }

    private int measureWidth(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            return specSize;
        } else {
            // Width gives 20dp per slot for the digits plus the sign, then adds padding. For
            // example, 25 has two digits, so three slots make 60dp plus padding. Under AT_MOST the
            // result is capped at the parent's limit.
            int result = PhoneUtil.dipToPixel((String.valueOf(number).length() + 1) * 20, getContext()) + getPaddingLeft() + getPaddingRight();
            if (specMode == MeasureSpec.AT_MOST) {
                return Math.min(result, specSize);
            } else {
                return result;
            }
        }
    }

    private int measureHeight(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            return specSize;
        } else {
            int result = defaultHeight + getPaddingTop() + getPaddingBottom();
            if (specMode == MeasureSpec.AT_MOST) {
                return Math.min(result, specSize);
            } else {
                return result;
            }
        }
    }


}
