/*
 * Shows one product group as a stack of grids, one grid per sub-category, and sends a tapped
 * product to the screen its type calls for. initData reads the serialized ProductGroupPageout from
 * the launching intent and sorts its products by sub-category into gridMap, recording keys and
 * titles in first-seen order. initView then inflates one titled grid per key and tags each grid
 * with its key. onItemClick uses that tag to find the product list again and passes the product to
 * allOnClickResponse, which checks the login and identity state kept in shared preferences before
 * launching an activity, a web page, a call dialog or an upgrade notice.
 */
package com.brarivio.palm.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priraro.common.CryptoUtils;
import com.brarivio.palm.App;
import com.brarivio.palm.R;
import com.brarivio.palm.adapter.MainGridAdapter;
import com.brarivio.palm.bean.ProductGroupPageout;
import com.brarivio.palm.bean.Products;
import com.brarivio.palm.constant.KeyConstant;
import com.brarivio.palm.constant.URLConstant;
import com.brarivio.palm.listener.ICustomDialogListener;
import com.brarivio.palm.selfclaims.SelfClaimsActivity;
import com.brarivio.palm.util.AESUtil;
import com.brarivio.palm.utils.CheckUtil;
import com.brarivio.palm.utils.SharePreferenceUtil;
import com.brarivio.palm.utils.StringUtil;
import com.brarivio.palm.view.CustomDialog;
import com.brarivio.palm.view.MainActionBar;
import com.brarivio.palm.view.MyGridView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 首页商品的九宫格界面
 *
 */
public class ProductGridActivity extends AppBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	// 标题
	private String titleActionBar = "";
	// actionbar
	private MainActionBar actionBar;
	// 用来存储二级品类key的集合
	private List<String> keys;
	// 用来存储标题的集合
	private List<String> titles;
	// 用来存储商品品类下所有商品的集合
	private List<Products> productsGrid;
	// 用来接收从上一界面传递过来的对象
	private ProductGroupPageout groupPageout;
	// gridList是用来存储所有的二级商品品类包括商品信息的一个集合
	private List<LinkedHashMap<String, List<Products>>> gridList;
	// gridMap是用来按二级品类存储商品的集合
	private LinkedHashMap<String, List<Products>> gridMap;
	// 呼叫电话号码
	private String telNo;

	@Override
	public int setViewId() {
		return R.layout.activity_product_grid;
	}

	@Override
	public void initData() {
		Bundle extras = getIntent().getExtras();
		// Assumes the extras exist and hold a ProductGroupPageout under "grid"; if they don't, the
		// following calls throw a NullPointerException.
		groupPageout = (ProductGroupPageout) extras.getSerializable("grid");
		productsGrid = groupPageout.getProducts();

		titleActionBar = groupPageout.getProductGroup().getTitle();
		//用来存储所有的二级商品品类包括商品信息的集合
		gridList = new ArrayList<LinkedHashMap<String, List<Products>>>();
		//按二级品类存储商品的集合
		gridMap = new LinkedHashMap<String, List<Products>>();
		//subCategory 用来唯一标识二级品类的key
		keys = new ArrayList<String>();
		//用来存储二级品类名
		titles = new ArrayList<String>();
		// The first pass only discovers sub-categories. Each distinct subCategory is added once to
		// keys, in order of first appearance, with its name added to titles at the same index, and
		// gridList gains one entry per new key. Every gridList entry is the same gridMap object.
		// For products with sub-categories A, B, A, keys becomes [A, B] and gridList holds two
		// references to gridMap.
		for (Products products : productsGrid) {
			String subCategory = products.getSubCategory();
			List<Products> list = gridMap.get(subCategory);
			//当list为空证明是新的二级品类
			if (list == null) {
				//把二级品类存入keys中
				keys.add(subCategory);
				//把二级品类名存入Titles中
				titles.add(products.getSubCategoryName());
				//为每一个二级品类在gridMap中初始化列表
				gridMap.put(subCategory, new ArrayList<Products>());
				//把gridMap加入到gridList中
				gridList.add(gridMap);
			}
		}
		// The second pass fills the lists. Every lookup succeeds because the first pass created a
		// list for each sub-category seen. Products keep their original relative order inside each
		// list: for A, B, A the list for A becomes [p0, p2].
		for (int i = 0; i < productsGrid.size(); i++) {
			Products products = productsGrid.get(i);
			String subCategory = products.getSubCategory();
			
			List<Products> list = gridMap.get(subCategory);
			list.add(products);
		}

	}

	@Override
	public void initView() {

		actionBar = (MainActionBar) findViewById(R.id.actionbar_product_grid);
		actionBar.setLeftIcon(R.drawable.btn_back_selector);
		actionBar.setRightGone();
		actionBar.setTitle(titleActionBar);
		actionBar.setActionBarOnClickListener(this);

		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

		LinearLayout linearlayoutParent = (LinearLayout) findViewById(R.id.ll_product_grid_parent);

		// Index i ties gridList, keys and titles together, so the three lists must keep the same
		// length and order. Each iteration inflates one section and appends it to the parent
		// layout in category order.
		for (int i = 0; i < gridList.size(); i++) {
			LinkedHashMap<String, List<Products>> linkedHashMap = gridList
					.get(i);
			List<Products> list = linkedHashMap.get(keys
					.get(i));

			View v = inflater.inflate(R.layout.dynamic_product_grid, null);

			TextView title = (TextView) v
					.findViewById(R.id.dynamic_product_grid_title);
			title.setText(titles.get(i));// 九宫格标题

			MyGridView gridView = (MyGridView) v
					.findViewById(R.id.dynamic_product_grid_gv);
			MainGridAdapter adapter = new MainGridAdapter(list, false);
			gridView.setAdapter(adapter);
			// The tag carries the sub-category key, so onItemClick can find this grid's product
			// list without keeping a reference to each grid.
			gridView.setTag(keys.get(i));
			gridView.setOnItemClickListener(this);

			linearlayoutParent.addView(v);

		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position counts within the tapped grid's own list, which is the same list its adapter
		// was given.
		List<Products> list = gridMap.get(parent.getTag());
		allOnClickResponse(list, position);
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

	// 将商品点击之后进行分类跳转
	private void allOnClickResponse(List<Products> list, int position) {
		//获取当前账号的登录token
		String tokenId = (String) SharePreferenceUtil.getAttributeByKey(
				getApp(), "brarivio_services_user_sp",
				KeyConstant.tokenId, 0);

		// 获取当前身份证信息，如果身份信息有值则表示绑卡,不需要再在跳转到绑卡界面
		String certificateNumber = (String) SharePreferenceUtil
				.getAttributeByKey(getApp(),
						"brarivio_services_user_sp",
						KeyConstant.certificateNumber, 0);
		//accountId:当前账户id
		String accountId=(String)SharePreferenceUtil.getAttributeByKey(getApp(), "brarivio_services_user_sp", KeyConstant.accountId, 0);
		//判断商品不为空才跳转对应的界面，进行相应操作
		if (!CheckUtil.isEmpty(list)) {
			// The product comes from the tapped grid's list; when that list is empty nothing
			// happens at all.
			Products products = list.get(position);
			//authority：商品授权认证，为Y表示需要登陆，为ID表需要绑定卡
			final String authority = StringUtil.getVehicleStringNull(products.getAuthority());//没有时同空值
			//L：代表总公司商品,B：代表分公司商品
			String productMode = StringUtil.getVehicleStringNull(products.getProductMode());
			//achieve:代表商品类型
			String achieve = products.getAchieve();
			//如果通过授权认证则跳转对应的商品界面，未登陆则进行登录操作
			boolean boolY = false;
			boolean boolID = false;
			// boolY and boolID record whether the product's requirement is already met: Y needs a
			// stored token and ID needs a stored certificate number. For authority "ID" with a
			// certificate number saved, boolID is true and the product opens directly. Because the
			// next check uses endsWith, both "N" and an empty authority pass it.
			if ("Y".equals(authority) && !CheckUtil.isEmpty(tokenId)) {
				boolY = true;
			}
			if ("ID".equals(authority) && !CheckUtil.isEmpty(certificateNumber)) {
				boolID = true;
			}
			//判断是否需要进行授权操作，如果需要待授权查看是否授权成功，如果失败进行授权开户或者登陆
			if ("N".endsWith(authority) || boolY || boolID) {
				//L代表跳转到总公司的商品
				if ("L".endsWith(productMode)) {
					//EXCHAGE代表是积分兑换
					if ("EXCHAGE".equals(achieve)) {
						// The exchange screen receives the product title, and the product's
						// related id as its product type id.
						Intent intent = new Intent(this,ExchangeCenterActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("title", products.getTitle());
						bundle.putString("productTypeId",products.getRelatedId());
						intent.putExtras(bundle);
						startActivity(intent);
					//如果包含则是HTML5商品
					} else if ("WEBONLY".equals(achieve)) {
						
						// Web products carry a URL template. Each placeholder is replaced in turn,
						// and the account id is AES-encoded with the key from CryptoUtils only
						// when it is non-empty.
						String businessUrl = products.getBusinessUrl();
						
						String key = CryptoUtils.getKey();
						
						businessUrl = businessUrl.replace("{webSite}",
								URLConstant.getWebSiteUrl());
						businessUrl = businessUrl.replace("{tokenId}", tokenId);
						
						if(!CheckUtil.isEmpty(accountId)){
							accountId=AESUtil.encode(key, accountId);
						}
						businessUrl = businessUrl.replace("{accountId}", accountId);
						businessUrl = businessUrl.replace("{appDeviceId}",
								App.IMEI);
						businessUrl = businessUrl.replace("{deviceAppId}",
								App.getInstance().getDeviceAppId());

						Intent intent = new Intent(this,
								WebViewActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("title", products.getTitle());
						bundle.putString("url", businessUrl);
						intent.putExtras(bundle);
						startActivity(intent);
						//如果包含则是电话咨询
					} else if ("TELDIALOG".equals(achieve)) {
						// The sub-title holds the number shown in the dialog. It is kept in telNo
						// because the dialog's callback runs later and reads that field.
						String tel = products.getSubTitle();
						telNo = tel;
						CustomDialog customDialog = new CustomDialog(
								this, R.style.alert_dialog,
								CustomDialog.DialogType.TYPE_SPECIAL,
								mDialogListener);
						customDialog.setContent(tel);
						customDialog.setBtString("取消", "呼叫");
						customDialog.show();
						//安心保代表是安心保入口
					} else if ("ANXINBAO".equals(achieve)) {
						Intent intent = new Intent(this,
								AnXinBaoActivity.class);
						startActivity(intent);
					}else if("CARDPACK".equals(achieve)){
						Intent intent = new Intent(this,CouponCardShopActivity.class);
						startActivity(intent);
					}else if("SELFSURVERY".equals(achieve)){
						Intent intent = new Intent(this,SelfClaimsActivity.class);
						startActivity(intent);
					}else {
						// Any other achieve value under mode L ends here, showing an upgrade
						// prompt.
						CustomDialog customDialogUpdateVersion = new CustomDialog(
								this, R.style.alert_dialog,
								CustomDialog.DialogType.TYPE_SPECIAL,
								mDialogUpdateVersionListener);
						customDialogUpdateVersion
								.setContent("当前版本不支持该类型商品，请到 “关于掌上安邦” 页面检查并升级到最新版本");
						customDialogUpdateVersion.setBtString("取消", "确定");
						customDialogUpdateVersion.show();
					}
					//B代表跳转到分公司的商品
				} else if ("B".equals(productMode)) {
					// Branch products are passed on by group id and product id only. A productMode
					// other than L or B opens nothing.
					Intent intent = new Intent(this,
							ProductBranchActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("groupId", products.getGroupId());
					bundle.putInt("productId", products.getProductId());
					intent.putExtras(bundle);
					startActivity(intent);
				}

			} else if ("Y".equals(authority)) {
				//需要登陆进行登录操作
				Toast.makeText(getApp(), "需登录账号!", Toast.LENGTH_SHORT).show();
				// Reached when authority is Y but no token is stored.
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			} else if ("ID".endsWith(authority)) {
				//需要绑定身份信息
				String memberId = (String) SharePreferenceUtil
						.getAttributeByKey(getApp(),
								"brarivio_services_user_sp",
								KeyConstant.memberId, 0);
				//在对商品登录之前进行是否登录的权限判断
				if (CheckUtil.isEmpty(tokenId)) {
					// Without a token the user is sent to log in first; authorityState is set only
					// when no member id is stored either.
					Toast.makeText(this, "需登录账号!", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(this, LoginActivity.class);
					Bundle bundle = new Bundle();
					if (CheckUtil.isEmpty(memberId)) {
						bundle.putBoolean("authorityState", true);
					}
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					//登陆成功之后判断当前商品的授权开户状态
					if (!CheckUtil.isEmpty(achieve)) {
						// indexOf is a substring search over PRO_TYPE, so achieve counts as
						// supported when it appears anywhere in that string.
						if (KeyConstant.PRO_TYPE.indexOf(achieve) < 0) {
							CustomDialog customDialogUpdateVersion = new CustomDialog(
									this, R.style.alert_dialog,
									CustomDialog.DialogType.TYPE_SPECIAL,
									mDialogUpdateVersionListener);
							customDialogUpdateVersion
									.setContent("当前版本不支持该类型商品，请到 “关于掌上安邦” 页面检查并升级到最新版本");
							customDialogUpdateVersion
									.setBtString("取消", "确定");
							customDialogUpdateVersion.show();
						} else if (CheckUtil.isEmpty(memberId)) {
							// A logged-in user with no member id is sent to bind an identity card.
							// With a member id and a supported type, nothing happens here.
							Toast.makeText(getApp(), "需要绑定身份信息!", Toast.LENGTH_SHORT).show();
							Intent bindintent = new Intent(this,
									AccountBindCardActiviy.class);
							// 绑卡界面的参数
							Bundle bundle = new Bundle();
							bundle.putBoolean("isLogin", true);
							bindintent.putExtras(bundle);
							startActivity(bindintent);
						}
					}
				}
			}
		}
	}

	ICustomDialogListener mDialogListener = new ICustomDialogListener() {

		@Override
		public void onDialogBtTwo() {
			// telNo holds the number from the last TELDIALOG tap. The second button places the
			// call directly with ACTION_CALL, which needs the call-phone permission.
			if (!CheckUtil.isEmpty(telNo)) {
				// 拨打电话的意图
				Intent intent = new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:" + telNo));
				startActivity(intent);
			}
		}

		@Override
		public void onDialogBtOne() {
		}
	};
	/**
	 * Neither button handler of the upgrade notice does any work.
	 */
	ICustomDialogListener mDialogUpdateVersionListener = new ICustomDialogListener() {

		@Override
		public void onDialogBtTwo() {
		}

		@Override
		public void onDialogBtOne() {
		}
	};
}
