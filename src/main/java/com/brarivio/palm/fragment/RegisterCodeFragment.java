/*
 * Registration step that shows the phone number passed to newRegisterCodeFragment, lets the user
 * resend the SMS code and submits the typed code. A 60-second countdown keeps the resend button
 * disabled; it starts when the view is built and restarts after each successful resend. Both
 * requests carry a random sn with its hash and are answered in onSuccess by tag. A 200
 * verification result pushes RegisterUserFragment with the phone and code; code 92 on resend
 * clears the stored token and opens the login screen.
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
import android.widget.TextView;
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

public class RegisterCodeFragment extends AppBaseFragment implements
		View.OnClickListener {
	
	private EditText ed_register_code_phone_code_text;
	private TextView tv_register_code_phone_number_text;
	private Button register_code_next_btn;
	private Button register_code_get_code_number_btn;
	FragmentTransaction ft;
	AppBaseFragment currentFragment;

	/**
	 * phone comes from the arguments in initData; code is filled on the next-button click and
	 * forwarded to RegisterUserFragment.
	 */
	private String phone = "";
	private String code = "";
	private MainActionBar actionBar;
	/**
	 * Runs 60000 ms with a tick every 1000 ms; integer division drops the remainder, so 59,400 ms
	 * left shows as "59秒".
	 */
	private CountDownTimer timer = new CountDownTimer(60000, 1000) {

		@Override
		public void onTick(long millisUntilFinished) {
			register_code_get_code_number_btn.setText(millisUntilFinished / 1000
					+ "秒");

		}

		@Override
		public void onFinish() {
			// Only when the countdown ends does the button become tappable again.
			register_code_get_code_number_btn.setText("重新发送");
			register_code_get_code_number_btn.setEnabled(true);

		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		timer.cancel();// 离开页面时停止倒计时
	}
	/**
	 * initData reads "phone" back with getArguments(), so the fragment needs the arguments this
	 * factory sets.
	 */
	public static RegisterCodeFragment newRegisterCodeFragment(String phone) {
		RegisterCodeFragment fragment = new RegisterCodeFragment();
		Bundle bundle = new Bundle();
		bundle.putString("phone", phone);
		fragment.setArguments(bundle);
	
		return fragment;
	}
	
	@Override
	public int setViewId() {
		return R.layout.activity_register_code;
	}
	@Override
	protected void initData() {
		phone=getArguments().getString("phone");		
	}

	@Override
	protected void initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		actionBar =(MainActionBar) mLayout.findViewById(R.id.actionbar_register_code);
		actionBar.setTitle("填写验证码");
		actionBar.setLeftIcon(R.drawable.btn_back_selector);
		actionBar.setRightGone();
		actionBar.setActionBarOnClickListener(this);
		
		ed_register_code_phone_code_text=(EditText) mLayout.findViewById(R.id.ed_register_code_phone_code_text);
		register_code_next_btn=(Button) mLayout.findViewById(R.id.register_code_next_btn);
		register_code_get_code_number_btn=(Button) mLayout.findViewById(R.id.register_code_get_code_number_btn);
		tv_register_code_phone_number_text=(TextView) mLayout.findViewById(R.id.tv_register_code_phone_number_text);
		
		register_code_next_btn.setOnClickListener(this);
		register_code_get_code_number_btn.setOnClickListener(this);
		
		tv_register_code_phone_number_text.setText(phone);
		// Starting here blocks resending for the first 60 seconds the screen is shown.
		timer.start();
		register_code_get_code_number_btn.setEnabled(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_code_get_code_number_btn:
			goSendSMSVerificationCode();			
			break;
		case R.id.register_code_next_btn:
			// The input is trimmed; an empty result shows a toast and sends no request.
			code = ed_register_code_phone_code_text.getText().toString().trim();
			if (!CheckUtil.isEmpty(code)) {
			goVerificationSMSCode();			
		} else {
			Toast.makeText(getActivity(), "请输入正确的手机验证码", Toast.LENGTH_SHORT)
					.show();
		}
			break;
		case R.id.acition_bar_left:
			// Returns to the fragment that added this one to the back stack.
			fragmentManager.popBackStack();
			break;

		default:
			break;
		}
	}

	private void goSendSMSVerificationCode() {
		// A fresh UUID per request; the hash ties it to the method name and App.platformId, and
		// the same method name goes into params.
		String sn = UUID.randomUUID().toString();
		String hashcode = CryptoUtils.generateSNHash(sn,
				"SendSMSVerificationCode", App.platformId);
		Integer tag = CommandID.GET_SMS_CODE;
		HashMap<String, Object> params = URLConstant.getParameter();
		params.put("method", "SendSMSVerificationCode");
		params.put("sn", sn);
		params.put("hashcode", hashcode);
		params.put("mode", "json");
		params.put("mobileNo", phone);
		params.put("functionType", "registry");
		Request request = new Request(tag, params);
		// The reply comes back through onSuccess carrying this tag.
		this.go(tag, request, true, R.string.loading, false, false);
	}

	private void goVerificationSMSCode() {
		String sn = UUID.randomUUID().toString();
		String hashcode = CryptoUtils.generateSNHash(sn,
				"CheckAndGoToRegistryAccount", App.platformId);
		Integer tag = CommandID.GET_VERIFICATION_SMS_CODE;
		HashMap<String, Object> params = URLConstant.getParameter();
		params.put("method", "CheckAndGoToRegistryAccount");
		params.put("sn", sn);
		params.put("hashcode", hashcode);
		params.put("mode", "json");
		params.put("mobileNo", phone);
		params.put("verificationCode", code);
		Request request = new Request(tag, params);
		this.go(tag, request, true, R.string.loading, false, false);
	}

	public void onSuccess(Response response) {
		super.onSuccess(response);
		// The tag is parsed from its string form, so the switch works whether it holds an Integer
		// or a String.
		switch (Integer.parseInt(response.getTag().toString())) {
		case CommandID.GET_SMS_CODE:
			SameBean bean = (SameBean) response.getData();
			// An empty or missing bean shows nothing and leaves the button state as it is.
			if (!CheckUtil.isEmpty(bean)) {
				if (200 == bean.getCode()) {
					register_code_get_code_number_btn.setEnabled(false);
					timer.start();
					Toast.makeText(getActivity(), "验证已经发送至您手机！",
							Toast.LENGTH_SHORT).show();
				} else if (92 == bean.getCode()) {
					SharePreferenceUtil.saveOrUpdateAttribute(getApp(),
							"brarivio_services_user_sp", KeyConstant.isTokenFail, true);
					SharePreferenceUtil.saveOrUpdateAttribute(getApp(),
							"brarivio_services_user_sp", KeyConstant.tokenId, null);
		Intent intent = new Intent(getActivity(), LoginActivity.class);
		startActivity(intent);
				
		Toast.makeText(getActivity(), bean.getMessage(), Toast.LENGTH_SHORT).show();
			
		}else {
					Toast.makeText(getActivity(), bean.getMessage(),
							Toast.LENGTH_SHORT).show();
				}
			}
			break;

     case CommandID.GET_VERIFICATION_SMS_CODE:
			SameBean sbean = (SameBean) response.getData();
			if (!CheckUtil.isEmpty(sbean)) {
				if (200 == sbean.getCode()) {
					// The next step is added over this one, not replaced, and pushed to the back
					// stack, so back returns to this code screen.
					currentFragment=RegisterUserFragment.newRegisterUserFragment(phone,code);
					ft = this.fragmentManager.beginTransaction();
					ft.setCustomAnimations(R.anim.slide_left, R.anim.slide_right);//设置进入退出动画效果
					ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
					ft.add(R.id.register_main_container, currentFragment, currentFragment.getClass().getName());
					ft.addToBackStack(null);
					ft.commitAllowingStateLoss();
				} else if (98 == sbean.getCode()) {
					Toast.makeText(getActivity(), sbean.getMessage(),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getActivity(), sbean.getMessage(),
							Toast.LENGTH_SHORT).show();
				}
			}

		default:
			break;
		}
	}
	    
}
