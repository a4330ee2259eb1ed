package com.peldelia.workflow.api.engine;

import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFEngine.IDType;
import com.peldelia.workflow.api.engine.WFEngine.MethodType;
import com.peldelia.workflow.service.das.model.entities.WFProcessDefineInternal;

import java.util.List;

/**
 * Queries for process definitions that a user may start. Both methods take a PageCond, so results
 * come back one page at a time rather than all at once.
 */
public interface ProcDefQueryManager {
	/**
	 * Query the startable processes for current user.
	 * @return a list of WFProcessDefineInternal objects.
	 * @throws WFServiceException
	 */
    @WFEngine(actionDesc="Query self startable process define ",
	            idType = IDType.NO_ID,
	            methodType = MethodType.QRY)
    public List<WFProcessDefineInternal> querySelfStartableProcessDefine(WFSessionHandle handle, PageCond pageCond) throws WFServiceException;
    
    /**
     * Query the startable processes for the given person.
     * @param handle
     * @param personId
     * @param pageCond
     * @return
     * @throws WFServiceException
     */
    @WFEngine(actionDesc="Query person startable process define ",
            idType = IDType.NO_ID,
            methodType = MethodType.QRY)
    public List<WFProcessDefineInternal> queryPersonStartableProcessDefine(WFSessionHandle handle, String personId, PageCond pageCond) throws WFServiceException;

}
