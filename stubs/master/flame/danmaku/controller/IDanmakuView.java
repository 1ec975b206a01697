// Stand-in for DanmakuFlameMaster (master.flame.danmaku 0.9.x, which no registry serves at this version): the calls a danmaku view takes.
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public interface IDanmakuView {
    void prepare(BaseDanmakuParser parser, DanmakuContext config);

    boolean isPrepared();

    boolean isPaused();

    boolean isShown();

    void start();

    void pause();

    void resume();

    void release();

    void show();

    void hide();

    void seekTo(long ms);

    void addDanmaku(BaseDanmaku item);

    void removeAllDanmakus(boolean isClearDanmakusOnScreen);

    void removeAllLiveDanmakus();

    void clearDanmakusOnScreen();

    long getCurrentTime();

    void setCallback(DrawHandler.Callback callback);

    void showFPS(boolean show);

    void enableDanmakuDrawingCache(boolean enable);
}
