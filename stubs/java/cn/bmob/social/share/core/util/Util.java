package cn.bmob.social.share.core.util;

import android.app.Dialog;

/**
 * Stand-in for the Bmob social share SDK's Util: dismissDialog() closes the share dialog that BMShare shows.
 */
public class Util {
	/** 当前显示的分享对话框（BMShare.show() 设置） */
	public static Dialog dialog;

	public static void dismissDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
}
