/*
 * Uploads files through the Qiniu UploadManager behind a lazily created shared holder. init builds
 * the uploader from ServerAddressManager: with an overridden server, uploads go to that server's
 * host, otherwise to the default zone. upload forwards the uploader's progress and completion to
 * an UploadCallback, and cancel sets a flag that the running upload polls to stop.
 */
package com.aldano.gamefy.utils;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.aldano.gamefy.server.net.ServerAddressManager;

import org.json.JSONObject;

public class UploadManagerHolder {
    public static UploadManagerHolder instance;
    private com.qiniu.android.storage.UploadManager uploader;
    /**
     * Volatile because the uploader's cancellation signal reads it on another thread; one flag
     * serves every upload started from this holder.
     */
    private volatile boolean cancelled = false;

    /**
     * Creates the shared instance on the first call only; the context passed to any later call is
     * ignored.
     */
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
        // 设置了本地服务（gamefy.server）时，上传也发到该服务
        Uri server = ServerAddressManager.isOverridden() ? Uri.parse(ServerAddressManager.getServer()) : null;
        // Chunk size is 512 KB and the put threshold 1 MB; HTTPS is used unless an overridden
        // server has a non-https scheme, and that server's encoded authority (host and port)
        // becomes the fixed upload zone.
        com.qiniu.android.storage.Configuration config = new com.qiniu.android.storage.Configuration.Builder().chunkSize(1024 * 512)
                .putThreshhold(1024 * 1024)
                .connectTimeout(10)
                .useHttps(server == null || "https".equals(server.getScheme()))
                .responseTimeout(60)
                .zone(server == null ? com.qiniu.android.common.FixedZone.zone0
                        : new com.qiniu.android.common.FixedZone(new String[]{server.getEncodedAuthority()})).build();
        uploader = new com.qiniu.android.storage.UploadManager(config);
    }


    public void upload(final String fileName, String key, String token, final UploadCallback callback) {
        // Cleared first so that a cancel from an earlier upload does not stop this one.
        cancelled = false;
        uploader.put(fileName, key, token, new com.qiniu.android.storage.UpCompletionHandler() {
            @Override
            public void complete(String key, com.qiniu.android.http.ResponseInfo info, JSONObject response) {
                if (info.isOK()) {
                    Log.i("", "Upload Success");
                    // Size is bytes divided by 1024, e.g. 1536 bytes gives 1.5; the time argument
                    // is always 0, and a null key arrives as "null".
                    if (callback != null)
                        callback.onSuccess("" + key, (double) (info.totalSize) / 1024, 0);
                } else {
                    Log.i("", "Upload Fail");
                    if (callback != null)
                        callback.onFailure();
                    //如果失败，这里可以把info信息上报自己的服务器，便于后面分析上传错误原因
                }
                Log.i("", key + ",\r\n " + info + ",\r\n " + response);
            }
        }, new com.qiniu.android.storage.UploadOptions(null, null, false, new com.qiniu.android.storage.UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
                // Percent is passed to the callback unchanged.
                Log.i("", key + ": " + percent);
                if (callback != null)
                    callback.onProgress(percent);
            }
        }, new com.qiniu.android.storage.UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                // Returns true once cancel() has run, until the next upload() clears the flag.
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
