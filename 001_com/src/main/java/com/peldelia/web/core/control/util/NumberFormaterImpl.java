/*
 * Formats a value as a number with a DecimalFormat target pattern, optionally parsing it first
 * with a source pattern. The two-argument format passes a null source pattern to the
 * three-argument one. That method rounds the value half-up with roundUp to the places the target
 * shows, then formats it, rethrowing any build, parse or rounding failure as
 * NumberFormatException.
 */
package com.peldelia.web.core.control.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 功能：数值格式化实现
 * 
 */
public class NumberFormaterImpl implements Formater {

	@Override
	public String format(Object value, String pattern) throws NumberFormatException {
		return format(value, null, pattern);
	}

	@Override
	public String format(Object value, String srcPattern, String pattern) throws NumberFormatException {
		// A null value gives an empty string, and a blank pattern returns the value's own string
		// with no rounding.
		if (value == null) {
			return "";
		}
		String valueString = value.toString();
		if (pattern == null || pattern.trim().equals("")) {
			return valueString;
		}

		// 检测 是否 DecimalFormat目标格式
		DecimalFormat targetFormater = null;
		try {
			targetFormater = new DecimalFormat(pattern);
		} catch (Exception e) {
			e.printStackTrace();
			throw new NumberFormatException("\ufffd\ufffd\ufffd\ufffd\ufffd\u02bd\ufffd\ufffd\ufffd\ufffd: " + pattern + "\n" + e.getMessage());
		}

		// 转换 数据到 DecimalFormat格式
		if (srcPattern == null || srcPattern.length() == 0) { // 原数值默认为可直接转换
			try {
				return targetFormater.format(roundUp("" + valueString, pattern));

			} catch (Exception e) {
				e.printStackTrace();
				throw new NumberFormatException("\ufffd\ufffd\u02bd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd: " + pattern);
			}
		} else {
			String tmpValue = null;

			// 检测 是否 DecimalFormat源格式
			try {
				DecimalFormat srcFormater = new DecimalFormat(srcPattern);
				// The parsed Number becomes a plain decimal string for BigDecimal, e.g. "1,234.5"
				// under "#,##0.0" becomes "1234.5".
				tmpValue = srcFormater.parse(value.toString()) + "";
			} catch (Exception e) {
				e.printStackTrace();
				throw new NumberFormatException("\ufffd\ufffd\ufffd\ufffd\ufffd\u052d\ufffd\ufffd\u02bd\ufffd\ufffd\ufffd\ufffd: " + srcPattern + "\n" + e.getMessage());
			}

			// 输出预期格式字符串
			try {
				return targetFormater.format(roundUp(tmpValue, pattern));
			} catch (Exception e) {
				throw new NumberFormatException("\ufffd\ufffd\u05b5\ufffd\ufffd\u02bd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd" + tmpValue + "(" + pattern + ")" + "\n" + e.getMessage());
			}
		}

	}

	/**
	 * Counts '0' and '#' directly after the first '.', stopping at any other character, and rounds
	 * half-up to that many places, e.g. "#,##0.00" turns "3.14159" into 3.14. A trailing "%" adds
	 * two places since DecimalFormat multiplies by 100: "0.0%" keeps 0.123, shown as "12.3%".
	 */
	private static double roundUp(String str, String pattern) {
		BigDecimal obj = new BigDecimal(str);
		int intValue = pattern.indexOf(".");
		int dotCount = 0;
		if (intValue == -1) {
			dotCount = 0;
		} else {
			char[] chars = pattern.toCharArray();
			for (int i = intValue + 1; i < chars.length; i++) {
				if (chars[i] == '0' || chars[i] == '#') {
					dotCount++;
				} else {
					break;
				}
			}

		}

		if (pattern.endsWith("\ufffd\ufffd")) {
			dotCount += 3;
		} else if (pattern.endsWith("%")) {
			dotCount += 2;
		}
		return obj.setScale(dotCount, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
}
