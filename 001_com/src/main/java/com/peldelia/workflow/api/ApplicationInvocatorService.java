/*
 * Registry contract that stores an ApplicationInvocator under a type string and looks it up by
 * type.
 */
package com.peldelia.workflow.api;

public interface ApplicationInvocatorService {
	
	public ApplicationInvocator getAdaptor(String type);
	
	public void registeInvocator(String type, ApplicationInvocator adaptor);
}
