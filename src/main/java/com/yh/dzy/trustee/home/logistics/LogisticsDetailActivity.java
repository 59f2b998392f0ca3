/*
 * Shows one logistics post. initGui binds the header and detail views, reads the post ID from the
 * launching intent and calls getData right away, which posts that ID to the server. The async
 * callback fills the title, content, date, contact and phone views when the return code is "00".
 * Otherwise it shows the server's message. Either way it hides the progress indicator.
 */
package com.yh.dzy.trustee.home.logistics;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.yh.dzy.trustee.R;
import com.yh.dzy.trustee.base.BaseActivity;
import com.yh.dzy.trustee.entity.LogistcsDetailEntity;
import com.yh.dzy.trustee.http.OkHttpClientManager;
import com.yh.dzy.trustee.http.OkHttpClientManager.ResultCallback;
import com.yh.dzy.trustee.utils.ProgressUtil;
import com.yh.dzy.trustee.utils.StringUtils;
import com.yh.dzy.trustee.utils.UIUtils;

import java.util.HashMap;

/**
 * 物流详情
 */
public class LogisticsDetailActivity extends BaseActivity implements
		OnClickListener {
	/**
	 * The back button container is made visible in initGui and wired to onClick, which just
	 * finishes the screen.
	 */
	private LinearLayout head_back_ll;
	private TextView header_title, logistics_detail_title_tv,logistics_detail_content,
			logistics_detail_time_tv,logistics_detail_contacts,logistics_detail_phone;
	private String ID;
	private LogistcsDetailEntity model;

	@Override
	protected int getContentLayout() {
		/**
		设置内容区域的资源文件
		 */
		return R.layout.activity_logistics_detail;
	}

	@Override
	protected void initGui() {
		/**
		 * 初始化控件
		 */
		header_title = (TextView) findViewById(R.id.header_title);
		header_title.setText(UIUtils.getResources().getString(
				R.string.main_home_logistics_detail));
		head_back_ll = (LinearLayout) findViewById(R.id.head_back_ll);
		head_back_ll.setVisibility(View.VISIBLE);
		logistics_detail_title_tv=(TextView) findViewById(R.id.logistics_detail_title_tv);
		logistics_detail_content=(TextView) findViewById(R.id.logistics_detail_content);
		logistics_detail_time_tv=(TextView) findViewById(R.id.logistics_detail_time_tv);
		logistics_detail_contacts=(TextView) findViewById(R.id.logistics_detail_contacts);
		logistics_detail_phone=(TextView) findViewById(R.id.logistics_detail_phone);
		// ID must be read before getData, since getData sends it as MSG_PULISH_ID; if the intent
		// lacks the extra, getStringExtra gives null.
		ID=getIntent().getStringExtra("ID");
		getData();
	}

	@Override
	protected void initAction() {
		/**
		 * 注册控件点击事件
		 */
		head_back_ll.setOnClickListener(this);

	}

	@Override
	protected void initData() {
	}

	private void getData() {
		HashMap<String,String> params=new HashMap<String,String>();
		params.put("MSG_PULISH_ID", ID);
		OkHttpClientManager.postAsyn("https://www.trustee-app.example/rzhtApp_common/logisticsCircleInfo", params, new ResultCallback<LogistcsDetailEntity>() {

			@Override
			public void onError(Request request, Exception e) {
				UIUtils.showToast(R.string.server_error);
				ProgressUtil.hide();
			}

			@Override
			public void onResponse(LogistcsDetailEntity response) {
				ProgressUtil.hide();
				// Only "00" counts as success; any other code shows messageInfo and leaves the
				// detail views as the layout defines them.
				if (response.returnCode.equals("00")) {
					logistics_detail_title_tv.setText(response.MSG_TITLE);
					logistics_detail_content.setText(response.MSG_CONTENT);
					// CREATE_TIME is formatted with the pattern yyyy-MM-dd, so only the date part
					// is displayed.
					logistics_detail_time_tv.setText(StringUtils.getFormatedDateTime("yyyy-MM-dd", response.CREATE_TIME));
					// The contact name and phone are appended after whatever text the view already
					// holds, so a label set in the layout stays in front of the value.
					logistics_detail_contacts.setText(logistics_detail_contacts.getText()+response.USER_CN);
					logistics_detail_phone.setText(logistics_detail_phone.getText()+response.USER_MOBILE);
				}else {
					UIUtils.showToast(response.messageInfo);
				}

			}
		});

	}

	@Override
	public void onClick(View v) {
		/**
		 * 实现点击事件
		 */
		finish();
	}
}
