/*
 * Brings the transition-control records of unfinished process instances in line with their process
 * definition. updateTransCtrlForProcessDefine fetches the definition's instances in the unfinished
 * states and calls syncTransCtrlData on each. For one instance, syncTransCtrlData loads the
 * definition's transitions from the definition cache. It removes, through the instance context,
 * each stored WFTransCtrl whose source and destination pair no longer appears among those
 * transitions. It then adds a new WFTransCtrl, with an ID from the unique service, for each
 * transition that findTransCtrl does not find.
 */
package com.peldelia.workflow.engproc;

import com.peldelia.workflow.api.DataAccessService;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.consts.ProcessState;
import com.peldelia.workflow.commons.log.WFTraceLogger;
import com.peldelia.workflow.model.definition.Transition;
import com.peldelia.workflow.model.definition.WFProcess;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFTransCtrl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 动态修改流程定义时更新跳转控制信息的类
 */
public class TransCtrlUpdateUtil {
	
	private static WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(TransCtrlUpdateUtil.class);
	
	/**
	 * 将该流程定义ID下所有未结束的流程实例的转移控制信息同步到当前流程定义
	 */
	public static void updateTransCtrlForProcessDefine(long procDefineID,DataAccessService das) 
	throws WFServiceException{
		// A PageCond built from Integer.MAX_VALUE is passed so the whole set of unfinished
		// instances is fetched in one call.
		List insts = das.getProcInstsInStateList(procDefineID,ProcessState.getUnFinishStateList(),new PageCond(Integer.MAX_VALUE));
		logger.log(10000, "Find "+insts.size() + " processes to upgrade");
		for(int i=0;i<insts.size();i++){
			syncTransCtrlData((WFProcessInstInternal)insts.get(i),das);
		}
	}
	
	
	
	/**
	 * 同步一条流程实例的转移控制信息
	 */
	public static void syncTransCtrlData(WFProcessInstInternal processInst,DataAccessService das) throws WFServiceException{
		//处理转移控制
		WFProcess proc = ServiceFactory.getDefCatcheService().getProcessDefine(processInst.getProcessDefID());
		List transList = proc.getTransitions();
		logger.log(10000, "new Transitions all is:"+transList.size());
		
		List wfTransToDelete = null;
		
		
		// A criteria object with only the instance ID set selects every transition control stored
		// for this instance.
		WFTransCtrl transCriteria = WFTransCtrl.getCriteriaObject();
		transCriteria.setProcessInstID(processInst.getProcessInstID());
		
		List wfTransList = das.findBeanList(transCriteria,new PageCond(Integer.MAX_VALUE));
		
			// Deletions are worked out from the records loaded before any change is made to the
			// instance.
			wfTransToDelete = get_WFTransToDelete_From_TransList_and_WFTransList(transList, wfTransList);
			//删除定义中已不存在的转移控制实体
			for(int i=0;i<wfTransToDelete.size();i++){
				processInst.getProcessInstContext().removeTransCtrl((WFTransCtrl)wfTransToDelete.get(i));
			}
			logger.log(10000, "Upgrade Process. Delete TransCtrl:"+wfTransToDelete.size());
			
			List transToInsert = new ArrayList();
			//查找需要插入的转移
			for(int i=0;i<transList.size();i++){
				Transition trans = (Transition)transList.get(i);
				// Whether a record exists is checked by a separate findTransCtrl lookup per
				// transition, not against wfTransList; a pair that is found is left alone and gets
				// no second record.
				WFTransCtrl wftrans = das.findTransCtrl(processInst.getProcessInstID(),trans.getFrom(),trans.getTo());
				if(wftrans==null){
					transToInsert.add(trans);
				}
				logger.log(10000, trans.getFrom()+"--->"+trans.getTo()+"added="+(wftrans==null));
			}
			for(int i=0;i<transToInsert.size();i++){
				Transition trans = (Transition)transToInsert.get(i);
				// New records start with no last transition time and a weight of 0.
				WFTransCtrl tc = new WFTransCtrl();
				tc.setTransCtrlID(ServiceFactory.getUniqueService().getNextTransCtrlID());
				tc.setSrcActDefID(trans.getFrom());
				tc.setDestActDefID(trans.getTo());
				tc.setLastTransTime(null);
				tc.setTransWeight(0);
				tc.setProcessInstID(processInst.getProcessInstID());
				
				processInst.getProcessInstContext().addTransCtrl(tc);
			}
			logger.log(10000, "Upgrade Process. Insert TransCtrl:"+transToInsert.size());
		}
	
	
	
	
	
	/**
	 * Returns the stored records that have no match in transList. For example, stored A->B and
	 * B->C against definition transitions A->B and A->C yield [B->C].
	 */
	private static List get_WFTransToDelete_From_TransList_and_WFTransList(List transList, List wfTransList) {
		List wfTransToDeleteList = new ArrayList();
		Iterator it = wfTransList.iterator();
		while(it.hasNext()){
			WFTransCtrl tc = (WFTransCtrl)it.next();
			if(!isInTransitionList(tc.getSrcActDefID(), tc.getDestActDefID(), transList)){
				wfTransToDeleteList.add(tc);
			}
		}
		return wfTransToDeleteList;
	}







	/**
	 * Scans the list linearly, comparing both ends with equals. Direction matters: a record B->A
	 * does not match a transition A->B.
	 */
	private static boolean isInTransitionList(String srcActDefID,
			String destActDefID, List transList) {
		for(int i=0;i<transList.size();i++){
			Transition trans = (Transition)transList.get(i);
			if(trans.getFrom().equals(srcActDefID)
					&& trans.getTo().equals(destActDefID)){
				return true;
			} 
		}
		return false;
	}
	
	
	
	
	
	

}
