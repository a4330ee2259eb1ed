/*
 * Answers agent-relation lookups through two shared cache handles, one keyed by agentFrom and one
 * by an agentTo key. On a miss, each handle reads the database and caches the result. The handles
 * are built when this class loads, and their constructors fetch the caches from AgentCacheManager,
 * so that manager's init must run first or class loading throws. Removals go to the handles, which
 * signal a change on the cache entry.
 */
package com.peldelia.workflow.task.service.agent;

import com.allavan.workflow.omservice.IWFOMService;
import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.workflow.api.WFOMException;
import com.peldelia.workflow.service.das.exception.DataAccessException;
import com.peldelia.workflow.service.framework.WFServiceFactory;
import com.peldelia.workflow.service.organization.util.WFParticipantUtil;
import com.peldelia.workflow.task.api.agent.AgentInfo;
import com.peldelia.workflow.task.api.agent.IWFAgentCacheFacade;
import com.peldelia.workflow.task.util.AgentUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WFAgentCacheFacadeImpl implements IWFAgentCacheFacade {
    private static WFAgentToCacheHandle toHandle = new WFAgentToCacheHandle();
    private static WFAgentFromCacheHandle fromHandle = new WFAgentFromCacheHandle();
    public WFAgentCacheFacadeImpl() {
    }

    public static WFAgentToCacheHandle getAgentToCacheHandle(){
        return toHandle;
    }

    public static WFAgentFromCacheHandle getAgentFromCacheHandle(){
        return fromHandle;
    }

    /**
     * Gathers the agents set up for the person directly, then those for every parent participant
     * the OM service returns. Each key's cached list is appended, and keys with no agents add
     * nothing. With no parents, only the person's own entries come back; the result may be an
     * empty list but is never null.
     */
    public List<AgentInfo> getAgentByAgentToPerson(String personID) throws
        DataAccessException, WFOMException, ParseException{
        //首先查询代理关系
        String leafType = WFParticipantUtil.getLeafParticipantType();
        List<AgentInfo> retList = new ArrayList<AgentInfo>();
        List<AgentInfo> temp=null;
        String key4Person = AgentUtil.getAgent2Key(personID, leafType);
        temp =getAgentToCacheHandle().get(key4Person);
        if(temp!=null){
            retList.addAll(temp);
        }
        //然后查询组织代理关系
	IWFOMService omSvc =
            WFServiceFactory.getService(IWFOMService.class);
	List<WFParticipant> parents =
            omSvc.getAllParentParticipants(leafType, personID);
        if (parents != null && parents.size() > 0) {
            Iterator<WFParticipant> iterator = parents.iterator();
            while (iterator.hasNext()) {
                WFParticipant wfp = iterator.next();
                String key4org = AgentUtil.getAgent2Key(wfp.getId(), wfp.getTypeCode());
                temp =getAgentToCacheHandle().get(key4org);
                if(temp!=null){
                    retList.addAll(temp);
                }
            }
        } else {
            return retList;
        }
        return retList;
    }


    public List<AgentInfo> getAgentByAgent2Direct(String agent2Key)
        throws DataAccessException, ParseException {
        return getAgentToCacheHandle().get(agent2Key);
    }


    /**
     * Builds the key as agentTo|agentToType, the form the to-handle splits on a miss; agentTo "A"
     * and type "T" give "A|T".
     */
    public void removeAgentByAgentTo(String agentTo,String agentToType){
        String agent2key=agentTo + "|" + agentToType;
        getAgentToCacheHandle().remove(agent2key);
    }

    public List<AgentInfo> getAgentByAgentFrom(String agentFrom) throws
        DataAccessException, ParseException{
        return getAgentFromCacheHandle().get(agentFrom);
    }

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

    public void removeAgentByAgentFrom(String agentFrom){
        getAgentFromCacheHandle().remove(agentFrom);
    }



    /**
     * 获得委托缓存大小
     * @return int
     */
    public int getCacheSize() {
        // Sum of the entry counts of both caches, which includes keys cached as having no record.
        return getAgentToCacheHandle().size()+getAgentFromCacheHandle().size();
    }

    public int getCacheSize(CacheType type){
        switch(type){
            case agentFrom:return getAgentFromCacheHandle().size();
            case agentTo:return getAgentToCacheHandle().size();
            // Any type other than the two cache kinds yields -1.
            default:return -1;
        }
    }

}
