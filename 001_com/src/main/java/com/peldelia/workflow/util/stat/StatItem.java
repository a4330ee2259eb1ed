/*
 * Aggregates named long samples as count, sum, max and min, merged by add and printed as one
 * fixed-width row. A sample starts with times 1 and its value as both max and min; the name-only
 * constructor makes an empty accumulator whose sentinel extremes are replaced on the first add.
 */
package com.peldelia.workflow.util.stat;

import com.peldelia.workflow.util.StringUtil;

public class StatItem {
	private String name;
	private long total;
	private int times;
	/**
	 * Long.MIN_VALUE and Long.MAX_VALUE mean no samples yet; toString prints them as blanks.
	 */
	private long maxValue = Long.MIN_VALUE;
	private long minValue = Long.MAX_VALUE;

	public StatItem(String name, long total) {
		this.name = name;
		this.total = total;
		this.maxValue = total;
		this.minValue = total;
		this.times = 1;
	}
	
	public StatItem(String name){
		this.name=name;
	}
	
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(StringUtil.fillBlank(String.valueOf(total), 8, true));
		sb.append(StringUtil.fillBlank(String.valueOf(times), 8, true));

		String smaxValue = (maxValue == Long.MIN_VALUE) ? "" : String
				.valueOf(maxValue);
		String sminValue = (minValue == Long.MAX_VALUE) ? "" : String
				.valueOf(minValue);
		sb.append(StringUtil.fillBlank(smaxValue, 8, true));
		sb.append(StringUtil.fillBlank(sminValue, 8, true));

		// Integer average, e.g. total 7 over times 2 gives 3; blank when times is 0.
		String savg = (times == 0) ? "" : String.valueOf(total / times);
		sb.append(StringUtil.fillBlank(savg, 10, true));

		sb.append(StringUtil.fillBlank("   " + name, 32, false));

		return sb.toString();
	}

	public long getMaxValue() {
		return maxValue;
	}

	public long getMinValue() {
		return minValue;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getTimes() {
		return times;
	}

	public void setTimes(int times) {
		this.times = times;
	}

	public long getTotal() {
		return total;
	}

	public void setMaxValue(long maxValue) {
		this.maxValue = maxValue;
	}

	public void setMinValue(long minValue) {
		this.minValue = minValue;
	}

	public void setTotal(long total) {
		this.total = total;
	}

	/**
	 * Sums count and total and keeps the wider extremes; the argument is not changed.
	 */
	public final void add(StatItem si) {
		times += si.times;
		total += si.total;
		if (si.maxValue > maxValue)
			maxValue = si.maxValue;
		if (si.minValue < minValue)
			minValue = si.minValue;
	}
}
