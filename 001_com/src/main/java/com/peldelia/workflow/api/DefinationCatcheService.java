/*
 * Contract that returns process definitions by definition ID and published definition IDs by name.
 * It takes change notices keyed by package ID and publish-state notices keyed by definition name.
 * initService can fail with WFServiceException.
 */
package com.peldelia.workflow.api;

import com.peldelia.workflow.model.definition.WFProcess;
import com.peldelia.workflow.model.rt.das.WFProcessDefineInternal;

public interface DefinationCatcheService {

	public void newProcessDefineForDemo(long procDefID, WFProcess wfProcess) throws WFServiceException;
	
	public WFProcess getProcessDefine(long procDefID) throws WFServiceException;
	
	public WFProcessDefineInternal getProcessDefineObject(long procDefID);
	
	public void definitionAdded(long pkgID);
	
    public void definitionChanged(long pkgID);
    
    public void definitionRemoved(long pkgID);
	
	
	public long getPublishedProcessDefineID(String processDefineName);
	
	public void publishStateChanged(String processDefineName);
	
	public void initService()throws WFServiceException;
}
