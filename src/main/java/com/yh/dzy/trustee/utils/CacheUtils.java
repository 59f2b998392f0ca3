/*
 * Reads and writes strings in one private SharedPreferences file named "trustee", shared by every
 * caller.
 */
package com.yh.dzy.trustee.utils;

import android.content.Context;

/**
 * 本地缓存(SharedPreferences)
 */
public class CacheUtils {
	private static final String NAME = "trustee";

	public static String getString(Context context, String key, String defValue) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, defValue);
	}

	public static void putString(Context context, String key, String value) {
		// commit writes to disk before returning, blocking the calling thread; its boolean result
		// is ignored.
		context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
}
