/*
 * Wraps one SQLite database that holds a URL-keyed JSON cache (list_cache) and a log table
 * (jpstatistical). Access goes through a process-wide instance, which initializeInstance must
 * create before getInstance is called. Every data method is synchronized and wraps its work in
 * openDatabase and closeDatabase. Those two share a reference count, so the connection opens on
 * first use and closes when the last user releases it. Cache rows carry an absolute expiry in
 * pass_time, and log rows are selected or deleted by status and by comparing their data column
 * with a cutoff the caller passes in.
 */
package com.pelvolin.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelvolin.statist.StatistBean;
import com.pelvolin.util.JPLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JPDBUtils {

	private static final String TAG = "JPDBUtils";

	private SQLiteDatabase db;
	private JPDBHelper dbHelper;

	/**
	 * Set once by initializeInstance; later calls with different arguments leave the first
	 * instance in place.
	 */
	private static JPDBUtils instance;
	
	public JPDBUtils(Context context, String dbName, int version) {
		this.dbHelper = JPDBHelper.getInstance(context, dbName, version);
	}

	public static synchronized void initializeInstance(Context context, String dbName, int version) {
		if (instance == null) {
			instance = new JPDBUtils(context, dbName, version);
		}
	}

	public static synchronized JPDBUtils getInstance() {
		if (instance == null) {
			throw new IllegalStateException(JPDBUtils.class.getSimpleName() + " is not initialized, call initializeInstance(..) method first.");
		}

		return instance;
	}

	/**
	 * Counts openDatabase calls not yet matched by closeDatabase; each method must pair the two,
	 * or the connection stays open or closes under another user.
	 */
	private AtomicInteger mOpenCounter = new AtomicInteger();

	/**
	 * Reopens when the count rises to 1, or when db was nulled or closed; otherwise it returns the
	 * shared connection. It is synchronized on the same instance as the data methods, so calling
	 * it from them re-enters the lock.
	 */
	public synchronized SQLiteDatabase openDatabase() {
		if (mOpenCounter.incrementAndGet() == 1 || db == null
				|| db.isOpen() == false) {
			if (db != null) {
				JPLog.i("", "open new database isOpen="+db.isOpen());
			}
			db = dbHelper.getWritableDatabase();
		}
		return db;
	}

	public synchronized void closeDatabase() {
		// Closes only when the count falls to 0; for example, open, open, close leaves the count
		// at 1 and the connection open.
		int count = mOpenCounter.decrementAndGet();
		if (count == 0 && db != null) {
			db.close();
			db = null;
		}
	}
	
	public synchronized long insertCacheData(String url, String json_data, long validTime) {
	    return insertCacheData(url,"0",json_data,validTime);
	}

	/**
	 * Upsert keyed by url: an existing row is updated, otherwise a new row is inserted. The return
	 * value differs by branch: the number of rows updated, or the new row id (-1 if the insert
	 * fails).
	 */
	public synchronized long insertCacheData(String url,String dataversion, String json_data,  long validTime) {
		long ret = -1;
		db = openDatabase();
		Cursor cursor = db.rawQuery("select * from list_cache where url=?",
				new String[] { url });
		ContentValues values = new ContentValues();
		values.put("url", url);
		values.put("dataversion",dataversion);
		values.put("json_data", json_data);
		// Stores an absolute expiry, e.g. now 1000 with validTime 500 gives 1500, which
		// queryCacheJsonByPassTime compares against the clock.
		values.put("pass_time", System.currentTimeMillis() + validTime);

		if (cursor.moveToNext()) {
			JPLog.i(TAG, "DB update");
			ret = db.update("list_cache", values, "url = ?", new String[] { url });
		} else {
			JPLog.i(TAG, "DB insert");
			ret = db.insert("list_cache", null, values);
		}
		cursor.close();
		closeDatabase();
		return ret;
	}

	/**
	 * Returns the cached JSON only while its pass_time is still ahead of the current time; a
	 * missing or expired row gives the empty string.
	 */
	public synchronized String queryCacheJsonByPassTime(String url) {
		String json_data = "";
		db = openDatabase();
		Cursor cursor = db.rawQuery(
				"select * from list_cache where url=? and pass_time>?",
				new String[] { url, String.valueOf(System.currentTimeMillis()) });
		if (cursor.moveToNext()) {
			json_data = cursor.getString(cursor.getColumnIndex("json_data"));
		}
		cursor.close();
		closeDatabase();
		return json_data;
	}

	/**
	 * Ignores expiry, so stale data is still returned; gives the empty string when the url has no
	 * row.
	 */
	public synchronized String queryCacheJson(String url) {
		String json_data = "";
		db = openDatabase();
		Cursor cursor = db.rawQuery("select * from list_cache where url=?",
				new String[] { url });
		if (cursor.moveToNext()) {
			json_data = cursor.getString(cursor.getColumnIndex("json_data"));
		}
		cursor.close();
		closeDatabase();
		return json_data;
	}
	
	/**
	 * Returns the version stored with the url, "0" for rows written by the three-argument
	 * insertCacheData, or the empty string when there is no row.
	 */
	public synchronized String queryCacheDataversion(String url) {
		String dataversion = "";
		db = openDatabase();
		Cursor cursor = db.rawQuery("select * from list_cache where url=?",
				new String[] { url });
		if (cursor.moveToNext()) {
		    dataversion = cursor.getString(cursor.getColumnIndex("dataversion"));
		}
		cursor.close();
		closeDatabase();
		return dataversion;
	}
	
	public synchronized boolean insertStatist(long data, int status,String statistical_log) {
		db = openDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put("data", data);
		contentValues.put("status", status);
		contentValues.put("statistical_log", statistical_log);
		long count = db.insert("jpstatistical", null, contentValues);
		closeDatabase();
		// insert returns the new row id or -1 on failure, so any positive id means success.
		return count > 0 ? true : false;
	}
	
	/**
	 * Collects the JSON logs with the given status whose data is below time. Rows whose text is
	 * not valid JSON are logged and left out instead of stopping the scan.
	 */
	public synchronized JSONArray queryStatistLog(int status,long time) {
		JSONArray list = null;
		db = openDatabase();
		Cursor cursor = db.rawQuery("select * from jpstatistical where data < ? and status = ?", new String[]{String.valueOf(time),String.valueOf(status)});
		if (cursor != null){
			list = new JSONArray();
			while (cursor.moveToNext()) {
				String statistical_log = cursor.getString(cursor.getColumnIndex("statistical_log"));
				try {
					list.put(new JSONObject(statistical_log));
				} catch (JSONException e) {
					JPLog.d("queryStatistLog", "=queryStatistLog==JSONException=="+e.toString());
					e.printStackTrace();
				}
			}
			cursor.close();
		}
		closeDatabase();
	return list;
   }
	
	/**
	 * Reads every log row, in the order SQLite returns them, into beans holding all four columns.
	 */
	public synchronized List<StatistBean> queryStatistLog() {
		List<StatistBean> list = new ArrayList<StatistBean>();
		db = openDatabase();
		Cursor c = db.rawQuery("SELECT * FROM jpstatistical", null);
		while (c.moveToNext()) {
			StatistBean statist = new StatistBean();
			statist.setId(c.getInt(c.getColumnIndex("id")));
			statist.setStatus(c.getInt(c.getColumnIndex("status")));
			statist.setData(c.getLong(c.getColumnIndex("data")));
			statist.setStatistical_log(c.getString(c.getColumnIndex("statistical_log")));
			list.add(statist);
		}
		c.close();
		closeDatabase();
		return list;
	}
	
	public synchronized Map<Integer, List<StatistBean>> queryStatisticalLog(int limit) {
		Map<Integer, List<StatistBean>> map = new HashMap<Integer, List<StatistBean>>();
		db = openDatabase();
		// Takes the limit rows with the highest ids, newest first, and groups them by status. Each
		// list keeps that descending order, e.g. ids 9 and 7 with status 1 give {1: [9, 7]}.
		Cursor c = db.rawQuery("SELECT * FROM jpstatistical order by id desc limit "+limit, null);
		while (c.moveToNext()) {
			StatistBean statist = new StatistBean();
			statist.setId(c.getInt(c.getColumnIndex("id")));
			statist.setStatus(c.getInt(c.getColumnIndex("status")));
			statist.setData(c.getLong(c.getColumnIndex("data")));
			statist.setStatistical_log(c.getString(c.getColumnIndex("statistical_log")));
			int status = c.getInt(c.getColumnIndex("status"));
			// 根据当前status是否为新的
			if (map.containsKey(status)) {
				JPLog.i("", "add status=" + status);
				map.get(status).add(statist);
			} else {
				JPLog.i("", "new status=" + status);
				List<StatistBean> list = new ArrayList<StatistBean>();
				list.add(statist);
				map.put(status, list);
			}
		}
		c.close();
		closeDatabase();
		return map;
	}
	
	/**
	 * Returns the number of rows removed. With the same status and cutoff, it removes the rows
	 * queryStatistLog(int, long) selects, including any that query skipped as invalid JSON.
	 */
	public synchronized int deleteAllStatistLog(int status, long time) {
		int count = -1;
		db = openDatabase();
		count = db.delete("jpstatistical", "status = ?  and data < ?", new String[]{String.valueOf(status),String.valueOf(time)});
		closeDatabase();
		return count;
	}
	
	/**
	 * Removes logs of every status whose data is below time and returns the row count.
	 */
	public synchronized int deleteStatistLogByTime(long time) {
		int count = -1;
		db = openDatabase();
		count = db.delete("jpstatistical", "data < ?", new String[]{String.valueOf(time)});
		closeDatabase();
		return count;
	}
	
	public synchronized int deleteStatistById(int id) {
		int count = -1;
		db = openDatabase();
		count = db.delete("jpstatistical", "id = ?", new String[]{String.valueOf(id)});
		closeDatabase();
		return count;
	}
}
