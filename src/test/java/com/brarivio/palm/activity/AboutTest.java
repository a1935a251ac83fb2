package com.brarivio.palm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brarivio.palm.AppTestCase;
import com.brarivio.palm.R;
import com.brarivio.palm.fragment.MenuAboutFragment;
import com.brarivio.palm.fragment.WebViewFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** About (side menu): version and silent CheckAppVersion (1018), update, version intro, guide, help, feedback. */
public class AboutTest extends AppTestCase {

	/** MainActivity, then 关于 in the side menu. */
	static MenuAboutFragment openAbout() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.getSupportFragmentManager().findFragmentById(R.id.menu_frame).getView().findViewById(R.id.menulist_about)
				.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return (MenuAboutFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_root_container);
	}

	private static String text(View about, int id) {
		return ((TextView) about.findViewById(id)).getText().toString();
	}

	private static Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void aboutOffersTheNewVersionTheIntroTheGuideAndHelp() throws Exception {
		backend.state().set("newestVersion", "9.9.9");
		try {
			MenuAboutFragment fragment = openAbout();
			View about = fragment.getView();
			assertEquals("V 1.0.0", text(about, R.id.tv_about_version));
			waitUntil(() -> text(about, R.id.tv_about_update).equals("可更新到V9.9.9"));
			about.findViewById(R.id.ll_about_update).performClick();
			waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
			AlertDialog upgrade = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("软件更新", shadowOf(upgrade).getTitle().toString());
			upgrade.dismiss();

			about.findViewById(R.id.ll_about_version).performClick();
			Intent intro = next();
			assertEquals(WebViewActivity.class.getName(), intro.getComponent().getClassName());
			assertEquals("file:///android_asset/intro.html", intro.getStringExtra("url"));
			about.findViewById(R.id.ll_about_welcome).performClick();
			Intent guide = next();
			assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
			assertEquals("about", guide.getStringExtra("flag"));
			about.findViewById(R.id.ll_about_help).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(fragment.getActivity().getSupportFragmentManager()
					.findFragmentById(R.id.my_fragment_menu_about) instanceof WebViewFragment);
		} finally {
			backend.state().set("newestVersion", null);
		}
	}

	@Test
	public void withoutANewVersionUpdateSaysSo() throws Exception {
		View about = openAbout().getView();
		about.findViewById(R.id.ll_about_update).performClick();
		waitUntil(() -> "当前应用已是最新版本！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("V 1.0.0", text(about, R.id.tv_about_update));
	}

	@Test
	public void feedbackAsksForLoginFirst() throws Exception {
		openAbout().getView().findViewById(R.id.ll_about_feedback).performClick();
		assertEquals("请登录账号！", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
	}
}
