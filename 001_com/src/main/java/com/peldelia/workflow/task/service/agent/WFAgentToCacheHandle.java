/*
 * Read-through cache of agent records keyed by "agentTo|agentToType". On a hit, get answers from
 * the shared cache. On a miss, it splits the key, queries agent rows matching both parts plus each
 * row's items, wraps them in AgentInfo and stores the list. An empty result is stored as the
 * marker string NO_RECORD, so later calls return null without querying again. remove hands the key
 * to the cache's notifyChange.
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
import java.util.StringTokenizer;

public class WFAgentToCacheHandle {

	/**
	 * Static, and reassigned from AgentCacheManager by each new instance, so all instances share
	 * the one to-cache.
	 */
	private static LimitNotifiedCache<String, Object> iAgentToCache = null;

	public WFAgentToCacheHandle() {
		iAgentToCache = AgentCacheManager.getAgentToCache();
	}

	private static String STR_NO_RECORD = "NO_RECORD";

	public void load() {
		//不需要load
		// 因为改成了map结构
		// 刚开始 map中没有数据，在get()中，如果不存在的话，然后将数据库的值放入map中
	}
	
	@SuppressWarnings("unchecked")
	public List<AgentInfo> get(String agent2Key) 
		throws DataAccessException, ParseException{
		
		if( iAgentToCache.containsKey(agent2Key) ){
			Object agtObjs = iAgentToCache.get(agent2Key);
			// The marker string stands for an empty database result, and callers get null.
			if(agtObjs instanceof String) return null;
			else return ((List<AgentInfo>)agtObjs); 
		}
		
		// key 的格式为 agentTo|agentToType
		StringTokenizer st = new StringTokenizer(agent2Key,"|");

		// For "u1|T", agentTo is "u1" and agentToType is "T". A key without "|" throws
		// NoSuchElementException on the second token, and empty tokens are skipped, so "|T" fails
		// the same way.
		String agentTo = st.nextToken();
		String agentToType = st.nextToken();
		
		ArrayList<AgentInfo> list = new ArrayList<AgentInfo>();
		WFAgentInternal agentBean = WFAgentInternal.getCriteriaObject();
		agentBean.setAgentTo(agentTo);
		agentBean.setAgentToType(agentToType);
		
		DataAccessService das = ServiceFactory.getDataAccessService();
		// Filters on both the target and its type. Each returned row then costs one more item
		// query below.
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
		
		// No rows stores the marker rather than an empty list, so repeated misses stay off the
		// database.
		if( list == null || list.size()==0){
			put(agent2Key,STR_NO_RECORD);
			return null;
		}else{
			put(agent2Key,list);	
			return list;
		}	
	}
	public void put(Object key, Object value) {
		String strKey = (String)key;
		
		iAgentToCache.put(strKey,value);
	}

	public void remove(Object key) {
		// Nothing is deleted here; the key goes to notifyChange on the shared cache.
		iAgentToCache.notifyChange((String)key);
	}

	public int size() {
		return iAgentToCache.size();
	}

	public void print() {
	}

	/**
	 * Prints the marker as is, or the id, from, to and type of each AgentInfo. A non-String value
	 * that is not a List fails the cast.
	 */
	private void printValueObject(Object object) {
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
