package com.peldelia.workflow.api.config;

/**
 * Prints a fixed version string; nothing else in these files reads it.
 */
public class Version {
	public static void main(String[] args) {
		System.out.println("V5.2.0.0");
	}
}
