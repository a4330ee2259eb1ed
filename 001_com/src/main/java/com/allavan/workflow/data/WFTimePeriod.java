/*
 * A duration kept as three separate int counts. Nothing normalises them, so 90 minutes stays
 * minute=90 rather than 1 hour 30, and negative values are stored as given.
 */
package com.allavan.workflow.data;

import commonj.sdo.DataObject;

/**
 * 时间段：天、小时、分钟。
 */
public class WFTimePeriod extends WFUserObject {

	private static final long serialVersionUID = 1L;

	private int day;
	private int hour;
	private int minute;

	public WFTimePeriod() {
	}

	/**
	 * 由 WFTimePeriod 类型的数据对象（属性 day、hour、minute）构造；数据对象为 null 时得到零时长。
	 */
	public WFTimePeriod(DataObject dataObject) {
		if (dataObject != null) {
			this.day = dataObject.getInt("day");
			this.hour = dataObject.getInt("hour");
			this.minute = dataObject.getInt("minute");
		}
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public int getMinute() {
		return minute;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}
}
