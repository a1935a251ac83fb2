package com.baidu.frontia;

import android.content.Context;

/**
 * Stand-in for the Baidu Frontia SDK initialiser (com.baidu.frontia.FrontiaApplication): only the call the
 * app makes. No Baidu service is reached, so there is nothing to set up.
 */
public class FrontiaApplication {

	public static void initFrontiaApplication(Context context) {
	}
}
