package com.baidu.frontia;

import android.content.Context;

/**
 * Stand-in for the Baidu Frontia SDK initialiser (com.baidu.frontia.FrontiaApplication): only the call the
 * app makes. It keeps the application context; no Baidu service is reached.
 */
public class FrontiaApplication {
	private static Context appContext;

	public static void initFrontiaApplication(Context context) {
		appContext = context;
	}
}
