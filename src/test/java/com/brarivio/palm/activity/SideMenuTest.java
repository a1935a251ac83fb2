/*
 * Tests of the side menu hosted in MainActivity, driven through the head icon on the current
 * content fragment's action bar. content returns the fragment in the main container. menuOpen
 * reports whether the menu frame is shown. choose opens the menu, taps an item and idles the main
 * looper so the page swap completes. App.accountLogout is a static flag that the account item sets
 * when no one is logged in. The @After method clears it so it does not carry into later tests.
 */
package com.brarivio.palm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarivio.palm.App;
import com.brarivio.palm.AppTestCase;
import com.brarivio.palm.R;
import com.brarivio.palm.constant.KeyConstant;
import com.brarivio.palm.fragment.MenuAboutFragment;
import com.brarivio.palm.fragment.MenuAccountFragment;
import com.brarivio.palm.fragment.MenuMainFragment;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The side menu (MenuFragment): login state, and the page it puts in MainActivity's content. */
public class SideMenuTest extends AppTestCase {

	@After
	public void clearLogoutFlag() {
		App.accountLogout = false;
	}

	private static Fragment content(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.main_root_container);
	}

	private static boolean menuOpen(MainActivity main) {
		// isShown is true only when the view and all its ancestors are visible, so it reflects the
		// menu frame as actually displayed.
		return main.findViewById(R.id.menu_frame).isShown();
	}

	/** The head icon at the left of the current page's action bar. */
	private static void tapHeadIcon(MainActivity main) {
		// The icon is looked up in the current content fragment, so after a page swap it is the
		// new page's icon.
		content(main).getView().findViewById(R.id.acition_bar_left).performClick();
	}

	private static void choose(MainActivity main, int item) {
		tapHeadIcon(main);
		assertTrue(menuOpen(main));
		main.findViewById(item).performClick();
		// Idling lets the content fragment transaction and the menu closing finish before the
		// caller checks them.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void headIconOpensTheMenuWhoseItemsSwapThePage() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertFalse(menuOpen(main));
		tapHeadIcon(main);
		assertTrue(menuOpen(main));
		// A second tap on the head icon closes the menu again.
		tapHeadIcon(main);
		assertFalse(menuOpen(main));

		choose(main, R.id.menulist_about);
		assertEquals(MenuAboutFragment.class, content(main).getClass());
		assertFalse(menuOpen(main));
		choose(main, R.id.menulist_home);
		assertEquals(MenuMainFragment.class, content(main).getClass());
		assertFalse(menuOpen(main));

		tapHeadIcon(main);
		main.findViewById(R.id.ll_menu_login_register).performClick();
		startedActivity(LoginActivity.class);
	}

	@Test
	public void myAccountNeedsALogin() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		choose(main, R.id.menulist_account);
		// Without a login, the account item shows a toast, sets the flag and finishes
		// MainActivity. The content page stays as it was, and the login screen is started.
		assertEquals("请登录账号！", ShadowToast.getTextOfLatestToast());
		assertTrue(App.accountLogout);
		assertTrue(main.isFinishing());
		assertEquals(MenuMainFragment.class, content(main).getClass());
		startedActivity(LoginActivity.class);

		loggedIn("menu_account", "pass1234", "13900000031");
		// The first MainActivity is finishing, so after logging in a new one is built.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		choose(main, R.id.menulist_account);
		assertEquals(MenuAccountFragment.class, content(main).getClass());
		assertFalse(menuOpen(main));
		assertFalse(main.isFinishing());
	}

	@Test
	public void loggedInShowsTheAccountAndHeadImageUntilTheTokenFails() throws Exception {
		loggedIn("menu_name", "pass1234", "13900000032");
		// The stored photo URL points at an image on the backend, which the menu loads into the
		// head image.
		savePref(KeyConstant.photoUrl, backend.url() + "/files/web/share.png");
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		TextView name = (TextView) main.findViewById(R.id.tv_menu_accountname);
		View login = main.findViewById(R.id.ll_menu_login_register);
		final ImageView head = (ImageView) main.findViewById(R.id.iv_menu_head);
		assertEquals("menu_name", name.getText().toString());
		assertEquals(View.VISIBLE, name.getVisibility());
		assertEquals(View.GONE, login.getVisibility());
		// The wait needs a BitmapDrawable 96 pixels wide, so a default or placeholder drawable
		// from before the download does not end it.
		waitUntil(() -> head.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 96);

		// The token-fail flag is stored and the activity goes through pause and resume. The menu
		// then switches back to the login entry and hides the account name.
		savePref(KeyConstant.isTokenFail, true);
		controller.pause().resume();
		assertEquals(View.GONE, name.getVisibility());
		assertEquals(View.VISIBLE, login.getVisibility());
	}
}
