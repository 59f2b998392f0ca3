/*
 * Runs as a started service that listens to the GPS and network location providers. Every fix,
 * including the last known one delivered at each start, is converted by LocationUtil, stored on
 * the application and posted to the upload URL with the user's id and phone. The service stops
 * itself once the application has no user, and it removes its listener when it is destroyed.
 */
package com.yh.dzy.trustee.location;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import com.squareup.okhttp.Request;
import com.yh.dzy.trustee.base.BaseApplication;
import com.yh.dzy.trustee.entity.BaseEntity;
import com.yh.dzy.trustee.entity.UserDetailEntity;
import com.yh.dzy.trustee.http.OkHttpClientManager;
import com.yh.dzy.trustee.utils.CacheUtils;
import com.yh.dzy.trustee.utils.ConstantsUtils;

import java.util.HashMap;

/**
 * 运输途中上传司机位置：发货后启动，位置变化时（至多每分钟一次）把 GCJ-02 坐标发给服务器；退出登录后停止
 */
public class LocationService extends Service implements LocationListener {
	/**
	 * Minimum time, in milliseconds, asked of each provider between updates.
	 */
	private static final long INTERVAL = 60 * 1000; // 上传间隔
	private LocationManager locationManager;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		// Only providers that are enabled when the service is created get registered. With a
		// minimum distance of 0, updates come without any movement, and each registered provider
		// reports on its own, so uploads can come from both.
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			if (locationManager.isProviderEnabled(provider)) {
				locationManager.requestLocationUpdates(provider, INTERVAL, 0, this);
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Sends the last known fix at once, without waiting for the first update; GPS is preferred
		// and network is the fallback.
		Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (location == null) {
			location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		if (location != null) {
			onLocationChanged(location);
		}
		// START_STICKY asks the system to recreate the service after it is killed; the intent is
		// not used, so a null intent is harmless.
		return START_STICKY;
	}

	@Override
	public void onLocationChanged(Location location) {
		UserDetailEntity user = BaseApplication.getInstance().getUserInfo();
		// With no logged-in user, the service stops instead of uploading, and so ends further
		// uploads.
		if (user == null) {
			stopSelf();
			return;
		}
		// The fix is converted before it is stored and sent, so the application and the server
		// both get the converted coordinates.
		LocationPoint point = LocationUtil.wgs_gcj_encrypts(location.getLatitude(), location.getLongitude());
		BaseApplication.getInstance().setLat(point.getLat());
		BaseApplication.getInstance().setLng(point.getLng());
		HashMap<String, String> params = new HashMap<String, String>();
		// Reads the id that LoginActivity saves under the same key, or an empty string if none is
		// saved.
		params.put("USER_ID", CacheUtils.getString(getApplicationContext(), ConstantsUtils.USER_ID, ""));
		params.put("MOBILE", user.PHONE);
		params.put("LONGITUDE", point.getLng() + "");
		params.put("LATITUDE", point.getLat() + "");
		// The server's answer, and any failure, is ignored; a lost upload is simply replaced by
		// the next fix.
		OkHttpClientManager.postAsyn(ConstantsUtils.UPLOAD_GPS_URL, params, new OkHttpClientManager.ResultCallback<BaseEntity>() {
			@Override
			public void onError(Request request, Exception e) {
			}

			@Override
			public void onResponse(BaseEntity response) {
			}
		});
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

	@Override
	public void onDestroy() {
		// Unregisters from every provider, so the manager doesn't keep calling a destroyed
		// service.
		locationManager.removeUpdates(this);
		super.onDestroy();
	}
}
