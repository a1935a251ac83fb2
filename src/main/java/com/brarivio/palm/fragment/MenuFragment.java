/*
 * Side-menu fragment that shows the sign-in state from the "brarivio_services_user_sp" store each
 * time it resumes, and swaps the main content area when a menu radio button is checked. onResume
 * picks between the masked account text and the login/register row, then loads the stored photo
 * URL into the head image through a FinalBitmapUtil it configures itself. onCheckedChanged picks a
 * fragment, usually closing the sliding menu first, and replaces main_root_container with it. The
 * account item sends users with no token to LoginActivity instead.
 */
package com.brarivio.palm.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.brarivio.palm.App;
import com.brarivio.palm.R;
import com.brarivio.palm.activity.LoginActivity;
import com.brarivio.palm.activity.MainActivity;
import com.brarivio.palm.constant.KeyConstant;
import com.brarivio.palm.util.FinalBitmapUtil;
import com.brarivio.palm.utils.CheckUtil;
import com.brarivio.palm.utils.SharePreferenceUtil;

import java.io.FileInputStream;
import java.io.IOException;

public class MenuFragment extends AppBaseFragment implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	
	private TextView tvAccountNmae;
	private ImageView ivHead;
	private LinearLayout ll_menu_login_register;
	private RadioGroup radioGroup;
	/**
	 * Set by onCheckedChanged; null means the switch picked nothing and no transaction is run.
	 */
	AppBaseFragment currentFragment;
	FragmentTransaction ft;

	private FinalBitmapUtil finalBitmap;// 图片加载工具类

	@Override
	public int setViewId() {
		return R.layout.fragment_menu;
	}

	@Override
	protected void initData() {
		// The home branch of onCheckedChanged reads this value, and while it stays 0 a home tap
		// builds no fragment and leaves the menu open.
		App.menuListSelected = 0;
		
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every key is read from the "brarivio_services_user_sp" store; the trailing 0 or 1 picks
		// the stored type, a String for 0 and a Boolean for 1, matching the casts.
		String tokenId = (String) SharePreferenceUtil
				.getAttributeByKey(getApp(),
						"brarivio_services_user_sp", KeyConstant.tokenId, 0);
		String headPortrait = (String) SharePreferenceUtil
				.getAttributeByKey(getApp(),
						"brarivio_services_user_sp",
						KeyConstant.photoUrl, 0);

		String accountId = (String) SharePreferenceUtil.getAttributeByKey(
				getApp(), "brarivio_services_user_sp",
				KeyConstant.accountId, 0);
		String userName = (String) SharePreferenceUtil.getAttributeByKey(
				getApp(), "brarivio_services_user_sp",
				KeyConstant.accountName, 0);
		
		
		// The masked account code, not the user name, is the text shown for a signed-in user.
		String maskAccountCode =(String) SharePreferenceUtil.getAttributeByKey(getApp(), "brarivio_services_user_sp",
				KeyConstant.maskAccountCode, 0);

		Boolean isTokenFail = (Boolean) SharePreferenceUtil.getAttributeByKey(getApp(),
				"brarivio_services_user_sp", KeyConstant.isTokenFail, 1);

		// Both checks must pass to show the account text: a stored token with isTokenFail true
		// still shows the login/register row.
		if (!CheckUtil.isEmpty(tokenId) && !isTokenFail) {
			tvAccountNmae.setText(maskAccountCode);
			tvAccountNmae.setVisibility(View.VISIBLE);
			ll_menu_login_register.setVisibility(View.GONE);

		} else {
			tvAccountNmae.setVisibility(View.GONE);
			ll_menu_login_register.setVisibility(View.VISIBLE);
		}
		
		
		// The avatar depends only on the token, not on isTokenFail, so a failed token still loads
		// the stored photo beside the login row.
		if(!CheckUtil.isEmpty(tokenId))
		{
			// A new FinalBitmapUtil is created and configured on every resume that finds a token.
			initImageUtil();
			setImage(ivHead,headPortrait);


		}
		else
		{
			ivHead.setImageResource(R.drawable.head_default);


		}
		
	}

	@Override
	protected void initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ll_menu_login_register = (LinearLayout) mLayout
				.findViewById(R.id.ll_menu_login_register);
		tvAccountNmae = (TextView) mLayout
				.findViewById(R.id.tv_menu_accountname);
		ivHead = (ImageView) mLayout.findViewById(R.id.iv_menu_head);
		
		// This is the same view as ll_menu_login_register; onClick opens LoginActivity for it.
		mLayout.findViewById(R.id.ll_menu_login_register)
				.setOnClickListener(this);

		radioGroup = (RadioGroup) mLayout.findViewById(R.id.rg_menu_radiogroup);
		radioGroup.setOnCheckedChangeListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.ll_menu_login_register:
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			MenuFragment.this.startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {

		case R.id.menulist_home:
			// When menuListSelected is 1, as MenuServicesFragment sets it, the menu closes and a
			// fresh MenuMainFragment replaces the content.
			if (App.menuListSelected == 0) {
				currentFragment = null;

			} else {
				MainActivity.slidingMenu.toggle();
				currentFragment = new MenuMainFragment();
			}
			break;
		case R.id.menulist_account:

			// The token is read again at tap time, so a logout since the last onResume is seen
			// here.
			String tokenId = (String) SharePreferenceUtil
					.getAttributeByKey(getApp(),
							"brarivio_services_user_sp",
							KeyConstant.tokenId, 0);

			if (!CheckUtil.isEmpty(tokenId)) {
				MainActivity.slidingMenu.toggle();
				currentFragment = new MenuAccountFragment();
			} else {
				currentFragment = null;
				Toast.makeText(getActivity(), "请登录账号！", Toast.LENGTH_SHORT)
						.show();
				// With no token the host activity is finished after LoginActivity starts, and
				// App.accountLogout is set first.
				App.accountLogout = true;
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				MenuFragment.this.startActivity(intent);
				getActivity().finish();
			}
			break;
		case R.id.menulist_about:
			MainActivity.slidingMenu.toggle();
			currentFragment = new MenuAboutFragment();
			break;
		default:
			break;
		}

		// A fragment is tagged with its class name; commitAllowingStateLoss lets the commit run
		// even after state is saved, at the cost of losing it on restore.
		if (currentFragment != null) {
			ft = this.fragmentManager.beginTransaction();
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			ft.replace(R.id.main_root_container, currentFragment,
					currentFragment.getClass().getName());
			ft.commitAllowingStateLoss();
		}
	}

	/**
	 * Returns null when the file is missing; the stream is closed after decoding.
	 */
	public static Bitmap getLoacalBitmap(String url) {
		FileInputStream fis;
		Bitmap bitmap = null;
		try {
			// decodeStream also yields null when the file holds no decodable image.
			fis = new FileInputStream(url);
			bitmap = BitmapFactory.decodeStream(fis);
			fis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	// 设置图片显示属性
	private void initImageUtil() {
		finalBitmap = FinalBitmapUtil.create(App.getInstance());
		initDefaultProprity();
	}

	/** 设置bitmap属性 */
	@SuppressWarnings("deprecation")
	private void initDefaultProprity() {
		// Loading and failure both show head_default, so a photo that fails to load looks like
		// having no token.
		finalBitmap.configLoadingImage(R.drawable.head_default);
		finalBitmap.configLoadfailImage(R.drawable.head_default);
		// Memory cache 40 * 1024 * 1024 = 41,943,040 bytes; the disk cache below is 30 * 1024 *
		// 1024 = 31,457,280 bytes.
		finalBitmap.configMemoryCacheSize(40 * 1024 * 1024);
		finalBitmap.configRecycleImmediately(true);
		finalBitmap.configDiskCacheSize(30 * 1024 * 1024);
	}

	/** 设置图片 */
	protected void setImage(View imageV, String url) {
		// Lazily builds the loader when setImage runs before initImageUtil.
		if (finalBitmap == null) {
			initImageUtil();
		}
		// A null URL skips display, so the view keeps whatever image it already has.
		if (url != null) {
			finalBitmap.onResume();
			finalBitmap.display(imageV, url);
			
		}
	}
}
