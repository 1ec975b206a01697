// Stand-in for DanmakuFlameMaster (master.flame.danmaku 0.9.x, which no registry serves at this version): the IDisplayer of a view: its size and density.
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.IDisplayer;

public class AndroidDisplayer implements IDisplayer {
    private final float density;
    private int width;
    private int height;

    public AndroidDisplayer(float density) {
        this.density = density;
    }

    public void resetSlopPixel(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public float getDensity() {
        return density;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }
}
