/*
 * Lets a logged-in user set a new login password. The two fields must be non-empty and equal, and
 * then the new password is encrypted and sent as a ChangeAccountPassword request, with the reply
 * handled in onSuccess by its tag. The request carries a fresh serial number, a hash over that
 * serial, the method name and the platform id, and the token read from the user preferences. A 200
 * reply finishes the host activity, a 92 reply marks the token as failed, clears it and opens the
 * login screen, and any other reply only shows the server message.
 */
package com.brarivio.palm.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.brarivio.palm.util.AESUtil;
import com.brarivio.palm.utils.CheckUtil;
import com.brarivio.palm.utils.SharePreferenceUtil;
import com.brarivio.palm.view.MainActionBar;

import framework.bean.Request;
import framework.bean.Response;

import java.util.HashMap;
import java.util.UUID;

/**
 * 修改密码fragment
 */

public class AccountSafetyModifyPwdNextFragment extends AppBaseFragment
		implements View.OnClickListener {
	private MainActionBar actionBar;
	AppBaseFragment currentFragment;
	FragmentTransaction ft;

	private EditText et_new_password;
	private EditText et_password_once;

	@Override
	public int setViewId() {
		return R.layout.fragment_account_safety_modify_pwd_end;
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		/** 初始化ActionBar */
		actionBar = (MainActionBar) mLayout
				.findViewById(R.id.actionbar_modify_password2);
		actionBar.setTitle("修改登录密码");
		actionBar.setLeftIcon(R.drawable.btn_back_selector);
		// The action bar reports its clicks to this fragment, and onClick handles the left icon's
		// id by popping the back stack.
		actionBar.setRightGone();
		actionBar.setActionBarOnClickListener(this);

		/** 初始化控件 */
		mLayout.findViewById(R.id.yes_btn_password).setOnClickListener(this);

		et_new_password = (EditText) mLayout
				.findViewById(R.id.et_new_password);
		et_password_once = (EditText) mLayout
				.findViewById(R.id.et_password_once);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.yes_btn_password:
			// If either field is empty, only the prompt is shown and nothing is sent; only
			// matching non-empty text reaches goChangePassword.
			if (CheckUtil.isEmpty(et_new_password.getText())
					|| CheckUtil.isEmpty(et_password_once.getText())) {
				Toast.makeText(getActivity(), "请输入新密码！", Toast.LENGTH_SHORT)
						.show();
			} else if (!et_new_password.getText().toString()
					.equals(et_password_once.getText().toString())) {
				Toast.makeText(getActivity(), "密码设置不同！", Toast.LENGTH_SHORT)
						.show();
				return;
			} else {
				/** 调用网络 ，设置密码 */
				goChangePassword();
			}
			break;
		case R.id.acition_bar_left:
			fragmentManager.popBackStack();
			break;
		default:
			break;
		}

	}

	/** 修改密码 调用接口请求参数 */
	private void goChangePassword() {
		// 流水号
		String sn = UUID.randomUUID().toString();
		String tokenId = (String) SharePreferenceUtil.getAttributeByKey(
				getApp(), "brarivio_services_user_sp", KeyConstant.tokenId,
				0);

		// 根据流水号、方法名和平台号生成校验码
		String hashcode = CryptoUtils.generateSNHash(sn,
				"ChangeAccountPassword", App.platformId);

		// 获取密匙key
		String key = CryptoUtils.getKey();

		// This tag must match the case in onSuccess; go() below passes GO_CHANGE_PSW again, so both
		// must change together.
		Integer tag = CommandID.GO_CHANGE_PSW;

		HashMap<String, Object> params = URLConstant.getParameter();
		params.put("method", "ChangeAccountPassword");
		params.put("sn", sn);
		params.put("hashcode", hashcode);
		params.put("mode", "json");

		// Only the new password is sent, encrypted with the key from CryptoUtils.getKey(); the
		// confirmation field serves only for the equality check in onClick.
		params.put("accountPassword", AESUtil.encode(key, et_new_password
				.getText().toString()));
		params.put("tokenId", tokenId);
		Request request = new Request(tag, params);

		go(CommandID.GO_CHANGE_PSW, request, true, R.string.loading,
				false, false);

	}

	/** 修改密码接口回调 */
	@Override
	public void onSuccess(Response response) {
		super.onSuccess(response);
		// The tag is the Integer given to the Request, read back through toString and parsed, so
		// it has to equal the case value below for the reply to be handled.
		switch (Integer.parseInt(response.getTag().toString())) {

		case CommandID.GO_CHANGE_PSW:
			SameBean bean = (SameBean) response.getData();
			if (!CheckUtil.isEmpty(bean)) {

				/** 200 修改成功 */
				if (200 == bean.getCode()) {

					Toast.makeText(
							getActivity(),
							new StringBuilder().append(bean.getMessage())
									.append("修改密码成功").toString(),
							Toast.LENGTH_SHORT).show();
					// Finishing the activity, rather than popping this fragment, leaves the whole
					// password screen once the change succeeds.
					getActivity().finish();

				}
				/** 92 token失效 */
				else if (92 == bean.getCode()) {
					// 失效的token
					SharePreferenceUtil.saveOrUpdateAttribute(getApp(),
							"brarivio_services_user_sp", KeyConstant.isTokenFail,
							true);
					// The failed flag is set and the stored token is cleared before LoginActivity
					// is started, so the user has to sign in again.
					SharePreferenceUtil.saveOrUpdateAttribute(getApp(),
							"brarivio_services_user_sp", KeyConstant.tokenId,
							null);
					// 跳转到登录页面
					startActivity(new Intent(getActivity(), LoginActivity.class));
					Toast.makeText(getActivity(), bean.getMessage(),
							Toast.LENGTH_SHORT).show();

				}
				/** 其他返回結果 */
				else {
					Toast.makeText(getActivity(), bean.getMessage(),
							Toast.LENGTH_SHORT).show();

				}

			}

			break;

		default:
			break;
		}
	}

}
