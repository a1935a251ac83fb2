/*
 * Base for support-library fragments that inflates a layout, prepares data and builds views in a
 * fixed order, and sends requests through the App with itself as the listener. fragmentManager is
 * captured from the host activity on attach, so subclasses can swap fragments in the activity's
 * containers. A private progress dialog is shown for requests that ask for one. It is dismissed by
 * onSuccess, onError and onDestroy, but not by onProcess.
 */
package com.brarivio.palm.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.brarivio.palm.App;
import com.brarivio.palm.utils.FunUtil;
import com.brarivio.palm.utils.Logger;

import framework.bean.Request;
import framework.bean.Response;
import framework.controller.IResponseListener;

/**
 * 
 * Fragment父类：mLayout由setViewId()生成，之后依次initData()、initView()；
 * go(...)以Fragment自己为监听器，应答回到发出请求的Fragment
 * 
 */
public abstract class AppBaseFragment extends Fragment implements IResponseListener {
	private static final String TAG = "AppBaseFragment";

	protected View mLayout;
	/** 宿主Activity的FragmentManager（子类替换的是Activity布局中的容器） */
	protected FragmentManager fragmentManager;

	/** 通用Dialog */
	private ProgressDialog mProgressDialog = null;

	public abstract int setViewId();

	protected abstract void initData();

	protected abstract void initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState);

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast requires the host to be a FragmentActivity; any other Activity throws
		// ClassCastException here.
		fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself; attaching it here as well would add it twice.
		mLayout = inflater.inflate(setViewId(), container, false);
		// initView读取initData准备的数据（参数、缓存），所以先initData
		initData();
		initView(inflater, container, savedInstanceState);
		return mLayout;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		hideProgress();
	}

	public App getApp() {
		return App.getInstance();
	}

	public void go(int commandID, Request request) {
		// The short form shows no dialog and passes progress id 0, which is never resolved because
		// showProgress is false.
		go(commandID, request, false, 0, false, false);
	}

	public void go(int commandID, Request request, boolean showProgress, int progressId,
			boolean record, boolean resetStack) {
		if (showProgress)
			showProgress(getApp().getResources().getString(progressId));
		Logger.i(TAG, "go with cmdid=" + commandID + ", request: " + request);
		getApp().go(commandID, request, this, false, false);// 默认不记录不清栈
	}

	private void showProgress(String promot) {
		if (mProgressDialog == null) {
			// getActivity() is read only when the dialog is first built, so the first call has to
			// happen while the fragment is attached.
			mProgressDialog = new ProgressDialog(getActivity());
		}
		mProgressDialog.setMessage(promot);
		mProgressDialog.show();
	}

	private void hideProgress() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	@Override
	public void onSuccess(Response response) {
		hideProgress();
	}

	@Override
	public void onError(Response response) {
		hideProgress();
		String strError = FunUtil.getErrorInfo(response.getData());
		// The toast uses the App context rather than the activity, so it can still be shown if the
		// host activity is gone by the time the error arrives.
		Toast.makeText(getApp(), strError, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onProcess() {
	}

	@Override
	public boolean isValidate() {
		// Valid only while the fragment is added and not detached, so callers that check
		// isValidate can skip fragments that are no longer shown.
		return isAdded() && !isDetached();
	}
}
