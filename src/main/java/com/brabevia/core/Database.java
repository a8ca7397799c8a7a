package com.brabevia.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the app's database; SqliteHelper.init() creates the LabelInfo table on it.
 */
public class Database extends SQLiteOpenHelper {

	public Database(Context context) {
		// Raising the version number calls onUpgrade, which leaves the existing tables as they
		// are.
		super(context, "brabevia.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
