/*
 * Saves one photo locally and records it for upload. go wraps save so that any exception becomes
 * an error Response carrying the exception text, instead of escaping. The request data is a
 * HashMap holding photoType, reportId, and either an album file path or camera bytes. save writes
 * the bytes as a JPEG file, inserts a PhotoBean with state "0" through PhotoDao, and returns that
 * bean as the response data.
 */
package com.brarivio.palm.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brarivio.palm.App;
import com.brarivio.palm.bean.Image;
import com.brarivio.palm.bean.PhotoBean;
import com.brarivio.palm.constant.KeyConstant;
import com.brarivio.palm.constant.SystemConstant;
import com.brarivio.palm.dao.PhotoDao;
import com.brarivio.palm.selfclaims.BitmapUtil;
import com.brarivio.palm.utils.SharePreferenceUtil;

import framework.bean.Response;
import framework.model.AbstractModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * 保存照片（本地）：相机数据（需要时旋转90度）或相册图片写入 SD_ROOT/selfclaims_photo/<reportId>/，
 * 并在照片表中加一条待上传（state "0"）的记录，由UploadPhotoService上传
 */
public class SavePictureModel extends AbstractModel {

	@Override
	protected void go() {
		Response response = new Response();
		response.setTag(getRequest().getTag());
		try {
			// Every failure is caught below, including a ClassCastException from a map value of
			// the wrong type.
			response.setData(save((HashMap<?, ?>) getRequest().getData()));
		} catch (Exception e) {
			e.printStackTrace();
			response.setError(true);
			response.setMessage(e.toString());
		}
		setResponse(response);
	}

	private PhotoBean save(HashMap<?, ?> param) throws Exception {
		Image image = (Image) param.get("photoType");
		String reportId = (String) param.get("reportId");
		byte[] data;
		// Boolean.TRUE.equals treats a missing or null flag as false, so camera data is read
		// unless isFromAlBum is exactly TRUE.
		if (Boolean.TRUE.equals(param.get("isFromAlBum"))) {
			data = Files.readAllBytes(new File((String) param.get("albumImgPath")).toPath());
		} else {
			data = (byte[]) param.get("datacamera");
			// Rotation decodes the full image, turns it 90 degrees and re-encodes it as JPEG at
			// quality 100. Both bitmaps are recycled only after the new bytes have been taken.
			if (Boolean.TRUE.equals(param.get("mIsRotate"))) {
				Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				Bitmap rotated = BitmapUtil.rotateImg(bitmap, 90);
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				rotated.compress(Bitmap.CompressFormat.JPEG, 100, out);
				data = out.toByteArray();
				BitmapUtil.releaseBitmap(bitmap);
				BitmapUtil.releaseBitmap(rotated);
			}
		}
		File dir = new File(SystemConstant.SD_ROOT + "/" + SystemConstant.SELFCLAIMS_TAKEPHOTO_ROOT + "/" + reportId);
		// The result of mkdirs is ignored. If the folder cannot be created, the FileOutputStream
		// below throws and go reports the error.
		dir.mkdirs();
		// The millisecond timestamp keeps names apart within one report; for report R1 the name is
		// R1_<millis>.jpg.
		File file = new File(dir, reportId + "_" + System.currentTimeMillis() + ".jpg");
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(data);
		} finally {
			out.close();
		}

		PhotoBean bean = new PhotoBean();
		bean.setPhotoPath(file.getAbsolutePath());
		bean.setPhotoName(file.getName());
		bean.setReportId(reportId);
		bean.setBigType(image.getBigType());
		bean.setSmallType(image.getSmallType());
		bean.setPhotoType(image.getPhotoType());
		bean.setDamageType(image.getDamageType());
		// Longitude and latitude are read from the preferences file named here, with 0 passed as
		// the default.
		bean.setLongitude((String) SharePreferenceUtil.getAttributeByKey(App.getInstance(),
				"brarivio_services_system_sp", KeyConstant.SELF_CLAIMS_LONGITUDE, 0));
		bean.setLatitude((String) SharePreferenceUtil.getAttributeByKey(App.getInstance(),
				"brarivio_services_system_sp", KeyConstant.SELF_CLAIMS_LATITUDE, 0));
		bean.setTakePhotoTm(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		// The file is written before the row is inserted, so a failed write leaves no database
		// record.
		bean.setState("0");
		new PhotoDao().insert(bean);
		return bean;
	}
}
