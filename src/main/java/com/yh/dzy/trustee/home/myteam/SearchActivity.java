/*
 * Lets the signed-in user search other users by keyword and send them friend requests. The search
 * button trims the input and posts it to a search endpoint picked by the user's own USER_TYPE. A
 * "00" reply rebuilds the list adapter from the returned entries. Each row can send a friend
 * request directly or open TeamDetailActivity for that user. The tapped row's index is kept in a
 * static field so that, when the detail screen returns result code 2, onActivityResult can drop
 * that row and redraw the list.
 */
package com.yh.dzy.trustee.home.myteam;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.yh.dzy.trustee.R;
import com.yh.dzy.trustee.adapter.CommonAdapter;
import com.yh.dzy.trustee.adapter.ViewHolder;
import com.yh.dzy.trustee.base.BaseActivity;
import com.yh.dzy.trustee.entity.BaseEntity;
import com.yh.dzy.trustee.entity.SearchFriendEntity;
import com.yh.dzy.trustee.entity.SearchFriendEntity.SearchFriendItem;
import com.yh.dzy.trustee.http.OkHttpClientManager;
import com.yh.dzy.trustee.http.OkHttpClientManager.ResultCallback;
import com.yh.dzy.trustee.utils.CacheUtils;
import com.yh.dzy.trustee.utils.ProgressUtil;
import com.yh.dzy.trustee.utils.StringUtils;
import com.yh.dzy.trustee.utils.UIUtils;

import java.util.HashMap;
import java.util.List;

public class SearchActivity extends BaseActivity implements OnClickListener {

	private LinearLayout head_back_ll;
	private TextView head_title;
	private EditText input_search_query;
	private ImageButton button_search;
	private ListView my_team_search_lv;
	
	/**
	 * Rebuilt on every "00" search reply; onActivityResult removes entries from the list it holds.
	 */
	private CommonAdapter<SearchFriendItem> mAdapter;
	private List<SearchFriendItem> searchList;
	/**
	 * Index of the last row opened in the detail screen, written by the row click and read in
	 * onActivityResult to know which entry to remove.
	 */
	private static int position;

	@Override
	protected int getContentLayout() {
		return R.layout.activity_search;
	}

	@Override
	protected void initGui() {
		head_back_ll = (LinearLayout)findViewById(R.id.head_back_ll);
		head_back_ll.setVisibility(View.VISIBLE);
		head_title = (TextView)findViewById(R.id.header_title);
		head_title.setText(UIUtils.getResources().getString(R.string.my_team_add));
		input_search_query = (EditText)findViewById(R.id.input_search_query);
		button_search = (ImageButton)findViewById(R.id.button_search);
		my_team_search_lv = (ListView)findViewById(R.id.my_team_search_lv);
	}

	@Override
	protected void initAction() {
		head_back_ll.setOnClickListener(this);
		button_search.setOnClickListener(this);
	}

	/**
	 * Nothing is loaded up front; the list stays empty until the first search.
	 */
	@Override
	protected void initData() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_back_ll:
			this.finish();
			break;
		case R.id.button_search:
			// Trimmed so an input of only spaces counts as empty and shows the hint toast instead
			// of calling the server.
			final String condition = input_search_query.getText().toString().trim();
			if (StringUtils.isEmpty(condition)) {
				UIUtils.showToast(R.string.my_team_condition);
				break;
			}
			getFriends(condition);
			break;
		default:
			break;
		}
	}

	private void getFriends(final String condition) {
		String URL = null;
		// drivers search for carriers, carriers search for drivers
		if (application.getUserInfo().USER_TYPE.equals("SJ")) {
			URL = "https://api.trustee-app.example/rzhtApp_common/friend/searchCZ";
		} else if (application.getUserInfo().USER_TYPE.equals("CZ")) {
			URL = "https://api.trustee-app.example/rzhtApp_common/friend/searchDriver";
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("keyword", condition);
		// The caller's own ID comes from the cache, with an empty string when none is stored.
		params.put("USER_ID", CacheUtils.getString(mContext, "USER_ID", ""));
		OkHttpClientManager.postAsyn(URL, params, new ResultCallback<SearchFriendEntity>(){
			@Override
			public void onError(Request request, Exception e) {
				UIUtils.showToast(R.string.server_error);
			}
			@Override
			public void onResponse(SearchFriendEntity response) {
				// Only the "00" return code touches the list; any other code shows the server's
				// messageInfo and leaves the current results as they were.
				if (response.returnCode.equals("00")) {
					// An empty result still rebuilds the adapter, so entries from an earlier
					// search are cleared along with the toast.
					if (response.searchList.size() == 0) {
						UIUtils.showToast(R.string.my_team_search_null);
						initAdapter(response.searchList);
					} else {
						initAdapter(response.searchList);
					}
				} else {
					UIUtils.showToast(response.messageInfo);
				}
			}
		});
	}
	
	/**
	 * Replaces the adapter with a new one over the given list, so the list view shows only the
	 * latest search's entries.
	 */
	private void initAdapter(List<SearchFriendItem> ls) {
		mAdapter = new CommonAdapter<SearchFriendItem>(mContext, ls, R.layout.item_search_friend) {
			@Override
			public void convert(ViewHolder helper, final SearchFriendItem item, final int position) {
				// The captured position is the row's index in ls, the same list that
				// onActivityResult later removes from.
				helper.setOnClick(R.id.item_friend_root_ll, new OnClickListener() {
					@Override
					public void onClick(View v) {
						SearchActivity.position = position;
						Intent intent = new Intent(SearchActivity.this, TeamDetailActivity.class);
						intent.putExtra("User_ID", item.USER_ID);
						// Request code 0 is not checked on return; only the result code decides
						// whether the row is removed.
						startActivityForResult(intent, 0);
					}
				});
				if (!StringUtils.isEmpty(item.HEAD_URL)) {
					helper.setServerImg(R.id.search_friend_logo, item.HEAD_URL);
				} else {
					helper.setImageResource(R.id.search_friend_logo, R.drawable.logo);
				}
				// Name choice: "CZ" shows ENT_NAME, "SJ" or an empty type shows NAME, and any
				// other non-empty type leaves the name text unchanged.
				if (!StringUtils.isEmpty(item.USER_TYPE)) {
					if (item.USER_TYPE.equals("CZ")) {
						helper.setText(R.id.search_name_tv, item.ENT_NAME);
					} else if (item.USER_TYPE.equals("SJ")) {
						helper.setText(R.id.search_name_tv, item.NAME);
					}
				} else {
					helper.setText(R.id.search_name_tv, item.NAME);
				}
				helper.setText(R.id.search_team_tv, item.PHONE);
				helper.setText(R.id.search_content_tv, item.BZ);
				// A non-empty FRIENDS_ID shows the second label and attaches no request handler;
				// otherwise the add label sends a request straight from the list.
				if (!StringUtils.isEmpty(item.FRIENDS_ID)) {
					helper.setVisivility(R.id.search_add_tv, View.GONE);
					helper.setVisivility(R.id.search_add2_tv, View.VISIBLE);
				} else {
					helper.setVisivility(R.id.search_add_tv, View.VISIBLE);
					helper.setVisivility(R.id.search_add2_tv, View.GONE);
					helper.setOnClick(R.id.search_add_tv, new OnClickListener() {
						@Override
						public void onClick(View v) {
							sendRequest(item.USER_ID);
						}
					});
				}
			}
		};
		my_team_search_lv.setAdapter(mAdapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// the detail screen sent a friend request for the clicked entry
		if (resultCode == 2) {
			// Removes by the stored static index and redraws; the results are not fetched again
			// from the server.
			mAdapter.getAll().remove(position);
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Same friend-request call as in TeamDetailActivity, but on a "00" reply this screen closes
	 * instead of removing a row.
	 */
	private void sendRequest(String user_id) {
		// Both callbacks hide this dialog, so it is dismissed whether the request succeeds, is
		// refused or fails.
		ProgressUtil.show(this, getStr(R.string.load_dialog));
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("USER_ID", CacheUtils.getString(mContext, "USER_ID", ""));
		params.put("FRD_ID", user_id);
		OkHttpClientManager.postAsyn("https://api.trustee-app.example/rzhtApp_common/friend/requestAddFriend", params, new ResultCallback<BaseEntity>(){
			@Override
			public void onError(Request request, Exception e) {
				ProgressUtil.hide();
				UIUtils.showToast(R.string.server_error);
			}
			@Override
			public void onResponse(BaseEntity response) {
				ProgressUtil.hide();
				if (response.returnCode.equals("00")) {
					UIUtils.showToast(response.messageInfo);
					SearchActivity.this.finish();
				} else {
					UIUtils.showToast(response.messageInfo);
				}
			}
		});
	}

}
