/*
 * Stores and queries four tables of the app database: reminder goods in notigoods, a timestamp per
 * gid in jumpgid, names with a click status in newfac, and localnoti. Handles come from JPDBUtils.
 * Each data method calls openDatabase, runs its queries or writes, and calls closeDatabase before
 * returning. All of these methods are synchronized on the one instance that getInstance hands out,
 * so callers on different threads run them one after another. Some methods call others:
 * insertJumpInfo calls updataJumpInfo, isPost calls deleteJumpINfo and getJumpTick calls isPost.
 * These nested calls reenter the lock the same thread already holds.
 */
package com.pelvolin.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelvolin.bean.JPGoodsBean3;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class JPDBManager {
    private static JPDBUtils manager;
    private static JPDBManager instance;
    /**
     * Each method overwrites this field with the handle it has just opened. No method reads a
     * value left by an earlier call.
     */
    private SQLiteDatabase db;
    public JPDBManager() {
        manager = JPDBUtils.getInstance();
    }
    /**
     * A new instance is built, and JPDBUtils.getInstance() fetched again, whenever either static
     * reference is null.
     */
    public static JPDBManager getInstance() {
        if (instance == null || manager == null) {
            instance = new JPDBManager();
        }
        return instance;
    }
    public synchronized SQLiteDatabase openDatabase() {
        return manager.openDatabase();
    }
    public synchronized void closeDatabase() {
        manager.closeDatabase();
    }
    /**
     * Every notigoods column is read as a string and the rows come newest start_time first. An
     * empty table gives an empty list.
     */
    public synchronized List<JPGoodsBean3> getNotiGoods() {
    	List<JPGoodsBean3> list = new ArrayList<JPGoodsBean3>();
    	db = openDatabase();
    	Cursor c = db.rawQuery("SELECT * FROM notigoods order by start_time desc", null);
    	while (c.moveToNext()) {
    		JPGoodsBean3 goods = new JPGoodsBean3();
    		goods.setGoods_id(c.getString(c.getColumnIndex("goods_id")));
    		goods.setIs_rebate(c.getString(c.getColumnIndex("is_rebate")));
    		goods.setBrand_id(c.getString(c.getColumnIndex("brand_id")));
    		goods.setTitle(c.getString(c.getColumnIndex("title")));
    		goods.setPic_url(c.getString(c.getColumnIndex("pic_url")));
			goods.setOprice(c.getString(c.getColumnIndex("oprice")));
			goods.setCprice(c.getString(c.getColumnIndex("cprice")));
			goods.setStart_time(c.getString(c.getColumnIndex("start_time")));
			goods.setEnd_time(c.getString(c.getColumnIndex("end_time")));
    		goods.setStatus(c.getString(c.getColumnIndex("status")));
			goods.setTao_url(c.getString(c.getColumnIndex("tao_url")));
			goods.setGoods_tag(c.getString(c.getColumnIndex("goods_tag")));
			goods.setGoods_type(c.getString(c.getColumnIndex("goods_type")));
			goods.setTao_type(c.getString(c.getColumnIndex("tao_type")));
			goods.setTao_id(c.getString(c.getColumnIndex("tao_id")));
			goods.setShare_url(c.getString(c.getColumnIndex("share_url")));
			goods.setFree_post(c.getString(c.getColumnIndex("free_post")));
			list.add(goods);
    	}
    	c.close();
    	closeDatabase();
    	return list;
    }

    /**
     * Sets status on every row with this goods_id. Nothing is returned, so an unknown id changes
     * no rows and reports nothing.
     */
    public synchronized void updataState(String id, int state){
    	db = openDatabase();
	 	db.execSQL("UPDATE notigoods SET status=? WHERE goods_id=?", new Object[]{state, id});
	 	closeDatabase();
    }
    //返回所有不同的开始时间
    public synchronized List<Long> getStartTime(){
    	List<Long> times = new ArrayList<Long>();
    	db = openDatabase();
    	// distinct collapses goods that share a start time. For example, rows at 300, 300 and 100
    	// give the list [300, 100], which can then be fed one value at a time to
    	// getNotiGoodsByStartTime.
    	Cursor cursor = db.rawQuery("select distinct start_time from notigoods order by start_time desc", null);
    	while(cursor.moveToNext()){
			long time = cursor.getLong(cursor.getColumnIndex("start_time"));
    		times.add(time);
    	}
    	cursor.close();
    	closeDatabase();
    	return times;
    }
    //商品是否已关注
    public synchronized boolean isGoodsSet(JPGoodsBean3 goods){
    	boolean isset = false;
	    db = openDatabase();
	    Cursor cursor = db.rawQuery("select * from notigoods where goods_id=?", new String[]{goods.getGoods_id()});
		if(cursor.getCount() > 0){
			isset =  true;
		}
		cursor.close();
	    closeDatabase();
	    return isset;
    }
	//插入提醒数据
	public synchronized long insertNotiGoods(JPGoodsBean3 info) {
        long row;
        db = openDatabase();
        Cursor cursor = db.rawQuery("select * from notigoods where goods_id=?", new String[]{info.getGoods_id()});
		// A duplicate goods_id returns -1 and leaves the stored row as it was. Otherwise the
		// result is the row id from insert, and SQLiteDatabase.insert also returns -1 when the
		// insert fails.
		if(cursor.moveToNext()) {
			//已存在
			row = -1;
		}else{
            ContentValues cv = new ContentValues();
            cv.put("goods_id", info.getGoods_id());
            cv.put("is_rebate", info.getIs_rebate());
            cv.put("brand_id", info.getBrand_id());
            cv.put("title", info.getTitle());
            cv.put("pic_url", info.getPic_url());
            cv.put("oprice", info.getOprice());
            cv.put("cprice", info.getCprice());
            cv.put("start_time", info.getStart_time());
            cv.put("end_time", info.getEnd_time());
            cv.put("status", info.getStatus());
            cv.put("tao_url", info.getTao_url());
            cv.put("goods_tag", info.getGoods_tag());
            cv.put("goods_type", info.getGoods_type());
            cv.put("tao_type", info.getTao_type());
            cv.put("tao_id", info.getTao_id());
            cv.put("share_url", info.getShare_url());
            cv.put("free_post", info.getFree_post());
            row = db.insert("notigoods", null, cv);
		}
        cursor.close();
        closeDatabase();
        return row;
    }

	//删除提醒数据
	public synchronized int deleteNotiGoods(JPGoodsBean3 reminder) {
		db = openDatabase();
		int row = db.delete("notigoods", "goods_id=?", new String[]{reminder.getGoods_id()});
		closeDatabase();
		return row;
	}
	
	//删除提醒数据
	public synchronized int deleteNotiByTime(long starttime) {
		db = openDatabase();
		// The comparison is strictly less-than, so rows whose start_time equals starttime are
		// kept. The value is bound as text built with Long.toString.
		int row = db.delete("notigoods", "start_time<?", new String[]{Long.toString(starttime)});
		closeDatabase();
		return row;
	}
	
	//得到提醒数据的数量
	public synchronized int getNotiGoodsCount() {
    	db = openDatabase();
    	int count;
    	Cursor c = db.rawQuery("SELECT * FROM notigoods", null);
    	count = c.getCount();
    	c.close();
    	closeDatabase();
    	return count;
    }
	//用开始时间来获取提醒商品
	public synchronized List<JPGoodsBean3> getNotiGoodsByStartTime(long starttime) {
    	List<JPGoodsBean3> list = new ArrayList<JPGoodsBean3>();
    	db = openDatabase();
    	Cursor c = db.rawQuery("SELECT * FROM notigoods WHERE start_time=?", new String[]{Long.toString(starttime)});
    	while (c.moveToNext()) {
    		JPGoodsBean3 goods = new JPGoodsBean3();
    		goods.setGoods_id(c.getString(c.getColumnIndex("goods_id")));
    		goods.setIs_rebate(c.getString(c.getColumnIndex("is_rebate")));
    		goods.setBrand_id(c.getString(c.getColumnIndex("brand_id")));
    		goods.setTitle(c.getString(c.getColumnIndex("title")));
    		goods.setPic_url(c.getString(c.getColumnIndex("pic_url")));
			goods.setOprice(c.getString(c.getColumnIndex("oprice")));
			goods.setCprice(c.getString(c.getColumnIndex("cprice")));
			goods.setStart_time(c.getString(c.getColumnIndex("start_time")));
			goods.setEnd_time(c.getString(c.getColumnIndex("end_time")));
    		goods.setStatus(c.getString(c.getColumnIndex("status")));
			goods.setTao_url(c.getString(c.getColumnIndex("tao_url")));
			goods.setGoods_tag(c.getString(c.getColumnIndex("goods_tag")));
			goods.setGoods_type(c.getString(c.getColumnIndex("goods_type")));
			goods.setTao_type(c.getString(c.getColumnIndex("tao_type")));
			goods.setTao_id(c.getString(c.getColumnIndex("tao_id")));
			goods.setShare_url(c.getString(c.getColumnIndex("share_url")));
			goods.setFree_post(c.getString(c.getColumnIndex("free_post")));
			list.add(goods);
    	}
    	c.close();
    	closeDatabase();
    	return list;
    }
	//用开始时间获得提醒商品的数量
	public synchronized int getCountByStartTime(long starttime) {
    	db = openDatabase();
    	int count;
    	Cursor c = db.rawQuery("SELECT * FROM notigoods WHERE start_time=?", new String[]{Long.toString(starttime)});
    	count = c.getCount();
    	c.close();
    	closeDatabase();
    	return count;
    }
    //插入跳转数据
 	public synchronized long insertJumpInfo(String gid, long date) {
         long row;
         db = openDatabase();
         Cursor cursor = db.rawQuery("select * from jumpgid where gid=?", new String[]{gid});
         // For a gid that already exists, the result comes from updataJumpInfo, which is a count
         // of changed rows rather than a row id. New gids get the row id from insert, or -1 if the
         // insert fails.
         if(cursor.moveToNext()) {
             //已存在
        	row = updataJumpInfo(gid, date);
         }else{
             ContentValues cv = new ContentValues();
             cv.put("gid", gid);
             cv.put("date", date);
             row = db.insert("jumpgid", null, cv);
         }
         cursor.close();
         closeDatabase();
         return row;
    }
 	public synchronized int updataJumpInfo(String gid, long date){
 		db = openDatabase();
	    ContentValues cv = new ContentValues();
        cv.put("gid", gid);
        cv.put("date", date);
        int row = db.update("jumpgid",cv,"gid = ?",new String[]{gid});
 		closeDatabase();
        return row;
 	}
 	//是否需要post
 	public synchronized boolean isPost(String gid){
 		boolean ispost = false;
		db = openDatabase();
		Cursor c = db.rawQuery("SELECT * FROM jumpgid where gid=?", new String[]{gid});
		if (c.getCount() != 0) {
			// 没有有效时间的记录也视为需要post
			ispost = true;
		     while (c.moveToNext()) {
			        Long date = c.getLong(c.getColumnIndex("date"));
		      	    if((date != null )){
		      		  if(date != 0){
		      			  // 记录不是今天的则删除
		      			  if(((System.currentTimeMillis() + TimeZone.getDefault().getRawOffset())/1000/3600/24) > ((date + TimeZone.getDefault().getRawOffset())/1000/3600/24)){
		      				deleteJumpINfo(gid);
		      				ispost = false;
				      		break;
		      			  }else{
				      		ispost = true;
				      		break;
				      	  }
				      }
		      	    }
		      }
		}
		c.close();
		closeDatabase();
    	return ispost;
}
 	//获得时间戳
 	public synchronized Long getJumpTick(String gid) {
 		if (isPost(gid)) {
 			db = openDatabase();
 			long date = 0;
 			Cursor c = db.rawQuery("SELECT * FROM jumpgid where gid=?",
 					new String[] { gid });
 			while (c.moveToNext()) {
 				date = c.getLong(c.getColumnIndex("date"));
 			}
 			c.close();
 			closeDatabase();
 			return date;
 		}
 		return 0L;
 	}
 	
 	public synchronized int deleteJumpINfo(String gid){
 		db = openDatabase();
		int row = db.delete("jumpgid", "gid=?", new String[]{gid});
		closeDatabase();
		return row;
 	}
 	//删除跳转数据
	public synchronized int deleteJumpInfo(long date) {
		db = openDatabase();
		int row = db.delete("jumpgid", "date<?",new String[]{Long.toString(date)});
		closeDatabase();
		return row;
	}
    //插入数据
 	public synchronized long insertNewFac(String facName) {
         long row;
         db = openDatabase();
         Cursor cursor = db.rawQuery("select * from newfac where facname=?", new String[]{facName});
         if(cursor.moveToNext()) {
             //已存在
        	row = updateNewFac(facName, 0);
         }else{
             ContentValues cv = new ContentValues();
             cv.put("facname", facName);
             cv.put("status", 0);
             row = db.insert("newfac", null, cv);
         }
         cursor.close();
         closeDatabase();
         return row;
    }
 	
 	/**
 	 * Returns the number of rows changed, widened to long. A name that is not stored gives 0
 	 * because update never inserts.
 	 */
 	public synchronized long updateNewFac(String facName,int status){
 		db = openDatabase();
	    ContentValues cv = new ContentValues();
	    cv.put("facname", facName);
        cv.put("status", status);
 		int row = db.update("newfac",cv,"facname = ?",new String[]{facName});
 		closeDatabase();
        return row;
 	}
 	//删除标记数据
	public synchronized int delete(String facName) {
		db = openDatabase();
		int row = db.delete("newfac", "facName=?", new String[]{facName});
		closeDatabase();
		return row;
	}
	//是否有标记
	public synchronized boolean searchFac(String facName){
		boolean isSearchFac = false;
		db = openDatabase();
		Cursor cursor = db.rawQuery("select * from newfac where facname=?", new String[]{facName});
		if(cursor.getCount()>0){
			isSearchFac = true;
		}
		cursor.close();
		closeDatabase();
		return isSearchFac;
	}
	//是否已点击
	public synchronized boolean isClicked(String facName){
		db = openDatabase();
		boolean isClicked = false;
		Cursor cursor = db.rawQuery("select * from newfac where facname=?", new String[]{facName});
		while(cursor.moveToNext()){
			int status = cursor.getInt(cursor.getColumnIndex("status"));
			if(status == 0){
				isClicked = false;
			}else{
				isClicked = true;
			}
		}
		cursor.close();
		closeDatabase();
		return isClicked;
	}
	//是否有未点击的facName
	public synchronized boolean hasFacNotClicked(){
		db = openDatabase();
		boolean hasFacNotClicked = false;
		Cursor cursor = db.rawQuery("select * from newfac where status=?", new String[]{"0"});
		if(cursor.getCount()>0){
			hasFacNotClicked = true;
		}
		cursor.close();
		closeDatabase();
		return hasFacNotClicked;
	}
	
	//删除提醒数据
	public synchronized int deleteNativeNotiByTime(long starttime) {
		db = openDatabase();
		int row = db.delete("localnoti", "date<?", new String[]{Long.toString(starttime)});
		closeDatabase();
		return row;
	}
	//一个时间获得提醒数据的数量
	public synchronized int getNotiCountByStartTime(long starttime, String goodsId) {
    	db = openDatabase();
    	int count;
    	Cursor c = db.rawQuery("SELECT * FROM localnoti WHERE date=? and s_uid=?", new String[]{Long.toString(starttime), goodsId});
    	count = c.getCount();
    	c.close();
    	closeDatabase();
    	return count;
    }
}
