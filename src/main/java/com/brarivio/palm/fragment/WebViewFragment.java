package com.brarivio.palm.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.brarivio.palm.R;
import com.brarivio.palm.utils.CheckUtil;
import com.brarivio.palm.view.MainActionBar;

public class WebViewFragment extends AppBaseFragment implements
		View.OnClickListener {

	private MainActionBar actionBar;
	private String actionBarTitle;

	private WebView webView;
	private EditText editText;
	private ProgressBar pb;
	// 测试
	private String url = "http://www.hao123.com/";
	/**
	 * Only the value Help changes behaviour, in onReceivedTitle.
	 */
	private String target;

	public static WebViewFragment newWebViewFragment(String title, String url,
			String target) {
		WebViewFragment fragment = new WebViewFragment();
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("url", url);
		bundle.putString("target", target);
		fragment.setArguments(bundle);

		return fragment;
	}

	@Override
	public int setViewId() {
		return R.layout.fragment_webview;
	}

	@Override
	public void initData() {
		actionBarTitle = this.getArguments().getString("title");
		// Replaces the field's initial URL. A missing url argument leaves null here.
		url = this.getArguments().getString("url");
		target = this.getArguments().getString("target");

	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		actionBar = (MainActionBar) mLayout.findViewById(R.id.actionbar_webview);
		actionBar.setTitle(actionBarTitle);
		actionBar.setLeftIcon(R.drawable.btn_back_selector);
		actionBar.setRightGone();
		actionBar.setActionBarOnClickListener(this);
		// With no title the whole action bar is hidden, so its back icon cannot be used.
		if (CheckUtil.isEmpty(actionBarTitle))
			actionBar.setVisibility(View.GONE);

		editText = (EditText) mLayout.findViewById(R.id.test_et);
		pb = (ProgressBar) mLayout.findViewById(R.id.pb_progressbar);
		// onProgressChanged reports values from 0 to 100, matching this maximum.
		pb.setMax(100);
		webView = (WebView) mLayout.findViewById(R.id.wv_webview);

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.loadUrl(url);
		// 点击后继续加载
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				pb.setVisibility(View.VISIBLE);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Exact match only; this address is never loaded, it just closes the fragment.
				if ("appnotice://success".equals(url)){
					fragmentManager.popBackStack();
				}else // 如果页面的URL以tel:开头，那么，这个是要打电话，需要单独处理
				if (!url.startsWith("tel:")) {
					// 将要跳转的URL覆盖，继续加载。必须为true,否则无法跳转
					view.loadUrl(url);
				} else {
					// 自动跳转到拨打电话
					Intent intent = new Intent(Intent.ACTION_DIAL,
							Uri.parse(url));
					startActivity(intent);
				}

				// Returning true in every branch means the WebView never navigates on its own.
				// Each branch decides: an ordinary link is loaded again through view.loadUrl, and
				// tel:123 opens the dialer with 123 filled in.
				return true;
			}
		});

		// 按返回键继续返回
		webView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only key-down is handled; every other action falls through to return false.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if ((keyCode == KeyEvent.KEYCODE_BACK)
							&& webView.canGoBack()) {
						webView.goBack();
						// 返回true,会认为已经消费了按下事件，false,会继续传播。
						return true;
					}
				}
				// False when the key is not back or there is no history, so the event goes on to
				// other handlers.
				return false;
			}
		});

		// 显示进度条
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Once hidden at 100 the bar stays hidden until onPageStarted shows it for the
				// next page.
				pb.setProgress(newProgress);
				// Hidden at 100; the next page's start shows it again.
				if (newProgress == 100) {
					pb.setVisibility(View.GONE);
				}

				super.onProgressChanged(view, newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// Only a target of exactly Help lets the page's own title replace the one from the
				// arguments.
				if (!CheckUtil.isEmpty(target) && "Help".equals(target)) {
					actionBar.setTitle(title);
				}
			}
		});

		mLayout.findViewById(R.id.test_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The text is loaded exactly as typed, with no trimming and no scheme
						// added.
						String inputUrl = editText.getText().toString();
						webView.loadUrl(inputUrl);
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.acition_bar_left:
			// Leaves the fragment at once, whatever history the WebView holds.
			fragmentManager.popBackStack();
			break;

		default:
			break;
		}
	}

}
