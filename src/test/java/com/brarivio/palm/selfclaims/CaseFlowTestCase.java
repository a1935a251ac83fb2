package com.brarivio.palm.selfclaims;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.brarivio.palm.AppTestCase;
import com.brarivio.palm.R;
import com.brarivio.palm.constant.SystemConstant;
import com.brarivio.palm.bean.PhotoBean;
import com.brarivio.palm.dao.PhotoDao;
import com.brarivio.palm.service.GpsService;
import com.brarivio.palm.utils.FileUtil;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The claims screens as the app joins them: a SELFSURVERY product opens SelfClaimsActivity (no extras), the
 * phone query opens CaseListActivity, choosing a case opens ClaimsMustTakePhotoActivity. Static state and files
 * under SD_ROOT outlive a test, so each test starts without them.
 */
public abstract class CaseFlowTestCase extends AppTestCase {

	/**
	 * Static configurers and files under SD_ROOT outlive a test, so each test starts without them.
	 */
	@Before
	public void clearClaimsState() {
		SelfConstant.flowConfigurer.clear();
		SelfConstant.tipConfigurer.clear();
		FileUtil.deletefile(SystemConstant.SD_ROOT + "/" + SystemConstant.SELFCLAIMS_XML_ROOT);
		FileUtil.deletefile(SystemConstant.SD_ROOT + "/" + SystemConstant.SELFCLAIMS_TAKEPHOTO_ROOT);
		// 数据库 helper 是单例，仍连着上一个测试的数据库
		ReflectionHelpers.setStaticField(com.brarivio.palm.db.BusinessHelper.class, "helper", null);
	}

	@After
	public void stopLocationAndProgress() {
		// GpsService is a singleton and would keep receiving updates into the next test.
		GpsService.getInstance().stopReceivingLocationUpdates();
		// A static handler would otherwise still point at the previous test's list.
		TakePhotoListFragment.uploadHandler = null;
	}

	/** A taken photo as the camera's save (1041) leaves it: the file and its PhotoBean row, state "0". */
	protected static PhotoBean photo(String reportId, String type, byte[] bytes) throws Exception {
		// Splits type as big|small|photoType|damageType. For example, "01|0103|2|1" with 100 bytes
		// gives file <reportId>_0103_100.jpg. The same small type and length give the same file
		// name, so the second write replaces the first.
		String[] t = type.split("\\|");
		File file = new File(SystemConstant.SD_ROOT + "/" + SystemConstant.SELFCLAIMS_TAKEPHOTO_ROOT + "/" + reportId,
				reportId + "_" + t[1] + "_" + bytes.length + ".jpg");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(bytes);
		}
		PhotoBean bean = new PhotoBean();
		bean.setPhotoPath(file.getAbsolutePath());
		bean.setPhotoName(file.getName());
		bean.setReportId(reportId);
		bean.setBigType(t[0]);
		bean.setSmallType(t[1]);
		bean.setPhotoType(t[2]);
		bean.setDamageType(t[3]);
		bean.setTakePhotoTm("2024-11-20 22:00:00");
		bean.setState("0");
		new PhotoDao().insert(bean);
		return bean;
	}

	/** SelfClaimsActivity started as the product routing starts it, once its 1039 reply has arrived. */
	protected static SelfClaimsActivity openEntry() throws Exception {
		// Started without extras, the way the product routing starts it.
		SelfClaimsActivity entry = Robolectric.buildActivity(SelfClaimsActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SelfClaimsActivity.class)).setup().get();
		android.webkit.WebView tips = (android.webkit.WebView) entry.findViewById(R.id.tips_webView);
		// The tips are loaded with loadDataWithBaseURL once the 1039 reply is in.
		waitUntil(() -> shadowOf(tips).getLastLoadDataWithBaseURL() != null);
		return entry;
	}

	/** Types the phone number and taps the query button. */
	protected static void query(SelfClaimsActivity entry, String phone) {
		((TextView) entry.findViewById(R.id.self_claims_phone_editext)).setText(phone);
		entry.findViewById(R.id.self_claims_query_phonenumber).performClick();
	}

	/** The case list a phone's query opens. */
	protected static CaseListActivity caseList(String phone) throws Exception {
		SelfClaimsActivity entry = openEntry();
		query(entry, phone);
		// Any started activity ends this wait, including one left from before.
		waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return startedActivity(CaseListActivity.class);
	}

	/** Taps "自助理赔" on the case at row index of the list. */
	protected static void choose(CaseListActivity list, int index) {
		ListView rows = (ListView) list.findViewById(R.id.case_listview);
		// Clicks the button inside a row freshly built by the adapter, so the click listener is
		// the adapter's own.
		rows.getAdapter().getView(index, null, rows).findViewById(R.id.self_claims_takephoto).performClick();
	}

	/** The required-photo screen of the case at row index, once its photo query (1043) has answered. */
	protected static ClaimsMustTakePhotoActivity openCase(String phone, int index) throws Exception {
		CaseListActivity list = caseList(phone);
		choose(list, index);
		ClaimsMustTakePhotoActivity photos = startedActivity(ClaimsMustTakePhotoActivity.class);
		// With before null, any adapter ends the wait.
		waitForPhotos(photos, null);
		return photos;
	}

	/** The photo list over the required-photo screen. */
	protected static TakePhotoListFragment openList(ClaimsMustTakePhotoActivity photos) {
		// The list is added as a fragment tagged with its class name. Idling commits the
		// transaction before the lookup.
		photos.findViewById(R.id.takephoto_list).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return (TakePhotoListFragment) photos.getSupportFragmentManager()
				.findFragmentByTag(TakePhotoListFragment.class.getName());
	}

	/** Runs the looper until the screen has a 1043 reply newer than the one that set the pages before. */
	protected static void waitForPhotos(ClaimsMustTakePhotoActivity photos, Object before) throws Exception {
		ViewPager pages = (ViewPager) photos.findViewById(R.id.must_takephoto_pages);
		// Compared by identity, because each 1043 reply sets a new adapter.
		waitUntil(() -> pages.getAdapter() != null && pages.getAdapter() != before);
	}

	protected static void assertText(String expected, android.view.View parent, int id) {
		assertEquals(expected, text(parent, id));
	}

	protected static void assertText(String expected, android.app.Activity activity, int id) {
		assertEquals(expected, text(activity, id));
	}
}
