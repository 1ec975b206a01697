/*
 * Small bitmap helpers: asking the media scanner to index a file as a JPEG, scaling to an exact
 * size with filtering, and writing a bitmap to a file as a JPEG at quality 100.
 */
package com.aldano.library.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * <p>图片工具</p>
 */
public class BitmapUtil {

    /**
     * 通知媒体库扫描图片，使其出现在相册中
     */
    public static void scannerPicture(Context context, String filePath, String displayPath) {
        // Uses the application context and no completion callback, so the scan finishes in the
        // background after this returns.
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{filePath},
                new String[]{"image/jpeg"}, null);
    }

    /**
     * 缩放到指定宽高
     */
    public static Bitmap scaleImageTo(Bitmap bitmap, int width, int height) {
        if (bitmap == null) {
            return null;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * 以 JPEG 保存到文件
     */
    public static boolean saveBitmap(Bitmap bitmap, File file) {
        if (bitmap == null || file == null) {
            return false;
        }
        // A directory at the target path is deleted first so a file can be created there.
        // File.delete only removes an empty directory; a non-empty one makes opening the stream
        // fail, and the method returns false.
        if (file.isDirectory()) {
            file.delete();
        }
        if (file.getParentFile() != null && !file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Returns the compress result; the finally block closes the stream whatever happens
            // and ignores errors while closing.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
