/*
 * Bridges the workflow engine and the task service. Create, restart, terminate, suspend and resume
 * each get a context from TaskContextFactory, call ITaskScheduler.INSTANCE, and wrap a
 * TaskSchedulerException in a WFServiceException carrying an operation-specific code.
 * taskHasFinished carries a finished task back into the engine. It resolves the process instance,
 * activity instance and definitions, then asks WFTaskSchedulerHelper whether the activity's finish
 * rule holds. If it does, it publishes a finish-activity event; otherwise it hands sequential
 * multi-workitem activities to WFTaskSequenceCreatorAction. Create and restart build their
 * TaskOption with WFTaskSchedulerHelper.fillTaskOption and read the time limit back out of it.
 */
package com.peldelia.workflow.event.handle.task;

import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.workflow.api.IWFInstancePool;
import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFPrivateInfo;
import com.peldelia.workflow.api.event.WFEvent;
import com.peldelia.workflow.api.exception.WFException;
import com.peldelia.workflow.commons.ParticipantTransportManager;
import com.peldelia.workflow.commons.log.WFTraceLogger;
import com.peldelia.workflow.engine.scheduler.enginelog.EngineLogExecutor;
import com.peldelia.workflow.engine.scheduler.task.sequence.WFTaskSequenceCreatorAction;
import com.peldelia.workflow.event.Util;
import com.peldelia.workflow.event.WFEventException;
import com.peldelia.workflow.event.WFEventFactory;
import com.peldelia.workflow.model.definition.Activity;
import com.peldelia.workflow.model.definition.WFProcess;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;
import com.peldelia.workflow.task.api.ITaskScheduler;
import com.peldelia.workflow.task.api.TaskContextFactory;
import com.peldelia.workflow.task.api.TaskOption;
import com.peldelia.workflow.task.service.scheduler.exception.TaskSchedulerException;
import com.peldelia.workflow.util.PerformanceMonitor;
import com.peldelia.workflow.util.StringUtil;

import java.util.List;

/**
 * WFTaskScheduler , The method in the class can support call engine, 
 * and solve transaction.
 */
public class WFTaskScheduler implements IWFTaskScheduler {
	
	private static WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(WFTaskScheduler.class);

	/**
	 * Handles a finished workitem: finishes the activity when its finish rule
	 * is fulfilled, otherwise continues a sequential multi-workitem activity.
	 * 
	 * @param workItemID
	 * @param privateInfo
	 * @throws WFException
	 */
	public void taskHasFinished(long workItemID, long procInstID,
			long actInstID, WFPrivateInfo privateInfo, boolean splitTrans) throws WFException{
       IWFInstancePool pool = ServiceFactory.getInstancePool();
       // The process instance comes from the in-memory instance pool, and the activity and
       // workitem are then looked up through its context, so all three must be loaded there.
       WFProcessInstInternal procInst = pool.findProcessInstanceByID(procInstID);
       if(procInst == null){
            throw new WFEventException(21040000,new Object[]{procInstID});
       }
       
       WFActivityInstInternal actInst = procInst.getProcessInstContext().findActInstByID(actInstID);
       if(actInst == null){
            throw new WFEventException(21040002,new Object[]{actInstID});
       }
      WFWorkItemInternal wi = actInst.getActivityInstContext().findWorkItemByID(workItemID);
      
      // The participant manager is told about the finish before the definition and end-state
      // checks, so it is notified even when the method later returns early for an already-ended
      // activity.
      ParticipantTransportManager.INSTANCE.workitemFinished(wi);
      
      WFProcess procDef = ServiceFactory.getDefCatcheService().getProcessDefine(procInst.getProcessDefID());
      if(procDef==null){
            throw new WFEventException(21040001,new Object[]{procInst.getProcessDefID()});
      }
      //the activity instance is already in one of its end states
      if(actInst.getCurrentState() == 9 || actInst.getCurrentState() == 7 
    		  || actInst.getCurrentState() == 8){
        	// When the activity instance is already in an end state, the method returns without
        	// publishing anything, so a late finish notice cannot finish the activity a second
        	// time.
        	logger.log(20000,"The activity has already in finish state. workitemid="+workItemID+"  actinstid="+actInstID);
        	return;
      }
      Activity actDef = procDef.findActivity(actInst.getActivityDefID());
      if(actDef==null){
            throw new WFEventException(21040003,new Object[]{actInst.getActivityDefID(),procInstID});
      }
      
      //Determinate has the activity can finish.
      List workItemList = actInst.getActivityInstContext().findAllWorkItems();
      // The list passed in holds every workitem of the activity instance, including the one just
      // finished, so the helper's finished count reflects its current state.
      if(WFTaskSchedulerHelper.isActInstFinishEnable(wi,workItemList,actDef)){
          //cancel all unfinished workitem if auto cancel.
          if(actDef.getManualInfo().getMultiWorkItemInfo().getIsAutoCancel()){
              // Remaining workitems are terminated before the finish event is published, so that
              // none of them stays open after the activity ends.
              Util.terminateUnFinishedWorkItem(workItemList);
          }
          
          //publish finish activity and do the next
          PerformanceMonitor.doaction("publish finish activity event");
          WFEvent event = WFEventFactory.createFinishActivityEvent(
                  wi.getProcessInstID(), 
                  wi.getActivityInstID(), 
                  privateInfo,
                  -1L,
                  false,
                  procInst);
          // The caller's splitTrans flag decides whether the finish event runs in its own
          // transaction segment.
          event.setUseTxSegment(splitTrans);
          ServiceFactory.getEventService().publish(event);
          PerformanceMonitor.doaction("end publish finish activity event");
      }
      else{
          //If current is in sequential finish, then continue to create next workitem
         //this scheme only for multi-instance
          boolean isSequential = actDef.getManualInfo().getMultiWorkItemInfo().isSequentialExecute();
          // When the rule is not yet met and the activity is not a sequential multi-workitem one,
          // nothing happens here; the activity simply waits for further finish notices.
          if(actDef.getManualInfo().getMultiWorkItemInfo().isMulWIValid() && isSequential){
              WFTaskSequenceCreatorAction taskSequence = new WFTaskSequenceCreatorAction(procInst,actInst,actDef);
              // The action is given the id of the workitem that just finished so it can continue
              // the sequence from that point.
              taskSequence.setCurrentFinishedWI(workItemID);
              try{
                  EngineLogExecutor.INSTANCE.executeAction(taskSequence);
              }
              catch(Throwable e){
                  // Any failure of the action, including errors, is wrapped in a
                  // WFServiceException.
                  throw new WFServiceException(21041022,e);
              }
          }
      }
    }
    
    /**
     * call engine restarting the workitem.
     * 
     */
    public void restartWorkItem(WFWorkItemInternal wi, WFActivityInstInternal actInst, Activity actDef)
			throws WFServiceException{

    	//Move the participants of the workitem from the history into its context.
    	WFTaskSchedulerHelper.getAllParticipantFromHistory(wi);
    	
        TaskOption option = null;
        // The option supplies both the time limit parsed below and the extra task parameters
        // passed through to the task service.
        option = WFTaskSchedulerHelper.fillTaskOption(actInst);
           
        // Both values start as empty strings, so the urlType comparisons below still work when the
        // activity specifies no URL.
        String actionURL = "";
        String urlType = "";
        if (actDef.getManualInfo().isSpecifyURL()){
            actionURL = actDef.getManualInfo().getUrlID();
            urlType = actDef.getManualInfo().getUrlType();
        }
        String strategy = actDef.getManualInfo().getReStratParticipantStrategy();
        
        //重置URL定义
        if(actDef.getManualInfo().isResetUrl()){
            actionURL = actDef.getManualInfo().getRestartUrl();
            urlType = actDef.getManualInfo().getRestartUrlType();
        }
        
        String cUrlType;
        // The definition's URL type is reduced to a one-letter code: "webpage" becomes W,
        // "pageflow" becomes F, and anything else becomes O.
        if(urlType.equals("webpage")){
        	cUrlType = "W";
        }else if(urlType.equals("pageflow")){
        	cUrlType = "F";
        }else{
        	cUrlType = "O";
        }
        
        // A blank URL overrides the mapping. For example, with no specified or restart URL, both
        // strings stay "", the code first becomes O and then N.
        if(StringUtil.isNullOrBlank(actionURL)){
        	cUrlType = "N"; 
        }
        try {
			// fillTaskOption stores timeLimit as a long, so the String.valueOf and parseLong round
			// trip gives it back. For example, 3600 becomes "3600" and then 3600.
			long timeLimit = Long.parseLong(String.valueOf(option.get("timeLimit")));
			ITaskScheduler.INSTANCE.restartWorkItem(TaskContextFactory.getTaskContext(), wi.getWorkItemID(), cUrlType, actionURL, timeLimit, null, strategy, option);
		} catch (TaskSchedulerException e) {
			throw new WFServiceException(21041023,e);
		} 
        
    }
    
    /**
     * terminating workitem
     */
    public void terminateWorkItem(long workItemID) throws WFServiceException{
        
        try {
			ITaskScheduler.INSTANCE.terminateWorkItem(TaskContextFactory.getTaskContext(), workItemID);
		} catch (TaskSchedulerException e) {
			throw new WFServiceException(21041025,e);
		}
    }
    
    /**
     * call engine restarting the workitem with the given id.
     * 
     */
    public void restartWorkItem(long workItemID,WFActivityInstInternal actInst,Activity actDef) 
    	throws WFServiceException{
    
    	WFWorkItemInternal wi = actInst.getActivityInstContext().findWorkItemByID(workItemID);
    	// This overload resolves the id within the given activity instance and fails with that id
    	// before any restart work begins.
    	if(wi == null ){
    		throw new WFServiceException(21040006,new Object[]{Long.valueOf(workItemID)});
    	}
    	
    	this.restartWorkItem(wi, actInst, actDef);
        
    }
    
    /**
     * create new workitem
     */
    public long createWorkItem(List<WFParticipant> participantList, WFActivityInstInternal actInst,String actionURL,String urlType) 
    	throws WFServiceException {
        
        // fillTaskOption resolves the process instance and definitions from actInst, so actInst
        // must belong to a process instance present in the pool.
        TaskOption option = WFTaskSchedulerHelper.fillTaskOption(actInst);
        
        try {
			long timeLimit = Long.parseLong(String.valueOf(option.get("timeLimit")));
			// The activity instance's name and description become the workitem's name and
			// description, and the task service returns the new workitem id.
			return ITaskScheduler.INSTANCE.createWorkItem(TaskContextFactory.getTaskContext(), actInst.getActivityInstID(), actInst.getActivityInstName(), 
					urlType, actionURL, participantList, timeLimit, 
					actInst.getActivityInstDesc(), option);
		} catch (TaskSchedulerException e) {
			throw new WFServiceException(21041024,e);
		}
        
    }
    
    /**
     * suspend workitem
     */
    public void suspendWorkItem(long workItemID) throws WFServiceException {
    	try {
			ITaskScheduler.INSTANCE.suspendWorkItem(TaskContextFactory.getTaskContext(), workItemID);
		} catch (TaskSchedulerException e) {
			throw new WFServiceException(21041026,e);
		}
    	// The log line is written only after a successful suspend, because a failure leaves the
    	// method through the exception.
    	logger.log(20000,"workitem suspend  by parent suspend. workItemID="+workItemID);
    }
    
    
    /**
     * resume workitem
     */
    public void resumeWorkItem(long workItemID) throws WFServiceException {
    	try {
			ITaskScheduler.INSTANCE.resumeWorkItem(TaskContextFactory.getTaskContext(), workItemID);
		} catch (TaskSchedulerException e) {
			throw new WFServiceException(21041027,e);
		}
    	logger.log(20000,"workitem resumed  by parent resume. workItemID="+workItemID);
    }
   
}
