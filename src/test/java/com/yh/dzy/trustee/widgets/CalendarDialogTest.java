/*
 * Shows CalendarDialog on a bare activity, pages back to December of last year and picks the 31st.
 * It then checks the month header, the date given to the listener and that the dialog has closed.
 */
package com.yh.dzy.trustee.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yh.dzy.trustee.R;
import com.yh.dzy.trustee.view.CalendarDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class CalendarDialogTest {

	/** Paging back past January reaches December of the year before; its last day comes back as yyyy-MM-dd. */
	@Test
	public void pickingADayGivesItsDate() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The anonymous listener can only capture a final local, so it writes into this array.
		final String[] picked = new String[1];
		CalendarDialog dialog = new CalendarDialog(activity, new CalendarDialog.OnCustomDialogListener() {
			@Override
			public void back(String s) {
				picked[0] = s;
			}
		});
		dialog.show();
		Calendar today = Calendar.getInstance();
		// Calendar.MONTH counts from 0, so this clicks MONTH + 1 times. In March (2), three clicks
		// go to February, January, then December.
		for (int i = 0; i <= today.get(Calendar.MONTH); i++) {
			dialog.findViewById(R.id.left).performClick();
		}
		int year = today.get(Calendar.YEAR) - 1;
		assertEquals(year + "年12月", ((TextView) dialog.findViewById(R.id.calendar_month)).getText().toString());
		// Any November or January days shown around December stop below 31, so the first 31 found
		// is December's.
		dayCell((ViewGroup) dialog.findViewById(R.id.calendar), "31").performClick();
		assertEquals(year + "-12-31", picked[0]);
		assertFalse(dialog.isShowing());
	}

	/**
	 * Searches depth-first and returns the first leaf whose text equals day, or null if there is
	 * none. Each leaf is cast to TextView.
	 */
	private static View dayCell(ViewGroup view, String day) {
		for (int i = 0; i < view.getChildCount(); i++) {
			View child = view.getChildAt(i);
			if (child instanceof ViewGroup) {
				View found = dayCell((ViewGroup) child, day);
				if (found != null) {
					return found;
				}
			} else if (day.equals(((TextView) child).getText().toString())) {
				return child;
			}
		}
		return null;
	}
}
