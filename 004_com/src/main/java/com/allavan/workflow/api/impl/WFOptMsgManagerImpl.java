/*
 * Adds and queries business operation messages linked to a process instance, activity instance or
 * work item by forwarding to the engine's IOptMsgManager. Each public method follows the same
 * order: check optType where one is passed, get a session handle from WFBizletUtil, set the method
 * name on it, call the manager, and disconnect the handle in finally, so it is released whether
 * the call succeeds or fails. Queries build a WFOptMsg filter and wrap it in a WFOptMsgInternal,
 * which carries the process, activity or work-item IDs. For each internal result, processDefID and
 * processInstID are copied back onto the returned WFOptMsg. Paged queries return a ResultList that
 * carries the caller's PageCond.
 */
package com.allavan.workflow.api.impl;

import com.allavan.workflow.api.IWFOptMsgManager;
import com.allavan.workflow.api.helper.WFBizletUtil;
import com.allavan.workflow.data.WFOptMsg;
import com.allavan.workflow.helper.ResultList;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.engine.common.IOptMsgManager;
import com.peldelia.workflow.engine.common.WFCommonEngineService;
import com.peldelia.workflow.service.das.model.entities.WFOptMsgInternal;

import java.util.ArrayList;
import java.util.List;

/**
 * Has no fields. All per-call state lives in the session handle each method opens and disconnects.
 */
public class WFOptMsgManagerImpl implements IWFOptMsgManager {

    /**
     * 添加指定流程实例业务消息。
     * 功能说明：将业务消息与指定的流程实例关联。
     * @param procInstID  流程实例的ID
     * @param producer    消息发送者
     * @param receiver    消息接收者
     * @param optType     业务消息类型，须为WFOptMsg.OperationType中的取值
     * @param msg         业务消息内容
     * @return            生成的业务消息ID
     * @throws WFServiceException 引擎抛出的系统异常
     */
    public long addProcInstOptMsg(long procInstID, String producer,
            String receiver, String optType, String msg)
            throws WFServiceException {
        // Validation runs before any session is opened, so a bad type fails fast with
        // IllegalArgumentException. For example, "foo" is rejected, and so is null, because no
        // enum name equals null.
        checkOptType(optType, "optType");
        // Starting at null lets the finally block run even when getSessionHandle itself throws;
        // disConnect then receives null.
        WFSessionHandle handle = null;
        try {
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("addProcInstOptMsg");
            IOptMsgManager innerOptMsgManager = WFCommonEngineService
                    .getOptMsgManager();
            // The engine generates the message ID and returns it as is; this layer assigns
            // nothing.
            long msgID = innerOptMsgManager.addProcInstMessage(handle,
                    procInstID, producer, receiver, optType, msg);
            return msgID;
        } catch (WFServiceException ex) {
            throw ex;
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }

    /**
     * 添加指定活动实例关联的业务消息。
     * 功能说明：将业务消息与指定的活动实例关联。
     * @param activityInstID 活动实例的ID
     * @param producer    消息发送者
     * @param receiver    消息接收者
     * @param optType     业务消息类型，须为WFOptMsg.OperationType中的取值
     * @param msg         业务消息内容
     * @return            生成的业务消息ID
     * @throws WFServiceException 引擎抛出的系统异常
     */
    public long addActivityInstOptMsg(long activityInstID, String producer,
              String receiver, String optType, String msg)
            throws WFServiceException {
        // Same check as addProcInstOptMsg, done before the session is opened.
        checkOptType(optType, "optType");
        WFSessionHandle handle = null;
        try {
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("addActivityInstOptMsg");
            IOptMsgManager innerOptMsgManager = WFCommonEngineService
                    .getOptMsgManager();
            // Same flow as addProcInstOptMsg, but the engine call attaches the message to an
            // activity instance.
            long msgID = innerOptMsgManager.addActivityInstMessage(handle,
                    activityInstID, producer, receiver, optType, msg);
            return msgID;
        } catch (WFServiceException ex) {
            throw ex;
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }

    /**
     * 添加指定工作项关联的业务消息。
     * 功能说明：将业务消息与指定的工作项关联。
     * @param workItemID  工作项ID
     * @param producer    消息发送者
     * @param receiver    消息接收者
     * @param optType     业务消息类型，须为WFOptMsg.OperationType中的取值
     * @param msg         业务消息内容
     * @return            生成的业务消息ID
     * @throws WFServiceException 引擎抛出的系统异常
     */
    public long addWorkItemOptMsg(long workItemID, String producer,
            String receiver, String optType, String msg)
            throws WFServiceException {
        // Same check as the other add methods, done before the session is opened.
        checkOptType(optType, "optType");
        WFSessionHandle handle = null;
        try {
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("addWorkItemOptMsg");
            IOptMsgManager innerOptMsgManager = WFCommonEngineService
                    .getOptMsgManager();
            // Same flow again, but the engine call attaches the message to a work item.
            long msgID = innerOptMsgManager.addWorkItemMessage(handle,
                    workItemID, producer, receiver, optType, msg);
            return msgID;
        } catch (WFServiceException ex) {
            throw ex;
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }

    /**
     * 查询业务消息。
     * 功能说明：根据业务消息ID，获取业务消息的消息内容。
     * @param optMsgID    业务消息ID
     * @return            业务消息详细内容
     * @throws WFServiceException 工作流引擎抛出的系统异常
     */
    public WFOptMsg queryOptMsgDetail(long optMsgID) throws WFServiceException {
        WFSessionHandle handle = null;
        try {
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("queryOptMsgDetail");
            IOptMsgManager innerOptMsgManager = WFCommonEngineService
                    .getOptMsgManager();
            // The filter sets only the message ID; every other field keeps its WFOptMsg default.
            WFOptMsg msg = new WFOptMsg();
            msg.setMessageID(optMsgID);
            WFOptMsgInternal optMsgInternal = new WFOptMsgInternal(msg);
            List<WFOptMsgInternal> list = innerOptMsgManager
                    .queryOperationMessage(handle, optMsgInternal, null);
            // A null or empty result returns null rather than throwing, so callers must handle
            // null for an unknown ID.
            if(list == null || list.size() <= 0) {
                return null;
            }
            // Only the first row is read; any further rows for the same ID are ignored.
            WFOptMsg optMsg = list.get(0).getUserObject();
            // The process IDs are held on the internal wrapper, not on the user object, so they
            // are copied across for the caller.
            optMsg.setProcessDefID( ((WFOptMsgInternal)list.get(0)).getProcessDefID() );
            optMsg.setProcessInstID( ((WFOptMsgInternal)list.get(0)).getProcessInstID() );
            return optMsg;
        } catch (WFServiceException ex) {
            throw ex;
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }

    /**
     * 查询指定流程实例相关业务消息。
     * 功能说明：本方法用于获取流程实例相关的业务消息。
     * @param processInstID  流程实例ID
     * @return            消息的摘要信息
     * @throws WFServiceException 工作流引擎抛出的系统异常
     */
    public List<WFOptMsg> queryProcInstOptMsgs(long processInstID, PageCond pageCond)
            throws WFServiceException {
        WFSessionHandle handle = null;
        try {
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("queryProcInstOptMsgs");
            IOptMsgManager innerOptMsgManager = WFCommonEngineService
                    .getOptMsgManager();
            WFOptMsg msg = new WFOptMsg();
            // Correlation type PROCINST limits results to messages linked to the process instance
            // itself. The process ID is set on both the user object and the wrapper.
            msg.setCorrelationType(WFOptMsg.CorrelationType.PROCINST.name());
            msg.setProcessInstID(processInstID);
            WFOptMsgInternal optMsgInternal = new WFOptMsgInternal(msg);
            optMsgInternal.setProcessInstID(processInstID);
            List<WFOptMsgInternal> list = innerOptMsgManager
                    .queryOperationMessage(handle, optMsgInternal, pageCond);
            
            List<WFOptMsg> msgs = new ArrayList<WFOptMsg>();
            // The engine's list is iterated directly. Each user object is updated in place with
            // the wrapper's process IDs before it is collected.
            for(WFOptMsgInternal msgInternal : list) {
                WFOptMsg optMsg = msgInternal.getUserObject();
                optMsg.setProcessDefID(msgInternal.getProcessDefID());
                optMsg.setProcessInstID(msgInternal.getProcessInstID());
                msgs.add(optMsg);
            }
            // The collected messages are returned together with the same PageCond that was given
            // to the engine.
            return new ResultList<WFOptMsg>(msgs, pageCond);
        } catch (WFServiceException ex) {
            throw ex;
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }

    /**
     * 查询指定流程实例相关业务消息，支持分页。
     * 功能说明：本方法用于获取流程实例下的活动相关的业务消息。
     * @param processInstID  流程实例ID
     * @return            消息的摘要信息
     * @throws WFServiceException 工作流引擎抛出的系统异常
     */
    public List<WFOptMsg> queryActivityInstOptMsgs(long processInstID, PageCond pageCond)
            throws WFServiceException {
        WFSessionHandle handle = null;
        try {
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("queryActivityInstOptMsgs");
            IOptMsgManager innerOptMsgManager = WFCommonEngineService
                    .getOptMsgManager();
            WFOptMsg msg = new WFOptMsg();
            // ACTINST selects activity-level messages. The filter uses the process instance ID,
            // not an activity ID, so all activities of that process match.
            msg.setCorrelationType(WFOptMsg.CorrelationType.ACTINST.name());
            msg.setProcessInstID(processInstID);
            WFOptMsgInternal optMsgInternal = new WFOptMsgInternal(msg);
            optMsgInternal.setProcessInstID(processInstID);
            List<WFOptMsgInternal> list = innerOptMsgManager
                    .queryOperationMessage(handle, optMsgInternal, pageCond);
            
            List<WFOptMsg> msgs = new ArrayList<WFOptMsg>();
            for(WFOptMsgInternal msgInternal : list) {
                WFOptMsg optMsg = msgInternal.getUserObject();
                optMsg.setProcessDefID(msgInternal.getProcessDefID());
                optMsg.setProcessInstID(msgInternal.getProcessInstID());
                msgs.add(optMsg);
            }
            return new ResultList<WFOptMsg>(msgs, pageCond);
        } catch (WFServiceException ex) {
            throw ex;
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }

    /**
     * 查询指定工作项消息，支持分页。
     * 功能说明：本方法用于获取活动实例下的工作项相关的业务消息。
     * @param activityInstID  活动实例ID
     * @return            消息的摘要信息
     * @throws WFServiceException 工作流引擎抛出的系统异常
     */
    public List<WFOptMsg> queryWorkItemOptMsgs(long activityInstID, PageCond pageCond) throws WFServiceException {
        WFSessionHandle handle = null;
        try {
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("queryWorkItemOptMsgs");
            IOptMsgManager innerOptMsgManager = WFCommonEngineService
                    .getOptMsgManager();
            WFOptMsg msg = new WFOptMsg();
            // WORKITEM selects work-item messages. Unlike the two methods above, no process ID is
            // set on the filter.
            msg.setCorrelationType(WFOptMsg.CorrelationType.WORKITEM.name());
            WFOptMsgInternal optMsgInternal = new WFOptMsgInternal(msg);
            // The filter key is the activity instance ID, so the result covers work-item messages
            // under that activity.
            optMsgInternal.setActivityInstID(activityInstID);
            List<WFOptMsgInternal> list = innerOptMsgManager
                    .queryOperationMessage(handle, optMsgInternal, pageCond);
            
            List<WFOptMsg> msgs = new ArrayList<WFOptMsg>();
            for(WFOptMsgInternal msgInternal : list) {
                WFOptMsg optMsg = msgInternal.getUserObject();
                optMsg.setProcessDefID(msgInternal.getProcessDefID());
                optMsg.setProcessInstID(msgInternal.getProcessInstID());
                msgs.add(msgInternal.getUserObject());
            }
            return new ResultList<WFOptMsg>(msgs, pageCond);
        } catch (WFServiceException ex) {
            throw ex;
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }

    /**
     * 查询指定流程实例的业务消息。
     * 功能说明：按业务消息类型查询指定流程实例关联的业务消息。
     * 
     * @param processInstID  流程实例ID
     * @param optType     业务消息类型，须为WFOptMsg.OperationType中的取值
     * @return            业务消息列表
     * @throws WFServiceException 工作流引擎抛出的系统异常
     */
    public List<WFOptMsg> queryOptMsgsByProcessID(long processInstID,
            String optType, PageCond pageCond) throws WFServiceException {
        // Only query methods that take an operation type run this check; the correlation-type
        // queries skip it.
        checkOptType(optType, "optType");
        WFSessionHandle handle = null;
        try {
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("queryOptMsgsByProcessID");
            IOptMsgManager innerOptMsgManager = WFCommonEngineService
                    .getOptMsgManager();
            WFOptMsg msg = new WFOptMsg();
            // The filter is by operation type, with no correlation type set, unlike
            // queryProcInstOptMsgs.
            msg.setOperationType(optType);
            WFOptMsgInternal optMsgInternal = new WFOptMsgInternal(msg);
            // The process instance is set only on the wrapper; the WFOptMsg filter carries just
            // the operation type.
            optMsgInternal.setProcessInstID(processInstID);
            List<WFOptMsgInternal> list = innerOptMsgManager
                    .queryOperationMessage(handle, optMsgInternal, pageCond);
            
            List<WFOptMsg> msgs = new ArrayList<WFOptMsg>();
            for(WFOptMsgInternal msgInternal : list) {
                WFOptMsg optMsg = msgInternal.getUserObject();
                optMsg.setProcessDefID(msgInternal.getProcessDefID());
                optMsg.setProcessInstID(msgInternal.getProcessInstID());
                msgs.add(optMsg);
            }
            return new ResultList<WFOptMsg>(msgs, pageCond);
        } catch (WFServiceException ex) {
            throw ex;
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }

    /**
     * 查询指定活动实例的业务消息。
     * 功能说明：按业务消息类型查询指定活动实例关联的业务消息。
     * @param activityInstID  活动实例ID
     * @param optType     业务消息类型，须为WFOptMsg.OperationType中的取值
     * @return            业务消息列表
     * @throws WFServiceException 工作流引擎抛出的系统异常
     */
    public List<WFOptMsg> queryOptMsgsByActivityID(long activityInstID,
            String optType, PageCond pageCond) throws WFServiceException {
        // Rejects unknown operation types before any session is opened.
        checkOptType(optType, "optType");
        WFSessionHandle handle = null;
        try {
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("queryOptMsgsByActivityID");
            IOptMsgManager innerOptMsgManager = WFCommonEngineService
                    .getOptMsgManager();
            WFOptMsg msg = new WFOptMsg();
            msg.setOperationType(optType);
            WFOptMsgInternal optMsgInternal = new WFOptMsgInternal(msg);
            // The activity instance ID goes on the wrapper, paired with the operation type on the
            // filter.
            optMsgInternal.setActivityInstID(activityInstID);
            List<WFOptMsgInternal> list = innerOptMsgManager
                    .queryOperationMessage(handle, optMsgInternal, pageCond);
            
            List<WFOptMsg> msgs = new ArrayList<WFOptMsg>();
            for(WFOptMsgInternal msgInternal : list) {
                WFOptMsg optMsg = msgInternal.getUserObject();
                optMsg.setProcessDefID(msgInternal.getProcessDefID());
                optMsg.setProcessInstID(msgInternal.getProcessInstID());
                msgs.add(optMsg);
            }
            return new ResultList<WFOptMsg>(msgs, pageCond);
        } catch (WFServiceException ex) {
            throw ex;
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }

    /**
     * 查询指定工作项关联的业务消息。
     * 功能说明：按业务消息类型查询指定工作项关联的业务消息。
     * @param workItemID  工作项ID
     * @param optType     业务消息类型，须为WFOptMsg.OperationType中的取值
     * @return            业务消息列表
     * @throws WFServiceException 工作流引擎抛出的系统异常
     */
    public List<WFOptMsg> queryOptMsgsByWorkItemID(long workItemID, String optType, PageCond pageCond)
            throws WFServiceException {
        // Rejects unknown operation types before any session is opened.
        checkOptType(optType, "optType");
        WFSessionHandle handle = null;
        try {
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("queryOptMsgsByWorkItemID");
            IOptMsgManager innerOptMsgManager = WFCommonEngineService
                    .getOptMsgManager();
            WFOptMsg msg = new WFOptMsg();
            msg.setOperationType(optType);
            WFOptMsgInternal optMsgInternal = new WFOptMsgInternal(msg);
            // The work item ID goes on the wrapper, alongside the operation type on the filter.
            optMsgInternal.setWorkItemID(workItemID);
            List<WFOptMsgInternal> list = innerOptMsgManager
                    .queryOperationMessage(handle, optMsgInternal, pageCond);
            
            List<WFOptMsg> msgs = new ArrayList<WFOptMsg>();
            for(WFOptMsgInternal msgInternal : list) {
                WFOptMsg optMsg = msgInternal.getUserObject();
                optMsg.setProcessDefID(msgInternal.getProcessDefID());
                optMsg.setProcessInstID(msgInternal.getProcessInstID());
                msgs.add(optMsg);
            }
            return new ResultList<WFOptMsg>(msgs, pageCond);
        } catch (WFServiceException ex) {
            throw ex;
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }

    /**
     * 查询用户的业务消息。
     * 
     * @param wfOptMsg    查询条件
     * @param pageCond    分页条件
     * @return            业务消息列表
     * @throws WFServiceException 工作流引擎抛出的系统异常
     */
    public List<WFOptMsg> queryOptMsgs(WFOptMsg wfOptMsg, PageCond pageCond)
            throws WFServiceException {
        WFSessionHandle handle = null;
        try {
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("queryOptMsgs");
            IOptMsgManager innerOptMsgManager = WFCommonEngineService
                    .getOptMsgManager();
            // The caller's WFOptMsg is the filter itself. The adjustments below are made through
            // the wrapper's user object before the query runs.
            WFOptMsgInternal optMsgInternal = new WFOptMsgInternal(wfOptMsg);
            // ID为0时替换为特殊占位值后再查询
            if(optMsgInternal.getUserObject().getMessageID() != null && optMsgInternal.getUserObject().getMessageID().longValue() == 0)
                optMsgInternal.getUserObject().setMessageID(0x8000000000000001L);
            // A correlation ID of 0 receives the same substitution as a message ID of 0.
            if(optMsgInternal.getUserObject().getCorrelationID() == 0)
                optMsgInternal.getUserObject().setCorrelationID(0x8000000000000001L);
            // The process instance ID is copied onto the wrapper only when positive; 0 or a
            // negative value leaves the wrapper unset.
            if(wfOptMsg.getProcessInstID() > 0)
                optMsgInternal.setProcessInstID(wfOptMsg.getProcessInstID());
            // The same positive-only rule applies to the process definition ID. For example,
            // processDefID 0 is not copied, and 7 is.
            if(wfOptMsg.getProcessDefID() > 0)
                optMsgInternal.setProcessDefID(wfOptMsg.getProcessDefID());
            
            List<WFOptMsgInternal> list = innerOptMsgManager
            .queryOperationMessage(handle, optMsgInternal, pageCond);
            
            // Results are unwrapped the same way as in the other query methods, with the process
            // IDs copied from each wrapper.
            List<WFOptMsg> msgs = new ArrayList<WFOptMsg>();
            for(WFOptMsgInternal msgInternal : list) {
            	WFOptMsg optMsg = msgInternal.getUserObject();
            	optMsg.setProcessDefID(msgInternal.getProcessDefID());
            	optMsg.setProcessInstID(msgInternal.getProcessInstID());
            	msgs.add(optMsg);
            }
            return new ResultList<WFOptMsg>(msgs, pageCond);
        } catch (WFServiceException ex) {
            throw ex;
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }
    
	/**
	 * Does a linear, case-sensitive scan of WFOptMsg.OperationType names. The name parameter is
	 * used only in the error text: optType "X" gives "Invalid optType value X".
	 */
	private void checkOptType(String optType, String name) {
		boolean found = false;
		for (WFOptMsg.OperationType optTypeClz : WFOptMsg.OperationType.values()) {
			if (optTypeClz.name().equals(optType)) {
				found = true;
				break;
			}
		}
		// Any value that matches no enum name, including null, ends in IllegalArgumentException
		// rather than reaching the engine.
		if (!found) {
			throw new IllegalArgumentException("Invalid " + name + " value "
					+ optType);
		}
	}
}
