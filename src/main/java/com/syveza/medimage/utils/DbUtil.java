/*
 * Opens a SQLite database whose two tables, region and feed, each hold one text column named
 * content. onCreate builds both tables on first open; insertValues adds a row, updateValues
 * overwrites the column in every row, and queryTable reads back the first row, so each table can
 * serve as one stored string.
 */
package com.syveza.medimage.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * 查询数据库信息
 */
public class DbUtil extends SQLiteOpenHelper {

	public static final String DBNAME = "medimage_db";

	private static int VERSION = 1;

	public static final String FEED = "feed";

	public static final String REGION = "region";

	public static final String Column = "content";

	public DbUtil(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	public DbUtil(Context context, String name) {
		this(context, name, VERSION);
	}

	public DbUtil(Context context, String name, int version) {
		this(context, name, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 创建数据表
		Log.i("dataBase", "dataBase create");
		String sql = "create table " + REGION
				+ "(content varchar(2000))";

		String sqlFeed = "create table " + FEED + "(content varchar(2000))";
		db.execSQL(sql);
		db.execSQL(sqlFeed);
	}

	@Override
	public void onUpgrade(SQLiteDatabase arg0, int arg1, int arg2) {
		// Only logs; the tables are left unchanged when the version rises.
		Log.i("dataBase", "dataBase upgrade");
	}

	// 插入数据
	public void insertValues(String values,String table) {
		ContentValues cv = new ContentValues();
		// A null values throws NullPointerException here, before the database is opened.
		cv.put(Column, values.toString());
		SQLiteDatabase db = getWritableDatabase();
		db.insert(table, null, cv);
	}

	// 更新数据
	public void updateValues(String values,String table) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(Column, values.toString());
		// Null where clause and arguments make this update every row of the table.
		db.update(table, cv, null, null);
	}

	// 查询数据（取第一行）
	public String queryTable(String table) {
		SQLiteDatabase db = getReadableDatabase();
		// Empty selection and arguments select all rows; only the first is read, and null is
		// returned when the table is empty.
		Cursor cursor = db.query(table, new String[] { Column }, "", 
				new String[] {}, null, null, null);
		String content = null;
		if (cursor != null && cursor.moveToNext()) {

			content = cursor.getString(cursor.getColumnIndex(Column));

		}
		if (cursor != null) {
			cursor.close();
		}
		return content;
	}
}
