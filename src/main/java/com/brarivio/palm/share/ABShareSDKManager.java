/*
 * Shows a share dialog for several social platforms and reports each share attempt to the server.
 * doABShareSDK stores the content, URL and config id in fields, calls jointUrl to build the final
 * target URL and a fresh sn, then opens BMShare with one listener shared by all platforms. When
 * that listener's onPreShare fires, goSaveShareInformation sends the stored content, config id and
 * sn with the platform's channel code. The same sn therefore appears both in the shared URL and in
 * the saved record. Each call overwrites the fields, so a new share replaces the previous share's
 * state.
 */
package com.brarivio.palm.share;

import android.content.Context;
import android.widget.Toast;

import cn.bmob.social.share.core.BMShareListener;
import cn.bmob.social.share.core.ErrorInfo;
import cn.bmob.social.share.core.data.BMPlatform;
import cn.bmob.social.share.core.data.ShareData;
import cn.bmob.social.share.core.util.Util;
import cn.bmob.social.share.view.BMShare;

import com.priraro.common.CryptoUtils;
import com.brarivio.palm.App;
import com.brarivio.palm.R;
import com.brarivio.palm.constant.CommandID;
import com.brarivio.palm.constant.KeyConstant;
import com.brarivio.palm.constant.URLConstant;
import com.brarivio.palm.utils.CheckUtil;
import com.brarivio.palm.utils.NetStatusUtil;
import com.brarivio.palm.utils.SharePreferenceUtil;

import framework.bean.Request;

import java.util.HashMap;
import java.util.UUID;

public class ABShareSDKManager {
	/**
	 * Single shared instance, created lazily by getInstance; the public constructor still allows
	 * separate instances.
	 */
	private static ABShareSDKManager instance = null;
	private Context context;
	private String share_content = "";
	private String share_url = "";
	private String share_config_id = "";
	/**
	 * Random id made per share in jointUrl; it is used as messageId in the URL and as sn,
	 * messageId and hash input in the save request.
	 */
	private String sn = "";

	public ABShareSDKManager(Context context) {
		this.context = context;
	}

	/**
	 * The latest caller's Context is kept, so the dialog and toasts show on the screen that shares.
	 */
	public static synchronized ABShareSDKManager getInstance(Context context) {
		if (instance == null) {
			instance = new ABShareSDKManager(context);
		}
		instance.context = context;
		return instance;
	}

	/**
	 * share_url may be empty, and then a template page URL is built; otherwise its placeholders
	 * are filled in. The fields must be set before jointUrl runs, because it reads share_url and
	 * share_config_id from them.
	 */
	public void doABShareSDK(final String share_content, String share_url, String share_img_url, String share_config_id) {
		this.share_content = share_content;
		this.share_config_id = share_config_id;
		this.share_url = share_url;

		// 组合URL
		jointUrl();

		// 设置数据
		ShareData shareData = new ShareData();
		shareData.setTitle(context.getString(R.string.app_name));
		shareData.setDescription("示例助手");
		shareData.setText(share_content);
		// Uses the field, not the parameter, because jointUrl has replaced it with the finished
		// URL.
		shareData.setTarget_url(this.share_url);
		shareData.setImageUrl(share_img_url);

		// 接受分享状态
		BMShareListener whiteViewListener = new BMShareListener() {
			@Override
			public void onPreShare() {
				// BMShare.BM_PlATFORM names the chosen platform. Each known platform posts its own
				// channel code, and any other value records nothing. The record is sent before the
				// share result is known.
				switch (BMShare.BM_PlATFORM) {
				case PLATFORM_SINAWEIBO:	// 微博
					goSaveShareInformation("100");
					break;
				case PLATFORM_QZONE:		// QQ空间  
					goSaveShareInformation("104");
					break;
				case PLATFORM_WECHAT:		// 微信
					goSaveShareInformation("101");
					break;
				case PLATFORM_QQ:			// QQ
					goSaveShareInformation("103");
					break;
				case PLATFORM_MESSAGE:		// 短信
					goSaveShareInformation("106");
					break;
				case PLATFORM_EMAIL:		// 电子邮件
					goSaveShareInformation("107");
					break;
				case PLATFORM_WECHATMOMENTS:// 朋友圈
					goSaveShareInformation("102");
					break;
				}
				Util.dismissDialog();
			}

			@Override
			public void onSuccess() {
				Util.dismissDialog();
				Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onError(ErrorInfo info) {
				Util.dismissDialog();
				Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancel() {
				Util.dismissDialog();
			}
		};

		// 显示窗体
		BMShare bmshare = new BMShare(context, R.style.shareDialogTheme);
		bmshare.setShareData(shareData);
		bmshare.addListener(BMPlatform.PLATFORM_WECHAT, whiteViewListener);
		bmshare.addListener(BMPlatform.PLATFORM_WECHATMOMENTS, whiteViewListener);
		bmshare.addListener(BMPlatform.PLATFORM_SINAWEIBO, whiteViewListener);
		bmshare.addListener(BMPlatform.PLATFORM_MESSAGE, whiteViewListener);
		bmshare.addListener(BMPlatform.PLATFORM_EMAIL, whiteViewListener);
		bmshare.addListener(BMPlatform.PLATFORM_QQ, whiteViewListener);
		bmshare.addListener(BMPlatform.PLATFORM_QZONE, whiteViewListener);
		bmshare.show();
	}
	
	/**
	 * 保存分享信息
	 */
	@SuppressWarnings("unchecked")
	private void goSaveShareInformation(String shareChannel) {
		String method = "SaveShareInformation";
		// The hash covers sn, the method name and App.platformId, so it matches the sn sent
		// alongside it.
		String hashcode = CryptoUtils.generateSNHash(sn, method, App.platformId);
		String tokenId = (String) SharePreferenceUtil.getAttributeByKey(App.getInstance(), "brarivio_services_user_sp", KeyConstant.tokenId, 0);

		Integer tag = CommandID.SAVE_SHARE_INFO;
		HashMap<String, Object> params = URLConstant.getParameter();

		// 组合参数
		params.put("method", method);
		params.put("sn", sn);
		params.put("hashcode", hashcode);
		params.put("mode", "json");
		params.put("messageId", sn);
		params.put("message", share_content);
		params.put("shareChannel", shareChannel);
		params.put("shareConfigId", share_config_id);
		params.put("tokenId", tokenId);

		Request request = new Request(tag, params);
		// Without a valid network the record is dropped, with no retry and no message.
		if (NetStatusUtil.isNetValid(context)) {
			App.getInstance().go(tag, request, null, false, false);
		}
	}
	
	/**
	 * 组合URL
	 */
	@SuppressWarnings("unchecked")
	private void jointUrl() {
		// A new UUID per share, so repeated shares of the same content get distinct message ids.
		sn = UUID.randomUUID().toString();
		// 获取用户的账号ID
		String accountId  = (String) SharePreferenceUtil.getAttributeByKey(App.getInstance(), "brarivio_services_user_sp", KeyConstant.accountId, 0);
		// TokenId
		String tokenId = (String) SharePreferenceUtil.getAttributeByKey(App.getInstance(), "brarivio_services_user_sp", KeyConstant.tokenId, 0);
		
		// With no URL given, the server's share template page is addressed by config id and the
		// new message id.
		if (CheckUtil.isEmpty(share_url)) {
			HashMap<String, String> map = new HashMap<>();
			map.put("method", "GetShareTemplateUIView");
			map.put("shareConfigId", share_config_id);
			map.put("messageId", sn);
			map.put("accountId", accountId);
			map.put("shareStat", "Y");
			map.put("deviceAppId", App.getInstance().getDeviceAppId());

			share_url = URLConstant.urlJoint(URLConstant.getExchangeShareUrl(), map);

		} else {
			// Each placeholder is replaced everywhere it appears. For example,
			// "{webSite}/s?m={messageId}" becomes the site URL followed by "/s?m=" and the new sn;
			// placeholders not listed here stay as written.
			share_url = share_url.replace("{webSite}", URLConstant.getWebSiteUrl());
			share_url = share_url.replace("{tokenId}", tokenId);
			share_url = share_url.replace("{accountId}", accountId);
			share_url = share_url.replace("{deviceAppId}", App.getInstance().getDeviceAppId());
			share_url = share_url.replace("{appDeviceId}", App.IMEI);
			share_url = share_url.replace("{messageId}", sn);
		}
	}
}
