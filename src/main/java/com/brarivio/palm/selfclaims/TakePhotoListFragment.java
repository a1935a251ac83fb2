/*
 * Builds a scrolling list of titled photo grids from up to three GroupImages passed as arguments,
 * and opens a full-screen preview when a photo is tapped. initData reads the arguments and creates
 * groupImgs, which dynamicInitView then fills, so initData has to run before initView. Every image
 * shown gets a running index across all grids, so one flat list can be handed to
 * PicturePreviewActivity. The static uploadHandler is built over this layout in initView, and
 * UploadPhotoService sends it progress messages from its own thread. Each message finds a cell's
 * progress bar and state label by a tag equal to the photo path.
 */
package com.brarivio.palm.selfclaims;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarivio.palm.R;
import com.brarivio.palm.adapter.TakePhotoListGridAdapter;
import com.brarivio.palm.bean.GroupImage;
import com.brarivio.palm.bean.GroupImages;
import com.brarivio.palm.bean.Image;
import com.brarivio.palm.fragment.AppBaseFragment;
import com.brarivio.palm.utils.CheckUtil;
import com.brarivio.palm.view.HorizontalProgressBarWithNumber;
import com.brarivio.palm.view.MyGridView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class TakePhotoListFragment extends AppBaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Groups read from the arguments. Main and other are drawn when not empty. The buChuan group
	 * is drawn only when its first group holds images.
	 */
	private GroupImages mainGroupImagesType;
	private GroupImages otherGroupImagesType;
	private GroupImages buChuanGroupImagesType;
	private LinearLayout llParent;
	public static final String MAINGROUPIMAGESTYPE_ARG = "maingroupImagesType_arg";
	public static final String OTHERGROUPIMAGESTYPE_ARG = "othergroupImagesType_arg";
	public static final String BUCHUANGROUPIMAGESTYPE_ARG = "BUCHUANgroupImagesType_arg";
	/**
	 * Running index over every image added by dynamicInitView, in the order the groups are drawn.
	 * For example, a first grid with 3 images uses 0 to 2, and the next grid starts at 3.
	 */
	private int imageCount = 0;
	/** 上传更新特殊处理相关 **/
	public static final int UPDATE_UPLOAD_PROGRESS = 1;
	/**
	 * Keeps only weak references, so a queued message does not keep the activity or layout alive.
	 * If the view is gone, the message is dropped.
	 */
	public static class PhotoUploadHandler extends Handler {
		WeakReference<Context> mActivity;
		WeakReference<View> containView;

		PhotoUploadHandler(Context activity, View view) {
			mActivity = new WeakReference<Context>(activity);
			containView = new WeakReference<View>(view);
		}

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case UPDATE_UPLOAD_PROGRESS:
				Bundle bundle = msg.getData();
				final View view = containView.get();
				if (view != null) {
					// The progress bar is tagged with the photo path and the label with the path
					// plus "textstate". The label carries its Image under R.id.uplod_state.
					String tag = bundle.getString("TAG");
					HorizontalProgressBarWithNumber take_photo_grid_progressbar = (HorizontalProgressBarWithNumber) view
							.findViewWithTag(tag);
					TextView uploadState = (TextView) view
							.findViewWithTag(tag + "textstate");
					if (take_photo_grid_progressbar != null) {
						Image img = (Image) uploadState.getTag(R.id.uplod_state);
						int code = bundle.getInt("code");
						int currentProgress = bundle.getInt("currentProgress");
						int maxProgress = bundle.getInt("maxProgress");

						// The progress is stored on the Image model as well as on the bar itself.
						img.setProgress(currentProgress);
						img.setMaxProgress(maxProgress);

						// UploadPhotoService stops sending a file after codes 50 or 60. Here the
						// bar is hidden and the Image is marked state -1 with the limit message
						// shown.
						if (code == 50 || code == 60) {
							take_photo_grid_progressbar
									.setVisibility(View.INVISIBLE);
							img.setUploadCode(code + "");
							uploadState.setText("上传图片数量超出限制");
							img.setState(-1);
						} else {
							take_photo_grid_progressbar.setProgress(currentProgress);
							take_photo_grid_progressbar.setMax(maxProgress);
						}
					}
				}
				break;
			}
		}
	}
	/**
	 * Static, so the upload thread can reach it without a fragment reference. It stays null until
	 * initView runs and is replaced each time initView runs again.
	 */
	public static PhotoUploadHandler uploadHandler;
	
	@Override
	public int setViewId() {
		return R.layout.fragment_take_photo_list;
	}

	@Override
	protected void initData() {
		Bundle bundleExtra = getArguments();
		mainGroupImagesType = (GroupImages) bundleExtra.getSerializable(MAINGROUPIMAGESTYPE_ARG);
		otherGroupImagesType = (GroupImages) bundleExtra.getSerializable(OTHERGROUPIMAGESTYPE_ARG);
		buChuanGroupImagesType = (GroupImages) bundleExtra.getSerializable(BUCHUANGROUPIMAGESTYPE_ARG);
		groupImgs = new ArrayList<Image>();
	}

	FragmentTransaction ft;
	AppBaseFragment currentFragment;

	@Override
	protected void initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mLayout.findViewById(R.id.btn_takephotolist_right_close)
				.setOnClickListener(this);
		llParent = (LinearLayout) mLayout
				.findViewById(R.id.ll_takephotolist_parent);
		if(!CheckUtil.isEmpty(mainGroupImagesType)){
			dynamicInitView(inflater, mainGroupImagesType);
		}
		if(!CheckUtil.isEmpty(otherGroupImagesType)){
			dynamicInitView(inflater, otherGroupImagesType);
		}
		
		// Reads the first group of the buChuan argument without a check, so callers must always
		// supply that argument with at least one group.
		GroupImage groupImage = buChuanGroupImagesType.getGroupImage().get(0);
		ArrayList<Image> image = groupImage.getImage();
		if(!CheckUtil.isEmpty(image)){
			dynamicInitView(inflater, buChuanGroupImagesType);
		}
		
		// Created after the grids are added, so findViewWithTag on mLayout can reach their cells.
		uploadHandler = new PhotoUploadHandler(getActivity(), mLayout);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Inflates one titled grid for each non-empty group that has images, and hides the title when
	 * it is empty. It stamps each image with imageCount and appends it to groupImgs before
	 * appending the grid to llParent.
	 */
	private void dynamicInitView(LayoutInflater inflater, GroupImages groupImages) {
		ArrayList<GroupImage> groupImage = groupImages.getGroupImage();
		if (!CheckUtil.isEmpty(groupImage)) {
			for (int i = 0; i < groupImage.size(); i++) {
				GroupImage group = groupImage.get(i);
				if (!CheckUtil.isEmpty(group)) {
					ArrayList<Image> image = group.getImage();
					if (!CheckUtil.isEmpty(image)) {
						View v = inflater
								.inflate(
										R.layout.layout_task_photo_list_group_item,
										null);
						TextView title = (TextView) v
								.findViewById(R.id.takephoto_group_item_title);
						if (!CheckUtil.isEmpty(group.getTitle())) {
							title.setText(group.getTitle());
						} else {
							title.setVisibility(View.GONE);
						}

						MyGridView gridView = (MyGridView) v
								.findViewById(R.id.takephoto_group_item_grid);
						for(Image img : image){
							img.setAtGroupPosition(imageCount);
							groupImgs.add(img);
							imageCount++;
						}
						
						TakePhotoListGridAdapter adapter = new TakePhotoListGridAdapter(
								image);
						gridView.setAdapter(adapter);
						gridView.setOnItemClickListener(this);
						gridView.setTag(groupImages.getName());
						llParent.addView(v);
					}
				}
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_takephotolist_right_close:
			// The close button pops this fragment off the back stack.
			fragmentManager.popBackStack();
			break;

		default:
			break;
		}
	}

	private ArrayList<Image> groupImgs;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(getActivity(), PicturePreviewActivity.class);
		// Sends the image's global index rather than its grid position. For example, with 3 images
		// in the first grid, tapping the second cell of the next grid sends 4.
		intent.putExtra("position", ((Image)parent.getItemAtPosition(position)).getAtGroupPosition());
		// Passes the whole combined list, so the preview can move across all groups.
		intent.putExtra("case_arg", groupImgs);
		
		startActivity(intent);
	}
}
