/*
 * Shows the photos a self-service claim needs, for a report id, accident type and plate number
 * read from shared preferences. queryPhoto asks the server for the photo groups. onSuccess stores
 * the reply and builds one pager page per group image. It then sets the action button and the
 * supplementary-upload area from two facts: whether all mandatory photos are taken, and whether
 * bank card info was already submitted for this report. The button then leads to taking the
 * missing photos, taking an additional photo or submitting bank card info, and a successful photo
 * result reruns queryPhoto so pages and button follow the new state.
 */
package com.brarivio.palm.selfclaims;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarivio.palm.App;
import com.brarivio.palm.R;
import com.brarivio.palm.bean.AdditionImage;
import com.brarivio.palm.bean.Image;
import com.brarivio.palm.bean.QueryPhotoBean;
import com.brarivio.palm.constant.CommandID;
import com.brarivio.palm.constant.SystemConstant;
import com.brarivio.palm.constant.URLConstant;
import com.brarivio.palm.fragment.AppBaseFragment;
import com.brarivio.palm.util.FinalBitmapUtil;
import com.brarivio.palm.utils.CheckUtil;
import com.brarivio.palm.utils.SharePreferenceUtil;
import com.brarivio.palm.view.MainActionBar;

import framework.bean.Request;
import framework.bean.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 必拍照片
 */
public class ClaimsMustTakePhotoActivity extends AbstractMessageActivity {
	
	private String titleActionBar="上传图片";
	
	private ViewPager viewPager;
	private QueryPhotoBean data;
	private FinalBitmapUtil finalBitmap;
	
	private AlertDialog.Builder builder = null;	
	private LinearLayout buchuanLayout;
	
	//自助理赔三个流程的类型
	private String acciType;
	
	/**
	 * Request codes telling onActivityResult which screen returned; 300 covers both mandatory and
	 * additional photos, and 302 the bank card info form.
	 */
	private static final int TAKEPICTURE_REQUESTCDOE = 300;
	private static final int TAKEPICTURE_OTHER_REQUESTCDOE = 301;
	private static final int SUBMITCARTINFO_REQUESTCDOE = 302;
	
	/**
	 * One inflated page view per entry of groupImgs, in the same order, so a pager position
	 * indexes both lists.
	 */
	private ArrayList<View> pageViews;
	
	private ArrayList<Image>  groupImgs;
	
	private TextView phototype;
	
	private WebView tips_webView; //提示的webview
	
	private ImageView move_last_imagevie; //上一张图片
	private ImageView move_next_imagevie; //下一张图片
	
	/**
	 * Mandatory images still missing, taken from the latest query reply; while empty or null, the
	 * action button no longer sends the user to take them.
	 */
	private ArrayList<Image> unTakePictureImgs;
	
	private TextView cartnumber_accident;//车牌号
	
	private String cartNumber;
	private String reportId;
	
	private TextView selfclaims_must_takephoto_next;
	
	@Override
	public int setViewId() {
		return R.layout.selfclaims_must_takephoto_activity;
	}

	@Override
	public void initData() {
		
		// All three values come from the same preference file, and reportId is the argument
		// queryPhoto sends.
		acciType = (String)SharePreferenceUtil.getAttributeByKey(this, "brarivio_services_system_sp",
				"selfclaims_CASETYPE", 0);
		cartNumber = (String)SharePreferenceUtil.getAttributeByKey(this, "brarivio_services_system_sp",
				"selfclaims_CartNumber", 0);
		reportId = (String)SharePreferenceUtil.getAttributeByKey(this, "brarivio_services_system_sp",
				"selfclaims_reportid", 0);
		queryPhoto();
		
		
		CheckUtil.isEmpty(reportId);
	}

	private void queryPhoto() {
		Integer tag = CommandID.SELFCLAIMS_QUERY_TAKEPHOTO;
		// The request is tagged SELFCLAIMS_QUERY_TAKEPHOTO so onSuccess routes the reply to the
		// branch that rebuilds the pages.
		HashMap<String, Object> map = URLConstant.getSelfClaimsParameter("GetPolicyInformationByReportId");
		map.put("reportId", reportId);
		Request request = new Request(tag, map);
		go(tag, request, true, R.string.loading, false, false);
		
	}

	@Override
	public void initView() {
		
		actionBar = (MainActionBar) findViewById(R.id.actionbar_musttakephoto);
		actionBar.setLeftIcon(R.drawable.drive_left_arrow);
		actionBar.setRightIcon(R.drawable.selfclaims_list_mess);
		actionBar.setTitle(titleActionBar);
		
		viewPager = (ViewPager) findViewById(R.id.must_takephoto_pages);
		
		move_last_imagevie = (ImageView) findViewById(R.id.move_last_imagevie);
		move_next_imagevie = (ImageView) findViewById(R.id.move_next_imagevie);
		
		phototype = (TextView) findViewById(R.id.phototype);
		
		tips_webView = (WebView) findViewById(R.id.tips_webView);
		
		cartnumber_accident = (TextView) findViewById(R.id.cartnumber_accident);
		
		//第一次进来不显示上一个按钮
		move_last_imagevie.setVisibility(View.GONE); 
		
		move_next_imagevie.setOnClickListener(this);
		move_last_imagevie.setOnClickListener(this);
		
		selfclaims_must_takephoto_next = (TextView) findViewById(R.id.selfclaims_must_takephoto_next);
		selfclaims_must_takephoto_next.setOnClickListener(this);
		findViewById(R.id.takephoto_list).setOnClickListener(this);
		findViewById(R.id.selfclaims_addition).setOnClickListener(this);
		
		viewPager = (ViewPager) findViewById(R.id.must_takephoto_pages);
		viewPager.setOnPageChangeListener(new pageChangeListener());
		
		cartnumber_accident.setText(cartNumber);
		
		buchuanLayout = (LinearLayout) findViewById(R.id.photo_buchaun_Layout);
		initImageUtil();
		
		// The submitted flag is stored per report by appending reportId to the key; when it reads
		// true, the supplementary area is hidden and the button relabelled for supplementary
		// upload before any query reply arrives.
		String isSubmitCartInfo = (String) SharePreferenceUtil.getAttributeByKey(
				App.getInstance(), "brarivio_services_system_sp",
				"SELF_CLAIMS_SUBMIT_CARTINFO_FINISH"+reportId, 0);
		if("true".equalsIgnoreCase(isSubmitCartInfo)) {
			buchuanLayout.setVisibility(View.GONE);
			selfclaims_must_takephoto_next.setText("图片补传");
		}
		
		super.initView();
	}
	
	/**
	 * 初始化图片加载
	 */
	private void initImageUtil() {
		finalBitmap = FinalBitmapUtil.create(App.getInstance());
		initDefaultProprity();
	}
	
	private void initDefaultProprity() {
		// -1 is passed for both placeholder images; the memory cache is 40 * 1024 * 1024 =
		// 41,943,040 bytes and the disk cache 30 * 1024 * 1024 = 31,457,280 bytes.
		finalBitmap.configLoadingImage(-1);
		finalBitmap.configLoadfailImage(-1);
		finalBitmap.configMemoryCacheSize(40 * 1024 * 1024); //40M
		finalBitmap.configRecycleImmediately(true);
		finalBitmap.configDiskCacheSize(30 * 1024 * 1024); //30M
		
	}
	
	
	/**
	 * 底层加载图片方法
	 * @param imageV 显示图片的控件
	 * @param url 图片链接
	 */
	protected void setImage(View imageV, String url) {
		// Creates the loader when it is missing, and a null url leaves the view untouched.
		if (finalBitmap == null) {
			initImageUtil();
		}
		if (url != null) {
			finalBitmap.onResume();
			finalBitmap.display(imageV, url);
		}
	}
	
	private void setTitleAndTips(int position) {
		Image image = groupImgs.get(position);
     if(!CheckUtil.isEmpty(image)) {
		 
		 String tipCode = image.getTipCode();
		 String title = image.getTitle();
		 // Tip codes may hold the placeholder ${acciType}, which is replaced with the claim type
		 // read in initData before setTips gets the code; for example tips/${acciType} becomes
		 // tips/2 when the type is 2.
		 if(tipCode.contains("${acciType}")) {
			 tipCode = tipCode.replace("${acciType}", acciType);
		 }
		 
		 
		 phototype.setText(title);
		 setTips(tips_webView, tipCode);
     }
	}
	
	FragmentTransaction ft;
	
	AppBaseFragment currentFragment;
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.acition_bar_left:
			super.onBackPressed();
			break;
		case R.id.takephoto_list:
		if (data == null) break; // 照片查询（1043）还没有应答或失败：没有可列的照片
		currentFragment = new TakePhotoListFragment();
		// The three group lists go in as serializable arguments under fixed keys for the list
		// fragment to read.
		Bundle bundle = new Bundle(); 
		bundle.putSerializable("maingroupImagesType_arg", data.getMainGroups()); //必须
		bundle.putSerializable("othergroupImagesType_arg", data.getOtherGroups());//其他
		bundle.putSerializable("BUCHUANgroupImagesType_arg", data.getBuChuanGroups());//补传
		
		currentFragment.setArguments(bundle);
		ft = fragmentManager.beginTransaction();
		ft.setCustomAnimations(R.anim.slide_left, R.anim.slide_right);
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		// Adding to the back stack lets Back pop the list fragment off this screen;
		// commitAllowingStateLoss does not throw when the activity state has already been saved,
		// as commit would.
		ft.addToBackStack(null);
		ft.add(R.id.takephoto_list_root_container, currentFragment, currentFragment.getClass().getName());
		ft.commitAllowingStateLoss();
		break;
		case R.id.move_last_imagevie:
			// ViewPager clamps an out-of-range index, and the page listener hides each arrow at
			// its end.
			viewPager.setCurrentItem((viewPager.getCurrentItem()-1), true);
			break;
		case R.id.move_next_imagevie:
			viewPager.setCurrentItem((viewPager.getCurrentItem()+1), true);
			break;
		case R.id.selfclaims_must_takephoto_next:
			//先判断必须拍照的是否完毕，不完毕，进入拍照界面
			String isSubmitCartInfo = (String) SharePreferenceUtil.getAttributeByKey(
					App.getInstance(), "brarivio_services_system_sp",
					"SELF_CLAIMS_SUBMIT_CARTINFO_FINISH"+reportId, 0);
			
			// Order of checks: missing mandatory photos come first, then supplementary upload once
			// card info is submitted, and only otherwise the card info form.
			if(!CheckUtil.isEmpty(unTakePictureImgs)) {
				Intent intent = new Intent(this, TakePictureActivity.class);
				intent.putExtra("TAKE_PHOTOLIST_ARG", unTakePictureImgs);
				startActivityForResult(intent, TAKEPICTURE_REQUESTCDOE);
			} else if ("true".equalsIgnoreCase(isSubmitCartInfo)) {
				
				// The addition-image entry of the flow configuration supplies the types for a
				// single extra photo, sent with position -1 under photoTypeArg instead of the list
				// the first branch sends.
				AdditionImage addition = (AdditionImage) SelfConstant.flowConfigurer.get("addition-image");
				Intent intent = new Intent(this, TakePictureActivity.class);
				Image image = new Image();
                image.setPosition(-1);
                image.setTitle(addition.getTitle());
                image.setBigType(addition.getBigType());
                image.setDamageType(addition.getDamageType());
                image.setPhotoType(addition.getPhotoType());
                image.setSmallType(addition.getSmallType());
				intent.putExtra("photoTypeArg", image);
				startActivityForResult(intent, TAKEPICTURE_REQUESTCDOE);
			} else {
				Intent intent = new Intent(this, SubmitBankCartInfoActivity.class);
				startActivityForResult(intent, SUBMITCARTINFO_REQUESTCDOE );
			}
			
			break;
			
		case R.id.selfclaims_addition:
			String isSubmitCartInfo2 = (String) SharePreferenceUtil.getAttributeByKey(
					App.getInstance(), "brarivio_services_system_sp",
					"SELF_CLAIMS_SUBMIT_CARTINFO_FINISH"+reportId, 0);
			
			// An additional photo is offered only after card info is submitted or once no
			// mandatory photo is missing; otherwise the click does nothing.
			if (("true".equalsIgnoreCase(isSubmitCartInfo2))
					|| CheckUtil.isEmpty(unTakePictureImgs)) {
				AdditionImage additionImage = (AdditionImage) SelfConstant.flowConfigurer.get("addition-image");
				Intent intent = new Intent(this, TakePictureActivity.class);
				Image image = new Image();
				image.setPosition(-1);
				image.setTitle(additionImage.getTitle());
				image.setBigType(additionImage.getBigType());
				image.setDamageType(additionImage.getDamageType());
				image.setPhotoType(additionImage.getPhotoType());
				image.setSmallType(additionImage.getSmallType());
				intent.putExtra("photoTypeArg", image);
				startActivityForResult(intent, TAKEPICTURE_REQUESTCDOE);
			}
			break;
			
		default:
			super.onClick(v);
			break;
		}
	}
	                              
	
	/*** 
	 * 获取自助理赔配置文件
	 */
	private void goGetSelfSurveyFlowConfigurer2() {
		// Sends version 0 when no version is stored or when globalsettings.xml is absent under the
		// SD root, so a missing file is never paired with a stored version; a successful reply
		// triggers queryPhoto.
		String configurerVersion = (String)SharePreferenceUtil.getAttributeByKey(this, "brarivio_services_system_sp",
				"selfclaims_configurerVersion", 0);
		if(CheckUtil.isEmpty(configurerVersion)) {
			configurerVersion = "0";
		}
		
		File selfClaimsfile = new File(SystemConstant.SD_ROOT+"/"+"selfclaims_xml","globalsettings.xml");
		if(!selfClaimsfile.exists()) {
			configurerVersion = "0";
		}
		Integer tag = CommandID.GETSELFSURVERYFLOWCONFIGURER;
		HashMap<String, Object> map = URLConstant.getSelfClaimsParameter("GetSelfSurveyFlowConfigurer");
		map.put("configurerVersion", configurerVersion);
		map.put("deviceAppId", App.getInstance().getDeviceAppId());
		map.put("deviceType", "Android");
		map.put("appVersion", App.getInstance().getVersionName());
		map.put("mode", "json");
		Request request = new Request(tag, map);
		go(tag, request, true, R.string.loading, false, false);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case SUBMITCARTINFO_REQUESTCDOE:
			// A completed card info form closes this screen as well.
			if(resultCode == Activity.RESULT_OK) {
				finish();
			}
			break;
		case TAKEPICTURE_OTHER_REQUESTCDOE:
			break;
		case TAKEPICTURE_REQUESTCDOE:
			// After photos are taken, the query reruns so pages, the missing list and the button
			// state are rebuilt from the server's reply.
			if(resultCode == Activity.RESULT_OK) {
				queryPhoto();
			}
			break;
		case 500:
			if(resultCode == Activity.RESULT_OK) {
				// Request code 500 requeries only when the returned intent carries
				// TAKEPHOTO_FROM_MSG set to true; a result other than OK is ignored.
				boolean result = data.getBooleanExtra("TAKEPHOTO_FROM_MSG", false);
				if (result) {
					queryPhoto();
				}
			}
			break;
			
		}
		
	}
	
	@Override
	public void onSuccess(Response response) {
		super.onSuccess(response);
		switch (Integer.parseInt(response.getTag().toString())) {
		case CommandID.GETSELFSURVERYFLOWCONFIGURER:
			
			queryPhoto();
			
			break;
			
		case CommandID.SELFCLAIMS_QUERY_TAKEPHOTO:
		{
			// Each reply replaces data, groupImgs and unTakePictureImgs, which the click handlers
			// and the pager read afterwards.
			data = (QueryPhotoBean) response.getData();
			groupImgs = data.getGroupImgs();
			unTakePictureImgs = data.getUnTakePictureImgs();
			Boolean isMustTakeAll = data.isIstakeAll();
			String isSubmitCartInfo = (String) SharePreferenceUtil.getAttributeByKey(
					App.getInstance(), "brarivio_services_system_sp",
					"SELF_CLAIMS_SUBMIT_CARTINFO_FINISH"+reportId, 0);
			if(!CheckUtil.isEmpty(groupImgs)) {
				move_last_imagevie.setVisibility(View.GONE);
				move_next_imagevie.setVisibility(View.VISIBLE);
				
				int viewSize = groupImgs.size();
				// All page views are inflated up front, one per image, and a fresh adapter over
				// them is set on every reply.
				pageViews = new ArrayList<View>(viewSize);
				
				LayoutInflater inflater = getLayoutInflater();
				for (int i = 0; i < viewSize; i++) {
					pageViews.add(inflater.inflate(R.layout.viewpager_selfclaims_page,
									null));
				}
				
				viewPager.setAdapter(new SelfClaimsPageAdapter());
				
				// The pager is reset to page 0 and that page's title and tips are shown directly,
				// with the previous arrow hidden as on first entry.
				viewPager.setCurrentItem(0, true);
				
				setTitleAndTips(0);
			}
			
			// If all mandatory photos are taken, the supplementary area shows and the button reads
			// next step; if not, the area hides and the button reads take photo. The submitted
			// flag then overrides both, hiding the area.
			if(isMustTakeAll) {
				buchuanLayout.setVisibility(View.VISIBLE);
				selfclaims_must_takephoto_next.setText("下一步");	
			} else {
				buchuanLayout.setVisibility(View.GONE);
				selfclaims_must_takephoto_next.setText("拍照");	
			}
			
			if("true".equalsIgnoreCase(isSubmitCartInfo)) {
				buchuanLayout.setVisibility(View.GONE);
				selfclaims_must_takephoto_next.setText("图片补传");
			}

		}	
			break;

		default:
			break;
		}
	}

	@Override
	public void onError(Response response) {
		super.onError(response);
	}
	
	/**
	 * Serves the prebuilt pageViews; instantiateItem returns the view itself as the page key,
	 * isViewFromObject matches that key by identity, and destroyItem removes the same view.
	 */
	class SelfClaimsPageAdapter extends PagerAdapter {
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(pageViews.get(position));
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public Object instantiateItem(View container, final int position) {

			View view = pageViews.get(position);
			ImageView imageView = (ImageView) view.findViewById(R.id.selfclaims_must_takephto_pageImg);
				Image image = groupImgs.get(position);
				// The image is reloaded and a click listener set each time the page is
				// instantiated; a tap opens the preview at this page's index with the whole
				// groupImgs list.
				setImage(imageView, image.getImgUrl());
				final int initalposition = position;
				((ViewPager) container).addView(view);
				
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ClaimsMustTakePhotoActivity.this, PicturePreviewActivity.class);
						intent.putExtra("position", initalposition);
						intent.putExtra("case_arg", groupImgs);
						startActivity(intent);
					}
				});
				
				return pageViews.get(position);
			}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}
	}
	
	  class pageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// Hides the previous arrow on the first page and the next arrow on the last; with
			// three pages, position 0 shows only next, 1 shows both and 2 shows only previous. The
			// title and tips then follow the page.
			if(position == 0) {
				move_last_imagevie.setVisibility(View.GONE);
			} else {
				move_last_imagevie.setVisibility(View.VISIBLE);
			}
			
			
			if(position == pageViews.size()-1) {
				move_next_imagevie.setVisibility(View.GONE);
			} else {
				move_next_imagevie.setVisibility(View.VISIBLE);
			}
			
			
			setTitleAndTips(position);
		}

	}
}
