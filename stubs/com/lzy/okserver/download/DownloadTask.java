// Stand-in for OkServer 2 (com.lzy.net:okserver, which no registry serves), written on OkHttp: one download. start() fetches the URL on OkGo's OkHttpClient into folder/fileName on a worker thread,
// resuming with a Range request when part of the file is there; pause() stops it; the state is kept in
// DownloadManager and reported to the registered listeners.
package com.lzy.okserver.download;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.OkDownload;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Runs one HTTP download as a Runnable and reports it through a shared Progress record. start()
 * marks the task WAITING, saves the record through DownloadManager and hands the task to
 * OkDownload's executor. run() then marks it LOADING and takes the file name from the URL path
 * when none is set. It resumes from the smaller of the saved size and the file's length with a
 * Range header, writes from byte 0 when the reply is not 206, and saves and reports progress at
 * most once every 300 ms. pause() sets a volatile flag and cancels the live call, so the read loop
 * or the catch block ends in PAUSE rather than ERROR. Every listener callback is posted to the
 * main looper and walks a copy of the tag-keyed listener map.
 */
public class DownloadTask implements Runnable {
    private static final long SAVE_INTERVAL_MS = 300;

    public Progress progress;
    public final Map<Object, DownloadListener> listeners = new LinkedHashMap<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private GetRequest<File> request;
    private volatile Call call;
    private volatile boolean pauseRequested;

    public DownloadTask(String tag, GetRequest<File> request) {
        this.request = request;
        progress = new Progress();
        progress.tag = tag;
        progress.url = request.getUrl();
        progress.folder = OkDownload.getInstance().getFolder();
        progress.status = Progress.NONE;
    }

    public DownloadTask(Progress progress) {
        this.progress = progress;
        this.request = new GetRequest<>(progress.url);
    }

    public DownloadTask folder(String folder) {
        progress.folder = folder;
        return this;
    }

    public DownloadTask fileName(String fileName) {
        progress.fileName = fileName;
        return this;
    }

    public DownloadTask priority(int priority) {
        progress.priority = priority;
        return this;
    }

    public DownloadTask extra1(Serializable extra1) {
        progress.extra1 = extra1;
        return this;
    }

    public DownloadTask extra2(Serializable extra2) {
        progress.extra2 = extra2;
        return this;
    }

    public DownloadTask extra3(Serializable extra3) {
        progress.extra3 = extra3;
        return this;
    }

    /** Stores the task's state so it can be restored later. */
    public DownloadTask save() {
        DownloadManager.getInstance().replace(progress);
        return this;
    }

    public DownloadTask register(DownloadListener listener) {
        if (listener != null) {
            synchronized (listeners) {
                listeners.put(listener.tag, listener);
            }
        }
        return this;
    }

    public void unRegister(DownloadListener listener) {
        synchronized (listeners) {
            listeners.remove(listener.tag);
        }
    }

    public void unRegister(String tag) {
        synchronized (listeners) {
            listeners.remove(tag);
        }
    }

    /** Starts (or resumes) the download unless it is already waiting, running or finished. */
    public void start() {
        synchronized (this) {
            if (progress.status == Progress.WAITING || progress.status == Progress.LOADING) {
                return;
            }
            if (progress.status == Progress.FINISH && progress.filePath != null && new File(progress.filePath).exists()) {
                postFinish(new File(progress.filePath));
                return;
            }
            pauseRequested = false;
            progress.status = Progress.WAITING;
            progress.exception = null;
        }
        save();
        OkDownload.getInstance().getExecutor().execute(this);
    }

    public void restart() {
        pause();
        deleteFile();
        progress.status = Progress.NONE;
        progress.currentSize = 0;
        progress.fraction = 0;
        save();
        start();
    }

    public void pause() {
        pauseRequested = true;
        Call c = call;
        if (c != null) {
            c.cancel();
        }
        synchronized (this) {
            if (progress.status == Progress.WAITING) {
                progress.status = Progress.PAUSE;
                save();
                postProgress();
            }
        }
    }

    public void remove() {
        remove(false);
    }

    /** Stops the task and forgets it; with isDeleteFile the downloaded file goes too. */
    public DownloadTask remove(boolean isDeleteFile) {
        pause();
        if (isDeleteFile) {
            deleteFile();
        }
        DownloadManager.getInstance().delete(progress.tag);
        OkDownload.getInstance().removeTask(progress.tag);
        final Progress p = progress;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener l : snapshot()) {
                    l.onRemove(p);
                }
                synchronized (listeners) {
                    listeners.clear();
                }
            }
        });
        return this;
    }

    private void deleteFile() {
        if (progress.filePath != null) {
            new File(progress.filePath).delete();
        }
    }

    @Override
    public void run() {
        if (pauseRequested) {
            return;
        }
        synchronized (this) {
            progress.status = Progress.LOADING;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener l : snapshot()) {
                    l.onStart(progress);
                }
            }
        });
        Response response = null;
        try {
            File dir = new File(progress.folder);
            if (!dir.exists() && !dir.mkdirs() && !dir.isDirectory()) {
                throw new IOException("cannot create " + dir);
            }
            if (TextUtils.isEmpty(progress.fileName)) {
                String path = okhttp3.HttpUrl.get(progress.url).encodedPath();
                String name = path.substring(path.lastIndexOf('/') + 1);
                progress.fileName = name.isEmpty() ? progress.tag : name;
            }
            File file = new File(dir, progress.fileName);
            progress.filePath = file.getAbsolutePath();
            long start = file.exists() ? Math.min(progress.currentSize, file.length()) : 0;
            Request.Builder builder = request.newRequestBuilder();
            if (start > 0) {
                builder.header("Range", "bytes=" + start + "-");
            }
            call = OkGo.getInstance().getOkHttpClient().newCall(builder.build());
            response = call.execute();
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            if (response.code() != 206) {
                start = 0;
            }
            ResponseBody body = response.body();
            if (body == null) {
                throw new IOException("empty body");
            }
            long length = body.contentLength();
            progress.totalSize = length < 0 ? -1 : start + length;
            progress.currentSize = start;
            RandomAccessFile out = new RandomAccessFile(file, "rw");
            InputStream in = body.byteStream();
            try {
                out.setLength(start);
                out.seek(start);
                byte[] buffer = new byte[8192];
                int n;
                long lastSave = 0;
                long lastSize = start;
                while (!pauseRequested && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    progress.currentSize += n;
                    long now = System.currentTimeMillis();
                    if (now - lastSave >= SAVE_INTERVAL_MS) {
                        progress.speed = lastSave == 0 ? 0 : (progress.currentSize - lastSize) * 1000 / (now - lastSave);
                        progress.fraction = progress.totalSize > 0 ? (float) progress.currentSize / progress.totalSize : 0;
                        lastSave = now;
                        lastSize = progress.currentSize;
                        save();
                        postProgress();
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            if (pauseRequested) {
                progress.status = Progress.PAUSE;
                save();
                postProgress();
                return;
            }
            progress.status = Progress.FINISH;
            progress.fraction = 1f;
            if (progress.totalSize < 0) {
                progress.totalSize = progress.currentSize;
            }
            save();
            postFinish(file);
        } catch (Exception e) {
            if (pauseRequested) {
                progress.status = Progress.PAUSE;
                save();
                postProgress();
                return;
            }
            progress.status = Progress.ERROR;
            progress.exception = e;
            save();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (DownloadListener l : snapshot()) {
                        l.onError(progress);
                    }
                }
            });
        } finally {
            call = null;
            if (response != null) {
                response.close();
            }
        }
    }

    private void postProgress() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener l : snapshot()) {
                    l.onProgress(progress);
                }
            }
        });
    }

    private void postFinish(final File file) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener l : snapshot()) {
                    l.onProgress(progress);
                    l.onFinish(file, progress);
                }
            }
        });
    }

    private DownloadListener[] snapshot() {
        synchronized (listeners) {
            return listeners.values().toArray(new DownloadListener[0]);
        }
    }
}
