/*
 * Looks up agent relations by a key of the form agentTo|agentToType, first in the shared agent_to
 * cache and on a miss in the database, and caches either the built list or a no-record marker. A
 * miss splits the key, reads the matching agent rows, then each row's item rows, and pairs them
 * into AgentInfo objects. Removal signals a change for the key on the cache.
 */
package com.peldelia.workflow.task.service.agent;

import com.peldelia.workflow.api.PageCond;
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

public class WFAgentToCacheHandle{
    /**
     * Shared by all handles and reassigned from AgentCacheManager by each constructor, which
     * throws before that manager's init has run.
     */
    private static LimitNotifiedCache<String,Object> iAgentToCache=null;

    public WFAgentToCacheHandle(){
        iAgentToCache=AgentCacheManager.getAgentToCache();
    }

    /**
     * Cached instead of a list to mark a key for which the database had no rows.
     */
    private static String STR_NO_RECORD="NO_RECORD";

    public void load(){

    }

    public List<AgentInfo> get(String agent2Key) throws DataAccessException, ParseException{
        if(iAgentToCache.containsKey(agent2Key)){//如果缓存中已经存在此值
            Object agtObjs=iAgentToCache.get(agent2Key);//从缓存中取出，判断是否数据库已经查过，并没有符合条件的记录
            // A cached String means an earlier query found nothing, so null comes back without a
            // database call.
            if(agtObjs instanceof String)return null;
            else return (List<AgentInfo>)agtObjs;//没有就返回找到的
        } else {//没找到，则从数据库取
            // Splits on "|": "A|T" gives agentTo "A" and type "T". A key without a second token
            // makes nextToken throw NoSuchElementException. Tokens after the second are ignored,
            // though the full key is what gets cached.
            StringTokenizer st = new StringTokenizer(agent2Key, "|");
            String agentTo = st.nextToken();
            String agentToType = st.nextToken();
            List<AgentInfo> list = new ArrayList<AgentInfo>();
            WFAgentInternal agentBean = WFAgentInternal.getCriteriaObject();
            agentBean.setAgentTo(agentTo);
            agentBean.setAgentToType(agentToType);
            DataAccessService das = (DataAccessService)WFServiceFactory.
                getService(DataAccessService.class);
            List<WFAgentInternal> agtList = das.findBeanList(agentBean,new PageCond(Integer.MAX_VALUE));

            Iterator<WFAgentInternal> it = agtList.iterator();
            WFAgentInternal agtBean = new WFAgentInternal();
            while (it.hasNext()) {
                agtBean = (WFAgentInternal) it.next();
                long id = agtBean.getAgentID();

                //封装特定人员信息
                WFAgentItemInternal item = new WFAgentItemInternal();
                item.setAgentID(id);
                // Each agent row costs one more query for its items: two agents mean three
                // queries.
                List<WFAgentItemInternal> items = das.findBeanList(item,new PageCond(Integer.MAX_VALUE));
                WFAgentItemInternal[] itemArr=new WFAgentItemInternal[items.size()];
                items.toArray(itemArr);

                AgentInfo retObj = new AgentInfo(agtBean, itemArr);
                list.add(retObj);
            }


            // No rows returns null rather than an empty list, and caches the marker under the full
            // key.
            if(list==null||list.size()==0) {//没找到，记录到map中
                put(agent2Key, STR_NO_RECORD);
                return null;
            }
            else {
                put(agent2Key, list);//找到符合条件的记录，存入缓存
                return list;
            }
        }
    }

    //缓存添加
    public void put(Object key,Object value){
        iAgentToCache.put((String)key,value);
    }

    public void remove(Object key){
        iAgentToCache.notifyChange((String)key);
    }

    public int size(){
        return iAgentToCache.size();
    }

    public void print() {
    }

    private void printValueObject(Object object) {
        if (object instanceof String) {
            System.out.println("===========value: " + object);
        } else {
            System.out.println("===========value: List");
            List<AgentInfo> outList = (List<AgentInfo>) object;
            Iterator<AgentInfo> it2 = outList.iterator();
            while(it2.hasNext()){
                AgentInfo tmp = it2.next();
                System.out.println("agentID: " + tmp.getAgentID());
                System.out.println("agentFrom: " + tmp.getAgentFrom());
                System.out.println("agentTo: " + tmp.getAgentTo());
                System.out.println("agentType: " + tmp.getAgentType());
                System.out.println("");
            }
        }
    }
}
