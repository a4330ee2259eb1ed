package com.peldelia.workflow.util;

/**
 * The older name of {@link com.peldelia.workflow.commons.utility.StringUtil}; its static members are
 * reached through this name too.
 */
public class StringUtil extends com.peldelia.workflow.commons.utility.StringUtil {

	/**
	 * Protected: callers use the static members; only subclasses and this package construct it.
	 */
	protected StringUtil() {
	}
}
