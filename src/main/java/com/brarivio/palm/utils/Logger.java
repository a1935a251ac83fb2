/*
 * Wraps android.util.Log and filters by SystemConstant.loggerLever: each level prints only when
 * that setting is at or below the level's number, from v as 1 up to e as 5. The overloads without
 * a tag log under defaultTAG.
 */
package com.brarivio.palm.utils;

import android.content.Context;
import android.util.Log;

import com.brarivio.palm.constant.SystemConstant;

/**
 * log插装工具类
 */
public class Logger{
	
	private static String defaultTAG = "com.brarivio.palm.applog";
	

	public static void v(String tag, String msg) {
		// For example, loggerLever 3 drops v and d calls but prints i, w and e.
		if (SystemConstant.loggerLever <= 1) {
			Log.v(tag, msg);
		}
	}

	public static void d(String tag, String msg) {
		if (SystemConstant.loggerLever <= 2) {
			Log.d(tag, msg);
		}
	}

	public static void i(String tag, String msg) {
		if (SystemConstant.loggerLever <= 3) {
			Log.i(tag, msg);
		}
	}

	public static void w(String tag, String msg) {
		if (SystemConstant.loggerLever <= 4) {
			Log.w(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (SystemConstant.loggerLever <= 5) {
			Log.e(tag, msg);
		}
	}
	
	/** 埋点用 */
	public static void um(Context context, String msg) {

	}
	
	
	
	public static void v(String msg) {
		v(defaultTAG, msg);
	}

	public static void d(String msg) {
		d(defaultTAG, msg);
	}

	public static void i(String msg) {
		i(defaultTAG, msg);
	}

	public static void w(String msg) {
		w(defaultTAG, msg);
	}

	public static void e(String msg) {
		e(defaultTAG, msg);
	}
}
