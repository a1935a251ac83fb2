/*
 * Taps products on the home page and asserts which activity or dialog each one leads to. The
 * product's authority decides first: none, a login, or a login plus identity details. Only then
 * does the product mode pick the target: L routes by the achieve value, and B opens the branch
 * page. grid() reads the GRID section, whose cells lead to different targets, and dialogText reads
 * the message of the latest dialog.
 */
package com.brarivio.palm.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brarivio.palm.App;
import com.brarivio.palm.R;
import com.brarivio.palm.activity.AccountBindCardActiviy;
import com.brarivio.palm.activity.AnXinBaoActivity;
import com.brarivio.palm.activity.CouponCardShopActivity;
import com.brarivio.palm.activity.ExchangeCenterActivity;
import com.brarivio.palm.activity.LoginActivity;
import com.brarivio.palm.activity.MainActivity;
import com.brarivio.palm.activity.ProductBranchActivity;
import com.brarivio.palm.activity.ProductGridActivity;
import com.brarivio.palm.activity.WebViewActivity;
import com.brarivio.palm.backend.BackendState;
import com.brarivio.palm.constant.KeyConstant;
import com.brarivio.palm.constant.URLConstant;
import com.brarivio.palm.selfclaims.SelfClaimsActivity;
import com.brarivio.palm.util.AESUtil;
import com.brarivio.palm.utils.FileUtil;
import com.brarivio.palm.view.HorizontalListView;
import com.brarivio.palm.view.MyGridView;
import com.brarivio.palm.widget.ViewFlow;
import com.priraro.common.CryptoUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Product taps: by authority (N / Y login / ID identity), then productMode L by achieve, or B to the branch page. */
public class ProductRoutingTest extends HomeTestCase {

	private static MyGridView grid(MainActivity main) {
		return (MyGridView) section(main, 1).findViewById(R.id.dynamic_item_grid);
	}

	private static String dialogText() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dia_special_tv)).getText().toString();
	}

	@Test
	public void modeLProductsRouteByAchieve() throws Exception {
		// Logging in first lets the products that need a login open directly.
		BackendState.Account account = loggedIn("route_achieve", "pass1234", "13900000101");
		String tokenId = pref(KeyConstant.tokenId);
		MyGridView grid = grid(home());

		grid.performItemClick(null, 0, 0);
		Intent exchange = started(ExchangeCenterActivity.class);
		// Cell 0 opens the exchange center with product type R01.
		assertEquals("积分兑换", exchange.getStringExtra("title"));
		assertEquals("R01", exchange.getStringExtra("productTypeId"));

		grid.performItemClick(null, 1, 1);
		Intent web = started(WebViewActivity.class);
		assertEquals("活动专区", web.getStringExtra("title"));
		// The web URL is the site URL plus the token, the account id encrypted by AESUtil with the
		// CryptoUtils key, and both device ids.
		assertEquals(URLConstant.getWebSiteUrl() + "/wap/activity.html?tokenId=" + tokenId + "&accountId="
				+ AESUtil.encode(CryptoUtils.getKey(), account.accountId) + "&appDeviceId=" + App.IMEI + "&deviceAppId="
				+ App.getInstance().getDeviceAppId(), web.getStringExtra("url"));

		grid.performItemClick(null, 2, 2);
		// Cell 2 shows a dialog with a phone number; pressing its right button starts an
		// ACTION_CALL intent for that number as a tel: URI.
		assertEquals("95569", dialogText());
		ShadowDialog.getLatestDialog().findViewById(R.id.dia_special_right).performClick();
		Intent call = nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:95569", call.getDataString());

		// Cells 3, 4 and 5 each open their own activity.
		grid.performItemClick(null, 3, 3);
		started(AnXinBaoActivity.class);
		grid.performItemClick(null, 4, 4);
		started(CouponCardShopActivity.class);
		grid.performItemClick(null, 5, 5);
		started(SelfClaimsActivity.class);
	}

	@Test
	public void unknownAchieveAsksForTheNewestVersion() throws Exception {
		// Cell 7 is "more" and opens the full grid; the fourth product in its third block has an
		// achieve value the app does not know.
		grid(home()).performItemClick(null, 7, 7);
		LinearLayout blocks = (LinearLayout) startedActivity(ProductGridActivity.class).findViewById(R.id.ll_product_grid_parent);
		((MyGridView) blocks.getChildAt(2).findViewById(R.id.dynamic_product_grid_gv)).performItemClick(null, 3, 3);
		assertEquals("当前版本不支持该类型商品，请到 “关于掌上安邦” 页面检查并升级到最新版本", dialogText());
		// The dialog asks for an upgrade, and nothing is started.
		assertNull(nextStarted());
	}

	@Test
	public void modeBOpensTheBranchPageFromTheScrollListAndTheBanner() throws Exception {
		MainActivity main = home();
		HorizontalListView scroll = (HorizontalListView) section(main, 3).findViewById(R.id.dynamic_item_scrl);
		// The fourth scroll item has mode B, so it opens the branch page with group 201 and
		// product 10.
		scroll.performItemClick(scroll.getChildAt(3), 3, 3);
		Intent branch = started(ProductBranchActivity.class);
		assertEquals(201, branch.getIntExtra("groupId", 0));
		assertEquals(10, branch.getIntExtra("productId", 0));
		assertEquals("精选专区", branch.getStringExtra("subTitle"));

		ViewFlow banner = (ViewFlow) section(main, 0).findViewById(R.id.dynamic_itemk_focs_viewflow);
		// The banner's second item leads to the same branch page.
		banner.setSelection(banner.getSelectedItemPosition() + 1);
		banner.getSelectedView().performClick();
		branch = started(ProductBranchActivity.class);
		assertEquals(201, branch.getIntExtra("groupId", 0));
		assertEquals(10, branch.getIntExtra("productId", 0));
	}

	@Test
	public void aProductWithoutAuthorityOrModeOpensLikeAnEmptyOneFromTheBannerAndTheGrid() throws Exception {
		home();
		// the cached page without both fields on the banner's and the grid's first product (积分兑换)
		JSONObject page = JSON.parseObject(FileUtil.parseInputStream(homeCache(), "utf-8"));
		// Removes authority and productMode from the first product of section 0, the banner, and
		// of section 1, the grid.
		for (int i = 0; i < 2; i++) {
			JSONObject product = page.getJSONArray("productGroupPageout").getJSONObject(i).getJSONArray("products").getJSONObject(0);
			product.remove("authority");
			product.remove("productMode");
		}
		FileUtil.writeString2File(homeCache(), page.toJSONString());
		// Starting offline builds the page from the edited cache alone.
		setNetwork(false);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ViewFlow) section(main, 0).findViewById(R.id.dynamic_itemk_focs_viewflow)).getSelectedView().performClick();
		// Both products still open the exchange center with R01.
		assertEquals("R01", started(ExchangeCenterActivity.class).getStringExtra("productTypeId"));
		grid(main).performItemClick(null, 0, 0);
		assertEquals("R01", started(ExchangeCenterActivity.class).getStringExtra("productTypeId"));
	}

	@Test
	public void authorityYNeedsLoginAndIdNeedsLoginThenIdentity() throws Exception {
		MyGridView grid = grid(home());
		// Logged out, a login-only product toasts and opens login without an authorityState extra.
		grid.performItemClick(null, 1, 1);
		assertEquals("需登录账号!", ShadowToast.getTextOfLatestToast());
		assertFalse(started(LoginActivity.class).hasExtra("authorityState"));
		// Cell 6 needs identity, so login opens with authorityState true.
		grid.performItemClick(null, 6, 6);
		assertTrue(started(LoginActivity.class).getBooleanExtra("authorityState", false));

		loggedIn("route_identity", "pass1234", "13900000102");
		// Logged in but with no certificate number saved, cell 6 toasts and opens card binding
		// with isLogin true.
		grid.performItemClick(null, 6, 6);
		assertEquals("需要绑定身份信息!", ShadowToast.getTextOfLatestToast());
		assertTrue(started(AccountBindCardActiviy.class).getBooleanExtra("isLogin", false));

		// Once a certificate number is saved, cell 6 opens the exchange center with R07.
		savePref(KeyConstant.certificateNumber, "110101199003077777");
		grid.performItemClick(null, 6, 6);
		assertEquals("R07", started(ExchangeCenterActivity.class).getStringExtra("productTypeId"));
	}
}
