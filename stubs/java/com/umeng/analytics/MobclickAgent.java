package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for the Umeng analytics SDK entry (com.umeng.analytics.MobclickAgent): only the calls the app
 * makes, keeping the switches it sets. Nothing is collected or sent.
 */
public class MobclickAgent {
	private static boolean debugMode;
	private static boolean activityDurationTrack = true;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void openActivityDurationTrack(boolean track) {
		activityDurationTrack = track;
	}

	/** 没有在线参数服务，无需更新 */
	public static void updateOnlineConfig(Context context) {
	}
}
