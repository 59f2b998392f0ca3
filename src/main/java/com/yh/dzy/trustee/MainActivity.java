/*
 * Hosts the three bottom tabs as fragments that are all added once to main_content and then shown
 * or hidden, never replaced. Checking a radio button in main_tab_rg calls onCheckedChanged, which
 * requires login for the two non-home tabs and then calls show(), which makes exactly one fragment
 * visible. setHome and setOrder go through select(), which checks the button so the listener does
 * the switch. When the button is already checked, no change event would fire, so select() calls
 * show() directly.
 */
package com.yh.dzy.trustee;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.yh.dzy.trustee.base.BaseApplication;
import com.yh.dzy.trustee.home.HomeFragment;
import com.yh.dzy.trustee.me.MeFragment;
import com.yh.dzy.trustee.order.OrderFragment;
import com.yh.dzy.trustee.utils.ConstantsUtils;

/**
 * 主页面：首页、订单、我的三个标签，底部标签栏切换
 */
public class MainActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener {

	/**
	 * TAGS and TABS are parallel arrays: index i names both the fragment tag and the radio button
	 * id of the same tab, so their order must stay in step.
	 */
	private static final String[] TAGS = { ConstantsUtils.HOME_FRAGMENT_TAG, ConstantsUtils.ORDER_FRAGMENT_TAG,
			ConstantsUtils.ME_FRAGMENT_TAG };
	private static final int[] TABS = { R.id.main_tab_home, R.id.main_tab_order, R.id.main_tab_me };

	private FragmentManager fm;
	private RadioGroup main_tab_rg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		fm = getSupportFragmentManager();
		// After a restore the fragment manager already holds the tagged fragments, so they are
		// added only when the home tag is missing, which avoids stacked duplicates.
		if (fm.findFragmentByTag(TAGS[0]) == null) {
			fm.beginTransaction().add(R.id.main_content, new HomeFragment(), TAGS[0])
					.add(R.id.main_content, new OrderFragment(), TAGS[1])
					.add(R.id.main_content, new MeFragment(), TAGS[2]).commit();
			// Runs the add at once so that show() can find the fragments by tag in the setHome()
			// call below.
			fm.executePendingTransactions();
		}
		main_tab_rg = (RadioGroup) findViewById(R.id.main_tab_rg);
		main_tab_rg.setOnCheckedChangeListener(this);
		setHome();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// 订单和我的需要登录，未登录时打开登录页面并留在首页
		if (checkedId != TABS[0] && !BaseApplication.getInstance().isLogin()) {
			// isLogin has already shown a toast and opened the login page; setHome checks the home
			// button, which re-enters this listener with TABS[0] and shows home.
			setHome();
			return;
		}
		for (int i = 0; i < TABS.length; i++) {
			if (TABS[i] == checkedId) {
				show(i);
			}
		}
	}

	/** 显示首页 */
	public void setHome() {
		select(0);
	}

	/** 显示订单 */
	public void setOrder() {
		select(1);
	}

	private void select(int tab) {
		RadioButton rb = (RadioButton) findViewById(TABS[tab]);
		// A RadioGroup fires no change event for a button that is already checked, so the fragment
		// is shown directly; otherwise setChecked fires onCheckedChanged, which shows it.
		if (rb.isChecked()) {
			show(tab);
		} else {
			rb.setChecked(true);
		}
	}

	private void show(int tab) {
		FragmentTransaction ft = fm.beginTransaction();
		for (int i = 0; i < TAGS.length; i++) {
			// Each fragment is looked up by tag on every switch, so all three must exist, which
			// the add in onCreate ensures.
			Fragment f = fm.findFragmentByTag(TAGS[i]);
			if (i == tab) {
				ft.show(f);
			} else {
				ft.hide(f);
			}
		}
		ft.commit();
	}
}
