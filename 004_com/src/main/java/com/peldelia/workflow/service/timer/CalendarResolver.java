/*
 * Works out which work calendar ID applies to a time limit, starting from the calendar set in the
 * given TimeLimitInfo. getCalendarID loads the process instance and its definition through
 * WFServiceFactory services. It then either reads the ID from the instance's relative data context
 * or maps a keyword resource ID to the process or participant calendar. getParticipantCalendarID
 * looks up the participant's calendar relation and falls back to "default".
 */
package com.peldelia.workflow.service.timer;

import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.workflow.api.DefinationCatcheService;
import com.peldelia.workflow.api.IWFInstancePool;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.model.definition.CalendarSet;
import com.peldelia.workflow.model.definition.TimeLimitInfo;
import com.peldelia.workflow.model.definition.WFProcess;
import com.peldelia.workflow.service.bizresource.das.BizResDataAccessException;
import com.peldelia.workflow.service.bizresource.das.IBizResourceDataAccessService;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizCalepartiRelation;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.notify.PersistentObject;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import java.util.List;

public class CalendarResolver {

	/**
	 * 获取工作日历ID
	 * */
	public static String getCalendarID(long processInstID, WFParticipant participant, TimeLimitInfo timeLimitInfo) {
		IWFInstancePool wFInstancePool = WFServiceFactory.getService(IWFInstancePool.class);
		WFProcessInstInternal proccessInst = wFInstancePool.findProcessInstanceByID(processInstID);
		WFProcess procDef = null;
		try {
			// A definition lookup failure is rethrown unchecked as WFRuntimeException, so callers
			// don't declare WFServiceException.
			procDef = WFServiceFactory.getService(DefinationCatcheService.class).getProcessDefine(proccessInst.getProcessDefID());
		}
		catch (WFServiceException e) {
			throw new WFRuntimeException(e);
		}
		CalendarSet calendarSet = timeLimitInfo.getCalendarSet();
		String initType = calendarSet.getInitType();
		// Starts as the configured resource ID. The branches below replace it only when the init
		// type is xpath or the ID is one of the keywords; otherwise it is returned as is.
		String calendarID = calendarSet.getCalendarInfo().getResourceID();
		//<--- 如果设置了单独设置了路径
		if ("xpath".equals(initType)) {
			Object value = proccessInst.getProcessInstContext().getRelativeDataContextEntity().get(calendarSet.getCalendarPath());
			// String.valueOf turns a missing context entry into the text "null", not a Java null.
			calendarID = String.valueOf(value);
			//<--- 如果设置了"流程日历"
		}
		else if ("process".equals(calendarID)) {
			calendarID = procDef.getCalendarInfo().getResourceID();
			//<--- 如果设置了" 参与者日历"
		}
		else if ("participant".equals(calendarID)) {
			// Yields "default" when no participant is given or no single calendar relation exists
			// for it.
			calendarID = getParticipantCalendarID(participant);
			//<--- 如果设置了" 默认日历"
		}
		else if ("default".equals(calendarID)) {
			calendarID = calendarSet.getCalendarInfo().getResourceID();
		}
		return calendarID;
	}

	public static String getParticipantCalendarID(WFParticipant participant) {
		String calendarID = "default";
		if (participant == null) {
			return calendarID;
		}
		WFBizCalepartiRelation calenPartor = new WFBizCalepartiRelation();
		calenPartor.setPartiID(participant.getId());
		calenPartor.setPartiType(participant.getTypeCode());
		IBizResourceDataAccessService das = WFServiceFactory.getService(IBizResourceDataAccessService.class);
		try {
			// The relation object acts as the query filter, matched on participant ID and type
			// code.
			List<PersistentObject> list = das.findBeanList(calenPartor, new PageCond(1), null);

			// Zero or several matching relations both fall back to "default"; the calendar UUID is
			// used only when exactly one relation matches.
			if ((list == null) || (list.size() != 1)) {
				return calendarID;
			}

			calenPartor = (WFBizCalepartiRelation) list.get(0);
			calendarID = calenPartor.getCalendarUUID();
			return calendarID;
		}
		catch (BizResDataAccessException e) {
			throw new WFRuntimeException(e);
		}
	}
}
