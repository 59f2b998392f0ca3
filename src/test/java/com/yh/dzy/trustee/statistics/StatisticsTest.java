/*
 * Drives the fleet and driver statistics screens under Robolectric and checks their totals, rows
 * and filters against the backend's seeded data. Each test logs in, builds a list activity and
 * waits for its rows before it reads them. filter taps the list's header button, builds the filter
 * screen from the intent the list started, lets a lambda fill it, submits it, and feeds the
 * screen's result code and intent back to the list, which then shows the filtered rows. pick works
 * the date dialog through its number wheels, which first finds by walking the view tree. record
 * writes transport rows straight into the records table before a screen loads them.
 */
package com.yh.dzy.trustee.statistics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.yh.dzy.trustee.AppTestBase;
import com.yh.dzy.trustee.R;
import com.yh.dzy.trustee.me.statistics.DriverScreenActivity;
import com.yh.dzy.trustee.me.statistics.DriverStatisticsActivity;
import com.yh.dzy.trustee.me.statistics.TeamDetailScreenActivity;
import com.yh.dzy.trustee.me.statistics.TeamScreenActivity;
import com.yh.dzy.trustee.me.statistics.TeamStatisticsActivity;
import com.yh.dzy.trustee.me.statistics.TeamStatisticsDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

public class StatisticsTest extends AppTestBase {



	/**
	 * Builds a fresh row from the adapter with no recycled view, so the row reflects the adapter's
	 * data at call time, whether or not the ListView has laid out; callers wait with rows first
	 * because a null adapter would throw here.
	 */
	private static View row(Activity activity, int listId, int position) {
		ListView lv = activity.findViewById(listId);
		return lv.getAdapter().getView(position, null, lv);
	}

	/** Waits until the list shows that many rows. */
	private static void rows(Activity activity, int listId, int count) {
		ListView lv = activity.findViewById(listId);
		// The null check keeps the condition from throwing before the adapter is set; the count
		// must match exactly, so a count of 0 waits for a list that has been emptied.
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == count);
	}

	/** The first view of that class in the tree. */
	private static <T extends View> T first(View view, Class<T> type) {
		// Depth first in pre-order: the view itself is tested before its children, and the first
		// match in tree order wins; null comes back when nothing in the tree matches.
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		// The instanceof test sits in the loop condition, so a leaf view is never cast and simply
		// ends the loop.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = first(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Opens the date picker of the field, turns its wheels to the day (0 leaves today) and confirms. */
	private static void pick(Activity activity, int fieldId, int year, int month, int day) {
		click(activity, fieldId);
		// The year wheel is the first NumberPicker in the window, and the month and day wheels are
		// taken as its siblings at indices 1 and 2, so this depends on the dialog placing the
		// three wheels in one parent in that order.
		NumberPicker yearWheel = first(activity.getWindow().getDecorView(), NumberPicker.class);
		ViewGroup wheels = (ViewGroup) yearWheel.getParent();
		if (year > 0) {
			// Wheel values are offsets, not dates: 2018-03-10 sets the wheels to 28 (2018 - 1990),
			// 2 (month 3 as a zero-based index) and 9.
			yearWheel.setValue(year - 1990);
			((NumberPicker) wheels.getChildAt(1)).setValue(month - 1);
			((NumberPicker) wheels.getChildAt(2)).setValue(day - 1);
		}
		((ViewGroup) ((ViewGroup) wheels.getParent()).getChildAt(0)).getChildAt(2).performClick();
		// Idling the main looper for one simulated second runs the work posted by the confirm tap,
		// so the field holds the chosen date before the test reads it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Starts the filter screen from the list screen, lets the test fill it, and hands its answer back. */
	private static Activity filter(Activity list, Class<? extends Activity> screenClass, java.util.function.Consumer<Activity> fill) {
		click(list, R.id.head_right);
		// getNextStartedActivity takes the intent the list started; checking its class makes a
		// wrong target fail here and not in a later step.
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(screenClass.getName(), next.getComponent().getClassName());
		Activity screen = Robolectric.buildActivity(screenClass, next).setup().get();
		fill.accept(screen);
		click(screen, R.id.submit_tv);
		// Robolectric does not return results by itself; receiveResult hands the list whatever
		// result code and intent the screen set on submit, and the list reloads from that.
		shadowOf(list).receiveResult(next, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		return screen;
	}

	@Test
	public void fleetStatisticsSumTheTripsAndFilterByOrderDate() {
		login("13800000001", "123456");
		TeamStatisticsActivity activity = Robolectric.buildActivity(TeamStatisticsActivity.class).setup().get();
		// The rows and the totals are awaited separately; once the sent-car count shows 3, the
		// other totals are read directly.
		rows(activity, R.id.team_statistics_lv, 2);
		waitFor(() -> text(activity, R.id.send_car_tv).equals("3"));
		assertEquals("2", text(activity, R.id.complete_order_tv));
		assertEquals("92.65", text(activity, R.id.total_count_tv));
		View first = row(activity, R.id.team_statistics_lv, 0);
		assertEquals("订单编号：D201803010001", text(first, R.id.order_code_tv));
		assertEquals("0.35吨", text(first, R.id.loss_t_tv));
		assertEquals("0.21吨", text(first, R.id.exceed_t_tv));
		assertEquals("4748.50元", text(first, R.id.fee_tv));

		// A start date of 2018-03-10 leaves one order, and the filter screen's own field shows the
		// picked date.
		Activity screen = filter(activity, TeamScreenActivity.class, s -> pick(s, R.id.team_start_time_tv, 2018, 3, 10));
		assertEquals("2018-03-10", text(screen, R.id.team_start_time_tv));
		rows(activity, R.id.team_statistics_lv, 1);
		assertEquals("订单编号：Z201803150002", text(row(activity, R.id.team_statistics_lv, 0), R.id.order_code_tv));
	}

	@Test
	public void fleetDetailListsTheOrdersTripsByArrivalDate() {
		login("13800000001", "123456");
		TeamStatisticsActivity list = Robolectric.buildActivity(TeamStatisticsActivity.class).setup().get();
		rows(list, R.id.team_statistics_lv, 2);
		// The detail link in the first row opens the order's trip list; its intent is then used to
		// build the detail screen.
		row(list, R.id.team_statistics_lv, 0).findViewById(R.id.team_statistics_detail_tv).performClick();
		Intent next = shadowOf(list).getNextStartedActivity();
		TeamStatisticsDetailActivity detail = Robolectric.buildActivity(TeamStatisticsDetailActivity.class, next).setup().get();
		rows(detail, R.id.team_detail_statistics_lv, 2);
		assertEquals("共2车次", text(detail, R.id.transport_count_tv));
		assertEquals("车牌号：京A12345", text(row(detail, R.id.team_detail_statistics_lv, 0), R.id.car_code_tv));

		filter(detail, TeamDetailScreenActivity.class, s -> {
			click(s, R.id.screen_tv);
			// The type list sits in the most recent dialog, so it is found there; position 1 picks
			// the second option, and the field then shows 到达.
			first(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class).performItemClick(null, 1, 1);
			assertEquals("到达", text(s, R.id.screen_tv));
			pick(s, R.id.team_start_time_tv, 2018, 3, 4);
		});
		rows(detail, R.id.team_detail_statistics_lv, 1);
		assertEquals("2018-03-06 11:00", text(row(detail, R.id.team_detail_statistics_lv, 0), R.id.end_time_tv));
	}

	@Test
	public void driverStatisticsIncludeTheTransportRecords() {
		// Both records carry today's date in the same yyyy-MM-dd form that the loading screen
		// stores in SEND_DATE.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		record("FH", "30", today);
		record("DH", "30", today);
		login("13800000002", "123456");
		DriverStatisticsActivity activity = Robolectric.buildActivity(DriverStatisticsActivity.class).setup().get();
		// With the two added records, the screen is expected to show four rows and a frequency of
		// 4.
		rows(activity, R.id.driver_statistics_lv, 4);
		waitFor(() -> text(activity, R.id.frequency_count_tv).equals("4"));
		assertEquals("货源单号：D201803010001", text(row(activity, R.id.driver_statistics_lv, 0), R.id.source_tv));
		assertEquals("转派单号：Z201803150002", text(row(activity, R.id.driver_statistics_lv, 2), R.id.source_tv));

		// Zeros skip the wheel moves, so the start date stays at today and is only confirmed; a
		// single row is then expected.
		filter(activity, DriverScreenActivity.class, s -> pick(s, R.id.driver_start_time_tv, 0, 0, 0));
		rows(activity, R.id.driver_statistics_lv, 1);
		View trip = row(activity, R.id.driver_statistics_lv, 0);
		assertEquals("货源单号：DD201803010001", text(trip, R.id.source_tv));
		assertEquals("3600.00", text(trip, R.id.fee_tv));
	}

	/**
	 * Puts a transport row straight into the backend's records table, without going through the
	 * app, for order 3001 and user 1002; the id comes from backend.newId for that table and
	 * column, and CREATE_TIME is the current epoch milliseconds as a string.
	 */
	private void record(String type, String count, String date) {
		// A LinkedHashMap keeps the columns in the order they are put.
		Map<String, Object> rec = new LinkedHashMap<String, Object>();
		rec.put("TRAN_RECORD_ID", backend.newId("records", "TRAN_RECORD_ID"));
		rec.put("ORDER_ID", "3001");
		rec.put("USER_ID", "1002");
		rec.put("TRAN_TYPE", type);
		rec.put("COUNT", count);
		rec.put("SEND_DATE", date);
		rec.put("CREATE_TIME", String.valueOf(System.currentTimeMillis()));
		backend.table("records").add(rec);
	}

	@Test
	public void filtersThatMatchNothingOrAreRefused() {
		login("13800000001", "123456");
		TeamStatisticsActivity activity = Robolectric.buildActivity(TeamStatisticsActivity.class).setup().get();
		rows(activity, R.id.team_statistics_lv, 2);
		// An order code that matches nothing must empty the list, which rows checks with a count
		// of 0.
		filter(activity, TeamScreenActivity.class, s -> type(s, R.id.statistics_order_code_et, "X9"));
		rows(activity, R.id.team_statistics_lv, 0);
		filter(activity, TeamScreenActivity.class, s -> {
			pick(s, R.id.team_start_time_tv, 2018, 3, 10);
			// An end date of 2018-03-01 before a start date of 2018-03-10 is refused with a toast.
			pick(s, R.id.team_end_time_tv, 2018, 3, 1);
		});
		waitForToast("结束日期不能早于开始日期");
	}
}
