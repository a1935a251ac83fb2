/*
 * Shows the signed-in user's account summary and a fixed menu of account features. The session
 * token, member id, photo URL and points come from the "brarivio_services_user_sp" preferences, so
 * the screen can draw cached values at once. With a network connection and a stored token, it
 * requests full account data through go() and fills the header in onSuccess. A response code of 92
 * clears the token and sends the user to login; the next onResume then fetches again. List rows
 * and header clicks open other screens, and most rows first require a stored member id.
 */
package com.brarivio.palm.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.priraro.common.CryptoUtils;
import com.brarivio.palm.App;
import com.brarivio.palm.R;
import com.brarivio.palm.activity.AccountBindCardActiviy;
import com.brarivio.palm.activity.AccountCardPackageActivity;
import com.brarivio.palm.activity.AccountFormActivity;
import com.brarivio.palm.activity.AccountInfoActivity;
import com.brarivio.palm.activity.AccountSafetyActivity;
import com.brarivio.palm.activity.LoginActivity;
import com.brarivio.palm.activity.MainActivity;
import com.brarivio.palm.activity.MyPropertyActivity;
import com.brarivio.palm.activity.WebViewActivity;
import com.brarivio.palm.adapter.AccountListAdapter;
import com.brarivio.palm.bean.AccountBean;
import com.brarivio.palm.bean.ListItem;
import com.brarivio.palm.constant.CommandID;
import com.brarivio.palm.constant.KeyConstant;
import com.brarivio.palm.constant.URLConstant;
import com.brarivio.palm.listener.ICustomDialogListener;
import com.brarivio.palm.slidingMenu.SlidingMenu;
import com.brarivio.palm.util.FinalBitmapUtil;
import com.brarivio.palm.utils.CheckUtil;
import com.brarivio.palm.utils.FormatUtil;
import com.brarivio.palm.utils.NetStatusUtil;
import com.brarivio.palm.utils.SharePreferenceUtil;
import com.brarivio.palm.view.CustomDialog;
import com.brarivio.palm.view.MainActionBar;

import framework.bean.Request;
import framework.bean.Response;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * The same instance handles clicks on the action bar, the header, the retry button and the menu
 * list.
 */
public class MenuAccountFragment extends AppBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	public static SlidingMenu slidingMenu;
	/**
	 * Set in initData, and used in onSuccess to finish the hosting activity when the token is
	 * rejected.
	 */
	public static MenuAccountFragment instance = null;
	AppBaseFragment currentFragment;
	FragmentTransaction ft;

	private MainActionBar actionBar;
	private ListView listView;
	private ImageView iv_account_head;
	private TextView tv_account_user;
	private TextView tv_account_lv;
	private TextView tv_account_integral;
	private ImageView iv_account_card;
	private LinearLayout ll_menu_header;
	private LinearLayout llAll;
	private View noNetwork;
	/**
	 * The order of entries defines the positions that onItemClick switches on.
	 */
	private List<ListItem> items;
	private FinalBitmapUtil finalBitmap;
	/** 头像地址 **/
	private String headUrl;
	/** 二维码图片地址 **/
	private String qrUrl;
	/** 会员id **/
	private String memberId;

	/**
	 * Reused by the points and member-card rows, which each overwrite them before building the web
	 * URL.
	 */
	private String tokenId;
	private String urlJoint;
	private HashMap<String, String> map;
	/**
	 * Set only when the server answers 92, so the next onResume fetches account data once and
	 * clears the flag first.
	 */
	private boolean isRefresh = false;

	@Override
	public int setViewId() {
		return R.layout.fragment_menu_account;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Preferences are read on every resume so the header reflects login, photo or binding
		// changes made in other screens.
		String isLogin = (String) SharePreferenceUtil.getAttributeByKey(getApp(), "brarivio_services_user_sp", KeyConstant.tokenId, 0);
		String photoUrl = (String) SharePreferenceUtil.getAttributeByKey(getApp(), "brarivio_services_user_sp", KeyConstant.photoUrl, 0);
		String accountId = (String) SharePreferenceUtil.getAttributeByKey(getApp(), "brarivio_services_user_sp", KeyConstant.accountId, 0);
		memberId = (String) SharePreferenceUtil.getAttributeByKey(getApp(), "brarivio_services_user_sp", KeyConstant.memberId, 0);
		// The photo is loaded only for a logged-in user with a stored URL; initImageUtil creates
		// and configures a new loader each time this branch runs.
		if (!CheckUtil.isEmpty(isLogin) && !CheckUtil.isEmpty(photoUrl)) {
			initImageUtil();
			setImage(iv_account_head, photoUrl);
		}
		// 账户名
		if (!CheckUtil.isEmpty(isLogin)) {
			String accountName = (String) SharePreferenceUtil.getAttributeByKey(getApp(), "brarivio_services_user_sp", KeyConstant.accountName, 0);
			String maskAccountCode = (String) SharePreferenceUtil.getAttributeByKey(getApp(), "brarivio_services_user_sp", KeyConstant.maskAccountCode, 0);
			tv_account_user.setText(maskAccountCode);
		}

		// Resetting before the fetch means a later resume does not fetch again unless another 92
		// response sets the flag.
		if (isRefresh) {
			isRefresh = false;
			getAccountInfo();
		}
	}

	@Override
	public void initData() {
		instance = this;
		App.menuListSelected = 1;
		initImageUtil();
		// Eight entries, matched to onItemClick cases 0 to 7; inserting or reordering entries here
		// shifts every case below.
		items = new ArrayList<ListItem>();
		items.add(new ListItem("实名认证", R.drawable.accountlist_accountbind));
		items.add(new ListItem("我的积分", R.drawable.accountlist_integral));
		items.add(new ListItem("订单中心", R.drawable.accountlist_orderform));
		items.add(new ListItem("我的卡包", R.drawable.accountlist_cardpack));
		items.add(new ListItem("安邦梦想卡", R.drawable.accountlist_grade));
		items.add(new ListItem("安全中心", R.drawable.accountlist_safe));
		items.add(new ListItem("我的资产", R.drawable.accountlist_assets));
		items.add(new ListItem("消息中心", R.drawable.accountlist_message));
	}

	@Override
	protected void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		actionBar = (MainActionBar) mLayout.findViewById(R.id.actionbar_account);
		actionBar.setTitle("我的账户");
		actionBar.setLeftIcon(R.drawable.btn_head_selector);
		actionBar.setRightGone();
		actionBar.setActionBarOnClickListener(this);

		listView = (ListView) mLayout.findViewById(R.id.lv_account);

		AccountListAdapter adapter = new AccountListAdapter(items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		iv_account_head = (ImageView) mLayout.findViewById(R.id.iv_account_head);
		tv_account_user = (TextView) mLayout.findViewById(R.id.tv_account_user);
		tv_account_lv = (TextView) mLayout.findViewById(R.id.tv_account_lv);
		String point = (String) SharePreferenceUtil.getAttributeByKey(getApp(), "brarivio_services_user_sp", KeyConstant.exchangePoint, 0);
		// Shows "0" when no points are cached; otherwise the cached value must be an integer
		// string, which onSuccess writes from getExchangePoint() + "".
		String point_str = "0";
		if (!CheckUtil.isEmpty(point)) {
			point_str = FormatUtil.validateMoneyFormat(Integer.parseInt(point));
		}
		tv_account_integral = (TextView) mLayout.findViewById(R.id.tv_account_integral);
		tv_account_integral.setText(point_str);
		iv_account_card = (ImageView) mLayout.findViewById(R.id.iv_account_card);

		ll_menu_header = (LinearLayout) mLayout.findViewById(R.id.ll_menu_header);
		ll_menu_header.setOnClickListener(this);
		llAll = (LinearLayout) mLayout.findViewById(R.id.ll_account_all);
		noNetwork = mLayout.findViewById(R.id.no_network_account);
		mLayout.findViewById(R.id.btn_no_network).setOnClickListener(this);
		// 会员id
		memberId = (String) SharePreferenceUtil.getAttributeByKey(getApp(), "brarivio_services_user_sp", KeyConstant.memberId, 0);
		goLoadView();
	}

	private void goLoadView() {
		// With no network, only the no-network view is shown, and its button calls this method
		// again as a retry.
		if (NetStatusUtil.isNetValid(getApp())) {
			llAll.setVisibility(View.VISIBLE);
			noNetwork.setVisibility(View.GONE);
			String isLogin = (String) SharePreferenceUtil.getAttributeByKey(getApp(), "brarivio_services_user_sp", KeyConstant.tokenId, 0);
			// An empty token counts as logged out, so the user is prompted and sent to
			// LoginActivity instead of fetching.
			if (!CheckUtil.isEmpty(isLogin)) {
				getAccountInfo();
			} else {
				Toast.makeText(getApp(), "请登陆账号！", Toast.LENGTH_SHORT).show();
				startActivity(new Intent(getActivity(), LoginActivity.class));
			}
		} else {
			llAll.setVisibility(View.GONE);
			noNetwork.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Builds a GetComplexAccountByTokenId request tagged with CommandID.GET_ACCOUNT, and onSuccess
	 * uses that tag to route the reply.
	 */
	private void getAccountInfo() {
		String tokenId = (String) SharePreferenceUtil.getAttributeByKey(getApp(), "brarivio_services_user_sp", KeyConstant.tokenId, 0);
		// A fresh UUID per request serves as sn, and hashcode is derived from that sn, the method
		// name and App.platformId. The method name passed here must match the "method" parameter
		// below.
		String sn = UUID.randomUUID().toString();
		String hashcode = CryptoUtils.generateSNHash(sn, "GetComplexAccountByTokenId", App.platformId);
		Integer tag = CommandID.GET_ACCOUNT;
		HashMap<String, Object> params = URLConstant.getParameter();
		params.put("method", "GetComplexAccountByTokenId");
		params.put("sn", sn);
		params.put("hashcode", hashcode);
		params.put("mode", "json");
		params.put("tokenId", tokenId);
		Request request = new Request(tag, params);
		go(CommandID.GET_ACCOUNT, request);
	}

	@Override
	public void onSuccess(Response response) {
		super.onSuccess(response);

		// The tag comes back as an object, so it is turned into a string and parsed to an int to
		// match the CommandID constants.
		switch (Integer.parseInt(response.getTag().toString())) {
			case CommandID.GET_ACCOUNT:
				AccountBean accountbean = (AccountBean) response.getData();
				// An empty or missing bean is ignored, leaving the cached header values on screen.
				if (!CheckUtil.isEmpty(accountbean)) {
					// 200 is success: the header is filled, and points and photo URL are cached so
					// initView and onResume can show them before the next response.
					if (200 == accountbean.getCode()) {
						tv_account_user.setText(accountbean.getMaskAccountCode());
						SharePreferenceUtil.saveOrUpdateAttribute(getApp(), "brarivio_services_user_sp", KeyConstant.exchangePoint, accountbean.getExchangePoint() + "");
						tv_account_integral.setText(FormatUtil.validateMoneyFormat(accountbean.getExchangePoint()) + "");
						tv_account_lv.setText(accountbean.getCardLevel());
						headUrl = accountbean.getPhotoUrl();
						SharePreferenceUtil.saveOrUpdateAttribute(getApp(), "brarivio_services_user_sp", KeyConstant.photoUrl, accountbean.getPhotoUrl());
						qrUrl = accountbean.getAccountQRCodeUrl();
						String cardType = accountbean.getCardTypeText();
						// Card type text selects the card image: ordinary, gold or platinum; any
						// other text hides the image.
						if ("普卡".equals(cardType)) {
							iv_account_card.setImageResource(R.drawable.account_card_1);
						} else if ("金卡".equals(cardType)) {
							iv_account_card.setImageResource(R.drawable.account_card_2);
						} else if ("白金卡".equals(cardType)) {
							iv_account_card.setImageResource(R.drawable.account_card_3);
						} else {
							iv_account_card.setVisibility(View.GONE);
						}
					} else if (92 == accountbean.getCode()) {
						// Code 92 means the token is rejected. The fragment marks isTokenFail,
						// clears the stored token, finishes the host activity and opens login, and
						// isRefresh makes the next resume fetch again.
						isRefresh = true;
						Toast.makeText(getApp(), accountbean.getMessage(), Toast.LENGTH_SHORT).show();
						SharePreferenceUtil.saveOrUpdateAttribute(getApp(), "brarivio_services_user_sp", KeyConstant.isTokenFail, true);
						SharePreferenceUtil.saveOrUpdateAttribute(getApp(), "brarivio_services_user_sp", KeyConstant.tokenId, null);
						instance.getActivity().finish();
						startActivity(new Intent(getActivity(), LoginActivity.class));
					} else {
						Toast.makeText(getApp(), accountbean.getMessage(), Toast.LENGTH_SHORT).show();
					}

				}
				break;

			default:
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// headUrl and qrUrl stay null until a successful response, so AccountInfoActivity may
			// receive null extras.
			case R.id.ll_menu_header:
				Intent intent = new Intent(getActivity(), AccountInfoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("url", headUrl);
				bundle.putString("qr", qrUrl);
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			// Uses the sliding menu held statically by MainActivity, not this class's own static
			// field.
			case R.id.acition_bar_left:
				MainActivity.slidingMenu.toggle();
				break;
			case R.id.btn_no_network:
				goLoadView();
				break;
			default:
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions follow the items list. Rows 1 to 4 and 6 need a stored member id; rows 0 and 5
		// open directly, and row 7 only shows a message.
		switch (position) {
			case 0:// 实名认证
				Intent intent = new Intent(getActivity(), AccountBindCardActiviy.class);
				Bundle bundle = new Bundle();
				bundle.putBoolean("isLogin", true);
				bundle.putString("title", "身份绑定");
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			case 1:// 我的积分
				// Without a member id the user is sent to AccountBindCardActiviy with isLogin true
				// and no title, unlike row 0, which also passes "身份绑定" as the title.
				if (CheckUtil.isEmpty(memberId)) {
					Toast.makeText(getApp(), "需要绑定身份信息!", Toast.LENGTH_SHORT).show();
					Intent bindintent = new Intent(getApp(), AccountBindCardActiviy.class);
					Bundle b = new Bundle();
					b.putBoolean("isLogin", true);
					bindintent.putExtras(b);
					startActivity(bindintent);
				} else {
					// The token is read fresh and added to the base parameters with a dispatch
					// system and target, and urlJoint builds the URL that WebViewActivity opens.
					tokenId = (String) SharePreferenceUtil.getAttributeByKey(getApp(), "brarivio_services_user_sp", KeyConstant.tokenId, 0);
					map = URLConstant.getBaseParameter();
					map.put("dispatchSystemName", "ExchangeSystem");
					map.put("target", "ExchangePoint.ExchangePointDetail");
					map.put("tokenId", tokenId);
					urlJoint = URLConstant.urlJoint(URLConstant.getWebBrowserDispatcherDreamCard(), map);
					intent = new Intent(getActivity(), WebViewActivity.class);
					bundle = new Bundle();
					bundle.putString("title", "我的积分");
					bundle.putString("url", urlJoint);
					intent.putExtras(bundle);
					startActivity(intent);
				}
				break;
			case 2:// 订单中心
				if (CheckUtil.isEmpty(memberId)) {
					Toast.makeText(getApp(), "需要绑定身份信息!", Toast.LENGTH_SHORT).show();
					Intent bindintent = new Intent(getApp(), AccountBindCardActiviy.class);
					Bundle b = new Bundle();
					b.putBoolean("isLogin", true);
					bindintent.putExtras(b);
					startActivity(bindintent);
				} else {
					intent = new Intent(getActivity(), AccountFormActivity.class);
					startActivity(intent);
				}
				break;
			case 3:// 我的卡包
				if (CheckUtil.isEmpty(memberId)) {
					Toast.makeText(getApp(), "需要绑定身份信息!", Toast.LENGTH_SHORT).show();
					Intent bindintent = new Intent(getApp(), AccountBindCardActiviy.class);
					Bundle b = new Bundle();
					b.putBoolean("isLogin", true);
					bindintent.putExtras(b);
					startActivity(bindintent);
				} else {
					intent = new Intent(getActivity(), AccountCardPackageActivity.class);
					startActivity(intent);
				}
				break;
			case 4:// 安邦梦想卡
				if (CheckUtil.isEmpty(memberId)) {
					Toast.makeText(getApp(), "需要绑定身份信息!", Toast.LENGTH_SHORT).show();
					Intent bindintent = new Intent(getApp(), AccountBindCardActiviy.class);
					Bundle b = new Bundle();
					b.putBoolean("isLogin", true);
					bindintent.putExtras(b);
					startActivity(bindintent);
				} else {
					tokenId = (String) SharePreferenceUtil.getAttributeByKey(getApp(), "brarivio_services_user_sp", KeyConstant.tokenId, 0);
					map = URLConstant.getBaseParameter();
					map.put("dispatchSystemName", "Galaxy_SSO");
					map.put("target", "MemberCard.MemberCardPage");
					map.put("tokenId", tokenId);
					urlJoint = URLConstant.urlJoint(URLConstant.getWebBrowserDispatcherDreamCard(), map);
					intent = new Intent(getActivity(), WebViewActivity.class);
					bundle = new Bundle();
					bundle.putString("title", "安邦梦想卡");
					bundle.putString("url", urlJoint);
					intent.putExtras(bundle);
					startActivity(intent);
				}
				break;
			case 5:// 安全中心
				intent = new Intent(getActivity(), AccountSafetyActivity.class);
				startActivity(intent);
				break;
			case 6:// 我的资产
				if (CheckUtil.isEmpty(memberId)) {
					// Unlike the other bound-only rows, this one asks first through a dialog, and
					// only its second button opens the binding screen.
					CustomDialog customDialog = new CustomDialog(getActivity(), R.style.alert_dialog, CustomDialog.DialogType.TYPE_SPECIAL, mDialogListener);
					customDialog.setContent("您没有身份绑定，不能够享受该服务哦~");
					customDialog.setBtString("以后再说", "去绑定");
					customDialog.show();
				} else {
					intent = new Intent(getActivity(), MyPropertyActivity.class);
					startActivity(intent);
				}
				break;
			case 7:// 消息中心
				Toast.makeText(getApp(), "功能暂未开放!", Toast.LENGTH_SHORT).show();
				break;
		}
	}

	/**
	 * onDialogBtTwo opens binding with isLogin true, while onDialogBtOne does nothing here.
	 */
	ICustomDialogListener mDialogListener = new ICustomDialogListener() {

		@Override
		public void onDialogBtTwo() {
			// 去绑定跳转绑定页面
			Intent bindintent = new Intent(getApp(), AccountBindCardActiviy.class);
			Bundle b = new Bundle();
			b.putBoolean("isLogin", true);
			bindintent.putExtras(b);
			startActivity(bindintent);
		}

		@Override
		public void onDialogBtOne() {
			// 以后再说
		}
	};

	/**
	 * 获取本地图片
	 */
	public static Bitmap getLoacalBitmap(String path) {
		// Returns null on any IOException, including a missing file. BitmapFactory.decodeStream
		// also returns null when the data cannot be decoded, so callers must handle null either
		// way.
		try {
			FileInputStream fis = new FileInputStream(path);
			Bitmap bitmap = BitmapFactory.decodeStream(fis);
			fis.close();
			return bitmap;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 初始化图片缓存
	 */
	private void initImageUtil() {
		// Creates the loader from the application instance and applies the defaults at once, so a
		// loader is never used unconfigured.
		finalBitmap = FinalBitmapUtil.create(App.getInstance());
		initDefaultProprity();
	}

	/**
	 * 初始化基本加载属性和加载图片
	 */
	private void initDefaultProprity() {
		finalBitmap.configLoadingImage(R.drawable.head_default);
		finalBitmap.configLoadfailImage(R.drawable.head_default);
		// 40 * 1024 * 1024 = 41,943,040 bytes for memory, and the disk limit below is 30 * 1024 *
		// 1024 = 31,457,280 bytes.
		finalBitmap.configMemoryCacheSize(40 * 1024 * 1024);// 缓存大小
		finalBitmap.configRecycleImmediately(true);
		finalBitmap.configDiskCacheSize(30 * 1024 * 1024); // 硬盘缓存大小
	}

	/**
	 * 加载图片
	 */
	protected void setImage(View imageV, String url) {
		// Creates the loader when needed, so setImage works even if initData has not run.
		if (finalBitmap == null) {
			initImageUtil();
		}
		// A null URL leaves the current image unchanged; finalBitmap.onResume() is called before
		// each display.
		if (url != null) {
			finalBitmap.onResume();
			finalBitmap.display(imageV, url);
		}
	}
}
