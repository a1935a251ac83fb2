package com.brarivio.palm.backend;

/**
 * Stand-in for the app's backend: the exchange area's methods.
 */
public class ExchangeMethods {

	static void register(StandInServer s) {
		// 积分兑换、卡券与我的资产：由该区域填写
	}
}
