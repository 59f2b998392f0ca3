/*
 * Shows a paged list of posts filtered by board, with pull-down to reload and pull-up to load the
 * next page. Checking a radio button sets TYPE and restarts from page 1. getData sends TYPE, the
 * page number and a page size of 10. On success it advances pageIndex, stores totalPage, and
 * replaces or extends the adapter rows. Tapping a row opens the detail screen with that post's id.
 * When user info exists, a header button leads to the user's own posts.
 */
package com.yh.dzy.trustee.home.logistics;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.okhttp.Request;
import com.yh.dzy.trustee.R;
import com.yh.dzy.trustee.adapter.CommonAdapter;
import com.yh.dzy.trustee.adapter.ViewHolder;
import com.yh.dzy.trustee.base.BaseActivity;
import com.yh.dzy.trustee.entity.LogisticsEntity;
import com.yh.dzy.trustee.http.OkHttpClientManager;
import com.yh.dzy.trustee.utils.StringUtils;
import com.yh.dzy.trustee.utils.UIUtils;

import java.util.HashMap;
import java.util.List;

/**
 * @ClassName: LogisticsActivity
 * @Description: 物流圈
 */
public class LogisticsActivity extends BaseActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener, PullToRefreshBase.OnRefreshListener2<ListView>,
		AdapterView.OnItemClickListener {

	/**
	 * header
	 */
	private LinearLayout head_back_ll;
	private TextView header_title, head_right;

	private PullToRefreshListView main_logistics_lv;
	private List<LogisticsEntity.LogisticsItem> logisticsLs;
	private RadioGroup rg_logistics_choice;// 全部，招聘，求职，求购，转让
	private RadioButton rb_logistics_all;
	/**
	 * Next page to request, starting at 1. getData increments it after each successful reply, so
	 * after page 1 loads it holds 2.
	 */
	private int pageIndex = 1;
	/**
	 * Page count from the last successful reply; onPullUpToRefresh compares it with pageIndex.
	 */
	private int totalPage;
	private CommonAdapter<LogisticsEntity.LogisticsItem> mAdapter;
	/**
	 * Board code sent as MSG_TYPE. It is empty when the all button is checked.
	 */
	private String TYPE = "";

	@Override
	protected int getContentLayout() {
		return R.layout.activity_logistics;
	}

	@Override
	protected void initGui() {

		// Runs before the other views are found. It creates main_logistics_lv and mAdapter, which
		// getData's callbacks use.
		initAdapter();

		rg_logistics_choice = (RadioGroup) findViewById(R.id.rg_logistics_choice);
		head_back_ll = (LinearLayout) findViewById(R.id.head_back_ll);
		head_back_ll.setVisibility(View.VISIBLE);
		header_title = (TextView) findViewById(R.id.header_title);
		header_title.setText(UIUtils.getResources().getString(
				R.string.main_home_logistics));
		rb_logistics_all = (RadioButton) findViewById(R.id.rb_logistics_all);
		// Marks the all button, matching the empty TYPE that the first load sends.
		rb_logistics_all.setChecked(true);
		
		// head_right is looked up, shown and wired only when user info exists; otherwise the field
		// stays null.
		if (application.getUserInfo()!=null) {
			head_right = (TextView) findViewById(R.id.head_right);
			head_right.setVisibility(View.VISIBLE);
			head_right.setOnClickListener(this);
		}
		
	}

	@Override
	protected void initAction() {
		head_back_ll.setOnClickListener(this);
		rg_logistics_choice.setOnCheckedChangeListener(this);
	}

	@Override
	protected void initData() {
		getData(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_back_ll:
			finish();
			break;
		case R.id.head_right:
			// The user's own posts open only when isAuthentication returns true; otherwise the tap
			// does nothing here.
			if (application.isAuthentication()) {
				Intent intent = new Intent(LogisticsActivity.this,LogisticsMySendActivity.class);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * isClear true replaces the adapter rows, as done for page 1; false appends the next page.
	 * Both callbacks stop the refresh animation first.
	 */
	private void getData(final boolean isClear) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("MSG_TYPE", TYPE);
		params.put("MSG_KIND", "MSG_TYPE");
		params.put("currentPage", pageIndex + "");
		params.put("showCount", "10");
		OkHttpClientManager.postAsyn("https://www.app-server.example/rzhtApp_common/logisticsCircle_list", params,
				new OkHttpClientManager.ResultCallback<LogisticsEntity>() {
					@Override
					public void onError(Request request, Exception e) {
						UIUtils.showToast(R.string.server_error);
						main_logistics_lv.onRefreshComplete();
					}

					@Override
					public void onResponse(LogisticsEntity response) {
						main_logistics_lv.onRefreshComplete();
						if (response.returnCode.equals("00")) {
							// pageIndex advances only on success, so a failed page is requested
							// again on the next pull-up.
							pageIndex++;
							totalPage = response.totalPage;
							logisticsLs = response.lcList;
							mAdapter.append(logisticsLs, isClear);
							mAdapter.notifyDataSetChanged();
						} else {
							UIUtils.showToast(response.messageInfo);
						}
					}
				});
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		// Empties the last received page list before the board filter changes. Every case below
		// then resets to page 1 and loads with isClear true.
		if (logisticsLs != null) {
			logisticsLs.clear();
		}
		switch (checkedId) {
		case R.id.rb_logistics_all:
			TYPE = "";
			pageIndex = 1;
			getData(true);
			break;
		case R.id.rb_logistics_recruit:
			TYPE = "ZP";
			pageIndex = 1;
			getData(true);
			break;
		case R.id.rb_logistics_qiuzhi:
			TYPE = "QZ";
			pageIndex = 1;
			getData(true);
			break;
		case R.id.rb_order_logistics_buy:
			TYPE = "QG";
			pageIndex = 1;
			getData(true);
			break;
		case R.id.rb_logistics_sell:
			TYPE = "ZR";
			pageIndex = 1;
			getData(true);
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		pageIndex = 1;
		getData(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Loads more only while totalPage >= pageIndex. For example, with 3 pages, pageIndex is 4
		// after page 3 loads. The else branch then ends the refresh after 1000 ms and shows a
		// no-more-data toast.
		if (totalPage >= pageIndex) {
			getData(false);
		} else {
			main_logistics_lv.postDelayed(new Runnable() {
				@Override
				public void run() {
					main_logistics_lv.onRefreshComplete();
					UIUtils.showToast(R.string.no_moer_data);
				}
			}, 1000);
		}
	}

	private void initAdapter() {
		main_logistics_lv = (PullToRefreshListView) findViewById(R.id.main_logistics_lv);
		// BOTH enables pulling in both directions, which routes to onPullDownToRefresh and
		// onPullUpToRefresh.
		main_logistics_lv.setMode(PullToRefreshBase.Mode.BOTH);
		main_logistics_lv.setOnItemClickListener(this);
		main_logistics_lv.setOnRefreshListener(this);
		// The adapter starts with no data; rows arrive later through append in getData.
		mAdapter = new CommonAdapter<LogisticsEntity.LogisticsItem>(mContext,
				null, R.layout.item_logistics) {

			@Override
			public void convert(ViewHolder helper,
					LogisticsEntity.LogisticsItem item,
					final int position) {
				helper.setText(R.id.logistics_item_title, item.MSG_TITLE);
				helper.setText(R.id.logistics_item_content, item.MSG_CONTENT);
				// CREATE_TIME is shown as a date only, using the yyyy-MM-dd pattern.
				helper.setText(
						R.id.logistics_item_time,
						StringUtils.getFormatedDateTime("yyyy-MM-dd",
								item.CREATE_TIME));
				helper.setOnClick(R.id.logistics_root, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,
								LogisticsDetailActivity.class);
						// The item is looked up by position in the adapter's data at tap time. Its
						// MSG_PULISH_ID is passed to the detail screen under the key "ID".
						intent.putExtra("ID", mAdapter.getAll().get(position).MSG_PULISH_ID);
						startActivity(intent);

					}
				});
			}

		};

		main_logistics_lv.setAdapter(mAdapter);
	}

}
