/*
 * Keeps one shared Camera in a static field. getCamera opens the default camera on first use and
 * returns that same camera afterwards. releaseCamera releases it and clears the field, so the next
 * getCamera opens it again. Both methods are synchronized on the class.
 */
package com.brarivio.palm.selfclaims;

import android.hardware.Camera;

/**
 * 旧版本（API 8及以下）相机的持有者：只能打开默认相机，打开后由这里统一释放
 */
public class CameraManager {

	private static Camera camera;

	public static synchronized Camera getCamera() {
		if (camera == null) {
			camera = Camera.open();
		}
		return camera;
	}

	/**
	 * 没有打开的相机时什么也不做
	 */
	public static synchronized void releaseCamera() {
		if (camera != null) {
			try {
				camera.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
			camera = null;
		}
	}
}
