/*
 * Queries delegated work items from the WFWIParticipant table by building one SQL string step by
 * step and fetching it through the DataAccessService into a WFWorkItemResultDisposer. Both
 * commonQueryDelegationWorkItems overloads keep rows whose currentState is 10 or 4 and narrow them
 * by the delegate type parsed with TaskSource. They can further narrow by the originating person
 * through rows of type OEXE, and by the receiving participant through a subquery over EXE, GET and
 * PEXE rows. Participants are resolved to global IDs through IWFOMService and ParticipantConstUtil
 * and bound as positional parameters. The overloads differ only in how the receiver is named and
 * looked up: a WFParticipant with its own type code, or a person ID looked up as the leaf
 * participant type.
 */
package com.peldelia.workflow.task.engtask.worklist;

import com.allavan.workflow.omservice.IWFOMService;
import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFReasonableException;
import com.peldelia.workflow.api.WFServiceException;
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

public class WorklistQueryManagerImpl implements WorklistQueryManager {

	/**
	 * The receiver is given as a WFParticipant and looked up with its own type code and ID. A null
	 * delegater or a blank ID means no receiver filter is applied.
	 */
	public WFWorkItemInternal[] commonQueryDelegationWorkItems(WFSessionHandle handle, String fromerID,
			WFParticipant delegater, String delegateType, PageCond pageCond) throws WFServiceException {
		
		// One name serves the FROM clause, the receiver subquery and the ORDER BY column, so all
		// three refer to the same table.
		String tableName = "WFWIParticipant";
		
		// DISTINCT collapses participant rows that agree on every selected column, so a work item
		// matched through several identical rows appears once. "WHERE 1=1" lets every later filter
		// be appended uniformly as another AND condition.
		StringBuffer strsql = 
			new StringBuffer("SELECT DISTINCT "
					+ " workItemID,"
					+ "  workItemName,"
					+ " workItemType,"
					+ " workItemDesc,"
					+ " currentState ,"
					+ "participant,"
					+ " priority,"
					+ " isTimeOut,"
					+ "limitNum,"
					+ " limitNumDesc,"
					+ " createTime,"
					+ " startTime,"
					+ " endTime,"
					+ " finalTime,"
					+ " remindTime,"
					+ " actionURL,"
					+ " statesList,"
					+ " timeOutNum,"
					+ "timeOutNumDesc,"
					+ " assistant,"
					+ " bizState,"
					+ " allowAgent,"
					+ " processInstID,"
					+ " processInstName,"
					+ " activityInstID,"
					+ " activityInstName,"
					+ " processDefID, "
					+ " processDefName,"
					+ "processChName,"
					+ " activityDefID,"
					+ " rootProcInstID,"
					+ " actionMask,"
					+ " urlType,"
					+ " partiName,"
					+ " assistantName,"
					+ " dealOpinion,"
					+ " dealResult"
					+ " FROM "+tableName +
					" WHERE 1=1 AND currentState IN ("+10+","+4+" )");

		TaskSource task=new TaskSource();
		task.parse(delegateType);
		
		// If TaskSource reports all, or both delegation and help, no delegateType condition is
		// added. Delegation alone keeps 'D' rows and help alone keeps 'A' rows. Any other parsed
		// value stops the query with a WFServiceException before any participant lookup or
		// database access.
		if(task.isAll() || (task.isDeleg() && task.isHelp()) ){
			
		}else if(task.isDeleg()){
			strsql.append(" AND delegateType='D' ");
		}else if(task.isHelp()){	
			strsql.append(" AND delegateType='A' ");
		}else{
			throw new WFServiceException(" Unknow delegateType :"+delegateType);
		}
		
		// Parameters are added in the same order as their ? placeholders are appended: the
		// originator's global ID first, then the receiver's. With both people given the list holds
		// two values; with neither it is empty.
		ArrayList params = new  ArrayList();
		
		WFParticipant personFrom=null;
		WFParticipant personTo=null;
		
		// A null or blank fromerID skips the originator filter. A non-blank ID that the
		// organization service cannot resolve as a leaf participant fails instead of widening the
		// query to every originator.
		if( StringUtil.isNotNullAndBlank(fromerID)){
			personFrom=WFServiceFactory.getService(IWFOMService.class).findParticipantByID(WFParticipantUtil.getLeafParticipantType(), fromerID);
			if(personFrom==null){
				throw new WFServiceException(" Unknow fromer :"+fromerID);
			}
		}
		
		if( personFrom != null )	{
			String exf1 = ParticipantConstUtil.getGlobalWFParticipantID(personFrom);
			strsql.append(" AND globalID = ? ");
			params.add(exf1);
		}
		
		// The OEXE condition is appended in every case, so outer rows are drawn only from that
		// participant type, whether or not an originator was given.
		strsql.append("AND partiInType = 'OEXE'");
		
		if( delegater !=null && StringUtil.isNotNullAndBlank(delegater.getId()) ){
			personTo=WFServiceFactory.getService(IWFOMService.class).findParticipantByID(delegater.getTypeCode(), delegater.getId());
			if(personTo==null){
				throw new WFServiceException(" Unknow delegater :"+delegater.getId());
			}
		}
	
		// Because the subquery reads the same table, a work item qualifies when any of its EXE,
		// GET or PEXE rows carries the receiver's global ID, while the outer row must still be its
		// OEXE row.
		if( personTo != null )	{
			String ext1 = ParticipantConstUtil.getGlobalWFParticipantID(personTo);
			strsql.append(" AND workItemID IN (select workItemID from "+tableName+" WHERE partiInType IN ('EXE','GET','PEXE') AND globalID = ?)");
			params.add(ext1);
			
		}
		
		// sort direction comes from the workflow configuration
		boolean orderValue = WFConfigurationHelper.retrieveWFConfiguration().isWorkItemOrderAsc();
		String orderType;
		if (orderValue) {
			orderType = "ASC";
		} else {
			orderType = "DESC";
		}
		// Sorting is on workItemID alone, qualified with the table name, in the direction chosen
		// just above.
		strsql.append(" ORDER BY " + tableName + ".workItemID "+orderType);

		DataAccessService das=(DataAccessService) WFServiceFactory.getService(DataAccessService.class);
		WFWorkItemResultDisposer disposer=new WFWorkItemResultDisposer();		
		// pageCond is handed straight to fetchSQLResult together with the built SQL and its
		// parameters. The rows are collected inside the disposer, and the int that fetchSQLResult
		// returns is not kept.
		das.fetchSQLResult( disposer, strsql.toString(), params,pageCond);
		List<WFWorkItemInternal> list_result=disposer.getWorkItemList();
		// The list is copied into an exactly sized array, so a query with no matches yields an
		// empty array rather than null.
		WFWorkItemInternal[]   result=new WFWorkItemInternal[list_result.size()];
		list_result.toArray(result);
		return result;
	}

	/**
	 * The receiver is given as a person ID string. A null or blank toerID skips the receiver
	 * filter, and an ID not found as the leaf participant type fails with the same "Unknow
	 * delegater" message the other overload uses.
	 */
	public WFWorkItemInternal[] commonQueryDelegationWorkItems(WFSessionHandle handle, String fromerID,
			String toerID, String delegateType, PageCond pageCond) throws WFServiceException {
		
		String tableName = "WFWIParticipant";
		
		StringBuffer strsql = 
			new StringBuffer("SELECT DISTINCT "
					+ " workItemID,"
					+ "  workItemName,"
					+ " workItemType,"
					+ " workItemDesc,"
					+ " currentState ,"
					+ "participant,"
					+ " priority,"
					+ " isTimeOut,"
					+ "limitNum,"
					+ " limitNumDesc,"
					+ " createTime,"
					+ " startTime,"
					+ " endTime,"
					+ " finalTime,"
					+ " remindTime,"
					+ " actionURL,"
					+ " statesList,"
					+ " timeOutNum,"
					+ "timeOutNumDesc,"
					+ " assistant,"
					+ " bizState,"
					+ " allowAgent,"
					+ " processInstID,"
					+ " processInstName,"
					+ " activityInstID,"
					+ " activityInstName,"
					+ " processDefID, "
					+ " processDefName,"
					+ "processChName,"
					+ " activityDefID,"
					+ " rootProcInstID,"
					+ " actionMask,"
					+ " urlType,"
					+ " partiName,"
					+ " assistantName,"
					+ " dealOpinion,"
					+ " dealResult"
					+ " FROM "+tableName +
					" WHERE 1=1 AND currentState IN ("+10+","+4+" )");

		TaskSource task=new TaskSource();
		// The delegate type rules match the other overload. For example, a value that parses as
		// help only appends the 'A' condition, and one that parses as neither throws before any
		// lookup.
		task.parse(delegateType);
		
		if(task.isAll() || (task.isDeleg() && task.isHelp()) ){
			
		}else if(task.isDeleg()){
			strsql.append(" AND delegateType='D' ");
		}else if(task.isHelp()){	
			strsql.append(" AND delegateType='A' ");
		}else{
			throw new WFServiceException(" Unknow delegateType :"+delegateType);
		}
		
		// Suppose fromerID is set and toerID is blank. Then only one value is bound, for the
		// originator placeholder that sits before the OEXE condition, and no subquery is appended.
		ArrayList params = new  ArrayList();
		
		WFParticipant personFrom=null;
		WFParticipant personTo=null;
		
		if( StringUtil.isNotNullAndBlank(fromerID)){
			personFrom=WFServiceFactory.getService(IWFOMService.class).findParticipantByID(WFParticipantUtil.getLeafParticipantType(), fromerID);
			if(personFrom==null){
				throw new WFServiceException(" Unknow fromer :"+fromerID);
			}
		}
		
		if( personFrom != null )	{
			String exf1 = ParticipantConstUtil.getGlobalWFParticipantID(personFrom);
			strsql.append(" AND globalID = ? ");
			params.add(exf1);
		}
		
		strsql.append("AND partiInType = 'OEXE'");
		
		// Both people here are resolved as the leaf participant type, so a receiver must be an
		// individual person rather than some other kind of participant.
		if( StringUtil.isNotNullAndBlank(toerID)){
			personTo=WFServiceFactory.getService(IWFOMService.class).findParticipantByID(WFParticipantUtil.getLeafParticipantType(), toerID);
			if(personTo==null){
				throw new WFServiceException(" Unknow delegater :"+toerID);
			}
		}
	
		if( personTo != null )	{
			String ext1 = ParticipantConstUtil.getGlobalWFParticipantID(personTo);
			// The receiver's global ID is bound to the subquery's placeholder, which is always the
			// last one in the statement.
			strsql.append(" AND workItemID IN (select workItemID from "+tableName+" WHERE partiInType IN ('EXE','GET','PEXE') AND globalID = ?)");
			params.add(ext1);
			
		}
		
		// sort direction comes from the workflow configuration
		boolean orderValue = WFConfigurationHelper.retrieveWFConfiguration().isWorkItemOrderAsc();
		String orderType;
		if (orderValue) {
			orderType = "ASC";
		} else {
			orderType = "DESC";
		}
		// The sort key and direction rule are the same as in the other overload, so both return
		// rows in the same order for equal filters.
		strsql.append(" ORDER BY " + tableName + ".workItemID "+orderType);

		DataAccessService das=(DataAccessService) WFServiceFactory.getService(DataAccessService.class);
		WFWorkItemResultDisposer disposer=new WFWorkItemResultDisposer();		
		// fetchSQLResult fills the disposer, whose getWorkItemList supplies the rows copied into
		// the array below.
		das.fetchSQLResult( disposer, strsql.toString(), params,pageCond);
		List<WFWorkItemInternal> list_result=disposer.getWorkItemList();
		WFWorkItemInternal[]   result=new WFWorkItemInternal[list_result.size()];
		list_result.toArray(result);
		return result;
	}

	public void commonQueryPersonFinishedWorkItems(WFSessionHandle handle,
			Element resultList, Element workItemCriteria, Element pageCondElem,
			String isExpandAll, String forHistory, String personID)			throws WFServiceException {

	}

	public void commonQueryPersonWorkItems(WFSessionHandle handle,
			Element resultList, Element workItemCriteria, Element pageCondElem,
			String isExpandAll, String workItemState, String personID)			throws WFServiceException {

	}

	public void commonQuerySelfFinishedWorkItems(WFSessionHandle handle,
			Element resultList, Element workItemCriteria, Element pageCondElem,
			String isExpandAll, String forHistory) throws WFServiceException {

	}

	public void commonQuerySelfWorkItems(WFSessionHandle handle,
			Element resultList, Element workItemCriteria, Element pageCondElem,
			String isExpandAll, String workItemState) throws WFServiceException {

	}

	public WFWorkItemInternal[] queryAgentFinishedWIFromPerson(WFSessionHandle handle, String personID, PageCond pageCond)
			throws WFServiceException {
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

	public WFWorkItemInternal[] queryDelegationWorkItemsFromSelf(WFSessionHandle handle) throws WFServiceException,
			WFReasonableException {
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

	public WFWorkItemInternal[] queryPersonAllWorkItemsInProcInst(WFSessionHandle handle, String personid, long procInstID)
			throws WFServiceException {
		return null;
	}

	public WFWorkItemInternal[] queryPersonAvailableWorkItems(WFSessionHandle handle, String personID, PageCond pageCond)
			throws WFServiceException {
		return null;
	}

	public WFWorkItemInternal[] queryPersonAvailableWorkItemsInProcInst(WFSessionHandle handle, String personid, long procInstID)
			throws WFServiceException {
		return null;
	}

	public void queryPersonBizEntity(WFSessionHandle handle, Element resultList, String personID, Element workitemFilter,
			Element entityFilter, Element otherFilter, String workItemState, Element pageCond)
			throws WFServiceException, WFReasonableException {

	}

	public void queryPersonBizEntityOfFinished(WFSessionHandle handle, Element resultList, String personID, Element workitemFilter,
			Element entityFilter, Element otherFilter, Element pageCond) throws WFServiceException, WFReasonableException {

	}

	public WFWorkItemInternal[] queryPersonDelegationWorkItems(WFSessionHandle handle, String personID, String delegateType)
			throws WFServiceException, WFReasonableException {
		return null;
	}

	public WFWorkItemInternal[] queryPersonPrivateWorkItems(WFSessionHandle handle, String personID, PageCond pageCond)
			throws WFServiceException {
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

	public WFWorkItemInternal[] querySelfAllWorkItems(WFSessionHandle handle, PageCond pageCond) throws WFServiceException,
			WFReasonableException {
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

	public WFWorkItemInternal[] querySelfDelegationWorkItems(WFSessionHandle handle) throws WFServiceException,
			WFReasonableException {
		return null;
	}

	public WFWorkItemInternal[] querySelfPrivateWorkItems(WFSessionHandle handle, PageCond pageCond) throws WFServiceException,
			WFReasonableException {
		return null;
	}

	public WFWorkItemInternal[] querySelfTimeOutWorkItems(WFSessionHandle handle, PageCond pageCond) throws WFServiceException {
		return null;
	}

	public WFWorkItemInternal queryWorkItemByID(WFSessionHandle handle, long workItemID) throws WFServiceException {
		return null;
	}

}
