/*
 * Pages through the images passed in the intent. initData reads the list and the start position
 * and sets up a FinalBitmapUtil loader. initView binds PreviewPageAdapter, jumps to the start page
 * and writes the title, and each later page change writes the title again.
 */
package com.brarivio.palm.selfclaims;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brarivio.palm.App;
import com.brarivio.palm.R;
import com.brarivio.palm.activity.AppBaseActivity;
import com.brarivio.palm.bean.Image;
import com.brarivio.palm.util.FinalBitmapUtil;
import com.brarivio.palm.view.MainActionBar;

import java.util.ArrayList;

/**
 * 图片预览：Intent中"case_arg"为图片列表，"position"为首先显示的图片
 */
public class PicturePreviewActivity extends AppBaseActivity implements OnClickListener {

	private MainActionBar actionBar;
	private ViewPager viewPager;
	private ArrayList<Image> images;
	private int position;
	private FinalBitmapUtil finalBitmap;

	@Override
	public int setViewId() {
		return R.layout.activity_picture_preview;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void initData() {
		// Defaults to the first image. The position must be within images, because showTitle
		// indexes the list with it.
		position = getIntent().getIntExtra("position", 0);
		images = (ArrayList<Image>) getIntent().getSerializableExtra("case_arg");
		finalBitmap = FinalBitmapUtil.create(App.getInstance());
		finalBitmap.configLoadingImage(-1);
		finalBitmap.configLoadfailImage(-1);
	}

	@Override
	public void initView() {
		actionBar = (MainActionBar) findViewById(R.id.actionbar_pic_preview);
		actionBar.setLeftIcon(R.drawable.btn_back_selector);
		actionBar.setRightGone();
		actionBar.setActionBarOnClickListener(this);

		viewPager = (ViewPager) findViewById(R.id.must_takephoto_pages_preview);
		viewPager.setAdapter(new PreviewPageAdapter());
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showTitle(position);
			}
		});
		// When the start position is 0, the page does not change and onPageSelected does not fire,
		// so the title is also set directly.
		viewPager.setCurrentItem(position);
		showTitle(position);
	}

	/**
	 * 标题：图片名称（第几张/共几张）
	 */
	private void showTitle(int position) {
		// position is zero-based. The third of five images titled T shows "T(3/5)".
		actionBar.setTitle(images.get(position).getTitle() + "(" + (position + 1) + "/" + images.size() + ")");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.acition_bar_left:
			finish();
			break;
		default:
			break;
		}
	}

	class PreviewPageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page is inflated fresh and removed again in destroyItem, so the pager only
			// holds pages near the current one.
			View view = getLayoutInflater().inflate(R.layout.viewpager_selfclaims_page_detail, container, false);
			ImageView imageView = (ImageView) view.findViewById(R.id.selfclaims_must_takephto_pageImg_detail);
			String url = images.get(position).getImgUrl();
			// A null url leaves the image view empty, with no load started.
			if (url != null) {
				finalBitmap.display(imageView, url);
			}
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself, so comparing by identity matches a
			// page to its key.
			return view == object;
		}
	}
}
