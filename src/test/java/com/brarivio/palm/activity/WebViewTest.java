/*
 * Tests of WebViewActivity that act as the page itself. They play the page's answers through the
 * "Android" JavaScript interface and drive the WebViewClient's link handling. They also capture
 * the loads the screen issues and walk the page history. open builds the activity with title and
 * url extras. pageLoaded reports full progress and feeds the six share values at indexes 0 to 5.
 * share taps the share icon, chooses a platform and returns the new record from the backend's
 * share list. loadsDuring records every URL the screen loads during an action, then puts the
 * screen's own client back.
 */
package com.brarivio.palm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brarivio.palm.App;
import com.brarivio.palm.AppTestCase;
import com.brarivio.palm.R;
import com.brarivio.palm.backend.BackendState;
import com.brarivio.palm.backend.CoreMethods;
import com.brarivio.palm.constant.KeyConstant;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * WebViewActivity on the backend's page files/web/share.html. The host runs no JavaScript and loads no page: the
 * tests play the page's part — its answers through the "Android" interface, its links, its history.
 */
public class WebViewTest extends AppTestCase {

	private static WebViewActivity open(String title, String url) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
	}

	private static WebView web(WebViewActivity page) {
		return (WebView) page.findViewById(R.id.wv_webview_act);
	}

	/** The page has loaded: the app asks it for its share data, and share.html answers. */
	private static void pageLoaded(WebViewActivity page) {
		WebView web = web(page);
		// Full progress tells the screen the page has loaded. Its last load is the request for
		// index 5, the hotline number.
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		assertEquals("javascript:window.Android.getJavascriptData(5,getHotTelNo())", shadowOf(web).getLastLoadedUrl());
		WebViewActivity.WebAppInterface app = (WebViewActivity.WebAppInterface) shadowOf(web).getJavascriptInterface("Android");
		// Index 0 is the share indicator (the getShareIndicator request later shows this), 1 the
		// message, 2 the image URL, 3 the share template URL with its placeholders, 4 the share
		// config id and 5 the phone number.
		app.getJavascriptData(0, "Y");
		app.getJavascriptData(1, "邀请好友一起用掌上保险");
		app.getJavascriptData(2, backend.url() + "/files/web/share.png");
		app.getJavascriptData(3, "{webSite}/web/protable/lifeAppShareInformationAction.do?method=GetShareTemplateUIView"
				+ "&shareConfigId=SC001&messageId={messageId}&accountId={accountId}&shareStat=Y&deviceAppId={deviceAppId}");
		app.getJavascriptData(4, "SC001");
		app.getJavascriptData(5, "4001234567");
		// One second of clock runs the work the answers post to the main thread, such as showing
		// the share and call icons.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Share icon, then the platform chosen in the share dialog; returns what the backend recorded. */
	private static Map<String, String> share(WebViewActivity page, String platform, String accountId) throws Exception {
		// The new share record is expected at the old size's index, which is the first record
		// added by this tap.
		int before = CoreMethods.shares(backend).size();
		page.findViewById(R.id.acition_bar_right).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The platform is found by its label among the dialog's items.
		shadowOf(dialog).clickOnItem(Arrays.asList(shadowOf(dialog).getItems()).indexOf(platform));
		waitUntil(() -> CoreMethods.shares(backend).size() > before);
		Map<String, String> share = CoreMethods.shares(backend).get(before);
		assertEquals(accountId, share.get("accountId"));
		return share;
	}

	@Test
	public void pageWithShareDataOffersShareAndCall() throws Exception {
		BackendState.Account account = loggedIn("web_share", "pass1234", "13900000041");
		String url = backend.url() + "/files/web/share.html";
		WebViewActivity page = open("邀请好友一起用掌上保险赢积分", url);
		// The 14-character title is shown as its first 11 characters followed by "...".
		assertEquals("邀请好友一起用掌上保险...", text(page, R.id.acition_bar_title));
		assertEquals(url, shadowOf(web(page)).getLastLoadedUrl());
		assertTrue(web(page).getSettings().getJavaScriptEnabled());
		// The share icon stays hidden until the page has sent its share data.
		assertEquals(View.GONE, page.findViewById(R.id.acition_bar_right).getVisibility());

		pageLoaded(page);
		assertEquals(View.GONE, page.findViewById(R.id.pb_progressbar_act).getVisibility());
		assertEquals(View.VISIBLE, page.findViewById(R.id.acition_bar_right).getVisibility());
		assertEquals(View.VISIBLE, page.findViewById(R.id.acition_bar_Tel_No_right).getVisibility());

		Map<String, String> share = share(page, "微信", account.accountId);
		// The chosen platform is recorded as channel 101, together with the config id and message
		// the page sent.
		assertEquals("101", share.get("shareChannel"));
		assertEquals("SC001", share.get("shareConfigId"));
		assertEquals("邀请好友一起用掌上保险", share.get("message"));
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

		page.findViewById(R.id.acition_bar_Tel_No_right).performClick();
		// The call icon asks for confirmation. Its right button starts ACTION_CALL with the page's
		// number.
		ShadowDialog.getLatestDialog().findViewById(R.id.dia_special_right).performClick();
		Intent call = nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals(Uri.parse("tel:4001234567"), call.getData());
	}

	/**
	 * The URLs the page is given while the action runs: the host keeps only the last loadUrl, but with its page-load
	 * callbacks on it reports each load to the WebViewClient's onPageStarted.
	 */
	private static List<String> loadsDuring(WebView web, Runnable action) {
		final List<String> urls = new ArrayList<String>();
		// The screen's own client is kept so it can be put back once the capture is done.
		WebViewClient screens = shadowOf(web).getWebViewClient();
		web.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				urls.add(url);
			}
		});
		// Page-load callbacks are on only during the action. Each loadUrl inside it then reaches
		// onPageStarted and is recorded in order.
		shadowOf(web).performSuccessfulPageLoadClientCallbacks();
		action.run();
		shadowOf(web).performNoPageLoadClientCallbacks();
		shadowOf(Looper.getMainLooper()).idle();
		web.setWebViewClient(screens);
		return urls;
	}

	@Test
	public void accountIsBoundOnlyForPagesOfTheStartHost() throws Exception {
		BackendState.Account account = loggedIn("web_bind", "pass1234", "13900000042");
		String tokenId = pref(KeyConstant.tokenId);
		WebViewActivity page = open("邀请好友", backend.url() + "/files/web/share.html");
		WebView web = web(page);
		// On the start host, the first load binds the account with accountId, tokenId and IMEI.
		// The other six loads are the share-data requests, 7 in all.
		List<String> loads = loadsDuring(web, () -> shadowOf(web).getWebChromeClient().onProgressChanged(web, 100));
		assertEquals("javascript:bindAuthority('" + account.accountId + "','" + tokenId + "','" + App.IMEI + "')", loads.get(0));
		assertEquals(7, loads.size());

		// The same server under another host name, so the host comparison no longer matches.
		String otherHost = backend.url().replace("127.0.0.1", "localhost") + "/files/web/share.html";
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, otherHost);
		// After moving to the other host, only the six share-data requests are loaded, starting
		// with index 0, and no bind is sent.
		loads = loadsDuring(web, () -> shadowOf(web).getWebChromeClient().onProgressChanged(web, 100));
		assertEquals("javascript:window.Android.getJavascriptData(0,getShareIndicator())", loads.get(0));
		assertEquals(6, loads.size());
	}

	@Test
	public void pageLinksAreHandledByTheApp() throws Exception {
		WebViewActivity page = open("邀请好友", backend.url() + "/files/web/share.html");
		WebView web = web(page);
		WebViewClient client = shadowOf(web).getWebViewClient();

		// The ID authority notice shows a toast and keeps the page open.
		assertTrue(client.shouldOverrideUrlLoading(web, "appnotice://authority=ID"));
		assertEquals("请绑定身份证！", ShadowToast.getTextOfLatestToast());
		assertFalse(page.isFinishing());

		// a phone link opens the dialer, where the user places the call
		assertTrue(client.shouldOverrideUrlLoading(web, "tel:4001234567"));
		Intent dial = nextStarted();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals(Uri.parse("tel:4001234567"), dial.getData());

		String next = backend.url() + "/files/web/AxbSystem/login.html";
		// Links on the backend load in the same WebView. A tel: inside a query string does not
		// count as a phone link, so no activity starts.
		assertTrue(client.shouldOverrideUrlLoading(web, next));
		assertEquals(next, shadowOf(web).getLastLoadedUrl());
		assertTrue(client.shouldOverrideUrlLoading(web, next + "?contact=tel:4001234567"));
		assertEquals(next + "?contact=tel:4001234567", shadowOf(web).getLastLoadedUrl());
		assertNull(nextStarted());

		// The Y authority notice needs a login: the page finishes and the login screen starts.
		assertTrue(client.shouldOverrideUrlLoading(web, "appnotice://authority=Y"));
		assertEquals("请登陆账号！", ShadowToast.getTextOfLatestToast());
		assertTrue(page.isFinishing());
		startedActivity(LoginActivity.class);
	}

	@Test
	public void backKeyWalksThePageHistory() throws Exception {
		String first = backend.url() + "/files/web/share.html";
		String second = backend.url() + "/files/web/AxbSystem/login.html";
		WebViewActivity page = open("邀请好友", first);
		WebView web = web(page);
		// Two history entries give the WebView a page to go back to.
		shadowOf(web).pushEntryToHistory(first);
		shadowOf(web).pushEntryToHistory(second);
		// the host's WebView does not pass keys on to its listener: the test calls the listener the screen set
		View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(web, "mListenerInfo"), "mOnKeyListener");
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

		// The first back is consumed and returns to the first page. The second is not consumed
		// because no earlier page remains, so goBack was called once.
		assertTrue(keys.onKey(web, KeyEvent.KEYCODE_BACK, back));
		assertEquals(first, web.getUrl());
		assertFalse(keys.onKey(web, KeyEvent.KEYCODE_BACK, back));
		assertEquals(1, shadowOf(web).getGoBackInvocations());
	}
}
