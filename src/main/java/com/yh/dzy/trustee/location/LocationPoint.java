/*
 * Holds one latitude and longitude pair, fixed at construction since it has no setters.
 */
package com.yh.dzy.trustee.location;

/**
 * 经纬度坐标点
 */
public class LocationPoint {
	private double lat;
	private double lng;

	public LocationPoint(double lat, double lng) {
		this.lat = lat;
		this.lng = lng;
	}

	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}
}
