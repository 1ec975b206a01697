// Stand-in for Qiniu PLDroidMediaStreaming (com.qiniu.pili.droid.streaming, which no registry serves): the screen-capture settings.
package com.qiniu.pili.droid.streaming;

public class ScreenSetting {
    private int width;
    private int height;
    private int dpi;

    public ScreenSetting setSize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public ScreenSetting setDpi(int dpi) {
        this.dpi = dpi;
        return this;
    }
}
