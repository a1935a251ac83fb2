/*
 * Lets the user replace their avatar: it shows the current image from the "url" extra, then takes
 * a camera photo or picks a gallery image. A picked image goes to a crop activity when one exists,
 * letting the user choose if several exist; otherwise it is decoded and downsampled here. Every
 * path ends in saveHead, which JPEG-compresses the bitmap, Base64-encodes it and sends it with a
 * fresh sn, its hash and the stored token. onSuccess saves the returned photoUrl to preferences
 * and closes the screen. The request codes tie each started activity to its branch in
 * onActivityResult.
 */
package com.brarivio.palm.activity;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.priraro.common.CryptoUtils;
import com.brarivio.palm.App;
import com.brarivio.palm.R;
import com.brarivio.palm.bean.AccountBean;
import com.brarivio.palm.bean.ChooseAppCropOption;
import com.brarivio.palm.constant.CommandID;
import com.brarivio.palm.constant.KeyConstant;
import com.brarivio.palm.constant.SystemConstant;
import com.brarivio.palm.constant.URLConstant;
import com.brarivio.palm.util.FinalBitmapUtil;
import com.brarivio.palm.utils.CheckUtil;
import com.brarivio.palm.utils.SharePreferenceUtil;

import framework.bean.Request;
import framework.bean.Response;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * 设置头像：拍照或从相册选取（可裁剪），上传后服务器的图片地址记为 photoUrl
 */
public class AccountTakeHeadActivity extends AppBaseFragmentActivity implements View.OnClickListener {

	/**
	 * Request codes for startActivityForResult; onActivityResult switches on them, so they must
	 * stay distinct. TAKE_PHOTO and CROP_PHOTO share one branch because both return the bitmap the
	 * same way.
	 */
	private static final int TAKE_PHOTO = 1;
	private static final int PICK_PHOTO = 2;
	private static final int CROP_PHOTO = 3;
	// 头像边长(px)
	private static final int HEAD_SIZE = 200;

	private ImageView ivHead;
	/**
	 * Current avatar address from the "url" extra; when empty, the layout's own image is left as
	 * is.
	 */
	private String headUrl;

	@Override
	public int setViewId() {
		return R.layout.activity_account_set_head;
	}

	@Override
	public void initData() {
		Bundle bundle = getIntent().getExtras();
		// getExtras() returns null when the intent carries no extras, so this screen must be
		// started with a bundle.
		headUrl = bundle.getString("url");
	}

	@Override
	public void initView() {
		ivHead = (ImageView) findViewById(R.id.iv_account_sethead_image);
		findViewById(R.id.btn_account_sethead_camera).setOnClickListener(this);
		findViewById(R.id.btn_account_sethead_photo).setOnClickListener(this);
		findViewById(R.id.btn_account_sethead_cancle).setOnClickListener(this);

		// The loader runs only for a non-empty address, and the default head drawable covers both
		// the loading and the failed state.
		if (!CheckUtil.isEmpty(headUrl)) {
			FinalBitmapUtil finalBitmap = FinalBitmapUtil.create(App.getInstance());
			finalBitmap.configLoadingImage(R.drawable.head_default);
			finalBitmap.configLoadfailImage(R.drawable.head_default);
			finalBitmap.display(ivHead, headUrl);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_account_sethead_camera:
			// No output file is given, so the camera hands back a small thumbnail bitmap in the
			// "data" extra, which onActivityResult reads.
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PHOTO);
			break;
		case R.id.btn_account_sethead_photo:
			startActivityForResult(new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_PHOTO);
			break;
		case R.id.btn_account_sethead_cancle:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled result or a missing intent ends here, so nothing is uploaded and the screen
		// stays open.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		switch (requestCode) {
		case TAKE_PHOTO:
		case CROP_PHOTO:
			// 相机和裁剪程序都在 "data" 中返回图片
			saveHead((Bitmap) data.getParcelableExtra("data"));
			break;
		case PICK_PHOTO:
			// The picked content Uri goes to doCrop, which either starts a crop (answered later as
			// CROP_PHOTO) or uploads at once.
			doCrop(data.getData());
			break;
		default:
			break;
		}
	}

	/**
	 * 有裁剪程序时交给它裁剪（多个时让用户选择），没有时直接使用所选图片
	 */
	private void doCrop(Uri uri) {
		// Asks for a 1:1 crop scaled to HEAD_SIZE by HEAD_SIZE and returned inline
		// ("return-data"), matching how onActivityResult reads "data". The read grant lets the
		// crop app open the picked Uri.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", HEAD_SIZE);
		intent.putExtra("outputY", HEAD_SIZE);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", true);

		// The number of matching activities picks the path: with zero, the image is decoded here;
		// with one, that app is launched directly; with more, a dialog lists them.
		List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, 0);
		if (list.size() == 0) {
			saveHead(decodeUri(uri));
		} else if (list.size() == 1) {
			ResolveInfo res = list.get(0);
			intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
			startActivityForResult(intent, CROP_PHOTO);
		} else {
			final List<ChooseAppCropOption> options = new ArrayList<ChooseAppCropOption>();
			for (ResolveInfo res : list) {
				ChooseAppCropOption option = new ChooseAppCropOption();
				option.title = res.loadLabel(getPackageManager());
				option.icon = res.loadIcon(getPackageManager());
				// Each option gets its own copy of the intent, so setting one component does not
				// change the others.
				option.appIntent = new Intent(intent);
				option.appIntent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
				options.add(option);
			}
			new AlertDialog.Builder(this).setTitle("选择裁剪程序")
					.setAdapter(new CropOptionAdapter(options), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// which is the tapped row's position, and it is the same index in
							// options because the adapter was built from that list.
							startActivityForResult(options.get(which).appIntent, CROP_PHOTO);
						}
					}).show();
		}
	}

	/** 按头像大小抽样读取所选图片 */
	private Bitmap decodeUri(Uri uri) {
		try {
			// The first pass only reads the size (inJustDecodeBounds). That pass uses up the
			// stream, so it is closed and the Uri is opened again for the real decode.
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			InputStream in = getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			// Sample size is the shorter side divided by HEAD_SIZE, never below 1. For 1200x1600
			// it is 1200/200 = 6. For 150x300 it is 0, which is raised to 1.
			options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / HEAD_SIZE);
			options.inJustDecodeBounds = false;
			in = getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			return bitmap;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 头像上传（UploadFacePhoto，图片以 Base64 提交），服务器回答的地址记为 photoUrl（账户详情、菜单页面从这里显示）
	 */
	private void saveHead(Bitmap bitmap) {
		// Null comes from decodeUri or from a result without a "data" bitmap; no request is sent.
		if (bitmap == null) {
			Toast.makeText(this, "未取得图片！", Toast.LENGTH_SHORT).show();
			return;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The image is compressed to JPEG at quality 90 before encoding.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		// Each upload gets a new random sn, and hashcode is derived from that sn, the method name
		// and the platform id.
		String sn = UUID.randomUUID().toString();
		HashMap<String, Object> params = URLConstant.getParameter();
		params.put("method", SystemConstant.UPLOADFACEPHOTO);
		params.put("sn", sn);
		params.put("hashcode", CryptoUtils.generateSNHash(sn, SystemConstant.UPLOADFACEPHOTO, App.platformId));
		params.put("mode", "json");
		params.put("tokenId", SharePreferenceUtil.getAttributeByKey(getApp(), "brarivio_services_user_sp", KeyConstant.tokenId, 0));
		// NO_WRAP keeps the Base64 text on a single line with no inserted line breaks.
		params.put("facePhoto", Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
		// The GO_UPLOAD_PHOTO tag is what onSuccess later matches to recognise this response.
		go(CommandID.GO_UPLOAD_PHOTO, new Request(CommandID.GO_UPLOAD_PHOTO, params), true, R.string.loading, false, false);
	}

	@Override
	public void onSuccess(Response response) {
		super.onSuccess(response);
		// The tag is compared through its string form parsed as an int; responses with other tags
		// fall through untouched.
		if (CommandID.GO_UPLOAD_PHOTO == Integer.parseInt(response.getTag().toString())) {
			AccountBean bean = (AccountBean) response.getData();
			// Only code 200 stores photoUrl and closes the screen; any other code shows the server
			// message and leaves the screen open to try again.
			if (200 == bean.getCode()) {
				SharePreferenceUtil.saveOrUpdateAttribute(getApp(), "brarivio_services_user_sp",
						KeyConstant.photoUrl, bean.getPhotoUrl());
				finish();
			} else {
				Toast.makeText(this, bean.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Shows each crop app as its icon and label, reusing convertView when the list supplies one.
	 */
	private class CropOptionAdapter extends ArrayAdapter<ChooseAppCropOption> {

		public CropOptionAdapter(List<ChooseAppCropOption> options) {
			super(AccountTakeHeadActivity.this, R.layout.item_choose_app_crop, options);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_choose_app_crop, null);
			}
			ChooseAppCropOption option = getItem(position);
			((ImageView) convertView.findViewById(R.id.iv_icon)).setImageDrawable(option.icon);
			((TextView) convertView.findViewById(R.id.tv_name)).setText(option.title);
			return convertView;
		}
	}
}
