/*
 * Shows incoming friend requests for the cached user and lets the user accept or ignore each one.
 * getFriends posts USER_ID, stores the returned list and rebuilds the list adapter through initLv,
 * and each row's buttons depend on its AUDIT_STATUS. Ignoring goes through sendIgnoreRequest and
 * reloads the whole list on success. Accepting goes through sendRequest and closes the screen on
 * success. Tapping a row opens TeamDetailActivity for the requester.
 */
package com.yh.dzy.trustee.home.myteam;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.yh.dzy.trustee.R;
import com.yh.dzy.trustee.adapter.CommonAdapter;
import com.yh.dzy.trustee.adapter.ViewHolder;
import com.yh.dzy.trustee.base.BaseActivity;
import com.yh.dzy.trustee.entity.BaseEntity;
import com.yh.dzy.trustee.entity.NewFriendEntity;
import com.yh.dzy.trustee.entity.NewFriendEntity.NewFriendItemEntity;
import com.yh.dzy.trustee.http.OkHttpClientManager;
import com.yh.dzy.trustee.http.OkHttpClientManager.ResultCallback;
import com.yh.dzy.trustee.utils.CacheUtils;
import com.yh.dzy.trustee.utils.ProgressUtil;
import com.yh.dzy.trustee.utils.StringUtils;
import com.yh.dzy.trustee.utils.UIUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 新的好友
 */
public class NewFriendActivity extends BaseActivity implements OnClickListener {
	private LinearLayout head_back_ll;
	private TextView head_title;
	private ListView lv;
	private CommonAdapter<NewFriendItemEntity> mHotAdapter;
	/**
	 * Replaced on every successful getFriends; initLv then builds a new adapter over it.
	 */
	private List<NewFriendItemEntity> friendList;

	@Override
	protected int getContentLayout() {
		return R.layout.activity_new_friend;
	}

	@Override
	protected void initGui() {
		head_title = (TextView) findViewById(R.id.header_title);
		head_title.setText(R.string.my_team_new_friend);
		head_back_ll = (LinearLayout) findViewById(R.id.head_back_ll);
		head_back_ll.setVisibility(View.VISIBLE);

	}

	private void initLv() {
		lv = (ListView) findViewById(R.id.new_friend_lv);
		mHotAdapter = new CommonAdapter<NewFriendEntity.NewFriendItemEntity>(
				mContext, friendList, R.layout.item_new_friend) {

			@Override
			public void convert(ViewHolder helper,
					final NewFriendItemEntity item, final int position) {
				// The whole row opens the requester's detail screen, passing USER_ID as User_ID
				// plus a fixed MyFriend extra.
				helper.setOnClick(R.id.item_friend_root_ll,
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(
										NewFriendActivity.this,
										TeamDetailActivity.class);
								intent.putExtra("User_ID", item.USER_ID);
								intent.putExtra("MyFriend", "xx");
								startActivity(intent);
							}
						});
				// AUDIT_STATUS picks the buttons. For 0, the add button shows and tv1 is a working
				// ignore button. For 1 and 3, the add button stays and tv1 only shows text
				// (ignore2 or delete) with no click. For 2, the add button is hidden and tv1 shows
				// the added text. Any other value leaves tv1 as it was.
				switch (item.AUDIT_STATUS) {
				case 0:
					helper.setVisivility(R.id.new_friend_tv2, View.VISIBLE);
					helper.setText(R.id.new_friend_tv1,
							R.string.my_team_ignore);
					helper.setOnClick(R.id.new_friend_tv1,
							new OnClickListener() {

								@Override
								public void onClick(View v) {
									sendIgnoreRequest(item.APPLY_ID + "",
											position);
								}
							});

					break;
				case 1:
					helper.setVisivility(R.id.new_friend_tv2, View.VISIBLE);
					helper.setText(R.id.new_friend_tv1,
							R.string.my_team_ignore2);
					// Passing null removes any click handler the view holds from an earlier bind.
					helper.setOnClick(R.id.new_friend_tv1, null);

					break;
				case 2:
					helper.setVisivility(R.id.new_friend_tv2, View.GONE);
					helper.setText(R.id.new_friend_tv1, R.string.my_team_add2);
					helper.setOnClick(R.id.new_friend_tv1, null);
					break;
				case 3:
					helper.setVisivility(R.id.new_friend_tv2, View.VISIBLE);
					helper.setText(R.id.new_friend_tv1, R.string.my_team_delete);
					helper.setOnClick(R.id.new_friend_tv1, null);
					break;

				default:
					break;
				}
				// The add button gets its text and handler for every status, including 2, where it
				// is hidden.
				helper.setText(R.id.new_friend_tv2, R.string.my_team_add);
				helper.setOnClick(R.id.new_friend_tv2, new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The requester's USER_ID is sent as FRD_ID; APPLY_ID is turned into a
						// string by concatenation.
						sendRequest(item.USER_ID, item.APPLY_ID + "", position);

					}
				});
				// Rows without a head image URL fall back to the bundled logo.
				if (!StringUtils.isEmpty(item.HEAD_URL)) {
					helper.setServerImg(R.id.new_friend_logo, item.HEAD_URL);
				} else {
					helper.setImageResource(R.id.new_friend_logo, R.drawable.logo);
				}
				helper.setText(R.id.new_friend_name, item.APPLY_NAME);
				helper.setText(R.id.new_friend_name2, item.APPLY_PHONE);
			}
		};
		lv.setAdapter(mHotAdapter);

	}

	// 忽略好友
	private void sendIgnoreRequest(String APPLY_ID, final int position) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("APPLY_ID", APPLY_ID);
		OkHttpClientManager.postAsyn("https://www.trustee-app.example/rzhtApp_common/friend/refuseAddFriend", params,
				new ResultCallback<BaseEntity>() {

					@Override
					public void onError(Request request, Exception e) {
						UIUtils.showToast(R.string.server_error);
					}

					@Override
					public void onResponse(BaseEntity response) {
						// Success reloads the whole list from the server rather than editing the
						// row, so the row's new status comes from the response.
						if (response.returnCode.equals("00")) {
							getFriends();
						} else {
							UIUtils.showToast(response.messageInfo);
						}

					}
				});

	}

	@Override
	protected void initAction() {
		head_back_ll.setOnClickListener(this);

	}

	@Override
	protected void initData() {
		getFriends();

	}

	private void getFriends() {
		HashMap<String, String> params = new HashMap<String, String>();
		String USER_ID = CacheUtils.getString(mContext, "USER_ID", "");
		params.put("USER_ID", USER_ID);
		OkHttpClientManager.postAsyn("https://www.trustee-app.example/rzhtApp_common/friend/searchNewFriend", params,
				new ResultCallback<NewFriendEntity>() {

					@Override
					public void onError(Request request, Exception e) {
						UIUtils.showToast(R.string.server_error);

					}

					@Override
					public void onResponse(NewFriendEntity response) {
						// Only "00" replaces the list; on any other code the previous adapter
						// stays in place and the message is shown.
						if (response.returnCode.equals("00")) {
							friendList = response.newFriendList;
							initLv();
						} else {
							UIUtils.showToast(response.messageInfo);
						}

					}
				});

	}

	// 添加好友
	private void sendRequest(String FRD_ID, String APPLY_ID, final int position) {
		// The progress dialog is hidden in both callbacks, so it clears on network errors and on
		// failure codes.
		ProgressUtil.show(this, getStr(R.string.load_dialog));
		HashMap<String, String> params = new HashMap<String, String>();
		String USER_ID = CacheUtils.getString(mContext, "USER_ID", "");
		params.put("USER_ID", USER_ID);
		params.put("FRD_ID", FRD_ID);
		params.put("APPLY_ID", APPLY_ID);
		OkHttpClientManager.postAsyn("https://www.trustee-app.example/rzhtApp_common/friend/agreeAddFriend", params,
				new ResultCallback<BaseEntity>() {

					@Override
					public void onError(Request request, Exception e) {
						ProgressUtil.hide();
						UIUtils.showToast(R.string.server_error);

					}

					@Override
					public void onResponse(BaseEntity response) {
						ProgressUtil.hide();
						if (response.returnCode.equals("00")) {
							// A successful accept closes the screen instead of refreshing the
							// list.
							finish();
						} else {
							UIUtils.showToast(response.messageInfo);
						}

					}
				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_back_ll:
			finish();
			break;

		default:
			break;
		}
	}

}
