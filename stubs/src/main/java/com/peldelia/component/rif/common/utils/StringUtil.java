/* Stand-in for the maker's other server (its remote invocation framework): text utilities. */
package com.peldelia.component.rif.common.utils;

public class StringUtil {

	/** null gives "". */
	public static String ifNullToBlank(String s) {
		return s == null ? "" : s;
	}
}
