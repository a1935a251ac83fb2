/*
 * Base for activities without fragments. The layout comes from setViewId through getContentViewID.
 * After super.onCreate, initData runs before initView, so views can use the data already prepared.
 * Resume and destroy are reported to the application. Each instance owns one TipsLoader that backs
 * setTips.
 */
package com.brarivio.palm.activity;

import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;

import com.brarivio.palm.controller.impl.LandfBaseActivity;

/**
 * 
 * Activity父类（非Fragment）：内容来自setViewId()，之后依次initData()、initView()
 * 
 */
public abstract class AppBaseActivity extends LandfBaseActivity {

	/**
	 * Set in onCreate before initData, so subclasses can use it from initData onward.
	 */
	protected Context applicationContext;

	public abstract void initData();

	public abstract void initView();

	public abstract int setViewId();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		applicationContext = this.getApplicationContext();
		// initView读取initData准备的数据（如Intent中的bean），所以先initData
		initData();
		initView();
	}

	@Override
	public int getContentViewID() {
		// Subclasses name their layout only through setViewId; this passes it on to the parent's
		// getContentViewID.
		return setViewId();
	}

	@Override
	protected void onResume() {
		super.onResume();
		onActivityResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		onActivityDestroy();
	}

	@Override
	public void onActivityResume() {
		getApp().onActivityResume(this);
	}

	@Override
	public void onActivityDestroy() {
		getApp().onActivityDestroy(this);
	}

	/**
	 * One loader per activity, so the last shown tip code is remembered separately for each
	 * screen.
	 */
	private final TipsLoader tips = new TipsLoader();

	protected void setTips(WebView tipWebView, String tipCode) {
		tips.setTips(this, tipWebView, tipCode);
	}
}
