package com.aldano.game.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.aldano.gamefy.server.entry.Video;
import com.aldano.library.log.DLOG;

import java.util.ArrayList;
import java.util.List;

public class VideoDao extends GlobalHelperDao {
    public VideoDao(Context context) {
        super(context);
    }

    /**
     * Upsert keyed by video_id, which comes from getObjId. A null video writes nothing and returns
     * true.
     */
    public synchronized boolean saveVideo(Video video) {

        boolean flag = true;
        if (video == null) {
            closeDb();
            return flag;
        }
        try {
            openWritable();
            StringBuilder querySql = new StringBuilder();
            ContentValues cv = toContentValues(video);
            querySql.append("select * from ").append("video").append(" where ").append("video_id").append(" = ").append("?");
            // The id is bound as text. It still matches the INTEGER video_id column because SQLite
            // applies the column's numeric affinity when comparing.
            Cursor cursor = query(querySql.toString(), new String[]{String.valueOf(video.getObjId())});

            if (hasRows(cursor)) {
                if (update("video", cv, "video_id" + " = ?", new String[]{String.valueOf(video.getObjId())}) != -1) {
                    flag = true;
                } else {
                    flag = false;
                }
            } else {
                if (insert("video", null, cv) != -1) {
                    flag = true;
                } else {
                    flag = false;
                }
            }

            if (cursor != null) {
                cursor.close();
            }
        } catch (DaoException e) {
            DLOG.d(tag, e.toString());
            flag = false;
        } finally {
            closeDb();
        }
        return flag;
    }

    public List<Video> listVideos() {

        Cursor cursor = null;
        List<Video> list = new ArrayList<>();
        try {
            openReadable();
            StringBuilder querySql = new StringBuilder();
            // Most recent first, using the long value stored from getTime.
            querySql.append("select * from ").append("video").append(" order by ").append("time").append(" desc");

            cursor = query(querySql.toString());
            if (hasRows(cursor)) {
                while (cursor.moveToNext()) {
                    list.add(cursorToVideo(cursor));
                }
            }

        } catch (DaoException e) {
            DLOG.e(tag, e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDb();
        }
        return list;
    }

    /**
     * True only if a row with this video_id was removed. Errors are logged and give false.
     */
    public boolean deleteById(int vId) {

        boolean flag = false;

        try {
            openWritable();
            flag = delete("video", "video_id" + " = ?", new String[]{String.valueOf(vId)});
        } catch (DaoException e) {
            DLOG.e(tag, e.toString());
        } finally {
            closeDb();
        }

        return flag;
    }

    public boolean deleteAll() {

        boolean flag = false;

        try {
            openWritable();
            // An empty table gives false, as does any error.
            flag = delete("video", null, null);
        } catch (DaoException e) {
            DLOG.e(tag, e.toString());
        } finally {
            closeDb();
        }

        return flag;
    }

    /**
     * 视频转换为表数据
     *
     * @param video 视频详情
     * @return 表数据
     */
    private ContentValues toContentValues(Video video) {
        ContentValues cv = new ContentValues();

        // _id is never set, so SQLite assigns it. video_id is the key used for matching. Every key
        // here must match a column created in DBHelper.
        cv.put("video_id", video.getObjId());
        cv.put("video_name", video.getTitle());
        cv.put("video_cover", video.getCoverImg());
        cv.put("video_url", video.getStnUrl());
        cv.put("duration", video.getDuration());
        cv.put("urlmode", video.getUrlMode());
        cv.put("time", video.getTime());
        cv.put("position", video.getPosition());
        cv.put("fraction", video.getFraction());
        return cv;
    }

    private Video cursorToVideo(Cursor cursor) {
        Video video = new Video();
        // Columns are looked up by name, so their order in the table does not matter here.
        video.setObjId(cursor.getInt(cursor.getColumnIndex("video_id")));
        video.setTitle(cursor.getString(cursor.getColumnIndex("video_name")));
        video.setCoverImg(cursor.getString(cursor.getColumnIndex("video_cover")));
        video.setStnUrl(cursor.getString(cursor.getColumnIndex("video_url")));
        video.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
        video.setUrlMode(cursor.getInt(cursor.getColumnIndex("urlmode")));
        video.setTime(cursor.getLong(cursor.getColumnIndex("time")));
        video.setPosition(cursor.getInt(cursor.getColumnIndex("position")));
        video.setFraction(cursor.getInt(cursor.getColumnIndex("fraction")));
        // There is no separate stored column for img1, so it is filled from the cover image.
        video.setImg1(video.getCoverImg());
        return video;
    }

}
