/*
 * Shows the signed-in user's evaluations in a pull-to-refresh list, switching between ones
 * received (type 1) and ones sent (type 2) through a radio group. Every load goes through getData,
 * which picks the endpoint and filter key from type and posts the page numbered pageIndex with 10
 * items. On a "00" reply it advances pageIndex, stores totalPage and hands the rows to the
 * adapter. Pull-down and tab switches reset pageIndex to 1 and load with clearing, while pull-up
 * requests the next page only while pageIndex does not exceed totalPage.
 */
package com.yh.dzy.trustee.me;

import android.app.Activity;
import android.view.View;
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
import com.yh.dzy.trustee.entity.EvaluateEntity;
import com.yh.dzy.trustee.http.OkHttpClientManager;
import com.yh.dzy.trustee.utils.CacheUtils;
import com.yh.dzy.trustee.utils.ProgressUtil;
import com.yh.dzy.trustee.utils.StringUtils;
import com.yh.dzy.trustee.utils.UIUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 
 * @descripton 我的评价:我收到的评价--我发出的评价
 */
public class MyEvaluateActivity extends BaseActivity implements View.OnClickListener
														,PullToRefreshBase.OnRefreshListener2<ListView>
														,RadioGroup.OnCheckedChangeListener{

	private LinearLayout head_back_ll;
	private TextView head_title;
	
	private PullToRefreshListView pullListView;
	private RadioGroup evaluate_rp;
	private RadioButton evaluate_received;
	
	/**
	 * Created with no data in initAdapter; rows arrive only through append in getData's response
	 * handler.
	 */
	private CommonAdapter<EvaluateEntity.EvaluateItem> mAdapter;
	
	private HashMap<String, String> params; 
	private List<EvaluateEntity.EvaluateItem> evaluateList;
	/**
	 * Next page to request, starting at 1; it is incremented only after a successful response, so
	 * after pages 1 and 2 have loaded it holds 3.
	 */
	private int pageIndex=1;
	/**
	 * 1 selects received evaluations and 2 sent ones; it is read both when building requests and
	 * when binding rows.
	 */
	private int type = 1;
	/**
	 * Page count from the last successful response; it is 0 until one arrives, so a pull-up before
	 * that only shows the no-more-data toast.
	 */
	private int totalPage;
	
	@Override
	protected int getContentLayout() {
		return R.layout.activity_my_evaluate;
	}

	@Override
	protected void initGui() {
		pullListView = (PullToRefreshListView) findViewById(R.id.pullListView);
		
		head_back_ll = (LinearLayout) findViewById(R.id.head_back_ll);
		head_back_ll.setVisibility(View.VISIBLE);
		head_title = (TextView) findViewById(R.id.header_title);
		head_title.setText(R.string.my_evaluate_title);
		
		evaluate_rp =(RadioGroup) findViewById(R.id.evaluate_rp);
		evaluate_received =(RadioButton) findViewById(R.id.evaluate_received_rb);
		initAdapter();
	}

	@Override
	protected void initAction() {
		head_back_ll.setOnClickListener(this);
		pullListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullListView.setOnRefreshListener(this);
		// The default tab is checked before the listener is attached, so this does not fire
		// onCheckedChanged and the first load comes only from initData.
		evaluate_received.setChecked(true);
		evaluate_rp.setOnCheckedChangeListener(this);
	}

	@Override
	protected void initData() {
		getData(true);
	}
	
	private void initAdapter(){
		mAdapter = new CommonAdapter<EvaluateEntity.EvaluateItem>(mContext, null,R.layout.item_my_evaluate) {
			@Override
			public void convert(ViewHolder helper, EvaluateEntity.EvaluateItem item, int position) {
				helper.setmClickable(R.id.starView, false);
				// STAR_LEVEL is halved with integer division, so 9 becomes 4 stars and 10 becomes
				// 5.
				helper.setStarCount(R.id.starView, item.STAR_LEVEL/2);
				// type is read when the row is bound, so after a tab switch the labels change as
				// soon as the list redraws.
				if (type==1) {
					helper.setText(R.id.my_evaluate_come_form_tv,R.string.my_evaluate_come_from);
					helper.setText(R.id.my_evaluate_come_form_name, item.CREATOR_CN);
				}else {
					helper.setText(R.id.my_evaluate_come_form_tv,R.string.my_evaluate_come_target);
					helper.setText(R.id.my_evaluate_come_form_name, item.EVALUATED_USER_CN);
				}
				helper.setText(R.id.my_evaluate_order_count_tv, getResources().getString(R.string.main_order_number)+item.ORDER_NO);
				helper.setText(R.id.my_evaluate_time_tv, getResources().getString(R.string.my_evaluate_time)+
						StringUtils.getFormatedDateTime("yyyy-MM-dd", item.CREATE_TIME));
				helper.setText(R.id.my_evaluate_content, item.EVA_CONTENT);
			}
		};
		
		pullListView.setAdapter(mAdapter);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_back_ll:// 返回
			finish();
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		pageIndex = 1;
		getData(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// pageIndex is the next page to fetch: with totalPage 3 and pages 1 to 3 loaded it is 4,
		// the test fails, and the toast is shown instead of a request.
		if (totalPage>=pageIndex) {
			getData(false);
		} else {
			// With no request made, the refresh indicator still has to be closed here; this
			// happens after a one-second delay, together with the toast.
			pullListView.postDelayed(new Runnable() {
				@Override
				public void run() {
					pullListView.onRefreshComplete();
					UIUtils.showToast(R.string.no_moer_data);
				}
			}, 1000);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.evaluate_received_rb:// 我收到的评论
			// Both tabs restart at page 1 and clear the list, since the other tab's pages and
			// totals no longer apply.
			pageIndex = 1;
			type =1;
			getData(true);
			break;
		case R.id.evaluate_send_rb:// 我发出的评论
			pageIndex = 1;
			type = 2;
			getData(true);
			break;

		}
	}
	
	private void getData(final boolean isClear){
		// Only page-one loads (first load, pull-down, tab switch) block with a progress dialog;
		// pull-up relies on the list's own indicator.
		if (isClear) {
			ProgressUtil.show((Activity)mContext, getResources().getString(R.string.load_dialog));
		}
		String URL = "";
		// A new map on each call keeps only the current tab's filter key, so CREATOR and
		// EVALUATED_USER_ID are never sent together.
		params = new HashMap<String, String>();
		if (type ==1) {// 我收到的评价
			// Falls back to an empty user id when none is cached.
			params.put("EVALUATED_USER_ID", CacheUtils.getString(mContext, "USER_ID", ""));
			URL = "https://www.service.example/AppOrder/myEvaluateOrderlist_sd";
		} else {//我发出的评价
			params.put("CREATOR", CacheUtils.getString(mContext, "USER_ID", ""));
			URL = "https://www.service.example/AppOrder/myEvaluateOrderlist_fc";
		}
		
		
		params.put("currentPage", pageIndex+"");
		params.put("showCount", "10");
		// Snapshot of the tab this request belongs to, compared in onResponse so that a late reply
		// for a tab the user has left is dropped.
		final int listType = type;
		
		OkHttpClientManager.postAsyn(URL, params, new OkHttpClientManager.ResultCallback<EvaluateEntity>() {
			@Override
			public void onError(Request request, Exception e) {
				UIUtils.showToast(R.string.server_error);
				pullListView.onRefreshComplete();
				ProgressUtil.hide();
			}

			@Override
			public void onResponse(EvaluateEntity response) {
				if (listType != type) {// 已切换到另一个标签
					return;
				}
				// A dropped reply skips this, leaving the dialog to be hidden by the current tab's
				// own response.
				ProgressUtil.hide();
				pullListView.onRefreshComplete();
				if (response.returnCode.equals("00")) {
					// Advancing only on success means a failed page is requested again on the next
					// pull-up.
					pageIndex++;
					totalPage = response.totalPage;
					evaluateList = response.list;
					// isClear is true for page-one loads and false for pull-up, and is passed
					// through so the adapter can tell a fresh list from an appended page.
					mAdapter.append(evaluateList, isClear);
					mAdapter.notifyDataSetChanged();
				} else {
					UIUtils.showToast(response.messageInfo);
				}
			}
		});

	}

}
