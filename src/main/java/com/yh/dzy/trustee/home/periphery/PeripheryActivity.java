/*
 * Shows a menu of nearby-place categories plus a free-text search, and each choice opens
 * PeripheryDetailActivity with a "Type" extra naming what to look for. initGui looks up the views,
 * initAction points all their clicks at this activity, and onClick tells them apart by view id.
 * The search path also passes the trimmed query as "keyword", while the category buttons send only
 * "Type".
 */
package com.yh.dzy.trustee.home.periphery;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yh.dzy.trustee.R;
import com.yh.dzy.trustee.base.BaseActivity;
import com.yh.dzy.trustee.utils.StringUtils;
import com.yh.dzy.trustee.utils.UIUtils;

/**
 * 周边信息页面
 *
 */
public class PeripheryActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout head_back_ll;
    private TextView header_title;
    private LinearLayout periphery_serving_station_ll;// 维修站按钮
    private LinearLayout periphery_gas_station_ll;// 加油站按钮
    private LinearLayout periphery_delicious_food_ll;// 美食按钮
    private LinearLayout periphery_get_accommodation_ll;// 住宿按钮
    private EditText input_search_query;// 搜索内容
    private ImageButton button_search;// 搜索按钮


    @Override
    protected int getContentLayout() {
        return R.layout.activity_periphery;
    }

    @Override
    protected void initGui() {
        head_back_ll = (LinearLayout) findViewById(R.id.head_back_ll);
        // The back container is switched to visible here, so on this screen it shows whatever
        // visibility the layout gives it.
        head_back_ll.setVisibility(View.VISIBLE);
        header_title = (TextView) findViewById(R.id.header_title);
        header_title.setText(R.string.periphery_title);


        button_search = (ImageButton) findViewById(R.id.button_search);
        input_search_query = (EditText) findViewById(R.id.input_search_query);

        periphery_serving_station_ll = (LinearLayout) findViewById(R.id.periphery_serving_station_ll);

        periphery_gas_station_ll = (LinearLayout) findViewById(R.id.periphery_gas_station_ll);

        periphery_delicious_food_ll = (LinearLayout) findViewById(R.id.periphery_delicious_food_ll);

        periphery_get_accommodation_ll = (LinearLayout) findViewById(R.id.periphery_get_accommodation_ll);

    }

    @Override
    protected void initAction() {
        // These calls rely on initGui having assigned every view first, or setOnClickListener
        // would throw a NullPointerException. Because this activity is the single listener, a new
        // button needs both a registration here and a matching case in onClick.
        head_back_ll.setOnClickListener(this);
        periphery_serving_station_ll.setOnClickListener(this);
        periphery_gas_station_ll.setOnClickListener(this);
        periphery_delicious_food_ll.setOnClickListener(this);
        periphery_get_accommodation_ll.setOnClickListener(this);
        button_search.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_back_ll:// 回退按钮
                this.finish();
                break;
            case R.id.button_search:// 搜索
                // Trimming makes whitespace-only input count as empty, so "   " becomes "" and
                // shows the prompt instead of starting a search.
                String searchContent = input_search_query.getText().toString().trim();
                if (!StringUtils.isEmpty(searchContent)) {
                    Intent intent = new Intent(this, PeripheryDetailActivity.class);
                    // A fixed "Type" value marks a free-text search, and the query travels
                    // separately under "keyword".
                    intent.putExtra("Type", "自定义");
                    intent.putExtra("keyword", searchContent);
                    startActivity(intent);
                } else {
                    // With empty input no screen is opened and only the prompt toast appears.
                    UIUtils.showToast(R.string.my_team_condition);
                }
                break;
            case R.id.periphery_serving_station_ll:// 维修站
                // Each category case builds a fresh explicit intent whose only extra is that
                // category's label under "Type".
                Intent bXiuZhan = new Intent(this, PeripheryDetailActivity.class);
                bXiuZhan.putExtra("Type", "维修站");
                startActivity(bXiuZhan);
                break;
            case R.id.periphery_gas_station_ll:// 加油站
                Intent bJiaYouZhan = new Intent(this, PeripheryDetailActivity.class);
                bJiaYouZhan.putExtra("Type", "加油站");
                startActivity(bJiaYouZhan);
                break;
            case R.id.periphery_delicious_food_ll:// 美食
                Intent bMeiShi = new Intent(this, PeripheryDetailActivity.class);
                bMeiShi.putExtra("Type", "美食");
                startActivity(bMeiShi);
                break;
            case R.id.periphery_get_accommodation_ll:// 住宿
                Intent bZhuShu = new Intent(this, PeripheryDetailActivity.class);
                bZhuShu.putExtra("Type", "住宿");
                startActivity(bZhuShu);
                break;
        }
    }
}
