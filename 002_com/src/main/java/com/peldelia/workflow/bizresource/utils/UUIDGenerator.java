package com.peldelia.workflow.bizresource.utils;

/**
 * Makes the UUIDs of business resources; hands on to the engine's
 * {@link com.peldelia.workflow.commons.utility.UUIDGenerator}.
 */
public class UUIDGenerator {

	/**
	 * Static use only.
	 */
	private UUIDGenerator() {
	}

	/**
	 * Each call asks the engine's generator for a fresh ID.
	 */
	public static String gen() {
		return com.peldelia.workflow.commons.utility.UUIDGenerator.gen();
	}
}
