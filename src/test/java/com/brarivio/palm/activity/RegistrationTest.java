/*
 * Tests of the registration flow, step by step, against the test backend. The SMS code sent and
 * the accounts created are read back through backend.state(). type fills an EditText under any
 * root view. shown waits for a fragment of the given class under its class-name tag, then idles
 * the main looper. phoneStep opens registration from the login screen, ticks the agreement and
 * types the number. confirmSms passes the confirm dialog and waits until the backend holds a code
 * for the phone. Each test uses its own phone number and user name, so accounts or codes from one
 * test never match another's.
 */
package com.brarivio.palm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.brarivio.palm.AppTestCase;
import com.brarivio.palm.R;
import com.brarivio.palm.backend.BackendState;
import com.brarivio.palm.fragment.RegisterCodeFragment;
import com.brarivio.palm.fragment.RegisterRecommendFragment;
import com.brarivio.palm.fragment.RegisterUserFragment;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Registration as the app joins it: Login "注册账号" → RegisterActivity (phone, agreement, 1046, SMS 1006) →
 * RegisterCodeFragment (1047) → RegisterUserFragment (1046) → RegisterRecommendFragment (1046) → RegisterResultActivity.
 */
public class RegistrationTest extends AppTestCase {

	/**
	 * The root can be an activity's decor view or a fragment's root view; only the EditText with
	 * this id inside it is set.
	 */
	static void type(View screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	static <T extends Fragment> T shown(RegisterActivity register, Class<T> cls) throws Exception {
		// isInstance is false for null and for a fragment of another class, so the wait ends only
		// when the wanted step is attached under its class-name tag.
		waitUntil(() -> cls.isInstance(register.getSupportFragmentManager().findFragmentByTag(cls.getName())));
		// Idling runs the remaining main-looper work, so the returned fragment's view and
		// listeners are in place before the caller uses getView.
		shadowOf(Looper.getMainLooper()).idle();
		return cls.cast(register.getSupportFragmentManager().findFragmentByTag(cls.getName()));
	}

	/** The phone step as the login screen opens it, with the number typed and the agreement ticked. */
	static RegisterActivity phoneStep(String phone) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tv_register).performClick();
		// The login screen finishes itself when it opens registration.
		assertTrue(login.isFinishing());
		RegisterActivity register = startedActivity(RegisterActivity.class);
		// Next starts disabled. Ticking the box below enables it, and unticking disables it again,
		// as the second test checks.
		assertFalse(register.findViewById(R.id.register_next_btn).isEnabled());
		// The box starts unchecked, so a click ticks it.
		register.findViewById(R.id.cb_register_agree).performClick();
		type(register.getWindow().getDecorView(), R.id.ed_register_phone_number, phone);
		return register;
	}

	/** Taps "下一步" and the confirm dialog's "确认": the SMS code is sent and the code step shown. */
	static RegisterCodeFragment confirmSms(RegisterActivity register, String phone) throws Exception {
		register.findViewById(R.id.register_next_btn).performClick();
		// The latest dialog must be showing and must hold the confirm button. An older dialog, or
		// one whose content isn't set yet, has no dia_special_right.
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.dia_special_right) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("我们将要发送短信验证码至" + phone, ((TextView) dialog.findViewById(R.id.dia_special_tv)).getText().toString());
		dialog.findViewById(R.id.dia_special_right).performClick();
		RegisterCodeFragment code = shown(register, RegisterCodeFragment.class);
		// The backend records the code once the send request arrives; the caller later types that
		// code.
		waitUntil(() -> backend.state().smsCode(phone) != null);
		return code;
	}

	@Test
	public void registrationFromLoginCreatesTheAccountAndOffersBindingOrHome() throws Exception {
		String phone = "15712341001";
		RegisterActivity register = phoneStep(phone);
		RegisterCodeFragment codeStep = confirmSms(register, phone);
		// The code step shows the phone number carried over from the first step.
		assertEquals(phone, ((TextView) codeStep.getView().findViewById(R.id.tv_register_code_phone_number_text)).getText().toString());

		// This is the exact code the backend recorded for this phone.
		type(codeStep.getView(), R.id.ed_register_code_phone_code_text, backend.state().smsCode(phone));
		codeStep.getView().findViewById(R.id.register_code_next_btn).performClick();
		RegisterUserFragment userStep = shown(register, RegisterUserFragment.class);

		type(userStep.getView(), R.id.ed_register_user_name_text, "regnew01");
		type(userStep.getView(), R.id.ed_register_user_pass_text, "pass1234");
		userStep.getView().findViewById(R.id.register_user_next_btn).performClick();
		RegisterRecommendFragment recommendStep = shown(register, RegisterRecommendFragment.class);

		type(recommendStep.getView(), R.id.ed_register_recommend_code_text, "E1001");
		recommendStep.getView().findViewById(R.id.register_recommend_code_next_btn).performClick();
		// RegisterActivity finishes after the last step succeeds. By then the backend holds the
		// account with the password and phone from the earlier steps.
		waitUntil(register::isFinishing);
		BackendState.Account account = backend.state().account("regnew01");
		assertEquals("pass1234", account.password);
		assertEquals(phone, account.phone);

		RegisterResultActivity result = startedActivity(RegisterResultActivity.class);
		assertEquals(View.VISIBLE, result.findViewById(R.id.ll_register_result_sucess).getVisibility());
		assertEquals(View.GONE, result.findViewById(R.id.ll_register_result_error).getVisibility());
		result.findViewById(R.id.btn_register_result_sucess_bind).performClick();
		// getBoolean defaults to true here, so the assertion passes only if the bind screen was
		// started with isLogin set to false.
		assertFalse(started(AccountBindCardActiviy.class).getExtras().getBoolean("isLogin", true));

		// A second result screen from the same intent tests the other button. The first one has
		// already used its click to open the bind screen.
		RegisterResultActivity again = Robolectric.buildActivity(RegisterResultActivity.class, result.getIntent()).setup().get();
		again.findViewById(R.id.ll_register_result_next_bind_btn).performClick();
		assertTrue(again.isFinishing());
		startedActivity(MainActivity.class);
	}

	@Test
	public void phoneStepNeedsTheAgreementAndAFreeValidNumber() throws Exception {
		BackendState.Account taken = backend.state().addAccount("regtaken01");
		taken.phone = "15712341002";
		// Ten digits, one short of the eleven-digit numbers used elsewhere, so the format check
		// refuses it.
		RegisterActivity register = phoneStep("1571234100");
		register.findViewById(R.id.register_next_btn).performClick();
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

		type(register.getWindow().getDecorView(), R.id.ed_register_phone_number, "15712341002");
		register.findViewById(R.id.register_next_btn).performClick();
		// This number belongs to the account added above. The backend refuses it, and the null
		// check below shows no SMS code was issued.
		waitUntil(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(backend.state().smsCode("15712341002"));

		// 协议页带上已填的号码；不勾选协议不能下一步
		register.findViewById(R.id.tv_register_agreement).performClick();
		// The agreement page receives the number typed so far and the local asset page to show.
		Intent agreement = started(WebViewAgreementActivity.class);
		assertEquals("15712341002", agreement.getStringExtra("phone"));
		assertEquals("file:///android_asset/registet_protocol.html", agreement.getStringExtra("url"));
		((CheckBox) register.findViewById(R.id.cb_register_agree)).setChecked(false);
		assertFalse(register.findViewById(R.id.register_next_btn).isEnabled());

		// 从协议页回来：已勾选并填回号码
		Bundle back = new Bundle();
		back.putBoolean("isShowAgreement", true);
		back.putString("phone", "15712341003");
		RegisterActivity returned = Robolectric.buildActivity(RegisterActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class).putExtras(back)).setup().get();
		assertTrue(((CheckBox) returned.findViewById(R.id.cb_register_agree)).isChecked());
		assertTrue(returned.findViewById(R.id.register_next_btn).isEnabled());
		assertEquals("15712341003", ((EditText) returned.findViewById(R.id.ed_register_phone_number)).getText().toString());
	}

	@Test
	public void codeStepCountsDownBeforeResendAndRefusesAWrongCode() throws Exception {
		String phone = "15712341004";
		RegisterActivity register = phoneStep(phone);
		RegisterCodeFragment codeStep = confirmSms(register, phone);
		Button resend = (Button) codeStep.getView().findViewById(R.id.register_code_get_code_number_btn);
		// Resend stays disabled right after the first code is sent.
		assertFalse(resend.isEnabled());
		// At 30 seconds the countdown still runs; the label shows 29 or 30 seconds left, depending
		// on how the ticks line up with the 30-second mark.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertFalse(resend.isEnabled());
		assertTrue(resend.getText().toString().matches("(29|30)秒"));
		// After 61 seconds in all, the countdown is over: resend is enabled and relabelled.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		assertTrue(resend.isEnabled());
		assertEquals("重新发送", resend.getText().toString());

		resend.performClick();
		// A resend disables the button again, and the backend records a new code, read as second.
		waitUntil(() -> "验证已经发送至您手机！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(resend.isEnabled());
		String second = backend.state().smsCode(phone);
		assertNotNull(second);

		// An empty code is refused on the screen itself with this toast.
		codeStep.getView().findViewById(R.id.register_code_next_btn).performClick();
		assertEquals("请输入正确的手机验证码", ShadowToast.getTextOfLatestToast());
		// This changes the sixth character to the next digit, wrapping 9 to 0. For example, 123459
		// becomes 123450 because (9 + 1) % 10 = 0. The code keeps its length and digits but no
		// longer matches.
		type(codeStep.getView(), R.id.ed_register_code_phone_code_text, second.substring(0, 5) + (char) ('0' + (second.charAt(5) - '0' + 1) % 10));
		codeStep.getView().findViewById(R.id.register_code_next_btn).performClick();
		waitUntil(() -> "短信验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		// After the backend refuses the code, no user step is added.
		assertNull(register.getSupportFragmentManager().findFragmentByTag(RegisterUserFragment.class.getName()));
	}

	@Test
	public void userStepChecksThePasswordRulesAndAFreeName() throws Exception {
		backend.state().addAccount("regtaken02");
		RegisterActivity register = phoneStep("15712341005");
		// The user step is added directly with a phone and a code as arguments, skipping the SMS
		// steps.
		register.getSupportFragmentManager().beginTransaction().add(R.id.register_main_container,
				RegisterUserFragment.newRegisterUserFragment("15712341005", "123456"), RegisterUserFragment.class.getName())
				.commit();
		// Pending transactions run at once, so the fragment's view exists for the lookup below.
		register.getSupportFragmentManager().executePendingTransactions();
		View step = register.getSupportFragmentManager().findFragmentByTag(RegisterUserFragment.class.getName()).getView();
		// Each row holds a name, a password and the expected toast. The cases are: empty name,
		// empty password, letters only, digits only, 3 characters, and 21 characters (abc123 three
		// times plus abc).
		String[][] refused = { { "", "pass1234", "用户名或密码不能为空" }, { "regfree02", "", "用户名或密码不能为空" },
				{ "regfree02", "abcdef", "设置的密码不符合条件" }, { "regfree02", "123456", "设置的密码不符合条件" },
				{ "regfree02", "ab1", "设置的密码不符合条件" }, { "regfree02", "abc123abc123abc123abc", "设置的密码不符合条件" }};
		for (String[] c : refused) {
			type(step, R.id.ed_register_user_name_text, c[0]);
			type(step, R.id.ed_register_user_pass_text, c[1]);
			step.findViewById(R.id.register_user_next_btn).performClick();
			// The assertion message names the failing name/password pair.
			assertEquals(c[0] + "/" + c[1], c[2], ShadowToast.getTextOfLatestToast());
		}
		type(step, R.id.ed_register_user_name_text, "regtaken02");
		// The only refusal expected for this pair is the backend's taken-name toast, so it passes
		// the screen's own password checks.
		type(step, R.id.ed_register_user_pass_text, "abc_def");
		step.findViewById(R.id.register_user_next_btn).performClick();
		waitUntil(() -> "该用户名已被注册".equals(ShadowToast.getTextOfLatestToast()));
		// A refused name leaves the recommend step unadded.
		assertNull(register.getSupportFragmentManager().findFragmentByTag(RegisterRecommendFragment.class.getName()));
	}
}
