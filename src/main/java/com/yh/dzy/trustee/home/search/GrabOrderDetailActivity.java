/*
 * Shows the full details of one freight resource fetched from the server and, for live search
 * results, lets a logged-in, authenticated user go on to grab it. initGui reads the TYPE and
 * PROD_ID extras and binds the views, initAction wires the clicks, and initData uses TYPE to show
 * or hide the grab button before getData posts the id to one of two endpoints. The async callback
 * stores the parsed item in good, and paddingData appends its values to the label text already in
 * the layout. The grab button hands good.PROD_ID to GrabOrderActivity, so it only works once good
 * has been set.
 */
package com.yh.dzy.trustee.home.search;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.yh.dzy.trustee.R;
import com.yh.dzy.trustee.base.BaseActivity;
import com.yh.dzy.trustee.entity.SearchGoodsEntity;
import com.yh.dzy.trustee.http.OkHttpClientManager;
import com.yh.dzy.trustee.utils.ImageUtils;
import com.yh.dzy.trustee.utils.StringUtils;
import com.yh.dzy.trustee.utils.UIUtils;

import java.util.HashMap;

public class GrabOrderDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Mode taken from the intent: "Search" or "Grab". It picks both the request endpoint and
     * request key in getData and whether the grab button is visible in initData, so initGui must
     * have read it before initData runs.
     */
    private String TYPE;

    /**
     * Endpoint chosen by getData from TYPE just before the request is posted.
     */
    private String URL;

    private LinearLayout head_back_ll;
    private TextView head_title;

    /**
     * Each view starts with a label from the layout, and paddingData appends the loaded value to
     * that label rather than replacing it.
     */
    private TextView order_detail_source_information_number, order_detail_goods_type, order_detail_goods_number,
            order_detail_messager, order_detail_phonenumber, order_detail_loadingspot, order_detail_notes_loading,
            order_detail_unloadingspot, order_detail_notes_unloading, order_detail_order_state_shipment_date_start,
            order_detail_order_state_shipment_date_over, order_detail_tran_fee, order_detail_day_min_send,
            order_detail_day_penalize, order_detail_load_pee, order_detail_unloading_cost,
            order_detail_pholoss_normalnenumber, order_detail_loss_normal_no_punishment,
            order_detail_jurisdiction, order_detail_supplement;

    /**
     * Radio pairs used only for display: paddingData checks the one matching the server flag and
     * hides the other.
     */
    private RadioButton yes_bargaining_rb, no_bargaining_rb,yes_invoice,no_invoice;

    private Button grab_order_submit;

    private LinearLayout order_detail_enclosure_detail_root;
    private ImageView order_detail_iv;
    /**
     * Id from the intent, sent as GRAB_SINGLE_ID in "Grab" mode and as PROD_ID in "Search" mode.
     */
    private String PROD_ID;

    /**
     * Null until a successful response arrives; onClick relies on this to block grabbing before
     * the data has loaded.
     */
    private SearchGoodsEntity.GoodsItem good;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_grab_order_detail;
    }

    @Override
    protected void initGui() {
        TYPE = getIntent().getStringExtra("TYPE");
        PROD_ID = getIntent().getStringExtra("PROD_ID");
        head_title = (TextView) findViewById(R.id.header_title);
        head_title.setText(R.string.order_detail_title);

        head_back_ll = (LinearLayout) findViewById(R.id.head_back_ll);
        head_back_ll.setVisibility(View.VISIBLE);

        order_detail_source_information_number =
                (TextView) findViewById(R.id.order_detail_source_information_number);
        order_detail_goods_type = (TextView) findViewById(R.id.order_detail_goods_type);
        order_detail_goods_number = (TextView) findViewById(R.id.order_detail_goods_number);
        order_detail_messager = (TextView) findViewById(R.id.order_detail_messager);
        order_detail_phonenumber = (TextView) findViewById(R.id.order_detail_phonenumber);
        order_detail_loadingspot = (TextView) findViewById(R.id.order_detail_loadingspot);
        order_detail_notes_loading = (TextView) findViewById(R.id.order_detail_notes_loading);
        order_detail_unloadingspot = (TextView) findViewById(R.id.order_detail_unloadingspot);
        order_detail_notes_unloading = (TextView) findViewById(R.id.order_detail_notes_unloading);
        order_detail_order_state_shipment_date_start =
                (TextView) findViewById(R.id.order_detail_order_state_shipment_date_start);
        order_detail_order_state_shipment_date_over =
                (TextView) findViewById(R.id.order_detail_order_state_shipment_date_over);
        order_detail_tran_fee = (TextView) findViewById(R.id.order_detail_tran_fee);

        order_detail_day_min_send = (TextView) findViewById(R.id.order_detail_day_min_send);

        order_detail_day_penalize = (TextView) findViewById(R.id.order_detail_day_penalize);

        order_detail_load_pee = (TextView) findViewById(R.id.order_detail_load_pee);
        order_detail_unloading_cost = (TextView) findViewById(R.id.order_detail_unloading_cost);
        order_detail_pholoss_normalnenumber =
                (TextView) findViewById(R.id.order_detail_pholoss_normalnenumber);
        order_detail_loss_normal_no_punishment =
                (TextView) findViewById(R.id.order_detail_loss_normal_no_punishment);
        yes_bargaining_rb = (RadioButton) findViewById(R.id.yes_bargaining_rb);
        no_bargaining_rb = (RadioButton) findViewById(R.id.no_bargaining_rb);
        yes_invoice = (RadioButton) findViewById(R.id.yes_invoice);
        no_invoice = (RadioButton) findViewById(R.id.no_invoice);

        order_detail_supplement = (TextView) findViewById(R.id.order_detail_supplement);
        order_detail_jurisdiction = (TextView) findViewById(R.id.order_detail_jurisdiction);

        grab_order_submit = (Button) findViewById(R.id.grab_order_submit);

        order_detail_enclosure_detail_root =
                (LinearLayout) findViewById(R.id.order_detail_enclosure_detail_root);
        order_detail_iv = (ImageView) findViewById(R.id.order_detail_iv);

    }

    @Override
    protected void initAction() {
        head_back_ll.setOnClickListener(this);
        grab_order_submit.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Only live search results can be grabbed; in any other mode the button is INVISIBLE, so
        // it still takes up its space in the layout.
        if (TYPE.equals("Search")) {
            grab_order_submit.setVisibility(View.VISIBLE);
        } else {
            grab_order_submit.setVisibility(View.INVISIBLE);
        }
        getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_back_ll:
                finish();
                break;
            case R.id.grab_order_submit:
                // A user who is not logged in or not authenticated gets no reaction at all; only
                // after both checks pass is the loaded item required.
                if (application.isLogin() && application.isAuthentication()) {
                    if (good == null) {
                        UIUtils.showToast("请先等待获取订单数据");
                        return;
                    }
                    Intent intent = new Intent(mContext, GrabOrderActivity.class);
                    // Uses the id from the loaded item, not the PROD_ID extra, which in "Grab"
                    // mode holds a grab-single id instead.
                    intent.putExtra("PROD_ID", good.PROD_ID);
                    startActivity(intent);
                }
                break;
        }

    }

    private void getData() {
        HashMap<String, String> params = new HashMap<String, String>();
        // "Grab" loads an archived grab order, "Search" a live resource
        if (TYPE.equals("Grab")) {
            params.put("GRAB_SINGLE_ID", PROD_ID);
            URL = "https://www.app-host.example/AppRPublish/findResPublish_arc";
        } else if (TYPE.equals("Search")) {
            params.put("PROD_ID", PROD_ID);
            URL = "https://www.app-host.example/AppRPublish/findResPublish_real";
        }
        // The request is asynchronous, so good stays null and the labels keep their bare text
        // until onResponse runs.
        OkHttpClientManager.postAsyn(URL, params,
                new OkHttpClientManager.ResultCallback<SearchGoodsEntity>() {

                    @Override
                    public void onError(Request request, Exception e) {
                        UIUtils.showToast(R.string.server_error);
                    }

                    @Override
                    public void onResponse(SearchGoodsEntity response) {
                        // "00" counts as success. Any other code shows the server's messageInfo
                        // and leaves the screen open with its bare labels.
                        if (response.returnCode.equals("00")) {
                            good = response.obj;
                            // A success response with no object means the resource no longer
                            // exists, so the screen closes rather than showing empty fields.
                            if (good == null) {
                                UIUtils.showToast("找不到该资源");
                                finish();
                            } else
                                paddingData();
                        } else {
                            UIUtils.showToast(response.messageInfo);
                        }
                    }
                });

    }

    /**
     * Must run only once per screen, because every field is built as current text plus value; a
     * second call would append each value again.
     */
    private void paddingData() {
        // For example, a layout label "Code: " with GOODS_CODE "A1" becomes "Code: A1".
        order_detail_source_information_number
                .setText(order_detail_source_information_number.getText() + good.GOODS_CODE);
        order_detail_goods_type.setText(order_detail_goods_type.getText() + good.GOODS_CN);
        order_detail_goods_number.setText("" + order_detail_goods_number.getText() + good.GOODS_COUNT
                + good.GOODS_UNIT_CN);
        // The server may send the literal text "null" for a missing name or phone, so that string
        // is filtered as well as empty values.
        if (!StringUtils.isEmpty(good.NAME) && !good.NAME.equals("null")) {
            order_detail_messager.setText(order_detail_messager.getText() + good.NAME);
        }
        if (!StringUtils.isEmpty(good.PHONE) && !good.PHONE.equals("null")) {
            order_detail_phonenumber.setText(order_detail_phonenumber.getText() + good.PHONE);
        }

        order_detail_loadingspot.setText(order_detail_loadingspot.getText() + good.LOAD_ADDR);
        if (!StringUtils.isEmpty(good.LOAD_REMARK)) {
            order_detail_notes_loading
                    .setText(order_detail_notes_loading.getText() + good.LOAD_REMARK);
        }
        order_detail_unloadingspot
                .setText(order_detail_unloadingspot.getText() + good.UNLOAD_ADDR);
        if (!StringUtils.isEmpty(good.UNLOAD_REMARK)) {
            order_detail_notes_unloading
                    .setText(order_detail_notes_unloading.getText() + good.UNLOAD_REMARK);
        }
        order_detail_order_state_shipment_date_start.setText(
                order_detail_order_state_shipment_date_start.getText() + good.START_TIME);
        order_detail_order_state_shipment_date_over.setText(
                order_detail_order_state_shipment_date_over.getText() + good.END_TIME);
        // Freight is shown per goods unit: TRAN_FEE 120 with unit "ton" gives the label + "120" +
        // the yuan text + "/ton".
        order_detail_tran_fee.setText("" + order_detail_tran_fee.getText() + good.TRAN_FEE + getStr(R.string.yuan) + "/" + good.GOODS_UNIT_CN);
        // A zero for this or any of the later fees or penalties hides the whole row instead of
        // showing a zero amount.
        if (good.DAY_MIN_SEND == 0) {
            order_detail_day_min_send.setVisibility(View.GONE);
        } else
            order_detail_day_min_send.setText("" + order_detail_day_min_send.getText() + good.DAY_MIN_SEND
                    + good.GOODS_UNIT_CN);
        if (good.DAY_PENALIZE == 0) {
            order_detail_day_penalize.setVisibility(View.GONE);
        } else
            order_detail_day_penalize.setText("" + order_detail_day_penalize.getText() + good.DAY_PENALIZE
                    + getStr(R.string.yuan) + "/" + good.GOODS_UNIT_CN);
        if (good.LOAD_FEE == 0) {
            order_detail_load_pee.setVisibility(View.GONE);
        } else
            order_detail_load_pee.setText("" + order_detail_load_pee.getText() + good.LOAD_FEE
                    + getStr(R.string.yuan) + "/" + good.GOODS_UNIT_CN);

        if (good.UNLOAD_FEE == 0) {
            order_detail_unloading_cost.setVisibility(View.GONE);
        } else
            order_detail_unloading_cost.setText("" + order_detail_unloading_cost.getText() + good.UNLOAD_FEE
                    + getStr(R.string.yuan) + "/" + good.GOODS_UNIT_CN);
        // "DZ" shows the allowance as an amount of goods per car, and "BL" as the value followed
        // by the unit string. An empty or other type leaves the label unchanged.
        if (!StringUtils.isEmpty(good.NORMAL_LOSS_TYPE)) {
            if (good.NORMAL_LOSS_TYPE.equals("DZ")) {

                order_detail_pholoss_normalnenumber.setText(
                        "" + order_detail_pholoss_normalnenumber.getText() + good.NORMAL_LOSS
                                + good.GOODS_UNIT_CN + "/" + getStr(R.string.car));
            } else if (good.NORMAL_LOSS_TYPE.equals("BL")) {
                order_detail_pholoss_normalnenumber.setText(
                        "" + order_detail_pholoss_normalnenumber.getText() + good.NORMAL_LOSS + getStr(R.string.unit));
            }
        }
        if (good.OVER_CLAIMS == 0) {
            order_detail_loss_normal_no_punishment.setVisibility(View.GONE);
        } else
            order_detail_loss_normal_no_punishment.setText("" + order_detail_loss_normal_no_punishment.getText()
                    + good.OVER_CLAIMS + getStr(R.string.yuan) + "/" + good.GOODS_UNIT_CN);

        // The four known scopes each add their own wording after the jurisdiction label; any other
        // value leaves the layout's text as it is.
        if (good.SHOW_SCOPE.equals("CARRIER")) {
            order_detail_jurisdiction.setText(getStr(R.string.order_detail_jurisdiction) + getStr(R.string.order_jurisdiction3));
        } else if (good.SHOW_SCOPE.equals("DRIVER")) {
            order_detail_jurisdiction.setText(getStr(R.string.order_detail_jurisdiction) + getStr(R.string.order_jurisdiction4));
        } else if (good.SHOW_SCOPE.equals("ALL")) {
            order_detail_jurisdiction.setText(getStr(R.string.order_detail_jurisdiction) + getStr(R.string.order_jurisdiction));
        } else if (good.SHOW_SCOPE.equals("ATTENTION")) {
            order_detail_jurisdiction.setText(getStr(R.string.order_detail_jurisdiction) + getStr(R.string.order_jurisdiction2));
        }

        // Only an explicit "N" means no bargaining; any other value, including null, shows the
        // "yes" option.
        if ("N".equals(good.IS_BARGAIN)) {
            no_bargaining_rb.setChecked(true);
            yes_bargaining_rb.setVisibility(View.GONE);
        } else {
            yes_bargaining_rb.setChecked(true);
            no_bargaining_rb.setVisibility(View.GONE);
        }
        // Same rule for invoices: only "N" shows "no invoice".
        if ("N".equals(good.IS_BILL)) {
            no_invoice.setChecked(true);
            yes_invoice.setVisibility(View.GONE);
        } else {
            yes_invoice.setChecked(true);
            no_invoice.setVisibility(View.GONE);
        }
        order_detail_supplement.setText(good.REMARK);

        // Only the first picture is shown, loaded from PATH + NAME. With no pictures the whole
        // attachment section is removed.
        if (good.PICS != null && good.PICS.size() != 0) {
            ImageUtils.loadImage(good.PICS.get(0).PATH + good.PICS.get(0).NAME, order_detail_iv);
            order_detail_enclosure_detail_root.setVisibility(View.VISIBLE);
        }
        else
            order_detail_enclosure_detail_root.setVisibility(View.GONE);
    }
}
