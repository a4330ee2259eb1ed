package com.peldelia.workflow.commons.utility;

/**
 * The newer name of {@link com.peldelia.workflow.util.WFConcurrentHashMap}.
 */
public class WFConcurrentHashMap extends com.peldelia.workflow.util.WFConcurrentHashMap {

	/**
	 * Keeps one fixed version identifier for serialized instances.
	 */
	private static final long serialVersionUID = 1L;
}
