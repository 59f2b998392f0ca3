/*
 * Shows the user's invitation code under a titled header, with a back button that closes the
 * screen.
 */
package com.yh.dzy.trustee.me;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yh.dzy.trustee.R;
import com.yh.dzy.trustee.base.BaseActivity;
import com.yh.dzy.trustee.utils.StringUtils;

/**
 * 
 * @descripton 推荐使用
 */
public class RecommendActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout  head_back_ll;
	private TextView head_title;
	
	private TextView recommend_invitation_code_tv;
	
	@Override
	protected int getContentLayout() {
		return R.layout.activity_recommend;
	}

	@Override
	protected void initGui() {
		head_title = (TextView) findViewById(R.id.header_title);
		head_title.setText(R.string.recommend_title);
		
		head_back_ll = (LinearLayout) findViewById(R.id.head_back_ll);
		head_back_ll.setVisibility(View.VISIBLE);
		
		recommend_invitation_code_tv =(TextView) findViewById(R.id.recommend_invitation_code_tv);
		// The code is set only when user info exists and its MY_INVOTE_CODE is non-empty;
		// otherwise the text view keeps the layout's default text.
		if (application.getUserInfo()!=null && !StringUtils.isEmpty(application.getUserInfo().MY_INVOTE_CODE)) {
			recommend_invitation_code_tv.setText(application.getUserInfo().MY_INVOTE_CODE);
		}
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
		switch (v.getId()) {
		case R.id.head_back_ll:// 返回
			finish();
			break;
		}
	}
	

}
