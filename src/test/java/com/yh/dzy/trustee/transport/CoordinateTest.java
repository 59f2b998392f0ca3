/*
 * Checks that LocationUtil.wgs_gcj_encrypts shifts a WGS-84 point inside China to the expected
 * GCJ-02 values within 1e-8 degrees, while a point outside China comes back exactly unchanged.
 */
package com.yh.dzy.trustee.transport;

import static org.junit.Assert.assertEquals;

import com.yh.dzy.trustee.location.LocationPoint;
import com.yh.dzy.trustee.location.LocationUtil;

import org.junit.Test;

/** WGS-84 to GCJ-02, as HomeFragment, DeliverGoodsActivity and LocationService use it. */
public class CoordinateTest {

	@Test
	public void pointInChinaIsShiftedAndAbroadIsKept() {
		LocationPoint beijing = LocationUtil.wgs_gcj_encrypts(39.911954, 116.377817);
		assertEquals(39.913345455, beijing.getLat(), 1e-8);
		assertEquals(116.384047225, beijing.getLng(), 1e-8);
		LocationPoint paris = LocationUtil.wgs_gcj_encrypts(48.8566, 2.3522);
		assertEquals(48.8566, paris.getLat(), 0);
		assertEquals(2.3522, paris.getLng(), 0);
	}
}
