package com.brarivio.palm.backend;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

/**
 * Stand-in for the app's backend: the core methods — RegistryBeforeLoginAccountInfo (1003) and
 * CheckAppVersion (1018).
 */
public class CoreMethods {

	public static void register(final StandInServer s) {
		// 登录前注册设备：按 deviceAppId 记下发来的字段，重复注册覆盖
		s.register("RegistryBeforeLoginAccountInfo", call -> {
			String deviceAppId = call.field("deviceAppId");
			if (deviceAppId == null || deviceAppId.isEmpty()) {
				return Call.reply(1, "缺少deviceAppId");
			}
			call.state().registerDeviceBeforeLogin(deviceAppId, call.fields());
			return Call.reply(200, "设备注册成功");
		});

		// 检查新版本：最新版本（设置 newestVersion）比请求的 appVersion 新时给出升级信息
		s.register("CheckAppVersion", call -> {
			BackendState state = call.state();
			String newest = state.setting("newestVersion", null);
			if (newest == null || compareVersions(newest, call.field("appVersion")) <= 0) {
				return Call.reply(201, "当前应用已是最新版本！");
			}
			String apk = state.setting("upgradeApk", "palm-upgrade.apk");
			Map<String, Object> answer = Call.reply(200, "发现新版本" + newest);
			answer.put("appVersion", newest);
			answer.put("appUpgradeMode", state.setting("upgradeMode", "O"));
			answer.put("appUpgradeUrl", call.server().url() + "/files/" + apk);
			answer.put("appVersionDesc", apk);
			File notes = new File(StandInServer.dataDir(), "upgrade-notes.json");
			answer.put("coreAppUpgradeInfos", JSON.parseArray(new String(Files.readAllBytes(notes.toPath()), StandardCharsets.UTF_8)));
			return answer;
		});
	}

	/** 按点分的数字逐段比较，如 1.10 > 1.9；缺的段当 0 */
	static int compareVersions(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = (b == null ? "" : b).split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Long.compare(number(x, i), number(y, i));
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	private static long number(String[] parts, int i) {
		String digits = i < parts.length ? parts[i].replaceAll("\\D", "") : "";
		return digits.isEmpty() ? 0 : Long.parseLong(digits);
	}
}
