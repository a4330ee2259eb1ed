/*
 * Rewrites a work item's participant records for each delegation action that `TaskDelegateHandler`
 * runs. Participants are grouped by a numeric participant index into a chain. Their in-type codes
 * (EXE, GET and their "O"- and "P"-prefixed forms) and delegate types record who holds the item.
 * Delegate and help turn the single EXE into OEXE, delete every index above it through
 * `ITaskPersistenceManager.INSTANCE`, and append the delegaters one index above the maximum.
 * Reject, withdraw and redo delete indexes above a chosen participant and restore an earlier one.
 * Finish walks the chain backwards. `maintainBizState` and `multiParticipants` hold the shared
 * rules for business state and pickup.
 */
package com.peldelia.workflow.task.service.delegate;

import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.workflow.model.rt.das.WFWIParticipant;
import com.peldelia.workflow.task.api.TaskDelegateContext;
import com.peldelia.workflow.task.service.scheduler.exception.TaskSchedulerException;
import com.peldelia.workflow.task.service.spi.ITaskPersistenceManager;
import com.peldelia.workflow.task.util.WFParticipantUtil;
import com.peldelia.workflow.util.StringUtil;

import java.util.List;

public class WorkItemDelegateHandlerHelp {
	/**
	 * 协办
	 * EXE -> OEXE,A; removes the participants after the executor and adds the delegaters
	 */
	static void modifyParticipant4HelpWI(WorkItemStructure wia, List<WFParticipant> delegaters, TaskDelegateContext context)
		throws TaskSchedulerException{
		
		String fromerID;
		if(context.getFromer() != null){
			fromerID = context.getFromer().getId();
		}else{
			fromerID = context.getPrivateInfo().getUserID();
		}
		// Exactly one EXE participant must exist; zero or several throw. That single record is the
		// one demoted below.
		List<WFWIParticipant> partiList = wia.findWIParticipantByPartinType("EXE");
		List<WFWIParticipant> exers = partiList;
		if(exers != null && exers.size() == 1){
			if(!fromerID.equals(exers.get(0).getParticipantID())){
				fromerID = exers.get(0).getParticipantID();
			}
			
			WFWIParticipant exer = exers.get(0);
			if("EXE".equals(exer.getPartiInType())){
				exer.setDelegateType("A");
				exer.setPartiInType("OEXE");
			}else{
				throw new TaskSchedulerException("error EXE WFWIParticpant is null or not only");
			}
			
			List<WFWIParticipant> getter = wia.findWIParticipantByPartinType("GET");
			
			// Any participants still waiting to pick the item up become OGET, so they no longer
			// count as GET candidates.
			if(getter != null){
				for (WFWIParticipant gette : getter) {
					gette.setPartiInType("OGET");
				}
			}
			
			// Clears every index above the executor, for example indexes 2 and 3 when the executor
			// sits at 1. Each record is deleted through the persistence manager and the index is
			// removed from the structure's map.
			int post = exer.getParticipantIndex();
			for(int i = post +1; i <= wia.getMaxIndex(); i++){
				List<WFWIParticipant> list = wia.findWIParticipantByIndex(i);
				for(int j = 0; j < list.size(); j++){
					ITaskPersistenceManager.INSTANCE.
						removeWIParticipant(list.get(j));
				}
				wia.getIndexPartiMap().remove(i);
			}
			//add new participant
			if(delegaters == null && delegaters.size() <= 0){
				throw new TaskSchedulerException("delegater list cann't be null");
			}
			String newPartiInType;
			if(multiParticipants(delegaters)){
				//多个人执行
				newPartiInType = "GET";
			}else {
				//单个人执行
				newPartiInType = "EXE";
			}
			for (WFParticipant wfp : delegaters) {
				WFWIParticipant newParti = WFParticipantUtil.adaptWithKey(wfp);
				newParti.setPartiInType(newPartiInType);
				// All delegaters share one new index, one above the structure's current maximum.
				// They are added through the work item's context rather than written into the
				// index map directly.
				newParti.setParticipantIndex(wia.getMaxIndex() + 1);
				wia.getWorkItem().getWorkItemContext().addWIParticipant(newParti);
			}
		}else{
			throw new TaskSchedulerException("error EXE WFWIParticpant is null or not only");
		}
		
	}
	/**
	 * 委托
	 * EXE -> OEXE,D; removes the participants after the executor and adds the delegaters
	 */
	static void modifyParticipant4delegateWI(WorkItemStructure wia,
			List<WFParticipant> delegaters, TaskDelegateContext context)throws TaskSchedulerException {
		
		String fromerID = null;
		if(context.getFromer() != null){
			fromerID = context.getFromer().getId();
		}else{
			fromerID = context.getPrivateInfo().getUserID();
		}
		// Requires exactly one EXE record and adopts its id as `fromerID`, so the backward search
		// below always matches that record and sets `idx` from it.
		List<WFWIParticipant> partiList = wia.findWIParticipantByPartinType("EXE");
		if(partiList != null && partiList.size() == 1){
			if(!fromerID.equals(partiList.get(0).getParticipantID())){
				fromerID = partiList.get(0).getParticipantID();
			}
		}else{
			throw new TaskSchedulerException("cann't found '"+ fromerID + "''s EXE WFWIParticipant");
		}
		
		int idx=-1, cnt=-1;
		if (partiList == null || (cnt = partiList.size()) == 0) {
			throw new TaskSchedulerException("wiparticipant of workitem[" + wia.getWorkItem().getWorkItemID() + "]" + " cann't be null");
		} else {
			for (int i = (cnt - 1); i >= 0; i--) {
				WFWIParticipant wip = partiList.get(i);
				String partiInType = wip.getPartiInType();
				if ((partiInType.equals("EXE"))
						&& (wip.getParticipantID().equals(fromerID))) {
					//OEXE, D
					partiInType = "O" + partiInType;
					wip.setPartiInType(partiInType);	
					wip.setDelegateType("D");
					idx = wip.getParticipantIndex();
					break;
				}
				
			}
			//待领取者不能再领取
			List<WFWIParticipant> getter = wia.findWIParticipantByPartinType("GET");
			if(getter != null){
				for (WFWIParticipant gette : getter) {
					gette.setPartiInType("OGET");
				}
			}
			
			
			// Deletes the records at every index above the demoted executor and drops those
			// indexes from the map, as in the help case.
			for(int i = idx +1; i <= wia.getMaxIndex(); i++){
				List<WFWIParticipant> list = wia.findWIParticipantByIndex(i);
				for(int j = 0; j < list.size(); j++){
					ITaskPersistenceManager.INSTANCE.removeWIParticipant(list.get(j));
				}
				wia.getIndexPartiMap().remove(i);
			}
			
			//add new participant
			if(delegaters == null && delegaters.size() <= 0){
				throw new TaskSchedulerException("delegater list cann't be null");
			}
			String newPartiInType;
			if(multiParticipants(delegaters)){
				//多个人执行
				newPartiInType = "GET";
			}else{
				//单个人执行
				newPartiInType = "EXE";
			}
			for (WFParticipant wfp : delegaters) {
				WFWIParticipant newParti = WFParticipantUtil.adaptWithKey(wfp);
				
				newParti.setPartiInType(newPartiInType);
				newParti.setParticipantIndex(wia.getMaxIndex() + 1);
				wia.getWorkItem().getWorkItemContext().addWIParticipant(newParti);
			}
			
		}
	}
	/**
	 * 清理participant，回到撤回发起人环节
	 */
	static void modifyParticipant4withDrawDelegatedWI(WFWIParticipant withDrawer, WorkItemStructure wia)throws TaskSchedulerException {

		//把OEXE改为正常的EXE
		if("OEXE".equals(withDrawer.getPartiInType())){
			withDrawer.setPartiInType("EXE");
			maintainBizState(wia, withDrawer);
		}
		withDrawer.setDelegateType("W");
		
		
		//清空撤回人以后的所有participant
		int idx = withDrawer.getParticipantIndex();
		// Deletes the records at each index above the withdrawer; the withdrawer's own index keeps
		// its records.
		for (int i = idx+1; i <= wia.getMaxIndex(); i++) {
			List<WFWIParticipant> list = wia.findWIParticipantByIndex(i);
			for(int j = 0; j < list.size(); j++){
				ITaskPersistenceManager.INSTANCE.removeWIParticipant(list.get(j));
			}
		}
		
		//负责人回到撤回人身上
		if(wia.getWorkItem().getBizState() == 2 
				|| wia.getWorkItem().getBizState() == 3){
			wia.getWorkItem().setAssistant(withDrawer.getParticipantID());
			wia.getWorkItem().setAssistantName(withDrawer.getParticipantName());
		}
		
		// Turns send back on when the withdrawer's index holds more than one participant; this
		// method never turns it off.
		boolean allowSendBack = wia.findWIParticipantByIndex(idx).size() > 1;
		if(allowSendBack){
			wia.getWorkItem().setIsAllowSendBack(true);
		}
		
	}
	/**
	 * 清理拒绝者及其以后的participant，回到发起人环节
	 */
	static void modifyParticipant4rejectDelegatedWI(WorkItemStructure wia)throws TaskSchedulerException {
		
		//handle this rejecter 
		List<WFWIParticipant> rejecters = wia.findWIParticipantByPartinType("EXE");
		
		WFWIParticipant rejecter = rejecters.get(0);
		
		//remove the participants from the rejecter's index on
		int idx = rejecter.getParticipantIndex();
		for(int i = idx; i <= wia.getMaxIndex(); i++){
			List<WFWIParticipant> list = wia.findWIParticipantByIndex(i);
			for(int j = 0; j < list.size(); j++){
				ITaskPersistenceManager.INSTANCE.
					removeWIParticipant(list.get(j));
			}
		}
		
		// In the index just below the rejecter, the first OEXE record loses its prefix and becomes
		// EXE again. It gets the business state matching its previous delegate type, and is then
		// marked "R".
		List<WFWIParticipant> fromers = wia.findWIParticipantByIndex(rejecter.getParticipantIndex() - 1);
		WFWIParticipant retparti = null;
		for (WFWIParticipant participant : fromers) {
			if(!participant.getPartiInType().endsWith("OEXE")) continue;
			retparti = participant;
			participant.setPartiInType(participant.getPartiInType().substring(1));
			maintainBizState(wia, participant);
				
			participant.setDelegateType("R");
			break;
		}
		//负责人回到发起人身上
		if(wia.getWorkItem().getBizState() == 2 
				|| wia.getWorkItem().getBizState() == 3){
			wia.getWorkItem().setAssistant(retparti.getParticipantID());
			wia.getWorkItem().setAssistantName(retparti.getParticipantName());
		}
		// As with withdraw, several participants at the restored index allow send back; the flag
		// is never cleared here.
		boolean allowSendBack = fromers.size() > 1;
		if(allowSendBack){
			wia.getWorkItem().setIsAllowSendBack(true);
		}
	}
	/**
	 * The given participant becomes OEXE. At the next index, P-prefixed records lose their first
	 * character in both in-type and delegate type, for example "PEXE" becomes "EXE". Everything
	 * beyond that index is deleted.
	 */
	static void modifyParticipant4redoDelegatedWI(TaskDelegateContext context, WorkItemStructure wia, WFWIParticipant participant)throws TaskSchedulerException {
		
		if(participant == null){
			throw new TaskSchedulerException("participant is null");
		}
		participant.setPartiInType("OEXE");
		int idx = participant.getParticipantIndex();
		idx++;
		List<WFWIParticipant> toers = wia.findWIParticipantByIndex(idx);
		//P-前缀的执行者恢复为原类型
		for (WFWIParticipant toer : toers) {
			if(toer.getPartiInType().startsWith("P")){
					toer.setPartiInType(toer.getPartiInType().substring(1));
					toer.setDelegateType(toer.getDelegateType().substring(1));
			}
		}
		//下一个节点有多个执行者时，可以发回
		if(toers.size() > 1){
			wia.getWorkItem().setIsAllowSendBack(true);
		}
		for (int i = idx+1; i <= wia.getMaxIndex(); i++) {
			List<WFWIParticipant> list = wia.findWIParticipantByIndex(i);
			for(int j = 0; j < list.size(); j++){
				ITaskPersistenceManager.INSTANCE.
					removeWIParticipant(list.get(j));
			}
		}
		
	}
	
	/*
	 * EXE -> PEXE, GET -> PGET, O- -> P-;
	 * walking back, the nearest helper (A) becomes EXE again
	 */
	public static void modifyParticipant4FinishWI(WorkItemStructure wi,
			TaskDelegateContext context) {
		// The first EXE record becomes PEXE. Its delegate type is set to "F" unless the business
		// state is already 4.
		List<WFWIParticipant> list = wi.findWIParticipantByPartinType("EXE");
		WFWIParticipant currentParti = list.get(0);
		
		currentParti.setPartiInType("PEXE");
		if(4 != wi.getWorkItem().getBizState()){
			currentParti.setDelegateType("F");
		}
		boolean isenabled = false;
		
		List<WFWIParticipant> list1;
		// Walks from one below the maximum index down to 0. EXE and GET gain a "P" prefix, with
		// EXE also marked "F". Every "O" becomes "P". The first record found with delegate type
		// "A" instead becomes EXE and sets business state 4, and the walk stops. For example,
		// index 0 OEXE/"A", index 1 OEXE/"D", index 2 EXE: index 2 becomes PEXE, index 1 becomes
		// PEXE, and index 0 becomes EXE.
		for(int i = wi.getMaxIndex()-1; i >= 0; i--)
        {
			isenabled = false;
			list1 = wi.findWIParticipantByIndex(i);
			for (WFWIParticipant wip : list1) {
				String wipInType = wip.getPartiInType();
				if("EXE".equals(wipInType)
						|| "GET".equals(wipInType)){
					wip.setPartiInType("P"+wipInType);
					if("EXE".equals(wipInType)) wip.setDelegateType("F");
				}else if(wipInType.startsWith("O")) {
					wip.setPartiInType(wipInType.replace('O', 'P'));
					if("A".equals(wip.getDelegateType())) {
						
						wip.setPartiInType("EXE");
						wi.getWorkItem().setBizState(4);
						isenabled = true;
						break;
						
					}
				}
			}
			if(isenabled) break;
        }
		
	}
	/**
	 * A null or blank delegate type gives business state 0, "D" gives 2 and "A" gives 3; any other
	 * value leaves the state unchanged.
	 */
	private static void maintainBizState(WorkItemStructure wia,
			WFWIParticipant participant) {
		String tempDelegType = participant.getDelegateType();
		if(StringUtil.isNullOrBlank(tempDelegType)){
			wia.getWorkItem().setBizState(0);
		}else if("D".equals(tempDelegType)){
			wia.getWorkItem().setBizState(2);
		}else if("A".equals(tempDelegType)){
			wia.getWorkItem().setBizState(3);
		}
	}
	
	/**
	 * Returns true for more than one delegater, or for exactly one whose type code differs from
	 * the leaf participant type; an empty list returns false.
	 */
	static boolean multiParticipants(List delegaters) {
		if(delegaters.size() > 1){
			return true;
		}else if(delegaters.size() == 1 && !((WFParticipant)delegaters.get(0)).getTypeCode().equals(WFParticipantUtil.getLeafParticipantType())){
			return true;
		}else{
			return false;
		}
	}
}
