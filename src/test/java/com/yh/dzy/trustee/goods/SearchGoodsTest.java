/*
 * Exercises the goods search screen for a logged-in fleet: which goods it lists, where the three
 * tap targets in a row lead, filtering by loading and unloading place, and the web view with its
 * JavaScript bridge. open logs in and starts the activity before each test. Each test then waits
 * for the first load, because the list fills asynchronously. Rows are built straight from the
 * adapter, and started intents are read from the activity's shadow, so taps are checked without
 * opening the next screen. The static adapter helper is also used by MyGrabsTest.
 */
package com.yh.dzy.trustee.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yh.dzy.trustee.AppTestBase;
import com.yh.dzy.trustee.R;
import com.yh.dzy.trustee.adapter.CommonAdapter;
import com.yh.dzy.trustee.entity.SearchGoodsEntity.GoodsItem;
import com.yh.dzy.trustee.home.myteam.TeamDetailActivity;
import com.yh.dzy.trustee.home.search.GrabOrderActivity;
import com.yh.dzy.trustee.home.search.GrabOrderDetailActivity;
import com.yh.dzy.trustee.home.search.SearchGoodsActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Searching goods, as the authenticated fleet 13800000001. */
public class SearchGoodsTest extends AppTestBase {
	private SearchGoodsActivity a;

	@Before
	public void open() {
		login("13800000001", "123456");
		a = Robolectric.buildActivity(SearchGoodsActivity.class).setup().get();
	}

	/** The list's own adapter, inside the pull-to-refresh header and footer. */
	@SuppressWarnings("unchecked")
	static <T> CommonAdapter<T> adapter(ListView lv) {
		// Once the pull-to-refresh list has header or footer views, its adapter is a
		// HeaderViewListAdapter; unwrapping it gives the app's own adapter, and any other adapter
		// is returned unchanged.
		ListAdapter la = lv.getAdapter();
		// The cast is unchecked, so a wrong T only shows up as a ClassCastException when items are
		// read.
		return (CommonAdapter<T>) (la instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) la).getWrappedAdapter() : la);
	}

	private List<String> ids() {
		List<String> ids = new ArrayList<String>();
		// The explicit type witness is needed because T cannot be inferred inside the for-each
		// header.
		for (GoodsItem g : SearchGoodsTest.<GoodsItem>adapter(list()).getAll()) {
			ids.add(g.PROD_ID);
		}
		return ids;
	}

	private ListView list() {
		return ((PullToRefreshListView) a.findViewById(R.id.pullListView)).getRefreshableView();
	}

	private Intent clickInRow(int row, int id) {
		// The row is built at an adapter position from the unwrapped adapter, so no header offset
		// applies here.
		View v = adapter(list()).getView(row, null, list());
		// performClick returns true only if a listener handled the tap; the intent returned is
		// null if nothing was started.
		assertTrue(v.findViewById(id).performClick());
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void listsTheGoodsAFleetSeesAndOpensThem() {
		waitFor(() -> ids().size() > 0);
		assertTrue(ids().containsAll(Arrays.asList("3001", "3002", "3003")));
		// Goods 3004 exists in the backend but must stay out of this fleet's list.
		assertFalse(ids().contains("3004"));
		int coal = ids().indexOf("3001");
		View row = adapter(list()).getView(coal, null, list());
		assertEquals("华北钢材贸易有限公司", text(row, R.id.goods_company_name_tv));
		assertTrue(text(row, R.id.goods_type_tv).startsWith("煤炭："));
		// Goods 3003 shows the second grab-order label, unlike the other rows.
		assertEquals(a.getString(R.string.goods_grab_order2),
				text(adapter(list()).getView(ids().indexOf("3003"), null, list()), R.id.goods_grab_order_type));

		Intent next = clickInRow(coal, R.id.goods_grab_order_type);
		assertEquals(GrabOrderActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("3001", next.getStringExtra("PROD_ID"));
		next = clickInRow(coal, R.id.goods_root);
		assertEquals(GrabOrderDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("Search", next.getStringExtra("TYPE"));
		next = clickInRow(coal, R.id.goods_ll);
		assertEquals(TeamDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1003", next.getStringExtra("User_ID"));
	}

	@Test
	public void filtersByPlaces() {
		waitFor(() -> ids().size() > 0);
		// With both place fields empty, search is refused at once with a toast, so the toast can
		// be checked without waiting.
		click(a, R.id.search_goods_tv);
		assertEquals(a.getString(R.string.search_text_null), ShadowToast.getTextOfLatestToast());

		type(a, R.id.goods_loading_ground_et, "太原");
		click(a, R.id.search_goods_tv);
		// Goods 3002 dropping out is the sign that the filtered load has replaced the list.
		waitFor(() -> !ids().contains("3002"));
		assertTrue(ids().containsAll(Arrays.asList("3001", "3003")));

		type(a, R.id.goods_loading_ground_et, "天津");
		// After this click the unloading field holds the text that was typed into the loading
		// field.
		click(a, R.id.search_goods_goto_ll);
		assertEquals("天津", text(a, R.id.goods_unload_et));
		click(a, R.id.search_goods_tv);
		waitFor(() -> !ids().contains("3003"));
		// Comparing the toString of the list checks both the content and the order.
		assertEquals("[3001, 3005]", ids().toString());
	}

	@Test
	public void pictureViewLoadsTheStandInsPageThatGrabs() throws Exception {
		waitFor(() -> ids().size() > 0);
		click(a, R.id.head_right);
		WebView web = (WebView) a.findViewById(R.id.rob_treasure_wv);
		assertEquals(View.VISIBLE, web.getVisibility());
		String url = shadowOf(web).getLastLoadedUrl();
		// The page URL carries the logged-in fleet's USER_ID.
		assertEquals(backend.url() + "/AppOrder/RobTreasure?USER_ID=1001", url);
		String page;
		// The page is fetched separately over HTTP, because the shadowed WebView only records the
		// URL it was given.
		try (InputStream in = new URL(url).openStream()) {
			page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		assertTrue(page.contains("Info.grabOrder('3001')"));
		assertTrue(!page.contains("'3004'"));

		((SearchGoodsActivity.Info) shadowOf(web).getJavascriptInterface("Info")).grabOrder("3001");
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(GrabOrderActivity.class.getName(), next.getComponent().getClassName());
	}
}
