/*
 * Static helpers for workflow engine bookkeeping. They keep a process definition's
 * hasActiveInstance flag ("Y"/"N") in step with its instances, recompute timeout figures for work
 * items and process instances, and copy a work item. Each flag method loads the definition through
 * the data access service and queries that definition's instances in states 1, 2 or 3. It writes
 * the definition back only when the flag must flip. ProcDefChangeManager calls the false-setter
 * for the definition an instance leaves and the true-setter for the one it joins, while the
 * timeout methods change only the object passed in.
 */
package com.peldelia.workflow.engproc;

import com.peldelia.workflow.api.DataAccessException;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.commons.log.WFTraceLogger;
import com.peldelia.workflow.event.WFEventException;
import com.peldelia.workflow.service.das.model.entities.WFProcessDefineInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;
import com.peldelia.workflow.util.CalenderUtil;
import com.peldelia.workflow.util.StringUtil;
import com.peldelia.workflow.util.ext.WFCalenderUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class EngineUtil {
	
	/**
	 * Shared by both timeout methods to log, under code 40000, the cases where a timeout cannot be
	 * computed.
	 */
	private static WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(EngineUtil.class);
	
	/**
	 * 改变流程定义表中的hasActiveInstance字段为false.
	 * @param procDefID
	 * @throws DataAccessException
	 * @throws WFEventException 
	 */
	public static void setDefHasActiviteInstFalse(long procDefID)throws DataAccessException, WFEventException{
		WFProcessDefineInternal procDef = ServiceFactory.getDataAccessService().
				findProcessDefineByID(procDefID);
		boolean oldHas=true;
		// Any stored flag other than "Y" or "N" is rejected with WFEventException before anything
		// is queried or written.
		if(procDef.getHasActiveInstance().equals("Y")){
			oldHas=true;
		}else if(procDef.getHasActiveInstance().equals("N")){
			oldHas=false;
		}else{
			throw new WFEventException("Error value  for hasActiveInstance column");
		}
		if(oldHas){//如果原来为true，而且的确当前实例都处理法终止状态，则更新为false.
			// The three state codes are passed as strings, and this query runs only for a
			// definition currently at "Y"; a definition already at "N" is left as it is.
			List stateList = new ArrayList();
			stateList.add(String.valueOf(1));
			stateList.add(String.valueOf(2));
			stateList.add(String.valueOf(3));
			List procList = ServiceFactory.getDataAccessService().getProcInstsInStateList(procDefID, stateList, 
					new PageCond(1));
			// If even one instance is still in state 1, 2 or 3 the list is non-empty and the flag
			// stays "Y".
			if(procList.size()==0){
				procDef.setHasActiveInstance("N");
				ServiceFactory.getDataAccessService().updateObject(procDef);
			}
		}
	}
	
	/**
	 * 改变流程定义表中的hasActiveInstance字段为true.
	 * @param procDefID
	 * @throws DataAccessException
	 * @throws WFEventException 
	 */	
	public static void setDefHasActiviteInstTrue(long procDefID)throws DataAccessException, WFEventException{
		WFProcessDefineInternal procDef = ServiceFactory.getDataAccessService().
				findProcessDefineByID(procDefID);
		boolean oldHas=true;
		if(procDef.getHasActiveInstance().equals("Y")){
			oldHas=true;
		}else if(procDef.getHasActiveInstance().equals("N")){
			oldHas=false;
		}else{
			throw new WFEventException("Error value  for hasActiveInstance column");
		}
		if(!oldHas){//如果原来为false，当前还存在的实例都处理非终止状态，且有实例，则更新为true.
			List stateList = new ArrayList();
			stateList.add(String.valueOf(1));
			stateList.add(String.valueOf(2));
			stateList.add(String.valueOf(3));
			List procList = ServiceFactory.getDataAccessService().getProcInstsInStateList(procDefID, stateList, 
					new PageCond(1));
			// A null or empty result leaves the flag at "N", so switching to "Y" needs at least
			// one instance in state 1, 2 or 3.
			if(procList==null||procList.size()==0){
				return;
			}
			procDef.setHasActiveInstance("Y");
			ServiceFactory.getDataAccessService().updateObject(procDef);
		}
	}
	

	/**
	 * 动态计算任务的超时数和显示
	 * 
	 * @param workItem
	 */
	public static void setTimeOutNumberDynamic(WFWorkItemInternal workItem) {
		//当任务完成、挂起、终止时，不再动态计算数值
		int state = workItem.getCurrentState();
		if (state == 12 || state == 8 || state == 14) {
			return;
		}
		
		// equals is called on the flag itself, so the item must carry a non-null value; any value
		// other than "Y" leaves the timeout fields untouched.
		if (workItem.getIsTimeOut()
				.equals("Y")) { //启用超时控制
			String finalTime = workItem.getFinalTime();
			// A timed-out item with no final time is only logged and its fields stay as they were.
			if (StringUtil.isNull(finalTime)) {
				logger.log(40000, "TimeOut is true, but final time is not set. workitem="+workItem);
				return;
			}
			long now = CalenderUtil.getCurrentTime();			
			long finalTimeLong = 0;
			try {
				finalTimeLong = CalenderUtil.getTime(finalTime);
			} catch (ParseException e) {
				e.printStackTrace();
				logger.log(40000, "finaltime format error workitemid="+workItem.getWorkItemID());
				return;
			}
			
			// The number is now minus the parsed final time, in whatever units CalenderUtil
			// returns, narrowed to int: now 5000 and final 3000 give 2000, and before the deadline
			// it is negative, e.g. now 3000 and final 5000 give -2000. The description is then
			// built from the stored int.
			workItem.setTimeOutNum((int)(now - finalTimeLong));
			workItem.setTimeOutNumDesc(WFCalenderUtil.getTimeSpanDesc(workItem.getTimeOutNum()));
		}

	}
	
	/**
	 * 动态计算流程实例的超时数和显示
	 * 
	 * @param pv
	 */
	public static void setTimeOutNumberDynamic(WFProcessInstInternal pv) {
		//当流程实例完成、挂起、终止时，不再动态计算数值
		int state = pv.getCurrentState();
		// Same steps as the work-item overload, but the process states skipped are 7, 3 and 9, and
		// failures are logged with the process instance ID.
		if (state == 7 || state == 3 || state == 9) {
			return;
		}
		
		if (pv.getIsTimeOut()
				.equals("Y")) { //启用超时控制
			String finalTime = pv.getFinalTime();
			if (StringUtil.isNull(finalTime)) {
				logger.log(40000, "TimeOut is true, but final time is not set. procinst="+pv);
				return;
			}
			long now = CalenderUtil.getCurrentTime();			
			long finalTimeLong = 0;
			try {
				finalTimeLong = CalenderUtil.getTime(finalTime);
			} catch (ParseException e) {
				e.printStackTrace();
				logger.log(40000, "finaltime format error procinstid="+pv.getProcessInstID());
				return;
			}
			
			pv.setTimeOutNum((int)(now - finalTimeLong));
			pv.setTimeOutNumDesc(WFCalenderUtil.getTimeSpanDesc(pv.getTimeOutNum()));
		}

	}
	
	
	/**
	 * 用于本地调用时，避免在线程中缓存数据被修改，造成外部的访问者能看到缓存的数据
	 * @param wi
	 * @return
	 */
	public static WFWorkItemInternal cloneWorkItemNotInCache(WFWorkItemInternal wi){
		// A new object is built field by field rather than returning wi, and it is marked as not
		// cached. Any field not set below keeps its constructor default, and object-valued fields
		// such as the states list receive whatever the getters return.
		WFWorkItemInternal newWI = new WFWorkItemInternal();
		newWI.setActionURL(wi.getActionURL());
		newWI.setActivityDefID(wi.getActivityDefID());
		newWI.setActivityInstID(wi.getActivityInstID());
		newWI.setActivityInstName(wi.getActivityInstName());
		newWI.setAllowAgent(wi.getAllowAgent());
		newWI.setAllowDelegate(wi.getAllowDelegate());
		newWI.setAllowGet(wi.getAllowGet());
		newWI.setAllowHelp(wi.getAllowHelp());
		newWI.setAllowRedo(wi.getAllowRedo());
		newWI.setAllowReject(wi.getAllowReject());
		newWI.setAllowSubmit(wi.getAllowSubmit());
		newWI.setAllowWithDraw(wi.getAllowWithDraw());
		newWI.setAssistantName(wi.getAssistantName());
		newWI.setAssistant(wi.getAssistant());
		newWI.setBizState(wi.getBizState());
		newWI.setCreateTime(wi.getCreateTime());
		newWI.setCurrentState(wi.getCurrentState());
		newWI.setEndTime(wi.getEndTime());
		newWI.setActionMask(wi.getActionMask());
		newWI.setFinalTime(wi.getFinalTime());
		newWI.setInCache(false);
		newWI.setIsAllowSendBack(wi.getIsAllowSendBack());
		newWI.setIsTimeOut(wi.getIsTimeOut());
		newWI.setLimitNum(wi.getLimitNum());
		newWI.setLimitNumDesc(wi.getLimitNumDesc());
		newWI.setPartiName(wi.getPartiName());
		newWI.setParticipant(wi.getParticipant());
		newWI.setPriority(wi.getPriority());
		newWI.setProcessChName(wi.getProcessChName());
		newWI.setProcessDefID(wi.getProcessDefID());
		newWI.setProcessDefName(wi.getProcessDefName());
		newWI.setProcessInstID(wi.getProcessInstID());
		newWI.setProcessInstName(wi.getProcessInstName());
		newWI.setStartTime(wi.getStartTime());
		newWI.setStatesList(wi.getStatesList());
		newWI.setTimeOutNum(wi.getTimeOutNum());
		newWI.setTimeOutNumDesc(wi.getTimeOutNumDesc());
		newWI.setTimestamp(wi.getTimestamp());
		newWI.setUrlType(wi.getUrlType());
		newWI.setWorkItemDesc(wi.getWorkItemDesc());
		newWI.setWorkItemID(wi.getWorkItemID());
		newWI.setWorkItemName(wi.getWorkItemName());
		newWI.setWorkItemType(wi.getWorkItemType());
		return newWI;
	}

}
