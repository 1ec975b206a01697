/*
 * Names the SQLite table "video" and its columns for play records, and holds the SQL that creates
 * it; _ID comes from BaseColumns. Every column name is a string constant, so callers build queries
 * and content values from these names.
 */
package com.aldano.gamefy.db.model;

import android.provider.BaseColumns;

import java.io.Serializable;

/**
 * table video
 */
public class VideoModel implements BaseColumns, Serializable {
    public static final String TABLE_NAME="video";

    /**
     * 视频ID
     */
    public static final String VIDEO_ID="video_id";
    /**
     * 视频名称
     */
    public static final String VIDEO_NAME="video_name";
    /**
     * 视频地址
     */
    public static final String VIDEO_URL="video_url";
    /**
     * 视频封面
     */
    public static final String VIDEO_COVER="video_cover";

    /**
     * 视频时长
     */
    public static final String VIDEO_DURATION="duration";
    /**
     * 播放时间
     */
    public static final String TIME="time";
    /**
     * 播放的进度
     */
    public static final String POSITION="position";
    /**
     * 播放次数
     */
    public static final String PLAYCOUNT="playcount";
    /**
     * 完成播放比例
     */
    public static final String FRACTION="fraction";

    /**
     * Column order here is the order in the created table. The key is _ID, not VIDEO_ID, so two
     * rows may share the same VIDEO_ID. In SQLite the declared type LONG gives TIME numeric
     * affinity.
     */
    public static final String CREATE_SQL="CREATE TABLE " + TABLE_NAME + " ("
            + _ID + " INTEGER PRIMARY KEY, "
            + VIDEO_ID + " INTEGER, "
            + VIDEO_NAME + " TEXT, "
            + VIDEO_URL + " TEXT, "
            + VIDEO_COVER + " TEXT, "
            + VIDEO_DURATION + " INTEGER, "
            + TIME + " LONG, "
            + POSITION + " INTEGER, "
            + PLAYCOUNT + " INTEGER, "
            + FRACTION + " INTEGER);";

}
