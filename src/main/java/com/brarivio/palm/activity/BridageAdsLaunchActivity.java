/*
 * Splash screen that moves on to MainActivity after three seconds, or almost at once when its
 * button is pressed. Both paths post the same GO_NEXT message to mHandler, which starts
 * MainActivity and finishes this screen. onDestroy drops pending messages so that a closed screen
 * never launches MainActivity.
 */
package com.brarivio.palm.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.brarivio.palm.R;
import com.umeng.analytics.MobclickAgent;

public class BridageAdsLaunchActivity extends AppBaseActivity implements View.OnClickListener {
	
	private Button btn_next;
	private static final int GO_NEXT = 0x0110;
	
	@Override
	public int setViewId() {
		return R.layout.activity_bridage_ads_launch;
	}

	@Override
	public void initData() {
		// Configures Umeng analytics: debug logging on, automatic activity-duration tracking off,
		// and online config refreshed.
		MobclickAgent.setDebugMode(true);  
		MobclickAgent.openActivityDurationTrack(false);  
		MobclickAgent.updateOnlineConfig(this);
		
		// Schedules the automatic move on after 3000 ms.
		mHandler.sendEmptyMessageDelayed(GO_NEXT, 3000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 离开页面时不再跳转到首页
		mHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void initView() {
		btn_next = (Button) findViewById(R.id.btn_bridage_ads_launch);
		btn_next.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_bridage_ads_launch:
			
			// The pending timed message is removed first, so only one GO_NEXT stays queued and
			// MainActivity is not started twice.
			mHandler.removeMessages(GO_NEXT);
			mHandler.sendEmptyMessageDelayed(GO_NEXT, 1);
			
			break;

		default:
			break;
		}
	}
	
	/**
	 * Created during construction on the UI thread, so handleMessage runs on that thread's looper.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GO_NEXT:
				Intent intent = new Intent(BridageAdsLaunchActivity.this, MainActivity.class);
				BridageAdsLaunchActivity.this.startActivity(intent);
				BridageAdsLaunchActivity.this.finish();
				break;

			default:
				break;
			}
		};
	};
}
