/*
 * Shows the account's orders as a paged list, loading four orders per request and appending each
 * page. Each request asks for page pageNo + 1. onSuccess adds the returned orders to both the
 * adapter and orderList in the same order, which lets onItemClick map a row position to its order.
 * Only pull-up loading is enabled, and it turns off once the reply's page number equals its page
 * count. Tapping an order fills the placeholders in its detail URL and opens it in a web view.
 */
package com.brarivio.palm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.priraro.common.CryptoUtils;
import com.brarivio.palm.App;
import com.brarivio.palm.R;
import com.brarivio.palm.adapter.AccountFormListAdapter;
import com.brarivio.palm.bean.Order;
import com.brarivio.palm.bean.OrderListBean;
import com.brarivio.palm.constant.CommandID;
import com.brarivio.palm.constant.KeyConstant;
import com.brarivio.palm.constant.URLConstant;
import com.brarivio.palm.fragment.AppBaseFragment;
import com.brarivio.palm.util.AESUtil;
import com.brarivio.palm.utils.CheckUtil;
import com.brarivio.palm.utils.DateUtil;
import com.brarivio.palm.utils.SharePreferenceUtil;
import com.brarivio.palm.utils.StringUtil;
import com.brarivio.palm.view.MainActionBar;
import com.brarivio.palm.widget.SwipeRefreshLayout;

import framework.bean.Request;
import framework.bean.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * 订单中心的订单列表视图
 */
@SuppressWarnings("unused")
public class AccountFormActivity extends AppBaseFragmentActivity implements View.OnClickListener, 
	AdapterView.OnItemClickListener  ,SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener{
	private MainActionBar actionBar;
	AppBaseFragment currentFragment;
	FragmentTransaction ft;
	private ListView listView;
	private AccountFormListAdapter adapter;
	private List<Order> orderList;
	private SwipeRefreshLayout swipeRefresh;
	private View noData;
	private TextView noDataContext;
	
	/**
	 * Number of the last page received, where 0 means none, so the first request asks for page 1;
	 * pageCount is the total number of pages the server last reported.
	 */
	private int pageNo = 0;
	private int pageCount;

	@Override
	public int setViewId() {
		return R.layout.activity_account_form;
	}

	@Override
	public void initData() {
		// Must exist before the first request, because onSuccess appends every page to it.
		orderList = new ArrayList<Order>();
		
		getFormList();

	}

	@Override
	public void initView() {
		actionBar = (MainActionBar) findViewById(R.id.actionbar_account_orderform);
		actionBar.setTitle("订单中心");
		actionBar.setLeftIcon(R.drawable.btn_back_selector);
		actionBar.setRightGone();
		actionBar.setActionBarOnClickListener(this);
		
		listView = (ListView) findViewById(R.id.lv_account_orderform);
		adapter = new AccountFormListAdapter() ;
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		
		// Several views get this activity as click listener, but onClick acts only on the action
		// bar back button and btn_no_data.
		noData = findViewById(R.id.no_data_account_form);
		findViewById(R.id.no_data_account_form).setOnClickListener(this);
		findViewById(R.id.btn_no_data).setOnClickListener(this);
		noDataContext = (TextView) findViewById(R.id.tv_no_data_context);
		noDataContext.setOnClickListener(this);
		noDataContext.setText("  抱歉，您还没有订单哦~");
		
		swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_account_form);
		// Only pull-up loading is on; pull-down refresh stays off in this class.
		swipeRefresh.pull2refresh = false;
		swipeRefresh.pull2load = true;
		swipeRefresh.setOnRefreshListener(this);
		swipeRefresh.setOnLoadListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.acition_bar_left:
			finish();
			break;
		// Hides the no-data view and requests page pageNo + 1 again.
		case R.id.btn_no_data: // 点击重新加载
			noData.setVisibility(View.GONE);
			getFormList();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes orderList, which lines up with the adapter rows because both
		// receive each page in the same order.
		String tokenId = (String) SharePreferenceUtil.getAttributeByKey(getApp(), "brarivio_services_user_sp", KeyConstant.tokenId, 0);
		String accountId = (String) SharePreferenceUtil.getAttributeByKey(getApp(), "brarivio_services_user_sp", KeyConstant.accountId, 0);
		String key = CryptoUtils.getKey();
		String detailUri = orderList.get(position).getDetailUri();
		// Fills the {webSite} and {tokenId} placeholders in the order's detail URL template.
		detailUri = detailUri.replace("{webSite}", URLConstant.getWebSiteUrl()).replace("{tokenId}", tokenId);
		// The account id is AES-encoded with the CryptoUtils key only when present; otherwise the
		// stored value is substituted as is.
		if (!CheckUtil.isEmpty(accountId)) {
			accountId = AESUtil.encode(key, accountId);
		}
		detailUri = detailUri.replace("{accountId}", accountId);
		detailUri = StringUtil.getUrlReplaceToTarget(detailUri, "{appDeviceId}", App.IMEI);
		Intent intent = new Intent(this, WebViewActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("title", "订单详情");
		bundle.putString("url", detailUri);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	@Override
	public void onSuccess(Response response) {
		super.onSuccess(response);
		switch (Integer.parseInt(response.getTag().toString())) {
		case CommandID.GET_ORDER_LIST:
			swipeRefresh.setRefreshing(false);
			swipeRefresh.setLoading(false);
			OrderListBean ordersListBean = (OrderListBean) response.getData();
			if (!CheckUtil.isEmpty(ordersListBean)) {
				if (200 == ordersListBean.getCode()) { // 返回200
					List<Order> o = ordersListBean.getOrders();
					if (!CheckUtil.isEmpty(o)) {
						// Paging state moves only when a page actually has orders. For example,
						// with pageCount 3, the third page sets pageNo to 3, which shows the
						// last-page toast and turns off pull-up loading, so no fourth page is
						// requested.
						pageNo = ordersListBean.getPageNo();
						pageCount = ordersListBean.getPageCount();
						// 设置可以下拉加载的参数
						if (pageNo == pageCount) {
							Toast.makeText(this, "已加载至最后一页！", Toast.LENGTH_SHORT).show();
							swipeRefresh.pull2load = false;
						}
						// Adapter and orderList are appended together to keep positions aligned
						// for onItemClick.
						adapter.addData(o);
						orderList.addAll(o);
					}
					
					// A total count of zero shows the no-data view; any other count shows the
					// success toast on every page.
					if (ordersListBean.getTotalCount() == 0) {
						noData.setVisibility(View.VISIBLE);
					}else{
						Toast.makeText(getApp(), "获取订单列表成功！", Toast.LENGTH_SHORT).show();
					}
				} else {
					
					// Non-200 codes only show the server message and leave paging and the list
					// unchanged.
					Toast.makeText(getApp(), ordersListBean.getMessage(), Toast.LENGTH_SHORT).show();
				}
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
		case CommandID.GET_ORDER_LIST:
			// Errors only stop the spinners; pageNo is unchanged, so the next pull asks for the
			// same page again.
			swipeRefresh.setRefreshing(false);
			swipeRefresh.setLoading(false);
			break;
		default:
			break;
		}
	}

	private void getFormList() {
		// The same UUID is sent as both sn and msg_id, and the hashcode signs it together with the
		// method name "Default" and the platform id.
		String sn = UUID.randomUUID().toString();
		String hashCode = CryptoUtils.generateSNHash(sn, "Default", App.platformId);
		String tokenId = (String) SharePreferenceUtil.getAttributeByKey(getApp(), "brarivio_services_user_sp", KeyConstant.tokenId, 0);
		String timestamp = DateUtil.getCurrentDate("yyyyMMddHHmmss");
		Integer tag = CommandID.GET_ORDER_LIST;
		HashMap<String, Object> params = URLConstant.getParameter();
		params.put("method", "Default");
		params.put("sn", sn);
		params.put("hashcode", hashCode);
		params.put("tokenId", tokenId);
		params.put("mode", "json");
		params.put("msg_id", sn);
		params.put("timestamp", timestamp);
		// _func and _subFunc select the order-list operation, and the empty orderId asks for
		// orders without filtering by one id.
		params.put("_func", "Exchange");
		params.put("_subFunc", "OrderList");
		params.put("orderId", ""); // 按订单ID查询
		
		// Asks for the page after the last one received: with pageNo 2 this requests page 3, four
		// orders per page.
		params.put("pageNo", pageNo + 1);
		params.put("pageSize", 4);

		Request request = new Request(tag, params);
		go(CommandID.GET_ORDER_LIST, request, true, R.string.loading, false, false);
	}

	/** 手机后退键管理Fragment网页与App */
	@Override
	public void onBackPressed() {
		// Same back handling as the card package screen: pop the fragment stack when
		// currentFragment is set, otherwise the default behavior, and finish when the stack is
		// empty.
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

	@Override
	public void onRefresh() { // 下拉时请求数据
		getFormList();
		
	}

	@Override
	public void onLoad() { // 上拉时请求数据
		getFormList();
	}
}
