/*
 * Shows a web page whose title and address arrive in the launching intent's extras. initData reads
 * and shortens the title. initView sets up the action bar, enables JavaScript, loads the page and
 * installs two clients. One client routes links to the dialer, to app signals or to in-page
 * loading. The other drives the progress bar and replaces the action-bar title with the page
 * title. Back, from the action bar or the device, closes the screen.
 */
package com.brarivio.palm.selfclaims;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.brarivio.palm.R;
import com.brarivio.palm.activity.AppBaseActivity;
import com.brarivio.palm.activity.LoginActivity;
import com.brarivio.palm.listener.ICustomDialogListener;
import com.brarivio.palm.utils.CheckUtil;
import com.brarivio.palm.view.MainActionBar;

/***
 * 自助理赔的webView
 * 
 */
public class SelfClaimsWebViewActivity extends AppBaseActivity implements
		OnClickListener {

	private String actionBarTitle;// actionBar上的标题
	private String url = "http://www.hao123.com/";
	private WebView webView;
	private ProgressBar pb;
	private MainActionBar actionBar;
	private String telNo;

	/**
	 * Calls telNo from the second dialog button, but only when telNo is not empty.
	 */
	private ICustomDialogListener mDialogListener = new ICustomDialogListener() {

		@Override
		public void onDialogBtTwo() {
			if (!CheckUtil.isEmpty(telNo)) {
				Intent intent = new Intent(android.content.Intent.ACTION_CALL,
						Uri.parse("tel:" + telNo));
				startActivity(intent);
			}
		}

		@Override
		public void onDialogBtOne() {

		}
	};

	@Override
	public int setViewId() {
		return R.layout.activity_webview;
	}

	/**
	 * getExtras must be non-null, because both keys are read from the bundle without a check.
	 */
	@Override
	public void initData() {
		Bundle bundle = getIntent().getExtras();
		actionBarTitle = bundle.getString("title");
		// Titles longer than 12 characters keep their first 11 and gain "...". A 15-character
		// title becomes 14 characters, and a title of exactly 12 is left unchanged.
		if (!CheckUtil.isEmpty(actionBarTitle) && actionBarTitle.length() > 12) {
			actionBarTitle = actionBarTitle.substring(0, 11) + "...";
		}
		url = bundle.getString("url");
	}

	@Override
	public void initView() {
		actionBar = (MainActionBar) findViewById(R.id.actionbar_act_webview);
		actionBar.setLeftIcon(R.drawable.btn_back_selector);
		actionBar.setRightIcon(R.drawable.btn_share_selector);
		actionBar.setRightGone();
		actionBar.setActionBarOnClickListener(this);
		actionBar.setTitle(actionBarTitle);

		pb = (ProgressBar) findViewById(R.id.pb_progressbar_act);
		pb.setMax(100);
		webView = (WebView) findViewById(R.id.wv_webview_act);
		WebSettings webSettings = webView.getSettings();		
		webSettings.setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.loadUrl(url);
		
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// A URL starting with "tel:" opens the dialer instead of loading in the page; the
				// two appnotice URLs are app signals, and everything else loads inside this
				// WebView.
				if (!url.startsWith("tel:")) {
					if("appnotice://authority=ID".equals(url)){
						Toast.makeText(SelfClaimsWebViewActivity.this, "请绑定身份证！", Toast.LENGTH_SHORT).show();
					}else if("appnotice://authority=Y".equals(url)){
						Toast.makeText(SelfClaimsWebViewActivity.this, "请登陆账号！", Toast.LENGTH_SHORT).show();
						// The Y signal opens LoginActivity and finishes this screen, so the web
						// page is not kept behind the login screen.
						Intent intent2 = new Intent(SelfClaimsWebViewActivity.this, LoginActivity.class);
						startActivity(intent2);
						SelfClaimsWebViewActivity.this.finish();
					}else{
						view.loadUrl(url);
					}
				} else {
					// ACTION_DIAL only fills the number into the dialer; unlike ACTION_CALL, it
					// does not place the call.
					Intent intent = new Intent(android.content.Intent.ACTION_DIAL, Uri.parse(url));
					startActivity(intent);
					
				}
				// Returning true tells the WebView that this method handled every URL itself,
				// including the ones it reloads with loadUrl.
				return true;
			}

		});
		/** 进度条 的使用 */
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				pb.setProgress(newProgress);
				// The bar is hidden at 100 and no code shows it again, so later page loads in this
				// WebView have no progress bar.
				if (newProgress == 100) {
					pb.setVisibility(View.GONE);
				}
			}

			// 网页的标题
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// Each received page title overwrites the shortened title taken from the extras.
				actionBar.setTitle(title);
			}
		});
		/** 测试 start */
		final EditText editText = (EditText) findViewById(R.id.test_et1);
		Button btn = (Button) findViewById(R.id.test_btn1);
		btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				webView.loadUrl(editText.getText().toString());
			}
		});
		/** 测试 end */
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.acition_bar_left:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Back closes the activity directly instead of stepping back through the WebView's page
	 * history.
	 */
	@Override
	public void onBackPressed() {
		this.finish();
	}

}
