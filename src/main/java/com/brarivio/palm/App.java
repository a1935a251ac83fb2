/*
 * Application singleton that tracks created activities and the current one, and routes command
 * requests through CommandExecutor back to their callers. go wraps the request's tag together with
 * the caller's listener and enqueues the command with App as listener. onSuccess and onError post
 * the response to a Handler, and processResponse unwraps the tag, restores the caller's own tag
 * and hands the response to the caller's listener if it is still valid. getInstance returns null
 * until onCreate has run. Also reports device, screen, version and channel data and a per-install
 * id kept in preferences.
 */
package com.brarivio.palm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.brarivio.palm.constant.KeyConstant;
import com.brarivio.palm.util.Initializer;
import com.brarivio.palm.utils.CheckUtil;
import com.brarivio.palm.utils.Logger;
import com.brarivio.palm.utils.SharePreferenceUtil;
import com.baidu.frontia.FrontiaApplication;

import framework.bean.ActivityStackInfo;
import framework.bean.Request;
import framework.bean.Response;
import framework.command.CommandExecutor;
import framework.controller.IController;
import framework.controller.IResponseListener;

import java.util.HashMap;
import java.util.Stack;
import java.util.UUID;

@SuppressLint({ "UseSparseArrays", "HandlerLeak" })
public class App extends Application implements IResponseListener {
	private static final String TAG = "App";
	public static String DEVICEAPPID;
	public static int updateTime = 220000;
	
	public static String IMEI = "";
	public static String platformId = "Galaxy_LifeApp";
	// 当前列表选中的值
	public static int menuListSelected = 0;
	public static int gridDefaultNum = 8;
	// 首页列表ListView item视图类型的种类，这里只有一种
	public static int listItemViewTypeCount = 1;

	public static int points = 0;
	public static boolean SwitchHome = true;
	public static String AppVersion = "1.0.0"; // 当前版本号
	public static final String cardPackageTemp = Environment
			.getExternalStorageDirectory() + "/abServices/cardPackDetail/";
	public static final String getAdsScreenPopGroup = Environment
			.getExternalStorageDirectory() + "/abServices/getAdsScreenPopGroup/";
	public static final String getAdsScreenRecordPopGroup = Environment
			.getExternalStorageDirectory()
			+ "/abServices/getAdsScreenRecordPopGroup/";
	// 启动位文件在sdcard上的路径
	public static final String getBridageAdsLaunch = Environment
			.getExternalStorageDirectory() + "/abServices/getBridageAdsLaunch/";
	// 启动位要显示的HTML文件路径
	public static final String getBridageAdsLaunchShow = Environment
			.getExternalStorageDirectory()
			+ "/abServices/getBridageAdsLaunchShow/index.html";
	public static final String PolicyPathTemp = "/mnt/sdcard/abServices/policyPath/policy";
	public static final String CardPackTemp = "/mnt/sdcard/abServices/cardPack/cardpack";
	public static final String CarPathTemp = "/mnt/sdcard/abServices/carPath/car";
	public static final String ClaimsPathTemp = "/mnt/sdcard/abServices/claimsPath/claims";
	public static final String AssertPathTemp = "/mnt/sdcard/abServices/assertPath/assert";
	// 首页缓存在应用私有的缓存目录(getCacheDir())下，其他应用不能改写
	public static final String ProductsHomePathTemp = "/productsPath/products";
	// 缓存图片在sdcard的路径
	public static final String PhotoPath = Environment
			.getExternalStorageDirectory() + "/abServices/bitmap/";
	// 下载的安装程序apk在sdcard的路径
	public static final String DownloadAPK = Environment
			.getExternalStorageDirectory() + "/abServices/downloadAPK";
	// 是否处于“登出状态”的标志位
	public static boolean accountLogout = false;

	// Updated on each resume; nothing in this class resets it, so it holds the most recently
	// resumed activity.
	private Activity currentActivity;
	private HashMap<String, Object> appArgsMap = new HashMap<String, Object>();

	private static App theInstance;

	// 注册的Activity列表
	private final HashMap<Integer, Class> registeredActivities = new HashMap<Integer, Class>();
	// go pushes an entry for every command; processResponse drops all responses while this is
	// empty. This class never pops entries.
	private Stack<ActivityStackInfo> activityStack = new Stack<ActivityStackInfo>();
	// Activities in creation order, kept by onActivityCreated and onActivityDestroy; release
	// finishes them all.
	private Stack<Activity> activityHandle = new Stack<Activity>();

	// Bound to the looper of the thread that constructs the App, so processResponse runs there
	// whatever thread the executor reports results from.
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			processResponse(msg);
		};
	};

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first so getInstance is usable by the initialization calls that follow.
		theInstance = this;

		// 清除以前注册的Activity
		registeredActivities.clear();
		// Command执行器初始化
		CommandExecutor.getInstance().ensureInitialized();
		Initializer.ensureInitialized();
		// 百度Frontia初始化
		FrontiaApplication.initFrontiaApplication(getApplicationContext());
		// Replaces the hard-coded default with the installed package's version name.
		AppVersion = getVersionName();

	}

	public void onActivityCreating(@SuppressWarnings("rawtypes") IController activity) {
	}

	public void onActivityCreated(Activity activity) {
		activityHandle.push(activity);
	}

	public void onActivityResume(Activity activity) {
		currentActivity = activity;
	}

	public void onActivityDestroy(Activity activity) {
		activityHandle.remove(activity);
	}

	// Matches by simple class name and returns the earliest created match, or null if none
	// matches.
	public Activity findActivity(String clss) {
		for (Activity av : activityHandle) {
			if (av.getClass().getSimpleName().equals(clss))
				return av;
		}
		return null;
	}

	public void go(
	int commandID, 
	Request request,
	IResponseListener listener, 
	boolean record,
	boolean resetStack
	) {
		ActivityStackInfo activityStackInfo = new ActivityStackInfo(commandID, request, record, resetStack);
		activityStack.add(activityStackInfo);
		
		// 原始tag和监听器一起包装进tag中
		Object[] newTag = new Object[]{request.getTag(), listener};
		// The caller's request is changed in place; processResponse casts the response tag to this
		// two-element array, so the response must carry the request's tag.
		request.setTag(newTag);
		//发送命令给Command执行器
		CommandExecutor.getInstance().enqueueCommand(commandID, request, this);
	}

	@Override
	public void onProcess() {

	}

	private void processResponse(Message msg) {
		Response response = (Response) msg.obj;

		if (activityStack.isEmpty()) {
			// 如果Activity stack已经为空，则直接返回
			return;
		}

		if (response != null) {
			// Index 0 is the caller's own tag, restored before delivery; index 1 is the caller's
			// listener.
			Object[] newTag = (Object[]) response.getTag();
			Object tag = newTag[0];
			IResponseListener originalListener = (IResponseListener) newTag[1];
			response.setTag(tag);
			// Delivery needs a non-null listener other than App itself whose isValidate returns
			// true; in any other case the response is logged and dropped.
			if (!(originalListener instanceof App)
					&& originalListener != null
					&& originalListener instanceof Object
					&& originalListener.isValidate()) {
				// 由原始的listener来处理后续事物
				if (!response.isError()) {
					originalListener.onSuccess(response);
				} else {
					originalListener.onError(response);
				}
			} else {
				// 原始监听器无效或是App自己时，直接把结果丢弃掉
				Logger.d("out!");
			}
		}
	}

	// 注册Activity
	public void registerActivity(int id, Class<? extends Activity> clz) {
		// Registering an id that is already present replaces the earlier class.
		registeredActivities.put(id, clz);
	}
	
	// 注销Activity
	public void unregisterActivity(int id) {
		registeredActivities.remove(id);
	}

	public static App getInstance() {
		return theInstance;
	}

	@Override
	public void onError(Response response) {
		handleResponse(response);
	}

	@Override
	public void onSuccess(Response response) {
		handleResponse(response);
	}

	private void handleResponse(Response response) {
		// Posting instead of calling directly moves delivery onto the handler's thread; what is
		// always 0 and is never read.
		Message msg = new Message();
		msg.what = 0;
		msg.obj = response;
		handler.sendMessage(msg);
	}

	public void destory() {

		release();
	}

	public void release() {
		// Finishes every tracked activity and then empties the stack; the stack is not changed
		// during the loop, and finish does not destroy the activity at once, so later
		// onActivityDestroy removals find nothing.
		for (Activity a : activityHandle) {
			a.finish();
		}
		activityHandle.removeAllElements();
	}

	public Context getCurrentActivity() {
		return currentActivity;
	}

	public HashMap<String, Object> getAppArgsMap() {
		return appArgsMap;
	}

	@Override
	public boolean isValidate() {
		// Always true, though processResponse never delivers a response to App itself.
		return true;
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		release();

	}

	public static final int ACTIVITY_ID_UPDATE_SAME = 0;
	public static final int ACTIVITY_ID_BASE = 1000;

	public static final String mConnect = "runService";

	public String getLocalMacAddress() {
		WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		// getMacAddress may return null on some devices, which is returned as is; the colons
		// are stripped, so "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff".
		String macAddress = info.getMacAddress() == null ? null : info.getMacAddress().replaceAll(":", "");
		com.brarivio.palm.utils.Logger.e("IpAddress", "WifiPreference IpAddress:"
				+ macAddress);
		return macAddress;
	}

	public int getScreanWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager mWm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Fills dm from the default display; the width depends on the orientation at call time.
		mWm.getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	public int getScreanHeight() {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager mWm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		mWm.getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}

	/**
	 * 返回当前程序版本名
	 */
	public String getVersionName() {
		// Kept as the result when the package lookup throws.
		String versionName = "1.0.0";
		try {
			// ---get the package info---
			PackageManager pm = getPackageManager();
			PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
			versionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * 取渠道号
	 * */
	public String getAppChannel() {
		String result = "0";
		try {
			PackageManager pm = getPackageManager();
			ApplicationInfo appInfo = pm.getApplicationInfo(getPackageName(),
					PackageManager.GET_META_DATA);
			// If the manifest has no meta-data or no appChannel entry, "0" is returned.
			Object channel = appInfo.metaData.get("appChannel");
			// toString turns a numeric meta-data value into text, e.g. 1001 becomes "1001"; a
			// missing entry throws and the empty catch keeps the default.
			result = channel.toString();
		} catch (Exception e) {

		}
		return result;
	}
	
	/**
	 * 获取在设备上生成的deviceAppId
	 */
	public String getDeviceAppId(){
		String deviceAppId = (String) SharePreferenceUtil.getAttributeByKey(this, "brarivio_services_deviceid_sp", KeyConstant.deviceAppId,0); 
		// Generated only when nothing is stored: a random UUID string is saved, so later calls
		// return the same id until the preference is removed.
		if(CheckUtil.isEmpty(deviceAppId)){
			deviceAppId = UUID.randomUUID().toString();
			SharePreferenceUtil.saveOrUpdateAttribute(this, "brarivio_services_deviceid_sp", KeyConstant.deviceAppId, deviceAppId);
		}
		
		return deviceAppId;
	}

}
