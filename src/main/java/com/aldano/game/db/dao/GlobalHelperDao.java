package com.aldano.game.db.dao;

import android.content.Context;

import com.aldano.library.log.DLOG;

public class GlobalHelperDao extends AbstractDAO {

    public GlobalHelperDao(Context context) {
        super(context);
    }

    /**
     * Empties every table from DBHelper.getTableNames but keeps the schema. Errors are only
     * logged, and the database is always closed.
     */
    public synchronized void clearAllTables() {

        try {
            openWritable();
            for (String tableName : DBHelper.getTableNames()) {
                delete(tableName, null, null);
            }
        } catch (DaoException e) {
            DLOG.d(tag, e.getMessage());
        } finally {
            closeDb();
        }
    }

    @Override
    String getTableName() {
        return null;
    }

}
