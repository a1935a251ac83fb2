/*
 * Checks the home page that HomeTestCase.home() brings up: the four backend sections, the cached
 * copy written for offline starts, the grid's "more" cell, the list's paged loading, and
 * pull-to-refresh with a token the backend rejects. Tests that need a different page edit the
 * cached JSON, then start MainActivity offline, so the page is built from the cache alone.
 */
package com.brarivio.palm.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brarivio.palm.R;
import com.brarivio.palm.activity.AnXinBaoActivity;
import com.brarivio.palm.activity.ExchangeCenterActivity;
import com.brarivio.palm.activity.LoginActivity;
import com.brarivio.palm.activity.MainActivity;
import com.brarivio.palm.activity.ProductGridActivity;
import com.brarivio.palm.constant.KeyConstant;
import com.brarivio.palm.utils.FileUtil;
import com.brarivio.palm.view.HorizontalListView;
import com.brarivio.palm.view.MyGridView;
import com.brarivio.palm.widget.LinearListView;
import com.brarivio.palm.widget.SwipeRefreshLayout;
import com.brarivio.palm.widget.ViewFlow;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Home page (MenuMainFragment): sections per group style, grid "more", list "load more", refresh, errors. */
public class HomePageTest extends HomeTestCase {

	@Test
	public void sectionsComeFromTheBackendThenTheCachedPageShowsFirstWithoutNetwork() throws Exception {
		MainActivity main = home();
		// The banner pages through three products, and the grid shows eight cells, the eighth
		// being the "more" cell.
		assertEquals(3, ((ViewFlow) section(main, 0).findViewById(R.id.dynamic_itemk_focs_viewflow)).getViewsCount());
		assertEquals(8, ((MyGridView) section(main, 1).findViewById(R.id.dynamic_item_grid)).getAdapter().getCount());
		// The list section starts with a first page of three rows.
		assertEquals(3, ((LinearListView) section(main, 2).findViewById(R.id.dynamic_item_list)).getChildCount());
		assertEquals("猜你喜欢", ((TextView) section(main, 3).findViewById(R.id.dynamic_item_scrl_title)).getText().toString());
		assertEquals(4, ((HorizontalListView) section(main, 3).findViewById(R.id.dynamic_item_scrl)).getAdapter().getCount());
		// After fetching, the page is written to the cache file.
		assertTrue(new File(homeCache()).isFile());

		// Offline, a new MainActivity rebuilds all four sections from the cache and shows the
		// network error toast.
		setNetwork(false);
		MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(4, ((LinearLayout) offline.findViewById(R.id.ll_parent)).getChildCount());
		assertEquals("网络异常,请检查网络！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void gridMoreOpensTheFullGridGroupedBySubCategory() throws Exception {
		MyGridView grid = (MyGridView) section(home(), 1).findViewById(R.id.dynamic_item_grid);
		// Builds cell 7, the last of the eight, straight from the adapter, to read its label and
		// click it.
		View more = grid.getAdapter().getView(7, null, grid);
		assertEquals("更多", ((TextView) more.findViewById(R.id.tv_grid_item_name)).getText().toString());
		grid.performItemClick(more, 7, 7);

		ProductGridActivity full = startedActivity(ProductGridActivity.class);
		LinearLayout blocks = (LinearLayout) full.findViewById(R.id.ll_product_grid_parent);
		// The full grid groups the products into three sub-category blocks of 3, 3 and 4, ten in
		// all.
		String[] titles = { "积分服务", "生活服务", "保险服务" };
		int[] counts = { 3, 3, 4 };
		for (int i = 0; i < 3; i++) {
			assertEquals(titles[i], ((TextView) blocks.getChildAt(i).findViewById(R.id.dynamic_product_grid_title)).getText().toString());
			assertEquals(counts[i], ((MyGridView) blocks.getChildAt(i).findViewById(R.id.dynamic_product_grid_gv)).getAdapter().getCount());
		}
		MyGridView insurance = (MyGridView) blocks.getChildAt(2).findViewById(R.id.dynamic_product_grid_gv);
		// The second product in the third block opens AnXinBaoActivity.
		insurance.performItemClick(null, 1, 1);
		started(AnXinBaoActivity.class);
	}

	@Test
	public void gridMoreFlagFollowsEachGridGroup() throws Exception {
		home();
		// the cached page with a second, short GRID group after the long one
		JSONObject page = JSON.parseObject(FileUtil.parseInputStream(homeCache(), "utf-8"));
		JSONArray sections = page.getJSONArray("productGroupPageout");
		// A clone of the GRID section cut to its first three products, appended as a fifth
		// section.
		JSONObject shortGrid = (JSONObject) sections.getJSONObject(1).clone();
		shortGrid.put("products", shortGrid.getJSONArray("products").subList(0, 3));
		sections.add(shortGrid);
		FileUtil.writeString2File(homeCache(), page.toJSONString());

		setNetwork(false);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The long grid still ends in its "more" cell, while the short one shows just its three
		// products.
		assertEquals(8, ((MyGridView) section(main, 1).findViewById(R.id.dynamic_item_grid)).getAdapter().getCount());
		assertEquals(3, ((MyGridView) section(main, 4).findViewById(R.id.dynamic_item_grid)).getAdapter().getCount());
		// a tap takes its own grid's group: the first grid's last cell is still its "more"
		((MyGridView) section(main, 1).findViewById(R.id.dynamic_item_grid)).performItemClick(null, 7, 7);
		startedActivity(ProductGridActivity.class);
	}

	@Test
	public void listLoadMoreAppendsEachFurtherPageOfItsGroupOnce() throws Exception {
		View list = section(home(), 2);
		LinearListView rows = (LinearListView) list.findViewById(R.id.dynamic_item_list);
		Button more = (Button) list.findViewById(R.id.dynamic_item_list_footer_more_btn);
		// Waiting until the button is enabled again marks that the page request has been answered.
		more.performClick();
		waitUntil(() -> more.isEnabled());
		// The second page adds three rows, from 3 to 6, and the "all" footer stays visible.
		assertEquals(6, rows.getChildCount());
		assertEquals(View.VISIBLE, list.findViewById(R.id.dynamic_item_list_footer_more_all).getVisibility());

		more.performClick();
		waitUntil(() -> more.isEnabled());
		// The third page adds one row, 7 in all; the last-page toast shows and the footer hides.
		assertEquals(7, rows.getChildCount());
		assertEquals("已记载至最后一页！", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, list.findViewById(R.id.dynamic_item_list_footer_more_all).getVisibility());
		// Row index 6 is the appended one and opens its own product, R17.
		rows.getChildAt(6).performClick();
		assertEquals("R17", started(ExchangeCenterActivity.class).getStringExtra("productTypeId"));
	}

	@Test
	public void pullDownRefreshesAndCode92ClearsTheTokenAndOpensLogin() throws Exception {
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) home().findViewById(R.id.swipe_refresh_dynamic);
		// The backend does not know this token, so the refresh comes back with code 92, as the
		// test name says.
		savePref(KeyConstant.tokenId, "token-the-backend-does-not-know");
		long t = SystemClock.uptimeMillis();
		// A drag from y 10 to 400: DOWN at 10, MOVE at 200 and 400, then UP at 400, because
		// Math.min caps the index at 2; events are 50 ms apart.
		float[] ys = { 10, 200, 400 };
		for (int i = 0; i < 4; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 3 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, action, 100, ys[Math.min(i, 2)], 0));
		}
		// Code 92 clears the token, sets the isTokenFail flag and opens the login page with a
		// toast.
		waitUntil(() -> pref(KeyConstant.tokenId) == null);
		assertTrue(prefFlag(KeyConstant.isTokenFail));
		started(LoginActivity.class);
		assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
	}
}
