/*
 * Rolls back a running process instance to earlier activities when a rollback event arrives.
 * backwordActivity reads the strategy from the event's context parameter. Four of the five
 * strategies build a list of activity instance IDs, as strings, and pass it to commonBackActivity.
 * That method adjusts transition-control weights, terminates the event's activity, runs each
 * listed activity's rollback action from the last entry to the first, flags each listed instance,
 * and restarts the first entry. The one-step strategy instead works on the transitions that led
 * into the current activity instance and restarts every source activity. All instance state is
 * read and changed through the process instance context carried by the event.
 */
package com.peldelia.workflow.event.handler.process;

import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.app.IToolAgentManager;
import com.peldelia.workflow.api.consts.ProcessState;
import com.peldelia.workflow.api.event.WFEvent;
import com.peldelia.workflow.commons.log.WFTraceLogger;
import com.peldelia.workflow.event.WFEventBackActivityParameter;
import com.peldelia.workflow.event.WFEventBackActivityStrategy;
import com.peldelia.workflow.event.WFEventException;
import com.peldelia.workflow.event.WFEventFactory;
import com.peldelia.workflow.model.definition.Activity;
import com.peldelia.workflow.model.definition.Transition;
import com.peldelia.workflow.model.definition.WFProcess;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFTransCtrl;
import com.peldelia.workflow.service.das.model.entities.WFTransition;
import com.peldelia.workflow.service.das.model.context.WFProcessInstContext;
import com.peldelia.workflow.process.util.WFActivityInstGraphHelper;
import com.peldelia.workflow.engine.scheduler.process.util.WFActivitySequenceUtil;
import com.peldelia.workflow.util.CalenderUtil;
import com.peldelia.workflow.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 流程调度器的活动回退处理
 */
public abstract class ProcessSchedulerRollBackHelp {

    private static WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(ProcessSchedulerRollBackHelp.class);

    /**
     * Compares the strategy against five constants by identity and routes to one handler; every
     * handler but one-step also receives the already-cast parameter.
     */
    public static void backwordActivity(WFEvent event) throws WFServiceException {
        // 取得参数
        WFEventBackActivityParameter para =(WFEventBackActivityParameter) event.getContext();
        if(para.getBackStrategy() == WFEventBackActivityStrategy.STRATEGY_ONESTEP){
            backwordActivity_OneStep(event);
        }
        else if(para.getBackStrategy() == WFEventBackActivityStrategy.STRATEGY_PATH){
            backwordActivity_Path(event, para);
        }
        else if(para.getBackStrategy() == WFEventBackActivityStrategy.STRATEGY_RECENT_MANUAL){
            backwordActivity_RecentManual(event, para);
        }
        else if(para.getBackStrategy() == WFEventBackActivityStrategy.STRATEGY_SIMPLE){
            backwordActivity_Simple(event, para);
        }
        else if(para.getBackStrategy() == WFEventBackActivityStrategy.STRATEGY_TIME){
            backwordActivity_Time(event, para);
        }
        else{
            // Any strategy value that matches none of the five constants ends here, carrying the
            // offending value.
            throw new WFEventException(21040104,new Object[]{para.getBackStrategy()});
        }
    }

    /**
     * Requires a destination activity definition ID, then takes the most recent instance path from
     * the current activity instance to that definition.
     */
    private static void backwordActivity_Path(WFEvent event, WFEventBackActivityParameter para)throws WFServiceException {
        if(StringUtil.isNull(para.getDestActDefID())){
            throw new WFEventException(21040105,new Object[]{para.getBackStrategy()});
        }

        //取流程实例
        WFProcessInstInternal pi = event.getProcessInstance();
        if(pi == null){
            throw new WFEventException(21040000,new Object[]{event.getProcInstID()});
        }
        // 取路径
        List<String> actList = WFActivityInstGraphHelper.getActivityPathByRange(pi,
                event.getActInstID(), para.getDestActDefID(), WFActivityInstGraphHelper.PathType.RECENTLY);
        if(actList == null || actList.size()==0){
            throw new WFEventException(21040106,new Object[]{para.getDestActDefID(),para.getBackStrategy()});
        }
        // Drops the last entry of the path, so commonBackActivity gets one fewer instance; a
        // one-entry path becomes empty and is rejected there.
        actList.remove(actList.size()-1);
        commonBackActivity(event, actList);
    }

    private static void commonBackActivity(WFEvent event, List<String> actList) throws WFServiceException {
        //actList 的第一个元素要重新运行
        logger.log(10000,"executing common backactivity:actList="+actList);
        // Checked before setTransCtrlWeight, which reads element 0 as the destination instance and
        // would fail on an empty list.
        if(actList.size()==0){
            throw new WFEventException("roll back list must >0");
        }
        setTransCtrlWeight(event, actList);  //修复topo权重

        //终止
        WFProcessInstInternal procInst = event.getProcessInstance();
        long processDefID = event.getProcessDefID();
        // Terminates the activity named by the triggering event itself, before any listed activity
        // is flagged or restarted.
        WFEvent terminateEvent = WFEventFactory.createTerminateActivityEvent(processDefID,event.getProcInstID(), event.getActDefID(),
                event.getActInstID(), event.getPrivateInfo(), -1, procInst);
        ServiceFactory.getEventRunner().process(terminateEvent);

        // 逐个活动执行回退动作并设置回退标志
        // 定义
        WFProcess procDef = ServiceFactory.getDefCatcheService().getProcessDefine(processDefID);
        if(procDef == null){
            throw new WFEventException(21040001,new Object[]{processDefID});
        }

        // Walks from the end of the list to index 0, so for [a, b, c] rollback actions and flags
        // are applied to c, then b, then a.
        for(int i=actList.size()-1;i>=0;--i){
            // 活动
            long curActInstID = Long.parseLong(actList.get(i));
            WFActivityInstInternal curActInst = procInst.getProcessInstContext().findActInstByID(curActInstID);
            if(curActInst==null){
                throw new WFEventException(21040002,new Object[]{curActInstID});
            }
            // 定义
            Activity actDef = procDef.findActivity(curActInst.getActivityDefID());
            if(actDef==null){
                throw new WFEventException(21040003,new Object[]{curActInst.getActivityDefID(), processDefID});
            }
            // 执行回退动作
            String action = actDef.getRollbackInfo().getToolAppInfo().getApplication().getApplicationUri();
            // The rollback action runs only when its application URI is non-empty; the flag below
            // is set either way.
            if(!StringUtil.isNull(action)){
            	logger.log(10000,"execute roll back action of activity:"+actDef.getName() + " action=" +action);
            	IToolAgentManager.INSTANCE.executeRollBack(curActInst,actDef);
            }

            // 用回退的标志代替终止
            curActInst.setRollbackFlag("1");

            System.out.println(" ["+curActInst.getActivityDefID()+"]");
        }

        //重启第一个活动
        long lastActInstID = Long.parseLong(actList.get(0));
        // Index 0 was already looked up and null-checked inside the loop, so this lookup finds the
        // same instance.
        WFActivityInstInternal restartAct = procInst.getProcessInstContext().findActInstByID(lastActInstID);
        logger.log(10000,"now to restart act:"+restartAct);
        // The restart event carries the triggering event's ID and restarts the same definition and
        // instance that index 0 names.
        WFEvent newE = WFEventFactory.createRestartActEvent(processDefID,event.getProcInstID(),restartAct.getActivityDefID(), restartAct.getActivityInstID(), event.getPrivateInfo(), event.getID(), procInst);
        ServiceFactory.getEventRunner().process(newE);
    }

    /**
     * 对回退路径中的汇聚节点，为不在路径上的前驱转移增加权重
     */
    private static void setTransCtrlWeight(WFEvent event, List<String> actList) throws WFServiceException{
        // Builds the instance IDs and definition IDs that lie on the rollback path, then raises
        // the weight of join predecessors that lie off that path.
        List<String> actInstIDSByPath = new ArrayList<String>();
        List<String> actDefIDSByPath = new ArrayList<String>();     //所有回退路径中的节点定义ID
        WFEventBackActivityParameter para = (WFEventBackActivityParameter)event.getContext();
        WFProcessInstInternal pi = event.getProcessInstance();

        //// get acts in range
        long destActInstID = Long.parseLong(actList.get(0));
        WFProcessInstContext context = pi.getProcessInstContext();
        String destActDefID = context.findActInstByID(destActInstID).getActivityDefID();
        // Strategies other than Path recompute the most recent path between the current instance
        // and the destination definition; Path reuses actList, which already lacks its dropped
        // last entry.
        if(para.getBackStrategy()!=WFEventBackActivityStrategy.STRATEGY_PATH){      //计算路径
            actInstIDSByPath = WFActivityInstGraphHelper.getActivityPathByRange(pi,event.getActInstID(), destActDefID, WFActivityInstGraphHelper.PathType.RECENTLY);
        }else{
            actInstIDSByPath.addAll(actList);
        }

        // Ensures the current activity instance is on the path, so its own definition is also
        // considered as a possible join.
        if(!actInstIDSByPath.contains(event.getActInstID()+"")){
            actInstIDSByPath.add(event.getActInstID()+"");
        }
        //// get all activityDefID in range
        Iterator<String> itInst = actInstIDSByPath.iterator();
        // The list keeps duplicates, so a definition with several instances on the path appears
        // several times and is processed once per occurrence.
        while(itInst.hasNext()){
            String instID = itInst.next();
            String actDefID = context.findActInstByID(Long.parseLong(instID)).getActivityDefID();
            actDefIDSByPath.add(actDefID);
        }

        List<WFTransCtrl> transCtrls = pi.getProcessInstContext().findAllTransCtrl();
        WFProcess process = ServiceFactory.getDefCatcheService().getProcessDefine(event.getProcessDefID());
        Iterator<String> itDef = actDefIDSByPath.iterator();
        while(itDef.hasNext()){
            String actDefID = itDef.next();

            String joinMode = process.findActivity(actDefID).getJoinMode();
            // Only AND or OR joins other than the destination are examined; any other join mode is
            // skipped.
            if(actDefID.equals(destActDefID)||(!"AND".equals(joinMode)&&!"OR".equals(joinMode))){
                continue;
            }
            String[] preIds = getPreActID(process, actDefID);
            // A definition with zero or one incoming transition has no other branch to compensate.
            if(preIds.length<=1){
                continue;
            }
            // The map is keyed by source definition ID for controls whose target is this join; a
            // null map simply produces no updates.
            HashMap<String,WFTransCtrl> map =   ProcessSchedulerUtil.getSrcMap(transCtrls, actDefID);
            for(int i =0;i<preIds.length;i++){
                String perActID = preIds[i];
                // Example: join J has predecessors A, on the path, and B, off it. Only B's control
                // changes: weight w becomes w+1, its time is stamped, and it is persisted.
                if(!actDefIDSByPath.contains(perActID)){   //不在路径上的前驱
                    WFTransCtrl tc = null;
                    if(map != null){
                        tc = map.get(perActID);
                    }
                    if(tc!=null){
                        tc.setTransWeight(tc.getTransWeight()+1);
                        tc.setLastTransTime(CalenderUtil.getCurrentTimeString());
                        ServiceFactory.getDataAccessService().updateObject(tc);
                    }
                }
            }
        }
    }

    /**
     * Returns the source definition ID of each incoming transition, one entry per transition, so
     * two transitions from the same source give a duplicate.
     */
    private static String[] getPreActID(WFProcess process, String actID){
        Transition[] transitions = process.getPreviousTransitions(actID);
        String[] ids = new String[transitions.length];
        for(int i =0;i<transitions.length;i++){
            ids[i]=transitions[i].getFrom();
        }
        return ids;
    }

    /**
     * 回退最近一个人工节点
     */
    private static void backwordActivity_RecentManual(WFEvent event,WFEventBackActivityParameter para) throws WFServiceException{
        //取流程实例
        WFProcessInstInternal pi = event.getProcessInstance();
        if(pi == null){
            throw new WFEventException(21040000,new Object[]{event.getProcInstID()});
        }

        // The whole path up to the most recent manual activity is used unchanged, unlike Path,
        // which drops its last entry.
        List<String> actList = WFActivitySequenceUtil.getMostRecentManualActivityPath(pi, new Long(event.getActInstID()).toString());
        if(actList==null || actList.size()==0){
            throw new WFEventException(21040107);
        }
        commonBackActivity(event, actList);
    }

    /**
     * Rolls back only to the latest instance of the destination definition; that single instance
     * is flagged and restarted.
     */
    private static void backwordActivity_Simple(WFEvent event,WFEventBackActivityParameter para) throws WFServiceException{
        String destActDefID = para.getDestActDefID();
        WFProcessInstInternal pi =event.getProcessInstance();
        WFActivityInstInternal destActInst = WFActivityInstGraphHelper.findLastActInstByDefID(pi, destActDefID);
        if(destActInst ==null){
            throw new WFEventException(21040003,new Object[]{destActDefID, pi.getProcessDefID()});
        }
        List<String> list = WFActivityInstGraphHelper.getAllPOPBetweenPreActs(pi, event.getActInstID(), destActDefID);
        List<String> lastOneList= new ArrayList<String>(1);    //最近的那个destAct
       // The latest destination instance must appear among the IDs that getAllPOPBetweenPreActs
       // returns for the current instance; otherwise the rollback is refused.
       if(!list.contains(destActInst.getActivityInstID()+"")){
            throw new WFEventException(21040106,new Object[]{destActInst.getActivityDefID(),para.getBackStrategy()});
       }
       lastOneList.add(destActInst.getActivityInstID()+"");
       commonBackActivity(event, lastOneList);
    }

    private static void backwordActivity_Time(WFEvent event,WFEventBackActivityParameter para) throws WFServiceException{
        //取流程实例
        WFProcessInstInternal pi = event.getProcessInstance();
        if(pi == null){
            throw new WFEventException(21040000,new Object[]{event.getProcInstID()});
        }

        // 取路径
        List<String> actList = WFActivitySequenceUtil.getDestActivityPathByTime(pi, new Long(event.getActInstID()).toString(), para.getDestActDefID());
        if(actList == null || actList.size()==0){
            throw new WFEventException(21040106,new Object[]{para.getDestActDefID(), para.getBackStrategy()});
        }
        commonBackActivity(event, actList);
    }

    private static void backwordActivity_OneStep(WFEvent event)throws WFServiceException{
        // 取得参数
        WFEventBackActivityParameter para =(WFEventBackActivityParameter) event.getContext();
        // 取活动定义
        WFProcess procDef = ServiceFactory.getDefCatcheService().getProcessDefine(event.getProcessDefID());
        String theActDefID = event.getActDefID();
        Activity actDef = procDef.findActivity(theActDefID);
        if(actDef==null){
            throw new WFEventException(21040003,new Object[]{theActDefID, event.getProcessDefID()});
        }
        // 取活动实例
        // 流程实例
        WFProcessInstInternal procInst = event.getProcessInstance();
        if(procInst==null){
            throw new WFEventException(21040000,new Object[]{event.getProcInstID()});
        }
        WFActivityInstInternal actInst = procInst.getProcessInstContext().findActInstByID(event.getActInstID());
        if(actInst==null){
            throw new WFEventException(21040002,new Object[]{event.getActInstID()});
        }
        // 流程状态
        int currentState = procInst.getCurrentState();
        // Proceeds only while the process instance is in state 2; any other state throws with its
        // name and number.
        if(currentState!=2){
            throw new WFEventException(21040010,new Object[]{procInst.getProcessInstID(),
            ProcessState.getStateName(currentState), currentState});
        }

        // 检查需要回退的话合法性
        List transList = procInst.getProcessInstContext().findTransitionByResultID(event.getActInstID());
        for(int i=0;i<transList.size();++i){
            WFTransition trans = (WFTransition)transList.get(i);
            Activity srcActDef = procDef.findActivity(trans.getSrcActDefID());
            // Rejects the rollback if any source is an AND split with more than one outgoing
            // transition, before anything is terminated.
            if(srcActDef.getSplitMode().equals("AND")){
                if(procDef.getNextTransitions(srcActDef.getId()).length>1){
                    throw new WFEventException(21040108,new Object[]{srcActDef.getId(),para.getBackStrategy()});
                }
            }
        }
        // 终止
        WFEvent terminateEvent = WFEventFactory.createTerminateActivityEvent(event.getProcessDefID(),event.getProcInstID(), theActDefID,
                event.getActInstID(), event.getPrivateInfo(), -1, procInst);
        ServiceFactory.getEventRunner().process(terminateEvent);

        // 运行限制：所有源活动
        Set<String> needRestartActList = new HashSet<String>();

        // 循环多个转移
        for(int i=0;i<transList.size();++i){
            WFTransition trans = (WFTransition)transList.get(i);
            String srcActDefID = trans.getSrcActDefID();
            Activity srcActDef = procDef.findActivity(srcActDefID);

            if(srcActDef==null){
                throw new WFEventException(21040003,new Object[]{srcActDefID, event.getProcessDefID()});
            }

            // Records each source definition so the weight reset below leaves these transitions
            // alone.
            needRestartActList.add(srcActDefID);        //计入限制

            String action = srcActDef.getRollbackInfo().getToolAppInfo().getApplication().getApplicationUri();
            if(!StringUtil.isNull(action)){
               logger.log(10000,"execute roll back action of activity:"+srcActDef.getName() + " action=" +action);
               // 执行回退动作
               WFActivityInstInternal theActInst = procInst.getProcessInstContext().findActInstByID(trans.getCauseActInstID());
               IToolAgentManager.INSTANCE.executeRollBack(theActInst,srcActDef);
            }
        }

        // 修复topo
        List transCtrls = procInst.getProcessInstContext().findAllTransCtrl();
        // Takes the controls whose target is the current definition, keyed by source. Example: C
        // has controls from A and B, but only A's transition led here, so B's weight is set to 1.
        // This set does not call updateObject.
        HashMap<String,WFTransCtrl> srcTransMap = ProcessSchedulerUtil.getSrcMap(transCtrls, theActDefID);
        Set<String> set = srcTransMap.keySet();
        Iterator<String> it = set.iterator();
        while(it.hasNext()){
            String string =it.next();
            if(!needRestartActList.contains(string)){
                srcTransMap.get(string).setTransWeight(1);
            }
        }

        // 处理每一个
        for(int i=0;i<transList.size();++i){
            WFTransition trans = (WFTransition)transList.get(i);
            long causeInstID = trans.getCauseActInstID();
            Activity srcActDef = procDef.findActivity(trans.getSrcActDefID());

            if(srcActDef==null){
                throw new WFEventException(21040003,new Object[]{trans.getSrcActDefID(), event.getProcessDefID()});
            }
            String srcActType = srcActDef.getType();
            // A source of type "finish" is treated as impossible and aborts, possibly after
            // earlier sources were already flagged and restarted.
            if(srcActType.equals("finish")){
                throw new WFEventException("This condition shouldn't be met");
            }
            WFActivityInstInternal causeActInst = procInst.getProcessInstContext().findActInstByID(trans.getCauseActInstID());
            // Each cause instance is flagged before its restart event is processed; one restart
            // happens per incoming transition.
            causeActInst.setRollbackFlag("1");
            // 重启
            WFEvent newE = WFEventFactory.createRestartActEvent(procInst.getProcessDefID(), procInst.getProcessInstID(), srcActDef.getId(), causeInstID,
                    event.getPrivateInfo(), event.getID(), procInst);

            ServiceFactory.getEventRunner().process(newE);
        }
    }



}
