/*
 * Answers read-only questions about workflow work items: which actions the action mask allows,
 * timeout and detail data, participants with their delegation roles, the work items an activity
 * leads to next, elapsed working time, how many work items remain, and attached operation
 * messages. Lookups go to the in-memory instance pool, to the data access service, or to the pool
 * with a database fallback, depending on the method. The three next-work-item queries share one
 * recursive walk: getNextWorkItems follows transitions of type "V" out of an activity, passes
 * through route, toolapp and start activities, and descends into subflows through getSubflowID and
 * getNextWorkItemsFromSubflow. Each manual activity it reaches adds its work items. The class has
 * no fields, so calls share only the services obtained from WFServiceFactory.
 */
package com.peldelia.workflow.task.engtask;

import com.allavan.workflow.data.WFOptMsg;
import com.allavan.workflow.omservice.WFParticipant;
import com.allavan.workflow.omservice.WIParticipantInfo;
import com.peldelia.workflow.api.DefinationCatcheService;
import com.peldelia.workflow.api.IWFInstancePool;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.commons.utility.CalenderUtil;
import com.peldelia.workflow.commons.utility.StringUtil;
import com.peldelia.workflow.engine.common.WFCommonEngineService;
import com.peldelia.workflow.engine.common.engproc.EngineUtil;
import com.peldelia.workflow.engine.common.exception.WFEngineException;
import com.peldelia.workflow.engine.scheduler.task.sequence.WFTaskSequenceStructure;
import com.peldelia.workflow.event.framework.event.WFEventException;
import com.peldelia.workflow.model.OrderCond;
import com.peldelia.workflow.model.WFDefinitionException;
import com.peldelia.workflow.model.definition.Activity;
import com.peldelia.workflow.model.definition.ManualActivity;
import com.peldelia.workflow.model.definition.WFProcess;
import com.peldelia.workflow.service.das.DataAccessService;
import com.peldelia.workflow.service.das.exception.DataAccessException;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFOptMsgInternal;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 提供查询工作项（任务）相关信息的服务实现。 <li>查询工作项ID的可执行动作（getNextActionList）<li>查询工作项URL（queryTaskURL）<li>查询工作项的超时时间/工作时间（queryWorkItemDetail）
 * <li>查询工作项的所有参与者的信息（queryWorkItemParticipantInfo）<li>查询与ActInstID关联的所有的WorkItem信息（queryWorkItemsByActInstID）
 */
public class WFWorkItemQueryImpl implements IWFWorkItemQuery {

	/**
	 * 查询某工作项（任务）中可以执行的动作列表
	 * @param sessionHandle SessionHandle
	 * @param workItemID 工作项实例ID
	 */
	public List<String> getNextActionList(WFSessionHandle sessionHandle, long workItemID) {
		// Reads the instance pool first, and the database only when the work item is not in memory.
		WFWorkItemInternal wi = WFServiceFactory.getService(IWFInstancePool.class).findWorkItemInstanceByID(workItemID);
		// A null here means the work item is not in the pool, so it is loaded with the history
		// strategy instead.
		if (wi == null) {
			try {
				wi = WFServiceFactory.getService(DataAccessService.class).findWorkItemByID(workItemID, DataAccessService.STRATEGY_HISTORY);
			} catch (DataAccessException e) {
				// The checked DataAccessException is wrapped in the unchecked WFRuntimeException
				// because this method declares no checked exceptions.
				throw new WFRuntimeException(e);
			}
		}
		// Each of mask positions 0 to 7 maps to one fixed action name, and a 'Y' at a position
		// adds that name. The list keeps mask order, so a mask "NYYNNNNN" gives [GET, SUBMIT].
		String actionMask = wi.getActionMask();

		List<String> retList = new ArrayList<String>();
		if ('Y' == WFWorkItemInternal.getCharAtPos(actionMask, 0)) {
			retList.add("CANCELGET");
		}
		if ('Y' == WFWorkItemInternal.getCharAtPos(actionMask, 1)) {
			retList.add("GET");
		}
		if ('Y' == WFWorkItemInternal.getCharAtPos(actionMask, 2)) {
			retList.add("SUBMIT");
		}
		if ('Y' == WFWorkItemInternal.getCharAtPos(actionMask, 3)) {
			retList.add("DELEGATE");
		}
		if ('Y' == WFWorkItemInternal.getCharAtPos(actionMask, 4)) {
			retList.add("WITHDRAW");
		}
		if ('Y' == WFWorkItemInternal.getCharAtPos(actionMask, 5)) {
			retList.add("HELP");
		}
		if ('Y' == WFWorkItemInternal.getCharAtPos(actionMask, 6)) {
			retList.add("REJECT");
		}
		if ('Y' == WFWorkItemInternal.getCharAtPos(actionMask, 7)) {
			retList.add("REDO");
		}

		return retList;
	}

	/**
	 * 查询工作项的URL（由引擎维护的人工活动）
	 * 
	 */
	public String queryTaskURL(WFSessionHandle sessionHandle, long workItemID) throws WFServiceException {

		String taskUrl = null;

		// The URL is read only from the pool copy of the work item; there is no database fallback
		// here.
		WFWorkItemInternal wfWorkItem = WFServiceFactory.getService(IWFInstancePool.class).findWorkItemInstanceByID(
				workItemID);

		taskUrl = wfWorkItem.getActionURL();

		// A null action URL is returned as null; otherwise the stored URL is returned unchanged.
		if (taskUrl != null) {
			return taskUrl;
		}

		return null;
	}

	/**
	 * 查询工作项的超时时间（由引擎维护的人工活动）
	 * 
	 */
	public int queryWorkItemDelay(WFSessionHandle sessionHandle, long workitemID) throws WFServiceException {

		int intDelayNum = 0;

		DataAccessService das = WFServiceFactory.getService(DataAccessService.class);

		// Reads from the data access service with the same strategy argument 2 that
		// queryWorkItemDetail uses.
		WFWorkItemInternal wfWorkItem = das.findWorkItemByID(workitemID, 2);

		if (wfWorkItem != null) {
			// setTimeOutNumberDynamic runs on the work item before getTimeOutNum is read, so the
			// returned delay is whatever value that call leaves on the object.
			EngineUtil.setTimeOutNumberDynamic(wfWorkItem);

			intDelayNum = wfWorkItem.getTimeOutNum();

			return intDelayNum;

		} else {
			// A missing work item raises WFEngineException instead of returning 0, so callers can
			// tell "no delay" apart from "no such work item".
			throw new WFEngineException("There is not workitem that is corresponding with this workitem ID. "
					+ "Input workitem error. workitemID =" + workitemID);
		}

	}

	/**
	 * 查询工作项的详情（由引擎维护的人工活动），包括超时时间（截止时间），工作时间等。
	 * 
	 */
	public WFWorkItemInternal queryWorkItemDetail(WFSessionHandle sessionHandle, long workitemID)
			throws WFServiceException {

		WFWorkItemInternal wii = WFServiceFactory.getService(DataAccessService.class).findWorkItemByID(workitemID,
				2);

		if (wii != null) {
			// Applies the same timeout adjustment as queryWorkItemDelay, so both methods report
			// the same timeout count for one work item.
			EngineUtil.setTimeOutNumberDynamic(wii);
			return wii;
		} else {
			throw new WFEngineException("There is not workitem that is corresponding with this workitem ID. "
					+ "Input workitem error. workitemID =" + workitemID);
		}
	}

	/**
	 * 根据工作项ID，查询该工作项对应的参与者信息（即 参与者及其类型）排序已当前参与者为准，用delegateType，标识参与者类型：D.当前 代理 P.原始参与者 I.权限级别第一的参与者 F.大于第一级别的最后一个参与者
	 * 
	 */
	public List<WIParticipantInfo> queryWorkItemParticipantInfo(WFSessionHandle sessionHandle, long workItemID)
			throws WFServiceException {

		// 缓存获取工作项
		WFWorkItemInternal wi = WFServiceFactory.getService(IWFInstancePool.class)
				.findWorkItemInstanceByID(workItemID);

		// The database fallback here uses strategy 1, unlike the strategy 2 used by the detail
		// queries.
		if (wi == null) {
			// 数据库获取
			wi = WFServiceFactory.getService(DataAccessService.class).findWorkItemByID(workItemID, 1);
		}

		if (wi == null) {
			throw new WFServiceException("Can not find the workitem by ID :" + workItemID);
		}

		List<WIParticipantInfo> ret = new ArrayList<WIParticipantInfo>();
		String delegateType = null;
		String delegType = null;
		Map<Integer, List<WFWIParticipant>> indexMap = null;
		WorkItemStructure wia = null;
		// Cached work items supply participants through a WorkItemStructure built on the item.
		// Other work items get their participant rows from the database, grouped by participant
		// index.
		boolean iscached = wi.isInCache();

		if (!iscached) {
			WFWIParticipant[] wipars = WFServiceFactory.getService(DataAccessService.class).getWIParticipantsByWIID(
					wi.getWorkItemID(), 2);

			int index = 0;
			indexMap = new HashMap<Integer, List<WFWIParticipant>>(10);
			WFWIParticipant wipar = null;
			// The rows are walked from last to first, so inside each index group they appear in
			// reverse of the order the data access service returned them.
			for (int i = wipars.length - 1; i >= 0; i--) {
				wipar = wipars[i];
				index = wipar.getParticipantIndex();

				if (indexMap.get(index) != null) {
					indexMap.get(index).add(wipar);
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
			// maxIndex is the number of distinct indexes minus one, and the loop below reads keys
			// 0 to maxIndex. For keys {0,1,2}, maxIndex is 2 and all three groups are visited.
			maxIndex = indexMap.keySet().size() - 1;
		}

		boolean hasCurr = false;
		for (int i = 0; i <= maxIndex; i++) {
			List<WFWIParticipant> wips = null;
			if (iscached) {
				wips = wia.findWIParticipantByIndex(i);
			} else {
				wips = indexMap.get(i);
			}

			// delegType holds the last non-forward delegate type recorded so far, but it is copied
			// into delegateType only when a new level starts. As a result, every row in one level
			// inherits the type recorded at earlier levels. Example: level 0 has a row of type "D"
			// and becomes "I"; level 1 rows become "F" when forwarded and "D" otherwise.
			if (!StringUtil.isNullOrBlank(delegType)) {
				delegateType = delegType;
			}

			for (WFWIParticipant wip : wips) {

				WIParticipantInfo wipi = new WIParticipantInfo();
				wipi.setParticipantIndex(i);

				// 设置参与者的类型
				if (i == 0) {
					// 发起人
					wipi.setParticipantInfoType("I");
				} else {
					// 如果参与者的委托类型不是转发，沿用上一级的委托类型
					if (!"F".equalsIgnoreCase(wip.getDelegateType())) {
						// At level 1 and above, a row that is not forwarded takes the inherited
						// delegateType. That value is null if no earlier level recorded a delegate
						// type.
						wipi.setParticipantInfoType(delegateType);
					} else {
						wipi.setParticipantInfoType("F");
					}

				}

				// 记录参与者的委托类型（转发除外）
				if (!StringUtil.isNullOrBlank(wip.getDelegateType()) && !"F".equalsIgnoreCase(wip.getDelegateType())) {
					// Forward ("F") and blank delegate types are never recorded, so they are not
					// passed on to later levels.
					delegType = wip.getDelegateType();
				}

				// 设置参与者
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

				// 设置最新参与者
				if (!hasCurr
						&& (wip.getPartiInType().equals("EXE") || (wip.getPartiInType().equals("PEXE") && !("D"
								.equals(wip.getDelegateType()))))) {

					wipi.setCurrParticipant(true);
					hasCurr = true;
				}

				ret.add(wipi);
			}

		}

		// 没有找到当前参与者时，将最大级别的参与者设置为当前参与者
		if (!hasCurr && ret.size() > 0) {
			for (WIParticipantInfo wipi : ret) {
				if (wipi.getParticipantIndex() == maxIndex) {
					wipi.setCurrParticipant(true);
				}
			}
		}

		return ret;

	}

	/**
	 * 根据工作项ID，获取此工作项对应的所有参与者
	 * 
	 * @param workItemID
	 *            工作项ID
	 */
	public List<WFParticipant> queryWorkItemParticipants(WFSessionHandle sessionHandle, long workItemID, boolean isDeep)
			throws WFServiceException {
		// Participant rows come from ITaskPersistenceManager, not from the pool or the data access
		// service. Each row is adapted to a WFParticipant, and their order is kept.
		List<WFWIParticipant> wipList = ITaskPersistenceManager.INSTANCE.getWIParticipantsByWorkItemID(workItemID);

		List<WFParticipant> ret = new ArrayList<WFParticipant>();
		for (WFWIParticipant wip : wipList) {
			ret.add(WFParticipantUtil.adapt(wip));
		}

		return ret;
	}

	/**
	 * 通过ActivityInstID得到该活动实例所有的工作项，按工作项ID升序排列，支持分页。
	 */
	public WFWorkItemInternal[] queryWorkItemsByActInstID(WFSessionHandle sessionHandle, long actInstID, PageCond pc)
			throws WFServiceException {

		WFActivityInstInternal act = WFServiceFactory.getService(IWFInstancePool.class)
				.findActivityInstanceByID(actInstID);
		// The activity must exist in the instance pool. If it does not, an empty array is returned
		// instead of an exception.
		if (act == null) {
			return new WFWorkItemInternal[0];
		}
		// The criteria bean serves as the query filter for findBeanList, together with the page
		// condition, the ordering and strategy 2.
		WFWorkItemInternal criteria = new WFWorkItemInternal();
		criteria.setActivityInstID(actInstID);
		criteria.setActionMask(null);
		// Orders the results by workItemID, using direction argument 0, which the method's own
		// comment describes as ascending.
		OrderCond oc = new OrderCond("workItemID", 0);
		List<WFWorkItemInternal> result = WFServiceFactory.getService(DataAccessService.class).findBeanList(criteria,
				pc, oc, 2);

		// A null result is turned into an empty array, so callers never receive null from this
		// method.
		if (result == null) {
			return new WFWorkItemInternal[0];
		}
		WFWorkItemInternal[] a = new WFWorkItemInternal[result.size()];
		a = (WFWorkItemInternal[]) result.toArray(a);

		return a;
	}

	/**
	 * Walks up the parent chain through the pool until it reaches a process whose parent ID is
	 * zero or negative. Example: instance 30 with parent 20, and 20 with parent 0, returns 20. A
	 * null instance returns 0, and so does a parent missing from the pool, because the recursion
	 * then receives null.
	 */
	public static long getRootProcessInstID(WFProcessInstInternal procInst) {
		if (procInst == null) {
			return 0;
		}
		if (procInst.getParentProcID() <= 0) {
			return procInst.getProcessInstID();
		} else {
			WFProcessInstInternal theProcInst = WFServiceFactory.getService(IWFInstancePool.class)
					.findProcessInstanceByID(procInst.getParentProcID());
			return getRootProcessInstID(theProcInst);
		}
	}

	/**
	 * 根据流程实例ID获得下一步人工活动的工作项列表
	 */
	public List<WFWorkItemInternal> queryNextWorkItemsByProcessInstID(WFSessionHandle sessionHandle,
			long processInstID, boolean fetchParticipants) throws WFServiceException {
		WFProcessInstInternal process = WFServiceFactory.getService(IWFInstancePool.class).findProcessInstanceByID(
				processInstID);
		if (process == null) {
			throw new WFServiceException("Can not find the process instance by processInstID:" + processInstID);
		}

		WFActivityInstInternal wfact = null;
		// Every activity instance is scanned. If more than one has type "start", the last one
		// found is where the walk begins.
		List acts = process.getProcessInstContext().findAllActInstances();
		for (int j = 0; j < acts.size(); j++) {
			WFActivityInstInternal act = (WFActivityInstInternal) acts.get(j);
			if (act.getActivityType().equals("start")) {
				wfact = act;
			}
		}

		List<WFWorkItemInternal> workitems = new ArrayList<WFWorkItemInternal>();
		// The walk starts from the start activity, so it collects the first manual work items the
		// process reaches from its start.
		getNextWorkItems(wfact, workitems);
		for (WFWorkItemInternal workitem : workitems) {
			// Each collected work item's participant list is cleared first. It is refilled from
			// the work item context only when fetchParticipants is true, so a false flag returns
			// items with empty participant lists.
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
	 * 根据活动实例ID获得下一步人工活动的工作项列表
	 */
	public List<WFWorkItemInternal> queryNextWorkItemsByActivityInstID(WFSessionHandle sessionHandle, long actInstID,
			boolean fetchParticipants) throws WFServiceException {
		WFActivityInstInternal act = WFServiceFactory.getService(IWFInstancePool.class).findActivityInstanceByID(
				actInstID);
		if (act == null) {
			throw new WFServiceException("Can not find the activity instance by actInstID:" + actInstID);
		}

		List<WFWorkItemInternal> workitems = new ArrayList<WFWorkItemInternal>();
		// The walk starts at the given activity, so the result holds the manual work items reached
		// through its outgoing "V" transitions.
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
	 * 根据工作项ID获得下一步人工活动的工作项列表
	 */
	public List<WFWorkItemInternal> queryNextWorkItemsByWorkItemID(WFSessionHandle sessionHandle, long workItemID,
			boolean fetchParticipants) throws WFServiceException {
		WFWorkItemInternal wi = WFServiceFactory.getService(IWFInstancePool.class)
				.findWorkItemInstanceByID(workItemID);
		if (wi == null) {
			throw new WFServiceException("Can not find the workitem by workItemID: " + workItemID);
		}
		// The work item's own activity instance is the starting point, so the next work items are
		// those after the activity that owns this work item.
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

	private void getNextWorkItems(WFActivityInstInternal wfact, List<WFWorkItemInternal> workitems)
			throws WFServiceException {
		// All transitions of the owning process instance are scanned. Only those caused by this
		// activity and of type "V" are followed.
		List trans = wfact.getActivityInstContext().getOwnerProcessInstance().getProcessInstContext()
				.findAllTransition();
		for (int i = 0; i < trans.size(); i++) {
			WFTransition tran = (WFTransition) trans.get(i);
			if (tran.getCauseActInstID() == wfact.getActivityInstID()
					&& tran.getTransitionType().equals("V")) {
				WFActivityInstInternal temp = WFServiceFactory.getService(IWFInstancePool.class)
						.findActivityInstanceByID(tran.getResultActInstID());
				// A target activity that is missing from the pool is skipped without error.
				if (temp != null) {
					// Targets in state 7 or 8, or targets that are not manual, are walked through.
					// Route, toolapp and start targets recurse, subflow targets descend into their
					// subprocesses, and any other type adds nothing. A manual target in any other
					// state adds all its work items. Example: A → route R → manual M adds M's work
					// items.
					if (temp.getCurrentState() == 7
							|| temp.getCurrentState() == 8
							|| !temp.getActivityType().equals("manual")) {
						if (!temp.getActivityType().equals("route")
								&& !temp.getActivityType().equals("toolapp")
								&& !temp.getActivityType().equals("start")) {
							if (temp.getActivityType().equals("subflow")) {
								getNextWorkItemsFromSubflow(temp, workitems);
							}
						} else {
							getNextWorkItems(temp, workitems);
						}
					} else {
						List<WFWorkItemInternal> list = temp.getActivityInstContext().findAllWorkItems();
						if (list != null && list.size() > 0) {
							workitems.addAll(list);
						}
					}
				}
			}
		}
	}

	private List<Long> getSubflowID(WFActivityInstInternal ai) throws WFServiceException {
		WFProcessInstInternal procInst = ai.getActivityInstContext().getOwnerProcessInstance();
		List<Long> procIDs = new ArrayList<Long>();
		// A subprocess ID of -1 means several subflow instances exist. Their IDs are read from the
		// process instance attribute "subProcessInstanceIDs", keyed by the activity instance ID as
		// a string, with entity type 2.
		if (ai.getSubProcessID() == -1L) {
			// 多子流程：从流程实例扩展属性中读取子流程实例ID列表
			WFProcessInstAttrEntity entity = procInst.getProcessInstContext().getProcessInstAttrEntity();
			String value = entity.getEntityValue(2, ai.getActivityInstID()+"", "subProcessInstanceIDs");
			if (value == null) {
				// A missing attribute raises error code 21040501 with the activity instance ID as
				// its argument.
				throw new WFServiceException(21040501,
						new Object[]{ai.getActivityInstID()});
			}
			// The value is split on commas only. "101,102" gives [101, 102], while a piece with
			// spaces, such as " 102", makes Long.valueOf throw NumberFormatException.
			String[] ids = value.split(",");
			for (int i = 0; i < ids.length; i++) {
				procIDs.add(Long.valueOf(ids[i]));
			}
			return procIDs;
		} else {
			// Otherwise the activity holds exactly one subprocess ID, which is returned as a
			// one-element list.
			procIDs.add(ai.getSubProcessID());
		}

		return procIDs;
	}

	private void getNextWorkItemsFromSubflow(WFActivityInstInternal temp, List<WFWorkItemInternal> workitems)
			throws WFServiceException {
		List<Long> subflowIDList = getSubflowID(temp);
		for (Long subProcessID : subflowIDList) {
			// Each subprocess instance is loaded from the pool, and the walk restarts from each of
			// its start activities. Because getNextWorkItems can call back into this method,
			// nested subflows are followed to any depth.
			WFProcessInstInternal subProcess = WFServiceFactory.getService(IWFInstancePool.class)
					.findProcessInstanceByID(subProcessID.longValue());
			List subActs = subProcess.getProcessInstContext().findAllActInstances();
			for (int j = 0; j < subActs.size(); j++) {
				WFActivityInstInternal subAct = (WFActivityInstInternal) subActs.get(j);
				if (subAct.getActivityType().equals("start")) {
					getNextWorkItems(subAct, workitems);
				}
			}
		}
	}

	/**
	 * 查询某工作项实际耗用的时间:单位为毫秒
	 */
	public long queryWorkItemElapsedTime(WFSessionHandle sessionHandle, long processInstID, long workItemID)
			throws WFServiceException {
		WFProcessInstInternal procInst = WFServiceFactory.getService(DataAccessService.class).findProcessInstanceByID(
				processInstID, 2);
		if (procInst == null) {
			throw new WFServiceException("cann't find processInst[processInstID=" + processInstID + "]");
		}

		WFWorkItemInternal workItem = WFServiceFactory.getService(DataAccessService.class).findWorkItemByID(workItemID,
				2);
		if (workItem == null) {
			throw new WFServiceException("cann't find workItem[workItemID=" + workItemID + "]");
		}

		int state = workItem.getCurrentState();
		// Only state 12 is accepted, so the elapsed time is reported only for work items the code
		// treats as completed. Any other state throws.
		if (state != 12) {
			throw new WFServiceException("cann't query workitem[workItemID=" + workItemID
					+ "] elapsed time, because workitem wasn't completed.");
		}

		// Start and end are stored as strings and parsed with CalenderUtil.time_pattern into
		// numeric times.
		long startTime = CalenderUtil.parseTimeString(workItem.getStartTime(), CalenderUtil.time_pattern);
		long endTime = CalenderUtil.parseTimeString(workItem.getEndTime(), CalenderUtil.time_pattern);

		// 日历
		WFProcess procDef = WFServiceFactory.getService(DefinationCatcheService.class)
				.getProcessDefine(procInst.getProcessDefID());
		// The calendar resource ID comes from the process definition. The work item type's
		// time-limit context combines it with the process instance, so computeElapsedTime measures
		// working time against that calendar rather than plain end minus start.
		String calendarID = procDef.getCalendarInfo().getResourceID();

		// 工作项类型的实际耗用时间
		TimeLimitContext ctx = new TimeLimitContextImpl(processInstID, TimeLimitContext.TimeLimitType.WORKITEM,
				calendarID);

		long elapsedTime = WFCalenderUtil.computeElapsedTime(startTime, endTime, ctx);

		return elapsedTime;
	}

	/**
	 * 根据工作项的 ID 获得获得下一步人工活动的剩余工作项的个数
	 */
	public int queryRestWorkItemsCountByWorkItemID(WFSessionHandle sessionHandle, long workItemID)
			throws WFServiceException {
		WFWorkItemInternal wi = WFServiceFactory.getService(IWFInstancePool.class)
				.findWorkItemInstanceByID(workItemID);
		if (wi == null) {
			throw new WFServiceException("Can not find the workitem by workItemID: " + workItemID);
		}
		WFActivityInstInternal act = WFServiceFactory.getService(IWFInstancePool.class).findActivityInstanceByID(
				wi.getActivityInstID());
		// All work items of this activity instance are counted, including the one whose ID was
		// passed in.
		List<WFWorkItemInternal> workItemList = act.getActivityInstContext().findAllWorkItems();
		WFProcess process = WFServiceFactory.getService(DefinationCatcheService.class).getProcessDefine(
				wi.getProcessDefID());

		Activity actDef = process.findActivity(wi.getActivityDefID());

		// 目前完成的工作任务个数
		int finishNum = 0;
		int size = workItemList.size();
		for (int i = 0; i < size; i++) {
			// State 12 is counted as finished here as well, matching the check in
			// queryWorkItemElapsedTime.
			if ((workItemList.get(i)).getCurrentState() == 12) {
				finishNum++;
			}
		}
		// 多工作项是否有效
		boolean valid = ((ManualActivity) actDef).getMultiWorkItemInfo().isMulWIValid();
		// 是否是顺序
		boolean isSequence = ((ManualActivity) actDef).getMultiWorkItemInfo().isSequentialExecute();
		// When multi-work-item settings are not active, the result is simply the unfinished count.
		// With 3 work items and 1 finished, it returns 2.
		if (!valid) {
			// 表示该活动为单任务
			return size - finishNum;
		} else {
			String finishRule = ((ManualActivity) actDef).getMultiWorkItemInfo().getFinishRule();

			// 完成要求最少数
			int finishRequiredNum = 0;
			String percent = null;

			// In sequential mode, index ends as the highest sequence position held by any current
			// work item, starting from this work item's position. index + 1 is the number of
			// positions already reached.
			if (isSequence) {
				WFTaskSequenceStructure sequence = WFTaskSequenceStructure
						.getParticipantSequenceStructure(wi.getActivityInstID());
				// 顺序序列的总个数
				int sequenceSize = sequence.size();
				int index = sequence.getIndex(wi.getWorkItemID());
				int tempIndex = 0;
				Iterator iterator = workItemList.iterator();
				while (iterator.hasNext()) {
					WFWorkItemInternal workItem = (WFWorkItemInternal) iterator.next();
					tempIndex = sequence.getIndex(workItem.getWorkItemID());
					if (index < tempIndex) {
						index = tempIndex;
					}
				}
				int sequenceSizefinishNum = index + 1;
				// If positions remain, the result adds the unreached positions to the unfinished
				// current items. With sequence size 5, highest index 1, 2 items and 1 finished, it
				// returns 3 + 1 = 4. Because finishNum counts items within the same list, it can
				// never exceed size, so the sequential branch always returns and the finish rule
				// below is used only in non-sequential mode.
				if (sequenceSizefinishNum > 0 && sequenceSize > sequenceSizefinishNum) {
					return (sequenceSize - sequenceSizefinishNum) + (size - finishNum);
				} else if (finishNum <= size) {
					// 剩余未完成的工作项个数
					return size - finishNum;
				}
			}

			// The finish rule sets how many work items must be finished. specifyNum uses the
			// configured count, specifyPercent takes a share of the current item count, and all
			// requires every item.
			if (finishRule.equals("specifyNum")) {
				// 完成要求最少人数
				finishRequiredNum = ((ManualActivity) actDef).getMultiWorkItemInfo().getFinishRquiredNum();
			} else if (finishRule.equals("specifyPercent")) {
				// 要求百分比
				percent = ((ManualActivity) actDef).getMultiWorkItemInfo().getFinishRequiredPercent();
				// A null percent falls back to requiring every current work item.
				if (StringUtil.isNull(percent)) {
					finishRequiredNum = size;
				} else {
					try {
						float f = Float.parseFloat(percent);
						// The percentage is applied to the item count and rounded up. With 3 items
						// and "50", 1.5 becomes 2.
						finishRequiredNum = uproundIntegerNum(size * f / 100.0);
					} catch (NumberFormatException e) {
						// A percent that cannot be parsed is reported as WFEventException, naming
						// the offending value.
						WFEventException ex = new WFEventException("Number format exception occured . percent = ["
								+ percent + "]");
						throw ex;
					}
				}
			} else if (finishRule.equals("all")) {
				finishRequiredNum = size;
			} else {
				// Any finish rule other than the three known ones raises WFDefinitionException.
				WFDefinitionException ex = new WFDefinitionException("Error finishRule:" + finishRule);
				throw ex;
			}

			// 剩余需要完成的工作项个数
			return finishRequiredNum - finishNum;

		}
	}

	/**
	 * Rounds a non-negative value up to a whole number, and returns -1 for a negative one. A
	 * fraction of 0.00001 or less is dropped, so 2.000001 gives 2 and 2.3 gives 3.
	 */
	private static int uproundIntegerNum(double d) {
		if (d < 0) {
			return -1;
		}

		int intNumber = (int) d;
		double rest = d - intNumber;
		if (rest > 0.00001) {
			return (intNumber + 1);
		} else {
			return intNumber;
		}
	}

	/**
	 * 根据工作项ID查询其对应的催办消息列表
	 */
	public List<WFOptMsg> queryPressListByTaskID(WFSessionHandle sessionHandle, long workItemID, PageCond pageCond)
			throws WFServiceException {
		// Builds a filter on the work item ID, the WORKITEM correlation type and the PRESS
		// operation type, then passes it to the operation message manager with a null page
		// condition.
		WFOptMsgInternal optMsgInternal = new WFOptMsgInternal();
		// 工作项ID
		optMsgInternal.setCorrelationID(workItemID);
		// 工作项类别
		optMsgInternal.setCorrelationType(WFOptMsg.CorrelationType.WORKITEM.name());
		// 操作类别
		optMsgInternal.setOperationType(WFOptMsg.OperationType.PRESS.name());

		List<WFOptMsgInternal> retList = WFCommonEngineService.getOptMsgManager().queryOperationMessage(sessionHandle,
				optMsgInternal, null);

		List<WFOptMsg> list = new ArrayList<WFOptMsg>();

		// Each internal message is unwrapped to its user object, and the order returned by the
		// manager is kept.
		for (Iterator iterator = retList.iterator(); iterator.hasNext();) {
			WFOptMsgInternal internal = (WFOptMsgInternal) iterator.next();
			list.add(internal.getUserObject());
		}

		return list;
	}

	/**
	 * 根据工作项ID查询其对应的注解消息列表
	 */
	public List<WFOptMsg> queryAnnotateListByTaskID(WFSessionHandle sessionHandle, long workItemID, PageCond pageCond)
			throws WFServiceException {
		// Uses the same filter as queryPressListByTaskID, but with the ANNOTATE operation type.
		WFOptMsgInternal optMsgInternal = new WFOptMsgInternal();
		// 工作项ID
		optMsgInternal.setCorrelationID(workItemID);
		// 工作项类别
		optMsgInternal.setCorrelationType(WFOptMsg.CorrelationType.WORKITEM.name());
		// 操作类别
		optMsgInternal.setOperationType(WFOptMsg.OperationType.ANNOTATE.name());

		List<WFOptMsgInternal> retList = WFCommonEngineService.getOptMsgManager().queryOperationMessage(sessionHandle,
				optMsgInternal, null);

		List<WFOptMsg> list = new ArrayList<WFOptMsg>();

		for (Iterator iterator = retList.iterator(); iterator.hasNext();) {
			WFOptMsgInternal internal = (WFOptMsgInternal) iterator.next();
			list.add(internal.getUserObject());
		}

		return list;
	}

	/**
	 * 根据工作项ID查询其对应的审批消息列表
	 */
	public List<WFOptMsg> getApprovalMsgByTaskID(WFSessionHandle sessionHandle, long workItemID, PageCond pageCond)
			throws WFServiceException {
		WFOptMsgInternal optMsgInternal = new WFOptMsgInternal();

		// 校验工作项是否存在
		WFWorkItemInternal wi = WFServiceFactory.getService(IWFInstancePool.class).findWorkItemInstanceByID(workItemID);
		if (wi == null) {
			throw new WFServiceException("Can not find the workitem by workItemID: " + workItemID);
		}
		// 工作项ID
		optMsgInternal.setCorrelationID(workItemID);
		// 工作项类别
		optMsgInternal.setCorrelationType(WFOptMsg.CorrelationType.WORKITEM.name());
		// 操作类别
		optMsgInternal.setOperationType(WFOptMsg.OperationType.APPROVAL.name());

		// The caller's page condition is passed through here, so approval messages can be paged.
		List<WFOptMsgInternal> retList = WFCommonEngineService.getOptMsgManager().queryOperationMessage(sessionHandle,
				optMsgInternal, pageCond);

		List<WFOptMsg> list = new ArrayList<WFOptMsg>();
		// A null result from the manager gives an empty list.
		if (retList != null) {
			for (Iterator iterator = retList.iterator(); iterator.hasNext();) {
				WFOptMsgInternal internal = (WFOptMsgInternal) iterator.next();
				list.add(internal.getUserObject());
			}
		}

		return list;
	}

	/**
	 * 根据工作项ID查询其对应的操作消息列表
	 */
	public List<WFOptMsg> queryOptMsgByTaskID(WFSessionHandle sessionHandle, long workItemID, PageCond pageCond)
			throws WFServiceException {
		WFOptMsgInternal optMsgInternal = new WFOptMsgInternal();

		// 根据任务实例ID，获取流程实例ID
		WFWorkItemInternal wi = WFServiceFactory.getService(IWFInstancePool.class).findWorkItemInstanceByID(workItemID);
		if (wi == null) {
			throw new WFServiceException("Can not find the workitem by workItemID: " + workItemID);
		}
		// 流程实例ID
		optMsgInternal.setProcessInstID(wi.getProcessInstID());

		List<WFOptMsgInternal> retList = WFCommonEngineService.getOptMsgManager().queryOperationMessage(sessionHandle,
				optMsgInternal, pageCond);

		List<WFOptMsg> list = new ArrayList<WFOptMsg>();
		if (retList != null) {
			for (Iterator iterator = retList.iterator(); iterator.hasNext();) {
				WFOptMsgInternal internal = (WFOptMsgInternal) iterator.next();
				list.add(internal.getUserObject());
			}
		}

		return list;
	}

}
