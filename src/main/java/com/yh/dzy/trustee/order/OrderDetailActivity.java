/*
 * Shows one order's details by combining the order passed in the launching intent with three
 * independent POST requests. initData writes the order number, source and status straight from
 * that order, then fires the goods, grab-order and status-log requests. Their replies can arrive
 * in any order, and each fills its own set of views, so no reply depends on another. The goods
 * reply is stored in good and rendered by paddingGoodsData, and the log reply is stored in
 * timeList and rendered by paddingTime. The map button reads good, so it only acts once the goods
 * reply has succeeded.
 */
package com.yh.dzy.trustee.order;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.yh.dzy.trustee.R;
import com.yh.dzy.trustee.base.BaseActivity;
import com.yh.dzy.trustee.entity.GrabOrderDetailEntity;
import com.yh.dzy.trustee.entity.OrderEntity;
import com.yh.dzy.trustee.entity.OrderTimeEntity;
import com.yh.dzy.trustee.entity.SearchGoodsEntity;
import com.yh.dzy.trustee.http.OkHttpClientManager;
import com.yh.dzy.trustee.utils.ImageUtils;
import com.yh.dzy.trustee.utils.StringUtils;
import com.yh.dzy.trustee.utils.UIUtils;

import java.util.HashMap;
import java.util.List;

/**
 * initAction and initData both use the views that initGui looks up, so initGui must have run
 * before either of them.
 */
public class OrderDetailActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Goods record from the goods reply, read by paddingGoodsData and by the map click.
	 */
	private SearchGoodsEntity.GoodsItem good;
	/**
	 * Status log entries from the loglist reply; paddingTime walks the list once, right after it
	 * is set.
	 */
	private List<OrderTimeEntity.TimeEntity> timeList;

	/**
	 * Most of these views get their values appended to whatever text they already hold rather than
	 * replaced. In the timeline, each _l view gets a label string plus a date, and its _s partner
	 * gets only the hour and minute.
	 */
	private TextView head_title, // 头 - 标题
			order_detail_order_state, // 订单状态
			order_code_tv, order_source_tv, order_detail_formedtime_l, // 形成时间
			order_detail_formedtime_s, // 形成时间
			order_detail_shipment_date_l, // 发货时间
			order_detail_shipment_date_s, // 发货时间
			order_detail_transport_complete_l, // 待货主确认
			order_detail_transport_complete_s, // 待货主确认
			order_detail_owner_confirmed_l, // 完成
			order_detail_owner_confirmed_s, // 完成
			order_detail_evaluate_time_l, // 评价时间
			order_detail_evaluate_time_s, // 评价时间
			order_detail_coal_number, // 煤炭
			order_detail_price, // 价格
			order_detail_source_information_number, // 货源信息编号
			order_detail_goods_type, // 货物类型
			order_detail_goods_number, // 货物数量
			order_detail_messager, // 联系人
			order_detail_phonenumber, // 电话
			order_detail_loadingspot, // 装货地点
			order_detail_notes_loading, // 装货备注
			order_detail_unloadingspot, // 卸货地点
			order_detail_notes_unloading, // 卸货备注
			order_detail_order_state_shipment_date_start, // 发货开始时间
			order_detail_order_state_shipment_date_over, // 发货结束时间
			order_detail_tran_fee, // 单价
			order_detail_day_min_send, // 日最低发货量
			order_detail_day_penalize, // 日最高罚款额
			order_detail_load_pee, // 装货费用
			order_detail_unloading_cost, // 卸货费用
			order_detail_pholoss_normalnenumber, // 途耗/车
			order_detail_loss_normal_no_punishment, // 超索赔请扣款
			order_detail_supplement, // 补充说明
			order_detail_map_tv;

	/**
	 * Only one button of each pair stays visible: paddingGoodsData checks the matching button and
	 * hides the other.
	 */
	private RadioButton yes_bargaining_rb, // 是否支持还价
			no_bargaining_rb, yes_invoice, // 是否开具正规增值税发票/收据
			no_invoice;

	private LinearLayout head_back_ll, order_detail_enclosure_detail_root;

	private ImageView order_detail_iv;

	/**
	 * Comes from the "PROD_ID" intent extra and is sent as GRAB_SINGLE_ID by both the goods
	 * request and the grab-order request.
	 */
	private String PROD_ID;
	/**
	 * Read from the "Order" extra in initData; getTime needs its ORDER_ID, so it must be set
	 * before that request is built.
	 */
	private OrderEntity.OrderItem order;

	@Override
	protected int getContentLayout() {
		return R.layout.activity_order_detail;
	}

	@Override
	protected void initGui() {

		PROD_ID = getIntent().getStringExtra("PROD_ID");

		head_title = (TextView) findViewById(R.id.header_title);
		head_title.setText(R.string.main_order_detail);
		head_back_ll = (LinearLayout) findViewById(R.id.head_back_ll);
		head_back_ll.setVisibility(View.VISIBLE);

		order_detail_order_state = (TextView) findViewById(R.id.order_detail_order_state);
		order_code_tv = (TextView) findViewById(R.id.order_code_tv);
		order_source_tv = (TextView) findViewById(R.id.order_source_tv);
		order_detail_formedtime_l = (TextView) findViewById(R.id.order_detail_formedtime_l);
		order_detail_formedtime_s = (TextView) findViewById(R.id.order_detail_formedtime_s);
		order_detail_shipment_date_l = (TextView) findViewById(R.id.order_detail_shipment_date_l);
		order_detail_shipment_date_s = (TextView) findViewById(R.id.order_detail_shipment_date_s);
		order_detail_transport_complete_l = (TextView) findViewById(R.id.order_detail_transport_complete_l);
		order_detail_transport_complete_s = (TextView) findViewById(R.id.order_detail_transport_complete_s);
		order_detail_owner_confirmed_l = (TextView) findViewById(R.id.order_detail_owner_confirmed_l);
		order_detail_owner_confirmed_s = (TextView) findViewById(R.id.order_detail_owner_confirmed_s);
		order_detail_evaluate_time_l = (TextView) findViewById(R.id.order_detail_evaluate_time_l);
		order_detail_evaluate_time_s = (TextView) findViewById(R.id.order_detail_evaluate_time_s);
		order_detail_coal_number = (TextView) findViewById(R.id.order_detail_coal_number);
		order_detail_price = (TextView) findViewById(R.id.order_detail_price);
		order_detail_source_information_number = (TextView) findViewById(R.id.order_detail_source_information_number);
		order_detail_goods_type = (TextView) findViewById(R.id.order_detail_goods_type);
		order_detail_goods_number = (TextView) findViewById(R.id.order_detail_goods_number);
		order_detail_messager = (TextView) findViewById(R.id.order_detail_messager);
		order_detail_phonenumber = (TextView) findViewById(R.id.order_detail_phonenumber);
		order_detail_loadingspot = (TextView) findViewById(R.id.order_detail_loadingspot);
		order_detail_notes_loading = (TextView) findViewById(R.id.order_detail_notes_loading);
		order_detail_unloadingspot = (TextView) findViewById(R.id.order_detail_unloadingspot);
		order_detail_notes_unloading = (TextView) findViewById(R.id.order_detail_notes_unloading);
		order_detail_order_state_shipment_date_start = (TextView) findViewById(R.id.order_detail_order_state_shipment_date_start);
		order_detail_order_state_shipment_date_over = (TextView) findViewById(R.id.order_detail_order_state_shipment_date_over);
		order_detail_tran_fee = (TextView) findViewById(R.id.order_detail_tran_fee);
		order_detail_day_min_send = (TextView) findViewById(R.id.order_detail_day_min_send);
		order_detail_day_penalize = (TextView) findViewById(R.id.order_detail_day_penalize);
		order_detail_load_pee = (TextView) findViewById(R.id.order_detail_load_pee);
		order_detail_unloading_cost = (TextView) findViewById(R.id.order_detail_unloading_cost);
		order_detail_pholoss_normalnenumber = (TextView) findViewById(R.id.order_detail_pholoss_normalnenumber);
		order_detail_loss_normal_no_punishment = (TextView) findViewById(R.id.order_detail_loss_normal_no_punishment);

		yes_bargaining_rb = (RadioButton) findViewById(R.id.yes_bargaining_rb);
		no_bargaining_rb = (RadioButton) findViewById(R.id.no_bargaining_rb);
		yes_invoice = (RadioButton) findViewById(R.id.yes_invoice);
		no_invoice = (RadioButton) findViewById(R.id.no_invoice);

		order_detail_supplement = (TextView) findViewById(R.id.order_detail_supplement);

		order_detail_enclosure_detail_root = (LinearLayout) findViewById(R.id.order_detail_enclosure_detail_root);
		order_detail_iv = (ImageView) findViewById(R.id.order_detail_iv);

		order_detail_map_tv = (TextView) findViewById(R.id.order_detail_map_tv);
	}

	@Override
	protected void initAction() {
		// Only these two views take clicks; onClick tells them apart by id.
		head_back_ll.setOnClickListener(this);
		order_detail_map_tv.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// The intent must carry an OrderEntity.OrderItem under "Order"; without it the cast or the
		// field reads below fail.
		order = (OrderEntity.OrderItem) getIntent().getExtras().get("Order");
		order_code_tv.setText(getResources().getString(R.string.main_order_number) + order.ORDER_NO); // 订单编号
		order_source_tv.setText(getResources().getString(R.string.main_order_source) + order.ORDER_SOURCE_CN); // 订单来源
		order_detail_order_state.setText(order.ORDER_STATUS_CN); // 订单状态
		// The three requests are asynchronous and independent, so the order of these calls does
		// not decide the order in which their replies are shown.
		getGoodsData();
		getGrabOrder();
		getTime();
	}

	/**
	 * Posts the grab-order id and, on return code "00", fills the goods-and-weight line and the
	 * price line. Any other code shows the server's messageInfo as a toast, and a transport error
	 * shows the generic server-error toast.
	 */
	private void getGrabOrder() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("GRAB_SINGLE_ID", PROD_ID);
		OkHttpClientManager.postAsyn("https://www.freight-service.example/AppOrder/grabOrderInfo",
				params, new OkHttpClientManager.ResultCallback<GrabOrderDetailEntity>() {
					@Override
					public void onError(Request request, Exception e) {
						UIUtils.showToast(R.string.server_error);
					}

					@Override
					public void onResponse(GrabOrderDetailEntity response) {
						if (response.returnCode.equals("00")) {
							// Built as GOODS_NAME, then the order_detail_coal_number string, then
							// TRAN_WEIGHT and its unit; for example, weight 30 with unit "吨" ends
							// the text with "30吨".
							order_detail_coal_number.setText(response.obj.GOODS_NAME
									+ getResources().getString(
											R.string.order_detail_coal_number)
									+ response.obj.TRAN_WEIGHT
									+ response.obj.TRAN_WEIGHT_UNIT);
							// Price per unit is the label, TRAN_FEE, the yuan string, a slash and
							// TRAN_WEIGHT_UNIT, so a fee of 50 with unit "吨" reads label + "50" +
							// yuan + "/吨".
							order_detail_price.setText(getResources()
									.getString(R.string.order_detail_price)
									+ response.obj.TRAN_FEE
									+ getStr(R.string.yuan) + "/"
									+ response.obj.TRAN_WEIGHT_UNIT);
						} else {
							UIUtils.showToast(response.messageInfo);
						}
					}
				});
	}

	/**
	 * Fetches the goods record for PROD_ID. Success stores the record and renders it; failure
	 * leaves good null and only shows a toast.
	 */
	private void getGoodsData() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("GRAB_SINGLE_ID", PROD_ID);
		OkHttpClientManager.postAsyn("https://www.freight-service.example/AppRPublish/findResPublish_arc", params,
				new OkHttpClientManager.ResultCallback<SearchGoodsEntity>() {
					@Override
					public void onError(Request request, Exception e) {
						UIUtils.showToast(R.string.server_error);
					}

					@Override
					public void onResponse(SearchGoodsEntity response) {
						if (response.returnCode.equals("00")) {
							// good stays null until this succeeds, and the map button reads it, so
							// tapping before this reply, or after a failure, does nothing.
							good = response.obj;
							paddingGoodsData();
						} else {
							UIUtils.showToast(response.messageInfo);
						}
					}
				});
	}

	/**
	 * Fetches the order's status log keyed by ORDER_ID; on success, paddingTime turns it into the
	 * timeline.
	 */
	private void getTime() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ORDER_ID", order.ORDER_ID);
		OkHttpClientManager.postAsyn("https://www.freight-service.example/AppOrder/loglist", params,
				new OkHttpClientManager.ResultCallback<OrderTimeEntity>() {
					@Override
					public void onError(Request request, Exception e) {
						UIUtils.showToast(R.string.server_error);
					}

					@Override
					public void onResponse(OrderTimeEntity response) {
						if (response.returnCode.equals("00")) {
							timeList = response.list;
							paddingTime();
						} else {
							UIUtils.showToast(response.messageInfo);
						}
					}
				});
	}

	/** 循环设置时间 */
	private void paddingTime() {
		// Each entry is matched by its status text against five fixed values, and entries with any
		// other status are skipped. When two entries share a status, the later one wins because it
		// is written last. An empty list leaves every timeline view unchanged. For example, an
		// entry with status "已发货" gives the shipment _l view its label plus OP_TIME as yyyy/MM/dd,
		// and the _s view OP_TIME as HH:mm.
		int size = timeList.size();
		for (int i = 0; i < size; i++) {
			if (timeList.get(i).ORDER_STATUS_CN.equals("待发货")) {
				order_detail_formedtime_l
						.setText(getResources().getString(
								R.string.order_detail_formedtime)
								+ StringUtils.getFormatedDateTime("yyyy/MM/dd",
										timeList.get(i).OP_TIME)); // 订单形成
				order_detail_formedtime_s.setText(StringUtils
						.getFormatedDateTime("HH:mm", timeList.get(i).OP_TIME)); // 订单形成
			} else if (timeList.get(i).ORDER_STATUS_CN.equals("已发货")) {
				order_detail_shipment_date_l.setText(getResources().getString(
						R.string.order_detail_shipment_date)
						+ StringUtils.getFormatedDateTime("yyyy/MM/dd",
								timeList.get(i).OP_TIME)); // 已发货
				order_detail_shipment_date_s.setText(StringUtils
						.getFormatedDateTime("HH:mm", timeList.get(i).OP_TIME)); // 已发货
			} else if (timeList.get(i).ORDER_STATUS_CN.equals("待货主确认")) {
				order_detail_transport_complete_l.setText(getResources()
						.getString(R.string.order_detail_transport_complete)
						+ StringUtils.getFormatedDateTime("yyyy/MM/dd",
								timeList.get(i).OP_TIME)); // 送货完成
				order_detail_transport_complete_s.setText(StringUtils
						.getFormatedDateTime("HH:mm", timeList.get(i).OP_TIME)); // 送货完成
			} else if (timeList.get(i).ORDER_STATUS_CN.equals("完成")) {
				order_detail_owner_confirmed_l.setText(getResources()
						.getString(R.string.order_detail_owner_confirmed)
						+ StringUtils.getFormatedDateTime("yyyy/MM/dd",
								timeList.get(i).OP_TIME)); // 货主确认
				order_detail_owner_confirmed_s
						.setText(StringUtils.getFormatedDateTime("HH:mm",
								timeList.get(i).OP_TIME)); // 货主确认
			} else if (timeList.get(i).ORDER_STATUS_CN.equals("评价")) {
				order_detail_evaluate_time_l.setText(getResources().getString(
						R.string.order_detail_evaluate_time)
						+ StringUtils.getFormatedDateTime("yyyy/MM/dd",
								timeList.get(i).OP_TIME)); // 评价
				order_detail_evaluate_time_s.setText(StringUtils
						.getFormatedDateTime("HH:mm", timeList.get(i).OP_TIME)); // 评价
			}
		}
	}

	/** 绑定数据 */
	private void paddingGoodsData() {
		// Every text line here appends to the view's current text, so this method must run only
		// once per screen; a second call would add each value again.
		order_detail_source_information_number
				.setText(order_detail_source_information_number.getText()
						+ good.GOODS_CODE);
		order_detail_goods_type.setText(order_detail_goods_type.getText()
				+ good.GOODS_CN);
		order_detail_goods_number.setText(order_detail_goods_number.getText()
				+ "" + good.GOODS_COUNT + good.GOODS_UNIT_CN);
		// Contact name and phone are appended only when they are non-empty and not the literal
		// string "null"; otherwise the view keeps its existing text.
		if (!StringUtils.isEmpty(good.NAME) && !good.NAME.equals("null")) {
			order_detail_messager.setText(order_detail_messager.getText()
					+ good.NAME);
		}
		if (!StringUtils.isEmpty(good.PHONE) && !good.PHONE.equals("null")) {
			order_detail_phonenumber.setText(order_detail_phonenumber.getText()
					+ good.PHONE);
		}
		order_detail_loadingspot.setText(order_detail_loadingspot.getText()
				+ good.LOAD_ADDR);
		// The loading and unloading remarks are appended only when non-empty.
		if (!StringUtils.isEmpty(good.LOAD_REMARK)) {
			order_detail_notes_loading
					.setText(order_detail_notes_loading.getText()
							+ good.LOAD_REMARK);
		}
		order_detail_unloadingspot.setText(order_detail_unloadingspot.getText()
				+ good.UNLOAD_ADDR);
		if (!StringUtils.isEmpty(good.UNLOAD_REMARK)) {
			order_detail_notes_unloading
					.setText(order_detail_notes_unloading.getText()
							+ good.UNLOAD_REMARK);
		}
		order_detail_order_state_shipment_date_start
				.setText(order_detail_order_state_shipment_date_start.getText()
						+ good.START_TIME);
		order_detail_order_state_shipment_date_over
				.setText(order_detail_order_state_shipment_date_over.getText()
						+ good.END_TIME);
		// The leading "" makes the whole expression String concatenation, since getText() returns
		// a CharSequence and TRAN_FEE is appended after it.
		order_detail_tran_fee.setText("" + order_detail_tran_fee.getText()
				+ good.TRAN_FEE + getStr(R.string.yuan) + "/"
				+ good.GOODS_UNIT_CN);
		// A zero amount hides the row instead of showing 0; for example, DAY_MIN_SEND 30 with unit
		// "吨" appends "30吨".
		if (good.DAY_MIN_SEND == 0) {
			order_detail_day_min_send.setVisibility(View.GONE);
		} else {
			order_detail_day_min_send.setText(order_detail_day_min_send
					.getText()
					+ "" + good.DAY_MIN_SEND + good.GOODS_UNIT_CN);
		}
		// The same zero rule covers the daily penalty, load fee and unload fee below, each shown
		// as the amount, the yuan string, a slash and the goods unit.
		if (good.DAY_PENALIZE == 0) {
			order_detail_day_penalize.setVisibility(View.GONE);
		} else {
			order_detail_day_penalize.setText(order_detail_day_penalize
					.getText()
					+ ""
					+ good.DAY_PENALIZE
					+ getStr(R.string.yuan)
					+ "/"
					+ good.GOODS_UNIT_CN);
		}
		if (good.LOAD_FEE == 0) {
			order_detail_load_pee.setVisibility(View.GONE);
		} else {
			order_detail_load_pee.setText(order_detail_load_pee.getText()
					+ "" + good.LOAD_FEE + getStr(R.string.yuan) + "/"
					+ good.GOODS_UNIT_CN);
		}
		if (good.UNLOAD_FEE == 0) {
			order_detail_unloading_cost.setVisibility(View.GONE);
		} else {
			order_detail_unloading_cost.setText(order_detail_unloading_cost
					.getText()
					+ ""
					+ good.UNLOAD_FEE
					+ getStr(R.string.yuan)
					+ "/" + good.GOODS_UNIT_CN);
		}
		// The loss type picks the format. "DZ" shows NORMAL_LOSS in goods units per car, and "BL"
		// shows it as a percentage per car, so 2 gives "2%/" plus the car string. Any other
		// non-empty type leaves the view visible with nothing appended, and an empty type hides
		// it.
		if (!StringUtils.isEmpty(good.NORMAL_LOSS_TYPE)) {
			if (good.NORMAL_LOSS_TYPE.equals("DZ")) {
				order_detail_pholoss_normalnenumber
						.setText(order_detail_pholoss_normalnenumber.getText()
								+ ""
								+ good.NORMAL_LOSS
								+ good.GOODS_UNIT_CN
								+ "/"
								+ getStr(R.string.car));
			} else if (good.NORMAL_LOSS_TYPE.equals("BL")) {
				order_detail_pholoss_normalnenumber
						.setText(order_detail_pholoss_normalnenumber.getText()
								+ ""
								+ good.NORMAL_LOSS
								+ "%/"
								+ getStr(R.string.car));
			}
		} else {
			order_detail_pholoss_normalnenumber.setVisibility(View.GONE);
		}
		// A zero claim amount hides the row; otherwise it reads as amount, yuan string, slash and
		// unit.
		if (good.OVER_CLAIMS == 0) {
			order_detail_loss_normal_no_punishment.setVisibility(View.GONE);
		} else {
			order_detail_loss_normal_no_punishment
					.setText(order_detail_loss_normal_no_punishment.getText()
							+ ""
							+ good.OVER_CLAIMS
							+ getStr(R.string.yuan)
							+ "/"
							+ good.GOODS_UNIT_CN);
		}
		// Only the exact value "N" selects the negative option. Any other value, including null,
		// selects yes, because "N".equals(null) is false; the invoice pair below follows the same
		// rule.
		if ("N".equals(good.IS_BARGAIN)) {
			no_bargaining_rb.setChecked(true);
			yes_bargaining_rb.setVisibility(View.GONE);
		} else {
			yes_bargaining_rb.setChecked(true);
			no_bargaining_rb.setVisibility(View.GONE);
		}
		if ("N".equals(good.IS_BILL)) {
			no_invoice.setChecked(true);
			yes_invoice.setVisibility(View.GONE);
		} else {
			yes_invoice.setChecked(true);
			no_invoice.setVisibility(View.GONE);
		}

		// Unlike the lines above, the supplement replaces the view's text instead of appending to
		// it.
		order_detail_supplement.setText(good.REMARK);

		// Only the first picture is loaded, from its PATH joined with its NAME; with no pictures,
		// the attachment section is hidden.
		if (good.PICS != null && good.PICS.size() != 0) {
			ImageUtils.loadImage(good.PICS.get(0).PATH + good.PICS.get(0).NAME,
					order_detail_iv);
			order_detail_enclosure_detail_root.setVisibility(View.VISIBLE);
		} else {
			order_detail_enclosure_detail_root.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_back_ll:
			this.finish();
			break;
		case R.id.order_detail_map_tv:
			if (good == null) {
				break;
			}
			Intent intent = new Intent(this, MapActivity.class);
			intent.putExtra("slat", String.valueOf(good.LOAD_LATITUDE));
			intent.putExtra("slng", String.valueOf(good.LOAD_LONGITUDE));
			intent.putExtra("elat", String.valueOf(good.UNLOAD_LATITUDE));
			intent.putExtra("elng", String.valueOf(good.UNLOAD_LONGITUDE));
			startActivity(intent);
			break;
		}
	}
}
