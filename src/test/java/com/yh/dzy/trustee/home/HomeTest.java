/*
 * Covers the main screen: switching tabs between fragments found by tag, the login gate on the me
 * tab and on some tiles, and badges counted from the backend's orders. It also covers the ad
 * pager's timer and taps, and the weather shown for a GPS fix. The activity posts its work to the
 * main looper, so after clicks the tests idle that looper before checking tabs. Reloads after
 * changes to login or backend data are triggered by moving the controller through pause, stop,
 * restart and resume. PhoneGeocoder is installed as a shadow for every test in the class.
 */
package com.yh.dzy.trustee.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.yh.dzy.trustee.AppTestBase;
import com.yh.dzy.trustee.MainActivity;
import com.yh.dzy.trustee.R;
import com.yh.dzy.trustee.base.BaseApplication;
import com.yh.dzy.trustee.home.information.InformationListActivity;
import com.yh.dzy.trustee.home.logistics.LogisticsActivity;
import com.yh.dzy.trustee.home.myteam.TeamListActivity;
import com.yh.dzy.trustee.home.periphery.PeripheryActivity;
import com.yh.dzy.trustee.home.search.SearchGoodsActivity;
import com.yh.dzy.trustee.login.LoginActivity;
import com.yh.dzy.trustee.me.graborder.MyGrabOrderActivity;
import com.yh.dzy.trustee.me.waybill.WaybillActivity;
import com.yh.dzy.trustee.view.BadgeView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import backend.PhoneGeocoder;

@Config(shadows = PhoneGeocoder.class)
public class HomeTest extends AppTestBase {

	/**
	 * The tags the three tab fragments are added under; assertTab needs all three to exist.
	 */
	private static final String[] TAGS = { "HomeFragment", "OrderFragment", "MeFragment" };

	private static void idle() {
		// idle runs only the tasks that are already due; it does not move the looper clock
		// forward.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void assertTab(MainActivity ma, String tag, int tab) {
		for (String t : TAGS) {
			// Exactly the fragment named by tag may be visible; the message names the fragment
			// that fails, and a tag with no fragment throws a NullPointerException.
			assertEquals(t, t.equals(tag), !ma.getSupportFragmentManager().findFragmentByTag(t).isHidden());
		}
		assertTrue(((RadioButton) ma.findViewById(tab)).isChecked());
	}

	/** The text of the badge shown on the view, null if none shows. */
	private static String badge(MainActivity ma, int target) {
		// A badge is looked for among the siblings of the target view, and the first visible
		// BadgeView there is taken.
		ViewGroup box = (ViewGroup) ma.findViewById(target).getParent();
		for (int i = 0; i < box.getChildCount(); i++) {
			View v = box.getChildAt(i);
			if (v instanceof BadgeView && v.getVisibility() == View.VISIBLE) {
				return ((TextView) v).getText().toString();
			}
		}
		return null;
	}

	private static String nextStarted() {
		// getNextStartedActivity consumes the intent, so calling it again gives the next start or
		// null.
		Intent next = shadowOf(BaseApplication.getInstance()).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void launcherOpensHomeTabAndTabsSwitch() {
		Context app = BaseApplication.getInstance();
		// Resolving the package's launch intent checks that the manifest makes MainActivity the
		// launcher.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, launch).setup();
		MainActivity ma = c.get();
		assertTab(ma, "HomeFragment", R.id.main_tab_home);
		// logged out, 我的 asks to log in and the home tab stays
		ma.findViewById(R.id.main_tab_me).performClick();
		idle();
		assertEquals(LoginActivity.class.getName(), nextStarted());
		assertEquals(ma.getString(R.string.please_log_in), ShadowToast.getTextOfLatestToast());
		assertTab(ma, "HomeFragment", R.id.main_tab_home);

		// Stopping the activity, logging in and restarting it mimics coming back to the screen, so
		// it picks up the new login.
		c.pause().stop();
		login("13800000001", "123456");
		c.restart().resume();
		ma.findViewById(R.id.main_tab_me).performClick();
		idle();
		assertTab(ma, "MeFragment", R.id.main_tab_me);
		// The user name only appears after the me tab's user load has finished.
		waitFor(() -> "顺达物流车队".equals(((TextView) ma.findViewById(R.id.me_username)).getText().toString()));
		ma.setOrder();
		idle();
		assertTab(ma, "OrderFragment", R.id.main_tab_order);
		ma.setHome();
		idle();
		assertTab(ma, "HomeFragment", R.id.main_tab_home);
	}

	@Test
	public void fleetCountsShowAsBadgesAndTheirTilesOpenTheOrderTab() {
		// All of this fleet's orders are set to WC and then one of them to DFH, so one badge
		// should read 1 and the other should be hidden.
		for (Map<String, Object> o : backend.filter("orders", "TRAN_USER_ID", "1001")) {
			o.put("ORDER_STATUS", "WC");
		}
		Map<String, Object> order = backend.filter("orders", "TRAN_USER_ID", "1001").get(0);
		order.put("ORDER_STATUS", "DFH");
		login("13800000001", "123456");
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity ma = c.get();
		waitFor(() -> "1".equals(badge(ma, R.id.home_daifahuo_v)));
		assertNull(badge(ma, R.id.home_yunshuzhong_v));
		// The waybill tile is hidden for this fleet account.
		assertEquals(View.GONE, ma.findViewById(R.id.home_waybill_v).getVisibility());

		// The same order changes status, and a restart reloads the counts, so the 1 moves to the
		// other badge.
		order.put("ORDER_STATUS", "YFH");
		c.pause().stop().restart().resume();
		waitFor(() -> "1".equals(badge(ma, R.id.home_yunshuzhong_v)));
		assertNull(badge(ma, R.id.home_daifahuo_v));

		// Each count tile opens the order tab with the matching filter button checked.
		click(ma, R.id.home_yunshuzhong_order_rl);
		idle();
		assertTab(ma, "OrderFragment", R.id.main_tab_order);
		assertTrue(((RadioButton) ma.findViewById(R.id.rb_order_yunshuzhong)).isChecked());
		// Going back to the home tab first makes the second count tile reachable again.
		ma.setHome();
		idle();
		click(ma, R.id.home_daifahuo_order_rl);
		idle();
		assertTab(ma, "OrderFragment", R.id.main_tab_order);
		assertTrue(((RadioButton) ma.findViewById(R.id.rb_order_daifahuo)).isChecked());

		click(ma, R.id.home_myteam_rl);
		assertEquals(TeamListActivity.class.getName(), nextStarted());
		click(ma, R.id.home_grab_rl);
		assertEquals(MyGrabOrderActivity.class.getName(), nextStarted());
	}

	@Test
	public void startRefreshesTheUserAndADriverSeesTheWaybillTileWithItsBadge() {
		login("13800000002", "123456");
		// The nickname is changed in the backend after login, so only a refresh at start-up can
		// bring it into the cached user info.
		backend.find("users", "USER_ID", "1002").put("NICK_NAME", "老李");
		MainActivity ma = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> "老李".equals(BaseApplication.getInstance().getUserInfo().NICK_NAME));
		// For this account the team tile is labelled as the waybill entry and starts
		// WaybillActivity.
		assertEquals(ma.getString(R.string.main_me_menu_waybill), ((TextView) ma.findViewById(R.id.home_myteam_tv)).getText().toString());
		waitFor(() -> "1".equals(badge(ma, R.id.home_waybill_v)));
		click(ma, R.id.home_myteam_rl);
		assertEquals(WaybillActivity.class.getName(), nextStarted());
	}

	@Test
	public void tilesOpenTheirScreensOrAskToLogIn() {
		// No one is logged in, so only the periphery tile of these four asks for a login.
		MainActivity ma = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(ma, R.id.main_home_information_rl);
		assertEquals(InformationListActivity.class.getName(), nextStarted());
		click(ma, R.id.home_search_goods_rl);
		assertEquals(SearchGoodsActivity.class.getName(), nextStarted());
		click(ma, R.id.main_home_logistics_rl);
		assertEquals(LogisticsActivity.class.getName(), nextStarted());
		click(ma, R.id.main_home_periphery_rl);
		assertEquals(LoginActivity.class.getName(), nextStarted());
		assertEquals(ma.getString(R.string.please_log_in), ShadowToast.getTextOfLatestToast());

		// a driver who is registered but not yet authenticated
		login("13800000006", "123456");
		click(ma, R.id.main_home_periphery_rl);
		assertEquals(PeripheryActivity.class.getName(), nextStarted());
		click(ma, R.id.home_grab_rl);
		assertNull(nextStarted());
		assertEquals("您还未通过认证", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void adsPageOnATimerAndATapOpensTheirLink() {
		MainActivity ma = Robolectric.buildActivity(MainActivity.class).setup().get();
		FrameLayout fl = (FrameLayout) ma.findViewById(R.id.main_pic_fl);
		// The ad pager is added to the frame only after the ads have loaded.
		waitFor(() -> fl.getChildCount() == 1);
		ViewGroup pic = (ViewGroup) fl.getChildAt(0);
		// Child 1 of the pager is the "current/total" page label.
		TextView page = (TextView) pic.getChildAt(1);
		assertEquals("1/3", page.getText().toString());
		assertTrue(pic.getChildAt(0).performClick());
		Intent open = shadowOf(BaseApplication.getInstance()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(backend.find("ads", "AD_ID", "1").get("CLICK_URL"), open.getDataString());

		// the timer pages on every 4 s
		for (int i = 0; i < 12 && !"3/3".equals(page.getText().toString()); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
		assertEquals("3/3", page.getText().toString());
		assertTrue(pic.getChildAt(0).performClick());
		// Tapping the last ad starts nothing.
		assertNull(shadowOf(BaseApplication.getInstance()).getNextStartedActivity());
	}

	@Test
	public void weatherOfTheGpsFixOrGpsError() {
		LocationManager lm = (LocationManager) BaseApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
		// GPS is switched on with a known last fix before the activity starts.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.9087);
		fix.setLongitude(116.3975);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		MainActivity ma = Robolectric.buildActivity(MainActivity.class).setup().get();
		TextView weather = (TextView) ma.findViewById(R.id.head_weather_tv);
		waitFor(() -> weather.getText().toString().endsWith("℃"));
		// in China the position is moved from WGS-84 to GCJ-02, a few hundred metres
		double lat = BaseApplication.getInstance().getLat();
		// One hundredth of a degree of latitude is about 1.1 km, which bounds the expected shift
		// while still requiring that the position changed.
		assertTrue(lat != 39.9087 && Math.abs(lat - 39.9087) < 0.01);

		// With GPS off, a second MainActivity shows the GPS error toast.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		Robolectric.buildActivity(MainActivity.class).setup();
		waitForToast(ma.getString(R.string.gps_error));
	}
}
