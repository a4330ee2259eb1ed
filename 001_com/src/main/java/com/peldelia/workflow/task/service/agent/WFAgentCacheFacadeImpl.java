/*
 * Facade over the two agent cache handles. Agent-to lookups use a key built from a participant id
 * and type, and agent-from lookups use the delegator id directly. The handles are created in a
 * static initializer, and their constructors fetch the caches from AgentCacheManager.
 * AgentCacheManager.build must therefore have run before this class is first initialized, or
 * initialization fails. getAgentByAgentToPerson merges a person's own agent entries with those of
 * every parent participant reported by the OM service.
 */
package com.peldelia.workflow.task.service.agent;

import com.allavan.workflow.omservice.IWFOMService;
import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.workflow.api.DataAccessException;
import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.api.WFOMException;
import com.peldelia.workflow.task.api.agent.AgentInfo;
import com.peldelia.workflow.task.api.agent.IWFAgentCacheFacade;
import com.peldelia.workflow.task.util.WFParticipantUtil;
import com.peldelia.workflow.util.AgentUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WFAgentCacheFacadeImpl implements IWFAgentCacheFacade {

	private static WFAgentToCacheHandle toHandle = null;
	private static WFAgentFromCacheHandle fromHandle = null;

	static{
		toHandle = new WFAgentToCacheHandle();
		fromHandle = new WFAgentFromCacheHandle();
	}
	
	public WFAgentCacheFacadeImpl() {
	}
	
	public static WFAgentToCacheHandle getAgentToCacheHandle() {
		return toHandle;
	}

	public static WFAgentFromCacheHandle getAgentFromCacheHandle() {
		return fromHandle;
	}	
	
	/**
	 * 获取所有被代理人
	 * 包括 被代理人所属的组织及其父组织上的所有被代理信息
	 */
	public List<AgentInfo> getAgentByAgentToPerson(String personID)
			throws DataAccessException, WFOMException, ParseException{
		// The person's own key uses the leaf participant type, while parent keys use each parent's
		// own type code.
		String leafType = WFParticipantUtil.getLeafParticipantType();
		
		List<AgentInfo> retList = new ArrayList<AgentInfo>();
		List<AgentInfo> temp = null;
		String key4Person = AgentUtil.getAgent2Key(personID,leafType);
		temp = getAgentToCacheHandle().get(key4Person);
		
		// A null from the handle means no record is stored for that key, so nothing is added.
		if((null != temp)){
			retList.addAll(temp);
		}
		
	    IWFOMService omSvc = ServiceFactory.getOMService();
	    
	    // Entries are appended in the order the OM service returns parents, after the person's own
	    // entries. Duplicates across keys are not removed.
	    List<WFParticipant> parents = omSvc.getAllParentParticipants(leafType,personID);
		
	    if(parents != null  && parents.size() > 0){
	    	Iterator<WFParticipant> iterator = parents.iterator();
	    	while(iterator.hasNext()){
	    		WFParticipant wfp = iterator.next();
	    		String key4org = AgentUtil.getAgent2Key(wfp.getId(),wfp.getTypeCode());
	    		temp = getAgentToCacheHandle().get(key4org);
	    		if((null != temp)){
	    			retList.addAll(temp);
	    		}
	    	}
	    }
		return retList;		
	}
	
	public List<AgentInfo> getAgentByAgent2Direct(String agent2Key) 
				throws DataAccessException, ParseException{
		return getAgentToCacheHandle().get(agent2Key);
	}


	public void removeAgentByAgentTo(String agentTo,String agentToType) {
		// Builds "agentTo|agentToType", the format WFAgentToCacheHandle.get splits on; for
		// example, ("u1","T") gives "u1|T".
		String agent2key = agentTo + "|" + agentToType;
		getAgentToCacheHandle().remove(agent2key);
	}

	public List<AgentInfo> getAgentByAgentFrom(String agentFrom) 
				throws DataAccessException, ParseException{
		return getAgentFromCacheHandle().get(agentFrom);
	}

	/**
	 * Both handle load methods are empty, because entries are filled lazily on the first get for
	 * each key.
	 */
	public void loadAgentFromCache() {
		getAgentFromCacheHandle().load();
	}

	public void loadAgentToCache() {
		getAgentToCacheHandle().load();
	}

	public void loadAgentCache() {
		loadAgentFromCache();
		loadAgentToCache();
	}

	public void removeAgentByAgentFrom(String agentFrom) {
		getAgentFromCacheHandle().remove(agentFrom);
	}

	public int getCacheSize() {
		// Sum of the entry counts of both caches, including keys stored with the no-record marker.
		int ret = getAgentToCacheHandle().size() + 
					getAgentFromCacheHandle().size();
		return ret;
	}

	public int getCacheSize(CacheType type) {
		switch(type){
		case agentFrom:
			return getAgentFromCacheHandle().size();
		case agentTo:
			return getAgentToCacheHandle().size();
		default:
			// Returned for any CacheType constant not handled above.
			return -1;
		}

	}

}
