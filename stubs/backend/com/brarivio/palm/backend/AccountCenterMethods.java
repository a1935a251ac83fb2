package com.brarivio.palm.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Base64;
import java.util.Map;

/**
 * Stand-in for the app's backend: the account centre's methods (my account, logout, head picture, security centre, identity binding).
 * 需要 tokenId 的方法对未知或已退出的 token 回答 92。
 */
public class AccountCenterMethods {

	static void register(final StandInServer s) {
		// 退出登录：忘记 token
		s.register("Logout", call -> {
			if (call.account() == null) {
				return Call.tokenFail();
			}
			call.state().forgetToken(call.field("tokenId"));
			return Call.reply(200, "退出成功！");
		});

		// 账户综合信息：积分决定会员卡（data/account/card-levels.json）
		s.register("GetComplexAccountByTokenId", call -> {
			BackendState.Account account = call.account();
			if (account == null) {
				return Call.tokenFail();
			}
			Map<String, Object> answer = Call.reply(200, "查询成功", "maskAccountCode", AccountMethods.mask(account.accountCode, 1, 1),
					"exchangePoint", account.points);
			for (JSONObject level : data("card-levels.json").toJavaList(JSONObject.class)) {
				if (account.points >= level.getIntValue("minPoints")) {
					answer.put("cardLevel", level.getString("cardLevel"));
					answer.put("cardTypeText", level.getString("cardTypeText"));
				}
			}
			answer.put("photoUrl", account.photoUrl);
			answer.put("accountQRCodeUrl", call.server().fileUrl("account/qr.png"));
			return answer;
		});

		// 上传头像：facePhoto 为图片的 Base64，回答图片地址并记为账户的 photoUrl
		s.register("UploadFacePhoto", call -> {
			BackendState.Account account = call.account();
			if (account == null) {
				return Call.tokenFail();
			}
			String photo = call.field("facePhoto");
			if (photo == null || photo.isEmpty()) {
				return Call.reply(AccountMethods.CODE_REFUSED, "请选择头像图片");
			}
			synchronized (account) {
				account.photo = Base64.getDecoder().decode(photo.replace(' ', '+'));
				// 每次上传换一个地址，客户端的图片缓存不会显示旧头像
				account.photoUrl = call.server().url() + "/GalaxyLifeApp/facePhoto?method=GetFacePhoto&accountId="
						+ account.accountId + "&v=" + System.nanoTime();
			}
			return Call.reply(200, "头像上传成功", "photoUrl", account.photoUrl);
		});

		// 头像图片（GET photoUrl）
		s.register("GetFacePhoto", call -> {
			BackendState.Account account = call.state().accountById(call.field("accountId"));
			return account == null || account.photo == null ? Call.reply(404, "没有头像") : account.photo;
		});

		// 修改密码第一步：核对发往账户手机的短信验证码
		s.register("ValidatePasswordChange", call -> {
			BackendState.Account account = call.account();
			if (account == null) {
				return Call.tokenFail();
			}
			if (!AccountMethods.smsCodeMatches(call, account.phone) || !account.phone.equals(call.field("personalMobileNo"))) {
				return Call.reply(AccountMethods.CODE_REFUSED, "短信验证码不正确");
			}
			account.passwordChangeValidated = true;
			return Call.reply(200, "验证通过");
		});

		// 修改密码第二步：只在第一步通过后接受新密码（消息由客户端接上“修改密码成功”）
		s.register("ChangeAccountPassword", call -> {
			BackendState.Account account = call.account();
			if (account == null) {
				return Call.tokenFail();
			}
			String password = call.decode("accountPassword");
			if (!account.passwordChangeValidated) {
				return Call.reply(AccountMethods.CODE_REFUSED, "请先验证短信验证码");
			}
			if (password == null) {
				return Call.reply(AccountMethods.CODE_REFUSED, "请输入新密码");
			}
			account.password = password;
			account.passwordChangeValidated = false;
			return Call.reply(200, "");
		});

		// 修改手机号码：登录密码、新号码未被使用、发往新号码的短信验证码
		s.register("UpdateRegistryPersonalMobileNo", call -> {
			BackendState.Account account = call.account();
			if (account == null) {
				return Call.tokenFail();
			}
			String phone = call.field("personalMobileNo");
			if (!String.valueOf(account.password).equals(call.decode("accountPassword"))) {
				return Call.reply(AccountMethods.CODE_REFUSED, "登录密码不正确");
			}
			if (call.state().accountByPhone(phone) != null) {
				return Call.reply(AccountMethods.CODE_REFUSED, "该手机号码已注册");
			}
			if (!AccountMethods.smsCodeMatches(call, phone)) {
				return Call.reply(AccountMethods.CODE_REFUSED, "短信验证码不正确");
			}
			account.phone = phone;
			return Call.reply(200, "手机号码修改成功");
		});

		// 身份绑定页面的证件类型（data/account/certification-types.json）；未登录（无 token）也回答
		s.register("GetBindAccountIdentityInitPageView", call -> call.tokenExpired() ? Call.tokenFail()
				: Call.reply(200, "查询成功", "certificationTypes", data("certification-types.json")));

		// 登录后绑定身份
		s.register("BindAccountIdentity", call -> {
			BackendState.Account account = call.account();
			if (account == null) {
				return Call.tokenFail();
			}
			return bind(call, account, call.field("memberName"));
		});

		// 注册后、登录前绑定身份：带 token 时是该账号，否则是本设备最近注册的账号（AccountMethods 记下的）
		s.register("BindAccountIdentityBeforeLogin", call -> {
			BackendState.Account account = call.account() != null ? call.account() : AccountMethods.lastRegistered(call);
			if (account == null) {
				return Call.reply(AccountMethods.CODE_REFUSED, "没有找到刚注册的账户");
			}
			return bind(call, account, call.field("accountName"));
		});
	}

	private static Map<String, Object> bind(Call call, BackendState.Account account, String name) throws Exception {
		String type = call.field("certificateType");
		String number = call.field("certificateNumber");
		boolean known = false;
		for (JSONObject option : data("certification-types.json").toJavaList(JSONObject.class)) {
			known |= option.getString("optionKey").equals(type);
		}
		if (name == null || name.isEmpty() || number == null || number.isEmpty() || !known) {
			return Call.reply(AccountMethods.CODE_REFUSED, "请填写姓名、证件类型和证件号码");
		}
		if (account.certificateNumber != null) {
			return Call.reply(AccountMethods.CODE_REFUSED, "该账户已绑定身份信息");
		}
		for (BackendState.Account other : call.state().accounts()) {
			if (type.equals(other.certificateType) && number.equalsIgnoreCase(other.certificateNumber)) {
				return Call.reply(AccountMethods.CODE_REFUSED, "该证件已被其他账户绑定");
			}
		}
		account.realName = name;
		account.certificateType = type;
		account.certificateNumber = number;
		// 会员 id 与 Login 的 memberId 相同
		return Call.reply(200, "身份信息绑定成功", "primaryKey", "M" + account.accountId);
	}

	private static JSONArray data(String name) throws Exception {
		return JSON.parseArray(StandInServer.read("account/" + name));
	}
}
