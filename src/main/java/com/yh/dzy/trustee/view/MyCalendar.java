/*
 * A month grid built in code: a header row of weekday names and a 6×7 grid of TextView cells,
 * starting at the current month. fill lays out the month held in calendarYear and calendarMonth,
 * stores each cell's day number in its tag and notifies the date-changed listener; lastMonth and
 * nextMonth step across year boundaries and refill. A tap on a cell of that month formats the
 * year, month and tagged day as yyyy-MM-dd for the click listener.
 */
package com.yh.dzy.trustee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yh.dzy.trustee.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * 月历：一行星期，六行七列日期，从当前月开始；点某天把 yyyy-MM-dd 交给监听
 */
public class MyCalendar extends LinearLayout {
	private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
	/**
	 * Six rows fit any month: at most 6 leading blanks plus 31 days is 37 of the 42 cells.
	 */
	private final TextView[][] cells = new TextView[6][7];
	private int calendarYear, calendarMonth; // 月份 1-12
	private OnCalendarClickListener onCalendarClickListener;
	private OnCalendarDateChangedListener onCalendarDateChangedListener;

	public interface OnCalendarClickListener {
		void onCalendarClick(int row, int col, String dateFormat);
	}

	public interface OnCalendarDateChangedListener {
		void onCalendarDateChanged(int year, int month);
	}

	public MyCalendar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		int height = (int) (40 * getResources().getDisplayMetrics().density);
		LinearLayout week = new LinearLayout(context);
		for (String name : WEEK) {
			week.addView(cell(context, name, R.color.gray), new LayoutParams(0, height, 1));
		}
		addView(week);
		for (int row = 0; row < 6; row++) {
			LinearLayout line = new LinearLayout(context);
			for (int col = 0; col < 7; col++) {
				// Copies of the loop indexes for the listener, which reads the cell's tag at click
				// time and so follows later refills.
				final int r = row, c = col;
				cells[row][col] = cell(context, "", R.color.text_black);
				cells[row][col].setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (onCalendarClickListener != null) {
							// Locale.US keeps ASCII digits; year 2024, month 3 and tag 5 give
							// 2024-03-05.
							onCalendarClickListener.onCalendarClick(r, c, String.format(Locale.US, "%04d-%02d-%02d",
									calendarYear, calendarMonth, (Integer) cells[r][c].getTag()));
						}
					}
				});
				line.addView(cells[row][col], new LayoutParams(0, height, 1));
			}
			addView(line);
		}
		Calendar today = Calendar.getInstance();
		calendarYear = today.get(Calendar.YEAR);
		calendarMonth = today.get(Calendar.MONTH) + 1;
		// The date-changed listener is still null here, so this first fill notifies no one.
		fill();
	}

	private TextView cell(Context context, String text, int color) {
		TextView cell = new TextView(context);
		cell.setGravity(Gravity.CENTER);
		cell.setText(text);
		cell.setTextColor(getResources().getColor(color));
		return cell;
	}

	/** 按当前年月填日期，本月以外的格子留空且不能点 */
	private void fill() {
		Calendar first = Calendar.getInstance();
		first.clear();
		first.set(calendarYear, calendarMonth - 1, 1);
		// Columns start on Sunday, so offset counts the blank cells before day 1: a month starting
		// on Wednesday gives 4 - 1 = 3.
		int offset = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		int days = first.getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int i = 0; i < 42; i++) {
			// With offset 3, cell 0 gets day -2 and cell 3 gets day 1.
			int day = i - offset + 1;
			TextView cell = cells[i / 7][i % 7];
			boolean inMonth = day >= 1 && day <= days;
			cell.setText(inMonth ? String.valueOf(day) : "");
			cell.setTag(day);
			// Blank cells still get a tag, but made non-clickable after their click listener was
			// set, so taps on them never reach the formatting.
			cell.setClickable(inMonth);
		}
		if (onCalendarDateChangedListener != null) {
			onCalendarDateChangedListener.onCalendarDateChanged(calendarYear, calendarMonth);
		}
	}

	public void lastMonth() {
		// Pre-decrement then wrap: January 2024 steps to December 2023.
		if (--calendarMonth < 1) {
			calendarMonth = 12;
			calendarYear--;
		}
		fill();
	}

	public void nextMonth() {
		if (++calendarMonth > 12) {
			calendarMonth = 1;
			calendarYear++;
		}
		fill();
	}

	public int getCalendarYear() {
		return calendarYear;
	}

	public int getCalendarMonth() {
		return calendarMonth;
	}

	public void setOnCalendarClickListener(OnCalendarClickListener onCalendarClickListener) {
		this.onCalendarClickListener = onCalendarClickListener;
	}

	public void setOnCalendarDateChangedListener(OnCalendarDateChangedListener onCalendarDateChangedListener) {
		this.onCalendarDateChangedListener = onCalendarDateChangedListener;
	}
}
