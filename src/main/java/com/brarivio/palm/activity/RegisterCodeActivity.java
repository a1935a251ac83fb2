/*
 * Second registration step as a separate screen. It receives the phone from the launch extras,
 * shows it, and starts a 60-second countdown that keeps the resend button disabled. Resend calls
 * SendSMSVerificationCode, and Next sends the typed code with the phone to
 * CheckAndGoToRegistryAccount. onSuccess matches each reply by its request tag: a sent code
 * restarts the countdown, and a verified code opens RegisterUserActivity carrying phone and code.
 * The timer, the resend button and the phone and code fields are shared between the click
 * handlers, the network callbacks and the countdown.
 */
package com.brarivio.palm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.priraro.common.CryptoUtils;
import com.brarivio.palm.App;
import com.brarivio.palm.R;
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

/**
 * 输入短信验证码
 * 
 */
public class RegisterCodeActivity extends AppBaseFragmentActivity implements View.OnClickListener {

	private MainActionBar actionBar;
	private EditText ed_register_code_phone_code_text;
	private Button register_code_next_btn;
	private Button register_code_get_code_number_btn;
	private TextView tv_register_code_phone_number_text;
	private String phone = "";
	private String code = "";

	@Override
	public int setViewId() {
		return R.layout.activity_register_code;
	}

	@Override
	public void initData() {
		// Requires extras from the launching intent; a null bundle would make the next line throw.
		Bundle bundle = getIntent().getExtras();
		phone = bundle.getString("phone");
	}

	@Override
	public void initView() {

		actionBar = (MainActionBar) findViewById(R.id.actionbar_register_code);
		actionBar.setTitle("填写验证码");
		actionBar.setLeftIcon(R.drawable.btn_back_selector);
		actionBar.setRightGone();
		actionBar.setActionBarOnClickListener(this);

		ed_register_code_phone_code_text = (EditText) findViewById(R.id.ed_register_code_phone_code_text);
		register_code_next_btn = (Button) findViewById(R.id.register_code_next_btn);
		register_code_get_code_number_btn = (Button) findViewById(R.id.register_code_get_code_number_btn);
		tv_register_code_phone_number_text = (TextView) findViewById(R.id.tv_register_code_phone_number_text);

		register_code_next_btn.setOnClickListener(this);
		register_code_get_code_number_btn.setOnClickListener(this);

		tv_register_code_phone_number_text.setText(phone);

		// timer is a field initializer, so it already exists when initView runs. The countdown
		// starts as soon as the screen opens, which blocks resend for the first 60 seconds.
		timer.start();
		// The button stays disabled until the timer's onFinish enables it again.
		register_code_get_code_number_btn.setEnabled(false);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.register_code_get_code_number_btn:
			// This click can only happen after the countdown has ended. The button is disabled
			// again only when the server answers 200.
			goSendSMSVerificationCode();// 发送短信接口

			break;
		case R.id.register_code_next_btn:
			code = ed_register_code_phone_code_text.getText().toString().trim();

			// An empty code shows a toast and sends no request.
			if (!CheckUtil.isEmpty(code)) {

				goVerificationSMSCode();
			} else {

				Toast.makeText(this, "请输入验证码！", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.acition_bar_left:

			fragmentManager.popBackStack();

			finish();

			break;
		}
	}

	/**
	 * 发送短信验证码
	 */
	private void goSendSMSVerificationCode() {

		String sn = UUID.randomUUID().toString();
		// sn is a fresh UUID for each call, and hashcode is derived from it, the method name and
		// App.platformId.
		String hashcode = CryptoUtils.generateSNHash(sn, "SendSMSVerificationCode", App.platformId);
		Integer tag = CommandID.GET_SMS_CODE;
		HashMap<String, Object> params = URLConstant.getParameter();
		params.put("method", "SendSMSVerificationCode");
		params.put("sn", sn);
		params.put("hashcode", hashcode);
		params.put("mode", "json");

		params.put("mobileNo", phone);
		params.put("functionType", "registry");

		Request request = new Request(tag, params);
		go(CommandID.GET_SMS_CODE, request, true, R.string.loading, false, false);

	}

	/**
	 * 验证
	 */
	private void goVerificationSMSCode() {

		String sn = UUID.randomUUID().toString();
		String hashcode = CryptoUtils.generateSNHash(sn, "CheckAndGoToRegistryAccount", App.platformId);
		Integer tag = CommandID.GET_VERIFICATION_SMS_CODE;
		HashMap<String, Object> params = URLConstant.getParameter();
		params.put("method", "CheckAndGoToRegistryAccount");
		params.put("sn", sn);
		params.put("hashcode", hashcode);
		params.put("mode", "json");
		params.put("mobileNo", phone);
		// code holds the value read at the Next click, and the success branch forwards this same
		// value.
		params.put("verificationCode", code);

		Request request = new Request(tag, params);
		go(CommandID.GET_VERIFICATION_SMS_CODE, request, true, R.string.loading, false, false);

	}

	@Override
	public void onSuccess(Response response) {

		super.onSuccess(response);
		// Replies are routed by the tag given to Request, parsed back from its string form.
		switch (Integer.parseInt(response.getTag().toString())) {

		case CommandID.GET_SMS_CODE:

			SameBean bean = (SameBean) response.getData();
			if (!CheckUtil.isEmpty(bean)) {
				if (200 == bean.getCode()) {
					// A newly sent code disables the button and restarts the 60-second countdown.
					register_code_get_code_number_btn.setEnabled(false);
					timer.start();
					Toast.makeText(this, "验证已经发送至您手机！", Toast.LENGTH_SHORT).show();

				} else if (92 == bean.getCode()) {

					// On code 92 the token is flagged as failed and tokenId is cleared in the
					// brarivio_services_user_sp preferences before LoginActivity opens. This
					// activity is not finished here.
					SharePreferenceUtil.saveOrUpdateAttribute(getApp(), "brarivio_services_user_sp", KeyConstant.isTokenFail, true);
					SharePreferenceUtil.saveOrUpdateAttribute(getApp(), "brarivio_services_user_sp", KeyConstant.tokenId, null);

					Intent intent = new Intent(this, LoginActivity.class);
					startActivity(intent);

					Toast.makeText(this, bean.getMessage(), Toast.LENGTH_SHORT).show();
				} else {

					Toast.makeText(this, bean.getMessage(), Toast.LENGTH_SHORT).show();

				}
			}

			break;

		case CommandID.GET_VERIFICATION_SMS_CODE:

			SameBean sbean = (SameBean) response.getData();
			if (!CheckUtil.isEmpty(sbean)) {
				if (200 == sbean.getCode()) {

					// A verified code moves on to RegisterUserActivity with the same phone and
					// code. This screen is not finished here.
					Intent intent = new Intent(this, RegisterUserActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("phone", phone);
					bundle.putString("code", code);
					intent.putExtras(bundle);
					startActivity(intent);

				} else if (98 == sbean.getCode()) {

					// Code 98 and every other code show the server message in the same way.
					Toast.makeText(this, sbean.getMessage(), Toast.LENGTH_SHORT).show();

				} else {

					Toast.makeText(this, sbean.getMessage(), Toast.LENGTH_SHORT).show();

				}

			}

			break;
		default:
			break;
		}
	}

	// 获取验证码按钮的倒计时
	private CountDownTimer timer = new CountDownTimer(60000, 1000) {

		@Override
		public void onTick(long millisUntilFinished) {

			// Integer division drops the fraction, so 45300 ms left shows "45秒".
			register_code_get_code_number_btn.setText(new StringBuilder().append(millisUntilFinished / 1000).append("秒").toString());// 设置倒计时时间
		}

		@Override
		public void onFinish() {
			// When the countdown ends, the button gets its get-code label back and is enabled
			// again.
			register_code_get_code_number_btn.setText("获取验证码");
			register_code_get_code_number_btn.setEnabled(true);
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops any later tick from touching the button after the activity is
		// destroyed.
		timer.cancel();
	}

}
