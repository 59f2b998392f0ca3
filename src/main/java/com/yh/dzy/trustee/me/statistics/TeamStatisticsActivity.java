/*
 * Shows a team's statistics screen: a summary block filled from one request and a list of orders
 * filled from another, both posted asynchronously with the current user's TRAN_USER_ID. A header
 * button opens TeamScreenActivity for a result, and the filter extras it returns are kept in
 * fields and sent with a new list request. The summary is fetched only from initGui and ignores
 * filters. Each list row opens TeamStatisticsDetailActivity with the row's MAIN_ORDER_ID as
 * ORDER_ID, and an arrow image toggles a collapsible panel.
 */
package com.yh.dzy.trustee.me.statistics;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.yh.dzy.trustee.R;
import com.yh.dzy.trustee.adapter.CommonAdapter;
import com.yh.dzy.trustee.adapter.ViewHolder;
import com.yh.dzy.trustee.base.BaseActivity;
import com.yh.dzy.trustee.entity.TeamStatisticsDataEntity;
import com.yh.dzy.trustee.entity.TeamStatisticsTopDataEntity;
import com.yh.dzy.trustee.http.OkHttpClientManager;
import com.yh.dzy.trustee.utils.ProgressUtil;
import com.yh.dzy.trustee.utils.StringUtils;
import com.yh.dzy.trustee.utils.UIUtils;

import java.util.HashMap;
import java.util.List;

public class TeamStatisticsActivity extends BaseActivity implements OnClickListener {

	private LinearLayout head_back_ll;
	private TextView header_title;
	private TextView head_right;
	private ListView team_statistics_lv;
	private ImageView team_statistics_iv;
	private LinearLayout team_statistics_ll;
	private TextView complete_order_tv;
	private TextView total_count_tv;
	private TextView send_car_tv;
	/**
	 * Tracks whether the collapsible panel is expanded; it starts false, so the first tap on the
	 * arrow expands it.
	 */
	private boolean status = false;

	/**
	 * Filter values taken from the screen result; they stay set between requests and are null
	 * until the first result, so the initial list request carries no filters.
	 */
	private String KEYWORDS;
	private String S_DATE;
	private String E_DATE;

	@Override
	protected int getContentLayout() {
		return R.layout.activity_team_statistics;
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
		team_statistics_lv = (ListView) findViewById(R.id.team_statistics_lv);
		team_statistics_iv = (ImageView) findViewById(R.id.team_statistics_iv);
		team_statistics_ll = (LinearLayout) findViewById(R.id.team_statistics_ll);
		// Both requests start here and each shows the loading dialog; the list request uses
		// whatever filter fields are set, which on first load are none.
		getTopData();
		getData();
		complete_order_tv = (TextView) findViewById(R.id.complete_order_tv);
		total_count_tv = (TextView) findViewById(R.id.total_count_tv);
		send_car_tv = (TextView) findViewById(R.id.send_car_tv);
	}

	@Override
	protected void initAction() {
		head_back_ll.setOnClickListener(this);
		head_right.setOnClickListener(this);
		team_statistics_iv.setOnClickListener(this);
	}

	@Override
	protected void initData() {

	}

	/**
	 * Binds a new adapter on each successful list response, so rows are replaced rather than
	 * appended. Each row joins raw response values with string resources as labels or unit
	 * suffixes, and the creation time is formatted by StringUtils.getFormatedDateTime with a
	 * yyyy.MM.dd pattern.
	 */
	private void initLv(final List<TeamStatisticsDataEntity.TeamStatisticsData> ls) {
		CommonAdapter<TeamStatisticsDataEntity.TeamStatisticsData> mAdapter = new CommonAdapter<TeamStatisticsDataEntity.TeamStatisticsData>(
				mContext, ls, R.layout.item_team_statistics) {

			@Override
			public void convert(ViewHolder helper, final TeamStatisticsDataEntity.TeamStatisticsData item, int position) {
				helper.setText(R.id.order_code_tv, TeamStatisticsActivity.this.getStr(R.string.order_detail_id) + item.ORDER_NO);
				helper.setText(R.id.order_create_time_tv, TeamStatisticsActivity.this.getStr(R.string.statistics_order_create_time) + StringUtils
						.getFormatedDateTime("yyyy.MM.dd", item.CREATE_TIME));
				helper.setText(R.id.team_statistics_user_name, item.GOODS_ENT_NAME);
				helper.setText(R.id.send_total_tv, item.FH + TeamStatisticsActivity.this.getStr(R.string.order_transport_t));
				helper.setText(R.id.arrival_total_tv, item.DH + TeamStatisticsActivity.this.getStr(R.string.order_transport_t));
				helper.setText(R.id.average_fee_tv, item.PJ + TeamStatisticsActivity.this.getStr(R.string.order_transport_t_2));
				helper.setText(R.id.settlement_fee_tv, item.YF + TeamStatisticsActivity.this.getStr(R.string.yuan));
				helper.setText(R.id.loss_t_tv, item.KD + TeamStatisticsActivity.this.getStr(R.string.order_transport_t));
				helper.setText(R.id.exceed_t_tv, item.CK + TeamStatisticsActivity.this.getStr(R.string.order_transport_t));
				helper.setText(R.id.exceed_t_fee_tv, item.CKPC + TeamStatisticsActivity.this.getStr(R.string.yuan));
				helper.setText(R.id.fee_tv, item.YFYF + TeamStatisticsActivity.this.getStr(R.string.yuan));
				helper.setText(R.id.order_status_tv, TeamStatisticsActivity.this.getStr(R.string.main_order_type) + item.ORDER_STATUS_CN);
				// item is final so this listener can capture it; the detail screen reads the
				// ORDER_ID extra from its intent and sends it with its own request.
				helper.setOnClick(R.id.team_statistics_detail_tv, new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, TeamStatisticsDetailActivity.class);
						intent.putExtra("ORDER_ID", item.MAIN_ORDER_ID);
						TeamStatisticsActivity.this.startActivity(intent);
					}
				});
			}
		};
		team_statistics_lv.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.head_back_ll:
				finish();
				break;
			case R.id.head_right:
				Intent intent = new Intent(this, TeamScreenActivity.class);
				// Request code 0 is not checked in onActivityResult, which reacts to any returned
				// intent.
				startActivityForResult(intent, 0);
				break;
			case R.id.team_statistics_iv:
				// Flips the flag first, then applies it: true shows the panel with the up icon,
				// false hides it with the down icon.
				status = !status;
				if (status) {
					team_statistics_ll.setVisibility(View.VISIBLE);
					team_statistics_iv.setImageDrawable(getResources().getDrawable(R.drawable.up));
				} else {
					team_statistics_ll.setVisibility(View.GONE);
					team_statistics_iv.setImageDrawable(getResources().getDrawable(R.drawable.down));

				}
				break;
		}

	}

	private void getTopData() {
		ProgressUtil.show((Activity) mContext, getResources().getString(R.string.load_dialog));
		HashMap<String, String> params = new HashMap<>();
		// Only the user id is sent, so filters chosen on the screen never change the summary.
		params.put("TRAN_USER_ID", application.getUserInfo().USER_ID);
		OkHttpClientManager.postAsyn("https://www.app-backend.example/AppTotal/totalCd_title", params, new OkHttpClientManager
				.ResultCallback<TeamStatisticsTopDataEntity>() {
			@Override
			public void onError(Request request, Exception e) {
				// On failure the dialog is hidden and a generic error toast is shown; the summary
				// views keep their previous text.
				UIUtils.showToast(R.string.server_error);
				ProgressUtil.hide();
			}

			@Override
			public void onResponse(TeamStatisticsTopDataEntity response) {
				ProgressUtil.hide();
				// "00" is the success code; any other code shows the server's messageInfo instead
				// of data.
				if (response.returnCode.equals("00")) {
					complete_order_tv.setText(response.obj.ORDERS);
					total_count_tv.setText(response.obj.WCTOTALS);
					send_car_tv.setText(response.obj.FHCARS);
				} else {
					UIUtils.showToast(response.messageInfo);
				}

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null intent, such as when the screen closes without setting a result, leaves filters
		// and list unchanged. Any returned intent overwrites all three filters, so an extra it
		// lacks clears that filter to null.
		if (data != null) {
			KEYWORDS = data.getStringExtra("KEYWORDS");
			S_DATE = data.getStringExtra("S_DATE");
			E_DATE = data.getStringExtra("E_DATE");
			getData();
		}
	}

	/**
	 * Builds the list request from TRAN_USER_ID plus each filter that StringUtils.isEmpty reports
	 * as non-empty. For example, after a result carrying only S_DATE, the params are TRAN_USER_ID
	 * and S_DATE.
	 */
	private void getData() {
		ProgressUtil.show((Activity) mContext, getResources().getString(R.string.load_dialog));
		HashMap<String, String> params = new HashMap<>();
		params.put("TRAN_USER_ID", application.getUserInfo().USER_ID);
		if (!StringUtils.isEmpty(KEYWORDS)) {
			params.put("KEYWORDS", KEYWORDS);
		}
		if (!StringUtils.isEmpty(S_DATE)) {
			params.put("S_DATE", S_DATE);
		}
		if (!StringUtils.isEmpty(E_DATE)) {
			params.put("E_DATE", E_DATE);
		}
		OkHttpClientManager.postAsyn("https://www.app-backend.example/AppTotal/totalCd", params, new OkHttpClientManager
				.ResultCallback<TeamStatisticsDataEntity>() {
			@Override
			public void onError(Request request, Exception e) {
				UIUtils.showToast(R.string.server_error);
				ProgressUtil.hide();
			}

			@Override
			public void onResponse(TeamStatisticsDataEntity response) {
				ProgressUtil.hide();
				if (response.returnCode.equals("00")) {
					// The response list goes directly to the adapter.
					initLv(response.list);
				} else {
					UIUtils.showToast(response.messageInfo);
				}

			}
		});
	}
}
