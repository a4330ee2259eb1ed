/*
 * Declares the publishing lifecycle of process definitions. Publish and freeze change one
 * definition chosen by ID. Three queries then read the published set: a paged array of all
 * published definitions, a yes-or-no check by name, and a single published definition by name.
 * Operations are annotated OPT and lookups QRY, so callers can tell changes from reads.
 */
package com.peldelia.workflow.api.engine;

import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFEngine.IDType;
import com.peldelia.workflow.api.engine.WFEngine.MethodType;
import com.peldelia.workflow.service.das.model.entities.WFProcessDefineInternal;

/**
 * Published definitions come back here as an array, while ProcDefQueryManager returns a List of
 * the same entity type.
 */
public interface ProcPublishManager {

	/**
	 * With zero-based argument indexing and handle at 0, idIndex 1 points the PROCDEF_ID at
	 * procDefID.
	 */
	@WFEngine ( actionDesc="Publish process define by ID",
            idIndex = 1,
			idType = IDType.PROCDEF_ID,
			methodType = MethodType.OPT)
	public void publishProcessDefineByID(WFSessionHandle handle, long procDefID) 
		throws WFServiceException;
	
	
	/**
	 * Uses the same ID mapping as publishing, on procDefID at index 1.
	 */
	@WFEngine ( actionDesc = "Freeze process define by ID",
            idIndex = 1,
			idType = IDType.PROCDEF_ID,
			methodType = MethodType.OPT)
	public void freezeProcessDefineByID(WFSessionHandle handle, long procDefID)
		throws WFServiceException; 

	/**
	 * 
	 * @param handle
	 * @param pageCond
	 * @return
	 * @throws WFServiceException
	 */
    @WFEngine(actionDesc="Query all published process defines ",
            idType = IDType.NO_ID,
            methodType = MethodType.QRY)
	public WFProcessDefineInternal[] queryPublishedProcessDefines(WFSessionHandle handle, PageCond pageCond)
		throws WFServiceException;

    
    /**
     * A definition name is not an ID, so this check and the name lookup below are annotated NO_ID.
     */
    @WFEngine(actionDesc="Is has published process define ",
            idType = IDType.NO_ID,
            methodType = MethodType.QRY)
	public boolean isHasPublishedProcessDefine(WFSessionHandle handle, String procDefName)
		throws WFServiceException; 
	
    /**
     * @param handle
     * @param procDefName
     * @return
     * @throws WFServiceException
     */
    @WFEngine(actionDesc="Query published process defines by processdefine name",
            idType = IDType.NO_ID,
            methodType = MethodType.QRY)
    public WFProcessDefineInternal queryPublishedProcessDefine(WFSessionHandle handle, String procDefName)
        throws WFServiceException;

}
