// Stand-in for OkGo 3 (com.lzy.net:okgo, which no registry serves), written on OkHttp: a callback that saves the response body as a file (destFileDir/destFileName), reporting progress.
package com.lzy.okgo.callback;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.model.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

public abstract class FileCallback extends AbsCallback<File> {
    private final String destFileDir;
    private final String destFileName;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File convertResponse(okhttp3.Response response) throws Throwable {
        ResponseBody body = response.body();
        if (body == null) {
            throw new IOException("empty body");
        }
        // A null destFileDir throws here, whereas OkGo falls back to a default download folder on
        // external storage.
        File dir = new File(destFileDir);
        if (!dir.exists() && !dir.mkdirs() && !dir.isDirectory()) {
            throw new IOException("cannot create " + dir);
        }
        // Without destFileName, the stub takes the name only from the last URL path segment,
        // whereas OkGo reads the Content-Disposition header first.
        String name = destFileName != null ? destFileName : fileNameOf(response);
        File file = new File(dir, name);
        final Progress progress = new Progress();
        progress.url = response.request().url().toString();
        progress.folder = dir.getAbsolutePath();
        progress.fileName = name;
        progress.filePath = file.getAbsolutePath();
        progress.totalSize = body.contentLength();
        progress.status = Progress.LOADING;
        InputStream in = body.byteStream();
        FileOutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            long lastReport = 0;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                progress.currentSize += n;
                long now = System.currentTimeMillis();
                if (now - lastReport >= 300) {
                    lastReport = now;
                    postProgress(progress);
                }
            }
            out.flush();
        } finally {
            out.close();
            in.close();
        }
        progress.status = Progress.FINISH;
        progress.fraction = 1f;
        postProgress(progress);
        return file;
    }

    private void postProgress(Progress p) {
        final Progress copy = new Progress();
        copy.url = p.url;
        copy.folder = p.folder;
        copy.fileName = p.fileName;
        copy.filePath = p.filePath;
        copy.totalSize = p.totalSize;
        copy.currentSize = p.currentSize;
        copy.status = p.status;
        copy.fraction = p.totalSize > 0 ? (float) p.currentSize / p.totalSize : 0f;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                downloadProgress(copy);
            }
        });
    }

    private static String fileNameOf(okhttp3.Response response) {
        String path = response.request().url().encodedPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        return name.isEmpty() ? "download_" + System.currentTimeMillis() : name;
    }
}
