/*
 * Checks 18-character ID numbers: 17 digits and a digit or X, a real date in digits 7 to 14, and a
 * check character from the weighted sum.
 */
package com.yh.dzy.trustee.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 格式校验
 */
public class RegexUtils {
	/** 身份证前17位的加权因子 */
	private static final int[] ID_WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	/** 加权和除以11的余数对应的校验码 */
	private static final String ID_CHECK_CODES = "10X98765432";

	/**
	 * 校验18位居民身份证号：17位数字（含出生日期）加校验码（数字或X）
	 */
	public static boolean checkIdCard(String idCard) {
		if (idCard == null || !idCard.matches("\\d{17}[\\dXx]")) {
			return false;
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		// Non-lenient parsing rejects dates that don't exist, such as "19900230".
		format.setLenient(false);
		try {
			format.parse(idCard.substring(6, 14));
		} catch (ParseException e) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (idCard.charAt(i) - '0') * ID_WEIGHTS[i];
		}
		// The sum mod 11 indexes the check-code table; toUpperCase also accepts a lowercase x.
		return Character.toUpperCase(idCard.charAt(17)) == ID_CHECK_CODES.charAt(sum % 11);
	}
}
