package com.yh.dzy.trustee.orders;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.google.gson.Gson;
import com.yh.dzy.trustee.AppTestBase;
import com.yh.dzy.trustee.R;
import com.yh.dzy.trustee.entity.OrderEntity;
import com.yh.dzy.trustee.order.AssignmentTaskActivity;
import com.yh.dzy.trustee.order.MapActivity;
import com.yh.dzy.trustee.order.OrderDetailActivity;
import com.yh.dzy.trustee.order.OrderEvaluateActivity;
import com.yh.dzy.trustee.order.OrderSendEvaluateActivity;
import com.yh.dzy.trustee.order.OrderTurnToSendActivity;
import com.yh.dzy.trustee.order.SeePassageActivity;
import com.yh.dzy.trustee.utils.GsonUtil;
import com.yh.dzy.trustee.view.RatingBarView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Scanner;

/** The orders tab's screens, logged in as the fleet 13800000001, against the backend stand-in. */
public class OrdersTest extends AppTestBase {

	@Before
	public void loginAsFleet() {
		login("13800000001", "123456");
	}

	/** The order as the list hands it on (the stand-in's record, parsed as the app parses it). */
	private OrderEntity.OrderItem order(String id) {
		String json = new Gson().toJson(backend.find("orders", "ORDER_ID", id));
		return GsonUtil.gson.fromJson(json, OrderEntity.OrderItem.class);
	}

	private <T extends Activity> T start(Class<T> type, String orderId) {
		Intent in = new Intent().putExtra("Order", order(orderId)).putExtra("PROD_ID", order(orderId).GRAB_SINGLE_ID);
		return Robolectric.buildActivity(type, in.setClass(org.robolectric.RuntimeEnvironment.getApplication(), type)).setup().get();
	}

	/** Row views of a list, as its adapter makes them. */
	static View row(AdapterView<?> list, int position) {
		ListAdapter a = (ListAdapter) list.getAdapter();
		if (a instanceof HeaderViewListAdapter) {
			a = ((HeaderViewListAdapter) a).getWrappedAdapter();
		}
		return a.getView(position, null, list);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void detailShowsTheTimeLineAndTheMapRoute() {
		OrderDetailActivity detail = start(OrderDetailActivity.class, "3002");
		View v = detail.getWindow().getDecorView();
		waitFor(() -> text(v, R.id.order_detail_evaluate_time_l).contains("2018")
				&& text(v, R.id.order_detail_coal_number).length() > 0 && text(v, R.id.order_detail_goods_type).endsWith("钢材"));
		assertEquals("订单编号：DD20180305002", text(v, R.id.order_code_tv));
		long formed = Long.parseLong((String) backend.find("orderLogs", "ORDER_ID", "3002").get("OP_TIME"));
		assertEquals("订单形成：" + new SimpleDateFormat("yyyy/MM/dd").format(new Date(formed)), text(v, R.id.order_detail_formedtime_l));
		assertEquals(new SimpleDateFormat("HH:mm").format(new Date(formed)), text(v, R.id.order_detail_formedtime_s));
		assertTrue(text(v, R.id.order_detail_owner_confirmed_l).startsWith("货主确认：2018/03/0"));
		assertEquals("钢材数量：60.0吨", text(v, R.id.order_detail_coal_number));

		click(detail, R.id.order_detail_map_tv);
		Intent in = shadowOf(detail).getNextStartedActivity();
		MapActivity map = Robolectric.buildActivity(MapActivity.class, in).setup().get();
		assertArrayEquals(new double[] { 39.63, 118.18, 39.73, 116.34 },
				((MapView) map.findViewById(R.id.map_view)).getRoute(), 1e-4);
	}

	@Test
	public void passPageLoadsFromTheServer() throws Exception {
		Intent in = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), SeePassageActivity.class).putExtra("ORDER_ID", "5003");
		SeePassageActivity pass = Robolectric.buildActivity(SeePassageActivity.class, in).setup().get();
		String url = shadowOf((WebView) pass.findViewById(R.id.see_passage_wv)).getLastLoadedUrl();
		assertEquals(backend.url() + "/AppOrder/searchArriving?ORDER_ID=5003", url);
		try (InputStream page = new URL(url).openStream()) {
			String html = new Scanner(page, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
			assertTrue(html, html.contains("DD202612060003") && html.contains("李强 京A12345"));
		}
	}

	@Test
	public void turnedOverTasksAreListed() {
		Intent in = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), OrderTurnToSendActivity.class)
				.putExtra("Order_Id", "5003").putExtra("UNIT", "吨").putExtra("Count", 120.0);
		OrderTurnToSendActivity list = Robolectric.buildActivity(OrderTurnToSendActivity.class, in).setup().get();
		AdapterView<?> lv = (AdapterView<?>) list.findViewById(android.R.id.list);
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0 && ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount() == 1);
		View r = row(lv, 0);
		assertEquals("李强", text(r, R.id.turn_to_send_name));
		assertEquals("已接受", text(r, R.id.turn_to_send_name_type));
		assertEquals("车牌号：京A12345", text(r, R.id.dispatch_personnel_car_code_tv));
		assertEquals("剩余数量：120.0吨", text(list.getWindow().getDecorView(), R.id.order_surplus_count_tv));
	}

	@Test
	public void assigningATaskChecksItsFieldsAndSavesIt() {
		AssignmentTaskActivity a = start(AssignmentTaskActivity.class, "5001");
		AdapterView<?> drivers = (AdapterView<?>) a.findViewById(R.id.assignment_task_lv);
		waitFor(() -> drivers.getAdapter() != null);
		assertEquals("100.0吨", text(a.getWindow().getDecorView(), R.id.order_goods_count_tv));
		click(a, R.id.assignment_submit_tv);
		assertEquals(a.getString(R.string.order_turn_to_send_price_null), ShadowToast.getTextOfLatestToast());
		type(a, R.id.order_transport_freight_et, "65");
		click(a, R.id.assignment_submit_tv);
		assertEquals(a.getString(R.string.order_turn_to_send_goods_count), ShadowToast.getTextOfLatestToast());
		type(a, R.id.order_transport_count, "60");
		click(a, R.id.assignment_submit_tv);
		assertEquals(a.getString(R.string.order_turn_to_send_user_null), ShadowToast.getTextOfLatestToast());

		for (int i = 0; i < drivers.getAdapter().getCount(); i++) {
			View r = row(drivers, i);
			if (text(r, R.id.assignment_username_tv).equals("李强")) {
				assertEquals("车牌号：京A12345", text(r, R.id.order_my_transport_send_tv));
				((CheckBox) r.findViewById(R.id.message_delete_cb)).setChecked(true);
			}
		}
		type(a, R.id.order_transport_count, "101");
		click(a, R.id.assignment_submit_tv);
		assertEquals(a.getString(R.string.order_turn_to_send_count_max), ShadowToast.getTextOfLatestToast());
		type(a, R.id.order_transport_count, "60");
		click(a, R.id.assignment_submit_tv);
		waitFor(a::isFinishing);
		assertEquals(OrderTurnToSendActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		Map<String, Object> task = backend.find("tasks", "ORDER_ID", "5001");
		assertEquals("1002", task.get("TRAN_USER_ID"));
		assertEquals("60", task.get("PRODUCT_COUNT"));
		assertEquals("65", task.get("PRODUCT_PRICE"));
		assertEquals("DQR", task.get("TRAN_BILL_STATUS"));
	}

	@Test
	public void sentEvaluationNeedsStarsAndThenStandsInTheList() {
		OrderSendEvaluateActivity send = start(OrderSendEvaluateActivity.class, "3002");
		click(send, R.id.order_send_eavluate_submit);
		assertEquals(send.getString(R.string.order_evaluate_star_null), ShadowToast.getTextOfLatestToast());
		assertFalse(send.isFinishing());

		assertTrue(((RatingBarView) send.findViewById(R.id.starView)).getChildAt(3).performClick());
		type(send, R.id.order_send_evaluate_content_et, "运费结算快");
		click(send, R.id.order_send_eavluate_submit);
		waitFor(send::isFinishing);
		Map<String, Object> e = backend.find("evaluations", "EVA_CONTENT", "运费结算快");
		assertEquals("8", e.get("STAR_LEVEL"));
		assertEquals("1001", e.get("CREATOR"));
		assertEquals("1003", e.get("EVALUATED_USER_ID"));

		OrderEvaluateActivity list = start(OrderEvaluateActivity.class, "3002");
		AdapterView<?> lv = (AdapterView<?>) list.findViewById(R.id.evaluate_lv);
		waitFor(() -> lv.getAdapter() != null);
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("收到的评价", text(row(lv, 0), R.id.evaluate_title));
		assertEquals("货物完好，司机态度不错", text(row(lv, 0), R.id.order_evaluate_content));
		assertEquals("我的评价", text(row(lv, 1), R.id.evaluate_title));
		assertEquals("运费结算快", text(row(lv, 1), R.id.order_evaluate_content));
	}
}
