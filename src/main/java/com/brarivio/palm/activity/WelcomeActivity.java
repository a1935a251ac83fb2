/*
 * Shows the welcome layout, sets up the analytics agent, stores the device ID and app version name
 * in static fields on App, then reads a stored boolean flag to pick the next screen. When the flag
 * is true, a handler message opens BridageAdsLaunchActivity after one second; otherwise
 * GuideActivity opens at once with a "flag" extra of "welcome". Either way this activity finishes,
 * and onDestroy drops any pending message so the delayed start cannot fire later.
 */
package com.brarivio.palm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;

import com.brarivio.palm.App;
import com.brarivio.palm.R;
import com.brarivio.palm.constant.KeyConstant;
import com.brarivio.palm.utils.SharePreferenceUtil;
import com.umeng.analytics.MobclickAgent;

public class WelcomeActivity extends AppBaseActivity implements
		View.OnClickListener {
	/**
	 * Message code that handleMessage matches; any other code is ignored.
	 */
	private static final int GO_NEXT = 0x0110;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GO_NEXT:
				Intent intent = new Intent(WelcomeActivity.this, BridageAdsLaunchActivity.class);
				startActivity(intent);
				finish();
				break;

			default:
				break;
			}
		}
	};

	@Override
	public int setViewId() {
		return R.layout.activity_welcome;
	}

	@Override
	public void initView() {
	}

	@Override
	public void initData() {
		MobclickAgent.setDebugMode(true);
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(this);
		TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
		App.IMEI = telephonyManager.getDeviceId();
		App.AppVersion = App.getInstance().getVersionName();
		// The stored value is cast to Boolean and unboxed, so the preference read must return a
		// non-null Boolean or this line throws.
		boolean isFirst = (Boolean) SharePreferenceUtil.getAttributeByKey(
				WelcomeActivity.this,
				"brarivio_services_flag_sp",
				KeyConstant.isFirst, 1);
		if (isFirst) {
			mHandler.sendEmptyMessageDelayed(GO_NEXT, 1000);
		} else {
			Intent intent = new Intent(this, GuideActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("flag", "welcome");
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 离开页面时不再打开广告页
		mHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onClick(View v) {
	}

}
