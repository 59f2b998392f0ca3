/*
 * Static page that explains the points detail: it only sets the title and shows a back button.
 */
package com.yh.dzy.trustee.me;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yh.dzy.trustee.R;
import com.yh.dzy.trustee.base.BaseActivity;

/**
 * 贡献积分详情说明
 */
public class CHIntroducesActivity extends BaseActivity  implements View.OnClickListener{
	private LinearLayout head_back_ll;
	private	TextView head_title;
	
	@Override
	protected int getContentLayout() {
		return 	R.layout.activity_ch_introduces;
	}
	
	
	@Override
	protected void initGui() {
		head_title=(TextView)findViewById(R.id.header_title);
		head_title.setText(R.string.ch_detail_title);
		head_back_ll=(LinearLayout)findViewById(R.id.head_back_ll);
		head_back_ll.setVisibility(View.VISIBLE);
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
		// The back button is the only view with a listener, and tapping it closes the page.
		switch (v.getId()) {
		case R.id.head_back_ll:
			finish();
			break;
		}	
	}
	
}
