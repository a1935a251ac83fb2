/*
 * Shows the signed-in user's policy groups as a scrollable screen. initData sends one request, and
 * onSuccess turns the reply into views. Each request gets a fresh UUID serial, a hash of that
 * serial, the method name and the platform id, plus the token stored in shared preferences. For a
 * 200 reply, each group becomes a title view followed by one list view per field-option array, all
 * added to a single parent LinearLayout. A final group titled "声明" is always appended, so a
 * statement view ends the screen.
 */
package com.brarivio.palm.activity;

import android.content.Context;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priraro.common.CryptoUtils;
import com.brarivio.palm.App;
import com.brarivio.palm.R;
import com.brarivio.palm.adapter.MyPropertyPolicyListAdapter;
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

public class MyPropertyPolicyActivity extends AppBaseFragmentActivity implements View.OnClickListener {

	private MainActionBar actionBar;
	AppBaseFragment currentFragment;
	FragmentTransaction ft;
	private String localString;

	@Override
	public int setViewId() {

		return R.layout.activity_my_property_policy;
	}

	@Override
	public void initData() {

		getMyPropertyPolicyList();
	}

	@Override
	public void initView() {

		actionBar = ((MainActionBar) findViewById(R.id.actionbar_my_property_policy_view));
		actionBar.setTitle("我的资产-保单信息");
		actionBar.setLeftIcon(R.drawable.btn_back_selector);
		actionBar.setRightGone();
		actionBar.setActionBarOnClickListener(this);

	}

	/**
	 * The left action-bar button pops the back stack and then finishes the activity, so the screen
	 * closes even when fragments are stacked.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.acition_bar_left:
			fragmentManager.popBackStack();
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// With stacked entries and a current fragment, only the top entry is popped. With entries
		// but no current fragment, the default back behaviour applies. With an empty stack, the
		// activity finishes.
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

	/**
	 * 连接服务器获取保单信息列表
	 */
	private void getMyPropertyPolicyList() {
		// A new serial is made per call. The hash at the next line binds the serial, the method
		// name and the platform id, so the method string there must match the "method" parameter.
		String sn = UUID.randomUUID().toString();
		String tokenId = (String) SharePreferenceUtil.getAttributeByKey(getApp(), "brarivio_services_user_sp", KeyConstant.tokenId, 0);
		String hashcode = CryptoUtils.generateSNHash(sn, "getAssetCompanyGroupsForAssetPolicyDetail", App.platformId);
		Integer tag = CommandID.GET_MY_PROPERTY_POLICY_LIST;
		HashMap<String, Object> map = URLConstant.getParameter();
		map.put("hashcode", hashcode);
		map.put("method", "getAssetCompanyGroupsForAssetPolicyDetail");
		map.put("tokenId", tokenId);
		map.put("mode", "json");
		map.put("sn", sn);
		Request request = new Request(tag, map);
		// The reply comes back through onSuccess with the same tag, which selects the branch that
		// builds the views.
		go(CommandID.GET_MY_PROPERTY_POLICY_LIST, request, true, R.string.loading, false, false);
	}

	@Override
	public void onSuccess(Response response) {
		super.onSuccess(response);
		// The tag is parsed from its string form, so a non-numeric tag throws
		// NumberFormatException here.
		switch (Integer.parseInt(response.getTag().toString())) {
		case CommandID.GET_MY_PROPERTY_POLICY_LIST: {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout linearlayoutParent = (LinearLayout) findViewById(R.id.ll_my_property_policy_parent);
			PolicyInfoBean bean = (PolicyInfoBean) response.getData();
			if (!CheckUtil.isEmpty(bean)) {
				if (200 == bean.getCode()) {
					// A missing or empty body becomes a new list, so the statement group can still
					// be appended and shown.
					List<Body> body = CheckUtil.isEmpty(bean.getBody()) ? new ArrayList<Body>() : bean.getBody();
					// Only the group title is set on this entry. That title is matched below to
					// switch the view into statement mode.
					Body by = new Body();
					by.setGroupTitle("声明");
					body.add(by);
					// After the add the list holds at least one entry, so this check always
					// passes.
					if (!CheckUtil.isEmpty(body)) {
						for (final Body b : body) {
							if (!CheckUtil.isEmpty(b)) {
								// inflate组代码
								View v = inflater.inflate(R.layout.activity_my_property_policy_view_title, null);
								TextView title = ((TextView) v.findViewById(R.id.my_property_policy_view_title));
								TextView statement = ((TextView) v.findViewById(R.id.tv_my_property_policy_view_statement));
								title.setText(b.getGroupTitleText());
								// For the "声明" group the title is hidden and the statement text
								// shown. Every other group keeps its title visible.
								if (!CheckUtil.isEmpty(b.getGroupTitle()) && "声明".equals(b.getGroupTitle())) {
									title.setVisibility(View.GONE);
									statement.setVisibility(View.VISIBLE);
								}
								// Views are appended in list order. For example, two server groups
								// with one array each give title, list, title, list, then the
								// statement.
								linearlayoutParent.addView(v);
								List<FieldOptions[]> fieldOptions = new ArrayList<FieldOptions[]>();
								fieldOptions = b.getFieldOptions();
								if (!CheckUtil.isEmpty(fieldOptions)) {
									for (final FieldOptions[] f : fieldOptions) {
										if (!CheckUtil.isEmpty(f)) {
											// inflate详细内容代码
											List<FieldOptions> field = Arrays.asList(f);
											View v1 = inflater.inflate(R.layout.activity_my_property_policy_view, null);
											LinearListView listView = (LinearListView) v1.findViewById(R.id.lv_my_property_policy_view_list);
											MyPropertyPolicyListAdapter adapter = new MyPropertyPolicyListAdapter(field);
											listView.setAdapter(adapter);
											linearlayoutParent.addView(v1);

										}
									}
								}
							}

						}
					}
				} else {
					// On a non-200 code, only the server message is toasted and nothing is added
					// to the layout. A null bean skips both paths.
					Toast.makeText(getApp(), bean.getMessage(), Toast.LENGTH_SHORT).show();
					break;
				}
			}
			break;
		}
		default:
			break;
		}
	}
}
