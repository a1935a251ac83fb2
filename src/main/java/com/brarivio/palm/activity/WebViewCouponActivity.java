/*
 * Shows the details of a coupon plan, either as an existing order (couponType "true") or as a card
 * that can still be claimed (couponType "false"). The data comes from the server, and the page
 * itself is a locally stored HTML template for the plan. initData reads the extras, takes the
 * first file in the plan's template folder as templateVersion and sends the matching detail
 * request. onSuccess stores the goods, loads the template HTML and sizes the WebView. When a page
 * reaches full progress, the goods go to the page's setCouponInfo script and the bottom button is
 * labelled from the goods status. Pressing the button sends a claim request, and a successful
 * claim opens ReceiveResultActivity.
 */
package com.brarivio.palm.activity;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priraro.common.CryptoUtils;
import com.brarivio.palm.App;
import com.brarivio.palm.R;
import com.brarivio.palm.bean.CouponCardTemplate;
import com.brarivio.palm.bean.CouponDetailBean;
import com.brarivio.palm.bean.CouponOrderDetailBean;
import com.brarivio.palm.bean.Goods;
import com.brarivio.palm.bean.PurchaseCouponCardBean;
import com.brarivio.palm.constant.CommandID;
import com.brarivio.palm.constant.KeyConstant;
import com.brarivio.palm.util.JsonUtil;
import com.brarivio.palm.utils.CheckUtil;
import com.brarivio.palm.utils.DisplayUtil;
import com.brarivio.palm.utils.FileUtil;
import com.brarivio.palm.utils.NetStatusUtil;
import com.brarivio.palm.utils.SharePreferenceUtil;
import com.brarivio.palm.view.MainActionBar;

import framework.bean.Request;
import framework.bean.Response;

import java.io.File;
import java.util.HashMap;
import java.util.UUID;

/**
 * 兑换券详情界面
 */
public class WebViewCouponActivity extends AppBaseActivity implements
		View.OnClickListener {
	/**
	 * Set in initData to the most recently initialised screen and never cleared in this class.
	 */
	public static WebViewCouponActivity instance = null;
	private WebView webView;
	private String url = "http://www.hao123.com/";
	private String actionBarTitle;// 标题栏的文本
	/**
	 * Only the exact strings "true" and "false" trigger a detail request; any other value sends
	 * none.
	 */
	private String couponType;// 预支还是兑换卡
	private MainActionBar actionBar;// 设置标题栏
	private ProgressBar pb;
	private Button but_coupon_detail;// 购买的按钮
	private Button btn_webview_coupon_detail_no_network;
	private LinearLayout ll_webvew_coupon;
	private EditText et;
	private View noNetwork;
	private String telNo;
	private String helpTitle = null;
	private String sn = null;
	private TextView tv_webview_coupon_detail_no_network_text;
	// 接口参数
	private String orderId = null;
	private String planId = null;
	private String shareConfigId;
	/**
	 * Filled only by getLoadHtmlData, so it is null until a detail response arrives. The page
	 * callback and the claim-result branch both read it.
	 */
	private Goods goods;
	/**
	 * Stays empty unless the plan's template folder holds at least one file.
	 */
	private String templateVersion = "";
	private String shareContent;
	private String shareImgUrl;
	private String shareUrl;

	@Override
	public int setViewId() {
		return R.layout.activity_webview_coupon_order_detail;
	}

	@Override
	public void initData() {
		instance = this;
		Bundle bundle = this.getIntent().getExtras();
		actionBarTitle = bundle.getString("title");
		couponType = bundle.getString("couponType");
		orderId = bundle.getString("orderId");
		planId = bundle.getString("planId");
		// Without a planId, no request is sent and the page stays blank.
		if (!CheckUtil.isEmpty(planId)) {
			String strPath = App.cardPackageTemp + planId + "/";
			File dir = new File(strPath);
			// File.list returns null for a missing folder and lists names in no guaranteed order,
			// so with several files the chosen version is not fixed.
			String[] fileName = dir.list();
			if (!CheckUtil.isEmpty(fileName)) {
				templateVersion = fileName[0];
			}
			if (couponType.equals("true")) {
				getCouponOrderDetailInformation();
			} else if (couponType.equals("false")) {
				getCouponDetailInformation();
			}
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void initView() {
		actionBar = (MainActionBar) findViewById(R.id.actionbar_act_webview_coupon_order_detail);
		actionBar.setTitle(actionBarTitle);
		actionBar.setLeftIcon(R.drawable.btn_back_selector);
		actionBar.setRightIcon(R.drawable.btn_share_selector);
		actionBar.setRightGone();
		actionBar.setActionBarOnClickListener(this);
		pb = (ProgressBar) findViewById(R.id.pb_progressbar_webview_coupon_order_detail_act);
		pb.setMax(100);

		webView = (WebView) findViewById(R.id.wv_webview_coupon_order_detail_act);
		// JavaScript is needed for the setCouponInfo call and for the "Android" bridge object.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// Exposes WebAppInterface to page scripts as window.Android; only its @JavascriptInterface
		// methods are callable from the page.
		webView.addJavascriptInterface(new WebAppInterface(this), "Android");

		but_coupon_detail = (Button) findViewById(R.id.test_btn1_coupon_detail);
		but_coupon_detail.setOnClickListener(this);
		btn_webview_coupon_detail_no_network = (Button) findViewById(R.id.btn_webview_coupon_detail_no_network);
		btn_webview_coupon_detail_no_network.setOnClickListener(this);
		tv_webview_coupon_detail_no_network_text = (TextView) findViewById(R.id.tv_webview_coupon_detail_no_network_text);
		ll_webvew_coupon = (LinearLayout) findViewById(R.id.ll_webvew_coupon);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			};

			// 重写shouldOverrideUrlLoading 拦截复制和拨号链接
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.indexOf("copytext://") != -1) {
					String str = url.substring(url.indexOf("copytext://") + 11);
					Toast.makeText(getApp(), "复制成功", Toast.LENGTH_SHORT).show();
					ClipboardManager clip = (ClipboardManager) WebViewCouponActivity.this
							.getSystemService(Context.CLIPBOARD_SERVICE);
					clip.setText(str);// 复制
				} else if (url.startsWith("tel://")) {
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
				// The goods JSON is escaped so it can sit inside the single-quoted JavaScript
				// string. The second argument is true only for the order view.
				if (newProgress == 100) {
					// 往webview添加回调会掉用 type：是预支不预支 添加的数据goods
					webView.loadUrl("javascript:setCouponInfo('"
							+ toJsStringContent(JsonUtil.toJson(goods)) + "', "
							+ "true".equals(couponType) + ")");
					// Start, and any status not listed below, enables "立即领取". UnStart, Terminate,
					// Over and OverLimit disable the button with their own labels. An empty goods
					// or status leaves the button unchanged.
					if(!CheckUtil.isEmpty(goods) && !CheckUtil.isEmpty(goods.getStatus())){
						if(!CheckUtil.isEmpty(goods.getStatus()) && goods.getStatus().equals("Start")){
							but_coupon_detail.setVisibility(View.VISIBLE);
							but_coupon_detail.setEnabled(true);
							but_coupon_detail.setText("立即领取");
						}else if(!CheckUtil.isEmpty(goods.getStatus()) && goods.getStatus().equals("UnStart")){
							but_coupon_detail.setVisibility(View.VISIBLE);
							but_coupon_detail.setEnabled(false);// 设置按钮不可点击
							but_coupon_detail.setClickable(false);
							but_coupon_detail.setText("未开始");
						}else if(!CheckUtil.isEmpty(goods.getStatus()) && goods.getStatus().equals("Terminate")){
							but_coupon_detail.setVisibility(View.VISIBLE);
							but_coupon_detail.setEnabled(false);// 设置按钮不可点击
							but_coupon_detail.setClickable(false);
							but_coupon_detail.setText("已结束");
						}else if(!CheckUtil.isEmpty(goods.getStatus()) && goods.getStatus().equals("Over")){
							but_coupon_detail.setVisibility(View.VISIBLE);
							but_coupon_detail.setEnabled(false);// 设置按钮不可点击
							but_coupon_detail.setClickable(false);
							but_coupon_detail.setText("已抢光");
						}else if(!CheckUtil.isEmpty(goods.getStatus()) && goods.getStatus().equals("OverLimit")){
							but_coupon_detail.setVisibility(View.VISIBLE);
							but_coupon_detail.setEnabled(false);// 设置按钮不可点击
							but_coupon_detail.setClickable(false);
							but_coupon_detail.setText("已抢过");
						}else{
							but_coupon_detail.setVisibility(View.VISIBLE);
							but_coupon_detail.setEnabled(true);
							but_coupon_detail.setText("立即领取");
						}
					}
					pb.setVisibility(View.GONE);
				}
			}
		});
		// Only switches between the WebView and the no-network views; the HTML itself is loaded
		// later in onSuccess.
		goLoadView();
	}

	private static String toJsStringContent(String value) {
		if (value == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
					|| (c >= '0' && c <= '9')) {
				sb.append(c);
			} else {
				String hex = Integer.toHexString(c);
				sb.append("\\u");
				// Pads short hex strings, so "7b" gets two leading zeros to make "007b".
				for (int j = hex.length(); j < 4; j++) {
					sb.append('0');
				}
				sb.append(hex);
			}
		}
		return sb.toString();
	}

	private void goLoadView() {
		if (NetStatusUtil.isNetValid(this)) {
			webView.setVisibility(View.VISIBLE);
			btn_webview_coupon_detail_no_network.setVisibility(View.GONE);
			tv_webview_coupon_detail_no_network_text.setVisibility(View.GONE);
		} else {
			webView.setVisibility(View.GONE);
			btn_webview_coupon_detail_no_network.setVisibility(View.VISIBLE);
			tv_webview_coupon_detail_no_network_text
					.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Bridge object handed to the WebView; it keeps the context it was built with.
	 */
	public class WebAppInterface {
		Context context;

		WebAppInterface(Context context) {
			this.context = context;
		}

		@JavascriptInterface
		public void getJavascriptData(int flag, String string) {
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.test_btn1_coupon_detail:
			  PurchaseCouponCard();
			break;
		case R.id.btn_webview_coupon_detail_no_network:
			// The retry button reruns the full setup. That resends the detail request and rebuilds
			// the listeners and the JavaScript bridge on the same WebView.
			initData();
			initView();
			// 刷新页面
			break;
		case R.id.acition_bar_left:
			finish();
			break;
		}
	}

	/***
	 * 调用预支卡的接口
	 */
	private void getCouponOrderDetailInformation() {
		// Each request gets a fresh UUID as sn, hashed together with the method name and
		// platformId. The token is read from the "brarivio_services_user_sp" preferences. All
		// three request methods follow the same pattern.
		String sn = UUID.randomUUID().toString();
		String hashcode = CryptoUtils.generateSNHash(sn,
				"GetCouponOrderDetailInformation", App.platformId);
		String tokenId = (String) SharePreferenceUtil.getAttributeByKey(
				App.getInstance(), "brarivio_services_user_sp", KeyConstant.tokenId,
				0);

		Integer tag = CommandID.GET_COUPON_ORDER_DETAIL_INFORMATION;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("method", "GetCouponOrderDetailInformation");
		params.put("sn", sn);
		params.put("platformId", App.platformId);
		params.put("deviceAppId", App.getInstance().getDeviceAppId());
		params.put("deviceType", "Android");
		params.put("appVersion", App.getInstance().getVersionName());
		params.put("appChannel", App.getInstance().getAppChannel());
		params.put("hashcode", hashcode);
		params.put("mode", "json");
		params.put("orderId", orderId);
		params.put("templateVersion", templateVersion);
		params.put("tokenId", tokenId);
		Request request = new Request(tag, params);
		// While offline, nothing is sent and no message is shown here.
		if (NetStatusUtil.isNetValid(this)) {
			go(CommandID.GET_COUPON_ORDER_DETAIL_INFORMATION, request);
		}
	}

	/***
	 * 调用兑换卡的接口
	 */
	private void getCouponDetailInformation() {
		String sn = UUID.randomUUID().toString();
		String hashcode = CryptoUtils.generateSNHash(sn,
				"GetCouponDetailInformation", App.platformId);
		String tokenId = (String) SharePreferenceUtil.getAttributeByKey(
				App.getInstance(), "brarivio_services_user_sp", KeyConstant.tokenId,
				0);
		Integer tag = CommandID.GET_COUPON_DETAIL_INFORMATION;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("method", "GetCouponDetailInformation");
		params.put("sn", sn);
		params.put("platformId", App.platformId);
		params.put("deviceAppId", App.getInstance().getDeviceAppId());
		params.put("deviceType", "Android");
		params.put("appVersion", App.getInstance().getVersionName());
		params.put("appChannel", App.getInstance().getAppChannel());
		params.put("hashcode", hashcode);
		params.put("mode", "json");
		params.put("planId", planId);
		params.put("templateVersion", templateVersion);
		params.put("tokenId", tokenId);
		Request request = new Request(tag, params);
		if (NetStatusUtil.isNetValid(this)) {
			// Unlike the order request, this call passes true and the loading string, which are
			// the extra arguments of the four-argument go overload.
			go(CommandID.GET_COUPON_DETAIL_INFORMATION, request, true, R.string.loading);
		}
	}

	/***
	 * 领取兑换券接口
	 */
	private void PurchaseCouponCard() {
		String sn = UUID.randomUUID().toString();
		String hashcode = CryptoUtils.generateSNHash(sn,
				"PurchaseCouponCard", App.platformId);
		String tokenId = (String) SharePreferenceUtil.getAttributeByKey(
				App.getInstance(), "brarivio_services_user_sp", KeyConstant.tokenId,
				0);
		Integer tag = CommandID.PURCHASE_COUPON_CARD;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("method", "PurchaseCouponCard");
		params.put("sn", sn);
		params.put("platformId", App.platformId);
		params.put("deviceAppId", App.getInstance().getDeviceAppId());
		params.put("deviceType", "Android");
		params.put("appVersion", App.getInstance().getVersionName());
		params.put("appChannel", App.getInstance().getAppChannel());
		params.put("hashcode", hashcode);
		params.put("mode", "json");
		params.put("planId", planId);
		params.put("tokenId", tokenId);
		// Each claim requests exactly one card.
		params.put("buyQuantity", "1");
		Request request = new Request(tag, params);
		if (NetStatusUtil.isNetValid(this)) {
			go(CommandID.PURCHASE_COUPON_CARD, request, true, R.string.loading);
		}
	}

	@Override
	public void onSuccess(Response response) {
		super.onSuccess(response);
		// The tag given to Request is read back as a string and parsed, to route the response by
		// command ID.
		switch (Integer.parseInt(response.getTag().toString())) {
		case CommandID.GET_COUPON_ORDER_DETAIL_INFORMATION:// 兑换券详情查询
			CouponOrderDetailBean bean = (CouponOrderDetailBean) response
					.getData();
			if (!CheckUtil.isEmpty(bean)) {
				// On code 200, the order template is rendered at full screen height, because false
				// reserves no space for the button.
				if (200 == bean.getCode()) {
					webView.loadDataWithBaseURL(null,
							getLoadHtmlData(null, bean), "text/html", "UTF-8",
							null);
					setWebViewHeight(false);
				} else {
					Toast.makeText(getApp(), bean.getMessage(),
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case CommandID.GET_COUPON_DETAIL_INFORMATION:
			CouponDetailBean couponDetailBean = (CouponDetailBean) response
					.getData();
			if (!CheckUtil.isEmpty(couponDetailBean)) {
				if (200 == couponDetailBean.getCode()) {
					webView.loadDataWithBaseURL(null,
							getLoadHtmlData(couponDetailBean, null),
							"text/html", "UTF-8", null);
					setWebViewHeight(true);
				} else if (92 == couponDetailBean.getCode()) {// token过期
					SharePreferenceUtil.saveOrUpdateAttribute(getApp(),
							"brarivio_services_user_sp", KeyConstant.isTokenFail,
							true);
					SharePreferenceUtil.saveOrUpdateAttribute(getApp(),
							"brarivio_services_user_sp", KeyConstant.tokenId, null);
					Toast.makeText(getApp(),
							couponDetailBean.getMessage() + "",
							Toast.LENGTH_SHORT).show();
					startActivity(new Intent(this, LoginActivity.class));
					finish();
					CouponCardShopActivity.instance.finish();
				} else {
					Toast.makeText(getApp(), couponDetailBean.getMessage(),
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case CommandID.PURCHASE_COUPON_CARD:
			PurchaseCouponCardBean purchaseCouponCardBean = (PurchaseCouponCardBean) response
					.getData();
			if (!CheckUtil.isEmpty(purchaseCouponCardBean)) {
				// Success is signalled by the string "true". The result screen also gets the goods
				// subtitle and marked price, so goods must already be loaded by a detail response.
				if (purchaseCouponCardBean.getJsonSuccess().equals("true")) {
					Intent intent = new Intent(this,
							ReceiveResultActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("result", purchaseCouponCardBean);
					bundle.putString("title", goods.getSubTitle());
					bundle.putString("markPrice", goods.getMarkPrice());
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					// A failed claim reuses the no-network views to show the server's status text.
					// Their button then reruns initData and initView.
					webView.setVisibility(View.GONE);
					but_coupon_detail.setVisibility(View.GONE);
					btn_webview_coupon_detail_no_network
							.setVisibility(View.VISIBLE);
					tv_webview_coupon_detail_no_network_text
							.setVisibility(View.VISIBLE);
					tv_webview_coupon_detail_no_network_text
							.setText(purchaseCouponCardBean.getStatusText());
				}
			}
			break;
		}
	}

	/***
	 * 设置WebView的高度
	 * 
	 * @param falg 为true时留出底部按钮的高度
	 */
	private void setWebViewHeight(Boolean falg) {
		// 130 dp converted to pixels by DisplayUtil; true subtracts it from the screen height so
		// the bottom button stays visible.
		int btn_height = DisplayUtil.dip2px(WebViewCouponActivity.this, 130.0f);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int widthPixels = dm.widthPixels;
		int height = dm.heightPixels;
		android.widget.RelativeLayout.LayoutParams linearParams = (android.widget.RelativeLayout.LayoutParams) webView
				.getLayoutParams();

		if (falg) {
			linearParams.height = height - btn_height;
		} else {
			linearParams.height = height;
		}
		webView.setLayoutParams(linearParams);
	}

	/*** 返回本地模板文件中的html数据 */
	@SuppressLint("SdCardPath")
	private String getLoadHtmlData(CouponDetailBean couponDetailBean,
			CouponOrderDetailBean couponOrderDetailBean) {
		// Goods and template come from whichever bean is non-empty; if both are, the order bean
		// wins. With no template, the first file in the plan folder is used. The file read is
		// cardPackageTemp + goods.getPlanId() + "/" + tempName, so plan "P1" with template
		// "t.html" reads "P1/t.html" under that root as UTF-8.
		CouponCardTemplate couponCardTemplate = new CouponCardTemplate();
		if (!CheckUtil.isEmpty(couponDetailBean)) {
			goods = couponDetailBean.getCouponCardShop();
			couponCardTemplate = couponDetailBean.getCouponCardTemplate();
		}
		if (!CheckUtil.isEmpty(couponOrderDetailBean)) {
			goods = couponOrderDetailBean.getCouponCardShop();
			couponCardTemplate = couponOrderDetailBean.getCouponCardTemplate();
		}
		String tempName = "";
		if (!CheckUtil.isEmpty(couponCardTemplate)) {
			tempName = couponCardTemplate.getCouponTemplateName();
		} else {
			String strPath = App.cardPackageTemp + planId + "/";
			File dir = new File(strPath);
			String[] fileName = dir.list();
			if (!CheckUtil.isEmpty(fileName)) {
				tempName = fileName[0];
			}
		}
		return FileUtil.parseInputStream(App.cardPackageTemp
				+ goods.getPlanId() + "/" + tempName, "UTF-8");
	}
}
