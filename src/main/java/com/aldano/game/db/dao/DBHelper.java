package com.aldano.game.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.aldano.game.db.model.MessageModel;
import com.aldano.library.log.DLOG;

/**
 * Every query, insert, update and delete goes through the database field. That field is set only
 * by the open methods, so calling them before any open throws NullPointerException.
 */
public class DBHelper extends SQLiteOpenHelper {

    public static final String DB_NAME = "esports";
    public static final int DB_VERSION = 1;

    private SQLiteDatabase database;


    public DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // Both tables are created in one transaction. On failure both are rolled back and the
        // exception is rethrown, so the database is not opened half-built.
        database.beginTransaction();
        try {
            database.execSQL(MessageModel.CREATE_SQL);
            // These column names must match the keys VideoDao writes and reads by name.
            database.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY, video_id INTEGER, video_name TEXT, video_url TEXT, video_cover TEXT, duration INTEGER, urlmode INTEGER, time LONG, position INTEGER, fraction INTEGER);");
            database.setTransactionSuccessful();
        } catch (SQLException e) {
            DLOG.e("Error creating tables and debug data", e.toString());
            throw e;
        } finally {
            database.endTransaction();
        }
    }

    /**
     * This list must name every table onCreate makes. onUpgrade drops only these, and
     * GlobalHelperDao empties only these.
     */
    public static String[] getTableNames() {
        return new String[]{"message_table", "video"};
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        database.beginTransaction();
        try {
            for (String tableName : getTableNames()) {
                database.execSQL("DROP TABLE IF EXISTS " + tableName);
            }
            onCreate(database);
            database.setTransactionSuccessful();
        } catch (SQLException e) {
            DLOG.e("Error creating tables and debug data", e.toString());
            throw e;
        } finally {
            database.endTransaction();
        }
    }

    public DBHelper openWritable() throws SQLException {
        database = this.getWritableDatabase();
        return this;
    }

    public DBHelper openReadable() throws SQLException {
        database = this.getReadableDatabase();
        return this;
    }

    /**
     * Same as openWritable: the database is fetched again from the helper and stored in the field.
     */
    public DBHelper reopenWritable() throws SQLException {
        database = this.getWritableDatabase();
        return this;
    }

    @Override
    public void close() {
        if (database != null)
            database.close();
    }

    public Cursor query(String sql, String[] selectionArgs) {
        return database.rawQuery(sql, selectionArgs);
    }

    public boolean delete(String table, String whereClause, String[] whereArgs) {
        // Returns true only if at least one row was removed, so deleting from an empty table gives
        // false.
        return database.delete(table, whereClause, whereArgs) > 0;
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        return database.insert(table, nullColumnHack, values);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return database.update(table, values, whereClause, whereArgs);
    }

}
