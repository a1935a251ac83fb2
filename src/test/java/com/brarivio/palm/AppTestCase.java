package com.brarivio.palm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.brarivio.palm.backend.StandInServer;
import com.brarivio.palm.constant.URLConstant;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Base of the app's tests: the stand-in backend on loopback, and the app's own start, screens and worker thread. */
@RunWith(PalmTestRunner.class)
public abstract class AppTestCase {
	protected static StandInServer backend;

	@Before
	public void startBackend() throws Exception {
		if (backend == null) {
			backend = new StandInServer().start();
		}
		URLConstant.SERVER_IP = backend.url();
	}

	/** Runs the main looper until done holds: replies come back from the command worker thread. */
	protected static void waitUntil(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!done.call()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The activity that the screen started last, created and resumed as the system would. */
	protected static <T extends Activity> T startedActivity(Class<T> cls) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}
}
