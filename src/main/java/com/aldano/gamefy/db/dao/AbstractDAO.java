/*
 * Base class for the SQLite data-access objects. Each instance builds its own DatabaseHelper and
 * forwards query, insert, update and delete to it. Callers must first obtain a connection, using
 * open for a writable one or close for a readable one, then run the operation, then call
 * closeDatabase; clearTable and the subclasses do this inside try/finally. Failures while opening
 * are wrapped in DaoException. Subclasses supply the table name that clearTable empties.
 */
package com.aldano.gamefy.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.text.TextUtils;

import com.aldano.library.log.DLOG;

public abstract class AbstractDAO {

    protected Context context;
    protected DatabaseHelper dbHelper;
    boolean opened = false;

    /**
     * 日志标签，子类各使用各自的标签
     */
    protected String logTag;

    /**
     * Each DAO gets its own DatabaseHelper, so a lock on dbHelper only coordinates threads sharing
     * the same DAO object. logTag uses the runtime subclass name, for example "VideoDAO".
     */
    public AbstractDAO(Context context) {
        this.context = context;
        this.dbHelper = new DatabaseHelper(context);
        Class<?> cls = this.getClass();
        logTag = cls.getSimpleName();
    }

    /**
     * Runs on the helper's current connection, so open or close must have run first. The caller
     * owns the returned Cursor and must close it.
     */
    public Cursor query(String sql) {
        return dbHelper.rawQuery(sql, null);
    }

    public Cursor query(String sql, String[] selectionArgs) {
        return dbHelper.rawQuery(sql, selectionArgs);
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        return dbHelper.insert(table, nullColumnHack, values);
    }

    public long update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        // Only update locks on dbHelper; query, insert and delete run without this lock.
        synchronized (dbHelper) {
            return dbHelper.update(table, values, whereClause, whereArgs);
        }
    }

    public boolean delete(String table, String whereClause, String[] whereArgs) {
        return dbHelper.delete(table, whereClause, whereArgs);
    }

    /**
     * 打开写连接
     *
     * @throws DaoException
     */
    public void open() throws DaoException {
        // The SQLException from the helper is wrapped so that callers handle a single checked
        // type, DaoException.
        try {
            dbHelper.openWritableDb();
            opened = true;
        } catch (SQLException e) {
            throw new DaoException(e);
        }
    }

    /**
     * 打开读连接
     *
     * @throws DaoException
     */
    public void close() throws DaoException {
        // Switches the helper to getReadableDatabase and clears opened. The connection is released
        // only later, by closeDatabase.
        try {
            dbHelper.openReadable();
            opened = false;
        } catch (SQLException e) {
            throw new DaoException(e);
        }
    }

    /**
     * 清空表
     */
    public synchronized void clearTable() {
        String tableName = getTableName();
        // A subclass that returns null or an empty name makes this a no-op that never opens the
        // database; TableClearDAO returns null.
        if (TextUtils.isEmpty(tableName)) {
            return;
        }

        try {
            open();
            // A null where clause and null args delete every row of the table.
            delete(tableName, null, null);
        } catch (DaoException e) {
            DLOG.d(logTag, e.getMessage());
        } finally {
            // Runs even when open threw, so any connection the helper stored is closed.
            closeDatabase();
        }
    }

    /**
     * 关闭数据库连接
     */
    public void closeDatabase() {
        // Locks on the DatabaseHelper class, which is a different monitor from the per-instance
        // lock used in update.
        synchronized (DatabaseHelper.class) {
            if (dbHelper != null) {
                dbHelper.close();
            }
        }
    }

    public Context getContext() {
        return context;
    }

    /**
     * 当前游标是否含有可用的记录行
     *
     * @param cursor 当前游标，可能为null, {@link Cursor#isClosed()}责表示已经关闭， 如果传入Cursor实例不满足以上条件，该方法只返回false
     * @return true 当前Cursor实例含有数据记录，可以安全地调用cursor.moveToFirst的方法，false 没有符合条件的数据记录
     */
    protected boolean hasRows(Cursor cursor) {
        // Null is checked first, so getCount is never called on a null cursor. An empty result
        // gives false.
        return cursor != null && cursor.getCount() > 0 && !cursor.isClosed();
    }

    /**
     * 获取表名
     *
     * @return
     */
    abstract String getTableName();

    /**
     * A non-static inner class, so each DaoException is created through an enclosing AbstractDAO
     * instance, as open and close do.
     */
    public class DaoException extends Exception {

        private static final long serialVersionUID = 2440991940165208939L;

        public DaoException(Throwable e) {
            super(e);
        }

        public DaoException(String msg, Throwable e) {
            super(msg, e);
        }
    }
}
