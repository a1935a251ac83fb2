/*
 * Shows a group of pop-up image ads as a carousel over a background layout, built from an
 * AdsScreenPopGroupBean passed in the fragment arguments. initData keeps only the entries whose
 * layout style is IMG, and initView hands that list to an adapter on the ViewFlow. With more than
 * one image, infinite looping, the circle indicator and automatic flipping are turned on; with one
 * or none, the indicator is hidden. Tapping the background or the flag image pops this fragment,
 * cancels the record timer held by the AdsScreenPopUtil singleton and uploads a group log with
 * indicator N.
 */
package com.brarivio.palm.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.priraro.common.CryptoUtils;
import com.brarivio.palm.App;
import com.brarivio.palm.R;
import com.brarivio.palm.adapter.AdsScreenPopGroupAdapter;
import com.brarivio.palm.bean.AdsScreenPop;
import com.brarivio.palm.bean.AdsScreenPopGroupBean;
import com.brarivio.palm.constant.CommandID;
import com.brarivio.palm.constant.KeyConstant;
import com.brarivio.palm.constant.URLConstant;
import com.brarivio.palm.utils.AdsScreenPopUtil;
import com.brarivio.palm.utils.CheckUtil;
import com.brarivio.palm.utils.SharePreferenceUtil;
import com.brarivio.palm.widget.CircleFlowIndicator;
import com.brarivio.palm.widget.ViewFlow;

import framework.bean.Request;
import framework.bean.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * 广告弹屏组fragment
 */
public class AdsScreenPopGroupFragment extends AppBaseFragment implements
		View.OnClickListener {

	private RelativeLayout rl_ads_screen_pop_group;// 显示或消失的布局控件
	private ImageView mImageView;
	AppBaseFragment currentFragment;
	FragmentTransaction ft;
	/**
	 * Full ad list from the bean; adsScreenPopsShowImg below is the IMG-only subset shown in the
	 * carousel, and it starts as an empty list so the banner setup still works when initData
	 * returns early.
	 */
	private List<AdsScreenPop> adsScreenPops;// 组内广告列表
	private List<AdsScreenPop> adsScreenPopsShowImg = new ArrayList<AdsScreenPop>();// 需显示的图片广告列表
	private AdsScreenPopGroupBean adsScreenPopGroupBean;// 组对象

	/** 轮播图相关 */
	private CircleFlowIndicator mFlowIndicator;
	private ViewFlow mViewFlow;

	/** 本地广告弹屏 **/
	File fileRules = new File(App.getAdsScreenRecordPopGroup
			+ "PopRecordRules.txt");
	private String localString;

	/**
	 * Factory that puts the group bean into the arguments under adsBean, where initData reads it
	 * back; putSerializable requires the bean type to be Serializable.
	 */
	public static AdsScreenPopGroupFragment newAdsScreenPopGroupFragment(
			AdsScreenPopGroupBean adsBean) {
		AdsScreenPopGroupFragment newFragment = new AdsScreenPopGroupFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("adsBean", adsBean);
		newFragment.setArguments(bundle);
		return newFragment;
	}

	@Override
	public int setViewId() {
		return R.layout.fragment_ads_screen_pop_group;
	}

	@Override
	protected void initData() {
		// 从参数中获取广告弹屏集团对象
		adsScreenPopGroupBean = (AdsScreenPopGroupBean) getArguments()
				.getSerializable("adsBean");

		// 设置平台需显示的轮播图片
		if (CheckUtil.isEmpty(adsScreenPopGroupBean)
				|| CheckUtil.isEmpty(adsScreenPopGroupBean.getAdsScreenpops())) {
			// With no bean or no ads, the list keeps its empty initial value and the carousel gets
			// no pages.
			return;
		}
		adsScreenPops = adsScreenPopGroupBean.getAdsScreenpops();
		// A fresh list is made on each call, so running initData again does not add the same ads
		// twice.
		adsScreenPopsShowImg = new ArrayList<AdsScreenPop>();
		// 去除布局不是IMG的对象
		for (AdsScreenPop adsScreenPop : adsScreenPops) {
			// The match is case-sensitive: only the exact style IMG is kept, and every other style
			// is left out of the carousel.
			if ("IMG".equals(adsScreenPop.getLayoutStyle())
					&& !CheckUtil.isEmpty(adsScreenPop)) {
				adsScreenPopsShowImg.add(adsScreenPop);
			}
		}

	}

	@Override
	protected void initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// 广告弹屏集团的轮播图片控件
		mViewFlow = (ViewFlow) mLayout
				.findViewById(R.id.ads_screen_pop_group_itemk_focs_viewflow);
		mFlowIndicator = (CircleFlowIndicator) mLayout
				.findViewById(R.id.ads_screen_pop_group_itemk_focs_circleflowindicator);
		mImageView = (ImageView) mLayout
				.findViewById(R.id.iv_ads_screen_pop_group_focs_flag);
		mImageView.setOnClickListener(this);
		// 点击背景布局关闭弹屏
		rl_ads_screen_pop_group = (RelativeLayout) mLayout
				.findViewById(R.id.rl_ads_screen_pop_group);
		rl_ads_screen_pop_group.setOnClickListener(this);

		// initData runs first and fills the filtered list used here; it stays empty without ads.
		initAdsScreenPopGroupBanner(adsScreenPopsShowImg);
	}

	/**
	 * 广告弹屏组的轮播图
	 * 
	 * @param bannerList
	 */
	private void initAdsScreenPopGroupBanner(List<AdsScreenPop> bannerList) {
		AdsScreenPopGroupAdapter adapter = new AdsScreenPopGroupAdapter(
				bannerList, getActivity(), fragmentManager);
		mViewFlow.setAdapter(adapter);

		// 多张图片时设置轮播参数
		if (bannerList.size() > 1) {
			/** 设置循环播放 */
			adapter.setInfiniteLoop(true);
			mViewFlow.setmSideBuffer(bannerList.size());
			mViewFlow.setFlowIndicator(mFlowIndicator);
			mViewFlow
					.setTimeSpan(4500L);
			// The flow starts at a large position that is a whole multiple of the list size; for
			// example, 3 images start at 3000.
			mViewFlow.setSelection(bannerList.size() * 1000);
			// The timer is started only after the adapter, indicator, span and start position are
			// set, and only when there are two or more images.
			mViewFlow.startAutoFlowTimer();
		} else {
			// With zero or one image there is nothing to page through, so the dots are hidden and
			// the auto-flow timer is never started.
			mFlowIndicator.setVisibility(View.GONE);
		}
	}

	/** 控件点击事件 */
	@Override
	public void onClick(View v) {
		// Each case reads groupId and adsId from the AdsScreenPopUtil singleton at click time, not
		// from the bean held by this fragment.
		switch (v.getId()) {
		case R.id.rl_ads_screen_pop_group:
			// 消失组件界面
			fragmentManager.popBackStack();
			// 结束定时器
			AdsScreenPopUtil.getInstance().getAdsScreenPopRecords().cancel();
			// 上传广告弹屏集团数据
			getUploadAdsScreenPopGroupLog(
					AdsScreenPopUtil.getInstance().getGroupId(),
					AdsScreenPopUtil.getInstance().getAdsId(),
					"N");

			break;

		case R.id.iv_ads_screen_pop_group_focs_flag:
			// 消失组件界面
			fragmentManager.popBackStack();
			// 结束定时器
			AdsScreenPopUtil.getInstance().getAdsScreenPopRecords().cancel();
			// 上传广告弹屏集团数据
			getUploadAdsScreenPopGroupLog(
					AdsScreenPopUtil.getInstance().getGroupId(),
					AdsScreenPopUtil.getInstance().getAdsId(),
					"N");

			break;

		default:
			break;
		}

	}

	/** 上传广告弹屏集团数据接口 */
	private void getUploadAdsScreenPopGroupLog(String groupId, String adsId,
			String opertionIndicator) {
		// 流水号
		String sn = UUID.randomUUID().toString();
		// 根据流水号、方法名和平台号生成校验码
		String hashcode = CryptoUtils.generateSNHash(sn,
				"UploadAdsScreenPopGroupLog", App.platformId);

		// 获取token
		String tokenId = (String) SharePreferenceUtil.getAttributeByKey(App
				.getInstance(), "brarivio_services_user_sp", KeyConstant.tokenId,
				0);

		// The same tag is set on the Request and passed to go, and the reply comes back to
		// onSuccess carrying that tag.
		Integer tag = CommandID.UPLOAD_ADS_SCREEN_POP_GROUP_LOG;
		HashMap<String, Object> params = URLConstant.getParameter();
		params.put("method", "UploadAdsScreenPopGroupLog");
		params.put("sn", sn);
		params.put("hashcode", hashcode);
		params.put("mode", "json");

		params.put("groupId", groupId);
		params.put("adsId", adsId);
		params.put("opertionIndicator", opertionIndicator);
		params.put("tokenId", tokenId);
		Request request = new Request(tag, params);

		go(CommandID.UPLOAD_ADS_SCREEN_POP_GROUP_LOG, request);
	}

	/** 上传广告弹屏集团数据接口 回调 */
	@Override
	public void onSuccess(Response response) {
		super.onSuccess(response);
		// No tag has its own case, so every reply, including this upload's, gets only the base
		// class handling.
		switch (Integer.parseInt(response.getTag().toString())) {

		default:
			break;
		}
	}
}
