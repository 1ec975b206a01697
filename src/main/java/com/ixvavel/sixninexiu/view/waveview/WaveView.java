/*
 * Draws a filled sine wave whose mean line rises with a 0-100 progress. Each draw shifts the phase
 * by 0.15 and schedules the next draw 50 ms later, so the wave keeps moving for as long as
 * progress is above zero.
 */
package com.ixvavel.sixninexiu.view.waveview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 水位波浪，进度 0-100 为水面高度
 */
public class WaveView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int progress;
    private float phase;

    public WaveView(Context context) {
        super(context);
        paint.setColor(Color.parseColor("#8842A5F5"));
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#8842A5F5"));
    }

    public void setProgress(int progress) {
        // Out-of-range values are clamped; for example 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // Returning here skips postInvalidateDelayed, which stops the animation; a later
        // setProgress restarts it.
        if (w == 0 || h == 0 || progress == 0) {
            return;
        }
        // With h 200 and progress 30, level = 200 * 70 / 100 = 140 px from the top.
        float level = h * (100 - progress) / 100f;
        float amplitude = h / 20f;
        path.reset();
        path.moveTo(0, h);
        // Traces one full sine period across the width, sampling every 4 px; the path is then
        // closed along the bottom edge.
        for (int x = 0; x <= w; x += 4) {
            path.lineTo(x, (float) (level + amplitude * Math.sin(2 * Math.PI * x / w + phase)));
        }
        path.lineTo(w, h);
        path.close();
        canvas.drawPath(path, paint);
        phase += 0.15f;
        postInvalidateDelayed(50);
    }
}
