/*
 * SQLiteOpenHelper for the gamevideo database, which holds a single video table. onCreate builds
 * the schema. onUpgrade drops every table named by getTableNames and rebuilds it, so stored rows
 * are lost on any version bump. The open methods store a connection in a field that rawQuery,
 * insert, update, delete and close all use, so one of them must run before any data call.
 */
package com.aldano.gamefy.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.aldano.library.log.DLOG;

public class DatabaseHelper extends SQLiteOpenHelper {
	// If you change the database schema, you must increment the database
	// version.
	public static final int DATABASE_VERSION = 1;
	public static final String DATABASE_NAME = "gamevideo";

	/**
	 * Null until an open method runs; each open call replaces it with the connection
	 * SQLiteOpenHelper returns.
	 */
	private SQLiteDatabase database;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The CREATE runs in a transaction. setTransactionSuccessful is reached only if execSQL
		// succeeds; otherwise endTransaction rolls back and the rethrown exception makes opening
		// fail.
		db.beginTransaction();
		try {
			db.execSQL(CREATE_VIDEO_TABLE);
			db.setTransactionSuccessful();
		} catch (SQLException e) {
			DLOG.e("Error creating tables and debug data", e.toString());
			throw e;
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Must list every table that onCreate creates: onUpgrade drops exactly these, and
	 * TableClearDAO empties exactly these.
	 */
	public static String[] getTableNames() {
		return new String[] { "video" };
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.beginTransaction();
		try {
			String[] tabs = getTableNames();
			for (String tab : tabs) {
				// IF EXISTS keeps the upgrade from failing when a listed table is absent.
				db.execSQL("DROP TABLE IF EXISTS " + tab);
			}
			// onCreate opens its own transaction nested inside this one, so the drops and the
			// rebuild commit or roll back together.
			onCreate(db);
			db.setTransactionSuccessful();
		} catch (SQLException e) {
			DLOG.e("Error creating tables and debug data", e.toString());
			throw e;
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 打开一个数据库连接，如果有必要就创建或者更新此数据库
	 * 
	 * @return this 返回本实例，以便链接调用方法
	 * @throws SQLException
	 */
	public DatabaseHelper openWritable() throws SQLException {
		// getWritableDatabase may first run onCreate or onUpgrade, as the stored version requires.
		database = getWritableDatabase();
		return this;
	}

	/**
	 * 打开一个只读的数据库连接，如果有必要就创建或者更新此数据库
	 * 
	 * @return this 返回本实例，以便链接调用方法
	 * @throws SQLException
	 */
	public DatabaseHelper openReadable() throws SQLException {
		database = getReadableDatabase();
		return this;
	}

	/**
	 * Same as openWritable; AbstractDAO.open calls this one.
	 */
	public DatabaseHelper openWritableDb() throws SQLException {
		database = getWritableDatabase();
		return this;
	}

	@Override
	public void close() {
		// Only the stored connection is closed, and a null field, meaning nothing has been opened
		// yet, is skipped.
		if (database != null) {
			database.close();
		}
	}

	/**
	 * 执行查询
	 * 
	 * @param sql
	 *            查询的sql
	 * @return
	 */
	public Cursor rawQuery(String sql, String[] selectionArgs) {
		// Throws if no open method has run yet, because database is still null.
		return database.rawQuery(sql, selectionArgs);
	}

	/**
	 * 从指定表删除数据
	 * 
	 * @param table
	 *            表名
	 * @param whereClause
	 *            条件,可以为null
	 * 
	 * @return 删除数据库成功或失败,true为成功,false为失败
	 * */
	public boolean delete(String table, String whereClause, String[] whereArgs) {
		// Returns false when zero rows matched, so emptying a table that is already empty reports
		// false.
		return database.delete(table, whereClause, whereArgs) > 0;
	}

	/**
	 * 插入表数据
	 * 
	 * @param table
	 *            表名
	 * @param nullColumnHack
	 *            存放null值的列名称
	 * @param values
	 *            ContentValues 对象
	 * 
	 * @return 行的ID
	 */
	public long insert(String table, String nullColumnHack, ContentValues values) {
		// SQLiteDatabase.insert returns the new row id, or -1 on error; VideoDAO checks for -1.
		return database.insert(table, nullColumnHack, values);
	}

	/**
	 * 更新表
	 * 
	 * @param table
	 *            表名
	 * @param values
	 *            更新的字段值
	 * @param whereClause
	 *            用于修改where子句
	 * @param whereArgs
	 *            用于修改where子句
	 * @return 影响的行的数目
	 */
	public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		return database.update(table, values, whereClause, whereArgs);
	}

	/**
	 * VideoDAO matches these column names by string in toContentValues and cursorToVideo, so
	 * renaming one needs the same change there. _id is the primary key, while video_id is the
	 * column VideoDAO looks rows up by.
	 */
	private static final String CREATE_VIDEO_TABLE = "CREATE TABLE video (_id INTEGER PRIMARY KEY, video_id INTEGER, video_name TEXT, video_url TEXT, video_cover TEXT, duration INTEGER, time LONG, position INTEGER, playcount INTEGER, fraction INTEGER);";

}
