/*
 * Tests of the in-app upgrade offer. The backend reports version 9.9.9 in every test, and external
 * storage is reported mounted. resumedAgain sets up MainActivity and resumes it once more, because
 * only the later resume sends the version check. upgradeDialog waits for the dialog with the
 * update title. The tests cover accepting the offer, postponing it, and a forced mode without a
 * way out. The @After method clears newestVersion and upgradeMode so other tests see no newer
 * version.
 */
package com.brarivio.palm.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.widget.ProgressBar;

import com.brarivio.palm.App;
import com.brarivio.palm.R;
import com.brarivio.palm.backend.StandInServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * A later resume of a screen sends CheckAppVersion (1018); a newer version on the backend opens UpgradeApp's dialog,
 * whose "更新" downloads appUpgradeUrl into App.DownloadAPK and goes on to the install step.
 */
public class UpgradeTest extends WorkerTestCase {

	@Before
	public void newerVersionOnTheBackend() {
		backend.state().set("newestVersion", "9.9.9");
		// The download is written to App.DownloadAPK, and external storage is reported mounted for
		// it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void noNewerVersion() {
		backend.state().set("newestVersion", null);
		backend.state().set("upgradeMode", null);
	}

	/** MainActivity started and brought back to the front once: the later resume checks the version. */
	private static ActivityController<MainActivity> resumedAgain() throws Exception {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// The first resume from setup does not send the check; the pause and resume afterwards
		// does.
		main.pause().resume();
		return main;
	}

	private static AlertDialog upgradeDialog() throws Exception {
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "软件更新".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void newerVersionIsOfferedDownloadedAndCheckedBeforeInstall() throws Exception {
		resumedAgain();
		AlertDialog notice = upgradeDialog();
		assertEquals("1、首页产品展示优化\n2、修复已知问题\n", shadowOf(notice).getMessage());
		// The positive button replaces the offer with a download dialog that has a progress bar.
		notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		AlertDialog download = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("正在更新", shadowOf(download).getTitle());
		ProgressBar bar = (ProgressBar) download.findViewById(R.id.update_progress);
		// The failure toast appears after the whole file has arrived: the progress reaches 100 and
		// the dialog has closed.
		waitUntil(() -> "更新下载失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(100, bar.getProgress());
		assertFalse(download.isShowing());
		// The downloaded file matches the backend's file byte for byte.
		byte[] served = Files.readAllBytes(new File(StandInServer.dataDir(), "files/palm-upgrade.apk").toPath());
		assertArrayEquals(served, Files.readAllBytes(new File(App.DownloadAPK, "palm-upgrade.apk").toPath()));
		// the served placeholder is not a package signed like the app: the install step refuses it
		assertNull(nextStarted());
	}

	@Test
	public void laterKeepsTheOfferedVersionSoTheNextCheckOffersNothing() throws Exception {
		ActivityController<MainActivity> main = resumedAgain();
		AlertDialog notice = upgradeDialog();
		notice.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Postponing stores the offered version in App.AppVersion, so the next check finds nothing
		// newer than 9.9.9.
		assertEquals("9.9.9", App.AppVersion);

		main.pause().resume();
		// After another resume and a drain of pending work, the latest alert dialog is still the
		// first offer, so no new offer was shown.
		drain();
		assertSame(notice, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void forcedModesOfferNoWayOut() throws Exception {
		// In upgrade mode EI the offer hides its negative button and cannot be cancelled. The
		// download dialog also hides its negative button and closes only when the download ends.
		backend.state().set("upgradeMode", "EI");
		resumedAgain();
		AlertDialog notice = upgradeDialog();
		assertFalse(notice.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
		assertFalse(shadowOf(notice).isCancelable());
		notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog download = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("正在更新", shadowOf(download).getTitle());
		assertFalse(download.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
		waitUntil(() -> !download.isShowing());
	}
}
