/*
 * Null-tolerant wrappers around java.io.File for checking existence, creating directories and
 * deleting recursively. A null path gives false instead of throwing.
 */
package com.aldano.gamefy.utils;

import java.io.File;

public class FileUtils {

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean isDirectory(File file) {
        return file != null && file.isDirectory();
    }

    public static boolean createDir(String path) {
        if (path == null) return false;
        File dir = new File(path);
        // Gives true when the directory already exists; otherwise mkdirs also creates any missing
        // parents.
        return dir.isDirectory() || dir.mkdirs();
    }

    /** 删除文件或整个目录 */
    public static boolean deleteFile(String path) {
        return path != null && delete(new File(path));
    }

    /**
     * Same as deleteFile, which already handles files and whole directories.
     */
    public static boolean deleteDir(String path) {
        return deleteFile(path);
    }

    /**
     * Subdirectories are emptied first because File.delete fails on non-empty ones. Only the
     * top-level result is returned, and a child that cannot be deleted leaves its parent
     * non-empty, so the parent's delete also reports false.
     */
    private static boolean delete(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
        return file.delete();
    }
}
