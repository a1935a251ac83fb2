package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for the Umeng analytics SDK entry (com.umeng.analytics.MobclickAgent): only the calls the app
 * makes. Nothing is collected or sent, so the switches change nothing.
 */
public class MobclickAgent {

	public static void setDebugMode(boolean debug) {
	}

	public static void openActivityDurationTrack(boolean track) {
	}

	/** 没有在线参数服务，无需更新 */
	public static void updateOnlineConfig(Context context) {
	}
}
