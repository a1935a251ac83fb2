/*
 * Drives the pop-up ad flow under Robolectric, then checks the rules that decide whether a pop-up
 * may show. Before each test the backend is set to group "00001" and the pop records are reset;
 * after each test the group is cleared, so the AdsScreenPopUtil singleton carries nothing into the
 * next test. popOnHomeResume starts MainActivity, waits for the stored group, expects no pop-up
 * yet, then pauses and resumes to show it. The UI tests then tap or close and wait for the newest
 * ad log. The last tests call PopRecordRules.checkRules and AdsScreenPopUtil.checkPop directly
 * with hand-built rules and dates.
 */
package com.brarivio.palm.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.brarivio.palm.R;
import com.brarivio.palm.activity.ExchangeCenterActivity;
import com.brarivio.palm.activity.MainActivity;
import com.brarivio.palm.activity.ProductBranchActivity;
import com.brarivio.palm.backend.HomeMethods;
import com.brarivio.palm.bean.AdsScreenPop;
import com.brarivio.palm.bean.AdsScreenPopGroupBean;
import com.brarivio.palm.bean.AdsScreenPopRuleParams;
import com.brarivio.palm.bean.AdsScreenPopRules;
import com.brarivio.palm.bean.PopRecordRules;
import com.brarivio.palm.bean.Products;
import com.brarivio.palm.utils.AdsScreenPopUtil;
import com.brarivio.palm.widget.ViewFlow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Pop-up ads: 1034 stores the group on MainActivity's resume, the home's resume shows it, taps and closes log 1044. */
public class AdsPopTest extends HomeTestCase {
	/**
	 * Milliseconds per second, used to build dates relative to the current time.
	 */
	private static final long SECOND = 1000L;

	/** No stored group and fresh records; a stand-in group that is live or none. */
	private static void adsGroup(String groupId) {
		// The backend state key that liveGroup sets to "00001" and noGroup sets to null.
		backend.state().set("adsScreenPopGroup", groupId);
		AdsScreenPopGroupBean none = new AdsScreenPopGroupBean();
		// A response with code 2 clears the stored group, as
		// storedGroupPopsOnlyWithinItsDatesAndCode2RemovesIt checks.
		none.setCode(2);
		AdsScreenPopUtil.getInstance().processAdsScreenResponse(none);
		// Fresh records start the confirm, cancel and pop counters from zero, which the count
		// assertions below rely on.
		AdsScreenPopUtil.getInstance().setAdsScreenPopRecords(new PopRecordRules());
	}

	/**
	 * Runs before every test, so MainActivity's resume has group "00001" to fetch.
	 */
	@Before
	public void liveGroup() {
		adsGroup("00001");
	}

	/**
	 * Runs after every test, so the group cleared here is not stored on the next run.
	 */
	@After
	public void noGroup() {
		adsGroup(null);
	}

	/** MainActivity stores the group (1034) on its resume; the next home resume shows the pop-up. */
	private static MainActivity popOnHomeResume() throws Exception {
		// An edit that changes nothing, so the group is shown as the backend sent it.
		return popOnHomeResume(group -> {
		});
	}

	/** As above, with the stored group changed by edit before the home resumes. */
	private static MainActivity popOnHomeResume(Consumer<AdsScreenPopGroupBean> edit) throws Exception {
		// setup() runs create, start and resume, and the resume sends the group request.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// The answer arrives asynchronously, so poll until the stored group carries the expected
		// id.
		waitUntil(() -> "00001".equals(AdsScreenPopUtil.getInstance().loadAdsScreenPopConf().getGroupId()));
		// The first resume shows no pop-up, which is why the pause and resume below are needed.
		assertNull(pop(main.get()));
		AdsScreenPopGroupBean group = AdsScreenPopUtil.getInstance().loadAdsScreenPopConf();
		edit.accept(group);
		// Feeding the edited bean back through processAdsScreenResponse stores it, so the next
		// resume shows the edited group.
		AdsScreenPopUtil.getInstance().processAdsScreenResponse(group);
		// The second resume shows the pop-up; idling the main looper runs the work it posted
		// before the fragment is looked up.
		main.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(pop(main.get()));
		return main.get();
	}

	private static ViewFlow ads(MainActivity main) {
		return (ViewFlow) pop(main).getView().findViewById(R.id.ads_screen_pop_group_itemk_focs_viewflow);
	}

	private static Fragment pop(MainActivity main) {
		// Returns null when no pop-up fragment is attached under its class-name tag.
		return main.getSupportFragmentManager().findFragmentByTag(AdsScreenPopGroupFragment.class.getName());
	}

	private static void waitForLog(String indicator) throws Exception {
		// Logs reach the backend asynchronously, so poll until the newest entry carries the wanted
		// indicator: "Y" after a tap, "N" after a close.
		waitUntil(() -> !HomeMethods.adsLogs(backend).isEmpty()
				&& indicator.equals(HomeMethods.adsLogs(backend).get(HomeMethods.adsLogs(backend).size() - 1).get("opertionIndicator")));
		Map<String, String> log = HomeMethods.adsLogs(backend).get(HomeMethods.adsLogs(backend).size() - 1);
		// Each checked log must name the group that was shown.
		assertEquals("00001", log.get("groupId"));
		// Runs pending main-looper work before the caller checks that the pop-up is gone.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void tapOnTheShownAdCountsItLogsYAndOpensItsProduct() throws Exception {
		MainActivity main = popOnHomeResume();
		// The live group holds three ads.
		assertEquals(3, ads(main).getViewsCount());
		ads(main).getSelectedView().performClick();
		// A tap raises the confirm counter from 0 to 1.
		assertEquals(1, AdsScreenPopUtil.getInstance().getAdsScreenPopRecords().getConfirmTimes());
		assertEquals("R01", started(ExchangeCenterActivity.class).getStringExtra("productTypeId"));
		waitForLog("Y");
		assertNull(pop(main));
	}

	@Test
	public void closeLogsNAndThePopIntervalKeepsItAway() throws Exception {
		MainActivity main = popOnHomeResume();
		pop(main).getView().findViewById(R.id.iv_ads_screen_pop_group_focs_flag).performClick();
		waitForLog("N");
		// A close raises the cancel counter from 0 to 1.
		assertEquals(1, AdsScreenPopUtil.getInstance().getAdsScreenPopRecords().getCancelTimes());
		assertNull(pop(main));
		// Right after a pop-up, checkPop refuses another; the test name attributes this to the pop
		// interval.
		assertFalse(AdsScreenPopUtil.getInstance().checkPop());
	}

	@Test
	public void tapOnAnAdAfterOneWithoutProductOpensItsOwnProduct() throws Exception {
		ViewFlow flow = ads(popOnHomeResume());
		// the third ad; the second has no product
		flow.setSelection(flow.getSelectedItemPosition() + 2);
		// Pressing the third ad must use that ad's own product, not the second ad's missing one.
		flow.getSelectedView().performClick();
		Intent branch = started(ProductBranchActivity.class);
		assertEquals("精选专区", branch.getStringExtra("subCategoryName"));
		assertEquals(201, branch.getIntExtra("groupId", 0));
	}

	@Test
	public void aGroupWithoutAdsShowsAnEmptyPopUp() throws Exception {
		// An empty ad list still shows the pop-up, since popOnHomeResume asserts that it exists,
		// but with zero pages.
		assertEquals(0, ads(popOnHomeResume(group -> group.setAdsScreenpops(new ArrayList<AdsScreenPop>()))).getViewsCount());
	}

	@Test
	public void anAdWhoseProductHasNoAuthorityOrModeOpensItLikeAnEmptyOne() throws Exception {
		MainActivity main = popOnHomeResume(group -> {
			Products product = group.getAdsScreenpops().get(0).getProduct();
			// With both fields null, the tap opens the exchange center, as a product without these
			// fields does.
			product.setAuthority(null);
			product.setProductMode(null);
		});
		ads(main).getSelectedView().performClick();
		assertEquals("R01", started(ExchangeCenterActivity.class).getStringExtra("productTypeId"));
	}

	// ---------------- the rules behind checkPop ----------------

	private static AdsScreenPopRules rule(String type, String value) {
		// Builds a rule with a single parameter whose value is the threshold.
		AdsScreenPopRuleParams param = new AdsScreenPopRuleParams();
		param.setParamValue(value);
		AdsScreenPopRules rule = new AdsScreenPopRules();
		rule.setRuleType(type);
		rule.setAdsScreenpopRuleParams(Arrays.asList(param));
		return rule;
	}

	@Test
	public void maxTimesRulesPassWhileTheirCounterIsBelowTheValue() {
		// rule → does a confirm count, does a cancel count
		Object[][] cases = { { "ConfirmMaxTimes", true, false }, { "CancelMaxTimes", false, true },
				{ "PopMaxTimes", true, true }, { "ConfirmTodayMaxTimes", true, false },
				{ "CancelTodayMaxTimes", false, true }, { "PopTodayMaxTimes", true, true } };
		for (Object[] c : cases) {
			List<AdsScreenPopRules> rules = Arrays.asList(rule((String) c[0], "2"));
			PopRecordRules records = new PopRecordRules();
			// Example: after one confirm and one cancel, a counter that counts only one of them is
			// 1, below 2, so the rule passes; a Pop counter counts both, reaching 2, so it fails.
			records.confirm();
			records.cancel();
			int counted = ((Boolean) c[1] ? 1 : 0) + ((Boolean) c[2] ? 1 : 0);
			assertEquals(c[0].toString(), counted < 2, records.checkRules(rules));
			// After a second round, every counter is at least 2, so every rule fails.
			records.confirm();
			records.cancel();
			assertFalse(c[0].toString(), records.checkRules(rules));
		}
	}

	@Test
	public void popIntervalAndDailyCountersFollowTheLastPopDate() {
		PopRecordRules records = new PopRecordRules();
		List<AdsScreenPopRules> interval = Arrays.asList(rule("PopInterval", "60"));
		// With no last pop date set, the interval rule passes.
		assertTrue(records.checkRules(interval));
		records.setLastPopDate(new Date(System.currentTimeMillis() - 30 * SECOND));
		// A last pop 30 seconds ago is inside the 60-second interval, so it fails; 61 seconds ago
		// passes.
		assertFalse(records.checkRules(interval));
		records.setLastPopDate(new Date(System.currentTimeMillis() - 61 * SECOND));
		assertTrue(records.checkRules(interval));

		// A last pop one day ago puts the daily counters back to zero: PopTodayMaxTimes "3" passes
		// with popTodayTimes 3, but PopMaxTimes "3" fails because 3 is not below 3.
		records.setLastPopDate(new Date(System.currentTimeMillis() - 24 * 3600 * SECOND));
		records.setPopTimes(3);
		records.setPopTodayTimes(3);
		assertTrue(records.checkRules(Arrays.asList(rule("PopTodayMaxTimes", "3"))));
		assertFalse(records.checkRules(Arrays.asList(rule("PopMaxTimes", "3"))));
		// a rule type that names no check passes
		assertTrue(records.checkRules(Arrays.asList(rule("开机启动时", "1"))));
	}

	@Test
	public void storedGroupPopsOnlyWithinItsDatesAndCode2RemovesIt() {
		AdsScreenPopUtil util = AdsScreenPopUtil.getInstance();
		AdsScreenPopGroupBean group = new AdsScreenPopGroupBean();
		// Code 200 stores the group, and loadAdsScreenPopConf then returns its version "7".
		group.setCode(200);
		group.setGroupId("G2");
		group.setAdsVersion("7");
		group.setEffectDate(new Date(System.currentTimeMillis() - 3600 * SECOND));
		group.setTerminateDate(new Date(System.currentTimeMillis() + 3600 * SECOND));
		group.setAdsScreenpops(Arrays.asList(new AdsScreenPop()));
		util.processAdsScreenResponse(group);
		assertEquals("7", util.loadAdsScreenPopConf().getAdsVersion());
		// The current time lies between effectDate, one hour ago, and terminateDate, one hour
		// ahead, so the group may pop.
		assertTrue(util.checkPop());

		// Moving terminateDate a minute into the past makes checkPop refuse the stored group.
		group.setTerminateDate(new Date(System.currentTimeMillis() - 60 * SECOND));
		util.processAdsScreenResponse(group);
		util.loadAdsScreenPopConf();
		assertFalse(util.checkPop());

		AdsScreenPopGroupBean none = new AdsScreenPopGroupBean();
		// Code 2 removes the stored group: its id loads as null and checkPop refuses.
		none.setCode(2);
		util.processAdsScreenResponse(none);
		assertNull(util.loadAdsScreenPopConf().getGroupId());
		assertFalse(util.checkPop());
	}
}
