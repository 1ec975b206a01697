/*
 * Recursive size and delete helpers over java.io.File, both walking directories depth first.
 */
package com.aldano.library.util;

import java.io.File;

/**
 * <p>文件工具</p>
 */
public class FileUtils {

    /**
     * 目录下所有文件的总字节数，目录不存在时为 0
     */
    public static long getDirLength(String dirPath) {
        if (dirPath == null) {
            return 0;
        }
        return getLength(new File(dirPath));
    }

    private static long getLength(File file) {
        if (!file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long length = 0;
        // listFiles returns null when the directory cannot be read, which counts as length 0.
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                length += getLength(f);
            }
        }
        return length;
    }

    /**
     * 删除目录下的全部内容，保留目录本身
     *
     * @return 全部删除成功时为 true
     */
    public static boolean deleteAllInDir(String dirPath) {
        if (dirPath == null) {
            return false;
        }
        File dir = new File(dirPath);
        if (!dir.exists()) {
            return true;
        }
        boolean ok = true;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                // &= does not short-circuit, so the remaining entries are still deleted after a
                // failure while the result records it.
                ok &= delete(f);
            }
        }
        return ok;
    }

    private static boolean delete(File file) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    delete(f);
                }
            }
        }
        // The children's results are not checked here. A directory whose contents were not all
        // removed stays non-empty, so its own delete fails and reports false.
        return file.delete();
    }
}
