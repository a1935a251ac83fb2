/*
 * Fetches the signed-in account's coupon card orders and shows one of three status groups at a
 * time under three tab labels. The first load, pull-down refresh and onLoad all send the same
 * request through getCouponCardShopList. The reply comes back to onSuccess under the
 * GET_COUPON_ORDER_LIST tag. There it is split by status into three cached lists, and
 * getCurrentShowItem redraws the adapter for the tab named in currentShowItem. Tapping a tab only
 * changes currentShowItem and redraws from those cached lists, with no new request. Tapping a card
 * opens a web detail screen, and a token-failure code sends the user to login.
 */
package com.brarivio.palm.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priraro.common.CryptoUtils;
import com.brarivio.palm.App;
import com.brarivio.palm.R;
import com.brarivio.palm.adapter.AccountCardPackageListAdapter;
import com.brarivio.palm.bean.CardPackage;
import com.brarivio.palm.bean.CouponOrderBean;
import com.brarivio.palm.constant.CommandID;
import com.brarivio.palm.constant.KeyConstant;
import com.brarivio.palm.constant.URLConstant;
import com.brarivio.palm.fragment.AppBaseFragment;
import com.brarivio.palm.utils.CheckUtil;
import com.brarivio.palm.utils.SharePreferenceUtil;
import com.brarivio.palm.view.MainActionBar;
import com.brarivio.palm.widget.SwipeRefreshLayout;

import framework.bean.Request;
import framework.bean.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class AccountCardPackageActivity extends AppBaseFragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener {
	/**
	 * Tab keys held in currentShowItem; getCurrentShowItem compares against them with equals, so
	 * only these three values select a list.
	 */
	private static final String HASUSE = "hasUse";
	private static final String CANUSE = "canUse";
	private static final String HASCANCEL = "hasCancel";
	private MainActionBar actionBar;
	private LinearLayout ll_card_package_type;

	private TextView tv_can_use;// 可以使用的卡包
	private TextView tv_has_use; // 已经使用
	private TextView tv_has_cancel; // 已经失效
	private ListView listView;
	AppBaseFragment currentFragment;
	FragmentTransaction ft;
	private SwipeRefreshLayout swipeRefresh;
	private AccountCardPackageListAdapter adapter;
	private RelativeLayout ll_account_card_package_nodata;// 无数据的View
	/**
	 * Starts on the usable tab, matching the highlight initView gives tv_can_use before any data
	 * arrives.
	 */
	private String currentShowItem = CANUSE;
	
	/**
	 * Empty until the first code-200 response fills them, so a tab tapped before then shows the
	 * placeholder row.
	 */
	private List<CardPackage> cardPackCanList = new ArrayList<CardPackage>();// 可以使用的卡包列表
	private List<CardPackage> cardPackHasList = new ArrayList<CardPackage>();// 已经使用卡包列表
	private List<CardPackage> cardPackOverdueList = new ArrayList<CardPackage>();// 已经失效的卡包列表
	private List<CardPackage> cardPack;// 所有的卡包列表

	@Override
	public int setViewId() {
		return R.layout.activity_account_card_package;
	}

	@Override
	public void initData() {
		getCouponCardShopList();
	}

	@Override
	public void initView() {
		actionBar = (MainActionBar) findViewById(R.id.actionbar_card_package);
		actionBar.setTitle("我的卡包");
		actionBar.setLeftIcon(R.drawable.btn_back_selector);
		actionBar.setRightGone();
		actionBar.setActionBarOnClickListener(this);
		ll_card_package_type = (LinearLayout) findViewById(R.id.ll_card_package_type);
		ll_account_card_package_nodata = (RelativeLayout) findViewById(R.id.ll_account_card_package_nodata);

		tv_can_use = (TextView) findViewById(R.id.tv_can_use);
		tv_has_use = (TextView) findViewById(R.id.tv_has_use);
		tv_has_cancel = (TextView) findViewById(R.id.tv_has_cancel);
		tv_can_use.setOnClickListener(this);
		tv_has_use.setOnClickListener(this);
		tv_has_cancel.setOnClickListener(this);

		// Same highlight as the CANUSE branch of getCurrentShowItem, so the default tab looks
		// selected while the first request is in flight.
		tv_can_use.setTextColor(Color.parseColor("#E3170D"));
		tv_can_use.setBackgroundResource(R.drawable.textview_border);
		listView = (ListView) findViewById(R.id.lv_card_package_list);
		adapter = new AccountCardPackageListAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_card_package_list);
		// Only pull-down refresh is enabled here; onLoad is registered but pull2load stays false
		// in this class.
		swipeRefresh.pull2refresh = true;
		swipeRefresh.pull2load = false;
		swipeRefresh.setOnRefreshListener(this);
		swipeRefresh.setOnLoadListener(this);
	}

	@Override
	public void onClick(View v) {
		// Tab taps store the new key and redraw from the cached lists without going to the
		// network.
		switch (v.getId()) {
		case R.id.tv_can_use:
			currentShowItem = CANUSE;
			getCurrentShowItem();
			break;
		case R.id.tv_has_use:
			currentShowItem = HASUSE;
			getCurrentShowItem();
			break;
		case R.id.tv_has_cancel:
			currentShowItem = HASCANCEL;
			getCurrentShowItem();
			break;
		case R.id.acition_bar_left:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onLoad() {
		getCouponCardShopList();
	}

	@Override
	public void onRefresh() {
		getCouponCardShopList();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Placeholder rows built by getCurrentShowItem carry status "nodata", so this guard stops
		// them opening a detail screen.
		CardPackage card = (CardPackage) adapter.getItem(position);
		
		// 当点击空白List表项时不应该执行相应事件
		if (CheckUtil.isEmpty(card) || CheckUtil.isEmpty(card.getStatus()) || "nodata".equals(card.getStatus())) {
			return;
		}
		// The title travels in the bundle while couponType, orderId and planId go as separate
		// string extras; couponType is the string "true", not a boolean.
		Intent intent = new Intent(this, WebViewCouponActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("title", "卡包详情");
		intent.putExtra("couponType", "true");
		intent.putExtra("orderId", card.getOrderId());
		intent.putExtra("planId", card.getPlanId());
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/************
	 * 获取卡券列表的网络请求
	 ****************************************************/

	private void getCouponCardShopList() {
		// Each call makes a fresh UUID serial, and the hashcode is derived from that serial, the
		// method name and App.platformId, so every request is signed for its own serial.
		String tokenId = (String) SharePreferenceUtil.getAttributeByKey(getApp(), "brarivio_services_user_sp", KeyConstant.tokenId, 0);
		String sn = UUID.randomUUID().toString();
		String hashcode = CryptoUtils.generateSNHash(sn, "GetCouponOrderListByAccount", App.platformId);
		Integer tag = CommandID.GET_COUPON_ORDER_LIST;
		HashMap<String, Object> params = URLConstant.getParameter();// 获取url参数
		params.put("method", "GetCouponOrderListByAccount");
		params.put("sn", sn);
		params.put("hashcode", hashcode);
		params.put("mode", "jsonios");
		params.put("tokenId", tokenId);
		Request request = new Request(tag, params);
		// The reply is delivered to onSuccess or onError with the same tag, which is how those
		// methods pick this case.
		go(CommandID.GET_COUPON_ORDER_LIST, request, true, R.string.loading, false, false);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(Response response) {
		super.onSuccess(response);
		// The tag is parsed from its string form; tags other than GET_COUPON_ORDER_LIST fall to
		// default and are ignored.
		switch (Integer.parseInt(response.getTag().toString())) {
		case CommandID.GET_COUPON_ORDER_LIST: // 返回券卡列表
			// The spinners are stopped before the bean is checked, so an early return on a null
			// bean does not leave them running.
			swipeRefresh.setRefreshing(false);
			swipeRefresh.setLoading(false);
			CouponOrderBean couponOrderBean = (CouponOrderBean) response.getData();
			if (CheckUtil.isEmpty(couponOrderBean)) {
				return;
			}
			// This local list is what gets split below; the field of the same name is not touched.
			List<CardPackage> cardPack = couponOrderBean.getBody();
			// ok 返回
			if (200 == couponOrderBean.getCode()) { // 返回200
				ll_card_package_type.setVisibility(View.VISIBLE);
				swipeRefresh.setVisibility(View.VISIBLE);
				ll_account_card_package_nodata.setVisibility(View.GONE);
				// Fresh lists on every code-200 reply keep repeated refreshes from doubling
				// entries and drop placeholder rows left from an earlier draw.
				cardPackCanList = new ArrayList<CardPackage>();
				cardPackOverdueList = new ArrayList<CardPackage>();
				cardPackHasList = new ArrayList<CardPackage>();
				if (!CheckUtil.isEmpty(cardPack)) {
					for (CardPackage c : cardPack) {
						// Statuses other than "U", "A" and "T" go into no list. For example, a
						// body with statuses A, U, A, X gives two usable cards, one used card,
						// none expired, and the X card is not shown.
						if (c.getStatus().equals("U")) {
							cardPackHasList.add(c);
						}
						if (c.getStatus().equals("A")) {
							cardPackCanList.add(c);
						}
						if (c.getStatus().equals("T")) {
							cardPackOverdueList.add(c);
						}
					}
				}
				// Runs for an empty body too, so cards that no longer exist leave the list.
				getCurrentShowItem();
				// token失效 重新登录
			} else if (92 == couponOrderBean.getCode()) {
				// Code 92 marks the token as failed and clears the stored token before the login
				// screen opens, and this screen finishes so back does not return to it.
				SharePreferenceUtil.saveOrUpdateAttribute(getApp(), "brarivio_services_user_sp", KeyConstant.isTokenFail, true);
				SharePreferenceUtil.saveOrUpdateAttribute(getApp(), "brarivio_services_user_sp", KeyConstant.tokenId, null);
				// Concatenating with an empty string turns a null message into the text "null"
				// instead of passing null to the toast.
				Toast.makeText(getApp(), couponOrderBean.getMessage() + "", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(AccountCardPackageActivity.this, LoginActivity.class);
				startActivity(intent);
				finish();
				// 无数据
			} else if (1 == couponOrderBean.getCode()) {
				// Code 1 with an empty body hides the tabs and list and shows the no-data view;
				// code 1 with cards in the body changes nothing on screen.
				if (CheckUtil.isEmpty(cardPack)) {
					adapter.clearData();
					ll_card_package_type.setVisibility(View.GONE);
					swipeRefresh.setVisibility(View.GONE);
					ll_account_card_package_nodata.setVisibility(View.VISIBLE);
				}
				// 其他"业务异常"
			} else {
				// Any other code only shows the server message, and the lists and views keep their
				// earlier contents.
				Toast.makeText(getApp(), couponOrderBean.getMessage(), Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onError(Response response) {
		super.onError(response);
		switch (Integer.parseInt(response.getTag().toString())) {
		case CommandID.GET_COUPON_ORDER_LIST:
			// A failed request only stops the spinners; the cached lists and the current tab stay
			// as they were.
			swipeRefresh.setRefreshing(false);
			swipeRefresh.setLoading(false);
			break;
		default:
			break;
		}
	}

	/** 手机后退键管理Fragment网页与App */
	@Override
	public void onBackPressed() {
		// With back-stack entries, a set currentFragment pops the stack and a null one takes the
		// default back behavior; with an empty stack the activity finishes.
		if (fragmentManager.getBackStackEntryCount() > 0) {
			if (currentFragment != null) {
				fragmentManager.popBackStack();
			} else {
				super.onBackPressed();
			}
		}else{
			finish();
		}
	}

	/**
	 * Rebuilds the list for the tab in currentShowItem. It clears the adapter, picks that tab's
	 * cached list, and adds a "nodata" placeholder if the list is empty so the tab always shows at
	 * least one row. It then highlights the chosen label and greys the other two.
	 */
	private void getCurrentShowItem() {
		adapter.clearData();
		if (CANUSE.equals(currentShowItem)) {
			if (CheckUtil.isEmpty(cardPackCanList)) {
				CardPackage card = new CardPackage();
				card.setStatus("nodata");
				// The placeholder goes into the cached list itself, so later taps on this tab find
				// it non-empty and do not add a second one until the next code-200 reply replaces
				// the list.
				cardPackCanList.add(card);
			}
			adapter.addData(cardPackCanList);

			tv_can_use.setTextColor(Color.parseColor("#E3170D"));
			tv_can_use.setBackgroundResource(R.drawable.textview_border);

			tv_has_use.setTextColor(getResources().getColor(R.color.gray_4));
			tv_has_cancel.setTextColor(getResources().getColor(R.color.gray_4));
			tv_has_use.setBackgroundDrawable(null);
			tv_has_cancel.setBackgroundDrawable(null);

		} else if (HASUSE.equals(currentShowItem)) {
			if (CheckUtil.isEmpty(cardPackHasList)) {
				CardPackage card = new CardPackage();
				card.setStatus("nodata");
				cardPackHasList.add(card);
			}
			adapter.addData(cardPackHasList);
			tv_has_use.setTextColor(Color.parseColor("#E3170D"));
			tv_has_use.setBackgroundResource(R.drawable.textview_border);

			tv_can_use.setTextColor(getResources().getColor(R.color.gray_4));
			tv_has_cancel.setTextColor(getResources().getColor(R.color.gray_4));
			tv_can_use.setBackgroundDrawable(null);
			tv_has_cancel.setBackgroundDrawable(null);
		} else if (HASCANCEL.equals(currentShowItem)) {
			if (CheckUtil.isEmpty(cardPackOverdueList)) {
				CardPackage card = new CardPackage();
				card.setStatus("nodata");
				cardPackOverdueList.add(card);
			}

			adapter.addData(cardPackOverdueList);
			tv_has_cancel.setTextColor(Color.parseColor("#E3170D"));
			tv_has_cancel.setBackgroundResource(R.drawable.textview_border);

			tv_can_use.setTextColor(getResources().getColor(R.color.gray_4));
			tv_has_use.setTextColor(getResources().getColor(R.color.gray_4));
			tv_can_use.setBackgroundDrawable(null);
			tv_has_use.setBackgroundDrawable(null);
		}
	}
}
