/*
 * Checks the my-account page of the side menu against BackendState. openMyAccount, shared by the
 * other account tests, builds the main screen, taps the account item and waits until the level
 * text is filled or the screen closes. tapEntry clicks a list position and asserts which screen
 * started. The cases check the summary and entries 0 to 7, the entries that need a bound identity,
 * and an expired token.
 */
package com.brarivio.palm.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brarivio.palm.AppTestCase;
import com.brarivio.palm.R;
import com.brarivio.palm.activity.AccountBindCardActiviy;
import com.brarivio.palm.activity.AccountCardPackageActivity;
import com.brarivio.palm.activity.AccountFormActivity;
import com.brarivio.palm.activity.AccountSafetyActivity;
import com.brarivio.palm.activity.LoginActivity;
import com.brarivio.palm.activity.MainActivity;
import com.brarivio.palm.activity.MyPropertyActivity;
import com.brarivio.palm.activity.WebViewActivity;
import com.brarivio.palm.backend.BackendState;
import com.brarivio.palm.constant.KeyConstant;
import com.brarivio.palm.fragment.MenuAccountFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** My account from the side menu: the account summary (1007), its entries, and an expired token (92). */
public class MyAccountTest extends AppTestCase {

	/** The main screen, side menu → "my account"; returns the account fragment once the 1007 reply is shown. */
	static MenuAccountFragment openMyAccount() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.menulist_account).performClick();
		// Idling runs the fragment transaction the click committed, so findFragmentById can find
		// it.
		shadowOf(Looper.getMainLooper()).idle();
		MenuAccountFragment account = (MenuAccountFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_root_container);
		TextView level = (TextView) account.getView().findViewById(R.id.tv_account_lv);
		// An empty level text means the reply is not shown yet; a finishing main screen ends the
		// wait too, so callers get the fragment either way.
		waitUntil(() -> level.length() > 0 || main.isFinishing());
		return account;
	}

	/** Taps the entry; the Intent it started, which must be for cls (null: none). */
	private static Intent tapEntry(MenuAccountFragment account, int position, Class<?> cls) {
		ListView list = (ListView) account.getView().findViewById(R.id.lv_account);
		list.performItemClick(null, position, position);
		// With cls null nothing is asserted, and whatever started, possibly null, is returned for
		// the caller to check.
		return cls == null ? nextStarted() : started(cls);
	}

	@Test
	public void summaryFromTheBackendAndEachEntryOpensItsScreen() throws Exception {
		BackendState.Account me = loggedIn("myacct01", "pass123a", "13800000101");
		// The points come back grouped as 6,000 on screen and stored as 6000 under exchangePoint.
		me.points = 6000;
		// identity bound at login
		savePref(KeyConstant.memberId, "M" + me.accountId);
		MenuAccountFragment account = openMyAccount();
		View v = account.getView();
		// The shown user keeps the first and last characters of the 8-character code, with 6 stars
		// between.
		assertEquals("m******1", text(v, R.id.tv_account_user));
		assertEquals("6,000", text(v, R.id.tv_account_integral));
		assertEquals("金卡会员", text(v, R.id.tv_account_lv));
		assertEquals(View.VISIBLE, v.findViewById(R.id.iv_account_card).getVisibility());
		assertEquals("6000", pref(KeyConstant.exchangePoint));

		// Entry 0 opens binding with isLogin set.
		assertTrue(tapEntry(account, 0, AccountBindCardActiviy.class).getExtras().getBoolean("isLogin"));
		String points = tapEntry(account, 1, WebViewActivity.class).getStringExtra("url");
		assertTrue(points.contains("target=ExchangePoint.ExchangePointDetail"));
		// The points page url carries the stored token.
		assertTrue(points.contains("tokenId=" + pref(KeyConstant.tokenId)));
		tapEntry(account, 2, AccountFormActivity.class);
		tapEntry(account, 3, AccountCardPackageActivity.class);
		assertTrue(tapEntry(account, 4, WebViewActivity.class).getStringExtra("url").contains("target=MemberCard.MemberCardPage"));
		tapEntry(account, 5, AccountSafetyActivity.class);
		tapEntry(account, 6, MyPropertyActivity.class);
		// Entry 7 starts nothing and only shows a toast.
		assertNull(tapEntry(account, 7, null));
		assertEquals("功能暂未开放!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withoutIdentityTheBoundEntriesAskForBinding() throws Exception {
		loggedIn("myacct02", "pass123a", "13800000102");
		MenuAccountFragment account = openMyAccount();
		// Without a stored memberId entries 1 to 4 send to binding instead, each with the same
		// toast; each check reads the latest toast.
		for (int position : new int[] { 1, 2, 3, 4 }) {
			tapEntry(account, position, AccountBindCardActiviy.class);
			assertEquals("需要绑定身份信息!", ShadowToast.getTextOfLatestToast());
		}
		assertEquals("普通会员", text(account.getView(), R.id.tv_account_lv));
	}

	@Test
	public void expiredTokenIsClearedAndLoginOpens() throws Exception {
		loggedIn("myacct03", "pass123a", "13800000103");
		MainActivity main = (MainActivity) openMyAccount().getActivity();
		// the session ends on the server; the user goes to "about" and back to "my account"
		backend.state().forgetToken(pref(KeyConstant.tokenId));
		// Going to about and back sends the account request again, now with the forgotten token.
		main.findViewById(R.id.menulist_about).performClick();
		main.findViewById(R.id.menulist_account).performClick();
		waitUntil(main::isFinishing);
		assertNull(pref(KeyConstant.tokenId));
		// Besides clearing the token, the app sets isTokenFail.
		assertTrue(prefFlag(KeyConstant.isTokenFail));
		started(LoginActivity.class);
	}
}
