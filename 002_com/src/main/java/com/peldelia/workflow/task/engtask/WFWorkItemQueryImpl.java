/*
 * Answers queries about work items: which actions a work item allows, its URL, timeout count and
 * details, its participants, its elapsed time, and which work items come next in the flow. Each
 * query fetches the instance pool, the data access service or the persistence manager afresh from
 * WFServiceFactory or the manager's static instance. The next-work-item queries share a recursive
 * walk that follows transitions from an activity instance through route, tool, start and subflow
 * activities until it reaches manual ones. They then clear each found work item's participant list
 * and, if asked, refill it with adapted participants.
 */
package com.peldelia.workflow.task.engtask;

import com.allavan.workflow.omservice.WFParticipant;
import com.allavan.workflow.omservice.WIParticipantInfo;
import com.peldelia.workflow.api.DefinationCatcheService;
import com.peldelia.workflow.api.IWFInstancePool;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.commons.utility.CalenderUtil;
import com.peldelia.workflow.commons.utility.StringUtil;
import com.peldelia.workflow.engine.common.engproc.EngineUtil;
import com.peldelia.workflow.engine.common.exception.WFEngineException;
import com.peldelia.workflow.model.OrderCond;
import com.peldelia.workflow.model.definition.WFProcess;
import com.peldelia.workflow.service.das.DataAccessService;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFTransition;
import com.peldelia.workflow.service.das.model.entities.WFWIParticipant;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;
import com.peldelia.workflow.service.das.model.entities.relatedata.WFProcessInstAttrEntity;
import com.peldelia.workflow.service.framework.WFServiceFactory;
import com.peldelia.workflow.service.organization.util.WFParticipantUtil;
import com.peldelia.workflow.service.timer.TimeLimitContext;
import com.peldelia.workflow.service.timer.TimeLimitContextImpl;
import com.peldelia.workflow.task.engine.IWFWorkItemQuery;
import com.peldelia.workflow.task.service.delegate.WorkItemStructure;
import com.peldelia.workflow.task.service.spi.ITaskPersistenceManager;
import com.peldelia.workflow.util.ext.WFCalenderUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WFWorkItemQueryImpl implements IWFWorkItemQuery {

	/**
	 * Each of the eight mask positions is tested on its own, so the list always keeps mask order;
	 * a mask of YNYNNNNN gives [CANCELGET, SUBMIT].
	 */
	public List<String> getNextActionList(WFSessionHandle sHandle, long workitemID) {
		IWFInstancePool workItmInstDao = WFServiceFactory.getService(IWFInstancePool.class);
		WFWorkItemInternal workItem = workItmInstDao.findWorkItemInstanceByID(workitemID);
		String actionMask = workItem.getActionMask();

		List<String> retList = new ArrayList<String>();
		// 'CANCELGET', 'GET', 'SUBMIT', 'DELEGATE', 'WITHDRAW', 'HELP',
		// 'REJECT', 'REDO'
		if (('Y' == WFWorkItemInternal.getCharAtPos(actionMask, 0))) {
			retList.add("CANCELGET");
		}

		if (('Y' == WFWorkItemInternal.getCharAtPos(actionMask, 1))) {
			retList.add("GET");
		}

		if (('Y' == WFWorkItemInternal.getCharAtPos(actionMask, 2))) {
			retList.add("SUBMIT");
		}

		if (('Y' == WFWorkItemInternal.getCharAtPos(actionMask, 3))) {
			retList.add("DELEGATE");
		}

		if (('Y' == WFWorkItemInternal.getCharAtPos(actionMask, 4))) {
			retList.add("WITHDRAW");
		}

		if (('Y' == WFWorkItemInternal.getCharAtPos(actionMask, 5))) {
			retList.add("HELP");
		}

		if (('Y' == WFWorkItemInternal.getCharAtPos(actionMask, 6))) {
			retList.add("REJECT");
		}

		if (('Y' == WFWorkItemInternal.getCharAtPos(actionMask, 7))) {
			retList.add("REDO");
		}

		return retList;
	}

	public String queryTaskURL(WFSessionHandle sHandle, long workItemID) throws WFServiceException {

		String taskUrl = null;
		IWFInstancePool workItmInstDao = WFServiceFactory.getService(IWFInstancePool.class);

		WFWorkItemInternal wfWorkItem = workItmInstDao.findWorkItemInstanceByID(workItemID);
		taskUrl = wfWorkItem.getActionURL();
		// Returns the stored action URL; when the work item has none, the result is null.
		if (taskUrl != null) {
			return taskUrl;
		}
		return null;
	}

	public int queryWorkItemDelay(WFSessionHandle sHandle, long workitemID) throws WFServiceException {
		int intDelayNum = 0;
		DataAccessService das = WFServiceFactory.getService(DataAccessService.class);

		WFWorkItemInternal wfWorkItem = das.findWorkItemByID(workitemID, 2);
		if (wfWorkItem != null) {
			// The timeout count is refreshed on the work item by EngineUtil before it is read, so
			// the number returned is the recomputed one rather than the field as loaded.
			EngineUtil.setTimeOutNumberDynamic(wfWorkItem);
			intDelayNum = wfWorkItem.getTimeOutNum();
			return intDelayNum;
		}
		// An unknown work item ID is an error here rather than a delay of zero.
		throw new WFEngineException(
				"There is not workitem that is corresponding with this workitem ID. Input workitem error. workitemID ="
						+ workitemID);
	}

	public WFWorkItemInternal queryWorkItemDetail(WFSessionHandle sHandle, long workitemID) throws WFServiceException {
		WFWorkItemInternal wii = null;
		DataAccessService das = WFServiceFactory.getService(DataAccessService.class);
		wii = das.findWorkItemByID(workitemID, 2);
		if (wii != null) {
			// Same lookup as queryWorkItemDelay, and the timeout count is refreshed the same way
			// before the work item itself is returned.
			EngineUtil.setTimeOutNumberDynamic(wii);
			return wii;
		} else {
			throw new WFEngineException(
					"There is not workitem that is corresponding with this workitem ID. Input workitem error. workitemID ="
							+ workitemID);
		}
	}

	/**
	 * Builds one entry per participant, level by level from participant index 0 upward. Level 0
	 * entries are typed I. Entries on later levels are typed F when their own delegate type is F,
	 * and otherwise get the delegate type remembered from earlier levels. Permission comes from
	 * the suffix of the in-type. At most one entry is flagged current by the in-type rule; failing
	 * that, every entry of the highest level is flagged.
	 */
	public List<WIParticipantInfo> queryWorkItemParticipantInfo(WFSessionHandle sHandle, long workItemID)
			throws WFServiceException {		
		IWFInstancePool workItmInstDao = WFServiceFactory.getService(IWFInstancePool.class);
	
		WFWorkItemInternal wi = workItmInstDao.findWorkItemInstanceByID(workItemID);
	
		if (wi == null) {
			throw new WFServiceException("Can not find the workitem by ID :" + workItemID);
		}
	
		List<WIParticipantInfo> ret = new ArrayList<WIParticipantInfo>();
		
		String delegateType = null; //代理状态
		String delegType = null;
		Map<Integer, List<WFWIParticipant>> indexMap = null; //同一层级参与者临时存放位置
		WorkItemStructure wia = null;
		// Participants already loaded on the work item's context are read through
		// WorkItemStructure; otherwise they are fetched from the data access service and grouped
		// by index here.
		boolean iscached = (wi.getWorkItemContext().findAllWIParticipant() != null);
	
		if (!iscached) {
			DataAccessService das = WFServiceFactory.getService(DataAccessService.class);
			WFWIParticipant[] wipars = das.getWIParticipantsByWIID(wi.getWorkItemID(), 2);
			int index = 0;
			indexMap = new HashMap<Integer, List<WFWIParticipant>>(10);
	
			WFWIParticipant wipar = null;
			// The array is walked backwards, so inside each level the list holds participants in
			// reverse of the order the data access service returned them.
			for (int i = wipars.length - 1; i >= 0; i--) {
				wipar = wipars[i];
				index = wipar.getParticipantIndex();
				if (indexMap.get(index) != null) {
					((List<WFWIParticipant>) indexMap.get(index)).add(wipar);
				} else {
					List<WFWIParticipant> temp = new ArrayList<WFWIParticipant>();
					temp.add(wipar);
					indexMap.put(index, temp);
				}
			}
		} else {
			wia = new WorkItemStructure(wi);
		}
	
		int maxIndex = 0;
		if (iscached) {
			maxIndex = wia.getMaxIndex();
		} else {
			// The highest level is the number of distinct indexes minus one, which holds only
			// while indexes run from 0 without gaps; indexes 0, 1 and 2 give 2.
			maxIndex = indexMap.keySet().size() - 1;
		}
	
		boolean hasCurr = false;
		for (int i = 0; i <= maxIndex; i++) {
			List<WFWIParticipant> wips = null;
			if (iscached) {
				wips = wia.findWIParticipantByIndex(i);
			} else {
				wips = (List<WFWIParticipant>) indexMap.get(i);
			}
	
			// delegateType is refreshed only at the start of a level, so entries at level i use
			// the last non-F delegate type seen on an earlier level; a level 1 participant with
			// delegate type D makes level 2 entries type D.
			if (!(StringUtil.isNullOrBlank(delegType))) {
				delegateType = delegType;
			}
			for (WFWIParticipant wip : wips) {
				WIParticipantInfo wipi = new WIParticipantInfo();
				wipi.setParticipantIndex(i);
	
				if (i == 0) {
					wipi.setParticipantInfoType("I");
				} else {
					if (!"F".equalsIgnoreCase(wip.getDelegateType())) {
						wipi.setParticipantInfoType(delegateType);
					} else {
						wipi.setParticipantInfoType("F");
					}
				}
				if ((!(StringUtil.isNullOrBlank(wip.getDelegateType())))
						&& (!("F".equalsIgnoreCase(wip.getDelegateType())))) {
					delegType = wip.getDelegateType();
				}
	
				// PEXE also ends with EXE and so gets EXE permission here; an in-type ending in
				// neither suffix leaves id, type code and name unset on the entry.
				if (wip.getPartiInType().endsWith("EXE")) {
					wipi.setId(wip.getParticipantID());
					wipi.setTypeCode(wip.getParticipantType());
					wipi.setName(wip.getParticipantName());
					wipi.setPermission("EXE");
				}
	
				if (wip.getPartiInType().endsWith("GET")) {
					wipi.setId(wip.getParticipantID());
					wipi.setTypeCode(wip.getParticipantType());
					wipi.setName(wip.getParticipantName());
					wipi.setPermission("GET");
				}
	
				// Only the first participant whose in-type is exactly EXE, or PEXE without
				// delegate type D, becomes current; hasCurr makes later matches skip this test.
				if (!(hasCurr)) {
					if ((wip.getPartiInType().equals("EXE"))
							|| ((wip.getPartiInType().equals("PEXE")) && (!("D".equals(wip
									.getDelegateType()))))) {
						wipi.setCurrParticipant(true);
						hasCurr = true;
					}
				}
	
				ret.add(wipi);
			}
		}
	
		// When no participant qualified, every entry at the highest level is marked current
		// instead; an empty result stays empty.
		if ((!(hasCurr)) && ret.size() > 0) {
			for (WIParticipantInfo wipi : ret) {
				if (wipi.getParticipantIndex() == maxIndex) {
					wipi.setCurrParticipant(true);
				}
			}
		}
	
		return ret;
	}

	public List<WFParticipant> queryWorkItemParticipants(WFSessionHandle sHandle, long workItemID, boolean isDeep)
			throws WFServiceException {
		// isDeep is not read; every participant from the persistence manager is adapted one to
		// one, in the order the manager returns them.
		List<WFWIParticipant> wipList = ITaskPersistenceManager.INSTANCE.getWIParticipantsByWorkItemID(workItemID);
		List<WFParticipant> ret = new ArrayList<WFParticipant>();
		for (WFWIParticipant wip : wipList) {
			ret.add(WFParticipantUtil.adapt(wip));
		}
		return ret;
	}

	public WFWorkItemInternal[] queryWorkItemsByActInstID(WFSessionHandle sHandle, long actInstID, PageCond pc)
			throws WFServiceException {
		List<WFWorkItemInternal> result = null;
		WFActivityInstInternal act = WFServiceFactory.getService(IWFInstancePool.class).findActivityInstanceByID(actInstID);
		// A missing activity instance, or a null query result, gives an empty array rather than an
		// exception.
		if (act == null) {
			return new WFWorkItemInternal[0];
		}
		WFWorkItemInternal criteria = new WFWorkItemInternal();
		criteria.setActivityInstID(actInstID);
		criteria.setActionMask(null); // IGNORE
		// Matches are ordered by workItemID and paged by pc.
		OrderCond oc = new OrderCond("workItemID", 0);
		result = WFServiceFactory.getService(DataAccessService.class).findBeanList(criteria, pc, oc, 2);

		if (result == null) {
			return new WFWorkItemInternal[0];
		}
		WFWorkItemInternal[] array = new WFWorkItemInternal[result.size()];
		array = (WFWorkItemInternal[]) ((List<WFWorkItemInternal>) result).toArray(array);

		return array;
	}

	/**
	 * Follows parent process IDs recursively until one has no parent (ID <= 0); an instance 30
	 * whose parent 20 has parent 0 returns 20. A null instance, including a parent lookup that
	 * returns null, yields 0.
	 */
	public static long getRootProcessInstID(WFProcessInstInternal procInst) {
		if (procInst == null) {
			return 0L;
		}
		if (procInst.getParentProcID() <= 0L) {
			return procInst.getProcessInstID();
		}
		WFProcessInstInternal theProcInst = WFServiceFactory.getService(IWFInstancePool.class).findProcessInstanceByID(
				procInst.getParentProcID());
		return getRootProcessInstID(theProcInst);
	}

	public List<WFWorkItemInternal> queryNextWorkItemsByProcessInstID(WFSessionHandle sHandle, long processInstID,
			boolean fetchParticipants) throws WFServiceException {
		WFProcessInstInternal procInst = WFServiceFactory.getService(IWFInstancePool.class).findProcessInstanceByID(
				processInstID);
		if (procInst == null) {
			throw new WFServiceException("Can not find the process instance by processInstID:" + processInstID);
		}

		WFActivityInstInternal wfact = null;
		List<WFActivityInstInternal> acts = procInst.getProcessInstContext().findAllActInstances();
		// If the process has several start activity instances, the last one in the list is used,
		// since the loop keeps going after a match.
		for (int j = 0; j < acts.size(); j++) {
			WFActivityInstInternal act = (WFActivityInstInternal) acts.get(j);
			if (act.getActivityType().equals("start")) {
				wfact = act;
			}
		}

		List<WFWorkItemInternal> workitems = new ArrayList<WFWorkItemInternal>();
		getNextWorkItems(wfact, workitems);

		// Each found work item's participant list is cleared and, if requested, rebuilt from its
		// context's participants, so callers get either none or the full adapted set.
		for (WFWorkItemInternal workitem : workitems) {
			workitem.getParticipants().clear();
			if (fetchParticipants) {
				List<WFWIParticipant> list = workitem.getWorkItemContext().findAllWIParticipant();
				for (WFWIParticipant wip : list) {
					workitem.getParticipants().add(WFParticipantUtil.adapt(wip));
				}
			}
		}

		return workitems;
	}

	public List<WFWorkItemInternal> queryNextWorkItemsByActivityInstID(WFSessionHandle sHandle, long actInstID,
			boolean fetchParticipants) throws WFServiceException {
		WFActivityInstInternal act = WFServiceFactory.getService(IWFInstancePool.class).findActivityInstanceByID(
				actInstID);

		if (act == null) {
			throw new WFServiceException("Can not find the activity instance by actInstID:" + actInstID);
		}

		List<WFWorkItemInternal> workitems = new ArrayList<WFWorkItemInternal>();
		getNextWorkItems(act, workitems);

		// Same participant refresh as queryNextWorkItemsByProcessInstID; the walk starts at this
		// activity instance instead of the start activity.
		for (WFWorkItemInternal workitem : workitems) {
			workitem.getParticipants().clear();
			if (fetchParticipants) {
				List<WFWIParticipant> list = workitem.getWorkItemContext().findAllWIParticipant();
				for (WFWIParticipant wip : list) {
					workitem.getParticipants().add(WFParticipantUtil.adapt(wip));
				}
			}
		}

		return workitems;
	}

	public List<WFWorkItemInternal> queryNextWorkItemsByWorkItemID(WFSessionHandle sHandle, long workItemID,
			boolean fetchParticipants) throws WFServiceException {
		WFWorkItemInternal wi = WFServiceFactory.getService(IWFInstancePool.class).findWorkItemInstanceByID(workItemID);

		if (wi == null) {
			throw new WFServiceException("Can not find the workitem by workItemID: " + workItemID);
		}

		// The walk starts from the activity instance that owns this work item, so the result is
		// the work items that follow it, not the work item itself.
		WFActivityInstInternal act = WFServiceFactory.getService(IWFInstancePool.class).findActivityInstanceByID(
				wi.getActivityInstID());
		List<WFWorkItemInternal> workitems = new ArrayList<WFWorkItemInternal>();
		getNextWorkItems(act, workitems);

		for (WFWorkItemInternal workitem : workitems) {
			workitem.getParticipants().clear();
			if (fetchParticipants) {
				List<WFWIParticipant> list = workitem.getWorkItemContext().findAllWIParticipant();
				for (WFWIParticipant wip : list) {
					workitem.getParticipants().add(WFParticipantUtil.adapt(wip));
				}
			}
		}

		return workitems;
	}

	/**
	 * Depth-first walk that appends to the caller's list. It scans the owning process instance's
	 * transitions for type V ones caused by wfact and handles each resulting activity instance by
	 * its type. Manual activities not in state 7 or 8 add their work items and end that branch;
	 * route, toolapp and start are passed through; subflow continues inside the subprocesses. For
	 * start, then route, then manual, the route is recursed into and the manual activity's work
	 * items are added.
	 */
	private void getNextWorkItems(WFActivityInstInternal wfact, List<WFWorkItemInternal> workitems)
			throws WFServiceException {
		// Transitions are read for the whole owning process instance and filtered by cause, so
		// every visited activity costs one pass over all of them.
		List<WFTransition> trans = wfact.getActivityInstContext().getOwnerProcessInstance().getProcessInstContext()
				.findAllTransition();
		for (int i = 0; i < trans.size(); i++) {
			WFTransition tran = (WFTransition) trans.get(i);

			if (tran.getCauseActInstID() == wfact.getActivityInstID()
					&& tran.getTransitionType().equals("V")) {
				WFActivityInstInternal temp = WFServiceFactory.getService(IWFInstancePool.class)
						.findActivityInstanceByID(tran.getResultActInstID());

				// A manual activity in state 7 or 8 matches none of the branches, so it adds
				// nothing and its successors are not followed.
				if (temp.getCurrentState() != 7
						&& temp.getCurrentState() != 8
						&& temp.getActivityType().equals("manual")) {
					workitems.addAll(temp.getActivityInstContext().findAllWorkItems());
				} else if (temp.getActivityType().equals("route")
						|| temp.getActivityType().equals("toolapp")
						|| temp.getActivityType().equals("start")) {
					getNextWorkItems(temp, workitems);
				} else if (temp.getActivityType().equals("subflow")) {
					getNextWorkItemsFromSubflow(temp, workitems);
				}
			}
		}
	}

	/**
	 * Returns the IDs of the subprocess instances started by the activity: its single
	 * subProcessID, or, for -1, the comma-separated subProcessInstanceIDs attribute; the value
	 * "101,102" gives [101, 102].
	 */
	private List<Long> getSubflowID(WFActivityInstInternal ai) throws WFServiceException {
		WFProcessInstInternal procInst = ai.getActivityInstContext().getOwnerProcessInstance();
		List<Long> procIDs = new ArrayList<Long>();
		// -1 marks an activity that started several subprocess instances
		if (ai.getSubProcessID() == -1L) {
			WFProcessInstAttrEntity entity = procInst.getProcessInstContext().getProcessInstAttrEntity();
			String value = entity.getEntityValue(2,
					ai.getActivityInstID() + "", "subProcessInstanceIDs");
			if (value == null) {
				// An activity with -1 but no such attribute is an error carrying code 21040501 and
				// the activity instance ID.
				throw new WFServiceException(21040501, new Object[] { ai.getActivityInstID() });
			}
			// Long.valueOf does not trim, so a value such as "101, 102" fails with
			// NumberFormatException on the second part.
			String[] ids = value.split(",");
			for (int i = 0; i < ids.length; i++) {
				procIDs.add(Long.valueOf(ids[i]));
			}
		} else {
			procIDs.add(Long.valueOf(ai.getSubProcessID()));
		}
		return procIDs;
	}

	private void getNextWorkItemsFromSubflow(WFActivityInstInternal temp, List<WFWorkItemInternal> workitems)
			throws WFServiceException {
		// Each subprocess is entered at every start activity instance it has, and the walk
		// continues from there into the same result list.
		List<Long> subflowIDList = getSubflowID(temp);

		for (Long subProcessID : subflowIDList) {
			WFProcessInstInternal subProcess = WFServiceFactory.getService(IWFInstancePool.class)
					.findProcessInstanceByID(subProcessID.longValue());
			List<WFActivityInstInternal> subActs = subProcess.getProcessInstContext().findAllActInstances();
			for (int j = 0; j < subActs.size(); j++) {
				WFActivityInstInternal subAct = (WFActivityInstInternal) subActs.get(j);
				if (subAct.getActivityType().equals("start"))
					getNextWorkItems(subAct, workitems);
			}
		}
	}
	/**
     * 查询任务用时。
     * 该方法只支持查询已完成任务的用时。
     * 异常:
	 *	WFServiceException -- 引用的流程或任务不存在；任务未结束
     */
    public long queryWorkItemElapsedTime(WFSessionHandle sHandle,long processInstID,long workItemID) throws WFServiceException{
    	// Both the process instance and the work item must exist; the process instance supplies
    	// the definition, and through it the calendar used below.
    	WFProcessInstInternal procInst = WFServiceFactory.getService(DataAccessService.class).findProcessInstanceByID(processInstID, 2);
    	if(procInst == null)
    		throw new WFServiceException("cann't find processInst[processInstID=" + processInstID + "]");
    	
    	WFWorkItemInternal workItem = WFServiceFactory.getService(DataAccessService.class).findWorkItemByID(workItemID, 2);
    	if(workItem == null)
    		throw new WFServiceException("cann't find workItem[workItemID=" + workItemID + "]");
    	
    	//查询的任务是否已结束
    	int state = workItem.getCurrentState();
    	// Only state 12 passes; every other state raises WFServiceException before either time is
    	// parsed.
    	if(state != 12)
    		throw new WFServiceException("cann't query workitem[workItemID=" +  workItemID + "] elapsed time, because workitem wasn't completed.");
    	
    	// Start and end strings are parsed with the same pattern, CalenderUtil.time_pattern, into
    	// long times for the calendar computation.
    	long startTime = CalenderUtil.parseTimeString(workItem.getStartTime(), CalenderUtil.time_pattern);
    	long endTime = CalenderUtil.parseTimeString(workItem.getEndTime(), CalenderUtil.time_pattern);


    	WFProcess procDef = WFServiceFactory.getService(DefinationCatcheService.class).getProcessDefine(procInst.getProcessDefID());
    	// The calendar resource ID comes from the process definition, not from the work item, so
    	// every work item of a process is measured against the same calendar.
    	String calendarID = procDef.getCalendarInfo().getResourceID();
    	
    	TimeLimitContext ctx = new TimeLimitContextImpl(processInstID, 
    													TimeLimitContext.TimeLimitType.WORKITEM,
    													calendarID);
    	
    	// The duration is computed by WFCalenderUtil against that calendar in a work-item
    	// time-limit context, rather than by subtracting startTime from endTime.
    	long elapsedTime = WFCalenderUtil.computeElapsedTime(startTime, endTime, ctx);
    	return elapsedTime;
    }

}
