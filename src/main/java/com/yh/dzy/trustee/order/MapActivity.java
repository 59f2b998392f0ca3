/*
 * Map screen that reads four string extras, the start and end latitude and longitude, parses them
 * as doubles and passes them to the map view's setRoute. Any click closes the screen.
 */
package com.yh.dzy.trustee.order;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.yh.dzy.trustee.R;
import com.yh.dzy.trustee.base.BaseActivity;

/**
 * 地图：显示从装货点(slat, slng)到卸货点(elat, elng)的路线，坐标以字符串传入
 */
public class MapActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout head_back_ll;
	private MapView map_view;

	@Override
	protected int getContentLayout() {
		return R.layout.activity_map;
	}

	@Override
	protected void initGui() {
		((TextView) findViewById(R.id.header_title)).setText(R.string.orders_map_route);
		head_back_ll = (LinearLayout) findViewById(R.id.head_back_ll);
		head_back_ll.setVisibility(View.VISIBLE);
		map_view = (MapView) findViewById(R.id.map_view);
	}

	@Override
	protected void initAction() {
		head_back_ll.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// Each extra must be present and numeric: Double.parseDouble throws on null or malformed
		// text, before the map gets any coordinates.
		map_view.setRoute(Double.parseDouble(getIntent().getStringExtra("slat")),
				Double.parseDouble(getIntent().getStringExtra("slng")),
				Double.parseDouble(getIntent().getStringExtra("elat")),
				Double.parseDouble(getIntent().getStringExtra("elng")));
	}

	@Override
	public void onClick(View v) {
		// Only the back button has this listener, so the view is not checked.
		finish();
	}
}
