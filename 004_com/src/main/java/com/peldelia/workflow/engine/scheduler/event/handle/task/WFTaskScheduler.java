/*
 * Turns work item lifecycle requests into workflow engine events. taskHasFinished resolves the
 * process instance, activity instance, work item and definition. When the activity may finish, it
 * publishes a finish-activity event through the event service; for a sequential multi-work-item
 * activity, it instead runs a sequence creator. The restartWorkItem overloads all end in the
 * three-argument form, which fills a TaskOption with URL, URL type code and participant reset
 * strategy. Restart, create, terminate, suspend and resume events go through IEventRunner.INSTANCE
 * rather than the event service.
 */
package com.peldelia.workflow.engine.scheduler.event.handle.task;

import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.workflow.api.DefinationCatcheService;
import com.peldelia.workflow.api.IWFInstancePool;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.commons.config.WFConfigurationHelper;
import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;
import com.peldelia.workflow.commons.utility.StringUtil;
import com.peldelia.workflow.engine.common.util.PerformanceMonitor;
import com.peldelia.workflow.engine.scheduler.enginelog.EngineLogExecutor;
import com.peldelia.workflow.engine.scheduler.task.sequence.WFTaskSequenceCreatorAction;
import com.peldelia.workflow.engine.scheduler.task.util.Util;
import com.peldelia.workflow.engine.transhistory.impl.ParticipantTransportManager;
import com.peldelia.workflow.event.framework.EventServiceFactory;
import com.peldelia.workflow.event.framework.IEventRunner;
import com.peldelia.workflow.event.framework.WFEvent;
import com.peldelia.workflow.event.framework.event.WFEventException;
import com.peldelia.workflow.event.framework.event.WFEventFactory;
import com.peldelia.workflow.model.definition.Activity;
import com.peldelia.workflow.model.definition.ManualActivity;
import com.peldelia.workflow.model.definition.WFProcess;
import com.peldelia.workflow.model.definition.biz.BizResource;
import com.peldelia.workflow.model.engine.WFPrivateInfo;
import com.peldelia.workflow.model.exception.WFException;
import com.peldelia.workflow.model.task.TaskOption;
import com.peldelia.workflow.service.bizresource.runtime.IBizResourceRunnerService;
import com.peldelia.workflow.service.bizresource.runtime.impl.ManualTaskResolver;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import java.util.List;

public class WFTaskScheduler implements IWFTaskScheduler {

	private static WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(WFTaskScheduler.class);

	public WFTaskScheduler() {
		super();
	}

	public void taskHasFinished(long workItemID, long procInstID, long actInstID, WFPrivateInfo privateInfo,
			boolean splitTrans) throws WFException {
		IWFInstancePool pool = (IWFInstancePool) WFServiceFactory.getService(IWFInstancePool.class);
		WFProcessInstInternal procInst = pool.findProcessInstanceByID(procInstID);
		if (procInst == null) {
			throw new WFEventException(21040000, new Object[] { procInstID });
		}
		WFActivityInstInternal actInst = procInst.getProcessInstContext().findActInstByID(actInstID);
		if (actInst == null) {
			throw new WFEventException(21040002, new Object[] { actInstID });
		}
		WFWorkItemInternal wi = actInst.getActivityInstContext().findWorkItemByID(workItemID);
        // The transport manager is notified before the definition lookup and the ended-state
        // check, so it also runs when the method returns early below.
        ParticipantTransportManager.INSTANCE.workitemFinished(wi);
		DefinationCatcheService dcs = WFServiceFactory.getService(DefinationCatcheService.class);
		WFProcess procDef = dcs.getProcessDefine(procInst.getProcessDefID());
		if (procDef == null) {
			throw new WFEventException(21040001, new Object[] { procInst.getProcessDefID() });
		}
		// states 9, 7 and 8 mean the activity instance has already ended
		if (actInst.getCurrentState() == 9 || actInst.getCurrentState() == 7
				|| actInst.getCurrentState() == 8) {
			String reason = "The activity has already in finish state. workitemid=" + workItemID + "  actinstid="
					+ actInstID;
			// A finish report for an activity that has already ended is only logged, not treated
			// as an error.
			logger.log(20000, reason);
			return;
		}
		Activity actDef = procDef.findActivity(actInst.getActivityDefID());
		if (actDef == null) {
			throw new WFEventException(21040003, new Object[] { actInst.getActivityDefID(),
					procInstID });
		}

		List workItemList = actInst.getActivityInstContext().findAllWorkItems();
		// The helper decides from the just-finished work item, all work items of the activity and
		// its definition. From here on, actDef must be a ManualActivity, since both branches cast
		// it.
		if (WFTaskSchedulerHelper.isActInstFinishEnable(wi, workItemList, actDef))  {
			if (((ManualActivity)actDef).getMultiWorkItemInfo().getIsAutoCancel()) { 
				// With auto-cancel set, still-unfinished sibling work items are terminated before
				// the finish event is published.
				Util.terminateUnFinishedWorkItem(workItemList);
			}
			PerformanceMonitor.doaction("publish finish activity event");
			WFEvent event = WFEventFactory.createFinishActivityEvent(wi.getProcessInstID(), wi.getActivityInstID(),
					privateInfo, -1, false, procInst);   
			// splitTrans is used solely as the event's transaction-segment flag.
			event.setUseTxSegment(splitTrans);
			EventServiceFactory.getEventService().publish(event);
			PerformanceMonitor.doaction("end publish finish activity event");
		}
		else{
			// If the activity cannot finish yet, only a valid multi-work-item activity with
			// sequential execution gets further work; in any other case nothing more is done.
			boolean isSequential = ((ManualActivity)actDef).getMultiWorkItemInfo().isSequentialExecute();
			if(((ManualActivity)actDef).getMultiWorkItemInfo().isMulWIValid() && isSequential){
				WFTaskSequenceCreatorAction taskSequence = new WFTaskSequenceCreatorAction(procInst, actInst, actDef);
				taskSequence.setCurrentFinishedWI(workItemID);
				try{
					EngineLogExecutor.INSTANCE.executeAction(taskSequence);
				}catch(Throwable e){
					throw new WFServiceException(21041022,e);
				}
			}
		}
	}

	public void restartWorkItem(WFWorkItemInternal wi, WFActivityInstInternal actInst, Activity actDef)
			throws WFServiceException {
		// With the ACTINST or WORKITEM strategy, participants are fetched from history for this
		// work item before the options are built.
		String participantTransStrategy =WFConfigurationHelper.retrieveWFConfiguration().getParticipantTransStrategy(); 
		if("ACTINST".equals(participantTransStrategy) 
				|| "WORKITEM".equals(participantTransStrategy)){
			WFTaskSchedulerHelper.getAllParticipantFromHistory(wi);
		}
		TaskOption option = null;
		option = WFTaskSchedulerHelper.fillTaskOption(actInst);

		String actionURL = "";
		String urlType = "";
		// URL and type stay empty unless the definition specifies a URL.
		if (((ManualActivity)actDef).isSpecifyURL()) {
			actionURL = ((ManualActivity)actDef).getUrlID();
			urlType = ((ManualActivity)actDef).getUrlType();
		}
		
		// The global reset strategy is used only when it is "originalParticipant" or
		// "finalParticipant". Any other value, including null, falls back to the activity's own
		// restart strategy.
		String resetParticipantStrategy = WFConfigurationHelper.retrieveWFConfiguration().getResetParticipantStrategy();
		if(!"originalParticipant".equals(resetParticipantStrategy) 
				&& !"finalParticipant".equals(resetParticipantStrategy)){
			resetParticipantStrategy = ((ManualActivity)actDef).getReStratParticipantStrategy();
		}
		
		// A restart URL replaces both URL and type whenever resetUrl is set, even if no URL was
		// specified.
		if (((ManualActivity)actDef).isResetUrl()) {
			actionURL = ((ManualActivity)actDef).getRestartUrl();
			urlType = ((ManualActivity)actDef).getRestartUrlType();
		}
		String cUrlType;
		// Definition types map to codes: webpage to W, pageflow to F, other to O, while unknown
		// types pass through unchanged.
		if (urlType.equals("webpage")) {
			cUrlType = "W";
		}
		else if (urlType.equals("pageflow")) {
			cUrlType = "F";
		}
		else if (urlType.equals("other")) {
			cUrlType = "O";
		}
		else if(urlType.equals("manual-task")){
			// For a manual task, the URL and type come from the task's implementation, looked up
			// by resource ID. Either default-form placeholder clears the URL and sets type N.
			BizResource task = ((ManualActivity)actDef).getManualTask();
			IBizResourceRunnerService bres = WFServiceFactory.getService(IBizResourceRunnerService.class);
			ManualTaskResolver.ManualTaskImplementation impl = bres.getManualTaskImplementationURL(task.getResourceID());
			cUrlType = convertUrlType(impl.getImplementationType());
			actionURL = impl.getImplementationURL();
			if("<默认表单>".equals(actionURL) || "<DefaultForm>".equals(actionURL)){
				actionURL = "";
				cUrlType = "N";
			}
			
		}
		else{
			cUrlType = urlType;
		}
		// A blank URL always ends as type N, whatever the type; for example, webpage with an empty
		// URL gives N rather than W.
		if(StringUtil.isNullOrBlank(actionURL)){
			cUrlType = "N";
		}
		option.put("urlType", cUrlType);
		option.put("actionUrl", actionURL);
		option.put("strategy", resetParticipantStrategy);
		((IEventRunner)IEventRunner.INSTANCE).process(WFEventFactory.createTaskRestartEvent(wi.getWorkItemID(),
				option));
	}

	/**
	 * Uses the same mapping as the inline chain in restartWorkItem. Because the literal is
	 * compared first, a null type returns null instead of throwing. For example, pageflow gives F
	 * and manual-task passes through unchanged.
	 */
	private String convertUrlType(String defUrlType) {
		String cUrlType;
		if ("webpage".equals(defUrlType)) {
			cUrlType = "W";
		}
		else if ("pageflow".equals(defUrlType)) {
			cUrlType = "F";
		}
		else if ("other".equals(defUrlType)) {
			cUrlType = "O";
		}
		else{
			cUrlType = defUrlType;
		}
		return cUrlType;
	}

	public void terminateWorkItem(long workItemID) throws WFServiceException {
		((IEventRunner)IEventRunner.INSTANCE).process(WFEventFactory.createTaskTerminateEvent(workItemID));
	}

	/**
	 * Resolves the work item from the activity instance's context and throws WFServiceException if
	 * it is not there.
	 */
	public void restartWorkItem(long workItemID, WFActivityInstInternal actInst, Activity actDef)
			throws WFServiceException {
		WFWorkItemInternal wi = actInst.getActivityInstContext().findWorkItemByID(workItemID);
		if (wi == null) {
			throw new WFServiceException(21040006, new Object[] { workItemID });
		}
		restartWorkItem(wi, actInst, actDef);
	}

	public void restartWorkItem(WFWorkItemInternal workItem) throws WFServiceException {
		// Both the activity instance and the definition are derived from the work item: the
		// instance from its context, the definition from the cached process definition.
		WFActivityInstInternal actInst = workItem.getWorkItemContext().getOwnerActivityInst();
		WFProcess procDef = WFServiceFactory.getService(DefinationCatcheService.class).getProcessDefine(
				workItem.getProcessDefID());
		Activity actDef = procDef.findActivity(workItem.getActivityDefID());
		restartWorkItem(workItem, actInst, actDef);
	}

	public long createWorkItem(List<WFParticipant> participantList, WFActivityInstInternal actInst, String actionURL,
			String urlType) throws WFServiceException {
		// Beyond fillTaskOption's defaults, the new item gets the activity instance name,
		// description and catalog, the URL and type as given, and the participant list.
		TaskOption option = WFTaskSchedulerHelper.fillTaskOption(actInst);
		option.put("ActivityInstName", actInst.getActivityInstName());
		option.put("actionUrl", actionURL);
		option.put("urlType", urlType);
		option.put("participants", participantList);
		option.put("workItemDesc", actInst.getActivityInstDesc());
        option.put("catalogName",actInst.getCatalogName());
        option.put("catalogUUID",actInst.getCatalogUUID());
		WFEvent event = WFEventFactory.createTaskCreateEvent(actInst.getActivityInstID(), option);
		((IEventRunner)IEventRunner.INSTANCE).process(event);
		// The new ID is read back from the processed event's result under "_workItemID". For
		// example, "1234" gives 1234, while a missing or unparseable value leaves -1 and a parse
		// failure is only printed.
		Object wiid = event.getEventResult().getAttribute("_workItemID");
		long wid = -1;
		if(wiid != null){
			try {
				wid = Long.parseLong(String.valueOf(wiid));
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
		return wid;
	}

	public void suspendWorkItem(long workItemID) throws WFServiceException {
		((IEventRunner)IEventRunner.INSTANCE).process(WFEventFactory.createTaskSuspendEvent(workItemID));
		logger.log(20000, "workitem suspend " + " by parent suspend. workItemID=" + workItemID);
	}

	public void resumeWorkItem(long workItemID) throws WFServiceException {
		((IEventRunner)IEventRunner.INSTANCE).process(WFEventFactory.createTaskResumeEvent(workItemID));
		logger.log(20000, "workitem resumed " + " by parent resume. workItemID=" + workItemID);
	}

}
