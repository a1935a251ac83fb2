/*
 * Shows a signed-in user's asset summary: insurance products in a list, premium and claims totals,
 * and vehicle fixed assets, with links to detail screens. initData and each pull-to-refresh call
 * getMyPropertyList, which signs a fresh serial number and sends a request tagged
 * GET_MY_PROPERTY_LIST. The reply comes back through onSuccess or onError, which both switch on
 * that tag. onSuccess fills the adapter and labels and keeps groupId and productId from the
 * investment shop, which onClick later reads to open ProductBranchActivity. A response code of 92
 * clears the stored token and sends the user to LoginActivity.
 */
package com.brarivio.palm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priraro.common.CryptoUtils;
import com.brarivio.palm.App;
import com.brarivio.palm.R;
import com.brarivio.palm.adapter.MyPropertyListAdapter;
import com.brarivio.palm.bean.FixedAssetSummaries;
import com.brarivio.palm.bean.InvestmentShop;
import com.brarivio.palm.bean.MyPropertyBean;
import com.brarivio.palm.bean.PolicyAssetSummaries;
import com.brarivio.palm.bean.PolicyAssetSummaryTotal;
import com.brarivio.palm.constant.CommandID;
import com.brarivio.palm.constant.KeyConstant;
import com.brarivio.palm.constant.URLConstant;
import com.brarivio.palm.fragment.AppBaseFragment;
import com.brarivio.palm.utils.CheckUtil;
import com.brarivio.palm.utils.SharePreferenceUtil;
import com.brarivio.palm.view.MainActionBar;
import com.brarivio.palm.widget.LinearListView;
import com.brarivio.palm.widget.SwipeRefreshLayout;

import framework.bean.Request;
import framework.bean.Response;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class MyPropertyActivity extends AppBaseFragmentActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, LinearListView.OnItemLinearListViewClickListener,
		SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener {
	FragmentTransaction ft;
	AppBaseFragment currentFragment;
	private String localString;
	private MainActionBar actionBar;
	private SwipeRefreshLayout swipeRefresh;
	private LinearListView listView;
	private TextView assetPriceSum_Vehicle;
	private TextView assetCount_Vehicle;
	private TextView assetCount;
	private TextView assetPriceSum;
	private MyPropertyListAdapter adapter;
	/**
	 * Section containers whose visibility onSuccess switches on as the matching data arrives in a
	 * response.
	 */
	private LinearLayout ll_my_property_premium_total,
			ll_my_property_claims_amount_total, ll_my_property_fixed_property_car, ll_parent;
	private LinearLayout ll_my_property_fixed_property_title,
			ll_my_property_fixed_property_house,ll_my_property_finance_product_title;
	private TextView ll_my_property_go_product_content_label;
	private TextView newPremSum, clmAmountSum;
	private View view;
	private RelativeLayout ll_my_property_no_product_content_title;
	/**
	 * Filled from the InvestmentShop of a successful response; onClick needs both as numeric
	 * strings before it opens ProductBranchActivity.
	 */
	private String groupId,productId;
	@Override
	public int setViewId() {
		return R.layout.activity_my_property_new;
	}

	@Override
	public void initData() {
		getMyPropertyList();
	}

	private int pageNo = 0;
	private int pageCount;

	@Override
	public void initView() {
		actionBar = (MainActionBar) findViewById(R.id.actionbar_my_property);
		actionBar.setTitle("我的资产");
		actionBar.setLeftIcon(R.drawable.btn_back_selector);
		actionBar.setRightGone();
		actionBar.setActionBarOnClickListener(this);
		
		newPremSum = (TextView) findViewById(R.id.ll_my_property_premium_total_value);
		clmAmountSum = (TextView) findViewById(R.id.ll_my_property_claims_amount_total_value);
		assetCount_Vehicle = (TextView) findViewById(R.id.ll_my_property_fixed_property_car_number_text);
		assetPriceSum_Vehicle = (TextView) findViewById(R.id.ll_my_property_fixed_property_car_value_text);
		assetCount = (TextView) findViewById(R.id.ll_my_property_fixed_property_house_number_text);
		assetPriceSum = (TextView) findViewById(R.id.ll_my_property_fixed_property_house_value_text);
		ll_my_property_go_product_content_label = (TextView) findViewById(R.id.ll_my_property_go_product_content_label);
		ll_my_property_fixed_property_car = (LinearLayout) findViewById(R.id.ll_my_property_fixed_property_car);
		ll_my_property_fixed_property_house = (LinearLayout) findViewById(R.id.ll_my_property_fixed_property_house);
		ll_my_property_no_product_content_title = (RelativeLayout) findViewById(R.id.ll_my_property_no_product_content_title);
		ll_my_property_premium_total = (LinearLayout) findViewById(R.id.ll_my_property_premium_total);
		ll_my_property_claims_amount_total = (LinearLayout) findViewById(R.id.ll_my_property_claims_amount_total);
		ll_my_property_fixed_property_title = (LinearLayout) findViewById(R.id.ll_my_property_fixed_property_title);
		ll_my_property_finance_product_title = (LinearLayout) findViewById(R.id.ll_my_property_finance_product_title);
		view = findViewById(R.id.ll_my_property_view);
		ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
		
		// The premium total row gets no listener, so a tap on it does nothing, while the car,
		// claims and product label rows route to onClick.
		ll_my_property_fixed_property_car.setOnClickListener(this);
		ll_my_property_claims_amount_total.setOnClickListener(this);
		ll_my_property_fixed_property_house.setOnClickListener(this);
		ll_my_property_go_product_content_label.setOnClickListener(this);

		listView = (LinearListView) findViewById(R.id.lv_my_property_list);
		adapter = new MyPropertyListAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemLinearListViewClickListener(this);
		
		swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_my_property_list);
		swipeRefresh.pull2refresh = true;
		swipeRefresh.pull2load = false;// 不能加载更多
		// A pull calls onRefresh, which re-requests the whole summary; onSuccess then clears and
		// refills the list, so no paging state is kept between pulls.
		swipeRefresh.setOnRefreshListener(this);
	}
	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_my_property_fixed_property_car: {// 固定资产-车辆
				Intent intent = new Intent(this, MyPropertyCarActivity.class);
				startActivity(intent);
				break;
			}
			case R.id.ll_my_property_claims_amount_total: {// 理赔总额-理赔信息
				startActivity(new Intent(this, MyPropertyClaimsActivity.class));
				break;
			}
			case R.id.ll_my_property_go_product_content_label: {// 我的资产 - 我要理财  进入
				// Both IDs must be non-empty, and Integer.parseInt throws NumberFormatException on
				// a non-numeric value. The label's current text goes along as subCategoryName, and
				// finish() removes this screen so backing out of the branch screen does not return
				// here.
				if(!CheckUtil.isEmpty(groupId) && !CheckUtil.isEmpty(productId)){
					Intent branch = new Intent(MyPropertyActivity.this, ProductBranchActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("groupId", Integer.parseInt(groupId));
					bundle.putInt("productId", Integer.parseInt(productId));
					bundle.putString("subCategoryName", ll_my_property_go_product_content_label.getText().toString());
					branch.putExtras(bundle);
					startActivity(branch);
					finish();
				}
				break;
			}
			// The action bar's left icon pops the fragment back stack and then closes the
			// activity.
			case R.id.acition_bar_left:
				fragmentManager.popBackStack();
				finish();
				break;
			default: {
				break;
			}

		}
	}

	/** 点击回退键 */
	@Override
	public void onBackPressed() {
		// With entries on the fragment back stack, one is popped when currentFragment is set and
		// the default back handling runs otherwise; with no entries the activity finishes.
		if (fragmentManager.getBackStackEntryCount() > 0) {
			if (currentFragment != null) {
				fragmentManager.popBackStack();
			} else {
				super.onBackPressed();
			}
		} else {
			finish();
		}
	}
	
	@Override
	public void onLoad() {
		// pull2load is off in initView; when this runs it re-requests the same full summary rather
		// than a next page.
		getMyPropertyList();

	}

	@Override
	public void onRefresh() {
		getMyPropertyList();
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}
	
	@Override
	public void onSuccess(Response response) {
		super.onSuccess(response);
		// The tag is the Integer set in getMyPropertyList, read back through toString and
		// parseInt, so a non-numeric tag would throw NumberFormatException.
		switch (Integer.parseInt(response.getTag().toString())) {
			case CommandID.GET_MY_PROPERTY_LIST: {
				// Refreshing stops before the bean check, so the spinner ends even when the bean
				// is empty and the handler returns early.
				swipeRefresh.setRefreshing(false);
				MyPropertyBean bean = (MyPropertyBean) response.getData();
				if(CheckUtil.isEmpty(bean)){
					return ;
				}
				// Code 200 fills the screen, 92 handles an expired token, and any other code just
				// shows the server message.
				if(200 == bean.getCode()){
					List<PolicyAssetSummaries> policyAsset = bean.getPolicyAssetSummaries();
					ll_parent.setVisibility(View.VISIBLE);
					// The adapter is refilled when the list is non-empty; an empty list clears the
					// rows of an earlier refresh and shows the no-product title instead.
					if(!CheckUtil.isEmpty(policyAsset)){
						ll_my_property_finance_product_title.setVisibility(View.VISIBLE);
						ll_my_property_no_product_content_title.setVisibility(View.GONE);
						adapter.clearData();
						adapter.addData(policyAsset);
					}else{
						ll_my_property_finance_product_title.setVisibility(View.GONE);
						adapter.clearData();
						ll_my_property_no_product_content_title.setVisibility(View.VISIBLE);
					}
					InvestmentShop shop = bean.getInvestmentShop();
					// Without a shop in the reply, groupId and productId keep their values from an
					// earlier response, or stay null so the product label does nothing.
					if(!CheckUtil.isEmpty(shop)){
						groupId = shop.getGroupId();
						productId = shop.getProductId();
					}
					PolicyAssetSummaryTotal policyAssetSummary = bean.getPolicyAssetSummaryTotal();
					List<FixedAssetSummaries> fixedAssetSummaries = bean.getFixedAssetSummaries();
					bean.getFixedAssetSummaryTotal();
					//保费总额 清盈赔总额
					if(!CheckUtil.isEmpty(policyAssetSummary)){
						// Sections are only made visible here, so a later response without a total
						// leaves the earlier value and visibility in place. The shared divider
						// view appears when either total is present.
						if(!CheckUtil.isEmpty(policyAssetSummary.getNewPremSum())){
							view.setVisibility(View.VISIBLE);
							ll_my_property_premium_total.setVisibility(View.VISIBLE);
							newPremSum.setText(policyAssetSummary.getNewPremSum());
						}
						if(!CheckUtil.isEmpty(policyAssetSummary.getClmAmountSum())){
							view.setVisibility(View.VISIBLE);
							ll_my_property_claims_amount_total.setVisibility(View.VISIBLE);
							clmAmountSum.setText(policyAssetSummary.getClmAmountSum());
						}
					}
					//固定资产 -- 车辆
					if(!CheckUtil.isEmpty(fixedAssetSummaries)){
						// Each non-empty entry overwrites the same car count and price labels, so
						// the last one's values are shown: entries with counts 1 then 3 leave 3 on
						// screen.
						for(FixedAssetSummaries f : fixedAssetSummaries){
							if(!CheckUtil.isEmpty(f)){
								ll_my_property_fixed_property_title.setVisibility(View.VISIBLE);
								ll_my_property_fixed_property_car.setVisibility(View.VISIBLE);
								assetCount_Vehicle.setText(f.getAssetCount());
								assetPriceSum_Vehicle.setText(f.getAssetPriceSum());
								
							}
						}
					}
				}else if(92 == bean.getCode()){
					// Marks the token as failed and clears the stored tokenId in the same store
					// getMyPropertyList reads, then shows the server message, opens LoginActivity
					// and closes this screen.
					SharePreferenceUtil.saveOrUpdateAttribute(getApp(),
							"brarivio_services_user_sp", KeyConstant.isTokenFail, true);
					SharePreferenceUtil.saveOrUpdateAttribute(getApp(),
							"brarivio_services_user_sp", KeyConstant.tokenId, null);
					Toast.makeText(this, bean.getMessage(), Toast.LENGTH_SHORT).show();
					startActivity(new Intent(this,LoginActivity.class));
					finish();
				}else{
					Toast.makeText(getApp(), bean.getMessage(), Toast.LENGTH_SHORT).show();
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
		case	CommandID.GET_MY_PROPERTY_LIST: 
			// A failure stops both the refresh and load indicators; the views keep whatever the
			// last success showed.
			swipeRefresh.setRefreshing(false);
			swipeRefresh.setLoading(false);
			break;
		default:
			break;
		}	
	}
	
	/** 获取我的资产汇总 */
	private void getMyPropertyList() {
		// Each call draws a new UUID as the serial number; CryptoUtils.generateSNHash combines it
		// with the method name and App.platformId, and the same sn and method name are sent
		// alongside the hash.
		String sn = UUID.randomUUID().toString();
		// The token is read from the "brarivio_services_user_sp" store, the same one the code-92
		// branch clears, so a request after an expired token sends whatever is stored then.
		String tokenId = (String) SharePreferenceUtil.getAttributeByKey(getApp(), "brarivio_services_user_sp", KeyConstant.tokenId, 0);
		String hashcode = CryptoUtils.generateSNHash(sn, "getFinancialAssertSummaryPackage", App.platformId);

		Integer tag = CommandID.GET_MY_PROPERTY_LIST;
		HashMap<String, Object> params = URLConstant.getParameter();
		params.put("hashcode", hashcode);
		params.put("method", "getFinancialAssertSummaryPackage");
		params.put("tokenId", tokenId);
		params.put("mode", "json");
		params.put("sn", sn);
		Request request = new Request(tag, params);
		// This tag is what onSuccess and onError parse back from response.getTag() to choose their
		// case.
		go(CommandID.GET_MY_PROPERTY_LIST, request, true, R.string.loading, false, false);

	}

	@Override
	public void onItemLinearListClick(LinearListView parent, View view, int position, long id) {
		// Any row of lv_my_property_list opens MyPropertyPolicyActivity with no extras, so the
		// tapped position does not change which screen opens.
		switch (parent.getId()) {
			case R.id.lv_my_property_list:{
				Intent intent = new Intent(this, MyPropertyPolicyActivity.class);
				startActivity(intent);
				break;
			}
				
			default:
				break;
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

}
