package com.brarivio.palm.backend;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's backend: the core methods — RegistryBeforeLoginAccountInfo (1003), CheckAppVersion
 * (1018), AuthorityDispatch (1020, the AnXinBao pages), SaveShareInformation (1022, shares are recorded) — and
 * the pages the app's web views open: the web browser dispatcher (method Default without _func, page by
 * dispatchSystemName/target from data/files/web/) and GetShareTemplateUIView (the page a shared link opens).
 */
public class CoreMethods {
	/** 分享渠道：100 微博，101 微信，102 朋友圈，103 QQ，104 QQ空间，106 短信，107 邮件 */
	private static final List<String> SHARE_CHANNELS = Arrays.asList("100", "101", "102", "103", "104", "106", "107");

	/** 该后端收到的分享记录（SaveShareInformation） */
	public static List<Map<String, String>> shares(StandInServer s) {
		return s.state().shares;
	}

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
			return Call.reply(200, "发现新版本" + newest, "appVersion", newest, "appUpgradeMode", state.setting("upgradeMode", "O"),
					"appUpgradeUrl", call.server().fileUrl(apk), "appVersionDesc", apk,
					"coreAppUpgradeInfos", JSON.parseArray(StandInServer.read("upgrade-notes.json")));
		});

		// 网页派发（登录前）：按 dispatchSystemName/target 给出 data/files/web/ 下的页面
		s.register("Default", call -> {
			File page = StandInServer.file("web/" + call.field("dispatchSystemName") + "/" + call.field("target") + ".html");
			return page == null ? Call.reply(404, "没有该页面") : Files.readString(page.toPath());
		});

		// 鑫安心页面派发：已登录给我的资产页，未登录只给引导登录页；token 已失效回答 92
		s.register("AuthorityDispatch", call -> {
			String system = call.field("dispatchSystemName");
			File login = StandInServer.file("web/" + system + "/login.html");
			if (login == null) {
				return Call.reply(1, "未知的派发系统: " + system);
			}
			if (call.tokenExpired()) {
				return Call.tokenFail();
			}
			BackendState.Account account = call.account();
			String base = call.server().fileUrl("web/" + system + "/");
			Matcher title = Pattern.compile("<title>(.*?)</title>").matcher(Files.readString(login.toPath()));
			Map<String, Object> answer = Call.reply(200, "", "title", title.find() ? title.group(1) : system, "loginUrl",
					base + "login.html");
			if (account != null) {
				answer.put("myAssetUrl", base + "assets.html?accountId=" + account.accountId);
			}
			return answer;
		});

		// 保存分享信息：按 messageId 记下分享的内容、渠道和分享人
		s.register("SaveShareInformation", call -> {
			String messageId = call.field("messageId");
			if (messageId == null || messageId.isEmpty() || !SHARE_CHANNELS.contains(call.field("shareChannel"))) {
				return Call.reply(1, "分享信息不完整");
			}
			Map<String, String> share = new LinkedHashMap<String, String>();
			for (String name : new String[] { "messageId", "message", "shareChannel", "shareConfigId", "deviceAppId" }) {
				share.put(name, call.field(name));
			}
			BackendState.Account account = call.account();
			share.put("accountId", account == null ? null : account.accountId);
			call.state().shares.add(share);
			return Call.reply(200, "分享信息已保存");
		});

		// 分享出去的链接打开的页面：显示该 messageId 分享的内容
		s.register("GetShareTemplateUIView", call -> {
			String text = "该分享不存在";
			for (Map<String, String> share : new ArrayList<Map<String, String>>(call.state().shares)) {
				if (share.get("messageId").equals(call.field("messageId"))) {
					text = String.valueOf(share.get("message")).replace("&", "&amp;").replace("<", "&lt;");
				}
			}
			return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>分享</title></head><body><p>" + text
					+ "</p></body></html>";
		});
	}

	/** 按点分的数字逐段比较，如 1.10 > 1.9；缺的段当 0 */
	private static int compareVersions(String a, String b) {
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
