/*
 * Exercises the login screen against the test backend. The tests cover the captcha image and its
 * refresh, the refusals made locally and by the backend, what a successful login writes to
 * preferences, and how a live token locks the form. Other tests reuse the static helpers.
 * loginScreen waits until the captcha has arrived, backendCaptcha reads the expected answer, and
 * typeAndLogin submits the form. The device app id links the screen's captcha request and
 * post-login device report to the backend's records.
 */
package com.brarivio.palm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.EditText;
import android.widget.ImageView;

import com.brarivio.palm.App;
import com.brarivio.palm.AppTestCase;
import com.brarivio.palm.R;
import com.brarivio.palm.backend.BackendState;
import com.brarivio.palm.constant.KeyConstant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Login with the image captcha (1005, 1001, 1002), reached from the side menu's login/register entry. */
public class LoginTest extends AppTestCase {

	/**
	 * The key under which the backend stores this device's captcha answer and its post-login
	 * device record.
	 */
	static String deviceAppId() {
		return App.getInstance().getDeviceAppId();
	}

	static Drawable captchaImage(LoginActivity login) {
		return ((ImageView) login.findViewById(R.id.iv_login_imagecode)).getDrawable();
	}

	/** The login screen once its captcha has arrived. */
	static LoginActivity loginScreen(LoginActivity login) throws Exception {
		// Waits for both conditions: a BitmapDrawable means the image reply has been decoded, and
		// a non-null backend captcha means its answer can be read. Until then the ImageView holds
		// a placeholder.
		waitUntil(() -> captchaImage(login) instanceof BitmapDrawable && backendCaptcha() != null);
		return login;
	}

	static String backendCaptcha() {
		return backend.state().captcha(deviceAppId());
	}

	/** Types the three fields and taps login. */
	static void typeAndLogin(LoginActivity login, String user, String password, String captcha) {
		((EditText) login.findViewById(R.id.et_login_user)).setText(user);
		((EditText) login.findViewById(R.id.et_login_password)).setText(password);
		((EditText) login.findViewById(R.id.et_login_checkout)).setText(captcha);
		// Returns right after the tap, so callers wait for the resulting toast or for the screen
		// to finish.
		login.findViewById(R.id.btn_login).performClick();
	}

	@Test
	public void loginFromTheSideMenuStoresTheAccountAndRegistersTheDevice() throws Exception {
		BackendState.Account account = account("lgmenu01", "abc123", "15712340001");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The side menu is the fragment in menu_frame, and its login/register entry starts
		// LoginActivity.
		main.getSupportFragmentManager().findFragmentById(R.id.menu_frame).getView()
				.findViewById(R.id.ll_menu_login_register).performClick();
		LoginActivity login = loginScreen(startedActivity(LoginActivity.class));
		// 点验证码换一张
		Drawable firstImage = captchaImage(login);
		// Tapping the image area fetches a new captcha. The check compares drawables by identity
		// because the new image is a new object.
		login.findViewById(R.id.ll_login_imagecode_get).performClick();
		waitUntil(() -> captchaImage(login) != firstImage);

		// The answer is lowercased, and the backend still accepts it.
		typeAndLogin(login, "lgmenu01", "abc123", backendCaptcha().toLowerCase());
		waitUntil(login::isFinishing);
		assertEquals("登录成功！", ShadowToast.getTextOfLatestToast());
		String token = pref(KeyConstant.tokenId);
		assertSame(account, backend.state().accountForToken(token));
		assertEquals(account.accountId, pref(KeyConstant.accountId));
		assertEquals("lgmenu01", pref(KeyConstant.accountCode));
		// The masked code keeps the first and last characters of lgmenu01 and puts six stars
		// between them. The masked phone keeps the first three and last four digits.
		assertEquals("l******1", pref(KeyConstant.maskAccountCode));
		assertEquals("15712340001", pref(KeyConstant.personalMobileNo));
		assertEquals("157****0001", pref(KeyConstant.maskPersonalMobileNo));
		assertFalse(prefFlag(KeyConstant.isTokenFail));
		// 未绑定身份：回到首页
		startedActivity(MainActivity.class);
		// The device report is sent after the login screen has closed, so the test waits for the
		// backend to record it with the same token.
		waitUntil(() -> backend.state().deviceAfterLogin(deviceAppId()) != null);
		assertEquals(token, backend.state().deviceAfterLogin(deviceAppId()).get("tokenId"));
	}

	@Test
	public void emptyFieldWrongCaptchaOrWrongPasswordKeepTheUserOnLogin() throws Exception {
		account("lgwrong01", "abc123", "15712340002");
		LoginActivity login = loginScreen(Robolectric.buildActivity(LoginActivity.class).setup().get());
		String captcha = backendCaptcha();
		// An empty captcha and an empty user both get the same local toast.
		typeAndLogin(login, "lgwrong01", "abc123", "");
		assertEquals("请输入账号、密码或验证码！", ShadowToast.getTextOfLatestToast());
		typeAndLogin(login, "", "abc123", captcha);
		assertEquals("请输入账号、密码或验证码！", ShadowToast.getTextOfLatestToast());

		// 后台的消息，并换一张验证码
		Drawable image = captchaImage(login);
		// After the backend refuses the captcha, its message is shown and a new image replaces the
		// old one.
		typeAndLogin(login, "lgwrong01", "abc123", "0000");
		waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()) && captchaImage(login) != image);
		// The captcha is read again because the refused attempt replaced it, so only the password
		// is wrong this time.
		typeAndLogin(login, "lgwrong01", "abc124", backendCaptcha());
		waitUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		// A refused login stores no token.
		assertNull(pref(KeyConstant.tokenId));
	}

	@Test
	public void aLiveTokenDisablesLoginUntilItFails() throws Exception {
		// With an account already logged in, a new login screen starts with the login button
		// disabled and keeps its placeholder image.
		loggedIn("lglive01", "abc123", "15712340003");
		LoginActivity live = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Drawable placeholder = captchaImage(live);
		assertFalse(live.findViewById(R.id.btn_login).isEnabled());
		// A captcha refresh is tapped on the locked screen. The last assertion shows that it never
		// changed the image.
		live.findViewById(R.id.ll_login_imagecode_get).performClick();

		// 92 处理后的状态：token 失效，验证码和登录可用
		savePref(KeyConstant.isTokenFail, true);
		// Once the token is marked as failed, a new screen loads its captcha and enables login.
		LoginActivity failed = loginScreen(Robolectric.buildActivity(LoginActivity.class).setup().get());
		assertTrue(failed.findViewById(R.id.btn_login).isEnabled());
		// 请求按顺序执行：前一个界面若取过验证码，此时已经收到
		assertSame(placeholder, captchaImage(live));
	}

	@Test
	public void theNextLoginClearsWhatThePreviousUserLeft() throws Exception {
		BackendState.Account bound = account("lgbound01", "abc123", "15712340004");
		// These identity fields make the first account a bound one, so that the second login can
		// be seen clearing them.
		bound.realName = "张三";
		bound.certificateType = "1";
		bound.certificateNumber = "110101199003074514";
		bound.photoUrl = backend.url() + "/files/none.png";
		account("lgplain01", "abc123", "15712340005");

		LoginActivity login = loginScreen(Robolectric.buildActivity(LoginActivity.class).setup().get());
		typeAndLogin(login, "lgbound01", "abc123", backendCaptcha());
		waitUntil(login::isFinishing);
		assertEquals("110101199003074514", pref(KeyConstant.certificateNumber));
		// A bound account's member id is M followed by its account id.
		assertEquals("M" + bound.accountId, pref(KeyConstant.memberId));
		assertEquals("张三", pref(KeyConstant.accountName));
		assertNotNull(pref(KeyConstant.photoUrl));

		// Marking the token as failed unlocks the next login screen for the second user.
		savePref(KeyConstant.isTokenFail, true);
		LoginActivity next = loginScreen(Robolectric.buildActivity(LoginActivity.class).setup().get());
		typeAndLogin(next, "lgplain01", "abc123", backendCaptcha());
		waitUntil(next::isFinishing);
		// The second login removes the identity values the first user left. The member id becomes
		// an empty string rather than being removed, and the account name falls back to the
		// account code.
		assertNull(pref(KeyConstant.certificateNumber));
		assertNull(pref(KeyConstant.certificateType));
		assertNull(pref(KeyConstant.photoUrl));
		assertEquals("", pref(KeyConstant.memberId));
		assertEquals("lgplain01", pref(KeyConstant.accountName));
	}
}
