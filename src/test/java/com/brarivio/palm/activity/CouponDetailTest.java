/*
 * Checks the coupon detail screen. It stores the plan's HTML template in a per-plan folder under
 * App.cardPackageTemp, loads that page into the WebView, and passes the coupon data through a
 * setCouponInfo JavaScript URL. The claim button's label and enabled state follow the plan's
 * status. The last test writes template files itself, to show that an outdated file is replaced
 * and a current stored one is shown as it is.
 */
package com.brarivio.palm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;

import com.brarivio.palm.App;
import com.brarivio.palm.R;
import com.brarivio.palm.utils.FileUtil;

import java.io.File;

import org.junit.Test;

/** The coupon detail (1032 from the shop): the plan's HTML template stored under cardPackageTemp, the button by status. */
public class CouponDetailTest extends CouponTestCase {

	private static Button button(WebViewCouponActivity detail) {
		return (Button) detail.findViewById(R.id.test_btn1_coupon_detail);
	}

	@Test
	public void aShopRowShowsTheCouponPageFromItsTemplate() throws Exception {
		loggedIn("detail_user", "pass1234", "13800002001");
		ListView list = (ListView) openShop().findViewById(R.id.lv_coupon_card_shop);
		// Row 2 of the first shop page is CP1003, as the template folder and the JavaScript call
		// checked below show.
		list.performItemClick(null, 2, 2);
		WebViewCouponActivity detail = startedActivity(WebViewCouponActivity.class);
		String page = pageLoaded(detail);

		assertTrue(page.contains("function setCouponInfo"));
		// The template is stored as the plan id folder plus the versioned file name that the
		// detail answer names.
		assertTrue(new File(App.cardPackageTemp + "CP1003/coupon-detail-v2.html").isFile());
		String js = shadowOf((WebView) detail.findViewById(R.id.wv_webview_coupon_order_detail_act)).getLastLoadedUrl();
		// Opened from a shop row, the call's last argument is false.
		assertTrue(js, js.startsWith("javascript:setCouponInfo('") && js.contains("CP1003") && js.endsWith("', false)"));
		assertTrue(shown(button(detail)));
		assertTrue(button(detail).isEnabled());
		assertEquals("立即领取", button(detail).getText().toString());
	}

	@Test
	public void onlyAStartedPlanCanBeClaimed() throws Exception {
		loggedIn("detail_states", "pass1234", "13800002002");
		// Each pair is a plan id and the label its button must show. None of these plans has
		// started, so every button must be disabled.
		String[][] expected = { { "CP1004", "未开始" }, { "CP1005", "已结束" }, { "CP1006", "已抢光" } };
		for (String[] e : expected) {
			WebViewCouponActivity detail = openDetail(e[0]);
			pageLoaded(detail);
			assertEquals(e[1], button(detail).getText().toString());
			assertFalse(e[0], button(detail).isEnabled());
		}
	}

	@Test
	public void theStoredTemplateIsKeptUntilThePlanNamesAnother() throws Exception {
		loggedIn("detail_template", "pass1234", "13800002003");
		String dir = App.cardPackageTemp + "CP1007/";
		// An older template version is written first. Loading must fetch the current one, whose
		// page defines setCouponInfo, and delete this file.
		FileUtil.writeString2File(dir + "coupon-detail-v1.html", "<html>old</html>");
		assertTrue(pageLoaded(openDetail("CP1007")).contains("function setCouponInfo"));
		assertFalse(new File(dir + "coupon-detail-v1.html").exists());

		// the stored version is sent as templateVersion: no new download, the stored page is shown
		FileUtil.writeString2File(dir + "coupon-detail-v2.html", "<html>stored</html>");
		// The exact match with the written text matters: a freshly downloaded template would
		// contain setCouponInfo instead.
		assertEquals("<html>stored</html>", pageLoaded(openDetail("CP1007")));
	}
}
