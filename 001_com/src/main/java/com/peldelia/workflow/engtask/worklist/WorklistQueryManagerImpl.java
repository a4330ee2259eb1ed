/*
 * Builds and runs a paged SQL query over the WFWIParticipant table that returns delegation or
 * assistance work items as WFWorkItemInternal arrays. Both overloads append filters to one
 * StringBuffer: the work-item state, the delegation type taken from TaskSource, and the
 * delegator's global ID on 'OEXE' rows. A subquery then requires that the delegate appears on an
 * 'EXE', 'GET' or 'PEXE' row of the same work item. Each bound value is added to a params list in
 * the same order as its "?" placeholder. The query is sorted by workItemID in the configured
 * direction and passed to DataAccessService, and WFWorkItemResultDisposer collects the rows.
 */
package com.peldelia.workflow.engtask.worklist;

import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.eos.wf.service.api.omdefinition.ParticipantConstUtil;
import com.peldelia.workflow.api.DataAccessService;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.api.WFReasonableException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.api.engine.WorklistQueryManager;
import com.peldelia.workflow.commons.config.WFConfigurationHelper;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;
import com.peldelia.workflow.task.api.sql.TaskSource;
import com.peldelia.workflow.task.util.WFParticipantUtil;
import com.peldelia.workflow.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * Has no fields, so each call builds its own SQL text and parameter list and shares no state with
 * other calls.
 */
public class WorklistQueryManagerImpl implements WorklistQueryManager {

	/**
	 * 获得指定人的被委托或者被请求协助的任务列表
	 * @param handle 会话句柄
	 * @param fromerID 委托人或请求人
	 * @param delegater 被委托人或被请求人
	 * @param delegateType 被委托任务或者被帮助任务
	 * @param pageCond 分页参数
	 * @return 任务列表
	 */
	public WFWorkItemInternal[] commonQueryDelegationWorkItems(WFSessionHandle handle, String fromerID,
			WFParticipant delegater, String delegateType, PageCond pageCond) throws WFServiceException {
		// This one name is reused in the FROM clause, the delegate subquery and the ORDER BY
		// qualifier, so changing it here changes all three.
		String tableName = "WFWIParticipant";
		// DISTINCT removes only rows in which every selected column repeats, so adding a column
		// here can change how many rows come back.
		StringBuffer strsql = new StringBuffer(
				"SELECT DISTINCT  workItemID,  workItemName, workItemType, workItemDesc, currentState ,participant, "
                + "priority, isTimeOut,"
                + "limitNum, limitNumDesc, createTime, startTime, endTime, finalTime, remindTime, actionURL, statesList, "
                + "timeOutNum,timeOutNumDesc, assistant, bizState, allowAgent, processInstID, processInstName, activityInstID, "
                + "activityInstName, processDefID,  processDefName,processChName, activityDefID, rootProcInstID, actionMask, "
                + "urlType, partiName, assistantName ");
		strsql.append(" FROM ").append(tableName);
		//state 的含义:局部委托的状态 :已委托，待领取
		strsql.append(" WHERE 1=1 AND currentState IN (" + 10 + "," + 4 + " )");
		
		// 计算请求协助和委托
		TaskSource task = new TaskSource();
		// TaskSource turns the delegateType string into the isAll, isDeleg and isHelp flags that
		// the branch below reads.
		task.parse(delegateType);
		// No type filter is added when isAll is set or when both isDeleg and isHelp are set. With
		// only isDeleg set, the query gets delegateType='D'. With only isHelp set, it gets
		// delegateType='A'. With none of the flags set, the call throws.
		if (!task.isAll() && (!task.isDeleg() || !task.isHelp())) {
			if (task.isDeleg()) {
				strsql.append(" AND delegateType='D' ");
			} else if (task.isHelp()) {
				strsql.append(" AND delegateType='A' ");
			} else {
				// An unrecognised delegateType fails the call instead of silently returning every
				// type.
				throw new WFServiceException(" Unknow delegateType :" + delegateType);
			}
		}

		// 计算委托人
		ArrayList<Object> params = new ArrayList<Object>();
		WFParticipant personFrom = null;
		WFParticipant personTo = null;
		// A null or blank fromerID adds no delegator condition, so the query matches items from
		// any delegator.
		if (StringUtil.isNotNullAndBlank(fromerID)) {
			// The delegator is always looked up as the leaf participant type, whatever kind of ID
			// the caller passes.
			personFrom = ServiceFactory.getOMService().findParticipantByID(
					WFParticipantUtil.getLeafParticipantType(), fromerID);
			// An ID that does not resolve throws instead of dropping the filter, so a mistyped ID
			// cannot widen the result.
			if (personFrom == null) {
				throw new WFServiceException(" Unknow fromer :" + fromerID);
			}
		}

		if (personFrom != null) {
			// The SQL compares global participant IDs, not the raw ID, so the resolved participant
			// must be converted first.
			String exf1 = ParticipantConstUtil.getGlobalWFParticipantID(personFrom);

			// This placeholder comes before the subquery's placeholder, so its value must be added
			// to params before the delegate's value.
			strsql.append(" AND globalID = ? ");
			params.add(exf1);
		}
		// 代办者限定
		strsql.append("AND partiInType = 'OEXE'");
		
		// 计算被委托人
		if (delegater != null && StringUtil.isNotNullAndBlank(delegater.getId())) {
			// This overload resolves the delegate with the WFParticipant's own type code, while
			// the String overload always uses the leaf type.
			personTo = ServiceFactory.getOMService().findParticipantByID(delegater.getTypeCode(),
					delegater.getId());
			// As with the delegator, a delegate that does not resolve fails the whole query.
			if (personTo == null) {
				throw new WFServiceException(" Unknow delegater :" + delegater.getId());
			}
		}

		if (personTo != null) {
			String ext1 = ParticipantConstUtil.getGlobalWFParticipantID(personTo);

			// The outer rows stay restricted to 'OEXE', so the participant columns come from the
			// delegator's row. The subquery only checks that the delegate has an 'EXE', 'GET' or
			// 'PEXE' row for the same workItemID. With both people given, params ends up as
			// [delegator global ID, delegate global ID].
			strsql.append(" AND workItemID IN (select workItemID from " + tableName + " WHERE partiInType IN ('EXE','GET','PEXE') AND globalID = ?)");
			params.add(ext1);
		}

		// The sort direction is read from the workflow configuration on every call, so a
		// configuration change takes effect on the next query.
		boolean orderValue = WFConfigurationHelper.retrieveWFConfiguration().isWorkItemOrderAsc();
		String orderType = null;
		if(orderValue) {
			orderType = "ASC";
		} else {
			orderType = "DESC";
		}
		// The column is qualified with the table name, which ties the ORDER BY to the outer table
		// rather than the subquery.
		strsql.append(" ORDER BY " + tableName + ".workItemID " + orderType);

		DataAccessService das = ServiceFactory.getDataAccessService();
		WFWorkItemResultDisposer disposer = new WFWorkItemResultDisposer();

		System.out.println(strsql);

		// The data access service binds params in list order, applies pageCond paging, and passes
		// each fetched row to the disposer.
		das.fetchSQLResult(disposer, strsql.toString(), params, pageCond);
		List<WFWorkItemInternal> list_result = disposer.getWorkItemList();
		// The array is sized from the disposer's list, so an empty result gives a zero-length
		// array rather than null.
		WFWorkItemInternal[] result = new WFWorkItemInternal[list_result.size()];
		list_result.toArray(result);
		return result;
	}

	/**
	 * 获得指定人的被委托或者被请求协助的任务列表
	 * @param handle 会话句柄
	 * @param fromerID 委托人或请求人
	 * @param toerID 被委托人或被请求人
	 * @param delegateType 被委托任务或者被帮助任务
	 * @param pageCond 分页参数
	 * @return 任务列表
	 */
	public WFWorkItemInternal[] commonQueryDelegationWorkItems(WFSessionHandle handle, String fromerID,
			String toerID, String delegateType, PageCond pageCond) throws WFServiceException {
		// Same query as the WFParticipant overload, except that the delegate is given as a plain
		// ID string.
		String tableName = "WFWIParticipant";
		StringBuffer strsql = new StringBuffer(
				"SELECT DISTINCT  workItemID,  workItemName, workItemType, workItemDesc, currentState ,participant, "
						+ "priority, isTimeOut,"
						+ "limitNum, limitNumDesc, createTime, startTime, endTime, finalTime, remindTime, actionURL, statesList, "
						+ "timeOutNum,timeOutNumDesc, assistant, bizState, allowAgent, processInstID, processInstName, activityInstID, "
						+ "activityInstName, processDefID,  processDefName,processChName, activityDefID, rootProcInstID, actionMask, "
						+ "urlType, partiName, assistantName ");
		strsql.append(" FROM ").append(tableName);
		//state 的含义:局部委托的状态 :已委托，待领取
		strsql.append(" WHERE 1=1 AND currentState IN (" + 10 + "," + 4 + " )");

		// 计算请求协助和委托
		TaskSource task = new TaskSource();
		task.parse(delegateType);
		// Follows the same flag rules as the other overload: isAll, or isDeleg and isHelp
		// together, add no filter, and no flag at all throws.
		if (!task.isAll() && (!task.isDeleg() || !task.isHelp())) {
			if (task.isDeleg()) {
				strsql.append(" AND delegateType='D' ");
			} else if (task.isHelp()) {
				strsql.append(" AND delegateType='A' ");
			} else {
				throw new WFServiceException(" Unknow delegateType :" + delegateType);
			}
		}

		// 计算委托人
		ArrayList<Object> params = new ArrayList<Object>();
		WFParticipant personFrom = null;
		WFParticipant personTo = null;
		// A null or blank fromerID leaves the delegator unrestricted. A fromerID that is given but
		// does not resolve throws.
		if (StringUtil.isNotNullAndBlank(fromerID)) {
			personFrom = ServiceFactory.getOMService().findParticipantByID(
					WFParticipantUtil.getLeafParticipantType(), fromerID);
			if (personFrom == null) {
				throw new WFServiceException(" Unknow fromer :" + fromerID);
			}
		}

		if (personFrom != null) {
			String exf1 = ParticipantConstUtil.getGlobalWFParticipantID(personFrom);

			strsql.append(" AND globalID = ? ");
			params.add(exf1);
		}
		// 代办者限定
		strsql.append("AND partiInType = 'OEXE'");

		// 计算被委托人
		if (StringUtil.isNotNullAndBlank(toerID)) {
			// toerID is resolved as the leaf participant type, so this overload cannot find a
			// delegate of another type.
			personTo = ServiceFactory.getOMService().findParticipantByID(WFParticipantUtil.getLeafParticipantType(), toerID);
			if (personTo == null) {
				throw new WFServiceException(" Unknow delegater :" + toerID);
			}
		}

		if (personTo != null) {
			String ext1 = ParticipantConstUtil.getGlobalWFParticipantID(personTo);

			// The delegate's global ID fills the subquery's placeholder and is therefore the last
			// entry in params.
			strsql.append(" AND workItemID IN (select workItemID from " + tableName + " WHERE partiInType IN ('EXE','GET','PEXE') AND globalID = ?)");
			params.add(ext1);
		}

		boolean orderValue = WFConfigurationHelper.retrieveWFConfiguration().isWorkItemOrderAsc();
		String orderType = null;
		if(orderValue) {
			orderType = "ASC";
		} else {
			orderType = "DESC";
		}
		strsql.append(" ORDER BY " + tableName + ".workItemID " + orderType);

		DataAccessService das = ServiceFactory.getDataAccessService();
		WFWorkItemResultDisposer disposer = new WFWorkItemResultDisposer();

		System.out.println(strsql);

		// Paging and parameter binding work as in the other overload, so the two overloads return
		// rows in the same shape.
		das.fetchSQLResult(disposer, strsql.toString(), params, pageCond);
		List<WFWorkItemInternal> list_result = disposer.getWorkItemList();
		WFWorkItemInternal[] result = new WFWorkItemInternal[list_result.size()];
		list_result.toArray(result);
		return result;
	}

	public void commonQueryPersonFinishedWorkItems(WFSessionHandle handle, Element resultList, Element workItemCriteria,
			Element pageCondElem, String isExpandAll, String forHistory, String personID) throws WFServiceException {

	}

	public void commonQueryPersonWorkItems(WFSessionHandle handle, Element resultList, Element workItemCriteria,
			Element pageCondElem, String isExpandAll, String workItemState, String personID) throws WFServiceException {

	}

	public void commonQuerySelfFinishedWorkItems(WFSessionHandle handle, Element resultList, Element workItemCriteria,
			Element pageCondElem, String isExpandAll, String forHistory) throws WFServiceException {

	}

	public void commonQuerySelfWorkItems(WFSessionHandle handle, Element resultList, Element workItemCriteria,
			Element pageCondElem, String isExpandAll, String workItemState) throws WFServiceException {

	}

	public WFWorkItemInternal[] queryAgentFinishedWIFromPerson(WFSessionHandle handle, String personID,
			PageCond pageCond) throws WFServiceException {
		return null;
	}

	public WFWorkItemInternal[] queryAgentWIsFromPerson(WFSessionHandle handle, String personID, PageCond pageCond)
			throws WFServiceException {
		return null;
	}

	public WFWorkItemInternal[] queryDelegationWorkItemsFromPerson(WFSessionHandle handle, String personID,
			String delegateType) throws WFServiceException, WFReasonableException {
		return null;
	}

	public WFWorkItemInternal[] queryDelegationWorkItemsFromSelf(WFSessionHandle handle)
			throws WFServiceException, WFReasonableException {
		return null;
	}

	public WFWorkItemInternal[] queryPersonAgentWorkItems(WFSessionHandle handle, String personID, PageCond pageCond)
			throws WFServiceException {
		return null;
	}

	public WFWorkItemInternal[] queryPersonAllWorkItems(WFSessionHandle handle, String personID, PageCond pageCond)
			throws WFServiceException, WFReasonableException {
		return null;
	}

	public WFWorkItemInternal[] queryPersonAllWorkItemsInProcInst(WFSessionHandle handle, String personid,
			long procInstID) throws WFServiceException {
		return null;
	}

	public WFWorkItemInternal[] queryPersonAvailableWorkItems(WFSessionHandle handle, String personID,
			PageCond pageCond) throws WFServiceException {
		return null;
	}

	public WFWorkItemInternal[] queryPersonAvailableWorkItemsInProcInst(WFSessionHandle handle, String personid,
			long procInstID) throws WFServiceException {
		return null;
	}

	public void queryPersonBizEntity(WFSessionHandle handle, Element resultList, String personID, Element workitemFilter,
			Element entityFilter, Element otherFilter, String workItemState, Element pageCond) throws WFServiceException,
			WFReasonableException {

	}

	public void queryPersonBizEntityOfFinished(WFSessionHandle handle, Element resultList, String personID,
			Element workitemFilter, Element entityFilter, Element otherFilter, Element pageCond) throws WFServiceException,
			WFReasonableException {

	}

	public WFWorkItemInternal[] queryPersonDelegationWorkItems(WFSessionHandle handle, String personID,
			String delegateType) throws WFServiceException, WFReasonableException {
		return null;
	}

	public WFWorkItemInternal[] queryPersonPrivateWorkItems(WFSessionHandle handle, String personID,
			PageCond pageCond) throws WFServiceException {
		return null;
	}

	public WFWorkItemInternal[] queryPersonPrivateWorkItemsInProcInst(WFSessionHandle handle, String personid,
			long procInstID) throws WFServiceException {
		return null;
	}

	public WFWorkItemInternal[] queryPersonTimeOutWorkItems(WFSessionHandle handle, String personID, PageCond pageCond)
			throws WFServiceException {
		return null;
	}

	public WFWorkItemInternal[] querySelfAllWorkItems(WFSessionHandle handle, PageCond pageCond)
			throws WFServiceException, WFReasonableException {
		return null;
	}

	public WFWorkItemInternal[] querySelfAvailableWorkItems(WFSessionHandle handle, PageCond pageCond)
			throws WFServiceException {
		return null;
	}

	public void querySelfBizEntity(WFSessionHandle handle, Element resultList, Element workitemFilter, Element entityFilter,
			Element otherFilter, String workItemState, Element pageCond) throws WFServiceException, WFReasonableException {

	}

	public void querySelfBizEntityOfFinished(WFSessionHandle handle, Element resultList, Element workitemFilter,
			Element entityFilter, Element otherFilter, Element pageCond) throws WFServiceException, WFReasonableException {

	}

	public WFWorkItemInternal[] querySelfDelegationWorkItems(WFSessionHandle handle)
			throws WFServiceException, WFReasonableException {
		return null;
	}

	public WFWorkItemInternal[] querySelfPrivateWorkItems(WFSessionHandle handle, PageCond pageCond)
			throws WFServiceException, WFReasonableException {
		return null;
	}

	public WFWorkItemInternal[] querySelfTimeOutWorkItems(WFSessionHandle handle, PageCond pageCond)
			throws WFServiceException {
		return null;
	}

	public WFWorkItemInternal queryWorkItemByID(WFSessionHandle handle, long workItemID) throws WFServiceException {
		return null;
	}

}
