/*
 * Looks up agent records by their agent-from value through the shared agent-from cache and loads
 * them from the data access service on a miss. Each AgentInfo pairs one WFAgentInternal row with
 * all WFAgentItemInternal rows carrying its agent ID. Under multi-tenancy the current tenant ID is
 * appended to the cache key after "|", and remove builds its key the same way so that it addresses
 * the entry get filled.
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

public class WFAgentFromCacheHandle {
	
	private static LimitNotifiedCache<String,Object> iAgentFromCache = null;
	
	/**
	 * Every new instance reassigns the static cache field, so AgentCacheManager.init must have run
	 * before construction or this throws WFRuntimeException.
	 */
	public WFAgentFromCacheHandle(){
		iAgentFromCache = AgentCacheManager.getAgentFromCache();
	}
	
	private static String strNoRecord = "NO_RECORD";

	public void load() {
	}

	/**
	 * Returns null both when the cached value is a String marker and when the database yields no
	 * agent rows.
	 */
	public List<AgentInfo> get(String agentFrom)
			throws DataAccessException, ParseException {

		boolean isMulti = WFConfigurationHelper.retrieveWFConfiguration().isMultiTenancy();
		String tenant_id = null;
		
		String cache_key = agentFrom;
		
		// 构建缓存key
		if (isMulti) {
			tenant_id = EngineContextManager.current().getTenantID();			
			cache_key = agentFrom + "|" + tenant_id;
		} 
		if (iAgentFromCache.containsKey(cache_key)) {
			Object agtObjs = iAgentFromCache.get(cache_key);
			// A String value in the cache stands for "no matching records" and maps to null; any
			// other value is taken to be the List<AgentInfo> stored by put.
			if (agtObjs instanceof String) {
				return null;
			} else {
				// 符合条件的记录存在
				return (List<AgentInfo>) agtObjs;
			}
		} else {
			// 缓存中没有,从数据库加载
			List<AgentInfo> list = new ArrayList<AgentInfo>();
			WFAgentInternal agentBean = (WFAgentInternal) WFAgentInternal.getCriteriaObject();
			agentBean.setAgentFrom(agentFrom);
			DataAccessService das = WFServiceFactory.getService(DataAccessService.class);

			// The criteria object carries only the agent-from value, and
			// PageCond(Integer.MAX_VALUE) asks for every matching row in one page.
			List<WFAgentInternal> agtList = das.findBeanList(agentBean, new PageCond(Integer.MAX_VALUE));
			Iterator<WFAgentInternal> it = agtList.iterator();
			WFAgentInternal agtBean = new WFAgentInternal();
			while (it.hasNext()) {
				agtBean = (WFAgentInternal) it.next();
				long id = agtBean.getAgentID();
				WFAgentItemInternal item = new WFAgentItemInternal();
				item.setAgentID(id);
				// One extra query per agent row fetches its items, so N agents cost N+1 queries on
				// a cache miss.
				List<WFAgentItemInternal> items = das.findBeanList(item, new PageCond(Integer.MAX_VALUE));
				WFAgentItemInternal[] itemArr = new WFAgentItemInternal[items.size()];
				items.toArray(itemArr);
				AgentInfo retObj = new AgentInfo(agtBean, itemArr);
				list.add(retObj);
			}
			// An empty result is returned as null without being cached, so the next call for the
			// same key queries the database again.
			if (list == null || list.size() == 0) {
				return null;
			}
			
			put(cache_key,list);
			return list;
		}
	}

	public void put(Object key,Object value){
		iAgentFromCache.put((String)key,value);
	}
	
	/**
	 * The key passed in must be the bare agent-from value, because the tenant suffix is added
	 * here: "u1" with tenant "t9" becomes "u1|t9", the same key get used.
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
		
		iAgentFromCache.notifyChange(cache_key);
	}

	public int size(){
		return iAgentFromCache.size();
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
