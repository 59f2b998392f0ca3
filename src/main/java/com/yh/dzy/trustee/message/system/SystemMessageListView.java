/*
 * Screen that lists system messages of the type given by the "MessageType" extra, 10 per page,
 * with pull-down reload and pull-up paging. A row's title is black while the row is unread and
 * gray once it is read. Tapping a row fetches the message details and shows them in a dialog. If
 * the details say the message is unread, a second request marks it read and updates the row in
 * place. pageIndex and totalPage move forward only when a list reply succeeds.
 */
package com.yh.dzy.trustee.message.system;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.okhttp.Request;
import com.yh.dzy.trustee.R;
import com.yh.dzy.trustee.adapter.CommonAdapter;
import com.yh.dzy.trustee.adapter.ViewHolder;
import com.yh.dzy.trustee.base.BaseActivity;
import com.yh.dzy.trustee.entity.BaseEntity;
import com.yh.dzy.trustee.entity.MessageDetailEntity;
import com.yh.dzy.trustee.entity.MessageListEntity;
import com.yh.dzy.trustee.http.OkHttpClientManager;
import com.yh.dzy.trustee.utils.CacheUtils;
import com.yh.dzy.trustee.utils.ConstantsUtils;
import com.yh.dzy.trustee.utils.StringUtils;
import com.yh.dzy.trustee.utils.UIUtils;

import java.util.HashMap;

/**
 * 系统消息列表
 */
public class SystemMessageListView extends BaseActivity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {
	private LinearLayout head_back_ll;
	private TextView head_title;

	private PullToRefreshListView message_lv;
	private CommonAdapter<MessageListEntity.MessageEntity> mAdapter;
	/**
	 * Read in initGui, before initData sends the first request. A missing extra is null, which
	 * postAsyn sends as an empty string.
	 */
	private String messageType;
	/**
	 * The next page to request: 1 before any load, then one past the last page that loaded
	 * successfully.
	 */
	private int pageIndex = 1;
	private int totalPage;

	@Override
	protected int getContentLayout() {
		return R.layout.activity_system_message_list;
	}

	@Override
	protected void initGui() {
		messageType = getIntent().getStringExtra("MessageType");
		head_title = (TextView) findViewById(R.id.header_title);
		head_title.setText(R.string.me_message_title);
		head_back_ll = (LinearLayout) findViewById(R.id.head_back_ll);
		head_back_ll.setVisibility(View.VISIBLE);

		message_lv = (PullToRefreshListView) findViewById(R.id.message_lv);
		mAdapter = new CommonAdapter<MessageListEntity.MessageEntity>(mContext, null, R.layout.item_system_message) {
			@Override
			public void convert(ViewHolder helper, MessageListEntity.MessageEntity item, int position) {
				helper.setText(R.id.message_item_title, item.MSG_TITLE);
				// "N" means unread, which gives a black title; any other flag gives a gray one.
				helper.setTextColor(R.id.message_item_title, "N".equals(item.READ_FLAG) ? R.color.text_black : R.color.gray);
				helper.setText(R.id.message_item_content, item.MSG_CONTENT);
				helper.setText(R.id.message_item_time, StringUtils.getFormatedDateTime("yyyy-MM-dd HH:mm", item.RECEIVE_TIME));
			}
		};
		message_lv.setAdapter(mAdapter);
	}

	@Override
	protected void initAction() {
		head_back_ll.setOnClickListener(this);
		// BOTH allows pulling down to refresh and pulling up to load more.
		message_lv.setMode(PullToRefreshBase.Mode.BOTH);
		message_lv.setOnRefreshListener(this);
		message_lv.setOnItemClickListener(this);
	}

	@Override
	protected void initData() {
		getData(true);
	}

	/**
	 * isClear is true when loading page 1 and false for later pages, and is passed on to the
	 * adapter's append.
	 */
	private void getData(final boolean isClear) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("USER_ID", CacheUtils.getString(mContext, "USER_ID", ""));
		params.put("MessageType", messageType);
		params.put("currentPage", pageIndex + "");
		params.put("showCount", "10");
		OkHttpClientManager.postAsyn(ConstantsUtils.MESSAGE_LIST_URL, params,
				new OkHttpClientManager.ResultCallback<MessageListEntity>() {
					@Override
					public void onError(Request request, Exception e) {
						UIUtils.showToast(R.string.server_error);
						// The refresh indicator is stopped on failure too, or it would keep
						// spinning.
						message_lv.onRefreshComplete();
					}

					@Override
					public void onResponse(MessageListEntity response) {
						message_lv.onRefreshComplete();
						if (response.returnCode.equals("00")) {
							// Incremented only on success, so a failed page is requested again on
							// the next pull up.
							pageIndex++;
							totalPage = response.totalPage;
							mAdapter.append(response.messageList, isClear);
						} else {
							UIUtils.showToast(response.messageInfo);
						}
					}
				});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		pageIndex = 1;
		getData(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Another page is loaded only while pageIndex hasn't passed totalPage. After the last
		// page, the pull only ends after one second with a toast.
		if (totalPage >= pageIndex) {
			getData(false);
		} else {
			message_lv.postDelayed(new Runnable() {
				@Override
				public void run() {
					message_lv.onRefreshComplete();
					UIUtils.showToast(R.string.no_moer_data);
				}
			}, 1000);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Kept final so the mark-read step can change this same list item after the requests
		// finish.
		final MessageListEntity.MessageEntity item = (MessageListEntity.MessageEntity) parent.getItemAtPosition(position);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("MY_MSG_ID", item.MY_MSG_ID);
		OkHttpClientManager.postAsyn(ConstantsUtils.MESSAGE_DETAIL_URL, params,
				new OkHttpClientManager.ResultCallback<MessageDetailEntity>() {
					@Override
					public void onError(Request request, Exception e) {
						UIUtils.showToast(R.string.server_error);
					}

					@Override
					public void onResponse(MessageDetailEntity response) {
						if (response.returnCode.equals("00")) {
							new AlertDialog.Builder(mContext).setTitle(response.MSG_TITLE)
									.setMessage(StringUtils.getFormatedDateTime("yyyy-MM-dd HH:mm", response.RECEIVE_TIME)
											+ "\n\n" + response.MSG_CONTENT)
									.show();
							// The read flag from the details reply decides the matter, so an item
							// already read isn't marked again.
							if ("N".equals(response.READ_FLAG)) {
								setRead(item);
							}
						} else {
							UIUtils.showToast(response.messageInfo);
						}
					}
				});
	}

	/** 标记为已读 */
	private void setRead(final MessageListEntity.MessageEntity item) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("MY_MSG_ID", item.MY_MSG_ID);
		OkHttpClientManager.postAsyn(ConstantsUtils.MESSAGE_READ_URL, params,
				new OkHttpClientManager.ResultCallback<BaseEntity>() {
					@Override
					public void onError(Request request, Exception e) {
						UIUtils.showToast(R.string.server_error);
					}

					@Override
					public void onResponse(BaseEntity response) {
						if (response.returnCode.equals("00")) {
							// The flag is changed in memory and the list redrawn, so the title
							// turns gray without reloading the page.
							item.READ_FLAG = "Y";
							mAdapter.notifyDataSetChanged();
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
		}
	}
}
