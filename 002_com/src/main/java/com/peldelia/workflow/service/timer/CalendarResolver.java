/*
 * Picks the calendar ID that a time limit uses from its CalendarSet. getCalendarID loads the
 * process instance and its definition. With init type "xpath" it reads the ID from the instance's
 * relative data context at the calendar path. Otherwise the set's resource ID is returned as it
 * is, or, when it matches a keyword, replaced by the definition's calendar or the participant's
 * calendar from the business resource store. Service failures are rethrown as WFRuntimeException.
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

/**
 * Description: 计算定时器日历<br>
 */
public class CalendarResolver {
	
	/**
	 * 
	 * @param processInstID
	 * @param participant
	 * @param timeLimitInfo
	 * @return
	 * CalendarID
	 */
	public static String getCalendarID(long processInstID, WFParticipant participant,
			TimeLimitInfo timeLimitInfo) {
		IWFInstancePool iwfip = WFServiceFactory.getService(IWFInstancePool.class);
		WFProcessInstInternal procInst = iwfip.findProcessInstanceByID(processInstID);
		WFProcess procDef = null;
		try {
			// The definition is loaded before any branch is chosen, so a WFServiceException here
			// fails every call, including the xpath case.
			procDef = WFServiceFactory.getService(DefinationCatcheService.class).getProcessDefine(
					procInst.getProcessDefID());
		} catch (WFServiceException e1) {
			throw new WFRuntimeException(e1);
		}
		CalendarSet calendarSet = timeLimitInfo.getCalendarSet();
		String initType = calendarSet.getInitType();
		String calendarID = calendarSet.getCalendarInfo().getResourceID();
		
		if ("xpath".equals(initType)) {
			Object value = procInst.getProcessInstContext().getRelativeDataContextEntity().get(
					calendarSet.getCalendarPath());
			// String.valueOf turns a missing context value into the text "null" rather than a null
			// ID.
			calendarID = String.valueOf(value);
		} else if ("process".equals(calendarID)) {
			calendarID = procDef.getCalendarInfo().getResourceID();
		} else if ("participant".equals(calendarID)) {
			calendarID = getParticipantCalendarID(participant);
		} else if ("default".equals(calendarID)) {
			calendarID = calendarSet.getCalendarInfo().getResourceID();
		}
		return calendarID;
	}
	
	/**
	 * Returns "default" when participant is null or when the lookup by the participant's ID and
	 * type code does not return exactly one relation; otherwise returns that relation's calendar
	 * UUID.
	 */
	private static String getParticipantCalendarID(WFParticipant participant) {
		String calendarID = "default";
		if (participant == null) {
			return calendarID;
		}
		WFBizCalepartiRelation calenPartor = new WFBizCalepartiRelation();
		calenPartor.setPartiID(participant.getId());
		calenPartor.setPartiType(participant.getTypeCode());
		List<PersistentObject> list;
		IBizResourceDataAccessService das = WFServiceFactory.getService(IBizResourceDataAccessService.class);
		try {
			list = das.findBeanList(calenPartor, new PageCond(1), null);

			if (list != null && list.size() == 1) {
				calenPartor = (WFBizCalepartiRelation) list.get(0);
				calendarID = calenPartor.getCalendarUUID();
			}

			return calendarID;
		} catch (BizResDataAccessException e) {
			throw new WFRuntimeException(e);
		}
	}
}
