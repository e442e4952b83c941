/*
 * Reads a prebuilt address hierarchy from the addr table of address.db, where each row holds an
 * id, a name and the id of its parent row. The constructor copies the database file into place
 * when it is absent, then wraps it in a SQLiteOpenHelper. queryProvince lists the rows whose
 * parent is 1, and queryCityAndTown lists the children of any parent id. Callers walk the tree one
 * level at a time by passing an id from one result into the next call. Each query opens the
 * database, reads every matching row into a new list and closes it again.
 */
package com.pelvolin.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelvolin.bean.JPCityBean;

import java.util.ArrayList;
import java.util.List;

public class JPAddDBManager {
	public final static String ADDRTABLEN="addr";
	private static final int DBVERSION = 1;
	private static final String DBNAME = "address.db";
	private SQLiteOpenHelper dbHelper;
	private SQLiteDatabase db;

	public JPAddDBManager(final Context context) {
		// The queries need the addr table, but onCreate never creates it, so it must already be in
		// address.db: a fresh install copies it there first.
		if (!context.getDatabasePath(DBNAME).exists()) {
			new CopyDatabase(context).copyDatabase();
		}
		// onCreate is empty because the tables arrive with the copied file. When DBVERSION is
		// raised above the version stored in that file, onUpgrade calls deleteDatabase and then
		// copyDatabase, in that order.
		dbHelper = new SQLiteOpenHelper(context, DBNAME, null, DBVERSION) {
			@Override
			public void onCreate(SQLiteDatabase db) {
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				new CopyDatabase(context).deleteDatabase();
				new CopyDatabase(context).copyDatabase();
			} 
		};
	}

	/**
	 * 查询所有省份
	 */
	public List<JPCityBean> queryProvince() {
		db = dbHelper.getReadableDatabase();
		List<JPCityBean> list = new ArrayList<JPCityBean>();
		JPCityBean info = null;
		// Rows with addr_pid 1 form the top level. Their id values are the fa_id arguments that
		// queryCityAndTown expects.
		Cursor cursor = db.rawQuery("SELECT addr_id,addr_info,addr_pid FROM addr WHERE addr_pid=1", null);
		while (cursor.moveToNext()) {
			info = new JPCityBean();
			info.id = cursor.getInt(cursor.getColumnIndex("addr_id"));
			info.name = cursor.getString(cursor.getColumnIndex("addr_info"));
			info.fa_id = cursor.getInt(cursor.getColumnIndex("addr_pid"));
			list.add(info);
		}
		cursor.close();
		// The handle is closed on every call, so each query gets a fresh one from
		// getReadableDatabase. The db field only holds the most recent handle.
		db.close();
		return list;
	}
	/*
	 * 根据fa_id 来查询所有的子类
	 */
	public List<JPCityBean> queryCityAndTown(int fa_id) {
		db = dbHelper.getReadableDatabase();
		List<JPCityBean> list = new ArrayList<JPCityBean>();
		JPCityBean info = null;
		Cursor cursor = db.rawQuery("SELECT addr_id,addr_info,addr_pid FROM addr WHERE addr_pid="+fa_id, null);
		while (cursor.moveToNext()) {
			info = new JPCityBean();
			info.id = cursor.getInt(cursor.getColumnIndex("addr_id"));
			info.name = cursor.getString(cursor.getColumnIndex("addr_info"));
			info.fa_id = cursor.getInt(cursor.getColumnIndex("addr_pid"));
			list.add(info);
		}
		cursor.close();
		db.close();
		return list;
	}
}
