/*
 * Drives the feedback screen. Submitting text shows a thanks CustomDialog that closes, together
 * with the screen, after three seconds. Empty text is refused with a toast and no dialog. An
 * expired token sends the user to login and clears the stored token. submit fills both fields and
 * taps submit. The first test reaches the screen from About after logging in, because that page
 * otherwise redirects to login.
 */
package com.brarivio.palm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import com.brarivio.palm.AppTestCase;
import com.brarivio.palm.R;
import com.brarivio.palm.constant.KeyConstant;
import com.brarivio.palm.view.CustomDialog;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Feedback (1021) from About: the thanks dialog, the empty text, an expired login. */
public class FeedbackTest extends AppTestCase {

	private static void submit(AboutFeedbackActivity feedback, String text) {
		((EditText) feedback.findViewById(R.id.et_about_feedback_info)).setText(text);
		((EditText) feedback.findViewById(R.id.et_about_feedback_phone)).setText("13800005001");
		feedback.findViewById(R.id.btn_about_feedback_submit).performClick();
	}

	@Test
	public void feedbackIsThankedAndTheScreenClosesAfterThreeSeconds() throws Exception {
		loggedIn("feedback_user", "pass1234", "13800005001");
		AboutTest.openAbout().getView().findViewById(R.id.ll_about_feedback).performClick();
		AboutFeedbackActivity feedback = startedActivity(AboutFeedbackActivity.class);
		submit(feedback, "希望增加更多免费券");
		// Only a CustomDialog counts here, so no other dialog can be mistaken for the thanks
		// message.
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
		Dialog thanks = ShadowDialog.getLatestDialog();
		assertTrue(text(thanks.getWindow().getDecorView(), R.id.dia_tv).startsWith("提交成功！感谢您参与！"));

		// Advancing the main looper's clock by three seconds runs the delayed close without real
		// waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertFalse(thanks.isShowing());
		assertTrue(feedback.isFinishing());
	}

	@Test
	public void emptyFeedbackIsNotSent() {
		loggedIn("feedback_empty", "pass1234", "13800005002");
		AboutFeedbackActivity feedback = Robolectric.buildActivity(AboutFeedbackActivity.class).setup().get();
		submit(feedback, "");
		assertEquals("请输入反馈信息！", ShadowToast.getTextOfLatestToast());
		// No dialog of any kind appeared, so the empty text was caught before the thanks step.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void anExpiredLoginGoesToTheLoginScreen() throws Exception {
		loggedIn("feedback_expired", "pass1234", "13800005003");
		savePref(KeyConstant.tokenId, "no-longer-valid");
		AboutFeedbackActivity feedback = Robolectric.buildActivity(AboutFeedbackActivity.class).setup().get();
		submit(feedback, "页面打不开");
		// The redirect to login follows the backend's rejection of the token, so the test waits
		// for a started activity.
		waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		startedActivity(LoginActivity.class);
		assertNull(pref(KeyConstant.tokenId));
	}
}
