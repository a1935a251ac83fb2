/*
 * Tests the free coupon shop list: a first page of ten plans, each row's title and days-left text,
 * and the grab button's label and enabled state by plan status. It also covers the start-date
 * label of a plan not yet started and paging by dragging the custom SwipeRefreshLayout. row binds
 * a row straight from the adapter. drag sends a down, two moves and an up at a fixed x, so the
 * layout decides between load-more and refresh from the drag direction and the list position.
 */
package com.brarivio.palm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brarivio.palm.R;
import com.brarivio.palm.constant.KeyConstant;
import com.brarivio.palm.widget.SwipeRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The free coupon shop (1029): rows by plan status, paging, pull to refresh, a row to its detail. */
public class CouponShopTest extends CouponTestCase {

	private static View row(ListView list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	/** A finger drag on the pull layout from one height to another. */
	private static void drag(SwipeRefreshLayout swipe, float fromY, float toY) {
		// Every event of the drag reuses this one time; only the y value changes from event to
		// event.
		long t = SystemClock.uptimeMillis();
		// Each entry holds an action code and a y value. For example, drag(swipe, 400, 100) sends
		// a down at 400, moves to 250 and then 100, and an up at 100, which is an upward pull.
		float[][] moves = { { MotionEvent.ACTION_DOWN, fromY }, { MotionEvent.ACTION_MOVE, (fromY + toY) / 2 },
				{ MotionEvent.ACTION_MOVE, toY }, { MotionEvent.ACTION_UP, toY } };
		for (float[] m : moves) {
			// The action code goes back to int for obtain; x stays at 100 and meta state at 0.
			swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) m[0], 100, m[1], 0));
		}
	}

	@Test
	public void shopListsThePlans() throws Exception {
		loggedIn("shop_user", "pass1234", "13800001001");
		CouponCardShopActivity shop = openShop();
		ListView list = (ListView) shop.findViewById(R.id.lv_coupon_card_shop);
		// The first page holds ten plans; the paging test below relies on that count.
		assertEquals(10, list.getAdapter().getCount());
		View first = row(list, 0);
		assertEquals("周末电影票立减20元", text(first, R.id.iv_coupon_card_shop_item_title));
		assertTrue(text(first, R.id.tv_coupon_card_shop_item_icon_text).matches("剩余\\d+天"));
	}

	@Test
	public void onlyAStartedPlanCanBeGrabbed() throws Exception {
		loggedIn("shop_states", "pass1234", "13800001002");
		ListView list = (ListView) openShop().findViewById(R.id.lv_coupon_card_shop);
		// CP1001 Start, CP1004 UnStart, CP1005 Terminate, CP1006 Over (stock gone)
		String[][] expected = { { "0", "快抢" }, { "3", "未开始" }, { "4", "已结束" }, { "5", "抢光了" } };
		for (String[] e : expected) {
			View grab = row(list, Integer.parseInt(e[0])).findViewById(R.id.btn_coupon_card_shop_item_grab);
			assertEquals(e[1], ((TextView) grab).getText().toString());
			// Only the grab label may come with an enabled button; the label is also the failure
			// message.
			assertEquals(e[1], "快抢".equals(e[1]), grab.isEnabled());
		}
		View unstarted = row(list, 3);
		// A plan not yet started shows its start-date text ending in the start word instead of the
		// days-left text.
		assertTrue(text(unstarted, R.id.tv_coupon_card_shop_start_date_item_icon_text).endsWith("开抢"));
		assertTrue(shown(unstarted.findViewById(R.id.tv_coupon_card_shop_start_date_item_icon_text)));
		assertFalse(shown(unstarted.findViewById(R.id.tv_coupon_card_shop_item_icon_text)));
	}

	@Test
	public void pullingUpLoadsTheLastPageAndPullingDownStartsAgain() throws Exception {
		loggedIn("shop_pages", "pass1234", "13800001003");
		CouponCardShopActivity shop = openShop();
		ListView list = (ListView) shop.findViewById(R.id.lv_coupon_card_shop);
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) shop.findViewById(R.id.swipe_refresh_coupon_card_shop);
		// Selecting the last row and idling the looper lets the list settle at its bottom, so the
		// upward drag is read as load more.
		list.setSelection(9);
		shadowOf(Looper.getMainLooper()).idle();
		drag(swipe, 400, 100);
		// The second page adds two plans, giving twelve. It is the last page, so the toast appears
		// and pull2load turns off.
		waitUntil(() -> list.getAdapter().getCount() == 12);
		assertEquals("已加载至最后一页！", ShadowToast.getTextOfLatestToast());
		assertFalse(swipe.pull2load);

		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		// A downward drag from the top reloads the first page, which cuts the list back to ten and
		// turns pull2load on again.
		drag(swipe, 100, 400);
		waitUntil(() -> list.getAdapter().getCount() == 10);
		assertTrue(swipe.pull2load);
	}

	@Test
	public void anExpiredLoginGoesToTheLoginScreen() throws Exception {
		loggedIn("shop_expired", "pass1234", "13800001004");
		savePref(KeyConstant.tokenId, "no-longer-valid");
		// Built directly rather than through openShop, because with a rejected token the list
		// never fills and the screen finishes instead.
		CouponCardShopActivity shop = Robolectric.buildActivity(CouponCardShopActivity.class).setup().get();
		waitUntil(shop::isFinishing);
		startedActivity(LoginActivity.class);
		assertNull(pref(KeyConstant.tokenId));
	}
}
