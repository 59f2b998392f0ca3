/*
 * Shows the transport summary for one order passed in the "Order" extra, and switches the action
 * menus on the order status and the user type. Each onResume runs initNetData, which sets the
 * menus and calls getData. When getData succeeds it fills the totals, stores the transport list
 * and calls getListData; for "DHZQR" or "WC" it also calls getCompleteData. getListData merges the
 * dispatch entries with the stored transport list into the list view. Clicks open follow-up
 * screens with the order, and onActivityResult moves the local status on when those screens return
 * result code 1 or 2.
 */
package com.yh.dzy.trustee.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.yh.dzy.trustee.R;
import com.yh.dzy.trustee.adapter.CommonAdapter;
import com.yh.dzy.trustee.adapter.ViewHolder;
import com.yh.dzy.trustee.base.BaseActivity;
import com.yh.dzy.trustee.entity.OrderEntity;
import com.yh.dzy.trustee.entity.TransportEntity;
import com.yh.dzy.trustee.http.OkHttpClientManager;
import com.yh.dzy.trustee.me.statistics.TeamStatisticsDetailActivity;
import com.yh.dzy.trustee.me.waybill.ArrivalGoodsActivity;
import com.yh.dzy.trustee.utils.CacheUtils;
import com.yh.dzy.trustee.utils.ProgressUtil;
import com.yh.dzy.trustee.utils.StringUtils;
import com.yh.dzy.trustee.utils.UIUtils;
import com.yh.dzy.trustee.view.MyGridView;
import com.yh.dzy.trustee.view.MyListView;
import com.yh.dzy.trustee.view.ViewPagerActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The views are bound in initGui and then used by the async callbacks, so initGui must have run
 * before initNetData starts any request.
 */
public class OrderTransportDetail extends BaseActivity implements OnClickListener {
	private LinearLayout head_back_ll;
	private TextView head_title;
	private TextView order_transport_total_tv;
	private TextView order_transport_send_total_tv;
	private TextView order_transport_total_tv2;
	private TextView order_transport_passage_total;
	private TextView order_transport_count;
	private TextView order_detail_goods_type;
	private TextView order_detail_send_type;
	private TextView order_detail_order_type_tv;

	private MyGridView img_gv;

	private TextView order_my_transport_send_tv;
	private TextView order_my_transport_arrive_tv;
	private TextView order_my_transport_passage_tv;

	private TextView order_transport_assignment_tv;
	private TextView order_transport_assignment_send_tv;
	private TextView order_transport_assignment_arrive_tv;
	private TextView order_transport_passage_tv;

	private TextView order_my_transport_total_tv;
	private TextView order_my_transport_arrive_total_tv;

	private TextView order_transport_input_time_tv;
	private TextView order_transport_input_time_s;

	private LinearLayout daifahuo_menu_ll;
	private TextView daifahuo_deliver_goods_tv;
	// 运输中
	private LinearLayout transit_menu_ll;
	private TextView transit_deliver_goods_tv;
	private TextView transit_arrival_goods_tv;
	// 运输
	private LinearLayout order_my_transport_ll;
	private MyListView order_transport_dispatch_personnel_lv;

	private LinearLayout turn_to_send_ll;
	private TextView transport_detail_tv;
	private TextView transport_update_tv;
	private TextView transport_see_passage_tv;
	private TextView transport_statistics_tv;

	private LinearLayout complete_information_ll;

	private LinearLayout enclosure_detail_ll;

	private TextView daifahuo_transport_turn_send_tv;
	// 运输中
	private TextView transit_transport_turn_send_tv;
	private TextView transit_transport_complete_tv;

	private ScrollView transport_sv;

	/**
	 * The order from the launching intent. It is the source of every request id, and
	 * onActivityResult changes its status fields in place.
	 */
	private OrderEntity.OrderItem order;
	/**
	 * Built again on each initLv call, so each refresh gets a new adapter over the newest merged
	 * list.
	 */
	private CommonAdapter<TransportEntity.TransportItem> mHotAdapter;
	/**
	 * Holds the latest successful transport response. getCompleteData overwrites what getData
	 * stored. It stays null until a response arrives, and in that state the update click passes a
	 * null entity.
	 */
	private TransportEntity transportEntity;
	/**
	 * One Bundle shared by the click handlers. Each handler puts "Order" again before attaching
	 * it, so keys added by an earlier click are still present in later ones.
	 */
	private Bundle bundle;
	/**
	 * The transport list from getData's response. getListData reads its size and items, so it must
	 * be set before that call.
	 */
	private List<TransportEntity.TransportItem> transportLs;

	@Override
	protected int getContentLayout() {
		return R.layout.activity_daifahuo_transport;
	}

	@Override
	protected void initGui() {
		bundle = new Bundle();
		// getExtras() is dereferenced directly, so starting this screen without extras or without
		// "Order" fails here.
		order = (OrderEntity.OrderItem) getIntent().getExtras().getSerializable("Order");

		this.order_transport_passage_total = (TextView) this.findViewById(R.id.order_transport_passage_total);
		this.order_transport_count = (TextView) this.findViewById(R.id.order_transport_count);
		this.order_transport_total_tv2 = (TextView) this.findViewById(R.id.order_transport_total_tv2);

		// The three assignment and passage total views start hidden in the layout unless the user
		// type is "CZ". getData fills them for every user either way.
		if (application.getUserDetail().USER_TYPE.equals("CZ")) {
			order_transport_passage_total.setVisibility(View.VISIBLE);
			order_transport_count.setVisibility(View.VISIBLE);
			order_transport_total_tv2.setVisibility(View.VISIBLE);
		}

		this.head_title = (TextView) this.findViewById(R.id.header_title);
		this.head_title.setText(R.string.main_order_transport_manager);
		this.head_back_ll = (LinearLayout) this.findViewById(R.id.head_back_ll);
		this.head_back_ll.setVisibility(View.VISIBLE);

		this.transport_sv = (ScrollView) this.findViewById(R.id.transport_sv);

		this.order_my_transport_ll = (LinearLayout) this.findViewById(R.id.order_my_transport_ll);

		this.order_detail_order_type_tv = (TextView) this.findViewById(R.id.order_detail_order_type_tv);

		this.daifahuo_menu_ll = (LinearLayout) this.findViewById(R.id.daifahuo_menu_ll);
		this.transit_menu_ll = (LinearLayout) this.findViewById(R.id.transit_menu_ll);

		this.transport_statistics_tv = (TextView) this.findViewById(R.id.transport_statistics_tv);
		this.order_transport_total_tv = (TextView) this.findViewById(R.id.order_transport_total_tv);
		this.order_transport_send_total_tv = (TextView) this.findViewById(R.id.order_transport_send_total_tv);
		this.order_detail_goods_type = (TextView) this.findViewById(R.id.order_detail_goods_type);
		this.order_detail_send_type = (TextView) this.findViewById(R.id.order_detail_send_type);

		this.order_my_transport_send_tv = (TextView) this.findViewById(R.id.order_my_transport_send_tv);
		this.order_my_transport_arrive_tv = (TextView) this.findViewById(R.id.order_my_transport_arrive_tv);
		this.order_my_transport_passage_tv = (TextView) this.findViewById(R.id.order_my_transport_passage_tv);

		this.order_transport_assignment_tv = (TextView) this.findViewById(R.id.order_transport_assignment_tv);
		this.order_transport_assignment_send_tv = (TextView) this.findViewById(R.id.order_transport_assignment_send_tv);
		this.order_transport_assignment_arrive_tv = (TextView) this
				.findViewById(R.id.order_transport_assignment_arrive_tv);

		this.order_transport_passage_tv = (TextView) this.findViewById(R.id.order_transport_passage_tv);

		this.transport_detail_tv = (TextView) this.findViewById(R.id.transport_detail_tv);

		// Scrolls the content back to the top once the views are bound.
		transport_sv.smoothScrollTo(0, 0);

		this.transport_update_tv = (TextView) this.findViewById(R.id.transport_update_tv);

		this.complete_information_ll = (LinearLayout) this.findViewById(R.id.complete_information_ll);
		this.enclosure_detail_ll = (LinearLayout) this.findViewById(R.id.enclosure_detail_ll);

		this.order_my_transport_total_tv = (TextView) this.findViewById(R.id.order_my_transport_total_tv);
		this.order_my_transport_arrive_total_tv = (TextView) this.findViewById(R.id.order_my_transport_arrive_total_tv);
		this.order_transport_input_time_tv = (TextView) this.findViewById(R.id.order_transport_input_time_tv);

		this.order_transport_input_time_s = (TextView) this.findViewById(R.id.order_transport_input_time_s);

		this.transport_see_passage_tv = (TextView) this.findViewById(R.id.transport_see_passage_tv);

		this.turn_to_send_ll = (LinearLayout) this.findViewById(R.id.turn_to_send_ll);
		this.img_gv = (MyGridView) findViewById(R.id.img_gv);
	}

	@Override
	protected void initAction() {
		// Only these three listeners are fixed. The status-dependent buttons get their listeners
		// in initNetData or onActivityResult, once the status is known.
		this.head_back_ll.setOnClickListener(this);
		this.transport_detail_tv.setOnClickListener(this);
		this.transport_update_tv.setOnClickListener(this);
	}

	@Override
	protected void initData() {
	}

	/**
	 * 界面数据加载
	 */
	private void initNetData() {
		// Sets visibility for the current status and user, then requests the transport data. "WC"
		// and "DHZQR" return early with their own type so that getCompleteData also runs. Every
		// other status falls through to getData("x"), which fetches only the summary and the list.
		this.order_detail_order_type_tv.setText(order.ORDER_STATUS_CN);
		if (application.getUserInfo().USER_TYPE.equals("SJ")) { // 司机用户隐藏派车按钮
			this.turn_to_send_ll.setVisibility(View.GONE);
			this.order_my_transport_ll.setVisibility(View.VISIBLE);
		} else { // 非司机用户显示派车，隐藏我的运输数量
			this.turn_to_send_ll.setVisibility(View.VISIBLE);
			this.order_my_transport_ll.setVisibility(View.GONE);
			// For non-"SJ" users, the statistics link is hidden while the order is "DFH" and shown
			// for any other status.
			if (order.ORDER_STATUS.equals("DFH")) {
				this.transport_statistics_tv.setVisibility(View.GONE);
			} else {
				this.transport_statistics_tv.setVisibility(View.VISIBLE);
			}
			this.transport_statistics_tv.setOnClickListener(this);
		}

		// The update link is shown only for "DHZQR". The "WC" branch below hides it again.
		this.transport_update_tv.setVisibility(order.ORDER_STATUS.equals("DHZQR") ? View.VISIBLE : View.GONE);
		// The menu views are looked up only in the branch that shows them, so fields such as
		// daifahuo_deliver_goods_tv stay null for other statuses.
		if (order.ORDER_STATUS.equals("DFH")) { // 待发货
			this.daifahuo_menu_ll.setVisibility(View.VISIBLE);
			this.transit_menu_ll.setVisibility(View.GONE);
			this.complete_information_ll.setVisibility(View.GONE);
			this.enclosure_detail_ll.setVisibility(View.GONE);

			this.daifahuo_transport_turn_send_tv = (TextView) this.findViewById(R.id.daifahuo_transport_turn_send_tv);
			this.transport_detail_tv.setVisibility(View.GONE);
			if (application.getUserInfo().USER_TYPE.equals("SJ")) { // 司机用户隐藏派车按钮
				this.daifahuo_transport_turn_send_tv.setVisibility(View.GONE);
			} else {
				this.daifahuo_transport_turn_send_tv.setOnClickListener(this);
			}
			this.daifahuo_deliver_goods_tv = (TextView) this.findViewById(R.id.daifahuo_deliver_goods_tv);
			this.daifahuo_deliver_goods_tv.setOnClickListener(this);
		} else if (order.ORDER_STATUS.equals("YFH")) { // 运输中
			this.daifahuo_menu_ll.setVisibility(View.GONE);
			this.transit_menu_ll.setVisibility(View.VISIBLE);
			this.complete_information_ll.setVisibility(View.GONE);
			this.enclosure_detail_ll.setVisibility(View.GONE);

			this.transit_deliver_goods_tv = (TextView) this.findViewById(R.id.transit_deliver_goods_tv);
			this.transit_deliver_goods_tv.setOnClickListener(this);
			this.transit_arrival_goods_tv = (TextView) this.findViewById(R.id.transit_arrival_goods_tv);
			this.transit_arrival_goods_tv.setOnClickListener(this);

			this.transit_transport_turn_send_tv = (TextView) this.findViewById(R.id.transit_transport_turn_send_tv);
			if (application.getUserInfo().USER_TYPE.equals("SJ")) { // 司机用户隐藏派车按钮
				this.transit_transport_turn_send_tv.setVisibility(View.GONE);
			} else {
				this.transit_transport_turn_send_tv.setOnClickListener(this);
			}
			this.transit_transport_complete_tv = (TextView) this.findViewById(R.id.transit_transport_complete_tv);
			this.transit_transport_complete_tv.setOnClickListener(this);

			transport_see_passage_tv.setVisibility(View.VISIBLE);
			transport_see_passage_tv.setOnClickListener(this);
		} else if (order.ORDER_STATUS.equals("WC")) { // 完成
			this.transport_update_tv.setVisibility(View.GONE);
			getData("WC");
			return;
		} else if (order.ORDER_STATUS.equals("DHZQR")) { // 待确认
			getData("DHZQR");
			return;
		}
		getData("x");
	}

	/**
	 * 获取运输清单数据
	 * 
	 * @param type
	 */
	private void getData(final String type) {
		// Posts the order id, the cached user id and date type "PC" to the transport list
		// endpoint. On "00" it copies the totals into the summary views and stores the list. It
		// then starts getListData, and for "DHZQR" or "WC" it starts getCompleteData. Any other
		// return code shows the server's message, and a failed request shows a generic server
		// error.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("P_ORDER_ID", order.P_ORDER_ID);
		// The user id comes from the cache; an empty string is sent when none is stored.
		params.put("USER_ID", CacheUtils.getString(mContext, "USER_ID", ""));
		params.put("TRAN_DATE_TYPE", "PC");

		String url = "https://www.orders.example/AppOrder/tranlist";
		OkHttpClientManager.postAsyn(url, params, new OkHttpClientManager.ResultCallback<TransportEntity>() {
			@Override
			public void onError(Request request, Exception e) {
				UIUtils.showToast(R.string.server_error);
			}

			@Override
			public void onResponse(TransportEntity response) {
				if (response.returnCode.equals("00")) {
					transportEntity = response;

					order_transport_total_tv.setText(getResources().getString(R.string.order_transport_total)
							+ response.total_traffic_amount);
					order_transport_send_total_tv.setText(getResources().getString(R.string.order_transport_send_total)
							+ response.total_send_amount);
					order_detail_goods_type.setText(getResources().getString(R.string.order_transport_arrive_total)
							+ response.total_arrived_amount);
					order_detail_send_type.setText(getResources().getString(R.string.order_transport_passage_total)
							+ response.total_arriving_amount);

					order_my_transport_send_tv.setText(getResources().getString(R.string.order_transport_send)
							+ response.my_send_amount);
					order_my_transport_arrive_tv.setText(getResources().getString(R.string.order_transport_arrive)
							+ response.my_arrived_amount);
					order_my_transport_passage_tv.setText(getResources().getString(R.string.order_transport_passage)
							+ response.my_arriving_amount);

					order_transport_assignment_tv.setText(getResources().getString(R.string.order_transport_assignment)
							+ response.assign_traffic_amount);
					order_transport_assignment_send_tv.setText(getResources().getString(R.string.order_transport_send)
							+ response.assign_send_amount);
					order_transport_assignment_arrive_tv
							.setText(getResources().getString(R.string.order_transport_arrive)
									+ response.assign_arrived_amount);
					order_transport_passage_tv.setText(getResources().getString(R.string.order_transport_passage)
							+ response.assign_arriving_amount);

					// Starts from the order-wide send and arrive totals. getCompleteData may later
					// replace these two texts with the first completion record's counts.
					order_my_transport_total_tv.setText(getResources().getString(R.string.order_transport_send_total)
							+ response.total_send_amount);
					order_my_transport_arrive_total_tv.setText(getResources().getString(
							R.string.order_transport_arrive_total)
							+ response.total_arrived_amount);

					// Stored before getListData runs, because that callback reads
					// transportLs.size() and matches entries against it.
					transportLs = response.list;

					order_transport_total_tv2.setText(getStr(R.string.order_transport_assignment2)
							+ response.assign_traffic_amount);
					order_transport_passage_total.setText(getStr(R.string.order_transport_passage_total)
							+ response.total_arriving_amount);
					// getListData and getCompleteData both run asynchronously, so the list and the
					// completion details can arrive in either order.
					getListData();
					if (type.equals("DHZQR") || type.equals("WC")) {
						getCompleteData(type);
					}

				} else {
					UIUtils.showToast(response.messageInfo);
				}
			}
		});
	}

	/**
	 * 获取运输清单数据
	 * 
	 * @param type
	 */
	private void getCompleteData(final String type) {
		// Posts ORDER_ID with date type "ZS" to the detail transport endpoint. Only the first list
		// item is used. On "00" it hides all four menu panels, shows the order's CREATE_TIME, sets
		// the status label from the type, and fills the picture grid from the first item's PICS.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ORDER_ID", order.ORDER_ID);
		params.put("TRAN_DATE_TYPE", "ZS");

		String url = "https://www.orders.example/AppOrder/detail_tranlist";
		OkHttpClientManager.postAsyn(url, params, new OkHttpClientManager.ResultCallback<TransportEntity>() {
			@Override
			public void onError(Request request, Exception e) {
				UIUtils.showToast(R.string.server_error);
			}

			@Override
			public void onResponse(TransportEntity response) {
				if (response.returnCode.equals("00")) {
					// Replaces the entity stored by getData, so a later update click sends this
					// completion response instead of the summary one.
					transportEntity = response;
					// an empty list has no completion record: its counts and pictures are not shown
					if (!response.list.isEmpty()) {
						order_my_transport_total_tv.setText(getResources().getString(R.string.order_transport_send_total)
								+ response.list.get(0).WC_SEND_COUNT);
						order_my_transport_arrive_total_tv.setText(getResources().getString(
								R.string.order_transport_arrive_total)
								+ response.list.get(0).WC_ARRIVE_COUNT);
					}

					daifahuo_menu_ll.setVisibility(View.GONE);
					transit_menu_ll.setVisibility(View.GONE);
					complete_information_ll.setVisibility(View.GONE);
					enclosure_detail_ll.setVisibility(View.GONE);

					// The full date and time goes into one view and the hour and minute into the
					// other, both taken from the same CREATE_TIME.
					order_transport_input_time_tv.setText(getString(R.string.order_transport_input_time) + "："
							+ StringUtils.getFormatedDateTime("yyyy-MM-dd HH:mm:ss", order.CREATE_TIME));
					order_transport_input_time_s.setText(StringUtils.getFormatedDateTime("HH:mm", order.CREATE_TIME));

					// Only "WC" and "DHZQR" reach this method, and each chooses its own status
					// label.
					if (type.equals("WC")) {
						order_detail_order_type_tv.setText(getStr(R.string.main_order_complete_transit));
					} else if (type.equals("DHZQR")) {
						order_detail_order_type_tv.setText(getStr(R.string.main_order_complete_transit2));
					}

					if (!response.list.isEmpty()) {
						img_gv.setAdapter(initGVAdapter(transportEntity.list.get(0).PICS));
					}
				} else {
					UIUtils.showToast(response.messageInfo);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Each case builds the intent for one button. Where a button is hidden for a status or
		// user type, its listener was never set, so its case is not reached.
		switch (v.getId()) {
		case R.id.transport_statistics_tv:
			Intent statisticsIntent = new Intent(this.mContext, TeamStatisticsDetailActivity.class);
			statisticsIntent.putExtra("ORDER_ID", order.ORDER_ID);
			startActivity(statisticsIntent);
			break;
		case R.id.daifahuo_deliver_goods_tv:
			Intent sendIntent = new Intent(this.mContext, DeliverGoodsActivity.class);
			bundle.putSerializable("Order", order);
			sendIntent.putExtras(bundle);
			// Request code 0 lets this screen's onActivityResult read the result code the deliver
			// screen returns. The deliver button in the "YFH" menu uses plain startActivity
			// instead and gets no result back.
			startActivityForResult(sendIntent, 0);
			break;
		case R.id.daifahuo_transport_turn_send_tv:
			Intent assignmentTaskIntent = new Intent(this.mContext, AssignmentTaskActivity.class);
			bundle.putSerializable("Order", order);
			assignmentTaskIntent.putExtras(bundle);
			startActivity(assignmentTaskIntent);
			break;
		case R.id.transit_deliver_goods_tv:
			Intent deliverIntent = new Intent(this.mContext, DeliverGoodsActivity.class);
			bundle.putSerializable("Order", order);
			deliverIntent.putExtras(bundle);
			startActivity(deliverIntent);
			break;
		case R.id.transit_arrival_goods_tv:
			Intent arrivalGoodsIntent = new Intent(this.mContext, ArrivalGoodsActivity.class);
			bundle.putSerializable("Order", order);
			arrivalGoodsIntent.putExtras(bundle);
			startActivity(arrivalGoodsIntent);
			break;
		case R.id.transit_transport_turn_send_tv:
			Intent assignmentTask2Intent = new Intent(this.mContext, AssignmentTaskActivity.class);
			bundle.putSerializable("Order", order);
			assignmentTask2Intent.putExtras(bundle);
			startActivity(assignmentTask2Intent);
			break;
		case R.id.transit_transport_complete_tv:
			Intent completeIntent = new Intent(this.mContext, CompleteActivity.class);
			bundle.putSerializable("Order", order);
			completeIntent.putExtras(bundle);
			// Started for a result so that result code 2 can switch this screen to "DHZQR" without
			// a new network round trip.
			startActivityForResult(completeIntent, 0);
			break;
		case R.id.transport_update_tv:
			Intent updateIntent = new Intent(this.mContext, UpdateCompleteGoodsActivity.class);
			// transportEntity comes from whichever of getData or getCompleteData responded last.
			// This link is only visible for "DHZQR", where both requests run.
			bundle.putSerializable("TransportEntity", transportEntity);
			bundle.putSerializable("Order", order);
			updateIntent.putExtras(bundle);
			startActivity(updateIntent);
			break;
		case R.id.head_back_ll:
			finish();
			break;
		case R.id.transport_see_passage_tv:
			Intent seePassageIntent = new Intent(this.mContext, SeePassageActivity.class);
			seePassageIntent.putExtra("ORDER_ID", order.ORDER_ID);
			startActivity(seePassageIntent);
			break;
		case R.id.transport_detail_tv: // 我的运输详情
			Intent intent = new Intent(mContext, MyTransportDetailActivity.class);
			// Unlike the other cases, the order goes straight into the intent extras rather than
			// through the shared bundle.
			intent.putExtra("Order", order);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Binds the merged list to the dispatch list view. Each row shows the assigned, sent, arrived
	 * and in-passage amounts, the plate text, the applicant name and avatar, and a detail link.
	 */
	private void initLv(final List<TransportEntity.TransportItem> transportLs) {
		order_transport_dispatch_personnel_lv = (MyListView) findViewById(R.id.order_transport_dispatch_personnel_lv);
		mHotAdapter = new CommonAdapter<TransportEntity.TransportItem>(mContext, transportLs,
				R.layout.order_transport_dispatch_personnel) {
			@Override
			public void convert(ViewHolder helper, final TransportEntity.TransportItem item, int position) {
				helper.setText(R.id.order_transport_assignment_tv,
						getResources().getString(R.string.order_transport_assignment) + item.each_traffic_amount);
				helper.setText(R.id.order_transport_assignment_send_tv,
						getResources().getString(R.string.order_transport_send) + item.each_send_amount);
				helper.setText(R.id.order_transport_assignment_arrive_tv,
						getResources().getString(R.string.order_transport_arrive) + item.each_arrived_amount);
				helper.setText(R.id.order_transport_passage_tv,
						getResources().getString(R.string.order_transport_passage) + item.each_arriving_amount);
				// Cleared first so that a row whose PLATE_TYPE is empty, or a code other than "GN"
				// or "MG", shows no plate text.
				helper.setText(R.id.dispatch_personnel_car_code_tv, "");
				// Example: with province P, capital C and number 123, "GN" shows the prefix
				// followed by PC123, while "MG" shows the prefix followed by 123P.
				if (!StringUtils.isEmpty(item.PLATE_TYPE)) {
					if (item.PLATE_TYPE.equals("GN")) {
						helper.setText(R.id.dispatch_personnel_car_code_tv, getResources().getString(
								R.string.order_transport_car_code)
								+ item.PLATE_PROVINCE_CN + item.UPPER_CAPITAL + item.PLATE_NO);
					} else if (item.PLATE_TYPE.equals("MG")) {
						helper.setText(R.id.dispatch_personnel_car_code_tv, getResources().getString(
								R.string.order_transport_car_code)
								+ item.PLATE_NO + item.PLATE_PROVINCE_CN);
					}
				}
				helper.setText(R.id.dispatch_personnel_username_tv, item.APPLICANT_NAME);
				if (!StringUtils.isEmpty(item.HEAD_URL)) {
					helper.setServerImg(R.id.dispatch_personnel_logo, item.HEAD_URL);
				}
				// The detail link opens TransportDetailActivity only for items with an empty
				// STATUS. Placeholders built in getListData carry "xxx", so tapping them shows the
				// error toast instead.
				helper.setOnClick(R.id.transport_detail_tv, new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (StringUtils.isEmpty(item.STATUS)) {
							Intent intent = new Intent(mContext, TransportDetailActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("TransportItem", item);
							bundle.putSerializable("Order", order);
							intent.putExtras(bundle);
							startActivity(intent);
						}else{
							UIUtils.showToast(R.string.order_transport_detail_error);
						}
					}
				});
			}
		};
		order_transport_dispatch_personnel_lv.setAdapter(mHotAdapter);
	}

	/**
	 * 图片展示器adapter
	 */
	private CommonAdapter initGVAdapter(final List<TransportEntity.TransportItem.PICS> ls) {
		// Builds the picture grid adapter. Each cell is labelled by its 1-based position, so
		// position 0 shows "图片1".
		return new CommonAdapter<TransportEntity.TransportItem.PICS>(
				mContext, ls, R.layout.item_img_gv) {
			@Override
			public void convert(ViewHolder helper, TransportEntity.TransportItem.PICS item, final int position) {
				helper.setText(R.id.img_tv, "图片" + (1 + position));
				helper.setOnClick(R.id.img_root, new OnClickListener() {
					@Override
					public void onClick(View v) {
						// 用来存放要传递的图片的集合
						ArrayList<String> imageList = new ArrayList<String>();
						// Each tap rebuilds the full path list as PATH + NAME for every picture,
						// so the viewer receives all pictures and opens at the tapped one.
						int size = ls.size();
						for (int i = 0; i < size; i++) {
							imageList.add(ls.get(i).PATH + ls.get(i).NAME);
						}
						Bundle bundle = new Bundle();
						bundle.putStringArrayList("imageList", imageList);
						// 位置，这个不要弄错了，必须是点击图片的位置
						bundle.putInt("position", position);
						Intent intent = new Intent();
						intent.putExtras(bundle);
						// 设定一下要跳转的类名
						intent.setClass(mContext, ViewPagerActivity.class);
						UIUtils.startActivity(intent);
					}
				});
			}
		};
	}

	// onResume, not onStart: a result from the complete or deliver screen arrives between the two,
	// and the data must be fetched for the status that it sets
	@Override
	protected void onResume() {
		super.onResume();
		initNetData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 1 marks the order "YFH". Result code 2 marks it "DHZQR" and stamps
		// CREATE_TIME with the current time, so the time views show the moment of completion. Any
		// other code leaves the status as it was, and the views below are redrawn for that status.
		switch (resultCode) {
		case 1:// 已发货
			order.ORDER_STATUS = "YFH";
			order.ORDER_STATUS_CN = getStr(R.string.main_order_send_order);
			break;
		case 2:// 待确认
			order.ORDER_STATUS = "DHZQR";
			order.CREATE_TIME = System.currentTimeMillis();
			order.ORDER_STATUS_CN = getStr(R.string.main_order_complete_transit2);
			break;
		default:
			break;
		}
		// Updates the menus for the new status right away. onResume then runs initNetData, which
		// fetches the data again for the same status.
		this.order_detail_order_type_tv.setText(order.ORDER_STATUS_CN);
		// The "YFH" branch binds the same transit menu as initNetData but does not show the
		// see-passage link. initNetData makes that link visible on the following resume.
		if (order.ORDER_STATUS.equals("YFH")) {
			this.daifahuo_menu_ll.setVisibility(View.GONE);
			this.transit_menu_ll.setVisibility(View.VISIBLE);
			this.complete_information_ll.setVisibility(View.GONE);
			this.enclosure_detail_ll.setVisibility(View.GONE);

			this.transit_deliver_goods_tv = (TextView) this.findViewById(R.id.transit_deliver_goods_tv);
			this.transit_deliver_goods_tv.setOnClickListener(this);
			this.transit_arrival_goods_tv = (TextView) this.findViewById(R.id.transit_arrival_goods_tv);
			this.transit_arrival_goods_tv.setOnClickListener(this);

			this.transit_transport_turn_send_tv = (TextView) this.findViewById(R.id.transit_transport_turn_send_tv);
			if (application.getUserInfo().USER_TYPE.equals("SJ")) { // 司机用户隐藏派车按钮
				this.transit_transport_turn_send_tv.setVisibility(View.GONE);
			} else {
				this.transit_transport_turn_send_tv.setOnClickListener(this);
			}
			this.transit_transport_complete_tv = (TextView) this.findViewById(R.id.transit_transport_complete_tv);
			this.transit_transport_complete_tv.setOnClickListener(this);
		} else if (order.ORDER_STATUS.equals("WC")) { // 完成
			this.daifahuo_menu_ll.setVisibility(View.GONE);
			this.transit_menu_ll.setVisibility(View.GONE);
			this.complete_information_ll.setVisibility(View.GONE);
			this.enclosure_detail_ll.setVisibility(View.GONE);

			order_transport_input_time_tv.setText(getString(R.string.order_transport_input_time) + "："
					+ StringUtils.getFormatedDateTime("yyyy-MM-dd", order.CREATE_TIME));
			order_transport_input_time_s.setText(StringUtils.getFormatedDateTime("HH:mm", order.CREATE_TIME));
			order_detail_order_type_tv.setText(getStr(R.string.main_order_complete_transit));
		} else if (order.ORDER_STATUS.equals("DHZQR")) { // 待确认
			this.daifahuo_menu_ll.setVisibility(View.GONE);
			this.transit_menu_ll.setVisibility(View.GONE);
			this.complete_information_ll.setVisibility(View.GONE);
			this.enclosure_detail_ll.setVisibility(View.GONE);

			order_transport_input_time_tv.setText(getString(R.string.order_transport_input_time) + "："
					+ StringUtils.getFormatedDateTime("yyyy-MM-dd", order.CREATE_TIME));
			order_transport_input_time_s.setText(StringUtils.getFormatedDateTime("HH:mm", order.CREATE_TIME));
			order_detail_order_type_tv.setText(getStr(R.string.main_order_complete_transit2));
		}

	}

	/**
	 * 获取派车列表，并与运输清单合并显示
	 */
	private void getListData() {
		// Requests the first page of up to 1000 dispatch entries with bill status "YJS", then
		// merges them with transportLs. The list count text shows the merged size.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ORDER_ID", order.ORDER_ID);
		params.put("currentPage", "1");
		params.put("TRAN_BILL_STATUS", "YJS");
		params.put("showCount", "1000");
		OkHttpClientManager.postAsyn("https://www.orders.example/AppOrder/templistPage_cd", params,
				new OkHttpClientManager.ResultCallback<OrderEntity>() {
					@Override
					public void onError(Request request, Exception e) {
						UIUtils.showToast(R.string.server_error);
						ProgressUtil.hide();
					}

					@Override
					public void onResponse(OrderEntity response) {
						// The progress indicator is hidden on success and on failure alike.
						ProgressUtil.hide();
						if (response.returnCode.equals("00")) {
							List<OrderEntity.OrderItem> orderList = response.list;
							int zp_size = orderList.size();
							int ys_size = transportLs.size();
							List<TransportEntity.TransportItem> transportLs2 = new ArrayList<TransportEntity.TransportItem>();
							// With no transport records, every dispatch entry becomes a
							// placeholder with zero amounts and STATUS "xxx". Its assigned amount
							// is the entry's PRODUCT_COUNT.
							if (ys_size == 0) {
								for (int i = 0; i < zp_size; i++) {
									TransportEntity.TransportItem transportItem = (new TransportEntity()).new TransportItem();
									transportItem.PLATE_TYPE = orderList.get(i).PLATE_TYPE;
									transportItem.PLATE_PROVINCE_CN = orderList.get(i).PLATE_PROVINCE_CN;
									transportItem.UPPER_CAPITAL = orderList.get(i).UPPER_CAPITAL;
									transportItem.PLATE_NO = orderList.get(i).PLATE_NO;
									transportItem.APPLICANT_NAME = orderList.get(i).TRAN_USER_NAME;
									transportItem.each_traffic_amount = orderList.get(i).PRODUCT_COUNT;
									transportItem.HEAD_URL = orderList.get(i).HEAD_URL;
									transportItem.STATUS = "xxx";
									transportItem.each_send_amount = 0.00;
									transportItem.each_arrived_amount = 0.00;
									transportItem.each_arriving_amount = 0.00;
									transportLs2.add(transportItem);
								}
							} else {
								// status counts how many transport items matched the current
								// dispatch entry, and it is reset after each entry. Example:
								// entries A and B with one transport item matching A on user and
								// order id give [that item, placeholder for B], so the count shown
								// is 2.
								int status = 0;
								for (int i = 0; i < zp_size; i++) {
									for (int y = 0; y < ys_size; y++) {
										if(orderList.get(i).TRAN_USER_ID.equals(transportLs.get(y).USER_ID) && orderList.get(i).ORDER_ID.equals(transportLs.get(y).ORDER_ID)) {
											// A transport item the merged list already contains is
											// not added a second time. A dispatch entry whose only
											// matches were already added gets a placeholder,
											// because status stays 0.
											if (!transportLs2.contains(transportLs.get(y))) {
												transportLs2.add(transportLs.get(y));
												status++;
											}
										}
									}
									if (status == 0) {
										TransportEntity.TransportItem transportItem = (new TransportEntity()).new TransportItem();
										transportItem.PLATE_TYPE = orderList.get(i).PLATE_TYPE;
										transportItem.PLATE_PROVINCE_CN = orderList.get(i).PLATE_PROVINCE_CN;
										transportItem.UPPER_CAPITAL = orderList.get(i).UPPER_CAPITAL;
										transportItem.PLATE_NO = orderList.get(i).PLATE_NO;
										transportItem.APPLICANT_NAME = orderList.get(i).TRAN_USER_NAME;
										transportItem.each_traffic_amount = orderList.get(i).PRODUCT_COUNT;
										transportItem.HEAD_URL = orderList.get(i).HEAD_URL;
										transportItem.STATUS = "xxx";
										transportItem.each_send_amount = 0.00;
										transportItem.each_arrived_amount = 0.00;
										transportItem.each_arriving_amount = 0.00;
										transportLs2.add(transportItem);
									}
									status = 0;
								}
							}
							// The count text is set on every response, but initGui makes it
							// visible only for "CZ" users.
							order_transport_count.setText(getStr(R.string.order_transport_count2) + transportLs2.size());
							initLv(transportLs2);
						} else {
							UIUtils.showToast(response.messageInfo);
						}
					}
				});
	}
}
