// Stand-in for DanmakuFlameMaster (master.flame.danmaku 0.9.x, which no registry serves at this version): a time-ordered collection of danmaku.
package master.flame.danmaku.danmaku.model.android;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class Danmakus {
    private final List<BaseDanmaku> items = new ArrayList<>();
    private final Object lock = new Object();

    public Object obtainSynchronizer() {
        return lock;
    }

    public boolean addItem(BaseDanmaku item) {
        synchronized (lock) {
            int i = items.size();
            while (i > 0 && items.get(i - 1).getTime() > item.getTime()) {
                i--;
            }
            items.add(i, item);
            return true;
        }
    }

    public void clear() {
        synchronized (lock) {
            items.clear();
        }
    }

    public int size() {
        synchronized (lock) {
            return items.size();
        }
    }

    /** A copy of the items, in time order. */
    public List<BaseDanmaku> snapshot() {
        synchronized (lock) {
            return new ArrayList<>(items);
        }
    }
}
