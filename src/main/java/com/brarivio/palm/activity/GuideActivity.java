/*
 * Shows the guide images in a ViewPager with a row of gray dots, moving a white dot over the
 * current page's dot. Tapping the last page ends the guide. When flag is "welcome", it first saves
 * isFirst as true and starts BridageAdsLaunchActivity. For any other flag it only closes.
 */
package com.brarivio.palm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brarivio.palm.R;
import com.brarivio.palm.constant.KeyConstant;
import com.brarivio.palm.utils.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页：首次启动（flag="welcome"）或从关于页面（flag="about"）进入，点击最后一页离开
 */
public class GuideActivity extends AppBaseActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener {

	/**
	 * The order here is the page order, and the length sets both the page count and the dot count.
	 */
	private static final int[] GUIDE_ITEMS = { R.drawable.guide_item_1,
			R.drawable.guide_item_2, R.drawable.guide_item_3,
			R.drawable.guide_item_4 };

	private ViewPager viewPager;
	private LinearLayout llPoint;
	private ImageView ivPoint;
	/**
	 * The adapter adds and removes these same instances rather than creating new ones.
	 */
	private List<View> views = new ArrayList<View>();
	private String flag;

	@Override
	public int setViewId() {
		return R.layout.activity_guide;
	}

	@Override
	public void initData() {
		Bundle bundle = getIntent().getExtras();
		// The screen must be started with extras, because getExtras() is null otherwise.
		flag = bundle.getString("flag");
	}

	@Override
	public void initView() {
		viewPager = (ViewPager) findViewById(R.id.guide_Pages);
		llPoint = (LinearLayout) findViewById(R.id.ll_guide_point);
		ivPoint = (ImageView) findViewById(R.id.guide_point);

		for (int i = 0; i < GUIDE_ITEMS.length; i++) {
			ImageView page = new ImageView(this);
			page.setScaleType(ImageView.ScaleType.FIT_XY);
			page.setImageResource(GUIDE_ITEMS[i]);
			views.add(page);
			// 灰点，当前页的白点(guide_point)盖在上面
			ImageView point = new ImageView(this);
			point.setImageResource(R.drawable.gray_point);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			if (i > 0) {
				// Gray dots after the first are spaced by the white dot's width. With a 10 px
				// white dot, each gray dot starts 10 px after the previous one ends.
				lp.leftMargin = ivPoint.getDrawable().getIntrinsicWidth();
			}
			llPoint.addView(point, lp);
		}
		// 最后一页点击进入
		views.get(views.size() - 1).setOnClickListener(this);

		viewPager.setAdapter(new GuidePagerAdapter());
		viewPager.setOnPageChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only "welcome" records that the guide was seen and moves on; for "about" or any other
		// flag the guide just closes.
		if ("welcome".equals(flag)) {
			// 首次启动看完引导页，以后直接进入
			SharePreferenceUtil.saveOrUpdateAttribute(GuideActivity.this,
					"brarivio_services_flag_sp", KeyConstant.isFirst, true);
			startActivity(new Intent(GuideActivity.this,
					BridageAdsLaunchActivity.class));
		}
		finish();
	}

	@Override
	public void onPageSelected(int position) {
		// 白点移到当前页对应的灰点上
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ivPoint
				.getLayoutParams();
		// The white dot's left margin is set to the left edge of this page's gray dot inside the
		// dot row.
		lp.leftMargin = llPoint.getChildAt(position).getLeft();
		ivPoint.setLayoutParams(lp);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	private class GuidePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is the View itself, so identity comparison is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The same View is added here and removed in destroyItem, so it can be added again
			// when the page comes back.
			container.addView(views.get(position));
			return views.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
