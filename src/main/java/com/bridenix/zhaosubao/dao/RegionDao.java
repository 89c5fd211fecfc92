/*
 * Reads and writes region records in the CityData table through the shared ViewHistoryOpenUtil
 * instance. addRegion and updateRegion turn a RegionDomain into a 13-column ContentValues;
 * getRegions rebuilds domains by reading cursor columns by position. initData clears the table,
 * parses the bundled z_region.json asset, and inserts one row per record through addRegion. Every
 * method catches its own exceptions and logs them, so callers only see failure through getRegions'
 * null or initData's false.
 */
package com.bridenix.zhaosubao.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;
import com.bridenix.zhaosubao.database.ViewHistoryOpenUtil;
import com.bridenix.zhaosubao.domain.RegionDomain;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RegionDao {

	/** 数据库表名 */
	public static final String REGIONTABLE = "CityData";

	/**
	 * Obtained through getInstance, so every RegionDao built from a context uses the same helper
	 * object.
	 */
	ViewHistoryOpenUtil vou;
	private Context mcontext;
	
	public RegionDao(Context context) {
		mcontext = context;
		vou = ViewHistoryOpenUtil.getInstance(context);
	}

	/**
	 * 新建区域数据
	 * 
	 * @param item
	 */
	public void addRegion(RegionDomain item) {
		// The column keys here must match the names in ViewHistoryOpenHelper's create statement,
		// or the insert fails and is only logged.
		try {
			ContentValues values = new ContentValues();
			values.put("id", item.getId());
			values.put("pid", item.getPid());
			values.put("level", item.getLevel());
			values.put("name", item.getName());
			values.put("region_code", item.getRegion_code());
			values.put("area_id", item.getArea_id());
			values.put("tree_path", item.getTree_path());
			values.put("full_name", item.getFull_name());
			values.put("short_name", item.getShort_name());
			values.put("createDate", item.getCreateDate());
			values.put("updateDate", item.getUpdateDate());
			values.put("del_flag", item.getDel_flag());
			values.put("remarks", item.getRemarks());
			
			vou.insertData(REGIONTABLE, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除区域数据
	 * 
	 * @param whereClause
	 * @param whereArgs
	 */
	public void deleteRegion(String whereClause, String[] whereArgs) {
		try {
			// initData passes null for both arguments to clear the whole table before reloading
			// it.
			vou.deleteData(REGIONTABLE, whereClause, whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新区域数据
	 * 
	 * @param item
	 * @param whereClause
	 * @param whereArgs
	 */
	public void updateRegion(RegionDomain item, String whereClause,
			String[] whereArgs) {
		try {
			ContentValues values = new ContentValues();
			values.put("id", item.getId());
			values.put("pid", item.getPid());
			values.put("level", item.getLevel());
			values.put("name", item.getName());
			values.put("region_code", item.getRegion_code());
			values.put("area_id", item.getArea_id());
			values.put("tree_path", item.getTree_path());
			values.put("full_name", item.getFull_name());
			values.put("short_name", item.getShort_name());
			values.put("createDate", item.getCreateDate());
			values.put("updateDate", item.getUpdateDate());
			values.put("del_flag", item.getDel_flag());
			values.put("remarks", item.getRemarks());

			vou.updateData(REGIONTABLE, values, whereClause, whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 查询区域数据
	 * 
	 * @param selection
	 * @param selectionArgs
	 * @param orderBy
	 * @return 出错时为null
	 */
	public List<RegionDomain> getRegions(String selection,
			String[] selectionArgs, String orderBy) {
		// An empty list means no rows matched, while null means an exception was thrown, so
		// callers can tell the two apart.
		List<RegionDomain> cds = new ArrayList<RegionDomain>();
		Cursor cursor = null;
		try {
			// The null column list selects every column, so the indexes 0 to 12 below follow the
			// column order of the table's create statement.
			cursor = vou.selectData(REGIONTABLE, null, selection,
					selectionArgs, null, null, orderBy);
			while (cursor.moveToNext()) {
				RegionDomain cd = new RegionDomain(
						cursor.getString(0),
						cursor.getString(1),
						cursor.getString(2),
						cursor.getString(3),
						cursor.getString(4),
						cursor.getString(5),
						cursor.getString(6),
						cursor.getString(7),
						cursor.getString(8),
						cursor.getString(9),
						cursor.getString(10),
						cursor.getString(11),
						cursor.getString(12)
				);
				cds.add(cd);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any rows collected before the error are discarded, not returned.
			cds = null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return cds;
	}

	public boolean initData() {
		boolean resul = false;
		try {
			// 初始化前先删除所有的
			deleteRegion(null, null);
			// 读取资产下的文件，并获取存储在文件中的字符串
			InputStream in = mcontext.getResources().getAssets().open(
					"z_region.json");
			int lenght = in.available();
			byte[] buffer = new byte[lenght];
			in.read(buffer);
			String result = new String(buffer, "utf-8");
			in.close();
			// 将返回的字符串转化为JSON对象
			JSONObject header = new JSONObject(result);
			// 从JSON对象中获取“RECORDS”值，并创建JSONArray对象
			JSONArray ja = header.optJSONArray("RECORDS");
			for (int i = 0; i < ja.length(); i++) {
				JSONObject record = ja.optJSONObject(i);
				Gson gson = new Gson();
				// Gson fills RegionDomain fields whose names match the JSON keys in each record.
				addRegion(gson.fromJson(record.toString(), RegionDomain.class));
			}
			// Only reached once every record has been handed to addRegion, although an insert that
			// fails inside addRegion is logged there and does not stop this loop.
			resul = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resul;
	}

	public void close() {
		vou.close();
	}
}
