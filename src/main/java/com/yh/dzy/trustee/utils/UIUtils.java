/*
 * Static helpers that reach the application object through BaseApplication.getInstance(), so
 * callers need no Context of their own: resource lookup, inflation without a parent, short toasts,
 * starting activities, and a check for a GPS location provider.
 */
package com.yh.dzy.trustee.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.location.LocationManager;
import android.view.View;
import android.widget.Toast;

import com.yh.dzy.trustee.base.BaseApplication;

/**
 * UI工具
 */
public class UIUtils {

	public static Context getContext() {
		return BaseApplication.getInstance();
	}

	public static Resources getResources() {
		return getContext().getResources();
	}

	public static View inflate(int resId) {
		return View.inflate(getContext(), resId, null);
	}

	public static void showToast(int resId) {
		showToast(getResources().getString(resId));
	}

	public static void showToast(String msg) {
		Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
	}

	public static void startActivity(Intent intent) {
		// The flag is added to the caller's own intent object; Android requires it when an
		// activity is started from a context that is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getContext().startActivity(intent);
	}

	/** 手机能否定位(有GPS) */
	public static boolean checkGPS() {
		LocationManager lm = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
		// This only asks whether the device has a GPS provider, not whether it is enabled; a null
		// LocationManager counts as no GPS.
		return lm != null && lm.getAllProviders().contains(LocationManager.GPS_PROVIDER);
	}
}
