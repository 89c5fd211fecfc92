/*
 * Wraps a ViewHistoryOpenHelper to insert, delete, update and query rows in any named table.
 * getInstance hands out one shared object tied to the application context. Writes go through the
 * helper's writable database and queries through its readable one.
 */
package com.bridenix.zhaosubao.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

/**
 * 数据库操作，基于ViewHistoryOpenHelper
 */
public class ViewHistoryOpenUtil {

	private static ViewHistoryOpenUtil instance;

	private final Context context;
	private final ViewHistoryOpenHelper helper;

	private ViewHistoryOpenUtil(Context context) {
		this.context = context;
		helper = new ViewHistoryOpenHelper(context);
	}

	/**
	 * Synchronized so two threads cannot build separate instances. Only the application context is
	 * kept, so an activity passed in is not retained. A new instance is made only when none exists
	 * yet or the stored one belongs to a different application context.
	 */
	public static synchronized ViewHistoryOpenUtil getInstance(Context context) {
		Context appContext = context.getApplicationContext();
		if (instance == null || instance.context != appContext) {
			instance = new ViewHistoryOpenUtil(appContext);
		}
		return instance;
	}

	public long insertData(String table, ContentValues values) {
		return helper.getWritableDatabase().insert(table, null, values);
	}

	public int deleteData(String table, String whereClause, String[] whereArgs) {
		return helper.getWritableDatabase().delete(table, whereClause, whereArgs);
	}

	public int updateData(String table, ContentValues values, String whereClause, String[] whereArgs) {
		return helper.getWritableDatabase().update(table, values, whereClause, whereArgs);
	}

	public Cursor selectData(String table, String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy) {
		// The caller owns the returned Cursor and must close it.
		return helper.getReadableDatabase().query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
	}

	/**
	 * The shared instance stays cached after close; the helper reopens the database on the next
	 * read or write.
	 */
	public void close() {
		helper.close();
	}
}
