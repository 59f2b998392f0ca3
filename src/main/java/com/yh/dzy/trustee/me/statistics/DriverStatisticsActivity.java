/*
 * Shows the signed-in user's statistics as summary totals from one POST and a list of order rows
 * from another, both keyed by the user id. The header's right button opens DriverScreenActivity
 * for a result. Its order number and date range are kept in fields, and getData is re-run so that
 * only non-empty filters are sent. An arrow icon toggles the visibility of a panel. Each request
 * shows a progress dialog and hides it in both the error and response callbacks.
 */
package com.yh.dzy.trustee.me.statistics;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.yh.dzy.trustee.R;
import com.yh.dzy.trustee.adapter.CommonAdapter;
import com.yh.dzy.trustee.adapter.ViewHolder;
import com.yh.dzy.trustee.base.BaseActivity;
import com.yh.dzy.trustee.entity.TeamScreenEntity;
import com.yh.dzy.trustee.entity.TeamStatisticsTopDataEntity;
import com.yh.dzy.trustee.http.OkHttpClientManager;
import com.yh.dzy.trustee.utils.ProgressUtil;
import com.yh.dzy.trustee.utils.StringUtils;
import com.yh.dzy.trustee.utils.UIUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 个人统计
 */
public class DriverStatisticsActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout head_back_ll;
    private LinearLayout driver_statistics_ll;
    private ImageView driver_statistics_iv;
    private ListView driver_statistics_lv;
    private TextView header_title;
    private TextView head_right;
    private TextView frequency_count_tv;
    private TextView total_count_tv;
    private TextView earn_tv;
    /**
     * Tracks the toggle. The first tap sets it to true, which shows the panel.
     */
    private boolean status = false;


    /**
     * Filters returned by DriverScreenActivity. They stay null until the first result arrives and
     * persist across later reloads until the next result replaces them.
     */
    private String ORDER_NO;
    private String WC_S_DATE;
    private String WC_E_DATE;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_driver_statistics;
    }

    @Override
    protected void initGui() {
        head_back_ll = (LinearLayout) findViewById(R.id.head_back_ll);
        head_back_ll.setVisibility(View.VISIBLE);
        header_title = (TextView) findViewById(R.id.header_title);
        header_title.setText(R.string.statistics_title);
        head_right = (TextView) findViewById(R.id.head_right);
        head_right.setText(R.string.statistics_screen);
        head_right.setVisibility(View.VISIBLE);
        driver_statistics_lv = (ListView) findViewById(R.id.driver_statistics_lv);
        driver_statistics_iv = (ImageView) findViewById(R.id.driver_statistics_iv);
        driver_statistics_ll = (LinearLayout) findViewById(R.id.driver_statistics_ll);
        // Both requests start here and run asynchronously. Their callbacks fill the three summary
        // TextViews and the list adapter.
        getData();
        getTopData();
        frequency_count_tv = (TextView) findViewById(R.id.frequency_count_tv);
        total_count_tv = (TextView) findViewById(R.id.total_count_tv);
        earn_tv = (TextView) findViewById(R.id.earn_tv);
    }

    @Override
    protected void initAction() {
        head_back_ll.setOnClickListener(this);
        head_right.setOnClickListener(this);
        driver_statistics_iv.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    /**
     * Builds a fresh adapter for every list that arrives, so each filtered reload replaces the
     * whole list rather than appending to it.
     */
    private void initLv(List<TeamScreenEntity.TeamScreen> ls) {
        CommonAdapter<TeamScreenEntity.TeamScreen> mAdapter;
        mAdapter = new CommonAdapter<TeamScreenEntity.TeamScreen>(mContext, ls, R.layout.item_driver_statistics) {
            @Override
            public void convert(ViewHolder helper, TeamScreenEntity.TeamScreen item, int position) {
                // The first character of the order number picks the label. For example, "D123"
                // shows the statistics_source2 text followed by "D123", and any other leading
                // character uses statistics_source3.
                if (item.ORDER_NO.substring(0,1).equals("D")){
                    helper.setText(R.id.source_tv, getStr(R.string.statistics_source2) + item.ORDER_NO);
                } else {
                    helper.setText(R.id.source_tv, getStr(R.string.statistics_source3) + item.ORDER_NO);
                }
                helper.setText(R.id.complete_time_tv, getStr(R.string.statistics_complete_time) + item.DHDATE);
                // The remaining cells show the entity's string fields exactly as they were
                // received.
                helper.setText(R.id.send_tv, item.FH);
                helper.setText(R.id.arrival_tv, item.DH);
                helper.setText(R.id.freight_tv, item.PJ);
                helper.setText(R.id.loss_t_tv, item.KD);
                helper.setText(R.id.exceed_t_tv, item.CK);
                helper.setText(R.id.fee_tv, item.YFYF);
            }
        };
        driver_statistics_lv.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_back_ll:
                finish();
                break;
            case R.id.head_right:
                Intent intent = new Intent(this, DriverScreenActivity.class);
                // The request code is 0, and onActivityResult does not check it.
                startActivityForResult(intent, 0);
                break;
            case R.id.driver_statistics_iv:
                // Flipping the flag alternates between showing the panel with the up arrow and
                // hiding it with the down arrow. GONE also removes the panel's space from the
                // layout.
                status = !status;
                if (status) {
                    driver_statistics_ll.setVisibility(View.VISIBLE);
                    driver_statistics_iv.setImageDrawable(getResources().getDrawable(R.drawable.up));
                } else {
                    driver_statistics_ll.setVisibility(View.GONE);
                    driver_statistics_iv.setImageDrawable(getResources().getDrawable(R.drawable.down));
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Only non-null data triggers a reload. Leaving the filter screen with its back button
        // calls finish without setResult, so data is null here and the list keeps its current
        // filters.
        if (data != null) {
            ORDER_NO = data.getStringExtra("ORDER_NO");
            WC_S_DATE = data.getStringExtra("WC_S_DATE");
            WC_E_DATE = data.getStringExtra("WC_E_DATE");
            // Only the detail list is re-requested, so the summary totals stay unfiltered.
            getData();
        }
    }


    /**
     * Posts only the user id. On success it fills the vehicle count, the total and the earnings,
     * with the yuan string appended to the earnings.
     */
    private void getTopData() {
        ProgressUtil.show((Activity) mContext, getResources().getString(R.string.load_dialog));
        HashMap<String, String> params = new HashMap<>();
        params.put("TRAN_USER_ID", application.getUserInfo().USER_ID);
        OkHttpClientManager.postAsyn("https://www.coal-platform.example/AppTotal/totalSj_title", params, new OkHttpClientManager.ResultCallback<TeamStatisticsTopDataEntity>() {
            @Override
            public void onError(Request request, Exception e) {
                UIUtils.showToast(R.string.server_error);
                ProgressUtil.hide();
            }

            @Override
            public void onResponse(TeamStatisticsTopDataEntity response) {
                ProgressUtil.hide();
                // "00" is the success code. Any other code shows the server's message as a toast,
                // and the views are left unchanged.
                if (response.returnCode.equals("00")) {
                    frequency_count_tv.setText(response.obj.FHCARS);
                    earn_tv.setText(response.obj.YF + getStr(R.string.yuan));
                    total_count_tv.setText(response.obj.WCTOTALS);
                } else {
                    UIUtils.showToast(response.messageInfo);
                }
            }
        });
    }

    /**
     * Posts the user id plus each filter that is non-empty. On success the returned list replaces
     * the adapter through initLv.
     */
    private void getData() {
        ProgressUtil.show((Activity) mContext, getResources().getString(R.string.load_dialog));
        HashMap<String, String> params = new HashMap<>();
        params.put("TRAN_USER_ID", application.getUserInfo().USER_ID);
        // Each filter is added only when non-empty, so a field the user cleared on the filter
        // screen drops that constraint rather than sending a blank value.
        if (!StringUtils.isEmpty(ORDER_NO)) {
            params.put("ORDER_NO", ORDER_NO);
        }
        if (!StringUtils.isEmpty(WC_S_DATE)) {
            params.put("WC_S_DATE", WC_S_DATE);
        }
        if (!StringUtils.isEmpty(WC_E_DATE)) {
            params.put("WC_E_DATE", WC_E_DATE);
        }
        OkHttpClientManager.postAsyn("https://www.coal-platform.example/AppTotal/totalCd_detail_sj", params, new OkHttpClientManager.ResultCallback<TeamScreenEntity>() {
            @Override
            public void onError(Request request, Exception e) {
                UIUtils.showToast(R.string.server_error);
                ProgressUtil.hide();
            }

            @Override
            public void onResponse(TeamScreenEntity response) {
                ProgressUtil.hide();
                if (response.returnCode.equals("00")) {
                    initLv(response.list);
                } else {
                    UIUtils.showToast(response.messageInfo);
                }
            }
        });
    }
}
