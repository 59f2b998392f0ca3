/*
 * Returns true for a null string, an empty one, or one made only of characters that trim removes.
 */
package com.yh.dzy.trustee.utils;

public class CommonUtil {

	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}
}
