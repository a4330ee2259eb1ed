/*
 * Creates, finishes, restarts, suspends, resumes, terminates and aborts manual work items, and
 * maintains their participant rows. Every operation loads a WFWorkItemInternal, mostly through
 * ITaskPersistenceManager.INSTANCE, and changes it through setters. Creation builds the item, lets
 * setUpTime stamp its times and register deadline timers, persists it, attaches participants,
 * fires the after-create event and then sends an optional notification. Before sending,
 * prepareSendNotification copies the activity's notification definition and a session handle into
 * the TaskOption. Finishing wraps the state change and timer removal in before/after events and
 * task messages, and can return early when the delegate helper completes the item.
 */
package com.peldelia.workflow.task.service.scheduler;

import com.allavan.workflow.data.NotificationOption;
import com.allavan.workflow.data.WFWorkItem;
import com.allavan.workflow.notification.INotificationManager;
import com.allavan.workflow.notification.WFTaskNotification;
import com.allavan.workflow.omservice.IWFOMService;
import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.ext.engine.core.processor.RequestType;
import com.peldelia.workflow.api.DefinationCatcheService;
import com.peldelia.workflow.api.IWFInstancePool;
import com.peldelia.workflow.api.LogService;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.commons.config.WFConfigurationHelper;
import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;
import com.peldelia.workflow.commons.utility.CalenderUtil;
import com.peldelia.workflow.commons.utility.StringUtil;
import com.peldelia.workflow.engine.common.ConnectManager;
import com.peldelia.workflow.engine.common.util.OMParticipantUtil;
import com.peldelia.workflow.model.definition.Activity;
import com.peldelia.workflow.model.definition.ManualActivity;
import com.peldelia.workflow.model.definition.NotificationDef;
import com.peldelia.workflow.model.definition.ParticipantInfo;
import com.peldelia.workflow.model.task.TaskOption;
import com.peldelia.workflow.service.das.DataAccessService;
import com.peldelia.workflow.service.das.exception.DataAccessException;
import com.peldelia.workflow.service.das.model.context.WFWorkItemContext;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFWIParticipant;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;
import com.peldelia.workflow.service.framework.WFServiceFactory;
import com.peldelia.workflow.service.organization.util.WFParticipantUtil;
import com.peldelia.workflow.service.timer.CalendarResolver;
import com.peldelia.workflow.service.timer.TimeLimitContext;
import com.peldelia.workflow.service.timer.TimeLimitContextImpl;
import com.peldelia.workflow.service.timer.bps.TimerRegisteManager;
import com.peldelia.workflow.service.unique.IUniqueService;
import com.peldelia.workflow.task.api.ITaskScheduler;
import com.peldelia.workflow.task.api.TaskContext;
import com.peldelia.workflow.task.api.TaskMessageFactory;
import com.peldelia.workflow.task.message.TaskMessage;
import com.peldelia.workflow.task.message.impl.TaskMessageCenter;
import com.peldelia.workflow.task.service.delegate.WorkItemStructure;
import com.peldelia.workflow.task.service.scheduler.exception.TaskSchedulerException;
import com.peldelia.workflow.task.service.spi.ITaskPersistenceManager;
import com.peldelia.workflow.task.util.NotificationUtil;
import com.peldelia.workflow.util.ext.WFCalenderUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class TaskScheduler implements ITaskScheduler {

	private static WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(TaskScheduler.class);
	
	/**
	 * Moves a live item to state 14. An item that is not live is only logged at level 30000, not
	 * rejected, unlike terminateWorkItem and suspendWorkItem, which throw.
	 */
	public void abortWorkItem(TaskContext context, long workItemID) throws TaskSchedulerException {
		WFWorkItemInternal wi = ITaskPersistenceManager.INSTANCE.findWorkItemByID(workItemID);
		if (TaskSchedulerHelper.isAlive(wi)) {
			wi.setCurrentState(14);
		} else {
			logger.log(30000, "the workitem [" + wi.getWorkItemID() + "] is not alive!");
		}
	}

	/**
	 * Loads the item and passes it, with the participant, to TaskSchedulerHelper.addWIParticipant,
	 * returning whatever id that helper yields.
	 */
	public long addParticipant2WorkItem(TaskContext context, long workItemID, WFParticipant participant) throws TaskSchedulerException {
		WFWorkItemInternal wi = ITaskPersistenceManager.INSTANCE.findWorkItemByID(workItemID);
		return TaskSchedulerHelper.addWIParticipant(wi, participant);
	}

	/**
	 * Deletes the item's participant rows one at a time and returns how many were deleted, so an
	 * item with no rows yields 0.
	 */
	public int clearWorkItemParticipant(TaskContext context, long workItemID) {
		int cnt =0;
		List<WFWIParticipant> list = ITaskPersistenceManager.INSTANCE.getWIParticipantsByWorkItemID(workItemID);
		for(WFWIParticipant wip:list){
			ITaskPersistenceManager.INSTANCE.removeWIParticipant(wip);
			cnt++;
		}
		return cnt;
	}

	/**
	 * Draws the next key from the unique-key service's "workItemID" sequence, creates the item
	 * under that key and returns it. Callers that already own an id call createWorkItemWithID
	 * directly.
	 */
	public long createWorkItem(TaskContext context, long groupID, String workItemName, String urlType, String url, List<WFParticipant> participantList, long timeLimit,
			String desc, TaskOption option) throws TaskSchedulerException {

		long workItemID = WFServiceFactory.getService(IUniqueService.class).getNextKeyValue("workItemID");
		createWorkItemWithID(context, groupID, workItemName, urlType, url, participantList, timeLimit, desc, option, workItemID);
		return workItemID;
	}

	/**
	 * Builds a manual work item (type "M", business state 0) under the activity instance passed as
	 * groupID, then persists it, attaches its participants, fires its event and sends its
	 * notification, in that order.
	 */
	public void createWorkItemWithID(TaskContext context, long groupID, String workItemName, String urlType,
			String url, List<WFParticipant> participantList, long timeLimit, String desc, TaskOption option, long workItemID) throws TaskSchedulerException {
            WFWorkItemInternal wi = new WFWorkItemInternal();
            wi.setWorkItemName(workItemName);
            wi.setWorkItemDesc(desc);
            wi.setActivityInstID(groupID);
            TaskSchedulerHelper.fillTaskWithOption(wi, option);
            // For urlType "F" the page-flow suffix S is appended unless the url already contains S
            // followed by '?'. For example "a/b" becomes "a/bS", while "a/bS?x=1" is kept as
            // given; a blank url is stored unchanged.
            if ("F".equals(urlType))
            {
                String pageFlowSuffix = RequestType.getPageFlowSuffix();
                if ((StringUtil.isNotNullAndBlank(url)) && (url.indexOf(pageFlowSuffix + "?") < 0))
                    wi.setActionURL(url + pageFlowSuffix);
                else
                    wi.setActionURL(url);
            }
            else
            {
                wi.setActionURL(url);
            }
            wi.setUrlType(urlType);
            wi.setWorkItemType("M");
            wi.setWorkItemID(workItemID);
            wi.setBizState(0);
            // Times are set before addWorkItem so the persisted item already carries its start,
            // final and remind times. The participant list is passed so its first entry can
            // influence the calendar choice.
            setUpTime(wi, timeLimit, option, true, participantList);
            ITaskPersistenceManager.INSTANCE.addWorkItem(groupID, wi);
            // Participants are attached only after addWorkItem has stored the item under its
            // group.
            TaskSchedulerHelper.buildTaskByParticipant(wi, participantList);
            if (logger.isDebugEnabled())
                logger.log(10000, "trigge workitem [" + wi.getWorkItemID() + "] after create!");
            TaskSchedulerHelper.trigger("after-create-wi", wi);
            try
            {
                // The item's participant name is passed as the sender id; prepareSendNotification
                // also uses it to open an internal session when the option has no "handle".
                sendNotificationInner(wi.getPartiName(), wi.getUserObject(), option);
            }
            catch (WFServiceException e)
            {
                logger.log(40000, "send notification cause error when create workitem, workitemID = " + wi.getWorkItemID(), e);
            }
            catch (Throwable t)
            {
                logger.log(50000, "send notification cause fatal error when create workitem, workitemID = " + wi.getWorkItemID(), t);
            }
	}

	/**
	 * Stamps the start time, and on creation the create time, clears the timeout flag and, only
	 * when timeLimit is non-zero, option exists and option "isTimeLimitSet" is Boolean true,
	 * computes a deadline and an optional remind time on the activity's calendar and registers
	 * timers for them. In every other case the limit and timeout counts are set to 0.
	 */
	private void setUpTime(WFWorkItemInternal wi, long timeLimit, TaskOption option,boolean isCreate,List<WFParticipant> participantList) throws TaskSchedulerException {
		// 判断任务的期限
		// 开始时间截断到秒
		long startTime = System.currentTimeMillis();
		// Truncates to whole seconds, e.g. 12345 ms becomes 12000 ms, so the stored string and the
		// later comparison with finalTime use the same second-aligned value.
		startTime = (startTime/1000)*1000;
		String now = CalenderUtil.getTimeString(startTime);
		if(isCreate){
			wi.setCreateTime(now);
		}
		wi.setStartTime(now);

		// 设置超期为'N'
		wi.setIsTimeOut("N");
		if (0 == timeLimit || option==null) {
			wi.setLimitNum(0);
			wi.setTimeOutNum(0);
			return;
		}
		boolean isTimeLimit = false;
		// equals(true) compares against a boxed Boolean, so only a Boolean true value enables the
		// limit; the string "true" does not.
		if((option.get("isTimeLimitSet")!=null &&option.get("isTimeLimitSet").equals(true))){
			isTimeLimit = true;
		}
		if(!isTimeLimit){
			wi.setLimitNum(0);
			wi.setTimeOutNum(0);
			return;
		}
		// 处理任务最大期限和超时提醒时间
		wi.setLimitNum(timeLimit);
		wi.setLimitNumDesc(WFCalenderUtil.getLimitNumDesc(timeLimit));
		Activity act;
		try {
			// A definition lookup failure is rethrown as the unchecked WFRuntimeException, not as
			// TaskSchedulerException.
			act = WFServiceFactory.getService(DefinationCatcheService.class).getProcessDefine(wi.getProcessDefID()).findActivity(wi.getActivityDefID());
		} catch (WFServiceException e1) {
			throw new WFRuntimeException(e1);
		}
		// Only the first participant, if any, is handed to the calendar resolver; an empty or null
		// list passes null.
		WFParticipant participant= participantList!=null&&!participantList.isEmpty()?participantList.get(0) :null;
		String calendarID = CalendarResolver.getCalendarID(wi.getProcessInstID(),participant,act.getTimeLimitInfo());
		TimeLimitContext ctx = new TimeLimitContextImpl(wi.getWorkItemID(),TimeLimitContext.TimeLimitType.WORKITEM,calendarID);
		long finalTime = WFCalenderUtil.computeFinalTime(startTime, timeLimit,ctx);
		long remindPreTime = 0;
		// The option value is parsed from its toString text, so a value that is not a plain
		// integer throws NumberFormatException.
		if (option.get("remindTime") != null) {
			remindPreTime = Long.parseLong(option.get("remindTime").toString());
		}
		long finalRemindTime = 0;
		// The remind time is computed back from the deadline by remindPreTime on the same calendar
		// context. A lead of 0 or less leaves no remind time and registers no remind timer.
		if (remindPreTime > 0) {
			finalRemindTime = WFCalenderUtil.computeRemindTime(finalTime, remindPreTime, ctx);
			wi.setRemindTime(CalenderUtil.getTimeString(finalRemindTime));
		}
		wi.setFinalTime(CalenderUtil.getTimeString(finalTime));
		try {
			// The remind lead may not exceed the limit: limit 100 with remindTime 150 is rejected,
			// while 100 with 100 passes.
			if (timeLimit < remindPreTime) {
				throw new TaskSchedulerException("Remind time must less than limit time .");
			}
			if (finalRemindTime > 0) {
				TimerRegisteManager.registeWorkItemFinalRemindTimer(wi.getWorkItemID(), finalRemindTime);
			}
			// The final timer is registered only when the deadline lies after the truncated start.
			// A registration failure of either timer is logged and rethrown as
			// TaskSchedulerException.
			if (finalTime > startTime) {
				TimerRegisteManager.registeWorkItemFinalTimer(wi.getWorkItemID(), finalTime);
			}
		} catch (WFServiceException e) {
			logger.log(40000, "registe workitem [" + wi.getWorkItemID() + "] final remind timer error!");
			throw new TaskSchedulerException(e,"");
		}
	}
	
	/**
	 * Fails on an unknown id, then detaches every participant through the item's context, cancels
	 * its timers and deletes the item. A timer failure throws before the delete runs, so the item
	 * row is not removed in that case.
	 */
	public void removeWorkitem(TaskContext context, long workitemID) throws TaskSchedulerException {
		WFWorkItemInternal wi = ITaskPersistenceManager.INSTANCE.findWorkItemByID(workitemID);
		if (wi == null) {
            throw new TaskSchedulerException("cann't found workitem:" + workitemID);
        }
		WFWorkItemContext cont = wi.getWorkItemContext();
		List<WFWIParticipant> list = cont.findAllWIParticipant();
		if(list!=null){
			for(WFWIParticipant wfp:list){
				cont.removeWIParticipant(wfp);
			}
		}
		try {
			TimerRegisteManager.unRegisteWorkItemTimer(wi);
		} catch (WFServiceException e) {
			throw new TaskSchedulerException(e,"");
		}
		ITaskPersistenceManager.INSTANCE.removeWorkItem(workitemID);
	}

	/**
	 * Completes an item in this order: before-finish event and message, agent bookkeeping for the
	 * context user, assistant resolution, an optional delegate shortcut, then the state check,
	 * state 12, end time, timer removal, participant summary, and the after-finish event and
	 * message.
	 */
	public void finishWorkItem(TaskContext context, long workItemID) throws TaskSchedulerException {
		WFWorkItemInternal wi = ITaskPersistenceManager.INSTANCE.findWorkItemByID(workItemID);
		if (wi == null) {
            throw new TaskSchedulerException("cann't found workitem:" + workItemID);
        }
		if(context==null){
			throw new TaskSchedulerException("TaskContext is null");
		}
		// 触发工作项完成前事件
		TaskSchedulerHelper.trigger("before-finish-wi", wi);
		//发布工作项完成前消息
		TaskMessage msg = TaskMessageFactory.createBeforeFinishMsg(context, wi);
		TaskMessageCenter.INSTANCE.fireTaskMessage(msg);
		// 做工作项与代理之间的赋值
		TaskFinishHelper.finish4Agent(context.getUserID(), wi);
		// 写入assistant和assistant_name
		String assistant = null;
		// A finisher found in the participant structure takes precedence; only when there is none
		// does the context user become the assistant. A null from both sources is an error.
		WFWIParticipant finisher = new WorkItemStructure(wi).getFinisher();
		if (finisher != null) {
			assistant = finisher.getParticipantID();
		} else {
			assistant = context.getUserID();
		}
		if (assistant == null) {
			throw new TaskSchedulerException("wfworkItem.assistant set error");
		}
		wi.setAssistant(assistant);
		WFParticipant ass = WFServiceFactory.getService(IWFOMService.class).findParticipantByID(
				WFParticipantUtil.getLeafParticipantType(), assistant);
		// An assistant id that the organization service does not know gets an empty name rather
		// than causing a failure.
		wi.setAssistantName(ass != null ? ass.getName() : "");

		// 判断是否需要委托完成
		if ((2 == wi.getBizState() || 3 == wi.getBizState() || 6 == wi.getBizState() || 4 == wi.getBizState())
				&& TaskFinishHelper.finish4Delegate(context.getPrivateInfo(), wi)) {
			return;
		}
		// 此工作项必须处于运行态
		int currentState = wi.getCurrentState();
		// Only state 10 may be finished. Any other state raises code 21050005 with the method
		// name, the expected state, the id and the actual state as arguments.
		if (currentState != 10) {
			throw new TaskSchedulerException(21050005, new Object[] { "finishWorkItem", Integer.valueOf(10), Long.valueOf(workItemID), Integer.valueOf(currentState) });
		}
		// 更新工作项状态
		wi.setCurrentState(12);
		wi.setEndTime(CalenderUtil.getCurrentTimeString());
		try {
			TimerRegisteManager.unRegisteWorkItemTimer(wi);
		} catch (WFServiceException e) {
			throw new TaskSchedulerException(e,"");
		}
		
		// After completion, the item's participant name and id are taken from the first
		// participant in the structure, which is rebuilt from the item for each call.
		wi.setPartiName(new WorkItemStructure(wi).get1stWIParticipant().getParticipantName());
	    wi.setParticipant(new WorkItemStructure(wi).get1stWIParticipant().getParticipantID());
		// 触发工作项完成后事件
		TaskSchedulerHelper.trigger("after-finish-wi", wi);
		//发布工作项完成后消息
		TaskMessage msgA = TaskMessageFactory.createAfterFinishMsg(context, wi);
		// The split-transaction flag of the caller's context is copied onto the after-finish
		// message before it is fired.
		msgA.setSplitTrans(context.isSplitTrans());
		TaskMessageCenter.INSTANCE.fireTaskMessage(msgA);
	}

	/**
	 * Removes the first row whose adapted WFParticipant equals the given participant. The method
	 * returns 1 in every case, whether a row matched or not.
	 */
	public int removeWorkItemParticipant(TaskContext context, long workItemID, WFParticipant participant) {
		int cnt = 1;
		List<WFWIParticipant> list = ITaskPersistenceManager.INSTANCE.getWIParticipantsByWorkItemID(workItemID);
		for(WFWIParticipant wip:list){
			if(WFParticipantUtil.adapt(wip).equals(participant)){
				ITaskPersistenceManager.INSTANCE.removeWIParticipant(wip);
				break;
			}
		}
		return cnt;
	}

	/**
	 * Reopens an item in state 12 or 13; any other state returns silently. Explicit participants,
	 * when given, replace all existing rows at index 0. The strategy then carries over either the
	 * original (index 0) or the last-level participants. Finally the item is set to get mode or
	 * execute mode, its URL and times are reset, and its completion data is cleared.
	 */
	public void restartWorkItem(TaskContext context, long workItemID, String urlType, String url, long timeLimit, List<WFParticipant> participant, String strategy, TaskOption option) throws TaskSchedulerException {
		WFWorkItemInternal wi = ITaskPersistenceManager.INSTANCE.findWorkItemByID(workItemID);
		WorkItemStructure wia = new WorkItemStructure(wi);
		// The index map is obtained once here, before any removal, and every loop below walks it
		// by integer keys from 0 to size-1, so those keys are expected to be contiguous.
		HashMap<Integer, List<WFWIParticipant>> map = wia.getIndexPartiMap();
		boolean mutliWip = false;
		if (wi.getCurrentState() != 12 && wi.getCurrentState() != 13)
			return;
		// The configured public-work-item flag forces get mode whenever explicit participants are
		// supplied.
		boolean isPublic = WFConfigurationHelper.retrieveWFConfiguration().getGeneratePublicWI();
		if (participant!= null&&participant.size() > 0) {
			// 待办人不为空
			for (int i = 0; i < map.size(); i++) {
				List<WFWIParticipant> list = (List<WFWIParticipant>) map.get(i);
				for (WFWIParticipant wip : list) {
					ITaskScheduler.INSTANCE.removeWorkItemParticipant(context, workItemID, wip.getWIParticID());
				}
			}
			// Multi mode applies when there is more than one participant, when the single
			// participant is not of the leaf type, or when the public flag is set.
			mutliWip = isMultiParticipant(participant) || isPublic;

			for (WFParticipant parti : participant) {
				WFWIParticipant wip = WFParticipantUtil.adaptWithKey(parti);
				wip.setParticipantIndex(0);
				wip.setPartiInType(mutliWip ? "GET" : "EXE");
				wi.getWorkItemContext().addWIParticipant(wip);
			}
		}else if(participant == null){
			// A null list is replaced by an empty one so that the strategy branches can add
			// carried-over participants to it.
			participant = new ArrayList<WFParticipant>();
		}

		// 判断修改原人还是代办人
		if (strategy.equals("originalParticipant")) {
			List<WFWIParticipant> originals = wia.getOriginalWIPs();
			mutliWip = isMultiParticipant(originals);
			for (WFWIParticipant wip : originals) {
				if(wip.getPartiInType().startsWith("P")){
					wip.setPartiInType(wip.getPartiInType().substring(1));
				}
				// Carried-over originals lose their delegate type and receive GET or EXE depending
				// on whether they themselves form a multi set.
				wip.setDelegateType("");
				wip.setPartiInType(mutliWip ? "GET" : "EXE");
				participant.add(WFParticipantUtil.adapt(wip));
			}
			// Every level above index 0 is removed, so only the original rows remain.
			for (int i = 1; i < map.size(); i++) {
				List<WFWIParticipant> list = (List<WFWIParticipant>) map.get(i);
				for (WFWIParticipant wip : list) {
					ITaskScheduler.INSTANCE.removeWorkItemParticipant(context, workItemID, wip.getWIParticID());
				}
			}
			wi.setPartiName(WFParticipantUtil.getAvailParticipantName(originals));
			wi.setParticipant(WFParticipantUtil.getAvailParticipantIDList(originals));
		} else if (strategy.equals("finalParticipant")) {
			// Every level except the last is removed. With levels 0, 1 and 2, the rows at 0 and 1
			// go, and level 2 remains and is re-indexed to 0 below.
			for (int i = 0; i < map.size() - 1; i++) {
				List<WFWIParticipant> list = (List<WFWIParticipant>) map.get(i);
				for (WFWIParticipant wip : list) {
					ITaskScheduler.INSTANCE.removeWorkItemParticipant(context, workItemID, wip.getWIParticID());
				}
			}
			List<WFWIParticipant> finals = wia.getFinalWIPs();
			mutliWip = isMultiParticipant(finals);

			for (WFWIParticipant wip : finals) {
				if(wip.getPartiInType().startsWith("P")){
					wip.setPartiInType(wip.getPartiInType().substring(1));
				}
				wip.setDelegateType("");
				wip.setParticipantIndex(0);
				wip.setPartiInType(mutliWip ? "GET" : "EXE");
				participant.add(WFParticipantUtil.adapt(wip));
			}
			wi.setPartiName(WFParticipantUtil.getAvailParticipantName(finals));
			wi.setParticipant(WFParticipantUtil.getAvailParticipantIDList(finals));
		} else {
			// Any strategy other than "originalParticipant" or "finalParticipant" is rejected
			// here, after the participant removals above have already run.
			throw new TaskSchedulerException("error strategy");
		}
		wi.setActionMask("NNYYNYNN");

		// 修改工作项状态
		if (mutliWip) {
			List<WFWIParticipant> wips = wia.findWIParticipantByPartinType("EXE");
			if (wips != null) {
				for (WFWIParticipant wip : wips) {
					ITaskScheduler.INSTANCE.removeWorkItemParticipant(context, workItemID, wip.getWIParticID());
					// The in-memory list is kept in step with the removed rows, so setUpTime picks
					// its calendar participant from the rows that remain.
					participant.remove(WFParticipantUtil.adapt(wip));
				}
			}
			wi.setCurrentState(4);
			wi.setAllowGet(true);
		} else {
			// 移除取任务类型待办人
			List<WFWIParticipant> wips = wia.findWIParticipantByPartinType("GET");
			if (wips != null) {
				for (WFWIParticipant wip : wips) {
					ITaskScheduler.INSTANCE.removeWorkItemParticipant(context, workItemID, wip.getWIParticID());
					participant.remove(WFParticipantUtil.adapt(wip));
				}
			}
			wi.setCurrentState(10);
			wi.setAllowGet(false);
		}
		// urlType and url are overwritten only when non-blank. The suffix rule checks the urlType
		// argument, not the stored value.
		if(StringUtil.isNotNullAndBlank(urlType)) {
			wi.setUrlType(urlType);
		}
		String pageFlowSuffix = RequestType.getPageFlowSuffix();
		// 设置URL
		if(StringUtil.isNotNullAndBlank(url)) {
				if("F".equals(urlType)){
					if((StringUtil.isNotNullAndBlank(url))&&(url.indexOf(pageFlowSuffix+"?")<0)){
						wi.setActionURL(url+pageFlowSuffix);
					}else {
						wi.setActionURL(url);
					}
				}else{
					wi.setActionURL(url);
				}			
		}
		// 重置超时时间
		setUpTime(wi, timeLimit, option, false,participant);
		wi.setBizState(0);
		wi.setStartTime(CalenderUtil.getCurrentTimeString());
		wi.setAssistantName(null);
		wi.setAssistant(null);
		wi.setEndTime(null);
	}

	/**
	 * Accepts only state 8. The item resumes to state 10 if any participant is of type EXE or if
	 * it has no participants at all, and to state 4 otherwise; then the after-resume event fires.
	 */
	public void resumeWorkItem(TaskContext context, long workItemID) throws TaskSchedulerException {
		WFWorkItemInternal wi = ITaskPersistenceManager.INSTANCE.findWorkItemByID(workItemID);
		if (8 == wi.getCurrentState()) {

			// 设置工作项的恢复状态取决于执行型（EXE）待办人的存在与否
			WFWIParticipant EXEer = null;
			List<WFWIParticipant> list = wi.getWorkItemContext().findAllWIParticipant();
			// Example: participants GET and GET give state 4; GET and EXE give state 10; an empty
			// list gives state 10.
			if (null != list && list.size() >= 1) {
				for (WFWIParticipant wip : list) {
					if (wip.getPartiInType().equals("EXE")) {
						EXEer = wip;
						break;
					}
				}
				if(EXEer == null){
					wi.setCurrentState(4);
				}else{
					wi.setCurrentState(10);
				}
			} else {
				wi.setCurrentState(10);
			}
			TaskSchedulerHelper.trigger("after-resume-wi", wi);
		} else {
			throw new TaskSchedulerException("the workitem [" + wi.getWorkItemID() + "] is not in suspended state!");
		}
	}

	/**
	 * Suspends only items the helper reports as finishable, setting state 8 and firing
	 * after-suspend; any other item throws.
	 */
	public void suspendWorkItem(TaskContext context, long workItemID) throws TaskSchedulerException {
		WFWorkItemInternal wi = ITaskPersistenceManager.INSTANCE.findWorkItemByID(workItemID);
		if (TaskSchedulerHelper.isFinishable(wi)) {
			wi.setCurrentState(8);
			TaskSchedulerHelper.trigger("after-suspend-wi", wi);
		} else {
			throw new TaskSchedulerException("the workitem [" + wi.getWorkItemID() + "] is not alive!");
		}
	}

	/**
	 * A live item goes to state 13 with both its end time and final time set to now, and its
	 * timers are cancelled. An item that is not live throws.
	 */
	public void terminateWorkItem(TaskContext context, long workItemID) throws TaskSchedulerException {
		WFWorkItemInternal wi = ITaskPersistenceManager.INSTANCE.findWorkItemByID(workItemID);
		if (TaskSchedulerHelper.isAlive(wi)) {
			wi.setCurrentState(13);
			wi.setEndTime(CalenderUtil.getCurrentTimeString());
			wi.setFinalTime(CalenderUtil.getCurrentTimeString());
			try {
				TimerRegisteManager.unRegisteWorkItemTimer(wi);
			} catch (WFServiceException e) {
				throw new TaskSchedulerException(e,"");
			}
		} else {
			throw new TaskSchedulerException("the workitem [" + wi.getWorkItemID() + "] is not alive!");
		}
	}

	/**
	 * Deletes the first row with the given row id; if no row matches, nothing happens.
	 */
	public void removeWorkItemParticipant(TaskContext context, long workItemID, long wiparticipantID) {
		List<WFWIParticipant> wips = ITaskPersistenceManager.INSTANCE.getWIParticipantsByWorkItemID(workItemID);
		for(WFWIParticipant wip:wips){
			if(wiparticipantID == wip.getWIParticID()){
				ITaskPersistenceManager.INSTANCE.removeWIParticipant(wip);
				break;
			}
		}
	}

	/**
	 * Replaces all participant rows. The existing rows are deleted first, then each given
	 * participant is adapted with a fresh key and added. With no arguments, the item is left with
	 * no participants.
	 */
	public void resetWorkItemParticipant(TaskContext taskContext, long workitemid, WFParticipant... participants) {
		List<WFWIParticipant> wips = ITaskPersistenceManager.INSTANCE.getWIParticipantsByWorkItemID(workitemid);
		if(wips != null){
			for(WFWIParticipant wip:wips){
				ITaskPersistenceManager.INSTANCE.removeWIParticipant(wip);
			}
		}		
		WFWorkItemInternal wi = ITaskPersistenceManager.INSTANCE.findWorkItemByID(workitemid);
		for(WFParticipant wfp:participants){
			ITaskPersistenceManager.INSTANCE.addParticipant(wi,WFParticipantUtil.adaptWithKey(wfp));
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.peldelia.workflow.task.api.ITaskScheduler#getWorkItem(com.peldelia.workflow.task.api.TaskContext, long)
	 */
	public void getWorkItem(TaskContext context, long workItemID) throws TaskSchedulerException {
		
		// Unlike the other operations, this item is loaded from the instance pool. The item is
		// claimed for the user held in the context's "personID" attribute: state 10, getting
		// disabled and send-back allowed.
		WFWorkItemInternal workItem = WFServiceFactory.getService(IWFInstancePool.class).findWorkItemInstanceByID(workItemID);
		workItem.setCurrentState(10);
		workItem.setAllowGet(false);
		workItem.setIsAllowSendBack(true);
		
		//将参与人改变
		List<WFWIParticipant> list = ITaskPersistenceManager.INSTANCE.getWIParticipantsByWorkItemID(workItem.getWorkItemID());
		int j =0;
		String personID = (String) context.getPrivateInfo().getUserAttributes().get("personID");
		// Every EXE row is rewritten to that person, using the id as the name as well. j counts
		// the rewritten rows.
		for(int i=0; list!=null && i<list.size();i++){
			WFWIParticipant wiparti = list.get(i);
			if(wiparti.getPartiInType().equals("EXE")){
				wiparti.setParticipantID(personID);
				wiparti.setParticipantName(personID);
				j++;
			}
		}
		// With no EXE row, a new EXE row is inserted, named from the organization service or, if
		// the person is unknown there, from the id. An insert failure is logged and rethrown.
		if(j == 0){
			WFParticipant person = WFServiceFactory.getService(IWFOMService.class).findParticipantByID(OMParticipantUtil.getLeafParticipantTypeCode(), personID);
			String peronName = person == null ? personID : person.getName();
			try {
				insertRunningWIParticipant(workItem, personID, peronName);
			} catch (DataAccessException e) {
				logger.log(LogService.LEVEL_ERROR, "insert running participant error when get workitem, workitemID = " + workItem.getWorkItemID(), e);
				throw new TaskSchedulerException(e,"");
			}
		}
		TaskSchedulerHelper.trigger("after-get-wi", workItem);
	}
	
	/**
	 * Builds an EXE row of the leaf participant type for the item, using the structure's maximum
	 * index, a new key from the "WIParticID" sequence and the item's catalog, then adds it through
	 * the item's context.
	 */
	public static void insertRunningWIParticipant(WFWorkItemInternal wi,String personID,String pName) throws DataAccessException {
		WFWIParticipant wiparti = new WFWIParticipant();
		wiparti.setParticipantID(personID);
		wiparti.setParticipantName(pName);
		wiparti.setParticipantType(WFParticipantUtil.getLeafParticipantType());
		wiparti.setWorkItemID(wi.getWorkItemID());
        wiparti.setPartiInType("EXE");
        WorkItemStructure ws = new WorkItemStructure(wi);
        wiparti.setParticipantIndex(ws.getMaxIndex());
        wiparti.setWIParticID(WFServiceFactory.getService(DataAccessService.class).getNextKeyValue("WIParticID"));
        wiparti.setCatalogUUID(wi.getCatalogUUID());
        wiparti.setCatalogName(wi.getCatalogName());
        wi.getWorkItemContext().addWIParticipant(wiparti);
	}
	
	/**
	 * Expects a non-empty list. More than one entry is multi. A single WFParticipant or
	 * WFWIParticipant is multi only when its type is not the leaf type, and any other element type
	 * is not multi.
	 */
	private boolean isMultiParticipant(List participant) {
		if (participant.size() > 1)
			return true;
		if (participant.get(0) instanceof WFParticipant) {
			WFParticipant wfp = (WFParticipant) participant.get(0);
			return !wfp.getTypeCode().equals(WFParticipantUtil.getLeafParticipantType());
		} else if (participant.get(0) instanceof WFWIParticipant) {
			WFWIParticipant wip = (WFWIParticipant) participant.get(0);
			return !wip.getParticipantType().equals(WFParticipantUtil.getLeafParticipantType());
		} else {
			return false;
		}
	}

	/**
	 * Follows the same order as finishWorkItem but skips the agent step and may replace the
	 * context user with an executor found among the participants.
	 */
	public void finishWorkItemSimple(TaskContext context, long workItemID) throws TaskSchedulerException {
		WFWorkItemInternal wi = ITaskPersistenceManager.INSTANCE.findWorkItemByID(workItemID);
		if (wi == null) {
            throw new TaskSchedulerException("cann't found workitem:" + workItemID);
        }
		if(context==null){
			throw new TaskSchedulerException("TaskContext is null");
		}
		// 触发工作项完成前事件
		TaskSchedulerHelper.trigger("before-finish-wi", wi);
		//发布工作项完成前消息
		TaskMessage msg = TaskMessageFactory.createBeforeFinishMsg(context, wi);
		TaskMessageCenter.INSTANCE.fireTaskMessage(msg);
		// 寻找userID，如果参数没有传，则从待办人中找执行型的当作userID	
		String exer = null;
		List list = wi.getWorkItemContext().findAllWIParticipant();
		Iterator iter = list.iterator();
		// The loop does not stop at a match, so with several EXE rows the last one wins; with
		// none, exer stays null.
		while(iter.hasNext()){
			WFWIParticipant wiparti = (WFWIParticipant) iter.next();
			String partiInType = wiparti.getPartiInType();
			if("EXE".equals(partiInType)){
				exer = wiparti.getParticipantID();
			}
		}
		// A blank context user, or one the organization service cannot find, is replaced by exer.
		// This changes the caller's TaskContext.
		if(StringUtil.isNullOrBlank(context.getUserID())){
			context.setUserID(exer);
		}else{
			WFParticipant wfp = WFServiceFactory.getService(IWFOMService.class).findParticipantByID(WFParticipantUtil.getLeafParticipantType(), context.getUserID());
			if(wfp == null){
				context.setUserID(exer);
			}
		}
		// 写入assistant和assistant_name
		String assistant = null;
		WFWIParticipant finisher = new WorkItemStructure(wi).getFinisher();
		if (finisher != null) {
			assistant = finisher.getParticipantID();
		} else {
			assistant = context.getUserID();
		}
		if (assistant == null) {
			throw new TaskSchedulerException("wfworkItem.assistant set error");
		}
		wi.setAssistant(assistant);
		WFParticipant ass = WFServiceFactory.getService(IWFOMService.class).findParticipantByID(
				WFParticipantUtil.getLeafParticipantType(), assistant);
		wi.setAssistantName(ass != null ? ass.getName() : "");

		// 判断是否需要委托完成
		if ((2 == wi.getBizState() || 3 == wi.getBizState() || 6 == wi.getBizState() || 4 == wi.getBizState())
				&& TaskFinishHelper.finish4Delegate(context.getPrivateInfo(), wi)) {
			return;
		}
		// 此工作项必须处于运行态
		if (wi.getCurrentState() != 10) {
			// Unlike finishWorkItem, a wrong state here raises a plain message instead of coded
			// error 21050005.
			throw new TaskSchedulerException("workitem[" + wi.getWorkItemID() + "] has error state:" + wi.getCurrentState());
		}
		// 更新工作项状态
		wi.setCurrentState(12);
		wi.setEndTime(CalenderUtil.getCurrentTimeString());
		try {
			TimerRegisteManager.unRegisteWorkItemTimer(wi);
		} catch (WFServiceException e) {
			throw new TaskSchedulerException(e,"");
		}
		
		wi.setPartiName(new WorkItemStructure(wi).get1stWIParticipant().getParticipantName());
	    wi.setParticipant(new WorkItemStructure(wi).get1stWIParticipant().getParticipantID());
		// 触发工作项完成后事件
		TaskSchedulerHelper.trigger("after-finish-wi", wi);
		TaskMessage msgA = TaskMessageFactory.createAfterFinishMsg(context, wi);
		msgA.setSplitTrans(context.isSplitTrans());
		TaskMessageCenter.INSTANCE.fireTaskMessage(msgA);
	}
	
	/**
	 * 发送通知
	 * @param senderID
	 * @param workItem
	 * @param option
	 * @throws WFServiceException 
	 */
	private void sendNotificationInner(String senderID, WFWorkItem workItem, TaskOption option) throws WFServiceException {
		// Sends only when option and item exist, when the stored notification definition is a
		// NotificationDef, when its send flag is true and when its implementation type is
		// "workItem".
		if ((null == option) || (null == workItem)) {
			return;
		}

		// prepareSendNotification must run first, because the "NotificationDef" and "handle"
		// entries read below are filled in by it.
		prepareSendNotification(senderID, workItem, option);

		Object notificationObj = option.get("NotificationDef");
		if (null == notificationObj) {
			return;
		}
		NotificationDef notificationDef = null;
		if (notificationObj instanceof NotificationDef) {
			notificationDef = (NotificationDef) notificationObj;
		} else {
			return;
		}
		String notificationImplType = notificationDef.getNotificationImplType();
		boolean isSendNotification = notificationDef.isSendNotification();
		if (!isSendNotification) {
			return;
		}

		// Any other implementation type is logged at level 20000 and skipped, without an error.
		if (!"workItem".equals(notificationImplType)) {
			logger.log(20000, "send task notification notificationImplType must be workItem, the notificationImplType is " + notificationImplType);
			return;
		}

		WFTaskNotification note = new WFTaskNotification(notificationDef.getTitle(), notificationDef.getContent(),
				workItem);

		ParticipantInfo info = notificationDef.getParticipantInfo();
		// Recipients come from the definition's participant info, resolved against this item.
		WFParticipant[] recipients = NotificationUtil.convertParticipantInfoToParticipant(workItem, info);

		// 构建通知选项
		NotificationOption noption = new NotificationOption();		
		NotificationUtil.setNotificaitonOption(workItem, notificationDef, noption);

		// The handle is either the caller's own or the internal session handle that
		// prepareSendNotification stored for the sender.
		WFSessionHandle handle = (WFSessionHandle) option.get("handle");
		INotificationManager.INSTANCE.sendNotification(handle, senderID, recipients, note, noption);
	}	
	
	/**
	 * Finds the item's activity instance and the activity definition of its owner process,
	 * expecting a ManualActivity. It then stores that activity's notification definition in the
	 * option and, if the option has no handle yet, opens an internal session handle for the
	 * sender.
	 */
	private void prepareSendNotification(String senderID, WFWorkItem workItem, TaskOption option) {
		if ((null == workItem) || (null == option)) {
			return;
		}
		
		WFActivityInstInternal wfActInst = WFServiceFactory.getService(IWFInstancePool.class).findActivityInstanceByID(workItem.getActivityInstID());
		ManualActivity actDef = null;
		try {
			actDef = (ManualActivity) WFServiceFactory.getService(DefinationCatcheService.class).getProcessDefine(wfActInst.getActivityInstContext().getOwnerProcessInstance().getProcessDefID()).findActivity(wfActInst.getActivityDefID());
		} catch (WFServiceException e) {
			logger.log(40000, "can not get ActivityDef by activityInstID = "
					+ workItem.getActivityInstID());
		}
		if (null == actDef) {
			return;
		}

		// 获取手工活动定义的通知定义
		NotificationDef notificationDef = actDef.getNotificationDef();
		//存入Option
		option.put("NotificationDef", notificationDef);
		WFSessionHandle handle = (WFSessionHandle) option.get("handle");
		if (null == handle) {
			// handle为空时，按发送者创建内部会话handle
			handle = ConnectManager.INSTANCE.getInternalSessionHandle(senderID);
			option.put("handle", handle);
		}		
	}	
}
