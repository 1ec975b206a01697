// Stand-in for OkGo 3 (com.lzy.net:okgo, which no registry serves), written on OkHttp: the table of downloads (one Progress per tag) in an SQLite database, so downloads outlive the process.
package com.lzy.okgo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class DownloadManager {
    private static final String DB_NAME = "okgo.db";
    private static final String TABLE = "download";

    private static DownloadManager instance;

    private final SQLiteOpenHelper helper;

    private DownloadManager(Context context) {
        helper = new SQLiteOpenHelper(context, DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Each row keeps the whole Progress as one Java-serialized blob, unlike OkGo's own
                // download table, which has a column for each field.
                db.execSQL("CREATE TABLE " + TABLE + " (tag TEXT PRIMARY KEY, status INTEGER, date INTEGER, data BLOB)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager(OkGo.getInstance().getContext());
        }
        return instance;
    }

    /** Inserts or replaces the row of progress.tag. */
    public synchronized boolean replace(Progress progress) {
        byte[] data = serialize(progress);
        if (data == null) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("tag", progress.tag);
        values.put("status", progress.status);
        values.put("date", progress.date);
        values.put("data", data);
        return helper.getWritableDatabase().replace(TABLE, null, values) != -1;
    }

    /**
     * This stub inserts a row when the tag has none yet, unlike OkGo, whose update only changes an
     * existing row of that tag.
     */
    public boolean update(Progress progress) {
        return replace(progress);
    }

    public synchronized Progress get(String tag) {
        List<Progress> list = query("tag = ?", new String[]{tag});
        return list.isEmpty() ? null : list.get(0);
    }

    public synchronized void delete(String tag) {
        helper.getWritableDatabase().delete(TABLE, "tag = ?", new String[]{tag});
    }

    public synchronized List<Progress> getAll() {
        return query(null, null);
    }

    /** Every download not finished yet, oldest first. */
    public synchronized List<Progress> getDownloading() {
        return query("status != ?", new String[]{String.valueOf(Progress.FINISH)});
    }

    /** Every finished download, oldest first. */
    public synchronized List<Progress> getFinished() {
        return query("status = ?", new String[]{String.valueOf(Progress.FINISH)});
    }

    private List<Progress> query(String selection, String[] args) {
        List<Progress> list = new ArrayList<>();
        Cursor c = helper.getReadableDatabase().query(TABLE, new String[]{"data"}, selection, args, null, null, "date ASC");
        try {
            while (c.moveToNext()) {
                Progress p = deserialize(c.getBlob(0));
                if (p != null) {
                    list.add(p);
                }
            }
        } finally {
            c.close();
        }
        return list;
    }

    private static byte[] serialize(Progress progress) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            Throwable exception = progress.exception;
            progress.exception = null;
            try {
                out.writeObject(progress);
            } finally {
                progress.exception = exception;
            }
            out.close();
            return bytes.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static Progress deserialize(byte[] data) {
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
            return (Progress) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
