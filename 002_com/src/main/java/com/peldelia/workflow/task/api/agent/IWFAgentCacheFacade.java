/*
 * Declares the in-memory cache of delegation records, which can be looked up either by the
 * delegating person or by the delegate, and exposes one shared implementation through INSTANCE.
 */
package com.peldelia.workflow.task.api.agent;

import com.peldelia.workflow.api.WFOMException;
import com.peldelia.workflow.service.das.exception.DataAccessException;
import com.peldelia.workflow.task.service.agent.WFAgentCacheFacadeImpl;

import java.text.ParseException;
import java.util.List;

public interface IWFAgentCacheFacade {
	/**
	 * Interface fields are implicitly static final, so this WFAgentCacheFacadeImpl is created once
	 * when the interface is initialized, and every caller shares it.
	 */
	public IWFAgentCacheFacade INSTANCE = new WFAgentCacheFacadeImpl();
	
	/**
	 * Selects which of the two caches getCacheSize(CacheType) measures.
	 */
	public enum CacheType {agentFrom, agentTo};
	/**
	 * 将所有委托的信息缓存到内存中
	 */
	public void loadAgentCache();
	
	/**
	 * 从内存中删除所有由该人为委托人的委托信息
	 */
	public void removeAgentByAgentFrom(String agentFrom);
	
	/**
	 * 从内存中删除所有由该人为被委托人的委托信息
	 */
	public void removeAgentByAgentTo(String agentTo, String agentType);
	
	/**
	 * 根据委托人获取所有当前用户活动可用的由该人为委托人的委托信息
	 */
	public List<AgentInfo> getAgentByAgentFrom(String participantId) throws DataAccessException, ParseException;
	
	/**
	 * 根据被委托人获取所有当前用户活动可用的由该人为被委托人的委托信息
	 */
	public List<AgentInfo> getAgentByAgentToPerson(String participantId) throws DataAccessException, WFOMException, ParseException;
	
	/**
	 * 非直接委托，将登陆用户对所有人的委托加入缓存，直接获取缓存中的信息
	 */
	public List<AgentInfo> getAgentByAgent2Direct(String participantId) throws DataAccessException, ParseException;
	
	/**
	 * 获取指定缓存类型的缓存大小
	 */
	int getCacheSize(CacheType ct);
	
	/**
	 * 获取所有缓存的大小
	 */
	int getCacheSize();
}
