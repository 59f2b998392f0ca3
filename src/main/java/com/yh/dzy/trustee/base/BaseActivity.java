/*
 * Base page that sets mContext and application, sets the layout from getContentLayout(), and then
 * calls initGui(), initAction() and initData() in that order during onCreate.
 */
package com.yh.dzy.trustee.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * 页面基类：设置布局后依次 initGui()、initAction()、initData()
 */
public abstract class BaseActivity extends FragmentActivity {
	protected Context mContext;
	protected BaseApplication application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both fields are set before the hooks run, so subclasses may use them in initGui. Views
		// exist only after setContentView, so listener setup and data loads follow the view
		// lookup.
		mContext = this;
		application = (BaseApplication) getApplication();
		setContentView(getContentLayout());
		initGui();
		initAction();
		initData();
	}

	protected abstract int getContentLayout();

	protected abstract void initGui();

	protected abstract void initAction();

	protected abstract void initData();

	public String getStr(int resId) {
		return getResources().getString(resId);
	}
}
