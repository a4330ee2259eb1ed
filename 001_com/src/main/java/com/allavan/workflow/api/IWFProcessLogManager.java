/*
 * Writes and reads process log entries. Each query comes in two forms for the same key: one
 * returns a list of WFMessage beans, and the 4SDO form returns DataObject arrays. Callers can
 * therefore pick whichever data model they work with. Logs can be looked up by process instance,
 * by activity definition within a process instance, by activity instance, or by work item.
 */
package com.allavan.workflow.api;

import com.allavan.workflow.data.WFMessage;
import com.peldelia.workflow.api.WFServiceException;
import commonj.sdo.DataObject;
import java.util.List;
import java.util.Map;

/**
 * 流程日志查询接口。
 */
public interface IWFProcessLogManager {

	/**
	 * Extra attributes travel as a string map here, and as a DataObject in addProcessLog4SDO.
	 */
	public void addProcessLog(long workItemID, String operateType, String operatorID, String content, Map<String, String> extendAttributes) throws WFServiceException;

	public void addProcessLog4SDO(long workItemID, String operateType, String operatorID, String content, DataObject extendAttributes) throws WFServiceException;

	public List<WFMessage> getProcessLogByActivityID(long processInstID, String activityDefID) throws WFServiceException;

	public DataObject[] getProcessLogByActivityID4SDO(long processInstID, String activityDefID) throws WFServiceException;

	public List<WFMessage> getProcessLogByActivityInstID(long activityInstID) throws WFServiceException;

	public DataObject[] getProcessLogByActivityInstID4SDO(long activityInstID) throws WFServiceException;

	public List<WFMessage> getProcessLogByProcessInstID(long processInstID) throws WFServiceException;

	public DataObject[] getProcessLogByProcessInstID4SDO(long processInstID) throws WFServiceException;

	public List<WFMessage> getProcessLogByWorkItemID(long workItemID) throws WFServiceException;

	public DataObject[] getProcessLogByWorkItemID4SDO(long workItemID) throws WFServiceException;
}

