/*
 * Shows the current user's waybills in a pull-to-refresh list split into three tabs. The radio
 * group picks a tab number from 1 to 3, held in WAYBILL_TYPE. getData turns that number into a
 * status code, posts it with the user id and page number, and hands the returned page to the
 * adapter. Paging state lives in pageIndex, the next page to request, and in totalPage from the
 * last response: tab changes, pull-down and onStart restart at page 1, while pull-up asks for the
 * next page only while pageIndex has not passed totalPage. Each row is bound in convert by its own
 * status code, with accept and refuse actions that go through updataOrderStatus and then reload
 * page 1, or buttons that open the delivery, arrival, transport and detail screens with the row's
 * item.
 */
package com.yh.dzy.trustee.me.waybill;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.okhttp.Request;
import com.yh.dzy.trustee.R;
import com.yh.dzy.trustee.adapter.CommonAdapter;
import com.yh.dzy.trustee.adapter.ViewHolder;
import com.yh.dzy.trustee.base.BaseActivity;
import com.yh.dzy.trustee.entity.BaseEntity;
import com.yh.dzy.trustee.entity.OrderEntity;
import com.yh.dzy.trustee.home.myteam.TeamDetailActivity;
import com.yh.dzy.trustee.http.OkHttpClientManager;
import com.yh.dzy.trustee.order.DeliverGoodsActivity;
import com.yh.dzy.trustee.utils.CacheUtils;
import com.yh.dzy.trustee.utils.ProgressUtil;
import com.yh.dzy.trustee.utils.StringUtils;
import com.yh.dzy.trustee.utils.UIUtils;
import com.yh.dzy.trustee.view.CloseDialog;

import java.util.HashMap;
import java.util.List;

/**
 * @Description 运单
 */
public class WaybillActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    private LinearLayout head_back_ll;
    private TextView head_title;
    private PullToRefreshListView me_waybill_lv;
    /**
     * Only onCheckedChanged assigns it, and only the values 1, 2 or 3, so getData's switch always
     * finds a status code and the request never carries a null status.
     */
    private int WAYBILL_TYPE = 1; // 运单状态：1-待确认；2-运输中；3-已拒绝
    private RadioGroup rg_choice;
    private RadioButton rb_home;
    private CommonAdapter<OrderEntity.OrderItem> mAdapter;
    /**
     * Holds just the most recent page from the server and is replaced on each successful response;
     * the rows on screen are kept by the adapter.
     */
    private List<OrderEntity.OrderItem> orderLs;
    /**
     * pageIndex is the number of the next page to request: it is reset to 1 before a first-page
     * load and goes up by one after each successful response, while totalPage is copied from the
     * latest response and checked by pull-up.
     */
    private int totalPage, pageIndex = 1;
    /**
     * Kept in a field so that a tap on refuse while the dialog is already showing does not open a
     * second one.
     */
    private CloseDialog dialog;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_waybill;
    }

    @Override
    protected void initGui() {
        rg_choice = (RadioGroup) findViewById(R.id.rg_waybill_choice);
        rb_home = (RadioButton) findViewById(R.id.rb_waybill_daifahuo);
        head_title = (TextView) findViewById(R.id.header_title);
        head_title.setText(R.string.main_me_menu_waybill);
        head_back_ll = (LinearLayout) findViewById(R.id.head_back_ll);
        head_back_ll.setVisibility(View.VISIBLE);
        me_waybill_lv = (PullToRefreshListView) findViewById(R.id.me_waybill_lv);
    }

    @Override
    protected void initAction() {
        head_back_ll.setOnClickListener(this);
        rg_choice.setOnCheckedChangeListener(this);
        // The listener is attached first, so if this call changes the check state it runs
        // onCheckedChanged and loads the first tab's first page.
        rb_home.setChecked(true);
        // BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page.
        me_waybill_lv.setMode(PullToRefreshBase.Mode.BOTH);
        me_waybill_lv.setOnRefreshListener(this);
    }

    @Override
    protected void initData() {
        initLv();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_back_ll:
                finish();
                break;
        }
    }

    /**
     * Creates the adapter with no initial rows; rows arrive only through getData's append, and
     * each visible row is filled by convert.
     */
    private void initLv() {
        me_waybill_lv = (PullToRefreshListView) findViewById(R.id.me_waybill_lv);
        mAdapter = new CommonAdapter<OrderEntity.OrderItem>(mContext, null, R.layout.item_waybill) {
            @Override
            public void convert(ViewHolder helper, final OrderEntity.OrderItem item, int position) {
                int WAYBILL_TYPE = WaybillActivity.this.WAYBILL_TYPE; // 本行运单的状态，不改所选标签
                // The row's status code overrides the tab number, so a row on tab 2 whose code is
                // DQR still gets the accept and refuse buttons; a code matching none of the three
                // leaves the selected tab's layout in place.
                if (item.ORDER_STATUS.equals("DQR")) {
                    WAYBILL_TYPE = 1;
                } else if (item.ORDER_STATUS.equals("YJS")) {
                    WAYBILL_TYPE = 2;
                } else if (item.ORDER_STATUS.equals("YJJ")) {
                    WAYBILL_TYPE = 3;
                }
                // Every case sets the visibility of all the buttons it uses, so nothing set for a
                // previously bound item stays visible when a row view is reused.
                switch (WAYBILL_TYPE) {
                    case 1://待确认
                        helper.setVisivility(R.id.main_order_send_goods_tv, View.GONE);
                        helper.setVisivility(R.id.main_order_status_tv, View.GONE);
                        helper.setVisivility(R.id.main_order_close_tv, View.VISIBLE);
                        helper.setVisivility(R.id.main_order_detail_tv, View.VISIBLE);
                        // The detail button is relabelled here and acts as accept, sending YJS for
                        // this order.
                        helper.setText(R.id.main_order_detail_tv, R.string.me_waybill);
                        helper.setVisivility(R.id.main_order_refuse_tv, View.GONE);
                        helper.setBackground(R.id.main_order_close_tv, R.drawable.corners10_gray_bg);
                        helper.setOnClick(R.id.main_order_detail_tv, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                updataOrderStatus(item.ORDER_ID, "YJS", item.TRAN_BILL_ID);
                            }
                        });
                        // The close button acts as refuse; it only asks for confirmation, and YJJ
                        // is sent from the dialog's yes callback.
                        helper.setText(R.id.main_order_close_tv, R.string.me_waybill_2);
                        helper.setOnClick(R.id.main_order_close_tv, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (dialog == null || !dialog.isShowing()) {
                                    dialog = new CloseDialog(mContext, R.string.main_order_close_order4, R.string.main_order_close_yes, R.string.main_order_close_no, new CloseDialog.OnCustomDialogListener() {
                                        @Override
                                        public void yes(String type) {
                                            updataOrderStatus(item.ORDER_ID, "YJJ", item.TRAN_BILL_ID);
                                        }

                                        @Override
                                        public void no(String type) {

                                        }
                                    });
                                    dialog.show();
                                }
                            }
                        });
                        break;
                    case 2://运输中    0  ---> 发货   1   --->  交货  2
                        helper.setVisivility(R.id.main_order_refuse_tv, View.GONE);
                        helper.setVisivility(R.id.main_order_send_goods_tv, View.VISIBLE);
                        helper.setVisivility(R.id.main_order_status_tv, View.VISIBLE);
                        // FH_COUNT picks the step: 0 shows the deliver button, 1 shows the arrival
                        // button and the transport button, and any other value shows the completed
                        // text with only the transport button.
                        if (item.FH_COUNT == 0) {
                            helper.setText(R.id.main_order_status_tv, R.string.main_home_daifahuo_order);
                            helper.setVisivility(R.id.main_order_close_tv, View.VISIBLE);
                            helper.setVisivility(R.id.main_order_detail_tv, View.GONE);
                            // This overrides the VISIBLE set a few lines above, so with FH_COUNT 0
                            // the transport button stays hidden even though it gets its text and
                            // click handler below.
                            helper.setVisivility(R.id.main_order_send_goods_tv, View.GONE);
                            helper.setText(R.id.main_order_close_tv, R.string.order_transport_deliver_goods);
                            helper.setBackground(R.id.main_order_close_tv, R.drawable.corners10_orange_bg);
                            helper.setOnClick(R.id.main_order_close_tv, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(mContext, DeliverGoodsActivity.class);
                                    Bundle bundle = new Bundle();
                                    // The whole item is passed as a Serializable extra under the
                                    // key Order, the same key used for the arrival, transport and
                                    // detail screens.
                                    bundle.putSerializable("Order", item);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }
                            });
                        } else if (item.FH_COUNT == 1) {
                            helper.setText(R.id.main_order_status_tv, R.string.main_home_yunshuzhong_order);
                            helper.setVisivility(R.id.main_order_close_tv, View.GONE);
                            helper.setVisivility(R.id.main_order_send_goods_tv, View.VISIBLE);
                            helper.setVisivility(R.id.main_order_detail_tv, View.VISIBLE);
                            helper.setText(R.id.main_order_detail_tv, R.string.order_transport_arrival_goods);
                            helper.setBackground(R.id.main_order_detail_tv, R.drawable.corners10_orange_bg);
                            helper.setOnClick(R.id.main_order_detail_tv, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(mContext, ArrivalGoodsActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("Order", item);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }
                            });
                        } else {
                            helper.setText(R.id.main_order_status_tv, R.string.order_detail_transport_complete2);
                            helper.setVisivility(R.id.main_order_send_goods_tv, View.VISIBLE);
                            helper.setVisivility(R.id.main_order_close_tv, View.GONE);
                            helper.setVisivility(R.id.main_order_detail_tv, View.GONE);
                        }
                        // Runs for every FH_COUNT value, but the button is visible only when
                        // FH_COUNT is not 0.
                        helper.setText(R.id.main_order_send_goods_tv, R.string.main_order_transport_manager);
                        helper.setBackground(R.id.main_order_send_goods_tv, R.drawable.corners10_orange_bg);
                        helper.setOnClick(R.id.main_order_send_goods_tv, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mContext, DeliverArrivalGoodsActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("Order", item);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                        });
                        break;
                    case 3://已拒绝
                        helper.setVisivility(R.id.main_order_send_goods_tv, View.GONE);
                        helper.setVisivility(R.id.main_order_status_tv, View.GONE);
                        helper.setVisivility(R.id.main_order_close_tv, View.GONE);
                        helper.setVisivility(R.id.main_order_detail_tv, View.GONE);
                        helper.setVisivility(R.id.main_order_refuse_tv, View.VISIBLE);
                        // Refused rows show only this text: the label followed by
                        // STATUS_CHANGE_TIME formatted as yyyy-MM-dd.
                        helper.setText(R.id.main_order_refuse_tv, getStr(R.string.me_waybill_refuse) + StringUtils.getFormatedDateTime("yyyy-MM-dd", item.STATUS_CHANGE_TIME));
                        break;
                }
                helper.setText(R.id.waybill_compay_name_tv, item.CZ_ENT_NAME);
                // Builds name, count and unit, then the unit price; for example name Coal, count
                // 30, unit t and price 200 give Coal：30t, the spacer, then 200, the yuan string
                // and /t.
                helper.setText(R.id.main_order_goods_type_tv, item.PRODUCT_NAME + "：" + item.PRODUCT_COUNT + item.PRODUCT_PRICE_UNIT_CN + "       " + item.PRODUCT_PRICE + getStr(R.string.yuan) + "/" + item.PRODUCT_PRICE_UNIT_CN);
                helper.setText(R.id.main_order_address_send_content_tv, item.START_PLACE);
                helper.setText(R.id.main_order_address_discharge_content_tv, item.ARRIVED_PLACE);
                helper.setText(R.id.main_order_time_tv, "发货时间：" + item.START_TIME + " 至 " + item.ARRIVED_TIME);
                helper.setText(R.id.main_order_code_tv, getResources().getString(R.string.me_waybill_code) + item.ORDER_NO);

                // Tapping this block opens the team detail screen for the item's CZ_ID, passed as
                // User_ID together with the fixed MyFriend extra.
                helper.setOnClick(R.id.main_order_daifahuo_ll, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(WaybillActivity.this, TeamDetailActivity.class);
                        intent.putExtra("User_ID", item.CZ_ID);
                        intent.putExtra("MyFriend", "xx");
                        startActivity(intent);
                    }
                });

                // The row's root opens the detail screen, while the buttons above carry their own
                // handlers.
                helper.setOnClick(R.id.item_waybill_root_ll, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, WaybillDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("Order", item);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });

            }
        };
        me_waybill_lv.setAdapter(mAdapter);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each tab sets the tab number and reloads from page 1; getData(true) resets pageIndex as
        // well.
        switch (checkedId) {
            case R.id.rb_waybill_daifahuo:
                WAYBILL_TYPE = 1;
                pageIndex = 1;
                getData(true);
                break;
            case R.id.rb_waybill_yunshuzhong:
                WAYBILL_TYPE = 2;
                pageIndex = 1;
                getData(true);
                break;
            case R.id.rb_waybill_daipingjia:
                WAYBILL_TYPE = 3;
                pageIndex = 1;
                getData(true);
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down always drops the paging position and reloads the first page of the current
        // tab.
        pageIndex = 1;
        getData(true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // pageIndex is already the next page, so this asks for more while it has not passed
        // totalPage; with totalPage 3, pageIndex is 4 once page 3 has loaded, so the next pull-up
        // only shows the no-more toast.
        if (totalPage >= pageIndex) {
            getData(false);
        } else {
            // The refresh indicator is closed and the toast shown one second later through the
            // list's post queue, not inside this callback.
            me_waybill_lv.postDelayed(new Runnable() {
                @Override
                public void run() {
                    me_waybill_lv.onRefreshComplete();
                    UIUtils.showToast(R.string.no_moer_data);
                }
            }, 1000);
        }
    }

    /**
     * isClear true means a first-page load with the progress dialog; false means the next page for
     * pull-up, without the dialog.
     */
    private void getData(final boolean isClear) {
        if (isClear) {
            ProgressUtil.show((Activity) mContext, getResources().getString(R.string.load_dialog));
            pageIndex = 1;
        }
        // 调数据
        HashMap<String, String> params = new HashMap<>();
        params.put("TRAN_USER_ID", CacheUtils.getString(mContext, "USER_ID", ""));
        params.put("currentPage", String.valueOf(pageIndex));
        // Pages hold ten rows.
        params.put("showCount", "10");
        String STATUS = null;
        // Turns the tab number into the status code the server filters by; convert maps the same
        // codes back to tab numbers.
        switch (WAYBILL_TYPE) {
            case 1:
                STATUS = "DQR";
                break;
            case 2:
                STATUS = "YJS";
                break;
            case 3:
                STATUS = "YJJ";
                break;
        }
        params.put("TRAN_BILL_STATUS", STATUS);
        OkHttpClientManager.postAsyn("https://www.waybill-api.example/AppOrder/templistPage_sj", params, new OkHttpClientManager.ResultCallback<OrderEntity>() {

            @Override
            public void onError(Request request, Exception e) {
                // On failure the refresh indicator and progress dialog are both closed, but
                // pageIndex is unchanged, so the same page is requested again next time.
                UIUtils.showToast(R.string.server_error);
                me_waybill_lv.onRefreshComplete();
                ProgressUtil.hide();
            }

            @Override
            public void onResponse(OrderEntity response) {
                // Hiding runs on every response, including pull-up loads where no dialog was
                // shown.
                ProgressUtil.hide();
                me_waybill_lv.onRefreshComplete();
                // Only returnCode 00 is handled as success; any other code shows the server's
                // messageInfo and leaves the list and paging untouched.
                if (response.returnCode.equals("00")) {
                    pageIndex++;
                    totalPage = response.totalPage;
                    orderLs = response.list;
                    // An empty page shows the message for the tab selected when the response
                    // arrives, and the empty list is still handed to the adapter.
                    if (response.list.size() == 0) {
                        switch (WAYBILL_TYPE) {
                            case 1:
                                UIUtils.showToast(R.string.my_yd_dqr_null);
                                break;
                            case 2:
                                UIUtils.showToast(R.string.my_yd_yjs_null);
                                break;
                            case 3:
                                UIUtils.showToast(R.string.my_yd_yjj_null);
                                break;
                        }

                    }
                    // The adapter receives the page together with isClear, the same flag that
                    // marked this request as a first-page load.
                    mAdapter.append(orderLs, isClear);
                    mAdapter.notifyDataSetChanged();
                } else {
                    UIUtils.showToast(response.messageInfo);
                }
            }
        });
    }

    /**
     * Posts the new status for one order, with the item's TRAN_BILL_ID sent as IDSEQSTR. On
     * success it shows the server message and reloads the current tab from page 1; on failure it
     * only shows a message. No progress dialog is shown in either case.
     */
    private void updataOrderStatus(String OrderID, String status, String IDSEQSTR) {
        HashMap<String, String> params = new HashMap<>();
        params.put("ORDER_ID", OrderID);
        params.put("TRAN_BILL_STATUS", status);// YJS -- 已接收 / YJJ -- 拒绝
        params.put("IDSEQSTR", IDSEQSTR);
        OkHttpClientManager.postAsyn("https://www.waybill-api.example/AppOrder/updateTempStatus", params, new OkHttpClientManager.ResultCallback<BaseEntity>() {

            @Override
            public void onError(Request request, Exception e) {
                UIUtils.showToast(R.string.server_error);
            }

            @Override
            public void onResponse(BaseEntity response) {
                if (response.returnCode.equals("00")) {
                    UIUtils.showToast(response.messageInfo);
                    getData(true);
                } else {
                    UIUtils.showToast(response.messageInfo);
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloads page 1 each time the activity starts, so returning from the deliver, arrival or
        // detail screens shows fresh rows.
        getData(true);
    }
}
