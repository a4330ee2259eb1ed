/*
 * Builds and runs worklist queries over work-item participant rows in the WFWIPARTICIPANT table.
 * Only the two commonQueryDelegationWorkItems overloads do work. Each one assembles a SELECT of
 * work-item columns filtered by current state, delegation type, sending participant, receiving
 * participant and current tenant. It then passes the SQL, its positional parameters and the paging
 * condition to the DataAccessService, which feeds rows to a WFWorkItemResultDisposer. The
 * overloads differ only in how the receiving participant is given and resolved, and the other
 * interface methods return null or return without acting.
 */
package com.peldelia.workflow.task.engtask.worklist;

import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFReasonableException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.EngineContextManager;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.commons.config.WFConfigurationHelper;
import com.peldelia.workflow.commons.utility.StringUtil;
import com.peldelia.workflow.service.das.DataAccessService;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;
import com.peldelia.workflow.service.framework.WFServiceFactory;
import com.peldelia.workflow.service.organization.util.ParticipantConstUtil;
import com.peldelia.workflow.service.organization.util.WFParticipantUtil;
import com.peldelia.workflow.task.api.sql.TaskSource;
import com.peldelia.workflow.task.engine.WorklistQueryManager;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * Holds no fields, so every query call builds its own SQL text and parameter list and shares no
 * state with other calls.
 */
public class WorklistQueryManagerImpl implements WorklistQueryManager {

	public WFWorkItemInternal[] queryAgentFinishedWIFromPerson(
			WFSessionHandle handle, String personID, PageCond pageCond)
			throws WFServiceException {
		return null;
	}

	public WFWorkItemInternal[] queryAgentWIsFromPerson(WFSessionHandle handle,
			String personID, PageCond pageCond) throws WFServiceException {
		return null;
	}

	public WFWorkItemInternal[] queryDelegationWorkItemsFromPerson(
			WFSessionHandle handle, String personID, String delegateType)
			throws WFServiceException, WFReasonableException {
		return null;
	}

	public WFWorkItemInternal[] queryDelegationWorkItemsFromSelf(
			WFSessionHandle handle) throws WFServiceException,
			WFReasonableException {
		return null;
	}

	public WFWorkItemInternal[] queryPersonAgentWorkItems(WFSessionHandle handle,
			String personID, PageCond pageCond) throws WFServiceException {
		return null;
	}

	public WFWorkItemInternal[] queryPersonAllWorkItems(WFSessionHandle handle,
			String personID, PageCond pageCond) throws WFServiceException,
			WFReasonableException {
		return null;
	}

	public WFWorkItemInternal[] queryPersonAllWorkItemsInProcInst(
			WFSessionHandle handle, String personid, long procInstID)
			throws WFServiceException {
		return null;
	}

	public WFWorkItemInternal[] queryPersonAvailableWorkItems(
			WFSessionHandle handle, String personID, PageCond pageCond)
			throws WFServiceException {
		return null;
	}

	public WFWorkItemInternal[] queryPersonAvailableWorkItemsInProcInst(
			WFSessionHandle handle, String personid, long procInstID)
			throws WFServiceException {
		return null;
	}

	public void queryPersonBizEntity(WFSessionHandle handle,
			Element resultList, String personID, Element workitemFilter,
			Element entityFilter, Element otherFilter, String workItemState,
			Element pageCond) throws WFServiceException, WFReasonableException {
	}

	public void queryPersonBizEntityOfFinished(WFSessionHandle handle,
			Element resultList, String personID, Element workitemFilter,
			Element entityFilter, Element otherFilter, Element pageCond)
			throws WFServiceException, WFReasonableException {
	}

	public WFWorkItemInternal[] queryPersonDelegationWorkItems(
			WFSessionHandle handle, String personID, String delegateType)
			throws WFServiceException, WFReasonableException {
		return null;
	}

	public WFWorkItemInternal[] queryPersonPrivateWorkItems(
			WFSessionHandle handle, String personID, PageCond pageCond)
			throws WFServiceException {
		return null;
	}

	public WFWorkItemInternal[] queryPersonPrivateWorkItemsInProcInst(
			WFSessionHandle handle, String personid, long procInstID)
			throws WFServiceException {
		return null;
	}

	public WFWorkItemInternal[] queryPersonTimeOutWorkItems(
			WFSessionHandle handle, String personID, PageCond pageCond)
			throws WFServiceException {
		return null;
	}

	public WFWorkItemInternal[] querySelfAllWorkItems(WFSessionHandle handle, PageCond pageCond)
			throws WFServiceException, WFReasonableException {
		return null;
	}

	public WFWorkItemInternal[] querySelfAvailableWorkItems(
			WFSessionHandle handle, PageCond pageCond) throws WFServiceException {
		return null;
	}

	public void querySelfBizEntity(WFSessionHandle handle, Element resultList,
			Element workitemFilter, Element entityFilter, Element otherFilter,
			String workItemState, Element pageCond) throws WFServiceException,
			WFReasonableException {
	}

	public void querySelfBizEntityOfFinished(WFSessionHandle handle,
			Element resultList, Element workitemFilter, Element entityFilter,
			Element otherFilter, Element pageCond) throws WFServiceException,
			WFReasonableException {
	}

	public WFWorkItemInternal[] querySelfDelegationWorkItems(
			WFSessionHandle handle) throws WFServiceException,
			WFReasonableException {
		return null;
	}

	public WFWorkItemInternal[] querySelfPrivateWorkItems(
			WFSessionHandle handle, PageCond pageCond)
			throws WFServiceException, WFReasonableException {
		return null;
	}

	public WFWorkItemInternal[] querySelfTimeOutWorkItems(
			WFSessionHandle handle, PageCond pageCond)
			throws WFServiceException {
		return null;
	}

	public WFWorkItemInternal queryWorkItemByID(WFSessionHandle handle,
			long workItemID) throws WFServiceException {
		return null;
	}

	public void commonQueryPersonFinishedWorkItems(WFSessionHandle handle,
			Element resultList, Element workItemCriteria, Element pageCondElem,
			String isExpandAll, String forHistory, String personID)
			throws WFServiceException {

	}

	public void commonQueryPersonWorkItems(WFSessionHandle handle,
			Element resultList, Element workItemCriteria, Element pageCondElem,
			String isExpandAll, String workItemState, String personID)
			throws WFServiceException {

	}

	public void commonQuerySelfFinishedWorkItems(WFSessionHandle handle,
			Element resultList, Element workItemCriteria, Element pageCondElem,
			String isExpandAll, String forHistory) throws WFServiceException {

	}

	public void commonQuerySelfWorkItems(WFSessionHandle handle,
			Element resultList, Element workItemCriteria, Element pageCondElem,
			String isExpandAll, String workItemState) throws WFServiceException {

	}

	/**
	 * Finds work items passed from the participant fromerID to delegater under the given
	 * delegation type, paged by pageCond. A blank fromerID, or a null delegater or one with a
	 * blank id, drops that side's filter. An id that the organization service cannot resolve
	 * raises WFServiceException before any SQL runs.
	 */
	public WFWorkItemInternal[] commonQueryDelegationWorkItems(
			WFSessionHandle handle, String fromerID, WFParticipant delegater,
			String delegateType, PageCond pageCond) throws WFServiceException {
		// The table name is reused in the receiver subquery and in the ORDER BY qualifier, so the
		// outer query and the subquery read the same table.
		String tableName = "WFWIPARTICIPANT";
		// DISTINCT matters because one work item can have several participant rows here. The
		// opening WHERE clause lets every later filter be appended with a leading AND.
		StringBuffer strsql = new StringBuffer(
				"SELECT DISTINCT  workItemID,  workItemName, workItemType,"
						+ " workItemDesc, currentState ,participant, priority,"
						+ " isTimeOut,limitNum, limitNumDesc, createTime,"
						+ " startTime, endTime, finalTime, remindTime, actionURL,"
						+ " statesList, timeOutNum,timeOutNumDesc, assistant, bizState,"
						+ " allowAgent, processInstID, processInstName, activityInstID, activityInstName,"
						+ " processDefID,  processDefName,processChName, activityDefID, rootProcInstID,"
						+ " actionMask, urlType, partiName, assistantName, dealOpinion, dealResult").append(" FROM ").append(tableName).append(" WHERE currentState IN (").append(10).append(",").append(4).append(" )");

		// *** Part 1: 获取代理类型，并根据代理类型查询相应信息
		TaskSource task = new TaskSource();
		// The flags that parse sets on TaskSource decide which delegateType condition, if any,
		// gets appended.
		task.parse(delegateType);
		// With isAll, or with both isDeleg and isHelp, no delegateType condition is added. isDeleg
		// alone restricts to 'D' and isHelp alone restricts to 'A'.
		if (task.isAll() || (task.isDeleg() && task.isHelp())) {
			// both delegation types: no filter
		} else if (task.isDeleg()) {
			strsql.append(" AND delegateType='D' ");
		} else if (task.isHelp()) {
			strsql.append(" AND delegateType='A' ");
		} else {
			// A delegateType for which none of the checked flags is set is rejected here, before
			// any participant lookup.
			throw new WFServiceException(" Unknow delegateType :" + delegateType);
		}

		// *** Part 2: 创建查询参数
		List params = new ArrayList();
		// Both stay null unless a non-blank id is supplied and resolved; a null value means that
		// side is not filtered.
		WFParticipant personFrom = null;
		WFParticipant personTo = null;

		// The sender is always looked up as a leaf participant type. A null or blank fromerID
		// skips the lookup, so items from any sender match.
		if (StringUtil.isNotNullAndBlank(fromerID)) {
			// 查询fromerID对应的参与人
			personFrom = WFServiceFactory.getService(
				com.allavan.workflow.omservice.IWFOMService.class).findParticipantByID(
				WFParticipantUtil.getLeafParticipantType(), fromerID);
			if (personFrom == null) {
				throw new WFServiceException(" Unknow fromer :" + fromerID);
			}
		}

		// The sender is matched through its global participant id rather than the raw fromerID
		// passed in.
		if (personFrom != null) {
			String fromerGlobalID = ParticipantConstUtil.getGlobalWFParticipantID(personFrom);

			// params is positional, and each add follows the append of its own placeholder, giving
			// the order sender, receiver, tenant. Example: fromerID set, no receiver, tenant 't1'
			// gives params [senderGlobalID, 't1'] for '... AND globalID = ? AND partiInType =
			// 'OEXE' AND tenant_id=? ...'.
			strsql.append(" AND globalID = ? ");
			params.add(fromerGlobalID);
		}
		// Applied whether or not a sender is given, so the outer rows, including the globalID
		// match above, are limited to partiInType 'OEXE'.
		strsql.append(" AND partiInType = 'OEXE'");
		
		// The receiver is resolved with the type code it carries, unlike the sender, which is
		// resolved with the leaf type.
		if (delegater != null && StringUtil.isNotNullAndBlank(delegater.getId())) {
			personTo = WFServiceFactory.getService(
					com.allavan.workflow.omservice.IWFOMService.class).findParticipantByID(
					delegater.getTypeCode(), delegater.getId());
			// A receiver id that cannot be found fails the whole query instead of being ignored.
			if (personTo == null) {
				throw new WFServiceException(" Unknow delegater :" + delegater.getId());
			}
		}

		// A subquery is needed because the receiver's rows carry partiInType EXE, GET or PEXE
		// while the outer rows are 'OEXE'. A work item matches only if it has rows of both kinds.
		if (personTo != null) {
			String delegaterGlobalID = ParticipantConstUtil
					.getGlobalWFParticipantID(personTo);
			strsql.append(" AND workItemID IN (select workItemID from "
					+ tableName
					+ " WHERE partiInType IN ('EXE','GET','PEXE') AND globalID = ?)");
			params.add(delegaterGlobalID);
		}
		
		// The tenant comes from the current engine context rather than the handle. When no tenant
		// id is set, rows of every tenant match.
		String tenantID = EngineContextManager.current().getTenantID();
		if(tenantID != null) {
			strsql.append(" AND tenant_id=? ");
			params.add(tenantID);
		}
		
		// Sort direction is read from workflow configuration on each call: true sorts workItemID
		// ascending, false descending.
		boolean orderValue = WFConfigurationHelper.retrieveWFConfiguration().isWorkItemOrderAsc();
		String orderType;
		if (orderValue) {
			orderType = "ASC";
		} else {
			orderType = "DESC";
		}
		
		// The ORDER BY is appended last, after every WHERE condition, so all filters above must be
		// added before this point.
		strsql.append(" ORDER BY " + tableName + ".workItemID "
				+ orderType);

		DataAccessService das = WFServiceFactory.getService(DataAccessService.class);
		
		// The disposer collects the rows that fetchSQLResult hands to it, and its list is read
		// only after the fetch returns.
		WFWorkItemResultDisposer disposer = new WFWorkItemResultDisposer();

		// pageCond is passed through unchanged, so the data access service applies paging on top
		// of the assembled and ordered SQL.
		das.fetchSQLResult(disposer, strsql.toString(), params, pageCond);
		
		List list_result = disposer.getWorkItemList();
		// Copies the collected list into a typed array of the same size, so a query with no
		// matches returns an empty array, not null.
		WFWorkItemInternal[] result = new WFWorkItemInternal[list_result.size()];
		list_result.toArray(result);
		return result;
	}

	/**
	 * Runs the same query as the overload above, except that the receiver is given as a plain id
	 * and resolved as a leaf participant type, just like the sender.
	 */
	public WFWorkItemInternal[] commonQueryDelegationWorkItems(
			WFSessionHandle handle, String fromerID, String toerID,
			String delegateType, PageCond pageCond) throws WFServiceException {
		String tableName = "WFWIPARTICIPANT";
		StringBuffer strsql = new StringBuffer(
				"SELECT DISTINCT  workItemID,  workItemName, workItemType,"
						+ " workItemDesc, currentState ,participant, priority,"
						+ " isTimeOut,limitNum, limitNumDesc, createTime,"
						+ " startTime, endTime, finalTime, remindTime, actionURL,"
						+ " statesList, timeOutNum,timeOutNumDesc, assistant, bizState,"
						+ " allowAgent, processInstID, processInstName, activityInstID, activityInstName,"
						+ " processDefID,  processDefName,processChName, activityDefID, rootProcInstID,"
						+ " actionMask, urlType, partiName, assistantName, dealOpinion, dealResult").append(" FROM ").append(tableName).append(" WHERE currentState IN (").append(10).append(",").append(4).append(" )");

		// *** Part 1: 获取代理类型，并根据代理类型查询相应信息
		TaskSource task = new TaskSource();
		// The delegateType handling matches the other overload: either no filter, 'D', 'A', or a
		// WFServiceException for a value that sets no checked flag.
		task.parse(delegateType);
		if (task.isAll() || (task.isDeleg() && task.isHelp())) {
			// both delegation types: no filter
		} else if (task.isDeleg()) {
			strsql.append(" AND delegateType='D' ");
		} else if (task.isHelp()) {
			strsql.append(" AND delegateType='A' ");
		} else {
			throw new WFServiceException(" Unknow delegateType :" + delegateType);
		}

		// *** Part 2: 创建查询参数
		List params = new ArrayList();
		WFParticipant personFrom = null;
		WFParticipant personTo = null;

		if (StringUtil.isNotNullAndBlank(fromerID)) {
			// 查询fromerID对应的参与人
			personFrom = WFServiceFactory.getService(
				com.allavan.workflow.omservice.IWFOMService.class).findParticipantByID(
				WFParticipantUtil.getLeafParticipantType(), fromerID);
			if (personFrom == null) {
				throw new WFServiceException(" Unknow fromer :" + fromerID);
			}
		}

		if (personFrom != null) {
			String fromerGlobalID = ParticipantConstUtil.getGlobalWFParticipantID(personFrom);

			strsql.append(" AND globalID = ? ");
			params.add(fromerGlobalID);
		}
		strsql.append("AND partiInType = 'OEXE'");
		
		// A null or blank toerID leaves the receiver unfiltered, while a non-blank one that cannot
		// be found raises WFServiceException.
		if (StringUtil.isNotNullAndBlank(toerID)) {
			personTo = WFServiceFactory.getService(
					com.allavan.workflow.omservice.IWFOMService.class).findParticipantByID(
					WFParticipantUtil.getLeafParticipantType(), toerID);
			if (personTo == null) {
				throw new WFServiceException(" Unknow delegater :" + toerID);
			}
		}

		if (personTo != null) {
			String delegaterGlobalID = ParticipantConstUtil
					.getGlobalWFParticipantID(personTo);
			strsql.append(" AND workItemID IN (select workItemID from "
					+ tableName
					+ " WHERE partiInType IN ('EXE','GET','PEXE') AND globalID = ?)");
			// The receiver value is added after the sender value, matching the order of their
			// placeholders in the SQL.
			params.add(delegaterGlobalID);
		}
		
		String tenantID = EngineContextManager.current().getTenantID();
		if(tenantID != null) {
			strsql.append(" AND tenant_id=? ");
			params.add(tenantID);
		}
		
		boolean orderValue = WFConfigurationHelper.retrieveWFConfiguration().isWorkItemOrderAsc();
		String orderType;
		if (orderValue) {
			orderType = "ASC";
		} else {
			orderType = "DESC";
		}
		
		strsql.append(" ORDER BY " + tableName + ".workItemID "
				+ orderType);

		DataAccessService das = WFServiceFactory.getService(DataAccessService.class);
		
		WFWorkItemResultDisposer disposer = new WFWorkItemResultDisposer();

		// Here too params must line up with the placeholders in append order: sender first if
		// present, then receiver, then tenant.
		das.fetchSQLResult(disposer, strsql.toString(), params, pageCond);
		
		List list_result = disposer.getWorkItemList();
		WFWorkItemInternal[] result = new WFWorkItemInternal[list_result.size()];
		list_result.toArray(result);
		return result;
	}

}
