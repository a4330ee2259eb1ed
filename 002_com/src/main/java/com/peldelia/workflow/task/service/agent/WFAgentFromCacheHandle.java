/*
 * Looks up agent relations by agentFrom, first in the shared agent_from cache and on a miss in the
 * database, and caches either the built list or a no-record marker. A database miss reads the
 * matching agent rows, then each row's item rows, and pairs them into AgentInfo objects. Removal
 * signals a change for the key on the cache rather than writing to it.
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

public class WFAgentFromCacheHandle{
    /**
     * Static, so every handle shares it. Each constructor call reassigns it from
     * AgentCacheManager, which throws if that manager's init has not run.
     */
    private static LimitNotifiedCache<String,Object> iAgentFromCache= null;

    public WFAgentFromCacheHandle(){
        iAgentFromCache=AgentCacheManager.getAgentFromCache();
    }

    /**
     * Stored in place of a list to record that the database held no rows for a key, so later
     * lookups skip the query.
     */
    private static String strNoRecord="NO_RECORD";

    public void load(){

    }

    public List<AgentInfo> get(String agentFrom) throws
        DataAccessException, ParseException{
        if(iAgentFromCache.containsKey(agentFrom)){//如果缓存中已经存在此值
            Object agtObjs=iAgentFromCache.get(agentFrom);//从缓存中取出，判断是否数据库已经查过，并没有符合条件的记录
            // A cached String is the no-record marker, so null is returned; any other value is a
            // list cached by an earlier lookup.
            if(agtObjs instanceof String)return null;
            else return (List<AgentInfo>)agtObjs;//没有就返回找到的
        } else {//没找到，则从数据库取
            List<AgentInfo> list = new ArrayList<AgentInfo>();
            WFAgentInternal agentBean = WFAgentInternal.getCriteriaObject();
            agentBean.setAgentFrom(agentFrom);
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
                // Each agent row costs one extra query: three matching agents mean four queries in
                // all.
                List<WFAgentItemInternal> items = das.findBeanList(item,new PageCond(Integer.MAX_VALUE));
                WFAgentItemInternal[] itemArr=new WFAgentItemInternal[items.size()];
                items.toArray(itemArr);

                AgentInfo retObj = new AgentInfo(agtBean, itemArr);
                list.add(retObj);
            }
            // An empty result returns null rather than an empty list, and caches the marker so the
            // next call for the same key returns null without a query.
            if(list==null||list.size()==0) {//没找到，记录到map中
                put(agentFrom,strNoRecord);
                return null;
            }
            put(agentFrom, list);//找到符合条件的记录，存入缓存
            return list;
        }
    }

    //缓存添加
    public void put(Object key,Object value){
        iAgentFromCache.put((String)key,value);
    }

    public void remove(Object key){
        iAgentFromCache.notifyChange((String)key);
    }

    public int size(){
        return iAgentFromCache.size();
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
