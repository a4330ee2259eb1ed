/*
 * Gathers statistics from the method log. Every logged record is turned into a StatItem keyed
 * "prefix.class.method", whose value is its duration, and is offered to one StatTool per filter
 * string. Results are returned in filter order. The earliest begin time and the latest end time
 * among the records accepted by any filter are reported through ResultTime.
 */
package com.peldelia.workflow.util.methodlog;

import com.peldelia.workflow.util.CalenderUtil;
import com.peldelia.workflow.util.stat.StatItem;
import com.peldelia.workflow.util.stat.StatResult;
import com.peldelia.workflow.util.stat.StatTool;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MethodLogStatUtil {

	/**
	 * Output holder: getStatResultList writes startTime and endTime into it when it is not null.
	 */
	public static class ResultTime {
		long startTime;

		long endTime;

		public String toString() {
			return "\nfrom " + getStartTimeString() + "  to:"
					+ getEndTimeString() + "  interval:" + getInterval();
		}

		public long getEndTime() {
			return endTime;
		}

		public long getStartTime() {
			return startTime;
		}

		public String getEndTimeString() {
			return CalenderUtil.getTimeString(endTime);
		}

		public String getStartTimeString() {
			return CalenderUtil.getTimeString(startTime);
		}

		public long getInterval() {
			return endTime - startTime;
		}

	}

	/**
	 * 
	 * @param filterList
	 * @param rt  可以为null。
	 * @return
	 */
	public static StatResult[] getStatResultList(List filterList, ResultTime rt)
			throws IOException {
		// 首先初始化
		StatTool[] statToolArr = new StatTool[filterList.size()];
		for (int i = 0; i < filterList.size(); i++) {
			statToolArr[i] = StatTool.newInstance((String) filterList.get(i));
		}

		// 结果的开始，结束时间
		long starttime = Long.MAX_VALUE;
		long endtime = Long.MIN_VALUE;

		// 从文件中一条日志记录，使用所有的过滤器进行过滤
		LogUnitReader lur = LogUnitReader.newInstance();
		lur.startRead();
		LogUnit lu = null;
		while ((lu = lur.readNext()) != null) {
			StatItem si = getStatItemFromLogUnit(lu);

			for (int i = 0; i < statToolArr.length; i++) {
				// One record can be accepted by several filters, and each acceptance widens the
				// time range. A record with begin 1000 and end 1250 adds the value 250.
				if (statToolArr[i].add(si)) {
					// 更新开始和结束时间
					if (lu.beginTime < starttime) {
						starttime = lu.beginTime;
					}
					if (lu.endTime > endtime) {
						endtime = lu.endTime;
					}
				}
			}

		}
		// Index i of the result matches index i of filterList.
		StatResult[] retArr = new StatResult[filterList.size()];
		for (int i = 0; i < retArr.length; i++) {
			retArr[i] = statToolArr[i].getResult();
		}
		if (rt != null) {
			rt.startTime = starttime;
			rt.endTime = endtime;
		}
		return retArr;
	}

	/**
	 * 是logunit到statitem的转换 格式: 前缀.类名.方法名
	 * 
	 * @param lu
	 * @return
	 */
	private static StatItem getStatItemFromLogUnit(LogUnit lu) {
		// For prefix "default", class "a.B" and method "run", the key is "default.a.B.run".
		return new StatItem(lu.getPrefix() + "." + lu.getClassName() + "."
				+ lu.getMethod(), lu.getEndTime() - lu.getBeginTime());
	}

	public static void main(String[] arg) throws IOException {
		System.setProperty("EOS_HOME", "f:/peldelia/eosserver");

		List<String> filterList = new ArrayList<String>();
		filterList.add("com.peldelia.eos.wf.bizlets");

		StatResult[] retarr = getStatResultList(filterList, new ResultTime());
		for (int i = 0; i < retarr.length; i++) {
			System.out.println("\n");
			System.out.println(retarr[i]);
		}
	}
}
