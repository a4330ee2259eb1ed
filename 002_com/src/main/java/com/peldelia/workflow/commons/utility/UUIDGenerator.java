package com.peldelia.workflow.commons.utility;

import java.util.UUID;

/**
 * Generates universally unique identifiers for resources.
 */
public class UUIDGenerator {

	private UUIDGenerator() {
	}

	/** A new random UUID as 32 hexadecimal digits. */
	public static String gen() {
		// Removing the four dashes leaves 32 lower-case hexadecimal characters.
		return UUID.randomUUID().toString().replace("-", "");
	}
}
