/*
 * Removes transition-control rows of unfinished process instances that no longer match any
 * transition in the process definition. updateTransCtrlForProcessDefine loads the instances of a
 * definition in unfinished states and calls syncTransCtrlData on each one. That method reads the
 * definition's transitions from the definition cache and the instance's stored WFTransCtrl rows,
 * then compares them by source and destination activity IDs. Rows with no matching transition are
 * removed through the instance context rather than directly through the data access service.
 */
package com.peldelia.workflow.engine.scheduler.engproc;

import com.peldelia.workflow.api.DefinationCatcheService;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;
import com.peldelia.workflow.model.consts.ProcessState;
import com.peldelia.workflow.model.definition.Transition;
import com.peldelia.workflow.model.definition.WFProcess;
import com.peldelia.workflow.service.das.DataAccessService;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFTransCtrl;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 功能描述：用于在版本升级时更新transCtrl的数据。
 * 主要逻辑： <br> <br>
 *   (1)查询某个流程定义的所有未结束的流程实例   <br> <br>
 *   (2)遍历获得的流程实例, 解析流程定义获得transitionDef List，查询获得transitionCtrl List  <br> <br>
 *   (3)遍历transitionCtrl List，如果transitionDef中没有对应的连线，则删除该transCtrl   <br> <br>
  */
public class TransCtrlUpdateUtil {
    
    
    private static WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(TransCtrlUpdateUtil.class);
    
    
    /**
     * 根据流程定义ID， 查询该流程定义的所有未结束的实例，在升级实例时对TransCtrl进行升级
     * @throws WFServiceException
     */
    public static void updateTransCtrlForProcessDefine(long procDefineID, DataAccessService das) 
            throws WFServiceException {
        // 获得所有未结束的流程实例列表    	
    	List insts = das.getProcInstsInStateList(procDefineID, ProcessState.getUnFinishStateList(), new PageCond(Integer.MAX_VALUE));
    	logger.log(10000, "Find " + insts.size() + " processes to upgrade");
    	for(int i = 0; i < insts.size(); i++) {
    		syncTransCtrlData((WFProcessInstInternal)insts.get(i), das);
    	}
    }
    
    
    /**
     * Uses the definition ID stored on the instance, so the transitions come from whatever
     * definition the cache returns for that ID. A control row is kept only when some transition
     * has the same from and to pair.
     */
    public static void syncTransCtrlData(WFProcessInstInternal processInst, DataAccessService das) 
            throws WFServiceException {
    	
    	WFProcess proc = WFServiceFactory.getService(DefinationCatcheService.class).getProcessDefine(processInst.getProcessDefID());
    	// 从流程定义，解析获得新的transitionDef
    	List transList = proc.getTransitions();
    	logger.log(10000, "new Transitions all is:" + transList.size());
    	
    	List wfTransToDelete = null;

        // 获得老的transCtrl
    	WFTransCtrl transCriteria = WFTransCtrl.getCriteriaObject();
    	// Only processInstID is set on the criteria object, which limits the search to this
    	// instance's rows.
    	transCriteria.setProcessInstID(processInst.getProcessInstID());
    	List wfTransList = das.findBeanList(transCriteria, new PageCond(Integer.MAX_VALUE));
    	
    	// 获得需要多余的transCtrl
    	wfTransToDelete = get_WFTransToDelete_From_TransList_and_WFTransList(transList, wfTransList);

    	// Each surplus row is handed to the instance context's removeTransCtrl, one at a time.
    	for(int i = 0; i < wfTransToDelete.size(); i++) {
    		WFTransCtrl tc = (WFTransCtrl)wfTransToDelete.get(i);
    		processInst.getProcessInstContext().removeTransCtrl(tc);
    	}
		logger.log(10000, "Upgrade Process. Delete TransCtrl:" + wfTransToDelete.size());

		List transToInsert = new ArrayList();
		
		logger.log(10000, "Upgrade Process. Insert TransCtrl:" + transToInsert.size());
    }
    
    
    /**
     * Keeps the order of wfTransList. With an empty transition list every control row is returned;
     * with no control rows the result is empty.
     */
    private static List get_WFTransToDelete_From_TransList_and_WFTransList(List transList, List wfTransList) {
    	
    	List wfTransToDeleteList = new ArrayList(); 
    	Iterator it = wfTransList.iterator();
    	while(it.hasNext()) {
    		WFTransCtrl tc = (WFTransCtrl)it.next();
    		if( !isInTransitionList(tc.getSrcActDefID(), tc.getDestActDefID(), transList) ) {
    			wfTransToDeleteList.add(tc);
    		}
    	}
    	
    	return wfTransToDeleteList;
    }
    
    
    /**
     * A linear scan that compares both IDs with equals. A row A→B is matched only by a transition
     * from A to B, not by one from B to A. Returns false for an empty list.
     */
    private static boolean isInTransitionList(String srcActDefID, String destActDefID, List transList) {

    	for(int i=0; i< transList.size(); i++) {
    		Transition trans = (Transition)transList.get(i);
    		if( trans.getFrom().equals(srcActDefID) && trans.getTo().equals(destActDefID) ) {
    			return true;
    		}
    	}
    	
    	return false;
    }

}
