// Stand-in for Umeng share (com.umeng.umsdk:share-core 6.x, which no registry serves): its log switch (LOG) and logging through android.util.Log while it is on.
package com.umeng.socialize.utils;

public class Log {
    public static boolean LOG = true;

    public static void e(String tag, String msg, Throwable t) {
        if (LOG) {
            android.util.Log.e(tag, msg, t);
        }
    }
}
