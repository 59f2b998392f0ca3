// Stand-in for the Baidu map SDK's place search (the SDK is served by no registry): it searches a
// small list of places of its own (around Beijing and Tianjin), not a map service.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {

	public interface OnGetPoiSearchResultListener {
		void onGetPoiResult(PoiResult result);
	}

	/** name, kind, address, phone, latitude, longitude */
	private static final String[][] PLACES = {
			{ "顺达汽车修理厂", "维修站", "北京市朝阳区东四环中路88号", "010-65001234", "39.9102", "116.4862" },
			{ "京通重卡维修中心", "维修站", "北京市通州区京通快速路东口", "010-81502266", "39.9053", "116.6351" },
			{ "丰台货车快修", "维修站", "北京市丰台区南四环西路168号", "010-63708899", "39.8298", "116.2950" },
			{ "中国石化东三环加油站", "加油站", "北京市朝阳区东三环南路21号", "010-67712345", "39.8920", "116.4610" },
			{ "中国石油西直门加油站", "加油站", "北京市西城区西直门外大街5号", "010-68335566", "39.9420", "116.3520" },
			{ "壳牌南苑加油站", "加油站", "北京市丰台区南苑路99号", "010-67998811", "39.8100", "116.3920" },
			{ "老北京炸酱面馆", "美食", "北京市东城区崇文门外大街12号", "010-67026688", "39.8990", "116.4170" },
			{ "司机之家快餐", "美食", "北京市朝阳区十里河桥东", "010-87361122", "39.8660", "116.4620" },
			{ "全聚德烤鸭店", "美食", "北京市东城区前门大街30号", "010-67011379", "39.8970", "116.3980" },
			{ "如家酒店(北京站店)", "住宿", "北京市东城区北京站东街8号", "010-65286666", "39.9040", "116.4310" },
			{ "货运司机公寓", "住宿", "北京市大兴区旧宫物流园2号楼", "010-87962233", "39.8080", "116.4500" },
			{ "天津港集卡维修站", "维修站", "天津市滨海新区新港二号路", "022-25701234", "39.0050", "117.7300" },
			{ "天津港加油站", "加油站", "天津市滨海新区跃进路", "022-25705678", "39.0100", "117.7200" } };

	private OnGetPoiSearchResultListener listener;

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	/** Hands the listener the places within the radius whose kind, name or address holds the keyword. */
	public boolean searchNearby(PoiNearbySearchOption option) {
		// Answers at once from the fixed list, unlike Baidu's PoiSearch, which queries its server
		// and answers asynchronously.
		List<PoiInfo> found = new ArrayList<PoiInfo>();
		for (String[] p : PLACES) {
			LatLng at = new LatLng(Double.parseDouble(p[4]), Double.parseDouble(p[5]));
			boolean matches = p[1].contains(option.keyword) || p[0].contains(option.keyword)
					|| p[2].contains(option.keyword);
			if (matches && DistanceUtil.getDistance(option.location, at) <= option.radius) {
				PoiInfo info = new PoiInfo();
				info.name = p[0];
				info.address = p[2];
				info.phoneNum = p[3];
				info.location = at;
				found.add(info);
			}
		}
		if (listener != null) {
			listener.onGetPoiResult(new PoiResult(found));
		}
		return true;
	}

	public void destroy() {
		listener = null;
	}
}
