/*
 * Applies a delegation action to a work item, choosing the action by the context's delegate type
 * code. `invoke` accepts the item only when its current state is 4 or 10. It then routes to one of
 * six private handlers. Each handler sets the item's permission flags and sometimes its business
 * or current state. It then calls a static method of `WorkItemDelegateHandlerHelp` that rewrites
 * the participant records in the context's `WorkItemStructure`, and finally logs. Some helpers
 * read or set the same work item's business state and send-back flag, so the handler's flag writes
 * must come before the helper call.
 */
package com.peldelia.workflow.task.service.delegate;

import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.workflow.commons.log.WFTraceLogger;
import com.peldelia.workflow.model.rt.das.WFWIParticipant;
import com.peldelia.workflow.model.rt.das.WFWorkItemInternal;
import com.peldelia.workflow.task.api.ITaskDelegateHandler;
import com.peldelia.workflow.task.api.TaskDelegateContext;
import com.peldelia.workflow.task.service.scheduler.exception.TaskSchedulerException;
import com.peldelia.workflow.task.util.WFParticipantUtil;

import java.util.List;
import java.util.Map;

public class TaskDelegateHandler implements ITaskDelegateHandler{
	
	private WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(TaskDelegateHandler.class);
	
	/**
	 * Type codes 1 to 7 are handled, and both 4 and 7 run `execWI`; any other code, or a current
	 * state other than 4 or 10, throws `TaskSchedulerException` before anything is changed.
	 */
	public void invoke(TaskDelegateContext context) throws TaskSchedulerException {
		WFWorkItemInternal wi = context.getWorkItem();
		if (4 == wi.getCurrentState() || wi.getCurrentState() == 10) {
			switch (context.getDelegateType()) {
				case 1:
					delegateWI(context);
					break;
				case 2:
					helpWI(context);
					break;
				case 3:
					rejectDelegatedWI(context);
					break;
				case 4:
					execWI(context);
					break;
				case 5:
					redoHelpWI(context);
					break;
				case 6:
					withDrawDelegatedWI(context);
					break;
				case 7:
					execWI(context);
					break;
				default:
					throw new TaskSchedulerException("error delegate type");
			}
		}else{
			//wi cann't be delegated,due to its currentstate
			throw new TaskSchedulerException("workItem["+wi.getWorkItemID()+"] cann't be delegated, because of currentState");
		}
	}
	/**
	 * Needs no business-state check here. The helper marks the current executor and later chain
	 * entries as finished, and may hand the item back to the nearest participant with delegate
	 * type "A", which sets business state 4.
	 */
	private void execWI(TaskDelegateContext context) throws TaskSchedulerException {
		WFWorkItemInternal wi = context.getWorkItem();
		//已完成项不能再被领取，发回，拒绝
		wi.setAllowGet(false); 
		wi.setIsAllowSendBack(false);
		wi.setAllowReject(false);
		//可被重做，撤回
		wi.setAllowRedo(true);
		wi.setAllowWithDraw(true);
		
		WorkItemDelegateHandlerHelp.modifyParticipant4FinishWI(context.getWorkItemStructure(), context);
		
		logger.log(20000, "execute helped workItem[" + context.getWorkItem().getWorkItemID() + "] successful");
	}
	/**
	 * Redo needs the first EXE participant to carry delegate type "A" and an index below the
	 * structure's `participantSize`; otherwise it throws before any flag is touched.
	 */
	private void redoHelpWI(TaskDelegateContext context) throws TaskSchedulerException {
		
		WFWorkItemInternal wi = context.getWorkItem();
		WorkItemStructure wia = context.getWorkItemStructure();
		List<WFWIParticipant> wipList = wia.findWIParticipantByPartinType("EXE");
		WFWIParticipant currentParti = wipList.get(0);
		if(!"A".equals(currentParti.getDelegateType())){
			throw new TaskSchedulerException("error delegate type");
		}
		// For example, with `participantSize` 3, an index of 3 throws and an index of 2 passes.
		if(wia.participantSize <= currentParti.getParticipantIndex()){
			throw new TaskSchedulerException("error participant index");
		}
		
		// Business state 6 is among the states `rejectDelegatedWI` accepts, so a redone item can
		// still be rejected.
		wi.setBizState(6);
		wi.setAllowRedo(false);
		//允许委托，协办，撤回，拒绝
		wi.setAllowDelegate(true);
		wi.setAllowHelp(true);
		wi.setAllowWithDraw(true);
		wi.setAllowReject(true);
				
		WorkItemDelegateHandlerHelp.modifyParticipant4redoDelegatedWI(context, wia, wipList.get(0));
		logger.log(20000, "redo workItem[" + context.getWorkItem().getWorkItemID() + "] successful");
	}
	/**
	 * Reject is only allowed in business states 2, 3, 4 or 6; any other state throws before any
	 * flag or participant changes.
	 */
	private void rejectDelegatedWI(TaskDelegateContext context) throws TaskSchedulerException {
		WFWorkItemInternal wi = context.getWorkItem();
		
		if(2 == wi.getBizState() ||
				3 == wi.getBizState() ||
						6 == wi.getBizState() ||
								4 == wi.getBizState()) {
			// 委托或者协办业务
			// 允许委托，允许协办
			wi.setAllowDelegate(true);
			wi.setAllowHelp(true);
		} else {
			// 抛出 状态不能拒绝异常
			throw new TaskSchedulerException("error bizstate type");
		}
		//拒绝之后，不能再执行撤回
		wi.setAllowWithDraw(false);
		wi.setAllowReject(false);
		wi.setAllowGet(false);
		wi.setIsAllowSendBack(false);
		//回到其发出人，不能再执行重做
		wi.setAllowRedo(false);
		//wi被拒绝
		wi.setCurrentState(10);
		
		// Runs after the send-back flag is cleared above. The helper may turn it back on when the
		// restored participant shares its index with others, and may also reset the business state
		// and assistant.
		WorkItemDelegateHandlerHelp.modifyParticipant4rejectDelegatedWI(context.getWorkItemStructure());
		
		logger.log(20000, "reject workItem[" + context.getWorkItem().getWorkItemID() + "]");
		
	}
	
	/**
	 * Only a user holding an EXE or OEXE record may withdraw. The first such record among the
	 * user's records becomes the withdrawer, and the search stops there.
	 */
	private void withDrawDelegatedWI(TaskDelegateContext context) throws TaskSchedulerException {
		WFWorkItemInternal wi = context.getWorkItem();
		WorkItemStructure wia =  context.getWorkItemStructure();
		//由当前用户的[执行者]判断能否[撤回]
		List<WFWIParticipant> users = wia.findWIParticipantByuserID(context.getUserID());
		boolean allowWithDraw = false;
		WFWIParticipant withDrawer = null;
		for (WFWIParticipant user : users) {
			if("EXE".equals(user.getPartiInType())
					|| "OEXE".equals(user.getPartiInType())){
				allowWithDraw = true;
				withDrawer = user;
				break;
			}
		}
		if(!allowWithDraw){
			throw new TaskSchedulerException("cann't be withdraw");
		}
		
		// Current state 10 is one of the two states `invoke` accepts, so the item can be delegated
		// or helped again after the withdrawal.
		wi.setCurrentState(10);

		//回到撤回人，不能再执行撤回，拒绝，领取，发回，重做
		wi.setAllowDelegate(true);
		wi.setAllowHelp(true);
		wi.setAllowWithDraw(false);
		wi.setAllowReject(false);
		wi.setAllowGet(false);
		wi.setIsAllowSendBack(false);
		wi.setAllowRedo(false);
		
		// Must follow the flag writes: the helper may re-enable send back and may replace the
		// assistant with the withdrawer.
		WorkItemDelegateHandlerHelp.modifyParticipant4withDrawDelegatedWI(withDrawer, wia);
		logger.log(20000, "withDraw workItem[" + context.getWorkItem().getWorkItemID() + "]");
	}
	
	/**
	 * The state check repeats the one in `invoke`. Business state 2 is what `maintainBizState`
	 * later maps delegate type "D" to, matching the "D" the helper writes on the old executor.
	 */
	private void delegateWI(TaskDelegateContext context)throws TaskSchedulerException {
		WFWorkItemInternal wi = context.getWorkItem();
		
		if(4 == wi.getCurrentState() || wi.getCurrentState() == 10){
			//委托环节,业务状态
			wi.setBizState(2);
			//允许委托，协办，撤回，拒绝
			wi.setAllowDelegate(true);
			wi.setAllowHelp(true);
			wi.setAllowWithDraw(true);
			wi.setAllowReject(true);
			wi.setAllowRedo(false);
			//设置实际委托人，代理人修饰信息
			List<WFParticipant> delegaters = context.getDelegaterList();
			
			// The delegaters are reduced to one id and one name, read back under the keys "id" and
			// "name", and become the work item's assistant.
			Map map = WFParticipantUtil.getAvailParticipantIDAndName(delegaters, true);
			wi.setAssistant((String)map.get("id"));
			wi.setAssistantName((String)map.get("name"));
			
			//EXE -> OEXE,and add new EXE
			WorkItemDelegateHandlerHelp.modifyParticipant4delegateWI(context.getWorkItemStructure(), delegaters, context);
			
			// With several delegaters, or a single one that is not a leaf type, the new
			// participants are added as GET. The item is then set to current state 4 so one of
			// them can pick it up. A single leaf delegater becomes EXE directly and the current
			// state is left as it was.
			if(WorkItemDelegateHandlerHelp.multiParticipants(context.getDelegaterList())){
				//多个人委托时，执行者领取，不能发回
				wi.setAllowGet(true); 
				wi.setIsAllowSendBack(false);
				wi.setCurrentState(4);
			}else{
				//单个人委托时，不需领取，不能发回
				wi.setAllowGet(false); 
				wi.setIsAllowSendBack(false);
			}
			
		}else{
			//wi cann't be delegated,due to its currentstate
			throw new TaskSchedulerException("workItem[" + wi.getWorkItemID() + "] cann't be delegated, because of currentState");
		}
		logger.log(20000, "delegate workItem[" + context.getWorkItem().getWorkItemID() + "]");
	}
	
	/**
	 * Follows the same steps as `delegateWI`, but sets business state 3 and has the helper mark
	 * the old executor with delegate type "A". That "A" is what `redoHelpWI` and the finish
	 * walk-back look for.
	 */
	private void helpWI(TaskDelegateContext context)throws TaskSchedulerException {
		WFWorkItemInternal wi = context.getWorkItem();
				
		//协办环节,业务状态
		wi.setBizState(3);
		//允许委托，协办，撤回，拒绝
		wi.setAllowDelegate(true);
		wi.setAllowHelp(true);
		wi.setAllowWithDraw(true);
		wi.setAllowReject(true);
		wi.setAllowRedo(false);
		//设置实际委托人，代理人修饰信息
		List<WFParticipant> delegaters = context.getDelegaterList();
		Map map = WFParticipantUtil.getAvailParticipantIDAndName(delegaters, true);
		wi.setAssistant((String)map.get("id"));
		wi.setAssistantName((String)map.get("name"));
		
		WorkItemDelegateHandlerHelp.modifyParticipant4HelpWI(context.getWorkItemStructure(), delegaters, context);
		
		//多个人执行,准备状态，让其去领取,且不能发回
		if(WorkItemDelegateHandlerHelp.multiParticipants(context.getDelegaterList())){
			wi.setAllowGet(true); 
			wi.setIsAllowSendBack(false);
			wi.setCurrentState(4);
		}else {
			//单个人执行，不需领取
			wi.setAllowGet(false); 
			wi.setIsAllowSendBack(false);
		}
		
		logger.log(20000, "help workItem[" + context.getWorkItem().getWorkItemID() + "]");
		
	}

}
