// Stand-in for DanmakuFlameMaster (master.flame.danmaku 0.9.x, which no registry serves at this version): how long a danmaku stays on screen.
package master.flame.danmaku.danmaku.model;

public class Duration {
    public long value;

    public Duration(long value) {
        this.value = value;
    }
}
