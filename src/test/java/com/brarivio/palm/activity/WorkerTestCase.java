package com.brarivio.palm.activity;

import com.brarivio.palm.App;
import com.brarivio.palm.AppTestCase;

import framework.bean.Request;
import framework.bean.Response;
import framework.controller.IResponseListener;

import java.util.HashMap;

/** Tests that must see that a request was NOT sent: the command worker is one FIFO thread. */
public abstract class WorkerTestCase extends AppTestCase {

	/** Sends a request now and waits for its answer: by then every request sent before it has been answered. */
	protected static void drain() throws Exception {
		// An array so that the anonymous listener can set it.
		final boolean[] answered = { false };
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("method", "CheckAppVersion");
		params.put("appVersion", App.AppVersion);
		// Queued behind every earlier request on the single FIFO worker.
		App.getInstance().go(1018, new Request(1018, params), new IResponseListener() {
			// Success and error both count: only the arrival of the answer matters.
			public void onSuccess(Response response) {
				answered[0] = true;
			}

			public void onError(Response response) {
				answered[0] = true;
			}

			public void onProcess() {
			}

			public boolean isValidate() {
				return true;
			}
		}, false, false);
		waitUntil(() -> answered[0]);
	}
}
