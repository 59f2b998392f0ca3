/*
 * Robolectric tests of the goods detail and grab screens against the backend that AppTestBase
 * starts, each test first logging in through the login screen. Screens are built from intents
 * carrying PROD_ID and TYPE; the tests run the main looper until loaded text appears, then check
 * displayed fields, the next started activity, toasts, and the rows the backend keeps in its goods
 * and grabs tables.
 */
package com.yh.dzy.trustee.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.yh.dzy.trustee.AppTestBase;
import com.yh.dzy.trustee.R;
import com.yh.dzy.trustee.home.search.GrabOrderActivity;
import com.yh.dzy.trustee.home.search.GrabOrderDetailActivity;
import com.yh.dzy.trustee.home.search.GrabOrderSuccessActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import backend.Backend;

/** Goods detail and grabbing, as the authenticated fleet 13800000001. */
public class GrabTest extends AppTestBase {

	@Before
	public void logIn() {
		// Runs before every test, so each screen makes its requests as the logged-in fleet
		// account.
		login("13800000001", "123456");
	}



	private static Intent intent(Class<?> screen, String prodId, String type) {
		// Explicit component by class name; TYPE may be null, which putExtra stores as a null
		// String.
		Intent i = new Intent(Intent.ACTION_MAIN).setClassName("com.yh.dzy.trustee", screen.getName());
		return i.putExtra("PROD_ID", prodId).putExtra("TYPE", type);
	}

	@Test
	public void detailShowsTheGoodsAndLeadsToGrabbing() {
		GrabOrderDetailActivity a = Robolectric.buildActivity(GrabOrderDetailActivity.class,
				intent(GrabOrderDetailActivity.class, "3001", "Search")).setup().get();
		// The goods type label changes only once the detail answer has arrived, so the assertions
		// after this see loaded data.
		waitFor(() -> text(a, R.id.order_detail_goods_type).endsWith("煤炭"));
		assertEquals("联系人：王芳", text(a, R.id.order_detail_messager));
		assertEquals("装货地：山西省太原市小店区", text(a, R.id.order_detail_loadingspot));
		assertEquals("运价：85.0元/吨", text(a, R.id.order_detail_tran_fee));
		assertEquals(View.GONE, a.findViewById(R.id.order_detail_load_pee).getVisibility());
		assertEquals("可见范围：所有人可见", text(a, R.id.order_detail_jurisdiction));
		click(a, R.id.grab_order_submit);
		// Only the intent is checked; the grab screen is not started here.
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(GrabOrderActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("3001", next.getStringExtra("PROD_ID"));
	}

	@Test
	public void detailOfAGrabShowsItsGoodsWithoutGrabbing() {
		GrabOrderDetailActivity a = Robolectric.buildActivity(GrabOrderDetailActivity.class,
				intent(GrabOrderDetailActivity.class, "4001", "Grab")).setup().get();
		waitFor(() -> text(a, R.id.order_detail_goods_type).endsWith("钢材"));
		assertEquals("可见范围：仅承运商可见", text(a, R.id.order_detail_jurisdiction));
		// With TYPE Grab the submit button is INVISIBLE rather than GONE, so the layout keeps its
		// space.
		assertEquals(View.INVISIBLE, a.findViewById(R.id.grab_order_submit).getVisibility());
	}

	private GrabOrderActivity grabScreen() {
		GrabOrderActivity a = Robolectric.buildActivity(GrabOrderActivity.class,
				intent(GrabOrderActivity.class, "3001", null)).setup().get();
		// The price field is filled from the loaded goods, so 85.0 showing means the detail
		// request has answered before any typing.
		waitFor(() -> text(a, R.id.grab_oreder_price_et).equals("85.0"));
		return a;
	}

	private BigDecimal left() {
		// Reads LEAVE_COUNT from the backend's goods table as a BigDecimal so the subtraction
		// below is exact.
		return new BigDecimal(Backend.s(backend.find("goods", "PROD_ID", "3001").get("LEAVE_COUNT")));
	}

	@Test
	public void grabRecordsItAndShowsSuccess() {
		GrabOrderActivity a = grabScreen();
		BigDecimal before = left();
		type(a, R.id.grab_order_count_et, "50");
		click(a, R.id.graborder_submit_tv);
		waitFor(a::isFinishing);
		// The remaining amount drops by exactly the 50 grabbed.
		assertEquals(before.subtract(new BigDecimal(50)), left());
		List<Map<String, Object>> grabs = backend.table("grabs");
		// The last row is taken as the one this grab added.
		Map<String, Object> grab = grabs.get(grabs.size() - 1);
		assertEquals("1001", grab.get("TRAN_USER_ID"));
		assertEquals("3001", grab.get("PRODUCT_ID"));
		assertEquals("50", grab.get("TRAN_WEIGHT"));
		// The backend records the fee as 85 although the screen showed 85.0.
		assertEquals("85", grab.get("TRAN_FEE"));
		assertEquals("YQD", grab.get("GRAB_SINGLE_STATUS"));

		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(GrabOrderSuccessActivity.class.getName(), next.getComponent().getClassName());
		GrabOrderSuccessActivity s = Robolectric.buildActivity(GrabOrderSuccessActivity.class, next).setup().get();
		assertEquals("50吨", text(s, R.id.grab_success_count));
		assertEquals("85.0元/吨", text(s, R.id.grab_success_price));
		assertEquals("天津市滨海新区天津港", text(s, R.id.grab_success_end_address));
	}

	@Test
	public void submitBeforeTheGoodsLoadedIsRefused() {
		// Replaces the detail route with a failure, so the screen never gets goods data and shows
		// the failure text as a toast.
		backend.route("AppRPublish/findResPublish_real", r -> Backend.fail("货源已下架"));
		GrabOrderActivity a = Robolectric.buildActivity(GrabOrderActivity.class,
				intent(GrabOrderActivity.class, "3001", null)).setup().get();
		waitForToast("货源已下架");
		type(a, R.id.grab_oreder_price_et, "80");
		type(a, R.id.grab_order_count_et, "10");
		click(a, R.id.graborder_submit_tv);
		// Checked right after the click with no waiting, so this refusal is shown during the click
		// itself.
		assertEquals(a.getString(R.string.server_error), ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
	}

	@Test
	public void emptyOrTooMuchIsRefused() {
		GrabOrderActivity a = grabScreen();
		// First click with the count empty and the loaded price in place, to reach the weight
		// check.
		click(a, R.id.graborder_submit_tv);
		assertEquals(a.getString(R.string.tran_weight_null), ShadowToast.getTextOfLatestToast());
		// Count filled and price cleared, to reach the fee check next.
		type(a, R.id.grab_oreder_price_et, "");
		type(a, R.id.grab_order_count_et, "10");
		click(a, R.id.graborder_submit_tv);
		assertEquals(a.getString(R.string.tran_fee_null), ShadowToast.getTextOfLatestToast());

		BigDecimal before = left();
		int grabs = backend.table("grabs").size();
		type(a, R.id.grab_oreder_price_et, "80");
		// One more than what is left: 1001 when 1000 remain.
		type(a, R.id.grab_order_count_et, before.add(BigDecimal.ONE).toPlainString());
		click(a, R.id.graborder_submit_tv);
		// This refusal needs a wait, and its message carries the remaining amount in plain digits.
		waitForToast("抢单数量超过剩余数量" + before.toPlainString() + "吨");
		assertFalse(a.isFinishing());
		// Neither the remaining amount nor the grabs table changed.
		assertEquals(before, left());
		assertEquals(grabs, backend.table("grabs").size());
	}
}
