package com.brarivio.palm.selfclaims;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarivio.palm.R;
import com.brarivio.palm.bean.Image;
import com.brarivio.palm.constant.SystemConstant;
import com.brarivio.palm.utils.SharePreferenceUtil;
import com.brarivio.palm.view.HorizontalProgressBarWithNumber;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Job 3: the required photos of a case (1043) — pages, tips, arrows, the photo list and its upload progress. */
public class RequiredPhotosTest extends CaseFlowTestCase {
	private static final String REPORT = "RDAA2024111200003"; // 13800000002, 单车事故

	private static String tip(Activity screen) {
		// The tip is the last HTML loaded into the tips WebView.
		return shadowOf((WebView) screen.findViewById(R.id.tips_webView)).getLastLoadDataWithBaseURL().data;
	}

	/** The screen answering a finished camera session (request 300, RESULT_OK): it asks 1043 again. */
	private static void backFromCamera(ClaimsMustTakePhotoActivity photos) throws Exception {
		Intent camera = shadowOf(photos).getNextStartedActivityForResult().intent;
		// The pager's adapter before the result is passed on, so the wait can tell the reloaded
		// photos from the old ones.
		Object before = ((ViewPager) photos.findViewById(R.id.must_takephoto_pages)).getAdapter();
		shadowOf(photos).receiveResult(camera, Activity.RESULT_OK, new Intent());
		waitForPhotos(photos, before);
	}

	@Test
	public void requiredPhotosArePagedWithTheirTipsAndListedByGroup() throws Exception {
		ClaimsMustTakePhotoActivity photos = openCase("13800000002", 0);
		ViewPager pages = (ViewPager) photos.findViewById(R.id.must_takephoto_pages);
		View last = photos.findViewById(R.id.move_last_imagevie);
		View next = photos.findViewById(R.id.move_next_imagevie);
		// Four required photos in a single-car case.
		assertEquals(4, pages.getAdapter().getCount());
		assertText("沪B20002", photos, R.id.cartnumber_accident);
		// The button reads 拍照 while required photos are missing, 下一步 once all are taken, and 图片补传
		// in addition mode.
		assertText("拍照", photos, R.id.selfclaims_must_takephoto_next);
		assertText("车辆前方（含车牌）", photos, R.id.phototype);
		assertTrue(tip(photos).contains("单车事故：站在车辆正前方")); // carFront_${acciType}
		// The back arrow is hidden on the first page and the next arrow on the last.
		assertEquals(View.GONE, last.getVisibility());

		next.performClick();
		// The page change is posted, so the main looper must run before the page is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, pages.getCurrentItem());
		assertText("车辆后方（含车牌）", photos, R.id.phototype);
		assertEquals(View.VISIBLE, last.getVisibility());
		pages.setCurrentItem(3, false);
		assertText("驾驶证", photos, R.id.phototype);
		assertTrue(tip(photos).contains("驾驶证正本和副本"));
		assertEquals(View.GONE, next.getVisibility());

		// The preview shows all four required photos, not just the current one.
		pages.findViewById(R.id.selfclaims_must_takephto_pageImg).performClick();
		PicturePreviewActivity preview = startedActivity(PicturePreviewActivity.class);
		assertEquals(4, ((ViewPager) preview.findViewById(R.id.must_takephoto_pages_preview)).getAdapter().getCount());

		TakePhotoListFragment list = openList(photos);
		LinearLayout groups = (LinearLayout) list.getView().findViewById(R.id.ll_takephotolist_parent);
		assertEquals(2, groups.getChildCount()); // 必拍、其他；补传组为空不显示
		assertText("车辆照片", groups.getChildAt(0), R.id.takephoto_group_item_title);
		assertText("证件照片", groups.getChildAt(1), R.id.takephoto_group_item_title);
		GridView other = (GridView) groups.getChildAt(1).findViewById(R.id.takephoto_group_item_grid);
		// The first cell of the second group is the fourth required photo, so position 3, and the
		// whole list of four goes along with it.
		other.performItemClick(null, 0, 0);
		Intent shown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(3, shown.getIntExtra("position", -1));
		assertEquals(4, ((ArrayList<?>) shown.getSerializableExtra("case_arg")).size());

		// Closing removes the list fragment from the screen.
		list.getView().findViewById(R.id.btn_takephotolist_right_close).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(null, photos.getSupportFragmentManager().findFragmentByTag(TakePhotoListFragment.class.getName()));
	}

	@Test
	public void takenPhotosAreMatchedToTheRequiredImagesByType() throws Exception {
		String front = photo(REPORT, "01|0101|1|1", new byte[100]).getPhotoPath();
		photo(REPORT, "02|0201|3|0", new byte[100]);
		// A type that is not required goes to the addition group with the title 补传照片.
		String extra = photo(REPORT, "09|0901|9|0", new byte[100]).getPhotoPath(); // 不是必拍类型：补传
		ClaimsMustTakePhotoActivity photos = openCase("13800000002", 0);
		com.brarivio.palm.bean.QueryPhotoBean data = ReflectionHelpers.getField(photos, "data");
		assertEquals(front, data.getGroupImgs().get(0).getImgUrl());
		ArrayList<String> untaken = new ArrayList<String>();
		for (Image image : data.getUnTakePictureImgs()) {
			untaken.add(image.getTitle());
		}
		assertEquals("[车辆后方（含车牌）, 受损部位]", untaken.toString());
		Image addition = data.getBuChuanGroups().getGroupImage().get(0).getImage().get(0);
		assertEquals(extra, addition.getImgUrl());
		assertEquals("补传照片", addition.getTitle());
		// The addition area stays hidden while required photos are missing.
		assertEquals(View.GONE, photos.findViewById(R.id.photo_buchaun_Layout).getVisibility());

		photos.findViewById(R.id.selfclaims_must_takephoto_next).performClick();
		// The camera is given only the two required photos not yet taken.
		assertEquals(2, ((ArrayList<?>) shadowOf(photos).peekNextStartedActivityForResult().intent
				.getSerializableExtra(TakePictureActivity.TAKE_PHOTOLIST_ARG)).size());
		// Once the last two types exist, the answer from the camera reloads the photos and nothing
		// is missing.
		photo(REPORT, "01|0102|1|1", new byte[100]);
		photo(REPORT, "01|0103|2|1", new byte[100]);
		backFromCamera(photos);
		assertText("下一步", photos, R.id.selfclaims_must_takephoto_next);
		assertEquals(View.VISIBLE, photos.findViewById(R.id.photo_buchaun_Layout).getVisibility());
		photos.findViewById(R.id.selfclaims_must_takephoto_next).performClick();
		// With every required photo taken, Next leads on to the bank card screen.
		assertEquals(SubmitBankCartInfoActivity.class.getName(),
				shadowOf(photos).getNextStartedActivityForResult().intent.getComponent().getClassName());

		// 银行卡提交后：补传
		SharePreferenceUtil.saveOrUpdateAttribute(photos, "brarivio_services_system_sp",
				"SELF_CLAIMS_SUBMIT_CARTINFO_FINISH" + REPORT, "true");
		photos.findViewById(R.id.selfclaims_addition).performClick();
		backFromCamera(photos);
		assertText("图片补传", photos, R.id.selfclaims_must_takephoto_next);
		assertEquals(View.GONE, photos.findViewById(R.id.photo_buchaun_Layout).getVisibility());
		photos.findViewById(R.id.selfclaims_must_takephoto_next).performClick();
		Image photoType = (Image) shadowOf(photos).getNextStartedActivityForResult().intent
				.getSerializableExtra(TakePictureActivity.PHOTOTYPEARG);
		// An addition photo belongs to no page, so its position is -1, and it uses the addition
		// type.
		assertEquals(-1, photoType.getPosition());
		assertEquals("0901", photoType.getSmallType());
	}

	@Test
	public void thePhotoListNeedsThePhotoQuerysAnswer() throws Exception {
		CaseListActivity list = caseList("13800000002");
		new File(SystemConstant.SD_ROOT + "/selfclaims_xml/globalsettings.xml").delete(); // 照片查询（1043）失败
		choose(list, 0);
		ClaimsMustTakePhotoActivity photos = startedActivity(ClaimsMustTakePhotoActivity.class);
		// Waits until the query's dialog is dismissed, so the failed answer has arrived.
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		// Without an answer from 1043 the photo list does not open.
		assertNull(openList(photos));
	}

	@Test
	public void theCaseTypeChoosesItsFlow() throws Exception {
		ClaimsMustTakePhotoActivity photos = openCase("13800000004", 0); // 双车事故
		// A two-car case has three pages and tips of its own.
		assertEquals(3, ((ViewPager) photos.findViewById(R.id.must_takephoto_pages)).getAdapter().getCount());
		assertText("本车前方（含车牌）", photos, R.id.phototype);
		assertTrue(tip(photos).contains("双车事故"));
	}

	@Test
	public void aRefusedUploadShowsInThePhotosCell() throws Exception {
		String front = photo(REPORT, "01|0101|1|1", new byte[30000]).getPhotoPath();
		TakePhotoListFragment list = openList(openCase("13800000002", 0));
		HorizontalProgressBarWithNumber bar = (HorizontalProgressBarWithNumber) list.getView().findViewWithTag(front);
		assertEquals(3, bar.getMax()); // 30000 字节，每块 10240

		// code 50 as UploadPhotoService sends it
		Message message = TakePhotoListFragment.uploadHandler.obtainMessage(TakePhotoListFragment.UPDATE_UPLOAD_PROGRESS);
		message.getData().putString("TAG", front);
		message.getData().putInt("code", 50);
		message.sendToTarget();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.INVISIBLE, bar.getVisibility());
		assertEquals("上传图片数量超出限制", ((TextView) list.getView().findViewWithTag(front + "textstate")).getText().toString());
	}
}
