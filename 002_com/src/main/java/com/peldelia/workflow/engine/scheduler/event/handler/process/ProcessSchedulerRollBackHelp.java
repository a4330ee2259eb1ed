/*
 * Rolls back a running workflow activity instance according to the back strategy carried in the
 * event context. The public entry point picks one of five strategies, and each one works out which
 * earlier activity instances to undo and which to restart. Four of them share commonBackActivity.
 * It first raises join control-flow weights through setTransCtrlWeight, then terminates the
 * current activity through the event runner, runs each path activity's rollback tool action in
 * reverse list order, marks those activities rolled back and finally fires a restart event. The
 * one-step strategy instead works from the executed transitions into the current instance, resets
 * weights to 1 and restarts every source instance directly.
 */
package com.peldelia.workflow.engine.scheduler.event.handler.process;

import com.peldelia.workflow.api.DefinationCatcheService;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;
import com.peldelia.workflow.commons.utility.CalenderUtil;
import com.peldelia.workflow.commons.utility.StringUtil;
import com.peldelia.workflow.engine.scheduler.app.IToolAgentManager;
import com.peldelia.workflow.engine.scheduler.process.util.WFActivityInstGraphHelper;
import com.peldelia.workflow.engine.scheduler.process.util.WFActivitySequenceUtil;
import com.peldelia.workflow.event.framework.IEventRunner;
import com.peldelia.workflow.event.framework.WFEvent;
import com.peldelia.workflow.event.framework.event.WFEventBackActivityParameter;
import com.peldelia.workflow.event.framework.event.WFEventBackActivityStrategy;
import com.peldelia.workflow.event.framework.event.WFEventException;
import com.peldelia.workflow.event.framework.event.WFEventFactory;
import com.peldelia.workflow.model.consts.ProcessState;
import com.peldelia.workflow.model.definition.Activity;
import com.peldelia.workflow.model.definition.Transition;
import com.peldelia.workflow.model.definition.WFProcess;
import com.peldelia.workflow.service.das.DataAccessService;
import com.peldelia.workflow.service.das.model.context.WFProcessInstContext;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFTransCtrl;
import com.peldelia.workflow.service.das.model.entities.WFTransition;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class ProcessSchedulerRollBackHelp {
	private static WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(ProcessSchedulerRollBackHelp.class);
	/**
	 * 处理回退事件:
	 * 1，根据回退策略得到需要回退的活动实例路径
	 * 2，终止当前活动，对路径上的活动执行回退动作
	 * 3，为要重启的活动创建ActRestart事件并执行
	 * @param event
	 */
	public static void backwordActivity(WFEvent event) throws WFServiceException{
		WFEventBackActivityParameter para = (WFEventBackActivityParameter)event.getContext();
		// Each strategy is matched with ==, and a value that matches none of the five ends in
		// error 21040104.
		if(para.getBackStrategy() == WFEventBackActivityStrategy.STRATEGY_ONESTEP){
			/*单步回退处理*/
			backwordActivity_OneStep(event);
		}else if(para.getBackStrategy() == WFEventBackActivityStrategy.STRATEGY_PATH){
			backwordActivity_Path(event,para);
		}else if(para.getBackStrategy() == WFEventBackActivityStrategy.STRATEGY_RECENT_MANUAL){
			backwordActivity_RecentManual(event,para);
		}else if(para.getBackStrategy() == WFEventBackActivityStrategy.STRATEGY_SIMPLE){
			backwordActivity_Simple(event,para);
		}else if(para.getBackStrategy() == WFEventBackActivityStrategy.STRATEGY_TIME){
			backwordActivity_Time(event,para);
		}else{
			throw new WFEventException(21040104, new Object[] { para.getBackStrategy() });
		}
	}
	

	
	/**
	 * Rolls back the instances on the most recent path from the current instance to the
	 * destination definition, which must be given. The destination instance ID is passed on, so a
	 * non-zero one is the instance that gets restarted.
	 */
	private static void backwordActivity_Path(WFEvent event,WFEventBackActivityParameter para) throws WFServiceException{
		/**
		 *  根据 事件的目标活动定义ID，当前活动定义ID构成的路径，得到要重启的活动
		 * */
		if(StringUtil.isNull(para.getDestActDefID())){
			throw new WFEventException(21040105, new Object[] { para.getBackStrategy() });
		}		
		//首先得到流程节点
		WFProcessInstInternal pi = event.getProcessInstance();
		String destActDefID = para.getDestActDefID();
		if(pi == null){
			throw new WFEventException(21040000, new Object[] { new Long(event.getProcInstID()) });
		}			
		long destActIndtID = para.getDestActInstID();
		if(destActDefID == null){
			destActDefID = pi.getProcessInstContext().findActInstByID(destActIndtID).getActivityDefID();
		}
		// The path is a list of activity instance ID strings on the most recent route between the
		// current instance and the destination definition; a null or empty result gives error
		// 21040106.
		List<String> actList = WFActivityInstGraphHelper.getActivityPathByRange(pi,event.getActInstID(),destActDefID, WFActivityInstGraphHelper.PathType.RECENTLY);
	    if(actList==null || actList.size()==0){
	    	throw new WFEventException(21040106, new Object[] {  destActDefID, para.getBackStrategy() });
	    }
	    //经过路径上的活动都回退
	    actList.remove(actList.size()-1);
	    commonBackActivity(event,actList,destActIndtID);
	}
	/**
	 * actList holds activity instance IDs as decimal strings and must not be empty. Entry 0 is the
	 * destination end, used both for the weight update and as the instance to restart when
	 * destActInstID is 0.
	 */
	private static void commonBackActivity(WFEvent event,List<String> actList,long destActInstID) throws WFServiceException{
		logger.log(10000, "executing common backactivity:actList="+actList);
		if(actList.size()==0){
			throw new WFEventException("roll back list must >0");
		}
		//修改流程实例上的控制流信息
		setTransCtrlWeight(event,actList);
		WFProcessInstInternal procInst = event.getProcessInstance();
		long processDefID = event.getProcessDefID();
		/*终止当前活动实例*/
		WFEvent terminateEvent = WFEventFactory.createTerminateActivityEvent(processDefID, event.getProcInstID(),
				event.getActDefID(), event.getActInstID(), event.getPrivateInfo(), -1l, procInst);
		// The current instance is terminated before any earlier activity is undone. A missing
		// process definition or instance below therefore aborts after termination and the weight
		// changes have already happened.
		IEventRunner.INSTANCE.process(terminateEvent);	
		//开始回退
		WFProcess procDef = WFServiceFactory.getService(DefinationCatcheService.class).getProcessDefine(processDefID);
		if (procDef == null) {
			throw new WFEventException(21040001,
					new Object[] { processDefID });
		}		
		// Walks from the end of the list back to entry 0. With actList ["101","102","103"],
		// rollback runs for 103, then 102, then 101, and each of them gets rollback flag "1".
		for(int i=actList.size()-1;i>=0;i--){
			//得到正在处理当前活动的工具实例
			//通知执行回退动作，回退动作要在当前处理的活动事件所在的线程中处理
			long curActInstID = Long.parseLong(actList.get(i));
			WFActivityInstInternal curActInst = procInst.getProcessInstContext().findActInstByID(curActInstID);
			if(curActInst == null){
				throw new WFEventException(21040002,new Object[]{curActInstID});	
			}
			Activity actDef = procDef.findActivity(curActInst.getActivityDefID());	
			if(actDef == null){
				throw new WFEventException(21040003,new Object[]{curActInst.getActivityDefID(),processDefID});	
			}	
			// Only an activity whose rollback tool application has a non-empty URI gets a rollback
			// action from the tool agent manager; the rollback flag is set either way.
			String action = actDef.getRollbackInfo().getToolAppInfo().getApplication().getApplicationUri();
			if(!StringUtil.isNull(action)){
				logger.log(10000, "execute roll back action of activity:"+actDef.getName()+" action="+action);
				IToolAgentManager.INSTANCE.executeRollBack(curActInst,actDef);
			}
			curActInst.setRollbackFlag("1");
			//控制台打印日志
			System.out.println(" ["+curActInst.getActivityDefID()+"]");
		}
		//取出最后一个活动实例，再生成重启动一个事件，重启该活动实例
		long lastActInstID = Long.parseLong(actList.get(0));
		//        取出来的最后一个可能不是我们要重启的活动，是destAct之前的.
		WFActivityInstInternal restartAct = null;
		// A non-zero destActInstID overrides entry 0. With actList ["101","102"] and destActInstID
		// 0, instance 101 is restarted; with destActInstID 90, instance 90 is restarted and the
		// event is marked restart-appointed.
		if(destActInstID!=0l){
			restartAct = procInst.getProcessInstContext().findActInstByID(destActInstID);
			if(restartAct==null){
				 throw new WFEventException(21040002,new Object[]{destActInstID});	
			}			
		}else{
			restartAct = procInst.getProcessInstContext().findActInstByID(lastActInstID);
			if(restartAct==null){
				 throw new WFEventException(21040002,new Object[]{lastActInstID});	
			}			
		}
		logger.log(10000, "now to restart act:"+restartAct);
		WFEvent newE = WFEventFactory.createRestartActEvent(processDefID, event.getProcInstID(), 
							 restartAct.getActivityDefID(), restartAct.getActivityInstID(), 
							 event.getPrivateInfo(), event.getID(),procInst);
		//如果外部指定了回退的目标活动，则需要在restart中做特殊处理
		if(destActInstID!=0l){
			//重启被指定回退后重启的活动实例，需要做一些特殊的处理
			newE.setRestartAppointed(true);
		}
		// The restart event carries the triggering event's ID and private info, and it runs only
		// after every rollback action and flag above.
		IEventRunner.INSTANCE.process(newE);	
	}
	
	/**
	 * Raises the control-flow weights of join branches that are not being rolled back. The
	 * destination definition comes from actList entry 0. For the path strategy actList itself is
	 * the path; otherwise the path is recomputed from the current instance to that destination.
	 * Only AND or OR joins on the path, other than the destination, that have more than one
	 * incoming transition are changed.
	 */
	private static void setTransCtrlWeight(WFEvent event,List<String> actList) throws WFServiceException{
		/*
		 * 回滚后，需要对流程上的控制流权重进行更新，否则TranCTRL的值会进入死循环。
		 * 更新规则：
		 * 1，只针对 FlowChart的连接点进行权重的更新：
		 * 2，它的入口权重数等于入口数的情况，不需要处理，只针对并发连接点处理
		 * 3，它的入口连接中，有一个从队列中的工作项来的控制流，权重为1，它的权重不需要处理。
		 * 4，其它入口流，权重+1
		 * */
		   List<String> actInstIDSByPath = new ArrayList<String>(); //要回退的活动实例
		   List<String> actDefIDSByPath = new ArrayList<String>();  //要回退的活动定义
		   
		   //得到回退路径的所有活动的定义
		   WFEventBackActivityParameter para = (WFEventBackActivityParameter)event.getContext();
		   WFProcessInstInternal pi = event.getProcessInstance();
		   long destActInstID = Long.parseLong(actList.get(0));
           WFProcessInstContext context = pi.getProcessInstContext();
           String destActDefID = context.findActInstByID(destActInstID).getActivityDefID();
		   //按路径回退时已经传递了要回退的路径，不用重新计算，其它策略需要重新计算
		   if(para.getBackStrategy() != WFEventBackActivityStrategy.STRATEGY_PATH){
		     actInstIDSByPath = WFActivityInstGraphHelper.getActivityPathByRange (pi,event.getActInstID(),destActDefID, WFActivityInstGraphHelper.PathType.RECENTLY);
		   }else{
			   actInstIDSByPath.addAll(actList);
		   }
           
		   //当前事件的活动实例也参与权重计算
		   if(!actInstIDSByPath.contains(event.getActInstID()+"")) {
			   actInstIDSByPath.add(event.getActInstID()+"");
		   }
		   
           for(String instID : actInstIDSByPath){
        	   String actDefID = context.findActInstByID(Long.parseLong(instID)).getActivityDefID();
        	   actDefIDSByPath.add(actDefID);
           }		
           //对TranCtrls进行权重的累加
           List<WFTransCtrl> transCtrls = pi.getProcessInstContext().findAllTransCtrl();
           WFProcess process = WFServiceFactory.getService(DefinationCatcheService.class).getProcessDefine(event.getProcessDefID());
           for(String actDefID : actDefIDSByPath){
        	   Activity refAct = process.findActivity(actDefID);
        	   //_目标活动不做处理
        	   String joinMode = refAct.getJoinMode();
        	   // The destination activity is skipped even when it is itself a join.
        	   if(actDefID.equals(destActDefID))continue;
        	   //_只处理 AND和OR seq 活动不做权重的相关处理
        	   if("AND".equals(joinMode) || "OR".equals(joinMode)){
        		    //如果只有一个前继活动，不用处理
        		    String [] preIds = getPreActID(process, actDefID);
        		    if(preIds.length<=1)continue;
    	        	// The map is keyed by source activity definition ID and holds the control
    	        	// records that lead into this join; a predecessor with no record is skipped.
    	        	HashMap<String, WFTransCtrl> map = ProcessSchedulerUtil.getSrcMap(transCtrls, actDefID);
        		    //遍历每一个前继活动，如果不在后退路径上，则在它的权重上加1
        		    for(int i=0; i<preIds.length;i++){
        		    	String perActID = preIds[i];
        		    	// Example: join J has incoming transitions from A, B and C, and the path
        		    	// holds J and A. The controls from B and C each go up by one, say from 1
        		    	// to 2, get a new last-transition time and are written back through
        		    	// DataAccessService, while A's control is left as it is.
        		    	if(!actDefIDSByPath.contains(perActID)){
        		    		//从权重池中取出对应的控制流，并加1
        		    		WFTransCtrl tc = null;
        		    		if(map!=null){
        		    			tc= map.get(perActID);
        		    		}
        		    		if(tc!=null){
        		    		  tc.setTransWeight(tc.getTransWeight()+1);
        		    		  tc.setLastTransTime(CalenderUtil.getCurrentTimeString());
        		    		  WFServiceFactory.getService(DataAccessService.class).updateObject(tc);        		    			  
        		    		}
        		    	}
        		    }
        	   }
           }		
	}
	/**
	 * Returns the source activity definition ID of each incoming transition in the process
	 * definition, in the order the definition gives them; an activity with no incoming transitions
	 * yields an empty array.
	 */
	private static String [] getPreActID(WFProcess process,String actID){
	    Transition[] transitions = process.getPreviousTransitions(actID);	
	    String [] ids = new String[transitions.length];
	    for(int i=0;i<transitions.length;i++){
	    	ids[i] = transitions[i].getFrom();
	    }
	    return ids;
	}
	/**
	 * Rolls back along the path to the most recent manual activity, starting from the current
	 * instance. The whole path is passed on with no entry removed, and a null or empty path gives
	 * error 21040107.
	 */
	private static void backwordActivity_RecentManual(WFEvent event, WFEventBackActivityParameter para) throws WFServiceException{

		// 获取回退到最近手工活动的活动实例
		WFProcessInstInternal pi = event.getProcessInstance();
		if (pi == null) {
			throw new WFEventException(21040000, new Object[] { new Long(event.getProcInstID()) });
		}
		List<String> actList = WFActivitySequenceUtil.getMostRecentManualActivityPath(pi, new Long(event.getActInstID()).toString());
		if (actList == null || actList.size() == 0) {
			throw new WFEventException(21040107);
		}
		commonBackActivity(event, actList, para.getDestActInstID());
	}

	/**
	 * Rolls back straight to one destination instance. It is found as the latest instance of the
	 * given definition ID, or by instance ID when no definition ID is given, and it must appear
	 * among the instances that getAllPOPBetweenPreActs returns for the current instance.
	 */
	private static void backwordActivity_Simple(WFEvent event, WFEventBackActivityParameter para) throws WFServiceException {
		// 获取简单回退路径.
		String destActDefID = para.getDestActDefID(); //跳转的目标活动定义
		long destActIndtID = para.getDestActInstID();
		WFProcessInstInternal pi = event.getProcessInstance();
 	   WFActivityInstInternal destActInst = null;
 	   if(destActDefID != null){
 		  destActInst = WFActivityInstGraphHelper.findLastActInstByDefID(pi,destActDefID);
 	   }else{
 		  destActInst = pi.getProcessInstContext().findActInstByID(destActIndtID);
 	   }
 	   if(destActInst == null){
			throw new WFEventException(21040003, new Object[] { destActDefID, pi.getProcessDefID() });	 		   
 	   }
	   List<String> list = WFActivityInstGraphHelper.getAllPOPBetweenPreActs(pi,  event.getActInstID(), destActInst.getActivityDefID(),destActIndtID);
	   List<String> lastOneList = new ArrayList<String>(1);
	   if(list.contains(destActInst.getActivityInstID()+"")){//如果在回退活动路径中
		   lastOneList.add(destActInst.getActivityInstID()+"");
		   // Only the destination is passed, so a single instance is rolled back and restarted.
		   // setTransCtrlWeight still recomputes the full path for the weights because this is not
		   // the path strategy.
		   commonBackActivity(event,lastOneList,destActIndtID);
	   }else{
			throw new WFEventException(21040106, new Object[] {destActInst.getActivityDefID(), para.getBackStrategy() });	
	   }
	}

	/**
	 * Rolls back along the time-ordered path to the destination. Unlike the path strategy the
	 * whole list is kept, and a missing destination definition ID is looked up from the
	 * destination instance ID.
	 */
	private static void backwordActivity_Time(WFEvent event, WFEventBackActivityParameter para)throws WFServiceException {
		// 获取回退路径.
		WFProcessInstInternal pi = event.getProcessInstance();
		if (pi == null) {
			throw new WFEventException(21040000, new Object[] { new Long(event.getProcInstID()) });
		}
		String destActDefID = para.getDestActDefID(); //跳转的目标活动定义
		long destActIndtID = para.getDestActInstID();
		if(destActDefID == null){
			destActDefID = pi.getProcessInstContext().findActInstByID(destActIndtID).getActivityDefID();
		}
		List<String> actList = WFActivitySequenceUtil.getDestActivityPathByTime(pi, new Long(event.getActInstID()).toString(),destActDefID);
		if (actList == null || actList.size() == 0) {
			throw new WFEventException(21040106, new Object[] {  destActDefID, para.getBackStrategy() });
		}
		// 经过路径上的活动都回退
		commonBackActivity(event, actList, destActIndtID);
	}

	/**
	 * Steps back one level using the executed transitions that led into the current instance.
	 * Every check runs before anything changes. After that, the current instance is terminated,
	 * each source's rollback action runs, the control weights into the current activity are reset,
	 * and each source instance is restarted.
	 */
	private static void backwordActivity_OneStep(WFEvent event) throws WFServiceException {
		/**
		 * 回退到上一步的处理是：
		 * 1，得到当前正在处理的活动的Transitions，从from开始向前找，从这些from中找，对于匹配的活动，则记录到needRestartList中去
		 * 2，开始处理我们的回退请求，根据回退方案，生成各种事件
		 */
		WFEventBackActivityParameter para = (WFEventBackActivityParameter)event.getContext();
		//首先得到流程节点
		WFProcess procDef = WFServiceFactory.getService(DefinationCatcheService.class).getProcessDefine(event.getProcessDefID());			
		//下面的Act有可能就没有了，
		String	theActDefID = event.getActDefID();
		//取出当前的工作项正在处理的活动
		Activity actDef = procDef.findActivity(theActDefID);		
		if(actDef == null){
			//不可能
			throw new WFEventException(21040003,
					new Object[] { theActDefID, event.getProcessDefID() } );				
		}
		//取出actInst,检查该活动实例的状态
		WFProcessInstInternal procInst = event.getProcessInstance();		
		if(procInst == null){
			throw new WFEventException(21040000, new Object[] { new Long(event.getProcInstID()) });
		}		
		WFActivityInstInternal actInst = procInst.getProcessInstContext().findActInstByID(event.getActInstID());
		if(actInst == null){
			throw new WFEventException(21040002,
					new Object[] { event.getActInstID()} );	
		}		
		int currentState = procInst.getCurrentState();
		// Only a process instance in state 2 may be stepped back; any other state gives error
		// 21040010 with the state's name and number.
		if(currentState != 2) {
			throw new WFEventException(21040010,
					new Object[] { new Long(procInst.getProcessInstID()), ProcessState.getStateName(currentState),
							new Integer(currentState) });			
		}		
		//根据它的 出口transition，找到前面所有的活动
		//为生成工作项准备的上下文
		//取出所有是以它为来源的transition
		List transList = procInst.getProcessInstContext().findTransitionByResultID(event.getActInstID());	
		// No executed transition into the current instance means there is no previous step, and
		// that gives error 21040110.
		if(transList.size() == 0){
			throw new WFEventException(21040110,
					new Object[] { new Long(procInst.getProcessInstID()), ProcessState.getStateName(currentState),
							new Integer(currentState) });			
		}
		for(int i=0;i<transList.size();i++){
			WFTransition trans =  (WFTransition)transList.get(i);
			Activity srcActDef = procDef.findActivity(trans.getSrcActDefID());
			// A source that splits with AND into more than one outgoing transition makes the
			// request fail with error 21040108. This happens before termination, so a refused
			// request leaves the instances untouched.
			if(srcActDef.getSplitMode().equals("AND") && procDef.getNextTransitions(srcActDef.getId()).length>1){
				// 后继节点不为空时，表示还有路径，目前不允许单独回退一条路径
				throw new WFEventException(21040108,
						new Object[] {srcActDef.getId(), para.getBackStrategy()});		
			}
			
		}
		//终止当前活动实例
		WFEvent terminateEvent = WFEventFactory.createTerminateActivityEvent(event.getProcessDefID(), event.getProcInstID(),
				theActDefID, event.getActInstID(), event.getPrivateInfo(), -1l, procInst);
		IEventRunner.INSTANCE.process(terminateEvent);		
		//循环遍历前面的路径
		Set<String> needRestartActList= new HashSet();	
		for(int i=0;i<transList.size();i++){
			//取出来源活动，并触发另一事件,来回退到前一个活动
			WFTransition trans = (WFTransition)transList.get(i);
			String srcActDefID = trans.getSrcActDefID();
			Activity srcActDef = procDef.findActivity(srcActDefID);
			if(srcActDef == null){
				throw new WFEventException(21040003,
						new Object[] {trans.getSrcActDefID(),event.getProcessDefID() });				
			}
			needRestartActList.add(srcActDefID);	
			//添加回滚动作，只针对自动活动
			String action = srcActDef.getRollbackInfo().getToolAppInfo().getApplication().getApplicationUri();
			if(!StringUtil.isNull(action)){
				logger.log(10000, "execute roll back action of activity:"+srcActDef.getName()+" action="+action);
				// The rollback action runs against the transition's cause instance, the instance
				// of the source that actually fired.
				WFActivityInstInternal theActInst =procInst.getProcessInstContext().findActInstByID( trans.getCauseActInstID());
				IToolAgentManager.INSTANCE.executeRollBack(theActInst,srcActDef);
			}
		}		
		//修改流程的控制流信息
		List transCtrls = procInst.getProcessInstContext().findAllTransCtrl();
		// Each control record into the current activity whose source is not being restarted has
		// its weight set to 1. For example, if the controls come from A and B and only A's
		// transition led here, B's control becomes 1.
		HashMap<String, WFTransCtrl> srcTransMap = ProcessSchedulerUtil.getSrcMap(transCtrls, theActDefID);
		Set<String> set = srcTransMap.keySet();
		for (String string : set) {
			if(!needRestartActList.contains(string)){
				srcTransMap.get(string).setTransWeight(1);
			}
		}
		//再次遍历所有的上一个活动
		for(int i=0;i<transList.size();i++){
			WFTransition trans = (WFTransition)transList.get(i);			
			long causeInstID = trans.getCauseActInstID();
			Activity srcActDef = procDef.findActivity(trans.getSrcActDefID());
			if(srcActDef == null){
				throw new WFEventException(21040003,
						new Object[] {trans.getSrcActDefID(),event.getProcessDefID() });				
			}
			String srcActType = srcActDef.getType();
			// The type is compared case-sensitively with "finish". Any other source has its cause
			// instance flagged "1" and restarted by instance ID, once per transition.
			if(srcActType.equals("finish")){
				// 结束活动一定有前继，不会出现此情况
				throw new WFEventException("This condition shouldn't be met");					
			}else{
				//重启来源活动
				WFActivityInstInternal causeActInst =procInst.getProcessInstContext().findActInstByID( trans.getCauseActInstID());
				causeActInst.setRollbackFlag("1");//修改来源活动实例的回退标志为1
				WFEvent newE = WFEventFactory.createRestartActEvent(procInst.getProcessDefID(), procInst.getProcessInstID(), 
						 srcActDef.getId(), causeInstID, event.getPrivateInfo(), 
						 event.getID(),procInst);
				IEventRunner.INSTANCE.process(newE);
			}
		}	
	}
	

}
