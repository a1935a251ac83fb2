/*
 * Shows a web page in a WebView and lets the page drive the action bar, phone calls and sharing.
 * initData supplies the title and URL, and initView wires the WebView clients. When a page
 * finishes loading, account details are pushed into it if it is on the same host as the starting
 * URL. Page functions are then called, and their results return through WebAppInterface as
 * numbered flags that fill the share fields and, through mHandler, reveal the share and hotline
 * buttons. Tapping share builds the target URL with jointUrl, which also sets sn, and the chosen
 * platform is recorded by goSaveShareInformation.
 */
package com.brarivio.palm.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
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
import com.brarivio.palm.listener.ICustomDialogListener;
import com.brarivio.palm.util.AESUtil;
import com.brarivio.palm.utils.CheckUtil;
import com.brarivio.palm.utils.NetStatusUtil;
import com.brarivio.palm.utils.SharePreferenceUtil;
import com.brarivio.palm.view.CustomDialog;
import com.brarivio.palm.view.MainActionBar;

import framework.bean.Request;

import java.util.HashMap;
import java.util.UUID;

public class WebViewActivity extends AppBaseActivity implements View.OnClickListener {
	private MainActionBar actionBar;

	private ProgressBar pb;
	private WebView webView;

	/**
	 * Default address only; initData replaces it with the Intent's url extra, and isSameHost
	 * compares page hosts against it.
	 */
	private String url = "http://www.hao123.com/";

	private String actionBarTitle;

	private String helpTitle = null;

	private EditText et;

	/**
	 * Handler message codes, with TEL_NO below, posted from WebAppInterface to reveal the share
	 * and hotline buttons.
	 */
	private static final int SHOW_SHARE = 0x0110;

	/**
	 * The share fields are filled asynchronously by page callbacks in WebAppInterface and stay
	 * null until the page returns them.
	 */
	private String shareContent;// 分享的信息
	private String shareImgUrl;// 分享图片的Url
	private String shareUrl;// 分享的Url
	private String shareConfigId;// 短信分享的ID
	private String telNo = null;
	private static final int TEL_NO = 0x0119;

	/**
	 * Set by jointUrl each time the share dialog opens and reused by goSaveShareInformation as
	 * both sn and messageId, so a share dialog must be built before a share is recorded.
	 */
	private String sn = null;// 消息id

	@Override
	public int setViewId() {
		return R.layout.activity_webview;
	}

	@Override
	public void initData() {
		Bundle bundle = this.getIntent().getExtras();
		actionBarTitle = bundle.getString("title");
		if (!CheckUtil.isEmpty(actionBarTitle)) {
			// Titles longer than 12 characters are cut to the first 11 plus "...": a 15-character
			// title becomes 14 characters, while a 12-character title is kept whole.
			if (actionBarTitle.length() > 12) {
				actionBarTitle = actionBarTitle.substring(0, 11) + "...";
			}
		}
		url = bundle.getString("url");
	}

	@Override
	public void initView() {
		actionBar = (MainActionBar) findViewById(R.id.actionbar_act_webview);
		actionBar.setTitle(actionBarTitle);
		actionBar.setLeftIcon(R.drawable.btn_back_selector);
		actionBar.setRightIcon(R.drawable.btn_share_selector);
		// The share icon is set but hidden until the page reports that sharing is wanted.
		actionBar.setRightGone();
		actionBar.setActionBarOnClickListener(this);

		pb = (ProgressBar) findViewById(R.id.pb_progressbar_act);
		// 设置进度条的最大进度为100
		pb.setMax(100);
		webView = (WebView) findViewById(R.id.wv_webview_act);
		// 支持js
		webView.getSettings().setJavaScriptEnabled(true);
		// 设置js可以直接打开窗口，如window.open()，默认为false
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// Exposes WebAppInterface to page scripts as window.Android, which the getJavascriptData
		// calls below rely on.
		webView.addJavascriptInterface(new WebAppInterface(this), "Android");
		webView.loadUrl(url);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				pb.setVisibility(View.VISIBLE);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true for every URL keeps all navigation inside this activity: tel:
				// links open the dialer for the user to confirm, the two appnotice URLs show a
				// prompt (the second also opens LoginActivity and closes this screen), and
				// everything else loads in the same WebView.
				if (!url.startsWith("tel:")) {
					if ("appnotice://authority=ID".equals(url)) {
						Toast.makeText(WebViewActivity.this, "请绑定身份证！", Toast.LENGTH_SHORT).show();
					} else if ("appnotice://authority=Y".equals(url)) {
						Toast.makeText(WebViewActivity.this, "请登陆账号！", Toast.LENGTH_SHORT).show();
						startActivity(new Intent(WebViewActivity.this, LoginActivity.class));
						finish();
					} else {
						// 使用当前WebView处理跳转
						view.loadUrl(url);
					}
					// 消耗掉这个事件。Android中返回True的即到此为止吧,事件就会不会冒泡传递了
				} else {
					// 拨打电话：打开拨号界面，由用户确认
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
					WebViewActivity.this.startActivity(intent);
				}
				return true;
			}
		});

		webView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Back steps through WebView history while there is one; otherwise false lets the
				// activity handle Back as usual.
				boolean flag = false;
				if (event.getAction() == KeyEvent.ACTION_DOWN) {// 按下事件处理
					if (keyCode == KeyEvent.KEYCODE_BACK) {// 如果是返回键
						if (webView.canGoBack()) {
							webView.goBack();// 返回WebView的上一页面
							flag = true;
						}
					}
				}
				return flag;
			}
		});
		
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				pb.setProgress(newProgress);
				// Runs once progress reaches 100; the loadUrl calls queue script calls in order,
				// each reporting back via getJavascriptData with flags 0 to 5.
				if (newProgress == 100) {
					String accountId = (String) SharePreferenceUtil.getAttributeByKey(App.getInstance(),
							"brarivio_services_user_sp", KeyConstant.accountId, 0);
					String tokenId = (String) SharePreferenceUtil.getAttributeByKey(App.getInstance(),
							"brarivio_services_user_sp", KeyConstant.tokenId, 0);
					// 将账户信息交给web
					if (isSameHost(view.getUrl())) {
						webView.loadUrl("javascript:bindAuthority('" + accountId + "','" + tokenId + "','" + App.IMEI + "')");
					}
					// 查看该页面是否需要分享
					webView.loadUrl("javascript:window.Android.getJavascriptData(0,getShareIndicator())");
					// 获取分享内容
					webView.loadUrl("javascript:window.Android.getJavascriptData(1,getContent())");
					// 获取分享图片
					webView.loadUrl("javascript:window.Android.getJavascriptData(2,getImgUrl())");
					// 获取分享Url
					webView.loadUrl("javascript:window.Android.getJavascriptData(3,getUrl())");
					// 获取分享短信id
					webView.loadUrl("javascript:window.Android.getJavascriptData(4,getShareConfigId())");
					// 获取热线电话号码
					webView.loadUrl("javascript:window.Android.getJavascriptData(5,getHotTelNo())");
					pb.setVisibility(View.GONE);// 隐藏掉 progressbar
				}
			}
		});
		
		// The test button loads whatever text is typed in the test field as a URL.
		final EditText editText = (EditText) findViewById(R.id.test_et1);
		Button testBtn1 = (Button) findViewById(R.id.test_btn1);
		testBtn1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				webView.loadUrl(editText.getText().toString());
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.acition_bar_left:
			finish();
			break;
		case R.id.acition_bar_right:
			// 显示分享
			ShareData shareData = new ShareData();
			shareData.setTitle(getString(R.string.app_name));
			shareData.setDescription("掌上安邦");
			shareData.setText(shareContent);
			// jointUrl fills the placeholders in shareUrl and sets a new sn, which onPreShare then
			// reuses when the share is recorded.
			shareData.setTarget_url(jointUrl(shareUrl));
			shareData.setImageUrl(shareImgUrl);

			// One listener serves all seven platforms registered below; onPreShare reads
			// BMShare.BM_PlATFORM to find the chosen platform and sends that platform's channel
			// code to goSaveShareInformation before the share runs.
			BMShareListener whiteViewListener = new BMShareListener() {
				@Override
				public void onPreShare() {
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
					// Each of the four callbacks dismisses the library's progress dialog, whether
					// the share is starting, succeeded, failed or was cancelled.
					Util.dismissDialog();
				}

				@Override
				public void onSuccess() {
					Util.dismissDialog();
					Toast.makeText(getApp(), "分享成功", Toast.LENGTH_SHORT).show();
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

			BMShare share = new BMShare(this,R.style.shareDialogTheme);
			share.setShareData(shareData);
			// 设置监听器
			share.addListener(BMPlatform.PLATFORM_WECHAT, whiteViewListener);
			share.addListener(BMPlatform.PLATFORM_WECHATMOMENTS, whiteViewListener);
			share.addListener(BMPlatform.PLATFORM_SINAWEIBO, whiteViewListener);
			share.addListener(BMPlatform.PLATFORM_MESSAGE, whiteViewListener);
			share.addListener(BMPlatform.PLATFORM_EMAIL, whiteViewListener);
			share.addListener(BMPlatform.PLATFORM_QQ, whiteViewListener);
			share.addListener(BMPlatform.PLATFORM_QZONE, whiteViewListener);

			share.show();
			break;
		// Hotline button: shows a dialog with the number reported by the page; its second button,
		// handled by mDialogListener, places the call.
		case R.id.acition_bar_Tel_No_right:
			CustomDialog customDialog = new CustomDialog(this, R.style.alert_dialog, CustomDialog.DialogType.TYPE_SPECIAL, mDialogListener);
			customDialog.setContent(telNo);
			customDialog.setBtString("取消", "呼叫");
			customDialog.show();
			break;
		default:
			break;
		}
	}

	/**
	 * 保存分享的信息
	 */
	private void goSaveShareInformation(String shareChannel) {
		// The hash signs the sn set by jointUrl with the method name and platform id.
		String hashcode = CryptoUtils.generateSNHash(sn, "SaveShareInformation", App.platformId);
		String tokenId = (String) SharePreferenceUtil.getAttributeByKey(App.getInstance(), "brarivio_services_user_sp", KeyConstant.tokenId, 0);

		Integer tag = CommandID.SAVE_SHARE_INFO;
		HashMap<String, Object> params = URLConstant.getParameter();
		params.put("method", "SaveShareInformation");
		params.put("sn", sn);
		params.put("hashcode", hashcode);
		params.put("mode", "json");
		params.put("messageId", sn);
		params.put("message", shareContent);
		params.put("shareChannel", shareChannel);
		params.put("shareConfigId", shareConfigId);
		params.put("tokenId", tokenId);

		Request request = new Request(tag, params);
		// The record is sent only when the network is available; otherwise nothing is saved and no
		// message is shown.
		if (NetStatusUtil.isNetValid(WebViewActivity.this)) {
			App.getInstance().go(tag, request, null, false, false);
		}
	}

	/**
	 * Called from page scripts; the flag says which value arrives: 0 share indicator, 1 content, 2
	 * image URL, 3 share URL, 4 share config id, 5 hotline number.
	 */
	public class WebAppInterface {
		Context mContext;

		WebAppInterface(Context context) {
			mContext = context;
		}

		@JavascriptInterface
		public void getJavascriptData(int flag, String data) {
			// Interface calls arrive off the UI thread, so visibility changes go through mHandler
			// rather than touching the action bar here.
			switch (flag) {
			case 0:
				if ("Y".equals(data)) {// 需要分享
					// Only a share indicator of exactly "Y" reveals the share button, after a
					// one-second delay; any other value leaves it hidden.
					mHandler.sendEmptyMessageDelayed(SHOW_SHARE, 1000);
				}
				break;
			case 1:
				shareContent = data;
				break;
			case 2:
				shareImgUrl = data;
				break;
			case 3:
				shareUrl = data;
				break;
			case 4:
				shareConfigId = data;
				break;
			case 5:
				if (!CheckUtil.isEmpty(data)) {
					// An empty number leaves the hotline button hidden; the number is stored right
					// after the message is posted, and is read only when the button is tapped.
					mHandler.sendEmptyMessageDelayed(TEL_NO, 0);
					telNo = data;
				}
				break;
			default:
				break;
			}
		};
	}

	/**
	 * Created without a Looper argument while the activity is constructed on the main thread, so
	 * its messages are handled on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SHOW_SHARE:
				actionBar.setRightVisible();
				break;
			case TEL_NO:
				actionBar.setTelNoRightVisible();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Compares hosts case-insensitively, so hosts Abc and ABC match; a null page URL, a null
	 * starting URL or a starting URL without a host gives false.
	 */
	private boolean isSameHost(String pageUrl) {
		if (pageUrl == null || url == null) {
			return false;
		}
		String host = Uri.parse(url).getHost();
		return host != null && host.equalsIgnoreCase(Uri.parse(pageUrl).getHost());
	}

	/**
	 * 对原URL拼接
	 */
	private String jointUrl(String shareUrl) {
		String share_url = shareUrl;
		sn = UUID.randomUUID().toString();
		String accountId = (String) SharePreferenceUtil.getAttributeByKey(App.getInstance(), "brarivio_services_user_sp", KeyConstant.accountId, 0);
		String tokenId = (String) SharePreferenceUtil.getAttributeByKey(App.getInstance(), "brarivio_services_user_sp", KeyConstant.tokenId, 0);

		String key = CryptoUtils.getKey();
		// Placeholders are swapped in with String.valueOf, so a null token or account id is
		// inserted as the text null.
		share_url = share_url.replace("{webSite}", URLConstant.getWebSiteUrl()).replace("{tokenId}", String.valueOf(tokenId));
		if (!CheckUtil.isEmpty(accountId)) {
			// The account id is AES-encoded with the key from CryptoUtils only when it is present.
			accountId = AESUtil.encode(key, accountId);
		}
		share_url = share_url.replace("{accountId}", String.valueOf(accountId));
		share_url = share_url.replace("{deviceAppId}", App.getInstance().getDeviceAppId());
		share_url = share_url.replace("{appDeviceId}", String.valueOf(App.IMEI));
		// The new sn ties the shared link's messageId to the record saved by
		// goSaveShareInformation.
		share_url = share_url.replace("{messageId}", sn);
		return share_url;
	};

	ICustomDialogListener mDialogListener = new ICustomDialogListener() {

		@Override
		public void onDialogBtTwo() {
			// 调用拨号界面
			if (!CheckUtil.isEmpty(telNo)) {
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + telNo));
				WebViewActivity.this.startActivity(intent);
			}
		}

		@Override
		public void onDialogBtOne() {
		}
	};
}
