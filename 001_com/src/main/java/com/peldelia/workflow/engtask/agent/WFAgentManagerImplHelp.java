/*
 * Validates agent (delegation) settings before they are stored, and converts agent scope rows into
 * participants. validateAgent runs three checks in order: the agent is not the person themself,
 * the agent type is allowed, and the time window does not overlap another agent. The overlap check
 * reads the existing agents of the same delegator from the agent cache facade. validateAgentTime
 * repeats that overlap check but returns a status code instead of a boolean.
 */
package com.peldelia.workflow.engtask.agent;

import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.workflow.api.DataAccessException;
import com.peldelia.workflow.api.DataAccessService;
import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.service.das.model.entities.WFAgentInternal;
import com.peldelia.workflow.service.das.model.entities.WFAgentItemInternal;
import com.peldelia.workflow.service.das.model.entities.WFAgentScope;
import com.peldelia.workflow.task.api.agent.AgentInfo;
import com.peldelia.workflow.task.api.agent.IWFAgentCacheFacade;
import com.peldelia.workflow.task.util.WFParticipantUtil;

import java.text.ParseException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <p>
 * Title: WFAgentManagerImplHelp
 * </p>
 * <p>
 * Description: 代理管理帮助类
 * </p>
 */

public class WFAgentManagerImplHelp {

    DataAccessService das = null;

    /**
     * 初始化代理管理帮助类
     */
    public WFAgentManagerImplHelp() {
        das = ServiceFactory.getDataAccessService();
    }

    /**
     * 添加参与者到参与者列表中
     * 
     * @param partiMap 参与者列表
     * @param parti 待添加的参与者
     */
    static void addParticipant(Map<String, WFParticipant> partiMap, WFParticipant parti) {
        // Entries are keyed by the participant's toString(), so the first participant with a given
        // key is kept and later duplicates are ignored.
        String key = parti.toString();
        if (partiMap.containsKey(key)) return;
        partiMap.put(key, parti);
        return;
    }

    /**
     * 根据代理范围转换成参与者对象
     * 
     * @param scope
     * @return 参与者对象
     */
    static WFParticipant getWFParticipant(WFAgentScope scope) {
        // Only the agenter id, type and name are copied; the scope's personID is not carried into
        // the participant.
        WFParticipant part = new WFParticipant();
        part.setId(scope.getAgenterID());
        part.setTypeCode(scope.getAgenterType());
        part.setName(scope.getAgenterName());
        return part;
    }

    /**
     * 校验代理类型是否合法
     * 
     * @param agentType 代理类型
     * @return true 表示合法
     */
    static boolean validateAgentType(String agentType) {
        // Matching is exact and case-sensitive against "ALL" and "PART"; a null type is not in the
        // set and yields false.
        Set<String> agtType = new HashSet<String>();
        agtType.add("ALL");
        agtType.add("PART");
        return agtType.contains(agentType);
    }

    /**
     * 校验代理操作是否合法
     * 
     * @param accessType
     * @return 操作是否合法 true表示合法
     */
    static boolean validateAgentItemAcc(String accessType) {
        // Only "ALL", "EXEWI" and "STARTPROC" are accepted, with exact case.
        Set<String> AccType = new HashSet<String>();
        AccType.add("ALL");
        AccType.add("EXEWI");
        AccType.add("STARTPROC");
        return AccType.contains(accessType);
    }

    /**
     * 校验代理项目类型和代理类型是否合法
     * 
     * @param item 待校验的项目
     * @param agentType 代理的类型
     * @return true前面合法
     */
    static boolean validateAgentItemType(WFAgentItemInternal item, String agentType) {
        Set<String> itmType = new HashSet<String>();
        itmType.add("ACTIVITY");
        itmType.add("PROCESS");
        // The item type must be ACTIVITY or PROCESS, and an "ALL" agent may only hold PROCESS
        // items; e.g. ACTIVITY with "ALL" gives false, while ACTIVITY with "PART" gives true.
        if (!itmType.contains(item.getItemType())) return false;
        if ("ALL".equals(agentType)) {
            if(!"PROCESS".equals(item.getItemType())) {
                return false;
            }
        }
        return true;
    }

    /**
     * 校验当前代理时间是否合法，检查此代理人设定的时间区间内，是否已经存在代理 参与者机器的
     * 
     * @param agentFrom 代理人
     * @param agentTo 被代理人
     * @param startTime 代理设定开始时间
     * @param endTime 代理设定结束时间
     * @param agentID 当前代理id
     * @return 只有当true时才合法
     * @throws DataAccessException
     * @throws ParseException
     */
    static boolean validateAgentTimeInner(String agentFrom, String agentTo,
        String startTime, String endTime, long agentID) throws DataAccessException,
        ParseException {
        boolean allow = true;
        // 代理人 被代理人
        IWFAgentCacheFacade facade = ServiceFactory.getWFAgentCacheFacade();
        // A null list means the delegator has no agents, so any window is accepted; an empty list
        // also ends with true.
        List list = facade.getAgentByAgentFrom(agentFrom);
        if (list == null) return true;
        Iterator it = list.iterator();
        while (it.hasNext()) {
            AgentInfo agentInfo = (AgentInfo) it.next();// 已存在的代理
            // 排除修改的情况
            if (agentID == agentInfo.getAgentID()) continue;
            if (agentTo.equals(agentInfo.getAgentTo())) { // 代理和被代理人相同才需要校验
                // Times are numeric strings parsed with Long.valueOf, so non-numeric input throws
                // NumberFormatException. Only agents with the same agentTo are compared.
                long os = Long.valueOf(agentInfo.getStartTime());
                long oe = Long.valueOf(agentInfo.getEndTime());
                long ns = Long.valueOf(startTime);
                long ne = Long.valueOf(endTime);
                // A reversed window is rejected only once a matching existing agent is found; with
                // no such agent the method still returns true.
                if (ns > ne) return false;//时间校验
                // Touching ends are allowed and an equal start always conflicts; with an existing
                // agent from 100 to 200, a new window from 50 to 100 or 200 to 300 passes, while
                // 50 to 150 or 150 to 300 fails.
                if (ns < os) {
                    allow = ne <= os;
                }else if(ns == os){
                    allow = false;
                }else if(ns > os){
                    allow = ns >= oe;
                }
                if (!allow) return false;
            }
        }
        return allow;
    }

    /**
     * 校验当前代理是否合法 1.被代理人和代理人不能相同 2.代理类型合法 3.时间校验成功
     * 
     * @param agent 待校验的代理
     * @throws WFServiceException
     * @throws ParseException
     */
    static public void validateAgent(WFAgentInternal agent)
        throws WFServiceException, ParseException {
        // A self-agent is refused only when the target type is the leaf participant type; the same
        // id with another type passes this check.
        if (agent.getAgentFrom().equals(agent.getAgentTo()) && WFParticipantUtil.getLeafParticipantType().equals(agent.getAgentToType()))
            throw new WFServiceException("Cann't set agent to self");
        if (!validateAgentType(agent.getAgentType()))
            throw new WFServiceException("Error agent type!");

        // This check runs last, so a wrong type or a self-agent is reported before any cache
        // lookup.
        if (!validateAgentTimeInner(agent.getAgentFrom(), agent.getAgentTo(),
            agent.getStartTime(), agent.getEndTime(), agent.getAgentID()))
            throw new WFServiceException("Conflict with the agent existed!");

    }

    // 静态时间校验方法 有三个返回值 1表示合法 -1表示出现错误 -2表示与已有代理冲突
    static public int validateAgentTime(String agentFrom, String agentTo,
        String startTime, String endTime, long agentID) throws DataAccessException,
        ParseException {
        // Starts at 1, so a null or non-matching list returns "valid".
        int allow = 1;
        // 代理人 被代理人
        IWFAgentCacheFacade facade = ServiceFactory.getWFAgentCacheFacade();
        List list = facade.getAgentByAgentFrom(agentFrom);
        if (list == null) return allow;
        Iterator it = list.iterator();
        while (it.hasNext()) {
            AgentInfo agentInfo = (AgentInfo) it.next();// 已存在的代理
            // 排除修改的情况
            if (agentID == agentInfo.getAgentID()) continue;
            if (agentTo.equals(agentInfo.getAgentTo())) { // 代理和被代理人相同才需要校验
                long os = Long.valueOf(agentInfo.getStartTime());
                long oe = Long.valueOf(agentInfo.getEndTime());
                long ns = Long.valueOf(startTime);
                long ne = Long.valueOf(endTime);
                //时间校验
                if (ns > ne){
                    allow = -1;
                    return allow;
                }
                if (ns < os) {
                    allow = (ne <= os) ? 1 : -2;
                }else if(ns == os){
                    allow = -2;
                }else if(ns > os){
                    allow = (ns >= oe) ? 1:-2;
                }
                // Returns at the first conflict; a result of 1 lets the loop go on checking the
                // remaining agents.
                if(allow == -2)return allow;
            }
        }
        return allow;
    }
}
