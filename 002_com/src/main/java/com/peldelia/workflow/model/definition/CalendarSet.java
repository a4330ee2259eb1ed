package com.peldelia.workflow.model.definition;

import com.peldelia.workflow.model.definition.biz.BizResource;
import java.io.Serializable;

/**
 * Which business calendar time limits of a process or activity count in: a calendar resource, or the relative-data path that names one, as the init type says.
 */
public class CalendarSet implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Until a definition names one, the engine's default calendar (the keyword CalendarResolver takes for it). */
	private BizResource calendarInfo = new BizResource("default", null, null);
	/**
	 * Null until set; only calendarInfo has a default.
	 */
	private String calendarPath;
	private String initType;

	public BizResource getCalendarInfo() {
		// Non-null on a new set, holding the default calendar; only setCalendarInfo(null) can make
		// it null.
		return calendarInfo;
	}

	public void setCalendarInfo(BizResource calendarInfo) {
		this.calendarInfo = calendarInfo;
	}

	public String getCalendarPath() {
		return calendarPath;
	}

	public void setCalendarPath(String calendarPath) {
		this.calendarPath = calendarPath;
	}

	public String getInitType() {
		return initType;
	}

	public void setInitType(String initType) {
		this.initType = initType;
	}
}
