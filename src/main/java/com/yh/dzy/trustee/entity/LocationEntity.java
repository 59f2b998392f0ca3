/*
 * Plain holder for a map location: coordinates, address, a Baidu PoiInfo and contact details. It
 * is not a Gson response model.
 */
package com.yh.dzy.trustee.entity;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

public class LocationEntity {

	//位置经纬度
	public LatLng latlng;
	//当前位置地址
	public String address;
	public PoiInfo poi;
	
	//详细地名
	public String name;
	//联系电话
	public String phone;
	
}
