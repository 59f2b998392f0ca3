/*
 * Lists places near the stored location using Baidu's POI nearby search. initData picks the
 * keyword, checks that a location exists and starts the search. onGetPoiResult turns the results
 * into LocationEntity rows, sorts them nearest first and replaces the list. Each row's distance is
 * computed from myLatLng when the row is bound, so myLatLng must be set before results arrive,
 * which the order in initData ensures.
 */
package com.yh.dzy.trustee.home.periphery;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.utils.DistanceUtil;
import com.yh.dzy.trustee.R;
import com.yh.dzy.trustee.adapter.CommonAdapter;
import com.yh.dzy.trustee.adapter.ViewHolder;
import com.yh.dzy.trustee.base.BaseActivity;
import com.yh.dzy.trustee.entity.LocationEntity;
import com.yh.dzy.trustee.utils.StringUtils;
import com.yh.dzy.trustee.utils.UIUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 周边详情：当前位置附近某类地点(或搜索关键字)，由近到远
 */
public class PeripheryDetailActivity extends BaseActivity implements View.OnClickListener,
		PoiSearch.OnGetPoiSearchResultListener {

	/**
	 * Search radius in meters, so 20 km.
	 */
	private static final int RADIUS = 20000;// 搜索半径(米)

	private LinearLayout head_back_ll;
	private TextView header_title;
	private ListView periphery_detail_lv;
	private CommonAdapter<LocationEntity> mAdapter;
	private PoiSearch poiSearch;
	private LatLng myLatLng;

	@Override
	protected int getContentLayout() {
		return R.layout.activity_periphery_detail;
	}

	@Override
	protected void initGui() {
		head_back_ll = (LinearLayout) findViewById(R.id.head_back_ll);
		head_back_ll.setVisibility(View.VISIBLE);
		header_title = (TextView) findViewById(R.id.header_title);
		periphery_detail_lv = (ListView) findViewById(R.id.periphery_detail_lv);
		// The empty view shows while the adapter has no rows, including when no search was
		// started.
		periphery_detail_lv.setEmptyView(findViewById(R.id.periphery_detail_empty));
		mAdapter = new CommonAdapter<LocationEntity>(mContext, null, R.layout.item_periphery) {
			@Override
			public void convert(ViewHolder helper, LocationEntity item, int position) {
				helper.setText(R.id.periphery_item_name, item.name);
				helper.setText(R.id.periphery_item_address, item.address);
				helper.setText(R.id.periphery_item_phone, item.phone);
				// DistanceUtil gives meters, and dividing by 1000 gives kilometers; e.g. 2350 m is
				// passed to formatDistance as 2.35 and then into the string resource.
				helper.setText(R.id.periphery_item_distance, getString(R.string.home_periphery_distance,
						StringUtils.formatDistance(DistanceUtil.getDistance(myLatLng, item.latlng) / 1000)));
			}
		};
		periphery_detail_lv.setAdapter(mAdapter);
	}

	@Override
	protected void initAction() {
		head_back_ll.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		String type = getIntent().getStringExtra("Type");
		// The type "自定义" means the search term comes from the keyword extra; any other type is
		// itself the search term, and either one is also the title.
		String keyword = "自定义".equals(type) ? getIntent().getStringExtra("keyword") : type;
		header_title.setText(keyword);
		// Both coordinates at their default 0 means no location has been stored. The page then
		// stays empty and poiSearch stays null, which onDestroy checks.
		if (application.getLat() == 0 && application.getLng() == 0) {
			UIUtils.showToast(R.string.gps_error);
			return;
		}
		myLatLng = new LatLng(application.getLat(), application.getLng());
		poiSearch = PoiSearch.newInstance();
		poiSearch.setOnGetPoiSearchResultListener(this);
		poiSearch.searchNearby(new PoiNearbySearchOption().location(myLatLng).keyword(keyword).radius(RADIUS));
	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		List<LocationEntity> places = new ArrayList<LocationEntity>();
		// A null result or null list gives an empty list, which still clears the adapter and shows
		// the empty view.
		if (result != null && result.getAllPoi() != null) {
			for (PoiInfo p : result.getAllPoi()) {
				LocationEntity entity = new LocationEntity();
				entity.poi = p;
				entity.latlng = p.location;
				entity.name = p.name;
				entity.address = p.address;
				entity.phone = p.phoneNum;
				places.add(entity);
			}
		}
		Collections.sort(places, new Comparator<LocationEntity>() {
			@Override
			public int compare(LocationEntity a, LocationEntity b) {
				// Distances are recomputed on each comparison, and the order is ascending, so the
				// nearest place comes first.
				return Double.compare(DistanceUtil.getDistance(myLatLng, a.latlng),
						DistanceUtil.getDistance(myLatLng, b.latlng));
			}
		});
		// true replaces any earlier rows instead of appending to them.
		mAdapter.append(places, true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_back_ll:
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (poiSearch != null) {
			// Releases the search object created in initData.
			poiSearch.destroy();
		}
	}
}
