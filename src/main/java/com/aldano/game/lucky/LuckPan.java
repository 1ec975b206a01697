/*
 * A custom View that draws a prize wheel and spins it to a chosen prize. setPrizeVoList supplies
 * the slices and asks for a redraw. onDraw paints the background bitmap, radial dividers, each
 * prize name along its arc and each prize icon. spinToPrize animates the view's rotation property
 * over a random number of whole turns, ending with the target slice at the top. It then stores the
 * resting angle in currentAngle, so the next spin starts from there, and reports the prize to the
 * listener.
 */
package com.aldano.game.lucky;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.aldano.game.R;
import com.aldano.library.util.PhoneUtil;

public class LuckPan extends View {

    private Context context;

    private Paint circlePaint;
    private Paint linePaint;
    private Paint textPaint;
    /**
     * Set in onMeasure: size and diameter are the fixed pixel width and center is half of it. The
     * divider lines and drawPrize use these fields rather than the padded values computed in
     * onDraw.
     */
    int size;
    int diameter;
    int center;
    private RectF bounds;

    /**
     * 最小旋转圈数（每次旋转的基础圈数）
     */
    public int minSpinRounds = 9;
    /**
     * 最大旋转圈数（每次旋转的基础圈数）
     */
    public int maxSpinRounds = 15;
    /**
     * 转动一圈的最小时长
     */
    public long minDuration = 400L;
    /**
     * 转动一圈的最大时长
     */
    public long maxDuration = 600L;

    /**
     * 默认23度
     */
    private final long startAngleOffset = 23L;
    /**
     * Resting rotation in degrees, set when a spin ends; the next spin starts from its negation.
     */
    private float currentAngle;

    private OnAnimatorEndListener animatorEndListener;
    /**
     * Null until setPrizeVoList is called; until then onDraw draws eight empty slices, and
     * spinToPrize needs it to be set.
     */
    private LuckyInfo prizeInfo;


    public LuckPan(Context context) {
        this(context, (AttributeSet) null);
    }

    public LuckPan(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LuckPan(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.context = context;
        circlePaint.setColor(Color.WHITE);
        circlePaint.setStyle(Paint.Style.STROKE);

        linePaint.setColor(Color.GRAY);
        linePaint.setStrokeWidth(1);
        linePaint.setStyle(Paint.Style.STROKE);

        textPaint.setColor(Color.BLACK);
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setTextSize(PhoneUtil.dp2px(context.getResources(), 14));

        bounds = new RectF();
    }

    public void setPrizeVoList(LuckyInfo prizeInfo) {
        this.prizeInfo = prizeInfo;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 自定义的尺寸
        size = PhoneUtil.dp2pxLuckyPan(context, 280);
        diameter = size;
        center = size / 2;
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 去除 padding 的宽高
        int paddedWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int paddedHeight = getHeight() - getPaddingTop() - getPaddingBottom();

        // 计算圆形的直径和半径
        int diameter = Math.min(paddedWidth, paddedHeight);
        int radius = diameter / 2;

        // 定义要绘制的圆形区域
        bounds.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + diameter, getPaddingTop() + diameter);


        //获取奖的个数及角度
        int num;
        if (prizeInfo == null) {
            num = 8;
        } else {
            num = prizeInfo.list.size();
        }
        // With 8 prizes each slice spans 45 degrees, and the first arc starts at -112.5, so slice
        // 0 is centred on -90, the top in canvas angles.
        float mBaseAngle = (float) (360d / num);
        float mStartAngle = -90 - mBaseAngle / 2;

        // The background is decoded on every draw and scaled into bounds.
        Bitmap bitBG = BitmapFactory.decodeResource(this.getResources(), R.drawable.lucky_bg);
        canvas.drawBitmap(bitBG, null, bounds, null);


        // Dividers stop 5 dp short of the rim.
        int lineLen = radius - PhoneUtil.dp2pxLuckyPan(context, 5);
        // Float division. Dividers start half a step in, so with 8 prizes they sit at 22.5, 67.5
        // … 337.5 degrees, measured from straight down since x uses sin and y uses cos.
        float step = 360f / num;
        float start = step / 2;
        while (start <= 360) {
            int endX = (int) (lineLen * Math.sin(LuckPan.toRadians(start))) + center;
            int endY = (int) (lineLen * Math.cos(LuckPan.toRadians(start))) + center;
            canvas.drawLine(center, center, endX, endY, linePaint);
            start += step;
        }
        if (prizeInfo != null) {
            for (int i = 0; i < num; i++) {
                LuckyInfo.Lottery vo = prizeInfo.list.get(i);
                Path mPath = new Path();
                // 添加一个圆弧到路径中
                mPath.addArc(bounds, mStartAngle, mBaseAngle);
                // 绘制路径文字
                //计算每个文字的偏移值
                float textWidth = (float) ((2 * radius * Math.PI / num) / 2 - textPaint.measureText(vo.name) / 2);
                // Integer division first: a radius of 400 gives 800 / 12 = 66 px inward from the
                // arc.
                float hOffset = 2 * radius / 12;
                canvas.drawTextOnPath(vo.name, mPath, textWidth, hOffset, textPaint);
                mStartAngle += mBaseAngle;
                // After the increment, mStartAngle minus half a slice is the slice centre. The
                // offset subtracted here is added back inside drawPrize, so the icon is placed on
                // the slice centre.
                drawPrize(canvas, mStartAngle - mBaseAngle / 2 - startAngleOffset, vo, i);
            }
        }
    }

    /**
     * Skips prizes without a bitmap. The icon sits diameter / 3 from the centre along the slice's
     * middle angle. With 8 prizes, slice 0 gets -90 degrees, so it lands straight above the
     * centre.
     */
    private void drawPrize(Canvas canvas, float iconAngle, LuckyInfo.Lottery prize, int index) {
        if (prize.bitmap != null) {
            int deltaX = 0;
            int deltaY = 0;
            int leftMargin = diameter / 8;
            float angle = (float) ((startAngleOffset + iconAngle) * (Math.PI / 180));
            deltaX = (int) (center + diameter / 3 * Math.cos(angle));
            deltaY = (int) (center + diameter / 3 * Math.sin(angle));
            Rect rect = null;
            // Odd slices get a larger box with a half-side of two thirds of diameter / 8, and even
            // slices use half of it. For a diameter of 800 that is 66 px versus 50 px, both with
            // integer division.
            if (index % 2 == 1) {
                int lef = leftMargin;
                rect = new Rect(deltaX - lef / 3 * 2, deltaY - lef / 3 * 2, deltaX + lef / 3 * 2, deltaY + lef / 3 * 2);
            } else {
                int lef = leftMargin;
                rect = new Rect(deltaX - lef / 2, deltaY - lef / 2, deltaX + lef / 2, deltaY + lef / 2);
            }
            Bitmap bitmap = rotateBitmap(prize.bitmap, (int) iconAngle);
            canvas.drawBitmap(bitmap, null, rect, null);
            // The rotated copy is made per draw and recycled once drawn.
            bitmap.recycle();
        }
    }

    public void setOnLuckPanAnimatorEndListener(OnAnimatorEndListener animatorEndListener) {
        this.animatorEndListener = animatorEndListener;
    }

    /**
     * 启动动画，并根据中奖奖项id定位到最终奖项
     *
     * @param prizeId 中奖奖项id
     */
    public void spinToPrize(int prizeId) {
        // If no id matches, index stays 0; with duplicate ids the last match wins. prizeInfo must
        // already be set.
        int index = 0;
        for (int i = 0; i < prizeInfo.list.size(); i++) {
            if (prizeId == prizeInfo.list.get(i).id) {
                index = i;
            }
        }
        //计算每转一圈的时长
        long perDuration = (long) (minDuration + (Math.random() * (maxDuration - minDuration + 1L)));

        //计算最终的临时圈数
        int tempMinSpinRounds = (int) (minSpinRounds + (Math.random() * (maxSpinRounds - minSpinRounds + 1)));
        int finalIndex = index;

        //最终奖项的角度
        float finalAngle = tempMinSpinRounds * 360 + 360f / prizeInfo.list.size() * -index;

        // Starting from -currentAngle matches where the last spin stopped. In the example above,
        // currentAngle becomes 90, and -90 equals 3510 mod 360.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this, "rotation", new float[]{-currentAngle, finalAngle});
        objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        //计算当次动画时长
        long duration = perDuration * tempMinSpinRounds;
        objectAnimator.setDuration(duration);
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // Stored as a positive slice angle; the next spin negates it when starting.
                currentAngle = 360f / prizeInfo.list.size() * finalIndex;
                if (animatorEndListener != null) {
                    animatorEndListener.onPrizeSelected(prizeInfo.list.get(finalIndex));
                }
            }
        });
        objectAnimator.start();
    }

    /**
     * 设置转动（圈数）
     *
     * @param minSpinRounds 最小圈数
     * @param maxSpinRounds 最大圈数
     */
    public void setSpinRounds(int minSpinRounds, int maxSpinRounds) {

        // An inverted range is ignored and the previous values stay.
        if (minSpinRounds > maxSpinRounds) {
            return;
        }

        this.minSpinRounds = minSpinRounds;
        this.maxSpinRounds = maxSpinRounds;
    }

    /**
     * 设置转动（时长）
     *
     * @param minDuration 单圈最小时长
     * @param maxDuration 单圈最大时长
     */
    public void setDurationRange(long minDuration, long maxDuration) {

        // An inverted range is ignored and the previous values stay.
        if (minDuration > maxDuration) {
            return;
        }

        this.minDuration = minDuration;
        this.maxDuration = maxDuration;
    }

    /**
     * 旋转位图
     *
     * @param bmOrg   原位图
     * @param degrees 旋转角度
     * @return 新的位图
     */
    Bitmap rotateBitmap(Bitmap bmOrg, int degrees) {
        Matrix mtx = new Matrix();
        mtx.postScale(1, 1);
        // Scaling by 1 leaves the size unchanged. The rotation is the given angle minus 250; slice
        // 0 of 8 arrives with -113 and is turned by -363.
        mtx.postRotate(degrees - 250);
        // Filtering smooths the rotated pixels. The caller owns the returned bitmap and recycles
        // it.
        Bitmap rotaBitmap = Bitmap.createBitmap(bmOrg, 0, 0, bmOrg.getWidth(), bmOrg.getHeight(), mtx, true);
        return rotaBitmap;
    }

    public static double toRadians(double angdeg) {
        // Gives the same result as Math.toRadians; it is used for the divider endpoints.
        return (Math.PI * angdeg) / 180.0;
    }


    /**
     * Called once per finished spin with the prize at the final index.
     */
    public interface OnAnimatorEndListener {

        /**
         * 选中某个奖项
         *
         * @param prize 奖项
         */
        void onPrizeSelected(LuckyInfo.Lottery prize);
    }


}
