/*
 * Builds a paged query for activity instances of type 'toolapp' with currentState -1, narrows it
 * with whichever optional filters the caller supplies, and returns the matching rows ordered by
 * start time.
 */
package com.peldelia.workflow.engine.scheduler.engproc;

import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.commons.utility.CalenderUtil;
import com.peldelia.workflow.commons.utility.StringUtil;
import com.peldelia.workflow.engine.scheduler.engine.ISupervisionManager;
import com.peldelia.workflow.model.OrderCond;
import com.peldelia.workflow.service.das.DataAccessService;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SupervisionManagerImpl implements ISupervisionManager {
    
    
    public SupervisionManagerImpl() {
    }
    
    
    public List<WFActivityInstInternal> queryAutoActivityInException(WFSessionHandle handle, 
    		long actInstID, long procInstID, String actDefID, String actInstName, Date startTimeMin, Date startTimeMax, PageCond pageCond) 
    		throws WFServiceException {
    	
    	// The base clause always holds the type and state filters, so each optional filter only
    	// appends an AND clause. The parameters list grows in the same order as the ?
    	// placeholders, which positional binding depends on.
    	StringBuffer strSql = new StringBuffer(" FROM WFActivityInst WHERE activityType='toolapp' AND currentState=-1 ");
    	List<Object> parameters = new ArrayList<Object>();
    	// IDs of zero or below mean no filter; for example, procInstID 0 leaves processInstID
    	// unconstrained.
    	if(actInstID > 0) {
    		strSql.append(" AND activityInstID= ? ");
    		parameters.add(actInstID);
    	}
    	if(procInstID > 0) {
    		strSql.append(" AND processInstID= ? ");
    		parameters.add(procInstID);
    	}
    	// Text filters match anywhere in the value: actDefID "approve" becomes "%approve%". A null
    	// or blank value skips the filter.
    	if(StringUtil.isNotNullAndBlank(actDefID)) {
    		strSql.append(" AND activityDefID LIKE ? ");
    		parameters.add("%" + actDefID + "%");
    	}
    	if(StringUtil.isNotNullAndBlank(actInstName)) {
    		strSql.append(" AND activityInstName LIKE ? ");
    		parameters.add("%" + actInstName + "%");
    	}
    	if(startTimeMin != null) {
    		strSql.append(" AND startTime >= ? ");
    		// In the text form the engine stores its times in (yyyyMMddHHmmss), so the text
    		// comparison keeps time of day. Both bounds are inclusive.
    		parameters.add(CalenderUtil.getTimeString(startTimeMin.getTime()));
    	}
    	if(startTimeMax != null) {
    		strSql.append(" AND startTime <= ? ");
    		parameters.add(CalenderUtil.getTimeString(startTimeMax.getTime()));
    	}
    	
    	// Sorts on startTime with order flag 1 and passes pageCond through unchanged. The raw list
    	// from findBeanList is returned without conversion.
    	OrderCond order = new OrderCond("startTime", 1); 
    	List retlist = WFServiceFactory.getService(DataAccessService.class).findBeanList(
    			WFActivityInstInternal.class, strSql.toString(), parameters, pageCond, order, true);
    	return retlist;
    }
}
