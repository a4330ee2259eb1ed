/*
 * Drives activity rollback and rollback queries for a workflow process instance. Both
 * rollbackToActivity overloads look up the current activity instance in the instance pool and read
 * its process definition, process instance and definition IDs. They then publish a
 * backward-activity event, so the rollback itself is done by whatever handles that event.
 * getPreviousActivities walks the activity-instance graph between the current activity and a
 * target definition and maps the instances it finds to Activity definitions from the cached
 * process definition.
 */
package com.peldelia.workflow.engine.scheduler.engproc.rollback;

import com.peldelia.workflow.api.DefinationCatcheService;
import com.peldelia.workflow.api.IWFInstancePool;
import com.peldelia.workflow.api.WFReasonableException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;
import com.peldelia.workflow.engine.scheduler.engine.RollBackManager;
import com.peldelia.workflow.engine.scheduler.process.util.WFActivityInstGraphHelper;
import com.peldelia.workflow.event.framework.EventServiceFactory;
import com.peldelia.workflow.event.framework.event.WFEventFactory;
import com.peldelia.workflow.model.definition.Activity;
import com.peldelia.workflow.model.definition.WFProcess;
import com.peldelia.workflow.model.exception.WFException;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import java.util.ArrayList;
import java.util.List;

/** 
 * 类功能描述：实现了RollBackManager接口
 */
public class RollBackManagerImpl implements RollBackManager {

	private WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(RollBackManagerImpl.class);
	
	/**
	 * Rolls back toward a specific activity instance (destActInstID). The event carries the
	 * current activity's own definition ID, the caller's private session info, the destination
	 * instance ID and the strategy, with -1L and null as the last two arguments; the method
	 * returns as soon as publish returns.
	 */
	public void rollbackToActivity(WFSessionHandle sess,long currentActInstID,long destActInstID,
			String rollBackStrategy) throws WFServiceException, WFReasonableException {
		WFActivityInstInternal actInst = null;
		
		actInst = WFServiceFactory.getService(IWFInstancePool.class).findActivityInstanceByID(currentActInstID);
		
		long processDefID = actInst.getActivityInstContext()
										.getOwnerProcessInstance()
										.getProcessDefID();
		
		long procInstID = actInst.getProcessInstID();
		
		String destDefID =  actInst.getActivityDefID();
		
		try {
			EventServiceFactory.getEventService().publish(
				WFEventFactory.createBackWordActivityEventEx(
						processDefID
						,procInstID
						,destDefID
						,currentActInstID
						,sess.getPrivateInfo()
						,destActInstID
						,rollBackStrategy
						,-1L
						,null));
		} catch (WFException e) {
			// WFServiceException and WFReasonableException are logged and rethrown unchanged, so
			// callers see the declared types; any other WFException is logged and wrapped in a new
			// WFServiceException. Each branch logs at level 40000 with an empty message.
			if(e instanceof WFServiceException){
				logger.log(40000, "", (Throwable)e);
				throw (WFServiceException)e;
			}else if(e instanceof WFReasonableException){
				logger.log(40000, "", (Throwable)e);
				throw (WFReasonableException)e;
			}else{
				logger.log(40000, "", (Throwable)e);
				throw new WFServiceException(e);
			}
		}
	}
	
	/**
	 * Follows the same flow as the instance-ID overload, but the destination is given as an
	 * activity definition ID, which the event factory receives in place of destActInstID.
	 */
	public void rollbackToActivity(WFSessionHandle sess,long currentActInstID
			,String destActDefID,
			String rollBackStrategy)throws WFServiceException, WFReasonableException {
		WFActivityInstInternal actInst = null;
		
		actInst = WFServiceFactory.getService(IWFInstancePool.class).findActivityInstanceByID(currentActInstID);
		
		long processDefID = actInst.getActivityInstContext()
										.getOwnerProcessInstance()
										.getProcessDefID();
		
		long procInstID = actInst.getProcessInstID();
		String destDefID = actInst.getActivityDefID();
		try {
			EventServiceFactory.getEventService().publish(
				WFEventFactory.createBackWordActivityEventEx(
						processDefID
						,procInstID
						,destDefID
						,currentActInstID
						,sess.getPrivateInfo()
						,destActDefID
						,rollBackStrategy
						,-1L
						,null));
		} catch (WFException e) {
			if(e instanceof WFServiceException){
				logger.log(40000, "", (Throwable)e);
				throw (WFServiceException)e;
			}else if(e instanceof WFReasonableException){
				logger.log(40000, "", (Throwable)e);
				throw (WFReasonableException)e;
			}else{
				logger.log(40000, "", (Throwable)e);
				throw new WFServiceException(e);
			}
		}
	}
	
	/**
	 * Returns the definitions of the activities between the current activity instance and the
	 * target definition, in the order the graph helper lists them; an empty helper result gives an
	 * empty array, not null.
	 */
	public Activity[] getPreviousActivities(
			WFSessionHandle sess,long currentActInstID, 
			String destActDefID,
			String strategy)
	                       throws WFServiceException {

		List<String> list = new ArrayList<String>();
		List<String> list_tmp = new ArrayList<String>();
		WFActivityInstInternal actInst = WFServiceFactory.getService(IWFInstancePool.class)
							.findActivityInstanceByID(currentActInstID);
		// A missing current instance is reported with error code 21040002 and the requested ID
		// before any of its fields are read.
		if(actInst == null){
			throw new WFServiceException(
					21040002,
					new Object[]{Long.valueOf(currentActInstID)} );
		}
		WFProcessInstInternal procInst = WFServiceFactory.getService(IWFInstancePool.class)
						.findProcessInstanceByID(actInst.getProcessInstID());
		
		DefinationCatcheService dcs = WFServiceFactory.getService(DefinationCatcheService.class);
		WFProcess wfp = dcs.getProcessDefine(procInst.getProcessDefID());
		// The literal "_START" stands for the process's start activity and is replaced with its
		// real definition ID before the graph walk.
		if ( destActDefID.equals("_START") )
	            destActDefID = (wfp.getStartActivityID());
		
		list = WFActivityInstGraphHelper.getAllPOPBetweenPreActs(procInst, currentActInstID, destActDefID,0L);
		if ( list.size() == 0 )
            return (new Activity[0]);
        //根据ActInstID来取得ActDefID
        for(String string:list)
		{
			WFActivityInstInternal theActInstInternal = WFServiceFactory.getService(IWFInstancePool.class)
							.findActivityInstanceByID(string);
			String string2 = theActInstInternal.getActivityDefID();
			list_tmp.add(string2);
		}
		//去掉当前节点的定义ID
		list_tmp.remove(actInst.getActivityDefID());
        Activity[] act_array = new Activity[list_tmp.size()];
        for (int i=0; i<act_array.length; i++)
            act_array[i] = wfp.findActivity(list_tmp.get(i));
                
        return (act_array);

	}

	/**
	 * Fetches the process instance by ID and asks the graph helper for the latest instance of the
	 * given activity definition within it.
	 */
	public WFActivityInstInternal findLastActInstByDefID(
			WFSessionHandle sess,long procInstID,
			String actDefID)
					throws WFServiceException {
		
		WFProcessInstInternal procInst = WFServiceFactory.getService(IWFInstancePool.class)
		.findProcessInstanceByID(procInstID);
		return WFActivityInstGraphHelper.findLastActInstByDefID(procInst,actDefID);
		
	}
}
