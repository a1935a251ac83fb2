/*
 * Checks two web screens: the help page, shown as a WebViewFragment inside MainActivity, and the
 * registration agreement activity. Robolectric's WebView loads nothing, so the tests read the last
 * URL it was asked to load. Where a page's content matters, the test fetches it itself. To imitate
 * what a page would report, the tests call the shadow's WebChromeClient and WebViewClient
 * directly. The help fragment is found by a tag equal to its class name, so help() returns null
 * once the fragment has been removed.
 */
package com.brarivio.palm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.brarivio.palm.AppTestCase;
import com.brarivio.palm.R;
import com.brarivio.palm.constant.URLConstant;
import com.brarivio.palm.fragment.WebViewFragment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The help page (WebViewFragment over the About page) and the registration agreement (WebViewAgreementActivity). */
public class HelpAndAgreementTest extends AppTestCase {

	/**
	 * Returns null whenever no fragment with this tag is attached, which is how the tests tell
	 * that help has closed.
	 */
	private static Fragment help(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentByTag(WebViewFragment.class.getName());
	}

	/** Side menu → About → 帮助. */
	private static Fragment openHelp(MainActivity main) {
		main.findViewById(R.id.ll_about_help).performClick();
		// Fragment transactions are posted to the main looper, so it is idled before the lookup
		// can find the new fragment.
		shadowOf(Looper.getMainLooper()).idle();
		return help(main);
	}

	/**
	 * Reads the whole stream as UTF-8 and closes it, including when reading fails.
	 */
	private static String text(InputStream in) throws Exception {
		try (InputStream stream = in) {
			return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void helpPageOpensOverAboutAndCloses() throws Exception {
		MainActivity main = (MainActivity) AboutTest.openAbout().getActivity();
		Fragment help = openHelp(main);
		TextView title = (TextView) help.getView().findViewById(R.id.acition_bar_title);
		assertEquals("帮助", title.getText().toString());
		WebView web = (WebView) help.getView().findViewById(R.id.wv_webview);
		String url = shadowOf(web).getLastLoadedUrl();
		// The help URL goes through the web dispatcher with a query string naming the help
		// document. The URL is also the assertion message, so a failure shows it.
		assertTrue(url, url.startsWith(URLConstant.getWebBrowserDispatcher() + "?"));
		assertTrue(url, url.contains("target=Document.Help"));
		// the host loads no page: the test fetches it and hands its title to the page's client
		Matcher pageTitle = Pattern.compile("<title>(.*?)</title>").matcher(text(new URL(url).openStream()));
		assertTrue(pageTitle.find());
		// Passes the fetched page's title to the chrome client, which must replace the fixed title
		// 帮助 with the page's own title.
		shadowOf(web).getWebChromeClient().onReceivedTitle(web, pageTitle.group(1));
		assertEquals("帮助中心", title.getText().toString());

		// A tel: link is taken by the client, which returns true and starts ACTION_DIAL with the
		// same URI instead of loading it.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:4001234567"));
		Intent dial = nextStarted();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals(Uri.parse("tel:4001234567"), dial.getData());
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "appnotice://success"));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(help(main));

		// Reopens help and checks that the action bar's left button also removes it.
		openHelp(main).getView().findViewById(R.id.acition_bar_left).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(help(main));
	}

	@Test
	public void agreeingGoesBackToRegistrationWithThePhone() throws Exception {
		Intent start = new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class);
		start.putExtra("isShowAgreement", false);
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, start).setup().get();
		((EditText) register.findViewById(R.id.ed_register_phone_number)).setText("13900000051");
		register.findViewById(R.id.tv_register_agreement).performClick();

		WebViewAgreementActivity agreement = startedActivity(WebViewAgreementActivity.class);
		assertEquals("注册协议", text(agreement, R.id.acition_bar_title));
		WebView web = (WebView) agreement.findViewById(R.id.wv_webview_act_agreement);
		// The agreement is a bundled asset, loaded from the file name as it stands.
		assertEquals("file:///android_asset/registet_protocol.html", shadowOf(web).getLastLoadedUrl());
		assertTrue(text(agreement.getAssets().open("registet_protocol.html")).contains("<title>注册协议</title>"));
		// the agreement's phone link opens the dialer, where the user places the call
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:4001234567"));
		assertEquals(Intent.ACTION_DIAL, nextStarted().getAction());

		// Agreeing finishes both screens and starts a fresh RegisterActivity with the phone
		// restored and the agreement box ticked.
		agreement.findViewById(R.id.but_webview_agreement).performClick();
		assertTrue(agreement.isFinishing());
		assertTrue(register.isFinishing());
		RegisterActivity again = startedActivity(RegisterActivity.class);
		assertEquals("13900000051", ((EditText) again.findViewById(R.id.ed_register_phone_number)).getText().toString());
		assertTrue(((CheckBox) again.findViewById(R.id.cb_register_agree)).isChecked());
	}
}
