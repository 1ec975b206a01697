// Stand-in for DanmakuFlameMaster (master.flame.danmaku 0.9.x, which no registry serves at this version): one danmaku: its text, look, start time, how long it shows and (for TYPE_SPECIAL) its path and alpha.
package master.flame.danmaku.danmaku.model;

import master.flame.danmaku.danmaku.model.android.DanmakuContext;

public class BaseDanmaku {
    public static final int TYPE_SCROLL_RL = 1;
    public static final int TYPE_SCROLL_LR = 6;
    public static final int TYPE_FIX_BOTTOM = 4;
    public static final int TYPE_FIX_TOP = 5;
    public static final int TYPE_SPECIAL = 7;

    public CharSequence text;
    public String[] lines;
    public int textColor;
    public float textSize = -1;
    public int textShadowColor;
    public int padding;
    public int priority;
    public boolean isLive;
    public int index;
    public GlobalFlagValues flags;
    public Object tag;
    public Duration duration;
    public float paintWidth;
    public float paintHeight;

    // TYPE_SPECIAL path: from (beginX, beginY) to (endX, endY) over translationDuration after translationStartDelay
    public float beginX;
    public float beginY;
    public float endX;
    public float endY;
    public long translationDuration;
    public long translationStartDelay;
    public int beginAlpha = 255;
    public int endAlpha = 255;
    public long alphaDuration;

    private final int type;
    private long time;
    private DanmakuTimer timer;
    /** Row the view placed this danmaku in (-1 until shown). */
    public int row = -1;
    public boolean shown;

    public BaseDanmaku(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public DanmakuTimer getTimer() {
        return timer;
    }

    public void setTimer(DanmakuTimer timer) {
        this.timer = timer;
    }

    public long getDuration(DanmakuContext context) {
        if (duration != null) {
            return duration.value;
        }
        return context != null ? context.scrollDuration() : 3800;
    }
}
