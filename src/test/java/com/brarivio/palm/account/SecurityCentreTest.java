/*
 * Covers the security centre, opened from my account's entry 5. openSecurityCentre taps a row and
 * waits until its fragment is on the back stack; tapAndWaitForToast clears old toasts, clicks, and
 * waits for this click's message. The cases run the two-step password change, a missing and a
 * wrong SMS code, a phone change, and phone-change refusals for a registered number and a wrong
 * password.
 */
package com.brarivio.palm.account;

import static com.brarivio.palm.account.MyAccountTest.openMyAccount;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import com.brarivio.palm.AppTestCase;
import com.brarivio.palm.R;
import com.brarivio.palm.activity.AccountSafetyActivity;
import com.brarivio.palm.backend.BackendState;
import com.brarivio.palm.constant.KeyConstant;
import com.brarivio.palm.fragment.AccountSafetyModifyPwdNextFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Security centre (my account → 安全中心): password change in two steps (1006, 1009, 1010), phone change (1048, 1050). */
public class SecurityCentreTest extends AppTestCase {

	private static AccountSafetyActivity openSecurityCentre(int entry) throws Exception {
		ListView list = (ListView) openMyAccount().getView().findViewById(R.id.lv_account);
		// Position 5 of the account list starts the security centre, as startedActivity then
		// asserts.
		list.performItemClick(null, 5, 5);
		AccountSafetyActivity safety = startedActivity(AccountSafetyActivity.class);
		safety.findViewById(entry).performClick();
		// A back-stack count of 1 means the row's fragment has been pushed; clicks before that
		// would not find its views.
		waitUntil(() -> safety.getSupportFragmentManager().getBackStackEntryCount() == 1);
		return safety;
	}

	private static void type(AccountSafetyActivity safety, int id, String text) {
		((EditText) safety.findViewById(id)).setText(text);
	}

	private static void tapAndWaitForToast(AccountSafetyActivity safety, int id) throws Exception {
		// Without the reset an earlier toast would end the wait at once, and the next check would
		// read the wrong message.
		ShadowToast.reset();
		safety.findViewById(id).performClick();
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
	}

	@Test
	public void passwordChangeInTwoStepsThenTheBackendTakesTheNewPassword() throws Exception {
		BackendState.Account me = loggedIn("safeacct01", "oldpass1", "13800000301");
		AccountSafetyActivity safety = openSecurityCentre(R.id.ll_account_safety_revise_password);
		// Requesting a code first leaves one in the backend for the account's phone, which smsCode
		// reads back.
		tapAndWaitForToast(safety, R.id.get_btn_pwd);
		type(safety, R.id.et_sms_checkout, backend.state().smsCode(me.phone));
		safety.findViewById(R.id.next_btn).performClick();
		// The second step is found by its fragment tag, the class name, not by the back-stack
		// count.
		waitUntil(() -> safety.getSupportFragmentManager().findFragmentByTag(AccountSafetyModifyPwdNextFragment.class.getName()) != null);
		type(safety, R.id.et_new_password, "newpass2");
		type(safety, R.id.et_password_once, "newpass2");
		safety.findViewById(R.id.yes_btn_password).performClick();
		waitUntil(safety::isFinishing);
		assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
		// me.password is the backend's copy, so the new password reached the server.
		assertEquals("newpass2", me.password);
	}

	@Test
	public void wrongSmsCodeStopsAtTheFirstStep() throws Exception {
		BackendState.Account me = loggedIn("safeacct02", "oldpass1", "13800000302");
		AccountSafetyActivity safety = openSecurityCentre(R.id.ll_account_safety_revise_password);
		// An empty code field is refused at the first step.
		tapAndWaitForToast(safety, R.id.next_btn);
		assertEquals("请输入验证码！", ShadowToast.getTextOfLatestToast());
		tapAndWaitForToast(safety, R.id.get_btn_pwd);
		// The x prefix makes an otherwise real code wrong.
		type(safety, R.id.et_sms_checkout, "x" + backend.state().smsCode(me.phone));
		tapAndWaitForToast(safety, R.id.next_btn);
		assertEquals("短信验证码不正确", ShadowToast.getTextOfLatestToast());
		// Still one back-stack entry, so the second step was never pushed.
		assertEquals(1, safety.getSupportFragmentManager().getBackStackEntryCount());
	}

	@Test
	public void phoneChangeThenTheBackendKnowsTheNewPhone() throws Exception {
		BackendState.Account me = loggedIn("safeacct03", "oldpass1", "13800000303");
		AccountSafetyActivity safety = openSecurityCentre(R.id.ll_account_safety_update_register_phone);
		type(safety, R.id.et_modify_new_phone_number, "13900000303");
		// The code request goes to the new number typed above.
		tapAndWaitForToast(safety, R.id.modify_get_code_number_btn);
		assertEquals("验证已经发送至您手机！", ShadowToast.getTextOfLatestToast());
		type(safety, R.id.et_modify_register_pass, "oldpass1");
		// The code sent to the new number, with the current password, confirms the change.
		type(safety, R.id.et_login_phone_code, backend.state().smsCode("13900000303"));
		safety.findViewById(R.id.yes_btn_phone2).performClick();
		waitUntil(safety::isFinishing);
		assertEquals("13900000303", me.phone);
		assertEquals("13900000303", pref(KeyConstant.personalMobileNo));
		// The masked phone keeps the first three and last four of 11 digits, with 4 stars between.
		assertEquals("139****0303", pref(KeyConstant.maskPersonalMobileNo));
	}

	@Test
	public void phoneChangeRefusals() throws Exception {
		loggedIn("safeacct04", "oldpass1", "13800000304");
		// The second login is the one stored on the device; the first account only has to exist in
		// the backend.
		loggedIn("safeacct05", "oldpass1", "13800000305");
		AccountSafetyActivity safety = openSecurityCentre(R.id.ll_account_safety_update_register_phone);
		// a number that is taken gets no code, and the button stays usable for another number
		type(safety, R.id.et_modify_new_phone_number, "13800000305");
		tapAndWaitForToast(safety, R.id.modify_get_code_number_btn);
		assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
		assertTrue(safety.findViewById(R.id.modify_get_code_number_btn).isEnabled());
		type(safety, R.id.et_modify_new_phone_number, "13900000304");
		tapAndWaitForToast(safety, R.id.modify_get_code_number_btn);
		// Once a code is sent the button is disabled, the opposite of the refusal above.
		assertFalse(safety.findViewById(R.id.modify_get_code_number_btn).isEnabled());
		type(safety, R.id.et_login_phone_code, backend.state().smsCode("13900000304"));
		type(safety, R.id.et_modify_register_pass, "wrongpass");
		// A valid code with the wrong password is refused, and the screen stays open.
		tapAndWaitForToast(safety, R.id.yes_btn_phone2);
		assertEquals("登录密码不正确", ShadowToast.getTextOfLatestToast());
		assertFalse(safety.isFinishing());
	}
}
