/*
 * Opens each list screen reached from the Me tab directly with Robolectric after logging in, waits
 * for its answer, and reads rows by asking the adapter for a fresh view per position rather than
 * reading laid-out children. pullList unwraps the HeaderViewListAdapter that a pull-to-refresh
 * list puts around the screen's adapter, so counts and positions cover only data rows. Expected
 * counts and texts follow the backend's seeded rows for the logged-in fleet.
 */
package com.yh.dzy.trustee.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yh.dzy.trustee.AppTestBase;
import com.yh.dzy.trustee.R;
import com.yh.dzy.trustee.me.ch.CHMallActivity;
import com.yh.dzy.trustee.message.system.SystemMessageListView;
import com.yh.dzy.trustee.utils.ImageUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;

/** The Me tab's list screens, logged in as the fleet 13800000001. */
public class MeListsTest extends AppTestBase {

	@Before
	public void logIn() {
		login("13800000001", "123456");
	}

	@Test
	public void pointsDetailSplitsEarnedAndSpent() {
		CHDetailActivity activity = Robolectric.buildActivity(CHDetailActivity.class).setup().get();
		// This is a plain ListView, so its adapter is used as is; it is taken before the answer
		// arrives, so the test relies on the same adapter being filled later.
		ListAdapter list = ((ListView) activity.findViewById(R.id.ch_detail_lv)).getAdapter();
		waitForAnswers();
		assertEquals(4, list.getCount());
		assertEquals("120", text(activity, R.id.ch_count_tv));
		assertEquals("获得好评", row(activity, list, 0, R.id.ch_detail_name_tv));
		// The second radio button keeps only spent points: one row of minus 20 out of the four.
		activity.findViewById(R.id.ch_rb2).performClick();
		waitFor(() -> list.getCount() == 1);
		assertEquals("-20", row(activity, list, 0, R.id.ch_detail_count_tv));
		click(activity, R.id.ch_detail_introduces);
		assertEquals(CHIntroducesActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void mallListsTheGifts() {
		CHMallActivity activity = Robolectric.buildActivity(CHMallActivity.class).setup().get();
		ListAdapter list = pullList(activity, R.id.mall_lv);
		waitFor(() -> list.getCount() == 3);
		assertEquals("行车记录仪", row(activity, list, 1, R.id.mall_item_name));
		assertEquals("所需积分：300", row(activity, list, 1, R.id.mall_item_point));
	}

	@Test
	public void evaluationsReceivedAndSent() {
		// the fleet's own evaluation of the cargo owner, as the order screens store it
		Map<String, Object> sent = new HashMap<String, Object>(backend.find("evaluations", "EVALUATED_USER_ID", "1001"));
		sent.put("CREATOR", "1001");
		sent.put("EVALUATED_USER_ID", "1003");
		sent.put("EVALUATED_USER_CN", "王芳");
		backend.table("evaluations").add(sent);
		MyEvaluateActivity activity = Robolectric.buildActivity(MyEvaluateActivity.class).setup().get();
		ListAdapter list = pullList(activity, R.id.pullListView);
		waitFor(() -> list.getCount() == 1);
		assertEquals("王芳", row(activity, list, 0, R.id.my_evaluate_come_form_name));
		assertEquals("货物完好，司机态度不错", row(activity, list, 0, R.id.my_evaluate_content));
		// The sent tab reuses the same adapter: the label changes to the evaluated-user wording
		// and the count stays 1, the added copy.
		activity.findViewById(R.id.evaluate_send_rb).performClick();
		waitFor(() -> "评价对象：".equals(row(activity, list, 0, R.id.my_evaluate_come_form_tv)));
		assertEquals(1, list.getCount());
		assertEquals("订单编号：DD20180305002", row(activity, list, 0, R.id.my_evaluate_order_count_tv));
	}

	@Test
	public void systemMessagesNewestFirst() {
		// The screen is started with a MessageType extra; the three seeded messages come back with
		// the newest at position 0.
		Intent intent = new Intent().putExtra("MessageType", "xx");
		SystemMessageListView activity = Robolectric.buildActivity(SystemMessageListView.class, intent).setup().get();
		ListAdapter list = pullList(activity, R.id.message_lv);
		waitFor(() -> list.getCount() == 3);
		assertEquals("积分到账", row(activity, list, 0, R.id.message_item_title));
		assertEquals("认证通过", row(activity, list, 2, R.id.message_item_title));
	}

	@Test
	public void settingsClearsThePictureCache() {
		// An entry is put in the image loader's memory cache so an empty key set afterwards shows
		// the clear ran.
		ImageUtils.getImageLoader().getMemoryCache().put("pic_4x4", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		SetupActivity activity = Robolectric.buildActivity(SetupActivity.class).setup().get();
		click(activity, R.id.setup_clear_cache_rl);
		// The cache is already empty right after the click, before the toast is awaited, so the
		// clear happens within the click itself.
		assertTrue(ImageUtils.getImageLoader().getMemoryCache().keys().isEmpty());
		waitForToast("图片缓存已清除");
	}


	/** The list's own rows, without the pull-to-refresh header and footer. */
	private static ListAdapter pullList(Activity activity, int id) {
		// getRefreshableView gives the inner ListView, whose adapter is a HeaderViewListAdapter
		// when a header or footer is attached and the screen's own adapter otherwise.
		ListAdapter a = ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView().getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	private static String row(Activity activity, ListAdapter list, int position, int id) {
		// A new ListView serves only as parent for inflating; a null convertView makes each call
		// build a fresh row from the adapter's current data.
		return ((TextView) list.getView(position, null, new ListView(activity)).findViewById(id)).getText().toString();
	}
}
