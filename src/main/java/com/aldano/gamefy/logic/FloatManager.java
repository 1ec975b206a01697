/*
 * Lazily created, shared instance whose four public int fields are read and written directly by
 * callers; all start at 0 until set.
 */
package com.aldano.gamefy.logic;

/**
 * 录屏直播悬浮按钮与菜单的位置，窗口重建时沿用
 */
public class FloatManager {

    /**
     * volatile so the double-checked locking in ins() never hands out a partly constructed
     * instance.
     */
    private static volatile FloatManager instance = null;

    public int buttonX = 0;
    public int buttonY = 0;
    public int menuX = 0;
    public int menuY = 0;

    private FloatManager() {
    }

    public static FloatManager ins() {
        if (instance == null) {
            synchronized (FloatManager.class) {
                if (instance == null) {
                    instance = new FloatManager();
                }
            }
        }
        return instance;
    }
}
