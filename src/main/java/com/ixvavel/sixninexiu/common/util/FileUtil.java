/*
 * Places files in a NineShow folder on external storage, mainly the apk being downloaded.
 * prepareDownloadFile records in static fields whether storage was usable and which file to write.
 */
package com.ixvavel.sixninexiu.common.util;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * 下载文件的存放：SD 卡上 NineShow 目录
 */
public class FileUtil {

    private static final String DIR = "NineShow";

    /** SD 卡可用 */
    public static boolean isSdCardAvailable;
    /** 当前下载的安装包文件 */
    public static File downloadFile;

    private static File dir() {
        return new File(Environment.getExternalStorageDirectory(), DIR);
    }

    /**
     * A name of "game" gives NineShow/game.apk under the external storage root.
     */
    public static String getApkPath(String name) {
        return new File(dir(), name + ".apk").getAbsolutePath();
    }

    /** 准备下载安装包 name 的文件 */
    public static void prepareDownloadFile(String name) {
        // Recomputed on every call, so the flag reflects the storage state at the latest call.
        isSdCardAvailable = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        if (!isSdCardAvailable) {
            return;
        }
        File dir = dir();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        downloadFile = new File(getApkPath(name));
        try {
            if (!downloadFile.exists()) {
                downloadFile.createNewFile();
            }
        } catch (IOException e) {
            // A failure to create the file is reported through the same flag, while downloadFile
            // still holds the path.
            isSdCardAvailable = false;
        }
    }

    public static boolean createFile(String path) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // True when the file already existed or was just created.
        return file.exists() || file.createNewFile();
    }
}
