/*
 * Declares the single entry point that performs an application invocation.
 */
package com.peldelia.workflow.service.application;

public interface IApplicationCaller {
	public void handleInvoke() throws Throwable;

}
