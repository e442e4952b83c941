/*
 * Defines the schema of the app's main SQLite database and migrates older versions of it. A shared
 * helper is built lazily through getInstance with double-checked locking on the class. The name
 * and version of the first call fix that shared helper; later calls return it whatever they pass.
 * onCreate issues seven CREATE TABLE IF NOT EXISTS statements, so it can be rerun on an existing
 * database, and onUpgrade relies on this.
 */
package com.pelvolin.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class JPDBHelper extends SQLiteOpenHelper {
	
    private String NOTI_NAME ="notigoods"; 

	/**
	 * 推荐应用表
	 */
	public static final String TABLE_APP_RECOMMEND = "recommend";
	/**
	 * 统计信息缓存表
	 */
	public static final String TABLE_JPSTATISTICAL = "jpstatistical";
	/**
	 * 列表缓存表
	 */
	public static final String TABLE_LIST_CACHE = "list_cache";
	/**
	 * 本地提醒
	 */
	public static final String TABLE_LOCAL_NOTI = "localnoti";

	/**
	 * volatile makes a thread that sees a non-null value in the unsynchronized first check also
	 * see a fully constructed helper.
	 */
	private static volatile JPDBHelper instance = null;
	
	public static JPDBHelper getInstance(Context context, String name, int version){
		if (instance == null) {
			synchronized (JPDBHelper.class) {
				if (instance == null) {
					instance = new JPDBHelper(context, name, version);
				}
			}
		}
		return instance ;
	}

	public JPDBHelper(Context context, String name, int version) {
		super(context, name, null, version);
	}

	

    @Override
    public void onCreate(SQLiteDatabase db) {
    	db.execSQL("CREATE TABLE IF NOT EXISTS jumpgid (gid int(10), date INTEGER(15))");
    	db.execSQL("CREATE TABLE IF NOT EXISTS notigoods (goods_id int(10),is_rebate int(1),brand_id int(10),title varchar(1000),pic_url varchar(500),oprice varchar(10),cprice varchar(10),start_time INTEGER(15),end_time INTEGER(15),status int(1),tao_url varchar(300),goods_tag int(1),goods_type int(1),tao_type int(1),tao_id varchar(15),share_url varchar(300),free_post int(1))");
    	db.execSQL("CREATE TABLE IF NOT EXISTS newfac (facname varchar(10), status int(1))");
    	db.execSQL("CREATE TABLE IF NOT EXISTS localnoti (id varchar(10), s_uid varchar(20), content varchar(20), link varchar(100), date INTEGER(15))");
    	db.execSQL("CREATE TABLE IF NOT EXISTS recommend (appid varchar(10), displayname varchar(50), pkgname varchar(50), point INTEGER(5))");
    	db.execSQL("CREATE TABLE IF NOT EXISTS "+TABLE_LIST_CACHE+" (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, url varchar(200), dataversion varchar(50), pass_time INTEGER(15), json_data varchar(3000), create_time TIMESTAMP DEFAULT CURRENT_TIMESTAMP)");
    	db.execSQL("CREATE TABLE IF NOT EXISTS "+TABLE_JPSTATISTICAL+" (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, status integer , data integer, statistical_log text)");
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	// Each step depends only on the old version and the steps run in ascending order. For
    	// example, an upgrade from version 8 skips the first step and then runs the version 9, 10,
    	// 12, 13 and 14 steps in turn.
    	if(oldVersion<7){
	        //是7版本以下创建该表		
    		db.execSQL("CREATE TABLE IF NOT EXISTS newfac (facname varchar(10), status int(1))");
    	}
    	if(oldVersion<9){
    		db.execSQL("CREATE TABLE IF NOT EXISTS localnoti (id varchar(10), s_uid varchar(20), content varchar(20), link varchar(100), date INTEGER(15))");
    	}
    	if(oldVersion<10){
    		db.execSQL("CREATE TABLE IF NOT EXISTS recommend (appid varchar(10), displayname varchar(50), pkgname varchar(50), point INTEGER(5))");
    	}
    	if(oldVersion<12){
    		// This drops notigoods together with its rows. Any old version below 12 is also below
    		// 14, so the onCreate call in the last step recreates notigoods empty in the same
    		// upgrade.
    		db.execSQL("DROP TABLE IF EXISTS " + NOTI_NAME);
    	}
        if(oldVersion<13){
			db.execSQL("CREATE TABLE IF NOT EXISTS "+TABLE_JPSTATISTICAL+" (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, status integer , data integer, statistical_log text)");
         }
         // list_cache is dropped and rebuilt through onCreate so that it gets the current columns.
         // The other CREATE statements in onCreate leave tables that already exist untouched.
         if (oldVersion < 14) {
             db.execSQL("DROP TABLE IF EXISTS "
                     + TABLE_LIST_CACHE);
             onCreate(db);
         }

    }
}
