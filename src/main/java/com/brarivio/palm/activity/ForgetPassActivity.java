/*
 * Lets a user reset a forgotten password in two server round trips: first requesting an SMS
 * verification code for a phone number, then submitting that code with a new password. Both
 * buttons validate the form fields before building a signed request. Replies come back through
 * onSuccess, which dispatches on the request tag. A successful code request disables the code
 * button and starts the countdown that re-enables it. A successful reset shows a dialog whose
 * button closes this screen and opens LoginActivity.
 */
package com.brarivio.palm.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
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
import com.brarivio.palm.listener.ICustomDialogListener;
import com.brarivio.palm.util.AESUtil;
import com.brarivio.palm.utils.CheckUtil;
import com.brarivio.palm.utils.SharePreferenceUtil;
import com.brarivio.palm.view.CustomDialog;
import com.brarivio.palm.view.MainActionBar;

import framework.bean.Request;
import framework.bean.Response;

import java.util.HashMap;
import java.util.UUID;

/**
 * 忘记密码
 */
public class ForgetPassActivity extends AppBaseFragmentActivity implements View.OnClickListener {

	/**
	 * 自定义顶部actionBar
	 **/
	private MainActionBar actionBar;
	private EditText ed_forget_pass_word_phone_number;
	private EditText ed_forget_pass_word_code_number;
	private EditText ed_forget_pass_word_new_pass;
	private EditText ed_forget_pass_word_new_pass_confirm;
	private Button btn_forget_pass_word_get_code_number;
	private Button btn_forget_pass_word_update;
	/**
	 * Form values cached from the last button tap. The request builders read these fields, so they
	 * must be set before a request is built.
	 */
	private String phoneNumber = "";
	private String code = "";
	private String newPass = "";
	private String confirmPass = "";

	@Override
	public int setViewId() {

		return R.layout.activity_forget_pass_word;
	}

	@Override
	public void initData() {

	}

	@Override
	public void initView() {
		actionBar = (MainActionBar) super.findViewById(R.id.actionbar_forget_pass_word);
		actionBar.setTitle("忘记密码");
		actionBar.setLeftIcon(R.drawable.btn_back_selector);
		actionBar.setRightGone();
		actionBar.setActionBarOnClickListener(this);

		ed_forget_pass_word_phone_number = (EditText) super.findViewById(R.id.ed_forget_pass_word_phone_number);
		ed_forget_pass_word_code_number = (EditText) super.findViewById(R.id.ed_forget_pass_word_code_number);
		ed_forget_pass_word_new_pass = (EditText) super.findViewById(R.id.ed_forget_pass_word_new_pass);
		ed_forget_pass_word_new_pass_confirm = (EditText) super.findViewById(R.id.ed_forget_pass_word_new_pass_confirm);

		btn_forget_pass_word_get_code_number = (Button) super.findViewById(R.id.btn_forget_pass_word_get_code_number);
		btn_forget_pass_word_update = (Button) super.findViewById(R.id.btn_forget_pass_word_update);

		btn_forget_pass_word_get_code_number.setOnClickListener(this);
		btn_forget_pass_word_update.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.acition_bar_left:
			// 返回
			fragmentManager.popBackStack();
			ForgetPassActivity.this.finish();
			break;
		case R.id.btn_forget_pass_word_get_code_number:
			// 获取验证码
			phoneNumber = ed_forget_pass_word_phone_number.getText().toString().trim();
			if (CheckUtil.isEmpty(phoneNumber)) {
				Toast.makeText(this, "手机号码不能为空！", Toast.LENGTH_SHORT).show();
			} else if (!CheckUtil.isPhoneNum(phoneNumber)) {
				Toast.makeText(this, "手机号码不正确！", Toast.LENGTH_SHORT).show();
			} else {
				goSendVerificationCodefromBHT();
			}
			break;
		case R.id.btn_forget_pass_word_update:
			// 提交
			phoneNumber = ed_forget_pass_word_phone_number.getText().toString().trim();
			code = ed_forget_pass_word_code_number.getText().toString().trim();
			newPass = ed_forget_pass_word_new_pass.getText().toString().trim();
			confirmPass = ed_forget_pass_word_new_pass_confirm.getText().toString().trim();
			// Checks run in order and only the first failure is reported. For example, a valid
			// phone and code with passwords abc1 and abc2 stop at the mismatch message before the
			// password rule is checked.
			if (CheckUtil.isEmpty(phoneNumber)) {
				Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
			} else if (!CheckUtil.isPhoneNum(phoneNumber)) {
				Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
			} else if (CheckUtil.isEmpty(code)) {
				Toast.makeText(this, "请输入正确的短信验证码", Toast.LENGTH_SHORT).show();
			} else if (CheckUtil.isEmpty(newPass) || CheckUtil.isEmpty(confirmPass)) {
				Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
			} else if (!newPass.equals(confirmPass)) {
				Toast.makeText(this, "输入的密码不一致", Toast.LENGTH_SHORT).show();
			} else if (!CheckUtil.isPassWordValidate(newPass) || !CheckUtil.isPassWordValidate(confirmPass)) {
				Toast.makeText(this, "设置的密码不符合条件", Toast.LENGTH_SHORT).show();
			} else {
				goForgotAccountPassword();
			}
			break;
		default:
			break;
		}

	}

	private void goSendVerificationCodefromBHT() {
		// Each request gets a new random serial number, which is hashed with the method name and
		// platform id to form the hashcode.
		String sn = UUID.randomUUID().toString();
		String method = "SendSMSVerificationCodeByBHT";
		String hashcode = CryptoUtils.generateSNHash(sn, method, App.platformId);

		Integer tag = CommandID.GET_SEND_VERIFICATION_CODE_FROM_BHT;
		HashMap<String, Object> params = URLConstant.getParameter();
		// 配置参数
		params.put("method", method);
		params.put("sn", sn);
		params.put("hashcode", hashcode);
		// 配置参数
		params.put("mode", "json");
		params.put("mobileNo", phoneNumber);
		params.put("type", "registryAfter");
		Request request = new Request(tag, params);
		// Runs the request through the base activity with the loading string resource. The reply
		// arrives in onSuccess under this same tag.
		go(CommandID.GET_SEND_VERIFICATION_CODE_FROM_BHT, request, true, R.string.loading, false, false);
	}

	/**
	 * 忘记账号密码
	 */
	private void goForgotAccountPassword() {
		String sn = UUID.randomUUID().toString();
		String method = "ForgotAccountPassword";
		String hashcode = CryptoUtils.generateSNHash(sn, method, App.platformId);
		String key = CryptoUtils.getKey();

		Integer tag = CommandID.GO_FORGOT_ACCOUNT_PASSWORD;
		HashMap<String, Object> params = URLConstant.getParameter();
		// 配置参数
		params.put("method", method);
		params.put("sn", sn);
		params.put("hashcode", hashcode);
		// 配置参数
		params.put("mode", "json");
		params.put("personalMobileNo", phoneNumber);
		params.put("verificationCode", code);
		// Only the confirmation is encrypted and sent; the earlier equality check makes it
		// identical to newPass. The key comes from CryptoUtils.getKey.
		params.put("accountPassword", AESUtil.encode(key, confirmPass));
		Request request = new Request(tag, params);
		go(CommandID.GO_FORGOT_ACCOUNT_PASSWORD, request, true, R.string.loading, false, false);
	}

	/**
	 * This is a 60 s resend lockout that ticks every 1 s; the button shows the remaining seconds,
	 * e.g. 59000 ms displays "59秒". The timer is cancelled when the screen is destroyed.
	 */
	private CountDownTimer timer = new CountDownTimer(60000, 1000) {
		public void onTick(long millisUntilFinished) {
			btn_forget_pass_word_get_code_number.setText((millisUntilFinished / 1000) + "秒");
		}

		public void onFinish() {
			btn_forget_pass_word_get_code_number.setText("获取验证码");
			btn_forget_pass_word_get_code_number.setEnabled(true);
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		timer.cancel();
	}

	@Override
	public void onSuccess(Response response) {
		super.onSuccess(response);
		// The tag is the CommandID set on the Request and selects the handler. A tag that is not
		// numeric throws NumberFormatException.
		switch (Integer.parseInt(response.getTag().toString())) {
		case CommandID.GET_SEND_VERIFICATION_CODE_FROM_BHT:
			// 发送验证码
			SameBean bean = (SameBean) response.getData();
			// An empty or null reply bean is ignored and no message is shown.
			if (!CheckUtil.isEmpty(bean)) {
				if (200 == bean.getCode()) {
					// The button is disabled only on a 200 reply, so a failed send leaves it
					// usable for another try.
					btn_forget_pass_word_get_code_number.setEnabled(false);
					timer.start();
					Toast.makeText(this, "验证已经发送至您手机！", Toast.LENGTH_SHORT).show();
				} else if (92 == bean.getCode()) {
					// token失败
					SharePreferenceUtil.saveOrUpdateAttribute(this.getApp(),
							"brarivio_services_user_sp", KeyConstant.isTokenFail, true);
					SharePreferenceUtil.saveOrUpdateAttribute(this.getApp(),
							"brarivio_services_user_sp", KeyConstant.tokenId, null);
					this.startActivity(new Intent(this, LoginActivity.class));
					Toast.makeText(this, bean.getMessage(), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, bean.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case CommandID.GO_FORGOT_ACCOUNT_PASSWORD:
			// 忘记账号密码
			SameBean samebean = (SameBean) response.getData();
			if (!CheckUtil.isEmpty(samebean)) {
				if (200 == samebean.getCode()) {
					CustomDialog customDialog = new CustomDialog(this, R.style.alert_dialog,
							CustomDialog.DialogType.TYPE_ONE, mDialogListener);
					customDialog.setContent("密码修改成功！");
					customDialog.show();
				} else if (98 == samebean.getCode()) {
					Toast.makeText(this, samebean.getMessage(), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, samebean.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Callbacks for the reset-success dialog; that dialog is created with one button, so only
	 * onDialogBtOne has a body.
	 */
	ICustomDialogListener mDialogListener = new ICustomDialogListener() {

		@Override
		public void onDialogBtTwo() {

		}

		@Override
		public void onDialogBtOne() {
			// finish only marks the activity for closing, so the startActivity call on the next
			// line still launches the login screen.
			ForgetPassActivity.this.finish();
			ForgetPassActivity.this.startActivity(new Intent(ForgetPassActivity.this.getApp(), LoginActivity.class));
		}
	};

}
