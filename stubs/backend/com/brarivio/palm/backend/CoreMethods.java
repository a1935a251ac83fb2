package com.brarivio.palm.backend;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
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
	static final List<String> SHARE_CHANNELS = Arrays.asList("100", "101", "102", "103", "104", "106", "107");

	/** 每个后端收到的分享记录（SaveShareInformation） */
	private static final Map<StandInServer, List<Map<String, String>>> SHARES = new WeakHashMap<StandInServer, List<Map<String, String>>>();

	public static List<Map<String, String>> shares(StandInServer s) {
		synchronized (SHARES) {
			List<Map<String, String>> list = SHARES.get(s);
			if (list == null) {
				list = Collections.synchronizedList(new ArrayList<Map<String, String>>());
				SHARES.put(s, list);
			}
			return list;
		}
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
			Map<String, Object> answer = Call.reply(200, "发现新版本" + newest);
			answer.put("appVersion", newest);
			answer.put("appUpgradeMode", state.setting("upgradeMode", "O"));
			answer.put("appUpgradeUrl", call.server().url() + "/files/" + apk);
			answer.put("appVersionDesc", apk);
			File notes = new File(StandInServer.dataDir(), "upgrade-notes.json");
			answer.put("coreAppUpgradeInfos", JSON.parseArray(new String(Files.readAllBytes(notes.toPath()), StandardCharsets.UTF_8)));
			return answer;
		});

		// 网页派发（登录前）：按 dispatchSystemName/target 给出 data/files/web/ 下的页面
		s.register("Default", call -> {
			File page = webFile(call.field("dispatchSystemName"), call.field("target") + ".html");
			return page == null ? Call.reply(404, "没有该页面") : read(page);
		});

		// 鑫安心页面派发：已登录给我的资产页，未登录只给引导登录页；token 已失效回答 92
		s.register("AuthorityDispatch", call -> {
			String system = call.field("dispatchSystemName");
			File login = webFile(system, "login.html");
			if (login == null) {
				return Call.reply(1, "未知的派发系统: " + system);
			}
			BackendState.Account account = call.account();
			String tokenId = call.field("tokenId");
			if (tokenId != null && !tokenId.isEmpty() && account == null) {
				return Call.reply(92, "登录已失效，请重新登录");
			}
			String base = call.server().url() + "/files/web/" + system + "/";
			Map<String, Object> answer = Call.reply(200, "");
			Matcher title = Pattern.compile("<title>(.*?)</title>").matcher(read(login));
			answer.put("title", title.find() ? title.group(1) : system);
			answer.put("loginUrl", base + "login.html");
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
			shares(call.server()).add(share);
			return Call.reply(200, "分享信息已保存");
		});

		// 分享出去的链接打开的页面：显示该 messageId 分享的内容
		s.register("GetShareTemplateUIView", call -> {
			String text = "该分享不存在";
			for (Map<String, String> share : shares(call.server())) {
				if (share.get("messageId").equals(call.field("messageId"))) {
					text = String.valueOf(share.get("message")).replace("&", "&amp;").replace("<", "&lt;");
				}
			}
			return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>分享</title></head><body><p>" + text
					+ "</p></body></html>";
		});
	}

	/** data/files/web/&lt;system&gt;/&lt;name&gt;；不存在或出了该目录时为 null */
	private static File webFile(String system, String name) throws Exception {
		File root = new File(StandInServer.dataDir(), "files/web").getCanonicalFile();
		File file = new File(root, system + "/" + name).getCanonicalFile();
		return file.toPath().startsWith(root.toPath()) && file.isFile() ? file : null;
	}

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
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
