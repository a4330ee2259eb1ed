/*
 * Generates a random string of a given length from one of four character sets using commons-lang
 * RandomStringUtils; any type outside 0 to 3 falls back to digits only.
 */
package com.allavan.foundation.eoscommon;

import com.allavan.system.annotation.Bizlet;

import org.apache.commons.lang.RandomStringUtils;

public class RandomUtil {
	
	/**
	 * Digits, lower and upper case letters and underscore: 10 + 26 + 26 + 1 = 63 symbols, used
	 * only for type 3.
	 */
	private static String DIGIT_LETTER ="0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ_";
	
	/**
	 * 获取随机字符串
	 * @param count 长度
	 * @param type 类型，可选值：<br>
	 * 0=仅数字<br>
	 * 1=仅字母<br>
	 * 2=数字和字母<br>
	 * 3=数字、字母、下划线
	 * @return 字符串
	 */
	@Bizlet("获取随机字符串")
	public static String getRandomString(int count, int type){
		switch(type){
		case 0:
			return RandomStringUtils.randomNumeric(count);
		case 1:
			return RandomStringUtils.randomAlphabetic(count);
		case 2:
			return RandomStringUtils.randomAlphanumeric(count);
		case 3:
			// For example, getRandomString(5, 3) draws 5 characters, each picked from the 63
			// symbols above.
			return RandomStringUtils.random(count, DIGIT_LETTER);
		default:
			return RandomStringUtils.randomNumeric(count);
		}
	}
}
