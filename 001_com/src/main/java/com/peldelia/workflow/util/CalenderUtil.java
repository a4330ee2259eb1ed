package com.peldelia.workflow.util;

/**
 * The older name of {@link com.peldelia.workflow.commons.utility.CalenderUtil}; its static members are
 * reached through this name too.
 */
public class CalenderUtil extends com.peldelia.workflow.commons.utility.CalenderUtil {

	/**
	 * Protected: callers use the static members; only subclasses and this package construct it.
	 */
	protected CalenderUtil() {
	}
}
