// Stand-in for DanmakuFlameMaster (master.flame.danmaku 0.9.x, which no registry serves at this version): the settings the danmaku are drawn with (style, speed, text scale, line limits, the cache stuffer) and
// the factory that makes them.
package master.flame.danmaku.danmaku.model.android;

import java.util.HashMap;
import java.util.Map;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.GlobalFlagValues;
import master.flame.danmaku.danmaku.model.IDisplayer;

public class DanmakuContext {
    public final GlobalFlagValues mGlobalFlagValues = new GlobalFlagValues();
    public final DanmakuFactory mDanmakuFactory = new DanmakuFactory(this);

    public int danmakuStyle = IDisplayer.DANMAKU_STYLE_DEFAULT;
    public float styleValue;
    public boolean duplicateMergingEnabled;
    public float scrollSpeedFactor = 1f;
    public float scaleTextSize = 1f;
    public BaseCacheStuffer cacheStuffer = new SpannedCacheStuffer();
    public final Map<Integer, Integer> maximumLines = new HashMap<>();
    public final Map<Integer, Boolean> overlappingEnabled = new HashMap<>();

    public static DanmakuContext create() {
        return new DanmakuContext();
    }

    public DanmakuContext setDanmakuStyle(int style, float value) {
        danmakuStyle = style;
        styleValue = value;
        mGlobalFlagValues.updateMeasureFlag();
        return this;
    }

    public DanmakuContext setDuplicateMergingEnabled(boolean enabled) {
        duplicateMergingEnabled = enabled;
        return this;
    }

    public DanmakuContext setScrollSpeedFactor(float factor) {
        scrollSpeedFactor = factor <= 0 ? 1f : factor;
        return this;
    }

    public DanmakuContext setScaleTextSize(float scale) {
        scaleTextSize = scale;
        mGlobalFlagValues.updateMeasureFlag();
        return this;
    }

    public DanmakuContext setCacheStuffer(BaseCacheStuffer stuffer, BaseCacheStuffer.Proxy proxy) {
        cacheStuffer = stuffer != null ? stuffer : new SpannedCacheStuffer();
        cacheStuffer.setProxy(proxy);
        return this;
    }

    public DanmakuContext setMaximumLines(Map<Integer, Integer> pairs) {
        maximumLines.clear();
        if (pairs != null) {
            maximumLines.putAll(pairs);
        }
        return this;
    }

    public DanmakuContext preventOverlapping(Map<Integer, Boolean> pairs) {
        overlappingEnabled.clear();
        if (pairs != null) {
            overlappingEnabled.putAll(pairs);
        }
        return this;
    }

    /** How long a scrolling danmaku takes to cross the screen. */
    public long scrollDuration() {
        // Here a larger factor shortens the time: a factor of 2 gives 3800 / 2 = 1900 ms. In
        // DanmakuFlameMaster the factor multiplies the 3800 ms scroll duration instead, so a
        // larger factor makes danmaku scroll more slowly.
        return (long) (3800 / scrollSpeedFactor);
    }

    public int maxLines(int type) {
        Integer n = maximumLines.get(type);
        return n == null || n <= 0 ? Integer.MAX_VALUE : n;
    }

    public boolean isOverlappingAllowed(int type) {
        Boolean b = overlappingEnabled.get(type);
        return b == null || b;
    }

    static boolean isScroll(BaseDanmaku d) {
        return d.getType() == BaseDanmaku.TYPE_SCROLL_RL || d.getType() == BaseDanmaku.TYPE_SCROLL_LR;
    }
}
