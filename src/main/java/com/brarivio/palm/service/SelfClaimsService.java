/*
 * Keeps the message poller and the photo upload thread running while started. It cannot be bound,
 * since onBind returns null. Destroying or unbinding stops the poller, but the upload thread keeps
 * running.
 */
package com.brarivio.palm.service;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import java.util.concurrent.Executors;

/**
 * 客户端消息拉取服务
 * */
public class SelfClaimsService extends Service {

	private MsgAsyncTask task;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			// A new poller is made only when none exists or the current one was cancelled or has
			// finished, so repeated start commands do not stack tasks.
			if (task == null || task.isCancelled() || task.isMessageThreadLoginOut()) {
				task = MsgAsyncTask.newInstance(this, true);
				task.setRunAble(true);
				// From Honeycomb on, the task runs on its own pool, so its endless loop does not
				// hold the shared serial AsyncTask executor.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					task.executeOnExecutor(Executors.newCachedThreadPool(),
							new Void[0]);
				} else {
					task.execute(new Void[0]);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		initUploadPhotoService();
		return super.onStartCommand(intent, flags, startId);
	}

	private void initUploadPhotoService() {
		UploadPhotoService consumerService = UploadPhotoService.getInstance(this);
		consumerService.setRunnable(true);
		// A Thread may be started only once, and setDaemon must be called before start.
		if (!consumerService.isAlive()) {
			consumerService.setDaemon(true);
			consumerService.start();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// setRunAble(false) ends the loop, while cancel(true) interrupts its current sleep.
		if (task != null && !task.isCancelled()) {
			task.setRunAble(false);
			task.cancel(true);
		}
	}

	@Override
	public boolean onUnbind(Intent intent) {
		if (task != null) {
			task.setRunAble(false);
			task.cancel(true);
		}
		return super.onUnbind(intent);
	}
}
