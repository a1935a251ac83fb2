/*
 * Shows a paged list of free coupon goods with pull-to-refresh and pull-to-load. goLoadView either
 * shows the no-network view or starts a refresh. onRefresh resets the page counter while onLoad
 * keeps it; both request page currentPage + 1 with a size of 10. onSuccess takes the page number
 * from the reply, replaces the data on page 1, disables loading on the last page and appends to
 * both the adapter and goodsList. It also sends the user to login when the token is rejected with
 * code 92.
 */
package com.brarivio.palm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.priraro.common.CryptoUtils;
import com.brarivio.palm.App;
import com.brarivio.palm.R;
import com.brarivio.palm.adapter.CouponCardShopListAdapter;
import com.brarivio.palm.bean.CouponCardShopBean;
import com.brarivio.palm.bean.Goods;
import com.brarivio.palm.constant.CommandID;
import com.brarivio.palm.constant.KeyConstant;
import com.brarivio.palm.constant.URLConstant;
import com.brarivio.palm.fragment.AppBaseFragment;
import com.brarivio.palm.utils.CheckUtil;
import com.brarivio.palm.utils.NetStatusUtil;
import com.brarivio.palm.utils.SharePreferenceUtil;
import com.brarivio.palm.view.MainActionBar;
import com.brarivio.palm.widget.SwipeRefreshLayout;

import framework.bean.Request;
import framework.bean.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class CouponCardShopActivity extends AppBaseFragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener {
	private MainActionBar actionBar;
	private String actionBarTitle = "免费领";
	private LayoutInflater inflater;
	/**
	 * Set to this activity in initData.
	 */
	public static CouponCardShopActivity instance = null;
	AppBaseFragment currentFragment;
    private SwipeRefreshLayout swipeRefresh;
    private int productId;
	private int groupId;
    private String localString;
    private View noNetwork,viewAll;
    
	private ListView listView;
	private CouponCardShopListAdapter adapter;
	/**
	 * Kept in step with the adapter's data, so a clicked list position indexes the same item here.
	 */
	private List<Goods> goodsList;
	
    /**
     * Last page the server returned, with 0 meaning none yet. For example, 0 requests page 1, and
     * after the reply reports page 1 the next load requests page 2.
     */
    private int currentPage = 0;
    private int pageCounts;

	
	@Override
	public int setViewId() {
		return R.layout.activity_coupon_card_shop;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void initData() {
		instance = this;
		goodsList = new ArrayList<Goods>();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void initView() {
		actionBar = (MainActionBar) findViewById(R.id.actionbar_coupon_card_shop);
		actionBar.setLeftIcon(R.drawable.btn_back_selector);
		actionBar.setRightGone();
		actionBar.setTitle(actionBarTitle );
		actionBar.setActionBarOnClickListener(this);
		listView = (ListView) findViewById(R.id.lv_coupon_card_shop);
		adapter = new CouponCardShopListAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		
		noNetwork = findViewById(R.id.no_network_coupon_card_shop);
    	findViewById(R.id.btn_no_network).setOnClickListener(this);
    	swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_coupon_card_shop);
		// Enables both the pull-down refresh and the pull-up load gestures.
		swipeRefresh.pull2refresh = true;
		swipeRefresh.pull2load = true;
		swipeRefresh.setOnRefreshListener(this);
		swipeRefresh.setOnLoadListener(this);
		goLoadView();
	}
	
	private void goLoadView() {
		if (NetStatusUtil.isNetValid(this)) {
			swipeRefresh.setVisibility(View.VISIBLE);
			noNetwork.setVisibility(View.GONE);
			swipeRefresh.customStartRefresh();
        }else {
        	swipeRefresh.setVisibility(View.GONE);
    		noNetwork.setVisibility(View.VISIBLE);
        }
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		
		// The position is used directly as an index into goodsList, which relies on its order
		// matching the adapter's.
		String planId = goodsList.get(position).getPlanId();
		Intent intent = new Intent(CouponCardShopActivity.this,WebViewCouponActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("title","免费领");
		intent.putExtra("couponType", "false");
		intent.putExtra("orderId", "");
		intent.putExtra("planId", planId);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.acition_bar_left:
			finish();
			break;
		case R.id.btn_no_network:
			goLoadView();
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// With back-stack entries, a fragment is popped only when currentFragment is set;
		// otherwise default handling runs. With an empty stack the activity simply finishes.
		if (fragmentManager.getBackStackEntryCount() > 0) {
			if (currentFragment != null) {
				fragmentManager.popBackStack();
			} else
				super.onBackPressed();
		} else
			finish();
	}
	
	private void getCouponCardShopList() {
		String uuid = UUID.randomUUID().toString();
		String hashcode = CryptoUtils.generateSNHash(uuid,"GetCouponCardShopPageout", App.platformId);
		String tokenId = (String) SharePreferenceUtil.getAttributeByKey(getApp(), "brarivio_services_user_sp", KeyConstant.tokenId, 0);
		int tag = CommandID.GET_COUPON_CARD_SHOP;
		HashMap<String, Object> map = URLConstant.getParameter();
		map.put("method", "GetCouponCardShopPageout");
		map.put("sn", uuid);
		map.put("hashcode", hashcode);
		map.put("mode", "json");
		map.put("currentPage", currentPage + 1);
		map.put("pageSize", 10);
		map.put("tokenId", tokenId);
		Request request = new Request(tag, map);
		go(CommandID.GET_COUPON_CARD_SHOP, request, true, R.string.loading, false, false);
	}

	@Override
	public void onLoad() {
		getCouponCardShopList();
	}

	@Override
	public void onRefresh() {
		// Loading is re-enabled because reaching the last page earlier had turned it off.
		currentPage = 0;
		swipeRefresh.pull2load = true;
		getCouponCardShopList();
	}
	
	@Override
	public void onError(Response response) {
		super.onError(response);
		switch (Integer.parseInt(response.getTag().toString())) {
		//1029 获取免费领列表
		case CommandID.GET_COUPON_CARD_SHOP:
			// Both spinners are stopped on failure so the user can pull again.
			swipeRefresh.setRefreshing(false);
	    	swipeRefresh.setLoading(false);
			break;
		}
	}
	
	
	@Override
	public void onSuccess(Response response) {
		super.onSuccess(response);
		switch (Integer.parseInt(response.getTag().toString())) {
		//1029 获取免费领列表
		case CommandID.GET_COUPON_CARD_SHOP:
			swipeRefresh.setRefreshing(false);
	    	swipeRefresh.setLoading(false);
	        CouponCardShopBean bean = (CouponCardShopBean) response
					.getData();
	        if (!CheckUtil.isEmpty(bean)) {
				if (200 == (bean.getCode())) {
					List<Goods> couponCardShopList = bean.getResult();
                    if (!CheckUtil.isEmpty(couponCardShopList)) {
                    	// The page comes from the server reply, not a local increment, and is only
                    	// updated when the page has items.
                    	currentPage = bean.getPageInfo().getCurrentPage();
    					pageCounts = bean.getPageInfo().getPageCounts();
    					// Page 1 replaces the contents of both the adapter and goodsList rather
    					// than appending to them.
    					if (currentPage == 1) {
    						adapter.clearData();
    						goodsList.clear();
    					}
    					// For example, with pageCounts 3, receiving page 3 shows the last-page
    					// toast and stops further loads.
    					if (currentPage == pageCounts) {
    						Toast.makeText(this, "已加载至最后一页！", Toast.LENGTH_SHORT).show();
    						swipeRefresh.pull2load = false;
    					}
    					adapter.addData(couponCardShopList);
    					goodsList.addAll(couponCardShopList);
					}
                    // An empty result set reuses the no-network view as its empty indicator.
                    if (bean.getPageInfo().getTotalCounts() == 0) {
                    	noNetwork.setVisibility(View.VISIBLE);
					}
		    	} else if(92 == bean.getCode()){
					// Code 92 marks the token as failed, clears the stored token, shows the server
					// message, then opens LoginActivity and closes this screen.
					SharePreferenceUtil.saveOrUpdateAttribute(getApp(), "brarivio_services_user_sp",
							KeyConstant.isTokenFail, true);
					SharePreferenceUtil.saveOrUpdateAttribute(
							getApp(), "brarivio_services_user_sp", KeyConstant.tokenId,
							null);
					Toast.makeText(getApp(), bean.getMessage()+"", Toast.LENGTH_SHORT).show();
					startActivity(new Intent(CouponCardShopActivity.this,
							LoginActivity.class));
					finish();
				} else {
					Toast.makeText(getApp(), bean.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
	}
}
