/*
 * Fetches the claim details behind the claims total of the asset summary and lays them out as
 * grouped lists. initData sends one signed request tagged GET_MY_PROPERTY_CLAIMS_LIST; onSuccess
 * then adds, for each group in the reply, a title view and one LinearListView per field-option row
 * to the ll_my_property_claims_parent container. The action bar's left button and the back key
 * close the screen.
 */
package com.brarivio.palm.activity;

import android.app.Activity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priraro.common.CryptoUtils;
import com.brarivio.palm.App;
import com.brarivio.palm.R;
import com.brarivio.palm.adapter.MyPropertyClaimsListAdapter;
import com.brarivio.palm.bean.Body;
import com.brarivio.palm.bean.FieldOptions;
import com.brarivio.palm.bean.PolicyInfoBean;
import com.brarivio.palm.constant.CommandID;
import com.brarivio.palm.constant.KeyConstant;
import com.brarivio.palm.constant.URLConstant;
import com.brarivio.palm.fragment.AppBaseFragment;
import com.brarivio.palm.utils.CheckUtil;
import com.brarivio.palm.utils.SharePreferenceUtil;
import com.brarivio.palm.view.MainActionBar;
import com.brarivio.palm.widget.LinearListView;

import framework.bean.Request;
import framework.bean.Response;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class MyPropertyClaimsActivity extends AppBaseFragmentActivity implements View.OnClickListener {
	FragmentTransaction ft;
	AppBaseFragment currentFragment;
	private String localString;
	private MainActionBar actionBar;
	@Override
	public int setViewId() {
		return R.layout.activity_my_property_claims;
	}

	@Override
	public void initData() {
		getMyPropertyClaimsList();
	}

	@Override
	public void initView() {
		actionBar = (MainActionBar) findViewById(R.id.actionbar_my_property_claims_view);
		actionBar.setTitle("我的资产-理赔信息");
		actionBar.setLeftIcon(R.drawable.btn_back_selector);
		actionBar.setRightGone();
		actionBar.setActionBarOnClickListener(this);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Pops the fragment back stack, then closes the activity.
			case R.id.acition_bar_left: // 返回按钮
				fragmentManager.popBackStack();
				finish();
				break;
			default:
				break;

		}
	}

	/** 点击回退键 */
	@Override
	public void onBackPressed() {
		// With back stack entries, one is popped when currentFragment is set and the default
		// handling runs otherwise; with none the activity finishes.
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
	
	/** 我的资产 - 理赔信息  */
	private void getMyPropertyClaimsList() {
		// Each request gets a new UUID serial number, which is hashed with the method name and
		// App.platformId; the sn and method name are sent with the hash.
		String sn = UUID.randomUUID().toString();
		String tokenId = (String) SharePreferenceUtil.getAttributeByKey(getApp(), "brarivio_services_user_sp", KeyConstant.tokenId, 0);
		String hashcode = CryptoUtils.generateSNHash(sn, "getAssetCompanyGroupsForAssetClaimDetail", App.platformId);

		Integer tag = CommandID.GET_MY_PROPERTY_CLAIMS_LIST;
		HashMap<String, Object> params = URLConstant.getParameter();
		params.put("hashcode", hashcode);
		params.put("method", "getAssetCompanyGroupsForAssetClaimDetail");
		params.put("tokenId", tokenId);
		params.put("mode", "json");
		params.put("sn", sn);
		Request request = new Request(tag, params);
		// The tag passed here is the one onSuccess reads back through response.getTag() to choose
		// its case.
		go(CommandID.GET_MY_PROPERTY_CLAIMS_LIST, request, true, R.string.loading, false, false);
	}
	
	@Override
	public void onSuccess(Response response) {
		super.onSuccess(response);
		switch (Integer.parseInt(response.getTag().toString())) {
		case CommandID.GET_MY_PROPERTY_CLAIMS_LIST:{
			LayoutInflater mInflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE); 
			// Each success appends to this container and never clears it, so repeated successes
			// would stack their groups one after another.
			LinearLayout linearlayoutParent = (LinearLayout) findViewById(R.id.ll_my_property_claims_parent);
			PolicyInfoBean bean = (PolicyInfoBean) response.getData();
			// An empty bean returns before any view is added.
			if(CheckUtil.isEmpty(bean)){
				return;
			}
			if(200 == bean.getCode()){
				List<Body> body = bean.getBody();
				if(!CheckUtil.isEmpty(body)){
					for(Body b : body){
						if(!CheckUtil.isEmpty(b)){
							// With a null root the inflater ignores layout params on the layout's
							// root element, so addView applies the LinearLayout's default params.
							View viewTitle = mInflater.inflate(R.layout.activity_my_property_claims_view_title, null);
							TextView titleView = (TextView) viewTitle.findViewById(R.id.my_property_claims_view_title);
							titleView.setText(b.getGroupTitleText());
							linearlayoutParent.addView(viewTitle);
							List<FieldOptions> fieldOptionsList = new ArrayList<FieldOptions>();
							List<FieldOptions[]> fieldOptions = b.getFieldOptions();
							// A group without a field option list shows only its title; empty
							// rows are skipped.
							if(CheckUtil.isEmpty(fieldOptions)) continue;
							for(FieldOptions[] f : fieldOptions){
								if(!CheckUtil.isEmpty(f)){
									// The fixed-size list from Arrays.asList is backed by the
									// array; each non-empty row becomes its own list view and
									// adapter. Example: two groups, the first with two non-empty
									// rows and the second without options, add four views: title,
									// two lists, title.
									List<FieldOptions> field = Arrays.asList(f);
									View viewContent = mInflater.inflate(R.layout.activity_my_property_claims_view, null);
									LinearListView linearListView = (LinearListView) viewContent.findViewById(R.id.lv_my_property_claims_view_list);
									MyPropertyClaimsListAdapter adapter = new MyPropertyClaimsListAdapter(field);
									linearListView.setAdapter(adapter);
									linearlayoutParent.addView(viewContent);
								}
							}
						}
					}
				}
			}else{
				// Codes other than 200, including the 92 that MyPropertyActivity handles as an
				// expired token, only show the server message.
				Toast.makeText(getApp(), bean.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}
		break;
		default:
			break;
		}
		
	}
	
}
