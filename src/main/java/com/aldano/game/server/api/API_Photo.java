/*
 * Prepares images for upload and sends them as multipart parameters through HttpUtils.upload.
 * Three methods decode a file with BitmapDecoder against a 640 by 1136 BitmapSize, while
 * uploadNetUserhead takes an already decoded Bitmap. From there each method compresses the image,
 * writes the bytes to a temp file, checks the file, and sends width, height and the file. Any
 * failure before sending is reported through callback.onResponse with -1 and the
 * upload_picture_failed string, and no request is made. uploadPicture passes the caller's width
 * and height; the other three send 100 for both.
 */
package com.aldano.game.server.api;

import android.graphics.Bitmap;

import com.lzy.okgo.model.HttpParams;
import com.aldano.game.R;
import com.aldano.game.ScreenUtil;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.game.server.util.BitmapDecoder;
import com.aldano.game.server.util.BitmapSize;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.net.StringResponseCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Every upload re-encodes the image as JPEG at quality 80 and writes it to a file of its own in
 * ScreenUtil.cachePath before sending, so an upload still under way keeps its file.
 */
public class API_Photo {

    /**
     * API_PHOTO_SCHEME shares the "user/" prefix used by the personal endpoints; UPLOAD and
     * UPLOAD_GENERATE hold the same endpoint name, and both picture methods send to UPLOAD.
     */
    public static final String API_PHOTO_SCHEME = "user/";
    public static final String UPLOAD = "uploadAndGenerateThumb";
    public static final String UPLOAD_GENERATE = "uploadAndGenerateThumb";


    public static final String UPLOAD_USERHEAD = "upload_headpic";
    private static API_Photo api = null;

    private API_Photo() {
    }

    /**
     * Synchronized on the class, so concurrent first calls build only one instance; every later
     * call still takes the lock.
     */
    public synchronized static API_Photo ins() {
        if (api == null) {
            api = new API_Photo();
        }
        return api;
    }

    /**
     * 上传图片接口
     */
    public void uploadPicture(String tag, File file, String width, String height, JsonResponseCallback callback) {
        // 处理上传文件
        final int MAX_HEIGHT = 1136;//允许的最大高度
        final int MAX_WIDTH = 640;//允许的最大宽度
        // The bounds go to BitmapDecoder as a BitmapSize of width 640 and height 1136; the
        // constructor takes width first, while the constants above are declared height first.
        BitmapSize bitmapSize = new BitmapSize(MAX_WIDTH, MAX_HEIGHT);
        Bitmap img = BitmapDecoder.decodeSampledBitmapFromFile(file.getAbsolutePath(), bitmapSize, null);
        // A null result means the file could not be decoded; the failure goes to the callback at
        // once, and nothing is written or sent.
        if (img == null) {
            callback.onResponse(null, -1, ScreenUtil.getString(R.string.upload_picture_failed), 0, false);
            return;
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        img.compress(Bitmap.CompressFormat.JPEG, 80, out);
        // recycle frees the pixel memory once the JPEG bytes are in the buffer, so img must not be
        // used after this.
        img.recycle();
        byte[] imgData = out.toByteArray();

        try {
            // Closing a ByteArrayOutputStream has no effect on its contents, so imgData stays
            // valid whatever happens here.
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        File tempFile = new File(ScreenUtil.cachePath + "temp" + System.nanoTime() + ".jpg");
        // Any file left under this name is removed first, so the write starts from an empty file.
        if (tempFile.exists()) {
            tempFile.delete();
        }
        // Write errors are only logged, not returned; the existence and length check below is what
        // turns a failed or empty write into the failure callback.
        try {
            tempFile.createNewFile();
            FileOutputStream fos = new FileOutputStream(tempFile);
            try {
                fos.write(imgData);
            } finally {
                // The finally block closes the stream even when write throws, before the outer
                // catch logs the error.
                fos.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // length() <= 0 also catches a file that was created but never filled, e.g. when write
        // threw after createNewFile succeeded.
        if (tempFile == null || !tempFile.exists() || tempFile.length() <= 0) {
            callback.onResponse(null, -1, ScreenUtil.getString(R.string.upload_picture_failed), 0, false);
            return;
        }

        // width and height are forwarded as the caller gave them, as strings, beside the temp
        // file.
        HttpParams params = new HttpParams();
        params.put("width", width);
        params.put("height", height);
        params.put("file", tempFile);
        HttpUtils.ins().upload(API_PHOTO_SCHEME + UPLOAD, tag, params, callback);
    }

    /**
     * 上传图片接口
     */
    public void uploadAndGeneratePicture(String tag, File file, StringResponseCallback callback) {
        // 处理上传文件
        final int MAX_HEIGHT = 1136;//允许的最大高度
        final int MAX_WIDTH = 640;//允许的最大宽度
        BitmapSize bitmapSize = new BitmapSize(MAX_WIDTH, MAX_HEIGHT);
        Bitmap img = BitmapDecoder.decodeSampledBitmapFromFile(file.getAbsolutePath(), bitmapSize, null);
        if (img == null) {
            callback.onResponse(null, -1, ScreenUtil.getString(R.string.upload_picture_failed), 0, false);
            return;
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        img.compress(Bitmap.CompressFormat.JPEG, 80, out);
        img.recycle();
        byte[] imgData = out.toByteArray();

        try {
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        File tempFile = new File(ScreenUtil.cachePath + "temp" + System.nanoTime() + ".jpg");
        if (tempFile.exists()) {
            tempFile.delete();
        }
        try {
            tempFile.createNewFile();
            FileOutputStream fos = new FileOutputStream(tempFile);
            try {
                fos.write(imgData);
            } finally {
                fos.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (tempFile == null || !tempFile.exists() || tempFile.length() <= 0) {
            callback.onResponse(null, -1, ScreenUtil.getString(R.string.upload_picture_failed), 0, false);
            return;
        }

        HttpParams params = new HttpParams();
        // 100 + "" turns the int into the string "100", so this upload always sends a width and
        // height of 100, whatever the source size.
        params.put("width", 100 + "");
        params.put("height", 100 + "");
        params.put("file", tempFile);
        // Sends to the same user/uploadAndGenerateThumb path as uploadPicture, but reports through
        // a StringResponseCallback.
        HttpUtils.ins().upload(API_PHOTO_SCHEME + UPLOAD, tag, params, callback);
    }

    public void uploadUserhead(String tag, File file, StringResponseCallback callback) {
        // 处理上传文件
        final int MAX_HEIGHT = 1136;//允许的最大高度
        final int MAX_WIDTH = 640;//允许的最大宽度
        BitmapSize bitmapSize = new BitmapSize(MAX_WIDTH, MAX_HEIGHT);
        Bitmap img = BitmapDecoder.decodeSampledBitmapFromFile(file.getAbsolutePath(), bitmapSize, null);
        if (img == null) {
            callback.onResponse(null, -1, ScreenUtil.getString(R.string.upload_picture_failed), 0, false);
            return;
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        img.compress(Bitmap.CompressFormat.JPEG, 80, out);
        img.recycle();
        byte[] imgData = out.toByteArray();

        try {
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        File tempFile = new File(ScreenUtil.cachePath + "temp" + System.nanoTime() + ".jpg");
        if (tempFile.exists()) {
            tempFile.delete();
        }
        try {
            tempFile.createNewFile();
            FileOutputStream fos = new FileOutputStream(tempFile);
            try {
                fos.write(imgData);
            } finally {
                fos.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (tempFile == null || !tempFile.exists() || tempFile.length() <= 0) {
            callback.onResponse(null, -1, ScreenUtil.getString(R.string.upload_picture_failed), 0, false);
            return;
        }

        HttpParams params = new HttpParams();
        params.put("width", 100 + "");
        params.put("height", 100 + "");
        params.put("file", tempFile);
        // Same preparation as uploadAndGeneratePicture, but the file goes to user/upload_headpic.
        HttpUtils.ins().upload(API_PHOTO_SCHEME + UPLOAD_USERHEAD, tag, params, callback);
    }

    /**
     * Skips the decode step: the caller's Bitmap is compressed directly with no size bound and is
     * recycled here, so the caller must not use it after this call.
     */
    public void uploadNetUserhead(String tag, Bitmap img, StringResponseCallback callback) {
        // 处理上传文件
        if (img == null) {
            callback.onResponse(null, -1, ScreenUtil.getString(R.string.upload_picture_failed), 0, false);
            return;
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        img.compress(Bitmap.CompressFormat.JPEG, 80, out);
        img.recycle();
        byte[] imgData = out.toByteArray();

        try {
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        File tempFile = new File(ScreenUtil.cachePath + "temp" + System.nanoTime() + ".jpg");
        if (tempFile.exists()) {
            tempFile.delete();
        }
        try {
            tempFile.createNewFile();
            FileOutputStream fos = new FileOutputStream(tempFile);
            try {
                fos.write(imgData);
            } finally {
                fos.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (tempFile == null || !tempFile.exists() || tempFile.length() <= 0) {
            callback.onResponse(null, -1, ScreenUtil.getString(R.string.upload_picture_failed), 0, false);
            return;
        }


        HttpParams params = new HttpParams();
        params.put("width", 100 + "");
        params.put("height", 100 + "");
        params.put("file", tempFile);
        HttpUtils.ins().upload(API_PHOTO_SCHEME + UPLOAD_USERHEAD, tag, params, callback);
    }

}
