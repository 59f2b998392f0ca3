/*
 * Shows per-order statistics for the ORDER_ID passed in the launching intent, fetched
 * asynchronously together with the current user's TRAN_USER_ID. initData reads the id and makes
 * the first request. The header button opens TeamDetailScreenActivity for a result, and any
 * returned intent replaces the four filter fields and triggers a new request. A successful
 * response rebuilds the list and shows the row count in a formatted header string.
 */
package com.yh.dzy.trustee.me.statistics;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.yh.dzy.trustee.R;
import com.yh.dzy.trustee.adapter.CommonAdapter;
import com.yh.dzy.trustee.adapter.ViewHolder;
import com.yh.dzy.trustee.base.BaseActivity;
import com.yh.dzy.trustee.entity.TeamScreenEntity;
import com.yh.dzy.trustee.http.OkHttpClientManager;
import com.yh.dzy.trustee.utils.ProgressUtil;
import com.yh.dzy.trustee.utils.StringUtils;
import com.yh.dzy.trustee.utils.UIUtils;

import java.util.HashMap;
import java.util.List;

public class TeamStatisticsDetailActivity extends BaseActivity implements OnClickListener {

	private LinearLayout head_back_ll;
	private TextView header_title;
	private TextView head_right;
	private TextView transport_count_tv;
	private ListView team_detail_statistics_lv;
	/**
	 * Read once in initData and sent with every request, filtered or not.
	 */
	private String ORDER_ID;

	/**
	 * Filters from the screen result, null until the first result; each is sent only when
	 * non-empty.
	 */
	private String KEYWORDS;
	private String S_DATE;
	private String E_DATE;
	private String TYPE;

	@Override
	protected int getContentLayout() {
		return R.layout.activity_team_detail_statistics;
	}

	@Override
	protected void initGui() {
		head_back_ll = (LinearLayout) findViewById(R.id.head_back_ll);
		head_back_ll.setVisibility(View.VISIBLE);
		header_title = (TextView) findViewById(R.id.header_title);
		header_title.setText(R.string.statistics_title);
		head_right = (TextView) findViewById(R.id.head_right);
		head_right.setText(R.string.statistics_screen);
		head_right.setVisibility(View.VISIBLE);
		team_detail_statistics_lv = (ListView) findViewById(R.id.team_detail_statistics_lv);
		transport_count_tv = (TextView) findViewById(R.id.transport_count_tv);
	}

	@Override
	protected void initAction() {
		head_back_ll.setOnClickListener(this);
		head_right.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		ORDER_ID = getIntent().getStringExtra("ORDER_ID");
		getData();
	}

	private void initLv(List<TeamScreenEntity.TeamScreen> ls) {
		CommonAdapter<TeamScreenEntity.TeamScreen> mAdapter = new CommonAdapter<TeamScreenEntity.TeamScreen>(mContext,
				ls, R.layout.item_team_detail_statistics) {

			@Override
			public void convert(ViewHolder helper, TeamScreenEntity.TeamScreen item, int position) {
				helper.setText(R.id.send_date_tv, item.FHDATE);
				helper.setText(R.id.end_time_tv, item.DHDATE);
				// Cleared first, so a row whose PLATE_TYPE is empty or neither GN nor MG shows no
				// plate rather than leftover text.
				helper.setText(R.id.car_code_tv, "");
				if (!StringUtils.isEmpty(item.PLATE_TYPE)) {
					// After the label, GN orders province, UPPER_CAPITAL, then PLATE_NO; MG puts
					// PLATE_NO before the province and leaves out UPPER_CAPITAL.
					if (item.PLATE_TYPE.equals("GN")) {
						helper.setText(R.id.car_code_tv, TeamStatisticsDetailActivity.this.getResources().getString(R.string.order_transport_car_code) +
								item.PLATE_PROVINCE_CN + item.UPPER_CAPITAL + item.PLATE_NO);
					} else if (item.PLATE_TYPE.equals("MG")) {
						helper.setText(R.id.car_code_tv, TeamStatisticsDetailActivity.this.getResources().getString(R.string.order_transport_car_code) +
								item.PLATE_NO + item.PLATE_PROVINCE_CN);
					}
				}
				// Unlike the summary list, these values are shown without unit suffixes.
				helper.setText(R.id.send_tv, item.FH);
				helper.setText(R.id.arrival_tv, item.DH);
				helper.setText(R.id.freight_tv, item.PJ);
				helper.setText(R.id.loss_t_tv, item.KD);
				helper.setText(R.id.exceed_t_tv, item.CK);
				helper.setText(R.id.fee_tv, item.YFYF);
			}
		};
		team_detail_statistics_lv.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.head_back_ll:
				finish();
				break;
			case R.id.head_right:
				Intent intent = new Intent(this, TeamDetailScreenActivity.class);
				startActivityForResult(intent,1);
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Neither request code 1 nor resultCode is checked; only a non-null intent matters. All
		// four filters are overwritten, so a missing extra clears its filter.
		if (data!=null){
			S_DATE = data.getStringExtra("S_DATE");
			E_DATE = data.getStringExtra("E_DATE");
			KEYWORDS = data.getStringExtra("KEYWORDS");
			TYPE = data.getStringExtra("TYPE");
			getData();
		}
	}

	private void getData() {
		ProgressUtil.show((Activity) mContext, getResources().getString(R.string.load_dialog));
		HashMap<String, String> params = new HashMap<>();
		params.put("TRAN_USER_ID", application.getUserInfo().USER_ID);
		// ORDER_ID is added unconditionally, unlike the optional filters below.
		params.put("ORDER_ID", ORDER_ID);

		if (!StringUtils.isEmpty(S_DATE)) {
			params.put("S_DATE", S_DATE);
		}
		if (!StringUtils.isEmpty(E_DATE)) {
			params.put("E_DATE", E_DATE);
		}
		if (!StringUtils.isEmpty(KEYWORDS)) {
			params.put("KEYWORDS", KEYWORDS);
		}
		if (!StringUtils.isEmpty(TYPE)) {
			params.put("TYPE", TYPE);
		}
		OkHttpClientManager.postAsyn("https://www.app-backend.example/AppTotal/totalCd_detail_cd", params, new OkHttpClientManager
				.ResultCallback<TeamScreenEntity>() {
			@Override
			public void onError(Request request, Exception e) {
				UIUtils.showToast(R.string.server_error);
				ProgressUtil.hide();
			}

			@Override
			public void onResponse(TeamScreenEntity response) {
				ProgressUtil.hide();
				if (response.returnCode.equals("00")) {
					initLv(response.list);
					// The count is list.size() inserted into a format string resource; for
					// example, three rows format that resource with 3.
					transport_count_tv.setText(String.format(getStr(R.string.statistics_transport_count), response
							.list.size()));
				} else {
					UIUtils.showToast(response.messageInfo);
				}

			}
		});
	}
}
