/*
 * Tests the request path the screens use. App.go sends a CheckAppVersion request tagged 1018, and
 * the listener records which callback ran and whether it ran on the main looper. A parsed answer
 * reaches onSuccess as a CheckAppVersionBean. A backend exception reaching the client as code 500,
 * an unparseable body and a malformed server address each reach onError instead. After each test,
 * the core backend methods are registered again to undo handlers a test replaced.
 */
package framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brarivio.palm.App;
import com.brarivio.palm.AppTestCase;
import com.brarivio.palm.backend.CoreMethods;
import com.brarivio.palm.bean.CheckAppVersionBean;
import com.brarivio.palm.constant.URLConstant;
import com.priraro.common.CryptoUtils;

import framework.bean.HttpResult;
import framework.bean.Request;
import framework.bean.Response;
import framework.controller.IResponseListener;

import java.util.HashMap;
import java.util.UUID;

import org.junit.After;
import org.junit.Test;

/** A request sent as a screen sends it: App.go → CommandExecutor → the registered model → HttpUtil → the backend. */
public class RequestPathTest extends AppTestCase {

	/**
	 * Keeps the last response given to each callback and whether that callback ran on the main
	 * looper.
	 */
	static class Listener implements IResponseListener {
		Response success;
		Response error;
		boolean onMainThread;

		public void onSuccess(Response response) {
			success = response;
			onMainThread = Looper.myLooper() == Looper.getMainLooper();
		}

		public void onError(Response response) {
			error = response;
			onMainThread = Looper.myLooper() == Looper.getMainLooper();
		}

		public boolean isValidate() {
			return true;
		}

		public void onProcess() {
		}
	}

	/**
	 * JUnit makes a new test instance for each test, so every test starts with an empty listener.
	 */
	private final Listener listener = new Listener();

	@After
	public void restore() {
		CoreMethods.register(backend);
	}

	/**
	 * Builds the parameters a screen sends for CheckAppVersion, then waits for either callback and
	 * requires that it ran on the main thread.
	 */
	private void checkAppVersion() throws Exception {
		String sn = UUID.randomUUID().toString();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("method", "CheckAppVersion");
		params.put("platformId", App.platformId);
		params.put("sn", sn);
		// The hash covers the random sn, the method name and the platform id, so it differs for
		// every request.
		params.put("hashcode", CryptoUtils.generateSNHash(sn, "CheckAppVersion", App.platformId));
		params.put("deviceAppId", App.getInstance().getDeviceAppId());
		params.put("mode", "json");
		params.put("deviceType", "Android");
		params.put("appVersion", App.AppVersion);
		App.getInstance().go(1018, new Request(1018, params), listener, false, false);
		waitUntil(() -> listener.success != null || listener.error != null);
		assertTrue(listener.onMainThread);
	}

	@Test
	public void parsedBeanReachesTheListenerOnTheMainThread() throws Exception {
		// Set before the request and cleared in finally, so the version does not stay on the
		// shared backend.
		backend.state().set("newestVersion", "9.9.9");
		try {
			checkAppVersion();
		} finally {
			backend.state().set("newestVersion", null);
		}
		assertNull(listener.error);
		assertEquals(1018, listener.success.getTag());
		CheckAppVersionBean bean = (CheckAppVersionBean) listener.success.getData();
		assertEquals(200, bean.getCode());
		assertEquals("9.9.9", bean.getAppVersion());
	}

	@Test
	public void manifestWithoutChannelSendsTheDefaultChannel() {
		App app = App.getInstance();
		// Removes appChannel from the meta-data Robolectric serves for the package; the parameters
		// then fall back to channel "0".
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
				.remove("appChannel");
		assertEquals("0", URLConstant.getParameter().get("appChannel"));
	}

	@Test
	public void non200AnswerReachesOnError() throws Exception {
		// The handler throws, and the error callback receives an HttpResult with code 500.
		backend.register("CheckAppVersion", call -> {
			throw new IllegalStateException("down");
		});
		checkAppVersion();
		assertEquals(1018, listener.error.getTag());
		assertEquals(500, ((HttpResult) listener.error.getData()).getCode());
	}

	@Test
	public void bodyThatDoesNotParseReachesOnError() throws Exception {
		// An HTML body fails to parse, so only onError runs.
		backend.register("CheckAppVersion", call -> "<html>maintenance</html>");
		checkAppVersion();
		assertNotNull(listener.error);
		assertNull(listener.success);
	}

	@Test
	public void thrownExceptionReachesOnError() throws Exception {
		// A host that cannot be parsed makes the request throw before any answer exists, so the
		// error carries no data.
		URLConstant.SERVER_IP = "http://[bad";
		checkAppVersion();
		assertNotNull(listener.error);
		assertNull(listener.error.getData());
	}
}
