/*
 * Shows one published freight offer and lets the logged-in user place a grab bid on it. initData
 * fetches the offer by the PROD_ID extra, and on return code "00" stores it in good and fills the
 * views through paddingData. Submitting runs checkData first, which copies the price and quantity
 * fields into tran_fee and tran_weight and rejects the tap if the offer has not loaded or a field
 * is blank. sendData then posts those values with the user's identity and, on success, closes this
 * screen and opens GrabOrderSuccessActivity. The fields good, tran_fee and tran_weight carry state
 * between these steps.
 */
package com.yh.dzy.trustee.home.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.yh.dzy.trustee.R;
import com.yh.dzy.trustee.base.BaseActivity;
import com.yh.dzy.trustee.entity.BaseEntity;
import com.yh.dzy.trustee.entity.SearchGoodsEntity;
import com.yh.dzy.trustee.entity.UserDetailEntity;
import com.yh.dzy.trustee.http.OkHttpClientManager;
import com.yh.dzy.trustee.utils.ProgressUtil;
import com.yh.dzy.trustee.utils.StringUtils;
import com.yh.dzy.trustee.utils.UIUtils;

import java.util.HashMap;

/**
 * 抢单详情页面
 * 
 * 
 */
public class GrabOrderActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout head_back_ll;
	private TextView head_title;
	private TextView graborder_submit_tv;// 提交按钮
	private EditText grab_order_count_et;// 发货数量
	private EditText grab_oreder_price_et;// 抢单价格
	private TextView grab_order_goods_unit_tv;// 货物单位
	private TextView grab_order_goods_unit_tv2;// 价格单位
	private TextView goods_company_name_tv;// 货主名称
	private TextView goods_type_tv;// 发货：数量
	private TextView goods_time_tv;// 发货时间
	private TextView goods_address_send_content_tv;// 发货地：
	private TextView goods_address_discharge_content_tv;// 卸货地：
	private TextView goods_price;// 参考价

	/**
	 * Stays null until the fetch succeeds, and checkData refuses to submit while it is null, which
	 * keeps sendData from reading good.PROD_ID too early.
	 */
	private SearchGoodsEntity.GoodsItem good;
	/**
	 * Set by checkData on each submit tap and read later by sendData and its success callback, so
	 * both see the values that passed validation.
	 */
	private String tran_fee;
	private String tran_weight;

	@Override
	protected int getContentLayout() {
		return R.layout.activity_graborder;
	}

	@Override
	protected void initGui() {
		head_title = (TextView) findViewById(R.id.header_title);
		head_title.setText(R.string.main_me_menu_grab_order);

		graborder_submit_tv = (TextView) findViewById(R.id.graborder_submit_tv);

		head_back_ll = (LinearLayout) findViewById(R.id.head_back_ll);
		head_back_ll.setVisibility(View.VISIBLE);
		
		grab_order_count_et = (EditText) findViewById(R.id.grab_order_count_et);

		grab_oreder_price_et = (EditText) findViewById(R.id.grab_oreder_price_et);
		

		goods_company_name_tv = (TextView) findViewById(R.id.goods_company_name_tv);

		goods_type_tv = (TextView) findViewById(R.id.goods_type_tv);

		goods_time_tv = (TextView) findViewById(R.id.goods_time_tv);

		goods_address_send_content_tv = (TextView) findViewById(R.id.goods_address_send_content_tv);

		goods_address_discharge_content_tv = (TextView) findViewById(R.id.goods_address_discharge_content_tv);

		grab_order_goods_unit_tv = (TextView) findViewById(R.id.grab_order_goods_unit_tv);
		grab_order_goods_unit_tv2 = (TextView) findViewById(R.id.grab_order_goods_unit_tv2);

		goods_price=(TextView)findViewById(R.id.goods_price);
		
	}

	@Override
	protected void initAction() {
		head_back_ll.setOnClickListener(this);
		graborder_submit_tv.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		getData();
	}

	/**
	 * 获得数据
	 */
	private void getData() {
		// Both callbacks hide this dialog, so it closes whether the request fails or returns.
		ProgressUtil.show(this, getStr(R.string.load_dialog));
		HashMap<String, String> params = new HashMap<String, String>();
		// The offer id comes from the intent that launched this screen.
		params.put("PROD_ID", getIntent().getStringExtra("PROD_ID"));
		OkHttpClientManager.postAsyn("https://www.freight-service.example/AppRPublish/findResPublish_real", params,
				new OkHttpClientManager.ResultCallback<SearchGoodsEntity>() {

					@Override
					public void onError(Request request, Exception e) {
						UIUtils.showToast(R.string.server_error);
						ProgressUtil.hide();

					}

					@Override
					public void onResponse(SearchGoodsEntity response) {
						ProgressUtil.hide();
						// Only return code "00" loads the offer. Any other code shows the server's
						// messageInfo and leaves good null, so submitting stays blocked.
						if (response.returnCode.equals("00")) {
							good = response.obj;
							paddingData();

						} else {
							UIUtils.showToast(response.messageInfo);
						}

					}
				});

	}

	private void paddingData() {
		grab_order_goods_unit_tv.setText(good.GOODS_UNIT_CN);
		// The price unit label is the currency string, a slash and the goods unit, for example
		// currency "C" and unit "t" give "C/t".
		grab_order_goods_unit_tv2.setText(getStr(R.string.yuan) + "/" + good.GOODS_UNIT_CN);

		goods_company_name_tv.setText(good.ENT_NAME);

		goods_address_send_content_tv.setText(good.LOAD_ADDR);

		goods_address_discharge_content_tv.setText(good.UNLOAD_ADDR);

		// The summary is the goods name, a full-width colon, remaining count and unit, a run of
		// spaces, then fee and price unit. For example, GOODS_CN "coal", LEAVE_COUNT 30, unit "t",
		// TRAN_FEE 50 and currency "C" give "coal：30t       50C/t".
		goods_type_tv.setText(good.GOODS_CN + "：" + good.LEAVE_COUNT + good.GOODS_UNIT_CN + "       " + good.TRAN_FEE
				+ getStr(R.string.yuan) + "/" + good.GOODS_UNIT_CN);

		goods_time_tv.setText("发货时间：" + good.START_TIME + " 至 " + good.END_TIME);

		// When IS_BARGAIN is "N", the price field is locked by removing both kinds of focusability
		// and the reference price view is hidden. Any other value leaves the field editable.
		if (good.IS_BARGAIN.equals("N")) {
			grab_oreder_price_et.setText(good.TRAN_FEE+"");
			grab_oreder_price_et.setFocusable(false);
			grab_oreder_price_et.setFocusableInTouchMode(false);
			goods_price.setVisibility(View.GONE);
		}
		
		// The price field is prefilled with TRAN_FEE in both cases, and appending "" turns the fee
		// into text whatever its type.
		grab_oreder_price_et.setText(good.TRAN_FEE+"");
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.graborder_submit_tv:
			if (checkData()) {
				sendData();
			}
			break;
		case R.id.head_back_ll:
			this.finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 校验数据
	 * 
	 * @return
	 */
	private boolean checkData() {
		// The checks run in order and only the first failure is reported.
		boolean result = false;
		// Both inputs are only trimmed and checked for emptiness, not parsed, so any non-blank
		// text passes to the server.
		tran_fee = grab_oreder_price_et.getText().toString().trim();
		tran_weight = grab_order_count_et.getText().toString().trim();
		if (good == null) {
			UIUtils.showToast(R.string.server_error);
		} else if (StringUtils.isEmpty(tran_fee)) {
			UIUtils.showToast(R.string.tran_fee_null);
		} else if(StringUtils.isEmpty(tran_weight)){
			UIUtils.showToast(R.string.tran_weight_null);
		}else {
			result = true;
		}
		
		return result;
	}

	/**
	 * 发送数据到服务器
	 */
	private void sendData() {
		ProgressUtil.show((Activity) mContext, getResources().getString(R.string.load_dialog));
		HashMap<String, String> params = new HashMap<String, String>();
		UserDetailEntity user=application.getUserInfo();
		params.put("PROD_ID", good.PROD_ID);//发布产品ID
		params.put("TRAN_USER_ID", user.USER_ID);//抢单人id
		params.put("TRAN_USER_NAME", user.APPLICANT_NAME);
		// USER_TYPE "CZ" or "SJ" sets both the type code and its display label. Any other type
		// sends neither key.
		if (user.USER_TYPE.equals("CZ")) {
			params.put("GRAB_SINGLE_TYPE", "CZ");//登录人身份类型，如：车主：CZ,司机：SJ
			params.put("GRAB_SINGLE_TYPE_CN", "车主");//登录人身份类型，如：车主：CZ,司机：SJ
		}else if (user.USER_TYPE.equals("SJ")){
			params.put("GRAB_SINGLE_TYPE", "SJ");//登录人身份类型，如：车主：CZ,司机：SJ
			params.put("GRAB_SINGLE_TYPE_CN", "司机");//登录人身份类型，如：车主：CZ,司机：SJ
		}
		// The price and quantity are sent exactly as the user typed them after trimming.
		params.put("TRAN_FEE", tran_fee);//抢单价格
		params.put("TRAN_WEIGHT", tran_weight);//摘单数量
		
		OkHttpClientManager.postAsyn("https://www.freight-service.example/AppRPublish/addResPublishGrap", params, new OkHttpClientManager.ResultCallback<BaseEntity>() {

			@Override
			public void onError(Request request, Exception e) {
				UIUtils.showToast(R.string.server_error);
				ProgressUtil.hide();
			}

			@Override
			public void onResponse(BaseEntity response) {
				ProgressUtil.hide();
				// On success, finish() only schedules this screen's closing, so the success screen
				// below is still started from this callback.
				if (response.returnCode.equals("00")) {
					UIUtils.showToast(response.messageInfo);
					GrabOrderActivity.this.finish();
					Intent intent=new Intent(GrabOrderActivity.this,GrabOrderSuccessActivity.class);
					// The success screen receives count and price as the entered strings, and the
					// whole offer under "Goods" as a Serializable extra.
					intent.putExtra("Count", tran_weight);
					intent.putExtra("Price", tran_fee);
					Bundle bundle=new Bundle();
					bundle.putSerializable("Goods", good);
					intent.putExtras(bundle);
					startActivity(intent);
				}else{
					// On failure the screen stays open with the inputs intact, so the user can
					// correct them and submit again.
					UIUtils.showToast(response.messageInfo);
				}
				
			}
		});
	}

}
