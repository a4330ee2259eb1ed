/*
 * Lists activity instances whose activityType is 'toolapp' and whose currentState is -1. The query
 * string starts at FROM and gains one AND clause with a ? placeholder for each filter the caller
 * supplies. Parameters are appended in the same order as their placeholders. The query, its
 * parameters, the paging, a startTime ordering and a true flag then go to findBeanList.
 */
package com.peldelia.workflow.engproc;

import com.peldelia.workflow.api.OrderCond;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.ISupervisionManager;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.util.StringUtil;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 供流程监控接口，进行查询工作的接口
 */
public class SupervisionManagerImpl implements ISupervisionManager{
	

	public List<WFActivityInstInternal> queryAutoActivityInException(WFSessionHandle handle, long actInstID, long procInstID, String actDefID, String actInstName, Date startTimeMin,
            Date startTimeMax, PageCond pageCond) throws WFServiceException {
		
		StringBuffer strSql = new StringBuffer(" FROM WFActivityInst WHERE activityType='toolapp' AND currentState=-1 ");
		List<Object> parameters = new ArrayList<Object>();
		
		// An ID of zero or less leaves that column unfiltered.
		if(actInstID>0){
			strSql.append(" AND activityInstID= ? ");
			parameters.add(Long.valueOf(actInstID));
		}
		if(procInstID>0){
			strSql.append(" AND processInstID= ? ");
			parameters.add(Long.valueOf(procInstID));
		} 
		// Name filters match substrings: an actDefID of "approve" becomes the parameter
		// "%approve%".
		if(StringUtil.isNotNullAndBlank(actDefID)){
			strSql.append(" AND activityDefID LIKE ? ");
			parameters.add("%"+actDefID+"%" );
		}
		if(StringUtil.isNotNullAndBlank(actInstName)){
			strSql.append(" AND activityInstName LIKE ? ");
			parameters.add("%"+actInstName+"%");
		}
		// Dates are converted to java.sql.Timestamp. Both bounds are inclusive, and either may be
		// null to leave that side open.
		if(startTimeMin != null){
			strSql.append(" AND startTime >= ? ");
			parameters.add(new Timestamp(startTimeMin.getTime()));
		}
		if(startTimeMax != null){
			strSql.append(" AND startTime <= ? ");
			parameters.add(new Timestamp(startTimeMax.getTime()));
		}
		
		// Results are ordered on startTime.
		OrderCond order = new OrderCond("startTime",1);
		
		List retlist = ServiceFactory.getDataAccessService().findBeanList(
				WFActivityInstInternal.class, 
				strSql.toString(), 
				parameters, 
				pageCond, 
				order, 
				true
		);
		
		return retlist;
	}
}
