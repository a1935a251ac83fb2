package cn.bmob.social.share.core.wxapi;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the Bmob social share SDK's WeChat callback activity. There is no WeChat client to answer, so
 * it closes at once.
 */
public class WXEntryActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
