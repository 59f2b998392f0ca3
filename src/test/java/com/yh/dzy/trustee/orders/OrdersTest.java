/*
 * Exercises OrderFragment and the order screens its rows open, logged in as a fleet. Setup hosts a
 * bare OrderFragment in a FragmentActivity and expects the seven orders in ALL; tab switches the
 * state filter and checks that just the given orders remain. count, row and find rebuild rows from
 * the adapter on every call, so they see the latest data, and open clicks a button on such a fresh
 * row and starts the screen it requested. Tests add records, pictures and tasks to backend tables
 * directly before opening the screen that reads them.
 */
package com.yh.dzy.trustee.orders;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.baidu.mapapi.map.MapView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yh.dzy.trustee.AppTestBase;
import com.yh.dzy.trustee.MainActivity;
import com.yh.dzy.trustee.R;
import com.yh.dzy.trustee.order.AssignmentTaskActivity;
import com.yh.dzy.trustee.order.MapActivity;
import com.yh.dzy.trustee.order.OrderDetailActivity;
import com.yh.dzy.trustee.order.OrderEvaluateActivity;
import com.yh.dzy.trustee.order.OrderFragment;
import com.yh.dzy.trustee.order.OrderSendEvaluateActivity;
import com.yh.dzy.trustee.order.OrderTransportDetail;
import com.yh.dzy.trustee.order.OrderTurnToSendActivity;
import com.yh.dzy.trustee.order.ScreenOrderActivity;
import com.yh.dzy.trustee.order.SeePassageActivity;
import com.yh.dzy.trustee.order.TransportDetailActivity;
import com.yh.dzy.trustee.utils.ConstantsUtils;
import com.yh.dzy.trustee.view.RatingBarView;
import com.yh.dzy.trustee.view.ViewPagerActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;

/** The orders tab and the screens its rows open, as the fleet 13800000001, against the stand-in. */
public class OrdersTest extends AppTestBase {
	/**
	 * Every order the fleet sees with no state filter; setup expects all seven, and tab with
	 * rb_order_all_order and ALL restores the full list.
	 */
	private static final String[] ALL = { "DD201803010001", "DD202612040001", "DD202612050002", "DD202612060003",
			"DD202611200004", "DD202611010007", "DD20180305002" };
	private FragmentActivity host;
	private ListView list;

	@Before
	public void showTheOrderTab() {
		login("13800000001", "123456");
		host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// The fragment goes into the host's content view and the transaction runs at once, so the
		// list view exists for the lookup that follows.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new OrderFragment()).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		list = ((PullToRefreshListView) host.findViewById(R.id.main_order_lv)).getRefreshableView();
		waitForAnswers();
		assertEquals(7, count(list));
	}

	/** The rows of a list (without its pull-to-refresh headers). */
	private static int count(AdapterView<?> lv) {
		ListAdapter a = (ListAdapter) lv.getAdapter();
		// An adapter not yet set counts as zero rows, so waits on a count keep waiting; a
		// HeaderViewListAdapter is unwrapped so the pull-to-refresh header is not counted.
		return a == null ? 0 : a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter().getCount() : a.getCount();
	}

	/** A row of a list, as its adapter makes it. */
	private static View row(AdapterView<?> lv, int position) {
		ListAdapter a = (ListAdapter) lv.getAdapter();
		if (a instanceof HeaderViewListAdapter) {
			a = ((HeaderViewListAdapter) a).getWrappedAdapter();
		}
		// A null convertView makes the adapter build a new row from its current data, with the
		// list itself as parent.
		return a.getView(position, null, lv);
	}


	/**
	 * Returns a fresh row whose order-number text ends with the given number, or null; matching
	 * the end skips the label in front of the number.
	 */
	private View find(String orderNo) {
		for (int i = 0; i < count(list); i++) {
			if (text(row(list, i), R.id.main_order_number_tv).endsWith(orderNo)) {
				return row(list, i);
			}
		}
		return null;
	}

	private View row(String orderNo) {
		View r = find(orderNo);
		assertTrue("no row " + orderNo, r != null);
		return r;
	}

	/** Taps the state's radio button and, once it is answered, checks that the list holds just these orders. */
	private void tab(int id, String... orderNos) {
		host.findViewById(id).performClick();
		waitForAnswers();
		// The count must equal the number of given orders and each must be found, so with distinct
		// numbers the list holds exactly those orders.
		assertTrue(count(list) == orderNos.length && java.util.Arrays.stream(orderNos).allMatch(n -> find(n) != null));
	}

	/** Taps the button of the order's row and starts the screen it asks for. */
	private <T extends Activity> T open(String orderNo, int button, Class<T> type) {
		// performClick returns true only when a click listener ran, so a button left without one
		// fails here.
		assertTrue(row(orderNo).findViewById(button).performClick());
		return next(host, type);
	}

	@Test
	public void statesShowTheirOrdersButtonsAndFilter() {
		// Waiting-to-ship rows show the forward button and a close button, whose label differs on
		// the order the other party has already asked to close.
		tab(R.id.rb_order_daifahuo, "DD202612040001", "DD202612050002", "DD201803010001");
		View r = row("DD202612040001");
		assertEquals(View.VISIBLE, r.findViewById(R.id.main_order_forward_tv2).getVisibility());
		assertEquals(View.GONE, r.findViewById(R.id.main_order_evaluate_tv).getVisibility());
		assertEquals("关闭订单", text(r, R.id.main_order_close_tv));
		assertEquals("对方申请关闭", text(row("DD202612050002"), R.id.main_order_close_tv));
		tab(R.id.rb_order_yunshuzhong, "DD202612060003");
		assertEquals("订单状态：运输中", text(row("DD202612060003"), R.id.main_order_type_tv));
		tab(R.id.rb_order_daipingjia, "DD20180305002");
		r = row("DD20180305002");
		assertEquals("评价", text(r, R.id.main_order_evaluate_tv));
		assertEquals(View.GONE, r.findViewById(R.id.main_order_close_tv).getVisibility());

		// ScreenOrderActivity started with an ORDER_NO extra must list just that order.
		Intent in = new Intent(host, ScreenOrderActivity.class).putExtra("ORDER_NO", "DD202612040001");
		ScreenOrderActivity screen = Robolectric.buildActivity(ScreenOrderActivity.class, in).setup().get();
		ListView found = ((PullToRefreshListView) screen.findViewById(R.id.main_order_lv)).getRefreshableView();
		waitFor(() -> count(found) == 1);
		assertEquals("订单编号：DD202612040001", text(row(found, 0), R.id.main_order_number_tv));
	}

	@Test
	public void pullingUpAfterTheFirstShowLoadsThePageAfterIt() {
		// Four copies of order 5001 with new ids and numbers make eleven orders; the first show
		// stops at ten, so the pull-up must fetch the one left.
		for (int i = 0; i < 4; i++) {
			Map<String, Object> o = new LinkedHashMap<String, Object>(backend.find("orders", "ORDER_ID", "5001"));
			o.put("ORDER_ID", "600" + i);
			o.put("ORDER_NO", "DD20261207000" + i);
			backend.table("orders").add(o);
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_tab_order).performClick();
		ListView orders = ((PullToRefreshListView) main.findViewById(R.id.main_order_lv)).getRefreshableView();
		waitForAnswers();
		assertEquals(10, count(orders));
		((OrderFragment) main.getSupportFragmentManager().findFragmentByTag(ConstantsUtils.ORDER_FRAGMENT_TAG)).onPullUpToRefresh(null);
		// The pull-up is called directly on the tab's OrderFragment with a null view; once
		// answered, the eleventh order joins the list.
		waitForAnswers();
		assertEquals(11, count(orders));
	}

	@Test
	public void detailShowsTheTimeLineAndTheMapRoute() {
		tab(R.id.rb_order_daipingjia, "DD20180305002");
		OrderDetailActivity detail = open("DD20180305002", R.id.order_root, OrderDetailActivity.class);
		View v = detail.getWindow().getDecorView();
		// The wait covers three separately filled parts of the detail: the evaluate-time line, the
		// goods count and the goods type.
		waitFor(() -> text(v, R.id.order_detail_evaluate_time_l).contains("2018")
				&& text(v, R.id.order_detail_coal_number).length() > 0 && text(v, R.id.order_detail_goods_type).endsWith("钢材"));
		// The expected texts are formatted here from the order log's OP_TIME with the machine's
		// default time zone.
		long formed = Long.parseLong((String) backend.find("orderLogs", "ORDER_ID", "3002").get("OP_TIME"));
		assertEquals("订单形成：" + new SimpleDateFormat("yyyy/MM/dd").format(new Date(formed)), text(v, R.id.order_detail_formedtime_l));
		assertEquals(new SimpleDateFormat("HH:mm").format(new Date(formed)), text(v, R.id.order_detail_formedtime_s));
		assertTrue(text(v, R.id.order_detail_owner_confirmed_l).startsWith("货主确认：2018/03/0"));
		assertEquals("钢材数量：60.0吨", text(v, R.id.order_detail_coal_number));

		click(detail, R.id.order_detail_map_tv);
		MapActivity map = next(detail, MapActivity.class);
		assertArrayEquals(new double[] { 39.63, 118.18, 39.73, 116.34 },
				((MapView) map.findViewById(R.id.map_view)).getRoute(), 1e-4);

		// With the backend stopped the second detail screen gets no answer, and the map tap must
		// then start nothing, as no route was loaded.
		backend.stop();
		OrderDetailActivity offline = open("DD20180305002", R.id.order_root, OrderDetailActivity.class);
		waitForAnswers();
		click(offline, R.id.order_detail_map_tv);
		assertNull(shadowOf(offline).getNextStartedActivity());
	}

	/**
	 * Adds a transport record by user 1002 on the order; a DHZQR record keeps its amount in
	 * WC_ARRIVE_COUNT, any other type in COUNT, and PIC_IDS lists picture ids, empty for none.
	 */
	private void record(String orderId, String type, String count, String picIds) {
		Map<String, Object> rec = new LinkedHashMap<String, Object>();
		rec.put("TRAN_RECORD_ID", backend.newId("records", "TRAN_RECORD_ID"));
		rec.put("ORDER_ID", orderId);
		rec.put("P_ORDER_ID", orderId);
		rec.put("USER_ID", "1002");
		rec.put("TRAN_TYPE", type);
		rec.put(type.equals("DHZQR") ? "WC_ARRIVE_COUNT" : "COUNT", count);
		rec.put("PIC_IDS", picIds);
		backend.table("records").add(rec);
	}

	@Test
	public void transportRecordsWithPhotosAndThePassPage() throws Exception {
		// One shipped and one arrived record give the driver's row 30.0 sent and 29.5 arrived.
		record("5003", "FH", "30", "");
		record("5003", "DH", "29.5", "");
		tab(R.id.rb_order_yunshuzhong, "DD202612060003");
		OrderTransportDetail transport = open("DD202612060003", R.id.main_order_transport_manager_tv, OrderTransportDetail.class);
		AdapterView<?> drivers = (AdapterView<?>) transport.findViewById(R.id.order_transport_dispatch_personnel_lv);
		waitFor(() -> count(drivers) == 1);
		View r = row(drivers, 0);
		assertEquals("李强", text(r, R.id.dispatch_personnel_username_tv));
		assertEquals("已发货：30.0", text(r, R.id.order_transport_assignment_send_tv));
		assertEquals("已到货：29.5", text(r, R.id.order_transport_assignment_arrive_tv));
		assertTrue(r.findViewById(R.id.transport_detail_tv).performClick());
		assertEquals(TransportDetailActivity.class.getName(), shadowOf(transport).getNextStartedActivity().getComponent().getClassName());

		// The pass page is loaded in a WebView from the backend's searchArriving URL for the
		// order, then fetched again here to check it names the order and the driver with the
		// plate.
		click(transport, R.id.transport_see_passage_tv);
		SeePassageActivity pass = next(transport, SeePassageActivity.class);
		String url = shadowOf((WebView) pass.findViewById(R.id.see_passage_wv)).getLastLoadedUrl();
		assertEquals(backend.url() + "/AppOrder/searchArriving?ORDER_ID=5003", url);
		try (InputStream page = new URL(url).openStream()) {
			// Scanner with the \A delimiter reads the whole stream as one token.
			String html = new Scanner(page, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
			assertTrue(html, html.contains("DD202612060003") && html.contains("李强 京A12345"));
		}

		// PATH and NAME join into the picture's upload URL; id 1 is what the confirmed-arrival
		// record below refers to.
		Map<String, Object> pic = new LinkedHashMap<String, Object>();
		pic.put("PICTURES_ID", "1");
		pic.put("PATH", backend.url() + "/upload/");
		pic.put("NAME", "1-receipt.png");
		backend.table("pictures").add(pic);
		record("3002", "DHZQR", "59.9", "1");
		tab(R.id.rb_order_daipingjia, "DD20180305002");
		OrderTransportDetail done = open("DD20180305002", R.id.main_order_transport_manager_tv, OrderTransportDetail.class);
		AdapterView<?> photos = (AdapterView<?>) done.findViewById(R.id.img_gv);
		waitFor(() -> count(photos) == 1);
		assertEquals("到货总量：59.9", text(done.getWindow().getDecorView(), R.id.order_my_transport_arrive_total_tv));
		row(photos, 0).findViewById(R.id.img_root).performClick();
		// The preview is started from the application, so its intent is read from the
		// application's shadow rather than the activity's.
		Intent preview = shadowOf(done.getApplication()).getNextStartedActivity();
		assertEquals(ViewPagerActivity.class.getName(), preview.getComponent().getClassName());
		assertEquals(backend.url() + "/upload/1-receipt.png", preview.getStringArrayListExtra("imageList").get(0));
	}

	@Test
	public void assigningATaskChecksItsFieldsThenListsIt() {
		tab(R.id.rb_order_daifahuo, "DD202612040001", "DD202612050002", "DD201803010001");
		AssignmentTaskActivity a = open("DD202612040001", R.id.main_order_forward_tv2, AssignmentTaskActivity.class);
		AdapterView<?> drivers = (AdapterView<?>) a.findViewById(R.id.assignment_task_lv);
		waitFor(() -> count(drivers) > 0);
		assertEquals("100.0吨", text(a.getWindow().getDecorView(), R.id.order_goods_count_tv));
		// Submitting checks the price first, then the count, then the chosen drivers; each
		// refusal's toast names the field still missing.
		click(a, R.id.assignment_submit_tv);
		assertEquals(a.getString(R.string.order_turn_to_send_price_null), ShadowToast.getTextOfLatestToast());
		type(a, R.id.order_transport_freight_et, "65");
		click(a, R.id.assignment_submit_tv);
		assertEquals(a.getString(R.string.order_turn_to_send_goods_count), ShadowToast.getTextOfLatestToast());
		type(a, R.id.order_transport_count, "60");
		click(a, R.id.assignment_submit_tv);
		assertEquals(a.getString(R.string.order_turn_to_send_user_null), ShadowToast.getTextOfLatestToast());

		// The box is checked on a row built fresh from the adapter, so the test relies on that
		// row's listener recording the choice where the submit reads it.
		for (int i = 0; i < count(drivers); i++) {
			View r = row(drivers, i);
			if (text(r, R.id.assignment_username_tv).equals("李强")) {
				assertEquals("车牌号：京A12345", text(r, R.id.order_my_transport_send_tv));
				((CheckBox) r.findViewById(R.id.message_delete_cb)).setChecked(true);
			}
		}
		// A lone dot is no number and gets the same count toast as an empty field; 101 exceeds the
		// order's 100 and is refused as too many.
		type(a, R.id.order_transport_count, ".");
		click(a, R.id.assignment_submit_tv);
		assertEquals(a.getString(R.string.order_turn_to_send_goods_count), ShadowToast.getTextOfLatestToast());
		type(a, R.id.order_transport_count, "101");
		click(a, R.id.assignment_submit_tv);
		assertEquals(a.getString(R.string.order_turn_to_send_count_max), ShadowToast.getTextOfLatestToast());
		// 60 of 100 is accepted; the task stores driver 1002, the count and the price as the typed
		// strings.
		type(a, R.id.order_transport_count, "60");
		click(a, R.id.assignment_submit_tv);
		waitFor(a::isFinishing);
		Map<String, Object> task = backend.find("tasks", "ORDER_ID", "5001");
		assertEquals("1002", task.get("TRAN_USER_ID"));
		assertEquals("60", task.get("PRODUCT_COUNT"));
		assertEquals("65", task.get("PRODUCT_PRICE"));

		OrderTurnToSendActivity sent = next(a, OrderTurnToSendActivity.class);
		// The remainder is the order's 100 less the 60 assigned, shown as 40.0.
		assertEquals("剩余数量：40.0吨", text(sent, R.id.order_surplus_count_tv));
		ListView tasks = ((PullToRefreshListView) sent.findViewById(R.id.order_turn_to_send_lv)).getRefreshableView();
		waitFor(() -> count(tasks) == 1);
		assertEquals("李强", text(row(tasks, 0), R.id.turn_to_send_name));
		assertEquals("待确认", text(row(tasks, 0), R.id.turn_to_send_name_type));
		assertEquals("车牌号：京A12345", text(row(tasks, 0), R.id.dispatch_personnel_car_code_tv));
		// Switching to all orders and back reloads the waiting list, so the reopened assignment
		// shows the 40.0 left.
		tab(R.id.rb_order_all_order, ALL);
		tab(R.id.rb_order_daifahuo, "DD202612040001", "DD202612050002", "DD201803010001");
		AssignmentTaskActivity again = open("DD202612040001", R.id.main_order_forward_tv2, AssignmentTaskActivity.class);
		assertEquals("40.0吨", text(again.getWindow().getDecorView(), R.id.order_goods_count_tv));
		// a task for a driver with no plate yet comes first on pulling the list down, in 李强's row view
		Map<String, Object> plateless = new LinkedHashMap<String, Object>(task);
		// The copy gets a new id and a driver with an empty name, so both checked fields must come
		// out empty rather than keep what the reused view showed.
		plateless.put("TRAN_BILL_ID", backend.newId("tasks", "TRAN_BILL_ID"));
		plateless.put("TRAN_USER_ID", "1006");
		plateless.put("TRAN_USER_NAME", "");
		backend.table("tasks").add(plateless);
		sent.onPullDownToRefresh(null);
		waitForAnswers();
		// getChildAt reads the laid-out child after the header views, the reused view, unlike row,
		// which builds a fresh one.
		View first = tasks.getChildAt(tasks.getHeaderViewsCount());
		assertEquals("", text(first, R.id.turn_to_send_name));
		assertEquals("", text(first, R.id.dispatch_personnel_car_code_tv));
	}

	@Test
	public void closingIsAskedAndAnsweredThroughTheDialog() {
		tab(R.id.rb_order_daifahuo, "DD202612040001", "DD202612050002", "DD201803010001");
		// Closing 5001 with no prior request sends one: REVOKE_APPLY_STATUS becomes DQR with the
		// fleet as requester, and the button shows the awaiting label.
		row("DD202612040001").findViewById(R.id.main_order_close_tv).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.close_yes).performClick();
		waitFor(() -> "DQR".equals(backend.find("orders", "ORDER_ID", "5001").get("REVOKE_APPLY_STATUS")));
		assertEquals("1001", backend.find("orders", "ORDER_ID", "5001").get("REVOKE_APPLY_USER_ID"));
		waitFor(() -> "关闭申请待确认".equals(text(row("DD202612040001"), R.id.main_order_close_tv)));

		// On 5002 the other party has already asked, so confirming closes the order: ORDER_STATUS
		// becomes JYGB, the request becomes TY and the close button disappears.
		row("DD202612050002").findViewById(R.id.main_order_close_tv).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.close_yes).performClick();
		waitFor(() -> "JYGB".equals(backend.find("orders", "ORDER_ID", "5002").get("ORDER_STATUS")));
		assertEquals("TY", backend.find("orders", "ORDER_ID", "5002").get("REVOKE_APPLY_STATUS"));
		waitFor(() -> View.GONE == row("DD202612050002").findViewById(R.id.main_order_close_tv).getVisibility());
	}

	@Test
	public void transportCompletesOnlyWhenAllAssignedHasArrived() {
		tab(R.id.rb_order_yunshuzhong, "DD202612060003");
		// No arrival has been recorded for 5003 here, so completing is refused with the
		// submit-error toast.
		row("DD202612060003").findViewById(R.id.main_order_complete_transport_tv).performClick();
		assertEquals(host.getString(R.string.order_submit_error), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sentEvaluationNeedsStarsAndThenStandsInTheList() {
		tab(R.id.rb_order_daipingjia, "DD20180305002");
		OrderSendEvaluateActivity send = open("DD20180305002", R.id.main_order_evaluate_tv, OrderSendEvaluateActivity.class);
		// Submitting without stars is refused and the screen stays open.
		click(send, R.id.order_send_eavluate_submit);
		assertEquals(send.getString(R.string.order_evaluate_star_null), ShadowToast.getTextOfLatestToast());
		assertFalse(send.isFinishing());

		// The fourth star, index 3, is saved as STAR_LEVEL 8, twice its position counted from one.
		assertTrue(((RatingBarView) send.findViewById(R.id.starView)).getChildAt(3).performClick());
		type(send, R.id.order_send_evaluate_content_et, "运费结算快");
		click(send, R.id.order_send_eavluate_submit);
		waitFor(send::isFinishing);
		Map<String, Object> e = backend.find("evaluations", "EVA_CONTENT", "运费结算快");
		assertEquals("8", e.get("STAR_LEVEL"));
		assertEquals("1001", e.get("CREATOR"));
		assertEquals("1003", e.get("EVALUATED_USER_ID"));

		// Switching tabs reloads the list, after which the evaluate button opens
		// OrderEvaluateActivity instead of the send screen.
		tab(R.id.rb_order_all_order, ALL);
		tab(R.id.rb_order_daipingjia, "DD20180305002");
		assertEquals("查看评价", text(row("DD20180305002"), R.id.main_order_evaluate_tv));
		OrderEvaluateActivity evaluations = open("DD20180305002", R.id.main_order_evaluate_tv, OrderEvaluateActivity.class);
		AdapterView<?> lv = (AdapterView<?>) evaluations.findViewById(R.id.evaluate_lv);
		// The order's evaluations list the received one first and the one just sent second.
		waitFor(() -> count(lv) == 2);
		assertEquals("收到的评价", text(row(lv, 0), R.id.evaluate_title));
		assertEquals("货物完好，司机态度不错", text(row(lv, 0), R.id.order_evaluate_content));
		assertEquals("我的评价", text(row(lv, 1), R.id.evaluate_title));
		assertEquals("运费结算快", text(row(lv, 1), R.id.order_evaluate_content));
	}
}
