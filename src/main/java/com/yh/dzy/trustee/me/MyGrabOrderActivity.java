/*
 * Lists grab orders in a pull-to-refresh list and shows one of three status labels on each row,
 * according to the selected radio tab. Rows come from DataUtils.getData(9), and convert only
 * toggles the close, success and error labels from the shared WAYBILL_TYPE field. Selecting a tab
 * sets WAYBILL_TYPE to 1, 2 or 3 and calls notifyDataSetChanged, so visible rows re-bind with the
 * new labels.
 */
package com.yh.dzy.trustee.me;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yh.dzy.trustee.R;
import com.yh.dzy.trustee.adapter.CommonAdapter;
import com.yh.dzy.trustee.adapter.ViewHolder;
import com.yh.dzy.trustee.base.BaseActivity;
import com.yh.dzy.trustee.utils.DataUtils;

/**
 * 
 * @description 我的抢单
 */
public class MyGrabOrderActivity extends BaseActivity implements View.OnClickListener,
																RadioGroup.OnCheckedChangeListener,
																PullToRefreshBase.OnRefreshListener2<ListView>,
																AdapterView.OnItemClickListener{

	
	private LinearLayout head_back_ll;
	private RadioGroup rg_choice;
	private RadioButton rb_grab_all;
	private TextView head_title;
	
	private CommonAdapter<String> mHotAdapter;
	private PullToRefreshListView me_grab_lv;
	
	/**
	 * Stays 0 until a tab change fires; convert has no case for 0, so rows keep the label
	 * visibility set in the item layout.
	 */
	private int WAYBILL_TYPE = 0;
	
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
		// Checked before initAction attaches the listener, so this does not run onCheckedChanged
		// or set WAYBILL_TYPE to 1.
		rb_grab_all.setChecked(true);
	}

	@Override
	protected void initAction() {
		head_back_ll.setOnClickListener(this);
		rg_choice.setOnCheckedChangeListener(this);
	}

	@Override
	protected void initData() {
		initLv();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_back_ll:// 返回
			finish();
			break;
		}
	}
	
	/**
	 * 抢单列表
	 */
	private void initLv() {
		me_grab_lv = (PullToRefreshListView) findViewById(R.id.me_grab_lv);
		me_grab_lv.setMode(PullToRefreshBase.Mode.BOTH);
		me_grab_lv.setOnRefreshListener(this);
		me_grab_lv.setOnItemClickListener(this);
		
		// Nine items come from DataUtils.getData; the string item itself is not used in convert.
		mHotAdapter = new CommonAdapter<String>(mContext, DataUtils.getData(9), R.layout.item_grab_order) {
			@Override
			public void convert(ViewHolder helper, String item, int position) {
				// Each case shows exactly one of the three labels and hides the other two, because
				// recycled row views keep whatever visibility they had last.
				switch (WAYBILL_TYPE) {
				case 1:
					helper.setVisivility(R.id.main_order_close_tv, View.VISIBLE);
					helper.setVisivility(R.id.main_order_success_tv, View.GONE);
					helper.setVisivility(R.id.main_order_error_tv, View.GONE);
					break;
				case 2:
					helper.setVisivility(R.id.main_order_close_tv, View.GONE);
					helper.setVisivility(R.id.main_order_success_tv, View.VISIBLE);
					helper.setVisivility(R.id.main_order_error_tv, View.GONE);
					break;
				case 3:
					helper.setVisivility(R.id.main_order_close_tv, View.GONE);
					helper.setVisivility(R.id.main_order_success_tv, View.GONE);
					helper.setVisivility(R.id.main_order_error_tv, View.VISIBLE);
					break; 
				}
			}
		};
		me_grab_lv.setAdapter(mHotAdapter);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_grab_all:
			WAYBILL_TYPE = 1;
			// mHotAdapter is only set in initLv, so a check change before initData has run finds
			// it null and just updates WAYBILL_TYPE.
			if (mHotAdapter!=null) {
				mHotAdapter.notifyDataSetChanged();
			}
			break;
		case R.id.rb_grab_success:
			WAYBILL_TYPE = 2;
			if (mHotAdapter!=null) {
				mHotAdapter.notifyDataSetChanged();
			}
			break;
		case R.id.rb_grab_error:
			WAYBILL_TYPE = 3;
			if (mHotAdapter!=null) {
				mHotAdapter.notifyDataSetChanged();
			}
			break;
		}
	}
	
	
	
	
}
