// Stand-in for Umeng share (com.umeng.umsdk:share-core 6.x, which no registry serves): its global switches.
package com.umeng.socialize;

public class Config {
    public static boolean DEBUG = false;
    public static boolean isJumptoAppStore = false;
}
