package com.brarivio.palm.selfclaims;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.brarivio.palm.backend.ClaimsUploadMethods;
import com.brarivio.palm.bean.PhotoBean;
import com.brarivio.palm.dao.PhotoDao;
import com.brarivio.palm.service.MsgAsyncTask;
import com.brarivio.palm.service.SelfClaimsService;
import com.brarivio.palm.service.UploadPhotoService;

import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

/**
 * The claims' background work: SelfClaimsService (which Robolectric only records as started) is created and given
 * its start command here, so its upload thread and message task run for real; both are stopped after each test.
 */
public abstract class ClaimsServiceTestCase extends CaseFlowTestCase {
	private ServiceController<SelfClaimsService> service;

	protected static byte[] bytes(int length) {
		byte[] bytes = new byte[length];
		// Seeded with the length, so the same length always gives the same bytes from run to run.
		new Random(length).nextBytes(bytes);
		return bytes;
	}

	/** The photo's row as the table now holds it; null once deleted. */
	protected static PhotoBean row(PhotoBean photo) throws Exception {
		HashMap<String, Object> attr = new HashMap<String, Object>();
		attr.put("photoName", photo.getPhotoName());
		List<PhotoBean> rows = new PhotoDao().queryByAttr(attr);
		return rows.isEmpty() ? null : rows.get(0);
	}

	protected static ClaimsUploadMethods uploads() {
		return ClaimsUploadMethods.of(backend);
	}

	/** Runs the service that the screen started. */
	protected SelfClaimsService startService(Activity screen) {
		// The screen only asked for the service; this takes its intent and checks that it names
		// SelfClaimsService.
		Intent intent = shadowOf(screen).getNextStartedService();
		assertEquals(SelfClaimsService.class.getName(), intent.getComponent().getClassName());
		// Flags 0, start id 1.
		service = Robolectric.buildService(SelfClaimsService.class, intent).create().startCommand(0, 1);
		return service.get();
	}

	@After
	public void stopBackground() throws Exception {
		if (service != null) {
			service.destroy();
		}
		UploadPhotoService upload = UploadPhotoService.instance;
		if (upload != null) {
			upload.setRunnable(false);
			// One interrupt can land outside a wait, so it is repeated every 20 ms until the
			// thread has ended.
			while (upload.isAlive()) {
				upload.interrupt();
				upload.join(20);
			}
			// Cleared so the ended thread does not stay in the static field for the next test.
			UploadPhotoService.instance = null;
		}
		// 消息任务被中断后还要再睡一次：中断到它退出为止
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			while (runs(thread, MsgAsyncTask.class.getName())) {
				thread.interrupt();
				Thread.sleep(20);
			}
		}
	}

	private static boolean runs(Thread thread, String className) {
		for (StackTraceElement frame : thread.getStackTrace()) {
			if (frame.getClassName().equals(className)) {
				return true;
			}
		}
		return false;
	}
}
