package com.allavan.workflow.omservice;

import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFServiceException;

import java.util.List;
import java.util.Map;

/**
 * 参与者查询服务
 * 
 */
public interface IWFParticipantQuery {

	/**
	 * 参与者查询服务
	 * 
	 * @param participantCond
	 * @param pageCond
	 * @param dynParams
	 * @throws WFServiceException
	 */
	public List<WFParticipant> queryParticipants(WFParticipant participantCond,
			PageCond pageCond, Map<String, Object> dynParams)
			throws WFServiceException;

}
