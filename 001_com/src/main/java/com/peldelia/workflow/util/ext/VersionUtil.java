package com.peldelia.workflow.util.ext;

/**
 * The older name of {@link com.peldelia.workflow.engine.common.util.ext.VersionUtil}; its static
 * members are reached through this name too.
 */
public class VersionUtil extends com.peldelia.workflow.engine.common.util.ext.VersionUtil {

	/**
	 * Protected: callers use the static members; only subclasses and this package construct it.
	 */
	protected VersionUtil() {
	}
}
