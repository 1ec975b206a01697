package com.aldano.gamefy.utils;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class UploadManagerHolder {
    public static UploadManagerHolder instance;
    private com.qiniu.android.d.k uploader;
    private volatile boolean cancelled = false;

    public static UploadManagerHolder getInstance(Context context) {
        if (instance == null) {
            instance = new UploadManagerHolder(context);
        }
        return instance;
    }

    public UploadManagerHolder(Context context) {
        init(context);
    }

    public void init(Context context) {
        com.qiniu.android.d.a_2 config = new com.qiniu.android.d.a_2.a_3().a(1024 * 512)
                .b(1024 * 1024)
                .c(10)
                .a(true)
                .d(60)
                .a(com.qiniu.android.c.c.b).a();
        uploader = new com.qiniu.android.d.k(config);
    }


    public void upload(final String fileName, String key, String token, final UploadCallback callback) {

        uploader.a(fileName, key, token, new com.qiniu.android.d.h() {
            @Override
            public void a(String key, com.qiniu.android.http.h info, JSONObject response) {
                if (info.b()) {
                    Log.i("", "Upload Success");
                    if (callback != null)
                        callback.onSuccess("" + key, (double) (info.z) / 1024, 0);
                } else {
                    Log.i("", "Upload Fail");
                    if (callback != null)
                        callback.onFailure();
                    //如果失败，这里可以把info信息上报自己的服务器，便于后面分析上传错误原因
                }
                Log.i("", key + ",\r\n " + info + ",\r\n " + response);
            }
        }, new com.qiniu.android.d.l(null, null, false, new com.qiniu.android.d.i() {
            @Override
            public void a(String key, double percent) {
                Log.i("", key + ": " + percent);
                if (callback != null)
                    callback.onProgress(percent);
            }
        }, new com.qiniu.android.d.g() {
            @Override
            public boolean a() {
                return UploadManagerHolder.this.cancelled;
            }
        }));
    }

    public void cancel() {
        cancelled = true;
    }

    public interface UploadCallback {

        /**
         * 上传进度
         */
        void onProgress(double progress);

        /**
         * 上传成功
         *
         * @param url   上传的 key
         * @param sizeK 大小，单位 k
         */
        void onSuccess(String url, double sizeK, int time);

        /**
         * 失败
         */
        void onFailure();

    }

}
