/*
 * Confirms a points exchange for one product in two server round trips. The first button asks for
 * an SMS verification code; a 200 reply disables that button for a 60-second countdown and stores
 * the returned session. Confirm is allowed only once the user has typed a code and a session
 * exists, and it then sends the product, count, phone, code and session. The confirm reply sets
 * App.points and, unless its code is 2998 or the network is down, opens ExchangeResultActivity
 * with the result and closes this fragment. Both requests share one envelope: a fresh UUID serial,
 * a hash of it with method Default and the platform id, the stored token and a timestamp.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priraro.common.CryptoUtils;
import com.brarivio.palm.App;
import com.brarivio.palm.R;
import com.brarivio.palm.activity.ExchangeResultActivity;
import com.brarivio.palm.bean.ExchangeResultBean;
import com.brarivio.palm.bean.ExchangeSmsCodeBean;
import com.brarivio.palm.constant.CommandID;
import com.brarivio.palm.constant.KeyConstant;
import com.brarivio.palm.constant.URLConstant;
import com.brarivio.palm.utils.CheckUtil;
import com.brarivio.palm.utils.DateUtil;
import com.brarivio.palm.utils.FormatUtil;
import com.brarivio.palm.utils.NetStatusUtil;
import com.brarivio.palm.utils.SharePreferenceUtil;

import framework.bean.Request;
import framework.bean.Response;

import java.util.HashMap;
import java.util.UUID;

/**
 * 兑换确认fragment
 * 
 */

public class ExchangeConfirmFragment extends AppBaseFragment implements
		View.OnClickListener {
	AppBaseFragment currentFragment;
	FragmentTransaction ft;

	private Button getPhone;
	private EditText etCode;

	private LinearLayout llMobilePhoneAll;
	private TextView tvMobilePhone;
	private TextView tvPrice;
	private TextView tvCount;
	private TextView tvIntegral;
	private TextView tvSmsPhone;

	private String mobilePhone;
	private String productId;
	private String session;
	/**
	 * A contacts value of 0 hides the delivery phone row; any other value shows mobilePhone in it.
	 */
	private int contacts;
	/**
	 * Unit price, points per item and quantity; both the screen and the result multiply price and
	 * integral by count.
	 */
	private int price;
	private int integral;
	private int count;
	private String cardType;

	/**
	 * Factory that packs all purchase details into the arguments, which initData unpacks under the
	 * same keys.
	 */
	public static ExchangeConfirmFragment newExchangeConfirmFragment(
			int contacts, String mobilePhone, String productId, int price,
			int integral, int count, String cardType) {
		ExchangeConfirmFragment newFragment = new ExchangeConfirmFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("contacts", contacts);
		bundle.putString("mobilePhone", mobilePhone);
		bundle.putString("productId", productId);
		bundle.putString("cardType", cardType);
		bundle.putInt("price", price);
		bundle.putInt("integral", integral);
		bundle.putInt("count", count);
		newFragment.setArguments(bundle);
		return newFragment;
	}

	@Override
	public int setViewId() {
		return R.layout.fragment_exchange_confirm;
	}

	@Override
	protected void initData() {
		contacts = getArguments().getInt("contacts");
		mobilePhone = getArguments().getString("mobilePhone");
		productId = getArguments().getString("productId");
		price = getArguments().getInt("price");
		integral = getArguments().getInt("integral");
		count = getArguments().getInt("count");
		cardType = getArguments().getString("cardType");
	}

	@Override
	protected void initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		/** 初始化控件 */
		mLayout.findViewById(R.id.btn_exchangeconfirm_confirm)
				.setOnClickListener(this);
		mLayout.findViewById(R.id.btn_exchangeconfirm_cancle)
				.setOnClickListener(this);

		getPhone = (Button) mLayout
				.findViewById(R.id.btn_exchangeconfirm_confirm_get_number);
		getPhone.setOnClickListener(this);

		etCode = (EditText) mLayout
				.findViewById(R.id.et_exchangeconfirm_confirm_code);

		llMobilePhoneAll = (LinearLayout) mLayout
				.findViewById(R.id.ll_exchangeconfirm_mobilephone_all);
		tvMobilePhone = (TextView) mLayout
				.findViewById(R.id.tv_exchangeconfirm_mobilephone);
		tvPrice = (TextView) mLayout.findViewById(R.id.tv_exchangeconfirm_price);
		tvPrice.setText(FormatUtil.validateMoneyFormat(price) + "");
		tvCount = (TextView) mLayout.findViewById(R.id.tv_exchangeconfirm_count);
		tvCount.setText(count + "");
		tvIntegral = (TextView) mLayout
				.findViewById(R.id.tv_exchangeconfirm_integral);
		// Shows the total points; for example, 500 points per item times a count of 2 gives 1000.
		tvIntegral.setText(FormatUtil.validateMoneyFormat(integral * count)
				+ "");

		if (contacts == 0) {
			llMobilePhoneAll.setVisibility(View.GONE);
		} else {
			tvMobilePhone.setText(mobilePhone);
		}

		// The masked number comes from the user preferences, not from the arguments, and is used
		// only in the text naming where the SMS goes.
		String maskExchangeMobileNo = (String) SharePreferenceUtil
				.getAttributeByKey(getApp(), "brarivio_services_user_sp",
						KeyConstant.maskExchangeMobileNo, 0);
		tvSmsPhone = (TextView) mLayout
				.findViewById(R.id.tv_exchangeconfirm_sms_phone);
		tvSmsPhone.setText("验证码将发送到您" + maskExchangeMobileNo + "的手机");

	}

	/**
	 * Counts down 60 seconds with one tick per second and writes the whole seconds left on the
	 * code button; for example, 59500 ms left shows 59. onFinish restores the label and enables
	 * the button again. The timer is started only after a successful code request, and by then
	 * initView has set getPhone.
	 */
	private CountDownTimer timer = new CountDownTimer(60 * 1000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			getPhone.setText(millisUntilFinished / 1000 + "秒");
		}

		@Override
		public void onFinish() {
			getPhone.setText("获取验证码");
			getPhone.setEnabled(true);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_exchangeconfirm_confirm_get_number:
			// 获取验证码
			getExchangeSmsCode();
			break;

		case R.id.btn_exchangeconfirm_confirm:
			// session is set only by a 200 code reply, so confirm cannot be sent until a code
			// request has succeeded.
			if (CheckUtil.isEmpty(etCode.getText().toString())
					|| CheckUtil.isEmpty(session)) {
				Toast.makeText(getApp(), "请先获取手机验证码并输入！", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			// 调用提交订单接口
			goExchangeConfirm();

			break;

		case R.id.btn_exchangeconfirm_cancle:
			fragmentManager.popBackStack();
			break;

		default:
			break;
		} 
	}

	/** 请求接口結果回调 */
	@Override
	public void onSuccess(Response response) {
		super.onSuccess(response);
		// The tag is parsed back to an int to match the two CommandID cases; the SMS reply code is
		// compared as an int, while the exchange reply code is compared as a string.
		switch (Integer.parseInt(response.getTag().toString())) {

		case CommandID.GET_EXCHANGE_SMS_CODE:
			ExchangeSmsCodeBean exchangeSmsCodeBean = (ExchangeSmsCodeBean) response
					.getData();
			if (!CheckUtil.isEmpty(exchangeSmsCodeBean)) {

				/** 200 获取成功 */
				if (200 == exchangeSmsCodeBean.getCode()) {
					// 设置发送验证码 按钮 时间
					getPhone.setEnabled(false);
					// The button is disabled here and enabled again only by the timer's onFinish,
					// so no new code can be requested for 60 seconds after a success.
					timer.start();
					// 保存session
					session = exchangeSmsCodeBean.getSession();
					Toast.makeText(getApp(), "获取成功，请注意查收！", Toast.LENGTH_SHORT)
							.show();

				}
				/** 92 token失效 */
				else if (92 == exchangeSmsCodeBean.getCode()) {
					// 失效的token
					SharePreferenceUtil.saveOrUpdateAttribute(getApp(),
							"brarivio_services_user_sp", KeyConstant.isTokenFail,
							true);
					// On 92 the failed flag is set and the token is cleared, but this screen stays
					// open and only shows the server message.
					SharePreferenceUtil.saveOrUpdateAttribute(getApp(),
							"brarivio_services_user_sp", KeyConstant.tokenId,
							null);
					Toast.makeText(getApp(),
							new StringBuilder().append(
									exchangeSmsCodeBean.getMessage())
									.toString(), Toast.LENGTH_SHORT).show();

				}
				/** 其他返回結果 */
				else {
					Toast.makeText(
							getApp(),
							new StringBuilder().append(
									exchangeSmsCodeBean.getMessage())
									.toString(), Toast.LENGTH_SHORT).show();
				}

			}
			break;
		case CommandID.GO_EXCHANGE_CONFIRM:

			ExchangeResultBean exchangeResultBean = (ExchangeResultBean) response
					.getData();
			if (!CheckUtil.isEmpty(exchangeResultBean)) {
				// App.points records the points spent, integral times count, only on a 200 code;
				// any other code resets it to 0.
				if("200".equals(exchangeResultBean.getCode())){
					App.points=integral * count;
				}else{
					App.points=0;
				}
				
				/** 2998 或网络不可用时提示信息，否则进入结果界面 */
				if ("2998".equals(exchangeResultBean.getCode())
						|| !NetStatusUtil.isNetValid(getActivity())) {

					// A 2998 code or a lost network leaves this fragment open and shows only the
					// server message; no result screen is opened.
					Toast.makeText(getApp(), exchangeResultBean.getMessage(),
							Toast.LENGTH_SHORT).show();

				} else {
					// 启动结果界面
					Intent intent = new Intent(getActivity(),
							ExchangeResultActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("result", exchangeResultBean);
					bundle.putString("cardType", cardType);
					// worth is the total value, price times count; for example, 20 times 3 gives
					// 60.
					bundle.putInt("worth", price * count);
					intent.putExtras(bundle);
					startActivity(intent);
					// This fragment is popped after the result activity starts, so going back from
					// the result no longer shows this confirm screen.
					fragmentManager.popBackStack();

				}

			}

			break;

		default:
			break;
		}
	}

	/** 发送获取验证码请求 */
	private void getExchangeSmsCode() {
		// 流水号
		String sn = UUID.randomUUID().toString();

		// 根据流水号、方法名和平台号生成校验码
		String hashcode = CryptoUtils.generateSNHash(sn, "Default",
				App.platformId);

		// 获取token
		String tokenId = (String) SharePreferenceUtil.getAttributeByKey(
				getApp(), "brarivio_services_user_sp", KeyConstant.tokenId,
				0);

		// 获取现在系统时间 格式(yyyyMMddHHmmss，24小时制)
		String timestamp = DateUtil.getCurrentDate("yyyyMMddHHmmss");

		// msg_id reuses the serial number, and _func Exchange with _subFunc ExchangeVerifyCode
		// selects the code request, because the method name is the generic Default.
		Integer tag = CommandID.GET_EXCHANGE_SMS_CODE;
		HashMap<String, Object> params = URLConstant.getParameter();
		params.put("method", "Default");
		params.put("sn", sn);
		params.put("hashcode", hashcode);
		params.put("tokenId", tokenId);
		params.put("mode", "json");

		params.put("msg_id", sn);
		params.put("timestamp", timestamp);
		params.put("_func", "Exchange");
		params.put("_subFunc", "ExchangeVerifyCode");
		Request request = new Request(tag, params);

		go(CommandID.GET_EXCHANGE_SMS_CODE, request, true, R.string.loading,
				false, false);
	}

	/** 发送确认兑换请求 */
	private void goExchangeConfirm() {
		// 流水号
		String sn = UUID.randomUUID().toString();

		// 根据流水号、方法名和平台号生成校验码
		String hashcode = CryptoUtils.generateSNHash(sn, "Default",
				App.platformId);

		// 获取token
		String tokenId = (String) SharePreferenceUtil.getAttributeByKey(
				getApp(), "brarivio_services_user_sp", KeyConstant.tokenId,
				0);

		// 获取现在系统时间 格式(yyyyMMddHHmmss，24小时制)
		String timestamp = DateUtil.getCurrentDate("yyyyMMddHHmmss");

		Integer tag = CommandID.GO_EXCHANGE_CONFIRM;
		HashMap<String, Object> params = URLConstant.getParameter();
		params.put("method", "Default");
		params.put("sn", sn);
		params.put("hashcode", hashcode);
		params.put("tokenId", tokenId);
		params.put("mode", "json");

		params.put("_func", "Exchange");
		// _subFunc Exchange here, versus ExchangeVerifyCode in the code request, is what tells the
		// two calls apart under method Default.
		params.put("_subFunc", "Exchange");
		params.put("msg_id", sn);
		params.put("timestamp", timestamp);
		params.put("productId", productId);
		// The typed code is read from the field at send time and sent with the session saved from
		// the code reply; count and mobilePhone come from the arguments.
		params.put("verifyCode", etCode.getText().toString());
		params.put("session", session);
		params.put("count", count);
		params.put("mobilePhone", mobilePhone);

		Request request = new Request(tag, params);

		go(CommandID.GO_EXCHANGE_CONFIRM, request, true, R.string.loading,
				false, false);
	}
}
