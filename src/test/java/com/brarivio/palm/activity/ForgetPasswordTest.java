/*
 * Drives the forgotten-password screen under Robolectric against the test backend from
 * AppTestCase. The tests cover reaching the screen from login, asking for an SMS code, setting a
 * new password and then logging in with it. type() and fromLogin() are shared helpers, and the
 * last step reuses LoginTest's helpers. The code the backend issued is read through
 * backend.state(), so no test has to guess it. Toasts and button states arrive after the backend
 * answers, so the tests poll them with waitUntil. The countdown runs only when the main looper's
 * clock is advanced.
 */
package com.brarivio.palm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.brarivio.palm.AppTestCase;
import com.brarivio.palm.R;
import com.brarivio.palm.backend.BackendState;
import com.brarivio.palm.constant.KeyConstant;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Forgotten password from the login screen: SMS code (1048), new password (1049), then login with it. */
public class ForgetPasswordTest extends AppTestCase {

	/**
	 * Sets the four fields in screen order: phone, code, new password, confirmation. The two
	 * arrays are paired by index, so a new field needs an entry in both.
	 */
	static void type(ForgetPassActivity screen, String phone, String code, String password, String confirm) {
		int[] ids = { R.id.ed_forget_pass_word_phone_number, R.id.ed_forget_pass_word_code_number,
				R.id.ed_forget_pass_word_new_pass, R.id.ed_forget_pass_word_new_pass_confirm };
		String[] texts = { phone, code, password, confirm };
		for (int i = 0; i < ids.length; i++) {
			((EditText) screen.findViewById(ids[i])).setText(texts[i]);
		}
	}

	/**
	 * Opens the forget screen the way a user would: it taps the link on a fully set-up login
	 * screen and returns the activity that the tap started.
	 */
	static ForgetPassActivity fromLogin() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tv_forget_password).performClick();
		// The login screen closes itself when it hands over to the forget screen, and the
		// assertion fails if it stays open.
		assertTrue(login.isFinishing());
		return startedActivity(ForgetPassActivity.class);
	}

	@Test
	public void aNewPasswordSetBySmsCodeIsTheOneLoginTakes() throws Exception {
		BackendState.Account account = account("fpnew01", "old1234", "15712342001");
		ForgetPassActivity forget = fromLogin();
		// Asking for a code needs only the phone, so the other three fields stay blank.
		type(forget, "15712342001", "", "", "");
		forget.findViewById(R.id.btn_forget_pass_word_get_code_number).performClick();
		// The toast appears only after the backend replies, so the test waits for that exact text
		// instead of asserting straight away.
		waitUntil(() -> "验证已经发送至您手机！".equals(ShadowToast.getTextOfLatestToast()));
		// The get-code button stays disabled while its countdown runs.
		assertFalse(forget.findViewById(R.id.btn_forget_pass_word_get_code_number).isEnabled());

		// The code is the one the backend recorded for this phone, typed together with a matching
		// password and confirmation.
		type(forget, "15712342001", backend.state().smsCode("15712342001"), "new5678", "new5678");
		forget.findViewById(R.id.btn_forget_pass_word_update).performClick();
		// The wait needs the dialog to carry the left button, so that an earlier dialog of another
		// kind is not mistaken for the success dialog.
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dia_bt_left) != null);
		Dialog done = ShadowDialog.getLatestDialog();
		// The backend's own account object already holds the new password by the time the dialog
		// shows.
		assertEquals("new5678", account.password);
		done.findViewById(R.id.dia_bt_left).performClick();
		assertTrue(forget.isFinishing());

		// loginScreen waits for the captcha, and typeAndLogin then submits the new password with
		// the captcha answer read from the backend.
		LoginActivity login = LoginTest.loginScreen(startedActivity(LoginActivity.class));
		LoginTest.typeAndLogin(login, "fpnew01", "new5678", LoginTest.backendCaptcha());
		waitUntil(login::isFinishing);
		assertEquals("登录成功！", ShadowToast.getTextOfLatestToast());
		// The token saved in preferences must map back to this same account on the backend.
		assertEquals(account, backend.state().accountForToken(pref(KeyConstant.tokenId)));
	}

	@Test
	public void eachFieldIsCheckedInTurnBeforeAnythingIsSent() throws Exception {
		// The screen is built directly because only local checks run in this test.
		ForgetPassActivity forget = Robolectric.buildActivity(ForgetPassActivity.class).setup().get();
		View getCode = forget.findViewById(R.id.btn_forget_pass_word_get_code_number);
		type(forget, "", "", "", "");
		// An empty phone is refused first, and then a number starting with 2 fails the
		// phone-number check.
		getCode.performClick();
		assertEquals("手机号码不能为空！", ShadowToast.getTextOfLatestToast());
		type(forget, "25712342002", "", "", "");
		getCode.performClick();
		assertEquals("手机号码不正确！", ShadowToast.getTextOfLatestToast());

		// Each row holds phone, code, password, confirmation and the expected toast. Each row
		// breaks one rule while the fields checked before it stay valid: a ten-digit phone, an
		// empty code, an empty password, a mismatched confirmation, and then abcdefg, which is
		// refused where abc123 passes.
		String[][] refused = { { "1571234200", "123456", "abc123", "abc123", "请输入正确的手机号码" },
				{ "15712342002", "", "abc123", "abc123", "请输入正确的短信验证码" },
				{ "15712342002", "123456", "", "abc123", "密码不能为空" },
				{ "15712342002", "123456", "abc123", "abc124", "输入的密码不一致" },
				{ "15712342002", "123456", "abcdefg", "abcdefg", "设置的密码不符合条件" } };
		for (String[] c : refused) {
			type(forget, c[0], c[1], c[2], c[3]);
			forget.findViewById(R.id.btn_forget_pass_word_update).performClick();
			assertEquals(c[4], ShadowToast.getTextOfLatestToast());
		}
		// The backend never issued a code for this phone, so none of the refused taps got as far
		// as a code request.
		assertNull(backend.state().smsCode("15712342002"));
	}

	@Test
	public void backendRefusalsShowItsMessageAndTheCountdownEnds() throws Exception {
		// An account exists for 15712342003 only, so 15712342004 is unregistered.
		account("fpwrong01", "old1234", "15712342003");
		ForgetPassActivity forget = Robolectric.buildActivity(ForgetPassActivity.class).setup().get();
		Button getCode = (Button) forget.findViewById(R.id.btn_forget_pass_word_get_code_number);
		type(forget, "15712342004", "", "", "");
		getCode.performClick();
		// The backend's refusal text is shown, and the button is enabled again at once instead of
		// starting a countdown.
		waitUntil(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(getCode.isEnabled());

		type(forget, "15712342003", "", "", "");
		getCode.performClick();
		waitUntil(() -> !getCode.isEnabled());
		// One second after the code request the label reads 59 or 58 seconds, depending on when
		// the first tick lands, and the pattern accepts either.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(getCode.getText().toString().matches("5[89]秒"));
		String sent = backend.state().smsCode("15712342003");
		// Picks a code sure to differ from the issued one: 000000, or 111111 when 000000 happens
		// to be the real code.
		type(forget, "15712342003", sent.equals("000000") ? "111111" : "000000", "new5678", "new5678");
		forget.findViewById(R.id.btn_forget_pass_word_update).performClick();
		waitUntil(() -> "短信验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A wrong code leaves the screen open so the user can try again.
		assertFalse(forget.isFinishing());

		// Sixty more seconds run out the countdown, and the button gets back both its enabled
		// state and its original label.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertTrue(getCode.isEnabled());
		assertEquals("获取验证码", getCode.getText().toString());
	}
}
