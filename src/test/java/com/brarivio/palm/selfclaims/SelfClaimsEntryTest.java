/*
 * Tests the entry screen's flow configuration. The first entry fetches the configuration from the
 * backend. It stores the version "3" in the system preferences, writes the XML to the SD card and
 * fills SelfConstant's flow and tip maps. The tip is shown in the tip WebView. While the kept file
 * exists and its version is current, later entries read the file. Once the file is deleted it is
 * fetched again. A failed request is sent once, and the loading dialog closes without a retry.
 */
package com.brarivio.palm.selfclaims;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.brarivio.palm.R;
import com.brarivio.palm.backend.Handler;
import com.brarivio.palm.bean.AdditionImage;
import com.brarivio.palm.bean.GlobalSetting;
import com.brarivio.palm.constant.SystemConstant;
import com.brarivio.palm.utils.FileUtil;
import com.brarivio.palm.utils.SharePreferenceUtil;

import java.io.File;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Job 1: the entry screen fetches the flow configuration (1039), keeps it with its version and shows its tip. */
public class SelfClaimsEntryTest extends CaseFlowTestCase {
	/**
	 * Where the entry screen keeps the fetched configuration XML on the SD card.
	 */
	private static final File XML = new File(SystemConstant.SD_ROOT + "/selfclaims_xml/globalsettings.xml");

	private static String tipShown(SelfClaimsActivity entry) {
		return shadowOf((WebView) entry.findViewById(R.id.tips_webView)).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void entryLoadsTheFlowConfigurationAndShowsTheQueryTip() throws Exception {
		SelfClaimsActivity entry = openEntry();

		assertEquals("3", SharePreferenceUtil.getAttributeByKey(RuntimeEnvironment.getApplication(),
				"brarivio_services_system_sp", "selfclaims_configurerVersion", 0));
		assertTrue(XML.exists());
		assertEquals("补传照片", ((AdditionImage) SelfConstant.flowConfigurer.get("addition-image")).getTitle());
		assertEquals("10240", ((GlobalSetting) SelfConstant.flowConfigurer.get("blockSize")).getValue());
		assertTrue(tipShown(entry).contains("请输入报案时登记的手机号码"));
		assertTrue(tipShown(entry).contains("location://127.0.0.1:"));
	}

	@Test
	public void theKeptFileServesWhileItsVersionIsCurrentAndIsFetchedAgainOnceDeleted() throws Exception {
		openEntry();
		// Changes the tip text in the kept file, so the marker shows whether later entries read
		// the file or the backend.
		FileUtil.writeString2File(XML.getPath(), FileUtil.parseInputStream(XML.getPath(), "UTF-8")
				.replace("请输入报案时登记的手机号码", "本机保存的提示"));

		// Empties the tip map kept in memory, so the next entry must load the tip again from the
		// file or the backend.
		SelfConstant.tipConfigurer.clear();
		SelfClaimsActivity again = openEntry();
		assertTrue(tipShown(again).contains("本机保存的提示"));

		XML.delete();
		SelfConstant.tipConfigurer.clear();
		SelfClaimsActivity fetched = openEntry();
		// Without the file, the entry fetched the configuration again, so the marker is gone and a
		// new file is written.
		assertFalse(tipShown(fetched).contains("本机保存的提示"));
		assertTrue(XML.exists());
	}

	@Test
	public void aFailedConfigurationRequestIsNotSentAgainAtOnce() throws Exception {
		String method = "GetSelfSurveyFlowConfigurer";
		// Saves the backend's current handler through reflection so the finally block can put it
		// back.
		Handler config = ReflectionHelpers.<Map<String, Handler>>getField(backend, "handlers").get(method);
		AtomicInteger calls = new AtomicInteger();
		backend.register(method, call -> {
			calls.incrementAndGet();
			throw new IllegalStateException("down");
		});
		try {
			Robolectric.buildActivity(SelfClaimsActivity.class,
					new Intent(RuntimeEnvironment.getApplication(), SelfClaimsActivity.class)).setup();
			// Waits until the loading dialog closes; the count of one call below proves no retry
			// was sent.
			waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing()); // 失败后不再立即重发
		} finally {
			backend.register(method, config);
		}
		assertEquals(1, calls.get());
	}
}
