/*
 * Creates and opens the local SQLite database ZSL.db, which holds the single CityData table of
 * region records. The constructor fixes the name and version, onCreate builds the table with a
 * create-if-not-exists statement, and onUpgrade runs that same statement again.
 */
package com.bridenix.zhaosubao.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ViewHistoryOpenHelper extends SQLiteOpenHelper {

	/** 数据库名 */
	private static final String DATABASE_NAME = "ZSL.db";
	/** 数据库表名 */
	public static final String DATABASE_TABLE_NEW = "CityData";
	/** 数据库版本号 */
	private static final Integer DATABASE_VERSION = 1;

	/** 数据库字段 */
	public static final String ID = "id";
	public static final String CATE = "cate";
	public static final String MATERIAL = "material";
	public static final String MANUFACTORY = "manufactory";
	public static final String PHYSICAL_ID = "physical_id";

	/** 数据库创建语句 */
	private static final String DATABASE_CREATE_NEW = " create table if not exists "
			+ DATABASE_TABLE_NEW + " ("
			+ ID + " integer primary key, "
			+ "pid integer, "
			+ "level integer, "
			+ "name text, "
			+ "region_code text, "
			+ "area_id integer, "
			+ "tree_path text, "
			+ "full_name text, "
			+ "short_name text, "
			+ "createDate text, "
			+ "updateDate text, "
			+ "del_flag integer, "
			+ "remarks text "
			+ ");";

	public ViewHistoryOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * 非用户调用建表方法
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(DATABASE_CREATE_NEW);
	}
	
	/**
	 * 升级时调用建表方法
	 * @param db
	 * @param oldVersion
	 * @param newVersion
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The statement skips creation when the table exists, so an upgrade keeps the existing
		// table and rows as they are.
		onCreate(db);
	}

}
