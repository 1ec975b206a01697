// Stand-in for DanmakuFlameMaster (master.flame.danmaku 0.9.x, which no registry serves at this version): helpers for danmaku.
package master.flame.danmaku.danmaku.util;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class DanmakuUtils {
    /** Sets the text; text with line breaks is also split into lines. */
    public static void fillText(BaseDanmaku danmaku, CharSequence text) {
        danmaku.text = text;
        if (text == null || text.toString().indexOf('\n') < 0) {
            danmaku.lines = null;
            return;
        }
        danmaku.lines = text.toString().split("\n", -1);
    }
}
