/*
 * Manages agent records: add, modify, remove and paged query. addAgent returns an entity, and
 * removal needs only a long agentID. None of these methods carry a WFEngine annotation. The
 * AGENT_TYPE constants hold two type strings, "ALL" and "PART".
 */
package com.peldelia.workflow.api.engine;

import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.commons.dbservice.QueryFilter;
import com.peldelia.workflow.service.das.model.entities.WFAgentInternal;

public interface WFAgentManager {

	  /*
	   * 代理类型：全部代理
	   */
	  public static final String AGENT_TYPE_ALL  = "ALL";
	  
	  /*
	   * 代理类型：部分代理
	   */
	  public static final String AGENT_TYPE_PART = "PART";
	  
	  /**
	   * <p>
	   * 增加代理人：增加一条代理信息
	   * @param agent WFAgentInternal
	   * @throws WFServiceException
	   */
	  public WFAgentInternal addAgent( WFSessionHandle handle, WFAgentInternal agent) throws WFServiceException;
	  
	  /**
	   * <p>修改代理人:修改一条记录的某些数据项（指被代理人，代理人，委托级别，有效开始时间，有效结束时间，代理任务范围为时间的数据项）
	   * @param agent WFAgentInternal
	   * @throws WFServiceException
	   */
	  public void modifyAgent(WFSessionHandle handle, WFAgentInternal agent) throws WFServiceException;

	  /**
	   * <p>
	   * 删除代理人:删除代理表中的一条记录
	   * @param agentID
	   * @throws WFServiceException
	   */
	  public void removeAgent(WFSessionHandle handle, long agentID) throws WFServiceException;
	  
	  /**
	   * Combines a QueryFilter with pageCond and returns matches as an array rather than a List.
	   */
	  public WFAgentInternal[] queryAgent(WFSessionHandle handle, QueryFilter filter, PageCond pageCond) throws WFServiceException;
	  
}
