/*
 * Points-mall screen showing a paged list of gifts, 10 per page. Pulling down reloads from page 1,
 * and pulling up loads the next page until totalPage is reached. Tapping a row fetches that gift's
 * details and shows them in a dialog with an exchange button. A successful exchange reloads the
 * list from page 1. pageIndex and totalPage are shared by every request and move forward only when
 * a reply succeeds.
 */
package com.yh.dzy.trustee.me.ch;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.yh.dzy.trustee.entity.BaseEntity;
import com.yh.dzy.trustee.entity.MallGoodsEntity;
import com.yh.dzy.trustee.http.OkHttpClientManager;
import com.yh.dzy.trustee.utils.CacheUtils;
import com.yh.dzy.trustee.utils.ConstantsUtils;
import com.yh.dzy.trustee.utils.UIUtils;

import java.util.HashMap;

/**
 * 积分商城：可兑换的礼品列表
 */
public class CHMallActivity extends BaseActivity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {
	private LinearLayout head_back_ll;
	private TextView head_title;

	private PullToRefreshListView mall_lv;
	/**
	 * Starts with no data; every list reply is handed to it through append.
	 */
	private CommonAdapter<MallGoodsEntity.GoodsEntity> mAdapter;
	/**
	 * The next page to request: 1 before any load, then one past the last page that loaded
	 * successfully.
	 */
	private int pageIndex = 1;
	/**
	 * Page count from the last successful reply; it stays 0 until the first reply arrives.
	 */
	private int totalPage;

	@Override
	protected int getContentLayout() {
		return R.layout.activity_ch_mall;
	}

	@Override
	protected void initGui() {
		head_title = (TextView) findViewById(R.id.header_title);
		head_title.setText(R.string.me_mall_title);
		head_back_ll = (LinearLayout) findViewById(R.id.head_back_ll);
		head_back_ll.setVisibility(View.VISIBLE);

		mall_lv = (PullToRefreshListView) findViewById(R.id.mall_lv);
		// Each row shows the gift image, name, points needed and stock, with the labels taken from
		// string resources.
		mAdapter = new CommonAdapter<MallGoodsEntity.GoodsEntity>(mContext, null, R.layout.item_ch_mall) {
			@Override
			public void convert(ViewHolder helper, MallGoodsEntity.GoodsEntity item, int position) {
				helper.setServerImg(R.id.mall_item_img, item.LIST_URL);
				helper.setText(R.id.mall_item_name, item.GIFT_NAME);
				helper.setText(R.id.mall_item_point, getStr(R.string.me_mall_need_point) + item.NEED_POINT);
				helper.setText(R.id.mall_item_store, getStr(R.string.me_mall_store) + item.GIFT_STORE);
			}
		};
		mall_lv.setAdapter(mAdapter);
	}

	@Override
	protected void initAction() {
		head_back_ll.setOnClickListener(this);
		// BOTH allows pulling down to refresh and pulling up to load more.
		mall_lv.setMode(PullToRefreshBase.Mode.BOTH);
		mall_lv.setOnRefreshListener(this);
		mall_lv.setOnItemClickListener(this);
	}

	@Override
	protected void initData() {
		getData(true);
	}

	/**
	 * isClear is true when loading page 1 and false for later pages, and is passed on to the
	 * adapter's append.
	 */
	private void getData(final boolean isClear) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("currentPage", pageIndex + "");
		params.put("showCount", "10");
		OkHttpClientManager.postAsyn(ConstantsUtils.GOODS_LIST, params,
				new OkHttpClientManager.ResultCallback<MallGoodsEntity>() {
					@Override
					public void onError(Request request, Exception e) {
						UIUtils.showToast(R.string.server_error);
						// The refresh indicator is stopped on failure too, or it would keep
						// spinning.
						mall_lv.onRefreshComplete();
					}

					@Override
					public void onResponse(MallGoodsEntity response) {
						mall_lv.onRefreshComplete();
						if (response.returnCode.equals("00")) {
							// Incremented only on success, so a failed page is requested again on
							// the next pull up.
							pageIndex++;
							totalPage = response.totalPage;
							mAdapter.append(response.list, isClear);
						} else {
							UIUtils.showToast(response.messageInfo);
						}
					}
				});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resetting to 1 before the request makes the reply start the list over.
		pageIndex = 1;
		getData(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// With totalPage 3, loading page 1 sets pageIndex to 2; pages 2 and 3 follow, leaving
		// pageIndex at 4. The next pull up fails 3 >= 4 and only shows the no-more-data toast.
		if (totalPage >= pageIndex) {
			getData(false);
		} else {
			// The end of the refresh and the toast are posted after one second, not run right
			// away.
			mall_lv.postDelayed(new Runnable() {
				@Override
				public void run() {
					mall_lv.onRefreshComplete();
					UIUtils.showToast(R.string.no_moer_data);
				}
			}, 1000);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		HashMap<String, String> params = new HashMap<String, String>();
		// The item is read through the list view, so any header row counted in position is taken
		// into account.
		params.put("POINT_GIFT_ID", ((MallGoodsEntity.GoodsEntity) parent.getItemAtPosition(position)).POINT_GIFT_ID);
		OkHttpClientManager.postAsyn(ConstantsUtils.GOODS_DETAIL_LIST, params,
				new OkHttpClientManager.ResultCallback<MallGoodsEntity>() {
					@Override
					public void onError(Request request, Exception e) {
						UIUtils.showToast(R.string.server_error);
					}

					@Override
					public void onResponse(MallGoodsEntity response) {
						if (response.returnCode.equals("00")) {
							// The details reply carries the single gift in obj, not in list.
							showGift(response.obj);
						} else {
							UIUtils.showToast(response.messageInfo);
						}
					}
				});
	}

	/** 礼品详情，可兑换 */
	private void showGift(final MallGoodsEntity.GoodsEntity gift) {
		// The dialog text puts points needed, stock and validity on separate lines, then the
		// description after a blank line.
		new AlertDialog.Builder(mContext).setTitle(gift.GIFT_NAME)
				.setMessage(getStr(R.string.me_mall_need_point) + gift.NEED_POINT + "\n" + getStr(R.string.me_mall_store)
						+ gift.GIFT_STORE + "\n" + getStr(R.string.me_mall_indate) + gift.GIFT_INDATE + "\n\n" + gift.GIFT_DESC)
				.setPositiveButton(R.string.me_mall_exchange, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						exchange(gift);
					}
				}).show();
	}

	private void exchange(MallGoodsEntity.GoodsEntity gift) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("USER_ID", CacheUtils.getString(mContext, "USER_ID", ""));
		params.put("POINT_GIFT_ID", gift.POINT_GIFT_ID);
		OkHttpClientManager.postAsyn(ConstantsUtils.GOODS_EXCHANGE_LIST, params,
				new OkHttpClientManager.ResultCallback<BaseEntity>() {
					@Override
					public void onError(Request request, Exception e) {
						UIUtils.showToast(R.string.server_error);
					}

					@Override
					public void onResponse(BaseEntity response) {
						// The server's message is shown for every outcome, not only for failure.
						UIUtils.showToast(response.messageInfo);
						if (response.returnCode.equals("00")) {
							// After a successful exchange the list restarts at page 1, so the
							// stock figures shown are fetched again.
							pageIndex = 1;
							getData(true);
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
