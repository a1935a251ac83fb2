/*
 * Builds the server endpoint URLs and the common request parameter maps for the app. Each URL
 * getter joins the shared SERVER_IP address to one of four base paths (main app, self-survey,
 * activity and image site) and then an action path. The parameter builders fill a map with device
 * and version fields from App, and two of them add a fresh random sn and its hashcode. urlJoint
 * turns a URL and a parameter map into a query string. Nothing is cached, so every call rebuilds
 * its string or map from the current state.
 */
package com.brarivio.palm.constant;

import com.priraro.common.CryptoUtils;
import com.brarivio.palm.App;
import com.brarivio.palm.utils.CheckUtil;
import com.brarivio.palm.utils.SharePreferenceUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class URLConstant {
	/**
	 * Not final, and every getter reads it at call time, so reassigning it moves all URLs built
	 * afterwards. It has no trailing slash; each base path supplies its own leading slash.
	 */
	public static String SERVER_IP = "https://app.server.example";
	
	/**
	 * 返回项目路径
	 */
	public static String getProjectUrl() {
		// The trailing slash lets the action getters append paths without a leading slash, e.g.
		// getLoginUrl gives SERVER_IP +
		// "/GalaxyLifeApp/webservice/sn/protable/lifeAppSecurityWebServiceAction.do".
		return SERVER_IP + "/GalaxyLifeApp/";
	}

	/**
	 * 返回项目路径
	 */
	public static String getProjectUrl2() {
		// Base for the self-survey getters further down, from getReportCaseByTel through
		// getSelfClaimsUrl.
		return SERVER_IP + "/GalaxyLifeAppSelfSurvey/";
	}

	/**
	 * 返回项目路径
	 */
	public static String getActivityProjectUrl() {
		return SERVER_IP + "/GalaxyLifeAppActivity/";
	}

	/**
	 * 得到网站的URL
	 */
	public static String getWebSiteUrl() {
		// Unlike getProjectUrl there is no trailing slash, so a caller appending a path must add
		// the separator itself.
		return SERVER_IP + "/GalaxyLifeApp";
	}

	/**
	 * 得到图片站点的URL
	 */
	public static String getImgWebSiteUrl() {
		return SERVER_IP + "/GalaxySky";
	}

	/** 登陆 */
	public static String getLoginUrl() {
		// Many getters below return this same security action URL. Each builds its own string, so
		// changing this path does not change the others.
		return getProjectUrl() + "webservice/sn/protable/lifeAppSecurityWebServiceAction.do";
	}

	/** Get Verification Code */
	public static String getImageCodeUrl() {
		return getProjectUrl() + "before_toolkit/verificationCodeGeneratorAction.do";
	}

	/** 主页数据列表 */
	public static String getMainListUrl() {
		return getProjectUrl() + "webservice/sn/protable/lifeAppProductWebServiceAction.do";
	}

	/** login and  提供用户所关注的信息和目录*/
	public static String getAccountUrl() {
		return getProjectUrl() + "webservice/sn/protable/lifeAppSecurityWebServiceAction.do";
	}

	/** 注册身份信息验证 */
	public static String getNewAccountUrl() {
		return getProjectUrl() + "webservice/sn/protable/lifeAppSecurityWebServiceAction.do";
	}

	/** 注册验证，保留返回的认证码 */
	public static String getRegisterPhoneInfoUrl() {
		return getProjectUrl() + "webservice/sn/protable/lifeAppSecurityWebServiceAction.do";
	}

	/** 注册账号信息 */
	public static String getRegisterBeforeLoginUrl() {
		return getProjectUrl() + "webservice/sn/protable/lifeAppSecurityWebServiceAction.do";
	}

	/** 客户退出系统 */
	public static String getLogoutUrl() {
		return getProjectUrl() + "webservice/sn/protable/lifeAppSecurityWebServiceAction.do";
	}

	/** 发送短信验证码 */
	public static String getSendSMSVerificationCodeUrl() {
		// Unlike most endpoints here, this path has no ".do" suffix.
		return getProjectUrl() + "webservice/sn/beforelogin/verificationCodeGeneratorWebServiceAction";
	}

	/** 到dreamcard首页 */
	public static String getWebBrowserDispatcherDreamCard() {
		return getProjectUrl() + "webservice/sn/protable/webBrowserDispatcher";
	}

	/** 登录前的浏览器页面派发 */
	public static String getWebBrowserDispatcher() {
		return getProjectUrl() + "webservice/sn/beforelogin/webBrowserDispatcher";
	}

	/**
	 * 把参数拼接到链接后面
	 */
	public static String urlJoint(String url, Map<String, String> map) {
		// The parameters are appended in the map's iteration order, which a HashMap does not fix.
		// Keys and values are not URL-encoded, and a null value is appended as the text "null". An
		// empty map returns the URL unchanged.
		StringBuffer endUrl = new StringBuffer(url);
		boolean isFirst = true;// 判断是否是第一个
		Set<Map.Entry<String, String>> entrySet = map.entrySet();
		for (Map.Entry<String, String> entry : entrySet) {
			// The first pair gets "?" only when the URL has no "?" yet; every other pair gets "&".
			// So "u" with {a=1} gives "u?a=1", but getExchangeShareUrl, which ends in "?", gives
			// "...do?&a=1".
			if (isFirst && !url.contains("?")) {
				isFirst = false;
				endUrl.append("?");
			} else {
				endUrl.append("&");
			}
			endUrl.append(entry.getKey());
			endUrl.append("=");
			endUrl.append(entry.getValue());
		}
		return endUrl.toString();
	}

	public static HashMap<String, String> getBaseParameter() {
		// A new UUID on every call means each request map carries its own sn, and the hashcode is
		// tied to that sn.
		String sn = UUID.randomUUID().toString();
		// The hashcode is computed for the method "Default". Replacing "method" in the returned
		// map leaves a hashcode that was made for "Default".
		String method = "Default";
		String hashcode = CryptoUtils.generateSNHash(sn, method, App.platformId);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("method", method);
		params.put("platformId", App.platformId);
		params.put("sn", sn);
		params.put("hashcode", hashcode);
		// This call and the other device fields need App.getInstance() to be available when the
		// method runs.
		params.put("deviceAppId", App.getInstance().getDeviceAppId());
		params.put("deviceType", "Android");
		params.put("appVersion", App.getInstance().getVersionName());
		params.put("appChannel", App.getInstance().getAppChannel());
		return params;
	}

	/** 自助理赔需要的sn和其他字段 */
	public static HashMap<String, Object> getSelfClaimsParameter(String method) {

		// Returns null rather than a map when CheckUtil.isEmpty rejects the method, so callers
		// must check the result before adding to it.
		if(CheckUtil.isEmpty(method)){
			return null;
		}
		String sn = UUID.randomUUID().toString();
		// Unlike getBaseParameter, the hash uses the caller's method, so sn, method and platformId
		// in this map all match the hashcode.
		String hashcode = CryptoUtils.generateSNHash(sn, method, App.platformId);
		// The token is read from the "brarivio_services_user_sp" preferences on every call, so a
		// token saved later is picked up by the next request.
		String tokenId = (String) SharePreferenceUtil.getAttributeByKey(App.getInstance(), "brarivio_services_user_sp",
				KeyConstant.tokenId, 0);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("method", method);
		params.put("sn", sn);
		params.put("platformId", App.platformId);
		params.put("hashcode", hashcode);
		params.put("tokenId", tokenId);
		params.put("deviceAppId", App.getInstance().getDeviceAppId());
		params.put("deviceType", "Android");
		params.put("appVersion", App.getInstance().getVersionName());
		// This map adds tokenId and mode but, unlike getBaseParameter, has no appChannel.
		params.put("mode", "json");
		return params;
	}

	/** Get other parameters in the server */
	public static HashMap<String, Object> getParameter() {
		// Holds only the platform and device fields, with no sn, hashcode or method.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("platformId", App.platformId);
		params.put("deviceAppId", App.getInstance().getDeviceAppId());
		params.put("deviceType", "Android");
		params.put("appVersion", App.getInstance().getVersionName());
		params.put("appChannel", App.getInstance().getAppChannel());
		return params;
	}

	/** 外部请求连接派发 根据类型进行页面连接请求 */
	public static String getExchangeDispatcher() {
		// The dispatch action has its own path, separate from the security action that most
		// getters share.
		return getProjectUrl() + "webservice/sn/protable/exchangeSystemDispatcher.do";
	}

	/** 修改密码 */
	public static String getChangePasswordUrl() {
		return getProjectUrl() + "webservice/sn/protable/lifeAppSecurityWebServiceAction.do";
	}

	/** 修改第一次验证动态密码 */
	public static String getValidatePasswordChangeUrl() {
		return getProjectUrl() + "webservice/sn/protable/lifeAppSecurityWebServiceAction.do";
	}

	/** 检测版本更新 */
	public static String getCheckAppVersionUrl() {
		return getProjectUrl() + "webservice/sn/protable/lifeAppSecurityWebServiceAction.do";
	}

	/** 上传面部照片 */
	public static String getUploadFacePhotoUrl() {
		return getProjectUrl() + "webservice/sn/protable/lifeAppSecurityWebServiceAction.do";
	}

	/** 意见反馈 */
	public static String getFeedbackUrl() {
		return getProjectUrl() + "webservice/sn/protable/lifeAppSecurityWebServiceAction.do";
	}

	/** 提供安心保 */
	public static String getAnXinBaoUrl() {
		return getProjectUrl() + "webservice/sn/protable/lifeAppProductWebServiceAction.do";
	}

	/** 保存需要分享的信息 */
	public static String getSaveShareInfoUrl() {
		return getProjectUrl() + "webservice/sn/protable/lifeAppShareInformationAction.do";
	}

	/** 分享转跳 */
	public static String getExchangeShareUrl() {
		// The trailing "?" makes urlJoint start with "&", giving "?&key=value".
		return getProjectUrl() + "web/protable/lifeAppShareInformationAction.do?";
	}

	/** 获取我的资产列表 */
	public static String getMyPropertyList() {
		return getProjectUrl() + "webservice/sn/protable/lifeAppAssetWebServiceAction.do";
	}

	/** 获取绑定账号信息 */
	public static String getBindAccountIdentityInitPageView() {
		return getProjectUrl() + "webservice/sn/protable/lifeAppSecurityWebServiceAction.do";
	}

	/** 绑定账号TypeAccount */
	public static String getBindAccountIdentity() {
		return getProjectUrl() + "webservice/sn/protable/lifeAppSecurityWebServiceAction.do";
	}

	/** 客户未登录时注册账号直接绑定账号 */
	public static String getBindAccountIdentityBeforeLogin() {
		return getProjectUrl() + "webservice/sn/protable/lifeAppRegistryWebServiceAction.do";
	}

	/** 获取优惠券商家列表 */
	public static String getCouponCardShopListUrl() {
		// All five coupon getters return this same activity-project action URL.
		return getActivityProjectUrl() + "webservice/sn/protable/lifeAppActivityCouponAction.do";
	}

	/** 获取优惠券订单列表 */
	public static String getCouponOrderListUrl() {
		return getActivityProjectUrl() + "webservice/sn/protable/lifeAppActivityCouponAction.do";
	}

	/** 获取优惠券订单详情 */
	public static String getCouponOrderDetailUrl() {
		return getActivityProjectUrl() + "webservice/sn/protable/lifeAppActivityCouponAction.do";
	}

	/** 获取优惠券详情 */
	public static String getCouponDetailUrl() {
		return getActivityProjectUrl() + "webservice/sn/protable/lifeAppActivityCouponAction.do";
	}

	/** 优惠券购买生成订单 */
	public static String getPurchaseCouponCardUrl() {
		return getActivityProjectUrl() + "webservice/sn/protable/lifeAppActivityCouponAction.do";
	}

	/** 获取弹屏广告信息 */
	public static String getAdsScreenPopGroupUrl() {
		return getProjectUrl() + "webservice/sn/protable/lifeAppAdsScreenPopAction.do";
	}

	/** 上传弹屏广告日志 */
	public static String getUploadAdsScreenPopGroupLog() {
		return getProjectUrl() + "webservice/sn/protable/lifeAppAdsScreenPopAction.do";
	}

	/** 获取桥接广告投放信息 */
	public static String getBridageAdsLaunch() {
		return getProjectUrl() + "webservice/sn/protable/lifeAppBridgeAdsLaunchAction.do";
	}

	/** 客户根据手机号获取保单申请信息请求接口 */
	public static String getReportCaseByTel() {
		// All self-survey getters from here to getSelfClaimsUrl return this same action URL under
		// the getProjectUrl2 base.
		return getProjectUrl2() + "webservice/sn/protable/appLifeSelfSurveyWebServiceAction.do";
	}

	/** 获取保单的信息 */
	public static String getPolicyInformationByReportId() {
		return getProjectUrl2() + "webservice/sn/protable/appLifeSelfSurveyWebServiceAction.do";
	}

	/** 批量获取最新消息获取消息 */
	public static String getNewMessagesByReportIdsAndTelNo() {
		return getProjectUrl2() + "webservice/sn/protable/appLifeSelfSurveyWebServiceAction.do";
	}

	/** 获取开户银行字典 */
	public static String getDepositBankDictionaries() {
		return getProjectUrl2() + "webservice/sn/protable/appLifeSelfSurveyWebServiceAction.do";
	}

	/** 获取城市或银行分层字典 */
	public static String getCityOrBankDictionaries() {
		return getProjectUrl2() + "webservice/sn/protable/appLifeSelfSurveyWebServiceAction.do";
	}

	/** 入口开始 */
	public static String getSelfSurveyFlowConfigurer() {
		return getProjectUrl2() + "webservice/sn/protable/appLifeSelfSurveyWebServiceAction.do";
	}

	/** 发送支付信息 */
	public static String getSendPaymentInformation() {
		return getProjectUrl2() + "webservice/sn/protable/appLifeSelfSurveyWebServiceAction.do";
	}

	/** 自助理赔 */
	public static String getSelfClaimsUrl() {
		return getProjectUrl2() + "webservice/sn/protable/appLifeSelfSurveyWebServiceAction.do";
	}

	/** Verification phone number */
	public static String getVerificationPhoneUrl() {
		// This getter and the four after it share the registry action, as
		// getBindAccountIdentityBeforeLogin does.
		return getProjectUrl() + "webservice/sn/protable/lifeAppRegistryWebServiceAction.do";
	}

	/** Verification code verification */
	public static String getVerificationCodeUrl() {
		return getProjectUrl() + "webservice/sn/protable/lifeAppRegistryWebServiceAction.do";
	}

	/** Send verification code */
	public static String getSendVerificationCodefromBHT() {
		return getProjectUrl() + "webservice/sn/protable/lifeAppRegistryWebServiceAction.do";
	}

	/** Forgot your account password */
	public static String getForgotAccountPassword() {
		return getProjectUrl() + "webservice/sn/protable/lifeAppRegistryWebServiceAction.do";
	}

	/** Forgot Password To Change The Phone Number */
	public static String getUpdateRegistryPersonalMobileNo() {
		return getProjectUrl() + "webservice/sn/protable/lifeAppRegistryWebServiceAction.do";
	}

	/** 发送聊天消息 */
	public static String getSendChatMessageFromOCS() {
		// Returns only the project base with its trailing slash and no action path.
		return getProjectUrl();
	}
}
