/*
 * Builds the participant list of a manual activity from its definition. getBasicPartiList branches
 * on the participant type and either returns a list directly or uses private helpers. These
 * helpers read an earlier activity's work items, compile and run a participant rule, invoke a
 * configured tool application, or read a relevant-data path. The expanded variants pass the result
 * through ParticipantListExpandUtil, and expandPartiList also drops duplicates. All methods are
 * static; the only state is the logger and the rule resolver that is cached on the definition's
 * ParticipantRule object.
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
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * 该类通过调用其他服务返回activity实例的参与者列表。 适用于：在流程引擎模块，查找手工任务的执行者信息;启动流程的过程中，查找启动的Activity的参与者信息;
 * 
 * 
 */
public class ActivityExecuterHelpPartiListUtil {
	private static WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(ActivityExecuterHelpPartiListUtil.class);

	/**
	 * Types that yield a raw object set participantObject, which the final return converts to a
	 * list. Unknown types throw WFDefinitionException, and the cast requires a manual activity
	 * definition.
	 */
	public static List<Participant> getBasicPartiList(WFProcessInstInternal wfProcInst, WFActivityInstInternal wfActInst, Activity actDef) throws WFServiceException {

		ManualActivity mInfo = (ManualActivity) actDef;
		ParticipantInfo partiInfo = mInfo.getParticipantInfo();
		String partiType = partiInfo.getParticipantType();
		Object participantObject = null;

		if (partiType.equals("act-executer")) {

			return getParticipantFromActivityExecuter(wfProcInst, actDef, partiInfo);

		} else if (partiType.equals("organization-list")) {

			return ParticipantInfo.cloneParticipants(((ManualActivity) actDef).getParticipantInfo().getParticipants());

		} else if (partiType.equals("process-starter")) {

			// Without a recorded creator there is no one to route to, so this throws instead of
			// returning an empty list.
			String createor = wfProcInst.getCreator();
			if (StringUtil.isNull(createor)) {
				throw new WFEventException(21040519, new Object[] { wfProcInst.getProcessInstID() });
			}

			return (ParticipantUtil.createLeafParticipantList(createor));

		} else if (partiType.equals("rulelogic") || partiType.equals("business-operation")) {

			// The null passed in is only a starting value. The helper returns the first element of
			// the application's result or throws, so the null check below catches a null first
			// element.
			participantObject = getParticipantFromRegularLogic(wfProcInst, actDef, wfActInst, participantObject);
			if (participantObject == null) {
				throw new WFServiceException(21042007, new Object[] { actDef.getId(), partiType });
			}

		} else if (partiType.equals("participant-rule")) {

			// A null or empty rule result is an error here, even though the helper itself returns
			// an empty list for a null resolver result.
			List<Participant> participantFromBizRule = getParticipantFromBizRule(wfProcInst, wfActInst, partiInfo);
			if (participantFromBizRule == null || participantFromBizRule.isEmpty()) {
				throw new WFServiceException(21042007, new Object[] { actDef.getId(), partiType });
			}

			return participantFromBizRule;

		} else if (partiType.equals("relevantdata")) {

			// Unlike the other types, a missing value at the relevant-data path gives an empty
			// list rather than an error.
			participantObject = getParticipantFromRelativeData(wfProcInst, actDef);
			if (participantObject == null) {
				return Collections.emptyList();
			}

		} else {
			throw new WFDefinitionException(30005, partiType);
		}

		return ParticipantUtil.getParticipantsListFromObject(participantObject);
	}

	/**
	 * Compiles the rule resource only when the ParticipantRule has no resolver yet and stores the
	 * result on it, so later calls with the same definition object reuse it. The data context is
	 * scoped to the activity instance when one is given, otherwise to the process instance. The
	 * rule is evaluated against that context and the process definition's business variables. A
	 * null result becomes an empty list, and any failure, including a definition exception, is
	 * wrapped in a WFServiceException.
	 */
	private static List<Participant> getParticipantFromBizRule(WFProcessInstInternal wfProcInst, WFActivityInstInternal wfActInst, ParticipantInfo partiInfo) throws WFServiceException, WFDefinitionException {
		try {
			ParticipantRule participantRule = partiInfo.getParticipantRule();
			IParticipantRuleResolver participantRuleResolver = participantRule.getParticipantRuleResolver();
			long processDefID = wfProcInst.getProcessDefID();
			if (participantRuleResolver == null) {

				IBizResourceRunnerService bizResourceRunnerService = WFServiceFactory.getService(IBizResourceRunnerService.class);
				BizResource bizResource = participantRule.getParticipantRuleResource();
				String resourceId = bizResource.getResourceID();
				participantRuleResolver = bizResourceRunnerService.compileParticipantRule(processDefID, wfProcInst.getProcessDefName(), resourceId);
				participantRule.setParticipantRuleResolver(participantRuleResolver);
			}
			IWFDataContext context = null;
			if (wfActInst != null)
				context = wfProcInst.getProcessInstContext().getRelativeDataContextEntity().getWFDataContext(wfActInst);
			else {
				context = wfProcInst.getProcessInstContext().getRelativeDataContextEntity().getWFDataContext(wfProcInst);
			}
			Hashtable<String, BizVariable> bizVar = WFServiceFactory.getService(DefinationCatcheService.class).getProcessDefine(processDefID).getBizVariables();
			List<WFParticipant> participantList = participantRuleResolver.getWFParticipantList(context, bizVar);
			if (participantList != null)
				return WFParticipantUtil.getParticipant(participantList);

			return new ArrayList<Participant>(0);

		} catch (Throwable e) {
			throw new WFServiceException(21042006, e);
		}
	}

	/**
	 * Runs the configured tool application through the engine log executor so the call is logged,
	 * then takes the first element of its Object[] result as the participant value.
	 */
	private static Object getParticipantFromRegularLogic(WFProcessInstInternal wfProcInst, Activity actDef, WFActivityInstInternal wfActInst, Object participantObject) throws WFServiceException, WFDefinitionException {
		logger.log(10000, "PartiType=rulelogic");
		ToolAppInfo appInfo = ((ManualActivity) actDef).getParticipantInfo().getRegularToolApp();
		IInvokeContext invokeContext = InvokeContextFactory.createInvokeContext(appInfo, wfProcInst, wfActInst, null, null);
		ApplicationLogAction action = new ApplicationLogAction(invokeContext);
		try {
			EngineLogExecutor.INSTANCE.executeAction(action);
		} catch (Throwable e) {
			throw new WFServiceException(21042005, e);
		}
		Object[] objs = (Object[]) invokeContext.getResultObject();

		if (!invokeContext.isSuccess()) {
			throw new WFServiceException(21040515, new Object[] { actDef.getId() });
		}

		// Only a null result array becomes a WFDefinitionException; the first element is returned
		// as is and may itself be null.
		if (objs != null)
			participantObject = objs[0];
		else {
			throw new WFDefinitionException(21040514);
		}
		return participantObject;
	}

	/**
	 * 
	 * 按照表达式从相关数据中取出任务执行着列表。
	 */
	private static Object getParticipantFromRelativeData(WFProcessInstInternal wfProcInst, Activity actDef) throws WFDefinitionException {
		logger.log(10000, "PartiType=relevantdata");
		// The path must be set in the definition. It is read from the process-instance data
		// context, even when an activity instance exists.
		String xpath = ((ManualActivity) actDef).getParticipantInfo().getRelaDataPath();
		if (StringUtil.isNull(xpath)) {
			throw new WFDefinitionException(21040513);
		}
		IWFDataContext wfDataContext = wfProcInst.getProcessInstContext().getRelativeDataContextEntity().getWFDataContext(wfProcInst);
		Object participantObject = wfDataContext.get(xpath);
		return participantObject;
	}

	/**
	 * Reuses the assistants recorded on the work items of the latest instance of another activity.
	 * More than one person is allowed only when the current activity permits multiple work items.
	 * For example, two assistants with multi-work-item disabled throws WFDefinitionException.
	 */
	private static List<Participant> getParticipantFromActivityExecuter(WFProcessInstInternal wfProcInst, Activity actDef, ParticipantInfo partiInfo) throws WFDefinitionException, DataAccessException, WFEventException {
		String specifyActID = partiInfo.getSpecialActivityID();
		if (StringUtil.isNull(specifyActID)) {
			throw new WFDefinitionException(21040511);
		}
		List<String> personIDList = findMostRecentActExecuterList(wfProcInst, specifyActID);
		if (personIDList.size() > 1 && (!((ManualActivity) actDef).getMultiWorkItemInfo().isMulWIValid())) {
			throw new WFDefinitionException(21040512, new Object[] { actDef.getId(), specifyActID });
		}

		return ParticipantUtil.createLeafParticipantList(personIDList);
	}

	/**
	 * Takes the last instance of the given activity definition in this process instance and
	 * requires at least one work item on it. It then collects each work item's non-empty assistant
	 * in list order. Duplicates are kept, and the result can still be empty when no work item has
	 * an assistant.
	 */
	private static List<String> findMostRecentActExecuterList(WFProcessInstInternal procInst, String specifyActID) throws DataAccessException, WFEventException {
		WFActivityInstInternal ai = procInst.getProcessInstContext().findLastActInstByDefID(specifyActID);
		// 指定的活动必须已完成（状态7）
		if (ai.getCurrentState() != 7) {
			throw new WFEventException(21040509, new Object[] { specifyActID });
		}

		List workItemList = ai.getActivityInstContext().findAllWorkItems();
		if (workItemList == null || workItemList.size() == 0) {
			throw new WFEventException(21040510, new Object[] { Long.valueOf(ai.getActivityInstID()) });
		}
		List<String> retList = new ArrayList<String>();
		Iterator it = workItemList.iterator();
		while (it.hasNext()) {
			WFWorkItemInternal wi = (WFWorkItemInternal) it.next();
			if (StringUtil.isNull(wi.getAssistant())) {
				continue;
			}
			retList.add(wi.getAssistant());
		}
		return retList;

	}

	/**
	 * 带扩展的列表。属性里面的如同果带变量，则需要在这里处理。主要用于人工任务和工具活动的参与者列表的获取。
	 * 
	 * @param wfActInst
	 *            可为null
	 */
	public static List<Participant> getBasicExpandedPartiList(WFProcessInstInternal wfProcInst, WFActivityInstInternal wfActInst, Activity actDef) throws WFServiceException {
		// Expansion runs on the raw list without the duplicate removal that expandPartiList
		// applies.
		return ParticipantListExpandUtil.expandPartiList(wfProcInst, wfActInst, getBasicPartiList(wfProcInst, wfActInst, actDef));
	}

	/**
	 * Keeps the first occurrence of each participant in expansion order, comparing through
	 * List.contains and so through Participant.equals; for example A, B, A becomes A, B. The check
	 * is linear per element, so the loop is quadratic in the list size.
	 */
	public static List<Participant> expandPartiList(WFProcessInstInternal wfProcInst, WFActivityInstInternal wfActInst, List<Participant> list) throws WFServiceException {
		List<Participant> expandPartiList = ParticipantListExpandUtil.expandPartiList(wfProcInst, wfActInst, list);
		List<Participant> retlist = new ArrayList<Participant>();
		for (Participant participant : expandPartiList) {
			if (!retlist.contains(participant)) {
				retlist.add(participant);
			}
		}
		return retlist;
	}
}
