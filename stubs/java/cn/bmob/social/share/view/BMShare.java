package cn.bmob.social.share.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.bmob.social.share.core.BMShareListener;
import cn.bmob.social.share.core.data.BMPlatform;
import cn.bmob.social.share.core.data.ShareData;
import cn.bmob.social.share.core.util.Util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Bmob social share SDK's share dialog: a plain list of the platforms that have a listener.
 * Choosing one sets BM_PlATFORM and reports through that platform's listener (onPreShare, then onSuccess);
 * nothing is sent to any network.
 */
public class BMShare {
	/** 用户选择的分享平台 */
	public static BMPlatform BM_PlATFORM;

	private final Context context;
	private final int theme;
	private ShareData shareData;
	private final Map<BMPlatform, BMShareListener> listeners = new LinkedHashMap<BMPlatform, BMShareListener>();

	public BMShare(Context context, int theme) {
		this.context = context;
		this.theme = theme;
	}

	public void setShareData(ShareData shareData) {
		this.shareData = shareData;
	}

	public void addListener(BMPlatform platform, BMShareListener listener) {
		listeners.put(platform, listener);
	}

	public void show() {
		final List<BMPlatform> platforms = new ArrayList<BMPlatform>(listeners.keySet());
		String[] labels = new String[platforms.size()];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = platforms.get(i).getLabel();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context, theme);
		builder.setTitle(shareData == null || shareData.getTitle() == null ? "分享" : shareData.getTitle());
		builder.setItems(labels, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				BM_PlATFORM = platforms.get(which);
				BMShareListener listener = listeners.get(BM_PlATFORM);
				listener.onPreShare();
				listener.onSuccess();
			}
		});
		builder.setNegativeButton("取消", null);
		AlertDialog dialog = builder.create();
		Util.dialog = dialog;
		dialog.show();
	}
}
