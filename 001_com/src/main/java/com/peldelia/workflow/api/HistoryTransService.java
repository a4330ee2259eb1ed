/*
 * Declares control of a history transport job and read-only reporting on it. startTransport
 * returns one of the five START_TRANS codes, numbered 1 to 5. The current run reports IDLE or
 * WORKING together with its begin time, count and total. The last run reports SUCCESS, ERROR or NO
 * together with its begin and finish times, counts and an error message. Times are returned as
 * long values; no unit is declared here.
 */
package com.peldelia.workflow.api;

public interface HistoryTransService {
	/**
	 * 开始历史转储
	 */
	public static final int START_TRANS_OK = 1;
	/**
	 * 已经在转储
	 */
	public static final int START_TRANS_ALREADY_WORKING = 2;
	/**
	 * 当前引擎不能转储
	 */
	public static final int START_TRANS_FORBIDDEN = 3;
	/**
	 * 开始转储错误
	 */
	public static final int START_TRANS_ERROR = 4;
	/**
	 * 需要转储的数据还没有结束
	 */
	public static final int START_TRANS_NOFINISHED = 5;
	/**
	 * 空闲状态
	 */
	public static final String TRANSPORT_CURR_STATUS_IDLE = "IDLE";
	/**
	 * 正在工作
	 */
	public static final String TRANSPORT_CURR_STATUS_WORKING = "WORKING";
	/**
	 * 成功状态
	 */
	public static final String TRANSPORT_LAST_STATUS_SUCCESS = "SUCCESS";
	/**
	 * 最近一次错误状态
	 */
	public static final String TRANSPORT_LAST_STATUS_ERROR = "ERROR";
	/**
	 * 首次使用，没有最近一次
	 */
	public static final String TRANSPORT_LAST_STATUS_NO = "NO";
	
	/**
	 * 开始历史转储 
	 */
	int startTransport();
	
	/**
	 * 得到当前历史转储状态
	 */
	String getCurrentTransportStatus();
	
	/**
	 * 得到当前此次转储开始时间
	 */
	long getBeginTime();
	
	/**
	 * 得到此次转储总数
	 */
	int getCurrentTransportNumber();
	
	/**
	 * 得到此次转储总数
	 */
	int getCurrentTransportTotal();
	
	/**
	 * 得到最近一次转储状态
	 */
	String getLastTransportStatus();
	
	/**
	 * 得到最近一次转储开始时间
	 */
	long getLastBeginTime();
	
	/**
	 * 得到最近一次转储结束时间
	 */
	long getLastFinishTime();
	
	/**
	 * 得到最近一次转储总数
	 */
	int getLastTransportNumber();
	
	/**
	 * 得到最近一次转储总数
	 */
	int getLastTransportTotalNumber();
	
	/**
	 * 得到最近一次转储错误信息
	 */
	String getLastTransportErrorMessage();
}
