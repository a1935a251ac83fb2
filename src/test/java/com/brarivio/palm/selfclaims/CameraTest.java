/*
 * Tests the camera screen against Robolectric's shadow camera. A back camera and enabled location
 * providers are registered before each test. openCamera taps the photo screen's button, builds the
 * camera from the intent it started and creates the preview surface by hand. shoot then presses
 * the shutter, completes the autofocus and delivers a generated JPEG straight to the activity's
 * picture callback. The results are read back from PhotoDao rows and the files they point to,
 * which makes byte-for-byte comparison with the generated image possible.
 */
package com.brarivio.palm.selfclaims;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.brarivio.palm.R;
import com.brarivio.palm.bean.PhotoBean;
import com.brarivio.palm.dao.PhotoDao;
import com.brarivio.palm.utils.SharePreferenceUtil;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Job 4: the camera, with Robolectric's shadow camera as the device. The shadow opens, previews, focuses and
 * fires the shutter, but hands the JPEG callback an empty array; the tests hand the activity's own picture
 * callback a real JPEG, as a device would, and create the preview surface the host has no display for.
 */
public class CameraTest extends CaseFlowTestCase {
	/**
	 * Opening case index 0 for this phone gives this report, whose rows saved() queries.
	 */
	private static final String REPORT = "RDAA2024112000004"; // 13800000003, 单车事故，4 张必拍
	/**
	 * One fixed image is used for every capture, so each saved file can be compared against it
	 * byte for byte.
	 */
	private static final byte[] JPEG = jpeg(Color.ORANGE);

	/**
	 * Paints a solid 640x480 image in the given color and encodes it with ImageIO as a JPEG. Any
	 * checked exception is rethrown unchecked, so the image can serve as a static field
	 * initializer.
	 */
	private static byte[] jpeg(Color color) {
		try {
			BufferedImage image = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
			java.awt.Graphics paint = image.getGraphics();
			paint.setColor(color);
			paint.fillRect(0, 0, 640, 480);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(image, "jpg", out);
			return out.toByteArray();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static LocationManager location() {
		return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * The shadow camera has no camera info until one is added, so a back camera with id 0 and
	 * orientation 90 is registered here. Both location providers are enabled so that the camera
	 * does not prompt for location settings; the settings test turns the network provider off to
	 * get that prompt.
	 */
	@Before
	public void backCameraAndLocation() {
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		back.orientation = 90;
		ShadowCamera.addCameraInfo(0, back);
		shadowOf(location()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(location()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
	}

	/** Taps the photo screen's button and opens the camera it asks for, its preview surface created. */
	private static TakePictureActivity openCamera(ClaimsMustTakePhotoActivity photos) {
		photos.findViewById(R.id.selfclaims_must_takephoto_next).performClick();
		// peek leaves the intent queued, so a test can later take it with getNext and deliver the
		// camera's result against it.
		Intent intent = shadowOf(photos).peekNextStartedActivityForResult().intent;
		TakePictureActivity camera = Robolectric.buildActivity(TakePictureActivity.class, intent).setup().get();
		SurfaceView surface = (SurfaceView) camera.findViewById(R.id.take_picture_view);
		SurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
		// The host has no display, so the fake holder's callbacks are told by hand that the
		// surface exists. Running the main looper afterwards lets the preview start.
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		shadowOf(Looper.getMainLooper()).idle();
		return camera;
	}

	private static Camera device(TakePictureActivity camera) {
		// The device is read again on each call, because dropping a picture replaces mCamera with
		// a new camera.
		return ReflectionHelpers.getField(camera, "mCamera");
	}

	/** The shutter: autofocus, then the picture the device delivers. */
	private static void shoot(TakePictureActivity camera) {
		Camera device = device(camera);
		assertTrue(shadowOf(device).isPreviewing());
		camera.findViewById(R.id.take_picture_camera).performClick();
		assertTrue(shadowOf(device).hasRequestedAutoFocus());
		// Reporting a successful focus lets the activity take the picture. Because the shadow
		// hands the JPEG callback an empty array, the real bytes are given to mTakePictureCallback
		// directly.
		shadowOf(device).invokeAutoFocusCallback(true, device);
		Camera.PictureCallback jpeg = ReflectionHelpers.getField(camera, "mTakePictureCallback");
		jpeg.onPictureTaken(JPEG, device);
		shadowOf(Looper.getMainLooper()).idle();
		// A visible preview means a picture is waiting for continue, complete, drop or back.
		assertEquals(View.VISIBLE, camera.findViewById(R.id.take_picture_preview).getVisibility());
	}

	/**
	 * Returns every PhotoDao row whose reportId is REPORT.
	 */
	private static List<PhotoBean> saved() throws Exception {
		HashMap<String, Object> attr = new HashMap<String, Object>();
		attr.put("reportId", REPORT);
		return new PhotoDao().queryByAttr(attr);
	}

	private static void finishes(Activity screen) throws Exception {
		// The camera finishes after posted work, so the test waits before it checks that the
		// result code is RESULT_OK.
		waitUntil(screen::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
	}

	@Test
	public void everyRequiredPhotoIsTakenThroughTheBatchAndSaved() throws Exception {
		ClaimsMustTakePhotoActivity photos = openCase("13800000003", 0);
		TakePictureActivity camera = openCamera(photos);
		assertText("车辆前方（含车牌）", camera, R.id.tv_take_picture_child_type);
		// The close button toggles the overlay: the first tap hides it (GONE) and the second shows
		// it again.
		View overlay = camera.findViewById(R.id.take_picture_zhezaoimg);
		assertEquals(View.VISIBLE, overlay.getVisibility());
		camera.findViewById(R.id.take_picutre_close_zhezaoimg).performClick();
		assertEquals(View.GONE, overlay.getVisibility());
		camera.findViewById(R.id.take_picutre_close_zhezaoimg).performClick();
		assertEquals(View.VISIBLE, overlay.getVisibility());

		// A GPS fix is simulated and the looper is run to deliver it. Each saved row later carries
		// its latitude as "23.13".
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(23.13);
		fix.setLongitude(113.32);
		fix.setTime(System.currentTimeMillis());
		shadowOf(location()).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();

		// The required shots in the order the camera asks for them. After each capture the title
		// must move to the next entry.
		String[] titles = { "车辆前方（含车牌）", "车辆后方（含车牌）", "受损部位", "驾驶证" };
		for (int i = 0; i < titles.length; i++) {
			assertText(titles[i], camera, R.id.tv_take_picture_child_type);
			shoot(camera);
			boolean last = i == titles.length - 1;
			// Before the last shot, only continue is shown; on the last shot, only complete is.
			// The hidden one is INVISIBLE, not GONE.
			assertEquals(last ? View.INVISIBLE : View.VISIBLE, camera.findViewById(R.id.take_picture_continue).getVisibility());
			assertEquals(last ? View.VISIBLE : View.INVISIBLE, camera.findViewById(R.id.take_picture_complete).getVisibility());
			camera.findViewById(last ? R.id.take_picture_complete : R.id.take_picture_continue).performClick();
		}
		finishes(camera);
		List<PhotoBean> rows = saved();
		assertEquals(4, rows.size());
		// The third row carries the small type of the third title, so the rows follow capture
		// order.
		assertEquals("0103", rows.get(2).getSmallType());
		for (PhotoBean row : rows) {
			assertArrayEquals(JPEG, Files.readAllBytes(new File(row.getPhotoPath()).toPath()));
			// Each row holds the captured bytes and state "0", the same state photo() in the base
			// class gives a fresh capture.
			assertEquals("0", row.getState());
			assertEquals("23.13", row.getLatitude());
		}

		// The current adapter is kept so that waitForPhotos can tell a refreshed page set from the
		// old one.
		Object before = ((ViewPager) photos.findViewById(R.id.must_takephoto_pages)).getAdapter();
		// getNext takes the intent that openCamera only peeked. The camera's code and intent are
		// then delivered to the photo screen.
		shadowOf(photos).receiveResult(shadowOf(photos).getNextStartedActivityForResult().intent,
				shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
		waitForPhotos(photos, before);
		// Once every required photo is saved, the photo screen's button shows "下一步".
		assertText("下一步", photos, R.id.selfclaims_must_takephoto_next);
	}

	@Test
	public void flashCyclesAutoOnOffAndIsKeptForTheNextCamera() throws Exception {
		ClaimsMustTakePhotoActivity photos = openCase("13800000003", 0);
		TakePictureActivity camera = openCamera(photos);
		// A camera opened with no stored choice starts with the flash off.
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, device(camera).getParameters().getFlashMode());
		String[] modes = { Camera.Parameters.FLASH_MODE_AUTO, Camera.Parameters.FLASH_MODE_ON,
				Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_AUTO };
		for (int i = 0; i < modes.length; i++) {
			camera.findViewById(R.id.take_picture_flash).performClick();
			assertEquals(modes[i], device(camera).getParameters().getFlashMode());
			// The stored value follows i % 3 while the modes cycle. Worked through: auto stores 0,
			// on stores 1, off stores 2, then auto stores 0 again. 2 is the default passed for a
			// missing key.
			assertEquals(i % 3, SharePreferenceUtil.getAttributeByKey(camera, "brarivio_services_system_sp", "FLASH_MODE", 2));
		}
		// One more tap moves from auto to on. A camera opened afterwards reads the stored value
		// and starts with the flash on.
		camera.findViewById(R.id.take_picture_flash).performClick();
		TakePictureActivity next = openCamera(photos);
		assertEquals(Camera.Parameters.FLASH_MODE_ON, device(next).getParameters().getFlashMode());
	}

	@Test
	public void dropRetakesAndBackOffersToSaveThePendingPicture() throws Exception {
		TakePictureActivity camera = openCamera(openCase("13800000003", 0));
		Camera first = device(camera);
		shoot(camera);
		// Dropping hides the preview, shows the shutter again, releases the first camera and opens
		// a new one.
		camera.findViewById(R.id.take_picture_drop).performClick();
		assertEquals(View.GONE, camera.findViewById(R.id.take_picture_preview).getVisibility());
		assertEquals(View.VISIBLE, camera.findViewById(R.id.take_picture_camera).getVisibility());
		assertNotSame(first, device(camera));
		assertTrue(shadowOf(first).isReleased());
		// Any posted work runs first, so an empty result proves that a dropped picture is never
		// saved.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(saved().isEmpty());

		shoot(camera);
		camera.findViewById(R.id.take_picture_back).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertText(camera.getString(R.string.save_picture), ask.getWindow().getDecorView(), R.id.dia_tv);
		// Tapping the right button of the back dialog saves the pending picture before the camera
		// finishes.
		ask.findViewById(R.id.dia_bt_right).performClick(); // 保存
		// 已释放的图片不再显示
		assertNull(((BitmapDrawable) ((ImageView) camera.findViewById(R.id.take_picture_preview)).getDrawable()).getBitmap());
		finishes(camera);
		assertEquals(1, saved().size());
		// The single saved row has the first required type, because dropping the first capture did
		// not move to the next shot.
		assertEquals("0101", saved().get(0).getSmallType());
	}

	@Test
	public void leavingWhileTheShutterFocusesKeepsTheShutterForTheReturn() throws Exception {
		ClaimsMustTakePhotoActivity photos = openCase("13800000003", 0);
		photos.findViewById(R.id.selfclaims_must_takephoto_next).performClick();
		ActivityController<TakePictureActivity> controller = Robolectric.buildActivity(TakePictureActivity.class,
				shadowOf(photos).peekNextStartedActivityForResult().intent).setup();
		View shutter = controller.get().findViewById(R.id.take_picture_camera);
		shutter.performClick(); // 对焦中
		// While focus is pending, the shutter is disabled, so a second tap cannot fire.
		assertFalse(shutter.isEnabled());
		// Going through pause, stop, restart, start and resume enables the shutter again without
		// any focus result.
		controller.pause().stop().restart().start().resume();
		assertTrue(shutter.isEnabled());
	}

	@Test
	public void returningFromTheLocationSettingsStartsTheLocation() throws Exception {
		shadowOf(location()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		TakePictureActivity camera = openCamera(openCase("13800000003", 0));
		Dialog ask = ShadowDialog.getLatestDialog();
		assertText(camera.getString(R.string.OpenGPS), ask.getWindow().getDecorView(), R.id.dia_tv);
		// With a provider off, the camera shows the settings dialog and registers no location
		// listeners yet.
		assertTrue(shadowOf(location()).getLocationUpdateListeners().isEmpty());
		ask.findViewById(R.id.dia_bt_right).performClick(); // 允许

		Intent settings = shadowOf(camera).getNextStartedActivityForResult().intent;
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
		shadowOf(location()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		// The provider is enabled before the settings screen returns. Even a RESULT_CANCELED
		// return then starts location updates.
		shadowOf(camera).receiveResult(settings, Activity.RESULT_CANCELED, null);
		assertFalse(shadowOf(location()).getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void aPictureFromTheAlbumIsSavedLikeACapture() throws Exception {
		// 相册里的一张照片：媒体库登记，文件写到它给出的位置
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		// The image is registered in the media store, and its file is written to the DATA path the
		// store returns. The album then finds a real file behind its only entry.
		ContentValues media = new ContentValues();
		media.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_0001.jpg");
		media.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/Camera/");
		media.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, media);
		byte[] bytes = jpeg(Color.BLUE);
		Cursor c = resolver.query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		c.moveToFirst();
		File picture = new File(c.getString(0));
		c.close();
		picture.getParentFile().mkdirs();
		Files.write(picture.toPath(), bytes);

		TakePictureActivity camera = openCamera(openCase("13800000003", 0));
		camera.findViewById(R.id.take_picture_albums).performClick();
		Intent open = shadowOf(camera).getNextStartedActivityForResult().intent;
		PhotoAlbumListActivity album = Robolectric.buildActivity(PhotoAlbumListActivity.class, open).setup().get();
		ListView buckets = (ListView) album.findViewById(R.id.listview);
		// The single inserted image gives exactly one bucket. Tapping it and then the first grid
		// cell picks the file and finishes the album.
		assertEquals(1, buckets.getAdapter().getCount());
		buckets.performItemClick(null, 0, 0);
		GridView grid = (GridView) album.findViewById(R.id.gridview);
		grid.performItemClick(null, 0, 0);
		assertTrue(album.isFinishing());

		shadowOf(camera).receiveResult(open, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		// A picture from the album waits in the preview like a capture. Complete stays INVISIBLE
		// because this is only the first of four shots.
		assertEquals(View.VISIBLE, camera.findViewById(R.id.take_picture_preview).getVisibility());
		assertEquals(View.INVISIBLE, camera.findViewById(R.id.take_picture_complete).getVisibility());
		camera.findViewById(R.id.take_picture_continue).performClick();
		// The save runs asynchronously; afterwards the stored file matches the album image and the
		// title moves to the second shot.
		waitUntil(() -> saved().size() == 1);
		assertArrayEquals(bytes, Files.readAllBytes(new File(saved().get(0).getPhotoPath()).toPath()));
		assertText("车辆后方（含车牌）", camera, R.id.tv_take_picture_child_type);
	}
}
