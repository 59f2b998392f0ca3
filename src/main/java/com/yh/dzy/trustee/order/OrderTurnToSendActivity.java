/*
 * Lists, page by page, the people an order's transport was handed on to, with each one's status,
 * plate, photo, assigned quantity, price and handover date. It also shows the quantity still left
 * to hand out. initData builds the list and adapter through initLv before getData sends the first
 * request, because the response callback appends into mAdapter. pageIndex is the next page to
 * fetch: it rises by one after each successful reply, pull-down resets it to 1, and pull-up loads
 * more only while it does not exceed totalPage. The order id, the remaining count and its unit
 * come from the launching intent.
 */
package com.yh.dzy.trustee.order;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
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
import com.yh.dzy.trustee.entity.OrderEntity;
import com.yh.dzy.trustee.http.OkHttpClientManager;
import com.yh.dzy.trustee.utils.ProgressUtil;
import com.yh.dzy.trustee.utils.StringUtils;
import com.yh.dzy.trustee.utils.UIUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 转给他人派送   OrderTurnToSendActivity
 *
 */
public class OrderTurnToSendActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>{
    private LinearLayout head_back_ll;
    private TextView head_title,order_surplus_count_tv;
    private PullToRefreshListView order_turn_to_send_lv;
    private List<OrderEntity.OrderItem> orderList;
    /**
     * pageIndex is the 1-based page to request next; totalPage comes from the last successful
     * reply and is 0 before any reply arrives.
     */
    private int pageIndex = 1,totalPage;
    private CommonAdapter<OrderEntity.OrderItem> mAdapter;
    /**
     * Remaining quantity from the "Count" extra, or 0.0 when that extra is missing.
     */
    private double Count;
    @Override
    protected int getContentLayout() {
        return R.layout.activity_order_turn_to_send;
    }

    @Override
    protected void initGui() {
        head_title = (TextView) findViewById(R.id.header_title);
        head_title.setText(R.string.order_turn_to_send_title);
        head_back_ll = (LinearLayout) findViewById(R.id.head_back_ll);
        head_back_ll.setVisibility(View.VISIBLE);
        order_surplus_count_tv=(TextView) findViewById(R.id.order_surplus_count_tv);
    }

    @Override
    protected void initAction() {
        head_back_ll.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // initLv must come first because the request callbacks use the list view and the adapter
        // it creates.
        initLv();
        getData(true);
        Count = getIntent().getDoubleExtra("Count",0.0d);
        // A double prints with its decimal part, so a count of 5 shows as "5.0" followed by the
        // unit.
        order_surplus_count_tv.setText(getStr(R.string.order_turn_to_send_surplus)+Count+getIntent().getStringExtra("UNIT"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_back_ll:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * 初始化订单数据
     */
    private void getData(final boolean isClear) {
        // Only a full reload shows the dialog; loading further pages relies on the list's own
        // pull-up indicator.
        if (isClear) {
            ProgressUtil.show((Activity) mContext, getResources().getString(R.string.load_dialog));
        }

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ORDER_ID", getIntent().getStringExtra("Order_Id"));
        // Requests pages of 10 rows, numbered from 1.
        params.put("currentPage", pageIndex + "");
        params.put("TRAN_BILL_STATUS", "");
        params.put("showCount", "10");

        OkHttpClientManager.postAsyn("https://www.cokeapp.example/AppOrder/templistPage_cd", params, new OkHttpClientManager.ResultCallback<OrderEntity>() {
            @Override
            public void onError(Request request, Exception e) {
                UIUtils.showToast(R.string.server_error);
                // The refresh indicator is stopped on errors too, so the list does not stay in its
                // loading state.
                order_turn_to_send_lv.onRefreshComplete();
                ProgressUtil.hide();
            }

            @Override
            public void onResponse(OrderEntity response) {
                ProgressUtil.hide();
                order_turn_to_send_lv.onRefreshComplete();
                if (response.returnCode.equals("00")) {
                    // Only a successful reply moves the page forward, so a page that failed is
                    // requested again on the next pull.
                    pageIndex += 1;
                    totalPage = response.totalPage;
                    orderList = response.list;
                    // isClear from the caller is passed to the adapter with the page, which lets a
                    // pull-down reload and a pull-up extra page be handled differently there.
                    mAdapter.append(orderList, isClear);
                    mAdapter.notifyDataSetChanged();
                } else {
                    UIUtils.showToast(response.messageInfo);
                }
            }
        });
    }

    /**
     * 初始化订单listview
     */
    @SuppressLint("ResourceAsColor")
    private void initLv() {
        order_turn_to_send_lv = (PullToRefreshListView) findViewById(R.id.order_turn_to_send_lv);
        order_turn_to_send_lv.setMode(PullToRefreshBase.Mode.BOTH);
        order_turn_to_send_lv.setOnRefreshListener(this);
        // The adapter starts with null data; rows arrive only through append in the request
        // callback.
        mAdapter = new CommonAdapter<OrderEntity.OrderItem>(mContext, null, R.layout.item_turn_to_send) {
            @Override
            public void convert(ViewHolder helper, final OrderEntity.OrderItem item, int position) {
                helper.setText(R.id.turn_to_send_name, item.TRAN_USER_NAME);
                // Only these three status texts are handled; any other value leaves the status
                // text and colour unchanged.
                if (item.TRAN_BILL_STATUS_CN.equals("已接受")) {
                    helper.setText(R.id.turn_to_send_name_type, item.TRAN_BILL_STATUS_CN);
                    helper.setTextColor(R.id.turn_to_send_name_type, R.color.green);
                } else if (item.TRAN_BILL_STATUS_CN.equals("待确认")) {
                    // A pending row shows a string resource instead of the server's status text.
                    helper.setText(R.id.turn_to_send_name_type, R.string.main_order_pending);
                    helper.setTextColor(R.id.turn_to_send_name_type, R.color.orange);
                } else if (item.TRAN_BILL_STATUS_CN.equals("已拒绝")) {
                    helper.setText(R.id.turn_to_send_name_type, item.TRAN_BILL_STATUS_CN);
                    helper.setTextColor(R.id.turn_to_send_name_type, R.color.message_content_txt);
                } 
                // The field is cleared first, so the branches below only write when a plate can be
                // built.
                helper.setText(R.id.dispatch_personnel_car_code_tv, "");
                if (!StringUtils.isEmpty(item.PLATE_TYPE)) {
                    // The plate format depends on type. GN is province, then letter, then number.
                    // MG is number, then province. Any other type leaves the field empty.
                    if (item.PLATE_TYPE.equals("GN")) {
                        helper.setText(R.id.dispatch_personnel_car_code_tv, getResources().getString(R.string.order_transport_car_code) + item.PLATE_PROVINCE_CN + item.UPPER_CAPITAL + item.PLATE_NO);
                    } else if (item.PLATE_TYPE.equals("MG")) {
                        helper.setText(R.id.dispatch_personnel_car_code_tv, getResources().getString(R.string.order_transport_car_code) + item.PLATE_NO + item.PLATE_PROVINCE_CN);
                    }
                } 
                // Rows without a head URL show the app's logo drawable.
                if (!StringUtils.isEmpty(item.HEAD_URL)) {
                    helper.setServerImg(R.id.dispatch_personnel_logo, item.HEAD_URL);
                } else {
                    helper.setImageResource(R.id.dispatch_personnel_logo, R.drawable.logo);
                }
                helper.setText(R.id.order_transport_assignment_tv, getResources().getString(R.string.order_transport_assignment) + item.PRODUCT_COUNT + item.PRODUCT_PRICE_UNIT_CN);
                helper.setText(R.id.order_transport_assignment_send_tv, getResources().getString(R.string.order_detail_price) + item.PRODUCT_PRICE+getStr(R.string.yuan)+"/"+item.PRODUCT_PRICE_UNIT_CN);
                // ALLOT_TIME is formatted as a date only, so the time of day is dropped.
                helper.setText(R.id.order_transport_assignment_arrive_tv, getResources().getString(R.string.order_turn_to_send_time) + StringUtils.getFormatedDateTime("yyyy-MM-dd", item.ALLOT_TIME));
            }
        };
        order_turn_to_send_lv.setAdapter(mAdapter);
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down starts again from page 1 and asks for the list to be cleared.
        pageIndex = 1;
        getData(true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Example: with totalPage 3, pages 1 to 3 move pageIndex to 4, so the next pull-up gets
        // the no-more-data path.
        if (totalPage >= pageIndex) {
            getData(false);
        } else {
            // The 1 s delay lets the pull-up indicator show briefly before it closes with the
            // no-more-data toast.
            order_turn_to_send_lv.postDelayed(new Runnable() {
                @Override
                public void run() {
                    order_turn_to_send_lv.onRefreshComplete();
                    UIUtils.showToast(R.string.no_moer_data);
                }
            }, 1000);
        }        
    }
}
