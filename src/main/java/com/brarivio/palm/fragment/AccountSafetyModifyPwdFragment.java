/*
 * First step of changing the login password. It loads the account code and the masked mobile
 * number from preferences and shows them in the form. An SMS code is requested for the stored full
 * number, and the code the user types is then sent for validation. When the server accepts it,
 * AccountSafetyModifyPwdNextFragment is pushed onto the back stack in account_safety_container. On
 * either request, response code 92 clears the token, flags the failure and opens LoginActivity.
 */
package com.brarivio.palm.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.priraro.common.CryptoUtils;
import com.brarivio.palm.App;
import com.brarivio.palm.R;
import com.brarivio.palm.activity.LoginActivity;
import com.brarivio.palm.bean.SameBean;
import com.brarivio.palm.constant.CommandID;
import com.brarivio.palm.constant.KeyConstant;
import com.brarivio.palm.constant.URLConstant;
import com.brarivio.palm.utils.CheckUtil;
import com.brarivio.palm.utils.SharePreferenceUtil;
import com.brarivio.palm.view.MainActionBar;

import framework.bean.Request;
import framework.bean.Response;

import java.util.HashMap;
import java.util.UUID;

public class AccountSafetyModifyPwdFragment extends AppBaseFragment implements
		View.OnClickListener {
	AppBaseFragment currentFragment;
	FragmentTransaction ft;
	private MainActionBar actionBar;
	private String accountName,accountCode;
	/**
	 * Both request methods read the number from preferences into a local of the same name, so
	 * these fields only feed the displayed text.
	 */
	private String personalMobileNo,maskPersonalMobileNo;
	private EditText et_modify_user,et_phone_before,et_sms_checkout;
	private Button getPhone;
	@Override
	public int setViewId() {
		return R.layout.fragment_account_safety_modify_pwd;
	}

	@Override
	protected void initData() {
		accountName=(String) SharePreferenceUtil.getAttributeByKey(getApp(), "brarivio_services_user_sp", KeyConstant.accountName, 0);
		accountCode = (String) SharePreferenceUtil.getAttributeByKey(getApp(), "brarivio_services_user_sp", KeyConstant.accountCode, 0);
		personalMobileNo=(String)SharePreferenceUtil.getAttributeByKey(getApp(), "brarivio_services_user_sp", KeyConstant.personalMobileNo, 0);
		maskPersonalMobileNo = (String)SharePreferenceUtil.getAttributeByKey(getApp(), "brarivio_services_user_sp", KeyConstant.maskPersonalMobileNo, 0);//用户安邦手机号码  脱敏用于界面展示使用123****0000
	}

	
	
	@Override
	protected void initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 顶部ActionBar
		actionBar = (MainActionBar) mLayout
				.findViewById(R.id.actionbar_modify_psw);
		actionBar.setTitle("修改登录密码");
		actionBar.setLeftIcon(R.drawable.btn_back_selector);
		actionBar.setRightGone();
		actionBar.setActionBarOnClickListener(this);
		mLayout.findViewById(R.id.next_btn).setOnClickListener(this);
		getPhone = (Button) mLayout.findViewById(R.id.get_btn_pwd);
		getPhone.setOnClickListener(this);
		et_modify_user = (EditText) mLayout.findViewById(R.id.et_modify_psw_user);//输入账户名称或者预留的手机号
		// These two inputs are filled for display from values loaded in initData, which must
		// already have run. Neither input is read back when a request is built.
		et_modify_user.setText(accountCode);
		et_phone_before = (EditText)mLayout.findViewById(R.id.et_modify_psw_number);//安邦手机号码
		et_phone_before.setText(maskPersonalMobileNo);
		et_sms_checkout=(EditText) mLayout.findViewById(R.id.et_sms_checkout);//请输入验证码
	}

	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.get_btn_pwd:
			// No local check is made here, because the destination number comes from preferences
			// rather than from user input.
			goSendSMSVerificationCode();
			
			break;
		case R.id.next_btn:
			// The entered code is checked only for emptiness; its length and content are left to
			// the server.
			if (CheckUtil.isEmpty(et_sms_checkout.getText())) {
				Toast.makeText(getActivity(), "请输入验证码！", Toast.LENGTH_SHORT).show();
				return;
			}
			goValidatePasswordChange();
			break;
		case R.id.acition_bar_left:// 左侧图片
			fragmentManager.popBackStack();
			break;
		default:
			break;
		}
	}



	/**
	 * 修改登陆密码 验证验证码
	 */
	private void goValidatePasswordChange() {
		String sn = UUID.randomUUID().toString();
		String hashcode = CryptoUtils.generateSNHash(sn, "ValidatePasswordChange", App.platformId);
		String tokenId = (String) SharePreferenceUtil.getAttributeByKey(getApp(), "brarivio_services_user_sp", KeyConstant.tokenId, 0);
		String personalMobileNo = (String) SharePreferenceUtil.getAttributeByKey(getApp(), "brarivio_services_user_sp", KeyConstant.personalMobileNo, 0);
		Integer tag = CommandID.GO_VALIDATE_PSW;
		HashMap<String, Object> params = URLConstant.getParameter();
		params.put("method", "ValidatePasswordChange");
		params.put("sn", sn);
		params.put("hashcode", hashcode);
		params.put("mode", "json");
		params.put("tokenId",tokenId);
		// The code is sent exactly as typed, without trimming, unlike the phone-change screen.
		params.put("verificationCode", et_sms_checkout.getText().toString());
		params.put("personalMobileNo",personalMobileNo);
		Request request = new Request(tag, params);
		go(tag, request, true, R.string.loading, false, false);

	}
	/**
	 * 获取验证码
	 */
	private void goSendSMSVerificationCode() {
		String sn = UUID.randomUUID().toString();
		String hashcode = CryptoUtils.generateSNHash(sn, "SendSMSVerificationCode", App.platformId);
		String personalMobileNo = (String) SharePreferenceUtil.getAttributeByKey(getApp(), "brarivio_services_user_sp", KeyConstant.personalMobileNo, 0);
		Integer tag = CommandID.GET_SMS_CODE;
		HashMap<String, Object> params = URLConstant.getParameter();
		params.put("method", "SendSMSVerificationCode");
		params.put("sn", sn);
		params.put("hashcode", hashcode);
		params.put("mode", "json");
		params.put("mobileNo", personalMobileNo);
		// The purpose is sent as functionType "modifypassword"; the phone screen's request uses a
		// type parameter instead.
		params.put("functionType", "modifypassword");
		Request request = new Request(tag, params);
		go(tag, request, true, R.string.loading, false, false);
	}
	@Override
	public void onSuccess(Response response) {
		super.onSuccess(response);
		// There is no default branch, so a response with any other tag falls out of the switch
		// with no effect.
		switch (Integer.parseInt(response.getTag().toString())) {
		case CommandID.GET_SMS_CODE://获取手机验证码
			
			SameBean bean = (SameBean) response.getData();
			
			if (!CheckUtil.isEmpty(bean)) {
				if (200 == bean.getCode()) {
					// As on the phone screen, the countdown starts only after code 200.
					getPhone.setEnabled(false);
					timer.start();
					Toast.makeText(getActivity(), "验证已经发送至您手机！",Toast.LENGTH_SHORT).show();
				} else if (92 == bean.getCode()) {
					// Code 92 marks the token as failed, sets tokenId to null and opens
					// LoginActivity on top. This fragment is not finished or popped.
					SharePreferenceUtil.saveOrUpdateAttribute(getApp(), "brarivio_services_user_sp", KeyConstant.isTokenFail, true);
					SharePreferenceUtil.saveOrUpdateAttribute(getApp(), "brarivio_services_user_sp", KeyConstant.tokenId, null);
					startActivity(new Intent(getActivity(),LoginActivity.class));
					Toast.makeText(getActivity(), bean.getMessage(),Toast.LENGTH_SHORT).show();
				} else{
					Toast.makeText(getActivity(), bean.getMessage(),Toast.LENGTH_SHORT).show();
				}
				
			}
			break;
			
		case CommandID.GO_VALIDATE_PSW://验证验证码
			SameBean bean1 = (SameBean) response.getData();
			
			if (!CheckUtil.isEmpty(bean1)) {
				if (200 == bean1.getCode()) {
					Toast.makeText(getActivity(), bean1.getMessage(),
							Toast.LENGTH_SHORT).show();
					
					// The next step is added rather than replaced, tagged with its class name and
					// put on the back stack, so Back returns to this form. commitAllowingStateLoss
					// lets the commit go through even after the state has been saved.
					currentFragment = new AccountSafetyModifyPwdNextFragment();
					ft = fragmentManager
							.beginTransaction();
					ft.setCustomAnimations(R.anim.slide_left,
							R.anim.slide_right);
					ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
					ft.add(R.id.account_safety_container,
							currentFragment,
							currentFragment.getClass().getName());
					ft.addToBackStack(null);
					ft.commitAllowingStateLoss();

				} else if (92 == bean1.getCode()) {
					SharePreferenceUtil.saveOrUpdateAttribute(getApp(),
							"brarivio_services_user_sp",
							KeyConstant.isTokenFail, true);
					SharePreferenceUtil.saveOrUpdateAttribute(getApp(),
							"brarivio_services_user_sp", KeyConstant.tokenId,
							null);
					startActivity(new Intent(getActivity(),LoginActivity.class));
					Toast.makeText(getActivity(), bean1.getMessage(),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getActivity(), bean1.getMessage(),
							Toast.LENGTH_SHORT).show();
				}
			}
			break;

		}
	}

	/**
	 * Same timing as on the phone screen: 60 seconds with a label update each second, after which
	 * the button shows "获取" and is enabled again.
	 */
	private CountDownTimer timer = new CountDownTimer(60000, 1000) {

		@Override
		public void onTick(long millisUntilFinished) {
			getPhone.setText(new StringBuilder(String.valueOf(millisUntilFinished / 1000)).append("秒").toString());
		}

		@Override
		public void onFinish() {
			getPhone.setText("获取");
			getPhone.setEnabled(true);
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		timer.cancel();// 离开页面时停止倒计时
	}
}
