/*
 * Static helpers used by WFTaskScheduler. isActInstFinishEnable applies an activity's
 * multi-workitem finish rule by counting workitems in state 12. fillTaskOption gathers process,
 * activity and relevant-data values into the TaskOption sent to the task service.
 * getAllParticipantFromHistory moves a workitem's stored participants into its context before a
 * restart. The remaining methods pick the next not-alive workitem, pick an EXE participant, or
 * walk up parent process instances to the root. Apart from the logger, the class keeps no state.
 */
package com.peldelia.workflow.event.handle.task;

import com.peldelia.workflow.api.DataAccessException;
import com.peldelia.workflow.api.DataAccessService;
import com.peldelia.workflow.api.IWFInstancePool;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.api.WFDefinitionException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.commons.log.WFTraceLogger;
import com.peldelia.workflow.event.Util;
import com.peldelia.workflow.event.WFEventException;
import com.peldelia.workflow.engine.scheduler.task.sequence.WFTaskSequenceStructure;
import com.peldelia.workflow.model.definition.Activity;
import com.peldelia.workflow.model.definition.WFProcess;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessDefineInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFWIParticipant;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;
import com.peldelia.workflow.service.das.model.context.WFActivityInstanceContext;
import com.peldelia.workflow.service.das.model.entities.relatedata.WFRelativeDataContextEntity;
import com.peldelia.workflow.task.api.TaskOption;
import com.peldelia.workflow.task.service.scheduler.TaskSchedulerHelper;
import com.peldelia.workflow.util.StringUtil;

import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

/**
 *  WFTaskSchedulerHelper , the class will be called by TaskScheduler
 */
public class WFTaskSchedulerHelper {
	
	private static WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(WFTaskSchedulerHelper.class);
	
	/**
     * whether the finish rule of the activity is fulfilled
     * 
     * @return true if the activity instance can be finished
     */
    static boolean isActInstFinishEnable(WFWorkItemInternal currentFinishedWI,List wiarr,Activity actDef)
    	throws WFServiceException{
        // finishNum counts finished workitems, while size counts every workitem of the activity
        // instance, whatever its state.
        int finishNum = 0;
        int size = wiarr.size();
        for(int i=0;i<size;i++){
            //12: finished workitem
            if(((WFWorkItemInternal)wiarr.get(i)).getCurrentState() == 12){
                finishNum++;
            }
        }
        boolean valid =  actDef.getManualInfo().getMultiWorkItemInfo().isMulWIValid();
        boolean isSequence =  actDef.getManualInfo().getMultiWorkItemInfo().isSequentialExecute();
        if(valid){
        	String finishRule = actDef.getManualInfo().getMultiWorkItemInfo().getFinishRule();
        	//If this is a sequence configure, then just check whether the current 
        	//workitem is the last one of the sequence structure.
        	if(isSequence){
        		WFTaskSequenceStructure sequence = 
        			WFTaskSequenceStructure.getParticipantSequenceStructure(currentFinishedWI.getActivityInstID());
        		int sequenceSize = sequence.size();
        		// index + 1 is the current workitem's 1-based position in the sequence; a negative
        		// index makes it zero or less and sends the check to the all-finished fallback
        		// below.
        		int index = sequence.getIndex(currentFinishedWI.getWorkItemID());
        		
        		int sequenceSizefinishNum = index + 1;
        		if( sequenceSizefinishNum > 0 ){
        			// A workitem that is not last in the sequence never finishes the activity. For
        			// example, in a 3-item sequence, index 1 gives position 2, which is less than
        			// 3, so the result is false.
        			if( sequenceSizefinishNum < sequenceSize ){
        				return false;
        			}
        			else{
                		//Not all ids of workitem instances is number from 1 to size
                		//Sample: All instances number might be: 4,5,6,8,9,
        				if( sequenceSizefinishNum == sequenceSize && finishNum < size ){
        					return false;
        				}
        				return true;
        			}
        		}
        		else{
        			if( finishNum < size ){
        				return false;
        			}
        			return true;
        		}	
        	}
        	int finishRequiredNum;
            if (finishRule.equals("specifyNum")){
                finishRequiredNum = actDef.getManualInfo().getMultiWorkItemInfo().getFinishRquiredNum();
            }
            else if(finishRule.equals("specifyPercent")){
                String percent = actDef.getManualInfo().getMultiWorkItemInfo().getFinishRequiredPercent();
                // A missing percentage falls back to requiring every workitem.
                if ( StringUtil.isNull(percent) ){
                	finishRequiredNum = size;
                }
                else{
	                try{
	                    float f = Float.parseFloat(percent);
	                    // The count is rounded up. For example, 5 workitems at "50" gives 2.5,
	                    // which becomes 3, while 4 workitems at "50" gives exactly 2.
	                    finishRequiredNum = uproundIntegerNum((double)((size * f)/100d));
	                }
	                catch(NumberFormatException e){
	                	WFEventException ex = new WFEventException("Number format exception occured . percent = ["+percent+"]");
	                	logger.log(40000,ex.getMessage(),ex);
	                    throw ex;
	                }
                }
            }
            else if(finishRule.equals("all")){
            	finishRequiredNum = size;
            }
            else{
            	WFDefinitionException ex = new WFDefinitionException("Error finishRule:"+finishRule);
            	logger.log(50000,ex.getMessage(),ex);
                throw ex;
            }
            logger.log(10000,"required="+finishRequiredNum+"  finish="+finishNum+"  all="+size);	
            // Once every workitem is finished, the activity can finish even if the required number
            // exceeds the workitem count, for example a required 5 with only 3 workitems.
            if(finishNum>=size){
            	return true;
            }
            if(finishNum>=finishRequiredNum){
                return true;
            }
            else{
                return false;
            }
        }
        else{
            // Without multi-workitem settings, every listed workitem has to be finished.
            if(finishNum>=size){
                return true;
            }
            else{
                return false;
            }
        }
    }
    
    /**
     * Rounds up, ignoring fractions of 0.00001 or less, so 2.000001 stays 2 and 2.5 becomes 3. A
     * negative input is logged and returns -1, which any finish count meets.
     */
    private static int uproundIntegerNum(double d){
        if( d < 0 ){
        	logger.log(40000,"Error to uproundIntegerNum,para <0 :"+d);
        	return -1;
        }
        int intNumber = (int)d;
        double rest = d - (double)intNumber;
        if(rest > 0.00001d){
            intNumber++;
        }
        return intNumber;
    }
    
    /**
     * find the not alive workitem with the smallest id greater than
     * the id of the current finished workitem.
     * 
     * @param actInst
     * @param currentFinishedID
     * @return the next workitem, or null if there is none
     */
    static WFWorkItemInternal findNextWorkItemWitchNeedCreate(WFActivityInstInternal actInst,long currentFinishedID){
        WFActivityInstanceContext ctx = actInst.getActivityInstContext();
        
        // The comparator orders workitems by ascending id, so the set's first element is the
        // smallest qualifying id.
        TreeSet ts = new TreeSet(new Comparator(){
            public int compare(Object o1, Object o2){
                WFWorkItemInternal w1 = (WFWorkItemInternal)o1;
                WFWorkItemInternal w2 = (WFWorkItemInternal)o2;
                if(( w1.getWorkItemID()-w2.getWorkItemID())<0){
                    return -1;
                }
                else if((w1.getWorkItemID()-w2.getWorkItemID())>0){
                    return 1;
                }
                else{
                    return 0;
                }
            }
        });
        Iterator it = ctx.findAllWorkItems().iterator();
        while(it.hasNext()){
            WFWorkItemInternal wi = (WFWorkItemInternal)it.next();
            // Only workitems that are not alive and have an id greater than the finished one are
            // candidates. Ids need not be consecutive: after 5, with 6 alive and 8 not alive, 8 is
            // chosen.
            if(!TaskSchedulerHelper.isAlive(wi) && (wi.getWorkItemID()>currentFinishedID)){
                ts.add(wi);   //TreeSet的add方法内部使用compare方法进行数据对象的比较，排序并去重
            }
        }
        if(ts.size()==0){
            return null;
        }
        // Returns the candidate with the smallest id.
        return (WFWorkItemInternal)ts.iterator().next();
    }
    
    /**
     * find the executing participant of the workitem
     * @param nextWI
     * @return the participant of type "EXE", or null
     */
    static WFWIParticipant findExeParticipant(WFWorkItemInternal nextWI){
        List participantList = nextWI.getWorkItemContext().findAllWIParticipant();
        if(participantList==null){
            return null;
        }
        Iterator it = participantList.iterator();
        while(it.hasNext()){
            WFWIParticipant p = (WFWIParticipant)it.next();
            // The first participant of type "EXE" in list order is returned, and any later ones
            // are ignored.
            if(p.getPartiInType().equals("EXE")){
                return p;
            }
        }
        return null;
    }
    
    
    /**
     * 从历史表中取出工作项的所有参与者，删除后加入工作项上下文。
     * 
     * @param wi
     */
    static void getAllParticipantFromHistory(WFWorkItemInternal wi){
    	WFWIParticipant criteria = WFWIParticipant.getCriteriaObject();
    	criteria.setWorkItemID(wi.getWorkItemID());
    	List partis;
		try {
			// PageCond(Integer.MAX_VALUE) puts every stored participant of this workitem on one
			// page.
			partis = ServiceFactory.getDataAccessService().findBeanList(criteria, new PageCond(Integer.MAX_VALUE), 1);
		} catch (DataAccessException e1) {
			throw new RuntimeException(e1);
		}
    	
		if( partis != null ){
			Iterator it = partis.iterator();
			while( it.hasNext() )
			{
				WFWIParticipant parti = (WFWIParticipant)it.next();
				DataAccessService das = ServiceFactory.getDataAccessService();
				try {
					// Each row is removed from storage before it is added to the context, so a
					// failed removal stops the loop without adding that participant; the exception
					// is rethrown unchecked.
					das.removeObject(parti, 1);
					wi.getWorkItemContext().addWIParticipant(parti);
				} catch (DataAccessException e) {
					throw new RuntimeException(e);
				}
				
			}
		}
    }
    
    /**
     * fill the task option
     * @param actInst
     * @return the task option
     * @throws WFServiceException
     */
    static TaskOption fillTaskOption(WFActivityInstInternal actInst) throws WFServiceException {
    	//获得流程实例
        WFProcessInstInternal procInst = actInst.getActivityInstContext().getOwnerProcessInstance();
        //获得流程定义
        WFProcessDefineInternal procDef = ServiceFactory.getDefCatcheService().getProcessDefineObject(procInst.getProcessDefID());
        // The instance's definition id first loads the definition record, for its names, and then
        // the parsed process, for the activity definition.
        WFProcess wfprocess = ServiceFactory.getDefCatcheService().getProcessDefine(procDef.getProcessDefID());
        //获得节点定义
        Activity activity = wfprocess.findActivity(actInst.getActivityDefID());
        //设置待办参数
        TaskOption option = new TaskOption();
        option.put("processDefName", procDef.getProcessDefName());
        option.put("processDefID", procDef.getProcessDefID());
        option.put("processChName", procDef.getProcessChName());
        option.put("processInstName", procInst.getProcessInstName());
        option.put("processInstID", actInst.getProcessInstID());
        option.put("rootProcessInstID", getRootProcessInstID(procInst));
        option.put("ActivityDefID", actInst.getActivityDefID());
        option.put("priority", actInst.getPriority());
        option.put("ActivityInstName", actInst.getActivityInstName());
        option.put("workItemDesc", actInst.getActivityInstDesc());
        String allowAgent = "1";
        // Agent use is disabled only by the exact string "false"; any other value, including null,
        // yields "1".
        if("false".equals(activity.getAllowAgent())){
        	allowAgent = "0";
        }
        option.put("allowAgent", allowAgent);
        
        //获得流程关联数据
        IWFInstancePool wfInstancePool = ServiceFactory.getInstancePool();
        WFProcessInstInternal wfProcessInst = wfInstancePool.findProcessInstanceByID(actInst.getProcessInstID());
        // Relevant data is read from the pooled process instance and is used only by the reldata
        // strategies below.
        WFRelativeDataContextEntity wfRelData = wfProcessInst.getProcessInstContext().getRelativeDataContextEntity();
        
        long remindPreTime = 0;
        String ls_RemindStrategy = activity.getTimeLimitInfo().getRemindInfo().getRemindStrategy();
        //设置提醒时间
        if ("remind_strategy_designate".equals(ls_RemindStrategy)){
        	//绝对值
        	remindPreTime = activity.getTimeLimitInfo().getRemindInfo().getRemindTime();
        }else if ("remind_strategy_reldata".equals(ls_RemindStrategy)){
        	//相对值
        	String remindRD = activity.getTimeLimitInfo().getRemindInfo().getRemindRelevantData();
        	Object value = wfRelData.get(remindRD);
        	// A missing relevant-data value becomes a blank string before it is converted; any
        	// strategy other than designate or reldata leaves remindTime at 0.
        	remindPreTime = Util.getRemindTimeFromString(StringUtil.ifNullToBlank(value));
        }
        
        option.put("isTimeLimitSet", activity.getTimeLimitInfo().isTimeLimitSet());
        option.put("remindTime", remindPreTime);
        
        //设置任务完成时限
        long timeLimit = 0;
        if ("limit_strategy_designate".equals(activity.getTimeLimitInfo().getTimeLimitStrategy())){
        	//绝对值
        	timeLimit = activity.getTimeLimitInfo().getTimeLimitValue();
        }else if ("limit_strategy_reldata".equals(activity.getTimeLimitInfo().getTimeLimitStrategy())){
        	//相对值
        	String limitRD = activity.getTimeLimitInfo().getTimeLimitValuePath();
        	Object value = wfRelData.get(limitRD);
        	// The time limit is resolved like the remind time and stays 0 for any other strategy;
        	// it is stored as a long because WFTaskScheduler parses it back with Long.parseLong.
        	timeLimit = Util.getRemindTimeFromString(StringUtil.ifNullToBlank(value));
        }
        option.put("timeLimit", timeLimit);
        
        return option;
    }
    
    /**
     * 获得最上层流程实例ID
     * @param procInst
     * @return 最上层流程实例ID
     */
    static long getRootProcessInstID(WFProcessInstInternal procInst){
    	if(procInst==null){
    		// A null instance, whether passed in or returned by a failed parent lookup, yields 0.
    		return 0;
    	}
    	if(procInst.getParentProcID()<=0){
    		// An instance whose parent id is zero or less is treated as the root. For example,
    		// instance 30 with parent 20, where 20 has parent 0, gives 20.
    		return procInst.getProcessInstID();
    	}
    	
    	WFProcessInstInternal theProcInst = ServiceFactory.getInstancePool().findProcessInstanceByID(procInst.getParentProcID());
    	return getRootProcessInstID(theProcInst);
    }
}
