/*
 * Answers each query by wrapping the criteria and an entity class in a QueryFilter and passing it
 * to the DataAccessService obtained from WFServiceFactory. Array-returning methods copy the raw
 * result list into a typed array by casting each element, while the list-returning methods hand
 * the list back as received. The session handle is accepted but not read by any method. The
 * trailing integer argument differs by query: 2 for activity instances, process instances and work
 * items, 0 for audit records, and absent for agents and definitions.
 */
package com.peldelia.workflow.engine.common;

import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFQueryCriteria;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.service.das.DataAccessService;
import com.peldelia.workflow.service.das.QueryFilter;
import com.peldelia.workflow.service.das.exception.DataAccessException;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFAgentInternal;
import com.peldelia.workflow.service.das.model.entities.WFAuditRecord;
import com.peldelia.workflow.service.das.model.entities.WFProcessDefineInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import java.util.List;

/**
 * WFQueryManager 查询接口
 */
public class QueryManagerImpl implements IQueryManager {

	/**
	 * Query activity instances 
	 * @param handle
	 * @param queryForm
	 * @param pageCond
	 * @return
	 * @throws WFServiceException
	 */
	public WFActivityInstInternal[] queryActInstances(WFSessionHandle handle, WFQueryCriteria queryForm, PageCond pageCond) throws WFServiceException {
		// Passes the caller's pageCond unchanged, together with null and 2.
		List result = WFServiceFactory.getService(DataAccessService.class).findBeanListByQueryFilter(new QueryFilter(queryForm, WFActivityInstInternal.class),
				pageCond, null, 2);

		// The array is sized from the list, so three rows give a length-3 array and no rows give
		// an empty one; an element of another type fails the cast with a ClassCastException.
		WFActivityInstInternal[] arr = new WFActivityInstInternal[result.size()];
		for (int i = 0; i < arr.length; i++) {
			arr[i] = (WFActivityInstInternal) result.get(i);
		}
		return arr;
	}

	/**
	 * Query agents 
	 * @param handle
	 * @param queryForm
	 * @return
	 * @throws WFServiceException
	 */
	public WFAgentInternal[] queryAgents(WFSessionHandle handle, WFQueryCriteria queryForm) throws WFServiceException {
		// The caller cannot page agents; a PageCond is built here from Integer.MAX_VALUE and
		// passed with null and no trailing integer.
		List result = WFServiceFactory.getService(DataAccessService.class).findBeanListByQueryFilter(new QueryFilter(queryForm, WFAgentInternal.class),
				new PageCond(Integer.MAX_VALUE), null);

		// Copied element by element with a cast, the same way as the activity instance query.
		WFAgentInternal[] retArr = new WFAgentInternal[result.size()];
		for (int i = 0; i < retArr.length; i++) {
			retArr[i] = (WFAgentInternal) result.get(i);
		}
		return retArr;
	}
	
	/**
	 * Query process defines  
	 * @param handle
	 * @param queryForm
	 * @param pageCond
	 * @return
	 * @throws WFServiceException
	 */
	public WFProcessDefineInternal[] queryProcDefines(	WFSessionHandle handle, 
														WFQueryCriteria queryForm, 
														PageCond pageCond) throws WFServiceException {
		// Uses the three-argument overload, unlike the activity and process instance queries,
		// which add 2.
		List result = WFServiceFactory.getService(DataAccessService.class).findBeanListByQueryFilter(
				new QueryFilter(queryForm, WFProcessDefineInternal.class), pageCond, null);

		WFProcessDefineInternal[] arr = new WFProcessDefineInternal[result.size()];
		for (int i = 0; i < arr.length; i++) {
			arr[i] = (WFProcessDefineInternal) result.get(i);
		}
		return arr;
	}

	/**
	 * Query process instances  
	 * @param handle
	 * @param queryForm
	 * @param pageCond
	 * @return
	 * @throws WFServiceException
	 */
	public WFProcessInstInternal[] queryProcInstances(WFSessionHandle handle,
			WFQueryCriteria queryForm, PageCond pageCond) throws WFServiceException {
		// Same call shape as the activity instance query, with the caller's pageCond and 2.
		List result = WFServiceFactory.getService(DataAccessService.class).findBeanListByQueryFilter(
					new QueryFilter(queryForm, WFProcessInstInternal.class), pageCond, null, 2);

		WFProcessInstInternal[] arr = new WFProcessInstInternal[result.size()];
		for (int i = 0; i < arr.length; i++) {
			arr[i] = (WFProcessInstInternal) result.get(i);
		}
		return arr;
	}
	
	/**
	 * Query workitems 
	 * @param handle
	 * @param criteria
	 * @param pc
	 * @return
	 * @throws DataAccessException
	 */
	public List<WFWorkItemInternal> queryWFWorkItem (WFSessionHandle handle,
					WFQueryCriteria criteria, PageCond pc) 
					throws DataAccessException {
		// The list from the data access service is returned directly, without being copied into an
		// array.
		List<WFWorkItemInternal> result = WFServiceFactory.getService(DataAccessService.class).findBeanListByQueryFilter(
					new QueryFilter(criteria, WFWorkItemInternal.class), pc, null, 2);
		return result;
	}
	
	/**
	 * Query audit records 
	 * @param handle
	 * @param criteria
	 * @param pc 
	 * @return 
	 * @throws DataAccessException 
	 */
	public List<WFAuditRecord> queryWFAuditRecord(WFSessionHandle handle,
							WFQueryCriteria criteria, PageCond pc ) 
							throws DataAccessException {
		// Passes 0 where the work item query passes 2; the list is returned as received.
		List<WFAuditRecord> result = WFServiceFactory.getService(DataAccessService.class).findBeanListByQueryFilter(
					new QueryFilter(criteria, WFAuditRecord.class), pc, null, 0);
		return result;
	}
}
