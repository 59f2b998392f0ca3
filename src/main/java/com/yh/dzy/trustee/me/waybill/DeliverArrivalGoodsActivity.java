/*
 * Shows one order's transport summary and its list of delivery (FH) and arrival (DH) records, and
 * opens the pages that add or edit them. The order comes from the Intent under "Order", and
 * initData shows its total count. onStart calls getData whenever the page becomes visible, so
 * records added or changed in the child pages appear on return. getData posts the order and user
 * ids, fills the sent, arrived and in-transit totals, and builds a new list adapter over the
 * returned records.
 */
package com.yh.dzy.trustee.me.waybill;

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
import com.yh.dzy.trustee.order.DeliverGoodsActivity;
import com.yh.dzy.trustee.order.UpdateArrivalGoodsActivity;
import com.yh.dzy.trustee.order.UpdateDeliverGoodsActivity;
import com.yh.dzy.trustee.utils.CacheUtils;
import com.yh.dzy.trustee.utils.StringUtils;
import com.yh.dzy.trustee.utils.UIUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 发货到货页面
 */
public class DeliverArrivalGoodsActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout head_back_ll;
    private TextView head_title;
    private TextView order_total_count_tv, order_my_transport_send_tv, order_my_transport_arrive_tv, order_my_transport_passage_tv;

    private TextView transit_deliver_goods_tv, transit_arrival_goods_tv;
    private OrderEntity.OrderItem order;

    private ListView transport_lv;

    /**
     * Replaced by a new adapter after every successful getData rather than updated in place.
     */
    private CommonAdapter<TransportEntity.TransportItem> mAdapter;
    /**
     * Records from the latest successful response; the adapter built in initAdapter reads this
     * list.
     */
    private List<TransportEntity.TransportItem> list;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_deliver_arrival_goods;
    }

    @Override
    protected void initGui() {
        head_title = (TextView) findViewById(R.id.header_title);
        head_title.setText(R.string.main_me_menu_waybill);
        head_back_ll = (LinearLayout) findViewById(R.id.head_back_ll);
        head_back_ll.setVisibility(View.VISIBLE);

        order_total_count_tv = (TextView) findViewById(R.id.order_total_count_tv);
        order_my_transport_send_tv = (TextView) findViewById(R.id.order_my_transport_send_tv);
        order_my_transport_arrive_tv = (TextView) findViewById(R.id.order_my_transport_arrive_tv);
        order_my_transport_passage_tv = (TextView) findViewById(R.id.order_my_transport_passage_tv);

        transit_deliver_goods_tv = (TextView) findViewById(R.id.transit_deliver_goods_tv);
        transit_arrival_goods_tv = (TextView) findViewById(R.id.transit_arrival_goods_tv);

    }

    @Override
    protected void initAction() {
        head_back_ll.setOnClickListener(this);
        transit_deliver_goods_tv.setOnClickListener(this);
        transit_arrival_goods_tv.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Throws if the Intent has no extras. The same item is forwarded to every page this screen
        // opens.
        order = (OrderEntity.OrderItem) getIntent().getExtras().getSerializable("Order");
        // Label text, then PRODUCT_COUNT, then unit; for example, count 50 and unit "kg" give
        // "<label>50kg".
        order_total_count_tv.setText(getString(R.string.me_waybill_total_count) + order.PRODUCT_COUNT + order.PRODUCT_PRICE_UNIT_CN);

    }

    @Override
    protected void onStart() {
        super.onStart();

        // Reloading here, not only in initData, keeps the totals and list current after the user
        // returns from an add or edit page.
        getData();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        Bundle bundle;
        switch (v.getId()) {
            case R.id.transit_deliver_goods_tv:
                intent = new Intent(mContext, DeliverGoodsActivity.class);
                bundle = new Bundle();
                // ArrivalGoodsActivity reads the order back from this same "Order" key.
                bundle.putSerializable("Order", order);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.transit_arrival_goods_tv:
                intent = new Intent(mContext, ArrivalGoodsActivity.class);
                bundle = new Bundle();
                bundle.putSerializable("Order", order);
                intent.putExtras(bundle);
                startActivity(intent);
                break;

            case R.id.head_back_ll:
                finish();
                break;
        }
    }

    private void getData() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("P_ORDER_ID", order.P_ORDER_ID);
        params.put("ORDER_ID", order.ORDER_ID);
        params.put("USER_ID", CacheUtils.getString(mContext, "USER_ID", ""));
        params.put("TRAN_DATE_TYPE", "PC");

        OkHttpClientManager.postAsyn("https://www.app-server.example/AppOrder/assignInfo", params, new OkHttpClientManager
                .ResultCallback<TransportEntity>() {
            @Override
            public void onError(Request request, Exception e) {
                UIUtils.showToast(R.string.server_error);
            }

            @Override
            public void onResponse(TransportEntity response) {

                // On any code other than "00", the server message is shown and the previous labels
                // and list stay on screen.
                if (response.returnCode.equals("00")) {
                    list = response.list;
                    order_my_transport_send_tv.setText(getStr(R.string.order_transport_send) + response.total_send_amount);
                    order_my_transport_arrive_tv.setText(getStr(R.string.order_transport_arrive) + response.total_arrived_amount);
                    order_my_transport_passage_tv.setText(getStr(R.string.order_transport_passage) + response.total_arriving_amount);

                    initAdapter();
                } else {
                    UIUtils.showToast(response.messageInfo);
                }
            }
        });
    }

    private void initAdapter() {
        // The ListView is looked up here rather than in initGui. Each call binds a freshly created
        // adapter to it.
        transport_lv = (ListView) findViewById(R.id.transport_lv);
        mAdapter = new CommonAdapter<TransportEntity.TransportItem>(mContext, list, R.layout.item_transport) {
            @Override
            public void convert(ViewHolder helper, final TransportEntity.TransportItem item, int position) {
                helper.setText(R.id.transport_entering_time_tv, getResources().getString(R.string.assignment_entering_time)
                        + StringUtils.getFormatedDateTime("yyyy-MM-dd", item.CREATE_TIME));

                // Orders with status "WC" hide the edit button. When the status is empty,
                // visibility is left as the row view already has it.
                if (!StringUtils.isEmpty(order.ORDER_STATUS)) {
                    if (order.ORDER_STATUS.equals("WC")) {
                        helper.setVisivility(R.id.transport_updata_tv, View.GONE);
                    } else {
                        helper.setVisivility(R.id.transport_updata_tv, View.VISIBLE);
                    }
                }

                // Only FH and DH rows get their date and count labels and edit handler. A row of
                // any other type, or with no type, keeps the text already in its views.
                if (!StringUtils.isEmpty(item.TRAN_TYPE)) {
                    if (item.TRAN_TYPE.equals("FH")) {
                        helper.setText(R.id.transport_count_time_tv,
                                getResources().getString(R.string.assignment_send_time) + item.SEND_DATE);

                        helper.setText(R.id.transport_count_tv,
                                getResources().getString(R.string.assignment_send) + item.COUNT);

                        helper.setOnClick(R.id.transport_updata_tv, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mContext, UpdateDeliverGoodsActivity.class);
                                Bundle bundle = new Bundle();
                                // Delivery edits receive both the record and the order, while
                                // arrival edits below receive only the record under "Item".
                                bundle.putSerializable("Item", item);
                                bundle.putSerializable("Order", order);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                        });
                    } else if (item.TRAN_TYPE.equals("DH")) {
                        helper.setText(R.id.transport_count_time_tv,
                                getResources().getString(R.string.assignment_arrival_time) + item.SEND_DATE);
                        helper.setText(R.id.transport_count_tv,
                                getResources().getString(R.string.assignment_arrival) + item.COUNT);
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

                // The enclosure label shows the number of attached pictures. When PICS is null,
                // the label is left unchanged.
                if (item.PICS != null) {
                    helper.setText(R.id.transport_enclosure_tv,
                            getResources().getString(R.string.assignment_enclosure) + item.PICS.size());
                }

            }
        };
        transport_lv.setAdapter(mAdapter);
    }
}
