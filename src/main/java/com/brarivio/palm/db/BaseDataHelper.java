/*
 * Abstract ORMLite SQLite helper whose constructor only forwards the database name, cursor factory
 * and version to OrmLiteSqliteOpenHelper; subclasses still have to implement table creation and
 * upgrade.
 */
package com.brarivio.palm.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase.CursorFactory;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

/**
 * 数据库Helper父类（ORMLite）
 */
public abstract class BaseDataHelper extends OrmLiteSqliteOpenHelper {

	public BaseDataHelper(Context context, String databaseName, CursorFactory factory,
			int databaseVersion) {
		super(context, databaseName, factory, databaseVersion);
	}
}
