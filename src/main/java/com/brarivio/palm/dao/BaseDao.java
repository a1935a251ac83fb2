/*
 * Base for data access objects: the constructor fetches the shared database helper and calls
 * initRecord so each subclass builds its ORMLite DAO on it; open and close are empty hooks.
 */
package com.brarivio.palm.dao;

import android.database.sqlite.SQLiteDatabase;

import com.brarivio.palm.App;
import com.brarivio.palm.db.BaseDataHelper;
import com.brarivio.palm.db.BusinessHelper;
import com.j256.ormlite.android.AndroidDatabaseConnection;
import com.j256.ormlite.support.DatabaseConnection;

public abstract class BaseDao {

	protected BaseDataHelper helper = null;

	public BaseDao() {
		helper = BusinessHelper.getHelper(App.getInstance().getApplicationContext());
		// initRecord runs inside this constructor, before subclass field initializers. A subclass
		// field given an initializer would overwrite what initRecord set, so such fields are
		// declared without one.
		initRecord();
	}

	/**
	 * <pre>
	 * 初始化每个dao对应的数据访问对象
	 * </pre>
	 */
	protected abstract void initRecord();

	protected void open() {
	}

	protected void close() {
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		if (helper.isOpen()) {
			helper.close();
		}
	}

	public DatabaseConnection getDatabaseConnection() {
		final SQLiteDatabase database = this.helper.getWritableDatabase();
		final DatabaseConnection connection = new AndroidDatabaseConnection(database, true);
		return connection;
	}

	public BaseDataHelper getHelper() {
		if (helper == null) {
			open();
		}
		return helper;
	}

}
