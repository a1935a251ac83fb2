/*
 * Login screen that gates sign-in behind a server-drawn verification image and stores the returned
 * session in shared preferences. initData reads any saved tokenId and isTokenFail and asks for a
 * verification image when no usable token exists. initView wires the inputs and disables login
 * while a usable token is held. Clicks send either an image request or an encrypted Login request
 * through go. onSuccess dispatches on the response tag: a successful login saves the account
 * fields to brarivio_services_user_sp, reports the device and leaves the screen, and
 * App.accountLogout makes leaving route to MainActivity.
 */
package com.brarivio.palm.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.priraro.common.CryptoUtils;
import com.brarivio.palm.App;
import com.brarivio.palm.R;
import com.brarivio.palm.bean.LoginBean;
import com.brarivio.palm.bean.SameBean;
import com.brarivio.palm.constant.CommandID;
import com.brarivio.palm.constant.KeyConstant;
import com.brarivio.palm.constant.URLConstant;
import com.brarivio.palm.fragment.AppBaseFragment;
import com.brarivio.palm.util.AESUtil;
import com.brarivio.palm.utils.CheckUtil;
import com.brarivio.palm.utils.NetStatusUtil;
import com.brarivio.palm.utils.SharePreferenceUtil;

import framework.bean.Request;
import framework.bean.Response;

import java.util.HashMap;
import java.util.UUID;

/**
 * 登录界面
 * 
 */

public class LoginActivity extends AppBaseFragmentActivity implements View.OnClickListener {
	/**
	 * Taken from the launching intent's extras and only consulted when choosing whether to open
	 * MainActivity after a successful login.
	 */
	private boolean authorityState=false;
	private EditText etUserName;
	private EditText etPsw;
	private EditText etCode;
	private ImageView imageCode;
	FragmentTransaction ft;
	AppBaseFragment currentFragment;
	/**
	 * tokenId and isTokenFail are loaded only in initData, and only when the network check passes.
	 * A non-empty token with isTokenFail false counts as a usable session, which blocks both the
	 * login button and the image refresh.
	 */
	private String tokenId;
	private boolean isTokenFail;
	private HashMap<String, String> map;
	private String urlJoint;

	@Override
	public int setViewId() {
		return R.layout.activity_login;
	}


	@Override
	protected void onResume() {
		super.onResume();
	}


	@Override
	public void initData() {
		// Without a network the preferences are not read at all, so tokenId stays null and
		// isTokenFail false, which later checks treat as having no session.
		if (NetStatusUtil.isNetValid(this)) {
			// Each cast must match the type stored under its key, or a ClassCastException is
			// thrown.
			tokenId = (String) SharePreferenceUtil.getAttributeByKey(getApp(),
					"brarivio_services_user_sp", KeyConstant.tokenId, 0);
			isTokenFail = (Boolean) SharePreferenceUtil.getAttributeByKey(
					getApp(),  "brarivio_services_user_sp",
					KeyConstant.isTokenFail, 1);
			// A verification image is requested only when there is no usable session; with one,
			// the image view stays empty.
			if (CheckUtil.isEmpty(tokenId)||isTokenFail) {
				getDrawVerificationCodeAppImage();
			}
		} else {
			NetStatusUtil.setUpNetWork(this);
		}
		// Extras are read whatever the network state; missing extras leave authorityState false.
		Bundle	bundle= this.getIntent().getExtras();
		if(!CheckUtil.isEmpty(bundle)){
			authorityState=bundle.getBoolean("authorityState");
		}
	}

	@Override
	public void initView() {
		LinearLayout ll_login_top = (LinearLayout) findViewById(R.id.ll_login_top);
		int w = App.getInstance().getScreanWidth();
		// The header height is half the screen width, so a 1080-pixel-wide screen gives a 1080x540
		// header.
		int h = (int) (w * 0.5);
		android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				w, h);
		ll_login_top.setLayoutParams(params);

		etUserName = (EditText) findViewById(R.id.et_login_user);
		etPsw = (EditText) findViewById(R.id.et_login_password);
		etCode = (EditText) findViewById(R.id.et_login_checkout);
		imageCode = (ImageView) findViewById(R.id.iv_login_imagecode);
		findViewById(R.id.ll_login_imagecode_get).setOnClickListener(this);
		Button login = (Button) findViewById(R.id.btn_login);
		login.setOnClickListener(this);
		findViewById(R.id.tv_forget_password).setOnClickListener(this);
		findViewById(R.id.tv_register).setOnClickListener(this);
		// This depends on the values initData loaded. While a usable session is held, the button
		// cannot start a second login.
		if (!CheckUtil.isEmpty(tokenId) && !isTokenFail) {
			login.setEnabled(false);
		}
	}

	@Override
	public void onSuccess(Response response) {
		super.onSuccess(response);
		// Tags are the CommandID values passed to go, recovered through their string form; a
		// non-numeric tag throws NumberFormatException.
		int tag = Integer.parseInt(response.getTag().toString());
		switch (tag) {
		case CommandID.LOGIN_DO: {
			LoginBean bean = (LoginBean) response.getData();
			if (!CheckUtil.isEmpty(bean)) {
				// Only code 200 counts as success, and a null bean is ignored without any message.
				if (200 == bean.getCode()) {
					// 保存tokenId
					SharePreferenceUtil.saveOrUpdateAttribute(getApp(),
							"brarivio_services_user_sp", KeyConstant.tokenId,
							bean.getTokenId());
					// isTokenFail is reset to false together with the new token, so the next
					// initData and initView treat the session as usable.
					SharePreferenceUtil.saveOrUpdateAttribute(getApp(),
							"brarivio_services_user_sp", KeyConstant.isTokenFail,
							false);
					// 保存accountId
					SharePreferenceUtil.saveOrUpdateAttribute(getApp(),
							"brarivio_services_user_sp", KeyConstant.accountId,
							bean.getAccountId());
					// 保存accountName
					SharePreferenceUtil.saveOrUpdateAttribute(getApp(),
							"brarivio_services_user_sp", KeyConstant.accountName,
							bean.getAccountName());
					// 保存maskAccountCode
					SharePreferenceUtil.saveOrUpdateAttribute(getApp(),
							"brarivio_services_user_sp", KeyConstant.maskAccountCode,
							bean.getMaskAccountCode());
					// 保存完整的帐号
					SharePreferenceUtil.saveOrUpdateAttribute(getApp(),
							"brarivio_services_user_sp", KeyConstant.accountCode,
							bean.getAccountCode());
					// 保存身份证号
					SharePreferenceUtil.saveOrUpdateAttribute(getApp(),
							"brarivio_services_user_sp", KeyConstant.certificateNumber,
							bean.getCertificateNumber());
					// 保存身份证类型
					SharePreferenceUtil.saveOrUpdateAttribute(getApp(),
							"brarivio_services_user_sp", KeyConstant.certificateType,
							bean.getCertificateType());
					// 保存maskExchangeMobileNo
					SharePreferenceUtil.saveOrUpdateAttribute(getApp(),
							"brarivio_services_user_sp", KeyConstant.maskExchangeMobileNo,
							bean.getMaskExchangeMobileNo());
					// 保存personalMobileNo
					SharePreferenceUtil.saveOrUpdateAttribute(getApp(),
							"brarivio_services_user_sp", KeyConstant.personalMobileNo,
							bean.getPersonalMobileNo());
					// 保存photoUrl
					SharePreferenceUtil.saveOrUpdateAttribute(getApp(),
							"brarivio_services_user_sp", KeyConstant.photoUrl,
							bean.getPhotoUrl());
					// 保存maskPersonalMobileNo
					SharePreferenceUtil.saveOrUpdateAttribute(getApp(),
							"brarivio_services_user_sp", KeyConstant.maskPersonalMobileNo,
							bean.getMaskPersonalMobileNo());
					// 保存memberId
					SharePreferenceUtil.saveOrUpdateAttribute(getApp(),
							"brarivio_services_user_sp", KeyConstant.memberId,
							bean.getMemberId());
					Toast.makeText(this, "登录成功！", Toast.LENGTH_SHORT).show();
					// 存储手机设备信息
					goRegisterPhoneInfo();
					// App.accountLogout is cleared before finish() runs, so the finish override
					// does not start MainActivity a second time.
					if (App.accountLogout) {
						this.startActivity(new Intent(this,MainActivity.class));
						App.accountLogout=false;
					} else if(authorityState&&CheckUtil.isEmpty(bean.getMemberId())||CheckUtil.isEmpty(bean.getMemberId())){
						this.startActivity(new Intent(this,MainActivity.class));
					}
					this.finish();
				} else {
					// A failed login requests a new verification image before the server's message
					// is shown.
					getDrawVerificationCodeAppImage();
					Toast.makeText(this, (bean.getMessage()),
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
		case CommandID.REGISTER_DEVICE_INFO_AFTER: {
			SameBean phoneInfobean = (SameBean) response.getData();
			if (!CheckUtil.isEmpty(phoneInfobean)) {
				phoneInfobean.getCode();
			}
			break;
		}
		case CommandID.GET_IMAGE_CODE: {
			// A null payload yields a null bitmap, which clears the image view.
			byte[] bytes = (byte[]) response.getData();
			Bitmap bitmap = getBitmapFromByte(bytes);
			imageCode.setImageBitmap(bitmap);
			break;
		}
		}

	}

	/**
	 * 记载手机设备信息
	 */
	private void goRegisterPhoneInfo() {
		// Each request builds a fresh UUID as sn. Its hashcode comes from that sn, the same method
		// name that is written under method, and App.platformId.
		String sn = UUID.randomUUID().toString();
		String devicemodel = Build.MODEL;// 手机型号
		String osversion = Build.VERSION.RELEASE;// Android系统版本
		// This runs after the preference saves in onSuccess, so the tokenId read here is the one
		// just stored.
		String tokenId = (String) SharePreferenceUtil.getAttributeByKey(
				getApp(), "brarivio_services_user_sp", KeyConstant.tokenId, 0);
		String hashcode = CryptoUtils.generateSNHash(sn,
				 "RegistryLoginAccountInfo", App.platformId);
		Integer tag = CommandID.REGISTER_DEVICE_INFO_AFTER;
		HashMap<String, Object> map = URLConstant.getParameter();
		map.put("method", "RegistryLoginAccountInfo");
		map.put("sn", sn);
		map.put("hashcode", hashcode);
		map.put("mode", "json");
		map.put("tokenId", tokenId);
		map.put("appTokenId", "Android123455");
		map.put("deviceImei", App.IMEI);
		map.put("deviceModel", devicemodel);
		map.put("osVersion", osversion);
		Request request = new Request(tag, map);
		go(CommandID.REGISTER_DEVICE_INFO_AFTER, request);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_login_imagecode_get:
			// With a usable session the image is not refreshed, matching the disabled login
			// button.
			if (!CheckUtil.isEmpty(tokenId) && !isTokenFail) {
				return;
			}
			if (NetStatusUtil.isNetValid(this)) {
				getDrawVerificationCodeAppImage();
			} else {
				NetStatusUtil.setUpNetWork(this);
			}
			break;
		case R.id.btn_login:
			// All three fields must be non-empty before any network check or request is made.
			if (CheckUtil.isEmpty(etUserName.getText().toString())
					|| (CheckUtil.isEmpty(etPsw.getText().toString()))
					|| CheckUtil.isEmpty(etCode.getText())) {
				Toast.makeText(this, "请输入账号、密码或验证码！", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			if (NetStatusUtil.isNetValid(this)) {
				goLogin();

			} else {
				NetStatusUtil.setUpNetWork(this);

			}
			break;

		// 忘记密码
		case R.id.tv_forget_password:
			// finish() runs first, so when App.accountLogout is set, MainActivity is started
			// before ForgetPassActivity.
			finish();
			startActivity(new Intent(this, ForgetPassActivity.class));
			break;
		// 注册账号
		case R.id.tv_register:
			// The same ordering applies here. RegisterActivity receives isShowAgreement set to
			// false.
			finish();
			Intent intent = new Intent(this, RegisterActivity.class);
			Bundle bundle=new Bundle();
			bundle.putBoolean("isShowAgreement", false);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// 对于该Activity，增加了fragment，过滤掉其他类型的Backstack.
		if (fragmentManager.getBackStackEntryCount() > 0) {
			// Entries are popped only while currentFragment is set; otherwise the default back
			// handling runs.
			if (currentFragment != null) {
				// 从堆栈中弹出fragment
				fragmentManager.popBackStack();
			} else {
				super.onBackPressed();
			}
		} else {
			// With an empty back stack the overridden finish runs, which may redirect to
			// MainActivity.
			finish();
		}
	}

	/**
	 * Returns null for null input; BitmapFactory also returns null for bytes it cannot decode.
	 */
	public Bitmap getBitmapFromByte(byte[] temp) {
		if (temp != null) {
			return BitmapFactory.decodeByteArray(temp, 0, temp.length);
		} else {
			return null;
		}

	}

	private void getDrawVerificationCodeAppImage() {
		// 图形验证码
		String sn = UUID.randomUUID().toString();
		String hashcode = CryptoUtils.generateSNHash(sn,
				"DrawVerificationCodeAppImage", App.platformId);
		Integer tag = CommandID.GET_IMAGE_CODE;
		HashMap<String, Object> map = URLConstant.getParameter();
		map.put("method", "DrawVerificationCodeAppImage");
		map.put("sn", sn);
		map.put("hashcode", hashcode);
		Request request = new Request(tag, map);
		go(CommandID.GET_IMAGE_CODE, request);
	}

	/**
	 * 登录
	 */

	private void goLogin() {
		String sn = UUID.randomUUID().toString();
		String hashcode = CryptoUtils.generateSNHash(sn, "Login",
				App.platformId);
		// Username and password are encoded with AESUtil under the key from CryptoUtils.getKey,
		// while the verification code is sent as typed.
		String key = CryptoUtils.getKey();
		String platformSecret = CryptoUtils.getOauthKey();
		Integer tag = CommandID.LOGIN_DO;
		HashMap<String, Object> map = URLConstant.getParameter();
		map.put("method", "Login");
		map.put("sn", sn);
		map.put("hashcode", hashcode);
		map.put("mode", "json");
		// 对用户名加密
		map.put("accountCode",
				AESUtil.encode(key, etUserName.getText().toString()));
		// 对密码加密
		map.put("accountPassword",
				AESUtil.encode(key, etPsw.getText().toString()));
		map.put("verificationCode", etCode.getText().toString());
		map.put("platformSecret", platformSecret);
		Request request = new Request(tag, map);
		// This call passes R.string.loading and extra flags to go, unlike the other requests here,
		// which use the two-argument form.
		go(CommandID.LOGIN_DO, request, true, R.string.loading, false, false);
	}

	@Override
	public void finish() {
		// When the flag is set, MainActivity is started and the flag is cleared before the nested
		// finish(). That nested call therefore falls straight through to super.finish().
		if (App.accountLogout) {
			this.startActivity(new Intent(this,MainActivity.class));
			App.accountLogout=false;
			this.finish();
		}
		super.finish();
	}

}
