/*
 * Declares work item delegation, followed by the follow-up steps on a delegated item: reject,
 * withdraw, affirm and redo. It also declares reading and writing the process log. Every
 * delegation method takes the work item ID at index 1, counting handle as 0, and may throw
 * WFReasonableException. The two log methods instead key on the process instance ID.
 */
package com.peldelia.workflow.api.engine;

import com.allavan.workflow.data.WFMessage;
import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.workflow.api.WFReasonableException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFEngine.IDType;
import com.peldelia.workflow.api.engine.WFEngine.MethodType;

import java.util.List;

import org.w3c.dom.Document;

public interface WFDelegateManager {
	  
	  /**
	   * Compared with delegateWorkItem, this adds toPersonID before the participants array.
	   */
	  @WFEngine(actionDesc = "Delegate workItem for person",
			  idIndex = 1,
			  idType = IDType.WORKITEM_ID,
			  methodType = MethodType.OPT)
	  public void delegateWorkItem4Person(WFSessionHandle handle, long workItemID, 
			  String toPersonID, WFParticipant[] participants, String txComment) 
	  throws WFServiceException, WFReasonableException;
	  
	  
	  /**
	   * Delegates to the participants array alone, with the same WORKITEM_ID mapping at index 1.
	   */
	  @WFEngine(actionDesc = "Delegate workItem ",
			  idIndex = 1,
			  idType = IDType.WORKITEM_ID,
			  methodType = MethodType.OPT)
	  public void delegateWorkItem(WFSessionHandle handle, long workItemID, 
			  WFParticipant[] participants, String txComment) 
	  throws WFServiceException, WFReasonableException;
	  
	  /**
	   * Reject, withdraw, affirm and redo share one signature: handle and workItemID only,
	   * returning void.
	   */
	  @WFEngine(actionDesc = "reject delegate workItem ",
			  idIndex = 1,
			  idType = IDType.WORKITEM_ID,
			  methodType = MethodType.OPT)
	  public void rejectDelegatedWorkItem(WFSessionHandle handle, long workItemID) 
	  throws WFServiceException, WFReasonableException;
	  
	  /**
	   * Withdraw uses the same signature and ID mapping as reject.
	   */
	  @WFEngine(actionDesc = "WithDraw delegate workItem ",
			  idIndex = 1,
			  idType = IDType.WORKITEM_ID,
			  methodType = MethodType.OPT)
	  public void withdrawDelegatedWorkItem(WFSessionHandle handle, long workItemID)
	  throws WFServiceException, WFReasonableException;
	  
	  
	  /**
	   * Affirm uses the same signature and ID mapping as reject.
	   */
	  @WFEngine(actionDesc = "Affirm delegate workItem ",
			  idIndex = 1,
			  idType = IDType.WORKITEM_ID,
			  methodType = MethodType.OPT)
	  public void affirmDelegatedWorkItem(WFSessionHandle handle, long workItemID) 
	  throws WFServiceException, WFReasonableException;
	  
	  
	  /**
	   * Redo uses the same signature and ID mapping as reject.
	   */
	  @WFEngine(actionDesc = "Redo delegate workItem ",
			  idIndex = 1,
			  idType = IDType.WORKITEM_ID,
			  methodType = MethodType.OPT)
	  public void redoDelegatedWorkItem(WFSessionHandle handle, long workItemID) 
	  throws WFServiceException, WFReasonableException;
	  
	  /**
	   * PROCINST_ID is at index 1; activityDefID, actDefID and workitemID are all passed as
	   * strings, and the result is a List of WFMessage.
	   */
	  @WFEngine(actionDesc = "Get process log ",
			  idIndex = 1,
			  idType = IDType.PROCINST_ID,
			  methodType = MethodType.QRY)
	  public java.util.List<WFMessage> getProcessLog(WFSessionHandle handle, long procInstID, 
			  String activityDefID, String actDefID, String workitemID) 
	  throws WFServiceException;
	  

	  /**
	   * idIndex is 2 here because doc occupies index 1 ahead of procInstID. logInfo and paraList
	   * are raw Lists, so their element types are not checked at compile time.
	   */
	  @WFEngine(actionDesc = "Add process log ",
			  idIndex = 2,
			  idType = IDType.PROCINST_ID,
			  methodType = MethodType.OPT)
	  public void addProcessLog(WFSessionHandle handle, Document doc, long procInstID, 
			  String procIDInfo, String activityID, String eventName, String errAddInfo, 
			  String errClassInfo,  
			  java.util.List logInfo, java.util.List paraList) 
	  throws WFServiceException;

}
