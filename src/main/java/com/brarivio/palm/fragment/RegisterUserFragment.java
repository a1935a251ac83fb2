/*
 * Step before the recommendation code step: takes a user name and password, checks them locally,
 * asks the server whether the name is free, and on success pushes RegisterRecommendFragment with
 * the phone, code, name and password. phone and code come from the arguments set by
 * newRegisterUserFragment and read in initData. The name and password are stored in fields when
 * next is pressed, because onSuccess builds the next fragment from them after the asynchronous
 * reply.
 */
package com.brarivio.palm.fragment;

import android.os.Bundle;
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
import com.brarivio.palm.constant.URLConstant;
import com.brarivio.palm.utils.CheckUtil;
import com.brarivio.palm.view.MainActionBar;

import framework.bean.Request;
import framework.bean.Response;

import java.util.HashMap;
import java.util.UUID;

/**
 * 设置用户名
 */
public class RegisterUserFragment extends AppBaseFragment implements
		View.OnClickListener {

	private MainActionBar actionBar;
	private Button register_user_next_btn;
	private EditText ed_register_user_name_text;
	private EditText ed_register_user_pass_text;

	/**
	 * Fragment built in onSuccess; these two fields are used only while it is added.
	 */
	AppBaseFragment currentFragment;
	FragmentTransaction ft;
	private String userName = "";
	private String passWord = "";
	private String phone = "";
	private String code = "";

	String key = CryptoUtils.getKey();

	@Override
	public int setViewId() {
		return R.layout.activity_register_user;
	}

	/**
	 * Stores phone and code under the keys initData reads, so the fragment must be created this
	 * way for initData to find them.
	 */
	public static RegisterUserFragment newRegisterUserFragment(String phone,
			String code) {

		RegisterUserFragment fragment = new RegisterUserFragment();

		Bundle bundle = new Bundle();
		bundle.putString("phone", phone);
		bundle.putString("code", code);

		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void initData() {
		phone = this.getArguments().getString("phone");
		code = this.getArguments().getString("code");
	}

	@Override
	protected void initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		actionBar = (MainActionBar) mLayout
				.findViewById(R.id.actionbar_register_user);
		actionBar.setTitle("设置用户名");
		actionBar.setLeftIcon(R.drawable.btn_back_selector);
		actionBar.setRightGone();
		actionBar.setActionBarOnClickListener(this);

		ed_register_user_name_text = (EditText) mLayout
				.findViewById(R.id.ed_register_user_name_text);

		ed_register_user_pass_text = (EditText) mLayout
				.findViewById(R.id.ed_register_user_pass_text);

		register_user_next_btn = (Button) mLayout
				.findViewById(R.id.register_user_next_btn);
		register_user_next_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.register_user_next_btn:
			// Both values are trimmed, so spaces around the password are dropped before the rule
			// check and before they are passed on.
			userName = ed_register_user_name_text.getText().toString().trim();
			passWord = ed_register_user_pass_text.getText().toString().trim();
			// Checks run in order: both values non-empty, then CheckUtil.isPassWordValidate, and
			// only then the network call. For example, name abc with an empty password shows the
			// empty-field toast and never reaches the rule check.
			if (!CheckUtil.isEmpty(userName) && !CheckUtil.isEmpty(passWord)) {

				if (CheckUtil.isPassWordValidate(passWord)) {
					goValidateUserNameChange();
				} else {
					Toast.makeText(getActivity(), "设置的密码不符合条件",
							Toast.LENGTH_SHORT).show();
				}

			} else {
				Toast.makeText(getActivity(), "用户名或密码不能为空",
						Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.acition_bar_left:
			// Back pops directly here, without the confirmation dialog used on the next step.
			fragmentManager.popBackStack();
			break;
		default:
			break;

		}
	}

	@Override
	public void onSuccess(Response response) {
		super.onSuccess(response);

		switch (Integer.parseInt(response.getTag().toString())) {

		case CommandID.GO_VALIDATE_PHONE:
			SameBean registerUserBean = (SameBean) response.getData();
			if (!CheckUtil.isEmpty(registerUserBean)) {
				// Only 200 moves on; the name and password handed over are the ones last read from
				// the inputs by next.
				if (200 == registerUserBean.getCode()) {
					currentFragment = RegisterRecommendFragment
							.newRegisterRecommendFragment(phone, code,
									userName, passWord);
					ft = fragmentManager.beginTransaction();
					ft.setCustomAnimations(R.anim.slide_left, R.anim.slide_right);
					ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
					// add, not replace: this fragment stays underneath, and addToBackStack(null)
					// lets popBackStack on the next step return here.
					ft.add(R.id.register_main_container, currentFragment,
							currentFragment.getClass().getName());
					ft.addToBackStack(null);
					// Lets the commit go through even when the reply arrives after the activity
					// has saved its state, at the cost of the transaction being lost if that state
					// is restored.
					ft.commitAllowingStateLoss();
					
				} else if (98 == registerUserBean.getCode()) {
					// 显示
					Toast.makeText(getActivity(),
							registerUserBean.getMessage(), Toast.LENGTH_SHORT)
							.show();
				} else {
					// 显示
					Toast.makeText(getActivity(),
							registerUserBean.getMessage(), Toast.LENGTH_SHORT)
							.show();
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 校验账户名是否可用
	 */
	private void goValidateUserNameChange() {
		String sn = UUID.randomUUID().toString();
		String hashcode = CryptoUtils.generateSNHash(sn,
				"CheckUnRegistryAccountCode", App.platformId);
		Integer tag = CommandID.GO_VALIDATE_PHONE;
		HashMap<String, Object> params = URLConstant.getParameter();
		params.put("method", "CheckUnRegistryAccountCode");
		params.put("sn", sn);
		params.put("hashcode", hashcode);
		params.put("mode", "json");
		// The name goes out in plain text here, while the next step encrypts it with AESUtil for
		// the registration call.
		params.put("accountCode", userName);
		Request request = new Request(tag, params);
		go(CommandID.GO_VALIDATE_PHONE, request, true, R.string.loading, false, false);

	}
}
