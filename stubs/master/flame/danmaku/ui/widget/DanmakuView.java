// Stand-in for DanmakuFlameMaster's DanmakuView (master.flame.danmaku 0.9.x, which no registry serves at this
// version): a View that keeps the danmaku it is given (parsed at prepare, or added later) and, while started,
// draws those whose time has come: scrolling ones cross from right to left in rows, special ones follow their
// own path and alpha, fixed ones stay at the top or bottom. Its clock runs from start/seekTo.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.AndroidDisplayer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * This stub draws every frame in onDraw on the UI thread, while the library view draws through its
 * DrawHandler thread and timer. Its clock counts SystemClock.uptimeMillis from the base set by
 * start, pause, resume or seekTo. prepare only parses on a background thread and posts the result
 * back, and a generation counter drops results from an earlier prepare or from a release. Rows
 * come from placeInRow rather than the library's retainers, and enableDanmakuDrawingCache has no
 * effect.
 */
public class DanmakuView extends View implements IDanmakuView {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint strokePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final DanmakuTimer timer = new DanmakuTimer();
    private final Danmakus danmakus = new Danmakus();
    private final Map<Integer, BaseDanmaku> rowTails = new HashMap<>();

    private DrawHandler.Callback callback;
    private DanmakuContext config;
    private BaseDanmakuParser parser;
    private volatile boolean prepared;
    private boolean started;
    private boolean paused = true;
    private long baseTime;
    private long baseUptime;
    private boolean showFps;
    private int preparingGeneration;

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DanmakuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setCallback(DrawHandler.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void prepare(final BaseDanmakuParser parser, final DanmakuContext config) {
        this.parser = parser;
        this.config = config;
        float density = getResources().getDisplayMetrics().density;
        AndroidDisplayer displayer = new AndroidDisplayer(density);
        displayer.resetSlopPixel(getWidth(), getHeight());
        parser.setConfig(config).setTimer(timer).setDisplayer(displayer);
        final int generation = ++preparingGeneration;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Danmakus parsed = parser.getDanmakus();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (generation != preparingGeneration) {
                            return;
                        }
                        for (BaseDanmaku item : parsed.snapshot()) {
                            danmakus.addItem(item);
                        }
                        prepared = true;
                        if (callback != null) {
                            callback.prepared();
                        }
                    }
                });
            }
        }, "DanmakuView-prepare").start();
    }

    @Override
    public boolean isPrepared() {
        return prepared;
    }

    @Override
    public boolean isPaused() {
        return !started || paused;
    }

    @Override
    public boolean isShown() {
        return getVisibility() == VISIBLE && super.isShown();
    }

    @Override
    public void start() {
        start(getCurrentTime());
    }

    private void start(long from) {
        started = true;
        paused = false;
        baseTime = from;
        baseUptime = SystemClock.uptimeMillis();
        postInvalidateOnAnimation();
    }

    @Override
    public void pause() {
        if (!paused) {
            baseTime = getCurrentTime();
            paused = true;
        }
    }

    @Override
    public void resume() {
        if (prepared && paused) {
            start(baseTime);
        }
    }

    @Override
    public void release() {
        preparingGeneration++;
        started = false;
        paused = true;
        prepared = false;
        removeAllDanmakus(true);
        if (parser != null) {
            parser.release();
            parser = null;
        }
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
    }

    @Override
    public void hide() {
        setVisibility(INVISIBLE);
    }

    @Override
    public void seekTo(long ms) {
        rowTails.clear();
        for (BaseDanmaku d : danmakus.snapshot()) {
            d.row = -1;
            d.shown = false;
        }
        baseTime = ms;
        baseUptime = SystemClock.uptimeMillis();
        invalidate();
    }

    @Override
    public void addDanmaku(BaseDanmaku item) {
        if (item != null) {
            danmakus.addItem(item);
            postInvalidateOnAnimation();
        }
    }

    @Override
    public void removeAllDanmakus(boolean isClearDanmakusOnScreen) {
        for (BaseDanmaku d : danmakus.snapshot()) {
            if (config != null) {
                config.cacheStuffer.releaseResource(d);
            }
        }
        danmakus.clear();
        rowTails.clear();
        if (isClearDanmakusOnScreen) {
            invalidate();
        }
    }

    @Override
    public void removeAllLiveDanmakus() {
        List<BaseDanmaku> keep = new ArrayList<>();
        for (BaseDanmaku d : danmakus.snapshot()) {
            if (d.isLive) {
                if (config != null) {
                    config.cacheStuffer.releaseResource(d);
                }
            } else {
                keep.add(d);
            }
        }
        danmakus.clear();
        for (BaseDanmaku d : keep) {
            danmakus.addItem(d);
        }
        rowTails.clear();
        invalidate();
    }

    @Override
    public void clearDanmakusOnScreen() {
        long now = getCurrentTime();
        List<BaseDanmaku> keep = new ArrayList<>();
        for (BaseDanmaku d : danmakus.snapshot()) {
            if (d.getTime() > now) {
                keep.add(d);
            }
        }
        danmakus.clear();
        for (BaseDanmaku d : keep) {
            danmakus.addItem(d);
        }
        rowTails.clear();
        invalidate();
    }

    @Override
    public long getCurrentTime() {
        if (!started || paused) {
            return baseTime;
        }
        return baseTime + (SystemClock.uptimeMillis() - baseUptime);
    }

    /**
     * The flag is stored, but onDraw in this stub never draws a frame rate, unlike the library
     * view.
     */
    @Override
    public void showFPS(boolean show) {
        showFps = show;
    }

    @Override
    public void enableDanmakuDrawingCache(boolean enable) {
        // Danmaku are drawn straight to the canvas each frame; there is no drawing cache to switch.
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!prepared || config == null || !isShown()) {
            return;
        }
        long now = getCurrentTime();
        timer.update(now);
        if (callback != null) {
            callback.updateTimer(timer);
        }
        int width = getWidth();
        int height = getHeight();
        for (BaseDanmaku d : danmakus.snapshot()) {
            long start = d.getTime();
            long duration = d.getDuration(config);
            if (start > now) {
                break;
            }
            if (now >= start + duration) {
                continue;
            }
            prepareText(d);
            float progress = (now - start) / (float) duration;
            float left;
            float top;
            textPaint.setAlpha(255);
            if (d.getType() == BaseDanmaku.TYPE_SPECIAL) {
                long t = now - start - d.translationStartDelay;
                float f = d.translationDuration > 0 ? Math.max(0, Math.min(1, t / (float) d.translationDuration)) : 1f;
                left = d.beginX + (d.endX - d.beginX) * f;
                top = d.beginY + (d.endY - d.beginY) * f;
                float fa = d.alphaDuration > 0 ? Math.min(1, (now - start) / (float) d.alphaDuration) : 1f;
                textPaint.setAlpha((int) (d.beginAlpha + (d.endAlpha - d.beginAlpha) * fa));
            } else {
                if (d.row < 0 && !placeInRow(d, width, height, now)) {
                    continue;
                }
                top = d.row * d.paintHeight;
                if (d.getType() == BaseDanmaku.TYPE_FIX_BOTTOM) {
                    top = height - (d.row + 1) * d.paintHeight;
                }
                if (d.getType() == BaseDanmaku.TYPE_SCROLL_RL) {
                    left = width - progress * (width + d.paintWidth);
                } else if (d.getType() == BaseDanmaku.TYPE_SCROLL_LR) {
                    left = -d.paintWidth + progress * (width + d.paintWidth);
                } else {
                    left = (width - d.paintWidth) / 2;
                }
            }
            strokePaint.setTextSize(textPaint.getTextSize());
            config.cacheStuffer.drawDanmaku(d, canvas, left, top, textPaint,
                    config.danmakuStyle == IDisplayer.DANMAKU_STYLE_STROKEN ? strokePaint : null);
            if (!d.shown) {
                d.shown = true;
                if (callback != null) {
                    callback.danmakuShown(d);
                }
            }
        }
        if (callback != null) {
            callback.drawingFinished();
        }
        if (started && !paused) {
            postInvalidateOnAnimation();
        }
    }

    private void prepareText(BaseDanmaku d) {
        float size = d.textSize > 0 ? d.textSize : 25 * getResources().getDisplayMetrics().density;
        textPaint.setTextSize(size * config.scaleTextSize);
        textPaint.setColor(d.textColor == 0 ? Color.WHITE : d.textColor);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(config.styleValue > 0 ? config.styleValue : 3);
        strokePaint.setColor(d.textShadowColor == 0 ? Color.BLACK : d.textShadowColor);
        if (d.paintWidth <= 0 || d.paintHeight <= 0) {
            config.cacheStuffer.measure(d, textPaint, false);
        }
    }

    /** Puts d in the first row whose last danmaku has moved far enough; false when no row is free. */
    private boolean placeInRow(BaseDanmaku d, int width, int height, long now) {
        int rows = d.paintHeight > 0 ? (int) (height / d.paintHeight) : 1;
        rows = Math.max(1, Math.min(rows, config.maxLines(d.getType())));
        boolean scroll = d.getType() == BaseDanmaku.TYPE_SCROLL_RL || d.getType() == BaseDanmaku.TYPE_SCROLL_LR;
        int base = d.priority > 0 ? rows / 2 : 0;
        for (int i = 0; i < rows; i++) {
            int row = (base + i) % rows;
            int key = d.getType() * 1000 + row;
            BaseDanmaku tail = rowTails.get(key);
            if (tail == null || now >= tail.getTime() + tail.getDuration(config)
                    || (scroll && tailRight(tail, width, now) < width - 4)) {
                d.row = row;
                rowTails.put(key, d);
                return true;
            }
        }
        if (config.isOverlappingAllowed(d.getType())) {
            d.row = d.index >= 0 ? d.index % rows : 0;
            rowTails.put(d.getType() * 1000 + d.row, d);
            return true;
        }
        return false;
    }

    private float tailRight(BaseDanmaku tail, int width, long now) {
        float progress = (now - tail.getTime()) / (float) tail.getDuration(config);
        return width - progress * (width + tail.paintWidth) + tail.paintWidth;
    }
}
