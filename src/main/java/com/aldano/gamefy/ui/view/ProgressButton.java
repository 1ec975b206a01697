/*
 * Draws one of three looks chosen by state: a centred download bitmap, a centred arrow bitmap, or
 * a ring around a filled square with a progress arc that starts at twelve o'clock and runs
 * clockwise. Sizes and colour are read from the TasksCompletedView styleable once in the
 * constructor, and every paint is built from them before any drawing. setCurrentState requests a
 * redraw; setProgress only stores numbers, so a new arc appears at the next draw.
 */
package com.aldano.gamefy.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.aldano.gamefy.R;

/**
 * 进度按钮控件
 */

public class ProgressButton extends View {

    /**
     * This is in raw pixels, not scaled by screen density, unlike the attribute sizes.
     */
    private int strokeWidth = 6; // 边框颜色的宽度
    private int color; // 进度颜色

    private float innerSize; // 中间矩形的尺寸

    private float arcRadius; // 圆弧半径
    private float ringWidth; // 环宽
    private float radius; // 圆半径

    private int centerX; // 圆心x坐标
    private int centerY; // 圆心y坐标

    private Paint borderPaint;// 边框
    private Paint progressPaint; // 进度
    private Paint fillPaint;// 中间矩形
    private Paint bitmapPaint;

    private long maxProgress = 100; // 总进度
    private long currentProgress = 50; // 当前进度

    private int bitmapX;// 位图x轴起点坐标
    private int bitmapY; // 位图y轴起点坐标
    private Bitmap downloadBitmap;//下载图标
    private Bitmap arrowBitmap;//箭头图标

    /**
     * 手势箭头 状态
     */
    public static final int STATE_ARROW=0;
    /**
     * 下载 状态
     */
    public static final int STATE_DOWNLOAD=1;
    /**
     * 进度 状态
     */
    public static final int STATE_PROGRESS=2;
    private int state=STATE_PROGRESS;


    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        initPaints(); // 初始化画笔
        Resources res = context.getResources();
        downloadBitmap = BitmapFactory.decodeResource(res, R.drawable.all_pic_down);
        arrowBitmap = BitmapFactory.decodeResource(res, R.drawable.ic_arrow_down_purple);
    }

    private void readAttributes(Context context, AttributeSet attrs) { // 读自定义属性
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.TasksCompletedView,
                0, 0);
        // Attributes are read by index within the styleable: 1 is radius, 0 is ring width, 2 is
        // the square's half-size and 4 is the colour. The defaults are raw pixels.
        radius = typedArray.getDimension(1, 80);
        ringWidth = typedArray.getDimension(0, 10);
        innerSize = typedArray.getDimension(2, 15);
        // The default 0xFFFFFF has alpha 0, so without the colour attribute every paint draws
        // fully transparent.
        color=typedArray.getColor(4,0xFFFFFF);
        // strokeWidth / 2 is integer division. For example, radius 80, ring 10 and stroke 6 give
        // 80 + 5 - 3 = 82, so the 10 px arc spans 77 to 87 inside the border circle.
        arcRadius = radius + ringWidth / 2f - strokeWidth / 2;
        typedArray.recycle();
    }

    private void initPaints() { // 初始化画笔

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true); //抗锯齿
        borderPaint.setColor(color); //边框的颜色
        borderPaint.setStyle(Paint.Style.STROKE); // 空心的
        borderPaint.setStrokeWidth(strokeWidth); // 边框的宽度

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true); // 抗锯齿
        progressPaint.setColor(color); // 设置进度的颜色
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(ringWidth);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(color);
        fillPaint.setStyle(Paint.Style.FILL);

        bitmapPaint=new Paint();
        bitmapPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {


        if (state == STATE_DOWNLOAD) {
            // Integer division centres the bitmap, rounding down by at most half a pixel when the
            // sizes differ by an odd amount.
            bitmapX = (getWidth() - downloadBitmap.getWidth()) / 2;
            bitmapY = (getHeight() - downloadBitmap.getHeight()) / 2;
            canvas.drawBitmap(downloadBitmap, bitmapX, bitmapY, bitmapPaint);
        } else if (state == STATE_ARROW) {
            bitmapX = (getWidth() - arrowBitmap.getWidth()) / 2;
            bitmapY = (getHeight() - arrowBitmap.getHeight()) / 2;
            canvas.drawBitmap(arrowBitmap, bitmapX, bitmapY, bitmapPaint);
        } else if (state == STATE_PROGRESS) {
            // The centre is recomputed on every draw, so the drawing follows size changes without
            // an onSizeChanged override.
            centerX = getWidth() / 2;
            centerY = getHeight() / 2;
            // The border is drawn at radius + strokeWidth, outside the arc's path.
            canvas.drawCircle(centerX, centerY, radius + strokeWidth, borderPaint); // 画出圆形
            // innerSize is a half-size, so the square's side is 2 * innerSize, for example 30 px
            // with the default.
            canvas.drawRect(centerX - innerSize, centerY - innerSize, centerX + innerSize, centerY + innerSize, fillPaint); // 画出中间小矩形
            if (currentProgress > 0) {
                RectF oval = new RectF();
                oval.left = (centerX - arcRadius); // 左上角x
                oval.top = (centerY - arcRadius); // 左上角y
                oval.right = arcRadius * 2 + (centerX - arcRadius); // 右下角x
                oval.bottom = arcRadius * 2 + (centerY - arcRadius); // 右下角y
                // The sweep is proportional to the progress. For example, 25 of 100 sweeps 90
                // degrees from -90, which is the top, to the right side.
                canvas.drawArc(oval, -90, 360 * ((float) currentProgress / (float) maxProgress), false, progressPaint); // 根据进度画圆弧
            }
        }
    }

    /**
     * 设置进度
     */
    public void setProgress(long currentProgress,long maxProgress){
        // Nothing is invalidated here, so callers need setCurrentState or invalidate to show the
        // new arc.
        this.currentProgress=currentProgress;
        this.maxProgress=maxProgress;
    }

    /**
     * 设置当前状态的UI
     */
    public void setCurrentState(int state){
        this.state=state;
        // postInvalidate can be called from any thread; the redraw happens on the UI thread.
        postInvalidate();
    }


}
