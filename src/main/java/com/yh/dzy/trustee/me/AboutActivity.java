/*
 * Static about page: it sets the title, shows the back button and fills the version line by
 * appending application.getApp_version() to the about_edition text.
 */
package com.yh.dzy.trustee.me;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yh.dzy.trustee.R;
import com.yh.dzy.trustee.base.BaseActivity;

/**
 * 关于页面
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener{
	private TextView head_title;
	private LinearLayout head_back_ll;
	private TextView about_version;
	
	@Override
	protected int getContentLayout() {
		return 	R.layout.activity_about;
	}
	
	@Override
	protected void initGui() {
		head_title=(TextView)findViewById(R.id.header_title);
		head_title.setText(R.string.about_title);
		head_back_ll=(LinearLayout)findViewById(R.id.head_back_ll);
		head_back_ll.setVisibility(View.VISIBLE);
		
		about_version=(TextView)findViewById(R.id.about_version);
		// The label and the version are joined directly with no separator added between them.
		about_version.setText(getStr(R.string.about_edition)+application.getApp_version());
	}

	@Override
	protected void initAction() {
		head_back_ll.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		
	}
	
	@Override
	public void onClick(View v) {
		// Only the back button is handled, and it just closes the page.
		switch (v.getId()) {
		case R.id.head_back_ll:
			finish();
			break;
		}	
	}
	
}
