/*
 * Paged list of industry news with pull-to-refresh at both ends. getData posts the current page
 * number and a page size of 10; on success it moves pageIndex on, records totalPage, and either
 * replaces or appends the rows. Pull-down restarts at page 1, and pull-up loads the next page
 * while one remains. Tapping a row fetches that article and shows it in a dialog.
 */
package com.yh.dzy.trustee.home.information;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.okhttp.Request;
import com.yh.dzy.trustee.R;
import com.yh.dzy.trustee.adapter.CommonAdapter;
import com.yh.dzy.trustee.adapter.ViewHolder;
import com.yh.dzy.trustee.base.BaseActivity;
import com.yh.dzy.trustee.entity.InformationDetailEntity;
import com.yh.dzy.trustee.entity.InformationListEntity;
import com.yh.dzy.trustee.http.OkHttpClientManager;
import com.yh.dzy.trustee.utils.ConstantsUtils;
import com.yh.dzy.trustee.utils.StringUtils;
import com.yh.dzy.trustee.utils.UIUtils;

import java.util.HashMap;

/**
 * 行业资讯列表
 */
public class InformationListActivity extends BaseActivity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {

	private LinearLayout head_back_ll;
	private TextView header_title;
	private PullToRefreshListView information_lv;
	private CommonAdapter<InformationListEntity.InformationEntity> mAdapter;
	/**
	 * Next page to request, starting at 1; it advances only after a successful load, so a failed
	 * request retries the same page.
	 */
	private int pageIndex = 1;
	/**
	 * Total pages from the last successful response; it stays 0 until the first one arrives, so an
	 * early pull-up reports no more data.
	 */
	private int totalPage;

	@Override
	protected int getContentLayout() {
		return R.layout.activity_information_list;
	}

	@Override
	protected void initGui() {
		head_back_ll = (LinearLayout) findViewById(R.id.head_back_ll);
		head_back_ll.setVisibility(View.VISIBLE);
		header_title = (TextView) findViewById(R.id.header_title);
		header_title.setText(R.string.home_information);
		information_lv = (PullToRefreshListView) findViewById(R.id.information_lv);
		// BOTH enables pull-down and pull-up refresh.
		information_lv.setMode(PullToRefreshBase.Mode.BOTH);
		mAdapter = new CommonAdapter<InformationListEntity.InformationEntity>(mContext, null, R.layout.item_information) {
			@Override
			public void convert(ViewHolder helper, InformationListEntity.InformationEntity item, int position) {
				helper.setText(R.id.information_item_title, item.NEWS_TITLE);
				helper.setText(R.id.information_item_lead, item.NEWS_LEAD);
				helper.setText(R.id.information_item_from, item.ARTICLE_FROM);
				helper.setText(R.id.information_item_time, StringUtils.getFormatedDateTime("yyyy-MM-dd", item.CREATE_TIME));
			}
		};
		information_lv.setAdapter(mAdapter);
	}

	@Override
	protected void initAction() {
		head_back_ll.setOnClickListener(this);
		information_lv.setOnRefreshListener(this);
		information_lv.setOnItemClickListener(this);
	}

	@Override
	protected void initData() {
		// The first load clears the still-empty adapter, the same as a pull-down.
		getData(true);
	}

	/**
	 * isClear is captured per request, so a pull-down replaces rows and a pull-up appends them,
	 * whichever response comes back first.
	 */
	private void getData(final boolean isClear) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("currentPage", pageIndex + "");
		params.put("showCount", "10");
		OkHttpClientManager.postAsyn(ConstantsUtils.INFORMATION_LIST_URL, params,
				new OkHttpClientManager.ResultCallback<InformationListEntity>() {
					@Override
					public void onError(Request request, Exception e) {
						UIUtils.showToast(R.string.server_error);
						// The refresh indicator is ended on error as well as on response, so the
						// list never stays in its loading state.
						information_lv.onRefreshComplete();
					}

					@Override
					public void onResponse(InformationListEntity response) {
						information_lv.onRefreshComplete();
						// Only returnCode "00" counts as success; other codes show the server's
						// message and leave paging unchanged.
						if (response.returnCode.equals("00")) {
							pageIndex++;
							totalPage = response.totalPage;
							mAdapter.append(response.informationList, isClear);
						} else {
							UIUtils.showToast(response.messageInfo);
						}
					}
				});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		pageIndex = 1;
		getData(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// pageIndex already points past the last loaded page, so more data exists while totalPage
		// >= pageIndex; e.g. with totalPage 3, after pages 1 to 3 pageIndex is 4 and loading
		// stops.
		if (totalPage >= pageIndex) {
			getData(false);
		} else {
			// The refresh is ended after a 1-second delay rather than at once, together with a
			// no-more-data toast.
			information_lv.postDelayed(new Runnable() {
				@Override
				public void run() {
					information_lv.onRefreshComplete();
					UIUtils.showToast(R.string.no_moer_data);
				}
			}, 1000);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		HashMap<String, String> params = new HashMap<String, String>();
		// The item is read through the clicked AdapterView, which takes any header rows into
		// account when mapping the position.
		params.put("NEWS_ID", ((InformationListEntity.InformationEntity) parent.getItemAtPosition(position)).NEWS_ID);
		OkHttpClientManager.postAsyn(ConstantsUtils.INFORMATION_DETAIL_URL, params,
				new OkHttpClientManager.ResultCallback<InformationDetailEntity>() {
					@Override
					public void onError(Request request, Exception e) {
						UIUtils.showToast(R.string.server_error);
					}

					@Override
					public void onResponse(InformationDetailEntity response) {
						if (response.returnCode.equals("00")) {
							// The dialog message is the date, the "from" label with the source, a
							// blank line, and then the article body.
							new AlertDialog.Builder(mContext).setTitle(response.NEWS_TITLE)
									.setMessage(StringUtils.getFormatedDateTime("yyyy-MM-dd", response.CREATE_TIME) + "  "
											+ getStr(R.string.home_information_from) + response.ARTICLE_FROM + "\n\n" + response.NEWS_CONTENT)
									.show();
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
		}
	}
}
