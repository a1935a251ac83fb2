package com.brarivio.palm.backend;

/**
 * Stand-in for the app's backend: the account area's methods.
 */
public class AccountMethods {

	static void register(StandInServer s) {
		// 账号（登录、注册、验证码、安全中心、身份绑定）：由该区域填写
	}
}
