/*
 * Provides the engine's work-item operations on top of the instance pool, the data access service,
 * the OM service and the task scheduler. These cover finishing, claiming, withdrawing,
 * reassigning, suspending, removing, editing participants, URL and name, time limits, next-item
 * lookup and drawback. Many operations look a work item up in the instance pool by ID and then
 * either hand it to ITaskScheduler.INSTANCE through a TaskContext built from the session handle,
 * or edit the pooled object and its work-item context directly. Claiming always goes through
 * getWorkItem, which reads a permission result from the session's user attributes, so a
 * security-manager call runs before it. Each caught TaskSchedulerException is rethrown wrapped in
 * WFServiceException.
 */
package com.peldelia.workflow.engtask;

import com.allavan.workflow.data.WFTimePeriod;
import com.allavan.workflow.omservice.WFParticipant;
import com.allavan.workflow.omservice.WIParticipantInfo;
import com.peldelia.ext.engine.core.processor.RequestType;
import com.peldelia.workflow.api.DataAccessException;
import com.peldelia.workflow.api.DataAccessService;
import com.peldelia.workflow.api.EngineService;
import com.peldelia.workflow.api.OrderCond;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.ParticipantType;
import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.api.TimeLimitContext;
import com.peldelia.workflow.api.WFEngineException;
import com.peldelia.workflow.api.WFOMException;
import com.peldelia.workflow.api.WFReasonableException;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.consts.ProcessState;
import com.peldelia.workflow.api.consts.WorkItemState;
import com.peldelia.workflow.api.engine.WFSecurityManager;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.api.engine.WorkItemManager;
import com.peldelia.workflow.api.exception.WFException;
import com.peldelia.workflow.instpool.keytrans.WIIDMap;
import com.peldelia.workflow.commons.log.WFTraceLogger;
import com.peldelia.workflow.commons.timer.TimerRegisteManager;
import com.peldelia.workflow.commons.timer.TimerRegisteManagerHandler;
import com.peldelia.workflow.engproc.EngineUtil;
import com.peldelia.workflow.event.WFEventException;
import com.peldelia.workflow.model.definition.Activity;
import com.peldelia.workflow.model.definition.WFProcess;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessDefineInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFTransition;
import com.peldelia.workflow.service.das.model.entities.WFWIParticipant;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;
import com.peldelia.workflow.task.api.ITaskScheduler;
import com.peldelia.workflow.task.api.TaskContext;
import com.peldelia.workflow.task.api.TaskContextFactory;
import com.peldelia.workflow.task.api.TaskOption;
import com.peldelia.workflow.task.service.delegate.WorkItemStructure;
import com.peldelia.workflow.task.service.scheduler.TaskSchedulerHelper;
import com.peldelia.workflow.task.service.scheduler.exception.TaskSchedulerException;
import com.peldelia.workflow.task.service.spi.ITaskPersistenceManager;
import com.peldelia.workflow.task.util.WFParticipantUtil;
import com.peldelia.workflow.util.CalenderUtil;
import com.peldelia.workflow.util.OMParticipantUtil;
import com.peldelia.workflow.util.StringUtil;
import com.peldelia.workflow.util.ext.WFCalenderUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Abstract implementation of WorkItemManager that holds no instance fields, so every operation
 * works only on state kept by the pooled work items, the data access layer, the timer service and
 * the scheduler.
 */
public abstract class WorkItemManagerImpl implements WorkItemManager {

	/**
	 * Shared static logger, used only by the three-argument finishWorkItem to report a wrong state
	 * instead of throwing.
	 */
	private static WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(WorkItemManagerImpl.class);
	
	/**
     * 完成工作项.
	 * 此方法与 <code>WorkItemManager#finishworkitem4Person</code> 不同,　
	 * 完成工作项时进行权限检测.
     * @param handle ：会话句柄
     * @param workItemID ：要完成的工作项实例的ID
     */
	public void finishWorkItem(WFSessionHandle handle, long workItemID) throws WFServiceException, WFReasonableException {
		// The lookup result is dereferenced at once, so the item must already be in the instance
		// pool; a state other than running(10) or wait_receive(4) throws here, unlike the
		// three-argument overload, which only logs.
		WFWorkItemInternal workItem = (WFWorkItemInternal) ServiceFactory.getInstancePool().findWorkItemInstanceByID(workItemID);
		int state = workItem.getCurrentState();
		if (!(10 == state || 4 == state)) {
			throw new WFServiceException("workitem state should be running(10) or wait_receive(4)");
		}
		// Gates the finish on access permission for resource type "allWorkItem" and the item's ID;
		// it runs before finishWorkItemInner, whose claim path for state-4 items reads the
		// "_PERMISSION_RESULT" session attribute.
		if(!EngineService.getSecruityManager().isHasAccessPermission(handle, "allWorkItem",
				String.valueOf(workItemID), null)){
			throw new WFServiceException("sorry! "+handle.getPrivateInfo().getUserName()
					+"["+handle.getPrivateInfo().getUserID()+"] have no permission to finish workItem["+String.valueOf(workItemID)+"]");
		}
		// Passes false as the split-transaction flag, which finishWorkItemInner sets on the
		// TaskContext.
		this.finishWorkItemInner(handle, workItemID, false);
	}

	/**
	 * Same checks as the two-argument overload, except that a wrong state is logged at level 30000
	 * and the method returns having done nothing, so the caller receives no exception for that
	 * case.
	 */
	@Override
	public void finishWorkItem(WFSessionHandle handle, long workItemID, boolean transactionSpan) 
		throws WFServiceException, WFReasonableException {
		WFWorkItemInternal workItem = (WFWorkItemInternal) ServiceFactory.getInstancePool().findWorkItemInstanceByID(workItemID);
		int state = workItem.getCurrentState();
		if (!(10 == state || 4 == state)) {
			logger.log(30000, "the workitem [" + workItemID + "] state should be running(10) or wait_receive(4)!");
			return;
		}
		
		if(!EngineService.getSecruityManager().isHasAccessPermission(handle, "allWorkItem",
				String.valueOf(workItemID), null)){
			throw new WFServiceException("sorry! "+handle.getPrivateInfo().getUserName()
					+"["+handle.getPrivateInfo().getUserID()+"] have no permission to finish workItem["+String.valueOf(workItemID)+"]");
		}
		
		// The caller's transactionSpan flag is forwarded unchanged to the scheduler context.
		this.finishWorkItemInner(handle, workItemID, transactionSpan);
	}
	
	/**
	 * Shared finish path for finishWorkItem and finishWorkItem4Person; it looks the item up again
	 * and throws if absent, which guards finishWorkItem4Person because that method does no lookup
	 * of its own.
	 */
	private void finishWorkItemInner(WFSessionHandle handle, long workitemID, boolean trancationSpan) 
			throws WFServiceException, WFReasonableException {
		WFWorkItemInternal wiObj = (WFWorkItemInternal) ServiceFactory.getInstancePool().findWorkItemInstanceByID(workitemID);
		if (wiObj == null) {
			throw new WFServiceException("can't find the workItem ,workItemID= " + workitemID);
		}
		// A waiting item (state 4) is first claimed for the session user through getWorkItem, so
		// the scheduler is asked to finish an item that already has an executor; this step needs a
		// PermissionCheckResult in the session attributes.
		if(wiObj.getCurrentState() == 4){
			String personID = handle.getPrivateInfo().getUserID();
			this.getWorkItem(handle, wiObj, personID);
		}
		// A fresh TaskContext is built from the handle, and the split-transaction flag is set on
		// it before the scheduler call, which receives only the context and the item ID.
		TaskContext context = TaskContextFactory.getTaskContext(handle);
		context.setSplitTrans(trancationSpan);
		try {
			ITaskScheduler.INSTANCE.finishWorkItem(context, workitemID);
		} catch (TaskSchedulerException e) {
			throw new WFServiceException(e,"");
		}
	}
	
	public void removeWorkitem(WFSessionHandle handle , long workitemID) throws WFServiceException{
		
		// When the item is not pooled, it is read from the data access service with mode 1 and
		// removed there directly, and if it is not found there either the method throws.
		WFWorkItemInternal wiObj = (WFWorkItemInternal) ServiceFactory.getInstancePool().findWorkItemInstanceByID(workitemID);
		
		if (wiObj == null ) {
			wiObj = new WFWorkItemInternal();
			wiObj =(WFWorkItemInternal) ServiceFactory.getDataAccessService().findWorkItemByID(workitemID,1);
			if(wiObj==null){
				 throw new WFServiceException("Can't find the workItem ,workItemID= " + workitemID); 
			}else{
				 ServiceFactory.getDataAccessService().removeObject(wiObj, 1);
			}
			
		}else{
			
			// A pooled item is removed through the scheduler first.
			TaskContext context = TaskContextFactory.getTaskContext(handle);
			
		    try {
				ITaskScheduler.INSTANCE.removeWorkitem(context, workitemID);
			} catch (TaskSchedulerException e) {
				throw new WFServiceException(e,"");
			}
		    // After the scheduler call, any record still found with mode 1 is removed as well, so
		    // the item ends up gone from both the pool path and the data access store.
		    wiObj = (WFWorkItemInternal)ServiceFactory.getDataAccessService().findWorkItemByID(workitemID,1);
		    if(wiObj != null){
		    	ServiceFactory.getDataAccessService().removeObject(wiObj, 1);
		    }
		   
		}
	}
	

	/**
     * 暂停工作项(与此工作项关联的流程流转状态不变).
     * @param handle ：会话句柄
     * @param workitemID ：要暂停的工作项实例的ID
     */
	public void suspendWorkitem(WFSessionHandle handle, long workitemID) throws WFServiceException, WFReasonableException {
		
	    // Suspend, resume and terminate share one pattern: confirm that a WIIDMap exists for the
	    // ID through the key translate service, else throw WFEngineException, then delegate to the
	    // scheduler with a context built from the handle.
	    WIIDMap map = ServiceFactory.getKeyTranslateService().findWIIDMapByWorkItemID(workitemID);
		
		if(map == null){
			throw new WFEngineException("Can't find the workItem Mapping!"+workitemID);
		}
		TaskContext context = TaskContextFactory.getTaskContext(handle);
		try {
			ITaskScheduler.INSTANCE.suspendWorkItem(context, workitemID);
		} catch (TaskSchedulerException e) {
			throw new WFServiceException(e,"");
		}
	}
	
	/**
     * 恢复工作项.
     * @param handle ：会话句柄
     * @param workitemID ：要恢复的工作项实例的ID
     */
	public void resumeWorkItem(WFSessionHandle handle, long workitemID) throws WFServiceException, WFReasonableException {
		
		// Same mapping check as suspendWorkitem; the scheduler performs the actual resume.
		WIIDMap map = ServiceFactory.getKeyTranslateService().findWIIDMapByWorkItemID(workitemID);
		
		if(map == null){
			throw new WFEngineException("Can't find the workItem Mapping!"+workitemID);
		}
		TaskContext context = TaskContextFactory.getTaskContext(handle);
		try {
			ITaskScheduler.INSTANCE.resumeWorkItem(context, workitemID);
		} catch (TaskSchedulerException e) {
			throw new WFServiceException(e,"");
		}
	}

	/**
     * 终止工作项.
     * @param handle ：会话句柄
     * @param workitemID ：要终止的工作项实例的ID
     */
	public void terminateWorkItem(WFSessionHandle handle, long workitemID) throws WFServiceException, WFReasonableException {
		
		// Same mapping check as suspendWorkitem; the scheduler performs the actual termination.
		WIIDMap map = ServiceFactory.getKeyTranslateService().findWIIDMapByWorkItemID(workitemID);
		
		if(map == null){
			throw new WFEngineException("Can't find the workItem Mapping!"+workitemID);
		}
		
		TaskContext context = TaskContextFactory.getTaskContext(handle);
		try {
			ITaskScheduler.INSTANCE.terminateWorkItem(context, workitemID);
		} catch (TaskSchedulerException e) {
			throw new WFServiceException(e,"");
		}
	}

	public void changeWorkItemState(WFSessionHandle handle, long workItemID, int state)
	        throws WFServiceException, WFReasonableException {
		// Dispatches on the requested target state: 8 goes to suspendWorkitem, 13 to
		// terminateWorkItem, 12 to the permission-checked two-argument finishWorkItem, and 10
		// depends on the current state; any other target throws "error state".
		WFWorkItemInternal workitem = (WFWorkItemInternal) ServiceFactory.getInstancePool().findWorkItemInstanceByID(workItemID);
		try {
			if (state == 8) {
				this.suspendWorkitem(handle, workItemID);
			} else if (state == 13) {
				this.terminateWorkItem(handle, workItemID);
			} else if (state == 10) {
				// For target 10, a current state of 8 is resumed, and a current state of 4 is
				// claimed for the session user; for example, an item in state 4 asked to become 10
				// goes through getWorkItemToSelf, and any other current state throws.
				if (workitem.getCurrentState() == 8) {
					this.resumeWorkItem(handle, workItemID);
				} else if (workitem.getCurrentState() == 4) {
					this.getWorkItemToSelf(handle, workItemID);
				} else {
					throw new WFServiceException("cann't change to running state");
				}
			} else if (state == 12) {
				this.finishWorkItem(handle, workItemID);
			} else {
				throw new WFServiceException("error state");
			}
		} catch (WFException e) {
			if (e instanceof WFServiceException) {
				throw (WFServiceException) e;
			} else if (e instanceof WFReasonableException) {
				throw (WFReasonableException) e;
			} else {
				throw new WFEngineException(e,"");
			}
		}
	}

	@Override
	public WFWorkItemInternal[] queryWorkItemsByActInstID(WFSessionHandle handle, long actInstID, PageCond pc)
			throws WFServiceException {
		// Returns an empty array, not null, when the activity instance is not in the pool or the
		// data access service returns null.
		WFActivityInstInternal act = (WFActivityInstInternal)ServiceFactory.getInstancePool().findActivityInstanceByID(actInstID);
		if(act == null){
			return new WFWorkItemInternal[0];
		}
		// The query bean carries only the activity instance ID; its action mask is set to null
		// before it is used as criteria, and results are ordered by workItemID with order code 0,
		// paged by pc and fetched with mode 2.
		WFWorkItemInternal criteria = new WFWorkItemInternal();
		criteria.setActivityInstID(actInstID);
		criteria.setActionMask(null);
		OrderCond oc = new OrderCond("workItemID", 0);
		List<WFWorkItemInternal> result = ServiceFactory.getDataAccessService().findBeanList(criteria, pc, oc, 2);
		if(result == null){
			return new WFWorkItemInternal[0];
		}
		// Copies the result into a pre-sized array; toArray fills and returns that same array when
		// the sizes match.
		WFWorkItemInternal[] a = new WFWorkItemInternal[result.size()];
		a = result.toArray(a);
		return a; 
	}

	/**
     * 领取工作项.
     * @param handle ：会话句柄
     * @param personID : (将要接收工作项的人)
     * @param workItemID ：要领取的工作项实例的ID
     */
	public void getWorkItemToPerson(WFSessionHandle handle, String personID,
			long workItemID) throws WFServiceException, WFReasonableException {

		// Confirms that personID resolves to a leaf-type participant in the OM service before
		// anything else, so an unknown person fails with WFEngineException.
		WFParticipant wfp = ServiceFactory.getOMService().findParticipantByID(
				OMParticipantUtil.getLeafParticipantTypeCode(), personID);

		if (wfp == null) {
			throw new WFEngineException("can't find the participant ,personID= "
							+ personID);
		}
		// Grants agent permission on this item for personID before the claim, because getWorkItem
		// reads the permission result from the session.
		EngineService.getSecruityManager().setAgentPermission(handle,
				"allWorkItem",
				String.valueOf(workItemID), personID);
		WFWorkItemInternal workItem = (WFWorkItemInternal) ServiceFactory
				.getInstancePool().findWorkItemInstanceByID(workItemID);

		if (workItem == null) {
			throw new WFEngineException("can't find the workItem ,workItemID= " + workItemID);
		}

		// Only a waiting item (state 4) can be claimed; any other state throws
		// WFReasonableException with code 60018.
		if ( workItem.getCurrentState() != 4) {
			throw new WFReasonableException(60018, 
					"ERROR:此工作项workItemID="+workItemID+"并不处于“待分配”状态！");
		}
		
		// Claims on behalf of personID, not the session user; the participant actually recorded
		// depends on the permission result's possess type.
		this.getWorkItem(handle, workItem, personID);
	}

	/*
	 * 领取工作项
	 */
	public void getWorkItemToSelf(WFSessionHandle handle, long workItemID) throws WFServiceException, WFReasonableException {

		// Claim for the session user: first the permission check on "allWorkItem", then existence,
		// then state 4 (code 60018), then getWorkItem with the session's user ID.
		if(!EngineService.getSecruityManager().isHasAccessPermission(handle, "allWorkItem",
				String.valueOf(workItemID), null)){
             throw new WFServiceException("you have no permission to this option");
		}
		
		WFWorkItemInternal workItem = (WFWorkItemInternal) ServiceFactory.getInstancePool().findWorkItemInstanceByID(workItemID);

		if (workItem == null) {
			throw new WFEngineException("can't find the workItem ,workItemID= " + workItemID);
		}

		if (workItem.getCurrentState() != 4) {
			throw new WFReasonableException(60018, "ERROR:此工作项workItemID="+workItemID+"并不处于“待分配”状态！");
		}		
		String personID = handle.getPrivateInfo().getUserID();
		this.getWorkItem(handle, workItem, personID);
	}

	/*
	 * 领取自己的工作项，如果该工作项不处于待领取状态，则领取同一活动下另一个待领取的工作项
	 */
	public long getWorkitemToSelfAllowInstead (WFSessionHandle handle, long workItemID)
			throws WFServiceException, WFReasonableException {
		// Permission is checked against the requested ID even when a sibling item may end up being
		// claimed instead.
		if(!EngineService.getSecruityManager().isHasAccessPermission(handle, "allWorkItem",
				String.valueOf(workItemID), null)){
			throw new WFServiceException("you have no permission to this option");
		}
		
		WFWorkItemInternal workItem = (WFWorkItemInternal) ServiceFactory.getInstancePool().findWorkItemInstanceByID(workItemID);
		if (workItem == null) {
			throw new WFEngineException("can't find the workItem ,workItemID= " + workItemID);
		}
		String personID = handle.getPrivateInfo().getUserID();
		// When the requested item is not waiting, the method searches the same activity instance
		// for an item in state 4 using PageCond(1), claims the first result and returns its ID.
		// For example, if item 101 is already taken and sibling 102 is waiting, it claims 102 and
		// returns 102; with no waiting sibling it throws code 60021.
		if(workItem.getCurrentState()!=4){
			long actInstID = workItem.getActivityInstID();
			WFWorkItemInternal bean = new WFWorkItemInternal();
			bean.setActivityInstID(actInstID);
			bean.setCurrentState(4);
			List<WFWorkItemInternal> WIList = ServiceFactory.getDataAccessService().findBeanList(bean, new PageCond(1));
			if(WIList.size()>0){
				WFWorkItemInternal insteadOfWorkItem = WIList.get(0);
				this.getWorkItem(handle, insteadOfWorkItem, personID);
				return insteadOfWorkItem.getWorkItemID();
			}else{
				throw new WFReasonableException(60021, "该活动下的所有工作项已全部被领取！");
			}
		}else{
			// A waiting item is claimed directly, and its own ID is returned.
			this.getWorkItem(handle, workItem, personID);
			return workItemID;
		}
	}
	
	/*
	 * 此方法用于将领取的工作项根据读取的权限策略改变参与者赋值
	 */
	private void getWorkItem(WFSessionHandle handle,	WFWorkItemInternal workItem, String personID) throws WFServiceException {

		// Reads the PermissionCheckResult stored under "_PERMISSION_RESULT" and branches on its
		// possess type. Type 2 claims as the result's premier person and records that person as
		// participant; type 1 claims as personID without touching the participant fields; type 0
		// records personID as participant and claims as them. Any other value claims nothing and
		// returns normally.
		WFSecurityManager.PermissionCheckResult permissionrst = (WFSecurityManager.PermissionCheckResult) handle.getPrivateInfo().getUserAttributes()
				.get("_PERMISSION_RESULT");
		if (2 == permissionrst.getPosessType()) {
			// 以权限检查结果中的人员作为参与者领取
			WFParticipant participant = ServiceFactory.getOMService().findParticipantByID(
							WFParticipantUtil.getLeafParticipantType(),
							permissionrst.getPremierPersonID());
			// The participant name falls back to an empty string when the OM lookup finds no
			// participant for the premier person.
			workItem.setParticipant(permissionrst.getPremierPersonID());
			workItem.setPartiName(participant != null ? participant.getName() : "");

			try {
				this.getWorkIemInner(handle, workItem, permissionrst.getPremierPersonID());
			} catch (TaskSchedulerException e) {
				throw new WFServiceException(e, "");
			}
		} else if (1 == permissionrst
				.getPosessType()) {
			// 不修改工作项的参与者
			try {
				this.getWorkIemInner(handle, workItem, personID);
			} catch (TaskSchedulerException e) {
				throw new WFServiceException(e, "");
			}
		} else if (0 == permissionrst.getPosessType()) {
			
			// Type 0 looks up personID as a leaf participant and sets both the ID and the display
			// name; the name is empty when the lookup returns null.
			WFParticipant participant = ServiceFactory.getOMService()
					.findParticipantByID(WFParticipantUtil.getLeafParticipantType(),personID);
			workItem.setParticipant(personID);
			workItem.setPartiName(participant != null ? participant.getName(): "");
			try {
				this.getWorkIemInner(handle, workItem, personID);
			} catch (TaskSchedulerException e) {
				throw new WFServiceException(e, "");
			}
		}
	}

	/**
	 * Builds a new TaskContext and puts the claiming person under the "personID" user attribute
	 * before the scheduler's getWorkItem call, which receives only the context and the item ID.
	 */
	private void getWorkIemInner(WFSessionHandle handle,WFWorkItemInternal workItem, String personID) 
		throws DataAccessException, WFOMException, TaskSchedulerException {
		TaskContext context = TaskContextFactory.getTaskContext(handle);
		context.getPrivateInfo().getUserAttributes().put("personID", personID);
		ITaskScheduler.INSTANCE.getWorkItem(context, workItem.getWorkItemID());
	}

	/**
     * 撤回工作项 。
     * @param handle ：会话句柄
     * @param workItemID ：要撤回工作项的ID
     */
	public void withDrawWorkItem(WFSessionHandle handle, long workItemID)
			throws WFServiceException, WFReasonableException {

		// Withdraws a claimed item back to waiting; a missing item throws code 60017 and a state
		// other than running (10) throws code 60012.
		WFWorkItemInternal workItem = (WFWorkItemInternal) ServiceFactory
				.getInstancePool().findWorkItemInstanceByID(workItemID);

		if (workItem == null) {
			throw new WFReasonableException(60017,
					"Can not find the workitem:id=" + workItemID);
		}
		
		if (workItem.getCurrentState() != 10){
			throw new WFReasonableException(60012,
					"WorkItem 必须处于运行状态");
		}
		
		
		// Wraps the item in a WorkItemStructure to query its participant records; with no "EXE"
		// record the method throws code 60019.
		WorkItemStructure wia = new WorkItemStructure(workItem);

		List<WFWIParticipant> list = wia.findWIParticipantByPartinType("EXE");
		
		if (list == null || list.size() == 0) {
			throw new WFReasonableException(60019,
					"找不到对应的参与者: WorkItemID =" + workItemID);
		}
		
		// The first "EXE" record is the one withdrawn, and its participant index selects the group
		// of records that become claimable again.
		WFWIParticipant canceller = list.get(0);
		
		List<WFWIParticipant> partiList = wia.findWIParticipantByIndex(canceller.getParticipantIndex());

		// Within that group, "GET" records are kept and "OGET" records are switched to "GET" in
		// place and kept; all others, including the EXE itself, are left out. For example, the
		// group {EXE a, GET b, OGET c} yields [b, c], and c's in-type becomes "GET".
		List list1 = new ArrayList();
		for (WFWIParticipant wip : partiList) {
			if (wip.getPartiInType().equals("GET")) {
				list1.add(WFParticipantUtil.adapt(wip));
			}
			if (wip.getPartiInType().equals("OGET")) {
				wip.setPartiInType("GET");
				list1.add(WFParticipantUtil.adapt(wip));
			}
		}

		// Removes the withdrawn executor record from the work-item context by its record ID.
		workItem.getWorkItemContext().removeWIParticipant(canceller.getWIParticID());
		
		// Only when bizState is 0 is the item's participant ID and name rebuilt from the collected
		// group; otherwise those fields are left as they are.
		if(0 == workItem.getBizState()){
			Map<String, String> col = WFParticipantUtil
					.getAvailParticipantIDAndName(list1, true);
			workItem.setPartiName(col.get("name"));
			workItem.setParticipant(col.get("id"));
		}
		// Moves the item to waiting (state 4), allows claiming, disables send-back, then fires the
		// "after-cancel-wi" trigger; a trigger failure is rethrown with the item ID in the
		// message.
		workItem.setCurrentState(4);
		workItem.setAllowGet(true); // 待分配状态
		workItem.setIsAllowSendBack(false);
		try {
			TaskSchedulerHelper.trigger("after-cancel-wi", workItem);
		} catch (TaskSchedulerException e) {
			throw new WFServiceException(e,"withdraw workItem trigger error . workitem id : "+workItem.getWorkItemID());
		} 
	}

	/*
	 *转办工作项到人员 (重新指派) 
	 */
	public void reassignWorkItem(WFSessionHandle handle, String toPersonID, long workItemID) throws WFServiceException {

		// The name written to the EXE record comes from a "person"-type lookup and falls back to
		// the ID itself, while the item's own name field uses a leaf-type lookup and falls back to
		// an empty string.
		WFParticipant person = ServiceFactory.getOMService().findParticipantByID("person", toPersonID);
		String toPersonName = person==null? toPersonID : person.getName();
		
		// 如果工作项ID和参与人
		if (workItemID != 0L && toPersonID != null) {
			// Nothing changes when workItemID is 0 or toPersonID is null. Otherwise bizState is
			// reset to 0 and the action mask becomes "N" + urlType + "NYYNYNN", so a urlType of
			// "W" gives "NWNYYNYNN".
			WFWorkItemInternal workItem = (WFWorkItemInternal) ServiceFactory.getInstancePool().findWorkItemInstanceByID(workItemID);
			workItem.setBizState(0);
			workItem.setActionMask("N"+workItem.getUrlType()+"NYYNYNN");
			WFParticipant participant = ServiceFactory.getOMService().findParticipantByID(
							WFParticipantUtil.getLeafParticipantType(),
							toPersonID);
			// For a running item, the item's participant fields and the first "EXE" record from
			// the persistence manager take the new person; the loop stops after that first record.
			if (workItem.getCurrentState() == 10) {
				//如果是已领取处于运行态 
				workItem.setParticipant(toPersonID);
				workItem.setPartiName(participant != null ? participant.getName() : "");
				//处理多参与者
				List<WFWIParticipant> wiparticipant = ITaskPersistenceManager.INSTANCE.getWIParticipantsByWorkItemID(workItem.getWorkItemID());
				for (WFWIParticipant oneWIPariticipant: wiparticipant){//更新Exe的参与者
					if (10 == workItem.getCurrentState()	&& "EXE".equals(oneWIPariticipant.getPartiInType())) {
						 oneWIPariticipant.setParticipantID(toPersonID);
						 oneWIPariticipant.setParticipantName(toPersonName);
						break;
					}
				}				
			} else if (workItem.getCurrentState() == 4) {
				//如果是待领取
				workItem.setCurrentState(10);
				workItem.setParticipant(toPersonID);
				workItem.setPartiName(participant != null ? participant.getName() : "");
				WFWIParticipant awiparti = new WFWIParticipant();
				awiparti.setWIParticID(ServiceFactory.getUniqueService().getNextWIParticiID());
				awiparti.setParticipantID(toPersonID);
				awiparti.setParticipantName(toPersonName);
				awiparti.setParticipantType("person");
				awiparti.setPartiInType("EXE");
				awiparti.setWorkItemID(workItemID); 
				workItem.getWorkItemContext().addWIParticipant(awiparti);				 
			} else {
				//抛出错误异常
				throw new WFServiceException("当前的工作项状态为:"+WorkItemState.convert(workItem.getCurrentState())+",不允许改派!");
			}		
		}
	}
    
	public void reassignWorkItem52(WFSessionHandle handle,
			List<WFParticipant> participantList, long workItemID)
			throws WFServiceException {
		
		// Reassigns to a list of participants; the item must be pooled and RUNNING or
		// WAITING_RECEIVE, else WFServiceException.
		WFWorkItemInternal wi = (WFWorkItemInternal) ServiceFactory.
				getInstancePool().findWorkItemInstanceByID(workItemID);
    
		if (wi == null) {
			throw new WFServiceException("cann't find workItem["+workItemID+"]"); 
		}
		if (wi.getCurrentState() != WorkItemState.RUNNING && wi.getCurrentState() != WorkItemState.WAITING_RECEIVE) {
			throw new WFServiceException("the WorkItem's CurrentState is not RUNNING or WAITING_RECEIVE");
		}
        // bizState is reset to 0, and the current records are read from the context before the
        // branch that edits them.
        wi.setBizState(0);
		//历史参与者列表
		List oldParitiList = wi.getWorkItemContext().findAllWIParticipant();

		//分两种情况	
		if ( participantList.size() == 1 && participantList.get(0) 
				.getTypeCode().equals("person")) {
			//按指定人转办 
			wi.setActionMask("N"+wi.getUrlType()+"NYYNYNN");
			// A single participant of type code "person" gets the same mask form as
			// reassignWorkItem. A running item has only its first "EXE" record's ID and name
			// replaced, while a waiting item moves to 10 with the person as participant and gets a
			// new "EXE" record.
			if (wi.getCurrentState() == 10) {
				for (int i = 0 ; i < oldParitiList.size() ; i ++) {
					//根据参与者类型找参与者
					WFWIParticipant oneWIPariticipant = 
						(WFWIParticipant)oldParitiList.get(i) ;
					//替换	
					if ("EXE".equals(oneWIPariticipant.getPartiInType())) {
						 oneWIPariticipant.setParticipantID(
						  	participantList.get(0).getId());
						 oneWIPariticipant.setParticipantName(
							  participantList.get(0).getName());
						 break ;
					}
				}
				
			} else { 
				String personName = participantList.get(0).getName();
				wi.setPartiName(personName); 
				wi.setParticipant(participantList.get(0).getId());
				wi.setCurrentState(10);
				WFWIParticipant awiparti = new WFWIParticipant();
				awiparti.setWIParticID(ServiceFactory.getUniqueService().getNextWIParticiID());
				awiparti.setParticipantID(participantList.get(0).getId()); //id
				awiparti.setParticipantName(participantList.get(0).getName()); //name
				awiparti.setParticipantType("person");
				awiparti.setPartiInType("EXE");
				awiparti.setWorkItemID(workItemID);
				wi.getWorkItemContext().addWIParticipant(awiparti);
			}
		} else { //按不定人员转办
			//修改状态
			wi.setCurrentState(4);
			// Any other list, including a single non-person participant, moves the item to state 4
			// with mask "NNYYYNYNN", drops every "EXE" and "GET" record, then adds one "GET"
			// record per input participant using its own type code.
			wi.setActionMask("NNYYYNYNN");
			for (int i = 0 ; i < oldParitiList.size() ; i ++) { 
				//根据参与者类型找参与者
				WFWIParticipant oneWIPariticipant = 
					(WFWIParticipant)oldParitiList.get(i) ;
				//删除	
				if ("EXE".equals(oneWIPariticipant.getPartiInType())
				    || "GET".equals(oneWIPariticipant.getPartiInType())   ) {
						// Decrementing i after the removal re-checks the element shifted into slot
						// i; for example, with [EXE, GET, other], removing index 0 sets i to -1,
						// so the next pass checks the GET record at index 0.
						oldParitiList.remove(oneWIPariticipant);
						i--;
				}
	
		    }
		   
			Iterator<WFParticipant> itPart = participantList.iterator();
			while(itPart.hasNext()) {
				WFParticipant inputParticipant = itPart.next();
				WFWIParticipant awiparti = new WFWIParticipant();
				awiparti.setWIParticID(ServiceFactory.getUniqueService().getNextWIParticiID());
				awiparti.setParticipantID(inputParticipant.getId());
				awiparti.setParticipantName(inputParticipant.getName());
				awiparti.setParticipantType(inputParticipant.getTypeCode());
				awiparti.setPartiInType("GET");
				awiparti.setWorkItemID(workItemID);
				wi.getWorkItemContext().addWIParticipant(awiparti);
			}
		}
		
		String participantStr = null;
		
		// The display fields are recomputed from the persistence manager's records rather than
		// from the lists edited above.
		List<WFWIParticipant> newWIParticipantList =
			ITaskPersistenceManager.INSTANCE.getWIParticipantsByWorkItemID(workItemID);
		List<WFWIParticipant> wipList = new ArrayList<WFWIParticipant>();
		Iterator<WFWIParticipant> iter = newWIParticipantList.iterator();
		while (iter.hasNext()) {
			WFWIParticipant element = iter.next();
			// A running item takes the name of its first "EXE" record; a waiting item collects all
			// its "GET" records.
			if (wi.getCurrentState() == 10) {
				if (element.getPartiInType().equals("EXE")) {
					participantStr = element.getParticipantName();
					break;
				}
			} else if (wi.getCurrentState() == 4) {
				if (element.getPartiInType().equals("GET")) {
					wipList.add(element);
				}
			}
		}
		
		// The participant ID string is always built from the collected "GET" records, and the name
		// comes from them only when no "EXE" name was found.
		String idStr = 
			WFParticipantUtil.getAvailParticipantIDList(wipList);
		
		if (participantStr == null) {
			participantStr = WFParticipantUtil.getAvailParticipantName(wipList);	
		}
		wi.setPartiName(participantStr);
		wi.setParticipant(idStr);
	}
    
	/*
	 * 查询工作项详细信息
	 * (non-Javadoc)
	 * @see com.peldelia.workflow.api.engine.WorkItemManager#queryWorkItemDetail(com.peldelia.workflow.api.engine.WFSessionHandle, long)
	 */
	public WFWorkItemInternal queryWorkItemDetail(WFSessionHandle handle,
			long workitemID) throws WFServiceException{
		// Reads the item through the data access service with mode 2, refreshes its timeout count
		// through EngineUtil.setTimeOutNumberDynamic before returning it, and throws
		// WFEngineException when the ID matches nothing.
		WFWorkItemInternal wii =(WFWorkItemInternal)ServiceFactory.getDataAccessService().findWorkItemByID(workitemID,2);
		if (wii != null){
			EngineUtil.setTimeOutNumberDynamic(wii);
    		return wii;
    	}
    	else {
			throw new WFEngineException("无此工作项ID对应的的工作项。工作项ID输入有误. workitemID ="+workitemID);
		}
	}

	/**
	 * 查询工作项的延期次数
	 */
	public int queryWorkItemDelay(WFSessionHandle handle, long workitemID)
			throws WFServiceException {
		int intDelayNum = 0;
		
		DataAccessService das = ServiceFactory.getDataAccessService();
    	// Same load and timeout refresh as queryWorkItemDetail; the returned count is the item's
    	// timeout number after that refresh.
    	WFWorkItemInternal wfWorkItem = (WFWorkItemInternal)das.findWorkItemByID(workitemID,2);

    	
    	if (wfWorkItem != null){
	    		EngineUtil.setTimeOutNumberDynamic(wfWorkItem);
    		    intDelayNum = wfWorkItem.getTimeOutNum();
    			return intDelayNum;
    	}else {
			throw new WFEngineException("无此工作项ID对应的的工作项。工作项ID输入有误. workitemID ="+workitemID);
		}
	}

	/**
	 * 查询工作项的后台业务URL
	 */
	@Override
	public String queryTaskURL(WFSessionHandle handle, long workItemID)
			throws WFServiceException {
		String taskUrl = null;
		// Returns the pooled item's action URL, which is null when none is set.
		WFWorkItemInternal wfWorkItem = (WFWorkItemInternal)ServiceFactory.getInstancePool().findWorkItemInstanceByID(workItemID);
		
		taskUrl = wfWorkItem.getActionURL();
		
		if (taskUrl != null) {
			return taskUrl;
		}
		return null;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.peldelia.workflow.api.engine.WorkItemManager#queryWorkItemParticipants
	 * (com.peldelia.workflow.api.engine.WFSessionHandle, long, boolean)
	 */
	public List<WFParticipant> queryWorkItemParticipants(WFSessionHandle handle,
			long workItemID, boolean isDeep) throws WFServiceException {		
		
		// Reads participant records from the persistence manager and adapts each one to a
		// WFParticipant in the same order; isDeep does not affect the result.
		List<WFWIParticipant> wipList = 
			ITaskPersistenceManager.INSTANCE.getWIParticipantsByWorkItemID(workItemID);
		List<WFParticipant> ret = new ArrayList<WFParticipant>();
		for (WFWIParticipant wip: wipList){
			ret.add(WFParticipantUtil.adapt(wip));
		}
		return ret;
	}
	
	@Override
	public void resetWorkItemParticipants(WFSessionHandle handle, long workitemid, WFParticipant... participants)
			throws WFServiceException {
		// Delegates directly to the scheduler with a context built from the handle.
		ITaskScheduler.INSTANCE.resetWorkItemParticipant(TaskContextFactory.getTaskContext(handle), workitemid, participants);
	}
	
	   public void finishWorkItem4Person(WFSessionHandle handle, long workitemID) throws WFServiceException, WFReasonableException {
		   // Two-argument form: finishes without a split transaction.
		   this.finishWorkItem4Person(handle, workitemID, false);
	   }
	   
	   public void addWorkItem(WFSessionHandle handle, long actInstID, WFParticipant [] participant) throws WFServiceException {
	    	// Creates a new work item under an existing activity instance, with at least one
	    	// participant required; the activity instance must be pooled because it is
	    	// dereferenced below.
	    	WFActivityInstInternal wfActInst = (WFActivityInstInternal)ServiceFactory.getInstancePool().findActivityInstanceByID(actInstID);
	    	if (participant.length < 1 ){
	    		throw new WFServiceException("participant error");
	    	}
	    	TaskContext context = TaskContextFactory.getTaskContext(handle);
	    	List<WFParticipant> participantList = new ArrayList<WFParticipant>();
	    	// Arrays.asList yields a fixed-size list view over the caller's array, which is what
	    	// the scheduler receives.
	    	participantList =  Arrays.asList( participant);
		    
	    	// The activity definition is resolved through the cached process definition of the
	    	// owning process instance, keyed by the activity definition ID.
	    	Activity actDef=ServiceFactory.getDefCatcheService().getProcessDefine(wfActInst.getActivityInstContext().getOwnerProcessInstance().getProcessDefID()).findActivity(wfActInst.getActivityDefID());
	    	String cUrlType ;
	    	String actionURL ;
	    	// URL type codes come from the manual info: "pageflow" becomes F, "webpage" becomes W
	    	// and any other specified type becomes O; with no specified URL, the type is N and the
	    	// URL empty.
	    	if (actDef.getManualInfo().isSpecifyURL()){
	    		actionURL = actDef.getManualInfo().getUrlID();
	    		actDef.getManualInfo().getUrlType();
	    		String defUrlType = actDef.getManualInfo().getUrlType();
	    		if ( defUrlType.equals("pageflow") ) cUrlType = "F";
	    		else if ( defUrlType.equals("webpage") )  cUrlType = "W";
	    		else cUrlType = "O";
	    	}else {
	    		actionURL = "";
	    		cUrlType ="N" ;
	    	}
	    	
			WFProcessInstInternal procInst = wfActInst.getActivityInstContext().getOwnerProcessInstance();
				
			WFProcessDefineInternal procDef = ServiceFactory.getDefCatcheService().
					getProcessDefineObject(procInst.getProcessDefID());
			
			// 构造TaskOption, 设置属性.
			TaskOption option = new TaskOption();
			// Process and activity metadata are passed to the scheduler as TaskOption entries,
			// including the root process instance resolved through parent links.
			option.put("processDefName", procDef.getProcessDefName());
			option.put("processDefID", procDef.getProcessDefID());
			option.put("processChName", procDef.getProcessChName());
			option.put("processInstName", procInst.getProcessInstName());
			option.put("processInstID", wfActInst.getProcessInstID());
			option.put("ActivityDefID", wfActInst.getActivityDefID());
			option.put("priority", wfActInst.getPriority());
			option.put("ActivityInstName", wfActInst.getActivityInstName());
			option.put("rootProcessInstID", getRootProcessInstID(procInst));
			// allowAgent is "1" unless the activity definition's value is exactly "false", in
			// which case it is "0".
			String allowAgent = "1";
			if("false".equals(actDef.getAllowAgent())){
				allowAgent = "0";
			}
			option.put("allowAgent", allowAgent);
			// The time limit goes to createWorkItem as an argument, while the remind time and the
			// time-limit flag travel in the options.
			long timeLimit = actDef.getTimeLimitInfo().getTimeLimitValue();
			long remindTime = actDef.getTimeLimitInfo().getRemindInfo().getRemindTime();
			option.put("isTimeLimitSet", actDef.getTimeLimitInfo().isTimeLimitSet());
			option.put("remindTime", remindTime);
			try {
				ITaskScheduler.INSTANCE.createWorkItem(context, wfActInst.getActivityInstID(),
						wfActInst.getActivityInstName(), cUrlType, actionURL, participantList, timeLimit, 
						wfActInst.getActivityInstDesc(), option);
			} catch (TaskSchedulerException e) {
				throw new WFServiceException(e,"");
			}
		}

		/**
		 * Walks parent links until a process has parentProcID ≤ 0 and returns that process's ID; a
		 * null instance gives 0. For example, 30 with parent 20, and 20 with parent 0, gives 20; a
		 * parent that is missing from the pool ends the walk with 0.
		 */
		private static long getRootProcessInstID(WFProcessInstInternal procInst) {
			if(procInst == null)
				return 0;
			if(procInst.getParentProcID() <= 0)
				return procInst.getProcessInstID();
			else {
				WFProcessInstInternal theProcInst = 
					(WFProcessInstInternal) ServiceFactory.getInstancePool().
						findProcessInstanceByID(procInst.getParentProcID());
				return getRootProcessInstID(theProcInst);
			}
		}
		
		/**
		 * 为工作项添加一个可领取的参与者，工作项转为待领取状态
		 */
		public void addWorkItemParticipant(WFSessionHandle handle,
				long workItemID, WFParticipant participant)
				throws WFEventException {
			// Adds a claimable participant; the item must be pooled and have bizState 0, else
			// WFEventException.
			WFWorkItemInternal wi = (WFWorkItemInternal) ServiceFactory
					.getInstancePool().findWorkItemInstanceByID(workItemID);
			if (wi.getBizState() != 0) {
				throw new WFEventException("workitem's bizstate error!");
			}

			// The new record gets index 0 and in-type "GET", and the item moves to waiting (state
			// 4).
			WFWIParticipant wip = WFParticipantUtil.adaptWithKey(participant);
			wip.setParticipantIndex(0);
			wip.setPartiInType("GET");
			wi.setCurrentState(4);

			List<WFWIParticipant> list = wi.getWorkItemContext().findAllWIParticipant();

			// Every existing record is switched to "GET" before the new record is added, so all
			// participants, old and new, become claimers.
			for (WFWIParticipant temp : list) {
				temp.setPartiInType("GET");
			}
			wi.getWorkItemContext().addWIParticipant(wip);
		}
		
		/*
		 *（非 Javadoc） 
		 * 完成工作项.(特别主意!! 此方法与 finishWorkitem 不同,　此方法完成工作项中的不参与权限的检测.)  
		 */
		@Override
		public void finishWorkItem4Person(WFSessionHandle handle,
				long workItemID, boolean transactionSpan)
				throws DataAccessException, WFOMException, WFServiceException,
				WFReasonableException {
			//设置权限					资源类型					资源ID				当前处于授权的人ID
			EngineService.getSecruityManager().
			    setAgentPermission(handle , 
								   "allWorkItem",
								   String.valueOf(workItemID),
								   "");
			// Grants agent permission on "allWorkItem" for the item with an empty person ID
			// instead of calling isHasAccessPermission, then uses the shared finish path, which
			// claims first if the item is waiting.
			this.finishWorkItemInner(handle, workItemID, transactionSpan);
		}

		public List<String> getNextActionList(WFSessionHandle handle,
				long workItemID) {
			// Reads the pooled item's action mask and checks positions 0 to 7 with getCharAtPos;
			// each 'Y' adds one action name, in the order CANCELGET, GET, SUBMIT, DELEGATE,
			// WITHDRAW, HELP, REJECT, REDO. For example, 'Y' at positions 2 and 3 only gives
			// [SUBMIT, DELEGATE].
			String extend2 =(String)ServiceFactory.getInstancePool().
			         findWorkItemInstanceByID(workItemID).getActionMask();
			List<String> retList = new ArrayList<String>();
			
			if('Y'==WFWorkItemInternal.getCharAtPos(extend2, 0 ))

				retList.add( "CANCELGET");
			if('Y'==WFWorkItemInternal.getCharAtPos(extend2, 1 ))

				retList.add( "GET");
			if('Y'==WFWorkItemInternal.getCharAtPos(extend2, 2 ))

				retList.add("SUBMIT");
			if('Y'==WFWorkItemInternal.getCharAtPos(extend2, 3 ))

				retList.add( "DELEGATE");
			if('Y'==WFWorkItemInternal.getCharAtPos(extend2, 4 ))
	
				retList.add( "WITHDRAW");
			if('Y'==WFWorkItemInternal.getCharAtPos(extend2, 5 ))
	
				retList.add( "HELP");
			if('Y'==WFWorkItemInternal.getCharAtPos(extend2, 6 ))
	
				retList.add( "REJECT");
			if('Y'==WFWorkItemInternal.getCharAtPos(extend2, 7 ))
	
				retList.add( "REDO");
			return retList;
		}

		public void reassignWorkItemEx(WFSessionHandle handle, long workItemID,
				WFParticipant[] participantArr) throws WFServiceException {

			// Reassigns to an array of participants; a null array, an item missing from the pool,
			// or a state other than 10 or 4 throws WFServiceException.
			if (participantArr == null ){ 
				throw new WFServiceException("participantList is null"); 
			}
			WFWorkItemInternal wi = (WFWorkItemInternal) ServiceFactory.
			getInstancePool().findWorkItemInstanceByID(workItemID);
			if (wi == null) {
				throw new WFServiceException("cann't find workItem["+workItemID+"]"); 
			}
			boolean isRunning = false;
			boolean isWaitingReceive = false;
			if (wi.getCurrentState() == 10) {				
				isRunning = true;
			} else if (wi.getCurrentState() == 4) {
				isWaitingReceive = true;
			}
			if (isRunning || isWaitingReceive) {
				//继续运行
			}else {
				throw new WFServiceException
				   ("the WorkItem's CurrentState is not RUNNING or WAITING_RECEIVE");
			}
			
			boolean isSingle = false ;//是否只选择了一个参与者
			// The leaf type is the first participant type that the OM service reports as leaf; the
			// call counts as single only when the array has exactly one participant of that type
			// code.
			List<ParticipantType> ptypes = ServiceFactory.getOMService().getParticipantTypes();
			String leafType = "";
			for(ParticipantType t:ptypes){
				if (t.isLeafParticipant()) {
					leafType = t.getCode();
					break;
				}
			}
			//当作单一工作项处理
			if ( participantArr.length == 1 && 
					leafType.equals(participantArr[0].getTypeCode()) ){ //只选择一人
				isSingle = true;
			}
			
			char[] prefixs = new char[participantArr.length];
			//得到参数参与者的前缀
			for (int i = 0 ; i < participantArr.length ; i ++ ){
				//根据参与者类型来区分参与者
				for(ParticipantType t:ptypes){
					if(participantArr[i].getTypeCode().equals(t.getCode())){
						prefixs[i]= t.getPrefix();
					}
				}
			}
			
			//初个代办状态
			boolean isDelegate = true; //是否本次转办是一个委托人转办
			// Any bizState other than 0 counts as a delegated item, which decides how many
			// existing records are replaced.
			if (wi.getBizState() == 0 ) { 
				isDelegate = false;
			}
			List wipts = wi.getWorkItemContext().findAllWIParticipant();		
			if (isSingle) { //如果只有一个参与者
				String dtype = "";
				int pindex = 0; 
				String globalid = "";
				// Delegated: scans the records, raising pindex to the highest index seen among
				// non-EXE records; the first "EXE" record supplies the delegate type, index and
				// global ID, is removed, and ends the scan.
				if (isDelegate) {//是代办状态
				    boolean hasexe = false;//原来是否有执行者
					Iterator it = wipts.iterator(); 
					while (it.hasNext()) {			
						WFWIParticipant wipt = (WFWIParticipant)it.next();
						if (!"EXE".equals(wipt.getPartiInType())) {			
							if (wipt.getParticipantIndex() > pindex){
								pindex = wipt.getParticipantIndex();
							}
							continue;
						}
						//如果原来有执行者
						hasexe = true;
						dtype = wipt.getDelegateType();
						pindex = wipt.getParticipantIndex() ;
						globalid = wipt.getGlobalID(); //得到老员工的全局ID(委托级别相同)
						wi.getWorkItemContext().removeWIParticipant(wipt) ;
						break ; //second condition that can break the loop
					}
					
					// With no "EXE" record found, the "GET" records at pindex are removed instead.
					// For example, GET records at indexes 0 and 1 give pindex 1, so only the
					// index-1 records are removed.
					if ( ! hasexe) {
						Iterator it1 = wipts.iterator(); 
						while (it1.hasNext()) {			
							WFWIParticipant wipt = (WFWIParticipant)it1.next();
							if ( "GET".equals(wipt.getPartiInType()) 
														&& wipt.getParticipantIndex()==pindex ){ 
								wi.getWorkItemContext().removeWIParticipant(wipt) ;
							}
						}	
						
					}
					
				} else {//工作项初建状态
					// A non-delegated item has all of its records removed before the new
					// participant is added.
					Iterator it = wipts.iterator(); 
					while (it.hasNext()) {
						WFWIParticipant wipt = (WFWIParticipant)it.next();
						//清空原来的全部参与者
						wi.getWorkItemContext().removeWIParticipant(wipt) ;
					}
				}
		
				//创建新的参与者（单独）
				WFWIParticipant nwipt =  new WFWIParticipant();
				// The replacement record is a single "EXE" at pindex, inheriting the removed
				// executor's delegate type; its global ID is the prefix, then "{", the ID and "}",
				// so prefix X and ID 7 give "X{7}".
				nwipt.setWIParticID(ServiceFactory.getUniqueService().getNextWIParticiID());
				nwipt.setWorkItemID(workItemID);
				nwipt.setParticipantType(participantArr[0].getTypeCode());
				nwipt.setParticipantID(participantArr[0].getId());
				nwipt.setParticipantName(participantArr[0].getName());
				nwipt.setPartiInType("EXE");
				nwipt.setDelegateType(dtype);
				nwipt.setParticipantIndex(pindex);
				nwipt.setGlobalID(prefixs[0]+"{"+participantArr[0].getId()+"}");
				wi.getWorkItemContext().addWIParticipant(nwipt) ;
				//待领取的工作项转为运行状态
                if (isWaitingReceive  ) {  
					// A waiting item becomes running because it now has one executor.
					wi.setCurrentState(10);
				}
				// Non-delegated items take the new person as participant with mask "NNYYNYNN";
				// items with bizState 4 also get the new participant fields but keep their mask.
				if(!isDelegate){
					wi.setPartiName(participantArr[0].getName());
					wi.setParticipant(participantArr[0].getId());
					//委托为空的状态下，修改权限
					wi.setActionMask("NNYYNYNN");
				}
				if(wi.getBizState() == 4){// 新增委托的改派
					wi.setPartiName(participantArr[0].getName());
					wi.setParticipant(participantArr[0].getId());
				}
			}else {  //如果有多个参与者
				// Several participants, or one that is not of the leaf type: the same removal
				// rules as the single case apply, and then each participant gets a "GET" record at
				// pindex with the inherited delegate type.
				String dtype = null;
				int pindex = 0; 
				String globalid = null;
				// 得到前面一个参与者 修改原有的参与者 
				if (isDelegate  ) {  //是委托状态
					boolean hasexe = false;//原来是否有执行者
					Iterator it = wipts.iterator(); 
					while (it.hasNext()) {			
						WFWIParticipant wipt = (WFWIParticipant)it.next();
						if (!"EXE".equals(wipt.getPartiInType())) {			
							if (wipt.getParticipantIndex() > pindex){ 
								pindex = wipt.getParticipantIndex();
							}
							continue;
						}
						//得到一个执行者
						hasexe = true;
						dtype = wipt.getDelegateType();
						pindex = wipt.getParticipantIndex() ;
						globalid = wipt.getGlobalID(); //得到老员工的全局ID(委托级别相同)
						wi.getWorkItemContext().removeWIParticipant(wipt) ;
						break ; //second condition that can break the loop
					}
					
					//如果原来没有执行者，即多次授权
					if ( ! hasexe) {
						Iterator it1 = wipts.iterator(); 
						while (it1.hasNext()) {			
							WFWIParticipant wipt = (WFWIParticipant)it1.next();
							//根据参与者类型找参与者
							//删除	
							if ( "GET".equals(wipt.getPartiInType()) 
														&& wipt.getParticipantIndex()==pindex ){ 
								wi.getWorkItemContext().removeWIParticipant(wipt) ;
							}
						}	
					}
					
				} else {//工作项初建状态 
					Iterator it = wipts.iterator(); 
					while (it.hasNext()) {
						WFWIParticipant wipt = (WFWIParticipant)it.next();
						//清空原来的全部参与者
						wi.getWorkItemContext().removeWIParticipant(wipt) ;
					}	
				}
				
				List<String> idList = new ArrayList<String>(); 
				//创建多参与者 
				for ( int i = 0 ; i < participantArr.length ; i ++ ){

					//创建新的参与者（单独）
					WFWIParticipant nwipt =  new WFWIParticipant();
					nwipt.setWIParticID(ServiceFactory.getUniqueService().getNextWIParticiID());
					nwipt.setWorkItemID(workItemID);
					nwipt.setParticipantType(participantArr[i].getTypeCode());
					String pid = participantArr[i].getId();
					nwipt.setParticipantID(pid);
					idList.add(pid);
					nwipt.setParticipantName(participantArr[i].getName());
					nwipt.setPartiInType("GET");
					nwipt.setDelegateType(dtype);
					nwipt.setParticipantIndex(pindex);
					nwipt.setGlobalID(prefixs[i]+"{"+participantArr[i].getId()+"}");
					wi.getWorkItemContext().addWIParticipant(nwipt) ;
				} 

				//运行中的工作项转为待领取状态
                if ( isRunning) { 

					// A running item goes back to waiting, since no single executor remains.
					wi.setCurrentState(4);
				}
				
				// Non-delegated items get participant ID and name from
				// getAvailParticipantIDAndName with false, plus mask "NYYYNYNN"; delegated items
				// with bizState 4 get the same fields without a mask change.
				if(!isDelegate){
					
					//根据参与者的选择来设置partiID和行为
					List<WFParticipant> list = 
						Arrays.asList(participantArr); 
					//得到组装结构的参与者.
					Map<String, String> map = WFParticipantUtil.
						getAvailParticipantIDAndName(list,false);   
					wi.setPartiName(map	.get("name")); 
					wi.setParticipant(map.get("id"));
					//委托为空的状态下，修改权限
					wi.setActionMask("NYYYNYNN");
				} else{
					if( wi.getBizState() == 4){
						
						//根据参与者的选择来设置partiID和行为
						List<WFParticipant> list = Arrays.asList(participantArr); 
						//得到组装结构的参与者.
						Map<String, String> map = WFParticipantUtil.
							getAvailParticipantIDAndName(list,false); 
						wi.setPartiName(map.get("name"));
						wi.setParticipant(map.get("id"));
					
					}
				}

			}

		}
		
		public int removeWorkItemParticipant(WFSessionHandle handle,
				long workItemID, WFParticipant participant)
				throws WFServiceException {
			
			// Removes every record whose adapted WFParticipant equals the given one; it throws
			// when the item is missing, the participant is null, or the item has no records.
			WFWorkItemInternal wi = (WFWorkItemInternal)ServiceFactory.getInstancePool().findWorkItemInstanceByID(workItemID);
			if(wi==null){
				throw new WFServiceException("Cann not find the workitem for workItemID: "+workItemID);
			}
			if(participant ==null){
				throw new WFServiceException("The participant is null.");
			}
			List<WFWIParticipant> wiWfps = wi.workItemContext.findAllWIParticipant();
			if(wiWfps == null || wiWfps.size() <=0){
				throw new WFServiceException("The workitem has no participants.");
				
			}
			for(WFWIParticipant wiwfp : wiWfps){
				if(WFParticipantUtil.adapt(wiwfp).equals(participant)){
					wi.getWorkItemContext().removeWIParticipant(wiwfp) ;
				}
			}
			// Returns 1 whether the loop removed one record, several or none.
			return 1;
		}

		
		@Override
		public int clearWorkItemParticipant(WFSessionHandle handle, long workItemID) {
			WFWorkItemInternal wi;
			WFWIParticipant element;
			// Removes each record in the item's context one by one and returns the count; an empty
			// or null list returns 0.
			wi = (WFWorkItemInternal)ServiceFactory.getInstancePool().findWorkItemInstanceByID(workItemID);
			List wipIDList = wi.getWorkItemContext().findAllWIParticipant();
			int cnt=0;
			if(wipIDList==null || wipIDList.size()==0){
				return 0;
			}		
			
			Iterator iter = wipIDList.iterator();
			while(iter.hasNext()){
				element = (WFWIParticipant)iter.next();
				wi.getWorkItemContext().removeWIParticipant(element) ;
				cnt++;
			}
			return cnt;
		}

		
		public void modifyWorkitemName(WFSessionHandle handle, long workitemID,
				String name) throws WFServiceException {
			// Renames the pooled item in place; the name is not validated.
			WFWorkItemInternal wi = (WFWorkItemInternal) ServiceFactory
					.getInstancePool().findWorkItemInstanceByID(workitemID);
			wi.setWorkItemName(name);
	    }
		
		/*
		 *（非 Javadoc）
		 * urlType: pageflow(F); webpage(W); none (N); other(O).
		 */
		public void modifyWorkitemUrl(WFSessionHandle handle, long workitemID,
				String urlType, String url) throws WFServiceException {
			// urlType must be one of N, O, F or W, else WFServiceException; the type and URL are
			// set before the pageflow suffix is handled.
			if (!urlType.equals("N") && !urlType.equals("O") && !urlType.equals("F") && !urlType.equals("W"))
				throw new WFServiceException("Error urlType!");

			WFWorkItemInternal wi = (WFWorkItemInternal) ServiceFactory
					.getInstancePool().findWorkItemInstanceByID(workitemID);
			wi.setUrlType(urlType);
			wi.setActionURL(url);

		// 页面流地址在后台拼接后缀

			if ("F".equals(urlType)) {
				// For type F, the pageflow suffix from RequestType is appended unless the URL is
				// blank or already contains the suffix followed by "?". For example, "app/flow"
				// becomes "app/flow" plus the suffix, while a URL already holding suffix + "?"
				// stays unchanged.
				String pageFlowSuffix = RequestType.getPageFlowSuffix(); // 获取pageflow后缀.
				if (StringUtil.isNotNullAndBlank(url) && url.indexOf(pageFlowSuffix + "?") < 0) {
					wi.setActionURL(url + pageFlowSuffix);
				} else {
					wi.setActionURL(url);
				}
			}
		}
		
		/*
		 * （非 Javadoc） 查询工作项的参与者信息
		 * 
		 * @see
		 * com.peldelia.workflow.api.engine.WorkItemManager#queryWorkItemParticipantInfo
		 * (com.peldelia.workflow.api.engine.WFSessionHandle, long)
		 */
		public List<WIParticipantInfo> queryWorkItemParticipantInfo(
					WFSessionHandle handle, long workItemID)
					throws WFServiceException {
			
				// Builds participant info grouped by participant index, from 0 up to the highest
				// index, marking one current participant.
				WFWorkItemInternal wi = (WFWorkItemInternal) ServiceFactory.
						getInstancePool().findWorkItemInstanceByID(workItemID);
	    	
				if (wi == null) {
					throw new WFServiceException(
							 "Can not find the workitem by ID :"+ workItemID);
				}
	    	
				// 得到工作项的参与者
				List<WIParticipantInfo> ret = new ArrayList<WIParticipantInfo>(); 		
				String delegateType = null;//委托类型
				String delegType = null;
				
				Map<Integer, List<WFWIParticipant>> indexMap = null;
				WorkItemStructure wia = null;
				// When the context's participant list is null, records are loaded through the data
				// access service (mode 2) and grouped by index into a map; otherwise a
				// WorkItemStructure answers the queries.
				boolean iscached = wi.getWorkItemContext().findAllWIParticipant()!=null;
				if(!iscached){
				    WFWIParticipant[] wipars = ServiceFactory.getDataAccessService()
				    				.getWIParticipantsByWIID(wi.getWorkItemID(), 2);
				    int index=0;
				    indexMap = new HashMap<Integer, List<WFWIParticipant>>(10);
				    WFWIParticipant wipar=null;
				    // The array is walked from last to first, so each per-index list holds its
				    // records in reverse array order.
				    for (int i=wipars.length-1;i>=0;i--){
				    	wipar = wipars[i];
				        index = wipar.getParticipantIndex();
				        if (indexMap.get(index)!=null){
				        	indexMap.get(index).add(wipar);
				        }else{
				        	List<WFWIParticipant> temp = new ArrayList<WFWIParticipant>();
				            temp.add(wipar);
				            indexMap.put(index, temp);
				        }
				    }
				}
				else{
					wia = new WorkItemStructure(wi);
				}
					
				int maxIndex=0;
				if(iscached){
					maxIndex = wia.getMaxIndex();
				}
				else{
					// On the loaded path the top index is the count of distinct indexes minus one,
					// so indexes 0, 1 and 2 give 2.
					maxIndex = indexMap.keySet().size()-1;
				}
		
				boolean hasCurr = false ;
		    	for (int i = 0 ; i <= maxIndex ; i ++ ) {
		    		List<WFWIParticipant>  wips = null;
					if(iscached){
						 wips = wia.findWIParticipantByIndex(i);
					}
					else{
						wips = indexMap.get(i);
					}
					// delegateType is updated only at the start of each index, from the last
					// non-blank, non-F delegate type seen at lower indexes. For example, a record
					// of type "X" at index 1 makes index-2 records without "F" report "X".
					if(!StringUtil.isNullOrBlank(delegType)){
						delegateType = delegType;
					}
					for(WFWIParticipant wip : wips){
						WIParticipantInfo wipi = new WIParticipantInfo();
						
						wipi.setParticipantIndex(i);
		    	
						// Index 0 is always info type "I"; records with delegate type "F" report
						// "F"; all others report the carried delegateType, which may be null.
						if (i == 0 ) {
							wipi.setParticipantInfoType("I");
						} else    if (!"F".equalsIgnoreCase(wip.getDelegateType()) ){
							wipi.setParticipantInfoType(delegateType);
						} else{
							wipi.setParticipantInfoType("F");
						}
			
						if (!StringUtil.isNullOrBlank(wip.getDelegateType()) && !"F".equalsIgnoreCase(wip.getDelegateType())) {
							delegType = wip.getDelegateType();
						}
		    		
						// The permission follows the in-type suffix, so "EXE" and "PEXE" both
						// report EXE and "GET" and "OGET" both report GET.
						if (wip.getPartiInType().endsWith("EXE") ) {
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

						// 当前参与者
						// "EXE".equals(wip.getPartiInType()) 非转办情况
						// "PEXE".equals(wip.getPartiInType()) 转办第一人   &&
						// !"D".equals(wip.getDelegateType()) 去除纯转办处于运行状态
						if (!hasCurr
								&& (wip.getPartiInType().equals("EXE") 
								|| (wip.getPartiInType().equals("PEXE") && !wip.getDelegateType().
										equals("D")))) {
							// The first "EXE" record, or the first "PEXE" record whose delegate
							// type is not "D", becomes the current participant; later matches are
							// ignored.
							wipi.setCurrParticipant(true);
							hasCurr = true;
						} 	
						ret.add(wipi);
					}
				}

				// 没有找到当前参与者时，以最后一级参与者作为当前参与者
				if (!hasCurr && ret.size() > 0) { 
					// With no match, every entry at the top index is marked current.
					for (WIParticipantInfo wipi : ret) {
						if (wipi.getParticipantIndex() == maxIndex) {
							wipi.setCurrParticipant(true);
						}
					}
				} 
				return ret;
	    }
			// ///////////////////////////////// 工作项超时设置 ///
		/**
		 * 设置工作项的时间限制和超时预警(提醒)时间.
		 * 时间限制为0时清除全部时间限制; 提醒时间为0时取消提醒.
		 */
		public void setWorkItemTimeLimit(WFSessionHandle handle, long workItemID,
				WFTimePeriod timeLimit, WFTimePeriod remindTime) throws WFServiceException {

			// With both periods null, nothing happens.
			boolean isSetFinalTime = timeLimit != null;
			boolean isSetRemindTime =  remindTime != null;
			
			if(!isSetFinalTime&& !isSetRemindTime){
				//不处理
				return ;
			}
			WFWorkItemInternal wi=(WFWorkItemInternal)ServiceFactory.getInstancePool().findWorkItemInstanceByID(workItemID);
			if(wi == null)
				throw new WFEngineException("找不到对应的workItem["+workItemID+"]");
			// When only the remind time is given and the item has already timed out ("Y"), it
			// throws.
			if(!isSetFinalTime && wi.getIsTimeOut().equals("Y")){
				//工作项已存在超时,并且新的设置没有设置最后的时间限制
				throw new WFServiceException("该工作项已经超时,设置提醒失败.");
			}
			
			String finalTime = "";
			long limitTime=0;
			long remind = 0;
			if(isSetFinalTime){
				 // A limit that computes to 0 clears all timers and limit fields through
				 // clearWorkItemTimeLimit and returns; with no limit given, the item's current
				 // limit number is reused.
				 limitTime = CalenderUtil.getPeriodLong(timeLimit.getDay(), timeLimit.getHour(), timeLimit.getMinute());
				 if(limitTime==0){
					 //设置的占时间期限为0,表示取消
					 clearWorkItemTimeLimit(handle, workItemID, "all");
					 //执行完成后。不再处理.
					 return ;
				 }
			}else{
				//原来的设置为准
				limitTime = wi.getLimitNum();
			}
			if(isSetRemindTime){
				 // A remind period of 0 unregisters only the pre-remind timer and stops any
				 // further remind update.
				 remind = CalenderUtil.getPeriodLong(remindTime.getDay(), remindTime.getHour(), remindTime.getMinute());
				if(remind==0){
					 //设置提醒时间为0 ,表示取消提醒时间
					 clearWorkItemTimeLimit(handle, workItemID, "WI_PRE_REMIND");
					 isSetRemindTime = false;
				}
			}
			{
				// The param records the item's old final time, limit and pre-remind gap so that
				// TimerRegisteManager can compare old and new settings.
				TimerRegisteManager.TimeLimitParam param = new TimerRegisteManager.TimeLimitParam ();
				param.setObjectID(workItemID);
				param.setOldFinalTime(wi.getFinalTime());
				param.setOldTimeLimit(wi.getLimitNum());
				long perRemindTime = 0;
				// The old gap is final time minus remind time, each parsed by
				// CalenderUtil.getTime, and stays 0 when no remind time is stored; a parse failure
				// is rethrown as WFRuntimeException.
				String remindTimeStr = wi.getRemindTime();
				if(StringUtil.isNotNullAndBlank( remindTimeStr)){
					try {
						long finalTimeLong = CalenderUtil.getTime(wi.getFinalTime());
						long remindTimeLong = CalenderUtil.getTime(wi.getRemindTime());
						perRemindTime = finalTimeLong - remindTimeLong;
					} catch (ParseException e) {
						throw new WFRuntimeException(e);
					}
				}
				param.setOldPreRemindTime(perRemindTime);
				// Deadlines are computed in a process-instance time-limit context keyed by the
				// item's process instance ID.
				TimeLimitContext ctx = new TimeLimitContext (wi.getProcessInstID(),TimeLimitContext.TimeLimitType.PROCINST);
				param.setContext(ctx);
				String startTime = StringUtil.ifNullToBlank( wi.getStartTime());
				// A new limit updates the limit number and its description; the final time is
				// computed from the start time only when a start time exists, and otherwise an
				// empty final time is stored.
				if(isSetFinalTime){

					
					wi.setLimitNum(limitTime);
					wi.setLimitNumDesc(WFCalenderUtil.getLimitNumDesc(limitTime));
					
					param.setParamTimeLimit(limitTime);
					if(StringUtil.isNotNullAndBlank(startTime))
						finalTime   =  WFCalenderUtil.computeFinalTimeString(startTime, limitTime, ctx);
					wi.setFinalTime(finalTime);
					param.setParamFinalTime(finalTime);
				}
				// The new remind time is the computed final time moved back by the remind period,
				// both computed through WFCalenderUtil in the same context.
				if(isSetRemindTime){
					
					String newRemindTimeStr = "";
					long f_time;
					try {
						f_time = WFCalenderUtil.computeFinalTime(CalenderUtil.getTime(startTime), limitTime, ctx);
						newRemindTimeStr =CalenderUtil.getTimeString( WFCalenderUtil.computeRemindTime(f_time, remind, ctx));
					} catch (ParseException e) {
						throw new WFRuntimeException(e);
					} 
					wi.setRemindTime(newRemindTimeStr);
					param.setParamPreRemindTime(remind);
				}
				// Param type 3 means both were changed, 1 only the limit, and 2 only the remind
				// time.
				if(isSetFinalTime && isSetRemindTime){
						param.setParamType(3);
				}else if(isSetFinalTime){
						param.setParamType(1);
				}else if(isSetRemindTime){
						param.setParamType(2);
				}
				
				
				// A timed-out item is reopened ("N") only when the effective limit is positive; a
				// limit of 0 or less throws.
				if (wi.getIsTimeOut().equals("Y")) {
					//已经开始计时
					if (limitTime <= 0 ){
						throw new WFServiceException("取消时间限制无效,已经超时,workItem = "+workItemID);
					}else {
						wi.setIsTimeOut("N");
					}
				}
				try {
					// TimerRegisteManager decides which timers to change and calls back this
					// handler, which registers or unregisters the "WI_PRE_REMIND" and
					// "WI_OVERTIME_REMIND" timers keyed by the item ID as a string.
					TimerRegisteManager trm = new TimerRegisteManager ();
					trm.modifyTimerRegiste(param, new TimerRegisteManagerHandler() {
						public void registeRemindTime(long objectID, long finalRemindTime)
								throws WFServiceException {
							 ServiceFactory.getTimerService().registeTimer("WI_PRE_REMIND", String.valueOf(objectID), 
		    	        			"", "", 
		    	        			finalRemindTime );
						}

						public void registeFinalTime(long objectID, long finalTime)
								throws WFServiceException {
							 ServiceFactory.getTimerService().registeTimer("WI_OVERTIME_REMIND", String.valueOf(objectID), 
			    	        			"", "", 
			    	        			finalTime );
						}

						public void unRregisteRemindTime(long objectID)
								throws WFServiceException {
							 ServiceFactory.getTimerService().unregisteTimer("WI_PRE_REMIND", objectID+"");
						}

						public void unRegisteFinalTime(long objectID)
								throws WFServiceException {
							 ServiceFactory.getTimerService().unregisteTimer("WI_OVERTIME_REMIND", objectID+"");

						}
						
					});
				} catch (ParseException e) {
					throw new WFServiceException(e," Modify timer registe error . ");
				}
			}
			
		}
		/*
		 * (non-Javadoc)
		 * @see com.peldelia.workflow.api.engine.WorkItemManager#clearWorkItemTimeLimit
		 * (com.peldelia.workflow.api.engine.WFSessionHandle, long, java.lang.String)
		 */
		public void clearWorkItemTimeLimit(WFSessionHandle handle,
				long workItemID, String strategy) throws WFServiceException {
			
			// Strategy "all" (any case) or "WI_OVERTIME_REMIND" unregisters both timers and clears
			// the limit, the final time, the remind time and the description. "WI_PRE_REMIND"
			// unregisters only the remind timer and clears the remind time. Null or any other
			// value throws.
			WFWorkItemInternal wi =(WFWorkItemInternal)ServiceFactory.getInstancePool().findWorkItemInstanceByID(workItemID);
			//注销超时提醒与超时任务
			if(strategy !=null && (strategy.equalsIgnoreCase("all") || "WI_OVERTIME_REMIND".equals(strategy))){
                 ServiceFactory.getTimerService().unregisteTimer("WI_PRE_REMIND", workItemID+"");
                 ServiceFactory.getTimerService().unregisteTimer("WI_OVERTIME_REMIND", workItemID+"");
                 wi.setLimitNum(0L);
                 wi.setFinalTime(null);
                 wi.setRemindTime(null);
                 wi.setLimitNumDesc("");
			}else if("WI_PRE_REMIND".equals(strategy)){
				 ServiceFactory.getTimerService().unregisteTimer(strategy, workItemID+"");
				 wi.setRemindTime(null);
			}else{
				throw new WFServiceException(" unknow strategy : "+ strategy);
			}
			
		}
		
		
		@Override
		public List<WFWorkItemInternal> queryNextWorkItemsByProcessInstID(WFSessionHandle handle, long processInstID, boolean fetchParticipants)
				throws WFServiceException {
			// Starts from the process's activity instance of type "start"; when several match, the
			// last one in the list is used.
			WFProcessInstInternal process = (WFProcessInstInternal)ServiceFactory.getInstancePool().
					findProcessInstanceByID(processInstID);
			if (process == null) {
				throw new WFServiceException("Can not find the process instance by processInstID:" + processInstID);
			}
			WFActivityInstInternal wfact = null;
			List acts = process.getProcessInstContext().findAllActInstances() ;
			for (int j = 0 ; j < acts.size() ; j ++ ) {
				WFActivityInstInternal act = (WFActivityInstInternal)acts.get(j);
				if (act.getActivityType().equals("start")) {
					wfact = act;
				}
			}
			
			List<WFWorkItemInternal> workitems = new ArrayList<WFWorkItemInternal>();
			this.getNextWorkItems(wfact, workitems);
			
			// Each returned item's participants list is emptied, then refilled from its context
			// records only when fetchParticipants is true, so the pooled items themselves are
			// changed.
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

		@Override
		public List<WFWorkItemInternal> queryNextWorkItemsByActivityInstID(WFSessionHandle handle, long actInstID, boolean fetchParticipants)
				throws WFServiceException {
			// Same as the process variant, but starting from the given activity instance, which
			// must be pooled.
			WFActivityInstInternal act = (WFActivityInstInternal)ServiceFactory.getInstancePool().
					findActivityInstanceByID(actInstID);
			if(act == null){
				throw new WFServiceException("Can not find the activity instance by actInstID:" + actInstID);
			}
			
			List<WFWorkItemInternal> workitems = new ArrayList<WFWorkItemInternal>();
			this.getNextWorkItems(act, workitems);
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

		@Override
		public List<WFWorkItemInternal> queryNextWorkItemsByWorkItemID(WFSessionHandle handle, long workItemID, boolean fetchParticipants)
				throws WFServiceException {
			// Starts from the activity instance that owns the given work item.
			WFWorkItemInternal wi = (WFWorkItemInternal) ServiceFactory.getInstancePool().findWorkItemInstanceByID(workItemID);
			if (wi == null) {
				throw new WFServiceException("Can not find the workitem by workItemID: " + workItemID);
			}
			WFActivityInstInternal act = (WFActivityInstInternal) ServiceFactory.getInstancePool().findActivityInstanceByID(wi.getActivityInstID());
			List<WFWorkItemInternal> workitems = new ArrayList<WFWorkItemInternal>();
			this.getNextWorkItems(act, workitems);
			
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
		 * Collects work items reachable from wfact by following the process instance's transitions
		 * of type "V" whose cause is wfact, appending them to workitems.
		 */
		private void getNextWorkItems(WFActivityInstInternal wfact, List<WFWorkItemInternal> workitems) {
			List trans = wfact.getActivityInstContext().getOwnerProcessInstance().getProcessInstContext().findAllTransition();
			for (int i = 0; i < trans.size(); i++) {
				WFTransition tran = (WFTransition) trans.get(i);
				if (tran.getCauseActInstID() == wfact.getActivityInstID() && tran.getTransitionType().equals("V")) { // 如果是虚迁移
					WFActivityInstInternal temp = (WFActivityInstInternal) ServiceFactory
								.getInstancePool().findActivityInstanceByID(tran.getResultActInstID());
	
					// A target manual activity not in state 7 or 8 adds all its work items; a
					// manual activity in state 7 or 8 adds nothing. Route, toolapp and start
					// activities are passed through by recursion.
					if (temp.getCurrentState() != 7 && temp.getCurrentState() != 8	&& temp.getActivityType().equals("manual")) {
							workitems.addAll(temp.getActivityInstContext().findAllWorkItems());
					} else if (temp.getActivityType().equals("route")
							|| temp.getActivityType().equals("toolapp")
							|| temp.getActivityType().equals("start")) {
						this.getNextWorkItems(temp, workitems);
					} else if (temp.getActivityType().equals("subflow")) {
						long subProcessID = temp.getSubProcessID();
						WFProcessInstInternal subProcess = (WFProcessInstInternal) ServiceFactory.getInstancePool().
									findProcessInstanceByID(subProcessID);
						List subActs = subProcess.getProcessInstContext().findAllActInstances();
						for (int j = 0; j < subActs.size(); j++) {
							WFActivityInstInternal subAct = (WFActivityInstInternal) subActs.get(j);
							if (subAct.getActivityType().equals("start")) {
								this.getNextWorkItems(subAct, workitems);
							}
						}
					}
				}
			}
		}

		
		public void drawbackWorkItem(WFSessionHandle handle, long workItemID,
				boolean isRestartAllWI, boolean isCallRollbackEvent)
						throws WFServiceException {
			// Draws back a finished item: the item must be pooled and in state 12 (completed), and
			// its activity instance in state 7 (completed), else WFServiceException; the actual
			// work is done by WorkItemDrawbackHelper with the process definition.
			WFWorkItemInternal wi =(WFWorkItemInternal) ServiceFactory.getInstancePool().findWorkItemInstanceByID(workItemID);
			if(wi == null){
				 throw new WFServiceException("can't find workitem by id :"+workItemID);
			}
			if(wi.getCurrentState() != 12){
				throw new WFServiceException("workitem ["+workItemID + "] is not completed .");
			}
			WFActivityInstInternal actInst = (WFActivityInstInternal) ServiceFactory.getInstancePool().
					findActivityInstanceByID(wi.getActivityInstID());
			
			if(actInst.getCurrentState() != 7){
				throw new WFServiceException("activity instance ["+actInst.getActivityInstID() + "] is not completed .");
			}
			WFProcess process = ServiceFactory.getDefCatcheService().getProcessDefine(wi.getProcessDefID());
			try {
				WorkItemDrawbackHelper.drawbackAbleActInstsInner(handle.getPrivateInfo(), workItemID, 
						actInst, process, isRestartAllWI, isCallRollbackEvent, false);
			} catch (WFException e) {
				throw new WFServiceException(e);
			}
		}

		/*
		 * （非 Javadoc）
		 * @see com.peldelia.workflow.api.engine.WorkItemManager#isDrawbackEnable(com.peldelia.workflow.api.engine.WFSessionHandle, long)
		 */
		public boolean isDrawbackEnable(WFSessionHandle handle, long workItemID)
				throws WFServiceException {
			// Same preconditions as drawbackWorkItem, but answered with false instead of
			// exceptions, and additionally false when the owning process is in a final state or
			// its definition is missing.
			WFWorkItemInternal wi =(WFWorkItemInternal) ServiceFactory.getInstancePool().findWorkItemInstanceByID(workItemID);
			if(wi == null){
				 return false;
			}
			if(wi.getCurrentState() != 12){
				return false ;
			}
			WFActivityInstInternal actInst = (WFActivityInstInternal) ServiceFactory.getInstancePool().
					findActivityInstanceByID(wi.getActivityInstID());
			if(actInst ==null){
				return false ;
			}
			if(actInst.getCurrentState() != 7){
				return false;
			}
            WFProcessInstInternal procInst = (WFProcessInstInternal) ServiceFactory.getInstancePool().
            	findProcessInstanceByID(actInst.getProcessInstID());
            if (ProcessState.isFinalState(procInst.getCurrentState())) {
				// 宣告過程已是終止狀態　或 完成狀態
				return false ;
			}
			WFProcess process = ServiceFactory.getDefCatcheService().getProcessDefine(wi.getProcessDefID());
			if(process ==null){
				return false ;
			}
			return WorkItemDrawbackHelper.isDrawbackEnable(actInst, process);
		}
		
		
}
