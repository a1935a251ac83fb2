/*
 * Drives the About page of the side menu under Robolectric and checks what its rows do against the
 * test backend. openAbout builds MainActivity, taps the about entry in the menu fragment, runs the
 * main looper, and returns the fragment that ends up in the main container. FeedbackTest reuses
 * openAbout. One test sets a newer version in the backend state and clears it again in finally, so
 * the other tests see no update.
 */
package com.brarivio.palm.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;

import com.brarivio.palm.AppTestCase;
import com.brarivio.palm.R;
import com.brarivio.palm.fragment.MenuAboutFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** About (side menu): version and silent CheckAppVersion (1018), update, version intro, guide, feedback. */
public class AboutTest extends AppTestCase {

	/** MainActivity, then 关于 in the side menu. */
	static MenuAboutFragment openAbout() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.getSupportFragmentManager().findFragmentById(R.id.menu_frame).getView().findViewById(R.id.menulist_about)
				.performClick();
		// The tap only queues the fragment transaction. Idling the main looper commits it, so the
		// lookup below finds MenuAboutFragment and not the fragment that was there before.
		shadowOf(Looper.getMainLooper()).idle();
		return (MenuAboutFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_root_container);
	}

	@Test
	public void aboutOffersTheNewVersionTheIntroAndTheGuide() throws Exception {
		// The update row compares this backend value with the app's own 1.0.0, so 9.9.9 makes the
		// page offer an update.
		backend.state().set("newestVersion", "9.9.9");
		try {
			View about = openAbout().getView();
			assertEquals("V 1.0.0", text(about, R.id.tv_about_version));
			// The silent version check answers asynchronously, so the label is polled until it
			// names the newer version.
			waitUntil(() -> text(about, R.id.tv_about_update).equals("可更新到V9.9.9"));
			about.findViewById(R.id.ll_about_update).performClick();
			// The upgrade dialog comes after another answer, so the wait needs it both present and
			// showing before its title is read.
			waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
			AlertDialog upgrade = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("软件更新", shadowOf(upgrade).getTitle().toString());
			upgrade.dismiss();

			about.findViewById(R.id.ll_about_version).performClick();
			assertEquals("file:///android_asset/intro.html", started(WebViewActivity.class).getStringExtra("url"));
			about.findViewById(R.id.ll_about_welcome).performClick();
			assertEquals("about", started(GuideActivity.class).getStringExtra("flag"));
		} finally {
			// Resetting in finally keeps the newer version from leaking into later tests, even
			// when an assertion above fails.
			backend.state().set("newestVersion", null);
		}
	}

	@Test
	public void withoutANewVersionUpdateSaysSo() throws Exception {
		View about = openAbout().getView();
		about.findViewById(R.id.ll_about_update).performClick();
		waitUntil(() -> "当前应用已是最新版本！".equals(ShadowToast.getTextOfLatestToast()));
		// With no newer version, the update row falls back to the same current-version text as the
		// version row.
		assertEquals("V 1.0.0", text(about, R.id.tv_about_update));
	}

	@Test
	public void feedbackAsksForLoginFirst() throws Exception {
		openAbout().getView().findViewById(R.id.ll_about_feedback).performClick();
		assertEquals("请登录账号！", ShadowToast.getTextOfLatestToast());
		// No account is logged in here, so the tap must also have started LoginActivity.
		started(LoginActivity.class);
	}
}
