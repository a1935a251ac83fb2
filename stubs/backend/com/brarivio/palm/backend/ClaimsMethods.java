package com.brarivio.palm.backend;

/**
 * Stand-in for the app's backend: the claims area's methods.
 */
public class ClaimsMethods {

	static void register(StandInServer s) {
		// 自助理赔：由该区域填写
	}
}
