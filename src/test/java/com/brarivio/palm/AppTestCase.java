package com.brarivio.palm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.brarivio.palm.backend.BackendState;
import com.brarivio.palm.backend.StandInServer;
import com.brarivio.palm.constant.KeyConstant;
import com.brarivio.palm.constant.URLConstant;
import com.brarivio.palm.utils.SharePreferenceUtil;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Base of the app's tests: the stand-in backend on loopback, and the app's own start, screens and worker thread. */
@RunWith(PalmTestRunner.class)
public abstract class AppTestCase {
	protected static StandInServer backend;
	protected static final String DEVICE_IMEI = "860000000000017";

	@Before
	public void startBackend() throws Exception {
		// Started once per JVM and kept across tests. Its accounts are shared, so each test uses
		// its own account codes.
		if (backend == null) {
			backend = new StandInServer().start();
		}
		// Reset before every test, since a test may point it elsewhere, such as port 1.
		URLConstant.SERVER_IP = backend.url();
		// the device's IMEI, which WelcomeActivity reads into App.IMEI
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
				.setDeviceId(DEVICE_IMEI);
	}

	/** Runs the main looper until done holds: replies come back from the command worker thread. */
	protected static void waitUntil(Callable<Boolean> done) throws Exception {
		// 15 s wall-clock limit. Each round sleeps 10 ms for the worker thread, then runs what it
		// posted to the main looper.
		long end = System.currentTimeMillis() + 15000;
		while (!done.call()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** A new account in the backend, not logged in on the device. */
	protected static BackendState.Account account(String accountCode, String password, String phone) {
		BackendState.Account account = backend.state().addAccount(accountCode);
		account.accountName = accountCode;
		account.password = password;
		account.phone = phone;
		return account;
	}

	/**
	 * A new account in the backend, logged in on this device: the token issued and the login stored as
	 * LoginActivity stores it (the login screen itself has its own test).
	 */
	protected static BackendState.Account loggedIn(String accountCode, String password, String phone) {
		BackendState.Account account = account(accountCode, password, phone);
		// The same keys LoginActivity stores; here maskAccountCode is just the plain account code.
		String[][] login = { { KeyConstant.tokenId, backend.state().issueToken(account) },
				{ KeyConstant.accountId, account.accountId }, { KeyConstant.accountName, account.accountName },
				{ KeyConstant.accountCode, accountCode }, { KeyConstant.maskAccountCode, accountCode },
				{ KeyConstant.personalMobileNo, phone } };
		for (String[] kv : login) {
			savePref(kv[0], kv[1]);
		}
		// false so the app does not treat the stored token as failed.
		savePref(KeyConstant.isTokenFail, false);
		return account;
	}

	/** The login store (brarivio_services_user_sp). */
	protected static String pref(String key) {
		return (String) SharePreferenceUtil.getAttributeByKey(RuntimeEnvironment.getApplication(), "brarivio_services_user_sp", key, 0);
	}

	protected static boolean prefFlag(String key) {
		return (Boolean) SharePreferenceUtil.getAttributeByKey(RuntimeEnvironment.getApplication(), "brarivio_services_user_sp", key, 1);
	}

	protected static void savePref(String key, Object value) {
		SharePreferenceUtil.saveOrUpdateAttribute(RuntimeEnvironment.getApplication(), "brarivio_services_user_sp", key, value);
	}

	protected static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	protected static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** The next activity Intent the app started; null when none. */
	protected static Intent nextStarted() {
		// Each call removes one Intent, so calling this consumes the Intent started() would check.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The Intent the screen started last, for cls: only the Intent is checked. */
	protected static Intent started(Class<?> cls) {
		Intent intent = nextStarted();
		assertNotNull("no activity started", intent);
		// Only the class name is compared; extras are not.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** The activity that the screen started last, created and resumed as the system would. */
	protected static <T extends Activity> T startedActivity(Class<T> cls) {
		// setup takes the activity through create, start and resume.
		return Robolectric.buildActivity(cls, started(cls)).setup().get();
	}
}
