/*
 * Shows a short toast only when SystemConstant.showDebugToast is on and the context is not null;
 * one overload takes text, the other a string resource id.
 */
package com.brarivio.palm.utils;

import android.content.Context;
import android.widget.Toast;

import com.brarivio.palm.constant.SystemConstant;

/**
 * toast工具类
 */
public class DebugToast {
	public static void makeText(Context context, CharSequence text) {
		if (SystemConstant.showDebugToast && context != null) {
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		}
	}

	public static void makeText(Context context, int resid) {
		if (SystemConstant.showDebugToast && context != null) {
			Toast.makeText(context, resid, Toast.LENGTH_SHORT).show();
		}
	}
}
