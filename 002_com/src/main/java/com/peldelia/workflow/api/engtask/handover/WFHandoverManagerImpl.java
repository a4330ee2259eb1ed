package com.peldelia.workflow.api.engtask.handover;

import com.allavan.workflow.data.WFHandoverResult;
import com.peldelia.workflow.api.WFReasonableException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFHandoverManager;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.service.das.model.entities.WFProcessDefineInternal;
import com.peldelia.workflow.task.engine.IWFHandoverOperate;
import com.peldelia.workflow.task.engine.IWFHandoverQuery;

import java.util.List;

/**
 * 流程委托实现类；
 * 提供流程委托功能；
 */

public class WFHandoverManagerImpl implements WFHandoverManager {
	
	/**
	 * 获取委托记录
	 * @param handle 会话句柄
	 * @param personID  被委托人
	 * @return Handover records
	 * @throws WFServiceException
	 */
	public List<WFProcessDefineInternal> getHandoverDef(WFSessionHandle handle, String personID)throws WFServiceException{
		// Delegates unchanged to the shared query singleton; no filtering, null handling or
		// session checks happen in this class.
		return IWFHandoverQuery.INSTANCE.getHandoverDef(handle, personID);
	}

	
	/**
	 * 查询公共区代办工作
	 * @param handle 会话句柄
	 * @param handoverPersonID     被委托人
	 * @return 公共区代办工作
	 * @throws WFServiceException
	 */
	public List queryPublicHandoverWorkItems(WFSessionHandle handle,String handoverPersonID)throws WFServiceException{
		// Results are passed back raw and untyped, as the query singleton returns them.
		return IWFHandoverQuery.INSTANCE.queryPublicHandoverWorkItems(handle, handoverPersonID);
	}

	 /**
	  * 批量工作项转办
	  * @param handle 会话句柄
	  * @param fromPerson    被托管人员ID
	  * @param toPerson      托管人员ID
	  * @return 转办结果
	  * @throws WFServiceException，WFReasonableException
	  */
	public WFHandoverResult doHandover(WFSessionHandle handle,
			String fromPerson, String toPerson) throws WFServiceException,
			WFReasonableException {
		// Moves all work items of fromPerson to toPerson in one call; the result object carries
		// the outcome instead of a void return.
		return IWFHandoverOperate.INSTANCE.doHandover(handle, fromPerson, toPerson);
	}

	/**
	 * 授权委托，参数person为被委托人，toPerson为委托人，pdID为授权委托的流程定义ID。
	 * @param handle 会话句柄
	 * @param personID  被委托人ID
	 * @param toPerson  委托人ID  
	 * @param pdID      流程ID
	 * @throws WFServiceException
	 */
	public void handoverProDef(WFSessionHandle handle, String personID,
			String toPerson, long pdID) throws WFServiceException {
		// Grants a delegation scoped to one process definition, pdID, rather than to all of the
		// person's work.
		IWFHandoverOperate.INSTANCE.handoverProDef(handle, personID, toPerson, pdID);
		
		
	}

	/**
	 * 工作项转办
	 * @param handle 会话句柄
	 * @param WorkItemID  工作项ID
	 *  @param fromPersonID 工作项原来的被托管人ID   
	 *  @param toPersonID   工作项的新的托管人ID
	 * @throws WFServiceException
	 */
	public void handoverWorkitem(WFSessionHandle handle, long WorkItemID,
			String fromPersonID, String toPersonID) throws WFServiceException {
		// Transfers a single work item; fromPersonID identifies the current holder and toPersonID
		// the new one.
		IWFHandoverOperate.INSTANCE.handoverWorkitem(handle, WorkItemID,fromPersonID,toPersonID);

		
	}


	/**
	 * 删除某人被托管的所有代理记录
	 * @param handle 会话句柄
	 * @param personID  被托管人ID
	 * @throws WFServiceException
	 */
	public void removeALLAgentByPerson(WFSessionHandle handle,
			String personID) throws WFServiceException {
		// Removes every agent record for the person in one call, not just one delegation.
		IWFHandoverOperate.INSTANCE.removeALLAgentByPerson(handle, personID);
		
	}

}
