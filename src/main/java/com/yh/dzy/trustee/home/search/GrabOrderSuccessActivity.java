/*
 * Confirms a successful grab by showing the grabbed goods together with the quantity and price the
 * user entered. initData takes a serialized GoodsItem from the "Goods" extra and the "Count" and
 * "Price" strings from the same intent, and fills the summary views bound in initGui. Any click on
 * the back area or the submit text closes the screen.
 */
package com.yh.dzy.trustee.home.search;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yh.dzy.trustee.R;
import com.yh.dzy.trustee.base.BaseActivity;
import com.yh.dzy.trustee.entity.SearchGoodsEntity;
import com.yh.dzy.trustee.utils.UIUtils;

public class GrabOrderSuccessActivity extends BaseActivity implements View.OnClickListener {

    private TextView header_title;

    private LinearLayout head_back_ll;

    private TextView grab_success_submit;

    private TextView grab_success_start_time, grab_success_end_time, grab_success_type,
            goods_address_send_content_tv, grab_success_end_address, grab_success_count,
            grab_success_price,goods_company_name_tv;

    private SearchGoodsEntity.GoodsItem goods;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_grab_order_success;
    }

    @Override
    protected void initGui() {
        header_title = (TextView) findViewById(R.id.header_title);
        header_title.setText(UIUtils.getResources().getString(R.string.my_grad_order_title));

        head_back_ll = (LinearLayout) findViewById(R.id.head_back_ll);
        head_back_ll.setVisibility(View.VISIBLE);

        grab_success_submit = (TextView) findViewById(R.id.grab_success_submit);

        grab_success_start_time = (TextView) findViewById(R.id.grab_success_start_time);
        grab_success_end_time = (TextView) findViewById(R.id.grab_success_end_time);
        grab_success_type = (TextView) findViewById(R.id.grab_success_type);
        goods_address_send_content_tv =
                (TextView) findViewById(R.id.goods_address_send_content_tv);
        grab_success_end_address = (TextView) findViewById(R.id.grab_success_end_address);
        grab_success_count = (TextView) findViewById(R.id.grab_success_count);
        grab_success_price = (TextView) findViewById(R.id.grab_success_price);
        goods_company_name_tv = (TextView) findViewById(R.id.goods_company_name_tv);

    }

    @Override
    protected void initAction() {
        head_back_ll.setOnClickListener(this);
        grab_success_submit.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The caller must put a serialized GoodsItem under "Goods"; the fields below are read from
        // it directly.
        goods =
                (SearchGoodsEntity.GoodsItem) getIntent().getExtras().getSerializable("Goods");
        goods_company_name_tv.setText(goods.ENT_NAME);
        grab_success_start_time.setText(goods.START_TIME);
        grab_success_end_time.setText(goods.END_TIME);
        grab_success_type.setText(goods.GOODS_CN);
        goods_address_send_content_tv.setText(goods.LOAD_ADDR);
        grab_success_end_address.setText(goods.UNLOAD_ADDR);
        // Count and price come as plain strings from the intent and get the goods unit appended,
        // for example "30" with unit "ton" gives "30ton".
        grab_success_count.setText(getIntent().getStringExtra("Count") + goods.GOODS_UNIT_CN);
        grab_success_price
                .setText(getIntent().getStringExtra("Price") + getStr(R.string.yuan) + "/"+goods.GOODS_UNIT_CN);

    }

    @Override
    public void onClick(View v) {
        // Both registered views lead here, so back and submit do the same thing: close the screen.
        finish();
    }

}
