/*
 * Runs a screen that binds a real name and an identity certificate to the account. On start it
 * reads the stored name, type and number from the user preferences and requests the list of
 * certificate types, whose response fills the type spinner. A stored number on a logged-in session
 * shows a masked summary; otherwise the input form is shown. Submitting validates the form, then
 * sends a logged-in or a pre-login bind request depending on isLogin. onSuccess picks the handler
 * by request tag; a logged-in bind that succeeds saves the entered values to the same preferences
 * that the next start reads.
 */
package com.brarivio.palm.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.priraro.common.CryptoUtils;
import com.brarivio.palm.App;
import com.brarivio.palm.R;
import com.brarivio.palm.bean.BindAccountIdentityBean;
import com.brarivio.palm.bean.BindAccountIdentityInitBean;
import com.brarivio.palm.bean.CertificationType;
import com.brarivio.palm.bean.SpinnerOption;
import com.brarivio.palm.constant.CommandID;
import com.brarivio.palm.constant.KeyConstant;
import com.brarivio.palm.constant.URLConstant;
import com.brarivio.palm.fragment.AppBaseFragment;
import com.brarivio.palm.utils.CheckUtil;
import com.brarivio.palm.utils.SharePreferenceUtil;
import com.brarivio.palm.view.MainActionBar;

import framework.bean.Request;
import framework.bean.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * Acts as its own click listener for the button, the next link and the action bar, and as the
 * spinner's selection listener, so every user event is handled in onClick or onItemSelected.
 */
public class AccountBindCardActiviy extends AppBaseFragmentActivity implements
		View.OnClickListener, AdapterView.OnItemSelectedListener {
	private MainActionBar actionBar;
	private EditText et_bind_card_user, et_bind_card_number;
	private Spinner s_bind_card_type_spinner;
	private Button bind_card_btn;
	private TextView tips;
	/**
	 * initData overwrites this from the launching Intent's extras, so the Intent must carry
	 * extras; getBoolean yields false when the key is absent.
	 */
	private boolean isLogin = true;

	AppBaseFragment currentFragment;
	private LinearLayout ll_bind_card_parent, ll_ok_bind_card_parent;
	private TextView tv_bind_next_bind, tv_show_bind_card_user_name,
			tv_show_bind_card_type, tv_show_bind_card_number;

	/**
	 * Filled only by onItemSelected from the selected SpinnerOption. VerificationBindCard uses the
	 * text to pick a format rule, and a successful logged-in bind stores the value as the
	 * certificate type.
	 */
	private String spinnerText, spinnerValue;
	/**
	 * showView indexes this array by the stored type minus one, so stored type "1" shows items[0]
	 * and "12" shows items[11]. Any stored type outside 1..12 gives an index out of range. The
	 * validator compares spinner text against these same labels, and a label that matches none of
	 * them skips the format checks.
	 */
	String[] items = { "身份证", "护照", "港澳居民来往内地通行证", "户口簿", "军官证", "驾照",
			"出生证明", "台湾居民来往大陆通行证", "其他", "异常身份证", "临时身份证", "士兵证" };

	private String userName, cardType, cardNumber;

	@Override
	public int setViewId() {
		return R.layout.activity_account_bind_card;
	}

	/**
	 * showView reads the three fields filled here, and getCardType sends its request right away so
	 * the spinner can be filled before the user submits.
	 */
	@Override
	public void initData() {
		isLogin = getIntent().getExtras().getBoolean("isLogin");
		userName = (String) SharePreferenceUtil.getAttributeByKey(getApp(),
				"brarivio_services_user_sp", KeyConstant.accountName, 0);
		cardType = (String) SharePreferenceUtil.getAttributeByKey(getApp(),
				"brarivio_services_user_sp", KeyConstant.certificateType, 0);
		cardNumber = (String) SharePreferenceUtil.getAttributeByKey(getApp(),
				"brarivio_services_user_sp", KeyConstant.certificateNumber, 0);
		getCardType();
	}

	@Override
	public void initView() {
		actionBar = (MainActionBar) findViewById(R.id.actionbar_account_bind_card);
		actionBar.setTitle("实名认证");
		actionBar.setLeftIcon(R.drawable.btn_back_selector);
		actionBar.setRightGone();
		actionBar.setActionBarOnClickListener(this);
		ll_bind_card_parent = (LinearLayout) findViewById(R.id.ll_bind_card_parent);
		ll_ok_bind_card_parent = (LinearLayout) findViewById(R.id.ll_ok_bind_card_parent);
		tv_bind_next_bind = (TextView) findViewById(R.id.tv_bind_next_bind);
		et_bind_card_user = (EditText) findViewById(R.id.et_bind_card_user_name);
		et_bind_card_number = (EditText) findViewById(R.id.et_bind_card_number);
		s_bind_card_type_spinner = (Spinner) findViewById(R.id.s_bind_card_type_spinner);
		bind_card_btn = (Button) findViewById(R.id.bind_card_btn);
		tips = (TextView) findViewById(R.id.tips);
		tv_show_bind_card_user_name = (TextView) findViewById(R.id.tv_show_bind_card_user_name);
		tv_show_bind_card_type = (TextView) findViewById(R.id.tv_show_bind_card_type);
		tv_show_bind_card_number = (TextView) findViewById(R.id.tv_show_bind_card_number);
		bind_card_btn.setOnClickListener(this);
		s_bind_card_type_spinner.setOnItemSelectedListener(this);
		tv_bind_next_bind.setOnClickListener(this);
		showView();
	}

	/**
	 * The summary branch reads cardType and cardNumber as they were loaded in initData.
	 */
	private void showView() {
		// An empty stored certificate number shows the input form; any stored number shows the
		// masked, already-bound summary instead. Right after registration (not logged in) the
		// stored number is a previous login's, so the form is shown.
		if (CheckUtil.isEmpty(cardNumber) || !isLogin) {
			ll_bind_card_parent.setVisibility(View.VISIBLE);
			ll_ok_bind_card_parent.setVisibility(View.GONE);
		} else {
			ll_ok_bind_card_parent.setVisibility(View.VISIBLE);
			ll_bind_card_parent.setVisibility(View.GONE);
			if (!CheckUtil.isEmpty(userName))
				tv_show_bind_card_user_name.setText(strName(userName));
			// The stored type is the spinner value saved after a successful bind, and it is read
			// here as a 1-based position in items.
			if (!CheckUtil.isEmpty(cardType))
				tv_show_bind_card_type.setText(items[Integer
						.parseInt(cardType) - 1].toString());
			// strString is called even when cardType is empty, so the type check inside strString
			// runs on whatever value was stored.
			tv_show_bind_card_number.setText(strString(cardType, cardNumber));
		}
	}

	/***
	 * 证件号脱敏显示
	 * 
	 * @param cardType
	 * @param cardNumber
	 * @return
	 */
	private String strString(String cardType, String cardNumber) {
		// A number of two characters or fewer falls through both branches and is returned as an
		// empty string.
		String ret = "";
		// Only type "1" with 18 or more characters keeps the first three and characters 14 to 17,
		// with eleven stars between them. For example, "ABCDEFGHIJKLMNOPQR" becomes
		// "ABC***********OPQR", and any characters after the 18th are dropped. A type "1" number
		// of 17 or fewer characters takes the general branch.
		if (cardType.equals("1") && cardNumber.length() > 17) {
			ret = cardNumber.substring(0, 3) + "***********"
					+ cardNumber.substring(14, 18);
		} else {
			// The general branch keeps the first two characters and adds one star for each
			// remaining character. For example, "G1234567" (8 characters) becomes "G1******".
			if (cardNumber.length() > 2) {
				for (int i = 0; i < cardNumber.length(); i++) {
					if (1 == i) {
						ret = cardNumber.substring(0, i + 1);
					}
					if (i > 1) {
						ret += "*";
					}
				}
			}
		}
		return ret;
	}

	/***
	 * 姓名脱敏显示，只保留首字
	 * 
	 * @param name
	 * @return
	 */
	private String strName(String name) {
		// A null or empty name returns "". A three-character name returns its first character
		// followed by "**".
		String ret = "";
		if (!CheckUtil.isEmpty(name)) {
			for (int i = 0; i < name.length(); i++) {
				if (i == 0) {
					ret = name.substring(0, 1);
				}
				if (i > 0) {
					ret += "*";
				}
			}
		}
		return ret;
	}

	@Override
	public void onBackPressed() {
		// With no back-stack entries the activity simply finishes. With entries present, a
		// fragment is popped only when currentFragment is set; otherwise the default back handling
		// runs.
		if (fragmentManager.getBackStackEntryCount() > 0) {
			if (currentFragment != null)
				fragmentManager.popBackStack();
			else
				super.onBackPressed();
		} else {
			this.finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bind_card_btn: {
			if (!VerificationBindCard()) {
				// Callers that are not logged in take the pre-login path, which sends accountName;
				// the logged-in path sends memberName.
				if (!isLogin)
					doBindAccountIdentityBeforeLogin();
				else
					doBindCard();
			}
		}
			break;
		case R.id.tv_bind_next_bind:
			finish();
			break;
		// The action bar was given this activity as its listener in initView, so a click on its
		// left icon is delivered here.
		case R.id.acition_bar_left:
			fragmentManager.popBackStack();
			finish();
			break;
		}
	}

	/***
	 * 绑定身份证
	 */
	private void doBindCard() {
		// Each request gets a fresh UUID as sn, and hashcode is derived from sn, the method name
		// and App.platformId. sn and hashcode must therefore be built together for every call.
		String sn = UUID.randomUUID().toString();
		String tokenId = (String) SharePreferenceUtil.getAttributeByKey(
				getApp(), "brarivio_services_user_sp", KeyConstant.tokenId, 0);
		String method = "BindAccountIdentity";
		String hashcode = CryptoUtils.generateSNHash(sn, method,
				App.platformId);
		// The tag travels with the Request and comes back on the Response, where onSuccess uses it
		// to choose the handler.
		Integer tag = CommandID.GO_BIND_ACCOUNT_IDENTITY;
		HashMap<String, Object> params = URLConstant.getParameter();
		params.put("hashcode", hashcode);
		params.put("method", method);
		params.put("tokenId", tokenId);
		params.put("mode", "json");
		params.put("memberName", et_bind_card_user.getText().toString().trim());
		// VerificationBindCard has made sure the spinner has a selected item.
		params.put("certificateType", ((SpinnerOption) s_bind_card_type_spinner
				.getSelectedItem()).getValue());
		params.put("certificateNumber", et_bind_card_number.getText()
				.toString().trim());
		params.put("sn", sn);
		Request request = new Request(tag, params);
		this.go(tag, request, true, R.string.loading, false, false);
	}

	/*****
	 * 登录前绑定身份
	 */
	private void doBindAccountIdentityBeforeLogin() {
		// Same request shape as doBindCard, except for the method name, the tag and the name key
		// (accountName instead of memberName).
		String sn = UUID.randomUUID().toString();
		String tokenId = (String) SharePreferenceUtil.getAttributeByKey(
				getApp(), "brarivio_services_user_sp", KeyConstant.tokenId, 0);
		String method = "BindAccountIdentityBeforeLogin";
		String hashcode = CryptoUtils.generateSNHash(sn, method,
				App.platformId);
		Integer tag = CommandID.GO_BIND_ACCOUNT_IDENTITY_BEFORE_LOGIN;
		HashMap<String, Object> params = URLConstant.getParameter();
		params.put("hashcode", hashcode);
		params.put("method", method);
		params.put("tokenId", tokenId);
		params.put("mode", "json");
		params.put("accountName", et_bind_card_user.getText().toString().trim());
		params.put("certificateType", ((SpinnerOption) s_bind_card_type_spinner
				.getSelectedItem()).getValue());
		params.put("certificateNumber", et_bind_card_number.getText()
				.toString().trim());
		params.put("sn", sn);
		Request request = new Request(tag, params);
		this.go(tag, request, true, R.string.loading, false, false);
	}

	/***
	 * 获取证件类型
	 */
	private void getCardType() {
		// Sends no form fields; only the common parameters, the token and the signed sn are
		// included.
		String sn = UUID.randomUUID().toString();
		String tokenId = (String) SharePreferenceUtil.getAttributeByKey(
				getApp(), "brarivio_services_user_sp", KeyConstant.tokenId, 0);
		String method = "GetBindAccountIdentityInitPageView";
		String hashcode = CryptoUtils.generateSNHash(sn, method,
				App.platformId);
		Integer tag = CommandID.GET_BIND_ACCOUNT_IDENTITY_INIT_PAGE_VIEW;
		HashMap<String, Object> params = URLConstant.getParameter();
		params.put("hashcode", hashcode);
		params.put("method", method);
		params.put("tokenId", tokenId);
		params.put("mode", "json");
		params.put("sn", sn);
		Request request = new Request(tag, params);
		this.go(tag, request, true, R.string.loading, false, false);
	}

	/**
	 * Returns true when the input is rejected, after showing one toast for the first failed check.
	 * Checks run in order: name, then number, then a selected type (none until the 1027 response
	 * has filled the spinner), then the format rule matching the selected type's text.
	 */
	private boolean VerificationBindCard() {
		// The first failing check wins, because the branches form a single else-if chain. Unless a
		// type-specific check fails, the result stays false and the caller submits.
		boolean b = false;
		if (CheckUtil.isEmpty(et_bind_card_user.getText().toString().trim())) {
			Toast.makeText(this, "请输入真实姓名", Toast.LENGTH_SHORT).show();
			b = true;
		} else if (CheckUtil.isEmpty(et_bind_card_number.getText().toString()
				.trim())) {
			Toast.makeText(this, "请输入正确的证件号码", Toast.LENGTH_SHORT).show();
			b = true;
		} else if (s_bind_card_type_spinner.getSelectedItem() == null) {
			Toast.makeText(this, "请选择证件类型", Toast.LENGTH_SHORT).show();
			b = true;
		} else if ("身份证".equals(spinnerText)
				&& !CheckUtil.isIDFormat(et_bind_card_number.getText()
						.toString().trim())) {
			Toast.makeText(this, spinnerText + ",请输入正确的证件号码",
					Toast.LENGTH_SHORT).show();
			b = true;
		} else if ("护照".equals(spinnerText)
				&& !CheckUtil.isPassportNo(et_bind_card_number.getText()
						.toString().trim())) {
			Toast.makeText(this, spinnerText + ",请输入正确的证件号码",
					Toast.LENGTH_SHORT).show();
			b = true;
		} else if ("港澳居民来往内地通行证".equals(spinnerText)
				&& !CheckUtil.isHKMacaoPermitNo(et_bind_card_number.getText()
						.toString().trim())) {
			Toast.makeText(this, spinnerText + ",请输入正确的证件号码",
					Toast.LENGTH_SHORT).show();
			b = true;
		} else if ("户口簿".equals(spinnerText)
				&& !CheckUtil.isHouseHoldRegisterNo(et_bind_card_number
						.getText().toString().trim())) {
			Toast.makeText(this, spinnerText + ",请输入正确的证件号码",
					Toast.LENGTH_SHORT).show();
			b = true;
		} else if ("军官证".equals(spinnerText)
				&& !CheckUtil.isOfficersCertificateNo(et_bind_card_number
						.getText().toString().trim())) {
			Toast.makeText(this, spinnerText + ",请输入正确的证件号码",
					Toast.LENGTH_SHORT).show();
			b = true;
		} else if ("士兵证".equals(spinnerText)
				&& !CheckUtil.isSoldiersCertificateNo(et_bind_card_number
						.getText().toString().trim())) {
			Toast.makeText(this, spinnerText + ",请输入正确的证件号码",
					Toast.LENGTH_SHORT).show();
			b = true;
		} else if ("驾照".equals(spinnerText)
				&& !CheckUtil.isDriverLicenseNo(et_bind_card_number.getText()
						.toString().trim())) {
			Toast.makeText(this, spinnerText + ",请输入正确的证件号码",
					Toast.LENGTH_SHORT).show();
			b = true;
		} else if ("出生证明".equals(spinnerText)
				&& !CheckUtil.isBirthCertificateNo(et_bind_card_number
						.getText().toString().trim())) {
			Toast.makeText(this, spinnerText + ",请输入正确的证件号码",
					Toast.LENGTH_SHORT).show();
			b = true;
		} else if ("台湾居民来往大陆通行证".equals(spinnerText)
				&& !CheckUtil.isMTPNo(et_bind_card_number.getText().toString()
						.trim())) {
			Toast.makeText(this, spinnerText + ",请输入正确的证件号码",
					Toast.LENGTH_SHORT).show();
			b = true;
		} else if (("其他".equals(spinnerText) || "异常身份证".equals(spinnerText) || "临时身份证"
				.equals(spinnerText))
				&& !CheckUtil.isCommonNoValidate(et_bind_card_number.getText()
						.toString().trim())) {
			Toast.makeText(this, spinnerText + ",请输入正确的证件号码",
					Toast.LENGTH_SHORT).show();
			b = true;
		}
		return b;
	}

	@Override
	public void onSuccess(Response response) {
		super.onSuccess(response);
		// The tag is stored as an object and parsed back to an int to match the CommandID cases.
		switch (Integer.parseInt(response.getTag().toString())) {
		case CommandID.GO_BIND_ACCOUNT_IDENTITY_BEFORE_LOGIN:
			BindAccountIdentityBean bindAccountBean = (BindAccountIdentityBean) response
					.getData();
			// A null or empty response body does nothing: no toast and no navigation.
			if (!CheckUtil.isEmpty(bindAccountBean)) {
				// A successful pre-login bind closes this screen and opens the login screen,
				// without storing anything locally.
				if (200 == bindAccountBean.getCode()) {
					finish();
					Toast.makeText(this, "认证成功，请登录！", Toast.LENGTH_SHORT)
							.show();
					startActivity(new Intent(this, LoginActivity.class));
				} else
					Toast.makeText(this, bindAccountBean.getMessage(),
							Toast.LENGTH_SHORT).show();
			}
			break;
		case CommandID.GET_BIND_ACCOUNT_IDENTITY_INIT_PAGE_VIEW: {
			BindAccountIdentityInitBean bean = (BindAccountIdentityInitBean) response
					.getData();
			if (!CheckUtil.isEmpty(bean)) {
				if (200 == bean.getCode()) {
					if (!CheckUtil.isEmpty(bean.getCertificationTypes())) {
						List<CertificationType> certificationTypes = bean
								.getCertificationTypes();
						// Each successful response replaces the option list rather than appending
						// to it.
						cardTypeOptions = new ArrayList<SpinnerOption>();
						if (!CheckUtil.isEmpty(certificationTypes)) {
							for (CertificationType type : certificationTypes) {
								SpinnerOption c = new SpinnerOption(
										type.getOptionKey(), type
												.getOptionValue());
								cardTypeOptions.add(c);
							}
						}
						ArrayAdapter<SpinnerOption> cardTypeAdapter = new ArrayAdapter<SpinnerOption>(
								this, android.R.layout.simple_spinner_item,
								cardTypeOptions);

						cardTypeAdapter
								.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						// Setting an adapter with items makes the first option selected, and that
						// selection reaches onItemSelected, which fills spinnerText and
						// spinnerValue.
						s_bind_card_type_spinner.setAdapter(cardTypeAdapter);
					}
				} else if (92 == bean.getCode()) {
					// token 失效，清除后重新登录
					SharePreferenceUtil.saveOrUpdateAttribute(getApp(),
							"brarivio_services_user_sp",
							KeyConstant.isTokenFail, true);
					SharePreferenceUtil.saveOrUpdateAttribute(getApp(),
							"brarivio_services_user_sp", KeyConstant.tokenId,
							null);
					Toast.makeText(this, bean.getMessage(), Toast.LENGTH_SHORT)
							.show();
					startActivity(new Intent(this, LoginActivity.class));
					finish();
				} else {
					Toast.makeText(this, bean.getMessage(), Toast.LENGTH_SHORT)
							.show();
				}
			}
		}
			break;
		case CommandID.GO_BIND_ACCOUNT_IDENTITY:
			BindAccountIdentityBean bindBean = (BindAccountIdentityBean) response
					.getData();
			if (!CheckUtil.isEmpty(bindBean)) {
				if (200 == bindBean.getCode()) {
					// The stored values are the form's contents when the response arrives and the
					// type value last set by onItemSelected. On the next start showView finds a
					// stored number and shows the masked summary.
					SharePreferenceUtil.saveOrUpdateAttribute(getApp(),
							"brarivio_services_user_sp", KeyConstant.memberId,
							bindBean.getPrimaryKey());
					SharePreferenceUtil.saveOrUpdateAttribute(getApp(),
							"brarivio_services_user_sp",
							KeyConstant.certificateNumber, et_bind_card_number
									.getText().toString().trim());
					SharePreferenceUtil.saveOrUpdateAttribute(getApp(),
							"brarivio_services_user_sp",
							KeyConstant.certificateType, spinnerValue);
					SharePreferenceUtil.saveOrUpdateAttribute(getApp(),
							"brarivio_services_user_sp", KeyConstant.accountName,
							et_bind_card_user.getText().toString().trim());
					Toast.makeText(this, "身份信息绑定成功！", Toast.LENGTH_SHORT)
							.show();
					finish();
				} else
					Toast.makeText(this, bindBean.getMessage(),
							Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Reads the adapter's current selection rather than using position; both give the same
		// option.
		spinnerText = ((SpinnerOption) s_bind_card_type_spinner
				.getSelectedItem()).getText();
		spinnerValue = ((SpinnerOption) s_bind_card_type_spinner
				.getSelectedItem()).getValue();
	}

	/**
	 * Nothing is cleared here, so spinnerText and spinnerValue keep the last selection.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/***
	 * 证件List集合
	 */
	ArrayList<SpinnerOption> cardTypeOptions;
}
