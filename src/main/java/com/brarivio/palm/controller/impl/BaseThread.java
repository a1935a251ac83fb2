/*
 * Abstract Thread that keeps a Context for subclasses, exposed through getContext, and offers
 * empty onSuccess and showProgress hooks to override.
 */
package com.brarivio.palm.controller.impl;

import android.content.Context;

import framework.bean.Response;

/**
 * 后台线程父类；应答回调和进度显示由子类按需覆写
 */
public abstract class BaseThread extends Thread {

	private Context context;

	public BaseThread(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public void onSuccess(Response response) {
	}

	public void showProgress() {
	}
}
