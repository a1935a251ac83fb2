/*
 * Checks that MainActivity registers the device with the backend: device model, OS release and a
 * token id. Success is recorded in the isRegistry preference, and a failed attempt is retried on a
 * later resume. registered reads that preference. device reads what the test backend stored for
 * this app's device id and is null before any registration.
 */
package com.brarivio.palm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.os.Build;

import com.brarivio.palm.App;
import com.brarivio.palm.constant.KeyConstant;
import com.brarivio.palm.constant.URLConstant;
import com.brarivio.palm.utils.SharePreferenceUtil;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** MainActivity registers the device with RegistryBeforeLoginAccountInfo (1003) until the backend has it. */
public class DeviceRegistrationTest extends WorkerTestCase {

	private static boolean registered() {
		return (Boolean) SharePreferenceUtil.getAttributeByKey(App.getInstance(), "brarivio_services_flag_sp",
				KeyConstant.isRegistry, 1);
	}

	private static Map<String, String> device() {
		return backend.state().deviceBeforeLogin(App.getInstance().getDeviceAppId());
	}

	@Test
	public void mainScreenRegistersTheDevice() throws Exception {
		Robolectric.buildActivity(MainActivity.class).setup();
		waitUntil(DeviceRegistrationTest::registered);
		assertEquals(Build.MODEL, device().get("deviceModel"));
		assertEquals(Build.VERSION.RELEASE, device().get("osVersion"));
		assertEquals("Android123455", device().get("appTokenId"));
	}

	@Test
	public void aFailedRegistrationIsSentAgainOnTheNextResumeAndNoMoreOnceDone() throws Exception {
		// A malformed server address makes the first registration fail without reaching the
		// backend.
		URLConstant.SERVER_IP = "http://[bad";
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// The failed attempt must finish before the checks, or an unfinished request could still
		// change them.
		drain();
		assertFalse(registered());
		assertNull(device());

		URLConstant.SERVER_IP = backend.url();
		// Pausing and resuming the activity starts another attempt, now against the real test
		// backend.
		main.pause().resume();
		waitUntil(DeviceRegistrationTest::registered);
		// The stored sn is kept so it can be compared after one more resume, once registration is
		// recorded.
		String sn = device().get("sn");

		main.pause().resume();
		drain();
		assertEquals(sn, device().get("sn"));
	}
}
