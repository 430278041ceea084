/*
 * Creates and recreates a single SQLite table, order_count, through the SQLiteOpenHelper
 * lifecycle; the database name and version come from the caller.
 */
package com.mirotec.songcai.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the unread-order store; OrderDB reads the columns by position.
 */
public class UserDBHelp extends SQLiteOpenHelper {

	public UserDBHelp(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE order_count (orderid INTEGER PRIMARY KEY AUTOINCREMENT, sid TEXT, company TEXT, count TEXT, orderNumber TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops every stored row, then onCreate rebuilds the table empty.
		db.execSQL("DROP TABLE IF EXISTS order_count");
		onCreate(db);
	}
}
