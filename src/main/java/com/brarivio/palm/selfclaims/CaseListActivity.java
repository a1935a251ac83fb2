/*
 * Lists the cases passed in the intent and saves the chosen case for the following screens.
 * initData joins every report id into MSG_SELFCLAM_REPORTIDS. initView sets up the action bar and
 * binds CaseAdapter. Each row's take-photo button calls chooseCase, which writes the case fields
 * to the SP preferences file and then starts ClaimsMustTakePhotoActivity.
 */
package com.brarivio.palm.selfclaims;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brarivio.palm.R;
import com.brarivio.palm.activity.AppBaseActivity;
import com.brarivio.palm.bean.CaseInforBean;
import com.brarivio.palm.bean.ReportPolicyInforBean;
import com.brarivio.palm.bean.ShowInforms;
import com.brarivio.palm.utils.CheckUtil;
import com.brarivio.palm.utils.SharePreferenceUtil;
import com.brarivio.palm.view.MainActionBar;

import java.util.ArrayList;

/**
 * 报案列表：Intent中"case_arg"为手机号查到的报案；选择一个报案后进入必拍照片
 */
public class CaseListActivity extends AppBaseActivity implements OnClickListener {

	/**
	 * Every preference this class writes goes to this one file.
	 */
	private static final String SP = "brarivio_services_system_sp";

	private String titleActionBar = "报案列表";
	private MainActionBar actionBar;
	private ListView case_listview;
	private ArrayList<CaseInforBean> cases;

	@Override
	public int setViewId() {
		return R.layout.selfclaims_caselist_activity;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void initData() {
		// cases must not be null: the loop below and the adapter both read it without a check.
		cases = (ArrayList<CaseInforBean>) getIntent().getSerializableExtra("case_arg");
		// 消息拉取按该手机号下全部报案号查询
		StringBuilder reportIds = new StringBuilder();
		// Report ids A1 and A2 give "A1,A2"; an empty list stores an empty string.
		for (CaseInforBean bean : cases) {
			if (reportIds.length() > 0) {
				reportIds.append(",");
			}
			reportIds.append(bean.getReportId());
		}
		SharePreferenceUtil.saveOrUpdateAttribute(this, SP, "MSG_SELFCLAM_REPORTIDS", reportIds.toString());
	}

	@Override
	public void initView() {
		actionBar = (MainActionBar) findViewById(R.id.actionbar_selfclaims_caselist);
		actionBar.setLeftIcon(R.drawable.btn_back_selector);
		actionBar.setRightGone();
		actionBar.setTitle(titleActionBar);
		actionBar.setActionBarOnClickListener(this);

		case_listview = (ListView) findViewById(R.id.case_listview);
		case_listview.setAdapter(new CaseAdapter());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the left action bar button is handled, and it closes the list.
		case R.id.acition_bar_left:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 保存所选报案的报案号、类型、车牌号和被保险人，后面的界面从SharedPreferences读取
	 */
	private void chooseCase(CaseInforBean bean) {
		SharePreferenceUtil.saveOrUpdateAttribute(this, SP, "selfclaims_reportid", bean.getReportId());
		SharePreferenceUtil.saveOrUpdateAttribute(this, SP, "selfclaims_CASETYPE", bean.getAcciType());
		SharePreferenceUtil.saveOrUpdateAttribute(this, SP, "selfclaims_CartNumber", bean.getCarNo());
		// 商业险被保险人优先；都没有时存空，银行卡界面再按报案号查询
		String name = "";
		ReportPolicyInforBean policy = bean.getPolicyInforBean();
		if (policy != null) {
			// When the business assured is empty according to CheckUtil.isEmpty, the vehicle
			// assured is used, even if that one is empty or null too.
			name = CheckUtil.isEmpty(policy.getBusinnessAssured()) ? policy.getVehicleAssured() : policy.getBusinnessAssured();
		}
		// null is mapped to "", so the key always holds a String.
		SharePreferenceUtil.saveOrUpdateAttribute(this, SP, "selfclam_name", name == null ? "" : name);
		startActivity(new Intent(this, ClaimsMustTakePhotoActivity.class));
	}

	class CaseAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return cases.size();
		}

		@Override
		public Object getItem(int position) {
			return cases.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = getLayoutInflater();
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.selfclaims_caselist_item, parent, false);
			}
			final CaseInforBean bean = cases.get(position);
			((TextView) convertView.findViewById(R.id.cse_reportid)).setText(bean.getReportId());
			((TextView) convertView.findViewById(R.id.case_state)).setText(bean.getCaseCurrStatusTxt());
			LinearLayout container = (LinearLayout) convertView.findViewById(R.id.ShowInforms_container);
			// Rows are reused, so the previous case's info rows are removed before this case's
			// rows are added.
			container.removeAllViews();
			// A case without ShowInforms shows only its report id and status.
			if (bean.getShowInforms() != null) {
				for (ShowInforms inform : bean.getShowInforms()) {
					View row = inflater.inflate(R.layout.selfclaims_caselist_belowitemshow, container, false);
					((TextView) row.findViewById(R.id.item_lableshow)).setText(inform.getLable());
					((TextView) row.findViewById(R.id.item_valueshow)).setText(inform.getValue());
					container.addView(row);
				}
			}
			// The listener is replaced on every bind and captures this row's final bean, so a
			// reused row never opens the case it showed before.
			convertView.findViewById(R.id.self_claims_takephoto).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					chooseCase(bean);
				}
			});
			return convertView;
		}
	}
}
