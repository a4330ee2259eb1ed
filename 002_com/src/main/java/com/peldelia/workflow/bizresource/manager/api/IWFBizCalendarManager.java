/*
 * Declares maintenance of business calendars, with each method answering in a WFBizResponse and
 * declaring no checked exception, so outcomes reach callers inside the response object. Calendars
 * are passed as WFBizCalendar beans, and single dates as WFBizCalendardetail.
 */
package com.peldelia.workflow.bizresource.manager.api;

import com.peldelia.bps.data.WFBizCalendar;
import com.peldelia.bps.data.WFBizResourceObject;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.bizresource.manager.model.WFBizCalendardetail;
import com.peldelia.workflow.bizresource.manager.model.WFBizResponse;
import java.util.List;

/**
 * Maintains the business calendars, their dates and participants.
 */
public interface IWFBizCalendarManager {

	public WFBizResponse canInsert(WFBizCalendar vo);

	/**
	 * Accepts any WFBizResourceObject, whose only guaranteed members are catalogUUID and the key
	 * pair, so one check can be called with any resource kind.
	 */
	public WFBizResponse canInsertAbstract(WFBizResourceObject in);

	public WFBizResponse deleteBizCalendar(WFBizCalendar vo);

	public WFBizResponse deleteBizCalendarList(List<WFBizCalendar> voList);

	public WFBizResponse expandBizCalendar(WFBizCalendar vo);

	public WFBizResponse queryBizCalendar(WFBizCalendar vo, PageCond pg);

	public WFBizResponse saveBizCalendar(WFBizCalendar vo);

	/**
	 * Works on single dates: the detail bean carries calendarUUID, the date and up to four
	 * periods.
	 */
	public WFBizResponse queryCalendarDetailsByMonth(WFBizCalendardetail detail);

	public WFBizResponse saveCalendarDetail(WFBizCalendardetail detail);

}
