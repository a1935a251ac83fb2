/*
 * A WeChat callback activity that only passes onCreate on to the Bmob social share superclass.
 */
package com.brarivio.palm.wxapi;

import android.os.Bundle;

/**
 * sdk入口activity
 */
public class WXEntryActivity extends cn.bmob.social.share.core.wxapi.WXEntryActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
