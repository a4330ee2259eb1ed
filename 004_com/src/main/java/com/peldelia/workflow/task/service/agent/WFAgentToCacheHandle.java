/*
 * Looks up agent records by agent-to value and agent-to type through the shared agent-to cache and
 * loads them from the data access service on a miss. Callers pass a key of the form
 * agentTo|agentToType. Under multi-tenancy the current tenant ID is appended after another "|" to
 * form the cache key and is also set on the query criteria. Each AgentInfo combines one
 * WFAgentInternal row with all its WFAgentItemInternal rows, and remove rebuilds the cache key the
 * same way get does before notifying the cache.
 */
package com.peldelia.workflow.task.service.agent;

import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.engine.EngineContextManager;
import com.peldelia.workflow.commons.config.WFConfigurationHelper;
import com.peldelia.workflow.limitcache.LimitNotifiedCache;
import com.peldelia.workflow.service.das.DataAccessService;
import com.peldelia.workflow.service.das.exception.DataAccessException;
import com.peldelia.workflow.service.das.model.entities.WFAgentInternal;
import com.peldelia.workflow.service.das.model.entities.WFAgentItemInternal;
import com.peldelia.workflow.service.framework.WFServiceFactory;
import com.peldelia.workflow.task.api.agent.AgentInfo;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

public class WFAgentToCacheHandle {
	
	private static LimitNotifiedCache<String,Object> iAgentToCache = null;

	/**
	 * Reassigns the shared static field on each construction; AgentCacheManager.init must already
	 * have run or this throws WFRuntimeException.
	 */
	public WFAgentToCacheHandle(){
		iAgentToCache = AgentCacheManager.getAgentToCache();
	}
	
	
	private static String STR_NO_RECORD = "NO_RECORD";

	public void load() {
		
	}

	public List<AgentInfo> get(String agent2Key)
			throws DataAccessException, ParseException {

		boolean isMulti = WFConfigurationHelper.retrieveWFConfiguration().isMultiTenancy();
		String tenant_id = null;
		
		String cache_key = agent2Key;
		
		// 构建缓存key
		if (isMulti) {
			tenant_id = EngineContextManager.current().getTenantID();			
			cache_key = agent2Key + "|" + tenant_id;
		} 
		if (iAgentToCache.containsKey(cache_key)) {
			Object agtObjs = iAgentToCache.get(cache_key);
			// A String value in the cache means "no matching records" and returns null; anything
			// else is the List<AgentInfo> stored by put.
			if (agtObjs instanceof String) {
				return null;
			} else {
				// 符合条件的记录存在
				return (List<AgentInfo>) agtObjs;
			}
		} else {
			// key格式为 agentTo|agentToType
			StringTokenizer st = new StringTokenizer(agent2Key, "|");
			String agentTo = st.nextToken();
			String agentToType = st.nextToken();
			// 缓存中没有,从数据库加载
			List<AgentInfo> list = new ArrayList<AgentInfo>();
			WFAgentInternal agentBean = (WFAgentInternal) WFAgentInternal.getCriteriaObject();
			agentBean.setAgentTo(agentTo);
			agentBean.setAgentToType(agentToType);
			// tenant_id is set only in the multi-tenancy branch above, so the tenant filter
			// applies only in that case.
			if (isMulti) {
				agentBean.setTenantID(tenant_id);
			}
			DataAccessService das = WFServiceFactory.getService(DataAccessService.class);

			List<WFAgentInternal> agtList = das.findBeanList(agentBean, new PageCond(Integer.MAX_VALUE));
			Iterator<WFAgentInternal> it = agtList.iterator();
			WFAgentInternal agtBean = new WFAgentInternal();
			while (it.hasNext()) {
				agtBean = (WFAgentInternal) it.next();
				long id = agtBean.getAgentID();
				WFAgentItemInternal item = new WFAgentItemInternal();
				item.setAgentID(id);
				// One item query per agent row, so a miss with N agents costs N+1 queries, each
				// unpaged through PageCond(Integer.MAX_VALUE).
				List<WFAgentItemInternal> items = das.findBeanList(item, new PageCond(Integer.MAX_VALUE));
				WFAgentItemInternal[] itemArr = new WFAgentItemInternal[items.size()];
				items.toArray(itemArr);
				AgentInfo retObj = new AgentInfo(agtBean, itemArr);
				list.add(retObj);
			}
			// No rows gives null and nothing is cached, so a later call for the same key hits the
			// database again.
			if (list == null || list.size() == 0) {
				return null;
			}
			
			put(cache_key,list);
			
			return list;
		}
	}

	public void put(Object key,Object value){
		iAgentToCache.put((String)key,value);
	}
	
	/**
	 * Expects the bare agentTo|agentToType key and appends the tenant here, giving the same cache
	 * key get built before passing it to notifyChange.
	 */
	public void remove(Object key) {
		
		boolean isMulti = WFConfigurationHelper.retrieveWFConfiguration().isMultiTenancy();
		String tenant_id = null;
		
		String cache_key = (String)key;
		
		// 构建缓存key
		if (isMulti) {
			tenant_id = EngineContextManager.current().getTenantID();			
			cache_key = cache_key + "|" + tenant_id;
		} 
		
		iAgentToCache.notifyChange(cache_key);
	}


	public int size(){
		return iAgentToCache.size();
	}
	

	public void print(){
	}

	
	private void printValueObject(Object object){
		if (object instanceof String) {
			System.out.println("===========value: " + object);
		}
		else {
			System.out.println("===========value: List");
			List outList = (List) object;
			Iterator it2 = outList.iterator();
			while (it2.hasNext()) {
				com.peldelia.workflow.task.api.agent.AgentInfo tmp = (AgentInfo)it2.next();
				System.out.println("agentID: " + tmp.getAgentID());
				System.out.println("agentFrom: " + tmp.getAgentFrom());
				System.out.println("agentTo: " + tmp.getAgentTo());
				System.out.println("agentType: " + tmp.getAgentType());
				System.out.println("");
			}
		}
	}

}
