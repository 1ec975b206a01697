/*
 * Empties a directory recursively, depth-first, deleting its files and subdirectories while
 * keeping the directory itself.
 */
package com.aldano.gamefy.utils;

import java.io.File;

public class FileUtil {

    /** 清空目录下的内容，目录本身保留 */
    public static void clearDir(String path) {
        if (path == null) return;
        File[] children = new File(path).listFiles();
        // listFiles gives null when the path is not a directory or cannot be read, so nothing is
        // deleted.
        if (children == null) return;
        for (File child : children) {
            delete(child);
        }
    }

    private static void delete(File file) {
        // Children go first because File.delete removes only empty directories. Its result is
        // ignored, so failures are silent.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
        file.delete();
    }
}
