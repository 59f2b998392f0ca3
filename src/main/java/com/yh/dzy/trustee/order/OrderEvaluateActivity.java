/*
 * Lists the evaluations of one order. initData takes the order from the "Order" extra, and getData
 * shows a loading dialog and posts the order's ORDER_ID. A successful reply builds the list
 * adapter through initLv, while a code other than "00" shows the server message instead. Both
 * reply paths hide the dialog.
 */
package com.yh.dzy.trustee.order;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.yh.dzy.trustee.R;
import com.yh.dzy.trustee.adapter.CommonAdapter;
import com.yh.dzy.trustee.adapter.ViewHolder;
import com.yh.dzy.trustee.base.BaseActivity;
import com.yh.dzy.trustee.entity.EvaluateEntity;
import com.yh.dzy.trustee.entity.OrderEntity;
import com.yh.dzy.trustee.http.OkHttpClientManager;
import com.yh.dzy.trustee.utils.CacheUtils;
import com.yh.dzy.trustee.utils.ProgressUtil;
import com.yh.dzy.trustee.utils.UIUtils;

import java.util.HashMap;
import java.util.List;

public class OrderEvaluateActivity extends BaseActivity implements
		View.OnClickListener {

	private LinearLayout head_back_ll;
	private TextView head_title;

	private OrderEntity.OrderItem order;
	private ListView evaluateList;
	private CommonAdapter<EvaluateEntity.EvaluateItem> mAdapter;

	@Override
	protected int getContentLayout() {
		return R.layout.activity_order_evaluate;
	}

	@Override
	protected void initGui() {
		head_title = (TextView) findViewById(R.id.header_title);
		head_title.setText(R.string.order_evaluate);
		head_back_ll = (LinearLayout) findViewById(R.id.head_back_ll);
		head_back_ll.setVisibility(View.VISIBLE);
	}

	/**
	 * Looks up the ListView and attaches a new adapter over the given list on every call; the
	 * stars in each row are display-only because clicks are turned off.
	 */
	private void initLv(List<EvaluateEntity.EvaluateItem> ls) {
		evaluateList = (ListView) findViewById(R.id.evaluate_lv);
		mAdapter = new CommonAdapter<EvaluateEntity.EvaluateItem>(mContext, ls,
				R.layout.item_order_evaluate) {
			@Override
			public void convert(ViewHolder helper,
					EvaluateEntity.EvaluateItem item, int position) {

				helper.setmClickable(R.id.starView, false);
				// Integer division halves STAR_LEVEL, so 10 shows 5 stars and 7 shows 3.
				helper.setStarCount(R.id.starView, item.STAR_LEVEL / 2);
				helper.setText(R.id.order_evaluate_content, item.EVA_CONTENT);

				// An evaluation whose CREATOR equals the USER_ID cached locally (default "") gets
				// the "my evaluation" title; any other creator gets the received-evaluation title.
				if (item.CREATOR.equals(CacheUtils.getString(mContext, "USER_ID",
					""))) { // 评价
					helper.setText(R.id.evaluate_title, R.string.order_my_evaluate);
				} else {
					helper.setText(R.id.evaluate_title, R.string.order_received_evaluate); // 被评
				}
			}
		};
		evaluateList.setAdapter(mAdapter);
	}

	@Override
	protected void initAction() {
		head_back_ll.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		order = (OrderEntity.OrderItem) getIntent().getExtras().getSerializable("Order");
		getData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_back_ll:
			this.finish();
			break;

		default:
			break;
		}
	}

	private void getData() {
		// The dialog is hidden in both onError and onResponse, so every finished request clears
		// it.
		ProgressUtil.show((Activity) mContext, getResources().getString(R.string.load_dialog));
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ORDER_ID", order.ORDER_ID);
		OkHttpClientManager.postAsyn("https://www.freight-service.example/AppOrder/evaluateOrderlistByOrderId", params,
				new OkHttpClientManager.ResultCallback<EvaluateEntity>() {
					@Override
					public void onError(Request request, Exception e) {
						UIUtils.showToast(R.string.server_error);
						ProgressUtil.hide();
					}

					@Override
					public void onResponse(EvaluateEntity response) {
						ProgressUtil.hide();
						if (response.returnCode.equals("00")) {
							initLv(response.list);
						} else {
							UIUtils.showToast(response.messageInfo);
						}
					}
				});
	}
}
