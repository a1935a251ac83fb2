/*
 * Checks the order centre list. Orders are added to the backend account, the list screen is
 * opened, and its rows are read through the adapter. More pages are loaded by a simulated finger
 * drag. The detail URL an order opens is checked with its placeholders filled from the token, the
 * encoded account id and the device id. With five orders, the first page shows EXT5 down to EXT2,
 * and pulling up adds EXT1.
 */
package com.brarivio.palm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.brarivio.palm.App;
import com.brarivio.palm.AppTestCase;
import com.brarivio.palm.R;
import com.brarivio.palm.backend.BackendState;
import com.brarivio.palm.constant.KeyConstant;
import com.brarivio.palm.constant.URLConstant;
import com.brarivio.palm.util.AESUtil;
import com.brarivio.palm.widget.SwipeRefreshLayout;
import com.priraro.common.CryptoUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The order centre: the account's exchange orders, four a page, newest first; an order opens its detail page. */
public class OrderListTest extends AppTestCase {

	/** Orders as the backend records an exchange, oldest first. */
	private static void orders(BackendState.Account account, int n) {
		// Order i gets id EXTi, day i of the month and its number in the title. Its detailUri
		// keeps the placeholders that the app fills in.
		for (int i = 1; i <= n; i++) {
			Map<String, Object> order = new LinkedHashMap<String, Object>();
			order.put("orderId", "EXT" + i);
			order.put("orderTime", "2014-06-0" + i + " 15:00:00");
			order.put("productName", "话费10元 第" + i + "单");
			order.put("productNum", 1);
			order.put("totalIntegral", 1000);
			order.put("status", "success");
			order.put("detailUri", "{webSite}/web/exchangeOrderDetail.do?method=ExchangeOrderDetail&orderId=EXT" + i
					+ "&tokenId={tokenId}&accountId={accountId}&appDeviceId={appDeviceId}");
			account.orders.add(order);
		}
	}

	private static ListView openList(final int rows) throws Exception {
		AccountFormActivity form = Robolectric.buildActivity(AccountFormActivity.class).setup().get();
		final ListView list = (ListView) form.findViewById(R.id.lv_account_orderform);
		// The screen loads asynchronously, so this waits until the adapter holds the expected
		// number of rows.
		waitUntil(() -> list.getAdapter().getCount() == rows);
		return list;
	}

	private static String title(ListView list, int position) {
		// The row is built straight from the adapter, so rows that are not laid out on screen can
		// still be read.
		View row = list.getAdapter().getView(position, null, list);
		return text(row, R.id.tv_account_orderform_item_title);
	}

	/** The list scrolled to its end, a finger drags it up past the footer and lets go. */
	private static void pullUp(ListView list) {
		// Selecting the last item puts the list at its end, and idling lays it out before the
		// drag.
		list.setSelection(list.getAdapter().getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		// Touches go to the list's parent swipe layout. The finger moves from y 400 up to 100 in
		// 20-pixel steps, and every event shares one timestamp.
		View swipe = (View) list.getParent();
		long t = SystemClock.uptimeMillis();
		swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
		for (int y = 380; y >= 100; y -= 20) {
			swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 100, 0));
	}

	@Test
	public void anOrderOpensItsDetailPageWithThePlaceholdersFilled() throws Exception {
		BackendState.Account account = loggedIn("orders_job", "abc12345", "13800000701");
		orders(account, 2);
		// WelcomeActivity stores a null device id when the phone gives none
		String imei = App.IMEI;
		// With the device id null, the expected URL ends in an empty appDeviceId. The old value is
		// restored in finally.
		App.IMEI = null;
		try {
			ListView list = openList(2);
			// The newest order comes first, so position 1 is EXT1, and that row is tapped.
			assertEquals("话费10元 第2单", title(list, 0));
			list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		} finally {
			App.IMEI = imei;
		}
		Intent web = started(WebViewActivity.class);
		assertEquals("订单详情", web.getExtras().getString("title"));
		// The token appears as stored, the account id is AES-encoded with the CryptoUtils key, and
		// the device id is empty.
		assertEquals(URLConstant.getWebSiteUrl() + "/web/exchangeOrderDetail.do?method=ExchangeOrderDetail&orderId=EXT1&tokenId="
				+ pref(KeyConstant.tokenId) + "&accountId=" + AESUtil.encode(CryptoUtils.getKey(), account.accountId) + "&appDeviceId=",
				web.getExtras().getString("url"));
	}

	@Test
	public void loadingMoreStopsAtTheLastPageAndNoOrdersShowTheEmptyView() throws Exception {
		BackendState.Account account = loggedIn("orders_pages", "abc12345", "13800000702");
		orders(account, 5);
		ListView list = openList(4);
		assertEquals("话费10元 第5单", title(list, 0));
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) ((View) list.getParent());
		// pull2load stays true while another page may exist and turns false after the last page.
		assertTrue(swipe.pull2load);

		pullUp(list);
		waitUntil(() -> list.getAdapter().getCount() == 5);
		assertEquals("话费10元 第1单", title(list, 4));
		assertTrue(ShadowToast.showedToast("已加载至最后一页！"));
		assertFalse(swipe.pull2load);

		// A new account with no orders shows the empty view and its text.
		loggedIn("orders_none", "abc12345", "13800000703");
		AccountFormActivity empty = Robolectric.buildActivity(AccountFormActivity.class).setup().get();
		final View noData = empty.findViewById(R.id.no_data_account_form);
		waitUntil(() -> noData.getVisibility() == View.VISIBLE);
		assertEquals("  抱歉，您还没有订单哦~", text(empty, R.id.tv_no_data_context));
	}
}
