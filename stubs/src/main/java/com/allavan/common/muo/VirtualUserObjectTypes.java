/* Stand-in for the hosting application platform: the types of virtual users, users the platform acts as on its own behalf. */
package com.allavan.common.muo;

public class VirtualUserObjectTypes {

	/** The workflow engine acting on its own (timers, automatic activities). */
	public static final String WORKFLOW_USER = "workflow";
}
