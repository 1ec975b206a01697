/*
 * Defines the SQLite table for stored push messages. CREATE_SQL builds the schema from
 * COLUMN_NAME. The int constants are positions in that array, so ID through DESCRIPTION must keep
 * the same order as the names.
 */
package com.aldano.game.db.model;

import android.provider.BaseColumns;

import java.io.Serializable;

public class MessageModel implements BaseColumns, Serializable {

    private static final long serialVersionUID = 1L;

    public static final String TABLE_NAME = "message_table";

    public static final String[] COLUMN_NAME = {
            "_id", "message_id", "message_content", "isRead", "time", "description"};

    /**
     * _id matches BaseColumns._ID and is the integer row key. isRead is declared INTEGER because
     * SQLite has no boolean type, while time is kept as TEXT.
     */
    public static final String CREATE_SQL = "CREATE TABLE " + TABLE_NAME + "(" + COLUMN_NAME[0] + " INTEGER PRIMARY KEY, "
            + COLUMN_NAME[1] + " TEXT, " + COLUMN_NAME[2] + " TEXT, " + COLUMN_NAME[3] + " INTEGER," + COLUMN_NAME[4]
            + " TEXT," + COLUMN_NAME[5] + " TEXT);";

    public static final int ID = 0;

    public static final int MESSAGE_ID = 1;

    public static final int MESSAGE_CONTENT = 2;

    public static final int IS_READ = 3;

    public static final int TIME = 4;

    public static final int DESCRIPTION = 5;

}
