/*
 * Implements IWFTaskScheduler by turning each work-item operation into an event for the event
 * layer. Create, terminate, suspend, resume and restart build events with WFEventFactory and run
 * them through IEventRunner.INSTANCE; create and restart first fill a TaskOption from the activity
 * instance through WFTaskSchedulerHelper. taskHasFinished is the path back from a completed work
 * item. It reloads the process instance, the activity instance and the definition. It then either
 * publishes a finish-activity event through the event service or, for sequential multi-work-item
 * activities, runs the action that creates the next work item.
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

public class WFTaskScheduler implements IWFTaskScheduler{

    private static WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(WFTaskScheduler.class); // 日志

    /**
     * The process instance, the activity instance and the process definition are looked up in that
     * order; each one that is missing throws WFEventException carrying its id.
     */
    public void taskHasFinished(long workItemID, long procInstID, long actInstID, WFPrivateInfo privateInfo, boolean splitTrans) throws WFException {


        IWFInstancePool pool = WFServiceFactory.getService(IWFInstancePool.class);
        WFProcessInstInternal procInst = pool.findProcessInstanceByID(procInstID);

        // 验证实例的存在
        if (procInst == null) {
            throw new WFEventException(21040000, new Object[] { Long.valueOf(procInstID) });
        }
        WFActivityInstInternal actInst = procInst.getProcessInstContext().findActInstByID(actInstID);

        if (actInst == null) {
            throw new WFEventException(21040002, new Object[] { Long.valueOf(actInstID) });
        }
        WFWorkItemInternal wi = actInst.getActivityInstContext().findWorkItemByID(workItemID);
        // The transport manager is told about the finished work item before the definition lookup
        // and the state check, so this runs even when the method then returns early.
        ParticipantTransportManager.INSTANCE.workitemFinished(wi);

        DefinationCatcheService catcheFacade = WFServiceFactory.getService(DefinationCatcheService.class);
        WFProcess procDef = catcheFacade.getProcessDefine(procInst.getProcessDefID());

        if (procDef == null) {
            throw new WFEventException(21040001, new Object[] { Long.valueOf(procInst.getProcessDefID()) });
        }
        // States 9, 7 and 8 end the call here with a log line. No event is published and no next
        // work item is created, so a completion notice for such an activity has no further effect.
        if ((actInst.getCurrentState() == 9) || (actInst.getCurrentState() == 7) || (actInst.getCurrentState() == 8)) {
            logger.log(20000, "The activity has already in finish state. workitemid=" + workItemID + "  actinstid=" + actInstID);

            return;
        }

        Activity actDef = procDef.findActivity(actInst.getActivityDefID());

        if (actDef == null) {
            throw new WFEventException(21040003, new Object[] { actInst.getActivityDefID(), Long.valueOf(procInstID) });
        }


        // The list includes the work item that has just finished, and it is used both for the
        // finish decision and for auto-cancel.
        List workItemList = actInst.getActivityInstContext().findAllWorkItems();

        // The helper decides from the finished item, the full list and the definition whether the
        // activity can complete; in both branches the definition is treated as a ManualActivity.
        if (WFTaskSchedulerHelper.isActInstFinishEnable(wi, workItemList, actDef)) {
          // With auto-cancel on, the remaining unfinished work items are terminated before the
          // finish event is published.
          if (((ManualActivity)actDef).getMultiWorkItemInfo().getIsAutoCancel()) {
            Util.terminateUnFinishedWorkItem(workItemList);
        }
            PerformanceMonitor.doaction("publish finish activity event");
            WFEvent event = WFEventFactory.createFinishActivityEvent(wi.getProcessInstID(), wi.getActivityInstID(), privateInfo, -1L, false, procInst);

            // splitTrans is carried on the event to choose segmented transaction handling.
            event.setUseTxSegment(splitTrans);

            EventServiceFactory.getEventService().publish(event);
            PerformanceMonitor.doaction("end publish finish activity event");
        }else{
            // When the activity cannot finish yet, a further work item is created here only if the
            // multi-work-item setting is valid and sequential; in any other case nothing happens
            // until more items complete.
            boolean isSequential = ((ManualActivity)actDef).getMultiWorkItemInfo().isSequentialExecute();

            if ((((ManualActivity)actDef).getMultiWorkItemInfo().isMulWIValid()) && (isSequential)) {
                WFTaskSequenceCreatorAction taskSequence = new WFTaskSequenceCreatorAction(procInst, actInst, actDef);
                // The finished id tells the creator action which item in the sequence has just
                // ended.
                taskSequence.setCurrentFinishedWI(workItemID);
                try {
                    EngineLogExecutor.INSTANCE.executeAction(taskSequence);
                }
                catch (Throwable e) {
                    // Any Throwable from the action, including errors, is wrapped in one
                    // WFServiceException with code 21041022.
                    throw new WFServiceException(21041022, e);
                }
            }
        }
    }

    /**
     * Builds a TaskOption with the URL, a URL type code and the participant strategy, then runs a
     * task restart event for this work item.
     */
    public void restartWorkItem(WFWorkItemInternal workItem, WFActivityInstInternal actInst, Activity actDef) throws WFServiceException {

        WFTaskSchedulerHelper.getAllParticipantFromHistory(workItem);


        // 把激活活动的的信息填充到TaskOption里面
        TaskOption option = null;

        option = WFTaskSchedulerHelper.fillTaskOption(actInst);

        String actionURL = "";
        String urlType = "";

        // The URL comes from the definition only when the definition specifies one; otherwise it
        // stays empty and becomes type "N" below, unless a reset URL supplies one.
        if (((ManualActivity)actDef).isSpecifyURL()) {
            actionURL = ((ManualActivity)actDef).getUrlID();
            urlType = ((ManualActivity)actDef).getUrlType();
        }


        // A configured global strategy of "originalParticipant" or "finalParticipant" overrides
        // the activity's own strategy; any other configured value falls back to the activity
        // definition.
        String strategy = WFConfigurationHelper.retrieveWFConfiguration().getResetParticipantStrategy();
        if(!"originalParticipant".equals(strategy) && !"finalParticipant".equals(strategy)){
          strategy = ((ManualActivity)actDef).getReStratParticipantStrategy();
        }

        // Because this check comes after the specified URL, the restart URL and type replace it
        // when reset is enabled.
        if (((ManualActivity)actDef).isResetUrl()) {
            actionURL = ((ManualActivity)actDef).getRestartUrl();
            urlType = ((ManualActivity)actDef).getRestartUrlType();
        }

        String cUrlType = "";
        // The type is mapped as follows: webpage becomes W, pageflow becomes F and other becomes
        // O. manual-task is resolved from its resource, and any other value is kept as it is.
        if (urlType.equals("webpage")) {
      cUrlType = "W";
        } else if (urlType.equals("pageflow")) {
      cUrlType = "F";
        } else if (urlType.equals("other")) {
      cUrlType = "O";
        } else if (urlType.equals("manual-task")) {
            // For manual-task, the URL and type come from the runtime implementation of the bound
            // business resource and replace the definition's values.
            BizResource task = ((ManualActivity)actDef).getManualTask();

            ManualTaskResolver.ManualTaskImplementation impl = WFServiceFactory.getService(IBizResourceRunnerService.class).getManualTaskImplementationURL(task.getResourceID());
            cUrlType = convertUrlType(impl.getImplementationType());
            actionURL = impl.getImplementationURL();


            // The default-form placeholder, in either language, means there is no URL, so the type
            // is "N".
            if (("<默认表单>".equals(actionURL)) || ("<DefaultForm>".equals(actionURL))) {
                actionURL = "";
                cUrlType = "N";
            }
        }
        else{
           cUrlType = urlType;
        }

        // A blank URL forces "N" whatever type was chosen; for example, a "webpage" type with an
        // empty URL ends as "N".
        if ((StringUtil.isNullOrBlank(actionURL)) ) {
      cUrlType = "N";
        }

        option.put("urlType", cUrlType);
        option.put("actionUrl", actionURL);
        option.put("strategy", strategy);

        IEventRunner.INSTANCE.process(WFEventFactory.createTaskRestartEvent(workItem.getWorkItemID(), option));
    }

    /**
     * Uses the same mapping as restartWorkItem but with constant-first equals. Unknown values,
     * including null, are returned unchanged.
     */
    private String convertUrlType(String defUrlType) {
        String cUrlType;
    if ("webpage".equals(defUrlType)) {
      cUrlType = "W";
    } else if ("pageflow".equals(defUrlType)) {
      cUrlType = "F";
    } else if ("other".equals(defUrlType)) {
      cUrlType = "O";
    } else {
      cUrlType = defUrlType;
        }
        return cUrlType;
    }

    // @see IWFTaskScheduler#terminateWorkItem(long)
    public void terminateWorkItem(long workItemID) throws WFServiceException {

        IEventRunner.INSTANCE.process(WFEventFactory.createTaskTerminateEvent(workItemID));
    }

    // @see IWFTaskScheduler#restartWorkItem(long,WFActivityInstInternal,Activity)
    public void restartWorkItem(long workItemID, WFActivityInstInternal actInst, Activity actDef) throws WFServiceException {


        // The work item is looked up only within the given activity instance; an id that is not
        // found raises code 21040006.
        WFWorkItemInternal wi = actInst.getActivityInstContext().findWorkItemByID(workItemID);

        if (wi == null) {
            throw new WFServiceException(21040006, new Object[] { Long.valueOf(workItemID) });
        }

        restartWorkItem(wi, actInst, actDef);
    }

    // @see IWFTaskScheduler#createWorkItem(List,WFActivityInstInternal,String,String)
    public long createWorkItem(List<WFParticipant> participantList, WFActivityInstInternal actInst, String actionURL, String urlType) throws WFServiceException {
        // The option starts with the helper's activity-derived values, and the puts below add to
        // them or override them.
        TaskOption option = WFTaskSchedulerHelper.fillTaskOption(actInst);

        option.put("ActivityInstName", actInst.getActivityInstName());
        option.put("actionUrl", actionURL);
        option.put("urlType", urlType);
        option.put("participants", participantList);

        option.put("workItemDesc", actInst.getActivityInstDesc());
        option.put("catalogName", actInst.getCatalogName());
        option.put("catalogUUID", actInst.getCatalogUUID());

        WFEvent event = WFEventFactory.createTaskCreateEvent(actInst.getActivityInstID(), option);

        IEventRunner.INSTANCE.process(event);
        // The new work item id is read back from the event result after processing. It goes
        // through String.valueOf, so a Long or a String such as "1024" both parse to 1024.
        Object wiid = event.getEventResult().getAttribute("_workItemID");
        // The id stays -1 when the attribute is absent or cannot be parsed; a parse failure is
        // printed and not rethrown.
        long wid = -1L;

        if (wiid != null) {
            try {
                wid = Long.parseLong(String.valueOf(wiid));
            }
            catch (Throwable t) {
                t.printStackTrace();
            }

        }

        return wid;
    }

    // @see IWFTaskScheduler#suspendWorkItem(long)
    public void suspendWorkItem(long workItemID) throws WFServiceException {
        // The event is processed before the log call, so the line is written only when processing
        // returns normally.
        IEventRunner.INSTANCE.process(WFEventFactory.createTaskSuspendEvent(workItemID));
    logger.log(20000, "workitem suspend  by parent suspend. workItemID=" + workItemID);
    }

    // @see IWFTaskScheduler#resumeWorkItem(long)
    public void resumeWorkItem(long workItemID) throws WFServiceException {
        // As with suspend, the log line follows a normal return from processing.
        IEventRunner.INSTANCE.process(WFEventFactory.createTaskResumeEvent(workItemID));
        logger.log(20000, "workitem resumed  by parent resume. workItemID=" + workItemID);
    }
}
