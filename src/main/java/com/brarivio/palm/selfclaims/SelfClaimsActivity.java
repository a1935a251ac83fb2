/*
 * Screen where the user enters a mobile number to look up reported claim cases. initData first
 * requests the self-survey flow configuration, and when that succeeds the tips WebView is filled
 * for the phone-query step. Tapping the query button checks the network and the number, then sends
 * the lookup. A successful lookup saves the number for autocomplete and, if cases exist, opens
 * CaseListActivity with them. Requests go out through the base class's go method, and replies come
 * back to onSuccess and onError, keyed by the command ID tag.
 */
package com.brarivio.palm.selfclaims;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;
import android.widget.Toast;

import com.brarivio.palm.App;
import com.brarivio.palm.R;
import com.brarivio.palm.activity.AppBaseActivity;
import com.brarivio.palm.bean.CaseInforBean;
import com.brarivio.palm.bean.ReportCaseInforResponse;
import com.brarivio.palm.constant.CommandID;
import com.brarivio.palm.constant.SystemConstant;
import com.brarivio.palm.constant.URLConstant;
import com.brarivio.palm.listener.ICustomDialogListener;
import com.brarivio.palm.utils.CheckUtil;
import com.brarivio.palm.utils.DebugToast;
import com.brarivio.palm.utils.NetStatusUtil;
import com.brarivio.palm.utils.SharePreferenceUtil;
import com.brarivio.palm.view.CustomDialog;
import com.brarivio.palm.view.MainActionBar;

import framework.bean.HttpResult;
import framework.bean.Request;
import framework.bean.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 自助理赔（输入手机查询报案信息）
 */
public class SelfClaimsActivity extends AppBaseActivity implements OnClickListener {
	
	private TextView query_phonenumber;
	private AutoCompleteTextView phoneEdt;
	private String titleActionBar = "自助理赔";
	private MainActionBar actionBar;
	private WebView tips_webView;
	private String telNo;
	private String imeiNo;
	private ArrayAdapter<String> autoAdapter;

	@Override
	public int setViewId() {
		return R.layout.self_claims_phonenumber;
	}

	@Override
	public void initData() {
		// 获取设备的imei号
		TelephonyManager telephonyManager = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		App.IMEI = telephonyManager.getDeviceId();

		gogetSelfSurveyFlowConfigurer();

	}

	/**
	 * Sends the stored configuration version, or "0" when none is stored or when
	 * globalsettings.xml is missing from the selfclaims_xml folder under SD_ROOT. The missing-file
	 * check runs last, so it overrides any stored version.
	 */
	private void gogetSelfSurveyFlowConfigurer() {
		String configurerVersion = (String) SharePreferenceUtil.getAttributeByKey(this,
				"brarivio_services_system_sp", "selfclaims_configurerVersion", 0);
		if (CheckUtil.isEmpty(configurerVersion)) {
			configurerVersion = "0";
		}
		File selfClaims_xml = new File(SystemConstant.SD_ROOT + "/" + "selfclaims_xml");
		File globalsettings = new File(selfClaims_xml, "globalsettings.xml");
		if (!globalsettings.exists()) {
			// 如果全局配置的xml文件都被删除了，那么就从服务器重新获取
			configurerVersion = "0";
		}
		Integer tag = CommandID.GETSELFSURVERYFLOWCONFIGURER;
		HashMap<String, Object> params = URLConstant
				.getSelfClaimsParameter("GetSelfSurveyFlowConfigurer");
		params.put("configurerVersion", configurerVersion);
		params.put("deviceAppId", App.getInstance().getDeviceAppId());
		params.put("deviceType", "Android");
		params.put("appVersion", App.getInstance().getVersionName());
		params.put("mode", "json");
		Request request = new Request(tag, params);
		go(CommandID.GETSELFSURVERYFLOWCONFIGURER, request, true, R.string.loading, false,false);
		
	}

	@Override
	public void initView() {
		actionBar = (MainActionBar) findViewById(R.id.actionbar_self_claims);
		actionBar.setLeftIcon(R.drawable.btn_back_selector);
		actionBar.setRightGone();
		actionBar.setTitle(titleActionBar);
		actionBar.setActionBarOnClickListener(this);

		query_phonenumber = (TextView) findViewById(R.id.self_claims_query_phonenumber);
		query_phonenumber.setOnClickListener(this);
		phoneEdt = (AutoCompleteTextView) findViewById(R.id.self_claims_phone_editext);
		tips_webView = (WebView) findViewById(R.id.tips_webView);
		
		autoAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);//相当于原生的ListView适配器
		autoAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Every successfully queried number is saved in this preferences file with the number as
		// both key and value. The key set is therefore the list of past numbers offered as
		// suggestions.
		Map<String, ?> phoneNumberMap = SharePreferenceUtil.getAll(App.getInstance().getApplicationContext(), "brarivio_phoneNumber_record_sp");
		// The adapter is attached only when at least one number is stored; otherwise the field
		// offers no suggestions.
		if(!CheckUtil.isEmpty(phoneNumberMap)){
			Set<String> keySet = phoneNumberMap.keySet();
			autoAdapter.addAll(keySet);
			
		phoneEdt.setAdapter(autoAdapter);//为autoCompleteTextView设置适配器
		}
		
		
		
	}

	/**
	 * The second-button callback places a call to telNo, and does nothing when telNo is empty.
	 */
	ICustomDialogListener mDialogListener = new ICustomDialogListener() {

		@Override
		public void onDialogBtTwo() {
			if (!CheckUtil.isEmpty(telNo)) {
				Intent intent = new Intent(android.content.Intent.ACTION_CALL,
						Uri.parse("tel:" + telNo));
				startActivity(intent);
			}
		}

		@Override
		public void onDialogBtOne() {

		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.acition_bar_left:
			finish();
			break;
		// Checks run in order: network, then empty input, then number format. Each failure shows a
		// toast and sends nothing.
		case R.id.self_claims_query_phonenumber:
			String telephone = phoneEdt.getText().toString();
			if(!NetStatusUtil.isNetValid(this)){
				Toast.makeText(applicationContext, "请设置好网络在重试",Toast.LENGTH_SHORT).show();
				return;	
			}
			
			if (CheckUtil.isEmpty(telephone)) {
				Toast.makeText(applicationContext, "请输入手机号码",Toast.LENGTH_SHORT).show();
				return;
			}
			if (CheckUtil.isPhoneNum(telephone)) {
				queryNumber(telephone);
			} else {
				Toast.makeText(applicationContext, "请输入正确的手机号码",Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Identifies the device to the server with the telephony device ID. It falls back to the app's
	 * device ID when that ID is empty or the lookup throws.
	 */
	private void queryNumber(String telephone) {
		try {
			TelephonyManager tm = null;
			tm = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
			imeiNo = tm.getDeviceId();
			if (CheckUtil.isEmpty(imeiNo)) {
				imeiNo = App.getInstance().getDeviceAppId();
			}
		} catch (Exception e) {
			e.printStackTrace();
			imeiNo = App.getInstance().getDeviceAppId();
		}
		//查询报案信息。
		if("".equals(telephone)){
			new AlertDialog.Builder(this).setCancelable(false).setTitle("提示")
			.setMessage("手机号码错误 请重新输入").
			setPositiveButton("确定",null).show();
		}else{
			// Uses the same request envelope as the configuration call, plus the typed number and
			// the device identifier chosen above.
			Integer tag = CommandID.SELF_CLAIMS_QUERYNUMBER;
			HashMap<String, Object> params = URLConstant
					.getSelfClaimsParameter("GetReportCaseInformationsByTelNo");
			params.put("telephone", telephone);
			params.put("deviceAppId", App.getInstance().getDeviceAppId());
			params.put("deviceType", "Android");
			params.put("appVersion", App.getInstance().getVersionName());
			params.put("userImei", imeiNo);
			params.put("mode", "json");
			Request request = new Request(tag, params);
			go(CommandID.SELF_CLAIMS_QUERYNUMBER, request, true, R.string.loading, false,false);
		}
	}

	@Override
	public void onSuccess(Response response) {
		super.onSuccess(response);
		// The response tag is the command ID passed to Request, so it is parsed back to an int to
		// pick the handler.
		switch(Integer.parseInt(response.getTag().toString())){
		case CommandID.GETSELFSURVERYFLOWCONFIGURER:
			setTips(tips_webView, "phoneQueryCase");
			break;
		case CommandID.SELF_CLAIMS_QUERYNUMBER:
			query_phonenumber.setEnabled(true);
			String telephone = phoneEdt.getText().toString();
			// Reads the field again at response time and records it whether or not cases were
			// found. A number with no cases still becomes a suggestion next time.
			SharePreferenceUtil.saveOrUpdateAttribute(this, "brarivio_phoneNumber_record_sp", telephone,telephone);
			ReportCaseInforResponse bean = (ReportCaseInforResponse) response.getData();
			ArrayList<CaseInforBean> reportCaseInforms = bean.getReportCaseInformViews();
			// An empty case list only shows a debug toast and stays on this screen. Otherwise the
			// number is also kept as selfclaims_telephone, and the cases are handed to
			// CaseListActivity under "case_arg".
			if(CheckUtil.isEmpty(reportCaseInforms)){
				DebugToast.makeText(applicationContext, "该手机还没有报案");
			} else{
				SharePreferenceUtil.saveOrUpdateAttribute(this, "brarivio_services_system_sp", "selfclaims_telephone",telephone);
				Intent intent = new Intent(this,CaseListActivity.class);
				intent.putExtra("case_arg",reportCaseInforms);
				startActivity(intent);
			}
			break;
		}
	}

	@Override
	public void onError(Response response) {
		super.onError(response);
		// Only these two command IDs are handled here; other tags get only the base class's
		// handling.
		switch(Integer.parseInt(response.getTag().toString())){
		case CommandID.GETSELFSURVERYFLOWCONFIGURER:
			// 获取配置失败不立即重发（离线时会无休止地重发）；重新进入本页时再获取
			break;
		case CommandID.SELF_CLAIMS_QUERYNUMBER:
			Object data = response.getData();
			if (data instanceof HttpResult) {
				((HttpResult) data).getNetCode();
			} else if (data instanceof ReportCaseInforResponse) {
				// A reply that carries a server message is shown in a one-button dialog whose
				// button callbacks are empty.
				String message = ((ReportCaseInforResponse) data).getMessage();
				CustomDialog customDialog = new CustomDialog(this,
						R.style.alert_dialog, CustomDialog.DialogType.TYPE_ONE,
						new ICustomDialogListener() {
							@Override
							public void onDialogBtTwo() {
								
							}
							public void onDialogBtOne() {
							}
						});
				customDialog.setContent(message);
				customDialog.show();
			}
			// The query button is re-enabled on every error for this tag, whatever the payload
			// type.
			query_phonenumber.setEnabled(true);
			break;
		}
	}

	// 视图切换回调
	public void onConfigurationChanged(android.content.res.Configuration newConfig) {
		// Shows a long toast naming the new orientation: landscape, or portrait for anything else.
		super.onConfigurationChanged(newConfig);
		String text;
		// 检查横竖屏
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			text = "屏幕设置为：横屏";
		} else {
			text = "屏幕设置为：竖屏";
		}
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	};

	
}
