/*
 * Converts a string to lowercase, toneless pinyin one character at a time with pinyin4j, using a
 * single shared output format set up once in the static block. Characters that pinyin4j gives no
 * reading for are kept, lower-cased.
 */
package com.yh.dzy.trustee.home.myteam.pinyin;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音：小写、无声调，其他字符原样（字母转小写）
 */
public class PinYin {

	private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

	static {
		FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// WITH_V writes ü as v, so Chinese characters come out as plain ASCII letters.
		FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	public static String getPinYin(String input) {
		// null gives an empty string rather than an exception.
		if (input == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		// The input is trimmed first, so leading and trailing spaces vanish while inner ones are
		// kept; e.g. " Ab C " gives "ab c".
		for (char c : input.trim().toCharArray()) {
			String[] py = null;
			try {
				py = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				// the format above is a valid one
			}
			if (py != null && py.length > 0) {
				// A character with several readings uses only the first one pinyin4j returns.
				sb.append(py[0]);
			} else {
				sb.append(Character.toLowerCase(c));
			}
		}
		return sb.toString();
	}
}
