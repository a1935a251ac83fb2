/*
 * Checks an upgrade response, asks the user to update, downloads the APK and launches the
 * installer. The constructor starts a background check. Results reach the main thread as messages
 * to uiHandler, which moves through UPDATE_DIALOG, DOWNLOAD_DIALOG, DOWNLOAD and DOWNLOAD_FINISH,
 * while toast_handler shows error text. Modes EI and ER give dialogs with no way to skip or
 * cancel; any other mode offers a later option and a cancel button that sets cancelUpdate. Before
 * installing, the file path must stay inside the download folder and the APK's signatures must
 * match the installed app's.
 */
package com.brarivio.palm.upgradeApp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.brarivio.palm.App;
import com.brarivio.palm.R;
import com.brarivio.palm.bean.CheckAppVersionBean;
import com.brarivio.palm.bean.CoreAppUpgradeInfos;
import com.brarivio.palm.utils.CheckUtil;
import com.brarivio.palm.utils.NetStatusUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

public class UpgradeApp {
	/**
	 * Message codes handled by uiHandler's switch.
	 */
	private final int DOWNLOAD = 1;
	private final int DOWNLOAD_FINISH = 2;
	private final int UPDATE_DIALOG = 3;
	private final int DOWNLOAD_DIALOG = 4;
	private String mSavePath;
	private Context context;
	private ProgressBar mProgress;
	private Dialog mDownloadDialog;
	/**
	 * Percent written by the download thread and read by uiHandler when a DOWNLOAD message
	 * arrives.
	 */
	private int progress;
	/**
	 * Set by the cancel button on the UI thread. The download loop checks it after each chunk and
	 * then stops without installing.
	 */
	private boolean cancelUpdate = false;
	private CheckAppVersionBean bean;

	/**
	 * Field initializers run before this body, so both handlers exist when the check thread posts
	 * to them. The Handlers bind to the constructing thread's Looper, so this must be constructed
	 * on the main thread for the dialogs to show.
	 */
	public UpgradeApp(Context context, CheckAppVersionBean bean) {
		this.context = context;
		this.bean = bean;
		checkUpdatApp();
	}

	/**
	 * 获取当前客户端版本信息
	 */
	public int getVersionCode() {
		// Stays 0 if the package lookup fails.
		int versionCode = 0;
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pinfo = pm.getPackageInfo(context.getPackageName(), 0);
			versionCode = pinfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	public String getVersionName() {
		// Kept as the fallback when the lookup fails.
		String versionName = "1.0";
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * 检查软件是否有更新
	 */
	public void checkUpdatApp() {
		new Thread() {
			public void run() {
				if (NetStatusUtil.isNetValid(context)) {
					int code = bean.getCode();
					// Only code 200 means an update is offered; any other code is shown as already
					// up to date.
					if (200 == code) {
						uiHandler.sendEmptyMessage(UPDATE_DIALOG);
					} else {
						Message msg = new Message();
						msg.obj = "当前应用已是最新版本！";
						toast_handler.sendMessage(msg);
					}
				} else {
					Message msg = new Message();
					msg.obj = "没有检测到可用网络";
					toast_handler.sendMessage(msg);
				}
			};
		}.start();
	}

	/**
	 * 提示消息Toast
	 */
	private Handler toast_handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Toast.makeText(context, (String) msg.obj, Toast.LENGTH_LONG).show();
		};
	};

	/**
	 * 显示强制更新的软件更新对话框
	 */
	private void showNoticeDialogE(String detalsDesc) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("软件更新");
		builder.setMessage(detalsDesc);

		builder.setPositiveButton("更新", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				uiHandler.sendEmptyMessage(DOWNLOAD_DIALOG);
			}
		});
		Dialog noticeDialog = builder.create();
		// Neither back nor an outside touch closes it, and there is no negative button, so
		// updating is the only choice.
		noticeDialog.setCancelable(false);
		noticeDialog.setCanceledOnTouchOutside(false);
		noticeDialog.show();
	}

	/**
	 * 显示操作更新的软件更新对话框
	 */
	private void showNoticeDialogO(String detalsDesc) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("软件更新");
		builder.setMessage(detalsDesc);

		builder.setPositiveButton("更新", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				uiHandler.sendEmptyMessage(DOWNLOAD_DIALOG);
			}
		});
		builder.setNegativeButton("稍后更新", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Choosing later records the offered version in App.AppVersion.
				App.AppVersion = bean.getAppVersion();
				dialog.dismiss();
			}
		});
		Dialog noticeDialog = builder.create();
		noticeDialog.setCancelable(false);
		noticeDialog.setCanceledOnTouchOutside(false);
		noticeDialog.show();
	}

	/**
	 * 显示强制更新进度条
	 */
	private void showDownloadDialogE() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("正在更新");
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.layout_updateapp_progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
		builder.setView(v);
		mDownloadDialog = builder.create();
		mDownloadDialog.setCancelable(false);
		mDownloadDialog.setCanceledOnTouchOutside(false);
		mDownloadDialog.show();
		// The download runs off the UI thread; progress and completion come back through
		// uiHandler.
		new Thread() {
			public void run() {
				downloadApk();
			}
		}.start();
	}

	/**
	 * 显示操作更新进度条
	 */
	private void showDownloadDialogO() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("正在更新");
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.layout_updateapp_progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
		builder.setView(v);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				App.AppVersion = bean.getAppVersion();
				dialog.dismiss();
				// The flag only ends the loop after the current read; the partial file stays and
				// no install starts.
				cancelUpdate = true;
			}
		});
		mDownloadDialog = builder.create();
		mDownloadDialog.setCancelable(false);
		mDownloadDialog.setCanceledOnTouchOutside(false);
		mDownloadDialog.show();
		new Thread() {
			public void run() {
				downloadApk();
			}
		}.start();
	}

	public Handler uiHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD:
				mProgress.setProgress(progress);
				break;
			case DOWNLOAD_FINISH:
				installApk();
				break;
			case UPDATE_DIALOG:
				String upgradeMode = bean.getAppUpgradeMode();// 升级模式(O-操作,E-强制)
				String details = "";
				List<CoreAppUpgradeInfos> detalsDescs = bean.getCoreAppUpgradeInfos();
				if (!CheckUtil.isEmpty(detalsDescs)) {
					for (CoreAppUpgradeInfos detalsDesc : detalsDescs) {
						// Each entry becomes one line made of its seqNo, a separator and its
						// description.
						details = details + detalsDesc.getSeqNo() + "、" + detalsDesc.getAppUpgradeInfoDesc() + "\n";
					}
				}
				// Only EI or ER force the update; null or any other mode, including O, takes the
				// optional dialog.
				if ("EI".equals(upgradeMode) || "ER".equals(upgradeMode))
					showNoticeDialogE(details);
				else
					showNoticeDialogO(details);
				break;
			case DOWNLOAD_DIALOG:
				String upgradeMode1 = bean.getAppUpgradeMode();// 升级模式(O-操作,E-强制)
				if ("EI".equals(upgradeMode1) || "ER".equals(upgradeMode1))
					showDownloadDialogE();
				else
					showDownloadDialogO();
				break;
			}
		};
	};

	/**
	 * 下载apk文件
	 */
	private void downloadApk() {
		try {
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				mSavePath = App.DownloadAPK;
				URL url = new URL(bean.getAppUpgradeUrl());
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(30000);
				conn.setReadTimeout(30000);
				conn.connect();
				// Total size from the response, used as the divisor for progress.
				int length = conn.getContentLength();
				InputStream is = conn.getInputStream();
				File file = new File(mSavePath);
				if (!file.exists()) {
					file.mkdirs();
				}
				// Throws IOException if the name from the bean leads outside the save folder; the
				// catch below then shows a toast.
				File apkFile = resolveApkFile();
				if (!apkFile.exists())
					apkFile.createNewFile();
				FileOutputStream fos = new FileOutputStream(apkFile);
				int count = 0;
				byte[] buf = new byte[1024];
				do {
					int numread = is.read(buf);
					// read returns -1 at end of stream, so max keeps count from dropping.
					count += Math.max(numread, 0);
					// For example, with length 2048, after the first 1024-byte read count is 1024
					// and progress is 50.
					progress = (int) (((float) count / length) * 100);
					// 更新进度
					uiHandler.sendEmptyMessage(DOWNLOAD);
					// End of stream sends DOWNLOAD_FINISH once, which starts the install on the UI
					// thread.
					if (numread <= 0) {
						uiHandler.sendEmptyMessage(DOWNLOAD_FINISH);
						break;
					}
					fos.write(buf, 0, numread);
				} while (!cancelUpdate);
				fos.close();
				is.close();
			} else {
				Message msg = new Message();
				msg.obj = "SD卡不可用";
				toast_handler.sendMessage(msg);
			}
		} catch (MalformedURLException e) {
			Message msg = new Message();
			msg.obj = "更新下载失败";
			toast_handler.sendMessage(msg);
			e.printStackTrace();
		} catch (IOException e) {
			Message msg = new Message();
			msg.obj = "获取服务器更新信息失败";
			toast_handler.sendMessage(msg);
			e.printStackTrace();
		}
		// Runs after success, cancel or failure, and closes whichever download dialog was shown.
		mDownloadDialog.dismiss();
	}

	/**
	 * 安装apk文件
	 */
	private void installApk() {
		File apkfile;
		try {
			// Uses the same resolution as the download, so the path checked here is the one that
			// was written.
			apkfile = resolveApkFile();
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		if (!apkfile.exists()) {
			return;
		}
		// A mismatch shows a toast and leaves the file uninstalled.
		if (!hasSameSignature(apkfile)) {
			Toast.makeText(context, "更新下载失败", Toast.LENGTH_LONG).show();
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		// Lets the installer start even when context is not an Activity.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
		context.startActivity(i);
		// Ends the current process right after handing the file to the installer.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	private File resolveApkFile() throws IOException {
		File dir = new File(mSavePath);
		File apkFile = new File(dir, bean.getAppVersionDesc());
		// Canonical paths resolve ".." and links before the comparison.
		String base = dir.getCanonicalPath();
		// The trailing separator stops a sibling folder from matching: with dir "/dl", the path
		// "/dl2/x.apk" is refused, and a name such as "../a.apk" resolves outside and is rejected.
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		if (!apkFile.getCanonicalPath().startsWith(prefix)) {
			throw new IOException("Invalid apk file name");
		}
		return apkFile;
	}

	@SuppressWarnings("deprecation")
	private boolean hasSameSignature(File apkFile) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			PackageInfo current = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			// Missing signatures on either side count as a mismatch.
			if (archive == null || archive.signatures == null || current.signatures == null) {
				return false;
			}
			Signature[] a = archive.signatures;
			Signature[] c = current.signatures;
			// Arrays.equals compares the signatures in order, element by element. An empty archive
			// list is rejected even if the installed list is also empty.
			return a.length > 0 && Arrays.equals(a, c);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}
}
