/*
 * Collects a start date, end date, keyword text and an optional direction type, then returns them
 * to the screen that opened it. The date fields share one lazily built TimePickerView whose
 * listener is reset on every tap so the result reaches the tapped field. The type is chosen from a
 * TypeDialog with two options, and its display text is mapped to a short code only at submit time.
 * Submit writes S_DATE, E_DATE, KEYWORDS and, when a type was chosen, TYPE into the launching
 * Intent, sets result code 1 and finishes.
 */
package com.yh.dzy.trustee.me.statistics;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yh.dzy.trustee.R;
import com.yh.dzy.trustee.base.BaseActivity;
import com.yh.dzy.trustee.utils.StringUtils;
import com.yh.dzy.trustee.utils.timeutil.TimePickerView;
import com.yh.dzy.trustee.view.TypeDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 团队详情筛选页面
 */
public class TeamDetailScreenActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout head_back_ll;
    private TextView header_title;
    private TextView screen_tv;
    private EditText screen_et;
    private TextView team_start_time_tv;
    private TextView team_end_time_tv;
    private TextView submit_tv;
    /**
     * Created on the first date tap and then shared by the start and end fields.
     */
    private TimePickerView pvTime;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_team_detail_screen;
    }

    @Override
    protected void initGui() {
        head_back_ll = (LinearLayout) findViewById(R.id.head_back_ll);
        head_back_ll.setVisibility(View.VISIBLE);
        header_title = (TextView) findViewById(R.id.header_title);
        header_title.setText(R.string.statistics_screen);
        team_start_time_tv = (TextView) findViewById(R.id.team_start_time_tv);
        team_end_time_tv = (TextView) findViewById(R.id.team_end_time_tv);
        screen_tv = (TextView) findViewById(R.id.screen_tv);
        screen_et = (EditText) findViewById(R.id.screen_et);
        submit_tv = (TextView) findViewById(R.id.submit_tv);
    }

    @Override
    protected void initAction() {
        head_back_ll.setOnClickListener(this);
        team_start_time_tv.setOnClickListener(this);
        team_end_time_tv.setOnClickListener(this);
        screen_tv.setOnClickListener(this);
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
            case R.id.screen_tv:
                // The option texts must match the string compared on submit. "发出" becomes FH, and
                // any other chosen text becomes DH.
                ArrayList<String> typeList = new ArrayList<>();
                typeList.add("发出");
                typeList.add("到达");
                new TypeDialog(mContext, new TypeDialog.OnCustomDialogListener() {
                    @Override
                    public void back(String type) {
                        // Only the visible text is stored; there is no separate field for the
                        // selection, so submit reads it back from screen_tv.
                        screen_tv.setText(type);
                    }
                }, typeList).show();
                break;
            case R.id.team_start_time_tv:
                // The listener is reassigned in both branches so the shared picker writes to the
                // start field even if the end field used it last.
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
                // Mirrors the start-date case, but the date is written into the end field.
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
                // The launching Intent is reused as the result, so keys set here overwrite its
                // existing extras. Empty dates and keywords are still sent as empty strings.
                Intent intent = getIntent();
                intent.putExtra("S_DATE",team_start_time_tv.getText().toString().trim());
                intent.putExtra("E_DATE",team_end_time_tv.getText().toString().trim());
                intent.putExtra("KEYWORDS",screen_et.getText().toString().trim());
                // TYPE is added only when the type text is non-empty. An exact "发出" maps to "FH",
                // and any other text maps to "DH", so adding a third option needs its own branch.
                if (!StringUtils.isEmpty(screen_tv.getText().toString().trim())) {
                    if (screen_tv.getText().toString().trim().equals("发出")) {
                        intent.putExtra("TYPE", "FH");
                    } else {
                        intent.putExtra("TYPE", "DH");
                    }
                }
                setResult(1,intent);
                finish();
                break;
        }
    }

    /**
     * The picker shows year, month and day, starts at the current date, does not cycle and can be
     * cancelled.
     */
    private void initTime() {
        pvTime = new TimePickerView(mContext, TimePickerView.Type.YEAR_MONTH_DAY);
        pvTime.setTime(new Date());
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);
    }

    /**
     * Returns the date as a dash-joined year-month-day string using the default locale and time
     * zone. A new formatter is made on each call.
     */
    public static String getTime(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }
}
