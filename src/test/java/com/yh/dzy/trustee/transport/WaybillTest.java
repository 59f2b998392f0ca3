/*
 * Drives the waybill screens through their widgets and checks the results both on screen and in
 * the task rows of the backend inherited from AppTestBase. The first test adds a second task,
 * refuses one task and accepts the other, checks both status tabs, and follows the accepted row
 * into loading and the team screen. The second test opens a task's detail and its map.
 */
package com.yh.dzy.trustee.transport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yh.dzy.trustee.AppTestBase;
import com.yh.dzy.trustee.R;
import com.yh.dzy.trustee.home.myteam.TeamDetailActivity;
import com.yh.dzy.trustee.me.waybill.WaybillActivity;
import com.yh.dzy.trustee.me.waybill.WaybillDetailActivity;
import com.yh.dzy.trustee.order.DeliverGoodsActivity;
import com.yh.dzy.trustee.order.MapActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.Map;

/** The driver's waybills: accept or refuse a task, its detail with the route, loading from it. */
public class WaybillTest extends AppTestBase {

	/**
	 * PullToRefreshListView wraps a plain ListView, whose adapter is a HeaderViewListAdapter when
	 * the list has header views. The inner adapter is returned so that position 0 is the first
	 * data row.
	 */
	private static ListAdapter rows(WaybillActivity screen) {
		ListView list = ((PullToRefreshListView) screen.findViewById(R.id.me_waybill_lv)).getRefreshableView();
		ListAdapter adapter = list.getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	/**
	 * Each call builds a new row view with no recycled view and no parent, so a row kept in a
	 * local, as in accepted below, is the same view on every later click.
	 */
	private static View row(WaybillActivity screen, int position) {
		return rows(screen).getView(position, null, null);
	}

	@Test
	public void driverRefusesOneAcceptsAnotherAndLoadsIt() {
		// The task is copied into a new LinkedHashMap, so changing the id to 6101 leaves the
		// seeded task 6001 unchanged and the driver gets two tasks that match in everything else.
		Map<String, Object> task = new LinkedHashMap<String, Object>(backend.find("tasks", "TRAN_BILL_ID", "6001"));
		task.put("TRAN_BILL_ID", "6101");
		backend.table("tasks").add(task);
		login("13800000002", "123456");
		WaybillActivity screen = Robolectric.buildActivity(WaybillActivity.class).setup().get();
		waitFor(() -> rows(screen).getCount() == 2);
		assertEquals("顺达物流车队", ((TextView) row(screen, 0).findViewById(R.id.waybill_compay_name_tv)).getText().toString());

		// Refusing is close_tv on a row, then close_yes in the confirm dialog. The first row is
		// expected to be 6001, which goes to status YJJ and leaves the list.
		row(screen, 0).findViewById(R.id.main_order_close_tv).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.close_yes).performClick();
		waitFor(() -> "YJJ".equals(backend.find("tasks", "TRAN_BILL_ID", "6001").get("TRAN_BILL_STATUS")));
		waitFor(() -> rows(screen).getCount() == 1);
		// On the one row left, task 6101, detail_tv accepts it, and its status becomes YJS.
		row(screen, 0).findViewById(R.id.main_order_detail_tv).performClick();
		waitFor(() -> "YJS".equals(backend.find("tasks", "TRAN_BILL_ID", "6101").get("TRAN_BILL_STATUS")));
		waitForToast(screen.getString(R.string.my_yd_dqr_null));

		((RadioButton) screen.findViewById(R.id.rb_waybill_daipingjia)).setChecked(true);
		waitFor(() -> rows(screen).getCount() == 1);
		assertTrue(((TextView) row(screen, 0).findViewById(R.id.main_order_refuse_tv)).getText().toString().startsWith("拒绝时间："));

		((RadioButton) screen.findViewById(R.id.rb_waybill_yunshuzhong)).setChecked(true);
		// This tab lists every task with status YJS, 6101 among them. Here the same close_tv reads
		// 发货 and starts loading instead of refusing.
		waitFor(() -> rows(screen).getCount() == backend.filter("tasks", "TRAN_BILL_STATUS", "YJS").size());
		View accepted = row(screen, 0);
		TextView load = (TextView) accepted.findViewById(R.id.main_order_close_tv);
		assertEquals("发货", load.getText().toString());
		load.performClick();
		// what is left of this 20 t waybill, not of the order
		assertEquals("20.0吨", text(next(screen, DeliverGoodsActivity.class), R.id.deliver_goods_surplus_tv));

		// The kept row is clicked again, and its daifahuo_ll starts TeamDetailActivity for user
		// 1001.
		accepted.findViewById(R.id.main_order_daifahuo_ll).performClick();
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(TeamDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1001", next.getStringExtra("User_ID"));
	}

	@Test
	public void detailShowsTheGoodsAndOpensTheRoute() {
		login("13800000002", "123456");
		WaybillActivity list = Robolectric.buildActivity(WaybillActivity.class).setup().get();
		waitFor(() -> rows(list).getCount() > 0);
		row(list, 0).findViewById(R.id.item_waybill_root_ll).performClick();
		// Robolectric only records a started activity, so the detail screen is built from that
		// recorded intent.
		WaybillDetailActivity screen = Robolectric.buildActivity(WaybillDetailActivity.class, shadowOf(list).getNextStartedActivity())
				.setup().get();
		TextView loading = (TextView) screen.findViewById(R.id.order_detail_loadingspot);
		waitFor(() -> loading.getText().toString().equals("装货地：河北省唐山市路北区"));
		click(screen, R.id.order_detail_map_tv);
		Intent map = shadowOf(screen).getNextStartedActivity();
		assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
		assertEquals("39.63", map.getStringExtra("slat"));
	}
}
