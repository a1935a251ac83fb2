/*
 * Keeps one shared database helper for the app: getHelper builds the instance on the first call
 * and counts each caller, onCreate creates the MessageBean and PhotoBean tables, and onUpgrade
 * adds columns step by step from the stored version. close only lowers the caller count.
 */
package com.brarivio.palm.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.brarivio.palm.bean.MessageBean;
import com.brarivio.palm.bean.PhotoBean;
import com.brarivio.palm.constant.SystemConstant;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicInteger;

public class BusinessHelper extends BaseDataHelper {
	public static final int BUSINESS_DB_VERSION = 3;
	
	private static BusinessHelper helper = null;
	private static AtomicInteger usageCounter = new AtomicInteger(0);

	private BusinessHelper(Context context) {
		super(context, SystemConstant.DATA_NAME, null, BUSINESS_DB_VERSION);
	}
	
	/**
	 * Synchronized so that two threads calling for the first time at once cannot each build an
	 * instance. The counter rises on every call, including the one that creates the helper.
	 */
	public static synchronized BusinessHelper getHelper(Context context) {
		if (helper == null) {
			helper = new BusinessHelper(context);
		}
		usageCounter.incrementAndGet();
		return helper;
	}

	


    /**
	 * 创建数据库表
	 */
	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		Log.e(BusinessHelper.class.getName(), "开始创建应用数据库");
		try {
			TableUtils.createTable(connectionSource, MessageBean.class);
			TableUtils.createTable(connectionSource, PhotoBean.class);
			Log.i(BusinessHelper.class.getName(), "创建应用数据库成功");
			
		} catch (SQLException e) {
			e.printStackTrace();
			Log.e(BusinessHelper.class.getName(), "创建应用数据库异常:" + e.getMessage());
		}
	}

	/**
	 * 升级数据库
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		// The version checks are separate ifs rather than else-ifs. A version-1 database therefore
		// runs both steps in order (time, then maxSheet and blockSize), while a version-2 database
		// runs only the second.
		if(oldVersion<2) {
			String sql = "alter table MessageBean add time text";
			db.execSQL(sql);
		}
	    if(oldVersion<3){
	    	String maxSheetSql = "alter table PhotoBean add maxSheet text";
			String blockSizeSql = "alter table PhotoBean add blockSize text";
			db.execSQL(maxSheetSql);
			db.execSQL(blockSizeSql);
		}
		
	}
	
	@Override
	public synchronized SQLiteDatabase getReadableDatabase() {		
		return super.getReadableDatabase();
	}
	
	@Override
	public synchronized SQLiteDatabase getWritableDatabase() {
		return super.getWritableDatabase();
	}
	
	@Override
	public synchronized void close() {		
		// Does not call super.close, so the database stays open; only the count raised by
		// getHelper is reduced.
		usageCounter.decrementAndGet();
	}
}
