/*
 * Covers claiming a coupon from its detail screen. A successful claim opens ReceiveResultActivity,
 * whose buttons share, start the shop again while closing the screens that led there, or open the
 * card package. A plan limited to one per person refuses a second claim on the same screen and
 * disables the button on a new one. claim taps the detail's claim button, waits until the
 * application has a started activity queued, and returns that screen as the result.
 */
package com.brarivio.palm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.Button;
import android.widget.ListView;

import com.brarivio.palm.R;
import com.brarivio.palm.bean.CardPackage;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Claiming a coupon (1033) from its detail, and the claim result screen. */
public class ClaimCouponTest extends CouponTestCase {

	private static ReceiveResultActivity claim(WebViewCouponActivity detail) throws Exception {
		detail.findViewById(R.id.test_btn1_coupon_detail).performClick();
		// The claim goes to the backend first, so the result screen exists only after the answer.
		waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return startedActivity(ReceiveResultActivity.class);
	}

	@Test
	public void aClaimShowsItsResultThatSharesAndOpensTheShopAgain() throws Exception {
		loggedIn("claim_user", "pass1234", "13800003001");
		CouponCardShopActivity shop = openShop();
		((ListView) shop.findViewById(R.id.lv_coupon_card_shop)).performItemClick(null, 8, 8);
		// Row 8 of the shop's first page is the plan whose title the result text must name.
		WebViewCouponActivity detail = startedActivity(WebViewCouponActivity.class);
		pageLoaded(detail);
		ReceiveResultActivity result = claim(detail);
		assertTrue(shown(result.findViewById(R.id.ll_receiveresult_sucess)));
		assertTrue(text(result, R.id.tv_receive_result_sucess_desc).contains("健身房体验周卡"));

		// Share opens a list dialog; picking its first entry must end in the success toast.
		result.findViewById(R.id.btn_receiveresult_sucess_share).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

		result.findViewById(R.id.btn_receiveresult_sucess_again).performClick();
		// Again closes the result, the detail and the shop it came from, then starts a new shop.
		assertTrue(result.isFinishing() && detail.isFinishing() && shop.isFinishing());
		startedActivity(CouponCardShopActivity.class);
	}

	@Test
	public void aPlanLimitedToOneIsNotClaimedTwice() throws Exception {
		loggedIn("claim_twice", "pass1234", "13800003002");
		WebViewCouponActivity detail = openDetail("CP1010");
		pageLoaded(detail);
		claim(detail);

		// A second tap on the same detail asks for the same plan again.
		detail.findViewById(R.id.test_btn1_coupon_detail).performClick();
		waitUntil(() -> shown(detail.findViewById(R.id.tv_webview_coupon_detail_no_network_text)));
		// The refusal replaces the page: it is shown in the no-network text view and the web view
		// is hidden.
		assertEquals("您已领取过该券，每人限领1张", text(detail, R.id.tv_webview_coupon_detail_no_network_text));
		assertFalse(shown(detail.findViewById(R.id.wv_webview_coupon_order_detail_act)));

		WebViewCouponActivity again = openDetail("CP1010");
		pageLoaded(again);
		// A detail opened afresh for the plan already shows the grabbed label with the button
		// disabled, so no second request can be made.
		assertEquals("已抢过", ((Button) again.findViewById(R.id.test_btn1_coupon_detail)).getText().toString());
		assertFalse(again.findViewById(R.id.test_btn1_coupon_detail).isEnabled());
	}

	@Test
	public void myCardPackageOpensAlsoWhenTheShopWasNeverOpened() throws Exception {
		loggedIn("claim_package", "pass1234", "13800003003");
		// No shop is opened in this test, so the shop instance cleared before each test stays
		// null; the package button must still work.
		WebViewCouponActivity detail = openDetail("CP1002");
		pageLoaded(detail);
		ReceiveResultActivity result = claim(detail);
		result.findViewById(R.id.btn_receiveresult_sucess_iofo).performClick();
		// The package button closes the result and the detail before starting
		// AccountCardPackageActivity.
		assertTrue(result.isFinishing() && detail.isFinishing());

		AccountCardPackageActivity cards = startedActivity(AccountCardPackageActivity.class);
		ListView list = (ListView) cards.findViewById(R.id.lv_card_package_list);
		// The package loads asynchronously; the wait needs the single row with status A before its
		// plan is checked.
		waitUntil(() -> list.getAdapter().getCount() == 1 && "A".equals(((CardPackage) list.getAdapter().getItem(0)).getStatus()));
		assertEquals("CP1002", ((CardPackage) list.getAdapter().getItem(0)).getPlanId());
	}
}
