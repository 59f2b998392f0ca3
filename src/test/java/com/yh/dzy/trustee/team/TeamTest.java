/*
 * Exercises the team screens: the friend list sorted by pinyin with section headers and a live
 * filter, the driver search and the friend request it sends, agreeing to, refusing and deleting
 * friends, and opening a friend's details. Tests switch accounts with login to see both sides of a
 * request, and they read the backend's tables to confirm what was stored. names unwraps the list's
 * HeaderViewListAdapter to the CityAdapter and joins the display names, so the header row is never
 * counted. teamList waits until that joined string equals the expected one. row serves plain lists
 * whose adapters are not wrapped.
 */
package com.yh.dzy.trustee.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.yh.dzy.trustee.AppTestBase;
import com.yh.dzy.trustee.R;
import com.yh.dzy.trustee.home.myteam.NewFriendActivity;
import com.yh.dzy.trustee.home.myteam.SearchActivity;
import com.yh.dzy.trustee.home.myteam.TeamDetailActivity;
import com.yh.dzy.trustee.home.myteam.TeamListActivity;
import com.yh.dzy.trustee.home.myteam.adapter.CityAdapter;
import com.yh.dzy.trustee.home.myteam.entity.TeamUserEntity;
import com.yh.dzy.trustee.home.myteam.pinyin.PinYin;
import com.yh.dzy.trustee.home.myteam.widget.ContactItemInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class TeamTest extends AppTestBase {

	/** The names of the list's rows, in their order (the header row left out). */
	private static String names(ListView lv) {
		// The cast assumes the list has a header view, which makes ListView wrap its adapter; the
		// wrapped adapter's position 0 is the first person, while in the ListView itself position
		// 0 is the header.
		CityAdapter adapter = (CityAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Entries A and B give "A,B", and an empty adapter gives "", which the delete test
			// waits for.
			sb.append(i == 0 ? "" : ",").append(adapter.getItem(i).getDisplayInfo());
		}
		return sb.toString();
	}

	private TeamListActivity teamList(String expectedNames) {
		TeamListActivity activity = Robolectric.buildActivity(TeamListActivity.class).setup().get();
		ListView lv = activity.findViewById(R.id.main_home_team_ls);
		// Comparing the whole joined string checks both which names are shown and their order.
		waitFor(() -> lv.getAdapter() != null && names(lv).equals(expectedNames));
		return activity;
	}

	/** A row of a plain list, built by its adapter. */
	private static View row(Activity activity, int listId, int position) {
		ListView lv = activity.findViewById(listId);
		return lv.getAdapter().getView(position, null, lv);
	}

	@Test
	public void teamListIsSortedByPinyinUnderSectionsAndFilteredByTyping() {
		login("13800000001", "123456");
		TeamListActivity activity = teamList("李强,王芳");
		ListView lv = activity.findViewById(R.id.main_home_team_ls);
		// ListView position 1 is the first person, because position 0 holds the header.
		View first = lv.getAdapter().getView(1, null, lv);
		assertEquals("L", ((TextView) first.findViewById(R.id.team_section_tv)).getText().toString());
		assertEquals(View.VISIBLE, first.findViewById(R.id.team_section_tv).getVisibility());
		// The badge count is read as the second child of the badge view's parent in the header
		// row; one pending request shows as 1.
		ViewGroup badged = (ViewGroup) lv.getAdapter().getView(0, null, lv).findViewById(R.id.new_friend_count_v).getParent();
		assertEquals("1", ((TextView) badged.getChildAt(1)).getText().toString());

		// The filter matches on pinyin as well as on the characters, and clearing the field brings
		// back the full list.
		type(activity, R.id.input_search_query, "wang");
		waitFor(() -> names(lv).equals("王芳"));
		type(activity, R.id.input_search_query, "李");
		waitFor(() -> names(lv).equals("李强"));
		type(activity, R.id.input_search_query, "");
		waitFor(() -> names(lv).equals("李强,王芳"));
	}

	@Test
	public void pinyinOrderPutsEachNameUnderItsInitial() {
		// The pinyin comes back lower-case and without spaces, with ü written as v.
		assertEquals("lvqiang", PinYin.getPinYin("吕强"));
		List<ContactItemInterface> items = new ArrayList<ContactItemInterface>();
		for (String name : new String[] { "张伟", "Bob", "陈刚", "阿强", "李强", "8号车" }) {
			items.add(new TeamUserEntity(name, PinYin.getPinYin(name), "", name));
		}
		// Building the adapter reorders the list it is given in place: the loop below reads items
		// after construction and expects an order that differs from the order they were added in.
		CityAdapter adapter = new CityAdapter(RuntimeEnvironment.getApplication(), R.layout.item_main_home_team, items);
		StringBuilder order = new StringBuilder();
		for (ContactItemInterface item : items) {
			order.append(item.getDisplayInfo()).append(' ');
		}
		// A name that starts with a digit comes first, then names ordered by pinyin, with Latin
		// names mixed into the same alphabetical order.
		assertEquals("8号车 阿强 Bob 陈刚 李强 张伟 ", order.toString());
		// Sections are # for initials that are not letters, then only the letters that actually
		// occur.
		assertEquals("[#, A, B, C, L, Z]", java.util.Arrays.toString(adapter.getSections()));
		// Section index 4 is L, whose first item is at position 4, the fifth name.
		assertEquals(4, adapter.getPositionForSection(4));
	}

	@Test
	public void searchFindsADriverAndTheRequestReachesThem() {
		login("13800000001", "123456");
		TeamListActivity list = teamList("李强,王芳");
		click(list, R.id.head_right);
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, next).setup().get();
		// An empty query only brings the condition toast and sends no search.
		click(search, R.id.button_search);
		assertEquals(search.getString(R.string.my_team_condition), ShadowToast.getTextOfLatestToast());
		type(search, R.id.input_search_query, "陈");
		click(search, R.id.button_search);
		ListView lv = search.findViewById(R.id.my_team_search_lv);
		waitFor(() -> lv.getAdapter() != null);
		assertEquals("陈刚", ((TextView) row(search, R.id.my_team_search_lv, 0).findViewById(R.id.search_name_tv)).getText().toString());
		// a search that finds nobody empties the list
		type(search, R.id.input_search_query, "13800000009");
		click(search, R.id.button_search);
		waitForToast(search.getString(R.string.my_team_search_null));
		assertEquals(0, lv.getAdapter().getCount());

		type(search, R.id.input_search_query, "陈");
		click(search, R.id.button_search);
		// The list is searched again so that a row with its add button is present.
		waitFor(() -> lv.getAdapter().getCount() == 1);
		View row = row(search, R.id.my_team_search_lv, 0);
		// performClick returns true only when a click listener is set, so this also checks that
		// the add button is wired.
		assertTrue(row.findViewById(R.id.search_add_tv).performClick());
		waitFor(search::isFinishing);
		assertEquals("好友请求已发送", ShadowToast.getTextOfLatestToast());

		// Logging in as the other account shows the request from the receiving side, and the
		// request row carries the fleet's name.
		login("13800000004", "123456");
		NewFriendActivity newFriends = Robolectric.buildActivity(NewFriendActivity.class).setup().get();
		ListView requests = newFriends.findViewById(R.id.new_friend_lv);
		waitFor(() -> requests.getAdapter() != null);
		View request = row(newFriends, R.id.new_friend_lv, 0);
		assertEquals("顺达物流车队", ((TextView) request.findViewById(R.id.new_friend_name)).getText().toString());
	}

	@Test
	public void agreeingMakesBothFriends() {
		login("13800000001", "123456");
		NewFriendActivity activity = Robolectric.buildActivity(NewFriendActivity.class).setup().get();
		ListView lv = activity.findViewById(R.id.new_friend_lv);
		waitFor(() -> lv.getAdapter() != null);
		View row = row(activity, R.id.new_friend_lv, 0);
		assertEquals("赵磊", ((TextView) row.findViewById(R.id.new_friend_name)).getText().toString());
		assertTrue(row.findViewById(R.id.new_friend_tv2).performClick());
		waitFor(activity::isFinishing);
		// AUDIT_STATUS is expected to be "2" after agreeing, while refusing leaves "1".
		assertEquals("2", backend.find("friendRequests", "APPLY_ID", "1").get("AUDIT_STATUS"));
		// The fleet's list gains the new friend, and the other account then sees the fleet as its
		// only friend.
		teamList("李强,王芳,赵磊");
		login("13800000005", "123456");
		teamList("顺达物流车队");
	}

	@Test
	public void refusingMarksTheRequestIgnored() {
		login("13800000001", "123456");
		NewFriendActivity activity = Robolectric.buildActivity(NewFriendActivity.class).setup().get();
		ListView lv = activity.findViewById(R.id.new_friend_lv);
		waitFor(() -> lv.getAdapter() != null);
		assertTrue(row(activity, R.id.new_friend_lv, 0).findViewById(R.id.new_friend_tv1).performClick());
		// Refusing keeps the row and changes the button's text to the ignored label, so the test
		// waits on that text.
		waitFor(() -> ((TextView) row(activity, R.id.new_friend_lv, 0).findViewById(R.id.new_friend_tv1)).getText()
				.toString().equals(activity.getString(R.string.my_team_ignore2)));
		assertEquals("1", backend.find("friendRequests", "APPLY_ID", "1").get("AUDIT_STATUS"));
		teamList("李强,王芳");
	}

	@Test
	public void tappingAFriendShowsTheirDetails() {
		login("13800000001", "123456");
		TeamListActivity list = teamList("李强,王芳");
		ListView lv = list.findViewById(R.id.main_home_team_ls);
		// Position 1 is the first person, because of the header; the friend's user id travels in
		// the User_ID extra.
		lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals("1002", next.getStringExtra("User_ID"));
		TeamDetailActivity detail = Robolectric.buildActivity(TeamDetailActivity.class, next).setup().get();
		TextView phone = detail.findViewById(R.id.team_detail_phone);
		waitFor(() -> "13800000002".equals(phone.getText().toString()));
		assertEquals("李强", ((TextView) detail.findViewById(R.id.team_detail_username)).getText().toString());
		// For someone who is already a friend, the add button is hidden.
		assertEquals(View.GONE, detail.findViewById(R.id.team_detail_add_tv).getVisibility());
	}

	@Test
	public void aTapWhileFilteringOrAfterComingBackOpensTheFriendOfTheRow() throws Exception {
		login("13800000001", "123456");
		ActivityController<TeamListActivity> c = Robolectric.buildActivity(TeamListActivity.class).setup();
		TeamListActivity list = c.get();
		ListView lv = list.findViewById(R.id.main_home_team_ls);
		waitFor(() -> lv.getAdapter() != null && names(lv).equals("李强,王芳"));
		type(list, R.id.input_search_query, "王");
		waitFor(() -> names(lv).equals("王芳"));
		// typing on while the row of 王芳 still shows, and tapping it
		type(list, R.id.input_search_query, "李");
		// The tap at position 1 comes 300 ms after the second keystroke, while the row shown may
		// still be the one left by the first filter; the expected id belongs to that row, not to
		// whatever the new filter will show.
		Thread.sleep(300);
		lv.performItemClick(null, 1, 1);
		assertEquals("1003", shadowOf(list).getNextStartedActivity().getStringExtra("User_ID"));
		waitFor(() -> names(lv).equals("李强"));
		// back from the friend's details the whole team shows again
		c.pause().stop().restart().resume();
		waitFor(() -> names(lv).equals("李强,王芳"));
		lv.performItemClick(null, 2, 2);
		assertEquals("1003", shadowOf(list).getNextStartedActivity().getStringExtra("User_ID"));
	}

	@Test
	public void longPressAndConfirmDeletesTheFriend() {
		login("13800000001", "123456");
		TeamListActivity list = teamList("李强,王芳");
		ListView lv = list.findViewById(R.id.main_home_team_ls);
		type(list, R.id.input_search_query, "王");
		waitFor(() -> names(lv).equals("王芳"));
		// The long-press listener is called directly with a null view; it must return true to
		// consume the press.
		assertTrue(lv.getOnItemLongClickListener().onItemLongClick(lv, null, 1, 1));
		ShadowDialog.getLatestDialog().findViewById(R.id.clean_cache_yes).performClick();
		waitFor(() -> names(lv).isEmpty());
		// Only the deleted friend's row goes away: no row with USER_ID 1003 is left, while a row
		// with FRD_ID 1002 remains.
		assertNull(backend.find("friends", "USER_ID", "1003"));
		assertNotNull(backend.find("friends", "FRD_ID", "1002"));
	}
}
