/*
 * Draws a pill-shaped progress bar. setMaxCount sets the scale, and setCurrentCount caps the value
 * and redraws. onDraw paints a light track inset by 2 px and a yellow fill inset by 3 px whose
 * right edge scales with progress / maxCount. onMeasure decides the width and height that onDraw
 * uses.
 */
package com.aldano.gamefy.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 自定义进度条
 */
public class ProgressView extends View {

    private Paint paint;//画笔
    private float maxCount;//最大进度值
    private float progress;//当前进度值
    private int viewWidth;//控件宽
    private int viewHeight;//控件高

    public ProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressView(Context context) {
        super(context);
    }

    public void setMaxCount(float max){
        maxCount = max;
    }
    public double getMaxCount(){
        return maxCount;
    }

    public float getProgress() {
        return progress;
    }

    /**
     * 设置当前进度 不超过最大进度值
     */
    public void setCurrentCount(float current){
         // Only the upper bound is enforced; a negative value passes through unchanged.
         progress = current>maxCount? maxCount:current;
         invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //画进度条
        paint = new Paint();
        paint.setAntiAlias(true);
        // The outer rect uses a fully transparent colour, so the only visible effect of the 2 px
        // inset is a transparent margin.
        paint.setColor(0x00000000);
        // A corner radius of half the height rounds the ends into semicircles.
        int B = viewHeight/2;
        canvas.drawRoundRect(new RectF(0, 0, viewWidth, viewHeight), B,B,paint);
        paint.setColor(0xFFEBECE6);
        canvas.drawRoundRect(new RectF(2, 2, viewWidth-2, viewHeight-2), B,B,paint);
        float percent = progress/maxCount;
        // The fill's right edge is (width - 3) times the fraction. For example, width 200 and
        // progress 30 of 60 give 98.5.
        RectF rectF = new RectF(3, 3, (viewWidth-3)*percent, viewHeight-3);
        // At zero progress the fill is made transparent, so no rounded stub shows at the left.
        if(percent != 0){
            paint.setColor(0xFFFCDA75);
        }else{
            paint.setColor(0x00000000);
        }
        canvas.drawRoundRect(rectF,B,B,paint);
    }
    private int dpToPx(int px) {
        int i;
        if (px >= 0)
            i = 1;
        else {
            i = -1;
        }
        // Adding or subtracting 0.5 before the int cast rounds half away from zero. For example,
        // 20 at density 2.625 gives 52.5 + 0.5, which is 53.
        return (int)(i * 0.5F + px * getContext().getResources().getDisplayMetrics().density);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
        // An UNSPECIFIED width measures as 0, so the bar shows only when a parent gives it a
        // bounded width.
        if (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST) {
            viewWidth = widthSize;
        } else {
          viewWidth = 0;
        }
        // Mode 0 is MeasureSpec.UNSPECIFIED. Only an EXACTLY height is used as given; otherwise
        // the bar is 20dp tall.
        if (heightMode == MeasureSpec.AT_MOST || heightMode == 0) {
            viewHeight = dpToPx(20);
        } else {
            viewHeight = heightSize;
        }
        setMeasuredDimension(viewWidth, viewHeight);
    }

}
