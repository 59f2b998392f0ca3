/*
 * Shows one waybill's details. Order-level fields come straight from the order item passed in the
 * intent; loading and unloading places, the time window, fees and loss terms come from a goods
 * record fetched asynchronously with the order's ids. The fetched record is kept in a field that
 * both the fill routine and the click handler read, so the map link does nothing until a
 * successful response has arrived. Most detail views keep their layout text as a label, and the
 * fetched values are appended after it.
 */
package com.yh.dzy.trustee.me.waybill;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.yh.dzy.trustee.R;
import com.yh.dzy.trustee.base.BaseActivity;
import com.yh.dzy.trustee.entity.OrderEntity;
import com.yh.dzy.trustee.entity.SearchGoodsEntity;
import com.yh.dzy.trustee.http.OkHttpClientManager;
import com.yh.dzy.trustee.order.MapActivity;
import com.yh.dzy.trustee.utils.ImageUtils;
import com.yh.dzy.trustee.utils.StringUtils;
import com.yh.dzy.trustee.utils.UIUtils;

import java.util.HashMap;

public class WaybillDetailActivity extends BaseActivity implements
		View.OnClickListener {
	// header
	private TextView head_title;
	private LinearLayout head_back_ll;
	// content
	private TextView order_detail_bargaining, order_detail_invoice,
			order_detail_order_state, order_detail_loadingspot,
			order_detail_notes_loading, order_detail_unloadingspot,
			order_detail_notes_unloading,
			order_detail_order_state_shipment_date_start,
			order_detail_order_state_shipment_date_over,
			order_detail_tran_fee, order_detail_day_min_send,
			order_detail_day_penalize, order_detail_load_pee,
			order_detail_unloading_cost, order_detail_pholoss_normalnenumber,
			order_detail_loss_normal_no_punishment;
	private String PROD_ID;
	/**
	 * Set in initData from the "Order" extra; its ORDER_ID and GRAB_SINGLE_ID are the two request
	 * parameters sent in getGoodsData.
	 */
	private OrderEntity.OrderItem order;
	private ImageView order_detail_iv;
	private LinearLayout order_detail_enclosure_detail_root;
	private RadioButton yes_bargaining_rb, no_bargaining_rb, yes_invoice,
			no_invoice;
	private TextView order_detail_supplement;
	private TextView order_detail_map_tv;
	private TextView order_come_from_tv,order_turn_to_send_time_tv,order_waybill_code_tv,
			order_detail_goods_type_tv,order_turn_to_send_count_tv,order_detail_transport_costmessage_tv;
	
	@Override
	protected int getContentLayout() {
		return R.layout.activity_waybill_detail;
	}

	@Override
	protected void initGui() {
		PROD_ID = this.getIntent().getStringExtra("PROD_ID");
		// header
		head_title = (TextView) findViewById(R.id.header_title);
		head_title.setText(R.string.me_waybill_title);
		head_back_ll = (LinearLayout) findViewById(R.id.head_back_ll);
		head_back_ll.setVisibility(View.VISIBLE);
		// content
		order_detail_bargaining = (TextView) findViewById(R.id.order_detail_bargaining);
		// The bargaining and invoice labels are hidden as soon as the views are found, while their
		// radio buttons stay visible until a goods record has been filled in.
		order_detail_bargaining.setVisibility(View.GONE);
		order_detail_invoice = (TextView) findViewById(R.id.order_detail_invoice);
		order_detail_invoice.setVisibility(View.GONE);
		order_detail_order_state = (TextView) findViewById(R.id.order_detail_order_state);
		order_detail_loadingspot = (TextView) findViewById(R.id.order_detail_loadingspot);
		order_detail_notes_loading = (TextView) findViewById(R.id.order_detail_notes_loading);
		order_detail_unloadingspot = (TextView) findViewById(R.id.order_detail_unloadingspot);
		order_detail_notes_unloading = (TextView) findViewById(R.id.order_detail_notes_unloading);
		order_detail_order_state_shipment_date_start = (TextView) findViewById(R.id.order_detail_order_state_shipment_date_start);
		order_detail_order_state_shipment_date_over = (TextView) findViewById(R.id.order_detail_order_state_shipment_date_over);
		order_detail_tran_fee = (TextView) findViewById(R.id.order_detail_tran_fee);
		order_detail_day_min_send = (TextView) findViewById(R.id.order_detail_day_min_send);
		// The daily minimum and daily penalty rows start hidden here, before any goods data
		// exists.
		order_detail_day_min_send.setVisibility(View.GONE);
		order_detail_day_penalize = (TextView) findViewById(R.id.order_detail_day_penalize);
		order_detail_day_penalize.setVisibility(View.GONE);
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
		
		order_waybill_code_tv = (TextView) findViewById(R.id.order_waybill_code_tv);
		order_come_from_tv = (TextView) findViewById(R.id.order_come_from_tv);
		order_turn_to_send_time_tv = (TextView) findViewById(R.id.order_turn_to_send_time_tv);
		order_detail_goods_type_tv = (TextView) findViewById(R.id.order_detail_goods_type_tv);
		order_turn_to_send_count_tv = (TextView) findViewById(R.id.order_turn_to_send_count_tv);
		order_detail_transport_costmessage_tv = (TextView) findViewById(R.id.order_detail_transport_costmessage_tv);
	}

	
	@Override
	protected void initAction() {
		// header
		head_back_ll.setOnClickListener(this);
		// content
		order_detail_map_tv.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// The intent must carry an "Order" extra holding an OrderEntity.OrderItem, because every
		// line below and the request parameters read from this object.
		order = (OrderEntity.OrderItem) this.getIntent().getExtras().get("Order");
		// 订单状态
		order_detail_order_state.setText(order.ORDER_STATUS_CN);
		order_waybill_code_tv.setText(getStr(R.string.me_waybill_code)+order.ORDER_NO);
		order_come_from_tv.setText(getStr(R.string.my_evaluate_come_from)+order.CZ_ENT_NAME);//货源来自(取CZ_ENT_NAME)
		// CREATE_TIME is formatted with the pattern shown before being appended, e.g. a value
		// shown as "2000-01-02 03:04:05".
		order_turn_to_send_time_tv.setText(getStr(R.string.order_turn_to_send_time)+StringUtils.getFormatedDateTime("yyyy-MM-dd HH:mm:ss",order.CREATE_TIME));
		order_detail_goods_type_tv.setText(getStr(R.string.order_detail_goods_type)+order.PRODUCT_NAME);
		// The count and the unit name are joined with no separator, so a count of 30 prints as the
		// label, then "30", then the unit text.
		order_turn_to_send_count_tv.setText(getStr(R.string.order_turn_to_send_count2)+order.PRODUCT_COUNT+order.PRODUCT_PRICE_UNIT_CN);
		// Builds label + price + yuan text + "/" + unit; with a price of 120 the result reads
		// label, "120", the yuan string, "/", then the unit name.
		order_detail_transport_costmessage_tv.setText(getStr(R.string.order_detail_transport_costmessage)+order.PRODUCT_PRICE+getStr(R.string.yuan)+"/"+order.PRODUCT_PRICE_UNIT_CN);
		
		// 获取货运详情
		getGoodsData();
	}

	/**
	 * Null until a response with return code "00" arrives; paddingGoodsData and the map click both
	 * check it.
	 */
	private SearchGoodsEntity.GoodsItem good;

	private void getGoodsData() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ORDER_ID", order.ORDER_ID);

		// 查询货运详情
		params.put("GRAB_SINGLE_ID", order.GRAB_SINGLE_ID);
		// The request runs asynchronously, so initData returns before any goods field is filled;
		// failures only show a toast and leave the layout labels as they were.
		OkHttpClientManager.postAsyn("https://www.service.example/AppRPublish/findResPublish_arc2", params,
				new OkHttpClientManager.ResultCallback<SearchGoodsEntity>() {

					@Override
					public void onError(Request request, Exception e) {
						UIUtils.showToast(R.string.server_error);
					}

					@Override
					public void onResponse(SearchGoodsEntity response) {
						// Only "00" counts as success; any other code shows the server's
						// messageInfo and leaves good unchanged.
						if (response.returnCode.equals("00")) {
							good = response.obj;
							paddingGoodsData();
						} else {
							UIUtils.showToast(response.messageInfo);
						}
					}
				});
	}

	private void paddingGoodsData() {
		// A null record (e.g. obj missing from a successful response) leaves every goods view with
		// its layout label text only.
		if (good != null) {
			// 装货地
			order_detail_loadingspot.setText(order_detail_loadingspot.getText()+good.LOAD_ADDR);
			// The remark is appended only when non-empty, so an empty remark leaves the bare label
			// showing.
			if (!StringUtils.isEmpty(good.LOAD_REMARK)) {
				order_detail_notes_loading.setText(order_detail_notes_loading.getText()+good.LOAD_REMARK);
			}
			// 卸货地
			order_detail_unloadingspot.setText(order_detail_unloadingspot.getText()+good.UNLOAD_ADDR);
			if (!StringUtils.isEmpty(good.UNLOAD_REMARK)) {
				order_detail_notes_unloading.setText(order_detail_notes_unloading.getText()+good.UNLOAD_REMARK);
			}
			// 装货时效 
			order_detail_order_state_shipment_date_start.setText(order_detail_order_state_shipment_date_start.getText()+good.START_TIME);
			order_detail_order_state_shipment_date_over.setText(order_detail_order_state_shipment_date_over.getText()+good.END_TIME);
			//运输费
			order_detail_tran_fee.setVisibility(View.GONE);
			//日最低发货量
			if(good.DAY_MIN_SEND==0){
				order_detail_day_min_send.setVisibility(View.GONE);
			}else{
				// The leading "" makes the expression a String concatenation, because getText()
				// returns a CharSequence, which cannot be added to a number directly.
				order_detail_day_min_send.setText(""+order_detail_day_min_send.getText()+good.DAY_MIN_SEND+good.GOODS_UNIT_CN);
			}
			//日违约金
			if(good.DAY_PENALIZE==0){
				order_detail_day_penalize.setVisibility(View.GONE);
			}else{
				order_detail_day_penalize.setText(""+order_detail_day_penalize.getText()+good.DAY_PENALIZE+getStr(R.string.yuan)+"/"+good.GOODS_UNIT_CN);
			}
			//装车费
			if(good.LOAD_FEE==0){
				order_detail_load_pee.setVisibility(View.GONE);
			}else{
				order_detail_load_pee.setText(""+order_detail_load_pee.getText()+good.LOAD_FEE+getStr(R.string.yuan)+"/"+good.GOODS_UNIT_CN);
			}
			//卸货费
			if(good.UNLOAD_FEE==0){
				order_detail_unloading_cost.setVisibility(View.GONE);
			}else{
				order_detail_unloading_cost.setText(""+order_detail_unloading_cost.getText()+good.UNLOAD_FEE+getStr(R.string.yuan)+"/"+good.GOODS_UNIT_CN);
			}
			//重约正常损耗
			if(!StringUtils.isEmpty(good.ZP_NORMAL_LOSS_TYPE)){
				if(good.ZP_NORMAL_LOSS_TYPE.equals("DZ")){
					order_detail_pholoss_normalnenumber.setText(""+order_detail_pholoss_normalnenumber.getText()+good.ZP_NORMAL_LOSS+good.GOODS_UNIT_CN+"/"+getStr(R.string.car));
				}else if(good.ZP_NORMAL_LOSS_TYPE.equals("BL")){
					order_detail_pholoss_normalnenumber.setText(""+order_detail_pholoss_normalnenumber.getText()+good.ZP_NORMAL_LOSS+"%/"+getStr(R.string.car));
				}
			}else{
				order_detail_pholoss_normalnenumber.setVisibility(View.GONE);
			}
			//超约正常损耗
			if(good.ZP_OVER_CLAIMS==0){
				order_detail_loss_normal_no_punishment.setVisibility(View.GONE);
			}else{
				order_detail_loss_normal_no_punishment.setText(""+order_detail_loss_normal_no_punishment.getText()+good.ZP_OVER_CLAIMS+getStr(R.string.yuan)+"/"+good.GOODS_UNIT_CN);
			}
			// Bargaining and invoice choices are not shown for waybills, so all four radio buttons
			// are hidden once data is filled.
			no_bargaining_rb.setVisibility(View.GONE);
			yes_bargaining_rb.setVisibility(View.GONE);
			no_invoice.setVisibility(View.GONE);
			yes_invoice.setVisibility(View.GONE);
			//备注
			order_detail_supplement.setText(good.REMARK);
			// 货物图片
			if (good.PICS == null || good.PICS.size() == 0) {
				order_detail_enclosure_detail_root.setVisibility(View.GONE);
			} else{
				ImageUtils.loadImage(good.PICS.get(0).PATH+good.PICS.get(0).NAME, order_detail_iv);
				order_detail_enclosure_detail_root.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_back_ll:
			// 返回
			this.finish();
			break;
		case R.id.order_detail_map_tv:
			// 地图查看；货运详情未加载时不处理
			if (good == null) {
				break;
			}
			Intent intent = new Intent(this, MapActivity.class);
			// Coordinates are passed as strings: "s" keys hold the loading point and "e" keys the
			// unloading point, each converted with "" + value.
			intent.putExtra("slat", "" + good.LOAD_LATITUDE);
			intent.putExtra("slng", "" + good.LOAD_LONGITUDE);
			intent.putExtra("elat", "" + good.UNLOAD_LATITUDE);
			intent.putExtra("elng", "" + good.UNLOAD_LONGITUDE);
			this.startActivity(intent);
			break;
		default:
			break;
		}
	}

}
