package com.yh.dzy.trustee.utils;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * String Util
 */
public class StringUtils {
	public static final String UTF_8 = "utf-8";
	/**
	 * Two to four characters from the CJK range U+4E00–U+9FA5; isName requires the whole string to
	 * match.
	 */
	private static String nameRegEx = "[\u4e00-\u9fa5]{2,4}";

	/**
	 * 判断指定的字段是否为空
	 * 
	 * @param value
	 *            需要判断的字段
	 * @return
	 */
	public static boolean isEmpty(String value) {
		// Whitespace-only strings and "null" in any letter case count as empty.
		return value == null || "".equalsIgnoreCase(value.trim())
				|| "null".equalsIgnoreCase(value.trim());
	}

	/**
	 * 判断指定的字段是否相等
	 * 
	 * @param args
	 *            需要判断的字段
	 * @return
	 */
	public static boolean isEquals(String... args) {
		// Compares case-insensitively. Any empty argument gives false; zero arguments give true.
		String lastString = null;
		for (int i = 0; i < args.length; i++) {
			String string = args[i];
			if (isEmpty(string)) {
				return false;
			} else {
				if (lastString != null) {
					if (!string.equalsIgnoreCase(lastString)) {
						return false;
					}
				}
				lastString = string;
			}
		}
		return true;
	}

	/***
	 * 格式化文件大小。保留两位 例： 23B or 34.45KB or 56MB...
	 * 
	 * @param len
	 * @param keepZero
	 *            保留小数点后面的0。为true则与系统保持一致。例56.0KB; 23.45MB
	 * @return
	 */
	public static String formatFileSize(long len, boolean keepZero) {
		// Digits are cut by integer division before the float step. Example: 1536 B →
		// 1536*100/1024 = 150 → 1.5KB. With keepZero, 1.5 MB prints as "1.50MB".
		DecimalFormat formatKeepTwoZero = new DecimalFormat("#.00");
		DecimalFormat formatKeepOneZero = new DecimalFormat("#.0");
		String size = "";
		if (len < 1024) {
			size = String.valueOf(len) + "B";
		} else if (len < 10 * 1024) {
			// [1KB, 10KB)，保留两位小数
			size = String.valueOf((len * 100 / 1024) / 100.0f) + "KB";
		} else if (len < 100 * 1024) {
			// [10KB, 100KB)，保留一位小数
			size = String.valueOf((len * 10 / 1024) / 10.0f) + "KB";
		} else if (len < 1024 * 1024) {
			// [100KB, 1MB)，整数KB
			size = String.valueOf(len / 1024) + "KB";
		} else if (len < 10 * 1024 * 1024) {
			// [1MB, 10MB)，保留两位小数
			if (keepZero) {
				size = String.valueOf(formatKeepTwoZero.format((len * 100
						/ 1024 / 1024) / 100.0f))
						+ "MB";
			} else {
				size = String.valueOf((len * 100 / 1024 / 1024) / 100.0f)
						+ "MB";
			}
		} else if (len < 100 * 1024 * 1024) {
			// [10MB, 100MB)，保留一位小数
			if (keepZero) {
				size = String.valueOf(formatKeepOneZero.format((len * 10 / 1024
						/ 1024) / 10.0f))
						+ "MB";
			} else {
				size = String.valueOf((len * 10 / 1024 / 1024) / 10.0f) + "MB";
			}
		} else if (len < 1024 * 1024 * 1024) {
			// [100MB, 1GB)，整数MB
			size = String.valueOf(len / 1024 / 1024) + "MB";
		} else {
			// [1GB, ∞)，保留两位小数
			size = String.valueOf((len * 100 / 1024 / 1024 / 1024) / 100.0f)
					+ "GB";
		}
		return size;
	}

	/**
	 * 格式化距离
	 * 
	 * @param distance
	 * @return
	 */
	public static String formatDistance(double distance) {
		DecimalFormat decimalFormat = new DecimalFormat("0.00");// 输出距离，保留两位小数
		return decimalFormat.format(distance);
	}

	/**
	 * 格式化钱
	 * 
	 * @param money
	 * @return
	 */
	public static String formatMoney(double money) {
		String price = null;
		int myPrice = (int) money;
		// The cast truncates toward zero. Example: 25999.9 → 25999 → 25999/10000 = 2 → "2万".
		// Negative amounts are always below 10000, so they print as plain integers.
		if (myPrice < 10000) {
			price = String.valueOf(myPrice);
		} else {
			price = String.valueOf(myPrice / (10000)) + "万";
		}
		return price;
	}

	/**
	 * 格式化时间
	 * 
	 * @param date
	 * @return
	 */
	public static String formatDate(String date) {
		// date must have at least 10 characters, or substring throws
		// StringIndexOutOfBoundsException.
		return date.substring(0, 10);
	}

	/**
	 * 验证姓名
	 * 
	 * @param name
	 * @return
	 */
	public static boolean isName(String name) {

		Pattern p = Pattern.compile(nameRegEx);
		Matcher m = p.matcher(name);
		return m.matches();
	}

	/**
	 * 将给定的时间转换成指定格式字符串
	 * 
	 * @param pattern
	 *            时间格式
	 * @param dateTime
	 *            需要转换的时间
	 * @return
	 */
	public static String getFormatedDateTime(String pattern, long dateTime) {
		// A new SimpleDateFormat is made per call because instances are not thread-safe. Uses the
		// default locale and time zone.
		SimpleDateFormat sDateFormat = new SimpleDateFormat(pattern);
		return sDateFormat.format(new Date(dateTime));
	}

	/**
	 * 将指定格式的字符串转化成Date
	 * 
	 * @param strTime
	 *            需要转换的字符串
	 * @param formatType
	 *            指定的格式
	 * @return
	 * @throws ParseException
	 */
	public static Date stringToDate(String strTime, String formatType)
			throws ParseException {
		SimpleDateFormat formatter = new SimpleDateFormat(formatType);
		return formatter.parse(strTime);
	}

	/**
	 * 将时间转换成long类型
	 * 
	 * @param strTime
	 * @return long类型
	 * @throws ParseException
	 */
	public static long stringToLong(String strTime) throws ParseException {
		// The result is midnight in the default time zone. parse reads from the start of the
		// string and ignores any trailing text after the date.
		Date date = stringToDate(strTime, "yyyy-MM-dd"); // String类型转成date类型
		if (date == null) {
			return 0;
		} else {
			return date.getTime();
		}
	}

}
