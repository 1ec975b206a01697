/*
 * Draws a whole number as a row of drawable images: a multiplication-sign image first, then one
 * image per decimal digit, with each image looked up by name at draw time. The number and style
 * are read from layout attributes at construction, or the number is set later by setNumber.
 * Measuring sizes the width from the digit count plus one slot for the sign and uses a fixed
 * default height. onDraw then lays the bitmaps out left to right from the padding.
 */
package com.aldano.gamefy.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.aldano.gamefy.R;
import com.aldano.library.util.PhoneUtil;

public class CustomGiftNumView extends View {

    private int     number; // 数字
    /**
     * Height in pixels for 26dp, converted by PhoneUtil; measureHeight uses it only when the
     * parent does not fix the height.
     */
    private int     defaultHeight = PhoneUtil.dipToPixel(26.0F, getContext());
    public static final int STYLE_YELLOW=1;             //礼物数量 黄色
    public static final int STYLE_ALT=2;             //礼物数量 另一样式
    private int    colorStyle=STYLE_YELLOW;             //礼物数量 颜色
    private String resourcePrefix = "gift_num_yellow_"; //资源文件前缀（默认为黄色）
    public CustomGiftNumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomGiftNumView);
        // Attributes are read by index in the styleable array: index 0 is the number (default 0),
        // index 1 the style (default yellow).
        number = typedArray.getInt(0, 0);
        colorStyle=typedArray.getInteger(1,STYLE_YELLOW);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (colorStyle==STYLE_YELLOW)
            resourcePrefix="gift_num_yellow_";
        // getIdentifier returns 0 when no drawable has that name, so the id > 0 check skips the
        // sign image instead of decoding a missing resource.
        int id_x = getContext().getResources().getIdentifier(resourcePrefix + "x", "drawable", getContext().getPackageName());
        if(id_x>0){
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(),id_x);
            Rect rect = new Rect();
            rect.set(0,0,bitmap.getWidth(),bitmap.getHeight());
            RectF rect_f = new RectF();
            // The sign image keeps its natural size, sits at the left padding and is moved down
            // 6dp from the top padding.
            rect_f.set(getPaddingLeft(),getPaddingTop()+PhoneUtil.dip2px(getContext(), 6f),getPaddingLeft()+bitmap.getWidth(),getPaddingTop()+bitmap.getHeight()+PhoneUtil.dip2px(getContext(), 6f));
            canvas.drawBitmap(bitmap,rect,rect_f,new Paint());
        }
        String numStr = String.valueOf(number);
        // For 25, the string "25" yields the images prefix+"2" and prefix+"5" at x = paddingLeft +
        // 1*w and paddingLeft + 2*w, leaving slot 0 for the sign.
        for(int i=0;i<numStr.length();i++){
            int num = Integer.parseInt(numStr.substring(i,i+1));
            int id = getContext().getResources().getIdentifier(resourcePrefix + num, "drawable", getContext().getPackageName());
            if(id>0){
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(),id);
                // The x position uses the current bitmap's width as the slot width, so digits line
                // up only if all digit images are equally wide.
                canvas.drawBitmap(bitmap,getPaddingLeft() + (i+1)*bitmap.getWidth(),getPaddingTop(),new Paint());
            }
        }
    }

    public void setNumber(int number){
        this.number = number;
        // A new digit count changes the measured width, so layout is requested before the redraw.
        requestLayout();
        postInvalidate();
    }

    /**
     * 设置数字样式
     * @param style
     */
    public void setNumberColor(int style){
        colorStyle = STYLE_YELLOW;
        requestLayout();
        postInvalidate();
    }

    private int measureWidth(int measureSpec) {
        int measureView = 0;
        int measureMode = View.MeasureSpec.getMode(measureSpec);
        int size = View.MeasureSpec.getSize(measureSpec);
        if (measureMode == View.MeasureSpec.EXACTLY) {
            measureView = size;
        } else {
            // Each slot is 20dp wide, one per digit plus one for the sign: 123 gives 4 slots, 80dp
            // plus the horizontal padding. Under AT_MOST this is capped at the parent's size.
            measureView = PhoneUtil.dipToPixel((20 * (String.valueOf(number).length() + 1)), getContext())
                    + getPaddingLeft() + getPaddingRight();
            if (measureMode == View.MeasureSpec.AT_MOST) {
                measureView = Math.min(measureView, size);
            }
        }
        return measureView;
    }

    private int measureHeight(int measureSpec) {
        int measureView = 0;
        int measureMode = View.MeasureSpec.getMode(measureSpec);
        int size = View.MeasureSpec.getSize(measureSpec);
        if (measureMode == View.MeasureSpec.EXACTLY) {
            measureView = size;
        } else {
            measureView = defaultHeight + getPaddingTop() + getPaddingBottom();
            if (measureMode == View.MeasureSpec.AT_MOST) {
                measureView = Math.min(measureView, size);
            }
        }
        return measureView;
    }
}
