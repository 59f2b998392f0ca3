/*
 * Collects a start date, end date and a text entry and returns them to the screen that opened it,
 * under the keys S_DATE, E_DATE and KEYWORDS. initGui binds the views before initAction registers
 * this activity as their click listener. One TimePickerView is built on the first date tap and
 * shared by both date fields, and its listener is replaced on every tap so the chosen date fills
 * the field that was tapped. Submit reuses the launching Intent as the result, sets code 1 and
 * finishes.
 */
package com.yh.dzy.trustee.me.statistics;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yh.dzy.trustee.R;
import com.yh.dzy.trustee.base.BaseActivity;
import com.yh.dzy.trustee.utils.timeutil.TimePickerView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 团队统计筛选页面
 */
public class TeamScreenActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout head_back_ll;
    private TextView header_title;
    private TextView team_start_time_tv;
    private TextView team_end_time_tv;
    private EditText statistics_order_code_et;
    private TextView submit_tv;

    /**
     * Null until a date field is first tapped. It is then reused for both fields.
     */
    private TimePickerView pvTime;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_team_screen;
    }

    @Override
    protected void initGui() {
        head_back_ll = (LinearLayout) findViewById(R.id.head_back_ll);
        head_back_ll.setVisibility(View.VISIBLE);
        header_title = (TextView) findViewById(R.id.header_title);
        header_title.setText(R.string.statistics_screen);
        team_start_time_tv = (TextView) findViewById(R.id.team_start_time_tv);
        team_end_time_tv = (TextView) findViewById(R.id.team_end_time_tv);
        statistics_order_code_et = (EditText) findViewById(R.id.statistics_order_code_et);
        submit_tv = (TextView) findViewById(R.id.submit_tv);
    }

    @Override
    protected void initAction() {
        head_back_ll.setOnClickListener(this);
        team_start_time_tv.setOnClickListener(this);
        team_end_time_tv.setOnClickListener(this);
        submit_tv.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_back_ll:
                finish();
                break;
            case R.id.team_start_time_tv:
                // The listener is installed in both branches because the end field may have
                // replaced it on an earlier tap.
                if (pvTime == null) {
                    initTime();
                    pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date) {
                            team_start_time_tv.setText(getTime(date));
                        }
                    });
                    pvTime.show();
                } else {
                    pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date) {
                            team_start_time_tv.setText(getTime(date));
                        }
                    });
                    pvTime.show();
                }
                break;
            case R.id.team_end_time_tv:
                // Same as the start case, but the date goes to the end field.
                if (pvTime == null) {
                    initTime();
                    pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date) {
                            team_end_time_tv.setText(getTime(date));
                        }
                    });
                    pvTime.show();
                } else {
                    pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date) {
                            team_end_time_tv.setText(getTime(date));
                        }
                    });
                    pvTime.show();
                }
                break;
            case R.id.submit_tv:
                // The launching Intent carries the result, and extras with these names overwrite
                // any it already held. Blank fields are sent as empty strings, not left out.
                Intent intent = getIntent();
                intent.putExtra("S_DATE",team_start_time_tv.getText().toString().trim());
                intent.putExtra("E_DATE",team_end_time_tv.getText().toString().trim());
                // The order-code EditText is returned under the key KEYWORDS, not ORDER_NO.
                intent.putExtra("KEYWORDS",statistics_order_code_et.getText().toString().trim());
                setResult(1,intent);
                finish();
                break;
        }
    }

    /**
     * The picker is limited to year, month and day, opens at the current date, does not wrap and
     * can be cancelled.
     */
    private void initTime() {
        pvTime = new TimePickerView(mContext, TimePickerView.Type.YEAR_MONTH_DAY);
        pvTime.setTime(new Date());
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);
    }

    /**
     * Produces a year-month-day string with dashes, for example a four-digit year followed by a
     * zero-padded month and day. It builds a new formatter on each call.
     */
    public static String getTime(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }
}
