/*
 * Decides whether a person may finish, take or start workflow work, either directly or as
 * someone's delegate. The direct checks read the work item's participant records: the first EXE
 * participant for a work item in state 10, and the GET participants, as global IDs, for one in
 * state 4. The delegation checks fetch agents from the agent cache by the caller's ID and keep
 * those that AgentUtil.usefulAgent accepts. Each agent's delegator is then compared with the work
 * item or with the process starters, and the agent's ALL or PART item list is applied. When a
 * delegated work-item check succeeds, the delegator's ID is written into the AgentPermissionResult
 * that the caller supplies.
 */
package com.peldelia.workflow.task.engtask.secur;

import com.allavan.workflow.omservice.IWFOMService;
import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.workflow.api.WFOMException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.commons.utility.StringUtil;
import com.peldelia.workflow.engine.common.util.OMParticipantUtil;
import com.peldelia.workflow.service.das.exception.DataAccessException;
import com.peldelia.workflow.service.das.model.entities.WFAgentItemInternal;
import com.peldelia.workflow.service.das.model.entities.WFWIParticipant;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;
import com.peldelia.workflow.service.framework.WFServiceFactory;
import com.peldelia.workflow.service.organization.util.ParticipantConstUtil;
import com.peldelia.workflow.service.organization.util.WFParticipantUtil;
import com.peldelia.workflow.task.api.agent.AgentInfo;
import com.peldelia.workflow.task.api.agent.IWFAgentCacheFacade;
import com.peldelia.workflow.task.util.AgentUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Holds no fields and only static methods, so each result depends only on the arguments, the work
 * item, the agent cache and the organization service fetched through WFServiceFactory.
 */
public class WFSecurityManagerImplHelp {
    
    

    
    /**
     * Grants finishing rights only when the work item is in state 10 and the caller's ID equals
     * the participant ID of its first EXE-type participant; any other state returns false. An
     * empty or null participant list returns false, while a non-empty list with no EXE entry
     * throws WFServiceException. The comparison uses the raw participant ID, not a global ID.
     */
    public static boolean finishWIPermissionInner(String personID, WFWorkItemInternal wi)  throws WFServiceException {
        boolean hasPermission = false;
        if (wi.getCurrentState() == 10) {
            //是否是EXE参与者
            if(wi != null){
                String EXEer = null;
                
                // Participant records come from the work item's context; each carries a
                // participation type such as EXE or GET that the loops below filter on.
                List list =wi.getWorkItemContext().findAllWIParticipant();
                if(list == null || list.size() < 1){
                    return hasPermission;
                }
              
                Iterator it = list.iterator();
                while(it.hasNext()){
                    WFWIParticipant oneWIP = (WFWIParticipant)it.next();
                    // The loop breaks on the first EXE entry, so any later EXE entries are never
                    // looked at.
                    if(oneWIP.getPartiInType().equals("EXE")){
                        EXEer = oneWIP.getParticipantID();
                        break;
                    }
                }
                //所有完成的工作项必须有EXE参与者
                if(EXEer==null){
                    throw new WFServiceException("There is not EXE type wiparticipant in workItem["+wi.getWorkItemID()+"]");
                }    
                //调用当前用户是不是不是"EXE"类型的参与者
                if(EXEer.equals(personID)){
                    hasPermission = true;
                }
            }else{
                hasPermission =false;
            }
        }
        return hasPermission;
    }

    /**
     * Grants access only to a work item in state 4. Its GET-type participants are turned into
     * global participant IDs and matched against the caller's ID or participant scope; an empty
     * participant list, or one with no GET entries, yields false.
     */
    public static boolean availableWIPermissionInner(String personID, WFWorkItemInternal workItemBean) throws DataAccessException, WFOMException  {
           if (workItemBean.getCurrentState() != 4) {
               return false;
           }
        List list = workItemBean.getWorkItemContext().findAllWIParticipant();
        if(list == null || list.size() < 1){
            return false;
        }
           Iterator it_participant = list.iterator();
           List<String> participant = null;
           List<String> participantList = new ArrayList<String>();
           while (it_participant.hasNext()) {
               WFWIParticipant wip = (WFWIParticipant) it_participant.next();
               if ("GET".equals(wip.getPartiInType())) {
                   // Built with the same getGlobalWFParticipantID helper that the scope lookup
                   // uses, so both lists hold IDs of one form and can be compared.
                   participantList.add(ParticipantConstUtil.getGlobalWFParticipantID(wip.getParticipantType(),
                                                                                     wip.getParticipantID()));
               }
           }
         // participant is still null here, so the helper always fetches the caller's scope from
         // the organization service.
         return isHasAccessPermissionHelp(personID, participant,participantList);
       }
    
    /**
     * 用来判断用户ID或其参与者范围是否与目标范围相匹配，任一匹配即返回true
     * @param personID
     * @param sourceParticipant 用户的参与者范围，为null时重新查询
     * @param targetParticipant 目标范围
     * @return
     */
    public static boolean isHasAccessPermissionHelp(String personID,
                                                List<String> sourceParticipant,
                                                List<String> targetParticipant) {
        // The target list is first tested against the plain person ID, which needs no service
        // call, and then against global IDs from the scope, so an entry in either form can match.
        if (targetParticipant.contains(personID)) {
            return true;
        }
        //用户的参与者范围
        if (sourceParticipant == null) {
            // Only the local parameter is rebound, so a caller that passed null does not get the
            // fetched scope back and every such call repeats the lookup.
            sourceParticipant = new ArrayList<String>();
            // Asks the organization service for the person's participant scope at the leaf
            // participant type and converts each participant to its global ID.
            List<WFParticipant> refParticipant =
                WFServiceFactory.getService(IWFOMService.class).getParticipantScope(OMParticipantUtil.getLeafParticipantTypeCode(),
                                                                                    personID);
            Iterator<WFParticipant> iter = refParticipant.iterator();
            while (refParticipant != null && iter.hasNext()) {
                sourceParticipant.add(ParticipantConstUtil.getGlobalWFParticipantID(iter.next()));
            }
        }
        // Any single overlap grants access. Example: source [A, B] and target [B] return true on
        // the second element; with no common entry the method falls through to false.
        for (String o : sourceParticipant) {
                if (targetParticipant.contains(o)) {
                    return true;
                }
        }
        return false;
    }
    
    
    /**
     * 该方法表示代理完成的权限
     * @param personID
     * @param wi
     * @return
     * @throws ParseException 
     * @throws DataAccessException 
     * @throws WFOMException 
     * @throws WFServiceException 
     */
    public static boolean agentWIPermissionInner(AgentPermissionResult agentPermissionResult,String personID, WFWorkItemInternal wi) throws  WFServiceException, DataAccessException, WFOMException, ParseException  {   
        
        boolean hasPermission = false;

        // Delegated rights apply only when the work item's allow-agent flag is exactly "1"; a null
        // flag or any other value returns false without reading the agent cache.
        if (wi.getAllowAgent() != null) {
            boolean finishFlag = false;
            boolean availFlag = false;
            if (wi.getAllowAgent().equals("1")) {
                //完成权限
                finishFlag = finishWIPermissionByAgent(agentPermissionResult, personID, wi);
                //存取权限，已有完成权限时不再判断
                availFlag = !finishFlag && availWIPermissionByAgent(agentPermissionResult, personID, wi);
                // Finishing rights are checked first, and the access check runs only when they
                // fail, so the result holder ends up with the delegator found by whichever check
                // succeeded.
                hasPermission = finishFlag || availFlag;
            }
        }


        return hasPermission;
    }

       
    /**
     * Mutable holder used as an output parameter by the delegated work-item checks, which write
     * into it the ID of the delegator on whose behalf the caller acts.
     */
    public static class AgentPermissionResult{
        /**
         * Null until one of the agent checks writes a delegator's ID into it.
         */
        String personID;

        public String getPersonID() {
            return personID;
        }

        public void setPersonID(String personID) {
            this.personID = personID;
        }
    }

   /**
    * @param personID 调用用户ID
    * @param wi
    * @return 
    * @throws ParseException 
    * @throws DataAccessException 
    * @throws WFOMException 
    * @throws WFServiceException 
    */
    private static boolean availWIPermissionByAgent(AgentPermissionResult agentPermissionResult,String personID, WFWorkItemInternal wi) throws DataAccessException, WFOMException, WFServiceException, ParseException {
        // Access by delegation needs three things for one agent: its delegator passes the ordinary
        // state-4 GET check, AgentUtil.usefulAgent accepts the agent, and the agent's items fit
        // the work item. The first agent that meets all three wins.
        boolean hasPermission = false;
        IWFAgentCacheFacade facade = IWFAgentCacheFacade.INSTANCE;
        // Agents are looked up by the caller's ID, but the GET check below is made for each
        // agent's getAgentFrom person, not for the caller.
        List agtInfoList = facade.getAgentByAgentToPerson(personID);
        if(agtInfoList == null||agtInfoList.size() < 1){
            return hasPermission;
        }
        Iterator it = agtInfoList.iterator();
        while(it.hasNext()){
            AgentInfo agtInfo  = (AgentInfo)it.next();
            //The person who can execute the task when policy is "GET".
            String agentFromer = agtInfo.getAgentFrom();
            //第一层验证
            if(availableWIPermissionInner(agentFromer,wi)){
            //第二层验证
                if(AgentUtil.usefulAgent(agtInfo)){
                    // ALL treats the items as exclusions, so access holds when the work item
                    // matches none of them; any other agent type treats them as inclusions and
                    // needs a match. Example: an ALL agent with item PROCESS 1001 (not STARTPROC)
                    // gives no access to a work item of process 1001.
                    if(agtInfo.getAgentType().equals("ALL")){
                        //是否与Item有关联
                        if(!associWIWithAgentItem(wi, agtInfo)){
                            hasPermission = true;
                        }
                    }else{
                        //是否与Item有关联,关联成功
                        if(associWIWithAgentItem(wi, agtInfo)){
                            hasPermission = true;
                        }
                    }
                }
            }
            // The delegator is recorded only for the agent that granted access, and the search
            // then stops.
            if(hasPermission){
                agentPermissionResult.setPersonID(agtInfo.getAgentFrom());
                return true;
            }
                
        }
        return hasPermission;
    }
    /**
     * 关联工作项与Item
     * @param wi
     * @param agtInfo
     * @return
     * @throws WFServiceException
     */
    private static boolean associWIWithAgentItem(WFWorkItemInternal wi,AgentInfo agtInfo) throws WFServiceException {
        // Reports whether any of the agent's items names this work item. A PROCESS item matches by
        // process definition ID, and STARTPROC items are skipped; every other item type matches by
        // an activity$process pair. The loop keeps going after a match, so a malformed later item
        // still throws.
        boolean associate = false;
        WFAgentItemInternal[] items = agtInfo.getItems();
        // The null test in the loop condition makes a null item array behave like an empty one and
        // return false.
        for(int i=0;items != null && i< items.length;i++){
            WFAgentItemInternal tmpItem = items[i];
            if(tmpItem.getItemType().equals("PROCESS")){
                //代理启动事项不与工作项关联
                if(tmpItem.getAccessType().equals("STARTPROC")){
                    continue;
                }
                // Item IDs are strings, so the numeric process definition ID is converted before
                // the comparison.
                if(tmpItem.getItemID().equals(String.valueOf(wi.getProcessDefID()))){
                    associate = true;
                }
            }else{
                // Example: item ID "approve$1001" splits into activity "approve" and process
                // "1001", and it matches a work item whose activity definition ID is "approve" in
                // process 1001.
                String [] ids = StringUtil.splitStr(items[i].getItemID(), "$");
                // An ID that does not split into exactly two parts raises an exception instead of
                // being ignored.
                if(ids.length != 2){
                    throw new WFServiceException("error itemID of activity!");
                }
                if(ids[0].equals(wi.getActivityDefID()) &&
                        ids[1].equals(String.valueOf(wi.getProcessDefID()))){
                    associate = true;
                }
            }
        }
        return associate;
    }

    /**
     * 根据具体的代理和工作项关联来设置权限
     * @param personID
     * @param wi
     * @return
     * @throws ParseException 
     * @throws WFServiceException 
     */
    private static boolean finishWIPermissionByAgent(AgentPermissionResult agentPermissionResult,String personID, WFWorkItemInternal wi) throws WFServiceException, ParseException {

        // Finishing by delegation needs the work item's EXE participant, as a global ID, to equal
        // the global ID of an agent's delegator, and that agent's ALL or PART items must allow
        // this work item. Returns true on the first agent that grants it.
        boolean hasPermission = false;
        String EXEglobalParti = null;
        //1.得到当前执行的工作项，进一步得到其参与者
        //2.将该参与者与调用该方法的人的缺省合法委托进行比较，委托时间
        //3.被委托人的ALL或Part的范围包括该工作项，则该委托有效
        //4.得到当前执行的工作项处的委托
        //5.得到该委托的代理范围包括该工作项的类型，如果包括，则判断是ALL还是PART，
        //1.得到该EXE参与者
        List list =wi.getWorkItemContext().findAllWIParticipant();
        if(list == null || list.size() < 1){
            return hasPermission;
        }
        //the global participant who can finish the worktiem.
        Iterator iter = list.iterator();
        // Unlike finishWIPermissionInner, this loop does not break, so when several EXE entries
        // exist the last one's global participant is used.
        while(iter.hasNext()){
            WFWIParticipant element = (WFWIParticipant)iter.next();
            if("EXE".equals(element.getPartiInType())){
                EXEglobalParti = element.getGlobalParticipant();
            }
        }
        //没有EXE参与者时，使用工作项的参与者
        if (EXEglobalParti == null) {
            System.out.println("\"EXE\"'s wiparticipant is null");
            // Falls back to the work item's own participant value, which is then compared with the
            // delegators' global IDs just as an EXE entry would be.
            EXEglobalParti = wi.getParticipant();
        }
        // Unusable agents are skipped, and usable ones are tried in the order the cache returns
        // them.
        IWFAgentCacheFacade agentCache = IWFAgentCacheFacade.INSTANCE;
        List agts = agentCache.getAgentByAgentToPerson(personID);
        if(agts == null||agts.size() < 1){
            return hasPermission;
        }
        Iterator it = agts.iterator();
        while(it.hasNext()){
            AgentInfo agtInfo = (AgentInfo)it.next();
            if(!AgentUtil.usefulAgent(agtInfo)){
                continue;
            }
            // The delegator's person ID is turned into a global ID at the leaf participant type so
            // that it can be compared with the EXE record's global participant.
            if(EXEglobalParti.equals(ParticipantConstUtil.getGlobalWFParticipantID(
                    WFParticipantUtil.getLeafParticipantType(),agtInfo.getAgentFrom()))){
                // Written as soon as the delegator matches and before the item rules run, so the
                // holder may already carry this delegator when the method ends up returning false.
                agentPermissionResult.setPersonID(agtInfo.getAgentFrom());
                WFAgentItemInternal[] items = agtInfo.getItems();
                // Repeats the allow-agent test that agentWIPermissionInner already made, so this
                // method also grants nothing when the flag is anything other than "1".
                if(wi.getAllowAgent().equals("1")){
                    if("ALL".equals(agtInfo.getAgentType())){
                        //ALL:所有活动可以被完成，除了启动事项
                        hasPermission = true;
                        // An ALL agent with no items keeps the permission granted above.
                        for(int i =0;items != null && i<items.length;i++){
                            // An excluding PROCESS item must name this process and must not have
                            // STARTPROC access; STARTPROC items never take finishing rights away.
                            if("PROCESS".equals(items[i].getItemType())){//it's a process
                                if(items[i].getItemID().equals(
                                        String.valueOf(wi.getProcessDefID()))&&
                                        !items[i].getAccessType().equals("STARTPROC")){
                                    // In the ALL branch, items only ever set the flag to false, so
                                    // one exclusion is enough. Example: items [PROCESS 1001
                                    // STARTPROC, ACTIVITY review$1001] with a work item at
                                    // activity review of process 1001 skip the first item and deny
                                    // on the second.
                                    hasPermission = false;
                                }
                            }else if("ACTIVITY".equals(items[i].getItemType())){ //it's a activity
                                String [] ids = StringUtil.splitStr(items[i].getItemID(), "$");
                                if(ids.length != 2){
                                    throw new WFServiceException("error itemID of activity!");
                                }
                                if(ids[0].equals(wi.getActivityDefID()) &&
                                        ids[1].equals(String.valueOf(wi.getProcessDefID()))){
                                    hasPermission = false;
                                }
                            }
                        }
                    }else if("PART".equals(agtInfo.getAgentType())){
                        //PART:委托范围内的可以被完成
                        hasPermission = false;
                        // PART starts with no permission, and a matching PROCESS item without
                        // STARTPROC access or a matching ACTIVITY item grants it; a null or empty
                        // item list leaves it denied. Unlike associWIWithAgentItem, item types
                        // other than PROCESS and ACTIVITY are ignored here.
                        for(int i =0;items != null && i<items.length;i++){
                            if("PROCESS".equals(items[i].getItemType())&&
                                    !"STARTPROC".equals(items[i].getAccessType())){//it's a process
                                if(items[i].getItemID().equals(
                                        String.valueOf(wi.getProcessDefID()))){
                                    hasPermission = true;
                                }
                            }else if("ACTIVITY".equals(items[i].getItemType())){ //it's a activity
                                String [] ids = StringUtil.splitStr(items[i].getItemID(), "$");
                                if(ids.length != 2){
                                    throw new WFServiceException("error itemID of activity!");
                                }
                                if(ids[0].equals(wi.getActivityDefID()) &&
                                        ids[1].equals(String.valueOf(wi.getProcessDefID()))){
                                    hasPermission = true;
                                }
                            }
                        }
                    }
                }
                //代理完成权限找到后
                if(hasPermission){
                    // A matching delegator whose items deny this work item does not end the
                    // search, and the next agent is tried.
                    return true;
                }
            }
        }
        return hasPermission;
    }
    
    /**
     * 
     * @param personID 当前用户
     * @param processStarter 流程启动者范围
     * @param procDefID 事项定义ID
     * @return
     * @throws WFOMException
     * @throws DataAccessException
     * @throws ParseException 
     */
    public static boolean isHasStartUpPrcoessPermissionByAgent(String personID,
                                                               List<String> processStarter,
                                                               long procDefID) throws WFOMException,
                                                                                 DataAccessException,
                                                                                 ParseException {
        // Start rights by delegation: an agent qualifies through its item rules, and its delegator
        // must then be in the process-starter list, either directly or through the participant
        // scope. Items that are not PROCESS or have EXEWI access are skipped in both the ALL and
        // the PART branches.
        IWFAgentCacheFacade facade = IWFAgentCacheFacade.INSTANCE;
        List agtInfoList = facade.getAgentByAgentToPerson(personID);
        if (agtInfoList == null || agtInfoList.size() < 1) {
            return false;
        }
        Iterator it = agtInfoList.iterator();
        while (it.hasNext()) {
            boolean allowAgent = false;
            AgentInfo agtInfo = (AgentInfo)it.next();
            if (!AgentUtil.usefulAgent(agtInfo)) {
                // Agents rejected by AgentUtil.usefulAgent are passed over without their items
                // being read.
                allowAgent = false;
            } else {
                WFAgentItemInternal[] items = agtInfo.getItems();
                if (agtInfo.getAgentType().equals("ALL")) {
                    if (items == null || items.length == 0) {
                        allowAgent = true;
                    } else {
                        // ALL starts as allowed, and only a PROCESS item without EXEWI access that
                        // names procDefID revokes it. Example: with procDefID 2001, items [PROCESS
                        // 2001 EXEWI] stay allowed, while [PROCESS 2001 STARTPROC] are denied.
                        allowAgent = true;
                        for (int i = 0; i < items.length; i++) {
                            WFAgentItemInternal item = items[i];
                            //如果不是事项的，忽略
                            if (!item.getItemType().equals("PROCESS")) {
                                continue;
                            }
                            allowAgent = true;
                            //如果是与工作项相关的，也忽略
                            if (item.getAccessType().equals("EXEWI")) {
                                continue;
                            }
                            //其他情况，发现指定了代理事项
                            if (item.getItemID().equals(String.valueOf(procDefID))) {
                                allowAgent = false;
                            }
                            //该事项被排除在代理之外，不再继续
                            if (!allowAgent) {
                                // The first exclusion ends the item scan, since no later item in
                                // this branch can restore permission.
                                break;
                            }
                        }
                    }
                } else if (agtInfo.getAgentType().equals("PART")) {
                    // A PART agent with no items can never start a process by delegation.
                    if (items == null || items.length == 0) {
                        allowAgent = false;
                    } else {
                        for (int i = 0; i < items.length; i++) {
                            WFAgentItemInternal item = items[i];
                            //类型必须是事项
                            if (!item.getItemType().equals("PROCESS")) {
                                continue;
                            }
                            //跟Exe关联模式的代理类型忽略
                            if (item.getAccessType().equals("EXEWI")) {
                                continue;
                            }
                            //只有其他类型，并且命中事项的允许代理
                            if (item.getItemID().equals(String.valueOf(procDefID))) {
                                // There is no break, but nothing in this loop sets the flag back
                                // to false, so a single match is enough.
                                allowAgent = true;
                            }
                            //不做其他分支了
                        }
                    }
                }

            }
            // Agent types other than ALL and PART leave allowAgent false. A qualifying agent whose
            // delegator is not among the starters does not stop the loop, and the next agent is
            // tried.
            if (allowAgent) {
                String perID = agtInfo.getAgentFrom();
                List<String> partiScope = null;
                // partiScope is null, so the delegator's scope is fetched from the organization
                // service once for each qualifying agent.
                if (isHasAccessPermissionHelp(perID, partiScope,processStarter)) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Older form of the start check, which takes separate person, role, position and organization
     * lists. Unlike the overload above, an ALL agent that has items is not preset to allowed, so
     * items with no PROCESS entry leave it denied.
     */
    @Deprecated
    public static boolean isHasStartUpPrcoessPermissionByAgent(String personID,
                                                               List person_list,
                                                               List role_list,
                                                               List position_list,
                                                               List orga_List,
                                                               long procDefID) throws WFOMException,
                                                                                 DataAccessException,
                                                                                 ParseException {
        IWFAgentCacheFacade facade = IWFAgentCacheFacade.INSTANCE;
        List agtInfoList = facade.getAgentByAgentToPerson(personID);
        if(agtInfoList == null||agtInfoList.size() < 1){
            return false;
        }
        Iterator it = agtInfoList.iterator();
        while(it.hasNext()){
            boolean allowAgent = false;
            AgentInfo agtInfo = (AgentInfo)it.next();
            if(!AgentUtil.usefulAgent(agtInfo)){
                allowAgent = false;
            }else{
                WFAgentItemInternal[] items = agtInfo.getItems();
                if(agtInfo.getAgentType().equals("ALL")){
                    if(items == null || items.length == 0){
                        allowAgent = true;
                    }else{
                        for(int i= 0;i<items.length;i++){
                            WFAgentItemInternal item = items[i];
                            //如果不是事项的，忽略
                            if(!item.getItemType().equals("PROCESS")){
                                continue;
                            }
                            allowAgent = true;
                            //如果是与工作项相关的，也忽略
                            if(item.getAccessType().equals("EXEWI")){
                                continue;
                            }
                            //其他情况，发现指定了代理事项
                            if(item.getItemID().equals(String.valueOf(procDefID))){
                                allowAgent = false;
                            }
                            //该事项被排除在代理之外，不再继续
                            if(!allowAgent){
                               break;
                            }
                        }
                    }
                }else if(agtInfo.getAgentType().equals("PART")){
                    if(items == null || items.length == 0){
                        allowAgent = false;
                    }else{
                        for(int i= 0;i<items.length;i++){
                            WFAgentItemInternal item = items[i];
                            //类型必须是事项
                            if(!item.getItemType().equals("PROCESS")){
                                continue;
                            }
                            //跟Exe关联模式的代理类型忽略
                            if(item.getAccessType().equals("EXEWI")){
                                continue;
                            }
                            //只有其他类型，并且命中事项的允许代理
                            if(item.getItemID().equals(String.valueOf(procDefID))){
                                allowAgent = true;
                            }
                            //不做其他分支了
                        }
                        
                    }
                }
                
            }
            if(allowAgent){
                String perID = agtInfo.getAgentFrom();
                List role = null;
                Set orga = null;
                List position = null;
                // The null role, organization and position arguments make the helper fetch each of
                // these lists for the delegator.
                if(isHasAccessPermissionHelp(perID,role,orga,position,person_list,role_list,orga_List,position_list)){
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Matches the person against the four target lists in the order person ID, roles,
     * organizations, positions, and returns at the first hit. A source list is fetched only when
     * it is null and all earlier stages have failed. Plain IDs are compared here, not global IDs.
     */
    @Deprecated
    protected static boolean isHasAccessPermissionHelp(String personID, List<String> role, Set<String> orga,
                                                List<String> position, List person_list, List role_list,
                                                List orga_list, List position_list) throws WFOMException,
        DataAccessException {
        if (person_list.contains(personID)) {
            return true;
        }

        if (role == null) {
            //用户角色
            role = new ArrayList<String>();
            // The person's roles are taken as its parent participants of type role.
            List<WFParticipant> workRole = WFServiceFactory.getService(IWFOMService.class).getParentParticipants("person",
                                                                                                                 personID,
                                                                                                                 "role");
            for (int i = 0; workRole != null && i < workRole.size(); i++) {
                role.add(workRole.get(i).getId());
            }
        }
        for (String o : role) {
            if (role_list.contains(o)) {
                return true;
            }
        }
        if (orga == null) {
            //用户所在组织
            //组织层级关系
            orga = new HashSet<String>();
            // For each organization returned for the person, that organization's parent
            // organizations are collected; only these parent IDs enter the set, not the IDs of the
            // first-level organizations.
            List<WFParticipant> org = WFServiceFactory.getService(IWFOMService.class).getParentParticipants("person",
                                                                                                            personID,
                                                                                                            "organization");
            for (int i = 0; org != null && i < org.size(); i++) {
                List<WFParticipant> orgTemp =
                    WFServiceFactory.getService(IWFOMService.class).getParentParticipants("organization",
                                                                                          org.get(i).getId(),
                                                                                          "organization");
                for (int j = 0; orgTemp != null && j < orgTemp.size(); j++) {
                    orga.add(orgTemp.get(j).getId());
                }
            }
        }
        for (String o : orga) {
            if (orga_list.contains(o)) {
                return true;
            }
        }
        if (position == null) {
            //用户所在岗位
            position = new ArrayList<String>();
            // Positions are the person's parent participants of type position, and they are looked
            // up only when no person, role or organization match was found.
            List<WFParticipant> positionParticipants =
                WFServiceFactory.getService(IWFOMService.class).getParentParticipants("person",
                                                                                      personID,
                                                                                      "position");
            for (int i = 0; positionParticipants != null && i < positionParticipants.size(); i++) {
                position.add(positionParticipants.get(i).getId());
            }
        }

        for (String o : position) {
            if (position_list.contains(o)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * @param personID
     * @param targetParticipant
     * @return
     * @throws WFOMException
     * @throws DataAccessException
     */
    protected static boolean isHasAccessPermissionHelp(String personID,
                                                       List<String> targetParticipant) throws WFOMException,
                                                                                   DataAccessException {
        
        //相同则返回
        if (targetParticipant.contains(personID)) {
            // A plain person-ID match returns at once. Otherwise each participant in the person's
            // scope at the leaf type is converted to a global ID and looked up in the target list,
            // returning true on the first hit.
            return true;
        }
        // Takes the leaf type from WFParticipantUtil, whereas the public three-argument helper
        // takes it from OMParticipantUtil; both go through IWFOMService.getParticipantScope.
        List<WFParticipant> scope = WFServiceFactory.getService(IWFOMService.class)
                        .getParticipantScope(WFParticipantUtil.getLeafParticipantType(), personID);
        for(WFParticipant refID : scope) {
            // The list holds string IDs, so each scope participant is compared by its global ID.
            if (targetParticipant.contains(ParticipantConstUtil.getGlobalWFParticipantID(refID))) {
                return true;
            }
        }
        return false;
    }

}
