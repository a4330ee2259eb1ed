package com.peldelia.workflow.engine.common.util.ext;

/**
 * Version signs of process definitions: dotted numbers such as "1.0.0", a new version being the
 * latest one with its last number raised by one.
 */
public class VersionUtil {

	private static final String INIT_VERSION = "1.0.0";

	protected VersionUtil() {
	}

	/** The version of the first definition of a process. */
	public static String getInitVersion() {
		return INIT_VERSION;
	}

	/**
	 * The version after the given one: "1.0.9" gives "1.0.10"; a version whose last part is not
	 * a number gets ".1" appended.
	 */
	public static String addFromOldVersion(String oldVersion) {
		if (oldVersion == null || oldVersion.trim().length() == 0) {
			return INIT_VERSION;
		}
		String v = oldVersion.trim();
		// With no dot, lastIndexOf gives -1 and the whole string is the last part, so "7" gives
		// "8".
		int dot = v.lastIndexOf('.');
		String last = v.substring(dot + 1);
		try {
			long n = Long.parseLong(last);
			return v.substring(0, dot + 1) + (n + 1);
		} catch (NumberFormatException e) {
			return v + ".1";
		}
	}
}
