/*
 * Walks the points exchange under Robolectric against the test backend. The flow opens the
 * exchange page for a product type, adds the confirm fragment, asks for an SMS code, submits it
 * and lands on the result page. openExchange returns the controller so the page can be paused and
 * resumed. confirm() returns null when no confirm fragment was added. submit() clears toasts and
 * then waits for either a started activity or a toast. The tests change the account's points
 * directly on the backend to create the balance cases.
 */
package com.brarivio.palm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.brarivio.palm.AppTestCase;
import com.brarivio.palm.R;
import com.brarivio.palm.backend.BackendState;
import com.brarivio.palm.fragment.ExchangeConfirmFragment;
import com.brarivio.palm.utils.DisplayUtil;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Points exchange: the exchange page of an EXCHAGE product, its confirm step with the SMS code, the result page. */
public class PointsExchangeTest extends AppTestCase {

	/** The exchange page as the home routing starts it for an EXCHAGE product. */
	private static ActivityController<ExchangeCenterActivity> openExchange(String productTypeId) throws Exception {
		// Builds the intent the way home routing does, with a title and productTypeId. The helper
		// then waits until the radio group holds the product options.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExchangeCenterActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("title", "积分兑换");
		bundle.putString("productTypeId", productTypeId);
		intent.putExtras(bundle);
		ActivityController<ExchangeCenterActivity> controller = Robolectric.buildActivity(ExchangeCenterActivity.class, intent).setup();
		final RadioGroup group = (RadioGroup) controller.get().findViewById(R.id.rg_exchange_radiogroup);
		waitUntil(() -> group.getChildCount() > 0);
		return controller;
	}

	/** Taps "立即兑换"; the confirm step's view, or null when none was added. */
	private static View confirm(ExchangeCenterActivity exchange) {
		exchange.findViewById(R.id.btn_exchange).performClick();
		// The fragment transaction is posted, so the looper is idled before the lookup. A null
		// view means the page stopped before the confirm step.
		shadowOf(Looper.getMainLooper()).idle();
		ExchangeConfirmFragment fragment = (ExchangeConfirmFragment) exchange.getSupportFragmentManager()
				.findFragmentByTag(ExchangeConfirmFragment.class.getName());
		return fragment == null ? null : fragment.getView();
	}

	/** Asks for the SMS code and waits until the countdown has started. */
	private static void requestCode(View confirm) throws Exception {
		// The button is disabled once the countdown starts, which means the code has been issued.
		final Button getCode = (Button) confirm.findViewById(R.id.btn_exchangeconfirm_confirm_get_number);
		getCode.performClick();
		waitUntil(() -> !getCode.isEnabled());
	}

	private static void submit(View confirm, String code) throws Exception {
		// Clearing toasts first means the wait reacts only to this submit's outcome.
		ShadowToast.reset();
		((EditText) confirm.findViewById(R.id.et_exchangeconfirm_confirm_code)).setText(code);
		confirm.findViewById(R.id.btn_exchangeconfirm_confirm).performClick();
		waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null
				|| ShadowToast.getTextOfLatestToast() != null);
	}

	@Test
	public void exchangeTakesThePointsOffAndTheOrderShowsInTheOrderList() throws Exception {
		BackendState.Account account = loggedIn("exchange_job", "abc12345", "13800000601");
		account.points = 5000;
		ActivityController<ExchangeCenterActivity> controller = openExchange("R01");
		ExchangeCenterActivity exchange = controller.get();
		assertEquals("5,000", text(exchange, R.id.ll_excess_points));
		// The recharge phone row is shown for R01 and hidden for R07.
		assertEquals(View.VISIBLE, exchange.findViewById(R.id.rl_exchange_phonenumber_all).getVisibility());
		((EditText) exchange.findViewById(R.id.et_exchange_phonenumber)).setText("13900000001");
		// One tap of plus brings the quantity to 2 and the total to 2,000, which is 1,000 points
		// per unit.
		exchange.findViewById(R.id.iv_exchange_add).performClick();
		assertEquals("2,000", text(exchange, R.id.tv_exchange_integral_sum));

		View confirm = confirm(exchange);
		assertEquals("13900000001", text(confirm, R.id.tv_exchangeconfirm_mobilephone));
		requestCode(confirm);
		// The SMS code goes to the account's own phone, not to the number being recharged.
		submit(confirm, backend.state().smsCode("13800000601"));
		ExchangeResultActivity result = startedActivity(ExchangeResultActivity.class);
		// 5,000 minus the 2,000 spent leaves 3,000 on the backend.
		assertEquals(3000, account.points);
		assertEquals(View.VISIBLE, result.findViewById(R.id.ll_exchangeresult_sucess).getVisibility());
		assertTrue(text(result, R.id.tv_exchange_result_sucess_desc).contains("话费10元×2"));

		// 订单详情：占位符填好后的网页就是这笔订单
		result.findViewById(R.id.btn_exchangeresult_sucess_iofo).performClick();
		String url = started(WebViewActivity.class).getExtras().getString("url");
		// No brace may remain, so every placeholder in the detail URL was filled.
		assertFalse(url, url.contains("{"));
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("话费10元 ×2"));
		}

		// 分享：选一个平台后经由分享替身报告成功
		result.findViewById(R.id.btn_exchangeresult_sucess_share).performClick();
		// Picks the first platform in the share dialog.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

		result.findViewById(R.id.btn_exchangeresult_sucess_again).performClick();
		assertTrue(result.isFinishing());
		// Resuming reloads the balance. A second resume still shows 3,000, so the points were
		// taken only once.
		controller.pause().resume();
		assertEquals("3,000", text(exchange, R.id.ll_excess_points));
		controller.pause().resume();
		assertEquals("3,000", text(exchange, R.id.ll_excess_points));

		AccountFormActivity form = Robolectric.buildActivity(AccountFormActivity.class).setup().get();
		final ListView orders = (ListView) form.findViewById(R.id.lv_account_orderform);
		waitUntil(() -> orders.getAdapter().getCount() == 1);
		View row = orders.getAdapter().getView(0, null, orders);
		assertEquals("话费10元", text(row, R.id.tv_account_orderform_item_title));
		// The order list shows the points without grouping separators.
		assertEquals("2000", text(row, R.id.tv_account_orderform_item_integral));
		assertEquals("交易成功", text(row, R.id.tv_account_orderform_item_state));
	}

	@Test
	public void tooFewPointsShowTheDialogAndTheBackendRefusesAnExchangeBeyondTheBalance() throws Exception {
		BackendState.Account account = loggedIn("exchange_poor", "abc12345", "13800000602");
		// R07 hides the phone row. After the code request, the balance drops one point below the
		// 9,000 the page opened with.
		account.points = 9000;
		ExchangeCenterActivity exchange = openExchange("R07").get();
		assertEquals(View.GONE, exchange.findViewById(R.id.rl_exchange_phonenumber_all).getVisibility());

		// 页面打开后余额在别处被花掉：后台拒绝，结果页为失败
		View confirm = confirm(exchange);
		requestCode(confirm);
		account.points = 8999;
		submit(confirm, backend.state().smsCode("13800000602"));
		ExchangeResultActivity result = startedActivity(ExchangeResultActivity.class);
		assertEquals(View.VISIBLE, result.findViewById(R.id.ll_exchangeresult_error).getVisibility());
		assertEquals("积分余额不足，兑换失败", text(result, R.id.tv_exchange_result_error_desc));

		// 页面上的余额不足：弹框，不进入确认
		exchange = openExchange("R07").get();
		assertEquals("8,999", text(exchange, R.id.ll_excess_points));
		assertNull(confirm(exchange));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// The dialog states the balance without separators.
		assertEquals("抱歉,您当前的积分余额不足。你的积分余额为8999分！",
				text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dia_tv));
	}

	@Test
	public void aWrongSmsCodeKeepsTheConfirmStep() throws Exception {
		BackendState.Account account = loggedIn("exchange_code", "abc12345", "13800000603");
		account.points = 5000;
		ExchangeCenterActivity exchange = openExchange("R01").get();
		((EditText) exchange.findViewById(R.id.et_exchange_phonenumber)).setText("13900000003");

		View confirm = confirm(exchange);
		// Submitting before any code request is refused locally.
		confirm.findViewById(R.id.btn_exchangeconfirm_confirm).performClick();
		assertEquals("请先获取手机验证码并输入！", ShadowToast.getTextOfLatestToast());
		requestCode(confirm);
		String code = backend.state().smsCode("13800000603");
		// Picks a code sure to differ from the issued one.
		submit(confirm, code.equals("000000") ? "111111" : "000000");
		assertEquals("验证码错误，请重新输入", ShadowToast.getTextOfLatestToast());
		// No result page starts after a wrong code.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

		// The right code still works after a wrong one.
		submit(confirm, code);
		startedActivity(ExchangeResultActivity.class);
	}

	@Test
	public void theQuantityStaysWithinTheSelectedProductsMaximum() throws Exception {
		loggedIn("exchange_count", "abc12345", "13800000604").points = 50000;
		// At xhdpi density, 50dp is 100 pixels, so a height left at the raw dp number would fail
		// the last check.
		RuntimeEnvironment.setQualifiers("+xhdpi");
		ExchangeCenterActivity exchange = openExchange("R01").get();
		RadioGroup group = (RadioGroup) exchange.findViewById(R.id.rg_exchange_radiogroup);
		// Minus at quantity 1 keeps it at 1.
		exchange.findViewById(R.id.iv_exchange_reduce).performClick();
		assertEquals("1", text(exchange, R.id.tv_exchange_sum));
		// Five taps on plus stop at this product's maximum of 3, and 3 units cost 3,000.
		for (int i = 0; i < 5; i++) {
			exchange.findViewById(R.id.iv_exchange_add).performClick();
		}
		assertEquals("3", text(exchange, R.id.tv_exchange_sum));
		assertEquals("3,000", text(exchange, R.id.tv_exchange_integral_sum));

		// 话费50元每次只能兑换1份：切换后数量回到1，加号不再增加
		((RadioButton) group.findViewById(1)).setChecked(true);
		exchange.findViewById(R.id.iv_exchange_add).performClick();
		assertEquals("1", text(exchange, R.id.tv_exchange_sum));
		assertEquals("5,000", text(exchange, R.id.tv_exchange_integral_sum));
		// 每行 50dp 高
		assertEquals(DisplayUtil.dip2px(exchange, 50), ((RadioButton) group.findViewById(1)).getMinHeight());
	}
}
