/*
 * Builds the home "featured" screen from product groups sent by the server. It first draws the
 * cached home response read in initData, then starts a pull-to-refresh whose
 * GET_PRODUCT_GROUP_HOME reply rebuilds every section through intDynamicView. Each group's style
 * picks one of four inflated sections: a banner (FOCS), a grid (GRID), a vertical list (LIST) or a
 * horizontal scroller (SCRL). All product taps go through allOnClickResponse. It checks the
 * product's authority against login values in shared preferences before opening an activity, a web
 * page or a call dialog. A paged list gets a "load more" button that sends GET_PRODUCT_PAGEOUT and
 * appends the returned page to that list's adapter. Views and paging state sit in fields that each
 * newly built section overwrites, so they always refer to the last section of that kind.
 */
package com.brarivio.palm.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priraro.common.CryptoUtils;
import com.brarivio.palm.App;
import com.brarivio.palm.R;
import com.brarivio.palm.activity.AccountBindCardActiviy;
import com.brarivio.palm.activity.AnXinBaoActivity;
import com.brarivio.palm.activity.CouponCardShopActivity;
import com.brarivio.palm.activity.ExchangeCenterActivity;
import com.brarivio.palm.activity.LoginActivity;
import com.brarivio.palm.activity.MainActivity;
import com.brarivio.palm.activity.ProductBranchActivity;
import com.brarivio.palm.activity.ProductGridActivity;
import com.brarivio.palm.activity.WebViewActivity;
import com.brarivio.palm.adapter.BannerPagerAdapter;
import com.brarivio.palm.adapter.MainGridAdapter;
import com.brarivio.palm.adapter.MainHorizontalListAdapter;
import com.brarivio.palm.adapter.MainLinaerListAdapter;
import com.brarivio.palm.bean.AdsScreenPopGroupBean;
import com.brarivio.palm.bean.PageInfo;
import com.brarivio.palm.bean.PopRecordRules;
import com.brarivio.palm.bean.ProductGroup;
import com.brarivio.palm.bean.ProductGroupPageout;
import com.brarivio.palm.bean.ProductHomeBean;
import com.brarivio.palm.bean.ProductListPageoutBean;
import com.brarivio.palm.bean.Products;
import com.brarivio.palm.constant.CommandID;
import com.brarivio.palm.constant.KeyConstant;
import com.brarivio.palm.constant.URLConstant;
import com.brarivio.palm.listener.ICustomDialogListener;
import com.brarivio.palm.selfclaims.SelfClaimsActivity;
import com.brarivio.palm.util.AESUtil;
import com.brarivio.palm.util.JsonUtil;
import com.brarivio.palm.utils.AdsScreenPopUtil;
import com.brarivio.palm.utils.CheckUtil;
import com.brarivio.palm.utils.FileUtil;
import com.brarivio.palm.utils.NetStatusUtil;
import com.brarivio.palm.utils.SharePreferenceUtil;
import com.brarivio.palm.utils.StringUtil;
import com.brarivio.palm.view.CustomDialog;
import com.brarivio.palm.view.HorizontalListView;
import com.brarivio.palm.view.MainActionBar;
import com.brarivio.palm.view.MyGridView;
import com.brarivio.palm.widget.CircleFlowIndicator;
import com.brarivio.palm.widget.LinearListView;
import com.brarivio.palm.widget.SwipeRefreshLayout;
import com.brarivio.palm.widget.ViewFlow;

import framework.bean.Request;
import framework.bean.Response;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * 主精选页面
 * 
 */
public class MenuMainFragment extends AppBaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		LinearListView.OnItemLinearListViewClickListener, SwipeRefreshLayout.OnRefreshListener {
	private MainActionBar actionBar;// 自定义ActionBar
	private SwipeRefreshLayout swipeRefresh;// 自定义下拉刷新
	private MainGridAdapter adapterGrid;// GridView适配器
	
	
	/**
	 * Raw JSON text of the cached home response. initData fills it and initView parses it, so
	 * initData has to run before initView.
	 */
	private String localString;//存储本地数据
	private PopRecordRules localRules;//存储提示规则
	private AdsScreenPopGroupBean loadAdsScreenPopConf;// 广告弹窗配置
	private String localAdsSreenPop;
	private String adsVersion;
	
	//动态生成布局的参数------------------------------------------------------------------
	LayoutInflater inflater;//生成布局的工具
	/**
	 * Container for every dynamic section. intDynamicView empties it and then appends one child
	 * per drawable group, in server order.
	 */
	private LinearLayout linearlayoutParent;
	//焦点轮播参数，每次都要
	private ViewFlow mViewFlow;// 焦点Banner
	/**
	 * The banner and indicator fields are reassigned for each FOCS group, so initBanner always
	 * works on the section that was just inflated.
	 */
	private CircleFlowIndicator mFlowIndicator;// 滚动下的小指示点
	private List<Products> productsFocs;//焦点产品列表集合
	//广告弹窗
	AppBaseFragment currentFragment;
	FragmentTransaction ft;
	
	//拨打的电话号码
	private String telNo;
	

	@Override
	public int setViewId() {
		return R.layout.fragment_main_dynamic;
	}
	
	//活动弹窗写在这里
	@Override
	public void onResume() {
		super.onResume();
		// Reloads the popup config on every resume, so a popup can appear each time the fragment
		// comes back, not only on first display.
		loadAdsScreenPopConf = AdsScreenPopUtil.getInstance().loadAdsScreenPopConf();
		if (AdsScreenPopUtil.getInstance().checkPop()) {	
			currentFragment= AdsScreenPopGroupFragment.newAdsScreenPopGroupFragment(loadAdsScreenPopConf);
			ft = fragmentManager.beginTransaction();
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			// Adds the popup fragment over main_root_container and pushes it to the back stack, so
			// Back removes it. commitAllowingStateLoss keeps the commit from throwing if the
			// activity state was already saved.
			ft.add(R.id.main_root_container, currentFragment, currentFragment.getClass().getName());
			ft.addToBackStack(null);
			ft.commitAllowingStateLoss();
			// Removes one entry from the popup record stack after showing, which is how checkPop
			// sees that this popup has already been used.
			AdsScreenPopUtil.getInstance().getAdsScreenPopRecords().pop();
		}
	}

	@Override
	protected void initData() {
		// Reads the cached home response from a file in the app cache directory as UTF-8 text, so
		// the screen has content before the network answers.
		localString = FileUtil.parseInputStream(getApp().getCacheDir() + App.ProductsHomePathTemp,
				"utf-8");
	}

	@Override
	protected void initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		actionBar = (MainActionBar) mLayout
				.findViewById(R.id.actionbar_main_dynamic);
		actionBar.setLeftIcon(R.drawable.btn_head_selector);
		actionBar.setTitle("精选");
		actionBar.setRightGone();
		actionBar.setActionBarOnClickListener(this);
		swipeRefresh = (SwipeRefreshLayout) mLayout.findViewById(R.id.swipe_refresh_dynamic);
		// Only pull-down refresh is enabled. Paging is handled by the list section's own footer
		// button instead of pull-to-load.
		swipeRefresh.pull2refresh = true;//只允许下拉刷新，不允许加载更多
		swipeRefresh.pull2load = false;
		swipeRefresh.setOnRefreshListener(this);
				
		this.inflater = inflater;
		this.linearlayoutParent = (LinearLayout) mLayout.findViewById(R.id.ll_parent);
		
		// The cache is drawn only if it parses, carries code 200 and has a non-empty group list.
		// Otherwise the layout stays empty until the refresh result arrives.
		if (!CheckUtil.isEmpty(localString)) {
			ProductHomeBean bean = JsonUtil.parseJson(localString, ProductHomeBean.class);
			if (!CheckUtil.isEmpty(bean)) {
				if (200 == bean.getCode()) {
					List<ProductGroupPageout> productGroupPageout = bean.getProductGroupPageout();
					if (!CheckUtil.isEmpty(productGroupPageout)) {
						intDynamicView(productGroupPageout);
					}
				}
			}
		}
		// Starts the refresh widget from code right after the cached draw; onRefresh is this
		// fragment's listener for it.
		swipeRefresh.customStartRefresh();
	}
	

	/**
	 * 初始化动态布局
	 */
	private void intDynamicView(List<ProductGroupPageout> productGroupPageouts) {		
		// Clearing first lets both the cached draw and every refresh call this method without
		// stacking duplicate sections.
		linearlayoutParent.removeAllViews();//传递进来数据，先把当前布局清空，防止重复添加数据，显得脏数据
		//循环所有返回值，分别初始化不同的view
		for (final ProductGroupPageout productGroupPageout : productGroupPageouts) {
			
			// Groups without a ProductGroup are skipped. Groups whose style is none of the four
			// known values, or whose product list is empty, also add nothing.
			if (CheckUtil.isEmpty(productGroupPageout.getProductGroup())) {
				//如果返回的分组为空，直接跳过
				continue;
			}else {
				final ProductGroup productGroup = productGroupPageout.getProductGroup();//分组集合
				PageInfo pageInfo = productGroupPageout.getPageInfo();//分页
				List<Products> products = productGroupPageout.getProducts();//产品列表集合
				String groupStyle = productGroup.getGroupStyle();//分组风格(聚焦（FOCS）、九宫格（GRID）、列表（LIST）、滚动（SCRL）)
				String title = productGroup.getTitle();
			
				if ("FOCS".equals(groupStyle)) {
					if (!CheckUtil.isEmpty(products)) {
						View v = inflater.inflate(R.layout.dynamic_item_focs,null);
						//给frame布局设置高度
						View view = v.findViewById(R.id.framelayout);
						int w = App.getInstance().getScreanWidth();
						// The banner height is 45% of the screen width, truncated by the cast. For
						// example, a width of 1080 gives 486.
						int h = (int) (w * 0.45);
						view.setLayoutParams(new LinearLayout.LayoutParams(w, h));
						mViewFlow = (ViewFlow) v.findViewById(R.id.dynamic_itemk_focs_viewflow);
						mFlowIndicator = (CircleFlowIndicator) v.findViewById(R.id.dynamic_itemk_focs_circleflowindicator);
						initBanner(products);
						
						linearlayoutParent.addView(v);
					}
				}else if ("GRID".equals(groupStyle)) {
					if (!CheckUtil.isEmpty(products)) {
						View v = inflater.inflate(R.layout.dynamic_item_grid,null);
						groupGrid = (MyGridView) v.findViewById(R.id.dynamic_item_grid);
						productsGrid = products;
						productGroupPageoutGrid = productGroupPageout;
						// The tag holds the whole group rather than only its products. onItemClick
						// needs the group to open the full grid screen.
						groupGrid.setTag(productGroupPageout);//每个分组的点击取自己的分组
						//验证集合Size是否大于默认显示数量
						showMore = products.size() > App.gridDefaultNum;
						adapterGrid = new MainGridAdapter(products,showMore); //传递判断是否大于默认显示数量的标志
						groupGrid.setAdapter(adapterGrid);
						groupGrid.setOnItemClickListener(this);
						linearlayoutParent.addView(v);
					}
				}else if ("LIST".equals(groupStyle)) {
					if (!CheckUtil.isEmpty(products)) {
						View v = inflater.inflate(R.layout.dynamic_item_list,null);
						groupList = (LinearListView) v.findViewById(R.id.dynamic_item_list);
						groupList.setOnItemLinearListViewClickListener(this);
						productsList = products;
						// The tag is the same list object the adapter receives, so
						// onItemLinearListClick indexes the same products the rows show.
						groupList.setTag(products);
						adapterList = new MainLinaerListAdapter(products);
						groupList.setAdapter(adapterList);
						listFooterMoreAll = (RelativeLayout) v.findViewById(R.id.dynamic_item_list_footer_more_all);
						// The "load more" footer appears only when the group is marked pageable
						// with "Y", page info is present and there is more than one page.
						if ("Y".equals(productGroup.getPageout())) {
							//验证是否分页
							if (!CheckUtil.isEmpty(pageInfo)) {
								//验证是否有分页的标志
								if (pageInfo.getPageCounts()>1) {
									// The group id and current page are kept in single fields. If
									// several list groups are pageable, the last one built is the
									// one the footer button pages.
									groupId = productGroup.getGroupId();
									currentPage = pageInfo.getCurrentPage();
									listFooterMoreAll.setVisibility(View.VISIBLE);//如果有分页显示加载更多按钮
									//初始化加载更多按钮
									listFooterMoreBtn = (Button) v.findViewById(R.id.dynamic_item_list_footer_more_btn);
									listFooterMoreBtn.setOnClickListener(MenuMainFragment.this);
									//初始化加载更多进度条
									listFooterMorePb = (ProgressBar) v.findViewById(R.id.dynamic_item_list_footer_more_pb);
								}
							}
						}
						linearlayoutParent.addView(v);
					}					
				}else if ("SCRL".equals(groupStyle)) {
					if (!CheckUtil.isEmpty(products)) {
						View v = inflater.inflate(R.layout.dynamic_item_scrl,null);
						TextView scrlTitle = (TextView) v.findViewById(R.id.dynamic_item_scrl_title);
						// Only the SCRL style shows the group title; the other styles ignore it.
						scrlTitle.setText(title);
						groupScoll = (HorizontalListView) v.findViewById(R.id.dynamic_item_scrl);
						productsScroll = products;
						groupScoll.setTag(products);
						adapterScroll = new MainHorizontalListAdapter(products);
						groupScoll.setAdapter(adapterScroll);
						groupScoll.setOnItemClickListener(this);
						linearlayoutParent.addView(v);
					}					
				}			
			}
				
			}
	}//---------------------截止此----------------------------------------------------
	
	// -----------------------------点击事件部分----------------------------------------------
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dynamic_item_list_footer_more_btn://listview的加载更多按钮
			getProductPageoutMore();
			break;
		case R.id.acition_bar_left://左上角点击开启侧滑
			// Toggles the side menu through a static field on MainActivity, so that activity must
			// already have created it.
			MainActivity.slidingMenu.toggle();
			break;
		default:
			break;
		}
	}

	
	@SuppressWarnings("unchecked")
	@Override
	public void onItemLinearListClick(LinearListView parent, View view,
			int position, long id) {
		switch (parent.getId()) {
		case R.id.dynamic_item_list:
			// The view's tag is the product list set in intDynamicView, so the row position
			// indexes it directly.
			allOnClickResponse((List<Products>) parent.getTag(), position);
			break;
		default:
			break;
		}
	}
	

	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.dynamic_item_grid:
			ProductGroupPageout grid = (ProductGroupPageout) parent.getTag();
			// When the group has more products than the default count, the last visible cell is
			// the "more" cell. For example, with a default of 6 and 9 products, position 5 opens
			// ProductGridActivity with the serialized group, and positions 0 to 4 open products.
			if (grid.getProducts().size() > App.gridDefaultNum && position == App.gridDefaultNum-1) {//试用于gridview判断最后一个显示更多布局
				Intent intent = new Intent(getActivity(),ProductGridActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("grid",grid);
				intent.putExtras(bundle);
				startActivity(intent);
			}else {
				allOnClickResponse(grid.getProducts(), position);				
			}
			break;
		case R.id.dynamic_item_scrl:
			// Horizontal scroller taps index the product list stored as that view's tag.
			allOnClickResponse((List<Products>) parent.getTag(), position);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 公用listener点击产品响应方法
	 * 
	 * @param list
	 * @param position
	 */
	private void allOnClickResponse(List<Products> list,int position) {
		
		// Login values are read again on every tap, so a login or logout made elsewhere takes
		// effect at once.
		String tokenId = (String) SharePreferenceUtil.getAttributeByKey(
				getApp(), "brarivio_services_user_sp", KeyConstant.tokenId,
				0);
		String certificateNumber = (String) SharePreferenceUtil.getAttributeByKey(
				getApp(), "brarivio_services_user_sp", KeyConstant.certificateNumber,
				0);
		String accountId = (String) SharePreferenceUtil
				.getAttributeByKey(getApp(), "brarivio_services_user_sp",
						KeyConstant.accountId, 0);
		if (!CheckUtil.isEmpty(list)) {
			//取得当前产品集合数据
			Products products = list.get(position);
			//取得当前点击产品的产品权限
			String authority = StringUtil.getVehicleStringNull(products.getAuthority());//没有时同空值
			//产品模式
			String productMode = StringUtil.getVehicleStringNull(products.getProductMode());
			//业务办理方式
			String achieve = products.getAchieve();
			
			// An authority of "Y" is satisfied by a stored token, and "ID" is satisfied by a
			// stored certificate number.
			boolean boolY = "Y".equals(authority) && !CheckUtil.isEmpty(tokenId);
			boolean boolID = "ID".equals(authority) && !CheckUtil.isEmpty(certificateNumber);
			// Taps whose authority is not met enter the blocking branch and never reach the
			// productMode dispatch below. For example, authority "Y" with no token shows a toast
			// and opens login.
			if (!"N".endsWith(authority) && !boolY && !boolID) {
				if ("Y".equals(authority)) {
					//未登陆
					Toast.makeText(getApp(), "需登录账号!", Toast.LENGTH_SHORT).show();
					startActivity(new Intent(getActivity(),LoginActivity.class));
				}else if ("ID".endsWith(authority)) {
					//登录未绑定身份证
					String memberId = (String) SharePreferenceUtil.getAttributeByKey(getApp(), "brarivio_services_user_sp", KeyConstant.memberId, 0);
					// For an "ID" product, having no token at all means the user must log in
					// first. The extra flag is added only when no member id is stored.
					if (CheckUtil.isEmpty(tokenId)) {
						Toast.makeText(getApp(), "需登录账号!", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(getActivity(),LoginActivity.class);
						Bundle bundle = new Bundle();
						if (CheckUtil.isEmpty(memberId)) {
							bundle.putBoolean("authorityState", true);
						}
						intent.putExtras(bundle);
						startActivity(intent);
					}else if (!CheckUtil.isEmpty(achieve)) {
						// The achieve value must appear inside KeyConstant.PRO_TYPE. If it does
						// not, the upgrade dialog is shown instead of the bind-card screen.
						if (KeyConstant.PRO_TYPE.indexOf(achieve) < 0) {
							// 定制对话框
							CustomDialog customDialog;
							customDialog = new CustomDialog(
									getActivity(),
									R.style.alert_dialog,
									CustomDialog.DialogType.TYPE_SPECIAL,
									mDialogUpdateVersionListener);
							customDialog.setContent("当前版本不支持该类型商品，请到 “关于掌上安邦” 页面检查并升级到最新版本");
							customDialog.setBtString("取消", "确定");
							customDialog.show();
						}else if (CheckUtil.isEmpty(memberId)) {
							Toast.makeText(getApp(), "需要绑定身份信息!", Toast.LENGTH_SHORT).show();
							Intent bindintent = new Intent(getApp(),AccountBindCardActiviy.class);
							Bundle bundle = new Bundle();
							bundle.putBoolean("isLogin", true);
							bindintent.putExtras(bundle);
							startActivity(bindintent);
						}
					}
				}
			}else if ("L".endsWith(productMode)) {
				//本地产品
				if ("EXCHAGE".equals(achieve)) {
					//兑换中心
					Intent intent = new Intent(getActivity(), ExchangeCenterActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("title", products.getTitle());// 产品的Title
					bundle.putString("productTypeId", products.getRelatedId());//产品推荐ID
					intent.putExtras(bundle);
					startActivity(intent);
				}else if ("WEBONLY".equals(achieve)) {
					//网页----------------------------------------------------------
					String businessUrl = products.getBusinessUrl();
					String key = CryptoUtils.getKey();
					// Fills the URL placeholders in turn: site address, token, account id, device
					// id and device app id.
					businessUrl = businessUrl.replace("{webSite}",URLConstant.getWebSiteUrl());
					businessUrl = businessUrl.replace("{tokenId}", tokenId);
					if (!CheckUtil.isEmpty(accountId)) {
						// The account id goes into the URL AES-encoded with the key from
						// CryptoUtils. An empty id is substituted as it is.
						accountId = AESUtil.encode(key, accountId);
					}
					businessUrl = businessUrl.replace("{accountId}",accountId);
					businessUrl = businessUrl.replace("{appDeviceId}", App.IMEI);// 设备ID
					businessUrl = businessUrl.replace("{deviceAppId}",App.getInstance().getDeviceAppId());// 设备APPID，唯一标识
					
					Intent intent = new Intent(getActivity(),WebViewActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("title", products.getTitle());
					bundle.putString("url", businessUrl);
					intent.putExtras(bundle);
					startActivity(intent);
				}else if ("TELDIALOG".equals(achieve)) {
					//电话拨打----------------------------------------------------------
					String tel = products.getSubTitle();
					// The number is kept in a field because mDialogListener is shared and reads
					// telNo when "呼叫" is pressed.
					telNo = tel;
					CustomDialog customDialog;
					customDialog = new CustomDialog(getActivity(), R.style.alert_dialog, CustomDialog.DialogType.TYPE_SPECIAL, mDialogListener);
					customDialog.setContent(tel);
					customDialog.setBtString("取消", "呼叫");
					customDialog.show();
				}else if ("ANXINBAO".equals(achieve)) {
					//安心宝
					Intent intent = new Intent(getActivity(), AnXinBaoActivity.class);
					startActivity(intent);
				}else if ("CARDPACK".equals(achieve)) {
					//卡包商店
					Intent intent = new Intent(getActivity(), CouponCardShopActivity.class);
					startActivity(intent);
				}else if ("SELFSURVERY".equals(achieve)) {
					//理赔
					Intent intent = new Intent(getActivity(), SelfClaimsActivity.class);
					startActivity(intent);
				}else {
					//当前版本不支持的类型，提示升级
					//定制对话框
					CustomDialog customDialog;
					customDialog = new CustomDialog(
							getActivity(),
							R.style.alert_dialog,
							CustomDialog.DialogType.TYPE_SPECIAL,
							mDialogUpdateVersionListener);
					// Any achieve value not handled above gets the same upgrade prompt as an
					// unsupported "ID" product.
					customDialog.setContent("当前版本不支持该类型商品，请到 “关于掌上安邦” 页面检查并升级到最新版本");
					customDialog.setBtString("取消", "确定");
					customDialog.show();
				}
			}else if ("B".equals(productMode)) {
				//分支父节点
				Intent intent = new Intent(getActivity(), ProductBranchActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("subTitle", products.getSubTitle());
				// The branch screen receives the parent's group and product ids, and its subtitle
				// for the header.
				bundle.putInt("groupId", products.getGroupId());
				bundle.putInt("productId", products.getProductId());
				intent.putExtras(bundle);
				startActivity(intent);
			}			
		}
	}//----------------------------------------截止此-----------------------------------------
	// ***********************************banner轮播方法接口*********************************//

	// banner图轮播初始化
	private void initBanner(List<Products> list) {
		BannerPagerAdapter adapter = new BannerPagerAdapter(list, getActivity());
		// The adapter is set before the loop options, which are applied only when there is more
		// than one image.
		mViewFlow.setAdapter(adapter);
		// 如果大于一张图
		if (list.size() > 1) {
			adapter.setInfiniteLoop(true);
			mViewFlow.setmSideBuffer(list.size());
			mViewFlow.setFlowIndicator(mFlowIndicator);
			mViewFlow.setTimeSpan(4500L);
			// Starts far from index 0 so the user can also scroll backwards. The start is a
			// multiple of the image count; with 3 images it is 3000, which maps back to the first
			// image.
			mViewFlow.setSelection(list.size() * 1000);
			mViewFlow.startAutoFlowTimer();
		} else {
			// 如果一张图
			mFlowIndicator.setVisibility(View.GONE);
		}
	}

	
	
	
	
	//************************************对话框监听和显示方法*****************************************//
	/**
	 * 拨打电话对话框监听
	 */
	ICustomDialogListener mDialogListener = new ICustomDialogListener() {

		@Override
		public void onDialogBtTwo() {
			if (!CheckUtil.isEmpty(telNo)) {
				//直接跳入拨打界面
				Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+telNo));  
				startActivity(intent); 
			}
		}

		@Override
		public void onDialogBtOne() {

		}
	};
	/**
	 * 当前版本不支持商品监听器
	 */
	ICustomDialogListener mDialogUpdateVersionListener = new ICustomDialogListener() {
		// Both buttons of the upgrade dialog add no action of their own here.
		@Override
		public void onDialogBtTwo() {
		}

		@Override
		public void onDialogBtOne() {
		}
	};
	
	
	
//*************************************下拉刷新加载更多监听和拉去数据的方法**************************************//
	/**
	 * 自定义Listview加载更多按钮和进度条
	 */
	private Button listFooterMoreBtn;
	private ProgressBar listFooterMorePb;
	private RelativeLayout listFooterMoreAll;
	
	//自定义GridView加载更多参数
	private MyGridView groupGrid;//自定义gridview
	private List<Products> productsGrid;//gridview的产品列表集合
	private ProductGroupPageout productGroupPageoutGrid;//gridview的分组分页产品集合
	private boolean showMore = false;//如果gridview数据大于默认显示数量，则显示更多布局
	
	//自定义LinearListView参数
	private LinearListView groupList;//自定义linearlistview
	private List<Products> productsList;//linearlistview的产品列表集合
	private MainLinaerListAdapter adapterList;//linearlistview的adapter
	/**
	 * Starts at 1 and is then replaced by the server's current page after each paging reply, so
	 * the next request asks for currentPage + 1.
	 */
	private int currentPage = 1;
	/**
	 * Group id of the pageable list section, sent with every "load more" request.
	 */
	private int groupId;//当前分组ID，加载更多时需要
	
	//自定义HorizontalListView参数
	private HorizontalListView groupScoll;//自定义HorizontalListView
	private List<Products> productsScroll;//HorizontalListView的产品列表集合
	private MainHorizontalListAdapter adapterScroll;//HorizontalListView的adapter
	
	//自定义下拉刷新
	private final static int REFRESH_COMPLETE = 0X110;
	/**
	 * Stops the refresh animation when a REFRESH_COMPLETE message reaches it on the thread it was
	 * created on.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case REFRESH_COMPLETE:
				swipeRefresh.setRefreshing(false);
				break;

			default:
				break;
			}
		}
	};//---------------------------------------截止此---------------------------------------------------
	
	/**
	 * 刷新事件触发
	 */
	@Override
	public void onRefresh() {
		// Without a network connection, the spinner started by customStartRefresh is stopped here;
		// otherwise it would keep spinning.
		if (NetStatusUtil.isNetValid(getActivity())) {
			getProductHomeData();//1方法请求服务
		}else {
			swipeRefresh.setRefreshing(false);
			Toast.makeText(getApp(), "网络异常,请检查网络！", Toast.LENGTH_SHORT).show();
		}
	}

	//1请求服务
	private void getProductHomeData() {
		// Each request gets a new random serial number, and the hash is computed from it, the
		// method name and the platform id.
		String sn = UUID.randomUUID().toString();//UUID是 Universally Unique Identifier（通用唯一识别码）的缩写。
		String hashcode = CryptoUtils.generateSNHash(sn,"EnquiryProductGroupHomePackage", App.platformId);
		String tokenId = (String) SharePreferenceUtil.getAttributeByKey(App.getInstance(),"brarivio_services_user_sp", KeyConstant.tokenId,0);
		Integer tag = CommandID.GET_PRODUCT_GROUP_HOME;
		HashMap<String, Object> params = URLConstant.getParameter();
		params.put("method","EnquiryProductGroupHomePackage");
		params.put("sn", sn);
		params.put("hashcode", hashcode);
		params.put("mode", "json");
		params.put("tokenId", tokenId);//用户令牌
		Request request = new Request(tag, params);
		// The tag is the same command id that onSuccess and onError switch on to route the reply.
		go(CommandID.GET_PRODUCT_GROUP_HOME, request);
	}
	
	/**
	 * listviewFooter加载更多方法
	 */
	private void getProductPageoutMore() {
		// Shows the progress bar and disables the button so repeated taps cannot send overlapping
		// page requests. onSuccess and onError both undo this.
		listFooterMorePb.setVisibility(View.VISIBLE);
		listFooterMoreBtn.setEnabled(false);
		String sn = UUID.randomUUID().toString();
		String hashcode = CryptoUtils.generateSNHash(sn,"EnquiryProductPageout",App.platformId);
		Integer tag = CommandID.GET_PRODUCT_PAGEOUT;
		HashMap<String, Object> params = URLConstant.getParameter();
		
		params.put("method", "EnquiryProductPageout");
		params.put("sn", sn);
		params.put("hashcode", hashcode);
		params.put("mode", "json");
		params.put("groupId", groupId);
		// Asks for the page after the last one received, three products per page.
		params.put("currentPage", currentPage + 1);
		params.put("pageSize", 3);//每页显示3条
		
		Request request = new Request(tag, params);
		go(CommandID.GET_PRODUCT_PAGEOUT, request);
	}
	
	
	@Override
	public void onSuccess(Response response) {
		super.onSuccess(response);
		// The request tag comes back as an object and is turned into an int so it can be matched
		// against the command ids.
		switch (Integer.parseInt(response.getTag().toString())) {
		case CommandID.GET_PRODUCT_GROUP_HOME: {
			// The spinner is stopped before any result check, so it ends even when the reply is
			// empty or has an error code.
			swipeRefresh.setRefreshing(false);//关闭刷新动画
			ProductHomeBean productHomeBean = (ProductHomeBean) response.getData();
			if (!CheckUtil.isEmpty(productHomeBean)) {
				if (200 == productHomeBean.getCode()) {
					List<ProductGroupPageout> productGroupPageout = productHomeBean.getProductGroupPageout();
					if (!CheckUtil.isEmpty(productGroupPageout)) {
						// A 200 reply with an empty group list leaves the current sections in
						// place instead of clearing them.
						intDynamicView(productGroupPageout);
					}
				} else if (92 == productHomeBean.getCode()) {
					SharePreferenceUtil.saveOrUpdateAttribute(getApp(),"brarivio_services_user_sp",KeyConstant.isTokenFail,true);
					SharePreferenceUtil.saveOrUpdateAttribute(getApp(),"brarivio_services_user_sp",KeyConstant.tokenId, null);
					startActivity(new Intent(getActivity(),LoginActivity.class));
					Toast.makeText(getApp(), productHomeBean.getMessage(),Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApp(), productHomeBean.getMessage(),Toast.LENGTH_SHORT).show();
				}
			}
		}
			break;
		case CommandID.GET_PRODUCT_PAGEOUT: 
		{
			listFooterMorePb.setVisibility(View.INVISIBLE);
			listFooterMoreBtn.setEnabled(true);
			ProductListPageoutBean productListPageoutBean = (ProductListPageoutBean) response.getData();
			if (!CheckUtil.isEmpty(productListPageoutBean)) {
				if (200 == productListPageoutBean.getCode()) {
					PageInfo  pageInfo  = productListPageoutBean.getPageInfo();
					List<Products> products = productListPageoutBean.getProducts();
					if (!CheckUtil.isEmpty(pageInfo)) {
						// The page number comes from the server. When it equals the page count,
						// the footer is hidden so no further request is possible.
						currentPage = pageInfo.getCurrentPage();
						if (currentPage == pageInfo.getPageCounts()) {
							Toast.makeText(getApp(), "已记载至最后一页！", Toast.LENGTH_SHORT).show();
							listFooterMoreAll.setVisibility(View.GONE);
						}
						if (!CheckUtil.isEmpty(products)) {
							// Appends the new page to the adapter, whose list is also the list
							// stored as the view's tag, so clicks on new rows resolve correctly.
							adapterList.addData(products);//适配器与productsList为同一集合
						}
					}
				} else if (92 == productListPageoutBean.getCode()) {
					// On the paging path, code 92 only sets the failure flag and shows the
					// message. The token is kept and no login screen opens.
					SharePreferenceUtil.saveOrUpdateAttribute(getApp(),"brarivio_services_user_sp",KeyConstant.isTokenFail,true);
					Toast.makeText(getApp(), productListPageoutBean.getMessage(),Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApp(), productListPageoutBean.getMessage(),Toast.LENGTH_SHORT).show();
				}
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
		switch (Integer.parseInt(response.getTag().toString())) {
		case CommandID.GET_PRODUCT_GROUP_HOME:
			// On failure only the UI is reset, so the spinner stops and the "load more" button
			// becomes usable again. No message is shown here.
			swipeRefresh.setRefreshing(false);
			break;
		case CommandID.GET_PRODUCT_PAGEOUT:
			listFooterMorePb.setVisibility(View.INVISIBLE);
			listFooterMoreBtn.setEnabled(true);
			break;
		default:
			break;
		}
		
	}
	
}
