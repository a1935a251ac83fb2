package com.brarivio.palm.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.brarivio.palm.App;
import com.brarivio.palm.AppTestCase;
import com.brarivio.palm.R;
import com.brarivio.palm.utils.FileUtil;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The coupon screens' tests: no stored templates and no coupon screens left open by an earlier test. */
public abstract class CouponTestCase extends AppTestCase {

	@Before
	public void forgetCouponScreens() {
		// Removing stored templates makes every detail download its template again.
		FileUtil.deletefile(App.cardPackageTemp);
		// These static instances outlive a test, so each test starts with none left from an
		// earlier one.
		CouponCardShopActivity.instance = null;
		WebViewCouponActivity.instance = null;
	}

	/** The shop as a CARDPACK product starts it (no extras), with its first page shown. */
	static CouponCardShopActivity openShop() throws Exception {
		CouponCardShopActivity shop = Robolectric.buildActivity(CouponCardShopActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CouponCardShopActivity.class)).setup().get();
		ListView list = (ListView) shop.findViewById(R.id.lv_coupon_card_shop);
		waitUntil(() -> list.getAdapter().getCount() > 0);
		return shop;
	}

	/** The detail screen as a shop row opens it. */
	static WebViewCouponActivity openDetail(String planId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewCouponActivity.class);
		// The same extras a shop row puts in: couponType is the string "false", and orderId is
		// empty.
		intent.putExtra("title", "免费领");
		intent.putExtra("couponType", "false");
		intent.putExtra("orderId", "");
		intent.putExtra("planId", planId);
		return Robolectric.buildActivity(WebViewCouponActivity.class, intent).setup().get();
	}

	/**
	 * Waits for the template page, then reports it loaded (100 %) as the WebView would. JavaScript does not run
	 * under Robolectric: the setCouponInfo call is only recorded as the last loadUrl.
	 */
	static String pageLoaded(WebViewCouponActivity detail) throws Exception {
		WebView web = (WebView) detail.findViewById(R.id.wv_webview_coupon_order_detail_act);
		// Wait until the activity has called loadDataWithBaseURL with the template.
		waitUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		// Progress 100 makes the activity call setCouponInfo, which Robolectric records as the
		// last loadUrl.
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		return shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	static boolean shown(View v) {
		return v.getVisibility() == View.VISIBLE;
	}
}
