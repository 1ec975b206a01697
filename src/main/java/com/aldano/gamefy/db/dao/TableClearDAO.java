/*
 * DAO that empties every table listed by DatabaseHelper.getTableNames over one opened connection,
 * and closes it afterwards even when opening fails.
 */
package com.aldano.gamefy.db.dao;

import android.content.Context;

import com.aldano.library.log.DLOG;

public class TableClearDAO extends AbstractDAO{

	public TableClearDAO(Context context) {
		super(context);
	}

	public synchronized void clearAllTables() {
		try {
			open();
			String[] tableNames = DatabaseHelper.getTableNames();
			for (String tableName : tableNames) {
				delete(tableName, null, null);
			}
		} catch (DaoException e) {
			DLOG.d(logTag, e.getMessage());
		} finally {
			closeDatabase();
		}
	}
	
	/**
	 * Null makes the inherited clearTable a no-op; clearAllTables is how tables get cleared from
	 * here.
	 */
	@Override
	String getTableName() {
		return null;
	}
}
