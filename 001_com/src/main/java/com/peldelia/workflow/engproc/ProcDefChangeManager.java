/*
 * Moves a running process instance from one process definition to another after checking that no
 * activity it is still working on would disappear. changeProcessDefine takes an explicit target,
 * while upGradeProcessInstance looks one up by name. Both run doVerify, which uses
 * getDefIDByProcInstID and core4Verify and returns the string "1" when the move is allowed, or a
 * message otherwise. On success the pooled instance gets the new definition ID and
 * transition-control data is synced. EngineUtil then refreshes the hasActiveInstance flags of both
 * definitions. upGradeProcInstDefinition is a separate path that writes the new ID through
 * doUpdateProcInstTemplate while it scans.
 */
package com.peldelia.workflow.engproc;

import com.peldelia.workflow.api.DataAccessException;
import com.peldelia.workflow.api.DataAccessService;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.api.WFEngineException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.commons.log.WFTraceLogger;
import com.peldelia.workflow.event.WFEventException;
import com.peldelia.workflow.model.definition.Activity;
import com.peldelia.workflow.model.definition.WFProcess;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessDefineInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ProcDefChangeManager {

	private static WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(ProcDefChangeManager.class);
	
	//升级流程实例
	public static String upGradeProcInstDefinition ( long procInstID , long newDefID) throws WFServiceException{
		/*
		 * Flag = 0 表示升级失败
		 * Flag = 1  表示升级成功
		 */
		int Flag = 0;
		// ret stays null unless some activity instance reaches the last branch below, so null
		// comes back when nothing blocks; when several instances block, the message of the last
		// one wins.
		String ret = null;
		/*获取将要升级的流程实例对象，防止旧流程定义ID的获取失败*/
		WFProcessInstInternal pi = new WFProcessInstInternal();
		// The instance is read from the data access service, not the instance pool, to get the
		// definition ID currently stored for it.
		pi = ServiceFactory.getDataAccessService().findProcessInstanceByID(procInstID);
		/*获取将要升级的流程定义ID，以便后续操作*/
		long defId = pi.getProcessDefID();
		/*创建新旧流程定义表*/
		WFProcess pd_old = new WFProcess();
		WFProcess pd_new = new WFProcess();
		/*获取新旧流程定义表*/
		pd_old = ServiceFactory.getDefCatcheService().getProcessDefine(defId);
		pd_new = ServiceFactory.getDefCatcheService().getProcessDefine(newDefID);
		int length_old = 0 ;
		int length_new = 0 ;
		String[] old_tmpl_activityid = new String[pd_old.getActivitys().size()];
		String[] new_tmpl_activityid = new String[pd_new.getActivitys().size()];
		List actList_old = pd_old.getActivitys();
		Iterator actIte_old = actList_old.iterator();
		List actList_new = pd_new.getActivitys();
		Iterator actIte_new = actList_new.iterator();
		/*获取新旧流程定义所有的Activity定义的ID*/
		while(actIte_old.hasNext()){
			Activity actIns_old = (Activity)actIte_old.next();
			// Both arrays are sized to the activity counts of their definitions.
			old_tmpl_activityid[length_old++] = actIns_old.getId();
		}
		while(actIte_new.hasNext()){
			Activity actIns_new = (Activity)actIte_new.next();
			new_tmpl_activityid[length_new++] = actIns_new.getId();
		}
		/*获取旧流程定义删除掉的Activity*/
		String[] oa = new String[old_tmpl_activityid.length * length_new];
		int l = 0 ;
		for(int i = 0 ; i < old_tmpl_activityid.length ; i++){
			for(int j = 0 ;j < length_new ; j++){
				if(old_tmpl_activityid[i].indexOf(new_tmpl_activityid[j])<0){
					oa[l++] = old_tmpl_activityid[i];
				}
			}
		}
		PageCond pc = new PageCond() ;
		WFActivityInstInternal[] ai = null;
		/*获取当前流程实例所有的活动实例*/
		DataAccessService das = ServiceFactory.getDataAccessService();
		ai = das.getActivityInstsByProcInstID(procInstID, pc);
		// Only the first l entries of oa are filled, and each one is tested against every activity
		// instance on its own.
		for(int i = 0 ; i < l ; i++){
			for(int j = 0 ;j < ai.length ; j++){
				/*如果有活动在新版本定义中不存在的情况*/
				if(oa[i].indexOf(Integer.parseInt(ai[j].getActivityDefID())) < 0){
					// Each of the first three branches calls doUpdateProcInstTemplate at once, so
					// the definition ID may be written several times during the scan, before every
					// activity instance has been checked.
					Flag = 1 ;
					doUpdateProcInstTemplate(procInstID, newDefID, Flag);
				/*如果活动实例是route,finish,start等类型则跳过，继续判断所有的活动实例*/
				}else if(ai[j].getActivityType()=="finish" || ai[j].getActivityType() == "route" || ai[j].getActivityType()=="start"){
					Flag = 1;
					doUpdateProcInstTemplate(procInstID, newDefID, Flag);
				/*如果活动实例的状态是9、7或8则跳过，继续判断所有的活动实例*/
				}else if(ai[j].getCurrentState() == 9 ||
						 ai[j].getCurrentState() == 7 ||
						 ai[j].getCurrentState() == 8){
					Flag = 1;
					doUpdateProcInstTemplate(procInstID, newDefID, Flag);
				/*其余状态的活动，则Flag=0，表示其不满足升级条件*/
				}else{
					Flag = 0;
					// This branch writes nothing and does not stop the loops; it only records the
					// reason.
					ret = "because "+ ai[j].getActivityInstName() + " is "+ ai[j].getActivityType() + " and "+ ai[j].getCurrentState();
				}
			}
		}
		return ret;
	}
	/**
	 * 升级流程实例
	 * 
	 * @param procInstID
	 * @return
	 * @throws WFServiceException
	 */
	public static boolean upGradeProcessInstance(long procInstID)throws DataAccessException, WFEventException, WFServiceException{
		DataAccessService das = ServiceFactory.getDataAccessService();
		// The instance is taken from the instance pool, and a missing one is turned into
		// WFServiceException.
		WFProcessInstInternal bean = ServiceFactory.getInstancePool().findProcessInstanceByID(procInstID);
		if(bean == null){
			throw new WFServiceException("Can not find the process instance!");
		}
		
		long defID = bean.getProcessDefID();
		String defName = das.findProcessDefineByID(defID).getProcessDefName();
		// The newest definition with the same process definition name supplies the ID assigned
		// below, while doVerify picks its own comparison target by Chinese name and currentFlag
		// "1".
		WFProcessDefineInternal bean2 = das.findLastProcessDefineByName(defName);
		
		// A missing latest definition is logged and refused.
		if(bean2 == null){
			logger.log(10000, "没有找到currentFlag=1的"+defName+"流程定义");
			throw new WFServiceException("没有找到currentFlag=1的"+defName+"流程定义");
		}
		
		long newDefID = bean2.getProcessDefID();
		// doVerify runs a second time in the else branch only to get its message for the log, and
		// the method then returns false instead of throwing.
		if(doVerify(procInstID).equals("1")){
			
			bean.setProcessDefID(newDefID);
			TransCtrlUpdateUtil.syncTransCtrlData(bean, das);			
			// The old definition's flag is rechecked first and the new one's afterwards; each call
			// queries stored instance states itself.
			EngineUtil.setDefHasActiviteInstFalse(defID);
			EngineUtil.setDefHasActiviteInstTrue(newDefID);
			logger.log("Process Instance ID"+String.valueOf(procInstID)+"upgrade success");
		}else{
			String ret = doVerify(procInstID);
			logger.log(ret);
			return false;
					
		}
		
		
		
		return true;
	}
	/***
	 * 修改sql表中的流程定义ID
	 * @param ID
	 * @param pDefId
	 * @param iFlag
	 * @throws DataAccessException
	 */
	private static void doUpdateProcInstTemplate(long ID,long pDefId,int iFlag) throws DataAccessException{
		// Any flag other than 1 does nothing. The object passed to updateObject carries only the
		// instance ID and the new definition ID, and every other field is at its constructor
		// default.
		if(iFlag==1){
			WFProcessInstInternal pi = new WFProcessInstInternal();
			pi.setProcessInstID(ID);
			pi.setProcessDefID(pDefId);
			DataAccessService das = ServiceFactory.getDataAccessService();			
			
			das.updateObject(pi);
		}
	}
	/***
	 * 获取流程定义ID根据流程实例ID，如果该流程实例不存在或者当前的状态是9、7、8中的一个
	 * 那么返回error给doVerify()
	 * @param procInstID
	 * @return
	 * @throws DataAccessException
	 */
	private static String getDefIDByProcInstID( long procInstID )throws DataAccessException{		
		WFProcessInstInternal pi = new WFProcessInstInternal();
		pi = ServiceFactory.getDataAccessService().findProcessInstanceByID(procInstID);
		// Callers parse a non-error result with Integer.parseInt, so it is the definition ID in
		// decimal, e.g. definition 42 gives "42".
		if(pi==null){
			return "error";
		}else{
			if(pi.getCurrentState() == 9 ||
					pi.getCurrentState() == 7 ||
					pi.getCurrentState() == 8){
				return "error";
			}else{
				return String.valueOf(pi.getProcessDefID());
				}
			}
		}
	/***
	 * 根据流程定义的ID获取该流程定义中所有活动的ID
	 * 用ArrayList来接收
	 * @param DefId
	 * @return
	 * @throws WFServiceException
	 */
	private static ArrayList getActivitiesArrayList( long DefId )throws WFServiceException{
		WFProcess bean = new WFProcess();
		ArrayList actives = new ArrayList();
		bean = ServiceFactory.getDefCatcheService().getProcessDefine(DefId);		
		List actList = bean.getActivitys();
		Iterator actIt = actList.iterator();
		// IDs are collected in the definition's activity order, and duplicates are kept.
		while(actIt.hasNext()){
			actives.add((((Activity)actIt.next())).getId());
		}
		return actives; 
	}
	/***
	 * 内核比较运算
	 * @param procInstID
	 * @param oldDefId
	 * @param newDefId
	 * @return 
	 * @throws WFServiceException
	 */
	private static String core4Verify( long procInstID ,long oldDefId ,long newDefId ) throws WFServiceException{
		// "1" is the success value that callers test with equals; ret becomes a message only when
		// an activity instance blocks the move.
		String ret = "1";
		/*获取流程定义中所有活动的ID放到一个列表中，方便之后的查询*/
		ArrayList old_tmpl_activityid = getActivitiesArrayList(oldDefId);
		ArrayList new_tmpl_activityid = getActivitiesArrayList(newDefId);
		/* 获取新旧流程定义中活动的总数，以便为oa[]分配空间*/
		int length_old = old_tmpl_activityid.size();
		int length_new = new_tmpl_activityid.size();
		String[] oa = new String[length_old];
		int l = 0 ;
		// Keeps every old activity ID with no equal ID in the new definition: old [a, b, c] and
		// new [a, c, d] leave oa = [b] and l = 1. oa is sized to the old count because each old ID
		// is added at most once.
		for(int i = 0;i < length_old;i++){
			boolean has = false;
			String s1 = (String)old_tmpl_activityid.get(i); //Object转化String
			for(int j = 0 ;j < length_new ;j++){
				String temp = (String)new_tmpl_activityid.get(j);
				if(s1.equals(temp)){
					has = true;
					break;
				}
			}
			if(has == false){
				oa[l] = (String)old_tmpl_activityid.get(i);
				l++;
			}
		}
		/*建立查询器，方便查询已经存在的活动实例*/
		PageCond pc = new PageCond() ;
		WFActivityInstInternal[] ai = null;
		/*获取当前流程实例所有的活动实例*/
		ai = ServiceFactory.getDataAccessService().getActivityInstsByProcInstID(procInstID, pc);
		// With no removed activities, the instance is accepted without looking at its activity
		// instances.
		if(l==0){
			ret = "1";
		}else{
			for(int i=0;i<l;i++){
				// An instance blocks the move only if its activity definition ID equals a removed
				// ID and neither skip rule applies.
				for(int j=0;j<ai.length;j++){
					/*如果有活动在新版本定义中不存在的情况*/
					if(oa[i].equals(ai[j].getActivityDefID())){
						/*如果活动实例是route,finish,start等类型则跳过，继续判断所有的活动实例*/
						if(ai[j].getActivityType()=="finish" || ai[j].getActivityType() == "route" || ai[j].getActivityType()=="start"){
							continue;
						/*如果活动实例的状态是9、7或8则跳过，继续判断所有的活动实例*/
						}else if(ai[j].getCurrentState() == 9||
								ai[j].getCurrentState() == 7 ||
								ai[j].getCurrentState() == 8){
							continue;
						
						
						/*其余状态的活动，则ret返回相应的信息，表示其不满足升级条件*/
						}else{
							ret = "在升级或者更换流程定义的过程中，删除了活动[activityInstID="
								+ ai[j].getActivityInstID() + "]，该活动的状态是["+ai[j].getActivityType()
								+"],当前状态是["+ai[j].getCurrentState()+"].";
							
							// break leaves only the inner loop, so the remaining removed IDs are
							// still checked and a later blocking instance replaces the message.
							// Nothing resets ret to "1" once it holds a message.
							break;
						}
									
					}
				}
				
			}
		}
		return ret;	
	}
	/***
	 * 判断用户是否可以升级的代理函数
	 * @param procInstID
	 * @return
	 * @throws WFServiceException
	 */
	private static String doVerify( long procInstID ) throws WFServiceException{
		
		DataAccessService das = ServiceFactory.getDataAccessService();
		String ret = getDefIDByProcInstID(procInstID);
		if(ret.equals("error")){
			return "process Instance [" +procInstID+"}is not exist or has been finished";
		}
		// The definition ID is fetched a second time and parsed to int after the first call has
		// ruled out the "error" sentinel.
		int defId = Integer.parseInt( getDefIDByProcInstID(procInstID));
		/* 查找与旧流程定义中文名相同且currentFlag为1的流程定义，
		 * 作为新流程定义模版进行比较
		 */
		WFProcessDefineInternal bean1 = new WFProcessDefineInternal();
		
		bean1 = das.findProcessDefineByID(defId);
		long newDefID = 0 ;
		PageCond pC = new PageCond();
		WFProcessDefineInternal bean = new WFProcessDefineInternal();
		bean.setProcessChName(bean1.getProcessChName());
		bean.setCurrentFlag("1");
		// The probe bean holds only the Chinese name and currentFlag "1", and the first match
		// becomes the target. With no match, newDefID stays 0 and is still passed to core4Verify.
		if(das.findBeanList(bean, pC).size() != 0){
			newDefID = ((WFProcessDefineInternal)das.findBeanList(bean, pC).get(0)).getProcessDefID();
		}
		
		return core4Verify(procInstID,defId,newDefID);
		
	}
	/***
	 * 可以让用户指定想要转换到的流程定义
	 * @param procInstID
	 * @param procDefID
	 * @return
	 * @throws WFServiceException
	 */
	private static String doVerify(long procInstID,long procDefID ) throws WFServiceException{
		// Same sentinel check as the one-argument version, but the caller-chosen definition is the
		// comparison target.
		String ret = getDefIDByProcInstID(procInstID);
		if(ret.equals("error")){
			return "process Instance [" +procInstID+"}is not exist or has been finished";
		}else{
		return core4Verify(procInstID, Integer.parseInt(ret), procDefID);
		}
	}	
	/**
	 * 改流程定义
	 * @param procInstID
	 * @param procDefID
	 * @return 更换成功返回true
	 * @throws WFServiceException
	 */
	
	public static boolean changeProcessDefine( long procInstID, long procDefID )throws WFServiceException{
		// This method never returns false: a verification message or a missing pooled instance is
		// thrown as WFEngineException, so true is the only value returned.
		String ret = doVerify(procInstID,procDefID);
		if(ret.equals("1")){
			DataAccessService das = ServiceFactory.getDataAccessService();
			WFProcessInstInternal bean = ServiceFactory.getInstancePool().findProcessInstanceByID(procInstID);
			if(bean!=null){
				long oldDefID = bean.getProcessDefID();
				bean.setProcessDefID(procDefID); //流程升级改变ID
				// The new definition ID is written with updateObject before transition-control
				// data is synced and before the two hasActiveInstance flags are recomputed.
				das.updateObject(bean);
				TransCtrlUpdateUtil.syncTransCtrlData(bean, das);
				
				EngineUtil.setDefHasActiviteInstFalse(oldDefID);
				EngineUtil.setDefHasActiviteInstTrue(procDefID);
				
				logger.log("Process Instance[ID="+String.valueOf(procInstID)+"] change process define to "+procDefID +" success!");
			}else{
				throw new WFEngineException("can't find process instance , ID : " + procInstID);
			}
		}else{
			logger.log(ret);
			throw new WFEngineException(ret);
		}
		return true;
	}
	
}
