package com.peldelia.workflow.task.api.agent;

import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFEngine;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.service.das.model.entities.WFAgentInternal;
import com.peldelia.workflow.service.das.model.entities.WFAgentItemInternal;

import java.util.List;

/**
 * 类功能描述：Agent 管理的接口
 * 
 */
public interface IWFAgentManager {
	/**
	 * These values are passed as the modifyType in createAgent and modifyAgentItem. ADD appends
	 * items, SET replaces the whole item set, and DEL removes the given items.
	 */
	public static final String MODIFY_TYPE_ADD="ADD";		
	public static final String MODIFY_TYPE_SET="SET";
	public static final String MODIFY_TYPE_DEL="DEL";
	/**
	 * An agentType of ALL delegates everything. PART limits the delegation to the listed items.
	 */
	public static final String AGENT_TYPE_ALL="ALL";
	public static final String AGENT_TYPE_PART="PART";
	/**
	 * Says whether an item points at a whole process or at a single activity.
	 */
	public static final String ITEM_TYPE_PROCESS="PROCESS";
	public static final String ITEM_TYPE_ACTIVITY="ACTIVITY";
	/**
	 * The access granted on an item: starting the process, executing work items, or both.
	 */
	public static final String ITEM_ACCESS_TYPE_STARTPROC="STARTPROC";
	public static final String ITEM_ACCESS_TYPE_EXEWI="EXEWI";
	public static final String ITEM_ACCESS_TYPE_ALL="ALL";
	/**
	 * Separator used inside activity item IDs. It is a plain string, not a regex, so splitting on
	 * it with String.split needs quoting, because "$" is a regex anchor.
	 */
	public static final String ITEM_ACTIVITY_ID_SPLIT="$";
	/**
	 * 创建代理关系
	 * 
	 * @param sessionHandle
	 * @param agentFrom
	 * @param agentTo
	 * @param startTime
	 * @param endTime
	 * @param agentReason
	 * @param modifyType
	 *            ADD,SET,DEL
	 * @param items
	 * @return Agent IDs
	 * @throws WFServiceException
	 */
	@WFEngine(actionDesc = "Create agent ", methodType = WFEngine.MethodType.OPT, idType = WFEngine.IDType.NO_ID)
	public List<Long> createAgent(WFSessionHandle sessionHandle, String agentFrom, WFParticipant[] agentTo,
			String startTime, String endTime,String agentReason, String modifyType, WFAgentItemInternal[] items)
			throws WFServiceException;

	/**
	 * 修改代理关系
	 * 
	 * @param sessionHandle
	 * @param agentId
	 * @param agentFrom
	 * @param agentTo
	 * @param startTime
	 * @param endTime
	 * @param agentReason
	 * @throws WFServiceException
	 */
	@WFEngine(actionDesc = "Modify agent ", methodType = WFEngine.MethodType.OPT, idType = WFEngine.IDType.NO_ID)
	public void modifyAgent(WFSessionHandle sessionHandle, long agentId, String agentFrom, String agentTo,String agentType,String agentToType,
			String startTime, String endTime, String agentReason)
			throws WFServiceException;

	/**
	 * 批量删除代理关系
	 * 
	 * @param sessionHandle
	 * @param ids
	 *            要删除的代理ID
	 * @return 删除的记录数
	 * @throws WFServiceException
	 */
	@WFEngine(actionDesc = "Delete agent batch ", methodType = WFEngine.MethodType.OPT, idType = WFEngine.IDType.NO_ID)
	public int deleteAgentBatch(WFSessionHandle sessionHandle, long... ids) throws WFServiceException;

	/**
	 * 根据任命代理关系的人ID查询 代理关系 信息
	 * 
	 * @param sessionHandle
	 * @param agentFrom
	 *            任命代理关系的人ID
	 * @return 参与者代理关系列表
	 */
	@WFEngine(actionDesc = "Query agent by agent from ", methodType = WFEngine.MethodType.QRY, idType = WFEngine.IDType.NO_ID)
	public AgentInfo[] queryAgentByAgentFrom(WFSessionHandle sessionHandle, String agentFrom) throws WFServiceException;

	/**
	 * 根据有权访问委托事项的执行人员ID 比如接受委托的人员ID查询 代理关系 信息
	 * 
	 * @param sessionHandle
	 * @param agentTo 有权访问委托事项的执行人员ID 比如接受委托的人员ID
	 * @return 参与者代理关系列表
	 * @throws WFServiceException
	 */
	@WFEngine(actionDesc = "Query agent by agent to ", methodType = WFEngine.MethodType.QRY, idType = WFEngine.IDType.NO_ID)
	public AgentInfo[] queryAgentByAgentTo(WFSessionHandle sessionHandle, String agentTo, String agentToType) throws WFServiceException;

	/**
	 * 通用的关联查询
	 * 
	 * @param sessionHandle
	 *            会话标识 <code>WFSessionHandle</code>
	 * @param agentFrom
	 *            agent from Information
	 * @return the list of <code>WFAgentInternal</code><br>
	 */
	@WFEngine(actionDesc = "Common query agent ", methodType = WFEngine.MethodType.QRY, idType = WFEngine.IDType.NO_ID)
	public List<WFAgentInternal> commonQueryAgent(WFSessionHandle sessionHandle, WFAgentInternal agentFrom)throws WFServiceException;

	/**
	 * 根据ID查询代理关系 的所有信息
	 * 
	 * @param sessionHandle
	 * @param agentID
	 *            代理关系的ID
	 * @return 参与者代理关系
	 */
	@WFEngine(actionDesc = "Query agent detail ", methodType = WFEngine.MethodType.QRY, idType = WFEngine.IDType.NO_ID)
	public AgentInfo queryAgentDetail(WFSessionHandle sessionHandle, long agentID) throws WFServiceException;

	/**
	 * 修改代理关联事项
	 * 
	 * @param sessionHandle
	 * @param agentID
	 * @param modifyType
	 *            ADD,DEL,SET
	 * @param items
	 * @throws WFServiceException
	 */
	@WFEngine(actionDesc = "Modify agent item ", methodType = WFEngine.MethodType.OPT, idType = WFEngine.IDType.NO_ID)
	public int modifyAgentItem(WFSessionHandle sessionHandle, long agentID, String modifyType, WFAgentItemInternal[] items) throws WFServiceException;
	
	/**
	 * 删除指定代理对应的关联事项
	 * 
	 * @param sessionHandle
	 * @param agentID
	 * @throws WFServiceException
	 */
	@WFEngine(actionDesc = "Clear agent item ", methodType = WFEngine.MethodType.OPT, idType = WFEngine.IDType.NO_ID)
	public void clearAgentItem(WFSessionHandle sessionHandle,  long  agentID) throws WFServiceException;
}
