/*
 * Declares lookups that return lists of AgentInfo, searched by the person who sets up a delegation
 * or by the delegate, plus methods to load, remove and count cache entries. Only the agentTo
 * lookup also declares WFOMException.
 */
package com.peldelia.workflow.task.api.agent;

import com.peldelia.workflow.api.DataAccessException;
import com.peldelia.workflow.api.WFOMException;

import java.text.ParseException;
import java.util.List;

public interface IWFAgentCacheFacade {
	/**
	 * Names the two keys that getCacheSize(CacheType) can be asked about; the no-argument
	 * getCacheSize takes no key.
	 */
	enum CacheType {
		agentFrom, agentTo
	};
	/**
	 * 根据有权访问委托事项的执行人员ID 比如接受委托的人员ID查询 代理关系 信息
	 * 
	 * @param agentTo 有权访问委托事项的执行人员ID 比如接受委托的人员ID
	 * @return 参与者代理关系列表
	 * @throws DataAccessException,WFOMException
	 */
	public List<AgentInfo> getAgentByAgentToPerson(String agentTo) throws DataAccessException,WFOMException,ParseException;
	
	/**
	 * 根据任命代理关系的人ID查询 代理关系 信息
	 * 
	 * @param agentFrom
	 *            任命代理关系的人ID
	 * @return 参与者代理关系列表
	 */
	public List<AgentInfo> getAgentByAgentFrom(String agentFrom) throws DataAccessException,ParseException;

	public void loadAgentCache();

	public void removeAgentByAgentFrom(String participantID);

	public void removeAgentByAgentTo(String agentTo, String agentToType);

	public int getCacheSize();
	
	public int getCacheSize(CacheType type);

	public List<AgentInfo> getAgentByAgent2Direct(String agentFrom) throws DataAccessException,ParseException;

	
}
