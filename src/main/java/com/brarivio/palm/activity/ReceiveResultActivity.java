/*
 * Shows the outcome of claiming a coupon card and offers follow-up actions. initData reads the
 * serialized PurchaseCouponCardBean, the title and the marked price from the intent. initView
 * shows the success or the error panel depending on the bean's success flag. Button handlers close
 * this screen, and for some buttons also the coupon web and shop screens through their static
 * instance fields, before opening the card package or the shop. Sharing a successful claim opens a
 * share dialog whose pre-share callback reports the chosen channel to the server.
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
import com.brarivio.palm.bean.PurchaseCouponCardBean;
import com.brarivio.palm.constant.CommandID;
import com.brarivio.palm.constant.KeyConstant;
import com.brarivio.palm.constant.URLConstant;
import com.brarivio.palm.fragment.AppBaseFragment;
import com.brarivio.palm.utils.CheckUtil;
import com.brarivio.palm.utils.NetStatusUtil;
import com.brarivio.palm.utils.SharePreferenceUtil;
import com.brarivio.palm.view.MainActionBar;

import framework.bean.Request;

import java.util.HashMap;
import java.util.UUID;

/**
 * 优惠卡领取成功或失败之后的界面展示
 *
 */
public class ReceiveResultActivity extends AppBaseActivity implements
		View.OnClickListener {

	private MainActionBar actionBar;

	private LinearLayout llSucess;
	private TextView tvSuccessDes;
	private LinearLayout llError;
	private TextView tvErorDes;
	private TextView ll_receiveresult_tips;
	private LinearLayout ll_receiveresult_info;
	FragmentTransaction ft;
	AppBaseFragment currentFragment;
	// 优惠卡的信息
	private PurchaseCouponCardBean resultBean;
	// 标题
	private String title;

	// 划线价
	private String markPrice;
	
	/**
	 * Text of the share message. onClick builds it and goSaveShareInformation sends it as
	 * "message".
	 */
	private String shareContent;
	
	/**
	 * Random request serial; getShare and goSaveShareInformation each set a new one.
	 */
	private String sn;
	
	private String shareConfigId;
	
	private String url;

	@Override
	public int setViewId() {
		return R.layout.activity_receive_result;
	}

	@Override
	public void initView() {
		actionBar = (MainActionBar) findViewById(R.id.actionbar_receive_result);
		actionBar.setLeftIcon(R.drawable.btn_back_selector);
		actionBar.setRightGone();
		actionBar.setActionBarOnClickListener(this);

		llSucess = (LinearLayout) findViewById(R.id.ll_receiveresult_sucess);
		ll_receiveresult_info = (LinearLayout) findViewById(R.id.ll_receiveresult_info);
		tvSuccessDes = (TextView) findViewById(R.id.tv_receive_result_sucess_desc);
		findViewById(R.id.btn_receiveresult_sucess_iofo)
				.setOnClickListener(this);
		findViewById(R.id.btn_receiveresult_sucess_again)
				.setOnClickListener(this);
		findViewById(R.id.btn_receiveresult_sucess_share)
		.setOnClickListener(this);
		llError = (LinearLayout) findViewById(R.id.ll_receiveresult_error);
		tvErorDes = (TextView) findViewById(R.id.tv_receive_result_error_desc);
		ll_receiveresult_tips = (TextView) findViewById(R.id.ll_receiveresult_tips);

		findViewById(R.id.btn_receiveresult_error_again).setOnClickListener(
				this);

		// resultBean is set in initData; when it is empty, neither panel is shown and the title
		// stays unset.
		if (!CheckUtil.isEmpty(resultBean)) {
			String success = resultBean.getJsonSuccess();

			// Only the exact string "true" counts as success; anything else, including null, shows
			// the error panel.
			if ("true".equals(success)) {
				llSucess.setVisibility(View.VISIBLE);
				actionBar.setTitle("领取成功");
				tvSuccessDes.setText(resultBean.getMessage());
			} else {
				llError.setVisibility(View.VISIBLE);
				actionBar.setTitle("领取失败");
				tvErorDes.setText(resultBean.getMessage());
			}
		}

	}

	@Override
	public void initData() {

		Bundle bundle = getIntent().getExtras();

		resultBean = (PurchaseCouponCardBean) bundle.getSerializable("result");

		title = bundle.getString("title");

		markPrice = bundle.getString("markPrice");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 点击自己的卡包
		case R.id.btn_receiveresult_sucess_iofo:
			// The shop is not open when the coupon was claimed from the card package.
			finish();
			WebViewCouponActivity.instance.finish();
			if (CouponCardShopActivity.instance != null)
				CouponCardShopActivity.instance.finish();
			Intent intent = new Intent(ReceiveResultActivity.this,
					AccountCardPackageActivity.class);
			startActivity(intent);
			break;
		// 点击再领一张
		case R.id.btn_receiveresult_sucess_again:
			finish();
			WebViewCouponActivity.instance.finish();
			if (CouponCardShopActivity.instance != null)
				CouponCardShopActivity.instance.finish();
			// Once the coupon screens are finished, going back from the newly opened shop does not
			// return to them.
			Intent intent1 = new Intent(ReceiveResultActivity.this,
					CouponCardShopActivity.class);
			startActivity(intent1);
			break;
			
		case R.id.btn_receiveresult_sucess_share:
			// Sharing is offered only for a successful claim; for a failed claim this button does
			// nothing.
			String success = resultBean.getJsonSuccess();
			if("true".equals(success)){
				shareContent = "我在掌上安邦免费领取了 “"+title+"”，"
						+ "邀您一起来http://share.example/WelcomeLifeApp/";
				ShareData shareData = new ShareData();
				shareData.setTitle(getString(R.string.app_name));
				shareData.setDescription("掌上安邦");
				shareData.setText(shareContent);
				shareData.setTarget_url("http://share.example/WelcomeLifeApp/");
				// One listener serves every platform, and each of its callbacks dismisses the
				// share library's dialog.
				BMShareListener whiteViewListener = new BMShareListener() {
					
					@Override
					public void onSuccess() {
						Util.dismissDialog();
						Toast.makeText(getApp(), "分享成功", Toast.LENGTH_SHORT).show();
					}
					
					@Override
					public void onPreShare() {
					
						getShare();
						// BMShare.BM_PlATFORM is static state holding the platform just picked.
						// Each platform is mapped to a fixed channel code, and an unmatched
						// platform sends no report.
						switch (BMShare.BM_PlATFORM)
						{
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
						
						Util.dismissDialog();
					}
					
					@Override
					public void onError(ErrorInfo error) {
						Util.dismissDialog();
						Toast.makeText(getApp(), "分享失败", Toast.LENGTH_SHORT).show();
					}
					
					@Override
					public void onCancel() {
						Util.dismissDialog();
					}
				};
				
				BMShare share = new BMShare(this ,R.style.shareDialogTheme);
				share.setShareData(shareData);
				// Each of the seven platforms is bound to the same listener, so all of them report
				// through onPreShare.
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

		// 点击重新领取
		case R.id.btn_receiveresult_error_again:
			finish();
			Intent intentErrorAgain = new Intent(ReceiveResultActivity.this,
					CouponCardShopActivity.class);
			startActivity(intentErrorAgain);
			break;

		case R.id.acition_bar_left:
			finish();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Builds a SaveShareInformation request. A fresh UUID serves as both sn and messageId, and
	 * hashcode is derived from sn, the method name and the platform id. The share text, the
	 * channel code and the stored token go with it. The request is sent only when the network is
	 * available; otherwise it is dropped without notice.
	 */
	private void goSaveShareInformation(String shareChannel){
		sn = UUID.randomUUID().toString();
		String method = "SaveShareInformation";
		String hashcode = CryptoUtils.generateSNHash(sn, method,
				App.platformId);
		String tokenId=(String)SharePreferenceUtil.getAttributeByKey(App.getInstance(),"brarivio_services_user_sp", KeyConstant.tokenId, 0);
		
		// Command id 1022 is used both as the request tag and as the go() identifier.
		Integer tag = CommandID.SAVE_SHARE_INFO;
		HashMap<String, Object> params = URLConstant.getParameter();
		params.put("method", method);
		params.put("sn", sn);
		params.put("hashcode", hashcode);
		params.put("mode", "json");
		params.put("messageId", sn);
		params.put("message", shareContent);
		params.put("shareChannel", shareChannel);
		params.put("shareConfigId", "ExchangeShare");
		params.put("tokenId", tokenId);
		Request request = new Request(tag, params);
		if (NetStatusUtil.isNetValid(ReceiveResultActivity.this)) {
			App.getInstance().go(
					CommandID.SAVE_SHARE_INFO, request, null,
					false, false);
		}
	
	}
	
	/**
	 * Reads the stored account id and token, then collects the share-template request fields,
	 * keyed by a fresh UUID messageId, for joining onto the exchange share URL.
	 */
	private void getShare(){
		sn = UUID.randomUUID().toString();
		String accountId=(String)SharePreferenceUtil.getAttributeByKey(App.getInstance(),"brarivio_services_user_sp", KeyConstant.accountId, 0);
		String tokenId = (String) SharePreferenceUtil.getAttributeByKey(App.getInstance(),"brarivio_services_user_sp", KeyConstant.tokenId, 0);
		HashMap<String,String> map=new HashMap<String,String>();
		map.put("method", "GetShareTemplateUIView");
		map.put("shareConfigId", "ExchangeShare");
		map.put("messageId", sn);
		map.put("accountId", accountId);
		map.put("shareStat", "Y");
		map.put("deviceAppId", App.getInstance().getDeviceAppId());
		URLConstant.urlJoint(URLConstant.getExchangeShareUrl(), map);
	}

}
