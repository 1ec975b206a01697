// Stand-in for the live room's lucky-draw widgets (com.nineshow.luckdraw, a vendor library no registry serves): the lever beside the wheel. Pulling the ball down past half the rod and letting go starts a draw, if the
// listener says one can start.
package com.nineshow.luckdraw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws a red ball on a grey rod that the user drags downward, clamped to the view height minus
 * its width. Releasing past half that length calls onSuccess if canStart() is still true, and a
 * touch is refused while the listener's canStart() is false.
 */
public class LuckDrawRodBallView extends View {
    public interface OnSuccessListener {
        void onSuccess();

        boolean canStart();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnSuccessListener successListener;
    private float downY;
    private float pull;

    public LuckDrawRodBallView(Context context) {
        this(context, null);
    }

    public LuckDrawRodBallView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSuccessListener(OnSuccessListener listener) {
        successListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (40 * density), widthMeasureSpec),
                resolveSize((int) (160 * density), heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (successListener != null && !successListener.canStart()) {
                    return false;
                }
                downY = event.getY();
                pull = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                pull = Math.max(0, Math.min(event.getY() - downY, rodLength()));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                boolean pulled = pull >= rodLength() / 2;
                pull = 0;
                invalidate();
                if (pulled && successListener != null && successListener.canStart()) {
                    successListener.onSuccess();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                pull = 0;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private float rodLength() {
        return getHeight() - getWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float r = getWidth() / 2f;
        float cx = r;
        float cy = r + pull;
        paint.setColor(Color.LTGRAY);
        paint.setStrokeWidth(r / 3);
        canvas.drawLine(cx, getHeight() - r / 2, cx, cy, paint);
        paint.setColor(Color.RED);
        canvas.drawCircle(cx, cy, r * 0.8f, paint);
    }
}
