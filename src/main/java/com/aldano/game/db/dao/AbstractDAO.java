package com.aldano.game.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.text.TextUtils;

import com.aldano.library.log.DLOG;

/**
 * Base for all DAOs. Each instance owns its own DBHelper, and so its own database handle. Every
 * operation must be bracketed by openWritable or openReadable and then closeDb.
 */
public abstract class AbstractDAO {

    protected Context context;
    protected DBHelper dbHelper;

    protected String tag;

    public AbstractDAO(Context context) {
        this.context = context;
        dbHelper = new DBHelper(context);
        tag = this.getClass().getSimpleName();
    }

    public Cursor query(String sql) {
        return dbHelper.query(sql, null);
    }

    public Cursor query(String sql, String[] args) {
        return dbHelper.query(sql, args);
    }

    public long insert(String tableName, String nullColumnHack, ContentValues values) {
        return dbHelper.insert(tableName, nullColumnHack, values);
    }

    public long update(String tableName, ContentValues values, String whereClause, String[] args) {
        // Only update locks on the helper instance. Query, insert and delete take no lock here.
        synchronized (dbHelper) {
            return dbHelper.update(tableName, values, whereClause, args);
        }
    }

    public boolean delete(String tableName, String id, String[] args) {
        return dbHelper.delete(tableName, id, args);
    }

    abstract String getTableName();

    /**
     * inTransaction only records that the last open was writable. No SQL transaction is started
     * here or in openReadable.
     */
    public void openWritable() throws DaoException {

        try {
            dbHelper.reopenWritable();
            inTransaction = true;
        } catch (SQLException e) {
            throw new DaoException(e);
        }
    }

    public void openReadable() throws DaoException {

        try {
            dbHelper.openReadable();
            inTransaction = false;
        } catch (SQLException e) {
            throw new DaoException(e);
        }
    }

    boolean inTransaction = false;

    /**
     * Does nothing when getTableName gives null or empty. Otherwise the table is emptied and the
     * database is always closed afterwards, even if opening failed.
     */
    public synchronized void clearTable() {
        String tb = getTableName();

        if (!TextUtils.isEmpty(tb)) {
            try {
                openWritable();
                delete(tb, null, null);
            } catch (DaoException e) {
                DLOG.d(tag, e.getMessage());
            } finally {
                closeDb();
            }
        }
    }

    public void closeDb() {
        // This locks on the DBHelper class, which is a different monitor from the per-instance
        // lock used by update.
        synchronized (DBHelper.class) {
            if (dbHelper != null)
                dbHelper.close();
        }
    }

    public Context getContext() {
        return context;
    }

    protected boolean hasRows(Cursor cur) {
        //not sure cursor is close, return false if closed
        return cur != null && cur.getCount() > 0 && !cur.isClosed();
    }

    /**
     * This is an inner, non-static class, so it can only be created with an enclosing DAO
     * instance.
     */
    public class DaoException extends java.lang.Exception {

        private static final long serialVersionUID = 2440991940165208939L;

        public DaoException(Throwable cause) {
            super(cause);
        }

        public DaoException(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
