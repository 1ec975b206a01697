/*
 * Names the columns of the video table and builds its CREATE TABLE statement from those names,
 * taking the row key from BaseColumns._ID.
 */
package com.aldano.game.db.model;

import android.provider.BaseColumns;

import java.io.Serializable;

public class VideoModel implements BaseColumns, Serializable {
    public static final String TABLE_NAME = "video";
    public static final String VIDEO_COVER = "video_cover";
    public static final String VIDEO_NAME = "video_name";
    public static final String VIDEO_URL = "video_url";
    public static final String VIDEO_DURATION = "duration";
    public static final String VIDEO_ID = "video_id";
    public static final String URLMODEL = "urlmode";
    public static final String TIME = "time";
    public static final String POSITION = "position";
    public static final String FRACTION = "fraction";


    /**
     * Each column constant appears once here, so a new column needs both a constant and a clause
     * in this string. LONG is not a native SQLite type; under SQLite's affinity rules, a declared
     * type without INT, CHAR, CLOB, TEXT, BLOB, REAL, FLOA or DOUB gets NUMERIC affinity.
     */
    public static final String CREATE_SQL = "CREATE TABLE " + TABLE_NAME + " (" + BaseColumns._ID
            + " INTEGER PRIMARY KEY, " +
            VIDEO_ID + " INTEGER, " +
            VIDEO_NAME + " TEXT, " +
            VIDEO_URL + " TEXT, " +
            VIDEO_COVER + " TEXT, " +
            VIDEO_DURATION + " INTEGER, " +
            URLMODEL + " INTEGER, " +
            TIME +" LONG, " +
            POSITION +" INTEGER, " +
            FRACTION +" INTEGER);";
}
