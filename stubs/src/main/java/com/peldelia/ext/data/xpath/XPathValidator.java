/* Stand-in for the hosting application platform: checks that a data-context path ("a/b[2]/c") is well formed. */
package com.peldelia.ext.data.xpath;

import java.util.regex.Pattern;

public class XPathValidator {

	private static final Pattern STEP = Pattern.compile("@?[A-Za-z_\\u0080-\\uFFFF][\\w.\\-\\u0080-\\uFFFF]*(\\[\\d+\\])?");

	/** Throws IllegalArgumentException when path is null, empty, or has a step that is not a name with an optional [n] index. */
	public static void validateThrowException(String path) {
		if (path == null || path.trim().length() == 0) {
			throw new IllegalArgumentException("empty xpath");
		}
		String p = path.startsWith("/") ? path.substring(1) : path;
		for (String step : p.split("/", -1)) {
			if (!STEP.matcher(step).matches()) {
				throw new IllegalArgumentException("invalid xpath: " + path);
			}
		}
	}
}
