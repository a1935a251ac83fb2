/*
 * Base for FragmentActivity screens that hooks them into the App's activity tracking and request
 * dispatch. onCreate runs a fixed sequence: the App is told first, onBeforeCreate runs before the
 * framework onCreate, the content view is set right after it, and the App is told again before
 * onAfterCreate. Requests go through go(...) to App.go with this activity as listener. onSuccess
 * and onError close the progress dialog, and onError also shows the error text as a short toast.
 */
package com.brarivio.palm.controller.impl;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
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

/**
 * FragmentActivity版的LandfBaseActivity：通知App创建/恢复/销毁，内容由子类的getContentViewID()在onCreate中设置，
 * go(...)经App发送请求，应答回到onSuccess/onError。
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements IController {
	private static final String TAG = "BaseFragmentActivity";

	/** 通用Dialog */
	private ProgressDialog mProgressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getApp().onActivityCreating(this);
		// Runs before super.onCreate, so whatever a subclass sets here that must precede window
		// creation, such as a theme or window feature, is in place before the framework creates
		// the window.
		onBeforeCreate(savedInstanceState);
		super.onCreate(savedInstanceState);
		// 子类在super.onCreate之后马上findViewById，所以内容在这里设置
		onCreateContent(savedInstanceState);
		// Called only after the content view exists, so the App and then onAfterCreate both see a
		// screen whose views can already be looked up.
		getApp().onActivityCreated(this);
		onAfterCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Forwards to onActivityResume, which by default tells the App about the resume; a
		// subclass overriding that hook has to keep the App call.
		onActivityResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing the dialog here keeps a dialog window from staying attached to an activity
		// that is being destroyed.
		hideProgress();
		onActivityDestroy();
	}

	/**
	 * <pre>
	 * 获取Application
	 * </pre>
	 */
	public App getApp() {
		return (App) getApplication();
	}

	@Override
	public void onBeforeCreate(Bundle savedInstanceState) {
	}

	@Override
	public void onAfterCreate(Bundle savedInstanceState) {
	}

	@Override
	public void onCreateContent(Bundle savedInstanceState) {
		// Content always comes from the getContentViewID layout; createContentView is not
		// consulted here, so a subclass that builds its view in code has to override this method.
		setContentView(getContentViewID());
	}

	@Override
	public View createContentView() {
		return null;
	}

	@Override
	public void onActivityResume() {
		getApp().onActivityResume(this);
	}

	@Override
	public void onActivityDestroy() {
		getApp().onActivityDestroy(this);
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
	public boolean doNativeBack() {
		return true;
	}

	@Override
	public final void back() {
		// Marked final, so every subclass closes its screen the same way, by finishing the
		// activity.
		this.finish();
	}

	@Override
	public void preProcessData(Response response) {
	}

	@Override
	public void processData(Response response) {
	}

	@Override
	public final void go(int commandID, Request request) {
		// The overloads fill in defaults step by step (no progress dialog, progress id 0, no
		// record, no stack reset) until the six-argument form is reached.
		go(commandID, request, false, 0);
	}

	@Override
	public final void go(int commandID, Request request, boolean showProgress, int progressId) {
		go(commandID, request, showProgress, progressId, false);
	}

	@Override
	public final void go(int commandID, Request request, boolean showProgress, int progressId,
			boolean record) {
		go(commandID, request, showProgress, progressId, record, false);
	}

	@Override
	public final void go(int commandID, Request request, boolean showProgress, int progressId,
			boolean record, boolean resetStack) {
		// progressId is a string resource id, looked up only when showProgress is true, so the
		// default 0 is never resolved.
		if (showProgress)
			showProgress(getApp().getResources().getString(progressId));
		Logger.i(TAG, "go with cmdid=" + commandID + ", request: " + request);
		// Passing this activity as the listener routes the reply back to its onSuccess or onError.
		getApp().go(commandID, request, this, false, false);// 默认不记录不清栈
	}

	@Override
	public void showProgress() {
	}

	@Override
	public void showProgress(String promot) {
		// The dialog is built once and reused, so later calls only replace its message, even while
		// it is already showing.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
		}
		mProgressDialog.setMessage(promot);
		mProgressDialog.show();
	}

	@Override
	public void hideProgress() {
		// Checks both null and isShowing, so it can be called when no dialog was ever shown, as
		// happens in onDestroy.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	@Override
	public void onProcess() {
		// Only dismisses the dialog; no response data is handled at this point.
		hideProgress();
	}

	@Override
	public void onSuccess(Response response) {
		// SystemConstant flags control the logging, so response dumps appear only when those debug
		// switches are on.
		if (SystemConstant.onSuccessDebug) {
			Logger.i("onSuccess", getClass().getName() + ":" + response);
		}
		hideProgress();
	}

	@Override
	public void onError(Response response) {
		if (SystemConstant.onErrorDebug) {
			Logger.e("onError", getClass().getName() + response);
		}
		hideProgress();
		// FunUtil.getErrorInfo turns the response data into the text shown; the toast uses this
		// activity as its context.
		String strError = FunUtil.getErrorInfo(response.getData());
		Toast.makeText(this, strError, Toast.LENGTH_SHORT).show();
	}

	@Override
	public boolean isValidate() {
		// A finishing activity reports itself invalid, which lets callers that check isValidate
		// skip updating a screen that is closing.
		return !isFinishing();
	}
}
