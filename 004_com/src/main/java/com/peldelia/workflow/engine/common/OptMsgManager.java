/*
 * Records and edits operation messages attached to a work item, activity instance or process
 * instance. Each add method first loads its target from the instance pool and fails if it is
 * absent. It then builds a message through createOptMsgInternal, fills in the correlation and
 * owning IDs, inserts it and returns the new message ID. The update methods find an existing
 * message with queryOperationMessage, change its content and create time, and write it back
 * through DataAccessService.
 */
package com.peldelia.workflow.engine.common;

import com.allavan.workflow.data.WFOptMsg;
import com.peldelia.workflow.api.IWFInstancePool;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.commons.utility.CalenderUtil;
import com.peldelia.workflow.model.OrderCond;
import com.peldelia.workflow.service.das.DataAccessService;
import com.peldelia.workflow.service.das.exception.DataAccessException;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFOptMsgInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;
import com.peldelia.workflow.service.framework.WFServiceFactory;
import com.peldelia.workflow.service.unique.IUniqueService;

import java.util.List;

public class OptMsgManager implements IOptMsgManager{

	@Override
	public long addWorkItemMessage(WFSessionHandle sessionHandle,long workItemID,
			String producer, String receiver, String optType,
			String optMessage) throws WFServiceException {
		IWFInstancePool dda= WFServiceFactory.getService(IWFInstancePool.class);
		// The work item supplies the process definition, process instance and activity instance
		// IDs copied below, so a missing item must stop the call before anything is inserted.
		WFWorkItemInternal workitem = dda.findWorkItemInstanceByID(workItemID);
		if(workitem == null){
			throw new WFServiceException("Can't find workItem by id : " + workItemID);
		}
		WFOptMsgInternal optMsgInternal = createOptMsgInternal(producer, receiver, optType, optMessage);
		// The work item ID is stored twice, as the correlation ID and as the work item ID, with
		// correlation type WORKITEM; updateWorkItemMessage later filters on that type.
		optMsgInternal.setCorrelationID(workItemID);
		optMsgInternal.setCorrelationType(WFOptMsg.CorrelationType.WORKITEM.name());
		optMsgInternal.setWorkItemID(workItemID);
		optMsgInternal.setProcessDefID(workitem.getProcessDefID());
		optMsgInternal.setProcessInstID(workitem.getProcessInstID());
		optMsgInternal.setActivityInstID(workitem.getActivityInstID());
		DataAccessService das = WFServiceFactory.getService(DataAccessService.class);
		das.insertObject(optMsgInternal);
		
		return optMsgInternal.getUserObject().getMessageID();
	}
	
	@Override
	public long addProcInstMessage(WFSessionHandle sessionHandle,
			long procInstID, String producer, String receiver,
			String optType, String optMessage) throws WFServiceException {
		IWFInstancePool dda= WFServiceFactory.getService(IWFInstancePool.class);
		// The local named workitem holds a process instance here; only its process definition ID
		// is copied, and the activity and work item IDs are left unset on the message.
		WFProcessInstInternal workitem = dda.findProcessInstanceByID(procInstID);
		if(workitem == null){
			throw new WFServiceException("Can't find process instance by id : " + procInstID);
		}
		WFOptMsgInternal optMsgInternal = createOptMsgInternal(producer, receiver, optType, optMessage);
		optMsgInternal.setCorrelationID(procInstID);
		optMsgInternal.setCorrelationType(WFOptMsg.CorrelationType.PROCINST.name());
		optMsgInternal.setProcessInstID(procInstID);
		optMsgInternal.setProcessDefID(workitem.getProcessDefID());
		DataAccessService das = WFServiceFactory.getService(DataAccessService.class);
		das.insertObject(optMsgInternal);
		
		return optMsgInternal.getUserObject().getMessageID();
	}
	
	
	@Override
	public List<WFOptMsgInternal> queryOperationMessage(
			WFSessionHandle engineSessionHandle,
			WFOptMsgInternal optMsgInternal, PageCond pageInfo)
			throws DataAccessException {
		DataAccessService das = WFServiceFactory
				.getService(DataAccessService.class);
		// Results are ordered by createTime with the order flag 1; the passed message serves as
		// the query condition, and its set fields select the rows.
		OrderCond order = new OrderCond("createTime",
				1);
		return das.findBeanList(optMsgInternal, pageInfo, order);
	}
	
	private WFOptMsgInternal createOptMsgInternal(String producer,
			String receiver, String optType, String content) {
		WFOptMsgInternal optMsgInternal = new WFOptMsgInternal();
		
		IUniqueService us=WFServiceFactory.getService(IUniqueService.class);
		// Each new message takes the next key from the unique service's "messageID" sequence, so
		// the ID exists before the insert and is what the add methods return.
		optMsgInternal.setMessageID(us.getNextKeyValue("messageID"));
		optMsgInternal.setProducer(producer);
		optMsgInternal.setReceiver(receiver);
		optMsgInternal.setOperationType(optType);
		optMsgInternal.setContent(content);
		// The create time is the current time as a string; both update methods overwrite it, so
		// after an update it records the last change, not the creation.
		optMsgInternal.setCreateTime(CalenderUtil.getCurrentTimeString());
		return optMsgInternal;
	}


	@Override
	public void updateWorkItemMessage(WFSessionHandle sessionHandle,
			long optMsgID, String producer, String receiver, String operation,
			String operationContent) throws WFServiceException {
		DataAccessService das = WFServiceFactory.getService(DataAccessService.class);
		WFOptMsgInternal template = new WFOptMsgInternal();
		template.setMessageID(optMsgID);
		template.setOperationType(operation);
		template.setCorrelationType(WFOptMsg.CorrelationType.WORKITEM.name());
		// This calls the method on this object directly, so it does not pass through any proxy
		// that wraps the manager. The Integer.MAX_VALUE page size requests all matches in one
		// page, and only the first match is then used.
		List<WFOptMsgInternal> msgList = this.queryOperationMessage(sessionHandle, template, new PageCond(Integer.MAX_VALUE));
		if (msgList != null && !msgList.isEmpty()) {
			template = msgList.get(0);
			/* 只在不为空时才更新接收人和信息产生者 */
			if(receiver != null) {
				template.setReceiver(receiver);
			}
			if(producer != null) {
				template.setProducer(producer);
			}
			// Content is always replaced, even with null, while receiver and producer keep their
			// stored values when null is passed.
			template.setContent(operationContent);
			template.setCreateTime(CalenderUtil.getCurrentTimeString());
			das.updateObject(template);
		}else {
			throw new WFServiceException("Can't find opt message by messageID  : " + optMsgID);
		}
	}
	
	@Override
	public void updateOptMsg(WFSessionHandle sessionHandle,long optMsgID,String operationContent) throws WFServiceException {
		DataAccessService das = WFServiceFactory.getService(DataAccessService.class);
		WFOptMsgInternal template = new WFOptMsgInternal();
		template.setMessageID(optMsgID);
		/* 根据messageID查询操作信息列表 */
		List<WFOptMsgInternal> msgList = this.queryOperationMessage(sessionHandle, template, new PageCond(Integer.MAX_VALUE));
		if (msgList != null && !msgList.isEmpty()) {
			template = msgList.get(0);
			template.setContent(operationContent);
			template.setCreateTime(CalenderUtil.getCurrentTimeString());
			das.updateObject(template);
		}else {
			throw new WFServiceException("Can't find opt message by messageID  : " + optMsgID);
		}
	}


	@Override
	public long addActivityInstMessage(WFSessionHandle sessionHandle,long actInstID,String producer, String receiver, String optType, String optMessage) 
			throws WFServiceException {
		IWFInstancePool dda= WFServiceFactory.getService(IWFInstancePool.class);
		// The activity instance gives the process instance ID, and that process instance is loaded
		// for its definition ID, so two lookups must succeed before insertion.
		WFActivityInstInternal activityInstInternal = dda.findActivityInstanceByID(actInstID);
		if(activityInstInternal == null){
			throw new WFServiceException("Can't find activity instance by id : " + actInstID);
		}
		WFProcessInstInternal procInst = dda.findProcessInstanceByID(activityInstInternal.getProcessInstID());
		if(procInst == null){
			throw new WFServiceException("Can't find process instance by id : " + activityInstInternal.getProcessInstID());
		}
		WFOptMsgInternal optMsgInternal = createOptMsgInternal(producer, receiver, optType, optMessage);
		optMsgInternal.setCorrelationID(actInstID);
		optMsgInternal.setCorrelationType(WFOptMsg.CorrelationType.ACTINST.name());
		optMsgInternal.setProcessDefID(procInst.getProcessDefID());
		// The work item ID stays unset; the message is tied to the activity through correlation
		// type ACTINST.
		optMsgInternal.setProcessInstID(activityInstInternal.getProcessInstID());
		optMsgInternal.setActivityInstID(activityInstInternal.getActivityInstID());
		DataAccessService das = WFServiceFactory.getService(DataAccessService.class);
		das.insertObject(optMsgInternal);
		return optMsgInternal.getUserObject().getMessageID();
	}
}
