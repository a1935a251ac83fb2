/*
 * Shows a points-exchange page for one product type. The launching intent supplies the title and
 * productTypeId, and the page requests its data only when the network is up. A code 200 response
 * fills the balance, the tips, the optional phone and quantity rows, and a radio list of products.
 * Selecting a product sets the unit integral, price, product id and quantity cap. The plus and
 * minus buttons move the quantity, and the exchange button checks the phone and the balance before
 * showing a dialog or pushing a confirm fragment. App.points is shared state that onResume reads
 * and clears.
 */
package com.brarivio.palm.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priraro.common.CryptoUtils;
import com.brarivio.palm.App;
import com.brarivio.palm.R;
import com.brarivio.palm.bean.Details;
import com.brarivio.palm.bean.ExchangeBean;
import com.brarivio.palm.constant.CommandID;
import com.brarivio.palm.constant.KeyConstant;
import com.brarivio.palm.constant.URLConstant;
import com.brarivio.palm.fragment.AppBaseFragment;
import com.brarivio.palm.fragment.ExchangeConfirmFragment;
import com.brarivio.palm.listener.ICustomDialogListener;
import com.brarivio.palm.utils.CheckUtil;
import com.brarivio.palm.utils.DateUtil;
import com.brarivio.palm.utils.DisplayUtil;
import com.brarivio.palm.utils.FormatUtil;
import com.brarivio.palm.utils.NetStatusUtil;
import com.brarivio.palm.utils.SharePreferenceUtil;
import com.brarivio.palm.utils.StringUtil;
import com.brarivio.palm.view.CustomDialog;
import com.brarivio.palm.view.MainActionBar;

import framework.bean.Request;
import framework.bean.Response;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * 积分兑换中心
 * 
 * 
 */
@SuppressLint("NewApi")
public class ExchangeCenterActivity extends AppBaseFragmentActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	private MainActionBar actionBar;
	private String actionBarTitle;

	private LayoutInflater inflater;
	private RadioGroup radioGroup;
	private ImageView mAddImgView;
	private ImageView mReduceImgView;

	private View viewAll;
	private View noNetwork;

	private TextView tvSum;
	private TextView tipsTitle;
	private TextView tvTips;
	private TextView tvIntegralSum;
	private TextView ll_excess_points;
	private LinearLayout llSum;
	private RelativeLayout rlPhonenumber;
	private EditText etPhone;

	/**
	 * Chosen quantity, kept between 1 and maxnum by the plus and minus buttons and reset to 1
	 * whenever another product is selected.
	 */
	private int defaultSum = 1;
	/**
	 * Points per unit of the selected product; the total shown and checked is defaultSum *
	 * defaultIntegral, e.g. 3 * 500 = 1500.
	 */
	private int defaultIntegral = 0;
	private int maxnum = 1;
	/**
	 * Balance taken from the server response and lowered in onResume by points spent on other
	 * screens.
	 */
	private int exchangePoint;
	private int price;

	private ExchangeBean exchangeBean;
	/**
	 * Product list from the response; each radio button's id is its index in this list.
	 */
	private List<Details> details;
	private String productTypeId;
	private String productId;
	private String phoneNumber;
	AppBaseFragment currentFragment;
	FragmentTransaction ft;

	@Override
	protected void onResume() {
		super.onResume();
		// Points spent elsewhere are recorded in App.points, so this subtracts them from the
		// balance shown once and clears them. onResume also runs on first display, when
		// App.points is still 0 and exchangePoint is unchanged.
		exchangePoint -= App.points;
		App.points = 0;
		ll_excess_points.setText("" + FormatUtil.validateMoneyFormat(exchangePoint));
	}

	@Override
	public int setViewId() {
		return R.layout.activity_exchange_center;
	}

	@Override
	public void initData() {
		Bundle bundle = getIntent().getExtras();
		actionBarTitle = bundle.getString("title");
		productTypeId = bundle.getString("productTypeId");
		inflater = LayoutInflater.from(this);
		// Clears any value left from earlier screens so onResume does not subtract points spent
		// before this page opened.
		App.points = 0;
	}

	@Override
	public void initView() {
		actionBar = (MainActionBar) findViewById(R.id.actionbar_exchange);
		actionBar.setTitle(actionBarTitle);
		actionBar.setLeftIcon(R.drawable.btn_back_selector);
		actionBar.setRightGone();
		actionBar.setActionBarOnClickListener(this);

		rlPhonenumber = (RelativeLayout) findViewById(R.id.rl_exchange_phonenumber_all);
		etPhone = (EditText) findViewById(R.id.et_exchange_phonenumber);
		findViewById(R.id.btn_exchange_phonenumber_get).setOnClickListener(this);

		llSum = (LinearLayout) findViewById(R.id.ll_exchange_sum_all);

		mAddImgView = (ImageView) findViewById(R.id.iv_exchange_add);
		mAddImgView.setOnClickListener(this);
		mReduceImgView = (ImageView) findViewById(R.id.iv_exchange_reduce);
		mReduceImgView.setOnClickListener(this);

		// 初始化
		tvSum = (TextView) findViewById(R.id.tv_exchange_sum);
		tvSum.setText(defaultSum + "");
		tvIntegralSum = (TextView) findViewById(R.id.tv_exchange_integral_sum);
		ll_excess_points = (TextView) findViewById(R.id.ll_excess_points);
		tvIntegralSum.setText(FormatUtil.validateMoneyFormat(defaultIntegral)+ "");

		radioGroup = (RadioGroup) findViewById(R.id.rg_exchange_radiogroup);
		radioGroup.setOnCheckedChangeListener(this);

		tvTips = (TextView) findViewById(R.id.tv_exchange_tips);
		tipsTitle = (TextView) findViewById(R.id.tv_exchange_tips_title);

		viewAll = findViewById(R.id.ll_exchange_all);
		noNetwork = findViewById(R.id.no_network_exchange);
		findViewById(R.id.btn_no_network).setOnClickListener(this);

		goLoadView();
	}

	/**
	 * Shows either the content or the no-network panel; the retry button calls this again, so the
	 * request is only sent once the network is valid.
	 */
	private void goLoadView() {
		if (NetStatusUtil.isNetValid(this)) {
			viewAll.setVisibility(View.VISIBLE);
			noNetwork.setVisibility(View.GONE);
			getExchangeData();
		} else {
			viewAll.setVisibility(View.GONE);
			noNetwork.setVisibility(View.VISIBLE);
		}
	}

	private void initDynamicView() {
		// Runs only after a code 200 response, so every field read here comes from the server
		// data.
		if (!CheckUtil.isEmpty(exchangeBean)) {
			if (!CheckUtil.isEmpty(exchangeBean.getPoints())) {
				exchangePoint = exchangeBean.getPoints();
				ll_excess_points.setText("" + FormatUtil.validateMoneyFormat(exchangePoint));
			}
			if (!CheckUtil.isEmpty(exchangeBean.getTips())) {
				// Tips arrive with escaped angle brackets, which are restored so Html.fromHtml
				// renders the tags; each <br/> becomes <p/> before rendering.
				String str = exchangeBean.getTips().replaceAll("&lt;", "<")
						.replaceAll("&gt;", ">")
						.replaceAll("<br/>", "<p/>");
				tvTips.setText(Html.fromHtml(str));
			} else {
				tipsTitle.setVisibility(View.GONE);
			}
			// A contacts value of 1 shows the phone row and also makes the phone number required
			// when the exchange button is pressed.
			if (!CheckUtil.isEmpty(exchangeBean.getContacts())
					&& exchangeBean.getContacts() == 1) {
				rlPhonenumber.setVisibility(View.VISIBLE);
			}
			// A maxnum of 1 or less leaves the quantity row hidden; the cap itself is taken from
			// the product selected.
			if (!CheckUtil.isEmpty(exchangeBean.getMaxnum())
					&& exchangeBean.getMaxnum() > 1) {
				maxnum = exchangeBean.getMaxnum();
				llSum.setVisibility(View.VISIBLE);
			}
			if (!CheckUtil.isEmpty(exchangeBean.getDetails())) {
				details = exchangeBean.getDetails();
				// The exchange button is enabled and wired only when a product list exists.
				Button buttonExchange = (Button) findViewById(R.id.btn_exchange);
				buttonExchange.setEnabled(true);
				buttonExchange.setOnClickListener(this);
				for (int i = 0; i < details.size(); i++) {
					RadioButton rb = (RadioButton) inflater.inflate(
							R.layout.layout_item_radiobutton, null);
					rb.setText("    " + details.get(i).getName());
					// Using the loop index as the id lets onCheckedChanged use checkedId directly
					// as an index into details; the dividers added between buttons are plain views
					// and cannot be checked.
					rb.setId(i);
					rb.setHeight(DisplayUtil.dip2px(this, 50));
					radioGroup.addView(rb);
					if (i == 0) {
						// Checking the first button fires onCheckedChanged, so the first product's
						// integral, price and cap load without a tap.
						rb.setChecked(true);
					}
					View v = inflater
							.inflate(R.layout.layout_divider_line, null);
					radioGroup.addView(v);
				}
			}
		}
	}

	// 设置选中的RadioButton被点击时的变化
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// checkedId is the index set when the buttons were inflated.
		Details detail = details.get(checkedId);
		if (!CheckUtil.isEmpty(detail)) {
			// Switching products resets the quantity to 1 and caps it at that product's maxnum,
			// so the integral total is shown for one unit. Note that llSum is shown here and
			// never hidden again.
			defaultSum = 1;
			tvSum.setText(defaultSum + "");
			// The cap is replaced even when it is 1 or less, in which case the add button cannot
			// raise the quantity above 1.
			maxnum = detail.getMaxnum();
			if (detail.getMaxnum() > 1) {
				llSum.setVisibility(View.VISIBLE);
			}
			if (!CheckUtil.isEmpty(detail.getIntegral())) {
				defaultIntegral = detail.getIntegral();
				tvIntegralSum.setText(FormatUtil
						.validateMoneyFormat(defaultIntegral)
						+ "");
			}
			if (!CheckUtil.isEmpty(detail.getProductId())) {
				productId = detail.getProductId();
			}
			if (!CheckUtil.isEmpty(detail.getPrice())) {
				price = detail.getPrice();
			}
		}
	}

	// 获取兑换列表
	private void getExchangeData() {
		// The same UUID serves as both sn and msg_id, and the hashcode is computed from sn, the
		// method name and the platform id.
		String msgId = UUID.randomUUID().toString();
		String methd = "Default";
		String sn = msgId;
		String hashcode = CryptoUtils.generateSNHash(sn, methd,
				App.platformId);
		// The token is read from the user preference file; the code 92 branch in onSuccess clears
		// it in that same file.
		String tokenId = (String) SharePreferenceUtil.getAttributeByKey(
				getApp(), "brarivio_services_user_sp", KeyConstant.tokenId,
				0);

		// The timestamp uses the pattern yyyyMMddHHmmss, where HH is the 24-hour clock. For
		// example, 3 PM formats as 15.
		String timestamp = DateUtil.getCurrentDate("yyyyMMddHHmmss"); // 时间戳

		Integer tag = CommandID.GET_EXCHANGE_DATA;
		HashMap<String, Object> requestParameters = URLConstant.getParameter();
		requestParameters.put("method", methd);
		requestParameters.put("sn", sn);
		requestParameters.put("hashcode", hashcode);
		requestParameters.put("_func", "Exchange");
		requestParameters.put("_subFunc", "ExchangePointPage");
		requestParameters.put("tokenId", tokenId);
		requestParameters.put("msg_id", msgId);
		requestParameters.put("timestamp", timestamp);
		requestParameters.put("productTypeId", productTypeId);
		requestParameters.put("mode", "json");

		Request request = new Request(tag, requestParameters);
		// The tag travels with the request and comes back on the response, which is how onSuccess
		// picks the matching case.
		go(tag, request, true, R.string.loading, false, false);
	}

	@Override
	public void onSuccess(Response response) {
		super.onSuccess(response);
		// The tag is compared through its string form parsed back to an int.
		switch (Integer.parseInt(response.getTag().toString())) {
		case CommandID.GET_EXCHANGE_DATA:
			ExchangeBean exchangeBean = (ExchangeBean) response.getData();
			if (!CheckUtil.isEmpty(exchangeBean)
					&& exchangeBean.getCode() == 200) {
				this.exchangeBean = exchangeBean;
				initDynamicView();
			} else if (!CheckUtil.isEmpty(exchangeBean)
					&& exchangeBean.getCode() == 92) {
				SharePreferenceUtil.saveOrUpdateAttribute(getApp(),
						"brarivio_services_user_sp",
						KeyConstant.isTokenFail, true);
				SharePreferenceUtil.saveOrUpdateAttribute(getApp(),
						"brarivio_services_user_sp", KeyConstant.tokenId,
						null);
				Toast.makeText(getApp(), exchangeBean.getMessage() + "",
						Toast.LENGTH_SHORT).show();
				// finish closes this page so back from login does not return to it with a cleared
				// token.
				startActivity(new Intent(this, LoginActivity.class));
				finish();
			} else {
				Toast.makeText(getApp(), exchangeBean.getMessage() + "",
						Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_exchange_phonenumber_get:
			// Opens the contact picker; its result arrives in onActivityResult, which does not
			// check the request code 0.
			startActivityForResult(new Intent(Intent.ACTION_PICK,
					ContactsContract.Contacts.CONTENT_URI), 0);
			break;
		case R.id.iv_exchange_reduce:
			// The quantity never drops below 1, and the total is recomputed from the unit integral
			// on each step.
			if (defaultSum > 1) {
				defaultSum--;
				tvSum.setText(defaultSum + "");
				tvIntegralSum.setText(FormatUtil.validateMoneyFormat(defaultSum * defaultIntegral)
						+ "");
			}
			break;
		case R.id.iv_exchange_add:
			// With maxnum 3 the quantity goes 1 to 2 to 3, and further taps change nothing.
			if (defaultSum < maxnum) {
				defaultSum++;
				tvSum.setText(defaultSum + "");
				tvIntegralSum.setText(FormatUtil.validateMoneyFormat(defaultSum * defaultIntegral)
						+ "");
			}
			break;
		case R.id.btn_exchange:
			if (!CheckUtil.isEmpty(exchangeBean)
					&& !CheckUtil.isEmpty(exchangeBean.getContacts())) {
				// The phone check only applies when contacts is 1; in every other case an empty
				// phone field is allowed.
				if (exchangeBean.getContacts() == 1
						&& CheckUtil
								.isEmpty(etPhone.getText().toString())) {
					Toast.makeText(this, "请输入待充值手机号！", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				// With a balance of 1000 and 3 units at 500, 1000 < 1500, so the
				// insufficient-balance dialog is shown and no fragment is added.
				if (exchangePoint < defaultSum * defaultIntegral) {
					CustomDialog customDialog = new CustomDialog(
							ExchangeCenterActivity.this,
							R.style.alert_dialog, CustomDialog.DialogType.TYPE_ONE, mDialogListener);
					customDialog
							.setContent("抱歉,您当前的积分余额不足。你的积分余额为"
									+ exchangePoint + "分！");
					customDialog.show();
				} else {
					// The confirm fragment receives the contact flag, phone text, product id,
					// price, unit integral, quantity and title.
					currentFragment = ExchangeConfirmFragment
							.newExchangeConfirmFragment(
									exchangeBean.getContacts(),
									StringUtil.getVehicleStringNull(etPhone.getText().toString()),
									productId, price, defaultIntegral,
									defaultSum, actionBarTitle);
					ft = fragmentManager.beginTransaction();
					ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
					ft.add(R.id.exchange_root_container, currentFragment,
							currentFragment.getClass().getName());
					// Adding to the back stack lets onBackPressed pop this fragment instead of
					// closing the activity.
					ft.addToBackStack(null);
					// commitAllowingStateLoss lets the commit proceed even after the activity
					// state has been saved, where a plain commit would throw.
					ft.commitAllowingStateLoss();
				}
			}
			break;
		case R.id.acition_bar_left:
			finish();
			break;
		case R.id.btn_no_network:
			goLoadView();
			break;
		}
	}

	/**
	 * Both handlers are empty, so the dialog buttons trigger no further action on this page.
	 */
	ICustomDialogListener mDialogListener = new ICustomDialogListener() {
		@Override
		public void onDialogBtTwo() {

		}

		@Override
		public void onDialogBtOne() {
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			ContentResolver contentResolver = getContentResolver();
			Uri contactData = data.getData();
			// managedQuery ties the contact cursor to the activity lifecycle; the first row holds
			// the picked contact's id.
			Cursor cursor = managedQuery(contactData, null, null, null, null);
			cursor.moveToFirst();
			String contactId = cursor.getString(cursor
					.getColumnIndex(ContactsContract.Contacts._ID));
			// Looks up every phone row for the picked contact; the loop writes each number in
			// turn, so the field ends with the last one.
			Cursor phone = contentResolver.query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = "
							+ contactId, null, null);
			while (phone.moveToNext()) {
				phoneNumber = phone
						.getString(phone
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
				etPhone.setText(phoneNumber);
			}
		}
	}

	// 管理back事件
	@Override
	public void onBackPressed() {
		// While a confirm fragment is on the back stack, back pops it; with no entries the
		// activity finishes.
		if (fragmentManager.getBackStackEntryCount() > 0) {
			if (currentFragment != null) {
				fragmentManager.popBackStack();
			} else {
				super.onBackPressed();
			}
		} else {
			finish();
		}
	}

}
