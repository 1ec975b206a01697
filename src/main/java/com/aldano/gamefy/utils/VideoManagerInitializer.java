/*
 * Loads the player manager class by name and reflectively calls its static no-argument
 * videoManager method; any lookup or invocation failure propagates.
 */
package com.aldano.gamefy.utils;

import java.lang.reflect.Method;

public class VideoManagerInitializer {
    public static void initGsyVideoManager() throws Exception {
        Class<?> videoManager = Class.forName("com.shuyu.gsyvideoplayer.GSYVideoManager");
        Method method = videoManager.getDeclaredMethod("videoManager");
        method.setAccessible(true);
        method.invoke(null);
    }
}
