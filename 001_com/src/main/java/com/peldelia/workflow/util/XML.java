package com.peldelia.workflow.util;

/**
 * The older name of {@link com.peldelia.workflow.commons.utility.XML}; its static members are
 * reached through this name too.
 */
public class XML extends com.peldelia.workflow.commons.utility.XML {

	/**
	 * Protected: callers use the static members; only subclasses and this package construct it.
	 */
	protected XML() {
	}
}
