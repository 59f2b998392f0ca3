/*
 * Shows the shipment ("FH") and arrival ("DH") records of one order as a list. Each row holds its
 * date, count, attachment count and a small grid of picture labels. The records are refetched from
 * assignInfo every time the activity starts, so edits made in the update screens show on return.
 * Tapping a picture label opens ViewPagerActivity at that picture, with every path of the row. The
 * update link opens UpdateDeliverGoodsActivity with the record and the order for "FH", and
 * UpdateArrivalGoodsActivity with only the record for any other type.
 */
package com.yh.dzy.trustee.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.yh.dzy.trustee.R;
import com.yh.dzy.trustee.adapter.CommonAdapter;
import com.yh.dzy.trustee.adapter.ViewHolder;
import com.yh.dzy.trustee.base.BaseActivity;
import com.yh.dzy.trustee.entity.OrderEntity;
import com.yh.dzy.trustee.entity.TransportEntity;
import com.yh.dzy.trustee.http.OkHttpClientManager;
import com.yh.dzy.trustee.utils.CacheUtils;
import com.yh.dzy.trustee.utils.StringUtils;
import com.yh.dzy.trustee.utils.UIUtils;
import com.yh.dzy.trustee.view.ViewPagerActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyTransportDetailActivity extends BaseActivity implements View.OnClickListener {

	private TextView head_title; // 顶部标题
	private LinearLayout head_back_ll; // 顶部返回键
	private OrderEntity.OrderItem order;

	/**
	 * Replaced wholesale by each successful response; rows are never merged.
	 */
	private List<TransportEntity.TransportItem> list;
	private CommonAdapter<TransportEntity.TransportItem> mAdapter;
	private ListView transport_lv;

	@Override
	protected int getContentLayout() {
		return R.layout.activity_my_transport_detail;
	}

	@Override
	protected void initGui() {
		head_title = (TextView) findViewById(R.id.header_title);
		head_title.setText(R.string.deliver_goods_title);
		head_back_ll = (LinearLayout) findViewById(R.id.head_back_ll);
		head_back_ll.setVisibility(View.VISIBLE);
		transport_lv = (ListView) findViewById(R.id.transport_lv);
	}

	@Override
	protected void initData() {
		// Callers must pass a serializable OrderItem under "Order"; getData reads its IDs.
		order = (OrderEntity.OrderItem) getIntent().getExtras().getSerializable("Order");

	}

	@Override
	protected void initAction() {
		head_back_ll.setOnClickListener(this);
	}

	/**
	 * Loading in onStart rather than initData means the list is fetched again after returning from
	 * an update screen.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		getData();
	}

	@Override
	public void onClick(View v) {
		// Only the back area registers this listener, so any click closes the screen.
		finish();
	}

	// 获取指派信息
	private void getData() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("P_ORDER_ID", order.P_ORDER_ID);
		params.put("ORDER_ID", order.ORDER_ID);
		params.put("USER_ID", CacheUtils.getString(mContext, "USER_ID", ""));
		// A fixed TRAN_DATE_TYPE value is sent along with the order and user IDs.
		params.put("TRAN_DATE_TYPE", "PC");

		OkHttpClientManager.postAsyn("https://www.app-server.example/AppOrder/assignInfo", params, new OkHttpClientManager.ResultCallback<TransportEntity>() {

			@Override
			public void onError(Request request, Exception e) {
				UIUtils.showToast(R.string.server_error);
			}

			@Override
			public void onResponse(TransportEntity response) {
				if (response.returnCode.equals("00")) {
					list = response.list;
					initAdapter();
				} else {
					UIUtils.showToast(response.messageInfo);
				}
			}
		});
	}

	// 适配器
	private void initAdapter() {
		// Each response builds a new adapter over the new list instead of updating the old one.
		transport_lv = (ListView) findViewById(R.id.transport_lv);
		mAdapter = new CommonAdapter<TransportEntity.TransportItem>(mContext, list, R.layout.item_transport) {

			@Override
			public void convert(ViewHolder helper, final TransportEntity.TransportItem item, int position) {
				helper.setText(R.id.transport_entering_time_tv, getResources().getString(R.string.assignment_entering_time) + StringUtils.getFormatedDateTime("yyyy-MM-dd", item.CREATE_TIME));
				// The update link is hidden for order status "WC" and shown otherwise. An empty
				// status leaves the link's visibility unchanged.
				if (!StringUtils.isEmpty(order.ORDER_STATUS)) {
					if (order.ORDER_STATUS.equals("WC")) {
						helper.setVisivility(R.id.transport_updata_tv, View.GONE);
					} else {
						helper.setVisivility(R.id.transport_updata_tv, View.GONE);
						helper.setVisivility(R.id.transport_updata_tv, View.VISIBLE);
					}
				}

				// Types other than "FH" and "DH" leave the date and count texts unset here.
				if (!StringUtils.isEmpty(item.TRAN_TYPE)) {
					if (item.TRAN_TYPE.equals("FH")) {
						helper.setText(R.id.transport_count_time_tv, getResources().getString(R.string.assignment_send_time) + item.SEND_DATE);
						helper.setText(R.id.transport_count_tv, getResources().getString(R.string.assignment_send) + item.COUNT);
						helper.setOnClick(R.id.transport_updata_tv, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(mContext, UpdateDeliverGoodsActivity.class);
								Bundle bundle = new Bundle();
								bundle.putSerializable("Item", item);
								bundle.putSerializable("Order", order);
								intent.putExtras(bundle);
								startActivity(intent);
							}
						});
					} else if (item.TRAN_TYPE.equals("DH")) {
						helper.setText(R.id.transport_count_time_tv, getResources().getString(R.string.assignment_arrival_time) + item.SEND_DATE);
						helper.setText(R.id.transport_count_tv, getResources().getString(R.string.assignment_arrival) + item.COUNT);
						helper.setOnClick(R.id.transport_updata_tv, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(mContext, UpdateArrivalGoodsActivity.class);
								Bundle bundle = new Bundle();
								bundle.putSerializable("Item", item);
								intent.putExtras(bundle);
								startActivity(intent);
							}
						});
					}

				}
				// A null PICS shows the attachment label alone, and a null list is also passed to
				// the image grid below.
				if (item.PICS != null) {
					helper.setText(R.id.transport_enclosure_tv, getResources().getString(R.string.assignment_enclosure) + item.PICS.size());
				} else {
					helper.setText(R.id.transport_enclosure_tv, R.string.assignment_enclosure);
				}

				// 发货记录保留上面设置的发货修改入口
				if (!"FH".equals(item.TRAN_TYPE)) {
					// Any type other than "FH", including an unknown or empty one, ends up with
					// the arrival-update handler.
					helper.setOnClick(R.id.transport_updata_tv, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext, UpdateArrivalGoodsActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("Item", item);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					});
				}

				// Each row gets its own picture grid over item.PICS.
				helper.setAdapter(R.id.img_gv, initGVAdapter(item.PICS));
			}
		};
		transport_lv.setAdapter(mAdapter);
	}

	// 图片九宫格适配器
	private CommonAdapter initGVAdapter(final List<TransportEntity.TransportItem.PICS> ls) {
		return new CommonAdapter<TransportEntity.TransportItem.PICS>(mContext, ls, R.layout.item_img_gv) {

			@Override
			public void convert(ViewHolder helper, TransportEntity.TransportItem.PICS item, final int position) {
				// Labels are numbered from 1, e.g. position 0 shows "图片1".
				helper.setText(R.id.img_tv, "图片" + (position + 1));
				helper.setOnClick(R.id.img_root, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The path list is built at tap time from every picture of the row, so the
						// viewer can page through all of them starting at the tapped index.
						ArrayList<String> imageList = new ArrayList<String>();
						int size = ls.size();
						for (int i = 0; i < size; i++) {
							// A full path is PATH followed directly by NAME, with no separator
							// added.
							imageList.add(ls.get(i).PATH + ls.get(i).NAME);
						}

						Bundle bundle = new Bundle();
						bundle.putStringArrayList("imageList", imageList);
						bundle.putInt("position", position);
						Intent intent = new Intent();
						intent.putExtras(bundle);
						intent.setClass(mContext, ViewPagerActivity.class);
						UIUtils.startActivity(intent);
					}
				});
			}
		};
	}

}
