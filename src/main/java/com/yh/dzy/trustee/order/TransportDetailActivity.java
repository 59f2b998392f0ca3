/*
 * Shows one transport assignment and the transport records filed under it. The header (amounts,
 * plate, avatar, applicant name) is filled once from the "TransportItem" and "Order" intent
 * extras. On every start, getData fetches the record list and rebuilds the list adapter. Each row
 * nests a picture grid whose cells open a full-screen pager, and each row's update view opens the
 * edit screen picked by the record's TRAN_TYPE. getData reads the item and order fields, so it
 * needs initData to have read the extras first.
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
import com.yh.dzy.trustee.utils.ImageUtils;
import com.yh.dzy.trustee.utils.StringUtils;
import com.yh.dzy.trustee.utils.UIUtils;
import com.yh.dzy.trustee.view.CircleImageView;
import com.yh.dzy.trustee.view.ViewPagerActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TransportDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView head_title;
    private LinearLayout head_back_ll;
    private TextView transport_name_tv;
    private TextView dispatch_personnel_car_code_tv;
    private TextView order_transport_assignment_tv;
    private TextView order_transport_assignment_send_tv;
    private TextView order_transport_assignment_arrive_tv;
    private TextView order_transport_passage_tv;
    private CircleImageView dispatch_personnel_logo;
    /**
     * The assignment passed in as the "TransportItem" extra; besides filling the header, its
     * ORDER_ID and USER_ID key the record request in getData.
     */
    private TransportEntity.TransportItem item;
    private ListView transport_lv;
    private CommonAdapter<TransportEntity.TransportItem> mAdapter;
    /**
     * Replaced by each successful response in getData; initAdapter then binds a fresh adapter over
     * it.
     */
    private List<TransportEntity.TransportItem> list;
    /**
     * Parent order from the "Order" extra; its P_ORDER_ID goes into the request, and each row
     * reads its ORDER_STATUS to decide whether the update view shows.
     */
    private OrderEntity.OrderItem order;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_transport_detail;
    }

    @Override
    protected void initGui() {
        head_title = (TextView) findViewById(R.id.header_title);
        head_title.setText(R.string.assignment_title);
        head_back_ll = (LinearLayout) findViewById(R.id.head_back_ll);
        head_back_ll.setVisibility(View.VISIBLE);
        transport_name_tv = (TextView) findViewById(R.id.transport_name_tv);
        dispatch_personnel_car_code_tv = (TextView) findViewById(R.id.dispatch_personnel_car_code_tv);
        order_transport_assignment_tv = (TextView) findViewById(R.id.order_transport_assignment_tv);
        order_transport_assignment_send_tv = (TextView) findViewById(R.id.order_transport_assignment_send_tv);
        order_transport_assignment_arrive_tv = (TextView) findViewById(R.id.order_transport_assignment_arrive_tv);
        order_transport_passage_tv = (TextView) findViewById(R.id.order_transport_passage_tv);
        dispatch_personnel_logo = (CircleImageView) findViewById(R.id.dispatch_personnel_logo);
    }

    @Override
    protected void initAction() {
        head_back_ll.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // getExtras() returns null when the intent carries no extras, so the caller must supply
        // both the "TransportItem" and the "Order" entries.
        item = (TransportEntity.TransportItem) getIntent().getExtras().getSerializable("TransportItem");
        order = (OrderEntity.OrderItem) getIntent().getExtras().getSerializable("Order");
        // Each label is a localized resource prefix with the raw amount field appended by string
        // concatenation.
        order_transport_assignment_tv.setText(getResources().getString(R.string.order_transport_assignment) + item.each_traffic_amount);
        order_transport_assignment_send_tv.setText(getResources().getString(R.string.order_transport_send) + item.each_send_amount);
        order_transport_assignment_arrive_tv.setText(getResources().getString(R.string.order_transport_arrive) + item.each_arrived_amount);
        order_transport_passage_tv.setText(getResources().getString(R.string.order_transport_passage) + item.each_arriving_amount);
        // Plate text is set only for the two PLATE_TYPE codes handled here; an empty or other code
        // leaves the view as the layout defines it.
        if (!StringUtils.isEmpty(item.PLATE_TYPE)) {
            // The two codes differ in order: "GN" puts province and UPPER_CAPITAL before PLATE_NO,
            // while "MG" puts PLATE_NO first and the province after it.
            if (item.PLATE_TYPE.equals("GN")) {
                dispatch_personnel_car_code_tv.setText(getResources().getString(R.string.order_transport_car_code) + item.PLATE_PROVINCE_CN + item.UPPER_CAPITAL
                        + item.PLATE_NO);
            } else if (item.PLATE_TYPE.equals("MG")) {
                dispatch_personnel_car_code_tv.setText(getResources().getString(R.string.order_transport_car_code) + item.PLATE_NO + item.PLATE_PROVINCE_CN);
            }
        }
        // With no HEAD_URL nothing is loaded, and the view keeps whatever image the layout gives
        // it.
        if (!StringUtils.isEmpty(item.HEAD_URL)) {
            ImageUtils.loadImage(item.HEAD_URL, dispatch_personnel_logo);
        }
        transport_name_tv.setText(item.APPLICANT_NAME);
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
     * Posts the parent order id, this record's order and user ids and a fixed TRAN_DATE_TYPE. On
     * returnCode "00" it swaps in the returned list and rebuilds the adapter; any other code
     * toasts the server's message, and a network failure toasts a generic error.
     */
    private void getData() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("P_ORDER_ID", order.P_ORDER_ID);
        params.put("ORDER_ID", item.ORDER_ID);
        params.put("USER_ID", item.USER_ID);
        params.put("TRAN_DATE_TYPE", "PC");
        OkHttpClientManager.postAsyn("https://www.orderhub.example/AppOrder/assignInfo", params,
                new OkHttpClientManager.ResultCallback<TransportEntity>() {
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

    /**
     * Builds a new adapter over list on every call, so the rows from the latest response replace
     * the earlier ones instead of being appended to them.
     */
    private void initAdapter() {
        transport_lv = (ListView) findViewById(R.id.transport_lv);
        mAdapter = new CommonAdapter<TransportEntity.TransportItem>(mContext, list, R.layout.item_transport) {

            @Override
            public void convert(ViewHolder helper, final TransportEntity.TransportItem item, int position) {
                // CREATE_TIME is formatted with the "yyyy-MM-dd" pattern, so only the date part is
                // shown.
                helper.setText(R.id.transport_entering_time_tv,
                        getResources().getString(R.string.assignment_entering_time) + StringUtils.getFormatedDateTime("yyyy-MM-dd", item.CREATE_TIME));
                // Status "WC" hides the update view and any other non-empty status ends with it
                // visible; an empty status leaves its visibility as it was.
                if (!StringUtils.isEmpty(order.ORDER_STATUS)) {
                    if (order.ORDER_STATUS.equals("WC")) {
                        helper.setVisivility(R.id.transport_updata_tv, View.GONE);
                    } else {
                        helper.setVisivility(R.id.transport_updata_tv, View.GONE);
                        helper.setVisivility(R.id.transport_updata_tv, View.VISIBLE);
                    }
                }
                // TRAN_TYPE picks both the labels and the edit screen: "FH" rows open
                // UpdateDeliverGoodsActivity with the record and the order, and "DH" rows open
                // UpdateArrivalGoodsActivity with the record only. Other types get no labels or
                // listener from this method.
                if (!StringUtils.isEmpty(item.TRAN_TYPE)) {
                    if (item.TRAN_TYPE.equals("FH")) {
                        helper.setText(R.id.transport_count_time_tv, getResources().getString(R.string.assignment_send_time) + item.SEND_DATE);
                        helper.setText(R.id.transport_count_tv, getResources().getString(R.string.assignment_send) + item.COUNT);
                        helper.setOnClick(R.id.transport_updata_tv, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The item here is the row's own final parameter, which shadows
                                // the activity field, so the click sends this row's record rather
                                // than the header assignment.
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
                // The label ends with the picture count, e.g. three pictures give the prefix
                // followed by 3; a null list shows the bare prefix.
                if (item.PICS != null) {
                    helper.setText(R.id.transport_enclosure_tv, getResources().getString(R.string.assignment_enclosure) + item.PICS.size());
                } else {
                    helper.setText(R.id.transport_enclosure_tv, R.string.assignment_enclosure);
                }
                // Every row gets its own grid adapter built over that row's picture list, which
                // may be null.
                helper.setAdapter(R.id.img_gv, initGVAdapter(item.PICS));
            }
        };
        transport_lv.setAdapter(mAdapter);
    }

    /**
     * Labels each cell with a fixed prefix plus its 1-based position, e.g. the cell at position 2
     * shows the prefix with 3. A tap passes all of the row's picture URLs plus the tapped
     * position, so the pager opens on that picture.
     */
    private CommonAdapter initGVAdapter(final List<TransportEntity.TransportItem.PICS> ls) {
        return new CommonAdapter<TransportEntity.TransportItem.PICS>(mContext, ls, R.layout.item_img_gv) {
            @Override
            public void convert(ViewHolder helper, TransportEntity.TransportItem.PICS item, final int position) {
                helper.setText(R.id.img_tv, "图片" + (position + 1));
                helper.setOnClick(R.id.img_root, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<String> imageList = new ArrayList<String>();
                        // The URL list is rebuilt on every tap from ls as captured when the
                        // adapter was made, joining PATH and NAME for each picture.
                        int size = ls.size();
                        for (int i = 0; i < size; i++) {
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

    @Override
    protected void onStart() {
        super.onStart();
        // Fetching here rather than once at creation reloads the list each time the screen returns
        // to the foreground, so changes saved in the edit screens show on coming back.
        getData();
    }
}
