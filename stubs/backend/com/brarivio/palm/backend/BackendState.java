package com.brarivio.palm.backend;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the app's backend: the in-memory state the areas share — accounts, the tokens issued at login,
 * SMS codes per phone (sent to stdout and an outbox file), image captcha text per deviceAppId, registered
 * devices, settings, and the shares and pop-up ad logs received. One instance per StandInServer; every method is
 * synchronized.
 */
public class BackendState {
	/** 账号 */
	public static class Account {
		public String accountId;
		public String accountCode;
		public String accountName;
		/** AES 解码后的密码 */
		public String password;
		public String phone;
		public String realName;
		public String certificateType;
		public String certificateNumber;
		public int points;
		public String photoUrl;
		/** 积分兑换：最近一次发出的兑换验证码及其 session */
		public String exchangeSession;
		public String exchangeSmsCode;
		/** 积分兑换订单（Order 的字段），按下单先后 */
		public final List<Map<String, Object>> orders = new ArrayList<Map<String, Object>>();
		/** 上传的头像（UploadFacePhoto） */
		public byte[] photo;
		/** 修改密码第一步（短信验证）已通过 */
		public boolean passwordChangeValidated;
	}

	private final SecureRandom random = new SecureRandom();
	private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	private final Map<String, Account> tokens = new HashMap<String, Account>();
	private final Map<String, String> smsCodes = new HashMap<String, String>();
	private final Map<String, String> captchas = new HashMap<String, String>();
	private final Map<String, Map<String, String>> devicesBeforeLogin = new HashMap<String, Map<String, String>>();
	private final Map<String, Map<String, String>> devicesAfterLogin = new HashMap<String, Map<String, String>>();
	private final Map<String, String> settings = new HashMap<String, String>();
	private int nextAccountId = 100001;
	/** 收到的分享记录（SaveShareInformation），按收到先后 */
	final List<Map<String, String>> shares = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	/** 收到的弹屏广告日志（UploadAdsScreenPopGroupLog），按收到先后 */
	final List<Map<String, String>> adsLogs = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	// ---------------- accounts ----------------

	/** 新建账号（accountId 自动分配），其余字段由调用方填写 */
	public synchronized Account addAccount(String accountCode) {
		Account account = new Account();
		account.accountId = String.valueOf(nextAccountId++);
		account.accountCode = accountCode;
		accounts.put(accountCode, account);
		return account;
	}

	public synchronized Account account(String accountCode) {
		return accountCode == null ? null : accounts.get(accountCode);
	}

	/** 全部账号，按注册先后 */
	public synchronized List<Account> accounts() {
		return new ArrayList<Account>(accounts.values());
	}

	public synchronized Account accountByPhone(String phone) {
		for (Account account : accounts.values()) {
			if (phone != null && phone.equals(account.phone)) {
				return account;
			}
		}
		return null;
	}

	public synchronized Account accountById(String accountId) {
		for (Account account : accounts.values()) {
			if (accountId != null && accountId.equals(account.accountId)) {
				return account;
			}
		}
		return null;
	}

	// ---------------- tokens ----------------

	/** 登录时发放 token */
	public synchronized String issueToken(Account account) {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, account);
		return token;
	}

	public synchronized Account accountForToken(String tokenId) {
		return tokenId == null ? null : tokens.get(tokenId);
	}

	/** 退出登录时忘记 token */
	public synchronized void forgetToken(String tokenId) {
		if (tokenId != null) {
			tokens.remove(tokenId);
		}
	}

	// ---------------- SMS codes ----------------

	/** 生成 6 位短信验证码并“发送”：打印到 stdout 并追加到 outbox 文件 */
	public synchronized String sendSmsCode(String phone) throws IOException {
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(phone, code);
		String line = "SMS to " + phone + ": 您的验证码是" + code;
		System.out.println(line);
		File outbox = new File(System.getProperty("palm.backend.outbox", "target/sms-outbox.txt"));
		if (outbox.getAbsoluteFile().getParentFile() != null) {
			outbox.getAbsoluteFile().getParentFile().mkdirs();
		}
		try (Writer writer = new OutputStreamWriter(new FileOutputStream(outbox, true), StandardCharsets.UTF_8)) {
			writer.write(line + "\n");
		}
		return code;
	}

	/** 最近一次发给该手机的验证码；没有时为 null */
	public synchronized String smsCode(String phone) {
		return phone == null ? null : smsCodes.get(phone);
	}

	// ---------------- captcha ----------------

	/** 为设备生成新的图片验证码文字（4 位，不含易混字符） */
	public synchronized String newCaptcha(String deviceAppId) {
		String chars = "23456789ABCDEFGHJKLMNPQRSTUVWXYZ";
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 4; i++) {
			text.append(chars.charAt(random.nextInt(chars.length())));
		}
		captchas.put(deviceAppId, text.toString());
		return text.toString();
	}

	public synchronized String captcha(String deviceAppId) {
		return deviceAppId == null ? null : captchas.get(deviceAppId);
	}

	// ---------------- devices ----------------

	/** 登录前注册的设备（deviceAppId → 发来的字段） */
	public synchronized void registerDeviceBeforeLogin(String deviceAppId, Map<String, String> fields) {
		devicesBeforeLogin.put(deviceAppId, new HashMap<String, String>(fields));
	}

	public synchronized Map<String, String> deviceBeforeLogin(String deviceAppId) {
		return devicesBeforeLogin.get(deviceAppId);
	}

	/** 登录后注册的设备（deviceAppId → 发来的字段） */
	public synchronized void registerDeviceAfterLogin(String deviceAppId, Map<String, String> fields) {
		devicesAfterLogin.put(deviceAppId, new HashMap<String, String>(fields));
	}

	public synchronized Map<String, String> deviceAfterLogin(String deviceAppId) {
		return devicesAfterLogin.get(deviceAppId);
	}

	// ---------------- settings ----------------

	/**
	 * A setting: the value set() here, else System property "palm.backend." + name, else the default.
	 * Settings in use: newestVersion (default none: no upgrade is offered), upgradeMode (default "O"),
	 * upgradeApk (default "palm-upgrade.apk", a file under data/files).
	 */
	public synchronized String setting(String name, String defaultValue) {
		String value = settings.get(name);
		return value != null ? value : System.getProperty("palm.backend." + name, defaultValue);
	}

	public synchronized void set(String name, String value) {
		settings.put(name, value);
	}
}
