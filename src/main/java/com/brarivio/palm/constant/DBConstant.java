/*
 * Holds the database file name and the string keys for its columns. DATA_NAME repeats
 * SystemConstant.DATA_NAME, but that is a separate non-final field, so reassigning it leaves this
 * value unchanged.
 */
package com.brarivio.palm.constant;

public class DBConstant {
	public static final String DATA_NAME = "palm.db";
	public static final String FLAG = "flag";
	public static final String RECEIVE_TIME = "receiveTime";
	public static final String STATUS = "status";
	public static final String STATE = "state";
	public static final String UPLOAD_FLAG = "uploadFlag";
	public static final String DELETE_FLAG = "deleteFlag";
	public static final String DOWNLOAD_FLAG = "downLoadFlag";
	public static final String IMAGE_PATH = "cache";
	public static final String PHOTONAME = "photoName";
	
}
