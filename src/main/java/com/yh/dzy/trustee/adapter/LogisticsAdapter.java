/*
 * Shows the user's published logistics messages, each row holding a right-hand pane with edit and
 * delete buttons that is revealed by scrolling the row horizontally. Edit opens
 * LoginsticsUpdataActivity for the message. Delete posts to the server and, on success, removes
 * the item from the shared list and refreshes.
 */
package com.yh.dzy.trustee.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.squareup.okhttp.Request;
import com.yh.dzy.trustee.R;
import com.yh.dzy.trustee.entity.BaseEntity;
import com.yh.dzy.trustee.entity.LogisticsEntity.LogisticsItem;
import com.yh.dzy.trustee.home.logistics.LoginsticsUpdataActivity;
import com.yh.dzy.trustee.http.OkHttpClientManager;
import com.yh.dzy.trustee.utils.CacheUtils;
import com.yh.dzy.trustee.utils.ConstantsUtils;
import com.yh.dzy.trustee.utils.StringUtils;
import com.yh.dzy.trustee.utils.UIUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 我的发布：左滑显示编辑、删除
 */
public class LogisticsAdapter extends CommonAdapter<LogisticsItem> {
	private final int mRightWidth;

	public LogisticsAdapter(Context context, int rightWidth, List<LogisticsItem> datas) {
		super(context, datas, R.layout.item_my_logistics);
		mRightWidth = rightWidth;
	}

	@Override
	public void convert(ViewHolder helper, final LogisticsItem item, int position) {
		// 复用的行先收起
		helper.getConvertView().scrollTo(0, 0);
		// Every row, new or reused, gets the right pane width passed to the constructor.
		helper.getView(R.id.my_logistics_item_right).getLayoutParams().width = mRightWidth;
		helper.setText(R.id.logistics_item_title, item.MSG_TITLE);
		helper.setText(R.id.logistics_item_content, item.MSG_CONTENT);
		// The yyyy-MM-dd pattern drops the time of day.
		helper.setText(R.id.logistics_item_time,
				StringUtils.getFormatedDateTime("yyyy-MM-dd", item.CREATE_TIME));
		helper.setOnClick(R.id.my_logistics_item_edit, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, LoginsticsUpdataActivity.class);
				intent.putExtra("MSG_ID", item.MSG_PULISH_ID);
				mContext.startActivity(intent);
			}
		});
		helper.setOnClick(R.id.my_logistics_item_delete, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				delete(item);
			}
		});
	}

	private void delete(final LogisticsItem item) {
		HashMap<String, String> params = new HashMap<String, String>();
		// The user id is read from the cache and defaults to an empty string when absent.
		params.put("USER_ID", CacheUtils.getString(mContext, "USER_ID", ""));
		params.put("MSG_PULISH_ID", item.MSG_PULISH_ID);
		OkHttpClientManager.postAsyn(ConstantsUtils.LOGINSTICS_DELETE_URL, params,
				new OkHttpClientManager.ResultCallback<BaseEntity>() {
					@Override
					public void onError(Request request, Exception e) {
						// A network error only shows a generic toast and keeps the row.
						UIUtils.showToast(R.string.server_error);
					}

					@Override
					public void onResponse(BaseEntity response) {
						// Only returnCode "00" removes the row. remove(item) takes the item
						// captured when the row was bound, found by equals, so it still works if
						// positions shifted while the request ran.
						if (response.returnCode.equals("00")) {
							mDatas.remove(item);
							notifyDataSetChanged();
						}
						// The server's message is shown for both success and failure codes.
						UIUtils.showToast(response.messageInfo);
					}
				});
	}
}
