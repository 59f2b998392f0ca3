/*
 * Keeps one shared wait dialog: show creates a new one only when none is showing, and hide
 * dismisses it and clears the reference.
 */
package com.yh.dzy.trustee.utils;

import android.app.Activity;

import com.yh.dzy.trustee.view.WaitProgressDialog;

/**
 * Progress Util
 */

public class ProgressUtil {
	private static WaitProgressDialog pd = null;

	public static void show(Activity activity, String msg) {
		if (activity.isFinishing()) {
			return;
		}
		if (null == pd || !pd.isShowing()) {
			pd = WaitProgressDialog.createDialog(activity);
			if (!CommonUtil.isBlank(msg)) {
				pd.setMessage(msg);
			}
			pd.setCancelable(true);
			pd.show();
		}
	}

	public static void hide() {
		if (null != pd) {
			pd.dismiss();
			pd = null;
		}
	}

}
