/*
 * Checks the fleet's grab list under its three state filters, then revokes one grab and checks
 * both the screen and the backend records. The helpers read the list's wrapped adapter again on
 * every call, so each lookup sees whatever the latest load put there. waitForState polls until a
 * load has applied the filter and also holds the expected grab. The revoke step reads the goods'
 * remaining count first and expects it to be exactly 200 higher afterwards. It also expects the
 * revoked row to show its second close view instead of the first.
 */
package com.yh.dzy.trustee.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yh.dzy.trustee.AppTestBase;
import com.yh.dzy.trustee.R;
import com.yh.dzy.trustee.adapter.CommonAdapter;
import com.yh.dzy.trustee.entity.GrabOrderEntity.GrabGoods;
import com.yh.dzy.trustee.me.graborder.MyGrabOrderActivity;
import com.yh.dzy.trustee.order.ScreenOrderActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Backend;

/** The fleet's grabs by state, and revoking one. */
public class MyGrabsTest extends AppTestBase {
	/**
	 * The activity under test, assigned by each test before any helper runs; every helper reads
	 * through it, so calling one earlier fails with a NullPointerException.
	 */
	private MyGrabOrderActivity a;

	private ListView list() {
		return ((PullToRefreshListView) a.findViewById(R.id.me_grab_lv)).getRefreshableView();
	}

	private CommonAdapter<GrabGoods> adapter() {
		return SearchGoodsTest.adapter(list());
	}

	private List<String> ids() {
		List<String> ids = new ArrayList<String>();
		for (GrabGoods g : adapter().getAll()) {
			ids.add(g.GRAB_SINGLE_ID);
		}
		return ids;
	}

	private View row(String id) {
		// ids() and the adapter share one order, so the index of the grab is its adapter position;
		// a null convertView makes getView build a fresh row from the current item.
		return adapter().getView(ids().indexOf(id), null, list());
	}

	/** Waits until the list is of the state (all when null) and holds the grab. */
	private void waitForState(String state, String id) {
		// The wait ends only when every item matches the state and the grab is present. An empty
		// list passes the loop but fails the contains check, so an unfinished load keeps the wait
		// going.
		waitFor(() -> {
			for (GrabGoods g : adapter().getAll()) {
				if (state != null && !state.equals(g.GRAB_SINGLE_STATUS)) {
					return false;
				}
			}
			return ids().contains(id);
		});
	}

	@Test
	public void listsGrabsByStateAndRevokesOne() {
		login("13800000001", "123456");
		a = Robolectric.buildActivity(MyGrabOrderActivity.class).setup().get();
		// Waiting for a grab with no state filter makes sure the first all-states load has arrived
		// before its contents are checked.
		waitForState(null, "4003");
		assertTrue(ids().containsAll(Arrays.asList("4001", "4002")));
		a.findViewById(R.id.rb_grab_success).performClick();
		// Requiring both the state and the grab means a list left over from the previous tab,
		// which still holds other states, cannot end the wait early.
		waitForState("QDCG", "4001");
		View success = row("4001").findViewById(R.id.main_order_success_tv);
		assertEquals("抢单成功，订单号：DD202612040001", ((TextView) success).getText().toString());
		assertTrue(success.performClick());
		// Tapping the success text must start ScreenOrderActivity with the order number from that
		// text as the ORDER_NO extra.
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ScreenOrderActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("DD202612040001", next.getStringExtra("ORDER_NO"));
		a.findViewById(R.id.rb_grab_error).performClick();
		waitForState("QDSB", "4002");
		assertEquals(View.VISIBLE, row("4002").findViewById(R.id.main_order_error_tv).getVisibility());
		a.findViewById(R.id.rb_grab_all).performClick();
		waitForState(null, "4001");

		// The remaining count is captured before the revoke; a value of 800 here would make the
		// later check expect "1000".
		BigDecimal left = new BigDecimal(Backend.s(backend.find("goods", "PROD_ID", "3001").get("LEAVE_COUNT")));
		assertTrue(row("4003").findViewById(R.id.main_order_close_tv).performClick());
		// The close click opens a confirmation dialog, and only its yes button sends the revoke.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.findViewById(R.id.close_yes).performClick());
		waitForToast("撤销成功");
		assertEquals("YCX", backend.find("grabs", "GRAB_SINGLE_ID", "4003").get("GRAB_SINGLE_STATUS"));
		assertEquals(left.add(new BigDecimal(200)).toPlainString(),
				Backend.s(backend.find("goods", "PROD_ID", "3001").get("LEAVE_COUNT")));
		// The row is rebuilt from the adapter after the toast, so these checks see the grab's
		// updated state.
		assertEquals(View.VISIBLE, row("4003").findViewById(R.id.main_order_close2_tv).getVisibility());
		assertEquals(View.GONE, row("4003").findViewById(R.id.main_order_close_tv).getVisibility());
	}

	@Test
	public void noGrabsShowsItsMessage() {
		// This account has no grabs, so the screen reports that with a toast rather than with
		// rows.
		login("13800000002", "123456");
		a = Robolectric.buildActivity(MyGrabOrderActivity.class).setup().get();
		waitForToast(a.getString(R.string.my_grab_all_null));
	}
}
