/*
 * Converts a WGS-84 point to GCJ-02 by adding latitude and longitude offsets. The offsets come
 * from two fixed polynomial and sine series, evaluated relative to longitude 105 and latitude 35,
 * then scaled from distance to degrees using the ellipsoid constants. Points outside a latitude
 * and longitude box are returned unchanged.
 */
package com.yh.dzy.trustee.location;

/**
 * 坐标转换：GPS 的 WGS-84 坐标转为国内地图使用的 GCJ-02 坐标
 */
public class LocationUtil {
	private static final double PI = Math.PI;
	private static final double A = 6378245.0; // 长半轴
	private static final double EE = 0.00669342162296594323; // 偏心率平方

	/**
	 * WGS-84 转 GCJ-02；国外的坐标不做偏移，原样返回
	 */
	public static LocationPoint wgs_gcj_encrypts(double wgLat, double wgLng) {
		// For example, latitude 0.5 is below the box's lower bound, so that point comes back
		// unchanged.
		if (outOfChina(wgLat, wgLng)) {
			return new LocationPoint(wgLat, wgLng);
		}
		// Both series take x as the longitude offset from 105 and y as the latitude offset from
		// 35.
		double dLat = transformLat(wgLng - 105.0, wgLat - 35.0);
		double dLng = transformLng(wgLng - 105.0, wgLat - 35.0);
		double radLat = wgLat / 180.0 * PI;
		// magic becomes 1 − e²·sin²(lat), the shared term of both radii of curvature below.
		double magic = Math.sin(radLat);
		magic = 1 - EE * magic * magic;
		double sqrtMagic = Math.sqrt(magic);
		// Divides by the meridian radius A(1−e²)/magic^1.5 to turn the latitude offset into
		// degrees.
		dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * PI);
		// Divides by the parallel radius, A/√magic·cos(lat), to turn the longitude offset into
		// degrees.
		dLng = (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * PI);
		return new LocationPoint(wgLat + dLat, wgLng + dLng);
	}

	private static boolean outOfChina(double lat, double lng) {
		// True when the longitude or latitude lies outside the fixed box.
		return lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271;
	}

	private static double transformLat(double x, double y) {
		double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(y * PI) + 40.0 * Math.sin(y / 3.0 * PI)) * 2.0 / 3.0;
		ret += (160.0 * Math.sin(y / 12.0 * PI) + 320 * Math.sin(y * PI / 30.0)) * 2.0 / 3.0;
		return ret;
	}

	private static double transformLng(double x, double y) {
		double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(x * PI) + 40.0 * Math.sin(x / 3.0 * PI)) * 2.0 / 3.0;
		ret += (150.0 * Math.sin(x / 12.0 * PI) + 300.0 * Math.sin(x / 30.0 * PI)) * 2.0 / 3.0;
		return ret;
	}
}
