/*
 * A process-wide singleton over one SQLite file with three tables: the chosen categories, the
 * categories not chosen, and the log of app taps. getInstence opens the file. When the stored
 * schema version differs from DATABASE_VERSION, it drops and recreates all three tables in one
 * transaction, so a version change wipes all saved data. Category reads return rows in _id order,
 * which is insertion order. Tap records leave as JSON text from getAllDailyRecord, and the same
 * text given back to deleteDailyRecord removes them.
 */
package com.cylalix.wireless.yc.news.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.cylalix.wireless.yc.news.bean.TabBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻分类及日志本地数据库: the chosen categories (tabs and grid, in _id order), the categories not
 * chosen, and the taps on home/hall apps that DailyRecordService uploads.
 */
public class NewsCategoryLocalDatabase {
	/**
	 * Both fields are static and are set together in getInstence. Every instance method uses
	 * mDatabase, so getInstence must have run first.
	 */
	private static NewsCategoryLocalDatabase mInstance = null;
	private static SQLiteDatabase mDatabase = null;

	public static final String DATABASE_FILE = "wicityNewsCategory.db";
	private static final int DATABASE_VERSION = 1;

	private static final String TABLE_CATEGORY = "category_tab";
	private static final String TABLE_CATEGORY_NO = "category_no_tab";
	private static final String TABLE_DAILY_RECORD = "daily_record_tab";

	private static final String CATEGORY_NAME = "name";
	private static final String CATEGORY_CMSID = "cmsid";

	private static final String RECORD_APPID = "appid";
	private static final String RECORD_ACCOUNT = "account";
	private static final String RECORD_TIME = "time";

	/**
	 * Opens the database once per process with the application context, so an Activity passed in is
	 * not kept. If opening fails, the file is deleted and opened once more.
	 */
	public static synchronized NewsCategoryLocalDatabase getInstence(Context context) {
		if (mInstance == null) {
			mInstance = new NewsCategoryLocalDatabase();
			Context appContext = context.getApplicationContext();
			try {
				mDatabase = appContext.openOrCreateDatabase(DATABASE_FILE, Context.MODE_PRIVATE, null);
			} catch (SQLiteException e) {
				if (appContext.deleteDatabase(DATABASE_FILE)) {
					mDatabase = appContext.openOrCreateDatabase(DATABASE_FILE, Context.MODE_PRIVATE, null);
				}
			}
			// A new file reports version 0, so the first run always builds the tables. When the
			// stored version already equals DATABASE_VERSION (1), this block is skipped and the
			// data is kept.
			if (mDatabase.getVersion() != DATABASE_VERSION) {
				try {
					// Dropping the tables, creating them and writing the version commit together.
					// If bootstrapDatabase throws, endTransaction rolls everything back and the
					// version is left unchanged.
					mDatabase.beginTransaction();
					bootstrapDatabase();
					mDatabase.setVersion(DATABASE_VERSION);
					mDatabase.setTransactionSuccessful();
				} finally {
					mDatabase.endTransaction();
				}
			}
		}
		return mInstance;
	}

	private NewsCategoryLocalDatabase() {
	}

	private static void bootstrapDatabase() {
		// Because the tables are dropped first, the bootstrap also acts as a full reset when the
		// version changes.
		mDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_CATEGORY);
		mDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_CATEGORY_NO);
		mDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_DAILY_RECORD);
		// cmsid is UNIQUE in both category tables, which lets insert and initDataNo skip
		// duplicates by ignoring conflicts.
		mDatabase.execSQL("CREATE TABLE " + TABLE_CATEGORY + " ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, " + CATEGORY_NAME + " TEXT, "
				+ CATEGORY_CMSID + " TEXT UNIQUE);");
		mDatabase.execSQL("CREATE TABLE " + TABLE_CATEGORY_NO + " ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, " + CATEGORY_NAME + " TEXT, "
				+ CATEGORY_CMSID + " TEXT UNIQUE);");
		// The log table has no unique key, so two identical taps are stored as two rows.
		mDatabase.execSQL("CREATE TABLE " + TABLE_DAILY_RECORD + " ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, " + RECORD_APPID + " TEXT, "
				+ RECORD_ACCOUNT + " TEXT, " + RECORD_TIME + " TEXT);");
	}

	/**
	 * 已定制的分类，按加入顺序；没有时返回空列表
	 */
	public List<TabBean> getMyCollectTabBean() {
		return getTabBeans(TABLE_CATEGORY);
	}

	/**
	 * 未定制的分类，按加入顺序；没有时返回空列表
	 */
	public List<TabBean> getMyCollectTabBeanNo() {
		return getTabBeans(TABLE_CATEGORY_NO);
	}

	private List<TabBean> getTabBeans(String table) {
		List<TabBean> list = new ArrayList<TabBean>();
		Cursor cursor = null;
		try {
			// Column 0 is name and column 1 is cmsid, which matches the getString indexes below.
			cursor = mDatabase.rawQuery("SELECT " + CATEGORY_NAME + ", " + CATEGORY_CMSID
					+ " FROM " + table + " ORDER BY _id ASC", null);
			while (cursor.moveToNext()) {
				TabBean bean = new TabBean();
				bean.setName(cursor.getString(0));
				bean.setCmsid(cursor.getString(1));
				list.add(bean);
			}
		} finally {
			// The cursor is closed even if the query or a read throws.
			if (cursor != null) cursor.close();
		}
		return list;
	}

	/**
	 * 保存服务器返回的已定制分类（flag 02），替换原有内容
	 */
	public void initData(Context context, List<TabBean> list) {
		// Clearing the table and inserting the new list commit together. If anything throws before
		// setTransactionSuccessful, the previous chosen list remains.
		mDatabase.beginTransaction();
		try {
			mDatabase.delete(TABLE_CATEGORY, null, null);
			// The order of the list becomes the _id order that getMyCollectTabBean returns. A
			// repeated cmsid keeps the position of its first occurrence.
			for (TabBean bean : list) {
				insert(bean.getName(), bean.getCmsid());
			}
			mDatabase.setTransactionSuccessful();
		} finally {
			mDatabase.endTransaction();
		}
	}

	/**
	 * 加入一个已定制分类，排在最后；已有的cmsid不重复加入
	 */
	public void insert(String name, String cmsid) {
		ContentValues c = new ContentValues();
		c.put(CATEGORY_NAME, name);
		c.put(CATEGORY_CMSID, cmsid);
		// With CONFLICT_IGNORE, inserting an existing cmsid leaves the existing row, including its
		// name and position, unchanged.
		mDatabase.insertWithOnConflict(TABLE_CATEGORY, null, c, SQLiteDatabase.CONFLICT_IGNORE);
	}

	/**
	 * 清空已定制分类
	 */
	public void clearHistory() {
		mDatabase.delete(TABLE_CATEGORY, null, null);
	}

	/**
	 * 保存服务器返回的未定制分类（flag 03），替换原有内容；已定制的分类不再列入
	 */
	public void initDataNo(Context context, List<TabBean> list) {
		mDatabase.beginTransaction();
		try {
			mDatabase.delete(TABLE_CATEGORY_NO, null, null);
			for (TabBean bean : list) {
				// The NOT EXISTS guard skips any cmsid already in the chosen table. For example,
				// with chosen {a} and server list {a, b}, only b is stored. So the chosen list
				// must be saved before this call for the filter to see it, and OR IGNORE drops a
				// cmsid repeated within the list.
				mDatabase.execSQL("INSERT OR IGNORE INTO " + TABLE_CATEGORY_NO + " ("
						+ CATEGORY_NAME + ", " + CATEGORY_CMSID + ") SELECT ?, ? WHERE NOT EXISTS"
						+ " (SELECT 1 FROM " + TABLE_CATEGORY + " WHERE " + CATEGORY_CMSID + " = ?)",
						new Object[] { bean.getName(), bean.getCmsid(), bean.getCmsid() });
			}
			mDatabase.setTransactionSuccessful();
		} finally {
			mDatabase.endTransaction();
		}
	}

	/**
	 * 删除一个未定制分类
	 */
	public void deleteNo(String cmsid) {
		// This removes at most one row, since cmsid is unique in this table.
		mDatabase.delete(TABLE_CATEGORY_NO, CATEGORY_CMSID + " = ?", new String[] { cmsid });
	}

	/**
	 * 清空未定制分类
	 */
	public void clearHistoryNo() {
		mDatabase.delete(TABLE_CATEGORY_NO, null, null);
	}

	/**
	 * 记录一次应用点击
	 * @param id 应用编号
	 * @param account 账号
	 * @param time 毫秒数
	 */
	public void insertDailyRecord(String id, String account, String time) {
		ContentValues c = new ContentValues();
		c.put(RECORD_APPID, id);
		c.put(RECORD_ACCOUNT, account);
		c.put(RECORD_TIME, time);
		// Each call adds a new row, so repeated taps on the same app are counted separately.
		mDatabase.insert(TABLE_DAILY_RECORD, null, c);
	}

	/**
	 * 全部点击记录，JSON数组文本 [{"appid":..,"account":..,"time":..}]；没有记录时返回null
	 */
	public String getAllDailyRecord() {
		JSONArray array = new JSONArray();
		Cursor cursor = null;
		try {
			// Rows are read in insertion order, so the JSON array follows the order in which taps
			// were logged.
			cursor = mDatabase.rawQuery("SELECT " + RECORD_APPID + ", " + RECORD_ACCOUNT + ", "
					+ RECORD_TIME + " FROM " + TABLE_DAILY_RECORD + " ORDER BY _id ASC", null);
			while (cursor.moveToNext()) {
				JSONObject record = new JSONObject();
				record.put(RECORD_APPID, cursor.getString(0));
				record.put(RECORD_ACCOUNT, cursor.getString(1));
				record.put(RECORD_TIME, cursor.getString(2));
				array.put(record);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) cursor.close();
		}
		// Returns null rather than "[]" when there are no rows, so a caller can test for null to
		// skip an empty upload. For example, two rows give an array of two objects.
		if (array.length() == 0) {
			return null;
		}
		return array.toString();
	}

	/**
	 * 删除已上传的点击记录
	 * @param records getAllDailyRecord返回的JSON数组文本
	 */
	public void deleteDailyRecord(String records) {
		try {
			// Each object deletes every row that matches all three of its values, so identical
			// rows are removed together. Rows logged after getAllDailyRecord remain unless they
			// match a listed record exactly. Text that fails to parse deletes nothing.
			JSONArray array = new JSONArray(records);
			for (int i = 0; i < array.length(); i++) {
				JSONObject record = array.getJSONObject(i);
				mDatabase.delete(TABLE_DAILY_RECORD, RECORD_APPID + " = ? AND " + RECORD_ACCOUNT + " = ? AND "
						+ RECORD_TIME + " = ?", new String[] { record.optString(RECORD_APPID),
						record.optString(RECORD_ACCOUNT), record.optString(RECORD_TIME) });
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
