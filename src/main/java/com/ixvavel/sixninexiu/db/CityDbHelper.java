package com.ixvavel.sixninexiu.db;

public class CityDbHelper {
}
