/*
 * Shows the signed-in account's details screen: the head photo, a QR-code dialog and a logout
 * button. Photo and QR URLs come from the launching intent, and the stored photo URL is shown
 * again each time the screen resumes. Taps go through onClick: the head row opens the photo screen
 * with the current URL, and logout sends a signed request whose reply arrives in onSuccess under
 * the LOGOUT_DO tag. A successful reply clears the stored session values and returns to
 * MainActivity.
 */
package com.brarivio.palm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.priraro.common.CryptoUtils;
import com.brarivio.palm.App;
import com.brarivio.palm.R;
import com.brarivio.palm.bean.SameBean;
import com.brarivio.palm.constant.CommandID;
import com.brarivio.palm.constant.KeyConstant;
import com.brarivio.palm.constant.URLConstant;
import com.brarivio.palm.fragment.AppBaseFragment;
import com.brarivio.palm.fragment.MenuAccountFragment;
import com.brarivio.palm.listener.ICustomDialogListener;
import com.brarivio.palm.util.FinalBitmapUtil;
import com.brarivio.palm.utils.CheckUtil;
import com.brarivio.palm.utils.NetStatusUtil;
import com.brarivio.palm.utils.SharePreferenceUtil;
import com.brarivio.palm.view.CustomDialog;
import com.brarivio.palm.view.MainActionBar;

import framework.bean.Request;
import framework.bean.Response;

import java.util.HashMap;
import java.util.UUID;

public class AccountInfoActivity extends AppBaseFragmentActivity implements View.OnClickListener {

	private MainActionBar actionBar;
	AppBaseFragment currentFragment;
	private LinearLayout ll_accountinfo_head, ll_accountinfo_pr;
	private ImageView ivHead;
	private Button exit_btn;
	private FinalBitmapUtil finalBitmap;
	FragmentTransaction ft;
	private String headUrl;
	private String qrUrl;

	@Override
	public int setViewId() {

		return R.layout.activity_account_info;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// This local hides the headUrl field, so the value sent to the photo screen is still the
		// one from the intent.
		String headUrl = (String) SharePreferenceUtil.getAttributeByKey(getApp(), "brarivio_services_user_sp",
				KeyConstant.photoUrl, 0);
		String accountId = (String) SharePreferenceUtil.getAttributeByKey(getApp(), "brarivio_services_user_sp",
				KeyConstant.accountId, 0);

		// An empty stored URL leaves the current image as it is.
		if (!CheckUtil.isEmpty(headUrl)) {
			// The loader is rebuilt before each display, so a fresh instance with the default
			// settings is used.
			initImageUtil();
			setImage(ivHead, headUrl);
		}
	}

	@Override
	public void initData() {
		
		// The launching intent must carry extras: "url" is passed on to the head-photo screen and
		// "qr" feeds the QR dialog.
		Bundle bundle = getIntent().getExtras();
		headUrl = bundle.getString("url");
		qrUrl = bundle.getString("qr");
		
		initImageUtil();
	}

	@Override
	public void initView() {

		actionBar = (MainActionBar) findViewById(R.id.actionbar_account_info);
		actionBar.setTitle("账户详情");
		actionBar.setLeftIcon(R.drawable.btn_back_selector);
		actionBar.setRightGone();
		actionBar.setActionBarOnClickListener(this);
		ivHead = (ImageView) findViewById(R.id.iv_account_info_head);
		ll_accountinfo_head = (LinearLayout) findViewById(R.id.ll_account_info_head);
		ll_accountinfo_head.setOnClickListener(this);
		ll_accountinfo_pr = (LinearLayout) findViewById(R.id.ll_account_info_pr);
		ll_accountinfo_pr.setOnClickListener(this);
		exit_btn = (Button) findViewById(R.id.exit_btn);
		exit_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.ll_account_info_head:

			Intent i = new Intent(AccountInfoActivity.this, AccountTakeHeadActivity.class);
            
			Bundle bundle=new Bundle();
			bundle.putString("url", headUrl);
            i.putExtras(bundle);
			startActivity(i);

			break;

		case R.id.ll_account_info_pr:

			CustomDialog customDialog = new CustomDialog(AccountInfoActivity.this, R.style.alert_dialog, CustomDialog.DialogType.TYPE_THREE);
			customDialog.setImageView(qrUrl);
			customDialog.setCancelable(true);
			customDialog.setCanceledOnTouchOutside(true);
			customDialog.show();

			break;

		case R.id.exit_btn:

			// Without a network the logout request is not sent; the network setup helper is called
			// instead.
			if (NetStatusUtil.isNetValid(AccountInfoActivity.this)) {

				getLogout();
			} else {
				NetStatusUtil.setUpNetWork(AccountInfoActivity.this);
			}
			break;

		case R.id.acition_bar_left:

			finish();
			break;
		default:
			break;
		}
	}

	private void getLogout() {

		String tokenId = (String) SharePreferenceUtil.getAttributeByKey(getApp(), "brarivio_services_user_sp",
				KeyConstant.tokenId, 0);
		// Each logout gets a new random serial, and the hash ties that serial, the method name and
		// the platform id together for the server.
		String sn = UUID.randomUUID().toString();
		String method = "Logout";
		String snHash = CryptoUtils.generateSNHash(sn, method, App.platformId);
		Integer TAG = CommandID.LOGOUT_DO;
		HashMap<String, Object> parameter = URLConstant.getParameter();
		parameter.put("method", method);
		parameter.put("sn", sn);
		parameter.put("hashcode", snHash);
		parameter.put("tokenId", tokenId);
		parameter.put("mode", "json");

		Request request = new Request(TAG, parameter);
		// The LOGOUT_DO tag is what routes the reply to the matching case in onSuccess.
		this.go(CommandID.LOGOUT_DO, request, true, R.string.loading, false, false);
	}

	@Override
	public void onSuccess(Response response) {
		super.onSuccess(response);

		// The tag is read back through toString and parsed, so it must print as a plain integer.
		switch (Integer.parseInt(response.getTag().toString())) {
		case CommandID.LOGOUT_DO:
			SameBean sameBean = (SameBean) response.getData();
			// A missing or empty reply bean does nothing: no toast, and the screen stays open.
			if (!CheckUtil.isEmpty(sameBean)) {
				// Codes 200 and 92 are both treated as a completed logout; any other code only
				// shows the server message.
				if (200 == sameBean.getCode() || 92 == sameBean.getCode()) {

					// Token, photo URL and certificate number are cleared, so later screens that
					// read them find no session.
					SharePreferenceUtil.saveOrUpdateAttribute(getApp(), "brarivio_services_user_sp",
							KeyConstant.tokenId, null);
					SharePreferenceUtil.saveOrUpdateAttribute(getApp(), "brarivio_services_user_sp",
							KeyConstant.photoUrl, null);
					SharePreferenceUtil.saveOrUpdateAttribute(getApp(), "brarivio_services_user_sp",
							KeyConstant.certificateNumber, null);
					Toast.makeText(AccountInfoActivity.this, sameBean.getMessage(), Toast.LENGTH_SHORT).show();

					startActivity(new Intent(AccountInfoActivity.this, MainActivity.class));
					// This also closes the activity that hosts the account menu fragment; it needs
					// MenuAccountFragment.instance to be set.
					MenuAccountFragment.instance.getActivity().finish();
					finish();
				} else {

					Toast.makeText(AccountInfoActivity.this, sameBean.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
			break;

		default:
			break;
		}
	}
	
	
    private void initImageUtil() {
		finalBitmap = FinalBitmapUtil.create(App.getInstance());
		initDefaultProprity();
	}
    
    private void initDefaultProprity() {

		// The default head image is shown while loading and also when loading fails.
		finalBitmap.configLoadingImage(R.drawable.head_default);
		finalBitmap.configLoadfailImage(R.drawable.head_default);
		// 40 * 1024 * 1024 = 41,943,040 bytes (40 MiB) of memory cache; the disk cache below is 30
		// MiB.
		finalBitmap.configMemoryCacheSize(40 * 1024 * 1024);
		finalBitmap.configRecycleImmediately(true);
		finalBitmap.configDiskCacheSize(30 * 1024 * 1024);
	}
    
    protected void setImage(View imageV, String url) {
		// The loader is created lazily if no earlier call created it.
		if (finalBitmap == null) {
			initImageUtil();
		}
		if (url != null) {
			// The loader's onResume is called before each display, and a null URL skips both
			// calls.
			finalBitmap.onResume();
			finalBitmap.display(imageV, url);
		}

	}

	ICustomDialogListener mDialogListener = new ICustomDialogListener() {

		@Override
		public void onDialogBtTwo() {
		}

		@Override
		public void onDialogBtOne() {
		}
	};
	
	@Override
	public void onBackPressed() {
		// If back-stack entries exist, one is popped only when currentFragment is set, otherwise
		// default back handling runs; with an empty stack the activity simply finishes.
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
