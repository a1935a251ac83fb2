package com.brarivio.palm.selfclaims;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brarivio.palm.R;
import com.brarivio.palm.activity.LoginActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 7: web pages from tip links. The host's WebView loads nothing and follows no link by itself, so a tap on a
 * link is the WebView asking its client, as it does on a device.
 */
public class ClaimsWebViewTest extends CaseFlowTestCase {

	private static WebView web(SelfClaimsWebViewActivity page) {
		return (WebView) page.findViewById(R.id.wv_webview_act);
	}

	@Test
	public void aTipLinkOpensItsPageInTheClaimsWebView() throws Exception {
		WebView tips = (WebView) openEntry().findViewById(R.id.tips_webView);
		Matcher link = Pattern.compile("href=\"(location://[^\"]+)\"").matcher(shadowOf(tips).getLastLoadDataWithBaseURL().data);
		assertTrue(link.find());
		// True means the client handled the link itself instead of letting the WebView load it.
		assertTrue(shadowOf(tips).getWebViewClient().shouldOverrideUrlLoading(tips, link.group(1)));

		SelfClaimsWebViewActivity page = startedActivity(SelfClaimsWebViewActivity.class);
		assertEquals(backend.url() + "/files/claims/photo-guide.html", shadowOf(web(page)).getLastLoadedUrl());
		// Robolectric never calls the chrome client by itself, so the test delivers the page title
		// as a device would.
		shadowOf(web(page)).getWebChromeClient().onReceivedTitle(web(page), "自助理赔须知");
		assertText("自助理赔须知", page, R.id.acition_bar_title);
		page.onBackPressed();
		assertTrue(page.isFinishing());
	}

	@Test
	public void phoneAndAppNoticeLinksLeaveThePageOthersLoadInIt() throws Exception {
		Intent open = new Intent(RuntimeEnvironment.getApplication(), SelfClaimsWebViewActivity.class);
		open.putExtra("url", backend.url() + "/files/claims/photo-guide.html");
		SelfClaimsWebViewActivity page = Robolectric.buildActivity(SelfClaimsWebViewActivity.class, open).setup().get();
		WebViewClient client = shadowOf(web(page)).getWebViewClient();

		client.shouldOverrideUrlLoading(web(page), "tel:4008000000");
		Intent dial = nextStarted();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals(Uri.parse("tel:4008000000"), dial.getData());

		client.shouldOverrideUrlLoading(web(page), backend.url() + "/files/claims/other.html");
		assertEquals(backend.url() + "/files/claims/other.html", shadowOf(web(page)).getLastLoadedUrl());
		// The URL contains "tel:" only inside "hotel:", so the client must test the start of the
		// URL, not whether it contains the text; here the page loads in place.
		client.shouldOverrideUrlLoading(web(page), backend.url() + "/files/claims/other.html?from=hotel:1"); // 不以 tel: 开头
		assertEquals(backend.url() + "/files/claims/other.html?from=hotel:1", shadowOf(web(page)).getLastLoadedUrl());

		client.shouldOverrideUrlLoading(web(page), "appnotice://authority=ID");
		assertEquals("请绑定身份证！", ShadowToast.getTextOfLatestToast());
		// The ID notice leaves the page open, unlike the login notice below.
		assertFalse(page.isFinishing());

		client.shouldOverrideUrlLoading(web(page), "appnotice://authority=Y");
		assertEquals("请登陆账号！", ShadowToast.getTextOfLatestToast());
		started(LoginActivity.class);
		assertTrue(page.isFinishing());
	}
}
