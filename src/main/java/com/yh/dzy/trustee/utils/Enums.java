package com.yh.dzy.trustee.utils;

/**
 * Enums
 */
public class Enums {
	/**
	 * Reordering the constants changes their ordinal() values.
	 */
	public static enum TabName {
		// 首页
		HOME,
		// 消息
		MESSAGE,
		// 订单
		ORDER,
		// 我的
		ME
	}
}
