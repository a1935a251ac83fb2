/*
 * Runs a full-screen camera for taking one claim photo or a sequence of them, each described by an
 * Image from the intent, with an optional semi-transparent overlay loaded from that photo type's
 * image URL. onCreateContent resolves the photo type, starts location updates or asks the user to
 * enable location, and opens the back camera. The surface callback posts PREVIEW to start the
 * preview. A shutter tap autofocuses; the autofocus callback takes the picture, and the picture
 * callback decodes a scaled, rotated bitmap and posts TAKEPICTUREPREVIEW to replace the live view
 * with it. Retake, continue, complete and back go through saveOrDropImage, which hands the JPEG
 * bytes or album path to a save command whose result arrives in onSuccess.
 */
package com.brarivio.palm.selfclaims;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.hardware.Camera;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brarivio.palm.App;
import com.brarivio.palm.R;
import com.brarivio.palm.bean.Image;
import com.brarivio.palm.constant.CommandID;
import com.brarivio.palm.controller.impl.LandfBaseActivity;
import com.brarivio.palm.listener.ICustomDialogListener;
import com.brarivio.palm.service.GpsService;
import com.brarivio.palm.util.FinalBitmapUtil;
import com.brarivio.palm.utils.CheckUtil;
import com.brarivio.palm.utils.Logger;
import com.brarivio.palm.utils.SharePreferenceUtil;
import com.brarivio.palm.view.CustomDialog;

import framework.bean.Request;
import framework.bean.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description:自定义照片相机界面
 */

@SuppressLint("NewApi")
public class TakePictureActivity extends LandfBaseActivity {
	/**
	 * Image loader for the overlay; created by initImageUtil and again lazily by setImage if still
	 * null.
	 */
	private FinalBitmapUtil finalBitmap;
	private SurfaceView mSurfaceView;
	private AlertDialog.Builder builder;
	private Button mCameraButton;
	private ImageView mFlashButton;// 闪光灯模式
	private TextView mDropCamerButton; // 重照按钮
	private TextView mCompleteCameraButton;// 完成拍照按钮
	
	private TextView mContinueCameraButton;// 继续拍照按钮
	private TextView albumsTextView;// 相册入口
	
	 
	private Camera mCamera;
	private ImageView mImagePreview;
	private ProgressBar mProgressBar;
	private Camera.Parameters mParameters;
	/**
	 * Gate for openCamera: only while true does it attach the surface and open a camera. A
	 * successful open sets it false; stopPreview and onStop set it true again so the next resume
	 * reopens.
	 */
	private boolean mIsPreview = true;
	/**
	 * Blocks a second capture while one is running: the shutter click clears it, and
	 * saveOrDropImage, resetCapture, setFrontMode and onStop set it back to true.
	 */
	private boolean mCanTakePic = true;
	/**
	 * "0" means the back camera and "1" the front one; setFrontMode flips it, and surfaceCreated
	 * applies parameters to the camera only in the "0" case.
	 */
	private String mFrontMode = "0";
	private TextView take_picture_back;
	/**
	 * Index into auto, on and off (0, 1, 2); setFlashMode reduces it modulo 3, so each flash tap
	 * cycles 0 to 1 to 2 and back to 0.
	 */
	private int mFlashMode = 0;
	private ViewsOnClickListener mListener = null;
	/**
	 * The result currently shown, from the camera or the album; non-null means an unsaved result
	 * exists, which the back handlers check before offering to save.
	 */
	private Bitmap previewBitmap = null;
	/**
	 * Passed unchanged to storeImage, so it keeps the full-size JPEG even though only a scaled
	 * copy is displayed.
	 */
	private byte[] datacamera;//拍照之后的data数据

	/**
	 * Handler message that switches the screen from live preview to the captured result.
	 */
	private final static int TAKEPICTUREPREVIEW = 1; // 显示拍照结果
	/**
	 * Handler message that starts the camera preview.
	 */
	private final static int PREVIEW = 2; // 预览

	private String mToken; // TOKEN
	/**
	 * Sent with every save request; comes from the intent, or from shared preferences when that
	 * extra is empty.
	 */
	private String reportId="";// 配置项：ID
	private TextView take_picture_type;
	private ImageView take_picutre_close_zhezaoimg;
	/**
	 * Callback objects are created once and reused for every surface, focus, shutter and picture
	 * event.
	 */
	private SurfaceCallback mSurfaceCallback = new SurfaceCallback();
	private TakePictureCallback mTakePictureCallback = new TakePictureCallback();
	private AutoFocusCallback mAutoFocusCallback = new AutoFocusCallback();
	private ShutterCallback mShutterCallback = new ShutterCallback();
	/**
	 * Set by onSuccess after a save; exitPhotoActivity returns RESULT_OK only when this is true.
	 */
	private boolean isSavePicture = false;
	private Image photoType;//当前拍照的照片类型
	private ArrayList<Image> unTakePictureImgs;//未拍摄的照片 
	/**
	 * Index into unTakePictureImgs of the photo being taken; starts at 0 and only the continue
	 * button advances it.
	 */
	private int nextImg=0;
	
	private RelativeLayout zhezaoimg_rlayout;
	private ImageView take_picture_zhezaoimg;
	/**
	 * Alpha applied to the overlay background, on the 0 to 255 scale of Drawable.setAlpha.
	 */
	private int zheZaoAlpha = 70;
	/**
	 * Marks that the user chose to leave; onSuccess finishes the activity after the save only when
	 * it is set.
	 */
	private boolean isReturn = false;
	public static final String PHOTOTYPEARG = "photoTypeArg";
	public static final String TAKE_PHOTOLIST_ARG = "TAKE_PHOTOLIST_ARG";
	public static final String TAKE_REPORTID_ARG="TAKE_REPORTID_ARG";
	/**
	 * Request code for the system location settings screen; onActivityResult rechecks the
	 * providers when it returns.
	 */
	public final static int openGpsRequestCode = 400;
	/**
	 * Defaults are replaced from the display metrics in onCreateContent.
	 */
	private int screenWidth=768;//屏幕宽度
	private int screenHeight=1024;//屏幕高度
	/**打开相册**/
	private static final int SHOW_PHOTOS_LIST_ALBUM=50;
	/**
	 * Forwarded to the saver; set true only when the shutter fallback reopened the back camera.
	 */
	private boolean mIsRotate = false;//用于判断是否是否旋转图片
	private String albumImgPath;
	/**
	 * Selects whether the saver uses albumImgPath or datacamera; set by an album result, cleared
	 * by the shutter and retake buttons.
	 */
	private boolean isFromAlBum=false;
	
	/**
	 * Runs the screen changes on the main looper: the picture callback and onActivityResult post
	 * TAKEPICTUREPREVIEW, and surfaceCreated posts PREVIEW.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case TAKEPICTUREPREVIEW:
				// The camera is released here, so retake and continue must reopen it through
				// resetCapture before shooting again.
				stopPreview();
				take_picture_zhezaoimg.setVisibility(View.GONE);
				mProgressBar.setVisibility(View.GONE);
				mSurfaceView.setVisibility(View.GONE);
				mImagePreview.setImageBitmap(previewBitmap);
				mImagePreview.setVisibility(View.VISIBLE);
				mFlashButton.setVisibility(View.GONE);
				albumsTextView.setVisibility(View.GONE);
				mCameraButton.setVisibility(View.INVISIBLE);
				mDropCamerButton.setVisibility(View.VISIBLE);
				mContinueCameraButton.setVisibility(View.VISIBLE);
				// On the last photo of a batch, only complete is offered, so continue can never
				// advance nextImg past the end of the list. For a list of 3, index 2 shows
				// complete and hides continue. With no list (or an empty one), both buttons are shown.
				if(!CheckUtil.isEmpty(unTakePictureImgs)) {
					if(nextImg == unTakePictureImgs.size()-1) {
						mCompleteCameraButton.setVisibility( View.VISIBLE);
						mContinueCameraButton.setVisibility(View.INVISIBLE);
					} else {
						mCompleteCameraButton.setVisibility( View.INVISIBLE);
						mContinueCameraButton.setVisibility(View.VISIBLE);
					}
				}else {
					mCompleteCameraButton.setVisibility( View.VISIBLE);
					mContinueCameraButton.setVisibility(View.VISIBLE);
				}
				break;
			case PREVIEW:
				startPreview();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Passed to takePicture; it does no work at the moment of capture.
	 */
	private final class ShutterCallback implements Camera.ShutterCallback {

		@Override
		public void onShutter() {
		}

	}

	/**
	 * Second step of a capture, run after autofocus whether or not focus succeeded: on newer API
	 * levels it reapplies parameters so picture size and previewSizewidth/Height are current, then
	 * takes the picture, with mTakePictureCallback receiving the JPEG.
	 */
	private final class AutoFocusCallback implements Camera.AutoFocusCallback {
		public void onAutoFocus(boolean focused, Camera camera) {
			if (mCamera != null) {

				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
					mParameters = mCamera.getParameters();
					setParameters(mParameters);
					mCamera.setParameters(mParameters);
				}

				mCamera.takePicture(mShutterCallback, null, mTakePictureCallback);
			}
		}
	}

	/**
	 * Orders sizes by width only, ascending; sizes of equal width compare equal whatever their
	 * height, and Collections.sort keeps such sizes in their original order because it is stable.
	 */
	public class CameraSizeComparator implements Comparator<Camera.Size> {
		public int compare(Camera.Size lhs, Camera.Size rhs) {
			if (lhs.width == rhs.width) {
				return 0;
			} else if (lhs.width > rhs.width) {
				return 1;
			} else {
				return -1;
			}
		}

	}

	public void uploadPhotoComplete() {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("token", mToken);
	}

	/**
	 * Once the surface exists, applies parameters (set on the camera only for the back camera),
	 * binds the preview display, then posts PREVIEW so startPreview runs from the handler.
	 */
	private class SurfaceCallback implements SurfaceHolder.Callback {
		public void surfaceCreated(SurfaceHolder holder) {

			Logger.d("surfaceCreated");
			try {
				if (mCamera != null) {

					mParameters = mCamera.getParameters();
					setParameters(mParameters);
					if ("0".equals(mFrontMode)) {
						mCamera.setParameters(mParameters);
					}
					mCamera.setPreviewDisplay(mSurfaceView.getHolder());

				}

				// Posted even when mCamera is null, in which case startPreview opens the default
				// camera itself.
				handler.sendEmptyMessage(PREVIEW);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		}

		public void surfaceDestroyed(SurfaceHolder holder) {

		}
	}

	/**
	 * Opens the default camera if none is held, orients the preview for the current display
	 * rotation and starts it; exceptions are only printed, so a failure leaves the preview off.
	 */
	private void startPreview() {
		try {
			if (mCamera == null) {
				Logger.d("startPreview Camera open");
				mCamera = Camera.open();
			}
			 int result = getDisplayOrientation();
			 mCamera.setDisplayOrientation(result);
			mCamera.startPreview();
			// The overlay is hidden while a result is shown, so it is made visible again with the
			// live preview.
			take_picture_zhezaoimg.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Stops and releases the held camera, nulls mCamera and then also calls
	 * CameraManager.releaseCamera; resetting mIsPreview lets the next openCamera call open a
	 * camera again.
	 */
	private void stopPreview() {
		Logger.d("stopPreview");
		try {
			if (mCamera != null) {
				mCamera.setPreviewCallback(null);
				mCamera.stopPreview();
				mCamera.release();
				mIsPreview = true;
				mCamera = null;
			}
			CameraManager.releaseCamera();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Receives the JPEG from takePicture; an empty buffer returns early, which leaves controls
	 * disabled and the progress bar shown.
	 */
	private class TakePictureCallback implements Camera.PictureCallback {

		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			datacamera = data;
			if(CheckUtil.isEmpty(datacamera)) {
				return;
			}
			BitmapFactory.Options opts = BitmapUtil.getOptions(datacamera, previewSizeHeight, previewSizewidth);
			// Sample size is integer division of the JPEG width by the chosen picture width: for
			// example 3264 / 1632 gives 2, decoding at half size, and equal widths give 1.
			opts.inSampleSize = opts.outWidth
					/ previewSizewidth;
			opts.outWidth = previewSizewidth;
			opts.outHeight = previewSizeHeight;
			opts.inPurgeable = true;
			opts.inInputShareable = true;
			opts.inJustDecodeBounds = false;
			Bitmap newBitmap = BitmapFactory.decodeByteArray(datacamera, 0,
					datacamera.length, opts);
			// The displayed result is the bitmap rotated by 90 degrees; newBitmap is released just
			// after the message is posted.
			previewBitmap = BitmapUtil.rotateImg(newBitmap, 90);
			handler.sendEmptyMessage(TAKEPICTUREPREVIEW);
			BitmapUtil.releaseBitmap(newBitmap);
		// Re-enables the controls that the shutter click disabled.
		setOtherViewState(true);	
		}
	}

	@Override
	public void onActivityDestroy() {
	}

	@Override
	public void onActivityResume() {

	}

	/**
	 * Parses the response tag as a command id; for a finished save it marks isSavePicture and, if
	 * the user chose to leave, exits with RESULT_OK.
	 */
	public void onSuccess(Response response) {
		super.onSuccess(response);
		hideProgress();
		int nCommandID = Integer.parseInt(response.getTag().toString());
		switch (nCommandID) {
			case CommandID.SELFCLAIMS_SAVE_PICTURE:// 图片保存完成
				isSavePicture  = true;
				Toast.makeText(getApplicationContext(), "图片保存成功", Toast.LENGTH_SHORT).show();
				if(isReturn) {
					exitPhotoActivity();
				}	
				break;
		}
	}

	/**
	 * Finishes the activity; RESULT_OK is set only after at least one successful save, otherwise
	 * the caller gets the default result.
	 */
	private void exitPhotoActivity() {
		Intent intent = new Intent();
		if(isSavePicture) {
			setResult(RESULT_OK, intent);
		}
		finish();
	}

	public void onError(Response response) {
		super.onError(response);
		int nCommandID = Integer.parseInt(response.getTag().toString());
	}

	/**
	 * Only shows a toast naming the new orientation, landscape or portrait; the camera is not
	 * reconfigured here.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		int orientation = newConfig.orientation;
		if(orientation == Configuration.ORIENTATION_LANDSCAPE){
		    Toast.makeText(this,"屏幕设置为：横屏",Toast.LENGTH_LONG).show();
		}else {
		    Toast.makeText(this,"屏幕设置为：竖屏",Toast.LENGTH_LONG).show();
		  }
	}
	  /** 
	   * @Description: 开启照相
	   */
	    public void openCamera() {
	    	// 如果进度条正在旋转，说明摄像头没开启成功。把进度条关了
			if (mProgressBar != null && mProgressBar.isShown()) {
				mProgressBar.setVisibility(View.INVISIBLE);
			}

			// Only while mIsPreview is true: fixes the surface to the window size, registers the
			// surface callback, opens the back camera (through CameraManager on FROYO and
			// earlier), binds it, applies parameters and flash. Any failure shows a device-fault
			// dialog whose button leaves the activity.
			if (mIsPreview) {
				int windowW = getWindowManager().getDefaultDisplay().getWidth();
				int windowH = getWindowManager().getDefaultDisplay().getHeight();
				mSurfaceView.getHolder().setFixedSize(windowW, windowH);
				mSurfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
				mSurfaceView.getHolder().addCallback(mSurfaceCallback);
				try { // 某些机器获取不到摄像头
					if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
						mCamera = CameraManager.getCamera();
						mParameters = mCamera.getParameters();
					} else {// 2.3
						mCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
						mParameters = mCamera.getParameters();
					}
					// 3.摄像头定义
					try {
						mCamera.setPreviewDisplay(mSurfaceView.getHolder());
					} catch (IOException e) {
						e.printStackTrace();
					}
					// Parameters are read again after binding the surface, so setParameters starts
					// from the camera's current values.
					mParameters = mCamera.getParameters();
					if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
						setParameters(mParameters);
						mCamera.setParameters(mParameters);
					}

					// Must follow opening the camera, because applying the flash mode reads and
					// writes mCamera and mParameters.
					setFlashMode(true);
					mIsPreview = false;
				} catch (Exception e) {
					e.printStackTrace();
					new AlertDialog.Builder(TakePictureActivity.this).setTitle("提示").setMessage("设备故障，请退出拍照重新进入或重启机器！")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									exitPhotoActivity();
								}

							}).show();
				}
			}
	    }
	    
		/**
		 * onPause releases the camera, so returning to the activity reopens it here.
		 */
		@Override
		protected void onResume() {
			super.onResume();
			if(mCamera == null) {
				openCamera();
			}
			
		}
		@Override
		protected void onPause() {
			super.onPause();
			stopPreview();
		}
		/**
		 * If a capture was in progress (progress bar shown), capture and controls are re-enabled
		 * so the screen is usable after returning.
		 */
		@Override
		protected void onStop() {
			super.onStop();
			stopPreview();
			mIsPreview = true;
			if (mProgressBar != null && mProgressBar.isShown()) {
				mCanTakePic = true;
				setOtherViewState(true);
				mProgressBar.setVisibility(View.INVISIBLE);
			}
		}
		/**
		 * Stops location updates if startLocationService ran.
		 */
		@Override
		protected void onDestroy() {
			super.onDestroy();
			stopPreview();
			if(locationService != null) {
				locationService.stopReceivingLocationUpdates();
			}
		}
		
		/**
		 * With an unsaved result, asks whether to save or just leave; save sets isReturn so
		 * onSuccess finishes after the save completes.
		 */
		@Override
		public void onBackPressed() {
			if(previewBitmap != null) {
				
				CustomDialog customDialog = new CustomDialog(TakePictureActivity.this,
						R.style.alert_dialog, CustomDialog.DialogType.TYPE_TWO, new ICustomDialogListener() {

							@Override
							public void onDialogBtTwo() {// 保存
								isReturn = true;
								saveOrDropImage(true, true,true);
							}

							@Override
							public void onDialogBtOne() {// 返回
								isReturn = true;
								exitPhotoActivity();
							}
						});// 创建自定义对话框
				customDialog.setBtString("返回", "保存");
				customDialog.setContent(getResources().getString(R.string.save_picture));
				customDialog.show();
			}else {
				exitPhotoActivity();
			}
		}

	@Override
	public void onCreateContent(Bundle savedInstanceState) {
		setContentView(R.layout.take_picture);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		final Intent intent = getIntent();

		// A list of photo types takes precedence: its first entry replaces the single type.
		photoType = (Image) intent.getSerializableExtra(PHOTOTYPEARG);
		unTakePictureImgs = (ArrayList<Image>)intent.getSerializableExtra(TAKE_PHOTOLIST_ARG);
		// Screen height divided by width; setParameters matches camera sizes against it, so it
		// must be set before openCamera.
		previewRate = getScreenRate(this);
		if(!CheckUtil.isEmpty(unTakePictureImgs)) {
			photoType = unTakePictureImgs.get(nextImg);
		}
		// initView reads the title and image URL of photoType, so a missing type stops the
		// activity here.
		if (photoType == null) {
			throw new RuntimeException("photo type is null");
		}
		initImageUtil();
		reportId = intent.getStringExtra(TAKE_REPORTID_ARG);
		if(CheckUtil.isEmpty(reportId)) {
			// Fallback report id from shared preferences, passing 0 as the default argument.
			reportId =(String) SharePreferenceUtil.getAttributeByKey(this, "brarivio_services_system_sp", "selfclaims_reportid", 0);
		}
		initView();

		// Location starts only when both providers are enabled; otherwise the user is asked to
		// open location settings.
		if (isOPen(this)) {
			// 开启定位
			startLocationService();
		} else {
			openGps();
		}
		DisplayMetrics dm = new DisplayMetrics(); 
		getWindowManager().getDefaultDisplay().getMetrics(dm); 
		screenWidth = dm.widthPixels; 
		screenHeight = dm.heightPixels; 
		// Called last, after the views it touches and previewRate are ready.
		openCamera();
	}

	/**
	 * Returns true only when both the GPS and network providers are enabled; if either is off, the
	 * result is false.
	 */
	private final boolean isOPen(final Context context) {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		if (gps && network) {
			return true;
		}
		return false;
	}

	/**
	 * @Description: 打开GPS
	 */
	private void openGps() {
		// "Allow" opens the system location settings with openGpsRequestCode; "cancel" does
		// nothing, so shooting continues without location updates.
		CustomDialog customDialog = new CustomDialog(TakePictureActivity.this,
				R.style.alert_dialog, CustomDialog.DialogType.TYPE_TWO, new ICustomDialogListener() {

					@Override
					public void onDialogBtTwo() {// 允许
						Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						startActivityForResult(intent, openGpsRequestCode);
					}

					@Override
					public void onDialogBtOne() {// 取消
					}
				});// 创建自定义对话框
		customDialog.setBtString("取消", "允许");
		customDialog.setContent(getResources().getString(R.string.OpenGPS));
		customDialog.show();

	}
	
	/**
	 * Maps the EXIF orientation tag to clockwise degrees 90, 180 or 270; an empty path, any other
	 * tag value such as a flip, or a read error gives 0.
	 */
	public int readPictureDegree(String path) {
		if (TextUtils.isEmpty(path))
			return 0;
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return degree;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case SHOW_PHOTOS_LIST_ALBUM:
			if(resultCode == RESULT_OK) {
				// The album screen returns the chosen file under the "filePath" extra.
				albumImgPath = data.getExtras().getString("filePath");
				if (!CheckUtil.isEmpty(albumImgPath)) {
					Message msg = new Message();
					msg.what = TAKEPICTUREPREVIEW;
					isFromAlBum = true;
					Bitmap newBitmap = null;
					// Decoded near the picture size, then turned by the EXIF angle: ROTATE_90
					// gives a 90-degree copy and the decoded original is released, while 0 uses
					// the decoded bitmap as is.
					newBitmap = BitmapUtil.optimizeBitmap(albumImgPath, previewSizewidth, previewSizeHeight);
					int readPictureDegree = readPictureDegree(albumImgPath);
					if(readPictureDegree != 0) {
						previewBitmap = BitmapUtil.rotateImg(newBitmap, readPictureDegree);
						BitmapUtil.releaseBitmap(newBitmap);
					}else {
						previewBitmap = newBitmap;
					}
					// Shows the album image through the same path as a camera result.
					handler.sendMessage(msg);
					setOtherViewState(true);
				}

			}
			
			break;
		case openGpsRequestCode:// 从定位设置返回，已打开则开启定位
			if (isOPen(this)) {
				startLocationService();
			}
			break;
		}
	}
	
	/**
	 * @Title: startLocationService
	 * @Description: 开启定位
	 */
	private void startLocationService() {
		// The shared GpsService is initialised with this activity before updates start; onDestroy
		// stops it.
		locationService = GpsService.getInstance();
		locationService.init(TakePictureActivity.this);
		locationService.startReceivingLocationUpdates();
	}

	/**
	 * @Title: initView
	 * @Description: 初始化控件变量
	 */
	private void initView() {
		// Looks up all controls, wires them to one shared listener and sets the title and overlay
		// from photoType, so photoType must already be set.
		mListener = new ViewsOnClickListener();
		mProgressBar = (ProgressBar) findViewById(R.id.take_picture_progressbar);
		mSurfaceView = (SurfaceView) findViewById(R.id.take_picture_view);
		mSurfaceView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					if (mCamera != null) {
						// Tapping the preview only autofocuses and shows a toast on success; no
						// picture is taken.
						mIsPreview = true;
						mCamera.autoFocus(new Camera.AutoFocusCallback() {

							@Override
							public void onAutoFocus(boolean success, Camera camera) {
								if (success) {
									Toast.makeText(getApplication(), "自动对焦成功", Toast.LENGTH_SHORT).show();
								}
							}
						});
						mIsRotate = false;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		mImagePreview = (ImageView) findViewById(R.id.take_picture_preview);
		mCameraButton = (Button) findViewById(R.id.take_picture_camera);
		mCameraButton.setOnClickListener(mListener);
		take_picutre_close_zhezaoimg = (ImageView) findViewById(R.id.take_picutre_close_zhezaoimg);		
		
		take_picutre_close_zhezaoimg.setOnClickListener(mListener);
		mDropCamerButton = (TextView) findViewById(R.id.take_picture_drop);
		mDropCamerButton.setOnClickListener(mListener);
		mCompleteCameraButton = (TextView)findViewById(R.id.take_picture_complete);
		 mCompleteCameraButton.setOnClickListener(mListener);
		 mContinueCameraButton = (TextView)findViewById(R.id.take_picture_continue);
		 albumsTextView = (TextView)findViewById(R.id.take_picture_albums);
		 albumsTextView.setOnClickListener(mListener);
		 take_picture_back = (TextView)findViewById(R.id.take_picture_back);
		 mContinueCameraButton.setOnClickListener(mListener);
		 mFlashButton = (ImageView) findViewById(R.id.take_picture_flash);
		mFlashButton.setOnClickListener(mListener);
		take_picture_back.setOnClickListener(mListener);
		mFlashButton.setOnClickListener(mListener);
		take_picture_type = (TextView) findViewById(R.id.tv_take_picture_child_type);
		take_picture_type.setText(photoType.getTitle());
	
		// The flash choice persists across sessions; 2 (off) is used when nothing is stored.
		mFlashMode = (Integer) SharePreferenceUtil.getAttributeByKey(this, "brarivio_services_system_sp","FLASH_MODE",2);
		// false updates only the icon, because the camera may not be open yet.
		setFlashMode(false);
		zhezaoimg_rlayout=(RelativeLayout)findViewById(R.id.take_picture_zhezaoimg_layout);
		take_picture_zhezaoimg = (ImageView)findViewById(R.id.take_picture_zhezaoimg);
		//设置蒙板图片透明度
		take_picture_zhezaoimg.getBackground().setAlpha(zheZaoAlpha);
		// The overlay is shown only when the photo type has an image URL.
		String imgUrl = photoType.getImgUrl();
		if(!CheckUtil.isEmpty(imgUrl)) { 
			zhezaoimg_rlayout.setVisibility(View.VISIBLE);
			setImage(take_picture_zhezaoimg, imgUrl);
		}else {
			zhezaoimg_rlayout.setVisibility(View.GONE);
		}
		// The overlay toggle is only offered when a list of photos was passed.
		if(CheckUtil.isEmpty(unTakePictureImgs)) {
			take_picutre_close_zhezaoimg.setVisibility(View.GONE);
		}
	}

	/**
	 * @Description: 设置闪光灯模式，isSetParameter 为 true 时保存并应用到相机
	 */
	private void setFlashMode(boolean isSetParameter) {
		// For example, after taps from 2 the value 3 becomes 0 and auto is selected again.
		mFlashMode = mFlashMode % 3;
		String flashModeName = Camera.Parameters.FLASH_MODE_AUTO;
		switch (mFlashMode) {
		case 0:
			mFlashButton.setImageResource(R.drawable.flash_auto);
			flashModeName = Camera.Parameters.FLASH_MODE_AUTO;
			break;
		case 1:
			mFlashButton.setImageResource(R.drawable.flash_open);
			flashModeName = Camera.Parameters.FLASH_MODE_ON;
			break;
		case 2:
			mFlashButton.setImageResource(R.drawable.flash_close);
			flashModeName = Camera.Parameters.FLASH_MODE_OFF;
			break;
		}
		// Only when true is the mode saved to preferences and applied; an unsupported mode leaves
		// the camera's previous flash setting, and a failure to apply shows a toast.
		if(isSetParameter) {
			SharePreferenceUtil.saveOrUpdateAttribute(this, "brarivio_services_system_sp", "FLASH_MODE", mFlashMode);
			List<String> modeName = mCamera.getParameters().getSupportedFlashModes();
			if (modeName != null && modeName.contains(flashModeName)) {
				mParameters.setFlashMode(flashModeName);
			}
			try {
				setParameters(mParameters);
				mCamera.setParameters(mParameters);

			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(TakePictureActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * @Description: 设置前置模式
	 */
	public void setFrontMode() {
		// Switches between back and front cameras when more than one exists: releases the current
		// one, opens the other (on FROYO and earlier through CameraManager with "camera-id" 2 for
		// front and 1 for back), toggles mFrontMode, rebinds the surface and restarts the preview.
		if (Camera.getNumberOfCameras() > 1) {
			stopPreview();

			CameraManager.releaseCamera();
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
				mCamera = CameraManager.getCamera();
				mParameters = mCamera.getParameters();
				if ("0".equals(mFrontMode)) {
					mFrontMode = "1";
					mParameters.set("camera-id", 2);
				} else {
					mFrontMode = "0";
					mParameters.set("camera-id", 1);
				}
				mCamera.setParameters(mParameters);
			} else {
				if ("0".equals(mFrontMode)) {
					mCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
					mFrontMode = "1";
					mParameters = mCamera.getParameters();
					setParameters(mParameters);
					mCamera.setParameters(mParameters);
				} else {
					mCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
					mFrontMode = "0";
					mParameters = mCamera.getParameters();
					setParameters(mParameters);
					mCamera.setParameters(mParameters);
				}
			}
			mIsPreview = false;
			try {
				mCamera.setPreviewDisplay(mSurfaceView.getHolder());
			} catch (IOException e) {
				e.printStackTrace();
			}
			startPreview();
			mCanTakePic = true;
		} else {
			Toast.makeText(TakePictureActivity.this, "没有前置摄像头", Toast.LENGTH_SHORT).show();
		}
	}
	
	public void setParameters(Camera.Parameters mParameters) {
		// Newer API levels take the first supported fps range; older ones take the lowest
		// supported frame rate.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {// 2.3及以上
			List<int[]> list = mParameters.getSupportedPreviewFpsRange();
			mParameters.setPreviewFpsRange(list.get(0)[0], list.get(0)[1]);
			mParameters.setPictureFormat(ImageFormat.JPEG);
			getPreviewSize(mParameters);
			getPictureSize(mParameters);
		} else {// 2.3以下
			List<Integer> list = mParameters.getSupportedPreviewFrameRates();
			int min = Collections.min(list);
			mParameters.setPreviewFrameRate(min);
			mParameters.setPictureFormat(ImageFormat.JPEG);
		}
		// Picture and preview sizes are both chosen to match the screen ratio with a width at
		// least the app's screen width.
		Camera.Size pictureSize = getPropPictureSize(mParameters.getSupportedPictureSizes(), previewRate,  App.getInstance().getScreanWidth());
		mParameters.setPictureSize(pictureSize.width, pictureSize.height);
		Camera.Size previewSize = getPropPreviewSize(mParameters.getSupportedPreviewSizes(), previewRate,  App.getInstance().getScreanWidth());
		mParameters.setPreviewSize(previewSize.width, previewSize.height);
		// These fields hold the chosen picture size, which the picture callback uses for decoding
		// and storeImage sends to the saver.
		previewSizewidth = pictureSize.width;
		previewSizeHeight = pictureSize.height;
		mParameters.setJpegQuality(100);
	}

	/**
	 * @Description: 重置拍照
	 */
	public void resetCapture() {
		// Reopens camera 0 after a result was shown: releases, opens, binds the surface,
		// configures, starts the preview, reapplies flash and re-enables capture. Retake and
		// continue depend on it because the TAKEPICTUREPREVIEW handler released the camera.
		stopPreview();
		CameraManager.releaseCamera();
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
			mCamera = CameraManager.getCamera();
		} else {
			mCamera = Camera.open(0);
		}
		mIsPreview = false;
		try {
			mCamera.setPreviewDisplay(mSurfaceView.getHolder());
		} catch (IOException e) {
			e.printStackTrace();
		}
		mParameters = mCamera.getParameters();

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
			setParameters(mParameters);
			mCamera.setParameters(mParameters);
		}
		startPreview();

		setFlashMode(true);
		mCanTakePic = true;
		mCameraButton.setEnabled(true);

	}

	/**
	 * @Description: 根据屏幕旋转角度计算预览方向
	 */
	private int getDisplayOrientation() {
		// Combines the display rotation with camera 0's mounting angle. Back camera at 90 with
		// rotation 0 gives (90 - 0 + 360) % 360 = 90, and with rotation 90 gives 0. A front camera
		// at 270 with rotation 0 gives 270, then (360 - 270) % 360 = 90 to offset mirroring.
		int rotation = getWindowManager().getDefaultDisplay().getRotation();
		int degree = 0;
		switch (rotation) {
		case Surface.ROTATION_0:
			degree = 0;
			break;
		case Surface.ROTATION_90:
			degree = 90;
			break;
		case Surface.ROTATION_180:
			degree = 180;
			break;
		case Surface.ROTATION_270:
			degree = 270;
			break;
		default:
			break;
		}
		Camera.CameraInfo info = new Camera.CameraInfo();
		// Always reads camera 0's info, whichever camera mFrontMode selects.
		Camera.getCameraInfo(0, info);
		int result;
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			result = (info.orientation + degree) % 360;
			result = (360 - result) % 360;
		} else {
			result = (info.orientation - degree + 360) % 360;
		}
		return result;
	}

	private class ViewsOnClickListener implements View.OnClickListener {
		private int orientation;
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			// Capture: disables controls, shows progress and starts autofocus, whose callback
			// takes the picture. If autofocus throws, the camera is released and reopened and
			// autofocus is tried once more; if reopening fails, a dialog offers to go back.
			case R.id.take_picture_camera:
				Display display = getWindowManager().getDefaultDisplay();
				int width = display.getWidth();
				int height = display.getHeight();
				if (width > height) {
					orientation = 0;
				} else {
					orientation = 1;
				}
				isFromAlBum = false;
				// A new shot replaces any album choice, so the saver uses the camera bytes.
				albumImgPath = null;
				if (mCanTakePic) {
					setOtherViewState(false);
					mProgressBar.setVisibility(View.VISIBLE);
					mFlashButton.setClickable(false);
					mCameraButton.setEnabled(false);
					mCanTakePic = false;
					try {
						Log.i("photo", "step 1");
						mIsPreview = false;
						mCamera.autoFocus(mAutoFocusCallback);
						mIsRotate = false;
					} catch (Exception e) {
						e.printStackTrace();
						Log.i("photo", "step 2");
						try {
							Log.i("photo", "step 3");
							mIsPreview = true;
							stopPreview();// 先释放当前相机，再重新打开
							try {
								if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
									if ("1".equals(mFrontMode)) {
										stopPreview();
										CameraManager.releaseCamera();
										mCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
										try {
											mCamera.setPreviewDisplay(mSurfaceView.getHolder());
										} catch (IOException e1) {
											e.printStackTrace();
										}
										startPreview();
										mCanTakePic = true;
									} else {
										openCamera();
									}
									mProgressBar.setVisibility(View.VISIBLE);
								} else {
									mProgressBar.setVisibility(View.INVISIBLE);
									openCamera();
								}
							} catch (Exception e2) {
								e2.printStackTrace();
								mProgressBar.setVisibility(View.INVISIBLE);
								new AlertDialog.Builder(TakePictureActivity.this).setTitle("提示").setMessage("设备故障，请重启机器或用系统相机拍照做照片导入！")
										.setPositiveButton("确定", new DialogInterface.OnClickListener() {

											@Override
											public void onClick(DialogInterface dialog, int which) {
												back();
											}

										}).show();
							}
							Log.i("photo", "step 4");
							// Second attempt after reopening; mIsRotate is set true only when it
							// was the back camera that was reopened.
							mCamera.autoFocus(mAutoFocusCallback);
							if ("1".equals(mFrontMode)) {
								mIsRotate = false;
							} else {
								mIsRotate = true;
							}

						} catch (Exception e1) {
							e1.printStackTrace();
							mProgressBar.setVisibility(View.INVISIBLE);
							Log.i("photo", "step 5");
							new AlertDialog.Builder(TakePictureActivity.this).setTitle("提示").setMessage("设备故障，请退出拍照重新进入或用系统相机拍照做照片导入或重启机器！")
									.setPositiveButton("确定", new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											TakePictureActivity.this.back();
										}

									}).show();
						}
					}
				}
				break;
			// Retake discards the result without saving, then reopens the camera and clears the
			// shown image.
			case R.id.take_picture_drop:// 重照
				albumsTextView.setVisibility(View.VISIBLE);
				isFromAlBum = false;
				albumImgPath = null;
				saveOrDropImage(false, true,false);
				
				resetCapture();
				mImagePreview.setImageBitmap(null);
				mImagePreview.setImageResource(0);
				BitmapUtil.releaseBitmap(previewBitmap);
				previewBitmap = null;
				break;
			case R.id.take_picture_flash:// 闪光灯
				// setFlashMode reduces the incremented value modulo 3 and applies it to the
				// camera.
				mFlashMode++;
				setFlashMode(true);
				break;
				// Without a result this leaves at once; with one, it offers save, which finishes
				// after onSuccess, or leave without saving.
				case R.id.take_picture_back:// 返回
					if(previewBitmap != null) {
						CustomDialog customDialog = new CustomDialog(TakePictureActivity.this,
								R.style.alert_dialog, CustomDialog.DialogType.TYPE_TWO, new ICustomDialogListener() {

									@Override
									public void onDialogBtTwo() {// 保存
										isReturn = true;
										saveOrDropImage(true, true,true);
									}

									@Override
									public void onDialogBtOne() {// 返回
										exitPhotoActivity();
									}
								});// 创建自定义对话框
						customDialog.setBtString("返回", "保存");
						customDialog.setContent(getResources().getString(R.string.save_picture));
						customDialog.show();
					}else {
						isReturn = true;
						exitPhotoActivity();
					}
					
					break;
				// Saving with isReturn set makes onSuccess finish the activity once the save
				// completes.
				case R.id.take_picture_complete:
					isReturn = true;
					saveOrDropImage(true, true,true);
					mImagePreview.setImageBitmap(null);
					mImagePreview.setImageResource(0);
					BitmapUtil.releaseBitmap(previewBitmap);
					previewBitmap = null;
					
					break;
				// Saves without leaving, moves nextImg to the next photo type, updates title and
				// overlay, then reopens the camera; the handler hides continue on the last index,
				// so a list of 3 stops at index 2.
				case R.id.take_picture_continue://继续拍照
					albumsTextView.setVisibility(View.VISIBLE);
					saveOrDropImage(true, true,false);
					if(!CheckUtil.isEmpty(unTakePictureImgs)) {
						nextImg ++;
						photoType = unTakePictureImgs.get(nextImg); 
						String title = photoType.getTitle();
						take_picture_type.setText(title);
						String imgUrl = photoType.getImgUrl();
						if(!CheckUtil.isEmpty(imgUrl)) { 
							zhezaoimg_rlayout.setVisibility(View.VISIBLE);
							setImage(take_picture_zhezaoimg, imgUrl);
						}else {
							zhezaoimg_rlayout.setVisibility(View.GONE);
						}
					}
					resetCapture();
					mImagePreview.setImageBitmap(null);
					mImagePreview.setImageResource(0);
					BitmapUtil.releaseBitmap(previewBitmap);
					previewBitmap = null;break;
				case R.id.take_picture_albums:// 打开相册
					// The chosen file comes back in onActivityResult under SHOW_PHOTOS_LIST_ALBUM.
					startActivityForResult(new Intent(TakePictureActivity.this, PhotoAlbumListActivity.class), SHOW_PHOTOS_LIST_ALBUM);
					break;
				case R.id.take_picutre_close_zhezaoimg://关闭蒙板
					// Toggles only the overlay image; its layout container stays as set.
					if(take_picture_zhezaoimg.getVisibility() == View.VISIBLE) {
						take_picture_zhezaoimg.setVisibility(View.GONE);
					}else {
						take_picture_zhezaoimg.setVisibility(View.VISIBLE);
					}
					break;
			default:
				break;
			}
		}

	}

	/**
	  * @Description: 设置其他控件是否可用
	  */
	private void setOtherViewState(boolean state) {
		mFlashButton.setEnabled(state);// 闪光灯模式
		take_picture_back.setEnabled(state);
		take_picutre_close_zhezaoimg.setEnabled(state);
		mCameraButton.setEnabled(state);
		mDropCamerButton.setEnabled(state);
		mSurfaceView.setEnabled(state);
		albumsTextView.setEnabled(state);
		
		mFlashButton.setClickable(state);// 闪光灯模式
		take_picture_back.setClickable(state);
		take_picutre_close_zhezaoimg.setClickable(state);
		mCameraButton.setClickable(state);
		mDropCamerButton.setClickable(state);
		mSurfaceView.setClickable(state);
		albumsTextView.setClickable(state);
		
		mFlashButton.setFocusable(state);// 闪光灯模式
		take_picture_back.setFocusable(state);
		take_picutre_close_zhezaoimg.setFocusable(state);
		mCameraButton.setFocusable(state);
		mDropCamerButton.setFocusable(state);
		mSurfaceView.setFocusable(state);
		albumsTextView.setFocusable(state);
	}
	
	/**
	 * Defaults used until setParameters stores the chosen picture size; previewRate stays -1 until
	 * onCreateContent.
	 */
	private int previewSizewidth = 768;
	private int previewSizeHeight = 1024;
	private float previewRate = -1f;

	/**
	 * Height over width in pixels: a 1080 by 1920 portrait screen gives 1.778, which matches a
	 * landscape camera size such as 1920 by 1080 in equalRate.
	 */
	public static float getScreenRate(Context context) {
		Point P = getScreenMetrics(context);
		float H = P.y;
		float W = P.x;
		return H / W;

	}

	public static Point getScreenMetrics(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int w_screen = dm.widthPixels;
		int h_screen = dm.heightPixels;
		return new Point(w_screen, h_screen);
	}

	private CameraSizeComparator sizeComparator = new CameraSizeComparator();

	/**
	 * Sorts the caller's list in place by width and returns the first size whose width is at least
	 * minWidth and whose ratio is within 0.03 of th; if none matches, the narrowest size. Example:
	 * 640x480, 1280x720, 1920x1080 with th 1.778 and minWidth 1080 gives 1280x720. An empty list
	 * throws at list.get(0).
	 */
	public Camera.Size getPropPreviewSize(List<Camera.Size> list, float th, int minWidth) {
		Collections.sort(list, sizeComparator);

		int i = 0;
		for (Camera.Size s : list) {
			if ((s.width >= minWidth) && equalRate(s, th)) {
				break;
			}
			i++;
		}
		if (i == list.size()) {
			i = 0;
		}
		return list.get(i);
	}

	/**
	 * Width over height against the target with tolerance 0.03: 1280x720 (1.778) matches 1.778,
	 * while 1280x768 (1.667) does not.
	 */
	public boolean equalRate(Camera.Size s, float rate) {
		float r = (float) (s.width) / (float) (s.height);
		if (Math.abs(r - rate) <= 0.03) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Same selection rule as getPropPreviewSize, applied to picture sizes.
	 */
	public Camera.Size getPropPictureSize(List<Camera.Size> list, float th, int minWidth) {
		Collections.sort(list, sizeComparator);

		int i = 0;
		for (Camera.Size s : list) {
			if ((s.width >= minWidth) && equalRate(s, th)) {
				break;
			}
			i++;
		}
		if (i == list.size()) {
			i = 0;
		}
		return list.get(i);
	}

	/**
	  * @param isReturn 是否直接返回
	  * @Description:  保存或丢弃
	  */
	private void saveOrDropImage(boolean isSave, boolean isShowInGallery,boolean isReturn) {
		// Re-enables capture, saves when isSave is true, restores the camera controls unless the
		// user is leaving, and always releases and clears previewBitmap.
		mCanTakePic = true;

		if (isSave) {
			storeImage(isReturn);
		}

		// 如果直接返回，就不改变下一步动作
		if (!isReturn) {
			mSurfaceView.setVisibility(View.VISIBLE);
			mImagePreview.setVisibility(View.GONE);
			mFlashButton.setVisibility(View.VISIBLE);
			mCameraButton.setVisibility(View.VISIBLE);
			mDropCamerButton.setVisibility(View.GONE);
			mContinueCameraButton.setVisibility(View.GONE);
			mCompleteCameraButton.setVisibility(View.GONE);
		}

		mFlashButton.setClickable(true);
		mImagePreview.setImageBitmap(null);
		BitmapUtil.releaseBitmap(previewBitmap);
		previewBitmap = null;
	}
	
	/**
	 * @Title: storeImage
	 * @Description: 保存图片
	 */
	private void storeImage(boolean isReturn) {
		// The saver receives either the camera bytes or the album path, selected by isFromAlBum,
		// together with the picture size and report id. The completion is reported in onSuccess
		// under CommandID.SELFCLAIMS_SAVE_PICTURE.
		try {
			HashMap<String, Object> allConditionMap = new HashMap<String, Object>();
			allConditionMap.put("datacamera", datacamera);
			allConditionMap.put("photoType", photoType);
			allConditionMap.put("mIsRotate",mIsRotate);
			allConditionMap.put("isReturn",isReturn);
			allConditionMap.put("reportId",reportId);
			allConditionMap.put("height",previewSizeHeight);
			allConditionMap.put("width",previewSizewidth);
			allConditionMap.put("albumImgPath",albumImgPath);
			allConditionMap.put("isFromAlBum",isFromAlBum);
				// The same command id is used for the request and as the tag that onSuccess
				// switches on.
				go(CommandID.SELFCLAIMS_SAVE_PICTURE, new Request(Integer.valueOf(CommandID.SELFCLAIMS_SAVE_PICTURE), allConditionMap), false, R.string.loading);
				// Asks the VM to collect garbage after the large image data has been handed off.
				System.gc();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
	}

	/**
	 * @Title: initImageUtil
	 * @Description: 图片加载初始化
	 */
	private void initImageUtil() {
		// Uses the application context, so the loader is not tied to this activity.
		finalBitmap = FinalBitmapUtil.create(App.getInstance());
		initDefaultProprity();
	}
	
	/**
	 * @Title: initDefaultProprity
	 * @Description: 初始化图片
	 */
	private void initDefaultProprity() {
		finalBitmap.configBitmapMaxWidth(-1);
		finalBitmap.configBitmapMaxHeight(-1);
		finalBitmap.configLoadingImage(-1);
		finalBitmap.configLoadfailImage(-1);
		// Memory cache of 40 MiB and disk cache of 30 MiB, given in bytes.
		finalBitmap.configMemoryCacheSize(1024 * 1024 * 40);
		finalBitmap.configRecycleImmediately(true);
		finalBitmap.configDiskCacheSize(1024 * 1024 * 30);// 30M
	}
	/**
	  * @Description: 设置图片 
	  */
	protected void setImage(View imageV, String url) {
		// Creates the loader if needed, skips a null URL and resumes the loader before each
		// display.
		if (finalBitmap == null) {
			initImageUtil();
		}
		if (url != null) {
			finalBitmap.onResume();
			finalBitmap.display(imageV, url);
		}
	}
	/**
	 * Null until startLocationService runs, which happens only when location is enabled; onDestroy
	 * checks for that.
	 */
	private GpsService locationService;// 定位服务
}
