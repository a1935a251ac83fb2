/*
 * Tests the search for self-claim cases by phone number. A phone with two cases lists both rows.
 * Choosing the second row opens the photo screen and leaves that case's report id, type, plate,
 * name and phone in the "brarivio_services_system_sp" preferences, with every listed report id.
 * The phone then appears in the entry screen's autocomplete list. Each failed input check, and a
 * missing network, shows its toast, starts nothing and records no phone. A phone without cases
 * gets the server's message in a dialog.
 */
package com.brarivio.palm.selfclaims;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.brarivio.palm.R;
import com.brarivio.palm.utils.SharePreferenceUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 2: cases by phone (1035) — the checks, the case list and the keys a chosen case leaves to the later screens. */
public class CaseSearchTest extends CaseFlowTestCase {

	/**
	 * Reads a value that a chosen case left in the system preferences; the cast assumes the value
	 * was stored as a string.
	 */
	private static String systemPref(String key) {
		return (String) SharePreferenceUtil.getAttributeByKey(RuntimeEnvironment.getApplication(),
				"brarivio_services_system_sp", key, 0);
	}

	@Test
	public void casesOfThePhoneAreListedAndTheChosenOneOpensItsPhotos() throws Exception {
		CaseListActivity list = caseList("13800000001");
		ListView rows = (ListView) list.findViewById(R.id.case_listview);
		// Both cases of this phone get one row each, the first being the case reported first.
		assertEquals(2, rows.getAdapter().getCount());
		View first = rows.getAdapter().getView(0, null, rows);
		assertText("RDAA2024110100001", first, R.id.cse_reportid);
		assertText("已报案，请上传照片", first, R.id.case_state);
		// The first row's info container holds three child views for this case.
		assertEquals(3, ((LinearLayout) first.findViewById(R.id.ShowInforms_container)).getChildCount());

		// Position 1 is the second case, so every key checked below belongs to the report ending
		// in 00002.
		choose(list, 1);
		startedActivity(ClaimsMustTakePhotoActivity.class);
		assertEquals("RDAA2024110500002", systemPref("selfclaims_reportid"));
		assertEquals("2", systemPref("selfclaims_CASETYPE"));
		assertEquals("京A10001", systemPref("selfclaims_CartNumber"));
		assertEquals("王明", systemPref("selfclam_name"));
		assertEquals("13800000001", systemPref("selfclaims_telephone"));
		// The report ids of all listed cases, joined by commas in list order.
		assertEquals("RDAA2024110100001,RDAA2024110500002", systemPref("MSG_SELFCLAM_REPORTIDS"));

		// 查询成功的号码出现在下次的自动完成列表中
		AutoCompleteTextView phone = (AutoCompleteTextView) openEntry().findViewById(R.id.self_claims_phone_editext);
		assertEquals("13800000001", phone.getAdapter().getItem(0));
	}

	@Test
	public void eachCheckStopsTheQueryWithItsMessage() throws Exception {
		SelfClaimsActivity entry = openEntry();
		// Each pair is the phone typed and the toast expected: empty, ten digits, a leading "12",
		// and a letter among the digits.
		String[][] cases = { { "", "请输入手机号码" }, { "1380000000", "请输入正确的手机号码" },
				{ "12800000001", "请输入正确的手机号码" }, { "1380000000a", "请输入正确的手机号码" } };
		for (String[] c : cases) {
			query(entry, c[0]);
			assertEquals(c[1], ShadowToast.getTextOfLatestToast());
		}
		ConnectivityManager cm = (ConnectivityManager) entry.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the number passes every format check and the query still stops
		// with the network toast.
		shadowOf(cm).setActiveNetworkInfo(null);
		query(entry, "13800000001");
		assertEquals("请设置好网络在重试", ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted());
		// None of the stopped queries recorded its phone for the autocomplete list.
		assertTrue(SharePreferenceUtil.getAll(entry, "brarivio_phoneNumber_record_sp").isEmpty());
	}

	@Test
	public void aPhoneWithoutCasesGetsTheServersMessage() throws Exception {
		SelfClaimsActivity entry = openEntry();
		// Keeps the dialog shown before the query, so the wait below ends only when a new dialog
		// appears.
		Dialog before = ShadowDialog.getLatestDialog();
		query(entry, "13900000009");
		waitUntil(() -> ShadowDialog.getLatestDialog() != before);
		assertText("手机号13900000009下没有可以自助理赔的报案", ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dia_tv);
		assertNull(nextStarted());
		assertFalse(SharePreferenceUtil.getAll(entry, "brarivio_phoneNumber_record_sp").containsKey("13900000009"));
	}
}
