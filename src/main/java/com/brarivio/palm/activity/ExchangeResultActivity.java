/*
 * Shows the outcome of a card exchange passed in through the launching intent and offers follow-up
 * actions. initData must run before initView, because initView reads resultBean to choose between
 * the success and failure layouts. The success branch also stores the detail URL, which a tap on
 * the order-details button later fills in and opens in WebViewActivity. The share button builds
 * share text from the passed worth and card type and opens a share dialog. Before each share, the
 * dialog's listener builds a template request and reports the chosen channel to the server through
 * goSaveShareInformation. The retry, try-again and back actions only finish the screen.
 */
package com.brarivio.palm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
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
import com.brarivio.palm.bean.ExchangeResultBean;
import com.brarivio.palm.constant.CommandID;
import com.brarivio.palm.constant.KeyConstant;
import com.brarivio.palm.constant.URLConstant;
import com.brarivio.palm.fragment.AppBaseFragment;
import com.brarivio.palm.util.AESUtil;
import com.brarivio.palm.utils.CheckUtil;
import com.brarivio.palm.utils.NetStatusUtil;
import com.brarivio.palm.utils.SharePreferenceUtil;
import com.brarivio.palm.utils.StringUtil;
import com.brarivio.palm.view.MainActionBar;

import framework.bean.Request;

import java.util.HashMap;
import java.util.UUID;

/**
 * 兑换结果页
 * 
 * @ClassFullName com.brarivio.palm.activity.ExchangeResultActivity
 */
public class ExchangeResultActivity extends AppBaseActivity implements View.OnClickListener {

	/**
	 * 自定义顶部actionBar
	 **/
	private MainActionBar actionBar;
	AppBaseFragment currentFragment;
	FragmentTransaction ft;
	private LinearLayout llSucess;
	private TextView tvSuccessDes;
	private LinearLayout llError;
	private TextView tvErorDes;

	// -----------传递过来的参数-----------------
	private ExchangeResultBean resultBean;
	/**
	 * Card type name and face value from the intent; both only feed the share text built in
	 * onClick.
	 */
	private String cardType;
	private int worth;
	/**
	 * Detail URL template taken from a successful result; onClick replaces its placeholders in
	 * place and stores the result back here.
	 */
	private String url;
	private String shareConfigId;
	private String shareContent;
	/**
	 * Message serial number; getShare and goSaveShareInformation each overwrite it with a new
	 * random UUID, so it holds whichever ran last.
	 */
	private String sn;

	@Override
	public int setViewId() {
		return R.layout.fragment_exchange_result;
	}

	@Override
	public void initData() {
		// 传递过来的, 卡券类型 及金额
		Bundle bundle = this.getIntent().getExtras();
		// The launching intent must carry extras. A missing key gives null for the bean and card
		// type and 0 for worth.
		resultBean = (ExchangeResultBean) bundle.getSerializable("result");
		cardType = bundle.getString("cardType");
		worth = bundle.getInt("worth");
	}

	@Override
	public void initView() {
		actionBar = (MainActionBar) super.findViewById(R.id.actionbar_exchange_result);
		actionBar.setLeftIcon(R.drawable.btn_back_selector);
		actionBar.setRightGone();
		actionBar.setActionBarOnClickListener(this);

		// 成功布局
		llSucess = (LinearLayout) super.findViewById(R.id.ll_exchangeresult_sucess);
		tvSuccessDes = (TextView) super.findViewById(R.id.tv_exchange_result_sucess_desc);
		findViewById(R.id.btn_exchangeresult_sucess_iofo).setOnClickListener(this);
		findViewById(R.id.btn_exchangeresult_sucess_again).setOnClickListener(this);
		findViewById(R.id.btn_exchangeresult_sucess_share).setOnClickListener(this);
		// 失败布局
		llError = (LinearLayout) super.findViewById(R.id.ll_exchangeresult_error);
		tvErorDes = (TextView) super.findViewById(R.id.tv_exchange_result_error_desc);
		findViewById(R.id.btn_exchangeresult_error_again).setOnClickListener(this);

		// 根据code判断是成功还是失败页面
		if (!CheckUtil.isEmpty(resultBean)) {
			String code = resultBean.getCode();
			// Only the string code "200" counts as success. Any other code, including null, shows
			// the failure layout with the server message.
			if ("200".equals(code)) {
				llSucess.setVisibility(View.VISIBLE);
				llError.setVisibility(View.GONE);
				actionBar.setTitle("兑换成功");
				tvSuccessDes.setText(resultBean.getMessage());
				url = resultBean.getDetailUri();
			} else {
				llError.setVisibility(View.VISIBLE);
				llSucess.setVisibility(View.GONE);
				tvErorDes.setText(resultBean.getMessage());
				actionBar.setTitle("兑换失败");
			}
		}

	}

	@Override
	public void onClick(View v) {
		// 订单详情
		Intent intent;
		Bundle bundle;
		switch (v.getId()) {
		case R.id.btn_exchangeresult_sucess_iofo:
			String tokenId = (String) SharePreferenceUtil.getAttributeByKey(this.getApp(),
					"brarivio_services_user_sp", KeyConstant.tokenId, 0);
			String accountId = (String) SharePreferenceUtil.getAttributeByKey(this.getApp(),
					"brarivio_services_user_sp", KeyConstant.accountId, 0);
			String key = CryptoUtils.getKey();
			// Placeholders are replaced one at a time. Because url is reassigned, a second tap
			// works on the already filled URL and finds nothing left to replace.
			url = StringUtil.getUrlReplaceToTarget(url, "{webSite}", URLConstant.getWebSiteUrl());
			url = StringUtil.getUrlReplaceToTarget(url, "{tokenId}", tokenId);
			// An empty account id is passed through as it is; otherwise it is AES-encoded with the
			// key from CryptoUtils.getKey.
			url = StringUtil.getUrlReplaceToTarget(url, "{accountId}",
					CheckUtil.isEmpty(accountId) ? accountId : AESUtil.encode(key, accountId));
			url = StringUtil.getUrlReplaceToTarget(url, "{appDeviceId}", App.IMEI);
			intent = new Intent(this, WebViewActivity.class);
			bundle = new Bundle();
			bundle.putString("title", "订单详情");
			bundle.putString("url", url);
			intent.putExtras(bundle);
			this.startActivity(intent);
			break;
		case R.id.btn_exchangeresult_sucess_again:// 再来一次
			finish();
			break;
		case R.id.btn_exchangeresult_sucess_share:// 分享
			String code = resultBean.getCode();
			// Sharing proceeds only for the success code; for any other code the tap does nothing.
			if ("200".equals(code)) {
				shareContent = "我在优享生活成功兑换了“价值" + worth + "元的" + cardType + "”，邀您一起来。http://app.example/WelcomeLifeApp/";
				ShareData shareData = new ShareData();
				shareData.setTitle(getString(R.string.app_name));
				shareData.setDescription("优享生活");
				shareData.setText(shareContent);
				shareData.setTarget_url("http://app.example/WelcomeLifeApp/");

				final BMShareListener whiteViewListener = new BMShareListener() {

					public void onPreShare() {
						// Each share attempt first builds the template request and then reports
						// the channel, and each step generates its own serial number.
						getShare();
						// 进入保存分享信息结口
						switch (BMShare.BM_PlATFORM) {
						case PLATFORM_SINAWEIBO:
							goSaveShareInformation("100");
							break;
						case PLATFORM_QZONE:
							goSaveShareInformation("104");
							break;
						case PLATFORM_WECHAT:
							goSaveShareInformation("101");
							break;
						case PLATFORM_QQ:
							goSaveShareInformation("103");
							break;
						case PLATFORM_MESSAGE:
							goSaveShareInformation("106");
							break;
						case PLATFORM_EMAIL:
							goSaveShareInformation("107");
							break;
						case PLATFORM_WECHATMOMENTS:
							goSaveShareInformation("102");
							break;
						default:
							break;
						}
						// The share library's dialog is dismissed here and again in each result
						// callback below.
						Util.dismissDialog();
					}

					public void onSuccess() {
						Util.dismissDialog();
						Toast.makeText(ExchangeResultActivity.this.getApp(), "分享成功", Toast.LENGTH_SHORT).show();
					}

					public void onError(ErrorInfo error) {
						Util.dismissDialog();
						Toast.makeText(ExchangeResultActivity.this.getApp(), "分享失败", Toast.LENGTH_SHORT).show();
					}

					public void onCancel() {
						Util.dismissDialog();

					}
				};
				final BMShare share = new BMShare(this, R.style.shareDialogTheme);
				share.setShareData(shareData);
				// 对平台监听单独处理
				share.addListener(BMPlatform.PLATFORM_WECHAT, whiteViewListener);
				share.addListener(BMPlatform.PLATFORM_WECHATMOMENTS, whiteViewListener);
				share.addListener(BMPlatform.PLATFORM_SINAWEIBO, whiteViewListener);
				share.addListener(BMPlatform.PLATFORM_MESSAGE, whiteViewListener);
				share.addListener(BMPlatform.PLATFORM_EMAIL, whiteViewListener);
				share.addListener(BMPlatform.PLATFORM_QQ, whiteViewListener);
				share.addListener(BMPlatform.PLATFORM_QZONE, whiteViewListener);
				share.show();
			}
			break;
		case R.id.btn_exchangeresult_error_again:// 再试一次
			finish();
			break;
		case R.id.acition_bar_left:// 返回
			finish();
			break;

		default:
			break;
		}

	}

	/**
	 * Builds a SaveShareInformation request whose hashcode is derived from a new serial number,
	 * the method name and the platform id. The request is sent only when NetStatusUtil reports a
	 * usable network; otherwise the report is dropped without any message.
	 */
	private void goSaveShareInformation(String shareChannel) {
		sn = UUID.randomUUID().toString();

		String method = "SaveShareInformation";
		String hashcode = CryptoUtils.generateSNHash(sn, method, App.platformId);
		String tokenId = (String) SharePreferenceUtil.getAttributeByKey(App.getInstance(),
				"brarivio_services_user_sp", KeyConstant.tokenId, 0);

		Integer tag = CommandID.SAVE_SHARE_INFO;
		HashMap<String, Object> params = URLConstant.getParameter();
		// 配置参数
		params.put("method", method);
		params.put("sn", sn);
		params.put("hashcode", hashcode);
		// 配置参数
		params.put("mode", "json");
		// The same serial number is used as both sn and messageId.
		params.put("messageId", sn);

		// Sends the text built in onClick, so shareContent must be set before this runs; the share
		// flow guarantees that.
		params.put("message", shareContent);
		// 分享渠道
		params.put("shareChannel", shareChannel);
		params.put("shareConfigId", "ExchangeShare");
		// 返回令牌
		params.put("tokenId", tokenId);
		Request request = new Request(tag, params);
		if (NetStatusUtil.isNetValid(this)) {
			App.getInstance().go(CommandID.SAVE_SHARE_INFO, request, null, false, false);
		}
	}

	/**
	 * Gathers the account id, token, device app id and a new serial number into query parameters
	 * for the share-template URL. It uses the same ExchangeShare config id as the channel report.
	 */
	private void getShare() {
		sn = UUID.randomUUID().toString();
		String accountId = (String) SharePreferenceUtil.getAttributeByKey(App.getInstance(),
				"brarivio_services_user_sp", KeyConstant.accountId, 0);
		String tokenId = (String) SharePreferenceUtil.getAttributeByKey(App.getInstance(),
				"brarivio_services_user_sp", KeyConstant.tokenId, 0);

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("method", "GetShareTemplateUIView");
		params.put("shareConfigId", "ExchangeShare");
		params.put("messageId", sn);
		params.put("accountId", accountId);
		params.put("shareStat", "Y");
		params.put("deviceAppId", App.getInstance().getDeviceAppId());
		URLConstant.urlJoint(URLConstant.getExchangeShareUrl(), params);
	}
}
