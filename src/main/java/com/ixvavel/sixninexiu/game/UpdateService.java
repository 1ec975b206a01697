/*
 * Downloads a game package in the background and opens the system installer on it. onHandleIntent
 * stops early on a missing URL or a failed file setup. It then streams the response into the local
 * path GameFileUtil gives for the URL, marks the package as downloaded and starts the install.
 * isDownloading is raised for the transfer and cleared in finally, whether or not it succeeded.
 */
package com.ixvavel.sixninexiu.game;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.aldano.gamefy.server.net.ServerAddressManager;
import com.ixvavel.sixninexiu.common.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载游戏安装包（extra "KeyDownUrl"，名称 "KeyGameName"），下完后安装
 */
public class UpdateService extends IntentService {

    /** 正在下载 */
    public static volatile boolean isDownloading;

    public UpdateService() {
        super("UpdateService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String url = intent == null ? null : intent.getStringExtra("KeyDownUrl");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        GameFileUtil.createFile(url);
        if (!GameFileUtil.isCreateFileSucess) {
            return;
        }
        File apk = new File(GameFileUtil.getApkLocalPath(url));
        // Raised only after setup succeeds, so the early returns never touch it.
        isDownloading = true;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(ServerAddressManager.getRequestUrl(url)).openConnection();
            try (InputStream in = conn.getInputStream();
                 OutputStream out = new FileOutputStream(apk)) {
                byte[] buf = new byte[8192];
                int n;
                // Copies in 8 KB chunks until read returns no bytes.
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            }
            GameFileUtil.isApkDownload = true;
            installApk(this, apk);
        } catch (Exception e) {
            // A failed download removes the partial file, and isApkDownload keeps its earlier
            // value.
            apk.delete();
            LogUtil.logInfo("UpdateService", "download failed: " + e);
        } finally {
            isDownloading = false;
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public static void installApk(Context context, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        // Needed because a Service context has no activity task to start the installer in.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
