/*
 * Exercises the identity-binding screen against BackendState. openBinding reaches it from the
 * first my-account entry, and typesLoaded waits until the type spinner holds its twelve entries or
 * the screen closes. fill types a name, picks a type position, types a number and taps bind,
 * resetting toasts first so each check reads only that tap's message. The cases cover a logged-in
 * bind and its masked redisplay, binding right after registration, the format refusal of each
 * type, binding before the types arrive, a number bound to another account, and an expired token.
 */
package com.brarivio.palm.account;

import static com.brarivio.palm.account.MyAccountTest.openMyAccount;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.brarivio.palm.AppTestCase;
import com.brarivio.palm.R;
import com.brarivio.palm.activity.AccountBindCardActiviy;
import com.brarivio.palm.activity.LoginActivity;
import com.brarivio.palm.activity.RegisterActivity;
import com.brarivio.palm.activity.RegisterResultActivity;
import com.brarivio.palm.backend.BackendState;
import com.brarivio.palm.constant.KeyConstant;
import com.brarivio.palm.constant.URLConstant;
import com.brarivio.palm.fragment.RegisterRecommendFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Identity binding: the type list (1027), the number checks per type, binding logged in (1028) and right after registration (1051). */
public class BindIdentityTest extends AppTestCase {

	/** My account → 实名认证, once the type list has arrived (or the screen has closed). */
	private static AccountBindCardActiviy openBinding() throws Exception {
		ListView list = (ListView) openMyAccount().getView().findViewById(R.id.lv_account);
		// Entry 0 of the account list is the one that starts the binding screen, as started() then
		// asserts.
		list.performItemClick(null, 0, 0);
		return typesLoaded(startedActivity(AccountBindCardActiviy.class));
	}

	private static AccountBindCardActiviy typesLoaded(AccountBindCardActiviy bind) throws Exception {
		Spinner types = (Spinner) bind.findViewById(R.id.s_bind_card_type_spinner);
		// Twelve is the length of the per-type message table below; a screen closed by an expired
		// token also ends the wait.
		waitUntil(() -> types.getCount() == 12 || bind.isFinishing());
		return bind;
	}

	private static void fill(AccountBindCardActiviy bind, String name, int type, String number) {
		((EditText) bind.findViewById(R.id.et_bind_card_user_name)).setText(name);
		((Spinner) bind.findViewById(R.id.s_bind_card_type_spinner)).setSelection(type);
		// Runs what the selection posted on the main looper, so the chosen type is in effect
		// before the number is typed and bind is tapped.
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) bind.findViewById(R.id.et_bind_card_number)).setText(number);
		// After the reset getTextOfLatestToast is null until this tap shows a toast, so a stale
		// message can never pass a check.
		ShadowToast.reset();
		bind.findViewById(R.id.bind_card_btn).performClick();
	}

	@Test
	public void loggedInBindingIsStoredAndThenShownMasked() throws Exception {
		BackendState.Account me = loggedIn("bindacct01", "pass123a", "13800000401");
		AccountBindCardActiviy bind = openBinding();
		// Position 0 is the national identity card, as the redisplay and the message table below
		// show.
		fill(bind, "张三丰", 0, "11010519491231002X");
		waitUntil(bind::isFinishing);
		assertEquals("身份信息绑定成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("11010519491231002X", me.certificateNumber);
		// memberId is M followed by the account id, so id 7 gives M7; the type is stored one above
		// its spinner position, so position 0 gives 1.
		assertEquals("M" + me.accountId, pref(KeyConstant.memberId));
		assertEquals("1", pref(KeyConstant.certificateType));

		// Reopening shows the stored binding masked: the name keeps its first character, and an
		// 18-character number keeps its first three and last four with 11 stars between.
		AccountBindCardActiviy again = openBinding();
		assertEquals(View.VISIBLE, again.findViewById(R.id.ll_ok_bind_card_parent).getVisibility());
		assertEquals("张**", text(again, R.id.tv_show_bind_card_user_name));
		assertEquals("身份证", text(again, R.id.tv_show_bind_card_type));
		assertEquals("110***********002X", text(again, R.id.tv_show_bind_card_number));
	}

	@Test
	public void rightAfterRegistrationTheNewAccountIsBoundThenLoginOpens() throws Exception {
		// an earlier login's identity is still stored (its token expired); the last registration step as the
		// app runs it (the SMS code as the code step left it)
		savePref(KeyConstant.certificateNumber, "11010519491231002X");
		// Issues a code for the phone, which smsCode reads back for the fragment below.
		backend.state().sendSmsCode("13800000402");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class).putExtra("isShowAgreement", false);
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
		// The last registration step is added directly, with the phone, code, account and password
		// the earlier steps would hand over.
		register.getSupportFragmentManager().beginTransaction().add(R.id.register_main_container, RegisterRecommendFragment
				.newRegisterRecommendFragment("13800000402", backend.state().smsCode("13800000402"), "bindacct02", "pass123a")).commit();
		shadowOf(Looper.getMainLooper()).idle();
		register.findViewById(R.id.register_recommend_code_next_btn).performClick();
		waitUntil(register::isFinishing);
		// The result screen's bind button starts the binding screen without a login.
		startedActivity(RegisterResultActivity.class).findViewById(R.id.btn_register_result_sucess_bind).performClick();

		AccountBindCardActiviy bind = typesLoaded(startedActivity(AccountBindCardActiviy.class));
		// The unbound form is shown, not the bound summary.
		assertEquals(View.VISIBLE, bind.findViewById(R.id.ll_bind_card_parent).getVisibility());
		// Position 1 is the passport type, and this number passes its check.
		fill(bind, "李四", 1, "E12345678");
		waitUntil(bind::isFinishing);
		// After registration the success message differs and the login screen opens next.
		assertEquals("认证成功，请登录！", ShadowToast.getTextOfLatestToast());
		startedActivity(LoginActivity.class);
		BackendState.Account registered = backend.state().account("bindacct02");
		// Position 1 is stored as type 2, following the one-above rule.
		assertEquals("2", registered.certificateType);
		assertEquals("E12345678", registered.certificateNumber);
		assertEquals("李四", registered.realName);
	}

	@Test
	public void eachTypeChecksItsNumberFormatWithItsMessage() throws Exception {
		BackendState.Account me = loggedIn("bindacct03", "pass123a", "13800000403");
		AccountBindCardActiviy bind = openBinding();
		// The empty name is refused first, then an empty number below.
		fill(bind, "", 0, "11010519491231002X");
		assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
		fill(bind, "王五", 0, "");
		assertEquals("请输入正确的证件号码", ShadowToast.getTextOfLatestToast());
		// Each row pairs a type's label with a number that type refuses; the row index is also the
		// spinner position, so the rows must follow the spinner's order.
		String[][] wrong = { { "身份证", "110105194912310021" }, { "护照", "E12" }, { "港澳居民来往内地通行证", "X12345678" },
				{ "户口簿", "1101051949" }, { "军官证", "12345" }, { "驾照", "ABC" }, { "出生证明", "123456789" },
				{ "台湾居民来往大陆通行证", "1234567" }, { "其他", "#1" }, { "异常身份证", "#1" }, { "临时身份证", "#1" }, { "士兵证", "士兵123" } };
		for (int type = 0; type < wrong.length; type++) {
			fill(bind, "王五", type, wrong[type][1]);
			// Each message is the type's label followed by the generic number message.
			assertEquals(wrong[type][0] + ",请输入正确的证件号码", ShadowToast.getTextOfLatestToast());
		}
		// One more idle lets any reply land; the backend must still hold no number for the account
		// and the screen must stay open.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(bind.isFinishing());
		assertNull(me.certificateNumber);
	}

	@Test
	public void bindingBeforeTheTypeListHasArrivedAsksForTheType() throws Exception {
		loggedIn("bindacct07", "pass123a", "13800000407");
		// Requests go to port 1 on loopback, where the type list cannot arrive, so the spinner
		// stays empty.
		URLConstant.SERVER_IP = "http://127.0.0.1:1";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountBindCardActiviy.class).putExtra("isLogin", true);
		// Built directly with isLogin set, since openBinding would wait for types that never come.
		AccountBindCardActiviy bind = Robolectric.buildActivity(AccountBindCardActiviy.class, intent).setup().get();
		fill(bind, "王五", 0, "11010519491231002X");
		assertEquals("请选择证件类型", ShadowToast.getTextOfLatestToast());
		assertFalse(bind.isFinishing());
	}

	@Test
	public void aNumberBoundToAnotherAccountIsRefused() throws Exception {
		// The first account gets this number and type 1 in the backend; the second login then
		// replaces the stored login, so the device acts as the second account.
		loggedIn("bindacct04", "pass123a", "13800000404").certificateNumber = "440304199001011233";
		backend.state().account("bindacct04").certificateType = "1";
		loggedIn("bindacct05", "pass123a", "13800000405");
		AccountBindCardActiviy bind = openBinding();
		fill(bind, "赵六", 0, "440304199001011233");
		// A refused bind keeps the screen open, so the wait is for the toast instead.
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("该证件已被其他账户绑定", ShadowToast.getTextOfLatestToast());
		assertFalse(bind.isFinishing());
	}

	@Test
	public void expiredTokenOnTheTypeListSendsToLogin() throws Exception {
		loggedIn("bindacct06", "pass123a", "13800000406");
		// The account list loads while the token is valid; the backend forgets it afterwards, so
		// only the type-list request meets the expired token.
		ListView list = (ListView) openMyAccount().getView().findViewById(R.id.lv_account);
		backend.state().forgetToken(pref(KeyConstant.tokenId));
		list.performItemClick(null, 0, 0);
		// typesLoaded also returns once the screen is finishing.
		AccountBindCardActiviy bind = typesLoaded(startedActivity(AccountBindCardActiviy.class));
		assertTrue(bind.isFinishing());
		assertNull(pref(KeyConstant.tokenId));
		startedActivity(LoginActivity.class);
	}
}
