/*
 * Builds a date picker in code and lays it over the Activity's content view: a translucent
 * full-screen FrameLayout holds a bottom-aligned white panel with a cancel/confirm bar and three
 * NumberPicker columns for year, month and day. Each picker's value is an index into its
 * NumericWheelAdapter, so every read goes through getItem and every write through indexOf. A
 * change of year or month rebuilds the day column through monthChanged, and confirm builds a Date
 * from the three columns for the listener. show adds the overlay with an enter animation; dismiss
 * removes it after the exit animation.
 */
package com.yh.dzy.trustee.utils.timeutil;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.yh.dzy.trustee.R;
import com.yh.dzy.trustee.utils.timeutil.adapter.WheelAdapter;
import com.yh.dzy.trustee.utils.timeutil.listener.OnDismissListener;
import com.yh.dzy.trustee.utils.timeutil.listener.OnItemSelectedListener;
import com.yh.dzy.trustee.utils.timeutil.utils.PickerViewAnimateUtil;

import java.util.Calendar;
import java.util.Date;

/**
 * 日期选择：从底部滑出的面板（加在页面的内容层上），年、月、日三列，点确定把日期交给监听
 */
public class TimePickerView {
	/**
	 * Inclusive bounds of the year column, giving 2100 - 1990 + 1 = 111 entries.
	 */
	private static final int START_YEAR = 1990, END_YEAR = 2100;

	public enum Type {
		YEAR_MONTH_DAY
	}

	public interface OnTimeSelectListener {
		void onTimeSelect(Date date);
	}

	private final Context context;
	private final ViewGroup decorView;
	private final FrameLayout rootView;
	private final LinearLayout contentContainer;
	private final NumberPicker yearPicker, monthPicker, dayPicker;
	private final WheelAdapter<Integer> yearAdapter = new NumericWheelAdapter(START_YEAR, END_YEAR);
	private final WheelAdapter<Integer> monthAdapter = new NumericWheelAdapter(1, 12);
	/**
	 * Not final because monthChanged replaces it with an adapter sized to the selected month; the
	 * year and month adapters never change.
	 */
	private WheelAdapter<Integer> dayAdapter = new NumericWheelAdapter(1, 31);
	private OnTimeSelectListener timeSelectListener;
	private boolean cancelable, dismissing;

	/** 年、月一变，日那一列换成该月的天数 */
	private final OnItemSelectedListener monthChanged = new OnItemSelectedListener() {
		@Override
		public void onItemSelected(int index) {
			Calendar c = Calendar.getInstance();
			c.clear();
			// clear() before set() leaves the time fields at zero; Calendar months are 0-based,
			// hence the -1.
			c.set(yearAdapter.getItem(yearPicker.getValue()), monthAdapter.getItem(monthPicker.getValue()) - 1, 1);
			// This reads the day through the old adapter, so it must run before the next line
			// replaces it; the day is kept if the new month has it, else clamped: day 31 with
			// February 2023 selected becomes 28.
			int day = Math.min(dayAdapter.getItem(dayPicker.getValue()), c.getActualMaximum(Calendar.DAY_OF_MONTH));
			dayAdapter = new NumericWheelAdapter(1, c.getActualMaximum(Calendar.DAY_OF_MONTH));
			bind(dayPicker, dayAdapter, "日", null);
			// The new adapter starts at 1, so indexOf(day) is day - 1.
			dayPicker.setValue(dayAdapter.indexOf(day));
		}
	};

	/** 退出动画放完后把面板从页面上拿掉 */
	private final OnDismissListener onDismissListener = new OnDismissListener() {
		@Override
		public void onDismiss(Object o) {
			// Runs from the delayed task posted in dismiss; clearing the flag lets a later show
			// and dismiss work again.
			decorView.removeView(rootView);
			dismissing = false;
		}
	};

	public TimePickerView(Context context, Type type) {
		this.context = context;
		// The context must be an Activity, or this cast fails; the panel is added to its
		// android.R.id.content view rather than to a separate window.
		decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
		rootView = new FrameLayout(context);
		rootView.setBackgroundColor(Color.argb(0x60, 0, 0, 0));
		rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// cancelable starts false, so backdrop taps close the panel only after
				// setCancelable(true).
				if (cancelable) {
					dismiss();
				}
			}
		});
		contentContainer = new LinearLayout(context);
		contentContainer.setOrientation(LinearLayout.VERTICAL);
		contentContainer.setBackgroundColor(context.getResources().getColor(R.color.white));
		// Clickable so taps on the panel itself are consumed here and do not reach the backdrop's
		// dismiss handler.
		contentContainer.setClickable(true);

		LinearLayout bar = new LinearLayout(context);
		bar.setBackgroundColor(context.getResources().getColor(R.color.gray_bg2));
		TextView cancel = button(R.string.widgets_no, R.color.text_black);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		TextView submit = button(R.string.widgets_yes, R.color.green);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener set, confirm only closes the panel.
				if (timeSelectListener != null) {
					Calendar c = Calendar.getInstance();
					c.clear();
					// Same 0-based month conversion as monthChanged; the result is midnight of the
					// chosen day because of clear().
					c.set(yearAdapter.getItem(yearPicker.getValue()), monthAdapter.getItem(monthPicker.getValue()) - 1,
							dayAdapter.getItem(dayPicker.getValue()));
					timeSelectListener.onTimeSelect(c.getTime());
				}
				dismiss();
			}
		});
		bar.addView(cancel);
		// A zero-width view with weight 1 takes the spare width, pushing cancel to the left edge
		// and confirm to the right.
		bar.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1));
		bar.addView(submit);
		contentContainer.addView(bar);

		LinearLayout wheels = new LinearLayout(context);
		yearPicker = new NumberPicker(context);
		monthPicker = new NumberPicker(context);
		dayPicker = new NumberPicker(context);
		bind(yearPicker, yearAdapter, "年", monthChanged);
		bind(monthPicker, monthAdapter, "月", monthChanged);
		bind(dayPicker, dayAdapter, "日", null);
		for (NumberPicker picker : new NumberPicker[]{yearPicker, monthPicker, dayPicker}) {
			// Blocking descendant focus keeps each picker's inner text field from taking focus, so
			// values change by scrolling.
			picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			// Width 0 with weight 1 gives the three columns equal widths.
			wheels.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		contentContainer.addView(wheels);
		rootView.addView(contentContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		// Starts on today's date, which also sizes the day column to the current month.
		setTime(new Date());
	}

	private TextView button(int text, int color) {
		TextView button = new TextView(context);
		// 16dp converted to pixels; the vertical padding is half of it.
		int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
		button.setPadding(padding, padding / 2, padding, padding / 2);
		button.setText(text);
		button.setTextColor(context.getResources().getColor(color));
		button.setTextSize(16);
		return button;
	}

	/** 一列的内容由 WheelAdapter 给出 */
	private static void bind(NumberPicker picker, WheelAdapter<Integer> adapter, String unit,
							 final OnItemSelectedListener listener) {
		String[] values = new String[adapter.getItemsCount()];
		for (int i = 0; i < values.length; i++) {
			// Each label is the item plus a unit suffix, for example 2024年, while the picker's own
			// value stays the 0-based index.
			values[i] = adapter.getItem(i) + unit;
		}
		// Clearing the old labels first means setMaxValue never runs with a label array shorter
		// than the new range, as when the day column grows from 28 to 31 entries.
		picker.setDisplayedValues(null);
		picker.setMinValue(0);
		picker.setMaxValue(values.length - 1);
		picker.setDisplayedValues(values);
		if (listener != null) {
			picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
				@Override
				public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
					// newVal is an index, not a year or month; monthChanged reads all pickers
					// directly.
					listener.onItemSelected(newVal);
				}
			});
		}
	}

	public void setTime(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		yearPicker.setValue(yearAdapter.indexOf(c.get(Calendar.YEAR)));
		monthPicker.setValue(monthAdapter.indexOf(c.get(Calendar.MONTH) + 1));
		// Rebuilds the day column for the new year and month before the day is set, so a day such
		// as 31 has a slot to land in.
		monthChanged.onItemSelected(monthPicker.getValue());
		dayPicker.setValue(dayAdapter.indexOf(c.get(Calendar.DAY_OF_MONTH)));
	}

	public void setCyclic(boolean cyclic) {
		// Wrapping lets each column roll from its last value back to its first.
		yearPicker.setWrapSelectorWheel(cyclic);
		monthPicker.setWrapSelectorWheel(cyclic);
		dayPicker.setWrapSelectorWheel(cyclic);
	}

	public void setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
	}

	public void setOnTimeSelectListener(OnTimeSelectListener timeSelectListener) {
		this.timeSelectListener = timeSelectListener;
	}

	public void show() {
		// A second show while the overlay is attached does nothing.
		if (rootView.getParent() != null) {
			return;
		}
		decorView.addView(rootView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		contentContainer.startAnimation(AnimationUtils.loadAnimation(context,
				PickerViewAnimateUtil.getAnimationResource(Gravity.BOTTOM, true)));
	}

	private void dismiss() {
		// Ignores repeat calls during the exit animation and calls when nothing is shown.
		if (dismissing || rootView.getParent() == null) {
			return;
		}
		dismissing = true;
		Animation out = AnimationUtils.loadAnimation(context, PickerViewAnimateUtil.getAnimationResource(Gravity.BOTTOM, false));
		contentContainer.startAnimation(out);
		// Removal waits for the animation's duration so the slide-out stays visible; the removal
		// itself runs through onDismissListener.
		rootView.postDelayed(new Runnable() {
			@Override
			public void run() {
				onDismissListener.onDismiss(TimePickerView.this);
			}
		}, out.getDuration());
	}

	/** 从 min 到 max 的整数 */
	private static class NumericWheelAdapter implements WheelAdapter<Integer> {
		private final int min, max;

		NumericWheelAdapter(int min, int max) {
			this.min = min;
			this.max = max;
		}

		@Override
		public int getItemsCount() {
			// Inclusive count: min 1 and max 12 give 12 items; indexOf is the inverse of getItem,
			// so indexOf(min + i) is i.
			return max - min + 1;
		}

		@Override
		public Integer getItem(int index) {
			return min + index;
		}

		@Override
		public int indexOf(Integer o) {
			return o - min;
		}
	}
}
