/*
 * Engine helpers for process definitions, work items and process instances. Two methods keep a
 * definition's hasActiveInstance flag ("Y" or "N") in line with the database by querying for its
 * instances in states 1, 2 or 3, and they write the definition back only when the flag changes.
 * Two overloads fill in the time-out amount of a work item or process instance as the current time
 * minus its final time, plus a readable description. The last method copies a work item field by
 * field into a new object marked as not in cache.
 */
package com.peldelia.workflow.engine.common.engproc;

import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;
import com.peldelia.workflow.commons.utility.CalenderUtil;
import com.peldelia.workflow.commons.utility.StringUtil;
import com.peldelia.workflow.event.framework.event.WFEventException;
import com.peldelia.workflow.service.das.DataAccessService;
import com.peldelia.workflow.service.das.exception.DataAccessException;
import com.peldelia.workflow.service.das.model.entities.WFProcessDefineInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;
import com.peldelia.workflow.service.framework.WFServiceFactory;
import com.peldelia.workflow.util.ext.WFCalenderUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class EngineUtil {
	
	private static WFTraceLogger logger=WFTraceLogger.getWFTraceLogger(EngineUtil.class);
	 
  /**
   * Clears the flag when it is "Y" and no instance in states 1, 2 or 3 remains; a flag that is
   * already "N" is left alone without running the query.
   */
  public static void setDefHasActiviteInstFalse(long procDefID) throws
      DataAccessException,
      WFEventException {
    com.peldelia.workflow.service.das.model.entities.
        WFProcessDefineInternal procDef =
    		WFServiceFactory.getService(DataAccessService.class).findProcessDefineByID(procDefID);
    boolean oldHas;
    // Any stored value other than "Y" or "N" is rejected with a WFEventException before anything
    // is queried or saved.
    if (procDef.getHasActiveInstance().equals("Y"))
      oldHas = true;
    else if (procDef.getHasActiveInstance().equals("N"))
      oldHas = false;
    else
      throw new WFEventException("Error value  for hasActiveInstance column");
    if (oldHas) {
      // The active states are passed as strings "1", "2" and "3", which is the form
      // getProcInstsInStateList takes here.
      List stateList = new ArrayList();
      stateList.add(String.valueOf(1));
      stateList.add(String.valueOf(2));
      stateList.add(String.valueOf(3));
      List procList =  
    		  WFServiceFactory.getService(DataAccessService.class).getProcInstsInStateList(procDefID, stateList,
    		  new PageCond(1));
      // Example: the flag is "Y" and the query returns an empty list, so the flag becomes "N" and
      // the definition is saved; any returned row keeps it "Y".
      if (procList.size() == 0) { 
        procDef.setHasActiveInstance("N");
        WFServiceFactory.getService(DataAccessService.class).updateObject(procDef);
      }
    }
  }

  /**
   * Mirror of setDefHasActiviteInstFalse: sets the flag to "Y" only when it was "N" and at least
   * one instance in states 1, 2 or 3 exists.
   */
  public static void setDefHasActiviteInstTrue(long procDefID) throws
      DataAccessException,
      WFEventException {
    com.peldelia.workflow.service.das.model.entities.
        WFProcessDefineInternal procDef =
    			WFServiceFactory.getService(DataAccessService.class).findProcessDefineByID(procDefID);
    boolean oldHas;
    if (procDef.getHasActiveInstance().equals("Y"))
      oldHas = true;
    else if (procDef.getHasActiveInstance().equals("N"))
      oldHas = false;
    else
      throw new WFEventException("Error value  for hasActiveInstance column");
    if (!oldHas) {
      List stateList = new ArrayList();
      stateList.add(String.valueOf(1));
      stateList.add(String.valueOf(2));
      stateList.add(String.valueOf(3));
      List procList = WFServiceFactory.getService(DataAccessService.class).getProcInstsInStateList(procDefID, stateList,
    		  new PageCond(1));
      // A null result is treated like an empty one, leaving the flag as "N" and nothing saved.
      if(procList!=null&&procList.size() != 0) {
          procDef.setHasActiveInstance("Y");
        WFServiceFactory.getService(DataAccessService.class).updateObject(procDef);
      }
    }
  }
  
  /**
   * Skips work items in states 12, 8 and 14. For other items marked timed out ("Y"), it sets
   * timeOutNum to the current time minus the parsed final time, cast to int, and sets a text
   * description of that span. Items not marked "Y" are left unchanged.
   */
  public static void setTimeOutNumberDynamic(WFWorkItemInternal workItem){
      //in these states the time-out number is not computed
      int state = workItem.getCurrentState();
      if(state == 12 ||
              state == 8 ||
              state == 14)
          return;
      
      //else set time-out number
      if(workItem.getIsTimeOut().equals("Y")){
          String finalTime = workItem.getFinalTime();
          // A timed-out item with no final time is only logged, so it keeps whatever time-out
          // values it already had.
          if(StringUtil.isNull(finalTime)){
              logger.log(40000,"TimeOut is true, but final time is not set. workitem=" + workItem);
              return;
          }

          long now = CalenderUtil.getCurrentTime();
          long finalTimeLong;
          try {
              finalTimeLong = CalenderUtil.getTime(finalTime);
          } catch (ParseException e) {
              e.printStackTrace();
              logger.log(40000,"finaltime format error workitemid="+workItem.getWorkItemID());
              return;
          }
          // Example: if now is 5000 and the final time parses to 3000, timeOutNum becomes 2000;
          // the description is then built from the value read back through the getter.
          workItem.setTimeOutNum((int)(now-finalTimeLong));
          workItem.setTimeOutNumDesc(WFCalenderUtil.getTimeSpanDesc(workItem.getTimeOutNum()));
      }
      
  }
  
 
  /**
   * Same steps as the work-item overload, but for a process instance, whose skipped states are 7,
   * 3 and 9.
   */
  public static void setTimeOutNumberDynamic(WFProcessInstInternal pv){
      //in these states the time-out number is not computed
      int state = pv.getCurrentState();
      if(state == 7 ||
              state == 3 ||
              state == 9)
          return;
      
      //else set time-out number
      if(pv.getIsTimeOut().equals("Y")){
          String finalTime = pv.getFinalTime();
          if(StringUtil.isNull(finalTime)){
              logger.log(40000,"TimeOut is true, but final time is not set. procinst=" + pv);
              return;
          }

          long now = CalenderUtil.getCurrentTime();
          long finalTimeLong;
          try {
              finalTimeLong = CalenderUtil.getTime(finalTime);
          } catch (ParseException e) {
              e.printStackTrace();
              logger.log(40000,"finaltime format error procinstid="+pv.getProcessInstID());
              return;
          }
          pv.setTimeOutNum((int)(now-finalTimeLong));
          pv.setTimeOutNumDesc(WFCalenderUtil.getTimeSpanDesc(pv.getTimeOutNum()));
      }
      
  }
  
  /**
   * Builds a separate work item by copying each listed field through its getter into a fresh
   * WFWorkItemInternal; fields not listed here keep the new object's defaults.
   */
  public static WFWorkItemInternal cloneWorkItemNotInCache(WFWorkItemInternal wi){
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
      // The copy is always flagged as not in cache, whatever the source item's flag says.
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
