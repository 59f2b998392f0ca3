/*
 * Puts the user at fixed coordinates before each test, then checks one nearby-place category and
 * the keyword search. names clicks a control on the periphery screen, builds the detail activity
 * from the intent that click started, and joins the listed place names, each followed by a
 * semicolon. For example, two places read "A;B;" and an empty list gives "". The names come out in
 * the detail list's order.
 */
package com.yh.dzy.trustee.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.yh.dzy.trustee.AppTestBase;
import com.yh.dzy.trustee.R;
import com.yh.dzy.trustee.base.BaseApplication;
import com.yh.dzy.trustee.entity.LocationEntity;
import com.yh.dzy.trustee.home.periphery.PeripheryActivity;
import com.yh.dzy.trustee.home.periphery.PeripheryDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class PeripheryTest extends AppTestBase {

	private PeripheryActivity periphery;

	@Before
	public void atXizhimen() {
		// The position is set on the application before the activity is built, so its searches
		// start from it.
		BaseApplication.getInstance().setLat(39.940);
		BaseApplication.getInstance().setLng(116.350);
		periphery = Robolectric.buildActivity(PeripheryActivity.class).setup().get();
	}

	/** Opens the detail screen that the click on PeripheryActivity started, and gives the names it lists. */
	private String names(int id) {
		click(periphery, id);
		Intent next = shadowOf(periphery).getNextStartedActivity();
		PeripheryDetailActivity detail = Robolectric.buildActivity(PeripheryDetailActivity.class, next).setup().get();
		ListAdapter places = ((ListView) detail.findViewById(R.id.periphery_detail_lv)).getAdapter();
		StringBuilder names = new StringBuilder();
		// The names are read from the adapter's items, not from views, so every place is counted
		// even if it is not on screen.
		for (int i = 0; i < places.getCount(); i++) {
			names.append(((LocationEntity) places.getItem(i)).name).append(';');
		}
		return names.toString();
	}

	@Test
	public void gasStationsNearbyNearestFirst() {
		// Three gas stations, in the order the detail list shows them.
		assertEquals("中国石油西直门加油站;中国石化东三环加油站;壳牌南苑加油站;", names(R.id.periphery_gas_station_ll));
	}

	@Test
	public void searchBoxNeedsAKeywordAndFindsByName() {
		// With an empty keyword the screen shows a toast and starts nothing.
		click(periphery, R.id.button_search);
		assertEquals(periphery.getString(R.string.my_team_condition), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(periphery).getNextStartedActivity());
		type(periphery, R.id.input_search_query, "烤鸭");
		// With a keyword, the search button leads to a detail list just as the category controls
		// do.
		assertEquals("全聚德烤鸭店;", names(R.id.button_search));
	}
}
