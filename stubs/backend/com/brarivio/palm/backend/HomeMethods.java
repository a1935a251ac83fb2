package com.brarivio.palm.backend;

/**
 * Stand-in for the app's backend: the home area's methods.
 */
public class HomeMethods {

	static void register(StandInServer s) {
		// 首页、产品与弹窗广告：由该区域填写
	}
}
