/*
 * Changes the account's bound mobile number in two steps. First, the user enters a new number and
 * asks for an SMS code. Then the user submits the login password, the number and the code. onClick
 * checks the fields and sends one of two tagged requests through go, and onSuccess branches on the
 * returned tag. A sent code locks the code button behind a 60-second countdown. An accepted update
 * stores the new number and its masked form in preferences and finishes the activity.
 */
package com.brarivio.palm.fragment;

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
import com.brarivio.palm.bean.SameBean;
import com.brarivio.palm.constant.CommandID;
import com.brarivio.palm.constant.KeyConstant;
import com.brarivio.palm.constant.URLConstant;
import com.brarivio.palm.util.AESUtil;
import com.brarivio.palm.utils.CheckUtil;
import com.brarivio.palm.utils.SharePreferenceUtil;
import com.brarivio.palm.view.MainActionBar;

import framework.bean.Request;
import framework.bean.Response;

import java.util.HashMap;
import java.util.UUID;

public class AccountSafetyModifyPhoneNextFragment extends AppBaseFragment implements View.OnClickListener {
	private Button yes_btn_phone2, modify_get_code_number_btn;
	/**
	 * Both buttons overwrite these fields with the current input. onSuccess later saves whatever
	 * phone holds when the update response arrives.
	 */
	private String pass, code, phone;
	AppBaseFragment currentFragment;
	FragmentTransaction ft;
	private MainActionBar actionBar;
	private EditText et_modify_new_phone_number, et_modify_register_pass, et_login_phone_code;

	@Override
	public int setViewId() {
		return R.layout.fragment_account_safety_modify_phone;
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 顶部ActionBar
		actionBar = (MainActionBar) mLayout.findViewById(R.id.actionbar_modify_phone2);
		actionBar.setTitle("修改手机号码");
		actionBar.setLeftIcon(R.drawable.btn_back_selector);
		actionBar.setRightGone();
		actionBar.setActionBarOnClickListener(this);
		et_modify_register_pass = (EditText) mLayout.findViewById(R.id.et_modify_register_pass);
		et_modify_new_phone_number = (EditText) mLayout.findViewById(R.id.et_modify_new_phone_number);// 输入新的手机号码
		et_login_phone_code = (EditText) mLayout.findViewById(R.id.et_login_phone_code);// 输入验证码

		yes_btn_phone2 = (Button) mLayout.findViewById(R.id.yes_btn_phone2);
		modify_get_code_number_btn = (Button) mLayout.findViewById(R.id.modify_get_code_number_btn);
		yes_btn_phone2.setOnClickListener(this);
		modify_get_code_number_btn.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.modify_get_code_number_btn:// 短信验证码
			// The empty check and the format check show the same message, and either one stops the
			// request before it is sent.
			phone = et_modify_new_phone_number.getText().toString().trim();
			if (CheckUtil.isEmpty(phone)) {
				Toast.makeText(getActivity(), "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
				return;
			}
			if (!CheckUtil.isPhoneNum(phone)) {
				Toast.makeText(getActivity(), "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
				return;
			}
			goSendVerificationCodefromBHT();

			break;
		case R.id.yes_btn_phone2:
			// All three inputs are read again on confirm. The number sent for the update is the
			// current text, which need not be the number the code was sent to.
			pass = et_modify_register_pass.getText().toString().trim();
			phone = et_modify_new_phone_number.getText().toString().trim();
			code = et_login_phone_code.getText().toString().trim();
			if (CheckUtil.isEmpty(pass)) {
				Toast.makeText(getActivity(), "请输入正确的登录密码", Toast.LENGTH_SHORT).show();
				return;
			}
			if (CheckUtil.isEmpty(phone)) {
				Toast.makeText(getActivity(), "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
				return;
			}
			if (!CheckUtil.isPhoneNum(phone)) {
				Toast.makeText(getActivity(), "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
				return;
			}
			if (CheckUtil.isEmpty(code)) {
				Toast.makeText(getActivity(), "请输入正确的短信验证码", Toast.LENGTH_SHORT).show();
				return;
			}
			getUpdateRegistryPersonalMobileNo();
			break;
		case R.id.acition_bar_left:// 左侧图片
			fragmentManager.popBackStack();
			break;
		default:
			break;
		}
	}

	/**
	 * 发送验证码
	 */
	private void goSendVerificationCodefromBHT() {

		// Each request gets a fresh random sn. That sn is hashed with the method name and
		// App.platformId, and the same name string is sent as the method parameter, so the two
		// must stay in step.
		String sn = UUID.randomUUID().toString();
		String hashcode = CryptoUtils.generateSNHash(sn, "SendSMSVerificationCodeByBHT", App.platformId);
		Integer tag = CommandID.GET_SEND_VERIFICATION_CODE_FROM_BHT;
		HashMap<String, Object> params = URLConstant.getParameter();
		params.put("method", "SendSMSVerificationCodeByBHT");
		params.put("sn", sn);
		params.put("hashcode", hashcode);
		params.put("mode", "json");
		params.put("mobileNo", phone);
		params.put("type", "registryBefore");
		Request request = new Request(tag, params);
		go(tag, request, true, R.string.loading, false, false);
	}

	/**
	 * 短信上的修改手机号码
	 */
	private void getUpdateRegistryPersonalMobileNo() {

		String sn = UUID.randomUUID().toString();
		String hashcode = CryptoUtils.generateSNHash(sn, "UpdateRegistryPersonalMobileNo", App.platformId);
		// The login password is sent only after AES encoding with a key from CryptoUtils.getKey;
		// the plain text is not put into the parameters.
		String key = CryptoUtils.getKey();
		Integer tag = CommandID.GET_UPDATE_REGISTRY_PERSONAL_MOBILE_NO;
		String tokenId = (String) SharePreferenceUtil.getAttributeByKey(getApp(), "brarivio_services_user_sp", KeyConstant.tokenId, 0);

		HashMap<String, Object> params = URLConstant.getParameter();
		params.put("method", "UpdateRegistryPersonalMobileNo");
		params.put("sn", sn);
		params.put("hashcode", hashcode);
		params.put("mode", "json");
		params.put("personalMobileNo", phone);
		params.put("verificationCode", code);
		params.put("tokenId", tokenId);
		params.put("accountPassword", AESUtil.encode(key, pass));
		Request request = new Request(tag, params);
		go(tag, request, true, R.string.loading, false, false);
	}

	@Override
	public void onSuccess(Response response) {
		super.onSuccess(response);
		// The tag is turned back into an int through toString and parseInt, so it must be one of
		// the numeric CommandID values given to go. Other tags reach default and are ignored.
		switch (Integer.parseInt(response.getTag().toString())) {
		case CommandID.GET_SEND_VERIFICATION_CODE_FROM_BHT:
			SameBean sms = (SameBean) response.getData();
			// If the response bean is empty, nothing is shown and the code button stays enabled.
			if (!CheckUtil.isEmpty(sms)) {
				if (200 == sms.getCode()) {
					// The button is locked and the 60 s countdown starts only once the code is sent.
					modify_get_code_number_btn.setEnabled(false);
					timer.start();
					Toast.makeText(getActivity(), "验证已经发送至您手机！", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getActivity(), sms.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case CommandID.GET_UPDATE_REGISTRY_PERSONAL_MOBILE_NO:// 短信上的修改手机号码
			SameBean samebean = (SameBean) response.getData();
			if (!CheckUtil.isEmpty(samebean)) {
				if (200 == samebean.getCode()) {
					// Both the full number and its masked form are written to the same preference
					// store the token is read from. The masked form comes from strPhone.
					SharePreferenceUtil.saveOrUpdateAttribute(getApp(), "brarivio_services_user_sp", KeyConstant.personalMobileNo, phone);
					SharePreferenceUtil.saveOrUpdateAttribute(getApp(), "brarivio_services_user_sp", KeyConstant.maskPersonalMobileNo, strPhone(phone));
					Toast.makeText(getActivity(), "手机号码修改成功！", Toast.LENGTH_SHORT).show();
					// Success closes the host activity instead of popping back to the previous
					// fragment.
					getActivity().finish();
				} else if (98 == samebean.getCode()) {
					Toast.makeText(getActivity(), samebean.getMessage(), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getActivity(), samebean.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 发送验证码的Timer
	 */
	private CountDownTimer timer = new CountDownTimer(60000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			modify_get_code_number_btn.setText(new StringBuilder(String.valueOf(millisUntilFinished / 1000)).append("秒").toString());
		}

		@Override
		public void onFinish() {
			modify_get_code_number_btn.setText("获取验证码");
			modify_get_code_number_btn.setEnabled(true);
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		timer.cancel();// 离开页面时停止倒计时
	}

	/**
	 * 生成脱敏的手机号码（中间四位为****）
	 */
	private String strPhone(String phone) {
		String str = "";
		if (!CheckUtil.isEmpty(phone)) {
			// Relies on phone having at least 11 characters and keeps only indices 0–2 and 7–10.
			// For example, 12345678901 becomes 123****8901.
			String prefix = phone.substring(0, 3);
			String suffix = phone.substring(7, 11);
			str = new StringBuilder(prefix).append("****").append(suffix).toString();
		}
		return str;

	}
}
