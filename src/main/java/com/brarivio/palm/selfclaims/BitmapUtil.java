/*
 * Static helpers for photo bitmaps. The two decoding helpers read only the image bounds first and
 * then derive a sample size from the target size. rotateImg returns a rotated copy, and
 * releaseBitmap recycles a bitmap.
 */
package com.brarivio.palm.selfclaims;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

/**
 * 拍照图片的解码、缩放、旋转工具
 */
public class BitmapUtil {

	/**
	 * 只解析图片的宽高（inJustDecodeBounds），并按目标宽高给出采样率
	 */
	public static BitmapFactory.Options getOptions(byte[] data, int height, int width) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		// inJustDecodeBounds is still true in the returned options. The caller must set it to
		// false before decoding pixels with them.
		opts.inSampleSize = getSampleSize(opts, width, height);
		return opts;
	}

	/**
	 * 按目标宽高缩小解码本地图片，解码失败返回null
	 */
	public static Bitmap optimizeBitmap(String path, int width, int height) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		opts.inSampleSize = getSampleSize(opts, width, height);
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, opts);
	}

	private static int getSampleSize(BitmapFactory.Options opts, int width, int height) {
		// A zero or negative target, or an image whose size could not be read, means no
		// down-sampling.
		if (width <= 0 || height <= 0 || opts.outWidth <= 0 || opts.outHeight <= 0) {
			return 1;
		}
		// For a 4000x3000 image and a 1000x1000 target, the sample size is min(4, 3) = 3. Taking
		// the smaller ratio keeps both sides at or above the target.
		int sample = Math.min(opts.outWidth / width, opts.outHeight / height);
		return sample < 1 ? 1 : sample;
	}

	/**
	 * 旋转图片，返回新的Bitmap，原图由调用者释放
	 */
	public static Bitmap rotateImg(Bitmap bitmap, int degrees) {
		if (bitmap == null || bitmap.isRecycled()) {
			return null;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		// filter true smooths the result. For a 90-degree turn, the width and height of the new
		// bitmap swap.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * 回收图片，null或已回收的不处理
	 */
	public static void releaseBitmap(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}
}
