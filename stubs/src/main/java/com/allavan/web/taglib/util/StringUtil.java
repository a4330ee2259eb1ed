/* Stand-in for the hosting application platform: text helpers of its tag library. */
package com.allavan.web.taglib.util;

public class StringUtil {

	/**
	 * The text with the HTML special characters written as entities, e.g. "a<b" gives
	 * "a&lt;b"; null gives null.
	 */
	public static String htmlFilter(String text) {
		if (text == null)
			return null;
		StringBuffer sb = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '&':
				sb.append("&amp;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&#39;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
