/*
 * Shows the logged-in user's orders in a paged pull-to-refresh list, filtered by one of four tabs,
 * and lets the user act on each order. Checking a tab sets ORDER_STATUS and calls getData, which
 * posts the user id, page and a status code to the server, then fills the adapter and updates the
 * pending-shipment badge. The adapter's convert maps each item's status string to a case and shows
 * or hides action buttons by status and user type. Those buttons open other screens or call
 * closeOrder, updateCloseOrder or sendData, which post to the server and then patch the listed
 * item or reload. getData and the pull-up handler share pageIndex and totalPage, and the dialog
 * field keeps a second confirmation dialog from opening while one is showing.
 */
package com.yh.dzy.trustee.order;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.okhttp.Request;
import com.yh.dzy.trustee.R;
import com.yh.dzy.trustee.adapter.CommonAdapter;
import com.yh.dzy.trustee.adapter.ViewHolder;
import com.yh.dzy.trustee.base.BaseFragment;
import com.yh.dzy.trustee.entity.BaseEntity;
import com.yh.dzy.trustee.entity.LoginEntity;
import com.yh.dzy.trustee.entity.OrderEntity;
import com.yh.dzy.trustee.entity.OrderEntity.OrderItem;
import com.yh.dzy.trustee.home.myteam.TeamDetailActivity;
import com.yh.dzy.trustee.http.OkHttpClientManager;
import com.yh.dzy.trustee.http.OkHttpClientManager.ResultCallback;
import com.yh.dzy.trustee.me.waybill.ArrivalGoodsActivity;
import com.yh.dzy.trustee.utils.CacheUtils;
import com.yh.dzy.trustee.utils.ProgressUtil;
import com.yh.dzy.trustee.utils.StringUtils;
import com.yh.dzy.trustee.utils.UIUtils;
import com.yh.dzy.trustee.view.BadgeView;
import com.yh.dzy.trustee.view.CloseDialog;
import com.yh.dzy.trustee.view.CloseDialog.OnCustomDialogListener;

import java.util.HashMap;
import java.util.List;

/**
 * 主页面 - 订单模块
 */
public class OrderFragment extends BaseFragment implements OnCheckedChangeListener,OnRefreshListener2<ListView> {

    private View view;
    private RadioGroup rg_choice;//四种模式切换
    private RadioButton rb_home;
    /**
     * Selected tab, 1 to 4; getData maps it to the server status code: 1 all (""), 2 DFH, 3 YFH, 4
     * WC.
     */
    private int ORDER_STATUS = 1;
    private String STATUS = "";
    private TextView head_title;//页面名称
    /**
     * Anchor for the pending-shipment badge; tapping it selects the pending tab, and its
     * background turns white only while that tab is checked.
     */
    private View dfh_count_v;//待发货显示数量
    private BadgeView badge;
    private RadioButton rb_order_daifahuo,rb_order_yunshuzhong;
    private PullToRefreshListView main_order_lv;
    /**
     * Read from the fragment arguments to preselect a tab on first setup.
     */
    private String Order_Type;
    /**
     * Next page to request; after a successful load it becomes the requested page plus one, so
     * loading page 1 leaves it at 2.
     */
    private int pageIndex = 1;//页码
    /**
     * Page count from the last response; pull-up loads more only while this is at least pageIndex.
     */
    private int totalPage;//总页数
    private CommonAdapter<OrderItem> mAdapter;
    /**
     * Holds only the page from the most recent response, not the whole list.
     */
    private List<OrderItem> orderLs;
    /**
     * Shared by every confirmation dialog in the list, so opening a new one is skipped while any
     * is showing.
     */
    private CloseDialog dialog;
    /**
     * Written once per bound row from the item's status string and read by the switch in the same
     * convert call.
     */
    private int LV_ORDER_STATUS;
    /**
     * Set by updateCloseOrder and read back in its response callback to decide how to patch the
     * listed item.
     */
    private String status_cn;

    @Override
    public View initView() {
	// The inflated root is kept because initData looks up every child view through it.
	view = UIUtils.inflate(R.layout.fragment_order);
	return view;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
	dfh_count_v=view.findViewById(R.id.daifahuo_count_v);
	// The list and adapter must exist before any tab is checked below, because checking a tab
	// calls getData, which uses them.
	initLv();
	rg_choice=(RadioGroup) view.findViewById(R.id.rg_order_choice);
	rg_choice.setOnCheckedChangeListener(this);
	rb_home=(RadioButton) view.findViewById(R.id.rb_order_all_order);
	// Checking the button fires onCheckedChanged, and so a first-page load, only if it was not
	// already checked.
	rb_home.setChecked(true);
	head_title=(TextView) view.findViewById(R.id.header_title);
	head_title.setText(R.string.main_order_title);
	rb_order_daifahuo=(RadioButton) view.findViewById(R.id.rb_order_daifahuo);
	// Tapping the count area only checks the pending tab; loading happens through the radio group
	// listener.
	dfh_count_v.setOnClickListener(new OnClickListener() {

	    @Override
	    public void onClick(View v) {
		rb_order_daifahuo.setChecked(true);
	    }
	});
	rb_order_yunshuzhong=(RadioButton) view.findViewById(R.id.rb_order_yunshuzhong);
	// Arguments may hold "daifahuo" or "yunshuzhong" to open the pending or in-transit tab; other
	// or empty values keep all orders.
	Bundle bundle=getArguments();
	if(bundle!=null){
	    Order_Type=bundle.getString("Order_Type");
	    if(!StringUtils.isEmpty(Order_Type)){
		if(Order_Type.equals("daifahuo")){
		    rb_order_daifahuo.setChecked(true);
		}else if(Order_Type.equals("yunshuzhong")){
		    rb_order_yunshuzhong.setChecked(true);
		}
	    }
	
	}
    }
    
    
    @Override
    public void onStart() {
	super.onStart();
	// Reloads the first page of the current tab each time the fragment starts, so returning from a
	// detail screen shows fresh data.
	getData(true);
    }
    
    /********************************** 四种模式
     * @see android.widget.RadioGroup.OnCheckedChangeListener#onCheckedChanged(android.widget.RadioGroup, int)
     */
    public void onCheckedChanged(RadioGroup group, int checkedId) {
	// Each case sets the tab, resets to page 1 and reloads with clearing; only the pending tab
	// gives the count area a white background.
	switch (checkedId) {
	case R.id.rb_order_all_order:					//全部
	    ORDER_STATUS=1;
	    pageIndex = 1;
	    getData(true);
	    dfh_count_v.setBackgroundResource(R.color.gray_bg2);
	    break;
	case R.id.rb_order_daifahuo:					//待发货
	    ORDER_STATUS=2;
	    pageIndex = 1;
	    getData(true);
	    dfh_count_v.setBackgroundResource(R.color.white);
	    break;
	case R.id.rb_order_yunshuzhong:				//运输中
	    ORDER_STATUS=3;
	    pageIndex = 1;
	    getData(true);
	    dfh_count_v.setBackgroundResource(R.color.gray_bg2);
	    break;
	case R.id.rb_order_daipingjia:					//已完成
	    ORDER_STATUS=4;
	    pageIndex = 1;
	    getData(true);
	    dfh_count_v.setBackgroundResource(R.color.gray_bg2);
	    break;
	}
    }
    
    private void initLv() {
	main_order_lv = (PullToRefreshListView) view.findViewById(R.id.main_order_lv);
	// BOTH enables pull-down for a refresh and pull-up for the next page, handled by the two
	// OnRefreshListener2 methods below.
	main_order_lv.setMode(Mode.BOTH);
	main_order_lv.setOnRefreshListener(this);
	// Starts with no data; rows arrive through mAdapter.append in getData.
	mAdapter = new CommonAdapter<OrderItem>(mContext, null, R.layout.item_order) {

	    @Override
	    public void convert(ViewHolder helper, final OrderItem item,final int position) {
		// Maps the status string to a case for the switch below: JYGB 1, DFH 2, YFH 3, WC 4, DHZQR
		// 5.
		if(item.ORDER_STATUS.equals("JYGB")){
		    LV_ORDER_STATUS=1;
		}else if(item.ORDER_STATUS.equals("DFH")){
		    LV_ORDER_STATUS=2;
		}else if(item.ORDER_STATUS.equals("YFH")){
		    LV_ORDER_STATUS=3;
		}else if(item.ORDER_STATUS.equals("WC")){
		    LV_ORDER_STATUS=4;
		}else if(item.ORDER_STATUS.equals("DHZQR")){
		    LV_ORDER_STATUS=5;
		}
		
		// Opens the goods owner's profile using the item's GOODS_USER_ID.
		helper.setOnClick(R.id.main_order_daifahuo_ll, new OnClickListener() {	//货主详情
		    
		    @Override
		    public void onClick(View v) {
			Intent in=new Intent(mContext,TeamDetailActivity.class);
			in.putExtra("User_ID", item.GOODS_USER_ID);
			in.putExtra("MyFriend", "xx");
			startActivity(in);
		    }
		});
		
		switch (LV_ORDER_STATUS) {
		// JYGB: every action button and the separator are hidden, leaving only the order details.
		case 1:
		    helper.setVisivility(R.id.main_order_detail_tv, View.GONE);
		    
		    helper.setVisivility(R.id.main_order_close_tv, View.GONE);//关闭
		    
		    helper.setVisivility(R.id.main_order_transport_manager_tv, View.GONE);  //运输管理
		    helper.setVisivility(R.id.main_order_forward_tv, View.GONE);  //转发
		    helper.setVisivility(R.id.main_order_forward_tv2, View.GONE);  //指派
		    helper.setVisivility(R.id.main_order_evaluate_tv, View.GONE);
		    helper.setVisivility(R.id.main_order_daifahuo_v3, View.GONE);//分隔线
		    helper.setVisivility(R.id.main_order_send_goods_tv, View.GONE);//发货按钮
		    helper.setVisivility(R.id.main_order_complete_transport_tv, View.GONE);//完成运输按钮
		    helper.setVisivility(R.id.main_order_arrival_goods_tv, View.GONE);//到货按钮
		    break;
		// DFH: close and transport management are shown; users of type SJ get the ship button,
		// other users get forward and assign.
		case 2:
		    // order status == DFH
		    helper.setVisivility(R.id.main_order_detail_tv, View.GONE);
		    helper.setVisivility(R.id.main_order_close_tv, View.VISIBLE);
		    helper.setVisivility(R.id.main_order_transport_manager_tv, View.VISIBLE);//运输管理
		    
		    helper.setVisivility(R.id.main_order_complete_transport_tv, View.GONE);
		    helper.setVisivility(R.id.main_order_arrival_goods_tv, View.GONE);
		    
		    if(application.getUserInfo().USER_TYPE.equals("SJ")){					//驾驶员版
			helper.setVisivility(R.id.main_order_forward_tv, View.GONE);
			helper.setVisivility(R.id.main_order_forward_tv2, View.GONE);
			helper.setVisivility(R.id.main_order_send_goods_tv, View.VISIBLE);
			
		    }else{
			helper.setVisivility(R.id.main_order_forward_tv2, View.VISIBLE);
			helper.setVisivility(R.id.main_order_send_goods_tv, View.GONE);
			helper.setVisivility(R.id.main_order_forward_tv, View.VISIBLE);//转发
		    }
		    
		    helper.setVisivility(R.id.main_order_evaluate_tv, View.GONE);
		    
		    // The close button's label and action follow REVOKE_APPLY_STATUS: empty offers a close
		    // dialog; DQR by this user shows a waiting label with no click; DQR by someone else
		    // offers an answer dialog; BTY shows a refused label with no click.
		    if(StringUtils.isEmpty(item.REVOKE_APPLY_STATUS)){			//关闭订单
			helper.setText(R.id.main_order_close_tv, R.string.main_order_close2);
			helper.setBackground(R.id.main_order_close_tv, R.drawable.corners10_gray_bg);
			helper.setOnClick(R.id.main_order_close_tv, new OnClickListener() {//点击关闭订单
			    
			    @Override
			    public void onClick(View v) {
				// A new dialog is built only when none is showing, so a double tap does not stack
				// two dialogs.
				if(dialog==null||!dialog.isShowing()){
				    dialog = new CloseDialog(mContext,
					    R.string.main_order_close_order,//message
					    R.string.main_order_close_yes,//positiveStr
					    R.string.main_order_close_no,//negativeStr
					    new OnCustomDialogListener() {
						public void yes(String code) {	//同意
						    // position is this row's adapter index, so closeOrder can patch the
						    // same item after the server confirms.
						    closeOrder(item.ORDER_ID,position);
						}

						@Override
						public void no(String allot) {	//放弃
						    
						}
					    });
				    dialog.show();
				}
				
			    }
			});
		    }else{																//申请关闭订单
			if("DQR".equals(item.REVOKE_APPLY_STATUS)){   //待确认
			    // Compares the applicant with the USER_ID cached for the logged-in user to tell
			    // who asked for the close.
			    if(item.REVOKE_APPLY_USER_ID.equals(CacheUtils.getString(mContext, "USER_ID", ""))){
				helper.setText(R.id.main_order_close_tv, R.string.main_order_close3);
				helper.setBackground(R.id.main_order_close_tv, R.drawable.corners10_gray_bg);
				// Clearing the listener matters because recycled rows would otherwise keep a click
				// handler bound for an earlier item.
				helper.setOnClick(R.id.main_order_close_tv, null);
			    }else{
				helper.setText(R.id.main_order_close_tv, R.string.main_order_close5);
				helper.setBackground(R.id.main_order_close_tv, R.drawable.corners10_gray_bg);
				helper.setOnClick(R.id.main_order_close_tv, new OnClickListener() {//点击关闭订单
				    
				    @Override
				    public void onClick(View v) {
					if(dialog==null||!dialog.isShowing()){
					    dialog = new CloseDialog(mContext,
						    R.string.main_order_close_order2,//message
						    R.string.main_order_close_yes2,//positiveStr
						    R.string.main_order_close_no2,//negativeStr
						    new OnCustomDialogListener() {
							public void yes(String code) {	
							    // Both buttons pass the dialog's string on; updateCloseOrder maps
							    // "yes" to TY (agree) and "no" to BTY (refuse).
							    updateCloseOrder(item.ORDER_ID,item.REVOKE_APPLY_ID,code,position);
							}

							@Override
							public void no(String allot) {	
							    updateCloseOrder(item.ORDER_ID,item.REVOKE_APPLY_ID,allot,position);
							}
						    });
					    dialog.show();
					}
					
				    }
				});
			    }
			}else if("BTY".equals(item.REVOKE_APPLY_STATUS)){//不同意
			    helper.setText(R.id.main_order_close_tv, R.string.main_order_close4);
			    helper.setBackground(R.id.main_order_close_tv, R.drawable.corners10_gray_bg);
			    helper.setOnClick(R.id.main_order_close_tv, null);
			}
			
		    }
		    break;
		// YFH: for SJ users, an odd BTN_MARK shows the arrival button and an even one shows
		// complete transport, e.g. 3 gives arrival and 4 gives complete; other users always get
		// forward, assign and complete transport.
		case 3:
		    // order status ==YFH
		    helper.setVisivility(R.id.main_order_detail_tv, View.GONE);
		    helper.setVisivility(R.id.main_order_close_tv, View.GONE);
		    if(application.getUserInfo().USER_TYPE.equals("SJ")){					//驾驶员版
			helper.setVisivility(R.id.main_order_forward_tv, View.GONE);
			helper.setVisivility(R.id.main_order_forward_tv2, View.GONE);
			helper.setVisivility(R.id.main_order_send_goods_tv, View.GONE);
			if(item.BTN_MARK%2!=0){
			    helper.setVisivility(R.id.main_order_arrival_goods_tv, View.VISIBLE);
			    helper.setVisivility(R.id.main_order_complete_transport_tv, View.GONE);
			}else{
			    helper.setVisivility(R.id.main_order_arrival_goods_tv, View.GONE);
			    helper.setVisivility(R.id.main_order_complete_transport_tv, View.VISIBLE);
			}
		    }else{
			helper.setVisivility(R.id.main_order_forward_tv2, View.VISIBLE);
			helper.setVisivility(R.id.main_order_send_goods_tv, View.GONE);
			helper.setVisivility(R.id.main_order_forward_tv, View.VISIBLE);//转发
			helper.setVisivility(R.id.main_order_complete_transport_tv, View.VISIBLE);
			helper.setVisivility(R.id.main_order_arrival_goods_tv, View.GONE);

		    }
		    helper.setVisivility(R.id.main_order_transport_manager_tv, View.VISIBLE);//运输管理
		    helper.setVisivility(R.id.main_order_evaluate_tv, View.GONE);
		    break;
		// WC: the evaluate button is shown, and order_evaluate_id decides whether it opens the
		// existing evaluation or the screen that sends a new one.
		case 4:
		    helper.setVisivility(R.id.main_order_detail_tv, View.GONE);
		    helper.setVisivility(R.id.main_order_close_tv, View.GONE);   //关闭订单
		    helper.setVisivility(R.id.main_order_forward_tv2, View.GONE);  //指派
		    helper.setVisivility(R.id.main_order_complete_transport_tv,View.GONE);//完成运输
		    helper.setVisivility(R.id.main_order_transport_manager_tv, View.VISIBLE);
		    
		    helper.setVisivility(R.id.main_order_evaluate_tv, View.VISIBLE);
		    
		    helper.setVisivility(R.id.main_order_send_goods_tv, View.GONE);
		    helper.setVisivility(R.id.main_order_arrival_goods_tv, View.GONE);
		    
		    if(application.getUserInfo().USER_TYPE.equals("SJ")){					//驾驶员版
			helper.setVisivility(R.id.main_order_forward_tv, View.GONE);
		    }else{
			helper.setVisivility(R.id.main_order_forward_tv, View.VISIBLE);//转发
		    }
		    
		    
		    if(!StringUtils.isEmpty(item.order_evaluate_id)){  //进入查看评价
			helper.setText(R.id.main_order_evaluate_tv, getResources().getString(R.string.order_evaluate_3));
			helper.setOnClick(R.id.main_order_evaluate_tv, new OnClickListener() {
			    
			    @Override
			    public void onClick(View v) {
				Intent in=new Intent(mContext,OrderEvaluateActivity.class);
				Bundle b=new Bundle();
				b.putSerializable("Order", item);
				in.putExtras(b);
				startActivity(in);
				
			    }
			});
		    }else{
			helper.setText(R.id.main_order_evaluate_tv, getResources().getString(R.string.order_evaluate_2));
			helper.setOnClick(R.id.main_order_evaluate_tv, new OnClickListener() {
			    
			    @Override
			    public void onClick(View v) {
				Intent in=new Intent(mContext,OrderSendEvaluateActivity.class);
				Bundle b=new Bundle();
				b.putSerializable("Order", item);
				in.putExtras(b);
				startActivity(in);
				
			    }
			});
		    }
		    helper.setBackground(R.id.main_order_close_tv, R.drawable.corners10_green_bg);
		    break;
		// DHZQR: only transport management stays, plus forward for non-SJ users.
		case 5:
		    helper.setVisivility(R.id.main_order_detail_tv, View.GONE);
		    helper.setVisivility(R.id.main_order_close_tv, View.GONE);
		    helper.setVisivility(R.id.main_order_send_goods_tv, View.GONE);
		    helper.setVisivility(R.id.main_order_forward_tv2, View.GONE);
		    helper.setVisivility(R.id.main_order_complete_transport_tv,View.GONE);
		    helper.setVisivility(R.id.main_order_arrival_goods_tv, View.GONE);
		    
		    if(application.getUserInfo().USER_TYPE.equals("SJ")){					//驾驶员版
			helper.setVisivility(R.id.main_order_forward_tv, View.GONE);
		    }else{
			helper.setVisivility(R.id.main_order_forward_tv, View.VISIBLE);//转发
		    }
		    helper.setVisivility(R.id.main_order_transport_manager_tv, View.VISIBLE);
		    helper.setVisivility(R.id.main_order_evaluate_tv, View.GONE);
		    break;
		}
		
		// Listeners are bound on every convert, so a recycled row's views always act on the item
		// now shown in it.
		helper.setOnClick(R.id.order_root, new OnClickListener() {//订单详情
		    
		    @Override
		    public void onClick(View v) {
			Intent in = new Intent(mContext,
				OrderDetailActivity.class);
			Bundle b=new Bundle();
			b.putSerializable("Order", item);
			in.putExtra("PROD_ID", item.GRAB_SINGLE_ID);
			in.putExtras(b);
			startActivity(in);
		    }
		});
		
		helper.setOnClick(R.id.main_order_forward_tv, new OnClickListener() {//转发
		    
		    @Override
		    public void onClick(View v) {
			Intent in=new Intent(mContext,OrderTurnToSendActivity.class);
			// The forward screen gets the order id, the price unit label and LEAVE_COUNT.
			in.putExtra("Order_Id", item.ORDER_ID);
			in.putExtra("UNIT", item.PRODUCT_PRICE_UNIT_CN);
			in.putExtra("Count", item.LEAVE_COUNT);
			startActivity(in);
		    }
		});
		
		helper.setOnClick(R.id.main_order_transport_manager_tv, new OnClickListener() {//运输管理
		    
		    @Override
		    public void onClick(View v) {
			startOrderTransport(item);
		    }
		});
		
		helper.setOnClick(R.id.main_order_forward_tv2,new OnClickListener() {//指派
		    
		    @Override
		    public void onClick(View v) {
			Intent in=new Intent(mContext,AssignmentTaskActivity.class);
			Bundle b=new Bundle();
			b.putSerializable("Order", item);
			in.putExtras(b);
			startActivity(in);
		    }
		});
		
		helper.setOnClick(R.id.main_order_complete_transport_tv, new OnClickListener() {//我的订单完成运输
		    
		    @Override
		    public void onClick(View v) {
			// Completion goes ahead only when BTN_MARK is exactly twice ZP_MARK, e.g. ZP_MARK 2
			// with BTN_MARK 4 opens the dialog, while BTN_MARK 3 shows an error toast.
			if(item.ZP_MARK*2!=item.BTN_MARK){
			    UIUtils.showToast(R.string.order_submit_error);
			}else if(dialog==null||!dialog.isShowing()){
			    dialog = new CloseDialog(mContext,
				    R.string.main_order_close_order5,//message
				    R.string.main_order_close_yes,//positiveStr
				    R.string.main_order_close_no,//negativeStr
				    new OnCustomDialogListener() {
					public void yes(String code) {	
					    // On confirmation, sendData posts the completion and then reloads the
					    // first page.
					    sendData(item);
					}
					@Override
					public void no(String allot) {	
					    
					}
				    });
			    dialog.show();
			}
			
		    }
		});
		
		helper.setOnClick(R.id.main_order_arrival_goods_tv, new OnClickListener() {//驾驶员到货
		    
		    @Override
		    public void onClick(View v) {
			Intent in=new Intent(mContext,ArrivalGoodsActivity.class);
			Bundle b=new Bundle();
			b.putSerializable("Order", item);
			in.putExtras(b);
			startActivity(in);
		    }
		});
		
		helper.setOnClick(R.id.main_order_send_goods_tv, new OnClickListener() {//驾驶员发货
		    
		    @Override
		    public void onClick(View v) {
			Intent in=new Intent(mContext,DeliverGoodsActivity.class);
			Bundle b=new Bundle();
			b.putSerializable("Order", item);
			in.putExtras(b);
			startActivity(in);
		    }
		});
		
		// YFH rows show the fixed "in transit" label in place of the server's ORDER_STATUS_CN
		// text.
		if(item.ORDER_STATUS.equals("YFH"))
		helper.setText(R.id.main_order_type_tv,new StringBuilder(
			getResources().getString(R.string.main_order_type)).append(
				getResources().getString(R.string.main_home_yunshuzhong_order)).toString());    //订单状态
		else 
		    helper.setText(R.id.main_order_type_tv,new StringBuilder(
			getResources().getString(R.string.main_order_type)).append(
				item.ORDER_STATUS_CN).toString());    //订单状态
		
		helper.setText(R.id.main_order_number_tv,new StringBuilder(
			getResources().getString(R.string.main_order_number)).append(
				item.ORDER_NO).toString());//编号
		helper.setText(R.id.main_order_source_tv,new StringBuilder(
			getResources().getString(R.string.main_order_source))
			.append(item.ORDER_SOURCE_CN).toString());//订单来源
		helper.setText(R.id.order_compay_name, item.GOODS_ENT_NAME);						//公司
		// Builds "name：count unit, spaces, price currency/unit", e.g. count 30, unit U and price
		// 200 give "…：30U       200…/U"; String.valueOf turns a null product name into "null".
		helper.setText(R.id.main_order_goods_type_tv,new StringBuilder(String.valueOf(item.PRODUCT_NAME))
		.append("：").append(item.PRODUCT_COUNT).append(item.PRODUCT_PRICE_UNIT_CN)
		.append("       ").append(item.PRODUCT_PRICE)
		.append(getResources().getString(R.string.yuan))
		.append("/").append(item.PRODUCT_PRICE_UNIT_CN).toString());//货品类型
		// Shows the shipping window as start time to arrival time, both taken from the item as
		// given.
		helper.setText(R.id.main_order_time_tv,
			"发货时间："+item.START_TIME+" 至 "+item.ARRIVED_TIME);
		helper.setText(R.id.main_order_address_send_content_tv, item.START_PLACE);//发货地
		helper.setText(R.id.main_order_address_discharge_content_tv, item.ARRIVED_PLACE);//卸货地
		
	    }
	};
	main_order_lv.setAdapter(mAdapter);				//listview设置appter
    }
    
	
    /********************************* 上下拉刷新  
     * @see com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2#onPullDownToRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase)
     */
    
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
	// A pull-down always restarts from page 1 and replaces the list.
	pageIndex=1;
	getData(true);
	
    }
    
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	// Loads the next page while pages remain, e.g. with totalPage 3 and pageIndex 3 it loads page
	// 3; once pageIndex is 4 it ends the pull a second later and shows a no-more-data toast.
	if(totalPage>=pageIndex){
	    getData(false);
	}else{
	    main_order_lv.postDelayed(new Runnable() {
        	@Override
        	public void run() {
        	    main_order_lv.onRefreshComplete();
        	    UIUtils.showToast(R.string.no_moer_data);
        	}
            }, 1000);
	}
    }
    
    /************************** getData
     * @param isClear
     */
    private void getData(final boolean isClear) {
	// true means a fresh first page with a progress dialog; false appends the page that pageIndex
	// names.
	if(isClear){
	    ProgressUtil.show((Activity) mContext, getResources().getString(R.string.load_dialog));
	    pageIndex = 1;
	}
	HashMap<String, String> params = new HashMap<String, String>();
	// Without a cached USER_ID no request is sent; the progress dialog and refresh indicator are
	// simply closed.
	if(!StringUtils.isEmpty(CacheUtils.getString(mContext, "USER_ID", "")))
	    {
		params.put("TRAN_USER_ID", CacheUtils.getString(mContext, "USER_ID", ""));
		params.put("currentPage", String.valueOf(pageIndex));
		// Pages hold ten orders each.
		params.put("showCount", "10");
		switch (ORDER_STATUS) {
			case 1:			//all
			    STATUS="";
			    break;
			case 2:					//待发货 DFH
			    STATUS="DFH";
			    break;
			case 3:					//运输中 YFH
			    STATUS="YFH";
			   
			    break;
			case 4:				//已完成 WC
			    STATUS="WC";
			   
			    break;
		}
		params.put("ORDER_STATUS", STATUS);
		    
		// The request runs asynchronously; each callback closes the progress dialog and the pull
		// indicator before reacting.
		OkHttpClientManager
			.postAsyn(
				"https://www.orders.example/AppOrder/loadOrders_cd",
				params, new ResultCallback<OrderEntity>() {
					@Override
					public void onError(Request request, Exception e) {
						UIUtils.showToast(R.string.server_error);
						main_order_lv.onRefreshComplete();
						ProgressUtil.hide();
					}
	
				    @Override
				    public void onResponse(OrderEntity response) {
					ProgressUtil.hide();
					main_order_lv.onRefreshComplete();
					if (response.returnCode.equals("00")) {
					    // Next page comes from the page number actually sent in this request plus
					    // one, not from the field's current value.
					    pageIndex = Integer.parseInt(params.get("currentPage")) + 1;
					    totalPage=response.totalPage;
					    orderLs=response.list;
					    // The empty-result toast, chosen by tab, appears only while the fragment
					    // is visible.
					    if(response.list.size()==0&&isVisible()){
						switch (ORDER_STATUS) {
							case 1:
							    UIUtils.showToast(R.string.order_all_null);
							    break;
							case 2:
							    UIUtils.showToast(R.string.order_dfh_null);
							   
							    break;
							case 3:
							    UIUtils.showToast(R.string.order_ysz_null);
							   
							    break;
							case 4:
							    UIUtils.showToast(R.string.order_ywc_null);
							   
							    break;
						}
					    }
					    //  显示待发货的数量
					   if(response.DFH_AMOUNT!=0){
					    // The badge is built on the first non-zero count and reused later; a zero
					    // count hides it if it exists.
					    if(badge==null){
						    badge = new BadgeView(mContext,dfh_count_v);
						    badge.setText(String.valueOf(response.DFH_AMOUNT));
						    badge.setBadgePosition(BadgeView.POSITION_TOP_LEFT);
						    badge.setTextColor(Color.WHITE);
						    badge.setBadgeBackgroundColor(getResources().getColor(R.color.orange));
						    badge.setTextSize(10);
						    badge.setBadgeMargin(0, 20);
						    badge.show();
					    }else{
						badge.setText(String.valueOf(response.DFH_AMOUNT));
						badge.show();
					    }
					   }else{
					       if(badge!=null){
						badge.hide();
					       }
					   }
					    // Passes the fetched page together with the isClear flag from this call.
					    mAdapter.append(orderLs, isClear);
					    mAdapter.notifyDataSetChanged();
					} else {
					    // Any return code other than "00" shows the server's message and leaves
					    // the list unchanged.
					    UIUtils.showToast(response.messageInfo);
					}
				    }
	
				});
	    }else{
		ProgressUtil.hide();
		main_order_lv.onRefreshComplete();
	    }
	
    }
    
    /******************************* 关闭订单
     * @param ORDER_ID
     * @param position
     */
    private void closeOrder(String ORDER_ID,final int position) {
	// Asks the server to close an order on behalf of the logged-in user.
	ProgressUtil.show((Activity) mContext, getResources().getString(R.string.load_dialog));
	HashMap<String, String> params = new HashMap<String, String>();
	params.put("ORDER_ID", ORDER_ID);
	params.put("USER_ID", CacheUtils.getString(mContext, "USER_ID", ""));
	// The close reason is always sent as the fixed value "xx".
	params.put("REASON", "xx");		//关闭原因 填xx
	OkHttpClientManager.postAsyn("https://www.orders.example/AppOrder/closeOrder",
		params, new ResultCallback<BaseEntity>() {
	    @Override
	    public void onError(Request request, Exception e) {
		UIUtils.showToast(R.string.server_error);
		ProgressUtil.hide();
	    }

	    @Override
	    public void onResponse(BaseEntity response) {
		ProgressUtil.hide();
		if (response.returnCode.equals("00")) {
		    UIUtils.showToast(response.messageInfo);
		    // On success the item is marked locally as DQR by this user, so the next bind shows
		    // the waiting label without reloading.
		    mAdapter.getAll().get(position).REVOKE_APPLY_USER_ID=CacheUtils.getString(mContext, "USER_ID", "");
		    mAdapter.getAll().get(position).REVOKE_APPLY_STATUS="DQR";
		    mAdapter.notifyDataSetChanged();
		} else {
		    UIUtils.showToast(response.messageInfo);
		}
	    }
	});
    }
    
    
    /**
     * Sends this user's answer to another party's close request; IDSEQSTR carries the item's
     * REVOKE_APPLY_ID.
     */
    private void updateCloseOrder(String ORDER_ID,String IDSEQSTR,String type,final int position) {
	ProgressUtil.show((Activity) mContext, getResources().getString(R.string.load_dialog));
	HashMap<String, String> params = new HashMap<String, String>();
	params.put("ORDER_ID", ORDER_ID);
	params.put("OP_USER_CN", application.getUserInfo().APPLICANT_NAME);
	String status = null;
	status_cn=null;
	// Maps the dialog's answer: "yes" sends TY, "no" sends BTY, each with its display text.
	if(type.equals("yes")){  //同意关闭订单
	    status="TY";
	    status_cn="同意";
	}else if(type.equals("no")){  //不同意关闭订单
	    status="BTY";
	    status_cn="不同意";
	}
	params.put("REVOKE_APPLY_STATUS", status);
	params.put("REVOKE_APPLY_STATUS_CN",  status_cn);
	params.put("IDSEQSTR", IDSEQSTR);
	OkHttpClientManager.postAsyn("https://www.orders.example/AppOrder/updateCloseStatus",
		params, new ResultCallback<LoginEntity>() {
	    @Override
	    public void onError(Request request, Exception e) {
		UIUtils.showToast(R.string.server_error);
		ProgressUtil.hide();
	    }

	    @Override
	    public void onResponse(LoginEntity response) {
		ProgressUtil.hide();
		if (response.returnCode.equals("00")) {
		    UIUtils.showToast(response.messageInfo);
		    // Agreement sets the item to JYGB, so convert hides all its actions; refusal sets BTY,
		    // so it shows the refused label.
		    if(status_cn.equals("同意")){
			mAdapter.getAll().get(position).ORDER_STATUS="JYGB";
			mAdapter.getAll().get(position).ORDER_STATUS_CN=getString(R.string.main_order_close6);
		    }else if(status_cn.equals("不同意")){
			mAdapter.getAll().get(position).REVOKE_APPLY_STATUS="BTY";
		    }
		    mAdapter.notifyDataSetChanged();
		} else {
		    UIUtils.showToast(response.messageInfo);
		}
	    }
	});
    }

    /*********************************** 运输管理
     * @param item
     */
    private void startOrderTransport(OrderItem item) {
	// Opens the transport detail screen with the whole order item passed as a Serializable.
	Intent in=new Intent(mContext,OrderTransportDetail.class);
	Bundle b=new Bundle();
	b.putSerializable("Order", item);
	in.putExtras(b);
	startActivity(in);
	
    }
    
    public void setOnDaiFaHuo(){
	// Can be called before initData has found the button, hence the null check; checking it
	// triggers the tab's load.
	if(rb_order_daifahuo!=null)
	    rb_order_daifahuo.setChecked(true);
    }
    public void setOnTransit(){
	// Same as setOnDaiFaHuo but for the in-transit tab.
	if(rb_order_yunshuzhong!=null)
	    rb_order_yunshuzhong.setChecked(true);
    }
    
    /************************************ 完成运输
     * @param item
     */
    private void sendData(OrderItem item) {
	// Records completion with TRAN_TYPE DHZQR, zero counts and units, and the user's id and
	// applicant name.
	ProgressUtil.show((Activity) mContext, getResources().getString(R.string.load_dialog));
	HashMap<String, String> params = new HashMap<String, String>();
	params.put("ORDER_ID", item.ORDER_ID);	//订单号
	params.put("P_ORDER_ID", item.P_ORDER_ID);//上级订单号
	params.put("SEND_COUNT", "0");//数量
	params.put("ARRIVE_COUNT", "0"); //数量1
	params.put("ARRIVE_COUNT_UNIT", "0"); //数量1单位
	params.put("SEND_COUNT_UNIT", "0");//数量单位
	params.put("TRAN_TYPE","DHZQR");//完成类型
	params.put("USER_ID", CacheUtils.getString(mContext, "USER_ID", ""));//用户ID
	params.put("OP_USER_CN", application.getUserInfo().APPLICANT_NAME);//用户姓名
	OkHttpClientManager.postAsyn("https://www.orders.example/AppOrder/saveCompleteTranRecord",
		params, new ResultCallback<LoginEntity>() {
	    @Override
	    public void onError(Request request, Exception e) {
		ProgressUtil.hide();
		UIUtils.showToast(R.string.server_error);
	    }

	    @Override
	    public void onResponse(LoginEntity response) {
		ProgressUtil.hide();
		if (response.returnCode.equals("00")) {
		    UIUtils.showToast(response.messageInfo);
		    // Success reloads the first page so the order appears under its new status.
		    getData(true);
		} else {
		    UIUtils.showToast(response.messageInfo);
		}
	    }
	});
    }
    
 
}
