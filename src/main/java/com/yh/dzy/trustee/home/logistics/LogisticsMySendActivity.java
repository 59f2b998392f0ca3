/*
 * Lists the current user's own logistics posts, ten per page, in a pull-to-refresh swipe list,
 * with a radio group that filters by post type. Each filter change or pull-down resets pageIndex
 * to 1 and reloads, while a pull-up loads the next page as long as pageIndex is within totalPage.
 * getData posts USER_ID, type and page to the server. Its callback replaces or extends
 * logisticsLs, then either builds a new adapter through initView or notifies the existing one, and
 * advances pageIndex. Tapping a row opens LogisticsDetailActivity with that post's MSG_PULISH_ID.
 */
package com.yh.dzy.trustee.home.logistics;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshSwipeListView;
import com.handmark.pulltorefresh.library.SwipeListView;
import com.squareup.okhttp.Request;
import com.yh.dzy.trustee.R;
import com.yh.dzy.trustee.adapter.LogisticsAdapter;
import com.yh.dzy.trustee.base.BaseActivity;
import com.yh.dzy.trustee.entity.LogisticsEntity;
import com.yh.dzy.trustee.entity.LogisticsEntity.LogisticsItem;
import com.yh.dzy.trustee.http.OkHttpClientManager;
import com.yh.dzy.trustee.http.OkHttpClientManager.ResultCallback;
import com.yh.dzy.trustee.utils.CacheUtils;
import com.yh.dzy.trustee.utils.UIUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 我的发布
 */
public class LogisticsMySendActivity extends BaseActivity implements
		OnClickListener, OnCheckedChangeListener,
		OnRefreshListener2<SwipeListView>, OnItemClickListener {
	private LinearLayout head_back_ll;
	private TextView header_title;
	private ImageView head_right;
	private RadioButton rb_logistics_all;
	private RadioGroup rg_logistics_choice;
	private PullToRefreshSwipeListView main_logistics_lv;
	/**
	 * pageIndex names the next page to request: it starts at 1, is reset to 1 on reloads and is
	 * bumped after each successful load; totalPage is taken from the latest response.
	 */
	private int pageIndex = 1, totalPage;// 当前分页和总页数
	/**
	 * Set true by a pull-up and false by a pull-down; getData's callback uses it to choose between
	 * rebuilding the adapter and notifying it.
	 */
	private boolean isMore = false;
	/**
	 * An empty string requests posts of every type; onCheckedChanged swaps in the type codes.
	 */
	private String TYPE = "";// 获取分类ID
	private LogisticsAdapter mAdapter;
	private SwipeListView mSwipeListView;
	private List<LogisticsItem> logisticsLs;

	@Override
	protected int getContentLayout() {
		/**
		设置内容区域的资源文件
		 */
		return R.layout.activity_my_send_logistics;
	}

	@Override
	protected void initGui() {
		/**
		 * 初始化控件
		 */
		main_logistics_lv = (PullToRefreshSwipeListView)
		findViewById(R.id.main_logistics_lv);
		rg_logistics_choice = (RadioGroup)
		findViewById(R.id.rg_logistics_choice);
		head_back_ll = (LinearLayout)
		findViewById(R.id.head_back_ll);
		head_back_ll.setVisibility(View.VISIBLE);
		header_title = (TextView)
		findViewById(R.id.header_title);
		header_title.setText(UIUtils.getResources().getString(R.string.main_home_logistics_my_send));
		rb_logistics_all = (RadioButton)
		findViewById(R.id.rb_logistics_all);
		// Starts on the "all" filter, matching TYPE's empty default.
		rb_logistics_all.setChecked(true);
		head_right = (ImageView)
		findViewById(R.id.head_right);
	}

	@Override
	protected void initAction() {
		/**
		 * 注册控件点击事件
		 */
		head_back_ll.setOnClickListener(this);
		head_right.setOnClickListener(this);

		rg_logistics_choice.setOnCheckedChangeListener(this);
		//设置刷新方式
		main_logistics_lv.setMode(Mode.BOTH);
		// 点击进入物流详情
		main_logistics_lv.setOnItemClickListener(this);
		// 监听刷新
		main_logistics_lv.setOnRefreshListener(this);

	}

	@Override
	protected void initData() {
		/**
		 * 设置数据和显示
		 */
		getData(true);

	}

	@Override
	public void onClick(View v) {
		/**
		 * 实现点击事件
		 */
		switch (v.getId()) {
		case R.id.head_back_ll:
			finish();
			break;
		case R.id.head_right:// 我要发布
			Intent intent = new Intent(LogisticsMySendActivity.this,
					LoginsticsSendActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}



	// 获取数据
	private void getData(final boolean isClear) {
		HashMap<String, String> params = new HashMap<String, String>();// USER_ID、TYPE
		// USER_ID falls back to an empty string if nothing is cached.
		String userid = CacheUtils.getString(mContext, "USER_ID", "");
		params.put("USER_ID", userid);
		params.put("MSG_TYPE", TYPE);
		params.put("currentPage", pageIndex + "");
		params.put("showCount", "10");
		params.put("MSG_KIND", "MSG_TYPE");
		OkHttpClientManager.postAsyn("https://www.trustee-app.example/rzhtApp_common/my_logisticsCircle",
				params, new ResultCallback<LogisticsEntity>() {

					@Override
					public void onError(Request request, Exception e) {
						UIUtils.showToast(R.string.server_error);
						main_logistics_lv.onRefreshComplete();
					}

					@Override
					public void onResponse(LogisticsEntity response) {
						// The refresh indicator is ended before the return code is checked, so it
						// stops on failure codes as well as on success.
						main_logistics_lv.onRefreshComplete();
						if (response.returnCode.equals("00")) {

							totalPage = response.totalPage;
							// Page 1 means a reset, so the response list replaces the old one;
							// later pages are appended to it. The null check lets the first list
							// be taken as is.
							if (pageIndex == 1 || logisticsLs==null) {
								logisticsLs = response.lcList;
							} else {
								logisticsLs.addAll(response.lcList);
							}
							// 再次查询数据时刷新界面
							if (!isMore || pageIndex == 1) {
								initView();
							} else {
								mAdapter.notifyDataSetChanged();

							}
							// Example: after page 1 arrives with totalPage 3, pageIndex becomes 2,
							// so the next pull-up asks for page 2.
							pageIndex++;

						} else {
							UIUtils.showToast(response.messageInfo);
						}

					}
				});
	}

	@Override
	public void onCheckedChanged(RadioGroup subRadioGroup, int checkedId) {
		// Each filter sets TYPE and resets pageIndex to 1, so the reload replaces the list instead
		// of appending to it.
		switch (checkedId) {
		case R.id.rb_logistics_all:
			TYPE = "";
			pageIndex = 1;
			getData(true);
			break;
		case R.id.rb_logistics_recruit:
			TYPE = "ZP";// 招聘
			pageIndex = 1;
			getData(true);
			break;
		case R.id.rb_logistics_qiuzhi:
			TYPE = "QZ";// 求职
			pageIndex = 1;
			getData(true);
			break;
		case R.id.rb_order_logistics_buy:
			TYPE = "QG";// 求购
			pageIndex = 1;
			getData(true);
			break;
		case R.id.rb_logistics_sell:
			TYPE = "ZR";// 转让
			pageIndex = 1;
			getData(true);
			break;

		default:
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<SwipeListView> refreshView) {
		pageIndex = 1;
		isMore = false;
		getData(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<SwipeListView> refreshView) {
		isMore = true;
		// With totalPage 3, pull-ups load pages 2 and 3. After page 3, pageIndex is 4, so this
		// test fails and the delayed runnable ends the refresh and shows the no-more-data toast
		// after 1000 ms.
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

	// 点击物流
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(mContext, LogisticsDetailActivity.class);
		// 将ID传递过去获取详情
		intent.putExtra("ID", logisticsLs.get(position - 1).MSG_PULISH_ID);
		startActivity(intent);

	}

	private void initView() {
		// Runs after each reset load. It builds a fresh adapter over logisticsLs using the swipe
		// list's right view width, and sets an item listener on the inner list with the same
		// position - 1 mapping.
		mSwipeListView = main_logistics_lv.getRefreshableView();
		mAdapter = new LogisticsAdapter(this, mSwipeListView.getRightViewWidth(), logisticsLs);
		mSwipeListView.setAdapter(mAdapter);
		mSwipeListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(mContext,
								LogisticsDetailActivity.class);
						// 将ID传递过去获取详情
						intent.putExtra("ID", logisticsLs.get(
								position - 1).MSG_PULISH_ID);
						startActivity(intent);
					}
				});

	}
}
