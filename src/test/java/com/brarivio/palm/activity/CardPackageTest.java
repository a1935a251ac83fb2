/*
 * Exercises the card package screen against seeded coupon orders. Switching tabs filters the rows
 * by status. An empty tab shows one placeholder row that opens nothing. An account without coupons
 * gets the no-data layout instead of tabs and list. An expired token leads to login. The helpers
 * read the adapter's CardPackage items directly, so the assertions check the data the list holds
 * rather than rendered text.
 */
package com.brarivio.palm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.brarivio.palm.R;
import com.brarivio.palm.bean.CardPackage;
import com.brarivio.palm.constant.KeyConstant;
import com.brarivio.palm.constant.URLConstant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** My card package (1030): usable / used / expired tabs, a placeholder row for an empty tab, a row to its detail (1031). */
public class CardPackageTest extends CouponTestCase {

	/** The card package as My account starts it (no extras). */
	private static AccountCardPackageActivity openCardPackage() {
		return Robolectric.buildActivity(AccountCardPackageActivity.class).setup().get();
	}

	private static ListView list(AccountCardPackageActivity cards) {
		return (ListView) cards.findViewById(R.id.lv_card_package_list);
	}

	private static CardPackage card(AccountCardPackageActivity cards, int i) {
		return (CardPackage) list(cards).getAdapter().getItem(i);
	}

	@Test
	public void theTabsSplitTheCouponsAndARowOpensItsDetail() throws Exception {
		// coupon_demo holds a used CP1003, an expired CP1011 and a usable CP1008 (data/coupon/orders.json)
		loggedIn("coupon_demo", "pass1234", "13800004001");
		AccountCardPackageActivity cards = openCardPackage();
		// The wait requires exactly one row that carries a plan id: the usable CP1008 that the
		// default tab shows once the answer has arrived.
		waitUntil(() -> list(cards).getAdapter().getCount() == 1 && card(cards, 0).getPlanId() != null);
		assertEquals("CP1008", card(cards, 0).getPlanId());
		cards.findViewById(R.id.tv_has_use).performClick();
		// No wait follows the tab taps, so the test expects each tab to refilter the list already
		// fetched rather than ask the backend again.
		assertEquals("CP1003", card(cards, 0).getPlanId());
		cards.findViewById(R.id.tv_has_cancel).performClick();
		assertEquals("CP1011", card(cards, 0).getPlanId());

		// Asking the adapter for a fresh row with a null convertView gives a bound row without
		// needing the ListView to lay it out.
		View row = list(cards).getAdapter().getView(0, null, list(cards));
		// The validity line must hold two dates in four-digit-year, two-digit-month, two-digit-day
		// form, joined by the fixed words.
		assertTrue(((TextView) row.findViewById(R.id.tv_account_card_package_item_time)).getText().toString().matches(
				"有效期 \\d{4}-\\d{2}-\\d{2} 至 \\d{4}-\\d{2}-\\d{2}"));
		// Read before the tap, because these values are then compared against the detail's intent
		// extra, its JavaScript call and the clipboard.
		String orderId = card(cards, 0).getOrderId();
		String number = card(cards, 0).getCouponDecryptNumber();
		list(cards).performItemClick(null, 0, 0);
		WebViewCouponActivity detail = startedActivity(WebViewCouponActivity.class);
		assertEquals(orderId, detail.getIntent().getStringExtra("orderId"));
		assertTrue(pageLoaded(detail).contains("function setCouponInfo"));
		WebView web = (WebView) detail.findViewById(R.id.wv_webview_coupon_order_detail_act);
		String js = shadowOf(web).getLastLoadedUrl();
		// Opened from the package, the setCouponInfo call carries the plan and the order and ends
		// with a true flag; a shop detail ends with false instead.
		assertTrue(js, js.contains("CP1011") && js.contains(orderId) && js.endsWith("', true)"));
		// the page's copy link for the coupon number
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "copytext://" + number);
		assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
		assertEquals(number, ((ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
	}

	@Test
	public void anEmptyTabShowsOnePlaceholderRowThatOpensNothing() throws Exception {
		loggedIn("package_one", "pass1234", "13800004002");
		// The account first claims CP1012 through the detail button, which gives it one usable
		// coupon and nothing used.
		WebViewCouponActivity detail = openDetail("CP1012");
		pageLoaded(detail);
		detail.findViewById(R.id.test_btn1_coupon_detail).performClick();
		// The claim opens its result screen only after the backend answers, so a started activity
		// marks the claim as stored.
		waitUntil(() -> nextStarted() != null);

		AccountCardPackageActivity cards = openCardPackage();
		waitUntil(() -> card(cards, 0).getPlanId() != null);
		cards.findViewById(R.id.tv_can_use).performClick();
		// The usable tab now holds the claimed plan, while the used tab below has nothing.
		assertEquals("CP1012", card(cards, 0).getPlanId());
		cards.findViewById(R.id.tv_has_use).performClick();
		assertEquals(1, list(cards).getAdapter().getCount());
		// An empty tab still shows exactly one row, whose item has status nodata; tapping it must
		// start no screen.
		assertEquals("nodata", card(cards, 0).getStatus());
		list(cards).performItemClick(null, 0, 0);
		assertNull(nextStarted());
	}

	@Test
	public void aTabTappedWhenTheListCouldNotBeFetchedShowsThePlaceholder() throws Exception {
		loggedIn("package_offline", "pass1234", "13800004005");
		// Nothing listens on port 1 of the loopback address, so the list request fails.
		URLConstant.SERVER_IP = "http://127.0.0.1:1";
		AccountCardPackageActivity cards = openCardPackage();
		// The failure is reported by a toast, so any toast means the request has ended.
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		cards.findViewById(R.id.tv_has_use).performClick();
		// Even with no list fetched, a tab shows the single placeholder row.
		assertEquals(1, list(cards).getAdapter().getCount());
		assertEquals("nodata", card(cards, 0).getStatus());
	}

	@Test
	public void anAccountWithoutCouponsSeesTheNoDataView() throws Exception {
		loggedIn("package_none", "pass1234", "13800004003");
		AccountCardPackageActivity cards = openCardPackage();
		waitUntil(() -> shown(cards.findViewById(R.id.ll_account_card_package_nodata)));
		assertFalse(shown(cards.findViewById(R.id.ll_card_package_type)));
		assertFalse(shown(cards.findViewById(R.id.swipe_refresh_card_package_list)));
	}

	@Test
	public void anExpiredLoginGoesToTheLoginScreen() throws Exception {
		loggedIn("package_expired", "pass1234", "13800004004");
		// The token is swapped after login for one the backend rejects, so the screen's request
		// meets an expired login.
		savePref(KeyConstant.tokenId, "no-longer-valid");
		AccountCardPackageActivity cards = openCardPackage();
		waitUntil(cards::isFinishing);
		started(LoginActivity.class);
	}
}
