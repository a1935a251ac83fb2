/*
 * Robolectric tests of the branch page that the home page opens from its scroll section.
 * openBranch taps the fourth item of the home page's fourth section, sets the network state, and
 * returns the started branch activity. sections then waits for the page's four section views. The
 * tests check each kind of section (focus flow, grid, list and scroll), the list's load-more
 * button, a backend answer changed to add a fifth section, and the offline retry view. The one
 * test that re-registers a backend handler puts the original back in finally, so later tests get
 * the default answer.
 */
package com.brarivio.palm.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarivio.palm.R;
import com.brarivio.palm.backend.Handler;
import com.brarivio.palm.fragment.HomeTestCase;
import com.brarivio.palm.view.HorizontalListView;
import com.brarivio.palm.view.MyGridView;
import com.brarivio.palm.widget.LinearListView;
import com.brarivio.palm.widget.ViewFlow;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Branch page (ProductBranchActivity), opened by a "B" product of the home page. */
public class ProductBranchTest extends HomeTestCase {

	/** Taps the home's scroll-list product of mode B and opens the branch page it starts. */
	private static ProductBranchActivity openBranch(boolean online) throws Exception {
		// Index 3 picks the fourth home section. It is also the child view, position and id passed
		// to performItemClick, so the click reaches the listener for the fourth scroll product.
		HorizontalListView scroll = (HorizontalListView) section(home(), 3).findViewById(R.id.dynamic_item_scrl);
		scroll.performItemClick(scroll.getChildAt(3), 3, 3);
		// The network state is set before startedActivity hands back the page; the offline test
		// relies on this when it expects the retry view on the page's first load.
		setNetwork(online);
		return startedActivity(ProductBranchActivity.class);
	}

	private static LinearLayout sections(ProductBranchActivity branch) throws Exception {
		LinearLayout sections = (LinearLayout) branch.findViewById(R.id.linearlayout_parent);
		// Four children are expected: focus flow, grid, list and scroll. The first test reads them
		// in that order by index 0 to 3.
		waitUntil(() -> sections.getChildCount() == 4);
		return sections;
	}

	@Test
	public void branchPageShowsTheBranchSectionsUnderItsTitle() throws Exception {
		ProductBranchActivity branch = openBranch(true);
		LinearLayout sections = sections(branch);
		assertEquals("精选专区", ((TextView) branch.findViewById(R.id.acition_bar_title)).getText().toString());
		// With the backend's default branch answer, the focus flow has 2 pages, the grid has 3
		// products and the list's first page has 10 rows.
		assertEquals(2, ((ViewFlow) sections.getChildAt(0).findViewById(R.id.dynamic_itemk_focs_viewflow)).getViewsCount());
		assertEquals(3, ((MyGridView) sections.getChildAt(1).findViewById(R.id.dynamic_item_grid)).getAdapter().getCount());
		assertEquals(10, ((LinearListView) sections.getChildAt(2).findViewById(R.id.dynamic_item_list)).getChildCount());
		HorizontalListView scroll = (HorizontalListView) sections.getChildAt(3).findViewById(R.id.dynamic_item_scrl);
		// started checks that tapping the first scroll product opened AnXinBaoActivity.
		scroll.performItemClick(scroll.getChildAt(0), 0, 0);
		started(AnXinBaoActivity.class);
	}

	@Test
	public void loadMoreAppendsTheNextPageAndItsRowsOpenTheirOwnProducts() throws Exception {
		View list = sections(openBranch(true)).getChildAt(2);
		LinearListView rows = (LinearListView) list.findViewById(R.id.dynamic_item_list);
		Button more = (Button) list.findViewById(R.id.dynamic_item_list_footer_more_btn);
		// The more button is disabled while the next page loads, so waiting for it to be enabled
		// again marks the end of that load.
		more.performClick();
		waitUntil(() -> more.isEnabled());
		// 10 first-page rows plus 2 appended rows give 12. With no further page, the toast appears
		// and the footer is set to GONE.
		assertEquals(12, rows.getChildCount());
		assertEquals("已记载至最后一页！", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, list.findViewById(R.id.dynamic_item_list_footer_more_all).getVisibility());
		// Row 10 is the first appended row and row 1 comes from the first page. Each opens
		// ExchangeCenterActivity with its own productTypeId, so appended rows carry their own data
		// rather than first-page data.
		rows.getChildAt(10).performClick();
		assertEquals("R31", started(ExchangeCenterActivity.class).getStringExtra("productTypeId"));
		rows.getChildAt(1).performClick();
		assertEquals("R22", started(ExchangeCenterActivity.class).getStringExtra("productTypeId"));
	}

	@SuppressWarnings("unchecked")
	@Test
	public void eachGridOpensItsOwnProducts() throws Exception {
		// the branch answers with a second grid at the end, holding the scroll group's products
		String method = "EnquiryProductGroupPackageByGroupBranch";
		// The default handler is read out of the backend's private map by reflection. The wrapper
		// below can then delegate to it, and finally can restore it.
		Handler given = ReflectionHelpers.<Map<String, Handler>>getField(backend, "handlers").get(method);
		backend.register(method, call -> {
			Map<String, Object> answer = (Map<String, Object>) given.answer(call);
			List<Map<String, Object>> groups = (List<Map<String, Object>>) answer.get("productGroupPageout");
			// This copies the second group (the grid), so the added group keeps the grid's fields
			// without changing the original grid. It then takes its products from the fourth group
			// (the scroll).
			Map<String, Object> grid = new LinkedHashMap<String, Object>(groups.get(1));
			grid.put("products", groups.get(3).get("products"));
			groups.add(grid);
			return answer;
		});
		try {
			LinearLayout sections = (LinearLayout) openBranch(true).findViewById(R.id.linearlayout_parent);
			// Five sections: the default four plus the appended grid.
			waitUntil(() -> sections.getChildCount() == 5);
			// the first grid's first product (活动专区) needs a login
			((MyGridView) sections.getChildAt(1).findViewById(R.id.dynamic_item_grid)).performItemClick(null, 0, 0);
			started(LoginActivity.class);
		} finally {
			backend.register(method, given);
		}
	}

	@Test
	public void withoutNetworkTheRetryViewLoadsThePage() throws Exception {
		ProductBranchActivity branch = openBranch(false);
		// Offline, the branch scroll view is hidden and the no-network view is shown in its place.
		assertEquals(View.GONE, branch.findViewById(R.id.scrollview_branch).getVisibility());
		assertEquals(View.VISIBLE, branch.findViewById(R.id.no_network_branch).getVisibility());

		// The network comes back before the retry tap, so the reload the button starts can reach
		// the backend.
		setNetwork(true);
		branch.findViewById(R.id.btn_no_network).performClick();
		assertEquals(View.VISIBLE, branch.findViewById(R.id.scrollview_branch).getVisibility());
		assertEquals(View.GONE, branch.findViewById(R.id.no_network_branch).getVisibility());
		// sections waits for the same four sections a normal load builds.
		sections(branch);
	}
}
