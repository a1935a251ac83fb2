/*
 * Tests the photo upload. The upload thread reads queued photo rows and sends each file to the
 * backend in blocks of the configured size, 10240 bytes here. It reports each block to the static
 * upload handler, whose progress bar in the photo list is looked up by the photo's path.
 * Afterwards each row holds state "1", the count of blocks sent and the block size used. A photo
 * over the case limit is marked "-1" with flag "60". A row whose file is gone is deleted.
 */
package com.brarivio.palm.selfclaims;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.brarivio.palm.backend.ClaimsUploadMethods;
import com.brarivio.palm.bean.PhotoBean;
import com.brarivio.palm.dao.PhotoDao;
import com.brarivio.palm.service.UploadPhotoService;
import com.brarivio.palm.view.HorizontalProgressBarWithNumber;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job 5, upload: queued photos go to the backend in blocks (multipart), their progress reaching the photo list. */
public class PhotoUploadTest extends ClaimsServiceTestCase {
	/**
	 * Phone and report used by openCase; every photo here is queued under this report.
	 */
	private static final String PHONE = "13800000003";
	private static final String REPORT = "RDAA2024112000004";

	/** The progress messages the upload thread sends, as "TAG code current/max". */
	private final List<String> progress = new ArrayList<String>();

	/**
	 * Replaces the static handler the upload thread posts to, so each progress message is recorded
	 * as "file code current/max" instead of moving a bar in the list.
	 */
	private void recordProgress() {
		TakePhotoListFragment.uploadHandler = new TakePhotoListFragment.PhotoUploadHandler(RuntimeEnvironment.getApplication(), null) {
			@Override
			public void handleMessage(Message msg) {
				Bundle data = msg.getData();
				progress.add(new File(data.getString("TAG")).getName() + " " + data.getInt("code") + " "
						+ data.getInt("currentProgress") + "/" + data.getInt("maxProgress"));
			}
		};
	}

	/**
	 * Starts the upload thread without the service; as a daemon it cannot keep the JVM alive if
	 * the cleanup misses it.
	 */
	private static void startUploadThread() {
		UploadPhotoService upload = UploadPhotoService.getInstance(RuntimeEnvironment.getApplication());
		upload.setDaemon(true);
		upload.start();
	}

	/**
	 * Compares the file the backend kept for this report and photo name with the bytes written on
	 * the device.
	 */
	private static void assertReceived(PhotoBean photo, byte[] bytes) throws Exception {
		File kept = uploads().photo(REPORT, photo.getPhotoName());
		assertArrayEquals(bytes, Files.readAllBytes(kept.toPath()));
	}

	@Test
	public void aTakenPhotoIsUploadedInBlocksWithItsProgressInTheList() throws Exception {
		// 25000 bytes at a block size of 10240 make three blocks: 10240, 10240 and 4520.
		byte[] bytes = bytes(25000);
		PhotoBean front = photo(REPORT, "01|0101|1|1", bytes); // 未登录、没有定位：tokenId、经纬度为空
		ClaimsMustTakePhotoActivity photos = openCase(PHONE, 0);
		HorizontalProgressBarWithNumber bar = (HorizontalProgressBarWithNumber) openList(photos).getView()
				.findViewWithTag(front.getPhotoPath());
		assertEquals(0, bar.getProgress());

		startService(photos);
		waitUntil(() -> bar.getProgress() == 3);
		assertEquals(3, bar.getMax());
		PhotoBean row = row(front);
		// After the last block the row holds state "1" and its sheet count equals the three blocks
		// sent.
		assertEquals("1", row.getState());
		assertEquals(3, row.getSheet());
		assertReceived(front, bytes);
		assertEquals("0101", uploads().photoFields(REPORT, front.getPhotoName()).get("smallType"));
		// 读每一块时打开的文件都已关闭：没有文件描述符还指向这张照片
		String path = new File(front.getPhotoPath()).getCanonicalPath();
		// On Linux each entry in /proc/self/fd links to a file the process holds open, and the
		// canonical path resolves that link.
		for (File fd : new File("/proc/self/fd").listFiles()) {
			assertNotEquals(path, fd.getCanonicalPath());
		}
	}

	@Test
	public void aListCellReusedForAnotherPhotoDropsTheLimitMessage() throws Exception {
		PhotoBean over = photo(REPORT, "01|0101|1|1", bytes(500));
		over.setState("-1");
		// State "-1" with flag "60" is how a row over the case limit is stored, as the last test
		// shows.
		over.setFlag("60");
		new PhotoDao().update(over);
		TextView state = (TextView) openList(openCase(PHONE, 0)).getView().findViewWithTag(over.getPhotoPath() + "textstate");
		assertEquals("图片数量超出限制", state.getText().toString());
		View cell = (View) state.getParent();
		GridView grid = (GridView) cell.getParent();
		// Binds the same cell to the other position (1 if it showed 0, else 0), passing it as the
		// reused view, as the grid does on scrolling.
		grid.getAdapter().getView(grid.getPositionForView(cell) == 0 ? 1 : 0, cell, grid);
		assertEquals("", state.getText().toString());
	}

	@Test
	public void photosAreSentInBlocksOfTheBlockSize() throws Exception {
		// 20480 bytes are exactly two blocks of 10240, 10240 bytes are one, and 25000 bytes are
		// three.
		byte[] twoBytes = bytes(20480);
		byte[] oneBytes = bytes(10240);
		byte[] threeBytes = bytes(25000);
		PhotoBean two = photo(REPORT, "01|0102|1|1", twoBytes); // 正好两块
		PhotoBean one = photo(REPORT, "01|0103|2|1", oneBytes); // 一块：只有流尾
		PhotoBean three = photo(REPORT, "02|0201|3|0", threeBytes);
		// 上次按另一分块大小传过两块：分块大小变了，从头重传
		three.setBlockSize(4096);
		three.setSheet(2);
		new PhotoDao().update(three);
		recordProgress();

		startUploadThread();
		// 2 + 1 + 3 blocks give six progress messages, each with code 200.
		waitUntil(() -> progress.size() == 6);
		assertEquals("[" + two.getPhotoName() + " 200 1/2, " + two.getPhotoName() + " 200 2/2, "
				+ one.getPhotoName() + " 200 1/1, " + three.getPhotoName() + " 200 1/3, "
				+ three.getPhotoName() + " 200 2/3, " + three.getPhotoName() + " 200 3/3]", progress.toString());
		assertReceived(two, twoBytes);
		assertReceived(one, oneBytes);
		assertReceived(three, threeBytes);
		assertEquals(10240, row(three).getBlockSize());
		assertEquals("1", row(three).getState());
	}

	@Test
	public void aPhotoOverTheCaseLimitIsRefusedAndAMissingOneDropped() throws Exception {
		// Its file is deleted while its row stays, so the upload thread finds no file and must
		// drop the row.
		PhotoBean gone = photo(REPORT, "09|0901|9|0", bytes(500));
		new File(gone.getPhotoPath()).delete();
		PhotoBean over = photo(REPORT, "09|0901|9|0", bytes(15000));
		// Sets the backend's limit to the number of photos the report already holds, so the next
		// photo is one too many.
		backend.state().set(ClaimsUploadMethods.PHOTO_LIMIT, String.valueOf(uploads().photoCount(REPORT)));
		try {
			recordProgress();
			startUploadThread();
			// the service posts the progress before it marks the row
			waitUntil(() -> progress.size() == 1 && "-1".equals(row(over).getState()));
		} finally {
			// Cleared in finally, so the limit cannot outlive this test on the shared backend.
			backend.state().set(ClaimsUploadMethods.PHOTO_LIMIT, null);
		}
		// The refusal is reported once, with code 60 and no blocks (0/0), and the backend keeps no
		// file.
		assertEquals("[" + over.getPhotoName() + " 60 0/0]", progress.toString());
		assertEquals("-1", row(over).getState());
		assertEquals("60", row(over).getFlag());
		assertNull(uploads().photo(REPORT, over.getPhotoName()));
		assertNull(row(gone));
	}
}
