/*
 * Settings screen with a back header and one row: tapping it clears the image cache through
 * ImageUtils and shows a confirmation toast.
 */
package com.yh.dzy.trustee.me;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yh.dzy.trustee.R;
import com.yh.dzy.trustee.base.BaseActivity;
import com.yh.dzy.trustee.utils.ImageUtils;
import com.yh.dzy.trustee.utils.UIUtils;

/**
 * 设置：清除图片缓存
 */
public class SetupActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout head_back_ll;
	private TextView head_title;
	private RelativeLayout setup_clear_cache_rl;

	@Override
	protected int getContentLayout() {
		return R.layout.activity_setup;
	}

	@Override
	protected void initGui() {
		head_title = (TextView) findViewById(R.id.header_title);
		head_title.setText(R.string.me_setup_title);
		head_back_ll = (LinearLayout) findViewById(R.id.head_back_ll);
		// The shared header hides its back button by default in some screens, so it is shown here
		// explicitly.
		head_back_ll.setVisibility(View.VISIBLE);
		setup_clear_cache_rl = (RelativeLayout) findViewById(R.id.setup_clear_cache_rl);
	}

	@Override
	protected void initAction() {
		head_back_ll.setOnClickListener(this);
		// Both listeners use views looked up in initGui, so initGui must have run before this.
		setup_clear_cache_rl.setOnClickListener(this);
	}

	@Override
	protected void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_back_ll:
			finish();
			break;
		case R.id.setup_clear_cache_rl:
			// Called on the main thread. The toast follows right after the call returns, with no
			// check of the result.
			ImageUtils.clearCache();
			UIUtils.showToast(R.string.me_setup_cache_cleared);
			break;
		}
	}
}
