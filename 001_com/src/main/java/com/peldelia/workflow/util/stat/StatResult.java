/*
 * Holds a filter's total row and its per-name rows, filled by StatToolImpl.getResult, and renders
 * them as a captioned text table.
 */
package com.peldelia.workflow.util.stat;

import com.peldelia.workflow.util.StringUtil;
import com.peldelia.workflow.util.sort.Comparor;
import com.peldelia.workflow.util.sort.SortUtil;

public class StatResult {
	StatItem totalStat;
	StatItem[] statArray;

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("\n========Stat Result======== ");
		sb.append("\nTotal Stat:");
		sb.append("\n" + getStatItemCaptionString());
		sb.append("\n" + totalStat);
		sb.append("\nItems");
		sb.append("\n" + getStatItemCaptionString());

		// Hands statArray to SortUtil each time toString runs, with a comparator that reports o1
		// greater when its name compares after o2's.
		SortUtil.sort(statArray, new Comparor() {
			public boolean isGreaterThen(Object o1, Object o2) {
				return ((StatItem) o1).getName().compareTo(
						((StatItem) o2).getName()) > 0;
			}
		});

		for (int i = 0; i < statArray.length; i++) {
			sb.append("\n");
			sb.append(statArray[i].toString());
		}
		return sb.toString();
	}

	/**
	 * Column widths 8, 8, 8, 8, 10 and 32 match StatItem.toString, so the captions line up over
	 * the values.
	 */
	String getStatItemCaptionString() {
		StringBuffer sb = new StringBuffer();

		sb.append(StringUtil.fillBlank(String.valueOf("Total"), 8, true));
		sb.append(StringUtil.fillBlank(String.valueOf("Times"), 8, true));
		sb.append(StringUtil.fillBlank(String.valueOf("Max"), 8, true));
		sb.append(StringUtil.fillBlank(String.valueOf("Min"), 8, true));
		sb.append(StringUtil.fillBlank(String.valueOf("Avg"), 10, true));
		sb.append(StringUtil.fillBlank("   Name", 32, false));

		return sb.toString();
	}

	public StatItem[] getStatArray() {
		return statArray;
	}
	public StatItem getTotalStat(){
		return totalStat;
	}

}
