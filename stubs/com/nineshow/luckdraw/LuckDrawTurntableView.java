// Stand-in for the live room's lucky-draw widgets (com.nineshow.luckdraw, a vendor library no registry serves): the prize wheel. setStopRoter(false) sets it spinning; setStopPlace(n) lets it run on for a turn and stop with
// sector n under the pointer at the top, then calls the OnFinishListener.
package com.nineshow.luckdraw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

public class LuckDrawTurntableView extends View {
    public interface OnFinishListener {
        void onFinish();
    }

    private static final int SECTORS = 8;
    private static final float SPEED = 12f; // degrees per frame while spinning
    private static final int[] COLORS = {0xFFFFC107, 0xFFE91E63};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int size;
    private OnFinishListener finishListener;
    private boolean stopped = true;
    private float angle;
    private float stopAngle = -1;

    public LuckDrawTurntableView(Context context, int size) {
        super(context);
        this.size = size;
    }

    public void setFinishListener(OnFinishListener listener) {
        finishListener = listener;
    }

    public boolean isStopped() {
        return stopped;
    }

    public void setStopRoter(boolean stop) {
        if (stop) {
            stopped = true;
            stopAngle = -1;
            return;
        }
        stopped = false;
        stopAngle = -1;
        postInvalidateOnAnimation();
    }

    /** Stops the spinning wheel (after at least one more turn) with sector place (counted from 0) at the top. */
    public void setStopPlace(int place) {
        if (stopped) {
            return;
        }
        float sector = 360f / SECTORS;
        int p = ((place % SECTORS) + SECTORS) % SECTORS;
        // sector p is centred under the pointer when the wheel has turned back by its centre angle
        float target = (360f - (p * sector + sector / 2)) % 360f;
        float now = angle % 360f;
        stopAngle = angle + 360f + ((target - now + 360f) % 360f);
    }

    public void reset() {
        stopped = true;
        stopAngle = -1;
        angle = 0;
        finishListener = null;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float d = Math.min(getWidth(), getHeight());
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        RectF oval = new RectF(cx - d / 2, cy - d / 2, cx + d / 2, cy + d / 2);
        float sector = 360f / SECTORS;
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < SECTORS; i++) {
            paint.setColor(COLORS[i % COLORS.length]);
            // sector 0 starts at the top (-90 degrees) and turns with the wheel
            canvas.drawArc(oval, -90 + angle + i * sector, sector, true, paint);
        }
        paint.setColor(Color.WHITE);
        Path pointer = new Path();
        pointer.moveTo(cx, cy - d / 2 + d / 8);
        pointer.lineTo(cx - d / 20, cy - d / 2);
        pointer.lineTo(cx + d / 20, cy - d / 2);
        pointer.close();
        canvas.drawPath(pointer, paint);

        if (!stopped) {
            step();
        }
    }

    private void step() {
        if (stopAngle >= 0) {
            float left = stopAngle - angle;
            float move = Math.max(1f, Math.min(SPEED, left / 12f));
            if (left <= move) {
                angle = stopAngle % 360f;
                stopAngle = -1;
                stopped = true;
                invalidate();
                if (finishListener != null) {
                    finishListener.onFinish();
                }
                return;
            }
            angle += move;
        } else {
            angle += SPEED;
            if (angle >= 3600f) {
                angle %= 360f;
            }
        }
        postInvalidateOnAnimation();
    }
}
