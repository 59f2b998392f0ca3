/*
 * Lets the user split an order's remaining quantity among friends and send that split to the
 * server. initGui starts an asynchronous friend request, and initLv binds the result to a checkbox
 * list. initData reads the order passed in the launching intent and fills in the unit labels. The
 * submit button runs checkData and then sendAssignmentTask. These must run in that order, because
 * checkData stores the price, the per-friend quantity and the two comma-joined id and name buffers
 * that the request posts. Checkbox state lives in userLs, keyed by list position, so it only makes
 * sense against friendLs in the same order.
 */
package com.yh.dzy.trustee.order;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.yh.dzy.trustee.R;
import com.yh.dzy.trustee.adapter.CommonAdapter;
import com.yh.dzy.trustee.adapter.ViewHolder;
import com.yh.dzy.trustee.base.BaseActivity;
import com.yh.dzy.trustee.entity.FriendEntity;
import com.yh.dzy.trustee.entity.OrderEntity;
import com.yh.dzy.trustee.http.OkHttpClientManager;
import com.yh.dzy.trustee.utils.CacheUtils;
import com.yh.dzy.trustee.utils.ProgressUtil;
import com.yh.dzy.trustee.utils.StringUtils;
import com.yh.dzy.trustee.utils.UIUtils;
import com.yh.dzy.trustee.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AssignmentTaskActivity extends BaseActivity implements View.OnClickListener {
    
    private LinearLayout head_back_ll;
    private TextView head_title;
    private ScrollView assignment_task_sv;
    private TextView order_goods_count_tv;
    private TextView assignment_count_tv;
    private TextView assignment_price_tv;
    private EditText order_transport_freight_et;
    private TextView assignment_submit_tv;
    /**
     * Friends from the server whose FRD_DEL_FLAG is "N", kept in server order; adapter positions
     * are indices into this list.
     */
    private List<FriendEntity.FriendItemEntity> friendLs;
    private CommonAdapter<FriendEntity.FriendItemEntity> mHotAdapter;
    /**
     * Maps an adapter position to the latest checked state of that row; a row never touched has no
     * entry, and an unchecked one stays in the map as false.
     */
    private HashMap<Integer, Boolean> userLs;
    
    private MyListView assignment_task_lv;
    /**
     * Set from order.LEAVE_COUNT in initData; checkData declares its own local of the same name
     * and uses that instead.
     */
    private double count;
    private OrderEntity.OrderItem order;
    /**
     * Trimmed freight text and per-friend quantity text, captured by checkData and read by
     * sendAssignmentTask.
     */
    private String price_Str;
    private String goods_count;
    private EditText order_transport_count;
    private TextView order_detail_loss_normal_tv2;
    private TextView order_detail_loss_normal_no_punishment_tv2;
    private EditText order_detail_loss_normal_tv;
    private EditText order_detail_loss_normal_no_punishment_tv;
    /**
     * Comma-terminated lists rebuilt by checkData from the checked friends, with FRD_ID values
     * here and NAME values in IDSEQ2STR in the same order.
     */
    private StringBuffer IDSEQSTR;
    private StringBuffer IDSEQ2STR;
    
    @Override
    protected int getContentLayout() {
        return R.layout.activity_assignment_task;
    }
    
    @Override
    protected void initGui() {
        friendLs = new ArrayList<FriendEntity.FriendItemEntity>();
        userLs = new HashMap<Integer, Boolean>();
        
        head_title = (TextView) findViewById(R.id.header_title);
        head_title.setText(R.string.order_transport_title);
        
        head_back_ll = (LinearLayout) findViewById(R.id.head_back_ll);
        head_back_ll.setVisibility(View.VISIBLE);
        
        assignment_task_sv = (ScrollView) findViewById(R.id.assignment_task_sv);
        
        order_goods_count_tv = (TextView) findViewById(R.id.order_goods_count_tv);
        assignment_count_tv = (TextView) findViewById(R.id.assignment_count_tv);
        assignment_price_tv = (TextView) findViewById(R.id.assignment_price_tv);
        order_transport_freight_et = (EditText) findViewById(R.id.order_transport_freight_et);
        
        assignment_submit_tv = (TextView) findViewById(R.id.assignment_submit_tv);
        
        order_transport_count = (EditText) findViewById(R.id.order_transport_count);
        order_detail_loss_normal_tv = (EditText) findViewById(R.id.order_detail_loss_normal_tv);
        order_detail_loss_normal_tv2 = (TextView) findViewById(R.id.order_detail_loss_normal_tv2);
        order_detail_loss_normal_no_punishment_tv = (EditText) findViewById(R.id.order_detail_loss_normal_no_punishment_tv);
        order_detail_loss_normal_no_punishment_tv2 = (TextView) findViewById(R.id.order_detail_loss_normal_no_punishment_tv2);
        
        // The list is bound only when this asynchronous response arrives, so the list view stays
        // empty until then.
        getFriend();
        
        assignment_task_sv.smoothScrollTo(0, 0);
    }
    
    @Override
    protected void initAction() {
        head_back_ll.setOnClickListener(this);
        assignment_submit_tv.setOnClickListener(this);
    }
    
    @Override
    protected void initData() {
        // Requires the launching intent to carry a serialized OrderEntity.OrderItem under "Order";
        // every later method reads this field.
        order = (OrderEntity.OrderItem) getIntent().getExtras().getSerializable("Order");
        
        count = order.LEAVE_COUNT;
        // Shows the remaining quantity with its unit appended directly, with no separator.
        order_goods_count_tv.setText(order.LEAVE_COUNT + order.PRODUCT_PRICE_UNIT_CN);
        
        assignment_count_tv.setText(order.PRODUCT_PRICE_UNIT_CN);
        assignment_price_tv.setText(getStr(R.string.yuan) + "/" + order.PRODUCT_PRICE_UNIT_CN);
        
        // With a loss type present, the order's loss values prefill the two inputs. "BL" labels
        // the first one as percent per car and "DZ" as goods unit per car. Any other non-empty
        // type leaves both labels unset.
        if (!StringUtils.isEmpty(order.NORMAL_LOSS_TYPE)) {
            order_detail_loss_normal_tv.setText(order.NORMAL_LOSS);
            order_detail_loss_normal_no_punishment_tv.setText(order.OVER_CLAIMS);
            
            if (order.NORMAL_LOSS_TYPE.equals("BL")) {
                order_detail_loss_normal_tv2.setText("%" + "/" + getStr(R.string.car));
                order_detail_loss_normal_no_punishment_tv2.setText(getStr(R.string.yuan) + "/"
                        + order.PRODUCT_PRICE_UNIT_CN);
            } else if (order.NORMAL_LOSS_TYPE.equals("DZ")) {
                order_detail_loss_normal_tv2.setText(order.PRODUCT_PRICE_UNIT_CN + "/" + getStr(R.string.car));
                order_detail_loss_normal_no_punishment_tv2.setText(getStr(R.string.yuan) + "/"
                        + order.PRODUCT_PRICE_UNIT_CN);
            }
            
        } else {
            // With no loss type, the labels match the "DZ" case, which is also the type
            // sendAssignmentTask posts when a loss value is entered.
            order_detail_loss_normal_tv2.setText(order.PRODUCT_PRICE_UNIT_CN + "/" + getStr(R.string.car));
            order_detail_loss_normal_no_punishment_tv2.setText(getStr(R.string.yuan) + "/"
                    + order.PRODUCT_PRICE_UNIT_CN);
        }
        
        order_transport_freight_et.setFocusable(true);
        order_transport_freight_et.setFocusableInTouchMode(true);
        order_transport_freight_et.requestFocus();
        
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.assignment_submit_tv:
                // The request is sent only when validation passes, since checkData also builds the
                // values the request reads.
                if (checkData()) {
                    sendAssignmentTask();
                }
                break;

            case R.id.head_back_ll:
                finish();
                break;
            
            default:
                break;
        }
    }
    
    /**
     * Checks run in this order: empty price, empty quantity, no checkbox ever toggled, non-numeric
     * quantity, none currently checked, total over the remainder. The first failure shows its
     * toast and returns false. On success the id and name buffers are freshly rebuilt.
     */
    private boolean checkData() {
        price_Str = order_transport_freight_et.getText().toString().trim();
        goods_count = order_transport_count.getText().toString().trim();
        
        if (StringUtils.isEmpty(price_Str)) {
            UIUtils.showToast(getResources().getString(R.string.order_turn_to_send_price_null));
            return false;
        }
        
        if (StringUtils.isEmpty(goods_count)) {
            UIUtils.showToast(getResources().getString(R.string.order_turn_to_send_goods_count));
            return false;
        }
        
        if (userLs.size() > 0) {
            double count;
            try {
                count = Double.valueOf(goods_count);
            } catch (NumberFormatException e) {
                UIUtils.showToast(getResources().getString(R.string.order_turn_to_send_goods_count));
                return false;
            }
            ArrayList<Integer> positionLs = new ArrayList<Integer>();
            // Collects the positions whose latest state is checked. HashMap iteration order is
            // unspecified, so the selected friends may not come out in list order.
            Iterator<Map.Entry<Integer, Boolean>> iter = userLs.entrySet().iterator();
            while (iter.hasNext()) {
                @SuppressWarnings("rawtypes")
                Map.Entry entry = iter.next();
                Object key = entry.getKey();
                Object val = entry.getValue();
                if ((Boolean) val) {
                    positionLs.add((Integer) key);
                }
            }
            
            IDSEQSTR = new StringBuffer();
            IDSEQ2STR = new StringBuffer();
            
            int size = positionLs.size();
            // 勾选后又全部取消时视为未选择
            if (size == 0) {
                UIUtils.showToast(getResources().getString(R.string.order_turn_to_send_user_null));
                return false;
            }
            // Each id and name gets a trailing comma, so ids 7 and 9 give "7,9,";
            // sendAssignmentTask strips the last character.
            for (int i = 0; i < size; i++) {
                IDSEQSTR.append(friendLs.get(positionLs.get(i)).FRD_ID + ",");
                IDSEQ2STR.append(friendLs.get(positionLs.get(i)).NAME + ",");
            }
            
            // The entered quantity applies to each selected friend, so the total is size times it.
            // For example, 3 friends at 12.5 need 37.5, which is rejected when LEAVE_COUNT is 30.
            if (size * count > order.LEAVE_COUNT) {
                UIUtils.showToast(getResources().getString(R.string.order_turn_to_send_count_max));
                return false;
            }
            return true;
        } else {
            UIUtils.showToast(getResources().getString(R.string.order_turn_to_send_user_null));
            return false;
        }
    }
    
    /**
     * 好友列表
     */
    private void getFriend() {
        // Posts the cached USER_ID, or an empty string if none is cached.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("user_id", CacheUtils.getString(mContext, "USER_ID", ""));
        OkHttpClientManager.postAsyn("https://www.app-server.example/rzhtApp_common/friend/friend_list", params,
                new OkHttpClientManager.ResultCallback<FriendEntity>() {
            
            @Override
            public void onError(Request request, Exception e) {
                UIUtils.showToast(R.string.server_error);
                ProgressUtil.hide();
            }
            
            @Override
            public void onResponse(FriendEntity response) {
                ProgressUtil.hide();
                // Keeps only entries explicitly flagged "N"; an empty or other flag drops the
                // friend. Entries are appended, so friendLs is never cleared here.
                if (response.returnCode.equals("00")) {
                    
                    int size = response.friendList.size();
                    for (int i = 0; i < size; i++) {
                        if (!StringUtils.isEmpty(response.friendList.get(i).FRD_DEL_FLAG)
                                && response.friendList.get(i).FRD_DEL_FLAG.equals("N")) {
                            friendLs.add(response.friendList.get(i));
                        }
                    }
                    
                    // Binding happens after friendLs is filled, so adapter positions line up with
                    // friendLs indices.
                    initLv();
                    
                } else {
                    UIUtils.showToast(response.messageInfo);
                }
                
            }
            
        });
    }
    
    /**
     * 派单
     */
    private void sendAssignmentTask() {
        // Sends the values checkData captured; the optional loss fields are posted only when
        // filled in.
        HashMap<String, String> params = new HashMap<String, String>();
        
        // The dialog shown here is hidden in both callbacks.
        ProgressUtil.show(this, getResources().getString(R.string.load_dialog));
        
        params.put("ORDER_ID", order.ORDER_ID);
        params.put("PRODUCT_COUNT", goods_count);
        
        try {
            // Drops the trailing comma added in checkData, so "7,9," becomes "7,9".
            params.put("IDSEQSTR", IDSEQSTR.toString().substring(0, IDSEQSTR.length() - 1));
            params.put("IDSEQ2STR", IDSEQ2STR.toString().substring(0, IDSEQ2STR.length() - 1));
        } catch (Exception e) {
            UIUtils.showToast(R.string.select_user_null);
        }
        
        params.put("PRODUCT_PRICE", price_Str);
        
        if (!StringUtils.isEmpty(order_detail_loss_normal_no_punishment_tv.getText().toString().trim())) {
            params.put("OVER_CLAIMS", order_detail_loss_normal_no_punishment_tv.getText().toString().trim());
        }
        
        // NORMAL_LOSS_TYPE is posted only together with NORMAL_LOSS; an order with no type is sent
        // as "DZ".
        if (!StringUtils.isEmpty(order_detail_loss_normal_tv.getText().toString().trim())) {
            params.put("NORMAL_LOSS", order_detail_loss_normal_tv.getText().toString().trim());
            if (!StringUtils.isEmpty(order.NORMAL_LOSS_TYPE)) {
                params.put("NORMAL_LOSS_TYPE", order.NORMAL_LOSS_TYPE);
            } else {
                params.put("NORMAL_LOSS_TYPE", "DZ");
            }
        }
        
        OkHttpClientManager.postAsyn("https://www.app-server.example/AppOrder/saveTemp", params,
                new OkHttpClientManager.ResultCallback<FriendEntity>() {
                    
                    @Override
                    public void onError(Request request, Exception e) {
                        UIUtils.showToast(R.string.server_error);
                        ProgressUtil.hide();
                    }
                    
                    @Override
                    public void onResponse(FriendEntity response) {
                        ProgressUtil.hide();
                        if (response.returnCode.equals("00")) {
                            UIUtils.showToast(response.messageInfo);
                            
                            finish();
                            
                            Intent intent = new Intent(mContext, OrderTurnToSendActivity.class);
                            intent.putExtra("Order_Id", order.ORDER_ID);
                            intent.putExtra("UNIT", order.PRODUCT_PRICE_UNIT_CN);
                            // Passes the quantity left after this split: the per-friend quantity
                            // times the number of comma-separated tokens in IDSEQSTR. String.split
                            // drops the trailing empty token, so "7,9," counts as 2, and
                            // LEAVE_COUNT 30 with quantity 10 leaves 10.
                            intent.putExtra("Count", order.LEAVE_COUNT - Double.valueOf(goods_count) * IDSEQSTR.toString().split(",").length);
                            // With FLAG_ACTIVITY_SINGLE_TOP, an OrderTurnToSendActivity already on
                            // top receives this intent through onNewIntent rather than being
                            // created again.
                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                            
                        } else {
                            UIUtils.showToast(response.messageInfo);
                        }
                    }
                    
                });
    }
    
    private void initLv() {
        if (friendLs != null) {
            assignment_task_lv = (MyListView) findViewById(R.id.assignment_task_lv);
            
            // Each row shows name, plate, phone and a checkbox whose changes are written into
            // userLs.
            mHotAdapter = new CommonAdapter<FriendEntity.FriendItemEntity>(mContext, friendLs, R.layout.item_assignment_task) {
                
                @Override
                public void convert(ViewHolder helper, FriendEntity.FriendItemEntity item, final int position) {
                    helper.setText(R.id.assignment_username_tv, item.NAME);
                    // Sets the default plate line as prefix plus PLATE_NO. "GN" replaces it with
                    // province, UPPER_CAPITAL and number, "MG" with number followed by province,
                    // and other types keep the default.
                    helper.setText(R.id.order_my_transport_send_tv, getResources().getString(
                            R.string.order_transport_car_code) + item.PLATE_NO);
                    
                    // Alternates white and gray backgrounds by row parity.
                    if (position % 2 == 0) {
                        helper.setBackground(R.id.assignment_root, R.color.white);
                    } else {
                        helper.setBackground(R.id.assignment_root, R.color.gray_bg);
                    }
                    
                    helper.setServerLogoImg(R.id.dispatch_personnel_logo, item.HEAD_URL);
                    
                    if (!StringUtils.isEmpty(item.PLATE_TYPE)) {
                        if (item.PLATE_TYPE.equals("GN")) {
                            helper.setText(R.id.order_my_transport_send_tv, getResources().getString(
                                    R.string.order_transport_car_code)
                                    + item.PLATE_PROVINCE_CN + item.UPPER_CAPITAL + item.PLATE_NO);
                            
                        }else if(item.PLATE_TYPE.equals("MG")){
                            helper.setText(R.id.order_my_transport_send_tv, getResources().getString(
                                    R.string.order_transport_car_code)
                                    + item.PLATE_NO + item.PLATE_PROVINCE_CN);
                        }
                    }
                    
                    if (!StringUtils.isEmpty(item.USERNAME)) {
                        helper.setText(R.id.order_my_transport_phone_tv,
                                getStr(R.string.order_transport_phone) + item.USERNAME);
                    }
                    
                    // The listener captures the position at bind time, so userLs records
                    // selections by row position rather than by friend.
                    helper.setOnCheckedChange(R.id.message_delete_cb,
                            new CompoundButton.OnCheckedChangeListener() {
                                
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    userLs.put(position, isChecked);
                                }
                            });
                    
                }
            };
            
            assignment_task_lv.setAdapter(mHotAdapter);
        }
    }
    
}
