// Stand-in for DanmakuFlameMaster (master.flame.danmaku 0.9.x, which no registry serves at this version): the flags a danmaku was made under (bumped when the settings change).
package master.flame.danmaku.danmaku.model;

public class GlobalFlagValues {
    public int MEASURE_RESET_FLAG = 0;
    public int VISIBLE_RESET_FLAG = 0;

    public void updateMeasureFlag() {
        MEASURE_RESET_FLAG++;
    }
}
