/*
 * Shows the user's point total and a list of point-change records, with two radio buttons
 * switching between lists. getData posts the cached USER_ID and adds ROLE_TYPE "LPDH" only when
 * its argument is non-empty; a "00" reply hands the list to the adapter and redraws it. The
 * adapter colours each row's score green or orange depending on which radio button is checked when
 * the row is drawn, and alternates row backgrounds. The detail-introduces text opens
 * CHIntroducesActivity.
 */
package com.yh.dzy.trustee.me;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.yh.dzy.trustee.R;
import com.yh.dzy.trustee.adapter.CommonAdapter;
import com.yh.dzy.trustee.adapter.ViewHolder;
import com.yh.dzy.trustee.base.BaseActivity;
import com.yh.dzy.trustee.entity.CHDetailEntity;
import com.yh.dzy.trustee.http.OkHttpClientManager;
import com.yh.dzy.trustee.utils.CacheUtils;
import com.yh.dzy.trustee.utils.StringUtils;
import com.yh.dzy.trustee.utils.UIUtils;

import java.util.HashMap;

/**
 * 贡献积分详情
 */
public class CHDetailActivity extends BaseActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {
	private LinearLayout head_back_ll;
	private TextView head_title;

	private TextView ch_detail_introduces;
	private TextView ch_count_tv;

	private RadioGroup ch_rg;
	private RadioButton ch_rb1;
	private RadioButton ch_rb2;

	private ListView lv;
	/**
	 * Created with no data; rows appear only after a getData reply.
	 */
	private CommonAdapter<CHDetailEntity.CHDetail> mAdapter;

	@Override
	protected int getContentLayout() {
		return R.layout.activity_ch_detail;
	}

	@Override
	protected void initGui() {
		// Runs before ch_rb1 and ch_rb2 are assigned below; that works because convert only runs
		// when rows are drawn, after data has arrived.
		initLv();
		head_title = (TextView) findViewById(R.id.header_title);
		head_title.setText(R.string.ch_detail_detail);
		ch_detail_introduces = (TextView) findViewById(R.id.ch_detail_introduces);

		head_back_ll = (LinearLayout) findViewById(R.id.head_back_ll);
		head_back_ll.setVisibility(View.VISIBLE);
		ch_count_tv = (TextView) findViewById(R.id.ch_count_tv);
		ch_rg = (RadioGroup) findViewById(R.id.ch_rg);
		ch_rb1 = (RadioButton) findViewById(R.id.ch_rb1);
		ch_rb2 = (RadioButton) findViewById(R.id.ch_rb2);
		if (!StringUtils.isEmpty(application.getUserInfo().USER_POINT + "")) {
			ch_count_tv.setText(application.getUserInfo().USER_POINT + "");
		}
	}

	@Override
	protected void initAction() {
		head_back_ll.setOnClickListener(this);
		ch_detail_introduces.setOnClickListener(this);
		// The listener is registered before setChecked, so checking ch_rb1 fires onCheckedChanged
		// and requests the first list.
		ch_rg.setOnCheckedChangeListener(this);
		ch_rb1.setChecked(true);
	}

	private void initLv() {
		lv = (ListView) findViewById(R.id.ch_detail_lv);
		mAdapter = new CommonAdapter<CHDetailEntity.CHDetail>(mContext, null,
				R.layout.item_ch_detail) {
			@Override
			public void convert(ViewHolder helper, CHDetailEntity.CHDetail item,
					int position) {
				// The colour follows the button checked at draw time, not the request that loaded
				// the rows.
				if (ch_rb1.isChecked()) {
					helper.setText(R.id.ch_detail_name_tv, item.SCENE_NAME);
					helper.setTextColor(R.id.ch_detail_count_tv,
							CHDetailActivity.this.getResources().getColor(R.color.green));
				}
				if (ch_rb2.isChecked()) {
					helper.setText(R.id.ch_detail_name_tv, item.SCENE_NAME);
					helper.setTextColor(R.id.ch_detail_count_tv,
							CHDetailActivity.this.getResources().getColor(R.color.orange));
				}
				helper.setText(R.id.ch_detail_count_tv, item.CHANGE_SCORE + "");
				// CHANGE_TIME is shown as a date only, without the time of day.
				helper.setText(R.id.ch_detail_time_tv, StringUtils.getFormatedDateTime("yyyy-MM-dd", item.CHANGE_TIME));
				// Position 0 gets white, 1 gets gray_bg, 2 gets white again, and so on.
				if (position % 2 == 0) {
					// 单数
					helper.setBackground(R.id.item_ch_detail_ll, R.color.white);
				} else {
					helper.setBackground(R.id.item_ch_detail_ll,
							R.color.gray_bg);
				}
			}
		};
		lv.setAdapter(mAdapter);
	}

	@Override
	protected void initData() {
		getData("");

	}

	// 请求数据
	private void getData(String type) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("USER_ID", CacheUtils.getString(mContext, "USER_ID", ""));

		// Only emptiness matters: "" sends USER_ID alone, while "xx" or any other non-empty value
		// also sends ROLE_TYPE.
		if (!StringUtils.isEmpty(type)) {
			params.put("ROLE_TYPE", "LPDH"); // 贡献/消费积分
		}

		OkHttpClientManager.postAsyn("https://www.trustee-app.example/rzhtApp_common/pointDetailList",
				params, new OkHttpClientManager.ResultCallback<CHDetailEntity>() {

					@Override
					public void onError(Request request, Exception e) {
						UIUtils.showToast(R.string.server_error);
					}

					@Override
					public void onResponse(CHDetailEntity response) {
						if (response.returnCode.equals("00")) {
							mAdapter.append(response.list, true);
							// Redrawing after the new list is passed in also recolours the rows
							// for the currently checked button.
							mAdapter.notifyDataSetChanged();
						} else {
							UIUtils.showToast(response.messageInfo);
						}
					}

				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_back_ll:
			finish();
			break;
		case R.id.ch_detail_introduces:
			Intent intent = new Intent(mContext, CHIntroducesActivity.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The first button loads the list without ROLE_TYPE and the second loads it with
		// ROLE_TYPE.
		switch (checkedId) {
		case R.id.ch_rb1:
			getData("");
			break;
		case R.id.ch_rb2:
			getData("xx");
			break;
		}
	}

}
