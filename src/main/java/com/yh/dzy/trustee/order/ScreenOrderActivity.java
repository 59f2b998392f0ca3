/*
 * Shows the current user's orders in a pull-to-refresh list and lets the user act on each one. The
 * list is filtered by a four-way radio tab and by an ORDER_NO taken from the launching intent.
 * getData posts the filter and page number to the server and hands each returned page to a
 * CommonAdapter. Its convert method maps each row's ORDER_STATUS code to a number from 1 to 5 and,
 * with whether USER_TYPE is "SJ", decides which action buttons show. Tab changes, pull-down and
 * onStart reload from page 1, while pull-up requests the next page until totalPage is passed.
 * Closing a trade, answering a close request and completing transport each post to the server,
 * then either patch the adapter's item in place or reload the list.
 */
package com.yh.dzy.trustee.order;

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
import com.yh.dzy.trustee.entity.LoginEntity;
import com.yh.dzy.trustee.entity.OrderEntity;
import com.yh.dzy.trustee.home.myteam.TeamDetailActivity;
import com.yh.dzy.trustee.http.OkHttpClientManager;
import com.yh.dzy.trustee.me.waybill.ArrivalGoodsActivity;
import com.yh.dzy.trustee.utils.CacheUtils;
import com.yh.dzy.trustee.utils.ProgressUtil;
import com.yh.dzy.trustee.utils.StringUtils;
import com.yh.dzy.trustee.utils.UIUtils;
import com.yh.dzy.trustee.view.CloseDialog;

import java.util.HashMap;
import java.util.List;

/**筛选订单
 *
 */
public class ScreenOrderActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener,
        PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener{

    /**
     * Holds the four status tabs; its checked button drives ORDER_STATUS through onCheckedChanged.
     */
    private RadioGroup rg_choice;
    /**
     * The all-orders tab, checked in initGui so the radio group starts in line with the default
     * ORDER_STATUS of 1.
     */
    private RadioButton rb_home;
    private RadioButton rb_order_daifahuo, rb_order_yunshuzhong;
    private PullToRefreshListView main_order_lv;
    /**
     * Binds OrderItem rows; after close-trade responses its backing list is also patched directly
     * through getAll(), using positions captured when the row was bound.
     */
    private CommonAdapter<OrderEntity.OrderItem> mAdapter;
    /**
     * One dialog shared by every row; handlers only build a new one when this is null or not
     * showing, so a second tap while a dialog is open does nothing.
     */
    private CloseDialog dialog; // 确认Dialog
    /**
     * Selected tab, only ever set to 1..4: getData maps 1 to all, 2 to DFH, 3 to YFH and 4 to WC,
     * and the same number picks the empty-list toast.
     */
    private int ORDER_STATUS = 1;
    /**
     * Scratch value written by convert for the row being bound (1 JYGB, 2 DFH, 3 YFH, 4 WC, 5
     * DHZQR) and read at once by the button switch in the same call.
     */
    private int LV_ORDER_STATUS;
    /**
     * Server status code sent as ORDER_STATUS; the empty string is what tab 1 sends.
     */
    private String STATUS = "";
    /**
     * Next page to request, starting at 1; every clearing load resets it to 1 and each successful
     * response increments it.
     */
    private int pageIndex = 1;
    /**
     * Page count from the last successful response; zero until one arrives.
     */
    private int totalPage;
    /**
     * Holds only the most recent page; the adapter keeps the accumulated rows.
     */
    private List<OrderEntity.OrderItem> orderLs;
    private LinearLayout head_back_ll;
    private TextView head_title;
    /**
     * status_cn carries the answer chosen in updateCloseOrder into its response callback; ORDER_NO
     * is the filter read from the launching intent and sent with every list request.
     */
    private String status_cn, ORDER_NO;
    @Override
    protected int getContentLayout() {
        return R.layout.activity_screen_order;
    }

    /**
     * Looks up the views and sets up the list before the tab listener exists, which initAction
     * attaches afterwards.
     */
    @Override
    protected void initGui() {
        initLv();
        rg_choice = (RadioGroup) findViewById(R.id.rg_order_choice);
        rb_home = (RadioButton) findViewById(R.id.rb_order_all_order);
        head_back_ll = (LinearLayout) findViewById(R.id.head_back_ll);
        head_back_ll.setVisibility(View.VISIBLE);
        rb_home.setChecked(true);
        head_title = (TextView) findViewById(R.id.header_title);
        head_title.setText(R.string.main_order_title);
        rb_order_daifahuo = (RadioButton) findViewById(R.id.rb_order_daifahuo);
        rb_order_yunshuzhong = (RadioButton) findViewById(R.id.rb_order_yunshuzhong);
    }

    /**
     * Attaches the tab listener and routes the header back area to onClick below.
     */
    @Override
    protected void initAction() {
        rg_choice.setOnCheckedChangeListener(this);
        head_back_ll.setOnClickListener(this);
    }

    /**
     * Reads the ORDER_NO filter once; getData sends it with every request.
     */
    @Override
    protected void initData() {
        ORDER_NO = getIntent().getStringExtra("ORDER_NO");
    }

    /**
     * Reloads page one each time the activity becomes visible. Returning from any screen started
     * from a row therefore refetches the current tab from the server.
     */
    @Override
    public void onStart() {
        super.onStart();
        getData(true);
    }

    /**
     * Each tab sets ORDER_STATUS, resets to page 1 and reloads with clearing; ids outside the four
     * cases are ignored. Example: checking rb_order_yunshuzhong sets 3, which getData turns into
     * STATUS "YFH".
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_order_all_order: // 全部
                ORDER_STATUS = 1;
                pageIndex = 1;
                getData(true);
                break;
            case R.id.rb_order_daifahuo: // 待发货
                ORDER_STATUS = 2;
                pageIndex = 1;
                getData(true);
                break;
            case R.id.rb_order_yunshuzhong: // 运输中
                ORDER_STATUS = 3;
                pageIndex = 1;
                getData(true);
                break;
            case R.id.rb_order_daipingjia: // 待评价
                ORDER_STATUS = 4;
                pageIndex = 1;
                getData(true);
                break;
        }
    }

    /** 初始化列表 */
    private void initLv() {
        // Mode BOTH enables both pull-down and pull-up, and both are delivered to this activity's
        // OnRefreshListener2 methods.
        main_order_lv = (PullToRefreshListView) findViewById(R.id.main_order_lv);
        main_order_lv.setMode(PullToRefreshBase.Mode.BOTH);
        main_order_lv.setOnRefreshListener(this);
        // The adapter starts with a null list; rows only arrive through append in getData's
        // response.
        mAdapter = new CommonAdapter<OrderEntity.OrderItem>(mContext, null, R.layout.item_order) {
            // Binds one order in three steps. It turns the text ORDER_STATUS into LV_ORDER_STATUS,
            // chooses buttons by status and user type, then attaches click handlers and fills the
            // text fields. The handlers capture this bind's item and position.
            @Override
            public void convert(final ViewHolder helper, final OrderEntity.OrderItem item, final int position) {

                // 1 交易关闭 2 待发货 3 运输中 4 已完成 5 待货主确认是否本单完成
                if(item.ORDER_STATUS.equals("JYGB")){
                    // Codes are compared by calling equals on item.ORDER_STATUS, so every row
                    // needs a non-null code here.
                    LV_ORDER_STATUS = 1;
                }else if(item.ORDER_STATUS.equals("DFH")){ // 待发货
                    LV_ORDER_STATUS = 2;
                }else if(item.ORDER_STATUS.equals("YFH")){ // 运输中
                    LV_ORDER_STATUS = 3;
                }else if(item.ORDER_STATUS.equals("WC")){ // 已完成
                    LV_ORDER_STATUS = 4;
                }else if(item.ORDER_STATUS.equals("DHZQR")){ // 待货主确认是否本单完成
                    LV_ORDER_STATUS = 5;
                }

                // 跳转到团队详情
                helper.setOnClick(R.id.main_order_daifahuo_ll, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, TeamDetailActivity.class);
                        intent.putExtra("User_ID", item.GOODS_USER_ID);
                        intent.putExtra("MyFriend", "xx");
                        startActivity(intent);
                    }
                });

                // 按钮：详情、关闭交易、运输管理、转发
                switch (LV_ORDER_STATUS) {
                    // JYGB: every action button and the collapsed area are hidden, leaving only
                    // the text fields and the row tap.
                    case 1:
                        helper.setVisivility(R.id.main_order_detail_tv, View.GONE); // 详 情
                        helper.setVisivility(R.id.main_order_close_tv, View.GONE); // 关闭交易/取消关闭
                        helper.setVisivility(R.id.main_order_transport_manager_tv, View.GONE); // 运输管理
                        helper.setVisivility(R.id.main_order_forward_tv, View.GONE); // 转 单
                        helper.setVisivility(R.id.main_order_forward_tv2, View.GONE); // 分配任务
                        helper.setVisivility(R.id.main_order_evaluate_tv, View.GONE); // 评 价
                        helper.setVisivility(R.id.main_order_daifahuo_v3, View.GONE); // 待发货下方收起的布局
                        helper.setVisivility(R.id.main_order_send_goods_tv, View.GONE); // 发货
                        helper.setVisivility(R.id.main_order_complete_transport_tv, View.GONE); // 完成运输
                        helper.setVisivility(R.id.main_order_arrival_goods_tv, View.GONE); // 到货卸货
                        break;
                    // DFH: close and transport management show; the remaining buttons depend on
                    // user type and on the close-request state below.
                    case 2:
                        helper.setVisivility(R.id.main_order_detail_tv, View.GONE); // 详 情
                        helper.setVisivility(R.id.main_order_close_tv, View.VISIBLE); // 关闭交易/取消关闭
                        helper.setVisivility(R.id.main_order_transport_manager_tv, View.VISIBLE); // 运输管理
                        helper.setVisivility(R.id.main_order_complete_transport_tv, View.GONE); // 完成运输
                        helper.setVisivility(R.id.main_order_arrival_goods_tv, View.GONE); // 到货卸货

                        // 判断司机还是车主登录
                        if(application.getUserInfo().USER_TYPE.equals("SJ")){
                            // "SJ" users are offered only the send-goods button here; any other
                            // user type gets forward and assign instead.
                            helper.setVisivility(R.id.main_order_forward_tv, View.GONE); // 转 单
                            helper.setVisivility(R.id.main_order_forward_tv2, View.GONE); // 分配任务
                            helper.setVisivility(R.id.main_order_send_goods_tv, View.VISIBLE); // 发货
                        }else{
                            helper.setVisivility(R.id.main_order_forward_tv2, View.VISIBLE); // 分配任务
                            helper.setVisivility(R.id.main_order_send_goods_tv, View.GONE); // 发货
                            helper.setVisivility(R.id.main_order_forward_tv, View.VISIBLE); // 转 单
                        }
                        helper.setVisivility(R.id.main_order_evaluate_tv, View.GONE); // 评 价
                        // 关闭交易按钮是取消关闭交易，还是关闭交易
                        if (StringUtils.isEmpty(item.REVOKE_APPLY_STATUS)) { // 未关闭
                            // An empty REVOKE_APPLY_STATUS means no close request yet. The button
                            // opens a confirm dialog whose yes calls closeOrder for this row.
                            helper.setText(R.id.main_order_close_tv, R.string.main_order_close2);
                            helper.setBackground(R.id.main_order_close_tv, R.drawable.corners10_gray_bg);
                            helper.setOnClick(R.id.main_order_close_tv, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Guards against stacking dialogs from repeated taps; the new
                                    // dialog replaces the shared field.
                                    if (dialog == null || !dialog.isShowing()) {
                                        dialog = new CloseDialog(mContext, R.string.main_order_close_order, R.string.main_order_close_yes, R.string.main_order_close_no,
                                                new CloseDialog.OnCustomDialogListener() {
                                                    @Override
                                                    public void yes(String type) {
                                                        closeOrder(item.ORDER_ID, position);
                                                    }

                                                    @Override
                                                    public void no(String type) {

                                                    }
                                                });
                                        dialog.show();
                                    }
                                }
                            });
                        } else if ("DQR".equals(item.REVOKE_APPLY_STATUS)) { // 待确认
                            // A pending DQR request: if the cached USER_ID made it, the button
                            // shows a waiting label and its click handler is cleared; otherwise
                            // this user is the one who answers it.
                            if (item.REVOKE_APPLY_USER_ID.equals(CacheUtils.getString(mContext, "USER_ID", ""))) {
                                helper.setText(R.id.main_order_close_tv, R.string.main_order_close3);
                                helper.setBackground(R.id.main_order_close_tv, R.drawable.corners10_gray_bg);
                                helper.setOnClick(R.id.main_order_close_tv, null);
                            } else {
                                helper.setText(R.id.main_order_close_tv, R.string.main_order_close5);
                                helper.setBackground(R.id.main_order_close_tv, R.drawable.corners10_gray_bg);
                                // Both dialog buttons call updateCloseOrder; the type string
                                // passed back by CloseDialog is what tells agree from refuse.
                                helper.setOnClick(R.id.main_order_close_tv, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (dialog == null || !dialog.isShowing()) {
                                            dialog = new CloseDialog(mContext, R.string.main_order_close_order2, R.string.main_order_close_yes2, R.string.main_order_close_no2,
                                                    new CloseDialog.OnCustomDialogListener() {
                                                        @Override
                                                        public void yes(String type) {
                                                            updateCloseOrder(item.ORDER_ID, item.REVOKE_APPLY_ID, type, position);
                                                        }

                                                        @Override
                                                        public void no(String type) {
                                                            updateCloseOrder(item.ORDER_ID, item.REVOKE_APPLY_ID, type, position);
                                                        }
                                                    });
                                            dialog.show();
                                        }
                                    }
                                });
                            }
                        } else if ("BTY".equals(item.REVOKE_APPLY_STATUS)){ // 不同意
                            // BTY shows a fixed label with no click handler. Any other non-empty
                            // status matches none of these branches, so text, background and
                            // handler are not set for it here.
                            helper.setText(R.id.main_order_close_tv, R.string.main_order_close4);
                            helper.setBackground(R.id.main_order_close_tv, R.drawable.corners10_gray_bg);
                            helper.setOnClick(R.id.main_order_close_tv, null);
                        }
                        break;
                    // YFH: transport management always shows. "SJ" users get exactly one of
                    // arrival or complete, while other users get forward, assign and complete.
                    case 3:
                        helper.setVisivility(R.id.main_order_detail_tv, View.GONE); // 详 情
                        helper.setVisivility(R.id.main_order_close_tv, View.GONE); // 关闭交易

                        // 根据登录身份显示按钮
                        if (application.getUserInfo().USER_TYPE.equals("SJ")) {
                            helper.setVisivility(R.id.main_order_forward_tv, View.GONE); // 转 单
                            helper.setVisivility(R.id.main_order_forward_tv2, View.GONE); // 分配任务
                            helper.setVisivility(R.id.main_order_send_goods_tv, View.GONE); // 发货
                            // BTN_MARK parity picks the single driver button: 3 is odd and shows
                            // arrival unloading, 4 is even and shows complete transport. A
                            // negative odd value gives -1 here, which is still not 0, so it counts
                            // as odd.
                            if(item.BTN_MARK % 2 != 0){ // 只显示一个按钮，如果是奇数，就是到货卸货，如果是偶数就是完成运输
                                helper.setVisivility(R.id.main_order_arrival_goods_tv, View.VISIBLE); // 到货卸货
                                helper.setVisivility(R.id.main_order_complete_transport_tv, View.GONE); // 完成运输
                            }else{
                                helper.setVisivility(R.id.main_order_arrival_goods_tv, View.GONE); // 到货卸货
                                helper.setVisivility(R.id.main_order_complete_transport_tv, View.VISIBLE); // 完成运输
                            }
                        } else {
                            helper.setVisivility(R.id.main_order_forward_tv2, View.VISIBLE); // 分配任务
                            helper.setVisivility(R.id.main_order_send_goods_tv, View.GONE); // 发货
                            helper.setVisivility(R.id.main_order_forward_tv, View.VISIBLE); // 转 单
                            helper.setVisivility(R.id.main_order_complete_transport_tv, View.VISIBLE); // 完成运输
                            helper.setVisivility(R.id.main_order_arrival_goods_tv, View.GONE); // 到货卸货
                        }
                        helper.setVisivility(R.id.main_order_transport_manager_tv, View.VISIBLE); // 运输管理
                        helper.setVisivility(R.id.main_order_evaluate_tv, View.GONE); // 评价
                        break;
                    // WC: transport management and evaluate show, and forward shows only for users
                    // other than "SJ".
                    case 4:
                        helper.setVisivility(R.id.main_order_detail_tv, View.GONE); // 详 情
                        helper.setVisivility(R.id.main_order_close_tv, View.GONE); // 关闭交易
                        helper.setVisivility(R.id.main_order_forward_tv2, View.GONE); // 分配任务
                        helper.setVisivility(R.id.main_order_complete_transport_tv, View.GONE); // 完成运输
                        helper.setVisivility(R.id.main_order_transport_manager_tv, View.VISIBLE); // 运输管理
                        helper.setVisivility(R.id.main_order_evaluate_tv, View.VISIBLE); // 评价
                        helper.setVisivility(R.id.main_order_send_goods_tv, View.GONE); // 发货
                        helper.setVisivility(R.id.main_order_arrival_goods_tv, View.GONE); // 到货卸货
                        if (application.getUserInfo().USER_TYPE.equals("SJ")) {
                            helper.setVisivility(R.id.main_order_forward_tv, View.GONE); // 转 单
                        } else {
                            helper.setVisivility(R.id.main_order_forward_tv, View.VISIBLE); // 转 单
                        }

                        // 评价按钮是评价，还是查看评价
                        if (!StringUtils.isEmpty(item.order_evaluate_id)) { // ID不为空，说明已评价
                            // A non-empty order_evaluate_id switches the button to its view label
                            // and opens OrderEvaluateActivity; otherwise it opens
                            // OrderSendEvaluateActivity. Both receive the whole item as the
                            // serializable "Order" extra.
                            helper.setText(R.id.main_order_evaluate_tv, getResources().getString(R.string.order_evaluate_3));
                            helper.setOnClick(R.id.main_order_evaluate_tv, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // 跳到查看自己评价司机/车头/车尾界面
                                    Intent intent = new Intent(mContext, OrderEvaluateActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("Order", item);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }
                            });
                        } else {
                            helper.setText(R.id.main_order_evaluate_tv, getResources().getString(R.string.order_evaluate_2));
                            helper.setOnClick(R.id.main_order_evaluate_tv, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // 跳到评价司机/车头/车尾界面
                                    Intent intent = new Intent(mContext, OrderSendEvaluateActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("Order", item);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }
                            });
                        }
                        helper.setBackground(R.id.main_order_close_tv, R.drawable.corners10_green_bg);
                        break;
                    // DHZQR: only transport management remains, plus forward for users other than
                    // "SJ".
                    case 5:
                        helper.setVisivility(R.id.main_order_detail_tv, View.GONE); // 详 情
                        helper.setVisivility(R.id.main_order_close_tv, View.GONE); // 关闭交易
                        helper.setVisivility(R.id.main_order_send_goods_tv, View.GONE); // 发货
                        helper.setVisivility(R.id.main_order_forward_tv2, View.GONE); // 分配任务
                        helper.setVisivility(R.id.main_order_complete_transport_tv, View.GONE); // 完成运输
                        helper.setVisivility(R.id.main_order_arrival_goods_tv, View.GONE); // 到货卸货
                        if (application.getUserInfo().USER_TYPE.equals("SJ")) {
                            helper.setVisivility(R.id.main_order_forward_tv, View.GONE); // 转 单
                        } else {
                            helper.setVisivility(R.id.main_order_forward_tv, View.VISIBLE); // 转 单
                        }
                        helper.setVisivility(R.id.main_order_transport_manager_tv, View.VISIBLE); // 运输管理
                        helper.setVisivility(R.id.main_order_evaluate_tv, View.GONE); // 评价
                        break;
                }

                // 点击跳转到订单详情界面
                helper.setOnClick(R.id.order_root, new View.OnClickListener() {
                    // Tapping anywhere on the row opens OrderDetailActivity with the item and its
                    // GRAB_SINGLE_ID as PROD_ID.
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, OrderDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("Order", item);
                        intent.putExtra("PROD_ID", item.GRAB_SINGLE_ID);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });

                // 转单
                helper.setOnClick(R.id.main_order_forward_tv, new View.OnClickListener() {
                    // Forward passes LEAVE_COUNT rather than PRODUCT_COUNT, along with the order
                    // id and unit text.
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, OrderTurnToSendActivity.class);
                        intent.putExtra("Order_Id", item.ORDER_ID);
                        intent.putExtra("UNIT", item.PRODUCT_PRICE_UNIT_CN);
                        intent.putExtra("Count", item.LEAVE_COUNT); // 剩余数量
                        startActivity(intent);
                    }
                });

                // 运输管理
                helper.setOnClick(R.id.main_order_transport_manager_tv, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startOrderTransport(item);
                    }
                });

                // 点击：分配任务
                helper.setOnClick(R.id.main_order_forward_tv2, new View.OnClickListener() {
                    // The handlers from here down are set on every bind whatever the status; the
                    // visibility chosen above decides whether they can be reached.
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, AssignmentTaskActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("Order", item);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });

                // 点击：完成运输
                helper.setOnClick(R.id.main_order_complete_transport_tv, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Complete transport asks for confirmation in the shared dialog and, on
                        // yes, posts through sendData, which reloads the list on success.
                        if (dialog == null || !dialog.isShowing()) {
                            dialog = new CloseDialog(mContext, R.string.main_order_close_order5, R.string.main_order_close_yes, R.string.main_order_close_no,
                                    new CloseDialog.OnCustomDialogListener() {
                                        @Override
                                        public void yes(String type) {
                                            // The item captured at bind time supplies ORDER_ID and
                                            // P_ORDER_ID for the post.
                                            sendData(item);
                                        }

                                        @Override
                                        public void no(String type) {

                                        }
                                    });
                            dialog.show();
                        }
                    }
                });

                // 点击：到货卸货
                helper.setOnClick(R.id.main_order_arrival_goods_tv, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The arrival and send-goods screens receive the full item; on return, the
                        // onStart reload refetches the list.
                        Intent intent = new Intent(mContext, ArrivalGoodsActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("Order", item);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });

                // 点击：发货
                helper.setOnClick(R.id.main_order_send_goods_tv, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, DeliverGoodsActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("Order", item);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });

                // 订单类型：待发货、运输中、已完成
                if (item.ORDER_STATUS.equals("YFH"))
                    helper.setText(R.id.main_order_type_tv, getResources().getString(R.string.main_order_type) + getResources().getString(R.string.main_home_yunshuzhong_order));
                else
                    helper.setText(R.id.main_order_type_tv, getResources().getString(R.string.main_order_type) + item.ORDER_STATUS_CN);

                // 订单编号
                helper.setText(R.id.main_order_number_tv, getResources().getString(R.string.main_order_number) + item.ORDER_NO);

                // 订单来源
                helper.setText(R.id.main_order_source_tv, getResources().getString(R.string.main_order_source) + item.ORDER_SOURCE_CN);

                // 公司名称
                helper.setText(R.id.order_compay_name, item.GOODS_ENT_NAME);

                // 货物名称：数量
                helper.setText(R.id.main_order_goods_type_tv, item.PRODUCT_NAME + "："
                        + item.PRODUCT_COUNT + item.PRODUCT_PRICE_UNIT_CN + "       "
                        + item.PRODUCT_PRICE + getResources().getString(R.string.yuan) + "/"
                        + item.PRODUCT_PRICE_UNIT_CN);

                // 发货时间
                helper.setText(R.id.main_order_time_tv, "发货时间：" + item.START_TIME + " 至 " + item.ARRIVED_TIME);

                // 发货地址
                helper.setText(R.id.main_order_address_send_content_tv, item.START_PLACE);

                // 卸货地址
                helper.setText(R.id.main_order_address_discharge_content_tv, item.ARRIVED_PLACE);
            }
        };
        // Attached empty; the first page comes from the load in onStart.
        main_order_lv.setAdapter(mAdapter);
    }

    /**
     * Pull-down always restarts at page one as a clearing load.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        pageIndex = 1;
        getData(true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // pageIndex already points one past the last loaded page. Example: if the first load
        // reports totalPage 3, pageIndex is 2, so pulls load pages 2 and 3. The next pull sees 3
        // >= 4 false and only shows the no-more-data toast.
        if (totalPage >= pageIndex) {
            getData(false);
        } else {
            // With nothing to load, the refresh header is closed and the toast shown after a
            // one-second delay rather than inside this callback.
            main_order_lv.postDelayed(new Runnable() {
                @Override
                public void run() {
                    main_order_lv.onRefreshComplete();
                    UIUtils.showToast(R.string.no_moer_data);
                }
            }, 1000);
        }
    }

    /**
     * 根据状态获取数据
     *
     * @param isClear 是否清空已有数据
     */
    private void getData(final boolean isClear) {
        // A clearing load shows the progress dialog and restarts at page 1; a paging load runs
        // without the dialog.
        if (isClear) {
            ProgressUtil.show((Activity) mContext, getResources().getString(R.string.load_dialog));
            pageIndex = 1;
        }
        HashMap<String, String> params = new HashMap<>();
        // Without a cached USER_ID no request is made; the else branch only closes the progress
        // dialog and the refresh header.
        if(!StringUtils.isEmpty(CacheUtils.getString(mContext, "USER_ID", ""))){
            // 订单状态：全部订单、待发货、运输中、待评价
            params.put("TRAN_USER_ID", CacheUtils.getString(mContext, "USER_ID", ""));
            params.put("currentPage", pageIndex + "");
            // showCount fixes each page at 10 rows.
            params.put("showCount", "10");
            // Tab 1 sends an empty code, tabs 2 to 4 send DFH, YFH and WC; STATUS keeps its last
            // value if ORDER_STATUS were ever outside 1..4.
            switch (ORDER_STATUS) {
                case 1:
                    STATUS = "";
                    break;
                case 2:
                    STATUS = "DFH";
                    break;
                case 3:
                    STATUS = "YFH";
                    break;
                case 4:
                    STATUS = "WC";
                    break;
            }
            params.put("ORDER_STATUS", STATUS);
            params.put("ORDER_NO", ORDER_NO);
            // Each callback closes both the progress dialog and the refresh header, so the list
            // leaves its loading state after a reply or a failure.
            OkHttpClientManager.postAsyn("https://www.orderhub.example/AppOrder/loadOrders_cd", params, new OkHttpClientManager.ResultCallback<OrderEntity>() {
                @Override
                public void onError(Request request, Exception e) {
                    // A failed request leaves pageIndex untouched, so the next pull asks for the
                    // same page again.
                    UIUtils.showToast(R.string.server_error);
                    main_order_lv.onRefreshComplete();
                    ProgressUtil.hide();
                }

                @Override
                public void onResponse(OrderEntity response) {
                    ProgressUtil.hide();
                    main_order_lv.onRefreshComplete();
                    // (2)返回操作成功
                    if (response.returnCode.equals("00")) {
                        // pageIndex advances even when the page is empty, so an empty result still
                        // counts as a loaded page.
                        pageIndex++;
                        totalPage = response.totalPage;
                        orderLs = response.list;
                        // An empty page shows a tab-specific toast but is still handed to the
                        // adapter together with isClear.
                        if (response.list.size() == 0) {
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
                        // isClear from the caller goes with the page to append;
                        // notifyDataSetChanged then rebinds visible rows through convert.
                        mAdapter.append(orderLs, isClear);
                        mAdapter.notifyDataSetChanged();
                    } else { // (3)操作失败后给出提示信息
                        // A code other than "00" shows the server's message and leaves the list,
                        // pageIndex and totalPage unchanged.
                        UIUtils.showToast(response.messageInfo);
                    }
                }
            });
        }else{
            ProgressUtil.hide();
            main_order_lv.onRefreshComplete();
        }
    }

    /**
     * 关闭交易
     */
    private void closeOrder(String ORDER_ID, final int position) {
        // Asks the server to close the trade with a fixed REASON; on success it rewrites the row
        // in place instead of refetching.
        ProgressUtil.show((Activity) mContext, getResources().getString(R.string.load_dialog));
        HashMap<String, String> params = new HashMap<>();
        params.put("ORDER_ID", ORDER_ID);
        params.put("USER_ID", CacheUtils.getString(mContext, "USER_ID", ""));
        params.put("REASON", "xx");
        OkHttpClientManager.postAsyn("https://www.orderhub.example/AppOrder/closeOrder", params, new OkHttpClientManager.ResultCallback<BaseEntity>() {
            @Override
            public void onError(Request request, Exception e) {
                // On failure the row keeps its current close state and button.
                UIUtils.showToast(R.string.server_error);
                ProgressUtil.hide();
            }

            @Override
            public void onResponse(BaseEntity response) {
                ProgressUtil.hide();
                // (2)返回操作成功
                if (response.returnCode.equals("00")) {
                    UIUtils.showToast(response.messageInfo);

                    // 刷新数据
                    mAdapter.getAll().get(position).REVOKE_APPLY_USER_ID = CacheUtils.getString(mContext, "USER_ID", "");
                    // Marks the row as a DQR request made by this user. The next bind of that row
                    // takes the waiting-label branch with no click handler.
                    mAdapter.getAll().get(position).REVOKE_APPLY_STATUS = "DQR";
                    mAdapter.notifyDataSetChanged();
                }

                // (3)操作失败后给出提示信息
                else {
                    UIUtils.showToast(response.messageInfo);
                }

            }
        });
    }

    /**
     * 是否确认关闭订单
     */
    private void updateCloseOrder(String ORDER_ID, String IDSEQSTR, String type, final int position) {
        // Sends this user's answer to a pending close request, identified by IDSEQSTR, which
        // callers fill with the item's REVOKE_APPLY_ID.
        ProgressUtil.show((Activity) mContext, getResources().getString(R.string.load_dialog));
        HashMap<String, String> params = new HashMap<>();
        params.put("ORDER_ID", ORDER_ID);
        params.put("OP_USER_CN", application.getUserInfo().APPLICANT_NAME);
        String status = null;
        status_cn = null;
        // Only "yes" and "no" are mapped: yes becomes TY with 同意, no becomes BTY with 不同意.
        if (type.equals("yes")) {
            status = "TY";
            status_cn = "同意";
        } else if (type.equals("no")) {
            status = "BTY";
            status_cn = "不同意";
        }
        params.put("REVOKE_APPLY_STATUS", status);
        params.put("REVOKE_APPLY_STATUS_CN", status_cn);
        params.put("IDSEQSTR", IDSEQSTR);
        // The response is parsed as LoginEntity, but only returnCode and messageInfo are read.
        OkHttpClientManager.postAsyn("https://www.orderhub.example/AppOrder/updateCloseStatus", params, new OkHttpClientManager.ResultCallback<LoginEntity>() {
            @Override
            public void onError(Request request, Exception e) {
                UIUtils.showToast(R.string.server_error);
                ProgressUtil.hide();
            }

            @Override
            public void onResponse(LoginEntity response) {
                ProgressUtil.hide();
                // (2)返回操作成功
                if (response.returnCode.equals("00")) {
                    UIUtils.showToast(response.messageInfo);

                    // 刷新数据
                    if (status_cn.equals("同意")) {
                        // Agreeing rewrites ORDER_STATUS to JYGB and the closed label, so the next
                        // bind takes case 1 and hides every action; refusing sets BTY instead.
                        mAdapter.getAll().get(position).ORDER_STATUS = "JYGB";
                        mAdapter.getAll().get(position).ORDER_STATUS_CN = getString(R.string.main_order_close6);
                    } else if (status_cn.equals("不同意")) {
                        mAdapter.getAll().get(position).REVOKE_APPLY_STATUS = "BTY";
                    }
                    mAdapter.notifyDataSetChanged();
                }

                // (3)操作失败后给出提示信息
                else {
                    UIUtils.showToast(response.messageInfo);
                }
            }
        });
    }

    /**
     * 运输管理
     */
    private void startOrderTransport(OrderEntity.OrderItem order) {
        Intent intent = new Intent(mContext, OrderTransportDetail.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("Order", order);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 提交订单完成情况
     */
    private void sendData(OrderEntity.OrderItem item) {
        // Reports transport complete with TRAN_TYPE DHZQR, sending "0" for both counts and both
        // units; on success it reloads from page 1 rather than patching the row.
        ProgressUtil.show((Activity) mContext, getResources().getString(R.string.load_dialog));
        HashMap<String, String> params = new HashMap<>();
        params.put("ORDER_ID", item.ORDER_ID);
        params.put("P_ORDER_ID", item.P_ORDER_ID);
        params.put("SEND_COUNT", "0");
        params.put("ARRIVE_COUNT", "0"); // 卸货数量
        params.put("ARRIVE_COUNT_UNIT", "0"); // 卸货数量单位
        params.put("SEND_COUNT_UNIT", "0"); // 发货数量单位
        params.put("TRAN_TYPE", "DHZQR");
        params.put("USER_ID", CacheUtils.getString(mContext, "USER_ID", ""));
        params.put("OP_USER_CN", application.getUserInfo().APPLICANT_NAME);
        OkHttpClientManager.postAsyn("https://www.orderhub.example/AppOrder/saveCompleteTranRecord", params, new OkHttpClientManager.ResultCallback<LoginEntity>() {
            @Override
            public void onError(Request request, Exception e) {
                // A failure only closes the dialog and shows the server-error toast; the list is
                // not reloaded.
                ProgressUtil.hide();
                UIUtils.showToast(R.string.server_error);
            }

            @Override
            public void onResponse(LoginEntity response) {
                ProgressUtil.hide();
                // (2)返回操作成功
                if (response.returnCode.equals("00")) {
                    // The success message is shown and getData(true) then refetches the current
                    // tab, so the row's new status comes from the server.
                    UIUtils.showToast(response.messageInfo);
                    // 刷新数据
                    getData(true);
                }
                // (3)操作失败后给出提示信息
                else {
                    UIUtils.showToast(response.messageInfo);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the header back area is routed here, and it finishes the activity.
        switch (v.getId()){
            case R.id.head_back_ll:
                finish();
                break;
        }
    }
}
