/*
 * Main screen that shows MenuMainFragment in the main container beside a sliding side menu holding
 * MenuFragment. On every onResume it reports pre-login device details until the server has
 * accepted them once, tracked by isRegistry in brarivio_services_flag_sp. It then asks for the ad
 * pop-up group, sending the ad version held by AdsScreenPopUtil. onSuccess dispatches on the
 * response tag: a 200 registration reply sets the flag, and the ad reply is handed back to
 * AdsScreenPopUtil.
 */
package com.brarivio.palm.activity;

import android.graphics.Canvas;
import android.os.Build;
import android.support.v4.app.FragmentTransaction;

import com.priraro.common.CryptoUtils;
import com.brarivio.palm.App;
import com.brarivio.palm.R;
import com.brarivio.palm.bean.AdsScreenPopGroupBean;
import com.brarivio.palm.bean.SameBean;
import com.brarivio.palm.constant.CommandID;
import com.brarivio.palm.constant.KeyConstant;
import com.brarivio.palm.constant.URLConstant;
import com.brarivio.palm.fragment.AppBaseFragment;
import com.brarivio.palm.fragment.MenuFragment;
import com.brarivio.palm.fragment.MenuMainFragment;
import com.brarivio.palm.slidingMenu.SlidingMenu;
import com.brarivio.palm.utils.AdsScreenPopUtil;
import com.brarivio.palm.utils.CheckUtil;
import com.brarivio.palm.utils.SharePreferenceUtil;

import framework.bean.Request;
import framework.bean.Response;

import java.util.HashMap;
import java.util.UUID;

/**
 * 主界面
 * 
 */
public class MainActivity extends AppBaseFragmentActivity {
	/**
	 * Static, so it holds the menu of the most recently created MainActivity and other classes can
	 * reach it.
	 */
	public static SlidingMenu slidingMenu;

	AppBaseFragment currentFragment;
	FragmentTransaction ft;
	private String adsVersion;


	@Override
	public int setViewId() {
		return R.layout.activity_main;
	}
	@Override
	protected void onResume() {
		super.onResume();
		//保存设备信息
		boolean flagRegistry = (Boolean) SharePreferenceUtil.getAttributeByKey(getApp(),
				"brarivio_services_flag_sp", KeyConstant.isRegistry, 1);
		// Registration repeats on every resume until a 200 reply stores isRegistry as true.
		if (!flagRegistry) {
			goRegistryBeforeLoginAccountInfo();
		}
		//广告弹窗
		adsVersion = AdsScreenPopUtil.getInstance().getAdsPopVersion();
		getAdsScreenPopGroup();

	}
	@Override
	public void initData() {

	}



	@Override
	public void initView() {
		// The main container is filled before the sliding menu is attached.
		fragmentManager.beginTransaction().replace(R.id.main_root_container, new MenuMainFragment()).commit()	;
		initSlidingMenu();
	}
	
	   /**
     * 实例化滑动Menu
     */
    private void initSlidingMenu() {
        // SlidingMenu配置
        slidingMenu = new SlidingMenu(this);
        slidingMenu.setShadowWidth(0);
        slidingMenu.setShadowDrawable(R.drawable.ic_launcher);//设置阴影图片
        slidingMenu.setBehindOffset(200);//menu部分对于屏幕右侧的偏移
        slidingMenu.setFadeDegree(0.35f);//设置SlidingMenu滑动时的渐变程度
        slidingMenu.setTouchModeAbove(0);//设置上方视图的触摸模式
        slidingMenu.attachToActivity(this, 1);

        // setMenu inflates menu_frame, which provides the R.id.menu_frame container that the next
        // transaction replaces.
        slidingMenu.setMenu(R.layout.menu_frame);
        fragmentManager.beginTransaction().replace(R.id.menu_frame, new MenuFragment()).commit()	;
     // scale its animation when opening 令其打开的动画
        slidingMenu.setBehindCanvasTransformer(new SlidingMenu.CanvasTransformer() {
            @Override
            public void transformCanvas(Canvas canvas, float percentOpen) {
                // The menu behind scales from 0.7 when closed to 1.0 when fully open, so
                // percentOpen 0.5 gives 0.85. The pivot sits half a canvas width to the left of
                // the canvas.
                float scale = (float) (percentOpen * 0.3 + 0.7);
                canvas.scale(scale, scale, -canvas.getWidth() / 2, canvas.getHeight() / 2);
            }
        });
        slidingMenu.setAboveCanvasTransformer(new SlidingMenu.CanvasTransformer() {
            @Override
            public void transformCanvas(Canvas canvas, float percentOpen) {
                // The content above shrinks from 1.0 to 0.7 as the menu opens, so 0.5 open gives
                // 0.85. It pivots on the left edge at mid-height.
                float scale = (float) (1 - percentOpen*0.3);
                canvas.scale(scale, scale, 0, canvas.getHeight() / 2);
            }
        });

    }
    
	@Override
	public void onSuccess(Response response) {
		super.onSuccess(response);
		int tag = Integer.parseInt(response.getTag().toString());
		switch (tag) {
		case CommandID.REGISTER_DEVICE_INFO_BEFORE:{
			SameBean sameBean = (SameBean) response.getData();
			// A non-200 code or a null bean leaves the flag unset, so the next onResume tries
			// again.
			if (!CheckUtil.isEmpty(sameBean)) {
				int code = sameBean.getCode();
				if (200 == code) {
					SharePreferenceUtil.saveOrUpdateAttribute(getApp(),
							 "brarivio_services_flag_sp", KeyConstant.isRegistry,
							true);
				}
			}
			break;}
		case CommandID.GET_ADS_SCREEN_POP_GROUP:{
			AdsScreenPopGroupBean popGroupBean = (AdsScreenPopGroupBean) response.getData();
			// The ad response is passed on without a null check, and AdsScreenPopUtil decides what
			// to show.
			AdsScreenPopUtil.getInstance().processAdsScreenResponse(popGroupBean);
			break;
		}
		}
	}
	/**
	 * 保存手机设备信息
	 */

	private void goRegistryBeforeLoginAccountInfo() {
		String sn = UUID.randomUUID().toString();
		String deviceModel = Build.MODEL;// 手机型号
		String osVersion = Build.VERSION.RELEASE;// Android系统版本
		String hashcode = CryptoUtils.generateSNHash(sn,
				"RegistryBeforeLoginAccountInfo",App.platformId);
		// tokenId may be empty before login; it is sent as read.
		String tokenId = (String) SharePreferenceUtil.getAttributeByKey(
				getApp(), "brarivio_services_user_sp", KeyConstant.tokenId, 0);// token
		Integer tag = CommandID.REGISTER_DEVICE_INFO_BEFORE;
		HashMap<String, Object> map = URLConstant.getParameter();
		map.put("method", "RegistryBeforeLoginAccountInfo");
		map.put("sn", sn);
		map.put("hashcode", hashcode);
		map.put("mode", "json");
		map.put("appTokenId", "Android123455");
		map.put("deviceImei", App.IMEI);
		map.put("deviceModel", deviceModel);
		map.put("osVersion", osVersion);
		map.put("tokenId", tokenId);
		map.put("deviceAppId",App.getInstance().getDeviceAppId());
		Request request = new Request(tag, map);
		go(CommandID.REGISTER_DEVICE_INFO_BEFORE, request);
	}


    /***
     *广告弹窗
     */
    private void getAdsScreenPopGroup() {
        String tokenId = (String)SharePreferenceUtil.getAttributeByKey(getApp(),"brarivio_services_user_sp",KeyConstant.tokenId,0);//token
        String sn = UUID.randomUUID().toString();
        String hashcode = CryptoUtils.generateSNHash(sn, "GetAdsScreenPopGroup", App.platformId);
        Integer tag = CommandID.GET_ADS_SCREEN_POP_GROUP;
        HashMap<String, Object> map = URLConstant.getParameter();
        map.put("method", "GetAdsScreenPopGroup");
        map.put("sn", sn);
        map.put("hashcode", hashcode);
        map.put("mode", "jsonios");
        map.put("tokenId", tokenId);
        map.put("adsVersion", adsVersion);
        Request request = new Request(tag, map);
        go(CommandID.GET_ADS_SCREEN_POP_GROUP, request);
    }

    /**
     *检查版本升级
     */
    private void goUpgradeApp() {
        String sn = UUID.randomUUID().toString();
        String hashcode = CryptoUtils.generateSNHash(sn,
                "CheckAppVersion", App.platformId);
        Integer tag = CommandID.GET_CHECKAPP_VERSION;
        // Unlike the other requests, this one starts from an empty HashMap rather than
        // URLConstant.getParameter(), so platformId is added explicitly.
        HashMap<String, Object> map = new HashMap<>();
        map.put("method", "CheckAppVersion");
        map.put("platformId", App.platformId);
        map.put("sn", sn);
        map.put("hashcode", hashcode);
        map.put("deviceAppId", App.getInstance().getDeviceAppId());
        map.put("mode","json");
        map.put("deviceType", "Android");
        map.put("appVersion", App.AppVersion);
        Request request = new Request(tag, map);
        go(CommandID.GET_CHECKAPP_VERSION, request);
    }
}
