/*
 * Shows the user's friend list as an indexed contact list with a header row that opens new friend
 * requests, and reloads the list from the server whenever the screen starts. onStart calls
 * getFriends; its response stores friendLs and the new-request count, then initFriendList builds
 * contactList through getData, sets the adapter and badge, and wires the click handlers and search
 * box. Each edit of the search box starts a SearchListTask that filters contactList in the
 * background and installs a new adapter on the main thread. inSearchMode tells the click handlers
 * whether to index contactList or filterList.
 */
package com.yh.dzy.trustee.home.myteam;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.yh.dzy.trustee.R;
import com.yh.dzy.trustee.base.BaseActivity;
import com.yh.dzy.trustee.entity.FriendEntity;
import com.yh.dzy.trustee.entity.FriendEntity.FriendItemEntity;
import com.yh.dzy.trustee.entity.LoginEntity;
import com.yh.dzy.trustee.home.myteam.adapter.CityAdapter;
import com.yh.dzy.trustee.home.myteam.entity.TeamUserEntity;
import com.yh.dzy.trustee.home.myteam.pinyin.PinYin;
import com.yh.dzy.trustee.home.myteam.widget.ContactItemInterface;
import com.yh.dzy.trustee.home.myteam.widget.ContactListViewImpl;
import com.yh.dzy.trustee.http.OkHttpClientManager;
import com.yh.dzy.trustee.http.OkHttpClientManager.ResultCallback;
import com.yh.dzy.trustee.utils.CacheUtils;
import com.yh.dzy.trustee.utils.ProgressUtil;
import com.yh.dzy.trustee.utils.StringUtils;
import com.yh.dzy.trustee.utils.UIUtils;
import com.yh.dzy.trustee.view.BadgeView;
import com.yh.dzy.trustee.view.DeleteFriendDialog;
import com.yh.dzy.trustee.view.DeleteFriendDialog.OnCustomDialogListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 团队信息页
 * 
 */
public class TeamListActivity extends BaseActivity implements TextWatcher, OnClickListener, OnItemLongClickListener  {

	private static final String TAG = "MainActivity2";
	/**
	 * Kept so the inner search task can build adapters with this activity as context.
	 */
	private Context context_ = this;
	private ContactListViewImpl listview;
	private EditText searchBox;
	private CityAdapter adapter;
	/**
	 * Full list built by getData; filterList holds the latest search matches. Both are indexed by
	 * list position minus one because of the header row.
	 */
	List<ContactItemInterface> contactList;
	List<ContactItemInterface> filterList;
	private String searchString;
	private TextView head_right;
	private LinearLayout head_back_ll;
	private TextView head_title;
	private View view;
	private BadgeView badge;
	/**
	 * Taken from NEW_AMOUNT in the server response; zero hides the badge.
	 */
	private int new_friend_count;
	private ArrayList<ContactItemInterface> ls;
	private List<FriendItemEntity> friendLs;
	/**
	 * Only onPostExecute synchronizes on this lock, and that runs on the main thread.
	 */
	private Object searchLock = new Object();
	
	/**
	 * Set to false by initFriendList and to whether the keyword is non-empty by onPostExecute; the
	 * click and long-click handlers read it to choose their list.
	 */
	boolean inSearchMode = false;
	private SearchListTask curSearchTask = null;

	@Override
	protected int getContentLayout() {
		return R.layout.activity_team_list;
	}

	@Override
	protected void initGui() {
		head_right = (TextView) findViewById(R.id.head_right);
		head_right.setVisibility(View.VISIBLE);
		head_right.setText(R.string.my_team_add);
		head_back_ll = (LinearLayout) findViewById(R.id.head_back_ll);
		head_back_ll.setVisibility(View.VISIBLE);
		head_title = (TextView) findViewById(R.id.header_title);
		head_title.setText(UIUtils.getResources().getString(R.string.main_home_my_team2));
		head_back_ll.setOnClickListener(this);

		listview = (ContactListViewImpl) findViewById(R.id.main_home_team_ls);
		// The header is added before any adapter and takes position 0, so every contact sits one
		// position below its list index.
		view = UIUtils.inflate(R.layout.view_team_header);
		listview.addHeaderView(view);
	}

	@Override
	protected void initAction() {
		head_right.setOnClickListener(this);
	}

	/**
	 * Nothing is loaded here; the friend list is fetched in onStart.
	 */
	@Override
	protected void initData() {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// The keyword is trimmed and upper-cased, so " li " becomes "LI".
		searchString = searchBox.getText().toString().trim().toUpperCase();
		// An unfinished earlier search is cancelled so its stale result cannot replace the newer
		// one, since a cancelled AsyncTask does not run onPostExecute.
		if (curSearchTask != null
				&& curSearchTask.getStatus() != AsyncTask.Status.FINISHED) {
			try {
				curSearchTask.cancel(true);
			} catch (Exception e) {
				Log.i("MainActivity2", "Fail to cancel running search task");
			}

		}
		// A new task is created every time because an AsyncTask instance can be executed only
		// once.
		curSearchTask = new SearchListTask();
		curSearchTask.execute(searchString);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	/**
	 * Converts friendLs into TeamUserEntity rows. Entries with USER_TYPE "CZ" use ENT_NAME, and
	 * all others, including an empty USER_TYPE, use NAME. Fast scroll is off below six entries:
	 * five friends disable it, six enable it.
	 */
	private List<ContactItemInterface> getData() {
		ls = new ArrayList<ContactItemInterface>();
		int size = friendLs.size();
		if (size < 6) {
			listview.setFastScrollEnabled(false);
		} else {
			listview.setFastScrollEnabled(true);
		}
		for (int i = 0; i < size; i++) {
			if (!StringUtils.isEmpty(friendLs.get(i).USER_TYPE)) {
				if (friendLs.get(i).USER_TYPE.equals("CZ")) {
					TeamUserEntity user = new TeamUserEntity(friendLs.get(i).ENT_NAME, PinYin.getPinYin(friendLs.get(i).ENT_NAME),friendLs.get(i).HEAD_URL,friendLs.get(i).FRD_ID);
					ls.add(user);
				}else{
					TeamUserEntity user = new TeamUserEntity(friendLs.get(i).NAME, PinYin.getPinYin(friendLs.get(i).NAME),friendLs.get(i).HEAD_URL,friendLs.get(i).FRD_ID);
					ls.add(user);
				}
			}else {
				TeamUserEntity user = new TeamUserEntity(friendLs.get(i).NAME, PinYin.getPinYin(friendLs.get(i).NAME),friendLs.get(i).HEAD_URL,friendLs.get(i).FRD_ID);
				ls.add(user);
			}
		}
		return ls;
	}

	/**
	 * Takes the keyword and returns it unchanged, so onPostExecute can tell an empty search from a
	 * search with no matches.
	 */
	private class SearchListTask extends AsyncTask<String, Void, String> {
		// 在后台筛选到新的列表里，界面正显示的列表只在主线程替换
		private List<ContactItemInterface> found = new ArrayList<ContactItemInterface>();

		@Override
		protected String doInBackground(String... params) {

			String keyword = params[0];
			// An empty keyword leaves found empty, and onPostExecute then shows contactList again.
			if (keyword.length() > 0) {

				for (ContactItemInterface item : contactList) {
					// The cast holds because getData fills contactList only with TeamUserEntity
					// objects.
					TeamUserEntity contact = (TeamUserEntity) item;
					// An item matches when the keyword is a substring of either the upper-cased
					// full name or the nick name, which is not upper-cased.
					boolean isPinyin = contact.getFullName().toUpperCase()
							.indexOf(keyword) > -1;
					boolean isNickName = contact.getNickName().indexOf(
							keyword) > -1;
					if (isPinyin || isNickName) {
						found.add(item);
					}
				}
			}
			return keyword;
		}

		@Override
		protected void onPostExecute(String result) {

			// A fresh adapter replaces the old one, and the list view's search mode is set to
			// match it.
			synchronized (searchLock) {
				filterList = found;
				inSearchMode = (result.length() > 0);
				if (inSearchMode) {
					adapter = new CityAdapter(context_,
							R.layout.item_main_home_team, filterList);
					adapter.setInSearchMode(true);
					listview.setInSearchMode(true);
					listview.setAdapter(adapter);
				} else {
					adapter = new CityAdapter(context_,
							R.layout.item_main_home_team, contactList);
					adapter.setInSearchMode(false);
					listview.setInSearchMode(false);
					listview.setAdapter(adapter);
				}
			}

		}
	}

	private void getFriends(){
		HashMap<String, String> params = new HashMap<String, String>();
		// The user id is read from the local cache, with an empty string as the default.
		params.put("user_id", CacheUtils.getString(mContext, "USER_ID", ""));
		OkHttpClientManager.postAsyn("https://www.trustee-app.example/rzhtApp_common/friend/friend_list", params, new ResultCallback<FriendEntity>() {

			@Override
			public void onError(Request request, Exception e) {
				UIUtils.showToast(R.string.server_error);
				ProgressUtil.hide();
			}

			@Override
			public void onResponse(FriendEntity response) {
				ProgressUtil.hide();
		        // "00" means success; any other code shows the server's message.
		        if (response.returnCode.equals("00")) {
		        	friendLs = response.friendList;
		        	new_friend_count = response.NEW_AMOUNT;
					initFriendList();
		        } else {  
		        	UIUtils.showToast(response.messageInfo);
		        } 
			}
		});
	}

	private void initFriendList(){
		// The search state is reset so that list positions map onto the full contact list.
		filterList = new ArrayList<ContactItemInterface>();
		inSearchMode = false;// 下面显示的是全部好友
		listview.setOnItemLongClickListener(this);
		contactList = getData();
		// The old adapter is notified before it is replaced.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		adapter = new CityAdapter(this, R.layout.item_main_home_team, contactList);
		// The badge is created once, over the header's dot view, the first time the count is
		// non-zero, and reused on later loads.
		if (new_friend_count != 0) {
			if (null != badge) {
				badge.setText(new_friend_count+"");
				badge.show();
			}else{
				View new_friend_count_v = view
						.findViewById(R.id.new_friend_count_v);// 小圆点
				badge = new BadgeView(this, new_friend_count_v);
				badge.setText(new_friend_count+"");
				badge.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
				badge.setTextColor(Color.WHITE);
				badge.setBadgeBackgroundColor(getResources().getColor(R.color.orange));
				badge.setTextSize(12);
				badge.setBadgeMargin(0, 0);
				badge.show();
			}
		}else {
			if (null != badge) {
				badge.hide();
			}
		}
		listview.setAdapter(adapter);

		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View v, int position,
									long id) {
				List<ContactItemInterface> itemList = (inSearchMode) ? filterList
						: contactList;

				// position 0 is the "new friends" header
				if (position == 0) {
					Intent intent = new Intent(mContext,
							NewFriendActivity.class);
					startActivity(intent);
				} else {

					Intent intent = new Intent(TeamListActivity.this,
							TeamDetailActivity.class);
					// Subtracting one skips the header row, so position 3 opens the friend at
					// index 2.
					intent.putExtra("User_ID",itemList.get(position-1).getFRD_ID());
					intent.putExtra("MyFriend","MyFriend");
					startActivity(intent);
				}

			}
		});
		
		searchBox = (EditText) findViewById(R.id.input_search_query);
		searchBox.addTextChangedListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_back_ll:
			finish();
			break;
		case R.id.head_right:
			// The add button opens SearchActivity only for a logged-in user whose AUTH_FLAG is
			// "YRZ"; otherwise a toast explains why.
			if (application.getUserInfo()!=null) {
				if (application.getUserInfo().AUTH_FLAG.equals("YRZ")) {
					Intent intent = new Intent(mContext, SearchActivity.class);
					startActivity(intent);
				}else {
					UIUtils.showToast(R.string.my_team_not_authenticated);
				}
			} else {
				UIUtils.showToast(R.string.please_log_in);
			}
			break;
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long id) {
		// Returning false leaves a long press on the header unconsumed.
		if (position == 0) {
			return false;
		}
		// The friend is captured before the dialog opens, so the delete callback removes that same
		// object.
		final ContactItemInterface friend = (inSearchMode ? filterList : contactList).get(position - 1);
		DeleteFriendDialog dialog = new  DeleteFriendDialog(mContext, new OnCustomDialogListener() {
			
			@Override
			public void back() {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("USER_ID", CacheUtils.getString(mContext, "USER_ID", ""));
				params.put("FRD_ID", friend.getFRD_ID());
				params.put("TYPE", "CD");
				OkHttpClientManager.postAsyn("https://www.trustee-app.example/rzhtApp_common/friend/deleteFriend", params, new ResultCallback<LoginEntity>() {

					@Override
					public void onError(Request request, Exception e) {
						UIUtils.showToast(R.string.server_error);
						ProgressUtil.hide();
					}

					@Override
					public void onResponse(LoginEntity response) {
						ProgressUtil.hide();
						if (response.returnCode.equals("00")) {
							friendLs.remove(position-1);
							// These removals go by object, so removing a friend that filterList
							// does not hold changes nothing.
							contactList.remove(friend);
							filterList.remove(friend);
							adapter.notifyDataSetChanged();
						} else {
							UIUtils.showToast(response.messageInfo);
						}
					}
				});
			}
		});
		dialog.show();
		// Returning true consumes the long press, so no item click follows it.
		return true;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Fetching here reloads the list, and so the badge count, each time the user returns from
		// the screens this one opens.
		getFriends();
	}
	
}
