/*
 * Holds one working period as unparsed begin and end clock-time strings such as "09:30" and
 * "12:00"; toString joins them with a full-width tilde.
 */
package com.peldelia.workflow.bizresource.utils.calendar;

/**
 * 工作时间段描述.<br>
 * 一个典型的工作日，包含最多4个工作时间段，如：<br>
 * 
 * <li>表达式：09:30 ～ 12:00 <a> 备忘： 默认情况可以是每天24小时，即：00:00 ～ 23:59 <a>
 * 示例：9:30 ～ 12:00 <br>
 * <br>
 * 
 */
public class PeriodDefine {

	private String periodBegin;
	private String periodEnd;

	public PeriodDefine(String periodBegin, String periodEnd) {
		this.periodBegin = periodBegin;
		this.periodEnd = periodEnd;
	}

	public String getPeriodBegin() {
		return periodBegin;
	}

	public String getPeriodEnd() {
		return periodEnd;
	}

	public String toString() {
		return getPeriodBegin() + " \uff5e " + getPeriodEnd();
	}

}
