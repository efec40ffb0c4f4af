/*
 * Keeps one process-wide SQLite database with two tables: a cache table keyed by URL, and
 * count_tab, which stores usage-count rows by type and later merges them into one bracketed list
 * string. getInstance must run first. It opens the file, deleting and re-opening it if opening
 * throws SQLiteException. It rebuilds the tables when the stored version is older than the current
 * one, and it prepares an InsertHelper on the cache table. All database state lives in static
 * fields shared by the single instance. The count methods take mCountLock; the cache methods work
 * on the cache table without it.
 */
package com.cylalix.wireless.yc.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 统计数据库操作
 */
public class CountDatabase {
	private static CountDatabase mInstance = null;
    /**
     * Null when the first open failed and the file could not be deleted; clearCache, hasCache,
     * getCacheTotalSize and both addCount overloads then return early.
     */
    private static SQLiteDatabase mCacheDatabase = null;
    /**
     * Bound to the cache table in getInstance; the column positions it reports are kept in the
     * mCache...ColIndex fields below.
     */
    private static DatabaseUtils.InsertHelper mCacheInserter;

    /**
     * hasCache only needs to know whether any row exists, so it reads the id column alone.
     */
    private static final String[] ID_PROJECTION = new String[] { "_id", };

    private static final String ID_COL = "_id";

    /**
     * Column names of count_tab; they must match the CREATE TABLE statement in
     * bootstrapCacheDatabase.
     */
    private static final String COUNT_USERID = "count_userid";
	private static final String COUNT_APPID = "count_appid";
	private static final String COUNT_APPNAME = "count_appname";
	private static final String COUNT_TYPE = "count_type";
	private static final String COUNT_INTOTIME = "count_intotime";
	private static final String COUNT_USERPHONE = "count_userphone";
	private static final String COUNT_AREACODE = "count_areacode";
	private static final String COUNT_ADINDEX = "count_adindex";
	private static final String COUNT_DES = "count_des";
	private static final String COUNT_DATA = "count_data";
	private static final String COUNT_REMARK = "count_remark";

    protected static final String LOGTAG = "webviewdatabase";
    public static final String CACHE_DATABASE_FILE =  "wicityCountCQCache.db";
    /**
     * getInstance compares this with the stored user version: a lower stored value triggers drop
     * and re-create, while a higher one is simply overwritten with no table changes.
     */
    private static final int CACHE_DATABASE_VERSION = 1;
    
    private static final int CACHE_LEVEL_HIGHT = 3;
    private static final int CACHE_LEVEL_NORMAL = 2;
    private static final int CACHE_LEVEL_LOW = 1;

    /**
     * Positions of the cache columns inside mCacheInserter, filled once in getInstance after the
     * database opens.
     */
    private static int mCacheLastModifyColIndex;
    private static int mCacheETagColIndex;
    private static int mCacheExpiresColIndex;
    private static int mCacheExpiresStringColIndex;
    private static int mCacheMimeTypeColIndex;
    private static int mCacheContentLengthColIndex;
    private static int mCacheContentBlogColIndex;
    
    private static int mCacheFileNameColIndex;
    private static int mCacheUrlColIndex;
    private static int mCacheLevelColIndex;
    private static int mCacheLastVisitColIndex;
    private static int mCacheTransactionRefcount;
    
    /**
     * An instance monitor, but getInstance hands out one object, so it serializes every count_tab
     * read and write across threads.
     */
    private final Object mCountLock = new Object();
    
    private static final int TABLE_COUNT_ID = 0;
    
    private static final String CACHE_URL_COL = "url";
    private static final String CACHE_FILE_NAME_COL = "filename";
    private static final String CACHE_LAST_MODIFY_COL = "lastmodify";
    private static final String CACHE_ETAG_COL = "etag";
    private static final String CACHE_EXPIRES_COL = "expires";
    private static final String CACHE_EXPIRES_STRING_COL = "expiresstring";
    private static final String CACHE_MIMETYPE_COL = "mimetype";
    private static final String CACHE_CONTENTLENGTH_COL = "contentlength";
    private static final String CACHE_CONTENTBLOG_COL = "contentblog";
    private static final String CACHE_CACHE_LEVEL_COL = "cachelevel";
    private static final String CACHE_LAST_VISIT_COL = "lastvisit";
    /**
     * Tables dropped by upgradeCacheDatabase; index TABLE_COUNT_ID picks count_tab.
     */
    public static final String[] mTableNames = new String[] {
    	"count_tab", };
    
    /**
     * Synchronized so only one thread builds the singleton and opens the file; later calls ignore
     * the context and return the same object.
     */
    public static synchronized CountDatabase getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new CountDatabase();
            try {
                mCacheDatabase = context.openOrCreateDatabase(
                        CACHE_DATABASE_FILE, Context.MODE_PRIVATE, null);
            } catch (SQLiteException e) {
                // A file that cannot be opened is deleted and opened once more; if the delete
                // fails, the database stays null.
                if (context.deleteDatabase(CACHE_DATABASE_FILE)) {
                    mCacheDatabase = context.openOrCreateDatabase(
                            CACHE_DATABASE_FILE, Context.MODE_PRIVATE, null);
                }
            }

            // A stored version of 0 means a new file. Drop and create run in one transaction, so
            // if any statement throws, endTransaction rolls back and the stored version stays
            // unchanged.
            if (mCacheDatabase != null && mCacheDatabase.getVersion() != CACHE_DATABASE_VERSION) {
                try {
                	int oldVersion = mCacheDatabase.getVersion();
                    mCacheDatabase.beginTransaction();
                    if (oldVersion < CACHE_DATABASE_VERSION) {
                        // drop old tables and re-create
                        upgradeCacheDatabase();
                        bootstrapCacheDatabase();
                    }
                    mCacheDatabase.setVersion(CACHE_DATABASE_VERSION);
                    mCacheDatabase.setTransactionSuccessful();
                } finally {
                    mCacheDatabase.endTransaction();
                }
            }
            if (mCacheDatabase != null) {
                mCacheDatabase.execSQL("PRAGMA read_uncommitted = true;");

                // the cache database is based on heavy insert and no need high
                // consistency.
                // so we can disable the lock when we do insert and improve the
                // performance.
                mCacheDatabase.setLockingEnabled(false);
                // InsertHelper needs the cache table to exist; column lookups happen once here so
                // later inserts can bind by position.
                mCacheInserter = new DatabaseUtils.InsertHelper(
                        mCacheDatabase, "cache");
                mCacheUrlColIndex = mCacheInserter
                        .getColumnIndex(CACHE_URL_COL);
                mCacheFileNameColIndex = mCacheInserter
                        .getColumnIndex(CACHE_FILE_NAME_COL);
                mCacheLastModifyColIndex = mCacheInserter
                        .getColumnIndex(CACHE_LAST_MODIFY_COL);
                mCacheETagColIndex = mCacheInserter
                        .getColumnIndex(CACHE_ETAG_COL);
                mCacheExpiresColIndex = mCacheInserter
                        .getColumnIndex(CACHE_EXPIRES_COL);
                mCacheExpiresStringColIndex = mCacheInserter
                        .getColumnIndex(CACHE_EXPIRES_STRING_COL);
                mCacheMimeTypeColIndex = mCacheInserter
                        .getColumnIndex(CACHE_MIMETYPE_COL);
                mCacheContentLengthColIndex = mCacheInserter
                        .getColumnIndex(CACHE_CONTENTLENGTH_COL);
                mCacheLastVisitColIndex = mCacheInserter
                        .getColumnIndex(CACHE_LAST_VISIT_COL);
                mCacheLevelColIndex = mCacheInserter
                        .getColumnIndex(CACHE_CACHE_LEVEL_COL);
                mCacheContentBlogColIndex = mCacheInserter
                        .getColumnIndex(CACHE_CONTENTBLOG_COL);
            }

        }
        return mInstance;
    }

    private CountDatabase() {
    }
    
    /**
     * Creates the cache table, its URL index and count_tab from scratch; getInstance calls it
     * inside the version transaction right after upgradeCacheDatabase.
     */
    private static void bootstrapCacheDatabase() {
        mCacheDatabase.setVersion(CACHE_DATABASE_VERSION);
        if (mCacheDatabase != null) {
            // UNIQUE (url) ON CONFLICT REPLACE makes an insert for a URL already present delete
            // the old row and store the new one, so each URL has at most one row.
            mCacheDatabase.execSQL("CREATE TABLE cache (" + "_id INTEGER PRIMARY KEY, "
                    + "url TEXT, " + "filename TEXT, " + "lastmodify TEXT, "
                    + "etag TEXT, " + "expires INTEGER, "
                    + "expiresstring TEXT, " + "mimetype TEXT, "
                    + "contentlength INTEGER, "
                    + "lastvisit INTEGER, " + "cachelevel INTEGER, "
                    + "contentblog BLOB DEFAULT NULL, "
                    + "UNIQUE (url) ON CONFLICT REPLACE" + ");");
            mCacheDatabase
                    .execSQL("CREATE INDEX cacheUrlIndex ON cache (url)");
        }
		// count_tab holds eleven text columns besides _id; getCountStringByLM selects by
		// count_type and merges count_appname.
		mCacheDatabase
				.execSQL("CREATE TABLE "+mTableNames[TABLE_COUNT_ID]+" (" + "_id INTEGER PRIMARY KEY, "
						+ "count_areacode TEXT,"+"count_intotime TEXT,"+"count_userid TEXT,"+"count_userphone TEXT,"+
						"count_appid TEXT,"+"count_appname TEXT,"+"count_type TEXT" +
						", count_adindex TEXT, count_des TEXT, count_data TEXT, count_remark TEXT " +
						" );");
	}
    /**
     * Logs only when a previous non-zero version exists, then drops each table in mTableNames; IF
     * EXISTS keeps the drop from failing on a new file.
     */
    private static void upgradeCacheDatabase() {
        int oldVersion = mCacheDatabase.getVersion();
        if (oldVersion != 0) {
        	Log.i(LOGTAG, "Upgrading cache database from version "
                    + oldVersion + " to "
                    + CACHE_DATABASE_VERSION
                    + ", which will destroy all old data");
        }
        mCacheDatabase.setVersion(CACHE_DATABASE_VERSION);
        for(String name:mTableNames){
        	mCacheDatabase.execSQL("DROP TABLE IF EXISTS " + name );
    	}
	}
    private static void createCountTab(){
    	mCacheDatabase.execSQL("DROP TABLE IF EXISTS "+mTableNames[TABLE_COUNT_ID] );
		mCacheDatabase
		.execSQL("CREATE TABLE "+mTableNames[TABLE_COUNT_ID]+" (" + "_id INTEGER PRIMARY KEY, "
				+ "count_areacode TEXT,"+"count_intotime TEXT,"+"count_userid TEXT,"+"count_userphone TEXT,"+
				"count_appid TEXT,"+"count_appname TEXT,"+"count_type TEXT" +
				");");
		mCacheDatabase
		.execSQL("CREATE TABLE "+mTableNames[TABLE_COUNT_ID]+" (" + "_id INTEGER PRIMARY KEY, "
				+ "count_areacode TEXT,"+"count_intotime TEXT,"+"count_userid TEXT,"+"count_userphone TEXT,"+
				"count_appid TEXT,"+"count_appname TEXT,"+"count_type TEXT" +
				", count_adindex TEXT, count_des TEXT, count_data TEXT, count_remark TEXT " +
				" );");
    }

    /**
     * Removes every cache row but keeps the table; the file size reported by getCacheTotalSize
     * need not shrink.
     */
    void clearCache() {
        if (mCacheDatabase != null) {
            mCacheDatabase.delete("cache", null, null);
        }
    }
    
    /**
     * True once a first row is found; an IllegalStateException from the query is swallowed and
     * reported as false.
     */
    boolean hasCache() {
        if (mCacheDatabase == null) {
            return false;
        }
        boolean ret = false;
        Cursor cursor = null;
        try {
            cursor = mCacheDatabase.query("cache", ID_PROJECTION,
                    null, null, null, null, null);
            ret = cursor.moveToFirst() == true;
        } catch (IllegalStateException e) {
        } finally {
            if (cursor != null) cursor.close();
        }
        return ret;
    }
    
    /**
     * Measures the whole database file, so count_tab rows and free pages are included, not only
     * cache content.
     */
    long getCacheTotalSize() {
        if (mCacheDatabase == null) {
            return 0;
        }
        File f = new File(mCacheDatabase.getPath());
        return f.length();
    }
    
    /**
     * Deletes cache rows least recently visited first, subtracting each contentlength from amount
     * until it drops to zero or below. Example: amount 250 and rows with lengths 100, 0, 200 in
     * lastvisit order. The first leaves 150, the zero-length row is skipped and kept, and 200
     * leaves -50 and ends the loop, so two rows are deleted. Because the loop is do-while, the
     * first non-zero row goes even if amount starts at zero or below.
     */
    void trimCache(long amount) {
        Cursor cursor = null;
        try {
            cursor = mCacheDatabase.rawQuery("SELECT contentlength, _id" +
                    " FROM cache ORDER BY lastvisit ASC",
                    null);
            if (cursor.moveToFirst()) {
                int num = 0;
                int batchSize = 100;
                // bulk delete by batchSize
                StringBuilder sb = new StringBuilder(batchSize * 27);
                sb.append("DELETE FROM cache WHERE _id IN (");
                sb.append("?");
                for (int i = 1; i < batchSize; i++) {
                    sb.append(", ?");
                }
                sb.append(")");
                SQLiteStatement statement = null;
                try {
                    statement = mCacheDatabase.compileStatement(sb.toString());
                    do {
                        long length = cursor.getLong(0);
                        if (length != 0) {
                            amount -= length;
                            statement.bindLong(++num, cursor.getInt(1));
                            if (num == batchSize) {
                                statement.execute();
                                // clearBindings resets all slots to NULL. A later partial batch
                                // leaves its unused slots NULL, and _id IN (..., NULL) never
                                // matches on NULL, so only the bound ids are deleted.
                                statement.clearBindings();
                                num = 0;
                            }
                        }
                    } while (cursor.moveToNext() && amount > 0);
                    // Runs the last, partly filled batch.
                    if (num > 0) {
                        statement.execute();
                    }
                } catch (IllegalStateException e) {
                } finally {
                    if (statement != null) statement.close();
                }
            }
        } catch (IllegalStateException e) {
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    /**
     * @return All files names stored in the cache table.
     */
    List<String> getAllCacheFileNames() {
        Cursor c = null;
        // Stays null when the table is empty or the query throws IllegalStateException, so callers
        // get null rather than an empty list.
        ArrayList<String> list = null;
        try {
            c = mCacheDatabase.rawQuery("SELECT filename FROM cache", null);
            if (c!=null && c.moveToFirst()) {
                // Sized from the row count so the list does not grow while it is filled.
                list = new ArrayList<String>(c.getCount());
                do {
                    list.add(c.getString(0));
                } while (c.moveToNext());
            }
        } catch (IllegalStateException e) {
            // ignored
        } finally {
            if (c != null) c.close();
        }
        return list;
    }
    
    /**
     * 清除表数据
     * @param type
     */
    public void removeCount(String type){
    	// Deletes each count_tab row whose count_type equals type, bound as a parameter; a null
    	// type becomes the string "null" through String.valueOf.
    	synchronized(mCountLock){
    		mCacheDatabase.execSQL("delete from "+mTableNames[TABLE_COUNT_ID]+"  where "+COUNT_TYPE +" = ?",
    				new Object[] { String.valueOf(type) });
    	}
    }
    /**
     * 插入统计数据
     * @param areacode
     * @param userid
     * @param userphone
     * @param appid
     * @param appname
     * @param type
     */
    public void addCount(String areacode,String userid,String userphone,String appid,String appname,String type,
    		String ad_index,String des,String data,String remark){
    	if (mCacheDatabase == null) {
            return;
        }
    	synchronized(mCountLock){
    		ContentValues c = new ContentValues();
    		c.put(COUNT_AREACODE,areacode);
    		// The timestamp is set here rather than by the caller, using Datetime2String format 4
    		// (yyyy-MM-dd HH:mm:ss) in the default time zone.
    		c.put(COUNT_INTOTIME, DateTimeUtils.Datetime2String(new Date(), 4));
    		c.put(COUNT_USERID,userid);
    		c.put(COUNT_USERPHONE,userphone);
    		c.put(COUNT_APPID,appid);
    		c.put(COUNT_APPNAME,appname);
    		c.put(COUNT_TYPE,type);
    		c.put(COUNT_ADINDEX, ad_index);
    		c.put(COUNT_DES, des);
    		c.put(COUNT_DATA, data);
    		c.put(COUNT_REMARK, remark);
    		// The null-column argument only matters for empty ContentValues, which never occur
    		// here; SQLiteDatabase.insert returns -1 on failure instead of throwing, and that
    		// result is discarded.
    		mCacheDatabase.insert(mTableNames[TABLE_COUNT_ID],COUNT_INTOTIME,c);
    	}
    }
    /**
     * 插入统计数据
     * @param data
     * @param type
     */
    public void addCount(String data,String type){
    	if (mCacheDatabase == null) {
            return;
        }
    	synchronized(mCountLock){
    		ContentValues c = new ContentValues();
    		c.put(COUNT_AREACODE,"");
    		c.put(COUNT_USERID,"");
    		c.put(COUNT_USERPHONE,"");
    		c.put(COUNT_APPID,"");
    		c.put(COUNT_INTOTIME, DateTimeUtils.Datetime2String(new Date(), 4));
    		// The payload goes into count_appname, the column getCountStringByLM merges; the four
    		// identity columns get empty strings, and ad index, description, data and remark stay
    		// NULL.
    		c.put(COUNT_APPNAME,data);
    		c.put(COUNT_TYPE,type);
    		mCacheDatabase.insert(mTableNames[TABLE_COUNT_ID],COUNT_INTOTIME,c);
    	}
    }
    /**
     * Returns "" when the package manager cannot find this app's own package; otherwise it returns
     * versionName as recorded, which may be null.
     */
    private String getVersionName(Context context){
    	String version = "";
    	try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			version = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		} 
    	return version;
    }
    /**
     * 获取统计数据
     */
    public String getCountStringByLM(String type,Context context){
		String requestString = null;
        Cursor cursor = null;
        TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        // The lock is held across the query and the cursor walk, so other count methods cannot add
        // or remove rows of this type midway.
        synchronized(mCountLock){
        	
        	try {
        		cursor = mCacheDatabase.rawQuery("SELECT * FROM "+mTableNames[TABLE_COUNT_ID]
        				+"   where count_type "+" = ?", new String[] { String.valueOf(type) });
        		if (cursor.moveToFirst()) {
        			StringBuilder sb = new StringBuilder();
        			sb.append("[");
        			do {
        				
        				String appname = cursor.getString(cursor.getColumnIndex(COUNT_APPNAME));
        				// Only values wrapped in square brackets are merged: the brackets are
        				// stripped and a comma is appended, so rows [a] and [b,c] yield [a,b,c].
        				if(appname!=null&&appname.startsWith("[")&&appname.endsWith("]")){
        					sb.append(appname.substring(1,appname.length()-1)+",");
        				}

        			} while (cursor.moveToNext());
        			// A trailing comma shows at least one value was merged; otherwise sb is just
        			// "[" and requestString stays null, as it does when no row has this type.
        			if(sb.lastIndexOf(",") == sb.length()-1){
        				requestString = sb.toString().substring(0,sb.length()-1)+"]";
        			}
        			
        		}
        	} catch (IllegalStateException e) {
        		Log.e(LOGTAG, "getUsernamePassword", e);
        	} finally {
        		if (cursor != null) cursor.close();
        	}
        	return requestString;
        }
		
	}
}
