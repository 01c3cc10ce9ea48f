/*
 * SQLiteOpenHelper for the ihair.db database at version 1; it creates one search history table
 * with an autoincrement _id, a name, two integer type columns and an update time.
 */
package com.elsanor.ihair.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Local database of the app. It holds the search history table that SearchHistoryProvider reads
 * and writes; the table and column names are the ones the provider's SQL uses.
 */
public class DBHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "ihair.db";
	private static final int DB_VERSION = 1;

	public DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The table name is spelled SearchHistroy, as in SearchHistoryProvider.
		db.execSQL("CREATE TABLE IF NOT EXISTS SearchHistroy ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "name TEXT, "
				+ "type INTEGER, "
				+ "projectType INTEGER, "
				+ "updateTime INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table and its rows before recreating it, so raising
		// DB_VERSION erases the stored history.
		db.execSQL("DROP TABLE IF EXISTS SearchHistroy");
		onCreate(db);
	}
}
