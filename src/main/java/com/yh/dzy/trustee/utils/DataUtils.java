/*
 * Builds lists of sample strings; a count of zero or less yields an empty list.
 */
package com.yh.dzy.trustee.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表样例数据
 */
public class DataUtils {

	/** count 条样例数据："1" 到 count */
	public static List<String> getData(int count) {
		List<String> list = new ArrayList<String>();
		for (int i = 1; i <= count; i++) {
			list.add(String.valueOf(i));
		}
		return list;
	}
}
