/*
 * First registration step: the user types a phone number and must tick the agreement box before
 * Next is enabled. Next checks the number locally, then asks the server through
 * CheckUnRegistryAccount; onSuccess matches the reply by its request tag and, on code 200, shows a
 * confirm dialog. Confirming sends a registry SMS code request and at once stacks
 * RegisterCodeFragment into register_main_container with the same phone. The phone field is shared
 * state: it is set on Next and read by both requests and by the fragment. The launch extras
 * isShowAgreement and phone can pre-tick the box and prefill the number.
 */
package com.brarivio.palm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.priraro.common.CryptoUtils;
import com.brarivio.palm.App;
import com.brarivio.palm.R;
import com.brarivio.palm.bean.SameBean;
import com.brarivio.palm.constant.CommandID;
import com.brarivio.palm.constant.URLConstant;
import com.brarivio.palm.fragment.AppBaseFragment;
import com.brarivio.palm.fragment.RegisterCodeFragment;
import com.brarivio.palm.listener.ICustomDialogListener;
import com.brarivio.palm.utils.CheckUtil;
import com.brarivio.palm.view.CustomDialog;
import com.brarivio.palm.view.MainActionBar;

import framework.bean.Request;
import framework.bean.Response;

import java.util.HashMap;
import java.util.UUID;

/**
 * 用户注册第一步
 * 
 */
public class RegisterActivity extends AppBaseFragmentActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private MainActionBar actionBar;
	private EditText ed_register_phone_number;
	private Button register_next_btn;
	private CheckBox cb_register_agree;
	private String phone;

	private TextView tv_register_agreement;

	AppBaseFragment currentFragment;
	FragmentTransaction ft;

	private boolean isShowAgreement = false;

	private String phone_agreement;

	@Override
	public int setViewId() {
		return R.layout.activity_register;
	}

	public static RegisterActivity instance = null;

	@Override
	public void initData() {
		instance = this;
		// The launching intent must carry extras, because getExtras() returns null when it has
		// none and the next line would then throw. When the keys are absent, getBoolean yields
		// false and getString yields null.
		Bundle bundle = getIntent().getExtras();
		isShowAgreement = bundle.getBoolean("isShowAgreement");
		phone_agreement = bundle.getString("phone");
	}

	@Override
	public void initView() {

		actionBar = (MainActionBar) findViewById(R.id.actionbar_register);
		actionBar.setTitle("注册");
		actionBar.setLeftIcon(R.drawable.btn_back_selector);
		actionBar.setRightGone();
		actionBar.setActionBarOnClickListener(this);

		ed_register_phone_number = (EditText) findViewById(R.id.ed_register_phone_number);
		register_next_btn = (Button) findViewById(R.id.register_next_btn);
		cb_register_agree = (CheckBox) findViewById(R.id.cb_register_agree);
		tv_register_agreement = (TextView) findViewById(R.id.tv_register_agreement);

		tv_register_agreement.setOnClickListener(this);
		register_next_btn.setOnClickListener(this);
		// Next starts disabled, and only onCheckedChanged enables it, once the agreement box is
		// ticked.
		register_next_btn.setEnabled(false);

		cb_register_agree.setOnCheckedChangeListener(this);

		// This runs after the checked-change listener is attached, so pre-ticking the box here
		// also fires onCheckedChanged and enables Next.
		showAgreement();

	}

	private void showAgreement() {

		if (isShowAgreement) {

			cb_register_agree.setChecked(true);
			ed_register_phone_number.setText(phone_agreement);

		} else {
			// Unticking a box that is already unticked raises no change event, so Next keeps the
			// disabled state set in initView.
			cb_register_agree.setChecked(false);
		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tv_register_agreement:// 用户注册协议

			Intent intent = new Intent(this, WebViewAgreementActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("title", "注册协议");
			// The number typed so far, trimmed, is sent along to the agreement page under "phone".
			bundle.putString("phone", ed_register_phone_number.getText().toString().trim());
			bundle.putString("url", "file:///android_asset/registet_protocol.html");
			intent.putExtras(bundle);
			startActivity(intent);
			break;

		case R.id.register_next_btn:// 用户注册下一步

			phone = ed_register_phone_number.getText().toString().trim();

			// Empty input, or a number that fails the format check, only shows a toast and sends
			// no request.
			if (CheckUtil.isEmpty(phone) || !CheckUtil.isPhoneNum(phone)) {

				Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();

			} else {

				goValidatePhoneChange();
			}

			break;

		case R.id.acition_bar_left:

			// Pops any pushed RegisterCodeFragment before the activity closes.
			fragmentManager.popBackStack();

			finish();

			break;
		}

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		switch (buttonView.getId()) {
		case R.id.cb_register_agree:

			if (cb_register_agree.isChecked()) {

				register_next_btn.setEnabled(true);
			} else {
				register_next_btn.setEnabled(false);
			}

			break;
		}
	}

	/**
	 * 检查手机号是否未注册
	 */
	private void goValidatePhoneChange() {
		// Each call uses a fresh random UUID as sn. The hashcode is derived from that sn, the
		// method name and App.platformId, so all three must match what is put into params.
		String sn = UUID.randomUUID().toString();
		String hashcode = CryptoUtils.generateSNHash(sn, "CheckUnRegistryAccount", App.platformId);
		// onSuccess switches on this tag, so it must match the case there.
		Integer tag = CommandID.GO_VALIDATE_PHONE;
		HashMap<String, Object> params = URLConstant.getParameter();
		params.put("method", "CheckUnRegistryAccount");
		params.put("sn", sn);
		params.put("hashcode", hashcode);
		params.put("mode", "json");
		// This check sends the number as personalMobileNo, while the SMS request sends it as
		// mobileNo.
		params.put("personalMobileNo", phone);
		Request request = new Request(tag, params);
		go(CommandID.GO_VALIDATE_PHONE, request, true, R.string.loading, false, false);

	}

	/**
	 * Callbacks for the dialog built in onSuccess, whose buttons are labelled cancel then confirm.
	 */
	ICustomDialogListener mDialogListener = new ICustomDialogListener() {

		@Override
		public void onDialogBtTwo() {
			// The code fragment is added right after the SMS request is issued, without waiting
			// for its reply. That reply's tag has no case in this class's onSuccess.
			goSendSMSVerificationCode();

			/**
			 * 发送验证码后显示输入验证码界面
			 */
			currentFragment = RegisterCodeFragment.newRegisterCodeFragment(phone);
			ft = fragmentManager.beginTransaction();
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			ft.add(R.id.register_main_container, currentFragment, currentFragment.getClass().getName());
			ft.addToBackStack(null);
			// commitAllowingStateLoss lets the transaction run even after the activity state was
			// saved, but it can then be lost if the state is restored.
			ft.commitAllowingStateLoss();

		}

		@Override
		public void onDialogBtOne() {

		}
	};

	@Override
	public void onSuccess(Response response) {

		super.onSuccess(response);

		// The tag comes back as an Object, so it is turned into a string and parsed back to the
		// int command id.
		switch (Integer.parseInt(response.getTag().toString())) {
		case CommandID.GO_VALIDATE_PHONE:
			SameBean bean = (SameBean) response.getData();
			// An empty response bean ends the case with no feedback to the user.
			if (!CheckUtil.isEmpty(bean)) {
				// On 200 the user is asked to confirm sending the SMS to phone. Code 98 and every
				// other code show the server message in the same way.
				if (200 == bean.getCode()) {

					CustomDialog customDialog = new CustomDialog(this, R.style.alert_dialog, CustomDialog.DialogType.TYPE_SPECIAL, mDialogListener);

					customDialog.setContent("我们将要发送短信验证码至" + phone);
					customDialog.setBtString("取消", "确认");
					customDialog.show();

				} else if (98 == bean.getCode()) {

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

	/**
	 * 发送注册短信验证码
	 */
	private void goSendSMSVerificationCode() {

		String sn = UUID.randomUUID().toString();
		String hashcode = CryptoUtils.generateSNHash(sn, "SendSMSVerificationCode", App.platformId);
		Integer tag = CommandID.GET_SMS_CODE;
		HashMap<String, Object> params = URLConstant.getParameter();
		params.put("method", "SendSMSVerificationCode");

		params.put("sn", sn);
		params.put("hashcode", hashcode);
		params.put("mode", "json");
		params.put("mobileNo", phone);
		// 验证类型
		params.put("functionType", "registry");
		Request request = new Request(tag, params);
		go(CommandID.GET_SMS_CODE, request, true, R.string.loading, false, false);

	}

}
