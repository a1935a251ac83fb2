/*
 * Checks the my-assets summary screen and its policy, vehicle and claim detail screens against
 * holdings that the test backend serves by certificate number. Each test sets certificateNumber on
 * the account returned by loggedIn, which decides what the backend answers. HOLDER has holdings,
 * another number has none, and an account without a number is refused. Detail screens fill a
 * LinearLayout with groups once their reply arrives, so details() waits for the first child. The
 * last test swaps the backend handlers for two requests and puts them back in finally.
 */
package com.brarivio.palm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.brarivio.palm.AppTestCase;
import com.brarivio.palm.R;
import com.brarivio.palm.backend.Call;
import com.brarivio.palm.backend.Handler;
import com.brarivio.palm.widget.LinearListView;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** My assets: the summary of the bound identity's policies, claims and vehicles, and their detail screens. */
public class MyAssetsTest extends AppTestCase {

	/** The holder in data/exchange/assets.json with policies of two kinds, one claim and one vehicle. */
	private static final String HOLDER = "110101199003074477";

	/** A detail screen opened from the summary, once its groups have arrived. */
	private static LinearLayout details(Class<? extends Activity> cls, int parentId) throws Exception {
		// The detail screen is the activity that the preceding tap on the summary started.
		final LinearLayout parent = (LinearLayout) startedActivity(cls).findViewById(parentId);
		waitUntil(() -> parent.getChildCount() > 0);
		return parent;
	}

	@Test
	public void myAssetsShowTheTotalsAndOpenTheirDetails() throws Exception {
		// Setting the certificate number on the logged-in account binds it to the holder whose
		// assets the backend serves.
		loggedIn("assets_job", "abc12345", "13800000801").certificateNumber = HOLDER;
		MyPropertyActivity assets = Robolectric.buildActivity(MyPropertyActivity.class).setup().get();
		final View parent = assets.findViewById(R.id.ll_parent);
		// ll_parent becomes visible only after the summary reply has been shown.
		waitUntil(() -> parent.getVisibility() == View.VISIBLE);
		LinearListView policies = (LinearListView) assets.findViewById(R.id.lv_my_property_list);
		// One row for each policy kind, and amounts are shown with two decimals.
		assertEquals(2, policies.getChildCount());
		assertEquals("1", text(policies.getChildAt(0), R.id.tv_my_property_item_number_text));
		assertEquals("1850.00", text(policies.getChildAt(0), R.id.tv_my_property_item_claims_amount_text));
		assertEquals("6300.00", text(policies.getChildAt(1), R.id.tv_my_property_item_premium_text));
		assertEquals("10500.00", text(assets, R.id.ll_my_property_premium_total_value));
		assertEquals("1850.00", text(assets, R.id.ll_my_property_claims_amount_total_value));
		assertEquals("128000.00", text(assets, R.id.ll_my_property_fixed_property_car_value_text));

		// 保单：两类公司各一组，每张保单一个列表，最后是声明
		policies.getChildAt(1).performClick();
		LinearLayout groups = details(MyPropertyPolicyActivity.class, R.id.ll_my_property_policy_parent);
		// There are six children in all. Index 2 holds the second company group's title, and the
		// last one, index 5, holds the statement.
		assertEquals(6, groups.getChildCount());
		assertEquals("人寿保险", text(groups.getChildAt(2), R.id.my_property_policy_view_title));
		assertEquals(View.VISIBLE, groups.getChildAt(5).findViewById(R.id.tv_my_property_policy_view_statement).getVisibility());

		assets.findViewById(R.id.ll_my_property_fixed_property_car).performClick();
		groups = details(MyPropertyCarActivity.class, R.id.ll_my_property_car_parent);
		assertEquals("京A12345", text(groups.getChildAt(0), R.id.my_property_car_view_title));
		// The vehicle screen's second child is a list whose second row carries the vehicle
		// identification number.
		assertEquals("LSVAU2180E2100001", text(((LinearListView) groups.getChildAt(1)).getChildAt(1), R.id.tv_my_property_policy_item_value));

		assets.findViewById(R.id.ll_my_property_claims_amount_total).performClick();
		groups = details(MyPropertyClaimsActivity.class, R.id.ll_my_property_claims_parent);
		assertEquals("CDAA201400452", text(((LinearListView) groups.getChildAt(1)).getChildAt(0), R.id.tv_my_property_policy_item_value));

		// 我要理财：理财产品所在的分支页
		assets.findViewById(R.id.ll_my_property_go_product_content_label).performClick();
		// The go-to-products link starts ProductBranchActivity with group 201, product 10 and the
		// subcategory name, and the summary finishes.
		Intent branch = started(ProductBranchActivity.class);
		assertEquals(201, branch.getExtras().getInt("groupId"));
		assertEquals(10, branch.getExtras().getInt("productId"));
		assertEquals("我要理财", branch.getExtras().getString("subCategoryName"));
		assertTrue(assets.isFinishing());
	}

	@Test
	public void anIdentityWithoutHoldingsShowsNoProductAndNoIdentityIsRefused() throws Exception {
		// A certificate number without holdings shows the no-product title and an empty policy
		// list, and hides the vehicle row.
		loggedIn("assets_none", "abc12345", "13800000802").certificateNumber = "110101198001010019";
		MyPropertyActivity assets = Robolectric.buildActivity(MyPropertyActivity.class).setup().get();
		final View parent = assets.findViewById(R.id.ll_parent);
		waitUntil(() -> parent.getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, assets.findViewById(R.id.ll_my_property_no_product_content_title).getVisibility());
		assertEquals(0, ((LinearListView) assets.findViewById(R.id.lv_my_property_list)).getChildCount());
		assertEquals(View.GONE, assets.findViewById(R.id.ll_my_property_fixed_property_car).getVisibility());

		loggedIn("assets_unbound", "abc12345", "13800000803");
		// The toast record is cleared so the wait reacts only to this screen's toast.
		ShadowToast.reset();
		assets = Robolectric.buildActivity(MyPropertyActivity.class).setup().get();
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("请先绑定身份信息", ShadowToast.getTextOfLatestToast());
		// After the refusal toast, the looper is idled, and the summary body stays hidden.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, assets.findViewById(R.id.ll_parent).getVisibility());
	}

	@Test
	public void aGroupWithoutRowsAndAnAnswerWithoutGroupsStillShowTheirDetails() throws Exception {
		loggedIn("assets_bare", "abc12345", "13800000804").certificateNumber = HOLDER;
		// The backend's private handler map is read by reflection so the original handlers can be
		// put back afterwards.
		Map<String, Handler> handlers = ReflectionHelpers.getField(backend, "handlers");
		String claims = "getAssetCompanyGroupsForAssetClaimDetail", policies = "getAssetCompanyGroupsForAssetPolicyDetail";
		Handler claimsGiven = handlers.get(claims), policiesGiven = handlers.get(policies);
		// The claims reply holds one group that has only a title and no rows.
		backend.register(claims, call -> Call.reply(200, "成功", "body",
				Collections.singletonList(Collections.singletonMap("groupTitleText", "财产保险"))));
		// The policies reply carries a code and a message but no body.
		backend.register(policies, call -> Call.reply(200, "成功"));
		try {
			final LinearLayout claimGroups = (LinearLayout) Robolectric.buildActivity(MyPropertyClaimsActivity.class).setup().get()
					.findViewById(R.id.ll_my_property_claims_parent);
			waitUntil(() -> claimGroups.getChildCount() > 0);
			assertEquals("财产保险", text(claimGroups.getChildAt(0), R.id.my_property_claims_view_title));
			// 没有保单分组：只有声明
			final LinearLayout policyGroups = (LinearLayout) Robolectric.buildActivity(MyPropertyPolicyActivity.class).setup().get()
					.findViewById(R.id.ll_my_property_policy_parent);
			waitUntil(() -> policyGroups.getChildCount() > 0);
			// Without any policy groups, the statement is the only child.
			assertEquals(View.VISIBLE, policyGroups.getChildAt(0).findViewById(R.id.tv_my_property_policy_view_statement).getVisibility());
		} finally {
			// The originals are restored in finally so later tests see the usual handlers even
			// when an assertion fails.
			backend.register(claims, claimsGiven);
			backend.register(policies, policiesGiven);
		}
	}
}
