/*
 * Base activity for fragment-hosting screens. In onCreate it stores the contexts and the support
 * fragment manager, then calls the subclass hooks initData and then initView, and it serves the
 * subclass layout id through getContentViewID. On resume, when App.SwitchHome is set and the
 * network is usable, it sends a version-check request and, if a token is stored, an account
 * request. Replies return through onSuccess, where a version check answered with code 200 starts
 * UpgradeApp. onCreate and finish both clear App.SwitchHome, so the next resume re-arms the flag
 * instead of sending requests.
 */
package com.brarivio.palm.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.priraro.common.CryptoUtils;
import com.brarivio.palm.App;
import com.brarivio.palm.bean.CheckAppVersionBean;
import com.brarivio.palm.bean.ScreenTip;
import com.brarivio.palm.constant.CommandID;
import com.brarivio.palm.constant.KeyConstant;
import com.brarivio.palm.constant.URLConstant;
import com.brarivio.palm.controller.impl.BaseFragmentActivity;
import com.brarivio.palm.listener.IFragmentActivityHandler;
import com.brarivio.palm.listener.IFragmentBackPresstedListener;
import com.brarivio.palm.selfclaims.SelfClaimsWebViewActivity;
import com.brarivio.palm.selfclaims.SelfConstant;
import com.brarivio.palm.upgradeApp.UpgradeApp;
import com.brarivio.palm.utils.CheckUtil;
import com.brarivio.palm.utils.Logger;
import com.brarivio.palm.utils.NetStatusUtil;
import com.brarivio.palm.utils.SharePreferenceUtil;

import framework.bean.Request;
import framework.bean.Response;

import java.util.HashMap;
import java.util.UUID;

/**
 * 
 * Fragment父类
 * 
 */
public abstract class AppBaseFragmentActivity extends BaseFragmentActivity implements IFragmentActivityHandler {

	protected Context applicationContext;
	protected Context baseContext;
	protected Context mContext;
	protected FragmentManager fragmentManager;
	private IFragmentBackPresstedListener currentFragment;

	public abstract void initData();

	public abstract void initView();

	public abstract int setViewId();
	
	static{
		// Runs once, at class initialization, so the library is loaded before any instance is
		// created.
		System.loadLibrary("CryptoUtils");
	}

	@Override
	protected void onResume() {
		// A cleared flag means the activity was just created or another one just finished: this
		// resume only sets it back to true, and the checks run on a later resume.
		if (App.SwitchHome) {
			//检测版本更新
			if (NetStatusUtil.isNetValid(this)) {
				goUpgradeApp();
				getNewAccountInfo();
			}
		}else {
			App.SwitchHome =true;
		}
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		App.SwitchHome =false;
		mContext = this;
		applicationContext = this.getApplicationContext();
		baseContext = this.getBaseContext();
		fragmentManager = this.getSupportFragmentManager();
		// initData runs before initView, so the views a subclass builds can use data it has
		// already prepared, such as CouponCardShopActivity's goodsList.
		initData();
		initView();
	}

	@Override
	public int getContentViewID() {
		return setViewId();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void setCurrentFragment(IFragmentBackPresstedListener currentFragment) {
		this.currentFragment = currentFragment;
	}
	private long mExitTime;  
	
	@Override  
	public void finish() {
		super.finish();
		// Cleared after finishing, so the activity resumed next only re-arms the flag and skips
		// the update checks.
		App.SwitchHome =false;
	}

	private final TipsLoader tips = new TipsLoader();

	protected void setTips(WebView tipWebView, String tipCode) {
		// Delegates to the single TipsLoader, passing this activity as the context.
		tips.setTips(this, tipWebView, tipCode);
	}

	private void goUpgradeApp() {//检查版本更新
		// Every request carries a fresh random UUID as its serial number. The hashcode is derived
		// from that serial, the method name and the platform id.
		String uuid = UUID.randomUUID().toString();
		String hashcode = CryptoUtils.generateSNHash(uuid,"CheckAppVersion", App.platformId);
		int tag = CommandID.GET_CHECKAPP_VERSION;
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("method", "CheckAppVersion");
		map.put("platformId", App.platformId);
		map.put("sn", uuid);
		map.put("hashcode", hashcode);
		map.put("deviceAppId", App.getInstance().getDeviceAppId());
		map.put("mode", "json");
		map.put("deviceType", "Android");
		map.put("appVersion",App.AppVersion);
		Request request = new Request(tag, map);
		// The command id is used as the request tag, which onSuccess reads back to route the
		// reply.
		go(CommandID.GET_CHECKAPP_VERSION, request);
	}


	private void getNewAccountInfo() {
		String uuid = UUID.randomUUID().toString();
		String hashcode = CryptoUtils.generateSNHash(uuid,"GetCurrentCoreAccountByTokenId", App.platformId);
		String tokenId = (String) SharePreferenceUtil.getAttributeByKey(getApp(), "brarivio_services_user_sp", KeyConstant.tokenId, 0);
		int tag = CommandID.GET_ACCOUNT_NEW;
		// Starts from the shared parameter map rather than an empty one, then adds the
		// account-specific keys.
		HashMap<String, Object> map = URLConstant.getParameter();
		map.put("method", "GetCurrentCoreAccountByTokenId");
		map.put("sn", uuid);
		map.put("hashcode", hashcode);
		map.put("tokenId", tokenId);
		map.put("mode", "json");
		Request request = new Request(tag, map);
		// The request is built either way, but it is only sent when a token is stored.
		if (!CheckUtil.isEmpty(tokenId)) {
			go(CommandID.GET_ACCOUNT_NEW, request);	
		}
	}

	@Override
	public void onSuccess(Response response) {
		super.onSuccess(response);
		// The tag is parsed from its string form to match the int command ids, so a non-numeric
		// tag throws NumberFormatException.
		switch (Integer.parseInt(response.getTag().toString())) {
		//1018 版本更新
		case CommandID.GET_CHECKAPP_VERSION:
			CheckAppVersionBean bean = (CheckAppVersionBean) response.getData();
			// Only a non-empty bean with code 200 starts the upgrade flow; any other code is
			// ignored.
			if (!CheckUtil.isEmpty(bean)) {
				if (200 == bean.getCode()) {
					new UpgradeApp(this,bean);
				}
			}
			break;
		}
	}
	
	
}
