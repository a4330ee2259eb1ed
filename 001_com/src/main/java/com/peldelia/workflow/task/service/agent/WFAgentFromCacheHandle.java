/*
 * Read-through cache of agent records keyed by delegator id. On a hit, get answers from the shared
 * cache. On a miss, it queries the agent rows for that id plus each row's items, wraps them in
 * AgentInfo and stores the list. An empty result is stored as the marker string NO_RECORD, so
 * later calls return null without querying again. remove passes the key to the cache's
 * notifyChange rather than deleting anything locally.
 */
package com.peldelia.workflow.task.service.agent;

import com.peldelia.workflow.api.DataAccessException;
import com.peldelia.workflow.api.DataAccessService;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.commons.notification.LimitNotifiedCache;
import com.peldelia.workflow.model.rt.das.WFAgentInternal;
import com.peldelia.workflow.model.rt.das.WFAgentItemInternal;
import com.peldelia.workflow.task.api.agent.AgentInfo;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WFAgentFromCacheHandle {

	/**
	 * Static, and reassigned from AgentCacheManager by each new instance, so every instance shares
	 * the one from-cache.
	 */
	private static LimitNotifiedCache<String, Object> iAgentFromCache = null;

	
	public WFAgentFromCacheHandle() {
		iAgentFromCache = AgentCacheManager.getAgentFromCache();
	}

	private static String strNoRecord = "NO_RECORD";
	
	public void load() {
		//不需要load
		// 因为改成了map结构
		// 刚开始 map中没有数据，在get()中，如果不存在的话，然后将数据库的值放入map中
	}

	@SuppressWarnings("unchecked")
	public List<AgentInfo> get(String agentFrom) 
		throws DataAccessException, ParseException {
		
		if( iAgentFromCache.containsKey(agentFrom) ){
			Object agtObjs = iAgentFromCache.get(agentFrom);
			// The marker string means the database had no rows, and callers receive null. Any
			// other value is the stored AgentInfo list.
			if(agtObjs instanceof String) return null;
			else return ((List<AgentInfo>)agtObjs); 
		}
		
		ArrayList<AgentInfo> list = new ArrayList<AgentInfo>();
		WFAgentInternal agentBean = WFAgentInternal.getCriteriaObject();
		agentBean.setAgentFrom(agentFrom);
		DataAccessService das = ServiceFactory.getDataAccessService();
		
		// One query for the agent rows, then one item query per row, so a miss for a delegator
		// with n rows costs n+1 queries.
		List<WFAgentInternal> agtList = das.findBeanList(agentBean, new PageCond(Integer.MAX_VALUE));

		
		Iterator<WFAgentInternal> it = agtList.iterator();
		WFAgentInternal agtBean = new WFAgentInternal() ;
		
		while(it.hasNext()){
			agtBean = it.next();

			long id = agtBean.getAgentID();

			WFAgentItemInternal item = new WFAgentItemInternal();
			item.setAgentID(id);
			
			List<WFAgentItemInternal> items = das.findBeanList(item, new PageCond(Integer.MAX_VALUE));
			WFAgentItemInternal[] itemArr = new WFAgentItemInternal[items.size()];
			items.toArray(itemArr);

			AgentInfo retObj = new AgentInfo(agtBean,itemArr);
			list.add(retObj);
		}
		
		// No rows means the marker is cached instead of an empty list, so a hit and a miss both
		// return null for that key.
		if( list == null || list.size()==0){
			put(agentFrom,strNoRecord);
			return null;
		}else{
			put(agentFrom,list);	
			return list;
		}		
	}
	
	public void put(Object key, Object value) {
		iAgentFromCache.put((String)key,value);
		
	}

	public void remove(Object key) {
		// The entry is not removed here; the key is handed to notifyChange.
		iAgentFromCache.notifyChange((String)key);
	}

	public int size() {
		return iAgentFromCache.size();
	}

	public void print() {
	}

	private void printValueObject(Object object) {
		// Prints the marker string as is, or each AgentInfo's id, from, to and type. Any other
		// non-String value fails the List cast.
		if(object instanceof String){
			System.out.println("===========value: " + object);
		}else{
			System.out.println("===========value: " + "List");
			List outList = (List)object;
			Iterator it2 = outList.iterator();
			while(it2.hasNext()) {
				AgentInfo tmp = (AgentInfo)it2.next();
				System.out.println("agentID: " + tmp.getAgentID());
				System.out.println("agentFrom: " + tmp.getAgentFrom());
				System.out.println("agentTo: " + tmp.getAgentTo());
				System.out.println("agentType: " + tmp.getAgentType());
				System.out.println("");
			}
		}
	}


	
}
