/*
 * Checks which web page AnXinBaoActivity loads for each login state, and that an expired token
 * ends on the login screen. openedPage waits until the activity has put a fragment into its root
 * container, which happens only after the backend has answered. It then checks that the fragment
 * is a WebViewFragment with its own action bar hidden and the screen's title shown. It returns the
 * WebView, so each test can read the last loaded URL from its Robolectric shadow.
 */
package com.brarivio.palm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;

import com.brarivio.palm.AppTestCase;
import com.brarivio.palm.R;
import com.brarivio.palm.backend.BackendState;
import com.brarivio.palm.constant.KeyConstant;
import com.brarivio.palm.fragment.WebViewFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** AnXinBaoActivity asks AuthorityDispatch (1020) for its pages and opens the one for the login state. */
public class AnXinBaoTest extends AppTestCase {

	/** The page the screen opened in its web fragment, once the 1020 answer has arrived. */
	private static WebView openedPage(AnXinBaoActivity screen) throws Exception {
		// The fragment is added only after the asynchronous answer, so the container is polled
		// instead of read at once.
		waitUntil(() -> screen.getSupportFragmentManager().findFragmentById(R.id.anxinbao_root_container) != null);
		Fragment page = screen.getSupportFragmentManager().findFragmentById(R.id.anxinbao_root_container);
		assertEquals(WebViewFragment.class, page.getClass());
		// The fragment's own action bar is hidden; the activity's bar carries the title checked
		// next.
		assertEquals(View.GONE, page.getView().findViewById(R.id.actionbar_webview).getVisibility());
		assertEquals("鑫安心资产", text(screen, R.id.acition_bar_title));
		return (WebView) page.getView().findViewById(R.id.wv_webview);
	}

	@Test
	public void loggedInOpensMyAssets() throws Exception {
		BackendState.Account account = loggedIn("axb_assets", "pass1234", "13900000061");
		AnXinBaoActivity screen = Robolectric.buildActivity(AnXinBaoActivity.class).setup().get();
		// For a logged-in user the assets page gets the account id as its accountId query
		// parameter, taken from the account that loggedIn created.
		assertEquals(backend.url() + "/files/web/AxbSystem/assets.html?accountId=" + account.accountId,
				shadowOf(openedPage(screen)).getLastLoadedUrl());
	}

	@Test
	public void withoutALoginTheLoginGuideOpens() throws Exception {
		AnXinBaoActivity screen = Robolectric.buildActivity(AnXinBaoActivity.class).setup().get();
		assertEquals(backend.url() + "/files/web/AxbSystem/login.html", shadowOf(openedPage(screen)).getLastLoadedUrl());
	}

	@Test
	public void anExpiredLoginIsClearedAndLoginOpens() throws Exception {
		// The backend has no account for this token, which is how the test builds an expired
		// login.
		savePref(KeyConstant.tokenId, "expired-token");
		AnXinBaoActivity screen = Robolectric.buildActivity(AnXinBaoActivity.class).setup().get();
		// Instead of opening a page the activity finishes itself, so the test waits for that
		// before checking what it left behind.
		waitUntil(screen::isFinishing);
		assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
		// The stale token is removed and the isTokenFail flag is set before LoginActivity is
		// started.
		assertNull(pref(KeyConstant.tokenId));
		assertTrue(prefFlag(KeyConstant.isTokenFail));
		startedActivity(LoginActivity.class);
	}
}
