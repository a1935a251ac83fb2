package com.brarivio.palm.backend;

import com.priraro.common.CryptoUtils;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's backend: the account area's methods — image captcha (1005), Login (1001), device after
 * login (1002), current account by token (1008), registration (1046 ×3, 1006, 1047), SMS codes by BHT (1048) and
 * forgotten password (1049).
 */
public class AccountMethods {

	/** 业务校验不通过 */
	static final int CODE_REFUSED = 98;

	/** 验证码字符的 3×5 点阵（每行 3 位，自上而下），与 BackendState.newCaptcha 的字符表一一对应 */
	private static final String GLYPH_CHARS = "23456789ABCDEFGHJKLMNPQRSTUVWXYZ";
	private static final String[] GLYPHS = { "111001111100111", "111001111001111", "101101111001001",
			"111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111",
			"010101111101101", "110101110101110", "011100100100011", "110101101101110", "111100110100111",
			"111100110100100", "011100101101011", "101101111101101", "001001001101010", "101101110101101",
			"100100100100111", "101111101101101", "101111111111101", "110101110100100", "111101101111001",
			"110101110101101", "011100010001110", "111010010010010", "101101101101111", "101101101101010",
			"101101111111101", "101101010101101", "101101010010010", "111001010100111" };

	static void register(StandInServer s) {
		// 图片验证码：为 deviceAppId 生成新文字并画成 PNG
		s.register("DrawVerificationCodeAppImage", call -> {
			String deviceAppId = call.field("deviceAppId");
			if (empty(deviceAppId)) {
				return Call.reply(1, "缺少deviceAppId");
			}
			return captchaImage(call.state().newCaptcha(deviceAppId));
		});

		// 登录：验证码（一次有效）、平台密钥、账号密码（AES）
		s.register("Login", call -> {
			BackendState state = call.state();
			String deviceAppId = call.field("deviceAppId");
			String captcha = state.captcha(deviceAppId);
			if (captcha != null) {
				// 每张验证码只用于一次登录尝试
				state.newCaptcha(deviceAppId);
			}
			if (captcha == null || !captcha.equalsIgnoreCase(trim(call.field("verificationCode")))) {
				return Call.reply(CODE_REFUSED, "验证码错误");
			}
			if (!CryptoUtils.getOauthKey().equals(call.field("platformSecret"))) {
				return Call.reply(CODE_REFUSED, "平台密钥错误");
			}
			BackendState.Account account = state.account(call.decode("accountCode"));
			if (account == null || account.password == null || !account.password.equals(call.decode("accountPassword"))) {
				return Call.reply(CODE_REFUSED, "用户名或密码错误");
			}
			Map<String, Object> answer = accountReply(account, "登录成功");
			answer.put("tokenId", state.issueToken(account));
			return answer;
		});

		// 登录后记录设备
		s.register("RegistryLoginAccountInfo", call -> {
			if (call.account() == null) {
				return Call.tokenFail();
			}
			call.state().registerDeviceAfterLogin(call.field("deviceAppId"), call.fields());
			return Call.reply(200, "设备信息已记录");
		});

		// 按 tokenId 取当前账号
		s.register("GetCurrentCoreAccountByTokenId", call -> {
			BackendState.Account account = call.account();
			return account == null ? Call.tokenFail() : accountReply(account, "查询成功");
		});

		// 注册第一步：手机号未注册
		s.register("CheckUnRegistryAccount", call -> {
			String phone = call.field("personalMobileNo");
			if (!isPhone(phone)) {
				return Call.reply(CODE_REFUSED, "手机号码格式不正确");
			}
			if (call.state().accountByPhone(phone) != null) {
				return Call.reply(CODE_REFUSED, "该手机号已注册");
			}
			return Call.reply(200, "该手机号可以注册");
		});

		// 短信验证码：registry 要求号码未注册，modifypassword 要求号码已注册
		s.register("SendSMSVerificationCode", call -> sendSms(call, call.field("mobileNo"),
				"modifypassword".equals(call.field("functionType"))));

		// 短信验证码（BHT）：registryAfter 要求号码已注册（忘记密码），registryBefore 要求号码未注册（换绑手机）
		s.register("SendSMSVerificationCodeByBHT", call -> sendSms(call, call.field("mobileNo"),
				"registryAfter".equals(call.field("type"))));

		// 注册第二步：核对短信验证码
		s.register("CheckAndGoToRegistryAccount", call -> {
			if (!smsCodeMatches(call, call.field("mobileNo"))) {
				return Call.reply(CODE_REFUSED, "短信验证码错误");
			}
			return Call.reply(200, "验证码正确");
		});

		// 注册第三步：用户名未被占用（明文）
		s.register("CheckUnRegistryAccountCode", call -> {
			String accountCode = trim(call.field("accountCode"));
			if (empty(accountCode)) {
				return Call.reply(CODE_REFUSED, "用户名不能为空");
			}
			if (call.state().account(accountCode) != null) {
				return Call.reply(CODE_REFUSED, "该用户名已被注册");
			}
			return Call.reply(200, "该用户名可以使用");
		});

		// 注册第四步：建账号（用户名、密码为 AES）
		s.register("RegisterCoreAccount", call -> {
			BackendState state = call.state();
			String phone = call.field("personalMobileNo");
			String accountCode = call.decode("accountCode");
			String password = call.decode("accountPassword");
			if (!smsCodeMatches(call, phone)) {
				return Call.reply(CODE_REFUSED, "短信验证码错误");
			}
			if (empty(accountCode) || empty(password)) {
				return Call.reply(CODE_REFUSED, "用户名或密码不能为空");
			}
			synchronized (state) {
				if (state.account(accountCode) != null) {
					return Call.reply(CODE_REFUSED, "该用户名已被注册");
				}
				if (state.accountByPhone(phone) != null) {
					return Call.reply(CODE_REFUSED, "该手机号已注册");
				}
				BackendState.Account account = state.addAccount(accountCode);
				account.accountName = accountCode;
				account.password = password;
				account.phone = phone;
				state.set("lastRegistered." + call.field("deviceAppId"), accountCode);
			}
			return Call.reply(200, "注册成功");
		});

		// 忘记密码：短信验证码正确后设新密码（AES）
		s.register("ForgotAccountPassword", call -> {
			String phone = call.field("personalMobileNo");
			BackendState.Account account = call.state().accountByPhone(phone);
			if (account == null) {
				return Call.reply(CODE_REFUSED, "该手机号未注册");
			}
			if (!smsCodeMatches(call, phone)) {
				return Call.reply(CODE_REFUSED, "短信验证码错误");
			}
			String password = call.decode("accountPassword");
			if (empty(password)) {
				return Call.reply(CODE_REFUSED, "密码不能为空");
			}
			synchronized (call.state()) {
				account.password = password;
			}
			return Call.reply(200, "密码已重置");
		});
	}

	/** 最近一次从该设备（deviceAppId）注册的账号；没有时为 null（注册后、登录前的身份绑定用） */
	static BackendState.Account lastRegistered(Call call) {
		return call.state().account(call.state().setting("lastRegistered." + call.field("deviceAppId"), null));
	}

	private static Object sendSms(Call call, String phone, boolean mustBeRegistered) throws Exception {
		if (!isPhone(phone)) {
			return Call.reply(CODE_REFUSED, "手机号码格式不正确");
		}
		boolean registered = call.state().accountByPhone(phone) != null;
		if (registered != mustBeRegistered) {
			return Call.reply(CODE_REFUSED, registered ? "该手机号已注册" : "该手机号未注册");
		}
		call.state().sendSmsCode(phone);
		return Call.reply(200, "短信验证码已发送");
	}

	static boolean smsCodeMatches(Call call, String phone) {
		String sent = call.state().smsCode(phone);
		return sent != null && sent.equals(trim(call.field("verificationCode")));
	}

	/** LoginBean 的账号字段；身份绑定后 memberId 为 "M"+accountId，未绑定为空 */
	private static Map<String, Object> accountReply(BackendState.Account account, String message) {
		Map<String, Object> answer = Call.reply(200, message);
		answer.put("accountId", account.accountId);
		answer.put("accountCode", account.accountCode);
		answer.put("maskAccountCode", mask(account.accountCode, 1, 1));
		answer.put("accountName", empty(account.realName) ? account.accountName : account.realName);
		answer.put("personalMobileNo", account.phone);
		answer.put("maskPersonalMobileNo", mask(account.phone, 3, 4));
		answer.put("maskExchangeMobileNo", mask(account.phone, 3, 4));
		answer.put("certificateType", account.certificateType);
		answer.put("certificateNumber", account.certificateNumber);
		answer.put("memberId", empty(account.certificateNumber) ? "" : "M" + account.accountId);
		answer.put("photoUrl", account.photoUrl);
		return answer;
	}

	/** 保留前 head 位和后 tail 位，中间换成 * */
	static String mask(String text, int head, int tail) {
		if (text == null || text.length() <= head + tail) {
			return text;
		}
		StringBuilder masked = new StringBuilder(text.substring(0, head));
		for (int i = head; i < text.length() - tail; i++) {
			masked.append('*');
		}
		return masked.append(text.substring(text.length() - tail)).toString();
	}

	/** 验证码文字画成 PNG：每个点阵格 4px，深色字浅色底 */
	private static byte[] captchaImage(String text) throws Exception {
		int cell = 4;
		BufferedImage image = new BufferedImage((text.length() * 4 + 1) * cell, 7 * cell, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(0xE3F2FD));
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		g.setColor(new Color(0x0D47A1));
		for (int i = 0; i < text.length(); i++) {
			String glyph = GLYPHS[GLYPH_CHARS.indexOf(text.charAt(i))];
			for (int bit = 0; bit < 15; bit++) {
				if (glyph.charAt(bit) == '1') {
					g.fillRect((1 + i * 4 + bit % 3) * cell, (1 + bit / 3) * cell, cell, cell);
				}
			}
		}
		g.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return png.toByteArray();
	}

	static boolean isPhone(String phone) {
		return phone != null && phone.matches("1[3-9]\\d{9}");
	}

	private static boolean empty(String text) {
		return text == null || text.isEmpty();
	}

	private static String trim(String text) {
		return text == null ? null : text.trim();
	}
}
