/*
 * Answers engine queries by wrapping a DataObject condition and a target entity class in a
 * QueryFilter and passing it, with a paging condition, to the data access service's
 * findBeanListByQueryFilter. The array-returning methods copy the returned list into a typed
 * array, casting each element on the way. The two List-returning methods hand back the service's
 * list as it comes. None of the methods reads the session handle. Some calls add a trailing int
 * argument (2 or 0), while the process-definition and agent queries leave it out; the data access
 * service decides what that argument means.
 */
package com.peldelia.workflow.engproc;

import com.peldelia.workflow.api.DataAccessException;
import com.peldelia.workflow.api.IQueryManager;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.commons.dbservice.QueryFilter;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFAgentInternal;
import com.peldelia.workflow.service.das.model.entities.WFAuditRecord;
import com.peldelia.workflow.service.das.model.entities.WFProcessDefineInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;

import commonj.sdo.DataObject;

import java.util.List;

/**
 * IQueryManager的实现类。
 */
public class QueryManagerImpl implements IQueryManager {
	
	/**
	 * 查询满足特定条件的流程活动实例。
	 * @param cond 条件，类型为 DataObject。
	 * @param pageCond 分页条件。
	 */
	public WFActivityInstInternal[] queryActInstances(WFSessionHandle handle,DataObject cond,PageCond pageCond) throws WFServiceException{
		// The trailing 2 is passed through unchanged; the process-instance and work-item queries
		// pass the same value.
		List result =  ServiceFactory.getDataAccessService().findBeanListByQueryFilter(
				new QueryFilter(cond,WFActivityInstInternal.class),pageCond,null,2
		);
		// The array is sized from the list, so an empty result gives an empty array rather than
		// null. Each element is cast, so a list holding any other type would throw
		// ClassCastException here.
		WFActivityInstInternal[] arr = new WFActivityInstInternal[result.size()];
		for (int i=0;i<arr.length;i++){
			arr[i] = (WFActivityInstInternal)result.get(i);
		}
		return arr;
	}
	
	/**
	 * 查询满足特定条件的参与者。
	 * @param cond 条件，类型为 DataObject。
	 */
	public WFAgentInternal[] queryAgents(WFSessionHandle handle, DataObject cond) throws WFServiceException{
		// The caller supplies no paging for agents, so a PageCond built from Integer.MAX_VALUE is
		// passed in its place.
		List result = ServiceFactory.getDataAccessService().findBeanListByQueryFilter(
				new QueryFilter(cond,WFAgentInternal.class),new PageCond(Integer.MAX_VALUE),null
		);
		WFAgentInternal[] retArr = new WFAgentInternal[result.size()];
		for (int i=0;i<retArr.length;i++){
			retArr[i] = (WFAgentInternal)result.get(i);
		}		
		return retArr;
	}

	/**
	 * 查询满足特定条件的流程定义。
	 * @param cond 条件，类型为 DataObject。
	 * @param pageCond 分页条件。
	 */
	public WFProcessDefineInternal[] queryProcDefines(WFSessionHandle handle,DataObject cond,PageCond pageCond) throws WFServiceException{
		List result =  ServiceFactory.getDataAccessService().findBeanListByQueryFilter(
				new QueryFilter(cond,WFProcessDefineInternal.class),pageCond,null
		);
		WFProcessDefineInternal[] arr = new WFProcessDefineInternal[result.size()];
		for (int i=0;i<arr.length;i++){
			arr[i] = (WFProcessDefineInternal)result.get(i);
		}
		return arr;
	}
	
	/**
	 * 查询满足特定条件的流程实例。
	 * @param cond 条件，类型为 DataObject。
	 * @param pageCond 分页条件。
	 */
	public WFProcessInstInternal[] queryProcInstances(WFSessionHandle handle,DataObject cond,PageCond pageCond) throws WFServiceException{
		List result =  ServiceFactory.getDataAccessService().findBeanListByQueryFilter(
				new QueryFilter(cond,WFProcessInstInternal.class),pageCond,null,2
		);
		WFProcessInstInternal[] arr = new WFProcessInstInternal[result.size()];
		for (int i=0;i<arr.length;i++){
			arr[i] = (WFProcessInstInternal)result.get(i);
		}
		return arr;
	}
	
	/**
	 * 工作项查询功能
	 * @param criteria 查询条件
	 * @param pc 分页条件
	 */
	public List<WFWorkItemInternal> queryWFWorkItem(WFSessionHandle handle,DataObject criteria,PageCond pc) throws DataAccessException{
		// Unlike the array-returning queries, the service's list is returned with no per-element
		// cast and no copy into an array.
		List<WFWorkItemInternal> result = ServiceFactory.getDataAccessService().findBeanListByQueryFilter(
				new QueryFilter(criteria,WFWorkItemInternal.class),pc,null,2
		);
		return result;
	}
	
	public List<WFAuditRecord> queryWFAuditRecord(WFSessionHandle handle,DataObject criteria,PageCond pc) throws DataAccessException {
		// Audit records pass 0 as the trailing argument, where work items pass 2.
		List<WFAuditRecord> result = ServiceFactory.getDataAccessService().findBeanListByQueryFilter(
				new QueryFilter(criteria,WFAuditRecord.class),pc,null,0
		);
		return result;
	}
}
