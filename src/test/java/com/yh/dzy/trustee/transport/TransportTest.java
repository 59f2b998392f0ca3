/*
 * Tests the transport records end to end: adding and deleting photos, loading with its checks and
 * the position it posts, arrival checked against the amount under way, updates to both, and the
 * fleet's 运输管理 screen through loading, arrival and completion. order reads order 3001 from the
 * backend each time and parses it the way the app parses a server answer, so every screen sees the
 * order's current remainder and status. addPhoto answers the album pick with a real JPEG file, and
 * the static AddPhotoActivity.bitmapList and imgID carry the photos across screens within a test.
 * Location is driven through Robolectric's shadow LocationManager. back replays a return to 運輸管理
 * in the order a device uses.
 */
package com.yh.dzy.trustee.transport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.yh.dzy.trustee.AppTestBase;
import com.yh.dzy.trustee.R;
import com.yh.dzy.trustee.base.AddPhotoActivity;
import com.yh.dzy.trustee.base.BaseApplication;
import com.yh.dzy.trustee.entity.OrderEntity;
import com.yh.dzy.trustee.location.LocationService;
import com.yh.dzy.trustee.me.waybill.ArrivalGoodsActivity;
import com.yh.dzy.trustee.me.waybill.DeliverArrivalGoodsActivity;
import com.yh.dzy.trustee.order.CompleteActivity;
import com.yh.dzy.trustee.order.DeliverGoodsActivity;
import com.yh.dzy.trustee.order.OrderTransportDetail;
import com.yh.dzy.trustee.order.TransportDetailActivity;
import com.yh.dzy.trustee.order.UpdateArrivalGoodsActivity;
import com.yh.dzy.trustee.order.UpdateCompleteGoodsActivity;
import com.yh.dzy.trustee.order.UpdateDeliverGoodsActivity;
import com.yh.dzy.trustee.utils.GsonUtil;
import com.yh.dzy.trustee.view.ViewPagerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

import backend.PhoneGeocoder;

/** Transport records: photos, loading with GPS, arrival, completion and their updates. */
@Config(shadows = PhoneGeocoder.class)
public class TransportTest extends AppTestBase {

	/** The stand-in's order as the order screens hand it on. */
	private OrderEntity.OrderItem order() {
		// The row is serialised with plain Gson and wrapped as a one-element "list" array, so
		// GsonUtil.gson parses it into OrderEntity just as it would a list answer, and the single
		// item is returned.
		String json = new Gson().toJson(backend.find("orders", "ORDER_ID", "3001"));
		return GsonUtil.gson.fromJson("{\"list\":[" + json + "]}", OrderEntity.class).list.get(0);
	}

	private <T extends Activity> T start(Class<T> screen, String key, java.io.Serializable extra) {
		// The extra is put under the key the screen reads, on an intent aimed at the screen from
		// the application context.
		Intent intent = new Intent(BaseApplication.getInstance(), screen).putExtra(key, extra);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Taps the grid's add cell, picks the album and answers it with a picture file made here. */
	private void addPhoto(AddPhotoActivity screen) throws Exception {
		GridView grid = (GridView) screen.findViewById(R.id.gv_condition);
		int before = AddPhotoActivity.bitmapList.size();
		// The add cell sits after the existing photos, so clicking at position equal to the
		// current photo count hits it.
		grid.performItemClick(null, before, before);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		File picture = File.createTempFile("receipt", ".jpg");
		// A blank 1200x1600 JPEG is written so that the app loads a real, decodable image from the
		// returned URI.
		ImageIO.write(new BufferedImage(1200, 1600, BufferedImage.TYPE_INT_RGB), "jpg", picture);
		// The pick was started for a result, so its intent is taken from the for-result queue and
		// answered with RESULT_OK and the file's URI.
		Intent picked = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, picked.getAction());
		shadowOf(screen).receiveResult(picked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		waitFor(() -> AddPhotoActivity.bitmapList.size() == before + 1);
		// The grid holds the photos plus the add cell, so one new photo makes the count before +
		// 2.
		assertEquals(before + 2, grid.getAdapter().getCount());
	}

	/**
	 * Searches depth first for a clickable leaf whose text equals day and clicks the first one
	 * found in tree order; a ViewGroup is only searched, never clicked, and the clickable test
	 * comes before the TextView cast, so leaves that aren't clickable are skipped without the
	 * cast.
	 */
	private static boolean pickDay(ViewGroup calendar, String day) {
		for (int i = 0; i < calendar.getChildCount(); i++) {
			View cell = calendar.getChildAt(i);
			if (cell instanceof ViewGroup ? pickDay((ViewGroup) cell, day)
					: cell.isClickable() && day.equals(((TextView) cell).getText().toString()) && cell.performClick()) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void driverLoadsWithAPhotoAndThePositionIsPosted() throws Exception {
		login("13800000002", "123456");
		DeliverGoodsActivity screen = start(DeliverGoodsActivity.class, "Order", order());
		addPhoto(screen);
		// The picture is uploaded when it is added, so the pictures table already has a row before
		// any submit.
		assertEquals(1, backend.table("pictures").size());
		// a tap previews the photo full screen
		((GridView) screen.findViewById(R.id.gv_condition)).performItemClick(null, 0, 0);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// a long press deletes after the confirmation, an added photo comes back
		((GridView) screen.findViewById(R.id.gv_condition)).getOnItemLongClickListener().onItemLongClick(null, null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> AddPhotoActivity.imgID.isEmpty());
		addPhoto(screen);

		// The submit checks run in order: date missing, then amount missing, then a third message
		// once both are filled with a 2100 date.
		click(screen, R.id.deliver_goods_submit);
		assertEquals(screen.getString(R.string.deliver_goods_time_null), ShadowToast.getTextOfLatestToast());
		type(screen, R.id.deliver_goods_time_et, "2100-01-01");
		click(screen, R.id.deliver_goods_submit);
		assertEquals(screen.getString(R.string.deliver_goods_total_count), ShadowToast.getTextOfLatestToast());
		type(screen, R.id.deliver_goods_send_count, "8");
		click(screen, R.id.deliver_goods_submit);
		assertEquals(screen.getString(R.string.deliver_time3), ShadowToast.getTextOfLatestToast());
		// the date is picked on the calendar: the first of this month
		click(screen, R.id.deliver_goods_time_et);
		pickDay((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.calendar), "1");
		// Locale.US keeps ASCII digits, and the day is fixed to 01 to match the calendar cell
		// labelled "1".
		String firstOfMonth = new SimpleDateFormat("yyyy-MM-01", Locale.US).format(new Date());
		assertEquals(firstOfMonth, ((TextView) screen.findViewById(R.id.deliver_goods_time_et)).getText().toString());
		type(screen, R.id.deliver_goods_send_count, "101");
		click(screen, R.id.deliver_goods_submit);
		// The order had 100 left, as 8 loaded leaves the 92 asserted below, so 101 is refused.
		waitForToast("发货数量不能大于剩余量");
		type(screen, R.id.deliver_goods_send_count, "8");
		click(screen, R.id.deliver_goods_submit);
		waitFor(screen::isFinishing);

		Map<String, Object> rec = backend.find("records", "TRAN_TYPE", "FH");
		assertEquals("8", rec.get("COUNT"));
		assertEquals(firstOfMonth, rec.get("SEND_DATE"));
		assertEquals("1002", rec.get("USER_ID"));
		// PIC_IDS holds the id of the single photo that is still attached.
		assertEquals(AddPhotoActivity.imgID.get(0), rec.get("PIC_IDS"));
		assertEquals("92", backend.find("orders", "ORDER_ID", "3001").get("LEAVE_COUNT"));
		assertEquals("YFH", backend.find("orders", "ORDER_ID", "3001").get("ORDER_STATUS"));

		// Loading starts LocationService; the test then runs that service itself, with the
		// location permission granted and GPS enabled.
		Intent service = shadowOf(BaseApplication.getInstance()).getNextStartedService();
		assertEquals(LocationService.class.getName(), service.getComponent().getClassName());
		shadowOf(BaseApplication.getInstance()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager lm = (LocationManager) BaseApplication.getInstance().getSystemService(Activity.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Robolectric.buildService(LocationService.class, service).create().startCommand(0, 1);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(39.911954);
		here.setLongitude(116.377817);
		here.setTime(System.currentTimeMillis());
		// The fix is given in WGS-84, and the stored latitude is the shifted GCJ-02 value, about
		// 39.91334 for this point, within 1e-5.
		shadowOf(lm).simulateLocation(here);
		waitFor(() -> backend.table("gps").size() == 1);
		Map<String, Object> point = backend.table("gps").get(0);
		assertEquals("13800000002", point.get("MOBILE"));
		assertEquals(39.91334, Double.parseDouble((String) point.get("LATITUDE")), 1e-5);
	}

	/** The driver loads 8 of the order on the loading screen. */
	private void load8() {
		DeliverGoodsActivity load = start(DeliverGoodsActivity.class, "Order", order());
		type(load, R.id.deliver_goods_time_et, "2018-03-05");
		type(load, R.id.deliver_goods_send_count, "8");
		click(load, R.id.deliver_goods_submit);
		waitFor(load::isFinishing);
	}

	/**
	 * Builds a fix for the given provider, stamped with the current time.
	 */
	private static Location fix(String provider, double lat, double lng) {
		Location fix = new Location(provider);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		fix.setTime(System.currentTimeMillis());
		return fix;
	}

	@Test
	public void loadingPostsTheLastGpsFixElseTheNetworksAndLetsGoOfBoth() {
		// Permission, provider and last known fix are set before loading, because the loading
		// screen reads the last known fixes at submit.
		shadowOf(BaseApplication.getInstance()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager lm = (LocationManager) BaseApplication.getInstance().getSystemService(Activity.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LocationManager.GPS_PROVIDER, 39.911954, 116.377817));
		login("13800000002", "123456");
		load8();
		waitFor(() -> backend.table("gps").size() == 1);
		assertEquals(39.91334, Double.parseDouble((String) backend.table("gps").get(0).get("LATITUDE")), 1e-5);
		// without a GPS fix the network's is posted; no listener and no thread of the screen stay behind
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(LocationManager.NETWORK_PROVIDER, 39.911954, 116.377817));
		load8();
		waitFor(() -> backend.table("gps").size() == 2);
		// No location update listener may remain registered after the second load.
		assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
		// Scans the stack of every live thread for a frame from DeliverGoodsActivity and waits
		// until none is left.
		waitFor(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> Arrays.toString(t.getStackTrace()).contains(DeliverGoodsActivity.class.getName())));
	}

	@Test
	public void arrivalIsCheckedAgainstWhatIsUnderWayThenUpdated() {
		login("13800000002", "123456");
		DeliverGoodsActivity load = start(DeliverGoodsActivity.class, "Order", order());
		type(load, R.id.deliver_goods_time_et, "2018-03-05");
		type(load, R.id.deliver_goods_send_count, "8");
		click(load, R.id.deliver_goods_submit);
		waitFor(load::isFinishing);

		ArrivalGoodsActivity arrive = start(ArrivalGoodsActivity.class, "Order", order());
		TextView underWay = (TextView) arrive.findViewById(R.id.order_detail_costmessage);
		// After loading 8, the arrival screen shows 8 under way.
		waitFor(() -> underWay.getText().toString().equals("在途数量：8吨"));
		type(arrive, R.id.arrival_goods_time_et, "2018-03-06");
		type(arrive, R.id.arrival_goods_send_count, "9");
		click(arrive, R.id.arrival_goods_submit);
		// Arriving 9 against 8 under way is refused.
		waitForToast("到货数量不能大于在途数量");
		type(arrive, R.id.arrival_goods_send_count, "5");
		click(arrive, R.id.arrival_goods_submit);
		waitFor(arrive::isFinishing);

		// the driver's records open their update screens
		DeliverArrivalGoodsActivity records = start(DeliverArrivalGoodsActivity.class, "Order", order());
		TextView sent = (TextView) records.findViewById(R.id.order_my_transport_send_tv);
		// The records screen shows its totals as decimals, so 8 and 5 appear as 8.0 and 5.0.
		waitFor(() -> sent.getText().toString().equals("已发货：8.0"));
		assertEquals("已到货：5.0", ((TextView) records.findViewById(R.id.order_my_transport_arrive_tv)).getText().toString());
		ListView list = (ListView) records.findViewById(R.id.transport_lv);
		// Row 0's update link opens the arrival update, and row 1's opens the loading update.
		list.getAdapter().getView(0, null, list).findViewById(R.id.transport_updata_tv).performClick();
		Intent update = shadowOf(records).getNextStartedActivity();
		assertEquals(UpdateArrivalGoodsActivity.class.getName(), update.getComponent().getClassName());
		UpdateArrivalGoodsActivity updateArrival = Robolectric.buildActivity(UpdateArrivalGoodsActivity.class, update).setup().get();
		type(updateArrival, R.id.arrival_goods_send_count, "9");
		click(updateArrival, R.id.arrival_goods_submit);
		// The update is checked against the same 8 under way: 9 is refused, and 7 is saved.
		waitForToast("到货数量不能大于在途数量");
		type(updateArrival, R.id.arrival_goods_send_count, "7");
		click(updateArrival, R.id.arrival_goods_submit);
		waitFor(updateArrival::isFinishing);
		assertEquals("7", backend.find("records", "TRAN_TYPE", "DH").get("COUNT"));

		list.getAdapter().getView(1, null, list).findViewById(R.id.transport_updata_tv).performClick();
		UpdateDeliverGoodsActivity updateLoad = Robolectric
				.buildActivity(UpdateDeliverGoodsActivity.class, shadowOf(records).getNextStartedActivity()).setup().get();
		assertEquals("8.0", ((TextView) updateLoad.findViewById(R.id.deliver_goods_send_count)).getText().toString());
		type(updateLoad, R.id.deliver_goods_send_count, "10");
		click(updateLoad, R.id.deliver_goods_submit);
		waitFor(updateLoad::isFinishing);
		assertEquals("10", backend.find("records", "TRAN_TYPE", "FH").get("COUNT"));
		// Changing the load from 8 to 10 takes the remainder from 92 to 90, that is 100 - 10.
		assertEquals("90", backend.find("orders", "ORDER_ID", "3001").get("LEAVE_COUNT"));
	}

	@Test
	public void fleetSeesTheDriversLoadAndPhotosOnTransportManagement() throws Exception {
		login("13800000002", "123456");
		DeliverGoodsActivity load = start(DeliverGoodsActivity.class, "Order", order());
		addPhoto(load);
		type(load, R.id.deliver_goods_time_et, "2018-03-05");
		type(load, R.id.deliver_goods_send_count, "8");
		click(load, R.id.deliver_goods_submit);
		waitFor(load::isFinishing);

		// in transit: 派车, 发货, 到货 and 完成运输 show, 修改 doesn't
		login("13800000001", "123456");
		OrderTransportDetail transport = start(OrderTransportDetail.class, "Order", order());
		// In transit, only the in-transit menu shows.
		menus(transport, View.GONE, View.VISIBLE, View.GONE);
		View driver = firstDriver(transport);
		// The driver's row shows the assigned 20 and the 8 under way from the load.
		assertEquals("指派量：20.0", text(driver, R.id.order_transport_assignment_tv));
		assertEquals("在途：8.0", text(driver, R.id.order_transport_passage_tv));
		driver.findViewById(R.id.transport_detail_tv).performClick();
		TransportDetailActivity records = next(transport, TransportDetailActivity.class);
		waitFor(() -> ((ListView) records.findViewById(R.id.transport_lv)).getAdapter() != null);
		ListView list = (ListView) records.findViewById(R.id.transport_lv);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("附件数量：1", ((TextView) row.findViewById(R.id.transport_enclosure_tv)).getText().toString());
		GridView photos = (GridView) row.findViewById(R.id.img_gv);
		// Tapping the photo starts the image viewer, which is taken from the application's queue,
		// at position 0.
		photos.getAdapter().getView(0, null, photos).findViewById(R.id.img_root).performClick();
		Intent viewer = shadowOf(BaseApplication.getInstance()).getNextStartedActivity();
		assertEquals(ViewPagerActivity.class.getName(), viewer.getComponent().getClassName());
		assertEquals(0, viewer.getIntExtra("position", -1));
		// Image addresses are built from the backend's URL followed by /upload/.
		assertTrue(viewer.getStringArrayListExtra("imageList").get(0).startsWith(backend.url() + "/upload/"));
	}

	/** Checks what 运输管理 shows: the to-ship menu, the in-transit menu and 修改. */
	private static void menus(OrderTransportDetail transport, int toShip, int inTransit, int change) {
		assertEquals(toShip, transport.findViewById(R.id.daifahuo_menu_ll).getVisibility());
		assertEquals(inTransit, transport.findViewById(R.id.transit_menu_ll).getVisibility());
		assertEquals(change, transport.findViewById(R.id.transport_update_tv).getVisibility());
	}

	/** The first driver's row on 运输管理, once it is answered. */
	private static View firstDriver(OrderTransportDetail transport) {
		ListView drivers = (ListView) transport.findViewById(R.id.order_transport_dispatch_personnel_lv);
		waitFor(() -> drivers.getAdapter() != null);
		return drivers.getAdapter().getView(0, null, drivers);
	}

	/** Comes back to 运输管理 once the screen that its tap opened is done, as the phone does: restart, result, resume. */
	private static void back(ActivityController<OrderTransportDetail> transport, Intent asked, Activity screen) {
		// The result is delivered after restart and before resume, the order a device uses, so the
		// screen refreshes in onResume with the result already handled; only the result code is
		// passed, with null data.
		waitFor(screen::isFinishing);
		transport.pause().stop().restart();
		shadowOf(transport.get()).receiveResult(asked, shadowOf(screen).getResultCode(), null);
		transport.resume();
	}

	@Test
	public void fleetLoadsArrivesCompletesFromTransportManagementThenChangesTheCompletion() throws Exception {
		login("13800000001", "123456");
		ActivityController<OrderTransportDetail> controller = Robolectric.buildActivity(OrderTransportDetail.class,
				new Intent(BaseApplication.getInstance(), OrderTransportDetail.class).putExtra("Order", order())).setup();
		OrderTransportDetail transport = controller.get();
		// to ship: 派车 and 发货 show, 修改 doesn't; the driver's row without records is 0 under way
		menus(transport, View.VISIBLE, View.GONE, View.GONE);
		// Before any record, the driver's row shows 0 under way.
		assertEquals("在途：0.0", text(firstDriver(transport), R.id.order_transport_passage_tv));

		click(transport, R.id.daifahuo_deliver_goods_tv);
		// peekNextStartedActivity leaves the intent in the queue for next to take, while keeping
		// it to answer the result in back.
		Intent asked = shadowOf(transport).peekNextStartedActivity();
		DeliverGoodsActivity load = next(transport, DeliverGoodsActivity.class);
		type(load, R.id.deliver_goods_time_et, "2018-03-05");
		type(load, R.id.deliver_goods_send_count, "8");
		click(load, R.id.deliver_goods_submit);
		back(controller, asked, load);
		menus(transport, View.GONE, View.VISIBLE, View.GONE);

		click(transport, R.id.transit_arrival_goods_tv);
		ArrivalGoodsActivity arrive = next(transport, ArrivalGoodsActivity.class);
		// The exit button closes the arrival screen without saving anything.
		click(arrive, R.id.arrival_goods_exit);
		assertTrue(arrive.isFinishing());

		click(transport, R.id.transit_transport_complete_tv);
		asked = shadowOf(transport).peekNextStartedActivity();
		CompleteActivity complete = next(transport, CompleteActivity.class);
		click(complete, R.id.complete_goods_submit);
		// Submitting empty brings the totals message first.
		assertEquals(complete.getString(R.string.deliver_goods_arrival_total_count), ShadowToast.getTextOfLatestToast());
		type(complete, R.id.complete_send_total_et, "8");
		// 8 sent and 7.5 arrived, with one photo, complete the transport.
		type(complete, R.id.complete_deliver_total_et, "7.5");
		addPhoto(complete);
		click(complete, R.id.complete_goods_submit);
		back(controller, asked, complete);
		// waiting for the owner: the completion's own figures and photo, and 修改
		GridView photos = (GridView) transport.findViewById(R.id.img_gv);
		waitFor(() -> photos.getAdapter() != null);
		// After completion, the screen shows the completion's own arrival total and its single
		// photo, and only 修改.
		assertEquals("到货总量：7.5", text(transport, R.id.order_my_transport_arrive_total_tv));
		assertEquals(1, photos.getAdapter().getCount());
		menus(transport, View.GONE, View.GONE, View.VISIBLE);
		// Completing writes a DHZQR record with the arrival total and sets the order's status to
		// DHZQR.
		Map<String, Object> done = backend.find("records", "TRAN_TYPE", "DHZQR");
		assertEquals("7.5", done.get("WC_ARRIVE_COUNT"));
		assertEquals("DHZQR", backend.find("orders", "ORDER_ID", "3001").get("ORDER_STATUS"));

		// waiting for the owner, 运输管理 offers 修改, which saves the changed completion
		OrderTransportDetail waiting = start(OrderTransportDetail.class, "Order", order());
		menus(waiting, View.GONE, View.GONE, View.VISIBLE);
		// Pending answers are awaited before 修改 is tapped.
		waitForAnswers();
		click(waiting, R.id.transport_update_tv);
		UpdateCompleteGoodsActivity change = next(waiting, UpdateCompleteGoodsActivity.class);
		// The change screen opens with the saved total of 7.5.
		assertEquals("7.5", text(change, R.id.complete_deliver_total_et));
		type(change, R.id.complete_deliver_total_et, "8");
		click(change, R.id.complete_goods_submit);
		waitFor(change::isFinishing);
		// done is the row found before the change, and this assertion expects that same map to now
		// hold 8.
		assertEquals("8", done.get("WC_ARRIVE_COUNT"));
	}
}
