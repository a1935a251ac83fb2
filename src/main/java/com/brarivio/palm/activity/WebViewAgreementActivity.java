/*
 * Shows a web page inside this screen, with a title, phone number and address taken from the
 * launching intent's extras, a progress bar that follows loading, and a button at the bottom.
 * Links in the page open inside the same WebView. tel: links open the dialer. Two appnotice
 * addresses show a prompt instead, and the second also sends the user to LoginActivity and closes
 * this screen. The bottom button closes this screen and the registration screen, then reopens
 * registration with the agreement flag and the phone number. initData must fill the fields before
 * initView reads them.
 */
package com.brarivio.palm.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brarivio.palm.R;
import com.brarivio.palm.utils.DisplayUtil;
import com.brarivio.palm.view.MainActionBar;

/**
 * 协议界面
 */
public class WebViewAgreementActivity extends AppBaseActivity implements
		View.OnClickListener {
	private WebView webView;

	/**
	 * Replaced in initData by the "url" extra, which becomes null if the intent has no such extra.
	 */
	private String url = "http://www.hao123.com/";
	private String actionBarTitle;
	private Button but_webView;
	private MainActionBar actionBar;// 设置标题栏
	private ProgressBar pb;
	private String phone;

	@Override
	public int setViewId() {
		return R.layout.activity_webview_agreement;
	}

	@Override
	public void initData() {
		// The launching intent must carry extras, because getExtras returns null otherwise. The
		// phone value is only carried through and handed back to RegisterActivity.
		Bundle bundle = this.getIntent().getExtras();
		actionBarTitle = bundle.getString("title");
		phone = bundle.getString("phone");
		url = bundle.getString("url");
	}

	@Override
	public void initView() {
		actionBar = (MainActionBar) findViewById(R.id.actionbar_act_webview_agreement);
		actionBar.setTitle(actionBarTitle);
		actionBar.setLeftIcon(R.drawable.btn_back_selector);
		actionBar.setRightIcon(R.drawable.btn_share_selector);
		// The share icon is set and then hidden, so only the back icon is shown.
		actionBar.setRightGone();
		actionBar.setActionBarOnClickListener(this);

		pb = (ProgressBar) findViewById(R.id.pb_progressbar_act_agreement);
		pb.setMax(100);

		but_webView = (Button) findViewById(R.id.but_webview_agreement);
		but_webView.setOnClickListener(this);

		webView = (WebView) findViewById(R.id.wv_webview_act_agreement);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// Passing true reserves the bottom button's height below the page.
		setWebViewHeight(true);
		but_webView.setEnabled(true);
		webView.loadUrl(url);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				pb.setVisibility(View.VISIBLE);
			};

			// 重写shouldOverrideUrlLoading 使WebView跳转url的时候调用自身的loadUrl
			// 而不是手机自己的浏览器
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every branch returns true, so the WebView never navigates by itself; ordinary
				// addresses stay in this WebView only through view.loadUrl.
				if (!url.startsWith("tel:")) {
					if ("appnotice://authority=ID".equals(url)) {
						Toast.makeText(WebViewAgreementActivity.this, "请绑定身份证！",
								Toast.LENGTH_SHORT).show();
					} else if ("appnotice://authority=Y".equals(url)) {
						Toast.makeText(WebViewAgreementActivity.this, "请登陆账号！",
								Toast.LENGTH_SHORT).show();
						startActivity(new Intent(WebViewAgreementActivity.this,
								LoginActivity.class));
						// Finishing here takes this screen off the back stack, so pressing back on
						// the login screen does not return to it.
						WebViewAgreementActivity.this.finish();
					} else {
						view.loadUrl(url);
					}
				} else {
					Intent intent2 = new Intent(Intent.ACTION_DIAL,
							Uri.parse(url));
					startActivity(intent2);
				}
				return true;
			}
		});

		webView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				int uCanGoBack = 0;// 返回上一页面标志
				if (event.getAction() == KeyEvent.ACTION_DOWN
						&& keyCode == KeyEvent.KEYCODE_BACK) {
					// 按返回键操作并且能回退网页
					if (webView.canGoBack()) {
						// 后退
						webView.goBack();
						// 已处理
						uCanGoBack = 1;
					}
				}
				// Returning false when there is no page history lets the back key reach the
				// activity, which then closes.
				return uCanGoBack == 1;
			}
		});

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				pb.setProgress(newProgress);
				if (newProgress == 100) {
					pb.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.but_webview_agreement:
			finish();
			// Uses the registration screen's static instance to close the screen already open, so
			// only the new RegisterActivity started below remains.
			RegisterActivity.instance.finish();
			intent = new Intent(this, RegisterActivity.class);
			Bundle bd = new Bundle();
			bd.putBoolean("isShowAgreement", true);
			bd.putString("phone", phone);
			intent.putExtras(bd);
			startActivity(intent);
			break;
		case R.id.acition_bar_left:
			finish();
			break;
		default:
			break;
		}
	}

	/***
	 * 设置WebView的高度
	 * 
	 * @param falg 为true时留出底部按钮的高度
	 */
	private void setWebViewHeight(Boolean falg) {
		// 130 dp converted to pixels by DisplayUtil. For example, on a 1920 px tall screen where
		// this gives 390 px, the WebView is set to 1530 px.
		int btn_height = DisplayUtil.dip2px(WebViewAgreementActivity.this,
				130.0f);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int widthPixels = dm.widthPixels;
		int height = dm.heightPixels;
		// The cast requires the WebView's parent in the layout to be a RelativeLayout; any other
		// parent throws ClassCastException.
		android.widget.RelativeLayout.LayoutParams linearParams = (android.widget.RelativeLayout.LayoutParams) webView
				.getLayoutParams();

		if (falg) {
			linearParams.height = height - btn_height;
		} else {
			linearParams.height = height;
		}
		webView.setLayoutParams(linearParams);
	}
}
