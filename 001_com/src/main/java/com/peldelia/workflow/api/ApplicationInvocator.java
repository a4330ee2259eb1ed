/*
 * Contract for running a named application for a process and activity instance, with input and
 * output parameter maps.
 */
package com.peldelia.workflow.api;

import java.util.HashMap;

public interface ApplicationInvocator {

	public int invokeApplication(String appName, long procInstID, long actInstID, HashMap inParams, HashMap outParams,
			String mode) throws ApplicationInvocatorException;

}
