/*
 * Stores and reads played videos in the video table, turning Video objects into rows with
 * toContentValues and back with cursorToVideo. Each method gets a connection (open for writes,
 * close for reads), does its work, then calls closeDatabase in finally. saveVideo is an upsert
 * keyed by video_id, and the list methods return the newest rows first by the time column.
 */
package com.aldano.gamefy.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.aldano.gamefy.server.entry.Video;
import com.aldano.library.log.DLOG;

import java.util.ArrayList;
import java.util.List;

public class VideoDAO extends TableClearDAO {

	public VideoDAO(Context context) {
		super(context);
	}

	/**
	 * 插入一条记录，如果本地已经有了则更新
	 * 
	 * @param video
	 * @return
	 */
	public synchronized boolean saveVideo(Video video) {
		boolean result = false;
		// A null video is reported as success after closing the connection, without touching the
		// table.
		if (video == null) {
			closeDatabase();
			return true;
		}

		try {
			open();
			StringBuilder stringBuilder = new StringBuilder();
			ContentValues values = toContentValues(video);

			// The vid is bound as a ? argument instead of being concatenated into the SQL.
			stringBuilder.append("select * from ").append("video").append(" where ").append("video_id").append(" = ").append("?");
			Cursor cursor = query(stringBuilder.toString(), new String[] { String.valueOf(video.getVid()) });
			// If a row with this video_id exists, it is updated; otherwise a row is inserted. For
			// example, saving vid 42 twice leaves one row holding the values from the second save.
			boolean hasRows = hasRows(cursor);
			if (hasRows) {
				// update returns the affected row count, which is compared with -1 the same way as
				// insert's row id.
				long ret = update("video", values, "video_id = ?", new String[] { String.valueOf(video.getVid()) });
				if (ret != -1) {
					result = true;
				}
			} else {
				long ret = insert("video", null, values);
				if (ret != -1) {
					result = true;
				}
			}
			// Closed once the write is done, since the cursor was needed only to choose between
			// update and insert.
			if (cursor != null) {
				cursor.close();
			}
		} catch (DaoException e) {
			DLOG.d(logTag, e.toString());
		} finally {
			closeDatabase();
		}
		return result;
	}

	public List<Video> getAllVideos() {
		List<Video> list = new ArrayList<Video>();
		Cursor cursor = null;
		try {
			// close() switches to a readable connection rather than releasing one; closeDatabase
			// in finally does the release.
			close();
			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append("select * from ").append("video").append(" order by ").append("time").append(" desc");
			cursor = query(stringBuilder.toString());
			if (hasRows(cursor)) {
				// A new cursor sits before the first row, so moveToNext alone visits every row
				// starting from the first.
				while (cursor.moveToNext()) {
					list.add(cursorToVideo(cursor));
				}
			}
		} catch (DaoException e) {
			DLOG.e(logTag, e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			closeDatabase();
		}

		return list;
	}

	public List<Video> getRecentVideos() {
		List<Video> list = new ArrayList<Video>();
		Cursor cursor = null;
		try {
			close();
			StringBuilder stringBuilder = new StringBuilder();
			// Same as getAllVideos, except "limit 5" keeps only the five rows with the largest
			// time.
			stringBuilder.append("select * from ").append("video").append(" order by ").append("time").append(" desc limit 5");
			cursor = query(stringBuilder.toString());
			if (hasRows(cursor)) {
				while (cursor.moveToNext()) {
					list.add(cursorToVideo(cursor));
				}
			}
		} catch (DaoException e) {
			DLOG.e(logTag, e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			closeDatabase();
		}

		return list;
	}

	public boolean deleteVideo(int vid) {
		boolean result = false;
		try {
			open();
			// Returns false when no row has this video_id, and also when open fails.
			result = delete("video", "video_id = ?", new String[] { String.valueOf(vid) });
		} catch (DaoException e) {
			DLOG.e(logTag, e.toString());
		} finally {
			closeDatabase();
		}
		return result;
	}

	public boolean deleteAllVideos() {
		boolean result = false;
		try {
			open();
			// A null where clause removes every row; a table that is already empty gives false.
			result = delete("video", null, null);
		} catch (DaoException e) {
			DLOG.e(logTag, e.toString());
		} finally {
			closeDatabase();
		}
		return result;
	}

	private ContentValues toContentValues(Video video) {
		ContentValues values = new ContentValues();
		// Each key is a column of the video table, and cursorToVideo reads the same names back, so
		// the two mappings must stay in step; for example, getPlayNum goes to playcount and
		// getHarPic goes to video_cover.
		values.put("video_id", video.getVid());
		values.put("video_name", video.getTitle());
		values.put("video_cover", video.getHarPic());
		values.put("video_url", video.getPlayUrl());
		values.put("duration", video.getDuration());
		values.put("time", video.getTime());
		values.put("position", video.getPosition());
		values.put("fraction", video.getFraction());
		values.put("playcount", video.getPlayNum());
		return values;
	}

	private Video cursorToVideo(Cursor cursor) {
		Video video = new Video();
		// Each column index is looked up by name, which works with select * whatever the column
		// order.
		video.setVid(cursor.getInt(cursor.getColumnIndex("video_id")));
		video.setTitle(cursor.getString(cursor.getColumnIndex("video_name")));
		video.setHarPic(cursor.getString(cursor.getColumnIndex("video_cover")));
		video.setPlayUrl(cursor.getString(cursor.getColumnIndex("video_url")));
		video.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
		video.setTime(cursor.getLong(cursor.getColumnIndex("time")));
		video.setPosition(cursor.getInt(cursor.getColumnIndex("position")));
		video.setFraction(cursor.getInt(cursor.getColumnIndex("fraction")));
		video.setPlayNum(cursor.getInt(cursor.getColumnIndex("playcount")));
		return video;
	}
}
