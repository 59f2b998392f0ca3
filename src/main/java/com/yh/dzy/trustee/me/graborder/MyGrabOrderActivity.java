/*
 * Shows the current user's grab orders in a pull-to-refresh list, fetched ten per page from a
 * remote endpoint and filtered by the status picked in a radio group. initData, each filter change
 * and pull-down all call getData(true), which restarts at page 1 and hands the new page to the
 * adapter with the clear flag set; pull-up calls getData(false) to add the next page while
 * pageIndex has not passed totalPage. pageIndex, totalPage and M_GRAB_SINGLE_STATUS are the state
 * shared by these paths. Each row is drawn according to its GRAB_SINGLE_STATUS, and its revoke
 * button posts a cancellation and then updates that row locally without reloading.
 */
package com.yh.dzy.trustee.me.graborder;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.okhttp.Request;
import com.yh.dzy.trustee.R;
import com.yh.dzy.trustee.adapter.CommonAdapter;
import com.yh.dzy.trustee.adapter.ViewHolder;
import com.yh.dzy.trustee.base.BaseActivity;
import com.yh.dzy.trustee.entity.GrabOrderEntity;
import com.yh.dzy.trustee.home.myteam.TeamDetailActivity;
import com.yh.dzy.trustee.home.search.GrabOrderDetailActivity;
import com.yh.dzy.trustee.http.OkHttpClientManager;
import com.yh.dzy.trustee.order.ScreenOrderActivity;
import com.yh.dzy.trustee.utils.CacheUtils;
import com.yh.dzy.trustee.utils.ProgressUtil;
import com.yh.dzy.trustee.utils.StringUtils;
import com.yh.dzy.trustee.utils.UIUtils;
import com.yh.dzy.trustee.view.CloseDialog;

import java.util.HashMap;
import java.util.List;

/**
 * 我的抢单
 */
public class MyGrabOrderActivity extends BaseActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener,
		PullToRefreshBase.OnRefreshListener2<ListView> {
	private LinearLayout head_back_ll;
	private TextView head_title;
	private PullToRefreshListView me_grab_lv;
	private CommonAdapter<GrabOrderEntity.GrabGoods> mAdapter;
	private List<GrabOrderEntity.GrabGoods> ls;
	/**
	 * pageIndex is the next page to request: getData sends it and increments it only after a
	 * successful reply. For example, with totalPage 3, the first load leaves it at 2, and two
	 * pull-ups fetch pages 2 and 3 and leave it at 4, after which pull-up stops requesting.
	 */
	private int pageIndex = 1, totalPage;
	private RadioGroup rg_choice;
	private CloseDialog dialog;
	private RadioButton rb_grab_all;

	/**
	 * Sent as GRAB_SINGLE_STATUS on every load; the empty string asks for all orders, while "QDCG"
	 * and "QDSB" come from the radio group. It also picks which toast appears when a page comes
	 * back empty.
	 */
	private String M_GRAB_SINGLE_STATUS = "";// 抢单状态

	@Override
	protected int getContentLayout() {
		return R.layout.activity_grab_order;
	}

	@Override
	protected void initGui() {
		rg_choice = (RadioGroup) findViewById(R.id.rg_grab_choice);
		head_title = (TextView) findViewById(R.id.header_title);
		head_title.setText(R.string.my_grad_order_title);
		head_back_ll = (LinearLayout) findViewById(R.id.head_back_ll);
		head_back_ll.setVisibility(View.VISIBLE);
		rb_grab_all = (RadioButton) findViewById(R.id.rb_grab_all);
		// No checked-change listener has been set on the group at this point in the method, so
		// this default selection does not trigger onCheckedChanged or a load by itself.
		rb_grab_all.setChecked(true);
		initLv(); // 初始化抢单列表
	}

	@Override
	protected void initAction() {
		head_back_ll.setOnClickListener(this);
		rg_choice.setOnCheckedChangeListener(this);
	}

	@Override
	protected void initData() {
		getData(true);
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

	private void initLv() {
		me_grab_lv = (PullToRefreshListView) findViewById(R.id.me_grab_lv);
		// BOTH enables pull-down, which reloads from page 1, and pull-up, which asks for the next
		// page.
		me_grab_lv.setMode(PullToRefreshBase.Mode.BOTH);
		me_grab_lv.setOnRefreshListener(this);
		// The adapter starts with null data; rows only arrive through append in getData.
		mAdapter = new CommonAdapter<GrabOrderEntity.GrabGoods>(mContext, null,
				R.layout.item_grab_order) {
			@Override
			public void convert(ViewHolder helper,
					final GrabOrderEntity.GrabGoods item, final int position) {
				// The four status labels share one slot in the row, and each branch shows exactly
				// one of them and hides the other three. QDSB shows the failure text followed by
				// CONFIRM_TIME as a yyyy-MM-dd date.
				if (item.GRAB_SINGLE_STATUS.equals("QDSB")) {
					helper.setVisivility(R.id.main_order_close_tv, View.GONE);
					helper.setVisivility(R.id.main_order_success_tv, View.GONE);
					helper.setVisivility(R.id.main_order_error_tv,
							View.VISIBLE);
					helper.setVisivility(R.id.main_order_close2_tv, View.GONE);
					helper.setText(
							R.id.main_order_error_tv,
							getResources().getString(
									R.string.my_grad_order_error)
									+ "  "
									+ StringUtils.getFormatedDateTime(
											"yyyy-MM-dd", item.CONFIRM_TIME));
				} else if (item.GRAB_SINGLE_STATUS.equals("QDCG")) {
					// QDCG shows the order number, and tapping it opens ScreenOrderActivity for
					// that ORDER_NO.
					helper.setVisivility(R.id.main_order_close_tv, View.GONE);
					helper.setVisivility(R.id.main_order_success_tv,
							View.VISIBLE);
					helper.setVisivility(R.id.main_order_error_tv, View.GONE);
					helper.setVisivility(R.id.main_order_close2_tv, View.GONE);
					helper.setText(R.id.main_order_success_tv,
							getStr(R.string.statistics_order_code3)
									+ item.ORDER_NO);
					helper.setOnClick(R.id.main_order_success_tv,
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(mContext,
											ScreenOrderActivity.class);
									intent.putExtra("ORDER_NO", item.ORDER_NO);
									startActivity(intent);
								}
							});
				} else if (item.GRAB_SINGLE_STATUS.equals("YCX")) {
					// YCX is the revoked state, which revokeOrder also sets locally; it shows the
					// closed text with CONFIRM_TIME as a date.
					helper.setVisivility(R.id.main_order_close_tv, View.GONE);
					helper.setVisivility(R.id.main_order_success_tv, View.GONE);
					helper.setVisivility(R.id.main_order_error_tv, View.GONE);
					helper.setVisivility(R.id.main_order_close2_tv,
							View.VISIBLE);
					helper.setText(
							R.id.main_order_close2_tv,
							getResources()
									.getString(R.string.my_grad_order_close2)
									+ "  "
									+ StringUtils.getFormatedDateTime(
											"yyyy-MM-dd", item.CONFIRM_TIME));
				} else if (item.GRAB_SINGLE_STATUS.equals("YQD")) {// 有抢单时
					// YQD is the only status whose branch makes the revoke button visible.
					helper.setVisivility(R.id.main_order_close_tv,
							View.VISIBLE);
					helper.setVisivility(R.id.main_order_success_tv, View.GONE);
					helper.setVisivility(R.id.main_order_error_tv, View.GONE);
					helper.setVisivility(R.id.main_order_close2_tv, View.GONE);
				}
				// 通用的控件

				helper.setText(R.id.goods_company_name_tv, item.GOODS_ENT_NAME);
				helper.setText(R.id.goods_address_send_content_tv,
						item.LOAD_ADDR);
				helper.setText(R.id.goods_address_discharge_content_tv,
						item.UNLOAD_ADDR);
				// Builds a text such as "Coal：30t       50" followed by the yuan string, "/t",
				// with the unit placed after both the weight and the fee.
				helper.setText(R.id.goods_type_tv, item.GOODS_NAME + "："
						+ item.TRAN_WEIGHT + item.TRAN_WEIGHT_UNIT_CN
						+ "       " + item.TRAN_FEE + getStr(R.string.yuan)
						+ "/" + item.TRAN_WEIGHT_UNIT_CN);
				helper.setText(R.id.goods_time_tv, "发货时间："
						+ StringUtils.getFormatedDateTime("yyyy-MM-dd",
								item.START_TIME)
						+ " 至 "
						+ StringUtils.getFormatedDateTime("yyyy-MM-dd",
								item.END_TIME));

				// 撤销抢单
				helper.setOnClick(R.id.main_order_close_tv, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The dialog field is shared by all rows; while one confirmation is
							// showing, further taps are ignored instead of opening a second
							// dialog.
							if(dialog==null||!dialog.isShowing()){
								dialog = new CloseDialog(
										mContext,
										R.string.main_order_close_order3,
										R.string.main_order_close_yes,
										R.string.main_order_close_no,
										new CloseDialog.OnCustomDialogListener() {

											@Override
											public void yes(String str) {
												// Only the yes button sends the revoke request; no
												// does nothing here.
												revokeOrder(item);
											}

											@Override
											public void no(String str) {
											}
										});
								dialog.show();
							}
							
						}
					});

				// 抢单详情
				helper.setOnClick(R.id.grab_order_root, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,
								GrabOrderDetailActivity.class);
						// The detail screen receives the fixed type "Grab" and the grab record's
						// id under PROD_ID.
						intent.putExtra("TYPE", "Grab");
						intent.putExtra("PROD_ID", item.GRAB_SINGLE_ID);// 抢单ID
						startActivity(intent);
					}
				});

				// 使用字段 GOODS_USER_ID 跳转到团队详情
				helper.setOnClick(R.id.main_order_daifahuo_ll,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(mContext,
										TeamDetailActivity.class);
								// Opens the team detail for the goods owner's user id, with the
								// MyFriend extra fixed to "xx".
								intent.putExtra("User_ID",
										item.GOODS_USER_ID);
								intent.putExtra("MyFriend", "xx");
								startActivity(intent);
							}
						});
			}
		};
		me_grab_lv.setAdapter(mAdapter);

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Every recognised filter stores its status code and reloads from page 1 with clearing;
		// any other id leaves the filter and the list unchanged.
		switch (checkedId) {
		case R.id.rb_grab_all:
			M_GRAB_SINGLE_STATUS = "";
			getData(true);
			break;
		case R.id.rb_grab_success:
			M_GRAB_SINGLE_STATUS = "QDCG";
			getData(true);
			break;
		case R.id.rb_grab_error:
			M_GRAB_SINGLE_STATUS = "QDSB";
			getData(true);
			break;
		default:
			break;
		}

	}

	// 撤销订单
	private void revokeOrder(final GrabOrderEntity.GrabGoods item) {
		HashMap<String, String> params = new HashMap<String, String>();
		// IDSEQSTR carries only this row's grab id.
		params.put("IDSEQSTR", item.GRAB_SINGLE_ID);
		OkHttpClientManager
				.postAsyn(
						"https://www.app-host.example/AppRPublish/updateGrabStatus_cd",
						params,
						new OkHttpClientManager.ResultCallback<GrabOrderEntity>() {

							@Override
							public void onError(Request request, Exception e) {
								UIUtils.showToast(R.string.server_error);
								me_grab_lv.onRefreshComplete();
							}

							@Override
							public void onResponse(GrabOrderEntity response) {
								// On "00" the row is changed in place to YCX, with CONFIRM_TIME
								// set to now in milliseconds. The next bind then shows the revoked
								// label with today's date and hides the revoke button without
								// fetching the list again. The server message is toasted whether
								// or not the request succeeded.
								if (response.returnCode.equals("00")) {
									item.GRAB_SINGLE_STATUS = "YCX";
									item.CONFIRM_TIME = System
											.currentTimeMillis();
									mAdapter.notifyDataSetChanged();
									UIUtils.showToast(response.messageInfo);
								} else {
									UIUtils.showToast(response.messageInfo);
								}

							}

						});

	}

	private void getData(final boolean isClear) {
		// A clearing load shows the progress dialog and restarts at page 1, while a paging load
		// keeps the current pageIndex and shows no dialog. Both callbacks hide the dialog.
		if (isClear) {
			ProgressUtil.show((Activity) mContext, getResources().getString(
					R.string.load_dialog));
			pageIndex = 1;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("GRAB_SINGLE_STATUS", M_GRAB_SINGLE_STATUS);
		// Falls back to an empty user id when none is cached.
		params.put("TRAN_USER_ID",
				CacheUtils.getString(mContext, "USER_ID", ""));
		params.put("currentPage", pageIndex + "");
		// Page size is fixed at 10, which the server's totalPage is counted against.
		params.put("showCount", "10");
		OkHttpClientManager.postAsyn(
				"https://www.app-host.example/AppRPublish/loadResPublishByParams_cd",
				params,
				new OkHttpClientManager.ResultCallback<GrabOrderEntity>() {
					@Override
					public void onError(Request request, Exception e) {
						UIUtils.showToast(R.string.server_error);
						me_grab_lv.onRefreshComplete();
						ProgressUtil.hide();
					}

					@Override
					public void onResponse(GrabOrderEntity response) {
						ProgressUtil.hide();
						me_grab_lv.onRefreshComplete();
						if (response.returnCode.equals("00")) {
							// Advancing only on success means a failed page is requested again on
							// the next pull-up.
							pageIndex++;
							totalPage = response.totalPage;
							ls = response.list;
							// An empty page triggers the toast that matches the active filter; a
							// non-empty page shows none.
							if (response.list.size() == 0
									&& M_GRAB_SINGLE_STATUS != null) {
								if (M_GRAB_SINGLE_STATUS.equals("")) {
									UIUtils.showToast(R.string.my_grab_all_null);
								} else if (M_GRAB_SINGLE_STATUS.equals("QDCG")) {
									UIUtils.showToast(R.string.my_grab_success_null);
								} else if (M_GRAB_SINGLE_STATUS.equals("QDSB")) {
									UIUtils.showToast(R.string.my_grab_error_null);
								}
							}
							// The clear flag travels with the page, so a fresh load and a later
							// page go to the adapter differently.
							mAdapter.append(ls, isClear);
							mAdapter.notifyDataSetChanged();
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
		// Requests only while pageIndex is at most totalPage; for example, pageIndex 4 against
		// totalPage 3 takes the else branch.
		if (totalPage >= pageIndex) {
			getData(false);
		} else {
			// After 1000 ms this ends the pull-up indicator and shows the no-more-data toast
			// instead of sending a request.
			me_grab_lv.postDelayed(new Runnable() {

				@Override
				public void run() {
					me_grab_lv.onRefreshComplete();
					UIUtils.showToast(R.string.no_moer_data);
				}
			}, 1000);
		}
	}
}
