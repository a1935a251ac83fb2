/*
 * Tests the case messages. MsgAsyncTask polls the backend while the claims service runs; its
 * shared instance is set runnable and given a 200 ms interval before the service starts. The
 * messages are stored through MessageDao, the photo screen shows an unread badge, and opening the
 * message dialog marks them read. Backend handlers are wrapped to count polls and are put back in
 * finally blocks. A final test checks how MessageDao picks the sequence number that later polls
 * continue from.
 */
package com.brarivio.palm.selfclaims;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brarivio.palm.R;
import com.brarivio.palm.backend.Handler;
import com.brarivio.palm.bean.MessageBean;
import com.brarivio.palm.bean.PhotoBean;
import com.brarivio.palm.dao.MessageDao;
import com.brarivio.palm.service.MsgAsyncTask;
import com.brarivio.palm.service.SelfClaimsService;
import com.brarivio.palm.utils.SharePreferenceUtil;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Job 5, messages: MsgAsyncTask polls the case messages (GetNewMessagesByReportIdsAndTelNo), stores them through
 * MessageDao and broadcasts PULL_MESSAGE_ACTION; the claims screens show the unread count and the list.
 */
public class CaseMessagesTest extends ClaimsServiceTestCase {
	private static final String PHONE = "13800000001";
	private static final String REPORT = "RDAA2024110500002";

	/** This phone's stored messages with the text. */
	private static int stored(String text) throws Exception {
		// Counts matching rows over everything queryValidateAll(null) returns, so a message stored
		// twice counts 2.
		int count = 0;
		for (MessageBean message : new MessageDao().queryValidateAll(null)) {
			count += text.equals(message.getMessage()) ? 1 : 0;
		}
		return count;
	}

	@Test
	public void theMessageAnUploadProducesIsPolledStoredAndShown() throws Exception {
		// The photo is stored before the case opens, so that the upload produces the message this
		// test waits for.
		PhotoBean photo = photo(REPORT, "09|0901|9|0", bytes(3000));
		ClaimsMustTakePhotoActivity photos = openCase(PHONE, 1);
		// 每30秒一次的拉取改为0.2秒一次
		MsgAsyncTask.newInstance(RuntimeEnvironment.getApplication(), true).setRunAble(true);
		ReflectionHelpers.setField(MsgAsyncTask.newInstance(RuntimeEnvironment.getApplication(), true), "time_once", 200);
		// The expected text names the photo and gives the count recorded so far plus one, that is,
		// the count once this photo's upload arrives.
		String text = "已收到照片" + photo.getPhotoName() + "，本案已收到" + (uploads().photoCount(REPORT) + 1) + "张照片";
		startService(photos);

		TextView unread = (TextView) photos.findViewById(R.id.acition_bar_msgnum);
		// The test waits for both the stored message and a visible badge, since the badge updates
		// after storing.
		waitUntil(() -> stored(text) == 1 && unread.getVisibility() == View.VISIBLE);
		// The badge shows how many rows have state 0.
		assertEquals(String.valueOf(new MessageDao().queryByState(0, null).size()), unread.getText().toString());

		photos.findViewById(R.id.acition_bar_right).performClick();
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.message_listview);
		View row = list.getAdapter().getView(0, null, list);
		assertText(REPORT, row, R.id.messagecenter_reportid);
		assertText(text, row, R.id.msgcontent);
		assertEquals(View.VISIBLE, row.findViewById(R.id.new_mesage_state).getVisibility());
		// Opening the dialog hides the badge and leaves no state-0 rows, so showing the list marks
		// every message read.
		assertEquals(View.GONE, unread.getVisibility());
		assertEquals(0, new MessageDao().queryByState(0, null).size());

		// 之后的拉取从已有的最大序号往后：再拉两次也不重复
		String method = "GetNewMessagesByReportIdsAndTelNo";
		Handler poll = ReflectionHelpers.<Map<String, Handler>>getField(backend, "handlers").get(method);
		AtomicInteger polls = new AtomicInteger();
		// The wrapper counts calls and passes each one to the original handler, so replies stay
		// unchanged.
		backend.register(method, call -> {
			polls.incrementAndGet();
			return poll.answer(call);
		});
		try {
			waitUntil(() -> polls.get() >= 2);
		} finally {
			backend.register(method, poll);
		}
		// After at least two more polls, the text is still stored once.
		assertEquals(1, stored(text));
	}

	@Test
	public void aStoppedServicesTaskStopsPollingWhenTheServiceStartsAgain() throws Exception {
		ClaimsMustTakePhotoActivity photos = openCase(PHONE, 1);
		MsgAsyncTask.newInstance(RuntimeEnvironment.getApplication(), true).setRunAble(true);
		ReflectionHelpers.setField(MsgAsyncTask.newInstance(RuntimeEnvironment.getApplication(), true), "time_once", 200);
		String method = "GetNewMessagesByReportIdsAndTelNo";
		Handler poll = ReflectionHelpers.<Map<String, Handler>>getField(backend, "handlers").get(method);
		AtomicInteger polls = new AtomicInteger();
		backend.register(method, call -> {
			polls.incrementAndGet();
			return poll.answer(call);
		});
		ServiceController<SelfClaimsService> again = null;
		try {
			// startService returns the running service, so the test can stop it directly.
			SelfClaimsService first = startService(photos);
			waitUntil(() -> polls.get() > 0);
			first.onDestroy(); // 系统停止服务：任务被取消
			polls.set(0);
			// The new service's task keeps the default interval, not the shortened one. So 1.5 s
			// allows only its first poll.
			again = Robolectric.buildService(SelfClaimsService.class).create().startCommand(0, 1); // 新任务，每30秒一次
			Thread.sleep(1500);
			// 新任务的第一次，至多加上旧任务被取消时正在发的一次
			assertTrue(polls.get() <= 2);
		} finally {
			backend.register(method, poll);
			if (again != null) {
				again.destroy();
			}
		}
	}

	@Test
	public void theNewestSeqNoIsTheLargestNumberOfThePhonesCases() throws Exception {
		MessageDao dao = new MessageDao();
		// With no phone or report ids stored, queryTopId returns -1.
		assertEquals(-1, dao.queryTopId()); // 还没有选报案：不拉取
		SharePreferenceUtil.saveOrUpdateAttribute(RuntimeEnvironment.getApplication(), "brarivio_services_system_sp",
				"selfclaims_telephone", PHONE);
		SharePreferenceUtil.saveOrUpdateAttribute(RuntimeEnvironment.getApplication(), "brarivio_services_system_sp",
				"MSG_SELFCLAM_REPORTIDS", "R1,R2");
		// With a phone and report ids but no rows, it returns 0.
		assertEquals(0, dao.queryTopId());
		String[][] messages = { { PHONE, "R1", "9" }, { PHONE, "R2", "10" }, { PHONE, "R1", "2" },
				{ "13800000009", "R1", "99" }, { PHONE, "R3", "50" } };
		for (String[] m : messages) {
			MessageBean message = new MessageBean();
			message.setTelephone(m[0]);
			message.setReportId(m[1]);
			message.setSeqNo(m[2]);
			dao.add(message);
		}
		// The result is the largest seq number among rows with this phone and a listed report.
		// Worked through: R1 and R2 give 9, 10 and 2; the other phone's 99 and R3's 50 are
		// skipped. The answer is 10, compared as a number, not as text.
		assertEquals(10, dao.queryTopId());
		// isExitMessage matches phone, report and seq number together. Seq "10" exists only under
		// R2, so the R1 lookup is false.
		assertTrue(dao.isExitMessage(PHONE, "R2", "10"));
		assertFalse(dao.isExitMessage(PHONE, "R1", "10"));
	}
}
