/*
 * File helpers around a storage root chosen by getRootDir: a folder on external storage when it is
 * mounted, otherwise one under the GameSdk activity's files directory. getDownloadDir and
 * getSubDir build child folders under that root and create them on demand. readFile, writeFile and
 * listFiles work on plain paths and report failure as null, false or an empty list instead of
 * throwing.
 */
package com.aldano.sdk.util;

import android.os.Environment;

import com.aldano.sdk.core.GameSdk;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileUtils {
    public static final String LOG_FILE_EXTENSION = ".cr";
    public static final String LOG_DIR_NAME = "log";
    public static final String CONFIG_DIR_NAME = "config";
    public static final String DOWNLOAD_DIR_NAME = "download";
    public static final String CRASH_DIR_NAME = "Crash";
    private static final String ROOT_DIR_NAME = "xiyou";

    /**
     * Same path as getSubDir(DOWNLOAD_DIR_NAME). The mkdirs result is ignored, so the path is
     * returned even if creation failed.
     */
    public static String getDownloadDir() {
        String dir = getRootDir() + File.separator + FileUtils.DOWNLOAD_DIR_NAME;
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return dir;
    }

    /**
     * A missing file is first created empty by createFile, so it reads as "" rather than null;
     * null is returned only when an exception is caught. Lines are joined without separators, so
     * "a\nb" reads as "ab".
     */
    public static String readFile(String path) {
        String result = null;
        try {
            File file = createFile(path);
            try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
                String line = null;
                StringBuilder builder = new StringBuilder();
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
                reader.close();
                result = builder.toString();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * With append false an existing file is truncated. No charset is passed, so the platform
     * default is used.
     */
    public static boolean writeFile(String content, String path, boolean append) {
        boolean result = true;
        try {
            try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(path, append)))) {
                writer.write(content);
                writer.flush();
                writer.close();
            }
        } catch (Exception ex) {
            result = false;
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Re-checked on every call, so the root can switch between external and internal storage if
     * the mount state changes.
     */
    private static String getRootDir() {
        String pathName = "";
        if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            // 有SD卡
            pathName = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + ROOT_DIR_NAME;
            File file = new File(pathName);
            if (!file.exists()) {
                file.mkdirs();
            }
        } else {
            // 无SD卡
            pathName = GameSdk.getInstance().getActivity().getFilesDir().getAbsolutePath() + File.separator + ROOT_DIR_NAME;
            File file = new File(pathName);
            if (!file.exists()) {
                file.mkdirs();
            }
        }
        return pathName;
    }

    /**
     * For an existing directory the result is a fixed-size list backed by the listing array, so
     * add or remove on it throws UnsupportedOperationException. For a missing directory it is an
     * ordinary empty ArrayList.
     */
    public static List<File> listFiles(String directory) {
        List<File> results = new ArrayList<>();
        File dir = new File(directory);
        if (!dir.exists()) {
            return results;
        }
        return Arrays.asList(dir.listFiles());
    }

    public static String getSubDir(String dirName) {
        String crashDir = getRootDir() + File.separator + dirName;

        File storageDir = new File(crashDir);
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
        return crashDir;

    }


    /**
     * createNewFile throws IOException when the parent directory does not exist; its boolean
     * result is ignored.
     */
    public static File createFile(String path) throws IOException {
        File file = new File(path);
        if (!file.exists()) {
            file.createNewFile();
        }
        return file;
    }

    /**
     * Returns the text after the last '/', e.g. "a/b/c.apk" gives "c.apk". With no slash,
     * lastIndexOf gives -1 and +1 makes 0, so the whole string comes back.
     */
    public static String getFileName(String url) {
        return url.substring(url.lastIndexOf("/") + 1);
    }
}
