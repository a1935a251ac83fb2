/*
 * Final step of registration: takes a recommendation code and submits the whole account in one
 * RegisterCoreAccount request. The phone, verification code, user name and password arrive in the
 * arguments Bundle built by newRegisterRecommendFragment and are read back in initData, so the
 * fragment must be created through that factory. Pressing next trims the code field into
 * employeeNoS and calls goUserRegister. The reply comes back through onSuccess under the
 * GO_VALIDATE_PHONE tag, and a code of 200 closes the host activity and opens
 * RegisterResultActivity with the reply bean. The back icon asks for confirmation before popping
 * the back stack.
 */
package com.brarivio.palm.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.priraro.common.CryptoUtils;
import com.brarivio.palm.App;
import com.brarivio.palm.R;
import com.brarivio.palm.activity.RegisterResultActivity;
import com.brarivio.palm.bean.SameBean;
import com.brarivio.palm.constant.CommandID;
import com.brarivio.palm.constant.URLConstant;
import com.brarivio.palm.listener.ICustomDialogListener;
import com.brarivio.palm.util.AESUtil;
import com.brarivio.palm.utils.CheckUtil;
import com.brarivio.palm.view.CustomDialog;
import com.brarivio.palm.view.MainActionBar;

import framework.bean.Request;
import framework.bean.Response;

import java.util.HashMap;
import java.util.UUID;

/**
 * 注册——填写推荐码
 */
public class RegisterRecommendFragment extends AppBaseFragment implements
		View.OnClickListener {

	private MainActionBar actionBar;
	private EditText ed_register_recommend_code_text;
	private Button register_recommend_code_next_btn;
	private String userName = "";
	private String passWord = "";
	private String phone = "";
	private String code = "";
	/**
	 * Recommendation code, trimmed, filled on each press of next just before goUserRegister. Empty
	 * input is not rejected, so an empty string can be sent.
	 */
	private String employeeNoS = "";

	@Override
	public int setViewId() {
		return R.layout.activity_register_recommend_code;
	}

	/**
	 * Puts the four values gathered by earlier steps under the keys initData reads. A key renamed
	 * here must be renamed there too.
	 */
	public static RegisterRecommendFragment newRegisterRecommendFragment(
			String phone, String code, String userName, String passWord) {

		RegisterRecommendFragment fragment = new RegisterRecommendFragment();

		Bundle bundle = new Bundle();
		bundle.putString("phone", phone);
		bundle.putString("code", code);
		bundle.putString("userName", userName);
		bundle.putString("passWord", passWord);

		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void initData() {
		// getString returns null for an absent key, which replaces the empty-string defaults of
		// these fields.
		phone = this.getArguments().getString("phone");
		code = this.getArguments().getString("code");
		userName = this.getArguments().getString("userName");
		passWord = this.getArguments().getString("passWord");

	}

	@Override
	protected void initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		actionBar = (MainActionBar) mLayout
				.findViewById(R.id.actionbar_register_recommend_code);
		actionBar.setTitle("填写推荐码");
		actionBar.setLeftIcon(R.drawable.btn_back_selector);
		actionBar.setRightGone();
		actionBar.setActionBarOnClickListener(this);

		ed_register_recommend_code_text = (EditText) mLayout
				.findViewById(R.id.ed_register_recommend_code_text);

		register_recommend_code_next_btn = (Button) mLayout
				.findViewById(R.id.register_recommend_code_next_btn);
		register_recommend_code_next_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_recommend_code_next_btn:
			employeeNoS = ed_register_recommend_code_text.getText().toString()
					.trim();
			goUserRegister();
			break;
		case R.id.acition_bar_left:
			// Back does not leave at once: a dialog asks first, and mDialogListener pops the back
			// stack only on its second button.
			CustomDialog customDialog = new CustomDialog(getActivity(),
					R.style.alert_dialog, CustomDialog.DialogType.TYPE_SPECIAL,
					mDialogListener);
			customDialog.setContent("以后再注册？");
			customDialog.setBtString("取消", "确认");
			customDialog.show();
			break;
		default:
			break;

		}
	}

	/**
	 * 用户注册
	 */
	private void goUserRegister() {
		// A new random sn for each request; hashcode is derived from it, the method name and
		// App.platformId, so the method string here must equal the one put in the method
		// parameter.
		String sn = UUID.randomUUID().toString();
		String hashcode = CryptoUtils.generateSNHash(sn,
				"RegisterCoreAccount", App.platformId);
		// This key encrypts the user name and password below through AESUtil. The verification
		// code, phone and recommendation code go unencrypted.
		String key = CryptoUtils.getKey();

		Integer tag = CommandID.GO_VALIDATE_PHONE;
		HashMap<String, Object> params = URLConstant.getParameter();
		params.put("method", "RegisterCoreAccount");
		params.put("sn", sn);
		params.put("hashcode", hashcode);
		params.put("mode", "json");
		params.put("accountCode", AESUtil.encode(key, userName));
		params.put("accountPassword", AESUtil.encode(key, passWord));
		params.put("verificationCode", code);
		params.put("personalMobileNo", phone);// 手机号
		params.put("employeeNoS", employeeNoS);// 推荐码
		params.put("registryPlatformId", "Galaxy_SSO");
		Request request = new Request(tag, params);
		// The reply reaches onSuccess with this tag, the only tag that onSuccess handles.
		go(CommandID.GO_VALIDATE_PHONE, request, true, R.string.loading, false, false);

	}

	@Override
	public void onSuccess(Response response) {
		super.onSuccess(response);
		// The tag is turned back into an int through its string form, so it must print as a
		// decimal integer.
		switch (Integer.parseInt(response.getTag().toString())) {
		case CommandID.GO_VALIDATE_PHONE:
			SameBean registerRecommendBean = (SameBean) response.getData();
			// When CheckUtil.isEmpty reports the bean as empty, nothing is shown at all. Only 200
			// moves on; every other code shows the server's message.
			if (!CheckUtil.isEmpty(registerRecommendBean)) {
				if (200 == registerRecommendBean.getCode()) {
					// The host activity is finished before the result screen starts, so it is not
					// left behind the result screen.
					getActivity().finish();
					Intent intent = new Intent(getActivity(),
							RegisterResultActivity.class);
					Bundle bundle = new Bundle();
					// The whole reply bean is passed under the key result, so SameBean must stay
					// Serializable.
					bundle.putSerializable("result", registerRecommendBean);
					
					intent.putExtras(bundle);
					startActivity(intent);
					
				} else if (98 == registerRecommendBean.getCode()) {
					// 显示
					Toast.makeText(getActivity(),
							registerRecommendBean.getMessage(),
							Toast.LENGTH_SHORT).show();
				} else {
					// 显示
					Toast.makeText(getActivity(),
							registerRecommendBean.getMessage(),
							Toast.LENGTH_SHORT).show();
				}
			}
			break;

		default:
			break;
		}

	}

	ICustomDialogListener mDialogListener = new ICustomDialogListener() {

		@Override
		public void onDialogBtTwo() {

			// Second button, labelled as confirm by setBtString, leaves this step. The first
			// button does nothing here.
			fragmentManager.popBackStack();

		}

		@Override
		public void onDialogBtOne() {

		}
	};
}
