/*
 * Owns a local SQLite database of provinces, cities and districts, and answers name lookups from
 * it. Cities are linked to provinces, and districts to cities, by the parent's name text rather
 * than its id, so each lookup passes a name. Each list query opens the readable database, reads
 * the first column of every row into a list in id order, and closes its cursor.
 */
package com.ixvavel.sixninexiu.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * 省、市、区县数据库
 */
public class CityDbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "ns_city.db";
    /**
     * Version 1. onUpgrade does nothing, so raising this number leaves the existing tables as they
     * are.
     */
    private static final int DB_VERSION = 1;

    public CityDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE province (id INTEGER PRIMARY KEY, name TEXT NOT NULL)");
        db.execSQL("CREATE TABLE city (id INTEGER PRIMARY KEY, name TEXT NOT NULL, province TEXT NOT NULL)");
        db.execSQL("CREATE TABLE district (id INTEGER PRIMARY KEY, name TEXT NOT NULL, city TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Returns an empty list when no rows match. The cursor is closed in finally even if a read
     * throws.
     */
    private ArrayList<String> queryNames(String sql, String[] args) {
        ArrayList<String> names = new ArrayList<String>();
        Cursor cursor = getReadableDatabase().rawQuery(sql, args);
        try {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return names;
    }

    public ArrayList<String> getProvinces() {
        return queryNames("SELECT name FROM province ORDER BY id", null);
    }

    public ArrayList<String> getCities(String province) {
        return queryNames("SELECT name FROM city WHERE province = ? ORDER BY id", new String[]{province});
    }

    /** 直辖市下一级为区县 */
    public ArrayList<String> getDistricts(String city) {
        return queryNames("SELECT name FROM district WHERE city = ? ORDER BY id", new String[]{city});
    }

    /** 城市 id，没有时为 0 */
    public int getCityId(String cityName) {
        // If several cities share a name, the first row the query returns is used.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT id FROM city WHERE name = ?", new String[]{cityName});
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }
}
