/*
 * Fills a workflow NotificationOption from a NotificationDef and turns a notification's
 * ParticipantInfo into a WFParticipant array. setNotificaitonOption copies the expand flag, then
 * delegates calendar, reminder and time-limit settings to setTimeOutAndRemindPeriodInner, which
 * reads relevant data of the work item's process instance and parses "D.H.M" or "H.M" strings
 * through getLimitFromString. convertParticipantInfoToParticipant looks up the process and
 * activity instances for the work item and branches on the participant type. Each branch yields a
 * Participant list, which the final step converts by each element's user object. The biz-rule
 * branch caches a compiled resolver on the shared ParticipantRule definition object, so later
 * calls reuse it.
 */
package com.peldelia.workflow.task.util;

import com.allavan.workflow.data.NotificationOption;
import com.allavan.workflow.data.WFWorkItem;
import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.workflow.api.DefinationCatcheService;
import com.peldelia.workflow.api.IWFInstancePool;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;
import com.peldelia.workflow.commons.utility.CalenderUtil;
import com.peldelia.workflow.commons.utility.StringUtil;
import com.peldelia.workflow.engine.common.util.ParticipantUtil;
import com.peldelia.workflow.engine.definition.engproc.ParticipantListExpandUtil;
import com.peldelia.workflow.engine.scheduler.application.impl.log.ApplicationLogAction;
import com.peldelia.workflow.engine.scheduler.enginelog.EngineLogExecutor;
import com.peldelia.workflow.event.framework.event.WFEventException;
import com.peldelia.workflow.model.WFDefinitionException;
import com.peldelia.workflow.model.definition.CalendarSet;
import com.peldelia.workflow.model.definition.NotificationDef;
import com.peldelia.workflow.model.definition.Participant;
import com.peldelia.workflow.model.definition.ParticipantInfo;
import com.peldelia.workflow.model.definition.ParticipantRule;
import com.peldelia.workflow.model.definition.TimeLimitInfo;
import com.peldelia.workflow.model.definition.ToolAppInfo;
import com.peldelia.workflow.model.definition.biz.BizResource;
import com.peldelia.workflow.model.definition.biz.BizVariable;
import com.peldelia.workflow.model.exp.IParticipantRuleResolver;
import com.peldelia.workflow.service.application.IInvokeContext;
import com.peldelia.workflow.service.application.impl.InvokeContextFactory;
import com.peldelia.workflow.service.bizresource.runtime.IBizResourceRunnerService;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.entities.relatedata.IWFDataContext;
import com.peldelia.workflow.service.das.model.entities.relatedata.WFRelativeDataContextEntity;
import com.peldelia.workflow.service.framework.WFServiceFactory;
import com.peldelia.workflow.service.organization.util.WFParticipantUtil;
import com.peldelia.workflow.service.timer.CalendarResolver;
import com.peldelia.workflow.util.ext.WFCalenderUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

/**
 * 通知帮助类
 */
public class NotificationUtil {
	
	/**
	 * URL type value under which the definition's own URL info is passed to the option as the
	 * specified URL.
	 */
	private static final String OTHER_URL_TYPE = "other";

	private static WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(NotificationUtil.class);
	
	
	/**
	 * 通知设置
	 * @param workItem
	 * @param notificationDef
	 * @param noption
	 */
	public static void setNotificaitonOption(WFWorkItem workItem,NotificationDef notificationDef,NotificationOption noption){ 
		// A missing definition leaves noption exactly as the caller passed it, with no calendar,
		// time limit or URL set.
		if(null == notificationDef){
			return;
		}
		//是否展开参与者
		noption.setExpandParticipant(notificationDef.isExpandParticipant());
		//超时时间
		setTimeOutAndRemindPeriodInner(workItem,notificationDef,noption);
		//如果使用外部URL，则也传递外部的URL给工作流引擎
		if(OTHER_URL_TYPE.equals(notificationDef.getUrlType())){
			// The URL is forwarded only when the type is "other" and the text passes the non-blank
			// check; any other URL type leaves the option's specified URL untouched.
			String specifyUrl = notificationDef.getUrlInfo();
			if(StringUtil.isNotNullAndBlank(specifyUrl)){
				noption.setSpecifyURL(specifyUrl);
			}
		}
	}
	
	/**
	 * 转换参与者信息为参与者
	 * For Notification
	 * @param workItem
	 * @param partInfo
	 * @return
	 */
	public static WFParticipant[] convertParticipantInfoToParticipant(WFWorkItem workItem,ParticipantInfo partInfo) throws WFServiceException{
		// No participant info means nobody to notify, so an empty array is returned rather than
		// null.
		if(null == partInfo){
			return new WFParticipant[0]; 
		}
		List<Participant> participantList = new ArrayList<Participant>(); 
		// "organization-list" copies the defined participants before expanding them against the
		// activity's owning process, so the expansion does not change the shared definition's
		// list.
		if("organization-list".equals(partInfo.getParticipantType())){ 
			participantList = ParticipantInfo.cloneParticipants(partInfo.getParticipants());
			WFActivityInstInternal wfActInst = WFServiceFactory.getService(IWFInstancePool.class)
				.findActivityInstanceByID(workItem.getActivityInstID());  
			participantList = ParticipantListExpandUtil.expandPartiList(wfActInst.getActivityInstContext().getOwnerProcessInstance(),wfActInst, 
					participantList); 
		} else if ("relevantdata".equals(partInfo.getParticipantType())) { 
			WFProcessInstInternal processInst = WFServiceFactory.getService(IWFInstancePool.class)
				.findProcessInstanceByID(workItem.getProcessInstID());  
			Object participantObject = getParticipantFromRelativeData(processInst, partInfo);
			// A null relevant-data value is treated as an error, not as an empty recipient list.
			if (null == participantObject) {
				throw new WFServiceException("get participant from relative data is null");
			}
			participantList = ParticipantUtil.getParticipantsListFromObject(participantObject);
		} else if ("rulelogic".equals(partInfo.getParticipantType())) {
			// Starts as null and is passed into the rule-logic call, which either replaces it with
			// the tool's first result or throws.
			Object participantObject = null; 
			WFProcessInstInternal processInst = WFServiceFactory.getService(IWFInstancePool.class)
				.findProcessInstanceByID(workItem.getProcessInstID());  
			WFActivityInstInternal actInst=WFServiceFactory.getService(IWFInstancePool.class)
			.findActivityInstanceByID(workItem.getActivityInstID());
			participantObject = getParticipantFromRegularLogic(processInst, partInfo,
					actInst,participantObject);
			if (participantObject == null) {
				throw new WFServiceException("get participant from regular logic is null");
			}
			participantList = ParticipantUtil.getParticipantsListFromObject(participantObject);
		} else if("participant-rule".equals(partInfo.getParticipantType())){
			WFProcessInstInternal processInst = WFServiceFactory.getService(IWFInstancePool.class)
				.findProcessInstanceByID(workItem.getProcessInstID());  
			WFActivityInstInternal actInst=WFServiceFactory.getService(IWFInstancePool.class)
				.findActivityInstanceByID(workItem.getActivityInstID());
			participantList = getParticipantFromBizRule(processInst, 
					actInst,partInfo);
			// Unlike the other branches, an empty result from the business rule is also an error,
			// since getParticipantFromBizRule returns an empty list when the resolver yields null.
			if (participantList == null || participantList.isEmpty()) {
				throw new WFServiceException("get participant from biz rug");
			}
		}
		// A participant type matching none of the four branches falls through with the initial
		// empty list and so yields a zero-length array.
		return convertParticipantListToWFParticipantArray(participantList); 
	}
	 
	/**
	 * 将参与者列表转换为WFParticipant数组
	 * @param participantList
	 * @return
	 */
	private static WFParticipant[] convertParticipantListToWFParticipantArray(
			List<Participant> participantList) { 
		// Null and empty lists both map to a zero-length array, so callers never receive null.
		if(null == participantList || participantList.isEmpty()){
			return new WFParticipant[0]; 
		}
		WFParticipant[] participants = new WFParticipant[participantList.size()];
		for(int i = 0,len=participants.length;i<len;i++){
			// Order is preserved: element i of the list becomes element i of the array, taken from
			// its user object.
			participants[i] = participantList.get(i).getUserObject(); 
		} 
		return participants;
	}

	/**
	 * 从相关数据获取参与者 
	 * 
	 * @return Object
	 */
	private static Object getParticipantFromRelativeData(WFProcessInstInternal wfProcInst,
			ParticipantInfo partInfo) throws WFDefinitionException {
		logger.log(10000, "PartiType=relevantdata");
		// The xpath is evaluated against the process instance's data context, so it addresses
		// process-level relevant data only.
		String xpath = partInfo.getRelaDataPath();
		if (StringUtil.isNull(xpath)) {
			//包装成工作流的异常
			throw new WFDefinitionException(
					21040513);
		}
		IWFDataContext wfDataContext = wfProcInst.getProcessInstContext()
				.getRelativeDataContextEntity().getWFDataContext(wfProcInst);
		Object participantObject = wfDataContext.get(xpath);
		return participantObject;
	}
	
	/**
	 * 从规则逻辑获取参与者 
	 * 
	 * @return Object
	 */
	private static Object getParticipantFromRegularLogic(
			WFProcessInstInternal wfProcInst,
			ParticipantInfo partInfo, 
			WFActivityInstInternal wfActInst,  
			Object participantObject) throws WFServiceException, WFDefinitionException {
		logger.log(10000, "PartiType=rulelogic");
		// The rule-logic tool is run synchronously as an application action; its outcome is read
		// back from the same invoke context afterwards.
		ToolAppInfo appInfo = partInfo.getRegularToolApp(); 
		// 1. 创建InvokeContext
		IInvokeContext invokeContext = InvokeContextFactory.createInvokeContext(appInfo,
				wfProcInst, wfActInst,  null, null);
		// 2. 启动工具调用
		ApplicationLogAction action = new ApplicationLogAction(invokeContext);
		try {
			EngineLogExecutor.INSTANCE.executeAction(action); 
		} catch (Throwable e) {
			// Any failure while executing the action, including errors, is wrapped in a
			// WFServiceException carrying the cause.
			throw new WFServiceException(21042005, e);
		} 
		Object[] objs = invokeContext.getResultObject();
		// The success flag is checked before the result array is used, so a failed invocation
		// throws even if it produced results.
		if (!invokeContext.isSuccess()) {
			throw new WFServiceException("can not get participant from regular logic");
		}
		if (objs != null) {
			// Only the first result object is taken as the participant source; any further results
			// are ignored.
			participantObject = objs[0];
		} else { 
			//包装成工作的的异常
			throw new WFDefinitionException(
					21040514);
		}
		return participantObject;
	}
	
	/**
	 * 从业务资源文件中获取参与者
	 * @param wfProcInst
	 * @param wfActInst
	 * @param partiInfo
	 * @return
	 * @throws WFServiceException
	 * @throws WFDefinitionException
	 */
	private static List<Participant> getParticipantFromBizRule(
			WFProcessInstInternal wfProcInst,WFActivityInstInternal wfActInst, 
			ParticipantInfo partiInfo) throws WFServiceException, WFDefinitionException { 
		try { 
			ParticipantRule participantRule = partiInfo.getParticipantRule();
			IParticipantRuleResolver participantRuleResolver = participantRule
					.getParticipantRuleResolver();
			long processDefID = wfProcInst.getProcessDefID();
			// The resolver is compiled from the rule's business resource on first use and stored
			// back on the ParticipantRule, so later notifications for the same definition skip
			// compilation.
			if (participantRuleResolver == null) {
				IBizResourceRunnerService bizResourceRunnerService = WFServiceFactory
						.getService(IBizResourceRunnerService.class);
				BizResource bizResource = participantRule
						.getParticipantRuleResource();
				String resourceId = bizResource
						.getResourceID();
				participantRuleResolver = bizResourceRunnerService
						.compileParticipantRule(processDefID, wfProcInst.getProcessDefName(),
								resourceId);
				participantRule.setParticipantRuleResolver(participantRuleResolver);
			}
			// 获取上下文
			IWFDataContext context = null;
			// The activity instance's data context is preferred when one exists; otherwise the
			// process instance's context is used.
			if (wfActInst != null) {
				context = wfProcInst.getProcessInstContext()
						.getRelativeDataContextEntity()
						.getWFDataContext(wfActInst);
			} else {
				context = wfProcInst.getProcessInstContext()
						.getRelativeDataContextEntity()
						.getWFDataContext(wfProcInst);
			}
			//获取业务变量列表
			Hashtable<String, BizVariable> bizVar = WFServiceFactory.getService(DefinationCatcheService.class).
				getProcessDefine(processDefID).getBizVariables();
			// The resolver receives both the data context and the process definition's business
			// variables, looked up from the definition cache by the process definition ID.
			List<WFParticipant> participantList = participantRuleResolver.getWFParticipantList(context,bizVar);
			if(participantList != null){
				return WFParticipantUtil.getParticipant(participantList);
			}
			return new ArrayList<Participant>(0); 
		} catch (Throwable e) {
			// Every failure in this method, including a WFDefinitionException from compiling the
			// rule, is rethrown as a WFServiceException with the cause attached.
			throw new WFServiceException(21042006, e);
		}
	}
	
	private static void setTimeOutAndRemindPeriodInner(WFWorkItem workItem,NotificationDef notificationDef,
			NotificationOption noption){
		TimeLimitInfo timeLimitInfo = notificationDef.getTimeLimitInfo();
		if(null == timeLimitInfo){
			return;
		}
		//获得通知配置的工作日历ID 
		CalendarSet calendarSet = timeLimitInfo.getCalendarSet(); 
		// The special calendar ID "participant" is passed through unchanged; any other ID is
		// resolved for the work item's process instance by CalendarResolver.
		String calendarID = calendarSet.getCalendarInfo().getResourceID();
		if(!"participant".equals(calendarID)){ 
			calendarID = CalendarResolver.getCalendarID(workItem.getProcessInstID(), null, timeLimitInfo);
		} 
		// The calendar ID is set only when it passes the non-blank check, so an unresolved
		// calendar leaves the option's existing value.
		if(StringUtil.isNotNullAndBlank(calendarID)){
			noption.setCalendarID(calendarID);
		}
		//设置超时时间
		if(timeLimitInfo.isTimeLimitSet()){
			IWFInstancePool wfInstancePool = WFServiceFactory.getService(IWFInstancePool.class);
			WFProcessInstInternal wfProcessInst = wfInstancePool.findProcessInstanceByID(workItem.getProcessInstID());
			WFRelativeDataContextEntity wfRelData = wfProcessInst.
			getProcessInstContext().getRelativeDataContextEntity(); 
			//设置提醒周期时间
			long remindPreTime = 0;
			//判断 RemingStrategy是设计值还是关联值
			String ls_RemindStrategy = notificationDef.getTimeLimitInfo().getRemindInfo().getRemindStrategy();
			// A designated strategy uses the configured number directly, while the relevant-data
			// strategy reads a "D.H.M" or "H.M" string from process data. Any other strategy
			// leaves the value at 0.
			if ("remind_strategy_designate".equals(ls_RemindStrategy)){ 
				remindPreTime = notificationDef.getTimeLimitInfo().getRemindInfo().getRemindTime();
			}
			else if ("remind_strategy_reldata".equals(ls_RemindStrategy)){
				String remindRD = notificationDef.getTimeLimitInfo().getRemindInfo().getRemindRelevantData();
				Object value = wfRelData.get(remindRD);
				try {
					remindPreTime = getLimitFromString(StringUtil.ifNullToBlank(value));
				} catch (WFEventException e) {
					// A badly formatted relevant-data value is logged and the reminder stays 0;
					// the option is still set from that 0.
					logger.log(40000, e);
				}
				
			}
			noption.setRemindTimeLimit(WFCalenderUtil.getTimePeriod(remindPreTime));
			// 设置限期
			long timeLimit = 0;
			// The time limit follows the same two strategies as the reminder, using the limit
			// value or the relevant-data path.
			if ("limit_strategy_designate".equals(notificationDef.getTimeLimitInfo()
					.getTimeLimitStrategy())) {
				timeLimit =  notificationDef.getTimeLimitInfo().getTimeLimitValue();
			}
			else if ("limit_strategy_reldata".equals(notificationDef.getTimeLimitInfo()
					.getTimeLimitStrategy())) {
				String limitRD = notificationDef.getTimeLimitInfo().getTimeLimitValuePath();
				Object value = wfRelData.get(limitRD);
				try {
					timeLimit = getLimitFromString(StringUtil.ifNullToBlank(value));
				} catch (WFEventException e) {
					logger.log(40000, e);
				}
			}
			noption.setTimeOutLimit(WFCalenderUtil.getTimePeriod(timeLimit));
		}
	}
	
	/**
	 * Turns "D.H.M" or "H.M" into a time via CalenderUtil. For example, "1.2.30" gives 1 day, 2
	 * hours, 30 minutes, and "2.30" gives 0 days, 2 hours, 30 minutes.
	 */
	private static long getLimitFromString(String slimitNumber) throws WFEventException
	{
		//s_dhm="XX.XX.XX"
		String sD ="0";
		String sH ="0";
		String sM ="0";
		// StringTokenizer skips empty tokens, so "1..2" counts as two tokens and is read as 1 hour
		// 2 minutes.
		StringTokenizer st = new StringTokenizer(slimitNumber, ".");
		int li_Count = st.countTokens();
		if (li_Count == 2)
		{
			if( st.hasMoreTokens() ) {
				sH = st.nextToken(); 
			}
			if( st.hasMoreTokens() ) {
				sM = st.nextToken(); 
			}
		}
		else if (li_Count == 3)
		{
			if( st.hasMoreTokens() ) {
				sD = st.nextToken(); 
			}
			if( st.hasMoreTokens() ) {
				sH = st.nextToken(); 
			}
			if( st.hasMoreTokens() ) {
				sM = st.nextToken(); 
			}
		}
		else
		{
			// An empty string, a single number such as "5", or four or more parts all end up here
			// and throw.
			logger.log(40000, "the format of limit time in relative data is not XX.XX.XX Or XX.XX ");
			throw new WFEventException("the format of limit time in relative data is not XX.XX.XX Or XX.XX ");
		}
		int iD=0;
		int iH=0;
		int iM=0;
		// Non-numeric parts like "1.a.3" fail here and are rethrown as WFEventException naming all
		// three parts.
		try {
			iD = Integer.parseInt(sD);
			iH = Integer.parseInt(sH);
			iM = Integer.parseInt(sM);
		} catch (NumberFormatException nfe) {
			logger.log(40000, "sD = "+sD+" sH="+sH+" sM="+sM, nfe);
			throw new WFEventException( nfe,"the format of limit sD = "+sD+" sH="+sH+" sM="+sM);
		}
		return CalenderUtil.getTimeLongFromDHM(iD, iH, iM);
	} 
	
}
