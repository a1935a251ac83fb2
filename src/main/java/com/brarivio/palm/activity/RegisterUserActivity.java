/*
 * Second registration step: collects a user name and password, checks both locally, then asks the
 * server whether the name is still unregistered. initData takes the phone and code handed over by
 * the previous screen, and onClick validates input before sending the check request. On reply code
 * 200, onSuccess passes phone, code, name and password on to RegisterRecommendActivity. The
 * request tag links the send in goValidateUserNameChange to its branch in onSuccess.
 */
package com.brarivio.palm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.priraro.common.CryptoUtils;
import com.brarivio.palm.App;
import com.brarivio.palm.R;
import com.brarivio.palm.bean.SameBean;
import com.brarivio.palm.constant.CommandID;
import com.brarivio.palm.constant.URLConstant;
import com.brarivio.palm.utils.CheckUtil;
import com.brarivio.palm.view.MainActionBar;

import framework.bean.Request;
import framework.bean.Response;

import java.util.HashMap;
import java.util.UUID;

/**
 * 用户注册，设置用户名
 */

public class RegisterUserActivity extends AppBaseFragmentActivity implements
		View.OnClickListener {
	private MainActionBar actionBar;
	private EditText ed_register_user_name_text;
	private EditText ed_register_user_pass_text;

	private Button register_user_next_btn;

	/**
	 * Filled on each Next click and read later in onSuccess, so the values forwarded are the ones
	 * that passed the checks.
	 */
	private String userName = "";
	private String passWord = "";

	/**
	 * Phone and verification code come from the launching Intent's extras and are only passed
	 * through to the next screen.
	 */
	private String phone = "";
	private String code = "";

	String key = CryptoUtils.getKey();

	@Override
	public int setViewId() {
		return R.layout.activity_register_user;
	}

	@Override
	public void initData() {
		// This screen expects to be started with a Bundle holding phone and code.
		Bundle bundle = getIntent().getExtras();
		phone = bundle.getString("phone");
		code = bundle.getString("code");
	}

	@Override
	public void initView() {
		actionBar = (MainActionBar) findViewById(R.id.actionbar_register_user);
		actionBar.setTitle("设置用户名");
		actionBar.setLeftIcon(R.drawable.btn_back_selector);
		actionBar.setRightGone();
		actionBar.setActionBarOnClickListener(this);

		ed_register_user_name_text = (EditText) findViewById(R.id.ed_register_user_name_text);
		ed_register_user_pass_text = (EditText) findViewById(R.id.ed_register_user_pass_text);

		register_user_next_btn = (Button) findViewById(R.id.register_user_next_btn);
		register_user_next_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_user_next_btn:
			userName = ed_register_user_name_text.getText().toString().trim();
			passWord = ed_register_user_pass_text.getText().toString().trim();

			// Both fields are trimmed first, so input of only spaces counts as empty; the password
			// rule is checked only once both are present.
			if (CheckUtil.isEmpty(userName) || CheckUtil.isEmpty(passWord)) {
				Toast.makeText(this, "用户名或密码不能为空", Toast.LENGTH_SHORT).show();
				break;
			} else if (!CheckUtil.isPassWordValidate(passWord)) {
				Toast.makeText(this, "密码长度6-20位，并由字母、数字或半角字符至少包含两种",
						Toast.LENGTH_SHORT).show();
				break;
			}
			goValidateUserNameChange();
			break;
		case R.id.acition_bar_left:
			fragmentManager.popBackStack();
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onSuccess(Response response) {
		super.onSuccess(response);
		// The tag set when the request was sent comes back here and is parsed to an int to pick
		// the handler; the name check is sent with the GO_VALIDATE_PHONE tag, so its reply lands
		// in that case.
		switch (Integer.parseInt(response.getTag().toString())) {
		case CommandID.GO_VALIDATE_PHONE:
			SameBean bean = (SameBean) response.getData();
			if (!CheckUtil.isEmpty(bean)) {
				// Only code 200 moves on; any other code shows the server's message and keeps the
				// user here to choose another name.
				if (200 == bean.getCode()) {
					Intent intent = new Intent(RegisterUserActivity.this,
							RegisterRecommendActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("phone", phone);
					bundle.putString("code", code);
					bundle.putString("userName", userName);
					bundle.putString("passWord", passWord);
					intent.putExtras(bundle);
					startActivity(intent);
				} else if(98 == bean.getCode()) {
					Toast.makeText(this, bean.getMessage(), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, bean.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
	}

	/**
	 * 校验用户名是否可用于注册
	 */
	private void goValidateUserNameChange() {
		// A fresh UUID per request serves as the serial number, and the hashcode signs it together
		// with the method name and platform id.
		String sn = UUID.randomUUID().toString();
		String hashcode = CryptoUtils.generateSNHash(sn,
				"CheckUnRegistryAccountCode", App.platformId);

		Integer tag = CommandID.GO_VALIDATE_PHONE;
		HashMap<String, Object> params = URLConstant.getParameter();
		params.put("method", "CheckUnRegistryAccountCode");
		params.put("sn", sn);
		params.put("hashcode", hashcode);
		params.put("mode", "json");
		// accountCode carries the trimmed user name the server checks.
		params.put("accountCode", userName);

		Request request = new Request(tag, params);
		go(tag, request, true, R.string.loading, false, false);
	}
}
