/*
 * Drives the account-info screen opened from the my-account header. One case logs out and checks
 * that token, backend session and hosting screen are gone; the other sends a camera picture and
 * checks the upload reaches the backend and survives a fresh account load.
 */
package com.brarivio.palm.account;

import static com.brarivio.palm.account.MyAccountTest.openMyAccount;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.brarivio.palm.AppTestCase;
import com.brarivio.palm.R;
import com.brarivio.palm.activity.AccountInfoActivity;
import com.brarivio.palm.activity.AccountTakeHeadActivity;
import com.brarivio.palm.activity.MainActivity;
import com.brarivio.palm.backend.BackendState;
import com.brarivio.palm.constant.KeyConstant;
import com.brarivio.palm.fragment.MenuAccountFragment;


import org.junit.Test;

/** Account info (header of my account): logout (1004), and a new head picture uploaded (1019). */
public class AccountInfoTest extends AppTestCase {

	/**
	 * Tapping the header starts the info screen; startedActivity asserts that class and builds it.
	 */
	private static AccountInfoActivity openAccountInfo(MenuAccountFragment account) {
		account.getView().findViewById(R.id.ll_menu_header).performClick();
		return startedActivity(AccountInfoActivity.class);
	}

	@Test
	public void logoutForgetsTheTokenAndReturnsToTheMainScreen() throws Exception {
		loggedIn("infoacct01", "pass123a", "13800000201");
		// Read before logout so the backend can later be asked whether this token still maps to an
		// account.
		String token = pref(KeyConstant.tokenId);
		MenuAccountFragment account = openMyAccount();
		AccountInfoActivity info = openAccountInfo(account);
		info.findViewById(R.id.exit_btn).performClick();
		waitUntil(info::isFinishing);
		assertNull(pref(KeyConstant.tokenId));
		assertNull(backend.state().accountForToken(token));
		// The screen hosting the account fragment finishes as well, and the main screen is started
		// next.
		assertTrue(account.getActivity().isFinishing());
		startedActivity(MainActivity.class);
	}

	@Test
	public void newHeadPictureIsUploadedAndStaysTheAccountsHead() throws Exception {
		BackendState.Account me = loggedIn("infoacct02", "pass123a", "13800000202");
		AccountInfoActivity info = openAccountInfo(openMyAccount());
		info.findViewById(R.id.ll_account_info_head).performClick();
		AccountTakeHeadActivity take = startedActivity(AccountTakeHeadActivity.class);
		take.findViewById(R.id.btn_account_sethead_camera).performClick();
		// The camera tap goes out through startActivityForResult, so its Intent comes from that
		// queue and is answered below.
		Intent camera = shadowOf(take).getNextStartedActivityForResult().intent;
		Bitmap picture = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		// A 20 by 20 bitmap under the data extra serves as the camera's reply.
		shadowOf(take).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", picture));
		waitUntil(take::isFinishing);

		String photoUrl = pref(KeyConstant.photoUrl);
		assertNotNull(me.photo);
		// The stored photoUrl must match the url the backend recorded with the uploaded photo.
		assertEquals(me.photoUrl, photoUrl);
		// the account reply (1007) now carries the uploaded head, so it is not lost
		openMyAccount();
		assertEquals(photoUrl, pref(KeyConstant.photoUrl));
	}
}
