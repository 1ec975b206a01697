// Stand-in for DanmakuFlameMaster (master.flame.danmaku 0.9.x, which no registry serves at this version): makes danmaku and fills in the path and alpha of special ones.
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class DanmakuFactory {
    private final DanmakuContext context;

    DanmakuFactory(DanmakuContext context) {
        this.context = context;
    }

    public BaseDanmaku createDanmaku(int type) {
        return createDanmaku(type, context);
    }

    public BaseDanmaku createDanmaku(int type, DanmakuContext context) {
        switch (type) {
            case BaseDanmaku.TYPE_SCROLL_RL:
            case BaseDanmaku.TYPE_SCROLL_LR:
            case BaseDanmaku.TYPE_FIX_TOP:
            case BaseDanmaku.TYPE_FIX_BOTTOM:
            case BaseDanmaku.TYPE_SPECIAL:
                BaseDanmaku item = new BaseDanmaku(type);
                item.flags = context != null ? context.mGlobalFlagValues : null;
                return item;
            default:
                return null;
        }
    }

    public void fillAlphaData(BaseDanmaku item, int beginAlpha, int endAlpha, long alphaDuration) {
        item.beginAlpha = Math.max(0, Math.min(255, beginAlpha));
        item.endAlpha = Math.max(0, Math.min(255, endAlpha));
        item.alphaDuration = alphaDuration;
    }

    /**
     * This stub ignores beginScaleX and beginScaleY and stores the coordinates as given.
     * DanmakuFlameMaster multiplies the begin and end coordinates by these scale factors.
     */
    public void fillTranslationData(BaseDanmaku item, float beginX, float beginY, float endX, float endY,
            long translationDuration, long translationStartDelay, float beginScaleX, float beginScaleY) {
        item.beginX = beginX;
        item.beginY = beginY;
        item.endX = endX;
        item.endY = endY;
        item.translationDuration = translationDuration;
        item.translationStartDelay = translationStartDelay;
    }
}
