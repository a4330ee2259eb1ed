/*
 * Works out the participants of a manual activity from the participant type in its definition.
 * getBasicPartiList picks one resolver per type: the executors of an earlier activity, a fixed
 * organization list, the process creator, a tool application, a compiled business rule, or a
 * relevant-data path. It fails with a typed exception when a resolver yields nothing. The two
 * expanding methods pass that result to ParticipantListExpandUtil to open participant groups, and
 * expandPartiList also drops duplicates.
 */
package com.peldelia.workflow.engine.scheduler.event.handler.activity;

import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.workflow.api.DefinationCatcheService;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;
import com.peldelia.workflow.commons.utility.StringUtil;
import com.peldelia.workflow.engine.common.util.ParticipantUtil;
import com.peldelia.workflow.engine.definition.engproc.ParticipantListExpandUtil;
import com.peldelia.workflow.engine.scheduler.application.impl.log.ApplicationLogAction;
import com.peldelia.workflow.engine.scheduler.enginelog.EngineLogExecutor;
import com.peldelia.workflow.event.framework.event.WFEventException;
import com.peldelia.workflow.model.WFDefinitionException;
import com.peldelia.workflow.model.definition.Activity;
import com.peldelia.workflow.model.definition.ManualActivity;
import com.peldelia.workflow.model.definition.Participant;
import com.peldelia.workflow.model.definition.ParticipantInfo;
import com.peldelia.workflow.model.definition.ParticipantRule;
import com.peldelia.workflow.model.definition.ToolAppInfo;
import com.peldelia.workflow.model.definition.biz.BizResource;
import com.peldelia.workflow.model.definition.biz.BizVariable;
import com.peldelia.workflow.model.exp.IParticipantRuleResolver;
import com.peldelia.workflow.service.application.IInvokeContext;
import com.peldelia.workflow.service.application.impl.InvokeContextFactory;
import com.peldelia.workflow.service.bizresource.runtime.IBizResourceRunnerService;
import com.peldelia.workflow.service.das.exception.DataAccessException;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;
import com.peldelia.workflow.service.das.model.entities.relatedata.IWFDataContext;
import com.peldelia.workflow.service.framework.WFServiceFactory;
import com.peldelia.workflow.service.organization.util.WFParticipantUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class ActivityExecuterHelpPartiListUtil {

	private static WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(ActivityExecuterHelpPartiListUtil.class);
	
	/**
	 * 根据给定的Activity中定义的参与者规则，计算出相应的参与者列表
	 * 只展开参与者列表，不展开参与者组
	 * @throws WFServiceException
	 */
	public static List<Participant> getBasicPartiList(WFProcessInstInternal wfProcInst,WFActivityInstInternal wfActInst,Activity actDef)throws WFServiceException {

		// The activity definition must be a ManualActivity, or the cast throws ClassCastException.
		ManualActivity mInfo = (ManualActivity)actDef;

		ParticipantInfo partiInfo = mInfo.getParticipantInfo() ;
		String partiType = partiInfo.getParticipantType();
		Object participantObject = null ;

		// The type string is compared exactly, and a null type throws NullPointerException here.
		if (partiType.equals("act-executer"))
		{
			return getParticipantFromActivityExecuter(wfProcInst, actDef, partiInfo);
		}
		else if (partiType.equals("organization-list"))
		{
			return ParticipantInfo.cloneParticipants(((ManualActivity)actDef).getParticipantInfo().getParticipants()) ;

		}
		else if (partiType.equals("process-starter"))
		{
			String createor = wfProcInst.getCreator() ;
			// A null or empty creator cannot name a participant, so error 21040519 is raised with
			// the process instance ID.
			if(StringUtil.isNull(createor)){
				throw new WFEventException(21040519, new Object[]{Long.valueOf(wfProcInst.getProcessInstID())} );
			}
			return ParticipantUtil.createLeafParticipantList(createor) ;
		}
		else if (partiType.equals("rulelogic") || partiType.equals("business-operation"))
		{
			// "rulelogic" and "business-operation" share one path; a null result object becomes
			// error 21042007.
			participantObject = getParticipantFromRegularLogic(wfProcInst, actDef, wfActInst, participantObject);
			if(participantObject ==null)
			{
				throw new WFServiceException(21042007,new Object[]{actDef.getId(),partiType} ) ;
			}

			// The raw object returned by the application is turned into participants by
			// ParticipantUtil.
			return ParticipantUtil.getParticipantsListFromObject(participantObject) ;
		}
		else if (partiType.equals("participant-rule"))
		{
			List<Participant> participantFromBizRule = getParticipantFromBizRule(wfProcInst,wfActInst,partiInfo);
			// Unlike the object-based types, an empty list is rejected here too.
			if(participantFromBizRule == null || participantFromBizRule.isEmpty()){
				throw new WFServiceException(21042007,new Object[]{actDef.getId(),partiType} ) ;
			}

			return participantFromBizRule;

		}
		else if (partiType.equals("relevantdata"))
		{
			participantObject = getParticipantFromRelativeData(wfProcInst, actDef);
			if(participantObject ==null)
			{
				throw new WFServiceException(21042007,new Object[]{actDef.getId(),partiType} ) ;
			}

			return ParticipantUtil.getParticipantsListFromObject(participantObject) ;
		}
		else
		{
			// Any other participant type is a definition error, code 30005.
			throw new WFDefinitionException(30005, partiType);
		}
	}

	/**
	 * The compiled rule resolver is stored on the ParticipantRule definition object, so only the
	 * first call per rule compiles it and later calls reuse it. Any Throwable, including a
	 * WFServiceException raised inside, is rethrown as code 21042006.
	 */
	private static List<Participant> getParticipantFromBizRule(WFProcessInstInternal wfProcInst, WFActivityInstInternal wfActInst, ParticipantInfo partiInfo) throws WFServiceException, WFDefinitionException {
		try {
			ParticipantRule participantRule = partiInfo.getParticipantRule();
			// 判断当前参与者规则类是否已经存在
			IParticipantRuleResolver participantRuleResolver = participantRule.getParticipantRuleResolver() ;
			long processDefID = wfProcInst.getProcessDefID();
			if(participantRuleResolver == null){
				// 编译参与规则
				IBizResourceRunnerService bizResourceRunnerService = WFServiceFactory.getService(IBizResourceRunnerService.class);
				BizResource bizResource = participantRule.getParticipantRuleResource();
				String resourceId = bizResource.getResourceID();
				participantRuleResolver = bizResourceRunnerService.compileParticipantRule(processDefID,wfProcInst.getProcessDefName(),resourceId);
				participantRule.setParticipantRuleResolver(participantRuleResolver);
			}
			IWFDataContext context =null ;
			if(wfActInst!=null){
				// The rule is evaluated against the activity's data context when an activity
				// instance is given, otherwise against the process's.
				context = wfProcInst.getProcessInstContext().getRelativeDataContextEntity().getWFDataContext(wfActInst);
			}else{
				context = wfProcInst.getProcessInstContext().getRelativeDataContextEntity().getWFDataContext(wfProcInst);
			}
			// The business variables come from the cached process definition, looked up by the
			// instance's process definition ID.
			Hashtable<String,BizVariable> bizVar = WFServiceFactory.getService(DefinationCatcheService.class).getProcessDefine(processDefID).getBizVariables();
			List<WFParticipant> participantList = participantRuleResolver.getWFParticipantList(context,bizVar);
			if(participantList != null){
				return WFParticipantUtil.getParticipant(participantList);
			}else{
				// A null result becomes an empty list, which getBasicPartiList then rejects.
				return new ArrayList<Participant>(0);
			}
		} catch (Throwable e) {
			throw new WFServiceException(21042006,e) ;
		}
	}

	/**
	 * The incoming participantObject value is not read; it is overwritten with the first result.
	 * Executor failure gives 21042005, an unsuccessful call gives 21040515, and a null result
	 * array gives 21040514.
	 */
	private static Object getParticipantFromRegularLogic(WFProcessInstInternal wfProcInst, Activity actDef, WFActivityInstInternal wfActInst, Object participantObject) throws WFServiceException, WFDefinitionException {
		logger.log(10000, "PartiType=rulelogic");

		ToolAppInfo appInfo = ((ManualActivity)actDef).getParticipantInfo()	.getRegularToolApp();
		IInvokeContext invokeContext = InvokeContextFactory.createInvokeContext(appInfo,wfProcInst,wfActInst,null,null);

		ApplicationLogAction action = new ApplicationLogAction(invokeContext);
		try {
			EngineLogExecutor.INSTANCE.executeAction(action);
		} catch (Throwable e) {
			throw new WFServiceException(21042005,e);
		}			
		Object[] objs = invokeContext.getResultObject();
		boolean isSuccess = invokeContext.isSuccess();
		if(!isSuccess){
			throw new WFServiceException(21040515,new Object[]{actDef.getId()});
		}

		if (objs != null) {
			// objs[0] may itself be null; the caller then raises 21042007.
			participantObject = objs[0];
		}else{
			throw new WFDefinitionException(21040514);
		}
		return participantObject;
	}

	/**
	 * Reads the value at the configured relevant-data path from the process-level data context,
	 * even when the activity has its own; an empty path gives 21040513. The value may be null.
	 */
	private static Object getParticipantFromRelativeData(WFProcessInstInternal wfProcInst, Activity actDef) throws WFDefinitionException {
		logger.log(10000, "PartiType=relevantdata");

		String xpath = ((ManualActivity)actDef).getParticipantInfo().getRelaDataPath();

		if (StringUtil.isNull(xpath)) {
			throw new WFDefinitionException(21040513);
		}

		IWFDataContext wfDataContext = wfProcInst.getProcessInstContext().getRelativeDataContextEntity().getWFDataContext(wfProcInst);

		Object participantObject = wfDataContext.get(xpath);

		return participantObject;
	}

	/**
	 * More than one earlier executor is accepted only when the activity has valid multi work
	 * items. For example, two IDs with multi work items off give 21040512.
	 */
	private static List<Participant> getParticipantFromActivityExecuter( WFProcessInstInternal wfProcInst, Activity actDef,ParticipantInfo partiInfo)throws WFDefinitionException,DataAccessException, WFEventException {
		List<String> personIDList;
		String specifyActID = partiInfo.getSpecialActivityID() ;
		if(StringUtil.isNull(specifyActID)){
			throw new WFDefinitionException(21040511);
		}

		personIDList = findMostRecentActExecuterList(wfProcInst, specifyActID);
		if(personIDList.size()>1 && !((ManualActivity)actDef).getMultiWorkItemInfo().isMulWIValid()){
			throw new WFDefinitionException(21040512,new Object[]{actDef.getId(),specifyActID});
		}
		return ParticipantUtil.createLeafParticipantList(personIDList) ;
	}


	/**
	 * 找到上次执行的活动，并返回参与者ID列表
	 *
	 * @param procInst
	 * @param specifyActID
	 * @return 返回参与该活动的用户ID列表
	 * @throws DataAccessException
	 * @throws WFEventException
	 */
	private static List<String> findMostRecentActExecuterList(WFProcessInstInternal procInst,String specifyActID) throws DataAccessException,WFEventException {
		// 从一个流程中以活动定义ID为条件找到最新执行的活动实例
		WFActivityInstInternal ai = procInst.getProcessInstContext().findLastActInstByDefID(specifyActID);

		// 比较该活动实例的状态
		if (ai.getCurrentState() != 7) {
			// Only an earlier activity instance in state 7 is accepted as the source of executors.
			throw new WFEventException(21040509,new Object[] { specifyActID });
		}
		// 找到此活动实例的所有任务项
		List workItemList = ai.getActivityInstContext().findAllWorkItems();
		// An accepted instance with no work items cannot supply executors, so error 21040510 is
		// raised with its ID.
		if (workItemList == null || workItemList.size() == 0) {
			throw new WFEventException(21040510,new Object[]{Long.valueOf(ai.getActivityInstID())});
		}

		List<String> retList = new ArrayList<String>();
		for (Iterator it = workItemList.iterator(); it.hasNext();)
		{
			WFWorkItemInternal wi = (WFWorkItemInternal)it.next();
			// Each work item's assistant is taken as an executor and blank ones are skipped. For
			// example, three work items with one blank assistant give two IDs. Duplicates are
			// kept, and the list may end up empty without an error.
			if(StringUtil.isNull(wi.getAssistant())){
				continue;
			}
			retList.add(wi.getAssistant()) ;
		}
		return retList ;
	}


	/**
	 * 根据给定的Activity中定义的参与者规则，计算出相应的参与者列表
	 * 展开参与者列表，展开参与者组
	 * @throws WFServiceException
	 */
	public static List<Participant> getBasicExpandedPartiList(WFProcessInstInternal wfProcInst,WFActivityInstInternal wfActInst,Activity actDef) throws WFServiceException {
		// Expands groups but, unlike expandPartiList below, keeps duplicates.
		return ParticipantListExpandUtil.expandPartiList(wfProcInst,wfActInst,getBasicPartiList(wfProcInst,wfActInst,actDef)) ;
	}

	/**
	 * 将给定的参与者列表展开，展开参与者组
	 * @throws WFServiceException
	 */
	public static List<Participant> expandPartiList(WFProcessInstInternal wfProcInst,WFActivityInstInternal wfActInst, List<Participant> list) throws WFServiceException
	{
		// Duplicates are removed by equals while the first-occurrence order is kept: [A, B, A]
		// gives [A, B].
		List<Participant> expandPartiList = ParticipantListExpandUtil.expandPartiList(wfProcInst,wfActInst,list);
		List<Participant> retlist = new ArrayList<Participant>() ;
		for (Participant participant : expandPartiList)
		{
			if(!retlist.contains(participant)){
				retlist.add(participant);
			}
		}
		return retlist ;
	}
}
