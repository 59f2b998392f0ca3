/*
 * Application singleton that holds the last known latitude and longitude in memory and reads the
 * logged-in user from CacheUtils. Login state is judged by the cached USER_ID, while user details
 * are JSON under USER_INFO, parsed on each read. isLogin and isAuthentication both show toasts,
 * and isLogin may open the login page, so neither is a pure check.
 */
package com.yh.dzy.trustee.base;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.yh.dzy.trustee.R;
import com.yh.dzy.trustee.entity.UserDetailEntity;
import com.yh.dzy.trustee.login.LoginActivity;
import com.yh.dzy.trustee.utils.CacheUtils;
import com.yh.dzy.trustee.utils.ConstantsUtils;
import com.yh.dzy.trustee.utils.GsonUtil;
import com.yh.dzy.trustee.utils.StringUtils;
import com.yh.dzy.trustee.utils.UIUtils;

import java.util.List;

/**
 * 应用：当前位置和登录用户
 */
public class BaseApplication extends Application {
	private static BaseApplication instance;
	private double lat;
	private double lng;

	@Override
	public void onCreate() {
		super.onCreate();
		// instance is set only here, so getInstance returns null until the application has been
		// created.
		instance = this;
	}

	public static BaseApplication getInstance() {
		return instance;
	}

	/** 登录用户，保存在缓存 user_info 中 */
	public UserDetailEntity getUserDetail() {
		String json = CacheUtils.getString(this, ConstantsUtils.USER_INFO, "");
		if (StringUtils.isEmpty(json)) {
			return null;
		}
		// A new object is parsed on every call; changes to it are kept only by passing it to
		// setUserDetail.
		return GsonUtil.gson.fromJson(json, UserDetailEntity.class);
	}

	public void setUserDetail(UserDetailEntity user) {
		CacheUtils.putString(this, ConstantsUtils.USER_INFO,
				user == null ? null : GsonUtil.gson.toJson(user));
	}

	public UserDetailEntity getUserInfo() {
		return getUserDetail();
	}

	/** 已登录返回true，否则打开登录页面 */
	public boolean isLogin() {
		if (!StringUtils.isEmpty(CacheUtils.getString(this, ConstantsUtils.USER_ID, ""))) {
			return true;
		}
		UIUtils.showToast(R.string.please_log_in);
		Intent intent = new Intent(this, LoginActivity.class);
		// The activity is started from the application context, not from an activity, which
		// requires FLAG_ACTIVITY_NEW_TASK.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		return false;
	}

	/** 认证通过返回true，否则提示 */
	public boolean isAuthentication() {
		UserDetailEntity user = getUserInfo();
		if (user == null) {
			// With no cached details, the result is isLogin's: false after opening the login page,
			// or true when a USER_ID is cached even without details.
			return isLogin();
		}
		// Only the exact status "YTG" counts as authenticated; any other or null status shows a
		// toast and returns false.
		if ("YTG".equals(user.AUTH_STATUS)) {
			return true;
		}
		UIUtils.showToast(R.string.not_authenticated);
		return false;
	}

	public String getApp_version() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** 服务是否在运行 */
	public static boolean isServiceWork(Context context, String serviceName) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// At most 100 running services are checked, and serviceName must be the fully qualified
		// class name to match.
		List<ActivityManager.RunningServiceInfo> list = am.getRunningServices(100);
		for (ActivityManager.RunningServiceInfo info : list) {
			if (info.service.getClassName().equals(serviceName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * lat and lng start at 0.0; PeripheryDetailActivity treats both being 0 as no location.
	 */
	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}
}
