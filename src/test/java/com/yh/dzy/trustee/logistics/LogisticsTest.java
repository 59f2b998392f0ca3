/*
 * Tests the logistics board. It covers browsing all posts and one type with paging, opening a
 * post's detail, and posting something that then shows both on the board and in the user's own
 * list. It also covers paging and filtering the user's own posts, editing through a button
 * revealed by a swipe, and deleting with and without success. Lists are read from the
 * CommonAdapter inside the list's HeaderViewListAdapter, and a missing adapter counts as an empty
 * list so polling can start before the first load. Pages hold ten rows, and a pull-up past the
 * last page shows the no-more-data toast.
 */
package com.yh.dzy.trustee.logistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.SwipeListView;
import com.yh.dzy.trustee.AppTestBase;
import com.yh.dzy.trustee.R;
import com.yh.dzy.trustee.adapter.CommonAdapter;
import com.yh.dzy.trustee.entity.LogisticsEntity.LogisticsItem;
import com.yh.dzy.trustee.home.logistics.LoginsticsSendActivity;
import com.yh.dzy.trustee.home.logistics.LoginsticsUpdataActivity;
import com.yh.dzy.trustee.home.logistics.LogisticsActivity;
import com.yh.dzy.trustee.home.logistics.LogisticsDetailActivity;
import com.yh.dzy.trustee.home.logistics.LogisticsMySendActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class LogisticsTest extends AppTestBase {

	@Test
	public void browsesByTypeAndPagesToTheEnd() {
		LogisticsActivity activity = Robolectric.buildActivity(LogisticsActivity.class).setup().get();
		// The button that opens the user's own posts is hidden while no one is logged in.
		assertEquals(View.GONE, activity.findViewById(R.id.head_right).getVisibility());
		// There are 12 posts in all: ten come with the first page and two with the pull-up.
		waitFor(() -> rows(activity).size() == 10);
		assertEquals("3012", rows(activity).get(0).MSG_PULISH_ID);
		// A null view is passed, so the handler must not rely on its argument.
		activity.onPullUpToRefresh(null);
		waitFor(() -> rows(activity).size() == 12);
		activity.onPullUpToRefresh(null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(activity.getString(R.string.no_moer_data), ShadowToast.getTextOfLatestToast());

		activity.findViewById(R.id.rb_logistics_recruit).performClick();
		waitFor(() -> rows(activity).size() == 4);
		// The recruit filter must show exactly the backend's ZP posts, in reverse table order.
		assertEquals(ids("ZP", null), ids(rows(activity)));
	}

	@Test
	public void tappingAPostShowsItsDetail() {
		LogisticsActivity list = Robolectric.buildActivity(LogisticsActivity.class).setup().get();
		waitFor(() -> !rows(list).isEmpty());
		// List position 0 is the header, so position 1 is the first post.
		row(list, 1).findViewById(R.id.logistics_root).performClick();
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals("3012", next.getStringExtra("ID"));

		LogisticsDetailActivity detail = Robolectric.buildActivity(LogisticsDetailActivity.class, next).setup().get();
		waitFor(() -> text(detail, R.id.logistics_detail_title_tv).equals("转让叉车"));
		assertEquals("转让三吨叉车一台，可看车。", text(detail, R.id.logistics_detail_content));
		assertEquals("联系人：王芳", text(detail, R.id.logistics_detail_contacts));
		assertEquals("联系电话：13800000003", text(detail, R.id.logistics_detail_phone));
	}

	@Test
	public void aPostStandsInTheCircleAndInMyPosts() {
		login("13800000001", "123456");
		LogisticsActivity circle = Robolectric.buildActivity(LogisticsActivity.class).setup().get();
		click(circle, R.id.head_right);
		LogisticsMySendActivity mine = Robolectric.buildActivity(LogisticsMySendActivity.class,
				shadowOf(circle).getNextStartedActivity()).setup().get();
		click(mine, R.id.head_right);
		LoginsticsSendActivity send = Robolectric.buildActivity(LoginsticsSendActivity.class,
				shadowOf(mine).getNextStartedActivity()).setup().get();
		assertEquals("张伟", text(send, R.id.loginstics_send_username));

		// Submitting with no type picked is refused first, with the type toast.
		click(send, R.id.logistics_send_submit_tv);
		assertEquals(send.getString(R.string.loginstics_type), ShadowToast.getTextOfLatestToast());
		((Spinner) send.findViewById(R.id.logistics_send_type_sp)).setSelection(2);
		shadowOf(Looper.getMainLooper()).idle();
		type(send, R.id.logistics_send_content_et, "有A2驾照，求长途司机工作。");
		click(send, R.id.logistics_send_submit_tv);
		assertEquals(send.getString(R.string.logistcs_title_null), ShadowToast.getTextOfLatestToast());
		type(send, R.id.logistics_send_title_et, "求职司机");
		click(send, R.id.logistics_send_submit_tv);
		waitFor(send::isFinishing);

		Map<String, Object> post = backend.find("posts", "MSG_TITLE", "求职司机");
		assertEquals("QZ", post.get("MSG_TYPE"));
		assertEquals("1001", post.get("USER_ID"));
		LogisticsActivity circle2 = Robolectric.buildActivity(LogisticsActivity.class).setup().get();
		waitFor(() -> !rows(circle2).isEmpty());
		// The new post must come first on the board and in the user's own list.
		assertEquals(post.get("MSG_PULISH_ID"), rows(circle2).get(0).MSG_PULISH_ID);
		LogisticsMySendActivity mine2 = Robolectric.buildActivity(LogisticsMySendActivity.class).setup().get();
		waitFor(() -> !rows(mine2).isEmpty());
		assertEquals(post.get("MSG_PULISH_ID"), rows(mine2).get(0).MSG_PULISH_ID);
	}

	@Test
	public void myPostsAreOnlyMinePagedAndByType() {
		for (int i = 0; i < 6; i++) {
			// Each copy of post 3001 keeps its user and type but gets an id from 400 to 405;
			// copying leaves the original row unchanged. With the user's five posts this gives 11,
			// so ten rows come first and one more follows.
			Map<String, Object> post = new HashMap<String, Object>(backend.find("posts", "MSG_PULISH_ID", "3001"));
			post.put("MSG_PULISH_ID", "40" + i);
			backend.table("posts").add(post);
		}
		login("13800000001", "123456");
		LogisticsMySendActivity mine = Robolectric.buildActivity(LogisticsMySendActivity.class).setup().get();
		waitFor(() -> rows(mine).size() == 10);
		mine.onPullUpToRefresh(null);
		waitFor(() -> rows(mine).size() == 11);
		// Sets are compared because the copies' order does not matter here.
		assertEquals(new HashSet<String>(ids(null, "1001")), new HashSet<String>(ids(rows(mine))));
		mine.onPullUpToRefresh(null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(mine.getString(R.string.no_moer_data), ShadowToast.getTextOfLatestToast());
		// The buy filter leaves only post 3008 among this user's posts.
		mine.findViewById(R.id.rb_order_logistics_buy).performClick();
		waitFor(() -> rows(mine).size() == 1);
		assertEquals("3008", rows(mine).get(0).MSG_PULISH_ID);
	}

	@Test
	public void slidingARowAndEditingChangesThePost() {
		login("13800000001", "123456");
		LogisticsMySendActivity mine = Robolectric.buildActivity(LogisticsMySendActivity.class).setup().get();
		waitFor(() -> !rows(mine).isEmpty());
		SwipeListView list = (SwipeListView) list(mine);
		// Idling briefly gives the rows time to be laid out before their children and positions
		// are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// Child 0 is the header, so child 1 is the first post row.
		View row = list.getChildAt(1);
		// A leftward drag 10 px below the row's top must scroll the row by exactly the width of
		// its hidden right-hand view.
		slide(list, row.getTop() + 10, 300, 20);
		assertEquals(list.getRightViewWidth(), row.getScrollX());

		row.findViewById(R.id.my_logistics_item_edit).performClick();
		Intent next = shadowOf(mine).getNextStartedActivity();
		assertEquals("3011", next.getStringExtra("MSG_ID"));
		LoginsticsUpdataActivity edit = Robolectric.buildActivity(LoginsticsUpdataActivity.class, next).setup().get();
		waitFor(() -> text(edit, R.id.logistics_send_title_et).equals("招聘车辆维修工"));
		// Idling lets the updates from the load settle before the title is overwritten.
		shadowOf(Looper.getMainLooper()).idle();
		type(edit, R.id.logistics_send_title_et, "急聘车辆维修工");
		click(edit, R.id.logistics_send_submit_tv);
		waitFor(edit::isFinishing);
		Map<String, Object> post = backend.find("posts", "MSG_PULISH_ID", "3011");
		assertEquals("急聘车辆维修工", post.get("MSG_TITLE"));
		// Editing the title leaves the post's type as it was.
		assertEquals("ZP", post.get("MSG_TYPE"));
	}

	@Test
	public void deletingARowRemovesThePostOrShowsTheRefusal() {
		login("13800000001", "123456");
		LogisticsMySendActivity mine = Robolectric.buildActivity(LogisticsMySendActivity.class).setup().get();
		waitFor(() -> rows(mine).size() == 5);
		// deleted meanwhile elsewhere: the answer is shown and the row stays
		backend.table("posts").remove(backend.find("posts", "MSG_PULISH_ID", "3011"));
		row(mine, 1).findViewById(R.id.my_logistics_item_delete).performClick();
		waitForToast("无权删除该信息");
		assertEquals(5, rows(mine).size());

		// Position 2 holds the second post, 3008, which is deleted normally.
		row(mine, 2).findViewById(R.id.my_logistics_item_delete).performClick();
		waitFor(() -> rows(mine).size() == 4);
		assertNull(backend.find("posts", "MSG_PULISH_ID", "3008"));
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
	}

	private static ListView list(Activity activity) {
		return (ListView) ((PullToRefreshAdapterViewBase<?>) activity.findViewById(R.id.main_logistics_lv))
				.getRefreshableView();
	}

	/** The posts the list shows. */
	@SuppressWarnings("unchecked")
	private static List<LogisticsItem> rows(Activity activity) {
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list(activity).getAdapter();
		// Before any adapter is set the list has none, and an empty list is returned so that waits
		// can keep polling.
		return adapter == null ? Collections.<LogisticsItem>emptyList()
				: ((CommonAdapter<LogisticsItem>) adapter.getWrappedAdapter()).getAll();
	}

	/** The row at a list position (the header is position 0), as the list builds it. */
	private static View row(Activity activity, int position) {
		ListView list = list(activity);
		// Unlike the search tests, this uses the list's wrapping adapter, so position 0 is the
		// header row.
		return list.getAdapter().getView(position, null, list);
	}


	private static List<String> ids(List<LogisticsItem> items) {
		List<String> ids = new ArrayList<String>();
		for (LogisticsItem item : items) {
			ids.add(item.MSG_PULISH_ID);
		}
		return ids;
	}

	/** The ids of the stand-in's posts of a type and a user (null: any), newest first. */
	private List<String> ids(String type, String user) {
		List<String> ids = new ArrayList<String>();
		for (Map<String, Object> post : backend.table("posts")) {
			if ((type == null || type.equals(post.get("MSG_TYPE"))) && (user == null || user.equals(post.get("USER_ID")))) {
				// Inserting at index 0 reverses table order, so a table of a, b, c gives [c, b,
				// a].
				ids.add(0, (String) post.get("MSG_PULISH_ID"));
			}
		}
		return ids;
	}

	/** A finger drag along a row at height y from x1 to x2. */
	private static void slide(View view, int y, int x1, int x2) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y, 0));
		// Moving left in steps of 40 from 300 gives 300, 260, …, 20, eight moves that end exactly
		// at x2 = 20; other starting points may stop short of x2.
		for (int x = x1; x >= x2; x -= 40) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x2, y, 0));
	}
}
