/*
 * Drives the bank-card payment form through Robolectric, starting at the case's photo screen and
 * ending at the success screen. The form starts each picker for a result. pick rebuilds that
 * picker from the form's intent, taps an entry and hands the picker's result back to the form. The
 * pickers run in province, city, bank, deposit order because each row refuses to open until the
 * rows before it are filled. openForm writes the case id, phone and payee name to shared
 * preferences before the form is built, so the form's creation reads them. The payment the backend
 * recorded is then checked field by field.
 */
package com.brarivio.palm.selfclaims;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.brarivio.palm.R;
import com.brarivio.palm.activity.LoginActivity;
import com.brarivio.palm.backend.Call;
import com.brarivio.palm.backend.Handler;
import com.brarivio.palm.bean.PhotoBean;
import com.brarivio.palm.dao.PhotoDao;
import com.brarivio.palm.utils.SharePreferenceUtil;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Job 6: the bank card for the payment — the payee from the case or its policy (1036), province → city → bank →
 * deposit bank pickers (1038, 1037), SendPaymentInformation (1040) and the success screen.
 */
public class BankCardPaymentTest extends ClaimsServiceTestCase {
	/**
	 * PHONE and REPORT name the same case: openForm stores both, the first test opens the case by
	 * PHONE, and it reads the recorded payment under REPORT.
	 */
	private static final String PHONE = "13800000003";
	private static final String REPORT = "RDAA2024112000004"; // 被保险人：商业险无，交强险陈刚
	/**
	 * Name of the shared-preferences file passed to every SharePreferenceUtil call in this class.
	 */
	private static final String SP = "brarivio_services_system_sp";

	/** Clicks the view: the activities started before it are forgotten. */
	private static void click(Activity screen, int id) {
		// Emptying the queue first means a started-for-result intent read after the click can only
		// come from this click. assertRefused depends on that when it expects null.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		screen.findViewById(id).performClick();
	}

	/** Opens the picker that the row starts, taps the entry named name (null: goes back) and hands its result back. */
	private static void pick(Activity form, int row, Class<? extends Activity> picker, int listId, String name)
			throws Exception {
		click(form, row);
		// Checking the component's class name proves that the row opened the picker the caller
		// expected, and not some other screen.
		ShadowActivity.IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
		assertEquals(picker.getName(), started.intent.getComponent().getClassName());
		// The picker is built from the very intent the form sent, so any extras the form put in it
		// (such as earlier picks) reach the picker.
		Activity screen = Robolectric.buildActivity(picker, started.intent).setup().get();
		ListView list = (ListView) screen.findViewById(listId);
		// The list may fill after setup, so the helper waits for a first row before it reads
		// entries.
		waitUntil(() -> list.getAdapter().getCount() > 0);
		if (name == null) {
			screen.onBackPressed();
		} else {
			int position = 0;
			// Each row view is read as a TextView. position stops at the first row whose shown
			// text equals name.
			while (!name.equals(((TextView) list.getAdapter().getView(position, null, list)).getText().toString())) {
				position++;
			}
			// No row view is passed; the position is used as both the position and the id.
			list.performItemClick(null, position, position);
		}
		// Both a tapped entry and a back press must finish the picker; otherwise no result exists
		// to hand back.
		assertTrue(screen.isFinishing());
		// Robolectric does not route results between activities that were built separately, so the
		// picker's code and intent are delivered to the form by hand.
		shadowOf(form).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	/** Picks the payee's province, city, bank and deposit bank. */
	private static void pickAll(Activity form, String province, String city, String bank, String deposit) throws Exception {
		// The order is required: the city row needs a province, the bank row needs a city, and the
		// deposit row needs a bank.
		pick(form, R.id.ll_bank_info_province_tv_img, SubmitPrivince.class, R.id.get_privince_list, province);
		pick(form, R.id.ll_bank_info_city_tv_img, SubmitCity.class, R.id.get_city_list, city);
		pick(form, R.id.ll_bank_info_tv_img, SubmitBank.class, R.id.get_bank_list, bank);
		pick(form, R.id.ll_bank_info_bank_tv_img, DepositBankDictionaries.class, R.id.get_bankdeposit_list, deposit);
	}

	/** The form opened on the case as the photo screen leaves the keys, with or without a stored payee name. */
	private static SubmitBankCartInfoActivity openForm(String name) {
		// These keys are written before the form is built because the form reads them while it is
		// created. Passing null leaves no stored payee name, so the form falls back to the policy
		// lookup.
		SharePreferenceUtil.saveOrUpdateAttribute(RuntimeEnvironment.getApplication(), SP, "selfclaims_reportid", REPORT);
		SharePreferenceUtil.saveOrUpdateAttribute(RuntimeEnvironment.getApplication(), SP, "selfclaims_telephone", PHONE);
		SharePreferenceUtil.saveOrUpdateAttribute(RuntimeEnvironment.getApplication(), SP, "selfclam_name", name);
		return Robolectric.buildActivity(SubmitBankCartInfoActivity.class).setup().get();
	}

	/**
	 * A refused row starts no picker and shows a toast. Because click emptied the queue, a null
	 * here proves that this very click started nothing.
	 */
	private static void assertRefused(Activity form, int row, String toast) {
		click(form, row);
		assertNull(shadowOf(form).getNextStartedActivityForResult());
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theBankCardIsPickedAndSentAndThePhotosThenAskForSupplements() throws Exception {
		// Each string is split by photo() into big, small, photo and damage type. Each row's state
		// is set to "1" and written back with update before the case is opened.
		for (String type : new String[] { "01|0101|1|1", "01|0102|1|1", "01|0103|2|1", "02|0201|3|0" }) {
			PhotoBean photo = photo(REPORT, type, bytes(100));
			photo.setState("1");
			new PhotoDao().update(photo);
		}
		ClaimsMustTakePhotoActivity photos = openCase(PHONE, 0);
		click(photos, R.id.selfclaims_must_takephoto_next);
		// The form is started for a result. This intent is kept so that the form's result can
		// later be delivered back to the photo screen.
		ShadowActivity.IntentForResult toForm = shadowOf(photos).getNextStartedActivityForResult();
		SubmitBankCartInfoActivity form = Robolectric.buildActivity(SubmitBankCartInfoActivity.class, toForm.intent)
				.setup().get();
		// The payee name comes prefilled from the case, and the phone field holds the phone the
		// case was opened with.
		assertText("陈刚", form, R.id.bank_info_name_editext);
		assertText(PHONE, form, R.id.bank_info_phone_editext);

		pickAll(form, "北京市", "北京市", "中国工商银行", "中国工商银行北京朝阳支行");
		// After the pickers run, the bank row shows the chosen bank's name.
		assertText("中国工商银行", form, R.id.bank_info_tv);
		((TextView) form.findViewById(R.id.bank_cartNumber_editext)).setText("6222020200112233445");
		click(form, R.id.submit_cart_info);
		// The submit answers asynchronously, so the test waits until the form starts the success
		// screen.
		waitUntil(() -> shadowOf(form).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult toSuccess = shadowOf(form).getNextStartedActivityForResult();
		// payment() returns the fields the test backend recorded for REPORT's payment upload.
		Map<String, String> payment = uploads().payment(REPORT);
		assertEquals("陈刚", payment.get("receiveName"));
		assertEquals("6222020200112233445", payment.get("receiveCard"));
		// The four codes that the pickers supplied are joined with slashes, so one assert checks
		// province, city, union bank number and bank code together.
		assertEquals("110000/1000/102/102100000030", payment.get("provinceCode") + "/" + payment.get("cityCode") + "/"
				+ payment.get("unionBankNo") + "/" + payment.get("bankCode"));

		SubmitBankSuccess success = Robolectric.buildActivity(SubmitBankSuccess.class, toSuccess.intent).setup().get();
		click(success, R.id.btn_submit_success_login);
		// The login button of the success screen must start LoginActivity.
		started(LoginActivity.class);
		success.findViewById(R.id.register_brarivio).performClick();
		// The register button opens the web view, with the registry page named in its url extra.
		assertTrue(started(SelfClaimsWebViewActivity.class).getStringExtra("url").contains("target=Security.RegistryPage"));
		success.findViewById(R.id.btn_submit_success_back).performClick();
		assertTrue(success.isFinishing());

		// 成功页、银行卡页、拍照页依次关闭；再进入该案件时按钮为“图片补传”
		shadowOf(form).receiveResult(toSuccess.intent, shadowOf(success).getResultCode(), null);
		assertTrue(form.isFinishing());
		shadowOf(photos).receiveResult(toForm.intent, shadowOf(form).getResultCode(), null);
		assertTrue(photos.isFinishing());
		// The queue is emptied so that openCase's lookup of started activities sees only the
		// screens of this reopening.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		assertText("图片补传", openCase(PHONE, 0), R.id.selfclaims_must_takephoto_next);
	}

	@Test
	public void eachPickerNeedsThePicksBeforeItAndAChangedPickClearsTheLaterOnes() throws Exception {
		SubmitBankCartInfoActivity form = openForm("陈刚");
		// With nothing picked, the city row and the bank row both ask for the province first, and
		// the deposit row asks for a bank.
		assertRefused(form, R.id.ll_bank_info_city_tv_img, "请先选择省！");
		assertRefused(form, R.id.ll_bank_info_tv_img, "请先选择省！");
		assertRefused(form, R.id.ll_bank_info_bank_tv_img, "请先选择银行名称！");
		// With a province picked, the bank row now asks for the city instead.
		pick(form, R.id.ll_bank_info_province_tv_img, SubmitPrivince.class, R.id.get_privince_list, "广东省");
		assertRefused(form, R.id.ll_bank_info_tv_img, "请先选择市！");
		pickAll(form, "广东省", "深圳市", "中国银行", "中国银行深圳分行");

		// 同一个省：后面的选择保留；返回而不选：也保留
		pick(form, R.id.ll_bank_info_province_tv_img, SubmitPrivince.class, R.id.get_privince_list, "广东省");
		// A null name presses back, so the picker finishes without a choice.
		pick(form, R.id.ll_bank_info_city_tv_img, SubmitCity.class, R.id.get_city_list, null);
		assertText("深圳市", form, R.id.bank_info_city_tv);
		assertText("中国银行深圳分行", form, R.id.bank_info_bank_tv);

		// A different province empties the city, bank and deposit rows, so those rows are refused
		// again.
		pick(form, R.id.ll_bank_info_province_tv_img, SubmitPrivince.class, R.id.get_privince_list, "江苏省");
		assertText("", form, R.id.bank_info_city_tv);
		assertText("", form, R.id.bank_info_tv);
		assertText("", form, R.id.bank_info_bank_tv);
		assertRefused(form, R.id.ll_bank_info_tv_img, "请先选择市！");
		assertRefused(form, R.id.ll_bank_info_bank_tv_img, "请先选择银行名称！");
	}

	@Test
	public void withNoStoredNameThePayeeIsTheInsuredOfThePolicy() throws Exception {
		// With no stored name, the payee comes from the asynchronous policy lookup, so the test
		// waits for the field to fill.
		SubmitBankCartInfoActivity form = openForm(null);
		TextView name = (TextView) form.findViewById(R.id.bank_info_name_editext);
		waitUntil(() -> name.getText().length() > 0);
		assertEquals("陈刚", name.getText().toString()); // 没有商业险被保险人时用交强险的
	}

	@Test
	public void aPolicyLookupThatFailsOrNamesNoInsuredIsAskedOnce() throws Exception {
		String method = "GetPolicyInformationByReportId";
		// The registered handler is read by reflection so that the finally block can put it back.
		// The replacement throws on its first call and on later calls replies with no insured.
		Handler policy = ReflectionHelpers.<Map<String, Handler>>getField(backend, "handlers").get(method);
		AtomicInteger calls = new AtomicInteger();
		backend.register(method, call -> {
			if (calls.incrementAndGet() == 1) {
				throw new IllegalStateException("down");
			}
			return Call.reply(200, "查询成功"); // 商业险、交强险都没有被保险人
		});
		try {
			// Across two opens, the call count equals the number of forms opened. So each form
			// asks exactly once, and a failure brings no retry.
			for (int opened = 1; opened <= 2; opened++) {
				SubmitBankCartInfoActivity form = openForm(null);
				// The test waits for the progress dialog to close, which is taken as the lookup
				// being done.
				waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
				assertEquals(opened, calls.get());
				assertText("", form, R.id.bank_info_name_editext); // 由用户填写
			}
		} finally {
			backend.register(method, policy);
		}
	}

	@Test
	public void aPaymentTheBackendRefusesKeepsTheForm() throws Exception {
		SubmitBankCartInfoActivity form = openForm("陈刚");
		pickAll(form, "上海市", "上海市", "中国银行", "中国银行上海世纪大道支行");
		click(form, R.id.submit_cart_info); // 没有卡号
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		// The refused submit starts no success screen and the form stays open.
		assertNull(shadowOf(form).getNextStartedActivityForResult());
		assertFalse(form.isFinishing());
		// The finish flag for REPORT stays unset when the submit is refused.
		assertNull(SharePreferenceUtil.getAttributeByKey(form, SP, "SELF_CLAIMS_SUBMIT_CARTINFO_FINISH" + REPORT, 0));
	}
}
