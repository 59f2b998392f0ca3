/*
 * Shows a month calendar in an untitled dialog, with left and right arrows stepping the shown
 * month back or forward and a header reading the year, 年, the month and 月. Tapping a day hands
 * that day's date string to the caller's OnCustomDialogListener and then closes the dialog. The
 * header is set once in onCreate and is then refreshed only through the calendar's date-changed
 * callback, not by the arrow handler.
 */
package com.yh.dzy.trustee.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.yh.dzy.trustee.R;

public class CalendarDialog extends Dialog implements View.OnClickListener{
    /**
     * Found in onCreate from the layout; initCalendar and the header text both use it, so they
     * must run after findViewById.
     */
    private MyCalendar calendar;

    private ImageView left, right;

    private TextView calendar_month;

    private OnCustomDialogListener customDialogListener;
     private Context context;

    /**
     * Kept and called on every day tap without a null check, so a null listener fails on the first
     * tap.
     */
    public CalendarDialog(Context context, OnCustomDialogListener customDialogListener) {
        super(context);
        this.customDialogListener = customDialogListener;
        this.context = context;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //先初始化dialog布局
        setContentView(R.layout.view_calendar_dialog);
        //找到对应的控件
        calendar = (MyCalendar) findViewById(R.id.calendar);
        calendar_month = (TextView) findViewById(R.id.calendar_month);
        left = (ImageView) findViewById(R.id.left);
        right = (ImageView) findViewById(R.id.right);
        //日历控件初始化
        initCalendar();
        //注册监听事件
        left.setOnClickListener(this);
        right.setOnClickListener(this);
        // Writes the starting month with no zero padding, so month 5 reads 5月; later months are
        // written by onCalendarDateChanged.
        calendar_month.setText(new StringBuilder().append(calendar.getCalendarYear())
                .append("年").append(calendar.getCalendarMonth()).append("月"));

    }

    private void initCalendar(){
        calendar.setOnCalendarClickListener(new MyCalendar.OnCalendarClickListener() {
            @Override
            public void onCalendarClick(int row, int col, String dateFormat) {
                Integer.parseInt(dateFormat.substring(dateFormat.lastIndexOf("-") + 1));
                customDialogListener.back(dateFormat);
                // Runs only after back returns, so the caller handles the date while the dialog is
                // still showing.
                dismiss();
            }
        });

        //监听显示月份的变化
        calendar.setOnCalendarDateChangedListener(new MyCalendar
                .OnCalendarDateChangedListener() {
            @Override
            public void onCalendarDateChanged(int year, int month) {
                calendar_month.setText(new StringBuilder().append(year).append("年")
                        .append(month).append("月"));
            }
        });
    }

    @Override
    public void onClick(View v){
        // Only moves the calendar; the header is left to the date-changed listener set in
        // initCalendar.
        switch(v.getId()){
            case R.id.left:
                calendar.lastMonth();
                break;
            case R.id.right:
                calendar.nextMonth();
                break;
            default:
                break;
        }
    }

    public interface OnCustomDialogListener {
        public void back(String s);
    }
}
