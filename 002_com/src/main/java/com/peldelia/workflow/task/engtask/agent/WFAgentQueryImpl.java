/*
 * Answers delegation (agent) queries in two ways. Lookups by the delegating member or by the
 * delegate go to the in-memory agent cache facade singleton and turn its list into an array.
 * Lookups by agent ID go to the data access service. queryAgentDetail chains findAgentByAgentID,
 * which runs a criteria object through commonQueryAgent, with queryAgentItemsByAgentID, and wraps
 * both into an AgentInfo. A ParseException from the cache or from AgentInfo construction is
 * rethrown as a WFServiceException carrying only the exception's text. No method here reads the
 * session handle.
 */
package com.peldelia.workflow.task.engtask.agent;

import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.service.das.DataAccessService;
import com.peldelia.workflow.service.das.model.entities.WFAgentInternal;
import com.peldelia.workflow.service.das.model.entities.WFAgentItemInternal;
import com.peldelia.workflow.service.framework.WFServiceFactory;
import com.peldelia.workflow.task.api.agent.AgentInfo;
import com.peldelia.workflow.task.api.agent.IWFAgentCacheFacade;
import com.peldelia.workflow.task.api.agent.IWFAgentQurey;

import java.text.ParseException;
import java.util.List;

/**
 * 该类主要实现了IWFAgentQurey的接口
 * 功能包括：
 *   1.根据ID查询所有委托授权信息(含条目信息)；
 *   2.根据委托成员ID查询委托授权信息(含条目信息)；
 *   3.根据被委托成员ID查询委托授权信息(含条目信息)；
 */
public class WFAgentQueryImpl implements IWFAgentQurey{
	@Override
	/**
	 * 根据WFAgentInternal查询所有符合条件的委托授权信息
	 * @param handle 会话Handle
	 * @param agent 查询条件实例
	 * @return 符合条件的委托授权信息列表
	 */
	public List<WFAgentInternal> commonQueryAgent(WFSessionHandle handle, WFAgentInternal agent) 
					    throws WFServiceException{
		// The page condition gets the largest int as its bound, so one call returns every record
		// matching the fields set on the criteria object.
		List<WFAgentInternal> agtList = WFServiceFactory.getService(DataAccessService.class).
							    findBeanList(agent, new PageCond(Integer.MAX_VALUE));
		return agtList;
	}
	
	@Override
	/**
	 * 根据agentFrom字段寻找所有可用的AgentInfo
	 * @param handle 会话Handle
	 * @param agentFrom 委托成员信息
	 * @return 所有代理信息数组,无此对象时为空数组
	 */
	public AgentInfo[] queryAgentByAgentFrom(WFSessionHandle handle, 
		    String agentFrom) throws WFServiceException{
	    //从内存中获取cache，包含了所有的Agent信息
	    IWFAgentCacheFacade agentCachehandle = IWFAgentCacheFacade.INSTANCE;
	    List<AgentInfo> cacher;
	    try {
	    	cacher = agentCachehandle.getAgentByAgentFrom(agentFrom);
	    } catch (ParseException e){
	    	throw new WFServiceException(e.toString());
	    }
	    // A null from the cache means there is no entry for this member, so callers get a
	    // zero-length array rather than null.
	    if (cacher == null){
		    return new AgentInfo[0];
	    }
	    // toArray fills the presized array in place, so ret holds the cached entries in list
	    // order.
	    AgentInfo[] ret = new AgentInfo[cacher.size()];
	    cacher.toArray(ret);
	    return ret;
	}

	@Override
	/**
	 * 根据被委托成员寻找所有可用的AgentInfo
	 * @param handle 会话Handle
	 * @param agentTo 被委托成员ID
	 * @param agentToType 被委托成员类型
	 * @return 所有满足要求的代理信息数组,无此对象时为空数组
	 */
	public AgentInfo[] queryAgentByAgentTo(WFSessionHandle handle, 
			String agentTo, String agentToType) throws WFServiceException {
		//从内存中获取cache，包含了所有的Agent信息
		IWFAgentCacheFacade agentCachehandle = IWFAgentCacheFacade.INSTANCE;
		// The cache key joins ID and type with a bar, e.g. agentTo "1001" and type "T" give
		// "1001|T". A lookup finds only entries stored under the same joined form.
		String agent2key = agentTo + "|" + agentToType;
		List<AgentInfo> cacher;
		try {
			cacher = agentCachehandle.getAgentByAgent2Direct(agent2key);
		} catch (ParseException e){
			throw new WFServiceException(e.toString());
		}
		if (cacher == null){
			return new AgentInfo[0];
		}
		// An array is built from the cache list the same way as in queryAgentByAgentFrom.
		AgentInfo[] ret = new AgentInfo[cacher.size()];
		cacher.toArray(ret);
		return ret;
	}
	
	@Override
	/**
	 * 该方法主要根据agentID查询对应的数据库记录,可根据agentID，唯一查询到信息，
	 * 1.查询出符合条件的最多1条记录
	 * 2.查询出符合条件的Items记录
	 * @param handle 会话Handle
	 * @param agentID 代理授权ID的值
	 * @return 代理信息实例,NULL表示无此对象
	 */
	public AgentInfo queryAgentDetail(WFSessionHandle handle, long agentID)
				   throws WFServiceException {
		WFAgentInternal agt = findAgentByAgentID(handle,agentID);	
		// With no agent record, null is returned before any item query runs.
		if(agt == null){
		    return null;
		}
		WFAgentItemInternal[] items = queryAgentItemsByAgentID(handle, agentID);
		AgentInfo retObj = null;
		try{
		    // The agent and its items, possibly zero of them, are combined here; a ParseException
		    // while building them becomes a WFServiceException.
		    retObj = new AgentInfo(agt, items);
		} catch(ParseException e) {
		    throw new WFServiceException(e.toString());
		}
		return retObj;
	}

	/**
	 * 该方法主要从DB中取出AgentItem记录集合,并转换成数组的形式
	 * @param handle 会话Handle
	 * @param id AgentID的ID值
	 * @return AgentItem数组; 不会为NULL值
	 */
	public WFAgentItemInternal[] queryAgentItemsByAgentID(WFSessionHandle handle, long id)
				throws WFServiceException{
		// The criteria object carries only the agent ID, so every item row of that agent matches.
		WFAgentItemInternal item = new WFAgentItemInternal();
		item.setAgentID(id);		
		List items =WFServiceFactory.getService(DataAccessService.class).
					findBeanList(item, new PageCond(Integer.MAX_VALUE));
		// When no items match, the result is a zero-length array.
		WFAgentItemInternal[] itemArr = new WFAgentItemInternal[items.size()];
		items.toArray(itemArr);	
		return itemArr;		
	}
	
    /**
     * 该方法主要根据ID查询对象
     * @param handle 会话Handle
     * @param agentID AgentID的ID值
     * @return 返回满足条件的Agent对象
     */
    public WFAgentInternal findAgentByAgentID(WFSessionHandle handle, long agentID) throws WFServiceException {
	WFAgentInternal agent = WFAgentInternal.getCriteriaObject();
	agent.setAgentID(agentID);
	List<WFAgentInternal> retList = this.commonQueryAgent(handle, agent);
	// Only the first row is returned; an agent ID is expected to match at most one record.
	if (retList != null && retList.size() > 0) {
	    return (WFAgentInternal) retList.get(0);
	}
	return null;
    }
}
