package com.brarivio.palm.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brarivio.palm.bean.ScreenTip;
import com.brarivio.palm.controller.impl.LandfBaseActivity;
import com.brarivio.palm.selfclaims.SelfClaimsWebViewActivity;
import com.brarivio.palm.selfclaims.SelfConstant;
import com.brarivio.palm.utils.CheckUtil;
import com.brarivio.palm.utils.Logger;

/**
 * 
 * Activity父类（非Fragment）：内容来自setViewId()，之后依次initData()、initView()
 * 
 */
public abstract class AppBaseActivity extends LandfBaseActivity {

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

	String currentTipCode = "";
	/**
	 * Same as AppBaseFragmentActivity.setTips: loads the tip only when tipCode differs from the
	 * last one loaded.
	 */
	protected void setTips(WebView tipWebView, String tipCode) {
		if (currentTipCode.equals(tipCode)) {
			return;
		}
		try {
			tipWebView.getSettings().setDefaultTextEncodingName("UTF-8");//可以设置编码
			tipWebView.getSettings().setCacheMode(2);
			tipWebView.setWebViewClient(new WebViewClient() {

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					if (url.startsWith("location")) {
						String nUrl = url.replace("location", "http");
						Intent intent = new Intent(AppBaseActivity.this, SelfClaimsWebViewActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("url", nUrl);
						intent.putExtras(bundle);
						startActivity(intent);
					} else {
						Uri uri = Uri.parse(url);
						if ("tel".equalsIgnoreCase(uri.getScheme())) {
							Intent intent = new Intent(Intent.ACTION_DIAL, uri);
							AppBaseActivity.this.startActivity(intent);
						} else {
							view.loadUrl(url);
						}
					}
					return true;
				}
			});

			if (!CheckUtil.isEmpty(tipCode)) {
				currentTipCode = tipCode;
				tipWebView.clearCache(true);
				ScreenTip screenTip = SelfConstant.tipConfigurer.get(tipCode);
				if (!CheckUtil.isEmpty(screenTip)) {
					String content = screenTip.getTipContent();
					if (!CheckUtil.isEmpty(content)) {
						tipWebView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
					}
				}
			}

		} catch (Exception e) {
			Logger.e("tipWebView:error" + e.toString());
		}

	}
}
