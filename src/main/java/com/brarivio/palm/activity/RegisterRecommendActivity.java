/*
 * Final registration input: it collects an employee recommend code and sends RegisterCoreAccount
 * with the phone, SMS code, user name and password read from the launch extras. The user name and
 * password are AES-encoded with a key from CryptoUtils.getKey() before they are added. The request
 * reuses the GO_VALIDATE_PHONE tag, and onSuccess, matching on that tag, opens
 * RegisterResultActivity with the reply bean on code 200.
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
import com.brarivio.palm.util.AESUtil;
import com.brarivio.palm.utils.CheckUtil;
import com.brarivio.palm.view.MainActionBar;

import framework.bean.Request;
import framework.bean.Response;

import java.util.HashMap;
import java.util.UUID;

/**
 * 输入员工推荐码
 * 
 */
public class RegisterRecommendActivity extends AppBaseFragmentActivity implements View.OnClickListener {

	private MainActionBar actionBar;
	private EditText ed_register_recommend_code_text;
	private Button register_recommend_code_next_btn;

	private String userName = "";
	private String passWord = "";

	private String phone = "";
	private String code = "";

	private String employeeNoS = "";

	@Override
	public int setViewId() {
		return R.layout.activity_register_recommend_code;
	}

	@Override
	public void initData() {
		// All four values come from the launching intent's extras. A missing key sets the field to
		// null rather than keeping the empty default.
		Bundle bundle = getIntent().getExtras();
		phone = bundle.getString("phone");
		code = bundle.getString("code");

		userName = bundle.getString("userName");
		passWord = bundle.getString("passWord");

	}

	@Override
	public void initView() {

		actionBar = (MainActionBar) findViewById(R.id.actionbar_register_recommend_code);
		actionBar.setTitle("填写推荐码");
		actionBar.setLeftIcon(R.drawable.btn_back_selector);
		actionBar.setRightGone();
		actionBar.setActionBarOnClickListener(this);

		ed_register_recommend_code_text = (EditText) findViewById(R.id.ed_register_recommend_code_text);
		register_recommend_code_next_btn = (Button) findViewById(R.id.register_recommend_code_next_btn);
		register_recommend_code_next_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.register_recommend_code_next_btn:

			// Nothing checks this value, so an empty recommend code is still sent.
			employeeNoS = ed_register_recommend_code_text.getText().toString().trim();

			goUserRegister();

			break;

		case R.id.acition_bar_left:

			fragmentManager.popBackStack();

			finish();

			break;
		}

	}

	/**
	 * 注册用户
	 */
	private void goUserRegister() {

		String sn = UUID.randomUUID().toString();
		String hashcode = CryptoUtils.generateSNHash(sn, "RegisterCoreAccount", App.platformId);
		// One key per call encodes both the account code and the password.
		String key = CryptoUtils.getKey();

		// The tag is GO_VALIDATE_PHONE, so the registration reply lands in that case of onSuccess
		// below.
		Integer tag = CommandID.GO_VALIDATE_PHONE;

		HashMap<String, Object> params = URLConstant.getParameter();
		params.put("method", "RegisterCoreAccount");
		params.put("sn", sn);
		params.put("hashcode", hashcode);
		params.put("mode", "json");

		params.put("accountCode", AESUtil.encode(key, userName));
		params.put("accountPassword", AESUtil.encode(key, passWord));
		// The verification code, phone and recommend code are sent as plain values.
		params.put("verificationCode", code);
		params.put("personalMobileNo", phone);
		params.put("employeeNoS", employeeNoS);

		Request request = new Request(tag, params);
		go(CommandID.GO_VALIDATE_PHONE, request, true, R.string.loading, false, false);

	}

	@Override
	public void onSuccess(Response response) {

		super.onSuccess(response);
		switch (Integer.parseInt(response.getTag().toString())) {

		case CommandID.GO_VALIDATE_PHONE:

			SameBean bean = (SameBean) response.getData();
			if (!CheckUtil.isEmpty(bean)) {
				if (200 == bean.getCode()) {

					/**
					 * 进入注册结果页面
					 */
					Intent intent = new Intent(this, RegisterResultActivity.class);
					Bundle bundle = new Bundle();
					// The whole reply bean is passed under "result", where RegisterResultActivity
					// reads it back with getSerializable.
					bundle.putSerializable("result", bean);
					intent.putExtras(bundle);
					startActivity(intent);

				} else if (98 == bean.getCode()) {

					// Code 98 and every other code only show the server message, and the user
					// stays on this screen.
					Toast.makeText(this, bean.getMessage(), Toast.LENGTH_SHORT).show();

				} else {

					Toast.makeText(this, bean.getMessage(), Toast.LENGTH_SHORT).show();

				}
			}

			break;
		default:
			break;
		}
	}

}
