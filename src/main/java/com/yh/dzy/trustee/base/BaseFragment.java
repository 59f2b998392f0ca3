/*
 * Base fragment that delegates view creation to initView() and, once the host activity is created,
 * calls initData() and then initNetData(), which does nothing unless overridden. mContext and
 * application are taken from the host activity in onCreate, before either hook runs.
 */
package com.yh.dzy.trustee.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment基类：initView() 给出界面，initData() 初始化，initNetData() 加载网络数据
 */
public abstract class BaseFragment extends Fragment {
	protected Context mContext;
	protected BaseApplication application;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		application = (BaseApplication) getActivity().getApplication();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflater and container are not passed on, so initView must build or inflate its view
		// itself.
		return initView();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so the views from initView exist; savedInstanceState is null on
		// a first creation.
		initData(savedInstanceState);
		initNetData();
	}

	public abstract View initView();

	public abstract void initData(Bundle savedInstanceState);

	public void initNetData() {
	}
}
