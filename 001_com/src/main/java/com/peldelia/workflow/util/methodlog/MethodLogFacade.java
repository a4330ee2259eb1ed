/*
 * Static front over MethodLogUtil, LogUnitConfig and MethodLogStatUtil. setLogFileName must be
 * called before the first start, because the logger's file appender is created only once, using
 * the name set at that time. Each start also resets the written-line counter. stop, unlike the
 * other methods here, is an instance method.
 */
package com.peldelia.workflow.util.methodlog;

import com.peldelia.workflow.util.stat.StatResult;

import java.io.IOException;
import java.util.List;

public class MethodLogFacade {
	public static void setLogFileName(String f) {
		LogUnitConfig.setLogFileName(f);
	}

	/**
	 * 
	 * @param limitCnt
	 *            0表示无穷次数。
	 */
	public static void start(int limitCnt) {
		// A limitCnt of 0 means no limit on the number of logged calls.
		MethodLogUtil.setEnable(true);
		MethodLogUtil.setLimitNumber(limitCnt);
	}

	public static void start() {
		start(0);
	}

	public static boolean isWorking() {
		return MethodLogUtil.getEnable();
	}

	public void stop() {
		MethodLogUtil.setEnable(false);
	}

	/**
	 * 设置前缀信息.
	 * @param s
	 */
	public static void setPrefix(String s) {
		MethodLogUtil.setPrefix(s);
	}

	public static String getPrefix() {
		return MethodLogUtil.getPrefix();
	}

	public static long getCurrentNumber() {
		return MethodLogUtil.getCurrentNumber();
	}

	/**
	 * 
	 * @param filterList
	 * @param rt
	 *            返回t1，t2。
	 * @return filterList的结果。顺序与filterList一致。
	 */
	public static StatResult[] getStatResultList(List filterList, MethodLogStatUtil.ResultTime rt)
			throws IOException {
		return MethodLogStatUtil.getStatResultList(filterList, rt);
	}

	public static LogUnit beginMethod(Class cls, String method, String param) {
		return MethodLogUtil.beginMethod(cls, method, param);
	}
	
	public static void endMethod(LogUnit lu) {
		MethodLogUtil.endMethod(lu);
	}
	
}
