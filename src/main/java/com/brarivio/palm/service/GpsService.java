/*
 * One shared location source. init must be called with a Context before
 * startReceivingLocationUpdates, which uses locationManager without a null check. Starting
 * registers one listener with each enabled provider, GPS and network, and saves a recent
 * last-known fix right away. Every later fix from either provider overwrites the same three
 * preference values through saveLocation. stopReceivingLocationUpdates removes the listener from
 * every provider.
 */
package com.brarivio.palm.service;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.brarivio.palm.constant.KeyConstant;
import com.brarivio.palm.constant.SystemConstant;
import com.brarivio.palm.utils.Logger;
import com.brarivio.palm.utils.SharePreferenceUtil;

/**
 * 拍照定位：GPS和网络定位，最新的位置存入SharedPreferences（SELF_CLAIMS_LATITUDE/SELF_CLAIMS_LONGITUDE/GPS_TIME），
 * 保存照片时写入照片信息
 */
public class GpsService {

	private static GpsService instance;

	private Context context;
	private LocationManager locationManager;

	/**
	 * A single listener instance serves both providers, so one removeUpdates call stops both.
	 */
	private final LocationListener listener = new LocationListener() {

		@Override
		public void onLocationChanged(Location location) {
			saveLocation(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	private GpsService() {
	}

	public static synchronized GpsService getInstance() {
		if (instance == null) {
			instance = new GpsService();
		}
		return instance;
	}

	public void init(Context context) {
		// The application context is kept so that the singleton does not hold on to an Activity.
		this.context = context.getApplicationContext();
		locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * 每GPS_LOOP_TIME秒更新一次位置；GPS_INVALID_TIME秒内的最后位置直接使用
	 */
	public void startReceivingLocationUpdates() {
		String[] providers = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };
		// GPS is handled before network, but both stay registered when enabled, so whichever
		// provider reports last wins in the preferences.
		for (String provider : providers) {
			try {
				if (!locationManager.isProviderEnabled(provider)) {
					continue;
				}
				Location last = locationManager.getLastKnownLocation(provider);
				// Both times are in milliseconds, hence the * 1000L. If GPS_INVALID_TIME were 60,
				// a fix from 30 s ago would be saved and one from 90 s ago skipped.
				if (last != null
						&& System.currentTimeMillis() - last.getTime() < SystemConstant.GPS_INVALID_TIME * 1000L) {
					saveLocation(last);
				}
				// A minimum distance of 0 means only the time interval limits updates. The
				// per-provider catch keeps one provider's failure, such as a SecurityException,
				// from stopping the other.
				locationManager.requestLocationUpdates(provider, SystemConstant.GPS_LOOP_TIME * 1000L, 0, listener);
			} catch (Exception e) {
				Logger.e("GpsService: " + e.toString());
			}
		}
	}

	public void stopReceivingLocationUpdates() {
		if (locationManager != null) {
			try {
				locationManager.removeUpdates(listener);
			} catch (Exception e) {
				Logger.e("GpsService: " + e.toString());
			}
		}
	}

	/**
	 * All three values are stored as strings. The time is the fix's UTC time in milliseconds.
	 */
	private void saveLocation(Location location) {
		SharePreferenceUtil.saveOrUpdateAttribute(context, KeyConstant.SP_SYSTEM_CONFIG,
				KeyConstant.SELF_CLAIMS_LATITUDE, String.valueOf(location.getLatitude()));
		SharePreferenceUtil.saveOrUpdateAttribute(context, KeyConstant.SP_SYSTEM_CONFIG,
				KeyConstant.SELF_CLAIMS_LONGITUDE, String.valueOf(location.getLongitude()));
		SharePreferenceUtil.saveOrUpdateAttribute(context, KeyConstant.SP_SYSTEM_CONFIG,
				KeyConstant.SELF_CLAIMS_GPS_TIME, String.valueOf(location.getTime()));
	}
}
