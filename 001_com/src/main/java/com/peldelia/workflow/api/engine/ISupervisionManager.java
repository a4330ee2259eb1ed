/*
 * Declares a single supervision query that returns automatic activity instances in exception. The
 * results are filtered by user, process definition, instance name, activity name and a start and
 * end time, and are paged through pageCond.
 */
package com.peldelia.workflow.api.engine;

import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFEngine.IDType;
import com.peldelia.workflow.api.engine.WFEngine.MethodType;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;

import java.util.Date;
import java.util.List;

public interface ISupervisionManager{
	/**
	 * NO_ID is used because the lookup is driven by filters rather than by one instance ID.
	 */
	@WFEngine(actionDesc="Query auto activitys in exception . ",
            idType = IDType.NO_ID,
            methodType = MethodType.QRY)
    public List<WFActivityInstInternal> queryAutoActivityInException(
    		WFSessionHandle handle, 
    		long userID, 
    		long processDefineID, 
    		String processInstName, 
    		String activityName, 
    		Date startTime, 
    		Date endTime, 
    		PageCond pageCond) throws WFServiceException;

}
