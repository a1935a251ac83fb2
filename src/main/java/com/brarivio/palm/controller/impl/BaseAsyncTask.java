/*
 * Abstract AsyncTask with no parameter, progress or result types. It keeps a Context passed in at
 * construction and offers empty onSuccess and onError hooks for subclasses to override.
 */
package com.brarivio.palm.controller.impl;

import android.content.Context;
import android.os.AsyncTask;

import framework.bean.Response;

/**
 * 后台任务父类；应答回调由子类按需覆写
 */
public abstract class BaseAsyncTask extends AsyncTask<Void, Void, Void> {

	private Context context;

	public BaseAsyncTask(Context context) {
		this.context = context;
	}

	public void onSuccess(Response response) {
	}

	public void onError(Response response) {
	}
}
