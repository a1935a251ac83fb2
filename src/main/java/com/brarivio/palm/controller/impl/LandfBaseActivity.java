/*
 * Runs a screen's lifecycle through App. Creation is wrapped in App's creating and created
 * notifications, with overridable hooks around it. The content view comes from a layout id or from
 * a view the subclass builds. Requests go through the go overloads, which all end in one method
 * that may show a shared progress dialog before passing the command to App. The onSuccess and
 * onError callbacks dismiss that dialog, and onError shows the error text as a toast. It also
 * picks camera picture and preview sizes for a Camera.Parameters and keeps the chosen Size in
 * public fields.
 */
package com.brarivio.palm.controller.impl;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.Toast;

import com.brarivio.palm.App;
import com.brarivio.palm.constant.SystemConstant;
import com.brarivio.palm.utils.FunUtil;
import com.brarivio.palm.utils.Logger;

import framework.bean.Request;
import framework.bean.Response;
import framework.controller.IController;

import java.util.ArrayList;
import java.util.List;

public abstract class LandfBaseActivity extends Activity implements IController {
	private static final String TAG = "BaseActivity";
	/**
	 * Set by onCreateContent and returned by getMainView; null until onCreate has reached content
	 * creation.
	 */
	private View mainView;

	/** 通用Dialog */
	private Dialog mProgressDialog = null;

	/**
	 * Last size chosen by getPictureSize; replaced on every call.
	 */
	public Size pictureSize = null;

	/**
	 * Cached preview size; once set, getPreviewSize applies it instead of searching again.
	 */
	public Size previewSize = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: App hears of the activity before any hook runs, and onBeforeCreate runs
		// before super.onCreate. The created notification and onAfterCreate follow only after
		// onCreateContent has called setContentView.
		notifiyControllerActivityCreating();

		onBeforeCreate(savedInstanceState);

		super.onCreate(savedInstanceState);

		onCreateContent(savedInstanceState);

		notifiyControllerActivityCreated();
		onAfterCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a dialog that is still showing so it is not left attached to a destroyed
		// window.
		hideProgress();
	}

	/**
	 * <pre>
	 * 获取Application
	 * </pre>
	 * 
	 * @return
	 */
	public App getApp() {
		// The cast requires the application class to be App or a subclass; otherwise it throws
		// ClassCastException.
		return (App) getApplication();
	}

	/**
	 * <pre>
	 * 通知控制器Activity 正在创建
	 * </pre>
	 */
	private void notifiyControllerActivityCreating() {
		getApp().onActivityCreating(this);
	}

	/**
	 * <pre>
	 * 通知控制器Activity 已创建
	 * </pre>
	 */
	private void notifiyControllerActivityCreated() {
		getApp().onActivityCreated(this);
	}

	/**
	 * <pre>
	 * 在创建Activity 的setContent 之前调用该方法
	 * </pre>
	 */
	@Override
	public void onBeforeCreate(Bundle savedInstanceState) {
	}

	/**
	 * <pre>
	 * 在创建Activity 的setContent 之后调用该方法
	 * </pre>
	 */
	@Override
	public void onAfterCreate(Bundle savedInstanceState) {
	}

	/**
	 * Any layout id other than -1 wins over createContentView and is inflated with a null root.
	 * With both defaults kept, setContentView receives null, so a subclass overrides
	 * getContentViewID or createContentView to get a real view.
	 */
	@Override
	public void onCreateContent(Bundle savedInstanceState) {
		// 实例化LayoutInflater对象
		LayoutInflater inflator = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// 如果指定了布局ID，则由布局文件生成主视图
		if (getContentViewID() != -1)
			mainView = inflator.inflate(getContentViewID(), null, false);
		else
			// 通过createContentView()创建主视图View
			mainView = this.createContentView();

		// 把mainView作为主视图
		setContentView(mainView);
	}

	/*
	 * 创建主视图View
	 */
	@Override
	public View createContentView() {
		// Used only when getContentViewID returns -1.
		return null;
	}

	/*
	 * 获取contentViewId
	 */
	@Override
	public int getContentViewID() {
		// -1 is the sentinel that makes onCreateContent call createContentView instead of
		// inflating a layout.
		return -1;
	}

	/*
	 * 获取mainView
	 */
	protected final View getMainView() {
		return mainView;
	}

	/**
	 * The default reports every item as handled.
	 */
	protected boolean onOptionsItemSelected(int itemId) {
		return true;
	}

	@Override
	public boolean hasCustomOptionsMenu() {
		return false;
	}

	@Override
	public boolean createCustomOptionsMenu(Menu menu) {
		return false;
	}

	@Override
	public void onSuccess(Response response) {

		// The class name and response are logged only when SystemConstant.onSuccessDebug is set;
		// the progress dialog opened by go is dismissed in every case.
		if (SystemConstant.onSuccessDebug) {
			Logger.i("onSuccess", new StringBuilder(getClass().getName()).append(":")
					.append(response.toString()).toString());
		}
		hideProgress();
	}

	/**
	 * <pre>
	 * 在onSussess被调用前调用
	 * 可以重载，做一些预先的数据处理
	 * </pre>
	 * 
	 * @param response
	 */
	@Override
	public void preProcessData(Response response) {
		// Null responses are skipped; subclasses override this to adjust data before it is used,
		// and the default only logs it.
		if (response != null) {
			Logger.i(TAG, "LoginActivity//preProcessData");
			Logger.i(TAG, "Response: " + response);
			Logger.i(TAG, "Tag: " + response.getTag());
			Logger.i(TAG, "Data: " + response.getData());
		}
	}

	/**
	 * <pre>
	 * 在onSussess 被调用后调用
	 * 可以重载，做一些后续的数据处理
	 * </pre>
	 * 
	 * @param response
	 */
	@Override
	public void processData(Response response) {
		if (response != null) {
			Logger.i(TAG, "LoginActivity//processData");
			Logger.i(TAG, "Response: " + response);
			Logger.i(TAG, "Tag: " + response.getTag());
			Logger.i(TAG, "Data: " + response.getData());
		}
	}

	/**
	 * <pre>
	 * 往@内某个cmd发送一个consumer
	 * 向前走一步
	 * </pre>
	 * 
	 * @param commandID
	 * @param request
	 */
	@Override
	public final void go(int commandID, Request request) {
		// The shortest overload asks for no progress dialog (showProgress false, progressId 0).
		Logger.i(TAG, "go with cmdid=" + commandID);
		go(commandID, request, false, 0);// 父类自带进度条参数false
	}

	/**
	 * <pre>
	 * 往@内某个cmd发送一个consumer
	 * 向前走一步
	 * </pre>
	 * 
	 * @param commandID
	 * @param request
	 * @param showProgress
	 * @param progressId
	 */
	@Override
	public final void go(int commandID, Request request, boolean showProgress, int progressId) {
		Logger.i(TAG, "go with cmdid=" + commandID + ", request: " + request);
		go(commandID, request, showProgress, progressId, false);// 默认进度条消失不压栈
	}

	/**
	 * <pre>
	 * 往@内某个cmd发送一个consumer
	 * 向前走一步
	 * </pre>
	 * 
	 * @param commandID
	 * @param request
	 * @param showProgress
	 * @param progressId
	 *            代表无进度条
	 * @param record
	 *            代表某种原因压栈，默认为不压栈
	 */
	@Override
	public final void go(int commandID, Request request, boolean showProgress, int progressId,
			boolean record) {

		Logger.i(TAG, "go with cmdid=" + commandID + ", record: " + record + ", request: "
				+ request);
		// All go overloads funnel into the six-argument version below.
		go(commandID, request, showProgress, progressId, record, false);// 默认不清空栈

	}

	/**
	 * <pre>
	 * 往@内某个cmd发送一个consumer
	 * 向前走一步
	 * </pre>
	 * 
	 * @param commandID
	 * @param request
	 * @param showProgress
	 * @param progressId
	 *            代表无进度条
	 * @param record
	 *            代表某种原因压栈，默认为不压栈
	 * @param resetStack
	 *            代表清空栈，默认为不清空
	 */
	@Override
	public final void go(int commandID, Request request, boolean showProgress, int progressId,
			boolean record, boolean resetStack) {
		// When showProgress is true, progressId must be a valid string resource id, or getString
		// throws Resources.NotFoundException. The dialog stays up until onSuccess, onError,
		// onProcess, hideProgress or onDestroy dismisses it.
		if (showProgress)
			showProgress(getApp().getResources().getString(progressId));
		Logger.i(TAG, "go with cmdid=" + commandID + ", record: " + record + ",rs: " + resetStack
				+ ", request: " + request);
		// Hands the command and request to App, with this activity as the controller.
		getApp().go(commandID, request, this, false, false);// 默认不记录不清栈

	}

	/**
	 * <pre>
	 * 退回一步
	 * </pre>
	 */
	@Override
	public final void back() {
		Logger.i(TAG, "Got a message to go back");
		// Going back simply finishes this activity.
		this.finish();
	}

	/**
	 * This no-argument variant does nothing; showProgress(String) is the one that displays the
	 * dialog.
	 */
	@Override
	public void showProgress() {
	}

	@Override
	public void showProgress(String promot) {
		// One ProgressDialog is created lazily and reused, so repeated calls change its message
		// instead of stacking dialogs. The cast holds because only a ProgressDialog is ever
		// assigned here.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
		}
		((ProgressDialog) mProgressDialog).setMessage(promot);
		mProgressDialog.show();
	}

	@Override
	public void hideProgress() {
		// Does nothing when no dialog exists yet or it is already hidden.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	@Override
	public void onProcess() {
		// 操作期间, 隐藏进度条
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	@Override
	public boolean doNativeBack() {
		return true;
	}

	@Override
	public void onError(Response response) {

		if (SystemConstant.onErrorDebug) {
			Logger.e("onError",
					new StringBuilder(getClass().getName()).append(response.toString())
							.toString());
		}
		hideProgress();
		Logger.i(TAG, "Received Error response: " + Thread.currentThread().getName());
		// FunUtil.getErrorInfo turns the response data into user-facing text, shown as a short
		// toast. The thread name is logged beforehand because this runs on whichever thread called
		// onError.
		String strError = FunUtil.getErrorInfo(response.getData());
		Toast.makeText(this, strError, Toast.LENGTH_SHORT).show();
	}

	@Override
	public boolean isValidate() {
		// Reports the activity as usable while it is not finishing.
		return (this instanceof Activity) && !isFinishing();
	}

	/**
	 * Chooses a supported picture size, writes it into parameters and stores it in pictureSize.
	 * Candidates are first narrowed by aspect ratio; then the one whose width plus height is
	 * closest to the screen's width plus height wins.
	 */
	public void getPictureSize(Parameters parameters) {
		List<Size> sizes = parameters.getSupportedPictureSizes();
		if (null != sizes && sizes.size() > 0) {
			ArrayList<Size> list = new ArrayList<Size>();
			for (int i = 0; i < sizes.size(); i++) {
				// 拍照图片的尺寸
				Size s = sizes.get(i);
				// Integer math keeps only sizes whose width*10/height truncates to 13 or 14. For
				// example, 1280x960 gives 12800/960 = 13 and is kept, while 1920x1080 gives 17 and
				// is dropped.
				if (s.width * 10 / s.height > 12 && s.width * 10 / s.height < 15) {
					list.add(s);
				}
			}
			// If no size passes the ratio filter, every supported size becomes a candidate, so
			// list is never empty after this.
			if (null == list || list.size() < 1) {
				for (int i = 0; i < sizes.size(); i++) {
					// 拍照图片的尺寸
					Size s = sizes.get(i);
					list.add(s);
				}
			}
			/** 屏幕分辩宽度 */
			int SCREEN_WIDTH = 0;
			/** 屏幕分辩高度 */
			int SCREEN_HEIGHT = 0;
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			SCREEN_WIDTH = dm.widthPixels;
			SCREEN_HEIGHT = dm.heightPixels;
			// 选出宽高之和与屏幕宽高之和最接近的尺寸
			ArrayList<Integer> vlist = new ArrayList<Integer>();
			for (int i = 0; i < list.size(); i++) {
				// Summing width and height makes the score the same in portrait and landscape.
				// Example: a 1080x1920 screen sums to 3000, so 1280x960 scores |2240-3000| = 760
				// and 2592x1944 scores 1536; 1280x960 wins.
				vlist.add(i, Math.abs((list.get(i).width + list.get(i).height) - SCREEN_WIDTH
						- SCREEN_HEIGHT));
			}
			int index = 0;
			int d = vlist.get(0);
			// Strict less-than means the earliest candidate wins a tie.
			for (int i = 1; i < vlist.size(); i++) {
				if (vlist.get(i) < d) {
					d = vlist.get(i);
					index = i;
				}
			}
			pictureSize = list.get(index);
			if (pictureSize != null) {
				parameters.setPictureSize(pictureSize.width, pictureSize.height);
			}
			sizes.clear();
			list.clear();
			vlist.clear();

		}
	}

	/**
	 * Uses the same selection as getPictureSize, but for preview sizes. A previously chosen
	 * previewSize is applied directly, so later calls keep the first choice even if parameters
	 * offer other sizes.
	 */
	public void getPreviewSize(Parameters parameters) {
		if (previewSize != null) {
			parameters.setPreviewSize(previewSize.width, previewSize.height);
		} else {
			List<Size> sizes = parameters.getSupportedPreviewSizes();
			if (null != sizes && sizes.size() > 0) {
				ArrayList<Size> list = new ArrayList<Size>();
				for (int i = 0; i < sizes.size(); i++) {
					// 预览图片的尺寸
					Size s = sizes.get(i);
					if (s.width * 10 / s.height > 12 && s.width * 10 / s.height < 15) {
						list.add(s);
					}
				}
				if (null == list || list.size() < 1) {
					for (int i = 0; i < sizes.size(); i++) {
						// 预览图片的尺寸
						Size s = sizes.get(i);
						list.add(s);
					}
				}
				/** 屏幕分辩宽度 */
				int SCREEN_WIDTH = 0;
				/** 屏幕分辩高度 */
				int SCREEN_HEIGHT = 0;
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				SCREEN_WIDTH = dm.widthPixels;
				SCREEN_HEIGHT = dm.heightPixels;
				// 选出宽高之和与屏幕宽高之和最接近的尺寸
				ArrayList<Integer> vlist = new ArrayList<Integer>();
				for (int i = 0; i < list.size(); i++) {
					vlist.add(i, Math.abs((list.get(i).width + list.get(i).height) - SCREEN_WIDTH
							- SCREEN_HEIGHT));
				}
				int index = 0;
				int d = vlist.get(0);
				for (int i = 1; i < vlist.size(); i++) {
					if (vlist.get(i) < d) {
						d = vlist.get(i);
						index = i;
					}
				}
				// Storing the choice sends the next call down the cached branch above.
				previewSize = list.get(index);
				if (previewSize != null) {
					parameters.setPreviewSize(previewSize.width, previewSize.height);
				}
				sizes.clear();
				list.clear();
				vlist.clear();
			}
		}

	}
}
