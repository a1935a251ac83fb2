/*
 * Tests of the app's launch chain, Welcome to Guide to the ad screen to MainActivity, run by
 * advancing the main looper's clock. The first run passes through the guide. A second run, with
 * the guide already seen, goes from Welcome straight to the ad screen, and its button skips the
 * wait. Leaving the ad screen with back and then destroying it must start nothing, even after its
 * delay passes.
 */
package com.brarivio.palm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.brarivio.palm.AppTestCase;
import com.brarivio.palm.R;
import com.brarivio.palm.fragment.MenuFragment;
import com.brarivio.palm.fragment.MenuMainFragment;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The app's start: Welcome → Guide (first run only) → bridge-ad screen → MainActivity with home and side menu. */
public class StartTest extends AppTestCase {

	private static void tapLastGuidePage(GuideActivity guide) {
		ViewPager pages = (ViewPager) guide.findViewById(R.id.guide_Pages);
		// Jumps to the last guide page without smooth scrolling, then idles so the pager lays the
		// page out.
		pages.setCurrentItem(pages.getAdapter().getCount() - 1, false);
		shadowOf(Looper.getMainLooper()).idle();
		// Every child page with a click listener is clicked, so the last page's listener runs
		// without knowing which child holds it.
		for (int i = 0; i < pages.getChildCount(); i++) {
			View page = pages.getChildAt(i);
			if (page.hasOnClickListeners()) {
				page.performClick();
			}
		}
	}

	@Test
	public void firstRunPassesTheGuideThenLaterRunsSkipIt() throws Exception {
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		// One second of clock lets the welcome screen's delay run out.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		GuideActivity guide = startedActivity(GuideActivity.class);
		tapLastGuidePage(guide);
		assertTrue(guide.isFinishing());
		startedActivity(BridageAdsLaunchActivity.class);
		// Three seconds let the ad screen move on to MainActivity by itself.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		MainActivity main = startedActivity(MainActivity.class);
		assertNotNull(main.getSupportFragmentManager().findFragmentById(R.id.main_root_container));
		assertEquals(MenuMainFragment.class, main.getSupportFragmentManager().findFragmentById(R.id.main_root_container).getClass());
		assertEquals(MenuFragment.class, main.getSupportFragmentManager().findFragmentById(R.id.menu_frame).getClass());

		Robolectric.buildActivity(WelcomeActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The ad screen's button goes on without the wait; 1 ms of clock runs the start it posts.
		startedActivity(BridageAdsLaunchActivity.class).findViewById(R.id.btn_bridage_ads_launch).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		startedActivity(MainActivity.class);
	}

	@Test
	public void backOnTheAdScreenLeavesTheApp() {
		ActivityController<BridageAdsLaunchActivity> ads = Robolectric.buildActivity(BridageAdsLaunchActivity.class).setup();
		ads.get().onBackPressed();
		// The ad screen is taken through pause, stop and destroy after back. Three seconds later
		// nothing has been started, so the timed move to MainActivity does not fire.
		ads.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(nextStarted());
	}
}
