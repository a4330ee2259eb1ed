/*
 * Applies a delegation-related action to a work item, chosen by the delegate type in
 * TaskDelegateContext. invoke first requires the work item's current state to be 4 or 10, then
 * dispatches to one private handler. Each handler sets the work item's business state and its
 * allow flags (get, send back, delegate, help, redo, withdraw, reject). It then lets
 * WorkItemDelegateHandlerHelp update the participant rows in the context's WorkItemStructure.
 * Refused actions surface as TaskSchedulerException.
 */
package com.peldelia.workflow.task.service.delegate;

import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;
import com.peldelia.workflow.service.das.model.entities.WFWIParticipant;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;
import com.peldelia.workflow.service.organization.util.WFParticipantUtil;
import com.peldelia.workflow.task.api.ITaskDelegateHandler;
import com.peldelia.workflow.task.api.TaskDelegateContext;
import com.peldelia.workflow.task.service.scheduler.exception.TaskSchedulerException;

import java.util.List;
import java.util.Map;

/**
 * 处理被委托任务
 * 
 */
public class TaskDelegateHandler implements ITaskDelegateHandler{
	
	private WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(TaskDelegateHandler.class); 
	
	
	public void invoke(TaskDelegateContext context) throws TaskSchedulerException {
		WFWorkItemInternal wi = context.getWorkItem();
		// Checked before dispatch, so every handler, not only delegateWI, runs only on items whose
		// current state is 4 or 10.
		if(4 != wi.getCurrentState() &&
				wi.getCurrentState()!=10){
			throw new TaskSchedulerException("workItem["+wi.getWorkItemID()+"] cann't be delegated, because of currentState");
		}
		// Types 4 and 7 both go to execWI; 1, 2, 3, 5 and 6 each have their own handler, and any
		// other value is rejected.
		switch(context.getDelegateType()){
		case 1:
			delegateWI(context);
			break;
		case 2:
			helpWI(context);
			break;
		case 3:
			rejectDelegatedWI(context);
			break;
		case 5:
			redoHelpWI(context);
			break;
		case 6:
			withDrawDelegatedWI(context);
			break;
		case 4:
			execWI(context);
			break;
		case 7:
			execWI(context);
			break;
		default:
			throw new TaskSchedulerException("error delegate type");
		}
	}
	
	/**
	 * Finishing a helped item closes get, send back and reject but opens redo and withdraw, then
	 * lets the helper update participants for the finish.
	 */
	private void execWI(TaskDelegateContext context) throws TaskSchedulerException{
		WFWorkItemInternal wi = context.getWorkItem();
		wi.setAllowGet(false);
		wi.setIsAllowSendBack(false);
		wi.setAllowReject(false);

		wi.setAllowRedo(true);
		wi.setAllowWithDraw(true);
		WorkItemDelegateHandlerHelp.modifyParticipant4FinishWI(context.getWorkItemStructure(),context);
		logger.log(20000, "execute helped workItem[" + context.getWorkItem().getWorkItemID() + "] successful");
	}
	
	
	private void redoHelpWI(TaskDelegateContext context) throws TaskSchedulerException{
		WFWorkItemInternal wi = context.getWorkItem();
		WorkItemStructure wia = context.getWorkItemStructure();
		// Only the first EXE participant is considered. It must have delegate type "A" and an
		// index below participantSize, otherwise TaskSchedulerException is thrown before any work
		// item field changes.
		List<WFWIParticipant> wipList = wia.findWIParticipantByPartinType("EXE");
		WFWIParticipant currentParti = wipList.get(0);
		if(!"A".equals(currentParti.getDelegateType())){
			throw new TaskSchedulerException("error delegate type");
		}
		if(wia.participantSize<=currentParti.getParticipantIndex()){
			throw new TaskSchedulerException("error participant index");
		}
		
		// Business state 6 with redo closed and delegate, help, withdraw and reject reopened; the
		// participant helper receives the same first EXE row checked above.
		wi.setBizState(6);
		wi.setAllowRedo(false);
		wi.setAllowDelegate(true);
		wi.setAllowHelp(true);
		wi.setAllowWithDraw(true);
		wi.setAllowReject(true);
		WorkItemDelegateHandlerHelp.modifyParticipant4redoDelegatedWI(context, wia, wipList.get(0));
		logger.log(20000, "redo workItem[" + context.getWorkItem().getWorkItemID() + "] successful");
	}
	
	
	
	private void rejectDelegatedWI(TaskDelegateContext context) throws TaskSchedulerException{
		WFWorkItemInternal wi = context.getWorkItem();
		// Only business states 2, 3, 4 and 6 may be rejected; the check comes before any flag is
		// changed, so a refused call leaves the item untouched.
		if(2!=wi.getBizState() &&
				3!=wi.getBizState() &&
				6!=wi.getBizState() &&
				4!=wi.getBizState()){
			throw new TaskSchedulerException("error bizstate type");
		}
		wi.setAllowDelegate(true);
		wi.setAllowHelp(true);
		wi.setAllowGet(false);
		wi.setIsAllowSendBack(false);
		
		wi.setAllowRedo(false);
		// Current state 10 is set before the participant helper runs.
		wi.setCurrentState(10);
		WorkItemDelegateHandlerHelp.modifyParticipant4rejectDelegatedWI(context.getWorkItemStructure());
		// bizState is read after the helper call: 0 closes withdraw and reject, any other value
		// opens both. The same rule ends withDrawDelegatedWI.
		if(wi.getBizState()==0){
			wi.setAllowWithDraw(false);
			wi.setAllowReject(false);
		}else{
			wi.setAllowWithDraw(true);
			wi.setAllowReject(true);
		}
		logger.log(20000, "reject workItem[" + context.getWorkItem().getWorkItemID() + "]");
	}
	
	private void withDrawDelegatedWI(TaskDelegateContext context) throws TaskSchedulerException{
		WFWorkItemInternal wi = context.getWorkItem();
		WorkItemStructure wia = context.getWorkItemStructure();
		List<WFWIParticipant> users = wia.findWIParticipantByuserID(context.getUserID());
		boolean allowWithDraw = false;
		WFWIParticipant withDrawer = null;
		// Among the caller's participant rows only EXE and OEXE count, and the one with the lowest
		// participant index is kept. For example, rows EXE at index 2 and OEXE at index 1 give the
		// index-1 row. Rows of other types do not affect the choice.
		for(WFWIParticipant user:users){
			if (!"EXE".equals(user.getPartiInType()) 
					&& !"OEXE".equals(user.getPartiInType())) {
				continue;
			}
			allowWithDraw = true;

			if(null==withDrawer){
				withDrawer = user;
				continue;
			}else{
				if(user.getParticipantIndex()<withDrawer.getParticipantIndex()){
					withDrawer = user;
				}				
			}
		}
		// No EXE or OEXE row for the user means the caller may not withdraw; whenever this check
		// passes, withDrawer is non-null.
		if(!allowWithDraw){
			throw new TaskSchedulerException("cann't be withdraw");
		}
		wi.setCurrentState(10);
		wi.setAllowDelegate(true);
		wi.setAllowHelp(true);
		wi.setAllowGet(false);
		wi.setIsAllowSendBack(false);
		
		wi.setAllowRedo(false);
		WorkItemDelegateHandlerHelp.modifyParticipant4withDrawDelegatedWI(withDrawer,wia);
		if(wi.getBizState()==0){
			wi.setAllowWithDraw(false);
			wi.setAllowReject(false);
		}else{
			wi.setAllowWithDraw(true);
			wi.setAllowReject(true);
		}
		logger.log(20000, "withDraw workItem[" + context.getWorkItem().getWorkItemID() + "]");
	}
	
	private void delegateWI(TaskDelegateContext context) throws TaskSchedulerException{
		WFWorkItemInternal wi = context.getWorkItem();
		if(4 != wi.getCurrentState() &&
				wi.getCurrentState()!=10){
			throw new TaskSchedulerException("workItem["+wi.getWorkItemID()+"] cann't be delegated, because of currentState");
		}
		// Business state 2 is set and delegate, help, withdraw and reject are opened before the
		// participant rows are changed.
		wi.setBizState(2);
		wi.setAllowDelegate(true);
		wi.setAllowHelp(true);
		wi.setAllowWithDraw(true);
		wi.setAllowReject(true);
		wi.setAllowRedo(false);
		List<WFParticipant> delegaters = context.getDelegaterList();
		// The assistant ID and name come from the map keys "id" and "name" built from the delegate
		// list.
		Map map = WFParticipantUtil.getAvailParticipantIDAndName(delegaters,true);
		wi.setAssistant((String) map.get("id"));
		wi.setAssistantName((String) map.get("name"));
		
		WorkItemDelegateHandlerHelp.modifyParticipant4delegateWI(context.getWorkItemStructure(),delegaters,context);
		// With several delegates the item is opened for getting and its current state is set to 4.
		// With one delegate, get stays closed and the current state is left as is.
		if(WorkItemDelegateHandlerHelp.multiParticipants(context.getDelegaterList())){
			wi.setAllowGet(true);
			wi.setIsAllowSendBack(false);
			
			wi.setCurrentState(4);
		}else{
			wi.setAllowGet(false);
			wi.setIsAllowSendBack(false);
		}
		logger.log(20000, "delegate workItem[" + context.getWorkItem().getWorkItemID() + "]");
	}
	
	private void helpWI(TaskDelegateContext context) throws TaskSchedulerException{
		WFWorkItemInternal wi = context.getWorkItem();
		// Follows the same sequence as delegateWI, with business state 3 and the help participant
		// helper, but without its own current-state check, which invoke has already made.
		wi.setBizState(3);
		wi.setAllowDelegate(true);
		wi.setAllowHelp(true);
		wi.setAllowWithDraw(true);
		wi.setAllowReject(true);
		wi.setAllowRedo(false);
		List<WFParticipant> delegaters = context.getDelegaterList();
		Map map = WFParticipantUtil.getAvailParticipantIDAndName(delegaters,true);
		wi.setAssistant((String) map.get("id"));
		wi.setAssistantName((String) map.get("name"));
		
		WorkItemDelegateHandlerHelp.modifyParticipant4HelpWI(context.getWorkItemStructure(),delegaters,context);
		if(WorkItemDelegateHandlerHelp.multiParticipants(context.getDelegaterList())){
			wi.setAllowGet(true);
			wi.setIsAllowSendBack(false);
			wi.setCurrentState(4);
		}else{
			wi.setAllowGet(false);
			wi.setIsAllowSendBack(false);
		}
		logger.log(20000, "help workItem[" + context.getWorkItem().getWorkItemID() + "]");
	}

}
