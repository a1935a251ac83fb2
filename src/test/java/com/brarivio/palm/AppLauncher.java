/*
 * Runs as a plain program: main hands the single test to JUnit and exits with 1 if it fails. start
 * points the app at a freshly started StandInServer and fakes the device id, then walks from
 * screen to screen. Each step builds the started activity, lets its looper run, prints its visible
 * texts and takes the next started Intent; the walk ends when a screen starts nothing or after ten
 * screens.
 */
package com.brarivio.palm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarivio.palm.activity.GuideActivity;
import com.brarivio.palm.backend.StandInServer;
import com.brarivio.palm.constant.URLConstant;
import com.brarivio.palm.utils.FileUtil;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command: the stand-in backend on loopback, then the manifest's launcher activity with the real
 * App, following each screen the app starts (a first run passes the guide by tapping its last page), printing what
 * each one shows.
 */
@RunWith(PalmTestRunner.class)
public class AppLauncher {
	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(AppLauncher.class);
		for (Failure f : result.getFailures()) {
			System.err.println(f.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		// a fresh device: no files left by earlier runs under the app's fixed sdcard folders
		FileUtil.deletefile("/mnt/sdcard/abServices/");
		StandInServer backend = new StandInServer().start();
		URLConstant.SERVER_IP = backend.url();
		System.out.println("stand-in backend: " + backend.url());
		Application app = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000017");
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
		// Takes the first launcher match; get(0) throws if the package declares no launcher
		// activity.
		intent.setClassName(app, found.get(0).activityInfo.name);
		// The count caps the walk at ten, so screens that keep starting one another cannot loop
		// forever.
		for (int screens = 0; intent != null && screens < 10; screens++) {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			// setup() runs the lifecycle through resume, as a launch by the system would.
			Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
			settle();
			System.out.println("== " + cls.getSimpleName());
			print(activity.getWindow().getDecorView(), "  ");
			// Started Intents form a queue; each call takes only the oldest one.
			intent = shadowOf(app).getNextStartedActivity();
			// A guide screen waits for the user, so when it starts nothing the walk jumps to its
			// last page and clicks any page view with a click listener.
			if (intent == null && activity instanceof GuideActivity) {
				ViewPager pages = (ViewPager) activity.findViewById(R.id.guide_Pages);
				// For a pager of 4 pages the last index is 3; false skips the scroll animation so
				// the page is current at once.
				pages.setCurrentItem(pages.getAdapter().getCount() - 1, false);
				settle();
				// The pager's children are only the pages it keeps loaded, and every one with a
				// listener is clicked, not just the last.
				for (int i = 0; i < pages.getChildCount(); i++) {
					if (pages.getChildAt(i).hasOnClickListeners()) {
						System.out.println("  (taps the guide's last page)");
						pages.getChildAt(i).performClick();
					}
				}
				intent = shadowOf(app).getNextStartedActivity();
			}
		}
		backend.stop();
	}

	/** Lets the screen's timers fire and the backend's replies arrive. */
	private static void settle() throws InterruptedException {
		// Forty rounds of 50 ms real sleep and 100 ms of looper time: about 2 s of wall time for
		// replies on other threads and 4 s of timers run.
		for (int i = 0; i < 40; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	private static void print(View v, String indent) {
		// Returning here also skips every child of a view that is not visible.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Buttons and edit fields are TextViews too, so they print under their own class names.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println(indent + v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				// The indent is passed on unchanged, so the output is flat, not nested by depth.
				print(g.getChildAt(i), indent);
			}
		}
	}
}
